/*
 * Gives each piece of on-screen text a fixed integer ID, plus a few chunk indices for the text
 * data. Fields on an interface are implicitly public, static and final, so classes can use them by
 * qualified name or unqualified by implementing the interface. The text IDs
 * (LANGUAGE_NAME_DISPLAYED, TXTID_LANGUAGE and every STRING_ and MG_ constant) use each value from
 * 0 to 319 exactly once. MAX_STRING_ARRAY_SIZE is one past the top, so an array of that length
 * indexed directly by ID has one slot per text. Declaration order often differs from value order;
 * only the number decides the slot.
 */
package constants;

public interface IStringConstants {
	/**
	 * The CHUNK_ values are a separate numbering from the text IDs. CHUNK_HDR shares 0 with
	 * LANGUAGE_NAME_DISPLAYED, and CHUNK_MG shares 2 with STRING_TIME_SEP. A chunk index passed
	 * where a text ID is expected, or the other way round, would still compile but would pick an
	 * unrelated entry.
	 */
	public static final int CHUNK_HDR		= 0;
	public static final int CHUNK_GENERIC	= 1;
	public static final int CHUNK_MG		= 2;
	/**
	 * ID 0 is the lowest slot of the text numbering, so a table indexed by ID starts with this
	 * entry.
	 */
	public static final int LANGUAGE_NAME_DISPLAYED = 0;
	public static final int NUM_CHUNKS		= 2;
    
    /**
     * The thousands separator (3) is declared before the time separator (2). With
     * STRING_DECIMAL_SEP at 4 and STRING_CURRENCY at 5, they fill the run 2 to 5 between
     * TXTID_LANGUAGE and STRING_NA.
     */
    public final static int STRING_THOUS_SEP = 3; 
    public final static int STRING_TIME_SEP = 2;
    
    /**
     * Despite its TXTID_ prefix, this is part of the same numbering as the STRING_ IDs, and 1 is
     * the only slot between LANGUAGE_NAME_DISPLAYED and STRING_TIME_SEP.
     */
    public static final int TXTID_LANGUAGE = 1;
    
  
    /**
     * The IDs from 4 to 15 are contiguous, so moving one onto another's value would make two
     * constants share a slot.
     */
    public final static int STRING_DECIMAL_SEP = 4;
    public final static int STRING_CURRENCY = 5;
    public final static int STRING_NA = 6;
    public final static int STRING_PAGE = 7;
    public final static int STRING_LOADING = 8;
    public final static int STRING_OFF = 9;
    public final static int STRING_ON = 10;
    public final static int STRING_SOUND = 11;
    public final static int STRING_VIBRATION = 12;
    public final static int STRING_RESETDATA = 13;
    public final static int STRING_MUSIC = 14;
    public final static int STRING_SFX = 15;
    
    /**
     * IDs 16 to 43 run without gaps in declaration order. That includes the help-text variants at
     * 24, 25 and 34 to 43.
     */
    public final static int STRING_QUICKRACE = 16;
    public final static int STRING_THE_RUN = 17;
    public final static int STRING_OPTIONS = 18;
    public final static int STRING_ABOUTTEXT = 19;
    public final static int STRING_ABOUTTEXT_HIGH_CARS_4 = 20;
    public final static int STRING_ABOUTTEXT_MID_CARS_4 = 21;
    public final static int STRING_ABOUT = 22;
    public final static int STRING_HELP = 23;
    public final static int STRING_HELPTEXT_2D = 24;
    public final static int STRING_HELPTEXT_2D_TOUCH_VPAD = 25;
    public final static int STRING_MOREGAMES = 26;
    public final static int STRING_EXIT = 27;
    public final static int STRING_SELECTEVENT = 28;
    public final static int STRING_RESUME_PAUSE_MENU = 29;
    public final static int STRING_CONTINUE = 30;
    public final static int STRING_CUSTOM_RACE = 31;
    public final static int STRING_SETTINGS = 32;
    public final static int STRING_CONTROLS = 33;
    public final static int STRING_HELPTEXT = 34;
    public final static int STRING_HELP_CHECKPT = 35;
    public final static int STRING_HELP_SPRINT = 36;
    public final static int STRING_HELP_SPEEDTRAP = 37;
    public final static int STRING_HELP_DRIVERDUEL = 38;
    public final static int STRING_HELP_HIGHWAY = 39;
    public final static int STRING_HELP_DRIVERDUEL_2D = 40;
    public final static int STRING_HELP_HIGHWAY_2D = 41;
    public final static int STRING_HELP_SPEEDBREAKER = 42;
    public final static int STRING_HELP_NITROUS = 43;
    
    /**
     * IDs 44 to 69 continue straight on from 43, again with no gaps.
     */
    public final static int STRING_RACE = 44;
    public final static int STRING_NEW_GAME = 45;
    public final static int STRING_LOCATION = 46;
    public final static int STRING_RACE_TYPE = 47;
    public final static int STRING_OPPONENTS = 48;
    public final static int STRING_RACE_POSITION = 49;
    public final static int STRING_UPGRADES_UNLOCKED = 50;
    public final static int STRING_LAST_TRACKED = 51;
    public final static int STRING_FAVORITE_CAR = 52;
    public final static int STRING_CK_POINT_TIME_LEFT = 53;
    public final static int STRING_CK_POINT_TIME = 54;
    public final static int STRING_CAREER_CHOOSE_CAR = 55;
    public final static int STRING_POLICE = 56;
    public final static int STRING_PAUSED = 57;
    public final static int STRING_RESTART_RACE = 58;
    public final static int STRING_RESTART = 59;
    public final static int STRING_CONFIRM_RESTART_RACE = 60;
    public final static int STRING_STAGE2_RESTART_CONFIRMATION = 61;
    public final static int STRING_MAIN_MENU = 62;
    public final static int STRING_RESTART_CONFIRM = 63;
    public final static int STRING_RETRY_CONFIRM = 64;
    public final static int STRING_CONFIRMSOUND = 65;
    public final static int STRING_CONFIRMEXIT = 66;
    public final static int STRING_CONFIRM_NEWTUTORIAL = 67;
    public final static int STRING_CONFIRM_RETURN_TO_MENU = 68;
    public final static int STRING_CONFIRM_RESET = 69;
    
    
    /**
     * The car-make IDs take 70 to 75, and the model run starts at 76.
     * STRING_CAR_MAKE_SHELBY_MUSTANG_GT500 has the value 81, which places it inside the 76 to 87
     * model run rather than the make run, whatever its prefix says.
     */
    public final static int STRING_CAR_MAKE_CHEVY= 70;
    public final static int STRING_CAR_MAKE_FORD = 71;
    public final static int STRING_CAR_MAKE_BMW = 72;
    public final static int STRING_CAR_MAKE_LAMBORGHINI = 73;
    public final static int STRING_CAR_MAKE_NISSAN = 74;
    public final static int STRING_CAR_MAKE_SHELBY = 75;

    
    public final static int STRING_CAR_MODEL_BOSS_302 = 76;
    public final static int STRING_CAR_MODEL_CAMARO_Z28 = 77;
    public final static int STRING_CAR_MODEL_BMW_M3 = 78;
    public final static int STRING_CAR_MODEL_FORD_SHO_INTERCEPTOR = 79;
    public final static int STRING_CAR_MODEL_NISSAN_GTR = 80;
    public final static int STRING_CAR_MAKE_SHELBY_MUSTANG_GT500 = 81;
    public final static int STRING_CAR_MODEL_LAMBORGHINI_MURCIELAGO = 82;
    public final static int STRING_CAR_MODEL_COP_UNDERCOVER = 83;
    public final static int STRING_CAR_MODEL_HATCH = 84;
    public final static int STRING_CAR_MODEL_SUV = 85;
    public final static int STRING_CAR_MODEL_VAN = 86; 
    public final static int STRING_CAR_MODEL_FORD_TAURUS = 87;

    /**
     * From here, declarations stop following value order. 137 is declared before 133 to 136, and
     * later groups count down from 132 to 88. Reordering these lines changes nothing, but changing
     * a value points the constant at a different slot.
     */
    public final static int STRING_HELP_UNLOCK_LOCN = 137;
    
    public final static int STRING_RESULTS_LOCKUNLOCKINFO = 133;
    public final static int STRING_RESULTS_STARINFO = 134;
    public final static int STRING_RESULTS_LOCKUNLOCKINFO_1 = 135;
    public final static int STRING_RESULTS_LOCKUNLOCKINFO_2 = 136;
    
    /**
     * 138 sits between STRING_HELP_UNLOCK_LOCN at 137 and the hint run 139 to 143, so the values
     * stay contiguous even though the declarations jump.
     */
    public final static int STRING_SPEED_BREAKER_1 = 138;
    
    public final static int STRING_HINT_SPRINT = 139;
	public final static int STRING_HINT_SPEEDTRAP = 140;
	public final static int STRING_HINT_CHECKPOINT = 141;
	public final static int STRING_HINT_DRIVERDUEL = 142;
	public final static int STRING_HINT_HIGHWAYCHASE = 143;
    
    /**
     * IDs 144 to 166 form one unbroken run across the name, chatter, prologue and map-dialogue
     * groups.
     */
    public final static int STRING_CHAR_NAME_P1 = 144;
    public final static int STRING_CHAR_NAME_P2 = 145;
    public final static int STRING_CHAR_NAME_P3 = 146;
    public final static int STRING_CHAR_NAME_JACK = 147;
    public final static int STRING_CHAR_NAME_VILLAIN = 148;
    public final static int STRING_CHAR_NAME_SAM = 149;
    public final static int STRING_CHAR_NAME_KINGPIN = 150;
    public final static int STRING_CHAR_NAME_COP = 151;
    public final static int STRING_CHAR_NAME_PILOT = 152;
    
    public final static int STRING_CHATTER_COP4 = 153;
    public final static int STRING_CHATTER_PILOT_MOB = 154;
    public final static int STRING_CHATTER_COP5 = 155; 
    
    public final static int STRING_PROLOGUE = 156;
    public final static int STRING_GAME_INTRO = 157;
    public final static int STRING_SF_MAPCS_DIALOGUE_CASIDY1 = 158;
    public final static int STRING_SF_MAPCS_DIALOGUE_JACK2 = 159; 
    public final static int STRING_DV_MAPCS_DIALOGUE_VILLAIN1 = 160;
    public final static int STRING_DV_MAPCS_DIALOGUE_KINGPIN2 = 161;
    public final static int STRING_DV_MAPCS_DIALOGUE_VILLAIN2 = 162;
    public final static int STRING_DV_MAPCS_DIALOGUE_KINGPIN3 = 163;
    public final static int STRING_CH_MAPCS_DIALOGUE_JACK1 = 164;
    public final static int STRING_CH_MAPCS_DIALOGUE_CASSIDY1 = 165; 
    public final static int STRING_CH_MAPCS_DIALOGUE_JACK2 = 166;
    
    /**
     * The location names run from 167 to 173 and their descriptions from 174 to 180, in the same
     * order. Each description is its name plus 7, for example STRING_LOC_DV 168 + 7 = 175 =
     * STRING_LOC_DESC_DV.
     */
    public final static int STRING_LOC_SF = 167;
    public final static int STRING_LOC_DV = 168; 
    public final static int STRING_LOC_LV = 169; 
    public final static int STRING_LOC_R12 = 170; 
    public final static int STRING_LOC_IP = 171; 
    public final static int STRING_LOC_CH = 172; 
    public final static int STRING_LOC_NY = 173; 
    
    public final static int STRING_LOC_DESC_SF = 174;
    public final static int STRING_LOC_DESC_DV = 175; 
    public final static int STRING_LOC_DESC_LV = 176; 
    public final static int STRING_LOC_DESC_R12 = 177; 
    public final static int STRING_LOC_DESC_IP = 178; 
    public final static int STRING_LOC_DESC_CH = 179; 
    public final static int STRING_LOC_DESC_NY = 180; 
    
    /**
     * 181 and 182 close the gap before the event run, which goes on to 202.
     */
    public final static int STRING_TUTORIAL = 181;
	public final static int STRING_PLAY_TUTORIAL_TRACK = 182;
	
    public final static int STRING_EVENT_SPRINT = 183;
    public final static int STRING_EVENT_CIRCUIT = 184;
    public final static int STRING_EVENT_SPEEDTRAP = 185;
    public final static int STRING_EVENT_CHECKPOINT = 186;
    public final static int STRING_EVENT_HIGHWAY_ESCAPE = 187;
    public final static int STRING_EVENT_HIGHWAY_CHASE = 188;
    public final static int STRING_EVENT_DRIVER_DUEL = 189;
    public final static int STRING_EVENT_LOCKED = 190;
    public final static int STRING_CAR_UNLOCKED = 191;
    public final static int STRING_FRONTEND_LOCKEDLOCTN = 192;
    public final static int STRING_LEADERBOARD_POS = 193;
    public final static int STRING_TIME = 194;
    public final static int STRING_MOB_LEVEL_WIN = 195;
    public final static int STRING_MOB_LEVEL_LOST = 196;
    public final static int STRING_DD_OPPONENT_FIRST = 197;
    public final static int STRING_DD_YOU_FIRST = 198;
    public final static int STRING_BOSS_WIN = 199;
    public final static int STRING_BOSS_LOSE = 200;
    public final static int STRING_NEW_CAR_UNLOCKED = 201;
    public final static int STRING_UNLOCKED_CAR = 202;
    
 	/**
 	 * 127 is declared after 202 but fills the slot between STRING_SAMTALK_INGAME_POLICEMOBEVADED3
 	 * at 126 and STRING_SAM_INDEPENDENCE_PASS_CARS at 128.
 	 */
 	public final static int STRING_RACETYPE_DRIVERDUEL2_CASSIDYHINT = 127; 
	
	public final static int STRING_SAM_INDEPENDENCE_PASS_CARS = 128;
	public final static int STRING_SAM_VICTORY_4 = 129; 
	public final static int STRING_SAM_VICTORY_5 = 130; 
	public final static int STRING_SAM_VICTORY_MOBCOP_6 = 131; 
	public final static int STRING_SAM_VICTORY_5_MOBCOP_7 = 132; 
	
	/**
	 * This group and the next few count downward through the file: 117 to 126 here, 111 to 116
	 * below, then 110, 107 to 109, 106 and 103 to 105.
	 */
	public final static int STRING_SAMTALK_INGAME_VICTORY_1 = 117;
	public final static int STRING_SAMTALK_INGAME_VICTORY_2 = 118;
	
	public final static int STRING_SAMTALK_INGAME_2NDPLACE = 119; 
	public final static int STRING_SAMTALK_INGAME_3RDPLACE = 120;
	public final static int STRING_SAMTALK_INGAME_LOST1 = 121; 
	public final static int STRING_SAMTALK_INGAME_LOST2 = 122; 
	public final static int STRING_SAMTALK_INGAME_LOST3 = 123; 
	public final static int STRING_SAMTALK_INGAME_POLICEMOBEVADED = 124; 
	public final static int STRING_SAMTALK_INGAME_POLICEMOBEVADED2 = 125; 
	public final static int STRING_SAMTALK_INGAME_POLICEMOBEVADED3 = 126; 
	 
    public final static int STRING_SAMHELP_INGAME_SPRINT = 111;
    public final static int STRING_SAMHELP_INGAME_SPEEDTRAP = 112;
    public final static int STRING_SAMHELP_INGAME_DRIVERDUEL = 113;  
    public final static int STRING_SAMHELP_INGAME_HIGHWAYTAKEDOWNPOLICE = 114; 
    public final static int STRING_SAMHELP_INGAME_HIGHWAYTAKEDOWNMOB = 115;
    public final static int STRING_SAMHELP_INGAME_CHECKPOINT = 116; 
    
    
    public final static int STRING_SAM_REMINDER = 110;
    
    public final static int STRING_POLICE_CHATTER1 = 107;
    public final static int STRING_POLICE_CHATTER2 = 108;
    public final static int STRING_POLICE_CHATTER3 = 109;
    
    public final static int STRING_ENDOFBOSSFIGHT = 106;
    
    public final static int STRING_BOSS_FIGHT_HELP_STAGE_1 = 103;
    public final static int STRING_BOSS_FIGHT_HELP_STAGE_2 = 104;
    public final static int STRING_BOSS_FIGHT_HELP_STAGE_3 = 105;
    

    public final static int STRING_CH_IGCS_DIALOGUE_JACK1 = 102;
    
    /**
     * Ascending order resumes at 203, directly after STRING_UNLOCKED_CAR at 202.
     */
    public final static int STRING_DRIVER_DUEL_STAGE1 = 203;
    public final static int STRING_DRIVER_DUEL_STAGE2 = 204;
    public final static int STRING_DRIVER_DUEL_STAGE3	   = 205;
    
    public final static int STRING_RESULTS_LOSE = 206;
    public final static int STRING_RESULTS_WIN = 207;
    public final static int STRING_RESULTS_RANK = 208;
    public final static int STRING_RESULTS_TIME = 209;
    public final static int STRING_RESULTS_REWARD = 210;
    public final static int STRING_RESULTS_FAILED_REPLAY = 211;
  
    /**
     * These five IDs are declared in descending order from 101 to 97. The groups after them
     * continue down through 96 to 91 until the tuner-shop block at 88.
     */
    public final static int STRING_IP_IGCS_END_DIALOGUE_CASIDY1 = 101;
    public final static int STRING_IP_IGCS_MID_DIALOGUE_CASIDY1 = 100;
    public final static int STRING_IP_IGCS_DIALOGUE_JACK2 = 99;
    public final static int STRING_IP_IGCS_DIALOGUE_JACK1 = 98;
    public final static int STRING_IP_IGCS_DIALOGUE_CASIDY1 = 97;
    
    public final static int STRING_R12_IGCS_DIALOGUE_CASIDY1 = 96;
    public final static int STRING_R12_IGCS_DIALOGUE_JACK1 = 95;
    
    public final static int STRING_LV_IGCS_DIALOGUE_COP3 = 94;


    public final static int STRING_DV_IGCS_DIALOGUE_JACK1 = 93;
    public final static int STRING_DV_IGCS_DIALOGUE_CASIDY1 = 92;
    
    public final static int STRING_SF_IGCS_DIALOGUE_CASIDY1 = 91;
    
    /**
     * The tuner-shop IDs are not contiguous. Nitro, transmission and tyres are 88 to 90, but
     * STRING_TUNERSHOP_ENGINE is 213, so all four cannot be reached as a base ID plus an offset.
     */
    public final static int STRING_TUNERSHOP_NITRO = 88;
    public final static int STRING_TUNERSHOP_TRANSMISSION = 89;
    public final static int STRING_TUNERSHOP_TYRES = 90;
    public final static int STRING_TUNERSHOP_ENGINE = 213;
    
   /**
    * 212 and 213 fill the slots between STRING_RESULTS_FAILED_REPLAY at 211 and STRING_TOTAL_SPEED
    * at 214.
    */
   public final static int STRING_DEMOLITION_BONUS = 212;
    
    public final static int	STRING_TOTAL_SPEED		=	214;
    
    /**
     * The result headers 215 to 220 and the result texts 221 to 224 continue without gaps from
     * 214.
     */
    public final static int STRING_HEADER_MOB_EVADED	=	215;
    public final static int STRING_HEADER_MOB_TAKEN_DOWN=	216;
    public final static int STRING_HEADER_YOU_WIN_3RD   =	217;
    public final static int STRING_HEADER_YOU_WIN_2ND   =	218;
    
    public final static int STRING_HEADER_POLICE_ESCAPED =	219;
    public final static int STRING_HEADER_POLICE_BUSTED =	220;
    
    public final static int STRING_TEXT_WIN_1 =	221;
    public final static int STRING_TEXT_WIN_2 =	222;
    public final static int STRING_TEXT_WIN_3 =	223;
    
    public final static int STRING_TEXT_LOST_1 =	224;
    
    /**
     * IDs 225 to 249 are contiguous in declaration order.
     */
    public final static int STRING_LEADER_BOARD_POSITION	=	225;
    public final static int STRING_EVENT	=	226;
    public final static int STRING_FINISHED	=	227;
    public final static int STRING_HUD_LAP	=	228;
    public final static int STRING_HUD_POS	=	229;
    public final static int STRING_RETRY	= 	230;
    public final static int STRING_RESULTS	=	231;
    public final static int STRING_SCORE_FORMAT	=	232;
    public final static int STRING_REWARDS	=	233;
    public final static int STRING_UNLOCKED	=	234;
    public final static int STRING_STAGE1_FINISH	=	235;
    public final static int STRING_STAGE2_FAIL	=	236;
    public final static int STRING_STAGE2_LOST_CONFIRMATION	=	237;
    public final static int STRING_STAGE2_TRANSITION_CONFIRMATION	=	238;
    public final static int STRING_MOUNTAIN	=	239;
    public final static int STRING_NOTIFY_UNLOCK_STAGE	=	240;
    public final static int STRING_LAST_RACE	=	241;
    public final static int STRING_RESTART_LEVEL	=	242;

    public final static int STRING_RESUME	=	243;
    
    public final static int STRING_MILES	=	244;
    public final static int STRING_MPH	=	245;
    public final static int STRING_KPH	=	246;
    
    public final static int STRING_PROGRESS	=	247;
    public final static int STRING_CALLTOACTION	= 	248;
    public final static int STRING_PSA	=	249;
    /**
     * 253 is declared after 254 to 257 but fills the only hole in the run. As a result, 250 to 293
     * has no gaps.
     */
    public final static int STRING_BUSTED	= 250;
    public final static int STRING_EVADED	= 251;
    public final static int STRING_CRASHED	= 252;
    public final static int STRING_TOTALED	=	254;
    public final static int STRING_LOSE	=	255;
    public final static int STRING_CRUISER_TOTALED	=	256;
    public final static int STRING_PURSUIT_COMMENCED	=	257;
    public final static int STRING_NEAR_MISS	= 253;
    public final static int STRING_ESCAPED	=	258;
    public final static int STRING_SPEEDTRAP_SPEED	=	259;
    public final static int STRING_FINISHED_FIRST	=	260;
    public final static int STRING_FINISHED_SECOND	=	261;
    public final static int STRING_FINISHED_THIRD	=	262;
    public final static int STRING_ROADBLOCK_AHEAD	= 263;
    public final static int STRING_SPIKE_AHEAD	= 264;
    public final static int STRING_SPEEDTRAP_AHEAD	= 265;
    /**
     * The stat labels are not one run, because STRING_CHECKPOINT_AHEAD at 267 sits between
     * STRING_SPEED at 266 and STRING_ACCELARATION at 268.
     */
    public final static int STRING_SPEED	= 266;
    public final static int STRING_CHECKPOINT_AHEAD	= 267;
    public final static int STRING_ACCELARATION	= 268;
    public final static int STRING_BREAKING	=	269;
    public final static int STRING_NITROS	= 270;
    public final static int STRING_HANDLING	=	271;
    /**
     * The upgrade labels 272 to 276 keep the stat order speed, acceleration, breaking, nitros,
     * handling. The gap to their stat label differs, though: 266 to 272 is 6, while 268 to 273 is
     * 5.
     */
    public final static int STRING_SPEED_UPGRADE	=	272;
    public final static int STRING_ACCELARATION_UPGRADE	= 273;
    public final static int STRING_BREAKING_UPGRADE	= 274;
    public final static int STRING_NITROS_UPGRADE	= 275;
    public final static int STRING_HANDLING_UPGRADE	= 276;
    public final static int STRING_EVENT_AWARD_TOTALS	=	277;
    /**
     * Both numbered runs are contiguous, so the nth entry is the first plus n minus 1. For
     * example, STRING_LOCATION_1 + 3 = 281 = STRING_LOCATION_4, and STRING_EVENT_TYPE_1 + 5 = 290
     * = STRING_EVENT_TYPE_6.
     */
    public final static int STRING_LOCATION_1	=	278;
    public final static int STRING_LOCATION_2	=	279;
    public final static int STRING_LOCATION_3	=	280;
    public final static int STRING_LOCATION_4	=	281;
    public final static int STRING_LOCATION_5	=	282;
    public final static int STRING_LOCATION_6	=	283;
    public final static int STRING_LOCATION_7	=	284;
    public final static int STRING_EVENT_TYPE_1	=	285;
    public final static int STRING_EVENT_TYPE_2	=	286;
    public final static int STRING_EVENT_TYPE_3	=	287;
    public final static int STRING_EVENT_TYPE_4	=	288;
    public final static int STRING_EVENT_TYPE_5	=	289;
    public final static int STRING_EVENT_TYPE_6	=	290;
    public final static int STRING_HELPTEXT_3D_TOUCH	=	291;
    public final static int STRING_HELPTEXT_3D_TOUCH_VPAD	=	292;
    public final static int STRING_HELPTEXT_2D_TOUCH	=	293;

    /**
     * 320 is one more than the highest text ID, MG_NAME_SPORE1 at 319. An array of this length
     * therefore has valid indices 0 to 319, and any new ID of 320 or more needs this value raised
     * too.
     */
    public final static int MAX_STRING_ARRAY_SIZE = 320;

    /**
     * The MG_ IDs take 294 to 319, directly after STRING_HELPTEXT_2D_TOUCH at 293. The first nine
     * come in NAME, CTG, TAG triples for TET, MHA and FNR.
     */
    public final static int	MG_NAME_TET		=	294;
	public final static int MG_CTG_TET		=	295;
	public final static int	MG_TAG_TET		=	296;

    public final static int	MG_NAME_MHA		=	297;
	public final static int MG_CTG_MHA		=	298; 
	public final static int	MG_TAG_MHA		=	299; 

	public final static int	MG_NAME_FNR		=	300;
	public final static int MG_CTG_FNR		=	301; 
	public final static int	MG_TAG_FNR		=	302; 

	/**
	 * 303 to 306 follow the last triple without a gap.
	 */
	public final static int MG_STATIC		= 	303;

	public final static int MG_GENERIC		=	304;
	public final static int MG_GENERIC_BTN	=	305;
	public final static int MG_GENERIC_NAME	=	306;

	/**
	 * 307 to 313 are contiguous, so inserting a new MG_ ID here would collide with an existing
	 * value unless the later ones were renumbered.
	 */
	public final static int MG_CONFIRM		= 	307;
	public final static int MG_SELECT		=	308;
	public final static int MG_BACK			=	309;
	public final static int MG_YES			=	310;
	public final static int	MG_NO			= 	311;
	public final static int MG_TITLE		= 	312;
	public final static int MG_BUY			=	313;

	/**
	 * The single-name IDs 314 to 319 end the numbering. The last of them, MG_NAME_SPORE1 at 319,
	 * is the highest text ID.
	 */
	public final static int MG_NAME_F08		=	314;
	
	public final static int	MG_NAME_MHN		= 	315;
	
	public final static int	MG_NAME_SM2		= 	316;
	
	public final static int	MG_NAME_NFS		= 	317;
	
	public final static int	MG_NAME_MONOWW		= 	318;
	
	public final static int	MG_NAME_SPORE1		= 319;
}
