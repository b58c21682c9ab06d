package com.ea.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Android manager backed by one MediaPlayer per loaded resource id and by the system music stream
 * volume.
 */
public class SDKSoundManagerAndroid extends SDKSoundManager implements
		MediaPlayer.OnCompletionListener {
	private Vibrator vibrator;
	private AudioManager audioManager;

	private int remainingLoops;

	SDKSoundManagerAndroid() {
	}

	@Override
	protected Object createPlayer(int resId) {
		// create can return null, for example for an invalid resource id. The listener is only
		// attached to a real player.
		MediaPlayer mp = MediaPlayer.create(SDKUtils.context, resId);

		if ((mp == null) && SDKConfig.getDebugEnabled())
			SDKUtils
					.log("SDKSound::createPlayer::MediaPlayer.create returned null for resId: "
							+ resId, 4);
		if (mp != null)
			mp.setOnCompletionListener(this);
		return mp;
	}

	@Override
	protected boolean isPlaying() {
		if (currentSoundId == -1)
			return false;
		MediaPlayer mp = (MediaPlayer) getPlayer(currentSoundId);
		return (mp != null) && mp.isPlaying();
	}

	@Override
	public boolean isVibrationSupported() {
		// Vibration counts as supported only when the VIBRATE permission is granted.
		int res = SDKUtils.context.checkCallingOrSelfPermission("android.permission.VIBRATE");
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Called by the android media player when the current sound has been played
	 * to completion. Restarts the sound while its finite repeat count is not
	 * used up.
	 * 
	 * @param player
	 *            The android player that has finished playing its current sound
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (loopCount != LOOP_FOREVER) {
			// remainingLoops counts plays left. With loopCount 3, completions leave 2 and 1
			// (replay), then 0 (stop), giving three plays in total.
			if (--remainingLoops > 0) {
				// sounds yet to finish repeating need to be restarted
				player.seekTo(0);
				player.start();
			}
		}
	}

	@Override
	public void setLoader(ResourceLoader loader) {
		// Resource loaders are not used here; sound ids are Android resource ids.
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils
					.log("SDKSound::setLoader::ResourceLoader not yet supported on Android;+"
							+ " you should use SDKSoundManager with resource ids taken from R.java (Android resource ids)",
							4);
		}
	}

	@Override
	public void setSoundVolume(int newVolume) {
		if (audioManager == null) {
			audioManager = (AudioManager) SDKUtils.context
					.getSystemService(Context.AUDIO_SERVICE);
		}

		int volumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Stored in stream units, e.g. stream max 15 and 50% give 7.
		volume = volumeLevel * newVolume / 100;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * Start the playback of a sound contained in the loadedSounds
	 * 
	 * @param id
	 *            id of the sound to play
	 */
	@Override
	protected void startSound(int id) {
		MediaPlayer mp = (MediaPlayer) getPlayer(id);

		if (mp != null) {
			// if repeat is infinite, the player loops by itself
			if (loopCount == LOOP_FOREVER) {
				mp.setLooping(true);
			} else {
				// repeat is finite, set up the player, and indicate the
				// current sound is playing the first repetition
				mp.setLooping(false);
				remainingLoops = loopCount;
			}
			mp.start();
			// Set only when a player exists, so a failed load leaves no current sound.
			currentSoundId = id;
		}
	}

	/**
	 * Stop the playback of a sound contained in the loadedSounds
	 * 
	 * @param id
	 *            id of the sound to stop
	 */
	@Override
	protected void stopSoundInternal(int id) {
		MediaPlayer mp = (MediaPlayer) getPlayer(id);
		if (mp != null) {
			if (mp.isPlaying())
				mp.pause();
			// Rewinds so the next start begins at the start of the sound.
			mp.seekTo(0);
			// Cleared only when the stopped id is the current one.
			if (id == currentSoundId)
				currentSoundId = -1;
		}
	}

	/**
	 * Turn on the vibration support for android phones
	 */
	@Override
	public void vibrate(int period) {
		if (isVibrationSupported()) {
			if (vibrator == null) {
				vibrator = (Vibrator) SDKUtils.context
						.getSystemService(Context.VIBRATOR_SERVICE);
			}

			// A period of 0 cancels any vibration in progress.
			if (period == 0) {
				vibrator.cancel();
			} else {
				vibrator.vibrate(period);
			}
		}
	}
}
