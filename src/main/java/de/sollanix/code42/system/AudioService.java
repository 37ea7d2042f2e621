/*
 * Plays audio for one station by tag. The tag is matched against the station's media names, the
 * media source is opened as a file descriptor from the current game's QSR archive, and a new
 * AudioServer plays it. Each sample gets its own server in a shared list, and the tag-based
 * methods act on the first server with a matching tag. The service listens on every server's
 * player, maps the reporting player back to its server and forwards the event to the
 * AudioServiceListener.
 */
package de.sollanix.code42.system;

import android.media.MediaPlayer;
import android.util.Log;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Station;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	private Station station = null;
	
	/**
	 * Holds only unreleased servers: every path that releases a server also removes it.
	 * findAudioServerByMediaPlayer relies on this, because a released server's player is null.
	 */
	private List<AudioServer> audioServers = new ArrayList<AudioServer>();
	
	private AudioServiceListener mEventListener;
	
	public AudioService(Station station, AudioServiceListener _eventListener) {
		this.station = station;
		mEventListener = _eventListener;
	}

	/**
	 * An unknown tag or an empty path only logs. Playback exceptions are logged and swallowed, so
	 * callers get no failure signal; the server that failed is released and dropped.
	 */
	public void playSoundByTagLooping(String tag, Object _payload) {
		
		String path = findAudioPathByTag(tag);
		
		if(path != null && !path.equals("")) {
			FileDescriptor fd;
			AudioServer asrv = null;
			try {
				fd = Jallavel.getCurrentGame().getCurrentQSR().getFileDescriptor(path);
				if(fd != null) {
					asrv = new AudioServer(tag, _payload);
					// Added before playback starts so that a callback fired during prepare or
					// start can already find this server.
					audioServers.add(asrv);
					asrv.playLooping(fd, this, this);
				}		
			} catch (IllegalArgumentException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			} catch (IllegalStateException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			} catch (IOException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			}		
		}
		else {
			Log.d("Jallavel", "ERROR: AudioFile \""+tag+"\" not found.");
		}
	}
	
	/**
	 * Same flow and error handling as playSoundByTagLooping, but the sample plays once and then
	 * fires onCompletion.
	 */
	public void playSoundByTagOnce(String tag, Object _payload) {
		
		String path = findAudioPathByTag(tag);
		
		if(path != null && !path.equals("")) {
			FileDescriptor fd;
			AudioServer asrv = null;
			try {
				fd = Jallavel.getCurrentGame().getCurrentQSR().getFileDescriptor(path);
				if(fd != null) {
					asrv = new AudioServer(tag, _payload);
					audioServers.add(asrv);
					asrv.playOnce(fd, this, this);
				}		
			} catch (IllegalArgumentException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			} catch (IllegalStateException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			} catch (IOException e) {
				Log.d("Jallavel", "Error playing sound sample "+e.getMessage());
				dropServer(asrv);
			}		
		}
		else {
			Log.d("Jallavel", "ERROR: AudioFile \""+tag+"\" not found.");
		}
	}
	
	/**
	 * Playing the same tag twice creates two servers; like the other tag-based methods, this one
	 * only touches the first.
	 */
	public void pauseSound(String tag) {		
		for (AudioServer asrv : audioServers) {
			if(asrv.getTag().equals(tag)) {
				asrv.pause();
				break;
			}
		}
	}
	
	public void pauseSound() {		
		for (AudioServer asrv : audioServers) {
			asrv.pause();
		}
	}
	
	public void resumeSound(String tag) {		
		for (AudioServer asrv : audioServers) {
			if(asrv.getTag().equals(tag)) {
				asrv.resume();
				break;
			}
		}
	}
	
	public void resumeSound() {		
		for (AudioServer asrv : audioServers) {
			asrv.resume();
		}
	}
	
	public void terminateSound() {		
		for (AudioServer asrv : audioServers) {
			asrv.release();
		}
		audioServers.clear();
	}
	
	public void terminateSound(String tag) {		
		for (AudioServer asrv : audioServers) {
			if(asrv.getTag().equals(tag)) {
				asrv.release();
				// Removing inside the for-each works only because the loop breaks at once;
				// continuing would throw ConcurrentModificationException.
				audioServers.remove(asrv);
				break;
			}
		}
	}
	
	/**
	 * Returns false when no server has the tag, which includes a sample that was terminated or
	 * never started.
	 */
	public boolean isPlaying(String tag) {
		boolean playing = false;
		for (AudioServer asrv : audioServers) {
			if(asrv.getTag().equals(tag)) {
				playing = asrv.isPlaying();
				break;
			}
		}
		return playing;
	}
	
	public boolean isLooping(String tag) {
		boolean looping = false;
		for (AudioServer asrv : audioServers) {
			if(asrv.getTag().equals(tag)) {
				looping = asrv.isLooping();
				break;
			}
		}
		return looping;
	}
	
	/**
	 * Returns the source of the first station media whose name equals the tag, or null when none
	 * matches.
	 */
	private String findAudioPathByTag(String tag) {
		for(Media m : station.getMultimedia()) {
			if(m.getName().equals(tag)) {
				return m.getSource();
			}
		}
		return null;
	}
	
	/**
	 * Releases and removes a server whose sample failed to play; null when none was created.
	 */
	private void dropServer(AudioServer asrv) {
		if(asrv != null) {
			asrv.release();
			audioServers.remove(asrv);
		}
	}
	
	/**
	 * Returns null when the player belongs to no server in the list.
	 */
	private AudioServer findAudioServerByMediaPlayer(MediaPlayer _mediaPlayer) {
		for(AudioServer asrv: audioServers) {
			if(asrv.getMediaPlayer().equals(_mediaPlayer)) {
				return asrv;
			}
		}
		return null;
	}
	
	/**
	 * A callback from a player whose server is no longer listed is ignored; the listener is
	 * optional and is checked on every event.
	 */
	@Override
	public void onPrepared(MediaPlayer _mediaPlayer) {
		AudioServer as = findAudioServerByMediaPlayer(_mediaPlayer);
		if(as != null) {
			if(mEventListener != null)
				mEventListener.onAudioPlaybackPrepared(as);
			Log.d("Jallavel", "INFO: AudioFile \""+as.getTag()+"\" ready for playback."); 
		}
	}

	@Override
	public void onCompletion(MediaPlayer _mediaPlayer) {
		AudioServer as = findAudioServerByMediaPlayer(_mediaPlayer);
		if(as != null) {
			if(mEventListener != null)
				mEventListener.onAudioPlaybackCompleted(as);
			Log.d("Jallavel", "INFO: AudioFile \""+as.getTag()+"\" completed playback."); 
		}
	}
}
