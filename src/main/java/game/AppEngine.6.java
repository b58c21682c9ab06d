package game;
import com.ea.sdk.SDKString;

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
import generic.MathExt;
import generic.ResourceManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the car, track and spline tables loaded from binary resources. It implements the constant
 * interfaces so their constants can be used without qualification.
 */
public final class AppEngine implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants, CinematicsConstants
{
    // Resource manager
    private ResourceManager m_resourceManager;

    // Car data
    private byte[] m_carsAll;                  // Identifiers for all cars
    private short[] m_carMakes;                 // Stringtable IDs for car make names
    private short[] m_carDescriptions;          // Stringtable IDs for car descriptions
    private int[] m_carFlags;                  // Bit mask of car flags
    private int[][] m_carBoundingRects;         // Bounding rectangles for cars (minX, minY, maxX, maxY)
    private int[] m_carLengths;                // Car model lengths
    private int[] m_carWidths;                 // Car model widths
    //  Car parameters
    private int[] m_carParamSpeed;             // Max speed
    private int[] m_carParamSpeedMax;          // Max possible max speed
    private int[] m_carParamAcceleration;      // Acceleration
    private int[] m_carParamAccelMax;          // Max acceleration
    private int[] m_carParamBrake;             // Brake
    private int[] m_carParamBrakeMax;          // Max brake
    private int[] m_carParamNitros;            // Nitros
    private int[] m_carParamNitrosMax;         // Max Nitros
    private int[] m_carParamTyres;             // Grip
    private int[] m_carParamTyresMax;          // Max possible grip
    private int[] m_carParamSteeringInc;       // Steering increment
    private int[] m_carParamSteeringRecentreInc;// Steering recentre increment
    private int[] m_carParamSteeringMax;       // Max steering
    private byte[] m_carNumGears;              // Number of gears for each car
    private int[][] m_carGearAccels;            // Arrays of all the acceleration constants for each car and for each gear
    private int[][] m_carGearMinSpeeds;         // Arrays of all the gear min speeds for each car and for each gear
    private int[][] m_carGearMaxSpeeds;         // Arrays of all the gear max speeds for each car and for each gear
    private int[] m_playerCarLoadMasks;         // Load mask bitfields for player cars
    private int[] m_oppCarLoadMasks;            // Load mask bitfields for opponent cars
    private short[] m_cpuCarAnimIDs;            // Animations used for CPU-controlled cars
    private short[] m_cpuCarOncomingAnimIDs;    // Animations used for oncoming CPU-controlled cars
    private short[] m_carSelectAnimIDs;         // Car select screen animation IDs
    private short[] m_carSelectImageIDs;        // Car select screen image IDs
    private short[][] m_carAngleAnimIDs;        // Car angle animation IDs
    private short[][] m_carBrakelightAngleAnimIDs;   //Same as above, but for the brakelights 
    private short[] m_carSpinoutLeftAnimIDs;    // The spinout anim to be used when the car is going over to the left
    private short[] m_carSpinoutRightAnimIDs;   // The spinout anim to be used when the car is going over to the right
    /**
     * Kept in range by the modulo in getAllowedCivilianAppearance, so it only moves through the
     * slot count.
     */
    private int m_civAppearanceCounter;        // Counter to get allowed appearance of civilian cars in an array (in round robin scheme)
    private int m_oppAppearanceCounter;        // Counter to get allowed appearance of opponent car in an array (in round robin scheme)

    private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{");
    private static final SDKString GLYPH_LOAD_TRUE = new SDKString("|");
    

    // Allowed car appearances
    private static int[] s_allowedCivAppearances                = new int[ 1 ];
    /**
     * The length must match numOppCarsUsed in setAllowedOpponentAppearances.
     */
    private static int[] s_allowedOppAppearances                = new int[ 3 ];

    /**
     * Indexed by car, then by accessory column. The getters below read columns 1, 2 and 4.
     */
    private static byte[][] s_rmsAccessoryLevel = null;

    // Track data
    private byte[] m_trackEnvironments;        // Which environment each track takes place in.
    private short[] m_trackDataResIDs;          // Resource ID for track data file.
    private byte[] m_trackFlags;               // Track flags.
    private int[] m_trackDistances;            // Total distance around each track.
    private int m_currentTrack;

    // Spline data
    private int[][] m_splineBoundingBoxes;
    private int[][][] m_splineNodes;
    
    private byte m_numTracks;


    public void loadTrackData()
    {
        try {
            // The first byte of the track info file holds the number of tracks,
            // which is used to size the arrays.
            InputStream is = m_resourceManager.loadBinaryFile( 145 );
            DataInputStream dis = new DataInputStream( is );
            
            // The count is a signed byte, so the file must hold 0 to 127 tracks for the arrays
            // below to be sized.
            m_numTracks = dis.readByte();
            dis.close();
            is = null;
            dis = null;
            // The first stream is dropped and a collection requested before the track arrays are
            // allocated.
            System.gc();
            
            final int NUM_TRACKS = m_numTracks;
            
            // Initialize the arrays that they all will live in.
            byte[] trackEnvironments = new byte[ NUM_TRACKS ];
            short[] trackDataResIDs = new short[ NUM_TRACKS ];
            byte[] trackFlags = new byte[ NUM_TRACKS ];
            int[] trackDistances = new int[ NUM_TRACKS ];
            
            // Reopen the file and read the per-track info.
            is = m_resourceManager.loadBinaryFile( 145 );
            dis = new DataInputStream( is );
            
            // Skip the track count
            dis.readByte();
            
            // Each track record is 8 bytes: environment byte, resource ID short, flags byte,
            // distance int. The file is 1 + 8 * tracks bytes long.
            for ( int tracki=0; tracki<NUM_TRACKS; tracki++ )
            {
                trackEnvironments[ tracki ] = dis.readByte();
                trackDataResIDs[ tracki ] = lookupTrackData( dis );
                trackFlags[ tracki ] = dis.readByte();
                
                trackDistances[ tracki ] = dis.readInt();
            }
            
            
            // Update the main arrays in the class.
            m_trackEnvironments = trackEnvironments;
            m_trackDataResIDs = trackDataResIDs;
            m_trackFlags = trackFlags;
            m_trackDistances = trackDistances;
            
        }
        catch( IOException ioe ) { }
    }

    /**
     * Reads one resource ID short. Track records rely on it consuming exactly two bytes.
     */
    private short lookupTrackData( DataInputStream dis ) throws IOException
    {
        return dis.readShort();
    }
    
    public void loadTrack(int whichTrack)
    {
        // The index is only stored. The getters that use it do no range check.
        m_currentTrack = whichTrack;
    }
    
    public int getCurrentTrack()
    {
        return m_currentTrack;
    }
    
    public byte getTrackEnvironment()
    {
        return m_trackEnvironments[ m_currentTrack ];
    }
    
    public short getTrackDataResID()
    {
        return m_trackDataResIDs[ m_currentTrack ];
    }
    
    public byte getTrackFlags( int trackIndex )
    {
        return m_trackFlags[ trackIndex ];
    }
    
    public int getTrackDistance( int trackIndex )
    {
        return m_trackDistances[ trackIndex ];
    }

    /**
     * Converts the input loading bar percentage to a progress bar with strings
     *
     * Example:
     * if the loadprogress input is: 50
     * then the output is:
     * loadbar = "||||||||{{{{{{{{{";
     *
     * @param loadProgress Percentage of loading that is complete
     * @param loadbar Progress bar to fill
     * @return progress bar with strings based on the loadprogress
     */
    public SDKString getLoadingProgressString( int loadProgress, SDKString loadbar )
    {
        // Integer division rounds down: 50 gives 850 / 100 = 8 filled glyphs and 9 empty. Any
        // value from 0 to 100 yields 17 glyphs in all.
        int trueGlyphsAfterLoading = 17 * loadProgress / 100;

        // Glyphs are appended, not written over, so the caller must pass a cleared loadbar or the
        // bar keeps growing.
        for( int i = 0; i < trueGlyphsAfterLoading; ++i )
        {
            loadbar.append( GLYPH_LOAD_TRUE );
        }

        // Above 100 this loop adds nothing and the bar is longer than 17. A negative progress
        // draws more than 17 empty glyphs.
        for( int i = trueGlyphsAfterLoading; i < 17; ++i  )
        {
            loadbar.append( GLYPH_LOAD_FALSE );
        }
        return loadbar;
    }

    public void loadSplineData()
    {
        try
        {
            // Spline nodes are held one array per spline; the first two indices being the spline index and spline node index,
            // and the third index being one of the four attributes saved: three int values and a byte attribute.

            // The spline bounding boxes are an array of four values for each spline.
            
            int[][] splineBoundingBoxes;
            int[][][] splineNodes;

            InputStream is = m_resourceManager.loadBinaryFile( 141 );
            DataInputStream dis = new DataInputStream( is );

            // Read the number of splines
            byte numSplines = dis.readByte();

            // and from that we can size and allocate our main bounding box array.
            splineBoundingBoxes = new int[ numSplines ][ 4 ];
            

            // At the same time, size and allocate an array for all the spline nodes for all the splines.
            splineNodes = new int[numSplines][][];



            // For each spline
            for ( byte i=0; i<numSplines; i++ )
            {
                // Read in its bounding box coordinates
                splineBoundingBoxes[ i ][ 0 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 1 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 2 ] = dis.readInt();
                splineBoundingBoxes[ i ][ 3 ] = dis.readInt();

                // Read in its number of nodes
                byte numNodes = dis.readByte();


                // Use that to allocate the 2 first dimensions of its array
                splineNodes[ i ] = new int[ numNodes ][ 4 ];

                // Read in all the nodes, for the spline being processed, that is.
                for ( byte j=0; j<numNodes; j++ )
                {
                    splineNodes[ i ][ j ][ 0 ] = dis.readInt();
                    splineNodes[ i ][ j ][ 1 ] = dis.readInt();
                    splineNodes[ i ][ j ][ 2 ] = dis.readInt();
                    // The fourth attribute is read as a byte but stored widened to int in the same
                    // row as the three int values.
                    splineNodes[ i ][ j ][ 3 ] = dis.readByte();
                }
            }

            // As with tracks, the loaded arrays only replace the fields once the whole file has
            // been read.
            m_splineBoundingBoxes = splineBoundingBoxes;
            m_splineNodes = splineNodes;

            
        }
        catch ( IOException ioe )
        {
        }
    }
    
    public int[] getSplineBoundingBox( int spline )
    {
        return m_splineBoundingBoxes[ spline ];
    }

    public int[][] getSplineNodes( int spline )
    {
        return m_splineNodes[ spline ];
    }

    public void loadCarData()
    {
        try
        {
            InputStream is = m_resourceManager.loadBinaryFile( 11 );
            DataInputStream dis = new DataInputStream( is );
            // Read the number of cars, which is the first byte in the file.
            int numCars = dis.readUnsignedByte();

            System.gc();
            // Now that we know the number of cars, let's allocate the arrays.
            byte[] carsAll = new byte[ numCars ];
            short[] carMakes = new short[ numCars ];
            short[] carDescriptions = new short[ numCars ];
            int[] playerCarLoadMasks = new int[ numCars ];
            int[] oppCarLoadMasks = new int[ numCars ];
            short[] cpuCarAnimIDs = new short[ numCars ];
            short[] cpuCarOncomingAnimIDs = new short[ numCars ];
            short[] carSelectAnimIDs = new short[ numCars ];
            short[] carSelectImageIDs = new short[ numCars ];
            short[][] carAngleAnimIDs = new short[ numCars ][];
            short[][] carBrakelightAngleAnimIDs = new short[ numCars ][];
            short[] carSpinoutLeftAnimIDs = new short[ numCars ];
            short[] carSpinoutRightAnimIDs = new short[ numCars ];
            int[] carFlags = new int[ numCars ];
            int[][] carBoundingRects = new int[ numCars ][];
            int[] carLengths = new int[ numCars ];
            int[] carWidths = new int[ numCars ];
            
            // Car parameters
            
            int[] carParamSpeed = new int[ numCars ];
            int[] carParamSpeedMax = new int[ numCars ];
            int[] carParamAcceleration = new int[ numCars ];
            int[] carParamAccelMax = new int[ numCars ];
            int[] carParamBrake = new int[ numCars ];
            int[] carParamBrakeMax = new int[ numCars ];
            int[] carParamNitros = new int[ numCars ];
            int[] carParamNitrosMax = new int[ numCars ];
            int[] carParamTyres = new int[ numCars ];
            int[] carParamTyresMax = new int[ numCars ];
            int[] carParamSteeringInc = new int[ numCars ];
            int[] carParamSteeringRecentreInc = new int[ numCars ];
            int[] carParamSteeringMax = new int[ numCars ];
            byte[] carNumGears = new byte[ numCars ];
            int[][] carGearAccels = new int[ numCars ][];
            int[][] carGearMinSpeeds = new int[ numCars ][];
            int[][] carGearMaxSpeeds = new int[ numCars ][];
    
            // For each of the cars, let's read the rest of that info.
            for ( int cari=0; cari<numCars; cari++ )
            {
                // Set up the carsAll array.
                carsAll[ cari ] = (byte)cari;
                
                carMakes[ cari ] = lookupCarData( dis );
                carDescriptions[ cari ] = lookupCarData( dis );
                playerCarLoadMasks[ cari ] = dis.readInt();
                oppCarLoadMasks[ cari ] = dis.readInt();
                cpuCarAnimIDs[ cari ] = lookupCarData( dis );
                cpuCarOncomingAnimIDs[ cari ] = lookupCarData( dis );
                carSelectAnimIDs[ cari ] = lookupCarData( dis );
                carSelectImageIDs[ cari ] = lookupCarData( dis );
                
                // 11 angle animation IDs are saved per car
                short[] angleAnimIDs = new short[ 11 ];
                for ( int anglei=0; anglei<11; anglei++ )
                {
                    angleAnimIDs[ anglei ] = lookupCarData( dis );
                }
                
                carAngleAnimIDs[ cari ] = angleAnimIDs;

                // Likewise 11 brakelight angle animation IDs
                angleAnimIDs = new short[ 11 ];
                for ( int anglei=0; anglei<11; anglei++ )
                {
                    angleAnimIDs[ anglei ] = lookupCarData( dis );
                }
                carBrakelightAngleAnimIDs[ cari ] = angleAnimIDs;

                // Load the two left and right spinout animation IDs
                carSpinoutLeftAnimIDs[ cari ] = lookupCarData( dis );
                carSpinoutRightAnimIDs[ cari ] = lookupCarData( dis );
                
                // here's the carflags
                carFlags[ cari ] = dis.readInt();

                // X coordinates are scaled (except for cars 3, 7 and 8), minY is halved
                // and maxY is scaled by 1.5
                int[] boundingRect = new int[ 4 ];
                for ( int i=0; i<4; i++ )
                {
                    if ( i == 0 || i == 2 )
                    {
                        if ( cari == 3 || cari == 8 || cari == 7 )
                        {
                            boundingRect[ i ]  = MathExt.mulF( dis.readInt(), 65536 );
                        }
                        else
                        {
                            boundingRect[ i ] = MathExt.mulF( dis.readInt(), 85196 );
                        }
                    }
                    else if ( i == 1 )
                    {
                        // The arithmetic shift halves minY but rounds toward minus infinity, so -5
                        // becomes -3, not -2.
                        boundingRect[ i ] = dis.readInt() >> 1;
                    }
                    else
                    {
                        int val = dis.readInt();
                        // maxY becomes one and a half times its stored value, with the half
                        // truncated first: 10 gives 15, 7 gives 10.
                        boundingRect[ i ] = ( val >> 1 ) + val;
                    }
                }

                carBoundingRects[ cari ] = boundingRect;

                // Length and width come from the rect after scaling, so they change whenever the
                // scaling above changes.
                carLengths[ cari ] = boundingRect[ 3 ] - boundingRect[ 1 ];
                carWidths[ cari ] = boundingRect[ 2 ] - boundingRect[ 0 ];

                carParamSpeed[ cari ] = dis.readInt();
                carParamSpeedMax[ cari ] = dis.readInt();
                carParamAcceleration[ cari ] = dis.readInt();
                carParamAccelMax[ cari ] = dis.readInt();
                carParamBrake[ cari ] = dis.readInt();
                carParamBrakeMax[ cari ] = dis.readInt();
                carParamNitros[ cari ] = dis.readInt();
                carParamNitrosMax[ cari ] = dis.readInt();
                carParamTyres[ cari ] = dis.readInt();
                carParamTyresMax[ cari ] = dis.readInt();
                carParamSteeringInc[ cari ] = dis.readInt();
                carParamSteeringRecentreInc[ cari ] = dis.readInt();
                carParamSteeringMax[ cari ] = dis.readInt();
                
                // The stored recentre increment is doubled after reading, so the file holds half
                // of the value used in play.
                carParamSteeringRecentreInc[ cari ] = carParamSteeringRecentreInc[ cari ] * 2;

                // Load the number of gears needed to construct an array
                int numGears = dis.readByte();

                // Flag how many gear there are for this car
                carNumGears[ cari ] = (byte)numGears;

                // Allocate space for the car gear accel and speed info
                carGearAccels[ cari ] = new int[ numGears ];
                carGearMinSpeeds[ cari ] = new int[ numGears ];
                carGearMaxSpeeds[ cari ] = new int[ numGears ];
                
                for ( int geari=0; geari<numGears; geari++ )
                {
                    carGearAccels[ cari ][ geari ] = dis.readInt();

                    // Shifting the read value left by 12 before storing it means every speed kept
                    // here is scaled: 50 becomes 204800. Values from 524288 up overflow the int.
                    carGearMaxSpeeds[ cari ][ geari ] = dis.readInt() << 12;
                    
                    // The minimum speed for gear zero is zero; otherwise it is a fraction of the previous gear's max speed
                    if ( geari  == 0 )
                        carGearMinSpeeds[ cari ][ geari ] = 0;
                    else
                        carGearMinSpeeds[ cari ][ geari ] = MathExt.mulF( carGearMaxSpeeds[ cari ][ geari - 1 ], 54613 );
                }
            }

            // Fields are only replaced once every car has been read, so a failed read leaves the
            // previous tables (null on first load) in place.
            m_carsAll = carsAll;
            m_carMakes = carMakes;
            m_carDescriptions = carDescriptions;
            m_playerCarLoadMasks = playerCarLoadMasks;
            m_oppCarLoadMasks = oppCarLoadMasks;
            m_cpuCarAnimIDs = cpuCarAnimIDs;
            m_cpuCarOncomingAnimIDs = cpuCarOncomingAnimIDs;
            m_carSelectAnimIDs = carSelectAnimIDs;
            m_carSelectImageIDs = carSelectImageIDs;

            m_carAngleAnimIDs = carAngleAnimIDs;
            m_carBrakelightAngleAnimIDs = carBrakelightAngleAnimIDs;

            m_carSpinoutLeftAnimIDs = carSpinoutLeftAnimIDs;
            m_carSpinoutRightAnimIDs = carSpinoutRightAnimIDs;
            
            m_carFlags = carFlags;
            m_carBoundingRects = carBoundingRects;
            m_carLengths = carLengths;
            m_carWidths = carWidths;

            m_carParamSpeed = carParamSpeed;
            m_carParamSpeedMax = carParamSpeedMax;

            m_carParamAcceleration = carParamAcceleration;

            m_carParamAccelMax = carParamAccelMax;
            m_carParamBrake = carParamBrake;
            m_carParamBrakeMax = carParamBrakeMax;
            m_carParamNitros = carParamNitros;
            m_carParamNitrosMax = carParamNitrosMax;
            m_carParamTyres = carParamTyres;
            m_carParamTyresMax = carParamTyresMax;
            m_carParamSteeringInc = carParamSteeringInc;
            m_carParamSteeringRecentreInc = carParamSteeringRecentreInc;
            m_carParamSteeringMax = carParamSteeringMax;

            m_carNumGears = carNumGears;
            m_carGearAccels = carGearAccels;
            m_carGearMinSpeeds = carGearMinSpeeds;

            m_carGearMaxSpeeds = carGearMaxSpeeds;

        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Every ID in a car record is read through here as one two-byte short.
     */
    private short lookupCarData( DataInputStream dis ) throws IOException
    {
        return dis.readShort();
    }

    public int getNumCars()
    {
        // This depends on loadCarData having succeeded. Before that the array is null.
        return m_carDescriptions.length;
    }

    public static int getUpgradeAnim( int upgradeType )
    {
        // Upgrade types 0 to 4 are known. Any other type gives -1. Keep this switch in step with
        // getUpgradeStringID.
        switch ( upgradeType )
        {
            case 0:       return 563;
            case 1:       return 0;
            case 2:       return 85;
            case 3:       return 486;
            case 4:       return 449;
            default:      return -1;
        }
    }

    public static int getUpgradeStringID( int upgradeType )
    {
        // Uses the same type numbering as getUpgradeAnim, with -1 for unknown types.
        switch ( upgradeType )
        {
            case 0:       return 272;
            case 1:       return 273;
            case 2:       return 274;
            case 3:       return 275;
            case 4:       return 276;
            default:      return -1;
        }
    }


    public short getCarDescriptionStringID( int car )
    {
        // Negative indices fall back to car 0. There is no upper bound check.
        if ( car < 0 )
            car = 0;

        return m_carDescriptions[ car ];
    }

    public short getCarMakeStringID( short car )
    {
        return m_carMakes[ car ];
    }

    public boolean getCarFlags( int car, int mask )
    {
        return ( m_carFlags[ car ] & mask ) != 0;
    }

    public int getAllowedCivilianAppearance()
    {
        // The modulo comes before the index so the counter is always in range, even though the
        // post-increment can leave it equal to the length between calls.
        m_civAppearanceCounter %= s_allowedCivAppearances.length;
        return s_allowedCivAppearances[ m_civAppearanceCounter++ ];
    }

    public int getAllowedOpponentAppearance()
    {
        // Same wrap as for civilians: with three slots the calls return slots 0, 1, 2, 0, 1, and
        // so on.
        m_oppAppearanceCounter %= s_allowedOppAppearances.length;
        return s_allowedOppAppearances[ m_oppAppearanceCounter++ ];
    }

    public int[] getAllowedCivilianAppearances() 
    {
        return s_allowedCivAppearances;
    }
    
    public void setAllowedCivilianAppearances()
    {
       
        // Kept equal to the length of s_allowedCivAppearances. Only the first slots of the
        // shuffled list are copied.
        int totalCivCars = 1;
        int numCarsTotal = getNumCars();
        
        int civCarsUsed = totalCivCars;
        
        //how many civilian cars are there in total to choose from?
        int numAvailableCivCars = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            // Flag 8 marks a car as a civilian candidate. The same test must be used in the
            // filling loop below so the count and the fill agree.
            if ( getCarFlags( i, 8 ) )
            {
                ++numAvailableCivCars;
            }
        }
        
        //make sure all requested car numbers are <= total car number
        ASSERT( numAvailableCivCars >= civCarsUsed, "The requested number of civilian car types exceeds the total number." );

        
        int[] allAvailableCivAppearances           = new int[numAvailableCivCars];
               
        
        //enter all possible car identifiers into this array
        int counter = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            if ( getCarFlags( i, 8 ) )
            {
                allAvailableCivAppearances[counter] = i;
                ++counter;
            }
        }


        shuffleIntArray( allAvailableCivAppearances );
        


        // One shuffled candidate is copied per slot, so there must be at least as many candidates
        // as slots or the copy runs past the end.
        for ( int i=0; i<s_allowedCivAppearances.length; ++i )
        {
            s_allowedCivAppearances[i] = allAvailableCivAppearances[i];
        }
    }
    
    

    public int[] getAllowedOpponentAppearances()
    {
        return s_allowedOppAppearances;
    }



    public void setAllowedOpponentAppearances()
    {
        // The player's car is left out, so no opponent can share it. Call this after the player's
        // car is chosen.
        int playerCarIndex = getPlayerCarIndex();
        
        int numOppCarsUsed = 3;
        
        int numCarsTotal = getNumCars();
        
        //how many opponent car options?
        int numOppOptions = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            //consider only opponent car flags
            if ( getCarFlags( i, 2 ) )
            {
                //make sure that a chosen opponent will not be the player's car
                if ( i != playerCarIndex )
                {
                    ++numOppOptions;
                }
            }
        }

        //make sure a sufficient number of car classes were loaded
        ASSERT( numOppOptions >= numOppCarsUsed, "The requested number of opponent car types exceeds the total number of allowed types." );
        
        
        int[] allAvailableOppAppearances           = new int[numOppOptions];
        
        
        //enter all possible car identifiers into this array
        int counter = 0;
        for ( int i=0; i<numCarsTotal; ++i )
        {
            if ( getCarFlags( i, 2 ) )
            {
                if ( i != playerCarIndex )
                {
                    allAvailableOppAppearances[counter] = i;
                    ++counter;
                }
            }
        }

        shuffleIntArray( allAvailableOppAppearances );
           

        
        // The candidates are distinct car indices, so the three opponents chosen are always
        // distinct cars.
        for ( int i=0; i<s_allowedOppAppearances.length; ++i )
        {
            s_allowedOppAppearances[i] = allAvailableOppAppearances[i];
        }
    }

        
    private void shuffleIntArray( int[] array )
    {
        // A fixed 128 swaps of two random positions. A pass that picks the same position twice
        // leaves the array unchanged.
        for ( int i=0; i<128; ++i )
        {
            int swap1 = rand(0,array.length-1);
            int swap2 = rand(0,array.length-1);

            //see if we got something worth swapping
            if ( swap1 != swap2 )
            {
                //perform the swap
                int save = array[swap1];
                array[swap1] = array[swap2];
                array[swap2] = save;
            }
        }
    }

    public short getCpuCarAnimID( int car )
    {
        return m_cpuCarAnimIDs[ car ];
    }

    public short getCpuCarOncomingAnimID( int car )
    {
        return m_cpuCarOncomingAnimIDs[ car ];
    }
    
    public short getObjectAnimID( int type, boolean destroyed )
    {
        int object;
        switch( type )
        {
            // Only type 30 has a separate destroyed animation. Type 31 uses one animation either
            // way, and other types give -1, which stays -1 after the cast to short.
            case 30:
                object = destroyed ? 533 : 532;
                break;
            case 31:
                object = 534;
                break;
            default:
                object = -1;
        }
        
        return (short)object;
    }

    public short getCarSelectAnimID( int car )
    {
        return m_carSelectAnimIDs[ car ];
    }



    public short getCarSelectImageID( int car )
    {
        return m_carSelectImageIDs[ car ];
    }

    /*
     get the list of all angle animation IDs for a car
    */
    public short[] getCarAngleAnimIDs( int car )
    {
        return m_carAngleAnimIDs[ car ];
    }
    
    public long getPlayerCarLoadMask( int car )
    {
        // The cast to long happens before the shift so the top bits of the mask are not lost: 1
        // becomes 1048576. A negative mask sign-extends, so it also sets bits 52 to 63.
        return ((long)m_playerCarLoadMasks[ car ]) << 20;
    }

    public long getOppCarLoadMask( int car )
    {
        return ((long)m_oppCarLoadMasks[ car ]) << 20;
    }
    
    public short[] getCarBrakelightAngleAnimIDs( int car )
    {
        return m_carBrakelightAngleAnimIDs[ car ];
    }
    
    public short getCarSpinoutLeftAnimID( int car )
    {
        return m_carSpinoutLeftAnimIDs[ car ];
    }

    public short getCarSpinoutRightAnimID( int car )
    {
        return m_carSpinoutRightAnimIDs[ car ];
    }

    public int[] getCarBoundingRect( int car )
    {
        return m_carBoundingRects[ car ];
    }

    public int getCarWidth( int car )
    {
        return m_carWidths[ car ];
    }

    public int getCarLength( int car )
    {
        return m_carLengths[ car ];
    }
    
    public int getCarParamAccelBase( int carIndex )
    {
        return m_carParamAcceleration[ carIndex ];
    }
    
    public int getCarParamBreakBase( int carIndex )
    {
        return m_carParamBrake[ carIndex ];
    }
    
    public int getCarParamTyresBase( int carIndex )
    {
        return m_carParamTyres[ carIndex ];
    }
    
    public int getCarParamNitrosBase( int carIndex )
    {
        return m_carParamNitros[ carIndex ];
    }
    
    public int getCarParamAccel( int carIndex )
    {
        // This returns the stored accessory level from s_rmsAccessoryLevel. The loaded base value
        // comes from getCarParamAccelBase. It needs s_rmsAccessoryLevel to have been set, since it
        // starts as null.
        return s_rmsAccessoryLevel[ carIndex ][ 1 ];
    }
    
    public int getCarParamBreak( int carIndex )
    {
        return s_rmsAccessoryLevel[ carIndex ][ 2 ];
    }
    
    public int getCarParamTyres( int carIndex )
    {
        return s_rmsAccessoryLevel[ carIndex ][ 4 ];
    }
}
