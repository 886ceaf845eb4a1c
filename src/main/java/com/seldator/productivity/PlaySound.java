package com.seldator.productivity;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound resource once without blocking the caller.
 */
public class PlaySound {

	/**
	 * Starts the sound at the given volume (0..1); the player is released when it completes.
	 */
	public static void play(Context context, int rawResId, float volume) {
		try {
			MediaPlayer player = MediaPlayer.create(context, rawResId);
			// create returns null when the resource can't be prepared; then nothing plays.
			if (player == null) {
				return;
			}
			player.setVolume(volume, volume);
			// No reference is kept, so the player releases itself when done.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
