/*
 * Provides static DES/CBC/PKCS5Padding encryption and decryption with a fixed key and IV built
 * from class constants, plus a fade-in animation. encrypt and decrypt undo each other because they
 * share the key and IV. Both return null for null input or any cipher failure, so callers must
 * check the result.
 */
package vn.welvorio.lvtd.test.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util
{
	/**
	 * Both constants must give exactly 8 bytes from getBytes, since DES needs an 8-byte key and an
	 * 8-byte IV.
	 */
	private static final String IV_STRING = "lac-viet";
	private static final String KEY_STRING = "ASDFGHJK";
	
	public static byte[] decrypt(byte[] raw)
	{
		byte[] s = null;
		
		if (raw != null) 
		{
			try 
		    {
		    	Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
		    	AlgorithmParameterSpec paramSpec = new IvParameterSpec(IV_STRING.getBytes());
				// A new Cipher is created on each call, so no cipher state is shared between
				// calls.
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
				s = cipher.doFinal(raw);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
	
		return s;
	}
	
	public static byte[] encrypt(byte[] raw)
	{
		byte[] s = null;
		
		if (raw != null) 
		{
			try 
		    {
		    	Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
		    	AlgorithmParameterSpec paramSpec = new IvParameterSpec(IV_STRING.getBytes());
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
				s = cipher.doFinal(raw);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
	
		return s;
	}
	
	/**
	 * Fades from transparent to opaque over 300 ms at a constant rate. The caller must start the
	 * animation, and it does not repeat.
	 */
	public static Animation GetFlashAnimation()
	{
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}
}
