/*
 * Runs the game's front-end menus as one scene whose behaviour is chosen by the flow manager's
 * current state number. update dispatches per state: states 5 and 6 load menu images and sounds a
 * step at a time and then route to the right menu, 22 and 23 handle car selection, 24 to 26 run
 * cinematics whose script commands arrive in callFunction, and 25 and 27 show the career map and
 * the sub-event ring of one story event. The map is drawn through the layout callbacks
 * drawLayoutRect and drawLayoutPoint, which also hit-test held touches. Meanwhile
 * updateMapProgress steps an unlock sequence kept in m_eventSelectIconPopState and its tick, and
 * the drawing code reads both to decide what to show. Touches become key bits in m_touckKeys that
 * processInput merges into the next key event, and menu actions arrive in processAction, which
 * ignores them while an unlock step is running.
 */
package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.ResourceManager;
import generic.TextManager;

public final class SceneMenu extends Scene implements FlowConstants
{
    private static final int CARCAM_SHIFT = 3;
    private static final int[][] CARCAMERA_ANIMS = {
        { 72089, 6553, 0, 0, 6553, 0 },
        { 34078, 7864, 38010, 0, 3276, -6553 },
        { -19005, 7864, 26214, 16384, -3932, -19660 },
        { -29491, 6553, -42598, -6553, 4587, -30801 },
        { -26214, 16384, 52428, 3276, 13107, 0 },
        { -29491, 18350, 29491, 0, 3276, 0 },
    };
    
    public static final int PATH_STATE_ANIMATING = 0;
    public static final int PATH_STATE_VISIBLE   = 1;
    
    public static final int START_ANGLE = 60;
    
    private static final int CAR_PATH_ID = 2;
    
    /**
     * Angle in degrees of the loading needle drawn by renderLoadingCursor; entering loading state
     * 5 or 6 sets it back to START_ANGLE. It is static, so every instance of the scene shares it.
     */
    public static int m_loadingAngle = START_ANGLE;
    
    /**
     * Offsets for the map shake. updateMapProgress reads only the even indices 0, 2, 4 and 6, so
     * the X offset is -2, 0, 2 or 0.
     */
    private static final int[] SHAKE_ARRAY = 
        {-2, -1 , 0, 1, 2, 1, 0, -1};

    /**
     * Per-icon states kept in subItemState: INVISIBLE icons are skipped when drawing, ANIMATING
     * icons show menuNodeAnim, and VISIBLE icons show their line and icon.
     */
    private static final int SHAKE_COUNT = 4;
    private static final int SUB_ITEM_STATE_INVISIBLE = 0;
    private static final int SUB_ITEM_STATE_ANIMATING = 1;
    private static final int SUB_ITEM_STATE_LINE_BLINK = 2;
    private static final int SUB_ITEM_STATE_VISIBLE = 3;
    
    /**
     * Steps of the unlock sequence in the order they normally follow: NONE, ICON_POPUP,
     * LINE_BLINK, WAIT, LINE_DISAPPEAR, ICON_DISAPPEAR, LINE_DRAW, CAR_MOVING, ANIM_END. Drawing
     * and layout code compares these numerically (for example < ANIM_END, > NONE), so the values
     * must keep this order.
     */
    private static final int STATE_EVENT_SELECT_ICON_NONE = 0;
    private static final int STATE_EVENT_SELECT_ICON_POPUP = 1;
    private static final int STATE_EVENT_SELECT_LINE_BLINK = 2;
    private static final int STATE_EVENT_SELECT_WAIT = 3;    
    private static final int STATE_EVENT_SELECT_LINE_DISAPPEAR = 4;
    private static final int STATE_EVENT_SELECT_ICON_DISAPPEAR = 5;
    private static final int STATE_EVENT_SELECT_LINE_DRAW = 6;
    private static final int STATE_EVENT_SELECT_CAR_MOVING = 7;
    private static final int STATE_EVENT_SELECT_ANIM_END = 8;
    
    /**
     * Size of subItemState. drawSubEventIcon indexes that array by ring position, so a main event
     * can have at most this many sub-events.
     */
    private static final int MAX_SUB_EVENTS = 5; 
    private static final int MAP_ANIMATION_BLINK_TIME = 100;
    private static final int QUICKRACE_ANIM_INIT = 5;
    private static final int STORY_ANIM_INIT = 4;
    
    private static final int STATE_ES_CAR_MOVING_START = 0;
    private static final int STATE_ES_CAR_MOVING_MOVING = 1;
    private static final int STATE_ES_CAR_MOVING_FLOATING_UPDATE = 2;
    private static final int STATE_ES_CAR_MOVING_END = 3;
    private static final int STATE_ES_CAR_MOVING_OFFSET_DY = 4; 
    
    private static final int NUMBER_POINTS_BTW_EVENTS = 4;
    
    private static final int EVENT_SELECT_FLOATING_CHOPPER_OFFSET_X = 1313100;    
    private static final int EVENT_SELECT_FLOATING_CHOPPER_OFFSET_Y = -1969650;    
    private static final int EVENT_SELECT_FLOATING_CHOPPER_OFFSET_DX = -32827;   
    private static final int EVENT_SELECT_FLOATING_CHOPPER_OFFSET_DY = -13131;
    
    private static final int EVENT_SELECT_FLOATING_TYPE_NONE      =   0;    
    private static final int EVENT_SELECT_FLOATING_TYPE_CHOPPER   =   1;    
    private static final int EVENT_SELECT_FLOATING_TYPE_CAR_CRASH =   2;    
    private static final int EVENT_SELECT_FLOATING_TYPE_EXPLOTION =   3;
    
    private static final int EVENT_SELECT_FLOATING_TYPE_CHOPPER_TIME = 50;
    
    
    /**
     * Lengths of the unlock steps in ticks. A tick is one call of updateMapProgress and not a time
     * unit, so how long a step lasts depends on the update rate.
     */
    private static final int STATE_ES_ICON_DISAPPEAR_CYCLE = 8;     
    private static final int STATE_ES_LINE_DISAPPEAR_CYCLE = 8;    
    private static final int STATE_ES_LINE_BLINK_CYCLE = 8;    
    private static final int STATE_ES_WAIT_CYCLE = 30; 
    private static final int STATE_ES_ICON_POPUP_CYCLE = 50;     
    
    /**
     * Counted down by timeStep in updateFlashMenuHighlight: a flash lasts 600 and its visibility
     * toggles every 100 of those units.
     */
    private static final int MENU_HIGHLIGHT_FLASH_PERIOD = 100;
    private static final int MENU_HIGHLIGHT_FLASH_DURATION = 600;
    private static final int MAP_MOVE_ANIMATION_DURATION = 200;
    private static final int MAP_BLINK_ANIMATION_DURATION = 500;
    
    /**
     * Sub-event ring states for flow state 27. POP_UP grows m_subEventRadius up to
     * SUB_EVENT_RADIUS_MAX and then becomes IDLE. SHRINK collapses the ring and returns to state
     * 25. NONE keeps drawSubEventIcon from drawing ring lines and icons in state 27.
     */
    private static final int STATE_SUB_EVENT_SELECT_NONE = 0;    
    private static final int STATE_SUB_EVENT_SELECT_POP_UP = 1;    
    private static final int STATE_SUB_EVENT_SELECT_IDLE = 2;    
    private static final int STATE_SUB_EVENT_SELECT_SHRINK = 3;    
    private static final int STATE_SUB_EVENT_SELECT_CHANGE_STATE = 4;
    private static final int MAX_UPDATE_LOADING_TIME = 0;
    public static int m_pathID;
    /**
     * Screen position at which the last drawMap call placed map point (0, 0).
     */
    public static int mainEventX;
    public static int mainEventY;
    /**
     * Event ID of the first sub-event of the current story event. The ring covers IDs from here up
     * to here plus the sub-event count minus one.
     */
    public static int m_subEventsStartIndex = 0;
    /**
     * Story level being revealed by the unlock sequence, or -1 when there is none. While it is
     * set, that level's stamp, path and icon stay hidden until the sequence reaches the step that
     * shows them. STATE_EVENT_SELECT_ANIM_END makes the level the current event and sets this back
     * to -1.
     */
    public static int m_newUnlockedStoryLevel = -1;
    
    /**
     * Set and cleared by cinematic command 2 in callFunction. States 24 and 26 wait for it to
     * become false before moving on.
     */
    public static boolean m_isCinematic = false;
    
    private static final int[] s_tempInt2 = new int[2];
    /**
     * Drag distance of the last pointer move in state 14, and that distance in steps of 30.
     */
    public static int deltaY = 0;
    public static int ScrollCount = 0;
    
    /**
     * Plays the cinematics of states 24 to 26. Its update receives this scene, and callFunction
     * takes the manager to read command parameters from.
     */
    CinematicsManager cine = new CinematicsManager(null, this);
    
    /**
     * Loading progress from 0 to 100. It is both the percentage shown through layout string 6 and
     * the stage selector of updateLoading: below 10 is setup, 10 to 59 loads images, then it jumps
     * to 80 and 100.
     */
    private int m_loadingProgress;
    private int lastState = -1;
    
    /**
     * Delay counted down by timeStep before the next menu image is loaded; it is set back to 0
     * after each image.
     */
    private int m_updateLoadingTime=0;
    // Count of images loaded in this menu
    private int m_loadedMenuImages;
    /**
     * Count of IMAGE_IDS entries whose mask has bit 2L, and the next IMAGE_IDS pair index to
     * examine.
     */
    private int m_numImagesToLoad;
    private int m_imageIndexCounter;
    /**
     * Event that the map and race setup act on. The navigation actions keep it in step with the
     * engine's selectedEvent and current race event index.
     */
    private int m_raceEventId = 0;
   
    
    /**
     * Read once in the constructor, so a later change of screen size is not seen by the drawing
     * and hit-test code.
     */
    private final int SCREEN_WIDTH;
    private final int SCREEN_HEIGHT;
    
    // The selected quickrace car
    private byte m_selectedCarIndex = -1;
    /**
     * Car ID of the selected car, as opposed to m_selectedCarIndex, which is its position in the
     * selectable-cars array; -1 before any choice.
     */
    private byte m_selectedCar = -1;
    private byte m_selectedUpgrade = -1;
    
    private boolean m_carLoaded = false;
    private int m_raceMenuState = -1;
    
    private int m_carSelectCurrAnim = -1;
    
    private boolean m_carReached;
    private boolean m_carStarted;
    private int[] m_menuCarPath;
    
    private SDKImage m_mapImage,m_targetImage;
    // Variables for map animation    
    
    private int m_mapStartX;
    private int m_mapStartY;
    private int m_mapDestX;
    private int m_mapDestY;
    /**
     * Eased map position that drawMap puts at the centre of the map rect. m_mapDestX/Y is where it
     * is heading.
     */
    private int m_mapPosX;
    private int m_mapPosY;
    /**
     * Shake offsets that are added only when the background and stamps are drawn; the eased
     * position itself never shakes.
     */
    private int m_mapPosX_DX;
    private int m_mapPosY_DY;
    private boolean m_mapEventBlinking;
    private int m_mapDuration;
    private int m_mapTime;
    /**
     * True from the start of the line-draw step until STATE_EVENT_SELECT_ANIM_END. While it is
     * set, map navigation actions 29 to 36 do nothing, and so does the second branch of action 37.
     */
    private boolean m_mapIsAnimating;
    private boolean subNodesAnim;
    /**
     * Unlock nodes taken from the engine by showNextUnlockNotification; only whether the value is
     * null affects behaviour.
     */
    private int[] animationNodes;
    private int[] m_animationNodes;
    /**
     * Star total at which, if the career is not yet complete, loading forces state 25 on event 6
     * and the celebration starts.
     */
    public final int STARS_TO_GET = 99;
    
    public short m_tachoRadius = 30;
    private int m_animationIndex=0;
    /**
     * Celebration animation drawn 30 above event 6. Once it stops and the career is complete,
     * drawMap keeps showing its last frame.
     */
    AnimPlayer theRunCelebPlayer = new AnimPlayer();    
    /**
     * Looping highlight drawn on the current event when no unlock step is running.
     */
    AnimPlayer menuAnimPlayer = new AnimPlayer();    
    /**
     * Pop-up animation shown for ring icons in the ANIMATING state.
     */
    AnimPlayer menuNodeAnim = new AnimPlayer(); 
    /**
     * Front and back progress animations drawn at the story event during CAR_MOVING; that step
     * ends when the front one stops.
     */
    AnimPlayer m_progressAnimFront = new AnimPlayer();
    AnimPlayer m_progressAnimBack = new AnimPlayer();
    public int subItemAnimLoop = 0;
    /**
     * State of each ring icon, indexed by position in the ring, not by event ID.
     */
    public int[] subItemState = new int[MAX_SUB_EVENTS];
    AnimPlayer mapAnimPlayer = new AnimPlayer();    
    AnimPlayer m_floatingObjectAnim = new AnimPlayer();
    
    private int m_eventSelectFloatingType = EVENT_SELECT_FLOATING_TYPE_CHOPPER;
    
    private int m_eventSelectFloatingTick = 0;
    private int m_eventSelectFloatingX = 0;
    private int m_eventSelectFloatingY = 0;
    
    
    /**
     * Current unlock step. Change it only through changeEventSelectIconPopState, which runs the
     * step's entry actions and resets the tick.
     */
    private int m_eventSelectIconPopState = STATE_EVENT_SELECT_ICON_NONE;
    
    private int m_eventSelectIconPopStateTick = 0;
    
    /**
     * Ring position of the icon that is popping up during ICON_POPUP.
     */
    private int m_eventSelectIconCurrent      = 0;
    
    /**
     * Distance reached along the current path segment, measured along its longer axis; it grows by
     * 10 per update in LINE_DRAW.
     */
    private int m_drawLineProgress      = 0;
    private int m_drawLineProgressNo      = 0; // index of the path segment currently being drawn
    
    private int m_eventSelectCarMoveSubState     = STATE_ES_CAR_MOVING_START;

    private int m_subEventSelectionState = STATE_SUB_EVENT_SELECT_NONE;
    
    /**
     * Ring radius limits and steps. POP_UP grows the radius by 5 from 10 to 60, and shrinking
     * removes 10 per update. The touch test in drawLayoutRect uses a fixed radius of 60, equal to
     * SUB_EVENT_RADIUS_MAX.
     */
    private final int SUB_EVENT_RADIUS_MIN = 10;
    private final int SUB_EVENT_RADIUS_MAX = 60;
    private final int SUB_EVENT_RADIUS_INC = 5;
    private final int SUB_EVENT_RADIUS_DEC = 10;
    
    /**
     * Set when a menu item is activated. stateGetTransitionTriggered reports it, and the flow
     * transition is triggered once the highlight flash runs out.
     */
    private boolean m_menuHighlightActivatingSelection;
    

    private boolean m_shakeMap = false;
    
    private int  m_subEventRadius = SUB_EVENT_RADIUS_MIN;
    
    /**
     * Music last started by stateInit; resume restarts it.
     */
    private int musicID = -1;
    
    private boolean m_loadCarNext = false;
    
    /**
     * Per-frame step and remaining frame count of the car strip slide. renderCarSelect2D offsets
     * the strip by their product and counts m_scrollCtr down to 0.
     */
    private int m_carScrollX = 0;
    private int m_scrollCtr = 0;
    /**
     * Horizontal spacing of the cars and background tiles in the car strip.
     */
    final int CAR_BG_TILE_SIZE = 250;
    final int CAR_MAX_SCROLL_CTR = 9;
    
    private int m_menuHighlightFlashTimeout;
    
    /**
     * Set by action 24 so that action 10, which resets the career, goes on into a new game instead
     * of back to the main menu.
     */
    private boolean m_newGameStateSelection;
    
    private SDKString m_notificationText = new SDKString(256, 0);
    private boolean m_notificationShowing;
    
    /**
     * Position of the held press, or -1 when there is none. Hit tests treat any negative value as
     * no press, and a handled hit sets it back to -1 so the press acts only once.
     */
    private int m_pointerClickX = -1, m_pointerClickY = -1;
    /**
     * Key bits produced by touches. processInput ORs them into args[1] of the next key event and
     * then clears them.
     */
    private int m_touckKeys=0;
    
    /**
     * Height taken off the bottom of layout rect 2 before the map is drawn in it.
     */
    public final int MAP_OFFSET = 25;
    
    /**
     * Car index waiting for performSelectNextCar, or -1 when none. The direction chooses which
     * flow animation plays.
     */
    private int m_nextSelectedCarIndex = -1;
    private int m_nextSelectedCarDirection = 0;
    
    /**
     * Quick race choice: a location index from 0 to getLastEventUnlocked() - 1, and a sub-event
     * index within that location. Both wrap around in processAction 38 to 41.
     */
    private int m_locationSelection = 0, m_eventSelection = 0;
    /**
     * Text IDs of the location names, indexed by m_locationSelection for layout string 38.
     */
    public short[] m_locationName = {278, 279, 
                                     280, 281, 
                                     282, 283, 284 };

    public SceneMenu(AppEngine engine,  TextManager textManager,
        FlowManager flowManager, LayoutManager2 layoutManager)
    {
        super(engine, textManager, flowManager, layoutManager);
        
        // The final screen sizes can only be set after super, because they come from the engine
        // reference held by the superclass.
        SCREEN_WIDTH = m_engine.getScreenWidth();
        SCREEN_HEIGHT = m_engine.getScreenHeight();
    }
    
    @Override
    public void start(int initialState) 
    {
        // Only resets the loading progress, so the next update in state 5 or 6 starts loading from
        // the first stage.
        m_loadingProgress = 0;
    }

    /**
     * Loads the four sounds the menus use; sound 6 is played when the help page or car changes.
     * unloadSounds releases the same four IDs, so the two lists must stay identical.
     */
    private final void loadSounds() {
        AppEngine ae = m_engine;
        
        ae.loadSound(4);
        ae.loadSound(5);
        ae.loadSound(6);
        ae.loadSound(2);
    }
    
    private final void unloadSounds() {
        AppEngine ae = m_engine;
               
        ae.unloadSound(4);
        ae.unloadSound(5);
        ae.unloadSound(6);
        ae.unloadSound(2);
    }

    /**
     * Loads the menu in stages, one stage or one image per call, so frames keep being drawn in
     * between. Below 10 it prepares and counts the images; from 10 to 59 it loads one image per
     * call; then it jumps to 80, loads the sounds at 100, and at 100 moves to the menu the player
     * should see.
     */
    public void updateLoading(int timeStep)
    {
        AppEngine engine = m_engine;
        ResourceManager rm = engine.getResourceManager();
        
        // Sleeps 10 ms and yields on every loading update, which gives other threads time while
        // loading runs; an interrupt only shortens the sleep.
        try { 
            Thread.sleep(10); 
        }
        catch (InterruptedException ex) { 
            //   ignore 
        }            
        Thread.yield();
        
        // Stage one: layout images, car value scan and map setup, then a count of the menu images.
        // Image loading starts at IMAGE_IDS pair 0.
        if(m_loadingProgress < 10) {
            engine.loadLayoutImages(2);
            initValues();         
            loadMap();
            m_loadedMenuImages = 0;
            m_numImagesToLoad = 0;        
            m_imageIndexCounter = 0;            
            // IMAGE_IDS holds pairs of image ID and mask. An image belongs to this menu when its
            // mask has bit 2L, the same mask that end() unloads.
            for(int i = 0; i < engine.IMAGE_COUNT; i++) { 
                int imageIndex = ( i << 1);
                long imageMask = AppEngine.IMAGE_IDS[imageIndex + 1];                
                if( ( 2L & imageMask ) != 0 ) {
                    m_numImagesToLoad++;                    
                }
            }
                            
            m_loadingProgress = 10;
        }
        else if(m_loadingProgress < 60) {            
            if(m_updateLoadingTime > 0) {
                m_updateLoadingTime -= timeStep;
            }
            else {
                // At most one menu image is loaded per call; entries without bit 2L are skipped in
                // the same call.
                int images = 0;
                
                // load one menu image per update
                while(images < 1 && m_imageIndexCounter < engine.IMAGE_COUNT) {
                    int imageIndex = ( m_imageIndexCounter << 1);
                    int imageId = (int)AppEngine.IMAGE_IDS[imageIndex + 0];
                    long imageMask = AppEngine.IMAGE_IDS[imageIndex + 1];
                    
                    boolean error = false;
                    
                    if( ( 2L & imageMask ) != 0 ) {
                        if( AnimationManager.loadImage(rm, imageId ) ) {
                            images++;
                            m_loadedMenuImages++;
                        }
                        else {
                            // A failed load leaves m_imageIndexCounter unchanged and ends this
                            // call, so the same image is tried again on the next update.
                            error = true;
                            // retry this image on a later update
                            break;
                        }
                    } 
                    
                    if(!error) {
                        m_imageIndexCounter++;
                        m_updateLoadingTime = 0;                    
                    }                 
                }     
                
                // progress bar calculate from loaded images
                if(m_numImagesToLoad > 0) {
                    // Multiplying before dividing keeps the integer result exact. With 20 menu
                    // images and 8 loaded this gives 10 + 8 * 50 / 20 = 30. After the last image
                    // it reaches 60, and the next call goes to the following stage.
                    m_loadingProgress = 10+(m_loadedMenuImages * 50 / m_numImagesToLoad);
                }
                else {
                    // With no menu images the image stage ends at once.
                    m_loadingProgress = 60;
                }                
            }
            
        }
        else if(m_loadingProgress < 80) {
            m_loadingProgress = 80;
        }
        else if(m_loadingProgress < 100) {
           loadSounds();
            
            m_loadingProgress = 100;
        }
        else if(m_loadingProgress >= 100) {
            // Career and tutorial races return to the race menu state the engine saved.
            if( engine.isCurrentRaceCareer() || engine.isCurrentRaceTutorial()) {
                    
                int state = m_engine.getRaceMenuState();
                
                // Once the star total reaches STARS_TO_GET with the career unfinished, the map is
                // forced open on event 6; stateTransitionInFinished then starts the celebration
                // for state 25.
                if(m_engine.getNumStarsTill() >= STARS_TO_GET && !m_engine.isCareerComplete()){
                    state = 25;
                    m_engine.m_currentRaceEventIndex=6;
                    m_engine.selectedEvent = 6;
                    m_raceEventId = 6;
                }
                // A saved state of -1 or 0 counts as none, and state 21 is used instead.
                if(state == -1 || state == 0)
                    m_flowManager.transition(21);
                else
                    m_flowManager.transition(state);
            }
        
            else if (engine.getCurrentRaceMode() == 2) 
            {
                // Race mode 2 returns to the saved menu state, or to the main menu state when none
                // was saved.
                int state = m_engine.getRaceMenuState();
                
                if (state == -1)
                    state = getMainMenuState();
                m_flowManager.transition(state);
            }
            else {
                m_flowManager.transition( getMainMenuState() );
            }
        }
        
    }
    
    @Override
    public void pause() {
        m_engine.stopMusic();
    }
    
    @Override
    public void resume() {
        // In states 5 and 6 loading restarts from the first stage after a pause.
        int STATE = m_flowManager.getCurrentState();
        switch (STATE) {
            case 5:
            case 6: m_loadingProgress = 0; break;
            default:
                break;
        }
        try{
            Thread.sleep(500);
        }
        catch (Exception e) {
        }
        // State 19 stops the music when it starts, so resume leaves it silent there.
        if(STATE != 19)
            m_engine.startMusic(musicID);
    }
    
    @Override
    public void end() {
        // Releases what loading and car selection brought in: the select image of each selectable
        // car, every image with mask bit 2L, the map and the sounds. It then asks the engine for a
        // garbage collection.
        AppEngine engine = m_engine;
        byte[] cars = engine.getSelectableCars();
        
        // unload the car select images
        if( cars != null ) {
            for( int i = 0 ; i < cars.length ; i++ ) {
                int cId = (int)cars[i];
                AnimationManager.unloadImage( engine.getCarSelectImageID(cId), 0 );
            }
        }
        engine.unloadImages(2L, 0);
        		
        unloadMap();
        unloadSounds();  
            
        engine.requestGC(false);            
    }
    
    @Override
    public void update(int timeStep)
    {
        // Any exception during a frame is printed and not rethrown, so the scene keeps running in
        // later frames.
        try{
            AppEngine ae = m_engine;
            m_flowManager.update(timeStep);
            // The highlight flash is counted down every frame in every state; when it runs out it
            // can trigger the pending transition.
            updateFlashMenuHighlight(timeStep);
            
            int currentState = m_flowManager.getCurrentState();
            switch(currentState)
            {
                case 5:
                case 6:
                    updateLoading(timeStep);
                    break;                
                case 11:break;
                case 20: ae.endGame(); break;
                case 22:
                case 23: 
                {
                    m_layoutManager.setAcceptButtonVisible(true);
                    updateCarSelect(timeStep);
                    break;
                }
                case 24:
                {
                    // State 24 runs its cinematic until command 2 clears m_isCinematic, then goes
                    // to state 15.
                    cine.update(timeStep, null, this);
                    if(!m_isCinematic)
                        m_flowManager.transition(15);
                    break;
                }
                // The map runs under the cinematic player, and the accept button shows only when
                // the selected event is unlocked.
                case 25:
                {
                    cine.update(timeStep, null, this);
                    updateMap(timeStep);
                    m_layoutManager.setAcceptButtonVisible(m_engine.isEventUnlocked(m_raceEventId));
                    break;
                }
                case 26:
                {
                    // When the start cinematic ends, the race for m_raceEventId is set up as type
                    // 3 and state 25 is stored as the menu to return to. Events of car selection
                    // type 2 start at once with the career car; all others go to car select state
                    // 22.
                    cine.update(timeStep, null, this);
                    if(!m_isCinematic)
                    {
                        setNextRace(m_raceEventId, 3);
                        m_engine.setRaceMenuState(25);
                        if(m_engine.getCurrentEventCarSelectionType() == 2) {
                            m_selectedCar = m_engine.rmsGetCareerActiveCar();
                            m_engine.setPlayerCarIndex(m_selectedCar);
                            setNextRace(m_raceEventId, 3);
                            startRace();
                        }
                        else {
                            m_flowManager.transition(22);    
                        }
                    }
                    break;
                }
                case 27: 
                {
                    updateMap(timeStep);
                    m_layoutManager.setAcceptButtonVisible(m_engine.isEventUnlocked(m_raceEventId));
                    break;
                }
                default:
                {
                    m_layoutManager.setAcceptButtonVisible(true);
                }
            }
            // Remembers the state handled this frame.
            lastState = currentState;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void render(SDKGraphics g) 
    {
        m_flowManager.render(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true);
        m_engine.renderDialogues(g);
    }
    
   
    
    /**
     * Points the map at the selected event, with m_raceEventId already set. The eased position
     * m_mapPosX/Y is left as it is, so updateMap glides the view from wherever it was to the
     * event.
     */
    private void initMap()
    {
        m_mapDestX = m_engine.getEventMapPosX(m_raceEventId);
        m_mapDestY = m_engine.getEventMapPosY(m_raceEventId);
        m_mapStartX = m_mapDestX;
        m_mapStartY = m_mapDestY;
        m_mapDuration = MAP_MOVE_ANIMATION_DURATION;
        m_mapTime = MAP_MOVE_ANIMATION_DURATION;
        m_mapIsAnimating = false;
    }
    
    private void gotoMapPosition(int eventID)
    {
        // Ignored in state 27, where the map stays on the main event. Otherwise a move starts from
        // the current eased position toward the event's map position.
        if(m_flowManager.getCurrentState() != 27) {
            m_mapStartX = m_mapPosX;
            m_mapStartY = m_mapPosY;
            
            m_mapDestX = m_engine.getEventMapPosX(eventID);
            m_mapDestY = m_engine.getEventMapPosY(eventID);
            m_mapDuration = MAP_MOVE_ANIMATION_DURATION;
            m_mapTime = 0;
        }
    }
    
    private void gotoPathPosition(int pathX, int pathY)
    {
        // Same as gotoMapPosition but with a map point given directly; the start point is left
        // unchanged.
        if(m_flowManager.getCurrentState() != 27) {
            m_mapDestX = pathX;
            m_mapDestY = pathY;
            m_mapDuration = MAP_MOVE_ANIMATION_DURATION;
            m_mapTime = 0;
        }
    }
    
    
   
    /**
     * Steps the unlock sequence, eases the view, then runs the map's animations: in state 27 only
     * the ring pop-up animation, elsewhere the event highlight and the celebration.
     */
    private void updateMap(int timeStep)
    {
        updateMapProgress(timeStep);
        m_mapTime += timeStep;
        // ease the map position towards its destination
        m_mapPosX = ((m_mapPosX * 7) + m_mapDestX) >> 3;
        m_mapPosY = ((m_mapPosY * 7) + m_mapDestY) >> 3;
        
        
        if(m_flowManager.getCurrentState() == 27)
        {
            
            if(menuNodeAnim.isAnimating())
                menuNodeAnim.updateAnim(timeStep);
        }
        else
        {
            if(menuAnimPlayer.isAnimating())
                menuAnimPlayer.updateAnim(timeStep);
            
            if(theRunCelebPlayer.isAnimating())
                theRunCelebPlayer.updateAnim(timeStep);
        }
    }
    
    /**
     * Draws a thick line between the two points. Both endpoints are offset by width along the
     * perpendicular of the normalised direction, the quad between them is filled with two
     * triangles, and the centre line is drawn. Nothing is drawn when the length value is 0, which
     * also avoids dividing by it.
     */
    private void drawLineBold(SDKGraphics g, int posX1, int posY1, int posX2, int posY2){
        int dx = posX1 - posX2, dy = posY1 - posY2;
        
        // The squared length goes through MathExt.sqrtF and is shifted right by 8. The direction
        // is divided by it after a 16-bit shift, and the corner offsets below shift back by 16, so
        // these scales must stay matched.
        int facL = MathExt.sqrtF(dx * dx + dy * dy ) >> 8;
        
        if(facL != 0) {
            dx = (dx << 16)/facL;
            dy = (dy << 16)/facL;
            
            // perpendicular of (dx, dy)
            int temp = dx;
            // Rotating (dx, dy) by 90 degrees as (-dy, dx) gives the direction across the line.
            dx = -1*dy;
            dy = temp;
            int width = 2;
            
            int px1 = posX1 + (-width*dx >> 16);
            int px2 = posX1 + (width*dx >> 16);
            
            int px3 = posX2 + (-width*dx >> 16);
            int px4 = posX2 + (width*dx >> 16);
            
            int py1 = posY1 + (-width*dy >> 16);
            int py2 = posY1 + (width*dy >> 16);
            
            int py3 = posY2 + (-width*dy >> 16);
            int py4 = posY2 + (width*dy >> 16);
            // Points 1 and 2 are the two sides at the first end, and 3 and 4 at the second. Both
            // triangles share the diagonal from 1 to 4, so together they cover the band.
            g.fillTriangle(px1,py1,px2,py2,px4,py4);
            g.drawLine(posX1, posY1, posX2, posY2);
            g.fillTriangle(px1,py1,px3,py3,px4,py4);
        }
    }
    
    /**
     * Builds the route from event raceEventId to event raceEventId + 1 as four points in eight
     * ints (x, y): the event position, two intermediate points from the engine, and the next
     * event's position. The three segments are points 0-1, 1-2 and 2-3, which is how LINE_DRAW and
     * drawMapBackground index it.
     */
    private int[] getMenuCarPath(int raceEventId){
        int[] menuCarPath = {
            m_engine.getEventMapPosX(raceEventId),
            m_engine.getEventMapPosY(raceEventId),
            m_engine.getEventMapPosX1(raceEventId),
            m_engine.getEventMapPosY1(raceEventId),
            m_engine.getEventMapPosX2(raceEventId),
            m_engine.getEventMapPosY2(raceEventId),
            m_engine.getEventMapPosX(raceEventId + 1),
            m_engine.getEventMapPosY(raceEventId + 1),
        };

        return menuCarPath;
    }
    
    /**
     * Sets m_raceEventId from the engine's selectedEvent. IDs up to 6 are used as they are. A
     * higher ID is mapped to the event that getEventUnlockingEventID2 returns, which also becomes
     * the engine's current race event.
     */
    private void initMapEventData()
    {
        if(m_engine.selectedEvent  > 6){
            m_raceEventId = m_engine.getEventUnlockingEventID2(m_engine.selectedEvent);
            m_engine.m_currentRaceEventIndex = (byte)m_raceEventId;    
        }
        else {
            m_raceEventId = m_engine.selectedEvent;
        }
    }
    
    /**
     * Advances the map by one tick per call. Outside state 27 it steps the unlock sequence; in
     * state 27 it grows or shrinks the sub-event ring. While m_shakeMap is set, the X shake offset
     * is SHAKE_ARRAY at m_engine.rand(0, 3) times 2, so a result from 0 to 3 gives -2, 0, 2 or 0.
     * The Y offset is only cleared when shaking stops.
     */
    private void updateMapProgress(int timeStep)
    {
        // shake the map while sub event icons pop up
        if(m_shakeMap)
            m_mapPosX_DX = SHAKE_ARRAY[m_engine.rand(0, SHAKE_COUNT-1)*2];
        else
        {
            m_mapPosX_DX = 0;
            m_mapPosY_DY = 0;
        }
        
        if(m_flowManager.getCurrentState() != 27) 
        {
            switch(m_eventSelectIconPopState)
            {
                case STATE_EVENT_SELECT_ICON_POPUP:
                {
                    // Every STATE_ES_ICON_POPUP_CYCLE ticks, once the current icon is fully shown,
                    // the next icon starts its pop-up and the map shakes again. After the last
                    // sub-event the lines start to blink.
                    if(m_eventSelectIconPopStateTick >= STATE_ES_ICON_POPUP_CYCLE)
                    {
                        if(subItemState[m_eventSelectIconCurrent]==SUB_ITEM_STATE_VISIBLE){
                            menuNodeAnim.startAnim(m_engine.getEventAnim(m_engine.getSubEventType(m_engine.getCurrentRaceEventIndex(), m_eventSelectIconCurrent)), 0);
                            
                            m_eventSelectIconPopStateTick = 0;                        
                            m_eventSelectIconCurrent++;
                            if(m_eventSelectIconCurrent == m_engine.getSubEventCount(m_engine.getCurrentRaceEventIndex())) {
                                changeEventSelectIconPopState(STATE_EVENT_SELECT_LINE_BLINK);
                                break;
                            }
                            subItemState[m_eventSelectIconCurrent] = SUB_ITEM_STATE_ANIMATING;
                            m_shakeMap = true;                            
                        }
                    }
                    else if(m_eventSelectIconPopStateTick == 10 )
                    {
                        // At tick 10 the popping icon becomes visible and the shake stops.
                        if(subItemState[m_eventSelectIconCurrent]==SUB_ITEM_STATE_ANIMATING){
                            menuNodeAnim.startAnim(m_engine.getEventAnim(m_engine.getSubEventType(m_engine.getCurrentRaceEventIndex(), m_eventSelectIconCurrent)), 0);
                            subItemState[m_eventSelectIconCurrent] = SUB_ITEM_STATE_VISIBLE;
                            m_shakeMap = false;                    
                        }
                    }
                    
                    // The tick is also incremented after the switch, so in this step it advances
                    // by two per update. Its values stay even, which is what lets the exact test
                    // for 10 match; for the first icon that happens on the sixth update.
                    m_eventSelectIconPopStateTick++;
                                
                    break;
                }
                
                case STATE_EVENT_SELECT_LINE_BLINK:
                {
                    // Lines blink for STATE_ES_LINE_BLINK_CYCLE ticks, with drawSubEventIcon
                    // changing their colour every three ticks. Then the first sub-event stays
                    // highlighted for STATE_ES_WAIT_CYCLE ticks.
                    if(m_eventSelectIconPopStateTick > STATE_ES_LINE_BLINK_CYCLE){
                        changeEventSelectIconPopState(STATE_EVENT_SELECT_WAIT);
                    }
                    break;
                }
                case STATE_EVENT_SELECT_WAIT:
                {
                    if(m_eventSelectIconPopStateTick > STATE_ES_WAIT_CYCLE){
                        changeEventSelectIconPopState(STATE_EVENT_SELECT_LINE_DISAPPEAR);
                    }
                    break;
                }
                case STATE_EVENT_SELECT_LINE_DISAPPEAR:
                {
                    if(m_eventSelectIconPopStateTick > STATE_ES_LINE_DISAPPEAR_CYCLE)
                    {
                        // After a short pause the ring collapses by SUB_EVENT_RADIUS_DEC per
                        // update. From the pop-up radius of 60 it reaches 0 after six updates, and
                        // the icons are then hidden.
                        if(m_subEventRadius >= SUB_EVENT_RADIUS_DEC)
                            m_subEventRadius -= SUB_EVENT_RADIUS_DEC;
                        
                        if(m_subEventRadius < SUB_EVENT_RADIUS_DEC)
                            changeEventSelectIconPopState(STATE_EVENT_SELECT_ICON_DISAPPEAR);
                    }
                    break;
                }
                case STATE_EVENT_SELECT_ICON_DISAPPEAR:
                {
                    if(m_eventSelectIconPopStateTick > STATE_ES_ICON_DISAPPEAR_CYCLE)
                    {
                        // From event 6 or above the sequence ends at once on event 6 and opens
                        // state 27. Below that, the path to the new level is drawn.
                        if(m_engine.getCurrentRaceEventIndex()>=6){
                            changeEventSelectIconPopState(STATE_EVENT_SELECT_ANIM_END);
                            m_engine.selectedEvent = 6;
                            m_raceEventId = 6;
                            m_engine.m_currentRaceEventIndex = 6;
                            m_flowManager.transition(27);
                        }
                        else
                            changeEventSelectIconPopState(STATE_EVENT_SELECT_LINE_DRAW);
                    }
                    break;
                }
                case STATE_EVENT_SELECT_LINE_DRAW:
                {
                    // The path to the new level is revealed at 10 units per update, one of its
                    // three segments at a time. This needs m_newUnlockedStoryLevel to be at least
                    // 1.
                    m_drawLineProgress += 10;
                    int[] path = getMenuCarPath(m_newUnlockedStoryLevel - 1);
                    int x1 =0, y1=0, x2=0, y2=0;
                    
                    switch(m_drawLineProgressNo)
                    {
                        case 0:
                        {
                            x1 = path[0];
                            y1 = path[1];
                            x2 = path[2];
                            y2 = path[3];
                            break;
                        }
                        case 1:
                        {
                            x1 = path[2];
                            y1 = path[3];
                            x2 = path[4];
                            y2 = path[5];
                            break;
                        }
                        case 2: 
                        {
                            x1 = path[4];
                            y1 = path[5];
                            x2 = path[6];
                            y2 = path[7];
                            break;
                        }
                    }
                    
                    int dx = Math.abs(x2 - x1);
                    int dy = Math.abs(y2 -y1);
                    
                    // A segment is finished once progress passes both its X and Y extent. For dx
                    // 45 and dy 20 that happens at 50, on the fifth update. After the third
                    // segment the car-moving step starts.
                    if(m_drawLineProgress > dx && m_drawLineProgress > dy)
                    {
                        m_drawLineProgressNo ++;
                        m_drawLineProgress = 0;
                        if(m_drawLineProgressNo >= 3)
                            changeEventSelectIconPopState(STATE_EVENT_SELECT_CAR_MOVING);                        
                    }
                    
                    break;
                }
                
                case STATE_EVENT_SELECT_CAR_MOVING:
                {
                    // Both progress animations advance while the front one plays. When it stops,
                    // the sequence ends and state 15 is pushed.
                    if(m_progressAnimFront.isAnimating() )
                    {
                        m_progressAnimBack.updateAnim( timeStep );
                        m_progressAnimFront.updateAnim( timeStep );
                    }
                    else {
                        
                        changeEventSelectIconPopState(STATE_EVENT_SELECT_ANIM_END);
                        m_flowManager.transitionPush(15);
                    }
                   
                    
                    break;
                }
                default: break;
            }
            
            // Counts the ticks of every step outside state 27; changeEventSelectIconPopState
            // resets the count to 0.
            m_eventSelectIconPopStateTick++;
        }
        else if(m_flowManager.getCurrentState() == 27) {
            // In state 27 the ring grows by 5 per update from 10 until it reaches 60, then idles.
            // Shrinking removes 10 per update; below 10 it resets the unlock step, the selection
            // state and the radius, and returns to state 25. From 60 the shrink takes six updates.
            if(m_subEventSelectionState == STATE_SUB_EVENT_SELECT_POP_UP) {
                if(m_subEventRadius < SUB_EVENT_RADIUS_MAX) {
                    m_subEventRadius += SUB_EVENT_RADIUS_INC;
                }
                else {
                    m_subEventRadius = SUB_EVENT_RADIUS_MAX;
                    m_subEventSelectionState = STATE_SUB_EVENT_SELECT_IDLE;
                }
            }
            else if(m_subEventSelectionState == STATE_SUB_EVENT_SELECT_SHRINK) {            
                if(m_subEventRadius >= SUB_EVENT_RADIUS_DEC)
                    m_subEventRadius -= SUB_EVENT_RADIUS_DEC;
                if(m_subEventRadius < SUB_EVENT_RADIUS_DEC) {                    
                    changeEventSelectIconPopState(STATE_EVENT_SELECT_ICON_NONE);
                    m_subEventSelectionState = STATE_SUB_EVENT_SELECT_NONE;
                    m_flowManager.transition( 25 );
                    m_subEventRadius = SUB_EVENT_RADIUS_MIN;
                }
            }
        }
    }
    
    /**
     * Runs this scene's cinematic commands. Command 2 sets m_isCinematic from an 8-bit parameter
     * (1 means true, any other value false). Command 3 opens a dialogue, and command 4 switches
     * the dialogue in a slot to state 5. Other commands are ignored.
     */
    public void callFunction(int command, CinematicsManager cm) {
        switch(command)
        {
            case 2:
            {
                int value = cm.getNextParam8();
                if(value == 1)
                    m_isCinematic = true;
                else
                    m_isCinematic = false;
                break;
            }
            case 3:
            {
                // All six parameters of command 3 are read in this order and width before the
                // input mode is examined, so every mode consumes the same parameters. param is
                // used only by modes 2 and 3.
                int text = cm.getNextParam16();
                int face = cm.getNextParam8();
                int slot = cm.getNextParam8();
                int side = cm.getNextParam8();
                int input = cm.getNextParam8();
                int param = cm.getNextParam32();
                
                // Modes 0 and 1 call setDialogueByKey with the last flag false and true. Modes 2
                // and 3 call setDialogueByTime with param as the time argument. Mode 4 calls
                // setDialogueByKeyNone, and any other mode shows nothing.
                switch (input) {
                    case 0:
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, false);
                        break;
                    case 1:
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, true);
                        break;
                    case 2:
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, false);
                        break;
                    case 3:
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, true);
                        break;
                    case 4:
                        m_engine.setDialogueByKeyNone(text, face, slot, side, -1, 135200, true);
                        break;
                    default:
                        break;
                }
                
                break;
            }
            case 4:
            {
                int slot = cm.getNextParam8();
                
                m_engine.switchDialogueState(slot, 5);
                break;
            }
            default:
                break;
        }
    }
   
    /**
     * Tiles background frame 566 over the screen, aligned so the tiling moves with the map origin
     * plus shake offset, then draws map frame 464 once at that origin.
     */
    private void drawNewCareerMap(SDKGraphics g, int drawPosX, int drawPosY) {
        int backgroundWidth   = AnimationManager.getAnimFrameWidth(566, 0);
        int backgroundHeight  = AnimationManager.getAnimFrameHeight(566, 0);
        int startX = drawPosX + m_mapPosX_DX;
        int startY = drawPosY + m_mapPosY_DY;
        // Java's % keeps the sign of the left side, so a negative difference gives an offset from
        // -width to 0 and the first tile starts at or left of the screen edge. With startX 100,
        // screen width 240 and tile width 64: -140 % 64 = -12, and tiles start at -12, 52, 116 and
        // 180.
        int offX = ((startX - SCREEN_WIDTH) % backgroundWidth);
        int offY = ((startY - SCREEN_HEIGHT) % backgroundHeight);
        
        for (int x = offX; x <= SCREEN_WIDTH; x += backgroundWidth) {
            for (int y = offY; y <= SCREEN_HEIGHT; y += backgroundHeight) {
                AnimationManager.drawAnimFrame(g, 566,0,x,y);
            }
        }
        AnimationManager.drawAnimFrame(g, 464,0,startX, startY);
    }
    
    /**
     * Clears the screen to black and tiles frame 566 from the top-left corner without following
     * the map. The local engine comes from AppEngine.getCanvas() and hides the field of the same
     * name.
     */
    public void drawBackground(SDKGraphics g){ 
        AppEngine m_engine = AppEngine.getCanvas();
        AnimationManager.setColor(g, 0x00000000);
        g.fillRect( 0, 0, m_engine.getScreenWidth(), m_engine.getScreenHeight() );        
        
        int backgroundWidth   = AnimationManager.getAnimFrameWidth(566, 0);
        int backgroundHeight  = AnimationManager.getAnimFrameHeight(566, 0);
        
        for (int x = 0; x <= m_engine.getScreenWidth(); x += backgroundWidth) {
            for (int y = 0; y <= m_engine.getScreenHeight(); y += backgroundHeight) {
                AnimationManager.drawAnimFrame(g, 566,0,x,y);
            }
        }
        
        
    }
    
    /**
     * Draws the background as drawNewCareerMap does, then a stamp on each unlocked level from 1 to
     * 6 and the three-segment path leading to each of them. During LINE_DRAW the path to the new
     * level is drawn only as far as m_drawLineProgress.
     */
    private void drawMapBackground(SDKGraphics cg, int drawPosX, int drawPosY) {
        int backgroundWidth   = AnimationManager.getAnimFrameWidth(566, 0);
        int backgroundHeight  = AnimationManager.getAnimFrameHeight(566, 0);
        int startX = drawPosX + m_mapPosX_DX;
        int startY = drawPosY + m_mapPosY_DY;
        SDKGraphics g = cg;
        int offX = ((startX - SCREEN_WIDTH) % backgroundWidth);
        int offY = ((startY - SCREEN_HEIGHT) % backgroundHeight);
        
        for (int x = offX; x <= SCREEN_WIDTH; x += backgroundWidth) {
            for (int y = offY; y <= SCREEN_HEIGHT; y += backgroundHeight) {
                AnimationManager.drawAnimFrame(g, 566,0,x,y);
            }
        }
        AnimationManager.drawAnimFrame(g, 464,0,startX, startY);
        
        for(int level = 1; level < 7 ; level++)
        {
            // The level being unlocked gets its stamp only at ANIM_END; locked levels get none.
            if( (m_newUnlockedStoryLevel == level && m_eventSelectIconPopState < STATE_EVENT_SELECT_ANIM_END ) || !m_engine.isEventUnlocked(level)) {
                continue;
            }
            
            int eventX = startX + m_engine.getEventMapPosX(level - 1),
                eventY = startY + m_engine.getEventMapPosY(level - 1);
            
            // MAP_ANIMS holds three entries per event: the front and back progress animations
            // started by changeEventSelectIconPopState, then the stamp. Level 3 therefore uses
            // index 8.
            int stampAnimIndex = ((level - 1) * 3) + 2;
            if(stampAnimIndex != - 1) {
                AnimationManager.drawAnimFrame(g, MAP_ANIMS[stampAnimIndex], 0, eventX, eventY); 
            }
        }
        
        // Paths are green outside state 27 and grey inside it.
        if(m_flowManager.getCurrentState() != 27) {
            g.setColor(0xff00);
        }
        else {
            g.setColor(0x666666);
        }
        
        int[] path;
        for(int level = 1; level < 7 ; level++)
        {
            // The new level's path is hidden until CAR_MOVING, since LINE_DRAW draws it separately
            // below.
            if( (m_newUnlockedStoryLevel == level && m_eventSelectIconPopState < STATE_EVENT_SELECT_CAR_MOVING) || !m_engine.isEventUnlocked(level)){
                continue;
            }
            // The path to level n starts at event n - 1.
            path = getMenuCarPath(level - 1);
            drawLineBold(g, startX + path[0],startY + path[1], startX + path[2],startY + path[3] );
            drawLineBold(g, startX + path[2],startY + path[3], startX + path[4],startY + path[5] );
            drawLineBold(g, startX + path[4],startY + path[5], startX + path[6],startY + path[7] );
        }
        if(m_eventSelectIconPopState == STATE_EVENT_SELECT_LINE_DRAW)
        {
            g.setColor(0xff00);
            path = getMenuCarPath(m_newUnlockedStoryLevel  - 1);
            int x1 =0, y1=0, x2=0, y2=0;
            
            
            // Segments are drawn from the current one back to segment 0; finished segments are
            // drawn in full.
            for(int i = m_drawLineProgressNo; i >= 0 ; i--)
            {
               
                switch(i)
                {
                    case 0:
                    {
                        x1 = path[0];
                        y1 = path[1];
                        x2 = path[2];
                        y2 = path[3];
                        break;
                    }
                    case 1:
                    {
                        x1 = path[2];
                        y1 = path[3];
                        x2 = path[4];
                        y2 = path[5];
                        break;
                    }
                    case 2: 
                    {
                        x1 = path[4];
                        y1 = path[5];
                        x2 = path[6];
                        y2 = path[7];
                        break;
                    }
                }
                
                int dx = x2-x1, dy = y2 - y1;
                
                // the segment in progress is drawn only up to the current progress
                if(m_drawLineProgressNo == i) {
                    // The in-progress segment gets a step scaled so its longer axis moves 1 << 16
                    // per unit of progress in 16.16 fixed point, and the other axis moves in
                    // proportion.
                    if(dx==0){
                        if(dy> 0)
                            dy = +1<<16;
                        else
                            dy = -1<<16;
                    }
                    else if(dy==0){
                        if(dx>0)
                            dx = +1<<16;
                        else
                            dx = -1<<16;
                    }
                    else if(Math.abs(dx)>Math.abs(dy)){
                        dy = (dy<<16)/Math.abs(dx);
                        if(dx>0)
                            dx = +1<<16;
                        else
                            dx = -1<<16;
                    }
                    else {
                        dx = (dx<<16)/Math.abs(dy);
                        if(dy>0)
                            dy = +1<<16;
                        else
                            dy = -1<<16;
                    }
                        
                    // For dx 40, dy -20 and progress 30: dy becomes (-20 << 16) / 40 = -32768, so
                    // the end point is 30 along x and (30 * -32768) >> 16 = -15 along y from the
                    // start.
                    x2 = x1 + ((m_drawLineProgress * dx)>> 16);
                    y2 = y1 + ((m_drawLineProgress * dy)>> 16);
                }
                drawLineBold(g, startX + x1, startY + y1, startX + x2, startY +  y2);
            }
        }
    }
    
    /**
     * Works out the point that m_drawLineProgress reaches on the current segment of the new
     * level's path, using the same stepping as drawMapBackground.
     */
    private void drawCarMovingToTarget(SDKGraphics g, int drawPosX, int drawPosY){
        int[] path = getMenuCarPath(m_newUnlockedStoryLevel - 1);
        int x1 =0, y1=0, x2=0, y2=0;
        
        switch(m_drawLineProgressNo)
        {
            case 0:
            {
                x1 = path[0];
                y1 = path[1];
                x2 = path[2];
                y2 = path[3];
                break;
            }
            case 1:
            {
                x1 = path[2];
                y1 = path[3];
                x2 = path[4];
                y2 = path[5];
                break;
            }
            case 2: 
            {
                x1 = path[4];
                y1 = path[5];
                x2 = path[6];
                y2 = path[7];
                break;
            }
        }
        
        int dx = x2-x1, dy = y2-y1;
                    
        if(dx==0){
            if(dy> 0)
                dy = +1<<16;
            else
                dy = -1<<16;
        }
        else if(dy==0){
            if(dx>0)
                dx = +1<<16;
            else
                dx = -1<<16;
        }
        else if(Math.abs(dx)>Math.abs(dy)){
            dy = (dy<<16)/Math.abs(dx);
            if(dx>0)
                dx = +1<<16;
            else
                dx = -1<<16;
        }
        else {
            dx = (dx<<16)/Math.abs(dy);
            if(dy>0)
                dy = +1<<16;
            else
                dy = -1<<16;
        }
        
        int posX = x1 + ((m_drawLineProgress * dx)>> 16);
        int posY = y1 + ((m_drawLineProgress * dy)>> 16);
    }
   
    
    /**
     * Draws only the map background, centred on the eased map position as drawMap centres it.
     */
    private void drawNewCareerBg(SDKGraphics g, int x1,int y1, int x2,int y2)
    {
        int drawPosX =  ((x2 - x1)>>1) + x1 - m_mapPosX;
        int drawPosY =  ((y2 - y1)>>1) + y1 - m_mapPosY;
        
        drawNewCareerMap(g, drawPosX, drawPosY);
    }
    
    
    private void drawMap(SDKGraphics g, int x1,int y1, int x2,int y2)
    {
        // The origin puts the eased map position at the rect centre. For a rect from x 0 to 240
        // and m_mapPosX 300 the origin is 120 - 300 = -180, so the point at map x 300 is drawn at
        // 120.
        int drawPosX =  ((x2 - x1)>>1) + x1 - m_mapPosX;
        int drawPosY =  ((y2 - y1)>>1) + y1 - m_mapPosY;
        
        mainEventX = drawPosX;
        mainEventY = drawPosY;
        
        // The background is drawn before the clip is set, so only the icons below are limited to
        // the rect. The clip is reset to the whole screen at the end.
        drawMapBackground(g, drawPosX, drawPosY);
        
        g.setClip(x1, y1, x2-x1, y2-y1);
        int subMainEvent = m_engine.getCurrentStoryEventIndex();
        
   
        if(m_flowManager.getCurrentState() != 27) {
            int eventX = drawPosX + m_engine.getEventMapPosX(subMainEvent),
                eventY = drawPosY + m_engine.getEventMapPosY(subMainEvent);
            // While an unlock step runs, the ring and the story event's icon are drawn. The icon
            // is frame 0 of animation 458 if the star total is below the current race event's
            // requirement. Otherwise it is frame subMainEvent of 459 during ICON_DISAPPEAR,
            // ICON_POPUP and LINE_BLINK, and of 461 in the other steps.
            if(m_eventSelectIconPopState!=STATE_EVENT_SELECT_ICON_NONE){
                drawSubEventIcon(g, subMainEvent, drawPosX, drawPosY);
            
                if(m_eventSelectIconPopState == STATE_EVENT_SELECT_ICON_DISAPPEAR || m_eventSelectIconPopState == STATE_EVENT_SELECT_ICON_POPUP || m_eventSelectIconPopState == STATE_EVENT_SELECT_LINE_BLINK) {
                    if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(m_engine.getCurrentRaceEventIndex())) {
                        AnimationManager.drawAnimFrame(g, 458, 0, eventX, eventY);
                    }
                    else {
                        AnimationManager.drawAnimFrame(g, 459, subMainEvent, eventX, eventY);
                    }
                }
                else {
                    if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(m_engine.getCurrentRaceEventIndex())) {
                        AnimationManager.drawAnimFrame(g, 458, 0, eventX, eventY);
                    }
                    else {
                        AnimationManager.drawAnimFrame(g, 461, subMainEvent, eventX, eventY);
                    }
                }
            }
            // During CAR_MOVING the progress animations are drawn at the story event, back first
            // and front on top.
            if(m_eventSelectIconPopState == STATE_EVENT_SELECT_CAR_MOVING){
                m_progressAnimBack.drawAnim(g, eventX, eventY);
                m_progressAnimFront.drawAnim(g, eventX, eventY);
            }
            
            if( ((m_eventSelectIconPopState >= STATE_EVENT_SELECT_ICON_NONE)&&(m_eventSelectIconPopState <= STATE_EVENT_SELECT_ANIM_END)) ) 
            {
                // Each unlocked event from 0 to 6 gets its icon: 458 when it lacks stars,
                // otherwise frame i of 459 for the current race event and of 461 for the others.
                for(int i = 0; i < 7; i++){
                    eventX = drawPosX + m_engine.getEventMapPosX(i);
                    eventY = drawPosY + m_engine.getEventMapPosY(i);
                    
                    if(m_engine.isEventUnlocked(i))
                    {
                        // With no unlock step running, the current event carries the looping
                        // menuAnimPlayer. A stopped player is restarted with animation 554 instead
                        // of being drawn on that frame.
                        if((m_eventSelectIconPopState == STATE_EVENT_SELECT_ICON_NONE || m_eventSelectIconPopState == STATE_EVENT_SELECT_ANIM_END) && i == m_engine.getCurrentRaceEventIndex()){
                            if(menuAnimPlayer.isAnimating()){
                                menuAnimPlayer.drawAnim(g, eventX, eventY);
                            }
                            else{
                                menuAnimPlayer.startAnim(554, 4);
                            }
                        }

                        // The level being revealed stays hidden until CAR_MOVING or ANIM_END.
                        if(m_newUnlockedStoryLevel == i && (m_eventSelectIconPopState != STATE_EVENT_SELECT_CAR_MOVING && m_eventSelectIconPopState != STATE_EVENT_SELECT_ANIM_END))
                            continue;
                        
                        if(i==m_engine.getCurrentRaceEventIndex()){
                            if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(i)) {
                                AnimationManager.drawAnimFrame(g, 458, 0, eventX, eventY);
                            }
                            else {
                                AnimationManager.drawAnimFrame(g, 459, i, eventX, eventY);
                            }
                        }
                        else{
                            if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(i)) {
                                AnimationManager.drawAnimFrame(g, 458, 0, eventX, eventY);
                            }
                            else {                                
                                AnimationManager.drawAnimFrame(g, 461, i, eventX, eventY);
                            }
                        }

                        // The celebration is drawn 30 above event 6. Once it has stopped and the
                        // career is complete, its last frame stays on screen.
                        if(theRunCelebPlayer.isAnimating())
                            theRunCelebPlayer.drawAnim(g, m_engine.getEventMapPosX(6)+ drawPosX, m_engine.getEventMapPosY(6)+drawPosY - 30);
                        else if(m_engine.isCareerComplete()) {
                            AnimationManager.drawAnimFrame(g, 447, AnimationManager.getAnimFrameCount(447)-1, m_engine.getEventMapPosX(6)+ drawPosX, m_engine.getEventMapPosY(6)+drawPosY - 30);
                        }
                    }                    
                }
            }
        }
        else if(m_flowManager.getCurrentState() == 27) {
            // In state 27 the ring is drawn around the story event, and its icon carries an award
            // frame from 549 to 551 for awards 1 to 3. Frame 587 of animation 587 is drawn on each
            // of the other events from 0 to 6.
            drawSubEventIcon(g, subMainEvent, drawPosX, drawPosY);
            int eventX = drawPosX + m_engine.getEventMapPosX(subMainEvent),
                eventY = drawPosY + m_engine.getEventMapPosY(subMainEvent);
            if(subMainEvent == m_engine.getCurrentRaceEventIndex()){
                AnimationManager.drawAnimFrame(g, 459, subMainEvent, eventX, eventY);
            }
            else{
                AnimationManager.drawAnimFrame(g, 461, subMainEvent, eventX, eventY);
            }
            switch(m_engine.rmsGetEventAwards(subMainEvent)){
                case 1: AnimationManager.drawAnimFrame(g, 549, 0, eventX, eventY); break;
                case 2: AnimationManager.drawAnimFrame(g, 550, 0, eventX, eventY); break;
                case 3: AnimationManager.drawAnimFrame(g, 551, 0, eventX, eventY); break;
                default: break;
            }
            for(int i = 0; i < 7; i++){
                eventX = drawPosX + m_engine.getEventMapPosX(i);
                eventY = drawPosY + m_engine.getEventMapPosY(i);
                if(i == subMainEvent)
                    continue;
                AnimationManager.drawAnimFrame(g, 587, 0, eventX, eventY);
            }
        }
        
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }  
    
    /**
     * Places the sub-event icons on a circle of radius m_subEventRadius around the main event and
     * draws each one by its subItemState.
     */
    private void drawSubEventIcon(SDKGraphics g, int subMainEvent,int drawPosX, int drawPosY){
        
        int numEvent = m_engine.getSubEventCount(subMainEvent);
        int start = m_subEventsStartIndex;
        int end = m_engine.getSubEventCount(subMainEvent) + start - 1;
        // Icons are spaced 360 / count degrees apart, starting at 45: with 3 sub-events they sit
        // at 45, 165 and 285. The count must be between 1 and MAX_SUB_EVENTS, since it divides
        // here and item indexes subItemState.
        int angle = 360/numEvent;
        int count = 45;
        //Render Events around the Main Event locations
        int item=0;
        for(int m = start; m <= end; m++){
            // 0.0174532925 converts degrees to radians. Both coordinates are moved 4 back, as in
            // the touch test of drawLayoutRect.
            int eventX = (int)(m_subEventRadius * Math.cos(count*(0.0174532925)))+drawPosX + m_engine.getEventMapPosX(subMainEvent) - 4;
            int eventY = (int)(m_subEventRadius * Math.sin(count*(0.0174532925)))+drawPosY + m_engine.getEventMapPosY(subMainEvent) - 4;
            if(subItemState[item]==SUB_ITEM_STATE_ANIMATING)
                menuNodeAnim.drawAnim(g, eventX, eventY);
            // once the pop up animation is done render the sub event and its joint line
            else  if(subItemState[item]==SUB_ITEM_STATE_VISIBLE){
                if(m_flowManager.getCurrentState() == 27) {
                    // In state 27, lines and icons appear once a selection state is active. The
                    // current race event's line is white and its icon comes from 484; the others
                    // have black lines and 485, plus award frames 546 to 548.
                    if(m_subEventSelectionState != STATE_SUB_EVENT_SELECT_NONE) {
                        int currEvent = m_engine.getCurrentRaceEventIndex();

                        if(m == currEvent)
                            g.setColor(0x00ffffff);
                        else
                            g.setColor(0x00000000);
                        drawLineBold(g, m_engine.getEventMapPosX(subMainEvent)+drawPosX - 4, m_engine.getEventMapPosY(subMainEvent)+drawPosY - 4, eventX, eventY);
                        
                        if(m == currEvent){
                            AnimationManager.drawAnimFrame(g, 484, m_engine.getEventAnimFrame(m), eventX, eventY);
                        }
                        else {
                            AnimationManager.drawAnimFrame(g, 485, m_engine.getEventAnimFrame(m), eventX, eventY);
                        }
                                                
                        switch(m_engine.rmsGetEventAwards(m)){
                            case 1: AnimationManager.drawAnimFrame(g, 546, 0, eventX, eventY); break;
                            case 2: AnimationManager.drawAnimFrame(g, 547, 0, eventX, eventY); break;
                            case 3: AnimationManager.drawAnimFrame(g, 548, 0, eventX, eventY); break;
                            default: break;
                        }
                    }
                }
                else {
                    // During LINE_BLINK the lines are white when tick % 6 is 0 to 2 and black
                    // otherwise. In WAIT only the first sub-event's line is white; in every other
                    // step lines are black.
                    if(m_eventSelectIconPopState == STATE_EVENT_SELECT_LINE_BLINK){
                    
                        if(m_eventSelectIconPopStateTick%6 < 3){
                            g.setColor(0x00ffffff);
                        }
                        else {
                            g.setColor(0x00000000);
                        }
                    }
                    else if(m == start && m_eventSelectIconPopState == STATE_EVENT_SELECT_WAIT){
                        g.setColor(0x00ffffff);
                    }
                    else {
                        g.setColor(0x00000000);
                    }

                    // No lines are drawn during ICON_POPUP or LINE_DISAPPEAR, so lines appear only
                    // after every icon has popped and are gone while the ring collapses.
                    if(m_eventSelectIconPopState != STATE_EVENT_SELECT_LINE_DISAPPEAR && m_eventSelectIconPopState != STATE_EVENT_SELECT_ICON_POPUP)
                        drawLineBold(g, drawPosX + m_engine.getEventMapPosX(subMainEvent), drawPosY + m_engine.getEventMapPosY(subMainEvent), eventX, eventY);

                    // Icons use 484 in WAIT (first sub-event only), ICON_POPUP, LINE_BLINK and
                    // LINE_DISAPPEAR, and 485 otherwise.
                    if( (m == start && m_eventSelectIconPopState == STATE_EVENT_SELECT_WAIT) || m_eventSelectIconPopState == STATE_EVENT_SELECT_ICON_POPUP || m_eventSelectIconPopState == STATE_EVENT_SELECT_LINE_BLINK || m_eventSelectIconPopState == STATE_EVENT_SELECT_LINE_DISAPPEAR ){
                        AnimationManager.drawAnimFrame(g, 484, m_engine.getEventAnimFrame(m), eventX, eventY);
                    }
                    else {
                        AnimationManager.drawAnimFrame(g, 485, m_engine.getEventAnimFrame(m), eventX, eventY);
                    }
                }
            }
            
            // item counts ring positions from 0, while m counts event IDs from start.
            item++;
            count+=angle;
        }
    }
    
    /**
     * Enters an unlock step: runs its entry actions, then resets the tick and stores the step. The
     * tick restarts only here, so steps must always change through this method.
     */
    private void changeEventSelectIconPopState(int state){
        switch(state)
        {
            case STATE_EVENT_SELECT_ICON_POPUP:
            {
                // The ring starts at full radius for the pop-up, with only the first icon
                // animating and the map shaking.
                m_subEventRadius = 60;
                subItemState[0] = SUB_ITEM_STATE_ANIMATING;
                m_shakeMap = true; 
                break;
            }
            case STATE_EVENT_SELECT_ICON_DISAPPEAR: 
                changeSubItemStateAll(SUB_ITEM_STATE_INVISIBLE);
                break;            
            // Starts the path at its first segment, blocks map navigation, and heads the view to
            // the midpoint of the new level's and the previous level's starting points.
            case STATE_EVENT_SELECT_LINE_DRAW:
            {
                m_drawLineProgress = 0;
                m_drawLineProgressNo = 0;
                m_mapIsAnimating = true;
                
                int [] path = getMenuCarPath(m_newUnlockedStoryLevel);
                int [] old_path = getMenuCarPath(m_newUnlockedStoryLevel - 1);
                // For starting points at x 100 and 180 the view heads to (100 + 180) >> 1 = 140.
                gotoPathPosition( (path[0] + old_path[0]) >> 1, (path[1] + old_path[1]) >> 1);
                break;
            }
            // Starts the front and back progress animations of the current story event, found in
            // MAP_ANIMS at the story index times 3 and times 3 plus 1. A back entry of -1 leaves
            // only the front one playing.
            case STATE_EVENT_SELECT_CAR_MOVING:
            {
                int subMainEvent = m_engine.getCurrentStoryEventIndex();
                int frontAnimIndex = (subMainEvent * 3) + 0;
                int backAnimIndex = (subMainEvent * 3) + 1;
                
                if(MAP_ANIMS[frontAnimIndex] != -1) {
                    m_progressAnimFront.startAnim(MAP_ANIMS[frontAnimIndex], 0);
                    if(MAP_ANIMS[backAnimIndex] != -1) {
                        m_progressAnimBack.startAnim(MAP_ANIMS[backAnimIndex], 0);
                    }
                    m_eventSelectCarMoveSubState = 0;
                    m_drawLineProgress = 0;
                    m_drawLineProgressNo = 0;
                }
                else {
                    // Without a front animation the step is skipped: the recursive call finishes
                    // the sequence and pushes state 15.
                    changeEventSelectIconPopState(STATE_EVENT_SELECT_ANIM_END);
                    m_flowManager.transitionPush(15);
                    // Overwriting state makes the assignment at the end store ANIM_END rather than
                    // CAR_MOVING, matching what the recursive call already set.
                    state = STATE_EVENT_SELECT_ANIM_END;
                }
                break;
            }
            case STATE_EVENT_SELECT_ANIM_END:
            {
                // Ends the sequence. The view heads to the new level's position, and the new level
                // becomes the current and selected event. m_newUnlockedStoryLevel is read before
                // it is set back to -1, and navigation is allowed again.
                int[] path = getMenuCarPath(m_newUnlockedStoryLevel);
                gotoPathPosition(path[0], path[1]);
                m_engine.m_currentRaceEventIndex = (byte)m_newUnlockedStoryLevel ;
                m_newUnlockedStoryLevel = -1;
                m_raceEventId = m_engine.m_currentRaceEventIndex;
                m_engine.selectedEvent = m_raceEventId;
                m_mapIsAnimating = false;
                break;
            }
            
            default: break;
        }
        
        m_eventSelectIconPopStateTick = 0;
        m_eventSelectIconPopState = state;
    }
    
    /**
     * Takes the first sub-event ID of the current story event from the engine and starts the ring
     * at its smallest radius.
     */
    private void initSubEventSelection(){
        int subMainEvent = m_engine.getCurrentStoryEventIndex();
        m_subEventsStartIndex = m_engine.getSubEventStart(subMainEvent);
        m_subEventRadius = SUB_EVENT_RADIUS_MIN;
    }
    
    private void changeSubItemStateAll(int state){
        for(int i = 0; i < MAX_SUB_EVENTS; ++i){
            subItemState[i] = state;
        }
    }

    
    private void renderCarWindow(SDKGraphics g) {
        renderCarSelect2DBackground(g);
    }    
    
    @Override
    public void stateInit(int state) 
    {
        AppEngine ae = m_engine;
        
        switch(state) 
        {
            // Entering a loading state resets the needle angle. State 5 also unloads layout images
            // 8, and state 6 asks the engine to render bloom on the next frame.
            case 5:
                m_loadingAngle = START_ANGLE ;
                 ae.unloadLayoutImages( 8 );                
                break;
            case 6: 
                m_loadingAngle = START_ANGLE ;
                ae.renderBloomNextFrame();
               break;
            // States 7 and 9 reset paged text and start music 2.
            case 7:
            case 9:      
                m_textManager.pagedReset();
               musicID = 2;
               m_engine.startMusic(musicID);
               break;

            case 10:
                
                // Arriving at state 10 from 7 or 9 puts its menu back on the first item.
                if(m_flowManager.getLastState() == 7 || m_flowManager.getLastState() == 9)
                {
                    m_flowManager.setMenuSelection(m_flowManager.getStateMenu( 10 ), 0);
                }
                break;
                
            // Quick race setup: resets the location and event choice, makes cars 0 to 6 selectable
            // and selects car 0, which loads every car's select image.
            case 11:
            {
                m_eventSelection = 0;
                m_locationSelection = 0;
                initializeCarSelect(true);
                musicID = 2;
                
                m_engine.startMusic(musicID);
                
                byte[] carsAvailable = new byte[7];
                for(int i = 0; i <= 6; i++)
                    carsAvailable[i] = (byte)i;
                ae.setSelectableCars(carsAvailable);
                setSelectedCarQuickRace(carsAvailable, (byte)0);
                
                m_flowManager.setMenuSelection( m_flowManager.getStateMenu( state ), 0 );
                
                break;
            }
            
            case 13:
                m_engine.initHelpPage();
                break;
                
            case 19:
                m_engine.stopMusic( true );
                break;
                
            case 22:
            case 23:
            {
                initializeCarSelect(false);
                // Events of car selection type 2 skip car selection: the career car is used and
                // the race starts at once.
                if( m_engine.getCurrentEventCarSelectionType() == 2 ) {
                    m_selectedCar = m_engine.rmsGetCareerActiveCar();
                    m_engine.setPlayerCarIndex( m_selectedCar );
                    setNextRace( m_raceEventId, 3 );
                    startRace();
                    
                    break;
                }
                else {
                    // Otherwise the event's cars are loaded and the last one in the list is
                    // preselected, so the list must not be empty.
                    byte[] carsAvailable = m_engine.getCurrentEventsCarsAvailable();
                    ae.setSelectableCars(carsAvailable);
                    loadCarSelect(carsAvailable);
                    setSelectedCar(carsAvailable, (byte)(carsAvailable.length-1));
                }               
                if( m_engine.m_currentRaceType == 2 ) {
                    setCarCameraAnim(QUICKRACE_ANIM_INIT, true);
                }
                else {
                    setCarCameraAnim(STORY_ANIM_INIT, true);
                }
                                
                
                m_selectedUpgrade = -1;
            }
                break;
                
            case 24:
                cine.play(25);
                break;
                
            case 25: 
               // initMapEventData must run before initMap, which reads m_raceEventId. Afterwards
               // the engine's current race event and m_raceEventId are both set to the current
               // story event.
               initMapEventData();
               initMap();
               m_shakeMap = false;
               initSubEventSelection();
               musicID = 2;
               m_engine.startMusic(musicID);
               m_engine.m_currentRaceEventIndex = ((byte)m_engine.getCurrentStoryEventIndex());
               m_raceEventId = m_engine.getCurrentRaceEventIndex();
                
                break;
                
            case 26:
                // Plays the current race event's start script, the second entry of its pair in
                // START_SCRIPTS.
                cine.play(START_SCRIPTS[m_engine.getCurrentRaceEventIndex() * 2 + 1]);
                break;
                
            case 27:
                
                // Sub-event ring: every icon is visible at once, the first sub-event is selected,
                // and the ring grows from SUB_EVENT_RADIUS_MIN.
                initMapEventData();
               initMap();
               initSubEventSelection();
               changeSubItemStateAll( SUB_ITEM_STATE_VISIBLE);
               
               musicID = 2;
               m_engine.startMusic(musicID);
               
               m_engine.m_currentRaceEventIndex = ((byte)m_subEventsStartIndex);
               m_raceEventId = m_subEventsStartIndex;
               m_subEventSelectionState = STATE_SUB_EVENT_SELECT_POP_UP;
               
                break;
            default:
                break;
        }
    }


    @Override
    public void stateCleanup(int state) 
    {
    }

    @Override
    public void stateExpose(int state) 
    {
        // A press that the leaving screen took as a soft key must not hit the new screen's rects.
        clearTouchInput();
    }

    @Override
    public void stateTransitionInFinished(int state) 
    {
        // Shows pending unlocks on reaching states 21 and 25. On 25 it also starts the celebration
        // once the star total reaches STARS_TO_GET with the career unfinished.
        switch (m_flowManager.getCurrentState() )
        {
            case 21: 
                showWelcome(3);
                break;
            case 25:
                
                showWelcome(4);
                if(m_engine.getNumStarsTill() >= STARS_TO_GET && !m_engine.isCareerComplete()) {
                    showCelebration();
                }
                break;
            default:
                break;
        }
        
        // Any state with a menu starts a highlight flash that activates nothing.
        if(m_flowManager.getStateMenu( state ) != -1) {
            flashMenuHighlight(false);
        }
    }
    
    public void showCelebration(){   
        // The career is marked complete before animation 447 starts, so neither loading nor
        // stateTransitionInFinished starts the celebration again.
        m_engine.setCareerComplete();
        theRunCelebPlayer.startAnim(447, 0);
    }

    @Override
    public void stateTransitionOutFinished(int state) 
    {
    }
    
    @Override
    public void stateAnimationFinished(int state) 
    {
        // Applies a car change that is still pending when a flow animation ends.
        if(m_nextSelectedCarIndex != -1)
            performSelectNextCar();
    }
    
    @Override
    public boolean isItSceneGameCinematic() {
        return false;
    }    
    
    @Override
    public int stateGetTransitionInAnimation(int state) 
    {
        // Always -2, because isHeavyTransitionState returns false.
        return isHeavyTransitionState(state) ? -1 : -2;
    }

    @Override
    public int stateGetTransitionOutAnimation(int state) 
    {
        int i;
        
        // -5 while the scene itself changes, -1 for states 2, 3, 4, 46 and 47, and -3 otherwise.
        if(m_flowManager.isChangingScene())
            i = -5;
        else {
            if(isHeavyTransitionState(state))
                i = -1;
            else {
                switch(state) {
                    case 2:
                    case 3:
                    case 4:
                    case 46:
                    case 47:
                        i = -1;
                        break;
                    default:
                        i = -3;
                        break;
                }
            }
        }
        
        return i;
    }
    
    @Override
    public boolean stateGetTransitionTriggered(int state) 
    {
        return m_menuHighlightActivatingSelection;
    }

    @Override
    public void stateEventTriggered(int event) 
    {
    }

    @Override
    public void stateMenuItemEventTriggered(int event) 
    {
        // Menu item events start a flash that triggers the transition when it ends.
        flashMenuHighlight(true);
    }
    
    private boolean isHeavyTransitionState(int state)
    {
        return false;
    }
    
    /**
     * Finds the best and worst top speed (maximum speed in each car's highest gear), first-gear
     * acceleration and tyre value across all cars.
     */
    private void initValues()
    {
        AppEngine engine = m_engine;
        final int NUM_CARS      = engine.getNumCars();
        int bestSpeed = 0;
        int bestAcceleration = 0;
        int bestTyres = 0;
        int worstSpeed = Integer.MAX_VALUE;
        int worstAcceleration = Integer.MAX_VALUE;
        int worstTyres = Integer.MAX_VALUE;
        
        for(int carIndex = 0; carIndex < NUM_CARS; carIndex++) {
            byte MAX_GEAR = (byte) (engine.getCarNumGears(carIndex) - 1);            
            
            int BASE_TOP_SPEED = engine.getCarGearMaxSpeed(carIndex, MAX_GEAR) ;
            
            if(worstSpeed > BASE_TOP_SPEED)  
                worstSpeed = BASE_TOP_SPEED;
            if(bestSpeed < BASE_TOP_SPEED) 
                bestSpeed = BASE_TOP_SPEED;
                                                                                                                            
            int ACCELERATION = engine.getCarGearAccel(carIndex, (byte) 0);
            if(worstAcceleration > ACCELERATION)
                worstAcceleration = ACCELERATION;
            if(bestAcceleration < ACCELERATION)
                bestAcceleration = ACCELERATION;
            
            int TYRES = engine.getCarParamTyres(carIndex);
            if(worstTyres > TYRES)
                worstTyres = TYRES;
            if(bestTyres < TYRES)
                bestTyres = TYRES;
        }
    }  
    
    public final void loadMap()
    {        
       AppEngine engine = m_engine;
       engine.getResourceManager();
    }  
    
    public final void unloadMap()
    {        
       // Drops the references to the map and target images.
       m_mapImage = null;  
       m_targetImage = null;
    }    
    
    private void resetCarCameraAnim() {
    }
    
    private void setCarCameraAnim(int type, boolean force) {
    }

    public void initializeCarSelect( boolean quickRace ) 
    {
    }

    /**
     * Makes cars the selectable list and selects its first entry; setSelectedCar loads the select
     * images.
     */
    private void loadCarSelect(byte[] cars)
    {        
        AppEngine ae = m_engine;
        ae.setSelectableCars(cars);
        setSelectedCar(ae.getSelectableCars(), (byte)0);
    }
    
    /**
     * Reapplies the current selectable list and selects its first car.
     */
    private void loadCarSelectQuickRace()
    {
        AppEngine ae = m_engine;
        byte[] cars = m_engine.getSelectableCars();
        
        ae.setSelectableCars(cars);
        setSelectedCar(ae.getSelectableCars(), (byte)0);
    }

    private void updateLocationName(int timeStep){
        
    }
    
    private void updateCarSelect(int timeStep) 
    {
    }
    
    private void renderCarSelect2DBackground(SDKGraphics g)
    {
        // Draws layout 20 over the whole screen as the car select background.
        m_flowManager.getLayoutManager().drawLayout( g, 20, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, false);
    }
    /**
     * Draws the car strip with the selected car at x, sliding it while m_scrollCtr counts down.
     */
    private void renderCarSelect2D(SDKGraphics g, int x, int y) 
    {
        AppEngine         engine  = m_engine;
        byte[]            car     = engine.getSelectableCars();
        int               carIndexX   = 0;
        int               scrollVal = 0;
        
        // Scroll Car Select        
        if(m_carScrollX != 0 && m_scrollCtr > 0) {
            // Each render uses up one slide step. The offset is m_carScrollX times the steps left
            // before counting down, so it runs 9, 8 and so on down to 1 times the step, then 0.
            scrollVal = (m_carScrollX*m_scrollCtr);
            m_scrollCtr--;
        }
        
        // carIndexX shifts the strip left by one tile per position so that the selected car lands
        // at x.
        for(int i = 0; i < car.length; i++)
            if(car[i] == m_selectedCar) { carIndexX -= i*CAR_BG_TILE_SIZE; break; }

        // Background tiles run from two before the first car to two after the last, 105 to the
        // right of the cars, so the strip stays covered while it slides.
        for (int i = -2; i < car.length+3; i++){
            AnimationManager.drawAnimFrame(g, 490, 0, (x+scrollVal+105)+carIndexX+i*CAR_BG_TILE_SIZE, y);
        }
        
        for (int i = 0; i < car.length; i++) {
            AnimationManager.drawAnimFrame(g,engine.getCarSelectAnimID(car[i]), 0,(x+scrollVal)+carIndexX+i*CAR_BG_TILE_SIZE, y+40);
        }
    }
    
    /**
     * Selects the car at carIndex in cars, which must be a valid index, and loads every listed
     * car's select image. Each image is tried up to 8 times, with a garbage collection after each
     * failure; one still failing after 8 tries stays unloaded.
     */
    private void setSelectedCarQuickRace(byte[] cars, byte carIndex) {
        
        m_selectedCarIndex = carIndex;
        int carID = cars[m_selectedCarIndex];
        m_layoutManager.resetScrollOffset();
        AppEngine engine = m_engine;
        int cId;
        
        for( int i = 0 ; i < cars.length ; i++ ) {
            cId = (int)cars[i];
            int numTries = 0;
            while( numTries < 8 && !AnimationManager.loadImage( engine.getResourceManager(), engine.getCarSelectImageID(cId) ) ) {
                numTries++;
                AppEngine.doGC();
            }
        }
        
        m_carSelectCurrAnim = engine.getCarSelectAnimID(carID);
        m_selectedCar = (byte)carID;
    }
    
    /**
     * Works like setSelectedCarQuickRace but does nothing when that car ID is already selected.
     * Before loading, it unloads the select images of car IDs 0 to 6 that are not in cars.
     */
    private void setSelectedCar(byte[] cars, byte carIndex)
    {
        m_selectedCarIndex = carIndex;
        int carID = cars[m_selectedCarIndex];
        boolean reloadTexture = false;
        
        if(carID != m_selectedCar || reloadTexture) {            
            m_layoutManager.resetScrollOffset();
            AppEngine engine = m_engine;
            int cId;
            
            // unload the images of cars that are not selectable
            for( int i = 0 ; i <= 6 ; i++ ) {
                boolean carReLoad = false;
                for( int k = 0 ; k < cars.length ; k++ ) {
                    if( (int)i == (int)cars[k] ) {
                        carReLoad = true;
                        break;
                    }
                }
                                
                if( !carReLoad ) {
                    AnimationManager.unloadImage( engine.getCarSelectImageID(i), 0);
                }
            }
            
            for( int i = 0 ; i < cars.length ; i++ ) {
                cId = (int)cars[i];
                int numTries = 0;
                while( numTries < 8 && !AnimationManager.loadImage( engine.getResourceManager(), engine.getCarSelectImageID(cId) ) ) {
                    numTries++;
                    AppEngine.doGC();
                }
            }
            
            m_carSelectCurrAnim = engine.getCarSelectAnimID(carID);
            m_selectedCar = (byte)carID;
        }
    }

    /**
     * Draws the loading needle as a tacho triangle from radius m_tachoRadius to 7 beyond it, at
     * m_loadingAngle degrees around (x1, y1). With angle 60 and radius 30 the inner point is (x1 +
     * 15, y1 + 25).
     */
    private void renderLoadingCursor(SDKGraphics g, int x1,int y1)
    {
        g.setColor(0x00ff0000);
        AppEngine.drawTachoTriangle(g, (int)((m_tachoRadius) * Math.cos( (m_loadingAngle) *(0.0174532925))) +x1,
                                       (int)((m_tachoRadius) * Math.sin( (m_loadingAngle) *(0.0174532925))) +y1,
                                       (int)((m_tachoRadius + 7) * Math.cos( (m_loadingAngle) *(0.0174532925))) +x1,
                                       (int)((m_tachoRadius + 7) * Math.sin( (m_loadingAngle) *(0.0174532925))) +y1);
        
    }
    
    /**
     * Draws the acceleration bar from the selected car's base and current values; the braking,
     * nitro and handling bars below follow the same pattern.
     */
    private void renderSelectcarAccel(SDKGraphics g, int x1, int y1) 
    {
        int accel = m_engine.getCarParamAccel(m_selectedCar);
        int baseAccel = m_engine.getCarParamAccelBase(m_selectedCar);
        m_engine.renderSelectcarValues(g, x1, y1, baseAccel, accel, 5, false);
    }    
        
    private void renderSelectcarBreak(SDKGraphics g, int x1, int y1) 
    {
        int value = m_engine.getCarParamBreak(m_selectedCar);
        int baseValue = m_engine.getCarParamBreakBase(m_selectedCar);
        m_engine.renderSelectcarValues(g, x1, y1, baseValue, value, 5, false);
    }
    
    private void renderSelectcarNitros(SDKGraphics g, int x1, int y1) 
    {
        int value = m_engine.getCarParamNitros(m_selectedCar);
        int baseValue = m_engine.getCarParamNitrosBase(m_selectedCar);
        m_engine.renderSelectcarValues(g, x1, y1, baseValue, value, 5, false);
    }    
    
    private void renderSelectcarHandling(SDKGraphics g, int x1, int y1) 
    {        
        int value = m_engine.getCarParamTyres(m_selectedCar);
        int baseValue = m_engine.getCarParamTyresBase(m_selectedCar);
        m_engine.renderSelectcarValues(g, x1, y1, baseValue, value, 5, false);
    }
    
    /**
     * Draws a closed outline through points given as x,y pairs and offset by (x, y): each point is
     * joined to the next, then the last is joined back to the first. With 3 points the lines are
     * 0-1, 1-2 and 0-2.
     */
    private void drawPoly(SDKGraphics g, int x, int y, int[] points)
    {
        int i;
        
        for (i = 0 ; i < points.length - 2 ; i += 2)
            g.drawLine(points[i] + x, points[i + 1] + y, points[i + 2] + x, points[i + 3] + y);
        // After the loop, i is points.length - 2, the index of the last point.
        g.drawLine(points[0] + x, points[1] + y, points[i] + x, points[i + 1] + y);
    }

    /**
     * Records the event and passes the race type and event to the engine. Callers use type 3 for
     * career and story races and type 2 for quick races.
     */
    private void setNextRace(int event, int raceType) {
        AppEngine engine = m_engine;
        
        m_raceEventId = event;
        engine.setRaceParameters(raceType, m_raceEventId);
    }
    
    private void startRace() {
        m_engine.startRace( m_raceEventId );
    }
    
    /**
     * Starts a new career: resets the saved game data, selects car 0 and saves.
     */
    private void startNewCareer() 
    {
        AppEngine engine = m_engine;        
        engine.resetRMSGameData();   
        engine.setPlayerCarIndex(0);
        engine.saveRMSGameData();
    }
      
    /**
     * Takes any pending unlock nodes from the engine and, if there are some, starts the icon
     * pop-up sequence; the engine's list is cleared either way. It returns false in every case, so
     * dismissUnlockNotification always pops the flow.
     */
    private boolean showNextUnlockNotification()
    {
        animationNodes = m_engine.getUnlockAnimationNodes();
        if(animationNodes != null)
            changeEventSelectIconPopState(STATE_EVENT_SELECT_ICON_POPUP);
        m_engine.clearUnlockAnimationNodes();
        return false;
    }
    
    private void dismissUnlockNotification()
    {
        if(!showNextUnlockNotification()) {
            m_flowManager.transitionPop();
            m_notificationShowing = false;
        }
    }
    
    /**
     * Returns to the map.
     */
    private void dismissCongratulations(){
        m_flowManager.transition(25);
    }
    
    /**
     * Starts the unlock sequence when the engine has pending unlocks.
     */
    private void showWelcome(int welcome){
        if(showNextUnlockNotification())
        {            
        }
    }
    
    @Override
    public void processInput(int event, int[] args)
    {   
        // All input is dropped while the flow manager is in a transition; pending touch keys wait
        // for a later key event.
        if(!m_flowManager.isInTransition())
        {
            // inject the keys produced by touch input
            if(m_touckKeys!=0 && event == 0)
            {
                // Touch keys are merged only into key events (event 0) and then cleared, so one
                // tap counts as one press.
                args[1] |= m_touckKeys;
                m_touckKeys = 0;
            }
            
            // The flow and layout managers see the event, with touch keys already merged, before
            // processKeyInput does.
            m_flowManager.processInput(event, args);
            m_layoutManager.processInput(event, args);
                        
            switch(event) {
                case 0:
                {
                    int keyCode  = args[1];
                    int commandKey = args[0];
                    processKeyInput(keyCode, commandKey);
                    break;
                }
                case 1:
                {                   
                    // args[0] is the pointer action: 0 stores the press position, 2 clears it, and
                    // 1 in state 14 turns the drag into a scroll count.
                    if (args[0] == 0) {
                        m_pointerClickX = args[1];
                        m_pointerClickY = args[2];
                    } else if (args[0] == 2) {
                        m_pointerClickX = -1;
                        m_pointerClickY = -1;
                    } 
                    else if(args[0] == 1 && m_flowManager.getCurrentState() == 14) {                                                
                        // Integer division rounds toward zero: a drag of 95 gives ScrollCount 3,
                        // -95 gives -3, and anything under 30 either way gives 0.
                        deltaY = args[4] - args[2];
                        ScrollCount = deltaY/30;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    
    
    private void processKeyInput(int keyCode, int commandKey) {
    }
    
    /*
     Maps a touched helper rect to key presses or to a menu selection.
     */
    private void processHelperRectClick(int rectID) {
        boolean reset=false;
        // Each click rebuilds the touch keys from scratch, replacing any that were not merged yet.
        m_touckKeys = 0;
        switch (rectID) 
        {
            // Rects 3, 4, 6 and 7 always produce a fixed key mask. Rects 3 and 4 give the same
            // masks (0x2004 and 0x4100) as the scroll touch checks in getLayoutStringUncommon.
            case 3: m_touckKeys |= 0x2004; reset = true; break;
            case 4: m_touckKeys |= 0x4100; reset = true; break;
            case 6: m_touckKeys |= 0x8010; reset = true; break;
            case 7: m_touckKeys |= 0x10040; reset = true; break;
            // Rects 8 to 14 stand for menu items 0 to 6. A tap on an item that is not selected
            // only selects it; a tap on the selected item sends 0x1020, except that rects 8 to 10
            // do not send it in state 11.
            case 8: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==0) {if(m_flowManager.getCurrentState() != 11) m_touckKeys |= 0x1020;}else{ m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 0 );
                    m_flowManager.setMenuSelection(0);
               } reset = true; break;
            case 9: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==1) {if(m_flowManager.getCurrentState() != 11) m_touckKeys |= 0x1020;}else{ m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 1 );
                    m_flowManager.setMenuSelection(1);
             } reset = true; break;
            case 10:if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==2) {if(m_flowManager.getCurrentState() != 11) m_touckKeys |= 0x1020;}else{m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 2 );
                    m_flowManager.setMenuSelection(2);
             } reset = true; break;
            case 11: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==3) {
                            m_touckKeys |= 0x1020;
                        }
                        else{
                            m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 3 );
                            m_flowManager.setMenuSelection(3);
                        } reset = true; break;
            case 12: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==4) {
                    m_touckKeys |= 0x1020;}
                    else{ m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 4 );m_flowManager.setMenuSelection(4);}
                 reset = true;break;
            case 13: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==5) {m_touckKeys |= 0x1020;}
                    else{ m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 5); m_flowManager.setMenuSelection(5); }
                reset = true;break;
            case 14: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==6) {m_touckKeys |= 0x1020;}
                    else{ m_flowManager.setMenuSelection( m_flowManager.getCurrentMenu(), 6); m_flowManager.setMenuSelection(6); }
                reset = true;break;
            // Rects 25 to 27 send 0x10040, the mask of rect 7, and rects 28 to 30 send 0x8010, the
            // mask of rect 6, only when menu item 0, 1 or 2 respectively is selected. Otherwise
            // reset stays false and the press is kept.
            case 25: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==0) {m_touckKeys |= 0x10040;reset = true;} break;
            case 26: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==1) {m_touckKeys |= 0x10040;reset = true;} break;
            case 27: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==2) {m_touckKeys |= 0x10040;reset = true;} break;
            case 28: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==0) {m_touckKeys |= 0x8010;reset = true;} break;
            case 29: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==1) {m_touckKeys |= 0x8010;reset = true;} break;
            case 30: if(m_flowManager.getMenuSelectionIndex(m_flowManager.getCurrentMenu())==2) {m_touckKeys |= 0x8010;reset = true;} break;
            // Rects 31 to 34 send no key mask; instead they press engine key -6 (rects 31 and 33)
            // or -7 (rects 32 and 34) directly.
            case 31:
            case 33:
                m_engine.keyPressed(-6);
                reset = true; break;
                
            case 32:
            case 34:
                m_engine.keyPressed(-7);
                reset = true; break;
            default: break;           
        }
        // Clearing the press stops the next rect drawn, or the next frame, from handling the same
        // tap again.
        if(reset){
            m_pointerClickX = -1;
            m_pointerClickY = -1;
        }
    }
    
    /**
     * Drops pending touch keys and the held press; stateExpose calls this on every new screen.
     */
    @Override
    public void clearTouchInput() {
        m_touckKeys = 0; 
        m_pointerClickX = -1;
        m_pointerClickY = -1;
    }
    
    /**
     * Gives the event type's name for an unlocked event and text 190 for a locked one.
     */
    private SDKString getEventDisplayName( int ev )
    {
        AppEngine engine = m_engine;
        return engine.isEventUnlocked( ev ) ? m_textManager.getString( engine.getEventTypeNameId( engine.getEventType(ev) ) ) : m_textManager.getString(190);
    }
    
    @Override
    public SDKString getLayoutString(int mutableStringId)
    {
        
        // Clears the text manager's shared buffer and fills it through the two-argument overload.
        SDKString buffer = m_textManager.clearStringBuffer();        
        return getLayoutString( mutableStringId, buffer );
    }
    @Override
    public SDKString getLayoutString(int mutableStringId, SDKString buffer) 
    {          
        return getLayoutStringUncommon( mutableStringId, buffer );
    }
    
    private SDKString getLayoutStringUncommon(int mutableStringId, SDKString buffer) 
    {
        // Every layout string request also tests the held press against the scroll touch areas. A
        // press held there keeps adding scroll keys, which processInput merges into the next key
        // event.
        if(upperScrollTouchRect(m_pointerClickX, m_pointerClickY)) {
            m_touckKeys |= 0x2004;
        }
        
        if(lowerScrollTouchRect(m_pointerClickX, m_pointerClickY)) {
            m_touckKeys |= 0x4100;
        }
        
        SDKString confirmationText;
        
        switch( mutableStringId ) {
            case 3: 
                confirmationText = m_engine.getConfirmationText( m_flowManager.getCurrentState() );
                break;
                
            // Shows m_loadingProgress through the engine's loading text.
            case 6:
                confirmationText = m_engine.getLoadingProgressString( m_loadingProgress, buffer );
                break;
            case 9:{
                buffer.append(m_textManager.getString(m_engine.getLocationDesc(m_engine.getCurrentStoryEventIndex())));
                confirmationText = buffer;
                break;
            }
            // Name of the location that holds the current race event.
            case 10:{
                confirmationText = m_textManager.getString(m_engine.getLocationName(m_engine.getLocation(m_engine.getCurrentRaceEventIndex())));
                break;
            }
            case 11: {
                buffer.append(m_textManager.getString(157));
                confirmationText = buffer;
                break;
            }
            case 12:{
                buffer.append(m_textManager.getString(156));
                confirmationText = buffer;
                break;
            }
            case 18:
                confirmationText = m_textManager.getString(m_engine.getCarDescriptionStringID(m_selectedCar));
                break;
            // Cases 19 to 23 give SDKUtils header strings 0 to 4.
            case 19:
                confirmationText = SDKUtils.getHeaderString(0, 0, null);
                break;
            case 20:
                confirmationText = SDKUtils.getHeaderString(1, 0, null);
                break;
            case 21:
                confirmationText = SDKUtils.getHeaderString(2, 0, null);
                break;
            case 22:
                confirmationText = SDKUtils.getHeaderString(3, 0, null);
                break;
            case 23:
                confirmationText = SDKUtils.getHeaderString(4, 0, null);
                break;
            case 25:
                // When the star total is below the current event's requirement, text 192 is filled
                // with the location name and 100 minus the requirement; for a requirement of 40 it
                // shows 60. Otherwise the location description is shown.
                if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(m_engine.m_currentRaceEventIndex)) {
                    SDKString[] str = {m_textManager.getString(m_engine.getLocationName(m_engine.getCurrentStoryEventIndex())),
                    new SDKString(""+(100 - m_engine.getEventStarsRequired(m_engine.m_currentRaceEventIndex)))};
                    buffer.append(m_textManager.getString(192).replace(str));
                }
                else {
                    buffer.append(m_textManager.getString(m_engine.getLocationDesc(m_engine.getCurrentStoryEventIndex())));
                }
                confirmationText = buffer;
                break;
            case 26:
                // A single space while the current event needs more stars or while an unlock step
                // between NONE and ANIM_END runs; otherwise the location name.
                if(m_engine.getNumStarsTill() < m_engine.getEventStarsRequired(m_engine.getCurrentRaceEventIndex())) {
                    buffer.append(" ");
                    confirmationText = buffer;
                    break;
                }
                if(m_eventSelectIconPopState > STATE_EVENT_SELECT_ICON_NONE && m_eventSelectIconPopState < STATE_EVENT_SELECT_ANIM_END){
                    buffer.append(" ");
                    confirmationText = buffer;
                    break;
                }
                confirmationText = m_textManager.getString(m_engine.getLocationName(m_engine.getLocation(m_engine.getCurrentRaceEventIndex())));
                break;
            // Top speed of the selected car: its highest gear's maximum speed, scaled by accessory
            // upgrade value 0 with MathExt.mulF, shifted right by 12 and converted to distance
            // units. Unit text 245 follows, appended through the text manager.
            case 36: {
                int speedAdjustF =  m_engine.getCareerAccessoryUpgradeValues(0, m_selectedCar);
                m_engine.getCarNumGears(m_selectedCar);
                int maxSpeed = m_engine.getCarGearMaxSpeed(m_selectedCar, (byte)(m_engine.getCarNumGears(m_selectedCar)-1));
                maxSpeed = MathExt.mulF(maxSpeed, speedAdjustF);
                buffer.append(m_engine.getValueInDistanceUnits(maxSpeed >> 12));            
                buffer.append(" ");
                m_textManager.appendSDKStringToBuffer( m_textManager.getString(245) );
                confirmationText = buffer;
                break;
            }
            case 38:
                confirmationText = m_textManager.getString(m_locationName[m_locationSelection]);
                break;
            case 39:
                confirmationText = m_textManager.getString(m_engine.getEventTypeNameId( m_engine.getEventType( m_engine.getSubEventIDQuickRace(m_locationSelection, m_eventSelection) ) ));
                break;
            case 46:
                {
                    buffer.append(" : ");
                    buffer.append(m_engine.getNumStarsPerLocation(m_engine.getCurrentStoryEventIndex()));
                    buffer.append("/");
                    // Stars won at the current story location over the maximum, three per event
                    // including the main one. With 4 sub-events the maximum is (4 + 1) * 3 = 15.
                    buffer.append((m_engine.getSubEventCount(m_engine.getCurrentRaceEventIndex())+1)*3);
                    confirmationText =buffer;
                }
                break;
            // Stars still needed to reach 100; case 57 shows the same number after " :".
            case 48:
                buffer.append(100 - m_engine.getNumStarsTill());
                confirmationText = buffer;
                break;
            case 49:
                buffer.append(m_engine.getTotalUpgradesUnlocked());
                buffer.append("/");
                buffer.append(m_engine.getTotalUpgradesAvailable());
                confirmationText = buffer;
                break;
            // Name of the last unlocked location; getLastEventUnlocked() - 1 is always 0 to 6.
            case 50:
                buffer.append(m_textManager.getString(m_engine.getLocationName(getLastEventUnlocked()-1)));
                confirmationText = buffer;
                break;
            case 57:
                buffer.append(" :");
                confirmationText = buffer.append(100 - m_engine.getNumStarsTill());
                break;
                    
             // Any other ID is answered by the engine's layout strings, using the same buffer.
             default: confirmationText = m_engine.getLayoutString(mutableStringId, buffer); break;
         }
         
         return confirmationText;            
    }

    private SDKString getEventStarsString( int event, SDKString buffer )
    {
        AppEngine.starsToSDKString(m_engine.rmsGetEventAwards(event), buffer);
        
        return buffer;
    }
    
    /**
     * Starts a highlight flash. When activatingSelection is true, the transition is triggered once
     * the flash ends.
     */
    private void flashMenuHighlight(boolean activatingSelection)
    {
        m_menuHighlightFlashTimeout = MENU_HIGHLIGHT_FLASH_DURATION;
        m_menuHighlightActivatingSelection = activatingSelection;
    }

    private void updateFlashMenuHighlight(int dT)
    {
        // The pending transition is triggered once, on the frame the timeout reaches 0 or below,
        // and the flag is then cleared.
        if(m_menuHighlightFlashTimeout > 0) {
            m_menuHighlightFlashTimeout -= dT;
            
            if(m_menuHighlightFlashTimeout <= 0) {
                if(m_menuHighlightActivatingSelection) {
                    m_flowManager.triggerStateTransition();
                    m_menuHighlightActivatingSelection = false;
                }
            }
        }            
    }

    private boolean getMenuHighlightVisible() {
        boolean z;
        
        // While flashing, items are visible when (timeout / 100) % 2 is 0. With 600 left they show
        // (6), at 550 they hide (5), and at 450 they show again (4). Without a flash, the items of
        // a state with a menu are hidden during transitions.
        if(m_menuHighlightFlashTimeout > 0)
            z = ((m_menuHighlightFlashTimeout / MENU_HIGHLIGHT_FLASH_PERIOD) % 2) == 0;
        else {
            final int state = m_flowManager.getCurrentState();
            
            if(m_flowManager.getStateMenu( state ) != -1)
                z = !m_flowManager.isInTransition();
            else
                z = true;
        }
        
        return z;
    }
    
    @Override
    public int getMenu(int menuID)
    {
        return menuID;
    }
    
    @Override
    public int getLayout(int layoutID)
    {
        return layoutID;
    }
    
    @Override
    public int getSubLayoutTime(int mutableSubLayoutId)
    {
        int time = 0;
        switch( mutableSubLayoutId ) {
            case 4: {
                // Sub-layout 4 gets -1 unless the current event has enough stars and no unlock
                // step from ICON_POPUP to CAR_MOVING is running; every other case gets 0.
                if( !(( m_engine.getNumStarsTill() >= m_engine.getEventStarsRequired( m_engine.getCurrentRaceEventIndex() )) && (m_eventSelectIconPopState != STATE_EVENT_SELECT_ICON_POPUP && m_eventSelectIconPopState != STATE_EVENT_SELECT_LINE_BLINK &&
                    m_eventSelectIconPopState != STATE_EVENT_SELECT_WAIT && m_eventSelectIconPopState != STATE_EVENT_SELECT_LINE_DISAPPEAR && m_eventSelectIconPopState != STATE_EVENT_SELECT_ICON_DISAPPEAR &&
                    m_eventSelectIconPopState != STATE_EVENT_SELECT_LINE_DRAW && m_eventSelectIconPopState != STATE_EVENT_SELECT_CAR_MOVING)))
                    
                {
                    time = -1;
                }
                
                break;
            }
            default:
                break;
        }
        
        return time;
    }
    
    /**
     * Draws the map in rect 2 and routes the held press for each rect it is called with. A handled
     * press is cleared at once, so no other rect repeats it.
     */
    @Override
    public void drawLayoutRect(SDKGraphics g, int mutableRectId, int x1, int y1, int x2, int y2, boolean processTouch)
    {
        switch( mutableRectId )
        {
            // The map's rect is shortened by MAP_OFFSET at the bottom.
            case 2: drawMap(g, x1, y1, x2, y2-MAP_OFFSET); break;
            default: break;
        }
        
        // Outside the map states, touches go to the helper rects. State 27 hit-tests the event
        // ring first, and state 25 the main event first.
        if((m_flowManager.getCurrentState() != 27) && m_flowManager.getCurrentState() != 25){
            if( m_pointerClickX >= 0 && m_pointerClickY >= 0 ) {
                if( (m_pointerClickX >= x1) && (m_pointerClickX <= x2) && (m_pointerClickY >= y1) && (m_pointerClickY <= y2) ) {
                    processHelperRectClick( mutableRectId );
                }
            }
        }
        else if(m_flowManager.getCurrentState() == 27){
            // In state 27 the press is tested first against the main event icon at the screen
            // centre, then against each ring icon.
            int mainEventID = m_engine.getCurrentStoryEventIndex();
            int numSubEvent = m_engine.getSubEventCount(mainEventID);
            int start = m_subEventsStartIndex;
            int end = m_engine.getSubEventCount(mainEventID) + start - 1;
            // Ring positions here repeat drawSubEventIcon's angles (start at 45 degrees, step 360
            // / count) with a fixed radius of 60. They match the drawn ring only once it has grown
            // to SUB_EVENT_RADIUS_MAX.
            int angle = 360/numSubEvent;
            int count = 45;
            
            if(iconClick(g, SCREEN_WIDTH/2, SCREEN_HEIGHT/2 - AnimationManager.getAnimFrameHeight(459, 0)/2)){
                    // A tap on an icon that is not current makes it current. A tap on the current
                    // one sends 0x1020, the same mask the menu helper rects send for a tap on the
                    // selected item.
                    if(m_engine.m_currentRaceEventIndex != mainEventID){
                        m_engine.m_currentRaceEventIndex = (byte)mainEventID;
                        m_raceEventId = (byte)mainEventID;
                    }
                    else {
                        m_touckKeys |= 0x1020;
                    }
                    m_pointerClickX = -1;
                    m_pointerClickY = -1;
            }
            else {
                for(int m = start; m <= end; m++){
                    // The -4 matches the offset used when the ring is drawn.
                    int eventX = (int)(60.0 * Math.cos(count*(0.0174532925)))+SCREEN_WIDTH/2 - 4;
                    int eventY = (int)(60.0 * Math.sin(count*(0.0174532925)))+SCREEN_HEIGHT/2 - AnimationManager.getAnimFrameHeight(459, 0)/2 - 4;

                    if(iconClick(g, eventX, eventY)){
                        if(m_engine.m_currentRaceEventIndex != m){
                            m_engine.m_currentRaceEventIndex = (byte)m;
                            m_raceEventId = (byte)m;
                        }
                        else {
                            m_touckKeys |= 0x1020;
                        }
                        m_pointerClickX = -1;
                        m_pointerClickY = -1;
                    }

                    count+=angle;
                }
            }
            // A press on no icon goes to the helper rects, as in state 25 (the touch Back).
            if( m_pointerClickX >= 0 && m_pointerClickY >= 0 && (m_pointerClickX >= x1) && (m_pointerClickX <= x2) && (m_pointerClickY >= y1) && (m_pointerClickY <= y2) ) {
                processHelperRectClick( mutableRectId );
            }
        }
        else {
            // In state 25 only the centre icon is hit-tested, and a tap on it sends 0x1020. Any
            // other press inside the rect goes to the helper rects.
            if(iconClick(g, SCREEN_WIDTH/2, SCREEN_HEIGHT/2 - AnimationManager.getAnimFrameHeight(459, 0)/2)){
                m_touckKeys |= 0x1020;
                m_pointerClickX = -1;
                m_pointerClickY = -1;
            }
            else if( m_pointerClickX >= 0 && m_pointerClickY >= 0 ) {
                if( (m_pointerClickX >= x1) && (m_pointerClickX <= x2) && (m_pointerClickY >= y1) && (m_pointerClickY <= y2) ) {
                    processHelperRectClick( mutableRectId );
                }
            }
        }
    }
    
    /**
     * True when a press is held inside a box the size of frame 0 of animation 459, centred on (x,
     * y), edges included. For a 40 by 30 frame at (120, 100) the box spans x 100 to 140 and y 85
     * to 115.
     */
    public boolean iconClick(SDKGraphics g, int x, int y) {
        int rectX1 = x - AnimationManager.getAnimFrameWidth(459, 0)/2, 
                rectY1 = y - AnimationManager.getAnimFrameHeight(459, 0)/2, 
                rectX2 = rectX1 + AnimationManager.getAnimFrameWidth(459, 0), 
                rectY2 = rectY1 + AnimationManager.getAnimFrameHeight(459, 0);
          return (m_pointerClickX >= 0 && m_pointerClickY >= 0 && ((m_pointerClickX >= rectX1) && (m_pointerClickX <= rectX2) && (m_pointerClickY >= rectY1) && (m_pointerClickY <= rectY2)));
    }
    
    @Override
    public void drawLayoutPoint(SDKGraphics g, int mutablePointId, int x, int y) 
    {
        // Draws the custom layout points: the car window and strip, the four car stat bars, the
        // loading needle, a black box behind the location name, the cop lights and the full-screen
        // background.
        switch( mutablePointId ) {
            case 2:
                renderCarWindow(g);
                break;
            case 4:
                renderCarSelect2D(g, x, y);
                break;
            case 7:
                {                 
                    if( m_engine.isEventUnlocked(m_engine.getCurrentRaceEventIndex()) ) {
                    }
                    break;
                }            
            case 8: { // Acceleration bar
                renderSelectcarAccel(g, x, y);
                break;
            }
            case 9: { // Breaking bar
                renderSelectcarBreak(g, x, y);
                break;
            }
            case 10: { // Nitros bar
                renderSelectcarNitros(g, x, y);
                break;
            }
            case 11: { // Handling bar
                renderSelectcarHandling(g, x, y);
                break;
            }
            case 20:
                renderLoadingCursor(g, x, y);
                break;
            case 22: {
                // The box ends at x and is as wide as the location name plus 7. It is drawn only
                // when the event has enough stars and no step between NONE and ANIM_END is
                // running.
                if( (m_engine.getNumStarsTill() >= m_engine.getEventStarsRequired(m_engine.getCurrentRaceEventIndex())) 
                        && (m_eventSelectIconPopState<=0 || m_eventSelectIconPopState>= STATE_EVENT_SELECT_ANIM_END))
                {
                    short rectWidth = (short)(m_textManager.getStringWidth(m_engine.getLocationName(m_engine.getLocation(m_engine.getCurrentRaceEventIndex()) ), 0) + 7 );
                    
                    g.setColor( 0x000000 );
                    g.fillRect( (x - rectWidth), y, rectWidth, m_textManager.getLineHeight( 0 ) );                        
                }
                break;
            }
            case 26: {
                m_engine.drawCopLightAnim(g);
            } break;
            case 34: drawBackground(g); break;
            default: break;
        }                
    }
    
    @Override
    public boolean isMenuItemEnabled(int id) 
    {
        return true;
    }

    /**
     * Cycling needs at least two selectable cars.
     */
    private boolean getCanSelectNextCar()
    {
        AppEngine engine = m_engine;
        
        return engine.getSelectableCars().length > 1;
    }
    
    /**
     * Steps to the neighbouring selectable car in direction and plays sound 6.
     */
    private void selectNextCar(int direction)
    {        
        AppEngine engine = m_engine;
        
        // grab the selectable cars
        byte[] allCars = engine.getSelectableCars();
        
        selectNextCar( allCars, allCars.length, direction );
         
        m_engine.playSound( 6 );
    }
    
    /**
     * Finds the selected car's position, steps it by direction with wrap-around, and sets the
     * strip slide before the selection changes. If the car is not found, the loop ends with index
     * equal to carsCount.
     */
    private void selectNextCar(final byte[] cars, final int carsCount, int direction) 
    {
        // Find the current
        int index;
        for(index = 0; index < carsCount; index++) {
                    AppEngine.ASSERT((index < carsCount), "Currently selected car is not in cars array.");      
            if(cars[index] == m_selectedCar)
                break;                
        }

        index += direction;
        
        m_carScrollX = (direction)*CAR_BG_TILE_SIZE;
        if(index < 0) {
            index = (carsCount-1);
            m_carScrollX = (carsCount-1)*CAR_BG_TILE_SIZE;
        }
        else if(index >= carsCount) {
            index = 0;
            m_carScrollX = -(carsCount-1)*CAR_BG_TILE_SIZE;
        }

        // The strip slides by one tile, or by the whole strip on wrap-around, over
        // CAR_MAX_SCROLL_CTR frames. Stepping right gives 250 / 9 = 27 per frame; wrapping from
        // first to last with 7 cars gives 6 * 250 / 9 = 166. Starting at nine steps, the strip
        // begins near its old place and slides into the new one.
        m_scrollCtr = CAR_MAX_SCROLL_CTR;
        m_carScrollX /= m_scrollCtr;
        
        
        // The change is applied at once through performSelectNextCar, which sets
        // m_nextSelectedCarIndex back to -1.
        if(getCanSelectNextCar()) {
            m_nextSelectedCarIndex = index;
            m_nextSelectedCarDirection = direction;             
            
            if(m_nextSelectedCarIndex != -1) {
                performSelectNextCar();
            }
        }        
    }
    
    private void performSelectNextCar() {
        if(m_nextSelectedCarIndex != -1)
        {      
            // Career races (type 3) go through setSelectedCar, which also unloads images of cars
            // not in the list; other types go through setSelectedCarQuickRace. Flow animation 10
            // then plays for a positive direction, 8 otherwise.
            if(m_engine.m_currentRaceType == 3)
                setSelectedCar(m_engine.getSelectableCars(), (byte)m_nextSelectedCarIndex);
            else
                setSelectedCarQuickRace(m_engine.getSelectableCars(), (byte)m_nextSelectedCarIndex);
            
            if(m_nextSelectedCarDirection > 0)
                m_flowManager.playAnimation(10);
            else
                m_flowManager.playAnimation(8);
            m_nextSelectedCarIndex = -1; 
        }
    }
    
    private boolean isStateEnabled( int state ) {
        return true;
    }
    
    private short getMainMenuState() {
        return 9;
    }
    
    /**
     * Handles menu actions by ID, often using value as a state, language or option argument.
     */
    @Override
    public void processAction( int action, short value )
    {
        AppEngine engine = m_engine;
        FlowManager flowManager = m_flowManager;
        // Every action is ignored while an unlock step from ICON_POPUP to CAR_MOVING runs, so menu
        // input cannot cut the sequence short.
        if((m_eventSelectIconPopState == STATE_EVENT_SELECT_ANIM_END || m_eventSelectIconPopState == STATE_EVENT_SELECT_ICON_NONE))
        {        
            switch( action ) 
            {
                // With value 0 sound is turned on first; either way the flow goes to state 2.
                case 5: { if(value == 0) engine.switchSoundState(true); flowManager.transition(2); } break;
                // Goes to the state given in value; isStateEnabled accepts every state.
                case 6: 
                    if( isStateEnabled( value ) )
                        m_flowManager.transition( value );
                    break;
                case 7:
                    m_engine.changeHelpPage(1);
                    m_engine.playSound(6);
                    break;
                case 8:
                    m_engine.changeHelpPage(-1);
                    m_engine.playSound(6);
                    break;
                // Back: from state 25 to state 8, from any other state to the main menu state 9.
                case 9:
                    if( m_flowManager.getCurrentState() == 25 )
                        flowManager.transition(8);
                    else
                        m_flowManager.transition( getMainMenuState() );
                    break;

                // Resets and saves the game data, with event 0 set up as a type-3 race. After
                // action 24, the new career starts: state 16 if the new career page is flagged,
                // otherwise the map in state 25. Without action 24 it returns to the main menu.
                case 10: {
                    engine.resetRMSGameData();

                    setNextRace(0, 3);                
                    engine.saveRMSGameData();

                    if( m_newGameStateSelection ) {
                        m_newGameStateSelection = false;

                        if(m_engine.rmsGetNewCareerPage()) {
                            engine.rmsSetGameExists(true);                        
                            flowManager.transition(16);
                        }
                        else
                            flowManager.transition(25);
                    }
                    else
                        m_flowManager.transition( getMainMenuState() ); 

                }
                break;

                case 11: engine.endGame(); break;
                case 12: engine.switchSoundState(true); break;
                case 13: engine.switchSoundState(false); break;
                case 14: 
                {
                    engine.setVibrationEnabled(!engine.isVibrationEnabled());
                }
                break;
                case 15: 
                {
                    // Loads the chosen language's text, saves it in the app settings, and moves on
                    // to state 1 from state 0 or to state 10 otherwise.
                    m_textManager.loadLanguageChunks(value);

                    m_engine.rmsSetLanguage(value);

                    m_engine.saveRMSAppSettings();

                    if( flowManager.getCurrentState() == 0 ) {
                        flowManager.transition( 1 );
                    }
                    else {
                        flowManager.transition( 10 );                    
                    }
                }
                break;

                case 16: selectNextCar(1); break;
                case 17: selectNextCar(-1); break;
                case 18: { 
                            // For events below 7 the chosen car becomes the career car and is
                            // saved, so later type-2 events use it; for other events it is used
                            // for this race only.
                            if( m_raceEventId < 7)
                            {
                                engine.rmsSetCareerActiveCar(m_selectedCar); 
                                engine.saveRMSGameData();

                                engine.setPlayerCarIndex( engine.rmsGetCareerActiveCar() );
                            }
                            else
                            {
                                engine.setPlayerCarIndex( m_selectedCar );
                            }

                            setNextRace( m_raceEventId, 3 );

                            startRace();
                        } break;
                case 19: dismissUnlockNotification(); break;
                case 20: dismissCongratulations(); break;
                // The race type becomes 2 before state 11 builds the quick race car list.
                case 21:  { m_engine.m_currentRaceType = 2; flowManager.transition(11); } break;
                case 22: { 
                    // In state 27 the ring shrinks first, and updateMapProgress goes to state 25
                    // when it has collapsed; elsewhere the flow goes to 25 at once.
                    if( flowManager.getCurrentState() == 27 ) {
                        m_subEventSelectionState = STATE_SUB_EVENT_SELECT_SHRINK;
                    }
                    else {
                      flowManager.transition(25); 
                    }
                } break;
                case 23: {
                    // Continue: an existing save goes to state 8; otherwise the save is marked as
                    // existing and state 16 is entered.
                    if(AppEngine.s_rmsGameExists) {
                        flowManager.transition(8);
                    }
                    else {
                        engine.rmsSetGameExists(true);
                        flowManager.transition(16);
                    }
                }
                    break;
                case 24:
                    // With a save present, sets m_newGameStateSelection and pushes state 18;
                    // action 10 later reads the flag.
                    if(AppEngine.s_rmsGameExists) {
                        m_newGameStateSelection = true;
                        flowManager.transitionPush(18);
                    }
                    break;
                    
                case 25: {
                    // Starts the chosen quick race as type 2 with the selected car, and records
                    // the current state as the menu to return to.
                    engine.setPlayerCarIndex( m_selectedCar );
                    setNextRace( getQuickrace(), 2 );
                    engine.setRaceMenuState( flowManager.getCurrentState() );
                    startRace();                    
                }
                    break;
                case 29: {
                    // Actions 29 to 32 step between sub-events and 33 to 36 between main events,
                    // each time setting the race and selectedEvent and moving the map; 29 to 32
                    // also set the engine's current event index. They act only when the map is not
                    // animating and the flow manager is idle.
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getSubEventNextLeft(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        m_engine.m_currentRaceEventIndex = (byte)m_raceEventId;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;        
                }
                    
                case 30: {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getSubEventNextRight(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        m_engine.m_currentRaceEventIndex = (byte)m_raceEventId;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 31: {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getSubEventNextUp(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        m_engine.m_currentRaceEventIndex = (byte)m_raceEventId;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 32: {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getSubEventNextDown(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        m_engine.m_currentRaceEventIndex = (byte)m_raceEventId;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 33:  {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getEventNextLeft(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        
                        // resetWrappedScrollOffset is skipped when the new event is 0 here, or 7
                        // in action 34.
                        if( m_engine.selectedEvent != 0 ) 
                        {
                          m_layoutManager.resetWrappedScrollOffset();
                        }
                        gotoMapPosition(m_raceEventId);
                    }
                    break;
                }
                    
                case 34: { 
                    // Moving right also needs the event ID after the current one to be unlocked.
                    if(!m_mapIsAnimating && (flowManager.isIdle()) && m_engine.isEventUnlocked(m_raceEventId + 1)) {
                        m_raceEventId = m_engine.getEventNextRight(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        
                        if( m_engine.selectedEvent != 7 ) 
                        {
                            m_layoutManager.resetWrappedScrollOffset();
                        }
                
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 35: {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getEventNextUp(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 36: {
                    if(!m_mapIsAnimating && (flowManager.isIdle())) {
                        m_raceEventId = m_engine.getEventNextDown(m_raceEventId);
                        setNextRace( m_raceEventId, 3 );
                        m_engine.selectedEvent = m_raceEventId ;
                        gotoMapPosition(m_raceEventId);
                    }

                    break;
                }
                    
                case 37: {
                    // A story event with a start script that is unlocked, incomplete and has
                    // enough stars plays its cinematic first, through state 26, which then sets up
                    // the race. Otherwise the map must be still and the event unlocked.
                    if(m_engine.isStoryEvent() && START_SCRIPTS[m_engine.getCurrentRaceEventIndex()*2+1] != -1 && !m_engine.isEventComplete(m_engine.getCurrentRaceEventIndex()) && engine.isEventUnlocked( m_raceEventId )
                       && m_engine.getNumStarsTill() >= m_engine.getEventStarsRequired(m_raceEventId))
                        flowManager.transition(26);
                    else if( !m_mapIsAnimating && engine.isEventUnlocked( m_raceEventId ) )
                    {                    
                       // An incomplete event below 7 with enough stars goes to the race or to car
                       // select 22. A complete event, or one at 7 or above, opens the ring of
                       // state 27, and from inside 27 goes to the race or to car select 23.
                       if( (m_engine.isEventComplete( m_raceEventId) == false) && ( m_raceEventId < 7 ) ) {
                        
                            if(m_engine.getNumStarsTill() >= m_engine.getEventStarsRequired(m_raceEventId)) 
                            {
                                if(m_engine.isStoryEvent() && START_SCRIPTS[m_engine.getCurrentRaceEventIndex()*2+1] != -1 && !m_engine.isEventComplete(m_engine.getCurrentRaceEventIndex()) )
                                    cine.play(START_SCRIPTS[m_engine.getCurrentRaceEventIndex()*2+1]);


                                setNextRace( m_raceEventId, 3 );                                


                                // The menu state to return to after the race is stored before
                                // leaving.
                                m_engine.setRaceMenuState( flowManager.getCurrentState() );
                                if( m_engine.getCurrentEventCarSelectionType() == 2 ) {
                                    m_selectedCar = m_engine.rmsGetCareerActiveCar();
                                    m_engine.setPlayerCarIndex( m_selectedCar );
                                    setNextRace( m_raceEventId, 3 );
                                    startRace();
                                }
                                else {
                                    flowManager.transition(22);    
                                }
                            }
                        }
                        else                                                
                        {
                            if( flowManager.getCurrentState() == 27 ) {

                                
                                if( m_engine.getCurrentEventCarSelectionType() == 2 ) {
                                    m_selectedCar = m_engine.rmsGetCareerActiveCar();
                                    m_engine.setPlayerCarIndex( m_engine.rmsGetCareerActiveCar() );                
                                    setNextRace( m_raceEventId, 3 );
                                    startRace();
                                }
                                else {

                                    setNextRace( m_raceEventId, 3);                        
                                    m_engine.setRaceMenuState( flowManager.getCurrentState() );


                                    flowManager.transition(23);
                                }


                            }
                            else {
                                flowManager.transition( 27 );
                                
                                // m_raceEventId is read back from the engine's current race event
                                // index.
                                m_raceEventId = m_engine.getCurrentRaceEventIndex();
                            }
                        }
                    }
                }

                break;

                case 38: {
                    // Previous location, wrapping from 0 to the last unlocked one. The event
                    // choice goes back to 0 because each location has its own sub-event count.
                    // With 3 unlocked locations, 0 goes to 2.
                    if(m_locationSelection > 0) {
                        m_locationSelection--;    
                    }
                    else {
                        m_locationSelection = getLastEventUnlocked()-1;
                    }
                    m_eventSelection = 0;
                    break;
                }

                case 39: {
                    if(m_locationSelection < getLastEventUnlocked()-1) {
                        m_locationSelection++;    
                    }
                    else {
                        m_locationSelection = 0;
                    }
                    m_eventSelection = 0;
                    break;
                }

                case 40: {
                    // Previous and next event in the chosen location, wrapping over that
                    // location's getSubEventCountQuickRace.
                    if(m_eventSelection > 0) {
                        m_eventSelection--;
                    }
                    else {
                        m_eventSelection = m_engine.getSubEventCountQuickRace(m_locationSelection)-1;
                    }
                    break;
                }

                case 41: {
                    if(m_eventSelection < m_engine.getSubEventCountQuickRace(m_locationSelection)-1) {
                        m_eventSelection++;
                    }
                    else {
                        m_eventSelection = 0;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Quick race event ID for the chosen location and event.
     */
    public int getQuickrace(){
        return m_engine.getSubEventIDQuickRace(m_locationSelection, m_eventSelection);
    }
    
    /**
     * Counts event 0 plus each of events 1 to 6 that is unlocked and whose star requirement is
     * at most the current total, so the result is 1 to 7.
     */
    public int getLastEventUnlocked(){
        int totalEventUnlocked = 1;
        for(int i=1; i < 7; i++){
            if(m_engine.isEventUnlocked(i) && m_engine.getEventStarsRequired(i) <= m_engine.getNumStarsTill())
                totalEventUnlocked++;
        }
        
        return totalEventUnlocked;
    }
}
