package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {
    private static int TRACK_VIEWPORT_HEIGHT;
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_TOP;
    private static int VIEWPORT_WIDTH;
    public static int m_eventType;
    public static int[] m_speedTrapPlayerTotalSpeed;
    public static int m_totalStar = 0;
    public static short SPEED_TRAP_PLAYER_INDEX = 0;
    public static boolean m_raceOver;
    public static int m_CinematicCoolDownTime;
    public static int HUD_PURSUIT_ICON_OFFSET_X;
    private int m_boostFlashTime;
    private int m_boostGaugeLevelF;
    private boolean[] m_checkPointCompleted;
    public boolean m_copAlive;
    public int m_copCrashCounter;
    private int m_copHitTimer;
    private boolean m_driverDuelResult1;
    private boolean m_driverDuelResult2;
    private boolean m_driverDuelResult3;
    private TrackObject m_lastBlockade;
    private int m_loadedAnimImages;
    private SDKString[] m_loadingStatValues;
    private int m_loadingState;
    private int m_numObjectsDestroyed;
    private TrackObject m_playerCar;
    private int m_playerCarFacingDirF;
    private int m_playerCarMovementDirF;
    private int m_profileAggressionMultiplier;
    private int m_profileAggressionMultiplierTime;
    private TrackObject m_profileAggressionOpponent;
    private int m_racingLineCurvature;
    private int m_racingLineState;
    private int m_racingLineTimeInside;
    private int m_racingLineTimeOutside;
    private int[] m_slopeArrayDistanceF;
    private int[] m_slopeArraySlopeF;
    private int[] m_slopeDestYs;
    private int[] m_slopeSourceHeights;
    private SDKString m_stringBufferCostToState;
    private int[] m_trackBendOffsets;
    private int m_updateLoadingTime;
    private int m_pursuitLevel;
    private int m_pursuitLevelFlashTimer;
    private int m_pursuitLevelDelayTimer;
    CinematicsManager cine;
    private final int SCREEN_WIDTH;
    private final int SCREEN_HEIGHT;
    boolean m_raceBossNewyorkWin;
    private NonUniformSpline m_trackRailSpline;
    private TrackObject[] m_trackObjects;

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


}
