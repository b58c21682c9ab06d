package constants;

/**
 * The OBJECTFLAG values are distinct single bits from 1 to 64, so several can be OR'd into one
 * byte. For example COP|OBSTACLE = 2|8 = 10. 64 is the highest bit that stays positive in a signed
 * byte, so a further flag would not fit this type. The OBJECT_ type ids are a separate numbering
 * that covers 0 to 34 with no gaps, where PLAYER is 0. The two sets overlap numerically: BILLBOARD
 * 16 equals OBJECTFLAG_SPECIAL, and BOSS 32 equals OBJECTFLAG_PARTICLE_SYSTEM. A type id must
 * therefore be compared for equality, never masked against a flag. A new type id would be 35.
 */
public interface ObjectConstants{

	/** 
	 *  Object is of type "AI_CONTROLLED"
	 */
	public static final byte OBJECTFLAG_AI = 1;   
  	/**
  	* Object is of type "CIVILIAN"
  	*/  
	public static final byte OBJECTFLAG_CIVILIAN = 4;   
	/** 
	 *  Object is of type "COP"
	 */
	public static final byte OBJECTFLAG_COP = 2;   
	/** 
	 *  Object is of type "FLYING"
	 */
	public static final byte OBJECTFLAG_FLYING = 64;   
	/** 
	 *  Object is of type "OBSTACLE"
	 */
	public static final byte OBJECTFLAG_OBSTACLE = 8;   
	/** 
	 *  Object is of type "SPECIAL"
	 */
	public static final byte OBJECTFLAG_SPECIAL = 16;   
	/** 
	 *  Object is of type "PARTICLE_SYSTEM"
	 */
	public static final byte OBJECTFLAG_PARTICLE_SYSTEM = 32;   
 
	/** 
	 *  Object is a billboarded GameObject
	 */
	public static final byte OBJECT_BILLBOARD = 16;
  	
  	/**
	 *  Object is of type "BOSS"
	 */
	public static final byte OBJECT_BOSS = 32;
	
  	/**
	 *  Object is of type "CHECKPOINT BEACON"
	 */
    public static final byte OBJECT_CHECKPOINT_BEACON = 18;
    							

    /**
	 *  Object is of type "CHEQUERED_FLAG"
	 */
	public static final byte OBJECT_CHEQUERED_FLAG 	= 22;
		/**
	 *  Object is of type "CHEQUERED_FLAG_ANIM"
	 */
	public static final byte OBJECT_CHEQUERED_FLAG_ANIM 		= 21;

	/**
	 *  Object is of type "CHOPPER"
	 */
    public static final byte OBJECT_CHOPPER = 5;
    
    /**
	 *  Object is of type "CIVILIAN"
	 */
	public static final byte OBJECT_CIVILIAN = 7;
	

	/**
	 *  Object is of type "CIVILIAN_STATIONARY"
	 */
	public static final byte OBJECT_CIVILIAN_STATIONARY = 9;
	
	/**
	 *  Object is of type "OBJECT_CIVLATERAL"
	 */
    public static final byte OBJECT_CIVLATERAL = 11;
    
    /**
     *  Object is of type "OBJECT_CIVREVERSE"
     */
    public static final byte OBJECT_CIVREVERSE = 8;

    /**
     *  Object is of type "CIVREVERSE_STATIONARY"
     */
    public static final byte OBJECT_CIVREVERSE_STATIONARY = 10;
    
	/**
	 *  Object is of type "OBJECT_COP"
	 */
    public static final byte OBJECT_COP = 4;
	
	/**
	 *  Object is of type "OBJECT_COP_IDLE"
	 */
    public static final byte OBJECT_COP_IDLE = 6;

	/**
	 *  Object is of type "OBJECT_ENEMY"
	 */
    public static final byte OBJECT_ENEMY = 3;

    /**
	 *  Object is of type "OBJECT_FOCUS_3D"
	 */
    public static final byte OBJECT_FOCUS_3D = 33;
    
    /**
	 *  Object is of type "OBJECT_FOCUS_2D"
	 */
    public static final byte OBJECT_FOCUS_2D = 34;
    /**
	 *  Object is of type "IMPACT SPARKS"
	 */
	public static final byte OBJECT_IMPACT_SPARKS = 20;    
	

    /**
	 *  Object is of type "PLAYER"
	 */
	public static final byte OBJECT_PLAYER = 0;
	
	/**
	 *  Object is of type "ROAD BLOCK"
	 */
	public static final byte OBJECT_ROAD_BLOCK = 30;

	/**
	 *  Object is of type "ROAD_SPIKES"
	 */
	public static final byte OBJECT_ROAD_SPIKES = 31;

	/**
	 *  Object is of type "SIGN_LEFT_ARROW"
	 */
    public static final byte OBJECT_SIGN_LEFT_ARROW = 14;
	
	/**
	 *  Object is of type "SIGN_LEFT_TURN"
	 */
	public static final byte OBJECT_SIGN_LEFT_TURN = 12;
	
	/**
	 *  Object is of type "SIGN_RIGHT_ARROW"
	 */
    public static final byte OBJECT_SIGN_RIGHT_ARROW = 15;
    
    /**
	 *  Object is of type "SIGN_RIGHT_TURN"
	 */
    public static final byte OBJECT_SIGN_RIGHT_TURN = 13;
    
    /**
	 *  Object is of type "OBJECT_SPECIAL_FINISHLINE"
	 */
    public static final byte OBJECT_SPECIAL_FINISHLINE = 24;  
    
    /**
	 *  Object is of type "OBJECT_SPECIAL_STARTLINE"
	 */
    public static final byte OBJECT_SPECIAL_STARTLINE = 23;
     
    /**
	 *  Object is of type "SPECIAL_TUTORIAL"
	 */
    public static final byte OBJECT_SPECIAL_TUTORIAL = 25;
    
    /**
	 *  Object is of type "SPEEDCAMERA"
	 */
    public static final byte OBJECT_SPEEDCAMERA_ADD = 29;

    /**
	 *  Object is of type "SPEEDTRAP_BEACON"
	 */
    public static final byte OBJECT_SPEEDTRAP_BEACON = 17;

	/**
	 *  Object is of type "OBJECT_SPEED_CAMERA"
	 */
    public static final byte OBJECT_SPEED_CAMERA = 28;
	
	
    /**
	 *  Object is of type "OBJECT_TOLL_BOOTH"
	 */
    public static final byte OBJECT_TOLL_BOOTH = 26;
    /**
	 *  Object is of type "OBJECT_TOLL_BOOTH_BARRIER"
	 */
    public static final byte OBJECT_TOLL_BOOTH_BARRIER = 27;
    	/**
	 *  Object is of type "OBJECT_TRAM"
	 */
    public static final byte OBJECT_TRAM = 19;
      
    /**
	 *  Object is of type "TUTORIAL_ENEMY"
	 */
	public static final byte OBJECT_TUTORIAL_ENEMY = 1;
	
	 /**
	 *  Object is of type "TUTORIAL CIVILIAN"
	 */
	public static final byte OBJECT_TUTORIAL_CIVILIAN = 2;
	
    
}
