/*
 * Wraps one MediaPlayer that is loaded and prepared from an asset descriptor when the object is
 * built. isPrepared records whether start can be called directly. stop and the completion callback
 * clear it, and play prepares the player again before starting. Playback only starts while
 * Audio.s_isSoundOn is set. The flag updates in play, stop and onCompletion synchronise on this
 * instance.
 */
package vn.welvorio.lvtd.test.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Music implements MediaPlayer.OnCompletionListener
{

	MediaPlayer mediaPlayer = new MediaPlayer();

	boolean isPrepared = false;
	public  boolean isCompleted = false;

	/**
	 * Preparation is synchronous, and any failure is rethrown as a RuntimeException without its
	 * cause.
	 */
	public Music(AssetFileDescriptor assetDescriptor)
	{
		try
		{
			 Log.d("pukachi" , "-->music: loading<--");
			 Log.d("pukachi" , "1");
			 this.mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),assetDescriptor.getStartOffset(),assetDescriptor.getLength());	 	 
			 Log.d("pukachi" , "2");
			
			
			this.mediaPlayer.prepare();
			 Log.d("pukachi" , "3");
			this.isPrepared = true;
			isCompleted = false;
			
			 
			this.mediaPlayer.setOnCompletionListener(this);
			 Log.d("pukachi" , "4");
		} catch (Exception e)
		{
			throw new RuntimeException("Couldn't load music");
		}
	}
	/**
	 * Releases the player; no other method may be called afterwards.
	 */
	public void dispose()
	{
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}

		mediaPlayer.release();
	}

	public boolean isLooping()
	{
		return mediaPlayer.isLooping();
	}

	public boolean isPlaying()
	{
		return mediaPlayer.isPlaying();
	}

	/**
	 * Returns true after stop or after playback completes, until play prepares the player again.
	 */
	public boolean isStopped()
	{
		return !isPrepared;
	}

	public void pause()
	{
		if (mediaPlayer.isPlaying())
		{
		  mediaPlayer.pause(); Log.d("pukachi" , "-->music: pause<--");
		}
	}

	/**
	 * Does nothing while sound is off or the player is already playing. Errors from prepare or
	 * start are printed and swallowed.
	 */
	public void play()
	{
		if (Audio.s_isSoundOn)
		{
			if (this.mediaPlayer.isPlaying()) {Log.d("pukachi" , "-->music: isplaying<--");}
			else
			{
				try
				{
					synchronized (this)
					{
						if (!this.isPrepared) {Log.d("pukachi" , "-->music: prepare<--"); this.isCompleted = false; this.mediaPlayer.prepare();}
						this.isPrepared = true;
						Log.d("pukachi" , "-->music: start<--");
						this.mediaPlayer.start();
						
					}
				}
				
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void setLooping(boolean isLooping)
	{
		mediaPlayer.setLooping(isLooping);
	}

	public void setVolume(float volume)
	{
		mediaPlayer.setVolume(volume, volume);
	}

	public void stop()
	{ Log.d("pukachi" , "-->music: stop<--");
		this.mediaPlayer.stop();
		synchronized (this)
		{
			this.isPrepared = false;
		}
	}
	

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayer.stop();
		
		synchronized (this)
		{
			Log.d("pukachi" , "-->music: completed<--");
			this.isCompleted = true; 
			this.isPrepared = false;
			
		}
	}
	
	public int getDuration()
	{
		return mediaPlayer.getDuration();
	}
	
	/**
	 * Returns the player to its idle state, so a data source must be set again before it can play.
	 */
	public void reset()
	{
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}
}
