/*
 * Draws integers and digit strings on screen from ten digit images loaded out of a pack. Each pack
 * file becomes one BITMAP_ANIMATION, and a digit's value is used as its index. Init must run
 * before drawing. Close closes each animation, and closes the pack only if Init created it.
 */
package VC;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class MY_TEXT_OPEN_GL 
{
	public GL10 gl=null;
	Context m_context=null;
	
	BITMAP_ANIMATION[] m_ArrayNumber=null;
	int m_Tong=0;
	
	Pack_Data_File m_packData=null;
	boolean NewPackFile=false;
		
	
	
	public void Init(Pack_Data_File packFile,Context context,GL10 m_gl)
	{
		gl=m_gl;
		m_context=context;
		m_packData=packFile;
		// A pack created here is flagged so Close releases it; a passed-in pack stays the caller's
		// to close.
		if(m_packData==null)
		{
			m_packData=new Pack_Data_File();
			NewPackFile=true;
		}
		if(m_packData!=null)
		{
			m_Tong=m_packData.GetTotalFile();
			m_ArrayNumber=new BITMAP_ANIMATION[m_Tong];
			
			for(int i=0;i<m_Tong;i++)
			{
				m_ArrayNumber[i]=new BITMAP_ANIMATION();
				m_ArrayNumber[i].gl=gl;				

				byte[] buff= m_packData.GetBufferFileIndex(i);
				Log.i("MY_TEXTGL", "LoadNumger "+buff.length+" i: "+i);
				// File i must hold digit i, so the pack needs at least ten files for DrawText.
				m_ArrayNumber[i].Open(buff, 0L, buff.length, false);
				
				buff=null;
			}
			
		}
			
	}
	public void DrawNumber(int Number,int x,int y,float Zoom,int textAlign)
	{
		String s=Number+"";
		DrawText(s, x, y, Zoom,textAlign);
	}
	
	public void DrawText(String Number,int x,int y,float Zoom,int textAlign)
	{
		float Start=x;
		int i;
		if(gl!=null)
		{
			// The first pass only measures: each digit adds width*Zoom+3, so "12" with 10-pixel
			// digits at Zoom 1 measures 26.
			for( i=0;i<Number.length();i++)
			{
				int n=Number.charAt(i)-48;	//ki tu '0' =48
				// Non-digit characters are skipped, adding no width and drawing nothing.
				if(n<0||n>9)
					continue;
				MY_TEXTURE texCurrent=m_ArrayNumber[n].GetTextureCurrent();
				if(texCurrent!=null)
					Start+=texCurrent.getWidth()*Zoom+3;
			}

			// 0 = left, 1 = center, 2 = right
			if (textAlign==0)	Start=x;
			// Centering moves the start left by half the width: x=100 and width 26 start at 87.
			if (textAlign==1)	Start=x-(Start-x)/2;
			if (textAlign==2)	Start=x-(Start-x);			
			
			for( i=0;i<Number.length();i++)
			{
				int n=Number.charAt(i)-48;	//ki tu '0' =48
				if(n<0||n>9)
					continue;
				MY_TEXTURE texCurrent=m_ArrayNumber[n].GetTextureCurrent();
				if(texCurrent!=null)
				{
					Common.DrawTexture(texCurrent,Start,y, Zoom, 100,0,0,0,0);
					Start+=texCurrent.getWidth()*Zoom+3;
				}
				
			}
		}
	}
	public void Close()
	{
		if(m_Tong>0 && m_ArrayNumber!=null)
		for(int i=0;i<m_Tong;i++)
		{
			if(m_ArrayNumber[i]!=null)
				m_ArrayNumber[i].Close();
		}
		
		if(NewPackFile)
			m_packData.Close();
		
		
	}
	
		
}
