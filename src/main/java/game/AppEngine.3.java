package game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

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
import generic.TextManager;

public final class AppEngine implements
		AnimConstants,
		ColourConstants,
		FontConstants,
		IStringConstants,
		ResourceConstants,
		SoundEventConstants,
		FlowConstants,
		InputConstants,
		Layout2Constants,
		GlobalConstants,
		CarConstants,
		ObjectConstants,
		TrackConstants,
		TrackSectionConstants,
		SplineConstants,
		EventConstants,
		CinematicsConstants
{
	private static int m_keyBufferIndex = 0;

	public static int pressed_x = 0, pressed_y = 0;
	public static boolean pressed = false;
	private static boolean s_paintScheduled = false;

	public static int m_loopCount = 0;

	private static final SDKString GLYPH_STAR_RANK_FALSE = new SDKString("*");
	private static final SDKString GLYPH_STAR_RANK_TRUE = new SDKString("+");
	
	/**
	 * Scrolling text state, one entry per scroller.
	 */
	private static int[] s_scrollerStringId = new int[2];
	private static int[] s_scrollerStringWidth = new int[2];
	private static long[] s_scrollerTime = new long[2];
	private static int[] s_scrollerOffset = new int[2];
	private static SDKString[] s_scrollerStringArray = new SDKString[2];

	private static int[] m_currentDialogueString = new int[3];
	private static int[] m_currentDialogueFaceID = new int[3];
	private static int[] m_currentDialogueSide = new int[3];
	private static int[] m_currentDialogueLayout = new int[3];
	private static int[] m_currentDialogueState = new int[3];
	private static int[] m_currentDialogueInputType = new int[3];
	private static int[] m_currentDialogueTime = new int[3];
	private static int[] m_currentDialogueKey = new int[3];
	private static AnimPlayer[] m_currentDialogueAnim = new AnimPlayer[3];
	private static boolean m_dialogueWait = false;
	private static int m_currentSlot = 0;

	/**
	 * Computed once when the class loads, from the canvas height at that time.
	 */
	public static final int SOFTKEYBAR_HEIGHT = SDKCanvas.getInstance().getHeight() / 6;

	int _currentKeyPressed = 0;
	
	private int m_commandPressedDown;
	private Scene m_currentScene;
	private int m_keysPressedDown;
	private boolean m_renderBloomNextFrame;
	private boolean m_gameRunning;
	private int[] m_keyBuffer;
	private TextManager m_textManager;
	private boolean m_gameDataLoaded;
	private LayoutManager2 m_layoutManager2;
	private FlowManager m_flowManager;

	public void paint(SDKGraphics g) {
		SDKGraphics sg = g;
		// if the game is not yet running, render a dummy screen
		if (!m_gameDataLoaded) {
			AnimationManager.setColor(sg, 0x2C);
			// set the color and fill the screen
			sg.fillRect(0, 0, getWidth(), getHeight());
		}
		// when the game is running, render the scene in every frame
		if (m_currentScene != null && m_gameRunning) {
			// render the background bloom?
			if (m_renderBloomNextFrame) {
				// render the background bloom onto the back buffer
				renderBackgroundDim(sg, true);
				// only render it once per state transition!
				m_renderBloomNextFrame = false;
			}
			// render the entire scene hierarchy
			m_currentScene.render(sg);
		}
		AppEngine.s_paintScheduled = false;
		
		//Interim pointer pressed/released animation
		m_currentScene.drawPointerPressAnimation(g, pressed_x, pressed_y, pressed);
	}

	public void drawCopLightAnim(SDKGraphics g) {
		int layout = 53;
		// Loop counts 0 to 2 of each six use layout 54, and counts 3 to 5 use layout 53.
		if (m_loopCount % 6 < 3) {
			layout = 54;
		}

		m_layoutManager2.drawLayout(g, layout, 0, 0, getWidth(), getHeight(), 0, false);

	}

	public void drawCrossLine(final SDKGraphics g, final int startX,
			final int startY, final int endX, final int endY, final int thickness) {
		g.setColor(0xFFFF0000);
		for (int i = thickness; i < thickness * -1; i++) {
			g.drawLine(startX + i, startY - i, endX + i, endY - i);
			g.drawLine(startX + i, endY + i, endX + i, startY + i);
		}
	}

	// ASSERT Macros
	public static final void ASSERT(boolean condition, String tag) {
	}

	public static final void ASSERT(boolean condition) {
	}

	/**
	 * Maps raw key codes to single bit flags. Codes that already equal a flag bit map to 0, and so
	 * do all unlisted codes.
	 */
	private int translateKeyCode(final int keyCode) {
		switch (keyCode) {
		case -7:
			return 262144;
		case -6:
			return 131072;
		case 1:
			return 8192;
		case 2:
			return 16384;
		case 4:
			return 32768;
		case 8:
			return 65536;
		case 16:
			return 4096;
		case 128:
		case 256:
		case 512:
		case 1024:
		case 2048:
		case 4096:
		case 8192:
		case 16384:
		case 32768:
		case 65536:
		case 131072:
		case 262144:
			return 0;
		case 524288:
			// This key is only forwarded outside the listed flow states.
			switch(m_flowManager.getCurrentState())
			{
			// in these states this key is ignored
			case 1:
			case 17:
			case 18:
			case 46:
			case 48:
				return 0;
			default:
				return 262144;
			}
		case 1048576:
			return 0;
		
		default:
			return 0;
		}
	}

	void clearKeyPressed() {
		_currentKeyPressed = 0;
	}

	boolean isNewKeyPressed(final int keyCode) {
		boolean result;

		// A match consumes the whole pending press, so a second query in the same frame returns
		// false.
		if ((_currentKeyPressed & keyCode) != 0) {
			result = true;
		} else {
			result = false;
		}

		if (result) {
			clearKeyPressed();
		}

		return result;
	}

	public void keyPressed(int keyCode) {

		if (noKeyPressStateKeyPressed()) {
			return;
		}
		// A dialogue that waits for input lets keys through during a flow transition.
		if (m_flowManager.isInTransition() && m_dialogueWait == false) {
			return;
		}
		int key = translateKeyCode(keyCode);
		_currentKeyPressed = key;
		// ignore keys not mapped as per the above translation
		// ignore key presses when the key buffer is full
		if ((_currentKeyPressed != 0) && (m_keyBufferIndex < m_keyBuffer.length)) {
			// store the key code
			m_keyBuffer[m_keyBufferIndex++] = key;
			// Cheat detection receives the raw key code, not the translated bit.
			processKeysCheats(keyCode);
		}
	}

	/*
	 * States in which key presses are ignored.
	 */
	public boolean noKeyPressStateKeyPressed() {
		boolean result;
		switch (m_flowManager.getCurrentState()) {
			// Every press is dropped in states 2 to 6.
			case 2:
				// We want to ignore key events in those states
			case 3:
			case 4:
			case 5:
			case 6:
				result = true;
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	public void keyReleased(int keyCode) {
		int key = translateKeyCode(keyCode);
		// ignore keys not mapped as per the above translation
		// ignore key presses when the key buffer is full
		if ((key != 0) && (m_keyBufferIndex < m_keyBuffer.length)) {
			// store the key code
			m_keyBuffer[m_keyBufferIndex++] = -key;
		}
	}

	public void clearKeyBit(int bitsToClear) {
		m_keysPressedDown &= ~(bitsToClear);
	}

	public void clearKeysPressedDown() {
		// reset the variable
		m_keysPressedDown = 0;
	}
	
	public void clearCommandKeys()
	{
		m_commandPressedDown = 0;
		clearKeyBit(524288);
	}

	/**
	 * Writes a number into the string, optionally with digit grouping.
	 */
	public final void intToSDKString(int i, boolean delimit, SDKString sdkstr) {
		SDKString delim = m_textManager.getString(3);
		boolean isNeg = (i < 0);

		if (isNeg) {
			i = -i;
		}
		int currLen = 0;
		if (i == 0) {
			sdkstr.setCharAt(0, '0');
			currLen = 1;
		} else {

			boolean beenNumber = false;
			for (int unit = 1000000000; unit > 0; unit /= 10) {
				int place = i / unit;
				if (place != 0 || beenNumber) {
					// handle negative values (if there is at least one actual
					// number after)
					if (isNeg && !beenNumber) {
						sdkstr.setCharAt(0, '-');
						currLen++;
					}
					beenNumber = true;
					sdkstr.setCharAt(currLen, (char) ('0' + place));
					currLen++;
					if (delimit) {
						if (unit == 1000000000 || unit == 1000000
								|| unit == 1000) {
							// Characters placed with setCharAt only count once the length is set,
							// so the length must be set before appending the delimiter. With
							// delimit, 1234567 becomes "1", delimiter, "234", delimiter, "567".
							sdkstr.setLength(currLen);
							sdkstr.append(delim);
							currLen = sdkstr.length();
						}
					}
				}
				i -= place * unit;
			}
		}
		sdkstr.setLength(currLen);
	}

	public final void timeToSDKString(int milliseconds, int places,
			SDKString msg) {

		int seconds;
		int minutes;
		int hours;
		boolean nagative = false;

		if (milliseconds < 0) {
			milliseconds = -milliseconds;
			nagative = true;
		}
		// Worked example with places 1: 3723456 ms gives hours 1, minutes 2, seconds 3, fraction
		// 456 / 100 = 4. That yields "01:02", string 2, "03", string 4, "4".
		seconds = milliseconds / 1000;
		minutes = seconds / 60;
		hours = minutes / 60;

		milliseconds %= 1000;
		seconds %= 60;
		minutes %= 60;

		// Only up to three fractional digits (milliseconds) can be shown.
		if (places > 3) {
			places = 3;
		}
		int divisor = 1000;
		for (int i = 0; i < places; i++) {
			divisor /= 10;
		}
		milliseconds /= divisor;
		
		SDKString groupBuffer = m_textManager.clearStringBuffer();
		msg.setLength(0);
		if (nagative) {
			msg.setCharAt(0, '-');
			msg.setLength(1);
		}
		if (hours > 0) {
			intToSDKString(hours, false, groupBuffer);
			if (groupBuffer.length() == 1) {
				msg.setCharAt(msg.length(), '0');
				msg.setLength(msg.length() + 1);
			}
			msg.append(groupBuffer);
			msg.setCharAt(msg.length(), ':');
			msg.setLength(msg.length() + 1);
		}
		intToSDKString(minutes, false, groupBuffer);
		if (groupBuffer.length() == 1) {
			msg.setCharAt(msg.length(), '0');
			msg.setLength(msg.length() + 1);
		}
		msg.append(groupBuffer);
		msg.append(m_textManager.getString(2));

		intToSDKString(seconds, false, groupBuffer);
		if (groupBuffer.length() == 1) {
			msg.setCharAt(msg.length(), '0');
			msg.setLength(msg.length() + 1);
		}
		msg.append(groupBuffer);

		if (places > 0) {
			intToSDKString(milliseconds, false, groupBuffer);

			// Add the decimal place.
			msg.append(m_textManager.getString(4));
			int sublen = groupBuffer.length();
			// Pads the fraction to the requested width, so 45 ms with 3 places is shown as "045".
			if (sublen < places) {
				int i = 0;
				while (i + sublen < places) {
					msg.setCharAt(msg.length() + i, '0');
					i++;
				}
				msg.setLength(msg.length() + i);
			}
			msg.append(groupBuffer);
		}

	}

	public void appendTimeToBuffer(int time, SDKString msg) {
		// -1 appends string 6 to the text manager's buffer rather than formatting a time into msg.
		if (time == -1) {
			m_textManager.appendStringIdToBuffer(6);
		} else {
			timeToSDKString(time, 1, msg);
		}
	}

	public final int eventParamTimeToMilliseconds(int eventParamF) {
		// The upper 16 bits hold whole seconds, so 0x00050000 gives 5000 ms.
		return (eventParamF >> 16) * 1000;
	}

	public void clearCachWrappedStrings() {
		// Resetting both cache IDs to -1 stops either one from matching any string ID it caches.
		LayoutManager2.m_lastCachedWrapStringID = -1;
		Scene.m_lastCachedWrapStringID = -1;
		
	}
	
	public static void starsToSDKString(byte stars,
			SDKString destString) {
		starsRankToSDKString(stars, destString);
	}
	
	public static void starsRankToSDKString(byte stars,
			SDKString destString) {
		// Always appends exactly three glyphs and never clears destString. Values outside 1 to 3
		// show no filled stars.
		switch (stars) {
		case 1:
			// One star
			destString.append(GLYPH_STAR_RANK_TRUE);
			destString.append(GLYPH_STAR_RANK_FALSE);
			destString.append(GLYPH_STAR_RANK_FALSE);
			break;
		case 2:
			// Two stars
			destString.append(GLYPH_STAR_RANK_TRUE);
			destString.append(GLYPH_STAR_RANK_TRUE);
			destString.append(GLYPH_STAR_RANK_FALSE);
			break;
		case 3:
			// Three stars
			destString.append(GLYPH_STAR_RANK_TRUE);
			destString.append(GLYPH_STAR_RANK_TRUE);
			destString.append(GLYPH_STAR_RANK_TRUE);
			break;
		case 0:
		default:
			// No stars
			destString.append(GLYPH_STAR_RANK_FALSE);
			destString.append(GLYPH_STAR_RANK_FALSE);
			destString.append(GLYPH_STAR_RANK_FALSE);
			break;
		}
	}

	private void fillPoly(SDKGraphics g, int x, int y, int[] points){
		// Draws a triangle fan from point 0. Eight values give the two triangles (0,1,2) and
		// (0,2,3).
		for(int i = 2; i < points.length - 2; i += 2){
			g.fillTriangle(x+points[0], y+points[1], x+points[i], y+points[i+1], x+points[i+2], y+points[i+3]);
		}
	}

	public void renderSelectcarValues(SDKGraphics g, int x, int y, int baseValue, int currentValue, int outOf, boolean blinkLast) {
		// Each value segment is a 3 pixel wide, 8 pixel tall slanted quad, spaced 5 pixels apart.
		// The array is reused because fillPoly reads it at once.
		int shapePoints[] = new int[8];
		for ( int i = 0; i < outOf; ++i )
		{
			int texX = x + ( i * 5 );
			shapePoints[0] = texX;
			shapePoints[1] = y;
			shapePoints[2] = texX + 3;
			shapePoints[3] = y;
			shapePoints[4] = ( texX + 3 ) - 5;
			shapePoints[5] = y + 8;
			shapePoints[6] = texX - 5;
			shapePoints[7] = y + 8;
			if ( i < baseValue )
			{
				g.setColor( 0xD94000 );
			}
			else if ( i < currentValue )
			{
				// The newest gained segment shows the empty colour on 2 of every 5 frames.
				if ( blinkLast && i == ( currentValue - 1 ) && ( m_loopCount % 5 < 2 ) )
				{
					g.setColor( 0x3D3D3D );
				}
				else
				{
					g.setColor( 0xE17A08 );
				}
			}
			else
			{
				g.setColor( 0x3D3D3D );
			}
			fillPoly(g, 0, 0, shapePoints);
		}
	}
	
	public void resetScrollers()
	{
		for (int i = 0; i < s_scrollerStringId.length; i++)
		{
			// -1 and null mark a scroller as idle, and updateScrollers skips idle ones.
			s_scrollerStringId[i] = -1;
			s_scrollerStringArray[i] = null;
		}
	}
	
	private void setupScroller(int index, int font,int stringid)
	{
		// Only two scrollers exist, and higher indices are ignored.
		if (index >= s_scrollerStringId.length)
			return;
		s_scrollerTime[index] = 0;
		s_scrollerStringId[index] = stringid;
		s_scrollerStringArray[index] = null;
		if (s_scrollerStringId[index] != -1)
		{
			s_scrollerStringWidth[index] = m_textManager.getStringWidth(stringid, font);
			s_scrollerOffset[index] = 0;
		}
	}
	
	private void setupScroller(int index, int font, SDKString stringid)
	{
		if (index >= s_scrollerStringId.length)
			return;
		s_scrollerTime[index] = 0;
		s_scrollerStringId[index] = -1;
		s_scrollerStringArray[index] = stringid;
		if (s_scrollerStringId[index] != -1)
		{
			s_scrollerStringWidth[index] = m_textManager.getStringWidth(stringid, font);
			s_scrollerOffset[index] = 0;
		}
	}
	
	public void updateScrollers(long timeStep)
	{
		for (int i = 0; i < s_scrollerStringId.length; i++)
		{
			if (s_scrollerStringId[i] != -1 || s_scrollerStringArray[i] != null)
			{
				s_scrollerTime[i] += timeStep;
				// Text holds still for the first 1500 ms before scrolling starts.
				if (s_scrollerTime[i] > 1500)
				{					
					long time = s_scrollerTime[i]-1500;
					// scroll speed 20 pixels per second (>>10)
					s_scrollerOffset[i] = (int)(20*time >> 10);
					// add a margin of 20 pixels to the width
					int WIDTH_PLUS_MARGIN = s_scrollerStringWidth[i] + 20;					
					if (s_scrollerOffset[i] >= WIDTH_PLUS_MARGIN)
					{
						s_scrollerOffset[i] -= WIDTH_PLUS_MARGIN;
						// Winding the clock back by exactly one loop keeps the offset continuous.
						// For a 100 pixel string, 120 is subtracted from the offset and (120 <<
						// 10) / 20 = 6144 ms from the time, which is the time that produced offset
						// 120.
						s_scrollerTime[i] -= (WIDTH_PLUS_MARGIN << 10)/20;
					}	
				}
			}
		}
	}
	
	public void renderScroller(int index, SDKGraphics g, int stringid, int font, int anchorX, int anchorY, int width, int anchorFlags)
	{
		if (index >= s_scrollerStringId.length)
			return;
		TextManager tm = m_textManager;
		if (s_scrollerStringId[index] != stringid)
			setupScroller(index, font, stringid);
		if(s_scrollerStringWidth[index] <= width)
		{
			tm.drawString(stringid, font, anchorX, anchorY, anchorFlags);
			return;
		}
		final int CLIP_X = g.getClipX();
		final int CLIP_Y = g.getClipY();
		final int CLIP_W = g.getClipWidth();
		final int CLIP_H = g.getClipHeight();
		int left = anchorX;
		// Flag 1 centres on anchorX and flag 8 right-aligns, so the clip box starts half or all of
		// the width to the left.
		if ((anchorFlags & 1) != 0) {
			left = anchorX - (width >> 1);
		} else if ((anchorFlags & 8) != 0) {
			left = anchorX - width;
		}		
		// clip
		g.setClip(left,CLIP_Y,width,CLIP_H);
		tm.drawString(s_scrollerStringId[index], font, anchorX - s_scrollerOffset[index], anchorY, anchorFlags);
		// A second copy follows one width plus the 20 pixel gap behind the first, so the text
		// loops without a blank stretch.
		tm.drawString(s_scrollerStringId[index], font, anchorX - s_scrollerOffset[index] + s_scrollerStringWidth[index] + 20, anchorY, anchorFlags);
		g.setClip(CLIP_X, CLIP_Y, CLIP_W, CLIP_H);
	}

	public void renderBackgroundDim(SDKGraphics g, boolean fullscreen) {
		int height;
		if (!fullscreen) {
			// Without fullscreen, the soft key bar strip at the bottom stays uncovered.
			height = getHeight() - SOFTKEYBAR_HEIGHT;
		} else {
			height = getHeight();
		}
		
		if (m_currentScene instanceof SceneMenu){
			m_layoutManager2.drawLayout(g, 21, 0, 0, getWidth(), height, 0, false);
		}
		else{
			m_layoutManager2.drawLayout(g, 22, 0, 0, getWidth(), height, 0, false);			
		}
	}

	public void renderFade(SDKGraphics g, int modulation) {
		// get the 24 bit color value
		int color = (modulation << 8) | modulation | (modulation << 16);
	}

	public void renderFade(SDKGraphics g, int blendMode, int color, int x, int y, int w, int h ) {
	}

	public void setDialogueByTime(int strDialogue, int face, int slot,
			int side, int layout, int time, boolean wait) {
		setDialogue(strDialogue, face, slot, side, layout, 1, time, wait);
	}

	public void setDialogueByKey(int strDialogue, int face, int slot, int side,
			int layout, int key, boolean wait) {
		setDialogue(strDialogue, face, slot, side, layout, 0, key, wait);
	}

	public void setDialogueByKeyNone(int strDialogue, int face, int slot,
			int side, int layout, int key, boolean wait) {
		setDialogue(strDialogue, face, slot, side, layout, 2, key, wait);
	}

	public void setDialogue(int strDialogue, int face, int slot, int side,
			int layout, int input, int value, boolean wait) {
		m_currentDialogueString[slot] = strDialogue;
		m_currentDialogueFaceID[slot] = face;
		m_currentDialogueSide[slot] = side;
		m_currentDialogueLayout[slot] = layout;
		m_currentDialogueInputType[slot] = input;

		// key driven input types (0 and 2) store a key, the others a time
		if ((input != 0) && (input != 2)) {
			m_currentDialogueTime[slot] = value;
		} else {
			m_currentDialogueKey[slot] = value;
			m_currentSlot = slot;
		}
		m_currentDialogueState[slot] = 1;
		m_dialogueWait = wait;
		// create an animation player
		if (m_currentDialogueAnim[slot] == null) {
			m_currentDialogueAnim[slot] = new AnimPlayer();
		}
		// unset the key
		clearKeyPressed();
	}

}
