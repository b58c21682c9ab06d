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

import generic.AnimPlayer;
import generic.engine2d.Node2D;

public final class TrackObject implements AnimConstants, ColourConstants
   , IStringConstants, ResourceConstants, SoundEventConstants
   , GlobalConstants, CarConstants, ObjectConstants
   , TrackConstants, TrackSectionConstants, SplineConstants
   , EventConstants
{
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
   public int m_objectType;
   public short m_state;
   private int m_stateTime;
   private long m_flags;
   private int m_lifeTime;
   private AnimPlayer m_animPlayer;
   private int m_frameID;
   private int m_renderPosX;
   private int m_renderPosY;
   private int m_renderDistF;
   private int m_renderClipY;
   private int m_renderSrcY;
   private int m_visibilityCounter;
   private int m_crashAnimID;
   private AnimPlayer m_nitroAnimPlayerLeft;
   private AnimPlayer m_nitroAnimPlayerRight;
   private int m_playerHitTimer;
   public int m_sideHitTimer;
   private int m_distanceFromPlayerF;
   private int m_distanceFromCameraF;
   private int m_racePosition;
   private int m_currentLapTime;
   private int m_cumulativeLapTimes;
   private int m_numLapsCompleted;
   private int m_speedF;
   private int m_currentGear;
   private int m_boostTime;
   private int m_boostCooldown;
   private int m_bestSpeedF;
   private int m_milesDrivenF;
   private int m_milesDrivenUpstreamF;
   private int m_lastGear;
   private int m_gearChangeDelayTimerSecsF;
   private int m_healthFlashTime;
   private int m_healthFlashCount;
   private int m_carHealthMax;
   private int m_carDamage;
   private int m_topSpeedF;
   private int m_curGearMinSpeedF;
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
   private int m_latEdgeLF;
   private int m_latEdgeRF;
   private int m_lateralPosF;
   private int m_lateralPosTargetF;
   public int m_lateralPosTimer;
   private int m_heightPosF;
   private int m_heightPosSpeedF;
   private int m_lateralPosSpeedF;
   private int m_lateralForceF;
   private int m_lateralSpeedMaxF;
   private int m_heightSpeedMaxF;
   public int m_brakingForce;
   private int m_brakingForceInit;
   private int m_brakingForceInc;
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
   public int m_appearanceLengthF;
   private int m_appearanceWidthF;
   private int m_subType;
   private int m_copStopForce;
   private int m_copStopInc;
   private int m_dotcolorCopTime;
   private int m_AI_stage;
   // === Enemy Car vars ===
   private int m_heightPosTargetF;
   private int m_offsetTargetF;
   private int m_steerYawTargetF;
   private int m_steerYawF;
   private int m_yawOffset;
   private int m_ragdollYawF;
   private int m_direction;
   private int m_accelerationF;
   private int m_maxSpeedRangeMultiplierF;
   private int m_fireRange;
   private int m_swerveSide;
   private int m_bashCooldown;
   private int m_collisionTimeF;
   public int m_stopCarTime;
   private int[] m_worldPos3F;
   private int[] m_worldOrientation3F;
   private int m_aiDecisionTime;
   private int m_aiDifficulty;
   private int m_aiOfftrackTimer;
   private int m_aiTime;
   private int m_aiDelay;
   private int m_crashBrakeForceF;
   private int m_aiProps;
   private TrackObject m_playerCar;
   private AnimPlayer m_animFocusPlayer;
   private int m_focusShootCount;
   private int m_attemptCooldown;
   private TrackObject m_lastProxTarget;
   private int m_focusUpdateTime;
   public int m_FrictionForce;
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

}
