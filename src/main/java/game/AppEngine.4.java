package game;
import com.ea.sdk.SDKGraphics;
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

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.TextManager;
import java.util.Random;

public final class AppEngine implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants,GlobalConstants,CarConstants,ObjectConstants,TrackConstants,TrackSectionConstants,SplineConstants,EventConstants,CinematicsConstants {
	private static int s_nextScene;
	private static int s_nextSceneState;
	private static boolean s_rmsSoundEnabled;
	private static boolean s_rmsVibrationEnabled;


	public int selectedEvent=0;
//Dialogue slots
	private static int[] m_currentDialogueString = new int[3];
	private static int[] m_currentDialogueFaceID = new int[3];
	private static int[] m_currentDialogueSide = new int[3];
	private static int[] m_currentDialogueState = new int[3];
	private static int[] m_currentDialogueInputType = new int[3];
	private static int[] m_currentDialogueTime = new int[3];
	private static int[] m_currentDialogueKey = new int[3];
	private static int[] m_currentDialogueOffsetX = new int[3];
	private static AnimPlayer[] m_currentDialogueAnim = new AnimPlayer[3];

	private static boolean m_dialogueWait = false;
	private static int m_currentSlot = 0;



	final int DIALOGUE_RECT_HEIGHT; //box height
	final int DIALOGUE_BOX_WIDTH;
	final int DIALOGUE_BOX_MOVE_X;// speed
	final int DIALOGUE_TEXT_MOVE_X;
	final int DIALOGUE_BOX_PIVOT_RIGHT;
	final int[] DIALOGUE_BOX_OFFSET_Y;
	final int DIALOGUE_TEXT_WIDTH;
	int MAX_VISIBLE_LINE_DIALOUGE;

	public static int isDialogueBoxCompleted = 0;;
	public static boolean isDialogueBox = false;

public boolean isSFX;
private int soundState;
private static int soundVolume = -1;
private boolean isMusicPlaying;
public byte m_currentRaceEventIndex;
private boolean m_runGarbageCollect;
private TextManager m_textManager;
private SDKSoundManager m_soundManager;
private Scene m_currentScene;
private boolean m_renderBloomNextFrame;
private int m_musicID;
private final boolean isSimultaneousSounds;
private Random m_randomInstance;
private LayoutManager2 m_layoutManager2;
private FlowManager m_flowManager;
int start;
/**
 * Advances all three dialogue slots by dt. Each slot runs its own state machine. The countdown
 * below runs in every state, so a slot's timer starts from whatever value was set before it
 * entered state 4.
 */
private void updateDialogues(int dt) {
	// skipping a game cinematic runs the dialogues four times as fast

		if (m_currentScene.isItSceneGameCinematic() && SceneGame.m_skipCutScene) dt = dt << 2;


		for (int i = 0; i < 3; i++) {
			m_currentDialogueTime[i] -= dt;
			switch (m_currentDialogueState[i]) {
				case 1:
					switchDialogueState(i, 2);
					break;
				case 2:
					// This counter goes up once per frame while the box slides in and down once
					// per frame while it slides out. It is forced back to 0 when the slide-out
					// ends.
					if(!isDialogueBox){
						isDialogueBoxCompleted++;
					}

					// The offset starts at DIALOGUE_BOX_WIDTH and counts down. The box is fully in
					// once the offset goes below zero, not when it reaches zero.
					m_currentDialogueOffsetX[i] -= DIALOGUE_BOX_MOVE_X;
					if (m_currentDialogueOffsetX[i] < 0) {
						switchDialogueState(i, 3);
					}
					break;
				case 3:
					m_currentDialogueOffsetX[i] -= DIALOGUE_TEXT_MOVE_X;
					if (m_currentDialogueOffsetX[i] < 0)
						switchDialogueState(i, 4);
					break;
				case 4:
					if (m_currentDialogueInputType[i] == 0) {
						// Only the slot in m_currentSlot reacts to the key. Several slots can be
						// on screen, but only one takes input.
						if (m_currentSlot == i && isNewKeyPressed(m_currentDialogueKey[i])) {
							isDialogueBox = true;
							switchDialogueState(i, 5);
						}
					} else if (m_currentDialogueInputType[i] == 1) {
						if (m_currentDialogueTime[i] < 0) {
							isDialogueBox = true;
							switchDialogueState(i, 5);
						}
					} else {
						// Any other input type only releases m_dialogueWait and leaves the slot in
						// state 4. The slot then stays visible until something else changes its
						// state.
						if (m_currentSlot == i && isNewKeyPressed(m_currentDialogueKey[i]))
							m_dialogueWait = false;
					}
					break;
				case 5:
					m_currentDialogueOffsetX[i] += DIALOGUE_BOX_MOVE_X;
					isDialogueBoxCompleted--;
					if (m_currentDialogueOffsetX[i] > DIALOGUE_BOX_WIDTH) {
						isDialogueBox = false;
						isDialogueBoxCompleted = 0;
						switchDialogueState(i, 0);
					}
					break;
				case 6: {
					if (m_currentDialogueInputType[i] == 0) {
						if (isNewKeyPressed(m_currentDialogueKey[i])) {
							// This only moves to the next page. The step from state 6 to 5 happens
							// in renderDialogues, once start passes the wrapped line count.
							start += MAX_VISIBLE_LINE_DIALOUGE;
						}
					} else {
						if (m_currentDialogueTime[i] < 0) {
							start += MAX_VISIBLE_LINE_DIALOUGE;
						}
					}
					break;
				}
			}
		}
}
/**
 * Sets up a slot for its new state and then stores the state. Offsets here are the distances still
 * left to slide.
 */
public void switchDialogueState(int slot, int state) {
	switch (state) {
		case 0:
			m_dialogueWait = false;
			break;
		case 2:
			m_currentDialogueOffsetX[slot] = DIALOGUE_BOX_WIDTH;
			// m_currentDialogueAnim[slot] must already hold a player before state 2 is entered.
			m_currentDialogueAnim[slot].startAnim(getDialogueFaceAnim(slot), 4);
			break;
		case 3:
			m_currentDialogueOffsetX[slot] = DIALOGUE_BOX_WIDTH;
			break;
		case 4:
			m_currentDialogueOffsetX[slot] = 0;
			break;
		case 6:
			m_currentDialogueOffsetX[slot] = 0;
			break;
		case 5:
			m_currentDialogueOffsetX[slot] = 0;
			break;
	}
	m_currentDialogueState[slot] = state;

}


/**
 * Any face ID outside 1..12 falls back to the same animation as face 1.
 */
public int getDialogueFaceAnim(int slot) {

	int anim=0;
	switch(m_currentDialogueFaceID[slot])
	{
		case 1:
			anim=472;
			break;
		case 2:
			anim=473;
			break;
		case 3:
			anim=478;
			break;
		case 4:
			anim=479;
			break;
		case 5:
			anim=470;
			break;
		case 6:
			anim=471;
			break;
		case 7:
			anim=480;
			break;
		case 8:
			anim=481;
			break;
		case 9:
		    anim=474;
		    break;
		case 10:
		    anim=475;
		    break;
		case 11:
		    anim=476;
		    break;
		case 12:
		    anim=477;
		    break;
		default:
			anim=472;
	}
	return anim;
}
public boolean isDialogueOver(int slot) {
	return m_currentDialogueState[slot] == 0;

}

/**
 * Rendering also drives state changes: 4 to 6 when the text needs more than one page, and 6 to 5
 * when the pages run out. These changes take effect one frame after the text was measured.
 */
public void renderDialogues(SDKGraphics g) {
	int faceX = 0;
	for (int i = 0; i < 3; i++) {
		boolean showFace = true;
		int rectPivotX;
		int boxX;
		int textX;
		switch (m_currentDialogueState[i]) {
			case 0:
				showFace = false;
				break;
			case 1:
				showFace = false;
				break;
			case 2:
			case 5:
				// box sliding in or out
				if (m_currentDialogueSide[i] == 0) {
					rectPivotX = 1;
					boxX = 0 - m_currentDialogueOffsetX[i];
					faceX = 0 - m_currentDialogueOffsetX[i];
				} else {
					rectPivotX = getScreenWidth();
					boxX = DIALOGUE_BOX_PIVOT_RIGHT + m_currentDialogueOffsetX[i];
					faceX = DIALOGUE_BOX_PIVOT_RIGHT - 74 + m_currentDialogueOffsetX[i];
				}
				g.setColor(0);
				// The left side subtracts 1 and the right side subtracts the screen width. So a
				// right-side box extends leftward from its pivot, and a left-side box starts one
				// pixel off screen.
				g.fillRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				g.setColor(14579720);
				g.drawRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				break;
			case 3: {
				// text sliding in
				if (m_currentDialogueSide[i] == 0) {
					rectPivotX = 1;
					boxX = 0;
					faceX = 0;
					textX = m_currentDialogueOffsetX[i] + 81;
				} else {
					rectPivotX = getScreenWidth();
					boxX = DIALOGUE_BOX_PIVOT_RIGHT;
					faceX = DIALOGUE_BOX_PIVOT_RIGHT - 74;
					textX = -m_currentDialogueOffsetX[i];
				}
				g.setColor(0);
				g.fillRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				g.setColor(14579720);
				g.drawRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				int lineCount = m_textManager.wrapString(SDKUtils.getString(m_currentDialogueString[i], null), 2, DIALOGUE_TEXT_WIDTH);
				if (lineCount > MAX_VISIBLE_LINE_DIALOUGE) {
					m_textManager.drawPartWrappedString(2, textX, DIALOGUE_BOX_OFFSET_Y[i] + 4, 20, 0, MAX_VISIBLE_LINE_DIALOUGE);
				} else {
					m_layoutManager2.drawWrappedString(g, SDKUtils.getString(m_currentDialogueString[i], null), 20, 2, 0,
							textX, DIALOGUE_BOX_OFFSET_Y[i] + 4, textX + DIALOGUE_TEXT_WIDTH, DIALOGUE_BOX_OFFSET_Y[i] + 4);
				}
				break;
			}
			case 4: {
				if (m_currentDialogueSide[i] == 0) {
					rectPivotX = 1;
					boxX = 0;
					faceX = 0;
					textX = 106;
				} else {
					rectPivotX = getScreenWidth();
					boxX = DIALOGUE_BOX_PIVOT_RIGHT;
					faceX = DIALOGUE_BOX_PIVOT_RIGHT - 74;
					textX = 5;
				}
				g.setColor(0);
				g.fillRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				g.setColor(14579720);
				g.drawRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				int lineCount = m_textManager.wrapString(SDKUtils.getString(m_currentDialogueString[i], null), 2, DIALOGUE_TEXT_WIDTH);
				if (lineCount > MAX_VISIBLE_LINE_DIALOUGE && m_currentDialogueInputType[i] != 2) {
					// too long for one page: show it page by page
					start = 0;
					switchDialogueState(i, 6);
				} else {
					m_layoutManager2.drawWrappedString(g, SDKUtils.getString(m_currentDialogueString[i], null), 20, 2, 0,
							textX, DIALOGUE_BOX_OFFSET_Y[i] + 4, textX + DIALOGUE_TEXT_WIDTH, DIALOGUE_BOX_OFFSET_Y[i] + 4 + 30);
				}
				break;
			}
			case 6: {
				if (m_currentDialogueSide[i] == 0) {
					rectPivotX = 1;
					boxX = 0;
					faceX = 0;
					textX = 81;
				} else {
					rectPivotX = getScreenWidth();
					boxX = DIALOGUE_BOX_PIVOT_RIGHT;
					faceX = DIALOGUE_BOX_PIVOT_RIGHT - 74;
					textX = 5;
				}
				g.setColor(0);
				g.fillRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				g.setColor(14579720);
				g.drawRect(boxX - rectPivotX, DIALOGUE_BOX_OFFSET_Y[i], getScreenWidth(), DIALOGUE_RECT_HEIGHT);
				int lineCount = m_textManager.wrapString(SDKUtils.getString(m_currentDialogueString[i], null), 2, DIALOGUE_TEXT_WIDTH);
				// This is the page from line start, at most MAX_VISIBLE_LINE_DIALOUGE lines. With
				// 7 lines and 3 per page, start goes 0, 3, 6, then 9 ends the dialogue.
				if (start < lineCount) {
					m_textManager.drawPartWrappedString(2, textX, DIALOGUE_BOX_OFFSET_Y[i] + 4, 20, start, MAX_VISIBLE_LINE_DIALOUGE);
				} else {
					switchDialogueState(i, 5);
				}
				break;
			}
			default:
				break;
		}
		if (showFace && m_currentDialogueAnim[i].isAnimating()) {
			if (m_currentDialogueSide[i] != 0) {
				faceX -= 15;
			}
			m_currentDialogueAnim[i].drawAnim(g, faceX, DIALOGUE_BOX_OFFSET_Y[i] + 0);
			int charName = getCharacterNameId(m_currentDialogueFaceID[i]);
			// The name is centred under the face, half a frame width in and 65 pixels below the
			// top of the box.
			m_textManager.drawString(charName, 2,
					faceX + AnimationManager.getAnimFrameWidth(getDialogueFaceAnim(i), 0) / 2,
					DIALOGUE_BOX_OFFSET_Y[i] + 65, 1);
		}
	}
	// The key hint layout sits in the bottom 25 pixels whenever the current slot is waiting for a
	// key press.
	if (isMessageAccetKey()) {
		m_layoutManager2.drawLayout(g, 11, 0, getScreenHeight() - 25, getScreenWidth(), getScreenHeight(), 0, false);
	}
}

public static boolean isMessageAccetKey() {

	if(m_currentDialogueState[m_currentSlot] != 0
&&m_currentDialogueInputType[m_currentSlot]==0)
		return true;
	return false;
}

/**
 * Draws a thin triangle with its apex at (posX2, posY2) and a base 2*size wide, perpendicular to
 * the line at (posX1, posY1). dx and dy must stay below 32768 in magnitude, or the shift by 16
 * overflows.
 */
public static void drawTachoTriangle (SDKGraphics g, int posX1, int posY1, int posX2, int posY2 )
{
    int facL;

    int dx = posX1 - posX2;
    int dy = posY1 - posY2;


    facL = (MathExt.sqrtF( dx*dx+dy*dy))>>8;
    // This guards the divisions when the points coincide or their distance rounds down to zero.
    if(facL !=0)
    {

    int dy1 = (dx<<16)/ facL;
    int dy2 = (dy<<16)/facL;
    int dy3 = (dy2 * -1);
    int size = 3;
    int px1 = ((dy3 * -size) >> 16)+posX1;
    int px2 = ((dy3 * size) >> 16)+posX1;
    int py1 = ((dy1 * -size) >> 16)+posY1;
    int py2 = ((dy1 * size) >> 16)+posY1;
    g.fillTriangle(px1,py1,px2,py2 ,posX2  , posY2);
    }
}
public void renderBloomNextFrame()
{
    m_renderBloomNextFrame = true;
}

/**
 * The yield and the 15 ms sleep give the collector time to run. An interrupt during the sleep is
 * ignored.
 */
public static final void doGC() {
	System.gc();
	Thread.yield();
	try {
		Thread.sleep(15);
	} catch (InterruptedException e) {}
}

public void requestGC(boolean immediate) {
	if (immediate) {
		doGC();
		// An immediate run also cancels any deferred request.
		m_runGarbageCollect = false;
	} else {
		m_runGarbageCollect = true;
	}
}
public Scene getScene()
{
    return m_currentScene;
}
public SceneGame getSceneGame() {
	return m_currentScene instanceof SceneGame ? (SceneGame) m_currentScene
			: null;
}
public SceneMenu getSceneMenu() {
	return m_currentScene instanceof SceneMenu ? (SceneMenu) m_currentScene
			: null;
}

/**
 * This only records the request. performChangeScene does the actual switch later.
 */
public void changeScene(int sceneID, int state) {
	s_nextScene = sceneID;
	s_nextSceneState = state;
}

/**
 * The old scene is ended and every reference to it is dropped before the forced GC, so its memory
 * can be reclaimed before the new scene allocates. sceneID must be 0 or 1, or m_currentScene is
 * still null when start is called.
 */
private void performChangeScene(int sceneID, int state) {
	if (m_currentScene != null) {
		unloadLayoutImages(14);
		m_currentScene.end();
		m_currentScene = null;
		m_layoutManager2.setScene(null);
		m_flowManager.clearScene();
	}

	requestGC(true);

	switch (sceneID) {
		case 0:
		    // The byte cast keeps only the low 8 bits of selectedEvent.
		    m_currentRaceEventIndex = (byte) selectedEvent;
			m_currentScene = new SceneMenu(this, m_textManager, m_flowManager, m_layoutManager2);
			m_flowManager.setCompositingEnabled(true);
			break;

		case 1:
			m_currentScene = new SceneGame(this, m_textManager, m_flowManager, m_layoutManager2);
			m_flowManager.setCompositingEnabled(false);
			break;


		default:
			break;
	}

	m_layoutManager2.setScene(m_currentScene);
	m_flowManager.setScene(m_currentScene, state);

	m_currentScene.start(state);

	/*
			 * Clear the old scene's keys -- the physical keys, the command keys and the pointer events
			 */
	clearKeysPressedDown();
	clearCommandKeys();
	clearPointerEvents();
}

public int rand(int randLow, int randHigh) {
	// The mask clears the sign bit. Without it, % could return a negative value below randLow.
	int nextInt = m_randomInstance.nextInt() & Integer.MAX_VALUE;
	// The range is inclusive at both ends: rand(0, 99) gives mod 100 and values 0..99. randHigh
	// must be at least randLow, and randHigh == randLow - 1 would divide by zero.
	int mod = (randHigh - randLow) + 1;
	return (nextInt % mod) + randLow;
}

public int randPercent() {
	return rand(0, 99);
}

public void vibrate(int duration) {
	if (s_rmsVibrationEnabled) {
		// No vibration is done while the flow is in state 41.
		if (m_flowManager.getCurrentState() == 41) {
			System.out.println("no vibration");
		} else {
			m_soundManager.vibrate(duration);
		}
	}
}

public boolean isVibrationEnabled() {
	return s_rmsVibrationEnabled;
}

public void setVibrationEnabled(boolean enabled) {
	s_rmsVibrationEnabled = enabled;

	if (enabled) {
		// The short vibration confirms the setting. Use setVibrationEnabledWithoutConfirmation to
		// avoid it.
		vibrate(250);
	}

	saveRMSAppSettings();
}

public final void setVibrationEnabledWithoutConfirmation(boolean enabled) {
	s_rmsVibrationEnabled = enabled;
	saveRMSAppSettings();
}

public static void timerBegin() {
}

public static void timerEnd(String tag) {
}

public static void timerEnd(String tag, int benchMark) {
}

private final void DEBUG_CHEATS(String text) {
}

public boolean cheatUsed(int cheatCode) {
	return false;
}

public void cheatUnset(int cheatCode) {
}

private void processKeysCheats(int key) {
}

public boolean isSoundEnabled() {
	return s_rmsSoundEnabled;
}public void setSoundVolume(int volume) {

	// A negative volume is ignored. -1 means no volume has been set yet.
	if (volume >= 0) {
		soundVolume = volume;
		m_soundManager.setSoundVolume(soundVolume);
	}
}

public int getSoundVolume() {
	return soundVolume;
}

/**
 * Steps the sound setting forward or back with wrap-around. With 3 states, going back from 0 gives
 * -1 + 3 = 2. With simultaneous sounds there are only off and music, so state 2 is never reached.
 */
public void switchSoundState(boolean next) {

	int numberOfStates;

	if (isSimultaneousSounds) {
		numberOfStates = 2;
	} else {
		numberOfStates = 3;
	}

	int stepValue;
	if (next) {
		stepValue = 1;
	} else {
		stepValue = -1;
	}

	soundState += stepValue;
	if (soundState < 0) {
		soundState += numberOfStates;
	}

	soundState %= numberOfStates;

	switch (soundState) {
		case 0:
			setSoundStateOff();
			break;
		case 1:
			if (m_flowManager.getCurrentState() == 45) {
				m_musicID = 1;
			}
			setSoundStateMusic();
			break;
		case 2:
			setSoundStateSFX();
			break;
		default:
			break;
	}
}

private void setSoundStateOff() {
	s_rmsSoundEnabled = false;
	m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
	isSFX = false;
	isMusicPlaying = false;

	soundState = 0;  //  SFX Off Music Off

	saveRMSAppSettings();
}

private void setSoundStateMusic() {

	s_rmsSoundEnabled = true;
	m_soundManager.setSoundEnabled(s_rmsSoundEnabled);

	// When there is no music ID, a short sound confirms the change. isSFX is raised just for that
	// call.
	if (m_musicID==-1) {
		isSFX = true;
		playSound(4, true);
		isSFX = false;
	} else {
		isSFX = false;
		isMusicPlaying = false;
		startMusic(m_musicID);
	}

	soundState = 1;  //  SFX Off Music On

	saveRMSAppSettings();
}

private void setSoundStateSFX() {
	if (!isSimultaneousSounds) {
		s_rmsSoundEnabled = true;
		m_soundManager.setSoundEnabled(s_rmsSoundEnabled);
		isSFX = true;
		isMusicPlaying = false;
		playSound(4, true);

		soundState = 2;  //  SFX On Music Off

		saveRMSAppSettings();
	}
}

public void setSoundEnabled(boolean state) {
	s_rmsSoundEnabled = state;
	m_soundManager.setSoundEnabled(state);

	if (state) {
		if (m_musicID != -1) {
			startMusic(m_musicID);
		} else {
			// isSFX is saved and restored so the confirmation sound does not change the SFX
			// setting.
			boolean tmpSFX = isSFX;
			isSFX = true;
			playSound(4, true);
			isSFX = tmpSFX;
		}
	}

	// This is set to the enabled state even when only the confirmation sound was played.
	isMusicPlaying = state;
	saveRMSAppSettings();
}

public final void loadAllSounds() {
}
public final void loadSound(int sound_index) {

	if (SOUND_DATA_SETS[sound_index] != -1) {
			}
}}
