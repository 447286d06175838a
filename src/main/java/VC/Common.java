/*
 * Static helpers used across the program: a ten-slot ring of media players, byte-buffer string and
 * integer helpers, OpenGL ES 1.x texture upload and quad drawing, Canvas bitmap drawing, file and
 * folder helpers, and small Android utilities. The GL path starts with LoadTextureFromBitmap,
 * which builds a texture object holding its GL10. DrawTexture or DrawTextureEX then map 1280x720
 * screen pixels onto a 7.360 by 4.138 GL plane, build a four-vertex strip and pass it to
 * DrawObject. The only shared mutable state is the media ring with its index, plus PathGame, which
 * is set once when the class loads.
 */
package VC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

import javax.microedition.khronos.opengles.GL10;

public class Common 
{
	/**
	 * Ring of up to ten players, allocated on the first PlayMedia call; m_IndexMedia is the next
	 * slot to overwrite.
	 */
	public static MEDIA_PLAYER[]		m_media		= null;
	public static int					m_IndexMedia= 0;
	/**
	 * Evaluated once at class load from the external storage root.
	 */
	public static String 		PathGame = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Puts media in the next ring slot, closing any player already there, then starts it and
	 * advances the index, wrapping to 0 after slot 9. For example, the eleventh call closes the
	 * first player and reuses slot 0, so at most ten players stay referenced.
	 */
	public static void PlayMedia(MEDIA_PLAYER media)
	{
		int MaxMediaPlay = 10;
		if(m_media == null)
		{
			if(m_media == null)
				m_media = new MEDIA_PLAYER[MaxMediaPlay];
		}
		if(m_media == null) return;
		if(m_media[m_IndexMedia]!=null)
			m_media[m_IndexMedia].Close();
		m_media[m_IndexMedia]= media;
		media.Play();
		m_IndexMedia++;
		if(m_IndexMedia >= MaxMediaPlay)
			m_IndexMedia = 0;
	}
	
	/**
	 * Returns the index just past the first match, e.g. sText "id=42", sInd "id=" gives 0+3=3,
	 * which is the start offset GetTextIndexFromText expects; returns -1 if either is null or
	 * there is no match.
	 */
	public static int FIndIndexTextFromText(String sText,String sInd)
	{
		int ret = -1;
		if(sText != null && sInd != null)
		{
			ret = sText.indexOf(sInd);
			if(ret >= 0)
				ret+= sInd.length();
		}
		return ret;
	}
	
	/**
	 * Returns null when yy is out of range. Otherwise it copies bytes from offset yy of the
	 * default-charset bytes until one of the stop values, '&', or the end of the text, and decodes
	 * them through GetStringFromBuff.
	 */
	public static String GetTextIndexFromText(String sText,int yy)
	{
		String sText2= null;
		if(yy < sText.length() && yy >= 0)
		{
			byte[] Buff		= sText.getBytes();
			byte[] TextOut  = new byte[100];
			
			// The i+1 bound leaves room for the zero written after each byte, so at most 99 bytes
			// are copied into the 100-byte buffer.
			for(int i=0;yy+i<Buff.length && i+1<TextOut.length;i++)
			{
				TextOut[i] = Buff[yy+i];
				TextOut[i+1] = 0;
				// A stop byte is overwritten with 0, and GetStringFromBuff cuts the result there,
				// so the stop byte is not included.
				if(TextOut[i] == 34 ||TextOut[i] == 60 ||TextOut[i] == 39 ||TextOut[i] == 13 || TextOut[i] == 10 || TextOut[i] == '&'  )
				{
					TextOut[i] = 0;
					break;
				}
			}
			sText2 = GetStringFromBuff(TextOut);
			
		}
		return sText2;
	}
	
	public static int strlen(String Text)
	{
		return Text.length();
	}
	
	/**
	 * Gives the offset of the first zero byte, or the array length if there is none; e.g.
	 * {65,66,0,67} gives 2.
	 */
	public static int strlen(byte[] Text)
	{
		int RET = Text.length;
		for(int i=0; i<Text.length; i++)
		{
			if(Text[i] == 0)
			{
				RET = i;
				break;
			}
		}
		return RET;
	}
	
	/**
	 * Scans two-byte units at even offsets and, at the first all-zero unit, returns i/2+1, which
	 * counts the terminator unit too; e.g. bytes A,0,B,0,0,0 stop at i=4 and give 3. Without a
	 * terminator it returns the byte length, not the unit count.
	 */
	public static int wcslen(byte[] Text)
	{
		int RET = Text.length;
		for(int i=0; i<Text.length; )
		{
			if(Text[i] == 0 && Text[i+1] == 0)
			{
				RET = i/2+1;
				break;
			}
			i+=2;
		}
		return RET;
	}
	
	/**
	 * Fills percent of xx_width with copies of the image, each as wide as the image. Example:
	 * image 20 wide, xx_width 200, percent 55 gives 110 pixels, so five full tiles at offsets 0 to
	 * 80. The remainder of 10 adds one tile at 110-20=90, which overlaps so the bar ends exactly
	 * at 110. Negative percent draws nothing.
	 */
	public static void DrawPercent(BITMAP_ANIMATION img, int xx, int yy, float percent, int xx_width) 
	{
		if(percent < 0)
		{
			return;
		}
		
		int width_one_part = img.Get_Width();
		
		int width_avaliable = (int) ((percent/100.0f) * xx_width);
		
		boolean is_one_more = false;
		if(width_avaliable % width_one_part != 0)
		{
			is_one_more = true;
		}
		
		int num_part_need   = width_avaliable / width_one_part;
		int i;
		//Draw part full
		for(i = 0; i<num_part_need; i++)
		{
			// Scale 1, full alpha, no rotation, anchored at the top-left.
			Common.DrawTexture(img.GetTextureCurrent(), xx + i*width_one_part, yy, 1, 100, 0, 0, 0, 0);
		}
		if(is_one_more)
		{
			Common.DrawTexture(img.GetTextureCurrent(), xx + width_avaliable - width_one_part, yy, 1, 100, 0, 0, 0, 0);
		}
		
	}
	
	/**
	 * Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "010" gives 8. Any
	 * failure, null included, returns 0, which cannot be told apart from a real "0".
	 */
	public static int CharToInt(String str)
	{
		int ret = 0;
		try 
		{
			ret = Integer.decode(str);
		}
		catch (Exception e)
		{}
		
		return ret;
	}
	
	/**
	 * Builds a string as long as ANDROID_ID. Each char is half the ID char plus half the SERIAL
	 * char, with the serial cycled by i%lenType. Example: 'f' and 'z' give 51+61=112, 'p', which
	 * is upper-cased to 'P'.
	 */
	public static String GetIdHardWare(Context mcontext)
	{
		String android_id = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID); 
		String phoneType  =	   Build.SERIAL.toString();
		String SiriNumber = "";
		int lenID = android_id.length();
		int lenType = phoneType.length();
		int i;
		int len = lenID;
		for(i=0;i<len;i++)
		{
			char ch = (char)(android_id.charAt(i%lenID)/2 + phoneType.charAt(i%lenType)/2);
			
			if(ch>='a' && ch<='z') ch -= 32;
			
			// Any result that is not an upper-case letter or digit is folded to ch%24+65, which
			// always lands in 'A'..'X'.
			if((ch < 'A' || ch > 'Z') && ( ch < '0' || ch > '9'))
				ch = (char)( ch % 24 + 65);
			
			SiriNumber+= ch;
		}
		return SiriNumber;
	}
	
	/**
	 * Deletes only the first name in the array; a null array is ignored.
	 */
	public static void DeleteTexture(GL10 gl,int[] miaTextureIDs)
	{
		if(miaTextureIDs == null) return;
		//Delete
		gl.glDeleteTextures(1, miaTextureIDs, 0);
		miaTextureIDs = null;
	}
	
	/**
	 * Two bytes per UTF-16 unit with no terminator; null if the encoding is rejected.
	 */
	public static byte[] StringUnicodeToByte(String Text)
	{
		byte[] buff = null;
		try 
		{
			buff = Text.getBytes("UTF-16LE");
		} 
		catch (Exception e) 
		{
			buff = null;
		}
		return buff;
	}
	/**
	 * Writes 2*len bytes and then four zero bytes, so byteout needs at least 2*len+4 bytes; "Hi"
	 * needs 8.
	 */
	public static void StringUnicodeToByte(String Text,byte[] byteout)
	{
		int len = Text.length();
		byte[] buff;
		try 
		{
			buff = Text.getBytes("UTF-16LE");
			for(int i=0;i<len*2;i++) byteout[i] = buff[i];
			byteout[len*2+0] = 0;
			byteout[len*2+1] = 0;
			byteout[len*2+2] = 0;
			byteout[len*2+3] = 0;
		} 
		catch (UnsupportedEncodingException e) 
		{
			Log.v("StringUnicodeToByte", "Doi chuoi bi loi len = "+len);
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs the GL10 stored by LoadTextureFromBitmap. TextureID is set to null after deletion, so
	 * a second call does nothing.
	 */
	public static void DeleteMyTexture(MY_TEXTURE Texture)
	{
		if(Texture.gl == null) return;
		//Delete
		if(Texture.TextureID != null)
		{
			Texture.gl.glDeleteTextures(1, Texture.TextureID, 0);
			Texture.TextureID = null;
		}
	}

	public static int GetTotalMemory(Context m_context)
	{
		return 0;
	}
	
	
	/**
	 * Returns null for a null or zero-sized bitmap. Otherwise it generates one GL name, sets
	 * linear filtering and edge clamping, and uploads the bitmap as RGBA level 0. The returned
	 * texture keeps gl so later draws and deletes can find the context.
	 */
	public static MY_TEXTURE LoadTextureFromBitmap(GL10 gl,Bitmap bmp)
	{
		if(bmp==null){Log.i("LoadTexture" , "No Image"); return null;}
		if(bmp.getWidth() < 1	||  bmp.getHeight()<1) return null;
		// generate one texture pointer...
		//Create new object
		MY_TEXTURE Texture = new MY_TEXTURE();
		Texture.gl			= gl;
		Texture.DelayID		= new int[1];
		Texture.DelayID[0]	= 500;
		Texture.TextureID	= new int[1];
		Texture.x = 0;
		Texture.y = 0;
		Texture.z = 0;
		Texture.Width = bmp.getWidth();
		Texture.Height = bmp.getHeight();
		int[] miaTextureIDs = Texture.TextureID;
		gl.glGenTextures(1, miaTextureIDs, 0);
		// ...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, miaTextureIDs[0]);
		//Use Linear Filtering	
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		// use Android GLUtils to specify a two-dimensional texture image from our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bmp, 0);
		// clean up
		Texture.BitmapToArrayPixel(bmp);
		bmp.recycle();
		return Texture;
	}
	
	/**
	 * Uses the texture's own GL10, equal X and Y scale, and rotation about Z only.
	 */
	public static void DrawTexture(MY_TEXTURE Texture,float x,float y,float scale,float alpha,float angle,int rX,int rY,int VeTuTam)
	{
		if(Texture == null || Texture.gl == null) return;
		DrawTextureEX(Texture.gl,Texture,x,y,scale,scale,alpha,0,0,angle,rX,rY,VeTuTam);
	}
	
	public static void DrawTexture(GL10 gl,MY_TEXTURE Texture,float x,float y,float scale,float alpha,float angle,int rX,int rY,int VeTuTam)
	{
		DrawTextureEX(gl,Texture,x,y,scale,scale,alpha,0,0,angle,rX,rY,VeTuTam);
	}
	
	public static void DrawTextureEX(MY_TEXTURE Texture,float x,float y,float scaleX,float scaleY,float alpha,float angleX,float angleY,float angleZ,int rX,int rY,int VeTuTam)
	{
		if(Texture == null || Texture.gl == null) return;
		DrawTextureEX(Texture.gl,Texture,x,y,scaleX,scaleY,alpha,angleX,angleY,angleZ,rX,rY,VeTuTam);
	}
	 
	/**
	 * Draws one textured quad. x,y are pixels on a 1280x720 design screen with y pointing down,
	 * and alpha is a percentage clamped to 0..100. A nonzero VeTuTam makes x,y the pivot position;
	 * otherwise x,y is the top-left corner. The pivot is the quad center when rX and rY are both
	 * zero, else the point rX,rY from the top-left. Scale and rotation are both applied about the
	 * pivot.
	 */
	public static void DrawTextureEX(GL10 gl,MY_TEXTURE Texture,float x,float y,float scaleX,float scaleY,float alpha,float angleX,float angleY,float angleZ,int rX,int rY,int VeTuTam)
	{
		if(Texture == null || gl==null) return;
		gl.glPushMatrix();
		//Alpha
		if(alpha>100) alpha = 100;
		if(alpha<0) alpha = 0;
		alpha /= 100;
		//Bind texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.TextureID[0]);
		
		float Width = Texture.getWidth();
		float Height= Texture.getHeight();
		
		//Chuyen Doi sang Ve tu Tam
		if(VeTuTam != 0)
		{
			if(rX  == 0 && rY == 0)
			{
				x -= Width/2.0f;
				y -= Height/2.0f;
			}
			else
			{
				x -= rX;
				y -= rY;
			}
		}
		
		float ZoomX = scaleX;
		float ZoomY = scaleY;
		float DEFAULT_SCREEN_WIDTH 	= 1280.0f;		//default screen width
		float DEFAULT_SCREEN_HEIGHT 	= 720.0f;		//default screen height
		
		float MATRIX_X =  7.360f ;
		float MATRIX_Y =  4.138f ;
		float mfaVertices[] = {
				-MATRIX_X/2,			-MATRIX_Y/2,		0,
				MATRIX_X/2,				-MATRIX_Y/2,		0,
				-MATRIX_X/2,			MATRIX_Y/2,		0,
				MATRIX_X/2,				MATRIX_Y/2,		0 
		};

		//Text Coordinates for our Vertices
		float[] mfaTextureCoords = {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f 
		};
		
		//Convert from Screen to Float/GL
		float _Width= Width	* MATRIX_X/DEFAULT_SCREEN_WIDTH;
		// Pixel to GL units: 7.360/1280 = 0.00575 per pixel across and 4.138/720, about 0.005747,
		// down; a width of 100 becomes 0.575 and x=590 becomes 3.3925.
		float _Height = Height* MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		float _rX 	  = rX * MATRIX_X/DEFAULT_SCREEN_WIDTH;
		float _rY 	  = rY * MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		float _x      = x * MATRIX_X/DEFAULT_SCREEN_WIDTH;
		float _y      = y * MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		
		//Tinh lai Tam
		float xx_thap = -MATRIX_X/2 + _x;
		// Left and top edges in GL space. Screen x 0 maps to -3.68 and screen y 0 to +2.069, and y
		// is flipped, so in the example xx_thap = -3.68+3.3925 = -0.2875.
		float yy_cao  =  MATRIX_Y/2 - _y;
		
		//Tam cua the
		float xx_tam,yy_tam;
		
		// Both branches compute the same pivot, because the anchor shift was already applied to
		// x,y above.
		if(VeTuTam != 0)
		{
			if(rX  == 0 && rY == 0)
			{
				xx_tam = xx_thap + _Width/2;
				yy_tam = yy_cao  - _Height/2;
			}
			else
			{
				xx_tam = xx_thap + _rX;
				yy_tam = yy_cao  - _rY;
			}
		}
		else
		{
			if(rX  == 0 && rY == 0)
			{
				xx_tam = xx_thap + _Width/2;
				yy_tam = yy_cao  - _Height/2;
			}
			else
			{
				xx_tam = xx_thap + _rX;
				yy_tam = yy_cao  - _rY;
			}
		}
		
		float xx_cao,yy_thap;
		
		// Scales about the pivot. When centered, half the scaled size goes each way: _Width 0.575
		// with ZoomX 2 and pivot 0 gives -0.575 to 0.575. Otherwise the left edge sits rX*ZoomX
		// units left of the pivot.
		if(rX  == 0 && rY == 0)
		{
			xx_thap = xx_tam - _Width*ZoomX/2;
			xx_cao  = xx_thap+ _Width*ZoomX;
			yy_cao  = yy_tam + _Height*ZoomY/2;
			yy_thap = yy_cao - _Height*ZoomY;
		}
		else
		{
			xx_thap = xx_tam - _rX*ZoomX;
			xx_cao  = xx_thap+ _Width*ZoomX;
			yy_cao  = yy_tam + _rY*ZoomY;
			yy_thap = yy_cao - _Height*ZoomY;
		}
			
		// Vertex order bottom-left, bottom-right, top-left, top-right matches the triangle strip.
		// The texture coordinates put t=1 at the bottom, so bitmap row 0 appears at the top.
		mfaVertices[0] = xx_thap;						mfaVertices[1] = yy_thap;						mfaVertices[2] = 0;
		mfaVertices[3] = xx_cao;						mfaVertices[4] = yy_thap;						mfaVertices[5] = 0;
		mfaVertices[6] = xx_thap;						mfaVertices[7] = yy_cao;						mfaVertices[8] = 0;
		mfaVertices[9] = xx_cao;						mfaVertices[10] = yy_cao;						mfaVertices[11] = 0;				
		
		// GL reads client arrays from direct native-order buffers; both buffers are allocated anew
		// on every draw.
		ByteBuffer vbb = ByteBuffer.allocateDirect(mfaVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mfbVertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(mfaTextureCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		FloatBuffer mfbTextureBuffer = tbb.asFloatBuffer();
		mfbTextureBuffer.put(mfaTextureCoords);
		mfbTextureBuffer.position(0);
		
		if( mfbVertexBuffer != null)
		{
			//Center
			mfbVertexBuffer.clear();
			mfbVertexBuffer.put(mfaVertices);
			mfbVertexBuffer.position(0);
			//X,Y,Z
			gl.glTranslatef(xx_tam, yy_tam,0);
			if(angleZ!=0.0f) gl.glRotatef(angleZ,0,0,1);	//Z
			if(angleY!=0.0f) gl.glRotatef(angleY,0,1,0);	//Y
			if(angleX!=0.0f) gl.glRotatef(angleX,1,0,0);	//X
			
			gl.glTranslatef(-xx_tam, -yy_tam,0);
			
			// All four channels are scaled by alpha, so the texture darkens as it fades;
			// DrawTextureEX2 keeps RGB at 1.
			gl.glColor4f(alpha, alpha, alpha, alpha);
			DrawObject(gl,mfbVertexBuffer, mfbTextureBuffer);
			
			mfbTextureBuffer.clear();
			mfbVertexBuffer.clear();
			
			vbb.clear();
			tbb.clear();
			
			// Balances the glPushMatrix at the start, so the translations and rotations do not
			// leak into later draws.
			gl.glPopMatrix();
		}
	}
	
	
	/**
	 * Same as DrawTextureEX with two differences. The color is (1,1,1,alpha), so only alpha is
	 * scaled. In the centered case the scaled quad starts from the unscaled left and top edges, so
	 * it grows right and down instead of about the center: with ZoomX 2 the left edge stays put
	 * and the right edge moves out one more width.
	 */
	public static void DrawTextureEX2(GL10 gl,MY_TEXTURE Texture,float x,float y,float scaleX,float scaleY,float alpha,float angleX,float angleY,float angleZ,int rX,int rY,int VeTuTam)
	{
		if(Texture == null || gl==null) return;
		gl.glPushMatrix();
		//Alpha
		if(alpha>100) alpha = 100;
		if(alpha<0) alpha = 0;
		alpha /= 100;
		//Bind texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.TextureID[0]);
		
		float Width = Texture.getWidth();
		float Height= Texture.getHeight();
		
		//Chuyen Doi sang Ve tu Tam
		if(VeTuTam != 0)
		{
			if(rX  == 0 && rY == 0)
			{
				x -= Width/2.0f;
				y -= Height/2.0f;
			}
			else
			{
				x -= rX;
				y -= rY;
			}
		}
		
		float ZoomX = scaleX;
		float ZoomY = scaleY;
		float DEFAULT_SCREEN_WIDTH 	= 1280.0f;		//default screen width
		float DEFAULT_SCREEN_HEIGHT 	= 720.0f;		//default screen height
		
		float MATRIX_X =  7.360f ;
		float MATRIX_Y =  4.138f ;
		float mfaVertices[] = {
				-MATRIX_X/2,			-MATRIX_Y/2,		0,
				MATRIX_X/2,				-MATRIX_Y/2,		0,
				-MATRIX_X/2,			MATRIX_Y/2,		0,
				MATRIX_X/2,				MATRIX_Y/2,		0 
		};

		//Text Coordinates for our Vertices
		float[] mfaTextureCoords = {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f 
		};
		
		//Convert from Screen to Float/GL
		float _Width= Width	* MATRIX_X/DEFAULT_SCREEN_WIDTH;
		float _Height = Height* MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		float _rX 	  = rX * MATRIX_X/DEFAULT_SCREEN_WIDTH;
		float _rY 	  = rY * MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		float _x      = x * MATRIX_X/DEFAULT_SCREEN_WIDTH;
		float _y      = y * MATRIX_Y/DEFAULT_SCREEN_HEIGHT;
		
		//Tinh lai Tam
		float xx_thap = -MATRIX_X/2 + _x;
		float yy_cao  =  MATRIX_Y/2 - _y;
		
		//Tam cua the
		float xx_tam,yy_tam;
		
		if(VeTuTam != 0)
		{
			if(rX  == 0 && rY == 0)
			{
				xx_tam = xx_thap + _Width/2;
				yy_tam = yy_cao  - _Height/2;
			}
			else
			{
				xx_tam = xx_thap + _rX;
				yy_tam = yy_cao  - _rY;
			}
		}
		else
		{
			if(rX  == 0 && rY == 0)
			{
				xx_tam = xx_thap + _Width/2;
				yy_tam = yy_cao  - _Height/2;
			}
			else
			{
				xx_tam = xx_thap + _rX;
				yy_tam = yy_cao  - _rY;
			}
		}
		
		float xx_cao,yy_thap;
		
		if(rX  == 0 && rY == 0)
		{
			xx_thap = xx_tam - _Width/2;
			xx_cao  = xx_thap+ _Width*ZoomX;
			yy_cao  = yy_tam + _Height/2;
			yy_thap = yy_cao - _Height*ZoomY;
		}
		else
		{
			xx_thap = xx_tam - _rX*ZoomX;
			xx_cao  = xx_thap+ _Width*ZoomX;
			yy_cao  = yy_tam + _rY*ZoomY;
			yy_thap = yy_cao - _Height*ZoomY;
		}
			
		mfaVertices[0] = xx_thap;						mfaVertices[1] = yy_thap;						mfaVertices[2] = 0;
		mfaVertices[3] = xx_cao;						mfaVertices[4] = yy_thap;						mfaVertices[5] = 0;
		mfaVertices[6] = xx_thap;						mfaVertices[7] = yy_cao;						mfaVertices[8] = 0;
		mfaVertices[9] = xx_cao;						mfaVertices[10] = yy_cao;						mfaVertices[11] = 0;				
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(mfaVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mfbVertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(mfaTextureCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		FloatBuffer mfbTextureBuffer = tbb.asFloatBuffer();
		mfbTextureBuffer.put(mfaTextureCoords);
		mfbTextureBuffer.position(0);
		
		if( mfbVertexBuffer != null)
		{
			//Center
			mfbVertexBuffer.clear();
			mfbVertexBuffer.put(mfaVertices);
			mfbVertexBuffer.position(0);
			
			//Color Blend
			gl.glColor4f(1f, 1f, 1f, alpha);
			
			//X,Y,Z
			gl.glTranslatef(xx_tam, yy_tam,0);
			if(angleZ!=0.0f) gl.glRotatef(angleZ,0,0,1);	//Z
			if(angleY!=0.0f) gl.glRotatef(angleY,0,1,0);	//Y
			if(angleX!=0.0f) gl.glRotatef(angleX,1,0,0);	//X
			
			gl.glTranslatef(-xx_tam, -yy_tam,0);
			
			
			DrawObject(gl,mfbVertexBuffer, mfbTextureBuffer);
			
			mfbTextureBuffer.clear();
			mfbVertexBuffer.clear();
			
			vbb.clear();
			tbb.clear();
			
			
			gl.glPopMatrix();
		}
	}
	
	
	/**
	 * Enables the vertex and texture-coordinate arrays and draws the four vertices as a
	 * two-triangle strip. It disables both arrays afterwards so later draws do not read these
	 * per-call buffers. The texture must already be bound by the caller.
	 */
	public static void DrawObject(GL10 gl,FloatBuffer mfbVertexBuffer,FloatBuffer mfbTextureBuffer) 
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mfbVertexBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mfbTextureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Rasterizes the text into a fresh bitmap, uploads it, draws it once with x,y as its top-left
	 * at full alpha, then deletes the texture; z is not used. Bitmap width is estimated as
	 * width*len*10/19. For text_size 30 that gives height 50, width 33 and, for 5 chars, 1650/19 =
	 * 86 pixels. The baseline sits at 5+30 = 35, and text wider than the estimate is clipped.
	 */
	public static void DrawTextOpenGL(GL10 gl,String text,float x,float y,float z,int text_color, int text_size)
	{
		Paint paint = new Paint();
		paint.setColor(text_color);
		paint.setTextSize(text_size);
	
		int text_length = text.length();
		
		int size_dau	= text_size/3;
		int height 		= text_size + 2*size_dau;
		int width  		= text_size + text_size/10;
		
		Bitmap bitmap=Bitmap.createBitmap(  width*text_length*10/19, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor( 0 );  // Xoa background
		
		// The left x,y is the bottom left hand corner. , but this is not a exlicit
		//location and will vary depending on the bitmap height.
		canvas.drawText(text , 0, size_dau/2 + text_size, paint );
		
		MY_TEXTURE temp;
		temp = LoadTextureFromBitmap(gl,bitmap);//Generate texture from bitmap
		DrawTextureEX(gl,temp, x, y, 1, 1, 100, 0, 0, 0, 0, 0, 0);//Render the Text bitmap
		// The bitmap was already recycled by LoadTextureFromBitmap; this frees only the GL name.
		DeleteTexture(gl,temp.TextureID);//Delete texture

	}
	
	/**
	 * The Canvas counterpart of DrawTextureEX. Alpha percent becomes 0..255, so 50 gives 127, and
	 * rX,rY default to the bitmap center when both are zero. With VeTuTam nonzero the pivot lands
	 * on x,y; otherwise x,y is the top-left and the pivot is x+rX, y+rY. The angle is negated
	 * before rotating, and save/restore confine the transform to this draw.
	 */
	public static void DrawBitmapEX(Canvas canvas,Bitmap bmp,int x,int y,float scale,int alpha,float angle,int rX,int rY,int VeTuTam)
	{
		if (bmp!=null && canvas!=null)
		{
			canvas.save();
			int stran=alpha*255/100;
			
			if(rX == 0 && rY == 0)
			{
				rX = bmp.getWidth() /2;
				rY = bmp.getHeight()/2;
			}
			
			Paint paint = new Paint();
			paint.setAlpha(stran);
			
			if(VeTuTam != 0)
			{
				canvas.scale(scale, scale, x, y);
				canvas.rotate(-angle, x,y);
				canvas.drawBitmap(bmp, x-rX, y-rY, paint);
			}
			else
			{
				canvas.scale(scale, scale, rX+x, rY+y);
				canvas.rotate(-angle, rX+x,rY+y);
				canvas.drawBitmap(bmp, x, y, paint);
			}
			canvas.restore();
		}
	}
	
	/**
	 * Sizes the array from available() and keeps reading until it is full or read returns -1. On
	 * an IOException the array may be only partly filled.
	 */
	public static byte[] GetBuffFromFileResource(Context context,int id)
	{	
		InputStream isr = context.getResources().openRawResource(id);
		
		//doc file
		byte[] buff=null;
		try 
		{
			buff=new byte[isr.available()];
			int ret=0;
			int n=0;
			while(ret!=-1 && n<buff.length)
			{
				ret=isr.read(buff,n,buff.length-n);
				if(ret>0) n+=ret;
			}
			isr.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		if(buff==null){
			return null;
		}
		return buff;
	}
	
	/**
	 * Any existing target is deleted before renameTo, so if the rename then fails the target is
	 * already gone and false is returned.
	 */
	public static boolean RenameFile(String NameOld,String NameNew)
	{
		boolean Ret = false;
		try 
		{
			File folder = new File(NameNew);//Tap tin dich
			if(folder.exists())
			{
				folder.delete();
			}
			
			//Doi ten thanh file moi
			File f_old = new File(NameOld);
			Ret = f_old.renameTo(folder);
		} 
		catch (Exception e) 
		{
			Ret = false;
			Log.e("Commond", "Rename tu "+NameOld+" sang "+NameNew+" bi loi");
		}
		
		return Ret;
	}
	
	/**
	 * Overwrites filePath with the whole buffer; IO errors are only printed, so the caller gets no
	 * signal.
	 */
	public static void SaveBuffToFile(byte[] buff,String filePath)
	{
		try 
		{
			OutputStream out = new FileOutputStream(filePath);
			int total = buff.length;
			out.write(buff,0,total);
			out.flush();
			out.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when the path does not exist or an exception occurs.
	 */
	public static long GetSizeOfFile(String filePath)
	{
		long ret=-1;
		try 
		{
			File f = new File(filePath);
			if(f.exists() || f.isFile()) ret = f.length();
		} 
		catch (Exception e)
		{
		}
		return ret;
	}
	
	//Kiem tra mang
	public static boolean IsOnline(Context mContext)
	{
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
		
		if(netInfo != null &&  netInfo.isConnectedOrConnecting()) return true;
		return false;
	}
	
	//Hop thoai
	public static void ShowMessageBox(final Context context,String title, String msg) 
	{
		//Hop thoai
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);  
		dlgAlert.setTitle(title);  
		dlgAlert.setMessage(msg);  
		dlgAlert.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int whichButton) 
			{ 
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}  
		});
		dlgAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{	
			public void onClick(DialogInterface dialog, int whichButton) 
			{  
				dialog.dismiss();//Dong hop thoai
		    }  
		}); 
		dlgAlert.setCancelable(false);  
		dlgAlert.create().show(); 
	}
	
	/**
	 * Copies the bitmap into ARGB_8888 and takes the top-left pixel as the key color. Each pixel
	 * whose red, green and blue are each within 39 of the key becomes 0, which is fully
	 * transparent. Example: key (200,200,200) clears (230,180,210), with gaps 30, 20 and 10, but
	 * keeps (240,200,200), whose red gap is 40.
	 */
	public static Bitmap makeTransparent(Bitmap bit)
	{
		int width =  bit.getWidth();
		int height = bit.getHeight();
		Bitmap myBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		int [] allpixels = new int [ myBitmap.getHeight()*myBitmap.getWidth() ];
		bit.getPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());
		myBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);

		
		
		int x = allpixels[0];
		int r1 = Color.red(x); 
		int g1 = Color.green(x);
		int b1 = Color.blue(x);
		
		int denta = 40;
		for(int i = 0; i < myBitmap.getHeight()*myBitmap.getWidth() ; i ++ )
		 {
			 x = allpixels[i]; 
			 int r2 = Color.red(x); 
			 int g2 = Color.green(x);
			 int b2 = Color.blue(x);
			 
			 int d = r2 - r1;
			 if(d < 0) d = -d;
			 if(d < denta)
			 {
				 d = g2 - g1;
				 if(d < 0) d = -d;
				 if(d < denta)
				 {
					 d = b2 - b1;
					 if(d < 0) d = -d;
					 if(d < denta)
					 {
						 allpixels[i] = Color.alpha(0); 
					 }
				 }
			 }
		 } 
		
		myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());
		
		Log.d("Supports alpha?", myBitmap.hasAlpha()+"");
		return myBitmap;
	}
	
	/**
	 * Offsets and length are cast to int before System.arraycopy.
	 */
	public static void memcpy(byte[] dest,byte[] source,long Start,long Size)
	{
		System.arraycopy(source, (int) Start, dest, 0, (int) Size);
	}
	public static void memcpy(byte[] dest,long startDest,byte[] source,long Start,long Size)
	{
		System.arraycopy(source, (int) Start, dest, (int) startDest, (int) Size);
	}
	
	/**
	 * Reads four bytes at index as little-endian; bytes 01 02 00 00 give 513.
	 */
	public static int GetIntFromBuff(byte[] buff,int index)
	{
		byte[] buff2 = new byte[4];
		memcpy(buff2,buff,index,4);
		ByteBuffer arr = ByteBuffer.wrap(buff2);
		arr.order(ByteOrder.LITTLE_ENDIAN);
		return arr.getInt(0);
	}
	
	/**
	 * Both names return wall-clock milliseconds, which can jump if the system clock changes.
	 */
	public static long GetTickCount()
	{
		return System.currentTimeMillis();
	}
	public static long GetTickCouts()
	{
		return System.currentTimeMillis();
	}
		
	/**
	 * Euclidean distance between the two points, computed from the integer differences.
	 */
	public static float KhoangCachAB(Point A,Point B)
	{
		float ret = (A.x - B.x)*(A.x - B.x) + (A.y - B.y)*(A.y - B.y);
		ret = (float) Math.sqrt(ret);
		return ret;
	}
	/**
	 * Moves d along the line from A toward B, truncating each axis toward zero. A=(0,0), B=(3,4),
	 * d=10 gives k=2 and C=(6,8), so d larger than AB extends past B. Equal points return a copy
	 * of A.
	 */
	public static Point GetPoint_C_From_AB(Point A,Point B,float d)
	{
		//Ket qua
		Point C = new Point();
		C.x = A.x;
		C.y = A.y;
		if(A.x == B.x && A.y == B.y) return C;
		float KC = KhoangCachAB(A, B);
		float k = d/KC;
		C.x = A.x + (int)((B.x - A.x)*k);
		C.y = A.y + (int)((B.y - A.y)*k);
		return C;
	}
	
	/**
	 * Decodes bytes up to the first zero, or the whole array if there is none, with the default
	 * charset. Trace for {72,105,0}: indexEnd reaches 2 at the zero and the loop stops, giving 2
	 * bytes; with no zero, the last index adds one and gives len.
	 */
	public static String GetStringFromBuff(byte[] buff)
	{
		if(buff==null) return null;
		int indexEnd=0;
		int len=buff.length;
		for(int i=0;i< len;i++)
		{
			indexEnd=i;
			if(i==len-1 && buff[i]!=0)indexEnd++;
			
			if(buff[i]==0)
			{
				buff[i] = 0;
				break;
			}

		}
		byte[] buff2=new byte[indexEnd];
		memcpy(buff2,buff, 0, indexEnd);
		String sret = new String(buff2);
		return sret;
	}
	
	/**
	 * Like GetStringFromBuff but also stops at byte values 13 or 10. If one of these is the last
	 * byte, the loop breaks there, so it is excluded too.
	 */
	public static String GetStringFromBuff2(byte[] buff)
	{
		int indexEnd=0;
		int len=buff.length;
		for(int i=0;i< len;i++)
		{
			indexEnd=i;
			if(i==len-1 && buff[i]!=0 && buff[i]!=13 && buff[i]!=10)indexEnd++;
			
			if(buff[i]==0)
			{
				buff[i] = 0;
				break;
			}
			if(buff[i]==13)
			{
				buff[i] = 0;
				break;
			}
			if(buff[i] == 10)
			{
				buff[i] = 0;
				break;
			}
		}
		byte[] buff2=new byte[indexEnd];
		memcpy(buff2,buff, 0, indexEnd);
		String sret = new String(buff2);
		return sret;
	}
	
	/**
	 * Treats '=' as ',', splits, and returns the Index-th field counting from 1; "MOVE=10,20" with
	 * Index 2 gives "10". An out-of-range index gives "". String.split drops trailing empty
	 * fields, so "A,," has only one field.
	 */
	public static String GetScriptCommand(String LineIn,int Index)
	{
		String LineOut = "";
		if(LineIn==null) return null;
		String[] arrString = LineIn.replace('=', ',').split(",");
		if(arrString == null) return null;
		if(Index <= 0 || arrString.length < Index) return LineOut;
		LineOut = arrString[Index-1];
		return LineOut;
	}
	
	/**
	 * Case-insensitive substring test; a source shorter than sFind returns false without
	 * searching.
	 */
	public static boolean SoSanhChuoiNgan(String sSource,String sFind)
	{
		if(sSource == null || sFind == null) return false;
		if(sSource.length() < sFind.length()) return false;
		int indexLow = sSource.toLowerCase().indexOf(sFind.toLowerCase());
		if(indexLow >= 0) return true;
		return false;
	}
	public static boolean SoSanhChuoi(String sSource,String sFind)
	{
		if(sSource.toLowerCase().equals(sFind.toLowerCase()))return true;
		return false;
	}	

	/**
	 * Creates the folder if missing. If it exists, it deletes the entries directly inside it, and
	 * File.delete leaves non-empty subfolders in place. Returns true in that case even if some
	 * deletions fail.
	 */
	public static boolean CreateFolderTemp(String sPath, String FolderName) 
	{
		boolean Ret  = false;
		File folder = new File(sPath.trim()+"/"+FolderName.trim());
		Ret = true;
		if(!folder.exists()){
			Ret = folder.mkdir();
		}else{
			File[] filearray=folder.listFiles();
			for(File f:filearray){
				f.delete();

			}
		}		
		return Ret;
	}
	/**
	 * Creates the folder only if missing and never touches existing contents.
	 */
	public static boolean CreateFolderTempEmpty(String sPath, String FolderName) 
	{
		boolean Ret = false;
		File folder = new File(sPath.trim()+"/"+FolderName.trim());//Tep tam)
		Ret = true;
		if(!folder.exists()){
			Ret = folder.mkdir();			
		}		
		return Ret;
	}
	
	/**
	 * Applies the font family, size, color and simulated bold to an existing Paint.
	 */
	public static void setPaint(Paint paint, String font, int iSize, boolean bBold, int iColor){
		Typeface tf = Typeface.create(font, Typeface.NORMAL);
	    paint.setTypeface(tf);
	    paint.setTextSize(iSize);
	    paint.setColor(iColor);
	    paint.setFakeBoldText(bBold);
	}
	
	/**
	 * Restores the interrupt flag after an interruption, so callers can still see it.
	 */
	public static void Sleep(long time){
		 try {
				Thread.sleep(time);
			} catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
	}
	/**
	 * Reads Size bytes starting at offsetStart, clamping Size to what remains according to
	 * available(); a 1000-byte file with offset 900 and Size 200 reads 100. Positioning the
	 * channel also moves the stream, so the read starts at the offset. Returns null if opening
	 * fails.
	 */
	public static byte[] OpenFile2(String pathFile,int offsetStart,int Size)
	{
		byte[] Buffer = null;
		//Mo file las can load
		File f  = new File(pathFile);
		FileInputStream in = null;
        try 
        {
        	in = new FileInputStream(f);
        	int SizeFile = in.available() - offsetStart;
        	if(offsetStart + Size > in.available())
        	{
        		Log.e("COMMON", "SUA LAI SIZE FILE "+SizeFile+" Size: "+Size);
        		Size = SizeFile;
        	}
			Buffer = new byte[Size];
			FileChannel fc = in.getChannel();
			fc.position(offsetStart);
			in.read(Buffer,0,Size);
		} 
        catch (Exception e)
        {
			e.printStackTrace();
		}
        finally
        {
        	if(in != null)
        		try 
        		{
					in.close();
				} 
        		catch (IOException e) 
				{
					e.printStackTrace();
				}
        }
		
		return Buffer;
	}
	/**
	 * Returns null if the path is missing; otherwise it reads the file in one call into an array
	 * sized by available().
	 */
	public static byte[] OpenFile(String pathFile)
	{
		byte[] Buffer = null;
		
		File f  = new File(pathFile);
		if(f.exists())
		{
			FileInputStream in = null;
	        try 
	        {
	        	in = new FileInputStream(f);
				Buffer = new byte[in.available()];
				int Size = in.available();
				
				in.read(Buffer, 0, Size);
			} 
	        catch (Exception e)
	        {
				e.printStackTrace();
			}
	        finally
	        {
	        	if(in != null)
	        		try 
	        		{
						in.close();
					} 
	        		catch (IOException e) 
					{
						e.printStackTrace();
					}
	        }
		}
		
		return Buffer;
	}
	
	/**
	 * True if the file opens for reading; only FileNotFoundException yields false, and an
	 * IOException from close propagates.
	 */
	public static boolean IsFileExist(String PathFile) throws IOException
    {
		boolean ret = false;
    	try 
    	{
    		InputStream f=new FileInputStream(PathFile);
    		f.close();
    		ret = true;
		} 
    	catch (FileNotFoundException e) {}//file ko ton tai
		return ret;
    }
	
	/**
	 * Fills the whole canvas with white.
	 */
	public static void ClearScreen(Canvas hdc)
	{
		hdc.drawColor(Color.WHITE);
	}
}
