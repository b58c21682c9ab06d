package game;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.CarConstants;
import constants.CinematicsConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.AnimationManager;
import generic.LayoutManager2;
import generic.ResourceManager;
import generic.TextManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class AppEngine
		implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants,
		SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants,
		ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants,
		CinematicsConstants {
	
	// pairs of {layout image ID, load mask}, terminated by -1
	public static final short[] LAYOUT_IMAGE_IDS = { 
		9, 8,
		71, 2,
		72, 2,
		85, 1,
		74, 8,
		87, 38,
		86, 1,
		124, 4,
		143, 4,
		-1, // end
	};
	public static boolean s_rmsNewCareerPage = true; // for new season pop-up
	private static byte[][] s_rmsAccessoryLevel; // 2D
														// {cars}{5
														// accessories
														// per car (speed,
														// acceleration,
														// brake, nitro,
														// tires)} Holds
														// the current
														// base
														// accessory
														// unlocked level
														// for the user
	private static byte s_rmsWelcomeDisplayed; // Holds 1 bit per tier to show
												// whether or not the welcome
												// has been seen
	private static byte s_rmsCareerActiveCar; // Holds the value of the vehicle
												// they currently have chosen
	private static byte[] s_rmsEventAwards; // Holds the number of trophies
												// awarded for each event
	public static boolean s_rmsGameExists;

	private static boolean s_rmsSoundEnabled;		// sound enabled

	private static boolean s_rmsVibrationEnabled;
	private static byte s_rmsTotalUpgradesUnlocked; // Holds the number of new
													// upgrades unlocked since
													// last checked
	private int[] m_carParamSpeed; // Holds the starting level for upgradeable
									// parameter
	private int[] m_carParamSpeedMax;
	private int[] m_carParamAcceleration;
	private int[] m_carParamAccelMax;
	private int[] m_carParamBrake;
	private int[] m_carParamBrakeMax;
	private int[] m_carParamNitros;
	private int[] m_carParamNitrosMax;
	private int[] m_carParamTyres;
	private int[] m_carParamTyresMax;
	public byte[][] m_eventSubEvents; // Holds the list of locations and the
										// events contained within them
	private byte m_numEvents; // global # of events
	public int selectedEvent = 0; // current event
	private byte[] m_carsSelectable; // Holds the list of cars the player has
										// available to pick from

	
	private int m_raceTime; // user's current race time
	private int m_rmsEventsCompleted; // Holds which events have been completed
	private byte m_raceRank; // Holds the ranking the user received
	private boolean m_rmsCareerCompleted; // Holds a flag to indicate whether or
											// not all events have been complete

	// members for the Generic stuff
	public boolean isSFX;						// is sound effect playing? used for prioritisation  
	private boolean isMusicPlaying = false;				// Only the background music requires this, since it is continuous if not stopped explicitly
	
	private TextManager m_textManager; // reference to the asset: text manager
	private SDKSoundManager m_soundManager; // reference to the asset: sound
											// manager
	private int m_musicID;			// Last Music ID set, so we can make sure music is stopped correctly
	
	private int m_rmsGSLangIndex; // current language index.

	/**
	 * Chooses between two sound modes: overlapping sounds gated by the saved sound setting, or
	 * exclusive sounds gated by isSFX.
	 */
	private final boolean isSimultaneousSounds;
	
	private int m_timeSinceLastSoundStart;
	
	private LayoutManager2 m_layoutManager2;
	
	public final void unloadSound(int soundID)
	{
		if(SOUND_DATA_SETS[soundID] != -1) {
		}
	}
	
	public final void playSound(int soundID) {	
		playSound(soundID, false);
	}
	
	public final void playSound(int soundID, boolean forcePlay) {
		// IDs outside the table, or mapped to a negative entry, are ignored.
		if(SOUND_DATA_SETS.length > soundID && SOUND_DATA_SETS[soundID] >= 0)
			if( (!isSimultaneousSounds && isSFX) || (isSimultaneousSounds && s_rmsSoundEnabled)) {
				doGC();
				m_soundManager.setCurrentLoop(1);
				// Playback type is set only in exclusive mode: forcePlay chooses type 0, the type
				// music uses, otherwise type 1.
				if(!isSimultaneousSounds)
					m_soundManager.setPlaybackType(forcePlay ? 0 : 1);
				
				int mappedSoundID = mapSoundID(soundID); 
				
				m_soundManager.playSound(mappedSoundID);
				// Restarts the timer counted from the most recent effect start.
				m_timeSinceLastSoundStart = 0;
			}
	}
	
	public void startMusic(int eventID) {
		// The requested ID is recorded before the early returns, so a later stopMusic stops this
		// ID even when it was not started here.
		m_musicID = eventID;
		// While music is playing, further calls only update m_musicID; stopMusic must run first to
		// switch tracks.
		if(isMusicPlaying)
			return;
							
		// Music may start only when sounds can overlap or no effect is flagged as playing.
		if(! (isSimultaneousSounds || !isSFX) ) // this is the exclusion determination - effects always have priority
			return;

		if(m_musicID != eventID && m_musicID != -1) {
			m_soundManager.stopSound(m_musicID);
		}
		
		// An ID of -1 only resets the loop count to 1; nothing is played and isMusicPlaying stays
		// false.
		if(eventID == -1) {
			m_soundManager.setCurrentLoop(1);
		} else if(SOUND_DATA_SETS.length <= eventID || (SOUND_DATA_SETS[eventID] >= 0 && s_rmsSoundEnabled)) {
			doGC();
			
			// Music uses a loop count of -1 and playback type 0, while effects use a loop count of
			// 1.
			m_soundManager.setCurrentLoop(-1);
			m_soundManager.setPlaybackType(0);

			int mappedSoundID = mapSoundID(eventID);
	
			m_soundManager.playSound(mappedSoundID);			
			isMusicPlaying = true;			
		}
	}
	public int mapSoundID(int sndID) 
	{
		return SOUND_DATA_SETS[sndID];
	}
	
	public final void stopMusic() {
		stopMusic(false);
	}
	
	public final void stopMusic(boolean force)
	{
		// force stops the last recorded ID even when isMusicPlaying is false, for example after
		// startMusic returned early.
		if(!force && !isMusicPlaying)
			return;	
		isMusicPlaying = false;
		
		DEBUG_SOUND("stopMusic()");		
		// The ID is cleared to -1 after stopping, so a repeated call does nothing.
		if(m_musicID != -1)
		{
			m_soundManager.stopSound(m_musicID);
			m_musicID = -1;
			
			doGC();
		}
	}
	
	private void DEBUG_SOUND(String msg)
	{
	}

	private void loadImages(long mask) {
		ResourceManager resourceManager = getResourceManager();
		// IMAGE_IDS holds {image ID, load mask} pairs ended by -1 in an ID slot; i << 1 is the ID
		// index of pair i and the next entry is its mask.
		for (int i = 0; IMAGE_IDS[i << 1] != -1; i++) {
			if ((IMAGE_IDS[(i << 1) + 1] & mask) != 0) {
				int imageId = (int) IMAGE_IDS[i << 1];
				boolean loaded = AnimationManager.loadImage(resourceManager, imageId);
				// Retries with a 16 ms pause and a garbage collection between attempts and never
				// gives up, so an image that can never load blocks this call forever.
				while(!loaded)
				{
					// try to free some GC memory..
					try
					{
						Thread.sleep(0x10);
						System.gc();
					} catch(InterruptedException e) {}
					loaded = AnimationManager.loadImage(resourceManager, imageId);
				}				
			}
		}
	}

	public void unloadImages(long mask, int fromBank) {
		int count = 0;
		for (int i = 0; IMAGE_IDS[i << 1] != -1; i++) {
			if ((IMAGE_IDS[(i << 1) + 1] & mask) != 0) {
				count += AnimationManager.unloadImage((int) IMAGE_IDS[i << 1], fromBank) ? 1 : 0;
			}
		}
	}
	
	public void loadLayoutImages(int mask) {
		doGC();
		// A mask selects every pair whose load mask shares a bit with it; for example mask 2 loads
		// images 71, 72 and 87, since 87's mask 38 includes the bit 2.
		for (int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {			
			if ((LAYOUT_IMAGE_IDS[i + 1] & mask) != 0) {
				// Collects garbage before each image so every load starts with as much free heap
				// as possible.
				doGC();
				m_layoutManager2.loadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
	}

	public void unloadLayoutImages(int mask)
	{
		for (int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {			
			if ((LAYOUT_IMAGE_IDS[i + 1] & mask) != 0) {
				m_layoutManager2.unloadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
		// Collection runs once after all unloads, when the released images can be reclaimed.
		doGC();
	}

	/* Utility functions */
	public static final void fillArray(boolean[] array, boolean value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}

	public static final void fillArray(char[] array, char value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}

	public static final void fillArray(byte[] array, int value) {	
		for (int i = 0; i < array.length; i++) {
			// Values beyond byte range wrap; for example 300 is stored as 44.
			array[i] = (byte) value;
		}
	}

	public static final void fillArray(short[] array, int value) {	
		for (int i = 0; i < array.length; i++) {
			// Values beyond short range wrap; for example 70000 is stored as 4464.
			array[i] = (short) value;
		}
	}

	public static int sumArray(int[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++) {
			// The sum is not checked for overflow and wraps past Integer.MAX_VALUE.
			sum += array[i];
		}
		return sum;
	}
	
	public static final void fillArray(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}

	public static final void fillArray(int[][] array, int value) {		
		for (int i = 0; i < array.length; i++) {
			fillArray(array[i], value);
		}
	}

	public static final void fillArray(short[][] array, int value) {		
		for (int i = 0; i < array.length; i++) {
			fillArray(array[i], value);
		}
	}


	/**
	 * Returns the index of the first element that holds the given number. 
	 * @param num
	 * @param array
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, int[] array) {
		return indexOf(num, array, 0);
	}
	
	/**
	 * Returns the index of the first element that holds the given number. 
	 * @param num
	 * @param array
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, short[] array) {
		return indexOf(num, array, 0);
	}	
	
	/**
	 * Returns the index of the first element that holds the given number. 
	 * @param num
	 * @param array
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, byte[] array) {
		return indexOf(num, array, 0);
	}
	
	/**
	 * Returns the index of the first element that holds the given number. 
	 * @param num
	 * @param array
	 * @param start the index to begin searching.
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, int[] array, int start) {
		// A start at or past the end returns -1; a negative start throws
		// ArrayIndexOutOfBoundsException.
		for (int i = start; i < array.length; i++) {
			if (array[i] == num) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the index of the first element that holds the given number. 
	 * @param num
	 * @param array
	 * @param start the index to begin searching.
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, short[] array, int start) {
		for (int i = start; i < array.length; i++) {
			if (array[i] == num) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the index of the first element that holds the given number.
	 * @param num
	 * @param array
	 * @param start the index to begin searching.
	 * @return the index of the first element that holds the given number, or -1 if none.
	 */
	public static final int indexOf(int num, byte[] array, int start) {
		for (int i = start; i < array.length; i++) {
			if (array[i] == num) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the number of instances of the given number in the array.
	 * @param num
	 * @param array
	 * @return the number of instances of the given number in the array.
	 */
	public static final int countOf(int num, int[] array) {
		int c = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == num) {
				c++;
			}
		}
		return c;
	}

	/**
	 * Returns the number of instances of the given number in the array.
	 * @param num
	 * @param array
	 * @return the number of instances of the given number in the array.
	 */
	public static final int countOf(int num, short[] array) {
		int c = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == num) {
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Returns the number of instances of the given number in the array.
	 * @param num
	 * @param array
	 * @return the number of instances of the given number in the array.
	 */
	public static final int countOf(int num, byte[] array) {
		int c = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == num) {
				c++;
			}
		}
		return c;
	}
	
	public static final int[] copyArray(int[] source) {
		// A null source gives null; otherwise a new array of the same length holding the same
		// elements.
		if (source == null) {
			return null;
		}
		
		int[] newArray = new int[source.length];
		System.arraycopy(source, 0, newArray, 0, source.length);
		return newArray;
	}
	
	/**
	 * _FORCES_ reset of RMS App Settings.
	 * These should only apply to single platform settings such as sound, vibration and language.
	 */
	private void resetRMSAppSettings() {
		s_rmsSoundEnabled = false;		// Disable sound by default								
		s_rmsVibrationEnabled = true; 	// Enable vibration by default
		m_rmsGSLangIndex = -1;			// Force a look for the matching device language
	}

	/**
	 * _FORCES_ reset of RMS Game Settings.
	 */
	public void resetRMSGameData() {
		// Accessory levels are reset from the m_carParam base arrays, so those must already be
		// filled for every car.
		final int NUM_CARS = getNumCars();
				
		s_rmsGameExists = false;
		s_rmsNewCareerPage = true;
		s_rmsWelcomeDisplayed = 0;
		s_rmsCareerActiveCar = 0; // Holds the value of the vehicle they
										// currently have chosen

		m_rmsEventsCompleted = 0;
		if (s_rmsEventAwards == null) {
			// Allocated only on the first reset and sized by getEventCount; loading and saving
			// index it up to m_numEvents, which must not exceed that size.
			s_rmsEventAwards = new byte[getEventCount()]; // Holds the number
															// of trophies
															// awarded for each
															// event
		}
		fillArray(s_rmsEventAwards, 0);

		if (s_rmsAccessoryLevel == null) {
			s_rmsAccessoryLevel = new byte[NUM_CARS][5]; // 2D
															// {cars}{5
															// accessories
															// per car
															// (speed,
															// acceleration,
															// brake,
															// nitro, tyres)}
															// Holds the
															// current
															// base
															// accessory
															// unlocked
															// level for the
															// user
		}

		s_rmsTotalUpgradesUnlocked = 0; // Holds the number of new upgrades
										// unlocked since last checked
		int index;
		for (int cari = 0; cari < NUM_CARS; cari++) {
			index = 0;
			// Slot order 0 to 4 must match the accessory numbers used by getCarAccessoryLevelBase
			// and getCarAccessoryMaxLevel.
			s_rmsAccessoryLevel[cari][index++] = (byte)m_carParamSpeed[cari];
			s_rmsAccessoryLevel[cari][index++] = (byte)m_carParamAcceleration[cari];
			s_rmsAccessoryLevel[cari][index++] = (byte)m_carParamBrake[cari];
			s_rmsAccessoryLevel[cari][index++] = (byte)m_carParamNitros[cari];
			s_rmsAccessoryLevel[cari][index++] = (byte)m_carParamTyres[cari];
		}
		m_rmsCareerCompleted = false;
		
		// Unlock notifications
		initUnlockNotification();

		selectedEvent = 0;
	}
	
	private void loadRMSAppSettings() {
		DEBUG_RMS("loadGameData");

		final int APP_COOKIE = 0xad;
		
		ByteArrayInputStream byteArrayIn = null;
		DataInputStream in = null;
		int cookie = 0;

		try {
			byte[] byteData = SDKUtils.loadRecord(0);
			byteArrayIn = new ByteArrayInputStream(byteData);
			in = new DataInputStream(byteArrayIn);
			
			cookie = in.readInt(); 
			
			if (cookie == APP_COOKIE) {
				s_rmsSoundEnabled = in.readBoolean();	
				// The stored sound flag is still read to keep the stream aligned, but the value is
				// discarded, so sound always starts disabled after loading.
				s_rmsSoundEnabled = false;	// Force sound disable
				s_rmsVibrationEnabled = in.readBoolean();
				m_rmsGSLangIndex = in.readByte();
				
			} else {
				resetRMSAppSettings();
				saveRMSAppSettings();
			}
			
		} catch (Exception e) {
			DEBUG_RMS("game settings recordstore not found");
			resetRMSAppSettings();
		}

		try {
			// When loadRecord failed, in is still null, so this close throws and the app settings
			// are reset a second time.
			in.close();
		} catch (Exception e) {
			resetRMSAppSettings();
			DEBUG_RMS("game settings recordstore not found");
		}
		// close good or open.
		try {
			in.close();
			byteArrayIn.close();
		} catch (Exception e) {
		}
	}

	public void loadRMSGameData() {
		DEBUG_RMS("loadGameData");

		final int APP_COOKIE = 0xad;
		
		ByteArrayInputStream byteArrayIn = null;
		DataInputStream in = null;
		int cookie = 0;

		try {
			byte[] byteData = SDKUtils.loadRecord(1);
			byteArrayIn = new ByteArrayInputStream(byteData);
			in = new DataInputStream(byteArrayIn);
			
			cookie = in.readInt(); 
			byte numEvents = in.readByte();
			
			// Saved data is used only if the format cookie matches and the stored event count
			// equals the current one; otherwise defaults are written back over the record.
			if (cookie == APP_COOKIE && numEvents == m_numEvents) {
				// Fields are read in exactly the order saveRMSGameData writes them, so adding,
				// removing or reordering a field must be done in both places, together with a new
				// cookie value.
				s_rmsNewCareerPage = in.readBoolean();							
				s_rmsGameExists = in.readBoolean();									
				s_rmsWelcomeDisplayed = in.readByte();									
				s_rmsCareerActiveCar = in.readByte();
				final int NUM_CARS = getNumCars();
				for (int i = 0; i < NUM_CARS; i++) {
					for (int j = 0; j < 5; j++) {
						// Reads into the existing arrays, so they must already be allocated; a
						// null array throws, and the catch below then resets and resaves all game
						// data.
						s_rmsAccessoryLevel[i][j] = in.readByte();
					}
				}
				s_rmsTotalUpgradesUnlocked = in.readByte();
				m_rmsEventsCompleted = in.readInt();
				for (int i = 0; i < m_numEvents; i++) {
					s_rmsEventAwards[i] = in.readByte();
				}
				m_rmsCareerCompleted = in.readBoolean();
				
				//	Check for new unlocks !!
				initUnlockNotification();
			} else {
				resetRMSGameData();
				saveRMSGameData();
			}
			
		} catch (Exception e) {
			// Any failure, including a missing record or one shorter than expected, resets career
			// progress to defaults and saves them.
			DEBUG_RMS("game settings recordstore not found");
			resetRMSGameData();
			saveRMSGameData();
		}

		// close good or open.
		try {
			in.close();
			byteArrayIn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Saves non game-play-levelling essential data. ie. sound/vibration/language.
	 * 
	 * @return true/false if saved ok
	 */
	public boolean saveRMSAppSettings() {
		DEBUG_RMS("saveGameData");
		boolean error = false;
		
		final int APP_COOKIE = 0xad;
					
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteArrayOut);
		
		try {
			out.writeInt(APP_COOKIE);
			out.writeBoolean(s_rmsSoundEnabled);
			out.writeBoolean(s_rmsVibrationEnabled);
			// Language is written as one byte; the index -1 is stored as 0xFF and reads back as -1
			// through readByte.
			out.writeByte(m_rmsGSLangIndex);
						
			byte[] byteData = byteArrayOut.toByteArray(); 
			// Record 0 holds the app settings and record 1 the game data.
			SDKUtils.saveRecord(0, byteData);
		} catch (Exception e) {
			error = true;
		}

		// close good or open.
		try {
			out.close();
			byteArrayOut.close();
		} catch (Exception e) {
			error = true;
		}

		return !error;
	}
		
	/**
	 * This will strictly only save the essential *gameplay* stats.
	 * 
	 * @return true/false if saved ok
	 */
	public boolean saveRMSGameData() {
		DEBUG_RMS("saveGameData");
		boolean error = false;
		
		final int APP_COOKIE = 0xad;
		
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteArrayOut);

		try {
			final int NUM_CARS = getNumCars();
			out.writeInt(APP_COOKIE); 				// So we know the data structure has changed, and if it is valid
			// The event count is stored so loadRMSGameData can reject a record made with a
			// different event list; it is written as one byte.
			out.writeByte(m_numEvents);				
		
			out.writeBoolean(s_rmsNewCareerPage);
																		
			out.writeBoolean(s_rmsGameExists);
			out.writeByte(s_rmsWelcomeDisplayed);									// Holds 1 bit per tier to show whether or not the welcome has been seen							
			out.writeByte(s_rmsCareerActiveCar);								// Holds the value of the vehicle they currently have chosen
			
			for (int i = 0; i < NUM_CARS; i++) {
				for (int j = 0; j < 5; j++) {
					out.writeByte(s_rmsAccessoryLevel[i][j]);					// Holds the current base accessory unlocked level for the user
				}
			}
			
			out.writeByte(s_rmsTotalUpgradesUnlocked);									// Holds the number of new upgrades unlocked since last checked					
			out.writeInt(m_rmsEventsCompleted);
			
			for (int i = 0; i < m_numEvents; i++) {
				out.writeByte(s_rmsEventAwards[i]);							// Holds the number of trophies awarded for each event				
			}
			
			out.writeBoolean(m_rmsCareerCompleted);	 		// Holds a flag to indicate whether or not all events have been complete
													
			byte[] byteData = byteArrayOut.toByteArray(); 
			SDKUtils.saveRecord(1, byteData);
		} catch (Exception e) {
			error = true;
		}

		// close good or open.
		try {
			out.close();
			byteArrayOut.close();
		} catch (Exception e) {
			error = true;
		}

		return !error;
	}

	
	// RMS Getters

	public int rmsGetLanguage() {

			return m_rmsGSLangIndex;

	}	
	
	public boolean rmsGetNewCareerPage() {
		return s_rmsNewCareerPage;
	}
	
	public void rmsSetNewCareerPage(boolean bool) {
		s_rmsNewCareerPage = bool;
		saveRMSGameData();
	}
	
	public void rmsSetLanguage(int language) {
		m_rmsGSLangIndex = language;
		saveRMSGameData();
	}

	public int getRMSOptionString(int option) {
		// Options 11 and 12 map to string 10 when their setting is on and string 9 when off; any
		// other option gives -1.
		return option == 11 ? m_soundManager.isSoundEnabled() ? 10 : 9 : (option == 12 ? s_rmsVibrationEnabled ? 10 : 9 : -1);
	}

	/**
	 * Returns the number of pixels required to display the given option.
	 * 
	 * @param option
	 */
	public int getRMSOptionMaxStringLength(int option, int fontID) {
		int length;
		switch (option) {
			case 11:
			case 12:
					// Uses the wider of the two strings so the space fits either state.
					int length1 = m_textManager.getStringWidth(10, fontID);
					int length2 = m_textManager.getStringWidth(9, fontID);
					length = length1 > length2 ? length1 : length2;
				break;
				default:
					length = 0;
					break;
			}
		
		return length;
	}

	public byte getCarAccessoryLevelBase(int carID, int accessory) {
		switch(accessory) {
			case 0:
				return (byte)m_carParamSpeed[carID];
			case 1:
				return (byte)m_carParamAcceleration[carID];
			case 2:
				return (byte)m_carParamBrake[carID];
			case 3:
				return (byte)m_carParamNitros[carID];
			case 4:
				return (byte)m_carParamTyres[carID];
		}
		// Any accessory number outside 0 to 4 returns 5.
		return (byte)5;
	}
	/**
	 * Get a cars current level of the given accessory.
	 * 
	 * @param carID
	 * @param accessory
	 */
	public byte getCarAccessoryLevel(int carID, int accessory) {
		return s_rmsAccessoryLevel[carID][accessory];
	}
	
	/**
	 * Get a cars current ceiling of upgrade for the given accessory.
	 * 
	 * @param carID
	 * @param accessory
	 */
	public byte getCarAccessoryMaxLevel(int carID, int accessory) {
		switch(accessory) {
			case 0:
				return (byte)m_carParamSpeedMax[carID];
			case 1:
				return (byte)m_carParamAccelMax[carID];
			case 2:
				return (byte)m_carParamBrakeMax[carID];
			case 3:
				return (byte)m_carParamNitrosMax[carID];
			case 4:
				return (byte)m_carParamTyresMax[carID];
		}
		// Any accessory number outside 0 to 4 returns 5.
		return (byte)5;
	}
	
	/**
	 * Upgrades the carID and accessoryGroup given the carID and accessoryGroup
	 * also saving it to be persistent
	 * @param carID
	 * @param accessoryGroup
	 */
	public void upgradeCareerAccessory(int carID, int accessoryGroup) {
		byte level = (byte)(getCarAccessoryLevel(carID, accessoryGroup) + 1);
		// At the maximum the level stays as it is, but the game data is still saved.
		if(level <= getCarAccessoryMaxLevel(carID, accessoryGroup)) {
			s_rmsAccessoryLevel[carID][accessoryGroup] = level;
		}
		saveRMSGameData();
	}
	/**
	 * Returns whether or not the game exists
	 */
	public boolean rmsGameExists() {
		return s_rmsGameExists;
	}

	/**
	 * Set whether or not the game exists and save the game data.
	 * @param b_gameExists
	 */
	public void rmsSetGameExists(boolean b_gameExists) {
		s_rmsGameExists = b_gameExists;
		saveRMSGameData();
	}

	/**
	 * returns the value of the array for that tierID marked as welcome 
	 * displayed
	 * @param tierID
	 */
	public boolean rmsGetTierWelcomeDisplayed(int tierID) {
		// One bit per tier in a byte, so only tiers 0 to 7 are tracked; for example tier 2 tests
		// the bit value 4.
		return ((s_rmsWelcomeDisplayed & (1 << tierID)) != 0);
	}

	public void rmsSetTierWelcomeDisplayed(int tierID) {
		// Setting tier 8 or higher has no effect because the cast to byte drops those bits.
		s_rmsWelcomeDisplayed = (byte) (s_rmsWelcomeDisplayed | (1 << tierID));
		saveRMSGameData();
	}

	/**
	 * Get the current activeCar value
	 */
	public byte rmsGetCareerActiveCar() {
		return s_rmsCareerActiveCar;
	}

	/**
	 * Set the current activeCar value
	 * 
	 * @param carID
	 */
	public void rmsSetCareerActiveCar(byte carID) {
		// Not saved here; the choice persists only with the next saveRMSGameData call.
		s_rmsCareerActiveCar = carID;
	}

	

	// Total number of stars awarded over all events
	public int getNumStarsTill() {
		int numStars = 0;
		for (int i = 0; i < getEventCount(); i++) {
			numStars += rmsGetEventAwards(i);
		}
		return numStars;
	}

	public int getNumStarsPerLocation(int locationID) {
		// Starts from the award stored under the location's own ID, then adds each sub-event
		// listed for it.
		int totalNumStars = rmsGetEventAwards(locationID);
		for (int i = 0; i < m_eventSubEvents[locationID].length; i++) {
			totalNumStars += rmsGetEventAwards(m_eventSubEvents[locationID][i]);
		}
		return totalNumStars;
	}

	/**
	 * Set the trophy count for which event, only if it is higher than the
	 * previous trophy count.
	 * @param eventID
	 * @param awards
	 */
	public void rmsSetEventAwards(int eventID, byte awards) {
		// Keeps only the best result, so a lower award never replaces a higher one; the save runs
		// either way.
		if (s_rmsEventAwards[eventID] < awards) {
			s_rmsEventAwards[eventID] = awards;
		}
		saveRMSGameData();
	}

	/**
	 * Get the number of trophies awarded for this event
	 * @param eventID
	 */
	public byte rmsGetEventAwards(int eventID) {
		return s_rmsEventAwards[eventID];
	}

	/**
	 * Get the number of stars for this event
	 * @param event
	 */
	public int rmsGetEventStarCount(int event) {
		return rmsGetEventAwards(event);
	}
	
	/**
	 * Get the number of stars for the whole game
	 */
	public int rmsGetStarCount() {
		int starCount = 0;
		// A byte counter suffices because m_numEvents is itself a byte.
		for (byte event = 0; event < m_numEvents; event++) {
			starCount += rmsGetEventStarCount(event);
		}
		return starCount;
	}


	public void setRaceTime(int time) {
		m_raceTime = time;
	}

	public void setRaceRank(byte rank) {
		m_raceRank = rank;
	}
	
	public byte[] getSelectableCars() {
		return m_carsSelectable;
	}
	
	public void setSelectableCars(byte[] cars) {
		m_carsSelectable = cars;
	}
	
}
