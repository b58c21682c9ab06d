package game;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKSoundManager;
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
import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.ResourceManager;
import generic.TextManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class AppEngine
	implements  AnimConstants, ColourConstants, FontConstants,
                IStringConstants, ResourceConstants, SoundEventConstants,
                FlowConstants, InputConstants, Layout2Constants,
                GlobalConstants, CarConstants, ObjectConstants,
                TrackConstants, TrackSectionConstants, SplineConstants,EventConstants,CinematicsConstants
{
    public static int pressed_x,pressed_y;
    public static boolean pressed = false;
        
    private int[] m_keyArgs;
    
    /** Singleton instance of this class. */
    private static AppEngine s_singletonAppEngine = null;
    
    static class touchData{
            int touchCode = -1, x = -1, y = -1 ,
                            width = -1, height = -1;
            public touchData(){ }
    }
    /**
     * Indexed by touch code; the scans cover codes 0 to 39.
     */
    protected static touchData[] touchArray;
    public static int touchCount = 0;
    public static boolean touchDataAdded = false;

    private int[] m_trackGrassColours;

    int start;
    long timeStartFrame;
    private boolean isInLandscape = false;
    boolean isTouchedNotPressed = false;
        /**
         * Fixed once at class load from the canvas height, e.g. 480 / 6 = 80. It does not follow
         * later size changes.
         */
        public final static int SOFTKEYBAR_HEIGHT = SDKCanvas.getInstance().getHeight()/6;
        public final static int SOFTKEYBAR_WIDTH =  SOFTKEYBAR_HEIGHT;
    public int currMenuLeftTouchArea = 0;
    public int currMenuTopTouchArea = 0;
    public int currMenuWidthTouchArea = 0;
    public int currMenuHeightTouchArea = 0;
    private boolean IsSomethingPressed = false;
    private long time_drag = 0;
    public boolean isDragMode = false;
    private int oldDragX = 0;
    private int oldDragY = 0;
    public int[] m_pointerDragStart;
    
    private Vector m_pointerEvents;
    
    /** The arguments passed to the scene when pointer events occur. */
    private int[] m_pointerArgs;    
    private ResourceManager m_resourceManager = null;
    
    public int selectedEvent = 0;
	public int m_TotalUpgradesAvailable = 0;

	int PlayerRank = 100 ;
	final int MAX_RACERS_RANK = 100;

	public int m_maxSteps = 0;
    public int m_currStep = 0;
	public int m_drawExistingStars = 0;
	public int m_start = 0;
	public int m_prevStars = 0;
	public boolean m_blink = false;
	public int m_lbframe = 0;
	


private static int s_nextScene;
private static int s_nextSceneState;

public final short IMAGE_COUNT;


private static int[] s_tempInt16 = new int[16];



public static int m_loopCount = 0;

private static boolean m_dialogueWait = false;



final int LB_STATE_TIME = 500;
public int m_time = LB_STATE_TIME;

public byte m_stateLeaderBoard = 0;



private final int KEY_BUFFER_LENGTH = 2;
private int[] m_keyBuffer;
private static int m_keyBufferIndex;
private int m_keysPressedDown, m_commandPressedDown;


/**
 * Instance initializers run before the constructor body and already read the canvas size. At
 * height 480 the box is 88 high, and the three vertical offsets are 20, 212 and 344.
 */
final int DIALOGUE_RECT_HEIGHT = (int) ((double)0.184* getScreenHeight());
final int DIALOGUE_BOX_WIDTH = getScreenWidth();
final int DIALOGUE_BOX_MOVE_X = getScreenWidth()/6;
final int DIALOGUE_TEXT_MOVE_X = DIALOGUE_BOX_MOVE_X + 10;
final int DIALOGUE_BOX_PIVOT_RIGHT = getScreenWidth();
final int DIALOGUE_BOX_OFFSET_Y[] = {20 , (getScreenHeight()>>1) - 28 , (getScreenHeight() - 136)};
final int DIALOGUE_TEXT_OFFSET_RIGHT = 5;
final int DIALOGUE_TEXT_WIDTH = getScreenWidth() - 81;

int MAX_VISIBLE_LINE_DIALOUGE = 3;

public boolean isSFX = false;
private final int SOUND_STATE_OFF = 0;
private final int SOUND_STATE_MUSIC = 1;
private final int SOUND_STATE_SFX = 2;

private int soundState = SOUND_STATE_OFF;


private int m_timeSinceLastSoundStart;
private boolean isMusicPlaying = false;
private int m_civAppearanceCounter = 0;
private int m_oppAppearanceCounter = 0;
private int[] d_lastUnlockedEvents = null;
private boolean wasEventsUnlocked = false;
private boolean wasLastEventUnlocked = false;
private int unCompliteEvents = 0;


private final SDKString m_unlockNotifyBuffer = new SDKString(256, 0);
private boolean m_showIntroductionFlow = true;
private boolean m_gameRunning = false;
private FlowManager m_flowManager;
private SDKSoundManager m_soundManager;
private int m_musicID;        
private int m_rmsGSLangIndex;

private boolean m_paused;
/** Garbage collection. */
private boolean m_runGarbageCollect = false;

/** Current scene being executed to generate frames. */
private Scene m_currentScene;

/** Text Manager */
private TextManager m_textManager;

private final boolean isSimultaneousSounds;

/** Static instance of random number generator. */
private Random m_randomInstance;

private LayoutManager2 m_layoutManager2;
private boolean m_gameDataLoaded;

    private AppEngine()
    {
    m_keyArgs = new int[2];
    m_keyBuffer = new int[2];
    m_keyBufferIndex = 0;

    m_pointerDragStart = new int[2];
    
                m_pointerEvents = new Vector();
        
        m_pointerArgs = new int[5];
        
            // Create the resource manager interface.
            m_resourceManager = new ResourceManager();

        m_textManager = new DummyTextManager();
        
        // Get a reference to the Sound Manager.
        m_soundManager = SDKSoundManager.getManager();
          
        setSoundVolume(200);
        m_soundManager.setSoundEnabled(true);
        
        // Sets the playback type.
        m_soundManager.setPlaybackType(0);
          
        // Sets the engine resource loader to the ResourceManager.
        m_soundManager.setLoader(m_resourceManager);
        
        m_musicID = -1;
        m_rmsGSLangIndex = -1;
        
        isSimultaneousSounds = false;
            
                /** Static instance of random number generator. */
            m_randomInstance = new Random();

            // IMAGE_IDS holds pairs, so only even indices are checked. It must contain -1 at an
            // even index, or the scan runs off the array.
            short counter = 0;
            // Initialize IMAGE_COUNT based on the first -1
            // value found in the IMAGE_IDS array.
            while(IMAGE_IDS[counter << 1] != -1)
            {
                counter++;
            }
            IMAGE_COUNT = counter;

        {
             AnimationManager.loadColorsFile(m_resourceManager);

         loadAllSounds();
            if(! AnimationManager.loadSubimageFile(m_resourceManager))
            {
            }

            if(! AnimationManager.loadAnimFile(m_resourceManager))
            {        
            }
            /************ Load track data ************/
                        loadTrackData();

                        /************ Load spline data ************/
                        loadSplineData();

                        /************ Load car data ***************/
            loadCarData();

                        /************ Load Object ********************/
            loadObjectData();

                        /************ Load Event ********************/
            loadEventData();

                        /********************* Create cache arrays These arrays are used in the respective Events ***********************************/
            createCacheArraysEvenets();
        }
        
        
            // Load settings from the reccord storage system.
            loadRMSAppSettings();
        

        // Clear game data.
        resetRMSGameData();
        

        // Load in any saved game data.
        loadRMSGameData();

            // Load all game images.
            loadImages(1L);  
            
            // Initialise text wrapping.
            m_textManager.initWraps();
        
        // Create Layout Manager.
            m_layoutManager2 = new LayoutManager2(new DataInputStream(m_resourceManager.loadBinaryFile(84)), m_textManager, m_resourceManager, m_flowManager);
            loadLayoutImages(41);
            
            // Load the cinematics data.
            CinematicsManager.loadData(new DataInputStream(m_resourceManager.loadBinaryFile(48)));

            
            // Create the flow Manager.
            m_flowManager =   new FlowManager(new DataInputStream(m_resourceManager.loadBinaryFile(76)), m_layoutManager2, m_textManager, (short)-1);
            
    }
    public boolean isEngineLoaded(){
        return m_gameDataLoaded;
    }

    /**
     * Get the current screen height.
     *
     * @return The current screen height as an int.
     * @see #getScreenWidth()
     */
    public int getHeight()
    {
        return SDKCanvas.getInstance().getHeight();
    }
    
    /**
     * Get the current screen width.
     *
     * @return The current screen width as an int.
     * @see #getScreenHeight()
     */
    public int getWidth()
    {
        return SDKCanvas.getInstance().getWidth();
    }
    
    public String getVersion()
    {
        return SDKUtils.getVersionName();
    }    

    /**
     * Load a block of binary data into a byte array.
     * @param resource Name of resource to load.
     * @return Resource data in byte array.
     */
    private byte[] loadBlock(String resource)
    {
        byte[] ret;
        ret = null;
        byte[] blockBuf = new byte[10000];
        SDKString string = new SDKString("");
        
        try
        {
                        InputStream is;
            is = string.getClass().getResourceAsStream(resource);
            if (is != null)
            {
                // A single read of at most 10000 bytes. The result is null when the resource is
                // absent, the read returns -1, or an IOException occurs.
                int size = is.read(blockBuf);
                if(size != -1)
                {
                    ret = new byte[size];
                    System.arraycopy(blockBuf, 0, ret, 0, size);
                }                          
            }
        }
        catch (IOException e){}

        return ret;
    }
    /**
     * touchArray must already hold at least 40 slots. Empty slots are filled, and every code is
     * reset to -1.
     */
    public static void clearTouchArray()
    {
           touchDataAdded = false;
         touchCount = 0;
         for( int i=0; i<40; i++ )
         {
             if(touchArray[i] == null)
                 touchArray[i] = new touchData();
                   touchArray[i].touchCode = -1;
         }
         if( s_singletonAppEngine != null )
         {
                 SceneGame sg = s_singletonAppEngine.getSceneGame();
                 if( sg != null )
                 {
                         sg.clearTouchData();
                   }
         }
    }
    /**
     * touchCode is the array index. Adding the same code twice overwrites the slot but counts it
     * twice.
     */
    public static void addTouchData( int touchCode, int x, int y, int width, int height )
    {
        touchArray[touchCode].touchCode = touchCode;
        touchArray[touchCode].x = x;
        touchArray[touchCode].y = y;
        touchArray[touchCode].width = width;
        touchArray[touchCode].height = height;
        touchCount++;
    }
    public static void clearTouchData( int touchCode )
    {
        touchArray[touchCode].touchCode = -1;
    }
    /**
     * A slot counts as declared only while its stored code equals its index. clearTouchData marks
     * it with -1.
     */
    public static boolean isDeclared( int touchCode )
    {        
        return( touchArray[touchCode].touchCode == touchCode );
    }
    public static boolean isInTheArea( int x, int y, int AX, int AY, int AWidth, int AHeight )
    {
        // All edges are excluded. With AX 10 and AWidth 20, only x 11 to 29 is inside.
        return( ( x > AX ) && ( x < AX+AWidth ) && ( y > AY ) && ( y < AY+AHeight ) );
    }
    /**
     * Slots are scanned in index order, so the lowest declared code wins where areas overlap.
     * Returns -1 when nothing matches.
     */
    public static int getTouchCode( int x, int y )
    {
        int howMany = 40;
        int touchCode = -1;
        for( int i=0; i < howMany; i++ )
        {
            if( isDeclared( i ) &&
                  ( x > touchArray[i].x )
                  && ( x < touchArray[i].x+touchArray[i].width )
                  && ( y > touchArray[i].y )
                  && ( y < touchArray[i].y+touchArray[i].height ) )
                  {
                      touchCode = touchArray[i].touchCode;
                      break;
                  }
        }
        return touchCode;
    }

    
    private int[] createPointerEvent(int x, int y, int type)
    {
        return new int[]
        {
            x, y, type
        };
    }    
    
    public void pointerDragged(int x, int y)
    {
        if(m_flowManager.getCurrentState() != 6)
        {
            // Types are 0 press, 1 drag and 2 release. Drags are dropped in state 6.
            m_pointerEvents.addElement(createPointerEvent(x, y, 1));
        }
    }

    public void pointerPressed(int x, int y)
    {
        pressed = true;
        pressed_x = x;
        pressed_y = y;
        if(m_flowManager.getCurrentState() != 6 && m_flowManager.getCurrentState() != 28)
        {
            m_pointerEvents.addElement(createPointerEvent(x, y, 0));
        }

        // While in state 28, presses are queued only once the loading progress is above 98.
        if(m_flowManager.getCurrentState() == 28 && ((Scene)m_currentScene).m_loadingProgress > 98)
          m_pointerEvents.addElement(createPointerEvent(x, y, 0));
    }

    public void pointerReleased(int x, int y)
    {
        pressed = false;
        if(m_flowManager.getCurrentState() != 6)
          m_pointerEvents.addElement(createPointerEvent(x, y, 2));	
       // Outside states 24 and 26 this discards the whole queue, including the release just added,
       // and the scene's touch input.
       if (m_flowManager.getCurrentState() != 24 && m_flowManager.getCurrentState() != 26)
            clearPointerEvents();    
    }    

    public void clearPointerEvents()
    {
        m_pointerEvents.removeAllElements();
        if(m_currentScene != null)
        {
            m_currentScene.clearTouchInput();
        }
    }
    
    /** Returns the global ResourceManager instance. */
    public ResourceManager getResourceManager() { return m_resourceManager; }
    
    /** Returns the global SoundManager instance. */
    public SDKSoundManager getSoundManager() { return m_soundManager; }

    /**
     * Returns the global temporary int array, which can hold 16 entries.
     *
     */
    public static int[] getTempIntArray()
    {
        // The same static array is returned to every caller without copying, so its contents last
        // only until the next user writes it.
        return s_tempInt16;
    }    
    
    /**
     * Get the singleton instance of this class, creating it on first use.
     *
     * @return An object of type AppEngine.
     */
    public static AppEngine getEngineInstance()
    {
            if(s_singletonAppEngine == null)
            {
                    // The first call builds the engine, loading all data, sounds, images and
                    // layouts synchronously.
                    s_singletonAppEngine = new AppEngine();
                                }
            return s_singletonAppEngine;
    }
    /**
     * Returns null until getEngineInstance has run once.
     */
    public static AppEngine getCanvas()
    {
            return s_singletonAppEngine;
    }
        
    public void start()
    {
    
        m_textManager.loadStringsAndFonts();
        short state = 1;
            // When no language can be chosen from the stored setting, scene 0 starts in state 0
            // instead of 1.
            if(SDKUtils.chooseLanguage(rmsGetLanguage()) == -1)
                state = 0;
             changeScene(0, state);

        m_gameRunning = true;
        m_paused = false;
        // isEngineLoaded reports true only from here on, not after construction alone.
        m_gameDataLoaded = true;
    }
    
    public void end()
    {    
        m_gameRunning = false;
        
        // The scene ends before settings and game data are saved.
        if(m_currentScene != null)
        {
            m_currentScene.end();
        }
                    
        // Try saving game data.        
        saveRMSAppSettings();

        saveRMSGameData();
        
        // Do the final garbage collection pass.
        requestGC(true);
        m_soundManager.stopSounds();
   }
    
    /**
     * Function called by the OS when we regain focus.
     * Resumes the game if it is paused.
     */
    public void showNotify()
    {
        if(m_paused)
        {
            resumeGame();
        }

        // Run the do garbage collection method to
        // reduce memory as much as possible.
        doGC();
    }
    
    /**
     * Function called by the OS when we go to non-focus.
     * Pauses the game if not already paused.
     */
    public void hideNotify()
    {        
        pauseGame();
    }    
    
    
    
    /**
     * Keys are buffered before the update and released bits cleared after it. A frameTime of zero
     * or less skips the update but still drains the key buffer.
     */
    public void runLoop(long frameTime)
    {
        // Key buffer handling
        int keysToClear = updateKeyBuffer();

        if(frameTime > 0)
        {
            update((int)frameTime);
        }
        
        // Run this method to clear out single key presses.    
        clearKeyBit(keysToClear);
                
        // Run a pending garbage collection.
        if(m_runGarbageCollect == true)
        {
            doGC();
            m_runGarbageCollect = false;
        }
    }

    private int updateKeyBuffer()
    {
      final int keyBuffer[] = m_keyBuffer;
      int i, j;
      int currentKey;

      int keysToClear;

      // Key release events.

      // Process pressed down and UnPressed in separate loops to avoid
      // the possiblity to lose short UnPressed events that occur between
      // pushing down a key and the key down event being propagated to the
      // scene.
      for (i = m_keyBufferIndex - 1; i >= 0; --i)
      {
        // Process the key up events first so that if the user pressed
        // down multiple keys we detect the most recent one.
        if (keyBuffer[i] < 0)
        {
         // Releases are stored negated. Negating gives the key bit back, and its complement clears
         // only that bit.
         m_keysPressedDown &= ~-keyBuffer[i];
         
         // Releasing any of these three keys clears both command bits, not just the matching one.
         if( -keyBuffer[i] == 131072 ||
               -keyBuffer[i] == 262144 ||
               -keyBuffer[i] == 524288 )
         {
               m_commandPressedDown = 0;
         }
        }
      }



      int leftCommandID = 1;
      int rightCommandID = 2;


        // Process pressed down.
      for (i = m_keyBufferIndex - 1; i >= 0; --i)
      {
        // Process the pressed down events
        if (keyBuffer[i] > 0)
        {
         m_keysPressedDown |= keyBuffer[i];

         // The two keys set command bits 2 and 1. They are ignored in states 6, 28, 29, 30, 32,
         // 34, 35 and 36.
         if( keyBuffer[i] == 262144 )
         {
               switch(m_flowManager.getCurrentState())
               {
                   case 29:
                   case 30:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                        break;
                   default:
                       if(m_flowManager.getCurrentState() != 28 && m_flowManager.getCurrentState() != 6)
                       {
                               m_commandPressedDown |= rightCommandID;
                       }
                   break;
               }
         }
         else if( keyBuffer[i] == 131072 )
         {
               switch(m_flowManager.getCurrentState())
               {
                   case 29:
                   case 30:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                        break;
                   default:
                       if(m_flowManager.getCurrentState() != 28 && m_flowManager.getCurrentState() != 6)
                       {
                               m_commandPressedDown |= leftCommandID;
                       }
                   break;
               }
         }
        }
      }


      // Returns the bits of keys released this frame. The buffer is zeroed and the index reset, so
      // each event is consumed exactly once.
      keysToClear=0;

      for (i = 1; i<=18; ++i)
      {
        for (j = 0; j<m_keyBufferIndex; ++j)
        {
          currentKey = keyBuffer[j];
          if (currentKey < 0)
          {
            // we might no longer need this key down event
           keysToClear |= -currentKey;
          }
          else if (keysToClear == (1<<i) && currentKey > 0)
          {
            // this key down event is valid
            keysToClear &= ~currentKey;
          }
          keyBuffer[j] = 0;
        }
      }
      m_keyBufferIndex = 0;
      
      return keysToClear;
    }

    public void endGame()
    {
        m_gameRunning = false;
        
        m_soundManager.stopSounds();
        // Nothing is saved on this path, unlike end(). The process is killed once sounds stop, so
        // nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public void pauseGame()
    {
        // Repeated calls do nothing until resumeGame. Input is cleared before the scene pauses, so
        // stale presses cannot fire on resume.
        if( !m_paused )
        {            
            // Clear current input events.
            clearCommandKeys();
            clearKeysPressedDown();
            clearPointerEvents();                        
            // If the scene is set then call the ones pause method.
            if(m_currentScene != null)
            {
                m_currentScene.pause();
            }
           
            m_soundManager.stopSounds();
            
            m_paused = true;
        }
    }
    
    /**
     * Not guarded by m_paused. Keys are cleared again to drop any presses made while paused.
     */
    public void resumeGame()
    {
        if(m_currentScene != null)
        {
            m_currentScene.resume();
        }

        clearCommandKeys();
        clearKeysPressedDown();

        m_paused = false;
    }
    
    public boolean isPaused()
    {
        return m_paused;
    }

    private final void update(int interval)
    {
        // While the loading state is active, sounds are stopped on every frame.
        if( m_flowManager.getCurrentState() == 28 )// for loading bar
        {
            m_soundManager.stopSounds();
        }
        m_loopCount++;
        m_timeSinceLastSoundStart += interval;
        // The sound timer gets the full interval before the clamp. A 750 ms stall adds 750 there,
        // but the scene is only advanced by 200.
        if(interval > 200)
        {
            interval = 200;
        }

        // If a scene change is pending apply it now.
        if(s_nextScene != -1)
        {
            performChangeScene(s_nextScene, s_nextSceneState);
            s_nextScene = -1;
            s_nextSceneState = -1;
        }
        
        if(m_currentScene != null)
        {
            // Process input.
            m_keyArgs[1] = m_keysPressedDown;
            // Slot 0 carries the command bits, slot 1 the held key bits.
            m_keyArgs[0] = m_commandPressedDown;
            m_currentScene.processInput(0, m_keyArgs);
            int type;
            int[] pointer;
            // Process pointer input.
            int count = m_pointerEvents.size();
            
            for(int i = 0; !m_pointerEvents.isEmpty() && i < count; i++)
            {
                //Drag and Press events can get processed together, but
                //Press and Release events will never get processed together.
                pointer = (int[])m_pointerEvents.firstElement();
                type = pointer[2];
                m_pointerEvents.removeElementAt(0);                

                updateTouch(pointer);

                if(!m_pointerEvents.isEmpty())
                {
                    pointer = (int[])m_pointerEvents.firstElement();
                    if(pointer[2] != type)
                    {
                        break;
                    }
                }
            }
            
            // Update the scene unless waiting on a dialogue.
            if(! m_dialogueWait )
            {
                m_currentScene.update(interval);
            }
        }
        
        
        // Update any active dialogues.
        updateDialogues(interval);
    }
    
    private void updateTouch(int[] pointer)
    {
     	int pointerX = pointer[0];
        int pointerY = pointer[1];
        int pointerEventType = pointer[2];
        
        // Layout is [type, x, y, dragStartX, dragStartY]. Slots 3 and 4 are filled before a press
        // updates the drag start, so a press carries the previous press point. Later drags and
        // releases carry this one.
        m_pointerArgs[1] = pointerX;
        m_pointerArgs[2] = pointerY;
        m_pointerArgs[3] = m_pointerDragStart[0];
        m_pointerArgs[4] = m_pointerDragStart[1];
        
        if(pointerEventType == 0)
        {            
                switch(m_flowManager.getCurrentState())
               {
                   case 6:
                   case 7:
                   case 9:
                   case 10:
                   case 12:
                   case 13:
                   case 14:
                   case 29:
                   case 32:
                   case 34:
                   case 35:
                   case 36:
                   case 38:
                   case 39:
                   case 40:
                   case 41:
                   case 43:
                   case 44:
                   case 45:
                   case 46:
                   case 47:
                   case 48:
                   break;
                   // The soft key areas here use inclusive edges, unlike isInTheArea. At a canvas
                   // height of 480 the bar is 80 square: left area x 0..80, right area x
                   // width-80..width, both at y 400..480.
                   default:
                // Left soft key area.
                if (pointerX >= 0 &&
                 pointerX <= SOFTKEYBAR_WIDTH &&
                 pointerY >= (getHeight() - SOFTKEYBAR_HEIGHT) &&
                 pointerY <= getHeight() )
                {
                    keyPressed( -6 );
                }
                // Right soft key area.
                if (pointerX >= (getWidth() - SOFTKEYBAR_WIDTH) &&
                 pointerX <= getWidth() &&
                 pointerY >= (getHeight() - SOFTKEYBAR_HEIGHT) &&
                 pointerY <= getHeight() )
                {
                    // In these states the right soft key area sends nothing.
                    switch(m_flowManager.getCurrentState())
                    {
						case 8:
						case 11:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 27:
						case 28:
						case 30:
						break;
						default:
                        keyPressed( -7 );
						break;
					}
                }
                   break;
                }
                
                m_pointerDragStart[0] = pointerX;
                m_pointerDragStart[1] = pointerY;
                m_pointerArgs[0] = 0;
                m_currentScene.processInput(1, m_pointerArgs);              

        }
        else if(pointerEventType == 1)
        {
            m_pointerArgs[0] = 1;
            m_currentScene.processInput(1, m_pointerArgs);
        }
        else if(pointerEventType == 2)
        {			
            m_pointerArgs[0] = 2;
            m_currentScene.processInput(1, m_pointerArgs);
            // A release drops every held key and command, including ones raised by the soft key
            // areas.
            m_keysPressedDown = 0;
            m_commandPressedDown = 0;
        }
    }
    public int getScreenWidth()
    {
        return getWidth();
    }    
    
    public int getScreenHeight()
    {
        return getHeight();
    }
}
