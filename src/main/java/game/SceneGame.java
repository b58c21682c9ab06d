package game;

import constants.FlowConstants;

/**
 * Most large constants here read as 16.16 fixed point, where 65536 is 1.0. For example, 917504 is
 * 14.0 and 52428 is about 0.8. The _INV pairs below confirm this scale.
 */
final class SceneGame extends Scene implements FlowConstants {

    // what the track border has been rendered as
    private static final int PRIM_OFFROAD_COLOUR = 0;
    private static final int PRIM_OFFROAD_STARTY = 1;
    private static final int PRIM_OFFROAD_HEIGHT = 2;
    private static final int PRIM_OFFROAD_RECORD_COUNT = 3;
    /**
     * Each offroad record holds 3 values (colour, start y, height). Stored flat, 16 blocks take 3
     * * 16 = 48 slots.
     */
    private static final int PRIM_OFFROAD_MAX_BLOCKS = 16;

    // loading modes
    private static final int LOADING_INIT = 0;
    /**
     * Loading modes run consecutively from 0 to 13, with LOADING_FINISHED last.
     */
    private static final int LOADING_INIT_3D = 1;
    private static final int LOADING_TRACK = 2;
    private static final int LOADING_POST_TRACK = 3;
    private static final int LOADING_ANIMS = 4;
    private static final int LOADING_IMAGES = 5;
    private static final int LOADING_CARS = 6;
    private static final int LOADING_CHASSIS_FX = 7;
    private static final int LOADING_WHEEL_FX = 8;
    private static final int LOADING_SKYDOME = 9;
    private static final int LOADING_SETUP = 10;
    private static final int LOADING_SOUND = 11;
    private static final int LOADING_PRE_FINISHED = 12;
    private static final int LOADING_FINISHED = 13;

    // loading state
    private static final int MAX_UPDATE_LOADING_TIME = 64;

    // keys
    static final int KEY_BRAKE = 16640;
    /**
     * Each of the first five key masks has two bits set, e.g. 16640 = 16384 + 256. Across all
     * seven masks no bit is shared. A new key must take unused bits, or one press would match two
     * actions under a bitwise test.
     */
    static final int KEY_BOOST = 8196;
    static final int KEY_SPEEDBREAKER = 4128;
    static final int KEY_STEER_LEFT = 32784;
    static final int KEY_STEER_RIGHT = 65600;
    static final int KEY_USE_ROADBLOCK = 2;
    static final int KEY_USE_SPIKES = 8;

    // heat level
    private static final short HEAT_LEVEL_0 = 0;
    private static final short HEAT_LEVEL_1 = 1;
    private static final short HEAT_LEVEL_2 = 2;
    private static final short HEAT_LEVEL_3 = 3;

    // track slope
    public static final int START_ANGLE = 60;

    // camera
    private static final int CAMERA_DIST = 73400;
    /**
     * 4 * 60 * 1000 = 240000, which is four minutes at the millisecond scale shown by
     * NEWYORK_BOSS_MSG_TIMER.
     */
    public static final int PATROL_DEFAULT_TIME = 4 * 60 * 1000;

    public static final int STEERING_NONE = 0;
    public static final int STEERING_LEFT = 1;
    public static final int STEERING_RIGHT = 2;
    /**
     * About 0.9.
     */
    public static final int STEERING_INC_FACTOR = 58982;
    private static final int STEERING_POWER_INC = 65536;

    // width multiplier
    public static final int TRACK_WIDTH_MULTIPLIER_F = 52428;

    public static final int PLAYER_COP_CAR_2D = 4;
    private static final int PLAYER_ID = 0;

    //track road bend shift down.
    private static final int ROAD_BEND_SHIFT_DOWN = 4;

    /**
     * 7.0, the same value as MIN_DIST_FROM_LAST_BLOCKADE and half of VIEW_DISTANCE_F.
     */
    private static final int INTERP_LENGTH = 458752;

    // visibility distance
    public static final int VIEW_DISTANCE_F = 917504;
    // max visible traffic object distance
    private static final int MAX_VISIBLE_CAR_DISTANCE = 917504;
    private static final int MIN_DIST_FROM_LAST_BLOCKADE = 458752;

    // track viewport
    private static int TRACK_VIEWPORT_HEIGHT;

    // viewport
    private static int VIEWPORT_CENTRE_X;
    private static int VIEWPORT_HEIGHT;
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_TOP;
    private static int VIEWPORT_WIDTH;

    private static int HUD_LAPS_X;
    private static int HUD_LAPS_Y;
    private static int HUD_LAPS_KO_W;

    // track object record layout
    private static final byte TRACK_OBJ_ONLYPRIMITIVES = 1;
    private static final byte TRACK_OBJ_SPLINEPOS = 2;
    private static final byte TRACK_OBJ_LATERALPOS = 3;
    /**
     * These offsets are derived from TRACK_OBJ_LATERALPOS, so moving it shifts the whole tail.
     * Slot 0 is TRACK_OBJ_ANIMID, so a record runs from 0 to 9.
     */
    private static final byte TRACK_OBJ_RENDERSRCY = TRACK_OBJ_LATERALPOS + 1;
    private static final byte TRACK_OBJ_RENDERCLIPY = TRACK_OBJ_LATERALPOS + 2;
    private static final byte TRACK_OBJ_RENDERDISTF = TRACK_OBJ_LATERALPOS + 3;
    private static final byte TRACK_OBJ_RENDERPOSX = TRACK_OBJ_LATERALPOS + 4;
    private static final byte TRACK_OBJ_RENDERPOSY = TRACK_OBJ_LATERALPOS + 5;
    private static final byte TRACK_OBJ_TRACKSECTION = TRACK_OBJ_LATERALPOS + 6;
    private static final byte TRACK_OBJ_ANIMID = 0;
    /**
     * 10 slots per record, one more than TRACK_OBJ_TRACKSECTION (9). Any new field must stay below
     * this count.
     */
    private static final byte TRACK_OBJ_NUMVARS = TRACK_OBJ_LATERALPOS + 7;

    //spline height and horizon
    private static int SCALE_HORIZON_F;
    private static int SCALE_INV_ROAD_F;


    private static final int SPWAN_DELAY_TIME = 2000;
    private static final int PATROL_TIME_TO_STOP_PURSUIT = 1500;

    private static final int HUD_DIMENSIONS_X = 0;
    private static final int HUD_DIMENSIONS_Y = 1;
    private static final int HUD_DIMENSIONS_W = 2;
    private static final int HUD_DIMENSIONS_H = 3;
    private static final int HUD_DIMENSIONS_C = 4;


    private static final int HUD_ROLLON_SPEED = 4587520;
    /**
     * 230.0 against 70.0 for the normal roll-on. The minimap pair is 120.0 and 30.0.
     */
    private static final int HUD_ROLLON_FAST_SPEED = 15073280;		// speed to roll in fast (speed box flashing white and red)
    private static final int HUD_LAP_TIME = 4000;



    private static final int LAP_DISPLAY_TIME = 2500;
    private static final int LAP_DISPLAY_TIME_FIN = 2000;

    private static final int SLIPSTREAM_NONE = 0;
    private static final int SLIPSTREAM_PRE = 1;


    //the minimum lap time bonus avg speed
    private static final int MIN_AVG_SPEED_BONUS = 573440;

    public static final int TRACK_EVENT_NEAR_MISS = 1;
    public static final int TRACK_EVENT_DESTROY_OBSTACLE = 2;
    public static final int TRACK_EVENT_DESTROY_BARRICADE = 3;
    public static final int TRACK_EVENT_TRAFFIC_HIT = 4;
    public static final int TRACK_EVENT_CRUISER_TOTALED = 5;
    public static final int TRACK_EVENT_OPPONENT_HIT = 6;
    public static final int TRACK_EVENT_CRIMINAL_BUSTED = 7;

    private static final int DRIVERDUEL_OPPONENT_SPACE = 2293760;
    private static final int SPEEDTRAP_OPPONENT_SPACE = 2621440;
    private static final int COMMON_OPPONENT_SPACE = 2621440;
    /**
     * 15.0, against 35.0 for the first driver-duel stage and 40.0 for speed trap and common
     * spacing.
     */
    private static final int DRIVERDUEL_STAGE2_OPPONENT_SPACE = 983040;

    private static final int ROAD_FACTOR = 131;

    private static final int MAX_DRIFT_ROTATION_SPEED = 200;	// drift turning
    private static final int DRIFT_RECENTRE_ROTATION_SPEED = 80;	//drift turning when not facing right direction


    // starflash constants
    public static final int FLASH_TIME = 1000;

    // profile constants
    private static final int DRIFT_MINIGAME_GREENZONE_TIMEMULT
            = 131072;		// how quickly drifting is rewarded per second

    // startlights constants
    private static final byte STARTLIGHTS_STATE_SLIDEIN = 0;
    private static final byte STARTLIGHTS_STATE_IN = 1;
    private static final byte STARTLIGHTS_STATE_SLIDEOUT = 2;
    /**
     * -1 lies outside the 0-2 range of the active states.
     */
    private static final byte STARTLIGHTS_STATE_NONE = -1;
    private static final int STARTLIGHTS_SLIDE_TIME = 0;

    // minimap
    private static final int MINIMAP_X = 4;
    private static final int MINIMAP_Y = 4;
    private static final int MINIMAP_W = 45;
    private static final int MINIMAP_H = 45;
    private static final int MINIMAP_INDENT = 2;	// relative indentation of the track in the minimap
    private static final int MINIMAP_DOT_SIZE = 3;	// the size of the dot indicating positions of drivers in the minimap

    /**
     * A downshift of 12 divides by 4096. DRIFT_SCORE_DOWNSHIFT uses the same amount.
     */
    public static final int SPEED_DOWNSHIFT = 12;

    public static final int LOW_STEERING_THRESH = 122880;	// from what steer angle to decide it is not straight

    //collision bump constants
    private static final int TINY_BUMP_F = 65536;
    /**
     * Bumps grow from 1.0 (tiny) to 2.0 (small) to about 4.88 (medium).
     */
    private static final int SMALL_BUMP_F = 131072;
    private static final int MED_BUMP_F = 319815;

    //cop spike constants
    private static final int COP_SPIKE_MAX_PROB_F = 45875;		// probability where player never gets hit
    /**
     * About 0.2, against about 0.7 for the max. The min must stay below the max for the range
     * between them to be non-empty.
     */
    private static final int COP_SPIKE_MIN_PROB_F = 13107;		// probability where player always gets hit

    static final int DRIVER_DUEL_LEAD_TIME = 15360;


    private static final int STYLEPOINTS_TYPE_DRIFT = 1;
    private static final int STYLEPOINTS_TYPE_HISPEED = 2;
    private static final int HISPEED_STYLEPOINTS = 20;

    public static final int MAX_VISIBLE_HEALTH_DISTANCE = 844104;

    /**
     * 50 * 60 = 3000.
     */
    public static final int CINEMATIC_COOLDOWN_TIME_MAX = 50 * 60;

    public static final int MAX_VISIBLE_MARKER_DISTANCE_A = 844104;
    /**
     * Exactly half of MAX_VISIBLE_MARKER_DISTANCE_A (422052 * 2 = 844104).
     */
    public static final int MAX_VISIBLE_MARKER_DISTANCE_B = 422052;

    private static final int MENU_HIGHLIGHT_FLASH_DURATION = 600;
    private static final int MENU_HIGHLIGHT_FLASH_PERIOD = 100;

    /**
     * Patrol spawn distance runs from 10.0 to 40.0; spawn time runs from 1000 to 5000.
     */
    private static final int PATROL_DISTANCE_TO_SPAWN_MIN = 655360;
    private static final int PATROL_DISTANCE_TO_SPAWN_MAX = 2621440;

    private static final int PATROL_TIME_TO_SPAWN_MIN = 1000;
    private static final int PATROL_TIME_TO_SPAWN_MAX = 5000;
    private final static int SLOPE_ARRAY_ENTRIES_MAX = 16;

	private static final int DEFAULT_LATERAL_STEER_MAX = 131072;

    private static final int OUTRO_DURATION = 4000;

    // speed limit camera
    private static final int SPEED_CAMERA_NOTIFY_DIST = 655360;
    private static final int SPEED_CAMERA_COOL_WORDING_DIST = 1638400;
    private static final int SPEED_CAMERA_TIMER_NUMERATOR = 200;

    private static final int SPEED_CAMERA_TRIGER_DIST = 131072;

    private static final int SCORE_STATE_NONE = 0;
    private static final int SCORE_STATE_PAUSED = 1;
    private static final int SCORE_STATE_PLAYING = 2;
    private static final int SCORE_STATE_FAIL = 3;
    private static final int SCORE_TYPE_NONE = 0;
    private static final int SCORE_TYPE_MONEY = 1;
    private static final int SCORE_TYPE_POINTS = 2;
    private static final int SCORE_TYPE_PRECISION = 3;
    private static final int SCORE_TYPE_AGGRESSION = 4;
    private static final int SLIPSTREAM_BOOST_TIME = 3000;
    private static final int SCORE_INCREASE_NEAR_MISS = 10;
    private static final int SCORE_INCREASE_BARRICADE_DESTROYED = 50;
    private static final int SCORE_INCREASE_CRUISER_TOTALED = 500;
    private static final int SCORE_INCREASE_OPPONENT_HIT = 20;

    public static final int PURSUIT_PLAYER_CONTACT_DISTANCE = 196608;
    public static final int PURSUIT_PLAYER_FAR_DISTANCE = 393216;
    public static final int PURSUIT_CRIMINAL_CONTACT_DISTANCE = 262144;
    public static final int PURSUIT_CRIMINAL_FAR_DISTANCE = 655360;
    public static final int PATROL_CRIMINAL_CONTACT_DISTANCE = 655360;
    public static final int PATROL_CRIMINAL_FAR_DISTANCE = 1310720;
    public static final int PURSUIT_PLAYER_AWAY_DISTANCE = 655360;
    public static final int PURSUIT_HIT_RISE = 262144;
    public static final int PATROL_HIT_RISE = 1310720;
    private static final int PURSUIT_PLAYER_RISE_SPEED = 131072;
    private static final int PURSUIT_LEVEL_DISPLAY_DELAY = 3000;

    /**
     * Pursuit levels: go-away at -160.0, alarm at 75.0, busted at 160.0. Alarm must stay between
     * the other two.
     */
    public static final int PURSUIT_GO_AWAY_LEVEL = -10485760;
    /**
     * 75.0.
     */
    public static final int PURSUIT_ALARM_LEVEL = 4915200;
    public static final int PURSUIT_BUSTED_LEVEL = 10485760;
    private static final int PURSUIT_LEVEL_FLASH_DELAY = 300;

    public final static int NEWYORK_BOSS_MSG_TIMER = 40 * 1000; //40s
    /**
     * Both boss distances are negative: -70.0 for the max and -25.0 for the alert.
     */
    public final static int NEWYORK_MAX_BOSS_DIST = -4587520;
    public final static int NEWYORK_BOSS_ALERT_DIST = -1638400;

    public static final int RIGHT_SOFTKEY_OFFSET = 25;
    private static final int SOFTKEY_BAR_HEIGHT = 16;

    //cop detection light variables
    public static final int COP_DETECTION_LIGHT_BLUE = 0;
    public static final int COP_DETECTION_LIGHT_RED = 1;
    public static final int COP_DETECTION_LIGHT_BLINKING_SPEED = 3;

    //pursuit bar variables
    public static final int PURSUIT_BAR_PART_HEIGHT = 15;
    public static final int INDICATOR_OFFSET = 3;

    /**
     * 6.0.
     */
    private static final int DRIFT_MINIGAME_MIN_SPEED_F = 393216;

    private static final int DRIFT_START_DELAY = 800;

    private static final int DRIFT_SCORE_DOWNSHIFT = 12;
    private static final int MIN_DRIFT_SCORE = 200;

    private static final int DRIFT_BAR_FLASH_TIME = 150;
    private static final int DRIFT_BAR_FLASH_CYCLE_TIME = 300;



    private static final int DRIFT_DISPLAY_TIME = 1000;

    /**
     * Traffic spawns between 12.0 and 81.25 ahead.
     */
    private static final int TRAFFIC_SPAWN_MAX_DISTANCE = 5324800;
    private static final int TRAFFIC_SPAWN_MIN_DISTANCE = 786432;

    private static final int TRAFFIC_SPAWN_CLEAR = 65536;

    public static final int HUD_MOBCAR_OFFSET_X = 6;
    public static final int HUD_MOBCAR_OFFSET_Y = 4;
    private static final int HUD_SMALL_VIEWPORT_HEIGHT = 10;

    public static final int HUD_PURSUIT_ICON_OFFSET_Y = 8;
    public static final int HUD_PURSUIT_LEVEL_BAR_HEIGHT = 23;

    public static final int HUD_COPCAR_OFFSET_X = 10;
    public static final int HUD_COPCAR_OFFSET_Y = 7;
    public static final int HUD_COPCAR_BACKGROUND_HEIGHT = 12;
    public static final int HUD_COPCAR_BACKGROUND_WIDTH = 55;

    public static final int HUD_COMPLETED_TEXT_WIDTH = 100;
    public static final int HUD_COMPLETED_TEXT_HEIGHT = 14;

    private static final int INTRO_TRACK_HEIGHT_OFFSET_START = 10;
    private static final int INTRO_TRACK_HEIGHT_OFFSET_END = 62;

    /**
     * Null until assigned.
     */
    private static short[] TRACK1_OFFSETS;

    private static short[] TRACK1_WIDTHS;


    public static final int EVENT_STAGE_1 = 0;
    public static final int EVENT_STAGE_2 = 1;
    public static final int EVENT_STAGE_3 = 2;

    private static int MINIMAP_CLIP_X;
    private static int MINIMAP_CLIP_Y;
    private static int MINIMAP_CLIP_E;

    // boost
    private static final int BOOST_DRIFT_RATE = 586547;
    public static final int BOOST_FADE_TIME = 13107;
    /**
     * The gauge tops out at 100.0. The minimum usable amount (10.0) is a tenth of it.
     */
    private static final int BOOST_GAUGE_MAX = 6553600;
    public static final int BOOST_MAX_TIME = 196608;
    private static final int BOOST_MIN_USABLE_AMOUNT = 655360;

    private static final int BOOST_SPEED_RATE_3 = 655360;
    //speed to switch to speed level 3
    private static final int BOOST_SPEED_LEVEL_3 = 52428;

    /**
     * Same value as COLLISION_SHAKE_SCALING_2D.
     */
    private static final int BOOST_SHAKE_SCALING_2D = 14;

    private static final int BOOST_SPEED_LEVEL_TIME = 3000;
    //time to flash the boost meter
    private static final int BOOST_FLASH_TIME = 1000;

    private static final int DRIFT_MINIGAME_INPUT_SPEED = 114688;

    private static final int DRIFT_MINIGAME_NEEDLE_MINSPEED = 32768;		// min absolute speed of the displayed needle

    private static final int DRIFT_MINIGAME_FALLOFF_INFLUENCE
            = 29491;		// used to create a blurred effect at the edges of the green zone

    //slipstream
    public static final int SLIPSTREAM_MAXDIST = 393216;
    public static final int SLIPSTREAM_MAXLATDIST = 13107;
    public static final int MIN_SLIPSTREAM_SPEED = 245760;
    private static final int SLIPSTREAM_PRE_TIME = 2000;

    private final static int SMALLEST_FLIP_SPEED = 491520;		// min speed above which flip may occur
    public static final int COLLISION_FOCUS = 16409;
    public static final int COLLISION_FOCUS_RETURN = 4102;

    public static final int TRAFFIC_AHEAD_DIST = 917504;

    /**
     * Each spawn-delay pair gives a min and a max, with min not above max. The low band is widest,
     * from 4800 to 16000.
     */
    private final static int TRAFFIC_SPAWN_MIN_DELAY_HIGH = 1800;
    private final static int TRAFFIC_SPAWN_MAX_DELAY_HIGH = 2000;
    private final static int TRAFFIC_SPAWN_MIN_DELAY_MID = 3600;
    private final static int TRAFFIC_SPAWN_MAX_DELAY_MID = 4000;
    private final static int TRAFFIC_SPAWN_MIN_DELAY_LOW = 4800;
    private final static int TRAFFIC_SPAWN_MAX_DELAY_LOW = 16000;


    private static final int SLIPSTREAM_BOOST = 2;

    private static final int LAT_TRAFFIC_AHEAD_DIST = 393216;
    private static final int MAX_LAT_TRAFFIC = 1;

    // racing grid
    private static final int RACEGRID_LATPOS_SPACING = 32768;
    /**
     * Grid spacing is 0.5 across and 1.0 between rows, with a lateral start of about 0.3.
     */
    private static final int RACEGRID_LATPOS_START = 19660;
    private static final int RACEGRID_ROWPOS_SPACING = 65536;

    private static final int PROXIMITY_RANGE = 419430;
    /**
     * Negative: about -0.9, the reach behind rather than ahead.
     */
    private static final int PROXIMITY_RANGE_BEHIND = -58982;
    private static final int PROXIMITY_LAT = 52428;						// amount in either direction
    private static final int PROXIMITY_CHECK_AHEAD_N = 3;

    private static final int COLLISION_CHECK_AHEAD_N = 3;

    private final static int CORNER_CALIB_SPEED = 442368;
    /**
     * 2^32 / 442368 is about 9709.04, the fixed-point reciprocal of 6.75 (CORNER_CALIB_SPEED).
     * Keep the two values in step.
     */
    private final static int CORNER_CALIB_SPEED_INV = 9709;

    // speed box
    private static final int SPEEDBOX_FILLTYPE_NONE = 0;
    private static final int SPEEDBOX_FILLTYPE_CLEAR = 1;
    private static final int SPEEDBOX_FILLTYPE_FLASH = 2;

    private final static int SPEED_BOX_EDGE = 9;

    private final static int CORNER_SMOKE_SPEED = 368640;

    private final static int MINIMAP_ROLLON_SPEED = 1966080;
    private final static int MINIMAP_ROLLON_FAST_SPEED = 7864320;		// speed to roll in fast (speed box flashing white and red)

    private final static int COLLISION_SHAKE_MAXRANGE = 9830;		// max relative pos (camera coord or screen coord) of cop collision before has no effect
    private final static int COLLISION_STEER_SIDE_AMOUNT = 6553;	// bit of steering for glancing hits when in cop car (other than react to dir the hit in)
    private final static int COLLISION_STEER_AMOUNT = 45875;		// how much steering occurs when your car is struck
    private final static int COLLISION_STEER_RECENTER = 19660;
    private final static int COLLISION_MINRANGE_X = 58982;
    private final static int COLLISION_MINRANGE_Z = 157286;
    private final static int COLLISION_SHAKE_TIME = 32768;

    private final static int NEAR_MISS_MIN_SPEED_F = 393216;				// min speed at which the near miss takes effect
    private final static int CLOSE_CALL_MIN_SPEED_F = 393216;				// min speed at which the close call takes effect
    private final static int CLOSE_CALL_MINDIST_X_F = 45875;
    private final static int CLOSE_CALL_MINDIST_Z_F = 19660;

    private final static int COLLISION_COPBASH_AMOUNT = 58982;
    private final static int COLLISION_SHAKE_SCALING_2D = 14;	// scale it down from the 3d render scale to match the 2d camera
    public final static int COLLISION_SHAKE_TOPSPEED = 491520;		// speed at which screen shake is maxed out (smaller has proportional less)
    /**
     * 2^32 / 491520 is about 8738.13, so multiplying by 8738 and shifting right 16 divides by 7.5
     * (COLLISION_SHAKE_TOPSPEED). Recompute this whenever the top speed changes.
     */
    public final static int COLLISION_SHAKE_TOPSPEED_INV = 8738;		// inverse optimisation for divide
    private final static int COLLISION_COOLDOWN_TIME = 250;				// min time between collisions
    private final static int NEAR_MISS_COOLDOWN_TIME = 500;				// min time between near misses
    private final static int COPHIT_MIN_TIME = 500;			// min time before cop hit ungrayed background
    private final static int COPHIT_COOLDOWN_TIME = 3500;			// min time between cop hits
    private final static int HITBY_HIGH_COOLDOWN_TIME = 2500;			// min time after an opponent hit with bumpfactor above a threshold, so other stuff cleans up
    private final static int HITBY_LOW_COOLDOWN_TIME = 1500;

    private static final int NOS_INCREASE_BARRICADE_DESTROYED = 1310720;
    private static final int NOS_INCREASE_CRUISER_TOTALED = 3276800;
    /**
     * 6553600 equals BOOST_GAUGE_MAX (100.0). The other increases are 50.0 (cruiser), 20.0
     * (barricade), 10.0 (near miss) and 5.0 (obstacle).
     */
    private static final int NOS_INCREASE_CRIMINAL_BUSTED = 6553600;
    private static final int COOLWORDING_BOX_TIME = 3000;
    private static final int HOTWORDING_BOX_TIME = 2000;
    private static final int NOTIFY_BOX_TIME = 3000;
    private final static int HITBY_LOWEST_COOLDOWN_TIME = 50;
    private final static int NOS_INCREASE_NEAR_MISS = 655360;
    private final static int NOS_INCREASE_OBSTACLE_DESTROYED = 327680;

    private static final int FOCUS_DELAY_TIME = 9500;
    private static final int MOB_SHOOT_INTERVEL = 400;

    // pointer states
    private static final int POINTER_STATE_RELEASED = -1;
    private static final int POINTER_STATE_IDLE = 0;
    private static final int POINTER_STATE_TARGET_LOST = 1;
    private static final int POINTER_STATE_ON_TARGET = 2;

    // hud elements
    private final static int HE_ALL = -1;
    /**
     * Flags use bits 0-7, 9-11, 13, 15 and 17-21; bits 8, 12, 14 and 16 are free. They are not
     * declared in bit order, so check the whole list before adding one. HE_ALL (-1) has every bit
     * set and also covers any new flag.
     */
    private final static int HE_MAP = 1;
    private final static int HE_NITRUS_FLASH = 1 << 1;
    private final static int HE_TACHO = 1 << 4;
    private final static int HE_NOS_ICON = 1 << 3;
    private final static int HE_BRAKE_ICON = 1 << 2;
    private final static int HE_TACHO_NEEDLE = 1 << 5;
    private final static int HE_TACHO_NEEDLE_COVER = 1 << 6;
    private final static int HE_SPEED = 1 << 7;
    private final static int HE_NOS_LEVEL = 1 << 10;
    private final static int HE_DRIFT_BAR = 1 << 11;
    private final static int HE_EVENT_PROGRESS = 1 << 9;
    private final static int HE_COP_TIMER = 1 << 20;
    private final static int HE_TUT_COUNT = 1 << 19;
    private final static int HE_NOTIFY_BOX = 1 << 15;
    private final static int HE_BUSTESCAPE_MSG = 1 << 13;
    private final static int HE_SOFTKEYBAR = 1 << 17;
    private final static int HE_SOFTKEYS = 1 << 18;
    private final static int HE_EMPTYHUD = 1 << 21;

    // the kind of event that caused a readout to be displayed
    private final static int PERSONALITY_ACTION_DRIFT = 1;
    private final static int PERSONALITY_ACTION_BUMP = 2;
    private final static int PERSONALITY_ACTION_CLEAN_LAP = 3;
    private final static int PERSONALITY_ACTION_CLEAN_OVERTAKE = 4;
    private final static int PERSONALITY_ACTION_RACING_LINE = 5;
    private final static int PERSONALITY_ACTION_CLOSE_CALL = 6;
    private final static int PERSONALITY_ACTION_SPEED = 7;
    private final static int PERSONALITY_ACTION_BOOST = 8;
    private final static int MAX_PURSUERS = 8;

    public final static int DRAFT_SPEED_FILTER = 52428;
    public final static int DRAFT_LATERAL_MOVE = 58982;
    public final static int DRAFT_LATERAL_MOVE_BUFF = 6553;

    public final static int NOCOLLISION_BEHIND_DIST = 65536;
    public final static int TRAFFIC_BEHIND_DIST = 65536;
    private static final int VIEW_OBJECT_LOD1 = 825753;
    /**
     * LOD distances descend at about 12.6, 10.5, 9.1 and 7.7. All stay inside VIEW_DISTANCE_F
     * (14.0); keep that order when tuning.
     */
    private static final int VIEW_OBJECT_LOD2 = 688128;
    private static final int VIEW_OBJECT_LOD3 = 596377;
    private static final int VIEW_OBJECT_LOD4 = 504627;
    public static final int TRAFFIC_SLOW_PLAYER = 737280;
    public static final int TRAFFIC_STOP_SPWANING_SPEED = 81920;

    public static final int CAR_COLLISION_SPARK_OFFSET_FRONT_Y = 0;
    /**
     * Derived from HUD sizes: -10 - 2 = -12 here, 10 * 3 = 30 for the offtrack y and 10 * 2 = 20
     * for the offtrack x. Changing HUD_SMALL_VIEWPORT_HEIGHT or HUD_COPCAR_OFFSET_X moves the
     * sparks too.
     */
    public static final int CAR_COLLISION_SPARK_OFFSET_BACK_Y = -HUD_SMALL_VIEWPORT_HEIGHT - 2;
    public static final int CAR_COLLISION_SPARK_OFFTRACK_Y = HUD_SMALL_VIEWPORT_HEIGHT * 3;
    public static final int CAR_COLLISION_SPARK_OFFTRACK_X = HUD_COPCAR_OFFSET_X * 2;

    private final static int PROFILE_AGGRESSION_MULTIPLIER_TIMEOUT = 5000;

   }
