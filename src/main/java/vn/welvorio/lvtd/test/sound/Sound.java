/*
 * Plays its pool sound at full left and right volume, priority 0, no loop and normal rate, unless
 * Audio.s_isSoundOn is false.
 */
package vn.welvorio.lvtd.test.sound;

import android.media.SoundPool;

/**
 * One sound effect loaded into the SoundPool of an Audio.
 */
public class Sound
{
	int soundId;
	SoundPool soundPool;

	public Sound(SoundPool soundPool, int soundId)
	{
		this.soundId = soundId;
		this.soundPool = soundPool;
	}

	public void play()
	{
		if (Audio.s_isSoundOn)
			soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
