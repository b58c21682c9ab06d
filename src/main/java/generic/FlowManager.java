package generic;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKUtils;

import constants.FlowConstants;
import constants.InputConstants;
import constants.Layout2Constants;

import game.AppEngine;
import game.Scene;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Runs a stack of flow states loaded from data, each with a layout, an optional menu and packed
 * events. Requested state changes wait in m_nextStateChange until the current state is idle and
 * its transition-out, if any, has finished.
 */
public class FlowManager
	implements FlowConstants, Layout2Constants
{
	/** Play state for an idle state (no state-related animation in progress). */
	private static final int PLAYSTATE_NONE = 0;
	
	/** Play state for a state that is in transition-in. */
	private static final int PLAYSTATE_TRANSITION_IN = 1;
	
	/** Play state for a state that is in transition-out. */
	private static final int PLAYSTATE_TRANSITION_OUT = 2;
	
	/** Play state for a state that is in transition-in loading or in transition-out loading.*/
	public static final int PLAYSTATE_WAIT_FOR_TRIGGER = 4;
	
	/** Play state for a state that is playing a generic animation (not transition-in/-out). */
	private static final int PLAYSTATE_ANIMATION = 3;
	
	/**
	 * These are negative so they can never clash with a layout's own animation indices, which are
	 * 0 or more and are handled by the default case in update().
	 */
	public static final int ANIMATION_NONE = -1;
	public static final int ANIMATION_DEFAULT = -2;
	public static final int ANIMATION_REVERSE_DEFAULT = -3;
	public static final int ANIMATION_FADE_IN = -4;
	public static final int ANIMATION_FADE_OUT = -5;
	
	// Fade Constants
	private static final int FADE_DURATION = 500;
	
	/**
	 * Int offsets into each menu's array in m_menuData.
	 */
	private static final int MENU_DATA_ITEM_COUNT 	= 0;
	private static final int MENU_DATA_SELECTION	= 1;
	private static final int MENU_DATA_ORIENTATION	= 2;
	private static final int MENU_DATA_WRAP 		= 3;
	private static final int MENU_DATA_ITEM0		= 4;
	
	/**
	 * Each item takes ITEM_DATA_COUNT ints: the id, then ITEM_EVENT_COUNT packed events.
	 */
	private static final int ITEM_DATA_ID			= 0;
	private static final int ITEM_DATA_EVENT_0		= 1;
	private static final int ITEM_DATA_COUNT		= 4;
	
	/**
	 * Int offsets into each state's block in m_stateData.
	 */
	private static final int STATE_DATA_LAYOUT = 0;
	private static final int STATE_DATA_MENU = 1;
	private static final int STATE_DATA_LAYOUT_TIME = 2;
	private static final int STATE_DATA_PLAYSTATE = 3;
	private static final int STATE_DATA_ANIMATION = 4;
	private static final int STATE_DATA_EVENT_0 = 5;
	private static final int STATE_EVENT_COUNT = 6;
	/**
	 * Each state takes 11 ints. Example: state 2 starts at index 22, and its events sit at 27 to
	 * 32.
	 */
	private static final int STATE_DATA_COUNT = STATE_DATA_EVENT_0 + STATE_EVENT_COUNT;
	
	private static final int ITEM_EVENT_COUNT = 3;
	
	private static final int STATE_STACK_SIZE = 8;
	
	/**
	 * Flow data, in the following format:
	 * <br>For each state:
	 * <ul><li> 2-byte index to layout </li>
	 * <li> 2-byte index to menu </li> 
	 * <li> 2-byte value storing current layout time position (used for animations) </li>
	 * <li> 1-byte value storing current playstate </li>
	 * <li> 1-byte value storing current animation (index into list of animations for layout; depends on playstate) </li>
	 * <li> {@link #STATE_EVENT_COUNT} X triggers (packed as expected by packEvent()) </li></ul>
	 */
	private int[] m_stateData = null;
	
	/**
 	 * Flow menu data, in the following format:
 	 * <br>For each menu:
	 * <ul><li> 4-byte value storing number of items </li>
	 * <li> 4-byte value storing current item selection </li> 
	 * <li> 4-byte value storing menu orientation (0 = none, 1 = horizontal, 2 = vertical) </li>
	 * <li> 4-byte wrapping enabled value storing 1 if there is wrapping enabled, 0 if there isn't </li>
 	 * <br>For each item in the menu:
 	 * <li> 4-byte item id </li>
 	 * <li> {@link #ITEM_EVENT_COUNT} X events (packed as expected by packEvent()) </li></ul>
	 */
	private int[][] m_menuData = null;
	
	/** The reference to the currently loaded scene. */
	private Scene m_scene = null;
	
	private LayoutManager2 m_layoutManager2 = null;
	
	private short m_stateStackCurrentSize = 0;
	
	private short[] m_stateStack = new short[STATE_STACK_SIZE];
	
	public int m_nextState = -1;
	
	private int m_nextScene = -1; // The next scene to load.

	public int m_prevState = -1; // The last state to set as the current state.
	
	private int m_currentState = 0; // The state that is currently set.
	
	private boolean m_compositeBufferEnabled;
	
	private boolean m_compositeBufferDirty;
	
	private SDKImage m_compositeBuffer;
	
	/** Used for fade effect. stores number between 0 - 255 for alpha. */
	private int m_fadeModulation;
	
	// Used to store Fade animation duration.
	private int m_fadeTime;
	
	
	// The next state change to be executed; or NONE if there is no state change pending.
	public int m_nextStateChange;
	
	/**
	 * Values for m_nextStateChange. Only one change can be pending at a time.
	 */
	private final static int STATE_CHANGE_NONE = 0;
	public final static int STATE_CHANGE_TRANSITION = 1;
	private final static int STATE_CHANGE_PUSH = 2;
	private final static int STATE_CHANGE_POP = 3;
	private final static int STATE_CHANGE_SWAPTOP = 4; // Substitute the current state with a new state
	private final static int STATE_CHANGE_SCENE = 5;

	public FlowManager(DataInputStream stream, LayoutManager2 layoutManager2, TextManager textManager, short initialState)
	{
		m_layoutManager2 = layoutManager2;
		m_currentState = initialState;
		// The stack is filled directly because pushState() calls into a scene, and none is set
		// yet.
		m_stateStack[0] = initialState;
		m_stateStackCurrentSize = 1;
		m_nextStateChange = STATE_CHANGE_NONE;
		loadData(stream);
	}

	/** Returns the layout manager for this flow manager. */
	public LayoutManager2 getLayoutManager()
	{
		return m_layoutManager2;
	}
	
	/** Sets the current active scene to the specified scene. */
	public void setScene(Scene scene, int initialState)
	{
		// The scene must be set before pushState(), which calls back into it. The old stack is
		// dropped without stateCleanup() calls.
		m_scene = scene;
		
		// Reset the state stack
		m_stateStackCurrentSize = 0;
		pushState(initialState);
		
		beginTransitionIn(initialState);
	}
	
	/**
	 * Clears the currently set scene. Note that this means that ALL
	 * calls to e.g. render() and update() will be errors until a new
	 * scene is set.
	 */
	public void clearScene()
	{
		// The stack is emptied first because popState() needs the scene for its cleanup and expose
		// callbacks.
		clearStateStack();
		m_scene = null;
	}
	
	/** 
	 * Enables the use of a composite buffer.
	 * The composite buffer is an offscreen buffer that is used to store
	 * unchanging behind layers, so that they do not have to be redrawn.
	 * The disadvantage is the extra memory required for the composite buffer.
	 */
	public void setCompositingEnabled(boolean enabled)
	{
		m_compositeBufferEnabled = enabled;
	}
	
	public int getStateStackSize()
	{
		return m_stateStackCurrentSize;
	}
	
	
	
	/** Pushes a state on to the state stack. */
	private void pushState(int state)
	{
		// The stack holds at most STATE_STACK_SIZE (8) states.
		AppEngine.ASSERT(m_stateStackCurrentSize < STATE_STACK_SIZE);
		m_stateStack[m_stateStackCurrentSize++] = (short) state;
		m_currentState = state;
		m_scene.stateExpose(state); // Let the scene know that the given state has been added.
		
		m_compositeBufferDirty = true;
	}
	
	/** Pops a state off of the state stack. */
	private void popState()
	{
		// Cleanup the flow manager so it's ready for being used in the future
		m_scene.stateCleanup(getCurrentState());
		m_stateStackCurrentSize--;

		if (m_stateStackCurrentSize > 0) {
			m_currentState = m_stateStack[m_stateStackCurrentSize - 1];
			m_scene.stateExpose(m_currentState); // Let the scene know that the top of the stack has been exposed.
		} else {
			m_currentState = -1;
		}		
		
		m_compositeBufferDirty = true;
	}
	

	/** Sets a state, clearing out all others in the process. */
	private void setState(int state)
	{
		// Each pop exposes the state below before it is popped in turn, so the scene sees cleanup
		// and expose calls for every state on the way down.
		clearStateStack();
		pushState(state);

		m_currentState = state;

		m_layoutManager2.resetScrollOffset();
		m_layoutManager2.resetAnims();
	}

	/** Clears the state stack. */
	private void clearStateStack()
	{
		while (m_stateStackCurrentSize > 0) popState();
	}
	
	public int getLastState(){
		return m_prevState;
	}

	public void performStateChange()
	{
		m_scene.resetScrollCordinates();
		
		m_prevState = m_currentState;
		
		// Both values are read before anything else runs, because the pushes, pops and scene
		// callbacks below may call transition() again and overwrite them.
		final int nextState = m_nextState; // Store the next state before it could potentially be changed by performing state changes.
		final int nextStateChange = m_nextStateChange; // Store the next state change before it could potentially be changed by performing state changes.
		// Cleared before the switch, so a change requested by a callback during this one stays
		// pending instead of being wiped afterwards.
		m_nextStateChange = STATE_CHANGE_NONE; // Reset the state change before doing anything else.

		switch (nextStateChange) {
		case STATE_CHANGE_TRANSITION:
			setState(nextState);
			m_scene.stateInit(nextState); // Let the scene know that the given state has been initialized.
			beginTransitionIn(nextState);			
			break;
			
		case STATE_CHANGE_PUSH:
			pushState(nextState);
			m_scene.stateInit(nextState); // Let the scene know that the given state has been initialized.
			beginTransitionIn(nextState);
			break;
			
		case STATE_CHANGE_POP:
			popState();
			break;
			
		case STATE_CHANGE_SWAPTOP:
			popState();
			pushState(nextState);
			m_scene.stateInit(nextState); // Let the scene know that the given state has been initialized.
			beginTransitionIn(nextState);
			break;
			
		case STATE_CHANGE_SCENE:
			AppEngine.getCanvas().changeScene(m_nextScene, nextState);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the layout manager's animations, scrolling, and any active fade effects.
	 * Also takes the appropriate actions depending on the playstate of the current state.
	 * For example, if the current state is in a transition-in, it may use this function
	 * to wait for assets to load.
	 */
	public void update(int dt)
	{
		m_layoutManager2.updateScrollOffset(dt);
		m_layoutManager2.updateAnims(dt);
	
		final int currentState = getCurrentState();
		// Depending on the playState, we should behave differently.
		final int playState = getStatePlayState(currentState);
		// Pending changes are only acted on once the current state is idle. Until then,
		// m_nextStateChange just waits.
		if(playState == PLAYSTATE_NONE)
		{
			if (m_nextStateChange != STATE_CHANGE_NONE)
			{
				// The scene may ask to wait for an external trigger -- check for this now.
				// If the state does not want to perform a transition, we carry on.
				boolean trigger = m_scene.stateGetTransitionTriggered(currentState);
				
				if (trigger)
				{
					// The scene is asking us to wait for an external trigger.
					// We can infer that we're on our way to NONE again...
					setStatePlayState(currentState, PLAYSTATE_WAIT_FOR_TRIGGER);
				}
				else if (m_nextStateChange == STATE_CHANGE_PUSH)
				{
					// If we're pushing states, we assume we have automatically finished our transition out.
					// (Transition out is only used to pop states off.)
					stateTransitionOutFinished(currentState);
				}
				else
				{
					beginTransitionOut(currentState);
				}
			}
		}
		else if(playState != PLAYSTATE_WAIT_FOR_TRIGGER)
		{
			// If the playstate is PLAYSTATE_WAIT_FOR_TRIGGER, we have nothing to do,
			// except wait for the scene to call triggerStateTransition().
			
			final int animIndex = getStateAnimation(currentState);
			final int layoutIndex = getStateLayout(currentState);

			AppEngine.ASSERT(layoutIndex != -1, "State is in PLAYSTATE_TRANSITION but there is no layout");
			int time = getStateLayoutTime(currentState);
			switch (animIndex) {
			case ANIMATION_NONE:
				setStatePlayState(currentState, PLAYSTATE_NONE);
				break;
				
			case ANIMATION_FADE_IN:
				m_fadeTime -= dt;
				if (m_fadeTime < 0) {
					m_fadeModulation = 255;
					animationFinished();
				} else {
					// Alpha rises linearly over FADE_DURATION. Example: with 250 ms left, 255 -
					// 250*255/500 = 128.
					m_fadeModulation = 255 - m_fadeTime * 255 / FADE_DURATION;
				}
				break;
				
			case ANIMATION_FADE_OUT:
				m_fadeTime -= dt;
				if (m_fadeTime < 0) {
					m_fadeModulation = 0;
					animationFinished();
				} else {
					// Example: with 250 ms left, 250*255/500 = 127, halfway to black.
					m_fadeModulation = m_fadeTime * 255 / FADE_DURATION;
				}
				break;
				
			default:
				// ANIMATION_DEFAULT or a specific animation of the layout
				final int stopTime = m_layoutManager2.getAnimationStopTime(layoutIndex, time);
				
				AppEngine.ASSERT(stopTime != -1, "State is playing animation but there is no animation in the layout");
				// Clamped to stopTime so the layout rests on the animation's last frame instead of
				// running past it.
				if(time+dt >= stopTime)
				{
					setStateLayoutTime(currentState, stopTime);
					animationFinished();
				}
				else
				{
					setStateLayoutTime(currentState, time + dt);
				}
				break;
			
			case ANIMATION_REVERSE_DEFAULT:
				// The reverse default animation runs back to time 0 at twice the elapsed time.
				time -= dt * 2;
				if(time <= 0)
				{
					setStateLayoutTime(currentState, 0);
					animationFinished();
				}
				else
				{
					setStateLayoutTime(currentState, time);
				}
				break;
			}
		}
	}
	
	/** This function begins the transition-in for the specified state index.
	 * If the state has no layout, or if it has no transition animation, we quickly
	 * set it to PLAYSTATE_NONE and tell the scene it's done. */
	private void beginTransitionIn(int index)
	{
        final int layoutIndex = getStateLayout(index);
		int animIndex = m_scene.stateGetTransitionInAnimation(index);

		int stopTime = -1;
		
		if(layoutIndex != -1)
		{
			stopTime = m_layoutManager2.getAnimationStopTime(layoutIndex, 0);
		}
		
		if (layoutIndex == -1) 
		{
			stateTransitionInFinished(index);
		}
		else if (animIndex != ANIMATION_NONE && stopTime != -1)
		{
			setStatePlayState(index, PLAYSTATE_TRANSITION_IN);

		}
		else 			
		{
			// A layout without a default animation is shown at time 0 and marked with no
			// animation. Otherwise it jumps straight to the end of the transition-in.
			if (stopTime == -1) {
				setStateLayoutTime(index, 0);		// set the layout time to Zero
				animIndex = ANIMATION_NONE;			// In case of no animation in the layout, playstate needs to be set to NONE
			}
			else {
				setStateLayoutTime(index, stopTime); // set the layout time to the End of the transition-in animation
			}
			
			stateTransitionInFinished(index);
		}

		// Reset animation the old animation state
		setStateAnimation(index, animIndex);
	}
	
	/** This function begins the transition-out for the specified state index.
	 * If the state has no layout, or if it has no transition animation, we quickly
	 * set it to PLAYSTATE_NONE and tell the scene it's done. */	
	private void beginTransitionOut(int index)
	{
        final int layoutIndex = getStateLayout(index);
		int animIndex = m_scene.stateGetTransitionOutAnimation(index);

		final boolean fade = (animIndex == FlowManager.ANIMATION_FADE_IN) || (animIndex == FlowManager.ANIMATION_FADE_OUT);
        // Fades need no layout animation. Any other transition-out without a layout animation
        // finishes immediately.
        if (!fade && (layoutIndex == -1 || m_layoutManager2.getAnimationStopTime(layoutIndex, 0) == -1))
        {
            animIndex = ANIMATION_NONE;
        }
        
        if (animIndex == ANIMATION_NONE)
        {
            stateTransitionOutFinished(index);
        }
        else
        {
            setStatePlayState(index, PLAYSTATE_TRANSITION_OUT);
            setStateAnimation(index, animIndex);
        }
	}
	
	/** This function is used to start a certain animation in a layout and keep updating it until it is finished.
	 * @param animIndex - This is the index of the animation in the layout which has to be executed. */	
	public void playAnimation(int animIndex)
	{
		// State 23 uses the layout of state 22, so the animation
		// time is looked up in the layout of state 22.
		final boolean usesLayoutOf22 = (getCurrentState() == 23);
		final int currentState = usesLayoutOf22 ? ( 22 ) : getCurrentState();
		
        final int layoutIndex = getStateLayout(currentState);
		
		int time = 0;
		// Only layout animations (0 or more) have a time to look up. The negative special
		// animations start at time 0.
		if (animIndex >= 0) time = m_layoutManager2.getAnimationTime(layoutIndex, animIndex);
		
		// If an invalid animation index is specified, just ignore it.
		if(time == -1) animIndex = ANIMATION_NONE;
		
		// Put back the correct state ID.
		final int stateToRun = (usesLayoutOf22 ? 23 : currentState);
		
		// Reset animation the old animation state
		setStateAnimation(stateToRun, animIndex);
		
		if(animIndex != ANIMATION_NONE)
		{
			setStatePlayState(stateToRun, PLAYSTATE_ANIMATION);
			if (animIndex != ANIMATION_REVERSE_DEFAULT) setStateLayoutTime(stateToRun, time);
		}
	}

	/** Called when an animation has finished in a certain state. Handles processing the
	 * animation finished in the correct way depending on the current state's playState. */
	private void animationFinished()
	{
		// Trigger events listening for "animation done" type.
		trigger(8);
		
		final int currentState = getCurrentState();
		final int playState = getStatePlayState(currentState);
		
		switch(playState)
		{
		case PLAYSTATE_TRANSITION_IN: stateTransitionInFinished(currentState); break;
		case PLAYSTATE_TRANSITION_OUT: stateTransitionOutFinished(currentState); break;
		case PLAYSTATE_ANIMATION: stateAnimationFinished(currentState); break;
		}
	}
	
	private void stateTransitionInFinished(int index)
	{
		// Reset the state's play state
		setStatePlayState(index, PLAYSTATE_NONE);

		// Let the scene know that a state's transition-in has finished. This is when the scene would
		// initialize any relevant data for the scene and call triggerStateTransition().
		m_scene.stateTransitionInFinished(index);
		// The menu is refreshed last, after the scene has had a chance to switch menus.
		setCurrentMenu(); // Do this after stateTransitionInFinished() because it may need to set a different menu.
	}

	private void stateTransitionOutFinished(int index)
	{
		// Let the scene know that a state's transition-out has finished.
		m_scene.stateTransitionOutFinished(index);

		// A finished transition-out is the point where the queued state change is carried out.
		performStateChange();
	}

	// When an animation has finished, we make sure the FlowManager knows not to play the
	// current animation anymore, and we let the scene know that the animation finished.
	private void stateAnimationFinished(int index)
	{
		// Reset the state's play state
		setStatePlayState(index, PLAYSTATE_NONE);
		setCurrentMenu();
		m_scene.stateAnimationFinished(index);
	}

	public void triggerStateTransition()
	{
		// If the current state was waiting for a trigger, tell it that we're good to go.
		final int currentState = getCurrentState();
		// Ends PLAYSTATE_WAIT_FOR_TRIGGER, and the next update() acts on the pending change again.
		setStatePlayState(currentState, PLAYSTATE_NONE);
	}
	
	/** Renders the specified state into the specified graphics buffer, within the specified viewport. */
	private void renderState(SDKGraphics g, int index, int x, int y, int w, int h)
	{
        final int layoutIndex = getStateLayout(index);
		int layoutTime = getStateLayoutTime(index);

		if (layoutIndex != -1)
		{
			// States below the current one are drawn as background.
			m_layoutManager2.drawLayout(g, layoutIndex, x, y, w, h, layoutTime, m_currentState != index);
		}
	}
	
	/** Renders the active state(s) in the currently set scene into the specified graphics buffer, within the specified viewport. */
	public void render(SDKGraphics g, int x, int y, int w, int h, boolean pullFocusForDrawing)
	{
		g.setColor(0);
		final AppEngine e = AppEngine.getCanvas();
		
		// Clipping rectangle covering whole screen is set so that gfx can be cleaner
		// The whole screen gets flushed off
		g.setClip(0, 0, e.getWidth(), e.getHeight());		

		// Once before the loop.
		if (pullFocusForDrawing)
		{
			g.fillRect(0, 0, e.getWidth(), e.getHeight());
		}

		// Store the stateStack size and the other state details. This is necessary to prevent bugs when
		// state cleanup is performed before the end of animation.
		final int stateStackSizeOld = m_stateStackCurrentSize;
		// The stack size is taken once, so renderState() callbacks that change the stack cannot
		// shift the loop bounds mid-frame.
		final short[] stateStackOld = m_stateStack;
		// Render an offscreen buffer.
		if (m_compositeBufferEnabled) {
			// Render all layers except active layer into an offscreen buffer.
			// This is more efficient because most of the time, the background doesn't change.
			if (m_compositeBufferDirty && m_stateStackCurrentSize > 1) {
				if (m_compositeBuffer == null)
				{
					m_compositeBuffer = SDKUtils.createImage(w, h);
				}
				
				// Render all but the top state
				SDKGraphics cg = m_compositeBuffer.getGraphics();
				SDKUtils.setGraphics(cg);
				for(int i = 0; i < stateStackSizeOld-1; i++) {
					renderState(cg, stateStackOld[i], x, y, w, h);
				}
				SDKUtils.setGraphics(g);
				m_compositeBufferDirty = false;
			}
			
			// Draw composite buffer
			// (only necessary to do it once, because we can only transition to/from
			//  a state that is second-to-top.)
			if (stateStackSizeOld > 1) {
				g.drawImage(m_compositeBuffer, 0, 0, 0);
			}
			
			// Render top state
			renderState(g, stateStackOld[stateStackSizeOld - 1], x, y, w, h);
		}
		else {
			// Draw every state that is in the state stack,
			// from bottom to top.
			for(int i = 0; i < stateStackSizeOld; i++) {
				renderState(g, stateStackOld[i], x, y, w, h);
			}
		}

		// Render an image over the frame to make the state blend to black.
		if(m_fadeModulation < 255)
		{
			AppEngine engine = AppEngine.getCanvas();
			engine.renderFade(g, m_fadeModulation);
		}
	}

	/** Signals to the flow manager that the specified event has occured.
	 * The parameter types may vary; all calls must be matched with the definition below. */
	public void processInput(int event, int[] args)
	{
		// Don't process input while in transition
		if(isInTransition()) return;
		
		final AppEngine appEngine = AppEngine.getCanvas();
		final Scene scene = appEngine.getScene();
		final int[] stateData = m_stateData;
		switch (event) {
			case 0:
				{
					final int keyState = args[1];
					final int key = args[0];
					
					// First check if there is a menu key event triggered
					final int currentMenu = getCurrentMenu();
					
					// Check for menu key triggers first
					if(currentMenu != -1)
					{
						// Event slots 1-3 of the selected item are checked before the state's own
						// events. The first match handles the key and stops.
						for (int i = 0; i < 3; i++) {
							// menu item event
							final int menuEvent = getSelectionItemInfo((short)(i+1));
							if (isKeyEventTriggered(scene, menuEvent, keyState, key)) {
								m_scene.stateMenuItemEventTriggered(menuEvent);
								triggerEvent(menuEvent);
								return;
							}
						}
					}
					
					// Check for (non-menu) key triggers
					for (int i = 0; i < STATE_EVENT_COUNT; i++) {
						// state event
						final int eventDefinition = stateData[getCurrentState() * STATE_DATA_COUNT + STATE_DATA_EVENT_0 + i];
						if (isKeyEventTriggered(scene, eventDefinition, keyState, key)) {
							m_scene.stateEventTriggered(eventDefinition);
							triggerEvent(eventDefinition);
							return;
						}
					}
					
					if (currentMenu != -1)
					{
						int dir = 0;
						int incrementKeyMask = InputConstants.KEY_RIGHT;
						int decrementKeyMask = InputConstants.KEY_LEFT;
						// A vertical menu moves its selection with down and up instead of right
						// and left.
						boolean menuOrientedVertically = (m_menuData[currentMenu][MENU_DATA_ORIENTATION] == MENU_ORIENTATION_VERTICAL);
						if(menuOrientedVertically)
						{
							incrementKeyMask = InputConstants.KEY_DOWN;
							decrementKeyMask = InputConstants.KEY_UP;
						}
						
						if (scene.checkKeys(keyState, key,  incrementKeyMask, 0))
						{
							dir = 1;
						} else
						{
							if(scene.checkKeys(keyState, key, decrementKeyMask , 0))
								dir = -1;
						}
						
						if (dir != 0)
						{
							AppEngine.getCanvas().playSound(6);
							selectionMove(dir, getMenuInfo(currentMenu, MENU_DATA_WRAP)==1);
						}
					}
				}
				break;
				
		}
	}
	
	public final boolean isInTransition()
	{
		// When the stack is empty the current state is -1. The getter then falls out of range and
		// returns -1, which is not PLAYSTATE_NONE, so input is ignored.
		return (getStatePlayState(getCurrentState()) != PLAYSTATE_NONE);
	}
	
	public final boolean isChangingScene()
	{
		return (m_nextStateChange == STATE_CHANGE_SCENE);
	}
	
	public final boolean isIdle
	()
	{
		return (getStatePlayState(getCurrentState()) == PLAYSTATE_NONE && m_nextStateChange == STATE_CHANGE_NONE);
	}

	public final boolean isStateInStack(short stateID)
	{
		for (int i = 0; i < m_stateStackCurrentSize; i++)
			if (m_stateStack[i] == stateID) return true;
		
		return false;
	}

	public final void transition(int state)
	{
		// Only one change can be pending. An earlier request is carried out at once rather than
		// lost, so two calls in one frame both take effect in order.
		if(m_nextStateChange != STATE_CHANGE_NONE) performStateChange();
		m_nextState = state;
		m_nextStateChange = STATE_CHANGE_TRANSITION;
	}

	public final void transitionPush(int state)
	{
		AppEngine.ASSERT(m_stateStackCurrentSize < STATE_STACK_SIZE, "Flow state stack full");

		if (m_nextStateChange != STATE_CHANGE_NONE) performStateChange();
		m_nextState = state;
		m_nextStateChange = STATE_CHANGE_PUSH;
	}
	
	public final void transitionSwapTop(int state)
	{
		if (m_nextStateChange != STATE_CHANGE_NONE) performStateChange();
		m_nextState = state;
		m_nextStateChange = STATE_CHANGE_SWAPTOP;
	}

	public final void transitionPop()
	{
		// There should never be a request to pop the base state of the flow.
		AppEngine.ASSERT(m_stateStackCurrentSize >= 2, "Not enough states to pop");
		
		// Unlike the other requests, a pop only needs the stack to hold at least two states.
		if (m_nextStateChange != STATE_CHANGE_NONE) performStateChange();
		m_nextStateChange = STATE_CHANGE_POP;
	}
	
	public final void transitionScene(int scene, int state)
	{
		if(m_nextStateChange != STATE_CHANGE_NONE) performStateChange();
		m_nextStateChange = STATE_CHANGE_SCENE;
		m_nextScene = scene;
		m_nextState = state;
	}

	public final int getCurrentState()
	{
		return m_currentState;
	}

	public int getStateLayout(int state)
	{
		int layout = -1;
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT;
		if (index >= 0 && index < m_stateData.length) {
			layout = m_stateData[index];
		}
		// The stored value is passed through the scene's mapping. A state outside the table passes
		// -1.
		return m_scene.getLayout(layout);
	}

	public int getStateMenu(int state)
	{
        int menu = -1;

		int index = state * STATE_DATA_COUNT + STATE_DATA_MENU;
		if (index >= 0 && index < m_stateData.length) {
			menu = m_stateData[index];
		}
		return m_scene.getMenu(menu);
	}

	private int getStateLayoutTime(int state)
	{
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME;
		return (index >= 0 && index < m_stateData.length? m_stateData[index]: -1);
	}

	private void setStateLayoutTime(int state, int time)
	{
		int index = state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME;
		if (index >= 0 && index < m_stateData.length) {
			m_stateData[state * STATE_DATA_COUNT + STATE_DATA_LAYOUT_TIME] = time;
		}
	}

	private int getStatePlayState(int state)
	{
		int index = state * STATE_DATA_COUNT + STATE_DATA_PLAYSTATE;
		return (index >= 0 && index < m_stateData.length? m_stateData[index]: -1);
	}

	public void setStatePlayState(int state, int playState)
	{
		int index = state * STATE_DATA_COUNT + STATE_DATA_PLAYSTATE;
		if (index >= 0 && index < m_stateData.length) {
			m_stateData[index] = playState;
		}
	}
	
	private int getStateAnimation(int state)
	{
		int index = state * STATE_DATA_COUNT + STATE_DATA_ANIMATION;
		return (index >= 0 && index < m_stateData.length? m_stateData[index]: -1);
	}
	
	private void setStateAnimation(int state, int animation)
	{
		// Unlike the other setters this one has no range check, so the state must index into
		// m_stateData.
		m_stateData[state * STATE_DATA_COUNT + STATE_DATA_ANIMATION] = animation;
		// Reset fade params
		m_fadeModulation = 255;
		int layout = getStateLayout(state);

		switch (animation)
		{
			case ANIMATION_FADE_OUT:
				m_fadeTime = FADE_DURATION;
				break;
				
			case ANIMATION_FADE_IN:
				m_fadeTime = FADE_DURATION;
				m_fadeModulation = 0;
				break;

			case ANIMATION_REVERSE_DEFAULT:
				int stopTime = m_layoutManager2.getAnimationStopTime(layout, 0);
				AppEngine.ASSERT(stopTime != -1, "No default animation to play.");
				setStateLayoutTime(state, stopTime);
				break;

			case ANIMATION_DEFAULT:
				setStateLayoutTime(state, 0);
				break;
		}
	}

	public int getMenuInfo(int menu, int type)
	{
		return m_menuData[menu][type];
	}
	
	public int getSelectionItemInfo(int type)
	{
		return getSelectionItemInfo(getCurrentMenu(), type);
	}
	
	public int getItemInfo(int menu, int itemNum, int type)
	{
		return m_menuData[menu][MENU_DATA_ITEM0 + (itemNum * ITEM_DATA_COUNT) + type];
	}
	
	public int getSelectionItemInfo(int menu, int type)
	{
		int itemNum = m_menuData[menu][MENU_DATA_SELECTION];
		return m_menuData[menu][MENU_DATA_ITEM0 + (itemNum * ITEM_DATA_COUNT) + type];
	}

	public int getMenuSelection(int menu)
	{
		int itemNum = m_menuData[menu][MENU_DATA_SELECTION];
		return getItemInfo(menu, itemNum, ITEM_DATA_ID);
	}
	
	/* Returns the index of the selected menu item. */
	public int getMenuSelectionIndex(int menu)
	{
		int itemNum = m_menuData[menu][MENU_DATA_SELECTION];
		return itemNum;
	}
	
	public int getCurrentMenu()
	{
		return getStateMenu(getCurrentState());
	}

	public int getCurrentMenuSelection()
	{
		return m_menuData[getCurrentMenu()][MENU_DATA_SELECTION];
	}
	
	public void setMenuSelection(int menuID, int selection)
	{
		m_menuData[menuID][MENU_DATA_SELECTION] = selection;
	}
	
	public void setMenuWrapping(int menuID, boolean setting)
	{
		m_menuData[menuID][MENU_DATA_WRAP] = (setting ? 1 : 0);
	}
	
	private final void setCurrentMenu()
	{
		// Makes sure an enabled item of the current state's menu is selected.
		int currentState = getCurrentState();
		int menuID = getStateMenu(currentState);
		
		if (menuID != -1)
		{
			// selection move by -1 and then +1 lands on an enabled item.
			selectionMove(-1, true);
			selectionMove(1, true);
			triggerMenuItem(7);
		}
	}
	
	// Move menu selection (positive or negative)
	public void selectionMove(int dir, boolean wrap)
	{
		final int[] menu = m_menuData[getCurrentMenu()];
		final int itemCount = menu[MENU_DATA_ITEM_COUNT];
		int selection = menu[MENU_DATA_SELECTION];
		
		// Find a valid item.
		boolean found = false;
		// Without wrapping, a run off either end leaves the selection unchanged. With wrapping,
		// the loop ends only once some item is enabled.
		while(!found)
		{
			selection += dir;
			
			if(selection >= itemCount)
			{
				if (dir > 0 && wrap)
				{
					selection = 0;
				}
				else
				{
					break;
				}
			}
			else if(selection < 0)
			{
				if (dir < 0 && wrap)
				{
					selection = itemCount-1;
				}
				else
				{
					break;
				}
			}
			
			found = true;
			// We're looking for an item that is enabled.
			if(!m_scene.isMenuItemEnabled(menu[MENU_DATA_ITEM0 + (selection * ITEM_DATA_COUNT) + ITEM_DATA_ID]))
				found = false;
		}
		
		if(found) setMenuSelection(selection);
	}
	
	public void setMenuSelection(int id)
	{
		// Here id is an item index, not an item id. The layout time jumps to that item's menu time
		// so the layout shows the highlight.
		m_menuData[getCurrentMenu()][MENU_DATA_SELECTION] = (short)id;
		int state = getCurrentState();
		int layout = getStateLayout(state);
		AppEngine.ASSERT(layout != -1, "State has menu but no layout");
		setStateLayoutTime(state, m_layoutManager2.getMenuItemTime(layout, id));
		triggerMenuItem(7);
	}

	public void loadData(DataInputStream stream)
	{
		try {

			// Read state data
			int[] stateData = new int[stream.readByte() * STATE_DATA_COUNT];

			for(int i = 0; i < stateData.length; i += STATE_DATA_COUNT)
			{
				// First read the two indices.
				stateData[i+STATE_DATA_LAYOUT] = readSymbol(stream);
				stateData[i+STATE_DATA_MENU] = readSymbol(stream);

				// Then read the transitions.
				final int stateEventCount = stream.readByte();
				
				AppEngine.ASSERT(stateEventCount <= STATE_EVENT_COUNT, "Too many events in flow data -- adjust FLOW_EVENT_COUNT");
				
				// Read all the state's events.
				for(int j = 0; j < stateEventCount; j++)
				{
					byte trigger	= stream.readByte();
					byte action 	= stream.readByte();
					short value		= readSymbol(stream);
					
					// Pack the event data into 4 bytes to store more information in the same space.
					stateData[i + j + STATE_DATA_EVENT_0] = packEvent(trigger, action, value);
				}
				
				// For any events that were not contained in the data, pack EVENT_NULL.
				for(int j = stateEventCount; j < STATE_EVENT_COUNT; j++)
				{
					// Pack the event data into 4 bytes to store more information in the same space.
					stateData[i + j + STATE_DATA_EVENT_0] = packEvent((byte)0, (byte)0, (short)0);
				}
			}
			// Layout time, playstate and animation slots keep Java's zero fill, so every state
			// starts in PLAYSTATE_NONE with time 0.
			m_stateData = stateData;

			// Read menu data
			int[][] menuData = new int[stream.readByte()][];
			for(int i = 0; i < menuData.length; i++)
			{
				// Read number of orientation, wrap data
				int orientation = (int)stream.readByte();
				short menuItemCount = (short)stream.readByte();
				
				final int[] menu;
					// Four header ints, then four ints per item (id plus three events). Example: 3
					// items give 16 ints, with the items starting at 4, 8 and 12.
					menu = new int[1 + 1 + 1 + 1 + (menuItemCount * ITEM_DATA_COUNT)];
					menu[MENU_DATA_ITEM_COUNT] = menuItemCount;
					menu[MENU_DATA_SELECTION] = 0;
					menu[MENU_DATA_ORIENTATION] = orientation;
					// Wrapping starts on for every menu; setMenuWrapping() changes it.
					menu[MENU_DATA_WRAP] = 1; // Wrapping is always on by default

				// Read data for each menu item.
				for(int j = MENU_DATA_ITEM0; j < menu.length; j += ITEM_DATA_COUNT)
				{
					menu[j + ITEM_DATA_ID] = readSymbol(stream);
					int menuItemEventCount = (int)stream.readByte();
					
					AppEngine.ASSERT(menuItemEventCount <= ITEM_EVENT_COUNT, "Too many events in menu item -- increase ITEM_EVENT_COUNT");
					// Read all the item's events.
					for(int k = 0; k < menuItemEventCount; k++)
					{
						byte trigger	= stream.readByte();
						byte action 	= stream.readByte();
						short value		= readSymbol(stream);
						
						// Pack the event data to store more information in the same space.
						// Also, since ITEM_DATA_ID is stored first, we can skip to the first event.
						menu[j + ITEM_DATA_EVENT_0 + k] = packEvent(trigger, action, value);
					}
					
					// For any events that were not contained in the data, pack EVENT_NULL.
					for(int k = menuItemEventCount; k < ITEM_EVENT_COUNT; k++)
					{
						// Pack the event data to store more information in the same space.
						// Also, since ITEM_DATA_ID is stored first, we can skip to the first event.
						menu[j + ITEM_DATA_EVENT_0 + k] = packEvent((byte)0, (byte)0, (short)0);
					}
				}

				menuData[i] = menu;
			}

			m_menuData = menuData;
			
		} catch (IOException e) {
			
			m_stateData = null;
			m_menuData = null;
			
			AppEngine.ASSERT(false, "failed to load flow.bin");
		}		
	}

	private final short readSymbol(DataInputStream stream)
	{
		short value = -1;
		try {
			// Read errors are swallowed and give -1, the same value used elsewhere for "no layout"
			// or "no menu".
			value = stream.readShort();
		} catch (IOException e) {}
		return value;
	}

	/**
	 * Packs an event into a single 4-byte integer value.
	 * <br>bit 0-7: 1-byte value storing trigger for event
	 * <br>bit 8-15: 1-byte value storing action for event
	 * <br>bit 16-31: 2-byte value storing value for event
	 */	
	private int packEvent(byte trigger, byte action, short value)
	{
		// Pack this data into a single integer. The scheme is as follows:
		// bit  0-7:	1-byte value storing trigger for event
		// bit  8-15:	1-byte value storing action for event
		// bit 16-31:	2-byte value storing value for event
		return trigger & 0xFF | action << 8 | value << 16;
	}
	
	private byte getEventTrigger(int packedEvent)
	{
		return (byte)(packedEvent & 0xFF);
	}
	
	private byte getEventAction(int packedEvent)
	{
		// The byte cast keeps only bits 8-15, dropping the value bits above them.
		return (byte)(packedEvent >> 8);
	}
	
	private short getEventValue(int packedEvent)
	{
		// The arithmetic shift and the short cast return the value with its sign, so a packed -1
		// unpacks as -1.
		return (short)(packedEvent >> 16);
	}
	
	private void trigger(int triggerType)
	{
		int[] stateData = m_stateData;
		
		// Check each event to see if it has a listener
		for (int i = 0; i < STATE_EVENT_COUNT; i++) {
			final int stateEvent = stateData[getCurrentState() * STATE_DATA_COUNT + STATE_DATA_EVENT_0 + i];
			if (getEventTrigger(stateEvent) == triggerType) {
				// Trigger the event.
				triggerEvent(stateEvent);
			}
		}
	}
	
	private void triggerMenuItem(int triggerType)
	{
		
		// Check each event to see if it has a listener
		for (int i = 0; i < ITEM_EVENT_COUNT; i++) {
			int menuEvent = getSelectionItemInfo((short)(i+1));
			
			if (getEventTrigger(menuEvent) == triggerType) {
				// Run the event listener
				triggerEvent(menuEvent);
			}
		}	
	}
	
	private void triggerEvent(int packedEvent)
	{
		int triggerType = getEventTrigger(packedEvent);
		int action = getEventAction(packedEvent);
		short value = getEventValue(packedEvent);
		// The key sound played depends on the trigger and the action.
		if(triggerType == 5)
		{
			if( (action != 5) && (action != 12) && (action != 14)){
				System.out.println("TRIGGER_KEY_OK............." + action);
				AppEngine.getCanvas().playSound(4);
				}
		}
		else if (triggerType == 6)
		{
			AppEngine.getCanvas().playSound(5);
			if(getCurrentState() == 0x1E ||AppEngine.getCanvas().getCurrentEventType()== 5 ){
				return;
			}
		}
		else if (( triggerType == 2 || triggerType == 1) && action == 1 || action == 6)
		{
			AppEngine.getCanvas().playSound(6);
		}
		switch (action) {
		
			// Scenes don't directly change states, but rather actions related to scene-based state changes.
			case 1:
				transition(value);
				break;
			case 2:
				transitionPush(value);
				break;
			case 3:
				transitionPop();
				// The pop is only queued, so getCurrentState() here still returns the state about
				// to be popped.
				if (getCurrentState() == 9 || getCurrentState() == 0x11) {
					AppEngine.getCanvas().pointerPressed(0, 0);
				}
				
				break;
			case 4:
				transitionSwapTop(value);
				break;
			
			// We should handle anything that doesn't have a specific use in the flow manager.
			default:
				m_scene.processAction(action, value);
				break;
		}
	}
	
	private boolean isKeyEventTriggered(Scene scene, int menuEvent, int keyState, int key) {
		
		AppEngine.getCanvas();
		
		switch(getEventTrigger(menuEvent))
		{
			case 1: return scene.checkKeys(keyState, key, InputConstants.KEY_LEFT, 0);
			case 2: return scene.checkKeys(keyState, key, InputConstants.KEY_RIGHT, 0);
			case 3: return scene.checkKeys(keyState, key, InputConstants.KEY_UP, 0);
			case 4: return scene.checkKeys(keyState, key, InputConstants.KEY_DOWN, 0);
			case 5: return scene.checkKeys(keyState, key, InputConstants.KEY_FIRE, 1);
			case 6: return scene.checkKeys(keyState, key, InputConstants.KEY_SOFTR, 2);
			default:
				return false;
		}
	}

}
