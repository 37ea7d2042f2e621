/*
 * Wraps one Android MediaPlayer, created in the constructor, together with a tag and an opaque
 * payload that are only stored and returned. A play method sets the source and the looping flag,
 * registers listeners, prepares synchronously and starts. Pause, resume and the status queries
 * then act on that same player until release frees it.
 */
package de.sollanix.code42.system;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioServer {

	private MediaPlayer mMediaPlayer = null;
	
	private String mTag = null;
	
	private Object mPayload = null;
	
	public AudioServer(String _tag, Object _payload) {
		mMediaPlayer = new MediaPlayer();		
		mTag = _tag;	
		mPayload = _payload;	
	}

	public String getTag() {
		return mTag;
	}

	public Object getPayload() {
		return mPayload;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * The player comes fresh from the constructor, so only one play call is possible per server; a
	 * second call finds the data source already set, and MediaPlayer throws IllegalStateException.
	 */
	public void playLooping(FileDescriptor fd, MediaPlayer.OnPreparedListener _onPreparedListener, MediaPlayer.OnCompletionListener _onCompletionListener) throws IllegalArgumentException, IllegalStateException, IOException {
		
		Log.d("Jallavel", "Starting looping audio sample with fd "+ fd.toString()+".");
		
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDataSource(fd);
		mMediaPlayer.setLooping(true);
		
		// Listeners are registered before prepare so they are in place for the callbacks; a null
		// argument leaves the player's listener unchanged.
		if(_onPreparedListener != null)
			mMediaPlayer.setOnPreparedListener(_onPreparedListener);
		
		if(_onCompletionListener != null)
			mMediaPlayer.setOnCompletionListener(_onCompletionListener);
		
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}
	
	public void playOnce(FileDescriptor fd, MediaPlayer.OnPreparedListener _onPreparedListener, MediaPlayer.OnCompletionListener _onCompletionListener) throws IllegalArgumentException, IllegalStateException, IOException {
		
		Log.d("Jallavel", "Starting one shot audio sample with fd "+ fd.toString()+".");
		
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDataSource(fd);
		mMediaPlayer.setLooping(false);
		
		if(_onPreparedListener != null)
			mMediaPlayer.setOnPreparedListener(_onPreparedListener);
		
		if(_onCompletionListener != null)
			mMediaPlayer.setOnCompletionListener(_onCompletionListener);
		
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}
	
	/**
	 * Guarded by isPlaying because calling pause on a player that is not started is an invalid
	 * state for MediaPlayer.
	 */
	public void pause() {
		if(mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}
	
	/**
	 * Starts the player whenever it is not playing, which also restarts a one-shot sample that has
	 * completed.
	 */
	public void resume() {
		if(!mMediaPlayer.isPlaying())
			mMediaPlayer.start();		
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}
	
	public boolean isLooping() {
		return mMediaPlayer.isLooping();
	}
	
	/**
	 * After this, only release() may be called again. The other methods dereference the player
	 * without a null check. Only a playing player is stopped, so a player that never prepared is
	 * released as well.
	 */
	public void release() {	
		Log.d("Jallavel", "Stopping and releasing audio server.");		
		if (mMediaPlayer != null) {
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
}
