package game;
import com.ea.sdk.SDKImage;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {

	private static short[] TRACK1_WIDTHS;
	private static final int CAMERA_PERSP_INVF = MathExt.divF(65536, MathExt
			.mulF(131, 14548992));
	private static int VIEWPORT_CENTRE_X;

	public static short SPEED_TRAP_PLAYER_INDEX = 0;
	public static int[] m_speedTrapPlayerTotalSpeed;
	public static boolean[] AIFinishedRace;
	public static int prevTime;

	private TrackObject m_playerCar;
	private AnimPlayer m_speedLinesAnimPlayer;

	public static boolean m_skipCutScene = false;

	private boolean m_interrupted;
	public static int m_eventType;

	public int m_eventStage;
	private boolean m_hudPauseStopMusic;

	private int m_renderCityOffsetXF;
	private int m_renderParallaxOffsetXF;

	private int m_playerCarSlopeCurr;
	public int m_playerCarAnimId;

	private int m_viewPosF;
	private int m_viewNode;

	private SDKImage m_imgSkyline;
	private SDKImage m_imgSkyParallax;

	private int m_currBendFactor;

	private int[] m_trackBendOffsets;
	private int m_numSlopeSections;
	private int[] m_slopeDestYs;
	private int[] m_slopeSourceHeights;
	private int m_playerTimeInLead;
	private int m_trafficMax;
	private int m_notifyBoxTime;

	private int m_hotWordingBoxTime;
	private int m_coolWordingBoxTime;
	private int m_raceIntroTotalTime;

	private int m_raceOutroTotalTime;
	private int m_raceIntroCameraOffsetF;
	private int m_introDurationF;
	private int m_lapDisplayTime;
	private boolean m_playerIsBoosting;
	private int m_posBeforeBoost;
	private int m_nitroLevel;
	private int m_boostFillTime;
	private int m_boostFlashTime;
	public byte m_boostAnimID;

	public AnimPlayer m_boostAnimPlayer;
	public int m_copCrashCounter;
	public boolean m_driftActivated; // drift is ready for boost
	private boolean m_driftBoosting; // player is boosting from drifting
	private int m_boostGaugeLevelF;
	private int m_timeLeft;
	private int[] m_cameraShakeOffset;
	private int m_pursuitLevel;
	private int m_pursuitLevelFlashTimer;

	private int m_pursuitLevelDelayTimer;

	private boolean m_driverDuelResult1;
	private boolean m_driverDuelResult2;
	private boolean m_driverDuelResult3;
	private boolean m_raceOutroFinished;

	CinematicsManager cine;

	private boolean m_wasPaused;
	private int m_copHitTimer;
	private int m_nearMissTimer;
	private NonUniformSpline m_trackRailSpline;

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
					if (AppEngine.isDialogueBoxCompleted == 0) {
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

			if (AppEngine.isDialogueBoxCompleted == 0) {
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

}
