package VC;

public class MyInfoStory
{
	public String mStoryImageName;
	public String mStoryPackageName;		    //Package truyen
	public String mSummaryPackageName;
	public String mStoryName;
	
	public Boolean TextNewStory=false;		//Nếu =True thì trong ImageName=Tên Text Truyen Mơi
	

	
}
