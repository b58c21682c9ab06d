package game;

import com.ea.sdk.SDKGraphics;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.IStringConstants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.engine2d.Node2D;

/**
 * A single object on the track: the player car, racers, cops, civilians, bosses, road blocks and
 * focus cursors, told apart by m_objectType. Values ending in F are fixed point, with 65536 as
 * 1.0, since factors are capped at 65536.
 *
 * Road vehicle driven by per-frame state machines for the cop and the boss. Distances, speeds and
 * offsets are 16.16 fixed point, so 65536 is 1.0 (the existing comment on 98304 calls it 1.5
 * seconds).
 *
 * Implementing the constant interfaces lets their names be used
 * here unqualified. GlobalConstants has no import, so it resolves within package game.
 */
public final class TrackObject  
implements  AnimConstants, ColourConstants, IStringConstants, ResourceConstants,
			SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants,
			TrackSectionConstants, SplineConstants, EventConstants
{
	//
	//
	// GENERAL CONSTANTS
	//
	//
	
	// how much to return on a failed search
	public static final int OBJECT_INVALID = -1;
	
	// X, Y and Z axes
	public final static int IDX_X_AXIS = 0;
	public final static int IDX_Y_AXIS = 1;
	public final static int IDX_Z_AXIS = 2;
	
	/**
	 * Equal to the count of IDX_ axis indices 0 to 2. Arrays indexed by axis need at least this
	 * length.
	 */
	public final static int NUM_AXES = 3;

	// Track and decision direction
	public final static byte DIRECTION_FORWARD = 0;
	public final static byte DIRECTION_BACKWARD = 1;
	public final static byte DIRECTION_LEFT = 2;
	public final static byte DIRECTION_RIGHT = 3;
	public final static byte DIRECTION_CUSTOM = 4;

	//
	//
	// POWER FLAGS
	//
	//
	
	// physics flags
	public static final long FLAGS_RIGID = 					0x0000020000000000L;

	// general flags
	public static final long FLAGS_CAR						= 0x0000000000000001L;
	/**
	 * Every FLAGS_ value in this class is a distinct single bit of a long, so flags can be OR-ed
	 * into one mask and tested with &. Declaration order does not follow bit order, so check the
	 * whole list before picking a bit for a new flag.
	 */
	public static final long FLAGS_CIVILIAN					= 0x0000000000000002L;
	public static final long FLAGS_COP						= 0x0000000000000004L;
	public static final long FLAGS_ENEMY					= 0x0000000000000008L;
	public static final long FLAGS_OBSTACLE					= 0x0000000000000010L;
	public static final long FLAGS_ADVANCED					= 0x0000000000000020L;
	public static final long FLAGS_VISIBLE					= 0x0000000000000040L;
	public static final long FLAGS_ACCELERATING				= 0x0000000000000200L;
	
	public static final long FLAGS_AI_BOOST					= 0x0000000000000100L;
	public static final long FLAGS_AI_DRIVER				= 0x0000000000000080L;

	public static final long FLAGS_BOOSTING					= 0x0000000000002000L;
	public static final long FLAGS_BOOSTING_FADE_IN			= 0x0000008000000000L;
	public static final long FLAGS_BOOSTING_FADE_OUT		= 0x0000010000000000L;

	public static final long FLAGS_BRAKING					= 0x0000000000000400L;
	public static final long FLAGS_COLLIDING				= 0x0000000000010000L;
	public static final long FLAGS_PROXIMITY				= 0x0000000000008000L;
	public static final long FLAGS_CRASHING					= 0x0000000000020000L;
	public static final long FLAGS_FAR_OFFTRACK				= 0x0000000000001000L;
	public static final long FLAGS_OFFTRACK					= 0x0000000000000800L;
	public static final long FLAGS_FINISHED					= 0x0000000000004000L;

	public static final long FLAGS_COPRBLOCK				= 0x0000000002000000L;
	public static final long FLAGS_ANIMATING				= 0x0000000000040000L;
	public static final long FLAGS_RECENTERING				= 0x0000000000080000L;
	public static final long FLAGS_PARTICLE_SYSTEM			= 0x0000000000400000L;
	public static final long FLAGS_RAGDOLL					= 0x0000000000800000L;
	public static final long FLAGS_ANIMRIGANIM				= 0x0000000004000000L;

	/**
	 * Bit 0x100000, just below this one, is the only unused bit between 0x1 and 0x20000000000.
	 */
	public static final long FLAGS_INPURSUIT				= 0x0000000000200000L;

	public static final long FLAGS_DIED						= 0x0000000020000000L;
	public static final long FLAGS_TYRES_PUNCTURED			= 0x0000000040000000L;

	public static final long FLAGS_IN_LAP					= 0x0000000010000000L;
	public static final long FLAGS_IN_RACE					= 0x0000000008000000L;

	public static final long FLAGS_HITBY_CAR_LOW			= 0x0000004000000000L;
	public static final long FLAGS_HITBY_CAR_HIGH			= 0x0000002000000000L;
	public static final long FLAGS_CRIMINAL					= 0x0000000100000000L;

	public static final long FLAGS_SHOOTER					= 0x0000000400000000L;
	public static final long FLAGS_FOCUS_OBJECT				= 0x0000001000000000L;

	public static final long FLAGS_COLLIDABLE				= 0x0000000800000000L;
	public static final long FLAGS_FLYING					= 0x0000000200000000L;
	
	public static final long FLAGS_ATTACKING				= 0x0000000001000000L;

	/**
	 * Bit 31. As a long literal with the L suffix it stays positive. An int literal 0x80000000
	 * would widen to 0xFFFFFFFF80000000 and set every flag from bit 31 upward.
	 */
	public static final long FLAGS_ROADBLOCK				= 0x0000000080000000L;

	// AI config
	public static final int FLAGS_AI_MOBATTACK				= 0x00000004;
	/**
	 * These int AI config bits reuse 0x1 to 0x8, the same values as FLAGS_CAR to FLAGS_ENEMY. They
	 * can't share a mask with the FLAGS_ long bits without becoming indistinguishable.
	 */
	public static final int FLAGS_AI_RECKLESS				= 0x00000002;
	public static final int FLAGS_AI_PRECISION				= 0x00000001;
	
	public static final int FLAGS_AI_CUTSCENE				= 0x00000008;


	//
	//
	// ACTION FLAGS
	//
	//
	
	public static final int ACTION_FLAGS_STOPPED			= 0x00000001;
	/**
	 * The ACTION_FLAGS_ values also start at 0x1 and overlap both sets above, so each family needs
	 * its own field.
	 */
	public static final int ACTION_FLAGS_CHASE				= 0x00000002;
	public static final int ACTION_FLAGS_MOVE				= 0x00000004;
	public static final int ACTION_FLAGS_ACCELARATE			= 0x00000008;
	public static final int ACTION_FLAGS_BREAK				= 0x00000010;

	/**
	 * Four entries, indexed 0 to 3. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] CORNER_SPEED_FACTORS = {
				0x00000000,
				0x00001432,
				0x00003A43,
				0x0000774B };
	
	//
	//
	// CIVILIAN AI VARIABLES
	//
	//
	
	// Constants
	private static final int CIV_MAX_PASSED_DIST_F		= -262144;
	private static final int CIV_MAX_SPEED_LEFT_F		= 20480;
	public static final int CIV_MAX_SPEED_RIGHT_F 		= 323584;
	private static final int CIV_SWERVE_SPEED			= 98304;
	private static final int CIV_LAT_SPEED 				= 13107;
	private static final int CIV_ACCELERATION_F			= 40960;
	/**
	 * Holds a single car id, so only index 0 is valid.
	 */
	private static final int[] CIVILIAN_CARS			= { 9 };
	
	private static final int CIV_DEFAULT_BRAKING_INIT_F	= 327680;
	private static final int CIV_DEFAULT_BRAKING_INC_F	= 524288;
	
	private static final int CIV_INT_BRAKE_INIT			= 327680;
	private static final int CIV_INT_BRAKE_INC			= 524288;
	private static final int CIV_REV_INT_BRAKE_INIT		= 0;
	private static final int CIV_REV_INT_BRAKE_INC		= 131;

	private static final int CIV_REV_FAST_INT_BRAKE_INIT= 196608;
	private static final int CIV_REV_FAST_INT_BRAKE_INC	= 131072;
	
	private static final int CIV_POS_CHANGE_DELAY		= 3000;

	//
	//
	// COP AI VARIABLES
	//
	//
	
	// Constants
	public static final int COP_MIN_ATTACK_FRONT_DIST_F	= 0;
	public static final int COP_MAX_ATTACK_FRONT_DIST_F	= 7864;
	private static final int COP_MIN_ATTACK_WILLINGNESS_F	= 91750;
	private static final int COP_MAX_ATTACK_WILLINGNESS_F	= 255590;
	private static final int COP_MIN_FRONT_DIST_F			= 52428;
	private static final int COP_MAX_FRONT_DIST_F			= 172359;
	private static final int COP_SWERVE_DIST_F   			= 26214;
	private static final int COP_STOPPING_HARD_F			= 393216; 
	private static final int COP_STOPPING_EASY_F			= 52428;
	private static final int COP_DEFAULT_BRAKING_F			= 229376;
	private static final int COP_MAX_OVERSPEED				= 204800;
	public static final int COP_HIT_FOCUS_RANGE_F			= 131072;
	public static final int COP_TRAP_FOCUS_RANGE_F			= 557056;
	public static final int COP_CHECK_RANGE_F				= 92842;
	private static final int COP_MAX_DISTBEHIND				= -4;
	private static final int COP_SWERVESIDE_NONE			= 0;
	private static final int COP_SWERVESIDE_LEFT			= 1;
	private static final int COP_SWERVESIDE_RIGHT			= 2;
	private static final int COP_BRAKE_TIME					= 1500;
	private static final int COP_DELAY_TIME					= 1600;
	private static final int COP_STOP_TIME					= 2000;
	private static final int COP_DEAD_TIME					= 1200;
	private static final int COP_WANTED_DIST				= 13107;
	private static final int COP_CRUISER_DIFF				= 6553;
	private static final int COP_ATTACK_DELAY				= 500;
	private static final int COP_ATTACK_SPEED				= 26214;
	private static final int COP_LAT_SPEED 				    = 26214;
	private static final int COP_STOP_INC_EASY_F			= 19660;
	private static final int COP_STOP_INC_HARD_F			= 52428; 
	private static final int COP_FOLLOW_MOVE_TIME			= 32768;
	private static final int COP_GETINFRONT_MOVE_TIME		= 13107;
	private static final int COP_RAM_MOVE_TIME				= 32768;
	public static final int COP_MAX_HEALTH					= 70;
	public static final int COP_ADVANCED_MAX_HEALTH		    = 90;
	
	private static final int TUTORIAL_ENEMY_SPEED_DIFF_F	= 8192;
	
	//
	//
	// CHOPPER AI VARIABLES
	//
	//
	
	// Constants
	private static final int CHOPPER_FIRE_RANGE_DIST_F      = 229376;
	/**
	 * Same value as CHOPPER_FOCUS_RANGE_F (425984), but declared independently. Changing one
	 * leaves the other as it is.
	 */
	private final static int CHOPPER_DISAPPEAR_RANGE_DIST_F= 425984;
	public  final static int CHOPPER_FOCUS_RANGE_F        =  425984;
	private final static int CHOPPER_MIN_FRONT_DIST_F       =  98304;
	private final static int CHOPPER_MAX_FRONT_DIST_F       =  314572;
	private final static int CHOPPER_DEFAULT_BRAKING_F      = 819200;
	private final static int CHOPPER_HEIGHT_ON_ROAD         =  0;
	private final static int CHOPPER_HEIGHT_DOWN            =  32768;
	private final static int CHOPPER_HEIGHT_NORMAL          =  58982;
	private final static int CHOPPER_HEIGHT_HIGH            =  176947;
	private final static int CHOPPER_MIN_ATTACK_WILLINGNESS_F      =   26214;
	private final static int CHOPPER_MAX_ATTACK_WILLINGNESS_F      =   58982;

	private static final int CHOPPER_MAX_OVERSPEED          =  102400;
	private static final int CHOPPER_DELAY_TIME				= 500;
	private static final int CHOPPER_SPIKE_DROP_DIST_F			= 557056;
	private static final int CHOPPER_SPIKE_DROP_MAX_DIST_F = 557056;
	
	private static final int CHOPPER_DEFAULT_MOVE_TIME		= 144179;
	private static final int CHOPPER_ROTATE_FACTOR			= 32768;

	// Spline following
	private static final int CHOPPER_LAT_SPEED				= 13107;

	
	//
	//
	// GENERAL AI VARIABLES
	//
	//

	// General settings
	public static final int AI_MINIMUM_SPEED			= 450560;
	
	private static final int AI_BOOST_CHANCE			= 10;
	private static final int AI_DELAY_MIN				= 1000;
	private static final int AI_DELAY_MAX				= 6000;
	private static final int AI_BOOST_FACTOR			= 72089;
	private static final int AI_BOOST_FACTOR_ACCEL		= 131072;
	public static final int AI_TOPSPEED_HARD			= 163840;
	public static final int AI_TOPSPEED_EASY			= 368640;
	public static final int AI_CRIMINAL_DIFF_MULTIPLIER_F = 0;
	private static final int AI_BOOST_TIME				= 4000;
	public static final byte AI_STAGE_KEEP_FRONT		= 0;
	public static final byte AI_STAGE_ATTACK			= 1;
	public static final byte AI_STAGE_FIRE				= 2;
	
	/**
	 * Same values as COP_SWERVESIDE_LEFT and COP_SWERVESIDE_RIGHT. Zero, the "none" value there,
	 * has no AI counterpart here.
	 */
	private static final int AI_SWERVESIDE_LEFT			= 1;
	private static final int AI_SWERVESIDE_RIGHT		= 2;
	
	// Decisionmaker
	private static final int DECISION_TIME				= 2000;
	/**
	 * DECISION_TIME equals this minimum. Keep DECISION_TIME_MIN at or below DECISION_TIME_MAX so
	 * the range stays non-empty.
	 */
	private static final int DECISION_TIME_MIN			= 2000;
	private static final int DECISION_TIME_MAX			= 5000;
	
	private static final int LATERALPOSITION_DECISION_TIME = 300;
	private static final int LAT_FORCE_KILL_F			=	524288;  
	private static final int LAT_FORCE_KILL_CRASH_F		=	1966;  
	
	// AIInputManager
	private static final int AI_OFFTRACK_COOLDOWN_TIME	= 1500;
	private static final int COLLISION_COOLDOWN_TIME	= 1500;
	private static final int BASH_COOLDOWN				= 800;
	private static final int SIDE_HITBY_COOLDOWN_TIME	= 8000;
	private static final int DEFAULT_BOOST_SPEED_MULTIPLIER_F = 73400;
	private static final int DEFAULT_BOOST_ACCEL_MULTIPLIER_F = 196608;
	private static final int DEFAULT_SSTREAM_SPEED_MULTIPLIER_F = 78643;
	private static final int DEFAULT_SSTREAM_ACCEL_MULTIPLIER_F = 196608;
	private static final int DEFAULT_POST_BOOST_SLOWING_F = 65536;	
	
	// Driving behaviour:
	private static final int GEARCHANGE_DELAY_TIME_F		= 16384;
	private static final int GEARCHANGE_BOOSTING_DELAY_TIME_F= 3276;	
	private static final int DEFAULT_BRAKING_F				= 65536;
	private static final int DEFAULT_FAR_OFFTRACK_BRAKING_F	= 196608;
	/**
	 * This is an alias, not a copy of the number. Changing DEFAULT_BRAKING_F changes the increment
	 * too.
	 */
	private static final int DEFAULT_BRAKING_INC_F			= DEFAULT_BRAKING_F;
	private static final int DEFAULT_OFFTRACK_BRAKING_F   	= 124518;
	private static final int OFFTRACK_MIN_SPEED_AI_F		= 245760;
	private static final int OFFTRACK_MIN_SPEED_F			= 204800;
	private static final int SLOWEST_ANIM_SPEED_F			= 0;
	private static final int SLOWEST_SPEED_LATCHANGE		= 16384;
	private static final int PUNCTURED_TYRE_MAX_SPEED_F = 184320;
	
	// Spline following
	private static final int ROLL_RETURN_SPEED_F			= 65536;
	private static final int AI_LAT_SPEED					= 26214;
	private static final int AI_MIN_ATTACK_FRONT_DIST_F		= 19660;
	private static final int AI_MAX_ATTACK_FRONT_DIST_F		= 58982;
	private static final int AI_DEFAULT_MOVE_TIME			= 111411;
	private static final int AI_MOB_ATTACK_SPEED			= 111411;
	private static final int AI_MOB_MIN_ATTACK_FRONT_DIST_F	= 6553;
	private static final int AI_MOB_MAX_ATTACK_FRONT_DIST_F	= 26214;
	private static final int AI_MOB_DEFAULT_MOVE_TIME		= 39321;

	//
	//
	// BOSS AI VARIABLES
	//
	//

	// Constants
	
	private static final int BOSS_MIN_ATTACK_FRONT_DIST_F	= -3276;
	private static final int BOSS_MAX_ATTACK_FRONT_DIST_F	= 3276;
	private static final int BOSS_MIN_ATTACK_WILLINGNESS_F	= 13107;
	private static final int BOSS_MAX_ATTACK_WILLINGNESS_F	= 58982;
	private static final int BOSS_MIN_FRONT_DIST_F			= 6553;
	private static final int BOSS_MAX_FRONT_DIST_F			= 72089;
	private static final int BOSS_DEFAULT_MOVE_TIME			= 19660;
	private static final int BOSS_MAX_OVERSPEED				= 81920;

	public static final int BOSS_HIT_FOCUS_RANGE_F			= 19660;
	private static final int BOSS_FIRE_RANGE_DIST_F			= 491520;
	public static final int BOSS_CHECK_RANGE_F				= 819200;
	
	private static final int BOSS_MIN_AWAY_DIST_F			= 249036;
	private static final int BOSS_MAX_AWAY_DIST_F			= 399769;
	
	private static final int BOSS_MAX_HEALTH = 400;

	//
	//
	// OTHER AI VARIABLES
	//
	//
	
	// Bump animations:
	public final static int BUMPANIM_GRIND             = 0;
	public final static int BUMPANIM_BUMP              = 1;
	public final static int BUMPANIM_SLIDE             = 2;
	public final static int BUMPANIM_SPINOUT_LEFT      = 3;
	public final static int BUMPANIM_SPINOUT_RIGHT     = 4;
	public final static int BUMPANIM_HEADON            = 5;
	public final static int BUMPANIM_FRONT             = 6;
	public final static int BUMPANIM_REAR              = 7;
	/**
	 * REARBANG and TURN_TURTLE are declared out of value order. The set still covers 0 to 18 with
	 * each value used once.
	 */
	public final static int BUMPANIM_REARBANG          = 9;
	public final static int BUMPANIM_TURN_TURTLE       = 8;
	public final static int BUMPANIM_HITOBSTACLE       = 10;
	public final static int BUMPANIM_FLIP_01           = 11;
	public final static int BUMPANIM_FLIP_02           = 12;
	public final static int BUMPANIM_FATAL_SPINOUT_LEFT= 13;
	public final static int BUMPANIM_FATAL_SPINOUT_RIGHT=14;
	public final static int BUMPANIM_SLIDE_SKID        = 15;
	public final static int BUMPANIM_CAR_PIT_MANEUVER  = 16;
	public final static int BUMPANIM_CAR_COP_SLIDE     = 17;
	public final static int BUMPANIM_CAR_FLIP_SIDE     = 18;
	
	
	// Bump forces:
	private final static int BUMPANIM_BUMP_BRAKE        = 32768;  
	private final static int BUMPANIM_SLIDE_BRAKE       = 98304;
	private final static int BUMPANIM_SPINOUT_BRAKE     = 98304;
	private final static int BUMPANIM_SPINOUT_STOPTIME  = 98304;
	private final static int BUMPANIM_FATAL_SPINOUT_STOPTIME = 49152;
	private final static int BUMPANIM_FLIP_STARTBRAKE   = 131072;
	private final static int BUMPANIM_FLIP_STOPTIME     = 1800;
	private final static int BUMPANIM_SPIN_STARTBRAKE   = 0;
	private final static int BUMPANIM_SPINOUT_BOOST     = 85196;

	// Column indices of a car animation table row
	private static final int CANIM_IDX_DURATION = 0;
	private static final int CANIM_IDX_ROTPITCH = 1;
	private static final int CANIM_IDX_ROTYAW   = 2;
	private static final int CANIM_IDX_ROTROLL  = 3;
	private static final int CANIM_IDX_LATFORCE = 4;
	private static final int CANIM_IDX_YTRANS   = 5;
	/**
	 * Must stay one more than the highest CANIM_IDX_ column (5). Adding a column means raising
	 * this count along with it.
	 */
	private static final int CANIM_NUM_COLUMNS  = 6;

	// Boost timings
	private static final int VISIBILITY_FLASH_TIME = 1080;
	/**
	 * VISIBILITY_FLASH_TIME (1080) is exactly six flash cycles of 180 (6 × 180 = 1080). Changing
	 * either one breaks that whole-cycle ratio.
	 */
	private static final int RESPAWN_FLASH_CYCLE			= 180;
	private static final int BOOST_ATTEMPT_COOLDOWN			= 3000;
	private static final int BOOST_COOLDOWN					= 10000; 
	private static final int SOUND_COOLDOWN_DURATION		= 6000;
	/**
	 * Integer arithmetic: 6000 - 6000/6 = 6000 - 1000 = 5000. If the base changes to a value not
	 * divisible by 6, the division truncates.
	 */
	private static final int SOUND_COOLDOWN_SMALL_DURATION	= SOUND_COOLDOWN_DURATION - SOUND_COOLDOWN_DURATION/6;

	/**
	 * Static scratch buffers of four ints each, one pair for every instance and thread. Contents
	 * written by one caller are overwritten by the next user of the same array. Anything that must
	 * outlast that has to be copied out first.
	 */
	private static final int[] s_tempInt4_1 = new int[4];
	private static final int[] s_tempInt4_2 = new int[4];

	//
	//
	// CUTSCENE ROADBLOCK AI
	//
	//
	
	// Roadblock AI
	public static final int PIT_MANEUVER_SPEED				= 491520;
	public static final int PLAYER_APPREHENSION_TRACK_DIST_F	= 98304;
	public static final int PLAYER_APPREHENSION_LAT_DIST_F	= 65536;
	
	// collision
	public final static int COLLISION_SIDE_LEFT		= 0;
	public final static int COLLISION_SIDE_RIGHT	= 1;

	// ACTION STATES
	private static final int ACTION_STATE_NONE       = 0;
	private static final int ACTION_STATE_INIT       = 1;
	private static final int ACTION_STATE_RUNNING    = 2;
	private static final int ACTION_STATE_ACHIVED    = 3;
	private static final int ACTION_STATE_STOP       = 4;
	
	// states for use in the state machines
	public static final short STATE_NONE				= 0;
	/**
	 * One numbering runs through the cop, chopper, boss and focus states up to 24, so one state
	 * field can hold any of them. A new state needs a value above 24 to stay clear of all of them.
	 */
	public static final short STATE_COP_IDLE			= 1;
	public static final short STATE_COP_CRUISING		= 2;
	public static final short STATE_COP_BEGIN_PURSUIT	= 3;
	public static final short STATE_COP_GETINFRONT		= 4;
	public static final short STATE_COP_RAM				= 5;
	public static final short STATE_COP_FOLLOW			= 6;
	public static final short STATE_COP_BRAKING			= 7; // slowing down
	public static final short STATE_COP_STOP			= 8; // stopping
	public static final short STATE_DYING				= 9;
	public static final short STATE_DEAD				= 10;
	public static final short STATE_DUMP				= 11;
	public static final short STATE_CHOPPER_IDLE		= 11; 
	
	public static final short STATE_CHOPPER_BEGIN_PURSUIT=12;
	public static final short STATE_CHOPPER_GETINFRONT	= 13;
	public static final short STATE_CHOPPER_SHOOT		= 14;
	public static final short STATE_CHOPPER_SPIKE		= 15;
	public static final short STATE_CHOPPER_BRAKING		= 16; // slow down
	public static final short STATE_CHOPPER_GO_AWAY		= 17;
	
	public static final short STATE_BOSS_ATTACK			= 18;
	
	//states of the FocusTarget state machine
	public static final short FOCUS_STATE_INIT			= 19;
	public static final short FOCUS_STATE_SEARCH		= 20;
	public static final short FOCUS_STATE_TARGET		= 21;
	public static final short FOCUS_STATE_FIRE			= 22;
	public static final short FOCUS_STATE_RELAX			= 23;
	/**
	 * Numbered after the focus states rather than next to STATE_BOSS_ATTACK (18). Compare it by
	 * name, not by range.
	 */
	public static final short STATE_BOSS_GETINFRONT		= 24;
	
	// Focus parameters
	public static final int FOCUS_CATCHUP_SPEED				= 122880; 
	public static final int FOCUS_CATCHUP_SPEED_AIMING		= 20480; 
	public static final int FOCUS_MIN_LAT_MOVE_AIMING		= 328;
	
	// Focus parameters
	public static final int FOCUS_MIN_LAT_MOVE				= 1969; 
	public static final int FOCUS_MIN_FIRE_SPLINE			= 6563; 
	public static final int FOCUS_MIN_IN_SHOOT_RANGE_SPLINE	= 26254; 
	
	public static final int FOCUS_MIN_IN_SHOOT_RANGE_LAT		= 13127;
	/**
	 * Same value as FOCUS_MIN_IN_SHOOT_RANGE_LAT (13127), but declared independently.
	 */
	public static final int FOCUS_SHOOT_RANGE = 13127;
    public static final int FOCUS_TARGET_TIME				= 2200; 
    /**
     * The shoot time of 2000 spans exactly ten intervals of 200.
     */
    public static final int FOCUS_SHOOT_TIME				= 2000; 
    public static final int FOCUS_SHOOT_INTERVAL			= 200; 
    public static final int FOCUS_RELAX_TIME				= 500; 
    
	// Mini map constants
	public static final int MAP_BLINK_LAT_DIST_F			= 131072; 
	public static final int MAP_BLINK_TRACK_DIST_F			= 196608; 
    
	public static final int CRIMINAL_APPREHENSION_TRACK_DIST_F	= 78643;
	public static final int CRIMINAL_APPREHENSION_LAT_DIST_F	= 45875;
	
	/**
	 * The packing is 0x00RRGGBB, shown by red being 0xFF in bits 16 to 23. The top byte is left
	 * zero.
	 */
	public static final int DOTCOLOR_COP_BLUE = 0x0006AED2;
	public static final int DOTCOLOR_COP_RED = 0x00FF0000;
	/**
	 * 3 × 100 = 300, the same period as HEALTH_FLASH_CYCLE, but declared separately. Editing one
	 * does not move the other.
	 */
	public static final int DOTCOLOR_COP_CYCLE = 3 * 100;

	
	//
	//
	// HEALTH BAR ANIMATION
	//
	//
	
	// Health bar flashing
	public static final int HEALTH_FLASH_CYCLE = 3 * 100;
	
	// Health bar flashing
	public static final int HEALTH_FLASH_COUNT = 4;
	
	private static final int LOWEST_AIDIFF_BOOST = 26214;
	
	public static final int TUTORIAL_CRIMINAL_CHEAT_DISTANCE 	= 131072;
	public static final int TUTORIAL_CRIMINAL_CHEAT_OVERSPEED	= 122880;

   //------------------------------------------------------------------------
   // Static member variables
   private static final int[][] CANIMS = new int[][] {
      { 9096, 0, -8000, -8000, -10000, 0, 4096, 0, -8000, -8000, -10000, 0, 9000, 0, -4000, 0, 0, 0, 9000, 0, 0, 4000, 0, 0, 10000, 0, 0, 0, 0, 0 },
      { 9096, 0, -28000, -12000, -100000, 0, 4096, 0, -28000, -12000, -50000, 0, 9000, 0, -14000, 0, 0, 0, 9000, 0
         , 0, 8000, 0, 0, 10000, 0, 0, 0, 0, 0 },
      { 2524, 0, -9500, -2500, -25000, 0, 2524, 0, -9500, 0, -25000, 0, 3798, 0, -500, 0, 0, 0, 3442, 0, 10000
         , 2500, -12500, 0, 3442, 0, 12000, 2500, 0, 0, 3024, 0, 10000, 2500, 0, 0, 7000, 0, 0, -2500, 0, 0, 2500, 0
         , 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 4096, 9000, -28000, 0, 0, 0, 9096, 9000, -56000, 0, -90000, 0, 5000, 0, -70000, 0, -70000, 0, 14096, 0
         , -100000, 0, -40000, 0, 5000, 0, -100000, 0, -30000, 0, 50000, 0, -100000, 0, -20000, 0 },
      { 5096, 5000, 0, 0, 0, 0, 5096, 5000, 0, 0, 0, 0, 10000, 0, 0, 0, 0, 0 },
      { 4096, 4000, 0, 0, 0, 0, 9096, 4000, 0, 0, 0, 0, 5000, 0, 0, 0, 0, 0, 14096, 0, 0, 0, 0, 0, 5000, 0, 0, 0
         , 0, 0, 20000, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 4096, 4000, -28000, 0, 0, 0, 9096, 4000, -56000, 0, -10000, 0, 5000, 0, -60000, 0, -10000, 0, 14096, 0
         , -60000, 0, -10000, 0, 5000, 0, -30000, 0, -10000, 0, 100000, 0, 0, 0, 0, 0 },
      { 20000, 100000, -50000, 0, 0, 25000, 1000, 100000, -50000, 0, -20000, 25000, 20000, 100000, -50000, 0
         , -20000, 0 },
      { 131072, 0, 0, 0, 0, 0 },
      { 131072, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 262144, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
      { 196608, 0, 0, 0, 0, 0 },
   };
   // Member variables
   private SceneGame m_scene;
   /** Sub-type of object */
   public int m_objectType;
   /**
    * Value 9 is dying. startDying() and updateHealth() also treat 10 as dying or dead.
    */
   public short m_state;				// State machine
   private int m_stateTime;
   private long m_flags;				// General flags.
   private int m_lifeTime;             // Time since intialisation
   private AnimPlayer m_animPlayer;
   private int m_frameID;
   private int m_renderPosX;
   private int m_renderPosY;
   private int m_renderDistF;
   private int m_renderClipY;
   private int m_renderSrcY;
   private int m_visibilityCounter;	// Used to make object flash.
   private int m_crashAnimID;
   private AnimPlayer m_nitroAnimPlayerLeft;
   private AnimPlayer m_nitroAnimPlayerRight;
   private int m_playerHitTimer;
   public int m_sideHitTimer;
   // OBJECT COLLISION DATA.
   private int m_distanceFromPlayerF;	// Actual distance from player car.
   private int m_distanceFromCameraF;	// Distance from the scene's player car.
   private int m_racePosition;
   /** Time on the current lap **/
   private int m_currentLapTime;
   private int m_cumulativeLapTimes;
   private int m_numLapsCompleted;
   private int m_speedF;
   /** Current gear, from 0 to m_numGears - 1 */
   private int m_currentGear;
   /** Boost countdown, in secondsF */
   private int m_boostTime;
   private int m_boostCooldown;
   private int m_bestSpeedF;
   /** Track-distance driven */
   private int m_milesDrivenF;
   private int m_milesDrivenUpstreamF;
   private int m_lastGear;
   /** Time held at the current gear's top speed before shifting up, in secondsF */
   private int m_gearChangeDelayTimerSecsF;
   private int m_healthFlashTime;
   private int m_healthFlashCount;
   private int m_carHealthMax;				// Damage the car can take; 0 means no limit
   private int m_carDamage;
   /** Top speed of this car */
   private int m_topSpeedF;
   /** Bottom speed of car in the current gear. */
   private int m_curGearMinSpeedF;
   /** Top speed of car in the current gear. */
   private int m_curGearMaxSpeedF;
   private int m_numGears;
   private int[] m_gearMinSpeeds;
   private int[] m_gearMaxSpeeds;
   private int[] m_gearAccels;
   private int m_currentSoundID;
   private int m_objectYawF;
   private NonUniformSpline m_spline;
   private int m_splineTrackingID;
   private int m_prevPosF;
   private int m_prevEndPosF;
   private int m_prevLatPosF;
   /** left Wall **/
   private int m_latEdgeLF;
   /** right Wall **/
   private int m_latEdgeRF;
   /** Lateral position on track of object */
   private int m_lateralPosF;
   private int m_lateralPosTargetF;
   public int m_lateralPosTimer;
   private int m_heightPosF;
   private int m_heightPosSpeedF;
   private int m_lateralPosSpeedF;
   /** Lane-changing: sideways force on the object, decaying towards zero. **/
   private int m_lateralForceF;
   private int m_lateralSpeedMaxF;
   private int m_heightSpeedMaxF;
   /**
    * -1 means not braking. The next braking step starts from m_brakingForceInit and then grows.
    */
   public int m_brakingForce;
   /** Braking force applied when braking starts; it then grows while braking. */
   private int m_brakingForceInit;               //  used by cop when decelerating
   /** Rate at which braking force grows while braking **/
   private int m_brakingForceInc;                //  used by cop when decelerating
   public int m_targetSpeedF;
   public int m_decisionTimer;
   public int m_targetAction;
   public int m_targetActionCarID;
   public int m_targetActionFlags = 0;
   public int m_soundTimer;
   private byte m_currentTrackSection;
   public boolean m_playerDead;
   /**
    * -1 marks an id that setID has not yet assigned. getID returns it unchanged.
    */
   private int m_id = -1;
   public int m_targetActionState = 0;
   public TrackObject m_targetActionCarObject;
   public int m_targetParam;
   private TrackObject m_overtaking;
   private TrackObject m_proxRacer;
   private TrackObject m_proxCivilian;
   /** Owner object */
   public TrackObject m_owner;
   public TrackObject m_focusCursor;
   /**
    * Driver and data index also start at -1 until their setters run.
    */
   private short m_driver = -1;
   private short m_dataIndex = -1;
   private short m_objectRefId;
   private int m_cruiseLane;
   private int m_collisionStopTime;
   private int m_collisionStartBraking;
   /** Deceleration applied while the collision flag is set */
   private int m_collisionBrakeForce;
   private int m_collisionRollF;
   private int m_collisionPitchF;
   private int m_collisionYawF;
   private int m_collisionYTransF;
   private int m_collisionAnim;
   private int m_collisionSide;
   private Node2D m_node2D = new Node2D();
   boolean sidewise = false;
   private byte m_aiflags;
   private int m_appearance;
   // OBJECT APPEARANCE DATA.
   public int m_appearanceLengthF;	// Actual rendered size of boundary data.
   private int m_appearanceWidthF;
   private int m_subType;
   private int m_copStopForce;
   private int m_copStopInc;
   private int m_dotcolorCopTime;                //  ai time until dot colour is updated
   private int m_AI_stage;                      //  stage of AI, used by the boss
   // === Enemy Car vars ===
   private int m_heightPosTargetF;
   /** Offset distance from player car that chase and follow cars
        pursue. */
   private int m_offsetTargetF;
   private int m_steerYawTargetF;
   private int m_steerYawF;
   private int m_yawOffset;
   private int m_ragdollYawF;
   // ACTION PARAMETERS
   private int m_direction;
   private int m_accelerationF;                 //  rate of change in speed
   private int m_maxSpeedRangeMultiplierF;
   private int m_fireRange;
   private int m_swerveSide;                    //  side of the current avoidance swerve (1 or 2)
   private int m_bashCooldown;
   private int m_collisionTimeF;
   public int m_stopCarTime;
   private int[] m_worldPos3F;
   private int[] m_worldOrientation3F;
   // AI
   private int m_aiDecisionTime;
   private int m_aiDifficulty;
   private int m_aiOfftrackTimer;
   private int m_aiTime;
   private int m_aiDelay;
   private int m_crashBrakeForceF;
   private int m_aiProps;
   /** Player's car **/
   private TrackObject m_playerCar;
   private AnimPlayer m_animFocusPlayer;
   private int m_focusShootCount;
   // AI BOOST
   private int m_attemptCooldown;
   private TrackObject m_lastProxTarget;
   private int m_focusUpdateTime;
   /**
    * -1 means no drift in progress. Otherwise it holds the current drift friction.
    */
   public int m_FrictionForce;
   /** Rate at which drift friction grows */
   public int m_FrictionForceInc;
   // ========== Accessors ==========
   public final boolean getActionFlags(int iFlag) { return ((m_targetActionFlags & iFlag) != 0); }
   public final boolean getActionNotFlags(int iFlag) { return ((m_targetActionFlags & iFlag) == 0); }
   public final void setActionFlags(int iFlag) { m_targetActionFlags |= iFlag; }
   public final void unsetActionFlags(int iFlag) { m_targetActionFlags &= ~iFlag; }
   public boolean isPlayerDead() { return m_playerDead; }

   /**
    * Each object takes its own tracking slot on the scene's track spline. The scene must therefore
    * return a spline by the time any object is built.
    */
   public TrackObject(SceneGame scene) {
      m_scene = scene;
      m_objectType = -1;
      m_state = 0;
      m_stateTime = 0;
      m_lifeTime = 0;
      m_animPlayer = null;
      m_spline = m_scene.getTrackSpline();
      m_splineTrackingID = m_spline.startTracking();
      // Position and orientation arrays are allocated here and never replaced in this class, so
      // the getWorld and getOrientation accessors always have three entries to read.
      m_worldPos3F = new int[3];
      m_worldOrientation3F = new int[3];
      m_playerDead = false;
   }

   /**
    * Flags are a long because some masks, such as the boost-fade mask, lie above the 32-bit range.
    */
   public final boolean getFlags(long pFlag) { return ((m_flags & pFlag) != 0x0); }
   public final boolean getNotFlags(long pFlag) { return ((m_flags & pFlag) == 0x0); }
   public final void setFlags(long pFlag) { m_flags |= pFlag; }
   public final void unsetFlags(long pFlag) { m_flags &= ~pFlag; }

   public final boolean getAIFlags(int iFlag) { return ((m_aiflags & iFlag) != 0); }
   public final boolean getNotAIFlags(int iFlag) { return ((m_aiflags & iFlag) == 0); }
   /**
    * Compound assignment narrows to byte, so any bits of iFlag above the low eight are dropped and
    * never reach m_aiflags.
    */
   public final void setAIFlags(int iFlag) { m_aiflags |= iFlag; }
   public final void unsetAIFlags(int iFlag) { m_aiflags &= ~iFlag; }

   public final int getAIProps() { return m_aiProps; }
   public final void setAIProps(int value) { m_aiProps = value; }

   public final int getSubType() { return m_subType; }
   public final void setSubType(int pSubType) { m_subType = pSubType; }

   public final AnimPlayer getAnimPlayer() { return m_animPlayer; }
   public final AnimPlayer getNitroAnimPlayerLeft() { return m_nitroAnimPlayerLeft; }
   public final AnimPlayer getNitroAnimPlayerRight() { return m_nitroAnimPlayerRight; }

   public final int getRenderPosX() { return m_renderPosX; }
   public final int getRenderPosY() { return m_renderPosY; }

   public final int getRenderDistF() { return m_renderDistF; }
   public final int getRenderClipY() { return m_renderClipY; }
   public final int getRenderSrcY() { return m_renderSrcY; }
   public final int getCrashAnim() { return m_crashAnimID; }
   public final int getFrameID() { return m_frameID; }



   public final void setRenderPosX(int pRenderPosX) { m_renderPosX = pRenderPosX; }
   public final void setRenderPosY(int pRenderPosY) { m_renderPosY = pRenderPosY; }
   public final void setRenderDistF(int iRenderDistF) { m_renderDistF = iRenderDistF; }
   public final void setRenderClipY(int pRenderClipY) { m_renderClipY = pRenderClipY; }
   public final void setRenderSrcY(int pRenderSrcY) { m_renderSrcY = pRenderSrcY; }
   public final void setFrameID(int pFrameID) { m_frameID = pFrameID; }
   public final void setCrashAnim(int iCrashAnimID) { m_crashAnimID = iCrashAnimID; }
   /**
    * Sets the crashing bit read by isCrashing and restarts the frame counter so the crash
    * animation plays from its first frame.
    */
   public final void setCarCrashing(int iCrashAnimID) {
      setFlags(131072L);
      m_frameID = 0;
      m_crashAnimID = iCrashAnimID;
      // ragdoll crash anims make the car flash
      if (iCrashAnimID == 135 || iCrashAnimID == 136) m_visibilityCounter = (18 * 60);
   }

   /**
    * Visibility is bit 64 of m_flags, the same bit isVisible reads.
    */
   public final void setVisible(boolean pVisible) { if (pVisible) { setFlags(64L); } else unsetFlags(64L); }
   public final boolean isFlashing() { return m_visibilityCounter > 0; }
   public final boolean isVisible() { return getFlags(64L); }

   public final int getWorldXF() { return m_worldPos3F[0]; }
   public final int getWorldYF() { return m_worldPos3F[1]; }
   public final int getWorldZF() { return m_worldPos3F[2]; }
   public final int getOrientationXF() { return m_worldOrientation3F[0]; }
   public final int getOrientationYF() { return m_worldOrientation3F[1]; }
   public final int getOrientationZF() { return m_worldOrientation3F[2]; }
   public final int getPrevPosF() { return m_prevPosF; }
   public final int getPrevEndPosF() { return m_prevEndPosF; }
   public final int getPrevLateralPosF() { return m_prevLatPosF; }

   public final void setAccelerating(boolean pValue) { if (pValue) setFlags(512L); else unsetFlags(512L); }
   public final boolean isAccelerating() { return getFlags(512L); }

   public final void setBraking(boolean pValue) { if (pValue) setFlags(1024L); else unsetFlags(1024L); }

   public final void setHeightSpeedF(int pHeightSpeedF) { m_heightPosSpeedF = pHeightSpeedF; }
   public final int getHeightSpeedF() { return m_heightPosSpeedF; }
   public final void setHeightPosF(int pHeightPosF) { m_heightPosF = pHeightPosF; }
   public final int getHeightPosF() { return m_heightPosF; }
   public final boolean isBraking() { return getFlags(1024L); }

   public final void setLateralSpeedF(int pLateralSpeedF) { m_lateralPosSpeedF = pLateralSpeedF; }
   public final int getLateralSpeedF() { return m_lateralPosSpeedF; }
   public final void setLateralPosF(int pLateralPosF) { m_lateralPosF = pLateralPosF; }
   public final int getLateralPosF() { return m_lateralPosF; }
   public final int getLeftWallF() { return m_latEdgeLF; };
   public final int getRightWallF() { return m_latEdgeRF; };
   public final int getLateralForceF() { return m_lateralForceF; }
   public final void setLateralForceF(int pLateralForceF) { m_lateralForceF = pLateralForceF; }

   public final void setCurrentLapTime(int pCurrentLapTime) { m_currentLapTime = pCurrentLapTime; }
   public final int getCurrentLapTime() { return m_currentLapTime; }
   public final void setCumulativeLapTimes(int pCumulativeLapTimes) { this.m_cumulativeLapTimes = pCumulativeLapTimes; }
   public final int getCumulativeLapTimes() { return m_cumulativeLapTimes; }

   public final void incNumLapsCompleted() { m_numLapsCompleted++; };
   public final int getNumLapsCompleted() { return m_numLapsCompleted; }
   /**
    * Sets the same bit that isInRace tests. No method of this class shown here clears it.
    */
   public final void crossedLine() { m_flags |= 0x8000000L; }
   public final boolean isInRace() { return ((m_flags & 0x8000000L) != 0x0); }

   public final boolean isInLap() { return getFlags(0x10000000L); }
   /**
    * Bit 0x10000000 is the one isInLap tests.
    */
   public final void setInLap(boolean pFlag) {
      if (pFlag) m_flags |= 0x10000000L;
      else m_flags &= ~0x10000000L;
   }

   /**
    * Finishing also stops boosting, so for the player car this can start the nitro animation
    * through setBoosting.
    */
   public final void setFinishedRace(boolean pFinishedRace) { if (pFinishedRace) { setFlags(16384L); setBoosting(false); } else { unsetFlags(16384L); } }
   public final boolean hasFinishedRace() { return getFlags(16384L); }

   public final void setCurrentTrackSection(byte index) { m_currentTrackSection = index; }
   public final byte getCurrentTrackSection() { return m_currentTrackSection; }

   public final int getDistanceFromPlayerF() { return m_distanceFromPlayerF; }
   public final int getDistanceFromCameraF() { return m_distanceFromCameraF; }
   /**
    * Same magnitude as getDistanceFromPlayerF with the sign flipped.
    */
   public final int distanceToPlayer() { return -m_distanceFromPlayerF; }

   public final int latDistanceToPlayer() { return latDistanceToOther(m_playerCar); }
   /**
    * Positive when pCar sits at a larger lateral position than this object. A null car throws, and
    * latDistanceToPlayer depends on m_playerCar having been set.
    */
   public final int latDistanceToOther(TrackObject pCar) { int otherTackPos = pCar.m_lateralPosF; int dist = otherTackPos - this.m_lateralPosF; return dist; }

   public final int getSpeedF() { return m_speedF; }
   public final int getBestSpeedF() { return m_bestSpeedF; }
   public final int getMilesDrivenF() { return m_milesDrivenF; }
   public final int getMilesDrivenUpstreamF() { return m_milesDrivenUpstreamF; }
   /**
    * Converts the raw speed through the engine's distance units, so the result depends on the
    * current unit setting.
    */
   public final int getSpeedInSpeedUnitsF() { AppEngine engine = AppEngine.getCanvas(); return engine.getValueInDistanceUnits(getSpeedF()); }

   public final boolean isCrashing() { return getFlags(131072L); }
   public final boolean isBoosting() { return getFlags(8192L); }
   /**
    * This mask has two bits set, 2^40 and 2^39, so either of them being set counts as fading.
    */
   public final boolean isBoostingFade() { return getFlags(1649267441664L); }
   public final boolean hasPuncturedTyres() { return getFlags(1073741824L); }
   /**
    * Applies at most once, guarded by flag bit 1073741824. It cuts the gear table so that no gear
    * tops out above 184320. For example, gear max speeds {100000, 160000, 220000, 300000} give g =
    * 2 and leave three gears with maxima {100000, 160000, 184320}.
    */
   void setPuncturedTyres() {
      if (!getFlags(1073741824L)) {
         int g = 0;
         // find the first gear whose top speed goes above the punctured-tyre cap
         for (g = 0; g < getNumGears() && getGearMaxSpeed(g) <= 184320; g++);
         int[] maxSpeeds = new int[g + 1];
         System.arraycopy(m_gearMaxSpeeds, 0, maxSpeeds, 0, g + 1);
         int[] minSpeeds = new int[g + 1];
         System.arraycopy(m_gearMinSpeeds, 0, minSpeeds, 0, g + 1);
         maxSpeeds[g] = 184320;
         setNumGears((byte) (g + 1));
         // The current gear must stay below the new gear count. A car in gear 3 in the example
         // above drops to gear 2, which the assert below checks.
         if (g < getCurrentGear()) { setCurrentGear(g); }
         setGearMaxSpeedData(maxSpeeds);
         setGearMinSpeedData(minSpeeds);
         // Guards the gear trimming above. A gear index at or past the new count would index
         // beyond the shortened speed tables.
         AppEngine.ASSERT(getNumGears() > getCurrentGear(), "Invalid gear setup");
         setFlags(1073741824L);
         // Update the speed when the tyres burst.
         if (m_objectType == 3) m_topSpeedF = 184320;
      }
   }
   /**
    * On start, a player boost animation id above 1 is reset to 0. On stop, the nitro animation
    * starts only when the id is not already 2, so repeated stop calls do not restart it.
    */
   public final void setBoosting(boolean pValue) { if (pValue) { if (isPlayerCar() && m_scene.m_boostAnimID > 1) m_scene.m_boostAnimID = 0; turnBoostOn(); } else { if (isPlayerCar() && (m_scene.m_boostAnimID != 2)) { m_scene.m_boostAnimID = 2; m_scene.m_boostAnimPlayer.startAnim(m_scene.getAnimIDForNitro(m_scene.m_playerCarAnimId), 16); }  turnBoostOff(); } }
   public final int getBoostTimeRemaining() { return m_boostTime; }
   /**
    * Elapsed boost time is measured against 196608. It is only meaningful while m_boostTime is at
    * most that value; otherwise the result goes negative.
    */
   public final int getBoostTime() { return (196608 - m_boostTime); }
   public final void setBoostTime(int pBoostTime) { m_boostTime = pBoostTime; }



   public final void setColliding(boolean pValue) { if (pValue) setFlags(65536L); else unsetFlags(65536L); }
   public final boolean isColliding() { return getFlags(65536L); }

   /**
    * Health is derived rather than stored: the maximum minus accumulated damage.
    */
   public final int getHealth() { return (m_carHealthMax - m_carDamage); }
   public final int getMaxHealth() { return m_carHealthMax; }



   public final int getHealthFlashTime() { return m_healthFlashTime; }
   public final boolean isHotAfterPlayerHit() { return m_playerHitTimer > 0; }

   public void setMaxHealth(int pHealth) { m_carHealthMax = pHealth; }
   /**
    * Damage is recorded only while the scene's damage meter is on. It is capped at the maximum, so
    * getHealth never drops below zero for non-negative damage.
    */
   public final void addDamage(int pDamage) { if (SceneGame.m_isDamageMeter) { m_carDamage += pDamage; if (m_carDamage > m_carHealthMax) m_carDamage = m_carHealthMax;}}

   /**
    * Negative difficulties are clamped to 0 before initEnemyVars is called, so that call never
    * sees a negative value.
    */
   public final void setDifficulty(int pDifficultyF) { m_aiDifficulty = pDifficultyF; m_aiDifficulty = Math.max(0, m_aiDifficulty); initEnemyVars(); }
   public final int getDifficulty() { return m_aiDifficulty; }

   public final void setAppearance(int pAppearance) {
      m_appearance = pAppearance;
      setDimensions();
   }
   public final void setID(int pID) { m_id = pID; };
   public final int getID() { return m_id; }

   public final void setDriver(short driverID) { m_driver = driverID; };
   public final int getDriver() { return m_driver; }

   public final void setDataIndex(short dataIndex) { m_dataIndex = dataIndex; };
   public final int getDataIndex() { return m_dataIndex; }

   public final void setObjectRefId(short pObjectRefID) { m_objectRefId = pObjectRefID; };
   public final short getObjectRefId() { return m_objectRefId; }



   public final void setObjectYaw(int pObjectYaw) { m_objectYawF = pObjectYaw; }
   public final int getObjectYaw() { return m_objectYawF; }

   public final Node2D getNode2D() { return m_node2D; }

   public final int getState() { return m_state; }
   public final int getStateTime() { return m_stateTime; }
   public final int getLifeTime() { return m_lifeTime; }
   public final int getAppearance() { return m_appearance; }

   public final void setYawTarget(int pYawOffset) { m_yawOffset = pYawOffset; }
   public final int getSteeringYawF() { return m_steerYawF; }

   public final int getObjectType() { return m_objectType; }
   /**
    * Type 0 is the player car. Enemies are identified by flag bit 8 rather than by type, so
    * isRacer checks both.
    */
   public final boolean isPlayerCar() { return getObjectType() == 0; }

   public final boolean isRacer() { return (isPlayerCar() || isEnemy()); }
   public final boolean isEnemy() { return getFlags(8L); }

	public final boolean isCopCar()
	{
		// Boss cars qualify through the flag: init gives type 32 flags 197, which includes bit 4.
		return m_objectType == 4 || getFlags( 4L );
	}

	public final boolean isCriminal()
	{
		return getFlags( 4294967296L );
	}

	public final boolean isCivilian()
	{
		// The stationary types 9 and 10 are not treated as civilians here.
		return m_objectType == 7 || m_objectType == 8;
	}

	public final void setSpeedF( int s ){
		m_speedF = s;
	}

	public final void setBestSpeedF ( int s ) {
		m_bestSpeedF = s;
	}

	public final boolean gearWasChanged ( ) {
		return (m_lastGear != m_currentGear );
	}

	public final int getDirection()
	{
		return m_direction;
	}

	public final void setDirection( int i )
	{
		m_direction = i;
	}

	/**
	 * init resets the multiplier to 0, so this returns 0 until the multiplier is assigned.
	 */
	public final int getSpeedFactor() {
		return ( MathExt.mulF( m_speedF, m_maxSpeedRangeMultiplierF ) );
	}

	public final int getSpeedFactor ( int speed ) {
		return ( MathExt.mulF( speed, m_maxSpeedRangeMultiplierF ) );
	}

	public final int getCurrentGear ( ) {
		return ( m_currentGear );
	}

	public final int getRacePos (){
		return m_racePosition;
	}

	public final void setRacePos ( int  inPos ){
		m_racePosition = inPos;
	}

	public final boolean isAnimatingCollision(){
		return getFlags( 262144L );
	}

	public final int getCollisionAnim()
	{
		return m_collisionAnim;
	}

	private final void DEBUG_INIT( String s )
	{
	}

	public final void DEBUG_CRASHES( String s )
	{
	}

	public final boolean init( int objType )
	{
		// Type 17 is refused outside event type 1 before any field is reset, so a refused object
		// keeps its previous state.
		if ( this.m_scene.getEventType() != 1 && objType == 17 )
			return false;

		final AppEngine engine = AppEngine.getCanvas();

		this.m_objectType = objType;
		m_state = 0;
		m_stateTime = 0;
		m_lifeTime = 0;

		m_appearance = -1;
		m_appearanceWidthF = 0;
		m_appearanceLengthF = 0;

		m_stopCarTime = 0;
		m_speedF = 0;
		m_bestSpeedF = 0;
		m_targetSpeedF = 0;
		m_accelerationF = 0;
		m_brakingForceInit = 65536;
		m_brakingForce = -1;
		m_brakingForceInc = 65536;

		m_boostTime = 196608;

		m_maxSpeedRangeMultiplierF = 0;
		m_direction = 0;
		m_prevPosF = 0;
		m_heightPosF = 0;
		m_heightPosSpeedF = 0;
		m_lateralPosF = 0;
		m_lateralPosTargetF = 0;
		m_lateralPosSpeedF = 0;
		m_lateralSpeedMaxF = 65536;
		m_lateralForceF = 0;

		m_latEdgeLF = 0;
		m_latEdgeRF = 0;
		m_prevLatPosF = 0;

		m_lastGear = 0;
		m_currentGear = 0;
		m_numGears = 1;
		m_gearAccels = null;
		m_gearMinSpeeds = null;
		m_gearMaxSpeeds = null;
		m_curGearMinSpeedF = 0;
		m_curGearMaxSpeedF = 0;
		m_gearChangeDelayTimerSecsF = 0;

		m_currentLapTime = 0;
		m_cumulativeLapTimes = 0;
		m_numLapsCompleted = 0;

		m_racePosition = 0;

		m_currentTrackSection = 0;

		m_distanceFromPlayerF = 0;
		m_distanceFromCameraF = 0;

		// Every type starts with this flag; types 17, 18, 33 and 34 clear it again.
		m_flags = 34359738368L;

		m_aiTime = 0;
		m_aiDecisionTime = -1;
		m_aiDifficulty = 0;
		m_swerveSide = 0;
		m_proxRacer = null;
		m_overtaking = null;


		m_carDamage = 0;
		m_carHealthMax = 0;

		m_playerHitTimer = 0;
		m_aiOfftrackTimer = 0;

		m_soundTimer = 0;
		m_bashCooldown = 0;

		m_collisionAnim = -1;

		m_collisionYawF = 0;
		m_collisionPitchF = 0;
		m_collisionRollF = 0;
		m_collisionYTransF = 0;
		m_collisionTimeF = 0;
		m_collisionStartBraking = 0;
		m_collisionStopTime = 0;
		m_collisionSide = 0;
		m_ragdollYawF = 0;
		m_yawOffset = 0;
		m_steerYawTargetF = 0;
		m_steerYawF = 0;
		m_offsetTargetF = 0;

		m_objectYawF = 0;
		m_objectRefId = -1;

		resetWalls();

		// Fetched before the switch because case 1 reads the player car's speed, so the player car
		// must already exist when a type 1 is spawned; case 0 replaces this with itself.
		m_playerCar = m_scene.getPlayerCar( );
		switch( objType ) {
			case 0: {
				DEBUG_INIT( "Player car" );
				m_carHealthMax = engine.getCurrentPlayerHealth();
				setFlags( 65L );
				m_appearance = engine.getPlayerCarIndex();
				m_playerCar = this;
				break;
			}

			case 1: {
				TrackObject playerCar = m_playerCar;
				m_appearance = 4;
				setFlags( 137L );
				// The car spawns 8192 (0.125) faster than the player.
				m_targetSpeedF = playerCar.getSpeedF() + 8192;
				m_speedF = playerCar.getSpeedF() + 8192;
				break;
			}

			case 2: {
				break;
			}

			case 12:
			case 13:
			case 14:
			case 15:
			case 16: {
				DEBUG_INIT( "Obstacle" );
				m_speedF = 0;
				setFlags( 16L );
				break;
			}

			case 3: {
				DEBUG_INIT( "Enemy car" );

				m_aiDelay = engine.rand( 1000, 6000 );

				setFlags( 393L );

				m_lateralPosF = -m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 72089;
				m_brakingForceInit = m_brakingForceInit << 1;
				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();
				break;
			}

			case 4: {
				DEBUG_INIT( "Cop car" );

				// Both branches set driver 2; only the appearance depends on whether a mob is
				// available.
				if ( engine.getCurrentEventMobAvailable() > 0 )
				{
					m_appearance = 8;
					setDriver( (short) 2 );
				}
				else
				{
					setDriver( (short) 2 );
					m_appearance = 7;
				}

				setFlags( 197L );
				m_animPlayer = new AnimPlayer( );

				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 26214;

				m_carHealthMax = 70;

				m_brakingForceInit = 229376;
				m_copStopForce = MathExt.minMaxFactorF( 52428, 393216, 6553 );
				m_copStopInc = MathExt.minMaxFactorF( 19660, 52428, 6553 );

				stateTransition( (short) 2 );
				break;
			}

			case 7: {
				DEBUG_INIT( "Civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance( );
				setFlags( 8388739L );
				m_targetSpeedF = 323584;
				m_speedF = 323584;
				m_curGearMaxSpeedF = 323584;
				m_accelerationF = 40960;

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_lateralPosF;

				m_lateralSpeedMaxF = 13107;

				m_aiTime = 3000;
				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;
			}

			case 8: {
				DEBUG_INIT( "Reverse civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance( );

				AppEngine.ASSERT( m_appearance != -1, "civilian car appearance == -1 !" );

				setFlags( 131L );
				m_targetSpeedF = 20480;
				m_speedF = 20480;
				m_curGearMaxSpeedF = 323584;
				m_accelerationF = 40960;
				m_direction = 1;

				m_lateralPosF = -m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_lateralPosF;
				m_lateralPosSpeedF = 13107;
				m_aiTime = 3000;

				break;
			}

			case 9: {
				DEBUG_INIT( "Civilian stationary car" );

				m_appearance = engine.getAllowedCivilianAppearance( );
				setFlags( 8388611L );
				m_targetSpeedF = 0;
				m_speedF = 0;
				m_curGearMaxSpeedF = 0;
				m_accelerationF = 0;

				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;

			}

			case 10: {
				DEBUG_INIT( "Reverse stationary civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance();

				AppEngine.ASSERT( m_appearance != -1, "civilian car appearance == -1 !" );

				setFlags( 8388611L );
				m_targetSpeedF = 0;
				m_speedF = 0;
				m_curGearMaxSpeedF = 0;
				m_accelerationF = 0;

				m_direction = 1;

				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;
			}

			case 30:
			case 31:{
				m_heightPosTargetF = 0;
				m_heightSpeedMaxF = 98304;
				m_speedF = 0;
				setFlags( 2147483664L );
				// Road blocks are counted by the scene as they are created.
				m_scene.incRoadBlockCount();
				break;
			}

			case 17:
			case 18: {
				setFlags( 16L );
				unsetFlags( 34359738368L );
				break;
			}

			case 33:
			case 34: {
				DEBUG_INIT( "Focus" );
				setFlags( 68719476736L );
				unsetFlags( 34359738368L );
				break;
			}

			case 6: {
				if ( engine.getCurrentEventMobAvailable() > 0 )
				{
					m_appearance = 8;
				}
				else
				{
					m_appearance = 7;
				}
				m_objectType = 4;
				crossedLine();
				// falls through to the boss car setup
			}

			case 32: {

				DEBUG_INIT( "Boss car" );
				m_carHealthMax = 400;
				setFlags( 197L );
				changeAiStage( 0 );
				m_animPlayer = new AnimPlayer( );

				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 26214;

				m_brakingForceInit = 229376;
				m_copStopForce = MathExt.minMaxFactorF( 52428, 393216, 6553 );
				m_copStopInc = MathExt.minMaxFactorF( 19660, 52428, 6553 );

				stateTransition( (short) 1 );
				m_fireRange = 491520;

				break;
			}

			default: {
				// By this point every field has already been reset, so a rejected type leaves a
				// cleared object as well as destroying it.
				destroy();
				return false;
			}
		}

		// Runs after the switch because each case sets m_appearance and m_direction; an appearance
		// of -1 leaves both dimensions at 0.
		setDimensions();

		// Uses m_objectType after the switch, so case 6 is never counted here as a civilian;
		// stationary types 9 and 10 are not counted either.
		if ( m_objectType == 7 || m_objectType == 8 ) {
			m_scene.incCivCount();
		}
		else if ( isRacer() ) {
			m_scene.incRacerCount();
		}

		return true;
	}

	public boolean initCopLights() {
		if ( m_animPlayer != null )
		{
			AppEngine engine = AppEngine.getCanvas();
			m_animPlayer.startAnim( 125, 4 );
			// A random start frame keeps cops spawned together from flashing in step. Only types
			// that created m_animPlayer (cop and boss cars) return true.
			m_animPlayer.setFrame( engine.rand( 0, m_animPlayer.getNumAnimFrames()-1 ) );
			return true;
		}
		return false;
	}

	public boolean disableCopLights() {
		if ( getAnimPlayer() != null )
		{
			AppEngine.getCanvas();
			m_animPlayer.setAnimating( false );
			m_animPlayer.setFrame( 0 );
			return true;
		}
		return false;
	}

	private final void setDimensions () {
		AppEngine engine = this.m_scene.m_engine;
		if ( m_appearance != -1 )
		{
			// Directions 0 and 1 keep the car's own length and width; every other direction,
			// including 4, swaps them.
			if( m_direction == 1 || m_direction == 0 ) {
				m_appearanceLengthF = engine.getCarLength( m_appearance );
				m_appearanceWidthF = engine.getCarWidth( m_appearance );
			}
			else {
				m_appearanceLengthF = engine.getCarWidth( m_appearance );
				m_appearanceWidthF = engine.getCarLength( m_appearance );
			}
		}
	}

	private final void updateYawTarget( int timeStep ) {
		// At 16.16, 1000 << 6 = 64000, just under 1.0, so a step of 1000 acts as roughly one whole
		// unit.
		timeStep <<= 6;
		// Dividing by 411775 and multiplying by 823550 gives twice the offset, so the offset
		// decays at a rate proportional to what remains, e.g. an offset of 1000 with a unit step
		// gives an increment of 2000.
		final int offsetDirF	= MathExt.divF( m_yawOffset, 411775 );
		final int remainingF	= MathExt.mulF( 823550, offsetDirF );
		final int yawIncF		= MathExt.mulF( remainingF, timeStep );
		m_ragdollYawF += yawIncF;

		// The clamp stops the offset crossing zero, but m_ragdollYawF still receives the full
		// increment.
		if ( m_yawOffset > 0 ) {
			m_yawOffset-=yawIncF;
			if ( m_yawOffset < 0 )
				m_yawOffset = 0;
		}
		else {
			m_yawOffset-=yawIncF;
			if ( m_yawOffset > 0 )
				m_yawOffset = 0;
		}
	}

	public static final int getRandomCivilianAppearance() {
		// With a single entry only index 0 is valid, so this returns 9.
		int r = AppEngine.getCanvas().rand( 0, ( CIVILIAN_CARS.length-1 ) );
		return CIVILIAN_CARS[ r ];
	}

	private final void updateSteering( int timeStep ) {
		timeStep <<= 6;

		// The target yaw is proportional to lateral speed plus force relative to the maximum; the
		// yaw then moves toward it at 32768 (0.5) per unit step without overshooting.
		final int factF = MathExt.divF( m_lateralPosSpeedF + m_lateralForceF, m_lateralSpeedMaxF );
		m_steerYawTargetF = -MathExt.mulF( 12868, factF );
		final int factorF = MathExt.mulF( 32768, timeStep );

		if ( m_steerYawTargetF < m_steerYawF ) {
			m_steerYawF-=factorF;
			if ( m_steerYawF < m_steerYawTargetF )
				m_steerYawF = m_steerYawTargetF;
		}
		else {
			m_steerYawF+=factorF;
			if ( m_steerYawF > m_steerYawTargetF )
				m_steerYawF = m_steerYawTargetF;
		}
	}

	private final void updateHeight( int timeStep ) {
		timeStep <<= 6;

		final int diffHeightF = Math.abs( m_heightPosTargetF - m_heightPosF );
		if ( m_heightPosF < m_heightPosTargetF ) {
			// Going up
			if ( m_heightPosSpeedF < 0 )
				m_heightPosSpeedF = 0;
			else {
				// The factor saturates at 65536 once the gap reaches about 22937, so only the last
				// part of the approach slows down proportionally.
				int factorF = MathExt.mulF( diffHeightF, 187250 );
				if ( factorF > 65536 )
					factorF = 65536;
				m_heightPosSpeedF = MathExt.mulF( m_heightSpeedMaxF, factorF );
			}

			// Flag 65536 freezes the position while the speed is still recalculated.
			if ( getNotFlags( 65536L ) ) {
				m_heightPosF += MathExt.mulF( m_heightPosSpeedF, timeStep );

				if ( m_heightPosF > m_heightPosTargetF )
					m_heightPosF = m_heightPosTargetF;
			}
		}
		else if ( m_heightPosF > m_heightPosTargetF ) {
			// Going down
			if ( m_heightPosSpeedF > 0 )
				m_heightPosSpeedF = 0;
			else {
				int factorF = MathExt.mulF( diffHeightF, 187250 );
				if ( factorF > 65536 )
					factorF = 65536;
				m_heightPosSpeedF = -MathExt.mulF( m_heightSpeedMaxF, factorF );
			}

			if ( getNotFlags( 65536L ) ) {
				m_heightPosF += MathExt.mulF( m_heightPosSpeedF, timeStep );

				if ( m_heightPosF < m_heightPosTargetF )
					m_heightPosF = m_heightPosTargetF;
			}
		}
	}

	public final int facingRotation(){
		// An unknown direction leaves the heading at 0; direction 4 uses the free yaw in
		// m_objectYawF.
		int heading = 0;
		switch( m_direction ) {
			case 0: {
				heading = 0;
				break;
			}
			case 1: {
				heading = 205887;
				break;
			}
			case 2: {
				heading = 102944;
				break;
			}
			case 3: {
				heading = 308831;
				break;
			}
			case 4: {
				heading = m_objectYawF;
				break;
			}
		}
		return heading;
	}

	public final void setLocation( int distance, int latOffset ) {
		// The tracking distance is set first so that m_prevEndPosF reflects the new location; the
		// lateral target is also set so there is nothing to ease back toward.
		m_spline.setTrackingDistance( m_splineTrackingID, distance );
		m_lateralPosF = latOffset;
		m_lateralPosTargetF = latOffset;

		m_prevEndPosF = getSplineDistance();
	}

	public final int getWidth( ) {

		final int rotation = Math.abs( m_collisionYawF );
		// Inside these two yaw bands the car lies across the track, so length and width trade
		// places; the band edges themselves count as unrotated.
		if( ( rotation > 51472 && rotation < 102944 ) || ( rotation > 257359 && rotation < 308831 ) )
			return m_appearanceLengthF;
		else
			return m_appearanceWidthF;
	}

	public final int getRotatedWidth( ){

		int width = m_appearanceWidthF >> 1;
		int length = m_appearanceLengthF >> 1;

		int rotation = getCollisionYawF();
		if ( isPlayerCar() )
			rotation += m_scene.getPlayerCarSteeringOffset();

		rotation = Math.abs( rotation );
		int mulF = 65536;

		if ( rotation > 6553 ){
			mulF = 55705;
		}

		// This projects the half extents onto the lateral axis: at rotation 0 the width is
		// unchanged. Past 6553 the result is scaled by 55705, about 0.85.
		int cosF = MathExt.cosF( rotation );
		int sinF = MathExt.sinF( rotation );

		width = ( MathExt.mulF( width, cosF ) + MathExt.mulF( length, sinF ) );
		width = Math.abs( MathExt.mulF( width, mulF ) );

		// Halving and then doubling drops the lowest bit, so an odd width comes back one smaller.
		return width << 1;
	}

	public final int getLength( ){
		final int rotation = Math.abs( m_collisionYawF );
		if( ( rotation > 51472 && rotation < 102944 ) || ( rotation > 257359 && rotation < 308831 ) )
			return m_appearanceWidthF;
		else
			return m_appearanceLengthF;
	}

    /**
     * Returns the box's length along the track after turning it by its yaw. The player car also
     * adds the scene's steering offset. At rotation 0 the sine is 0 and the cosine is 1, so the
     * result is the box length (an odd length loses its low bit).
     */
    public final int getRotatedLength() {
        int preWidth = m_appearanceWidthF;
        int halfPreWidth = preWidth >> 1;
        int preHeight = m_appearanceLengthF;
        int halfPreHeight = preHeight >> 1;
        int rotation = getCollisionYawF();
        if (isPlayerCar())
            rotation += m_scene.getPlayerCarSteeringOffset();
        // Taking the absolute angle makes a left yaw and a right yaw of the same size give the
        // same length.
        rotation = Math.abs(rotation);
        int sinRot = MathExt.sinF(rotation);
        int cosRot = MathExt.cosF(rotation);
        // Half of the length of the box after rotation
        int halfPostLength = -MathExt.mulF(halfPreWidth, sinRot) + MathExt.mulF(halfPreHeight, cosRot);
        // The half length can go negative at large angles, so its absolute value is doubled.
        return Math.abs(halfPostLength) << 1;
    }

    public final boolean causesSlipstream() {
        // The player (type 0) never causes a slipstream. Any other object needs flag 1, direction
        // 0 and a speed above 245760 (3.75).
        return getFlags(1L) && m_objectType != 0 && getSpeedF() > 245760 && m_direction == 0;
    }

    public void destroy() {
        if (m_owner != null)
            m_owner = null;
        if (m_focusCursor != null) {
            m_focusCursor.destroy();
            m_focusCursor = null;
        }
        // The scene counters are decremented while m_objectType still holds the real type. After
        // this block the type becomes -1 and the counter could no longer be chosen.
        if (m_objectType != 7 && m_objectType != 8) {
            if (isRacer())
                m_scene.decRacerCount();
            else if (m_objectType == 30 || m_objectType == 31)
                m_scene.decRoadBlockCount();
        } else {
            m_scene.decCivCount();
        }
        m_objectType = -1;
        m_state = 0;
        unsetFlags(64L);
        // This runs before m_flags is zeroed, so it still sees every flag except 64.
        updateMiniMapNodes();
        m_animPlayer = null;
        m_flags = 0L;
    }

    public final boolean isInitialised() {
        // destroy() sets the type to -1. That is how callers tell a freed object from a live one.
        return (this.m_objectType != -1);
    }

    public final void reset(){

        // Stops any flashing in progress and leaves the object shown.
        m_visibilityCounter = 0;
        setVisible(true);

    }

    /**
     * Any RuntimeException thrown here quietly ends the rest of this object's update for the
     * frame.
     */
    public void update( int timeStep ) {
        try {
            // The player measures distance to itself as 0. Other objects measure it along the
            // spline from m_playerCar.
            if (m_objectType == 0)
                m_distanceFromPlayerF = 0;
            else
                m_distanceFromPlayerF = m_playerCar.getSplineDistanceTo(this);
            m_distanceFromCameraF = m_scene.getPlayerCar().getSplineDistanceTo(this);

            // Cache to avoid continuous function calls.
            AppEngine canvas = AppEngine.getCanvas();
            if(!getActionFlags(1))
                updateSpline(timeStep);

            // UPDATE TIME COUNTERS
            m_lifeTime += timeStep;
            m_stateTime += timeStep;

             // Flashing uses a 90 cycle, or 180 for the player car, over a period of twice that.
             // For a non-player, counter values 0 to 90 modulo 180 hide the object and 91 to 179
             // show it. When the countdown runs out, visibility is forced on so the object never
             // stays hidden.
             if( m_visibilityCounter > 0 )
            {
                int CURRENT_CYCLE=90;
                if(isPlayerCar()){
                	CURRENT_CYCLE=CURRENT_CYCLE<<1;
                }
                int cycle = (m_visibilityCounter % (CURRENT_CYCLE<<1));
                setVisible( cycle > CURRENT_CYCLE );
                if( (m_visibilityCounter -= timeStep) <= 0 ) {
                    m_visibilityCounter = 0;
                    setVisible( true );
                }
            }

            if(m_animPlayer!=null)
                m_animPlayer.updateAnim( timeStep );
            if(m_nitroAnimPlayerLeft!=null)
                m_nitroAnimPlayerLeft.updateAnim( timeStep );
            if(m_nitroAnimPlayerRight!=null)
                m_nitroAnimPlayerRight.updateAnim( timeStep );

            // The gear is copied before the type update, so any gear change made this frame shows
            // up as m_lastGear != m_currentGear.
            this.m_lastGear=this.m_currentGear;

            // UPDATE DECISION-MAKING
            switch( m_objectType )
            {
                case 0:
                    updateTypePlayer( timeStep );
                    break;

                case 1:
                    updateTypeTutorialEnemy( timeStep );
                    updateSteering( timeStep );
                    break;

                case 3:

                    // In state 11 the enemy only brakes and skips its AI, steering and boost.
                    if(m_state==11)
                    	setBraking(true);
                    else{
	                	updateTypeEnemy( timeStep );
	                    updateSteering( timeStep );
                        // AI boost is used only at difficulty 26214 (0.4) or above, or in a career
                        // race.
                        if((m_aiDifficulty>=26214)||(canvas.isCurrentRaceCareer())){
                        	updateAIBoost(timeStep);
                        }
                    }

                    break;

                case 4:
                	// Collision animations 11, 12 and 8 are the bump animations from
                	// updateHealth(). While one of them plays, the cop does no AI or steering.
                	if(   (m_collisionAnim != 11)
                			&&(m_collisionAnim != 12)
                			&&(m_collisionAnim != 8)
                			){
                        updateTypeCop( timeStep );
                        updateSteering( timeStep );
                	}
                    break;

                case 7:
                case 8:
                    updateTypeCivilian( timeStep );
                    break;

                case 32:
                    updateTypeBoss( timeStep );
                    updateSteering( timeStep );
                    break;
                case 33:
                case 34:
                    updateFocusCursor(timeStep);
                    break;

            }

            // UPDATE OBJECT DATA.
            if( isInitialised() )
            {
            	 if(getFlags(128L))
                 	if(this.isAIActive()){
	                 	// The timer counts down only while above -1, so it stops at the first
	                 	// value at or below -1.
	                 	if(m_aiDecisionTime > -1)
	                 		m_aiDecisionTime -= timeStep;
                 	}


                if( m_soundTimer>0 )
                	m_soundTimer -= timeStep;

                updateMotion( timeStep );
                updateDistanceDriven(timeStep);
                updateCollision( timeStep );
                
                if (SceneGame.m_isDamageMeter) updateHealth();
                if(m_healthFlashTime > 0)
                	updateHealthMeter(timeStep);

                if( !isPlayerCar() && getFlags(8388608L) && m_yawOffset != 0 )
                    updateYawTarget(timeStep);

                // Work out if object is causing a slipstream, and if so if we're near enough for it to give player a boost
                if( !m_scene.isSlipstreaming() && !m_playerCar.getFlags(262144L) ) {
                    if( causesSlipstream() )
                    {
                        // If object is in front of player and close enough (+\-) then player starts slipstream.
                        int dist = this.m_distanceFromPlayerF; // Using distance from player, not distance from camera.
                        int latdist = Math.abs(this.latDistanceToPlayer());
                        // dist > 0 means the object is ahead of the player. A slipstream needs it
                        // within 393216 (6.0) ahead and 13107 (0.2) to the side.
                        if( dist > 0 && dist < 393216 && latdist < 13107 ) {
                            m_scene.startSlipstreaming( this );
                        }
                    }
                }

                if(getFlags(2L)){

                    int dist = this.m_distanceFromPlayerF;
                    // The despawn limit behind the player is -262144 (4.0), or -65536 for type 7.
                    // Types 9 and 10 are only removed behind the player. Everything else is also
                    // removed more than 917504 (14.0) ahead.
                    int CURRENT_TRACK_TYPE_BEHIND_MAX_DIST=-262144;
                    if( this.m_objectType == 7)
                    	CURRENT_TRACK_TYPE_BEHIND_MAX_DIST=-0x10000;
                    if( m_objectType == 9 || m_objectType == 10 ){
                    	 if( dist < CURRENT_TRACK_TYPE_BEHIND_MAX_DIST )
                         {
                             // Returns at once so proximity clearing and the end position are
                             // never written for a destroyed object.
                             destroy();
                             return;
                         }
                    }else
                    if( dist > 917504 || dist < CURRENT_TRACK_TYPE_BEHIND_MAX_DIST )
                    {
                        destroy();
                        return;
                    }

                }

                clearAllProximity();

                // Recorded last, so next frame this holds where the object ended up this frame.
                m_prevEndPosF = getSplineDistance();

            }

    	} catch (RuntimeException e) {
    	}
    }

    private void updateSound() {
        if (m_soundTimer<=0) {
            m_soundTimer = 6000;

            if (!m_playerCar.isBraking()) {
                if (m_playerCar.getSpeedF() > 327680) {
                    AppEngine.getCanvas().playSound(26);
                } else {
                    AppEngine.getCanvas().playSound(27);
                }
            } else if (m_playerCar.isBraking()) {
                AppEngine.getCanvas().playSound(27);
            }
        }
    }

    private final void initEnemyVars(){
        int diffFact = m_aiDifficulty;
        m_topSpeedF = MathExt.minMaxFactorF( m_playerCar.getMinGearSpeed() + 368640,  m_playerCar.getTopGearMaxSpeed() + 163840, diffFact );
    }

    private final void updateTypeEnemy( int timeStep )
    {
	        AppEngine.getCanvas();

            // The rubber-band branch runs only when AI flags 1 and 2 are both clear and flag 4 is
            // set. With flag 1 set, the else branch skips the lateral logic but still follows the
            // forward offset.
            if( !getAIFlags( 2 ) && !getAIFlags( 1 ) )
            {
              if( getAIFlags( 4 ) )
              {
                // Rubber band the target lateral position to the player's
                TrackObject player = m_playerCar;

                // Clear the collision flag temporarily
                unsetFlags( 16777216L );

                // Lateral position
                m_lateralPosTargetF = player.getLateralPosF();
                // If player is on the track, and we're not too close to him, move up the rubber band
                if( player.getFlags( 2048L ) && distanceToPlayer() > 6553 )
                {
                    // The target is clamped to half of each wall offset only when the player is on
                    // the track and more than 6553 (0.1) away.
                    int min = getLeftWallF() >> 1;
                    int max = getRightWallF() >> 1;
                    m_lateralPosTargetF = Math.min( Math.max( m_lateralPosTargetF, min ), max );
                }

                m_lateralSpeedMaxF = 222822;

                // The collision flag is cleared and then set again here. In the end it stays clear
                // only when avoidance overrules the target below.
                setFlags( 16777216L );

                // If we have avoidance flagged, we can overrule the lateral offset if it is specified in the same direction
                // of swerve
                if( getFlags( 32768L ) )
                {
                    int laneCentre = updateAvoidance( timeStep );

                    // Avoidance wins only when the lane centre lies on the side of the swerve. If
                    // the closest target is the player and we are not ahead of it, we keep to the
                    // player's line instead.
                    if( ( m_swerveSide == 1 && m_lateralPosTargetF > laneCentre )
                            ||
                            ( m_swerveSide == 2 && m_lateralPosTargetF < laneCentre ) )
                    {
                        TrackObject target = getClosestProxTarget();
                        if( target != player || distanceToPlayer() > 0 )
                        {
                            // Overrule the lateral position
                            m_lateralPosTargetF = laneCentre;
                            // And ignore player as collider
                            unsetFlags( 16777216L );
                        }
                        else
                        {
                            // We're behind the player, so don't drop off the racing line
                            m_lateralPosTargetF = player.getLateralPosF();
                        }
                    }
                }

                // 'Forward offset' - Follow player in forward offset
                int factorF = Math.min(MathExt.divF(player.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF( 6553, 26214, factorF );
                updateToOffsetMob( timeStep, 39321 );
              }
            }
            else
            {
                TrackObject player = m_playerCar;

                if(!getAIFlags(1))
                {
                    unsetFlags( 16777216L );

                    m_lateralSpeedMaxF = 26214;

                    // Lateral position
                    m_lateralPosTargetF = player.getLateralPosF();
                    // If player is in actual physical trackspace, and we're not too close to him, move up the rubber band
                    if( player.getFlags( 2048L ) && distanceToPlayer() > 19660 )
                    {
                        int min = getLeftWallF() >> 1;
                        int max = getRightWallF() >> 1;
                        m_lateralPosTargetF = Math.min( Math.max( m_lateralPosTargetF, min ), max );
                    }

                    // Think about attacking

                    // Attack level based on AI props
                    float aggroRating =0;
                    // Aggression comes from the AI props only when the nearby racer is not the
                    // player. Otherwise the factor is 0.05, giving 3276 and a lateral speed of
                    // 6552. With props of 20 the factor is 0.25, giving 16384 and then 32768.
                    if ( m_proxRacer != null && m_proxRacer != m_playerCar)
                        aggroRating = this.getAIProps() * 0.01f;		// 0 - 100%

                    // Base value plus aggro contribution
                    final float factor = (0.05f + aggroRating);

                    // Target lateral speed - higher AI props, faster lateral movement
                    final int AI_ATTACK_SPEED = (int)(65536.0f * (factor));

                    m_lateralSpeedMaxF = AI_ATTACK_SPEED << 1;
                    
                    setFlags( 16777216L );

                    // If we have avoidance flagged, we can overrule the lateral offset if it is specified in the same
                    // direction of swerve.
                    if( getFlags( 32768L ) )
                    {
                        int laneCentre = updateAvoidance( timeStep );

                        if( ( m_swerveSide == 1 && m_lateralPosTargetF > laneCentre )
                                ||
                                ( m_swerveSide == 2 && m_lateralPosTargetF < laneCentre ) )
                        {
                            TrackObject target = getClosestProxTarget();
                            if( target != player || distanceToPlayer() > 0 )
                            {
                                // Overrule the lateral position and ignore player car as collider
                                m_lateralPosTargetF = laneCentre;
                                unsetFlags( 16777216L );
                            }
                            else
                            {
                                // We're behind the player, so don't drop off the racing line
                                m_lateralPosTargetF = player.getLateralPosF();
                            }
                        }
                    }

                }

                // 'Forward offset' - Follow player in forward offset
                int factorF = Math.min(MathExt.divF(player.getSpeedF(), 819200), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF( 19660, 58982, factorF );
                updateToOffsetRecklessAI( timeStep, 111411 );
            }

  }

    // Debug output hook, does nothing
    private final void DEBUG_AI_BOOST(String txt) { }

    private final void updateAIBoost(int timeStep){
    	 if(getFlags(8192L)){
         	m_boostTime -= timeStep;
         	if(m_boostTime <= 0){
         		DEBUG_AI_BOOST("Turning boost off");
         		stopAIBoost();
         	}
         }else
         {
         	//Not boosting
         	if (m_boostCooldown <= 0)
         	{
         		// Negated so that a negative value means this car is ahead. A boost is tried when
         		// it is ahead by less than 262144 (4.0) or when it is behind. A distance of
         		// exactly 0 never tries.
         		int playerDistF = -m_distanceFromPlayerF;

         		//This car is ahead of the player within range, or behind the player
         		if((playerDistF < 0 && playerDistF > -262144)||
         			playerDistF > 0){
         			//Check the attempt cooldown
         			if(m_attemptCooldown <= 0){
         				// A draw below 10 starts a 4000 boost. A miss waits 3000 before the next
         				// try. The attempt cooldown counts down only while the car is in range.
         				if(AppEngine.getCanvas().rand(0,99) < 10){
                     		DEBUG_AI_BOOST("Successful boost attempt");
                     		startAIBoost();
                     	}else
                     	{
                     		DEBUG_AI_BOOST("Failed boost attempt");
                     		m_attemptCooldown = 3000;
                     	}
         			}else
         				m_attemptCooldown -= timeStep;


         		}

         	}else
         		m_boostCooldown -= timeStep;

         }
    }

    private final void startAIBoost(){
    	this.setFlags(8192L);
    	m_boostTime = 4000;
    }

    private final void stopAIBoost(){
    	this.unsetFlags(8192L);
    	// After a boost, 10000 must pass before new attempts are made.
    	m_boostCooldown = 10000;
    }

    // Debug output hook, does nothing
    public final void DEBUG_RACER(String txt)
    {
    }

    private final void updateTypeTutorialEnemy( int timeStep) {
        TrackObject player = m_playerCar;
        int playerSpeed=player.getSpeedF();

        if( m_state != 9 )
        {
            // Update matched gear to speed (switch gears efficiently if possible)
            int i;
            // Picks the first gear whose top speed is above the current speed. If none is, the
            // last gear is used.
            for( i=0; i<m_numGears; i++ )
            {
                if( getGearMaxSpeed(i) > getSpeedF() )
                {
                    setCurrentGear( i );
                    break;
                }
            }

            // Last gear if no matching gear
            if( i == m_numGears )
                setCurrentGear( m_numGears - 1 );

            final int START_DIST = 13107;
            final int MAX_SPEED_F = 0xA000;

            // Example: a distanceToPlayer() of 52429 gives 65536. Halved by the cap of 131072,
            // that is a factor of 32768, which is passed with a speed range from the player's
            // speed to 0xA000 above it.
            int distToWanted = this.distanceToPlayer() + START_DIST;
            if( distToWanted > 0 )
            {
                // In front of player
                distToWanted = Math.min( distToWanted, 131072);
                int factorF = MathExt.divF( distToWanted, 131072 );
                int newSpeedF = MathExt.minMaxFactorF( playerSpeed, playerSpeed + MAX_SPEED_F,  factorF );
                m_targetSpeedF = newSpeedF;
            }
            else
            {
                m_targetSpeedF = playerSpeed - MAX_SPEED_F;
            }
        }
        else
        {
            // Dying: slow down
            final int SHAKE_SPEED_F = 0x28000;
            m_targetSpeedF = playerSpeed - SHAKE_SPEED_F;

            // Destroy if distance too big
            if( distanceToPlayer() > 196608 )
            {
                destroy();
                return;
            }

        }

         m_lateralPosTargetF = m_scene.m_trackRightLane1 - (SceneGame.m_trackAiLaneZone >> 1);

        unsetFlags(1024L);

        if( getFlags( 32768L ) )
        {
            int nMin = updateAvoidance( timeStep );

            if( ( m_swerveSide == 1 && m_lateralPosTargetF > nMin )
                    ||
                    ( m_swerveSide == 2 && m_lateralPosTargetF < nMin ) )
            {
                m_lateralPosTargetF = nMin;
            }
        }
        else
            m_swerveSide = 0;
    }

    public final void startDying()
    {
        // Calling this again while dying or dead does nothing.
        if( m_state == 9 || m_state == 10 )
            return;

        stateTransition( (short) 9 );
    }

    private final void updateHealthMeter(int timeStep){
    	m_healthFlashTime -= timeStep;
        // Each time the countdown expires, the count goes up, and another 300 is added until the
        // count reaches 4. After that the time stays at or below 0 and update() stops calling
        // this.
        if (m_healthFlashTime <= 0) {
        	m_healthFlashCount++;
            if(m_healthFlashCount < 4){
            	m_healthFlashTime += 300;
            }
        }

    }


    private final void updateHealth(){

    	// Car health
    	if(m_carHealthMax != 0 && m_carDamage >= m_carHealthMax && (m_state != 9 && m_state != 10))
    	{
            // Values below 20 play bump 11, values 21 to 39 play bump 12, and 20 or 40 and above
            // play bump 8.
            int rand =m_scene.m_engine.randPercent();
            if( rand < 20 )
            	playBumpAnim(11,1);
            else
            {
            	if( rand > 20 && rand < 40 )
            		playBumpAnim(12,1);
            	else
            		playBumpAnim(8,1);
            }

            if(m_state != 9 && m_state != 10)
            	stateTransition((short) 9);
    	}
    }

    private final void updateShooter(int timeStep){

    	if( getFlags( 17179869184L ) )
        {
            TrackObject player = m_playerCar;

            if(player != null){
	            if(Math.abs(player.getSplineDistance() - this.getSplineDistance()) < m_fireRange){

	                if(m_focusCursor==null){
	                    m_focusCursor=m_scene.createFocusCursor(this,34);
	                    m_focusCursor.switchStateFocusCursor((short)19 );
	                }
	                if(m_focusCursor.m_state==0){
	                    m_focusCursor.switchStateFocusCursor((short)19);
	                }
	            }
	            else{
	            	if(m_focusCursor!=null){
	            		m_focusCursor.switchStateFocusCursor((short) 0);
	            	}
	            }
            }
        }
    }
    
    public void setOwner(TrackObject owner){
        m_owner=owner;
    }

    private final void updateFocusCursor(int timeStep) {
        final TrackObject target = m_playerCar;
       
        m_focusUpdateTime += timeStep;
        switch (m_state) {
            case 19: {
                switchStateFocusCursor((short) 20);
                break;
            }
            case 20: {				
                // Lateral steps are fixed per update, not scaled by timeStep.
                int diffLat = target.getLateralPosF() - getLateralPosF();
                if (Math.abs(diffLat) > 1969) {
                    if (target.getLateralPosF() > getLateralPosF()) {
                        setLateralPosF(getLateralPosF() + 1969);
                    } else {
                        setLateralPosF(getLateralPosF() - 1969);
                    }
                }
                if (target.getSplineDistance() - getSplineDistance() > 6563) {
                    if (this.m_owner.m_objectType == 32) {
                        m_speedF = target.getSpeedF();
                        // (7a + b) >> 3 moves one eighth of the way toward the target, since +
                        // binds before >>. For example a = 0 and b = 8000 gives 1000. 7 × this
                        // distance must fit in an int.
                        final int distanceF = getSplineDistance() * 7 + target.getSplineDistance() >> 3;
                        
						setSplineDistance(distanceF);
                        break;
                    }
                    // Chase at the target's speed plus or minus 122880 until within 6563 along the
                    // spline. Owner type 32 instead snaps one eighth closer at matched speed.
                    m_speedF = target.getSpeedF() + 122880;
                    break;
                } else if (getSplineDistance() - target.getSplineDistance() > 6563) {
                    if (this.m_owner.m_objectType == 32) {                        
						m_speedF = target.getSpeedF();
                        final int distanceF = getSplineDistance() * 7 + target.getSplineDistance() >> 3;
                        setSplineDistance(distanceF);
                        break;
                    }
                    m_speedF = target.getSpeedF() - 122880;
                    break;
                } else {
                    if (Math.abs(diffLat) < 1969) {
                        m_speedF = target.getSpeedF();
                        switchStateFocusCursor((short) 21);
                    }
                    break;
                }
            }
            case 21: {
                final int diffLat1 = target.getLateralPosF() - getLateralPosF();
                if (Math.abs(diffLat1) > 328) {
                    if (target.getLateralPosF() > getLateralPosF()) {
                        setLateralPosF(getLateralPosF() + 328);
                    } else {
                        setLateralPosF(getLateralPosF() - 328);
                    }
                }
                if (target.getSplineDistance() - getSplineDistance() > 6563) {
                    m_speedF = target.getSpeedF() + 20480;
                } else if (getSplineDistance() - target.getSplineDistance() > 6563) {
                    m_speedF = target.getSpeedF() - 20480;
                }
                if (m_focusUpdateTime >= 2200) {
                    switchStateFocusCursor((short) 22);
                }
                break;
            }
            case 22: {
                if (m_focusUpdateTime >= 2000) {
                    switchStateFocusCursor((short) 23);
                }
                // One shot every 200 ms, at most one per update, so a long time step fires fewer
                // shots. The first shot comes on the first update, since the count starts at 0.
                // After the switch to 23 above, the elapsed time is 0, so this test fails and no
                // shot follows.
                if (this.m_focusShootCount * 200 < m_focusUpdateTime) {
                    final int splineLength = getSplineDistance() + AppEngine.getCanvas().rand(-13127, 13127);
                    final int LateralPos = getLateralPosF() + AppEngine.getCanvas().rand(-13127, 13127);
                    if (this.m_owner.getFlags(8589934592L)) {				
                        final int xF = this.m_owner.getWorldXF() - getWorldXF();
                        final int yF = this.m_owner.getWorldYF() - getWorldYF();
                        final int zF = this.m_owner.getWorldZF() - getWorldZF();
                        final int yaw = MathExt.radiansToDegreesF(MathExt.normaliseAngleRadiansF(MathExt.getVectorYawRadF(xF, yF, zF)));
                        final int pitch = MathExt.radiansToDegreesF(MathExt.normaliseAngleRadiansF(MathExt.getVectorPitchRadF(xF, yF, zF)));
                        final int roll = pitch;
                        // A hit needs the random point within 26254 along the spline and 13127
                        // sideways of the player car.
                        if (Math.abs(m_playerCar.getSplineDistance() - splineLength) < 26254 && Math.abs(m_playerCar.getLateralPosF() - LateralPos) < 13127) {
                            m_playerCar.addDamage(15);
                            m_healthFlashTime = 300;
                            this.m_healthFlashCount = 0;                           
							m_scene.m_engine.playSound(28);
                            // A hit impact is drawn at this object's own position. A miss is drawn
                            // at the random point.
                            m_scene.triggerBulletImpactChopper(getSpeedF() >> 1, getSplineDistance(), getLateralPosF(), 6553, pitch, yaw, roll);
                        } else {
                            m_scene.triggerBulletImpactChopper(getSpeedF() >> 1, splineLength, LateralPos, 0, pitch, yaw, roll);
                        }
                    } else if (Math.abs(m_playerCar.getSplineDistance() - splineLength) < 26254 && Math.abs(m_playerCar.getLateralPosF() - LateralPos) < 13127) {
						m_scene.m_engine.playSound(28);
                        m_playerCar.addDamage(15);
                        m_healthFlashTime = 300;
                        this.m_healthFlashCount = 0;
                        m_scene.triggerBulletImpact(getSpeedF() >> 1, getSplineDistance(), getLateralPosF(), 6553);			
                    } else {
                        m_scene.triggerBulletImpact(getSpeedF() >> 1, splineLength, LateralPos, 0);
                    }
                    ++this.m_focusShootCount;
                }
                break;
            }
            case 23: {
                if (m_focusUpdateTime >= 500) {
                    switchStateFocusCursor((short) 20);
                    break;
                }
                break;
            }
        }
        if (this.m_animFocusPlayer != null && this.m_animFocusPlayer.isAnimating()) {
            this.m_animFocusPlayer.updateAnim(timeStep);
        }
    }

    private final void switchStateFocusCursor(final short state) {
        final TrackObject target = m_playerCar;
        // This is checked before m_state is overwritten below, so the tracer is turned off
        // whenever state 22 is left, whatever the new state.
        if (m_state == 22) {
            m_owner.disableChopperTracer();
        }
        switch (state) {
            case 0: {
                unsetFlags(64L);
                break;
            }
            case 19: {
                // Only state 19 creates the anim player, so 19 must be entered before any other
                // focus state and before drawFocusAnimFrame.
                if (this.m_animFocusPlayer == null) {
                    this.m_animFocusPlayer = new AnimPlayer();
                }
                this.m_animFocusPlayer.startAnim(571, 4);
                setFlags(64L);
                setSplineDistance(this.m_owner.getSplineDistance());
                setLateralPosF(this.m_owner.getLateralPosF());
                break;
            }
            case 20: {
                this.m_animFocusPlayer.startAnim(571, 4);
                m_speedF = target.getSpeedF();
                break;
            }
            case 21: {
                this.m_animFocusPlayer.startAnim(572, 4);
                m_speedF = target.getSpeedF();
                break;
            }
            case 22: {
                this.m_owner.initChopperTracer();
                this.m_focusShootCount = 0;
                this.m_animFocusPlayer.startAnim(570, 0);
                break;
            }
            case 23: {
                this.m_animFocusPlayer.startAnim(571, 4);
                break;
            }
        }
        m_state = state;
        this.m_focusUpdateTime = 0;
    }


    public void drawFocusAnimFrame(final SDKGraphics g, final int x, final int y) {
        this.m_animFocusPlayer.drawAnim(g, x, y);
    }

    // Returns true if in any state in which AI should happen and object can have AI assigned.
    private final boolean isAIActive() {
        // AI also stops while the flow state is 30.
        return getNotFlags(786432L) && this.m_scene.m_flowManager.getCurrentState() != 30;
    }

    private void updateMotion(final int timeStep) {
        // Motion needs flag 1 or flag 8589934592, and action flag 1 clear. Speed is updated before
        // lateral position.
        if ((getFlags(1L) || getFlags(8589934592L)) && !getActionFlags(1)) {
            updateSpeed(timeStep);
            updateLateralPosition(timeStep);
        }
        return;
    }

    private void updateSpeed(final int timeStep) {
        // Milliseconds × 64 is close to seconds in 16.16 fixed point: 1000 ms gives 64000 against
        // 65536, and 16 ms gives 1024.
        final int timeStepSecsF = timeStep << 6;
        if (isPlayerCar()) {
            int acceleration = m_accelerationF;
            int maxSpeed = m_curGearMaxSpeedF;

            if (isCrashing()) {
                // Setting the braking flag makes the braking block below run in this same step, on
                // top of the crash brake.
                setFlags(1024L);
                m_speedF -= MathExt.mulF(m_crashBrakeForceF, timeStepSecsF);

			System.out.println("m_speedF :" + m_speedF);

                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            }


            // The 8192 flag takes precedence over slipstream boost. In 16.16, 196608 is ×3.0,
            // 73400 about ×1.12 and 78643 about ×1.2.
            if (getFlags(8192L)) {
                acceleration = MathExt.mulF(m_accelerationF, 196608);
                maxSpeed = MathExt.mulF(maxSpeed, 73400);
            } else if (m_scene.isSlipstreamBoosting()) {
                acceleration = MathExt.mulF(m_accelerationF, 196608);
                maxSpeed = MathExt.mulF(maxSpeed, 78643);
            }

            if (getFlags(1024L)) {
                // Braking
                if (m_brakingForce == -1) {	
                    /* Initial value **/
                    m_brakingForce = m_brakingForceInit;
                }
                m_brakingForce += MathExt.mulF(m_brakingForceInc, timeStepSecsF);
                m_speedF -= MathExt.mulF(m_brakingForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            } else if (getFlags(512L)) {
                // Acceleration
                if (getFlags(131072L) || m_speedF >= maxSpeed) {
                    // Upper limit
                } else {
                    m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                    if (m_speedF > maxSpeed) {
                        m_speedF = maxSpeed;
                    }
                }
            }


            if (m_scene.isItSceneGameCinematic() && m_speedF < maxSpeed) {
                m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                if (m_speedF > maxSpeed) {
                    m_speedF = maxSpeed;
                }
            }

            // DRIFT
            if (m_scene.m_driftActivated) {

                // -1 means drift has just begun. Friction then starts from the braking init force
                // and is reset to -1 when drift ends.
                if (m_FrictionForce == -1) {	
                    /* Initial value **/
                    m_FrictionForce = m_brakingForceInit;
                }

                // The steering angle minus the moving angle can be negative, and then friction
                // shrinks.
                int fricInc = (Math.abs(m_scene.m_playerCarSteeringAngleF) - Math.abs(m_scene.m_playerCarMovingAngleF)) >> 4;
                fricInc = MathExt.mulF(fricInc, m_FrictionForceInc);
                m_FrictionForce += MathExt.mulF(fricInc, timeStepSecsF);
                m_speedF -= MathExt.mulF(m_FrictionForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
                
            } else {
                m_FrictionForce = -1;
            }


            // -1 marks "not braking", so every new press starts again from m_brakingForceInit.
            if (!getFlags(1024L)) {
				m_brakingForce = -1;
            }



            // Above 204800, speed is shed at 124518 per second but never pushed below 204800. At
            // or below it, nothing changes.
            if (getFlags(2048L) && getSpeedF() > 204800) {
                // Slow down towards a floor speed while this flag is set.
                m_speedF -= MathExt.mulF(124518, timeStepSecsF);
                if (m_speedF < 204800) {
                    m_speedF = 204800;
                }
            }
            if (getFlags(262144L)) {
                // Decelerate to 0 quickly for crash!
                m_speedF -= MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            }

            // There is no clamp here, so speed can end a little below maxSpeed.
            if (m_speedF > maxSpeed) {
                // Ease back down towards the top speed.
                m_speedF -= MathExt.mulF(65536, timeStepSecsF);
            }

        } else {	// NOT PLAYER CAR

            if (m_targetSpeedF < 0)
            {
                // This writes the field, so a negative target is lost, not just ignored for this
                // step.
                m_targetSpeedF = 0;
            }

            
			int acceleration = m_accelerationF;
            int targetSpeedF = m_targetSpeedF;
            if (getFlags(8192L)) {
                targetSpeedF = MathExt.mulF(m_targetSpeedF, 72089);
                acceleration = MathExt.mulF(m_accelerationF, 131072);
            }

            if (getFlags(1024L)) {
                // Braking
                if (m_brakingForce == -1) {
                    m_brakingForce = m_brakingForceInit; // Initial value
                }
                m_brakingForce += MathExt.mulF(m_brakingForceInc, timeStepSecsF);

                // AI speed may be negative, so braking works toward zero from either side.
                if (m_speedF > 0) {
                    m_speedF -= MathExt.mulF(m_brakingForce, timeStepSecsF);
                    if (m_speedF < 0) {
                        m_speedF = 0;
                    }
                } else {
                    m_speedF += MathExt.mulF(m_brakingForce, timeStepSecsF);
                    if (m_speedF > 0) {
                        m_speedF = 0;
                    }
                }
            } else {
                // Acceleration or gradual braking
                if (m_speedF > targetSpeedF) {
                    // Slowing toward the target uses the unboosted rate, while speeding up uses
                    // the boosted one.
                    m_speedF -= MathExt.mulF(m_accelerationF, timeStepSecsF);
                    if (m_speedF < targetSpeedF) {
                        m_speedF = targetSpeedF;
                    }
                } else {
                    m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                    if (m_speedF > targetSpeedF) {
                        m_speedF = targetSpeedF;
                    }
                }
            }

            if (!getFlags(1024L)) {
                m_brakingForce = -1;
            }

            if (getFlags(6144L) && m_speedF > 245760) {
                // Slow down towards a floor speed while either flag is set.
                int i = getFlags(4096L) ? 196608 : 124518;
                m_speedF -= MathExt.mulF(i, timeStepSecsF);
                if (m_speedF < 245760) {
                    m_speedF = 245760;
                }
            }

            if (getFlags(262144L)) {
                // Decelerate to 0 quickly for crash!
                if (m_speedF > 0) {
                    m_speedF -= MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                    if (m_speedF < 0) {
                        m_speedF = 0;
                    }
                } else {
                    m_speedF += MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                    if (m_speedF > 0) {
                        m_speedF = 0;
                    }
                }
            }
        }

		// No gear changes in state 9 or while flag 2 is set
        if (m_state != 9 && !getFlags(2L)) {
            // Only one gear per update in either direction.
            if (m_speedF >= m_curGearMaxSpeedF && m_currentGear < m_numGears - 1) {
                int switchTime = 0;
                if (isBoosting()) {
                    switchTime = 3276;
                } else {
                    switchTime = 16384;
                }
                // The delay timer resets only on an upshift, so time built up earlier still counts
                // the next time the top speed is reached. Example: 3276 is about 0.05 s while
                // boosting and 16384 is 0.25 s otherwise.
                if (m_gearChangeDelayTimerSecsF >= switchTime) {
              
					incrementGear();
                    m_gearChangeDelayTimerSecsF = 0;
                } else {
                    
					// While waiting to shift, speed is held at the gear top even if a boost raised
					// maxSpeed above it.
					m_speedF = m_curGearMaxSpeedF;
                    m_gearChangeDelayTimerSecsF += timeStepSecsF;
                }
            } else if (m_speedF < m_curGearMinSpeedF && m_currentGear > 0) {
                decrementGear();
            }
        }

        return;
    }

    private void updateDistanceDriven(final int timeStep) {
        if (isPlayerCar()) {
            // Distance covered this step, from the per-hour speed
            final int sppedF = m_speedF << 4;
            final int mpsF = sppedF / 3600;
            final int secondsF = (timeStep << 16) / 1000;
            final int distanceF = MathExt.mulF(mpsF, secondsF);
            m_milesDrivenF += distanceF;
            if (m_lateralPosF < 0) {
                m_milesDrivenUpstreamF += distanceF;
            }
        }
        return;
    }

    private void updateBoost(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (getFlags(549755813888L)) {
            // Boost pending: start boosting once the countdown runs out.
            m_boostTime -= timeStepSecsF;
            if (m_boostTime <= 0) {
                m_boostTime = 196608;
                setFlags(8192L);
                unsetFlags(549755813888L);
            }

        }
        if (getFlags(1099511627776L)) {
            // Count down until this flag is cleared.
            m_boostTime -= timeStepSecsF;
            if (m_boostTime <= 0) {
                unsetFlags(1099511627776L);
            }
        }
        return;
    }

    private void updateLateralPosition(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (!isPlayerCar()) {
            // Range checking to keep car on road.
            if (m_lateralPosF < m_latEdgeLF) {
                m_lateralPosF = m_latEdgeLF;
                resetWalls();
            } else if (m_lateralPosF > m_latEdgeRF) {
                m_lateralPosF = m_latEdgeRF;
                resetWalls();
            }
        }

        // AI steering runs only once any sideways force has fully decayed.
        if (getFlags(128L) && isAIActive() && m_lateralForceF == 0) {
            updateAILateralPosition(timeStep);
        }

        m_lateralPosF += MathExt.mulF(m_lateralForceF, timeStepSecsF);


        if (m_lateralForceF != 0) {

            if (m_lateralForceF > 0) {
                // Force decays by 8.0 per second toward zero, without crossing it.
                m_lateralForceF -= MathExt.mulF(524288, timeStepSecsF);
                if (m_lateralForceF < 0) {
                    m_lateralForceF = 0;
                }
            } else {
                m_lateralForceF += MathExt.mulF(524288, timeStepSecsF);
                if (m_lateralForceF > 0) {
                    m_lateralForceF = 0;
                }
            }
        }



        // Clamp to the track limits
        if (getNotFlags(131072L)) {
            int LIMIT;
           
            if (isPlayerCar()) {
               	LIMIT = SceneGame.m_trackPlayerLimit;
            } else {
			
			LIMIT = SceneGame.m_trackLimit;
            }
            if (m_lateralPosF < -LIMIT) {
                m_lateralPosF = -LIMIT;
            } else if (m_lateralPosF > LIMIT) {
                m_lateralPosF = LIMIT;
            }

        }

        return;
    }

    private void updateTypePlayer(final int timeStep) {
        SceneGame scene = this.m_scene;

        
        if (getNotFlags(16384L)) {
            if (m_scene.m_flowManager.getCurrentState() == 32) {
                // Lap time advances only in flow state 32.
                m_currentLapTime += timeStep;
            }
        }

        // This runs on every update while health stays at or below zero, not only once.
        if ((m_playerCar.getHealth()) <= 0) {
            // Player car destroyed
            m_playerDead = true;
            m_scene.endRaceOnPlayerDead();
        }
		

        updateBoost(timeStep);

        // Clear slipstreaming if lateral position means we can't be slipstreaming.
        if (m_lateralPosF < -SceneGame.m_trackLaneWidth || m_lateralPosF > SceneGame.m_trackLaneWidth) {
            if (scene.isSlipstreaming() || scene.isSlipstreamBoosting()) {
                scene.stopSlipstreaming();
            }
        }

        return;
    }

    private final void updateToOffsetChase(final int timeStep, final int timeToTargetF, TrackObject m_targetActionCarObject) {

        final TrackObject playerCar = m_targetActionCarObject;

        final int distToPlayerF = distanceToPlayer();
        final int playerSpeedF = playerCar.getSpeedF();
       	int distToTargetF = distToPlayerF + m_offsetTargetF;
        int speedTargetF;
        int lateralTargetF;

        // Cap the target car's speed at this car's top speed.
        if (playerSpeedF >= m_topSpeedF) {
          
			playerCar.setSpeedF(m_topSpeedF);
        }
        lateralTargetF = m_lateralPosTargetF;

        unsetFlags(1024L);
        // Stop fully only when the target car is braking and distanceToPlayer() is negative.
        if (playerCar.getFlags(1024L) && distToPlayerF < 0) {			
			speedTargetF = 0;
            setFlags(1024L);
        } else if (Math.abs(distToTargetF) < 78643) {
			if (distToTargetF > 0) {
                speedTargetF = playerCar.getBestSpeedF() + 122880;
			
            } else {
                speedTargetF = playerSpeedF - 122880;
            }
        } else {
			if (distToTargetF > 0) {
                
				if (m_scene.m_engine.rand(0, 10) <= 9) {
                    // timeToTargetF must be nonzero. The gap over the time gives the extra speed
                    // needed to close it.
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF) + playerSpeedF;
                } else {
                    speedTargetF = playerSpeedF >> 1;
                }
            } else {				
				
				speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                
				speedTargetF += playerSpeedF;
            }
        }

        if (playerCar.getLateralPosF() > 0) {
            lateralTargetF = 19660;
        } else {
            lateralTargetF = 45875;
        }

        // Don't allow speed below 0 or above default max speed.
        speedTargetF = Math.max(Math.min(speedTargetF, getGearMaxSpeed(m_numGears - 1)), 0);
     
		m_targetSpeedF = speedTargetF;
		
        m_lateralPosTargetF = lateralTargetF;
        return;
    }

    private final void updateToOffsetFollow(final int timeStep, final int timeToTargetF, TrackObject m_targetActionCarObject) {

        final TrackObject playerCar = m_targetActionCarObject;

        final int distToPlayerF = distanceToPlayer();
        final int playerSpeedF = playerCar.getSpeedF();
        int speedTargetF = m_speedF;
        final int distToTargetF = distToPlayerF + m_offsetTargetF;

        unsetFlags(1024L);

        // All of the state below is copied from m_playerCar, not from the passed car. Only the
        // lateral target uses the passed car.
        setSpeedF(m_playerCar.getSpeedF());

        setDirection(m_playerCar.getDirection());

        m_currentGear = m_playerCar.getCurrentGear();


        m_accelerationF = m_playerCar.m_accelerationF;

		m_brakingForce = m_playerCar.m_brakingForce;

        m_FrictionForce = m_playerCar.m_FrictionForce;
        m_bestSpeedF = m_playerCar.m_bestSpeedF;
        m_lateralPosF = m_playerCar.m_lateralPosF;



        if (playerCar.getLateralPosF() > 0) {
            // Aim 32768 (0.5) further out on the side the car is already on.
            m_lateralPosTargetF = playerCar.getLateralPosF() + 32768;
        } else {
            m_lateralPosTargetF = playerCar.getLateralPosF() - 32768;
        }

        // The speed set above is replaced here by the player's speed plus 81920 or minus 40960.
        if (distToTargetF > 183500) {
            setSpeedF(m_playerCar.getSpeedF() + 81920);
        } else {
            setSpeedF(m_playerCar.getSpeedF() - 40960);
        }

        return;
    }

  
    private final void DEBUG_COP(final String s) {
    }

    public final void blockPlayer () {
        stateTransition((short) 8);
    }

    private final boolean activateCop() {

        boolean redneckMode;
        // Event type 3 lifts the minimum player speed needed to wake a flagged cop.
        if (m_scene.getEventType() == 3) {
            redneckMode = true;
        } else {
            redneckMode = false;
        }

        int distToPlayer = distanceToPlayer();
        // A cop with flag 33554432 wakes only when the player is ahead by less than 92842 and
        // faster than 323584 (the speed rule is skipped in event type 3). Any other cop wakes
        // within 92842 on either side.
        if (getFlags(33554432L)) {
            if ((m_playerCar.getSpeedF() <= 323584 && !redneckMode)
                    || distToPlayer <= 0
                    || distToPlayer >= 92842) {
                return false;
            }
            return true;
        }
        if (Math.abs(distToPlayer) > 92842) {
            return false;
        }
        return true;
    }

    // Boss AI

    private final void updateTypeBoss(int timeStep) {
        TrackObject playerCar = m_playerCar;
        // Flag 16777216 and the lateral speed limit are reset every frame, so only the current
        // state can raise them.
        unsetFlags(16777216L);
        m_lateralSpeedMaxF = 26214;
        if (!m_scene.isItSceneGameCinematic()) {
            // States 9 and 10 are excluded so a defeated boss cannot also end the race as a loss.
            if (SceneGame.m_eventType == 6 && m_state != 10 && m_state != 9) {
                SceneGame.m_eventStageMsgTimer -= timeStep;
                // A negative distance means the player is behind. The message appears once the
                // boss leads by 1638400 and the message timer has run out. At a 4587520 lead the
                // race is lost.
                if (distanceToPlayer() < -1638400 && SceneGame.m_eventStageMsgTimer < 0) {
                    m_scene.showNewyorkBossAwayMsg();
                }
                if (distanceToPlayer() < -4587520) {
                    m_scene.endRaceBoss_Newyork(false);
                }
            }
        }

        // A one-way switch from stage 1 to 2 at half health, for example max 100 means below 50.
        if (m_AI_stage == 1 && getHealth() < (getMaxHealth() >> 1)) {
            changeAiStage(2);
        }

        switch (m_state) {

            case 1:
                m_speedF = 0;
                m_accelerationF = 0;
                // The boss stays parked until the player is within 819200 on either side.
                if (Math.abs(getDistanceFromPlayerF()) < 819200) {
                    stateTransition((short) 24);
                    setCurrentGear(0);
                }
                break;

            case 5: {
                int factorF;
                // set lateral target
                m_lateralPosTargetF = playerCar.getLateralPosF();
                if (distanceToPlayer() > 0) {
                    // The target is clamped to half the wall distance only while the player is
                    // ahead.
                    int leftLimit = getLeftWallF() >> 1;
                    int rightLimit = getRightWallF() >> 1;

                    m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                }


                // set lateral speed
                m_lateralSpeedMaxF = 104856;

                setFlags(16777216L);

                // check to see if manoeuvring is necessary
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        TrackObject prox = getClosestProxTarget();

                        // When the nearest obstacle is the player alongside or ahead, the boss
                        // keeps aiming at the player instead of swerving away.
                        if (prox == m_playerCar && distanceToPlayer() <= 0) {
                            // player is nearby, stop swerving and drive normally
                            m_lateralPosTargetF = playerCar.getLateralPosF();
                        } else {
                            m_lateralPosTargetF = proxEdge;
                            unsetFlags(16777216L);
                        }
                    }
                }


                // set speed to match player
                factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(0, 7864, factorF);
                updateToOffsetBoss(timeStep, 19660);
                updateShooter(timeStep);

                // Stage 2 never attacks from here and always falls back to state 24.
                if (m_aiDecisionTime < 0) {
                    if (m_AI_stage == 2) {
                        stateTransition((short) 24);
                    } else {
                        AppEngine engine = AppEngine.getCanvas();
                        int attackWillingness = MathExt.minMaxFactorF(13107, 58982, engine.getCurrentEventDiffMax());
                        int random = engine.rand(0, 65536);
                        if (random < attackWillingness) {
                            stateTransition((short) 18);
                        } else {
                            stateTransition((short) 24);
                        }
                    }
                }
                break;
            }

            case 18: {
                // set speed to match player
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);

                m_offsetTargetF = MathExt.minMaxFactorF(-3276, 3276, factorF);

                updateToOffsetBoss(timeStep, 19660);

                // check to see if manoeuvring is necessary
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }

                // Stage 0 stays in state 18 with no speed cap and no attack rolls.
                if (m_AI_stage != 0) {
                    if (distanceToPlayer() < 0) {
                        // The cap is applied to the actual speed after the offset update, so a
                        // boss ahead of the player is never more than 81920 faster than the
                        // player.
                        if (m_speedF > playerCar.getSpeedF() + 81920) {
                            m_speedF = playerCar.getSpeedF() + 81920;
                        }
                    }

                    if (m_aiDecisionTime < 0) {
                        AppEngine engine = AppEngine.getCanvas();
                        int attackWillingness = MathExt.minMaxFactorF(13107, 58982, engine.getCurrentEventDiffMax());
                        int random = engine.rand(0, 65536);
                        if (random < attackWillingness) {
                            stateTransition((short) 5);
                        }
                        // The timer is reset after every roll, whether or not it led to an attack.
                        m_aiDecisionTime = 2000;
                    }
                }
                updateShooter(timeStep);

                break;
            }

            case 24: {
                // set speed to match player
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);

                if (m_AI_stage == 0) {
                    // Stage 0 holds a much larger offset than the later stages.
                    m_offsetTargetF = MathExt.minMaxFactorF(249036, 399769, factorF);
                } else {
                    m_offsetTargetF = MathExt.minMaxFactorF(6553, 72089, factorF);
                }

                updateToOffsetBoss(timeStep, 19660);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }


                if (m_AI_stage == 0) {
                    if (distanceToPlayer() < 0) {
                        if (m_speedF > playerCar.getSpeedF() + 81920) {
                            m_speedF = playerCar.getSpeedF() + 81920;
                        }
                    }
                } else {
                    if (m_aiDecisionTime < 0) {
                        stateTransition((short) 18);
                    }
                }

                updateShooter(timeStep);
                break;
            }

            case 9:
                m_targetSpeedF = 0;
                stateTransition((short) 10);
                break;

            case 10:
                // The car is removed once it has spent 1200 time units in this state.
                if (m_stateTime >= (4 * 300)) {
                    DEBUG_COP("removing");
                    destroy();    // remove car from scene
                    if (SceneGame.m_eventType == 6) {
                        m_scene.endRaceBoss_Newyork(true);
                    }
                }
                break;

            default:
                System.out.println("Unknown state");
                break;
        }
    }

    // Standard Cop AI

	private final void updateTypeCop(int timeStep) {
        TrackObject playerCar = m_playerCar;
        unsetFlags(16777216L);

        m_lateralSpeedMaxF = 26214;

        // The timers count down only while positive, so each one can end at most one timeStep
        // below zero.
        if (m_sideHitTimer > 0) {
            m_sideHitTimer -= timeStep;
        }
        if (m_decisionTimer > 0) {
            m_decisionTimer -= timeStep;
        }
        if (m_lateralPosTimer > 0) {
            m_lateralPosTimer -= timeStep;
        }
        switch (m_state) {
            case 1:
                m_speedF = 0;
                m_accelerationF = 0;
                if (activateCop()) {
                    stateTransition((short) 3);
                }
                break;
            case 2:
                // At exactly 323584 without flag 32768 neither branch runs, and flags 512 and 1024
                // keep their previous values.
                if (m_speedF > 323584 || getFlags(32768L)) {
                    unsetFlags(512L);
                    setFlags(1024L);
                } else if (m_speedF < 323584) {
                    if (getNotFlags(32768L)) {
                        setFlags(512L);
                        unsetFlags(1024L);
                    }
                }
                if (activateCop()) {
                    stateTransition((short) 3);
                }
                break;
            case 3:
            case 4:
                {
                    // The divisor is half the boss's, so the factor already reaches 1.0 at a
                    // player speed of 491520.
                    int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                    m_offsetTargetF = MathExt.minMaxFactorF(52428, 172359, factorF);
                    updateToOffset(timeStep, 13107);

                    if (getFlags(32768L)) {
                        int proxEdge = updateAvoidance(timeStep);

                        if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                            || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                            m_lateralPosTargetF = proxEdge;
                        }
                    }

                    // Player behind the cop: the speed is capped at player + 204800. Both
                    // transitions can fire in one frame, and the one to state 4 is requested last.
                    if (distanceToPlayer() < 0) {
                        if (m_speedF > playerCar.getSpeedF() + 204800) {
                            m_speedF = playerCar.getSpeedF() + 204800;
                        }
                        if (m_scene.isSlipstreamBoosting()) {
                            stateTransition((short) 7);
                        }
                        if (m_aiDecisionTime < 0) {
                            stateTransition((short) 4);
                        }
                    } else {
                        // While the player is ahead, the decision timer is held at 1600, so it
                        // only counts down while the cop leads.
                        m_aiDecisionTime = 1600;
                        if (playerCar.getFlags(2048L)) {
                            int leftLimit = getLeftWallF() >> 1;
                            int rightLimit = getRightWallF() >> 1;

                            m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                        }
                    }
                }
                break;
            case 5: {
                m_lateralPosTargetF = playerCar.getLateralPosF();
                if (playerCar.getFlags(2048L) && distanceToPlayer() > 0) {
                    int leftLimit = getLeftWallF() >> 1;
                    int rightLimit = getRightWallF() >> 1;

                    m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                }
                m_lateralSpeedMaxF = 52428;
                setFlags(16777216L);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        TrackObject prox = getClosestProxTarget();

                        if (prox == m_playerCar && distanceToPlayer() <= 0) {
                            m_lateralPosTargetF = playerCar.getLateralPosF();
                        } else {
                            m_lateralPosTargetF = proxEdge;
                            unsetFlags(16777216L);
                        }
                    }
                }
                if (m_aiDecisionTime < 0) {
                    stateTransition((short) 4);
                }
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(0, 7864, factorF);
                updateToOffset(timeStep, 32768);
                break;
            }
            case 6: {
                int random;
                // Decisions are made only once m_decisionTimer has expired and the player is
                // within 13107. Below 100 goes to state 4, 100 to 799 goes to state 5, and the
                // rest stays in state 6. The timer is not reset here.
                if (m_decisionTimer <= 0 && Math.abs(distanceToPlayer()) < 13107) {
                    random = m_scene.m_engine.rand(0, 1000);
                    if (random < 100) {
                        stateTransition((short) 4);
                    } else if (random < 800) {
                        stateTransition((short) 5);
                    }
                }
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(-6553, 3276, factorF);
                updateToOffset(timeStep, 32768);
                break;
            }

            case 7: {
                // Loads the cop's stop force and increment as braking values and flags braking
                // while m_distanceFromPlayerF is positive.
                if (m_distanceFromPlayerF > 0) {
                    m_brakingForceInit = m_copStopForce;
                    m_brakingForceInc = m_copStopInc;

                    setFlags(1024L);
                }
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }
                m_aiTime -= timeStep;

                // After m_aiTime runs out, the cop steers back onto the player's line at the slow
                // lateral speed.
                if (m_aiTime < 0) {
                    setFlags(16777216L);
                    m_lateralPosTargetF = playerCar.getLateralPosF();
                    m_lateralSpeedMaxF = 26214;
                }
                if (m_aiDecisionTime < 0) {
                    stateTransition((short) 3);
                }
                break;
            }

            case 8: {
                m_lateralPosTargetF = playerCar.getLateralPosF();
                updateTypeCopForward();
                // The factor grows with time in state 8 and saturates at 1.0 after 1500.
                int factorF = Math.min(MathExt.divF(m_stateTime, 1500), 65536);

                m_offsetTargetF = MathExt.minMaxFactorF(172359, 0, factorF);
                updateToOffset(timeStep, 13107);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);
                    // Unlike other states, the player is never treated as an obstacle to swerve
                    // around here.
                    if (((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                                || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge))
                                && getClosestProxTarget() != m_playerCar) {
                            // prox is valid
                            m_lateralPosTargetF = proxEdge;
                    }
                }
                // Each time the timer has run out while the player has flag 2048 and is behind,
                // another 2000 of blocking is granted. Blocking ends when the timer expires
                // without that or when the player gets ahead.
                if ((m_aiTime < 0) && playerCar.getFlags(2048L) && distanceToPlayer() < 0) {
                    m_aiTime = 2000;
                } else {
                    m_aiTime -= timeStep;
                    if ((m_aiTime < 0) || distanceToPlayer() > 0) {
                        stateTransition((short) 3);
                        m_scene.stoppedBlocking();
                    }
                }
                break;
            }

            case 9:
                m_targetSpeedF = 0;

                // The cop leaves only once flag 262144 is clear and it is more than 4 ahead of the
                // player.
                if (getNotFlags(262144L) && m_distanceFromPlayerF < -4) {
                    stateTransition((short) 10);
                }
                break;

            case 10:
                if (m_stateTime >= (4 * 300)) {
                    DEBUG_COP("removing");
                    destroy();    // remove car from scene
                }
                break;

            default:
                DEBUG_COP("Unknown state");
                // Returning skips the dot-colour timer below.
                return;
        }
        // Parked states 1 and 2 do not run the dot-colour timer. Otherwise it restarts at 300
        // whenever it goes negative.
        if (m_state != 1 && m_state != 2) {
            m_dotcolorCopTime -= timeStep;
            if (m_dotcolorCopTime < 0) {
                m_dotcolorCopTime = 300;
            }
        }
    }

    private final void updateToOffset(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            // With no closing speed the offset is never reached. MAX_VALUE makes the behind-target
            // branch use the fixed time and makes the ahead-target branch set the braking flag.
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;

        // Flag 1024 is cleared first, so it only survives this frame if a branch below sets it
        // again.
        unsetFlags(1024L);

        // A player who is behind and braking or boosting makes the cop target zero speed and flag
        // braking.
        if ((playerCar.getFlags(1024L) && distToPlayerF < 0) || (playerCar.isBoosting() && distToPlayerF < 0)) {
            // player is braking, cop should too then get ahead again
            speedTargetF = 0;
            setFlags(1024L);
        } else {
            if (Math.abs(distToTargetF) < 3276) {
                // cop is close to target offset, just match player speed
                speedTargetF = playerSpeedF;
            } else if (distToTargetF > 0) {
                // cop is behind the player
                if (timeTilTargetF > timeToTargetF) {
                    // will not reach offset in desired time, steady speed will bring it closer
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                    speedTargetF += playerSpeedF;
                } else {
                    // will reach offset before desired time, slow down to stay on time
                    speedTargetF = MathExt.divF(distToTargetF, timeTilTargetF);
                    speedTargetF += playerSpeedF;
                }
            } else {
                // cop is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;

                // When the cop is not closing on an offset behind it, the MAX_VALUE from above
                // also lands here and sets braking.
                if (timeTilTargetF > 98304) { // 1.5 seconds
                    setFlags(1024L);
                    DEBUG_COP("Braking because target is far behind");
                }
            }
            if (m_state != 5) {
                // Shifting by 16 floors toward negative infinity. A lateral position of -0.5 gives
                // -1 and counts as inside (-50, 0), but 0.5 gives 0 and does not.
                if ((m_playerCar.m_lateralPosF >> 16) > -50 && (m_playerCar.m_lateralPosF >> 16) < 0) {
                    m_lateralPosTimer = 300;
                    m_lateralPosTargetF = m_playerCar.m_lateralPosF + 16056;
                } else {
                    m_lateralPosTimer = 300;
                    m_lateralPosTargetF = m_playerCar.m_lateralPosF - 16056;
                }
            }
        }
        // limit speed to the top gear's speed
        speedTargetF = Math.max(Math.min(speedTargetF, getGearMaxSpeed(m_numGears - 1)), 0);
        m_targetSpeedF = speedTargetF;
    }
    /**
     * Always returns false.
     */
    public boolean initChopperTracer() {
        return false;
    }
    /**
     * Always returns false.
     */
    public boolean disableChopperTracer() {
        return false;
    }

    private final void updateToOffsetChopper(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;
        // The lateral target is read here and written back unchanged at the end, so this method
        // never steers.
        int lateralTargetF = m_lateralPosTargetF;
        unsetFlags(1024L);

        // m_soundTimer is not decremented here. The sound can only replay after the timer drops to
        // zero somewhere else, and only if the target is within -6553 to 183500.
        if (m_soundTimer <= 0) {
            m_soundTimer = 5000;

            if (distToTargetF > -6553 && distToTargetF < 183500) {
                AppEngine.getCanvas().playSound(21, true);
            }
        }

        if (playerCar.getFlags(1024L) && distToPlayerF < 0) {
            // player is braking, cop should too then get ahead again
            speedTargetF = 0;
            // Unlike updateToOffset, a boosting player does not trigger braking here.
            setFlags(1024L);
        } else if (Math.abs(distToTargetF) < 26214) {
            // cop is close to target offset, match player speed with a small nudge
            speedTargetF = playerSpeedF;
            // Within 26214 of the offset, a fixed 40960 nudge toward the target is added instead
            // of proportional correction.
            if (distToTargetF > 0) {
                speedTargetF += 40960;
            } else {
                speedTargetF -= 40960;
            }
        } else {
            if (distToTargetF > 0) {
                // cop is behind the player
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
            } else {
                // cop is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
                // Roughly half the calls snap the speed straight to 184320 while the chopper is
                // ahead of its target.
                int rand = m_scene.m_engine.rand(0, 10);
                if (rand < 5) {
                    setSpeedF(184320);
                }
                if (timeTilTargetF > 98304) { // 1.5 seconds
                    setFlags(1024L);
                }
            }
        }
        // Only the lower bound is enforced here, with no top-gear cap as in updateToOffset.
        speedTargetF = Math.max(speedTargetF, 0);
        m_targetSpeedF = speedTargetF;
        m_lateralPosTargetF = lateralTargetF;
    }
    private final void updateToOffsetBoss(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;
        int lateralTargetF = m_lateralPosTargetF;
        unsetFlags(1024L);

        // The boss has no reaction to the player braking, unlike the cop.
        if (Math.abs(distToTargetF) < 3276) {
            // boss is close to target offset, just match player speed
            speedTargetF = playerSpeedF;
        } else {
            if (distToTargetF > 0) {
                // boss is behind the player
                if (timeTilTargetF > timeToTargetF) {
                    // will not reach offset in desired time, steady speed will bring it closer
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                    speedTargetF += playerSpeedF;
                } else {
                    // will reach offset before desired time, slow down to stay on time
                    speedTargetF = MathExt.divF(distToTargetF, timeTilTargetF);
                    speedTargetF += playerSpeedF;
                }
            } else {
                // boss is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
            }
        }

        // boss never drops below a minimum speed
        if (speedTargetF < 368640) {
            speedTargetF = 368640;
        }

        // States 5 and 7 keep the lateral target set by the caller.
        if ((m_state != 7) && (m_state != 5)) {
            if (distToPlayerF < 0 && -distToPlayerF < 557056 && speedDiffF > 81920) {
                // player is close by and clearly faster than the boss
                if (playerCar.getLateralPosF() > 0) {
                    // pick a lane depending on which side of the player the boss is
                    if (m_lateralPosF > playerCar.getLateralPosF()) {
                        lateralTargetF = m_scene.m_trackLaneWidth;
                    } else {
                        // On the player's other side only half a lane width is used, so the two
                        // picks are asymmetric.
                        lateralTargetF = -(m_scene.m_trackLaneWidth>>1);
                    }
                } else {
                    // keep the current lateral position
                    lateralTargetF = m_lateralPosF;
                }
            } else if (m_aiDecisionTime < 0) {
                // otherwise switch lanes occasionally
                AppEngine canvas = AppEngine.getCanvas();
                // Picks a target from -laneWidth up to about +laneWidth. m_aiDecisionTime is not
                // reset here.
                lateralTargetF = canvas.rand(0, m_scene.m_trackLaneWidth<<1) - m_scene.m_trackLaneWidth;
            }
        }

        m_targetSpeedF = speedTargetF;
        m_lateralPosTargetF = lateralTargetF;
    }

	private final void	updateToOffsetRecklessAI( int timeStep, int timeToTargetF )
	{
		final TrackObject	playerCar = m_playerCar;
		final int	playerDistance = distanceToPlayer();
		final int	playerSpeedF = playerCar.getSpeedF();
		final int	mySpeed = m_speedF;
		final int	speedDiffF = playerSpeedF - mySpeed;
		final int	distToTargetF = playerDistance + m_offsetTargetF;
		int			lateralTargetF = m_lateralPosTargetF;
		unsetFlags( 1024L );
		int			speedTargetF;

		if( playerCar.getFlags( 1024L ) && playerDistance < 0 )
		{
			if( Math.abs( distToTargetF ) < 983040 ) speedTargetF = m_topSpeedF;
			else speedTargetF = ( m_topSpeedF >> 1 ) + ( m_topSpeedF >> 2 );
		}
		else if( Math.abs( distToTargetF ) < 983040 )
		{
			if( distToTargetF > 0 ) speedTargetF = ( 450560 + playerSpeedF ) >> 1;
			else speedTargetF = 450560;
		}
		else if( distToTargetF > 0 )
		{
			MathExt.divF( distToTargetF, timeToTargetF );
			speedTargetF = ( 450560 + playerSpeedF ) >> 1;
		}
		else
		{
			speedTargetF = 450560;
			if( playerDistance < 0 && -playerDistance < 98304 && speedDiffF > 81920 )
			{
				if( playerCar.getLateralPosF() > 0 )
				{
					if( m_lateralPosF > 0 ) lateralTargetF = SceneGame.m_trackLaneWidth;
					else lateralTargetF = -SceneGame.m_trackLaneWidth;
				}
				else
				{
					lateralTargetF = m_lateralPosF;
				}
			}
		}

		updateSlowdownOnHitAI( timeStep );

		// adjust the target speed by race position relative to the player
		final int	num = m_scene.m_engine.rand( 0, 10 );
		if( num < 10 )
		{
			if( getRacePos() == 3 )
			{
				if( m_playerCar.getRacePos() == 0 ) speedTargetF -= 81920;
				else speedTargetF -= 30720;
			}
			else if( getRacePos() == 2 )
			{
				if( m_playerCar.getRacePos() == 1 ) speedTargetF += 81920;
				else speedTargetF += 20480;
			}
			else if( getRacePos() == 1 )
			{
				if( m_playerCar.getRacePos() == 0 ) speedTargetF += 81920;
				else if( m_playerCar.getRacePos() == 2 ) speedTargetF -= 81920;
				else speedTargetF += 20480;
			}
			else if( getRacePos() == 0 )
			{
				if( m_playerCar.getRacePos() == 2 ) speedTargetF += 92160;
				else speedTargetF += 20480;
			}
		}

		final AppEngine	engine = AppEngine.getCanvas();
		// The clamp to top-gear speed and zero happens before the event tweak. The tweak can
		// therefore lift the target above top speed, or lower it below zero if negative. Example:
		// tweak 10 with top speed 10.0 adds 1.0.
		speedTargetF = Math.min( speedTargetF, getGearMaxSpeed( m_numGears - 1 ) );
		speedTargetF = Math.max( speedTargetF, 0 );
		if( speedTargetF > 0 )
		{
			final float	tweak = m_playerCar.getTopGearMaxSpeed() * ( engine.getCurrentEventAiTweak() / 100.0F );
			speedTargetF = (int) ( speedTargetF + tweak );
		}
		m_scene.m_engine.rand( 0, 2 );
		m_targetSpeedF = speedTargetF;
		m_lateralPosTargetF = lateralTargetF;
	}

	private final void	updateSlowdownOnHitAI( int timeStep )
	{
		if( getFlags( 137438953472L ) || getFlags( 274877906944L ) )
		{
			// While either hit flag is set, the player car drops a gear every call. The flags
			// clear only once the scene's hit timer reaches zero.
			if( isPlayerCar() ) decrementGear();
			if( m_scene.m_hitByTimer <= 0 )
			{
				unsetFlags( 137438953472L );
				unsetFlags( 274877906944L );
			}
		}
	}

	private final void	updateSlowdownAI( int timeStep )
	{
		// Example: at 204800 (3.125) or faster with flag 2048 set, the timer restarts at 1500 and
		// counts down by timeStep.
		if( m_aiOfftrackTimer > 0 ) m_aiOfftrackTimer -= timeStep;

		if( getFlags( 2048L ) && getSpeedF() > 204800 )
		{
			m_aiOfftrackTimer = 1500;
			setGearForSpeed( 0 );
		}
		// Gear 0 is held while the timer is within (0, 1500]. The curvature checks below run
		// afterwards and can raise the gear back to 2, 3 or 4.
		if( m_aiOfftrackTimer > 0 && m_aiOfftrackTimer <= 1500 ) setGearForSpeed( 0 );

		// lower gears for sharper curves
		final int	curvature = Math.abs( getSplineCurvature() );
		if( curvature == 3 ) setAIGear( 2 );
		else if( curvature == 2 ) setAIGear( 3 );
		else if( curvature == 1 ) setAIGear( 4 );
	}

	/**
	 * This moves one gear at a time through decrementGear or incrementGear. Nothing changes when
	 * gear equals the current gear.
	 */
	public final void	setAIGear( int gear )
	{
		if( gear < m_currentGear )
		{
			for( int i = m_currentGear - gear; i > 0; --i ) decrementGear();
		}
		else if( gear > m_currentGear )
		{
			for( int i = gear - m_currentGear; i > 0; --i ) incrementGear();
		}
	}

	private final void	updateToOffsetMob( int timeStep, int timeToTargetF )
	{
		final TrackObject	playerCar = m_playerCar;
		final int	distToPlayerF = distanceToPlayer();
		final int	playerSpeedF = playerCar.getSpeedF();
		final int	mySpeed = m_speedF;
		final int	speedDiffF = playerSpeedF - mySpeed;
		final int	distToTargetF = distToPlayerF + m_offsetTargetF;
		final int	timeTilTargetF;
		// This is the time for the player to close the gap. When the player is not faster it stays
		// at MAX_VALUE, so the check at 219 never sets flag 1024.
		if( speedDiffF > 0 ) timeTilTargetF = MathExt.divF( distToTargetF, speedDiffF );
		else timeTilTargetF = Integer.MAX_VALUE;
		int			lateralTargetF = m_lateralPosTargetF;
		unsetFlags( 1024L );
		int			speedTargetF;

		if( playerCar.getFlags( 1024L ) && distToPlayerF < 0 )
		{
			speedTargetF = 0;
			setFlags( 1024L );
		}
		else
		{
			// Within 117964 (about 1.8) of the target offset, match the player's speed.
			if( Math.abs( distToTargetF ) < 117964 )
			{
				speedTargetF = playerSpeedF;
			}
			else if( distToTargetF > 0 )
			{
				final int	index = m_scene.m_engine.rand( 0, 10 );
				if( index <= 9 )
				{
					speedTargetF = MathExt.divF( distToTargetF, timeToTargetF );
					speedTargetF += playerSpeedF;
				}
				else
				{
					speedTargetF = playerSpeedF >> 1;
				}
			}
			else
			{
				speedTargetF = MathExt.divF( distToTargetF, timeToTargetF );
				speedTargetF += playerSpeedF;
				if( timeTilTargetF > 98304 ) setFlags( 1024L );
			}

			// In state 7 the lane dodge and the boost penalty are skipped.
			if( m_state != 7 )
			{
				if( distToPlayerF < 0 && -distToPlayerF < 163840 && speedDiffF > 40960 )
				{
					if( playerCar.getLateralPosF() > 0 )
					{
						if( m_lateralPosF > 0 ) lateralTargetF = SceneGame.m_trackLaneWidth;
						else lateralTargetF = -SceneGame.m_trackLaneWidth;
					}
					else
					{
						lateralTargetF = m_lateralPosF;
					}
				}
				if( playerCar.isBoosting() ) speedTargetF -= 40960;
			}
		}

		speedTargetF = Math.min( speedTargetF, getGearMaxSpeed( m_numGears - 1 ) );
		speedTargetF = Math.max( speedTargetF, 0 );
		m_targetSpeedF = speedTargetF;
		m_lateralPosTargetF = lateralTargetF;
	}

	/**
	 * This is the distance on the ground plane only, from indices 0 and 2; height at index 1 is
	 * ignored. Example: dX 3.0 and dY 4.0 give 5.0.
	 */
	public final int	worldDistTo( TrackObject target )
	{
		final int	mX = m_worldPos3F[ 0 ];
		final int	tX = target.m_worldPos3F[ 0 ];
		final int	mY = m_worldPos3F[ 2 ];
		final int	tY = target.m_worldPos3F[ 2 ];
		final int	dX = Math.abs( mX - tX );
		final int	dY = Math.abs( mY - tY );
		final int	result = MathExt.mulF( dX, dX ) + MathExt.mulF( dY, dY );
		return MathExt.sqrtF( result );
	}

	/**
	 * On equal distances the racer wins. Returns null when neither target is set.
	 */
	private final TrackObject	getClosestProxTarget()
	{
		TrackObject	closest;
		if( m_proxRacer != null && m_proxCivilian != null )
		{
			final int	racerDist = worldDistTo( m_proxRacer );
			final int	civilDist = worldDistTo( m_proxCivilian );
			if( racerDist > civilDist ) closest = m_proxCivilian;
			else closest = m_proxRacer;
		}
		else if( m_proxRacer != null )
		{
			closest = m_proxRacer;
		}
		else
		{
			closest = m_proxCivilian;
		}
		return closest;
	}

	private final void	DEBUG_AVOIDANCE( String str )
	{
	}
		
	/**
	 * Needs at least one of m_proxRacer or m_proxCivilian set, because prox is dereferenced
	 * without a null check. The return value is only the lateral target; this method writes
	 * neither the field m_lateralPosTargetF nor m_swerveSide's target, so the caller must apply
	 * it.
	 */
	private final int	updateAvoidance( int timeStep )
	{
		TrackObject	prox = getClosestProxTarget();
		TrackObject	other;
		if( prox == m_proxRacer ) other = m_proxCivilian;
		else other = m_proxRacer;
		
		// A side is chosen once per closest target and then kept. Switching target resets it to 0
		// so a fresh side is picked.
		if( prox != m_lastProxTarget ) m_swerveSide = 0;
		m_lastProxTarget = prox;
		
		final int	DIST_TO_PROX = getSplineDistanceTo( prox );
		final int	LAT_DIST_TO_PROX = latDistanceToOther( prox );
		final int	ABS_LAT_DIST_TO_PROX = Math.abs( LAT_DIST_TO_PROX );
		final int	LAT_DIST_TO_OTHER = ( other != null ) ? latDistanceToOther( other ) : 0;
		final int	PROX_SPEED_DIFF = ( prox.getSpeedF() - getSpeedF() );
		final int	PANIC_LAT_DIST = ( ( m_appearanceWidthF + prox.getWidth() ) >> 1 );
		int			swerveSideCandidate = m_swerveSide;
		boolean		swervedToOther = false;
		int		m_lateralPosTargetF = this.m_lateralPosTargetF;
		// No new side is picked for a same-direction target that is not slower and is more than
		// 196608 (3.0 in 16.16) ahead.
		final boolean	ignore =
				( prox.getDirection() == 0 && PROX_SPEED_DIFF >= 0 && DIST_TO_PROX > 196608 );

		if( swerveSideCandidate == 0 && !ignore )
		{
			// Within 19660 (about 0.3) laterally either side works, so pick one at random.
			// Otherwise dodge away from the side the target is on.
			if( ABS_LAT_DIST_TO_PROX < 19660 )
			{							
				if( AppEngine.getCanvas().randPercent() < 50 )
				{
					swerveSideCandidate = 1;
					DEBUG_AVOIDANCE( "Random pick left" );
				}
				else
				{
					swerveSideCandidate = 2;
					DEBUG_AVOIDANCE( "Random pick right" );
				}
			}
			else if( LAT_DIST_TO_PROX < 0 )
			{
				swerveSideCandidate = 2;
				DEBUG_AVOIDANCE( "Already on right. pick" );
			}
			else
			{
				swerveSideCandidate = 1;
				DEBUG_AVOIDANCE( "Already on left. pick" );
			}
		
			if( other != null )
			{
				// Make sure the swerve side will not force us to swerve towards the other opp
				if( LAT_DIST_TO_OTHER < 0 && swerveSideCandidate == 1
					|| LAT_DIST_TO_OTHER > 0 && swerveSideCandidate == 2 )
				{
					// We must have dodged to his side
					swerveSideCandidate =
							swapSwerveSides( swerveSideCandidate );
					swervedToOther = true;
				}
			}
		}
				
		int swervePos = getLatPosForSwerve( prox, swerveSideCandidate );
		
		// A swerve position within ±52428 (about ±0.8 in 16.16) counts as on track. Outside it,
		// slow down or try the opposite side.
		if( swervePos >= -52428 && swervePos <= 52428 ) {
			// it's safe, no modifications required
		} else {
			// swerve offtrack, try to avoid
			
			if( swervedToOther ) {
				// we'll have to slow until directly behind
				m_targetSpeedF = prox.getSpeedF();
				setFlags( 1024L );
			} else if( DIST_TO_PROX > ( ( 1 << 16 ) * 2 ) ) {
				// swap to the other swerve side and pick that if safe
				int newSwerveSide = swapSwerveSides( swerveSideCandidate );
				int swervePos2 = getLatPosForSwerve( prox, newSwerveSide );
				
				if( swervePos2 < -52428 || swervePos2 > 52428 ) {
					// it's unsafe too
					DEBUG_AVOIDANCE( "Tried to swap to offtrack" );
				} else {
					DEBUG_AVOIDANCE( "Safe to swap" );
					swerveSideCandidate = newSwerveSide;
				}
			} else {
				// force it to match the other car's speed
				// - 30%, may overshoot but may also help get past this one
				m_targetSpeedF = MathExt.mulF( prox.getSpeedF(), ( ( 70 << 16 ) / 100 ) );
			}
		}
		
		final int mySpeed = getSpeedF();
		
			// Panic braking applies only above 204800 (3.125) and only while lateral overlap is
			// under half the summed widths. Closing speed adds the target's speed when it drives
			// the opposite way. Example: distance 2.0 at closing speed 8.0 gives 0.25, below 1 <<
			// 15 (0.5), so flag 1024 is set.
			if( mySpeed > 204800 ) {
			if( Math.abs( LAT_DIST_TO_PROX ) < PANIC_LAT_DIST ) {
				int collectiveSpeed = mySpeed - ( ( ( isOppositeDirection( this, prox ) ) ) ? -prox.getSpeedF() : prox.getSpeedF() );

				if( collectiveSpeed > 0 ) {
					int collisionT = MathExt.divF( DIST_TO_PROX, collectiveSpeed );

					if( collisionT < ( 1 << 15 ) ) {
						DEBUG_AVOIDANCE( "Panic!! Braking..." );
						setFlags( 1024L );
					}
				}
			}
		}

		// This is recomputed because the candidate side may have been swapped above.
		int targetLat = getLatPosForSwerve( prox, swerveSideCandidate );
		m_swerveSide = swerveSideCandidate;
		return targetLat;
	}

	/**
	 * Every side other than 2, including 0, maps to 2.
	 */
	private final int	swapSwerveSides( int swerveSide )
	{
		return swerveSide == 2 ? 1 : 2;
	}

	/**
	 * Side 1 places us left of the target by its width plus 26214 (about 0.4), and side 2 places
	 * us right by the same amount. Any other side keeps the current lateral position.
	 */
	private final int	getLatPosForSwerve( TrackObject swerveTarget, int swerveSide )
	{
		final int	targetLatPos = swerveTarget.getLateralPosF();
		final int	targetWidth = swerveTarget.getWidth();
		int			lateralPos;
		switch( swerveSide )
		{
		case 1:
			lateralPos = targetLatPos - targetWidth - 26214;
			break;
		case 2:
			lateralPos = targetLatPos + targetWidth + 26214;
			break;
		default:
			lateralPos = m_lateralPosF;
			break;
		}
		return lateralPos;
	}
	
	/**
	 * Flag 32768 is cleared together with both references because the proximity setters always set
	 * it.
	 */
	private void	clearAllProximity()
	{
		unsetFlags( 32768L );
		this.m_proxRacer = null;
		this.m_proxCivilian = null;
	}
	
	/**
	 * steers the cop towards the player's lateral position
	 */
	private final void	updateTypeCopForward()
	{
		// The target becomes the current lateral position plus the lateral distance to the player.
		final int pullForce = latDistanceToOther( this.m_playerCar );
		int pushForce = 0;
		
		final TrackObject []otherCops = this.m_scene.getPursuers();
		
		for( int i = 0; i < otherCops.length; ++i )
		{
			final TrackObject cop = otherCops[ i ];
			
			if
			(
				cop != null &&
				cop != this &&
				cop.distanceToPlayer() < 0
			)
			{
				final int latDist = latDistanceToOther( cop );
				final int absLatDist = Math.abs( latDist );
				
				if( absLatDist < ( 1 << 15 ) )
				{
					int latPush = ( 1 << 15 ) - absLatDist;
					if( latPush < 0 ) latPush = 0;
					
					if( latDist < 0 ) pushForce += latPush;
					else pushForce -= latPush;
				}
			}
		}
		
		pushForce = MathExt.mulF( pushForce, ( 4 << 16 ) );
		final int fullForce = pullForce + pushForce;
		
		this.m_lateralPosTargetF = this.m_lateralPosF + fullForce;
	}
	
	/**
	 * Picks a random target height for a helicopter
	 */
	private final void	updateTypeChopperMovement()
	{
		// check the helicopter has waited at the same altitude long enough
		if( this.m_aiDecisionTime < 0 )
		{
			final int rand = AppEngine.getCanvas().rand( 0, 3 );
			
			switch( rand )
			{
			case 0:
				this.m_heightPosTargetF = ( ( 9 << 16 ) / 10 );
				break;
			case 1:
				this.m_heightPosTargetF = ( ( 27 << 16 ) / 10 );
				break;
			case 2:
				this.m_heightPosTargetF = ( 1 << 16 ) / 2;
				break;
			default:
				this.m_heightPosTargetF = ( ( 9 << 16 ) / 10 );
				break;
			}
		}
	}
	
	/**
	 * steers the heli towards the player's lateral position
	 */
	private final void	updateTypeChopperForward()
	{
		final int pullForce = latDistanceToOther( this.m_playerCar );
		int pushForce = 0;

		final TrackObject []allCars = this.m_scene.getAllCars();
		
		for( int i = 0; i < allCars.length; ++i )
		{
			final TrackObject chopper = allCars[ i ];
			
			if
			(
					chopper != null &&
					( chopper.getFlags( 8589934592L ) ) &&
					chopper != this &&
					chopper.distanceToPlayer() < 0
			)
			{
				final int latDist = latDistanceToOther( chopper );
				final int absLatDist = Math.abs( latDist );
				
				if( absLatDist < ( 1 << 15 ) )
				{
					int latPush = ( 1 << 15 ) - absLatDist;
					if( latPush < 0 ) latPush = 0;
					
					if( latDist < 0 ) pushForce += latPush;
					else pushForce -= latPush;
				}
			}
		}
	
		pushForce = MathExt.mulF( pushForce, ( 4 << 16 ) );
		final int fullForce = pullForce + pushForce;

		this.m_lateralPosTargetF = this.m_lateralPosF + fullForce;
	}

	/**
	 * Starts routine to log cop to attack the player
	 *
	 */
	public void startPursuit() {
		// Registration with the scene, the direction reset and the lights happen only on the first
		// call. The flag is set afterwards in every case, so repeated calls do nothing more.
		if( getNotFlags( 2097152L ) ) {
			//if they are aleady in the stopped state, get them moving 1st
			if( m_state == 1 ) {
				setCurrentGear( 0 );
			}
			m_scene.startPursuit( this );
			setDirection( 0 );
			initCopLights();
		}
		setFlags( 2097152L );
	}

	/**
	 * Stops routine to log cop attacking the player
	 *
	 */
	public void stopPursuit() {
		// The scene is told only if pursuit was active, but the transition to state 2 always
		// happens.
		if( getFlags( 2097152L ) ) {
			m_scene.stopPursuit( this );
		}
		unsetFlags( 2097152L );
		stateTransition( (short) 2 );
	}
	
	private void	updateTypeCivilian( int timeStep )
	{
		// State 9 keeps flag 1024 set and skips all other civilian logic.
		if( m_state == 9 ) {
			setFlags( 1024L );
			return;
		}

		// default path
		m_targetSpeedF = m_objectType == 7 ? 323584 : 20480;
		if( m_playerCar.getSpeedF() < 737280 ) m_targetSpeedF = 323584;
		unsetFlags( 1024L );
		
		final int	flags = getSplineNodeFlags();
		
		// Spline node flag 2 selects braking forces and sets flag 1024. Type 7 always uses the
		// strong pair, and others brake hard only at the 323584 target speed.
		if( ( flags & 2 ) != 0 )
		{
			if(m_objectType == 7){
				m_brakingForceInit = ( 5 << 16 );
				m_brakingForceInc = ( 8 << 16 );
			} else {
				if( m_targetSpeedF == 323584 ) {
					m_brakingForceInit = ( 3 << 16 );
					m_brakingForceInc = ( 2 << 16 );
				} else {
					m_brakingForceInit = 0;
					m_brakingForceInc = 131;
				}
			}
			setFlags( 1024L );
		}
		else
		{
			m_brakingForceInit = ( 5 << 16 );
			m_brakingForceInc = ( 8 << 16 );
			
			// normal behaviour
			m_aiTime -= timeStep;
			
			if( m_objectType == 7 && getFlags( 32768L ) ) {
				final TrackObject	prox = getClosestProxTarget();
				if(prox.getObjectType()==0&&(prox.getSpeedF()<m_speedF||prox.getSpeedF()==0)){
					final int carCenter = prox.getLateralPosF();
					final int carLeft = carCenter - ( prox.getRotatedWidth() >> 1 );
					final int carRight = carCenter + ( prox.getRotatedWidth() >> 1 );
					if(m_objectType==7&&prox.getDirection() == 0){
						// Pass on whichever side leaves more than our own width between the car's
						// edge and the bound. The left bound is lane width minus the AI lane zone,
						// and the right bound is lane width.
						final int trackBoundLeft = this.m_scene.m_trackLaneWidth - this.m_scene.m_trackAiLaneZone;
						final int trackBoundRight = this.m_scene.m_trackLaneWidth;
						if(carLeft - trackBoundLeft > getWidth()){
							m_lateralPosTargetF = trackBoundLeft;
							m_overtaking = prox;
							m_lateralSpeedMaxF = ( 3 << 16 ) / 2;
						} else if(trackBoundRight - carRight > getWidth()){
							m_lateralPosTargetF = trackBoundRight;
							m_overtaking = prox;
							m_lateralSpeedMaxF = ( 3 << 16 ) / 2;
						} else {
							// no room on either side, brake
							setFlags( 1024L );
						}						
					}
				}
				else if( prox.getLateralPosF() > 0 )
				{
					setFlags( 1024L );
				}
				if(getFlags( 1024L ))
				{
					//check if it's worth braking faster
					if(prox.getSpeedF()<(m_speedF>>2))
					{
						m_brakingForceInc = 64<<16;
					}
					else
					{
						m_brakingForceInc = ( 8 << 16 );
					}
				}
			}
			
			// reached my objective?
			if( m_aiTime <= 0 && m_overtaking == null )
			{
				int lateralPosTargetF = m_scene.m_trackLaneWidth;
				final int rand = AppEngine.getCanvas().rand( 0, m_scene.m_trackAiLaneZone );
				if ( m_objectType == 7 ) {
					lateralPosTargetF = m_scene.m_trackLaneWidth - rand;
				} else if ( m_objectType == 8 ) {
					lateralPosTargetF = -m_scene.m_trackLaneWidth + rand;
				}

				m_lateralPosTargetF = lateralPosTargetF;
				
				m_aiTime = 3000;
			}
			
			if( m_overtaking != null )
			{
				int dist = getSplineDistanceTo( m_overtaking );
				// Overtaking ends once the car is passed (negative spline distance) or it becomes
				// faster. The lateral speed cap then returns to 13107 (0.2).
				if( dist < 0 || m_overtaking.getSpeedF() > m_speedF )
				{
					m_overtaking = null;
					m_lateralSpeedMaxF = ( 2 << 16 ) / 10;
				}
			}
		}
	}

	/**
	 * Flag 32768 is set even when obstacle is null.
	 */
	public void	setRacerProximity( TrackObject obstacle )
	{
		setFlags( 32768L );
		m_proxRacer = obstacle;
	}

	public void	setCivilainProximity( TrackObject obstacle )
	{
		setFlags( 32768L );
		m_proxCivilian = obstacle;
	}

	public final TrackObject	getRacerProximity()
	{
		return m_proxRacer;
	}

	public final TrackObject	getCivilianProximity()
	{
		return m_proxCivilian;
	}

	/**
	 * Eases m_lateralPosF toward m_lateralPosTargetF, then refreshes the lane flags. Below a speed
	 * of 0x4000 nothing changes, flags included.
	 */
	private void updateAILateralPosition( int timeStep )
	{
		// Steer towards the target lateral position

		int timeStepSecsF = timeStep << 6;

		int latDist = Math.abs( m_lateralPosTargetF - m_lateralPosF );

		if ( getSpeedF() >= 0x4000 )
		{
			if ( m_lateralPosF < m_lateralPosTargetF )
			{
				// Moving the wrong way stops sideways speed for this step rather than reversing at
				// once.
				if( m_lateralPosSpeedF < 0 )
					m_lateralPosSpeedF = 0;
				else
				{
					// 0x2db72 is about 2.86, so the factor saturates at 1.0 once the target is
					// about 0x5999 or more away and shrinks linearly closer in.
					int factF = MathExt.mulF( latDist, 0x2db72 );

					//  Limit factor to 1.0
					if ( factF > 16 * 0x1000 )
						factF = 16 * 0x1000;

					m_lateralPosSpeedF = MathExt.mulF( m_lateralSpeedMaxF , factF );

					if ( getFlags( 0x20000L ) )
						m_lateralPosSpeedF -= MathExt.mulF( 1966, timeStepSecsF );
				}

				// Flag 0x10000 holds the position still while the speed above keeps updating.
				if( getNotFlags( 0x10000L ) == true )
				{
					m_lateralPosF += MathExt.mulF( m_lateralPosSpeedF, timeStepSecsF );

					// Clamp so a large time step cannot carry the car past its target.
					if ( m_lateralPosF > m_lateralPosTargetF )
						m_lateralPosF = m_lateralPosTargetF;
				}
			}
			else if ( m_lateralPosF > m_lateralPosTargetF )
			{
				if( m_lateralPosSpeedF > 0 )
					m_lateralPosSpeedF = 0;
				else
				{
					int factF = MathExt.mulF( latDist, 0x2db72 );

					//  Limit factor to 1.0
					if ( factF > 16 * 0x1000 )
						factF = 16 * 0x1000;

					m_lateralPosSpeedF = -MathExt.mulF( m_lateralSpeedMaxF , factF );

					if ( getFlags( 0x20000L ) )
						m_lateralPosSpeedF += MathExt.mulF( 1966, timeStepSecsF );
				}

				if( getNotFlags( 0x10000L ) == true )
				{
					m_lateralPosF += MathExt.mulF( m_lateralPosSpeedF, timeStepSecsF );

					if ( m_lateralPosF < m_lateralPosTargetF )
						m_lateralPosF = m_lateralPosTargetF;
				}
			}

			// Only a position inside the lane clears 0x800 and 0x1000; each outer band sets its
			// own bit without clearing the other.
			if( m_lateralPosF >= -SceneGame.m_trackLaneWidth && m_lateralPosF <= SceneGame.m_trackLaneWidth )
				unsetFlags( 0x1800L );
			else if( m_lateralPosF >= -SceneGame.m_trackPlayerLimit && m_lateralPosF <= SceneGame.m_trackPlayerLimit )
				setFlags( 0x800L );
			else
				setFlags( 0x1000L );
		}
	}
	
	/**
	 * Unchanged when speed or curvature is zero.
	 */
	public final int getCornerSpeedF()
	{
		int speed = getSpeedF();
		
		if ( speed != 0 ) 
		{
			int curvatureF = getSplineCurvature();
			
			if ( curvatureF != 0 )
			{
				int latPos = m_lateralPosF;
				int abs = Math.abs(latPos);
				int latFact = MathExt.mulF(abs, m_scene.m_trackPlayerLimitInv);
				
				// |curvature| indexes CORNER_SPEED_FACTORS, so it must stay within 0..3. At the
				// player limit with curvature 3 the change is 0x774B/0x10000, about 47% of speed.
				int speedBonus = MathExt.mulF( CORNER_SPEED_FACTORS[ Math.abs( curvatureF ) ], latFact );
				speedBonus = MathExt.mulF( speed, speedBonus );
				
				// Offset on the same side as the curvature sign lowers the speed; the other side
				// raises it.
				if ( (curvatureF > 0 && latPos > 0) || (curvatureF < 0 && latPos < 0) )
					speed -= speedBonus;
				else 
					speed += speedBonus;
			}
		}
		
		return speed;
	}

	private void turnBoostOn()
	{
		if( getFlags(0x00020000L) == false )
		{
			// Ignored while either boost flag is set, so repeated calls do not restart
			// m_boostTime.
			if( getFlags( 0x2000L ) || getFlags( 0x8000000000L ) )
				return;

			m_boostTime = (int)(0.4f * 0x8000);
			setFlags( 0x8000000000L );
		}
	}

	private void turnBoostOff()
	{
		if( getFlags(0x2000L) )
		{
			m_boostTime = (int)(0.4f * 0x8000);
			unsetFlags( 0x2000L );
			setFlags( 0x10000000000L );
		}
	}

	/**
	 * Only this accessor doubles for flag 4; getTopGearMaxSpeed and getMinGearSpeed read the table
	 * as stored.
	 */
	public int getGearMaxSpeed( int gear )
	{
		if( getFlags(4L) )
			return m_gearMaxSpeeds[ gear ] << 1;

		return m_gearMaxSpeeds[ gear ];
	}

	public int getTopGearMaxSpeed()
	{
		return m_gearMaxSpeeds[ m_numGears - 1 ];
	}

	/**
	 * Returns gear 0's maximum from m_gearMaxSpeeds, not a value from m_gearMinSpeeds.
	 */
	public int getMinGearSpeed()
	{
		return m_gearMaxSpeeds[ 0 ];
	}

	/**
	 * Must be at least 1 and within the gear tables, since the top gear is read at m_numGears - 1.
	 */
	public void setNumGears( byte numGears )
	{
		m_numGears = numGears;
	}

	public int getNumGears()
	{
		return m_numGears;
	}

	public void setBreak( int breakInc )
	{
		m_brakingForceInc = breakInc;
	}

	public int getBreak()
	{
		return m_brakingForceInc;
	}

	public void setFriction( int fricInc )
	{
		m_FrictionForceInc = fricInc;
	}

	public int getFriction()
	{
		return m_FrictionForceInc;
	}

	/**
	 * These setters read the entry for m_currentGear, which must already be in range, and skip the
	 * doubling that setCurrentGear applies.
	 */
	public void setGearAccelData( int[] accelData )
	{
		m_gearAccels = accelData;

		m_accelerationF = m_gearAccels[m_currentGear];
	}

	public void setGearMinSpeedData( int[] minSpeedData )
	{
		m_gearMinSpeeds = minSpeedData;

		m_curGearMinSpeedF = m_gearMinSpeeds[m_currentGear];
	}

	public void setGearMaxSpeedData( int[] maxSpeedData )
	{
		m_gearMaxSpeeds = maxSpeedData;
		m_curGearMaxSpeedF = m_gearMaxSpeeds[m_currentGear];
		// Needs m_numGears set first. A top speed of 0x20000 gives a multiplier of 0x8000.
		m_maxSpeedRangeMultiplierF = MathExt.divF( 0x10000, getTopGearMaxSpeed() );
	}

	public void incrementGear()
	{
		if( m_currentGear < m_numGears - 1)
			setCurrentGear( m_currentGear + 1 );
	}

	public void decrementGear()
	{
		if( m_currentGear > 0 )
			setCurrentGear( m_currentGear - 1 );
	}

	/**
	 * Lowest gear whose undoubled maximum reaches speedF, else the top gear: maxima 10, 20, 30
	 * give gear 1 for 15 and gear 2 for 40.
	 */
	public void setGearForSpeed( int speedF )
	{
		int gear = 0;

		while( gear < m_numGears - 1 && m_gearMaxSpeeds[gear] < speedF )
			gear++;

		setCurrentGear( gear );
	}

	/**
	 * No range check; incrementGear and decrementGear keep gear within 0..m_numGears - 1.
	 */
	public void setCurrentGear( int gear )
	{
		if ((getFlags(4L) || m_objectType == 32))
		{
			m_curGearMinSpeedF = m_gearMinSpeeds[ gear ] << 1;
			m_curGearMaxSpeedF = m_gearMaxSpeeds[ gear ] << 1;
			m_accelerationF    = m_gearAccels[ gear ] << 1;
		}
		else
		{
			m_curGearMinSpeedF = m_gearMinSpeeds[ gear ];
			m_curGearMaxSpeedF = m_gearMaxSpeeds[ gear ];
			m_accelerationF    = m_gearAccels[ gear ];
		}

		m_currentGear = gear;
	}

	public int getCurrentGearMaxSpeed()
	{
		return m_curGearMaxSpeedF;
	}

	private final void DEBUG_TRANSITION( String msg )
	{
	}

	public final void stateTransition( short state )
	{
		m_stateTime = 0;

		// Acts on the state being left: leaving 7 restores the braking values.
		switch( m_state )
		{
			case 7:
				m_brakingForceInit = 0x38000;
				m_brakingForceInc = 0x10000;
				break;
		}

		switch( state )
		{
			case 1:
				m_dotcolorCopTime = 0;
				break;

			case 2:
				m_targetSpeedF = 0x4f000;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_dotcolorCopTime = 0;
				break;

			// States 3 and 12 are never stored; they recurse and return, so the inner call sets
			// m_state.
			case 3:
				startPursuit();
				stateTransition( (short)4 );
				return;

			case 4:
			{
				AppEngine engine = AppEngine.getCanvas();

				// Percentage of the time that the pursuer would like to be in attack mode
				int attackWillingness = MathExt.minMaxFactorF( 0x16666, 0x3E666, engine.getCurrentEventDiffMax() );
				int random = engine.rand( 0, 0x10000 );

				m_decisionTimer = 2000;

				// A pursuer already in state 5 or 6 blocks this one from attacking; null slots are
				// skipped.
				if ( random < attackWillingness )
				{
					TrackObject[] cops = m_scene.getPursuers();

					boolean copsAttacking = false;

					// only attack if no other pursuer is attacking already

					for( int i=0; i < m_scene.m_pursuerCount; ++i )
					{
						if( cops[i] == null )
							continue;

						if( ( cops[i].m_state == 6 ) || ( cops[i].m_state == 5 ) )
						{
							m_aiDecisionTime = 3200;
							copsAttacking = true;
							break;
						}
					}

					if( !copsAttacking )
					{
						stateTransition( (short)6 );
						return;
					}
				}
				else
					m_aiDecisionTime = 3200;
			}
			break;

			case 5:
				m_aiDecisionTime = 3200;
				break;

			case 6:
			{
				int DEC_TIME = MathExt.minMaxFactorF( 2000, 5000, 65536 - AppEngine.getCanvas().getCurrentEventDiffMax() );

				m_decisionTimer = DEC_TIME;

				m_aiDecisionTime = 1600;
			}
			break;

			case 7:
				m_aiTime = 500;
				m_aiDecisionTime = 3000;
				break;

			case 10:
				m_speedF = 0;
				m_flags = 0;
				m_lateralPosTargetF = m_lateralPosF;
				break;

			case 12:
			{
				AppEngine engine = AppEngine.getCanvas();

				// getAIProps() of 0..10 maps to 0..1.0, e.g. 5 gives 0x8000.
				int attackWillingness = MathExt.minMaxFactorF( 26214, 58982, ( getAIProps() << 16 ) / 10 );
				int random            = engine.rand( 0, 0x10000 );

				// One eighth of the attack range goes to 15: with willingness 40000, random below
				// 5000 gives 15, below 40000 gives 14, else 13.
				if ( random < attackWillingness )
				{
				  if ( random < ( attackWillingness >> 3 ) )
				  {
					  stateTransition( (short)15 );
					  return;
				  }
				  stateTransition( (short)14 );
				  return;
				}
				else
				{
				  stateTransition( (short)13 );
				  return;
				}
			}

			case 13:
				m_aiDecisionTime = 3200;
				break;

			case 14:
				m_aiDecisionTime = 1600;
				break;

			// m_focusCursor must be non-null here; unlike state 17 this case does not check.
			case 15:
				m_heightPosTargetF = 0x8000;
				m_focusCursor.switchStateFocusCursor( (short)0 );
				m_aiDecisionTime = 1600;
				break;

			case 17:
				m_speedF = 0;
				m_flags = 0;

				if( m_focusCursor != null )
					m_focusCursor.switchStateFocusCursor( (short)0 );
				break;

			case 18:
				m_aiDecisionTime = 3200;
				break;

			case 24:
				m_aiDecisionTime = 3200;
				break;
		}

		m_state = state;
	}

	public void changeAiStage( int stage )
	{
		switch( stage )
		{
			case 2:
				setFlags( 0x400000000L );
				break;
		}

		m_AI_stage = stage;
	}

	/**
	 * Flag 0x20000000 makes this run once; pursuit stops before its flag 0x200000 is cleared.
	 */
	private final void copDied()
	{
		if( !getFlags(0x20000000L) )
		{
			if( getFlags( 0x200000L ) )
				m_scene.stopPursuit( this );

			unsetFlags( 0x200000L );
			setFlags( 0x20000000L );
			m_scene.signalCopDied( this );
			m_scene.m_copAlive = false;
		}
	}

	private final void criminalDied()
	{
		if( !getFlags(0x20000000L) )
		{
			setFlags( 0x20000000L );
			m_scene.signalCriminalDied( this );
		}
	}

	public void setLeftWall( int wall )
	{
		m_latEdgeLF = wall;
	}

	public void setRightWall( int wall )
	{
		m_latEdgeRF = wall;
	}

	public void resetWalls()
	{
		m_latEdgeLF = -m_scene.m_trackLimit;
		m_latEdgeRF = m_scene.m_trackLimit;
	}

	private final void DEBUG_COLLISION( String msg )
	{
	}

	public final boolean isAnimatingRearSpinOutOrSlide()
	{
		return getFlags( 0x40000L ) && ( m_collisionAnim == 3 || m_collisionAnim == 4 || m_collisionAnim == 2 );
	}

	public final int getCollisionYawF()
	{
		return ( getFlags( 0x800000L ) ? m_collisionYawF + m_ragdollYawF : m_collisionYawF );
	}

	public final int getRagdollYawF()
	{
		return m_ragdollYawF;
	}

	public final void setRagdollYawF( int yawF )
	{
		m_ragdollYawF = yawF;
	}

	public final int getCollisionPitchF()
	{
		return m_collisionPitchF;
	}

	public final int getCollisionRollF()
	{
		return m_collisionRollF;
	}

	public final int getCollisionYTransF()
	{
		return m_collisionYTransF;
	}

	public final void calculateDamageToCar( int collType, int speedFactor, boolean isAdvCop )
	{
		boolean opponent = getFlags( 4L ) || getFlags( 0x100000000L );
		boolean destroyable = isPlayerCar() || opponent;

		if( destroyable && m_bashCooldown <= 0 )
		{
			int damage = 0;

			// Unlisted types such as 5 do no damage; an advanced cop deals double.
			switch( collType )
			{
				case 0:
					damage = 8;
					break;

				case 1:
					damage = 60;
					break;

				case 2:
					damage = 35;
					break;

				case 3:
				case 4:
					damage = 35;
					break;

				case 6:
					damage = 35;
					break;

				case 7:
					damage = 0;
					break;
			}

			if( isAdvCop )
				addDamage( damage << 1 );
			else
				addDamage( damage );

			m_healthFlashTime = 300;
			m_healthFlashCount = 0;
		}

		// Reset on every call, even with no damage applied, so repeated hits keep extending it.
		m_bashCooldown = 800;
	}

	public void playBumpAnim( int animID, int side )
	{
		if( m_objectType == 19 )
			return;

		int startBrake = 0;
		int stopTime = -1;

		m_collisionBrakeForce = 0;

		// A lower precedence anim only logs; it still replaces the running one.
		if( m_collisionAnim > 0 && m_collisionAnim > animID )
			DEBUG_COLLISION( "trying to play lower precedence anim over higher" );

		// Only anims 0 and 1 restart while already playing; others are ignored.
		if( m_collisionAnim == animID )
		{
			switch( animID )
			{
				case 0:
				case 1:
					break;

				default:
					DEBUG_COLLISION( "Non restartable anim" );
					return;
			}
		}

		switch( animID )
		{
			case 1:
				m_collisionBrakeForce = 0x8000;
				break;

			case 2:
				m_collisionBrakeForce = 0x18000;
				break;

			case 3:
			case 4:
				m_collisionBrakeForce = 0x18000;
				startBrake = 0;
				stopTime = 0x18000;
				// 85196 is about 1.3, so the spin-out starts with roughly 30% more speed.
				m_speedF = MathExt.mulF( m_speedF, 85196 );
				break;

			case 8:
			case 11:
			case 12:
				setBoosting( false );
				startBrake = 0x20000;
				stopTime = 1800;

				// A non-cop with flag 2 but not 0x100000000 gets the died flag directly, so a
				// later criminalDied does nothing.
				if( getFlags( 4L ) )
					copDied();
				else if( !getFlags( 0x100000000L ) && getFlags( 2L ) )
					setFlags( 0x20000000L );

				if( !isPlayerCar() )
					startDying();

				m_collisionBrakeForce = 0x18000;
				break;

			case 13:
			case 14:
				setBoosting( false );
				// Played as 11, so finishing treats 13 and 14 like 11.
				animID = 11;
				m_collisionBrakeForce = 0x18000;
				m_visibilityCounter = 2160;
				startBrake = 0;
				stopTime = 0xC000;
				m_speedF = MathExt.mulF( m_speedF, 85196 );

				if( getFlags( 4L ) )
					copDied();
				else if( getFlags( 0x100000000L ) )
					criminalDied();

				if( !isPlayerCar() )
					startDying();
				break;
		}

		startCannedCollision( animID, side, startBrake, stopTime );
	}

	/**
	 * anim must index CANIMS; stopBy of -1 disables braking.
	 */
	public final void startCannedCollision( int anim, int side, int startBrake, int stopBy )
	{
		unsetFlags( 0x4080000L );
		setFlags( 0x40000L );

		m_collisionTimeF = 0;
		m_collisionAnim = anim;
		m_collisionSide = side;
		m_collisionStartBraking = startBrake;
		m_collisionStopTime = stopBy;

		// A single-entry animation has no steps to play
		if( CANIMS[ anim ].length == 1 )
			setFlags( 0x4000000L );
	}

	private final void updateCannedCollision( int timeStepF )
	{
		// Set at start for single-entry anims, which end on the next update without posing. Only
		// this path applies the visibility counter and the cop's move to state 9.
		if( getFlags( 0x4000000L ) )
		{
			DEBUG_COLLISION( "Finished collision animation" );
			unsetFlags( 0x40000L );
			startRecentering();

			if( isPlayerCar() && ( m_collisionAnim == 3 || m_collisionAnim == 4 ) )
				m_visibilityCounter = 1080;

			if( ( m_collisionAnim == 11 || m_collisionAnim == 12 || m_collisionAnim == 8 ) && getFlags( 4L ) )
				stateTransition( (short)9 );

			m_collisionAnim = -1;
			unsetFlags( 0x4000000L );
			return;
		}

		int prevTime = 0;
		int cumTime = 0;
		int prevYaw = 0;
		int prevPitch = 0;
		int prevRoll = 0;
		int prevYTrans = 0;

		// Lengths other than 1 must be a multiple of 6, or the step indexing overruns.
		int[] steps = CANIMS[ m_collisionAnim ];
		int i = 0;

		// Each step holds: duration, pitch, yaw, roll, lateral speed, y translation
		while( i < steps.length )
		{
			cumTime += steps[i];

			if( cumTime <= m_collisionTimeF )
			{
				prevTime   = cumTime;
				prevYaw    = steps[i + 2];
				prevPitch  = steps[i + 1];
				prevRoll   = steps[i + 3];
				prevYTrans = steps[i + 5];
				i += 6;
				continue;
			}

			int stepYaw     = steps[i + 2];
			int stepPitch   = steps[i + 1];
			int stepRoll    = steps[i + 3];
			int stepLateral = steps[i + 4];
			int stepYTrans  = steps[i + 5];

			// Mirror the animation for the other side
			if( m_collisionSide == 0 )
			{
				// Pitch and y translation keep their sign.
				stepYaw     *= -1;
				stepRoll    *= -1;
				stepLateral *= -1;
				prevYaw     *= -1;
				prevRoll    *= -1;
			}

			// Durations 100 and 200 with time 150 select the second step with timeFrac 0.25.
			int timeFrac = MathExt.divF( m_collisionTimeF - prevTime, steps[i + 0] );

			m_collisionYawF    = MathExt.minMaxFactorF( prevYaw, stepYaw, timeFrac );
			m_collisionPitchF  = MathExt.minMaxFactorF( prevPitch, stepPitch, timeFrac );
			m_collisionRollF   = MathExt.minMaxFactorF( prevRoll, stepRoll, timeFrac );
			m_collisionYTransF = MathExt.minMaxFactorF( prevYTrans, stepYTrans, timeFrac );

			int latChange = MathExt.mulF( stepLateral, timeStepF );

			if( m_direction == 1 )
				latChange *= -1;

			m_lateralPosF += latChange;
			break;
		}

		if( i == steps.length )
		{
			DEBUG_COLLISION( "Finished collision animation" );

			// Flag 0x10 destroys the object instead of holding the final pose.
			if( getFlags( 0x10L ) )
				destroy();
			else
			{
				// Hold the final pose
				int lastStep = steps.length - 6;

				m_collisionYawF    = steps[lastStep + 2];
				m_collisionPitchF  = steps[lastStep + 1];
				m_collisionRollF   = steps[lastStep + 3];
				m_collisionYTransF = steps[lastStep + 5];

				if( m_collisionSide == 0 )
				{
					m_collisionYawF   *= -1;
					m_collisionRollF  *= -1;
				}

				unsetFlags( 0x40000L );
				startRecentering();
			}

			m_collisionAnim = -1;
			return;
		}

		// Brake so that the car comes to a stop by the requested time
		if( m_collisionTimeF > m_collisionStartBraking && m_collisionStopTime != -1 && m_speedF > 0 )
		{
			// Dividing by the time left makes speed fall linearly to zero at the stop time: 100
			// with four equal steps left goes 75, 50, 25, 0.
			int timeLeft = m_collisionStopTime - m_collisionTimeF;

			if( timeLeft > 0 )
			{
				m_speedF -= MathExt.mulF( m_speedF, MathExt.divF( timeStepF, timeLeft ) );

				if( m_speedF < 0 )
					m_speedF = 0;
			}
			else
				m_speedF = 0;
		}
	}

    private final void startRecentering() {
        int rotationF = m_collisionYawF % 411775;
        if (rotationF < 0) {
            int i;
            i = rotationF + 411775;
        }
        DEBUG_COLLISION("Starting to recenter");
        setFlags(524288);
        m_collisionTimeF = 0;
    }

    private final void updateRecentering(int timeStep) {
        // Scales the step by 64 to get the fixed-point step used below, e.g. 20 becomes 1280.
        int timeStepSecsF = timeStep << 6;
        boolean yawRecentered = false;
        // While the dramatic-crash flag (0x20000) is set, recentering does nothing and the yaw is
        // left as it is.
        if (!getFlags(131072)) {
            if (m_collisionYawF != 0) {
                int newLatPos;
                int targetRotF;
                int rotDir;
                // Wrap yaw into [0, 411775) so the half-turn test below sees one range. Java's %
                // keeps the sign of the dividend, hence the fix-up for negatives.
                m_collisionYawF %= 411775;
                if (m_collisionYawF < 0) {
                    m_collisionYawF = 411775 + m_collisionYawF;
                }
                // Past the half-way value 205887, turn forward to 411775; otherwise turn back to
                // 0. Either way yaw takes the shorter way round.
                if (m_collisionYawF > 205887) {
                    targetRotF = 411775;
                    rotDir = 1;
                } else {
                    targetRotF = 0;
                    rotDir = -1;
                }

                // The turn rate scales with speed. Example: speed 65536 gives 8192, then 51471 per
                // unit, so a step of 1024 turns about 804.
                int speedFact = MathExt.mulF(m_speedF, 8192);
                speedFact = MathExt.mulF(411775, speedFact);
                int yawRate = MathExt.mulF(speedFact, timeStepSecsF);
                yawRate *= rotDir;
                m_collisionYawF += yawRate;

                // The car keeps sliding sideways only while yaw is still in the half it started
                // from. That is (0, 205888) when turning down and (205887, 411775) when turning
                // up.
                if (rotDir == -1 && Math.abs(m_collisionYawF - 102944) < 102944 || rotDir == 1 && Math.abs(m_collisionYawF - 308831) < 102944) {
                    newLatPos = MathExt.mulF(m_speedF, 8192);
                    newLatPos = MathExt.mulF(196608, newLatPos);
                    newLatPos = MathExt.mulF(newLatPos, timeStepSecsF);
                    newLatPos *= rotDir;
                    // Cars with direction 1 run the spline backwards, so their sideways slide is
                    // mirrored.
                    if (m_direction == 1) {
                        newLatPos *= -1;
                    }
                    m_lateralPosF += newLatPos;
                }

                // Reaching or overshooting the target counts as done. Yaw then snaps to 0 so the
                // overshoot never shows.
                if (rotDir == 1 && m_collisionYawF >= targetRotF || rotDir == -1 && m_collisionYawF <= targetRotF) {
                    yawRecentered = true;
                }
            } else {
                yawRecentered = true;
            }

            if (yawRecentered) {
                DEBUG_COLLISION("resetting");
                m_collisionYawF = 0;
                // 786432 is 0xC0000, which clears both the canned-collision and the recentering
                // flags.
                unsetFlags(786432);
            }
        }
    }

    public boolean canCollide() {
        // 0x420000 includes the dramatic-crash flag. A flag-16 object is out only while it is also
        // in a canned collision.
        return !getFlags(0x420000) && m_objectType != -1 && m_objectType != 17 && m_objectType != 22 && m_state != 10 && (!getFlags(16) || !getFlags(0x40000));
    }

    public void startDramaticCrash(int bumpAnim) {
        m_collisionPitchF = 0;
        m_collisionYawF = 0;
        m_collisionRollF = 0;
        // This flag stops canCollide and updateRecentering until it is cleared.
        setFlags(0x20000);
        m_scene.m_engine.vibrate(250);
        playBumpAnim(bumpAnim, 1);
        if (this == m_scene.getPlayerCar()) {
            m_scene.setCustomMessageText(252);
        }

        // The braking force spreads the current speed over the value in CANIMS[bumpAnim][0].
        m_crashBrakeForceF = MathExt.divF(m_speedF, CANIMS[bumpAnim][0]);

        System.out.println(" m_crashBrakeForceF : " + m_crashBrakeForceF);
    }

    public final void onCollision(TrackObject other) {

        // Any contact with the player (type 0) restarts this timer, whatever this object's own
        // type.
        if (other.getObjectType() == 0) {
            m_playerHitTimer = 1500;
        }

        switch (m_objectType) {
            case 0:
                if (m_scene.isSlipstreamBoosting()) {
                    m_scene.stopSlipstreaming();
                }

                if (other.getObjectType() == 30) {
                    other.setFlags(0x20000000);
                    m_scene.processTrackEvent(3);

                } else if (other.getObjectType() == 31) {
                    other.setFlags(0x20000000);
                    // One hit takes a quarter of the player's maximum health, e.g. a maximum of 8
                    // costs 2.
                    addDamage(m_playerCar.m_carHealthMax >> 2);

                } else if (other.getFlags(16)) {
                    other.setFlags(0x20000000);
                    m_scene.processTrackEvent(2, other.getObjectType());

                }
                break;
            case 3:
                m_aiDelay = 2000;
                break;
            case 32:

                // A pending 0x1000000 is used up first. For type 32 that skips the player check on
                // this call; for type 4 below it does not.
                if (getFlags(0x1000000)) {
                    unsetFlags(0x1000000);
                    m_aiTime = 500;
                } else if (other.isPlayerCar()) {
                    // The 0x20000000 guard keeps a repeat contact from entering the state again.
                    if (getNotFlags(0x20000000)) {
                        stateTransition((short) 24);
                    }

                }

                break;
            case 4:

                if (getFlags(0x1000000)) {
                    unsetFlags(0x1000000);
                    m_aiTime = 500;
                }
                if (other.isPlayerCar()) {
                    if (getNotFlags(0x20000000)) {
                        stateTransition((short) 4);
                    }

                }
                break;

            case 10:
            case 7:
            case 8:
            case 9:
                // Types 7 to 10 stop completely. Braking starts at 0xa0000 and rises by 0x80000.
                m_targetSpeedF = 0;
                m_brakingForceInit = 0xa0000;
                m_brakingForceInc = 0x80000;
                setFlags(0x400);

                stateTransition((short) 9);
                break;
        }
    }

    public void hitObstacle(int side) {
        playBumpAnim(10, side);
    }

    
    private final void updateCollision(int timeStep) {
        int timeStepSecsF = timeStep << 6;

        m_bashCooldown -= timeStep;
        // The cooldown is floored at 0. The hit timer below is only read as > 0, so it may go
        // negative.
        if (m_bashCooldown < 0) {
            m_bashCooldown = 0;
        }
        if (m_playerHitTimer > 0) {
            m_playerHitTimer -= timeStep;
        }

        m_collisionTimeF += timeStepSecsF;

        boolean car = getFlags(1);
        if (car) {
            // A canned collision hands over to recentering once speed goes below zero while
            // m_collisionStopTime is -1.
            if (getFlags(0x40000) && (getSpeedF() < 0 && m_collisionStopTime == -1)) {
                unsetFlags(0x40000);
                setFlags(0x80000);
            }
        }

        if (getNotFlags(0x40000) && car) {
            updateRollCorrect(timeStep);
        }

        // Recentering takes priority. Canned and recentering do not run in the same step.
        if (getFlags(0x80000)) {
            updateRecentering(timeStep);
        } else if (getFlags(0x40000)) {
            updateCannedCollision(timeStepSecsF);
        }
    }

    private final void updateRollCorrect(int timeStep) {
        int timeStepSecsF = timeStep << 6;

        if (m_collisionRollF != 0) {
            if (m_collisionRollF < 0) {
                // Roll moves back toward 0 at 65536 per 65536 of step, clamped so it never crosses
                // 0.
                m_collisionRollF += MathExt.mulF(65536, timeStepSecsF);

                if (m_collisionRollF > 0) {
                    m_collisionRollF = 0;
                }
            } else if (m_collisionRollF > 0) {
                m_collisionRollF -= MathExt.mulF(65536, timeStepSecsF);
                if (m_collisionRollF < 0) {
                    m_collisionRollF = 0;
                }
            }
        }
    }

    
    public final NonUniformSpline getSpline() {
        return m_spline;
    }

    private final void updateSpline(int timeStep) {

        int timeStepSecsF = timeStep << 6;

        final int trackingId = m_splineTrackingID;
        final NonUniformSpline spline = m_spline;
        final int maxDistance = spline.getMaxDistance();
        
        // Position and lateral position are saved before moving, as the values from the previous
        // step.
        m_prevPosF = getSplineDistance();
        m_prevLatPosF = getLateralPosF();

        // our current speed is also changed by tracked lateral motion
        // and corner severity
        int speedF = getCornerSpeedF();
        if (isPlayerCar() && isBoosting()) {
            // The boosting player gets 91750/65536, about 1.4; everything else gets about 1.1.
            speedF = MathExt.mulF(speedF, 91750);
        } else {
            speedF = MathExt.mulF(speedF, 72089);
        }

        int carDistanceF = MathExt.mulF(timeStepSecsF, speedF);
        if (isPlayerCar() && m_scene.m_playerCarMovingAngleF != 0) {

            // Steering shortens the advance by (max - angle/16) / max. Example: max 65536 and
            // angle 262144 give 48/64.
            int angleF = MathExt.divF(m_scene.m_playerCarSteeringMaxF - (m_scene.m_playerCarMovingAngleF >> 4), m_scene.m_playerCarSteeringMaxF);
            carDistanceF = MathExt.mulF(angleF, carDistanceF);
        }

        if (getDirection() == 1) {
            carDistanceF = -carDistanceF;
        }
        if ((m_scene.getTrackFlags() & 2) != 0) {

            // With track flag 2, the move is clipped to [0, maxDistance] so the car stops at
            // either end.
            if (m_prevPosF + carDistanceF > maxDistance) {
                carDistanceF = maxDistance - m_prevPosF;
            } else if (m_prevPosF + carDistanceF < 0) {
                carDistanceF = 0 - m_prevPosF;
            }

        }

        spline.updateTracking(trackingId, carDistanceF);
        // The world position must follow each tracking change, or rendering lags the spline by a
        // step.
        updateWorldPos();
    }

    
    public final void updateWorldPos() {
        final NonUniformSpline spline = getSpline();
        final int trackingId = m_splineTrackingID;

        final int[] trackRailCarPosition3F = spline.getTrackingPosition(trackingId);
        final int[] trackRailCarDirection3F = spline.getTrackingTangent(trackingId);

        // get a unit vector pointing right of the track
        final int[] carDir2D = s_tempInt4_1;
        // Only x and z are used, so the right-hand normal stays flat even on slopes.
        carDir2D[0] = trackRailCarDirection3F[0];
        carDir2D[1] = trackRailCarDirection3F[2];
        MathExt.normalise2(carDir2D);
        final int[] carDirNormal2D = s_tempInt4_2;
        MathExt.getLineNormal2DCW(carDir2D, carDirNormal2D);

        final int[] newCarPos3F = m_worldPos3F;
        int newZ;
        int newX;

        {
            // offset the track position by the lateral position
            int newY = trackRailCarPosition3F[1];
            int lateralPosF = getLateralPosF();

            if (lateralPosF != 0) {
                newX = trackRailCarPosition3F[0] + MathExt.mulF(carDirNormal2D[0], lateralPosF);
                newZ = trackRailCarPosition3F[2] + MathExt.mulF(carDirNormal2D[1], lateralPosF);
            } else {
                newX = trackRailCarPosition3F[0];
                newZ = trackRailCarPosition3F[2];
            }

            newCarPos3F[0] = newX;
            newCarPos3F[1] = getHeightPosF() + newY;
            newCarPos3F[2] = newZ;
        }

        // reset our orientation to the track orientation
        final int[] basis = m_worldOrientation3F;
        basis[0] = trackRailCarDirection3F[0];
        basis[1] = trackRailCarDirection3F[1];
        basis[2] = trackRailCarDirection3F[2];
    }

    public final int getCopDotTime() {
        return m_dotcolorCopTime;
    }

    public final void updateMiniMapNodes() {
        NonUniformSpline spline = getSpline();
        int trackingId = m_splineTrackingID;

        int[] trackRailCarPosition3F = spline.getTrackingPosition(trackingId);

        // The cop dot switches colour around m_dotcolorCopTime 150.
        final int DOTCOLOR_COP = m_dotcolorCopTime < 150 ? 0x06AED2 : 0xFF0000;

        Node2D node = m_node2D;

        if (m_objectType == 4 || m_objectType == 1 || m_objectType == 3) {
            node.setRenderingEnable(true);
            node.setColor(m_objectType == 4 ? DOTCOLOR_COP : 0xFF0000);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);
        } else if (m_objectType == 0) {
            // The player node is hidden but still moved, so its position stays current.
            node.setRenderingEnable(false);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);

        } else if (m_objectType == 17 || m_objectType == 18) {
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);

            node.setRenderingEnable(true);
            node.setColor(0x0FF904);

        } else if( m_objectType == 32)
        {
            node.setRenderingEnable(true);
            node.setColor(0x00FF00);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);
        }
        else
        {
            node.setRenderingEnable(false);
        }
        
    }

    
    public int getSplineDistanceTo(TrackObject otherCar) {
        return m_spline.getTrackingRelativeDistance(m_splineTrackingID, otherCar.m_splineTrackingID);
    }

    
    public final int getSplineNode() {
        return m_spline.getTrackingNode(m_splineTrackingID);
    }

    
    public final int getSplineNodeFlags() {
        return m_spline.getNodeFlags(getSplineNode());
    }

    
    public final int getSplineSection() {
        return m_spline.getSectionAtNode(getSplineNode());
    }

    
    public final int getSplineCurvature() {
        final int carCurrentNode = m_spline.getTrackingNode(m_splineTrackingID);
        return m_spline.getNodeCornerRating(carCurrentNode);
    }

    
    public final int getSplineDistance() {
        return m_spline.getTrackingDistance(m_splineTrackingID);
    }

    
    public final void setSplineDistance(int distanceF) {
        m_spline.setTrackingDistance(m_splineTrackingID, distanceF);
        // Reads back the distance the spline now holds rather than storing distanceF.
        m_prevEndPosF = getSplineDistance();
    }

    public static boolean isOppositeDirection(TrackObject car1, TrackObject car2) {
        return car1.m_direction != car2.m_direction;
    }

    /**
     * Render car health meter as a vertical bar of points.
     */
    public final void renderHealthMeterOld(SDKGraphics g, int x, int y) {
        int POINT_COUNT = m_carHealthMax;
        // Each health point takes 2 pixels plus the border, e.g. 5 points give a 13-pixel bar.
        int BAR_HEIGHT = (POINT_COUNT * 2) + 2 + 1;
        int INSIDE_HEIGHT = (POINT_COUNT * 2) + 1;

        int barX = x - 5;
        int barY = y - BAR_HEIGHT;
        //car
        AnimationManager.drawAnimFrame(g, 0x1C5, 0, x - 1, y + 5);

        g.setColor(0xC50000);
        g.fillRect(barX, barY, 10, BAR_HEIGHT);
        g.setColor(0x0);
        g.fillRect(barX + 1, barY + 2, 8, INSIDE_HEIGHT);
        int currentPoints = m_carDamage;
        // While flashing, the most recent point of damage is drawn as the flashing point instead
        // of as damage.
        if (m_healthFlashTime > 0) {
            --currentPoints;
        }
        int pY = (barY + 3);
        // draw player's health meter
        for (int i = 0; i < POINT_COUNT; ++i) {
            if (i >= currentPoints) {
                if (m_healthFlashTime > 0 && i == currentPoints) {
                    g.setColor(m_healthFlashTime < 150 ? 0xFFFFFF : 0x550000);
                } else {
                    g.setColor(0x00EE00);
                }
            } else {
                g.setColor(0x550000);
            }
            g.fillRect(barX + 2, pY, 6, 1);

            pY += 2;
        }

    }

    public void renderHealthMeter(com.ea.sdk.SDKGraphics g, int carx, int cary) {


        // A maximum of zero would divide by zero below.
        if (m_carHealthMax == 0) {
            return;
        }

       
        // Remaining health scales to 24 pixels, e.g. max 10 and damage 4 give 14. The minimum of 1
        // keeps a sliver even at or past full damage.
        int FILL_WIDTH = ((m_carHealthMax - m_carDamage) * 24) / m_carHealthMax;
        if( FILL_WIDTH <=0) FILL_WIDTH = 1;

        AnimationManager.setColor(g, 0x20);
        g.fillRect(carx - 1 - 12, cary, 25 + 1, 4);
        AnimationManager.setColor(g, 0);
        g.fillRect(carx + 1 - 13, cary + 1, 24, 2);

        if (isPlayerCar()) {
            AnimationManager.setColor(g, 0x23);
        } else {
            AnimationManager.setColor(g, 5);
        }
        g.fillRect(carx + 1 - 13, cary + 1, FILL_WIDTH, 2);

    }
}
