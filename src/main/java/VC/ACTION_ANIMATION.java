package VC;

import android.graphics.Point;

public class ACTION_ANIMATION {
	String NameAction;  	//tên thằng này để save vào file save
	String Text;			//tên thằng này để đưa vào để render
	
	String cFont;
	int iSize;
	int iColor;
	
	int    Status;
	int    TickCoutStart;
	int    Delay;
	
	int    TongPoint;
	Point[] ArrayPoint;
	
	/**
	 * Reads one record laid out as a 50-byte name, a 200-byte text and a 100-byte font, then six
	 * 4-byte ints, then TongPoint x/y pairs. It returns the index just past the record, so records
	 * can be read back to back.
	 */
	public int  LoadDataFromBuff(byte[] buff,int indexStart)
	{
		int index    =  indexStart;
		
		byte[] buffTmp = new byte[200];
		
		Common.memcpy(buffTmp,buff,index,50); index+=50; 		// size=50
		NameAction  			=  Common.GetStringFromBuff(buffTmp);	
	    
		
		Common.memcpy(buffTmp,buff,index,200); index+=200;      // size=200
		Text     		   		=  Common.GetStringFromBuff(buffTmp);
		
		Common.memcpy(buffTmp,buff,index,100); index+=100; 		// size=100
		cFont  			=  Common.GetStringFromBuff(buffTmp);
		
		iSize       = Common.GetIntFromBuff(buff,index);index+=4;
		iColor      = Common.GetIntFromBuff(buff,index);index+=4;
		
		Status     = Common.GetIntFromBuff(buff,index); index+=4;
		TickCoutStart      = Common.GetIntFromBuff(buff,index); index+=4;
		Delay     = Common.GetIntFromBuff(buff,index); index+=4;
	
		//SoPoint
		
		TongPoint   =    Common.GetIntFromBuff(buff,index);index+=4;		
		// A negative count, or one needing more than the bytes left at 8 per point, is read as
		// zero points, so the reads below stay inside buff.
		if(TongPoint<0 || TongPoint>(buff.length-index)/8)
			TongPoint=0;
		// The array gets five slots past the points. Only the first three are filled and the last
		// two stay null.
		if(TongPoint!=0)
		{
			//+5 de co che target va muc tieu
		    ArrayPoint = new Point[TongPoint+5];
		    for(int i=0;i<TongPoint;i++)
		    {
		    	ArrayPoint[i]    = new Point();
		    	ArrayPoint[i].x  =  Common.GetIntFromBuff(buff,index)  ; index+=4; 
		    	ArrayPoint[i].y  =  Common.GetIntFromBuff(buff,index)  ; index+=4; 
		    }
		    
		    //them 3 point nua de tinh toan toc do viec 1 or hai target
		    ArrayPoint[TongPoint+0]= new Point();
		    ArrayPoint[TongPoint+1]= new Point();
		    ArrayPoint[TongPoint+2]= new Point();
		    
		}
		else
		{
			// With no points the array still has five slots, all null.
			ArrayPoint=new Point[5];
		}
		
		buffTmp=null;
		return   index;
		
	}
	
}
