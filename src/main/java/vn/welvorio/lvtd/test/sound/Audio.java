/*
 * Wraps one SoundPool per Audio; newSound opens an asset file descriptor, loads it into that pool
 * and hands back a Sound bound to the pool and the returned id.
 */
package vn.welvorio.lvtd.test.sound;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Loads short sound effects from the assets into a SoundPool on the music stream, the stream
 * the volume keys of the practice screens adjust.
 */
public class Audio
{
	/**
	 * Global switch read by Sound.play at play time, so it also mutes sounds already loaded.
	 */
	public static boolean s_isSoundOn = true;

	AssetManager assets;
	SoundPool soundPool;

	public Audio(Activity activity)
	{
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		// At most 20 streams play at once.
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	public Sound newSound(String filename)
	{
		try
		{
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			int soundId = soundPool.load(assetDescriptor, 0);
			return new Sound(soundPool, soundId);
		} catch (IOException e)
		{
			throw new RuntimeException("Couldn't load sound '" + filename + "'");
		}
	}
}
