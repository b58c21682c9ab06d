/*
 * Keeps a bounded cache of sound players keyed by resource id and tracks one current sound, along
 * with the playback policy, loop count, volume and an enabled switch. The single shared instance
 * returned by getManager is an SDKSoundManagerAndroid. createPlayer, startSound, stopSoundInternal
 * and isPlaying do nothing useful here, and the subclass overrides them. playSound stops the
 * current sound, loads the requested one if needed and starts it, unless IGNORE_PLAYBACK is set
 * and a sound is playing.
 */
package com.ea.sdk;

import java.util.Vector;

import android.media.MediaPlayer;

public class SDKSoundManager {
	/**
	 * A new play request interrupts whatever is playing.
	 */
	public final static int IMMEDIATE_PLAYBACK = 0;
	/**
	 * A new play request is dropped while a sound is playing.
	 */
	public final static int IGNORE_PLAYBACK = 1;
	public final static int LOOP_FOREVER = -1;


	private static final SDKSoundManager instance;
	/**
	 * Device-specific top of the volume scale. With maxVolume 10, setSoundVolume(55) stores 5 and
	 * getSoundVolume then returns 50, so values do not round-trip exactly.
	 */
	private static int maxVolume = SDKAutoConstants.getMaxSoundVolume();

	static {
		instance = new SDKSoundManagerAndroid();
	}

	/**
	 * volume can be in the range of 0-maxVolume on a per-platform basis
	 */
	protected int volume = maxVolume;
	
	/**
	 * playback type
	 */
	private int playbackType = IMMEDIATE_PLAYBACK;
	private boolean soundEnabled = true;	

	/**
	 * Entries are Object[2] holding {Integer id, player}; insertion order is age, and eviction
	 * uses it.
	 */
	private Vector loadedSounds = new Vector();
	private ResourceLoader loader = null;

	/**
	 * -1 means no current sound.
	 */
	protected int currentSoundId = -1;

	/**
	 * Number of times the sound is played, or LOOP_FOREVER
	 */
	protected int loopCount = 1;

	protected SDKSoundManager() {
	}

	protected Object createPlayer(int resId) {
		return null;
	}

	public Object getNativePlayer(int id) {
		return null;
	}

	/**
	 * Returns null, logging at level 3, for ids that are not loaded; callers must check for null.
	 */
	protected Object getPlayer(int id) {
		int index = indexOfSound(id);
		if (index == -1) {
			SDKUtils
					.log(
							"SDKSound Attempt to manipulate a sound which is not loaded - ID: "
									+ id
									+ ". The request will be ignored. Please load the sound before attempting to start/stop it.",
							3);
			return null;
		}
		Object[] snd = (Object[]) loadedSounds.elementAt(index);
		
		// The player slot itself can be null when createPlayer failed.
		return snd[1];
	}

	protected byte[] getResource(int resId) {
		if (SDKConfig.getDebugEnabled() && loader == null) {
			SDKUtils
					.log("SDKSound:getResource:No loader set. ***** Don't forget to do setLoader() first! *****",
							4);
		}
		return loader.loadResource(resId);

	}

	/**
	 * @return volume as percent of total
	 */
	public int getSoundVolume() {
		return volume * 100 / maxVolume;
	}
	
	protected boolean isPlaying() {
		return false;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isVibrationSupported() {
		return SDKAutoConstants.getSupportsVibration();
	}

	public void loadSound(int soundResId) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.log("SDKSound Loading the sound with the resource Id :"
					+ soundResId, 1);
		}

		// Ids that are already cached are ignored, so they keep their place in the eviction order.
		if (indexOfSound(soundResId) != -1) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils
						.log("SDKSound Sound ID :"
								+ soundResId
								+ "is already loaded(the request is ignored)",
								1);
			}
		} else {
			// load sound only if it is not the current sound
			
			if(currentSoundId == soundResId) {
				if (SDKConfig.getDebugEnabled()) {			
					SDKUtils
							.log("SDKSound Sound ID :"
									+ soundResId
									+ "is already loaded(the request is ignored)",
									1);
				}
			} else {
			
				// A new entry is built before eviction, so the player is created even when the
				// cache is full.
				Object[] objs = new Object[2];
				objs[0] = new Integer(soundResId);
				objs[1] = createPlayer(soundResId);

				// When full, the oldest entry is released and removed before appending: with a
				// limit of 4, loading a fifth sound drops index 0.
				if (loadedSounds.size() == SDKConfig.getMaxPlayers()) {
					releasePlayer((Object[]) loadedSounds.elementAt(0));
					loadedSounds.removeElementAt(0);
				}

				loadedSounds.addElement(objs);
  		
			}
		}
	}
	
	public final void playSound(int id) {
		playSoundInternal(id);
	}

	protected void playSoundInternal(int soundResId) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils
					.log("SDKSound Try to start the playback for sound :"
							+ soundResId, 1);
		}
		if (soundEnabled) {
			// IGNORE_PLAYBACK applies only while isPlaying reports true; otherwise playback
			// proceeds.
			if (isPlaying() && playbackType == IGNORE_PLAYBACK) {
				if (SDKConfig.getDebugEnabled()) {
					SDKUtils
							.log("SDKSound The request of playing sound : "
									+ soundResId
									+ "is ignored .The sound configuration is set to IGNORE",
									1);
				}
			} else {
				// Stops the current sound first, then makes sure the requested sound is cached
				// before starting it.
				stopSoundInternal(currentSoundId);
				loadSound(soundResId);
				startSound(soundResId);
			}
		}
	}

	public void setCurrentLoop(int count) {
		if (SDKConfig.getDebugEnabled() && count < 1 && count != LOOP_FOREVER) {
			SDKUtils
					.log("SDKSound::setCurrentLoop::count: "
							+ count
							+ " will result in undefined behavior",
							4);
		}
		// Stored as given; startSound in the subclass reads it when playback begins.
		loopCount = count;
	}

	public void setLoader(ResourceLoader loader) {
		this.loader = loader;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils
					.log("SDKSound[SDKSoundManager.setSoundEnabled] "
							+ "set sound enabled: "
							+ soundEnabled, 1);
		}
		this.soundEnabled = soundEnabled;
		// Disabling sound also stops the current sound; enabling it starts nothing.
		if (soundEnabled == false) {
			stopSounds();
		}
	}

	/**
	 * @param volume
	 *            should be from range 0-100.
	 */
	public void setSoundVolume(int volume) {
		// Converts a percentage to the device scale: with maxVolume 15, 50 gives 7.
		this.volume = this.maxVolume * volume / 100;
	}

	/**
	 * Start the playback of a sound contained in the loadedSounds
	 * 
	 * @param id
	 *            id of the sound to play
	 */
	protected void startSound(int id) {
	}

	/**
	 * Stop a sound for resId
	 */
	public final void stopSound(int id) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils
					.log("SDKSound[SDKSoundManager.stopSound] " + "stop sound ID: "
							+ id, 1);
		}
		stopSoundInternal(id);
	}

	/**
	 * Stop a sound for resId
	 */
	protected void stopSoundInternal(int id) {
	}

	/**
	 * Stop playing
	 */
	public void stopSounds() {
		// Only the current sound is stopped; other cached players are left as they are.
		if (currentSoundId != -1)
			stopSound(currentSoundId);
	}

	public void unloadCachedSound(int soundId) {

	}

	/**
	 * Find the index of a loaded sound by its resource id
	 */
	private int indexOfSound(int resId) {
		// Linear search returning the first matching index, or -1.
		int size = loadedSounds.size();
		int index = -1;
		for (int i = 0; i < size; i = i + 1) {
			Object[] snd = (Object[]) loadedSounds.elementAt(i);
			Integer intSnd = (Integer) snd[0];
			if (intSnd.intValue() == resId)
				return i;
		}
		return index;
	}

	public void unloadSound(int soundResId) {
		// Stops the sound before releasing its player; an id that is not loaded causes no removal.
		stopSound(soundResId);
		int index = indexOfSound(soundResId);
		if (index != -1) {
			releasePlayer((Object[]) loadedSounds.elementAt(index));
			loadedSounds.removeElementAt(index);
		}

	}

	public void vibrate(int l) {
	}

	/**
	 * Releases the native player held by a loaded sound entry, if any.
	 */
	private static void releasePlayer(Object[] snd) {
		// Only MediaPlayer instances are released, and a null player fails the instanceof test and
		// is skipped.
		if (snd[1] instanceof MediaPlayer)
			((MediaPlayer) snd[1]).release();
	}

	public static final SDKSoundManager getManager() {
		return instance;
	}
}
