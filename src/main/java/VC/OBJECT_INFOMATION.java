package VC;

import android.graphics.Bitmap;

/**
 * 
 * @class OBJECT_INFOMATION
 *
 */
public class OBJECT_INFOMATION 
{
	/**information of this object will be saved into it.*/
	
	public Bitmap hbitmap = null;                                //Bular chua thong tin 
	public MY_TEXTURE TextureInfo = new MY_TEXTURE();                  //Texture of object
	public M_ROTATE GocQuay = new M_ROTATE();                   //Goc Quay cua doi tuong 
	public String NameOBject;                                   //Ten doi tuong
	public int x = 0; 
	public int y = 0;  
	public int z = 0;
	public float ZoomX = 1.f;
	public float ZoomY = 1.f;           //float for double zoom depend to y
	public float ZoomZ = 1.f;
	public int VeTuTam = 0;
	public int View_Transparent = 100;
	public int Width = 0;
	public int Height = 0;
	
	/**
	 * @func Delete object.
	 */
	void Delete()
	{
		TextureInfo = null;
		GocQuay = null;
	}
}
