package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;
import constants.FlowConstants;
import generic.AnimPlayer;
import generic.AnimationManager;
import generic.BoundingRectangle;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.ResourceManager;
import generic.TextManager;
import generic.engine2d.Node2D;
import generic.engine2d.Transform2D;
import generic.generic2d.Transform;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//  CLASS: SceneGame
//
//! The class handles the actual game. 
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Racing game scene / state.
 *
 * Most large constants here read as 16.16 fixed point, where 65536 is 1.0. For example, 917504 is
 * 14.0 and 52428 is about 0.8. The _INV pairs below confirm this scale.
 *
 * Race scene: loads the track spline and object placements, tunes the player car's steering and
 * gear data, and handles pause, resume and teardown.
 *
 * Values ending in F are 16.16 fixed point, with 65536 = 1.0. Track objects come from the fixed
 * pool m_trackObjects, and slot 0 is the player.
 *
 * Runs a race scene: lap and checkpoint completion, traffic and cop spawning ahead of the player,
 * and road block placement. Spline distances are fixed point, with 0x10000 as one unit.
 *
 * Draws the race view: the sky and skyline strips, the track row by row from the perspective
 * tables, and the player car with its effect layers. Track image rows run from 0 to 221, and the
 * alternate stripe of row y is read from row 221 - y.
 *
 * Race scene. It draws the track's cars and static objects in depth order and steps the race flow
 * states.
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

    // center of gameplay viewport
    // viewport
    private static int VIEWPORT_CENTRE_X;
    private static int VIEWPORT_HEIGHT;
    // left edge of gameplay viewport
    private static int VIEWPORT_LEFT;
    // actual top of gameplay viewport
    private static int VIEWPORT_TOP;
    // width of gameplay viewport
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

   /**
    * The values fall as the index rises, in equal steps of 91750 (412876, 321126, 229376).
    */
   private static final int VIEW_OBJECT_LOD5 = 412876;
   private static final int VIEW_OBJECT_LOD6 = 321126;
   private static final int VIEW_OBJECT_LOD7 = 229376;
   /**
    * These are declared in name order, so LOD10 to LOD19 sit between LOD1 and LOD2. By index the
    * values fall steadily from 816578 at LOD1 to 18350 at LOD21, and a new or changed value should
    * stay below the one for the previous index.
    */
   private static final int VIEW_OPPONENT_CAR_LOD1 = 816578;
   private static final int VIEW_OPPONENT_CAR_LOD10 = 284426;
   private static final int VIEW_OPPONENT_CAR_LOD11 = 247726;
   private static final int VIEW_OPPONENT_CAR_LOD12 = 201850;
   private static final int VIEW_OPPONENT_CAR_LOD13 = 165150;
   private static final int VIEW_OPPONENT_CAR_LOD14 = 128450;
   private static final int VIEW_OPPONENT_CAR_LOD15 = 110100;
   private static final int VIEW_OPPONENT_CAR_LOD16 = 91750;
   private static final int VIEW_OPPONENT_CAR_LOD17 = 68812;
   private static final int VIEW_OPPONENT_CAR_LOD18 = 55050;
   private static final int VIEW_OPPONENT_CAR_LOD19 = 36700;
   private static final int VIEW_OPPONENT_CAR_LOD2 = 779878;
   private static final int VIEW_OPPONENT_CAR_LOD20 = 27525;
   private static final int VIEW_OPPONENT_CAR_LOD21 = 18350;
   private static final int VIEW_OPPONENT_CAR_LOD3 = 743178;
   private static final int VIEW_OPPONENT_CAR_LOD4 = 669777;
   private static final int VIEW_OPPONENT_CAR_LOD5 = 559677;
   private static final int VIEW_OPPONENT_CAR_LOD6 = 467927;
   private static final int VIEW_OPPONENT_CAR_LOD7 = 422051;
   private static final int VIEW_OPPONENT_CAR_LOD8 = 385351;
   private static final int VIEW_OPPONENT_CAR_LOD9 = 339476;
   /**
    * The values fall by index from 734003 at LOD1 to 73400 at LOD7. LOD5 and LOD6 share their
    * values with VIEW_OPPONENT_CAR_LOD11 and LOD13.
    */
   private static final int VIEW_OPPONENT_OBJECT_LOD1 = 734003;
   private static final int VIEW_OPPONENT_OBJECT_LOD2 = 614727;
   private static final int VIEW_OPPONENT_OBJECT_LOD3 = 486277;
   private static final int VIEW_OPPONENT_OBJECT_LOD4 = 348651;
   private static final int VIEW_OPPONENT_OBJECT_LOD5 = 247726;
   private static final int VIEW_OPPONENT_OBJECT_LOD6 = 165150;
   private static final int VIEW_OPPONENT_OBJECT_LOD7 = 73400;
   /**
    * The static fields here outlive any single SceneGame instance. Each one keeps its last value
    * into the next race unless it is reset explicitly.
    */
   public static int m_blinkTime;
   public static boolean m_blinkUpgradeUnlock1;
   public static boolean m_blinkUpgradeUnlock2;
   // Event and race related variables.
   public static int m_currentEventStars;

   /**
    * Type of the current race event
    *
    * Which type of event occurs.
    */
   public static int m_eventType;
   // Speed trap info.
   /**
    * One row per car and one entry per camera; 0 means not yet recorded.
    *
    * This stays null until assigned, and the same table is shared by every instance.
    */
   public static int[][] m_speedCameraSpeeds;

   /**
    * Star count held before the race; state 39 compares it with getEventStars() so only the star
    * thresholds crossed in this race unlock rewards.
    *
    * Number of collected stars this race 'upgrade session'.
    */
   public static int m_starsBeforeRace;
   /** Track AI zone lane width. */
   public static int m_trackAiLaneZone;
   /** Track AI zone width. */
   public static int m_trackAiWidth;



   /** Inside lane. */
   public static int m_trackInsideLane;
   // physics stuff
   /** Track lane width. */
   public static int m_trackLaneWidth;
   /** The maximum distance from the current track spline the AI cars can move. */
   public static int m_trackLimit;
   /** Track offtrack width. */
   public static int m_trackOfftrackWidth;
   /** Outside lane. */
   public static int m_trackOutsideLane;
   /**
    * The maximum distance from the current track spline the player car can move.
    *
    * TRACK PLAYER LIMIT
    */
   public static int m_trackPlayerLimit;
   /** The inverse of the maximum distance, stored to avoid unnecessary divisions. */
   public static int m_trackPlayerLimitInv;
   /** Distance to right lane 1. */
   public static int m_trackRightLane1;
   /** Distance to right lane 2. */
   public static int m_trackRightLane2;
   // Upgrade display variables.
   public static int m_upgradesToShow;
   public static int m_upgradesToShowIndex1;

   /**
    * This is set to 0 only when the class loads. Being static, it carries its total across races
    * until code resets it.
    */
   public static int m_totalStar = 0;

   /**
    * 917504 is 14 << 16, so with 65536 as one this is the inverse of 14, about 4681 in the same
    * scale.
    */
   private static final int VIEW_DISTANCE_INVF = MathExt.divF(65536, 917504);
   /**
    * With 65536 as one, 131 is about 0.002, and 14548992 is 222 << 16. Their product is 29082
    * (about 0.444), and its inverse is about 2.25. The raw product of the two arguments is
    * 1,905,917,952, just under Integer.MAX_VALUE, so check any larger factor against how mulF
    * holds its intermediate.
    */
   private static final int CAMERA_PERSP_INVF = MathExt.divF(65536, MathExt.mulF(131, 14548992));
   /**
    * 222.0 / 14.0, about 15.86 in 16.16 fixed point.
    *
    * Both arguments carry the same 16-bit shift, so the result is the ratio 222 / 14, about 15.86
    * (roughly 1039214 with 65536 as one).
    */
   private static final int SCALE_ROAD_HEIGHT_F = MathExt.divF(14548992, 917504);
   public static int m_speedTrapTrackingPlayers;


   /**
    * Per-instance race state, unlike the static fields above. It starts fresh with each new
    * SceneGame.
    */
   private boolean isBusted;
   private int m_aheadCopDistanceMax;
   private int m_aheadCopDistanceMin;
   private int m_aheadCopSpawnDistance;
   /**
    * Unified traffic distance trigger. When it hits '0' the next traffic car is spawned.
    */
   private int m_aheadLeftTrafficDistance;
   /**
    * Unified timer for traffic cars. When it ticks to '0' the next traffic car is spawned.
    */
   private int m_aheadLeftTrafficTimer;
   private int m_aheadRightTrafficDistance;
   private int m_aheadRightTrafficTimer;
   private boolean m_beingBlocked;
   private int m_bestLapTime;
   private int m_biggestDriftScore;
   public byte m_boostAnimID;
   public AnimPlayer m_boostAnimPlayer;
   private int m_boostFillTime;
   private int m_boostFlashTime;
   /** Boost gauge level, 16.16 fixed point */
   private int m_boostGaugeLevelF;
   private AnimPlayer m_brakeLightsAnimPlayer;
   private TrackObject m_cameraTargetObject;
   private TrackObject m_cameraTraceObject;
   private int m_cameraTraceObjectMovementDirF;
   private int m_carAngleLimit01F;
   private int m_carAngleLimit02F;
   private int m_carAngleLimit03F;
   private int m_carAngleLimit04F;
   private short[] m_carAnimIDs;
   private short[] m_carBrakeLightsAnimIDs;
   private TrackObject[] m_carsRaceOrder;
   // flag for checkpoint completed
   // checkpoints already reached
   private boolean[] m_checkPointCompleted;
   /**
    * Per-checkpoint time bonus; the entry after a reached checkpoint is overwritten with the new
    * time left.
    */
   private int[] m_checkPointTime;
   private int[] m_checkPointTimeConstant;
   private int[] m_checkpointIndexes;
   private int[] m_checkpointObjectRefXs;
   private int[] m_checkpointObjectRefZs;
   private int m_civilianCount;
   private int m_collisionShakeRange;
   private int m_collisionShakeTime;
   private int m_collisionSteer;
   private int m_coolWordingBoxTime;
   private TrackObject m_copAhead;

   /**
    * Used for animating the cop car lights.
    */
   public boolean m_copAlive;
   private TrackObject m_copBehind;
   private int m_copCount;
   // how many cops you destroyed
   public int m_copCrashCounter;
   // miscellaneous vars
   public int m_copDetectionLight;
   private int m_copHitTimer;
   private int m_copPatrolsSpawned;
   private int m_copSpawned;
   private int m_copTrapPatrolsRatioF;
   private int m_copTrapsSpawned;
   private short m_crashLeftAnimID;
   private short m_crashRightAnimID;
   private int m_currBendFactor;
   private int m_currentStaticObjIndex;
   // drift is ready for boost
   public boolean m_driftActivated;
   private int m_driftBarFlashTimer;
   // player is boosting from drifting
   private boolean m_driftBoosting;
   private boolean m_driftMiniGameActivated;
   private int m_driftMiniGameDelayTimer;
   private int m_driftMiniGameDistanceF;
   private boolean m_driftMiniGameLeftPressed;
   private int m_driftMiniGameNeedleMomentumDir;
   private int m_driftMiniGameNeedlePosF;
   private boolean m_driftMiniGameRightPressed;
   private boolean m_driftMiniGameTargetDotMatched;
   private int m_driftScoreThisRace;
   private boolean m_driverDuelResult1;
   private boolean m_driverDuelResult2;
   private boolean m_driverDuelResult3;
   private AnimPlayer m_dustAnimPlayer;
   private int m_endRaceLeadDistance;
   private int m_focusDelayTimer;
   private int m_grassColourDark;
   private int m_grassColourLast;
   private int m_grassColourLight;
   public int m_hitByTimer;
   private int m_hotWordingBoxTime;
   private int m_hudInd;
   private int m_hudLeftEdgeOffsetF;
   private boolean m_hudPauseStopMusic;
   private int m_hudRedrawFlags;
   private int m_hudRightEdgeOffsetF;
   private int m_hudText;
   private SDKImage m_imgSkyParallax;
   private SDKImage m_imgSkyline;
   private SDKImage m_imgTrackPacked;
   private int[] m_initialTime;
   private boolean m_interrupted;
   private int m_introDurationF;
   private int m_lapDisplayTime;
   /**
    * The last road block or spike strip placed.
    */
   private TrackObject m_lastBlockade;
   private int m_lastLapTime;

   /**
    * Previous score position index.
    */
   private int m_lastRank;

   private int m_latCivilianCount;
   private long m_loadMask;
   private int m_loadedAnimImages;
   private short m_loadingHintString;
   private short[] m_loadingStatLabels;
   private SDKString[] m_loadingStatValues;
   private int m_loadingState;

   private boolean m_menuHighlightActivatingSelection;
   private int m_menuHighlightFlashTimeout;
   private Node2D m_miniMap;
   private boolean m_miniMapShouldBlink;
   private Transform2D m_miniMapTransform;
   private AnimPlayer m_minimapBlinking;
   private int m_mobShootTimer;
   private int m_nearMissTimer;
   private int m_nextRespawnTimer;
   private AnimPlayer m_nitroAirburstAnimPlayer;
   private int m_nitroLevel;
   private int m_notifyBoxTime;
   private int m_numObjectsDestroyed;
   // shared segment perspective tables
   private int m_numSlopeSections;
   /**
    * The number of track sections at the current track.
    *
    * Section indices are returned as byte, so the count must stay within 127.
    *
    * A byte holds at most 127, so a track with more sections would wrap to a negative count.
    */
   private byte m_numTrackSections;
   /**
    * The track section each track object resides in.
    */
   private short[] m_objectRefSections;
   /**
    * Whether the corresponding object has been instantiated in the game world.
    */
   private boolean[] m_objectRefSpawned;
   /** The type of each track object. */
   private byte[] m_objectRefTypes;
   /** The spline X coordinate of each track object. */
   private int[] m_objectRefXs;
   /** The spline Z coordinate of each track object. */
   private int[] m_objectRefZs;
   private int m_patrolCriminalsCaught;
   private int m_patrolTimeLeft;
   private SDKString m_personalityMessage;
   /**
    * The player's car object.
    *
    * Player car pointer.
    *
    * Pointer to the player car instance
    */
   private TrackObject m_playerCar;
   public int m_playerCarAnimId;
   // the main player vehicle:
   private AnimPlayer m_playerCarAnimPlayer;
   private int m_playerCarDriftingAngleCurrentF;
   private int m_playerCarFacingDirF;
   private int m_playerCarLastSplinePos;
   private int m_playerCarLateralDriftF;
   private int[] m_playerCarLowRevSpeedsF;
   private int m_playerCarMovementDirF;
   private int m_playerCarMovementDirLastF;
   // car steering state
   public int m_playerCarMovingAngleF;
   private int[] m_playerCarRevDivsF;
   private int m_playerCarSlopeCurr;

   /**
    * Current direction of player car steering.
    */
   public int m_playerCarSteeringAngleF;

   /**
    * Direction of change of player car steering.
    */
   private int m_playerCarSteeringIncF;

   /**
    * Max magnitude of player car steering.
    */
   public int m_playerCarSteeringMaxF;

   private int m_playerCarSteeringOffsetF;
   private int m_playerCarSteeringPowerF;
   private int m_playerCarSteeringRecentreIncF;
   // impact sparks
   private AnimPlayer m_playerImpactSparkAnimPlayer;
   private boolean m_playerIsBoosting;
   private int m_playerLeadDistance;
   private boolean m_playerPersonalitySpeeding;
   private int m_playerTimeInLead;
   private AnimPlayer m_policeMarkAnimPlayer;
   private int m_posBeforeBoost;
   private int m_primitiveOffroadBlockHeight;
   private int[] m_primitiveOffroadBlocks;
   private int m_primitiveOffroadBlocksCount;

   /**
    * p56 factor of how aggressive the AI driver is.
    */
   private int m_profileAggressionMultiplier;
   private int m_profileAggression;

   private int m_profileAggressionMultiplierTime;
   private TrackObject m_profileAggressionOpponent;

   /**
    * p56 factor of how precise the AI driver drives.
    */
   private int m_profilePrecision;
   /**
    * Various state qualifiers for spawn decisions.
    */
   private boolean m_proxToAheadSpawn;
   private boolean m_proxToBehindSpawn;
   private TrackObject m_pursuedCar;
   // current number of pursuers in the race
   public int m_pursuerCount;
   private int m_raceIntroCameraOffsetF;
   // tracking:
   private int m_raceIntroTotalTime;
   private int m_raceOutroTotalTime;
   private TrackObject m_racerAhead;
   private TrackObject m_racerBehind;
   private int m_racerCount;
   private int m_racingLineCurvature;
   private int m_racingLineState;
   private int m_racingLineTimeInside;
   private int m_racingLineTimeOutside;
   /**
    * A flag to indicate that the viewport dimensions need to be refreshed.
    * This is set in resume().
    */
   private boolean m_refreshViewport;
   private int[][] m_resultStats;
   private int m_resultStringID;
   private int m_roadBlockCount;
   private int m_roadblocksAvailable;
   private int m_scoreState;
   private int m_skyColour;
   private AnimPlayer m_slipstreamAnimPlayer;
   private int m_slipstreamDuration;
   private int m_slipstreamState;
   private TrackObject m_slipstreamTarget;
   private int m_slipstreamTimer;
   private int[] m_slopeArrayDistanceF;
   private int[] m_slopeArraySlopeF;
   private int[] m_slopeDestYs;
   private int[] m_slopeSourceHeights;
   // health effects & things
   private AnimPlayer m_smokeAnimPlayer;
   private int[] m_speedCameraIndexes;
   private int m_speedCamerasPassed;
   public int m_speedCounter;
   private AnimPlayer m_speedLinesAnimPlayer;
   private int m_spikesAvailable;
   private int[] m_splineSectionIndex;
   private int m_spwanDelayTimer;
   private AnimPlayer m_startLightsAnimPlayer;
   private int[][] m_staticTrackObjects;
   /**
    * Steering flags of the player car, set from the steering keys: 1 for one
    * steering direction, 2 for the other.
    */
   private int m_steeringFlags;
   private SDKString m_stringBufferCostToState;
   private int m_takeoutTimer;
   private int m_timeLeft;
   private int[] m_trackBendOffsets;
   private BoundingRectangle[] m_trackBoundingBoxes;
   // spline distance on player car spline of track finish
   private int m_trackFinishLineDistF;
   private int m_trackFinishLineSection;
   /**
    * The slope at each spline node.
    */
   private int[] m_trackNodeSlope;
   /**
    * The slope at the start of each track section.
    */
   private int[] m_trackSectionSlope;
   // spline distance on player car spline of track start
   private int m_trackStartLineDistF;
   private int m_trackStartLineSection;
   private int m_trafficDensityScaleF;
   private int m_trafficDensityScaleInvF;
   /**
    * Bit 1 stops ahead traffic and bit 2 marks it low priority. The value is restored from
    * m_trafficFlagsEvent when road blocks clear.
    */
   private int m_trafficFlagsCurr;
   private int m_trafficFlagsEvent;
   private int m_trafficMax;
   private int m_updateLoadingTime;
   /**
    * The counter starts at 0 for every new instance.
    */
   private int m_percentLost = 0;
   /**
    * Computed once per instance from the screen width, giving about a quarter of it: a 240 pixel
    * screen gives 120 - 60 = 60. Integer shifts round each half down before subtracting.
    *
    * A quarter of the screen width, e.g. 240 gives 120 - 60 = 60, and an odd width such as 241
    * also gives 60. This initializer runs right after the superclass constructor and before the
    * rest of this constructor, so m_engine must already be usable by then.
    */
   private final int HUD_COMPLETE_BAR_WIDTH = (m_engine.getScreenWidth() >> 1) - (m_engine.getScreenWidth() >> 2);
   private int m_renderCityOffsetXF;
   private int m_renderParallaxOffsetXF;
   private int m_firstCarRenderIndex;
   private int m_currCarRenderIndex;
   private int m_currStaticObjRenderIndex;
   private int m_firstStaticObjRenderIndex;
   // actual position of viewpoint of the camera along the spline
   private int m_viewPosF;
   private int m_viewNode;
   private int m_pursuitLevel;
   private int m_pursuitLevelFlashTimer;
   private int m_pursuitLevelDelayTimer;

   // Trap Variables

   public static int[] m_speedTrapPlayerTotalSpeed;
   private int m_event;
   /**
    * As a byte, the lap limit can only go up to 127.
    */
   private byte m_raceMaxLaps;
   // track type flags
   /**
    * Bit 1: laps end when the spline distance wraps. Bit 2: the race ends at
    * m_trackFinishLineDistF.
    */
   private byte m_trackFlags;
   /**
    * The rail spline used for AI and camera control.
    */
   private NonUniformSpline m_trackRailSpline;
   private TrackObject[] m_trackObjects;
   private TrackObject[] m_carsTrackOrder;

	// The static block runs once per class load, not per race, so these zero starting values are
	// not restored when a new race begins.
	// event stage change
	public static int			m_eventStageMsgTimer		= 0;

	private static int			s_tempInt4x4[][]				= new int[4][4];

	public static boolean		coolWordingOff					= false;
	public static boolean		m_raceOver = false;

	private static byte			HUD_NITRO_FULL_FRAME			= 0;
	private static byte			HUD_NITRO_EMPTY_FRAME			= 1;
	private static byte			HUD_SLOWMO_FULL_FRAME			= 0;
	private static byte			HUD_SLOWMO_EMPTY_FRAME			= 1;

	private static final int[]	BB_CONSTRUCTION_BARRIER			= { -29491, -22937, 29491, 42598 };
	private static final int[]	BB_DUMPSTER						= { -22937, -16384, 22937, 16384 };

	public static boolean		m_isCinematic					= false;
	public static int			m_CinematicCoolDownTime			= 0;
	// draft (racing line cycling)
	public static boolean		m_draftMechanics				= false;
	/**
	 * 0 means on target. 1 means the target lies at a lower lateral position and 2 at a higher
	 * one.
	 */
	public static int			m_draftMovingDir				= 0;
	public static int			m_draftMovingTargetLatarelPos	= 0;
	public static int			m_playerCarSteeringIncRatioF	= 0;
	public static int			m_playerCarSteeringIncCurrentF	= 0;

	private static final int[]	CORNER_VALUES					= { 0, 16384, 21626, 26214 };
	private static final int[]	CORNER_ANGLE					= { 0, 7864, 15728, 29491 };

	public static int			prevTime						= 0;
	public static boolean[]		AIFinishedRace					= { false, false, false };

	// height of progress bar
	/**
	 * Blank final: every constructor must assign it exactly once.
	 */
	private final int			HUD_COMPLETE_BAR_HEIGHT			= 17;
	private boolean				m_savePercentLost				= true;

	private int					m_prevStartSection					= -1;
	private int					m_prevEndSection					= -1;
	private int					m_perspectiveRangesF[]	= null;

	/** player impact spark data */
	private boolean				m_playerBumpedFront				= false;
	private int					m_playerImpactSparkX			= 0;
	private int					m_playerImpactSparkY			= 0;

	public int				m_eventStage					= 0;
	private int				m_speedCameraFlashTimer			= 0;

	private boolean				m_needLevelEndFlag				= true;

	private TrackCollisionPolygon	m_carCollisionBB1   = new TrackCollisionPolygon(4);
	private TrackCollisionPolygon	m_carCollisionBB2   = new TrackCollisionPolygon(4);

	public boolean				m_cameraShake					= false;
	// camera shake offset (x, y)
	private int[]				m_cameraShakeOffset				= { 0, 0, 0 };

	// fire point lookup buffer
	private int[]				m_tempFirepoint					= new int[2];

	public boolean				m_firstAppearance				= true;
	// array of references to pursuer
	private TrackObject				m_pursuers[]					= new TrackObject[8];

	private int				musicID							= -1;
	private int m_flashNitro=0;
	private int	m_flashSlowMo=0;
	private boolean m_raceOutroFinished=false;

	/**
	 * As a byte, this state value must stay between -128 and 127.
	 */
	private byte				m_startLightsState				= -1;

	// Cinematics Manager
	CinematicsManager cine = new CinematicsManager(this,null);

	/**
	 * Blank finals like these must each be assigned exactly once on every constructor path.
	 */
	private final int			PERSONALITY_SPEED_THRESHOLD_F		= 589824;
	private final int			PERSONALITY_SPEED_THRESHOLD_OFF_F	= 65536;
	// objects
	private boolean				isHardTurnSoundPlayed			= false;
	private int					lastCarDriftAngleF				= 0;
	final int					TRACK_UNIT_LENGTH				= 87381;
	private int					m_traffic_spawn_min_delay		= 1200;
	private int					m_traffic_spawn_max_delay		= 1600;
	private final int			MAX_STOPCAR_TIME				= 1500;
	private int					m_lasSpawnedRaceAppearane		= -1;
	private int					m_stopPursuitTimer				= -1;

	private final int			SCREEN_WIDTH					= m_engine.getScreenWidth();
	private final int			SCREEN_HEIGHT					= m_engine.getScreenHeight();
	// bar position and height scaled from a 240 pixel high layout
	private final int			UNLOCK_CAR_BAR_Y_OFFSET			= (int) (m_engine.getScreenHeight() / 240.0F * 175.0F);
	/**
	 * On a 320 pixel high screen this gives an offset of 233 and a height of 53, truncated toward
	 * zero.
	 */
	private final int			UNLOCK_CAR_BAR_HEIGHT			= (int) (m_engine.getScreenHeight() / 240.0F * 40.0F);
	private final int			SKIP_BUTTON_OFFSET				= 10;
	// Loading tacho state.
	public short				m_tachoRadius					= 30;

	private int m_pointerX = -1, m_pointerY = -1;
	private int m_pointerState = -1;
	private int					m_pointerHelperRectSelected		= -1;
	private int					m_pointerFakeKeys				= 0;
	private boolean				m_pointerClearKeys				= true;

	int							m_copHitbyPlayer				= 0;
	final int					COP_HIT_COUNT					= 2;

	private int[]				m_hudTimeIconDim				= new int[4];
	private int[]				m_hudNitroIconDim				= new int[4];
	private int[]				m_hudSpeedoDim					= new int[4];
	private int					m_hudLapTimer					= 4000;
	final int					UPGRADE_BLINK_TIME				= 4000;
	private boolean				m_wasPaused						= false;

	//string buffer used when propagating string back to layout
	private final SDKString		m_stringBufferCoolWordingText	= new SDKString(32, 0);
	private final SDKString		m_stringBufferHotWordingText	= new SDKString(32, 0);
	private final SDKString		m_stringBufferNotifyText		= new SDKString(32, 0);
	private SDKString			m_copRewardMessage				= new SDKString(32, 0);
	private int					m_driftDisplayTime				= -1;
	boolean						m_raceBossNewyorkWin			= false;
	private final int			RACING_LINE_STATE_FAIL			= -1;
	private final int			RACING_LINE_STATE_OK			= 0;
	private boolean				m_isFailMessage					= true;
	public int					frameid							= 0;
	int							lastSpeed						= -1;

	public void showNewyorkBossAwayMsg() {
		m_eventStageMsgTimer = 40000;
		cine.play(21);
	}

	public void changeEventStage(int value) {
		switch (m_eventType) {

			case 6:
				 {
					switch (value) {
						case 1:
							cine.play(23);
							// Walks all 30 slots. This relies on the constructor having filled
							// every entry of m_trackObjects with a TrackObject.
							for (int i = 0; i < 30; i++) {
								if (m_trackObjects[i].m_objectType == 4) {
									m_trackObjects[i].stateTransition((short) 11);
								}
								if (m_trackObjects[i].m_objectType == 32) {
									m_trackObjects[i].changeAiStage(1);
								}
							}
							break;
						case 2:
							cine.play(24);
							break;
					}
					break;
				}
		}
		// The stage is stored for every event type, including those with no stage actions.
		m_eventStage = value;
	}

	public final int getEventType() {
		return m_eventType;
	}

	public final byte getTrackFlags() {
		return m_trackFlags;
	}

	/*******************************
	 * Player steering
	 * While the player steers in one direction the steering power grows;
	 * changing direction resets it, and it drops to zero when steering stops.
	 */
	private final  void updateSteeringPower(int deltaTime) {
		// A 16 ms frame gives deltas of 1024.
		int deltas=deltaTime<<6;

		int power=m_playerCarSteeringPowerF;

		// Reversing direction snaps the power to zero first, so the new direction never has to
		// unwind the old one. Direction 1 drives the power negative and direction 2 drives it
		// positive.
		if(isSteering(1)) {
			if(power>0)power=0;
			power-=MathExt.mulF(65536,deltas);
		}else
			if(isSteering(2)) {
				if(power<0)power=0;
				power+=MathExt.mulF(65536,deltas);
			}else {
				power=0;
			}
		m_playerCarSteeringPowerF=power;
	}

	public final int getPlayerCarSteeringOffset() {
		return m_playerCarSteeringOffsetF;
	}

	public final int getPlayerCarSteeringPower() {
		return m_playerCarSteeringPowerF;
	}

	public final void startSlipstreaming(TrackObject nitro) {
		m_slipstreamTarget = nitro;
		m_slipstreamState = 1;
		m_slipstreamTimer = 2000;
		m_slipstreamDuration = 0;

		// Initialize slipstreaming effect
		m_slipstreamAnimPlayer.setAnimating(true);
	}

	/**
	 * Also stops the airburst animation that the boost stage started.
	 */
	public final void stopSlipstreaming() {
		m_slipstreamTarget = null;
		m_slipstreamState = 0;
		m_slipstreamTimer = 0;
		m_slipstreamDuration = 0;
		m_slipstreamAnimPlayer.setAnimating(false);
		m_nitroAirburstAnimPlayer.setAnimating(false);
	}
	private final void updateSlipstreaming(int deltaTime) {
        if (m_slipstreamTimer > 0) {
		    // The duration is cleared only on start and stop, so it counts the chase and the boost
		    // together.
		    m_slipstreamDuration += deltaTime;
		    m_slipstreamTimer -= deltaTime;

		    // Chasing state
		    if (m_slipstreamState == 1) {
		        // m_slipstreamTarget is non-null whenever the state is 1, because
		        // startSlipstreaming sets both together.
		        int dist = m_slipstreamTarget.getDistanceFromPlayerF();
		        int latDist = Math.abs(m_slipstreamTarget.latDistanceToPlayer());

		        // While chasing, the slipstream is cancelled as soon as the target is behind the
		        // player, further than 393216 ahead, or more than 13107 off to either side.
		        if (dist < 0 || dist > 393216 || latDist > 13107) {
		            stopSlipstreaming();
		            return;
		        }
		    }

		    // A chase that lasts its full 2000 ms turns into a 3000 ms boost, and the end of the
		    // boost stops everything. Time left over past zero is not carried into the next stage.
		    if (m_slipstreamTimer <= 0) {
		        switch (m_slipstreamState) {
		            case 1: // transfer from chasing state to boosting state
		                m_slipstreamState = 2;
		                m_slipstreamTimer = 3000;
		                m_slipstreamAnimPlayer.setAnimating(true);
		                m_nitroAirburstAnimPlayer.startAnim(438, 16);
		                break;
		            case 2:
		                stopSlipstreaming();
		                break;
		        }
		    } else {
		        switch (m_slipstreamState) {
		            case 1: // animate chasing state
		                m_slipstreamAnimPlayer.updateAnim(deltaTime);
		                break;
		            case 2: // animate boosting state
		                m_slipstreamAnimPlayer.updateAnim(deltaTime);
		                break;
		        }
		    }
		}
	}

	public final boolean isSlipstreaming() {
		return m_slipstreamState != 0;
	}

	public final boolean isSlipstreamBoosting() {
		return m_slipstreamState == 2;
	}

	public final boolean isDriftBoosting() {
		return m_driftBoosting;
	}

	public final boolean isSteering(int lane) {
		int wrongWay;
		wrongWay = lane== 1 ? 2 : 1;
		// True only when the requested bit is set and the opposite bit is clear. Holding both
		// directions counts as neither, which drops the steering power to zero.
		return (m_steeringFlags & lane) != 0 && (m_steeringFlags & wrongWay) == 0;
	}

	public void increasePursuitLevel(int increment) {
		m_pursuitLevel += increment;
		setPursuitLevel(m_pursuitLevel);
	}

	public void decreasePursuitLevel(int decrement) {
		increasePursuitLevel(-decrement);
	}

	public int getPursuitLevel() {
		return m_pursuitLevel;
	}

	private void startDramaticCrash() {
		m_playerCar.startDramaticCrash(11);
	}

	void startPlayerPursuit(TrackObject mainCopCar) {
		m_playerCar.initCopLights();
		m_playerCar.setFlags(2097152L);
		mainCopCar.setFlags(4294967296L);
		m_pursuedCar=mainCopCar;
		setPursuitLevel( 0 );
		m_pursuitLevelFlashTimer = 0;
	}

	public final void startPursuit(TrackObject aiCarImpl) {
		m_isDamageMeter = true;

		boolean start = false;
		if (m_firstAppearance) {
			m_firstAppearance = true;
		}

		// only allow for 8 pursuers to exist
		if (m_pursuerCount < 8) {
			for (int i = 0; i < 8; i++) {
				if (m_pursuers[i] == null) {
					m_pursuers[i] = aiCarImpl;
					m_pursuerCount++;
					start = true;
					break;
				}
			}
		}

		// reset the pursuit level for the first pursuer or when it was negative
		if (start && (m_pursuitLevel < 0 || m_pursuerCount == 1)) {
			setPursuitLevel(0);
			m_pursuitLevelFlashTimer = 0;
		}
	}

	public void clearTouchData() {
	}

	private void findCursorArea(int pointerX, int pointerY, boolean pressed) {
	}

	/**
	 * Frees only the first slot holding this car and does not destroy it. If the car is not
	 * listed, nothing changes.
	 */
	public final void stopPursuit(TrackObject copAi) {
		for (int i = 0; i < 8; i++) {
			if (m_pursuers[i] == copAi) {
				m_pursuers[i] = null;
				m_pursuerCount--;
				break;
			}
		}
	}

	/**
	 * Destroys every pursuer, restores the event's traffic flags and shows message 258.
	 */
	void stopPursuit() {
		for (int i = 0; i < 8; i++) {
			if (m_pursuers[i] != null) {
				m_pursuers[i].destroy();
				m_pursuers[i] = null;
			}
		}
		m_isDamageMeter = false;
		m_pursuerCount=0;
		m_copTrapsSpawned = 0;
		m_copPatrolsSpawned = 0;
		m_trafficFlagsCurr=m_trafficFlagsEvent;
		setCustomMessageText( 258, true );
	}

	public final TrackObject[] getPursuers() {
		return this.m_pursuers;
	}

	public final int getPursuersCount() {
		return m_pursuerCount;
	}

	public final void dumpPursuers() {

	}

	/**
	 * Heat level equals the number of registered pursuers.
	 */
	public final short getCopHeatLevel() {
		return (short)getPursuersCount();
	}

	public SceneGame(AppEngine appEngine, TextManager textManager, FlowManager flowManager, LayoutManager2 layoutManager) {
		super(appEngine, textManager, flowManager, layoutManager);
		m_eventType = appEngine.getCurrentEventType() ;

		m_event= m_engine.getCurrentRaceEventIndex();

		// Runs before m_trackObjects is allocated below. That works only because stage 0 matches
		// no case in changeEventStage, so no track object is touched.
		changeEventStage(0);

		m_raceMaxLaps=1;

		m_trackFlags = appEngine.getTrackFlags(appEngine.getCurrentTrack());
		m_trackRailSpline = new NonUniformSpline();

		// Track objects come from a fixed pool of 30, and the track-order array has the same
		// length.
		if (m_trackObjects == null) {
			TrackObject[] newTrackObjects = new TrackObject[30];
			for (int i = 0; i < newTrackObjects.length; i++) {
				newTrackObjects[i] = new TrackObject(this);
			}
			m_trackObjects = newTrackObjects;
			m_carsTrackOrder=new TrackObject[30];
		}

		setPursuitLevel(0);

		/* Initialize display dimensions and offsets */
		initDisplayDimensionsAndOffsets();
	}


	private final void loadTrackWidthsAndOffsets() {
		try {
			InputStream dataStream = m_engine.getResourceManager().loadBinaryFile(144);
			DataInputStream dataInput = new DataInputStream(dataStream);
			// readByte is signed, so a count above 127 reads as negative and no list is loaded.
			final int LIST_COUNT = dataInput.readByte();
			final int LIST_MAX_SIZE = 222;
			// Each list is exactly 222 big-endian shorts. Even lists are widths and odd lists are
			// offsets. Lists 2 and 3 overwrite lists 0 and 1, and any lists after the fourth are
			// read and discarded.
			for (int i = 0; i < LIST_COUNT; i++) {
				short[] list;
				list = new short[LIST_MAX_SIZE];
				for (short j = 0; j < LIST_MAX_SIZE; j++) {
					list[j] = dataInput.readShort();
				}
				switch (i) {
					case 0:
						TRACK1_WIDTHS = list;
						break;
					case 1:
						TRACK1_OFFSETS = list;
						break;
					case 2:
						TRACK1_WIDTHS = list;
						break;
					case 3:
						TRACK1_OFFSETS = list;
						break;
				}
			}
		} catch (IOException ioe) {
		}
	}

	@Override
	public void start(int initialState) {
		m_loadingAngle = 60;
		m_loadingHintString = m_engine.getEventTypeHintId(m_eventType);
		m_flowManager.transition(28);
	}

	// picks the event music once and reuses it afterwards
	private final int getEventMusic() {
		// The pick is cached so that unloadSounds releases the same id that loadSounds loaded.
		if (musicID == -1) {
			int pick = m_engine.rand(0, 1);
			switch (pick) {
				case 0:
					musicID = 2;
					break;
				case 1:
					musicID = 2;
					break;
				default:
					musicID = 2;
					break;
			}
		}
		return musicID;
	}

	private final void loadSounds() {
		m_engine.loadSound(getEventMusic());
		m_engine.loadSound(7);
		m_engine.loadSound(19);
		m_engine.loadSound(8);
		m_engine.loadSound(24);
		m_engine.loadSound(10);
		m_engine.loadSound(21);
		m_engine.loadSound(27);
		m_engine.loadSound(26);
	}

	/**
	 * Must release exactly the ids that loadSounds loads.
	 */
	private final void unloadSounds() {
		m_engine.unloadSound(getEventMusic());
		m_engine.unloadSound(7);
		m_engine.unloadSound(19);
		m_engine.unloadSound(8);
		m_engine.unloadSound(24);
		m_engine.unloadSound(10);
		m_engine.unloadSound(21);
		m_engine.unloadSound(27);
		m_engine.unloadSound(26);
	}

	private void DEBUG_SCENEGAMELOADING(String msg) {
	}

	private void updateLoading(int timeStep) {
		// Loading advances only while no flow transition is running.
		if (!m_flowManager.isInTransition()) {
			updateLoadingState(timeStep);
		}
	}

	private void yield() {
		// Collects garbage and then sleeps 100 ms. An interrupt only ends the sleep early.
		System.gc();
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
		}
	}

	public static int m_loadingAngle = 60;

	public static boolean isSpark = false;
	public static int HUD_PURSUIT_ICON_OFFSET_X = 30;
	//
	// Layout strings
	//
	private static final SDKString SDK_BAD_TEXT = new SDKString("XXX");
	private static final SDKString SDK_SPACE = new SDKString(" ");
	private static final SDKString SDK_SLASH = new SDKString("/");

	/** The current track type. */
	public static int m_currentTrackType = 0;

	/**
	 * Advances the loading state machine by one state per call (state 4 may take many calls).
	 * State 13 is terminal and leaves progress at 100. Any unknown state restarts from 0.
	 */
	public void updateLoadingState(int timeStep)
	{
		AppEngine.timerBegin();
		AppEngine engine = m_engine;
		engine.getResourceManager();
		this.yield();
		switch (m_loadingState)
		{
		case 0:
			m_stringBufferCostToState = m_textManager.clearStringBuffer();

			m_isCinematic = false;


			m_loadingProgress = 3;
			// The loader angle tracks progress: 60 + 2 * progress, so 35% gives 130 and 100% gives
			// 260.
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 1:
			m_loadingProgress = 10;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 2:
			try {
				loadTrack(engine.getTrackDataResID());
			} catch (IOException e) {
			}

			loadTrackWidthsAndOffsets();

			// Ratio of the track width at scanline 0 to the width at scanline 221 in 16.16 fixed
			// point; TRACK1_WIDTHS must hold at least 222 entries, so loadTrackWidthsAndOffsets
			// has to run first. Widths of 20 and 200 give 6554, about 0.1.
			SCALE_HORIZON_F = MathExt.divF(TRACK1_WIDTHS[0] << 16, TRACK1_WIDTHS[221] << 16);
			// 14483456 is 221 << 16, so this spreads the remaining (1.0 - horizon scale) evenly
			// over 221 scanline steps. With a horizon scale of 6554 the step is (65536 - 6554) /
			// 221, about 266.
			SCALE_INV_ROAD_F = MathExt.divF(65536 - SCALE_HORIZON_F, 14483456);
			m_trackBendOffsets = new int[222];
			m_slopeArrayDistanceF = new int[16];
			m_slopeArraySlopeF = new int[16];
			m_slopeDestYs = new int[16];
			m_slopeSourceHeights = new int[16];
			initPerspectiveRanges();
			initLoading2DAssets();
			m_loadingProgress = 35;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 3:
			m_loadingProgress = 40;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 4:
			if (updateLoading2DAssets(timeStep))
			{
				// Keeps any later call from starting another load pass.
				m_updateLoadingTime = Integer.MAX_VALUE;
				m_loadingState++;
			}
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			break;
		case 5:

			m_engine.loadLayoutImages(4);
			m_loadingProgress = 60;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
		case 6:

			m_nitroLevel = 1;
			m_loadingProgress = 75;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 7:
			m_loadingProgress = 80;

			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 8:
			m_loadingProgress = 85;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 9:
			m_loadingProgress = 88;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 10:
			initCar();
			m_playerImpactSparkAnimPlayer = new AnimPlayer();

			m_playerImpactSparkAnimPlayer.startAnim(216, 16);
			m_playerImpactSparkAnimPlayer.setAnimating(false);

			m_playerCarAnimPlayer = new AnimPlayer();

			m_playerCarAnimPlayer.startAnim(m_carAnimIDs[5], 20);


			m_brakeLightsAnimPlayer = new AnimPlayer();

			m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[5], 20);


			m_boostAnimPlayer = new AnimPlayer();



			m_smokeAnimPlayer = new AnimPlayer();
			m_smokeAnimPlayer.startAnim(215, 4);
			m_smokeAnimPlayer.setAnimating(false);

			m_dustAnimPlayer = new AnimPlayer();
			m_dustAnimPlayer.startAnim(436, 4);
			m_dustAnimPlayer.setAnimating(false);

			m_slipstreamAnimPlayer = new AnimPlayer();
			m_slipstreamAnimPlayer.startAnim(437, 4);
			m_slipstreamAnimPlayer.setAnimating(false);

			m_speedLinesAnimPlayer = new AnimPlayer();


			m_nitroAirburstAnimPlayer = new AnimPlayer();
			m_nitroAirburstAnimPlayer.startAnim(438, 4);
			m_nitroAirburstAnimPlayer.setAnimating(false);

			m_startLightsAnimPlayer = new AnimPlayer();

			m_policeMarkAnimPlayer = new AnimPlayer();


			m_minimapBlinking = new AnimPlayer();


			createMiniMap();

			switch (m_engine.getLocation(m_engine.getCurrentRaceEventIndex()))
			{
			case 0:
			case 2:
			case 5:
			case 6:
				m_currentTrackType = 2;



				break;

			case 1:
			case 3:
				m_currentTrackType = 0;



			break;

			case 4:
				m_currentTrackType = 1;



			break;
			default:
				break;
			}

			m_loadingProgress = 90;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 11:
			loadSounds();
			m_loadingProgress = 93;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 12:
			m_loadingProgress = 99;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			m_loadingState++;
			break;
		case 13:
			m_loadingProgress = 100;
			m_loadingAngle = 60 + (m_loadingProgress * 2);
			break;
		default:
			m_loadingState = 0;
			m_loadingProgress = 0;
			break;
		}
		AppEngine.timerEnd("updateLoadingState: (" + m_loadingState + ")");
	}
	public void SetEvent(int type)
	{
		m_eventType = type;
	}




	/**
	 * Builds m_loadMask, the set of image groups updateLoading2DAssets will load. It must run
	 * before that method. Bits are only ever ORed in, so repeated car appearances are harmless.
	 */
	private void initLoading2DAssets()
	{

		// Bit 4 is set for every race regardless of location or cars.
		m_loadMask = 4L;

		m_engine.setCurrentEventOpponents();

		m_primitiveOffroadBlocks = new int[48];

		byte location = m_engine.getLocation(m_engine.getCurrentRaceEventIndex());
		// Each location adds one bit (0x800 shifted left by the location number) and sets its
		// ground and sky colours. An unknown location asserts and adds no location bit.
		switch (location)
		{
			case 0:
			m_loadMask |= 0x800L;
				m_grassColourDark = 5922145;
				m_grassColourLight = 5198679;
				m_skyColour = 8891358;

				break;

			case 1:
				m_loadMask |= 0x1000L;
				m_grassColourDark = 11367762;
				m_grassColourLight = 10315085;
				m_skyColour = 3748938;

				break;

			case 2:
			m_loadMask |= 0x2000L;
				m_grassColourDark = 5922145;
				m_grassColourLight = 5198679;
				m_skyColour = 3415119;

				break;

			case 3:
			m_loadMask |= 0x4000L;
				m_grassColourDark = 11367762;
				m_grassColourLight = 10315085;
				m_skyColour = 9216945;

				break;

			case 4:
			m_loadMask |= 0x8000L;
				m_grassColourDark = 12043727;
				m_grassColourLight = 13226200;
				m_skyColour = 7306382;

				break;

			case 5:
			m_loadMask |= 0x10000L;
				m_grassColourDark = 5922145;
				m_grassColourLight = 5198679;
				m_skyColour = 5694;

				break;

			case 6:
			m_loadMask |= 0x20000L;
				m_grassColourDark = 5922145;
				m_grassColourLight = 5198679;
				m_skyColour = 9284279;

				break;

			default:
				AppEngine.ASSERT(false, "invalid environment in SceneGame.initLoading2DAssets");
				break;
		}


		int currCar = m_engine.getPlayerCarIndex();
		m_loadMask |= m_engine.getPlayerCarLoadMask(currCar);
		if (m_engine.getCurrentEventMobAvailable() > 0)
		{
			m_loadMask |= m_engine.getOppCarLoadMask(8);
			m_loadMask |= 0x4000000000L;
		}

		if (m_engine.getCurrentEventCopPatrols() > 0)
		{
			m_loadMask |= m_engine.getOppCarLoadMask(7);
			m_loadMask |= 0x8000000000L;
		}


		int eventOppsAppearIDs[] = m_engine.getCurrentEventBoss();

		if(eventOppsAppearIDs.length > 0)
		{
			for(int i = 0; i < eventOppsAppearIDs.length; i++)
				m_loadMask |=  m_engine.getOppCarLoadMask(eventOppsAppearIDs[i]);
		}
		// Must run before getAllowedCivilianAppearances below so that the list matches this event.
		m_engine.setAllowedCivilianAppearances();


		int[] opponentAppearanceIDs = m_engine.getCurrentEventOpponents();
		int[] civilianAppearanceIDs = m_engine.getAllowedCivilianAppearances();

		for (int i = 0; i < opponentAppearanceIDs.length; i++)
		{
			m_loadMask |= m_engine.getOppCarLoadMask(opponentAppearanceIDs[i]);
		}


		for (int i = 0; i < civilianAppearanceIDs.length; i++)
		{
			m_loadMask |= m_engine.getOppCarLoadMask(civilianAppearanceIDs[i]);
		}
	}
	private boolean updateLoading2DAssets(int timeStep)
	{
		int imageId;
		long imageMask;
		boolean error;

		ResourceManager resMan = m_engine.getResourceManager();
		if (m_updateLoadingTime <= 0)
		{
			// Load at most one image per call; entries outside the load mask are skipped
			int images = 0;
			// Entries outside m_loadMask are skipped without counting toward the limit, so one
			// call can pass over many entries but loads at most one image. A failed load ends the
			// call and leaves m_loadedAnimImages unchanged, so the same entry is tried on a later call.
			while (images < 1 && m_loadedAnimImages < m_engine.IMAGE_COUNT)
			{
				// IMAGE_IDS holds (image id, load mask) pairs, so entry n starts at index 2n.
				final int imageIndex = m_loadedAnimImages << 1;

				imageId = (int) AppEngine.IMAGE_IDS[imageIndex + 0];
				imageMask = AppEngine.IMAGE_IDS[imageIndex + 1];
				error = false;

				if ((m_loadMask & imageMask) != 0)
				{
					// The flag tests run in this order, so an entry carrying several of 0x400,
					// 0x40 and 0x80 is stored only in the first matching field. Entries with none
					// of them go to the AnimationManager.
					if ((imageMask & 0x400L) != 0)
					{
						m_imgTrackPacked = resMan.loadImage(imageId);
						if (m_imgTrackPacked == null)
						{
							error = true;
							DEBUG_LOAD_2D_ASSETS("Failed track load.");
						} else {
							images++;
							DEBUG_LOAD_2D_ASSETS("Track loaded.");
						}
					} else
					if ((imageMask & 0x40L) != 0)
					{
						m_imgSkyline = resMan.loadImage(imageId);
						if (m_imgSkyline == null)
						{
							error = true;
							DEBUG_LOAD_2D_ASSETS("Failed skyline load.");
						} else {
							images++;
							DEBUG_LOAD_2D_ASSETS("Skyline loaded.");
						}
					} else
					if ((imageMask & 0x80L) != 0) {
						m_imgSkyParallax = resMan.loadImage(imageId);
						if (m_imgSkyParallax == null) {
							error = true;
							DEBUG_LOAD_2D_ASSETS("Failed sky parallax load.");
						} else {
							images++;
							DEBUG_LOAD_2D_ASSETS("Sky parallax loaded.");
						}
					} else

					if (AnimationManager.loadImage(resMan, imageId)) {
						images++;
						DEBUG_LOAD_2D_ASSETS("Normal image loaded.");
					}
					else
					{
						error = true;
						DEBUG_LOAD_2D_ASSETS("Failed normal image load.");
					}
				}

				if (!error)
				{
					m_loadedAnimImages++;
				}
				else
				{
					break;
				}
				// Maps progress onto 40..50. With IMAGE_COUNT 200 and 100 entries done this gives
				// 45, and integer division reaches 50 only when every entry is done.
				m_loadingProgress = (40 + ((m_loadedAnimImages * 10) / m_engine.IMAGE_COUNT));
			}
			// Throttles loading: after a pass, no further image is loaded until 64 units of
			// timeStep have elapsed. The field starts at 0, so the first call loads immediately.
			m_updateLoadingTime = 64;
		} else {
			m_updateLoadingTime -= timeStep;
		}
		// True only once all entries have been processed. The caller then moves to the next state.
		return (m_loadingProgress == 50);
	}

	private final void DEBUG_LOAD_2D_ASSETS(String text1) {

	}


	private void initCar()
	{

		AppEngine engine = m_engine;
		int PLAYER_CAR_INDEX = engine.getPlayerCarIndex();
		m_carAnimIDs = engine.getCarAngleAnimIDs(PLAYER_CAR_INDEX);
		m_carBrakeLightsAnimIDs = engine.getCarBrakelightAngleAnimIDs(PLAYER_CAR_INDEX);
		m_crashLeftAnimID = engine.getCarSpinoutLeftAnimID(PLAYER_CAR_INDEX);
		m_crashRightAnimID = engine.getCarSpinoutRightAnimID(PLAYER_CAR_INDEX);
	}

	private void initPerspectiveRanges()
	{
		MathExt.divF(196608, MathExt.divF(MathExt.sinF(17157), MathExt.cosF(17157)));

		final int ANGLE_NEAR = 17157;
		// 1114112 is 17 << 16, so the far angle is atan2(17, 1) in fixed point.
		final int ANGLE_FAR = MathExt.atan2F(1114112, 65536);
		final int ANGLE_FOV = ANGLE_FAR - ANGLE_NEAR;

		// One entry per road scanline, matching the 222-entry width and bend offset tables.
		int[] perspectiveRangesF = new int[222];
		for (int i = 0; i < 222; i++)
		{
			// Interpolates linearly from ANGLE_NEAR toward ANGLE_FAR. ANGLE_FAR itself is never
			// reached because i stops at 221.
			int scanlineAngleNear = ANGLE_NEAR + ((ANGLE_FOV * i) / 222);


			// Stored in reverse: index 221 holds tan(ANGLE_NEAR) and index 0 holds the tangent
			// nearest ANGLE_FAR.
			perspectiveRangesF[222 - 1 - i] = MathExt.divF(MathExt.sinF(scanlineAngleNear), MathExt.cosF(scanlineAngleNear));
		}

		m_perspectiveRangesF = perspectiveRangesF;
	}


	private void restartRace()
	{
		m_flowManager.transition(31);
		// Event types 5 and 4 keep their current type across a restart. Any other type is reloaded
		// from m_event.
		if(m_eventType != 5 && m_eventType != 4) m_eventType = m_engine.getEventType(m_event);
		changeEventStage(0);


		m_savePercentLost = true;
		m_isDamageMeter = false;

		m_playerCarAnimId = 5;
	}

	/**
	 * Resets all per-race state. createTrackObjects must come before initStaticObjects and
	 * updateTrackVisibility. setCarParameters and updateTrackObjects(0) must come before the order
	 * arrays are sorted.
	 */
	private void startRace()
	{
		m_raceOver = false;
		coolWordingOff = false;
        m_engine.rmsSetNewCareerPage(false);
		stopPursuit();
		setPursuitLevel(0);




		setTrackWidthParams();

		m_pursuitLevelFlashTimer = 0;
		m_pursuitLevelDelayTimer = 0;
		m_stopPursuitTimer = -1;
		m_nextRespawnTimer = 0;
		m_patrolCriminalsCaught = 0;

		m_isDamageMeter = false;


		m_copTrapsSpawned = 0;
		m_copPatrolsSpawned = 0;
		m_copSpawned = 0;

		m_nearMissTimer = 0;

		m_totalStar = m_engine.getNumStarsTill();
		m_currentEventStars = m_engine.rmsGetEventAwards(m_engine.getCurrentRaceEventIndex());


		m_savePercentLost = true;
        m_blinkUpgradeUnlock1 = false;
        m_blinkUpgradeUnlock2 = false;
        m_blinkTime = 0;


		if(m_playerCar != null) m_playerCar.m_playerDead = false;

		if(m_eventType == 2)
		{
			// Restores the checkpoint timers from their constants. m_checkPointTime must be at
			// least as long as m_checkPointTimeConstant, and the first entry becomes the starting
			// time left.
			for (int i = 0; i < m_checkPointTimeConstant.length; i++) {
				m_checkPointTime[i] = m_checkPointTimeConstant[i];
			}
			m_timeLeft = m_checkPointTime[0];
		}

		m_copCrashCounter = 0;

		m_pointerState = -1;
		m_pointerHelperRectSelected = -1;
		m_pointerFakeKeys = 0;


		createTrackObjects();

		m_playerCarAnimId = 5;

		initStaticObjects();
		updateTrackVisibility();
		m_lastBlockade = null;
		if(m_eventType == 2) AppEngine.fillArray(m_checkPointCompleted, false);

		if(m_eventType == 1)
		{
			setupRacerSpeedTrap();
			// The speed trap arrays are cleared only when setupRacerSpeedTrap has left
			// m_speedCameraSpeeds non-null.
			if(m_speedCameraSpeeds != null)
			{
				AppEngine.fillArray(m_speedCameraSpeeds, 0);
				AppEngine.fillArray(m_speedTrapPlayerTotalSpeed, 0);
				AppEngine.fillArray(AIFinishedRace, false);
				prevTime = 0;
			}
		}

		m_speedCamerasPassed = 0;

			// Event types 6, 3 and 7 do not raise the level end flag. Every other type does.
			if(m_eventType != 6 && m_eventType != 3 && m_eventType != 7)
				m_needLevelEndFlag = true;
			else
				m_needLevelEndFlag = false;

		m_roadblocksAvailable = 0;
		m_spikesAvailable = 0;

		m_pursuedCar = null;
		m_startLightsState = -1;

		// 6553600 is 100 << 16, i.e. 100.0 in 16.16 fixed point.
		m_boostGaugeLevelF = 6553600;
		m_playerIsBoosting = false;
		m_boostFlashTime = 0;

		m_playerPersonalitySpeeding = false;
		m_playerTimeInLead = 0;

		// For event type 5, best lap, biggest drift score and profile stats carry over from the
		// previous race. The aggression multiplier is reset for every type.
		if(m_eventType != 5)
		{
			m_bestLapTime = -1;
			m_biggestDriftScore = 0;

			m_profileAggression = 0;
			m_profilePrecision = 0;
			driverDuelInit();
		}
		m_profileAggressionMultiplier = 1;


		AppEngine.fillArray(m_objectRefSpawned, false);
		m_playerCarLastSplinePos = 0;
		m_playerCarSteeringAngleF = 0;
		m_playerCarMovingAngleF = 0;
		m_playerCarSteeringOffsetF = 0;
		m_playerCarDriftingAngleCurrentF = 0;
		m_playerCarFacingDirF = 0;
		m_playerCarLateralDriftF = 0;
		m_driftScoreThisRace = 0;
		m_numObjectsDestroyed = 0;
		m_playerImpactSparkAnimPlayer.setAnimating(false);


		m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[4], 20);

		m_boostAnimPlayer.setAnimating(false);



		m_smokeAnimPlayer.setAnimating(false);
		m_dustAnimPlayer.setAnimating(false);
		m_slipstreamAnimPlayer.setAnimating(false);
		stopSlipstreaming();


		setCarParameters();


		updateTrackObjects(0);


		initTrackObjectOrderArrays();
		sortCarsTrackOrder();

		if (m_carsRaceOrder != null)
		{
			sortCarsRaceOrder();
		}

		for (int i = 0; i < m_trackObjects.length; i++)
		{
			TrackObject object = m_trackObjects[i];
			if (object.isInitialised())
			{
				object.setRenderPosY(0);
			}
		}

		// Copies the movement direction as it stands after the track object update above.
		m_playerCarFacingDirF = m_playerCarMovementDirF;


		m_beingBlocked = false;
		m_collisionSteer = 0;
		m_notifyBoxTime = 0;
		m_coolWordingBoxTime = 0;
		m_hotWordingBoxTime = 0;


		initHUD();

		m_hudText = 0;
		hudRedraw(-1);
		updateHUD(0);

		resetEffects();


		m_playerCar.reset();
		m_miniMapShouldBlink = false;


		adjustViewpoint();

		m_currBendFactor = calcBendFactor();
		calcTrackBendOffsets();

		m_raceOutroTotalTime = 0;



		// Music starts only if loading has finished and the scene was not interrupted.
		if (m_loadingProgress == 100 && !m_interrupted)
		{

			m_engine.startMusic(getEventMusic());
		}

		// Taken last, after the race order has been sorted.
		m_lastRank = getProfileRank();
	}

    /**
     * This is a shared scratch object, like the temp int arrays. Its contents belong to whichever
     * caller filled it last.
     *
     * Shared transform instance for temporary use.
     */
    public static final Transform s_tempTransform = new Transform();
    
    /**
     * These static scratch buffers are shared by every instance and every call. A value stored here
     * lasts only until the next user overwrites it, so do not keep it across calls.
     *
     * Shared static scratch arrays: each call that fills one overwrites the previous result,
     * across all instances.
     *
     * Shared scratch buffer, reused by loadTrack both as a transform vector and as the spline
     * conversion result, so loadTrack is not re-entrant.
     */
    private static final int[] s_tempInt4_1 = new int[4];
    
    /**
     * Sets the track width parameters.
     */
    public void setTrackWidthParams()
    {
        m_trackLaneWidth = TRACK_DATA[m_currentTrackType][0];
        m_trackAiLaneZone = TRACK_DATA[m_currentTrackType][1];
        m_trackOfftrackWidth = TRACK_DATA[m_currentTrackType][2];
        m_trackAiWidth = TRACK_DATA[m_currentTrackType][3];
        m_trackRightLane1 = TRACK_DATA[m_currentTrackType][4];
        m_trackRightLane2 = TRACK_DATA[m_currentTrackType][5];
        // The inverse below is 2^32 / limit in float, e.g. a limit of 262144 gives 16384; a zero
        // limit gives Infinity, which the int cast turns into Integer.MAX_VALUE.
        m_trackPlayerLimit = m_trackLaneWidth + m_trackOfftrackWidth;
        
        // precalculate a more expensive value here that's used more often at runtime
        m_trackPlayerLimitInv = (int)(65536.0F / m_trackPlayerLimit * 65536.0F);
        
        m_trackLimit = m_trackLaneWidth + m_trackOfftrackWidth + m_trackAiWidth;
        m_trackInsideLane = 32768;
        m_trackOutsideLane = 0;
    }
    
    
    public void resetEffects()
    {
        m_scoreState = 0;
        m_driftDisplayTime = -1;
        
        // camera variables
        AppEngine.fillArray(m_cameraShakeOffset, 0);
        m_collisionShakeTime = 0;
        
        // steering and hidden stuff
        m_playerCarSteeringOffsetF = 0;
        m_playerCarDriftingAngleCurrentF = 0;
        // The steering fields are cleared before the update with 0 below so that it recomputes
        // rotation from neutral values.
        m_playerCarFacingDirF = m_playerCarMovementDirF;
        m_steeringFlags = 0;
        
        // call these to reset the current rotation factors
        updatePlayerCarRotationAndPosition(0);
        
        // disable any current effects
        m_playerCar.setBoosting(false);
        // Boosting is turned off on the car first, then every effect animation is stopped; all
        // these players must already exist.
        m_boostAnimPlayer.setAnimating(false);
        m_smokeAnimPlayer.setAnimating(false);
        m_dustAnimPlayer.setAnimating(false);
        m_slipstreamAnimPlayer.setAnimating(false);
        m_speedLinesAnimPlayer.setAnimating(false);
        m_nitroAirburstAnimPlayer.setAnimating(false);
    }
    
    
    private final void DEBUG_LOADTRACK(String msg)
    {
    }
    
    
    private void loadTrack(short resID) throws IOException
    {
        AppEngine engine = m_engine;
        ResourceManager rm = engine.getResourceManager();
        
        // Nodes are only appended per section below, so the spline must start empty.
        m_trackRailSpline.clear();
        
        InputStream in = rm.loadBinaryFile(resID);
        DataInputStream dis = new DataInputStream(in);
        
        int x, z;
        // re-used variables
        int[] v = s_tempInt4_1;
        int[][] boundingBoxVertices = s_tempInt4x4;
        
        int i, j, k, m, n;
        
        // The read order below must match the file exactly: a byte section count, per section int
        // x, int z, short rotation, byte flags, short lookup index and int slope; then a short
        // object count, per object int x, int z and short lookup index. The count is a signed
        // byte, so it must be 0..127, or the array allocation throws.
        m_numTrackSections = dis.readByte();
        m_trackSectionSlope = new int[m_numTrackSections];
        // read all the track spline data in from the file
        
        m_splineSectionIndex = new int[m_numTrackSections];

        int rotation;
        boolean flipX;
        boolean trackReversed;
        boolean trackMirrored;

        if(engine.getEventTrackReversed(engine.getCurrentRaceEventIndex()) == 1)
        {
            trackReversed = true;
        }
        else
        {
            trackReversed = false;
        }
        
        if(engine.getEventTrackMirrored(engine.getCurrentRaceEventIndex()) == 1)
        {
            trackMirrored = true;
        }
        else
        {
            trackMirrored = false;
        }
        
        m_trackBoundingBoxes = new BoundingRectangle[m_numTrackSections];
        
        // for each section in the track
        Transform tempTransform = s_tempTransform;
        // Each section places a shared spline piece in the world by a translation, an optional X
        // flip and a Y rotation.
        for(int sectionI = 0; sectionI < m_numTrackSections; sectionI++)
        {
            // read the translation offset, rotation direction and mirror flag
            x = dis.readInt();
            z = dis.readInt();
            rotation = dis.readShort();
            int flags = dis.readByte();
            flipX = ((flags & 0x1) != 0);
            
            // get the index of the spline to use for this part of the track
            int splineIndex = TRACK_SECTION_LOOKUPS[dis.readShort()];
            m_splineSectionIndex[sectionI] = splineIndex;
            
            tempTransform.setIdentity();
            
            AppEngine.postTranslatex(tempTransform, x, 0, z);
            
            if(flipX)
            {
                AppEngine.postScalex(tempTransform, -65536, 65536, 65536);
            }
            
            // The rotation is a whole number shifted into 16.16 and negated; the steps are
            // post-applied, so changing their order changes where the piece lands.
            AppEngine.postRotatex(tempTransform, -((int)rotation << 16), 0, 65536, 0);
            
            m_trackSectionSlope[sectionI] = dis.readInt();
            
            // Always 0, so every node carries just the section's flag byte.
            int extraFlags = 0;
            {
                int[][] splinePiece = engine.getSplineNodes(splineIndex);
                
                for(int nodeI = 0; nodeI < splinePiece.length; nodeI++)
                {
                    System.arraycopy(splinePiece[nodeI], 0, v, 0, 3);
                    // A w of 1.0 in 16.16, so the translation applies to the point.
                    v[3] = (1 << 16);
                    
                    AppEngine.transformx(tempTransform, v);
                    
                    // Each of the X flip, mirroring and reversal negates the corner rating, so any
                    // two of them cancel; e.g. a flipped piece on a mirrored track keeps the
                    // file's sign.
                    int cornerRating = -splinePiece[nodeI][3];
                    if(flipX)
                    {
                        cornerRating = -cornerRating;
                    }
                    
                    // Mirror track hack.
                    if(trackMirrored)
                    {
                        // Mirroring is applied in world space after the transform, by negating X,
                        // not through the transform itself.
                        v[0] = -v[0];
                        cornerRating = -cornerRating;
                    }
                    
                    if(trackReversed)
                    {
                        cornerRating = -cornerRating;
                    }
                    
                    m_trackRailSpline.addNode(v[0], v[1], v[2], cornerRating, extraFlags | flags, sectionI);
                }
            }
            
            // transform the bounding box
            int[] boundingBox = engine.getSplineBoundingBox(splineIndex);
            
            // The four corners of the piece's rectangle on the ground plane, each with w = 1.0.
            boundingBoxVertices[0][0] = boundingBox[0];
            boundingBoxVertices[0][1] = 0;
            boundingBoxVertices[0][2] = boundingBox[1];
            boundingBoxVertices[0][3] = 1 << 16;
            
            boundingBoxVertices[1][0] = boundingBox[0];
            boundingBoxVertices[1][1] = 0;
            boundingBoxVertices[1][2] = boundingBox[3];
            boundingBoxVertices[1][3] = 1 << 16;
            
            boundingBoxVertices[2][0] = boundingBox[2];
            boundingBoxVertices[2][1] = 0;
            boundingBoxVertices[2][2] = boundingBox[1];
            boundingBoxVertices[2][3] = 1 << 16;
            
            boundingBoxVertices[3][0] = boundingBox[2];
            boundingBoxVertices[3][1] = 0;
            boundingBoxVertices[3][2] = boundingBox[3];
            boundingBoxVertices[3][3] = 1 << 16;
            
            AppEngine.transformx(tempTransform, boundingBoxVertices[0]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[1]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[2]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[3]);
            
            // Mirrored the same way as the spline nodes, so boxes and nodes stay aligned.
            if(trackMirrored)
            {
                boundingBoxVertices[0][0] = -boundingBoxVertices[0][0];
                boundingBoxVertices[1][0] = -boundingBoxVertices[1][0];
                boundingBoxVertices[2][0] = -boundingBoxVertices[2][0];
                boundingBoxVertices[3][0] = -boundingBoxVertices[3][0];
            }
            
            m_trackBoundingBoxes[sectionI] = new BoundingRectangle();
            
            
            // The min and max over the transformed corners give an axis-aligned box that encloses
            // the rotated piece.
            int x1 = Math.min(
                        Math.min(boundingBoxVertices[0][0], 
                                    boundingBoxVertices[1][0]),
                        Math.min(boundingBoxVertices[2][0], 
                                    boundingBoxVertices[3][0]));
            
            int z1 = Math.min(
                        Math.min(boundingBoxVertices[0][2],
                                 boundingBoxVertices[1][2]),
                        Math.min(boundingBoxVertices[2][2], 
                                boundingBoxVertices[3][2]));
            
            int x2 = Math.max(
                        Math.max(boundingBoxVertices[0][0],
                                 boundingBoxVertices[1][0]), 
                        Math.max(boundingBoxVertices[2][0],
                                 boundingBoxVertices[3][0]));
            
            int z2 = Math.max(
                        Math.max(boundingBoxVertices[0][2], 
                                 boundingBoxVertices[1][2]), 
                        Math.max(boundingBoxVertices[2][2], 
                                 boundingBoxVertices[3][2]));
            
            m_trackBoundingBoxes[sectionI].set(x1, z1, x2, z2);
        }
        
        // Gives other work a turn between the section reading and the spline build.
        this.yield();
        
        // finish building the spline (closed unless the track is point-to-point)
        m_trackRailSpline.buildSpline((m_trackFlags & 2) == 0,
                                      trackReversed);
        
        // build the slope at every spline node by interpolating between
        // the slopes of the current and next track sections
        final int numNodes = m_trackRailSpline.getNodeCount();
        // Each node's slope runs linearly from its section's slope towards the next section's
        // slope. E.g. slopes 0 and 65536 over 4 nodes give 0, 16384, 32768, 49152, and the next
        // section starts at 65536.
        m_trackNodeSlope = new int[numNodes];
        int currentSection = -1;
        int nextSection = -1;
        int numNodesInSection = 0;
        int nodeInCurSectCounter = 0;
        for(i = 0; i < numNodes; i++)
        {
            if(currentSection != m_trackRailSpline.getSectionAtNode(i))
            {
                currentSection = m_trackRailSpline.getSectionAtNode(i);
                // The last section blends into section 0 even on a point-to-point track.
                nextSection = (currentSection + 1) % m_numTrackSections;
                nodeInCurSectCounter = 0;
                numNodesInSection = 0;
                
                // Counts the run of consecutive nodes in this section; the sections are taken to
                // be contiguous along the spline.
                for(j = i; j < numNodes && currentSection == m_trackRailSpline.getSectionAtNode(j); j++, numNodesInSection++)
                {
                    ;
                }
            }
            
            int delta = m_trackSectionSlope[nextSection] - m_trackSectionSlope[currentSection];
            
            // The node count is shifted into 16.16 so that divF gives a per-node step in the
            // slope's own units.
            delta = MathExt.divF(delta, numNodesInSection << 16);
            
            m_trackNodeSlope[i] = m_trackSectionSlope[currentSection] + (delta * nodeInCurSectCounter);
            nodeInCurSectCounter++;
        }
        
        /*******************************************************************
         * now read in the references and positions for all the track data *
         *******************************************************************/
        final int numObjects = dis.readShort();
        int[] result = s_tempInt4_1;
        
        int[] objectRefXs = new int[numObjects];
        int[] objectRefZs = new int[numObjects];
        byte[] objectRefTypes = new byte[numObjects];
        // All billboard arrays are sized to numObjects; only the first numBillBoard entries are
        // filled.
        byte[] objectBillBoard = new byte[numObjects];
        
        int[] objectBillBoardX = new int[numObjects];
        int[] objectBillBoardZ = new int[numObjects];
        int numBillBoard = 0;
        short[] objectRefSections = new short[numObjects];
        boolean[] objectRefSpawned = new boolean[numObjects];
        
        int worldXF, worldZF;
        
        for(i = 0; i < numObjects; i++)
        {
            worldXF = dis.readInt();
            worldZF = dis.readInt();
            // The lookup also maps object types, so a type must fit in a byte.
            objectRefTypes[i] = (byte)TRACK_SECTION_LOOKUPS[dis.readShort()];
            
            // Mirror track hack.
            if(trackMirrored)
            {
                worldXF = -worldXF;
                
                // Mirroring swaps 12 with 13 and 14 with 15. Reversal swaps 14 and 15 again, so on
                // a track that is both mirrored and reversed, 14 and 15 keep their file types.
                if(objectRefTypes[i] == 12)
                {
                    objectRefTypes[i] = 13;
                }
                else if(objectRefTypes[i] == 13)
                {
                    objectRefTypes[i] = 12;
                }
                
                if(objectRefTypes[i] == 14)
                {
                    objectRefTypes[i] = 15;
                }
                else if(objectRefTypes[i] == 15)
                {
                    objectRefTypes[i] = 14;
                }
            }
            
            if(trackReversed)
            {
                if(objectRefTypes[i] == 14)
                {
                    objectRefTypes[i] = 15;
                }
                else if(objectRefTypes[i] == 15)
                {
                    objectRefTypes[i] = 14;
                }
            }
            
            // If no section is found, the object keeps spline coordinates 0, 0, section 0 and
            // not-spawned, and it still counts in the type counts below.
            int section = determineObjectTrackSection(worldXF, worldZF);
            
            if(section != -1)
            {
                objectRefSections[i] = (short)section;
                
                // now use the section index to convert the world coordinates to spline coordinates
                m_trackRailSpline.coordWorldToSpline(result, worldXF, worldZF, section, trackReversed);
                objectRefXs[i] = result[0];
                objectRefZs[i] = result[1];
                
                // Mirror track hack.
                if(trackMirrored)
                {
                    // For 12 and 13 the spline X is negated as well, on top of the world X
                    // negation.
                    if(objectRefTypes[i] == 12 || objectRefTypes[i] == 13)
                    {
                        objectRefXs[i] = -objectRefXs[i];
                    }
                }
                
                objectRefSpawned[i] = false;

                
                // Type 18 positions are collected for the checkpoint list.
                if(objectRefTypes[i] == 18)
                {
                    objectBillBoard[numBillBoard] = objectRefTypes[i];
                    objectBillBoardX[numBillBoard] = objectRefXs[i];
                    objectBillBoardZ[numBillBoard] = objectRefZs[i];
                    
                    numBillBoard++;
                }
            }
        }
        
        // sort the billboard positions by their Z coordinate
        for(j=0; j<numBillBoard; j++)
        {
            // An exchange sort into ascending Z that moves X along with each Z. Equal Z values are
            // swapped too, so their order is not kept.
            for(k=j+1; k<numBillBoard; k++)
            {
                if(j<numObjects && k<numObjects && objectBillBoardZ[k] <= objectBillBoardZ[j])
                {
                    m = objectBillBoardZ[k];
                    objectBillBoardZ[k] = objectBillBoardZ[j];
                    objectBillBoardZ[j] = m;
                    
                    n = objectBillBoardX[k];
                    objectBillBoardX[k] = objectBillBoardX[j];
                    objectBillBoardX[j] = n;
                }
            }
        }

        // These hold checkpoint positions in Z order, not object indexes; the unused tail entries
        // stay 0.
        m_checkpointObjectRefXs = objectBillBoardX;
        m_checkpointObjectRefZs = objectBillBoardZ;
        
        m_objectRefXs = objectRefXs;
        m_objectRefZs = objectRefZs;
        
        m_objectRefSections = objectRefSections;
        m_objectRefTypes = objectRefTypes;
        m_objectRefSpawned = objectRefSpawned;
        
        // Work out the start and finish line positions for a point-to-point race.
        int startLineDistance = 0;
        // A closed track runs its full length; a point-to-point track uses its start line (type
        // 23) and finish line (type 24) objects.
        int finishLineDistance = m_trackRailSpline.getMaxDistance();
        
        if((m_trackFlags & 2) != 0)
        {
            int idx;
            idx = AppEngine.indexOf(23, m_objectRefTypes);         
            AppEngine.ASSERT(idx != -1, "no start line in point-to-point track");
            
            startLineDistance = m_objectRefZs[idx];
            
            idx = AppEngine.indexOf(24, m_objectRefTypes);
            AppEngine.ASSERT(idx != -1, "no finish line in point-to-point track");
            
            finishLineDistance = m_objectRefZs[idx];
            
            // The lap count is forced to 1 even when the assertion does not stop execution.
            AppEngine.ASSERT(m_raceMaxLaps == 1, "only one lap for point to points!");
            m_raceMaxLaps = 1;
        }
        
        m_trackStartLineDistF = startLineDistance;
        m_trackFinishLineDistF = finishLineDistance;
        
        int t;
        
        if(m_eventType == 1)
        {
            // There is one row of speed readings for each opponent plus one for the player.
            final int noOfPlayers = engine.getCurrentEventOpponents().length + 1;
            
            m_speedCameraSpeeds = new int[noOfPlayers][];
            m_speedTrapPlayerTotalSpeed = new int[noOfPlayers];
            
            int numTriggers = AppEngine.countOf(17, m_objectRefTypes);
            AppEngine.ASSERT(numTriggers > 0, "argh! No cameras!");
            if(numTriggers > 0)
            {
                // fill an array with the indexes of the speed triggers
                m_speedCameraIndexes = new int[numTriggers];
                for(t = -1, i = 0; i < numTriggers; i++)
                {
                    // Each search starts after the last match, so the indexes come out ascending
                    // and distinct.
                    t = AppEngine.indexOf(17, m_objectRefTypes, t + 1);
                    AppEngine.ASSERT(t != -1, "argh! No cameras!");
                    
                    m_speedCameraIndexes[i] = t;
                }

                for(i = 0; i < m_speedCameraSpeeds.length; i++)
                {
                    m_speedCameraSpeeds[i] = new int[numTriggers];
                }
            }
        }

        if(m_eventType == 2)
        {

            // Unlike the speed cameras, checkpoint indexes are 0..n-1 into the Z-sorted checkpoint
            // arrays, not indexes into the object lists.
            int numTriggers = AppEngine.countOf(18, m_objectRefTypes);

            AppEngine.ASSERT(numTriggers > 0, "argh! No cameras!");
            if(numTriggers > 0)
            {
                // fill an array with the indexes of the checkpoint triggers
                m_checkpointIndexes = new int[numTriggers];
                for(i = 0; i < numTriggers; i++)
                {
                    m_checkpointIndexes[i] = i;
                }
                
                m_checkPointTimeConstant = m_engine.getCheckpointTime();
                // Copied so that the per-race countdown can change without altering the engine's
                // array.
                m_checkPointTime = new int[m_checkPointTimeConstant.length];
                for(i = 0; i < m_checkPointTimeConstant.length; i++)
                {
                    m_checkPointTime[i] = m_checkPointTimeConstant[i];
                }

                m_checkPointCompleted = new boolean[numTriggers];
            }
        }
        
        
        m_copCount = 0;
        
        for(i = 0; i < m_objectRefTypes.length; i++)
        {
            // The cop total sums placed types 4 and 6, the event's patrols, 2 extra for event
            // types 3, 6 and 7, and each loaded car entry of type 7 or 8 times its count.
            if( m_objectRefTypes[i] == 4 ||
                m_objectRefTypes[i] == 6 )
            {
                m_copCount++;
            }
        }
        
        m_copCount += engine.getCurrentEventCopPatrols();
        
        if(( m_eventType == 3 ) ||
           ( m_eventType == 7 ) ||
           ( m_eventType == 6 ))
        {
            m_copCount += 2;
        }

        byte[] loadCars = engine.getCurrentEventLoadCars();
        byte[] loadCarsNo = engine.getCurrentEventLoadCarsNo();

        for(k = 0; k < loadCars.length; k++)
        {
            if(loadCars[k] == 7 || loadCars[k] == 8)
            {
                m_copCount += loadCarsNo[k];
            }
        }
    }
    
    
    /**
     * Gets the dimensions of the specified track section's bounding rectangle.
     *
     * @param trackSection the index of the track section
     * @return the bounding box dimensions
     */
    public BoundingRectangle getTrackSectionBoundingRect(int trackSection)
    {
        return m_trackBoundingBoxes[trackSection];
    }
    
    
    /**
     * Creates the necessary scaled mathematic values for the current car parameters.
     */
    private final void setCarParameters()
    {
        final AppEngine    ae = m_engine;
        final TrackObject player = m_playerCar;
        
        m_playerCarSteeringIncF = ae.getCarNowRacingParamSteeringInc();
        m_playerCarSteeringMaxF = ae.getCarNowRacingParamSteeringMax();
        m_playerCarSteeringRecentreIncF = ae.getCarNowRacingParamSteeringRecentreInc();
        
        // The angle limits are multiples of a sixteenth of the maximum steering: 3, 5 and 9
        // segments. E.g. a maximum of 65536 gives a segment of 4096 and limits 12288, 20480 and
        // 36864.
        final int wrapAngleSegSize = (m_playerCarSteeringMaxF >> 4);
        
        m_carAngleLimit01F = 512;
        
        m_carAngleLimit02F = (wrapAngleSegSize << 1) + wrapAngleSegSize;
        m_carAngleLimit03F = m_carAngleLimit02F + (wrapAngleSegSize << 1);
        m_carAngleLimit04F = m_carAngleLimit03F + (wrapAngleSegSize << 2);
        
        // pre-calculate the low rev speed of each gear
        final int[] playerCarLowRevSpeedsF = new int[ae.getCarNumGears()];
        // This needs at least two gears. Gears 0 and 1 rev from zero; gear g from 2 upward revs
        // from gear g-2's top speed.
        playerCarLowRevSpeedsF[0] = 0;
        playerCarLowRevSpeedsF[1] = 0;
        
        int g;
        
        for(g = 2; g < playerCarLowRevSpeedsF.length; g++)
        {
            playerCarLowRevSpeedsF[g] = player.getGearMaxSpeed(g - 2);
        }
        
        m_playerCarLowRevSpeedsF = playerCarLowRevSpeedsF;
        
        // calculate the divisors beforehand to avoid the expensive divisions later
        final int[] playerCarRevDivsF = new int[ae.getCarNumGears()];
        
        for(g = 0; g < playerCarRevDivsF.length; g++)
        {
            // This stores 1 / (top speed - low speed) in 16.16. E.g. a range of 4.0 (262144) gives
            // 16384. Each gear's top speed must exceed its low speed, or this divides by zero.
            playerCarRevDivsF[g] = MathExt.divF(65536, (player.getGearMaxSpeed(g) -
                                                        m_playerCarLowRevSpeedsF[g]));
        }
        
        m_playerCarRevDivsF = playerCarRevDivsF;
    }
    
    
    @Override
    public void pause()
    {
        // The guard keeps repeated pauses from pushing the pause state more than once.
        if(!m_interrupted)
        {
            // Stop the music.
            m_engine.stopMusic(true);
            
            final int state = m_flowManager.getCurrentState();
            
            // Only the listed states push state 43; in any other state, pause only stops the
            // music.
            switch(state)
            {
                case 30:
                case 32:
                case 34:
                case 35:
                case 36:
                case 41:
                {
                    m_interrupted = true;
                    m_flowManager.transitionPush(43);
                    
                    break;
                }
                
                default:
                {
                }
            }
        }
    }
    
    
    @Override
    public void resume()
    {
        m_refreshViewport = true;
        
        final int state = m_flowManager.getCurrentState();
        
        switch(state)
        {
            case 28:
            {
                // A load interrupted in state 28 steps back one stage so that stage runs again; at
                // stage 3 or below it restarts from 0.
                if(m_loadingState <= 3)
                {
                    m_loadingState = 0;
                }
                else
                {
                    m_loadingState--;
                }
                
                break;
            }
            
            default:
            {
            }
        }
    }
    
    
    @Override
    public void end()
    {
        
        final AppEngine engine = m_engine;
        // Sounds and cinematics stop before their images and sounds are unloaded.
        engine.getSoundManager().stopSounds();
        
        cine.stop();
        
        engine.unloadImages(-4L, 0);
        
        unloadSounds();
        
        // Runs last, after the resources have been released.
        engine.requestGC(false);
    }

	/**
	 * Row of m_speedCameraSpeeds that holds the player's speeds; enemies get rows from 1.
	 *
	 * This is the row of m_speedCameraSpeeds that belongs to the player.
	 */
	public static short SPEED_TRAP_PLAYER_INDEX = 0;

	/**
	 * Leave cut scene by selecting 'continue' from menu instead of video finish.
	 */
	public static boolean m_skipCutScene = false;

	// ---------------------------------------------------------------------------------------

	public void setPursuitLevel(int valueF) {
		// Clamps to the range [-(10 << 20), 10 << 20] and restarts the 3000 delay countdown.
		m_pursuitLevel = Math.min(valueF, 10 << 20);
		m_pursuitLevel = Math.max(m_pursuitLevel, -(10 << 20));
		m_pursuitLevelDelayTimer = 3000;
	}

	@Override
	public void update(int timeStep) {

		AppEngine engine = m_engine;
		if (isItSceneGameCinematic()) {
			if (m_skipCutScene) {
				// Quadruples the step only during a cinematic being skipped.
				timeStep = timeStep << 2;
			}
		}
		m_flowManager.update(timeStep);

		updateFlashMenuHighlight(timeStep);
		if (m_hudPauseStopMusic) {
			switch (m_flowManager.getCurrentState()) {
			case 30:
			case 32:
			case 34:
			case 35:
			case 36:
				m_engine.startMusic(getEventMusic());
				m_hudPauseStopMusic = false;
				m_interrupted = false;
				break;
			default:
				break;
			}
		}

		switch (m_flowManager.getCurrentState()) {

		case 28:
			if (m_loadingProgress < 100) {
				updateLoading(timeStep);
			}
			m_layoutManager.updateScrollOffset(timeStep);
			break;

		// *** WAIT ***
		case 29:
			if (m_engine.isCurrentRaceCareer()) {
				if (m_engine.isStoryEvent()
						&& START_SCRIPTS[m_engine.getCurrentRaceEventIndex() * 2] != -1) {
					if (m_eventType != 5) {
						cine.play(START_SCRIPTS[m_engine
								.getCurrentRaceEventIndex() * 2]);
						m_flowManager
								.transitionSwapTop(30);
					} else {
						m_flowManager
								.transitionSwapTop(30);
					}
				} else {
					m_flowManager
							.transitionSwapTop(30);
				}
			} else {
				m_flowManager
						.transitionSwapTop(30);
			}
			break;

		// *** RACE INTRO ***
		case 30:
			updateRaceIntro(timeStep);
			updateTrackVisibility();
			cine.update(timeStep, this, null);
			break;

		case 32:
		case 41:
			cine.update(timeStep, this, null);
			updateMain(timeStep);
			break;

		// *** RACE OUTRO ***
		case 34:
		case 35:
		case 36:
			cine.update(timeStep, this, null);
			updateRaceOutro(timeStep);
			break;
		case 40:
			if (m_engine.m_stateLeaderBoard != 0) {
				m_engine.m_time -= timeStep;
				if (m_engine.m_stateLeaderBoard == 3) {
					m_engine.m_blink = !m_engine.m_blink;
				}
				if (m_engine.m_time <= 0) {
					m_engine.m_time = 500;

					// Every 500 time units the leaderboard steps 1 -> 2 -> 3, then back to 1 while
					// steps remain, or to 0 when none do.
					switch (m_engine.m_stateLeaderBoard) {
					case 1:
						m_engine.m_stateLeaderBoard = 2;
						m_engine.m_lbframe = 0;
						break;
					case 2:
						m_engine.m_stateLeaderBoard = 3;
						m_engine.m_currStep++;
						break;
					case 3:
						m_engine.m_start++;
						m_engine.m_blink = false;
						if (m_engine.m_maxSteps - m_engine.m_currStep > 0) {
							m_engine.m_stateLeaderBoard = 1;
						} else
							m_engine.m_stateLeaderBoard = 0;
						break;
					}
				}
			}
			break;
		case 42:
			engine.stopMusic();
			m_flowManager.transitionScene(0, 6);
			break;

		default:
			break;
		}

		updateHUD(timeStep);

		if (!isPaused()) {

			// onResume runs once, on the first unpaused frame after a pause; the timers below stay
			// frozen while paused.
			if (m_wasPaused) {
				onResume();
				m_wasPaused = false;
			}

			// update time of the notify box
			if (m_notifyBoxTime > 0) {
				updateNotifyBox(timeStep);
			}
			if (m_coolWordingBoxTime > 0) {
				updateCoolWordingBox(timeStep);
			}
			if (m_hotWordingBoxTime > 0) {
				updateHotWordingBox(timeStep);
			}
			if (m_lapDisplayTime > 0) {
				m_lapDisplayTime -= timeStep;
			}
			updatePursuitLevelTimers(timeStep);
		} else {
			if (!m_wasPaused) {
				m_wasPaused = true;
			}
		}
	}

	private void updatePursuitLevelTimers(int timeStep) {

		// Once above 300 the flash timer jumps back by 600, so it swings between about -300 and
		// 300 and its sign can drive the flash.
		if (m_pursuitLevelFlashTimer > 300) {
			m_pursuitLevelFlashTimer -= 600;
		} else {
			m_pursuitLevelFlashTimer += timeStep;
		}

		if (m_pursuitLevelDelayTimer > 0) {
			m_pursuitLevelDelayTimer -= timeStep;
		}
	}

	public int getRaceTimeSec() {
		int time = m_playerCar.getCurrentLapTime();
		// Integer division truncates to whole seconds.
		return (time / 1000);
	}

	// ---------------------------------------------------------------------------------------

	private void updateMain(int timeStep) {

		if (m_nearMissTimer > 0) {
			m_nearMissTimer -= timeStep;
		}

		if (m_playerCar.getRacePos() == 0) {
			// Positive values count time in the lead and negative values count time out of it; the
			// count restarts at zero whenever the sign flips.
			if (m_playerTimeInLead < 0) {
				m_playerTimeInLead = 0;
			}
			m_playerTimeInLead += timeStep;
		} else {
			if (m_playerTimeInLead > 0) {
				m_playerTimeInLead = 0;
			}
			m_playerTimeInLead -= timeStep;
		}

		if (m_eventType == 1) {
			boolean AIFinished = false;
			for (int i = 0; i < AIFinishedRace.length; i++) {
				if (AIFinishedRace[i]) {
					AIFinished = true;
					break;
				}
			}
			// Once any AI has finished, 5 is taken off once per new whole race second; prevTime is
			// static, so it carries over between scene instances.
			if (AIFinished && getRaceTimeSec() != prevTime) {
				prevTime = getRaceTimeSec();
				m_speedTrapPlayerTotalSpeed[SPEED_TRAP_PLAYER_INDEX] -= 5;
				// Totals index i maps to AIFinishedRace[i - 1]; slot 0 belongs to the player, and
				// only unfinished racers keep losing 5.
				for (int i = 1; i < m_speedTrapPlayerTotalSpeed.length; i++) {
					if (!AIFinishedRace[i - 1]) {
						m_speedTrapPlayerTotalSpeed[i] -= 5;
					}
				}
			}
		}

		if (m_flowManager.getCurrentState() == 32
				|| m_flowManager.getCurrentState() == 41) {

			// State 41 still moves the racers but skips all event-type rules.
			if (m_flowManager.getCurrentState() != 41) {
				if (m_eventType == 3) {

					if (m_copCrashCounter >= m_engine
							.getCurrentEventCopPatrols()) {
						// The timer is checked before it is decremented, so the end call first
						// happens on the frame after it has dropped to zero or below.
						if (m_copHitTimer <= 0) {
							endRaceHighwayEscape();
						}
						m_copHitTimer -= timeStep;
					} else {
						updateMobSpawners(timeStep);
					}

				} else if (m_eventType == 6) {
					updateMobSpawners(timeStep);
					if (m_copCrashCounter >= m_engine
							.getCurrentEventCopPatrols() && m_eventStage == 0) {
						changeEventStage(1);
					}
				} else if (m_eventType == 7) {
					// Uses <=, so spawning and shooting continue on the frame the counter equals
					// the patrol count.
					if (m_copCrashCounter <= m_engine
							.getCurrentEventCopPatrols()) {
						updateMobSpawners(timeStep);
						updateMobShoot(timeStep);
					}
				} else if (m_eventType == 2) {
					if (AppEngine.dialogueBoxSlideCount == 0) {
						m_timeLeft -= timeStep;
					}
				}
			}

			if (!isItSceneGameCinematic()) {

				if (m_trafficMax != 0)
					updateTrafficSpawners(timeStep);// spawn cars

			}

			// ---------------------------------------
			// Update racers

			if (AppEngine.dialogueBoxSlideCount == 0) {
				updateCarMovement(timeStep);
			}
			// This runs before calcBendFactor below, so the skyline scrolls with the previous
			// frame's bend factor.
			updateCityScroll(timeStep);

			// The bend factor must be refreshed before calcTrackBendOffsets, which reads
			// m_currBendFactor.
			m_currBendFactor = calcBendFactor();
			calcTrackBendOffsets();

			m_playerCarSlopeCurr = getCarSlope();

			updateAnims(timeStep);
			updateCollisionShake(timeStep);

			updateTrackVisibility();

			updateAggressionMultiplier(timeStep);
		}
	}

	private void driverDuelInit() {
		m_driverDuelResult1 = false;
		m_driverDuelResult2 = false;
		m_driverDuelResult3 = false;
	}

	private void driverDuelSetResult(boolean result) {
		switch (m_eventType) {
		case 4:
			m_driverDuelResult1 = result;
			break;
		case 5:
			m_driverDuelResult2 = result;
			break;
		}
	}

	private void driverDuelEndStage() {
		int stat;
		if (m_engine.isCurrentRaceCareer()) {
			stat = 40;
		} else {
			stat = 38;
		}
		switch (m_eventType) {
		case 4:
			if (!m_driverDuelResult1) {
				m_eventType = 4;
				m_flowManager.transitionSwapTop(stat);
				break;
			}
			// Winning stage one moves on to event 5 through state 31; losing ends the duel.
			m_eventType = 5;
			m_flowManager.transition(31);
			break;
		case 5:
			// Ends in state 40 for career races, 38 otherwise; the event type stays 4 only if both
			// stages were won.
			if (!m_driverDuelResult1 && !m_driverDuelResult2) {
				m_eventType = 5;
				m_flowManager.transitionSwapTop(stat);
				break;
			}
			if (m_driverDuelResult1 && m_driverDuelResult2) {
				m_eventType = 4;
				if (m_engine.isCurrentRaceCareer()) {
					m_flowManager.transitionSwapTop(stat);
				} else {
					m_flowManager.transitionSwapTop(stat);
				}
				break;
			} else {
				m_eventType = 5;
				m_flowManager.transitionSwapTop(stat);
				break;
			}
		}
	}

	// ---------------------------------------------------------------------------------------

	private void updateBoost(int timeStep) {

		// Shifting by 6 maps 1000 time units to 64000, just under 1.0 (65536) in 16.16.
		final int timeStepSecsF = timeStep << 6;

		if (m_boostFlashTime > 0) {
			m_boostFlashTime -= timeStep;
			if (m_boostFlashTime < 0) {
				m_boostFlashTime = 0;
			}
		}

		// A boost starts only with nitro left, and the race position at that moment is recorded.
		if (m_playerCar.isBoosting() && !m_playerIsBoosting
				&& m_nitroLevel > 0) {
			m_playerIsBoosting = true;
			m_posBeforeBoost = m_playerCar.getRacePos();
		} else if (!m_playerCar.isBoosting()) {

			m_driftBoosting = false;

			if (m_playerIsBoosting) {
				m_playerIsBoosting = false;
			}

			if (isBoostAvailable()) {
				int boostGaugeLevel = m_boostGaugeLevelF;

				// 6553600 is the gauge's full mark; filling stops once it is reached.
				if (boostGaugeLevel < 6553600) {
					if (m_driftActivated) {
						boostGaugeLevel += MathExt
								.mulF(586547, timeStepSecsF);
					} else if (m_playerCar.getSpeedFactor() > 0xCCCC) {
						// Only continuous fast driving counts; each 3000 units above 0xCCCC speed
						// add 0xA0000, one tenth of a full gauge.
						m_boostFillTime += timeStep;
						if (m_boostFillTime > 3000) {
							boostGaugeLevel += 0xA0000;
							m_boostFillTime = 0;
						}
					} else {
						m_boostFillTime = 0;
					}

					if (boostGaugeLevel > 6553600) {
						boostGaugeLevel = 6553600;
					}
					m_boostGaugeLevelF = boostGaugeLevel;
				}
			}
		} else if (!m_driftBoosting) {

			m_boostGaugeLevelF -= MathExt.mulF(
					m_engine.getCarNowRacingParamNitro(), timeStepSecsF);
			m_boostFillTime = 0;
			// Draining to zero clamps the gauge and ends the boost.
			if (m_boostGaugeLevelF < 0) {
				m_boostGaugeLevelF = 0;
				m_playerCar.setBoosting(false);
			}

			m_playerCar.getRacePos();

		}

		int speedFactor = m_playerCar.getSpeedFactor();
		boolean showBoostEffect = m_playerCar.isBoosting()
				&& !m_driftBoosting;
		boolean showSpeedLinesEffect = (showBoostEffect && speedFactor > 0x9999)
				|| m_driftBoosting;
		boolean showZoomEffect;
		// Speed lines show above 0x9999 speed and the zoom above 0xE666, and the zoom never shows
		// while drift boosting.
		if (showSpeedLinesEffect && speedFactor > 0xE666) {
			showZoomEffect = !m_driftBoosting;
		} else {
			showZoomEffect = false;
		}

		if (showBoostEffect && !m_boostAnimPlayer.isAnimating()) {
			m_boostAnimPlayer.setAnimating(true);
		} else if (!showBoostEffect && m_boostAnimPlayer.isAnimating()) {
			m_boostAnimPlayer.updateAnim(timeStep);
			if (!m_boostAnimPlayer.isAnimating())
				m_boostAnimPlayer.setAnimating(false);
		} else if (showBoostEffect && m_playerCar.isVisible()) {
			m_boostAnimPlayer.updateAnim(timeStep);
			// The first full run of the boost animation advances m_boostAnimID from 0 to 1.
			if (!m_boostAnimPlayer.isAnimating() && m_boostAnimID == 0)
				m_boostAnimID++;
		}

		if (showSpeedLinesEffect && !m_speedLinesAnimPlayer.isAnimating()) {
			m_speedLinesAnimPlayer.setAnimating(true);
		} else if (!showSpeedLinesEffect && m_speedLinesAnimPlayer.isAnimating()) {
			m_speedLinesAnimPlayer.setAnimating(false);

		} else if (showSpeedLinesEffect) {
			m_speedLinesAnimPlayer.updateAnim(timeStep);
		}
	}

	// ------------------------------------------------------------------------
	/** Keeps the Renderer's view nodal position in sync with the race car. */
	private void adjustViewpoint() {
		NonUniformSpline spline = m_trackRailSpline;

		// The view trails the car by 73400 spline units; a negative result is wrapped once by a
		// full lap length.
		m_viewPosF = m_playerCar.getSplineDistance() - 73400;
		if (m_viewPosF < 0) {
			m_viewPosF += spline.getMaxDistance();
		}
		m_viewNode = m_playerCar.getSplineNode();
	}

	// ---------------------------------------------------------------------------------------

	private void updateCityScroll(int timeStep) {

		int timeStepSecsF = MathExt.mulF(timeStep << 16, 65);

		// Scrolling happens only while bending and moving forward, and its direction follows the
		// sign of the bend.
		if (m_currBendFactor != 0 && m_playerCar.getSpeedF() > 0) {

			int bendAndSpeedFactorF = MathExt.mulF(m_currBendFactor << 12,
					m_playerCar.getSpeedFactor());

			int scrollAmount = MathExt.mulF(bendAndSpeedFactorF, timeStepSecsF);

			moveSkyLine(scrollAmount);
		}
	}

	// ------------------------------------------------------------------------
	private void moveSkyLine(int amountF) {
		m_renderCityOffsetXF += amountF;
		int SKYLINE_WIDTH_F = m_imgSkyline.getWidth() << 16;
		// The while loops bring offsets that jumped by more than one width back into [0, width <<
		// 16); both image widths must be positive, or they never end.
		while (m_renderCityOffsetXF < 0)
			m_renderCityOffsetXF += SKYLINE_WIDTH_F;
		while (m_renderCityOffsetXF >= SKYLINE_WIDTH_F)
			m_renderCityOffsetXF -= SKYLINE_WIDTH_F;
		// The parallax layer moves 0x14000 (1.25 times) as far as the skyline.
		m_renderParallaxOffsetXF += MathExt.mulF(amountF, 0x14000);
		int SKYPARALLAX_WIDTH_F = m_imgSkyParallax.getWidth() << 16;
		while (m_renderParallaxOffsetXF < 0)
			m_renderParallaxOffsetXF += SKYPARALLAX_WIDTH_F;
		while (m_renderParallaxOffsetXF >= SKYPARALLAX_WIDTH_F)
			m_renderParallaxOffsetXF -= SKYPARALLAX_WIDTH_F;
	}

	// ---------------------------------------------------------------------------------------

	private void updateRaceIntro(int timeStep) {

		m_introDurationF = 3000;
		m_playerCarSlopeCurr = getCarSlope();
		m_raceIntroTotalTime += timeStep;
		if (m_raceIntroTotalTime < m_introDurationF) {
			// Eases the camera offset from 0 up to 3407872 over 3000 time units, then ends the
			// state.
			int ss = MathExt.smoothstepF(0, m_introDurationF,
					m_raceIntroTotalTime);
			m_raceIntroCameraOffsetF = MathExt.mulF(ss, 3407872);
		} else {
			endState();
		}
	}

	// ---------------------------------------------------------------------------------------

	private void updateRaceOutro(int timeStep) {
		m_raceOutroTotalTime += timeStep;
		if (m_raceOutroTotalTime < 4000) {
			m_playerCarAnimId = getAnimIDIndexFromAngle(m_raceOutroTotalTime << 6);
			if (m_eventType == 3
					&& m_flowManager.getCurrentState() == 34) {
				// Flag 1024 is cleared only for event 3 in state 34 and set in every other case.
				m_playerCar.unsetFlags(1024L);
			} else {
				m_playerCar.setFlags(1024L);
			}

			updateCarMovement(timeStep);
			updateAnims(timeStep);

			m_raceOutroFinished = false;

		} else if (!m_raceOutroFinished) {
			// The flag makes endState run exactly once after 4000 units of outro.
			m_raceOutroFinished = true;
			endState();
		}
	}

	// ------------------------------------------------------------------------
	/** Sets a single intro track heightpoint from the intro camera offset. */
	private void calcIntroSlopeHeights() {

		m_slopeSourceHeights[0] = 222;
		// Adding 0x8000 before the shift rounds to the nearest pixel; at the intro's end the
		// offset reaches 52, so 170 + 52 = 222 matches the source height.
		m_slopeDestYs[0] = ((m_raceIntroCameraOffsetF + 0x8000) >> 16) + 170;
		m_numSlopeSections = 1;
	}

	// ------------------------------------------------------------------------
	/**
	 * Calculates curvature offsets in X for each scan line based on the bend factor and player
	 * position.
	 */
	private void calcTrackBendOffsets() {
		int bendFactor = m_currBendFactor;
		int carLateralPosAdjust = MathExt.mulF(
				MathExt.mulF(m_playerCar.getLateralPosF(),
						TRACK1_WIDTHS[37] << 15) + 32768, 0x0000CCCC) >> 16;
		int i = (VIEWPORT_CENTRE_X + m_cameraShakeOffset[0])
				- carLateralPosAdjust;
		int multFactor = VIEWPORT_CENTRE_X * carLateralPosAdjust;
		for (int h = 0; h < 222; h++) {
			int offset = 0;
			// rowsFromBottom and i are computed but not read in this loop.
			int rowsFromBottom = 222 - (h & 0xfffe);

			if (carLateralPosAdjust != 0) {
				// The lateral shift grows linearly with (222 - h), so row 0 gets the largest
				// sideways offset and row 221 almost none.
				offset = (222 - h) * multFactor;
				offset = MathExt.mulF(offset, CAMERA_PERSP_INVF) >> 16;
			}

			m_trackBendOffsets[h] = ((bendFactor >> 4) + offset);
			// Each row keeps 7/8 of the previous row's bend (1/2 + 1/4 + 1/8), with shifts
			// truncating, so 1024 becomes 896 and then 784.
			bendFactor = (bendFactor >> 1) + ((bendFactor >> 2) + (bendFactor >> 3));
		}
	}

	private final void DEBUG_BENDFACTOR(String s) {
	}

	// ------------------------------------------------------------------------

	/** Sums the corner ratings of the spline nodes ahead of the view, weighted by distance. */
	private int calcBendFactor() {

		NonUniformSpline spline = m_trackRailSpline;

		final int baseFactor = 0;
		int bendFactor = baseFactor;

		// The look-ahead window is 0xE0000 raw spline distance; whatever is left after whole nodes
		// is charged to the last node.
		int totalDist = 0xE0000;

		int currPos = m_viewPosF;
		int currNode = m_viewNode;
		final int NODE_COUNT = spline.getNodeCount();

		int distToNextNodeF = spline.getDistanceAtNode(currNode + 1) - currPos;
		if (distToNextNodeF < 0)
			distToNextNodeF += spline.getMaxDistance();

		// Run through whole nodes while they fit into the remaining look-ahead distance
		while (distToNextNodeF < totalDist) {

			int nodeEndF = spline.getDistanceAtNode(currNode + 1);
			int nodeLengthF = nodeEndF - currPos;
			if (nodeLengthF < 0)
				nodeLengthF += spline.getMaxDistance();

			int cornerRating = spline.getNodeCornerRating(currNode);

			totalDist -= nodeLengthF;
			// Each whole node adds its corner rating weighted by its length in 2^11 units of
			// spline distance.
			bendFactor += cornerRating * (nodeLengthF >> 11);

			currPos += nodeLengthF;

			// Past the last node, both the index and the position wrap back by one lap so the
			// distance sums stay within a single lap.
			if (++currNode > NODE_COUNT) {
				currNode -= NODE_COUNT;
				currPos -= spline.getMaxDistance();
			}

			distToNextNodeF = spline.getDistanceAtNode(currNode + 1) - currPos;
			if (distToNextNodeF < 0)
				distToNextNodeF += spline.getMaxDistance();

		}

		// Add the remaining look-ahead distance on the current node.

		int cornerRating = spline.getNodeCornerRating(currNode);

		bendFactor += cornerRating * (totalDist >> 11);
		return bendFactor;
	}

    /**
     * Splits the next 14.0 units of track (917504) into sections that end at spline nodes. The
     * section distances always sum to exactly 14.0.
     */
    private void fillSlopeArray() {
        final SceneGame sceneGame = this;
        final NonUniformSpline spline = sceneGame.m_trackRailSpline;
        final int SPLINE_MAXDIST = spline.getMaxDistance();
        final int SPLINE_NODECOUNT = spline.getNodeCount();
        int currentSectionDistF = sceneGame.m_viewPosF;
        int viewNode = spline.getNodeAtDistance(sceneGame.m_playerCar.getSplineDistance());
        int viewOffsetF = 917504;
        // The first section is drawn at slope 1.0, relative to the player.
        int viewSlope = 65536;
        // Later slopes are node slope - (player slope - 1.0), so a node whose slope matches the
        // player's gives 1.0.
        final int PLAYER_CAR_SLOPE_MINUS_ONE = m_playerCarSlopeCurr - 65536;
        int numSlopeSections = 0;
        int node = viewNode + 1;
        int distanceToNextNodeF;
        // The last node has no successor, so its section runs to the end of the spline.
        if (node == SPLINE_NODECOUNT) {
            distanceToNextNodeF = SPLINE_MAXDIST - currentSectionDistF;
        }
        else {
            distanceToNextNodeF = spline.getDistanceAtNode(node) - currentSectionDistF;
            // A negative distance means the next node lies past the wrap point, so one lap length
            // is added.
            if (distanceToNextNodeF < 0) {
                distanceToNextNodeF += SPLINE_MAXDIST;
            }
        }
        final int[] slopeArrayDistanceF = sceneGame.m_slopeArrayDistanceF;
        final int[] slopeArraySlopeF = sceneGame.m_slopeArraySlopeF;
        final int[] trackNodeSlope = sceneGame.m_trackNodeSlope;
        // The arrays are written without a bounds check. They need room for every node reached
        // within 14.0 units, plus one.
        while (distanceToNextNodeF <= viewOffsetF) {
            slopeArrayDistanceF[numSlopeSections] = distanceToNextNodeF;
            slopeArraySlopeF[numSlopeSections] = viewSlope;
            ++numSlopeSections;
            viewOffsetF -= distanceToNextNodeF;
            currentSectionDistF += distanceToNextNodeF;
            // Wrapping the node index also rebases the running distance, so it stays within one
            // lap.
            if (++viewNode >= SPLINE_NODECOUNT) {
                viewNode -= SPLINE_NODECOUNT;
                currentSectionDistF -= SPLINE_MAXDIST;
            }
            node = viewNode + 1;
            if (node == SPLINE_NODECOUNT) {
                distanceToNextNodeF = SPLINE_MAXDIST - currentSectionDistF;
            }
            else {
                distanceToNextNodeF = spline.getDistanceAtNode(node) - currentSectionDistF;
                if (distanceToNextNodeF < 0) {
                    distanceToNextNodeF += SPLINE_MAXDIST;
                }
            }
            // This slope belongs to the section starting at the new node and is stored on the next
            // pass.
            viewSlope = trackNodeSlope[viewNode] - PLAYER_CAR_SLOPE_MINUS_ONE;
        }
        // The remainder of the 14.0 fills the final, partial section.
        slopeArrayDistanceF[numSlopeSections] = viewOffsetF;
        slopeArraySlopeF[numSlopeSections] = viewSlope;
        ++numSlopeSections;
        sceneGame.m_numSlopeSections = numSlopeSections;
    }
    
    /**
     * Converts section lengths to screen heights. Source heights are per section; destination Ys
     * accumulate height times slope.
     */
    private void calcSlopeHeights() {
        int finalHeightF = 0;
        int totalDistanceF = 0;
        final int NUM_SLOPE_SECTIONS = m_numSlopeSections;
        final int[] slopeArraySlopeF = m_slopeArraySlopeF;
        final int[] slopeArrayDistanceF = m_slopeArrayDistanceF;
        final int[] slopeSourceHeights = m_slopeSourceHeights;
        final int[] slopeDestYs = m_slopeDestYs;
        for (int i = 0; i < NUM_SLOPE_SECTIONS; ++i) {
            final int slope = slopeArraySlopeF[i];
            totalDistanceF += slopeArrayDistanceF[i];
            final int unscaledHeightF = MathExt.mulF(slopeArrayDistanceF[i], SCALE_ROAD_HEIGHT_F);
            // Adding 32768 before the shift rounds to the nearest integer. A 1.0 section gives
            // about 15.86, stored as 16.
            slopeSourceHeights[i] = (unscaledHeightF + 32768 >> 16);
            finalHeightF += MathExt.mulF(unscaledHeightF, slope);
            slopeDestYs[i] = (finalHeightF + 32768 >> 16);
        }
    }
    
    private void updateAnims(final int timestep) {
        // The car animation stops once the race is finished and the car has stopped. Otherwise it
        // runs only while moving forward or animating a collision.
        if ((!this.m_playerCar.hasFinishedRace() || this.m_playerCar.getSpeedF() != 0) && (this.m_playerCar.isAnimatingCollision() || this.m_playerCar.getSpeedF() > 0)) {
            this.m_playerCarAnimPlayer.updateAnim(timestep);
            // An anim ID of -1 means no brake-light animation is set.
            if (this.m_brakeLightsAnimPlayer.getAnimID() != -1) {
                this.m_brakeLightsAnimPlayer.updateAnim(timestep);
            }
        }
        if (this.m_playerImpactSparkAnimPlayer.isAnimating()) {
            this.m_playerImpactSparkAnimPlayer.updateAnim(timestep);
        }
        if (this.m_nitroAirburstAnimPlayer.isAnimating()) {
            this.m_nitroAirburstAnimPlayer.updateAnim(timestep);
        }
    }
    
    private void updatePoliceMark(final int timeStep) {
        if (this.m_policeMarkAnimPlayer.isAnimating()) {
            this.m_policeMarkAnimPlayer.updateAnim(timeStep);
        }
    }
    
    private void updateMinimapBlinking(final int timeStep) {
        if (this.m_minimapBlinking.isAnimating()) {
            this.m_minimapBlinking.updateAnim(timeStep);
        }
    }
    
    private int[] getObstacleBoundingRect(final int objectType) {
        // A new array is filled on each call, so callers can modify the result without touching
        // the static box tables.
        final int[] bb = new int[4];
        // Types 30 and 31 use the construction-barrier box; every other type falls back to the
        // dumpster box.
        switch (objectType) {
            case 30:
            case 31: {
                bb[0] = SceneGame.BB_CONSTRUCTION_BARRIER[0];
                bb[1] = SceneGame.BB_CONSTRUCTION_BARRIER[1];
                bb[2] = SceneGame.BB_CONSTRUCTION_BARRIER[2];
                bb[3] = SceneGame.BB_CONSTRUCTION_BARRIER[3];
                break;
            }
            default: {
                bb[0] = SceneGame.BB_DUMPSTER[0];
                bb[1] = SceneGame.BB_DUMPSTER[1];
                bb[2] = SceneGame.BB_DUMPSTER[2];
                bb[3] = SceneGame.BB_DUMPSTER[3];
                break;
            }
        }
        return bb;
    }
    
    int[] getObjectLocalBB(final TrackObject object) {
        int[] bb = null;
        if (object.getFlags(1L)) {
            bb = m_engine.getCarBoundingRect(object.getAppearance());
        }
        else {
            bb = getObstacleBoundingRect(object.getObjectType());
        }
        return bb;
    }
    
    /**
     * Builds a four-corner collision polygon: the local box is rotated by the object's own yaw,
     * re-boxed to its axis-aligned bounds, then placed at the world position and rotated by the
     * orientation yaw.
     */
    private void calculateObjectCollisonBB(final TrackObject object, final TrackCollisionPolygon poly) {
        final int carYawF = MathExt.getVectorYawRadF(object.getOrientationXF(), object.getOrientationYF(), object.getOrientationZF());
        final int[] bb = getObjectLocalBB(object);
        // Shared static scratch rows, overwritten on every call, so this method must not be
        // re-entered while a previous call is still using them.
        final int[][] verts = SceneGame.s_tempInt4x4;
        // Corners are (x, y, z, w) with y = 0 and w = 1.0; bb holds minX, minZ, maxX, maxZ.
        verts[0][0] = bb[0];
        verts[0][1] = 0;
        verts[0][2] = bb[3];
        verts[0][3] = 65536;
        verts[1][0] = bb[2];
        verts[1][1] = 0;
        verts[1][2] = bb[3];
        verts[1][3] = 65536;
        verts[2][0] = bb[2];
        verts[2][1] = 0;
        verts[2][2] = bb[1];
        verts[2][3] = 65536;
        verts[3][0] = bb[0];
        verts[3][1] = 0;
        verts[3][2] = bb[1];
        verts[3][3] = 65536;
        int yawF;
        if (object == this.m_playerCar) {
            yawF = this.m_playerCarSteeringOffsetF + object.getCollisionYawF();
        }
        else {
            yawF = object.facingRotation() + object.getCollisionYawF();
            // Objects with flag 16 have their object yaw, given in degrees, removed from the
            // radian yaw.
            if (object.getFlags(16L)) {
                yawF -= MathExt.degreesToRadiansF(object.getObjectYaw());
            }
        }
        int scale = 65536;
        // Beyond about 0.1 rad of yaw the box is narrowed along x to about 0.85, which keeps the
        // re-boxed bounds from growing wide.
        if (Math.abs(yawF) > 6553) {
            scale = 55705;
        }
        final Transform tempTrans = SceneGame.s_tempTransform;
        tempTrans.setIdentity();
        AppEngine.postScalex(tempTrans, scale, 65536, 65536);
        // The rotation call takes degrees, so the radian yaw is converted first.
        AppEngine.postRotatex(tempTrans, MathExt.radiansToDegreesF(yawF), 0, 65536, 0);
        for (byte i = 0; i < 4; ++i) {
            AppEngine.transformx(tempTrans, verts[i]);
        }
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < 4; ++i) {
            if (verts[i][0] < minX) {
                minX = verts[i][0];
            }
            if (verts[i][0] > maxX) {
                maxX = verts[i][0];
            }
            if (verts[i][2] < minZ) {
                minZ = verts[i][2];
            }
            if (verts[i][2] > maxZ) {
                maxZ = verts[i][2];
            }
        }
        // The rotated corners are replaced by their axis-aligned bounds, in the same corner order
        // as the input.
        verts[0][0] = minX;
        verts[0][1] = 0;
        verts[0][2] = maxZ;
        verts[0][3] = 65536;
        verts[1][0] = maxX;
        verts[1][1] = 0;
        verts[1][2] = maxZ;
        verts[1][3] = 65536;
        verts[2][0] = maxX;
        verts[2][1] = 0;
        verts[2][2] = minZ;
        verts[2][3] = 65536;
        verts[3][0] = minX;
        verts[3][1] = 0;
        verts[3][2] = minZ;
        verts[3][3] = 65536;
        tempTrans.setIdentity();
        AppEngine.postTranslatex(tempTrans, object.getWorldXF(), 0, object.getWorldZF());
        AppEngine.postRotatex(tempTrans, MathExt.radiansToDegreesF(carYawF), 0, 65536, 0);
        for (byte i = 0; i < 4; ++i) {
            AppEngine.transformx(tempTrans, verts[i]);
            poly.set(i, verts[i]);
        }
    }
    
    /**
     * A shake already running is not restarted. The factor is clamped to 0..1.0, and the range is
     * about 0.15 of it.
     */
    public final void startCollisionShake(final int factorF) {
        if (this.m_collisionShakeTime > 0) {
            return;
        }
        final int min = Math.min(65536, Math.max(0, factorF));
        // 32768 is 0.5 in 16.16. It decreases by timeStep * 64 per update, so it lasts 512
        // timeStep units.
        this.m_collisionShakeTime = 32768;
        this.m_collisionShakeRange = MathExt.mulF(9830, min);
    }
    
    private final void updateCollisionShake(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (this.m_collisionShakeTime > 0) {
            this.m_collisionShakeTime -= timeStepSecsF;
            // Clamping to 0 makes the last update use interp 0, which sets every offset to rand(0,
            // 0) and leaves no shake behind.
            this.m_collisionShakeTime = Math.max(0, this.m_collisionShakeTime);
            final int interp = MathExt.smoothstepF(0, 32768, this.m_collisionShakeTime);
            MathExt.mulF(interp, this.m_collisionShakeRange);
            for (int i = 0; i < 3; ++i) {
                // At full strength, interp 65536 >> 14 gives offsets in -4..4.
                this.m_cameraShakeOffset[i] = this.m_engine.rand(-interp >> 14, interp >> 14);
            }
        }
    }
    
    private final void DEBUG_RENDER2D(final String s) {
    }
    
    public void callFunction(final int command, final CinematicsManager cm) {
        final int input;
        int param;
        final int text;
        int face;
        int slot;
        int side;
        switch (command) {
            case 3: {
                // All six parameters are read before the mode switch, so the command stream stays
                // aligned even for an unknown mode.
                text = cm.getNextParam16();
                face = cm.getNextParam8();
                slot = cm.getNextParam8();
                side = cm.getNextParam8();
                input = cm.getNextParam8();
                param = cm.getNextParam32();
                // Modes 0 and 1 use the key variant, modes 2 and 3 use param as the time, and mode
                // 4 uses the key-none variant.
                switch (input) {
                    case 0: {
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, false);
                        break;
                    }
                    case 1: {
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, true);
                        break;
                    }
                    case 2: {
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, false);
                        break;
                    }
                    case 3: {
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, true);
                        break;
                    }
                    case 4: {
                        m_engine.setDialogueByKeyNone(text, face, slot, side, -1, 135200, true);
                        break;
                    }
                }
                break;
            }
            case 4: {
                slot = cm.getNextParam8();
                this.m_engine.switchDialogueState(slot, 5);
                break;
            }
        }
    }
    
    public int getValue(final int prop) {
        return 0;
    }
    
    public void setValue(final int prop, final int value) {
    }
    
    private void updateCarMovement(final int timeStep) {
        this.updateCarMovement(timeStep, true);
    }
    
    private void updateCarMovement(final int timeStep, final boolean updatePlayerSteering) {
        final int splitCarRacePos = this.m_playerCar.getRacePos();
        if (!this.isItSceneGameCinematic()) {
            if (updatePlayerSteering) {
                this.updatePlayerCar(timeStep);
            }
            if (SceneGame.m_CinematicCoolDownTime > 0) {
                SceneGame.m_CinematicCoolDownTime -= timeStep;
                // Any steering input ends the cinematic cooldown at once.
                if (this.isSteering(1) || this.isSteering(2)) {
                    SceneGame.m_CinematicCoolDownTime = 0;
                }
            }
        }
        if (this.m_hitByTimer > 0) {
            this.m_hitByTimer -= timeStep;
        }
        this.updateTrackObjects(timeStep);
        this.sortCarsTrackOrder();
        // Race order is only re-sorted until the player finishes, which freezes the finishing
        // order.
        if (this.m_carsRaceOrder != null && !this.m_playerCar.hasFinishedRace()) {
            this.sortCarsRaceOrder();
        }
        this.updateCollisionsAndProximity();
    }
    
    private void updatePlayerCar(final int timeStep) {
        final TrackObject playerCar = this.m_playerCar;
        this.updatePlayerCarSteering(timeStep);
        this.updatePlayerCarLateralPos(timeStep);
        this.updateSlipstreaming(timeStep);
        this.updateBoost(timeStep);
        this.updatePlayerCarSkidEffects(timeStep);
        this.updateSteeringPower(timeStep);
        final int speedF = playerCar.getSpeedF();
        if (speedF > playerCar.getBestSpeedF()) {
            playerCar.setBestSpeedF(speedF);
        }
        if (this.m_flowManager.getCurrentState() == 32 && speedF == 0 && !playerCar.getFlags(1024L)) {
            this.m_engine.playSound(7, true);
        }
        // Speeding turns on above 9.0 when not boosting and turns off only below 1.0. The gap
        // prevents flickering between the two states.
        if (speedF > 589824 && !this.m_playerPersonalitySpeeding && !this.m_playerIsBoosting) {
            this.m_playerPersonalitySpeeding = true;
        }
        else if (this.m_playerPersonalitySpeeding && speedF < 65536) {
            this.m_playerPersonalitySpeeding = false;
        }
    }
    
    private void updatePlayerCarRotationAndPosition(int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        final TrackObject playerCar = this.m_playerCar;
        final int thisDir = MathExt.getVectorYawRadF(playerCar.getOrientationXF(), 0, playerCar.getOrientationZF());
        this.m_playerCarMovementDirLastF = this.m_playerCarMovementDirF;
        this.m_playerCarMovementDirF = MathExt.normaliseAngleRadiansF(thisDir);
        final int steeringOffsetF;
        final int targetAngleF = steeringOffsetF = this.m_playerCarSteeringOffsetF;
        final int targetAngleDeltaF = targetAngleF - this.m_playerCarDriftingAngleCurrentF;
        int driftRotSpeedF;
        if (this.m_playerCarDriftingAngleCurrentF != 0) {
            // The drift angle moves toward the steering offset at 80 per timeStep unit while
            // drifting and 200 when not. For a step of 16, that is 3200 at the faster rate.
            driftRotSpeedF = 80;
        }
        else {
            driftRotSpeedF = 200;
        }
        if (targetAngleDeltaF < 0) {
            driftRotSpeedF = -driftRotSpeedF;
        }
        int driftAngleDeltaF = MathExt.mulF(driftRotSpeedF, timeStep << 16);
        // The step is clamped to the remaining delta so the drift angle never overshoots its
        // target.
        if ((driftRotSpeedF > 0 && driftAngleDeltaF > targetAngleDeltaF) || (driftRotSpeedF < 0 && driftAngleDeltaF < targetAngleDeltaF)) {
            driftAngleDeltaF = targetAngleDeltaF;
        }
        this.m_playerCarDriftingAngleCurrentF += driftAngleDeltaF;
        final int relativeYawRadF = this.m_playerCarDriftingAngleCurrentF + playerCar.getCollisionYawF();
        final int destYawRadF = this.m_playerCarMovementDirF;
        this.m_playerCarFacingDirF = MathExt.normaliseAngleRadiansF(destYawRadF + relativeYawRadF);
        final int splineRelativeAngle = MathExt.normaliseAngleRadiansF(this.m_playerCarMovementDirF - this.m_playerCarFacingDirF);
        this.m_playerCarAnimId = this.getAnimIDIndexFromAngle(splineRelativeAngle);
        if (this.isSteering(1)) {
            // The turn sound plays only while the flag is clear.
            if (!this.isHardTurnSoundPlayed) {
                this.m_engine.playSound(7);
            }
            this.isHardTurnSoundPlayed = true;
        }
        else if (this.isSteering(2)) {
            if (!this.isHardTurnSoundPlayed) {
                this.m_engine.playSound(7);
            }
            this.isHardTurnSoundPlayed = true;
        }
    }
    
    private void updatePlayerCarSteeringInc(final int timeStep) {
        if (!this.isSteering(1) && !this.isSteering(2)) {
            // Releasing both steering directions resets the ramp.
            SceneGame.m_playerCarSteeringIncRatioF = 0;
        }
        else {
            final int timeStepSecsF = timeStep << 6;
            int SteeringIncF = MathExt.mulF(58982, this.m_playerCarSteeringIncF);
            SteeringIncF = MathExt.mulF(SteeringIncF, timeStepSecsF);
            SceneGame.m_playerCarSteeringIncRatioF += SteeringIncF;
            // Steering starts at half the base increment and ramps up by 0.9 of the base per
            // second step. It is capped at twice the base, so a base of 65536 runs from 32768 to
            // 131072.
            SceneGame.m_playerCarSteeringIncCurrentF = (this.m_playerCarSteeringIncF >> 1) + SceneGame.m_playerCarSteeringIncRatioF;
            if (SceneGame.m_playerCarSteeringIncCurrentF > this.m_playerCarSteeringIncF << 1) {
                SceneGame.m_playerCarSteeringIncCurrentF = this.m_playerCarSteeringIncF << 1;
            }
        }
    }//end method updatePlayerCarSteeringInc

    private void updatePlayerCarSteering(int timeStep) {

        System.out.println("");
        // increase the steering increment if steering has been >10% of
        // maximum steering angle
        updatePlayerCarSteeringInc(timeStep);

        // time multiplier
        int timeStepSecsF = timeStep << 6; // convert from
                                           // fractions of
                                           // a
                                           // second to
                                           // seconds

        // player data
        int speedFactorF = m_playerCar.getSpeedFactor();
         int steeringIncF = m_playerCarSteeringIncCurrentF;
        int steeringRecenterF = m_playerCarSteeringRecentreIncF;
        int newSteeringAngle = m_playerCarSteeringAngleF;
        int newMovingAngle = m_playerCarMovingAngleF;
        // cap steering angle decrease based on player speed (lower max angle at
        // faster speed)
         speedFactorF = MathExt.mulF(52428, speedFactorF);
        // calculate curve considerations
        int curveAngleF = getPlayerCarCurveAngle();
        int overAllMaxAngleF = m_playerCarSteeringMaxF; // separate out original
                                                        // maximum for saving
        // calculate max steering angle available
        int frictionFactor = m_engine.getCarNowFrictionControlLevel(); // steer
                                                                       // control
                                                                       // level

        int controlFactorF = MathExt.mulF(65536 - speedFactorF, frictionFactor); // faster
                                                                             // speeds
                                                                             // =
                                                                             // higher
                                                                             // speed
                                                                             // factor
                                                                             // =
                                                                             // less
                                                                             // control
        int movingMaxF = MathExt.mulF(m_playerCarSteeringMaxF, controlFactorF); // faster
        // speeds
        // =
        // higher
        // speed
        // factor
        // =
        // less
        // control
        movingMaxF = Math.min(movingMaxF, overAllMaxAngleF) << 4;
        // must ensure 'movingMax' is never zero
        movingMaxF = Math.max(movingMaxF, 16384);
        // max angle cap
        int steeringMaxF = movingMaxF << 1;

        // double for steering angle as moving angle is normally under steered
        if (steeringMaxF > (overAllMaxAngleF << 3)) {
            steeringMaxF = overAllMaxAngleF << 3;
        }

        if (m_draftMechanics) {
            int draftDist = m_draftMovingTargetLatarelPos
                    - m_playerCar.getLateralPosF();
            draftDist = Math.abs(draftDist);

            // A steer press moves the draft target only once the car is within 6553 (about 0.1 in
            // 16.16) of it. Holding the key therefore steps the target 58982 (about 0.9) at a
            // time, each step waiting for the car to arrive, and the target is clamped to
            // ±m_trackPlayerLimit.
            if (6553 > draftDist) {
                if (isSteering(1)) {
                    m_draftMovingTargetLatarelPos = m_draftMovingTargetLatarelPos
                            - 58982;

                    if (m_draftMovingTargetLatarelPos < -m_trackPlayerLimit) {
                        m_draftMovingTargetLatarelPos = -m_trackPlayerLimit;
                    }
                } else if (this.isSteering(2)) {
                    m_draftMovingTargetLatarelPos = m_draftMovingTargetLatarelPos
                            + 58982;

                    if (m_draftMovingTargetLatarelPos > m_trackPlayerLimit) {
                        m_draftMovingTargetLatarelPos = m_trackPlayerLimit;
                    }
                }

            }

            draftDist = Math.abs(m_draftMovingTargetLatarelPos
                    - m_playerCar.getLateralPosF());

            // The steering angle below is set directly from this direction each call. Direction 1
            // lowers the angle and direction 2 raises it, each capped at ±movingMaxF. Direction 0
            // means the car sits exactly on the target, and the angle snaps to 0.
            if (this.m_draftMovingTargetLatarelPos < this.m_playerCar
                    .getLateralPosF()) {// race player for left gate
                m_draftMovingDir = 1;
            } else if (this.m_draftMovingTargetLatarelPos > this.m_playerCar
                    .getLateralPosF()) { // race player for right gate
                m_draftMovingDir = 2;
            } else {
                m_draftMovingDir = 0;
            }

            // This scales the cap by the distance left, divided by the 0.9 step. With 29491 (0.45)
            // still to go the factor is 0.5, so the cap halves. It reaches 0 on the target, and it
            // exceeds 1.0 when the car is more than one step away.
            int draftFactor = MathExt.divF(draftDist, 58982);
            // adjust moving max by draft factor
            movingMaxF = MathExt.mulF(movingMaxF, draftFactor);

            // ===== LATERAL =====
            // lateral movement angle (changes slowly)
            if (m_draftMovingDir == 1) {// race player
                                        // for left
                                        // gate
                newSteeringAngle = newSteeringAngle
                        - MathExt.mulF(steeringIncF, timeStepSecsF);

                if (newSteeringAngle < -movingMaxF) {
                    newSteeringAngle = -movingMaxF;
                }
            } else if (m_draftMovingDir == 2) {// race
                                               // player
                // for right
                // gate
                newSteeringAngle = newSteeringAngle
                        + MathExt.mulF(steeringIncF, timeStepSecsF);

                if (newSteeringAngle > movingMaxF) {
                    newSteeringAngle = movingMaxF;
                }
            } else {
                newSteeringAngle = 0;
            }

            // lateral drift
            m_playerCarMovingAngleF = newSteeringAngle; // the actual moving
                                                        // angle
            m_playerCarSteeringAngleF = m_playerCarMovingAngleF;
            // steering offset
            m_playerCarSteeringOffsetF = -(newSteeringAngle >> 3);

        } else {// if draft
            // reset drift state
            m_driftActivated = false;

            // check for curve shapes
            int curveDist = m_playerCar.getSplineDistance()
                    - m_playerCarLastSplinePos;
            // This is refreshed only outside draft mode. The first call after drafting ends
            // therefore sees all the spline distance covered while drafting.
            m_playerCarLastSplinePos = m_playerCar.getSplineDistance();

            // calculate steer
            // movement direction
            int dirChange = (m_playerCarMovementDirLastF - m_playerCarMovementDirF) << 3;

            // do curve deviation in straight lines - forces player off the
            // center line on curves
            if (0 < curveDist) {
                // Dividing by 87381 (about 1.333) scales the travelled distance by 0.75. For
                // example, 65536 becomes 49152.
                curveDist = MathExt.divF(curveDist, 87381);
                int angleDeviate = MathExt.mulF(curveAngleF, curveDist);
                if (isSteering(1)
                        || isSteering(2)) {
                    angleDeviate = angleDeviate >> 3;// add truer moving angle
                    // during steering
                }
                newSteeringAngle += angleDeviate;
                newMovingAngle += angleDeviate;

                // cap the steering angle so the player stays on track
                if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                    newSteeringAngle = -steeringMaxF + curveAngleF;

                }
                if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                    newSteeringAngle = steeringMaxF + curveAngleF;
                }
            }

            int steeringChangeF;

            // The hard-turn sound reset below also sits inside this block. It is skipped whenever
            // the flagged car is not moving.
            if (!m_playerCar.getFlags(1024L)
                    || m_playerCar.getSpeedF() > 0) { // no steering while the
                                                      // flagged car is
                                                      // stationary

                if (isSteering(1)) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);

                    // Input that pushes the angle back across zero moves twice as fast as input
                    // that adds to the current side.
                    if (newSteeringAngle > 0) {
                        // // steering OK - give snap reponse
                        newSteeringAngle -= steeringChangeF << 1;
                    } else {
                        // // not steering properly - give half response
                        newSteeringAngle -= steeringChangeF;
                    }

                    if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = -steeringMaxF + curveAngleF;
                    }
                } else if (isSteering(2)) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);

                    if (newSteeringAngle < 0) {
                        // steering OK - give snap response
                        newSteeringAngle += steeringChangeF << 1;
                    } else {
                        // not steering properly - give half response
                        newSteeringAngle += steeringChangeF;
                    }
                    if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = steeringMaxF + curveAngleF;
                    }

                } else {
                    // no steering keys pressed, zero angle steering!

                    if (newSteeringAngle != curveAngleF) {
                        // Releasing the keys recentres toward the curve angle, not zero, and
                        // clamps so the angle never overshoots it.
                        if (newSteeringAngle > curveAngleF) {
                            newSteeringAngle -= MathExt.mulF(steeringRecenterF,
                                    timeStepSecsF);
                            if (newSteeringAngle < curveAngleF) {
                                newSteeringAngle = curveAngleF;
                            }
                        } else {
                            newSteeringAngle += MathExt.mulF(steeringRecenterF,
                                    timeStepSecsF);
                            if (newSteeringAngle > curveAngleF) {
                                newSteeringAngle = curveAngleF;
                            }
                        }
                    }
                }
                // allow the hard turn sound again once the drift angle
                // changes side or ends
                if (m_playerCarDriftingAngleCurrentF > 0
                        && lastCarDriftAngleF < 0
                        || m_playerCarDriftingAngleCurrentF < 0
                        && lastCarDriftAngleF > 0
                        || m_playerCarDriftingAngleCurrentF == 0) {
                    isHardTurnSoundPlayed = false;
                }

                lastCarDriftAngleF = m_playerCarDriftingAngleCurrentF;
            }

            // calculate DRIFT_COEF
            int DRIFT_COEF = Math.abs(MathExt.mulF(m_playerCarSteeringAngleF,
                    controlFactorF));

            final int DRIFT_FACTOR = 13107; // 0.2 in 16.16
            // boost for drifting when flagged and we have a
            // steering move above 0.2
            if (m_playerCar.getFlags(1024L)
                    && DRIFT_COEF > DRIFT_FACTOR) {

                // we had a gradient to bring steering angle in line with moving
                // angle
                if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                    // Both comparisons use the angles stored on the previous call, not
                    // newSteeringAngle. DRIFT_COEF above is likewise built from the stored
                    // steering angle.
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    newSteeringAngle -= steeringChangeF;
                    if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = -steeringMaxF + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    newSteeringAngle += steeringChangeF;
                    if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = steeringMaxF + curveAngleF;
                    }
                }

            }

            final TrackObject playerCar = m_playerCar;
            // bounce to stay on track
            int latPos = playerCar.getLateralPosF();
            // At or beyond the lateral limit, sparks are placed 16384 (0.25) past the limit on the
            // side that was hit. A 6553 push pointing back inward is then set, and controlFactorF
            // of the steering angle is cancelled, so a factor of 1.0 zeroes it.
            if (latPos >= m_trackPlayerLimit || latPos <= -m_trackPlayerLimit) {

                if (latPos >= m_trackPlayerLimit) {
                    triggerSparks(playerCar.getSpeedF(),
                            playerCar.getSplineDistance(),
                            (m_trackPlayerLimit + 16384));
                    m_collisionSteer = -6553;
                } else {
                    triggerSparks(playerCar.getSpeedF(),
                            playerCar.getSplineDistance(),
                            -(m_trackPlayerLimit + 16384));
                    m_collisionSteer = 6553;
                }

                int impactAngle = MathExt.mulF(-newSteeringAngle, controlFactorF);
                newSteeringAngle += impactAngle;
                // Each call at the limit multiplies the speed by 64225 (about 0.98). The slowed
                // value is kept only while it stays above 122880 (1.875); otherwise the speed is
                // left as it was.
                int postSpeed = MathExt.mulF(playerCar.getSpeedF(), 64225); // slow
                                                                           // down
                if (122880 < postSpeed) {
                    playerCar.setSpeedF(postSpeed);
                }
            }

            // The steering angle is stored before the drift test. The test below compares
            // newSteeringAngle against 1.5 × movingMaxF around the curve angle.
            m_playerCarSteeringAngleF = newSteeringAngle;
            // steering offset
            m_playerCarSteeringOffsetF = -(newSteeringAngle >> 3);

            // DRIFT - horizontal
            if (curveAngleF != 0
                    && (newSteeringAngle < -movingMaxF * 3 / 2 + curveAngleF || newSteeringAngle > movingMaxF * 3 / 2 + curveAngleF)) {

                // The drift rate is scaled by the speed factor and then multiplied by 8, so faster
                // cars swing the moving angle more per call.
                steeringChangeF = MathExt.mulF(MathExt.mulF(steeringIncF, timeStepSecsF), speedFactorF) << 3;

                // The sound plays once per drift. The flag is cleared again only when the drift
                // angle changes sign or reaches 0. Sound 7 is used above speed 327680 (5.0) and
                // sound 12 otherwise.
                if (!isHardTurnSoundPlayed) {
                    if (m_playerCar.getSpeedF() > 327680) {
                        m_engine.playSound(7);
                    } else {
                        m_engine.playSound(12);

                    }

                }
                this.isHardTurnSoundPlayed = true;

                m_driftActivated = true;

                // A moving angle outside half of movingMaxF, measured around the curve angle, is
                // pulled back to that half-window edge. Inside it, the angle moves toward the
                // steering angle at a rate reduced by (1 - speed factor).
                if (m_playerCarMovingAngleF < (-movingMaxF >> 1) + curveAngleF) {
                    newMovingAngle += steeringChangeF;
                    if (newMovingAngle > (-movingMaxF >> 1) + curveAngleF) { // left
                                                                                 // is
                                                                                 // positive!
                        // must add a sideways force to push car to the right
                        // side of the road
                        newMovingAngle = (-movingMaxF >> 1) + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF > (movingMaxF >> 1)
                        + curveAngleF) {
                    newMovingAngle -= steeringChangeF;
                    if (newMovingAngle < (movingMaxF >> 1) + curveAngleF) {
                        // must add a sideways force to push car to the left
                        // side of the road
                        newMovingAngle = (movingMaxF >> 1) + curveAngleF;
                    }

                    // force back to steer angle
                } else {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    // gradually restore control
                    steeringChangeF = MathExt.mulF(steeringChangeF, 65536
                            - speedFactorF);
                    if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                        newMovingAngle -= steeringChangeF;
                        if (newMovingAngle < (-movingMaxF >> 1) + curveAngleF) { // left
                                                                                     // is
                                                                                     // positive!
                            // must add a sideways force to push car to the
                            // right side of the road
                            newMovingAngle = (-movingMaxF >> 1) + curveAngleF;
                        }
                    } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                        newMovingAngle += steeringChangeF;
                        if (newMovingAngle > (movingMaxF >> 1) + curveAngleF) {
                            // must add a sideways force to push car to the left
                            // side of the road
                            newMovingAngle = (movingMaxF >> 1) + curveAngleF;
                        }
                    }
                }
            } else { // if no drift let the movement follow the steering
                // quickly bring the moving angle towards the steering angle
                steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                // gradually restore control
                steeringChangeF = MathExt.mulF(steeringChangeF, 65536
                        - speedFactorF) << 1;

                // Without drift, the moving angle follows the steering angle at twice the drift
                // rate and is clamped to the full ±movingMaxF window around the curve angle.
                if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                    newMovingAngle -= steeringChangeF;
                    if (newMovingAngle < -movingMaxF + curveAngleF) { // left is
                                                                          // positive!
                        newMovingAngle = -movingMaxF + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                    newMovingAngle += steeringChangeF;
                    if (newMovingAngle > movingMaxF + curveAngleF) {
                        newMovingAngle = movingMaxF + curveAngleF;
                    }
                }
            }

            // bring the moving angle towards zero if there is no steering
            if (!isSteering(1)
                    && !isSteering(2)) {
                if (!m_driftActivated) {
                    // The decay is a fixed 3/4 per call, not scaled by timeStep, so the rate
                    // follows the call rate. Integer division truncates toward zero, e.g. 1 * 3 /
                    // 4 = 0, so small angles settle at exactly 0.
                    newMovingAngle = newMovingAngle * 3 / 4;
                }
            }

            // apply final moving angle
            m_playerCarMovingAngleF = newMovingAngle;

        } // end of draft
          // physically clear walls at end of player update
        m_playerCar.resetWalls();
    }

    public final void stoppedBlocking() {
        m_beingBlocked = false;
    }

    private void updatePlayerCarLateralPos(int timeStep) {
        // time multiplier
        final TrackObject playerCar = m_playerCar;
        int timeStepSecsF = timeStep << 6; // convert from
                                           // fractions of
                                           // a
                                           // second to
                                           // seconds

        // player data
        int speedFactorF = playerCar.getSpeedFactor();
        int steeringFactorF = MathExt.divF(m_playerCarMovingAngleF,
                m_playerCarSteeringMaxF);
        // move player according to steering
        int steeringUpdateF = MathExt.mulF(MathExt.mulF(MathExt.mulF(steeringFactorF, speedFactorF),
                131072), timeStepSecsF);

        int oldPos = playerCar.getLateralPosF();
        int newPos = oldPos;

        // slower lateral movement while a collision is animating
        if (playerCar.isAnimatingCollision()) {
            // While a collision is animating, steering moves the car sideways at a quarter of the
            // normal rate (>> 4 instead of >> 2).
            newPos = newPos + (steeringUpdateF >> 4);
        } else {
            newPos = newPos + (steeringUpdateF >> 2);
        }

        // no drift if drafting!
        if (!m_draftMechanics) {
            int latForce = MathExt.mulF(playerCar.getLateralForceF(),
                    timeStepSecsF);
            newPos += latForce;
        }
        // The wall push is added every call and decays toward 0 without changing sign. With 6553
        // and timeStepSecsF 1024, each call moves about 25 and removes about 76, so the push lasts
        // around 87 calls.
        if (m_collisionSteer != 0) {
            newPos = newPos + (MathExt.mulF(m_collisionSteer, timeStepSecsF) >> 2);

            if (m_collisionSteer > 0) {
                m_collisionSteer -= MathExt.mulF(19660, timeStepSecsF) >> 2;
                if (m_collisionSteer < 0) {
                    m_collisionSteer = 0;
                }
            } else {
                m_collisionSteer += MathExt.mulF(19660, timeStepSecsF) >> 2;
                if (m_collisionSteer > 0) {
                    m_collisionSteer = 0;
                }
            }
        }
        final int LIMIT = m_trackPlayerLimit;
        if (newPos < -LIMIT) {
            newPos = -LIMIT;
        } else if (newPos > LIMIT) {
            newPos = LIMIT;
        }

        // Lateral speed is taken from the clamped position. A move cut short at the limit
        // therefore reports less speed to the skyline.
        playerCar.setLateralSpeedF(MathExt.divF(newPos - oldPos, timeStepSecsF));

        // move skyline to give weight to turns
        moveSkyLine(playerCar.getLateralSpeedF());

        playerCar.setLateralPosF(newPos);

        // check for off-track
        boolean offTrack;
        offTrack = !(newPos >= -m_trackLaneWidth && newPos <= m_trackLaneWidth);

        // A zero off-track width disables off-track handling, even past the lane width.
        if (m_trackOfftrackWidth == 0) {
            offTrack = false;
        }

        // start pursuer blockades where appropriate
        if (offTrack) {
            playerCar.setFlags(2048L);

            if (m_pursuerCount > 0) {
                if (m_beingBlocked) {
                    // if being blocked don't do anything else
                } else {
                    // check if there are any pursuers in front of player to add
                    // a road block
                    for (int i = 0; i < 8; i++) {
                        TrackObject pursuer = m_pursuers[i];

                        if (pursuer != null
                                && pursuer.getDistanceFromPlayerF() > 0) {
                            pursuer.blockPlayer();
                            m_beingBlocked = true;
                            break;
                        }
                    }
                }
            }
        } else {
            playerCar.unsetFlags(2048L);
        }
    }

    private void updatePlayerCarSkidEffects(int timeStep) {
        boolean smokeLeft;
        boolean smokeRight;
        boolean dustLeft;
        boolean dustRight;
        boolean smoking;
        boolean dusty;
        final TrackObject playerCar = m_playerCar;
        int curvature = playerCar.getSplineCurvature();
        int playerLat = playerCar.getLateralPosF();
        dustLeft = dustRight = smokeLeft = smokeRight = false;

        // show smoke when not crashing and tyres are intact, on track, and
        // either accelerating without braking at low speed factor, drifting,
        // or steering into a curve at speed
        if (!playerCar.isCrashing() // not
                                    // showing
                                    // car
                                    // crashing
                                    // effects
                && !playerCar.hasPuncturedTyres()) {
            if (playerLat >= -m_trackLaneWidth && playerLat <= m_trackLaneWidth) {
                if (playerCar.isAccelerating()
                        && !playerCar.isBraking()
                        && playerCar.getSpeedFactor() < 13107) {
                    smokeLeft = smokeRight = true;
                } else if (m_driftActivated) {
                    smokeLeft = smokeRight = true;
                } else if (curvature != 0 // on a curve
                        && playerCar.getSpeedF() > 368640) {
                    // Curvature of exactly ±1 gives no curve smoke. Steering in direction 1 on
                    // positive curvature smokes only the right side.
                    if (curvature > 1
                            && isSteering(1)) {
                        smokeRight = true;
                    } else if (curvature < -1
                            && isSteering(2)) {
                        smokeLeft = true;
                    }
                } else {
                    smokeLeft = smokeRight = false;
                }
            } else {// player is off track

                // Off-track dust needs speed above 122880 (1.875). Both sides show dust once the
                // car is more than 0x4CCC beyond the lane edge.
                if (playerCar.getSpeedF() > 122880) {
                    // offtrack left, dust left and maybe both
                    if (playerLat < -m_trackLaneWidth) {
                        int offDist = -m_trackLaneWidth - playerLat;
                        dustLeft = true;
                        if (offDist > 0x4CCC) { // 0.3 strength
                            dustRight = true;
                        }
                    } else {
                        // offtrack RIGHT - add dust to right side emitters
                        int offDist = playerLat - m_trackLaneWidth;
                        dustRight = true;
                        if (offDist > 0x4CCC) { // 0.3 strength
                            dustLeft = true;
                        }
                    }
                }
            }
        } else if (playerCar.hasPuncturedTyres()) {
            smokeLeft = smokeRight = true;
        }

        smoking = (smokeLeft || smokeRight);

        dusty = (dustLeft || dustRight);

        if (dusty && !m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(true);
        }
        // Dust takes precedence: smoke is switched off whenever dust is showing.
        if (smoking && !dusty && !m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(true);
        }
        if (!dusty && m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(false);
        }
        if ((!smoking || dusty) && m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(false);
        }

        m_smokeAnimPlayer.updateAnim(timeStep);
        m_dustAnimPlayer.updateAnim(timeStep);
    }

    private int getPlayerCarLateralDrift() {
        final TrackObject player = m_playerCar;
        int curvature = player.getSplineCurvature();
        if (curvature == 0) {
            return 0;
        }

        // CORNER_VALUES and CORNER_ANGLE are indexed by |curvature|, so both tables must cover the
        // largest curvature. The returned sign is the opposite of the curvature's sign.
        int speedFactor = MathExt.mulF(player.getSpeedF(), 9709); // speed
                                                                  // affects
                                                                  // how
                                                                  // quickly
                                                                  // we
                                                                  // slide
        int force = MathExt.mulF(CORNER_VALUES[Math.abs(curvature)], speedFactor);

        // Steering input or an active drift cancels the pull entirely.
        if (isSteering(2)
                || isSteering(1) || m_driftActivated) {// no pull while
                                                       // steering or drifting
            force = 0;
        }

        if (curvature > 0) {
            return -force;
        }
        return force;
    }

    private int getPlayerCarCurveAngle() {
        final TrackObject player = m_playerCar;

        int curvature = player.getSplineCurvature();
        if (curvature == 0) {
            return 0;
        }
        int angle = CORNER_ANGLE[Math.abs(curvature)];
        if (curvature > 0) {
            return -angle;
        }
        return angle;
    }

    private final void DEBUG_CREATION(String s) {
    }

    public TrackObject createObject(int objectType, int appearance,
            int splinePos, int lateralPos) {
        TrackObject obj = null;

        final int IDX = getFreeObjectIDX();

        // the player is always the first object created
        AppEngine.ASSERT((objectType == 0
                && IDX == 0 || objectType != 0
                && IDX != 0), "player must be created first!");

        // When the pool is full IDX is -1, which passes the assertion for non-player types, and
        // null is returned. Null is also returned when init fails. The appearance is set before
        // the assets load because loadCarAssets reads it.
        if (IDX != -1 && m_trackObjects[IDX].init(objectType)) {
            obj = m_trackObjects[IDX];

            if (appearance != -1) {
                obj.setAppearance(appearance);
            }
            loadTrackObjectAssets(obj);
            // locate object
            obj.setLocation(splinePos, lateralPos);
            postObjectCreation(objectType, obj);

            // allow new racer creation to auto trigger lapline if they start
            // after point
            if (obj.isRacer() && splinePos >= 0) {
                obj.crossedLine();
            }
        }
        return obj;
    }

    private final void postObjectCreation(int objectType, TrackObject object) {
        switch (objectType) {
        // Type 6 objects start in state 1 instead of their initial state.
        case 6:
            object.stateTransition((short) 1);
            break;
        default:
            break;
        }
    }

    private final int getFreeObjectIDX() {
        int i;
        for (i = 0; i < m_trackObjects.length; i++) {
            // Returns the first slot not yet initialised, or -1 when every slot is in use.
            if (!m_trackObjects[i].isInitialised()) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    private void loadTrackObjectAssets(TrackObject obj) {
        // The player check comes first. Other objects load car data only when flag 1 is set;
        // otherwise nothing is loaded.
        if (obj.isPlayerCar()) {
            loadPlayerCarAssets(obj);
        } else if (obj.getFlags(1L)) {
            loadCarAssets(obj);
        }
    }

    private void loadPlayerCarAssets(TrackObject obj) {
        final AppEngine engine = m_engine;

        {
            final AppEngine appEngine = engine;
            appEngine.getResourceManager();

            obj.setNumGears(appEngine.getCarNumGears());
            obj.setGearAccelData(appEngine.getCarNowRacingGearAccelData());
            obj.setGearMinSpeedData(appEngine.getCarNowRacingGearMinSpeedData());
            obj.setGearMaxSpeedData(appEngine.getCarNowRacingGearMaxSpeedData());
            obj.setBreak(appEngine.getCarNowBreak());
            obj.setFriction(appEngine.getCarNowFriction());
        }
    }

    private void loadCarAssets(TrackObject obj) {

        final AppEngine engine = m_engine;

        {
            final AppEngine appEngine = engine;
            appEngine.getResourceManager();
            final int carIdx = obj.getAppearance();

            obj.setNumGears(appEngine.getCarNumGears());
            obj.setGearAccelData(appEngine.getCarNowRacingGearAccelData());
            obj.setGearMinSpeedData(appEngine.getCarNowRacingGearMinSpeedData());
            obj.setGearMaxSpeedData(appEngine.getCarNowRacingGearMaxSpeedData());
            obj.setBreak(appEngine.getCarNowBreak());
            // Other cars take friction from getCarFrictionLevel, while the player uses
            // getCarNowFriction. All other gear data is the same for both.
            obj.setFriction(appEngine.getCarFrictionLevel());
            if (obj.getFlags(4L)) {}
        }
    }

    private int aiBehaviourType(int value) {
        // A value of 0 maps to 1, and any other value maps to 2.
        return (value == 0) ? 1
                : 2;
    }

    private void createTrackObjects() {
        final AppEngine engine = m_engine;
        final TrackObject[] objects = m_trackObjects;

        // The pool is cleared first so createObject can reuse every slot. This assumes at least 30
        // objects.
        for (int i = 0; i < 30; i++) {
            if (objects[i].isInitialised()) {
                objects[i].destroy();
            }
        }

        final int type = m_eventType;

        m_trafficDensityScaleF = engine.getCurrentEventTrafficScale();
        m_trafficMax = engine.getCurrentEventTrafficMax();
        m_trafficFlagsEvent = m_trafficFlagsCurr = engine.getCurrentEventTrafficFlags();
        // A higher traffic maximum shortens the random spawn delay. Values other than 2 and 3 use
        // the slowest range.
        switch (m_trafficMax) {
            case 1:
                m_traffic_spawn_min_delay = 4800;
                m_traffic_spawn_max_delay = 16000;
                break;
            case 2:
                m_traffic_spawn_min_delay = 3600;
                m_traffic_spawn_max_delay = 4000;
                break;
            case 3:
                m_traffic_spawn_min_delay = 1800;
                m_traffic_spawn_max_delay = 2000;
                break;
            default:
                m_traffic_spawn_min_delay = 4800;
                m_traffic_spawn_max_delay = 16000;
                break;
        }


        m_roadBlockCount = 0;
        final int[] opponents = engine.getCurrentEventOpponents();
        final byte[] opponentsID = m_engine.getCurrentEventOpponentsID();
        final byte[] opponentsAiProps = m_engine.getCurrentEventOpponentsAiProps();
        final byte[] opponentsDriver = m_engine.getCurrentEventOpponentsDriver();
        int opponentsCount = opponents.length;
        final int start = m_trackStartLineDistF;
        // fixed-point lateral and spline positions of the four start grid slots
        final int[] startGridXPositonsF = new int[]{
                19660,
                -13108,
                52428,
                -45876
        };
        final int[] startGridYPositonsF = new int[]{
                start,
                start,
                start - 65536,
                start - 65536
        };

        final int playerGridIndex = 1;
        int playerStartX = startGridXPositonsF[playerGridIndex];
        int playerStartY = startGridYPositonsF[playerGridIndex];

        switch (type) {
            case 4: {
                int speedTrapStartY = start + 131072;
                break;
            }
            case 5:
                // In event 5 only the player is moved forward, and opponents keep their grid rows.
                playerStartY += 52428;
                break;
            case 7:
                // Event 7 has no racers, only the three cops spawned below.
                opponentsCount = 0;
                break;
            default:
                break;
        }

        m_playerCar = createObject(0, -1, playerStartY, playerStartX);
        m_playerCar.setID(0);
        m_playerCar.setDataIndex(SPEED_TRAP_PLAYER_INDEX);
        m_playerCar.setDriver((short) 0);

        engine.setCarNowRacingParameters();

        // With bit 2 set every car starts with one lap already counted. This matches
        // updateTrackObjects, which stops enemies at 2 laps on such tracks and at 1 lap otherwise.
        if ((m_trackFlags & 2) != 0) {
            m_playerCar.incNumLapsCompleted();
        }

        if (opponentsCount > 0) {
            final int[] difficulties = new int[opponentsCount];
            final int[] appearances = new int[opponentsCount];
            final int[] id = new int[opponentsCount];
            final int[] ai_props = new int[opponentsCount];
            final byte[] driver = new byte[opponentsCount];
            int curDiff;

            if (opponentsCount > 1) {
                for (int i = 0; i < opponentsCount; i++) {
                    difficulties[i] = -1;
                }

                final int minDiff = engine.getCurrentEventDiffMin();
                final int maxDiff = engine.getCurrentEventDiffMax();
                // Shift binds looser than minus, so the divisor is (opponentsCount - 1) << 16, the
                // number of gaps between opponents in fixed point. With four opponents the range
                // from minDiff to maxDiff is cut into three equal steps, so the first assigned
                // gets minDiff and the fourth about maxDiff.
                final int diffSpread = MathExt.divF(maxDiff - minDiff, opponentsCount - 1 << 16);

                curDiff = minDiff;

                // spread the difficulties evenly, assigning them to opponents in random order
                for (int i = 0; i < opponentsCount; i++) {
                    // A random start slot is probed forward, wrapping to 0, until a free one is
                    // found. On pass i only i slots are filled, so a free slot always exists and
                    // the loop ends. Difficulties stay evenly spread but land on opponents in
                    // random order.
                    int index = engine.rand(0, opponentsCount - 1);

                    while (difficulties[index] != -1) {
                        index++;
                        if (index == opponentsCount) {
                            index = 0;
                        }
                    }
                    difficulties[index] = curDiff;
                    appearances[index] = opponents[i];
                    id[index] = opponentsID[i];
                    ai_props[index] = opponentsAiProps[i];
                    driver[index] = opponentsDriver[i];

                    curDiff += diffSpread;
                }
            } else {
                difficulties[0] = engine.getCurrentEventDiffMax();
                appearances[0] = opponents[0];
                id[0] = opponentsID[0];
                ai_props[0] = opponentsAiProps[0];
                driver[0] = opponentsDriver[0];
            }

            int gridIndex = 0;
            for (int i = 0; i < opponentsCount; i++) {
                // The player always holds slot 1, so opponents fill slots 0, 2 and 3 in order. The
                // grid arrays hold four slots, so at most three opponents fit.
                if (gridIndex == playerGridIndex) {
                    gridIndex++;
                }

                TrackObject opponent;
                if (type == 4) {
                    // In event 4 every opponent starts one unit further along than its grid slot.
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex] + 65536, startGridXPositonsF[gridIndex]);
                } else if (type == 5) {
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex], startGridXPositonsF[gridIndex]);
                } else if (m_currentTrackType == 2) {
                    // On track type 2 all opponents share the front-row distance and differ only
                    // laterally.
                    opponent = createObject(3, appearances[i], startGridYPositonsF[playerGridIndex], startGridXPositonsF[gridIndex]);
                } else {
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex], startGridXPositonsF[gridIndex]);
                }

                if (opponent != null) {
                    opponent.setID(id[i]);
                    opponent.setAIProps(ai_props[i]);
                    opponent.setDriver(driver[i]);
                    opponent.setDifficulty(difficulties[i]);
                    final int flag = aiBehaviourType(opponent.getAIProps());
                    opponent.setAIFlags(flag);
                    if (opponent.getAIFlags(6)) {
                        opponent.setSpeedF(m_playerCar.getCurrentGearMaxSpeed());
                        opponent.setGearForSpeed(m_playerCar.getCurrentGearMaxSpeed());
                    }
                }

                if ((m_trackFlags & 2) != 0) {
                    opponent.incNumLapsCompleted();
                }
                gridIndex++;
            }

            // The array is sized only on the first call, and later calls keep that size.
            if (m_carsRaceOrder == null) {
                m_carsRaceOrder = new TrackObject[opponentsCount + 1]; // +1 for player
            }
        }

        if (type == 3) {
            final int latPos = m_trackAiLaneZone;
            // The single chase cop starts 44 units ahead of the player.
            final TrackObject cop = createObject(4, -1, playerStartY + 2883584, latPos);

            m_copPatrolsSpawned++;

            cop.stateTransition((short) 1);
            cop.setSpeedF(409600);
            cop.setGearForSpeed(409600);
            cop.setDriver((short) 2);

            m_copAlive = true;
            if (cop.getFlags(32L)) {
                cop.setMaxHealth(90);
            } else {
                cop.setMaxHealth(70);
            }
        } else if (type == 7 || type == 6) {
            final int latPos = m_trackAiLaneZone;
            for (int i = 0; i < 3; i++) {
                // The three cops start 30, 35 and 40 units ahead of the player.
                final TrackObject cop = createObject(4, -1, playerStartY + 1966080 + i * 5 * 65536, latPos);

                m_copPatrolsSpawned++;
                m_copSpawned++;

                cop.stateTransition((short) 2);
                cop.setSpeedF(573440);
                cop.setGearForSpeed(573440);
                cop.setDriver((short) 11);

                m_copAlive = true;
            }
        }

        final int[] appearence = engine.getCurrentEventBoss();
        final byte[] bossID = m_engine.getCurrentEventBossID();
        final byte[] bossType = m_engine.getCurrentEventBossType();
        final int numBoss = appearence.length;
        for (int i = 0; i < numBoss; i++) {
            final int latPos = m_trackAiLaneZone;
            // Bosses start 60 units ahead of the player.
            TrackObject boss = createObject(32, appearence[i], playerStartY + 3932160, latPos);
            boss.setID(bossID[i]);
            boss.setDriver((short) 5);
            boss.setSubType(bossType[i]);
        }


        final NonUniformSpline spline = m_trackRailSpline;

        m_trackStartLineSection = spline.getSectionAtNode(spline.getNodeAtDistance(m_trackStartLineDistF));
        m_trackFinishLineSection = spline.getSectionAtNode(spline.getNodeAtDistance(m_trackFinishLineDistF));

        // Traffic timers and distances are stretched by the inverse density. A scale of 32768
        // (0.5) gives an inverse of 131072 (2.0), doubling every timer and gap. A scale of 0 skips
        // the division entirely and sets both traffic flag sets to 3 instead.
        if (m_trafficDensityScaleF > 0) {
            m_trafficDensityScaleInvF = MathExt.divF(65536, m_trafficDensityScaleF);

            m_aheadLeftTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
            m_aheadLeftTrafficDistance = setTrafficDistance(786432, 5324800);
            m_aheadRightTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
            m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);
        } else {
            m_trafficFlagsCurr = 3;
            m_trafficFlagsEvent = 3;
        }

        final int trackLengthF = (m_trackFinishLineDistF - m_trackStartLineDistF);

        final int maxCopsOnRoad = 3;
        if (maxCopsOnRoad > 0) {
            // Cops spawn at about a fifth of the track length, plus or minus a quarter of that. A
            // 100-unit track gives 20 units, so spawns fall between 15 and 25.
            final int spawnDistF = trackLengthF / (maxCopsOnRoad + 2);
            final int spawnRangeF = spawnDistF >> 2;

            m_aheadCopDistanceMin = spawnDistF - spawnRangeF;
            m_aheadCopDistanceMax = spawnDistF + spawnRangeF;
            m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);
            m_copTrapPatrolsRatioF = 0;
        }
    }

    private final int setTrafficTimer(final int minDelay, final int maxDelay) {
        final int timer = m_engine.rand(minDelay, maxDelay);
        // The random delay is scaled by the inverse traffic density, so sparser traffic waits
        // longer.
        return (MathExt.mulF(timer, m_trafficDensityScaleInvF));
    }

    private final int setTrafficDistance(final int minDist, final int maxDist) {
        final int distance = m_engine.rand(minDist, maxDist);
        return (MathExt.mulF(distance, m_trafficDensityScaleInvF));
    }

    private int setCopSpawnDistance(int minDist, int maxDist) {
        return m_engine.rand(minDist, maxDist);
    }

    private final void updateTrackObjects(final int timeStep) {
        TrackObject copAhead = null;
        TrackObject copBehind = null;
        TrackObject racerAhead = null;
        TrackObject racerBehind = null;
        int copAheadDist = Integer.MAX_VALUE;
        int copBehindDist = Integer.MIN_VALUE;
        int racerAheadDist = Integer.MAX_VALUE;
        int racerBehindDist = Integer.MIN_VALUE;

        m_proxToAheadSpawn = false;
        m_proxToBehindSpawn = false;

        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
            final TrackObject object = m_trackObjects[trackObjectIndex];

            if (object.isInitialised()) {
                // The previous position is read before update, so the crossing tests below fire
                // exactly once when a marker lies between the old and new distance.
                final int oldDistance = object.getPrevEndPosF();
                object.update(timeStep);
                // update can destroy the object, so it is checked again before any further use.
                if (object.isInitialised()) {
                    // enemies that have finished the race are brought to a stop after a short delay
                    if (object.isEnemy()) {
                        // A finished enemy counts up to 1500 and is then held at speed 0 from that
                        // update on.
                        if (object.getNumLapsCompleted() >= 2 && (m_trackFlags & 2) != 0) {
                            if (object.m_stopCarTime < 1500) {
                                object.m_stopCarTime += timeStep;
                            }
                        } else if (object.getNumLapsCompleted() >= 1 && (m_trackFlags & 2) == 0) {
                            if (object.m_stopCarTime < 1500) {
                                object.m_stopCarTime += timeStep;
                            }
                        }
                    }

                    if (object.m_stopCarTime >= 1500) {
                        object.m_targetSpeedF = 0;
                        object.setSpeedF(0);
                    }

                    final int newDistance = object.getSplineDistance();
                    updateLaps(object, oldDistance, newDistance);

                    if (m_speedCameraIndexes != null || m_checkpointIndexes != null) {
                        if (object.isPlayerCar() && m_eventType == 1) {
                            m_speedCameraFlashTimer += timeStep;
                            // The flash timer runs up to 200 and then jumps back to -200, so it
                            // cycles with a period of about 400 time units.
                            m_speedCameraFlashTimer = (m_speedCameraFlashTimer > 200) ? -200 : m_speedCameraFlashTimer;

                            final int[] speeds = m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX];
                            for (int cameraIndex = 0; cameraIndex < m_speedCameraIndexes.length; cameraIndex++) {
                                final int speed = speeds[cameraIndex];

                                if (speed <= 0) {
                                    int notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 1638400;

                                    // The approach message fires 25 units before the camera, and
                                    // the camera itself triggers 2 units before it. Only cameras
                                    // whose stored speed is zero or below are tested.
                                    if(oldDistance < notifyDist && newDistance >= notifyDist) {
                                        setCustomMessageText(265, true);
                                    }

                                    notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerSpeedCamera(cameraIndex, object.getSpeedF(), object);
                                    }
                                }
                            }

                            updatePlayerCarRotationAndPosition(timeStep);

                        } else if (object.isPlayerCar() && m_eventType == 2) {
                            m_speedCameraFlashTimer += timeStep;
                            m_speedCameraFlashTimer = (m_speedCameraFlashTimer > 200) ? -200 : m_speedCameraFlashTimer;

                            final boolean[] speeds = m_checkPointCompleted;
                            for (int cameraIndex = 0; cameraIndex < m_checkPointCompleted.length; cameraIndex++) {
                                final boolean speed = speeds[cameraIndex];
                                // This is reset for every checkpoint. When 10 seconds or fewer
                                // remain, the countdown text takes over and suppresses the
                                // approach message for that checkpoint.
                                coolWordingOff = false;
                                if (!speed) {
                                    // Whole seconds left; at zero or below the race ends.
                                    if (m_timeLeft / 1000 <= 0) {

                                        endRace();

                                    }
                                    if (m_timeLeft / 1000 <= 10) {
                                        coolWordingOff = true;
                                        SDKString message = m_textManager.clearStringBuffer();
                                        m_textManager.appendIntToBuffer(m_timeLeft / 1000);
                                        m_textManager.appendSDKStringToBuffer(m_textManager.getString(54));
                                        setCoolWordingText(message, false);
                                    }

                                    int notifyDist = m_checkpointObjectRefZs[m_checkpointIndexes[cameraIndex]] - 1638400;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist && coolWordingOff == false && m_raceOver == false) {
                                        setCustomMessageText(267, true);
                                    }
                                    notifyDist = m_checkpointObjectRefZs[m_checkpointIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerCheckpoint(cameraIndex);
                                    }
                                }
                            }
                            updatePlayerCarRotationAndPosition(timeStep);
                        }

                        if (object.isEnemy() && m_eventType == 1) {
                            // Each enemy checks cameras against its own row of speeds, picked by
                            // its data index.
                            final int[] speeds = m_speedCameraSpeeds[object.getDataIndex()];
                            for (int cameraIndex = 0; cameraIndex < m_speedCameraIndexes.length; cameraIndex++) {
                                final int speed = speeds[cameraIndex];

                                if (speed <= 0) {
                                    int notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerSpeedCamera(cameraIndex, object.getSpeedF(), object);
                                    }
                                }
                            }
                        }
                        object.updateMiniMapNodes();
                    } else if (object.isPlayerCar()) {
                        updatePlayerCarRotationAndPosition(timeStep);
                    }

                    if (!object.isPlayerCar()) {
                        final int distance = object.getDistanceFromPlayerF();
                        final int absDistance = Math.abs(distance);
                        final int absCamDistanceF = Math.abs(object.getDistanceFromCameraF());

                        // Flashing objects keep the visibility set by the flash. Others are shown
                        // only within 917504 of the camera, or always during a cinematic.
                        if (!object.isFlashing()) {
                            object.setVisible((absCamDistanceF < 917504) || isItSceneGameCinematic());
                        }

                        if (object.getFlags(4L)) {
                            // The null checks make the first candidate win over the
                            // MAX_VALUE/MIN_VALUE sentinels. Later candidates replace it only when
                            // they are strictly nearer.
                            if (distance >= 0 && (distance < copAheadDist || copAhead == null)) {
                                copAhead = object;
                                copAheadDist = distance;
                            } else if (distance < 0 && (distance > copBehindDist || copBehind == null)) {
                                copBehind = object;
                                copBehindDist = distance;
                            }
                        }

                        if (object.isRacer()) {
                            if (distance >= 0 && (distance < racerAheadDist || racerAhead == null)) {
                                racerAhead = object;
                                racerAheadDist = distance;
                            } else if (distance < 0 && (distance > racerBehindDist || racerBehind == null)) {
                                racerBehind = object;
                                racerBehindDist = distance;
                            }
                            // Once a pursuit starts in event 3, racers out of camera range are
                            // removed outright. Those in view are slowed into state 11 so they do
                            // not vanish on screen.
                            if (m_eventType == 3 && m_pursuerCount >= 1) {
                                if (absCamDistanceF > 917504) {
                                    object.setVisible(false);

                                    object.destroy();
                                } else {
                                    object.setBoosting(false);
                                    object.stateTransition((short) 11);
                                    object.unsetFlags(128L);
                                }
                            }
                        }

                        // When the crash counter reaches the event's patrol count, patrol cops
                        // leave the same way as above. In event 7 the first off-screen removal
                        // ends the race as a takedown.
                        if ((m_engine.getCurrentEventCopPatrols() > 0) && (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols()) && (object.m_objectType == 4)) {
                            if (absCamDistanceF > 917504) {
                                object.setVisible(false);
                                object.destroy();
                                if (m_eventType == 7) {
                                    endRaceMobTakedown();
                                }
                            } else {
                                object.setBoosting(false);
                                object.stateTransition((short) 11);
                                object.unsetFlags(128L);
                            }
                        }

                        // Spawn points count as occupied when such an object is within one unit of
                        // 917504 ahead, or when its distance lies in (-131072, 0).
                        if (object.getFlags(1L)) {
                            if (distance > 0) {
                                if (Math.abs(distance - 917504) < 65536) {
                                    m_proxToAheadSpawn = true;
                                }
                            } else if (Math.abs(distance + 65536) < 65536) {
                                m_proxToBehindSpawn = true;
                            }
                        }

                        if ((object.getFlags(2147483648L)) && (distance < -1835008)) {
                            // The reference is dropped before destroy so m_lastBlockade never
                            // points at a destroyed object.
                            if (m_lastBlockade == object) {
                                m_lastBlockade = null;
                            }

                            object.destroy();
                        }

                        // Blockades behind the player get the passed flag once, and only while the
                        // player is not crashing.
                        if (!m_playerCar.isCrashing() && object.getFlags(2147483648L) && (distance < 0) && object.getNotFlags(536870912L)) {
                            object.setFlags(536870912L);
                        }
                    }

                    object.setColliding(false);
                }
            }
        }

        // Pursuit is only updated in flow state 32.
        if (m_flowManager.getCurrentState() == 32) {
            updatePlayerApprehension(timeStep, copBehind, copAhead, copBehindDist, copAheadDist);
        }

        m_copAhead = copAhead;
        m_copBehind = copBehind;
        m_racerAhead = racerAhead;
        m_racerBehind = racerBehind;

        // This holds the negative gap to the nearest racer behind, or Integer.MIN_VALUE when no
        // racer is behind.
        m_playerLeadDistance = racerBehindDist;
    }

    private void updateParticleSystem(int timeStep) {
        TrackObject object = null;

        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
            object = m_trackObjects[trackObjectIndex];

            if (object.isInitialised() && object.getFlags(4194304L)) {
                object.update(timeStep);
            }
        }
    }

    private void updatePlayerApprehension(final int timeStep, final TrackObject copBehind, final TrackObject copAhead, final int behindDist, final int aheadDist) {
        if (m_engine.getCurrentEventMobAvailable() == 0) {
            if (getPursuersCount() < 1) {
                if (m_miniMapShouldBlink) {
                    m_miniMapShouldBlink = false;
                }
            } else {
                int riseSpeed = m_engine.getEventPursuitRiseSpeedF(m_engine.getCurrentRaceEventIndex());

                // A rise speed of 0 from event data falls back to 131072.
                if (riseSpeed == 0) {
                    riseSpeed = 131072;
                }

                TrackObject nearestCop;

                if (copBehind == null || copAhead == null) {
                    nearestCop = (copBehind != null) ? copBehind : copAhead;
                } else {
                    // On equal distance the cop ahead is chosen.
                    nearestCop = Math.abs(copBehind.getDistanceFromPlayerF()) < Math.abs(copAhead.getDistanceFromPlayerF()) ? copBehind : copAhead;
                }

                if (nearestCop != null) {
                    // the pursuit level rises while the player is slow and falls while the player is fast
                    if (m_playerCar.getSpeedF() < m_playerCar.getTopGearMaxSpeed() * 3 / 4) {
                        increasePursuitLevel((timeStep * riseSpeed) / 1000);
                    } else {
                        decreasePursuitLevel((timeStep * riseSpeed) / 600);
                    }

                    setMiniMapBlinking(checkMapBlink(m_playerCar, nearestCop));

                    // Being nearly stopped within 196608 of a cop adds a further rise on top of
                    // the rise above.
                    if ((m_playerCar.getSpeedF() < 163840) && (Math.abs(nearestCop.getDistanceFromPlayerF()) < 196608)) {
                        increasePursuitLevel((timeStep * riseSpeed) / 300);
                    }

                    // The level is bounded at plus or minus 10485760. Reaching the top switches
                    // flow to state 36, and reaching the bottom ends the pursuit.
                    if (m_pursuitLevel >= 10485760) {
                        m_flowManager.transitionSwapTop(36);
                    } else if (m_pursuitLevel <= -10485760) {
                        stopPursuit();
                    }

                    // With two or more pursuers, cops more than 10 units behind are dropped. The
                    // nearest cop behind is kept when no cop is ahead, so one pursuer always
                    // remains. None are dropped in event 3.
                    if (getPursuersCount() >= 2) {
                        // stop the pursuers that have fallen far behind
                        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
                            final TrackObject object = m_trackObjects[trackObjectIndex];

                            if (object.isInitialised() && object.getFlags(4L) && object.getDistanceFromPlayerF() < -655360) {
                                if ((object != copBehind || copAhead != null) && m_eventType != 3) {
                                    stopPursuit(object);
                                    object.destroy();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	// <editor-fold defaultstate="collapsed" desc="Static variables">

	public static boolean m_isDamageMeter = false;
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="Non-static variables">

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Factories">

	private final void updateLaps(TrackObject obj, int oldDist, int newDist) {
		// Check the finish line crossing
		if (m_raceMaxLaps > 0 && obj.isRacer() && !obj.hasFinishedRace() &&
				((m_trackFlags & 1) != 0 && obj.isInLap() && oldDist > newDist ||
						(m_trackFlags & 2) != 0 && newDist >= m_trackFinishLineDistF)) {
			// On bit-1 tracks a lap counts when the distance wraps while in lap. On bit-2 tracks
			// it counts once newDist reaches m_trackFinishLineDistF. An m_raceMaxLaps of 0 turns
			// this off.
			if (m_eventType == 1) {
				// Speed events require a recorded speed at every speed camera
				int finishedSpeedCamera = 0;
				// A camera speed of 0 means not yet recorded. An empty row finishes the lap at
				// once, since 0 >= 0.
				for (int i = 0; i < m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length; i++) {
					if (m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][i] != 0) {
						finishedSpeedCamera++;
					}
				}

				if (finishedSpeedCamera >= m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length)
				{
					trackObjectFinishedLap(obj);
				}
			} else if (m_eventType == 2) {
				// Checkpoint events require every checkpoint to be completed
				int triggersComplete = 0;
				// An empty checkpoint array lets the lap finish at once.
				for (int i = 0; i < m_checkPointCompleted.length; i++) {
					if (m_checkPointCompleted[i]) {
						triggersComplete++;
					}
				}

				if (triggersComplete >= m_checkPointCompleted.length) {
					trackObjectFinishedLap(obj);
				}
			} else // For standard lap events...
			{
				trackObjectFinishedLap(obj);
			}
		}

		// The following checks if the object crossed the line
		if (oldDist > (newDist << 1) ||
				(m_trackFlags & 2) != 0)
		{
			// Doubling newDist catches a wrap from the end of the spline back to its start. Old
			// 0x50000 and new 0x10000 give 0x20000, which is less than old. On bit-2 tracks this
			// runs on every call.
			obj.crossedLine();
		}

		// Mark the object as in lap once it is past the first spline sections
		if (!obj.isInLap() && obj.isInRace()) {
			// Until in-lap is set, a wrap on a bit-1 track finishes no lap.
			if (obj.getSplineSection() > 2) {
				obj.setInLap(true);
			}
		}
	}

	private int getCriminalAheadPos() {
		// Look ahead of the pursued car, keeping a minimum gap to the last blockade
		int criminalPos = m_pursuedCar.getSplineDistance();
		NonUniformSpline criminalSpline = m_pursuedCar.getSpline();
		// Targets 14 units (0xe0000) ahead of the pursued car.
		int aheadPos = criminalSpline.normaliseDistance(0x000e0000 + criminalPos);

		if (m_lastBlockade != null && m_lastBlockade.isInitialised()) {
			int splineLength = criminalSpline.getMaxDistance();
			int lastBlockadePos = m_lastBlockade.getSplineDistance();
			int dPos = aheadPos - lastBlockadePos;
			// The raw difference is folded into half a spline length either way, so positions on
			// opposite sides of distance 0 compare correctly. With a length of 100 units, aheadPos
			// 2 and a blockade at 98 give -96, which folds to +4.
			if (dPos > splineLength / 2) { // Last blockade is on the other side of the 'Start Spline Point'...
				dPos -= splineLength;
			} else if (dPos < -splineLength / 2) { // Last blockade is on the other side of the 'Start Spline Point'...
				dPos += splineLength;
			}
			// A target less than 7 units past the last blockade, or behind it, is moved to 7 units
			// past it. In the example above it becomes 105, which normalises to 5.
			if (dPos < 0x00070000) {
				aheadPos = criminalSpline.normaliseDistance(lastBlockadePos + 0x00070000);
			}
		}

		return aheadPos;
	}

	private void setPlayerRoadblock() {
		if (m_roadblocksAvailable > 0) {
			m_roadblocksAvailable--;
			// Type 30 is a road block and 31 a spike strip. Player-placed ones are always
			// one-sided.
			setupCopRoadBlock(getCriminalAheadPos(), 30, false);
		}
	}

	public void setPlayerSpikes() {
		if (m_spikesAvailable > 0) {
			m_spikesAvailable--;
			setupCopRoadBlock(getCriminalAheadPos(), 31, false);
		}
	}

	public final void incCivCount() {
		m_civilianCount++;
	}

	public final void decCivCount() {
		m_civilianCount--;
	}

	public final void incLatCivCount() {
		m_latCivilianCount++;
	}

	public final void decLatCivCount() {
		m_latCivilianCount--;
	}

	public final void incRacerCount() {
		m_racerCount++;
	}

	public final void decRacerCount() {
		m_racerCount--;
	}

	public final void incRoadBlockCount() {
		m_roadBlockCount++;
		// Bit 1 stops ahead traffic in updateTrafficSpawners while any road block exists.
		m_trafficFlagsCurr |= 1;
	}

	public final void decRoadBlockCount() {
		m_roadBlockCount--;
		// The event's own flags come back only when the last road block is gone.
		if (m_roadBlockCount <= 0) {
			m_trafficFlagsCurr = m_trafficFlagsEvent;
		}
	}

	private final void updateTrafficSpawners(int timeStep) {
		// <editor-fold defaultstate="collapsed" desc="Cache variables">
		final int timeStepSecsF = timeStep << 6;

		AppEngine ae = m_engine;
		TrackObject player = m_playerCar;

		boolean disabledTraffic = (m_trafficFlagsCurr & 1) != 0;
		boolean lowPriorityTraffic = (m_trafficFlagsCurr & 2) != 0;

		int playerPos = player.getSplineDistance();
		int playerSpeed = player.getSpeedF();
		// With timeStep 1000, the shift gives 64000, just under 0x10000. The distance is speed
		// times that step in the same fixed point.
		int distance = MathExt.mulF(playerSpeed, timeStepSecsF);

		NonUniformSpline playerSpline = player.getSpline();
		int aheadPos = playerSpline.normaliseDistance(0x000e0000 + playerPos);
		int behindPos = playerSpline.normaliseDistance(playerPos - 0x00010000);
		int latPos = playerSpline.normaliseDistance(0x00060000 + playerPos);

		boolean spawnAhead;
		boolean spawnBehind;
		boolean spawnLateral;

		int aheadFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(aheadPos));
		if (m_proxToAheadSpawn || (aheadFlags & 2) != 0) {
			spawnAhead = false;
		} else {
			spawnAhead = true;
		}
		int behindFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(behindPos));
		if (m_proxToBehindSpawn || (behindFlags & 2) != 0) {
			spawnBehind = false;
		} else {
			spawnBehind = true;
		}
		int latFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(latPos));
		if (m_latCivilianCount < 1 && (latFlags & 2) != 0) {
			spawnLateral = true;
		} else {
			spawnLateral = false;
		}
		// </editor-fold>
		if (!disabledTraffic && spawnAhead) {
			// Below 0xb4000 the spawner counts time, and at or above it counts distance. The
			// unused counter holds its value, and either one reaching 0 spawns.
			if (playerSpeed < 0xb4000) {
				m_aheadLeftTrafficTimer -= timeStep;
			} else {
				m_aheadLeftTrafficDistance -= distance;
			}

			if (m_aheadLeftTrafficTimer <= 0 || m_aheadLeftTrafficDistance <= 0) {
				// Left traffic starts at the left lane edge and shifts up to m_trackAiLaneZone
				// toward the centre. Right traffic mirrors this.
				int pos = -m_trackLaneWidth + ae.rand(0, m_trackAiLaneZone);
				createObject(8, -1, aheadPos, pos);

				// Set the next spawner reset timers
				m_aheadLeftTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
				m_aheadLeftTrafficDistance = setTrafficDistance(0x000c0000, 0x00514000);
			}

			if (playerSpeed > 0x4f000) {
				if (playerSpeed < 0xb4000) {
					m_aheadRightTrafficTimer -= timeStep;
				} else {
					m_aheadRightTrafficDistance -= distance;
				}

				if (playerSpeed > 0x14000 && (m_aheadRightTrafficTimer <= 0 || m_aheadRightTrafficDistance <= 0)) {
					int pos = m_trackLaneWidth - ae.rand(0, m_trackAiLaneZone);
					createObject(7, -1, aheadPos, pos);

					// Set the next spawner reset timers
					m_aheadRightTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
					m_aheadRightTrafficDistance = setTrafficDistance(0x000c0000, 0x00514000);
				}
			}
			// This runs on every frame that traffic is enabled, whether or not a car spawned.
			sortCarsTrackOrder();
		}
	}

	private void updateMobShoot(int timeStep) {
		if (SceneGame.m_isDamageMeter) {
			// The impact lands 15073 behind the player, with up to 13127 of jitter along and
			// across the track.
			int splineLength = m_playerCar.getSplineDistance() - 15073 + AppEngine.getCanvas().rand(-13127, 13127);
			int LateralPos = m_playerCar.getLateralPosF() + AppEngine.getCanvas().rand(-13127, 13127);
			m_mobShootTimer -= timeStep;
			// The timer runs at any speed, but a shot needs speed below 10 << 12 (0xa000). Each
			// hit deals 15 damage and then waits 400.
			if (m_playerCar.getSpeedF() < 10 << 12 && m_mobShootTimer < 0) {
				triggerBulletImpact(0, splineLength, LateralPos, 8519);
				m_playerCar.addDamage(15);
				m_mobShootTimer = 400;
				m_engine.playSound(28);
			}
		}
	}

	private void updateMobSpawners(int timeStep) {
		// <editor-fold defaultstate="collapsed" desc="Cache variables">
		final int timeStepSecsF = timeStep << 6;

		AppEngine ae = m_engine;
		TrackObject player = m_playerCar;

		int playerPos = player.getSplineDistance();
		int playerSpeed = player.getSpeedF();
		int distance = MathExt.mulF(playerSpeed, timeStepSecsF);

		NonUniformSpline playerSpline = player.getSpline();
		int aheadPos = playerSpline.normaliseDistance(0x000e0000 + playerPos);
		int behindPos = playerSpline.normaliseDistance(playerPos - 0x00010000);
		int latPos = playerSpline.normaliseDistance(0x00060000 + playerPos);

		boolean spawnAhead;
		boolean spawnBehind;
		boolean spawnLateral;

		int aheadFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(aheadPos));
		if (m_proxToAheadSpawn || (aheadFlags & 2) != 0) {
			spawnAhead = false;
		} else {
			spawnAhead = true;
		}
		int behindFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(behindPos));
		if (m_proxToBehindSpawn || (behindFlags & 2) != 0) {
			spawnBehind = false;
		} else {
			spawnBehind = true;
		}
		int latFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(latPos));
		if (m_latCivilianCount < 1 && (latFlags & 2) != 0) {
			spawnLateral = true;
		} else {
			spawnLateral = false;
		}
		// </editor-fold>

		// Set the next spawners distance traveled
		m_aheadCopSpawnDistance -= distance;

		// <editor-fold defaultstate="collapsed" desc="Patrols">
		if (spawnAhead && playerSpeed > 0x3c000) {
			int numCopsSpawned = m_copPatrolsSpawned;
			int numCopsAvailable = ae.getCurrentEventCopPatrols();
			int copPatrolTrapRatioF = 0;
			if (numCopsSpawned > 0) {
				copPatrolTrapRatioF = (m_copPatrolsSpawned * 0x10000) / numCopsSpawned;
			}
			boolean copSpawned = false;
			// Until a cop spawns, the counter stays at or below 0, so this check repeats every
			// frame.
			if (m_aheadCopSpawnDistance <= 0) {
				if (m_spwanDelayTimer >= 0) {
					m_spwanDelayTimer -= timeStep;
				}

				// Spawned cops may exceed the event's patrols by at most 2, with at most 2
				// uncrashed at once.
				if (m_copSpawned <= numCopsAvailable + 2 && (m_copSpawned - m_copCrashCounter) <= 2) {
					ae.randPercent();
					TrackObject cop = setupCopPatrol(aheadPos);
					cop.stateTransition((short) 3);
					m_copPatrolsSpawned++;
					m_copSpawned++;
					copSpawned = true;
					m_copAlive = true;
				}

				if (copSpawned) {
					// Set the next spawners distance traveled
					m_aheadRightTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
					m_aheadRightTrafficDistance = setTrafficDistance(0x000c0000, 0x00514000);

					// Avoid spawning cop vehicles so close to each other
					m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);
					sortCarsTrackOrder();
				}
			}
		}
		// </editor-fold>
	}

	private void updateCopSpawners(int timeStep) {
		// <editor-fold defaultstate="collapsed" desc="Cache variables">
		final int timeStepSecsF = timeStep << 6;

		AppEngine ae = m_engine;
		TrackObject player = m_playerCar;

		int playerPos = player.getSplineDistance();
		int playerSpeed = player.getSpeedF();
		int distance = MathExt.mulF(playerSpeed, timeStepSecsF);

		NonUniformSpline playerSpline = player.getSpline();
		int aheadPos = playerSpline.normaliseDistance(0x000e0000 + playerPos);
		int behindPos = playerSpline.normaliseDistance(playerPos - 0x00010000);
		int latPos = playerSpline.normaliseDistance(0x00060000 + playerPos);

		boolean spawnAhead;
		boolean spawnBehind;
		boolean spawnLateral;

		int aheadFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(aheadPos));
		if (m_proxToAheadSpawn || (aheadFlags & 2) != 0) {
			spawnAhead = false;
		} else {
			spawnAhead = true;
		}
		int behindFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(behindPos));
		if (m_proxToBehindSpawn || (behindFlags & 2) != 0) {
			spawnBehind = false;
		} else {
			spawnBehind = true;
		}
		int latFlags = playerSpline.getNodeFlags(playerSpline.getNodeAtDistance(latPos));
		if (m_latCivilianCount < 1 && (latFlags & 2) != 0) {
			spawnLateral = true;
		} else {
			spawnLateral = false;
		}
		// </editor-fold>

		// Set the next spawners distance traveled
		m_aheadCopSpawnDistance -= distance;

		// <editor-fold defaultstate="collapsed" desc="Road Blocks and Patrols">
		if (spawnAhead && playerSpeed > 0x4f000) {
			int numCopsSpawned = m_copPatrolsSpawned + m_copTrapsSpawned;
			int numCopsAvailable = ae.getCurrentEventCopPatrols();
			int copPatrolTrapRatioF;
			if (numCopsSpawned > 0) {
				// This is the patrol share in 16.16. For example, 3 patrols out of 4 cops give
				// 0xc000, which passes the patrol check below only while m_copTrapPatrolsRatioF is
				// at most 0x4000.
				copPatrolTrapRatioF = (m_copPatrolsSpawned * 0x10000) / numCopsSpawned;
			} else {
				copPatrolTrapRatioF = 0;
			}
			boolean copSpawned = false;
			if (m_aheadCopSpawnDistance <= 0) {
				// Roadblocks are spawned once the cop heat level is raised
				if (numCopsSpawned < numCopsAvailable && getCopHeatLevel() > 0) {
					// 60% chance of a road block; otherwise a patrol if patrols are still under
					// the event limit.
					if (ae.randPercent() < 60) {
						setupCopRoadBlock(aheadPos);
						copSpawned = true;
					} else if (m_copPatrolsSpawned < ae.getCurrentEventCopPatrols()) {
						setupCopPatrol(aheadPos);
						copSpawned = true;
					}

					// Otherwise a patrol, keeping the patrol/trap ratio and the gap to traffic
				} else if (m_copPatrolsSpawned < ae.getCurrentEventCopPatrols() &&
						copPatrolTrapRatioF <= (0x10000 - m_copTrapPatrolsRatioF) &&
						(m_aheadRightTrafficTimer < (m_traffic_spawn_min_delay / 2) ||
								m_aheadRightTrafficDistance < 0x00060000)) {
					// The patrol takes the slot of a right-lane traffic car that is about to
					// spawn: its timer is under half the minimum delay or under 6 units remain.
					// The reset below then restarts that spawner.
					setupCopPatrol(aheadPos);
					copSpawned = true;
				}

				if (copSpawned) {
					// Set the next spawners distance traveled
					m_aheadRightTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
					m_aheadRightTrafficDistance = setTrafficDistance(0x000c0000, 0x00514000);

					// avoid spawning cop vehicles so close to each other
					m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);
					sortCarsTrackOrder();
				}
			}
		}
		// </editor-fold>
	}

	private void updatePatrolModeRacerSpawners(int timeStep) {
		// This only runs while exactly one racer is on track.
		if (m_racerCount == 1) {
			if (m_nextRespawnTimer > 0) {
				m_nextRespawnTimer -= timeStep;
			} else {
				// Spawn a new racer at a random distance ahead of the player
				final int timeStepSecsF = timeStep << 6;
				final AppEngine m_engine = this.m_engine;
				TrackObject player = m_playerCar;
				int playerPos = player.getSplineDistance();
				int playerSpeed = player.getSpeedF();
				int distance = MathExt.mulF(playerSpeed, timeStepSecsF);
				NonUniformSpline playerSpline = player.getSpline();
				// The new racer goes 10 to 40 units (0xa0000 to 0x280000) ahead of the player.
				int aheadPos = playerSpline.normaliseDistance(m_engine.rand(0x000a0000, 0x00280000) + playerPos);
				TrackObject opponent = setupRacer(aheadPos);
			}
		}
	}

	private void setupRacerSpeedTrap() {
		short index = 1;
		// Enemies get data indices from 1 in array order, which leaves index 0
		// (SPEED_TRAP_PLAYER_INDEX) to the player.
		for (int i = 0; i < m_trackObjects.length; i++) {
			if (m_trackObjects[i] != null && m_trackObjects[i].isEnemy()) {
				System.out.println("index " + index);
				m_trackObjects[i].setDataIndex(index++);
			}
		}
	}

	private TrackObject setupRacer(int aheadPos) {
		TrackObject opponent;
		int numOpponents;
		int[] opponents = m_engine.getCurrentEventOpponents();
		byte[] opponentsID = m_engine.getCurrentEventOpponentsID();

		byte[] opponentsAiProps = m_engine.getCurrentEventOpponentsAiProps();
		byte[] opponentsDriver = m_engine.getCurrentEventOpponentsDriver();

		numOpponents = opponents.length;

		int appearance;
		int ID;
		short driver;
		int aiProps;
		if (numOpponents > 0) {
			appearance = opponents[0];
			ID = opponentsID[0];
			driver = (short) opponentsDriver[0];
			aiProps = opponentsAiProps[0];
			if (numOpponents > 1) {
				// Pick an opponent that differs from the last spawned one
				do {
					// Rerolls until the appearance differs from the last spawn; -1 means nothing
					// has spawned yet.
					int idx = m_engine.rand(0, numOpponents - 1);
					appearance = opponents[idx];
					ID = opponentsID[idx];
					aiProps = opponentsAiProps[idx];
				} while (appearance == m_lasSpawnedRaceAppearane && m_lasSpawnedRaceAppearane != -1);
			}

			// Randomise the AI lane for this instance
			int latPos = m_engine.rand(0, m_trackAiLaneZone);
			opponent = createObject(3, appearance, aheadPos, latPos);
			opponent.setID(ID);
			opponent.setDriver(driver);
			opponent.setAIProps(aiProps);

			if (opponent != null) {
				// An opponent was spawned, ensure that the next spawn is not of the same type...
				int minDiff = m_engine.getCurrentEventDiffMin();
				int maxDiff = m_engine.getCurrentEventDiffMax();

				int diff = m_engine.rand(minDiff, maxDiff);
				opponent.setDifficulty(diff);
				// A spawned racer starts with one lap already counted.
				opponent.incNumLapsCompleted();
				m_lasSpawnedRaceAppearane = appearance;
			}
		} else {
			opponent = null;
		}
		return opponent;
	}

	private TrackObject setupCopPatrol(int aheadPos) {
		// Randomise the AI lane for this instance
		int latPos = m_engine.rand(0, m_trackAiLaneZone);

		m_copPatrolsSpawned++;

		return createObject(4, -1, aheadPos, latPos);
	}

	TrackObject setupCopTrap(int aheadPos) {
		// Select between left and right lane..
		boolean rightLane = m_engine.rand(0, 1) == 1;
		// Traps sit on either lane edge, m_trackLaneWidth from the centre.
		int latPos = rightLane ? m_trackLaneWidth : -m_trackLaneWidth;
		TrackObject cop = createObject(6, -1, aheadPos, latPos);

		AppEngine.ASSERT(cop != null, "Not enough memory to create new cop object");

		cop.stateTransition((short) 1);

		m_copTrapsSpawned++;

		return cop;
	}

	void setupCopRoadBlock(int aheadPos) {
		final AppEngine ae = m_engine;
		int pursuitLevelF = getPursuitLevel();

		// The roll spans ±0xa00000, so the two-sided chance grows linearly with the pursuit level.
		// It is about even at level 0 and certain at 0xa00000 or above.
		int luckyNumberTwoSidedF = ae.rand(-0x00a00000, 0x00a00000);
		boolean twoSided = luckyNumberTwoSidedF < pursuitLevelF;

		int luckyNumberSpikesF = MathExt.minMaxFactorF(0x3333, 0xb333, ae.getCurrentEventDiffMax());
		// Against a roll over 0..0x10000, 0x3333 gives roughly a 20% spike chance and 0xb333
		// roughly 70%.
		int random = ae.rand(0, 0x10000);
		int blokcType = random < luckyNumberSpikesF ? 31 : 30;
		setupCopRoadBlock(aheadPos, blokcType, twoSided);
	}

	void setupCopRoadBlock(int aheadPos, int blockType, boolean twoSided) {
		final AppEngine ae = m_engine;
		int pursuitLevelF = getPursuitLevel();
		int luckyNumberTwoSidedF = ae.rand(-0x00a00000, 0x00a00000);
		// A two-sided request must also pass a fresh roll against the same pursuit level, so the
		// random choice above is filtered twice.
		if (twoSided) {
			twoSided = luckyNumberTwoSidedF < pursuitLevelF;
		}

		int copType = 4;
		boolean rightLane = ae.rand(0, 1) == 1;
		int latPos;

		if (blockType == 30) {
			// Road block placed between the inside lane and the AI lane zone
			latPos = rightLane ? ae.rand(m_trackInsideLane, m_trackAiLaneZone) : -ae.rand(
					m_trackInsideLane, m_trackAiLaneZone);
		} else {
			// Spike strips placed closer to the centre of the road
			latPos = rightLane ? ae.rand(m_trackInsideLane >> 1, m_trackInsideLane)
					: -ae.rand(m_trackInsideLane >> 1, m_trackInsideLane);
		}

		int numCopsSpawned = m_copPatrolsSpawned;
		int numCopsAvailable = ae.getCurrentEventCopPatrols();
		if (numCopsSpawned + 2 > numCopsAvailable) {
			// The road block will use two police units, but as we have reached our limit just spawn one as a road block
			twoSided = false;
			m_copSpawned--;
		}

		TrackObject cop = createObject(copType, -1, aheadPos, latPos);
		cop.stateTransition((short) 1);
		// Mark the cop as part of a road block
		cop.setFlags(0x02000000L);
		int[] bbCar = ae.getCarBoundingRect(cop.getAppearance());
		int[] bbRoadBlock = getObstacleBoundingRect(blockType);
		int carLength = bbCar[3] - bbCar[1];
		int blockLength = bbRoadBlock[2] - bbRoadBlock[0];
		AppEngine.ASSERT(carLength > 0, "Wrong car dimensions");
		AppEngine.ASSERT(blockLength > 0, "Wrong block dimensions");

		// Tougher blocking cars once the player has completed more than two laps
		if (m_playerCar.getNumLapsCompleted() > 2) {
			cop.setFlags(32L);
		}

		if (cop.getFlags(32L)) {
			cop.setMaxHealth(90);
		} else {
			cop.setMaxHealth(70);
		}
		// Position the cop beside the block
		int blockDist = carLength + (blockLength >> 1);
		// Worked example on the right: latPos 10, car length 4 and block length 6 put the cop at
		// 12 and move latPos to 5 (blockDist 7). A second cop then lands at -2 and latPos returns
		// to 5, so the block sits 7 units from each car. The left side mirrors this.
		if (rightLane) {
			latPos += carLength >> 1;
			cop.setLateralPosF(latPos);
			latPos -= blockDist;
		} else {
			latPos -= carLength >> 1;
			cop.setLateralPosF(latPos);
			latPos += blockDist;
		}

		if (twoSided) {
			// Spawn second cop
			latPos += rightLane ? -blockDist : blockDist;
			cop = createObject(copType, -1, aheadPos, latPos);
			cop.stateTransition((short) 1);
			if (m_playerCar.getNumLapsCompleted() > 2) {
				cop.setFlags(32L);
			}
			cop.setFlags(0x02000000L);
			if (cop.getFlags(32L)) {
				cop.setMaxHealth(90);
			} else {
				cop.setMaxHealth(70);
			}
			latPos += rightLane ? blockDist : -blockDist;
		}
		if (blockType == 31) {
			setCustomMessageText(264, true);
		} else if (blockType == 30) {
			setCustomMessageText(263, true);
		}
		// Recorded so that getCriminalAheadPos keeps the next blockade 7 units beyond this one.
		m_lastBlockade = createObject(blockType, -1, aheadPos, latPos);

		sortCarsTrackOrder();
	}

	// </editor-fold>

    /**
     * Linear scan over the first 30 slots, so every slot up to 29 must hold an object. Returns
     * null when no slot has the ID; if IDs repeat, the lowest slot wins.
     */
    public TrackObject getObject(int id) {
        int i;
        for (i = 0; i < 30 && m_trackObjects[i].getID() != id; i++) {
        }
        return i >= 30 ? null : m_trackObjects[i];
    }

    public void spawnObject(int id, int objectType, int appearance, int splinePos, int lateralPos) {

        TrackObject obj = null;
        obj = createObject(objectType, appearance, splinePos, lateralPos);
        // The ID is set after creation so that getObject(id) can find this object later.
        obj.setID(id);
    }

    /**
     * Called once per lap crossing. The lap counter is bumped first, so numLaps includes the lap
     * just ended and every later check sees the new total.
     */
    private void trackObjectFinishedLap(TrackObject object) {

        object.incNumLapsCompleted();
        object.setInLap(false);

        int eventType = m_eventType;
        int numLaps = object.getNumLapsCompleted();
        boolean isPlayer = (object == m_playerCar);

        // In event type 1, only enemies with IDs 10, 11 and 12 are flagged as finished, and only
        // while the player is still racing. Any other ID is ignored.
        if (eventType == 1 && object.isEnemy() && m_playerCar.isInRace()) {
            final int id = object.getID();
            switch (id) {
                case 10:
                    AIFinishedRace[0] = true;
                    break;
                case 11:
                    AIFinishedRace[1] = true;
                    break;
                case 12:
                    AIFinishedRace[2] = true;
                    break;
                default:
            }
        }

        // Read before the reset below, so the best-lap check further down compares the time of the
        // lap just ended, not zero.
        int lapTime = object.getCurrentLapTime();
        // A zero count adds nothing to the cumulative time and leaves the current lap time
        // running.
        if (numLaps > 0) {
            object.setCumulativeLapTimes(object.getCumulativeLapTimes() + lapTime);
            object.setCurrentLapTime(0);
        }

        if (eventType != 3 && eventType != 7 && eventType != 6) {
            if (numLaps >= m_raceMaxLaps) {
                object.setFinishedRace(true);
            }
        }

        if (isPlayer && numLaps != 0 && (eventType != 3 && eventType != 7 && eventType != 6)) {
            // A best time of zero or less counts as "none yet", so the first timed lap always sets
            // it.
            if (m_bestLapTime <= 0 || lapTime < m_bestLapTime) {
                m_bestLapTime = lapTime;
            }

            if (object.hasFinishedRace()) {
                DEBUG_STATES("player finished");
                m_scoreState = 0;
                resetEffects();
                // The lead distance is captured once, at the moment the player finishes. The duel
                // result below is decided from this value.
                m_endRaceLeadDistance = getPlayerLeadDistance();
                if (m_eventType == 0) {
                    m_playerCar.unsetFlags(0x800000000L);
                }
                switch (m_eventType) {
                    case 3:
                    case 6:
                    case 7:

                        break;
                    case 4:
                    case 5:
                        if (m_flowManager.getCurrentState() == 32) {
                            // Any positive lead is a duel win. This only applies while the flow is
                            // in state 32, so a later finish cannot overwrite a result already
                            // shown.
                            driverDuelSetResult(m_endRaceLeadDistance > 0);
                            SDKString notifyMessage = m_textManager.clearStringBuffer();
                            m_textManager.appendSDKStringToBuffer(m_textManager.getString(198));
                            clearCoolWording();
                            setNotifyText(notifyMessage);
                            m_flowManager.transitionSwapTop(34);
                        }
                        break;
                    default:
                        endRace();
                        break;
                }
            }
            // Unlike the block above, this runs on every player lap with a nonzero count, not only
            // on the finishing lap. A rank of -1 goes to state 35, any other rank to 34.
            if (eventType == 1) {
                if (getProfileRank() == -1) {
                    m_flowManager.transitionSwapTop(35);
                } else {
                    m_flowManager.transitionSwapTop(34);
                }
            } else if (eventType == 2) {
                if (getProfileRank() == -1) {
                    m_flowManager.transitionSwapTop(35);
                } else {
                    m_flowManager.transitionSwapTop(34);
                }
            }
        } else if (!isPlayer && object.hasFinishedRace() && m_flowManager.getCurrentState() == 32) {
            switch (m_eventType) {
                case 4:
                case 5:
                    driverDuelSetResult(false);
                    SDKString notifyMessage = m_textManager.clearStringBuffer();
                    m_textManager.appendSDKStringToBuffer(m_textManager.getString(197));
                    clearCoolWording();
                    setNotifyText(notifyMessage);
                    m_flowManager.transitionSwapTop(35);

                    break;
            }
        }
    }

    /**
     * The table is allocated once and reused. Column 0 and column 9 (the owning track section) set
     * to -1 mark a free slot, and the count restarts at zero.
     */
    private void initStaticObjects() {
        if (m_staticTrackObjects == null) {
            m_staticTrackObjects = new int[100][10];
        }

        for (int i = 0; i < 100; i++) {
            m_staticTrackObjects[i][0] = -1;
            m_staticTrackObjects[i][9] = -1;
        }
        m_currentStaticObjIndex = 0;
    }

    /**
     * A negative section is ignored. Every slot owned by the section is freed, and the count drops
     * once per freed slot.
     */
    private void removeStaticObjectsForTrackSection(int trackSection) {
        if (trackSection >= 0) {
            int staticTrackObj;
            int lastIndex = m_currentStaticObjIndex;
            int[][] staticTrackobjects = m_staticTrackObjects;

            for (int i = 0; i < 100; i++) {
                staticTrackObj = staticTrackobjects[i][9];
                if (staticTrackObj == trackSection) {
                    staticTrackobjects[i][0] = -1;
                    staticTrackobjects[i][2] = 0;
                    staticTrackobjects[i][9] = -1;
                    lastIndex--;
                }
            }

            m_currentStaticObjIndex = lastIndex;

        }
    }

    private void addStaticObjectsForSanFrancisco(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
        int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;
        int trackObject;

        int objectPosF;

        if (m_engine.rand(0, 1) == 0) {
            trackObject = 499;
        } else {
            trackObject = 500;
        }
        // tiles of right and left curbs
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
        }

        // far buildings and trees, alternating right and left
        int EDGE_RIGHT = MathExt.mulF(91749, 72089);
        int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

        int side = 0;

        int farOffset = 209715;
        // The end margin uses the offset rolled on the previous pass. The first check uses 209715
        // / 2 = 104857; later checks use half of a value between 104857 and 157286.
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
            // Flips 0 and 1. Starting from 0, the first object lands on side 1, which is the
            // negated edge.
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            boolean primitive = true;
            int trackObjectEdge = EDGE_RIGHT;
            if (rand < 30) {
                trackObject = 497;
            } else if (rand < 60) {
                trackObject = 498;
            } else if (rand < 80) {
                trackObject = 525;
                primitive = false;
                // This object type is non-primitive and sits on its own edge, closer in than the
                // other far objects.
                trackObjectEdge = EDGE_RIGHT_TREE;
            } else if (rand < 90) {
                trackObject = 495;
            } else {
                trackObject = 496;
            }
            addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

            farOffset = m_engine.rand(104857, 157286);
        }

        // buildings farther away, alternating right and left
        EDGE_RIGHT = MathExt.mulF(91749, 124518);

        // The side keeps toggling from where the previous loop stopped, and the step is re-rolled
        // each pass. This loop has no end margin, so an object can sit exactly at the section end.
        for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += m_engine.rand(209715, 288358)) {
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            if (rand < 33) {
                trackObject = 495;
            } else if (rand < 66) {
                trackObject = 496;
            } else {
                trackObject = 498;
            }
            addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);
        }


    }

    private void addStaticObjectsForDeathValley(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        // Spline section 3 gets only the finish line and gates, with no roadside objects. Gates
        // are spaced 65536 apart, at most three, and must sit at least 32768 before the section
        // end.
        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(513, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(514, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random rocks on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // OBJECT_OFFSET is re-rolled for each side inside the inner loop. Only the second roll
            // decides both the advance and the end margin of the next check.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (OBJECT_OFFSET / 2)); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {

                    OBJECT_OFFSET = m_engine.rand(91750, 170393);
                    int rand = m_engine.rand(0, 100);
                    // Lateral distance is rolled per object. The last two object types replace it
                    // with a fixed distance.
                    int positionX = m_engine.rand(65536, 157286);
                    {
                        boolean primitive = true;

                        if (rand < 10) {
                            trackObject = 509;
                        } else if (rand < 20) {
                            trackObject = 510;
                        } else if (rand < 30) {
                            trackObject = 511;
                        } else if (rand < 40) {
                            trackObject = 512;
                        } else if (rand < 55) {
                            trackObject = 505;
                        } else if (rand < 67) {
                            trackObject = 506;
                        } else if (rand < 80) {
                            trackObject = 507;

                        } else if (rand < 90) {
                            trackObject = 526;
                            primitive = false;
                        } else if (rand < 92) {
                            trackObject = 508;
                            positionX = 137625;
                        } else {
                            trackObject = 540;
                            positionX = 78643;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForLasVegas(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
        int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;

        int trackObject;
        int objectPosF;

        if (m_engine.rand(0, 1) == 0) {
            trackObject = 499;
        } else {
            trackObject = 500;
        }
        // tiles of right and left curbs
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
        }

        // far buildings and trees, alternating right and left
        int EDGE_RIGHT = MathExt.mulF(91749, 72089);
        int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

        int side = 0;

        int farOffset = 209715;
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            boolean primitive = true;
            int trackObjectEdge = EDGE_RIGHT;
            if (rand < 30) {
                trackObject = 515;
            } else if (rand < 60) {
                trackObject = 493;
            } else if (rand < 80) {
                trackObject = 530;
                primitive = false;
                trackObjectEdge = EDGE_RIGHT_TREE;
            } else {
                trackObject = 492;
            }
            addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

            farOffset = m_engine.rand(104857, 157286);
        }



        // buildings farther away on both sides
        EDGE_RIGHT = MathExt.mulF(91749, 124518);

        // Unlike San Francisco, both sides get a building at every fixed step of 360448.
        for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += 360448) {
            for (side = 0; side <= 1; side++) {
                int rand = m_engine.rand(0, 100);
                if (rand < 33) {
                    trackObject = 492;
                } else if (rand < 66) {
                    trackObject = 493;
                } else {
                    trackObject = 515;
                }

                addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);

            }
        }


    }

    private void addStaticObjectsForRoute12(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(513, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(514, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random rocks on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // Same layout as Death Valley. The only difference is the bands below: the
            // non-primitive object takes up to 95, so the fixed-distance types are rarer.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (OBJECT_OFFSET / 2)); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {
                    // Rolled before the type is chosen. Object types 508 and 540 then overwrite
                    // positionX.
                    OBJECT_OFFSET = m_engine.rand(91750, 170393);
                    int positionX = m_engine.rand(65536, 157286);

                    {

                        int rand = m_engine.rand(0, 100);
                        boolean primitive = true;

                        if (rand < 10) {
                            trackObject = 509;
                        } else if (rand < 20) {
                            trackObject = 510;
                        } else if (rand < 30) {
                            trackObject = 511;
                        } else if (rand < 40) {
                            trackObject = 512;
                        } else if (rand < 55) {
                            trackObject = 505;
                        } else if (rand < 67) {
                            trackObject = 506;
                        } else if (rand < 80) {
                            trackObject = 507;

                        } else if (rand < 95) {
                            trackObject = 526;
                            primitive = false;
                        } else if (rand < 97) {
                            trackObject = 508;
                            positionX = 137625;
                        } else {
                            trackObject = 540;
                            positionX = 78643;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForIndependncePass(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        int POLE_EDGE_RIGHT = MathExt.mulF(91749, 47185);
        int POLE_EDGE_LEFT = -POLE_EDGE_RIGHT;


        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(520, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(521, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random objects on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // No end margin here, unlike the other tracks, so objects can be placed at the section
            // end itself. The step for this track is rolled between 144179 and 235929.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {
                    OBJECT_OFFSET = m_engine.rand(144179, 235929);
                    int rand = m_engine.rand(0, 100);
                    int positionX = m_engine.rand(65536, 157286);
                    {
                        boolean primitive = true;

                        if (rand < 15) {
                            trackObject = 517;
                        } else if (rand < 30) {
                            trackObject = 518;
                        } else if (rand < 45) {
                            trackObject = 519;
                        } else if (rand < 70) {
                            // Both of the upper bands place non-primitive objects, at the same
                            // random lateral distance as the primitive ones.
                            trackObject = 528;
                            primitive = false;
                        } else {
                            trackObject = 529;
                            primitive = false;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForChigago(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        // On this track, spline section 3 gets only the finish line and gates. The curbs,
        // buildings and trees below are placed only on other sections.
        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(503, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(504, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
            int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;


            if (m_engine.rand(0, 1) == 0) {
                trackObject = 499;
            } else {
                trackObject = 500;
            }
            // tiles of right and left curbs
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
                addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
                addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
            }

            // far buildings and trees, alternating right and left
            int EDGE_RIGHT = MathExt.mulF(91749, 72089);
            int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

            int side = 0;

            int farOffset = 209715;
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
                side = Math.abs(1 - side);
                int rand = m_engine.rand(0, 100);
                boolean primitive = true;
                int trackObjectEdge = EDGE_RIGHT;
                if (rand < 30) {
                    trackObject = 494;
                } else if (rand < 60) {
                    trackObject = 493;
                } else if (rand < 80) {
                    trackObject = 524;
                    primitive = false;
                    trackObjectEdge = EDGE_RIGHT_TREE;
                } else {
                    trackObject = 492;
                }
                addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

                farOffset = m_engine.rand(104857, 157286);
            }

            // buildings farther away on both sides
            EDGE_RIGHT = MathExt.mulF(91749, 124518);

            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += 360448) {
                for (side = 0; side <= 1; side++) {
                    int rand = m_engine.rand(0, 100);
                    if (rand < 33) {
                        trackObject = 492;
                    } else if (rand < 66) {
                        trackObject = 493;
                    } else {
                        trackObject = 494;
                    }

                    addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);
                }
            }
        }
    }

    private void addStaticObjectsForNewYork(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF)
    {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int quarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int threeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);


        // Spline section 3 gets one 503 at its start, then up to five 504s at steps of 65536. The
        // loop stops 32768 before the section end.
        if (splineSection == 3)
        {   
            addStaticObject(503, true, trackSectionStartF, 0, trackSection);
            
            int count = 0;
            for (int objectPosF = trackSectionStartF+65536; objectPosF <= trackSectionEndF-32768 && count < 5; objectPosF=objectPosF+65536)
            {
                count = count+1;
                addStaticObject(504, true, objectPosF, 0, trackSection);
            }
        }
        else
        {

            int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
            int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;


            int objectPosF;
            // Pairs of 499 go on both edges every 275251. Placement stops when about half a step
            // remains.
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF - 137625; objectPosF=objectPosF+275251)
            {
                addStaticObject(499, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
                addStaticObject(499, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
            }


            int FAR_EDGE_RIGHT = MathExt.mulF(91749, 72089);
            int farEdgeLeft = -FAR_EDGE_RIGHT;


            int TREE_EDGE_RIGHT = MathExt.mulF(91749, 58982);
            int treeEdgeLeft = -TREE_EDGE_RIGHT;


            int side = 0;
            int randomRoll;
            int anim;
            int FAR_OFFSET;
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF=objectPosF+FAR_OFFSET)
            {

                // alternate between the right and the left side of the road
                side = Math.abs(1 - side);


                boolean treeFlag = false;
                randomRoll = m_engine.rand(0, 100);
                // Rolls below 75 pick a far prop drawn as primitives. Higher rolls place a
                // full-animation tree at the nearer tree edge.
                if (randomRoll < 20)
                {
                    anim = 522;
                }
                else if (randomRoll < 40)
                {
                    anim = 523;
                }
                else if (randomRoll < 47)
                {
                    anim = 495;
                }
                else if (randomRoll < 55)
                {
                    anim = 496;
                }
                else if (randomRoll < 65)
                {
                    anim = 497;
                }
                else if (randomRoll < 75)
                {
                    anim = 498;
                }
                else
                {
                    anim = 525;
                    treeFlag = true;
                    addStaticObject(anim, false, objectPosF, (side == 0) ? TREE_EDGE_RIGHT : -TREE_EDGE_RIGHT, trackSection);
                }

                if (!treeFlag)
                {
                    addStaticObject(anim, true, objectPosF, (side == 0) ? FAR_EDGE_RIGHT : -FAR_EDGE_RIGHT, trackSection);
                }


                // The spacing is assigned before the loop step runs, so it is always set when
                // first added.
                FAR_OFFSET = m_engine.rand(104857, 157286);
            }


            int AWAY_EDGE_RIGHT = MathExt.mulF(91749, 124518);
            int awayEdgeLeft = -AWAY_EDGE_RIGHT;


            // Both edges get a prop every 425984, each of the four kinds chosen with equal odds.
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF=objectPosF+425984)
            {
                for (side = 0; side <= 1; ++side)
                {
                    randomRoll = m_engine.rand(0, 100);
                    if (randomRoll < 25)
                    {
                        anim = 522;
                    }
                    else if (randomRoll < 50)
                    {
                        anim = 523;
                    }
                    else if (randomRoll < 75)
                    {
                        anim = 495;
                    }
                    else
                    {
                        anim = 496;
                    }

                    addStaticObject(anim, true, objectPosF, (side == 0) ? AWAY_EDGE_RIGHT : -AWAY_EDGE_RIGHT, trackSection);
                }
            }
        }
    }


    private void addStaticObjectsForTrackSection(int trackSection)
    {
        NonUniformSpline spline = m_trackRailSpline;
        final int NUM_TRACKSECTIONS = m_numTrackSections;
        int splineSection = m_splineSectionIndex[trackSection];
        byte location = m_engine.getLocation(m_engine.getCurrentRaceEventIndex());
        boolean trackReversed;

        if (1 == m_engine.getEventTrackReversed(m_engine.getCurrentRaceEventIndex()))
        {
            trackReversed = true;
        }
        else
        {
            trackReversed = false;
        }
        

        int trackSectionStartF = spline.getDistanceAtSection(trackSection);
        int trackSectionEndF;


        // On a reversed track the section ends at the previous section's start distance.
        if (trackReversed)
        {
            trackSectionEndF = spline.getDistanceAtSection((trackSection + NUM_TRACKSECTIONS - 1) % NUM_TRACKSECTIONS);
        }
        else
        {
            trackSectionEndF = spline.getDistanceAtSection((trackSection + 1) % NUM_TRACKSECTIONS);
        }

        
        // the last section wraps around to the start of the spline
        int trackSectionLengthF = trackSectionEndF - trackSectionStartF;
        // A negative length means the section wraps past the end, so it is measured up to the
        // maximum distance.
        if (trackSectionLengthF < 0)
        {
            trackSectionLengthF = spline.getMaxDistance() - trackSectionStartF;
        }


        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int quarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int threeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);
        

        switch (location)
        {
            case 0:
                addStaticObjectsForSanFrancisco(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            // Locations 1 and 3 share the Death Valley set. Unknown locations add no scenery.
            case 1:
                addStaticObjectsForDeathValley(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 2:
                addStaticObjectsForLasVegas(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 3:
                addStaticObjectsForDeathValley(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 4:
                addStaticObjectsForIndependncePass(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;


            case 5:
                addStaticObjectsForChigago(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 6:
                addStaticObjectsForNewYork(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;


            default:
                break;
        }
    }


    private void sortStaticTrackObjects()
    {
        int[][] staticTrackObjects = m_staticTrackObjects;
        boolean sorted = false;

        while (!sorted)
        {
            sorted = true;
            // This is a bubble sort by track position (slot 2) over all 100 slots, including slots
            // that were never filled.
            for (int i = 0; i < 99; ++i)
            {
                int[] thisObject = staticTrackObjects[i];
                int[] nextObject = staticTrackObjects[i + 1];

                if (thisObject[2] > nextObject[2])
                {
                    int[] tempObject = thisObject;

                    staticTrackObjects[i] = nextObject;
                    staticTrackObjects[i + 1] = tempObject;

                    sorted = false;
                }
            }
        }
    }

    private final void DEBUG_PRINT_STATIC_OBJECT_2D(int index)
    {
    }


    private void addStaticObject(int animID, boolean onlyPrimitives, int trackPosF, int lateralPosF, int trackSection)
    {
        if (m_currentStaticObjIndex < 100)
        {
            // slots are filled from the end of the array towards the start
            int index = 99 - m_currentStaticObjIndex;
            int[] staticTrackObject = m_staticTrackObjects[index];

            staticTrackObject[0] = animID; 
            staticTrackObject[1] = (onlyPrimitives) ? 1 : 0;  
            staticTrackObject[2] = trackPosF;
            staticTrackObject[3] = lateralPosF;
            staticTrackObject[4] = 0;  
            staticTrackObject[5] = 0; 
            staticTrackObject[6] = 0;  
            staticTrackObject[7] = 0;  
            staticTrackObject[8] = 0;  
            staticTrackObject[9] = trackSection;
            m_currentStaticObjIndex++;

    	}
    }


    private void renderStaticObjs(int srcY, int destY, int midPointX, int distMinF, int distMaxF, int clipDestY, int viewPosF, int[] trackBendOffsets)
    {
        final int ORIG_STATIC_OBJ_RENDER_IDX = m_currStaticObjRenderIndex;
        int currStaticObjRenderIndex = ORIG_STATIC_OBJ_RENDER_IDX;
        int[][] staticTrackObjects = m_staticTrackObjects;
        int[] currentObject = staticTrackObjects[ORIG_STATIC_OBJ_RENDER_IDX];

        // The table width is shifted by 15 rather than 16, which halves it.
        final int TRACK_HALFWIDTH_F = (TRACK1_WIDTHS[srcY] << 15);
        final int BEND_OFFSET = trackBendOffsets[srcY];

        int splinePosTemp = currentObject[2];
        int distToObjF = calcDistance(viewPosF, splinePosTemp);

        // Nothing is projected unless the current object is closer than the furthest perspective
        // range.
        if (distToObjF < m_perspectiveRangesF[0]) 
        {
            // project every object that lies in this scanline's distance band
            while (distToObjF > distMinF && distToObjF <= distMaxF)
            {
                final int latPos = currentObject[3]; 
                int objX = MathExt.mulF(latPos, TRACK_HALFWIDTH_F); 

                // Objects on the centre line stay put. Others are pushed further out by srcY << 18
                // on their own side, so the gap widens with the row.
                if (latPos != 0)
                {
                    if (objX > 0)
                    {
                        objX += srcY << 18;
                    }
                    else
                    {
                        objX -= srcY << 18;
                    }                    
                }
                
                objX = MathExt.mulF(objX, 52428) >> 16; 

                currentObject[7] = midPointX + objX + BEND_OFFSET;
                currentObject[8] = destY;  
                currentObject[6] = distToObjF; 
                currentObject[5] = clipDestY;
                currentObject[4] = srcY;


                // Walk down the array and wrap from 0 to 99. The index is kept across calls, so
                // the next scanline resumes where this one stopped.
                --currStaticObjRenderIndex;
                if (currStaticObjRenderIndex < 0)
                {
                    currStaticObjRenderIndex += 100;
                }

                // Stop after one full lap of the ring so no object is projected twice in a call.
                if (ORIG_STATIC_OBJ_RENDER_IDX == currStaticObjRenderIndex)
                {
                    break;
                }
                else
                {
                    currentObject = staticTrackObjects[currStaticObjRenderIndex];
                    splinePosTemp = currentObject[2];
                    distToObjF = calcDistance(viewPosF, splinePosTemp);
                }
            }
        }


        m_currStaticObjRenderIndex = currStaticObjRenderIndex;
    }

    private void renderStaticObj(SDKGraphics g, int index)
    {
        final int[] staticTrackObject = m_staticTrackObjects[index];
        final int animID = staticTrackObject[0];


        final int onlyPrimitives = staticTrackObject[1];
        final int renderDist = staticTrackObject[6];
        final int renderSrcY = staticTrackObject[4];

        final int renderPosX = staticTrackObject[7];
        final int renderPosY = staticTrackObject[8];        
        final int lateralPos = staticTrackObject[3];

        // Negative anim IDs are skipped.
        if (animID >= 0)
        {
            if (onlyPrimitives == 1)
            {
                int primScaleF = SCALE_HORIZON_F + MathExt.mulF(renderSrcY << 18, SCALE_INV_ROAD_F);
                boolean hasDepth = false;
                int depthScaleF = 0;


                if (animID == 495 || animID == 496 || animID == 497 || animID == 492 || animID == 493 
                    || animID == 522 || animID == 523 || animID == 515 || animID == 498
                    || animID == 494 )
                {

                    // Depth-shaded props grow with srcY << 19, twice the rate of other primitives.
                    primScaleF = SCALE_HORIZON_F + MathExt.mulF(renderSrcY << 19, SCALE_INV_ROAD_F);

                    hasDepth = true;

                    // For example, at renderPosY = SCREEN_HEIGHT - 222 the factor is 1 and the
                    // depth scale is a quarter of primScaleF. At 7 rows lower it is 3 + 1 = 4,
                    // which reaches primScaleF and is capped there.
                    final int factor = (renderPosY - (SCREEN_HEIGHT - 222))*100/222 + 1;
                    depthScaleF = primScaleF*factor/4;

                    if (depthScaleF > primScaleF)
                    {
                        depthScaleF = primScaleF;
                    }
                }

                AnimationManager.drawScaledPrimitives(g, animID, 0, renderPosX, renderPosY, primScaleF, primScaleF, lateralPos > 0, hasDepth, depthScaleF);
            }
            else
            {
                AnimationManager.drawAnimFrame(g, animID, 
                                               getObjectFrameFromDistance(renderDist), 
                                               renderPosX, renderPosY);
            }
        }
    }

    private int getFurthestVisibileStaticObjTrackOrder()
    {

        final int currentViewPosF = m_viewPosF;
        final int[][] objectsTrackOrder = m_staticTrackObjects;    


        int currDistF = -1;
        int currIndex = -1;
        final int FURTHEST_PERSPECTIVE_RANGE = m_perspectiveRangesF[0];

        for (int i = 0; i < 100; ++i)
        {
            final int splinePos = objectsTrackOrder[i][2];
            final int distToStaticObjF = calcDistance(currentViewPosF, splinePos);

            // Using >= means ties go to the later index. The result is -1 when nothing lies within
            // the furthest perspective range.
            if (distToStaticObjF <= FURTHEST_PERSPECTIVE_RANGE && distToStaticObjF >= currDistF)
            {
                currDistF = distToStaticObjF;
                currIndex = i;
            }
        }

        return currIndex;
    }


    private int getObjectFrameFromDistance(int distance)
    {
        // Frame 0 is the farthest and frame 7 the nearest. For example, a distance of 500000 is
        // above 412876 but not above 504627, so it gives frame 4.
        return (distance > 825753) ? 0 : ( (distance > 688128) ? 1 : ( (distance > 596377) ? 2 : ( (distance > 504627) ? 3 : ( (distance > 412876) ? 4 : ( (distance > 321126) ? 5 :  ((distance > 229376) ? 6 : 7 ))))));
    }

    private void initTrackObjectOrderArrays()
    {
        int raceIndex = 0;
        for (int i = 0; i < m_trackObjects.length; ++i) 
        {
            // m_carsTrackOrder is filled in reverse order of m_trackObjects. Racers are copied in
            // that same order, so m_carsRaceOrder must have room for every racer.
            TrackObject car = m_trackObjects[m_trackObjects.length - i - 1];
            m_carsTrackOrder[i] = car;


            if (m_carsRaceOrder != null && car.isRacer()) 
            {
                m_carsRaceOrder[raceIndex] = car;
                ++raceIndex;
            }
        }
    }

    private void sortCarsTrackOrder()
    {
        TrackObject[] carsTrackOrder = m_carsTrackOrder;
        final int CARS_LENGTH = carsTrackOrder.length;
        boolean sorted = false;

 		int length = CARS_LENGTH - 1;

        while (!sorted)
        {
            sorted = true;
  
            for (int i = 0; i < length; ++i)
            {
                final int thisCarDistance = carsTrackOrder[i].getSplineDistance(); 
                final int nextCarDistance = carsTrackOrder[i + 1].getSplineDistance(); 

                if (nextCarDistance < thisCarDistance)
                {
                    TrackObject temp = carsTrackOrder[i];

                    carsTrackOrder[i] = carsTrackOrder[i + 1];
                    carsTrackOrder[i + 1] = temp;

                    sorted = false;
                }
            }

            // After each pass the greatest distance has settled at the end, so the next pass stops
            // one element earlier.
            --length;
        }
    }
    

    private void sortCarsRaceOrder()
    {
        TrackObject[] carsRaceOrder = m_carsRaceOrder;
        final int CARS_LENGTH = carsRaceOrder.length;
        boolean sorted = false;

		int length = CARS_LENGTH - 1;

        while (!sorted)
        {
            sorted = true;
  
            for (int i = 0; i < length; ++i)
            {
                final int thisCarDistance = carsRaceOrder[i].getSplineDistance();
                final int nextCarDistance = carsRaceOrder[i + 1].getSplineDistance();
                    
                final int thisCarLaps = carsRaceOrder[i].getNumLapsCompleted();
                final int nextCarLaps = carsRaceOrder[i + 1].getNumLapsCompleted();

                final boolean thisCarStarted = carsRaceOrder[i].isInRace();
                final boolean nextCarStarted = carsRaceOrder[i + 1].isInRace();

                // A swap is made when car i is ahead, so leaders bubble towards the end of the
                // array.
                if (carIsAhead(thisCarStarted, thisCarLaps, thisCarDistance, nextCarStarted, nextCarLaps, nextCarDistance))
                { 
                    final TrackObject temp = carsRaceOrder[i];

                    carsRaceOrder[i] = carsRaceOrder[i + 1];
                    carsRaceOrder[i + 1] = temp;

                    sorted = false;
                }
            }

            --length;
        }
        final int playerPos = m_playerCar.getRacePos();

        // the leader ends up last in the array and gets position 0
        for (int i = 0; i < CARS_LENGTH; ++i)
        {
            carsRaceOrder[i].setRacePos(CARS_LENGTH - i - 1);
        }


        // playerPos was read before renumbering, so the HUD is redrawn only when the player's
        // place actually changes.
        if (playerPos != m_playerCar.getRacePos())
        {

            hudRedraw(m_hudText);
        }
    }


    private final boolean carIsAhead(boolean car1Started, int car1Laps, int car1Distance, boolean car2Started, int car2Laps, int car2Distance)
    {
        // A car that has started beats one that has not. Ties return false, so equal cars are
        // never swapped and the sort terminates.
        boolean isAhead;

        if (car1Started && !car2Started) 
        {
            isAhead = true;
        }
        else if (!car1Started && car2Started) 
        {
            isAhead = false;
        }
        else
        {
            // on circuits completed laps count before the distance
            if ((m_trackFlags & 1) != 0)
            {
                if (car2Laps < car1Laps)
                {
                    return true;
                }
                else if (car1Laps == car2Laps && car2Distance < car1Distance)
                {
                    return true;
                }
            }
            else if (car2Distance < car1Distance)
            {
                return true;
            }

            isAhead = false;
        }


        return isAhead;
    }

    private void updateTrackVisibility()
    {
        final NonUniformSpline spline = m_trackRailSpline;

        final int distanceF = m_playerCar.getSplineDistance();

        // The visible window starts 73400 behind the player and spans 917504. normaliseDistance
        // keeps both ends inside the spline length across the wrap.
        final int startDistanceF = spline.normaliseDistance(distanceF - 73400);
        final int endDistanceF = spline.normaliseDistance(distanceF - 73400 + 917504);

        final int startNode = spline.getNodeAtDistance(startDistanceF);
        final int endNode = spline.getNodeAtDistance(endDistanceF);


        final int startSection = spline.getSectionAtNode(startNode);
        final int endSection = spline.getSectionAtNode(endNode);


        boolean needsSort = false;

        // Only the section that just left the window is hidden and only the new end section is
        // shown. Sections passed over between frames are not visited here.
        if (startSection != m_prevStartSection)
        {
            hideTrackSection(m_prevStartSection);

            needsSort = true;
        }

        m_prevStartSection = startSection;

        if (endSection != m_prevEndSection)
        {
            showTrackSection(endSection);

            needsSort = true;
        }

        m_prevEndSection = endSection;


    	// Static objects must be in track order again after any section is added or removed.
    	if (needsSort)
	    {
            sortStaticTrackObjects();
    	}
    }


    private void showTrackSection(int section)
    {
        AppEngine engine = m_engine;
        final int numObjects = m_objectRefXs.length;


        for (int i = 0; i < numObjects; ++i)
        {
        
            if (m_objectRefSections[i] != section)
            {
                continue;
            }

            // Types with object flag bit 4 set are never spawned from the reference table.
            if ((engine.getObjectFlags(m_objectRefTypes[i]) & (0x1 << 4)) != 0)
            {
                continue;
            }


            // object types 4 and 6 are only spawned once
            if ((m_objectRefTypes[i] == 4 || m_objectRefTypes[i] == 6))
            {
                // Types 4 and 6 are not created again once they have spawned.
                if (m_objectRefSpawned[i])
                {
                    continue;
                }
            }
            
            // These events add a static marker at the reference position and still create the
            // object itself.
            if (m_eventType == 1 && m_objectRefTypes[i] == 17)
            {

                addStaticObject(539, true, m_objectRefZs[i], 0, section);
            }
            else if (m_eventType == 2 && m_objectRefTypes[i] == 18)
            {


                addStaticObject(491, true, m_objectRefZs[i], 0, section);
            }

            final TrackObject object = createObject(m_objectRefTypes[i], -1, m_objectRefZs[i], m_objectRefXs[i]);

            if (object != null)
            {
                // The reference ID lets hideTrackSection find the section the live object came
                // from.
                object.setObjectRefId((short)i);
                m_objectRefSpawned[i] = true;
            }
        }
        

        if (m_carsTrackOrder != null && m_carsTrackOrder[0] != null)
        {
            sortCarsTrackOrder();
        }


        addStaticObjectsForTrackSection(section);

        if (m_eventType != 2)
        {
            int distanceF = -1;

            // The start line gets a marker only when track flag bit 2 is clear and the player is
            // in a lap.
            if (m_trackStartLineSection == section && (m_trackFlags & 2) == 0 && m_playerCar.isInLap())
            {
                distanceF = m_trackStartLineDistF;
            }
            else if(m_trackFinishLineSection == section)
            {
                // A finish line at the maximum spline distance gets no marker.
                if(m_trackFinishLineDistF != m_trackRailSpline.getMaxDistance())
                {
                    distanceF = m_trackFinishLineDistF;
                }
            }

            if (distanceF != -1)
            {
                if (m_needLevelEndFlag)
                {
                    if (m_eventType != 1)
                    {
                        addStaticObject(531, true, distanceF, 0, section);
                    }
                    else
                    {
                        addStaticObject(539, true, distanceF, 0, section);
                    }
                }
            }
        }
    }

    private void hideTrackSection(int section)
    {
        TrackObject[] objects = m_trackObjects;
        for (int i = 0; i < objects.length; ++i)
        {
            TrackObject obj = objects[i];
            final int objectRefId = obj.getObjectRefId();

            // Only initialised objects with flag 16 and a valid reference ID are destroyed.
            // Objects with ID -1 did not come from the reference table.
            if (obj.isInitialised() && obj.getFlags(16L) &&
                    objectRefId >= 0 && m_objectRefSections[objectRefId] == section)
            {
                obj.destroy();
            }
        }

        removeStaticObjectsForTrackSection(section);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //! Render the game to the given Graphics.
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void render(SDKGraphics g)
    {

        final int state = m_flowManager.getCurrentState();
        // States 31 and 29 draw nothing.
        if(state == 31 || state == 29)
        {
            return;
        }
        
        
        renderFlowLayout(g);

        if (m_loadingProgress < 100)
        {
            
        }
    }

    private void renderFlowLayout(SDKGraphics g)
    {
        m_flowManager.render(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, false);
        
    }

    private void renderViewport(SDKGraphics g)
    {
        final int state = m_flowManager.getCurrentState();
        final boolean doUI = !m_flowManager.isStateInStack((short) 32);

        // States 43, 44 and 45 reuse the last 2D frame unless a transition is running or a refresh
        // was requested.
        if(m_flowManager.isInTransition() || m_refreshViewport || 
           !(state == 43 || state == 45 || state == 44))
        {
            render2D(g);
            m_refreshViewport = false;
        }

        // The UI layout is skipped while state 32 is on the stack.
        if(doUI)        
        {
            final int time= m_layoutManager.getAnimationStopTime(45, 0);
            m_layoutManager.drawLayout(g, 45, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, time, false);
        }
    }

    @Override
    public void processInput(int type, int[] param) {
        // While paused or in state 28, pointer-generated key bits are merged into the event itself
        // before the flow and layout managers see it. Touch input therefore reaches them exactly
        // like physical keys, and this must happen before the two calls below.
        if ((this.isPaused() || this.m_flowManager.getCurrentState() == 28) && this.m_pointerFakeKeys != 0 && type == 0) {
            param[1] |= this.m_pointerFakeKeys;
        }
        this.m_flowManager.processInput(type, param);
        this.m_layoutManager.processInput(type, param);
        switch (type) {
            case 0:
                if (!this.m_flowManager.isInTransition()) {
                    int keyPressed = param[1];
                    int keyReleased = param[0];
                    // With m_pointerClearKeys set, fake keys are one-shot and used up by this
                    // event. Hold-type rects leave them set until pointer release (param[0] == 2)
                    // or clearTouchInput().
                    if (m_pointerFakeKeys != 0) {
                        keyPressed |= this.m_pointerFakeKeys;
                        if (this.m_pointerClearKeys) {
                            this.m_pointerFakeKeys = 0;
                        }
                    }
                    switch (this.m_flowManager.getCurrentState()) {
                        case 28:
                            // This is an equality test, not a bit test, so a press combining extra
                            // bits does not end the state. Loading must also have reached 100.
                            if ((keyPressed != 131072 && keyPressed != 4096 && keyPressed != 32) || this.m_loadingProgress < 100) {
                                return;
                            }

                            this.endState();
                            return;
                        case 32:
                            processKeysDriving(keyPressed, keyReleased);
                            return;
                        case 39:
                        case 40:
                            // KEY_FIRE is the same mask a confirmed pause-menu row tap injects, so a
                            // touch confirm can also end these states.
                            if (checkKeys(keyPressed, keyReleased, KEY_FIRE, 1)) {
                                endState();
                                return;
                            }
                            return;
                        case 41:
                            // Free the car unlock image before leaving
                            try {
                                AnimationManager.unloadImage(CAR_UNLOCKS_IMAGE[m_engine.m_currentRaceEventIndex], 0);
                                System.out.println("car image is unloack");
                            } catch (Exception e) {
                                System.out.println("Problem in unloading image...." + e);
                            }
                           if (checkKeys(keyPressed, keyReleased, KEY_FIRE, 1)) {
                                endState();
                                return;
                            }
                           return;
                        default:
                            return;
                    }
                }
                return;
            case 1:
                // On param[0] == 0 the state resets to 0 and the selection clears, which arms the
                // next helper rect hit. On 1 only the position changes. On 2 everything is reset,
                // including held fake keys, the same as clearTouchInput().
                if (param[0] == 0) {
                    this.m_pointerX = param[1];
                    this.m_pointerY = param[2];
                    this.m_pointerState = 0;
                    this.m_pointerHelperRectSelected = -1;
                    return;
                } else if (param[0] == 1) {
                    this.m_pointerX = param[1];
                    this.m_pointerY = param[2];
                    return;
                } else if (param[0] == 2) {
                    this.m_pointerX = -1;
                    this.m_pointerY = -1;
                    this.m_pointerState = -1;
                    this.m_pointerHelperRectSelected = -1;
                    this.m_pointerFakeKeys = 0;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Handles a pointer hit on helper rect id. A hit counts only as the first one after a pointer
     * press (state 0, nothing selected). Once fake keys are set, the state goes to 2 and the id is
     * remembered, so later hits are ignored until the pointer is reset. The one exception, when
     * not paused, is sliding between rects 20 and 21.
     */
    private void processHelperRectInteresection(int id, int x1, int x2, int y1, int y2) {
        if (this.isPaused()) {
            if (this.m_pointerState == 0 && this.m_pointerHelperRectSelected == -1) {
                boolean send_release = false;
                this.m_pointerClearKeys = true;
                switch (id) {
                    case 3:
                        this.m_pointerFakeKeys |= KEY_UP;
                        break;
                    case 4:
                        this.m_pointerFakeKeys |= KEY_DOWN;
                        break;
                    case 6:
                    	this.m_pointerFakeKeys |= KEY_LEFT;
                        break;
                    case 7:
                        this.m_pointerFakeKeys |= KEY_RIGHT;
                        break;
                    case 8:
                        // Rows 8 to 14 map to menu indices 0 to 6; for example, id 10 is index 2.
                        // Tapping the row already selected confirms it with KEY_FIRE. Tapping another
                        // row only moves the selection, both for the current menu and as the
                        // active selection.
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 0) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 0);
                            this.m_flowManager.setMenuSelection(0);
                        }
                        // After a row tap the pointer position is set to -1,-1, while the state
                        // and selection are left as they are.
                        send_release = true;
                        break;
                    case 9:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 1) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 1);
                            this.m_flowManager.setMenuSelection(1);
                        }
                        send_release = true;
                        break;
                    case 10:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 2) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 2);
                            this.m_flowManager.setMenuSelection(2);
                        }
                        send_release = true;
                        break;
                    case 11:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 3) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 3);
                            this.m_flowManager.setMenuSelection(3);
                        }
                        send_release = true;
                        break;
                    case 12:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 4) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 4);
                            this.m_flowManager.setMenuSelection(4);
                        }
                        send_release = true;
                        break;
                    case 13:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 5) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 5);
                            this.m_flowManager.setMenuSelection(5);
                        }
                        send_release = true;
                        break;
                    case 14:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 6) {
                            this.m_pointerFakeKeys |= KEY_FIRE;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 6);
                            this.m_flowManager.setMenuSelection(6);
                        }
                        send_release = true;
                        break;
                    case 31:
                    case 33:
                    case 35:
                    case 36:
                    case 37:
                        // These ids go straight to the engine as key codes instead of fake keys,
                        // one key per press.
                        this.m_engine.keyPressed(-6);
                        send_release = true;
                        break;
                    case 32:
                    case 34:
                        this.m_engine.keyPressed(-7);
                        send_release = true;
                        break;
                }
                // The state moves to 2 and the rect is locked only when fake key bits are set, so
                // a row tap that merely moved the selection leaves the pointer armed.
                if (this.m_pointerFakeKeys != 0) {
                    this.m_pointerState = 2;
                    this.m_pointerHelperRectSelected = id;
                }
                if (send_release) {
                    this.m_pointerX = -1;
                    this.m_pointerY = -1;
                    return;
                }
                return;
            }
            return;
        } else if (this.m_pointerState == 0 && this.m_pointerHelperRectSelected == -1) {
            // One-shot is the default. The hold-type rects 16, 20, 21 and 22, and the pause rect,
            // clear the flag so their bits persist until the pointer is released.
            this.m_pointerClearKeys = true;
            switch (id) {
                case 16:
                    this.m_pointerFakeKeys |= KEY_BOOST;
                    this.m_pointerClearKeys = false;
                    break;
                case 17:
                    this.m_pointerFakeKeys |= KEY_USE_SPIKES;
                    break;
                case 18:
                    this.m_pointerFakeKeys |= KEY_USE_ROADBLOCK;
                    break;
                case 19:
                    this.m_pointerFakeKeys |= KEY_SPEEDBREAKER;
                    break;
                case 20:
                    this.m_pointerFakeKeys |= KEY_STEER_LEFT;
                    this.m_pointerClearKeys = false;
                    break;
                case 21:
                    this.m_pointerFakeKeys |= KEY_STEER_RIGHT;
                    this.m_pointerClearKeys = false;
                    break;
                case 22:
                    this.m_pointerFakeKeys |= KEY_BRAKE;
                    this.m_pointerClearKeys = false;
                    break;
                case 24:
                    this.m_pointerClearKeys = false;
                    pause();
                    break;
                case 31:
                case 33:
                case 38:
                    this.m_engine.keyPressed(-6);
                    break;
                case 32:
                case 34:
                    this.m_engine.keyPressed(-7);
                    break;
            }
            if (this.m_pointerFakeKeys != 0) {
                this.m_pointerState = 2;
                this.m_pointerHelperRectSelected = id;
                return;
            }
            return;
        } else if (id == 20 && (this.m_pointerHelperRectSelected == 21 || this.m_pointerHelperRectSelected == id)) {
            // Sliding between the two steering rects swaps the held keys
            this.m_pointerFakeKeys &= ~KEY_STEER_RIGHT;
            this.m_pointerFakeKeys |= KEY_STEER_LEFT;
            this.m_pointerState = 2;
            this.m_pointerHelperRectSelected = id;
            return;
        } else if (id != 21 || (this.m_pointerHelperRectSelected != 20 && this.m_pointerHelperRectSelected != id)) {
            return;
        } else {
            // The mirror of the swap above.
            this.m_pointerFakeKeys &= ~KEY_STEER_LEFT;
            this.m_pointerFakeKeys |= KEY_STEER_RIGHT;
            this.m_pointerState = 2;
            this.m_pointerHelperRectSelected = id;
            return;
        }
    }

    @Override
    public void clearTouchInput() {
        this.m_pointerX = -1;
        this.m_pointerY = -1;
        this.m_pointerState = -1;
        this.m_pointerHelperRectSelected = -1;
        this.m_pointerFakeKeys = 0;
    }
    
    /**
     * Event types 2, 3, 6 and 7 are not races; every other value, including unknown ones, counts
     * as a race.
     */
    private final boolean isRaceEvent() {
        switch (m_eventType) {
            case 2:
            case 3:
            case 6:
            case 7:
                return false;
            default:
                return true;
        }
    }
    /**
     * processKeysDriving passes the mask first, but since & is symmetric the argument order does
     * not matter.
     */
    private static boolean keyPressed(int code, int bitmask) {
        return (code & bitmask) != 0;
    }private boolean isBoostAvailable() {
        return true;
    }
    private void processKeysDriving(int keyCode, int previousKey) {
        // This is recomputed on every driving key event, before the cinematic and crash early
        // return, so it stays current even then.
        m_skipCutScene = keyPressed(KEY_SOFTL, keyCode);
        if (isItSceneGameCinematic() || m_playerCar.isCrashing()) {
            return;
        }
        // Accelerate, brake and steering are rebuilt from scratch on each event, so releasing a
        // key drops its effect on the next event. Both steering bits can be set if both masks are
        // pressed.
        m_playerCar.setAccelerating(true);
        m_playerCar.setBraking(false);
        this.m_steeringFlags = 0;
        if (keyPressed(KEY_STEER_LEFT, keyCode)) {
            this.m_steeringFlags |= 1;
        }
        if (keyPressed(KEY_STEER_RIGHT, keyCode)) {
            this.m_steeringFlags |= 2;
        }
        // 655360 is 10.0 in 16.16. Below that, or with no nitro, boosting is neither started nor
        // stopped here.
        if (this.m_boostGaugeLevelF > 655360 && this.m_nitroLevel > 0 && m_flowManager.getCurrentState() == 32) {
            if ((keyCode & KEY_BOOST) != 0) {
                if (!m_playerCar.isBoosting() && isBoostAvailable()) {
                    m_playerCar.setBoosting(true);
                    this.m_driftBoosting = false;
                }
            } else if (this.m_boostGaugeLevelF > 0) {
                this.m_playerCar.setBoosting(false);
            }
        }
        if (keyPressed(KEY_BRAKE, keyCode)) {
            // The brake sound plays only at speed 4096 or above, but braking is set regardless.
            if (m_playerCar.getSpeedF() >> 12 > 0) {
                m_engine.playSound(7);
            }
            m_playerCar.setBraking(true);
        }
    }

    private final void DEBUG_COLLISIONS(String str) {
    }

    public final void DEBUG_CRASHES(String str) {
    }

    /**
     * Walks the cars in track order. Each car with the right flags tests up to three eligible cars
     * ahead for collisions and near misses, then may search for proximity targets.
     */
    private void updateCollisionsAndProximity() {
        AppEngine myEngine = m_engine;
        TrackObject[] sortedCarArray = this.m_carsTrackOrder;
        int NUM_CARS = sortedCarArray.length;
        int i = 0;
        while (i < NUM_CARS) {
            int j;
            TrackObject objCur = sortedCarArray[i];
            if (objCur.isInitialised()) {
                int numChecks;
                if (objCur.getFlags(16L)
                        || !objCur.getFlags(34359738368L)
                        || objCur.getFlags(536870912L)) {
                    objCur.updateMiniMapNodes();
                } else {
                    // Check the next few cars in track order for collisions and near misses
                    j = 0;
                    numChecks = 0;
                    while (numChecks < 3) {
                        // Wraps around the array. The check for j2 == i stops after one lap, so
                        // with few cars each other car is tested at most once; for example, with 5
                        // cars and i = 3 it tests 4, 0, 1, 2. Ineligible cars are skipped without
                        // counting toward the three checks.
                        int j2 = (i + j) + 1;
                        if (j2 >= NUM_CARS) {
                            j2 -= NUM_CARS;
                        }

                        if (j2 == i) {
                            break;
                        }

                        TrackObject objNext = sortedCarArray[j2];
                        if (objNext.isInitialised()
                                && objNext.getFlags(34359738368L)
                                && !objNext.getFlags(536870912L)) {
                            boolean canCollide = true;
                            numChecks++;
                            if (collisionCheck(objCur, objNext)) {
                                if (objCur.isPlayerCar() || objNext.isPlayerCar()) {
                                    if ((objCur.isCivilian() || objNext.isCivilian() || objNext.getFlags(2199023255552L)) || objCur.getFlags(2199023255552L)) {
                                        myEngine.playSound(22);
                                    }
                                    if ((objCur.isCivilian() || objNext.isCivilian() || objNext.getFlags(2199023255552L)) || objCur.getFlags(2199023255552L)) {
                                        myEngine.vibrate(250);
                                    }
                                    // Any player collision rearms the timer, and since a near miss
                                    // needs the timer at 0 or below, no near miss is reported
                                    // right after a hit.
                                    this.m_nearMissTimer = 500;
                                }
                                if (objNext.getFlags(16L)) {
                                    int objNextType = objNext.getObjectType();
                                    // Against an obstacle (flag 16), the player always responds.
                                    // Another car responds only with flag 1 and when the obstacle
                                    // type is neither 30 nor 31. When no response happens,
                                    // onCollision is skipped for both objects.
                                    if (objCur.isPlayerCar()) {
                                        canCollide = true;
                                    } else if (objCur.getFlags(1L) && objNextType != 31 && objNextType != 30) {
                                        canCollide = true;
                                    } else {
                                        canCollide = false;
                                    }
                                    if (canCollide) {
                                        if (objNext.getObjectType() == 31) {
                                            m_engine.playSound(10);
                                        }
                                        collisionResponseCar2Obstacle(objCur, objNext);
                                    }
                                } else {
                                    collisionResponseCar2Car(objCur, objNext);
                                    m_engine.playSound(11);
                                }
                                if (canCollide) {
                                    objCur.onCollision(objNext);
                                    objNext.onCollision(objCur);
                                }
                            } else if (this.m_nearMissTimer <= 0 && nearMissCheck(objCur, objNext)) {
                                processTrackEvent(1);
                                this.m_nearMissTimer = 500;
                            }
                        }
                        j++;
                    }
                    // The proximity search runs only for flag-1 cars within 65536 of the player,
                    // and only while a proximity slot is empty.
                    if (objCur.getFlags(1L)
                            && objCur.distanceToPlayer() < 65536) {
                        int closestRacerDist = 0;
                        int closestCivilianDist = 0;
                        if (objCur.getRacerProximity() == null
                                || objCur.getCivilianProximity() == null) {
                            if (objCur.getFlags(14L)) {
                                int j3;
                                if (objCur.getDirection() == 0) {
                                    // This loop ends either by the wrap check or once the car has
                                    // flag 2 and a racer proximity has been set.
                                    for (j3 = 0;
                                            !objCur.getFlags(2L)
                                            || objCur.getRacerProximity() == null;
                                            j3++) {
                                        int j4 = (i + j3) + 1;
                                        if (j4 >= NUM_CARS) {
                                            j4 -= NUM_CARS;
                                        }
                                        if (j4 == i) {
                                            break;
                                        }

                                        TrackObject objNext = sortedCarArray[j4];
                                        if (objNext.getFlags(1L)) {
                                            int splineDist = objCur.getSplineDistanceTo(objNext);
                                            int latDistAbs = Math.abs(objNext.latDistanceToOther(objCur));
                                            // The window is asymmetric along the spline, from
                                            // -58982 to 419430, and requires a lateral distance
                                            // under 52428.
                                            if (splineDist > -58982
                                                    && splineDist < 419430
                                                    && latDistAbs < 52428) {
                                                if (objCur.getFlags(12L)) {
                                                    if (objNext.getFlags(12L) || objNext.isPlayerCar()) {
                                                        // The first racer found is taken without comparison,
                                                        // and afterwards only a laterally closer one
                                                        // replaces it.
                                                        if (objCur.getRacerProximity() == null) {
                                                            objCur.setRacerProximity(objNext);
                                                            closestRacerDist = latDistAbs;
                                                        } else if (latDistAbs < closestRacerDist) {
                                                            objCur.setRacerProximity(objNext);
                                                            closestRacerDist = latDistAbs;
                                                        }
                                                    } else if (objNext.getFlags(2L)) {
                                                        int distToRolling = Math.abs(objCur.latDistanceToOther(objNext));
                                                        if (objCur.getCivilianProximity() == null) {
                                                            objCur.setCivilainProximity(objNext);
                                                            closestCivilianDist = distToRolling;
                                                        } else if (distToRolling < closestCivilianDist) {
                                                            objCur.setCivilainProximity(objNext);
                                                            closestCivilianDist = distToRolling;
                                                        }
                                                    }
                                                } else if (objCur.getFlags(2L)) {
                                                    objCur.setRacerProximity(objNext);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Opposite direction: look at the cars behind in track order
                                    numChecks = 0;
                                    j = 0;
                                    while (numChecks < 3) {
                                        // Walks backwards and wraps; for example, i = 0 and j = 0
                                        // give NUM_CARS - 1.
                                        int j5 = i - (j + 1);
                                        if (j5 < 0) {
                                            j5 += NUM_CARS;
                                        }

                                        if (j5 == i) {
                                            break;

                                        }

                                        TrackObject objNext = sortedCarArray[j5];
                                        if (objNext.getFlags(1L)) {
                                            numChecks++;
                                            int splineDist = objNext.getSplineDistanceTo(objCur);
                                            int latDistAbs = Math.abs(objNext.latDistanceToOther(objCur));
                                            // Only positive spline distances count here, and the
                                            // first car in the window wins and ends the search.
                                            if (splineDist > 0
                                                    && splineDist < 419430
                                                    && latDistAbs < 52428) {
                                                objCur.setRacerProximity(objNext);
                                                break;
                                            }
                                        }
                                        j++;
                                    }

                                }
                            }
                        }
                    }
                    objCur.updateMiniMapNodes();
                }
            }
            i++;
        }

    }

    /**
     * Only the player as o1 can get a near miss, against a flag-1 object that is not hot after a
     * player hit. The relative speed is the sum when the objects face opposite directions and the
     * difference otherwise. For example, speeds of 400000 and 100000 give 300000 in the same
     * direction (no near miss) and 500000 when opposite (near miss), against the 393216 threshold.
     */
    private boolean nearMissCheck(TrackObject o1, TrackObject o2) {
        if (!o1.isPlayerCar() || o2.getNotFlags(1L) || o2.isHotAfterPlayerHit()) {
            return false;
        }
        if (o1.getSpeedF() < 393216) {
            return false;
        }
        if (closeCallCheck(o1, o2)) {
            int relSpeedF;
            if (TrackObject.isOppositeDirection(o1, o2)) {
                relSpeedF = o1.getSpeedF() + o2.getSpeedF();
            } else {
                relSpeedF = Math.abs(o1.getSpeedF() - o2.getSpeedF());
            }
            if (relSpeedF > 393216) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Cheap rejects run before the polygons are built. A pair qualifies only when o2 is 0 to
     * 157286 ahead of o1 along the spline and within 58982 laterally, so argument order matters.
     * The two bounding polygons are reused buffers, overwritten on every call.
     */
    private boolean collisionCheck(TrackObject o1, TrackObject o2) {
        if (!o1.canCollide() || !o2.canCollide()) {
            return false;
        }
        if (o1.distanceToPlayer() > 65536 || o2.distanceToPlayer() > 65536) {
            // isSpark reflects only this distance-to-player test; it stays true even when a later
            // check rejects the pair.
            isSpark = false;
            return false;
        }
        isSpark = true;
        int distDiffF = o1.getSplineDistanceTo(o2);
        if (distDiffF > 157286 || distDiffF < 0) {
            return false;
        }
        if (Math.abs(o1.latDistanceToOther(o2)) > 58982) {
            return false;
        }
        calculateObjectCollisonBB(o1, this.m_carCollisionBB1);
        calculateObjectCollisonBB(o2, this.m_carCollisionBB2);

        if (TrackCollisionPolygon.testIntersection(this.m_carCollisionBB1, this.m_carCollisionBB2)) {
            return true;
        }
        return false;
    }

    /**
     * Resolves one contact between two cars. It wraps their spline gap, starts the player's impact
     * spark, picks head-on or side resolution, applies damage and raises a track event for the
     * non-player car. m_playerCar, m_trackRailSpline and m_playerImpactSparkAnimPlayer must
     * already be set.
     */
    private final void collisionResponseCar2Car(TrackObject car1, TrackObject car2) {
        boolean isAdvCop = false;
        DEBUG_COLLISIONS("Detected car collision");

        TrackObject opponentCar;
        TrackObject playerCar = m_playerCar;

        int damage;
        boolean playerInvolvedInRiceBoyCollision = car1.isCivilian() || car2.isCivilian();

        int testCar2LatWidthF = car1.getRotatedWidth();
        int testCar2LatLengthF = car1.getRotatedLength();
        int testCar2LatPosF = car1.getLateralPosF();
        int testCar1LatWidthF = car2.getRotatedWidth();
        int testCar1LatLengthF = car2.getRotatedLength();
        int testCar1LatPosF = car2.getLateralPosF();
        final int trackMaxDist = m_trackRailSpline.getMaxDistance();
        // Both gaps use previous-frame positions, so the head-on or side choice reflects how the
        // cars approached, not how far they already overlap. Each gap is car2 minus car1.
        final int lastLat = car2.getPrevLateralPosF() - car1.getPrevLateralPosF();
        int dist = car2.getPrevPosF() - car1.getPrevPosF();
        int car1BumpAnimSide;
        if (testCar1LatPosF > testCar2LatPosF) {
            car1BumpAnimSide = 1;
        } else {
            car1BumpAnimSide = 0;
        }

        boolean isAdvancedCop = car1.isCopCar() || car2.isCopCar();

        // Wrap the distance around the track loop
        if (Math.abs(dist) > (trackMaxDist >> 1)) {
            // A gap longer than half the loop is shorter the other way round. With trackMaxDist
            // 1000, a gap of 900 becomes -100 and -700 becomes 300.
            if (dist > 0) {
                dist -= trackMaxDist;
            } else {
                dist += trackMaxDist;
            }
        }

        boolean isPlayerCar = car1 == playerCar || car2 == playerCar;
        car1.setColliding(true);
        car2.setColliding(true);
        if (car1.isPlayerCar()) {
            opponentCar = car2;
            opponentCar.getRotatedLength();
        } else {
            opponentCar = car1;
            opponentCar.getRotatedLength();
        }

        // The spark only restarts once the previous one has finished, so contacts on consecutive
        // frames do not reset it. Its x is the midpoint of both render positions.
        if ((car1.isPlayerCar() || car2.isPlayerCar()) && !m_playerImpactSparkAnimPlayer.isAnimating()) {
            m_playerImpactSparkX = (car1.getRenderPosX() + car2.getRenderPosX()) >> 1;
            // m_playerBumpedFront is true only when the player is car1. When the player is car2
            // the spark sits 12 above car2.
            if (car1.isPlayerCar()) {
                m_playerBumpedFront = true;
                m_playerImpactSparkY = car2.getRenderPosY() + 0;
            } else {
                if (car2.isPlayerCar()) {

                    m_playerBumpedFront = false;
                    m_playerImpactSparkY = car2.getRenderPosY() - 12;

                }
            }
            m_playerImpactSparkAnimPlayer.startAnim(216, 16);
            m_playerImpactSparkAnimPlayer.setAnimating(true);
        }

        // Head-on only when the cars overlapped laterally last frame and were still apart
        // lengthwise. For example, widths 40 and 30 give a lateral limit of 35, and lengths 80 and
        // 60 need a gap above 70. Everything else, including cars already overlapping lengthwise,
        // is a side hit.
        if (Math.abs(lastLat) < ((testCar2LatWidthF + testCar1LatWidthF) >> 1)
                && (Math.abs(dist) > ((testCar2LatLengthF + testCar1LatLengthF) >> 1))) {
            damage = determineHeadonVisuals(car1, car2);
            resolveHeadonCollision(car1, car2);
        } else {
            damage = determineSideVisuals(car1, car2);
            // Full widths are passed here; resolveSideCollision halves them into radii.
            resolveSideCollision(car1, testCar2LatWidthF, car2, testCar1LatWidthF);
            //post collision processing
            if (isPlayerCar) {
                int t;
                if (!isAdvancedCop && !playerInvolvedInRiceBoyCollision) {
                    // Bands are fractions of the player's top-gear speed in integer maths. With a
                    // top speed of 200, above 180 sets a 2500 timer, above 160 sets 1500, and
                    // anything slower sets no timer.
                    if (opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 9) / 10)) {
                        t = 16;
                        opponentCar.playBumpAnim(t, 1);
                        opponentCar.setFlags(137438953472L);
                        m_hitByTimer = 2500;
                    } else {
                        t = 15;
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        if (opponentCar.getSpeedF() > (m_playerCar.getTopGearMaxSpeed() << 3) / 10) {
                            m_hitByTimer = 1500;
                            opponentCar.setFlags(274877906944L);
                        }
                    }
                }
                // 2 is the bump animation used when a car with flag 16777216 is slow, low on
                // health or has flag 262144.
                t = 2;
                if (opponentCar.getFlags(16777216L) && !isAdvancedCop && !playerInvolvedInRiceBoyCollision) {
                    if (opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 9) / 10) && !opponentCar.getFlags(262144L)) {
                        if (m_engine.randPercent() < 50) {
                            t = 3;
                        } else {
                            t = 4;
                        }
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        m_hitByTimer = 2500;
                        opponentCar.setFlags(137438953472L);
                    } else if ((opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 7) / 10))
                            && opponentCar.getHealth() >= (opponentCar.getMaxHealth() * 10) / 100 && !opponentCar.getFlags(262144L)) {
                        t = 15;
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        m_hitByTimer = 1500;
                        opponentCar.setFlags(274877906944L);

                    } else {
                        m_hitByTimer = 1500;
                        opponentCar.setFlags(274877906944L);
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                    }


                }
            }
        }


        // Civilian contacts skip damage entirely, but the track event below still fires.
        if (!playerInvolvedInRiceBoyCollision) {
            if (TrackObject.isOppositeDirection(car1, car2)) {
                // Two cars going into each other
                int t = (car1.getSpeedF() + car2.getSpeedF());
                t = MathExt.divF(t, 491520);
                t = Math.max(40960, t);
                car2.calculateDamageToCar(damage, t, isAdvCop);
                car1.calculateDamageToCar(damage, t, isAdvCop);
            } else {
                // Two cars going the same direction
                int t = car1.getSpeedF() - car2.getSpeedF();
                t = MathExt.divF(Math.abs(t), 491520);
                t = Math.max(40960, t);
                // The comparison uses raw spline distances, not the wrapped gap above. The flag 32
                // read for calculateDamageToCar comes from the car with the smaller distance. A
                // player with the larger distance is damaged only by a car with flag 16777216. A
                // non-player with that flag passes half the strength to the other car instead.
                if (car2.getSplineDistance() < car1.getSplineDistance()) {
                    boolean isAdvCop1;
                    isAdvCop1 = car2.getFlags(32L);
                    if (car1 == m_playerCar) {
                        if (car2.getFlags(16777216L)) {
                            car1.calculateDamageToCar(damage, t, isAdvCop1);
                        }
                    } else if (car1.getFlags(16777216L)) {
                        t >>= 1;
                        car2.calculateDamageToCar(damage, t, isAdvCop1);
                    } else {
                        car1.calculateDamageToCar(damage, t, isAdvCop1);
                    }
                } else {
                    boolean isAdvCop1;
                    isAdvCop1 = car1.getFlags(32L);
                    if (car2 == m_playerCar) {
                        if (car1.getFlags(16777216L)) {
                            car2.calculateDamageToCar(damage, t, isAdvCop1);
                        }
                    } else if (car2.getFlags(16777216L)) {
                        t >>= 1;
                        car1.calculateDamageToCar(damage, t, isAdvCop1);
                    } else {
                        car2.calculateDamageToCar(damage, t, isAdvCop1);
                    }
                }
            }
        }
        if (car1 == playerCar) {
            setAggressionOpponent(car2);
            opponentCar = car2;
        } else {
            opponentCar = car1;
            setAggressionOpponent(car1);
        }
        // When neither car is the player, the opponent is car1, both here and for
        // setAggressionOpponent above.
        opponentCar = car1 == playerCar ? car2 : car1;
        AppEngine engine = m_engine;
        if (isPlayerCar) {
            engine.vibrate(250);
        }
        // Event 4 for civilians and 6 otherwise. It is skipped while the opponent is hot after a
        // player hit, and also fires for collisions between two AI cars.
        if (!opponentCar.isHotAfterPlayerHit()) {
            if (opponentCar.isCivilian()) {
                processTrackEvent(4, damage);
            } else {
                processTrackEvent(6, damage);
            }
        }
    }

    /**
     * solid keeps its place and sucker is set beside it on the given side. Walls are placed at the
     * solid's centre and at the sucker's new centre. A player sucker gets no walls or force, but
     * may still be moved laterally below.
     */
    private final void postCollision(TrackObject solid, int solidCenterX, int solidRadius, TrackObject sucker, int suckerRadius, boolean suckerOnRight) {

        final int MAX_CAR_IMPACT_FORCE = 262144 * 2;
        int suckerCenterX;
        if (suckerOnRight) {
            // Example: solid centre 100, radii 20 and 15. The sucker centre is 135 on the right or
            // 65 on the left.
            suckerCenterX = solidCenterX + solidRadius + suckerRadius;
        } else {
            suckerCenterX = solidCenterX - solidRadius - suckerRadius;
        }

        // Push force scales with the lateral speed difference
        int forceF = Math.abs(solid.getLateralSpeedF() - sucker.getLateralSpeedF());
        // The factor is capped at 65536 before it scales MAX_CAR_IMPACT_FORCE, so all large
        // lateral speed differences give the same push.
        forceF = Math.min(65536, MathExt.mulF(forceF, 13429));
        forceF = MathExt.mulF(MAX_CAR_IMPACT_FORCE, forceF);

        if (sucker != m_playerCar) {
            if (suckerOnRight) {
                solid.setRightWall(solidCenterX);
                sucker.setLeftWall(suckerCenterX);
                sucker.setLateralForceF(forceF);
            } else {
                solid.setLeftWall(solidCenterX);
                sucker.setRightWall(suckerCenterX);
                sucker.setLateralForceF(-forceF);
            }
        }

        int distToSuckee = solid.getSplineDistanceTo(sucker);
        // The cars are only snapped apart when closer than a quarter of their summed lengths. For
        // example, lengths 40 and 40 give 20. The check compares the solid's current lateral
        // position with the sucker's previous one.
        int minDistToSuckee = (solid.getRotatedLength() + sucker.getRotatedLength()) >> 2;
        if (distToSuckee < minDistToSuckee) {
            int curLatPos = solid.getLateralPosF();
            int prevLatPos = sucker.getPrevLateralPosF();


            int adjustedSolidRadius = MathExt.mulF(solidRadius, 98304);
            int adjustedSuckerRadius = MathExt.mulF(suckerRadius, 98304);

            if (suckerOnRight && (curLatPos + adjustedSolidRadius) > (prevLatPos - adjustedSuckerRadius)) {
                sucker.setLateralPosF(curLatPos + adjustedSolidRadius + adjustedSuckerRadius);
            } else if (!suckerOnRight && (curLatPos - adjustedSolidRadius) < (prevLatPos + adjustedSuckerRadius)) {
                sucker.setLateralPosF(curLatPos - adjustedSolidRadius - adjustedSuckerRadius);
            }
        }
    }

    /**
     * Flag 2199023255552 (rigid) takes priority over 8388608 (ragdoll), then a normal collision.
     * New speeds are only written after all cases, so every case reads the pre-impact speeds.
     */
    private final void resolveHeadonCollision(TrackObject car1, TrackObject car2) {
        int newSpeed1, newSpeed2;
        int curSpeed1 = car1.getSpeedF();
        int curSpeed2 = car2.getSpeedF();

        if (car1 == m_playerCar) {
            // Shake strength is the closing speed, capped at 65536. It starts here only when the
            // player is car1.
            int i = TrackObject.isOppositeDirection(car1, car2) ? (curSpeed1 + curSpeed2) : (curSpeed1 - curSpeed2);
            i = MathExt.mulF(i, 8738);
            i = Math.min(65536, i);
            startCollisionShake(i);
        }

        if (car1.getFlags(2199023255552L) || car2.getFlags(2199023255552L)) {
            // Rigid collision, where one car is immovable
            TrackObject rigidCar, otherCar;
            int curSpeedRigid, curSpeedOther;
            if (car1.getFlags(2199023255552L)) {
                rigidCar = car1;
                otherCar = car2;
                curSpeedOther = curSpeed2;
                curSpeedRigid = curSpeed1;
            } else {
                rigidCar = car2;
                otherCar = car1;
                curSpeedOther = curSpeed1;
                curSpeedRigid = curSpeed2;
            }

            // Both new speeds derive from the other car's speed. The negative factor sends the
            // other car back against its travel.
            int newSpeedRigid = MathExt.mulF(curSpeedOther, 3276);

            int newSpeedOther = MathExt.mulF(curSpeedOther, -9830);

            System.out.println(("postOtherSpeed " + newSpeedOther));
            // Set the speed of the rigid car depending on the direction of the other car
            if (TrackObject.isOppositeDirection(rigidCar, otherCar)) {
                newSpeedRigid = (curSpeedRigid) - newSpeedRigid;
            } else {
                newSpeedRigid = newSpeedRigid + (curSpeedRigid);
            }
            int rigidLat = rigidCar.getLateralPosF();
            int otherLat = otherCar.getLateralPosF();
            // Push the other car sideways away from the rigid car

            int forceF = MathExt.mulF(curSpeedOther, 10485);
            forceF = MathExt.minMaxFactorF(26214, 144179, forceF);

            // The push is added to the other car's existing lateral force, away from the rigid
            // car's side.
            if (rigidLat < otherLat) {
                otherCar.setLateralForceF(otherCar.getLateralForceF() + forceF);
            } else {
                otherCar.setLateralForceF(otherCar.getLateralForceF() - forceF);
            }
            System.out.println("forceF " + forceF);
            if (car1 == rigidCar) {
                newSpeed1 = newSpeedRigid;
                newSpeed2 = newSpeedOther;
            } else {
                newSpeed1 = newSpeedOther;
                newSpeed2 = newSpeedRigid;
            }
        } else if (car1.getFlags(8388608L) || car2.getFlags(8388608L)) {
            // One of the cars is a ragdoll
            TrackObject ragdollCar, otherCar;
            int curSpeedOther;
            if (car1.getFlags(8388608L)) {
                ragdollCar = car1;
                otherCar = car2;
                curSpeedOther = curSpeed2;
            } else {
                ragdollCar = car2;
                otherCar = car1;
                curSpeedOther = curSpeed1;
            }

            int newSpeedRagdoll = MathExt.mulF(curSpeedOther, 52428);
            int newSpeedOther = MathExt.mulF(curSpeedOther, 36044);

            if (TrackObject.isOppositeDirection(ragdollCar, otherCar)) {
                // Ragdoll car is going the opposite direction, and will be pushed backwards
                newSpeedRagdoll = -newSpeedRagdoll;
            } else {
                // Ragdoll car is going the same direction and will continue in that direction
                newSpeedRagdoll += MathExt.mulF(newSpeedOther, 19660);
            }
            // Push the ragdoll car laterally
            int ragdollLat = ragdollCar.getLateralPosF();
            int otherLat = otherCar.getLateralPosF();

            int forceF = MathExt.mulF(curSpeedOther, 10485);
            forceF = MathExt.mulF(144179, forceF);

            if (ragdollLat > otherLat) {
                // Unlike the rigid case, this replaces the ragdoll's lateral force rather than
                // adding to it.
                ragdollCar.setLateralForceF(forceF);
            } else {
                ragdollCar.setLateralForceF(-forceF);
            }

            if (car1 == ragdollCar) {
                newSpeed1 = newSpeedRagdoll;
                newSpeed2 = newSpeedOther;
            } else {
                newSpeed1 = newSpeedOther;
                newSpeed2 = newSpeedRagdoll;
            }
        } else {

            // Normal collision
            if (TrackObject.isOppositeDirection(car1, car2)) {
                newSpeed1 = MathExt.mulF(curSpeed1, 6553);
                newSpeed2 = -MathExt.mulF(curSpeed1, 65536);
            } else {
                if (car1 == m_playerCar) {
                    int i = curSpeed1 - curSpeed2;
                    i = MathExt.mulF(i, 8738);
                    i = Math.min(65536, i);
                    startCollisionShake(i);
                }
                // Both results are floored at 0, so a same-direction hit never sends either car
                // backwards.
                int speedPassedOnFromCar1 = Math.max(0, MathExt.mulF(curSpeed2, 58982));
                int speedPassedOnFromCar2 = Math.max(0, MathExt.mulF(curSpeed1, 3276));
                newSpeed1 = speedPassedOnFromCar1;
                newSpeed2 = curSpeed2 + speedPassedOnFromCar2;

                // A non-player car2 is nudged away from car1. dif grows with the lateral gap and
                // is capped at 65536.
                if (car2 != m_playerCar) {
                    int car1Lat = car1.getLateralPosF();
                    int car2Lat = car2.getLateralPosF();
                    int dif = Math.min(MathExt.divF(Math.abs(car1Lat - car2Lat), 19660), 65536);
                    if (car1Lat > car2Lat) {
                        car2.setLateralForceF(-MathExt.mulF(216268, dif));
                    } else {
                        car2.setLateralForceF(MathExt.mulF(216268, dif));
                    }
                }
            }
        }

        car1.setSpeedF((newSpeed1));
        car2.setSpeedF((newSpeed2));

        // Cars moving the same way: place the car ahead just in front of the
        // other one on the spline so they no longer overlap.
        if (!TrackObject.isOppositeDirection(car1, car2)) {
            int prevDist, dist;

            // The car with the greater distance is moved to the other's distance plus the other's
            // length plus 6553. For example, 1000 and length 200 give 7753. updateWorldPos must
            // follow so the position matches the new distance.
            if (car1.getSplineDistance() < car2.getSplineDistance()) {
                prevDist = car1.getSplineDistance();
                dist = car1.getLength() + 6553;
                prevDist += dist;
                car2.setSplineDistance(prevDist);
                car2.updateWorldPos();
            } else {
                prevDist = car2.getSplineDistance();
                dist = car2.getLength() + 6553;
                prevDist += dist;
                car1.setSplineDistance(prevDist);
                car1.updateWorldPos();
            }
        }
    }

    /**
     * States 9 and 10 never flip. Otherwise, an active drift mini-game always flips, or the car's
     * direction is 1 and the player's speed, not car1's, exceeds 491520.
     */
    private final boolean causesFlip(TrackObject car1) {
        if (car1.getState() == 9 || car1.getState() == 10) {
            return false;
        } else {
            return m_driftMiniGameActivated
                    ? true
                    : (car1.getDirection() == 1
                    && m_playerCar.getSpeedF() > 491520)
                    ? true
                    : false;
        }
    }

    /**
     * Same rule, but with car2's state and direction and car1's speed, and no drift mini-game
     * case.
     */
    private final boolean causesFlip(TrackObject car1, TrackObject car2) {
        if (car2.getState() == 9 || car2.getState() == 10) {
            return false;
        } else {
            return (car2.getDirection() == 1
                    && car1.getSpeedF() > 491520)
                    ? true
                    : false;
        }
    }

    /**
     * With the player involved, the player stays put only when the other car has the rigid flag
     * and is not a cop with flag 16777216. Otherwise the player is pushed. Between two AI cars,
     * the one laterally nearer the player stays. The pushed car goes to the side it was already
     * on.
     */
    private final void resolveSideCollision(TrackObject car1, int car1Width, TrackObject car2, int car2Width) {
        int car1Lat = car1.getLateralPosF();
        int car2Lat = car2.getLateralPosF();

        TrackObject playerCar = m_playerCar;
        TrackObject otherCar = car1 == m_playerCar ? car2 : car1;
        boolean isPlayerCar = car1 == m_playerCar || car2 == m_playerCar;
        boolean isAdvOrCopCar = car1.isCopCar() || car2.isCopCar();
        boolean isAdvCop = otherCar.isCopCar() && otherCar.getFlags(16777216L);

        if (isPlayerCar && isAdvOrCopCar) {
            int playerSpeed = playerCar.getSpeedF();
            int opponentLat;
            int strength = (!isAdvCop ? 45875 : 58982);
            int playerLatPos = car1 == playerCar ? car1Lat : car2Lat;
            opponentLat = car1 == playerCar ? car2Lat : car1Lat;
            // Above 122880, hitting a cop sets m_collisionSteer toward the player's side: positive
            // when the player's lateral position is greater. This method never clears it.
            if (playerSpeed > 122880) {
                if (playerLatPos > opponentLat) {
                    this.m_collisionSteer = strength;
                } else {
                    m_collisionSteer = -strength;
                }

            }

        }
        // Example: width 40 becomes radius 20.
        car1Width = car1Width >> 1;
        car2Width = car2Width >> 1;
        if (car1Lat < car2Lat) {
            if (car1 == playerCar) {
                if (!isAdvCop && car2.getFlags(2199023255552L)) {
                    postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                } else {
                    postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                }
            } else {
                if (car2 == playerCar) {
                    if (!isAdvCop && car1.getFlags(2199023255552L)) {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                    } else {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                    }
                } else {
                    int playerLat = playerCar.getLateralPosF();
                    if (Math.abs(playerLat - car1Lat) < Math.abs(playerLat - car2Lat)) {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                    } else {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                    }
                }
            }
        } else {
            if (car1 == playerCar) {
                if (!isAdvCop && car2.getFlags(2199023255552L)) {
                    postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                } else {
                    postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                }
            } else {
                if (car2 == playerCar) {
                    if (!isAdvCop && car1.getFlags(2199023255552L)) {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                    } else {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                    }
                } else {
                    int playerLat = playerCar.getLateralPosF();
                    if (Math.abs(playerLat - car1Lat) < Math.abs(playerLat - car2Lat)) {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                    } else {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                    }
                }
            }
        }

        // Clear the lateral speed of both cars after a side collision
        car1.setLateralSpeedF(0);
        car2.setLateralSpeedF(0);
    }

    /**
     * True only when both cars can collide and lie within 19660 of each other along the spline
     * (either way) and within 45875 laterally, both inclusive.
     */
    private final boolean closeCallCheck(TrackObject o1, TrackObject o2) {

        boolean check;

        if ((!o1.canCollide()) || (!o2.canCollide())) {
            check = false;
        } else {
            int distDiffF = o1.getSplineDistanceTo(o2);
            if (Math.abs(distDiffF) > 19660) {
                check = false;
            } else {
                int distLatDiffF = o1.latDistanceToOther(o2);
                check = Math.abs(distLatDiffF) <= 45875 ? true : false;
            }
        }
        return check;
    }

    private boolean checkMapBlink(TrackObject o1, TrackObject o2) {
        // Null cars and pairs without the player never blink. Blinking needs a spline gap up to
        // 196608 and a lateral gap up to 131072, both inclusive.
        if (o1 == null || o2 == null || (!o1.isPlayerCar() && !o2.isPlayerCar())) {
            return false;
        }
        if (Math.abs(o1.getSplineDistanceTo(o2)) > 196608) {
            return false;
        }
        if (Math.abs(o1.latDistanceToOther(o2)) > 131072) {
            return false;
        }

        return true;

    }

    private final int determineHeadonVisuals(TrackObject car1, TrackObject car2) {
        int car1LatPosF = car1.getLateralPosF();
        int car2LatPosF = car2.getLateralPosF();
        int car1BumpAnim;
        int car2BumpAnim;
        int car1BumpSide;
        int car2BumpSide;
        // Head-on: car2 plays animation 5 with a 40% chance. Flag 2 upgrades a car to 18 when the
        // other car moves faster than a quarter of its top gear maximum.
        if (TrackObject.isOppositeDirection(car1, car2)) {
            car1BumpAnim = 6;
            car2BumpAnim = this.m_engine.randPercent() < 40 ? 5 : 6;
            car1BumpSide = car2LatPosF > car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide;
            if (car1.getFlags(2L) && car2.getSpeedF() > car2.getTopGearMaxSpeed() >> 2) {
                car1BumpAnim = 18;
            }
            if (car2.getFlags(2L) && car1.getSpeedF() > car1.getTopGearMaxSpeed() >> 2) {
                car2BumpAnim = 18;
            }
        } else {
            car1BumpAnim = 6;
            car2BumpAnim = 7;
            car1BumpSide = car2LatPosF < car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide == 0 ? 1 : 0;
            if (car1.getFlags(4L) && car1.m_state != 5) {
                car1BumpAnim = 17;
            }
        }
        // Flag 0x20000000000 on either car overrides both to animation 7, with sides as for a
        // same-direction hit.
        if (car1.getFlags(0x20000000000L) || car2.getFlags(0x20000000000L)) {
            car1BumpAnim = 7;
            car2BumpAnim = 7;
            car1BumpSide = car2LatPosF < car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide == 0 ? 1 : 0;
        }
        // -1 marks a ragdolled car so it plays no bump animation.
        if (car1.getFlags(0x800000L) || car2.getFlags(0x800000L)) {
            if (car1.getFlags(0x800000L)) {
                this.doRagdollVisuals(car1, car2);
                car1BumpAnim = -1;
            }
            if (car2.getFlags(0x800000L)) {
                this.doRagdollVisuals(car2, car1);
                car2BumpAnim = -1;
            }
        }
        if (car1BumpAnim != -1) {
            car1.playBumpAnim(car1BumpAnim, car1BumpSide);
        }
        if (car2BumpAnim != -1) {
            car2.playBumpAnim(car2BumpAnim, car2BumpSide);
        }
        // When the player is neither car, car2's animation is returned.
        return car1 == this.m_playerCar ? car1BumpAnim : car2BumpAnim;
    }

    private final int determineSideVisuals(TrackObject car1, TrackObject car2) {
        int curvature = car1.getSplineCurvature();
        int car1LatPosF = car1.getLateralPosF();
        int car2LatPosF = car2.getLateralPosF();
        int car1LatSpeedF = car1.getLateralSpeedF();
        int car2LatSpeedF = car2.getLateralSpeedF();
        int car1LatSpeedAbsF = Math.abs(car1LatSpeedF);
        int car2LatSpeedAbsF = Math.abs(car2LatSpeedF);
        int diffSpeedF = Math.abs(car1LatSpeedF - car2LatSpeedF);
        TrackObject left;
        TrackObject right;
        // Equal lateral positions make car1 the left car.
        if (car1LatPosF > car2LatPosF) {
            left = car2;
            right = car1;
        } else {
            left = car1;
            right = car2;
        }
        // the car on the outside of the bend
        TrackObject passing = null;
        if (curvature < 0) {
            passing = left;
        } else if (curvature > 0) {
            passing = right;
        }
        int bumpType;
        // Ranks the lateral speed difference in 16.16 fixed point: below 1.0 (65536) is 0, below
        // 2.0 (131072) is 1, anything larger is 2.
        if (diffSpeedF < 65536) {
            bumpType = 0;
        } else if (diffSpeedF < 131072) {
            bumpType = 1;
        } else if (diffSpeedF < 319815) {
            bumpType = 2;
        } else {
            bumpType = 2;
        }
        // The car with the larger absolute lateral speed gets one less, so a bumpType of 0 becomes
        // -1 and that car plays no bump animation. Equal speeds leave both unchanged.
        int car1BumpAnim = bumpType;
        int car2BumpAnim = bumpType;
        if (car1LatSpeedAbsF > car2LatSpeedAbsF) {
            --car1BumpAnim;
        } else if (car2LatSpeedAbsF > car1LatSpeedAbsF) {
            --car2BumpAnim;
        }
        if (passing != null) {
            int chance = this.m_engine.randPercent();
            // 327680 is 5.0. The outside car may swap to animation 2 only for the lighter bump
            // types.
            if (chance < 40 && passing.getSpeedF() > 327680 && bumpType < 2) {
                if (car1 == passing) {
                    car1BumpAnim = 2;
                } else {
                    car2BumpAnim = 2;
                }
            }
        }
        // Only one ragdoll is handled. When car1 ragdolls, car2 gets no bump animation even if it
        // also has the flag.
        if (car1.getFlags(0x800000L)) {
            this.doRagdollVisuals(car1, car2);
        } else if (car2.getFlags(0x800000L)) {
            this.doRagdollVisuals(car2, car1);
        } else {
            int car1BumpSide;
            int car2BumpSide;
            if (car1 == left) {
                car1BumpSide = 1;
                car2BumpSide = 0;
            } else {
                car1BumpSide = 0;
                car2BumpSide = 1;
            }
            if (car1BumpAnim != -1) {
                car1.playBumpAnim(car1BumpAnim, car1BumpSide);
            }
            if (car2BumpAnim != -1) {
                car2.playBumpAnim(car2BumpAnim, car2BumpSide);
            }
        }
        return bumpType;
    }

    private final void doRagdollVisuals(TrackObject ragdollCar, TrackObject otherCar) {
        int ragdollCarLatPosF = ragdollCar.getLateralPosF();
        int otherCarLatPosF = otherCar.getLateralPosF();
        int maxSpeedF = 614400;
        int maxSteeringAngleF = 229376;
        int speedF = otherCar.getSpeedF();
        // Same direction uses the closing speed. A slower other car gives a negative factor and so
        // reverses the yaw. Equal lateral positions leave the yaw target unchanged.
        if (!TrackObject.isOppositeDirection(ragdollCar, otherCar)) {
            speedF -= ragdollCar.getSpeedF();
        }
        // The factor is clamped to 1.0 at 9.375 (614400), so the yaw target peaks at 3.5 (229376).
        int factorF = MathExt.divF(Math.min(speedF, 614400), maxSpeedF);
        int angleF = MathExt.mulF(maxSteeringAngleF, factorF);
        if (ragdollCarLatPosF > otherCarLatPosF) {
            ragdollCar.setYawTarget(-angleF);
        } else if (ragdollCarLatPosF < otherCarLatPosF) {
            ragdollCar.setYawTarget(angleF);
        }
        angleF = MathExt.normaliseAngleRadiansF(ragdollCar.getCollisionYawF());
        if (angleF < 0) {
            ragdollCar.playBumpAnim(0, 0);
        } else {
            ragdollCar.playBumpAnim(0, 0);
        }
    }

    private void collisionResponseCar2Obstacle(TrackObject c1, TrackObject c2) {
        this.DEBUG_COLLISIONS("Detected obstacle collision");
        c1.setColliding(true);
        c2.setColliding(true);
        int objectWeight = this.m_engine.getObjectWeight(c2.getObjectType());
        // Weight 1.0 (65536) stops the car dead, and weight 0 keeps its speed while the object
        // stays at 0. Example: weight 0.25 and speed 10.0 give the car 7.5 and the object 8.25
        // (72089 is about 1.1×).
        int diffCarSpeed = 65536 - objectWeight;
        int diffObjectSpeed = objectWeight > 0 ? 72089 : 0;
        TrackObject player = this.m_playerCar;
        if (c1 == player) {
            this.startCollisionShake(objectWeight);
        }
        int carPostCollisionSpeed = c1.getSpeedF();
        // Only the player can keep full speed, and only when c2 passes getNotFlags(2147483648L).
        // Other cars always slow.
        boolean keepSpeed = c1 == player ? c2.getNotFlags(2147483648L) : false;
        if (!keepSpeed) {
            carPostCollisionSpeed = Math.max(0, MathExt.mulF(carPostCollisionSpeed, diffCarSpeed));
        }
        // Derived from the car's already reduced speed, so this must come after the scaling above.
        int objectPostCollisionSpeed = Math.max(0, MathExt.mulF(carPostCollisionSpeed, diffObjectSpeed));
        c1.setSpeedF(carPostCollisionSpeed);
        c2.setSpeedF(objectPostCollisionSpeed);
        if (objectWeight > 32768) {
            c1.playBumpAnim(6, 1);
        }
        if (objectWeight > 0) {
            c1.addDamage(8);
            c2.hitObstacle(1);
        }
        int posX1 = c1.getLateralPosF();
        int posX2 = c2.getLateralPosF();
        // The parentheses fall out by precedence: this is (posX1 + posX2) >> 1, the midpoint.
        int posX = posX1 + posX2 >> 1;
        int v1 = c1.getSpeedF();
        int p1 = c1.getSplineDistance();
        int p2 = c2.getSplineDistance();
        int posP = p1 + p2 >> 1;
        this.triggerSparks(v1, posP, posX);
    }

    public void triggerSparks(int speedF, int distanceF, int lateralPosF) {
        if (!this.m_playerImpactSparkAnimPlayer.isAnimating()) {
            // Always placed relative to the player car, 20 px right for a positive lateral
            // position and 20 px left otherwise (including 0), 30 px up. A running spark animation
            // is not restarted, but vibration fires every call.
            this.m_playerImpactSparkX = this.m_playerCar.getRenderPosX() + (lateralPosF > 0 ? 20 : -20);
            this.m_playerImpactSparkY = this.m_playerCar.getRenderPosY() - 30;
            this.m_playerImpactSparkAnimPlayer.startAnim(216, 16);
            this.m_playerImpactSparkAnimPlayer.setAnimating(true);
        }
        this.m_engine.vibrate(250);
    }

    public void triggerBulletImpact(int speedF, int distanceF, int lateralPosF, int height) {
    }

    public void triggerBulletImpactChopper(int speedF, int distanceF, int lateralPosF, int height, int pitchF, int yawF, int rollF) {
    }

    public void addChequeredFlag(int index, int spline, int lateral) {
    }

    public TrackObject createFocusCursor(TrackObject owner, int objectId) {
        TrackObject focusCursor = this.createObject(objectId, -1, 0, 0);
        focusCursor.setOwner(owner);
        return focusCursor;
    }

    public void initDisplayDimensionsAndOffsets() {
        VIEWPORT_LEFT = 0;
        VIEWPORT_TOP = 0;
        VIEWPORT_WIDTH = this.SCREEN_WIDTH;
        VIEWPORT_HEIGHT = this.SCREEN_HEIGHT;
        VIEWPORT_CENTRE_X = VIEWPORT_LEFT + (VIEWPORT_WIDTH >> 1);
        this.initHUD();
        TRACK_VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
    }

    private final void DEBUG_HUD(String msg) {
    }

    private final void initHUD() {
        AppEngine appEngine = this.m_engine;
        int xPos = this.SCREEN_WIDTH;
        int yPos = this.SCREEN_HEIGHT;
        this.m_hudSpeedoDim[2] = this.SCREEN_WIDTH;
        this.m_hudSpeedoDim[3] = 0;
        this.m_hudSpeedoDim[0] = xPos;
        this.m_hudSpeedoDim[1] = yPos - this.m_hudSpeedoDim[3];
        // Precedence makes this (w + w) << 16, twice the speedo width in 16.16. For example, 240
        // gives 480 << 16.
        this.m_hudRightEdgeOffsetF = this.m_hudSpeedoDim[2] + this.m_hudSpeedoDim[2] << 16;
        // -45.0 in 16.16, the left HUD's starting offset.
        this.m_hudLeftEdgeOffsetF = -2949120;
        HUD_LAPS_X = 6;
        HUD_LAPS_Y = yPos - this.m_textManager.getLineHeight(2) - 2;
    }

    private final void hudRedraw(int hud) {
        int redrawFlags = hud;
        if (hud == -1) {
            // With -1 every flag is set except 0x200 and 0x200000, unless m_hudText holds them;
            // m_hudText is 512 (0x200) here, so only 0x200000 stays clear.
            redrawFlags = hud & (0xffdffdff | this.m_hudText);
        }
        this.m_hudRedrawFlags |= redrawFlags;
    }

    private final void hudNoDraw(int hud) {
        // XOR with all ones is ~hud and clears exactly those bits.
        this.m_hudRedrawFlags &= hud ^ 0xFFFFFFFF;
    }

    private final boolean hudNeedsDraw(int hud) {
        return (this.m_hudRedrawFlags & hud) != 0;
    }

    private final void updateHUD(int timeMS) {
        switch (this.m_flowManager.getCurrentState()) {
            case 28: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x40000);
                break;
            }
            case 30: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(393216);
                break;
            }
            case 34: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x20000);
                break;
            }
            case 39: {
                m_blinkTime += timeMS;
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x40000);
                if (m_upgradesToShow == 2) {
                    if (m_blinkTime < 4000) {
                        m_blinkUpgradeUnlock1 = true;
                        m_blinkUpgradeUnlock2 = false;
                        break;
                    }
                    if (m_blinkTime >= 4000 && m_blinkTime < 8000) {
                        m_blinkUpgradeUnlock1 = false;
                        m_blinkUpgradeUnlock2 = true;
                        break;
                    }
                    // Parks the timer past both 4000 ms windows, so later frames keep both blinks
                    // off.
                    m_blinkTime = 16000;
                    m_blinkUpgradeUnlock1 = false;
                    m_blinkUpgradeUnlock2 = false;
                    break;
                }
                if (m_blinkTime < 4000) {
                    m_blinkUpgradeUnlock1 = true;
                    m_blinkUpgradeUnlock2 = false;
                    break;
                }
                m_blinkTime = 16000;
                m_blinkUpgradeUnlock1 = false;
                m_blinkUpgradeUnlock2 = false;
                break;
            }
            case 42: {
                this.m_hudRedrawFlags = 0;
                break;
            }
            default: {
                this.hudRedraw(16);
                if (this.m_flowManager.getCurrentState() == 32) {
                    if (this.m_savePercentLost) {
                        this.m_percentLost = this.m_playerCar.getSplineDistance();
                        this.m_savePercentLost = false;
                    }
                    this.hudRedraw(1);
                }
                // Also stops the music the first time a pause state is seen, and the lap timer
                // freezes while paused.
                if (!this.isPaused()) {
                    this.m_hudLapTimer -= timeMS;
                    if (this.m_hudLapTimer < 0) {
                        // Wraps the timer into a 4000 ms cycle. A single add assumes timeMS stays
                        // under 4000.
                        this.m_hudLapTimer += 4000;
                    }
                }
                this.m_hudText = 512;
                this.hudRedraw(this.m_hudText);
                this.hudNoDraw(2);
                if (this.m_playerCar != null) {
                    this.hudRedraw(4);
                    break;
                }
            }
        }
    }

    private final void updateHUDRollin(int timeMS) {
        if (this.isRaceEvent()) {
            if ((this.m_startLightsState == 0 || this.m_startLightsState == 1) && this.m_hudRightEdgeOffsetF > 0) {
                // timeMS << 6 is timeMS/1024 in 16.16, so this slides about 70 units per second.
                // For 16 ms that is 71680 (about 1.09), clamped at 0.
                this.m_hudRightEdgeOffsetF -= MathExt.mulF(70 << 16, timeMS << 6);
                if (this.m_hudRightEdgeOffsetF < 0) {
                    this.m_hudRightEdgeOffsetF = 0;
                }
            }
            // The left HUD slides in only once the start lights reach -1.
            if (this.m_startLightsState == -1 && this.m_hudLeftEdgeOffsetF < 0) {
                this.m_hudLeftEdgeOffsetF += MathExt.mulF(30 << 16, timeMS << 6);
                if (this.m_hudLeftEdgeOffsetF > 0) {
                    this.m_hudLeftEdgeOffsetF = 0;
                }
            }
        } else if (this.m_flowManager.getCurrentState() == 32) {
            if (this.m_hudRightEdgeOffsetF > 0) {
                this.m_hudRightEdgeOffsetF -= MathExt.mulF(230 << 16, timeMS << 6);
                if (this.m_hudRightEdgeOffsetF < 0) {
                    this.m_hudRightEdgeOffsetF = 0;
                }
                this.hudRedraw(0x20000);
            }
            if (this.m_hudLeftEdgeOffsetF < 0) {
                this.m_hudLeftEdgeOffsetF += MathExt.mulF(120 << 16, timeMS << 6);
                if (this.m_hudLeftEdgeOffsetF > 0) {
                    this.m_hudLeftEdgeOffsetF = 0;
                }
            }
        }
    }

    private final void preRenderHUD() {
        if (this.hudNeedsDraw(16)) {
            this.hudRedraw(262304);
            boolean boostGaugeVisible = this.m_nitroLevel > 0;
            if (boostGaugeVisible) {
                this.hudRedraw(1024);
                if (this.m_boostGaugeLevelF > 655360) {
                    this.hudRedraw(8);
                }
            }
            this.hudRedraw(this.m_hudText);
        }
        // Must follow the 16 check, which sets 0x20 (262304 is 0x40000|0xA0), so the 64 flag is
        // pulled in on the same frame.
        if (this.hudNeedsDraw(32)) {
            this.hudRedraw(64);
        }
        this.hudRedraw(0x40000);
        if (this.hudNeedsDraw(this.m_hudText) || this.hudNeedsDraw(this.m_hudInd) || this.hudNeedsDraw(0x80000)) {
            this.hudRedraw(0x20000);
        }
        if (this.hudNeedsDraw(0x20000)) {
            if (this.m_flowManager.getCurrentState() != 30) {
                this.hudRedraw(this.m_hudText);
                this.hudRedraw(this.m_hudInd);
            }
        }
        // Clears 0x8000, 0x2000 and 0x800 after the checks above, so 0x8000 survives only when the
        // notify box below re-sets it. Moving this line after that check would hide the notify
        // box.
        this.hudNoDraw(43008);
        if (this.m_notifyBoxTime > 0) {
            if (this.m_lapDisplayTime <= 0) {
                this.hudRedraw(32768);
            }
        }
    }

    private int getPlayerLeadDistance() {
        // The player counts only as the last entry of m_carsRaceOrder. -2147483647 means no lead
        // distance has been recorded. >> 14 keeps two fraction bits of the 16.16 value.
        if (this.m_carsRaceOrder != null && this.m_carsRaceOrder[this.m_racerCount - 1] == this.m_playerCar && this.m_playerLeadDistance != -2147483647) {
            return (- this.m_playerLeadDistance) >> 14;
        }
        return 0;
    }

    private int getDistanceBetweenF(int trackPositionF1, int trackPositionF2) {
        int distF = trackPositionF2 - trackPositionF1;
        // Wraps across the lap line. With max 1000, positions 900 and 100 give 200.
        if (distF < 0) {
            distF += this.m_trackRailSpline.getMaxDistance();
        }
        return distF;
    }

    private boolean isPaused() {
        boolean paused = false;
        switch (this.m_flowManager.getCurrentState()) {
            case 37: 
            case 38: 
            case 39: 
            case 40: 
            case 43: 
            case 44: 
            case 45: 
            case 46: 
            case 48: {
                // This latch is not reset here, so music is stopped only once.
                if (!this.m_hudPauseStopMusic) {
                    this.m_engine.stopMusic();
                    this.m_hudPauseStopMusic = true;
                }
                paused = true;
                break;
            }
            default: {
                paused = false;
                break;
            }
        }
        return paused;
    }

    private void onResume() {
        this.clearTouchInput();
    }

    private final void renderNitroGauge(SDKGraphics g, int xPos, int yPos) {
        if (this.m_nitroLevel > 0) {
            int MAX_FRAME = 10;
            int MAX_FRAME_SPACE = 6;
            int FILL_X_OFFSET = 4;
            int FILL_WIDTH = 2;
            int FILL_HEIGHT = 14;
            // Fraction of 100.0. A level of 50.0 gives 0.5 and fills 5 of 10 segments.
            int FRACTION_F = MathExt.divF(this.m_boostGaugeLevelF, 6553600);
            int FRAME = MathExt.mulF(MAX_FRAME << 16, FRACTION_F) >> 16;
            for (int i = 0; i < MAX_FRAME; ++i) {
                // Segments step 6 px leftwards from xPos.
                AnimationManager.drawAnimFrame(g, 482, 0, xPos - i * MAX_FRAME_SPACE, yPos);
            }
            if (FRAME >= 0) {
                g.setColor(1489663);
                for (int i = 0; i < FRAME; ++i) {
                    int x = xPos + FILL_X_OFFSET - i * MAX_FRAME_SPACE;
                    g.drawLine(x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                    // Three adjacent lines, each slanting 2 px left over 14 px, fill one segment.
                    g.drawLine(--x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                    g.drawLine(--x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                }
            }
        }
    }

    private void setNotifyText(SDKString text) {
        this.setNotifyText(text, false);
    }

    private void setNotifyText(SDKString text, boolean short_fade_time) {
        // Priority is hot over cool over notify: notify text is ignored while cool wording shows,
        // and the cool and hot setters clear the lower boxes.
        if (this.m_coolWordingBoxTime <= 0) {
            this.m_stringBufferNotifyText.setLength(0);
            this.m_stringBufferNotifyText.append(text);
            // Display times are in ms: 750 short, 3000 normal.
            this.m_notifyBoxTime = short_fade_time ? 750 : 3000;
        }
    }

    private void setCoolWordingText(SDKString text) {
        this.setCoolWordingText(text, false);
    }

    private void setCoolWordingText(SDKString text, boolean short_fade_time) {
        this.m_stringBufferCoolWordingText.setLength(0);
        this.m_stringBufferCoolWordingText.append(text);
        this.m_coolWordingBoxTime = short_fade_time ? 750 : 3000;
        this.m_notifyBoxTime = 0;
    }

    private void setHotWordingText(SDKString text, boolean short_fade_time) {
        this.m_stringBufferHotWordingText.setLength(0);
        this.m_stringBufferHotWordingText.append(text);
        // Shorter than the other boxes: 500 or 2000 ms.
        this.m_hotWordingBoxTime = short_fade_time ? 500 : 2000;
        this.m_notifyBoxTime = 0;
        this.m_coolWordingBoxTime = 0;
    }

    private void clearCoolWording() {
        this.m_coolWordingBoxTime = 0;
    }

    private void clearHotWording() {
        this.m_hotWordingBoxTime = 0;
    }

    public void setCopRewardText() {
        // text is filled by the next call, so the clear must precede the append. setNotifyText
        // copies its contents into its own buffer.
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(256);
        this.setNotifyText(text);
    }

    private void setCriminalRewardText() {
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(250);
        this.setNotifyText(text);
    }

    public void setCustomMessageText(int stringId) {
        this.setCustomMessageText(stringId, false);
    }

    public void setCustomMessageText(int stringId, boolean coolWording) {
        this.setCustomMessageText(stringId, coolWording, false);
    }

    public void setCustomMessageText(int stringId, boolean coolWording, boolean short_fade_time) {
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(stringId);
        if (coolWording) {
            this.setCoolWordingText(text, short_fade_time);
        } else {
            this.setNotifyText(text, short_fade_time);
        }
    }

    private void setRaceFinishedText() {
        int position = this.getProfileRank();
        // Event types 3 and 7 show no finish message.
        if (!(m_eventType == 3 || m_eventType == 7)) {
            switch (position) {
                case 1: {
                    this.setCustomMessageText(223, true);
                    break;
                }
                case 2: {
                    this.setCustomMessageText(222, true);
                    break;
                }
                case 3: {
                    // In event type 2, third place uses a different string.
                    if (m_eventType == 2) {
                        this.setCustomMessageText(207, true);
                        break;
                    }
                    this.setCustomMessageText(221, true);
                    break;
                }
                default: {
                    this.setCustomMessageText(224, true);
                }
            }
        }
    }

    private final void renderSpeedBox(final SDKGraphics g, final int x, final int y, final int fillType)
    {
        AnimationManager.setColor(g, 38);
        g.fillRect(x, y, 9, 9);
        AnimationManager.setColor(g, 39);
        g.fillRect(x+1, y+1, 7, 7);
        
        // Any fillType other than 0 to 2 leaves only the two outer squares.
        switch(fillType)
        {
            case 0: // 0 = real / actual box
                AnimationManager.setColor(g, 40);
                g.fillRect(x+2, y+2, 5, 5);
                
                AnimationManager.setColor(g, 41);
                g.fillRect(x+3, y+3, 3, 3);
                break;
            case 1: // 1 = estimate
                AnimationManager.setColor(g, 42);
                g.fillRect(x+2, y+2, 5, 5);
                break;
            case 2:
                AnimationManager.setColor(g, 43);
                g.fillRect(x+2, y+2, 5, 5);
                break;
        }
    }
    
    private final int getTotalCameraSpeed()
    {
        int totalPlayerSpeed = 0;
        
        // Non-positive readings are left out of the total.
        for(int i = 0; i < m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length; i++)
        {
            totalPlayerSpeed += (m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][i] > 0) ? m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][i] : 0;
        }
        
        return totalPlayerSpeed;
    }
    
    
    private final int getClosestSpeedCameraDistance()
    {
        int closestRange = Integer.MAX_VALUE;
        final TrackObject[] trackObjects = m_trackObjects;
        
        for(int i = 0; i < trackObjects.length; i++)
        {
            final TrackObject obj = trackObjects[i];
            if(obj.isInitialised() && 
              (obj.getObjectType() == 17))
            {
                // The sign is the negative of distanceToPlayer. Integer.MAX_VALUE is returned when
                // no initialised camera object (type 17) exists.
                final int thisRange = -obj.distanceToPlayer();
                
                
                if(i == 0 || Math.abs(thisRange) < Math.abs(closestRange))
                {
                    closestRange = thisRange;
                }
            }
        }
        return closestRange;
    }

    private void triggerSpeedCamera(final int index, final int speedF, final TrackObject obj)
    {
        int speed = speedF>>12;
        
        // The floor of 1 applies before the random change for enemies, so an enemy reading ahead
        // of the player can still end up zero or negative.
        if(speed <= 0)
            speed = 1;  // avoid a zero camera speed
        
        if( obj.isEnemy() )
        {
            if(obj.distanceToPlayer() <= 0)
                speed += m_engine.rand(10+3, 10+6);
            else
                speed -= m_engine.rand(1+5, 1+8);
        }
        
        final int carIndex = obj.getDataIndex();
        // Cars with data index -1 have no slot in the speed tables and record nothing.
        if(carIndex != -1)
        {
            m_speedCameraSpeeds[carIndex][index] = speed;
            
            m_speedTrapPlayerTotalSpeed[carIndex] += speed;
        }
        
        // Only the car with ID 0 counts cameras passed and gets the on-screen message.
        if(obj.getID() == 0)  // show box for player only
        {
            m_speedCamerasPassed++;
            
            final SDKString message = m_textManager.clearStringBuffer();
            m_textManager.appendIntToBuffer(m_engine.getValueInDistanceUnits(speed));
            m_textManager.appendSDKStringToBuffer(new SDKString(" "));
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(245));
            clearCoolWording();
            setNotifyText(message);
        }
    }
    
    private void triggerCheckpoint(final int index)
    {
        // add a time increment from checkpoint
        if( (index + 1) < m_checkPointTime.length)
        {
            // The next checkpoint's slot holds its time bonus; adding the remaining time turns it
            // into the new total. For example 12000 left plus a 20000 bonus gives 32000, shown as
            // 32. Passing the last checkpoint adds no time.
            m_checkPointTime[index + 1] += m_timeLeft;
            m_timeLeft = m_checkPointTime[index + 1];
        }
        
        m_checkPointCompleted[index] = true;
        coolWordingOff = false;
        m_speedCamerasPassed++;
        
        if(!m_raceOver)
        {
            final SDKString message = m_textManager.clearStringBuffer();
            m_textManager.appendIntToBuffer(m_timeLeft / 1000);
            m_textManager.appendSDKStringToBuffer(new SDKString(" "));
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(53));
            clearCoolWording();
            setNotifyText(message);
        }
        
    }
    
    
    private void updateNotifyBox(final int timeStep)
    {
        m_notifyBoxTime -= timeStep;
        // Clamping at zero keeps the box hidden, since it is drawn only while the time is above
        // zero.
        if(m_notifyBoxTime < 0)
            m_notifyBoxTime = 0;
    }
    
    
    private void updateCoolWordingBox(final int timeStep)
    {
        m_coolWordingBoxTime -= timeStep;
        if(m_coolWordingBoxTime < 0)
            m_coolWordingBoxTime = 0;
    }
    
    private void updateHotWordingBox(final int timeStep)
    {
        m_hotWordingBoxTime -= timeStep;
        if(m_hotWordingBoxTime < 0)
            m_hotWordingBoxTime = 0;
    }
    
    private void renderNotifyBox(final SDKGraphics g)
    {
        if (m_notifyBoxTime > 0)
        {
            m_layoutManager.drawLayout(g, 19, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_notifyBoxTime, false);
        }
    }
    
    private void renderCoolWordingBox(final SDKGraphics g)
    {
        if (m_coolWordingBoxTime > 0)
        {
           m_layoutManager.drawLayout(g, 33, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_coolWordingBoxTime, false);
        }
    }
    
    private void renderHotWordingBox(final SDKGraphics g)
    {
        if (m_hotWordingBoxTime > 0)
        {
            m_layoutManager.drawLayout(g, 50, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_hotWordingBoxTime, false);
        }
    }
    private static final int[] s_tempInt4_2 = new int[4];
    private static final int[] s_tempInt2_1 = new int[2];
    
    private void createMiniMap()
    {
        final boolean point2Point = (m_trackFlags & 2) != 0;
        
        final NonUniformSpline spline = m_trackRailSpline;
        final int NUM_LINES = point2Point ? 3 : 2;
        
        final short[][] linePoints = new short[NUM_LINES][];
        final int[] lineColors = new int[NUM_LINES];
        
        final int[] position = s_tempInt4_1;
        final int[] tangent = s_tempInt4_2;
        int line = 0;
        
    // track
        final int NUM_NODES = spline.getNodeCount();
        // A circuit gets one extra point, a copy of the first, so the drawn line closes; a
        // point-to-point track stays open. Each point is two shorts.
        final int NUM_POINTS = NUM_NODES + (point2Point ? 0 : 1);
        linePoints[line] = new short[NUM_POINTS<<1];
        lineColors[line] = 0xCCCCCC;
        
        int point = 0;
        for(int i=0; i<NUM_NODES; i++)
        {
            final int distance = spline.getDistanceAtNode(i);
            spline.getPositionAndTangent(distance, position, null, null);
            
            // Only x and z are kept, giving a top-down view, and >> 16 drops the fraction to whole
            // units.
            linePoints[line][point+0] = (short)(position[0] >> 16);
            linePoints[line][point+1] = (short)(position[2] >> 16);
            
            point += 2;
        }
        
        if(!point2Point)
        {
        // append the first point to close the loop of a circuit track
            linePoints[line][point+0] = linePoints[line][0];
            linePoints[line][point+1] = linePoints[line][1];
        }
        
        line++;
        
    // track start
        linePoints[line] = new short[4];
        lineColors[line] = 0xFFFFFF;
        
        int i = line;
        
        spline.getPositionAndTangent(m_trackStartLineDistF, position, tangent, null);
        MathExt.normalise3(tangent);
        // Draws the start line as a segment 3.5 units (229376) each side of the track, along the
        // normal (tz, -tx) of the unit tangent in the x-z plane; the tangent is normalised first
        // so the half length stays 3.5.
        linePoints[i][0] = (short)((position[0] + MathExt.mulF(tangent[2], -229376)) >> 16);
        linePoints[i][1] = (short)((position[2] - MathExt.mulF(tangent[0], -229376)) >> 16);
        linePoints[i][2] = (short)((position[0] + MathExt.mulF(tangent[2], 229376)) >> 16);
        linePoints[i][3] = (short)((position[2] - MathExt.mulF(tangent[0], 229376)) >> 16);
        i++;
        
        if(point2Point)
        {
        // track finish
            linePoints[i] = new short[4];
            lineColors[i] = 0xFFFFFF;
            
            spline.getPositionAndTangent(m_trackFinishLineDistF, position, tangent, null);
            MathExt.normalise3(tangent);
            linePoints[i][0] = (short)((position[0] + MathExt.mulF(tangent[2], -229376)) >> 16);
            linePoints[i][1] = (short)((position[2] - MathExt.mulF(tangent[0], -229376)) >> 16);
            linePoints[i][2] = (short)((position[0] + MathExt.mulF(tangent[2], 229376)) >> 16);
            linePoints[i][3] = (short)((position[2] - MathExt.mulF(tangent[0], 229376)) >> 16);
            i++;
        }
        
        m_miniMap = new Node2D();
        m_miniMap.setLines(linePoints, lineColors);
        m_miniMapTransform = new Transform2D();
        
        final TrackObject[] trackObjects = m_trackObjects;
        for(i=0; i<trackObjects.length; i++)
        {
            final Node2D node = trackObjects[i].getNode2D();
            
            m_miniMap.addChild(node);
            node.setDotSize(3);
            // Object dots start hidden and are attached to the map node so they share its
            // transform.
            node.setRenderingEnable(false);
        }
        
        final int MINIMAP_SIZE = 1474560;
        // 22.5 (1474560) squared and halved is 253.125, whose root is about 15.9; shifting by 15
        // instead of 16 doubles it, so MINIMAP_CLIP_E is about 31, the side of a square inside a
        // 45 pixel circle, and CLIP_X and CLIP_Y come to about (45 - 31 + 4) / 2 + 1 = 10.
        final int x = MathExt.mulF(MINIMAP_SIZE, MINIMAP_SIZE)>>1;
        MINIMAP_CLIP_E = MathExt.sqrtF(x) >> 15;
        
        MINIMAP_CLIP_X = (45-MINIMAP_CLIP_E+4)>>1;
        MINIMAP_CLIP_X = MINIMAP_CLIP_X + 1;
        MINIMAP_CLIP_Y = (45-MINIMAP_CLIP_E+4)>>1;
        MINIMAP_CLIP_Y = MINIMAP_CLIP_Y + 1;
    }
    
    
    private void renderMiniMap(final SDKGraphics g, final int x, final int y, final int w, final int h)
    {
        if (isMiniMapBlinking())
        {
            // The call that restarts the animation draws nothing that frame.
            if (m_minimapBlinking.isAnimating())
            {
                m_minimapBlinking.drawAnim(g, x, y);
            }
            else
            {
                m_minimapBlinking.startAnim(576, 4);
            }
        }
        else
        {
            AnimationManager.drawAnimFrame(g, 575, 0, x, y);
        }
        final int speedF = m_playerCar.getSpeedF();
        
        final int speedScaleF;
        
        // zoom out as the player car speeds up
        if(speedF < 491520)
            speedScaleF = 196608 + MathExt.mulF(MathExt.mulF(speedF, 8738), -91751);
        else
            speedScaleF = 104857;
        
        final int playerXF  = m_playerCar.getNode2D().getTranslationXx();
        final int playerZF  = m_playerCar.getNode2D().getTranslationYx();
        
        final int MAP_X = x;
        final int MAP_Y = y;
        
        final int MAP_WIDTH = w + 25;
        final int MAP_HEIGHT = h + 25;
        
        final int cX = g.getClipX();
        final int cY = g.getClipY();
        final int cW = g.getClipWidth();
        final int cH = g.getClipHeight();
        
        m_miniMapTransform.setIdentity();
        // The transform maps the player's world position to the map centre: the negative scale and
        // the scaled player translation cancel there, so the track turns and slides under a fixed
        // player dot.
        m_miniMapTransform.postTranslatex((MAP_X<<16) + ((MAP_WIDTH>>1)<<16), (MAP_Y<<16) + ((MAP_HEIGHT>>1)<<16));
        m_miniMapTransform.postRotatex(m_playerCarMovementDirF);
        m_miniMapTransform.postTranslatex(MathExt.mulF(playerXF, speedScaleF), MathExt.mulF(playerZF, speedScaleF));
        m_miniMapTransform.postScalex(-speedScaleF, -speedScaleF);
        
        m_miniMap.cacheTransform(m_miniMapTransform);
        
        // The old clip is saved and restored so the map clip does not cut off later HUD drawing.
        g.setClip(MAP_X, MAP_Y, MAP_WIDTH, MAP_HEIGHT);
        renderMapLines(g, x, y, w, h);
        g.setClip(cX, cY, cW, cH);
        
    // draw player car
        g.setColor(0xffff00);
        // The 3x3 dot is offset by 1 so it is centred on the map centre, where the player's
        // position lands.
        g.fillRect((MAP_WIDTH>>1) + MAP_X - 1, (MAP_HEIGHT>>1) + MAP_Y - 1, 3, 3);
    }
    
    private final void renderMapLines(final SDKGraphics g, final int x, final int y, final int w, final int h)
    {
        // Draws through the clip set by renderMiniMap; the position and size arguments are not
        // used here.
        m_miniMap.render(g, null);
    }
    
    private boolean isMiniMapBlinking()
    {
        return m_miniMapShouldBlink;
    }
    
    private void setMiniMapBlinking(final boolean blinking)
    {
        if (m_miniMapShouldBlink != blinking)
        {
            m_miniMapShouldBlink = blinking;
        }
    }
    
    
    
    private void renderRaceIndicators(final SDKGraphics g)
    {
        // Event type 1 shows no race indicators. The racer ahead is shown out to 844104, twice the
        // range of the others.
        if( m_eventType != 1 )
        {
            if(    m_racerAhead != null
                && Math.abs(m_racerAhead.getDistanceFromCameraF()) < 844104 )
            {
                renderPosIndicator(g, m_racerAhead);
                renderHealthBar(g, m_racerAhead);
            }
            renderHealthBarPlayerCar(g);
            if(    m_racerBehind != null 
                && Math.abs(m_racerBehind.getDistanceFromCameraF()) < 422052 )
            {
                renderPosIndicator(g, m_racerBehind);
                renderHealthBar(g, m_racerBehind);
            }
            if(    m_copAhead != null 
                && Math.abs(m_copAhead.getDistanceFromCameraF()) < 422052 )
            {
                // The cop marker is drawn only when getCurrentEventMobAvailable returns 0; the
                // health bar does not depend on it.
                if(m_engine.getCurrentEventMobAvailable() == 0)
                    renderCopIndicator(g, m_copAhead);
                renderHealthBar(g, m_copAhead);
            }
            if(    m_copBehind != null 
                && Math.abs(m_copBehind.getDistanceFromCameraF()) < 422052 )
            {
                if(m_engine.getCurrentEventMobAvailable() == 0)
                    renderCopIndicator(g, m_copBehind);
                renderHealthBar(g, m_copBehind);
            }
        }
    }
    
    private final void getMarkerPosition(final int[] result, final TrackObject car)
    {
        // Type 34 objects put the marker at their render position; other cars place it 3 pixels
        // above a sprite frame chosen by distance.
        if( car.getObjectType() == 34 )
        {
            result[0] = car.getRenderPosX();
            result[1] = car.getRenderPosY();
        }
        else
        {
            result[0] = car.getRenderPosX();
            
            final int appearance = car.getAppearance();
            final short cpuCarAnimID = m_engine.getCpuCarAnimID(appearance);
            
            final int carScale = getOpponentCarFrameFromDistance(car.getRenderDistF(), car);
            
            final int yOffset = AnimationManager.getAnimFrameHeight(cpuCarAnimID, carScale) + 3;
            result[1] = car.getRenderPosY() - yOffset;
        }
    }
    
    private final void renderPosIndicator(final SDKGraphics g, final TrackObject car)
    {
        final int[] result = s_tempInt4_1;
        
        if( car == m_racerBehind )
            getMarkerPositionRear(result, car);
        else
            getMarkerPosition(result, car);
        
        final int MARKER_X = result[0];
        final int MARKER_Y = result[1];
        
        // draw marker                
        AnimationManager.drawAnimFrame(g, 453, 0, MARKER_X, MARKER_Y);
    
        // Race position is zero-based, so it is shown plus one.
        final int NUMBER = car.getRacePos()+1;
        
        // render number
        final SDKString markerString = m_textManager.clearStringBuffer();
        m_engine.intToSDKString(NUMBER, false, markerString);
        m_textManager.drawString(markerString, 1, MARKER_X+1, MARKER_Y+1, 33);
    }
    
    
    private final void renderFocusCursor2D(final SDKGraphics g)
    {
        final int[] result = s_tempInt4_1;
        // Reads the first 30 entries, so m_trackObjects must hold at least 30.
        for(int i=0; i<30; i++)
        {    
            if(m_trackObjects[i].m_objectType == 34 && m_trackObjects[i].m_state != 0)
            {
                getMarkerPosition(result, m_trackObjects[i]);
                
                final int MARKER_X = result[0];   
                final int MARKER_Y = result[1] + (30); 
                m_trackObjects[i].drawFocusAnimFrame(g, MARKER_X, MARKER_Y); 
            }
        }
    }  
    
    private void getMarkerPositionRear(final int[] result, final TrackObject car)
    {
        final int REAR_INDICATOR_POS_Y = SCREEN_HEIGHT - AnimationManager.getAnimFrameHeight(453, 0);
        
        final int lateralDiffF = car.getLateralPosF() - m_playerCar.getLateralPosF();
        // The + binds before >>, so half a unit is added before the shift and the offset rounds to
        // the nearest pixel instead of truncating.
        final int pixDiff = MathExt.mulF((TRACK1_WIDTHS[221] << 15), lateralDiffF) + (1<<15) >> 16;
        
        int pixX = (VIEWPORT_WIDTH>>1) + pixDiff;
        
        // Keeps the pinned marker inside the viewport columns.
        if(pixX < VIEWPORT_LEFT)
            pixX = VIEWPORT_LEFT;
        else if(pixX >= (VIEWPORT_LEFT+VIEWPORT_WIDTH))
            pixX = (VIEWPORT_LEFT+VIEWPORT_WIDTH) - 1;

        // use the normal marker while the car is close behind the player, otherwise pin it to the bottom edge
        if(m_playerCar.getSplineDistance() - car.getSplineDistance() < 73400)
            getMarkerPosition(result, car);
        else
        {
            result[0] = pixX;
            result[1] = REAR_INDICATOR_POS_Y;
        }
    }
    
    private final void renderHealthBar(final SDKGraphics g, final TrackObject car)
    {
        if(m_isDamageMeter)
        {
            final int[] result = s_tempInt4_1;
            if( car == m_racerBehind )
                getMarkerPositionRear(result, car);
            else
                getMarkerPosition(result, car);
            
            final int MARKER_X = result[0]; 
            car.renderHealthMeter(g, MARKER_X, result[1]+2);
        }
    }
   
    private final void renderHealthBarPlayerCar(final SDKGraphics g)
    {
        if(m_isDamageMeter)
        {
            final int[] result = s_tempInt4_1;
            getMarkerPosition(result, m_playerCar);
        
            final int MARKER_X = result[0];
            final int MARKER_Y = result[1];
            m_playerCar.renderHealthMeter(g, MARKER_X, MARKER_Y+10);
        }
    }
    
    private void renderCopIndicator(final SDKGraphics g, final TrackObject car)
    {
        // getMarkerPosition and getMarkerPositionRear write only elements 0 and 1, so the
        // two-element array is enough.
        final int[] result = s_tempInt2_1;
        if( car == m_racerBehind || car == m_copBehind )
            getMarkerPositionRear(result, car);
        else
            getMarkerPosition(result, car);
        
        final int x = result[0];
        final int y = result[1];
        
        if (m_policeMarkAnimPlayer.isAnimating())
        {
            m_policeMarkAnimPlayer.drawAnim(g, x, y);
        }
        else
        {
            m_policeMarkAnimPlayer.startAnim(541, 4);
        }
    }
    
    private byte determineObjectTrackSection(final int x, final int z)
    {
        return determineObjectTrackSection(x, z, -1);
    }
    
    private byte determineObjectTrackSection(final int x, final int z, final int knownCurrent)
    {
        byte i;
        
        // quick check current first
        if(knownCurrent != -1 && getTrackSectionBoundingRect(knownCurrent).isPointWithin(x, z))
        {
            i = (byte)knownCurrent;
            return i;
        }
        
        // look through entire list
        for(i=0; i<m_numTrackSections; i++)
        {
            if(getTrackSectionBoundingRect(i).isPointWithin(x, z))
            {
                return i;
            }
        }
        
        return -1;
    }
    
    private final int getSprintCompletionValue()
    {
        // A finish line at the very end of the spline is measured against the spline length,
        // otherwise against the finish line distance.
        if(m_flowManager.getCurrentState() == 30)
            return 0;
        else if (m_trackFinishLineDistF == m_playerCar.getSpline().getMaxDistance())
        {
            // Returns the completion as a 16.16 fraction, 65536 once finished. For example
            // distance 300 to a finish at 1200 with nothing lost gives 16384, a quarter.
            return (m_playerCar == null) ? 0 : (m_playerCar.hasFinishedRace()) ? 65536 : MathExt.divF(m_playerCar.getSplineDistance()-m_percentLost, m_playerCar.getSpline().getMaxDistance()-m_percentLost);
        }
        else
        {
            return (m_playerCar == null) ? 0 : (m_playerCar.hasFinishedRace()) ? 65536 : MathExt.divF(m_playerCar.getSplineDistance()-m_percentLost, m_trackFinishLineDistF-m_percentLost);
        }
    }
    
    private void renderCopDetectionIndicator(SDKGraphics g)
    {
        // alternate between the two colour phases of the border lights
        if(    (m_speedCounter >= 3) 
            && (m_speedCounter <= 6) )
        {
            m_copDetectionLight = 0;
            
            if(m_speedCounter==6)
                m_speedCounter = 0;
            else
                m_speedCounter++;
        }
        else
        {
            m_copDetectionLight = 1;
            m_speedCounter++;
        }
        
        switch(m_copDetectionLight)
        {
            case 0:
                g.setColor(0x10BDFF);
                g.drawRect(0, 0, m_engine.getWidth()-1, m_engine.getHeight()-1);
                g.drawRect(1, 1, m_engine.getWidth()-3, m_engine.getHeight()-3);
                
                g.setColor(0xff0000);
                g.fillRect(m_engine.getWidth()>>1, 0, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()>>1, m_engine.getHeight()-2, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()-2, 0, 2, m_engine.getHeight());
                
                break;
            case 1:
                g.setColor(0xff0000);
                g.drawRect(0, 0, m_engine.getWidth()-1, m_engine.getHeight()-1);
                g.drawRect(1, 1, m_engine.getWidth()-3, m_engine.getHeight()-3);
                
                g.setColor(0x10BDFF);
                g.fillRect(m_engine.getWidth()>>1, 0, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()>>1, m_engine.getHeight()-2, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()-2, 0, 2, m_engine.getHeight());
                break;
        }
    }

    private void renderPursuitLevelDisplay(SDKGraphics g, int x, int y) {
		// Because && binds before ||, this reads as (pursuers or delay timer) and state 32, or
		// else the level at its maximum of 160.0 (16.16 format) in any state.
		if( ( getPursuersCount() > 0 ||  ( m_pursuitLevelDelayTimer > 0 ) )
				&& m_flowManager.getCurrentState() == 32 || m_pursuitLevel >= 10485760 ) {
            // This must run before the icon is drawn, because it sets HUD_PURSUIT_ICON_OFFSET_X,
            // which the icon position reads.
            renderPursuitBarPart( g, m_pursuitLevel, x, y );

            renderCopDetectionIndicator( g );
            
            int iconFrame = 0;
            // The icon switches to its second frame only above 75.0 while the flash timer runs.
            if( m_pursuitLevel > 4915200 && m_pursuitLevelFlashTimer > 0 ) {
				iconFrame++;
			}
			
            AnimationManager.drawAnimFrame( g, 
                                            581,
                                            iconFrame,
                                            HUD_PURSUIT_ICON_OFFSET_X + 0 - 60, 
                                            m_engine.getHeight() - 8 - 13 );
        }
    }
    
    private void renderPursuitBarPart( 	SDKGraphics g, 
										int valueF, int x, int y ) {
		
		final int ANIM = 581;
		final int MAX_FRAME = 94;
		final int FRAME_ZERO = 50;
		
		final int animFrame = calcPursuitLevelFrame( m_pursuitLevel, FRAME_ZERO, MAX_FRAME );
		final int PURSUIT_BAR_PART_OFFSET = AnimationManager.getAnimFrameWidth( ANIM, 0 ) + 2;
		final int PURSUIT_BAR_PART_WIDTH = ( m_engine.getWidth() - PURSUIT_BAR_PART_OFFSET );
		
		// Dividing before multiplying keeps the product small, but it drops the remainder, so the
		// bar stops short of full width until the clamp below applies.
		int barWidth = PURSUIT_BAR_PART_WIDTH / MAX_FRAME * animFrame;
		if( ( m_pursuitLevel >= 10485760 )
			|| ( barWidth > PURSUIT_BAR_PART_WIDTH ) ) {
			
			barWidth = PURSUIT_BAR_PART_WIDTH;
		}
		
		// The black bar covers 70% of the screen width and is centred. On a 240-pixel screen it is
		// 168 wide, starting at x = 36.
		int blackBarWidth = m_engine.getWidth() - m_engine.getWidth() * 3 / 10;
		int whiteBarWidth = barWidth - m_engine.getWidth() / 4;
		HUD_PURSUIT_ICON_OFFSET_X = (m_engine.getWidth() - blackBarWidth) / 2 - 25;
		
		// The white bar is a quarter-screen shorter than the level width, so low levels show no
		// white at all.
		if ( whiteBarWidth < 0 ) {
			whiteBarWidth = 0;
		}
		
		// Black bar
		g.setColor( 0x000000 );
		g.fillRect( (m_engine.getWidth() - blackBarWidth) / 2, m_engine.getHeight() - 23, blackBarWidth, 23 );
		
		// White bar
		g.setColor( 0xFFFFFF );
		
		g.fillRect( (m_engine.getWidth() - blackBarWidth) / 2, m_engine.getHeight() - 20, whiteBarWidth, 23 - 8 );
    }
    
    private void DEBUG_SPDRIFT( String msg ) {
	}

    /**
     * Maps a 16.16 pursuit level onto frames. Negative levels use 0..zeroFrame and positive levels
     * use zeroFrame+1..numFrames-2; the last frame is kept free for the flash step.
     */
    int calcPursuitLevelFrame( int pursuitLevelF, int zeroFrame, int numFrames ) {
		final int FRAME_ZERO = zeroFrame;
		AppEngine.ASSERT( FRAME_ZERO < numFrames, "Not enought frames to display pursuit level." );

		final int FRAMES_NEGATIVE = FRAME_ZERO;
		// With zeroFrame 50 and numFrames 94 this gives 42 positive frames, so a full level lands
		// on 51 + 42 = 93.
		final int FRAMES_POSITIVE = numFrames - FRAMES_NEGATIVE - 2;
		AppEngine.ASSERT( FRAMES_POSITIVE > 0, "Not enought frames to display pursuit level." );
        
		final int PURSUIT_LEVEL_POSITIVE_MAX = 10485760;
		final int PURSUIT_LEVEL_NEGATIVE_MIN = -10485760;
                
       int fractionF;
		
		if( pursuitLevelF < 0 ) {
			// A negative level divided by a negative minimum gives a positive fraction, so both
			// branches share the clamp below.
			fractionF = MathExt.divF( pursuitLevelF, PURSUIT_LEVEL_NEGATIVE_MIN );
		} else {
			fractionF = MathExt.divF( pursuitLevelF, PURSUIT_LEVEL_POSITIVE_MAX );
		}
		// Clamped to 1.0 so levels beyond ±160.0 cannot step past the frame range.
		fractionF = Math.min( fractionF, 65536 );

		int animFrame;
		if( pursuitLevelF < 0 ) {
			
			animFrame = FRAME_ZERO - ( ( fractionF * FRAMES_NEGATIVE ) >> 16 );
			
			AppEngine.ASSERT( animFrame >= 0, "Frame index below allowed range." );
			
		} else  {
			
			// A level of 80.0 gives a fraction of 0.5, so the frame is 51 + (32768 * 42 >> 16) =
			// 72.
			animFrame = FRAME_ZERO + 1 + ( ( fractionF * FRAMES_POSITIVE ) >> 16 );
			
			AppEngine.ASSERT( animFrame < numFrames, "Frame index above allowed range." );
		}

		// The flash advances the frame one step, but never from frame 0 or onto the last frame.
		if( ( animFrame > 0 ) && ( animFrame < ( numFrames - 1 ) ) && ( m_pursuitLevelFlashTimer > 0 ) ) {
			animFrame++;
		}

		return animFrame;
	}

    public TrackObject getPlayerCar(){
    	return m_playerCar;
    }
    
    public TrackObject[] getAllCars(){
    	return m_trackObjects;
    }

    public NonUniformSpline getTrackSpline() {
		return m_trackRailSpline;
	}
    
    public final void signalCopDied( TrackObject cop ) {
        m_copAlive = false;
        // This count decides the takedown and escape outcomes in the endRace methods and in
        // getProfileRank.
        m_copCrashCounter++;
        m_copHitTimer = 3500;
        processTrackEvent( 5 );
        
        // Determine which way the cop should spin based on the angle between the two cars

        int splineRelativeAngle = MathExt.normaliseAngleRadiansF( 
				m_playerCarMovementDirF - m_playerCarFacingDirF );
        int crashAnimId;
        // The sign of the angle between the movement direction and the facing direction picks the
        // spin direction.
        if ( splineRelativeAngle > 0 ) {
        	crashAnimId = m_engine.getCarSpinoutLeftAnimID( cop.getAppearance() );
        } else {
        	crashAnimId = m_engine.getCarSpinoutRightAnimID( cop.getAppearance() );
        }
        cop.setFlags( 1024L );
        cop.setCarCrashing( crashAnimId );
        
        if( m_eventType == 3 || m_eventType == 7 ) {
    	    
        	final int COPS = m_engine.getCurrentEventCopPatrols();
        	
        	// Fires once at most one patrol is left uncrashed. cine.play is called once for each
        	// flagged object, not once in total.
        	if( COPS - m_copCrashCounter <= 1 ) {
	        	int i;
	        	for( i = 0; i < m_trackObjects.length; i++ ) {
	        		
	        		if( ( m_trackObjects[i] != null ) && m_trackObjects[i].getFlags( 8589934592L ) ) {
	        			
	        			m_trackObjects[i].stateTransition( (short) 17 );
	        			cine.play( 19 );
	        		}
	    		}
        	}
       }
    }

    public void signalCriminalDied( TrackObject criminal)
    {
        processTrackEvent( 7 );
      
        m_flowManager.transitionSwapTop( 34 );
        
    }

    private final void DEBUG_STATES(String msg) {
    }

    private final void preLoadSetup() {
    	m_loadingState = -1;
		m_loadingProgress = 0;
		m_loadedAnimImages = 0;
		m_updateLoadingTime = 0;
		// The old track data is released before requestGC so it can be collected before the next
		// track loads.
		m_trackBendOffsets = null;
		m_slopeArrayDistanceF= null;
		m_slopeArraySlopeF= null;
		m_slopeDestYs = null;
		m_slopeSourceHeights =null;
        
		if (m_stringBufferCostToState != null) {
			m_stringBufferCostToState = null;
		}

		if (m_loadingStatValues != null) {
			for (int i = 0; i < m_loadingStatValues.length; i++) {
				m_loadingStatValues[i] = null;
			}
		}
		
    	m_engine.requestGC(true);
    }
    
    public void returnToMenu() {
		if( m_flowManager.isIdle() ) {
			// Stop game music
			m_engine.stopMusic();
			m_flowManager.transitionScene( 0, 6 );	
		}
	}
    
    public void endRace() {
		if(getEventSuccess()){
			m_flowManager.transitionSwapTop( 34 );	
		} else {
			m_flowManager.transitionSwapTop( 35 );
		}
			
		setRaceFinishedText();
		m_raceOver = true;

	}
        
    public void endRaceBoss_Newyork(boolean win) {
        
        if(win){
            m_flowManager.transitionSwapTop( 34 );	
            setCustomMessageText(199, true);
            m_raceBossNewyorkWin = true;
            
        } else {
            m_flowManager.transitionSwapTop( 35 );
            setCustomMessageText(200, true);
            m_raceBossNewyorkWin = false;
        }
        
	}
    
    public void endRaceOnPlayerDead() {
        m_flowManager.transitionSwapTop( 35 );
        setCustomMessageText(255, true);
	}
    
    public void endRaceMobTakedown() {

        // The +1 means a takedown counts as won when all but one patrol has crashed. A highway
        // escape needs every patrol crashed.
        if( m_copCrashCounter + 1 >= m_engine.getCurrentEventCopPatrols() ) {
            m_flowManager.transitionSwapTop( 34 );	
            setCustomMessageText(195, true);

        } else {
            m_flowManager.transitionSwapTop( 35 );

            setCustomMessageText(196, true);
        }
				
	}
    
    public void endRaceHighwayEscape() {
        if( m_copCrashCounter >= m_engine.getCurrentEventCopPatrols() ){
        	m_flowManager.transitionSwapTop( 34 );
        	setCustomMessageText(219, true);
        } else {
        	m_flowManager.transitionSwapTop( 35 );
        	setCustomMessageText(220, true);
        }
    }

    public void showInGameSamMessage() {
    	// Only results 1 to 3 play a cinematic. Any other value plays nothing.
    	int random = m_engine.rand(1,3);
    	
    	switch(random) {
    	case 1:
    		cine.play( 14 ); 
    		break;
    	case 2:
    		cine.play( 15 ); 
    		break;
    	case 3:
    		cine.play( 16 ); 
    		break;
    	}
    	
    }
    
    public final void endState() {
        switch ( m_flowManager.getCurrentState() ) {
			case 28 :
				m_flowManager.transition( 31 );
				break;
			case 30 :
				m_CinematicCoolDownTime = 3000;
				m_flowManager.transitionSwapTop( 32 );
				break;
			case 34 :
			case 35 :
			case 36 :
				if ((m_eventType == 4) || (m_eventType == 5)) {					
                    driverDuelEndStage();
                } else {					
					if( m_engine.isCurrentRaceCareer() ) {
						m_flowManager.transitionSwapTop( 40 );
					} else {
						m_flowManager.transitionSwapTop( 38 );					
					}
				}
				break;
		}
    }
        
    public final int getBlockadeLatPos() {
		// Integer.MIN_VALUE means no blockade has been recorded yet.
		return ( m_lastBlockade != null ) ? m_lastBlockade.getLateralPosF() : Integer.MIN_VALUE;
    }
    
    /**
     * A failed rank (-1) or any other value not listed gives 0 stars.
     */
    public byte getEventStars() {
		byte stars = 0;
        
		switch ( getProfileRank() ) {
			case 1 :
				stars = 1;
				break;
			case 2 :
				stars = 2;
				break;
			case 3 :
				stars = 3;
				break;
		}
		return stars;
	}
    
    private void eventOver() {
		AppEngine engine = m_engine;

		engine.setRaceTime( getRaceDuration() );

		if( engine.isCurrentRaceCareer() ) {
			int eventID = engine.getCurrentRaceEventIndex();
			byte rank = getProfileRank();

			if ( getEventSuccess() )
			{					
				// Mark the event done
				engine.completeEvent( m_engine.getCurrentRaceEventIndex() );
			}
			// Save results
			m_engine.m_drawExistingStars = engine.rmsGetEventAwards( eventID );
			engine.rmsSetEventAwards( eventID, getEventStars() );

			// Set the rank for the progression system
			engine.setRaceRank( rank );

			m_engine.m_maxSteps = 0;
			m_engine.m_start = 0;
			m_engine.m_currStep = 0;
			m_engine.m_prevStars = m_totalStar;

			if( ( engine.rmsGetEventAwards( eventID ) - m_engine.m_drawExistingStars > 0 ) ) {
				// With 1 star before and 3 now, the leaderboard animates 2 steps starting from 1.
				m_engine.m_maxSteps =  ( engine.rmsGetEventAwards( eventID ) - m_engine.m_drawExistingStars);
				m_engine.m_start = m_engine.m_drawExistingStars;
			} else {
				m_engine.m_maxSteps = 0;
				if( !getEventSuccess() ) {
					engine.m_drawExistingStars = 0;
				}
			}

			int lastUncompleteLevel = m_engine.getFirstUncompletedEvent();
			m_engine.m_leaderBoardHintText1 = -1;
			m_engine.m_leaderBoardHintText2 = -1;
			m_engine.m_leaderBoardHintAbout = lastUncompleteLevel;

			// -1 means there is no uncompleted event, so no hint is set.
			if( lastUncompleteLevel < 7 && lastUncompleteLevel != -1 ) {
				if( m_engine.getEventStarsRequired( lastUncompleteLevel ) > m_engine.getNumStarsTill()) { // more stars needed
					m_engine.m_leaderBoardHintText1 = 133;
					m_engine.m_leaderBoardHintText2 = m_engine.getLocationName( m_engine.getLocation( lastUncompleteLevel ) );
				} else {
					m_engine.m_leaderBoardHintText1 = 135;
					m_engine.m_leaderBoardHintText2 = m_engine.getLocationName( m_engine.getLocation( lastUncompleteLevel ) );
				}
			}

			if( m_engine.m_maxSteps > 0 ) {
				m_engine.m_stateLeaderBoard = 1;
			} else {
				m_engine.m_stateLeaderBoard = 0;
			}

		}
	
		// Save the game to RMS 			
		engine.saveRMSGameData();
	}
    
    private boolean getEventSuccess()
    {
    	return getProfileRank() != -1;
    }
    
    private byte getProfileRank() {
		final int EVENT_TYPE = m_eventType;
		final int PLAYER_POS = m_playerCar.getRacePos();
		m_engine.getCurrentRaceEventIndex();

		byte rank = -1; // Default: failed

		// A dead player always fails, whatever the event type.
		if( m_playerCar.isPlayerDead() ) {
			return rank;
		}

		switch ( EVENT_TYPE ) {

			case 0 :
				// Race position is zero-based: 1st place gives rank 3 and 3rd gives rank 1.
				if( PLAYER_POS == 0 ) {
					rank = 3;
				} else if( PLAYER_POS == 1 ) {
					rank = 2;
				} else if( PLAYER_POS == 2 ) {
					rank = 1;
				} else {
					rank = -1;
				}
				break;
	
			case 2 :
				rank = ( m_checkPointCompleted[m_checkPointCompleted.length - 1] )? (byte) 3 : (byte) -1;				
				break;
				
			case 3 :
			    rank = ( m_copCrashCounter >=  m_engine.getCurrentEventCopPatrols() )? (byte) 3 : (byte) -1;
				break;

			case 7 :
					rank = 3;
				break;
			case 4 :				
            case 5 :
				// If exactly one of the first two duel results is true and the third is false,
				// rank stays at the failed default of -1.
				if (m_driverDuelResult1 && m_driverDuelResult2) {					
                    rank = 3;
                } else if (m_driverDuelResult3) {
					rank = 3;
                } else if ((!m_driverDuelResult1 && !m_driverDuelResult2) || m_driverDuelResult3) {
					rank = -1;
				}
					
                break;
			case 6 :
				
				rank = (m_raceBossNewyorkWin) ? (byte) 3 : (byte) -1;
				
				break;
			case 1 : {

				getTotalCameraSpeed();
				int playerTotalSpeed = m_speedTrapPlayerTotalSpeed[SPEED_TRAP_PLAYER_INDEX];
				int ctr = 0;

				// Count the opponents the player has matched or beaten
				for( int i = 1; i < m_speedTrapPlayerTotalSpeed.length; i++ ){

					if( playerTotalSpeed >= m_speedTrapPlayerTotalSpeed[i] ){
						ctr++;
					}
				}
				
				// More than three opponents beaten leaves rank at -1.
				switch ( ctr ) {
					case 0 :
						rank = -1;
						break;
                    case 1 :
                	    rank = 1;                		
						break;
					case 2 :
						rank = 2;
						break;
					case 3 :
						rank = 3;
						break;
				}
					
				break;
			}
		}

		return rank;
	}

	
    public void processTrackEvent(int event) {
        processTrackEvent( event, 0 );
    }
    
    public void processTrackEvent(int event, int param) {
        int nosInc = 0;
        
        switch ( event ) {
			case 1 :
				nosInc = 655360;
				break;
            case 2 :
            	nosInc = 327680;
            	// Destroyed objects are counted even when no boost can be gained.
            	m_numObjectsDestroyed++;
                break;
            case 3 :
                nosInc = 1310720;
                break;
            case 4 :
                if( !m_playerCar.isCrashing() )
                {
                    nosInc = 655360;
                }
                break;
            case 5 :
                nosInc = 3276800;
                break;
				
		}

        if( nosInc != 0 ) {

            // With no boost available the increment is zeroed, so the gauge keeps its level and no
            // flash starts.
            if( !isBoostAvailable() )
            {
                nosInc = 0;
            }

            int boostGaugeLevel = m_boostGaugeLevelF + nosInc;
            // Boost is capped at 100.0 (16.16). A gain that is fully lost to the cap does not
            // restart the flash.
            if( boostGaugeLevel > 6553600 )
            {
                boostGaugeLevel = 6553600;
            }
            
            if( boostGaugeLevel != m_boostGaugeLevelF )
            {
                m_boostFlashTime = 1000;
                m_boostGaugeLevelF = boostGaugeLevel;
            }
        }
		
	}
            
    private void setAggressionOpponent( TrackObject opponent ) {
        // Each switch to a different opponent steps the multiplier 1 → 3 → 5, then back to 1. The
        // first opponent picked, after none, does not raise it.
        if( opponent != m_profileAggressionOpponent ) {

            if (m_profileAggressionOpponent != null && m_profileAggressionMultiplier < 5) {
				m_profileAggressionMultiplier += 2;
            } else if (m_profileAggressionMultiplier == 5) {
				m_profileAggressionMultiplier = 1;
            }

            // The 5-second window restarts only when the opponent changes.
            m_profileAggressionMultiplierTime = 5000;
            m_profileAggressionOpponent = opponent;
        }
	}
    
    private void updateAggressionMultiplier( int dT ) {
        if( m_profileAggressionMultiplierTime > 0 ) {
            m_profileAggressionMultiplierTime -= dT;
            // The multiplier resets only when the timer drops below zero.
            if( m_profileAggressionMultiplierTime < 0 ) {
				m_profileAggressionOpponent = null;
				m_profileAggressionMultiplierTime = 0;
				m_profileAggressionMultiplier = 1;
            }
        }
    }

    private void updatePlayerRaceLineCheck( int curvature, boolean inside, boolean outside, boolean failed ) {
		// This local copy keeps the state from before this call. From here on, assignments must go
		// through this.m_racingLineState.
		final int m_racingLineState = this.m_racingLineState;
        
        // A change of bend restarts the check for the new curvature.
        if( curvature != m_racingLineCurvature ) {
			m_racingLineCurvature = curvature;
			this.m_racingLineState = 0;
			m_racingLineTimeInside = 0;
			m_racingLineTimeOutside = 0;
        }
        
        // Straight track (curvature 0) adds to neither counter.
        if( curvature != 0 ) {
            if( failed || outside ) {
                // A failure sticks until the curvature changes again.
                this.m_racingLineState = -1;
            }

            if( inside ) {
				m_racingLineTimeInside++;
			} else {
				m_racingLineTimeOutside++;
			}
        }
    }
    private final int getRaceDuration()
    {        
        switch (m_eventType)
        {            
            default:
                return m_playerCar.getCumulativeLapTimes() +  m_playerCar.getCurrentLapTime();
        }
    }
    
    private void DEBUG_POSTRACE( String s ) {
	}    

    // RENDERING
    private void render2D(SDKGraphics g) {
        AppEngine m_engine = this.m_engine;
		// Set 2D viewport
		g.setClip(VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH,
                  TRACK_VIEWPORT_HEIGHT);

        // The viewpoint must be adjusted before anything is drawn. Sky, track, then meshes are
        // drawn back to front, so each layer paints over the one before.
        adjustViewpoint();

        renderSky( g );
        
		AppEngine.timerBegin();
		renderTrack( g );
		AppEngine.timerEnd( "renderTrack" );

		// Render Meshes
		AppEngine.timerBegin();
		renderDrawList( g );
		AppEngine.timerEnd( "renderDrawList" );
        
        // Render race indicators 2D
        if( m_flowManager.getCurrentState() == 32) {
			renderRaceIndicators( g );

			renderFocusCursor2D( g );
        }
        
        // Restore the full-screen clip
        g.setClip( 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT );
    }
    
    private void renderCurvedGradientBox( SDKGraphics g, int[] gradient, int x, int y, int width, int height ) {
        
        final int steps = gradient.length;
		final int x0 = x;
        
        int stripHeight = 3;
		int yoff = height - stripHeight;
        
        // Each strip is twice as tall as the one below it
        for( int i = 0; i < steps; i++ ) {
			
            final int red = ( gradient[i] & 0x00FF0000 ) >> 16;
			final int green = ( gradient[i] & 0x0000FF00 ) >> 8;
			final int blue = ( gradient[i] & 0x000000FF );

            // Draw the strip
            g.fillRect( x, yoff, width, stripHeight );

            // Strip heights double: 3, 6, 12 and so on. With three colours the strips cover 21
            // pixels, and the top block adds 24 more, ending 45 pixels above the box bottom.
            stripHeight <<= 1;
			yoff -= stripHeight;
		}

        // Draw the overflow block (Top of box)
		g.fillRect( x0, yoff, width, stripHeight );
	}

    // render constants

    // There are 12 entries. The first value repeats at indexes 0 and 1 and the last value at
    // indexes 9 to 11, so both ends hold steady.
    static private final short[] CAR_SPEEDLINES_ANIM_IDS = { 442, 442, 441,
            440, 439, 437, 443, 444, 445, 446, 446, 446 };

    // Smoke and dust share one 11-entry shape, and each dust ID is the smoke ID at the same
    // index plus 221. Change both tables together so their lengths and positions stay in step.
    /**
     * The speedline, smoke and dust tables are indexed by m_playerCarAnimId. An entry of -1 means
     * that vehicle has no such effect.
     */
    static private final short[] CAR_SMOKE_ANIM_IDS = { 210, 210, 209, 208, 207, 215,
            211, 212, 213, 214, 214 };

    static private final short[] CAR_DUST_ANIM_IDS = { 431, 431, 430,
            429, 428, 436, 432, 433, 434, 435, 435 };

    private void renderSky(SDKGraphics g) {
        // grab cities
        int w, h;
        SDKImage cities = m_imgSkyline;
        w = cities.getWidth();
        h = cities.getHeight();

        // get vertical position of city skyline
        int cityBase = VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - 222;
        // Moves the skyline by (slope - 1.0) * 32 pixels, rounded, since 2097152 is 32.0 in 16.16.
        // For example, a slope of 81920 (1.25) moves it down 8 pixels.
        cityBase += (MathExt.mulF(m_playerCarSlopeCurr - 65536,
                2097152) + 32768) >> 16;

        int furthest = 0;
        int[] destYs = m_slopeDestYs;
        for (int i = 0; i < m_numSlopeSections; i++) {
            if (destYs[i] > furthest)
                furthest = destYs[i];
        }
        // The skyline base is never less than TRACK_VIEWPORT_HEIGHT minus the largest section draw
        // Y.
        if (cityBase < TRACK_VIEWPORT_HEIGHT - furthest)
            cityBase = TRACK_VIEWPORT_HEIGHT - furthest;

        // fill the sky above the skyline
        int drawLimit = cityBase - h;
        // The flat sky fill is drawn only when the image's top edge lies below the viewport top.
        if (drawLimit > VIEWPORT_TOP) {
            // draw the sky colour
            g.setColor(m_skyColour);
            g.fillRect(0, VIEWPORT_TOP, VIEWPORT_WIDTH, drawLimit
                    - VIEWPORT_TOP);
        }

        // draw buildings, shifted by the camera shake
        int drawPosX = (m_renderCityOffsetXF >> 16) - this.m_cameraShakeOffset[0];
        // Wraps the offset into [0, w) so the first strip starts inside the image. The loops also
        // handle offsets more than one width away.
        while (drawPosX < 0) {
            drawPosX += w;
        }

        while (drawPosX >= w) {
            drawPosX -= w;
        }

        int destDone = 0;
        // The first piece runs from drawPosX to the image end, then whole widths follow. With w
        // 176, drawPosX 50 and a 240 wide viewport, it draws 126 px then 176 and stops at 302. The
        // do-while always draws at least once.
        do {
            g.drawRegion(cities, drawPosX, 0, w - drawPosX, h, 0,
                    destDone, cityBase, 36);
            destDone += (w - drawPosX);
            drawPosX = 0;
        } while (destDone < VIEWPORT_WIDTH);

        // draw sky parallax
        SDKImage skyPar = m_imgSkyParallax;
        w = skyPar.getWidth();
        h = skyPar.getHeight();
        drawLimit = cityBase - h;
        drawPosX = (m_renderParallaxOffsetXF >> 16) - this.m_cameraShakeOffset[0];

        while (drawPosX < 0) {
            drawPosX += w;
        }

        while (drawPosX >= w) {
            drawPosX -= w;
        }

        destDone = 0;
        do {
            g.drawRegion(skyPar, drawPosX, 0, w - drawPosX, h, 0,
                    destDone, cityBase, 36);
            destDone += (w - drawPosX);
            drawPosX = 0;
        } while (destDone < VIEWPORT_WIDTH);
    }

    private void renderTrack(SDKGraphics g) {
        // During the intro the slope heights come from the intro curve. Afterwards the slope array
        // is refilled every frame before the heights are derived.
        if (m_raceIntroTotalTime < m_introDurationF)
            calcIntroSlopeHeights();
        else {
            fillSlopeArray();
            calcSlopeHeights();
        }

        // slap the offroad in
        renderPrimitiveOffroad(g);

        int startX;
        // find the furthest visible car to start rendering from
        m_firstCarRenderIndex = getFurthestVisibileCarTrackOrder();
        // Both cursors only move backwards through the track order during this frame's rows. Each
        // object is placed once, at the first row whose range contains it.
        m_currCarRenderIndex = m_firstCarRenderIndex;
        // find the furthest visible static object to start rendering from
        m_firstStaticObjRenderIndex = getFurthestVisibileStaticObjTrackOrder();
        m_currStaticObjRenderIndex = m_firstStaticObjRenderIndex;

        int SPLINE_MAXDIST;
        // adjust x position of track for the player's lateral position
        startX = MathExt.mulF(m_playerCar.getLateralPosF(), (TRACK1_WIDTHS[37] << 15)) + 32768;
        startX = MathExt.mulF(startX, 52428) >> 16;
        {
            int x = m_cameraShakeOffset[0];
            startX = x - startX;
        }
        startX += VIEWPORT_CENTRE_X;

        int srcPosY = 0;

        // alias just in case
        int srcY = srcPosY;
        int[] ranges = m_perspectiveRangesF;
        int[] drawYs = m_slopeDestYs;
        int[] sourceLens = m_slopeSourceHeights;
        int distF1, distF2;

        SPLINE_MAXDIST = m_trackRailSpline.getMaxDistance();

        SDKImage TRACK_IMAGE;
        TRACK_IMAGE = m_imgTrackPacked;

        final int VIEW_POS_F = m_viewPosF;
        final int VIEW_POS_TRACK_F = VIEW_POS_F;
        final int[] trackBendOffsets = m_trackBendOffsets;

        // note reverse order
        for (int currViewableSection = m_numSlopeSections - 1; currViewableSection >= 0; currViewableSection--) {
            int add, rem;

            // A section with no source rows consumes none and draws nothing.
            final int extraHeight = sourceLens[currViewableSection];
            if (extraHeight <= 0) {
                continue;
            }

            // ranges must hold at least 222 entries. Past row 221 the next range reads as 0.
            distF1 = ranges[srcY]; // always top of section
            if (srcY < (221)) {
                distF2 = ranges[srcY + 1];
            } else
                distF2 = 0;

            // clip against the lowest earlier section drawn above this one
            int remainingF = 0;

            // remainingF ends as the draw Y of the lowest-indexed earlier section drawn below this
            // one's Y, or 0 if there is none. Objects get it as their clip Y.
            if (currViewableSection > 0) {
                for (int n = currViewableSection - 1; n >= 0; --n) {
                    final int prev = drawYs[n];
                    if (prev > drawYs[currViewableSection]) {
                        remainingF = prev;
                    }
                }
            }

            int expanded;
            int size;
            size = drawYs[currViewableSection];

            srcY = (srcPosY);

            srcPosY += extraHeight;

            expanded = 0;

            // retrieve previous drawY to get size
            if (currViewableSection > 0)
                expanded = drawYs[currViewableSection - 1];

            // The number of screen rows this section spans, measured from the previous section's
            // draw Y (0 for the first). Positive runs down the screen, negative runs upward, zero
            // is flat.
            expanded = size - expanded;

            int remaining = extraHeight;

            // Bresenham-style stepping with doubled terms. Starting remaining at extraHeight (half
            // of add) centres the rounding. With 3 source rows over 6 screen rows, the source row
            // advances on every second screen row.
            add = extraHeight << 1;
            rem = expanded << 1;

            // render from here
            int drawDest = (VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - size);
            final int drawEnd = drawDest + expanded;

            if (expanded > 0) {
                // One sliver per screen row. Objects are checked only when the source row
                // advances.
                if (extraHeight < expanded) {
                    // expanding
                    while (drawDest < drawEnd) {
                        renderTrackSliver(g, TRACK_IMAGE, srcY, drawDest,
                                          distF2, startX, SPLINE_MAXDIST,
                                          VIEW_POS_TRACK_F, trackBendOffsets);

                        remaining += add;
                        if (remaining >= rem) {

                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            remaining -= rem;
                            srcY += 1;

                            // cache over previously calculated viewing range
                            distF1 = distF2;

                            if (srcY < (221)) {
                                distF2 = ranges[srcY + 1];
                            } else {
                                distF2 = 0;
                            }
                        }

                        ++drawDest;
                    }
                } else { // compressing

                    // One source row per pass. A sliver is drawn only when the accumulator passes
                    // add, so some source rows are skipped. Objects are still checked on every
                    // source row, so none fall between drawn rows.
                    while (drawDest < drawEnd) {

                        // Keeps srcY inside the offset table while compressing.
                        if (srcY >= TRACK1_OFFSETS.length)
                            srcY = TRACK1_OFFSETS.length - 1;

                        remaining += rem;

                        // test and draw
                        if (remaining > add) {

                            renderTrackSliver(g, TRACK_IMAGE, srcY, drawDest,
                                              distF2, startX, SPLINE_MAXDIST,
                                              VIEW_POS_TRACK_F, trackBendOffsets);
                            drawDest++;

                            remaining -= add;
                        }

                        // prep for the render
                        if (m_currCarRenderIndex >= 0)
                            renderCars(srcY, drawDest, startX, distF2, distF1,
                                       remainingF, VIEW_POS_F, trackBendOffsets);

                        if (m_currStaticObjRenderIndex >= 0)
                            renderStaticObjs(srcY, drawDest, startX, distF2,
                                             distF1, remainingF, VIEW_POS_F,
                                             trackBendOffsets);

                        srcY += 1;
                        distF1 = distF2;

                        if (srcY < (221)) {
                            distF2 = ranges[srcY + 1];
                        } else {
                            distF2 = 0;
                        }
                    }
                }
            } else if (expanded < 0) {
                // reverse mode, section runs upwards
                expanded = -expanded;
                rem = expanded << 1;
                if (extraHeight < expanded) {
                    // In an upward section drawDest moves up the screen. Only objects get
                    // positions here; no track slivers are drawn.
                    while (drawDest > drawEnd) {
                        remaining += add;
                        if (remaining >= rem) {

                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            remaining -= rem;
                            srcY += 1;

                            // cache over previously calculated viewing range
                            distF1 = distF2;

                            if (srcY < (221)) {
                                distF2 = ranges[srcY + 1];
                            } else {
                                distF2 = 0;
                            }
                        }

                        --drawDest;
                    }
                } else {
                    while (drawDest > drawEnd) {
                        remaining += rem;

                        // test and draw
                        if (remaining > add) {
                            // prep for the render
                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            drawDest--;

                            remaining -= add;
                        }

                        srcY += 1;

                        // cache over previously calculated viewing range
                        distF1 = distF2;

                        if (srcY < (221)) {
                            distF2 = ranges[srcY + 1];
                        } else {
                            distF2 = 0;
                        }
                    }
                }
            } else {
                // flat section: skip its source lines without drawing
                final int maxRepeats;

                // Consumes this section's source rows without drawing. distF1 stays at the
                // section's top range, so the single object pass that follows covers the whole
                // skipped span.
                maxRepeats = srcY + extraHeight;
                while (srcY < maxRepeats) {
                    if (srcY < (221)) {
                        distF2 = ranges[srcY + 1];
                    } else {
                        distF2 = 0;
                    }
                    srcY++;
                }

                if (m_currCarRenderIndex >= 0)
                    renderCars(srcY, drawDest, startX, distF2, distF1,

                               remainingF, VIEW_POS_F, trackBendOffsets);

                if (m_currStaticObjRenderIndex >= 0)
                    renderStaticObjs(srcY, drawDest, startX, distF2, distF1,

                                     remainingF, VIEW_POS_F, trackBendOffsets);
            }
        }
    }

    /**
     * Draws one screen row of track. It also records runs of grass colour that
     * renderPrimitiveOffroad fills on its next call.
     */
    private void renderTrackSliver(SDKGraphics g, SDKImage trackImage, int srcY,
                                   int destY, int distF, int midPointX,
                                   int splineMaxDistF, int viewPosF,
                                   int[] trackBendOffsets) {
        final int ORIG_SRCY = srcY;
        int srcX = 0;
        int srcWidth;
        int minimapWidth;
        int destX;
        int grassColourCurrent = 0;

        int checkDistF = viewPosF + distF;
        try {
            // Wraps once past the spline end, so view positions near the end pick up the stripes
            // at the start.
            if (checkDistF > splineMaxDistF)
                checkDistF -= splineMaxDistF;

            // run offset
            destX = (midPointX + trackBendOffsets[ORIG_SRCY]);

            final int lookupY;
            // The parity of the integer distance picks the stripe, so colours alternate every 1.0
            // (65536). For example, 0x30000 is odd and takes the dark branch.
            if ((checkDistF >> 16 & 1) == 0) {
                lookupY = srcY;

                grassColourCurrent = m_grassColourLight;

                destX -= TRACK1_OFFSETS[lookupY];
                minimapWidth = TRACK1_WIDTHS[lookupY];
                srcWidth = minimapWidth;
            } else {
                // alternate stripe comes from the mirrored half of the packed image
                lookupY = (221) - srcY;

                grassColourCurrent = m_grassColourDark;

                // On the dark stripe the screen offset and drawn width still come from row srcY.
                // Pixels are read from row 221 - srcY, starting at half that row's width.
                destX -= TRACK1_OFFSETS[srcY];
                minimapWidth = TRACK1_WIDTHS[lookupY];
                srcWidth = TRACK1_WIDTHS[srcY];

                srcX = minimapWidth >> 1;
                srcY = lookupY;
            }

            if (srcWidth >= 1) {

                // Odd widths lose a pixel: a width of 51 draws 25 + 25.
                srcWidth >>= 1;
                // draw the half image twice, the right hand side mirrored
                // get the left hand side
                g.drawRegion(trackImage, srcX, srcY, srcWidth, 1,
                             0, destX, destY, 20);

                // get the right hand side
                g.drawRegion(trackImage, srcX, srcY, srcWidth, 1,
                             2, destX + srcWidth, destY,
                             20);

            }

            final int grassColourLast = m_grassColourLast;
            int offset2;
            // The block table holds triples of (colour, start Y, height). The height counts every
            // sliver since the last colour change.
            m_primitiveOffroadBlockHeight++;

            final int[] primitiveOffroadBlocks = m_primitiveOffroadBlocks;
            // Index 1 set to -1 marks the table empty, so the first sliver after a reset records
            // the start of block 0.
            if (primitiveOffroadBlocks[1] == -1)
                primitiveOffroadBlocks[1] = destY;
            else // set current
            if (grassColourCurrent != grassColourLast) {

                // On a colour change, block count is closed with the previous colour and its
                // height, and block count + 1 opens at this row. This write reaches index count *
                // 3 + 4.
                offset2 = m_primitiveOffroadBlocksCount * 3;
                // write this set's colour and block size
                primitiveOffroadBlocks[offset2 + 0] = grassColourLast;
                primitiveOffroadBlocks[offset2 + 2] = m_primitiveOffroadBlockHeight;
                // then write the start of the new block
                primitiveOffroadBlocks[offset2 + 1 + 3] = destY;
                m_primitiveOffroadBlockHeight = 0;

                m_primitiveOffroadBlocksCount++;
            }

            // This value persists across calls and frames, so a run continues from one section
            // into the next.
            m_grassColourLast = grassColourCurrent;
        } catch (Exception e) {
        }
    }

    /**
     * renderTrack calls this before the new slivers, so it fills the blocks recorded during the
     * previous frame and the track then draws over them. Only closed blocks 0 to count - 1 are
     * drawn; the open block is dropped.
     */
    private void renderPrimitiveOffroad(SDKGraphics g) {
        // step through offroad segments, drawing each as a filled rectangle
        int theY, colour, currMax, height;

        currMax = m_primitiveOffroadBlocksCount;
        final int[] RECTS = m_primitiveOffroadBlocks;

        for (int n = 0; n < currMax; ++n) {
            final int theIndex = (n * 3);
            colour = RECTS[theIndex];
            // start Y
            theY = RECTS[theIndex + 1];
            // height
            if (n != currMax - 2)
                height = RECTS[theIndex + 2];
            // this one runs to the bottom of the viewport
            else
                height = TRACK_VIEWPORT_HEIGHT - theY
                                   - VIEWPORT_TOP;

            g.setColor(colour);
            g.fillRect(VIEWPORT_LEFT, theY, VIEWPORT_WIDTH, height);
        }

        // Resets the table so this frame's slivers build it afresh.
        m_primitiveOffroadBlocksCount = 0;
        m_primitiveOffroadBlockHeight = 0;

        // mark the table as empty
        RECTS[1] = -1;
    }

    /**
     * Places cars whose spline distance lies in (distMinF, distMaxF] at this screen row. It only
     * sets render fields and draws nothing.
     */
    private void renderCars(int srcY, int destY, int midPointX, int distMinF,
                            int distMaxF, int clipDestY, int viewPosF,
                            int[] trackBendOffsets) {
        final int ORIG_CAR_RENDER_IDX = m_currCarRenderIndex;

        TrackObject currentCar;
        int currCarRenderIndex = ORIG_CAR_RENDER_IDX;

        final TrackObject[] carsTrackOrder = m_carsTrackOrder;

        final int TRACK_HALFWIDTH_F, BEND_OFFSET;

        int carX, trackPosF, distToCarF;

        // halfwidth
        TRACK_HALFWIDTH_F = (TRACK1_WIDTHS[srcY] << (16 - 1));

        BEND_OFFSET = trackBendOffsets[srcY];

        trackPosF = carsTrackOrder[currCarRenderIndex].getSplineDistance();

        distToCarF = calcDistance(viewPosF, trackPosF);

        // only check when under closest range
        if (distToCarF < m_perspectiveRangesF[0]) {
            // Walks backwards with wraparound. It stops when a car leaves the range or after a
            // full lap back to the start index. Cars at or beyond ranges[0] leave the cursor where
            // it was.
            for (; distToCarF > distMinF && distToCarF <= distMaxF;) {
                currentCar = carsTrackOrder[currCarRenderIndex];

                // Uninitialised cars are stepped over without setting render fields.
                if (currentCar.isInitialised()) {
                    // The X offset is lateral times the row half-width times 0.8. A row width of
                    // 80 and lateral -1.0 give -40, then -32.
                    carX = MathExt.mulF(MathExt.mulF(currentCar.getLateralPosF(),
                    				 TRACK_HALFWIDTH_F),
                                        52428) >> 16;

                    currentCar.setRenderPosX(midPointX + carX + BEND_OFFSET);
                    currentCar.setRenderPosY(destY);
                    currentCar.setRenderDistF(distToCarF);
                    currentCar.setRenderClipY(clipDestY);
                }

                currCarRenderIndex--;
                if (currCarRenderIndex < 0)
                    currCarRenderIndex = carsTrackOrder.length - 1;

                if (ORIG_CAR_RENDER_IDX == currCarRenderIndex)
                    break;

                trackPosF = carsTrackOrder[currCarRenderIndex].getSplineDistance();

                distToCarF = calcDistance(viewPosF, trackPosF);
            }
        }

        // The next row resumes from the first car not yet placed.
        m_currCarRenderIndex = currCarRenderIndex;
    }

    private void renderPlayerCar(SDKGraphics g, TrackObject playerCar) {

        int x = playerCar.getRenderPosX(), y = playerCar.getRenderPosY();
        int animIDIndex = m_playerCarAnimId;

        // Sparks from a front bump are drawn beneath the car before frame 3. The later check draws
        // them over the car in every other case, so at most one draw happens per call.
        if (m_playerImpactSparkAnimPlayer.isAnimating()) {
            if (m_playerBumpedFront) {
                if (m_playerImpactSparkAnimPlayer.getCurrAnimFrame() < 3)
                    m_playerImpactSparkAnimPlayer.drawAnim(g,
                                                      m_playerImpactSparkX,
                                                      m_playerImpactSparkY);
            }
        }

        m_playerCarAnimPlayer.startAnim(m_carAnimIDs[animIDIndex], 4);

        m_playerCarAnimPlayer.drawAnim(g, x, y);

        // brake lights

        if ( animIDIndex < m_carBrakeLightsAnimIDs.length
                && m_carBrakeLightsAnimIDs[animIDIndex] != -1 ) {

            // The brake light table may be shorter than the car id range, and -1 means none. The
            // id is set every frame but drawn only while braking.
            m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[animIDIndex], 4);
            if ( m_playerCar.isBraking() ) {

                m_brakeLightsAnimPlayer.drawAnim(g, x, y);
            }
        }

        // speedlines
        if (m_speedLinesAnimPlayer.isAnimating()) {

            int speedlineAnimID = CAR_SPEEDLINES_ANIM_IDS[animIDIndex];
            // A -1 entry stops the speedlines player itself.
            if (speedlineAnimID == -1){
                m_speedLinesAnimPlayer.setAnimating(false);

            }
            else {
                m_speedLinesAnimPlayer.startAnim(speedlineAnimID, 4);
                m_speedLinesAnimPlayer.drawAnim(g, x, y);

            }
        }

        // nitro

        if (m_nitroAirburstAnimPlayer.isAnimating()) {
            m_nitroAirburstAnimPlayer.drawAnim(g, x, y);
        }

        // slipstream fx
        if (m_slipstreamAnimPlayer.isAnimating()) {

            // Slipstream reuses the speedline ids.
            int speedlineAnimID = CAR_SPEEDLINES_ANIM_IDS[animIDIndex];
            m_slipstreamAnimPlayer.startAnim(speedlineAnimID, 4);
            m_slipstreamAnimPlayer.drawAnim(g, x, y);
        }

        // boost plumes
        if (m_boostAnimPlayer != null && m_boostAnimPlayer.isAnimating()) {

            m_boostAnimPlayer.startAnim(getAnimIDForNitro(animIDIndex), m_boostAnimID == 1 ? 4
                    : 0);

            m_boostAnimPlayer.drawAnim(g, x, y);
        }

        // smoke
        // care - sometimes there is no smoke specified for a particular vehicle
        if (m_smokeAnimPlayer.isAnimating()) {

            int animID = CAR_SMOKE_ANIM_IDS[animIDIndex];

            if (animID > -1) {

                m_smokeAnimPlayer.startAnim(animID, 4);

                m_smokeAnimPlayer.drawAnim(g, x, y);
            }
        }

        // dust
        if (m_dustAnimPlayer.isAnimating()) {
            int animID = CAR_DUST_ANIM_IDS[animIDIndex];

            if (animID > -1) {
                m_dustAnimPlayer.startAnim(animID, 4);
                m_dustAnimPlayer.drawAnim(g, x, y);
            }
        }

        // spark impact drawn over the car
        if ((m_playerImpactSparkAnimPlayer.isAnimating() && !m_playerBumpedFront) ||
                ((m_playerImpactSparkAnimPlayer.getCurrAnimFrame() >= 3)
                        && m_playerImpactSparkAnimPlayer.isAnimating())) {
            m_playerImpactSparkAnimPlayer.drawAnim(g,
                                              m_playerImpactSparkX,
                                              m_playerImpactSparkY);
        }

        AnimPlayer copLightsAnimPlayer = m_playerCar.getAnimPlayer();
        if (copLightsAnimPlayer != null && copLightsAnimPlayer.isAnimating()) {
            // Cop lights are anchored at fire point 0 of the player car's current frame. They are
            // skipped when that frame has no such point.
            if (AnimationManager.getAnimFrameFirePoint(m_tempFirepoint,
                    m_playerCarAnimPlayer.getAnimID(), m_playerCarAnimPlayer
                            .getCurrAnimFrame(), 0)) {
                copLightsAnimPlayer.drawAnim(g, m_playerCar.getRenderPosX()
                        + m_tempFirepoint[0], m_playerCar.getRenderPosY()
                        + m_tempFirepoint[1]);
            }
        }
    }

    // All seven nitro tables are 33 entries long and share one layout. At every index the tables
    // differ by a fixed offset: BMW +0, BOSS +1, CAMERO +2, SHO +3, MURCIELAGO +4, SHELBY +5,
    // NISSAN +6. The first triple appears twice and the last triple repeats the one before it,
    // so neighbouring indexes map to the same animation. A new table must keep this length and
    // order.
    /**
     * 33 entries, 11 angle frames of 3 boost variants each. Groups 0 and 1 are identical, and so
     * are groups 9 and 10, so the drift frames 0 and 10 reuse the outermost steering frames. The
     * other car tables below follow the same layout.
     */
    private static final short CAR_NITRO_SHO_ANIM_IDS[] = {
        283, 290, 297, 283, 290, 297, 262, 269, 276, 241, 248, 255, 220, 227, 234, 410, 417, 424, 304, 311, 318, 325, 332,
        339, 346, 353, 360, 367, 374, 381, 367, 374, 381,
    };
    private static final short CAR_NITRO_MURCIELAGO_ANIM_IDS[] = {
        284, 291, 298, 284, 291, 298, 263, 270, 277, 242, 249, 256, 221, 228, 235, 411, 418, 425, 305, 312, 319, 326, 333,
        340, 347, 354, 361, 368, 375, 382, 368, 375, 382,
    };
    private static final short CAR_NITRO_NISSAN_ANIM_IDS[] = {
        286, 293, 300, 286, 293, 300, 265, 272, 279, 244, 251, 258, 223, 230, 237, 413, 420, 427, 307, 314, 321, 328, 335,
        342, 349, 356, 363, 370, 377, 384, 370, 377, 384,
    };
    private static final short CAR_NITRO_SHELBY_ANIM_IDS[] = {
        285, 292, 299, 285, 292, 299, 264, 271, 278, 243, 250, 257, 222, 229, 236, 412, 419, 426, 306, 313, 320, 327, 334,
        341, 348, 355, 362, 369, 376, 383, 369, 376, 383,
    };
    private static final short CAR_NITRO_BOSS_ANIM_IDS[] = {
        281, 288, 295, 281, 288, 295, 260, 267, 274, 239, 246, 253, 218, 225, 232, 408, 415, 422, 302, 309, 316, 323, 330,
        337, 344, 351, 358, 365, 372, 379, 365, 372, 379,
    };
    private static final short CAR_NITRO_CAMERO_ANIM_IDS[] = {
        282, 289, 296, 282, 289, 296, 261, 268, 275, 240, 247, 254, 219, 226, 233, 409, 416, 423, 303, 310, 317, 324, 331,
        338, 345, 352, 359, 366, 373, 380, 366, 373, 380,
    };
    private static final short CAR_NITRO_BMW_ANIM_IDS[] = {
        280, 287, 294, 280, 287, 294, 259, 266, 273, 238, 245, 252, 217, 224, 231, 407, 414, 421, 301, 308, 315, 322, 329,
        336, 343, 350, 357, 364, 371, 378, 364, 371, 378,
    };

    // There are 10 entries, counting down from 134 to 125.
    /**
     * Indexed by half the car's scale frame, so 22 scale frames map onto these 10 entries.
     */
    private static final short COP_LIGHT_ANIM_IDS[] = {
        134, 133, 132, 131, 130, 129, 128, 127, 126, 125
    };

    // There are 22 entries in two interleaved runs. Even index n holds 385 + n/2 and the odd
    // index after it holds 396 + n/2.
    /**
     * 11 left/right pairs. Entry 2n is the left flame and 2n+1 the right, picked by opponent scale
     * frame minus 9.
     */
    private static final short NITRO_CPU_ANIM_IDS[] = {
        385, 396, 386, 397, 387, 398, 388, 399, 389, 400, 390, 401, 391, 402, 392, 403, 393, 404, 394, 405, 395, 406
    };

    private void renderCar(SDKGraphics g, TrackObject car) {
        AppEngine engine = m_engine;

        int appearance, animID, frameID, frameScale;
        AnimPlayer tempAnimPlayer;

        // Flag 1 marks a car. Anything without it is drawn as a static track object.
        if (car.getFlags(1L)) {

            appearance = car.getAppearance();

            frameScale = this.getOpponentCarFrameFromDistance(car.getRenderDistF(), car);

            if (car.isCrashing()) {
                animID = car.getCrashAnim();

                // While crashing, the crash animation's own frame counter replaces the
                // distance-based scale frame.
                if (animID == 0x87 /*135*/ || animID == 0x88 /*136*/) {
                    // Crash animation
                    frameScale = car.getFrameID();
                    if (frameScale < 8) { // cycle through all frames of crashing animation
                        car.setFrameID(frameScale + 1);
                    } else {
                        // Follow-up crash animations stop at frame 8 by clearing this flag. The
                        // first crash animation instead hands over to 135 or 136 below.
                        car.unsetFlags(262144L);
                    }
                } else {
                    frameScale = car.getFrameID();
                    if (frameScale < 8) { // cycle through all frames of crashing animation
                        car.setFrameID(frameScale + 1);
                    } else {
                        // switch to the follow-up crash animation
                        if (animID == 0x94 /*148*/ || animID == 0x1d3 /*467*/) {
                            car.setCarCrashing(0x87 /*135*/);
                        } else {
                            car.setCarCrashing(0x88 /*136*/);
                        }
                    }
                }
            } else if (car.getObjectType() == 8 || car.getObjectType() == 10) {
                // Oncoming traffic
                animID = engine.getCpuCarOncomingAnimID(appearance);
            } else {
                animID = engine.getCpuCarAnimID(appearance);
            }
            AnimationManager.drawAnimFrame(g, animID, frameScale, car.getRenderPosX(), car.getRenderPosY());
            if (appearance == 7 && !car.isCrashing()) {
                // draw police car lights 
                tempAnimPlayer = car.getAnimPlayer();
                if (tempAnimPlayer != null) {
                    frameID = frameScale >> 1;
                    // Frame 21 halves to 10, one past the end, so it is clamped to entry 9.
                    if (frameID >= SceneGame.COP_LIGHT_ANIM_IDS.length) {
                        frameID = SceneGame.COP_LIGHT_ANIM_IDS.length - 1;
                    }

                    int lightAnimID = SceneGame.COP_LIGHT_ANIM_IDS[frameID];
                    frameID = car.getState();
                    // Lights are not drawn while the car is in state 1 or 2. Fire point 2 places
                    // the lights, fire points 0 and 1 the left and right flames.
                    if (frameID != 1 && frameID != 2) {
                        // draw the lights at the car frame's fire point
                        tempAnimPlayer.startAnim(lightAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 2);
                        tempAnimPlayer.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                    }
                }
            }
            // opponent car boosting
            if (frameScale >= 9 && car.isBoosting()) {
                if (car.getObjectType() == 8 || car.getObjectType() == 10) {
                    // oncoming traffic -- don't draw any nitro boost
                } else {
                    // draw the nitro flames on both sides of the car
                    AnimPlayer tempAnimPlayerLeft = car.getNitroAnimPlayerLeft();
                    AnimPlayer tempAnimPlayerRight = car.getNitroAnimPlayerRight();

                    if (tempAnimPlayerLeft != null && tempAnimPlayerRight != null) {
                        frameID = frameScale - 9;

                        // Scale frames run 9..21, giving 0..12, but only 11 pairs exist, so
                        // anything past the last pair reuses it. For example, frame 21 gives 12,
                        // which is clamped to 10.
                        if (frameID >= SceneGame.NITRO_CPU_ANIM_IDS.length >> 1) {
                            frameID = (NITRO_CPU_ANIM_IDS.length - 1) >> 1;
                        }

                        int nitroAnimID = SceneGame.NITRO_CPU_ANIM_IDS[frameID * 2];
                        tempAnimPlayerLeft.startAnim(nitroAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 0);
                        tempAnimPlayerLeft.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                        nitroAnimID = SceneGame.NITRO_CPU_ANIM_IDS[frameID * 2 + 1];
                        tempAnimPlayerRight.startAnim(nitroAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 1);
                        tempAnimPlayerRight.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                    }
                }
            }
        } else {
            // Static object
            boolean isDying = car.isAnimatingCollision();
            animID = engine.getObjectAnimID(car.getObjectType(), isDying);
            frameScale = getOpponentCarFrameFromDistance(car.getRenderDistF(), car);
            AnimationManager.drawAnimFrame(g, animID, frameScale, car.getRenderPosX(), car.getRenderPosY());
        }
    }

    /**
     * Merges two rings drawn back to front. Cars walk backwards through m_carsTrackOrder, and
     * static objects through a 100-slot ring. Both go from their first index down to the current
     * index.
     */
    private void renderDrawList(SDKGraphics g) {
        int drawLoopRunCount = 0; // number of elements to render
        int drawIndex = m_firstCarRenderIndex;
        int numCarsToDraw = 0;
        int numStaticObjsToDraw = 0;
        int staticObjDrawIndex = m_firstStaticObjRenderIndex;
        int currentClipY = 0;
        boolean drawCar;
        TrackObject nextObjToDraw;
        int nextStaticObjToDraw;

        TrackObject[] trackStatObjs = m_carsTrackOrder;
        g.setClip(VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT);

        if (m_firstCarRenderIndex >= 0) {
            numCarsToDraw = m_firstCarRenderIndex - m_currCarRenderIndex;
            // Equal first and current indices mean a full lap of the ring, not zero objects.
            if (numCarsToDraw <= 0) {
                numCarsToDraw += trackStatObjs.length;
            }
            drawLoopRunCount = 0 + numCarsToDraw;
        }

        if (m_firstStaticObjRenderIndex >= 0) {
            numStaticObjsToDraw = m_firstStaticObjRenderIndex - m_currStaticObjRenderIndex;
            if (numStaticObjsToDraw <= 0) {
                // The static object ring is fixed at 100 slots, so m_staticTrackObjects needs at
                // least 100 rows.
                numStaticObjsToDraw += 100;
            }
            drawLoopRunCount += numStaticObjsToDraw;
        }
        while (drawLoopRunCount > 0) {
            nextObjToDraw = null;
            nextStaticObjToDraw = -1;
            drawCar = true; // true: draw a car, false: draw a static object

            if (numCarsToDraw > 0 && numStaticObjsToDraw > 0) {
                // draw whichever of the two is farther away first
                int renderClipDist = m_staticTrackObjects[staticObjDrawIndex][6];
                int carRenderDistF = trackStatObjs[drawIndex].getRenderDistF();
                // On a tie the static object is drawn first, so the car ends up on top.
                if (carRenderDistF <= renderClipDist) {
                    drawCar = false;
                }
            } else if (numStaticObjsToDraw > 0) {
                drawCar = false;
            }
            if (drawCar) {
                nextObjToDraw = trackStatObjs[drawIndex];
                numCarsToDraw--;
                drawIndex--;
                if (drawIndex < 0) {
                    drawIndex += trackStatObjs.length;
                }
            } else {
                nextStaticObjToDraw = staticObjDrawIndex;
                numStaticObjsToDraw--;
                staticObjDrawIndex--;
                if (staticObjDrawIndex < 0) {
                    staticObjDrawIndex += 100;
                }
            }

            if (nextObjToDraw != null) {
                // clip off the part of the viewport hidden for this object
                if (currentClipY != nextObjToDraw.getRenderClipY()) {
                    currentClipY = nextObjToDraw.getRenderClipY();
                    g.setClip(VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT - currentClipY);
                }

                // The slot is consumed even when the car is skipped, so the loop count stays
                // exact.
                if (drawCar && (nextObjToDraw).isInitialised() && (nextObjToDraw).isVisible()) {
                    // Object type 0 is the player car. It takes its own render path.
                    if ((nextObjToDraw).getObjectType() == 0) {
                        renderPlayerCar(g, nextObjToDraw);
                    } else {
                        renderCar(g, nextObjToDraw);
                    }
                }
            } else {
                if (nextStaticObjToDraw != -1) {
                    renderStaticObj(g, nextStaticObjToDraw);
                }
            }

            drawLoopRunCount--;
        }
    }

    // get normal animation IDs for nitrous animations
    // each different car appearance has different animIDs

    public int getAnimIDForNitro(int animIDIndex) {
        // An unknown player car index keeps this default table rather than failing.
        short[] nitroAnim = CAR_NITRO_CAMERO_ANIM_IDS;
        int carAppearance = m_engine.getPlayerCarIndex();
        switch (carAppearance) {
            case 0:
                nitroAnim = CAR_NITRO_BOSS_ANIM_IDS;
                break;
            case 1:
                nitroAnim = CAR_NITRO_CAMERO_ANIM_IDS;
                break;
            case 2:
                nitroAnim = CAR_NITRO_BMW_ANIM_IDS;
                break;
            case 3:
                nitroAnim = CAR_NITRO_SHO_ANIM_IDS;
                break;
            case 4:
                nitroAnim = CAR_NITRO_SHELBY_ANIM_IDS;
                break;
            case 5:
                nitroAnim = CAR_NITRO_NISSAN_ANIM_IDS;
                break;
            case 6:
                nitroAnim = CAR_NITRO_MURCIELAGO_ANIM_IDS;
                break;
        }

        // Each car table holds 11 angle frames times 3 boost variants, so animIDIndex must be
        // 0..10 and m_boostAnimID 0..2. For example, index 7 with boost 2 reads entry 23.
        return nitroAnim[(animIDIndex * 3) + m_boostAnimID];
    }

    /**
     * Returns a steering frame 0..10, with 5 centred. The limits are compared in order 01 < 02 <
     * 03 < 04, so they must ascend.
     */
    private int getAnimIDIndexFromAngle(int angleF) {
        int animID;

        // Angle is ignored unless the track is straight or the player is steering.
        if (!(getPlayerCarCurveAngle() == 0 || isSteering(2) || isSteering(1))) {
            angleF = 0;
        }

        if (angleF < -m_carAngleLimit04F) {
            animID = 1;
            if (m_driftActivated) {
            }
        } else if (angleF < -m_carAngleLimit03F) {
            animID = 2;
        } else if (angleF < -m_carAngleLimit02F) {
            animID = 3;
        } else if (angleF < -m_carAngleLimit01F) {
            animID = 4;
        } else if (angleF <= m_carAngleLimit01F) {
            animID = 5;
            if ((m_playerCar.getFlags(2048L))) {
                if (m_playerCar.getLateralPosF() < 0 && isSteering(2)) {
                    animID = 6;
                }

                if (m_playerCar.getLateralPosF() > 0 && isSteering(1)) {
                    animID = 4;
                }
            }
        } else if (angleF <= m_carAngleLimit02F) {
            animID = 6;
        } else if (angleF <= m_carAngleLimit03F) {
            animID = 7;
        } else if (angleF <= m_carAngleLimit04F) {
            animID = 8;
        } else {
            animID = 9;
            if (m_driftActivated) {
            }
        }

        // Drift overrides every angle band with the extreme frames 0 or 10.
        if (m_driftActivated) {
            if (angleF < 0) {
                animID = 0;
            } else {
                animID = 10;
            }
        }
        // smooth out jumps of more than one frame
        if (Math.abs(animID - m_playerCarAnimId) > 1) {
            animID = (animID + m_playerCarAnimId) >> 1;
        }

        return animID;
    }

    private final void DEBUG_OPP_DIST_FRAME(int dist, int lod, int frame) {
    }

    /**
     * Higher distance gives a lower frame, so a smaller sprite. Static objects use frames 0..7 and
     * cars use 0..21. Nitro flames appear only from car frame 9, the nearer range.
     */
    private int getOpponentCarFrameFromDistance(int distance, TrackObject car) {
        int scaleFrame;
        if (car.getAppearance() != -1) {
            if (car.getObjectType() != 8 && car.getObjectType() != 10) {
                m_engine.getCpuCarAnimID(car.getAppearance());
            } else {
                m_engine.getCpuCarOncomingAnimID(car.getAppearance());
            }
        }
        if (!car.getFlags(1L)) {
            // static objects
            if (distance > 734003) {
                scaleFrame = 0;
            } else if (distance > 614727) {
                scaleFrame = 1;
            } else if (distance > 486277) {
                scaleFrame = 2;
            } else if (distance > 348651) {
                scaleFrame = 3;
            } else if (distance > 247726) {
                scaleFrame = 4;
            } else if (distance > 165150) {
                scaleFrame = 5;
            } else if (distance > 73400) {
                scaleFrame = 6;
            } else {
                scaleFrame = 7;
            }
        } else {
            if (distance > 816578) {
                scaleFrame = 0;
            } else if (distance > 779878) {
                scaleFrame = 1;
            } else if (distance > 743178) {
                scaleFrame = 2;
            } else if (distance > 669777) {
                scaleFrame = 3;
            } else if (distance > 559677) {
                scaleFrame = 4;
            } else if (distance > 467927) {
                scaleFrame = 5;
            } else if (distance > 422051) {
                scaleFrame = 6;
            } else if (distance > 385351) {
                scaleFrame = 7;
            } else if (distance > 339476) {
                scaleFrame = 8;
            } else if (distance > 284426) {
                scaleFrame = 9;
            } else if (distance > 247726) {
                scaleFrame = 10;
            } else if (distance > 201850) {
                scaleFrame = 11;
            } else if (distance > 165150) {
                scaleFrame = 12;
            } else if (distance > 128450) {
                scaleFrame = 13;
            } else if (distance > 110100) {
                scaleFrame = 14;
            } else if (distance > 91750) {
                scaleFrame = 15;
            } else if (distance > 68812) {
                scaleFrame = 16;
            } else if (distance > 55050) {
                scaleFrame = 17;
            } else if (distance > 36700) {
                scaleFrame = 18;
            } else if (distance > 27525) {
                scaleFrame = 19;
            } else if (distance > 18350) {
                scaleFrame = 20;
            } else {
                scaleFrame = 21;
            }
        }
        return scaleFrame;
    }

    /**
     * Player slope, blended linearly into the next node's slope over the last 458752 units of the
     * current node.
     */
    private int getCarSlope() {
        int playerCarNode, trackPosF, nodeEndF, slope, distanceToNodeEnd, diffNextSlope, diffInterp;
        NonUniformSpline spline = m_trackRailSpline;
        int[] trackNodeSlope = m_trackNodeSlope;

        trackPosF = (m_playerCar).getSplineDistance();
        playerCarNode = spline.getNodeAtDistance(trackPosF);

        // The last node has no next node, so its end is the spline's total length.
        if (playerCarNode + 1 == spline.getNodeCount()) {
            nodeEndF = spline.getMaxDistance();
        } else {
            nodeEndF = spline.getDistanceAtNode(playerCarNode + 1);
        }

        distanceToNodeEnd = nodeEndF - trackPosF;

        // blend towards the next node's slope near the end of the node
        if (distanceToNodeEnd <= 458752) {
            // The track is a loop, so the last node blends into node 0's slope.
            if (playerCarNode == spline.getNodeCount() - 1) {
                diffNextSlope = trackNodeSlope[0] - trackNodeSlope[playerCarNode];
            } else {
                diffNextSlope = trackNodeSlope[playerCarNode + 1] - trackNodeSlope[playerCarNode];
            }

            // Weight grows from 0 at the window start to 1 at the node end. For example, 229376
            // units from the end gives half of diffNextSlope.
            diffInterp = MathExt.mulF(diffNextSlope, MathExt.divF(458752 - distanceToNodeEnd, 458752));
            slope = trackNodeSlope[playerCarNode] + diffInterp;
        } else {
            slope = trackNodeSlope[playerCarNode];
        }
        return slope;
    }

    /**
     * Forward distance along the looped track. For example, with length 1000, going from 900 to
     * 100 gives -800 + 1000 = 200. Equal positions give 0, not a full lap.
     */
    private int calcDistance(int fromF, int toF) {
        int distF = toF - fromF;
        if (distF < 0) {
            distF += m_trackRailSpline.getMaxDistance();
        }

        return distF;
    }

    /**
     * Returns -1 when no car lies within the furthest perspective range ahead of the view. Ties go
     * to the later index because of >=.
     */
    private int getFurthestVisibileCarTrackOrder() {
        int currentViewPosF = m_viewPosF;
        TrackObject[] carsTrackOrder = m_carsTrackOrder;
        NonUniformSpline m_trackRailSpline = this.m_trackRailSpline;
        int trackPosF, distToCarF, currDistF = -1, currIndex = -1,
            FURTHEST_PERSPECTIVE_RANGE = m_perspectiveRangesF[0];

        // Reads exactly 30 entries, so m_carsTrackOrder must hold at least 30 objects.
        for (int i = 0; i < 30; i++) {
            trackPosF = (carsTrackOrder[i]).getSplineDistance();
            distToCarF = calcDistance(currentViewPosF, trackPosF);

            if (distToCarF <= FURTHEST_PERSPECTIVE_RANGE && distToCarF >= currDistF) {
                currDistF = distToCarF;
                currIndex = i;
            }
        }

        return currIndex;
    }

    @Override
    public void stateInit(int state) {
        AppEngine engine = m_engine;
        TextManager textManager = m_textManager;

        int scriptID;
        int randomNumber;

        textManager.pagedReset();
        switch (state) {
            case 28:
                m_loadingHintString = m_engine.getEventTypeHintId(m_eventType);
                m_loadingAngle = 60;

                preLoadSetup();
                engine.renderBloomNextFrame();
                break;

            case 30:
                if (!m_engine.isStoryEvent()) {
                    scriptID = m_engine.getEventHintScript(m_eventType);

                    if (scriptID != -1) {
                        cine.play(scriptID);
                    }
                }
                switch (m_eventType) {
                    case 4:
                        setNotifyText(textManager.getString(203));
                        break;
                    case 5:
                        setNotifyText(textManager.getString(204));
                        break;
                }
                break;

            case 31:
                m_flowManager.transitionPush(29);
                startRace();
                break;

            case 32:
                hudRedraw(131072);
                break;

            case 34:
                // Event types 5 and 2 always play cinematic 8. The others choose by profile rank.
                if (m_engine.getEventType(m_engine.getCurrentRaceEventIndex()) != 5
                        && m_engine.getEventType(m_engine.getCurrentRaceEventIndex()) != 2) {
                    switch (getProfileRank()) {
                        case 1:
                            cine.play(10);
                            break;
                        case 2:
                            cine.play(9);
                            break;
                        case 3:
                            randomNumber = engine.rand(1, 9);
                            // Rank 3 picks between two cinematics on the parity of a random roll.
                            if (randomNumber % 2 == 0) {
                                cine.play(8);
                            } else {
                                cine.play(7);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    cine.play(8);
                }

                isBusted = false;
                onRaceOver();
                resetEffects();
                break;

            case 35:
                isBusted = false;

                // Only event type 2 clears the fail flag, so its cinematic plays once. Other event
                // types leave the flag set.
                if (m_isFailMessage) {
                    if (m_eventType == 2) {
                        m_isFailMessage = false;
                        randomNumber = engine.rand(1, 3);
                        switch (randomNumber) {
                            case 1:
                                cine.play(11);
                                break;
                            case 2:
                                cine.play(12);
                                break;
                            case 3:
                                cine.play(13);
                                break;
                        }

                    }

                }

                onRaceOver();
                resetEffects();

                break;

            // car has been busted
            case 36:
                // States 34 and 35 clear this flag and only the busted state sets it. Each state
                // sets it before the shared race-over handling runs.
                isBusted = true;
                onRaceOver();
                resetEffects();

                setCustomMessageText(0xfa, true);
                break;

            case 37:
            case 38:
            case 40:
                eventOver();
                break;

            case 39:
                m_upgradesToShow = 0;
                // perform player profile upgrades 
                if (!m_engine.isStoryEvent()) {
                    // -1 means no reward to show. 0 means the list starts with the second-star
                    // reward. 1 means only the third-star reward was unlocked.
                    m_upgradesToShowIndex1 = -1;

                    // second star reached: unlock the first reward
                    if (getEventStars() >= 2 && m_starsBeforeRace < 2) {
                        m_upgradesToShowIndex1 = 0;
                        m_upgradesToShow++;
                        m_engine.upgradeCareerAccessory(m_engine.d_eventUnlocksCar[m_event][0],
                                m_engine.d_eventUnlocksType[m_event][0]);
                    }
                    // third star reached: unlock the second reward
                    if (getEventStars() >= 3 && m_starsBeforeRace < 3
                            && m_engine.d_eventUnlocksCar[m_event].length > 1) {

                        // If both stars were reached in this race the index stays 0, so both
                        // rewards are shown from the first.
                        if (m_starsBeforeRace >= 2) {
                            m_upgradesToShowIndex1 = 1;
                        }
                        m_upgradesToShow++;
                        m_engine.upgradeCareerAccessory(m_engine.d_eventUnlocksCar[m_event][1],
                                m_engine.d_eventUnlocksType[m_event][1]);
                    }
                    // update profile: total upgrades unlocked
                    m_engine.updateTotalUpgradesUnlocked(m_upgradesToShow);
                }
                eventOver();
                break;

            // reset the menu selection when coming back from the race
            case 43:
                if (m_flowManager.getLastState() == 32
                        || m_flowManager.getLastState() == 30) {
                    m_flowManager.setMenuSelection(m_flowManager.getStateMenu(state), 0);
                }
                break;
            case 44:
                m_engine.initHelpPage();
                break;
            // reset the menu selection when coming from state 43
            case 45:
                if (m_flowManager.getLastState() == 43) {
                    m_flowManager.setMenuSelection(m_flowManager.getStateMenu(state), 0);
                }
                break;
        }

    }

    @Override
    public void stateCleanup(int state) {
    }

	public void stateExpose(int stateIndex)
	{
		final int layoutId = m_flowManager.getStateLayout(stateIndex);
		switch(layoutId)
		{
			// Disable compositing for these layouts
		case 13: 
		case 45: 
			{
				m_flowManager.setCompositingEnabled(false);
				break;
			}
			
			
			// Enable compositing otherwise
		default: 
			{
				m_flowManager.setCompositingEnabled(true);
				break;
			}
		}
	}
	
	//
	// State transition callbacks
	//
	public void stateTransitionInFinished(final int stateIndex)
	{
		// Any state that has a menu starts with a plain flash, so no transition is pending on
		// entry.
		if (m_flowManager.getStateMenu(stateIndex) != -1)
		{
			flashMenuHighlight(false);
		}
		
		// Entering state 43 asks for the viewport to be redrawn.
		if (stateIndex == 43 )
		{
			m_refreshViewport = true;
		}
	}
	
	public void stateTransitionOutFinished(final int stateIndex)
	{
	}
	
	public void stateAnimationFinished(final int stateIndex)
	{
	}
	
	public boolean isItSceneGameCinematic()
	{
		return m_isCinematic;
	}
	
	public int stateGetTransitionInAnimation(final int stateIndex)
	{
		int o;
		
		switch (stateIndex)
		{
		//Do nothing
		default:
		{
			o = -2;
			break;
		}
		case 28: 
		{
			o = -4; 
			break;
		}
		case 29: 
		case 32: 
		{
			o = -1; 
			break;
		}
		case 43: 
		{
			// An interrupted return to state 43 uses -1; otherwise it uses the same -2 as the
			// default.
			if (m_interrupted)
			{
				o = -1; 
			}
			else
			{
				o = -2;
			}
			
			break;
		}
		}
		
		return o;
	}
	
	public int stateGetTransitionOutAnimation(final int stateIndex)
	{
		int o;
		
		// While the scene is changing, every state uses -5 regardless of index.
		if(m_flowManager.isChangingScene())
		{
			o = -5;
		}
		else
		{
			switch (stateIndex)
			{
			//Do nothing
			default:
			{
				o = -3;
				break;
			}
			case 29: 
			case 30:
			case 32: 
			case 41: 
			case 46: 
			case 47: 
			{
				o = -1; 
				break;
			}
			}
		}
		return o;
	}
	
	public boolean stateGetTransitionTriggered(final int stateIndex)
	{
		return m_menuHighlightActivatingSelection;
	}
	
	public void stateEventTriggered(final int stateIndex)
	{
	}
	
	public void stateMenuItemEventTriggered(final int stateIndex)
	{
		// Selecting a menu item starts a confirmation flash; the state transition waits for
		// updateFlashMenuHighlight to run it out.
		flashMenuHighlight(true);
	}
	
	//
	//
	//Helper for getting the confirmation text
	private SDKString getConfirmationText(SDKString text)
	{
		// Stays -1 in states other than 46 to 48; the only caller here never reaches it there.
		int issue = -1;
		
		switch (m_flowManager.getCurrentState())
		{
		
		case 46: 
			issue = 63;
			// Event type 5 picks its own text in states 46 and 47.
			if (m_eventType == 5)
			{
				issue = 61;
			}
			break;

		case 47:
			issue = 64;
			if (m_eventType == 5)
			{
				issue = 237;
			}
			break;
			
		case 48:
			issue = 68;
			break;
			
		default:
			break;
		} // end of issue switch
		
		return m_textManager.getString(issue);
	}
	
	//
	//
	//Helper for getting the confirmation title
	private SDKString getConfirmationTitle(SDKString text)
	{
		SDKString issue;

		switch (m_flowManager.getCurrentState())
		{
		
		case 46:
			issue = m_textManager.getString(59);
			break;

		case 47:
			issue = m_textManager.getString(230);
			break;
			
		case 48:
			issue = m_textManager.getString(27);
			break;
			
		default:
			issue = SDK_BAD_TEXT;
		} // end of issue switch
		
		return issue;
	}

	public SDKString getLayoutString(int mutableStringId)
	{
		SDKString buffer = m_textManager.clearStringBuffer();
		return getLayoutString(mutableStringId, buffer);
	}

	public SDKString getLayoutString(int mutableStringId, SDKString buffer)
	{
		//Touching a scroll area is turned into fake key presses
		if (lowerScrollTouchRect(m_pointerX, m_pointerY))
		{
			// Fake key bits accumulate until the pointer leaves the selected rect in
			// drawLayoutRect, which clears them.
			m_pointerFakeKeys |= 0x4100;
			m_pointerClearKeys = false;
		}
		else if (upperScrollTouchRect(m_pointerX, m_pointerY))
		{
			m_pointerFakeKeys |= 0x2004;
			m_pointerClearKeys = false;
		}
		// Any pending fake key puts the pointer into the held state 2.
		if (m_pointerFakeKeys != 0)
		{
			m_pointerState = 2;
		}
		
		SDKString string;
		if (mutableStringId == 13)
		{
			// Speed is fixed point with 12 fraction bits; the shift truncates, e.g. 0x5800 gives
			// 5.
			m_textManager.appendIntToBuffer(m_playerCar.getSpeedInSpeedUnitsF() >> 12);
			string = buffer;
		}
		else if (mutableStringId == 14)
		{
			string = m_stringBufferNotifyText;
		}
		else if (mutableStringId == 35)
		{
			string = m_stringBufferCoolWordingText;
		}
		else if (mutableStringId == 47)
		{
			string = m_stringBufferHotWordingText;
		}
		else if (mutableStringId == 61)
		{
			// Shows string 8 until loading reaches 100; after that, the passed buffer as it
			// stands.
			string = m_loadingProgress < 100 ? SDKUtils.getString(8, null) : buffer;
		}
		else if (mutableStringId == 34)
		{
			if (m_eventType == 3)
			{
				// Reaching the event's patrol count picks the success text; below it picks the
				// other one.
				if (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols())
				{
					buffer.append(m_textManager.getString(219));
				}
				else
				{
					buffer.append(m_textManager.getString(220));
				}
			}
			else if (m_eventType == 7)
			{
				if (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols())
				{
					buffer.append(m_textManager.getString(215));
				}
				else
				{
					buffer.append(m_textManager.getString(216));
				}
			}
			else
			{
				switch (getProfileRank())
				{
				case -1:
					buffer.append(m_textManager.getString(206));
					break;
				case 1:
					buffer.append(m_textManager.getString(217));
					break;
				case 2:
					buffer.append(m_textManager.getString(218));
					break;
				case 3:
					buffer.append(m_textManager.getString(207));
					break;
				default:
					break;
				}
			}
			string = buffer;
		}
		else
		{
			string = getLayoutStringUncommon(mutableStringId, buffer);
		}
		return string;
	}

	private SDKString getLayoutStringUncommon(int mutableStringId, SDKString buffer)
	{
		SDKString string;
		switch (mutableStringId)
		{
		case 3:
		case 16:
			{
				final int stateIndex = m_flowManager.getCurrentState();
				// Outside confirmation states 46 to 48 the buffer is returned as it came.
				if (stateIndex != 46 && stateIndex != 47 && stateIndex != 48)
				{
					string = buffer;
				}
				else
				{
					string = getConfirmationText(buffer);
				}
				break;
			}
		case 6:
			string = m_engine.getLoadingProgressString(m_loadingProgress, buffer);
			break;
		case 15:
			string = m_textManager.getString(27);
			break;
		case 17:
			string = getConfirmationTitle(buffer);
			break;
		case 54:
			if (m_engine.m_leaderBoardHintText2 != -1)
			{
				string = m_textManager.getString(m_engine.m_leaderBoardHintText2);
			}
			else
			{
				string = buffer;
			}
			break;
		case 55:
			string = m_textManager.getString(m_loadingHintString);
			break;
		case 56:
			if (m_engine.m_leaderBoardHintText1 != -1)
			{
				buffer = m_textManager.getString(m_engine.m_leaderBoardHintText1);
				if (m_engine.m_leaderBoardHintText1 == 133)
				{
					// The first placeholder is replaced with 100 minus the required stars, e.g. 30
					// required gives "70".
					String stars = "" + (100 - m_engine.getEventStarsRequired(m_engine.m_leaderBoardHintAbout));
					buffer = buffer.replaceFirst(new SDKString(stars));
				}
			}
			string = buffer;
			break;
		default:
			string = m_engine.getLayoutString(mutableStringId, buffer);
			break;
		}
		return string;
	}
		
		private void onRaceOver()
		{
		}

		private void flashMenuHighlight(boolean confirmation)
		{
			final short MENU_HIGHLIGHT_FLASH_TIME = 600;
			
			m_menuHighlightFlashTimeout = MENU_HIGHLIGHT_FLASH_TIME; 
			m_menuHighlightActivatingSelection = confirmation; 
		}
		
		/**
		 * When the timeout crosses zero, the transition fires only for a confirmation flash. The
		 * flag is cleared so it fires once, and stateGetTransitionTriggered reports true until
		 * then.
		 */
		private void updateFlashMenuHighlight(final int dT)
		{
			if (m_menuHighlightFlashTimeout > 0)
			{
				m_menuHighlightFlashTimeout -= dT;
				if (m_menuHighlightFlashTimeout <= 0)
				{
					if (m_menuHighlightActivatingSelection)
					{
						m_flowManager.triggerStateTransition();
						m_menuHighlightActivatingSelection = false;
					}
				}
			}
		}
		
		private boolean getMenuHighlightVisible()
		{
			boolean o;
			
			if (m_menuHighlightFlashTimeout > 0)
			{
				// Blinks every 100 ms while the flash runs. From 600, values 600..500 give 6
				// (shown), 499..400 give 4 (shown) and 599..500 truncate to 5 (hidden), so
				// visibility alternates every 100 ms.
				o = (m_menuHighlightFlashTimeout / 100 ) % 2 == 0;
			}
			else
			{
				final int stateIndex = m_flowManager.getCurrentState();
				if (m_flowManager.getStateMenu(stateIndex) != -1)
				{
					o = ! m_flowManager.isInTransition();
				}
				else
				{
					o = true;
				}
			}
			
			return o;
		}
		
		//
		//
		//Returns the menu, currently a direct mapping
		public int getMenu(final int originalId)
		{
			return originalId;
		}
		
		//
		//
		//Returns the layout, currently a direct mapping
		public int getLayout(final int originalId)
		{
			return originalId;
		}
		
		//
		//
		//Returns specifc sublayout visibility
		//-1 hides the subLayout, 0 shows it
		public int getSubLayoutTime(int index)
		{
			int newTime = 0;
			
			//Disable subLayouts absolutely
			int stateIndex = m_flowManager.getCurrentState();
			switch (index)
			{
			case 1: 
				if (stateIndex != 32)
				{
					newTime = -1;
				}
				break;
			case 2: 
				if(stateIndex == 28 && m_loadingProgress < 100) 
				{
					newTime = -1;
				}
				break;
			case 3: 
				if(isItSceneGameCinematic())
				{
					newTime = -1;
				}
				break;
			default: 
				{
					break;
				}
			}	
			return newTime;
		}
		
		public void drawLayoutRect(SDKGraphics graphics, int index , int x1 , int y1 , int x2 , int y2 , boolean textHandled )
		{
			switch (index)
			{
			case 1:
			{
				int width = x2 - x1;
				int height = y2 - y1;
				renderMiniMap(graphics, x1, y1, width, height);
				break;
			}
			default:
			}
			
			//Handling touch
			if (m_pointerState != -1)
			{
				// Bounds are inclusive on both edges. Leaving the selected rect while held drops
				// the state to 1 and drops the fake keys.
				if (m_pointerX >= x1 && m_pointerX <= x2)
				{
					if (m_pointerY >= y1 && m_pointerY <= y2)
					{
						processHelperRectInteresection(index, x1, x2, y1, y2);
					}
					else if (m_pointerHelperRectSelected == index && m_pointerState == 2)
					{ //deactivate hit
						m_pointerState = 1;
						m_pointerFakeKeys = 0;
					}
				}
				else if (m_pointerHelperRectSelected == index && m_pointerState == 2)
				{ //deactivate hit
					m_pointerState = 1;
					m_pointerFakeKeys = 0;
				}
			}
		}
		
	     public void renderCopcar(SDKGraphics g, int width, int height) {
	 		int offset_w = AnimationManager.getAnimFrameWidth(201, 0);
	    	SDKString m_copCarStringBuffer = m_textManager.clearStringBuffer();
			m_copCarStringBuffer.append(": ");
			m_copCarStringBuffer.append(m_copCrashCounter);
			m_copCarStringBuffer.append("/");
			m_copCarStringBuffer.append(m_engine.getCurrentEventCopPatrols());
			 // Each call flips between frames 0 and 1, so the cop icon alternates per draw.
			 // renderMobcar reuses the current frame without flipping it.
			 if (frameid == 0) {
				 frameid = 1;
			 } else {
				 frameid = 0;
			 }
	    	g.setColor(0x00EF8C10); // color of the rectangle
	  		g.fillRect(width, height, 85, 22);
	  		AnimationManager.drawAnimFrame(g, 201, frameid, width + 10, height + 7);
	  		m_textManager.drawString(m_copCarStringBuffer, 2, width + offset_w + 8, height - 1, 0);
	    } 
	     public void renderMobcar(SDKGraphics g, int width, int height) {
		 		int offset_w = AnimationManager.getAnimFrameWidth(201, 0);
		    	SDKString m_copCarStringBuffer = m_textManager.clearStringBuffer();
				m_copCarStringBuffer.append(": ");
				m_copCarStringBuffer.append(m_copCrashCounter);
				m_copCarStringBuffer.append("/");
				m_copCarStringBuffer.append(m_engine.getCurrentEventCopPatrols());
		    	g.setColor(0x00EF8C10); // color of the rectangle
		  		g.fillRect(width, height, 85, 22);
		  		AnimationManager.drawAnimFrame(g, 584, frameid, width + 6, height + 4);
		  		m_textManager.drawString(m_copCarStringBuffer, 2, width + offset_w + 8, height - 1, 0);
		    } 
		 public void renderHudSpeedTrap(SDKGraphics g, int width, int height)
				{
					//lastSpeed keeps the player's speed from the previous draw;
					//the player's row is highlighted while that speed stays the same
					
					int AN_HEAD_ICON = 584;
					int frameHeight = AnimationManager.getAnimFrameHeight(AN_HEAD_ICON, 0);
					int offset_w = AnimationManager.getAnimFrameWidth(AN_HEAD_ICON, 0);
					int offset_h = frameHeight + (frameHeight >> 1);
					int CARS_ONSCREEN_SLOTS = 4;
					int[] m_carsScaledPositionDistance = new int[CARS_ONSCREEN_SLOTS];
					int[] m_speed = new int[m_speedTrapPlayerTotalSpeed.length];
					int[] m_driver = new int[m_speedTrapPlayerTotalSpeed.length];
					int speedvalue = m_speedTrapPlayerTotalSpeed[SPEED_TRAP_PLAYER_INDEX];

					// Speed slots follow m_trackObjects by index, so m_speedTrapPlayerTotalSpeed
					// must be at least as long as m_trackObjects. Objects that are neither enemy
					// nor player leave speed 0 and driver 0 in their slot.
					for (int i = 0; i < m_trackObjects.length;i++)
					{
						int d = m_trackObjects[i].getDataIndex();
						if ((m_trackObjects[i].isEnemy() || m_trackObjects[i].isPlayerCar()) && d != -1)
						{
							m_speed[d] = m_speedTrapPlayerTotalSpeed[d];
							m_driver[d] = m_trackObjects[i].getDriver();
						}
					}
					
					// sort by speed, highest first
					for (int i = 0; i < m_speed.length; i++) {
						// Adjacent swap, then i -= 2, so after the loop's i++ the previous pair is
						// compared again. For speeds {3, 5, 4}, the pass goes {5, 3, 4} and then
						// {5, 4, 3}, highest first. The strict < keeps rows with equal speeds in
						// their existing order.
						if (i != 0 && m_speed[i - 1] < m_speed[i]) {
							int macca = m_speed[i];
							int maccaDriver = m_driver[i];
							m_speed[i] = m_speed[i - 1];
							m_driver[i] = m_driver[i - 1];
							m_speed[i - 1] = macca;
							m_driver[i - 1] = maccaDriver;
							i -= 2;
						}
					}
					
					SDKString g_speedTrapSpeedBuffer = new SDKString();
					int y = height;
					int x = width;
					int _y = offset_h;
					int _x = offset_w;

					for (int i = 0; i < m_speed.length; i++) {
						SDKString g_speedcar = this.m_textManager.clearStringBuffer();
						g_speedcar.append(m_speed[i]);
						// Only rows whose driver is 0 get a background bar. It is orange when
						// speedvalue matches the previous draw and black otherwise.
						if(m_driver[i]== 0){
							int w = 77;
							int h = frameHeight;
							 w = _x + w + 3;
							if(lastSpeed == speedvalue){
								g.setColor(0x00EF8C10); // color of the rectangle
							}else{
								g.setColor(0x00000000); // color of the rectangle
							}
							g.fillRect(x, i * _y + y, w, h);
							lastSpeed = speedvalue;
						}
							AnimationManager.drawAnimFrame(g, AN_HEAD_ICON, 0, x, i * _y + y);
							
							int driverId = m_engine.getDriverNameId(m_driver[i]);
							if (driverId != -1) {
								this.m_textManager.drawString(driverId, 2, x + _x + 4, y + 3 + i * _y - (frameHeight >> 1), 4);
							}
				
							this.m_textManager.drawString(g_speedcar, 2, x + _x + 77, y + 3 + i * _y - (frameHeight >> 1),
										8);
					}
				} 
		 
		 public void renderHudSprint(SDKGraphics g, int width, int height, byte eventType)
			    {
			        int AN_HEAD_ICON = 584;
			        int frameHeight = AnimationManager.getAnimFrameHeight(AN_HEAD_ICON, 0);
			        int offset_w = AnimationManager.getAnimFrameWidth(AN_HEAD_ICON, 0);
			        int offset_h = frameHeight + (frameHeight >> 1);
			        int[] m_carsScaledPositionDistance;
					int[] m_driver;
					
			        // One slot per opponent plus the player; events 4 and 5 always show exactly
			        // two rows.
			        int CARS_ONSCREEN_SLOTS = m_engine.getCurrentEventOpponents().length + 1;
			        if (eventType == 4 || eventType == 5 )
			        {
			        	CARS_ONSCREEN_SLOTS = 2;
			        }
			        m_carsScaledPositionDistance = new int[CARS_ONSCREEN_SLOTS];
			        m_driver = new int[CARS_ONSCREEN_SLOTS];
			        
			        for(int i = 0; i < CARS_ONSCREEN_SLOTS; i++)
			        {
			            // Slot i takes cars from the end of m_carsRaceOrder backwards. Distances
			            // are spline distance >> 14, e.g. 0x10000 gives 4.
			            m_carsScaledPositionDistance[i] = m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getSplineDistance() >> 14;
			            // With track flag 2 clear, a car that has completed a lap gets the
			            // start-to-finish span added, so its distance does not drop after crossing
			            // the line.
			            if ((m_trackFlags & 2) == 0 && m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getNumLapsCompleted() > 0)
			            {
			                m_carsScaledPositionDistance[i] += (m_trackFinishLineDistF - m_trackStartLineDistF) >> 14; 
			            }
			            m_driver[i] = m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getDriver();
			        }
			        byte playerQualifiedPos = (byte)m_playerCar.getRacePos();

					int y = height;
					int x = width;
					int _y = offset_h;
					int _x = offset_w;
					
			        for(int i = 0; i < CARS_ONSCREEN_SLOTS; i++)
			        {
			            SDKString g_raceDistance = this.m_textManager.clearStringBuffer();
			            // Rows are matched to the player by race position, so getRacePos must be
			            // below CARS_ONSCREEN_SLOTS. Other rows show their distance relative to
			            // the player's, and the player's row shows dashes on a bar.
			            if(i != playerQualifiedPos)  
			            {
			            	g_raceDistance.append(m_carsScaledPositionDistance[i] - m_carsScaledPositionDistance[playerQualifiedPos]);
			            	g_raceDistance.append("M");
			            }else{
			            	g_raceDistance.append("-----");
			          	    int w = 80;
			          	    int h = frameHeight;
							 w = _x + w - 30;
							g.setColor(0x00EF8C10); // color of the rectangle
							g.fillRect(x + _x + 5, i * _y + y, w, h + 3);
			            }
						AnimationManager.drawAnimFrame(g, AN_HEAD_ICON, 0, x, i * _y + y);
						int driverId = m_engine.getDriverNameId(m_driver[i]);
						if (driverId != -1) 
						{
							this.m_textManager.drawString(driverId, 2, x + _x + 4, y + 3 + i * _y - (frameHeight >> 1), 4);
						}
			
						this.m_textManager.drawString(g_raceDistance, 2, x + _x + 80, y + 3 + i * _y
									- (frameHeight >> 1), 8);
			        }
			    }
		 
		 public void renderHudCheckPoint(SDKGraphics g, int width, int height) {
			 	
		    	SDKString g_checkPointTimerBuffer = m_textManager.clearStringBuffer();
		    	final int speedUnitWidth = 20;
				g_checkPointTimerBuffer.append(": ");
				// Time left is in milliseconds and shown as whole seconds, truncated, e.g. 12999
				// shows 12.
				g_checkPointTimerBuffer.append(m_timeLeft/1000);
				g_checkPointTimerBuffer.append(m_textManager.getString(54));
				// The frame height is kept in a byte, so heights above 127 wrap.
				byte height_j = (byte)AnimationManager.getAnimFrameHeight(568, 0);
				// Bar width is the text width plus room for the icon and a 3 pixel margin.
				int widthCPT = m_textManager.getStringWidth(g_checkPointTimerBuffer, 2) + speedUnitWidth + 3;
		    	g.setColor(0x00EF8C10); // color of the rectangle
		  		g.fillRect(width, height, widthCPT, height_j);
				AnimationManager.drawAnimFrame(g, 568, 0, width, height);
		  		m_textManager.drawString(g_checkPointTimerBuffer, 2, width + speedUnitWidth, height - 0, 0);
		    }

    public static final int LOADING_CIRCLE_RADIUS = 7;

    private static final int HUD_COMPLETE_BAR_OFFSET_Y = -1; // vertical offset
    private static final int HUD_COMPLETE_BAR_OFFSET_X = 5;  // horizontal offset

    private static final int POSITION_OFFSET_X = 20;
    private static final int POSITION_OFFSET_Y = 0;

    /**
     * Draws a layout point based on its mutable point id.
     * Uses a switch-case to handle each UI element.
     *
     * @param g             Graphics context.
     * @param mutablePointId The ID of the layout point.
     * @param x             X coordinate.
     * @param y             Y coordinate.
     */
    public void drawLayoutPoint(SDKGraphics g, int mutablePointId, int x, int y) {
        switch (mutablePointId) {
            case 1:
                renderViewport(g);
                break;
            case 5:
                renderNitroGauge(g, x, y);
                break;
            case 6:
                AnimationManager.drawAnimFrame(g, 585, 0, x, y);
                break;
            case 12:
                if (m_engine.getCurrentEventMobAvailable() == 0) {
                    renderPursuitLevelDisplay(g, x, y);
                }
                break;
            case 16:
                // The cop icon shows in event type 3 while pursuers remain or the pursuer and
                // crash counts sum above zero.
                if (m_eventType == 3 && (m_pursuerCount > 0 || m_pursuerCount + m_copCrashCounter > 0)) {
                    renderCopcar(g, x, y);
                } else if ((m_engine.getCurrentEventMobAvailable() > 0)
                        && ((m_eventType == 6 && m_eventStage == 0) || m_eventType == 7)) {
                    renderMobcar(g, x, y);
                }
                break;
            case 17:
                if (m_eventType == 1) {
                    renderHudSpeedTrap(g, x, y);
                } else if ((m_eventType == 0 || m_eventType == 4 || m_eventType == 5)
                        && AppEngine.dialogueBoxSlideCount == 0) {
                    renderHudSprint(g, x, y, (byte)m_eventType);
                }
                break;
            case 18:
                if (m_eventType != 7 && m_eventType != 3 && m_eventType != 6) {
                    int completion = getSprintCompletionValue();
                    // Values strictly between 300 and 1000 are shifted down by 300. Values of 300
                    // or less, and 1000 or more, pass through unchanged.
                    if (completion < 1000 && completion > 300) {
                        completion -= 300;
                    }
                    int value = MathExt.mulF(completion, 100 << 16) >> 16;
                    // Clamped so the filled part and the printed percentage never go past 100,
                    // whatever the completion value was.
                    if (value >= 100) {
                        value = 100;
                    }
                    AnimationManager.drawAnimFrame(g, 544, 0, x + HUD_COMPLETE_BAR_WIDTH, y);
                    g.setColor(3153156);
                    g.fillRect(x, y, HUD_COMPLETE_BAR_WIDTH, HUD_COMPLETE_BAR_HEIGHT);
                    g.setColor(0);
                    g.drawRect(x, y, HUD_COMPLETE_BAR_WIDTH, HUD_COMPLETE_BAR_HEIGHT);
                    g.setColor(14579720);
                    // The fill sits inside the 1 pixel border, so its full width is (W - 2). With
                    // W = 60 and value 50 the fill is 58 * 50 / 100 = 29 pixels, truncated by
                    // integer division.
                    g.fillRect(1 + x, 1 + y, (HUD_COMPLETE_BAR_WIDTH - 2) * value / 100, HUD_COMPLETE_BAR_HEIGHT - 1);
                    SDKString temp = m_textManager.clearStringBuffer();
                    temp.append(value);
                    temp.append("%");
                    m_textManager.drawString(temp, 2, x + HUD_COMPLETE_BAR_OFFSET_X, y + HUD_COMPLETE_BAR_OFFSET_Y, 0);
                }
                break;
            case 19:
                if (m_eventType == 2) {
                    renderHudCheckPoint(g, x, y);
                }
                break;
            case 20:
                g.setColor(0xFF0000);
                // The tacho pointer is drawn only while loading is below 100.
                if (m_loadingProgress < 100) {
                    // The angle is in degrees and is converted to radians. The two points lie on
                    // the same ray, at radius r and r + 7. With r = 20 and angle 0 they are (x+20,
                    // y) and (x+27, y). The int casts truncate toward zero.
                    AppEngine.drawTachoTriangle(
                        g,
                        (int)((double)m_tachoRadius * Math.cos(m_loadingAngle * 0.0174532925))    + x,
                        (int)((double)m_tachoRadius * Math.sin(m_loadingAngle * 0.0174532925))    + y,
                        (int)((double)(m_tachoRadius + LOADING_CIRCLE_RADIUS) * Math.cos(m_loadingAngle * 0.0174532925)) + x,
                        (int)((double)(m_tachoRadius + LOADING_CIRCLE_RADIUS) * Math.sin(m_loadingAngle * 0.0174532925)) + y
                    );
                }
                break;
            case 21:
                int iconId = -1;
                SDKString temp = m_textManager.clearStringBuffer();
                temp.append(": ");
                switch (m_eventType) {
                    case 1:
                        iconId = 564;
                        int passedCount = 0;
                        // A zero speed means that camera has not been passed yet. The text reads
                        // "passed/total" for the player's row.
                        for (int j = 0; j < m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length; j++) {
                            if (m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][j] != 0) {
                                passedCount++;
                            }
                        }
                        temp.append(passedCount);
                        temp.append("/");
                        temp.append(m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length);
                        break;
                    case 2:
                        iconId = 198;
                        int completedCount = 0;
                        for (int k = 0; k < m_checkPointCompleted.length; k++) {
                            if (m_checkPointCompleted[k]) {
                                completedCount++;
                            }
                        }
                        temp.append(completedCount);
                        temp.append("/");
                        temp.append(m_checkPointCompleted.length);
                        break;
                }
                // For event types other than 1 and 2, iconId stays -1. The text is built but
                // neither the icon nor the text is drawn.
                if (iconId != -1) {
                    AnimationManager.drawAnimFrame(g, iconId, 0, x, y);
                    m_textManager.drawString(temp, 2, x + POSITION_OFFSET_X, y + POSITION_OFFSET_Y, 0);
                }
                break;
            case 23:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 0) {
                        // The guard checks only the car row. The type row for the same event is
                        // indexed with m_upgradesToShowIndex1, so it must be at least as long.
                        AnimationManager.drawAnimFrame(g, AppEngine.getUpgradeAnim(m_engine.d_eventUnlocksType[eventIndex][m_upgradesToShowIndex1]), 1, x, y);
                    }
                }
                break;
            case 24:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    // The second upgrade slot always reads index 1. It appears only when the event
                    // unlocks at least two items and two are to be shown.
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        AnimationManager.drawAnimFrame(g, AppEngine.getUpgradeAnim(m_engine.d_eventUnlocksType[eventIndex][1]), 1, x, y);
                    }
                }
                break;
            case 25:
                AnimationManager.drawAnimFrame(g, 569, 0, x, y);
                break;
            case 27:
                // Cases 27 to 29 share m_lbframe, and each draw increments it. Once it passes 1,
                // no star frame is drawn by any of these cases until it is reset elsewhere. The
                // slot drawn is chosen by m_drawExistingStars + m_currStep equal to 0, 1 or 2.
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 0 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 28:
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 1 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 29:
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 2 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 30:
                if (!m_engine.isStoryEvent() && m_upgradesToShow >= 1) {
                    int currLevel = m_engine.getCarAccessoryLevel(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1],
                                                                  m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1]);
                    int baseLevel = m_engine.getCarAccessoryLevelBase(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1],
                                                                      m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1]);
                    m_engine.renderSelectcarValues(g, x, y, baseLevel, currLevel, 5, m_blinkUpgradeUnlock1);
                }
                break;
            case 31:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        int currLevel = m_engine.getCarAccessoryLevel(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][1],
                                                                      m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][1]);
                        int baseLevel = m_engine.getCarAccessoryLevelBase(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][1],
                                                                          m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][1]);
                        m_engine.renderSelectcarValues(g, x, y, baseLevel, currLevel, 5, m_blinkUpgradeUnlock2);
                    }
                }
                break;
            case 32:
                if (m_upgradesToShow >= 1 && !m_engine.isStoryEvent()) {
                    AnimationManager.drawAnimFrame(g, 552, 0, x, y);
                }
                break;
            case 33:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        AnimationManager.drawAnimFrame(g, 552, 0, x, y);
                    }
                }
                break;
            case 36:
                m_engine.renderDialogues(g);
                break;
            case 38:
                renderNotifyBox(g);
                renderCoolWordingBox(g);
                renderHotWordingBox(g);
                break;
            case 39:
                System.out.println("renderCarUnlocked2D");
                renderCarUnlocked2D(g, x, y);
                break;
        }
    }

    /**
     * Determines if a menu item is enabled.
     *
     * @param menuItem The menu item index.
     * @return true if the item is enabled, false otherwise.
     */
    public boolean isMenuItemEnabled(int menuItem) {
        // Every menu item is reported as enabled.
        switch (menuItem) {
            default:
                return true;
        }
    }

    /**
     * Processes a UI action based on the action constant.
     *
     * @param actionId The action identifier.
     * @param param    Additional parameter.
     */
    public void processAction(int actionId, short param) {
        AppEngine engine = m_engine;
        switch (actionId) {
            case 7:
                m_engine.changeHelpPage(1);
                // The scroll offset is reset only while the page index is below the last page.
                if (AppEngine.m_helpPageIndex < (m_engine.getHelpPages() - 1)) {
                    m_layoutManager.resetWrappedScrollOffset();
                }
                break;
            case 8:
                m_engine.changeHelpPage(-1);
                // Going back resets the scroll offset only while the index is above the first
                // page.
                if (AppEngine.m_helpPageIndex > 0) {
                    m_layoutManager.resetWrappedScrollOffset();
                }
                break;
            case 12:
                engine.switchSoundState(true);
                break;
            case 13:
                engine.switchSoundState(false);
                break;
            case 14:
                engine.setVibrationEnabled(!engine.isVibrationEnabled());
                break;
            case 26:
                restartRace();
                break;
            case 27:
                // On success there are three outcomes. A story career event at state 40 with no
                // stars yet and a car unlock goes to state 41. A non-story career event at state
                // 40 with unlocks goes to state 39, but only when it has more than one star and
                // the stored stars are fewer. Everything else returns to the menu. On failure the
                // flow goes to state 47.
                if (getEventSuccess()) {
                    if (m_engine.isStoryEvent() && m_engine.isCurrentRaceCareer()
                            && m_flowManager.getCurrentState() == 40
                            && m_currentEventStars == 0
                            && CAR_UNLOCKS[m_engine.getCurrentRaceEventIndex()] != -1) {
                        m_flowManager.transitionSwapTop(41);
                    } else if (!m_engine.isStoryEvent() && m_engine.isCurrentRaceCareer()
                            && m_flowManager.getCurrentState() == 40
                            && m_engine.d_eventUnlocksCar[m_engine.getCurrentRaceEventIndex()].length > 0) {
                        if (getEventStars() > 1 && m_currentEventStars < getEventStars()) {
                            // The previous star count is kept before the transition, because
                            // m_currentEventStars may change after this point.
                            m_starsBeforeRace = m_currentEventStars;
                            m_flowManager.transitionSwapTop(39);
                        } else {
                            returnToMenu();
                        }
                    } else {
                        returnToMenu();
                    }
                } else {
                    m_flowManager.transitionSwapTop(47);
                }
                break;
            case 28:
                // Game data is saved before leaving, so the menu starts from the stored state.
                m_engine.saveRMSGameData();
                returnToMenu();
                break;
        }
    }

    /**
     * Renders a car unlocked in 2D.
     *
     * @param g Graphics context.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    private void renderCarUnlocked2D(SDKGraphics g, int x, int y) {
        System.out.println("inside renderCarSelect2D");
        AppEngine engine = m_engine;
        try {
            // The loadImage result is ignored, and the frame is drawn either way.
            if (!AnimationManager.loadImage(engine.getResourceManager(), CAR_UNLOCKS_IMAGE[engine.m_currentRaceEventIndex])) {}
            AppEngine.doGC();
            AnimationManager.drawAnimFrame(g, CAR_UNLOCKS_ANIM[engine.m_currentRaceEventIndex], 0, x, y);
        } catch (Exception e) {
            System.out.println("Exception........" + e);
        }
    }
}
