/*
 * Loads cinematic scripts from a binary stream and runs them as a small command interpreter.
 * loadData fills, for each scene, a byte array of commands with their parameters and a table of
 * where each command starts. play selects a scene and resets the cursors, then update is called
 * each tick and runs commands until one pauses or ends the script. Codes 0 and 1 are handled here;
 * any other code goes to the scene's callFunction, which reads its parameters through the
 * getNextParam methods. All script data and cursor state is static, so every instance shares one
 * running script.
 */
package game;

import com.ea.sdk.SDKGraphics;

import constants.CinematicsConstants;

import java.io.DataInputStream;

final class CinematicsManager implements CinematicsConstants
{
    private static SceneGame m_sceneGame;
    private static SceneMenu m_sceneMenu;
    public static final int COMMAND_TYPE_NONE = -1;
    
    public static final int STATE_PLAYING = 0;
    public static final int STATE_END = 1;
    public static final int STATE_DELAY = 2;
    
    /**
     * Entry k of a scene holds the offset in that scene's m_scriptData of its k-th command byte.
     */
    private static short[][] m_scriptActions;
    private static byte[][] m_scriptData;
    
    /**
     * Used inclusively, so five per-type counts are read per scene, one for each entry of
     * ACTION_PARAM_LENGTH.
     */
    private static int MAX_COMMAND = 4;
    
    private static int m_scriptState = STATE_END;
    
    /** 5 <BR>
	 *	1 <BR>
	 *	2 <BR>
	 *  11 <BR>
	 *  2 <BR>
	 */
	final static int ACTION_PARAM_LENGTH[] = {5, 1, 2, 11, 2};
    
    private static int m_currentScene = -1;
    private static int m_currentActionDataIndex = -1;
    /**
     * Index of the next parameter byte; getCurrentAction and moveNextAction set it just past the
     * current command byte.
     */
    private static int m_currentParamIndex = 1;
    
    /**
     * Milliseconds or ticks left to wait, in whatever unit update's timeStep uses.
     */
    public static int m_delay = 0;
    int currentObject = 1;
    

    // -------------------------------------------------------------------------
    // Constructor
    CinematicsManager(SceneGame sg, SceneMenu sm)
    {
       m_sceneGame = sg;
       m_sceneMenu = sm;
        
    }
    
    public static final void loadData(DataInputStream input)
    {
    	try
    	{
	        int max_scene = input.readByte();
	        m_scriptData = new byte[max_scene][];
	        m_scriptActions = new short[max_scene][];
	        for (int scene = 0; scene < max_scene; ++scene)
	        {
	            int max_action = 0;
	            int length = 0;
	            // Each count is multiplied by that type's length, which includes the command byte;
	            // e.g. two delays and one type-1 command give max_action 3 and length 2*5+1*1 =
	            // 11.
	            for (int i = 0; i <= MAX_COMMAND; ++i)
	            {
	                int currentActionLength = input.readInt();
	                max_action += currentActionLength;
	                length += (ACTION_PARAM_LENGTH[i] * currentActionLength);
	            }
	           
	            m_scriptActions[scene] = new short[max_action];
	            m_scriptData[scene] = new byte[length];
	           
	            int action = 0;
	            // Steps one whole command per pass until the scene's byte total is filled; if the
	            // counts disagree with the stream, the resulting exception is caught and printed
	            // below.
	            for (short param = 0; param < length; ++action)
	            {
	                byte currentAction = input.readByte();
	                m_scriptActions[scene][action] = param;
	                m_scriptData[scene][param++] = currentAction;
	                // Minus one because the command byte itself was stored on the line above.
	                int actionLength = ACTION_PARAM_LENGTH[currentAction] - 1;
	                for (int i = 0; i < actionLength; ++i)
	                {
	                    m_scriptData[scene][param ++] = input.readByte();
	                }
	            }
	        }
	        input.close();
	
    	}
	    catch(Exception e)
	    {
		     e.printStackTrace();
	    }
    }

    int getState() { return m_scriptState; }
    
    void play(int id) {
        setState(STATE_PLAYING);
        m_currentScene = id;
        m_currentActionDataIndex = 0;
        m_currentParamIndex = 0;
    }
    
    void stop()
    {
        setState(STATE_END);
        m_currentActionDataIndex = -1;
    }
    
    static void setState(int nextState) { m_scriptState = nextState; }

    void render(SDKGraphics g)
    {
    }
    
    
    
    public int getNextParam8() {
        // Masking with 0xff reads the byte as unsigned, 0 to 255.
        int val = ((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff);
        return val;
    }
    public int getNextParam16() {
        // Big-endian: bytes 0x01 then 0x2C give 256 + 44 = 300.
        int val = (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff)<<8);
        val+= (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff));
        return val;
    }
    public int getNextParam32() {
        int val = (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff)<<24);
        val+= (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff)<<16);
        val+= (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff)<<8);
        val+= (((int)m_scriptData[m_currentScene][m_currentParamIndex++]&0xff));
        return val;
    }
    
    public int getCurrentAction(){
        int action = COMMAND_TYPE_NONE;
        // An index of -1 means no command is pending, so NONE is returned and the cursors are left
        // alone.
        if (m_currentActionDataIndex!= COMMAND_TYPE_NONE) {
            // get the action
            int currentActionDataIndex = m_scriptActions[m_currentScene][m_currentActionDataIndex];
            action = m_scriptData[m_currentScene][currentActionDataIndex];
            
            // set the next param index
            m_currentParamIndex = currentActionDataIndex + 1;
        }
        
        return action;
    }
    
    public void moveNextAction()
    {
        m_currentActionDataIndex ++;

        if (m_currentActionDataIndex < m_scriptActions[m_currentScene].length){
            // set the next param index
            int currentActionDataIndex = m_scriptActions[m_currentScene][m_currentActionDataIndex];
            m_currentParamIndex = currentActionDataIndex + 1;
        } else {
            // Running past the last command parks the cursor at -1, which makes the next
            // getCurrentAction return NONE.
            m_currentActionDataIndex = -1;
            m_currentParamIndex = 1;
        }
        
    }

    public void movePrevAction()
    {
        // The index must be at least 1 before the call, since it is used directly as an array
        // index.
        m_currentActionDataIndex --;

        // set the next param index
        int currentActionDataIndex = m_scriptActions[m_currentScene][m_currentActionDataIndex];
        m_currentParamIndex = currentActionDataIndex + 1;
    }
    void update(int timeStep, SceneGame sg, SceneMenu sm)
    {
        if (m_currentScene!= COMMAND_TYPE_NONE && m_scriptState!= STATE_END) {
            if (m_scriptState== STATE_DELAY) {
                m_delay -= timeStep;
                // Resumes only once the count drops below zero; e.g. a delay of 100 with steps of
                // 50 goes 50, 0, -50 and plays again on the third call.
                if(m_delay < 0){
                	setState(STATE_PLAYING);
                	m_delay = 0;
                }
            } else {
                final int length = m_scriptActions[m_currentScene].length;
                
                // An index of -1 also passes this test, so the loop runs once, reads NONE and ends
                // the script.
                if(m_currentActionDataIndex <= (length - 1)){
                        boolean skipLoop = false;
                        do{
                        	if(m_currentActionDataIndex >= length) return;
                        boolean skipMoveNext = false;
                        int command = getCurrentAction();
                        switch(command) {
                            case COMMAND_TYPE_NONE:
                                setState(STATE_END);
                                m_currentActionDataIndex = -1;
                                skipLoop = true;
                                break;
                            case 0: // delay
                                setState(STATE_DELAY);
                                // Reads the four bytes after the command byte; the action still
                                // advances, so the next command runs when the delay expires.
                                m_delay = getNextParam32();
                                skipLoop = true;
                                break;
                            // Ends this tick's processing after advancing, so the next command
                            // runs on the following update.
                            case 1:
                                skipLoop = true;
                                break;
                            // Passes this manager so the scene function can pull its own
                            // parameters with getNextParam8/16/32.
                            default:
                                // Cinematic state function
                                if(sg == null)
                                	m_sceneMenu.callFunction(command, this);
                                else
                                	m_sceneGame.callFunction(command, this);
                            
                            	
                                break;
                        }
                        // move the action (if needed)
                        if(!skipMoveNext)
                            moveNextAction();

                        }while(!skipLoop);
                }  else {
                    setState(STATE_END);
                    m_currentActionDataIndex = -1;

                    m_sceneGame.endState();
                }
            }
        }
    }
}
