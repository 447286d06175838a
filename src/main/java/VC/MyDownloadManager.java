/*
 * Downloads a URL on a background thread into a temporary file under mPathToSaveFileDownloaded.
 * Progress is published through public fields that the caller polls. DownloadFileToBuff resets
 * state and starts the thread. mIsDownloaded becomes true on both success and failure, so after it
 * turns true callers must check CheckDownloadError to tell the two apart.
 */
package VC;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyDownloadManager 
{
	public Context mMainContext;
	/**
	 * Volatile, so a polling thread sees the worker's finish flag.
	 */
	public volatile boolean 	mIsDownloaded = false;
	public float 	mDownloadPercent = 0.f;						//Tỉ lệ phần trăm download
	public long 	downloadId = 0;					//ID cần download, xác định tác vụ
	public int 		mSizeOfFile = 0;
	public int 		mSizeDownloaded = 0;
	public String 	mPathToSaveFileDownloaded="";//Đường dẫn lưu file download về
	public String 	mLinkDownloadOnHost = "http://203.0.113.10/Data_truyen/";	//Thay đổi Địa chỉ ảnh cần tải tại đây!
	public boolean 	mIsDownloading = false;
	public boolean mFileNotExist=false;
	  
	
	public byte[] mBuffDownload=null;
 	public boolean mbDownloadHasError=false;

	public MyDownloadManager()
	{
		mIsDownloaded 	= 	false;
		mFileNotExist=false;
		mBuffDownload=null;
		mIsDownloaded 	= 	false;
		mDownloadPercent	=	0.f;		
		downloadId = 	0	;				
		mSizeOfFile = 	0;
		mSizeDownloaded = 0;
	}
	public void Close()
	{
		mBuffDownload=null;
		System.gc();
	}
	public float GetDownloadPercent()
	{
		return mDownloadPercent;
	}
	public boolean IsDownloadFinish()
	{
		return mIsDownloaded;
	}
	public int GetSizeOfFile()
	{
		return mSizeOfFile;
	}
	public int GetSizeDownloaded()
	{
		return mSizeDownloaded;
	}
	
	
	public boolean CheckDownloadError()
	{
		return mbDownloadHasError;
	}
	public void CreateDownload()
	{
		mIsDownloaded = false;
	}
	/**
	 * Set by the worker to the full temporary file path once the download starts.
	 */
	public String PathTemp;
	public void DownloadFileToBuff(final String urlLink)
	{
		// Drops any earlier buffer and clears flags before the thread starts, so a poller never
		// sees the previous result.
		Close();
		mbDownloadHasError=false;
				mIsDownloaded = false;
				mIsDownloading = true;
				mDownloadPercent = 0;
				

				Thread t = new Thread()
				{
					@Override
					public void run() 
					{
						try
						{

							URL url = new URL(urlLink);
							URLConnection connection = url.openConnection();
							connection.connect();
							// getContentLength returns -1 when the server sends no length, which
							// makes the percentage below negative.
							mSizeOfFile = connection.getContentLength();
							mSizeDownloaded = 0;
							InputStream input_stream = new BufferedInputStream(url.openStream());
							
							// The file name is fixed, so each download overwrites the previous
							// temporary file.
							PathTemp = mPathToSaveFileDownloaded+"DownlaodTMP.tmp";
							Log.i("MyDownlaod_Manager","Chuan bi downlaod file size"+mSizeOfFile+" save to "+PathTemp);
							FileOutputStream FileTMP = new FileOutputStream(PathTemp);
							
							byte[] bufftemp = new byte[20000];
							int count;
							while ( (count = input_stream.read(bufftemp)) != -1) 
							{
								if (FileTMP != null)
								{
									FileTMP.write(bufftemp, 0, count);
									FileTMP.flush();
								}
								mSizeDownloaded += count;
								// 5000 of 20000 bytes gives 25; with a length of -1, 500 bytes
								// gives -50000, flipped positive next.
								mDownloadPercent = (float)mSizeDownloaded/(float)mSizeOfFile*100.f;
								if(mDownloadPercent<0)
									mDownloadPercent=-mDownloadPercent;								
								Log.e("MyDownloadManager",mSizeDownloaded+"/"+mSizeOfFile);
								// Stops as soon as the declared length is reached; otherwise reads
								// until the stream ends.
								if( mSizeDownloaded == mSizeOfFile)
									break;
								
							} 
							FileTMP.close();
							input_stream.close();
							
							
							// Set only after both streams are closed, so the file is complete when
							// a poller sees the finish.
							mIsDownloaded = true;
							mIsDownloading = false;
							Log.i("MyDownloadManager", "Download comppleted "+mSizeDownloaded+"/"+mSizeOfFile );
							mbDownloadHasError=false;		
							
							bufftemp=null;
							System.gc();
							
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
							Log.i("MyDownloadManager", "Loi Download");
							mbDownloadHasError=true; // before the finish, which a poller reads first
							mIsDownloaded = true;
							mIsDownloading = false;
							
						}				

					}
				};
				t.start();
				
	}
}
