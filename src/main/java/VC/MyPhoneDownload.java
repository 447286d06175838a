package VC;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 * @class MyPhoneDownload
 *
 */

public class MyPhoneDownload 
{
	//Macro lien quan toi del phong Download
	public static final int  STEP_START_DOWNLOAD_IMAGE_OF_TEXT_FILE	= 1;
	public static final int  STEP_WAIT_DOWNLOAD_IMAGE_FILE 			= 2;
	public static final int  STEP_CHANGE_STEP_DOWNLOAD_IMAGE_TO_SUMMARY= 4;
	public static final int  STEP_START_DOWNLOAD_SUMMARY_PACKAGE 		= 5;
	public static final int  STEP_WAIT_DOWNLOAD_SUMMARY_PACKAGE 		= 6;
	public static final int  STEP_READ_DATA_WHEN_NOT_HAVE_NETWORK  	= 3;
	public static final int  STEP_WAIT_DOWNLOAD_TEXT_FILE 				= 0;
	public static final int  STEP_WAIT_DOWNLOAD_PACKAGE_FILE 			= 0;
	public static final int  STEP_COMPLETE  					        = 100;
	public static final int  STEP_NOT_COMPLETE  				        = 101;
	public static final int  STEP_INIT  					            = -1;
	//Macro lien quan toi cach tra ve trang thai
	public static final int  STATUS_INIT								= -1;
	public static final int  STATUS_DOWNLOADING						= 1;
	public static final int  STATUS_COMPLETE						    = 2;
	public static final int  STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK   	= 3;
	public static final int  STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK  	= 4;
	public static final int  STATUS_NO_DATA_INFO = 5;

	
	public String StatusDownload = "Getting list update. Please wait...";
	public int mStatusDownload                  = STATUS_INIT;
	public int mCurrentStep                     = STEP_INIT;            //bước hiện tại của quá trình donwload	
	public String mLinkDownloadFileOnHost       = "http://203.0.113.1/Data_truyen/";
	public String mPathWantToSaveFileImage      = "";               //Đường dẫn lưu file ảnh
	public String mPathWantToSaveFilePackage    = "";             //Đường dẫn lưu gói dữ liệu package
	public String mPathWantToSaveSummaryPackage = "";
	public int mStatus_PackageDownload          = STATUS_INIT;
	public int mCurrentStep_PackageDownload     = STEP_INIT;
	
	//Biến liên quan đến thông tin của đối tượng tải dữ liệu từ xa về
	public MyDownloadManager mDownloadManager = null;
	public String[] mArrInfo                  = new String[1000];
	public int mInfoCount                     = 0;
	public MyInfoStory[] mInfoStory           = new MyInfoStory[1000];
	public float mPercentDownloaded;
	public float mPercentDownloaded_PackageFile;
	private boolean mHaveData                 = false;
	private boolean mHaveNetwork              = false;
	public int mCurIndexDownload;
	
	//CODE
	
	/**
	 * 
	 * @method MyPhoneDownload
	 * @func Constructer function
	 */
	
	public MyPhoneDownload(Context MainContext)
	{
		mDownloadManager = new MyDownloadManager();
		mDownloadManager.mMainContext = MainContext;
		mLinkDownloadFileOnHost = PreferenceManager.getDefaultSharedPreferences(MainContext).getString("mLinkDownloadFileOnHost", mLinkDownloadFileOnHost);
		mDownloadManager.mSizeDownloaded = 0;
		mStatusDownload = STATUS_INIT;
		mCurrentStep = STEP_INIT;
		mPercentDownloaded = 0;
		mPercentDownloaded_PackageFile = 0;
		mHaveNetwork = false;                       //Ham khoi tao ban dau tra ve ket qua false
		mStatus_PackageDownload = STATUS_INIT;
    	mCurrentStep_PackageDownload = STEP_INIT;
	}
	
	/**
	 * @method Close
	 */
	
	public void Close()
	{
		if (mDownloadManager != null)
			mDownloadManager.Close();
	}
	
	/**
	 * @method DownloadFromHost
	 * @return integer
	 */
	
	public int DownloadFromHost() throws IOException
	{
		mDownloadManager.mPathToSaveFileDownloaded = mPathWantToSaveFileImage;
		mPathWantToSaveSummaryPackage = mPathWantToSaveFileImage;
		mDownloadManager.mLinkDownloadOnHost = mLinkDownloadFileOnHost;
		switch (mCurrentStep) 
		{
		case STEP_INIT:                 //Trang thai khoi tao ban dau o step init de khoi tao bien mHavenetwork
			//------------------------------------------------------------------- check có kết nối mạng hay không?	
			mHaveNetwork = Common.IsOnline(mDownloadManager.mMainContext);
			
			if(!mHaveNetwork)
			{
				mCurrentStep = STEP_READ_DATA_WHEN_NOT_HAVE_NETWORK;   //Neu ko co mang thi vo ham nay
				Log.e("PHONE DOWNLOAD", "Ko co mang");
				return STATUS_DOWNLOADING;
			}
			else
			{
            //-------------------------------------------------------------------	
			//BEGIN DOWLOAD INFO.TXT
			mDownloadManager.DownloadFileToBuff(mLinkDownloadFileOnHost + "info" + ".txt");
			mStatusDownload = STATUS_DOWNLOADING;
			mCurrentStep = STEP_WAIT_DOWNLOAD_TEXT_FILE;
			Log.e("PHONE DOWNLOAD", "Start down text file "+mLinkDownloadFileOnHost + "info" + ".txt");
			}
			break;
		case STEP_WAIT_DOWNLOAD_TEXT_FILE:                 // Dang Download file text
			if(mDownloadManager.IsDownloadFinish() == false) //check true neu chua Downnload xong
			{
				mStatusDownload = STATUS_DOWNLOADING;
			}//download xong
			else
			{  //Kiem tra download co loi khong 
				 if(mDownloadManager.CheckDownloadError()==true)
					{Log.i("MyPhoneDonlado","Loi downlado 003");
					 return STATUS_NO_DATA_INFO;}

				
				Log.i("MyPhoneDownload", " Donwlaod xong TXT tu"+mDownloadManager.PathTemp+" thanh "+ mPathWantToSaveFileImage+"info"+".txt");
				Common.RenameFile(mDownloadManager.PathTemp, mPathWantToSaveFileImage+"info"+".txt"); //Sau khi Down xong doi ten lai.
				mCurrentStep = STEP_START_DOWNLOAD_IMAGE_OF_TEXT_FILE;
				
				mHaveData = ReadInfoFromTextFile(mPathWantToSaveFileImage+"info"+".txt");  // doc file txt (1-truyen,2-anh,3-du lieu)
				//Init 
				mDownloadManager.mBuffDownload = null;
				mPercentDownloaded = 0;
				mStatusDownload = STATUS_DOWNLOADING;
				mCurIndexDownload = 0; //bat dau tu truyen 1
			}
			break;
		case STEP_START_DOWNLOAD_IMAGE_OF_TEXT_FILE:        //Dang Download file anh
			//------------------------------------------------------------------- check có kết nối mạng hay không?
			if(!mHaveNetwork)
			{
				mCurrentStep = STEP_NOT_COMPLETE;
				return STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK;
			}
			else
			//-------------------------------------------------------------------
				if (!mHaveData) //Ko co data thi thoat
					{Log.i("MyPhoneDonlado","Loi downlado 001");
					 return STATUS_NO_DATA_INFO;}
			
			String PathFile=mPathWantToSaveFileImage + mInfoStory[mCurIndexDownload].mStoryImageName;
			if(Common.IsFileExist(PathFile) == true) //lan luot truyen 1 neu chua co thi ko If nay
			{
				Log.e("PHONE DOWNLOAD", "File "+mInfoStory[mCurIndexDownload].mStoryImageName+" exists, total "+mInfoCount+" index "+mCurIndexDownload);
				mCurIndexDownload++;
				mPercentDownloaded = 0;
				
				if (mCurIndexDownload>= mInfoCount)     //xet co tang index len duoc ko
				{
					//Khi mCurIndex >= mInfoCount, la download xong file anh
					mStatusDownload = STATUS_DOWNLOADING;
					mCurrentStep = STEP_CHANGE_STEP_DOWNLOAD_IMAGE_TO_SUMMARY;
					
				}
			}
			else                         // neu ko co file anh
			{
				Log.e("Download", "File nay khong co: " + PathFile);
				if (mDownloadManager.mIsDownloading == false)//chua download xang gi
				{
					mPercentDownloaded = 0;
					mDownloadManager.DownloadFileToBuff( mLinkDownloadFileOnHost + mInfoStory[mCurIndexDownload].mStoryImageName );	
					Log.e("PHONE DOWNLOAD", "Chua co download, download img index "+mCurIndexDownload +"Name = "+PathFile);
					mCurrentStep = STEP_WAIT_DOWNLOAD_IMAGE_FILE; //Chuyen Trang Thai Qua Dang Download Img
				}
			}
			break;
		case STEP_WAIT_DOWNLOAD_IMAGE_FILE:
			if(mDownloadManager.IsDownloadFinish() == false)
			{
				mPercentDownloaded = mDownloadManager.GetDownloadPercent();
				mStatusDownload = STATUS_DOWNLOADING;
				StatusDownload = "Donwloading Image "+mCurIndexDownload+"/"+mInfoCount+" ( "+mPercentDownloaded+"% )  " + mInfoStory[mCurIndexDownload].mStoryImageName ;
			}
			else
			{//download xong
				if (mCurIndexDownload < mInfoCount)
				{
					if(!mDownloadManager.CheckDownloadError()) // a failed download is not kept, so it is fetched again next time
						Common.RenameFile(mDownloadManager.PathTemp,mPathWantToSaveFileImage + mInfoStory[mCurIndexDownload].mStoryImageName); //Sau khi Down xong doi ten lai.
					mCurIndexDownload++;
					Log.i("PHONE DOWNLOAD", "******Tang index Cur index "+mCurIndexDownload);
					mCurrentStep = STEP_START_DOWNLOAD_IMAGE_OF_TEXT_FILE;
					mPercentDownloaded = 0;
				}
			}
			if (mCurIndexDownload>= mInfoCount)
			{
				mStatusDownload = STATUS_DOWNLOADING;
				mCurrentStep = STEP_CHANGE_STEP_DOWNLOAD_IMAGE_TO_SUMMARY;
			}
			break;
		case STEP_READ_DATA_WHEN_NOT_HAVE_NETWORK:
			String Pathtxt = mPathWantToSaveFileImage + "info.txt";
			if(Common.IsFileExist(Pathtxt) == true)                            // File co ton tai
			{   Log.e("NO NETWORK", "Path: "+mPathWantToSaveFileImage+"info.txt");
				mStatusDownload = STATUS_DOWNLOADING;
				mCurrentStep = STEP_START_DOWNLOAD_IMAGE_OF_TEXT_FILE;
				mHaveData = ReadInfoFromTextBuff(Common.OpenFile(mPathWantToSaveFileImage + "info.txt"));
			}
			else
				{return STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK;}     //File Ko ton tai tra ve tinh trang
			break; 
		case STEP_CHANGE_STEP_DOWNLOAD_IMAGE_TO_SUMMARY:   //step khoi tao dau tien cua summary page
			mCurIndexDownload = 0;                         //Download tu truyen dau tien
			mCurrentStep = STEP_START_DOWNLOAD_SUMMARY_PACKAGE;//Chuyen trang thai qua Download
			mStatusDownload=STATUS_DOWNLOADING;
			Log.e("CHANGE STEP DOWNLOAD", "index: "+mCurIndexDownload);
			break;
		case STEP_START_DOWNLOAD_SUMMARY_PACKAGE:              //Step kiem tra co summary package hay khong
			//------------------------------------------------------------------- check có kết nối mạng hay không?
			if(!mHaveNetwork)
			{
				mCurrentStep = STEP_NOT_COMPLETE;
				return STATUS_HAVE_DATA_WHEN_NOT_HAVE_NETWORK;
			}
			else
			//-------------------------------------------------------------------
				if (!mHaveData) //Ko co data thi thoat
					{Log.i("MyPhoneDonlado","Loi downlado 002");
					 return STATUS_NO_DATA_INFO;}
			
			String PathsumFile=mPathWantToSaveSummaryPackage + mInfoStory[mCurIndexDownload].mSummaryPackageName;
            Log.e("DOWN SUMMARY", "Path Summary: "+PathsumFile+" index: "+mCurIndexDownload);
			
			if(Common.IsFileExist(PathsumFile) == true) //lan luot truyen 1 neu chua co thi ko If nay
			{
				Log.e("PHONE DOWNLOAD", "File "+mInfoStory[mCurIndexDownload].mSummaryPackageName+" exists, total "+mInfoCount+" index "+mCurIndexDownload);
				mCurIndexDownload++;
				mPercentDownloaded = 0;
				
				
				if (mCurIndexDownload>= mInfoCount) //mCurrent increase by 1. Compare over the total, mean end of this function
				{
					mStatusDownload = STATUS_COMPLETE;
					mCurrentStep = STEP_COMPLETE;
				}
			}
			else                                    // Ko File trong File nay 
			{
				Log.e("Download", "File nay khong co: " + PathsumFile);
				if (mDownloadManager.mIsDownloading == false)//chua download xang gi
				{
					mPercentDownloaded = 0;
					mDownloadManager.DownloadFileToBuff( mLinkDownloadFileOnHost + mInfoStory[mCurIndexDownload].mSummaryPackageName );	
					Log.e("PHONE DOWNLOAD", "Chua co download, download package index "+mCurIndexDownload +"Name = "+PathsumFile);
					mCurrentStep = STEP_WAIT_DOWNLOAD_SUMMARY_PACKAGE; //Chuyen Trang Thai Qua Dang Download
				}
			}
			break;
		case STEP_WAIT_DOWNLOAD_SUMMARY_PACKAGE:
			if(mDownloadManager.IsDownloadFinish() == false) 
			{
				mPercentDownloaded = mDownloadManager.GetDownloadPercent();
				mStatusDownload = STATUS_DOWNLOADING;
				StatusDownload = "Donwloading Info "+mCurIndexDownload+"/"+mInfoCount+" ( "+(int)mPercentDownloaded+"% ) " + mInfoStory[mCurIndexDownload].mSummaryPackageName;
			}
			else
			{//download xong
				if (mCurIndexDownload < mInfoCount)
				{
					if(!mDownloadManager.CheckDownloadError()) // a failed download is not kept, so it is fetched again next time
						Common.RenameFile(mDownloadManager.PathTemp,mPathWantToSaveFileImage + mInfoStory[mCurIndexDownload].mSummaryPackageName ); //Sau khi Down xong doi ten lai.
					mCurIndexDownload++;
					Log.i("MyPhoneDonwload", " 01 index package summary "+mCurIndexDownload+" 1: "+mDownloadManager.PathTemp+" 2: "+mPathWantToSaveFileImage+mInfoStory[mCurIndexDownload].mSummaryPackageName);
					mCurrentStep = STEP_START_DOWNLOAD_SUMMARY_PACKAGE;
					mPercentDownloaded = 0;
				}
			}
				if (mCurIndexDownload>= mInfoCount)
				{
					mStatusDownload = STATUS_COMPLETE;
					mCurrentStep = STEP_COMPLETE;
				}
				break;
		case STEP_COMPLETE:
				mStatusDownload = STATUS_COMPLETE;
			break;
		}
		
		return mStatusDownload;
	}
	
	/**
	 * @method DownloadPackageFile
	 * @return status
	 */
	
	public int DownloadPackageFile(String packName, String fullPathFile)
	{
		mDownloadManager.mPathToSaveFileDownloaded = mPathWantToSaveFilePackage;
		mDownloadManager.mLinkDownloadOnHost = mLinkDownloadFileOnHost;
		mStatus_PackageDownload = STATUS_INIT;
		
		switch (mStatus_PackageDownload) 
		{
		case STEP_INIT:  
			mPercentDownloaded_PackageFile = 0;
			// check có kết nối mạng hay không?	
			if(!(mHaveNetwork = Common.IsOnline(mDownloadManager.mMainContext)))
			{
				mCurrentStep_PackageDownload = STEP_NOT_COMPLETE;
				Log.e("DOWNLOAD PACKAGE", "Ko co mang");
				return STATUS_NO_DATA_WHEN_NOT_HAVE_NETWORK;
			}
			// Bat dau download 
			if(mDownloadManager.mIsDownloading == false)
			{	
				mDownloadManager.DownloadFileToBuff(mLinkDownloadFileOnHost+packName);
				mCurrentStep_PackageDownload = STEP_WAIT_DOWNLOAD_PACKAGE_FILE;
				mStatus_PackageDownload = STATUS_DOWNLOADING;
			}
			break;
		case STEP_WAIT_DOWNLOAD_PACKAGE_FILE:
			// check download dc hay khong?
			if (mDownloadManager.IsDownloadFinish() == false)
			{
				mPercentDownloaded_PackageFile = mDownloadManager.GetDownloadPercent();
				mStatus_PackageDownload = STATUS_DOWNLOADING;
				Log.d("Download Package File", "Percent "+mPercentDownloaded_PackageFile);
			}
			else
			{
				//Download thanh cong 
				Log.e("DownloadCOmpleted", " 02 Saveto" + fullPathFile);
				Common.RenameFile(mDownloadManager.PathTemp, fullPathFile);
				mCurrentStep_PackageDownload = STEP_COMPLETE;
				mStatus_PackageDownload = STATUS_COMPLETE;
			}
			break;
		case STEP_COMPLETE:
			Log.d("DONWLOAD PACKAGE", "PACKAGE COMPLETE");
			break;
		case STEP_NOT_COMPLETE :
			Log.d("DONWLOAD PACKAGE", "PACKAGE NOT COMPLETE");
			break;
		}
		
		return mStatus_PackageDownload;
	}
	
	/**
	 * @method ReadInfoFromTextFile
	 * @return boolean
	 */
	
	//Doc file va luu vao bien tam truoc va su ly bien tam sau
    //file can doc co 4 thong so(tao ten bang ,brea line)
	public boolean ReadInfoFromTextFile(String fileTextPath)
	{
		String aBuffer;
        Log.i("PATH TEXT", fileTextPath);
		File myFile = new File(fileTextPath);			
	    if(myFile.exists() && myFile.isFile())       //Xet file co ton tai hay khong
	    {
	    	for (int i=0; i<1000; i++)      		 //khoi tao cac doi tuong luu thong tin
	    	{
	    		mInfoStory[i] = new MyInfoStory();
	    	}
			try {
				InputStream instream = new FileInputStream(myFile);
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					int count=0;  											//Dem bao nhieu dong trong file yte
					while (( aBuffer = buffreader.readLine()) != null)   	//Trả về dòng tiếp theo hoặc null (EOF)
						{
						   mArrInfo[count] = aBuffer;                     	//doc_de_save
						   mInfoStory[count].mStoryName = Common.GetScriptCommand(mArrInfo[count], 1); //lay ten truyen
						   mInfoStory[count].mStoryPackageName = Common.GetScriptCommand(mArrInfo[count], 2); //lay ten file package anh va data
						   mInfoStory[count].mStoryImageName = Common.GetScriptCommand(mArrInfo[count], 3); //lay ten file anh
						   mInfoStory[count].mSummaryPackageName = Common.GetScriptCommand(mArrInfo[count], 4); // Lay ten file infomation cua truyen
						   Log.i("MyPhoneDownlaod","------------------------------------");
						   Log.i("MyPhoneDownlaod","name: "+mInfoStory[count].mStoryName);
						   Log.i("MyPhoneDownlaod","pak name: "+mInfoStory[count].mStoryPackageName);
						   Log.i("MyPhoneDownlaod","img name: "+mInfoStory[count].mStoryImageName);
						   Log.i("IMyPhoneDownlaod","summary package name: "+mInfoStory[count].mSummaryPackageName);
						   count++;
						}
					mInfoCount = count;
					buffreader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
	    }
		else
			{Log.i("READ TEXT FILE", "File ko ton tai");
			return false;}
		
	}
	
	/**
	 * @method ReadInfoFromTextBuff
	 * @return boolean
	 */
	
	public boolean ReadInfoFromTextBuff(byte[] buffText)
	{
		if (buffText.length > 0)
		{
			for (int i=0; i<1000; i++)      
	    	{
	    		mInfoStory[i] = new MyInfoStory();
	    	}
		//doi mang doc tu buff qua String 
		String text_content = Common.GetStringFromBuff(buffText);
		Log.d("BUFF TO TEXT", text_content);
		mArrInfo = text_content.split("\r\n");
		mInfoCount = text_content.split("\r\n").length;
		
		if (mInfoCount > 0)
		{    
		for (int i = 0; i<mInfoCount; i++)     
		{
			mInfoStory[i].mStoryName        = Common.GetScriptCommand(mArrInfo[i], 1); 
			mInfoStory[i].mStoryPackageName = Common.GetScriptCommand(mArrInfo[i], 2);
			mInfoStory[i].mStoryImageName   = Common.GetScriptCommand(mArrInfo[i], 3); 
			mInfoStory[i].mSummaryPackageName = Common.GetScriptCommand(mArrInfo[i], 4); 
			Log.e("INFO STORY","------------------------------------");
			Log.e("INFO STORY","name: "+mInfoStory[i].mStoryName);
			Log.e("INFO STORY","pak name: "+mInfoStory[i].mStoryPackageName);
			Log.e("INFO STORY","img name: "+mInfoStory[i].mStoryImageName);
			Log.e("INFO STORY","summary package name: "+mInfoStory[i].mSummaryPackageName);
		}
			return true;
			}
			else
				return false;
		}	
		else
		return false;
	}	
}
