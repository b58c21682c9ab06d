package game;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.CarConstants;
import constants.CinematicsConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.FlowManager;
import generic.TextManager;
import generic.generic2d.Transform;

public final class AppEngine implements AnimConstants, ColourConstants, FontConstants, IStringConstants
    , ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, 
    CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants,  CinematicsConstants 
{
    private static final SDKString GLYPH_STAR_RANK_TRUE = new SDKString("+");

	private static byte[][] s_rmsAccessoryLevel;
	private static byte s_rmsTotalUpgradesUnlocked;

	public static int m_helpPageIndex = 0;
    private byte m_numEvents;
	
	
	public int[][] d_eventUnlocksCar; // indexed by [eventNode][carIdx]
	public byte[][] d_eventUnlocksType; // indexed by [eventNode][typeIdx] (UPGRADES_ value)

	
	private int[] d_lastUnlockedEvents;
	private boolean wasEventsUnlocked;
	private boolean wasLastEventUnlocked;
	private int unCompliteEvents;
	public int m_TotalUpgradesAvailable = 0;

	private boolean m_showIntroductionFlow;
	private TextManager m_textManager;
    
	private final boolean isSimultaneousSounds;

    private boolean m_rmsCareerCompleted;
    private int m_rmsEventsCompleted;
    public byte m_currentRaceEventIndex;
    public int m_currentRaceType;
    private Scene m_currentScene;
    private byte m_postTutorialState;

	private int m_raceTime;
	public int m_currStep;
	public int m_drawExistingStars;
	public int m_prevStars;
	private int soundState;
	private FlowManager m_flowManager;
    
    
    public int getCareerAccessoryUpgradeLevel(int accessoryGroup, int carIndex)
    {
        // The stored level is one above the returned level, so a stored 0 gives -1, meaning no
        // upgrade.
        int level = s_rmsAccessoryLevel[carIndex][accessoryGroup] - 1;
        return level;        
    }
	public int getCareerAccessoryUpgradeValues(int accessoryGroup, int carIndex)
    {
		int level = s_rmsAccessoryLevel[carIndex][accessoryGroup] - 1;
		return getCareerAccessoryValues(accessoryGroup, carIndex, level);
	}
	/**
	 * Level -1 or an unknown group gives 1 << 16 (65536). A level past the end of a table throws.
	 */
	public int getCareerAccessoryValues(int accessoryGroup, int carIndex, int level) {
    	if(level > -1) {
    		switch (accessoryGroup) {
				case 0:
					return SPEED_LEVEL[level];
				case 1:
					return ACCELARATION_LEVEL[level];
				case 2:
					return BREAK_LEVEL[level];
				case 3:
					return NITRO_LEVEL[level];
				case 4:
					return FRICTION_CONTROL_LEVEL[level];
			}
			return 1 << 16;
		}
		return 1 << 16;
	}
	public int getTotalUpgradesUnlocked() {
		return s_rmsTotalUpgradesUnlocked;
	}
	/**
	 * The total is a byte, so it wraps past 127.
	 */
	public void updateTotalUpgradesUnlocked(int i) {
		s_rmsTotalUpgradesUnlocked += i;
	}
	public int getTotalUpgradesAvailable(){
		return m_TotalUpgradesAvailable;
	}
	
    public boolean isCurrentRaceCareer() {
    	return m_currentRaceType == 3;
    }

    public int getCurrentRaceMode() {
    	return m_currentRaceType;
    }
	public boolean isCurrentRaceTutorial() {
		return m_currentRaceType == 1;
	}
	public void setPostTutorialState(byte state) {
        m_postTutorialState = state;
    }

    public byte getPostTutorialState() {
        return m_postTutorialState;
    }

    public byte getCurrentRaceEventIndex() {
        return m_currentRaceEventIndex;
    }

	/**
	 * Indices 0..6 are story events. A negative index also counts as one.
	 */
	public boolean isStoryEvent() {		
		return m_currentRaceEventIndex < 7;// 7 story events
	}
	public boolean isStoryEvent(int event) {		
		return event < 7;// 7 story events
	}

    /**
     * Story events (0..6) are their own story index. Later events report the event from
     * getEventUnlockingEventID2, cast to byte.
     */
    public byte getCurrentStoryEventIndex() {
        byte subMainEvent = 0;
		if(getCurrentRaceEventIndex() >= 7) {
            subMainEvent = (byte) (getEventUnlockingEventID2(getCurrentRaceEventIndex()));
        } else {
            subMainEvent = getCurrentRaceEventIndex();
        }        
        return subMainEvent;
    }
    
    public void startRace(int raceEventId) {
        getEventLaps(raceEventId);
        int trackId = getEventTrackID(raceEventId);
        loadTrack(trackId);
        stopMusic();
		m_flowManager.transitionScene(1, 28);
    }

    public static void postRotatex(Transform t, int angle, int ax, int ay, int az) {
        t.postRotatex(angle, ax, ay, az);
    }

    public static void postTranslatex(Transform t, int x, int y, int z) {
        t.postTranslatex(x, y, z);
    }

    public static void postScalex(Transform t, int sx, int sy, int sz) {
        t.postScalex(sx, sy, sz);
    }

    public static void transformx(Transform t, int[] vector) {
        t.transformx(vector);
    }
    
    /**
     * The uncompleted count is taken before the bit is set, so updateUnlocks can see it drop.
     * Negative events are ignored. Java masks the shift distance to 0..31, so event 32 would set
     * bit 0.
     */
    public void completeEvent(int event) {
		if (event >= 0) {
            
            unCompliteEvents = unCompliteEvenetsNum();
            m_rmsEventsCompleted |= 1 << event;
            updateUnlocks();
        }
    }
    
    /**
     * Completion is one bit per event in an int, which gives room for events 0..31.
     */
    public boolean isEventComplete(int event) {
        return (m_rmsEventsCompleted & (1 << event)) != 0;
    }    

    /**
     * Returns -1 when every event is complete, or when m_numEvents is 0.
     */
    public int getFirstUncompletedEvent() {
        int eventIt = 0;
        for (; eventIt < m_numEvents; eventIt++)
        {            
            if (!isEventComplete(eventIt)) {
                break;
            }
        }
        if (eventIt >= m_numEvents) {
            eventIt = -1;
        }
        return eventIt;
    }
    
    
    /**
     * Returns -1 outside the story events 0..6.
     */
    public byte getEventStarsRequired(int event) {
        return event < 7 && event > -1?EVENT_STARS_REQUIRED[event]:(byte)-1;
    }
    
    public boolean isCareerComplete() {
        return m_rmsCareerCompleted;
    }
    
    public void setCareerComplete() {
        m_rmsCareerCompleted = true;
    }
    
    
    
    /**
     * Only the first unlocking event is checked. A value of -1 means no prerequisite.
     */
    public boolean isEventUnlocked(int eventID) {
        final int unlockingEvent1 = getEventUnlockingEventID1(eventID);
        getEventUnlockingEventID2(eventID);
        return (unlockingEvent1 == -1 || isEventComplete(unlockingEvent1));
        
    }

	private boolean[] d_unlockedEvents;
    /**
     * Records which events are already unlocked, so updateUnlocks reports only the ones that
     * change after this.
     */
    private void initUnlockNotification() {
        this.d_unlockedEvents = new boolean[m_numEvents];
        for (int i = 0; i < m_numEvents; ++i) {
            this.d_unlockedEvents[i] = isEventUnlocked(i);
        }        
	}

	/**
	 * Two passes over the events: the first counts the new unlocks so the array can be sized
	 * exactly, and the second fills it. Call initUnlockNotification first, or d_unlockedEvents is
	 * null.
	 */
	private void updateUnlocks() {
		int unlocksAmount;
		int i, idx;

		wasEventsUnlocked = false;
		unlocksAmount = 0;
		for (i = 0; i < m_numEvents; ++i) {
			if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
				 ++unlocksAmount;					
			}
		}

		// When nothing new unlocked, d_lastUnlockedEvents keeps its previous array until
		// clearUnlockAnimationNodes runs.
		if (unlocksAmount > 0) {
			d_lastUnlockedEvents = new int[unlocksAmount];

			idx = 0;
			for (i = 0; i < m_numEvents; ++i) {
				// Marking the event here means it is reported in one call only.
				// m_newUnlockedStoryLevel ends as the highest-index story event unlocked in this
				// call.
				if (!d_unlockedEvents[i] && isEventUnlocked(i)) {
					d_unlockedEvents[i] = true;
					d_lastUnlockedEvents[idx++] = (int) i;
					if(isStoryEvent(i)) {
						SceneMenu.m_newUnlockedStoryLevel = i;
					}
				}
			}
			wasEventsUnlocked = true;
        }

		wasLastEventUnlocked = false;
		int unCompliteEventsNum = unCompliteEvenetsNum();
		// This is true only when the count fell from 2 to 1, so a single event remains. Example: 2
		// uncompleted, one completed, 1 left.
		if (unCompliteEventsNum == 1 && unCompliteEvents == (unCompliteEventsNum + 1)) {
			wasLastEventUnlocked = true;
		}
	}
	public int unCompliteEvenetsNum() {
		int unComplited = 0;
		for (int i = 0; i < m_numEvents; i++) {
			if (isEventComplete(i) == false) {
				unComplited++;
			}
		}
		return unComplited;
	}


	public int[] getUnlockAnimationNodes() {
        return d_lastUnlockedEvents;
    }
    
    public void clearUnlockAnimationNodes() {
        d_lastUnlockedEvents = null;
    }

	/**
	 * Only states 17 and 18 have texts. Any other state gets "XXX".
	 */
	public SDKString getConfirmationText( int state ) {
		TextManager tm = m_textManager;
		SDKString string = null;
		{
			switch( state ) {
				case 17:
					string = tm.getString( 66 );
					break;
				case 18:
					string = tm.getString( 69 );
					break;		
				default:
					string = new SDKString( "XXX" );
					break;
			}
		}
		return string;
	}

	/**
	 * Cases that append do not clear the buffer. Others return a new string or a TextManager
	 * string instead.
	 */
	public SDKString getLayoutString(int id, SDKString buffer) {
		switch (id) {
        case 1:
            switch(soundState) {
			case 0:
				return m_textManager.getString(9);
			case 1:
                return (isSimultaneousSounds)? m_textManager.getString(10) : m_textManager.getString(14);
			case 2:
				{
					return m_textManager.getString(15);
				}
				default:
					return m_textManager.getString(9);
			}		
        case 2:
            return ((isVibrationEnabled()) ? m_textManager.getString(10) : m_textManager.getString(9));
		case 5:
			// The int addition runs before the concatenation. Page index 0 of 3 pages gives "1/3".
			return buffer.append(   m_helpPageIndex + 1 + "/" + getHelpPages() );
		case 7:
			return m_textManager.getString(getEventTypeNameId(getEventType(m_currentRaceEventIndex)));
		case 24:
            return m_textManager.getString(46);
        case 8:
            // Outside career the buffer is returned unchanged.
            if(isCurrentRaceCareer()) {
                starsToSDKString((byte)(m_drawExistingStars + m_currStep), buffer);
            }
            return buffer;
        case 28:            
            switch(getEventType(m_currentRaceEventIndex)) {
                case 0:
				case 2:
				case 3:
                case 4:
				case 7:
					buffer.append(m_textManager.getString(194));
					return buffer;
                case 1:
                    buffer.append(m_textManager.getString(214));	
                    return buffer;
				case 6:
                     buffer.append(" ");
                     return buffer;
					}
                    // Event types not listed leave the switch and return "XXX".
                    break;
                case 29:
					switch(getEventType(m_currentRaceEventIndex)) {
					case 0:
					case 2:
					case 3:
					case 4:
					case 7:
					{
						appendTimeToBuffer(m_raceTime, buffer);
                        return buffer;
                    }
                    case 1:
                    {
                        buffer.append(SceneGame.m_speedTrapPlayerTotalSpeed[SceneGame.SPEED_TRAP_PLAYER_INDEX]);				
                        return buffer;
                    }
                    case 6:
                    {
                         buffer.append(" ");
                         return buffer;
                    }
					default: 
					{
						buffer.append(" ");
						return buffer;
					}
                    }
                    
                case 33:
                {
                    int stars = getSceneGame().getEventStars();
                    switch(getEventType(m_currentRaceEventIndex)) {
                        case 3:                
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(250));
                            } else {
                                buffer.append(m_textManager.getString(258));         
                            }
                            return buffer;
                        case 4:            
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(197));
                            } else {
                                buffer.append(m_textManager.getString(198));         
                            }
                            return buffer;
                        case 6:
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(199));
                            } else {
                                buffer.append(m_textManager.getString(200));         
                            }
                            return buffer;
                        case 7:
                            if(stars == 0) {           
                                buffer.append(m_textManager.getString(196));
                            } else {
                                buffer.append(m_textManager.getString(195));         
                            }
                            return buffer;
                        default:
                            buffer.append(" ");
                            return buffer;
                    }                    
                }
                case 37:
                    // Example: m_prevStars 10 and m_currStep 2 give 88.
                    int rank = 100 - m_prevStars - m_currStep;				
					return new SDKString(String.valueOf(rank));
					
                case 41:
                    if(isStoryEvent()) {
                        buffer.append(" ");
                    } else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
                        getSceneGame();
                        if(SceneGame.m_upgradesToShow > 1 ) {
                            buffer.append(m_textManager.getString(getUpgradeStringID(d_eventUnlocksType[m_currentRaceEventIndex][1])));
						} else {
                            buffer.append(" ");
                        }
					} else {
						buffer.append(" ");
                    }
                    return buffer;    
                case 40:
                    if(isStoryEvent()) {
                        buffer.append(" ");
                    } else {
					    // The type index comes from SceneGame.m_upgradesToShowIndex1, not from a
					    // fixed slot.
					    buffer.append(m_textManager.getString(getUpgradeStringID(d_eventUnlocksType[m_currentRaceEventIndex][SceneGame.m_upgradesToShowIndex1])));
                    }
                    return buffer;  
                case 43:
                    if(isStoryEvent()) {
                        buffer.append(m_textManager.getString(202));
                    } else {
				        buffer.append(" ");
                    }
					return buffer;
                case 44:
                    if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 0) {
						buffer.append(m_textManager.getString(234));
                    } else {
                        buffer.append(" ");
					}
                    return buffer;  
                case 45:
                    if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
                        getSceneGame();
                        if(SceneGame.m_upgradesToShow > 1) {
							buffer.append(m_textManager.getString(234));
						} else {
							buffer.append(" ");
						}
                    } else {
                        buffer.append(" ");
					}
                    return buffer;  
				case 51:
					if(isStoryEvent()) {
						buffer.append(m_textManager.getString(GlobalConstants.CAR_UNLOCKS[m_currentRaceEventIndex]));
					} else {
						buffer.append(" ");
					}
                    return buffer;  
				case 52:
				
					if(isStoryEvent()) {
						buffer.append(" ");
					} else {
						// This uses the same shown-upgrade index as the upgrade name in case 40.
						buffer.append(m_textManager.getString(getCarDescriptionStringID(d_eventUnlocksCar[m_currentRaceEventIndex][SceneGame.m_upgradesToShowIndex1])));
					}
                    return buffer;  
				case 53:
					if(isStoryEvent()) {
						buffer.append(" ");
					} else if(d_eventUnlocksCar[m_currentRaceEventIndex].length > 1) {
						getSceneGame();
						if(SceneGame.m_upgradesToShow > 1) {
							buffer.append(m_textManager.getString(getCarDescriptionStringID(d_eventUnlocksCar[m_currentRaceEventIndex][1])));
						} else {
							buffer.append(" ");
						}
					} else {
						buffer.append(" ");
					}
                    return buffer;  
                case 42:
					buffer.append(GLYPH_STAR_RANK_TRUE);
                    return buffer;
                
                case 58:
					return buffer.append(m_textManager.getString( getHelpTextHeader( m_helpPageIndex ) ));
					
                case 59:
					return  buffer.append( m_textManager.getString( getHelpText( m_helpPageIndex ) ));

				case 60:
                    return SDKUtils.getString( 19, null).replaceFirst(getCanvas().getVersion());
					
				case 61:
                    return SDKUtils.getString( 8, null);
			}
        return (new SDKString("XXX"));
    }
	
	public  void initHelpPage() 
    {
		m_helpPageIndex = 0;  
    }

	/**
	 * Page p reads slot 2p+1 for its text; its header is slot 2p. In game, pages 0 and 1 are
	 * generic. Page 2 takes the event-type slot: for event type 3 the header is 3*2+4 = 10 and the
	 * text is 11.
	 */
	public int getHelpText( int page ) 
    {   
        int id = (page<<1) + 1;
		
		if ( m_currentScene instanceof SceneGame ) 
		{
            if( SceneGame.m_eventType != 6) {
    			return  id <= 4  ? 
    				HELP_TEXT_INGAME[ id ] : 
    				HELP_TEXT_INGAME[ ((SceneGame.m_eventType)*2) + 4 + 1 ];

            } else {
                // Event type 6 has only two pages, so higher ids fall through to string 22.
                if(id <= 4) {
                    return  HELP_TEXT_INGAME[ id ];
                }
            }
		}
		else if ( id < HELP_TEXT.length )
		{
			return  HELP_TEXT[ id ];
		}
        return 22;
    }

	public int getHelpTextHeader(int page) {
        int id = (page<<1);
		
		if ( m_currentScene instanceof SceneGame ) 
		{
            if( SceneGame.m_eventType != 6) {
    			return  id < 4  ? 
    				HELP_TEXT_INGAME[ id ] : 
    				HELP_TEXT_INGAME[ ((SceneGame.m_eventType)*2) + 4 ];
			} else {
                if(id < 4) {
                   return  HELP_TEXT_INGAME[ id ];
                }
            }
		}
		else if ( id < HELP_TEXT.length )
		{
			return  HELP_TEXT[ id ];
		}
        return 22;
	}
    /**
     * Adding the page count before the modulo keeps the result non-negative for i = -1. Example: 3
     * pages at page 0, i = -1 gives (0 + 3 - 1) % 3 = 2. Each i must be at least minus the page
     * count.
     */
    public void changeHelpPage( int i ) 
    {
		if ( m_currentScene instanceof SceneGame ) 
		{
			if ( SceneGame.m_eventType == 6 ) {
				m_helpPageIndex = (m_helpPageIndex + 2 + i) % 2;
			} else {
				m_helpPageIndex = (m_helpPageIndex + 3 + i) % 3;
			}
		}
		else
		{
            m_helpPageIndex = (m_helpPageIndex + ( HELP_TEXT.length >> 1 ) + i)
				% ( HELP_TEXT.length >> 1 );
		}
		
    }

	private void DEBUG_RMS(String s) {
	}

	/**
	 * The page count must match the modulus in changeHelpPage. HELP_TEXT holds header/text pairs,
	 * so its length is halved.
	 */
	public int getHelpPages() {
		return  ( m_currentScene instanceof SceneGame ) ? (SceneGame.m_eventType == 6) ? 2 : 3 : HELP_TEXT.length >> 1;
	}
	
	public boolean getShowIntroductionFlow()
    {
		// returns the flag once, then clears it
		boolean temp= m_showIntroductionFlow;
		// The flag is cleared on read, so only the first caller sees true.
		if(m_showIntroductionFlow) {
			m_showIntroductionFlow=false;
		}
		return temp;
    }

	private int m_raceMenuState;
	public int getRaceMenuState() {
		return m_raceMenuState;
	}
	public void setRaceMenuState(int state) {
		m_raceMenuState=state;
	}
	static class touchData {
		int touchCode = -1;
		int x = -1;
		int y = -1;
		int width = -1;
		int height = -1;

		public touchData() {}
	}
}
