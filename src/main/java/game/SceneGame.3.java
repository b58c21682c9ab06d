package game;
import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.MathExt;
import generic.TextManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SceneGame extends Scene implements FlowConstants {

	public static int			m_eventType;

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
	public static boolean		m_draftMechanics				= false;
	public static int			m_draftMovingDir				= 0;
	public static int			m_draftMovingTargetLatarelPos	= 0;
	public static int			m_playerCarSteeringIncRatioF	= 0;
	public static int			m_playerCarSteeringIncCurrentF	= 0;

	private static final int[]	CORNER_VALUES					= { 0, 16384, 21626, 26214 };
	private static final int[]	CORNER_ANGLE					= { 0, 7864, 15728, 29491 };

	public static int			prevTime						= 0;
	public static boolean[]		AIFinishedRace					= { false, false, false };

	private final int			HUD_COMPLETE_BAR_HEIGHT			= 17;
	private boolean				m_savePercentLost				= true;

	private int					m_prevStartSection					= -1;
	private int					m_prevEndSection					= -1;
	private int					m_renderCityOffsetXF;
	private int					m_renderParallaxOffsetXF;
	private int					m_firstCarRenderIndex;
	private int					m_currCarRenderIndex;
	private int					m_currStaticObjRenderIndex;
	private int                 m_firstStaticObjRenderIndex;
	private int					m_perspectiveRangesF[]	= null;
	private int					m_viewPosF;
	private int					m_viewNode;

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
	private int[]				m_cameraShakeOffset				= { 0, 0, 0 };

	private int[]				m_tempFirepoint					= new int[2];

	public boolean				m_firstAppearance				= true;


	private int				m_pursuitLevel;
	private int				m_pursuitLevelFlashTimer;
	private int				m_pursuitLevelDelayTimer;
	private TrackObject				m_pursuers[]					= new TrackObject[8];

	private int				musicID							= -1;
	private int m_flashNitro=0;
	private int	m_flashSlowMo=0;
	private boolean m_raceOutroFinished=false;

	private byte				m_startLightsState				= -1;

	// Cinematics Manager
	CinematicsManager cine = new CinematicsManager(this,null);

	private final int			PERSONALITY_SPEED_THRESHOLD_F		= 589824;
	private final int			PERSONALITY_SPEED_THRESHOLD_OFF_F	= 65536;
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

	private int				m_event;

	private byte				m_raceMaxLaps;

	private byte				m_trackFlags;

	private NonUniformSpline	m_trackRailSpline;
	private TrackObject[]		m_trackObjects;
	private TrackObject[]		m_carsTrackOrder;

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

	private static short TRACK1_OFFSETS[];
	private static short TRACK1_WIDTHS[];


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
	private static final SDKString SDK_BAD_TEXT = new SDKString("XXX");
	private static final SDKString SDK_SPACE = new SDKString(" ");
	private static final SDKString SDK_SLASH = new SDKString("/");
}
