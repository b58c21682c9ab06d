package game;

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
import generic.ResourceManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class holds the car, object and event tables loaded from binary resources. Overloads
 * without a car index use m_playerCarIndex.
 */
public final class AppEngine
	implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, 
	FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants, CinematicsConstants
{
	private ResourceManager m_resourceManager = null;
	
	private int[] d_eventAiTweakF;
	
	/**
	 * This is an int[][] field with one row of checkpoint times per event, sized by that event's
	 * count byte.
	 */
	private int[] d_eventCheckPointTime[];
	
	private int[] d_carSelectionType;	
	private byte[][] d_eventCarSelectionList;
	
	private int[] d_eventPursiutHitRaise;
	private int[] d_eventPursiutRaiseSpeed;
	private int[] d_eventPatrolTime;

	private int[] d_SubEventNextDown;
	private int[] d_SubEventNextLeft;
	private int[] d_SubEventNextRight;
	private int[] d_SubEventNextUp;
	
	private int[] d_eventNextDown;
	private int[] d_eventNextLeft;
	private int[] d_eventNextRight;
	private int[] d_eventNextUp;
	private int[] d_eventNumSubEvent;

	public byte[][] m_eventSubEvents;
	public byte[][] m_eventSubEventsQR;

	public int[] d_eventMapPosX;
	public int[] d_eventMapPosY;
	public int[] d_eventMapPosX1;
	public int[] d_eventMapPosY1;
	public int[] d_eventMapPosX2;
	public int[] d_eventMapPosY2;
	
	private int[] d_eventUnlockingEventID1;
	private int[] d_eventUnlockingEventID2;	
	
	private int m_playerCarIndex;

	public int m_TotalUpgradesAvailable = 0;
	
	public byte[][] d_eventOpponentsDriver;
	
	private int[] d_eventDiffMinF;
	private int[] d_eventDiffMaxF;
	private int[] d_eventTrafficScaleF;
	
	private int[] d_eventPlayerHealth;
	
	private byte[] d_eventTrackReversed;
	
	private byte[] d_eventStandardCopAvailable;
	
	/**
	 * This table is static, so every instance shares it.
	 */
	private static byte[][] s_rmsAccessoryLevel;

	private int[][] m_carGearMinSpeeds;
	private int[][] m_carGearMaxSpeeds;
	
	private byte m_numEvents;

	private byte[] d_eventCopPatrols;
	
	private byte[] d_eventTrafficFlags;
	
	private int[] m_carParamAcceleration;
	private int[] m_carParamSpeed;
	private int[] m_carParamTyres;
	private int[] m_carParamNitros;
	private int[] m_carParamSteeringInc;
	private int[] m_carParamSteeringRecentreInc;
	private int[] m_carParamSteeringMax;
	private int[] m_carParamBrake;
	/**
	 * This is a byte[] field with one gear count per car.
	 */
	private byte m_carNumGears[];
	private int[][] m_carGearAccels ;

	private short[] m_objectCarTypes;
	private short[] m_objectFlags;
	private int[] m_objectWeights;
	private short[] m_objectCosts;
	public int getCarParamTyres(){
		// The player's accessory row is read at column 4 here. getCarParamNitros reads column 3
		// and getCarBreak reads column 2.
		return s_rmsAccessoryLevel[m_playerCarIndex][4];
	}
	public int getCarParamNitros(int carID){
		return s_rmsAccessoryLevel[carID][3];
	}
	public int getCarParamSteeringInc(){
		return getCarParamSteeringInc(m_playerCarIndex);
	}
	public int getCarParamBreak(){
		return getCarParamBreak(m_playerCarIndex);
	}
	public int getCarParamSteeringInc(int carID){
		return m_carParamSteeringInc[carID];
	}
	public int getCarParamSteeringRecentreInc(){
		return getCarParamSteeringRecentreInc(m_playerCarIndex);
	}
	public int getCarParamSteeringRecentreInc(int carID){
		return m_carParamSteeringRecentreInc[carID];
	}
	public int getCarParamSteeringMax(){
		return getCarParamSteeringMax(m_playerCarIndex);
	}
	public int getCarParamSteeringMax(int carID){
		return m_carParamSteeringMax[carID];
	}
	public byte getCarNumGears(){
		return getCarNumGears(m_playerCarIndex);
	}
	public byte getCarNumGears(int carIndex){
		return m_carNumGears[carIndex];
	}
	public int getCarBreak(int carID){
		 return s_rmsAccessoryLevel[carID][2];
	}
	public int getCarGearAccel(byte gear){
		return getCarGearAccel(m_playerCarIndex,gear);
	}
	public int getCarGearAccel( int carIndex,byte gear){
		return m_carGearAccels[carIndex][gear];
	}
	public int[] getCarGearAccelData(){
		return getCarGearAccelData(m_playerCarIndex);
	}
	public int[] getCarGearAccelData(int carIndex){
		return m_carGearAccels[carIndex];
	}
	public int[] getCarGearMinSpeedData(){
		return getCarGearMinSpeedData(m_playerCarIndex);
	}
	public int[] getCarGearMinSpeedData(int carIndex){
		return m_carGearMinSpeeds[carIndex];
	}
	public int[] getCarGearMaxSpeedData(){
		return getCarGearMaxSpeedData(m_playerCarIndex);
	}
	public int[] getCarGearMaxSpeedData(int carIndex){
		return m_carGearMaxSpeeds[carIndex];
	}
	
	public int getCarGearMinSpeed(byte gear){
		return getCarGearMinSpeed(m_playerCarIndex,gear);
	}
	public int getCarGearMinSpeed( int carIndex, byte gear){
		return m_carGearMinSpeeds[carIndex][gear];
	}
	public int getCarGearMaxSpeed(byte gear){
		return getCarGearMaxSpeed(m_playerCarIndex,gear);
	}
	public int getCarGearMaxSpeed( int carIndex, byte gear){
		return m_carGearMaxSpeeds[carIndex][gear];
	}
	public int getCarFrictionControlLevel(int carIndex)
	{
		// Upgrade levels are stored 1-based: level 1 reads entry 0 of the table. A level of 0
		// indexes -1 and throws ArrayIndexOutOfBoundsException. The other *Level getters follow
		// the same rule.
		return FRICTION_CONTROL_LEVEL[m_carParamTyres[carIndex]-1];
	}
	public int getCarFrictionControlLevel()
	{
		return FRICTION_CONTROL_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarNitroLevel(int carIndex)
	{
		return NITRO_LEVEL[m_carParamNitros[carIndex]-1];
	}
	public int getCarNitroLevel()
	{
		return NITRO_LEVEL[m_carParamNitros[m_playerCarIndex]-1];
	}
	public int getCarBreakLevel(int carIndex)
	{
		return BREAK_LEVEL[m_carParamBrake[carIndex]-1];
	}
	public int getCarBreakLevel()
	{
		return BREAK_LEVEL[m_carParamBrake[m_playerCarIndex]-1];
	}
	public int getCarFrictionLevel()
	{
		return FRICTION_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarRecenterLevel()
	{
		return RECENTER_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarSteeringLevel()
	{
		return STEERING_LEVEL[m_carParamTyres[m_playerCarIndex]-1];
	}
	public int getCarAccelarationLevel()
	{
		return ACCELARATION_LEVEL[m_carParamAcceleration[m_playerCarIndex]-1];
	}
	public int getCarSpeedLevel()
	{
		return SPEED_LEVEL[m_carParamSpeed[m_playerCarIndex]-1];
	}
	private void loadObjectData() {		
		// If m_resourceManager is still null, the NullPointerException is swallowed and every
		// object array stays null.
		try {
			// object data resource; read once for the count, then again for the contents
			InputStream in = m_resourceManager.loadBinaryFile(108);
			
	        DataInputStream dis = new DataInputStream(in);

	        // The count is a signed byte, so the file can list at most 127 objects. A larger count
	        // reads as negative, the allocation throws, and the catch swallows it.
	        int numObjects = (int) dis.readByte();
	        
	        //To free up the input stream allocation
	        dis.close();
	        System.gc();
	        
    		m_objectCarTypes = new short[numObjects];
    		m_objectFlags = new short[numObjects];
    		m_objectCosts = new short[numObjects];
    		m_objectWeights = new int[numObjects];
	        
	        in = m_resourceManager.loadBinaryFile(108);	        
	        dis = new DataInputStream(in);

	        // The loop uses the count from the second read, so it must equal the first or the
	        // arrays sized above overflow.
	        numObjects = (int) dis.readByte();
	        
	        // Each record is 9 bytes: a short car type, a byte of flags, a short cost and an int
	        // weight. For example, 3 objects take 1 + 3 * 9 = 28 bytes.
	        for (int obj = 0; obj < numObjects; obj++) {
	    		m_objectCarTypes[obj] = lookupObjectData(dis);

	    		// The flag byte is sign-extended: 0xFF is stored and returned as -1.
	    		m_objectFlags[obj] = dis.readByte();

	    		m_objectCosts[obj] = dis.readShort();

	    		m_objectWeights[obj] = dis.readInt();
	        }
			
		} catch (Exception ex) {	
		}	
		
	}
	
	/**
	 * The car type field is two bytes wide in the object record.
	 */
	private short lookupObjectData(DataInputStream dis) throws IOException {
		return dis.readShort();
	}
	
	public int getObjectFlags(int objectID) 
	{
		return m_objectFlags[objectID];
	}
	
	public int getObjectCost(int objectID) 
	{
		return m_objectCosts[objectID];
	}
	
	public int getObjectWeight(int objectID) 
	{
		return m_objectWeights[objectID];
	}
	
	public int getPlayerCarIndex()
	{
		return m_playerCarIndex;
	}
	
	/**
	 * The index is not range-checked here. A bad value fails later, in the parameterless getters,
	 * as ArrayIndexOutOfBoundsException.
	 */
	public void setPlayerCarIndex(int car)
	{
		m_playerCarIndex = car;
	}	
	
	private byte[][] d_eventCarLoadList;
	private byte[][] d_eventCarLoadListNo;
	private void loadEventData() 
	{
        int eventi;
        int car;
		// Any read or allocation failure, including a signed count byte read as negative, is
		// swallowed by the catch below. Events before the failure stay filled and later rows stay
		// null, so the failure only shows up as a NullPointerException in a later lookup.
		try {
			// event data resource; read once for the count, then again for the contents
			InputStream in = m_resourceManager.loadBinaryFile(75);
			
	        DataInputStream dis = new DataInputStream(in);

	        m_numEvents = dis.readByte();
	        
	        //To free up the input stream allocation
	        dis.close();
	        System.gc();
	        
            // Every per-event array is sized from the same count, so index eventi is valid in all
            // of them.
            d_eventTypes = new byte[m_numEvents];
            d_eventTrackIDs = new byte[m_numEvents];
            d_eventTrackMirrored = new byte[m_numEvents];
            d_eventTrackReversed = new byte[m_numEvents];
            d_eventLocation = new byte[m_numEvents];
            d_eventLaps = new byte[m_numEvents];

            d_eventDiffMinF = new int[m_numEvents];
            d_eventDiffMaxF = new int[m_numEvents];
            d_eventAiTweakF = new int[m_numEvents];
            d_eventTrafficScaleF = new int[m_numEvents];

            d_eventTrafficMax = new byte[m_numEvents];
            d_eventTrafficFlags = new byte[m_numEvents];
            d_eventMobAvailable = new byte[m_numEvents];
            d_eventCopPatrols= new byte[m_numEvents];
            d_eventStandardCopAvailable = new byte[m_numEvents];

            d_eventPlayerHealth= new int[m_numEvents];

            d_eventOpponents = new int[m_numEvents][];

            d_eventOpponentsID = new byte[m_numEvents][];

            d_eventOpponentsAiProps  = new byte[m_numEvents][];
            d_eventOpponentsDriver  = new byte[m_numEvents][];

            d_eventBoss = new int[m_numEvents][];
            d_eventBossID = new byte[m_numEvents][];
            d_eventBossType = new byte[m_numEvents][];

            d_eventChoppers = new int[m_numEvents][];
            d_eventChoppersID = new byte[m_numEvents][];
            d_eventChoppersAiProps = new byte[m_numEvents][];
            d_eventChoppersSplinePos = new int[m_numEvents][];
            d_eventChoppersLap = new byte[m_numEvents][];

            d_eventCarSelectionList = new byte[m_numEvents][];
            d_eventCarLoadList = new byte[m_numEvents][];
            d_eventCarLoadListNo = new byte[m_numEvents][];

            d_eventCheckPointTime = new int[m_numEvents][];

            d_eventUnlocksCar = new int[m_numEvents][];
            d_eventUnlocksType = new byte[m_numEvents][];

            d_eventPursiutHitRaise = new int[m_numEvents];
            d_eventPursiutRaiseSpeed = new int[m_numEvents];

            d_eventPatrolTime = new int[m_numEvents];   


            d_SubEventNextLeft = new int[m_numEvents];   
            d_SubEventNextRight = new int[m_numEvents]; 
            d_SubEventNextUp = new int[m_numEvents];  
            d_SubEventNextDown = new int[m_numEvents];   
            
            d_eventNextLeft = new int[m_numEvents];   
            d_eventNextRight = new int[m_numEvents]; 
            d_eventNextUp = new int[m_numEvents];  
            d_eventNextDown = new int[m_numEvents];   
            d_eventNumSubEvent = new int[m_numEvents];
            
            m_eventSubEvents = new byte[m_numEvents][];
            m_eventSubEventsQR = new byte[m_numEvents][];
            
            d_eventMapPosX= new int[m_numEvents];
            d_eventMapPosY= new int[m_numEvents];
            d_eventMapPosX1= new int[m_numEvents];
            d_eventMapPosY1= new int[m_numEvents];
            d_eventMapPosX2= new int[m_numEvents];
            d_eventMapPosY2= new int[m_numEvents];

            d_carSelectionType = new int[m_numEvents];
            
            d_eventUnlockingEventID1= new int[m_numEvents];
            d_eventUnlockingEventID2= new int[m_numEvents];
	        
	        in = m_resourceManager.loadBinaryFile(75);
            
	        dis = new DataInputStream(in);

	        // skip the event count
	        dis.readByte();
	        
	        
            int numOpponents;
            int opponenti;
            
            int numChopper;
            int chopperi;
            
            int numBoss;
            int bossi;
		    
			// The read order below is the file's record layout. Inserting, removing or resizing a
			// field shifts every later read, and all later events go with it.
			for ( eventi = 0; eventi < m_numEvents; eventi++) 
			{
		        d_eventTypes[eventi] = (byte) dis.readByte();
		        d_eventTrackIDs[eventi] = (byte) lookupEventData(dis);
		        d_eventLocation[eventi] = dis.readByte();
		        d_eventTrackMirrored[eventi] = dis.readByte();
		        d_eventTrackReversed[eventi] = dis.readByte();
		        d_eventLaps[eventi] = dis.readByte();

		        d_eventDiffMinF[eventi] = (int) dis.readInt();
		        d_eventDiffMaxF[eventi] = (int) dis.readInt();
		        d_eventAiTweakF[eventi] = (int) dis.readInt();
		        d_eventTrafficScaleF[eventi] = (int) dis.readInt();

		        d_eventTrafficMax[eventi] = dis.readByte();
		        d_eventTrafficFlags[eventi] = dis.readByte();
		        d_eventMobAvailable[eventi] = dis.readByte();
		        d_eventCopPatrols[eventi] = dis.readByte();
		        d_eventStandardCopAvailable[eventi] = dis.readByte();

		        d_eventPlayerHealth[eventi] = (int) dis.readInt();

		        d_eventPursiutHitRaise[eventi] = (int) dis.readInt();
		        d_eventPursiutRaiseSpeed[eventi] = (int) dis.readInt();
		        
		        d_eventPatrolTime[eventi] = (int) dis.readInt();
		        d_eventNumSubEvent[eventi] = (int) dis.readInt();
		        d_eventMapPosX[eventi] =  (int) dis.readInt();
		        d_eventMapPosY[eventi] =  (int) dis.readInt();
		        d_eventMapPosX1[eventi] =  (int) dis.readInt();
		        d_eventMapPosY1[eventi] =  (int) dis.readInt();
		        d_eventMapPosX2[eventi] =  (int) dis.readInt();
		        d_eventMapPosY2[eventi] =  (int) dis.readInt();
		        
		        d_SubEventNextLeft[eventi] = (int) dis.readInt();
		        d_SubEventNextRight[eventi] = (int) dis.readInt();
		        d_SubEventNextUp[eventi] = (int) dis.readInt();
		        d_SubEventNextDown[eventi] = (int) dis.readInt();
		        
		        d_eventNextLeft[eventi] = (int) dis.readInt();
		        d_eventNextRight[eventi] = (int) dis.readInt();
		        d_eventNextUp[eventi] = (int) dis.readInt();
		        d_eventNextDown[eventi] = (int) dis.readInt();
		        
		        // read() is unsigned (0 to 255), unlike the signed readByte() calls around it. At
		        // end of stream it returns -1 instead of throwing.
		        d_carSelectionType[eventi] = dis.read();
		        d_eventUnlockingEventID1[eventi] = lookupEventData(dis);
		        d_eventUnlockingEventID2[eventi] = lookupEventData(dis);

		        numOpponents = dis.readByte();
		        // A count of 0 gives an empty row, not null, so loops over it simply do nothing.
		        d_eventOpponents[eventi] = new int[numOpponents];

		        d_eventOpponentsID[eventi] = new byte[numOpponents];

		        d_eventOpponentsAiProps[eventi] = new byte[numOpponents];
		        d_eventOpponentsDriver[eventi] = new byte[numOpponents]; 
		        
		        for ( opponenti = 0; opponenti < numOpponents; opponenti++) 
				{
			        d_eventOpponentsID[eventi][opponenti] = dis.readByte();

			        d_eventOpponents[eventi][opponenti] = lookupEventOpponentData(dis);

			        d_eventOpponentsAiProps[eventi][opponenti] = dis.readByte();
			        d_eventOpponentsDriver[eventi][opponenti] = dis.readByte();
				}
		        
		        
		        int cars;
		        cars = dis.readByte();
		        
		        d_eventCarSelectionList[eventi] = new byte[cars];
		        for ( car = 0; car < cars; car++) 
				{
		        	// Each entry is stored as a short but only its low byte is kept. For example,
		        	// 300 becomes 44, and values from 128 to 255 turn negative.
		        	d_eventCarSelectionList[eventi][car] = (byte) dis.readShort();
				}
		
		        
		        int loadcars;
		        loadcars = dis.readByte();
		        d_eventCarLoadList[eventi] = new byte[loadcars];
		        d_eventCarLoadListNo[eventi] = new byte[loadcars];
		        for (  car = 0; car < loadcars; car++) 
				{
		        	d_eventCarLoadList[eventi][car] = (byte) dis.readShort();
		        	d_eventCarLoadListNo[eventi][car] = dis.readByte();
				}
		        
		        
		        int checkPointTime = dis.readByte();
		        
		        d_eventCheckPointTime[eventi]  = new int[checkPointTime] ;
		        
		        for (int time = 0; time < checkPointTime; time++) 
		        {
		        	d_eventCheckPointTime[eventi][time] = dis.readInt();
		        }

		        int unlocks = dis.readByte();
		        // This is a running sum over all events and is not reset here. A second call to
		        // loadEventData adds on top of the first total.
		        m_TotalUpgradesAvailable += unlocks;
		        d_eventUnlocksCar[eventi] =  new int[unlocks] ;
		        d_eventUnlocksType[eventi] = new byte[unlocks] ;

		        for (int unlock = 0; unlock < unlocks; unlock++) 
		        {
					d_eventUnlocksCar[eventi][unlock] = dis.readShort();
					d_eventUnlocksType[eventi][unlock] = (byte)dis.read();
		        }
		        numChopper = (int) dis.readByte();
		        d_eventChoppers[eventi] = new int[numChopper];

		        d_eventChoppersID[eventi] = new byte[numChopper];
		        d_eventChoppersAiProps[eventi] = new byte[numChopper];
		        d_eventChoppersSplinePos[eventi] = new int[numChopper];
		        d_eventChoppersLap[eventi] = new byte[numChopper];
		        for ( chopperi = 0; chopperi < numChopper; chopperi++) 
				{
			        d_eventChoppersID[eventi][chopperi] = dis.readByte();

			        // Choppers read a plain byte here, while opponents and bosses go through
			        // lookupEventOpponentData.
			        d_eventChoppers[eventi][chopperi] = dis.readByte();

			        d_eventChoppersAiProps[eventi][chopperi] = dis.readByte();

			        d_eventChoppersLap[eventi][chopperi] = dis.readByte();
			        d_eventChoppersSplinePos[eventi][chopperi] = (int) dis.readInt();

				}

		        numBoss = (int) dis.readByte();
		        d_eventBoss[eventi] = new int[numBoss];

		        d_eventBossID[eventi] = new byte[numBoss];

		        d_eventBossType[eventi] = new byte[numBoss] ;
		        for ( bossi = 0; bossi < numBoss; bossi++) 
				{
			        d_eventBossID[eventi][bossi] = dis.readByte();
			        d_eventBoss[eventi][bossi] = lookupEventOpponentData(dis);

			        d_eventBossType[eventi][bossi] = dis.readByte();
				}
			}	
	        
		} catch (Exception ex) {	
		}	
	}
	
	/**
	 * This must run after loadEventData, which allocates m_eventSubEvents and m_eventSubEventsQR.
	 * It has no try block, so fewer than 7 events throws ArrayIndexOutOfBoundsException. Rows for
	 * events 7 and above stay null.
	 */
	private void createCacheArraysEvenets() 
	{
		int eventi;
		int subEventi;
		int subEventCount ;
		int subEventCountQR ;
		
		int subEventStart;
		int subEventQREventi;
		
		// the first 7 events; event 6 does not list itself among its quick race items
		for (eventi = 0; eventi < 7; eventi++)
		{
			subEventStart = getSubEventStart(eventi);
			
			subEventCount = getSubEventCount(eventi);
			
			if(eventi==6)
				subEventCountQR=0;
			else
				subEventCountQR =1;
			
			// The first pass fills the sub-event list and counts the quick race entries. The
			// second pass fills a QR array of exactly that size. Both passes must apply the same
			// test or the second pass overruns the array.
			m_eventSubEvents[eventi] = new byte[subEventCount];
			
			for(subEventi = 0; subEventi < subEventCount; subEventi++)
			{
				int subEvent = subEventStart+subEventi;
				// Event indices above 127 wrap negative in this byte cast.
				m_eventSubEvents[eventi][subEventi] = (byte)subEvent;
				boolean newQRitem = true;
							
				// The QR list keeps one entry per event type, with the parent event first. For
				// example, a parent of type A with sub-events of types B, B, C gives a count of 1
				// + 2 = 3 and the list [parent, first B, C].
				for(int i = 0; i < subEventi; i++)
				{
					if((getEventType(eventi)==getEventType(subEvent))||(getEventType(m_eventSubEvents[eventi][i])==getEventType(subEvent)))
					{
						newQRitem=false;
						break;
					}
				}
				if(newQRitem)
					subEventCountQR++;		
			}
											
			m_eventSubEventsQR[eventi] = new byte[subEventCountQR];
			subEventQREventi = 0;
			
			if(eventi!=6)
			{
				m_eventSubEventsQR[eventi][subEventQREventi] =(byte)eventi;
				subEventQREventi++;
			}			
			for(subEventi = 0; subEventi < subEventCount; subEventi++)
			{
				int subEvent = subEventStart+subEventi;
				
				boolean newQRitem = true;
							
				for(int i = 0; i < subEventQREventi; i++)
				{
					if(getEventType(m_eventSubEventsQR[eventi][i])==getEventType(subEvent))
					{
						newQRitem=false;
						break;
					}
				}
				if(newQRitem)
				{
					m_eventSubEventsQR[eventi][subEventQREventi] = (byte)subEvent;
					subEventQREventi++;
				}	
			}				
		}
	}
	
	
	private byte[] d_eventTypes;
	private byte[] d_eventLocation;
	private byte[] d_eventTrackIDs;
	private byte[] d_eventTrackMirrored;
	private byte[] d_eventLaps;

	private byte[] d_eventTrafficMax;
	private byte[] d_eventMobAvailable;

	public int[][] d_eventOpponents;
	public int[][] d_eventBoss;
	
	public int[][] d_eventChoppers;
	public int[][] d_eventChoppersSplinePos;
	public byte[][] d_eventChoppersAiProps;
	public byte[][] d_eventChoppersLap;
	public byte[][] d_eventChoppersID;

	public byte[][] d_eventOpponentsID;
	public byte[][] d_eventOpponentsAiProps;

	public byte[][] d_eventBossID;
	public byte[][] d_eventBossType;

	public int[][] d_eventUnlocksCar;
	public byte[][] d_eventUnlocksType;

}
