package game;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.BoundingRectangle;
import generic.MathExt;
import generic.engine2d.Node2D;
import generic.engine2d.Transform2D;
import generic.generic2d.Transform;

/**
 * Racing game scene / state.
 */
final class SceneGame extends Scene implements FlowConstants {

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
   public static int m_currentEventStars;

   /**
    * Which type of event occurs.
    */
   public static int m_eventType;

   public static boolean m_isDamageMeter;

   /**
    * Leave cut scene by selecting 'continue' from menu instead of video finish.
    */
   public static boolean m_skipCutScene;
   /**
    * This stays null until assigned, and the same table is shared by every instance.
    */
   public static int[][] m_speedCameraSpeeds;

   /**
    * Number of collected stars this race 'upgrade session'.
    */
   public static int m_starsBeforeRace;
   public static int m_trackAiLaneZone;
   public static int m_trackAiWidth;



   public static int m_trackInsideLane;
   public static int m_trackLaneWidth;
   public static int m_trackLimit;
   public static int m_trackOfftrackWidth;
   public static int m_trackOutsideLane;
   public static int m_trackPlayerLimit;
   public static int m_trackPlayerLimitInv;
   public static int m_trackRightLane1;
   public static int m_trackRightLane2;
   public static int m_upgradesToShow;
   public static int m_upgradesToShowIndex1;
   /**
    * These static scratch buffers are shared by every instance and every call. A value stored here
    * lasts only until the next user overwrites it, so do not keep it across calls.
    */
   private static final int[] s_tempInt4_1;
   private static final int[] s_tempInt4_2;
   private static final int[] s_tempInt2_1;


   /**
    * This is a shared scratch object, like the temp int arrays. Its contents belong to whichever
    * caller filled it last.
    */
   public static final Transform s_tempTransform;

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
    * Both arguments carry the same 16-bit shift, so the result is the ratio 222 / 14, about 15.86
    * (roughly 1039214 with 65536 as one).
    */
   private static final int SCALE_ROAD_HEIGHT_F = MathExt.divF(14548992, 917504);
   private static final short[] CAR_SPEEDLINES_ANIM_IDS;
   private static final short[] CAR_NITRO_SHO_ANIM_IDS;
   private static final short[] CAR_NITRO_MURCIELAGO_ANIM_IDS;
   private static final short[] CAR_NITRO_NISSAN_ANIM_IDS;
   private static final short[] CAR_NITRO_SHELBY_ANIM_IDS;
   private static final short[] CAR_NITRO_BOSS_ANIM_IDS;
   private static final short[] CAR_NITRO_CAMERO_ANIM_IDS;
   private static final short[] CAR_NITRO_BMW_ANIM_IDS;
   private static final short[] CAR_SMOKE_ANIM_IDS;
   private static final short[] CAR_DUST_ANIM_IDS;
   private static final short[] COP_LIGHT_ANIM_IDS;
   private static final short[] NITRO_CPU_ANIM_IDS;
   public static int m_eventStageMsgTimer;
   public static int m_speedTrapTrackingPlayers;
   public static short SPEED_TRAP_PLAYER_INDEX;
   public static int m_currentTrackType;
   static {
      // There are 12 entries. The first value repeats at indexes 0 and 1 and the last value at
      // indexes 9 to 11, so both ends hold steady.
      CAR_SPEEDLINES_ANIM_IDS = new short[]{442, 442, 441, 440, 439, 437, 443, 444, 445, 446, 446, 446};
      // All seven nitro tables are 33 entries long and share one layout. At every index the tables
      // differ by a fixed offset: BMW +0, BOSS +1, CAMERO +2, SHO +3, MURCIELAGO +4, SHELBY +5,
      // NISSAN +6. The first triple appears twice and the last triple repeats the one before it,
      // so neighbouring indexes map to the same animation. A new table must keep this length and
      // order.
      CAR_NITRO_SHO_ANIM_IDS = new short[]{283, 290, 297, 283, 290, 297, 262, 269, 276, 241, 248, 255, 220, 227, 234, 410, 417, 424, 304, 311, 318, 325, 332, 339, 346, 353, 360, 367, 374, 381, 367, 374, 381};
      CAR_NITRO_MURCIELAGO_ANIM_IDS = new short[]{284, 291, 298, 284, 291, 298, 263, 270, 277, 242, 249, 256, 221, 228, 235, 411, 418, 425, 305, 312, 319, 326, 333, 340, 347, 354, 361, 368, 375, 382, 368, 375, 382};
      CAR_NITRO_NISSAN_ANIM_IDS = new short[]{286, 293, 300, 286, 293, 300, 265, 272, 279, 244, 251, 258, 223, 230, 237, 413, 420, 427, 307, 314, 321, 328, 335, 342, 349, 356, 363, 370, 377, 384, 370, 377, 384};
      CAR_NITRO_SHELBY_ANIM_IDS = new short[]{285, 292, 299, 285, 292, 299, 264, 271, 278, 243, 250, 257, 222, 229, 236, 412, 419, 426, 306, 313, 320, 327, 334, 341, 348, 355, 362, 369, 376, 383, 369, 376, 383};
      CAR_NITRO_BOSS_ANIM_IDS = new short[]{281, 288, 295, 281, 288, 295, 260, 267, 274, 239, 246, 253, 218, 225, 232, 408, 415, 422, 302, 309, 316, 323, 330, 337, 344, 351, 358, 365, 372, 379, 365, 372, 379};
      CAR_NITRO_CAMERO_ANIM_IDS = new short[]{282, 289, 296, 282, 289, 296, 261, 268, 275, 240, 247, 254, 219, 226, 233, 409, 416, 423, 303, 310, 317, 324, 331, 338, 345, 352, 359, 366, 373, 380, 366, 373, 380};
      CAR_NITRO_BMW_ANIM_IDS = new short[]{280, 287, 294, 280, 287, 294, 259, 266, 273, 238, 245, 252, 217, 224, 231, 407, 414, 421, 301, 308, 315, 322, 329, 336, 343, 350, 357, 364, 371, 378, 364, 371, 378};
      // Smoke and dust share one 11-entry shape, and each dust ID is the smoke ID at the same
      // index plus 221. Change both tables together so their lengths and positions stay in step.
      CAR_SMOKE_ANIM_IDS = new short[]{210, 210, 209, 208, 207, 215, 211, 212, 213, 214, 214};
      CAR_DUST_ANIM_IDS = new short[]{431, 431, 430, 429, 428, 436, 432, 433, 434, 435, 435};
      // There are 10 entries, counting down from 134 to 125.
      COP_LIGHT_ANIM_IDS = new short[]{134, 133, 132, 131, 130, 129, 128, 127, 126, 125};
      // There are 22 entries in two interleaved runs. Even index n holds 385 + n/2 and the odd
      // index after it holds 396 + n/2.
      NITRO_CPU_ANIM_IDS = new short[]{385, 396, 386, 397, 387, 398, 388, 399, 389, 400, 390, 401, 391, 402, 392, 403, 393, 404, 394, 405, 395, 406};
      // The static block runs once per class load, not per race, so these zero starting values are
      // not restored when a new race begins.
      m_eventStageMsgTimer = 0;
      m_speedTrapTrackingPlayers = 0;
      SPEED_TRAP_PLAYER_INDEX = 0;
      m_currentTrackType = 0;
      s_tempInt4_1 = new int[4];
      s_tempInt4_2 = new int[4];
      s_tempInt2_1 = new int[2];
      s_tempTransform = new Transform();
   }


   /**
    * Per-instance race state, unlike the static fields above. It starts fresh with each new
    * SceneGame.
    */
   private boolean isBusted;
   private int m_aheadCopDistanceMax;
   private int m_aheadCopDistanceMin;
   private int m_aheadCopSpawnDistance;
   private int m_aheadLeftTrafficDistance;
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
   private boolean[] m_checkPointCompleted;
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
   public int m_copCrashCounter;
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
   public boolean m_driftActivated;
   private int m_driftBarFlashTimer;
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
   private int m_numSlopeSections;
   /**
    * A byte holds at most 127, so a track with more sections would wrap to a negative count.
    */
   private byte m_numTrackSections;
   private short[] m_objectRefSections;
   private boolean[] m_objectRefSpawned;
   private byte[] m_objectRefTypes;
   private int[] m_objectRefXs;
   private int[] m_objectRefZs;
   private int m_patrolCriminalsCaught;
   private int m_patrolTimeLeft;
   private SDKString m_personalityMessage;
   private TrackObject m_playerCar;
   public int m_playerCarAnimId;
   private AnimPlayer m_playerCarAnimPlayer;
   private int m_playerCarDriftingAngleCurrentF;
   private int m_playerCarFacingDirF;
   private int m_playerCarLastSplinePos;
   private int m_playerCarLateralDriftF;
   private int[] m_playerCarLowRevSpeedsF;
   private int m_playerCarMovementDirF;
   private int m_playerCarMovementDirLastF;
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
   private boolean m_proxToAheadSpawn;
   private boolean m_proxToBehindSpawn;
   private TrackObject m_pursuedCar;
   public int m_pursuerCount;
   private int m_raceIntroCameraOffsetF;
   private int m_raceIntroTotalTime;
   private int m_raceOutroTotalTime;
   private TrackObject m_racerAhead;
   private TrackObject m_racerBehind;
   private int m_racerCount;
   private int m_racingLineCurvature;
   private int m_racingLineState;
   private int m_racingLineTimeInside;
   private int m_racingLineTimeOutside;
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
   private int m_steeringFlags;
   private SDKString m_stringBufferCostToState;
   private int m_takeoutTimer;
   private int m_timeLeft;
   private int[] m_trackBendOffsets;
   private BoundingRectangle[] m_trackBoundingBoxes;
   private int m_trackFinishLineDistF;
   private int m_trackFinishLineSection;
   private int[] m_trackNodeSlope;
   private int[] m_trackSectionSlope;
   private int m_trackStartLineDistF;
   private int m_trackStartLineSection;
   private int m_trafficDensityScaleF;
   private int m_trafficDensityScaleInvF;
   private int m_trafficFlagsCurr;
   private int m_trafficFlagsEvent;
   private int m_trafficMax;
   private int m_updateLoadingTime;
   /**
    * The counter starts at 0 for every new instance.
    */
   private int m_percentLost = 0;
   /**
    * A quarter of the screen width, e.g. 240 gives 120 - 60 = 60, and an odd width such as 241
    * also gives 60. This initializer runs right after the superclass constructor and before the
    * rest of this constructor, so m_engine must already be usable by then.
    */
   private final int HUD_COMPLETE_BAR_WIDTH = (m_engine.getScreenWidth() >> 1) - (m_engine.getScreenWidth() >> 2);
   /**
    * Blank final: every constructor must assign it exactly once.
    */
   private final int HUD_COMPLETE_BAR_HEIGHT;
   private boolean m_savePercentLost;
   private int m_prevStartSection;
   private int m_prevEndSection;
   private int m_renderCityOffsetXF;
   private int m_renderParallaxOffsetXF;
   private int m_firstCarRenderIndex;
   private int m_currCarRenderIndex;
   private int m_currStaticObjRenderIndex;
   private int m_firstStaticObjRenderIndex;
   private int[] m_perspectiveRangesF;
   private int m_viewPosF;
   private int m_viewNode;

   private boolean m_playerBumpedFront;
   private int m_playerImpactSparkX;
   private int m_playerImpactSparkY;
   public int m_eventStage;
   private int m_speedCameraFlashTimer;
   private boolean m_needLevelEndFlag;


   private TrackCollisionPolygon m_carCollisionBB1;
   private TrackCollisionPolygon m_carCollisionBB2;
   public boolean m_cameraShake;
   private int[] m_cameraShakeOffset;

   private int[] m_tempFirepoint;
   public boolean m_firstAppearance;
   private int m_pursuitLevel;
   private int m_pursuitLevelFlashTimer;
   private int m_pursuitLevelDelayTimer;

   private TrackObject[] m_pursuers;
   private int musicID;
   private int m_flashNitro;
   private int m_flashSlowMo;
   private boolean m_raceOutroFinished;
   private static final int[] BB_CONSTRUCTION_BARRIER;
   private static final int[] BB_DUMPSTER;
   /**
    * As a byte, this state value must stay between -128 and 127.
    */
   private byte m_startLightsState;
   CinematicsManager cine;

   public static boolean m_isCinematic;
   public static int m_CinematicCoolDownTime;

   public static boolean m_draftMechanics;

   public static int m_draftMovingDir;
   public static int m_draftMovingTargetLatarelPos;

   public static int m_playerCarSteeringIncRatioF;
   public static int m_playerCarSteeringIncCurrentF;

   /**
    * Blank finals like these must each be assigned exactly once on every constructor path.
    */
   private final int PERSONALITY_SPEED_THRESHOLD_F;
   private final int PERSONALITY_SPEED_THRESHOLD_OFF_F;

   private boolean isHardTurnSoundPlayed;
   private int lastCarDriftAngleF;


   final int TRACK_UNIT_LENGTH;
   private final static int CORNER_VALUES[];
   private final static int CORNER_ANGLE[];
   private int m_traffic_spawn_min_delay;
   private int m_traffic_spawn_max_delay;
   private final int MAX_STOPCAR_TIME;
   private int m_lasSpawnedRaceAppearane;
   private int m_stopPursuitTimer;
   private final int SCREEN_WIDTH;
   private final int SCREEN_HEIGHT;
   private final int UNLOCK_CAR_BAR_Y_OFFSET;
   private final int UNLOCK_CAR_BAR_HEIGHT;
   private final int SKIP_BUTTON_OFFSET;


   public static int prevTime;
   public short m_tachoRadius;
   private int m_pointerX;
   private int m_pointerY;
   private int m_pointerState;
   private int m_pointerHelperRectSelected;
   private int m_pointerFakeKeys;
   private boolean m_pointerClearKeys;
   int m_copHitbyPlayer;
   final int COP_HIT_COUNT;
   public static boolean coolWordingOff;
   public static boolean m_raceOver;
   private static byte HUD_NITRO_FULL_FRAME;
   private static byte HUD_NITRO_EMPTY_FRAME;
   private static byte HUD_SLOWMO_FULL_FRAME;
   private static byte HUD_SLOWMO_EMPTY_FRAME;
   private int[] m_hudTimeIconDim;
   private int[] m_hudNitroIconDim;
   private int[] m_hudSpeedoDim;
   private int m_hudLapTimer;


   final int UPGRADE_BLINK_TIME;
   public static boolean[] AIFinishedRace;
   public static int m_loadingAngle;
   public static boolean isSpark;
   public static int HUD_PURSUIT_ICON_OFFSET_X;
   private static final SDKString SDK_BAD_TEXT;
   private static final SDKString SDK_SPACE;
   private static final SDKString SDK_SLASH;
   private static int[][] s_tempInt4x4;
   private boolean m_wasPaused;
   private final SDKString m_stringBufferCoolWordingText;
   private final SDKString m_stringBufferHotWordingText;
   private final SDKString m_stringBufferNotifyText;
   private SDKString m_copRewardMessage;
   private int m_driftDisplayTime;
   boolean m_raceBossNewyorkWin;
   private final int RACING_LINE_STATE_FAIL;
   private final int RACING_LINE_STATE_OK;

   // Trap Variables

   public static int[] m_speedTrapPlayerTotalSpeed;
   private boolean m_isFailMessage ;

   public int frameid;
   int lastSpeed;
   private int m_event;
   /**
    * As a byte, the lap limit can only go up to 127.
    */
   private byte m_raceMaxLaps;
   private byte m_trackFlags;
   private NonUniformSpline m_trackRailSpline;
   private TrackObject[] m_trackObjects;
   private TrackObject[] m_carsTrackOrder;
}
