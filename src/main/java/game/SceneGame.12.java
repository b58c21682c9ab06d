package game;

import com.ea.sdk.SDKGraphics;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.MathExt;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//  CLASS: SceneGame
//
//! The class handles the actual game. 
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////
final class SceneGame extends Scene implements FlowConstants
{


    private static int SCALE_HORIZON_F;

    private static int SCALE_INV_ROAD_F;

    private static short[] TRACK1_WIDTHS;

    public static int m_eventType;

    private TrackObject[] m_carsRaceOrder;

    private int m_currentStaticObjIndex; 

    private int m_hudText;

    private byte m_numTrackSections;

    private int m_currStaticObjRenderIndex; 

    private int[][] m_staticTrackObjects;

    private int m_viewPosF; 

    private int m_trackStartLineSection;

    private int m_trackFinishLineSection;

    private int m_trackStartLineDistF;

    private int m_trackFinishLineDistF;

    private int m_prevStartSection;

    private int m_prevEndSection;

    private short[] m_objectRefSections;

    private byte[] m_objectRefTypes;

    private int[] m_objectRefXs;

    private int[] m_objectRefZs;

    private boolean[] m_objectRefSpawned;

    private int[] m_splineSectionIndex;

    private TrackObject m_playerCar;

    private boolean m_refreshViewport;    

    final private int SCREEN_WIDTH;

    final private int SCREEN_HEIGHT;

    private int[] m_perspectiveRangesF;   

    private boolean m_needLevelEndFlag;

    private byte m_trackFlags;

    private NonUniformSpline m_trackRailSpline;

    private TrackObject[] m_trackObjects;

    private TrackObject[] m_carsTrackOrder;


    private void addStaticObjectsForNewYork(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF)
    {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int quarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int threeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);


        // Spline section 3 gets one 503 at its start, then up to five 504s at steps of 65536. The
        // loop stops 32768 before the section end.
        if (splineSection == 3)
        {   
            addStaticObject(503, true, trackSectionStartF, 0, trackSection);
            
            int count = 0;
            for (int objectPosF = trackSectionStartF+65536; objectPosF <= trackSectionEndF-32768 && count < 5; objectPosF=objectPosF+65536)
            {
                count = count+1;
                addStaticObject(504, true, objectPosF, 0, trackSection);
            }
        }
        else
        {

            int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
            int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;


            int objectPosF;
            // Pairs of 499 go on both edges every 275251. Placement stops when about half a step
            // remains.
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF - 137625; objectPosF=objectPosF+275251)
            {
                addStaticObject(499, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
                addStaticObject(499, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
            }


            int FAR_EDGE_RIGHT = MathExt.mulF(91749, 72089);
            int farEdgeLeft = -FAR_EDGE_RIGHT;


            int TREE_EDGE_RIGHT = MathExt.mulF(91749, 58982);
            int treeEdgeLeft = -TREE_EDGE_RIGHT;


            int side = 0;
            int randomRoll;
            int anim;
            int FAR_OFFSET;
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF=objectPosF+FAR_OFFSET)
            {

                // alternate between the right and the left side of the road
                side = Math.abs(1 - side);


                boolean treeFlag = false;
                randomRoll = m_engine.rand(0, 100);
                // Rolls below 75 pick a far prop drawn as primitives. Higher rolls place a
                // full-animation tree at the nearer tree edge.
                if (randomRoll < 20)
                {
                    anim = 522;
                }
                else if (randomRoll < 40)
                {
                    anim = 523;
                }
                else if (randomRoll < 47)
                {
                    anim = 495;
                }
                else if (randomRoll < 55)
                {
                    anim = 496;
                }
                else if (randomRoll < 65)
                {
                    anim = 497;
                }
                else if (randomRoll < 75)
                {
                    anim = 498;
                }
                else
                {
                    anim = 525;
                    treeFlag = true;
                    addStaticObject(anim, false, objectPosF, (side == 0) ? TREE_EDGE_RIGHT : -TREE_EDGE_RIGHT, trackSection);
                }

                if (!treeFlag)
                {
                    addStaticObject(anim, true, objectPosF, (side == 0) ? FAR_EDGE_RIGHT : -FAR_EDGE_RIGHT, trackSection);
                }


                // The spacing is assigned before the loop step runs, so it is always set when
                // first added.
                FAR_OFFSET = m_engine.rand(104857, 157286);
            }


            int AWAY_EDGE_RIGHT = MathExt.mulF(91749, 124518);
            int awayEdgeLeft = -AWAY_EDGE_RIGHT;


            // Both edges get a prop every 425984, each of the four kinds chosen with equal odds.
            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF=objectPosF+425984)
            {
                for (side = 0; side <= 1; ++side)
                {
                    randomRoll = m_engine.rand(0, 100);
                    if (randomRoll < 25)
                    {
                        anim = 522;
                    }
                    else if (randomRoll < 50)
                    {
                        anim = 523;
                    }
                    else if (randomRoll < 75)
                    {
                        anim = 495;
                    }
                    else
                    {
                        anim = 496;
                    }

                    addStaticObject(anim, true, objectPosF, (side == 0) ? AWAY_EDGE_RIGHT : -AWAY_EDGE_RIGHT, trackSection);
                }
            }
        }
    }


    private void addStaticObjectsForTrackSection(int trackSection)
    {
        NonUniformSpline spline = m_trackRailSpline;
        final int NUM_TRACKSECTIONS = m_numTrackSections;
        int splineSection = m_splineSectionIndex[trackSection];
        byte location = m_engine.getLocation(m_engine.getCurrentRaceEventIndex());
        boolean trackReversed;

        if (1 == m_engine.getEventTrackReversed(m_engine.getCurrentRaceEventIndex()))
        {
            trackReversed = true;
        }
        else
        {
            trackReversed = false;
        }
        

        int trackSectionStartF = spline.getDistanceAtSection(trackSection);
        int trackSectionEndF;


        // On a reversed track the section ends at the previous section's start distance.
        if (trackReversed)
        {
            trackSectionEndF = spline.getDistanceAtSection((trackSection + NUM_TRACKSECTIONS - 1) % NUM_TRACKSECTIONS);
        }
        else
        {
            trackSectionEndF = spline.getDistanceAtSection((trackSection + 1) % NUM_TRACKSECTIONS);
        }

        
        // the last section wraps around to the start of the spline
        int trackSectionLengthF = trackSectionEndF - trackSectionStartF;
        // A negative length means the section wraps past the end, so it is measured up to the
        // maximum distance.
        if (trackSectionLengthF < 0)
        {
            trackSectionLengthF = spline.getMaxDistance() - trackSectionStartF;
        }


        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int quarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int threeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);
        

        switch (location)
        {
            case 0:
                addStaticObjectsForSanFrancisco(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            // Locations 1 and 3 share the Death Valley set. Unknown locations add no scenery.
            case 1:
                addStaticObjectsForDeathValley(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 2:
                addStaticObjectsForLasVegas(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 3:
                addStaticObjectsForDeathValley(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 4:
                addStaticObjectsForIndependncePass(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;


            case 5:
                addStaticObjectsForChigago(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;

            case 6:
                addStaticObjectsForNewYork(trackSection, trackSectionStartF, trackSectionEndF, trackSectionLengthF);
                break;


            default:
                break;
        }
    }


    private void sortStaticTrackObjects()
    {
        int[][] staticTrackObjects = m_staticTrackObjects;
        boolean sorted = false;

        while (!sorted)
        {
            sorted = true;
            // This is a bubble sort by track position (slot 2) over all 100 slots, including slots
            // that were never filled.
            for (int i = 0; i < 99; ++i)
            {
                int[] thisObject = staticTrackObjects[i];
                int[] nextObject = staticTrackObjects[i + 1];

                if (thisObject[2] > nextObject[2])
                {
                    int[] tempObject = thisObject;

                    staticTrackObjects[i] = nextObject;
                    staticTrackObjects[i + 1] = tempObject;

                    sorted = false;
                }
            }
        }
    }

    private final void DEBUG_PRINT_STATIC_OBJECT_2D(int index)
    {
    }


    private void addStaticObject(int animID, boolean onlyPrimitives, int trackPosF, int lateralPosF, int trackSection)
    {
        if (m_currentStaticObjIndex < 100)
        {
            // slots are filled from the end of the array towards the start
            int index = 99 - m_currentStaticObjIndex;
            int[] staticTrackObject = m_staticTrackObjects[index];

            staticTrackObject[0] = animID; 
            staticTrackObject[1] = (onlyPrimitives) ? 1 : 0;  
            staticTrackObject[2] = trackPosF;
            staticTrackObject[3] = lateralPosF;
            staticTrackObject[4] = 0;  
            staticTrackObject[5] = 0; 
            staticTrackObject[6] = 0;  
            staticTrackObject[7] = 0;  
            staticTrackObject[8] = 0;  
            staticTrackObject[9] = trackSection;
            m_currentStaticObjIndex++;

    	}
    }


    private void renderStaticObjs(int srcY, int destY, int midPointX, int distMinF, int distMaxF, int clipDestY, int viewPosF, int[] trackBendOffsets)
    {
        final int ORIG_STATIC_OBJ_RENDER_IDX = m_currStaticObjRenderIndex;
        int currStaticObjRenderIndex = ORIG_STATIC_OBJ_RENDER_IDX;
        int[][] staticTrackObjects = m_staticTrackObjects;
        int[] currentObject = staticTrackObjects[ORIG_STATIC_OBJ_RENDER_IDX];

        // The table width is shifted by 15 rather than 16, which halves it.
        final int TRACK_HALFWIDTH_F = (TRACK1_WIDTHS[srcY] << 15);
        final int BEND_OFFSET = trackBendOffsets[srcY];

        int splinePosTemp = currentObject[2];
        int distToObjF = calcDistance(viewPosF, splinePosTemp);

        // Nothing is projected unless the current object is closer than the furthest perspective
        // range.
        if (distToObjF < m_perspectiveRangesF[0]) 
        {
            // project every object that lies in this scanline's distance band
            while (distToObjF > distMinF && distToObjF <= distMaxF)
            {
                final int latPos = currentObject[3]; 
                int objX = MathExt.mulF(latPos, TRACK_HALFWIDTH_F); 

                // Objects on the centre line stay put. Others are pushed further out by srcY << 18
                // on their own side, so the gap widens with the row.
                if (latPos != 0)
                {
                    if (objX > 0)
                    {
                        objX += srcY << 18;
                    }
                    else
                    {
                        objX -= srcY << 18;
                    }                    
                }
                
                objX = MathExt.mulF(objX, 52428) >> 16; 

                currentObject[7] = midPointX + objX + BEND_OFFSET;
                currentObject[8] = destY;  
                currentObject[6] = distToObjF; 
                currentObject[5] = clipDestY;
                currentObject[4] = srcY;


                // Walk down the array and wrap from 0 to 99. The index is kept across calls, so
                // the next scanline resumes where this one stopped.
                --currStaticObjRenderIndex;
                if (currStaticObjRenderIndex < 0)
                {
                    currStaticObjRenderIndex += 100;
                }

                // Stop after one full lap of the ring so no object is projected twice in a call.
                if (ORIG_STATIC_OBJ_RENDER_IDX == currStaticObjRenderIndex)
                {
                    break;
                }
                else
                {
                    currentObject = staticTrackObjects[currStaticObjRenderIndex];
                    splinePosTemp = currentObject[2];
                    distToObjF = calcDistance(viewPosF, splinePosTemp);
                }
            }
        }


        m_currStaticObjRenderIndex = currStaticObjRenderIndex;
    }

    private void renderStaticObj(SDKGraphics g, int index)
    {
        final int[] staticTrackObject = m_staticTrackObjects[index];
        final int animID = staticTrackObject[0];


        final int onlyPrimitives = staticTrackObject[1];
        final int renderDist = staticTrackObject[6];
        final int renderSrcY = staticTrackObject[4];

        final int renderPosX = staticTrackObject[7];
        final int renderPosY = staticTrackObject[8];        
        final int lateralPos = staticTrackObject[3];

        // Negative anim IDs are skipped.
        if (animID >= 0)
        {
            if (onlyPrimitives == 1)
            {
                int primScaleF = SCALE_HORIZON_F + MathExt.mulF(renderSrcY << 18, SCALE_INV_ROAD_F);
                boolean hasDepth = false;
                int depthScaleF = 0;


                if (animID == 495 || animID == 496 || animID == 497 || animID == 492 || animID == 493 
                    || animID == 522 || animID == 523 || animID == 515 || animID == 498
                    || animID == 494 )
                {

                    // Depth-shaded props grow with srcY << 19, twice the rate of other primitives.
                    primScaleF = SCALE_HORIZON_F + MathExt.mulF(renderSrcY << 19, SCALE_INV_ROAD_F);

                    hasDepth = true;

                    // For example, at renderPosY = SCREEN_HEIGHT - 222 the factor is 1 and the
                    // depth scale is a quarter of primScaleF. At 7 rows lower it is 3 + 1 = 4,
                    // which reaches primScaleF and is capped there.
                    final int factor = (renderPosY - (SCREEN_HEIGHT - 222))*100/222 + 1;
                    depthScaleF = primScaleF*factor/4;

                    if (depthScaleF > primScaleF)
                    {
                        depthScaleF = primScaleF;
                    }
                }

                AnimationManager.drawScaledPrimitives(g, animID, 0, renderPosX, renderPosY, primScaleF, primScaleF, lateralPos > 0, hasDepth, depthScaleF);
            }
            else
            {
                AnimationManager.drawAnimFrame(g, animID, 
                                               getObjectFrameFromDistance(renderDist), 
                                               renderPosX, renderPosY);
            }
        }
    }

    private int getFurthestVisibileStaticObjTrackOrder()
    {

        final int currentViewPosF = m_viewPosF;
        final int[][] objectsTrackOrder = m_staticTrackObjects;    


        int currDistF = -1;
        int currIndex = -1;
        final int FURTHEST_PERSPECTIVE_RANGE = m_perspectiveRangesF[0];

        for (int i = 0; i < 100; ++i)
        {
            final int splinePos = objectsTrackOrder[i][2];
            final int distToStaticObjF = calcDistance(currentViewPosF, splinePos);

            // Using >= means ties go to the later index. The result is -1 when nothing lies within
            // the furthest perspective range.
            if (distToStaticObjF <= FURTHEST_PERSPECTIVE_RANGE && distToStaticObjF >= currDistF)
            {
                currDistF = distToStaticObjF;
                currIndex = i;
            }
        }

        return currIndex;
    }


    private int getObjectFrameFromDistance(int distance)
    {
        // Frame 0 is the farthest and frame 7 the nearest. For example, a distance of 500000 is
        // above 412876 but not above 504627, so it gives frame 4.
        return (distance > 825753) ? 0 : ( (distance > 688128) ? 1 : ( (distance > 596377) ? 2 : ( (distance > 504627) ? 3 : ( (distance > 412876) ? 4 : ( (distance > 321126) ? 5 :  ((distance > 229376) ? 6 : 7 ))))));
    }

    private void initTrackObjectOrderArrays()
    {
        int raceIndex = 0;
        for (int i = 0; i < m_trackObjects.length; ++i) 
        {
            // m_carsTrackOrder is filled in reverse order of m_trackObjects. Racers are copied in
            // that same order, so m_carsRaceOrder must have room for every racer.
            TrackObject car = m_trackObjects[m_trackObjects.length - i - 1];
            m_carsTrackOrder[i] = car;


            if (m_carsRaceOrder != null && car.isRacer()) 
            {
                m_carsRaceOrder[raceIndex] = car;
                ++raceIndex;
            }
        }
    }

    private void sortCarsTrackOrder()
    {
        TrackObject[] carsTrackOrder = m_carsTrackOrder;
        final int CARS_LENGTH = carsTrackOrder.length;
        boolean sorted = false;

 		int length = CARS_LENGTH - 1;

        while (!sorted)
        {
            sorted = true;
  
            for (int i = 0; i < length; ++i)
            {
                final int thisCarDistance = carsTrackOrder[i].getSplineDistance(); 
                final int nextCarDistance = carsTrackOrder[i + 1].getSplineDistance(); 

                if (nextCarDistance < thisCarDistance)
                {
                    TrackObject temp = carsTrackOrder[i];

                    carsTrackOrder[i] = carsTrackOrder[i + 1];
                    carsTrackOrder[i + 1] = temp;

                    sorted = false;
                }
            }

            // After each pass the greatest distance has settled at the end, so the next pass stops
            // one element earlier.
            --length;
        }
    }
    

    private void sortCarsRaceOrder()
    {
        TrackObject[] carsRaceOrder = m_carsRaceOrder;
        final int CARS_LENGTH = carsRaceOrder.length;
        boolean sorted = false;

		int length = CARS_LENGTH - 1;

        while (!sorted)
        {
            sorted = true;
  
            for (int i = 0; i < length; ++i)
            {
                final int thisCarDistance = carsRaceOrder[i].getSplineDistance();
                final int nextCarDistance = carsRaceOrder[i + 1].getSplineDistance();
                    
                final int thisCarLaps = carsRaceOrder[i].getNumLapsCompleted();
                final int nextCarLaps = carsRaceOrder[i + 1].getNumLapsCompleted();

                final boolean thisCarStarted = carsRaceOrder[i].isInRace();
                final boolean nextCarStarted = carsRaceOrder[i + 1].isInRace();

                // A swap is made when car i is ahead, so leaders bubble towards the end of the
                // array.
                if (carIsAhead(thisCarStarted, thisCarLaps, thisCarDistance, nextCarStarted, nextCarLaps, nextCarDistance))
                { 
                    final TrackObject temp = carsRaceOrder[i];

                    carsRaceOrder[i] = carsRaceOrder[i + 1];
                    carsRaceOrder[i + 1] = temp;

                    sorted = false;
                }
            }

            --length;
        }
        final int playerPos = m_playerCar.getRacePos();

        // the leader ends up last in the array and gets position 0
        for (int i = 0; i < CARS_LENGTH; ++i)
        {
            carsRaceOrder[i].setRacePos(CARS_LENGTH - i - 1);
        }


        // playerPos was read before renumbering, so the HUD is redrawn only when the player's
        // place actually changes.
        if (playerPos != m_playerCar.getRacePos())
        {

            hudRedraw(m_hudText);
        }
    }


    private final boolean carIsAhead(boolean car1Started, int car1Laps, int car1Distance, boolean car2Started, int car2Laps, int car2Distance)
    {
        // A car that has started beats one that has not. Ties return false, so equal cars are
        // never swapped and the sort terminates.
        boolean isAhead;

        if (car1Started && !car2Started) 
        {
            isAhead = true;
        }
        else if (!car1Started && car2Started) 
        {
            isAhead = false;
        }
        else
        {
            // on circuits completed laps count before the distance
            if ((m_trackFlags & 1) != 0)
            {
                if (car2Laps < car1Laps)
                {
                    return true;
                }
                else if (car1Laps == car2Laps && car2Distance < car1Distance)
                {
                    return true;
                }
            }
            else if (car2Distance < car1Distance)
            {
                return true;
            }

            isAhead = false;
        }


        return isAhead;
    }

    private void updateTrackVisibility()
    {
        final NonUniformSpline spline = m_trackRailSpline;

        final int distanceF = m_playerCar.getSplineDistance();

        // The visible window starts 73400 behind the player and spans 917504. normaliseDistance
        // keeps both ends inside the spline length across the wrap.
        final int startDistanceF = spline.normaliseDistance(distanceF - 73400);
        final int endDistanceF = spline.normaliseDistance(distanceF - 73400 + 917504);

        final int startNode = spline.getNodeAtDistance(startDistanceF);
        final int endNode = spline.getNodeAtDistance(endDistanceF);


        final int startSection = spline.getSectionAtNode(startNode);
        final int endSection = spline.getSectionAtNode(endNode);


        boolean needsSort = false;

        // Only the section that just left the window is hidden and only the new end section is
        // shown. Sections passed over between frames are not visited here.
        if (startSection != m_prevStartSection)
        {
            hideTrackSection(m_prevStartSection);

            needsSort = true;
        }

        m_prevStartSection = startSection;

        if (endSection != m_prevEndSection)
        {
            showTrackSection(endSection);

            needsSort = true;
        }

        m_prevEndSection = endSection;


    	// Static objects must be in track order again after any section is added or removed.
    	if (needsSort)
	    {
            sortStaticTrackObjects();
    	}
    }


    private void showTrackSection(int section)
    {
        AppEngine engine = m_engine;
        final int numObjects = m_objectRefXs.length;


        for (int i = 0; i < numObjects; ++i)
        {
        
            if (m_objectRefSections[i] != section)
            {
                continue;
            }

            // Types with object flag bit 4 set are never spawned from the reference table.
            if ((engine.getObjectFlags(m_objectRefTypes[i]) & (0x1 << 4)) != 0)
            {
                continue;
            }


            // object types 4 and 6 are only spawned once
            if ((m_objectRefTypes[i] == 4 || m_objectRefTypes[i] == 6))
            {
                // Types 4 and 6 are not created again once they have spawned.
                if (m_objectRefSpawned[i])
                {
                    continue;
                }
            }
            
            // These events add a static marker at the reference position and still create the
            // object itself.
            if (m_eventType == 1 && m_objectRefTypes[i] == 17)
            {

                addStaticObject(539, true, m_objectRefZs[i], 0, section);
            }
            else if (m_eventType == 2 && m_objectRefTypes[i] == 18)
            {


                addStaticObject(491, true, m_objectRefZs[i], 0, section);
            }

            final TrackObject object = createObject(m_objectRefTypes[i], -1, m_objectRefZs[i], m_objectRefXs[i]);

            if (object != null)
            {
                // The reference ID lets hideTrackSection find the section the live object came
                // from.
                object.setObjectRefId((short)i);
                m_objectRefSpawned[i] = true;
            }
        }
        

        if (m_carsTrackOrder != null && m_carsTrackOrder[0] != null)
        {
            sortCarsTrackOrder();
        }


        addStaticObjectsForTrackSection(section);

        if (m_eventType != 2)
        {
            int distanceF = -1;

            // The start line gets a marker only when track flag bit 2 is clear and the player is
            // in a lap.
            if (m_trackStartLineSection == section && (m_trackFlags & 2) == 0 && m_playerCar.isInLap())
            {
                distanceF = m_trackStartLineDistF;
            }
            else if(m_trackFinishLineSection == section)
            {
                // A finish line at the maximum spline distance gets no marker.
                if(m_trackFinishLineDistF != m_trackRailSpline.getMaxDistance())
                {
                    distanceF = m_trackFinishLineDistF;
                }
            }

            if (distanceF != -1)
            {
                if (m_needLevelEndFlag)
                {
                    if (m_eventType != 1)
                    {
                        addStaticObject(531, true, distanceF, 0, section);
                    }
                    else
                    {
                        addStaticObject(539, true, distanceF, 0, section);
                    }
                }
            }
        }
    }

    private void hideTrackSection(int section)
    {
        TrackObject[] objects = m_trackObjects;
        for (int i = 0; i < objects.length; ++i)
        {
            TrackObject obj = objects[i];
            final int objectRefId = obj.getObjectRefId();

            // Only initialised objects with flag 16 and a valid reference ID are destroyed.
            // Objects with ID -1 did not come from the reference table.
            if (obj.isInitialised() && obj.getFlags(16L) &&
                    objectRefId >= 0 && m_objectRefSections[objectRefId] == section)
            {
                obj.destroy();
            }
        }

        removeStaticObjectsForTrackSection(section);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //! Render the game to the given Graphics.
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void render(SDKGraphics g)
    {

        final int state = m_flowManager.getCurrentState();
        // States 31 and 29 draw nothing.
        if(state == 31 || state == 29)
        {
            return;
        }
        
        
        renderFlowLayout(g);

        if (m_loadingProgress < 100)
        {
            
        }
    }

    private void renderFlowLayout(SDKGraphics g)
    {
        m_flowManager.render(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, false);
        
    }

    private void renderViewport(SDKGraphics g)
    {
        final int state = m_flowManager.getCurrentState();
        final boolean doUI = !m_flowManager.isStateInStack((short) 32);

        // States 43, 44 and 45 reuse the last 2D frame unless a transition is running or a refresh
        // was requested.
        if(m_flowManager.isInTransition() || m_refreshViewport || 
           !(state == 43 || state == 45 || state == 44))
        {
            render2D(g);
            m_refreshViewport = false;
        }

        // The UI layout is skipped while state 32 is on the stack.
        if(doUI)        
        {
            final int time= m_layoutManager.getAnimationStopTime(45, 0);
            m_layoutManager.drawLayout(g, 45, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, time, false);
        }
    }

}
