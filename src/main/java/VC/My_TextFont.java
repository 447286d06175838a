/*
 * Renders ASCII text through OpenGL by building one texture for each byte value from 0 to 255,
 * then drawing strings one glyph at a time. Init has to run first: it stores the GL handle and
 * fills the texture table, and DrawText returns without drawing while that handle is null.
 * DrawText makes two passes, one to measure the line for alignment and one to draw. Each glyph
 * advances by its texture width plus letter-specific corrections scaled by m_text_size and Zoom.
 * Close releases the textures and drops the table.
 */
package VC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * @class My_TextFont
 *
 */
public class My_TextFont 
{
	public GL10 gl = null;
	
	/**
	 * Stays at 20 whatever text_size Init gets; DrawText uses it for line height and letter
	 * spacing.
	 */
	float m_text_size = 20;
	
	/**
	 * Indexed by character code, so entry i holds the glyph drawn for byte value i.
	 */
	MY_TEXTURE[] ArrayTextture = new MY_TEXTURE[256];
	
	//Declear function
	/**
	 * @method Init
	 * @param m_gl
	 * @param text_color
	 */
	public void Init (GL10 m_gl,int text_color)
	{
		Init(m_gl,text_color,50);
	}
	
	/**
	 * @method Init
	 * @param m_gl
	 * @param text_color
	 * @param text_size
	 */
	
	public void Init (GL10 m_gl,int text_color,int text_size)
	{
		//Set a reference from application
		gl = m_gl;
		
		Paint p = new Paint();
		p.setColor(text_color);         //Set mau chu
		p.setTextSize(text_size);       //Set kich thuoc text
		// Each glyph bitmap is text_size wide, with a third of text_size added above and below:
		// for text_size 50, size_dau is 16 and the bitmap is 50 by 82.
		final int size_dau = text_size/3;
		int font_size = text_size + size_dau * 2;
		int width_font = text_size;
		
		byte[] buff_input = new byte[10];
		for (int i = 0;i < 256;i++)
		{
			//Tạo ra bular chữ rỗng 
			Bitmap bmp = Bitmap.createBitmap(width_font, font_size, Bitmap.Config.ARGB_8888);
			//Tạo 1 loại vẽ in lên bular trên
			Canvas c = new Canvas(bmp);
			//Thiết lập nó bằng màu trong suốt để không ảnh hưởng đến các chữ viết khác
			bmp.eraseColor(Color.TRANSPARENT);
			//Thiết lập kí tự ASCII
			buff_input[0] = (byte) i;
			buff_input[1] = 0;
			buff_input[2] = 0;
			String Text = Common.GetStringFromBuff(buff_input);
			// The baseline sits at size_dau/2 + text_size, which is 8 + 50 = 58 for size 50,
			// leaving 24 pixels below it.
			c.drawText(Text, 0, size_dau/2 + text_size, p);
			//A tempory texture
			MY_TEXTURE temp = Common.LoadTextureFromBitmap(gl, bmp);
			ArrayTextture[i] = new MY_TEXTURE();
			ArrayTextture[i] = temp;
			bmp.recycle();//recycle
		}
	}
	
	/**
	 * @method DrawText
	 * @param Text
	 * @param x
	 * @param y
	 * @param Zoom
	 * @param textAlign
	 */
	
	public void DrawText(String Text,int x,int y,float Zoom,int textAlign)
	{
		float x_start = x;
		
		if (gl == null)
			return;
		//get the drawed rect with textAlign
		
		for (int i = 0;i < Text.length();i++)
		{
			int ascii = Text.charAt(i);
			
			// Codes above 255 have no texture and are skipped in both passes.
			if (ascii > 255)
			{
				continue;
			}
			
			MY_TEXTURE texture = ArrayTextture[ascii];
			
			// The measuring pass adds width plus 4 for each glyph, times Zoom, so x_start - x
			// becomes the estimated line width.
			x_start = x_start + (texture.getWidth() + 4) * Zoom;
		}
		
		// 0 draws from x, 1 centres on x and 2 ends at x; for a width of 100 at x = 200, these
		// start at 200, 150 and 100. Any other value starts at x plus the width.
		if (textAlign == 0)
		{
			x_start = x;
		}
		if (textAlign == 1)
		{
			x_start = x - (x_start - x)/2;
		}
		if (textAlign == 2)
		{
			x_start = x - (x_start - x);
		}
		
		float x_d = x_start;
		
		for (int i = 0;i < Text.length();i++)
		{
			int ascii = Text.charAt(i);
			
			if (ascii > 255)
			{
				continue;
			}
			//Xuong dong voi menh phim \n
			if (ascii == '\n')
			{
				// A newline moves y down by 20 + 18 = 38 and returns to the aligned start of the
				// line.
				y += m_text_size + m_text_size * 9/10;
				x_start = x_d;
				continue;
			}
			
			MY_TEXTURE texture = ArrayTextture[ascii];
			
			if (ascii == 'J')
				x_start ++;
			
			Common.DrawTexture(texture, x_start, y, Zoom,
					100, 0.0f, 0, 0, 0);

			// The base advance subtracts (m_text_size + 3) * Zoom from the texture width; a
			// texture 50 wide at Zoom 1 advances 27.
			x_start = x_start + texture.getWidth() * Zoom - m_text_size * Zoom - 3*Zoom;
			/**
			 * Them khoang cach giua cac chu cai
			 */
			{
			// Each correction is a fraction of m_text_size * Zoom; 'F' gets both +1/3 and -1/4, a
			// net +1/12.
			if (ascii == 'W')
			{
				x_start += m_text_size * Zoom * 2 / 3;
			}				
			if (ascii == 'G')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'D')
			{
				x_start += m_text_size * Zoom / 4;
			}
			if (ascii == 'Q')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'O')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'N')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'A')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'B')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'C')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'E')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'F')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'K')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'H')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'P')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'R')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'T')
			{
				x_start += m_text_size * Zoom / 8;
			}
			if (ascii == 'U')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'V')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'Y')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == 'Z')
			{
				x_start += m_text_size * Zoom / 3;
			}
			if (ascii == ' ')
			{
				x_start -= m_text_size * Zoom / 2;
			}
			
			if (ascii == 'e')
			{
				x_start -= m_text_size * Zoom / 5;
			}
			if (ascii == 'f')
			{
				x_start -= m_text_size * Zoom / 2;
			}
			
			if (ascii == 'j')
			{
				x_start -= m_text_size * Zoom / (6.0f/4.0f);
			}
			
			if (ascii == 'r')
			{
				x_start -= m_text_size * Zoom / 3;
			}
			
			if (ascii == 't')
			{
				x_start -= m_text_size * Zoom / 2;
			}
			
			if (ascii == 'w')
			{
				x_start += m_text_size * Zoom / 2;
			}
			if (ascii == 'M' || ascii == 'm')
			{
					x_start  += m_text_size * Zoom * 2 / 3;
			}
			if (ascii == 'I')
			{
					x_start  -= m_text_size * Zoom * 6 / 7;
			}
			if (ascii == 'i')
			{
					x_start  -= m_text_size * Zoom  / 1.5f;
			}
			if (ascii == 'F')
			{
					x_start  -= m_text_size * Zoom  / 4;
			}
			if (ascii == 'l')
			{
					x_start  -= m_text_size * Zoom  / (6.0f / 4.0f);
			}
			// Covers '2' to '9'; '6' then gets 1/5 back, a net +2/35, while '1' only takes its own
			// -1/5.
			if (ascii > '1' && ascii <= '9')
			{
					x_start  -= m_text_size * Zoom  / 7.0f;
			}
			if (ascii == '6')
			{
					x_start  += m_text_size * Zoom  / 5.0f;
			}
			if (ascii == '1')
			{
					x_start  -= m_text_size * Zoom  / 5.0f;
			}
			}
		}
	}
	
	/**
	 * @method Close
	 */
	public void Close()
	{
		// Every non-null texture is closed before the table is set to null.
		if (ArrayTextture != null)
		{
			for (int i = 0;i < 256;i++)
			{
				if (ArrayTextture[i]!=null)
					ArrayTextture[i].Close();
			}
		}
		
		ArrayTextture = null;
	}
}
