package game;

import constants.FlowConstants;
import generic.MathExt;

/**
 * Runs a race scene: lap and checkpoint completion, traffic and cop spawning ahead of the player,
 * and road block placement. Spline distances are fixed point, with 0x10000 as one unit.
 */
final class SceneGame extends Scene implements FlowConstants
{

	// <editor-fold defaultstate="collapsed" desc="Static variables">

	public static boolean m_isDamageMeter = false;

	public static int m_eventType;

	public static int m_trackInsideLane;

	public static int m_trackAiLaneZone;

	public static int m_trackLaneWidth;

	/**
	 * Row of m_speedCameraSpeeds that holds the player's speeds; enemies get rows from 1.
	 */
	public static short SPEED_TRAP_PLAYER_INDEX = 0;

	/**
	 * One row per car and one entry per camera; 0 means not yet recorded.
	 */
	public static int[][] m_speedCameraSpeeds;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Non-static variables">

	private int m_spwanDelayTimer;

	public int m_copCrashCounter;

	private int m_mobShootTimer;

	private int m_nextRespawnTimer;

	public boolean m_copAlive;

	/**
	 * Player car pointer.
	 */
	private TrackObject m_playerCar;

	private TrackObject m_pursuedCar;

	/**
	 * Unified timer for traffic cars. When it ticks to '0' the next traffic car is spawned.
	 */
	private int m_aheadLeftTrafficTimer;

	private int m_aheadRightTrafficTimer;

	/**
	 * Unified traffic distance trigger. When it hits '0' the next traffic car is spawned.
	 */
	private int m_aheadLeftTrafficDistance;

	private int m_aheadRightTrafficDistance;

	private int m_aheadCopSpawnDistance;

	/**
	 * Various state qualifiers for spawn decisions.
	 */
	private boolean m_proxToAheadSpawn;

	private boolean m_proxToBehindSpawn;

	private byte m_raceMaxLaps;

	private int m_lasSpawnedRaceAppearane;

	private int m_aheadCopDistanceMax;

	private int m_aheadCopDistanceMin;

	private int m_traffic_spawn_min_delay;

	private int m_traffic_spawn_max_delay;

	private TrackObject[] m_trackObjects;

	private boolean[] m_checkPointCompleted;

	private int m_trackFinishLineDistF;

	/**
	 * Bit 1: laps end when the spline distance wraps. Bit 2: the race ends at
	 * m_trackFinishLineDistF.
	 */
	private byte m_trackFlags;

	private int m_civilianCount;

	private int m_latCivilianCount;

	private int m_racerCount;

	private int m_roadBlockCount;

	/**
	 * Bit 1 stops ahead traffic and bit 2 marks it low priority. The value is restored from
	 * m_trafficFlagsEvent when road blocks clear.
	 */
	private int m_trafficFlagsCurr;

	private int m_trafficFlagsEvent;

	/**
	 * The last road block or spike strip placed.
	 */
	private TrackObject m_lastBlockade;

	private int m_copPatrolsSpawned;

	private int m_copTrapsSpawned;

	private int m_copSpawned;

	private int m_copTrapPatrolsRatioF;

	private int m_roadblocksAvailable;

	private int m_spikesAvailable;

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

}
