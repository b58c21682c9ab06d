package constants;

/******************************************************************************/
/*                            Class Description                               */
/******************************************************************************/
/**
 * CarConstants class contains car type ids, car flags and car load bit flags.
 */
/******************************************************************************/
public interface CarConstants {
	// car types
	public static final byte CAR_BOSS_302 		   		=   0;
	public static final byte CAR_CAMARO_Z28 		   	=   1;
	public static final byte CAR_BMW_M3_GTS         	=   2;
	public static final byte CAR_TAURUS_SHO_COP     	=   3;
	public static final byte CAR_SHELBY_GT500       	=   4;
	public static final byte CAR_NISSAN_GTR         	=   5;
	public static final byte CAR_LAMBORGHINI_MURCIELAGO =   6;
	public static final byte CAR_COP_STANDARD       	=   7;
	public static final byte CAR_MOB       				=   8;
	public static final byte CAR_SEDAN       			=   9;
	

	
	// byte flag for the car
	public static final int  CARFLAG_BUYABLE    		=   1;  // the car can be bought
	public static final int  CARFLAG_ENEMY       		=   2;  // the car is an enemy
	public static final int  CARFLAG_COP        		=   4;  // the car is a cop
	public static final int  CARFLAG_CIV        		=   8;  // the car is a civilian
	
	// load bit flags
	public static final int  LOAD_CAMARO_Z28			=   1;  //Bit0 
	public static final int  LOAD_OPP_CAMARO_Z28		=   2;  //Bit1
	public static final int  LOAD_BOSS_302 			    =   4;  //Bit2 
	public static final int  LOAD_OPP_BOSS_302			=   8;  //Bit3
	public static final int  LOAD_BMW_M3_GTS			=   16; //Bit4
	public static final int  LOAD_OPP_BMW_M3_GTS		=   32; //Bit5 
	public static final int  LOAD_TAURUS_SHO_COP        =   64; //Bit6 
	public static final int  LOAD_OPP_TAURUS_SHO_COP    =   128;//Bit7 
	public static final int  LOAD_SHELBY_GT500          =   256;//Bit8 
	public static final int  LOAD_OPP_SHELBY_GT500      =   512;//Bit9 
	public static final int  LOAD_NISSAN_GTR		    =   1024;//Bit10
	public static final int  LOAD_OPP_NISSAN_GTR		=   2048;//Bit11 
	public static final int  LOAD_MURCIELAGO            =   4096;//Bit12 
	public static final int  LOAD_OPP_MURCIELAGO        =   8192;//Bit13 
	public static final int  LOAD_SEDAN                 =   16384;//Bit14 
	public static final int  LOAD_SEDAN_FRONT           =   32768;//Bit15 
	public static final int  LOAD_MOB                   =   65536;//Bit16 
	public static final int  LOAD_OPP_MOB               =   131072;//Bit17 
	public static final int  LOAD_MOB_FIGHT             =   262144;//Bit18 
	public static final int  LOAD_COP_FIGHT             =   524288;//Bit19 
	public static final int  LOAD_NULL                  =   1048576;//Bit20
}
