/*
 * Holds a texture's size and GL texture handle, plus an optional one-byte-per-pixel mask built
 * from a bitmap's alpha channel. BitmapToArrayPixel must run first; until then GetPixel returns 0
 * and SaveTexture fails. GetPixel and SaveTexture step through the mask by Width, so Width and
 * Height must match the bitmap. Close drops the mask and deletes the GL texture.
 */
package VC;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.khronos.opengles.GL10;

public class MY_TEXTURE 
{
	float Width;
	float Height;
	float x;
	float y;
	float z;
	
	GL10 gl=null;
	public int[] TextureID=null;
	public int[] DelayID=null;
	
	public int getWidth()
	{
		return (int)Width;
	}
	public int getHeight()
	{
		return (int)Height;
	}
	public void Close()
	{
		ArrayPixel=null;
		DelayID=null;
		Common.DeleteTexture(gl,TextureID);
	}
	
	
	
	byte[] ArrayPixel=null;
	public void BitmapToArrayPixel(Bitmap hbitmap)
	{
		ArrayPixel=null;
		int TongBitmap=hbitmap.getWidth()*hbitmap.getHeight();
					int TongPixel=TongBitmap;
					// Bitmaps over these limits leave ArrayPixel null rather than failing.
					if(TongBitmap<=900000 && hbitmap.getWidth()<=1150 && hbitmap.getHeight()<=900)
					{
						ArrayPixel=null;
						ArrayPixel=new byte[TongPixel];
						int w=hbitmap.getWidth();
						int h=hbitmap.getHeight();
						int []allpixels=new int[w*h];
						hbitmap.getPixels(allpixels, 0, hbitmap.getWidth(), 0, 0, hbitmap.getWidth(), hbitmap.getHeight());
						int p=allpixels[0];
						Color.red(p);
						Color.green(p);
						Color.blue(p);
						
						for(int i=0;i<TongBitmap;i++)
						{
							p=allpixels[i];
							int r=Color.alpha(p);
							// Any nonzero alpha becomes 0x58 and zero stays 0, so alpha 255 or 1
							// both store 88.
							ArrayPixel[i]=(byte)r;
							if(ArrayPixel[i]!=0)
								ArrayPixel[i]=(byte)0x58;		//=88
						}
						allpixels=null;
						
					}
					return ;
	}
	public byte GetPixel(int x,int y)
	{
		if (ArrayPixel==null)	
			return 0;
		int w=((int)Width);
		// Row-major index with no bounds check: width 100 and (3,2) give 203.
		int Vithe=y*w+x;
		return ArrayPixel[Vithe];
	}
	
	public boolean SaveTexture(String Path)
	{
		if (ArrayPixel==null)	
		{
			Log.e("MY_TEXTURE", "Array pixel Null "+Path);
			return false;
		}
		
		try(OutputStream output_stream=new FileOutputStream(Path))
		{
		
			byte[] enter={0x0D,0x0A}; //new_line;
			// Writes Height rows of Width bytes, each followed by CR LF.
			for(int i=0;i<Height;i++)
			{
				output_stream.write(ArrayPixel, (int)(i*Width), (int)Width);
				output_stream.write(enter, 0, 2);
				output_stream.flush();
			}
			return true;
		}catch (IOException e) 
		{
			Log.e("MY_TEXTURE", "SavePixel to file error: "+Path);
			e.printStackTrace();
		}
		return false;
	}
	
	
}
