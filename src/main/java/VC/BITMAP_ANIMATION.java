/*
 * Loads an image sequence from a byte buffer or file and plays it back frame by frame as Android
 * bitmaps and, when a GL10 context is set beforehand, as textures. Open picks the format: a buffer
 * starting with a fixed header id goes to OpenGif2; otherwise a GifDecoder reads animated frames,
 * and if it finds none the bytes are decoded as a single still image. Loading fills hbitmap_array,
 * iDelayArray and TextureArray with one slot per frame. GetBitmapCurrent and GetTextureCurrent
 * then read the slot at iIndex and move it on once the ticks since lTickCoutStart exceed iDelay,
 * and Close recycles bitmaps and deletes textures.
 */
package VC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

public class BITMAP_ANIMATION {
	/**
	 * Must be assigned before Open; while it is null no TextureArray is built and
	 * GetTextureCurrent has nothing to return.
	 */
	public GL10  gl = null;
	String sNameFile="";           //ten file Gif
	Bitmap[]  	hbitmap_array;     // store bitmap
	MY_TEXTURE[] TextureArray   = null;		//store texture
	
	/**
	 * One delay per frame slot, compared against tick differences; it is null after loading a
	 * still image, and the reset methods then fall back to 500.
	 */
	int[]     iDelayArray;			//time delay cho moi frame~
	/**
	 * Tick at which the current frame began; ResetTime can set it in the future to hold frame 0
	 * longer.
	 */
	long  	lTickCoutStart=0;
	//kich thuoc anh~
	public int     nWidth = 0;
	public int     nHeight = 0;
	
    // su dung VC  (sau khi dung xong se giai phong bo nho)
    boolean     Using_DeleteMemory=false;
    byte[]  ArrayPixelTexture = null;
	int 	TestOut=0;
	/**
	 * Number of frame slots; a slot stays null when its frame failed to decode.
	 */
	int iCount;		// so frame can load
	int iDelay=1;		// thoi gian delay theo frame
	int iLoop;		//lap duoc bao nhieu lan
	/**
	 * Current frame slot; both getters clamp it into 0..iCount-1 before use.
	 */
	int iIndex;		// gia tri index ta dang ve

	
	int coColorStranparent;


	public void Set_UsingMemory(boolean set)
	{
		Using_DeleteMemory=set;
	}
	public boolean Get_UsingMemory()
	{
		return Using_DeleteMemory;
	}

	
	public BITMAP_ANIMATION(){
		lTickCoutStart   = Common.GetTickCount();
	}
	
	int    Get_Width()
	{
		return nWidth;
	}
	int    Get_Height()
	{
		return nHeight;
	}
	
	/**
	 * Expects an int id, an int frame count, then Count records of 62 bytes each (Offset, Size and
	 * Delay ints plus a 50-byte name), then the encoded frames stored back to back in record
	 * order. Frame positions come from summing the record sizes after the table, not from Offset.
	 */
	boolean OpenGif2(byte[] Array,int Start,int Size,boolean XoaNen)
	{
	
		
		int id = Common.GetIntFromBuff(Array,Start);
		
		if(id!=638613249)  return false;//khong phai GIF2_INFO
		
		int Count = Common.GetIntFromBuff(Array,Start+4);
		if(Count==0)return false;
		// Rejects a count whose record table would not fit in the buffer: with a 1000-byte buffer
		// and Start 0, at most (1000-8)/62 = 16 records are allowed.
		if(Count<0 || Count>(Array.length-(Start+8))/62) return false;
		
		int       Index = Start+8;
		GIF2_INFO[] InfoGif = new GIF2_INFO[Count];		
		byte[]    b= new byte[50];
		//Doc thong tin GIF2_INFO
		int i=0;
		for(i=0;i<Count;i++)
		{
			
			InfoGif[i] = new GIF2_INFO();
			
	  	    InfoGif[i].Offset = Common.GetIntFromBuff(Array,Index); Index+=4;
	  	    
	  	    InfoGif[i].Size = Common.GetIntFromBuff(Array,Index); Index+=4;
	  	    InfoGif[i].Delay = Common.GetIntFromBuff(Array,Index); Index+=4;
	  	    
	  	    Common.memcpy(b,Array ,Index,50);Index+=50;
	  	    InfoGif[i].Name = Common.GetStringFromBuff(b);	
		}
		
		//Load tung frame
		
		iCount = Count;
		hbitmap_array = new Bitmap[iCount];
			 
		iDelayArray  = new int[iCount];
		
		if(gl!=null)
			TextureArray = new MY_TEXTURE[iCount];
		
		i=0;
		for(i=0;i<Count;i++)
		{
			iDelayArray[i]=InfoGif[i].Delay;
			
			// Index moves past this frame even when decoding fails, so later frames stay aligned
			// while the failed slot stays null.
			Bitmap	hh = BitmapFactory.decodeByteArray(Array,Index,InfoGif[i].Size);;
			Index += InfoGif[i].Size;
			if(hh==null) continue;
			
			// Width and height come from the first frame only; if that frame fails to decode they
			// keep their earlier values.
			if(i==0)
			{
				nWidth   = hh.getWidth();
				nHeight  = hh.getHeight();
		    }
			if(XoaNen==true)
			{
				// copy lai anh~
				hbitmap_array[i] =  makeTransparent1(hh,30);
				hh.recycle();
			}
			else
				hbitmap_array[i] = hh;
			
			
			if(gl!=null)
				TextureArray[i] = Common.LoadTextureFromBitmap(gl,hbitmap_array[i]);
		}
		
		
		b            = null;
		InfoGif      = null;
		return true;
	
		
	}
    /**
     * Returns a new ARGB_8888 copy in which each pixel whose red, green and blue all differ from
     * the top-left pixel by less than denta becomes 0, fully transparent; null input gives null.
     * Example with denta 30 and key (250,250,250): a pixel (230,255,240) differs by 20, 5 and 10
     * and is cleared, while (200,250,250) differs by 50 in red and is kept. With denta 1 only
     * exact matches clear, and the key pixel itself clears whenever denta is above 0.
     */
    public static Bitmap makeTransparent1(Bitmap bit,int denta) {
        if (bit == null)return null;
        
        //to tắt cả các bit thành mờ
        int width =  bit.getWidth();
        int height = bit.getHeight();
        Bitmap myBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // If the copy cannot be created, the source is handed back unchanged.
        if(myBitmap==null) return bit;
        
        int [] allpixels = new int [ myBitmap.getHeight()*myBitmap.getWidth()];
        bit.getPixels(allpixels, 0, myBitmap.getWidth(),0,0, myBitmap.getWidth(), myBitmap.getHeight());
        // The pixels are copied into the new bitmap, so the source is never modified and callers
        // may recycle it afterwards.
        myBitmap.setPixels(allpixels, 0, width,0,0,width,  height);
        
        int x = allpixels[0];
        int r1 = Color.red(x);
        int g1=Color.green(x);
        int b1=Color.blue(x);
        
        for (int i=0;i< myBitmap.getHeight()*myBitmap.getWidth();i++)
        {
        	x = allpixels[i];
        	int r2 = Color.red(x);
            int g2 = Color.green(x);
            int b2 = Color.blue(x);
            int d = r2-r1 ;
            if(d<0)d=-d;
            
            if(d<denta)
            {
            	d = g2-g1 ;
            	if(d<0)d=-d;
            	
            	if(d<denta)
            	{
            		d = b2-b1 ;
            		if(d<0)d=-d;
            		
            		// Color.alpha(0) evaluates to 0, so the whole ARGB word is cleared.
            		if(d<denta)
            		
            		  allpixels[i]=Color.alpha(0);
            		
            	}
            }
        }
        
        myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(),0,0, myBitmap.getWidth(), myBitmap.getHeight());
        return myBitmap;
    }
    public static Bitmap makeTransparent2(Bitmap bit,int denta) {
    if (bit != null) {        
    	//to tắt cả các bit thành mờ
        int width =  bit.getWidth();
        int height = bit.getHeight();
        int Tong= width*height;

        int [] allpixels = new int [ width * height];
        bit.getPixels(allpixels, 0, width, 0, 0, width, height);
       
        int x = allpixels[0];
        int r1 = Color.red(x);
        int g1 = Color.green(x);
        int b1 = Color.blue(x);
        int i=0;
        for (i=0;i< Tong;i++)
        {
        	x = allpixels[i];
        	
        	
        	int r2 = Color.red(x);
            int g2 = Color.green(x);
            int b2 = Color.blue(x);
            int d = r2-r1 ;
            if(d<0)d=-d;
            
            if(d<denta)
            {
            	d = g2-g1 ;
            	if(d<0)d=-d;
            	
            	if(d<denta)
            	{
            		d = b2-b1 ;
            		if(d<0)d=-d;
            		
            		if(d<denta)
            		
            		  allpixels[i]=Color.alpha(0);
            		
            	}
            }
        }
        
        bit.setPixel(0, 0, 0XFFFF0000);
	}
    return null;
	}
		/**
		 * Restarts playback at frame 0 from now and loads that frame's delay, using 500 when no
		 * per-frame delays exist.
		 */
		public void  ResetTimes()
		{
  	  	  lTickCoutStart = Common.GetTickCount();
  	  	  iIndex=0;
  	   
  	  	  if(iDelayArray!=null)
  	  		iDelay = iDelayArray[iIndex];
  	  	  else
  	  		iDelay=500;
		}
		/**
		 * Like ResetTimes, but the start is set Time ticks ahead, so frame 0 is held for Time plus
		 * its own delay before the first switch.
		 */
		public void  ResetTime(int Time)
		{
  	  	  long TickCurrent = Common.GetTickCount();
  	  	  lTickCoutStart = TickCurrent + Time;
  	  	  iIndex=0;
  	  	  
  	  	  if(iDelayArray!=null)
  	  		iDelay = iDelayArray[iIndex];
  	  	  else
  	  		iDelay=500;
		}

	
		
	/**
	 * Returns the texture in the current slot and, once more than iDelay ticks have passed since
	 * lTickCoutStart, moves iIndex to the next slot (wrapping to 0) and loads that slot's delay.
	 * The switch happens after the current texture is picked, so the new frame is only returned by
	 * the following call. Returns null when no textures were built.
	 */
	public MY_TEXTURE GetTextureCurrent()
	{
	
	     
	     if(TextureArray!=null  &&  iCount >0)
	     {
	      
			   if(iIndex<0)
				   iIndex =0;
			   if(iIndex>=iCount)
	           	   iIndex = iCount-1;
			   	   
			   MY_TEXTURE h=null;
			   if(TextureArray!=null)
			   if(TextureArray[iIndex]!=null)
			   {
				   h = TextureArray[iIndex];
				   // The texture is given this object's current GL context on every call.
				   h.gl=gl;
				   
			   
				    long   T = Common.GetTickCount(); 
				  
				   // No advance happens while the start tick lies in the future, as after
				   // ResetTime with a positive Time.
				   if(T>= lTickCoutStart)
				   if( T-lTickCoutStart >iDelay)
				    {
				 	  
					   lTickCoutStart = T;
					  
					   iIndex++;
					   if(iIndex >= iCount)
						   iIndex=0;
					   
					   if(iDelayArray!=null)
					   	   iDelay=iDelayArray[iIndex];
					   else
						   iDelay=500;
				    }
			  
			   }
			   
	            	  
				return  h;
	     }
	     return null;
	
	}
	
	/**
	 * Uses the same timing as GetTextureCurrent but over bitmaps; a future start gives a negative
	 * difference, which never exceeds a non-negative delay.
	 */
	public Bitmap GetBitmapCurrent()
	{
	
	     Bitmap bitmap = null;
	     if(hbitmap_array!=null  &&  iCount >0)
	     {
	      
			    if(iIndex<0)
				   iIndex =0;
			    if(iIndex >= iCount)iIndex = iCount-1;
			    bitmap = hbitmap_array[iIndex];
			    
			    long   T = Common.GetTickCount();
			    if( T-lTickCoutStart >iDelay)
				{
					  lTickCoutStart = T;
					  iIndex++;
					   if(iIndex >= iCount)
						   iIndex=0;
		               // With no per-frame delays, as for a still image, the previous iDelay stays
		               // in force.
		               if(iDelayArray!=null)
		                   iDelay=iDelayArray[iIndex];
				}
	    }
	    return bitmap;
	
	}
	
	
	/**
	 * Resets the timing, then routes by header. A matching id goes to OpenGif2 followed by
	 * ResetTime(0), and that result is returned. Otherwise GifDecoder reads the bytes, and its
	 * frame count chooses between the animated path and the still-image fallback.
	 */
	public boolean Open(byte[] Array,long Start,int Size,boolean XoaNen)
	{
  	    lTickCoutStart   = Common.GetTickCount();
  	    iIndex=0;
		TestOut=0;

  	    boolean ok = false;
  	   if(Array==null)
  	   {
			return false;
	   }

  	   int id = Common.GetIntFromBuff(Array,(int)Start);
	   if(id==638613249)  
	   {
		   ok = OpenGif2(Array,(int)Start,Size,XoaNen);
		   ResetTime(0);
		   return ok;
	   }
	   
	   // module load gif	
	   GifDecoder mgif=new GifDecoder();
	   mgif.read(Array,(int)Start,Size);
	   
	   
	   // noi ta se lay so luong frame khi load xong gif
  	 
  	       iCount   = mgif.frameCount;
	     if(iCount >0)
	     {
	    	 hbitmap_array = new Bitmap[iCount];
	     }else hbitmap_array=null;
		 if(iCount !=0)
		 {
			
		      iDelayArray  = new int[iCount];
		     
		      if(gl!=null)
		    	   TextureArray = new MY_TEXTURE[iCount];
		      
		   for(int i=0;i<iCount;i++)		//dem frame
		   {
				mgif.advance();
				hbitmap_array[i] = mgif.getNextFrame();
				// Stops at the first frame the decoder cannot supply; the remaining slots stay
				// null and iCount is not reduced.
				if(hbitmap_array[i] ==null ) break;
				
				if(i==0)
				{
					nWidth  = hbitmap_array[i].getWidth();
					nHeight = hbitmap_array[i].getHeight();	
			    }
				
				 try{
					  if(hbitmap_array[i] != null)
					  {
						  Bitmap bittmp=null;
					  
					   	  // A background threshold of 20 is used when XoaNen is set; otherwise a
					   	  // threshold of 1 still clears pixels that exactly match the top-left
					   	  // colour.
					   	  if(XoaNen==true)
					   	  {
							   bittmp = makeTransparent1(hbitmap_array[i],20);
							   if(bittmp != null)
							   {
								   hbitmap_array[i] = null;
								   hbitmap_array[i] = bittmp;
							   }
					   	  }
					   	  else
					   	  {
							   bittmp = makeTransparent1(hbitmap_array[i],1);
							   if(bittmp != null)
							   {
								   hbitmap_array[i] = null;
								   hbitmap_array[i] = bittmp;
							   }
					   	  }
						   
								
					  }
					  if(gl!=null)
					      TextureArray[i] = Common.LoadTextureFromBitmap(gl,hbitmap_array[i]);
				}
				catch(Exception e)
				{
					// Any failure during conversion or texture upload leaves this slot null, while
					// its delay is still recorded below.
					hbitmap_array[i]=null;
				}
					
				iDelayArray[i] = mgif.getDelay(i);
			  
			   
		   }
		   mgif.rawData.clear();
		   
		   // Playback starts at frame 0 with its delay, timed from the end of loading.
		   if(iDelayArray!=null)   iDelay=iDelayArray[0];   else iDelay=1000;
		    
		   lTickCoutStart   = Common.GetTickCount();
		   iIndex=0;

		   return true;
		       
		 }
		 else
		 {
			 // The decoder found no frames, so the bytes are tried as one still image with
			 // threshold 30; on success iCount becomes 1 and iDelayArray is null. If this decode
			 // fails, hbitmap_array stays null and the method still returns true.
			 Bitmap	hh = BitmapFactory.decodeByteArray(Array,(int)Start,Size);;
			 if(hh!=null)
			 {
				iDelayArray = null;
				hbitmap_array = new Bitmap[1];
				nWidth  = hh.getWidth();
				nHeight=  hh.getHeight();
				if(XoaNen)
				{
					hbitmap_array[0] = makeTransparent1(hh,30);
					if(hbitmap_array[0]!=null)
						hh.recycle();
					else
						hbitmap_array[0] = hh;
				}
				else
					hbitmap_array[0] = hh;
				iCount  =1;
			 }
			 mgif.rawData.clear();
			 if(hbitmap_array!=null)
			 if(hbitmap_array[0]!=null)
			 if(gl!=null)
			 {
				 TextureArray = new  MY_TEXTURE[1];
				 if(TextureArray!=null)
					 TextureArray[0] = Common.LoadTextureFromBitmap(gl,hbitmap_array[0]);
				 
			 }
	 
		 }
	   return true;
	}
	
	
	/**
	 * Reads the whole file and opens it from offset 0; it returns false only for a missing or
	 * empty file, not when the contents fail to decode.
	 */
	public boolean Open(String  PathGif,boolean XoaNen)
	{
		TestOut=0;
	   
		byte[] buff = Common.OpenFile(PathGif);
		
		if(buff==null)
			return false;
		if(buff.length<1)
			return false;
		
		Open(buff,0,buff.length,XoaNen);
		
		lTickCoutStart   = Common.GetTickCount();
		return true;
	}
	/**
	 * Recycles and drops every bitmap but leaves the textures and iCount intact.
	 */
	public void DeleteArrayBitmap()
	{
		if(hbitmap_array!=null)
			for(int i=0;i<iCount;i++)
			{
				if(hbitmap_array[i]!=null)
				{
					hbitmap_array[i].recycle();
					hbitmap_array[i]=null;
				}
			}
		hbitmap_array = null;
		
	}
	/**
	 * Releases bitmaps and, when gl is set, deletes textures, then drops all three arrays. iCount
	 * is left as is, and the getters return null afterwards because their arrays are null.
	 */
	public void Close()
	{
		for(int i=0;i<iCount;i++)
		{
			if(hbitmap_array!=null && hbitmap_array[i]!=null)
			{
				hbitmap_array[i].recycle();
				hbitmap_array[i]=null;
			}
				
		
			//textureing
			if(gl!=null)
				if(TextureArray!=null)
			    if(TextureArray[i]!=null)
			    	Common.DeleteMyTexture(TextureArray[i]);
		
			
		}
		
		TextureArray = null;
		iDelayArray = null;
		hbitmap_array = null;
	}
	
	
	
	
}
