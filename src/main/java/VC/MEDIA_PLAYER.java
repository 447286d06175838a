/*
 * Wraps an Android MediaPlayer for one sound loaded from a path or from a byte buffer. A buffer is
 * written to a file named by filename inside a DataSNS_Truyen folder under external storage and
 * read back through a file descriptor, so filename must be set before Open(byte[]). LoadNow
 * chooses when the player is built: true prepares it inside Open, while false only writes the file
 * and defers loading to Play or LoadDataSource. Close releases the player and, when LoadNow is
 * true, deletes the temporary file.
 */
package VC;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MEDIA_PLAYER {
			MediaPlayer media;
			String pathFile="";
			boolean   bLoop  =false;
			boolean   bPlayed=false;
			
			File    tempMp3;
			boolean bDelete = false;
			int SizeBuff=0;
			String filename;
			public  boolean LoadNow=true;//co save vao file hoac khong
		
			public int GetVolume()
			{
				return 100;
			}
			/**
			 * Builds the deferred player from the temp file with prepareAsync and sets LoadNow to
			 * true, so this runs only once; on failure it returns false and leaves LoadNow false.
			 */
			public boolean  LoadDataSource()
			{
				 if(!LoadNow)										
				 {
					   try
					   {
						   if(media==null) media = new MediaPlayer();
						   FileInputStream fis = new FileInputStream(tempMp3);
						   media.setDataSource(fis.getFD());
						   fis.close();
							
						   media.prepareAsync();	
						   LoadNow=true;
					   }
					   catch(Exception e)
					   {return false;}
					
				 }
				 return true;
			
				 
			}
			/**
			 * Copies the settings into a new object. The copy refers to the same MediaPlayer, so
			 * releasing it through one affects both, and the copy's tempMp3 is rebuilt from
			 * pathFile.
			 */
			public MEDIA_PLAYER Clone()
			{
				MEDIA_PLAYER c=new MEDIA_PLAYER();
				
				c.filename = filename;
				c.media  = media;
				c.pathFile = pathFile;
				c.tempMp3  = new File(pathFile);
				c.bLoop    = bLoop;
				c.bPlayed  = bPlayed;
				c.bDelete  = bDelete;
				c.SizeBuff = SizeBuff;
				c.LoadNow  = LoadNow;
				
				return c;
			}

			/**
			 * Takes a volume on a 0-100 scale and applies it to both channels as a fraction, so 50
			 * becomes 0.5.
			 */
			public void SetVolume(float volume)
			{
				if (media!=null)
				{
					media.setVolume(volume/100.0f,volume/100.0f);
					System.out.println("media!!!!!!!!!!!!!!!");
				}
			}
			void Setvolume(int Left,int Right)
			{
			}
			boolean IsPlaying()
			{
				boolean ok = false;
				// Exceptions from isPlaying, which MediaPlayer throws in invalid states, are
				// reported as not playing.
				try    {
					    if(media !=null)
					        ok = media.isPlaying();
					    } 
				catch(Exception e)
				{
					  
				}
				
				return ok;
			}
			/**
			 * Replaces any previous player and prepares synchronously from path; on any exception
			 * it logs the path and returns false.
			 */
			public boolean Open(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
			{
				
			    boolean ok = false;
			    
			    if(media!=null) media.release();
			    media = new MediaPlayer();  			
			    try  {
				    	media.setDataSource(path);
				    	media.prepare();
				    	
				    	ok = true;
			         }
			    catch(Exception e)
			      {
			    	
			    	Log.i("LoadSound error",path);  			
			    	ok = false;
			      }   
			    
		    	return ok;
			}
			
			public boolean Open(byte[] buff,int start,int len) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
			{
				// Copies len bytes from start into their own array before they are written out.
				byte[] buffout = new byte[len];
			    Common.memcpy(buffout,buff,start,len );
			    boolean ok = Open(buffout);
			    buffout=null;
			    return ok;
			    
			}
			
			public boolean Open(byte[] buff)
			{
				boolean ok = false;
				String PathGame =Environment.getExternalStorageDirectory().getAbsolutePath();

      	        Common.CreateFolderTempEmpty(PathGame,"DataSNS_Truyen");
				PathGame+="/"+ "DataSNS_Truyen";
				
				
				// Buffers shorter than 100 bytes are rejected.
				if(buff==null)
			          return false;    
			    else if(buff.length<100) 
			    	  return false;
				
			    try{
				 
				   
				
                   if(media!=null) media.release();
                   media=null;
				    
				   pathFile =PathGame +"/"+filename;
				   tempMp3 = new File(pathFile);
				   FileOutputStream fos = new FileOutputStream(tempMp3);
				 
				   fos.write(buff);
				   fos.close();
				   SizeBuff = buff.length;
				 
				   bDelete=true; 
				   // In deferred mode only the file is written and media stays null; Play builds
				   // the player later.
				   if(!LoadNow)
				   {
					   return true;
				   }
				   media = new MediaPlayer();  
				   FileInputStream fis = new FileInputStream(tempMp3);
				   media.setDataSource(fis.getFD());
				   fis.close();

				   // Looping is applied from bLoop inside the prepared callback.
				   media.setOnPreparedListener(new   MediaPlayer.OnPreparedListener() {	
		               public void onPrepared(MediaPlayer arg0) {
				           media.setLooping(bLoop);
		               }
                   });
			   
				   media.prepare();
				   ok = true;
				   
				   
				   
				   }
				   catch (Exception e) {
			      
				   Log.e(
			            "Load SOUND FILE",
			            "Exception");
			   }
				
				return ok;
			}
			/**
			 * Pauses and rewinds but keeps the prepared player, unlike Close, which releases it.
			 */
			public void Stop()
			{
				if(media!=null)
			      {
					
					  if(media.isPlaying())
						  media.pause();
					  media.seekTo(0);
				      bPlayed = false;
			      }
			}
			public boolean Close()
			{
			   if(media!=null)
			   {
				  media.stop();
			      media.seekTo(0);
			      media.release();
			      media=null;
			   }
			   // The temp file is removed only in immediate mode; in deferred mode it stays on
			   // disk for Play to read again.
			   if(LoadNow)    // save file
			   {
				   media = null;
				   bPlayed = false;
				   
				   if(LoadNow)
				   {
					   if(tempMp3!=null)
					   {
					      tempMp3.delete();
					      tempMp3 = null;
					   }
			       }
			   }
			   

	            return true;
			}
			public boolean Pause()
			{
				if(media!=null)
					if(media.isPlaying())
			           media.pause();
				return true;
			}
			/**
			 * In deferred mode each call builds a fresh player from the temp file, prepares it,
			 * starts it from 0 and returns true. Otherwise it starts the existing player if idle
			 * and returns false.
			 */
			public boolean Play()
			{
				
				boolean ok = false;
                Log.i("MEDIA_PLAYSER","LoadNow="+LoadNow+" path "+tempMp3);
                if(tempMp3==null) return ok;

				
				if(!LoadNow)       // load file
				{
                  try	{
					  if(media!=null) media.release();
					  media = new MediaPlayer();  
					  media.reset();
                      Log.i("GAME4","LOAD SOUND onPlay "+tempMp3);	
                      FileInputStream fis = new FileInputStream(tempMp3);
			       
                      media.setDataSource(fis.getFD()); 
                      fis.close();
			       
                      media.prepare();
			       
                      media.seekTo(0);
                      media.start();
			          
			          return true;
		             } 
                    catch(Exception e)
                      {
						Log.e("tao am thanh", pathFile + " am thanh nay bi loi");
						
		              }
				} // end load
				
				
				if(media!=null)
				{
					Log.i("MEDIA_PLAYER","SOundPlay SeekAll: "+media.getDuration()+" Sizefile "+SizeBuff);	
					if(media.isPlaying()==false)
					{
						 bPlayed = true;							
						 media.start();
					}
			        
					
					if(bDelete)
					{
					 bDelete = false;
					}
			    
				}	
			    return ok;
			}
			/**
			 * Restarts from position 0 whether or not the sound is already playing, and returns
			 * false in every case.
			 */
			public boolean Replay()
			{
			  if(!LoadNow)       
			  {
				  try
				   {
					   FileInputStream fis = new FileInputStream(tempMp3);
					   media.setDataSource(fis.getFD());
					   fis.close();
						
					   media.prepareAsync();	
				   }
				   catch(Exception e)
				   {}
			  }
			  
			  if(media!=null)
				  if(media.isPlaying())
			      {
					
					  media.seekTo(0);
					  media.start();
			      }
				 else
				 {
					  bPlayed = true;
					  media.seekTo(0);
					  media.start();
				 }
			  
			
			  return false;
			}
			/**
			 * Rewinds to the start without changing whether the sound is playing.
			 */
			public void GoHome()
			{
				if(media!=null)
				    media.seekTo(0);
			}

}
