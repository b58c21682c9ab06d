package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.TextManager;

final class SceneGame extends Scene implements FlowConstants 
{
	//
	// Layout strings
	//
	private static final SDKString SDK_BAD_TEXT;
	private final SDKString m_stringBufferCoolWordingText; //string buffer used when propagating string back to layout
	private final SDKString m_stringBufferHotWordingText; //string buffer used when propagating string back to layout
	private final SDKString m_stringBufferNotifyText; //string buffer used when propagating string back to layout
	public static int m_eventType;
	public static int[] m_speedTrapPlayerTotalSpeed;

	public static short SPEED_TRAP_PLAYER_INDEX = 0;

	private short m_loadingHintString;
	private int m_menuHighlightFlashTimeout;
	private boolean m_menuHighlightActivatingSelection;
	public static boolean m_isCinematic;
	
	private TrackObject[] m_carsRaceOrder;
	private TrackObject m_playerCar;
	
	
	private int m_trackFinishLineDistF;
	private int m_trackStartLineDistF;
	private byte m_trackFlags;
	private int m_pointerX;
	private int m_pointerY;
	private int m_pointerState;
	private boolean m_pointerClearKeys;
	private int m_pointerHelperRectSelected;
	private int m_pointerFakeKeys;
	private int m_timeLeft;
	public int m_copCrashCounter; // how many cops you destroyed
	private TrackObject[] m_trackObjects;
	private boolean m_refreshViewport;
	private boolean m_interrupted;
	public int frameid;
	int lastSpeed;
	
	public void stateExpose(int stateIndex)
	{
		final int layoutId = m_flowManager.getStateLayout(stateIndex);
		switch(layoutId)
		{
			// Disable compositing for these layouts
		case 13: 
		case 45: 
			{
				m_flowManager.setCompositingEnabled(false);
				break;
			}
			
			
			// Enable compositing otherwise
		default: 
			{
				m_flowManager.setCompositingEnabled(true);
				break;
			}
		}
	}
	
	//
	// State transition callbacks
	//
	public void stateTransitionInFinished(final int stateIndex)
	{
		// Any state that has a menu starts with a plain flash, so no transition is pending on
		// entry.
		if (m_flowManager.getStateMenu(stateIndex) != -1)
		{
			flashMenuHighlight(false);
		}
		
		// Entering state 43 asks for the viewport to be redrawn.
		if (stateIndex == 43 )
		{
			m_refreshViewport = true;
		}
	}
	
	public void stateTransitionOutFinished(final int stateIndex)
	{
	}
	
	public void stateAnimationFinished(final int stateIndex)
	{
	}
	
	public boolean isItSceneGameCinematic()
	{
		return m_isCinematic;
	}
	
	public int stateGetTransitionInAnimation(final int stateIndex)
	{
		int o;
		
		switch (stateIndex)
		{
		//Do nothing
		default:
		{
			o = -2;
			break;
		}
		case 28: 
		{
			o = -4; 
			break;
		}
		case 29: 
		case 32: 
		{
			o = -1; 
			break;
		}
		case 43: 
		{
			// An interrupted return to state 43 uses -1; otherwise it uses the same -2 as the
			// default.
			if (m_interrupted)
			{
				o = -1; 
			}
			else
			{
				o = -2;
			}
			
			break;
		}
		}
		
		return o;
	}
	
	public int stateGetTransitionOutAnimation(final int stateIndex)
	{
		int o;
		
		// While the scene is changing, every state uses -5 regardless of index.
		if(m_flowManager.isChangingScene())
		{
			o = -5;
		}
		else
		{
			switch (stateIndex)
			{
			//Do nothing
			default:
			{
				o = -3;
				break;
			}
			case 29: 
			case 30:
			case 32: 
			case 41: 
			case 46: 
			case 47: 
			{
				o = -1; 
				break;
			}
			}
		}
		return o;
	}
	
	public boolean stateGetTransitionTriggered(final int stateIndex)
	{
		return m_menuHighlightActivatingSelection;
	}
	
	public void stateEventTriggered(final int stateIndex)
	{
	}
	
	public void stateMenuItemEventTriggered(final int stateIndex)
	{
		// Selecting a menu item starts a confirmation flash; the state transition waits for
		// updateFlashMenuHighlight to run it out.
		flashMenuHighlight(true);
	}
	
	//
	//
	//Helper for getting the confirmation text
	private SDKString getConfirmationText(SDKString text)
	{
		// Stays -1 in states other than 46 to 48; the only caller here never reaches it there.
		int issue = -1;
		
		switch (m_flowManager.getCurrentState())
		{
		
		case 46: 
			issue = 63;
			// Event type 5 picks its own text in states 46 and 47.
			if (m_eventType == 5)
			{
				issue = 61;
			}
			break;

		case 47:
			issue = 64;
			if (m_eventType == 5)
			{
				issue = 237;
			}
			break;
			
		case 48:
			issue = 68;
			break;
			
		default:
			break;
		} // end of issue switch
		
		return m_textManager.getString(issue);
	}
	
	//
	//
	//Helper for getting the confirmation title
	private SDKString getConfirmationTitle(SDKString text)
	{
		SDKString issue;

		switch (m_flowManager.getCurrentState())
		{
		
		case 46:
			issue = m_textManager.getString(59);
			break;

		case 47:
			issue = m_textManager.getString(230);
			break;
			
		case 48:
			issue = m_textManager.getString(27);
			break;
			
		default:
			issue = SDK_BAD_TEXT;
		} // end of issue switch
		
		return issue;
	}

	public SDKString getLayoutString(int mutableStringId)
	{
		SDKString buffer = m_textManager.clearStringBuffer();
		return getLayoutString(mutableStringId, buffer);
	}

	public SDKString getLayoutString(int mutableStringId, SDKString buffer)
	{
		//Touching a scroll area is turned into fake key presses
		if (lowerScrollTouchRect(m_pointerX, m_pointerY))
		{
			// Fake key bits accumulate until the pointer leaves the selected rect in
			// drawLayoutRect, which clears them.
			m_pointerFakeKeys |= 0x4100;
			m_pointerClearKeys = false;
		}
		else if (upperScrollTouchRect(m_pointerX, m_pointerY))
		{
			m_pointerFakeKeys |= 0x2004;
			m_pointerClearKeys = false;
		}
		// Any pending fake key puts the pointer into the held state 2.
		if (m_pointerFakeKeys != 0)
		{
			m_pointerState = 2;
		}
		
		SDKString string;
		if (mutableStringId == 13)
		{
			// Speed is fixed point with 12 fraction bits; the shift truncates, e.g. 0x5800 gives
			// 5.
			m_textManager.appendIntToBuffer(m_playerCar.getSpeedInSpeedUnitsF() >> 12);
			string = buffer;
		}
		else if (mutableStringId == 14)
		{
			string = m_stringBufferNotifyText;
		}
		else if (mutableStringId == 35)
		{
			string = m_stringBufferCoolWordingText;
		}
		else if (mutableStringId == 47)
		{
			string = m_stringBufferHotWordingText;
		}
		else if (mutableStringId == 61)
		{
			// Shows string 8 until loading reaches 100; after that, the passed buffer as it
			// stands.
			string = m_loadingProgress < 100 ? SDKUtils.getString(8, null) : buffer;
		}
		else if (mutableStringId == 34)
		{
			if (m_eventType == 3)
			{
				// Reaching the event's patrol count picks the success text; below it picks the
				// other one.
				if (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols())
				{
					buffer.append(m_textManager.getString(219));
				}
				else
				{
					buffer.append(m_textManager.getString(220));
				}
			}
			else if (m_eventType == 7)
			{
				if (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols())
				{
					buffer.append(m_textManager.getString(215));
				}
				else
				{
					buffer.append(m_textManager.getString(216));
				}
			}
			else
			{
				switch (getProfileRank())
				{
				case -1:
					buffer.append(m_textManager.getString(206));
					break;
				case 1:
					buffer.append(m_textManager.getString(217));
					break;
				case 2:
					buffer.append(m_textManager.getString(218));
					break;
				case 3:
					buffer.append(m_textManager.getString(207));
					break;
				default:
					break;
				}
			}
			string = buffer;
		}
		else
		{
			string = getLayoutStringUncommon(mutableStringId, buffer);
		}
		return string;
	}

	private SDKString getLayoutStringUncommon(int mutableStringId, SDKString buffer)
	{
		SDKString string;
		switch (mutableStringId)
		{
		case 3:
		case 16:
			{
				final int stateIndex = m_flowManager.getCurrentState();
				// Outside confirmation states 46 to 48 the buffer is returned as it came.
				if (stateIndex != 46 && stateIndex != 47 && stateIndex != 48)
				{
					string = buffer;
				}
				else
				{
					string = getConfirmationText(buffer);
				}
				break;
			}
		case 6:
			string = m_engine.getLoadingProgressString(m_loadingProgress, buffer);
			break;
		case 15:
			string = m_textManager.getString(27);
			break;
		case 17:
			string = getConfirmationTitle(buffer);
			break;
		case 54:
			if (m_engine.m_leaderBoardHintText2 != -1)
			{
				string = m_textManager.getString(m_engine.m_leaderBoardHintText2);
			}
			else
			{
				string = buffer;
			}
			break;
		case 55:
			string = m_textManager.getString(m_loadingHintString);
			break;
		case 56:
			if (m_engine.m_leaderBoardHintText1 != -1)
			{
				buffer = m_textManager.getString(m_engine.m_leaderBoardHintText1);
				if (m_engine.m_leaderBoardHintText1 == 133)
				{
					// The first placeholder is replaced with 100 minus the required stars, e.g. 30
					// required gives "70".
					String stars = "" + (100 - m_engine.getEventStarsRequired(m_engine.m_leaderBoardHintAbout));
					buffer = buffer.replaceFirst(new SDKString(stars));
				}
			}
			string = buffer;
			break;
		default:
			string = m_engine.getLayoutString(mutableStringId, buffer);
			break;
		}
		return string;
	}
		
		private void onRaceOver()
		{
		}

		private void flashMenuHighlight(boolean confirmation)
		{
			final short MENU_HIGHLIGHT_FLASH_TIME = 600;
			
			m_menuHighlightFlashTimeout = MENU_HIGHLIGHT_FLASH_TIME; 
			m_menuHighlightActivatingSelection = confirmation; 
		}
		
		/**
		 * When the timeout crosses zero, the transition fires only for a confirmation flash. The
		 * flag is cleared so it fires once, and stateGetTransitionTriggered reports true until
		 * then.
		 */
		private void updateFlashMenuHighlight(final int dT)
		{
			if (m_menuHighlightFlashTimeout > 0)
			{
				m_menuHighlightFlashTimeout -= dT;
				if (m_menuHighlightFlashTimeout <= 0)
				{
					if (m_menuHighlightActivatingSelection)
					{
						m_flowManager.triggerStateTransition();
						m_menuHighlightActivatingSelection = false;
					}
				}
			}
		}
		
		private boolean getMenuHighlightVisible()
		{
			boolean o;
			
			if (m_menuHighlightFlashTimeout > 0)
			{
				// Blinks every 100 ms while the flash runs. From 600, values 600..500 give 6
				// (shown), 499..400 give 4 (shown) and 599..500 truncate to 5 (hidden), so
				// visibility alternates every 100 ms.
				o = (m_menuHighlightFlashTimeout / 100 ) % 2 == 0;
			}
			else
			{
				final int stateIndex = m_flowManager.getCurrentState();
				if (m_flowManager.getStateMenu(stateIndex) != -1)
				{
					o = ! m_flowManager.isInTransition();
				}
				else
				{
					o = true;
				}
			}
			
			return o;
		}
		
		//
		//
		//Returns the menu, currently a direct mapping
		public int getMenu(final int originalId)
		{
			return originalId;
		}
		
		//
		//
		//Returns the layout, currently a direct mapping
		public int getLayout(final int originalId)
		{
			return originalId;
		}
		
		//
		//
		//Returns specifc sublayout visibility
		//-1 hides the subLayout, 0 shows it
		public int getSubLayoutTime(int index)
		{
			int newTime = 0;
			
			//Disable subLayouts absolutely
			int stateIndex = m_flowManager.getCurrentState();
			switch (index)
			{
			case 1: 
				if (stateIndex != 32)
				{
					newTime = -1;
				}
				break;
			case 2: 
				if(stateIndex == 28 && m_loadingProgress < 100) 
				{
					newTime = -1;
				}
				break;
			case 3: 
				if(isItSceneGameCinematic())
				{
					newTime = -1;
				}
				break;
			default: 
				{
					break;
				}
			}	
			return newTime;
		}
		
		public void drawLayoutRect(SDKGraphics graphics, int index , int x1 , int y1 , int x2 , int y2 , boolean textHandled )
		{
			switch (index)
			{
			case 1:
			{
				int width = x2 - x1;
				int height = y2 - y1;
				renderMiniMap(graphics, x1, y1, width, height);
				break;
			}
			default:
			}
			
			//Handling touch
			if (m_pointerState != -1)
			{
				// Bounds are inclusive on both edges. Leaving the selected rect while held drops
				// the state to 1 and drops the fake keys.
				if (m_pointerX >= x1 && m_pointerX <= x2)
				{
					if (m_pointerY >= y1 && m_pointerY <= y2)
					{
						processHelperRectInteresection(index, x1, x2, y1, y2);
					}
					else if (m_pointerHelperRectSelected == index && m_pointerState == 2)
					{ //deactivate hit
						m_pointerState = 1;
						m_pointerFakeKeys = 0;
					}
				}
				else if (m_pointerHelperRectSelected == index && m_pointerState == 2)
				{ //deactivate hit
					m_pointerState = 1;
					m_pointerFakeKeys = 0;
				}
			}
		}
		
	     public void renderCopcar(SDKGraphics g, int width, int height) {
	 		int offset_w = AnimationManager.getAnimFrameWidth(201, 0);
	    	SDKString m_copCarStringBuffer = m_textManager.clearStringBuffer();
			m_copCarStringBuffer.append(": ");
			m_copCarStringBuffer.append(m_copCrashCounter);
			m_copCarStringBuffer.append("/");
			m_copCarStringBuffer.append(m_engine.getCurrentEventCopPatrols());
			 // Each call flips between frames 0 and 1, so the cop icon alternates per draw.
			 // renderMobcar reuses the current frame without flipping it.
			 if (frameid == 0) {
				 frameid = 1;
			 } else {
				 frameid = 0;
			 }
	    	g.setColor(0x00EF8C10); // color of the rectangle
	  		g.fillRect(width, height, 85, 22);
	  		AnimationManager.drawAnimFrame(g, 201, frameid, width + 10, height + 7);
	  		m_textManager.drawString(m_copCarStringBuffer, 2, width + offset_w + 8, height - 1, 0);
	    } 
	     public void renderMobcar(SDKGraphics g, int width, int height) {
		 		int offset_w = AnimationManager.getAnimFrameWidth(201, 0);
		    	SDKString m_copCarStringBuffer = m_textManager.clearStringBuffer();
				m_copCarStringBuffer.append(": ");
				m_copCarStringBuffer.append(m_copCrashCounter);
				m_copCarStringBuffer.append("/");
				m_copCarStringBuffer.append(m_engine.getCurrentEventCopPatrols());
		    	g.setColor(0x00EF8C10); // color of the rectangle
		  		g.fillRect(width, height, 85, 22);
		  		AnimationManager.drawAnimFrame(g, 584, frameid, width + 6, height + 4);
		  		m_textManager.drawString(m_copCarStringBuffer, 2, width + offset_w + 8, height - 1, 0);
		    } 
		 public void renderHudSpeedTrap(SDKGraphics g, int width, int height)
				{
					//lastSpeed keeps the player's speed from the previous draw;
					//the player's row is highlighted while that speed stays the same
					
					int AN_HEAD_ICON = 584;
					int frameHeight = AnimationManager.getAnimFrameHeight(AN_HEAD_ICON, 0);
					int offset_w = AnimationManager.getAnimFrameWidth(AN_HEAD_ICON, 0);
					int offset_h = frameHeight + (frameHeight >> 1);
					int CARS_ONSCREEN_SLOTS = 4;
					int[] m_carsScaledPositionDistance = new int[CARS_ONSCREEN_SLOTS];
					int[] m_speed = new int[m_speedTrapPlayerTotalSpeed.length];
					int[] m_driver = new int[m_speedTrapPlayerTotalSpeed.length];
					int speedvalue = m_speedTrapPlayerTotalSpeed[SPEED_TRAP_PLAYER_INDEX];

					// Speed slots follow m_trackObjects by index, so m_speedTrapPlayerTotalSpeed
					// must be at least as long as m_trackObjects. Objects that are neither enemy
					// nor player leave speed 0 and driver 0 in their slot.
					for (int i = 0; i < m_trackObjects.length;i++)
					{
						if (m_trackObjects[i].isEnemy() || m_trackObjects[i].isPlayerCar())
						{
							m_speed[i] = m_speedTrapPlayerTotalSpeed[i];
							m_driver[i] = m_trackObjects[i].getDriver();
						}
					}
					
					// sort by speed, highest first
					for (int i = 0; i < m_speed.length; i++) {
						// Adjacent swap, then i -= 2, so after the loop's i++ the previous pair is
						// compared again. For speeds {3, 5, 4}, the pass goes {5, 3, 4} and then
						// {5, 4, 3}, highest first. The strict < keeps rows with equal speeds in
						// their existing order.
						if (i != 0 && m_speed[i - 1] < m_speed[i]) {
							int macca = m_speed[i];
							int maccaDriver = m_driver[i];
							m_speed[i] = m_speed[i - 1];
							m_driver[i] = m_driver[i - 1];
							m_speed[i - 1] = macca;
							m_driver[i - 1] = maccaDriver;
							i -= 2;
						}
					}
					
					SDKString g_speedTrapSpeedBuffer = new SDKString();
					int y = height;
					int x = width;
					int _y = offset_h;
					int _x = offset_w;

					for (int i = 0; i < m_speed.length; i++) {
						SDKString g_speedcar = this.m_textManager.clearStringBuffer();
						g_speedcar.append(m_speed[i]);
						// Only rows whose driver is 0 get a background bar. It is orange when
						// speedvalue matches the previous draw and black otherwise.
						if(m_driver[i]== 0){
							int w = 77;
							int h = frameHeight;
							 w = _x + w + 3;
							if(lastSpeed == speedvalue){
								g.setColor(0x00EF8C10); // color of the rectangle
							}else{
								g.setColor(0x00000000); // color of the rectangle
							}
							g.fillRect(x, i * _y + y, w, h);
							lastSpeed = speedvalue;
						}
							AnimationManager.drawAnimFrame(g, AN_HEAD_ICON, 0, x, i * _y + y);
							
							int driverId = m_engine.getDriverNameId(m_driver[i]);
							if (driverId != -1) {
								this.m_textManager.drawString(driverId, 2, x + _x + 4, y + 3 + i * _y - (frameHeight >> 1), 4);
							}
				
							this.m_textManager.drawString(g_speedcar, 2, x + _x + 77, y + 3 + i * _y - (frameHeight >> 1),
										8);
					}
				} 
		 
		 public void renderHudSprint(SDKGraphics g, int width, int height, byte eventType)
			    {
			        int AN_HEAD_ICON = 584;
			        int frameHeight = AnimationManager.getAnimFrameHeight(AN_HEAD_ICON, 0);
			        int offset_w = AnimationManager.getAnimFrameWidth(AN_HEAD_ICON, 0);
			        int offset_h = frameHeight + (frameHeight >> 1);
			        int[] m_carsScaledPositionDistance;
					int[] m_driver;
					
			        // One slot per opponent plus the player; events 4 and 5 always show exactly
			        // two rows.
			        int CARS_ONSCREEN_SLOTS = m_engine.getCurrentEventOpponents().length + 1;
			        if (eventType == 4 || eventType == 5 )
			        {
			        	CARS_ONSCREEN_SLOTS = 2;
			        }
			        m_carsScaledPositionDistance = new int[CARS_ONSCREEN_SLOTS];
			        m_driver = new int[CARS_ONSCREEN_SLOTS];
			        
			        for(int i = 0; i < CARS_ONSCREEN_SLOTS; i++)
			        {
			            // Slot i takes cars from the end of m_carsRaceOrder backwards. Distances
			            // are spline distance >> 14, e.g. 0x10000 gives 4.
			            m_carsScaledPositionDistance[i] = m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getSplineDistance() >> 14;
			            // With track flag 2 clear, a car that has completed a lap gets the
			            // start-to-finish span added, so its distance does not drop after crossing
			            // the line.
			            if ((m_trackFlags & 2) == 0 && m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getNumLapsCompleted() > 0)
			            {
			                m_carsScaledPositionDistance[i] += (m_trackFinishLineDistF - m_trackStartLineDistF) >> 14; 
			            }
			            m_driver[i] = m_carsRaceOrder[CARS_ONSCREEN_SLOTS - 1 - i].getDriver();
			        }
			        byte playerQualifiedPos = (byte)m_playerCar.getRacePos();

					int y = height;
					int x = width;
					int _y = offset_h;
					int _x = offset_w;
					
			        for(int i = 0; i < CARS_ONSCREEN_SLOTS; i++)
			        {
			            SDKString g_raceDistance = this.m_textManager.clearStringBuffer();
			            // Rows are matched to the player by race position, so getRacePos must be
			            // below CARS_ONSCREEN_SLOTS. Other rows show their distance relative to
			            // the player's, and the player's row shows dashes on a bar.
			            if(i != playerQualifiedPos)  
			            {
			            	g_raceDistance.append(m_carsScaledPositionDistance[i] - m_carsScaledPositionDistance[playerQualifiedPos]);
			            	g_raceDistance.append("M");
			            }else{
			            	g_raceDistance.append("-----");
			          	    int w = 80;
			          	    int h = frameHeight;
							 w = _x + w - 30;
							g.setColor(0x00EF8C10); // color of the rectangle
							g.fillRect(x + _x + 5, i * _y + y, w, h + 3);
			            }
						AnimationManager.drawAnimFrame(g, AN_HEAD_ICON, 0, x, i * _y + y);
						int driverId = m_engine.getDriverNameId(m_driver[i]);
						if (driverId != -1) 
						{
							this.m_textManager.drawString(driverId, 2, x + _x + 4, y + 3 + i * _y - (frameHeight >> 1), 4);
						}
			
						this.m_textManager.drawString(g_raceDistance, 2, x + _x + 80, y + 3 + i * _y
									- (frameHeight >> 1), 8);
			        }
			    }
		 
		 public void renderHudCheckPoint(SDKGraphics g, int width, int height) {
			 	
		    	SDKString g_checkPointTimerBuffer = m_textManager.clearStringBuffer();
		    	final int speedUnitWidth = 20;
				g_checkPointTimerBuffer.append(": ");
				// Time left is in milliseconds and shown as whole seconds, truncated, e.g. 12999
				// shows 12.
				g_checkPointTimerBuffer.append(m_timeLeft/1000);
				g_checkPointTimerBuffer.append(m_textManager.getString(54));
				// The frame height is kept in a byte, so heights above 127 wrap.
				byte height_j = (byte)AnimationManager.getAnimFrameHeight(568, 0);
				// Bar width is the text width plus room for the icon and a 3 pixel margin.
				int widthCPT = m_textManager.getStringWidth(g_checkPointTimerBuffer, 2) + speedUnitWidth + 3;
		    	g.setColor(0x00EF8C10); // color of the rectangle
		  		g.fillRect(width, height, widthCPT, height_j);
				AnimationManager.drawAnimFrame(g, 568, 0, width, height);
		  		m_textManager.drawString(g_checkPointTimerBuffer, 2, width + speedUnitWidth, height - 0, 0);
		    }
}
