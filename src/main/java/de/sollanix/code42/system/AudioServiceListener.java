/*
 * Receives prepared and completed events, each with the AudioServer whose player raised it.
 */
package de.sollanix.code42.system;

public interface AudioServiceListener {
	void onAudioPlaybackCompleted(AudioServer audioServer);
	void onAudioPlaybackPrepared(AudioServer audioServer);
}
