package game;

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

/**
 * A final holder of constants only. Implementing the constant interfaces lets their names be used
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
}
