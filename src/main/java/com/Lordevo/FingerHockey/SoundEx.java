package com.Lordevo.FingerHockey;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.util.Debug;

/**
 * Sound Wrapper, provides simple use and encapsulates Soundmanager
 */
public class SoundEx {
	private Sound mSound;
	SoundManager mSoundManager;
	Context		 mContext;

	public SoundEx( SoundManager _soundmgr, Context _context ) {

		mSoundManager = _soundmgr;
		mContext = _context;
	}

	public void load( String AssetPath ) { 		//create from Asset

		// A failed load is only logged, leaving mSound null, so every later call becomes a no-op
		// instead of throwing.
		try {
			mSound = SoundFactory.createSoundFromAsset( mSoundManager, mContext, AssetPath );

		} catch ( final IOException e ) {
			Debug.e( "Error", e );
		}
	}

	public void play(){

		if( isActive() )
			mSound.play();
	}

	public void resume(){

		if( isActive() )
			mSound.resume();
	}

	public void pause(){

		if( isActive() )
			mSound.pause();
	}

	public void stop(){
		if( isActive() )
			mSound.stop();
	}

	/**
	 * Reads the "SoundEnabled" preference on every call, so toggling the setting takes effect on the
	 * next play, pause, resume or stop without reloading; it defaults to true when unset.
	 */
	private boolean isActive(){
		boolean onoff = PreferenceManager.getDefaultSharedPreferences( mContext ).getBoolean( "SoundEnabled", true );
		return( mSound != null && onoff );
	}

}
