package game;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.ResourceManager;
import java.io.IOException;

final class SceneGame extends Scene implements FlowConstants {

	private static int SCALE_HORIZON_F;

	private static int SCALE_INV_ROAD_F;

	private static short[] TRACK1_WIDTHS;

	public int m_playerCarAnimId;

	public static int m_currentEventStars;

	public static int m_loadingAngle;

	public static int m_totalStar = 0;

	public static int m_eventType;

	public static int m_currentTrackType = 0;

	public static int prevTime;

	public static boolean[] AIFinishedRace;

	public static int[][] m_speedCameraSpeeds;
	public static int[] m_speedTrapPlayerTotalSpeed;

	public static boolean m_isDamageMeter;
	public static int m_blinkTime;
	public static boolean m_blinkUpgradeUnlock1;
	public static boolean m_blinkUpgradeUnlock2;
	public static boolean coolWordingOff;
	public static boolean m_raceOver;
	public static boolean m_isCinematic;
	private int m_loadingState;

	private int m_skyColour;

	private short[] m_carAnimIDs;

	private short[] m_carBrakeLightsAnimIDs;

	private short m_crashLeftAnimID;

	private short m_crashRightAnimID;

	private int m_grassColourDark;

	private int m_grassColourLight;

	private SDKImage m_imgSkyline;

	private SDKImage m_imgSkyParallax;

	private int m_driftScoreThisRace;

	private int m_numObjectsDestroyed;

	private int m_biggestDriftScore;

	private int m_bestLapTime;

	private int m_updateLoadingTime;

	private int m_loadedAnimImages;

	private int m_profileAggression;

	private int m_profileAggressionMultiplier;

	private int m_profilePrecision;

	private byte m_startLightsState;

	private int m_boostGaugeLevelF;

	public AnimPlayer m_boostAnimPlayer;
	private boolean m_playerIsBoosting;

	private int m_boostFlashTime;

	private boolean[] m_objectRefSpawned;

	private int m_slopeArrayDistanceF[];

	private int m_slopeArraySlopeF[];

	private int m_slopeSourceHeights[];

	private int m_slopeDestYs[];

	public int m_playerCarSteeringAngleF;

	private int m_playerCarSteeringOffsetF;

	private int m_playerCarLateralDriftF;

	private int m_playerCarDriftingAngleCurrentF;

	private int m_playerCarFacingDirF;

	private int m_playerTimeInLead;

	private TrackObject m_playerCar;

	private int m_playerCarMovementDirF;

	public int m_playerCarMovingAngleF;

	private int m_playerCarLastSplinePos;

	private TrackObject m_pursuedCar;

	private long m_loadMask;

	private boolean m_playerPersonalitySpeeding;

	private int m_collisionSteer;

	private int m_notifyBoxTime;

	private int m_coolWordingBoxTime;

	private int m_patrolCriminalsCaught;

	private int m_speedCamerasPassed;

	private int m_hotWordingBoxTime;

	private int m_copSpawned;

	private int m_copPatrolsSpawned;


	private int m_copTrapsSpawned;
	private SDKImage m_imgTrackPacked;

	private int m_nextRespawnTimer;

	private boolean m_interrupted;

	private boolean m_beingBlocked;


	private int[] m_primitiveOffroadBlocks;

	private TrackObject m_lastBlockade;


	private int m_nearMissTimer;

	private int m_nitroLevel;

	private int m_raceOutroTotalTime;

	private int m_roadblocksAvailable;

	private int m_spikesAvailable;

	private int[] m_perspectiveRangesF;

	public int m_copCrashCounter;

	private int m_stopPursuitTimer;

	private boolean m_needLevelEndFlag;

	private int m_lastRank;

	private boolean m_miniMapShouldBlink;

	private int m_pursuitLevelFlashTimer;

	private int m_pursuitLevelDelayTimer;

	private int m_currBendFactor;

	private int m_event;


	private int m_timeLeft;

	private boolean m_savePercentLost;

	private int m_pointerState;

	private int m_hudText;

	private AnimPlayer m_startLightsAnimPlayer;

	private int m_pointerHelperRectSelected;

	private AnimPlayer m_brakeLightsAnimPlayer;

	private int m_pointerFakeKeys;

	private AnimPlayer m_dustAnimPlayer;

	private AnimPlayer m_slipstreamAnimPlayer;

	private AnimPlayer m_nitroAirburstAnimPlayer;

	private AnimPlayer m_playerCarAnimPlayer;

	private AnimPlayer m_playerImpactSparkAnimPlayer;

	private AnimPlayer m_smokeAnimPlayer;

	private SDKString m_stringBufferCostToState;

	private AnimPlayer m_speedLinesAnimPlayer;


	private AnimPlayer m_policeMarkAnimPlayer;
	private AnimPlayer m_minimapBlinking;
	private int m_checkPointTimeConstant[];
	private int m_checkPointTime[];
	private boolean m_checkPointCompleted[];
	private TrackObject m_trackObjects[];
	private TrackObject m_carsRaceOrder[];
	private int m_trackBendOffsets[];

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
			// call can pass over many entries but loads at most one image. A failed load leaves
			// m_loadedAnimImages unchanged, so the same entry is tried again.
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

}
