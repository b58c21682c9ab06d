/*
 * Loads keyframe animations from a binary stream and advances them over time, keeping each
 * animation's clock and each keychain's current value in plain int arrays. The constructor parses
 * the whole stream once. After that, update advances every unpaused animation, wraps or bounces
 * its clock according to its playback flags, and passes the change in time to updateKeychain for
 * each of its keychains. Callers find a keychain by name with getKeychainIndex and read its value
 * with getKeychainValue; pause, resume and resetAnimation change the state that update reads.
 * Every animation starts paused, so resume or resetAnimation(id, true) is needed before any time
 * passes.
 */
package generic;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeyframeManager
{
    /**
     * Slot indices into each row of m_animationData; ANIMATION_MAX is the row length, not a slot.
     */
    private static byte ANIMATION_PLAYBACK_TYPE = 0;
    private static byte ANIMATION_PAUSED        = 1;
    private static byte ANIMATION_CURRENT_TIME  = 2;
    private static byte ANIMATION_DURATION      = 3;
    private static byte ANIMATION_MAX           = 4;
    
    /**
     * Slot indices into each keychain array: seven header slots, then from KEYCHAIN_FRAME0 one
     * (time, value) pair of ints per keyframe.
     */
    private static byte KEYCHAIN_NAME           = 0;
    private static byte KEYCHAIN_BLEND_TYPE     = 1;
    private static byte KEYCHAIN_CURRENT_TIME   = 2;
    private static byte KEYCHAIN_CURRENT_FRAME  = 3;
    private static byte KEYCHAIN_CURRENT_VALUE  = 4;
    private static byte KEYCHAIN_DURATION       = 5;
    private static byte KEYCHAIN_FRAME_COUNT    = 6;
    private static byte KEYCHAIN_FRAME0         = 7;    //---This index must be the last in the list---
    
    /**
     * One row per animation, holding playback flags, the paused flag (1 means paused), the current
     * time and the duration.
     */
    private int[][]   m_animationData = null;
    /**
     * One array per keychain for each animation; a keychain with 3 keyframes has length 7 + 3 * 2
     * = 13, with times at slots 7, 9, 11 and values at 8, 10, 12.
     */
    private int[][][] m_keychainData  = null;

    public KeyframeManager(InputStream in)
    {
        // Stream layout: a byte animation count; then for each animation an int playback type and
        // a byte keychain count; then for each keychain an int name, a byte blend type, a byte
        // keyframe count and that many int time/value pairs. readByte is signed, so each count
        // must lie between 0 and 127.
        DataInputStream input = new DataInputStream(in);
        
        try
        {
            //---read number of animations---
            int animationCount = input.readByte();
            
            //---allocate memory---
            m_animationData = new int[animationCount][];
            m_keychainData  = new int[animationCount][][];

            //---for each animation---
            for (int i = 0; i < animationCount; i++)
            {
                int playbackType = input.readInt();      //---read playback type---
                int keychainCount = input.readByte();    //---read number of keychains---
                
                m_animationData[i] = new int[ANIMATION_MAX];
                m_animationData[i][ANIMATION_PLAYBACK_TYPE] = playbackType;
                // Each animation starts paused at time 0, and its duration is filled in from its
                // keychains below.
                m_animationData[i][ANIMATION_PAUSED       ] = 1;
                m_animationData[i][ANIMATION_CURRENT_TIME ] = 0;
                m_animationData[i][ANIMATION_DURATION     ] = 0;
                
                m_keychainData[i] = new int[keychainCount][]; 

                //---for each keychain---
                for (int j = 0; j < keychainCount; j++)
                {
                    int name         = input.readInt();  //---read keychain name---
                    int blendType    = input.readByte(); //---read blend type---
                    int keyframeCount = input.readByte(); //---read number of keyframes---
                    
                    m_keychainData[i][j] = new int[KEYCHAIN_FRAME0 + (keyframeCount * 2)];
                    
                    m_keychainData[i][j][KEYCHAIN_NAME         ] = name;
                    m_keychainData[i][j][KEYCHAIN_BLEND_TYPE   ] = blendType;
                    m_keychainData[i][j][KEYCHAIN_CURRENT_TIME ] = 0;
                    m_keychainData[i][j][KEYCHAIN_CURRENT_FRAME] = 0;
                    m_keychainData[i][j][KEYCHAIN_DURATION     ] = 0;
                    m_keychainData[i][j][KEYCHAIN_FRAME_COUNT  ] = keyframeCount;
                    
                    //---for each frame---
                    for (int k = KEYCHAIN_FRAME0; k < KEYCHAIN_FRAME0 + (keyframeCount * 2); k += 2)
                    {
                        // Keyframes must be stored in rising time order: the last time read
                        // becomes the duration, and the frame walk in updateKeychain compares
                        // neighbouring times.
                        m_keychainData[i][j][k]     = input.readInt();  //---read frame time---
                        m_keychainData[i][j][k + 1] = input.readInt();  //---read frame value---
                        
                        // Keychain duration is the last keyframe's time, e.g. times 0, 10, 25
                        // give 25.
                        m_keychainData[i][j][KEYCHAIN_DURATION] = m_keychainData[i][j][k];
                    }
                    
                    //---the duration of the animation is the duration of its longest keychain---
                    if (m_keychainData[i][j][KEYCHAIN_DURATION] > m_animationData[i][ANIMATION_DURATION])
                    {
                        // For example, keychains ending at 25 and 40 give an animation duration of
                        // 40; keychain durations at or below 0 leave it at 0.
                        m_animationData[i][ANIMATION_DURATION] = m_keychainData[i][j][KEYCHAIN_DURATION];
                    }
                    
                    //---set current value---
                    if (keyframeCount > 0)
                    {
                        // Before any update, the value is the first keyframe's value, held at slot
                        // KEYCHAIN_FRAME0 + 1.
                        m_keychainData[i][j][KEYCHAIN_CURRENT_VALUE] = m_keychainData[i][j][KEYCHAIN_FRAME0 + 1];
                    }
                    else
                    {
                        m_keychainData[i][j][KEYCHAIN_CURRENT_VALUE] = 0;
                    }
                } //---end for each keychain---
            } //---end for each animation---

            input.close();
        }
        catch(IOException e)
        {
            //---release memory---
            m_animationData = null;
            // On a read error both tables are set to null instead of holding a partial parse.
            m_keychainData  = null;
        }
    }
    
    public int getKeychainValue(int animationId, int keychainId)
    {
        // A keychainId of -1, which getKeychainIndex returns for an unknown name, reads as 0
        // instead of indexing the array.
        return (keychainId < 0 ? 0 : m_keychainData[animationId][keychainId][KEYCHAIN_CURRENT_VALUE]);
    }
    
    public int getKeychainIndex(int animationId, int keychainName)
    {
        int i;
        
        // Linear search; with duplicate names the first match wins.
        for (i = 0; i < m_keychainData[animationId].length; i++)
        {
            if (m_keychainData[animationId][i][KEYCHAIN_NAME] == keychainName)
            {
                return i;
            }
        } //---end for i---
        
        return -1;
    }
    
    public void pause(int animationId)
    {
        m_animationData[animationId][ANIMATION_PAUSED] = 1;
    }
    
    public void resume(int animationId)
    {
        m_animationData[animationId][ANIMATION_PAUSED] = 0;
    }
    
    public void resetAnimation(int animationId, boolean startAnimation)
    {
        //---set animation time---
        m_animationData[animationId][ANIMATION_CURRENT_TIME] = 0;
        
        //---pause animation if startAnimation is false---
        m_animationData[animationId][ANIMATION_PAUSED] = startAnimation ? 0 : 1;
        
        //---set each keychain current time and frame---
        for (int i = 0; i < m_keychainData[animationId].length; i++)
        {
            // Keychain clocks are reset together with the animation clock, so the deltas passed by
            // update keep them equal. Stored values stay as they are until the next update.
            m_keychainData[animationId][i][KEYCHAIN_CURRENT_TIME ] = 0;
            m_keychainData[animationId][i][KEYCHAIN_CURRENT_FRAME] = 0;
        }
    }
    
    public void update(float dT)
    {
        // Paused is tested as != 1, so any other value lets the animation run.
        for (int i = 0; i < m_animationData.length; i++)
        {
            if (m_animationData[i][ANIMATION_PAUSED] != 1)
            {
                int playbackType = m_animationData[i][ANIMATION_PLAYBACK_TYPE];
                int currentTime  = m_animationData[i][ANIMATION_CURRENT_TIME];
                int duration     = m_animationData[i][ANIMATION_DURATION];
                
                // If both direction bits are set, forwards wins; with neither bit set, time stays
                // put and the keychains get a zero delta.
                int nextCurrentTime = currentTime;
                int diff;
                
                //---playback type flags: 1 forwards, 2 backwards, 4 once, 8 loop, 0x10 ping-pong---
                if ((playbackType & 1) > 0)
                {
                    // The compound assignment adds the float and truncates back to int, e.g. time
                    // 10 plus dT 16.7 gives 26.
                    nextCurrentTime += dT;
                    
                    if (nextCurrentTime > duration)
                    {
                        // Example with duration 100: time 90 plus 25 gives 115 and an overshoot of
                        // 15. Loop (8) wraps to 15 and ping-pong (0x10) bounces to 85; with
                        // neither flag the time stays at 115, past the duration.
                        diff = nextCurrentTime - duration;
                        
                        if ((playbackType & 8) > 0)
                        {
                            nextCurrentTime = diff;
                        }
                        else if ((playbackType & 0x10) > 0)
                        {
                            nextCurrentTime = (duration - diff);
                            // The whole type is replaced, so other flags such as once (4) and loop
                            // (8) are cleared.
                            m_animationData[i][ANIMATION_PLAYBACK_TYPE] = 18;    //---backwards, ping-pong---
                        }
                    }
                }
                else if ((playbackType & 2) > 0)
                {
                    // Mirror of the forward case: with duration 100, time 5 minus 20 gives -15,
                    // which loop wraps to 85 and ping-pong turns into 15 while switching to
                    // forwards.
                    nextCurrentTime -= dT;
                    
                    if (nextCurrentTime < 0)
                    {
                        diff = 0 - nextCurrentTime;
                        
                        if ((playbackType & 8) > 0)
                        {
                            nextCurrentTime = duration - diff;
                        }
                        else if ((playbackType & 0x10) > 0)
                        {
                            nextCurrentTime = 0 + diff;
                            m_animationData[i][ANIMATION_PLAYBACK_TYPE] = 17;    //---forwards, ping-pong---
                        }
                    }
                }
                
                m_animationData[i][ANIMATION_CURRENT_TIME] = nextCurrentTime;
                    
                //---update all keychains---
                for (int j = 0; j < m_keychainData[i].length; j++)
                {
                    // Keychains get the change in time, not the absolute time; after a loop wrap
                    // from 90 to 15 the delta is -75, and each keychain walks back through its
                    // frames.
                    updateKeychain(m_keychainData[i][j], nextCurrentTime - currentTime);
                } //---end for j---
                
                //---check for played once flag---
                if (m_animationData[i][ANIMATION_CURRENT_TIME] >= m_animationData[i][ANIMATION_DURATION] && 
                    (m_animationData[i][ANIMATION_PLAYBACK_TYPE] & 4) > 0)
                {
                    // Once (4) pauses when the time reaches the duration. The check reads the
                    // possibly replaced playback type, so a ping-pong reversal made above is
                    // already in effect.
                    m_animationData[i][ANIMATION_PAUSED] = 1;
                }
            } //---end if not animation paused---
        } //---end for i---
    }
    
    private int linear_interpolation(int start, int end, int t)
    {
        // Moves from start toward end by the fraction t, using MathExt.mulF on the difference.
        return MathExt.mulF(end - start, t) + start; 
    }
    
    private void updateKeychain(int[] chain, int dT)
    {
        //---find which frame the keychain has been updated to---
        boolean isFirstFrame;
        boolean isLastFrame;
        // currentFrame is the array index of a keyframe's time slot, starting from the frame saved
        // by the last update; currentTime is the keychain's own clock advanced by the delta.
        int currentFrame = KEYCHAIN_FRAME0 + chain[KEYCHAIN_CURRENT_FRAME] * 2;
        int currentTime  = chain[KEYCHAIN_CURRENT_TIME] + dT;
        
        while (true)
        {
            isFirstFrame = (currentFrame == KEYCHAIN_FRAME0);
            isLastFrame  = (currentFrame == KEYCHAIN_FRAME0 + chain[KEYCHAIN_FRAME_COUNT] * 2 - 2);
            
            // Walks back while the time lies before the current keyframe, and forward while it
            // lies past the next one. With times 0, 10, 25 at slots 7, 9, 11, a saved frame 0 and
            // time 12 move to slot 9 and stop there, since 12 is not past 25.
            if (!isFirstFrame && currentTime < chain[currentFrame])
            {
                currentFrame -= 2;
            }
            else if (!isLastFrame && currentTime > chain[currentFrame + 2])
            {
                currentFrame += 2;
            }
            else
            {
                break;
            }
        } //---end while---
        
        //---update keychains current value---
        isFirstFrame = (currentFrame == KEYCHAIN_FRAME0);
        isLastFrame  = (currentFrame == KEYCHAIN_FRAME0 + chain[KEYCHAIN_FRAME_COUNT] * 2 - 2);
        int currentValue = 0;
        int t;
        
        // Only blend type 0 has a case; any other type leaves currentValue at 0, and that 0 is
        // what gets stored.
        switch (chain[KEYCHAIN_BLEND_TYPE])
        {
            case 0:    //---linear blend---
            {
                if (isFirstFrame)
                {
                    // Before the first keyframe, or when it is the only keyframe, the first value
                    // is held.
                    if (currentTime < chain[currentFrame] || isLastFrame)
                    {
                        currentValue = chain[currentFrame + 1];
                    }
                    else
                    {
                        t = MathExt.divF(currentTime - chain[currentFrame], chain[currentFrame + 2] - chain[currentFrame]);  
                        currentValue = linear_interpolation(chain[currentFrame + 1], chain[currentFrame + 3], t);
                    }
                }
                else if (isLastFrame)
                {
                    // Past the last keyframe the last value is held; at exactly its time the walk
                    // can stop here, and the segment before it is interpolated up to its end.
                    if (currentTime > chain[currentFrame])
                    {
                        currentValue = chain[currentFrame + 1];
                    }
                    else
                    {
                        t = MathExt.divF(currentTime - chain[currentFrame - 2], chain[currentFrame] - chain[currentFrame - 2]);
                        currentValue = linear_interpolation(chain[currentFrame - 1], chain[currentFrame + 1], t);
                    }
                }
                else
                {
                    // Interior frame: interpolates across the segment from this keyframe to the
                    // next, with t from MathExt.divF of the elapsed time over the segment length.
                    t = MathExt.divF(currentTime - chain[currentFrame], chain[currentFrame + 2] - chain[currentFrame]);
                    currentValue = linear_interpolation(chain[currentFrame + 1], chain[currentFrame + 3], t);
                }
                
                break;
            } //---end linear blend---
        } //---end switch keychains blend type---

        //---update current frame---
        chain[KEYCHAIN_CURRENT_FRAME] = (currentFrame - KEYCHAIN_FRAME0) / 2;
        // The frame is stored as a keyframe number, e.g. slot 9 becomes (9 - 7) / 2 = 1, so the
        // next walk starts from this segment.
        chain[KEYCHAIN_CURRENT_TIME ] = currentTime;
        chain[KEYCHAIN_CURRENT_VALUE] = currentValue;
    }
}
