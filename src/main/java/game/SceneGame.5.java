package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.BoundingRectangle;
import generic.MathExt;
import generic.ResourceManager;
import generic.generic2d.Transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Race scene: loads the track spline and object placements, tunes the player car's steering and
 * gear data, and handles pause, resume and teardown.
 */
final class SceneGame extends Scene implements FlowConstants
{
    /** Shared transform instance for temporary use. */
    public static final Transform s_tempTransform = new Transform();
    
    /**
     * Shared scratch buffer, reused by loadTrack both as a transform vector and as the spline
     * conversion result, so loadTrack is not re-entrant.
     */
    private static final int[] s_tempInt4_1 = new int[4];

    
    /** The player's car object. */
    private TrackObject m_playerCar;
    
    /** The current track type. */
    public static int m_currentTrackType = 0;
    
    /** Track lane width. */
    public static int m_trackLaneWidth;
    
    /** Track AI zone lane width. */
    public static int m_trackAiLaneZone;
    
    /** Track offtrack width. */
    public static int m_trackOfftrackWidth;
    
    /** Track AI zone width. */
    public static int m_trackAiWidth;
    
    /** Distance to right lane 1. */
    public static int m_trackRightLane1;
    
    /** Distance to right lane 2. */
    public static int m_trackRightLane2;
    
    /** The maximum distance from the current track spline the player car can move. */
    public static int m_trackPlayerLimit;
    
    /** The inverse of the maximum distance, stored to avoid unnecessary divisions. */
    public static int m_trackPlayerLimitInv;
    
    /** The maximum distance from the current track spline the AI cars can move. */
    public static int m_trackLimit;
    
    /** Inside lane. */
    public static int m_trackInsideLane;
    
    /** Outside lane. */
    public static int m_trackOutsideLane;
    
    public static int m_eventType;
    
    public static int[][] m_speedCameraSpeeds;
    public static int[] m_speedTrapPlayerTotalSpeed;
    
    /**
     * The rail spline used for AI and camera control.
     */
    private NonUniformSpline m_trackRailSpline;
    
    /**
     * The number of track sections at the current track.
     */
    private byte m_numTrackSections;
    
    /**
     * The slope at the start of each track section.
     */
    private int[] m_trackSectionSlope;
    
    private static int[][] s_tempInt4x4;
    /**
     * The slope at each spline node.
     */
    private int[] m_trackNodeSlope;
    
    /** The spline X coordinate of each track object. */
    private int[] m_objectRefXs;
    
    /** The spline Z coordinate of each track object. */
    private int[] m_objectRefZs;
    
    /** The type of each track object. */
    private byte[] m_objectRefTypes;
    
    /**
     * The track section each track object resides in.
     */
    private short[] m_objectRefSections;
    
    /**
     * Whether the corresponding object has been instantiated in the game world.
     */
    private boolean[] m_objectRefSpawned;
    
    private int[] m_checkpointObjectRefXs;
    private int[] m_checkpointObjectRefZs;
    
    /**
     * A flag to indicate that the viewport dimensions need to be refreshed.
     * This is set in resume().
     */
    private boolean m_refreshViewport;
    
    private boolean m_interrupted;
    
    private int m_trackStartLineDistF;
    private int m_trackFinishLineDistF;
    private byte m_raceMaxLaps;
    
    private int m_collisionShakeTime;
    
    private int m_playerCarMovementDirF;
    private int[] m_playerCarRevDivsF;
    private int[] m_playerCarLowRevSpeedsF;
    private int m_carAngleLimit01F;
    private int m_carAngleLimit02F;
    private int m_carAngleLimit03F;
    private int m_carAngleLimit04F;
    public int m_playerCarSteeringMaxF;
    private int m_playerCarSteeringIncF;
    private int m_playerCarSteeringRecentreIncF;
    private int m_playerCarSteeringOffsetF;
    private int m_playerCarFacingDirF;
    
    CinematicsManager cine;
    
    private int[] m_splineSectionIndex;
    private int[] m_cameraShakeOffset;
    
    private int m_loadingState;

    private byte m_trackFlags;
    
    private AnimPlayer m_smokeAnimPlayer;
    private AnimPlayer m_dustAnimPlayer;
    private AnimPlayer m_slipstreamAnimPlayer;
    private AnimPlayer m_speedLinesAnimPlayer;
    public AnimPlayer m_boostAnimPlayer;
    private AnimPlayer m_nitroAirburstAnimPlayer;
    
    private int m_scoreState;
    private int m_driftDisplayTime;
    
    private int m_copCount;
    
    private int[] m_speedCameraIndexes;
    private int[] m_checkpointIndexes;
    
    private int[] m_checkPointTimeConstant;
    private int[] m_checkPointTime;
    private boolean[] m_checkPointCompleted;
    
    private int m_steeringFlags;
    
    private int m_playerCarDriftingAngleCurrentF;
    
    private BoundingRectangle[] m_trackBoundingBoxes;
    
    /**
     * Sets the track width parameters.
     */
    public void setTrackWidthParams()
    {
        m_trackLaneWidth = TRACK_DATA[m_currentTrackType][0];
        m_trackAiLaneZone = TRACK_DATA[m_currentTrackType][1];
        m_trackOfftrackWidth = TRACK_DATA[m_currentTrackType][2];
        m_trackAiWidth = TRACK_DATA[m_currentTrackType][3];
        m_trackRightLane1 = TRACK_DATA[m_currentTrackType][4];
        m_trackRightLane2 = TRACK_DATA[m_currentTrackType][5];
        // The inverse below is 2^32 / limit in float, e.g. a limit of 262144 gives 16384; a zero
        // limit gives Infinity, which the int cast turns into Integer.MAX_VALUE.
        m_trackPlayerLimit = m_trackLaneWidth + m_trackOfftrackWidth;
        
        // precalculate a more expensive value here that's used more often at runtime
        m_trackPlayerLimitInv = (int)(65536.0F / m_trackPlayerLimit * 65536.0F);
        
        m_trackLimit = m_trackLaneWidth + m_trackOfftrackWidth + m_trackAiWidth;
        m_trackInsideLane = 32768;
        m_trackOutsideLane = 0;
    }
    
    
    public void resetEffects()
    {
        m_scoreState = 0;
        m_driftDisplayTime = -1;
        
        // camera variables
        AppEngine.fillArray(m_cameraShakeOffset, 0);
        m_collisionShakeTime = 0;
        
        // steering and hidden stuff
        m_playerCarSteeringOffsetF = 0;
        m_playerCarDriftingAngleCurrentF = 0;
        // The steering fields are cleared before the update with 0 below so that it recomputes
        // rotation from neutral values.
        m_playerCarFacingDirF = m_playerCarMovementDirF;
        m_steeringFlags = 0;
        
        // call these to reset the current rotation factors
        updatePlayerCarRotationAndPosition(0);
        
        // disable any current effects
        m_playerCar.setBoosting(false);
        // Boosting is turned off on the car first, then every effect animation is stopped; all
        // these players must already exist.
        m_boostAnimPlayer.setAnimating(false);
        m_smokeAnimPlayer.setAnimating(false);
        m_dustAnimPlayer.setAnimating(false);
        m_slipstreamAnimPlayer.setAnimating(false);
        m_speedLinesAnimPlayer.setAnimating(false);
        m_nitroAirburstAnimPlayer.setAnimating(false);
    }
    
    
    private final void DEBUG_LOADTRACK(String msg)
    {
    }
    
    
    private void loadTrack(short resID) throws IOException
    {
        AppEngine engine = m_engine;
        ResourceManager rm = engine.getResourceManager();
        
        // Nodes are only appended per section below, so the spline must start empty.
        m_trackRailSpline.clear();
        
        InputStream in = rm.loadBinaryFile(resID);
        DataInputStream dis = new DataInputStream(in);
        
        int x, z;
        // re-used variables
        int[] v = s_tempInt4_1;
        int[][] boundingBoxVertices = s_tempInt4x4;
        
        int i, j, k, m, n;
        
        // The read order below must match the file exactly: a byte section count, per section int
        // x, int z, short rotation, byte flags, short lookup index and int slope; then a short
        // object count, per object int x, int z and short lookup index. The count is a signed
        // byte, so it must be 0..127, or the array allocation throws.
        m_numTrackSections = dis.readByte();
        m_trackSectionSlope = new int[m_numTrackSections];
        // read all the track spline data in from the file
        
        m_splineSectionIndex = new int[m_numTrackSections];

        int rotation;
        boolean flipX;
        boolean trackReversed;
        boolean trackMirrored;

        if(engine.getEventTrackReversed(engine.getCurrentRaceEventIndex()) == 1)
        {
            trackReversed = true;
        }
        else
        {
            trackReversed = false;
        }
        
        if(engine.getEventTrackMirrored(engine.getCurrentRaceEventIndex()) == 1)
        {
            trackMirrored = true;
        }
        else
        {
            trackMirrored = false;
        }
        
        m_trackBoundingBoxes = new BoundingRectangle[m_numTrackSections];
        
        // for each section in the track
        Transform tempTransform = s_tempTransform;
        // Each section places a shared spline piece in the world by a translation, an optional X
        // flip and a Y rotation.
        for(int sectionI = 0; sectionI < m_numTrackSections; sectionI++)
        {
            // read the translation offset, rotation direction and mirror flag
            x = dis.readInt();
            z = dis.readInt();
            rotation = dis.readShort();
            int flags = dis.readByte();
            flipX = ((flags & 0x1) != 0);
            
            // get the index of the spline to use for this part of the track
            int splineIndex = TRACK_SECTION_LOOKUPS[dis.readShort()];
            m_splineSectionIndex[sectionI] = splineIndex;
            
            tempTransform.setIdentity();
            
            AppEngine.postTranslatex(tempTransform, x, 0, z);
            
            if(flipX)
            {
                AppEngine.postScalex(tempTransform, -65536, 65536, 65536);
            }
            
            // The rotation is a whole number shifted into 16.16 and negated; the steps are
            // post-applied, so changing their order changes where the piece lands.
            AppEngine.postRotatex(tempTransform, -((int)rotation << 16), 0, 65536, 0);
            
            m_trackSectionSlope[sectionI] = dis.readInt();
            
            // Always 0, so every node carries just the section's flag byte.
            int extraFlags = 0;
            {
                int[][] splinePiece = engine.getSplineNodes(splineIndex);
                
                for(int nodeI = 0; nodeI < splinePiece.length; nodeI++)
                {
                    System.arraycopy(splinePiece[nodeI], 0, v, 0, 3);
                    // A w of 1.0 in 16.16, so the translation applies to the point.
                    v[3] = (1 << 16);
                    
                    AppEngine.transformx(tempTransform, v);
                    
                    // Each of the X flip, mirroring and reversal negates the corner rating, so any
                    // two of them cancel; e.g. a flipped piece on a mirrored track keeps the
                    // file's sign.
                    int cornerRating = -splinePiece[nodeI][3];
                    if(flipX)
                    {
                        cornerRating = -cornerRating;
                    }
                    
                    // Mirror track hack.
                    if(trackMirrored)
                    {
                        // Mirroring is applied in world space after the transform, by negating X,
                        // not through the transform itself.
                        v[0] = -v[0];
                        cornerRating = -cornerRating;
                    }
                    
                    if(trackReversed)
                    {
                        cornerRating = -cornerRating;
                    }
                    
                    m_trackRailSpline.addNode(v[0], v[1], v[2], cornerRating, extraFlags | flags, sectionI);
                }
            }
            
            // transform the bounding box
            int[] boundingBox = engine.getSplineBoundingBox(splineIndex);
            
            // The four corners of the piece's rectangle on the ground plane, each with w = 1.0.
            boundingBoxVertices[0][0] = boundingBox[0];
            boundingBoxVertices[0][1] = 0;
            boundingBoxVertices[0][2] = boundingBox[1];
            boundingBoxVertices[0][3] = 1 << 16;
            
            boundingBoxVertices[1][0] = boundingBox[0];
            boundingBoxVertices[1][1] = 0;
            boundingBoxVertices[1][2] = boundingBox[3];
            boundingBoxVertices[1][3] = 1 << 16;
            
            boundingBoxVertices[2][0] = boundingBox[2];
            boundingBoxVertices[2][1] = 0;
            boundingBoxVertices[2][2] = boundingBox[1];
            boundingBoxVertices[2][3] = 1 << 16;
            
            boundingBoxVertices[3][0] = boundingBox[2];
            boundingBoxVertices[3][1] = 0;
            boundingBoxVertices[3][2] = boundingBox[3];
            boundingBoxVertices[3][3] = 1 << 16;
            
            AppEngine.transformx(tempTransform, boundingBoxVertices[0]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[1]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[2]);
            AppEngine.transformx(tempTransform, boundingBoxVertices[3]);
            
            // Mirrored the same way as the spline nodes, so boxes and nodes stay aligned.
            if(trackMirrored)
            {
                boundingBoxVertices[0][0] = -boundingBoxVertices[0][0];
                boundingBoxVertices[1][0] = -boundingBoxVertices[1][0];
                boundingBoxVertices[2][0] = -boundingBoxVertices[2][0];
                boundingBoxVertices[3][0] = -boundingBoxVertices[3][0];
            }
            
            m_trackBoundingBoxes[sectionI] = new BoundingRectangle();
            
            
            // The min and max over the transformed corners give an axis-aligned box that encloses
            // the rotated piece.
            int x1 = Math.min(
                        Math.min(boundingBoxVertices[0][0], 
                                    boundingBoxVertices[1][0]),
                        Math.min(boundingBoxVertices[2][0], 
                                    boundingBoxVertices[3][0]));
            
            int z1 = Math.min(
                        Math.min(boundingBoxVertices[0][2],
                                 boundingBoxVertices[1][2]),
                        Math.min(boundingBoxVertices[2][2], 
                                boundingBoxVertices[3][2]));
            
            int x2 = Math.max(
                        Math.max(boundingBoxVertices[0][0],
                                 boundingBoxVertices[1][0]), 
                        Math.max(boundingBoxVertices[2][0],
                                 boundingBoxVertices[3][0]));
            
            int z2 = Math.max(
                        Math.max(boundingBoxVertices[0][2], 
                                 boundingBoxVertices[1][2]), 
                        Math.max(boundingBoxVertices[2][2], 
                                 boundingBoxVertices[3][2]));
            
            m_trackBoundingBoxes[sectionI].set(x1, z1, x2, z2);
        }
        
        // Gives other work a turn between the section reading and the spline build.
        yield();
        
        // finish building the spline (closed unless the track is point-to-point)
        m_trackRailSpline.buildSpline((m_trackFlags & 2) == 0,
                                      trackReversed);
        
        // build the slope at every spline node by interpolating between
        // the slopes of the current and next track sections
        final int numNodes = m_trackRailSpline.getNodeCount();
        // Each node's slope runs linearly from its section's slope towards the next section's
        // slope. E.g. slopes 0 and 65536 over 4 nodes give 0, 16384, 32768, 49152, and the next
        // section starts at 65536.
        m_trackNodeSlope = new int[numNodes];
        int currentSection = -1;
        int nextSection = -1;
        int numNodesInSection = 0;
        int nodeInCurSectCounter = 0;
        for(i = 0; i < numNodes; i++)
        {
            if(currentSection != m_trackRailSpline.getSectionAtNode(i))
            {
                currentSection = m_trackRailSpline.getSectionAtNode(i);
                // The last section blends into section 0 even on a point-to-point track.
                nextSection = (currentSection + 1) % m_numTrackSections;
                nodeInCurSectCounter = 0;
                numNodesInSection = 0;
                
                // Counts the run of consecutive nodes in this section; the sections are taken to
                // be contiguous along the spline.
                for(j = i; j < numNodes && currentSection == m_trackRailSpline.getSectionAtNode(j); j++, numNodesInSection++)
                {
                    ;
                }
            }
            
            int delta = m_trackSectionSlope[nextSection] - m_trackSectionSlope[currentSection];
            
            // The node count is shifted into 16.16 so that divF gives a per-node step in the
            // slope's own units.
            delta = MathExt.divF(delta, numNodesInSection << 16);
            
            m_trackNodeSlope[i] = m_trackSectionSlope[currentSection] + (delta * nodeInCurSectCounter);
            nodeInCurSectCounter++;
        }
        
        /*******************************************************************
         * now read in the references and positions for all the track data *
         *******************************************************************/
        final int numObjects = dis.readShort();
        int[] result = s_tempInt4_1;
        
        int[] objectRefXs = new int[numObjects];
        int[] objectRefZs = new int[numObjects];
        byte[] objectRefTypes = new byte[numObjects];
        // All billboard arrays are sized to numObjects; only the first numBillBoard entries are
        // filled.
        byte[] objectBillBoard = new byte[numObjects];
        
        int[] objectBillBoardX = new int[numObjects];
        int[] objectBillBoardZ = new int[numObjects];
        int numBillBoard = 0;
        short[] objectRefSections = new short[numObjects];
        boolean[] objectRefSpawned = new boolean[numObjects];
        
        int worldXF, worldZF;
        
        for(i = 0; i < numObjects; i++)
        {
            worldXF = dis.readInt();
            worldZF = dis.readInt();
            // The lookup also maps object types, so a type must fit in a byte.
            objectRefTypes[i] = (byte)TRACK_SECTION_LOOKUPS[dis.readShort()];
            
            // Mirror track hack.
            if(trackMirrored)
            {
                worldXF = -worldXF;
                
                // Mirroring swaps 12 with 13 and 14 with 15. Reversal swaps 14 and 15 again, so on
                // a track that is both mirrored and reversed, 14 and 15 keep their file types.
                if(objectRefTypes[i] == 12)
                {
                    objectRefTypes[i] = 13;
                }
                else if(objectRefTypes[i] == 13)
                {
                    objectRefTypes[i] = 12;
                }
                
                if(objectRefTypes[i] == 14)
                {
                    objectRefTypes[i] = 15;
                }
                else if(objectRefTypes[i] == 15)
                {
                    objectRefTypes[i] = 14;
                }
            }
            
            if(trackReversed)
            {
                if(objectRefTypes[i] == 14)
                {
                    objectRefTypes[i] = 15;
                }
                else if(objectRefTypes[i] == 15)
                {
                    objectRefTypes[i] = 14;
                }
            }
            
            // If no section is found, the object keeps spline coordinates 0, 0, section 0 and
            // not-spawned, and it still counts in the type counts below.
            int section = determineObjectTrackSection(worldXF, worldZF);
            
            if(section != -1)
            {
                objectRefSections[i] = (short)section;
                
                // now use the section index to convert the world coordinates to spline coordinates
                m_trackRailSpline.coordWorldToSpline(result, worldXF, worldZF, section, trackReversed);
                objectRefXs[i] = result[0];
                objectRefZs[i] = result[1];
                
                // Mirror track hack.
                if(trackMirrored)
                {
                    // For 12 and 13 the spline X is negated as well, on top of the world X
                    // negation.
                    if(objectRefTypes[i] == 12 || objectRefTypes[i] == 13)
                    {
                        objectRefXs[i] = -objectRefXs[i];
                    }
                }
                
                objectRefSpawned[i] = false;

                
                // Type 18 positions are collected for the checkpoint list.
                if(objectRefTypes[i] == 18)
                {
                    objectBillBoard[numBillBoard] = objectRefTypes[i];
                    objectBillBoardX[numBillBoard] = objectRefXs[i];
                    objectBillBoardZ[numBillBoard] = objectRefZs[i];
                    
                    numBillBoard++;
                }
            }
        }
        
        // sort the billboard positions by their Z coordinate
        for(j=0; j<numBillBoard; j++)
        {
            // An exchange sort into ascending Z that moves X along with each Z. Equal Z values are
            // swapped too, so their order is not kept.
            for(k=j+1; k<numBillBoard; k++)
            {
                if(j<numObjects && k<numObjects && objectBillBoardZ[k] <= objectBillBoardZ[j])
                {
                    m = objectBillBoardZ[k];
                    objectBillBoardZ[k] = objectBillBoardZ[j];
                    objectBillBoardZ[j] = m;
                    
                    n = objectBillBoardX[k];
                    objectBillBoardX[k] = objectBillBoardX[j];
                    objectBillBoardX[j] = n;
                }
            }
        }

        // These hold checkpoint positions in Z order, not object indexes; the unused tail entries
        // stay 0.
        m_checkpointObjectRefXs = objectBillBoardX;
        m_checkpointObjectRefZs = objectBillBoardZ;
        
        m_objectRefXs = objectRefXs;
        m_objectRefZs = objectRefZs;
        
        m_objectRefSections = objectRefSections;
        m_objectRefTypes = objectRefTypes;
        m_objectRefSpawned = objectRefSpawned;
        
        // Work out the start and finish line positions for a point-to-point race.
        int startLineDistance = 0;
        // A closed track runs its full length; a point-to-point track uses its start line (type
        // 23) and finish line (type 24) objects.
        int finishLineDistance = m_trackRailSpline.getMaxDistance();
        
        if((m_trackFlags & 2) != 0)
        {
            int idx;
            idx = AppEngine.indexOf(23, m_objectRefTypes);         
            AppEngine.ASSERT(idx != -1, "no start line in point-to-point track");
            
            startLineDistance = m_objectRefZs[idx];
            
            idx = AppEngine.indexOf(24, m_objectRefTypes);
            AppEngine.ASSERT(idx != -1, "no finish line in point-to-point track");
            
            finishLineDistance = m_objectRefZs[idx];
            
            // The lap count is forced to 1 even when the assertion does not stop execution.
            AppEngine.ASSERT(m_raceMaxLaps == 1, "only one lap for point to points!");
            m_raceMaxLaps = 1;
        }
        
        m_trackStartLineDistF = startLineDistance;
        m_trackFinishLineDistF = finishLineDistance;
        
        int t;
        
        if(m_eventType == 1)
        {
            // There is one row of speed readings for each opponent plus one for the player.
            final int noOfPlayers = engine.getCurrentEventOpponents().length + 1;
            
            m_speedCameraSpeeds = new int[noOfPlayers][];
            m_speedTrapPlayerTotalSpeed = new int[noOfPlayers];
            
            int numTriggers = AppEngine.countOf(17, m_objectRefTypes);
            AppEngine.ASSERT(numTriggers > 0, "argh! No cameras!");
            if(numTriggers > 0)
            {
                // fill an array with the indexes of the speed triggers
                m_speedCameraIndexes = new int[numTriggers];
                for(t = -1, i = 0; i < numTriggers; i++)
                {
                    // Each search starts after the last match, so the indexes come out ascending
                    // and distinct.
                    t = AppEngine.indexOf(17, m_objectRefTypes, t + 1);
                    AppEngine.ASSERT(t != -1, "argh! No cameras!");
                    
                    m_speedCameraIndexes[i] = t;
                }

                for(i = 0; i < m_speedCameraSpeeds.length; i++)
                {
                    m_speedCameraSpeeds[i] = new int[numTriggers];
                }
            }
        }

        if(m_eventType == 2)
        {

            // Unlike the speed cameras, checkpoint indexes are 0..n-1 into the Z-sorted checkpoint
            // arrays, not indexes into the object lists.
            int numTriggers = AppEngine.countOf(18, m_objectRefTypes);

            AppEngine.ASSERT(numTriggers > 0, "argh! No cameras!");
            if(numTriggers > 0)
            {
                // fill an array with the indexes of the checkpoint triggers
                m_checkpointIndexes = new int[numTriggers];
                for(i = 0; i < numTriggers; i++)
                {
                    m_checkpointIndexes[i] = i;
                }
                
                m_checkPointTimeConstant = m_engine.getCheckpointTime();
                // Copied so that the per-race countdown can change without altering the engine's
                // array.
                m_checkPointTime = new int[m_checkPointTimeConstant.length];
                for(i = 0; i < m_checkPointTimeConstant.length; i++)
                {
                    m_checkPointTime[i] = m_checkPointTimeConstant[i];
                }

                m_checkPointCompleted = new boolean[numTriggers];
            }
        }
        
        
        m_copCount = 0;
        
        for(i = 0; i < m_objectRefTypes.length; i++)
        {
            // The cop total sums placed types 4 and 6, the event's patrols, 2 extra for event
            // types 3, 6 and 7, and each loaded car entry of type 7 or 8 times its count.
            if( m_objectRefTypes[i] == 4 ||
                m_objectRefTypes[i] == 6 )
            {
                m_copCount++;
            }
        }
        
        m_copCount += engine.getCurrentEventCopPatrols();
        
        if(( m_eventType == 3 ) ||
           ( m_eventType == 7 ) ||
           ( m_eventType == 6 ))
        {
            m_copCount += 2;
        }

        byte[] loadCars = engine.getCurrentEventLoadCars();
        byte[] loadCarsNo = engine.getCurrentEventLoadCarsNo();

        for(k = 0; k < loadCars.length; k++)
        {
            if(loadCars[k] == 7 || loadCars[k] == 8)
            {
                m_copCount += loadCarsNo[k];
            }
        }
    }
    
    
    /**
     * Gets the dimensions of the specified track section's bounding rectangle.
     *
     * @param trackSection the index of the track section
     * @return the bounding box dimensions
     */
    public BoundingRectangle getTrackSectionBoundingRect(int trackSection)
    {
        return m_trackBoundingBoxes[trackSection];
    }
    
    
    /**
     * Creates the necessary scaled mathematic values for the current car parameters.
     */
    private final void setCarParameters()
    {
        final AppEngine    ae = m_engine;
        final TrackObject player = m_playerCar;
        
        m_playerCarSteeringIncF = ae.getCarNowRacingParamSteeringInc();
        m_playerCarSteeringMaxF = ae.getCarNowRacingParamSteeringMax();
        m_playerCarSteeringRecentreIncF = ae.getCarNowRacingParamSteeringRecentreInc();
        
        // The angle limits are multiples of a sixteenth of the maximum steering: 3, 5 and 9
        // segments. E.g. a maximum of 65536 gives a segment of 4096 and limits 12288, 20480 and
        // 36864.
        final int wrapAngleSegSize = (m_playerCarSteeringMaxF >> 4);
        
        m_carAngleLimit01F = 512;
        
        m_carAngleLimit02F = (wrapAngleSegSize << 1) + wrapAngleSegSize;
        m_carAngleLimit03F = m_carAngleLimit02F + (wrapAngleSegSize << 1);
        m_carAngleLimit04F = m_carAngleLimit03F + (wrapAngleSegSize << 2);
        
        // pre-calculate the low rev speed of each gear
        final int[] playerCarLowRevSpeedsF = new int[ae.getCarNumGears()];
        // This needs at least two gears. Gears 0 and 1 rev from zero; gear g from 2 upward revs
        // from gear g-2's top speed.
        playerCarLowRevSpeedsF[0] = 0;
        playerCarLowRevSpeedsF[1] = 0;
        
        int g;
        
        for(g = 2; g < playerCarLowRevSpeedsF.length; g++)
        {
            playerCarLowRevSpeedsF[g] = player.getGearMaxSpeed(g - 2);
        }
        
        m_playerCarLowRevSpeedsF = playerCarLowRevSpeedsF;
        
        // calculate the divisors beforehand to avoid the expensive divisions later
        final int[] playerCarRevDivsF = new int[ae.getCarNumGears()];
        
        for(g = 0; g < playerCarRevDivsF.length; g++)
        {
            // This stores 1 / (top speed - low speed) in 16.16. E.g. a range of 4.0 (262144) gives
            // 16384. Each gear's top speed must exceed its low speed, or this divides by zero.
            playerCarRevDivsF[g] = MathExt.divF(65536, (player.getGearMaxSpeed(g) -
                                                        m_playerCarLowRevSpeedsF[g]));
        }
        
        m_playerCarRevDivsF = playerCarRevDivsF;
    }
    
    
    @Override
    public void pause()
    {
        // The guard keeps repeated pauses from pushing the pause state more than once.
        if(!m_interrupted)
        {
            // Stop the music.
            m_engine.stopMusic(true);
            
            final int state = m_flowManager.getCurrentState();
            
            // Only the listed states push state 43; in any other state, pause only stops the
            // music.
            switch(state)
            {
                case 30:
                case 32:
                case 34:
                case 35:
                case 36:
                case 41:
                {
                    m_interrupted = true;
                    m_flowManager.transitionPush(43);
                    
                    break;
                }
                
                default:
                {
                }
            }
        }
    }
    
    
    @Override
    public void resume()
    {
        m_refreshViewport = true;
        
        final int state = m_flowManager.getCurrentState();
        
        switch(state)
        {
            case 28:
            {
                // A load interrupted in state 28 steps back one stage so that stage runs again; at
                // stage 3 or below it restarts from 0.
                if(m_loadingState <= 3)
                {
                    m_loadingState = 0;
                }
                else
                {
                    m_loadingState--;
                }
                
                break;
            }
            
            default:
            {
            }
        }
    }
    
    
    @Override
    public void end()
    {
        
        final AppEngine engine = m_engine;
        // Sounds and cinematics stop before their images and sounds are unloaded.
        engine.getSoundManager().stopSounds();
        
        cine.stop();
        
        engine.unloadImages(-4L, 0);
        
        unloadSounds();
        
        // Runs last, after the resources have been released.
        engine.requestGC(false);
    }
}
