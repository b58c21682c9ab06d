package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.engine2d.Node2D;
import generic.engine2d.Transform2D;

final class SceneGame extends Scene implements FlowConstants
{
    /**
     * Section indices are returned as byte, so the count must stay within 127.
     */
    private byte                    m_numTrackSections;
    
    private TrackObject             m_playerCar;
    
    private AnimPlayer              m_policeMarkAnimPlayer;
    
    // miscellaneous vars
    public int                      m_copDetectionLight;
    private boolean[]               m_checkPointCompleted;  // checkpoints already reached
    /**
     * Per-checkpoint time bonus; the entry after a reached checkpoint is overwritten with the new
     * time left.
     */
    private int[]                   m_checkPointTime;
    private int                     m_speedCamerasPassed;
    private int                     m_trackStartLineDistF;  // spline distance on player car spline of track start
    private int                     m_trackFinishLineDistF; // spline distance on player car spline of track finish
    private int                     m_timeLeft;
    
    private int                     m_percentLost           = 0;
    
    private final int   SCREEN_WIDTH;
    private final int   SCREEN_HEIGHT;
    
    private byte                    m_trackFlags;
    private NonUniformSpline        m_trackRailSpline;
    private TrackObject[]           m_trackObjects;
    
    private int                     m_playerCarMovementDirF;
    
    public int          m_speedCounter;
    
    private TrackObject         m_racerBehind;
    private TrackObject         m_racerAhead;
    private TrackObject         m_copAhead;
    private TrackObject         m_copBehind;
    
    private int                 m_notifyBoxTime;
    private int                 m_coolWordingBoxTime;
    private int                 m_hotWordingBoxTime;
    
    public static int m_eventType;
    public static boolean coolWordingOff;
    
    public static boolean m_isDamageMeter;
    public static boolean m_raceOver;
    
    private boolean m_miniMapShouldBlink;
    
    private AnimPlayer                  m_minimapBlinking;
    
    public static int[][] m_speedCameraSpeeds;
    public static int[] m_speedTrapPlayerTotalSpeed;
    public static short SPEED_TRAP_PLAYER_INDEX           = 0;
    
    private final void renderSpeedBox(final SDKGraphics g, final int x, final int y, final int fillType)
    {
        AnimationManager.setColor(g, 38);
        g.fillRect(x, y, 9, 9);
        AnimationManager.setColor(g, 39);
        g.fillRect(x+1, y+1, 7, 7);
        
        // Any fillType other than 0 to 2 leaves only the two outer squares.
        switch(fillType)
        {
            case 0: // 0 = real / actual box
                AnimationManager.setColor(g, 40);
                g.fillRect(x+2, y+2, 5, 5);
                
                AnimationManager.setColor(g, 41);
                g.fillRect(x+3, y+3, 3, 3);
                break;
            case 1: // 1 = estimate
                AnimationManager.setColor(g, 42);
                g.fillRect(x+2, y+2, 5, 5);
                break;
            case 2:
                AnimationManager.setColor(g, 43);
                g.fillRect(x+2, y+2, 5, 5);
                break;
        }
    }
    
    private final int getTotalCameraSpeed()
    {
        int totalPlayerSpeed = 0;
        
        // Non-positive readings are left out of the total.
        for(int i = 0; i < m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length; i++)
        {
            totalPlayerSpeed += (m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][i] > 0) ? m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][i] : 0;
        }
        
        return totalPlayerSpeed;
    }
    
    
    private final int getClosestSpeedCameraDistance()
    {
        int closestRange = Integer.MAX_VALUE;
        final TrackObject[] trackObjects = m_trackObjects;
        
        for(int i = 0; i < trackObjects.length; i++)
        {
            final TrackObject obj = trackObjects[i];
            if(obj.isInitialised() && 
              (obj.getObjectType() == 17))
            {
                // The sign is the negative of distanceToPlayer. Integer.MAX_VALUE is returned when
                // no initialised camera object (type 17) exists.
                final int thisRange = -obj.distanceToPlayer();
                
                
                if(i == 0 || Math.abs(thisRange) < Math.abs(closestRange))
                {
                    closestRange = thisRange;
                }
            }
        }
        return closestRange;
    }

    private void triggerSpeedCamera(final int index, final int speedF, final TrackObject obj)
    {
        int speed = speedF>>12;
        
        // The floor of 1 applies before the random change for enemies, so an enemy reading ahead
        // of the player can still end up zero or negative.
        if(speed <= 0)
            speed = 1;  // avoid a zero camera speed
        
        if( obj.isEnemy() )
        {
            if(obj.distanceToPlayer() <= 0)
                speed += m_engine.rand(10+3, 10+6);
            else
                speed -= m_engine.rand(1+5, 1+8);
        }
        
        final int carIndex = obj.getDataIndex();
        // Cars with data index -1 have no slot in the speed tables and record nothing.
        if(carIndex != -1)
        {
            m_speedCameraSpeeds[carIndex][index] = speed;
            
            m_speedTrapPlayerTotalSpeed[carIndex] += speed;
        }
        
        // Only the car with ID 0 counts cameras passed and gets the on-screen message.
        if(obj.getID() == 0)  // show box for player only
        {
            m_speedCamerasPassed++;
            
            final SDKString message = m_textManager.clearStringBuffer();
            m_textManager.appendIntToBuffer(m_engine.getValueInDistanceUnits(speed));
            m_textManager.appendSDKStringToBuffer(new SDKString(" "));
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(245));
            clearCoolWording();
            setNotifyText(message);
        }
    }
    
    private void triggerCheckpoint(final int index)
    {
        // add a time increment from checkpoint
        if( (index + 1) < m_checkPointTime.length)
        {
            // The next checkpoint's slot holds its time bonus; adding the remaining time turns it
            // into the new total. For example 12000 left plus a 20000 bonus gives 32000, shown as
            // 32. Passing the last checkpoint adds no time.
            m_checkPointTime[index + 1] += m_timeLeft;
            m_timeLeft = m_checkPointTime[index + 1];
        }
        
        m_checkPointCompleted[index] = true;
        coolWordingOff = false;
        m_speedCamerasPassed++;
        
        if(!m_raceOver)
        {
            final SDKString message = m_textManager.clearStringBuffer();
            m_textManager.appendIntToBuffer(m_timeLeft / 1000);
            m_textManager.appendSDKStringToBuffer(new SDKString(" "));
            m_textManager.appendSDKStringToBuffer(m_textManager.getString(53));
            clearCoolWording();
            setNotifyText(message);
        }
        
    }
    
    
    private void updateNotifyBox(final int timeStep)
    {
        m_notifyBoxTime -= timeStep;
        // Clamping at zero keeps the box hidden, since it is drawn only while the time is above
        // zero.
        if(m_notifyBoxTime < 0)
            m_notifyBoxTime = 0;
    }
    
    
    private void updateCoolWordingBox(final int timeStep)
    {
        m_coolWordingBoxTime -= timeStep;
        if(m_coolWordingBoxTime < 0)
            m_coolWordingBoxTime = 0;
    }
    
    private void updateHotWordingBox(final int timeStep)
    {
        m_hotWordingBoxTime -= timeStep;
        if(m_hotWordingBoxTime < 0)
            m_hotWordingBoxTime = 0;
    }
    
    private void renderNotifyBox(final SDKGraphics g)
    {
        if (m_notifyBoxTime > 0)
        {
            m_layoutManager.drawLayout(g, 19, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_notifyBoxTime, false);
        }
    }
    
    private void renderCoolWordingBox(final SDKGraphics g)
    {
        if (m_coolWordingBoxTime > 0)
        {
           m_layoutManager.drawLayout(g, 33, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_coolWordingBoxTime, false);
        }
    }
    
    private void renderHotWordingBox(final SDKGraphics g)
    {
        if (m_hotWordingBoxTime > 0)
        {
            m_layoutManager.drawLayout(g, 50, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, m_hotWordingBoxTime, false);
        }
    }

    /**
     * Shared static scratch arrays: each call that fills one overwrites the previous result,
     * across all instances.
     */
    private static final int[] s_tempInt4_1 = new int[4];
    private static final int[] s_tempInt4_2 = new int[4];
    private static final int[] s_tempInt2_1 = new int[2];
    
    private Node2D m_miniMap;
    private Transform2D m_miniMapTransform;
    
    private void createMiniMap()
    {
        final boolean point2Point = (m_trackFlags & 2) != 0;
        
        final NonUniformSpline spline = m_trackRailSpline;
        final int NUM_LINES = point2Point ? 3 : 2;
        
        final short[][] linePoints = new short[NUM_LINES][];
        final int[] lineColors = new int[NUM_LINES];
        
        final int[] position = s_tempInt4_1;
        final int[] tangent = s_tempInt4_2;
        int line = 0;
        
    // track
        final int NUM_NODES = spline.getNodeCount();
        // A circuit gets one extra point, a copy of the first, so the drawn line closes; a
        // point-to-point track stays open. Each point is two shorts.
        final int NUM_POINTS = NUM_NODES + (point2Point ? 0 : 1);
        linePoints[line] = new short[NUM_POINTS<<1];
        lineColors[line] = 0xCCCCCC;
        
        int point = 0;
        for(int i=0; i<NUM_NODES; i++)
        {
            final int distance = spline.getDistanceAtNode(i);
            spline.getPositionAndTangent(distance, position, null, null);
            
            // Only x and z are kept, giving a top-down view, and >> 16 drops the fraction to whole
            // units.
            linePoints[line][point+0] = (short)(position[0] >> 16);
            linePoints[line][point+1] = (short)(position[2] >> 16);
            
            point += 2;
        }
        
        if(!point2Point)
        {
        // append the first point to close the loop of a circuit track
            linePoints[line][point+0] = linePoints[line][0];
            linePoints[line][point+1] = linePoints[line][1];
        }
        
        line++;
        
    // track start
        linePoints[line] = new short[4];
        lineColors[line] = 0xFFFFFF;
        
        int i = line;
        
        spline.getPositionAndTangent(m_trackStartLineDistF, position, tangent, null);
        MathExt.normalise3(tangent);
        // Draws the start line as a segment 3.5 units (229376) each side of the track, along the
        // normal (tz, -tx) of the unit tangent in the x-z plane; the tangent is normalised first
        // so the half length stays 3.5.
        linePoints[i][0] = (short)((position[0] + MathExt.mulF(tangent[2], -229376)) >> 16);
        linePoints[i][1] = (short)((position[2] - MathExt.mulF(tangent[0], -229376)) >> 16);
        linePoints[i][2] = (short)((position[0] + MathExt.mulF(tangent[2], 229376)) >> 16);
        linePoints[i][3] = (short)((position[2] - MathExt.mulF(tangent[0], 229376)) >> 16);
        i++;
        
        if(point2Point)
        {
        // track finish
            linePoints[i] = new short[4];
            lineColors[i] = 0xFFFFFF;
            
            spline.getPositionAndTangent(m_trackFinishLineDistF, position, tangent, null);
            MathExt.normalise3(tangent);
            linePoints[i][0] = (short)((position[0] + MathExt.mulF(tangent[2], -229376)) >> 16);
            linePoints[i][1] = (short)((position[2] - MathExt.mulF(tangent[0], -229376)) >> 16);
            linePoints[i][2] = (short)((position[0] + MathExt.mulF(tangent[2], 229376)) >> 16);
            linePoints[i][3] = (short)((position[2] - MathExt.mulF(tangent[0], 229376)) >> 16);
            i++;
        }
        
        m_miniMap = new Node2D();
        m_miniMap.setLines(linePoints, lineColors);
        m_miniMapTransform = new Transform2D();
        
        final TrackObject[] trackObjects = m_trackObjects;
        for(i=0; i<trackObjects.length; i++)
        {
            final Node2D node = trackObjects[i].getNode2D();
            
            m_miniMap.addChild(node);
            node.setDotSize(3);
            // Object dots start hidden and are attached to the map node so they share its
            // transform.
            node.setRenderingEnable(false);
        }
        
        final int MINIMAP_SIZE = 1474560;
        // 22.5 (1474560) squared and halved is 253.125, whose root is about 15.9; shifting by 15
        // instead of 16 doubles it, so MINIMAP_CLIP_E is about 31, the side of a square inside a
        // 45 pixel circle, and CLIP_X and CLIP_Y come to about (45 - 31 + 4) / 2 + 1 = 10.
        final int x = MathExt.mulF(MINIMAP_SIZE, MINIMAP_SIZE)>>1;
        MINIMAP_CLIP_E = MathExt.sqrtF(x) >> 15;
        
        MINIMAP_CLIP_X = (45-MINIMAP_CLIP_E+4)>>1;
        MINIMAP_CLIP_X = MINIMAP_CLIP_X + 1;
        MINIMAP_CLIP_Y = (45-MINIMAP_CLIP_E+4)>>1;
        MINIMAP_CLIP_Y = MINIMAP_CLIP_Y + 1;
    }
    
    private static int MINIMAP_CLIP_E;
    private static int MINIMAP_CLIP_X;
    private static int MINIMAP_CLIP_Y;
    
    
    private void renderMiniMap(final SDKGraphics g, final int x, final int y, final int w, final int h)
    {
        if (isMiniMapBlinking())
        {
            // The call that restarts the animation draws nothing that frame.
            if (m_minimapBlinking.isAnimating())
            {
                m_minimapBlinking.drawAnim(g, x, y);
            }
            else
            {
                m_minimapBlinking.startAnim(576, 4);
            }
        }
        else
        {
            AnimationManager.drawAnimFrame(g, 575, 0, x, y);
        }
        final int speedF = m_playerCar.getSpeedF();
        
        final int speedScaleF;
        
        // zoom out as the player car speeds up
        if(speedF < 491520)
            speedScaleF = 196608 + MathExt.mulF(MathExt.mulF(speedF, 8738), -91751);
        else
            speedScaleF = 104857;
        
        final int playerXF  = m_playerCar.getNode2D().getTranslationXx();
        final int playerZF  = m_playerCar.getNode2D().getTranslationYx();
        
        final int MAP_X = x;
        final int MAP_Y = y;
        
        final int MAP_WIDTH = w + 25;
        final int MAP_HEIGHT = h + 25;
        
        final int cX = g.getClipX();
        final int cY = g.getClipY();
        final int cW = g.getClipWidth();
        final int cH = g.getClipHeight();
        
        m_miniMapTransform.setIdentity();
        // The transform maps the player's world position to the map centre: the negative scale and
        // the scaled player translation cancel there, so the track turns and slides under a fixed
        // player dot.
        m_miniMapTransform.postTranslatex((MAP_X<<16) + ((MAP_WIDTH>>1)<<16), (MAP_Y<<16) + ((MAP_HEIGHT>>1)<<16));
        m_miniMapTransform.postRotatex(m_playerCarMovementDirF);
        m_miniMapTransform.postTranslatex(MathExt.mulF(playerXF, speedScaleF), MathExt.mulF(playerZF, speedScaleF));
        m_miniMapTransform.postScalex(-speedScaleF, -speedScaleF);
        
        m_miniMap.cacheTransform(m_miniMapTransform);
        
        // The old clip is saved and restored so the map clip does not cut off later HUD drawing.
        g.setClip(MAP_X, MAP_Y, MAP_WIDTH, MAP_HEIGHT);
        renderMapLines(g, x, y, w, h);
        g.setClip(cX, cY, cW, cH);
        
    // draw player car
        g.setColor(0xffff00);
        // The 3x3 dot is offset by 1 so it is centred on the map centre, where the player's
        // position lands.
        g.fillRect((MAP_WIDTH>>1) + MAP_X - 1, (MAP_HEIGHT>>1) + MAP_Y - 1, 3, 3);
    }
    
    private final void renderMapLines(final SDKGraphics g, final int x, final int y, final int w, final int h)
    {
        // Draws through the clip set by renderMiniMap; the position and size arguments are not
        // used here.
        m_miniMap.render(g, null);
    }
    
    private boolean isMiniMapBlinking()
    {
        return m_miniMapShouldBlink;
    }
    
    private void setMiniMapBlinking(final boolean blinking)
    {
        if (m_miniMapShouldBlink != blinking)
        {
            m_miniMapShouldBlink = blinking;
        }
    }
    
    
    
    private void renderRaceIndicators(final SDKGraphics g)
    {
        // Event type 1 shows no race indicators. The racer ahead is shown out to 844104, twice the
        // range of the others.
        if( m_eventType != 1 )
        {
            if(    m_racerAhead != null
                && Math.abs(m_racerAhead.getDistanceFromCameraF()) < 844104 )
            {
                renderPosIndicator(g, m_racerAhead);
                renderHealthBar(g, m_racerAhead);
            }
            renderHealthBarPlayerCar(g);
            if(    m_racerBehind != null 
                && Math.abs(m_racerBehind.getDistanceFromCameraF()) < 422052 )
            {
                renderPosIndicator(g, m_racerBehind);
                renderHealthBar(g, m_racerBehind);
            }
            if(    m_copAhead != null 
                && Math.abs(m_copAhead.getDistanceFromCameraF()) < 422052 )
            {
                // The cop marker is drawn only when getCurrentEventMobAvailable returns 0; the
                // health bar does not depend on it.
                if(m_engine.getCurrentEventMobAvailable() == 0)
                    renderCopIndicator(g, m_copAhead);
                renderHealthBar(g, m_copAhead);
            }
            if(    m_copBehind != null 
                && Math.abs(m_copBehind.getDistanceFromCameraF()) < 422052 )
            {
                if(m_engine.getCurrentEventMobAvailable() == 0)
                    renderCopIndicator(g, m_copBehind);
                renderHealthBar(g, m_copBehind);
            }
        }
    }
    
    private final void getMarkerPosition(final int[] result, final TrackObject car)
    {
        // Type 34 objects put the marker at their render position; other cars place it 3 pixels
        // above a sprite frame chosen by distance.
        if( car.getObjectType() == 34 )
        {
            result[0] = car.getRenderPosX();
            result[1] = car.getRenderPosY();
        }
        else
        {
            result[0] = car.getRenderPosX();
            
            final int appearance = car.getAppearance();
            final short cpuCarAnimID = m_engine.getCpuCarAnimID(appearance);
            
            final int carScale = getOpponentCarFrameFromDistance(car.getRenderDistF(), car);
            
            final int yOffset = AnimationManager.getAnimFrameHeight(cpuCarAnimID, carScale) + 3;
            result[1] = car.getRenderPosY() - yOffset;
        }
    }
    
    private final void renderPosIndicator(final SDKGraphics g, final TrackObject car)
    {
        final int[] result = s_tempInt4_1;
        
        if( car == m_racerBehind )
            getMarkerPositionRear(result, car);
        else
            getMarkerPosition(result, car);
        
        final int MARKER_X = result[0];
        final int MARKER_Y = result[1];
        
        // draw marker                
        AnimationManager.drawAnimFrame(g, 453, 0, MARKER_X, MARKER_Y);
    
        // Race position is zero-based, so it is shown plus one.
        final int NUMBER = car.getRacePos()+1;
        
        // render number
        final SDKString markerString = m_textManager.clearStringBuffer();
        m_engine.intToSDKString(NUMBER, false, markerString);
        m_textManager.drawString(markerString, 1, MARKER_X+1, MARKER_Y+1, 33);
    }
    
    
    private final void renderFocusCursor2D(final SDKGraphics g)
    {
        final int[] result = s_tempInt4_1;
        // Reads the first 30 entries, so m_trackObjects must hold at least 30.
        for(int i=0; i<30; i++)
        {    
            if(m_trackObjects[i].m_objectType == 34 && m_trackObjects[i].m_state != 0)
            {
                getMarkerPosition(result, m_trackObjects[i]);
                
                final int MARKER_X = result[0];   
                final int MARKER_Y = result[1] + (30); 
                m_trackObjects[i].drawFocusAnimFrame(g, MARKER_X, MARKER_Y); 
            }
        }
    }  
    
    private void getMarkerPositionRear(final int[] result, final TrackObject car)
    {
        final int REAR_INDICATOR_POS_Y = SCREEN_HEIGHT - AnimationManager.getAnimFrameHeight(453, 0);
        
        final int lateralDiffF = car.getLateralPosF() - m_playerCar.getLateralPosF();
        // The + binds before >>, so half a unit is added before the shift and the offset rounds to
        // the nearest pixel instead of truncating.
        final int pixDiff = MathExt.mulF((TRACK1_WIDTHS[221] << 15), lateralDiffF) + (1<<15) >> 16;
        
        int pixX = (VIEWPORT_WIDTH>>1) + pixDiff;
        
        // Keeps the pinned marker inside the viewport columns.
        if(pixX < VIEWPORT_LEFT)
            pixX = VIEWPORT_LEFT;
        else if(pixX >= (VIEWPORT_LEFT+VIEWPORT_WIDTH))
            pixX = (VIEWPORT_LEFT+VIEWPORT_WIDTH) - 1;

        // use the normal marker while the car is close behind the player, otherwise pin it to the bottom edge
        if(m_playerCar.getSplineDistance() - car.getSplineDistance() < 73400)
            getMarkerPosition(result, car);
        else
        {
            result[0] = pixX;
            result[1] = REAR_INDICATOR_POS_Y;
        }
    }
    
    private final void renderHealthBar(final SDKGraphics g, final TrackObject car)
    {
        if(m_isDamageMeter)
        {
            final int[] result = s_tempInt4_1;
            if( car == m_racerBehind )
                getMarkerPositionRear(result, car);
            else
                getMarkerPosition(result, car);
            
            final int MARKER_X = result[0]; 
            car.renderHealthMeter(g, MARKER_X, result[1]+2);
        }
    }
   
    private final void renderHealthBarPlayerCar(final SDKGraphics g)
    {
        if(m_isDamageMeter)
        {
            final int[] result = s_tempInt4_1;
            getMarkerPosition(result, m_playerCar);
        
            final int MARKER_X = result[0];
            final int MARKER_Y = result[1];
            m_playerCar.renderHealthMeter(g, MARKER_X, MARKER_Y+10);
        }
    }
    
    private void renderCopIndicator(final SDKGraphics g, final TrackObject car)
    {
        // getMarkerPosition and getMarkerPositionRear write only elements 0 and 1, so the
        // two-element array is enough.
        final int[] result = s_tempInt2_1;
        if( car == m_racerBehind || car == m_copBehind )
            getMarkerPositionRear(result, car);
        else
            getMarkerPosition(result, car);
        
        final int x = result[0];
        final int y = result[1];
        
        if (m_policeMarkAnimPlayer.isAnimating())
        {
            m_policeMarkAnimPlayer.drawAnim(g, x, y);
        }
        else
        {
            m_policeMarkAnimPlayer.startAnim(541, 4);
        }
    }
    
    private byte determineObjectTrackSection(final int x, final int z)
    {
        return determineObjectTrackSection(x, z, -1);
    }
    
    private byte determineObjectTrackSection(final int x, final int z, final int knownCurrent)
    {
        byte i;
        
        // quick check current first
        if(knownCurrent != -1 && getTrackSectionBoundingRect(knownCurrent).isPointWithin(x, z))
        {
            i = (byte)knownCurrent;
            return i;
        }
        
        // look through entire list
        for(i=0; i<m_numTrackSections; i++)
        {
            if(getTrackSectionBoundingRect(i).isPointWithin(x, z))
            {
                return i;
            }
        }
        
        return -1;
    }
    
    private final int getSprintCompletionValue()
    {
        // A finish line at the very end of the spline is measured against the spline length,
        // otherwise against the finish line distance.
        if(m_flowManager.getCurrentState() == 30)
            return 0;
        else if (m_trackFinishLineDistF == m_playerCar.getSpline().getMaxDistance())
        {
            // Returns the completion as a 16.16 fraction, 65536 once finished. For example
            // distance 300 to a finish at 1200 with nothing lost gives 16384, a quarter.
            return (m_playerCar == null) ? 0 : (m_playerCar.hasFinishedRace()) ? 65536 : MathExt.divF(m_playerCar.getSplineDistance()-m_percentLost, m_playerCar.getSpline().getMaxDistance()-m_percentLost);
        }
        else
        {
            return (m_playerCar == null) ? 0 : (m_playerCar.hasFinishedRace()) ? 65536 : MathExt.divF(m_playerCar.getSplineDistance()-m_percentLost, m_trackFinishLineDistF-m_percentLost);
        }
    }
    
    private void renderCopDetectionIndicator(SDKGraphics g)
    {
        // alternate between the two colour phases of the border lights
        if(    (m_speedCounter >= 3) 
            && (m_speedCounter <= 6) )
        {
            m_copDetectionLight = 0;
            
            if(m_speedCounter==6)
                m_speedCounter = 0;
            else
                m_speedCounter++;
        }
        else
        {
            m_copDetectionLight = 1;
            m_speedCounter++;
        }
        
        switch(m_copDetectionLight)
        {
            case 0:
                g.setColor(0x10BDFF);
                g.drawRect(0, 0, m_engine.getWidth()-1, m_engine.getHeight()-1);
                g.drawRect(1, 1, m_engine.getWidth()-3, m_engine.getHeight()-3);
                
                g.setColor(0xff0000);
                g.fillRect(m_engine.getWidth()>>1, 0, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()>>1, m_engine.getHeight()-2, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()-2, 0, 2, m_engine.getHeight());
                
                break;
            case 1:
                g.setColor(0xff0000);
                g.drawRect(0, 0, m_engine.getWidth()-1, m_engine.getHeight()-1);
                g.drawRect(1, 1, m_engine.getWidth()-3, m_engine.getHeight()-3);
                
                g.setColor(0x10BDFF);
                g.fillRect(m_engine.getWidth()>>1, 0, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()>>1, m_engine.getHeight()-2, m_engine.getWidth()>>1, 2);
                g.fillRect(m_engine.getWidth()-2, 0, 2, m_engine.getHeight());
                break;
        }
    }

    private static short[] TRACK1_WIDTHS;
    
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_WIDTH;
}
