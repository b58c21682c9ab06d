package generic;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.Layout2Constants;

import game.AppEngine;
import game.Scene;
import game.SceneMenu;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The Class LayoutManager2.
 */
public class LayoutManager2 implements Layout2Constants {

	/**
	 * Draws layouts loaded from a binary stream. Each layout has events, keyframed vertices and a
	 * display list of entities, drawn at a given time inside a box. setScene must be called before
	 * drawLayout.
	 */
	private boolean left_key_pressed = false;

	private boolean right_key_pressed = false;

	private boolean up_key_pressed = false;

	private boolean down_key_pressed = false;

	private boolean isAcceptButtonVisible = true;

	// bitmask & shift for keyframe packing
	/** The Constant KEYFRAME_TARGET_MASK. */
	private static final int KEYFRAME_TARGET_MASK = 0x3fff;

	/** The Constant KEYFRAME_INTERPOLATION_SHIFT. */
	private static final int KEYFRAME_INTERPOLATION_SHIFT = 14;

	/** The Constant KEYFRAME_INTERPOLATION_MASK. */
	private static final int KEYFRAME_INTERPOLATION_MASK = 0x3;

	/** The Constant MAX_ANIM_PLAYERS. */
	private static final int MAX_ANIM_PLAYERS = 8;

	// scrolling string constants
	/** The Constant SCROLL_HSPACE. */
	private static final int SCROLL_HSPACE = 30; // horizontal blank space after
												// string

	/** The Constant SCROLL_DELAY. */
	private static final int SCROLL_DELAY = 500; // initial pause (ms)

	/** The Constant SCROLL_SPEED_F. */
	private static final int SCROLL_SPEED_F = 0x444;

	/** The Constant WRAPPED_SCROLL_SPEED_F. */
	private static final int WRAPPED_SCROLL_SPEED_F = 0x666;

	// data
	/** The m_text manager. */
	private TextManager m_textManager;

	/** The m_resource manager. */
	private ResourceManager m_resourceManager;

	/** The m_flow manager. */
	private FlowManager m_flowManager;

	/** The m_scene. */
	private Scene m_scene;

	/** The m_colors. */
	private int[] m_colors;

	// list of images used by this layout
	/** The m_image ids. */
	private int[] m_imageIds;

	/** The m_images. */
	private SDKImage[] m_images = null;

	// layout data
	/** The m_layout display list offset. */
	private short[] m_layoutDisplayListOffset;

	/** The m_layout event offset. */
	private short[] m_layoutEventOffset;

	/** The m_layout keyframe offset. */
	private short[] m_layoutKeyframeOffset;

	/** The m_layout vertex offset. */
	private short[] m_layoutVertexOffset;

	/** The m_events. */
	private short[] m_events;

	/** The m_vertices. */
	private short[] m_vertices;

	/** The m_scratch vertices. */
	private short[] m_scratchVertices;

	/** The m_keyframes. */
	private short[] m_keyframes;

	/** The m_display list. */
	private short[] m_displayList;

	/** The m_anim players. */
	private AnimPlayer[] m_animPlayers;

	/** The m_anim player index. */
	private int m_animPlayerIndex;

	/** Number of vertices used by each entity type. */
	private final static int[] s_entityVertexCount = new int[12];
	static {
		// Indexed by entity type. Every type from 0 to 11 is set; a type outside that range throws
		// when drawn.
		s_entityVertexCount[2] = 1; // point
		s_entityVertexCount[8] = 1; // image
		s_entityVertexCount[10] = 1; // image region
		s_entityVertexCount[3] = 1; // animation
		s_entityVertexCount[4] = 1; // string
		s_entityVertexCount[5] = 1; // scene string

		s_entityVertexCount[1] = 2; // rect
		s_entityVertexCount[0] = 2; // fill rect
		s_entityVertexCount[7] = 2; // cached wrapped string
		s_entityVertexCount[6] = 2; // wrapped scene string
		s_entityVertexCount[9] = 2; // pattern
		s_entityVertexCount[11] = 2; // sublayout
	}

	/** The scroll pointer current offset y. */
	public int scrollPointerCurrentOffsetY = 0;

	/** The m_ scroll offset f. */
	private int m_scrollOffsetF;

	/** The m_ wrapped scroll offset f. */
	private int m_wrappedScrollOffsetF;

	/** The m_ manual wrapped scroll offset f. */
	private int m_manualWrappedScrollOffsetF;

	/** The m_scroll timeout. */
	private int m_scrollTimeout;

	/** The Constant SUBLAYOUT_HIDE. */
	public static final int SUBLAYOUT_HIDE = -1;

	/**
	 * Instantiates a new layout manager2.
	 * 
	 * @param input
	 *            the input
	 * @param textManager
	 *            the text manager
	 * @param resourceManager
	 *            the resource manager
	 * @param flowManger
	 *            the flow manager
	 */
	public LayoutManager2(DataInputStream input, TextManager textManager,
			ResourceManager resourceManager, FlowManager flowManger) {

		m_textManager = textManager;
		m_resourceManager = resourceManager;
		m_flowManager = flowManger;

		// line offsets of the cached wrapped string
		m_lastCachedWrapStringOffset = new short[255];
		// Entry 0 holds the line count, so a fresh table describes zero lines. Each new instance
		// replaces this static table.
		m_lastCachedWrapStringOffset[0] = '\0';
		m_lastCachedWrapStringID = -1;

		try {
			loadData(input);
		} catch (IOException e) {
			// On a read failure, the manager keeps whatever was loaded before it.
			AppEngine.ASSERT(false, "Failed to load layout data");
		}

	}

	/**
	 * Load data.
	 * 
	 * @param input
	 *            the input
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private final void loadData(DataInputStream input) throws IOException {

		// section: layout count
		int numLayouts = input.readByte();
		int[] colors;

		int i;

		// section: colors
		int numColors;
		// The color count byte is multiplied by 3 because each color is stored as three unsigned
		// bytes.
		numColors = input.readByte() * 3; // 3 terms per color
		colors = new int[numColors];

		for (i = 0; i < numColors; i++) {
			colors[i] = input.readUnsignedByte();
		}
		m_colors = colors;

		// section: image list
		final int NUM_LAYOUT_IMAGES = input.readByte();
		m_imageIds = new int[NUM_LAYOUT_IMAGES];

		m_images = new SDKImage[NUM_LAYOUT_IMAGES];

		for (i = 0; i < NUM_LAYOUT_IMAGES; i++) {
			m_imageIds[i] = readSymbol(input);
		}

		// section: layout lengths

		// read all the lengths before populating the lists
		int displayListLength = input.readShort();
		int vertexListLength = input.readShort();
		int keyframeListLength = input.readShort();
		int eventListLength = input.readShort();

		// section: layout data offsets
		// numLayouts + 1 to give extra entry for total length
		m_layoutEventOffset = new short[numLayouts + 1];
		// Each table has one extra entry holding the total length, so every layout's data ends at
		// the next entry, including the last layout's.
		m_layoutVertexOffset = new short[numLayouts + 1];
		m_layoutKeyframeOffset = new short[numLayouts + 1];
		m_layoutDisplayListOffset = new short[numLayouts + 1];

		// section: static layout data
		m_events = new short[eventListLength];
		m_displayList = new short[displayListLength];
		// section: vertex data and its per-frame working copy
		m_vertices = new short[vertexListLength];
		// The scratch copy mirrors m_vertices position for position, so both use the same
		// per-layout offsets.
		m_scratchVertices = new short[vertexListLength];
		// section: animation lists
		m_keyframes = new short[keyframeListLength];

		short eventCount, vertexCount, keyframeCount, instructionCount;
		int layoutCount;

		short eventOffset = 0;
		short vertexOffset = 0;
		short keyframeOffset = 0;
		short displayListOffset = 0;
		for (layoutCount = 0; layoutCount < numLayouts; layoutCount++) {
			// assign data offsets
			// offset entries have been pre-allocated
			m_layoutEventOffset[layoutCount] = eventOffset;
			m_layoutVertexOffset[layoutCount] = vertexOffset;
			m_layoutKeyframeOffset[layoutCount] = keyframeOffset;
			m_layoutDisplayListOffset[layoutCount] = displayListOffset;

			instructionCount = (short) input.readByte();
			eventCount = (short) input.readByte();

			int j;

			// section: layout events

			for (j = 0; j < eventCount; j++) {
				// Each event is three shorts: time, type and id. Type 0 marks a menu item, 1 an
				// animation and 2 a stop.
				m_events[eventOffset++] = input.readShort();
				m_events[eventOffset++] = (short) input.readByte();
				m_events[eventOffset++] = (short) input.readByte();
			}

			// section: layout vertices

			vertexCount = (short) (input.readByte());
			for (j = 0; j < vertexCount; j++) {
				// packed 16-bit coordinates
				m_vertices[vertexOffset++] = input.readShort();
				// Each vertex takes four shorts: x, y, and then the two scale fractions as
				// unsigned bytes from 0 to 255.
				m_vertices[vertexOffset++] = input.readShort();
				// pairs of packed 8-bit fraction values
				m_vertices[vertexOffset++] = (short) (input
						.readUnsignedByte());
				m_vertices[vertexOffset++] = (short) (input
						.readUnsignedByte());
			}

			// section: animation keyframes

			keyframeCount = input.readShort();
			for (j = 0; j < keyframeCount; j++) {
				// target vertex with the interpolation mode in the upper bits
				m_keyframes[keyframeOffset] = input.readShort();
				// The mode byte is shifted into bits 14 and 15 above the 14-bit target index. For
				// example, target 5 with mode 2 packs to 0x8005, and that short then reads as
				// negative.
				m_keyframes[keyframeOffset++] |= (input.readByte() << KEYFRAME_INTERPOLATION_SHIFT);
				// keyframe time and value
				m_keyframes[keyframeOffset++] = input.readShort();
				m_keyframes[keyframeOffset++] = input.readShort();
			}

			// section: layout instructions

			int n;
			short instructionType;
			for (n = 0; n < instructionCount; n++) {
				// Each instruction is its type followed by a type-specific number of operands.
				// drawLayout consumes exactly the same counts, so the two switches must change
				// together.
				m_displayList[displayListOffset++] = instructionType = (short) input
						.readByte();
				// the entity parameters follow the type in the display list
				switch (instructionType) {
				case 0: // fill rect
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					break;

				case 1: // rect
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					break;

				case 2: // point
				{
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
				}
					break;

				case 3: // animation
					m_displayList[displayListOffset++] = readSymbol(input);
					break;

				case 4: // string
					m_displayList[displayListOffset++] = readSymbol(input);
					m_displayList[displayListOffset++] = input.readShort(); // Alignment
					m_displayList[displayListOffset++] = input.readShort(); // Font
					break;

				case 5: // scene string
					m_displayList[displayListOffset++] = input.readShort();
					m_displayList[displayListOffset++] = input.readShort();
					m_displayList[displayListOffset++] = readSymbol(input);
					break;

				case 6: // wrapped scene string
					m_displayList[displayListOffset++] = input.readShort();
					m_displayList[displayListOffset++] = input.readShort();
					m_displayList[displayListOffset++] = readSymbol(input);
					m_displayList[displayListOffset++] = (short) (input
							.readByte());
					m_displayList[displayListOffset++] = (short) (input
							.readByte());
					break;

				case 7: { // cached wrapped string
					m_displayList[displayListOffset++] = readSymbol(input);
					m_displayList[displayListOffset++] = input.readShort();
					m_displayList[displayListOffset++] = readSymbol(input);
					m_displayList[displayListOffset++] = (short) (input
							.readByte());
					m_displayList[displayListOffset++] = (short) (input
							.readByte());

				}
					break;

				case 8: { // image
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
				}
					break;

				case 9: { // pattern
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
				}
					break;

				case 10: // image region
				{
					for (int k = 0; k < 5; k++)
						m_displayList[displayListOffset++] = (short) input
								.readUnsignedByte();
				}
					break;

				case 11: { // sublayout
					m_displayList[displayListOffset++] = readSymbol(input);
					m_displayList[displayListOffset++] = (short) (input
							.readUnsignedByte());
				}
					break;

				default:
					AppEngine.ASSERT(false, "Unknown entity type");
					break;
				}
			}
		}
		// store lengths of each pool
		m_layoutEventOffset[layoutCount] = eventOffset;
		m_layoutVertexOffset[layoutCount] = vertexOffset;
		m_layoutKeyframeOffset[layoutCount] = keyframeOffset;
		m_layoutDisplayListOffset[layoutCount] = displayListOffset;

		// verify correct array has been allocated for data
		AppEngine.ASSERT(vertexOffset == m_vertices.length,
				"Incorrect vertex list length");
		// The totals must match the lengths from the header; an overrun would already have thrown
		// while writing past the arrays.
		AppEngine.ASSERT(keyframeOffset == m_keyframes.length,
				"Incorrect keyframe array length");
		AppEngine.ASSERT(displayListOffset == m_displayList.length,
				"Incorrect display list length");

		// create animation players
		m_animPlayers = new AnimPlayer[MAX_ANIM_PLAYERS];
		for (int i1 = 0; i1 < m_animPlayers.length; i1++) {
			m_animPlayers[i1] = new AnimPlayer();
		}

	}

	/**
	 * Read symbol.
	 * 
	 * @param input
	 *            the input
	 * @return the short
	 */
	private final short readSymbol(DataInputStream input) {
		// A failed read yields -1 instead of throwing, so a truncated stream leaves -1 symbols in
		// place.
		short symbol = -1;

		try {
			symbol = input.readShort();
		} catch (IOException e) {
			// keep the default symbol
		}

		return symbol;
	}

	/**
	 * Sets the scene.
	 * 
	 * @param scene
	 *            the new scene
	 */
	public void setScene(Scene scene) {
		m_scene = scene;
	}

	/**
	 * Gets the menu item time.
	 * 
	 * @param layout
	 *            the layout
	 * @param item
	 *            the item
	 * @return the menu item time
	 */
	public int getMenuItemTime(int layout, int item) {
		int eventIndex = m_layoutEventOffset[layout];
		int nextEvent = m_layoutEventOffset[layout + 1];
		int itemCount = 0;

		while (eventIndex < nextEvent) {
			int time = m_events[eventIndex++];
			int type = m_events[eventIndex++];
			eventIndex++; // skip id
			// menu item events
			if (type == 0) {
				// Counts only type 0 events, in stream order; returns 0 when the layout has fewer
				// menu items.
				if (itemCount == item)
					return time;
				itemCount++;
			}
		}
		return 0;
	}

	/**
	 * Gets the animation time.
	 * 
	 * @param layout
	 *            the layout
	 * @param animation
	 *            the animation
	 * @return the animation time
	 */
	public int getAnimationTime(int layout, int animation) {
		int eventIndex = m_layoutEventOffset[layout];
		int nextEvent = m_layoutEventOffset[layout + 1];

		while (eventIndex < nextEvent) {
			int time = m_events[eventIndex++];
			int type = m_events[eventIndex++];
			int id = m_events[eventIndex++];
			if (type == 1 && id == animation)
				return time;
		}
		// -1 means the layout has no animation event with that id.
		return -1;
	}

	// retrieves first stop event at or after the specified time
	/**
	 * Gets the animation stop time.
	 * 
	 * @param layout
	 *            the layout
	 * @param fromTime
	 *            the from time
	 * @return the animation stop time
	 */
	public int getAnimationStopTime(int layout, int fromTime) {
		int eventIndex = m_layoutEventOffset[layout];
		int nextEvent = m_layoutEventOffset[layout + 1];

		while (eventIndex < nextEvent) {
			int time = m_events[eventIndex++];
			int type = m_events[eventIndex++];
			eventIndex++; // skip id
			// Returns the first matching stop in stream order, which is the earliest one only if
			// events are stored in time order.
			if (type == 2 && time >= fromTime)
				return time;
		}
		return -1;
	}

	/**
	 * Reset wrapped scroll offset.
	 */
	public void resetWrappedScrollOffset() {
		m_wrappedScrollOffsetF = 0;
		m_manualWrappedScrollOffsetF = 0;
	}

	/**
	 * Reset scroll offset.
	 */
	public void resetScrollOffset() {
		m_manualWrappedScrollOffsetF = 0;
		m_wrappedScrollOffsetF = 0;
		m_scrollOffsetF = 0;
		m_scrollTimeout = SCROLL_DELAY;

	}

	/**
	 * Update scroll offset.
	 * 
	 * @param deltaTime
	 *            the delta time
	 */
	public void updateScrollOffset(int deltaTime) {
		// Only the horizontal scroll waits SCROLL_DELAY after a reset; the wrapped offsets advance
		// from the first update. All offsets are 16.16 fixed point, and deltaTime << 16 needs
		// deltaTime below 32768 ms.
		if (m_scrollTimeout > 0)
			m_scrollTimeout -= deltaTime;
		else
			m_scrollOffsetF += MathExt.mulF(deltaTime << 16, SCROLL_SPEED_F);

		m_wrappedScrollOffsetF += MathExt.mulF(deltaTime << 16,
				WRAPPED_SCROLL_SPEED_F);

		// Keys scroll the manual offset at eight times the wrapped speed. Each flag reflects only
		// the most recent key event.
		if (down_key_pressed)
			m_manualWrappedScrollOffsetF += MathExt.mulF(deltaTime << 16,
					WRAPPED_SCROLL_SPEED_F * 8);

		if (up_key_pressed)
			m_manualWrappedScrollOffsetF -= MathExt.mulF(deltaTime << 16,
					WRAPPED_SCROLL_SPEED_F * 8);

		// apply pending scroll steps from the menu
		if (SceneMenu.ScrollCount > 0)
			m_manualWrappedScrollOffsetF += MathExt.mulF(deltaTime << 16,
					SceneMenu.ScrollCount * 8 * WRAPPED_SCROLL_SPEED_F);
		if (SceneMenu.ScrollCount < 0)
			m_manualWrappedScrollOffsetF -= MathExt.mulF(deltaTime << 16,
					SceneMenu.ScrollCount * -8 * WRAPPED_SCROLL_SPEED_F);
		// Pending menu steps are consumed once; each step adds another multiple of the key speed
		// for this update only.
		SceneMenu.ScrollCount = 0;

	}

	/**
	 * Update anims.
	 * 
	 * @param deltaTime
	 *            the delta time
	 */
	public void updateAnims(int deltaTime) {
		AnimPlayer[] players = m_animPlayers;
		for (int i = 0; i < players.length; i++) {
			players[i].updateAnim(deltaTime);
		}
		// Rewinding here hands the players out again from the first one on the next draw pass.
		m_animPlayerIndex = 0;

	}

	/**
	 * Reset anims.
	 */
	public void resetAnims() {
		AnimPlayer[] players = m_animPlayers;
		for (int i = 0; i < players.length; i++) {
			players[i].startAnim(0, 16);
			players[i].setAnimating(false);
		}

	}

	/**
	 * Key event triggered.
	 * 
	 * @param scene
	 *            the scene
	 * @param keyCode
	 *            the key code
	 * @param commandKey
	 *            the command key
	 */
	private void keyEventTriggered(Scene scene, int keyCode, int commandKey) {
		// Each flag is set when any bit of its mask is set and cleared otherwise, so the flags
		// follow the latest key code rather than latching.
		if ((keyCode & 0x8010) != 0)
			left_key_pressed = true;
		else
			left_key_pressed = false;

		if ((keyCode & 0x10040) != 0)
			right_key_pressed = true;
		else
			right_key_pressed = false;

		if ((keyCode & 0x2004) != 0)
			up_key_pressed = true;
		else
			up_key_pressed = false;
		if ((keyCode & 0x4100) != 0)
			down_key_pressed = true;
		else
			down_key_pressed = false;

	}

	/**
	 * Process input.
	 * 
	 * @param event
	 *            the event
	 * @param args
	 *            the args
	 */
	public void processInput(int event, int[] args) {
		int keyCode, commandKey;
		AppEngine engine = AppEngine.getCanvas();
		Scene scene = engine.getScene();

		switch (event) {
		// key event
		case 0:
			// args[0] carries the command key and args[1] the key code.
			keyCode = args[1];
			commandKey = args[0];

			keyEventTriggered(scene, keyCode, commandKey);
			break;

		default:
			break;
		}
	}

	/**
	 * Interpolate vertices.
	 * 
	 * @param layout
	 *            the layout
	 * @param time
	 *            the time
	 */
	private void interpolateVertices(int layout, int time) {

		// copy the static vertices of the layout into the working list and
		// apply the keyframe animation there
		final int vertexOffset = m_layoutVertexOffset[layout];
		final int vertexCount = m_layoutVertexOffset[layout + 1] - vertexOffset;

		// Restoring the static values on every call means a target never keeps a value from an
		// earlier time. Each layout owns its own range of the scratch array, so a sublayout drawn
		// during its parent's pass leaves the parent's values intact.
		System.arraycopy(m_vertices, vertexOffset, m_scratchVertices,
				vertexOffset, vertexCount);

		short[] vertices = m_scratchVertices;

		short[] animationFrames = m_keyframes;
		int vertexID, interpolationType;
		short value;

		// iterate through keyframe data for this layout
		int n = m_layoutKeyframeOffset[layout];
		final int nextKeyframe = m_layoutKeyframeOffset[layout + 1];
		int frameIndex;
		int lastVertexID = -1; // indicating first iteration
		int lastFrame = 0;
		short lastValue = -1;

		// blend between successive keyframes of the same target value
		while (n < nextKeyframe) {
			vertexID = animationFrames[n++];
			// Shifting a negative packed value sign-extends it, so the mask is needed to get mode
			// 2 or 3 back: 0x8005 >> 14 is -2, and -2 & 3 is 2.
			interpolationType = (vertexID >> KEYFRAME_INTERPOLATION_SHIFT)
					& KEYFRAME_INTERPOLATION_MASK;
			// The target indexes a single short in this layout's vertex block, not a whole vertex,
			// so one keyframe track animates just one of x, y, scale x or scale y.
			vertexID &= KEYFRAME_TARGET_MASK;
			frameIndex = animationFrames[n++];
			value = animationFrames[n++];

			// the previous target is past its last keyframe: keep its final
			// value
			if ((vertexID != lastVertexID) && (lastFrame < time)
					&& (lastVertexID != -1)) {
				// This must run before lastValue is replaced below. Once the time has passed all
				// of the previous target's keyframes, it writes that target's final keyframe
				// value.
				vertices[vertexOffset + lastVertexID] = lastValue;
			}

			// entering a new target: start from its static value
			if (vertexID != lastVertexID) {
				// Before a target's first keyframe, the track blends from its static value at time
				// 0, so time 0 always shows the static layout. This walk needs each target's
				// keyframes to be contiguous and in ascending time.
				lastFrame = 0;
				lastValue = vertices[vertexOffset + vertexID];
			}

			if (frameIndex == time) {
				vertices[vertexOffset + vertexID] = value;
			} else if ((lastFrame < time) && (frameIndex > time)) {
				// This is reached only strictly between two keyframes, so lastFrame < frameIndex
				// and neither interpolator divides by zero.
				switch (interpolationType) {
				case 0:
					// hold the previous value
					vertices[vertexOffset + vertexID] = lastValue;
					break;
				case 1:
					// linear interpolation
					vertices[vertexOffset + vertexID] = interpolateLinear(time,
							lastFrame, lastValue, frameIndex, value);
					break;

				case 2:
					// smooth interpolation
					vertices[vertexOffset + vertexID] = interpolateSmooth(time,
							lastFrame, lastValue, frameIndex, value);
					break;

				default:
					break;
				}
			}

			// store current keyframe for use with the next one
			lastVertexID = vertexID;
			lastFrame = frameIndex;
			lastValue = value;

		}

		// the last target is past its last keyframe: keep its final value
		if ((lastFrame < time) && (lastVertexID != -1)) {
			vertices[vertexOffset + lastVertexID] = lastValue;
		}

	}

	/**
	 * Interpolate linear.
	 * 
	 * @param t
	 *            the t
	 * @param t0
	 *            the t0
	 * @param x0
	 *            the x0
	 * @param t1
	 *            the t1
	 * @param x1
	 *            the x1
	 * @return the short
	 */
	private short interpolateLinear(int t, int t0, int x0, int t1, int x1) {
		// linearly interpolate between the values (t0, x0) and (t1, x1)
		// at the value of 't', truncating the result
		return (short) ((((t1 - t) * x0) + (t - t0) * x1) / (t1 - t0));
	}

	/**
	 * Interpolate smooth.
	 * 
	 * @param t
	 *            the t
	 * @param t0
	 *            the t0
	 * @param y1
	 *            the y1
	 * @param t1
	 *            the t1
	 * @param y2
	 *            the y2
	 * @return the short
	 */
	// smoothstep interpolation
	private short interpolateSmooth(int t, int t0, int y1, int t1, int y2) {
		t = MathExt.smoothstepF(t0 << 16, t1 << 16, t << 16);
		// The weight is a 16.16 fraction; weight 0x8000 between 0 and 100 gives 50. With both
		// values in short range, each product fits in an int.
		return (short) ((((0x10000 - t) * y1) + (t * y2)) >> 16);
	}

	/**
	 * Transform x.
	 * 
	 * @param x
	 *            the x
	 * @param scaleX
	 *            the scale x
	 * @param width
	 *            the width
	 * @return the int
	 */
	private static int transformX(int x, int scaleX, int width) {
		// scaleX is a fraction of the width out of 255, added to the fixed offset. For example, x
		// -10 with scale 255 on width 240 gives 230, and scale 128 on width 240 adds 120.
		return x + ((width * scaleX) / 255);
	}

	/**
	 * Transform y.
	 * 
	 * @param y
	 *            the y
	 * @param scaleY
	 *            the scale y
	 * @param height
	 *            the height
	 * @return the int
	 */
	private static int transformY(int y, int scaleY, int height) {
		return y + ((height * scaleY) / 255);
	}

	// exposed interface to load our images

	/**
	 * Load image.
	 * 
	 * @param imageID
	 *            the image id
	 */
	public void loadImage(int imageID) {
		SDKImage[] images = m_images;
		int[] imageIds = m_imageIds;
		final int NUM_LAYOUT_IMAGES = imageIds.length;
		// Only the first matching unloaded slot is filled. After three failed attempts, each
		// followed by garbage collection and a 50 ms pause, the slot stays null and entities using
		// it are skipped when drawn.
		for (int n = 0; n < NUM_LAYOUT_IMAGES; n++) {

			// check each of our images against the supplied ID and load
			if ((imageIds[n] == imageID) && (images[n] == null)) {
				// retry a few times, freeing memory in between
				for (int j = 3; j > 0; j--) {
					SDKImage tmp = m_resourceManager.loadImage(imageIds[n]);

					if (tmp != null) {
						images[n] = tmp;
						return;
					} else {
						System.gc();
						Thread.yield();
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							// nothing
						}
						continue;
					}
				}
			}
		}
	}

	/**
	 * Unload image.
	 * 
	 * @param imageID
	 *            the image id
	 */
	public void unloadImage(int imageID) {
		int[] imageIds = m_imageIds;
		for (int n = 0; n < imageIds.length; n++) {
			// check each of our images against the supplied ID and release if
			// match
			if ((imageIds[n] == imageID) && (m_images[n] != null)) {
				// Every matching slot is released. Clearing the reference lets the image be
				// collected once nothing else holds it.
				m_images[n] = null;
			}
		}
	}

	/**
	 * Gets the entity vertex count.
	 * 
	 * @param entityType
	 *            the entity type
	 * @return the entity vertex count
	 */
	private final static int getEntityVertexCount(int entityType) {
		return s_entityVertexCount[entityType];
	}

	public void setAcceptButtonVisible(boolean val) {
		this.isAcceptButtonVisible = val;
	}

	/**
	 * Draw layout.
	 * 
	 * @param g
	 *            the g
	 * @param layout
	 *            the layout
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param time
	 *            the time
	 * @param hideSoftkey
	 *            the hide softkey
	 */
	public void drawLayout(SDKGraphics g, int layout, int x, int y, int width,
			int height, int time, boolean hideSoftkey) {
		// compute and store our temporary vertex data for the layout and time
		interpolateVertices(layout, time);
		final Scene currentScene = m_scene;

		// now we iterate through instructions referencing interpolated
		// vertices
		short[] displayList = m_displayList; // instructions
		short[] verticesList = m_scratchVertices; // interpolated vertices

		int n, m; // temp indices into local tables
		// m and n walk the vertex and instruction data in step, so both must start at this
		// layout's offsets.
		m = m_layoutVertexOffset[layout]; // start index of vertices
		n = m_layoutDisplayListOffset[layout]; // start index of displaylist

		final int nextInstruction = m_layoutDisplayListOffset[layout + 1];
		final AnimPlayer[] animPlayers = m_animPlayers;

		int entityType;
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		int entityVertexCount;

		while (n < nextInstruction) {
			entityType = displayList[n++];

			// Each vertex is four shorts (x, y, scale x, scale y), so a one-vertex entity consumes
			// 4 scratch entries and a two-vertex entity consumes 8. This table must agree with the
			// data, or every later entity reads misaligned vertices.
			entityVertexCount = getEntityVertexCount(entityType);

			// copy next point
			if (entityVertexCount == 1) {
				x1 = verticesList[m++];
				y1 = verticesList[m++];

				// now scale by normalised dimension vector
				x1 = transformX(x1, verticesList[m++], width) + x;
				y1 = transformY(y1, verticesList[m++], height) + y;

			} else {
				x1 = verticesList[m++];
				y1 = verticesList[m++];
				x1 = transformX(x1, verticesList[m++], width) + x;
				y1 = transformY(y1, verticesList[m++], height) + y;

				x2 = verticesList[m++];
				y2 = verticesList[m++];
				x2 = transformX(x2, verticesList[m++], width) + x;
				y2 = transformY(y2, verticesList[m++], height) + y;

			}

			switch (entityType) {
			case 1: // rect
				currentScene.drawLayoutRect(g, displayList[n++], x1, y1, x2,
						y2, !hideSoftkey);
				break;

			case 2: // point
				currentScene.drawLayoutPoint(g, displayList[n++], x1, y1);
				break;

			case 0: // fill rect
				drawFillRect(g, x1, y1, x2, y2, displayList[n++]);
				break;

			case 8: // image
				drawImage(g, x1, y1, displayList[n++]);
				break;

			case 3: // animation
				// Players are handed out one per animation entity in draw order. Only updateAnims
				// rewinds the index, so at most MAX_ANIM_PLAYERS animation entities can be drawn
				// between updates before it runs past the array.
				animPlayers[m_animPlayerIndex].startAnim(displayList[n++], 4);
				animPlayers[m_animPlayerIndex++].drawAnim(g, x1, y1);
				break;

			case 10: // image region
				// skip the accept button part of the softkey layout while it
				// is hidden
				if ((layout == 1) && !isAcceptButtonVisible
						&& x1 < width >> 2) {
					// A hidden part still skips its five operands, so the next instruction type is
					// read from the right index.
					n += 5;
					break;
				}
				drawImageRegion(g, x1, y1, displayList[n++], displayList[n++],
						displayList[n++], displayList[n++], displayList[n++]);
				break;

			case 9: // pattern
				drawPattern(g, x1, y1, x2, y2, displayList[n++],
						displayList[n++], displayList[n++], displayList[n++],
						displayList[n++]);
				break;

			case 4: // string: symbol, alignment, font
				// The operands are stored as symbol, alignment, font. The text manager takes the
				// font before the position and the alignment last.
				m_textManager.drawString(displayList[n], displayList[n + 2],
						x1, y1, displayList[n + 1]);
				n += 3;
				break;

			case 5: // scene string: id, alignment, font
				// skip the accept button part of the softkey layout while it
				// is hidden
				if ((layout == 1) && !isAcceptButtonVisible
						&& x1 < width >> 2) {
					// The same skip applies to the three scene string operands.
					n += 3;
					break;
				}
				m_textManager.drawString(
						currentScene.getLayoutString(displayList[n]),
						displayList[n + 2], x1, y1, displayList[n + 1]);
				n += 3;
				break;

			case 6: // wrapped scene string
				// The fourth operand selects the mode: 2 scrolls vertically, 1 scrolls
				// horizontally, and anything else draws statically wrapped text. The same operand
				// is also passed on as the style.
				if (displayList[n + 3] == 2) {
					drawWrappedScrollingString(g,
							currentScene.getLayoutString(displayList[n]),
							displayList[n + 2], displayList[n + 1],
							displayList[n + 4], x1, y1, x2, y2);
				} else {
					if (displayList[n + 3] == 1) {
						// horizontal scrolling
						boolean isSelectedItem = m_scene
								.autoOnSelectScroll(displayList[n]);

						currentScene.cacheLayoutWrappedString(displayList[n],
								x2 - x1);
						drawWrappedStringHorizontalScroll(
								g,
								currentScene.getLayoutLastWrappedString(),
								currentScene.getLayoutLastWrappedStringOffset(),
								displayList[n + 1], displayList[n + 2],
								displayList[n + 3], displayList[n + 4], x1, y1,
								x2, y2, isSelectedItem);

					} else {
						currentScene.cacheLayoutWrappedString(displayList[n],
								x2 - x1);
						drawWrappedString(g,
								currentScene.getLayoutLastWrappedString(),
								currentScene.getLayoutLastWrappedStringOffset(),
								displayList[n + 1], displayList[n + 2],
								displayList[n + 3], displayList[n + 4], x1, y1,
								x2, y2);
					}
				}
				n += 5;
				break;

			case 7: // cached wrapped string

				drawCachedWrappedString(g, displayList[n++], displayList[n++],
						displayList[n++], displayList[n++], displayList[n++],
						x1, y1, x2, y2);

				break;

			case 11: // sublayout
				// A slot reporting -1 (SUBLAYOUT_HIDE) is not drawn; any other value is the time
				// the sublayout is drawn at.
				int params = currentScene.getSubLayoutTime(displayList[n + 1]);
				if (params != -1) {
					int layoutId = displayList[n];

					boolean gfx = false;

					// The listed layout ids are drawn only while softkeys are shown and no message
					// accept key is active; every other sublayout is always drawn. The box spanned
					// by the two vertices becomes the sublayout's origin and size.
					if (layoutId == 1 || layoutId == 4 || layoutId == 9
							|| layoutId == 10 || layoutId == 11
							|| layoutId == 39 || layoutId == 51)
						gfx = true;

					// these layouts are only drawn while the softkeys are shown
					// and no message accept key is active
					if (!gfx
							|| (!hideSoftkey && !AppEngine.isMessageAccetKey()))
						drawLayout(g, layoutId, x1, y1, x2 - x1, y2 - y1,
								params, false);

				}
				// Both operands, layout id and slot, are skipped whether or not the sublayout was
				// drawn.
				n += 2;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Draw fill rect.
	 * 
	 * @param g
	 *            the g
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @param colorIndex
	 *            the color index
	 */
	// draw primitives
	private void drawFillRect(SDKGraphics g, int x1, int y1, int x2, int y2,
			int colorIndex) {

		// colors are stored as RGB triplets in the color table
		colorIndex *= 3;
		final int[] colorData = m_colors;
		// Color table entries are RGB triplets, so index 2 reads entries 6 to 8. Alpha is forced
		// to opaque.
		g.setColor(0xFF000000 | ((colorData[colorIndex] & 0xFF) << 16)
				| ((colorData[colorIndex + 1] & 0xFF) << 8)
				| (colorData[colorIndex + 2] & 0xFF));

		g.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Draw image.
	 * 
	 * @param g
	 *            the g
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param imageIndex
	 *            the image index
	 */
	private void drawImage(SDKGraphics g, int x1, int y1, int imageIndex) {
		final SDKImage image = m_images[imageIndex];
		if (image != null) {
			g.drawImage(image, x1, y1, 0x0014);
		}
	}

	/**
	 * Draw image region.
	 * 
	 * @param g
	 *            the g
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param imageIndex
	 *            the image index
	 * @param sx1
	 *            the sx1
	 * @param sy1
	 *            the sy1
	 * @param sx2
	 *            the sx2
	 * @param sy2
	 *            the sy2
	 */
	private void drawImageRegion(SDKGraphics g, int x1, int y1, int imageIndex,
			int sx1, int sy1, int sx2, int sy2) {

		final SDKImage image = m_images[imageIndex];
		if (image != null) {
			AppEngine
					.ASSERT(
							!((sx1 < 0) || (sx2 > image.getWidth())
									|| (sy1 < 0) || (sy2 > image.getHeight())),
							"image region out of bounds");
			AppEngine.ASSERT(((sx1 < sx2) && (sy1 < sy2)),
					"image region inverted");

			// The region bounds are unsigned bytes from the display list, so source regions lie
			// within the first 255 pixels on each axis.
			g.drawRegion(image, sx1, sy1, (sx2 - sx1), (sy2 - sy1), 0, x1, y1,
					0x14);
		}
	}

	/**
	 * Draw pattern.
	 * 
	 * @param g
	 *            the g
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @param imageIndex
	 *            the image index
	 * @param regionX1
	 *            the region x1
	 * @param regionY1
	 *            the region y1
	 * @param regionX2
	 *            the region x2
	 * @param regionY2
	 *            the region y2
	 */
	private void drawPattern(SDKGraphics g, int x1, int y1, int x2, int y2,
			int imageIndex, int regionX1, int regionY1, int regionX2,
			int regionY2) {

		// tile the image region within the bounding rect

		final SDKImage image = m_images[imageIndex];
		if (image != null) {
			// store clip region
			final int clipMinX = g.getClipX();
			final int clipMinY = g.getClipY();
			final int clipWidth = g.getClipWidth();
			final int clipHeight = g.getClipHeight();

			// define clip bounds and tile from source region
			int patternWidth = regionX2 - regionX1;
			final int patternHeight = regionY2 - regionY1;
			// This replaces the caller's clip, which is restored after tiling.
			g.setClip(x1, y1, x2 - x1, y2 - y1);

			// tile pattern
			while (y1 < y2) {
				// The pattern width and height must be positive, or the tiling loops never end.
				// Tiles that run past the box edge are cut off by the clip.
				for (int x = x1; x < x2; x += patternWidth) {
					g.drawRegion(image, regionX1, regionY1, patternWidth,
							patternHeight, 0, x, y1, 0x14);
				}
				y1 += patternHeight;
			}
			// restore clip region
			g.setClip(clipMinX, clipMinY, clipWidth, clipHeight);
		}
	}

	// cache vars

	/** The m_last cached wrap string id. */
	public static int m_lastCachedWrapStringID = -1;

	/** The m_last cached wrap string buffer. */
	public static SDKString m_lastCachedWrapStringBuffer = new SDKString(1000,
			0);

	/** The m_last cached wrap string. */
	public static SDKString m_lastCachedWrapString = new SDKString(1000, 0);

	/** The m_last cached wrap string offset. */
	public static short[] m_lastCachedWrapStringOffset = null;

	/**
	 * Draw cached wrapped string.
	 * 
	 * @param g
	 *            the g
	 * @param stringID
	 *            the string id
	 * @param stringAnchor
	 *            the string anchor
	 * @param fontType
	 *            the font type
	 * @param style
	 *            the style
	 * @param scrollType
	 *            the scroll type
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 */
	public void drawCachedWrappedString(SDKGraphics g, int stringID,
			int stringAnchor, int fontType, int style, int scrollType, int x1,
			int y1, int x2, int y2) {
		// only reload and rewrap if the string has changed
		if (m_lastCachedWrapStringID != stringID) {

			m_lastCachedWrapStringBuffer.setLength(0);
			m_lastCachedWrapString.setLength(0);
			m_lastCachedWrapString = m_lastCachedWrapString
					.append(SDKUtils
							.getString(stringID, m_lastCachedWrapStringBuffer));
			SDKUtils.wrapString(m_lastCachedWrapString,
					m_lastCachedWrapStringOffset, x2 - x1, (short) '|');

		}
		// The cache key is only the string ID, so a later draw of the same ID in a box of a
		// different width reuses the old line breaks. The cache fields are static and shared by
		// every instance.
		m_lastCachedWrapStringID = stringID;

		drawWrappedString(g, m_lastCachedWrapString,
				m_lastCachedWrapStringOffset, stringAnchor, fontType,
				style, scrollType, x1, y1, x2, y2);
	}

	/**
	 * Draw wrapped string.
	 * 
	 * @param g
	 *            the g
	 * @param input
	 *            the input
	 * @param stringAnchor
	 *            the string anchor
	 * @param fontType
	 *            the font type
	 * @param style
	 *            the style
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 */
	public void drawWrappedString(SDKGraphics g, SDKString input,
			int stringAnchor, int fontType, int style, int x1,
			int y1, int x2, int y2) {
		if (input.length() == 0)
			return;

		final TextManager textManager = m_textManager;

		int lines = textManager.wrapString(input, fontType, x2 - x1);

		// Anchor bit 1 centers horizontally and bit 8 aligns right; otherwise x1 stays at the left
		// edge.
		if ((stringAnchor & 1) != 0) {
			x1 += (x2 - x1) >> 1; // anchor to horizontal center
		} else if ((stringAnchor & 8) != 0) {
			x1 = x2; // anchor to right edge
		}
		if ((stringAnchor & 2) != 0) {
			// vertically center
			int lineHeight = textManager.getLineHeight(fontType);
			int height = (lines * lineHeight);
			// This centers the block of lines. For example, a box from 0 to 100 with 3 lines of 12
			// gives height 36 and moves y1 down by 32.
			y1 += (y2 - y1 - height) >> 1;
		} else if ((stringAnchor & 32) != 0) {
			int lineHeight = textManager.getLineHeight(fontType);
			y1 = y2 - (lines * lineHeight);
		}

		// Vertical placement has already been applied to y1, so bits 0x02, 0x10 and 0x20 are
		// cleared before the text manager sees the anchor.
		textManager.drawWrappedString(fontType, x1, y1, stringAnchor & ~0x32);
	}

	/**
	 * Draw wrapped string horizontal scroll.
	 * 
	 * @param g
	 *            the g
	 * @param input
	 *            the input
	 * @param m_wrappedStringOffset
	 *            the m_wrapped string offset
	 * @param stringAnchor
	 *            the string anchor
	 * @param fontType
	 *            the font type
	 * @param style
	 *            the style
	 * @param scrollType
	 *            the scroll type
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @param isSelectedItem
	 *            the is selected item
	 */
	public void drawWrappedStringHorizontalScroll(SDKGraphics g, SDKString input,
			short[] m_wrappedStringOffset, int stringAnchor, int fontType,
			int style, int scrollType, int x1, int y1, int x2, int y2,
			boolean isSelectedItem) {
		if (input.length() == 0)
			return;

		drawScrollingString(g, input, fontType, x1, y1, x2, y2, scrollType,
				isSelectedItem);
	}

	/**
	 * Draw wrapped string.
	 * 
	 * @param g
	 *            the g
	 * @param input
	 *            the input
	 * @param m_wrappedStringOffset
	 *            the m_wrapped string offset
	 * @param stringAnchor
	 *            the string anchor
	 * @param fontType
	 *            the font type
	 * @param style
	 *            the style
	 * @param scrollType
	 *            the scroll type
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 */
	public void drawWrappedString(SDKGraphics g, SDKString input,
			short[] m_wrappedStringOffset, int stringAnchor, int fontType,
			int style, int scrollType, int x1, int y1, int x2, int y2) {
		if (input.length() == 0)
			return;

		final TextManager textManager = m_textManager;

		// the first entry holds the line count
		final int lines = m_wrappedStringOffset[0];

		if ((stringAnchor & 1) != 0) {
			x1 += (x2 - x1) >> 1; // anchor to horizontal center
		} else if ((stringAnchor & 8) != 0) {
			x1 = x2; // anchor to right edge
		}
		if ((stringAnchor & 2) != 0) {
			// vertically center
			int lineHeight = textManager.getLineHeight(fontType);
			int height = (lines * lineHeight);
			y1 += (y2 - y1 - height) >> 1;
		} else if ((stringAnchor & 32) != 0) {
			int lineHeight = textManager.getLineHeight(fontType);
			y1 = y2 - (lines * lineHeight);
		}

		textManager.drawWrappedString(input, m_wrappedStringOffset, fontType,
				x1, y1, stringAnchor & ~0x32);

	}

	/**
	 * Draw scrolling string.
	 * 
	 * @param g
	 *            the g
	 * @param input
	 *            the input
	 * @param fontType
	 *            the font type
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @param scrollType
	 *            the scroll type
	 * @param isSelectedItem
	 *            the is selected item
	 */
	private void drawScrollingString(SDKGraphics g, SDKString input,
			int fontType, int x1, int y1, int x2, int y2, int scrollType,
			boolean isSelectedItem) {

		final TextManager textManager = m_textManager;

		// The caller's clip is saved and restored because setClip replaces the clip rather than
		// intersecting with it.
		final int clipMinX = g.getClipX();
		final int clipMinY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();

		int width = textManager.getStringWidth(input, fontType);

		// if string fits in available space, then draw normally
		if (width < (x2 - x1)) {
			// Text narrower than the box is drawn at the box midpoint and never scrolls.
			textManager.drawString(input, fontType, (x1 + x2) / 2, y1, 17);
			return;
		}

		if (scrollType == 2) {

			// With scroll type 2, only the selected item scrolls and the others are clipped at
			// their start. Every other scroll type always scrolls.
			if (isSelectedItem) {
				width += SCROLL_HSPACE; // length of one scroll cycle
				int sx = m_scrollOffsetF >> 16; // reduce scroll offset
				// One cycle is the text width plus SCROLL_HSPACE, and the second copy follows one
				// cycle behind so the gap wraps without a jump. For example, width 200 gives a 230
				// cycle, and at offset 250 the copies start at x1 - 20 and x1 + 210.
				sx = sx % width; // modulate scroll offset to length of scrolling area

				// draw string twice at modulated width
				g.setClip(x1, y1, x2 - x1, y2 - y1);
				textManager.drawString(input, fontType, x1 - sx, y1, 20);
				textManager.drawString(input, fontType, (x1 - sx) + width, y1,
						20);
				g.setClip(clipMinX, clipMinY, clipWidth, clipHeight);
			} else {
				// not selected: draw clipped without scrolling
				g.setClip(x1, y1, x2 - x1, y2 - y1);

				textManager.drawString(input, fontType, x1, y1, 20);
				g.setClip(clipMinX, clipMinY, clipWidth, clipHeight);
			}
		} else {
			width += SCROLL_HSPACE; // length of one scroll cycle
			int sx = m_scrollOffsetF >> 16; // reduce scroll offset
			sx = sx % width; // modulate scroll offset to length of scrolling area

			// draw string twice at modulated width
			g.setClip(x1, y1, x2 - x1, y2 - y1);
			textManager.drawString(input, fontType, x1 - sx, y1, 20);
			textManager.drawString(input, fontType, (x1 - sx) + width, y1, 20);
			g.setClip(clipMinX, clipMinY, clipWidth, clipHeight);
		}
	}

	/**
	 * Draw wrapped scrolling string.
	 * 
	 * @param g
	 *            the g
	 * @param input
	 *            the input
	 * @param fontType
	 *            the font type
	 * @param stringAnchor
	 *            the string anchor
	 * @param scrollType
	 *            the scroll type
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 */
	public void drawWrappedScrollingString(SDKGraphics g, SDKString input,
			int fontType, int stringAnchor, int scrollType, int x1, int y1,
			int x2, int y2) {

		final TextManager textManager = m_textManager;

		// Lines are wrapped 4 pixels narrower than the box.
		int lines = textManager.wrapString(input, fontType, (x2 - x1) - 4);
		int lineHeight = textManager.getLineHeight(fontType);
		int bottomHeight = y2 - y1;

		// automatic scrolling restarts after this offset
		bottomHeight = bottomHeight + (lines * lineHeight);

		final int clipMinX = g.getClipX();
		final int clipMinY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();

		// The scroll pointer travels from 3 pixels below the top to 8 pixels above the bottom of
		// the box.
		final int upperPointerEnd = y1 + 3;
		final int lowerPointerEnd = (y2 - 3) - 5;

		// does the wrapped text fit within the available space?
		if ((lines * lineHeight) <= (y2 - y1)) {
			// Text that fits is drawn once from the top, without clipping or scrolling.
			textManager.drawPartWrappedString(fontType, x1, y1, stringAnchor, 0,
					lines);
		} else {

			if (scrollType == 1) {
				// automatic scrolling from the bottom up

				int sy = m_wrappedScrollOffsetF >> 18;

				// The offset is shifted by 18, so it moves at a quarter of its 16.16 rate. The
				// text starts at the bottom edge and restarts once it has moved the box height
				// plus the text height, i.e. after the last line leaves the top. For example, a
				// 50-pixel box with 10 lines of 12 restarts after 170.
				if (sy > bottomHeight) {
					m_wrappedScrollOffsetF = 0;
					sy = m_wrappedScrollOffsetF >> 18;
				}

				g.setClip(x1, y1, x2 - x1, y2 - y1);

				textManager.drawPartWrappedString(fontType, x1, y2 - sy, stringAnchor, 0,
						lines);

			} else {
				// manual scrolling with a scroll bar
				g.setColor(0xffffff);
				g.drawLine(x2 - 2 + 10, y1 + 2, x2 - 2 + 10, y2 - 2);

				g.setColor(0xff6633);
				// The pointer is drawn with the offset computed on the previous call; the value
				// worked out below appears on the next frame.
				g.fillRect(x2 - 4 + 10, scrollPointerCurrentOffsetY
						+ upperPointerEnd, 5, 4);

				// The touch areas reach 30 pixels above the top and below the bottom of the bar.
				m_scene.assignUpperTouchRectCoordinates(x2 - 2 - 30,
						y1 + 2 - 30, x2 + 5, y1 + 2);
				m_scene.assignLowerTouchRectCoordinates(x2 - 2 - 30, y2 - 2,
						x2 + 5, y2 - 2 + 30);

				int sy = m_manualWrappedScrollOffsetF >> 16;

				// The pointer position is proportional to the scroll offset over the scrollable
				// height. That height is positive in this branch, so the division is safe. For
				// example, a box from 0 to 100 with 200 pixels of text and sy 50 gives 89 * 50 /
				// 100 = 44.
				scrollPointerCurrentOffsetY = ((lowerPointerEnd - upperPointerEnd)
						* sy) / ((lines * lineHeight) - (y2 - y1));

				if (scrollPointerCurrentOffsetY < 0) {
					scrollPointerCurrentOffsetY = 0;
				}
				if (scrollPointerCurrentOffsetY > (lowerPointerEnd - upperPointerEnd)) {
					scrollPointerCurrentOffsetY = lowerPointerEnd
							- upperPointerEnd;
				}
				// Clamping also writes back the stored offset, so holding a key past either end
				// does not build up extra offset that must be undone before scrolling back.
				if (sy < 0) {
					sy = 0;
					m_manualWrappedScrollOffsetF = 0;
				}

				if (sy > ((lines * lineHeight) - (y2 - y1))) {
					sy = (lines * lineHeight) - (y2 - y1);
					m_manualWrappedScrollOffsetF = ((lines * lineHeight) - (y2 - y1)) << 16;
				}

				// The arrow flags depend on whether the text is at the top, at the bottom or in
				// between.
				if (sy <= 0) {

					m_scene.drawScrollBarArrows(g, x2 - 2 + 10, y1 - 3,
							x2 - 2 + 10, y2 + 4, false, true);
				} else if (sy >= ((lines * lineHeight) - (y2 - y1))) {
					m_scene.drawScrollBarArrows(g, x2 - 2 + 10, y1 - 3,
							x2 - 2 + 10, y2 + 4, true, false);
				} else {
					m_scene.drawScrollBarArrows(g, x2 - 2 + 10, y1 - 3,
							x2 - 2 + 10, y2 + 4, true, true);
				}

				g.setClip(x1, y1, x2 - x1, y2 - y1);

				textManager.drawPartWrappedString(fontType, x1, y1 - sy, stringAnchor, 0,
						lines);

			}

			g.setClip(x1, y1, x2 - x1, y2 - y1);
		}

		// restore clip region
		g.setClip(clipMinX, clipMinY, clipWidth, clipHeight);

	}

}
