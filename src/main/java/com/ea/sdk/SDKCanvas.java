/*
 * Turns Android key and touch input into queued SDK input events, paints the game frame and, when
 * enabled, draws an on-screen button pad below the view. Input callbacks such as onKeyDown and
 * onTouchEvent lead to keyPressed, keyReleased and the pointer methods. These write each event
 * into a ring buffer and OR key masks into pending bitmasks. Each updateKeys call folds the
 * pending masks into the static pressed, new and released masks that the isKey methods read, then
 * drains the buffer into the game's app callbacks in arrival order. initGame must run before
 * myPaint can draw, because game and graphics stay null until then. The static masks are shared,
 * and instance holds the most recently constructed canvas.
 */
package com.ea.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Arrays;

import com.ea.game.GameImpl;

/**
 * Implements VpadDesigner itself so that it can act as its own default pad painter, which is the
 * case whenever designer == this.
 */
public class SDKCanvas extends SurfaceView implements SDKKeys, VpadDesigner {
	SDKGame game;
	private SDKGraphics graphics;
	
	/**
	 * A slot is always left free so that head == tail can mean empty, so the queue holds at most
	 * 511 events.
	 */
	private static final int KEY_QUEUE_SIZE = 512;

	// Event types stored in the key event queue.
	private static final int EVENT_KEY_PRESSED = 1;
	private static final int EVENT_KEY_RELEASED = 2;
	private static final int EVENT_LETTER_PRESSED = 3;
	private static final int EVENT_LETTER_RELEASED = 4;
	private static final int EVENT_POINTER_PRESSED = 5;
	private static final int EVENT_POINTER_RELEASED = 6;
	private static final int EVENT_POINTER_DRAGGED = 7;

	/**
	 * Parallel arrays: one slot index addresses the type, the code (raw key code, letter, or
	 * packed x/y) and the timestamp of the same event.
	 */
	private int keyEventTypes[] = new int[KEY_QUEUE_SIZE];
	private int keyEventCodes[] = new int[KEY_QUEUE_SIZE];
	private long keyEventTimes[] = new long[KEY_QUEUE_SIZE];
	/**
	 * bufferHead is the next slot to write and bufferTail the oldest unread slot; the two are
	 * equal when the queue is empty.
	 */
	private int bufferHead = 0;
	private int bufferTail = 0;

	private long paintStartTime = 0;

	private boolean initialized = false;
	
	public SDKSoundManager sm = null;
	
	/**
	 * These bitmasks hold keyCodeToMask bits and are published by updateKeys. Being static, they
	 * are shared by every canvas.
	 */
	private static int pressedKeys = 0;
	private static int newKeys = 0;
	private static int newOrRepeatedKeys = 0;
	private static int releasedKeys = 0;
	/**
	 * Pending masks gather input between updateKeys calls and are cleared or carried over there.
	 */
	private static int pendingPressed = 0;
	private static int pendingRepeated = 0;
	private static int pendingReleased = 0;
	/**
	 * Counts the remaining updateKeys calls during which every input entry point returns early.
	 */
	private static int inputDisabled = 0;
	
	/**
	 * Set by each constructor call; disableInput dereferences it, so a canvas must exist before
	 * that call.
	 */
	private static SDKCanvas instance = null; 

	public static final byte INPUT_MODE_NORMAL = 0;
	public static final byte INPUT_MODE_KEYBOARD = 1;
	/**
	 * In any mode other than normal, keys that produce 'a'..'z' are queued as letter events
	 * instead of key events.
	 */
	private byte inputMode = INPUT_MODE_NORMAL;

	/**
	 * Indexed by Android key code 0..93. onKeyDown queues only the first down of a key until
	 * onKeyUp clears it, so auto-repeated downs are not enqueued again.
	 */
	private boolean keyDownStates[] = new boolean[94];
	private static final String logPrefix = SDKConfig.getDebugEnabled() ? "SDKCanvas::" : null;

	/**
	 * The sum of every pad flag: 15 + 16 + 32 + 64 + 131072 + 262144 = 393343.
	 */
	public static final int VPAD_SHOW_ALL = 393343;
	public static final int VPAD_SHOW_DIRECTIONAL_KEYS = 15;
	public static final int VPAD_SHOW_CENTER = 16;
	public static final int VPAD_SHOW_LSK = 32;
	public static final int VPAD_SHOW_RSK = 64;
	public static final int VPAD_SHOW_STAR = 131072;
	public static final int VPAD_SHOW_POUND = 262144;
	
	/**
	 * These are the Android KEYCODE_STAR and KEYCODE_POUND values, so keyCodeToMask turns pad
	 * buttons 6 and 8 into the 131072 and 262144 bits.
	 */
	public static int KEY_STAR = 17;
	public static int KEY_POUND = 18;
	
	private VpadDesigner designer;
	/**
	 * The pad is drawn below getHeight(), vpadHeight pixels tall and split into vpadRows equal
	 * rows.
	 */
	private int vpadHeight = 0;
	private int buttonPadding = 5;
	private int vpadRows = 3;
	private int vpadColumns = 3;
	/**
	 * Index of the pad button held down, as row * vpadColumns + column, or -1 when no button is
	 * held.
	 */
	private int selectedButton = -1;
	/**
	 * Only consulted while the built-in designer is active; index 4 is the middle cell of the
	 * default 3x3 pad.
	 */
	private boolean[] buttonEnabled = new boolean[9];

	/**
	 * Default 3x3 pad layout in row order: LSK, up, RSK / left, center, right / star, down, pound.
	 */
	private static int[] keyCodes = new int[]{
		SDKAutoConstants.getLSKCode(),
		SDKAutoConstants.getUpKeyCode(), 
		SDKAutoConstants.getRSKCode(), 
		SDKAutoConstants.getLeftKeyCode(), 
		SDKAutoConstants.getCenterKeyCode(), 
		SDKAutoConstants.getRightKeyCode(), 
		KEY_STAR, 
		SDKAutoConstants.getDownKeyCode(), 
		KEY_POUND
	};

	/**
	 * onTouchEvent waits on this monitor for up to 1000 ms after each touch; a notify on it
	 * releases the waiting thread sooner.
	 */
	public static Object updateMonitor = new Object();

	// Maps an Android key code to the SDK key mask.
	private static int keyCodeToMask(int keyCode) {
		// Several keys share a bit: 0 and @ both give 128, and E and 2 both give 512. The bits
		// match the VPAD_SHOW flags for directions, center, LSK, RSK, star and pound. Unlisted
		// codes give 0, which sets no bit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: return 524288;

		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_AT: return 128;
		case KeyEvent.KEYCODE_1: return 256;
		case KeyEvent.KEYCODE_2: return 512;
		case KeyEvent.KEYCODE_3: return 1024;
		case KeyEvent.KEYCODE_4: return 2048;
		case KeyEvent.KEYCODE_5: return 4096;
		case KeyEvent.KEYCODE_6: return 8192;
		case KeyEvent.KEYCODE_7: return 16384;
		case KeyEvent.KEYCODE_8: return 32768;
		case KeyEvent.KEYCODE_9: return 65536;
		case KeyEvent.KEYCODE_STAR: return 131072;
		case KeyEvent.KEYCODE_POUND: return 262144;

		case KeyEvent.KEYCODE_DPAD_UP: return 1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return 2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return 4;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return 8;
		case KeyEvent.KEYCODE_DPAD_CENTER: return 16;

		case KeyEvent.KEYCODE_A: return 131072;
		case KeyEvent.KEYCODE_C: return 65536;
		case KeyEvent.KEYCODE_D: return 4096;
		case KeyEvent.KEYCODE_E: return 512;
		case KeyEvent.KEYCODE_F: return 8192;
		case KeyEvent.KEYCODE_L: return 262144;
		case KeyEvent.KEYCODE_P: return 64;
		case KeyEvent.KEYCODE_Q: return 32;
		case KeyEvent.KEYCODE_R: return 1024;
		case KeyEvent.KEYCODE_S: return 2048;
		case KeyEvent.KEYCODE_W: return 256;
		case KeyEvent.KEYCODE_X: return 32768;
		case KeyEvent.KEYCODE_Z: return 16384;
		}
		
		return 0;
			
	}

	SDKCanvas(Context context) {
		super(context);

		for (int i = 0; i < 94;i++)
			keyDownStates[i] = false;
		
		setFocusable(true);
		setFocusableInTouchMode(true);

		setKeepScreenOn(SDKConfig.getkeepScreenOnEnabled());
		
		// Register the MIDlet as the surface holder's callback.
		holder = getHolder();
		holder.addCallback((SDKMIDlet) context);
		
		instance = this;

	}

	/**
	 * Writes at bufferHead and then advances it with wraparound. If the head reaches the tail, the
	 * tail also advances, so with 511 events queued the oldest one is overwritten rather than the
	 * new one being lost.
	 */
	private void enqueueKeyEvent(int event, int code, long time) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.log(logPrefix + "updateKeys::push(event=" + event + ", nativeCode=" + code + " (translatedCode=" + keyCodeToMask(code) + "), time=" + time + ")", 1);
		}

		keyEventTypes[bufferHead] = event;
		keyEventCodes[bufferHead] = code;
		keyEventTimes[bufferHead] = time;
		bufferHead++;
		if (bufferHead == KEY_QUEUE_SIZE){
			bufferHead = 0;
		}
		if (bufferHead == bufferTail) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.log(logPrefix + "key buffer is dropping one key", 1);
			}
			bufferTail++;
			if (bufferTail == KEY_QUEUE_SIZE) {
				bufferTail = 0;
			}
		}
	}
	
	/**
	 * The raw code is queued for the game callback, and its mask reaches pressedKeys only at the
	 * next updateKeys.
	 */
	protected void keyPressed(int code) {
		if (inputDisabled > 0) {
			return;
		}

		enqueueKeyEvent(EVENT_KEY_PRESSED, code, getAppTime());

		pendingPressed |= keyCodeToMask(code);
	}

	protected void keyReleased(int code) {
		if (inputDisabled > 0) {
			return;
		}

		pendingReleased |= keyCodeToMask(code);

		enqueueKeyEvent(EVENT_KEY_RELEASED, code, getAppTime());
	}

	protected void pointerDragged(int x, int y) {
		if (inputDisabled > 0) {
			return;
		}
		// Packs x into the high 16 bits and y into the low 16 bits: x=100, y=200 gives 6553600 +
		// 200 = 6553800. updateKeys unpacks it with >> 16 and & 0xFFFF.
		enqueueKeyEvent(EVENT_POINTER_DRAGGED, (x << 16) | (y & 0xFFFF), getAppTime());
	}

	protected void pointerPressed(int x, int y) {
		if (inputDisabled > 0) {
			return;
		}

		// A touch below the view's height lands on the pad rather than the game area.
		if (SDKConfig.getVpadEnabled() && y > this.getHeight()) {
			// Row is the offset below the view divided by the row height, and column is x divided
			// by the column width. Example: width 300, vpadHeight 150, 3x3, x=250 and 60 px below
			// the view give row 1 and column 2, so index 5. vpadHeight must be at least vpadRows
			// and the width at least vpadColumns, or a divisor is zero.
			selectedButton = vpadColumns * ((y - this.getHeight()) / (vpadHeight / vpadRows)) + x / (this.getWidth() / vpadColumns);
			if (selectedButton < 0 || selectedButton >= vpadRows * vpadColumns) {
				selectedButton = -1;
			} else {
				if (designer == this) {
					if (buttonEnabled[selectedButton]) {
						keyPressed(keyCodes[selectedButton]);
					}
				} else {
					// Custom designers receive the code -1000 - index, for example -1004 for
					// button 4. keyCodeToMask gives no bit for it, and updateKeys passes codes at
					// or below -1000 through unchanged.
					keyPressed(-1000 - selectedButton);
				}
			}
		} else {
			enqueueKeyEvent(EVENT_POINTER_PRESSED, (x << 16) | (y & 0xFFFF), getAppTime());
		}
	}

	protected void pointerReleased(int x, int y) {
		if (inputDisabled > 0) {
			return;
		}

		if (SDKConfig.getVpadEnabled() && y > this.getHeight()) {
			// The release is recomputed at the finger's final position and goes to the button
			// found there. If the press hit no button, the index stays -1 and nothing is released.
			if (selectedButton != -1) {
				selectedButton = vpadColumns * ((y - this.getHeight()) / (vpadHeight / vpadRows)) + x / (this.getWidth() / vpadColumns);
			}
			if (selectedButton < 0 || selectedButton >= vpadRows * vpadColumns) {
				selectedButton = -1;
			} else {
				if (designer == this) {
					if (buttonEnabled[selectedButton]) {
						keyReleased(keyCodes[selectedButton]);
					}
				} else {
					keyReleased(-1000 - selectedButton);
				}
				selectedButton = -1;
			}
		} else {
			enqueueKeyEvent(EVENT_POINTER_RELEASED, (x << 16) | (y & 0xFFFF), getAppTime());
		}
	}

	/**
	 * Passes through the same disable check, queue and pending masks as real keys.
	 */
	public void simulateKeyPressed(int code) {
		keyPressed(code);
	}

	public void simulateKeyReleased(int code) {
		keyReleased(code);
	}

	/**
	 * Clears all masks and empties the queue. With frames = 3, three updateKeys calls bring the
	 * counter to 0, and only then is input accepted again.
	 */
	public static void disableInput(int frames) {
		inputDisabled = frames;
		pressedKeys = 0;
		newKeys = 0;
		newOrRepeatedKeys = 0;
		releasedKeys = 0;
		pendingPressed = 0;
		pendingRepeated = 0;
		pendingReleased = 0;
		// Drop all queued events.
		instance.bufferHead = instance.bufferTail;
	}

	/**
	 * key may combine bits; isKeyPressed(1 | 2) is true if up or down is held.
	 */
	public static boolean isKeyPressed(int key) {
		return (pressedKeys & key) != 0;
	}

	public static boolean isNewKeyPressed(int key) {
		return (newKeys & key) != 0;
	}

	public static boolean isNewKeyPressedOrRepeated(int key) {
		boolean r = (newOrRepeatedKeys & key) != 0;

		return r;
	}

	public static boolean isNewKeyReleased(int key) {
		boolean r = (releasedKeys & key) != 0;

		return r;
	}

	/**
	 * Releases are removed before presses are added, so a tap that is both pressed and released
	 * between two calls still shows as pressed in this update.
	 */
	final void updateKeys() {
		if (inputDisabled > 0) {
			inputDisabled--;
		}

		int previousKeys = pressedKeys;
		pressedKeys &= ~pendingReleased;
		pressedKeys |= pendingPressed;

		newKeys = (~previousKeys & pressedKeys);
		// Adds keys that are still held and received a repeat since the last update.
		newOrRepeatedKeys = (newKeys | (pressedKeys & pendingRepeated));
		releasedKeys = pendingReleased; 

		// Carries over releases of keys also pressed in this interval. For a tap of up (bit 1),
		// pressedKeys becomes 1 this update and 0 on the next, and releasedKeys reports bit 1 on
		// both.
		pendingReleased &= pendingPressed;
		pendingPressed = 0;
		pendingRepeated = 0;

		// The tail advances before each callback, so an event is consumed even if the game
		// callback throws.
		while (bufferHead != bufferTail) {
			int event = keyEventTypes [bufferTail];
			// Letter events carry the raw character 'a'..'z', and custom pad buttons their raw
			// -1000 - index code. All other events carry the SDK mask, which is 0 for unmapped codes.
			int code1 = (keyEventTypes [bufferTail] != EVENT_LETTER_PRESSED && keyEventTypes [bufferTail] != EVENT_LETTER_RELEASED && keyEventCodes [bufferTail] > -1000) ? keyCodeToMask(keyEventCodes [bufferTail]) : keyEventCodes [bufferTail];
			// code2 keeps the unmapped value, which pointer events need as packed coordinates.
			int code2 = keyEventCodes[bufferTail];
			long time = keyEventTimes[bufferTail];

			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.log(logPrefix + "updateKeys::processing key event type: " + event, 1);
			}
			
			bufferTail++;
			if (bufferTail == KEY_QUEUE_SIZE) {
				bufferTail = 0;
			}

			if (event == EVENT_KEY_PRESSED) {
				game.appKeyPressed(code1, time);
			}
			if (event == EVENT_KEY_RELEASED) {
				game.appKeyReleased(code1, time);
			}
			if (event == EVENT_POINTER_PRESSED) {
				game.appPointerPressed((code2 >> 16), (code2 & 0xFFFF), time);
			}
			if (event == EVENT_POINTER_RELEASED) {
				game.appPointerReleased((code2 >> 16), (code2 & 0xFFFF), time);
			}
			if (event == EVENT_POINTER_DRAGGED) {
				game.appPointerDragged((code2 >> 16), (code2 & 0xFFFF), time);
			}
			if (event == EVENT_LETTER_PRESSED) {
				game.appLetterPressed(code1, time);
			}
			if (event == EVENT_LETTER_RELEASED) {
				game.appLetterReleased(code1, time);
			}
		}
	}
	
	/**
	 * Runs its body only once. The pad is set to half the view height before the game is created,
	 * and graphics is created after game.init.
	 */
	final void initGame() {
		if (!initialized) {
			if (SDKConfig.getVpadEnabled()) {
				vpadInit(0, 0, true, VPAD_SHOW_ALL);
				vpadSetHeight(this.getHeight() >> 1);
			}
			game = new GameImpl(this);
			game.init();
			
			graphics = SDKUtils.createGraphics();
			initialized = true;
		}
	}
	
	/**
	 * Repeats only mark a mask bit for newOrRepeatedKeys; no queue event is created.
	 */
	protected void keyRepeated(int code) {
		if (inputDisabled > 0) {
			return;
		}
		
		pendingRepeated |= keyCodeToMask(code);
	}

	/**
	 * Each cell is clipped inset by buttonPadding / 2 on its top-left and shrunk by the full
	 * padding, so a 100x50 cell with padding 5 gets a 95x45 clip offset by 2 px.
	 */
	private void drawVpad(SDKGraphics g) {
		if (designer != null) {
			g.setClip(0, this.getHeight(), this.getWidth(), vpadHeight);
			designer.drawBackground(g);
			int buttonWidth = this.getWidth() / vpadColumns;
			int buttonHeight = vpadHeight / vpadRows;
			for (int row = 0; row < vpadRows; row++) {
				for (int column = 0; column < vpadColumns; column++) {
					g.setClip(column * buttonWidth + buttonPadding / 2, this.getHeight() + row * buttonHeight + buttonPadding / 2, buttonWidth - buttonPadding, buttonHeight - buttonPadding);
					designer.drawButton(g, vpadColumns * row + column, selectedButton == vpadColumns * row + column);
				}
			}
		}
	}
	
	/**
	 * Exceptions thrown by game.draw are caught so the pad is still drawn. Drawing is skipped
	 * while the MIDlet is paused.
	 */
	protected void myPaint (Canvas g) {		
		
		if (game != null && graphics != null) {
			if (SDKMIDlet.me.paused) {
				return;
			}
			if (SDKConfig.getDebugEnabled()) {
				paintStartTime = System.currentTimeMillis();
			}
			graphics.init(g);
			try {
				SDKUtils.setGraphics(graphics);
				game.draw(graphics);
			} catch (Exception e) {
				if (SDKConfig.getDebugEnabled()) {
					SDKUtils.log(logPrefix + "paint/myPaint::Exception thrown by client app while drawing: " + e.getMessage(), 4);
				}
			}
			if (SDKConfig.getVpadEnabled()) {
				drawVpad(graphics);
			}
			
			if (SDKConfig.getDebugEnabled()) {
				SDKMIDlet.me.paintTimeMillis += System.currentTimeMillis() - paintStartTime;
			}
		}
	}		
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean returnValue = true;
		
		// Returning false leaves volume keys and codes outside 0..93 to the system's default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode < 0) || (keyCode >= keyDownStates.length)) {
			returnValue = false;
		}
		else {
			if (!keyDownStates[keyCode]) {
				keyDownStates[keyCode] = true;
				if (inputMode != INPUT_MODE_NORMAL) {
					// Letter events bypass keyPressed, so they set no mask bit and check
					// inputDisabled themselves.
					final int keyChar = event.getUnicodeChar(); 
					if ((keyChar >= 'a') && (keyChar <= 'z')) {
						if (inputDisabled == 0) {
							enqueueKeyEvent(EVENT_LETTER_PRESSED, keyChar, getAppTime());
						}
					} else {
						keyPressed(keyCode);
					}
				} else {
					keyPressed(keyCode);
				}
			}
		}
		return returnValue;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if ((keyCode < 0) || (keyCode >= keyDownStates.length)) {
			return false;
		}
		// The down state is cleared even while input is disabled, so the next press of the key is
		// accepted.
		keyDownStates[keyCode] = false;
		if (inputMode != INPUT_MODE_NORMAL) {
			final int keyChar = event.getUnicodeChar(); 
			if ((keyChar >= 'a') && (keyChar <= 'z')) {
				if (inputDisabled == 0) {
					enqueueKeyEvent(EVENT_LETTER_RELEASED, keyChar, getAppTime());
				}
				return true;
			}
		}			
		keyReleased(keyCode);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Actions other than down, up and move, such as cancel, are not forwarded.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed((int)event.getX(),(int)event.getY());
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased((int)event.getX(),(int)event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged((int)event.getX(),(int)event.getY());
				break;
		}

		// Each touch blocks this thread until updateMonitor is notified or 1000 ms pass. An interrupt
		// ends the wait early.
		synchronized(updateMonitor) {
			try {
				updateMonitor.wait(1000);
			} catch(InterruptedException t) {
			}
		}

		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			SDKMIDlet.me.resumeGame();
		} else {
			SDKMIDlet.me.pauseGame();
		}
	}

	/**
	 * Subtracting the total paused time keeps event timestamps from jumping forward across a
	 * pause.
	 */
	public long getAppTime() {
		return System.currentTimeMillis() - SDKMIDlet.me.totalPausedTime;
	}
	
	public void setInputMode(byte mode) {
		inputMode = mode;
	}
	
	public VpadDesigner vpadGetDesigner() {
		// Returns null for the built-in designer, so callers see only custom designers.
		if (designer == this) {
			return null;
		} else {
			return designer;
		}
	}
	
	public int vpadGetHeight() {
		return vpadHeight;
	}
	
	/**
	 * With defaults, the pad is forced to 3x3 and each flag bit enables one cell. Bits absent from
	 * defaultFlags leave earlier enabled entries unchanged.
	 */
	public void vpadInit(int rows, int columns, boolean useDefaults, int defaultFlags) {
		this.selectedButton = -1;
		vpadSetHeight(vpadGetHeight());
		if (useDefaults) {
			designer = this;
			this.vpadRows = 3;
			this.vpadColumns = 3;
			if ((defaultFlags & 1) != 0) { // Up
				this.buttonEnabled[1] = true;
			}
			if ((defaultFlags & 2) != 0) { // Down
				this.buttonEnabled[7] = true;
			}
			if ((defaultFlags & 4) != 0) { // Left
				this.buttonEnabled[3] = true;
			}
			if ((defaultFlags & 8) != 0) { // Right
				this.buttonEnabled[5] = true;
			}
			if ((defaultFlags & VPAD_SHOW_CENTER) != 0) {
				this.buttonEnabled[4] = true;
			}
			if ((defaultFlags & VPAD_SHOW_LSK) != 0) {
				this.buttonEnabled[0] = true;
			}
			if ((defaultFlags & VPAD_SHOW_RSK) != 0) {
				this.buttonEnabled[2] = true;
			}
			if ((defaultFlags & VPAD_SHOW_STAR) != 0) {
				this.buttonEnabled[6] = true;
			}
			if ((defaultFlags & VPAD_SHOW_POUND) != 0) {
				this.buttonEnabled[8] = true;
			}
		} else {
			this.designer = this;
			this.vpadRows = rows;
			this.vpadColumns = columns;
			// The array is grown, never shrunk; for a 4x4 pad it grows to 16, keeping old entries
			// and setting the new ones false.
			if (rows * columns > this.buttonEnabled.length) {
				this.buttonEnabled = Arrays.copyOf(this.buttonEnabled, rows * columns);
			}
		}
	}
	
	public void vpadSetDesigner(VpadDesigner d) {
		// Passing null restores the built-in designer.
		if (d != null) {
			designer = d;
		} else {
			designer = this;
		}
	}
	
	public void vpadSetHeight(int h) {
		vpadHeight = h;
	}
	
	@Override
	public void drawBackground(SDKGraphics g) {
		g.setColor(0xFF000000);
		g.fillRect(0, this.getHeight(), this.getWidth(), this.vpadHeight);
	}
	
	/**
	 * Only enabled buttons are drawn. Buttons 1, 3, 5 and 7 also get an arrow; the rest are plain
	 * filled rectangles.
	 */
	@Override
	public void drawButton(SDKGraphics g, int button, boolean selected) {
		if (buttonEnabled[button]) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			
			if (selected) {
				g.setColor(0xFF777777);
			} else {
				g.setColor(0xFFAAAAAA);
			}
			g.fillRect(clipX, clipY, clipW, clipH);
			
			// The arrow box is a centered square, with its side rounded down to a multiple of 4:
			// 45 becomes 44.
			int size = Math.min(clipW, clipH);
			int arrowX = clipX + clipW / 2 - size / 2;
			int arrowY = clipY + clipH / 2 - size / 2;
			
			int xSize;
			int ySize;
			
			if ((size % 4) != 0) {
				xSize = size - (size % 4);
			} else {
				xSize = size;
			}
			
			if ((size % 4) != 0) {
				ySize = size - (size % 4);
			} else {
				ySize = size;
			}
			
			if (selected) {
				g.setColor(0xFFFF0000);
			} else {
				g.setColor(0xFF000000);
			}
			
			if (button == 1) { // Up:
				// The triangle fills the top three quarters of the box, and a stem half as wide
				// sits below it.
				g.fillTriangle(arrowX + (xSize >>> 1), arrowY, arrowX, arrowY + ySize * 3 / 4, arrowX + xSize, arrowY + ySize * 3 / 4);
				g.fillRect(arrowX + (xSize / 4), arrowY + ySize * 3 / 4, xSize / 2, ySize / 8 + 1);
			} else if (button == 5) { // Right:
				g.fillTriangle(arrowX + xSize, arrowY + (ySize >>> 1), arrowX + xSize / 4, arrowY, arrowX + xSize / 4, arrowY + ySize);
				g.fillRect(arrowX + (xSize / 8), arrowY + ySize / 4, xSize / 4, ySize / 2);
			} else if (button == 3) { // Left:
				g.fillTriangle(arrowX, arrowY + (ySize >>> 1), arrowX + xSize * 3 / 4, arrowY, arrowX + xSize * 3 / 4, arrowY + ySize);
				g.fillRect(arrowX + xSize * 3 / 4, arrowY + ySize / 4, xSize / 8 + 1, ySize / 2);
			} else if (button == 7) { // Down:
				g.fillTriangle(arrowX + (xSize >>> 1), arrowY + ySize, arrowX, arrowY + ySize / 4, arrowX + xSize, arrowY + ySize / 4);
				g.fillRect(arrowX + (xSize / 4), arrowY + ySize / 8, xSize / 2, ySize / 8 + 1);
			}
		}
	}
	
	/**
	 * These two methods are empty no-ops.
	 */
	public void resetDisplay (){}
	public void setCommands(SDKString cmd1, SDKString cmd2){}

	public static SDKCanvas getInstance() {
		return instance;
	}
	
	/**
	 * Set in the constructor from getHolder().
	 */
	SurfaceHolder holder;
}
