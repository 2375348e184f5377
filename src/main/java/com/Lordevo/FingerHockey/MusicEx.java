/*
 * Wraps one AndEngine Music loaded from an asset. play, resume, pause and stop do nothing unless
 * loading worked and the "SoundEnabled" preference, read again on every call and true by default,
 * is on; setLooping only needs the music to be loaded.
 */
package com.Lordevo.FingerHockey;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.util.Debug;

public class MusicEx {
	
	MusicManager mMusicManager;
	Context mContext;
	private Music mMusic;

	public MusicEx(MusicManager mm, Context ctx)
	{
		mMusicManager = mm;
		mContext = ctx;
	}
	
	public void load(String AssetPath)
	{
		try {
			mMusic = MusicFactory.createMusicFromAsset(mMusicManager, mContext, AssetPath);
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
	}
	
	public void play()
	{
		if (isActive())
			mMusic.play();
	}

	public void resume()
	{
		if (isActive())
			mMusic.resume();
	}

	public void pause()
	{
		if (isActive())
			mMusic.pause();
	}	

	public void stop()
	{
		if (isActive())
			mMusic.stop();
	}
	
	public void setLooping(boolean looping)
	{
		if (mMusic != null)
			mMusic.setLooping(looping);
	}
	
	private boolean isActive()
	{
		boolean bSound = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("SoundEnabled",  true);
		return mMusic != null && bSound; 
	}
}
