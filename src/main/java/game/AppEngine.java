/*
 * Central singleton of the game. At construction it loads the binary track, spline, car, object
 * and event tables and the saved settings. After that it drives each frame: buffered key and
 * pointer events become input for the current Scene, then that scene and the dialogue boxes are
 * updated. Scene changes requested through changeScene are applied at the start of the next
 * update, so scenes are swapped between frames and never in the middle of one. Progress is held in
 * static s_rms fields and written to two records: record 0 holds sound, vibration and language,
 * and record 1 holds career progress. The many getters index the loaded tables directly, and the
 * getCurrent variants resolve through m_currentRaceEventIndex.
 */
package game;

import com.ea.nfs12.R;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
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
import generic.ResourceManager;
import generic.TextManager;
import generic.generic2d.Transform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

public final class AppEngine implements AnimConstants, ColourConstants,
        FontConstants, IStringConstants, ResourceConstants,
        SoundEventConstants, FlowConstants, InputConstants, Layout2Constants,
        GlobalConstants, CarConstants, ObjectConstants, TrackConstants,
        TrackSectionConstants, SplineConstants, EventConstants,
        CinematicsConstants {

    /**
     * Zero-based help page on screen. getLayoutString id 5 prints it plus one over getHelpPages,
     * and changeHelpPage wraps it within that page count.
     */
    public static int m_helpPageIndex = 0;
    public static boolean s_rmsGameExists;
    public static final byte MAX_CARS = 30;
    private static final int SETTINGS_VERSION = 173;
    public static final byte QUICKRACE_NUM_LAPS = 3;
    public static final byte AWARD_PLACE_1ST = 3;
    public static final byte AWARD_PLACE_2ND = 2;
    public static final byte AWARD_PLACE_3RD = 1;
    // Pointer coordinate indices
    public static final int POINTER_X = 0;
    public static final int POINTER_Y = 1;
    // Optimisation Flags
    public static final int BIT_GRASS_DARK = 1 << 8;
    public static final int BIT_GRASS_LIGHT = 1 << 9;
    public static final int BIT_TRACK = 1 << 10;
    public static final int BIT_SKYLINE = 1 << 6;
    public static final int BIT_SKYPARALLAX = 1 << 7;
    /**
     * Load-mask bits are tested against the second value of each IMAGE_IDS pair. These constants
     * use bits 0 to 17, and car masks are shifted up by CAR_MASK_SHIFT (20) so that they sit above
     * them.
     */
    public static final int LOAD_APPENGINE = 1 << 0;
    public static final int LOAD_MOREGAMES = 1 << 4;
    public static final int LOAD_SCENEMENU = 1 << 1;
    public static final int LOAD_SCENEGAME = 1 << 2;
    public static final int LOAD_SCENEMENU_INTRO = 1 << 3;
    public static final int LOAD_SCENEMENU_PROMPT = 1 << 5;
    public static final int LOAD_SAN_FRANCISCO = 1 << 11;
    public static final int LOAD_DEATH_VALLEY = 1 << 12;
    public static final int LOAD_ROUTE_12 = 1 << 14;
    public static final int LOAD_LAS_VEGAS = 1 << 13;
    public static final int LOAD_INDEPENDENCE_PASS = 1 << 15;
    public static final int LOAD_CHICAGO = 1 << 16;
    public static final int LOAD_NEW_YORK = 1 << 17;
    /**
     * In two's complement -4 has every bit set except bits 0 and 1. Used as a mask, it covers
     * everything except LOAD_APPENGINE and LOAD_SCENEMENU.
     */
    public static final long UNLOAD_SCENEGAME = -4;
    public static final int CAREER_INITIAL_WALLET = 5000;
    public static final int SCROLLER_PIXELS_PER_SECOND = 20;
    public static final int SCROLLER_PIXEL_MARGIN = 20;
    public static final int SCROLLER_INITIAL_PAUSE = 1500;
    public static final int MENU_SCROLL_INTERVAL = 10;
    public static final byte CAR_UPGRADES_NUM = 5;
    public static final byte ACC_ENGINE_SPEED = 0;
    public static final byte ACC_ENGINE_ACCELERATION = 1;
    public static final byte PROFILE_RANK_1ST = 3;
    public static final byte PROFILE_RANK_2ND = 2;
    public static final byte PROFILE_RANK_3RD = 1;
    public static final byte PROFILE_RANK_NONE = -1;
    public static final byte CAR_MASK_SHIFT = 20;
    public static final byte ACC_BRAKE = 2;
    public static final byte ACC_NITRO = 3;
    public static final byte ACC_HANDLING = 4;
    public static final short MAX_TRACKSIDE_OBJECTS_2D = 100;
    public static final int WELCOME_CAREER = 3;
    public static final int WELCOME_MYCARS = 5;
    public static final int WELCOME_PROFILE = 6;
    public static final int VIBRATION_SHORT = 250;
    public static final int VIBRATION_MEDIUM = 400;
    public static final int VIBRATION_LONG = 600;
    public static final int RACE_TYPE_INVALID = 0;
    public static final int RACE_TYPE_TUTORIAL = 1;
    public static final int RACE_TYPE_QUICK = 2;
    public static final int RACE_TYPE_CAREER = 3;
    public static final int NUM_CIVILIAN_CAR_TYPES_PER_RACE = 1;
    public static final int NUM_OPPONENT_CAR_TYPES_PER_RACE = 3;
    private static final int MINUTES_IN_HOUR = 60;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MILLISECONDS_IN_SECOND = 1000;
    private static final int MAX_TIME_DECIMALS = 3;
    private static final int MAX_SCROLLERS = 2;
    private static final long SLEEP_TIME = 15;
    private static final String RMS_DATA = "nfs12dat_3D";
    private static final String RMS_SETTINGS = "nfs12set_3D";
    private static final long DRAG_MINIMUM_TIME = 300;
    public static final int KEYCODE_LSOFTKEY = -6;
    public static final int KEYCODE_RSOFTKEY = -7;
    public static final int WELCOME_TIER_1 = 0;
    public static final int WELCOME_TIER_2 = 1;
    public static final int WELCOME_TIER_3 = 2;
    public static final int WELCOME_TIERS = 4;
    public static final int POINTER_EVENT_TYPE_New = 0;
    public static final int POINTER_EVENT_TYPE_Dragged = 1;
    public static final int POINTER_EVENT_TYPE_ToRelease = 2;
    public static final int TEXT_SCROLL_INTERVAL = 15;
    public static final int TEXT_SCROLL_INTERVAL_LONGER = 7;
    public static final int STEP_ELEM_ANIM = 0;
    public static final int STEP_ELEM_STRING = 1;
    public static final int STEP_ELEM_COUNT = 2;
    public static final byte STATE_LB_NONE = 0;
    public static final byte STATE_LB_RESET = 1;
    public static final byte STATE_LB_DRAWSTAR = 2;
    public static final byte STATE_LB_FILL = 3;
    static final int YOFFSET = 20;

    /**
     * The d_ tables below are filled by loadEventData and indexed by event id, with one entry per
     * event in the event data file. The jagged ones hold one row per event, sized by counts read
     * from the same record.
     */
    private int[] d_allowedEventOpponents;
    private byte[] d_eventCopPatrols;
    private byte[] d_eventLaps;
    private byte[] d_eventMobAvailable;
    private int[] d_eventNextDown;
    private int[] d_eventNextLeft;
    private int[] d_eventNextRight;
    private int[] d_eventNextUp;
    private int[] d_eventNumSubEvent;
    public int[] d_eventMapPosX;
    public int[] d_eventMapPosY;
    public int[] d_eventMapPosX1;
    public int[] d_eventMapPosY1;
    public int[] d_eventMapPosX2;
    public int[] d_eventMapPosY2;
    private byte[] d_eventStandardCopAvailable;
    private byte[] d_eventTrackIDs;
    private byte[] d_eventTrackMirrored;
    private byte[] d_eventTrackReversed;
    private int[] d_eventUnlockingEventID1;
    private int[] d_eventUnlockingEventID2;
    private boolean[] d_unlockedEvents;
    private byte[] d_eventTrafficFlags;
    private byte[] d_eventTrafficMax;
    private byte[] d_eventLocation;
    private byte[] d_eventTypes;
    private int[] d_eventAiTweakF;
    private int[] d_eventDiffMaxF;
    private int[] d_eventDiffMinF;
    private int[] d_eventPatrolTime;
    private int[] d_eventPlayerHealth;
    private int[] d_eventPursiutRaiseSpeed;
    private int[] d_eventPursiutHitRaise;
    private int[] d_eventTrafficScaleF;
    private int[] d_SubEventNextUp;
    private int[] d_SubEventNextRight;
    private int[] d_SubEventNextLeft;
    private int[] d_SubEventNextDown;
    private int[] d_carSelectionType;
    private byte[][] d_eventCarLoadList;
    private byte[][] d_eventCarLoadListNo;
    private byte[][] d_eventCarSelectionList;
    public byte[][] m_eventSubEventsQR;

    public static final int FIXED_PAGE_INGAME_HELP = 2;
    public static final int TOUCH_MENU_COUNT = 30;
    public static final int TOUCH_LEFT_RIGHT_DRAG = 1;
    public static final int TOUCH_UP_DOWN_DRAG = 2;
    public static final int TOUCH_LEFT = 3;
    public static final int TOUCH_RIGHT = 4;
    public static final int TOUCH_UP = 5;
    public static final int TOUCH_DOWN = 6;
    public static final int TOUCH_ENTER = 7;
    public static final int TOUCH_SOFT_L = 8;
    public static final int TOUCH_SOFT_R = 9;
    public byte[][] d_eventOpponentsDriver;
    public byte[][] d_eventOpponentsID;

    /**
     * Opponent ids per event, read as shorts. They are indexed [event][opponent] in parallel with
     * d_eventOpponentsID, d_eventOpponentsAiProps and d_eventOpponentsDriver.
     */
    public int[][] d_eventOpponents;
    public byte[][] d_eventOpponentsAiProps;
    public byte[][] d_eventChoppersID;
    public byte[][] d_eventChoppersAiProps;
    public byte[][] d_eventChoppersLap;
    public int[][] d_eventChoppersSplinePos;
    public int[][] d_eventChoppers;
    public byte[][] d_eventBossID;
    public byte[][] d_eventBossType;
    public int[][] d_eventBoss;
    /**
     * Nodes per spline, indexed [spline][node][attribute]. Attributes 0 to 2 are ints read from
     * the file and attribute 3 is a byte widened to int.
     */
    private int[][][] m_splineNodes;
    public static final int TOUCH_ARRAY_ELEM = 40;
    public static final int TOUCH_MENU_1 = 10;

    /**
     * A rectangle registered for a touch code. A touchCode of -1 marks the slot as not declared,
     * which isDeclared and getTouchCode rely on.
     */
    static class touchData {
        int touchCode = -1;
        int x = -1;
        int y = -1;
        int width = -1;
        int height = -1;

        public touchData() {
        }
    }

    public static final int BAD_TOUCH = -1;
    private static final int MENU_INPUT_VERTICAL_SCROLL_INTERVAL = 10;
    private static final int MENU_INPUT_HORIZONTAL_SCROLL_INTERVAL = 35;
    private static final int POINTER_EVENT_X = 0;
    private static final int POINTER_EVENT_Y = 1;
    private static final int POINTER_EVENT_TYPE = 2;
    /**
     * Resource ids indexed by the game's sound id. mapSoundID returns the entry, so playSound(4)
     * plays R.raw.accept and startMusic with 0 to 3 plays one of the first four clips. Inserting a
     * clip anywhere but the end shifts every later sound id.
     */
    public static final int[] SOUND_DATA_SETS = new int[] {
            // music
            R.raw.qemists,
            R.raw.rootbeer,
            R.raw.two_fingers,
            R.raw.track4,
            // sound effects
            R.raw.accept,
            R.raw.cancel,
            R.raw.scroll,
            R.raw.tires_squeal,
            R.raw.impact,
            R.raw.break_car,
            R.raw.bursting_tire,
            R.raw.scratch,
            R.raw.drift,
            R.raw.toggle,
            R.raw.bump,
            R.raw.crash1,
            R.raw.crash2,
            R.raw.crash3,
            R.raw.crash4,

            R.raw.police_siren,
            R.raw.bullet,
            R.raw.helicopter,

            R.raw.horn,
            R.raw.camera_shutter,
            R.raw.nitrous_oxide,
            R.raw.radiostatic,
            R.raw.car_rising,
            R.raw.car_falling,
            R.raw.helicopter_shoot };
    /**
     * Vibration flag persisted in record 0. vibrate does nothing while it is false.
     */
    private static boolean s_rmsVibrationEnabled;
    static final int DIALOGUE_BOX_HEIGHT = 56;
    static final int DIALOGUE_STATE_NONE = 0;
    static final int DIALOGUE_STATE_INIT = 1;
    static final int DIALOGUE_STATE_POPIN_BOX = 2;
    static final int DIALOGUE_STATE_TEXT = 3;
    static final int DIALOGUE_STATE_STAY = 4;
    static final int DIALOGUE_STATE_POPOUT = 5;
    static final int DIALOGUE_STATE_STILL_STAY = 6;
    static final int DIALOGUE_BOX_PIVOT_LEFT = 0;
    static final int DIALOGUE_BOX_NAME_OFFSET_X = 15;
    static final int DIALOGUE_BOX_NAME_OFFSET_Y = 65;
    static final int DIALOGUE_TEXT_OFFSET_LEFT = 81;
    static final int DIALOGUE_TEXT_OFFSET_Y = 4;
    static final int DIALOGUE_TEXT_OFFSET_EXTRA = 7;
    static final int DIALOGUE_TEXT_HEIGHT = 30;
    static final int DIALOGUE_ICON_OFFSET_X = 0;
    static final int DIALOGUE_ICON_OFFSET_Y = 0;
    static final int DIALOGUE_ICON_WIDTH = 74;
    public static final int DIALOGUE_BOX_NO_SKIP = 0;
    public static final int DIALOGUE_BOX_SKIP_KEY = 135200;
    static final int DIALOGUE_BOX_INPUT_KEY = 0;
    static final int DIALOGUE_BOX_INPUT_TIME = 1;
    static final int DIALOGUE_BOX_INPUT_NONE = 2;
    static final int DIALOGUE_BOX_SLOTS = 3;
    private static final int CUTSCENE_TYPE_COUNT = 5;
    private int m_carNowRacingGearAccels[];
    private int m_carNowRacingGearMinSpeeds[];
    private int m_carNowRacingGearMaxSpeeds[];
    private int m_carNowRacingNitroExtra;
    private int m_carNowRacingParamSteeringInc;
    private int m_carNowRacingParamSteeringMax;
    private int m_carNowRacingParamSteeringRecentreInc;
    private int m_carNowRacingParamNitro;
    private int m_carNowFrictionControl;
    private int m_carNowFriction;
    private int m_carNowBreak;
    public int m_leaderBoardHintText1;
    public int m_leaderBoardHintText2;
    public int m_leaderBoardHintAbout;

    private static int s_nextScene;
    private static int s_nextSceneState;
    public static int pressed_x;
    public static int pressed_y;
    public static int pointerPressedCode;

    /**
     * Appended by starsRankToSDKString: the TRUE glyph stands for an earned star and the FALSE
     * glyph for a missing one, always three glyphs per rating.
     */
    private static final SDKString GLYPH_STAR_RANK_FALSE = new SDKString("*");
    private static final SDKString GLYPH_STAR_RANK_TRUE = new SDKString("+");
    private static final SDKString GLYPH_STAR_STYLE_FALSE = new SDKString("*");
    private static final SDKString GLYPH_STAR_STYLE_TRUE = new SDKString("_");

    // SCROLLER
    /**
     * Scrolling text state, one entry per scroller.
     */
    private static int[] s_scrollerStringId = new int[2];
    /**
     * Parallel arrays for the two scroller slots: text width in pixels, elapsed time in
     * milliseconds, current pixel offset, and an optional ready-made string used instead of a
     * string id.
     */
    private static int[] s_scrollerStringWidth = new int[2];
    private static long[] s_scrollerTime = new long[2];
    private static int[] s_scrollerOffset = new int[2];
    private static SDKString[] s_scrollerStringArray = new SDKString[2];
    /**
     * Dialogue state is kept per slot in these arrays of three, indexed by the slot passed to
     * setDialogue. The slot also selects the vertical position from DIALOGUE_BOX_OFFSET_Y.
     */
    private static int[] m_currentDialogueFaceID = new int[3];
    private static int[] m_currentDialogueSide = new int[3];
    private static int[] m_currentDialogueLayout = new int[3];
    private static int[] m_currentDialogueState = new int[3];
    private static int[] m_currentDialogueInputType = new int[3];
    private static int[] m_currentDialogueTime = new int[3];
    private static int[] m_currentDialogueDuration = new int[3];
    private static int[] m_currentDialogueKey = new int[3];
    private static int[] m_currentDialogueOffsetX = new int[3];
    private static AnimPlayer[] m_currentDialogueAnim = new AnimPlayer[3];
    /**
     * While true, update still processes input and dialogues but skips m_currentScene.update, so
     * the game stays frozen behind a dialogue.
     */
    private static boolean m_dialogueWait = false;
    private static int m_currentSlot = 0;
    public static int dialogueBoxSlideCount = 0;
    public static boolean isDialogueBox = false;
    /**
     * Evaluated once, when the class is loaded, from the canvas height. For example, a height of
     * 480 gives 80, and the soft key touch zones in updateTouch are squares of that size in the
     * two bottom corners.
     */
    public static final int SOFTKEYBAR_HEIGHT = SDKCanvas.getInstance()
            .getHeight()
            / 6;
    public static final int SOFTKEYBAR_WIDTH = SOFTKEYBAR_HEIGHT;
    public static boolean isKeyboardEnabled = true;
    public static int touchCount = 0;

    // touch
    public static boolean keyCodeUsed = false;
    public static int pointerPosX = -1;
    public static int pointerPosY = -1;
    public static int pointerDraggedPosX = -1;
    public static int pointerDraggedPosY = -1;
    public static int pointerPosPressedX = -1;
    public static int pointerPosPressedY = -1;
    public static int pointerReleasedPosX = -1;
    public static int pointerReleasedPosY = -1;
    public static int touchedCode = -1;

    public static boolean touchDataAdded = false;
    public static boolean touchDataAdded2 = false;
    public static boolean isUseClickConfirmed = false;
    public static boolean ifTouched = false;
    public static boolean inName = false;
    public static boolean pressed = false;

    /**
     * Index into the d_event tables that every getCurrent event getter reads. setRaceParameters
     * and scene change 0 overwrite it.
     */
    public byte m_currentRaceEventIndex;
    /**
     * Command bits built by updateKeyBuffer: 1 for the left soft key and 2 for the right one. They
     * are passed to the scene as m_keyArgs[0].
     */
    private int m_commandPressedDown;
    /**
     * Bitmask of translated keys held down. Presses set bits and releases clear them in
     * updateKeyBuffer.
     */
    private int m_keysPressedDown;
    /**
     * Number of entries in m_keyBuffer. It is reset to zero once per frame by updateKeyBuffer.
     */
    private static int m_keyBufferIndex;
    private int m_currentTrack;
    private int m_playerCarIndex;
    public int m_currentRaceType;
    private short[] m_objectCarTypes;
    private short[] m_objectCosts;
    private int[] m_objectWeights;
    private short[] m_objectFlags;
    private int m_raceMenuState;
    private byte m_postTutorialState;
    private byte m_numTracks;
    private int m_timeSinceLastSoundStart;
    private boolean m_paused;
    private boolean m_renderBloomNextFrame;
    private static Timer s_gameTimer = null;
    private static boolean s_paintScheduled = false;
    /**
     * Counts update calls. The drawing code uses it for frame-based blinking in drawCopLightAnim
     * and renderSelectcarValues.
     */
    public static int m_loopCount = 0;
    public static boolean isOnFirst = true;

    /**
     * Stays -1 until setSoundVolume receives a non-negative value.
     */
    private static int soundVolume = -1;

    /**
     * Shared scratch array of 16 ints. Its contents only last until the next caller of
     * getTempIntArray writes to it.
     */
    private static int[] s_tempInt16 = new int[16];

    // pairs of values, terminated by -1
    public static final long[] IMAGE_IDS = { 80L, 4L, 78L, 4L, 79L, 824633720832L,
            69L, 1L, 155L, 2L, 156L, 2L, 46L, 2L, 148L, 21504L, 147L, 207872L,
            146L, 33792L, 139L, 2112L, 133L, 8256L, 127L, 65600L, 135L, 131136L,
            129L, 4160L, 137L, 16448L, 131L, 32832L, 140L, 2176L, 130L, 4224L,
            134L, 8320L, 138L, 16512L, 132L, 32896L, 128L, 65664L, 136L, 131200L,
            25L, 201326592L, 28L, 549755813888L, 27L, 549822922752L, 27L,
            67108864L, 38L, 3221225472L, 40L, 1073741824L, 30L, 12884901888L,
            32L, 4294967296L, 34L, 805306368L, 36L, 268435456L, 88L,
            206158430208L, 91L, 274877906944L, 90L, 274877906944L, 26L,
            134217728L, 39L, 2147483648L, 31L, 8589934592L, 35L, 536870912L,
            89L, 137438953472L, 44L, 34359738368L, 45L, 34359738368L, 42L,
            17179869184L, 43L, 17179869184L, 16L, 12582912L, 18L, 4194304L,
            20L, 3145728L, 22L, 1048576L, 12L, 50331648L, 14L, 16777216L, 17L,
            8388608L, 21L, 2097152L, 13L, 33554432L, 110L, 133120L, 111L,
            20480L, 115L, 8192L, 114L, 32768L, 113L, 32768L, 109L, 73728L, 117L,
            824633720832L, 118L, 824633720832L, 116L, 824633720832L, 119L,
            549755813888L, 107L, 4L, 73L, 4L, 24L, 824633720832L, 82L, 4L, 70L,
            549755813888L, 10L, 4L, 123L, 4L, 157L, 4L, -1L };

    /**
     * Filled by setAllowedCivilianAppearances and setAllowedOpponentAppearances with 1 and 3 car
     * indices. The getAllowed appearance methods then hand these out in round robin order.
     */
    private static int[] s_allowedCivAppearances = new int[NUM_CIVILIAN_CAR_TYPES_PER_RACE];
    private static int[] s_allowedOppAppearances = new int[NUM_OPPONENT_CAR_TYPES_PER_RACE];
    private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{");
    private static final SDKString GLYPH_LOAD_TRUE = new SDKString("|");

    /**
     * Last translated key from keyPressed, kept apart from the key buffer. isNewKeyPressed
     * consumes it, which is how dialogues detect a fresh press.
     */
    int _currentKeyPressed;
        
    /**
     * Arguments for processInput type 0: [0] holds the command bits and [1] holds the held key
     * bits.
     */
    private int[] m_keyArgs;
    
    /** Singleton instance of this class. */
    private static AppEngine s_singletonAppEngine = null;
    /**
     * Indexed directly by touch code. clearTouchArray and getTouchCode walk 40 slots, so the array
     * must hold at least 40 entries before either is called.
     */
    protected static touchData[] touchArray;

    private int[] m_trackGrassColours;

    int start;
    long timeStartFrame;
    private boolean isInLandscape = false;
    boolean isTouchedNotPressed = false;
    public int currMenuLeftTouchArea = 0;
    public int currMenuTopTouchArea = 0;
    public int currMenuWidthTouchArea = 0;
    public int currMenuHeightTouchArea = 0;
    private boolean IsSomethingPressed = false;
    private long time_drag = 0;
    public boolean isDragMode = false;
    private int oldDragX = 0;
    private int oldDragY = 0;
    /**
     * Position of the most recent press. It is passed with every later drag and release so that
     * the scene can measure a drag from its start.
     */
    public int[] m_pointerDragStart;
    
    /**
     * Queue of int[3] events {x, y, type}. Type 0 is a press, 1 a drag and 2 a release. Pointer
     * callbacks fill it and update drains it.
     */
    private Vector m_pointerEvents;
    
    /** The arguments passed to the scene when pointer events occur. */
    private int[] m_pointerArgs;    
	/**
	 * Running total of unlock entries over all events. loadEventData adds each event's count to it
	 * without resetting it first.
	 */
	public int m_TotalUpgradesAvailable = 0;

	int PlayerRank = 100 ;
	final int MAX_RACERS_RANK = 100;

	public int m_maxSteps = 0;
    public int m_currStep = 0;
	public int m_drawExistingStars = 0;
	public int m_start = 0;
	public int m_prevStars = 0;
	public boolean m_blink = false;
	public int m_lbframe = 0;

/**
 * Number of id/mask pairs in IMAGE_IDS before the -1 terminator, counted in the constructor.
 */
public final short IMAGE_COUNT;



final int LB_STATE_TIME = 500;
public int m_time = LB_STATE_TIME;

public byte m_stateLeaderBoard = 0;



/**
 * Two events per frame at most: keyPressed and keyReleased drop further events until runLoop
 * empties the buffer.
 */
private final int KEY_BUFFER_LENGTH = 2;
private int[] m_keyBuffer;


/**
 * These screen-derived finals are computed while the instance is being built, so the canvas must
 * already report its size. For example, at a height of 480 the box is (int)(0.184 * 480) = 88
 * pixels tall.
 */
final int DIALOGUE_RECT_HEIGHT = (int) ((double)0.184* getScreenHeight());
final int DIALOGUE_BOX_WIDTH = getScreenWidth();
/**
 * Per-frame slide step of the dialogue box. At a width of 480 the box moves 80 pixels a frame and
 * the text moves 90.
 */
final int DIALOGUE_BOX_MOVE_X = getScreenWidth()/6;
final int DIALOGUE_TEXT_MOVE_X = DIALOGUE_BOX_MOVE_X + 10;
final int DIALOGUE_BOX_PIVOT_RIGHT = getScreenWidth();
/**
 * Top y for each of the three dialogue slots: 20 from the top, centred less 28, and 136 above the
 * bottom edge.
 */
final int DIALOGUE_BOX_OFFSET_Y[] = {20 , (getScreenHeight()>>1) - 28 , (getScreenHeight() - 136)};
final int DIALOGUE_TEXT_OFFSET_RIGHT = 5;
final int DIALOGUE_TEXT_WIDTH = getScreenWidth() - 81;

/**
 * Lines shown per dialogue page. Longer texts are paged in state 6, with start advancing by this
 * amount.
 */
int MAX_VISIBLE_LINE_DIALOUGE = 3;
private final int SOUND_STATE_OFF = 0;
private final int SOUND_STATE_MUSIC = 1;
private final int SOUND_STATE_SFX = 2;

/**
 * Cycled by switchSoundState: 0 is off, 1 is music, and 2 is effects. getLayoutString id 1 shows
 * it.
 */
private int soundState = SOUND_STATE_OFF;
/**
 * Events unlocked by the latest updateUnlocks. It is null when there are none, and
 * clearUnlockAnimationNodes sets it back to null after they have been shown.
 */
private int[] d_lastUnlockedEvents = null;
private boolean wasEventsUnlocked = false;
private boolean wasLastEventUnlocked = false;
/**
 * Number of uncompleted events captured by completeEvent before it sets the new bit. updateUnlocks
 * compares the count afterwards against it.
 */
private int unCompliteEvents = 0;


private final SDKString m_unlockNotifyBuffer = new SDKString(256, 0);
/**
 * One-shot flag read and cleared by getShowIntroductionFlow.
 */
private boolean m_showIntroductionFlow = true;
/**
 * While false, paint skips scene rendering. start sets it true and end and endGame set it false.
 */
private boolean m_gameRunning = false;
private FlowManager m_flowManager;
/** Garbage collection. */
private boolean m_runGarbageCollect = false;

/** Current scene being executed to generate frames. */
private Scene m_currentScene;

/** Static instance of random number generator. */
private Random m_randomInstance;

private LayoutManager2 m_layoutManager2;
/**
 * Set at the end of start. Until then paint fills the screen with a plain colour.
 */
private boolean m_gameDataLoaded;

    /**
     * Builds the engine once, through getEngineInstance. Each step depends on earlier ones: the
     * sound manager takes the resource manager as its loader, the tables are read before the saved
     * game, and the layout and flow managers are built last from binary resources.
     */
    private AppEngine()
    {
    m_keyArgs = new int[2];
    m_keyBuffer = new int[2];
    m_keyBufferIndex = 0;

    m_pointerDragStart = new int[2];
    
                m_pointerEvents = new Vector();
        
        m_pointerArgs = new int[5];
        
            // Create the resource manager interface.
            m_resourceManager = new ResourceManager();

        m_textManager = new DummyTextManager();
        
        // Get a reference to the Sound Manager.
        m_soundManager = SDKSoundManager.getManager();
          
        // The volume is set before sound is enabled. A negative value would be ignored by
        // setSoundVolume.
        setSoundVolume(200);
        m_soundManager.setSoundEnabled(true);
        
        // Sets the playback type.
        m_soundManager.setPlaybackType(0);
          
        // Sets the engine resource loader to the ResourceManager.
        m_soundManager.setLoader(m_resourceManager);
        
        // -1 means no music track recorded yet. The language index stays -1 until
        // loadRMSAppSettings reads a stored one.
        m_musicID = -1;
        m_rmsGSLangIndex = -1;
        
        // With simultaneous sounds off, effects and music exclude each other: playSound needs
        // isSFX, startMusic needs it clear, and switchSoundState cycles through three states.
        isSimultaneousSounds = false;
            
                /** Static instance of random number generator. */
            m_randomInstance = new Random();

            // IMAGE_IDS[counter << 1] reads the id half of pair number counter, so the loop counts
            // pairs. For example, {80, 4, -1} gives 1.
            short counter = 0;
            // Initialize IMAGE_COUNT based on the first -1
            // value found in the IMAGE_IDS array.
            while(IMAGE_IDS[counter << 1] != -1)
            {
                counter++;
            }
            IMAGE_COUNT = counter;

        {
             // The data tables are loaded in a fixed order. createCacheArraysEvenets reads event
             // types and sub-event counts. resetRMSGameData and loadRMSGameData need the car
             // parameters, getNumCars and m_numEvents. So car and event data must be in place
             // before the saved game is read.
             AnimationManager.loadColorsFile(m_resourceManager);

         loadAllSounds();
            if(! AnimationManager.loadSubimageFile(m_resourceManager))
            {
            }

            if(! AnimationManager.loadAnimFile(m_resourceManager))
            {        
            }
            /************ Load track data ************/
                        loadTrackData();

                        /************ Load spline data ************/
                        loadSplineData();

                        /************ Load car data ***************/
            loadCarData();

                        /************ Load Object ********************/
            loadObjectData();

                        /************ Load Event ********************/
            loadEventData();

                        /********************* Create cache arrays These arrays are used in the respective Events ***********************************/
            createCacheArraysEvenets();
        }
        
        
            // Load settings from the reccord storage system.
            loadRMSAppSettings();
        

        // Clear game data.
        resetRMSGameData();
        

        // Load in any saved game data.
        loadRMSGameData();

            // Load all game images.
            loadImages(1L);  
            
            // Initialise text wrapping.
            m_textManager.initWraps();
        
        // Create Layout Manager.
            m_layoutManager2 = new LayoutManager2(new DataInputStream(m_resourceManager.loadBinaryFile(84)), m_textManager, m_resourceManager, m_flowManager);
            // Mask 41 has bits 0, 3 and 5 set. In LAYOUT_IMAGE_IDS it selects ids 9 and 74 (mask
            // 8), 85 and 86 (mask 1), and 87 (mask 38, which includes bit 5).
            loadLayoutImages(41);
            
            // Load the cinematics data.
            CinematicsManager.loadData(new DataInputStream(m_resourceManager.loadBinaryFile(48)));

            
            // Create the flow Manager.
            m_flowManager =   new FlowManager(new DataInputStream(m_resourceManager.loadBinaryFile(76)), m_layoutManager2, m_textManager, (short)-1);
            
    }
    /**
     * True once start has finished. Callers use it to tell whether frames can be run yet.
     */
    public boolean isEngineLoaded(){
        return m_gameDataLoaded;
    }

    /**
     * Get the current screen height.
     *
     * @return The current screen height as an int.
     * @see #getScreenWidth()
     */
    public int getHeight()
    {
        return SDKCanvas.getInstance().getHeight();
    }
    
    /**
     * Get the current screen width.
     *
     * @return The current screen width as an int.
     * @see #getScreenHeight()
     */
    public int getWidth()
    {
        return SDKCanvas.getInstance().getWidth();
    }
    
    public String getVersion()
    {
        return SDKUtils.getVersionName();
    }    

    /**
     * Load a block of binary data into a byte array.
     * @param resource Name of resource to load.
     * @return Resource data in byte array.
     */
    private byte[] loadBlock(String resource)
    {
        byte[] ret;
        ret = null;
        // Reads a class-path resource with a single read call into a 10000-byte buffer and returns
        // a copy trimmed to the bytes read. A missing resource, an end-of-stream result or an
        // IOException gives null.
        byte[] blockBuf = new byte[10000];
        SDKString string = new SDKString("");
        
        try
        {
                        // The lookup goes through the SDKString class, so a name without a leading
                        // slash resolves against that class's package.
                        InputStream is;
            is = string.getClass().getResourceAsStream(resource);
            if (is != null)
            {
                int size = is.read(blockBuf);
                if(size != -1)
                {
                    ret = new byte[size];
                    System.arraycopy(blockBuf, 0, ret, 0, size);
                }                          
            }
        }
        catch (IOException e){}

        return ret;
    }
    /**
     * Marks every one of the 40 slots undeclared, creating any slot that is still null, and resets
     * the counters. It then lets the current game scene clear its own touch data when a game scene
     * is active.
     */
    public static void clearTouchArray()
    {
           touchDataAdded = false;
         touchCount = 0;
         for( int i=0; i<40; i++ )
         {
             if(touchArray[i] == null)
                 touchArray[i] = new touchData();
                   touchArray[i].touchCode = -1;
         }
         if( s_singletonAppEngine != null )
         {
                 SceneGame sg = s_singletonAppEngine.getSceneGame();
                 if( sg != null )
                 {
                         sg.clearTouchData();
                   }
         }
    }
    /**
     * The touch code doubles as the slot index, so it must lie in 0 to 39 and the slot must
     * already exist from clearTouchArray. touchCount counts calls, so registering the same code
     * twice counts it twice.
     */
    public static void addTouchData( int touchCode, int x, int y, int width, int height )
    {
        touchArray[touchCode].touchCode = touchCode;
        touchArray[touchCode].x = x;
        touchArray[touchCode].y = y;
        touchArray[touchCode].width = width;
        touchArray[touchCode].height = height;
        touchCount++;
    }
    public static void clearTouchData( int touchCode )
    {
        touchArray[touchCode].touchCode = -1;
    }
    /**
     * A slot counts as declared only while its stored code equals its own index. clearTouchData
     * sets the code to -1 to undeclare it.
     */
    public static boolean isDeclared( int touchCode )
    {        
        return( touchArray[touchCode].touchCode == touchCode );
    }
    /**
     * Uses strict bounds, so the edges are outside. With AX = 10 and AWidth = 20, only x from 11
     * to 29 is inside.
     */
    public static boolean isInTheArea( int x, int y, int AX, int AY, int AWidth, int AHeight )
    {
        return( ( x > AX ) && ( x < AX+AWidth ) && ( y > AY ) && ( y < AY+AHeight ) );
    }
    /**
     * Walks the slots in index order and returns the first declared rectangle that strictly
     * contains the point, so the lower code wins where rectangles overlap. Returns -1 when none
     * matches.
     */
    public static int getTouchCode( int x, int y )
    {
        int howMany = 40;
        int touchCode = -1;
        for( int i=0; i < howMany; i++ )
        {
            if( isDeclared( i ) &&
                  ( x > touchArray[i].x )
                  && ( x < touchArray[i].x+touchArray[i].width )
                  && ( y > touchArray[i].y )
                  && ( y < touchArray[i].y+touchArray[i].height ) )
                  {
                      touchCode = touchArray[i].touchCode;
                      break;
                  }
        }
        return touchCode;
    }

    
    /**
     * Packs an event as {x, y, type}, the layout update and updateTouch read back.
     */
    private int[] createPointerEvent(int x, int y, int type)
    {
        return new int[]
        {
            x, y, type
        };
    }    
    
    /**
     * Drags are not queued while flow state 6 is active.
     */
    public void pointerDragged(int x, int y)
    {
        if(m_flowManager.getCurrentState() != 6)
        {
            m_pointerEvents.addElement(createPointerEvent(x, y, 1));
        }
    }

    /**
     * The raw press position and flag are recorded before any filtering. paint uses them for the
     * press animation in every flow state.
     */
    public void pointerPressed(int x, int y)
    {
        pressed = true;
        pressed_x = x;
        pressed_y = y;
        if(m_flowManager.getCurrentState() != 6 && m_flowManager.getCurrentState() != 28)
        {
            m_pointerEvents.addElement(createPointerEvent(x, y, 0));
        }

        // In flow state 28 a press is queued only after the scene's m_loadingProgress passes 98.
        // Earlier presses in that state are dropped.
        if(m_flowManager.getCurrentState() == 28 && ((Scene)m_currentScene).m_loadingProgress > 98)
          m_pointerEvents.addElement(createPointerEvent(x, y, 0));
    }

    /**
     * The release flag is cleared and the release queued, except in flow state 6.
     */
    public void pointerReleased(int x, int y)
    {
        pressed = false;
        if(m_flowManager.getCurrentState() != 6)
          m_pointerEvents.addElement(createPointerEvent(x, y, 2));	
       // Outside flow states 24 and 26 the queue is emptied immediately after the release is
       // added, and the scene's touch input is cleared too. So only those two states receive
       // queued release events.
       if (m_flowManager.getCurrentState() != 24 && m_flowManager.getCurrentState() != 26)
            clearPointerEvents();    
    }    

    /**
     * Empties the pointer queue and also has the current scene drop its own touch state, so that
     * neither side acts on input from before the clear.
     */
    public void clearPointerEvents()
    {
        m_pointerEvents.removeAllElements();
        if(m_currentScene != null)
        {
            m_currentScene.clearTouchInput();
        }
    }
    
    /** Returns the global ResourceManager instance. */
    public ResourceManager getResourceManager() { return m_resourceManager; }
    
    /** Returns the global SoundManager instance. */
    public SDKSoundManager getSoundManager() { return m_soundManager; }

    /**
     * Returns the global temporary int array, which can hold 16 entries.
     *
     */
    public static int[] getTempIntArray()
    {
        return s_tempInt16;
    }    
    
    /**
     * Get the singleton instance of this class, creating it on first use.
     *
     * @return An object of type AppEngine.
     */
    public static AppEngine getEngineInstance()
    {
            // Lazy creation: the first call runs the whole constructor, including every file load.
            // getCanvas returns null until this has happened.
            if(s_singletonAppEngine == null)
            {
                    s_singletonAppEngine = new AppEngine();
                                }
            return s_singletonAppEngine;
    }
    public static AppEngine getCanvas()
    {
            return s_singletonAppEngine;
    }
        
    /**
     * Loads strings and fonts, picks the language, and requests the first scene. The menu scene
     * starts in state 0 when SDKUtils.chooseLanguage returns -1 for the stored language index, and
     * in state 1 otherwise.
     */
    public void start()
    {
    
        m_textManager.loadStringsAndFonts();
        short state = 1;
            if(SDKUtils.chooseLanguage(rmsGetLanguage()) == -1)
                state = 0;
             // Only recorded here. performChangeScene runs at the start of the next update, after
             // m_gameRunning and m_gameDataLoaded are already set below.
             changeScene(0, state);

        m_gameRunning = true;
        m_paused = false;
        m_gameDataLoaded = true;
    }
    
    /**
     * Shuts down in this order: the scene ends, the settings and game records are saved, a forced
     * garbage collection runs, and the sounds are stopped.
     */
    public void end()
    {    
        m_gameRunning = false;
        
        if(m_currentScene != null)
        {
            m_currentScene.end();
        }
                    
        // Try saving game data.        
        saveRMSAppSettings();

        saveRMSGameData();
        
        // Do the final garbage collection pass.
        requestGC(true);
        m_soundManager.stopSounds();
   }
    
    /**
     * Function called by the OS when we regain focus.
     * Resumes the game if it is paused.
     */
    public void showNotify()
    {
        // Resumes only if a pause is pending, then collects garbage. doGC also sleeps for 15 ms.
        if(m_paused)
        {
            resumeGame();
        }

        // Run the do garbage collection method to
        // reduce memory as much as possible.
        doGC();
    }
    
    /**
     * Function called by the OS when we go to non-focus.
     * Pauses the game if not already paused.
     */
    public void hideNotify()
    {        
        pauseGame();
    }    
    
    
    
    /**
     * Runs one frame: the key buffer is folded into the held-key masks, the scene is updated, then
     * the keys released in this buffer are cleared. A key pressed and released within one frame is
     * therefore seen by the scene exactly once.
     */
    public void runLoop(long frameTime)
    {
        // Key buffer handling
        int keysToClear = updateKeyBuffer();

        // A zero or negative frame time skips the update, but the buffer is still flushed and the
        // released keys cleared.
        if(frameTime > 0)
        {
            update((int)frameTime);
        }
        
        // Run this method to clear out single key presses.    
        clearKeyBit(keysToClear);
                
        // Run a pending garbage collection.
        if(m_runGarbageCollect == true)
        {
            doGC();
            m_runGarbageCollect = false;
        }
    }

    /**
     * Turns the buffered key events into m_keysPressedDown and m_commandPressedDown, then empties
     * the buffer. Positive entries are presses and negative entries are releases, as stored by
     * keyPressed and keyReleased. Returns the bits to clear once the frame is done.
     */
    private int updateKeyBuffer()
    {
      final int keyBuffer[] = m_keyBuffer;
      int i, j;
      int currentKey;

      int keysToClear;

      // Key release events.

      // Process pressed down and UnPressed in separate loops to avoid
      // the possiblity to lose short UnPressed events that occur between
      // pushing down a key and the key down event being propagated to the
      // scene.
      for (i = m_keyBufferIndex - 1; i >= 0; --i)
      {
        // Process the key up events first so that if the user pressed
        // down multiple keys we detect the most recent one.
        if (keyBuffer[i] < 0)
        {
         // Negating the entry gives back the translated mask. Releases are applied before presses,
         // so a press and release of the same key in one buffer leave the bit set for this frame's
         // update.
         m_keysPressedDown &= ~-keyBuffer[i];
         
         // Releasing either soft key value, or 524288, drops both command bits at once.
         if( -keyBuffer[i] == 131072 ||
               -keyBuffer[i] == 262144 ||
               -keyBuffer[i] == 524288 )
         {
               m_commandPressedDown = 0;
         }
        }
      }



      int leftCommandID = 1;
      int rightCommandID = 2;


        // Process pressed down.
      for (i = m_keyBufferIndex - 1; i >= 0; --i)
      {
        // Process the pressed down events
        if (keyBuffer[i] > 0)
        {
         m_keysPressedDown |= keyBuffer[i];

         // The right soft key value, 262144, which translateKeyCode also produces for 524288 in
         // most states, becomes command bit 2. This is skipped in flow states 6, 28, 29, 30, 32,
         // 34, 35 and 36.
         if( keyBuffer[i] == 262144 )
         {
               switch(m_flowManager.getCurrentState())
               {
                   case 29:
                   case 30:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                        break;
                   default:
                       if(m_flowManager.getCurrentState() != 28 && m_flowManager.getCurrentState() != 6)
                       {
                               m_commandPressedDown |= rightCommandID;
                       }
                   break;
               }
         }
         else if( keyBuffer[i] == 131072 )
         {
               switch(m_flowManager.getCurrentState())
               {
                   case 29:
                   case 30:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                        break;
                   default:
                       if(m_flowManager.getCurrentState() != 28 && m_flowManager.getCurrentState() != 6)
                       {
                               m_commandPressedDown |= leftCommandID;
                       }
                   break;
               }
         }
        }
      }


      // Every entry is zeroed during the first outer pass, so later passes see only zeros. No
      // translated key equals 1 << 1, so in effect the result is the OR of every key released in
      // this buffer. For example, a press and release of 8192 return 8192.
      keysToClear=0;

      for (i = 1; i<=18; ++i)
      {
        for (j = 0; j<m_keyBufferIndex; ++j)
        {
          currentKey = keyBuffer[j];
          if (currentKey < 0)
          {
            // we might no longer need this key down event
           keysToClear |= -currentKey;
          }
          else if (keysToClear == (1<<i) && currentKey > 0)
          {
            // this key down event is valid
            keysToClear &= ~currentKey;
          }
          keyBuffer[j] = 0;
        }
      }
      // The buffer is emptied every frame, so keyPressed and keyReleased can store up to two new
      // events before the next runLoop.
      m_keyBufferIndex = 0;
      
      return keysToClear;
    }

    /**
     * Stops sounds and kills the process directly, without going through end. The records are not
     * saved here.
     */
    public void endGame()
    {
        m_gameRunning = false;
        
        m_soundManager.stopSounds();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Idempotent. The first call clears every queued and held input, pauses the scene and stops
     * sounds, so nothing is acted on after focus returns.
     */
    public void pauseGame()
    {
        if( !m_paused )
        {            
            // Clear current input events.
            clearCommandKeys();
            clearKeysPressedDown();
            clearPointerEvents();                        
            // If the scene is set then call the ones pause method.
            if(m_currentScene != null)
            {
                m_currentScene.pause();
            }
           
            m_soundManager.stopSounds();
            
            m_paused = true;
        }
    }
    
    /**
     * Clears held keys and commands again so that keys still down from before the pause are not
     * seen. Music is not restarted here.
     */
    public void resumeGame()
    {
        if(m_currentScene != null)
        {
            m_currentScene.resume();
        }

        clearCommandKeys();
        clearKeysPressedDown();

        m_paused = false;
    }
    
    public boolean isPaused()
    {
        return m_paused;
    }

    /**
     * Advances the game by interval milliseconds. In order: a pending scene change is applied, key
     * input is passed on, pointer events are drained, the scene is updated, and then the dialogues
     * are updated.
     */
    private final void update(int interval)
    {
        if( m_flowManager.getCurrentState() == 28 )// for loading bar
        {
            m_soundManager.stopSounds();
        }
        m_loopCount++;
        // The sound timer adds the full interval before the cap below, so it tracks real elapsed
        // time.
        m_timeSinceLastSoundStart += interval;
        // Caps the step given to the scene and dialogues. A 350 ms stall is passed on as 200.
        if(interval > 200)
        {
            interval = 200;
        }

        // If a scene change is pending apply it now.
        if(s_nextScene != -1)
        {
            // The change is applied here, before any input reaches the scene, so events from this
            // frame go to the new scene.
            performChangeScene(s_nextScene, s_nextSceneState);
            s_nextScene = -1;
            s_nextSceneState = -1;
        }
        
        if(m_currentScene != null)
        {
            // Process input.
            m_keyArgs[1] = m_keysPressedDown;
            m_keyArgs[0] = m_commandPressedDown;
            // Type 0 input carries the key state. Pointer events follow as type 1 input in the
            // loop below.
            m_currentScene.processInput(0, m_keyArgs);
            int type;
            int[] pointer;
            // Process pointer input.
            int count = m_pointerEvents.size();
            
            // count caps the loop at the number of events queued when the loop began.
            for(int i = 0; !m_pointerEvents.isEmpty() && i < count; i++)
            {
                //Drag and Press events can get processed together, but
                //Press and Release events will never get processed together.
                pointer = (int[])m_pointerEvents.firstElement();
                type = pointer[2];
                m_pointerEvents.removeElementAt(0);                

                updateTouch(pointer);

                // Stops as soon as the next queued event has a different type. That event stays
                // queued for the next frame, so one frame handles a run of events of a single
                // type.
                if(!m_pointerEvents.isEmpty())
                {
                    pointer = (int[])m_pointerEvents.firstElement();
                    if(pointer[2] != type)
                    {
                        break;
                    }
                }
            }
            
            // Update the scene unless waiting on a dialogue.
            if(! m_dialogueWait )
            {
                m_currentScene.update(interval);
            }
        }
        
        
        // Update any active dialogues.
        updateDialogues(interval);
    }
    
    /**
     * Hands one pointer event to the scene as type 1 input with {type, x, y, dragStartX,
     * dragStartY}. A press in the bottom corners is also turned into a soft key press.
     */
    private void updateTouch(int[] pointer)
    {
     	int pointerX = pointer[0];
        int pointerY = pointer[1];
        int pointerEventType = pointer[2];
        
        m_pointerArgs[1] = pointerX;
        m_pointerArgs[2] = pointerY;
        m_pointerArgs[3] = m_pointerDragStart[0];
        m_pointerArgs[4] = m_pointerDragStart[1];
        
        if(pointerEventType == 0)
        {            
                // In the flow states listed, a press never becomes a soft key. It still records
                // the drag start and reaches the scene.
                switch(m_flowManager.getCurrentState())
               {
                   case 6:
                   case 7:
                   case 9:
                   case 10:
                   case 12:
                   case 13:
                   case 14:
                   case 29:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                   case 38:
                   case 39:
                   case 40:
                   case 41:
                   case 43:
                   case 44:
                   case 45:
                   case 46:
                   case 47:
                   case 48:
                   break;
                   default:
                // Left soft key area.
                if (pointerX >= 0 &&
                 pointerX <= SOFTKEYBAR_WIDTH &&
                 pointerY >= (getHeight() - SOFTKEYBAR_HEIGHT) &&
                 pointerY <= getHeight() )
                {
                    // keyPressed(-6) goes through translateKeyCode to 131072, which the next
                    // updateKeyBuffer turns into left command bit 1.
                    keyPressed( -6 );
                }
                // Right soft key area.
                if (pointerX >= (getWidth() - SOFTKEYBAR_WIDTH) &&
                 pointerX <= getWidth() &&
                 pointerY >= (getHeight() - SOFTKEYBAR_HEIGHT) &&
                 pointerY <= getHeight() )
                {
                    // In these flow states the right corner is not a soft key. Elsewhere
                    // keyPressed(-7) gives 262144, which becomes right command bit 2.
                    switch(m_flowManager.getCurrentState())
                    {
						case 8:
						case 11:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 27:
						case 28:
						case 30:
						break;
						default:
                        keyPressed( -7 );
						break;
					}
                }
                   break;
                }
                
                // Every press, including one in a soft key corner, becomes the new drag origin
                // sent with later drag and release events.
                m_pointerDragStart[0] = pointerX;
                m_pointerDragStart[1] = pointerY;
                m_pointerArgs[0] = 0;
                m_currentScene.processInput(1, m_pointerArgs);              

        }
        else if(pointerEventType == 1)
        {
            m_pointerArgs[0] = 1;
            m_currentScene.processInput(1, m_pointerArgs);
        }
        else if(pointerEventType == 2)
        {			
            m_pointerArgs[0] = 2;
            m_currentScene.processInput(1, m_pointerArgs);
            // A release zeroes every held key and command bit, including any set from a soft key
            // corner press.
            m_keysPressedDown = 0;
            m_commandPressedDown = 0;
        }
    }
    public int getScreenWidth()
    {
        return getWidth();
    }    
    
    public int getScreenHeight()
    {
        return getHeight();
    }

	/**
	 * Fills the screen until game data is loaded, renders the scene only while the game runs, and
	 * draws the press animation on top whenever a scene exists.
	 */
	public void paint(SDKGraphics g) {
		SDKGraphics sg = g;
		// if the game is not yet running, render a dummy screen
		if (!m_gameDataLoaded) {
			// 0x2C is passed to AnimationManager.setColor as a colour index, not as an RGB value.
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
		// Cleared after every paint so that a new paint can be scheduled.
		AppEngine.s_paintScheduled = false;
		
		//Interim pointer pressed/released animation
		if (m_currentScene != null) {
			m_currentScene.drawPointerPressAnimation(g, pressed_x, pressed_y, pressed);
		}
	}

	/**
	 * Alternates two layouts on the frame counter, three frames each: counts 0 to 2 of every 6 use
	 * layout 54, and counts 3 to 5 use layout 53.
	 */
	public void drawCopLightAnim(SDKGraphics g) {
		int layout = 53;
		if (m_loopCount % 6 < 3) {
			layout = 54;
		}

		m_layoutManager2.drawLayout(g, layout, 0, 0, getWidth(), getHeight(), 0, false);

	}

	public void drawCrossLine(final SDKGraphics g, final int startX,
			final int startY, final int endX, final int endY, final int thickness) {
		g.setColor(0xFFFF0000);
		// Draws both diagonals of the box once for each offset i from -thickness to thickness - 1.
		// Thickness 2 gives four parallel copies of each diagonal, forming a thick X.
		for (int i = thickness * -1; i < thickness; i++) {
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
	 * Maps platform key codes to the game's key bits. Any code not listed, and several listed
	 * ones, map to 0, which keyPressed and keyReleased then ignore.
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
		// 524288 is turned into the right soft key value 262144, except in flow states 1, 17, 18,
		// 46 and 48, where it maps to 0.
		case 524288:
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

	/**
	 * A match clears the whole stored key, not just the bits tested. A second call in the same
	 * frame returns false, so only one caller sees each press.
	 */
	boolean isNewKeyPressed(final int keyCode) {
		boolean result;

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

		// Presses in flow states 2 to 6 are dropped entirely, and during a flow transition unless
		// a dialogue is waiting. The current key is left untouched in that case.
		if (noKeyPressStateKeyPressed()) {
			return;
		}
		if (m_flowManager.isInTransition() && m_dialogueWait == false) {
			return;
		}
		int key = translateKeyCode(keyCode);
		// Stored before the buffer check. A press dropped because the buffer is full still reaches
		// isNewKeyPressed, and an unmapped code resets the stored key to 0.
		_currentKeyPressed = key;
		// ignore keys not mapped as per the above translation
		// ignore key presses when the key buffer is full
		if ((_currentKeyPressed != 0) && (m_keyBufferIndex < m_keyBuffer.length)) {
			// store the key code
			m_keyBuffer[m_keyBufferIndex++] = key;
			processKeysCheats(keyCode);
		}
	}

	/*
	 * States in which key presses are ignored.
	 */
	public boolean noKeyPressStateKeyPressed() {
		// Flow states 2 to 6 fall through to true. Every other state accepts key presses.
		boolean result;
		switch (m_flowManager.getCurrentState()) {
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

	/**
	 * Releases are buffered in every flow state, including those where presses are dropped. A
	 * release of a key whose press was ignored simply clears a bit that was never set.
	 */
	public void keyReleased(int keyCode) {
		int key = translateKeyCode(keyCode);
		// ignore keys not mapped as per the above translation
		// ignore key presses when the key buffer is full
		if ((key != 0) && (m_keyBufferIndex < m_keyBuffer.length)) {
			// store the key code
			m_keyBuffer[m_keyBufferIndex++] = -key;
		}
	}

	/**
	 * Only the given bits are cleared. The other held keys stay down.
	 */
	public void clearKeyBit(int bitsToClear) {
		m_keysPressedDown &= ~(bitsToClear);
	}

	public void clearKeysPressedDown() {
		// reset the variable
		m_keysPressedDown = 0;
	}
	
	/**
	 * Clears both command bits and drops 524288 from the held keys.
	 */
	public void clearCommandKeys()
	{
		m_commandPressedDown = 0;
		clearKeyBit(524288);
	}

	/**
	 * Writes a number into the string, optionally with digit grouping.
	 */
	public final void intToSDKString(int i, boolean delimit, SDKString sdkstr) {
		// Writes the decimal digits of i into sdkstr from position 0 and sets the final length.
		// With delimit, string 3 from the text manager is appended after the billions, millions
		// and thousands digits. For example, 1234567 gives 1, the separator, 234, the separator,
		// then 567.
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
			// Walks from the largest power of ten. Leading zero places are skipped until the first
			// non-zero digit, which is why a delimiter never precedes the first digit.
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
					// The delimiter goes after the digit of unit 10^9, 10^6 or 10^3. currLen is
					// reloaded because the appended separator may be longer than one character.
					if (delimit) {
						if (unit == 1000000000 || unit == 1000000
								|| unit == 1000) {
							sdkstr.setLength(currLen);
							sdkstr.append(delim);
							currLen = sdkstr.length();
						}
					}
				}
				// Removes the digit just written. For example, 1234567 with unit 1000000 subtracts
				// 1000000 and leaves 234567.
				i -= place * unit;
			}
		}
		sdkstr.setLength(currLen);
	}

	/**
	 * Formats a duration as optional hours, zero-padded minutes and seconds, and up to three
	 * fraction digits, with a leading minus for negative input. For example, 83456 ms with places
	 * 1 gives 01, separator string 2, 23, decimal string 4, then 4.
	 */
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
		// Whole seconds, minutes and hours come from the total first. The modulo lines below then
		// keep only the remainder of each unit.
		seconds = milliseconds / 1000;
		minutes = seconds / 60;
		hours = minutes / 60;

		milliseconds %= 1000;
		seconds %= 60;
		minutes %= 60;

		if (places > 3) {
			places = 3;
		}
		// Each extra decimal place divides the divisor by ten: 1 place gives 100, 2 give 10 and 3
		// give 1. So 456 ms becomes 4, 45 or 456.
		int divisor = 1000;
		for (int i = 0; i < places; i++) {
			divisor /= 10;
		}
		milliseconds /= divisor;
		
		// Reuses the text manager's shared buffer for each numeric group, so that buffer's old
		// contents are lost.
		SDKString groupBuffer = m_textManager.clearStringBuffer();
		msg.setLength(0);
		if (nagative) {
			msg.setCharAt(0, '-');
			msg.setLength(1);
		}
		// The hours field appears only when at least one full hour has passed, and it is padded to
		// two digits like the others.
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
			// Pads the fraction with leading zeros up to places digits. With 3 places and 45 ms,
			// one zero is inserted, giving 045.
			int sublen = groupBuffer.length();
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
		// -1 means no time. In that case string 6 is appended through the text manager's own
		// buffer, and msg is left unchanged.
		if (time == -1) {
			m_textManager.appendStringIdToBuffer(6);
		} else {
			timeToSDKString(time, 1, msg);
		}
	}

	public final int eventParamTimeToMilliseconds(int eventParamF) {
		// Keeps the part above bit 16 and multiplies it by 1000. For example, 0x000A8000 gives 10
		// and so 10000. The low 16 bits are dropped.
		return (eventParamF >> 16) * 1000;
	}

	public void clearCachWrappedStrings() {
		// Resets the wrap caches of both LayoutManager2 and Scene, so that the next wrapped string
		// is wrapped afresh, for example after a language change.
		LayoutManager2.m_lastCachedWrapStringID = -1;
		Scene.m_lastCachedWrapStringID = -1;
		
	}
	
	public static void starsToSDKString(byte stars,
			SDKString destString) {
		starsRankToSDKString(stars, destString);
	}
	
	public static void starsRankToSDKString(byte stars,
			SDKString destString) {
		// Always appends three glyphs, earned ones first: 2 gives TRUE, TRUE, FALSE. Values
		// outside 1 to 3 fall to the no-star row.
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
		// Fans triangles out from the first point: point 0 is joined with each following pair of
		// points. The four points of a bar (8 ints) give two triangles, (p0, p1, p2) and (p0, p2,
		// p3).
		for(int i = 2; i < points.length - 2; i += 2){
			g.fillTriangle(x+points[0], y+points[1], x+points[i], y+points[i+1], x+points[i+2], y+points[i+3]);
		}
	}

	/**
	 * Draws outOf slanted bars for a stat. Bars below baseValue use the base colour, bars below
	 * currentValue use the upgrade colour, and the rest use 0x3D3D3D. For example, base 2, current
	 * 4 and outOf 6 give two base bars, two upgrade bars and two empty ones.
	 */
	public void renderSelectcarValues(SDKGraphics g, int x, int y, int baseValue, int currentValue, int outOf, boolean blinkLast) {
		int shapePoints[] = new int[8];
		for ( int i = 0; i < outOf; ++i )
		{
			// Bars are spaced 5 pixels apart. Each is 3 pixels wide at the top and 8 high, and its
			// bottom edge is shifted 5 pixels left, which gives the slant.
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
				// With blinkLast, the last upgrade bar shows the empty colour on 2 of every 5
				// frames, on loop counts where m_loopCount % 5 is 0 or 1.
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
			// The points are already absolute, so the offsets passed are zero.
			fillPoly(g, 0, 0, shapePoints);
		}
	}
	
	public void resetScrollers()
	{
		// Detaches both slots, so the next renderScroller call sets its slot up again.
		for (int i = 0; i < s_scrollerStringId.length; i++)
		{
			s_scrollerStringId[i] = -1;
			s_scrollerStringArray[i] = null;
		}
	}
	
	private void setupScroller(int index, int font,int stringid)
	{
		// Binds a slot to a string id, measures its width in the given font and restarts it.
		// Indices beyond the two slots are ignored.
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
		// Binds the slot to a ready-made string instead of a string id and restarts its timer. The
		// slot's id is set to -1.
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
	
	/**
	 * Advances every bound scroller. Text holds still for 1500 ms, then moves 20 pixels per
	 * second. Once the offset passes the text width plus a 20-pixel gap, it wraps back to the
	 * start.
	 */
	public void updateScrollers(long timeStep)
	{
		for (int i = 0; i < s_scrollerStringId.length; i++)
		{
			if (s_scrollerStringId[i] != -1 || s_scrollerStringArray[i] != null)
			{
				s_scrollerTime[i] += timeStep;
				if (s_scrollerTime[i] > 1500)
				{					
					long time = s_scrollerTime[i]-1500;
					// scroll speed 20 pixels per second (>>10)
					s_scrollerOffset[i] = (int)(20*time >> 10);
					// add a margin of 20 pixels to the width
					int WIDTH_PLUS_MARGIN = s_scrollerStringWidth[i] + 20;					
					// For a 100-pixel string the loop length is 120. The offset drops by 120 and
					// the time by (120 << 10) / 20 = 6144 ms, which keeps offset and time
					// consistent.
					if (s_scrollerOffset[i] >= WIDTH_PLUS_MARGIN)
					{
						s_scrollerOffset[i] -= WIDTH_PLUS_MARGIN;
						s_scrollerTime[i] -= (WIDTH_PLUS_MARGIN << 10)/20;
					}	
				}
			}
		}
	}
	
	/**
	 * Draws a string id that scrolls when it is wider than width, clipped to a band width pixels
	 * wide. A string that fits is drawn once, in place, with no scrolling.
	 */
	public void renderScroller(int index, SDKGraphics g, int stringid, int font, int anchorX, int anchorY, int width, int anchorFlags)
	{
		if (index >= s_scrollerStringId.length)
			return;
		TextManager tm = m_textManager;
		// Passing a different id than the slot holds rebinds and restarts that slot. Alternating
		// two ids on one slot therefore never lets either one scroll.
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
		// Anchor bit 1 centres the band on anchorX and bit 8 right-aligns it. Otherwise anchorX is
		// the left edge.
		if ((anchorFlags & 1) != 0) {
			left = anchorX - (width >> 1);
		} else if ((anchorFlags & 8) != 0) {
			left = anchorX - width;
		}		
		// clip
		g.setClip(left,CLIP_Y,width,CLIP_H);
		// Two copies are drawn one text width plus 20 pixels apart, so the trailing copy fills the
		// gap while the first scrolls out.
		tm.drawString(s_scrollerStringId[index], font, anchorX - s_scrollerOffset[index], anchorY, anchorFlags);
		tm.drawString(s_scrollerStringId[index], font, anchorX - s_scrollerOffset[index] + s_scrollerStringWidth[index] + 20, anchorY, anchorFlags);
		// The caller's clip is put back exactly as it was read.
		g.setClip(CLIP_X, CLIP_Y, CLIP_W, CLIP_H);
	}

	public void renderBackgroundDim(SDKGraphics g, boolean fullscreen) {
		int height;
		// The partial dim stops SOFTKEYBAR_HEIGHT above the bottom so the soft key bar stays
		// uncovered. The menu scene uses layout 21 and other scenes use 22.
		if (!fullscreen) {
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
		// Input type 1: the dialogue closes by itself once time milliseconds have run down in
		// state 4.
		setDialogue(strDialogue, face, slot, side, layout, 1, time, wait);
	}

	public void setDialogueByKey(int strDialogue, int face, int slot, int side,
			int layout, int key, boolean wait) {
		// Input type 0: the dialogue closes when key is newly pressed while this slot is the
		// current slot.
		setDialogue(strDialogue, face, slot, side, layout, 0, key, wait);
	}

	public void setDialogueByKeyNone(int strDialogue, int face, int slot,
			int side, int layout, int key, boolean wait) {
		// Input type 2: the key releases m_dialogueWait but leaves the box on screen, and long
		// texts are not paged.
		setDialogue(strDialogue, face, slot, side, layout, 2, key, wait);
	}

	public void setDialogue(int strDialogue, int face, int slot, int side,
			int layout, int input, int value, boolean wait) {
		// Fills a slot and starts it in state 1. Key-driven types store the key and make this the
		// current slot for isNewKeyPressed. Timed types store value as both remaining time and
		// page duration. Any pending key press is cleared so that it cannot close the new box at
		// once.
		m_currentDialogueString[slot] = strDialogue;
		m_currentDialogueFaceID[slot] = face;
		m_currentDialogueSide[slot] = side;
		m_currentDialogueLayout[slot] = layout;
		m_currentDialogueInputType[slot] = input;

		// key driven input types (0 and 2) store a key, the others a time
		if ((input != 0) && (input != 2)) {
			m_currentDialogueTime[slot] = value;
			m_currentDialogueDuration[slot] = value;
		} else {
			m_currentDialogueKey[slot] = value;
			// Only key-driven dialogues claim m_currentSlot, so a timed dialogue in another slot
			// leaves key handling with the earlier one.
			m_currentSlot = slot;
		}
		m_currentDialogueState[slot] = 1;
		// Overwrites the global wait flag, so the most recent setDialogue decides whether the
		// scene pauses.
		m_dialogueWait = wait;
		// create an animation player
		if (m_currentDialogueAnim[slot] == null) {
			// One AnimPlayer per slot is created lazily and then reused by later dialogues.
			m_currentDialogueAnim[slot] = new AnimPlayer();
		}
		// unset the key
		clearKeyPressed();
	}

//Dialogue slots
	private static int[] m_currentDialogueString = new int[3];
/**
 * Steps each slot's state machine once per frame: 1 starts, 2 slides the box in, 3 slides the text
 * in, 4 waits for the key or the timeout, 5 slides out, and 6 pages long text. States 4 and 6 are
 * also left from renderDialogues, so a dialogue needs both update and render to finish. This reads
 * m_currentScene, so a scene must be set.
 */
private void updateDialogues(int dt) {
	// skipping a game cinematic runs the dialogues four times as fast

		if (m_currentScene.isItSceneGameCinematic() && SceneGame.m_skipCutScene) dt = dt << 2;


		// Timers run down for every slot on every frame, including idle ones, so a timed dialogue
		// must be set again each time it starts.
		for (int i = 0; i < 3; i++) {
			m_currentDialogueTime[i] -= dt;
			switch (m_currentDialogueState[i]) {
				case 1:
					// State 1 only lasts one frame. switchDialogueState puts the box offscreen and
					// starts the face animation.
					switchDialogueState(i, 2);
					break;
				case 2:
					if(!isDialogueBox){
						dialogueBoxSlideCount++;
					}

					// At a width of 480 the offset goes 480, 400, ... 0, then -80. The box needs
					// seven frames to land, and the state changes once the offset turns negative.
					m_currentDialogueOffsetX[i] -= DIALOGUE_BOX_MOVE_X;
					if (m_currentDialogueOffsetX[i] < 0) {
						switchDialogueState(i, 3);
					}
					break;
				case 3:
					// The text restarts one box width away and moves 10 pixels a frame faster than
					// the box.
					m_currentDialogueOffsetX[i] -= DIALOGUE_TEXT_MOVE_X;
					if (m_currentDialogueOffsetX[i] < 0)
						switchDialogueState(i, 4);
					break;
				case 4:
					// Type 0 leaves on a fresh key press only for the current slot, and type 1
					// leaves when its time runs out. Both mark isDialogueBox so the next slide-in
					// does not count.
					if (m_currentDialogueInputType[i] == 0) {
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
						// Type 2 only releases the scene. The box stays in state 4 until something
						// else moves it on.
						if (m_currentSlot == i && isNewKeyPressed(m_currentDialogueKey[i]))
							m_dialogueWait = false;
					}
					break;
				case 5:
					// Slides out the same way it came in and finishes once the offset passes the
					// box width. The slide counter and isDialogueBox are reset when it ends.
					m_currentDialogueOffsetX[i] += DIALOGUE_BOX_MOVE_X;
					dialogueBoxSlideCount--;
					if (m_currentDialogueOffsetX[i] > DIALOGUE_BOX_WIDTH) {
						isDialogueBox = false;
						dialogueBoxSlideCount = 0;
						switchDialogueState(i, 0);
					}
					break;
				case 6: {
					// Paging: start advances by MAX_VISIBLE_LINE_DIALOUGE on each key press for
					// type 0, or each time the duration runs out otherwise, with the timer
					// reloaded. renderDialogues closes the box once start passes the last line.
					if (m_currentDialogueInputType[i] == 0) {
						if (isNewKeyPressed(m_currentDialogueKey[i])) {
							start += MAX_VISIBLE_LINE_DIALOUGE;
						}
					} else {
						if (m_currentDialogueTime[i] < 0) {
							start += MAX_VISIBLE_LINE_DIALOUGE;
							m_currentDialogueTime[i] = m_currentDialogueDuration[i];
						}
					}
					break;
				}
			}
		}
}
/**
 * Sets the entry values a state needs before storing it. The box offset restarts at full width for
 * the slide-in states and at 0 for the settled ones. Entering state 0 also releases any dialogue
 * wait.
 */
public void switchDialogueState(int slot, int state) {
	switch (state) {
		case 0:
			m_dialogueWait = false;
			break;
		case 2:
			m_currentDialogueOffsetX[slot] = DIALOGUE_BOX_WIDTH;
			// The face animation starts as the box starts to slide, so the face is already playing
			// when it arrives.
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


public int getDialogueFaceAnim(int slot) {

	// Maps face ids 1 to 12 to animation ids. Unknown ids use the same animation as face 1.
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
	// A slot is over only once it is back in state 0. States 1 to 6 all count as running.
	return m_currentDialogueState[slot] == 0;

}

/**
 * Draws the three slots with the box, text and face placed for each state and side. Side 0 anchors
 * at the left edge and any other value at the right. It also moves state 4 to 6 for long text and
 * state 6 to 5 after the last page. Finally the accept-key hint strip is drawn when the current
 * slot waits for a key.
 */
public void renderDialogues(SDKGraphics g) {
	// Declared outside the loop, so a slot in a state that sets no position keeps the previous
	// slot's value. showFace is false in those states anyway.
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
			// The box rectangle is drawn at full screen width, offset by the slide amount, and the
			// rectangle pivot decides which side it slides from.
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
				// Wrapping runs on every frame to learn the line count. The full text is drawn
				// when it fits in three lines, and the first three lines otherwise.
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
				// Long text moves to paging here, during rendering, with start reset to 0. Type 2
				// dialogues are excluded and show all their lines unpaged.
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
				// Shows MAX_VISIBLE_LINE_DIALOUGE lines from start. Once start reaches the line
				// count, the box starts sliding out.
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
		// The face is drawn only while its animation is running. Its name, looked up through
		// getCharacterNameId, is centred 65 pixels below the box top on the animation's first
		// frame.
		if (showFace && m_currentDialogueAnim[i].isAnimating()) {
			// Faces on the right side are shifted 15 pixels further left.
			if (m_currentDialogueSide[i] != 0) {
				faceX -= 15;
			}
			m_currentDialogueAnim[i].drawAnim(g, faceX, DIALOGUE_BOX_OFFSET_Y[i] + 0);
			int charName = getCharacterNameId(m_currentDialogueFaceID[i]);
			m_textManager.drawString(charName, 2,
					faceX + AnimationManager.getAnimFrameWidth(getDialogueFaceAnim(i), 0) / 2,
					DIALOGUE_BOX_OFFSET_Y[i] + 65, 1);
		}
	}
	// The hint strip takes the bottom 25 pixels and is drawn after all slots.
	if (isMessageAccetKey()) {
		m_layoutManager2.drawLayout(g, 11, 0, getScreenHeight() - 25, getScreenWidth(), getScreenHeight(), 0, false);
	}
}

public static boolean isMessageAccetKey() {

	// True while the current slot is running and waits for a key, type 0. Timed and type 2
	// dialogues show no hint.
	if(m_currentDialogueState[m_currentSlot] != 0
&&m_currentDialogueInputType[m_currentSlot]==0)
		return true;
	return false;
}

/**
 * Draws a needle triangle with its apex at posX2, posY2. The two base corners sit on either side
 * of posX1, posY1 along the perpendicular (dy, -dx), with the offset scaled by 3 and divided by
 * the length facL.
 */
public static void drawTachoTriangle (SDKGraphics g, int posX1, int posY1, int posX2, int posY2 )
{
    int facL;

    int dx = posX1 - posX2;
    int dy = posY1 - posY2;


    facL = (MathExt.sqrtF( dx*dx+dy*dy))>>8;
    // Equal points give facL of 0 and would divide by zero, so nothing is drawn.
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
    // The dim is drawn once, on the next paint, and paint then clears this flag.
    m_renderBloomNextFrame = true;
}

public static final void doGC() {
	// Requests a collection, yields, then sleeps 15 ms. Every caller therefore stalls its thread
	// by at least that much.
	System.gc();
	Thread.yield();
	try {
		Thread.sleep(15);
	} catch (InterruptedException e) {}
}

public void requestGC(boolean immediate) {
	// Immediate requests run now and cancel any pending one. Others are deferred to the end of the
	// next runLoop.
	if (immediate) {
		doGC();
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
	// Returns null unless the current scene is a game scene, and getSceneMenu does the same for a
	// menu scene. Callers must check for null.
	return m_currentScene instanceof SceneGame ? (SceneGame) m_currentScene
			: null;
}
public SceneMenu getSceneMenu() {
	return m_currentScene instanceof SceneMenu ? (SceneMenu) m_currentScene
			: null;
}

public void changeScene(int sceneID, int state) {
	// Only records the request, and a later call before the next update replaces it. The switch
	// happens in performChangeScene at the start of update.
	s_nextScene = sceneID;
	s_nextSceneState = state;
}

/**
 * Tears the old scene down before building the new one: layout images are unloaded, the scene
 * ends, managers are detached, and a forced collection frees memory. Only ids 0 (menu) and 1
 * (game) create a scene. The new scene is attached to both managers before start is called, and
 * all input is cleared last.
 */
private void performChangeScene(int sceneID, int state) {
	if (m_currentScene != null) {
		// Mask 14 has bits 1, 2 and 3. It unloads layout ids 9, 71, 72, 74, 87, 124 and 143,
		// including ids 9, 74 and 87, which the constructor had loaded.
		unloadLayoutImages(14);
		m_currentScene.end();
		m_currentScene = null;
		m_layoutManager2.setScene(null);
		m_flowManager.clearScene();
	}

	requestGC(true);

	switch (sceneID) {
		case 0:
		    // Entering the menu moves the event chosen in the menu into the race event index used
		    // by the getCurrent getters.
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
	// The flow manager is given the state passed to changeScene, so the scene's start sees its
	// flow already set.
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
	// Clearing the sign bit makes the draw non-negative. It is then reduced into the inclusive
	// range, for example rand(0, 99) gives 0 to 99. randHigh must not be below randLow.
	int nextInt = m_randomInstance.nextInt() & Integer.MAX_VALUE;
	int mod = (randHigh - randLow) + 1;
	return (nextInt % mod) + randLow;
}

public int randPercent() {
	return rand(0, 99);
}

public void vibrate(int duration) {
	if (s_rmsVibrationEnabled) {
		// Vibration is skipped in flow state 41 even when enabled.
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
	// Saves the setting, and turning vibration on gives a 250 ms buzz as confirmation.
	s_rmsVibrationEnabled = enabled;

	if (enabled) {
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

	// Negative values are ignored, so getSoundVolume keeps returning the last accepted volume, or
	// -1 if none was ever set.
	if (volume >= 0) {
		soundVolume = volume;
		m_soundManager.setSoundVolume(soundVolume);
	}
}

public int getSoundVolume() {
	return soundVolume;
}

/**
 * Steps the sound setting forward or back through off, music and effects, or only off and music
 * when sounds can overlap. The new state is applied and saved.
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

	// Adding numberOfStates before the modulo keeps stepping back from 0 in range. With three
	// states, 0 - 1 gives 2 and 2 + 1 gives 0.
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
			// Choosing music in flow state 45 records track id 1 first, so setSoundStateMusic
			// starts that track.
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
	// Turns off both effects and music in the sound manager and in the flags, then saves.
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

	// With no track recorded, the accept clip plays as a sample: isSFX is set just long enough for
	// playSound to accept it, then cleared so that music can start later.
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
	// Only takes effect when sounds cannot overlap. It turns music off and plays the accept clip
	// as a sample.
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

/**
 * Switches sound on or off and saves. Turning it on restarts the recorded music track or, with
 * none recorded, plays the accept clip with isSFX restored afterwards.
 */
public void setSoundEnabled(boolean state) {
	s_rmsSoundEnabled = state;
	m_soundManager.setSoundEnabled(state);

	if (state) {
		if (m_musicID != -1) {
			startMusic(m_musicID);
		} else {
			boolean tmpSFX = isSFX;
			isSFX = true;
			playSound(4, true);
			isSFX = tmpSFX;
		}
	}

	// Marks music as playing whenever sound is switched on, even if only the accept clip was
	// played. startMusic then returns early until stopMusic clears the flag.
	isMusicPlaying = state;
	saveRMSAppSettings();
}

public final void loadAllSounds() {
}
public final void loadSound(int sound_index) {

	if (SOUND_DATA_SETS[sound_index] != -1) {
			}
}
	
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

	private static boolean s_rmsSoundEnabled;		// sound enabled
	private static byte s_rmsTotalUpgradesUnlocked; // Holds the number of new
													// upgrades unlocked since
													// last checked
	public byte[][] m_eventSubEvents; // Holds the list of locations and the
										// events contained within them
	private byte m_numEvents; // global # of events
	/**
	 * The event chosen in the menus. performChangeScene copies it into m_currentRaceEventIndex
	 * when the menu scene is created.
	 */
	public int selectedEvent = 0; // current event
	private byte[] m_carsSelectable; // Holds the list of cars the player has
										// available to pick from

	
	private int m_raceTime; // user's current race time
	/**
	 * One bit per event. Java keeps only the low five bits of a shift count, so this covers event
	 * indices 0 to 31.
	 */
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
	 * Set once, in the constructor. It decides whether effects and music may overlap and how many
	 * states switchSoundState cycles through.
	 */
	private final boolean isSimultaneousSounds;
	
	public final void unloadSound(int soundID)
	{
		if(SOUND_DATA_SETS[soundID] != -1) {
		}
	}
	
	public final void playSound(int soundID) {	
		playSound(soundID, false);
	}
	
	/**
	 * Plays a sound id once. Without overlap it plays only while isSFX is set, and with overlap
	 * only while sound is enabled. Ids outside the table, or with a negative entry, are skipped.
	 */
	public final void playSound(int soundID, boolean forcePlay) {
		if(SOUND_DATA_SETS.length > soundID && SOUND_DATA_SETS[soundID] >= 0)
			if( (!isSimultaneousSounds && isSFX) || (isSimultaneousSounds && s_rmsSoundEnabled)) {
				// Each playback first runs doGC, including its 15 ms sleep.
				doGC();
				m_soundManager.setCurrentLoop(1);
				// Without overlap, forcePlay selects playback type 0 and a normal play selects
				// type 1.
				if(!isSimultaneousSounds)
					m_soundManager.setPlaybackType(forcePlay ? 0 : 1);
				
				int mappedSoundID = mapSoundID(soundID); 
				
				m_soundManager.playSound(mappedSoundID);
				m_timeSinceLastSoundStart = 0;
			}
	}
	
	/**
	 * Starts a looping track by sound id and records it as m_musicID even when nothing can be
	 * played yet. The sound state and the enabled flag decide whether it actually sounds.
	 */
	public void startMusic(int eventID) {
		// A different track recorded earlier is stopped before the new ID is recorded.
		if(m_musicID != eventID && m_musicID != -1) {
			m_soundManager.stopSound(mapSoundID(m_musicID));
			isMusicPlaying = false;
		}
		m_musicID = eventID;
		// While music is playing, further calls with the same ID do nothing.
		if(isMusicPlaying)
			return;
							
		// When effects and music cannot overlap, music is refused while isSFX is set. The id
		// recorded above is still used later by setSoundStateMusic.
		if(! (isSimultaneousSounds || !isSFX) ) // this is the exclusion determination - effects always have priority
			return;
		
		// An id of -1 only resets the loop count. It plays nothing and leaves isMusicPlaying
		// false.
		if(eventID == -1) {
			m_soundManager.setCurrentLoop(1);
		} else if(SOUND_DATA_SETS.length <= eventID || (SOUND_DATA_SETS[eventID] >= 0 && s_rmsSoundEnabled)) {
			doGC();
			
			// A loop count of -1 is set before playing, and isMusicPlaying is set only after
			// playSound has been called.
			m_soundManager.setCurrentLoop(-1);
			m_soundManager.setPlaybackType(0);

			int mappedSoundID = mapSoundID(eventID);
	
			m_soundManager.playSound(mappedSoundID);			
			isMusicPlaying = true;			
		}
	}
	public int mapSoundID(int sndID) 
	{
		// sndID must index SOUND_DATA_SETS. Values outside the table throw
		// ArrayIndexOutOfBoundsException.
		return SOUND_DATA_SETS[sndID];
	}
	
	public final void stopMusic() {
		stopMusic(false);
	}
	
	public final void stopMusic(boolean force)
	{
		// Without force it only acts while music is flagged as playing. With force it also stops a
		// track whose flag was already cleared. The recorded id is reset to -1 afterwards.
		if(!force && !isMusicPlaying)
			return;	
		isMusicPlaying = false;
		
		DEBUG_SOUND("stopMusic()");		
		if(m_musicID != -1)
		{
			m_soundManager.stopSound(mapSoundID(m_musicID));
			m_musicID = -1;
			
			doGC();
		}
	}
	
	private void DEBUG_SOUND(String msg)
	{
	}

	/**
	 * Loads every IMAGE_IDS image whose mask shares a bit with mask. A failed load is retried
	 * after a 16 ms sleep and a collection, so this blocks until every matching image is in
	 * memory.
	 */
	private void loadImages(long mask) {
		ResourceManager resourceManager = getResourceManager();
		for (int i = 0; IMAGE_IDS[i << 1] != -1; i++) {
			if ((IMAGE_IDS[(i << 1) + 1] & mask) != 0) {
				int imageId = (int) IMAGE_IDS[i << 1];
				boolean loaded = AnimationManager.loadImage(resourceManager, imageId);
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

	/**
	 * Unloads from the given bank every image whose mask shares a bit with mask.
	 */
	public void unloadImages(long mask, int fromBank) {
		int count = 0;
		for (int i = 0; IMAGE_IDS[i << 1] != -1; i++) {
			if ((IMAGE_IDS[(i << 1) + 1] & mask) != 0) {
				count += AnimationManager.unloadImage((int) IMAGE_IDS[i << 1], fromBank) ? 1 : 0;
			}
		}
	}
	
	/**
	 * Loads each LAYOUT_IMAGE_IDS entry whose mask shares a bit with mask, collecting garbage
	 * before each one to make room.
	 */
	public void loadLayoutImages(int mask) {
		doGC();
		for (int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {			
			if ((LAYOUT_IMAGE_IDS[i + 1] & mask) != 0) {
				doGC();
				m_layoutManager2.loadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
	}

	/**
	 * Unloads the matching layout images, then collects garbage once at the end.
	 */
	public void unloadLayoutImages(int mask)
	{
		for (int i = 0; LAYOUT_IMAGE_IDS[i] != -1; i += 2) {			
			if ((LAYOUT_IMAGE_IDS[i + 1] & mask) != 0) {
				m_layoutManager2.unloadImage(LAYOUT_IMAGE_IDS[i]);
			}
		}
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

	/**
	 * Each value is cast to byte, so only the low eight bits are kept. For example, 300 becomes
	 * 44.
	 */
	public static final void fillArray(byte[] array, int value) {	
		for (int i = 0; i < array.length; i++) {
			array[i] = (byte) value;
		}
	}

	public static final void fillArray(short[] array, int value) {	
		for (int i = 0; i < array.length; i++) {
			array[i] = (short) value;
		}
	}

	public static int sumArray(int[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++) {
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
		// Returns a fresh copy, so changes to it do not reach the source array. A null source
		// gives null.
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
		// Defaults when there is no valid settings record: sound off, vibration on, and language
		// -1 so that the device language is searched for.
		s_rmsSoundEnabled = false;		// Disable sound by default								
		s_rmsVibrationEnabled = true; 	// Enable vibration by default
		m_rmsGSLangIndex = -1;			// Force a look for the matching device language
	}

	/**
	 * _FORCES_ reset of RMS Game Settings.
	 */
	public void resetRMSGameData() {
		// Returns career progress to a new game. Arrays are allocated on first use and then
		// reused. Each car's accessory levels restart at its base parameters, and the unlock
		// snapshot is rebuilt. Both getNumCars and getEventCount must already be loaded.
		final int NUM_CARS = getNumCars();
				
		s_rmsGameExists = false;
		s_rmsNewCareerPage = true;
		s_rmsWelcomeDisplayed = 0;
		s_rmsCareerActiveCar = 0; // Holds the value of the vehicle they
										// currently have chosen

		m_rmsEventsCompleted = 0;
		// Sized by the event count on first use and then reused. A later change in event count
		// would not resize it.
		if (s_rmsEventAwards == null) {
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
		// Upgrade levels start at the car's base values in the order speed, acceleration, brake,
		// nitro and tyres. This matches accessory indices 0 to 4 used elsewhere.
		for (int cari = 0; cari < NUM_CARS; cari++) {
			index = 0;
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
	
	/**
	 * Reads record 0: int cookie 0xad, sound flag, vibration flag and language byte. A wrong
	 * cookie resets and rewrites the record, and any failure falls back to defaults.
	 */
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
				// The stored sound flag is read to keep the stream in step, then overridden. Sound
				// therefore always starts off.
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

		// If reading failed before the stream was made, in is null. Closing it throws and the
		// defaults are applied again. A clean load closes normally.
		try {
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

	/**
	 * Reads record 1 in the exact order saveRMSGameData writes it. The data is accepted only when
	 * the cookie matches and the stored event count equals m_numEvents. Otherwise, or on any
	 * failure, progress is reset and the record rewritten.
	 */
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
			
			// Only the event count is checked. The accessory block is read as getNumCars() x 5
			// bytes, so it relies on the car count matching the saved data.
			if (cookie == APP_COOKIE && numEvents == m_numEvents) {
				s_rmsNewCareerPage = in.readBoolean();							
				s_rmsGameExists = in.readBoolean();									
				s_rmsWelcomeDisplayed = in.readByte();									
				s_rmsCareerActiveCar = in.readByte();
				final int NUM_CARS = getNumCars();
				for (int i = 0; i < NUM_CARS; i++) {
					for (int j = 0; j < 5; j++) {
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
				// A mismatch resets to a new game and writes it back at once, so the next start
				// finds a valid record.
				resetRMSGameData();
				saveRMSGameData();
			}
			
		} catch (Exception e) {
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
		// Writes record 0 in the layout loadRMSAppSettings expects. It returns false if writing or
		// closing threw.
		DEBUG_RMS("saveGameData");
		boolean error = false;
		
		final int APP_COOKIE = 0xad;
					
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteArrayOut);
		
		try {
			out.writeInt(APP_COOKIE);
			out.writeBoolean(s_rmsSoundEnabled);
			out.writeBoolean(s_rmsVibrationEnabled);
			out.writeByte(m_rmsGSLangIndex);
						
			byte[] byteData = byteArrayOut.toByteArray(); 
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
		// Writes record 1: cookie, event count, two flags, welcome bits, active car, accessory
		// levels per car, new upgrades, completion bits, awards per event and the career flag. Any
		// field change must be made here and in loadRMSGameData together.
		DEBUG_RMS("saveGameData");
		boolean error = false;
		
		final int APP_COOKIE = 0xad;
		
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteArrayOut);

		try {
			final int NUM_CARS = getNumCars();
			out.writeInt(APP_COOKIE); 				// So we know the data structure has changed, and if it is valid
			// The event count is written as a single byte, matching readByte in the loader and the
			// byte type of m_numEvents.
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

			// -1 means no language was chosen yet. start passes this value to
			// SDKUtils.chooseLanguage.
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
		saveRMSAppSettings();
	}

	public int getRMSOptionString(int option) {
		// Option 11 reports the sound manager's enabled state and option 12 the vibration flag, as
		// string 10 when on and string 9 when off. Other options give -1.
		return option == 11 ? m_soundManager.isSoundEnabled() ? 10 : 9 : (option == 12 ? s_rmsVibrationEnabled ? 10 : 9 : -1);
	}

	/**
	 * Returns the number of pixels required to display the given option.
	 * 
	 * @param option
	 */
	public int getRMSOptionMaxStringLength(int option, int fontID) {
		// Returns the wider of the two on/off strings for options 11 and 12, so the layout can
		// reserve a fixed width. Other options give 0.
		int length;
		switch (option) {
			case 11:
			case 12:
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
		// Reads a car's base values in accessory order 0 to 4, speed to tyres. Unknown accessories
		// give 5.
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
		return (byte)5;
	}
	/**
	 * Get a cars current level of the given accessory.
	 * 
	 * @param carID
	 * @param accessory
	 */
	public byte getCarAccessoryLevel(int carID, int accessory) {
		// The current level, starting from the base and raised by upgradeCareerAccessory. Both
		// indices must be in range.
		return s_rmsAccessoryLevel[carID][accessory];
	}
	
	/**
	 * Get a cars current ceiling of upgrade for the given accessory.
	 * 
	 * @param carID
	 * @param accessory
	 */
	public byte getCarAccessoryMaxLevel(int carID, int accessory) {
		// Unknown accessories give 5, the same fallback getCarAccessoryLevelBase uses.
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
		return (byte)5;
	}
	
	/**
	 * Upgrades the carID and accessoryGroup given the carID and accessoryGroup
	 * also saving it to be persistent
	 * @param carID
	 * @param accessoryGroup
	 */
	public void upgradeCareerAccessory(int carID, int accessoryGroup) {
		// Raises the level by one only while it stays within the car's maximum. The record is
		// saved even when the level was already at the maximum.
		byte level = (byte)(getCarAccessoryLevel(carID, accessoryGroup) + 1);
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
		// Tier t uses bit t, so tier 2 is bit value 4. Setting a bit is permanent and is saved at
		// once.
		return ((s_rmsWelcomeDisplayed & (1 << tierID)) != 0);
	}

	public void rmsSetTierWelcomeDisplayed(int tierID) {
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
		// Unlike the other setters this does not save. The value only reaches the record on the
		// next saveRMSGameData.
		s_rmsCareerActiveCar = carID;
	}

	

	// Total number of stars awarded over all events
	public int getNumStarsTill() {
		// Sums the awards over all events, through the same accessor the location totals use.
		int numStars = 0;
		for (int i = 0; i < getEventCount(); i++) {
			numStars += rmsGetEventAwards(i);
		}
		return numStars;
	}

	public int getNumStarsPerLocation(int locationID) {
		// Adds a location's own awards to those of every sub-event listed for it in
		// m_eventSubEvents. Only the first seven events have such a list.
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
		// Keeps the best result. A lower award never replaces a higher one, though the record is
		// saved either way.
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
	

    // Resource manager
    private ResourceManager m_resourceManager;

    // Car data
    private byte[] m_carsAll;                  // Identifiers for all cars
    private short[] m_carMakes;                 // Stringtable IDs for car make names
    private short[] m_carDescriptions;          // Stringtable IDs for car descriptions
    private int[] m_carFlags;                  // Bit mask of car flags
    private int[][] m_carBoundingRects;         // Bounding rectangles for cars (minX, minY, maxX, maxY)
    private int[] m_carLengths;                // Car model lengths
    private int[] m_carWidths;                 // Car model widths
    //  Car parameters
    private int[] m_carParamSpeed;             // Max speed
    private int[] m_carParamSpeedMax;          // Max possible max speed
    private int[] m_carParamAcceleration;      // Acceleration
    private int[] m_carParamAccelMax;          // Max acceleration
    private int[] m_carParamBrake;             // Brake
    private int[] m_carParamBrakeMax;          // Max brake
    private int[] m_carParamNitros;            // Nitros
    private int[] m_carParamNitrosMax;         // Max Nitros
    private int[] m_carParamTyres;             // Grip
    private int[] m_carParamTyresMax;          // Max possible grip
    private int[] m_carParamSteeringInc;       // Steering increment
    private int[] m_carParamSteeringRecentreInc;// Steering recentre increment
    private int[] m_carParamSteeringMax;       // Max steering
    private byte[] m_carNumGears;              // Number of gears for each car
    private int[][] m_carGearAccels;            // Arrays of all the acceleration constants for each car and for each gear
    private int[][] m_carGearMinSpeeds;         // Arrays of all the gear min speeds for each car and for each gear
    private int[][] m_carGearMaxSpeeds;         // Arrays of all the gear max speeds for each car and for each gear
    private int[] m_playerCarLoadMasks;         // Load mask bitfields for player cars
    private int[] m_oppCarLoadMasks;            // Load mask bitfields for opponent cars
    private short[] m_cpuCarAnimIDs;            // Animations used for CPU-controlled cars
    private short[] m_cpuCarOncomingAnimIDs;    // Animations used for oncoming CPU-controlled cars
    private short[] m_carSelectAnimIDs;         // Car select screen animation IDs
    private short[] m_carSelectImageIDs;        // Car select screen image IDs
    private short[][] m_carAngleAnimIDs;        // Car angle animation IDs
    private short[][] m_carBrakelightAngleAnimIDs;   //Same as above, but for the brakelights 
    private short[] m_carSpinoutLeftAnimIDs;    // The spinout anim to be used when the car is going over to the left
    private short[] m_carSpinoutRightAnimIDs;   // The spinout anim to be used when the car is going over to the right
    private int m_civAppearanceCounter;        // Counter to get allowed appearance of civilian cars in an array (in round robin scheme)
    private int m_oppAppearanceCounter;        // Counter to get allowed appearance of opponent car in an array (in round robin scheme)

    // Track data
    private byte[] m_trackEnvironments;        // Which environment each track takes place in.
    private short[] m_trackDataResIDs;          // Resource ID for track data file.
    private byte[] m_trackFlags;               // Track flags.
    private int[] m_trackDistances;            // Total distance around each track.

    // Spline data
    private int[][] m_splineBoundingBoxes;


    /**
     * Reads the track table from resource 145. The file is opened once to read the count, then
     * reopened and read from the start. Each track is an environment byte, a data resource short,
     * a flags byte and a distance int. The fields are replaced only after every track has been
     * read.
     */
    public void loadTrackData()
    {
        try {
            // The first byte of the track info file holds the number of tracks,
            // which is used to size the arrays.
            InputStream is = m_resourceManager.loadBinaryFile( 145 );
            DataInputStream dis = new DataInputStream( is );
            
            // The count is a signed byte, so at most 127 tracks can be described.
            m_numTracks = dis.readByte();
            dis.close();
            is = null;
            dis = null;
            System.gc();
            
            final int NUM_TRACKS = m_numTracks;
            
            // Initialize the arrays that they all will live in.
            byte[] trackEnvironments = new byte[ NUM_TRACKS ];
            short[] trackDataResIDs = new short[ NUM_TRACKS ];
            byte[] trackFlags = new byte[ NUM_TRACKS ];
            int[] trackDistances = new int[ NUM_TRACKS ];
            
            // Reopen the file and read the per-track info.
            is = m_resourceManager.loadBinaryFile( 145 );
            // The first stream is already closed, so the file is opened again and the count byte
            // skipped.
            dis = new DataInputStream( is );
            
            // Skip the track count
            dis.readByte();
            
            for ( int tracki=0; tracki<NUM_TRACKS; tracki++ )
            {
                trackEnvironments[ tracki ] = dis.readByte();
                trackDataResIDs[ tracki ] = lookupTrackData( dis );
                trackFlags[ tracki ] = dis.readByte();
                
                trackDistances[ tracki ] = dis.readInt();
            }
            
            
            // Update the main arrays in the class.
            m_trackEnvironments = trackEnvironments;
            // A read failure is swallowed before this point. The fields then keep their old
            // values, which are null on the first load.
            m_trackDataResIDs = trackDataResIDs;
            m_trackFlags = trackFlags;
            m_trackDistances = trackDistances;
            
        }
        catch( IOException ioe ) { }
    }

    private short lookupTrackData( DataInputStream dis ) throws IOException
    {
        return dis.readShort();
    }
    
    public void loadTrack(int whichTrack)
    {
        // Only selects the index. The getters without a track argument read their data through
        // this index.
        m_currentTrack = whichTrack;
    }
    
    public int getCurrentTrack()
    {
        return m_currentTrack;
    }
    
    public byte getTrackEnvironment()
    {
        return m_trackEnvironments[ m_currentTrack ];
    }
    
    public short getTrackDataResID()
    {
        return m_trackDataResIDs[ m_currentTrack ];
    }
    
    public byte getTrackFlags( int trackIndex )
    {
        return m_trackFlags[ trackIndex ];
    }
    
    public int getTrackDistance( int trackIndex )
    {
        return m_trackDistances[ trackIndex ];
    }

    /**
     * Converts the input loading bar percentage to a progress bar with strings
     *
     * Example:
     * if the loadprogress input is: 50
     * then the output is:
     * loadbar = "||||||||{{{{{{{{{";
     *
     * @param loadProgress Percentage of loading that is complete
     * @param loadbar Progress bar to fill
     * @return progress bar with strings based on the loadprogress
     */
    public SDKString getLoadingProgressString( int loadProgress, SDKString loadbar )
    {
        // Fills 17 glyphs in proportion to loadProgress, appended to whatever loadbar already
        // holds. For example, 100 gives 17 filled glyphs, and values above 100 fill all of them
        // with no empty ones.
        int trueGlyphsAfterLoading = 17 * loadProgress / 100;

        for( int i = 0; i < trueGlyphsAfterLoading; ++i )
        {
            loadbar.append( GLYPH_LOAD_TRUE );
        }

        for( int i = trueGlyphsAfterLoading; i < 17; ++i  )
        {
            loadbar.append( GLYPH_LOAD_FALSE );
        }
        return loadbar;
    }

    /**
     * Reads resource 141. It starts with a spline count, then each spline has four bounding box
     * ints, a node count and four values per node. The fields are replaced only after a complete
     * read.
     */
    public void loadSplineData()
    {
        try
        {
            // Spline nodes are held one array per spline; the first two indices being the spline index and spline node index,
            // and the third index being one of the four attributes saved: three int values and a byte attribute.

            // The spline bounding boxes are an array of four values for each spline.
            
            int[][] splineBoundingBoxes;
            int[][][] splineNodes;

            InputStream is = m_resourceManager.loadBinaryFile( 141 );
            DataInputStream dis = new DataInputStream( is );

            // Read the number of splines
            byte numSplines = dis.readByte();

            // and from that we can size and allocate our main bounding box array.
            splineBoundingBoxes = new int[ numSplines ][ 4 ];
            

            // At the same time, size and allocate an array for all the spline nodes for all the splines.
            splineNodes = new int[numSplines][][];



            // For each spline
            for ( byte i=0; i<numSplines; i++ )
            {
                // Read in its bounding box coordinates
                splineBoundingBoxes[ i ][ 0 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 1 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 2 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 3 ] = dis.readInt();

                // Read in its number of nodes
                byte numNodes = dis.readByte();


                // Use that to allocate the 2 first dimensions of its array
                splineNodes[ i ] = new int[ numNodes ][ 4 ];

                // Read in all the nodes, for the spline being processed, that is.
                for ( byte j=0; j<numNodes; j++ )
                {
                    splineNodes[ i ][ j ][ 0 ] = dis.readInt();
                    splineNodes[ i ][ j ][ 1 ] = dis.readInt();
                    splineNodes[ i ][ j ][ 2 ] = dis.readInt();
                    // The fourth value is a signed byte widened to int, so file values 128 to 255
                    // become negative.
                    splineNodes[ i ][ j ][ 3 ] = dis.readByte();
                }
            }

            m_splineBoundingBoxes = splineBoundingBoxes;
            m_splineNodes = splineNodes;

            
        }
        catch ( IOException ioe )
        {
        }
    }
    
    public int[] getSplineBoundingBox( int spline )
    {
        return m_splineBoundingBoxes[ spline ];
    }

    public int[][] getSplineNodes( int spline )
    {
        return m_splineNodes[ spline ];
    }

    /**
     * Reads the car table from resource 11 and publishes every array together at the end, so a
     * read failure leaves the old arrays in place. getNumCars and every per-car getter depend on
     * this having succeeded.
     */
    public void loadCarData()
    {
        try
        {
            // The car count is read as an unsigned byte, giving 0 to 255 cars.
            InputStream is = m_resourceManager.loadBinaryFile( 11 );
            DataInputStream dis = new DataInputStream( is );
            // Read the number of cars, which is the first byte in the file.
            int numCars = dis.readUnsignedByte();

            System.gc();
            // Now that we know the number of cars, let's allocate the arrays.
            byte[] carsAll = new byte[ numCars ];
            short[] carMakes = new short[ numCars ];
            short[] carDescriptions = new short[ numCars ];
            int[] playerCarLoadMasks = new int[ numCars ];
            int[] oppCarLoadMasks = new int[ numCars ];
            short[] cpuCarAnimIDs = new short[ numCars ];
            short[] cpuCarOncomingAnimIDs = new short[ numCars ];
            short[] carSelectAnimIDs = new short[ numCars ];
            short[] carSelectImageIDs = new short[ numCars ];
            short[][] carAngleAnimIDs = new short[ numCars ][];
            short[][] carBrakelightAngleAnimIDs = new short[ numCars ][];
            short[] carSpinoutLeftAnimIDs = new short[ numCars ];
            short[] carSpinoutRightAnimIDs = new short[ numCars ];
            int[] carFlags = new int[ numCars ];
            int[][] carBoundingRects = new int[ numCars ][];
            int[] carLengths = new int[ numCars ];
            int[] carWidths = new int[ numCars ];
            
            // Car parameters
            
            int[] carParamSpeed = new int[ numCars ];
            int[] carParamSpeedMax = new int[ numCars ];
            int[] carParamAcceleration = new int[ numCars ];
            int[] carParamAccelMax = new int[ numCars ];
            int[] carParamBrake = new int[ numCars ];
            int[] carParamBrakeMax = new int[ numCars ];
            int[] carParamNitros = new int[ numCars ];
            int[] carParamNitrosMax = new int[ numCars ];
            int[] carParamTyres = new int[ numCars ];
            int[] carParamTyresMax = new int[ numCars ];
            int[] carParamSteeringInc = new int[ numCars ];
            int[] carParamSteeringRecentreInc = new int[ numCars ];
            int[] carParamSteeringMax = new int[ numCars ];
            byte[] carNumGears = new byte[ numCars ];
            int[][] carGearAccels = new int[ numCars ][];
            int[][] carGearMinSpeeds = new int[ numCars ][];
            int[][] carGearMaxSpeeds = new int[ numCars ][];
    
            // For each of the cars, let's read the rest of that info.
            for ( int cari=0; cari<numCars; cari++ )
            {
                // Set up the carsAll array.
                carsAll[ cari ] = (byte)cari;
                
                // Per-car record order: make and description string ids, player and opponent load
                // masks, four animation or image ids, 11 angle and 11 brake-light animation ids,
                // two spinout ids, flags, four bounding values, 13 parameter ints, then the gears.
                carMakes[ cari ] = lookupCarData( dis );
                carDescriptions[ cari ] = lookupCarData( dis );
                playerCarLoadMasks[ cari ] = dis.readInt();
                oppCarLoadMasks[ cari ] = dis.readInt();
                cpuCarAnimIDs[ cari ] = lookupCarData( dis );
                cpuCarOncomingAnimIDs[ cari ] = lookupCarData( dis );
                carSelectAnimIDs[ cari ] = lookupCarData( dis );
                carSelectImageIDs[ cari ] = lookupCarData( dis );
                
                // 11 angle animation IDs are saved per car
                short[] angleAnimIDs = new short[ 11 ];
                for ( int anglei=0; anglei<11; anglei++ )
                {
                    angleAnimIDs[ anglei ] = lookupCarData( dis );
                }
                
                carAngleAnimIDs[ cari ] = angleAnimIDs;

                // Likewise 11 brakelight angle animation IDs
                angleAnimIDs = new short[ 11 ];
                for ( int anglei=0; anglei<11; anglei++ )
                {
                    angleAnimIDs[ anglei ] = lookupCarData( dis );
                }
                carBrakelightAngleAnimIDs[ cari ] = angleAnimIDs;

                // Load the two left and right spinout animation IDs
                carSpinoutLeftAnimIDs[ cari ] = lookupCarData( dis );
                carSpinoutRightAnimIDs[ cari ] = lookupCarData( dis );
                
                // here's the carflags
                carFlags[ cari ] = dis.readInt();

                // X coordinates are scaled (except for cars 3, 7 and 8), minY is halved
                // and maxY is scaled by 1.5
                int[] boundingRect = new int[ 4 ];
                // Each bounding value is adjusted as it is read. X values go through MathExt.mulF
                // with a per-car factor, 65536 for cars 3, 7 and 8 and 85196 for the rest. minY is
                // halved and maxY grows by half.
                for ( int i=0; i<4; i++ )
                {
                    if ( i == 0 || i == 2 )
                    {
                        if ( cari == 3 || cari == 8 || cari == 7 )
                        {
                            boundingRect[ i ]  = MathExt.mulF( dis.readInt(), 65536 );
                        }
                        else
                        {
                            boundingRect[ i ] = MathExt.mulF( dis.readInt(), 85196 );
                        }
                    }
                    else if ( i == 1 )
                    {
                        // An arithmetic shift halves the value. For example, -40 becomes -20.
                        boundingRect[ i ] = dis.readInt() >> 1;
                    }
                    else
                    {
                        int val = dis.readInt();
                        // val + (val >> 1) gives one and a half times the value. For example, 100
                        // becomes 150.
                        boundingRect[ i ] = ( val >> 1 ) + val;
                    }
                }

                carBoundingRects[ cari ] = boundingRect;

                // Length and width come from the adjusted rectangle. minY 20 and maxY 150 give a
                // length of 130.
                carLengths[ cari ] = boundingRect[ 3 ] - boundingRect[ 1 ];
                carWidths[ cari ] = boundingRect[ 2 ] - boundingRect[ 0 ];

                carParamSpeed[ cari ] = dis.readInt();
                carParamSpeedMax[ cari ] = dis.readInt();
                carParamAcceleration[ cari ] = dis.readInt();
                carParamAccelMax[ cari ] = dis.readInt();
                carParamBrake[ cari ] = dis.readInt();
                carParamBrakeMax[ cari ] = dis.readInt();
                carParamNitros[ cari ] = dis.readInt();
                carParamNitrosMax[ cari ] = dis.readInt();
                carParamTyres[ cari ] = dis.readInt();
                carParamTyresMax[ cari ] = dis.readInt();
                carParamSteeringInc[ cari ] = dis.readInt();
                carParamSteeringRecentreInc[ cari ] = dis.readInt();
                carParamSteeringMax[ cari ] = dis.readInt();
                
                // The recentre step is doubled after reading. The getters return the doubled
                // value.
                carParamSteeringRecentreInc[ cari ] = carParamSteeringRecentreInc[ cari ] * 2;

                // Load the number of gears needed to construct an array
                int numGears = dis.readByte();

                // Flag how many gear there are for this car
                carNumGears[ cari ] = (byte)numGears;

                // Allocate space for the car gear accel and speed info
                carGearAccels[ cari ] = new int[ numGears ];
                carGearMinSpeeds[ cari ] = new int[ numGears ];
                carGearMaxSpeeds[ cari ] = new int[ numGears ];
                
                // Each gear reads an acceleration and a max speed. Gear 0's minimum speed is 0.
                // Every later gear's minimum is derived from the previous gear's maximum through
                // MathExt.mulF with 54613.
                for ( int geari=0; geari<numGears; geari++ )
                {
                    carGearAccels[ cari ][ geari ] = dis.readInt();

                    // The max speed is shifted left 12 bits as it is read. For example, 50 becomes
                    // 204800.
                    carGearMaxSpeeds[ cari ][ geari ] = dis.readInt() << 12;
                    
                    // The minimum speed for gear zero is zero; otherwise it is a fraction of the previous gear's max speed
                    if ( geari  == 0 )
                        carGearMinSpeeds[ cari ][ geari ] = 0;
                    else
                        carGearMinSpeeds[ cari ][ geari ] = MathExt.mulF( carGearMaxSpeeds[ cari ][ geari - 1 ], 54613 );
                }
            }

            m_carsAll = carsAll;
            m_carMakes = carMakes;
            m_carDescriptions = carDescriptions;
            m_playerCarLoadMasks = playerCarLoadMasks;
            m_oppCarLoadMasks = oppCarLoadMasks;
            m_cpuCarAnimIDs = cpuCarAnimIDs;
            m_cpuCarOncomingAnimIDs = cpuCarOncomingAnimIDs;
            m_carSelectAnimIDs = carSelectAnimIDs;
            m_carSelectImageIDs = carSelectImageIDs;

            m_carAngleAnimIDs = carAngleAnimIDs;
            m_carBrakelightAngleAnimIDs = carBrakelightAngleAnimIDs;

            m_carSpinoutLeftAnimIDs = carSpinoutLeftAnimIDs;
            m_carSpinoutRightAnimIDs = carSpinoutRightAnimIDs;
            
            m_carFlags = carFlags;
            m_carBoundingRects = carBoundingRects;
            m_carLengths = carLengths;
            m_carWidths = carWidths;

            m_carParamSpeed = carParamSpeed;
            m_carParamSpeedMax = carParamSpeedMax;

            m_carParamAcceleration = carParamAcceleration;

            m_carParamAccelMax = carParamAccelMax;
            m_carParamBrake = carParamBrake;
            m_carParamBrakeMax = carParamBrakeMax;
            m_carParamNitros = carParamNitros;
            m_carParamNitrosMax = carParamNitrosMax;
            m_carParamTyres = carParamTyres;
            m_carParamTyresMax = carParamTyresMax;
            m_carParamSteeringInc = carParamSteeringInc;
            m_carParamSteeringRecentreInc = carParamSteeringRecentreInc;
            m_carParamSteeringMax = carParamSteeringMax;

            m_carNumGears = carNumGears;
            m_carGearAccels = carGearAccels;
            m_carGearMinSpeeds = carGearMinSpeeds;

            m_carGearMaxSpeeds = carGearMaxSpeeds;

        }
        catch ( Exception e )
        {
        }
    }

    private short lookupCarData( DataInputStream dis ) throws IOException
    {
        return dis.readShort();
    }

    public int getNumCars()
    {
        // Counts cars by the description array, so it needs a successful loadCarData.
        return m_carDescriptions.length;
    }

    public static int getUpgradeAnim( int upgradeType )
    {
        // Maps upgrade types 0 to 4 to animation ids, with -1 for any other type.
        switch ( upgradeType )
        {
            case 0:       return 563;
            case 1:       return 0;
            case 2:       return 85;
            case 3:       return 486;
            case 4:       return 449;
            default:      return -1;
        }
    }

    public static int getUpgradeStringID( int upgradeType )
    {
        // Maps upgrade types 0 to 4 to string ids 272 to 276, with -1 for any other type.
        // getLayoutString uses it for unlock captions.
        switch ( upgradeType )
        {
            case 0:       return 272;
            case 1:       return 273;
            case 2:       return 274;
            case 3:       return 275;
            case 4:       return 276;
            default:      return -1;
        }
    }


    public short getCarDescriptionStringID( int car )
    {
        // A negative car index is clamped to car 0 instead of failing.
        if ( car < 0 )
            car = 0;

        return m_carDescriptions[ car ];
    }

    public short getCarMakeStringID( short car )
    {
        return m_carMakes[ car ];
    }

    public boolean getCarFlags( int car, int mask )
    {
        // True when any bit of mask is set in the car's flags. Bit 8 selects civilian cars and bit
        // 2 opponent cars.
        return ( m_carFlags[ car ] & mask ) != 0;
    }

    public int getAllowedCivilianAppearance()
    {
        // Round robin: the counter is reduced before use and then advanced. With three opponents
        // the calls return entries 0, 1, 2, 0 and so on.
        m_civAppearanceCounter %= s_allowedCivAppearances.length;
        return s_allowedCivAppearances[ m_civAppearanceCounter++ ];
    }

    public int getAllowedOpponentAppearance()
    {
        m_oppAppearanceCounter %= s_allowedOppAppearances.length;
        return s_allowedOppAppearances[ m_oppAppearanceCounter++ ];
    }

    public int[] getAllowedCivilianAppearances() 
    {
        return s_allowedCivAppearances;
    }
    
    /**
     * Collects every car with flag 8 in a list, shuffles it, and keeps the first
     * s_allowedCivAppearances.length entries. ASSERT has an empty body, so with too few civilian
     * cars the copy below throws ArrayIndexOutOfBoundsException.
     */
    public void setAllowedCivilianAppearances()
    {
       
        int totalCivCars = 1;
        int numCarsTotal = getNumCars();
        
        int civCarsUsed = totalCivCars;
        
        //how many civilian cars are there in total to choose from?
        int numAvailableCivCars = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            if ( getCarFlags( i, 8 ) )
            {
                ++numAvailableCivCars;
            }
        }
        
        //make sure all requested car numbers are <= total car number
        ASSERT( numAvailableCivCars >= civCarsUsed, "The requested number of civilian car types exceeds the total number." );

        
        int[] allAvailableCivAppearances           = new int[numAvailableCivCars];
               
        
        //enter all possible car identifiers into this array
        int counter = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            if ( getCarFlags( i, 8 ) )
            {
                allAvailableCivAppearances[counter] = i;
                ++counter;
            }
        }


        // shuffleIntArray needs at least one candidate, because rand(0, -1) would divide by zero.
        shuffleIntArray( allAvailableCivAppearances );
        


        for ( int i=0; i<s_allowedCivAppearances.length; ++i )
        {
            s_allowedCivAppearances[i] = allAvailableCivAppearances[i];
        }
    }
    
    

    public int[] getAllowedOpponentAppearances()
    {
        return s_allowedOppAppearances;
    }



    /**
     * Works like the civilian version but collects opponent cars (flag 2), skipping the player's
     * car, and keeps three. setPlayerCarIndex must run first, or the player's own car can be
     * picked as an opponent.
     */
    public void setAllowedOpponentAppearances()
    {
        int playerCarIndex = getPlayerCarIndex();
        
        int numOppCarsUsed = 3;
        
        int numCarsTotal = getNumCars();
        
        //how many opponent car options?
        int numOppOptions = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            //consider only opponent car flags
            if ( getCarFlags( i, 2 ) )
            {
                //make sure that a chosen opponent will not be the player's car
                if ( i != playerCarIndex )
                {
                    ++numOppOptions;
                }
            }
        }

        //make sure a sufficient number of car classes were loaded
        ASSERT( numOppOptions >= numOppCarsUsed, "The requested number of opponent car types exceeds the total number of allowed types." );
        
        
        int[] allAvailableOppAppearances           = new int[numOppOptions];
        
        
        //enter all possible car identifiers into this array
        int counter = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            if ( getCarFlags( i, 2 ) )
            {
                if ( i != playerCarIndex )
                {
                    allAvailableOppAppearances[counter] = i;
                    ++counter;
                }
            }
        }

        shuffleIntArray( allAvailableOppAppearances );
           

        
        for ( int i=0; i<s_allowedOppAppearances.length; ++i )
        {
            s_allowedOppAppearances[i] = allAvailableOppAppearances[i];
        }
    }

        
    private void shuffleIntArray( int[] array )
    {
        // Makes 128 random swaps, and draws that pick the same index twice are skipped. A
        // one-element array is left as it is.
        for ( int i=0; i<128; ++i )
        {
            int swap1 = rand(0,array.length-1);
            int swap2 = rand(0,array.length-1);

            //see if we got something worth swapping
            if ( swap1 != swap2 )
            {
                //perform the swap
                int save = array[swap1];
                array[swap1] = array[swap2];
                array[swap2] = save;
            }
        }
    }

    public short getCpuCarAnimID( int car )
    {
        return m_cpuCarAnimIDs[ car ];
    }

    public short getCpuCarOncomingAnimID( int car )
    {
        return m_cpuCarOncomingAnimIDs[ car ];
    }
    
    public short getObjectAnimID( int type, boolean destroyed )
    {
        // Object types 30 and 31 have animations, and type 30 has a separate destroyed animation.
        // Any other type gives -1.
        int object;
        switch( type )
        {
            case 30:
                object = destroyed ? 533 : 532;
                break;
            case 31:
                object = 534;
                break;
            default:
                object = -1;
        }
        
        return (short)object;
    }

    public short getCarSelectAnimID( int car )
    {
        return m_carSelectAnimIDs[ car ];
    }



    public short getCarSelectImageID( int car )
    {
        return m_carSelectImageIDs[ car ];
    }

    /*
     get the list of all angle animation IDs for a car
    */
    public short[] getCarAngleAnimIDs( int car )
    {
        return m_carAngleAnimIDs[ car ];
    }
    
    public long getPlayerCarLoadMask( int car )
    {
        // Car masks are moved up by 20 bits into the car range of the IMAGE_IDS masks. The long
        // cast keeps bits past 31 instead of losing them.
        return ((long)m_playerCarLoadMasks[ car ]) << 20;
    }

    public long getOppCarLoadMask( int car )
    {
        return ((long)m_oppCarLoadMasks[ car ]) << 20;
    }
    
    public short[] getCarBrakelightAngleAnimIDs( int car )
    {
        return m_carBrakelightAngleAnimIDs[ car ];
    }
    
    public short getCarSpinoutLeftAnimID( int car )
    {
        return m_carSpinoutLeftAnimIDs[ car ];
    }

    public short getCarSpinoutRightAnimID( int car )
    {
        return m_carSpinoutRightAnimIDs[ car ];
    }

    public int[] getCarBoundingRect( int car )
    {
        return m_carBoundingRects[ car ];
    }

    public int getCarWidth( int car )
    {
        return m_carWidths[ car ];
    }

    public int getCarLength( int car )
    {
        return m_carLengths[ car ];
    }
    
    public int getCarParamAccelBase( int carIndex )
    {
        return m_carParamAcceleration[ carIndex ];
    }
    
    public int getCarParamBreakBase( int carIndex )
    {
        return m_carParamBrake[ carIndex ];
    }
    
    public int getCarParamTyresBase( int carIndex )
    {
        return m_carParamTyres[ carIndex ];
    }
    
    public int getCarParamNitrosBase( int carIndex )
    {
        return m_carParamNitros[ carIndex ];
    }
    
    /**
     * Reads the career upgrade level (slot 1, acceleration) rather than the base value returned by
     * getCarParamAccelBase.
     */
    public int getCarParamAccel( int carIndex )
    {
        return s_rmsAccessoryLevel[ carIndex ][ 1 ];
    }
    
    public int getCarParamBreak( int carIndex )
    {
        return s_rmsAccessoryLevel[ carIndex ][ 2 ];
    }
    
    public int getCarParamTyres( int carIndex )
    {
        return s_rmsAccessoryLevel[ carIndex ][ 4 ];
    }
	
	/**
	 * Checkpoint times per event, indexed [event][checkpoint], as read by loadEventData.
	 * getCheckpointTime returns the current event's row.
	 */
	private int[] d_eventCheckPointTime[];
	public int getCarParamTyres(){
		return s_rmsAccessoryLevel[m_playerCarIndex][4];
	}
	public int getCarParamNitros(int carID){
		return s_rmsAccessoryLevel[carID][3];
	}
	public int getCarParamSteeringInc(){
		return getCarParamSteeringInc(m_playerCarIndex);
	}
	public int getCarParamBreak(){
		return getCarParamBreak(m_playerCarIndex);
	}
	public int getCarParamSteeringInc(int carID){
		return m_carParamSteeringInc[carID];
	}
	public int getCarParamSteeringRecentreInc(){
		return getCarParamSteeringRecentreInc(m_playerCarIndex);
	}
	public int getCarParamSteeringRecentreInc(int carID){
		return m_carParamSteeringRecentreInc[carID];
	}
	public int getCarParamSteeringMax(){
		return getCarParamSteeringMax(m_playerCarIndex);
	}
	public int getCarParamSteeringMax(int carID){
		return m_carParamSteeringMax[carID];
	}
	public byte getCarNumGears(){
		return getCarNumGears(m_playerCarIndex);
	}
	public byte getCarNumGears(int carIndex){
		return m_carNumGears[carIndex];
	}
	public int getCarBreak(int carID){
		 return s_rmsAccessoryLevel[carID][2];
	}
	public int getCarGearAccel(byte gear){
		return getCarGearAccel(m_playerCarIndex,gear);
	}
	public int getCarGearAccel( int carIndex,byte gear){
		return m_carGearAccels[carIndex][gear];
	}
	public int[] getCarGearAccelData(){
		return getCarGearAccelData(m_playerCarIndex);
	}
	public int[] getCarGearAccelData(int carIndex){
		return m_carGearAccels[carIndex];
	}
	public int[] getCarGearMinSpeedData(){
		return getCarGearMinSpeedData(m_playerCarIndex);
	}
	public int[] getCarGearMinSpeedData(int carIndex){
		return m_carGearMinSpeeds[carIndex];
	}
	public int[] getCarGearMaxSpeedData(){
		return getCarGearMaxSpeedData(m_playerCarIndex);
	}
	public int[] getCarGearMaxSpeedData(int carIndex){
		return m_carGearMaxSpeeds[carIndex];
	}
	
	public int getCarGearMinSpeed(byte gear){
		return getCarGearMinSpeed(m_playerCarIndex,gear);
	}
	public int getCarGearMinSpeed( int carIndex, byte gear){
		return m_carGearMinSpeeds[carIndex][gear];
	}
	public int getCarGearMaxSpeed(byte gear){
		return getCarGearMaxSpeed(m_playerCarIndex,gear);
	}
	public int getCarGearMaxSpeed( int carIndex, byte gear){
		return m_carGearMaxSpeeds[carIndex][gear];
	}
	public int getCarFrictionControlLevel(int carIndex)
	{
		// Base parameters are stored one-based, so level n reads table index n - 1. A parameter of
		// 0 would index -1 and throw.
		return FRICTION_CONTROL_LEVEL[m_carParamTyres[carIndex]-1];
	}
	public int getCarFrictionControlLevel()
	{
		return FRICTION_CONTROL_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarNitroLevel(int carIndex)
	{
		return NITRO_LEVEL[m_carParamNitros[carIndex]-1];
	}
	public int getCarNitroLevel()
	{
		return NITRO_LEVEL[m_carParamNitros[m_playerCarIndex]-1];
	}
	public int getCarBreakLevel(int carIndex)
	{
		return BREAK_LEVEL[m_carParamBrake[carIndex]-1];
	}
	public int getCarBreakLevel()
	{
		return BREAK_LEVEL[m_carParamBrake[m_playerCarIndex]-1];
	}
	public int getCarFrictionLevel()
	{
		return FRICTION_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarRecenterLevel()
	{
		return RECENTER_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarSteeringLevel()
	{
		return STEERING_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarAccelarationLevel()
	{
		return ACCELARATION_LEVEL[m_carParamAcceleration[m_playerCarIndex]-1];
	}
	public int getCarSpeedLevel()
	{
		return SPEED_LEVEL[m_carParamSpeed[m_playerCarIndex]-1];
	}
	/**
	 * Reads resource 108 twice, once for the count and once for the records. Each object is a
	 * car-type short, a flags byte, a cost short and a weight int. Any exception is swallowed and
	 * leaves the arrays partly filled.
	 */
	private void loadObjectData() {		
		try {
			// object data resource; read once for the count, then again for the contents
			InputStream in = m_resourceManager.loadBinaryFile(108);
			
	        DataInputStream dis = new DataInputStream(in);

	        // The count is a signed byte, so at most 127 objects are read.
	        int numObjects = (int) dis.readByte();
	        
	        //To free up the input stream allocation
	        dis.close();
	        System.gc();
	        
    		m_objectCarTypes = new short[numObjects];
    		m_objectFlags = new short[numObjects];
    		m_objectCosts = new short[numObjects];
    		m_objectWeights = new int[numObjects];
	        
	        in = m_resourceManager.loadBinaryFile(108);	        
	        dis = new DataInputStream(in);

	        numObjects = (int) dis.readByte();
	        
	        for (int obj = 0; obj < numObjects; obj++) {
	    		m_objectCarTypes[obj] = lookupObjectData(dis);

	    		m_objectFlags[obj] = dis.readByte();

	    		m_objectCosts[obj] = dis.readShort();

	    		m_objectWeights[obj] = dis.readInt();
	        }
			
		} catch (Exception ex) {	
		}	
		
	}
	
	private short lookupObjectData(DataInputStream dis) throws IOException {
		return dis.readShort();
	}
	
	public int getObjectFlags(int objectID) 
	{
		return m_objectFlags[objectID];
	}
	
	public int getObjectCost(int objectID) 
	{
		return m_objectCosts[objectID];
	}
	
	public int getObjectWeight(int objectID) 
	{
		return m_objectWeights[objectID];
	}
	
	public int getPlayerCarIndex()
	{
		return m_playerCarIndex;
	}
	
	public void setPlayerCarIndex(int car)
	{
		m_playerCarIndex = car;
	}	
	/**
	 * Reads the event table from resource 75. The file is read once for the event count, the
	 * arrays are sized, then it is reopened and each event record read in full. The record is a
	 * long fixed header followed by variable lists of opponents, selectable cars, load cars,
	 * checkpoint times, unlocks, helicopters and bosses. The field order here must match the data
	 * file exactly.
	 */
	private void loadEventData() 
	{
        int eventi;
        int car;
		try {
			// event data resource; read once for the count, then again for the contents
			InputStream in = m_resourceManager.loadBinaryFile(75);
			
	        DataInputStream dis = new DataInputStream(in);

	        // Signed byte count. It also sizes the saved award list and the completion bits, which
	        // hold 32 events at most.
	        m_numEvents = dis.readByte();
	        
	        //To free up the input stream allocation
	        dis.close();
	        System.gc();
	        
            d_eventTypes = new byte[m_numEvents];
            d_eventTrackIDs = new byte[m_numEvents];
            d_eventTrackMirrored = new byte[m_numEvents];
            d_eventTrackReversed = new byte[m_numEvents];
            d_eventLocation = new byte[m_numEvents];
            d_eventLaps = new byte[m_numEvents];

            d_eventDiffMinF = new int[m_numEvents];
            d_eventDiffMaxF = new int[m_numEvents];
            d_eventAiTweakF = new int[m_numEvents];
            d_eventTrafficScaleF = new int[m_numEvents];

            d_eventTrafficMax = new byte[m_numEvents];
            d_eventTrafficFlags = new byte[m_numEvents];
            d_eventMobAvailable = new byte[m_numEvents];
            d_eventCopPatrols= new byte[m_numEvents];
            d_eventStandardCopAvailable = new byte[m_numEvents];

            d_eventPlayerHealth= new int[m_numEvents];

            d_eventOpponents = new int[m_numEvents][];

            d_eventOpponentsID = new byte[m_numEvents][];

            d_eventOpponentsAiProps  = new byte[m_numEvents][];
            d_eventOpponentsDriver  = new byte[m_numEvents][];

            d_eventBoss = new int[m_numEvents][];
            d_eventBossID = new byte[m_numEvents][];
            d_eventBossType = new byte[m_numEvents][];

            d_eventChoppers = new int[m_numEvents][];
            d_eventChoppersID = new byte[m_numEvents][];
            d_eventChoppersAiProps = new byte[m_numEvents][];
            d_eventChoppersSplinePos = new int[m_numEvents][];
            d_eventChoppersLap = new byte[m_numEvents][];

            d_eventCarSelectionList = new byte[m_numEvents][];
            d_eventCarLoadList = new byte[m_numEvents][];
            d_eventCarLoadListNo = new byte[m_numEvents][];

            d_eventCheckPointTime = new int[m_numEvents][];

            d_eventUnlocksCar = new int[m_numEvents][];
            d_eventUnlocksType = new byte[m_numEvents][];

            d_eventPursiutHitRaise = new int[m_numEvents];
            d_eventPursiutRaiseSpeed = new int[m_numEvents];

            d_eventPatrolTime = new int[m_numEvents];   


            d_SubEventNextLeft = new int[m_numEvents];   
            d_SubEventNextRight = new int[m_numEvents]; 
            d_SubEventNextUp = new int[m_numEvents];  
            d_SubEventNextDown = new int[m_numEvents];   
            
            d_eventNextLeft = new int[m_numEvents];   
            d_eventNextRight = new int[m_numEvents]; 
            d_eventNextUp = new int[m_numEvents];  
            d_eventNextDown = new int[m_numEvents];   
            d_eventNumSubEvent = new int[m_numEvents];
            
            m_eventSubEvents = new byte[m_numEvents][];
            m_eventSubEventsQR = new byte[m_numEvents][];
            
            d_eventMapPosX= new int[m_numEvents];
            d_eventMapPosY= new int[m_numEvents];
            d_eventMapPosX1= new int[m_numEvents];
            d_eventMapPosY1= new int[m_numEvents];
            d_eventMapPosX2= new int[m_numEvents];
            d_eventMapPosY2= new int[m_numEvents];

            d_carSelectionType = new int[m_numEvents];
            
            d_eventUnlockingEventID1= new int[m_numEvents];
            d_eventUnlockingEventID2= new int[m_numEvents];
	        
	        in = m_resourceManager.loadBinaryFile(75);
            
	        dis = new DataInputStream(in);

	        // skip the event count
	        dis.readByte();
	        
	        
            int numOpponents;
            int opponenti;
            
            int numChopper;
            int chopperi;
            
            int numBoss;
            int bossi;
		    
			for ( eventi = 0; eventi < m_numEvents; eventi++) 
			{
		        // Fixed header: type, track id (a short), location, mirror and reverse flags,
		        // laps, four tuning ints, five traffic and cop bytes, then player health.
		        d_eventTypes[eventi] = (byte) dis.readByte();
		        d_eventTrackIDs[eventi] = (byte) lookupEventData(dis);
		        d_eventLocation[eventi] = dis.readByte();
		        d_eventTrackMirrored[eventi] = dis.readByte();
		        d_eventTrackReversed[eventi] = dis.readByte();
		        d_eventLaps[eventi] = dis.readByte();

		        d_eventDiffMinF[eventi] = (int) dis.readInt();
		        d_eventDiffMaxF[eventi] = (int) dis.readInt();
		        d_eventAiTweakF[eventi] = (int) dis.readInt();
		        d_eventTrafficScaleF[eventi] = (int) dis.readInt();

		        d_eventTrafficMax[eventi] = dis.readByte();
		        d_eventTrafficFlags[eventi] = dis.readByte();
		        d_eventMobAvailable[eventi] = dis.readByte();
		        d_eventCopPatrols[eventi] = dis.readByte();
		        d_eventStandardCopAvailable[eventi] = dis.readByte();

		        d_eventPlayerHealth[eventi] = (int) dis.readInt();

		        d_eventPursiutHitRaise[eventi] = (int) dis.readInt();
		        d_eventPursiutRaiseSpeed[eventi] = (int) dis.readInt();
		        
		        d_eventPatrolTime[eventi] = (int) dis.readInt();
		        // Sub-event count and three pairs of map positions. The neighbour links follow,
		        // stored one-based.
		        d_eventNumSubEvent[eventi] = (int) dis.readInt();
		        d_eventMapPosX[eventi] =  (int) dis.readInt();
		        d_eventMapPosY[eventi] =  (int) dis.readInt();
		        d_eventMapPosX1[eventi] =  (int) dis.readInt();
		        d_eventMapPosY1[eventi] =  (int) dis.readInt();
		        d_eventMapPosX2[eventi] =  (int) dis.readInt();
		        d_eventMapPosY2[eventi] =  (int) dis.readInt();
		        
		        d_SubEventNextLeft[eventi] = (int) dis.readInt();
		        d_SubEventNextRight[eventi] = (int) dis.readInt();
		        d_SubEventNextUp[eventi] = (int) dis.readInt();
		        d_SubEventNextDown[eventi] = (int) dis.readInt();
		        
		        d_eventNextLeft[eventi] = (int) dis.readInt();
		        d_eventNextRight[eventi] = (int) dis.readInt();
		        d_eventNextUp[eventi] = (int) dis.readInt();
		        d_eventNextDown[eventi] = (int) dis.readInt();
		        
		        // read() returns an unsigned byte, 0 to 255, unlike readByte. It is followed by
		        // two unlocking event ids read as shorts.
		        d_carSelectionType[eventi] = dis.read();
		        d_eventUnlockingEventID1[eventi] = lookupEventData(dis);
		        d_eventUnlockingEventID2[eventi] = lookupEventData(dis);

		        // Each opponent entry is an id byte, a data short, an AI properties byte and a
		        // driver byte.
		        numOpponents = dis.readByte();
		        d_eventOpponents[eventi] = new int[numOpponents];

		        d_eventOpponentsID[eventi] = new byte[numOpponents];

		        d_eventOpponentsAiProps[eventi] = new byte[numOpponents];
		        d_eventOpponentsDriver[eventi] = new byte[numOpponents]; 
		        
		        for ( opponenti = 0; opponenti < numOpponents; opponenti++) 
				{
			        d_eventOpponentsID[eventi][opponenti] = dis.readByte();

			        d_eventOpponents[eventi][opponenti] = lookupEventOpponentData(dis);

			        d_eventOpponentsAiProps[eventi][opponenti] = dis.readByte();
			        d_eventOpponentsDriver[eventi][opponenti] = dis.readByte();
				}
		        
		        
		        int cars;
		        cars = dis.readByte();
		        
		        d_eventCarSelectionList[eventi] = new byte[cars];
		        for ( car = 0; car < cars; car++) 
				{
		        	// Car ids are read as shorts but stored as bytes, so only the low eight bits
		        	// are kept.
		        	d_eventCarSelectionList[eventi][car] = (byte) dis.readShort();
				}
		
		        
		        int loadcars;
		        loadcars = dis.readByte();
		        d_eventCarLoadList[eventi] = new byte[loadcars];
		        d_eventCarLoadListNo[eventi] = new byte[loadcars];
		        for (  car = 0; car < loadcars; car++) 
				{
		        	d_eventCarLoadList[eventi][car] = (byte) dis.readShort();
		        	d_eventCarLoadListNo[eventi][car] = dis.readByte();
				}
		        
		        
		        // Checkpoint times are a byte count followed by that many ints.
		        int checkPointTime = dis.readByte();
		        
		        d_eventCheckPointTime[eventi]  = new int[checkPointTime] ;
		        
		        for (int time = 0; time < checkPointTime; time++) 
		        {
		        	d_eventCheckPointTime[eventi][time] = dis.readInt();
		        }

		        // Each unlock is a short car id and an unsigned type byte. The count is also added
		        // to m_TotalUpgradesAvailable.
		        int unlocks = dis.readByte();
		        m_TotalUpgradesAvailable += unlocks;
		        d_eventUnlocksCar[eventi] =  new int[unlocks] ;
		        d_eventUnlocksType[eventi] = new byte[unlocks] ;

		        for (int unlock = 0; unlock < unlocks; unlock++) 
		        {
					d_eventUnlocksCar[eventi][unlock] = dis.readShort();
					d_eventUnlocksType[eventi][unlock] = (byte)dis.read();
		        }
		        // Each helicopter entry is an id byte, a value byte, an AI byte, a lap byte and an
		        // int spline position.
		        numChopper = (int) dis.readByte();
		        d_eventChoppers[eventi] = new int[numChopper];

		        d_eventChoppersID[eventi] = new byte[numChopper];
		        d_eventChoppersAiProps[eventi] = new byte[numChopper];
		        d_eventChoppersSplinePos[eventi] = new int[numChopper];
		        d_eventChoppersLap[eventi] = new byte[numChopper];
		        for ( chopperi = 0; chopperi < numChopper; chopperi++) 
				{
			        d_eventChoppersID[eventi][chopperi] = dis.readByte();

			        d_eventChoppers[eventi][chopperi] = dis.readByte();

			        d_eventChoppersAiProps[eventi][chopperi] = dis.readByte();

			        d_eventChoppersLap[eventi][chopperi] = dis.readByte();
			        d_eventChoppersSplinePos[eventi][chopperi] = (int) dis.readInt();

				}

		        // Each boss entry is an id byte, a data short and a type byte.
		        numBoss = (int) dis.readByte();
		        d_eventBoss[eventi] = new int[numBoss];

		        d_eventBossID[eventi] = new byte[numBoss];

		        d_eventBossType[eventi] = new byte[numBoss] ;
		        for ( bossi = 0; bossi < numBoss; bossi++) 
				{
			        d_eventBossID[eventi][bossi] = dis.readByte();
			        d_eventBoss[eventi][bossi] = lookupEventOpponentData(dis);

			        d_eventBossType[eventi][bossi] = dis.readByte();
				}
			}	
	        
		} catch (Exception ex) {	
		}	
	}
	
	/**
	 * Builds two lists for each of the seven story events. One holds all consecutive sub-event
	 * ids. The quick race list holds the event itself, except for event 6, followed by each
	 * sub-event whose type is not already in the list. The first loop counts the quick race list
	 * size and the second fills it. For example, event 0 of type A with sub-events of types B, B
	 * and C gives a count of 3 and the list [0, first B, C].
	 */
	private void createCacheArraysEvenets() 
	{
		int eventi;
		int subEventi;
		int subEventCount ;
		int subEventCountQR ;
		
		int subEventStart;
		int subEventQREventi;
		
		// the first 7 events; event 6 does not list itself among its quick race items
		for (eventi = 0; eventi < 7; eventi++)
		{
			// Sub-events are numbered consecutively after the seven story events, so the start
			// comes from the counts of earlier events.
			subEventStart = getSubEventStart(eventi);
			
			subEventCount = getSubEventCount(eventi);
			
			if(eventi==6)
				subEventCountQR=0;
			else
				subEventCountQR =1;
			
			m_eventSubEvents[eventi] = new byte[subEventCount];
			
			for(subEventi = 0; subEventi < subEventCount; subEventi++)
			{
				int subEvent = subEventStart+subEventi;
				m_eventSubEvents[eventi][subEventi] = (byte)subEvent;
				boolean newQRitem = true;
							
				// Counting pass: a sub-event is new unless its type matches the story event's own
				// type (except for event 6) or the type of an earlier sub-event.
				for(int i = 0; i < subEventi; i++)
				{
					if((eventi!=6&&getEventType(eventi)==getEventType(subEvent))||(getEventType(m_eventSubEvents[eventi][i])==getEventType(subEvent)))
					{
						newQRitem=false;
						break;
					}
				}
				if(newQRitem)
					subEventCountQR++;		
			}
											
			// Sized from the count above. The filling pass below adds the event itself first, then
			// each sub-event whose type is not yet present.
			m_eventSubEventsQR[eventi] = new byte[subEventCountQR];
			subEventQREventi = 0;
			
			if(eventi!=6)
			{
				m_eventSubEventsQR[eventi][subEventQREventi] =(byte)eventi;
				subEventQREventi++;
			}			
			for(subEventi = 0; subEventi < subEventCount; subEventi++)
			{
				int subEvent = subEventStart+subEventi;
				
				boolean newQRitem = true;
							
				for(int i = 0; i < subEventQREventi; i++)
				{
					if(getEventType(m_eventSubEventsQR[eventi][i])==getEventType(subEvent))
					{
						newQRitem=false;
						break;
					}
				}
				if(newQRitem)
				{
					m_eventSubEventsQR[eventi][subEventQREventi] = (byte)subEvent;
					subEventQREventi++;
				}	
			}				
		}
	}


    private short lookupEventData(DataInputStream dis) throws IOException {
        // The lookup helpers each read one short, the stored width of every id field in these
        // files.
        return dis.readShort();
    }

    private short lookupCutsceneAnims(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    private short lookupCutsceneStrings(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    private short lookupEventOpponentData(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    public byte getEventCount() {
        return m_numEvents;
    }

    public byte getLocation(int event) {
        return d_eventLocation[event];
    }

    public int getLocationName(int location) {
        return LOCATION_NAME[location];
    }

    public int getLocationDesc(int location) {
        return LOCATION_DESC[location];
    }

    public byte getEventType(int event) {
        return d_eventTypes[event];
    }

    /**
     * Maps event types 0, 1, 2 and 4 to animation frames 1, 2, 0 and 3. Other types give -1, since
     * ASSERT has an empty body.
     */
    public final byte getEventAnimFrame(int event) {
        int result = -1;

        switch (getEventType(event)) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 0;
                break;
            case 4:
                result = 3;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (byte) result;
    }

    /**
     * Gives an animation per event type, covering the same four types as getEventAnimFrame. Any
     * other type gives -1.
     */
    public final short getEventAnim(int eventType) {
        int result = -1;

        switch (eventType) {
            case 0:
                result = 565;
                break;
            case 1:
                result = 561;
                break;
            case 2:
                result = 197;
                break;
            case 4:
                result = 204;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (short) result;
    }

    /**
     * Gives a hint script for event types 0 to 5, with -1 for any other type.
     */
    public final short getEventHintScript(int eventType) {
        int result = -1;
        switch (eventType) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 5;
                break;
            case 5:
                result = 6;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (short) result;
    }

    public final short getEventTypeNameId(int eventType) {
        // Types 3, 6 and 7 keep the default 187 and unknown types give 22.
        // getEventTypeDescriptionId below currently returns the same ids.
        int result = 187;
        switch (eventType) {
            case 0:
                result = 183;
                break;
            case 1:
                result = 185;
                break;
            case 2:
                result = 186;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 189;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 22;
        }

        return (short) result;
    }

    public final short getEventTypeDescriptionId(int eventType) {
        int result = 187;
        switch (eventType) {
            case 0:
                result = 183;
                break;
            case 1:
                result = 185;
                break;
            case 2:
                result = 186;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 189;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 22;
        }

        return (short) result;
    }

    public final short getEventTypeHintId(int eventType) {
        // Same case layout as the name lookup, using hint string ids 0x8b to 0x8f, with 0x16 for
        // unknown types.
        int result = 0x8f;
        switch (eventType) {
            case 0:
                result = 0x8b;
                break;
            case 1:
                result = 0x8c;
                break;
            case 2:
                result = 0x8d;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 0x8e;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 0x16;
        }

        return (short) result;
    }

    public final short getCharacterNameId(int character) {
        // Two face ids share each name, matching the pairs in getDialogueFaceAnim. Unknown faces
        // give 0x16.
        int result = 0x16;

        switch (character) {
            case 1:
            case 2:
                result = 147;
                break;
            case 3:
            case 4:
                result = 149;
                break;
            case 5:
            case 6:
                result = 151;
                break;
            case 7:
            case 8:
                result = 148;
                break;
            case 9:
            case 10:
                result = 150;
                break;
            case 11:
            case 12:
                result = 152;
                break;
            default:
                ASSERT(false, "invalid character");
        }

        return (short) result;
    }

    public final short getDriverNameId(int character) {
        // Driver indices 4 and 7 share a name. Indices 9 to 11 keep the default 146 and unknown
        // indices give 0x16.
        int result = 146;

        switch (character) {
            case 0:
                result = 147;
                break;
            case 1:
                result = 149;
                break;
            case 2:
                result = 151;
                break;
            case 4:
                result = 144;
                break;
            case 5:
                result = 150;
                break;
            case 6:
                result = 152;
                break;
            case 7:
                result = 144;
                break;
            case 8:
                result = 145;
                break;
            case 9:
            case 10:
            case 11:
                break;
            default:
                ASSERT(false, "invalid character");
                result = 0x16;
        }

        return (short) result;
    }

    public byte getEventTrackID(int event) {
        return d_eventTrackIDs[event];
    }

    public byte getEventTrackMirrored(int event) {
        return d_eventTrackMirrored[event];
    }

    public byte getEventTrackReversed(int event) {
        return d_eventTrackReversed[event];
    }

    public byte getEventLaps(int event) {
        return d_eventLaps[event];
    }

    public int getValueInDistanceUnits(int distance) {
        // Returns the distance as given, with no unit conversion.
        return distance;
    }

    public int getEventPursuitHitRiseF(int event) {
        return d_eventPursiutHitRaise[event];
    }

    public int getEventPursuitRiseSpeedF(int event) {
        return d_eventPursiutRaiseSpeed[event];
    }

    public int getEventPatrolTime(int event) {
        return d_eventPatrolTime[event];
    }

    public int getSubEventNextLeft(int event) {
        // The links are stored one-based so that 0 means no neighbour. Subtracting one turns that
        // into -1.
        return d_SubEventNextLeft[event] - 1;
    }

    public int getSubEventNextRight(int event) {
        return d_SubEventNextRight[event] - 1;
    }

    public int getSubEventNextUp(int event) {
        return d_SubEventNextUp[event] - 1;
    }

    public int getSubEventNextDown(int event) {
        return d_SubEventNextDown[event] - 1;
    }

    public int getEventNextLeft(int event) {
        return d_eventNextLeft[event] - 1;
    }

    public int getEventNextRight(int event) {
        return d_eventNextRight[event] - 1;
    }

    public int getEventNextUp(int event) {
        return d_eventNextUp[event] - 1;
    }

    public int getEventNextDown(int event) {
        return d_eventNextDown[event] - 1;
    }

    public int getSubEventCount(int event) {
        return d_eventNumSubEvent[event];
    }

    public int getSubEventStart(int event) {
        // Sub-event ids start at 7, after the story events. For example, with counts 3 and 2 for
        // events 0 and 1, event 0 starts at 7, event 1 at 10 and event 2 at 12.
        int startNum = 7;

        for (int i = 0; i < event; ++i) {
            startNum += getSubEventCount(i);
        }

        return startNum;
    }

    public int getSubEventID(int event, int offset) {
        // Only story events 0 to 6 have sub-event lists. Other events give -1, and the quick race
        // count below gives 0.
        return (event < 7) ? m_eventSubEvents[event][offset] : -1;
    }

    public int getSubEventIDQuickRace(int event, int offset) {
        return (event < 7) ? m_eventSubEventsQR[event][offset] : -1;
    }

    public int getSubEventCountQuickRace(int event) {
        return (event < 7) ? m_eventSubEventsQR[event].length : 0;
    }

    public int getSubEventType(int location, int event) {
        // location picks the story event and event the position in its sub-event list.
        return getEventType(m_eventSubEvents[location][event]);
    }

    public int getEventMapPosX(int event) {
        return d_eventMapPosX[event];
    }

    public int getEventMapPosY(int event) {
        return d_eventMapPosY[event];
    }

    public int getEventMapPosX1(int event) {
        return d_eventMapPosX1[event];
    }

    public int getEventMapPosY1(int event) {
        return d_eventMapPosY1[event];
    }

    public int getEventMapPosX2(int event) {
        return d_eventMapPosX2[event];
    }

    public int getEventMapPosY2(int event) {
        return d_eventMapPosY2[event];
    }

    public int getEventUnlockingEventID1(int event) {
        return d_eventUnlockingEventID1[event];
    }

    public int getEventUnlockingEventID2(int event) {
        return d_eventUnlockingEventID2[event];
    }

    public byte getCurrentEventType() {
        return getEventType(getCurrentRaceEventIndex());
    }

    public int getEnvironmentName(int environment) {
        int result = -1;

        // Environments 0 and 1 share one name string, and any other environment gives -1.
        switch (environment) {
            case 0:
            case 1:
                result = 0xef;
                break;
            default:
                result = -1;
                break;
        }

        return result;
    }

    public int getCurrentEventDiffMin() {
        // Each getCurrent getter indexes its table by m_currentRaceEventIndex, so it follows
        // whatever setRaceParameters or a menu scene change last stored there.
        return d_eventDiffMinF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventDiffMax() {
        return d_eventDiffMaxF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventAiTweak() {
        return d_eventAiTweakF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficScale() {
        return d_eventTrafficScaleF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficMax() {
        return d_eventTrafficMax[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficFlags() {
        return d_eventTrafficFlags[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventMobAvailable() {
        return d_eventMobAvailable[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventCopPatrols() {
        return d_eventCopPatrols[getCurrentRaceEventIndex()];
    }

    public int getCurrentStandardCopAvailable() {
        return d_eventStandardCopAvailable[getCurrentRaceEventIndex()];
    }

    public int getCurrentPlayerHealth() {
        return d_eventPlayerHealth[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventCarSelectionType() {
        return d_carSelectionType[getCurrentRaceEventIndex()];
    }

    public int getEventCarSelectionType(int event) {
        return d_carSelectionType[event];
    }

    public byte[] getCurrentEventsCarsAvailable() {
        int event = getCurrentRaceEventIndex();
        byte results[] = null;

        // Selection type 0 offers the event's list as stored. Type 1 puts the player's car first.
        // Any other type gives null. For example, list [4, 5] with player car 2 gives [2, 4, 5].
        if (d_carSelectionType[event] == 0) {
            results = d_eventCarSelectionList[event];
        } else {
            if (d_carSelectionType[event] == 1) {
                // Player's own car first, followed by the event's selection list
                results = new byte[d_eventCarSelectionList[event].length + 1];
                results[0] = (byte) getPlayerCarIndex();
                System.arraycopy(d_eventCarSelectionList[event], 0, results, 1, d_eventCarSelectionList[event].length);
            } else {
                results = null;
            }
        }

        return results;
    }

    public int[] getCheckpointTime() {
        return d_eventCheckPointTime[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventLoadCars() {
        return d_eventCarLoadList[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventLoadCarsNo() {
        return d_eventCarLoadListNo[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventOpponents() {
        return d_eventOpponents[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsID() {
        return d_eventOpponentsID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsAiProps() {
        return d_eventOpponentsAiProps[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsDriver() {
        return d_eventOpponentsDriver[getCurrentRaceEventIndex()];
    }

    public void setCurrentEventOpponents() {
        // Keeps a private copy of the current opponents, so changes to it leave the loaded table
        // unchanged.
        d_allowedEventOpponents = copyArray(d_eventOpponents[getCurrentRaceEventIndex()]);
    }

    public int[] getCurrentEventChoppers() {
        return d_eventChoppers[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersID() {
        return d_eventChoppersID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersAiProps() {
        return d_eventChoppersAiProps[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventChoppersSplinePos() {
        return d_eventChoppersSplinePos[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersLap() {
        return d_eventChoppersLap[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventBoss() {
        return d_eventBoss[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventBossID() {
        return d_eventBossID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventBossType() {
        return d_eventBossType[getCurrentRaceEventIndex()];
    }

    public void setRaceParameters(int type, int event) {
        // Chooses the race type and event, then recomputes the player car's racing values.
        // setPlayerCarIndex must already hold the chosen car.
        m_currentRaceType = type;
        m_currentRaceEventIndex = (byte) event;

        setCarNowRacingParameters();
    }

    /**
     * Builds the player's race values for the current event. Career races index the level tables
     * by the upgrade levels minus one. Other races use the car's one-based base parameters. Gear
     * accelerations and top speeds are scaled through MathExt.mulF by the speed and acceleration
     * factors.
     */
    public void setCarNowRacingParameters() {
        m_carNowRacingParamSteeringMax = getCarParamSteeringMax();
        // The minimum speeds are shared with the loaded table, not copied.
        m_carNowRacingGearMinSpeeds = getCarGearMinSpeedData();

        m_carNowRacingNitroExtra = 65536;
        // These two are copies, so the per-gear scaling below leaves the loaded car table
        // unchanged for the next race.
        m_carNowRacingGearAccels = copyArray(getCarGearAccelData());
        m_carNowRacingGearMaxSpeeds = copyArray(getCarGearMaxSpeedData());

        if (isCurrentRaceCareer()) {
            // Accessory slot 2 is the brake and slot 4 the tyres, which drive friction,
            // recentring, friction control and steering. Slot 0 is speed, 1 acceleration and 3
            // nitro.
            m_carNowBreak = BREAK_LEVEL[getCareerAccessoryUpgradeLevel(2)];
            m_carNowFriction = FRICTION_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowRacingParamSteeringRecentreInc = RECENTER_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowFrictionControl = FRICTION_CONTROL_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowRacingParamSteeringInc = STEERING_LEVEL[getCareerAccessoryUpgradeLevel(4)];

            final int ACCELARATION_LEVEL_F = ACCELARATION_LEVEL[getCareerAccessoryUpgradeLevel(1)];
            final int SPEED_LEVEL_F = SPEED_LEVEL[getCareerAccessoryUpgradeLevel(0)];
            final int NUM_GEARS = getCarNumGears();

            for (int g = 0; g < NUM_GEARS; ++g) {
                m_carNowRacingGearAccels[g] = MathExt.mulF(m_carNowRacingGearAccels[g], ACCELARATION_LEVEL_F);
                m_carNowRacingGearMaxSpeeds[g] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[g], SPEED_LEVEL_F);
            }

            m_carNowRacingParamNitro = NITRO_LEVEL[getCareerAccessoryUpgradeLevel(3)];
        } else {
            // Non-career races use the base parameter getters, which read the tables at parameter
            // minus one.
            m_carNowBreak = getCarBreakLevel();
            m_carNowFriction = getCarFrictionLevel();
            m_carNowRacingParamSteeringRecentreInc = getCarRecenterLevel();
            m_carNowFrictionControl = getCarFrictionControlLevel();
            m_carNowRacingParamSteeringInc = getCarSteeringLevel();

            final int ACCELARATION_LEVEL_F = getCarAccelarationLevel();
            final int SPEED_LEVEL_F = getCarSpeedLevel();
            final int NUM_GEARS = getCarNumGears();

            for (int g = 0; g < NUM_GEARS; ++g) {
                m_carNowRacingGearAccels[g] = MathExt.mulF(m_carNowRacingGearAccels[g], ACCELARATION_LEVEL_F);
                m_carNowRacingGearMaxSpeeds[g] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[g], SPEED_LEVEL_F);
            }

            m_carNowRacingParamNitro = getCarNitroLevel();
        }
    }

    public int getCarNowRacingParamNitro() {
        return m_carNowRacingParamNitro;
    }

    public int getCarNowRacingParamSteeringInc() {
        return m_carNowRacingParamSteeringInc;
    }

    public int getCarNowRacingParamSteeringRecentreInc() {
        return m_carNowRacingParamSteeringRecentreInc;
    }

    public int getCarNowRacingParamSteeringMax() {
        return m_carNowRacingParamSteeringMax;
    }

    public int getCarNowRacingNitroLevel() {
        // Reports the stored nitro upgrade level (slot 3), not the computed nitro value.
        return getCarAccessoryLevel(m_playerCarIndex, 3);
    }

    public int getCarNowRacingNitroExtra() {
        return m_carNowRacingNitroExtra;
    }

    public int[] getCarNowRacingGearAccelData() {
        return m_carNowRacingGearAccels;
    }

    public int[] getCarNowRacingGearMinSpeedData() {
        return m_carNowRacingGearMinSpeeds;
    }

    public int[] getCarNowRacingGearMaxSpeedData() {
        return m_carNowRacingGearMaxSpeeds;
    }

    public int getCarNowBreak() {
        return m_carNowBreak;
    }

    public int getCarNowFriction() {
        return m_carNowFriction;
    }

    public int getCarNowFrictionControlLevel() {
        return m_carNowFrictionControl;
    }

    public int getCareerAccessoryUpgradeLevel(int carAccessoryIndex) {
        // Uses the player's car. Stored levels are one-based, so the result is a table index:
        // level 1 gives 0.
        return getCareerAccessoryUpgradeLevel(carAccessoryIndex, m_playerCarIndex);
    }

	
	
	public int[][] d_eventUnlocksCar; // indexed by [eventNode][carIdx]
	public byte[][] d_eventUnlocksType; // indexed by [eventNode][typeIdx] (UPGRADES_ value)
    
    
    public int getCareerAccessoryUpgradeLevel(int accessoryGroup, int carIndex)
    {
        // A stored level of 0 gives -1, which getCareerAccessoryValues treats as no upgrade.
        int level = s_rmsAccessoryLevel[carIndex][accessoryGroup] - 1;
        return level;        
    }
	public int getCareerAccessoryUpgradeValues(int accessoryGroup, int carIndex)
    {
		int level = s_rmsAccessoryLevel[carIndex][accessoryGroup] - 1;
		return getCareerAccessoryValues(accessoryGroup, carIndex, level);
	}
	public int getCareerAccessoryValues(int accessoryGroup, int carIndex, int level) {
    	// Turns a level index into the factor for its accessory group. Slot 4 uses the friction
    	// control table. A level of -1 or an unknown group gives 1 << 16.
    	if(level > -1) {
    		switch (accessoryGroup) {
				case 0:
					return SPEED_LEVEL[level];
				case 1:
					return ACCELARATION_LEVEL[level];
				case 2:
					return BREAK_LEVEL[level];
				case 3:
					return NITRO_LEVEL[level];
				case 4:
					return FRICTION_CONTROL_LEVEL[level];
			}
			return 1 << 16;
		}
		return 1 << 16;
	}
	public int getTotalUpgradesUnlocked() {
		return s_rmsTotalUpgradesUnlocked;
	}
	public void updateTotalUpgradesUnlocked(int i) {
		// Adds to the new-upgrades counter without saving. The counter is a byte, so it wraps past
		// 127.
		s_rmsTotalUpgradesUnlocked += i;
	}
	public int getTotalUpgradesAvailable(){
		return m_TotalUpgradesAvailable;
	}
	
    public boolean isCurrentRaceCareer() {
    	// Race types: 1 is tutorial, 2 quick and 3 career, following RACE_TYPE_ constants.
    	return m_currentRaceType == 3;
    }

    public int getCurrentRaceMode() {
    	return m_currentRaceType;
    }
	public boolean isCurrentRaceTutorial() {
		return m_currentRaceType == 1;
	}
	public void setPostTutorialState(byte state) {
        m_postTutorialState = state;
    }

    public byte getPostTutorialState() {
        return m_postTutorialState;
    }

    public byte getCurrentRaceEventIndex() {
        return m_currentRaceEventIndex;
    }

	public boolean isStoryEvent() {		
		// Events 0 to 6 are the story events, and higher ids are their sub-events.
		return m_currentRaceEventIndex < 7;// 7 story events
	}
	public boolean isStoryEvent(int event) {		
		return event < 7;// 7 story events
	}

    public byte getCurrentStoryEventIndex() {
        // A sub-event's parent story event is its second unlocking event id. Story events return
        // themselves.
        byte subMainEvent = 0;
		if(getCurrentRaceEventIndex() >= 7) {
            subMainEvent = (byte) (getEventUnlockingEventID2(getCurrentRaceEventIndex()));
        } else {
            subMainEvent = getCurrentRaceEventIndex();
        }        
        return subMainEvent;
    }
    
    public void startRace(int raceEventId) {
        getEventLaps(raceEventId);
        // Selects the event's track, stops the music and asks the flow manager to move to scene 1,
        // the game scene, in flow state 28.
        int trackId = getEventTrackID(raceEventId);
        loadTrack(trackId);
        stopMusic();
		m_flowManager.transitionScene(1, 28);
    }

    /**
     * These static helpers pass straight through to the Transform method of the same name.
     */
    public static void postRotatex(Transform t, int angle, int ax, int ay, int az) {
        t.postRotatex(angle, ax, ay, az);
    }

    public static void postTranslatex(Transform t, int x, int y, int z) {
        t.postTranslatex(x, y, z);
    }

    public static void postScalex(Transform t, int sx, int sy, int sz) {
        t.postScalex(sx, sy, sz);
    }

    public static void transformx(Transform t, int[] vector) {
        t.transformx(vector);
    }
    
    public void completeEvent(int event) {
		if (event >= 0) {
            
            // The uncompleted count is captured before the bit is set, so updateUnlocks can tell
            // that this completion left exactly one event.
            unCompliteEvents = unCompliteEvenetsNum();
            // Completion is only held in memory here. saveRMSGameData must be called for it to
            // persist.
            m_rmsEventsCompleted |= 1 << event;
            updateUnlocks();
        }
    }
    
    public boolean isEventComplete(int event) {
        // Tests the event's bit in the completion mask.
        return (m_rmsEventsCompleted & (1 << event)) != 0;
    }    

    public int getFirstUncompletedEvent() {
        int eventIt = 0;
        // Returns the lowest event not yet complete, or -1 once all are complete.
        for (; eventIt < m_numEvents; eventIt++)
        {            
            if (!isEventComplete(eventIt)) {
                break;
            }
        }
        if (eventIt >= m_numEvents) {
            eventIt = -1;
        }
        return eventIt;
    }
    
    
    public byte getEventStarsRequired(int event) {
        // Only story events 0 to 6 have a star requirement, and every other id gives -1.
        return event < 7 && event > -1?EVENT_STARS_REQUIRED[event]:(byte)-1;
    }
    
    public boolean isCareerComplete() {
        return m_rmsCareerCompleted;
    }
    
    public void setCareerComplete() {
        m_rmsCareerCompleted = true;
    }
    
    
    
    public boolean isEventUnlocked(int eventID) {
        // An event is unlocked when its first unlocking event is -1 or has been completed. The
        // second unlocking id plays no part here.
        final int unlockingEvent1 = getEventUnlockingEventID1(eventID);
        getEventUnlockingEventID2(eventID);
        return (unlockingEvent1 == -1 || isEventComplete(unlockingEvent1));
        
    }
    private void initUnlockNotification() {
        // Snapshots which events are unlocked now, so that updateUnlocks reports only the ones
        // that change later.
        this.d_unlockedEvents = new boolean[m_numEvents];
        for (int i = 0; i < m_numEvents; ++i) {
            this.d_unlockedEvents[i] = isEventUnlocked(i);
        }        
	}

	/**
	 * Compares current unlocks against the snapshot. It records newly unlocked events for the
	 * unlock animation and marks them in the snapshot. It also notes whether this completion left
	 * exactly one event open.
	 */
	private void updateUnlocks() {
		int unlocksAmount;
		int i, idx;

		wasEventsUnlocked = false;
		unlocksAmount = 0;
		// The first pass only counts, so the result array can be allocated at its exact size.
		for (i = 0; i < m_numEvents; ++i) {
			if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
				 ++unlocksAmount;					
			}
		}

		if (unlocksAmount > 0) {
			d_lastUnlockedEvents = new int[unlocksAmount];

			idx = 0;
			for (i = 0; i < m_numEvents; ++i) {
				if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
					d_unlockedEvents[i] = true;
					d_lastUnlockedEvents[idx++] = i;
					// The last newly unlocked story event in id order is handed to the menu.
					if(isStoryEvent(i)) {
						SceneMenu.m_newUnlockedStoryLevel = i;
					}
				}
			}
			wasEventsUnlocked = true;
        }

		wasLastEventUnlocked = false;
		int unCompliteEventsNum = unCompliteEvenetsNum();
		// True only when one event is left and there were two before the latest completion.
		// Completing an event that was already complete leaves both counts equal, so the flag
		// stays false.
		if (unCompliteEventsNum == 1 && unCompliteEvents == (unCompliteEventsNum + 1)) {
			wasLastEventUnlocked = true;
		}
	}
	public int unCompliteEvenetsNum() {
		// Counts the events whose bit is clear in the completion mask.
		int unComplited = 0;
		for (int i = 0; i < m_numEvents; i++) {
			if (isEventComplete(i) == false) {
				unComplited++;
			}
		}
		return unComplited;
	}


	public int[] getUnlockAnimationNodes() {
        // Holds the events unlocked by the latest completion, or null. clearUnlockAnimationNodes
        // sets it back to null once they are shown.
        return d_lastUnlockedEvents;
    }
    
    public void clearUnlockAnimationNodes() {
        d_lastUnlockedEvents = null;
    }

	public SDKString getConfirmationText( int state ) {
		// Flow states 17 and 18 have confirmation strings. Any other state gives a new placeholder
		// string.
		TextManager tm = m_textManager;
		SDKString string = null;
		{
			switch( state ) {
				case 17:
					string = tm.getString( 66 );
					break;
				case 18:
					string = tm.getString( 69 );
					break;		
				default:
					string = new SDKString( "XXX" );
					break;
			}
		}
		return string;
	}

	/**
	 * Fills layout text fields by id. Most cases append to buffer and return it. Cases 1, 2, 24,
	 * 60 and 61 return shared strings instead, and 37 returns a new one. Unknown ids, and case 28
	 * for unlisted event types, fall through to a new "XXX" placeholder.
	 */
	public SDKString getLayoutString(int id, SDKString buffer) {
		switch (id) {
        case 1:
            // Shows the sound state. State 1 uses string 10 when sounds can overlap and string 14
            // otherwise.
            switch(soundState) {
			case 0:
				return m_textManager.getString(9);
			case 1:
                return (isSimultaneousSounds)? m_textManager.getString(10) : m_textManager.getString(14);
			case 2:
				{
					return m_textManager.getString(15);
				}
				default:
					return m_textManager.getString(9);
			}		
        case 2:
            return ((isVibrationEnabled()) ? m_textManager.getString(10) : m_textManager.getString(9));
		case 5:
			// Java evaluates left to right, so index plus one is added as a number before "/" is
			// appended. Page 0 of 3 shows 1/3.
			return buffer.append(   m_helpPageIndex + 1 + "/" + getHelpPages() );
		case 7:
			return m_textManager.getString(getEventTypeNameId(getEventType(m_currentRaceEventIndex)));
		case 24:
            return m_textManager.getString(46);
        case 8:
            // Appends the star row for the existing stars plus the current reveal step, only in
            // career races. Otherwise buffer comes back unchanged.
            if(isCurrentRaceCareer()) {
                starsToSDKString((byte)(m_drawExistingStars + m_currStep), buffer);
            }
            return buffer;
        // The result caption depends on event type: type 1 uses string 214, type 6 a blank, and
        // types 0, 2, 3, 4 and 7 string 194.
        case 28:            
            switch(getEventType(m_currentRaceEventIndex)) {
                case 0:
				case 2:
				case 3:
                case 4:
				case 7:
					buffer.append(m_textManager.getString(194));
					return buffer;
                case 1:
                    buffer.append(m_textManager.getString(214));	
                    return buffer;
				case 6:
                     buffer.append(" ");
                     return buffer;
					}
                    break;
                // The result value is the race time for timed types and the player's speed trap
                // total for type 1. Other types give a blank.
                case 29:
					switch(getEventType(m_currentRaceEventIndex)) {
					case 0:
					case 2:
					case 3:
					case 4:
					case 7:
					{
						appendTimeToBuffer(m_raceTime, buffer);
                        return buffer;
                    }
                    case 1:
                    {
                        buffer.append(SceneGame.m_speedTrapPlayerTotalSpeed[SceneGame.SPEED_TRAP_PLAYER_INDEX]);				
                        return buffer;
                    }
                    case 6:
                    {
                         buffer.append(" ");
                         return buffer;
                    }
					default: 
					{
						buffer.append(" ");
						return buffer;
					}
                    }
                    
                // Picks a failure string when the game scene reports no stars and a success string
                // otherwise, for event types 3, 4, 6 and 7.
                case 33:
                {
                    int stars = getSceneGame().getEventStars();
                    switch(getEventType(m_currentRaceEventIndex)) {
                        case 3:                
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(250));
                            } else {
                                buffer.append(m_textManager.getString(258));         
                            }
                            return buffer;
                        case 4:            
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(197));
                            } else {
                                buffer.append(m_textManager.getString(198));         
                            }
                            return buffer;
                        case 6:
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(199));
                            } else {
                                buffer.append(m_textManager.getString(200));         
                            }
                            return buffer;
                        case 7:
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(196));
                            } else {
                                buffer.append(m_textManager.getString(195));         
                            }
                            return buffer;
                        default:
                            buffer.append(" ");
                            return buffer;
                    }                    
                }
                case 37:
                    // Rank counts down from 100 as stars are revealed. For example, 12 earlier
                    // stars at step 3 give 85.
                    int rank = 100 - m_prevStars - m_currStep;				
					return new SDKString(String.valueOf(rank));
					
                // Ids 40, 41, 44, 45, 52 and 53 caption sub-event unlocks. Story events get a
                // blank. The second unlock only shows when the event has more than one and the
                // game scene reports more than one to show.
                case 41:
                    if(isStoryEvent()) {
                        buffer.append(" ");
                    } else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
                        getSceneGame();
                        if(SceneGame.m_upgradesToShow > 1 ) {
                            buffer.append(m_textManager.getString(getUpgradeStringID(d_eventUnlocksType[m_currentRaceEventIndex][1])));
						} else {
                            buffer.append(" ");
                        }
					} else {
						buffer.append(" ");
                    }
                    return buffer;    
                case 40:
                    if(isStoryEvent()) {
                        buffer.append(" ");
                    } else {
					    buffer.append(m_textManager.getString(getUpgradeStringID(d_eventUnlocksType[m_currentRaceEventIndex][SceneGame.m_upgradesToShowIndex1])));
                    }
                    return buffer;  
                // The story event caption uses string 202, and sub-events show a blank.
                case 43:
                    if(isStoryEvent()) {
                        buffer.append(m_textManager.getString(202));
                    } else {
				        buffer.append(" ");
                    }
					return buffer;
                case 44:
                    if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 0) {
						buffer.append(m_textManager.getString(234));
                    } else {
                        buffer.append(" ");
					}
                    return buffer;  
                case 45:
                    if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
                        getSceneGame();
                        if(SceneGame.m_upgradesToShow > 1) {
							buffer.append(m_textManager.getString(234));
						} else {
							buffer.append(" ");
						}
                    } else {
                        buffer.append(" ");
					}
                    return buffer;  
				// Story events show the car unlocked by that event from CAR_UNLOCKS, and
				// sub-events a blank.
				case 51:
					if(isStoryEvent()) {
						buffer.append(m_textManager.getString(GlobalConstants.CAR_UNLOCKS[m_currentRaceEventIndex]));
					} else {
						buffer.append(" ");
					}
                    return buffer;  
				case 52:
				
					if(isStoryEvent()) {
						buffer.append(" ");
					} else {
						buffer.append(m_textManager.getString(getCarDescriptionStringID(d_eventUnlocksCar[m_currentRaceEventIndex][SceneGame.m_upgradesToShowIndex1])));
					}
                    return buffer;  
				case 53:
					if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
						getSceneGame();
						if(SceneGame.m_upgradesToShow > 1) {
							buffer.append(m_textManager.getString(getCarDescriptionStringID(d_eventUnlocksCar[m_currentRaceEventIndex][1])));
						} else {
							buffer.append(" ");
						}
					} else {
						buffer.append(" ");
					}
                    return buffer;  
                case 42:
					buffer.append(GLYPH_STAR_RANK_TRUE);
                    return buffer;
                
                case 58:
					// Ids 58 and 59 show the header and body of the current help page.
					return buffer.append(m_textManager.getString( getHelpTextHeader( m_helpPageIndex ) ));
					
                case 59:
					return  buffer.append( m_textManager.getString( getHelpText( m_helpPageIndex ) ));

				case 60:
                    // String 19 with its first placeholder replaced by the app version.
                    return SDKUtils.getString( 19, null).replaceFirst(getCanvas().getVersion());
					
				case 61:
                    return SDKUtils.getString( 8, null);
			}
        return (new SDKString("XXX"));
    }
	
	public  void initHelpPage() 
    {
		m_helpPageIndex = 0;  
    }

	/**
	 * Help text sits in pairs: page p's header at index 2p and its body at 2p + 1. In the game,
	 * pages 0 and 1 are fixed. Page 2 comes from the event type, with the body at index type * 2 +
	 * 5, so type 1 reads entry 7. Out-of-range pages fall back to 22.
	 */
	public int getHelpText( int page ) 
    {   
        int id = (page<<1) + 1;
		
		if ( m_currentScene instanceof SceneGame ) 
		{
            // Event type 6 has only the two fixed pages. getHelpPages reports 2 for it, so page 2
            // is not requested.
            if( SceneGame.m_eventType != 6) {
    			return  id <= 4  ? 
    				HELP_TEXT_INGAME[ id ] : 
    				HELP_TEXT_INGAME[ ((SceneGame.m_eventType)*2) + 4 + 1 ];

            } else {
                if(id <= 4) {
                    return  HELP_TEXT_INGAME[ id ];
                }
            }
		}
		else if ( id < HELP_TEXT.length )
		{
			return  HELP_TEXT[ id ];
		}
        return 22;
    }

	public int getHelpTextHeader(int page) {
        // Header version of getHelpText. Page 2 uses index type * 2 + 4, so type 1 reads entry 6.
        int id = (page<<1);
		
		if ( m_currentScene instanceof SceneGame ) 
		{
            if( SceneGame.m_eventType != 6) {
    			return  id < 4  ? 
    				HELP_TEXT_INGAME[ id ] : 
    				HELP_TEXT_INGAME[ ((SceneGame.m_eventType)*2) + 4 ];
			} else {
                if(id < 4) {
                   return  HELP_TEXT_INGAME[ id ];
                }
            }
		}
		else if ( id < HELP_TEXT.length )
		{
			return  HELP_TEXT[ id ];
		}
        return 22;
	}
    public void changeHelpPage( int i ) 
    {
		// Wraps the page in both directions. Adding the page count before the modulo keeps -1
		// positive. With 3 pages, going back from 0 gives 2.
		if ( m_currentScene instanceof SceneGame ) 
		{
			if ( SceneGame.m_eventType == 6 ) {
				m_helpPageIndex = (m_helpPageIndex + 2 + i) % 2;
			} else {
				m_helpPageIndex = (m_helpPageIndex + 3 + i) % 3;
			}
		}
		else
		{
            m_helpPageIndex = (m_helpPageIndex + ( HELP_TEXT.length >> 1 ) + i)
				% ( HELP_TEXT.length >> 1 );
		}
		
    }

	private void DEBUG_RMS(String s) {
	}

	public int getHelpPages() {
		// The game scene has 2 pages for event type 6 and 3 otherwise. Menus have one page per
		// pair in HELP_TEXT.
		return  ( m_currentScene instanceof SceneGame ) ? (SceneGame.m_eventType == 6) ? 2 : 3 : HELP_TEXT.length >> 1;
	}
	
	/**
	 * Returns true on the first call only, then false from then on.
	 */
	public boolean getShowIntroductionFlow()
    {
		// returns the flag once, then clears it
		boolean temp= m_showIntroductionFlow;
		if(m_showIntroductionFlow) {
			m_showIntroductionFlow=false;
		}
		return temp;
    }
	public int getRaceMenuState() {
		// Kept for the menus between calls. The engine does not interpret this value.
		return m_raceMenuState;
	}
	public void setRaceMenuState(int state) {
		m_raceMenuState=state;
	}
}
