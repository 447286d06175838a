/*
 * Holds a named, typed set of M_DATA entries in a fixed-size array filled in order. InitData sets
 * the capacity and must come before AddData, and GetDataName looks entries up by name, ignoring
 * case.
 */
package VC;

public class MYOBJECT {
	
	M_DATA[]  Mdata;					//    Data dynamic....
	int       m_Type;						//    Loai doi tuong
	String    m_Name="";						//         Ten doi tuong...
	int       m_Tong=0;	
	
	
	public void  DeleteAll()
	{
		if(Mdata == null)  return;
		
		int Tong = Mdata.length;
		for(int i=0;i<Tong;i++)
		{
			M_DATA md = Mdata[i];
			if	(md==null) continue;
			md=null;
			Mdata[i]=null;
		}
	
		
        Mdata=null;
		m_Tong=0;
	}
	
	public void   InitData(String  Name,int Type,int Tong)
	{
		DeleteAll();
		Mdata = new M_DATA[Tong];
		
		m_Type=Type;
		m_Name=Name;
	}
	
	
	/**
	 * Returns false once the capacity given to InitData is reached.
	 */
	boolean  AddData(String Name,int Type,Object Data)
	{
		
		if(m_Tong >= Mdata.length)
			return false;
		
		M_DATA m = new M_DATA();
		
		m.Name=Name;
		m.Type=Type;
		m.Data=Data;
		Mdata[m_Tong]=m;
		m_Tong++;
		
		return true;
	}
	
	
	Object   GetDataName(String       Name,int Type)
	{
		Object o= null;
		if(Mdata== null)  return o;
		if(m_Tong==0)    return o;
		for(int i=0;i<m_Tong;i++)
		{
			
			// Type 0 matches every type; when names repeat, the earliest matching entry wins.
			if(Type==0  || Mdata[i].Type==Type )
			  if(Mdata[i].Name.equalsIgnoreCase(Name))
				return Mdata[i].Data;

		}
		return o;
	}
	
	
	public   int   GetCount()
	{
		return m_Tong;
	}


}
