/*
 * Declares numeric codes in groups: alignment bit flags; kinds of animation, entity, event, input,
 * interpolation and text wrapping; screen layout ids; and ids for mutable helper points, helper
 * rects, strings and sublayouts. Nothing here runs. Each field is a compile-time constant, which
 * Java copies into every class that reads it, so changing a value means rebuilding those classes
 * too. Within each group every value is used once, and every id group except alignment runs
 * without gaps from 0. Groups reuse the same numbers, so a bare value such as 0 only has meaning
 * together with the group it came from.
 */
package constants;

/**
 * As members of an interface, all these fields are implicitly public, static and final. A class
 * can read them as Layout2Constants.NAME, or by bare name if it implements the interface, and sees
 * the same values either way.
 */
public interface Layout2Constants {

	/**
	 * The six alignment values are distinct single bits (1, 2, 4, 8, 16, 32), so any OR of them is
	 * unique and each flag can be tested with a mask. LEFT | TOP gives 4 | 16 = 20; then 20 & TOP
	 * is 16, which is nonzero, while 20 & RIGHT is 0.
	 */
	public static final short ALIGNMENT_TYPE_BOTTOM = 32;

	/**
	 * The horizontal flags HCENTER, LEFT and RIGHT are 1, 4 and 8, which form the mask 13. The
	 * vertical flags VCENTER, TOP and BOTTOM are 2, 16 and 32, which form the mask 50. The masks
	 * share no bit, so 20 & 13 = 4 picks out LEFT and 20 & 50 = 16 picks out TOP.
	 */
	public static final short ALIGNMENT_TYPE_HCENTER = 1;

	public static final short ALIGNMENT_TYPE_LEFT = 4;

	public static final short ALIGNMENT_TYPE_RIGHT = 8;

	public static final short ALIGNMENT_TYPE_TOP = 16;

	public static final short ALIGNMENT_TYPE_VCENTER = 2;

	/**
	 * Animation codes run 0 through 11, each used once, across this block and the documented codes
	 * below it. The car-select codes pair up so that each out code is its in code plus one: 6 and
	 * 7, 8 and 9, 10 and 11. ANIMATION_NONE (0) and ANIMATION_NULL (3) share a description but are
	 * different codes, so a test against one does not match the other.
	 */
	public static final byte ANIMATION_CARSELECT_IN = 6;

	public static final byte ANIMATION_CARSELECT_IN_LEFT = 8;

	public static final byte ANIMATION_CARSELECT_IN_RIGHT = 10;

	public static final byte ANIMATION_CARSELECT_OUT = 7;

	public static final byte ANIMATION_CARSELECT_OUT_LEFT = 9;

	public static final byte ANIMATION_CARSELECT_OUT_RIGHT = 11;

	/**
	 * Generic Object animating from A to B
	 */
	public static final byte ANIMATION_DEFAULT = 1;

	/**
	 * No animation
	 */
	public static final byte ANIMATION_NONE = 0;

	/**
	 * No animation
	 */
	public static final byte ANIMATION_NULL = 3;

	/**
	 * Object animating from B to A
	 */
	public static final byte ANIMATION_REVERSE_DEFAULT = 2;

	/**
	 * Object animating from invisible to visible
	 */
	public static final byte ANIMATION_TRANSITION_IN = 4;

	/**
	 * Object animating from visible to invisible
	 */
	public static final byte ANIMATION_TRANSITION_OUT = 5;

	/**
	 * Entity type codes run 0 through 11, each used once, so twelve slots cover them. The four
	 * text kinds fill 4 through 7, pairing TEXT 4 with MUTABLETEXT 5 and WRAPTEXT 7 with
	 * MUTABLEWRAPTEXT 6, so the check 4 <= t && t <= 7 matches exactly the text kinds.
	 */
	public static final byte ENTITY_TYPE_ANIM = 3;

	public static final byte ENTITY_TYPE_FILLRECT = 0;

	public static final byte ENTITY_TYPE_HELPERPOINT = 2;

	public static final byte ENTITY_TYPE_HELPERRECT = 1;

	public static final byte ENTITY_TYPE_IMAGE = 8;

	public static final byte ENTITY_TYPE_IMAGEREGION = 10;

	public static final byte ENTITY_TYPE_MUTABLETEXT = 5;

	public static final byte ENTITY_TYPE_MUTABLEWRAPTEXT = 6;

	public static final byte ENTITY_TYPE_PATTERN = 9;

	public static final byte ENTITY_TYPE_SUBLAYOUT = 11;

	public static final byte ENTITY_TYPE_TEXT = 4;

	public static final byte ENTITY_TYPE_WRAPTEXT = 7;

	/**
	 * The event kinds are 0, 1 and 2. MENU_ITEM is 0, which is also what a byte field holds before
	 * anything is assigned.
	 */
	public static final byte EVENT_TYPE_MENU_ITEM = 0;

	public static final byte EVENT_TYPE_START_ANIMATION = 1;

	public static final byte EVENT_TYPE_STOP_ANIMATION = 2;

	/**
	 * Input style codes run 0 through 4 with NONE at 0, so a byte field not yet assigned reads as
	 * INPUT_STYLE_NONE.
	 */
	public static final byte INPUT_STYLE_AUTO = 1;

	public static final byte INPUT_STYLE_AUTO_ON_SELECT = 2;

	public static final byte INPUT_STYLE_HORIZONTAL = 3;

	public static final byte INPUT_STYLE_NONE = 0;

	public static final byte INPUT_STYLE_VERTICAL = 4;

	/**
	 * The interpolation codes are ordered STEP 0, LINEAR 1, SMOOTH 2, so a byte field not yet
	 * assigned reads as STEP.
	 */
	public static final byte INTERPOLATION_TYPE_LINEAR = 1;

	public static final byte INTERPOLATION_TYPE_SMOOTH = 2;

	public static final byte INTERPOLATION_TYPE_STEP = 0;

	/**
	 * Layout ids run 0 through 63, each used once, 64 in all. The largest, 63, is well under the
	 * byte limit of 127, and any of them can index an array of 64 entries.
	 */
	public static final byte LAYOUT_2DBLOOM = 21;

	public static final byte LAYOUT_ABOUT = 44;

	public static final byte LAYOUT_CALLTOACTION = 31;

	public static final byte LAYOUT_CHOOSESUBTOURMENU = 37;

	public static final byte LAYOUT_CHOOSETOURMENU = 3;

	public static final byte LAYOUT_CONFIRMATION = 6;

	public static final byte LAYOUT_CONFIRMATION_WINDOW = 5;

	public static final byte LAYOUT_COP_LIGHT_LEFT = 53;

	public static final byte LAYOUT_COP_LIGHT_RIGHT = 54;

	public static final byte LAYOUT_EASPLASHSCREEN = 18;

	public static final byte LAYOUT_EMPTY = 13;

	public static final byte LAYOUT_HELP = 7;

	public static final byte LAYOUT_HUD = 45;

	public static final byte LAYOUT_HUD_2DBLOOM = 22;

	public static final byte LAYOUT_HUD_3D = 62;

	public static final byte LAYOUT_HUD_CONFIRM = 30;

	public static final byte LAYOUT_HUD_CONFIRM_MENUS1 = 23;

	public static final byte LAYOUT_HUD_COOLWORDING = 33;

	public static final byte LAYOUT_HUD_HELP_WINDOW = 16;

	public static final byte LAYOUT_HUD_HOTWORDING = 50;

	public static final byte LAYOUT_HUD_INFO = 19;

	public static final byte LAYOUT_HUD_LOADING_WITHBACKGROUND = 32;

	public static final byte LAYOUT_HUD_OPTIONS_WINDOW = 41;

	public static final byte LAYOUT_HUD_PAUSEMENU_WINDOW = 17;

	public static final byte LAYOUT_HUD_WINDOW_1 = 34;

	public static final byte LAYOUT_LANGUAGE = 42;

	public static final byte LAYOUT_LANGUAGE_PRESOUND = 43;

	public static final byte LAYOUT_LOADING_WINDOW = 8;

	public static final byte LAYOUT_LOADING_WITHBACKGROUND = 35;

	public static final byte LAYOUT_LOCATION_DESCRIPTION = 56;

	public static final byte LAYOUT_MAINMENU = 38;

	public static final byte LAYOUT_MAINMENU_NOMOREGAMES = 63;

	public static final byte LAYOUT_MAINMENU_THE_RUN = 2;

	public static final byte LAYOUT_MENU_CUT = 55;

	public static final byte LAYOUT_NEW_CAREER_PAGE = 47;

	public static final byte LAYOUT_NOTIFICATION = 61;

	public static final byte LAYOUT_OPTIONS = 36;

	public static final byte LAYOUT_PROLOUGE = 57;

	public static final byte LAYOUT_QUICK_RACE = 46;

	public static final byte LAYOUT_RESULTSSCREEN_1 = 60;

	public static final byte LAYOUT_RESULTSSCREEN_QUICKRACE = 49;

	public static final byte LAYOUT_REWARDSSCREEN = 48;

	public static final byte LAYOUT_SELECTCAR = 12;

	public static final byte LAYOUT_SELECTCAR_BACKGROUND = 20;

	/**
	 * Each softkey layout has a SWAP twin: SOFTKEYS 1 and 25, ACCEPT 11 and 26, BACK 4 and 27,
	 * CANCEL 10 and 28, PAUSE 9 and 29, SELECT_BACK 39 and 40, SKIP 51 and 52. The gap differs
	 * from pair to pair (11 to 26 is 15, 4 to 27 is 23), so a twin must be looked up by name
	 * rather than found by adding a fixed offset.
	 */
	public static final byte LAYOUT_SOFTKEYS = 1;

	public static final byte LAYOUT_SOFTKEYS_ACCEPT = 11;

	public static final byte LAYOUT_SOFTKEYS_ACCEPT_SWAP = 26;

	public static final byte LAYOUT_SOFTKEYS_BACK = 4;

	public static final byte LAYOUT_SOFTKEYS_BACK_SWAP = 27;

	public static final byte LAYOUT_SOFTKEYS_CANCEL = 10;

	public static final byte LAYOUT_SOFTKEYS_CANCEL_SWAP = 28;

	public static final byte LAYOUT_SOFTKEYS_PAUSE = 9;

	public static final byte LAYOUT_SOFTKEYS_PAUSE_SWAP = 29;

	public static final byte LAYOUT_SOFTKEYS_SELECT_BACK = 39;

	public static final byte LAYOUT_SOFTKEYS_SELECT_BACK_SWAP = 40;

	public static final byte LAYOUT_SOFTKEYS_SKIP = 51;

	public static final byte LAYOUT_SOFTKEYS_SKIP_SWAP = 52;

	public static final byte LAYOUT_SOFTKEYS_SWAP = 25;

	public static final byte LAYOUT_SOUND = 15;

	public static final byte LAYOUT_SOUND_WINDOW = 14;

	/**
	 * SPLASHSCREEN is layout 0, so a byte field left at its default of 0 names this layout rather
	 * than no layout.
	 */
	public static final byte LAYOUT_SPLASHSCREEN = 0;

	public static final byte LAYOUT_VIEWPORT = 24;

	public static final byte LAYOUT_VIEWPORT_CUTSCENE = 58;

	public static final byte LAYOUT_VIEWPORT_UNLOCK = 59;

	/**
	 * Mutable helper point ids run 0 through 39, each used once. NULL takes 0 and the other 39
	 * names take 1 through 39.
	 */
	public static final byte MUTABLE_HELPERPOINT_2D_SELECTCAR = 4;

	public static final byte MUTABLE_HELPERPOINT_2D_UNLOCKCAR = 39;

	public static final byte MUTABLE_HELPERPOINT_3D_CAR = 2;

	public static final byte MUTABLE_HELPERPOINT_BLOOM = 3;

	public static final byte MUTABLE_HELPERPOINT_BREAK_ICON = 25;

	public static final byte MUTABLE_HELPERPOINT_CAR_PART_1 = 23;

	public static final byte MUTABLE_HELPERPOINT_CAR_PART_2 = 24;

	public static final byte MUTABLE_HELPERPOINT_CAR_UNLOCK_DETAILS = 35;

	public static final byte MUTABLE_HELPERPOINT_CAR_UPGRADE_1 = 30;

	public static final byte MUTABLE_HELPERPOINT_CAR_UPGRADE_2 = 31;

	public static final byte MUTABLE_HELPERPOINT_COOLWORDING = 37;

	public static final byte MUTABLE_HELPERPOINT_COP_LIGHT = 26;

	public static final byte MUTABLE_HELPERPOINT_HUD_COP_CARPOS = 16;

	public static final byte MUTABLE_HELPERPOINT_HUD_COUNT = 21;

	public static final byte MUTABLE_HELPERPOINT_HUD_NITRO = 5;

	public static final byte MUTABLE_HELPERPOINT_HUD_NITRO_ICON = 6;

	public static final byte MUTABLE_HELPERPOINT_HUD_PURSUIT_BAR = 12;

	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDBRAKE_BAR = 13;

	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDBRAKE_ICON = 14;

	public static final byte MUTABLE_HELPERPOINT_HUD_SPEEDBRAKE_ICON_TOUCH = 15;

	public static final byte MUTABLE_HELPERPOINT_HUD_SPEED_TRAP_CARPOS = 17;

	public static final byte MUTABLE_HELPERPOINT_HUD_SPRINT_COMPLETED_TEXT = 18;

	public static final byte MUTABLE_HELPERPOINT_HUD_TIME_LEFT = 19;

	public static final byte MUTABLE_HELPERPOINT_INFO_POINT = 38;

	public static final byte MUTABLE_HELPERPOINT_LOADING = 20;

	public static final byte MUTABLE_HELPERPOINT_LOCATION_MARK = 22;

	public static final byte MUTABLE_HELPERPOINT_MESSAGE_POINT = 36;

	public static final byte MUTABLE_HELPERPOINT_NULL = 0;

	/**
	 * RANK_STAR, RANK_STAR1 and RANK_STAR2 are the consecutive values 27, 28 and 29. Counting
	 * RANK_STAR as star 0, star n is 27 + n; for example, RANK_STAR2 is 29.
	 */
	public static final byte MUTABLE_HELPERPOINT_RANK_STAR = 27;

	public static final byte MUTABLE_HELPERPOINT_RANK_STAR1 = 28;

	public static final byte MUTABLE_HELPERPOINT_RANK_STAR2 = 29;

	public static final byte MUTABLE_HELPERPOINT_ROAD_BG = 34;

	public static final byte MUTABLE_HELPERPOINT_R_BAR_1 = 32;

	public static final byte MUTABLE_HELPERPOINT_R_BAR_2 = 33;

	/**
	 * In value order the four select-car strips are ACCEL 8, BREAK 9, NITRO 10 and HANDLING 11,
	 * which differs from the order they are declared in. A loop from 8 to 11 meets NITRO before
	 * HANDLING.
	 */
	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_ACCEL_STRIP = 8;

	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_BREAK_STRIP = 9;

	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_HANDLING_STRIP = 11;

	public static final byte MUTABLE_HELPERPOINT_SELECTCAR_NITRO_STRIP = 10;

	public static final byte MUTABLE_HELPERPOINT_SELECTEVENT_LOCK = 7;

	public static final byte MUTABLE_HELPERPOINT_VIEWPORT = 1;

	/**
	 * Mutable helper rect ids run 0 through 38, each used once, and NULL again takes 0.
	 */
	public static final byte MUTABLE_HELPERRECT_BREAK_ICON = 15;

	public static final byte MUTABLE_HELPERRECT_CONFIRM_CANCEL = 32;

	public static final byte MUTABLE_HELPERRECT_CONFIRM_CANCEL1 = 34;

	/**
	 * The confirm rects alternate OK then CANCEL: 31 and 32, then 33 and 34. In both sets the
	 * cancel id is the ok id plus one.
	 */
	public static final byte MUTABLE_HELPERRECT_CONFIRM_OK = 31;

	public static final byte MUTABLE_HELPERRECT_CONFIRM_OK1 = 33;

	public static final byte MUTABLE_HELPERRECT_DOWN = 4;

	public static final byte MUTABLE_HELPERRECT_GAME_BRAKE = 22;

	public static final byte MUTABLE_HELPERRECT_GAME_LEFT = 20;

	public static final byte MUTABLE_HELPERRECT_GAME_NOS = 16;

	public static final byte MUTABLE_HELPERRECT_GAME_PAUSE = 24;

	public static final byte MUTABLE_HELPERRECT_GAME_RIGHT = 21;

	public static final byte MUTABLE_HELPERRECT_GAME_ROADBLOCK = 18;

	public static final byte MUTABLE_HELPERRECT_GAME_SPEEDBRAKER = 19;

	public static final byte MUTABLE_HELPERRECT_GAME_SPIKES = 17;

	public static final byte MUTABLE_HELPERRECT_GAME_STEERING = 23;

	public static final byte MUTABLE_HELPERRECT_HUD_FILBAR = 5;

	public static final byte MUTABLE_HELPERRECT_LEFT = 6;

	public static final byte MUTABLE_HELPERRECT_MAP = 2;

	/**
	 * The menu item rects are consecutive, with MENU_ITEM_n equal to 7 + n: item 1 is 8, item 4 is
	 * 11 and item 7 is 14.
	 */
	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_1 = 8;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_2 = 9;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_3 = 10;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_4 = 11;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_5 = 12;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_6 = 13;

	public static final byte MUTABLE_HELPERRECT_MENU_ITEM_7 = 14;

	public static final byte MUTABLE_HELPERRECT_MINIMAP = 1;

	public static final byte MUTABLE_HELPERRECT_NULL = 0;

	/**
	 * QR_RIGHT_n is 24 + n (25 to 27) and QR_LEFT_n is 27 + n (28 to 30), so right 3, which is 27,
	 * is followed directly by left 1, which is 28.
	 */
	public static final byte MUTABLE_HELPERRECT_QR_LEFT_1 = 28;

	public static final byte MUTABLE_HELPERRECT_QR_LEFT_2 = 29;

	public static final byte MUTABLE_HELPERRECT_QR_LEFT_3 = 30;

	public static final byte MUTABLE_HELPERRECT_QR_RIGHT_1 = 25;

	public static final byte MUTABLE_HELPERRECT_QR_RIGHT_2 = 26;

	public static final byte MUTABLE_HELPERRECT_QR_RIGHT_3 = 27;

	public static final byte MUTABLE_HELPERRECT_RESULT_OK1 = 37;

	public static final byte MUTABLE_HELPERRECT_RESULT_OK_QUICK = 36;

	public static final byte MUTABLE_HELPERRECT_REWARDS_OK = 35;

	public static final byte MUTABLE_HELPERRECT_RIGHT = 7;

	public static final byte MUTABLE_HELPERRECT_UNLOCK_OK = 38;

	public static final byte MUTABLE_HELPERRECT_UP = 3;

	/**
	 * Mutable string ids are declared short, unlike the byte ids of the other mutable groups,
	 * although their values 0 through 62 would fit a byte. Each value is used once, so a table of
	 * 63 entries covers them, and NULL again takes 0.
	 */
	public static final short MUTABLE_STRING_ABOUT_TEXT = 60;

	public static final short MUTABLE_STRING_CAR_NAME = 51;

	public static final short MUTABLE_STRING_CAR_NAME_1 = 52;

	public static final short MUTABLE_STRING_CAR_NAME_2 = 53;

	public static final short MUTABLE_STRING_CAR_NAME_UNLOCKED = 62;

	public static final short MUTABLE_STRING_CAR_PART_UPGRADE_1 = 40;

	public static final short MUTABLE_STRING_CAR_PART_UPGRADE_2 = 41;

	public static final short MUTABLE_STRING_CONFIRMATION_TEXT = 3;

	public static final short MUTABLE_STRING_ENVIRONMENT_DESCRIPTION = 25;

	public static final short MUTABLE_STRING_ENVIRONMENT_NAME = 24;

	public static final short MUTABLE_STRING_ENVIRONMENT_TIME = 26;

	public static final short MUTABLE_STRING_HELP_H = 58;

	public static final short MUTABLE_STRING_HELP_PAGENUMBERS = 5;

	public static final short MUTABLE_STRING_HELP_TEXT = 59;

	public static final short MUTABLE_STRING_HINT_DESCRIPTION = 55;

	public static final short MUTABLE_STRING_HUD_COOLWORDING = 35;

	public static final short MUTABLE_STRING_HUD_EXIT = 15;

	public static final short MUTABLE_STRING_HUD_HEADINGS = 17;

	public static final short MUTABLE_STRING_HUD_HOTWORDING = 47;

	public static final short MUTABLE_STRING_HUD_INFO = 14;

	public static final short MUTABLE_STRING_HUD_TEXT = 16;

	/**
	 * The language string ids fill 19 through 23. In value order they are English 19, French 20,
	 * Italian 21, German 22 and Spanish 23, which is not the order they are declared in, so a loop
	 * from 19 to 23 visits Italian before German.
	 */
	public static final short MUTABLE_STRING_LANGUAGE_ENGLISH = 19;

	public static final short MUTABLE_STRING_LANGUAGE_FRENCH = 20;

	public static final short MUTABLE_STRING_LANGUAGE_GERMAN = 22;

	public static final short MUTABLE_STRING_LANGUAGE_ITALIAN = 21;

	public static final short MUTABLE_STRING_LANGUAGE_SPANISH = 23;

	public static final short MUTABLE_STRING_LAST_TRACKED = 50;

	public static final short MUTABLE_STRING_LEADER_RANK_3 = 37;

	public static final short MUTABLE_STRING_LOADING_STATUS = 61;

	public static final short MUTABLE_STRING_LOCATION_NAME = 38;

	public static final short MUTABLE_STRING_LOCATION_STAR_RATING = 42;

	public static final short MUTABLE_STRING_LOC_DESCRIPT = 9;

	public static final short MUTABLE_STRING_LOC_NAME_DESCRIPT = 10;

	public static final short MUTABLE_STRING_NULL = 0;

	public static final short MUTABLE_STRING_OPTION_CARMARKERS = 4;

	public static final short MUTABLE_STRING_OPTION_SOUND = 1;

	public static final short MUTABLE_STRING_OPTION_VIBRATION = 2;

	public static final short MUTABLE_STRING_PRERACE_EVENTNAME = 7;

	public static final short MUTABLE_STRING_PRERACE_STARS = 8;

	public static final short MUTABLE_STRING_PROGRESS_LOADING = 6;

	public static final short MUTABLE_STRING_PROLOUGE_DESC = 11;

	public static final short MUTABLE_STRING_PROLOUGE_TITLE = 12;

	public static final short MUTABLE_STRING_RACE_POSITION = 48;

	public static final short MUTABLE_STRING_RACE_POSITION_LOCATION = 54;

	public static final short MUTABLE_STRING_RACE_TYPE = 39;

	public static final short MUTABLE_STRING_RANK = 57;

	public static final short MUTABLE_STRING_RESULTSCREEN_BD = 33;

	public static final short MUTABLE_STRING_RESULTSCREEN_DD = 30;

	public static final short MUTABLE_STRING_RESULTSCREEN_MT = 32;

	public static final short MUTABLE_STRING_RESULTSCREEN_PC = 31;

	/**
	 * The result screen strings form the unbroken run 27 through 34, eight ids in all, with TIME
	 * at 27 first and WIN_LOOSE at 34 last.
	 */
	public static final short MUTABLE_STRING_RESULTSCREEN_TIME = 27;

	public static final short MUTABLE_STRING_RESULTSCREEN_TIME_TOPSPEED_SCORE = 29;

	public static final short MUTABLE_STRING_RESULTSCREEN_TOPSPEED = 28;

	public static final short MUTABLE_STRING_RESULTSCREEN_WIN_LOOSE = 34;

	public static final short MUTABLE_STRING_RESULT_RACE_POSITION = 56;

	public static final short MUTABLE_STRING_SELECTCAR_TOP_SPEED_VALUE = 36;

	public static final short MUTABLE_STRING_SELECTED_CAR_NAME = 18;

	public static final short MUTABLE_STRING_STAR_COUNT = 46;

	public static final short MUTABLE_STRING_TACHO_SPEED = 13;

	public static final short MUTABLE_STRING_UNLOCKED = 43;

	public static final short MUTABLE_STRING_UNLOCKED_1 = 44;

	public static final short MUTABLE_STRING_UNLOCKED_2 = 45;

	public static final short MUTABLE_STRING_UPGRADES_UNLOCKED = 49;

	/**
	 * Sublayout ids run 0 through 5 with NULL at 0. CUTSCENE_SKIP, at 5, is the largest, so any
	 * table indexed by these ids needs six slots.
	 */
	public static final byte MUTABLE_SUBLAYOUT_CUTSCENE_SKIP = 5;

	public static final byte MUTABLE_SUBLAYOUT_EVENT_SELECT = 4;

	public static final byte MUTABLE_SUBLAYOUT_HUD_PAUSE = 1;

	public static final byte MUTABLE_SUBLAYOUT_LOADING_SOFTKEY = 2;

	public static final byte MUTABLE_SUBLAYOUT_NULL = 0;

	public static final byte MUTABLE_SUBLAYOUT_SELECT_UNLOCK_CAR = 3;

	public static final byte VERTEX_SIZE = 6;

	/**
	 * Wrap styles run 0 through 3 with WRAPPED at 0, so a byte field not yet assigned reads as
	 * WRAP_STYLE_WRAPPED.
	 */
	public static final byte WRAP_STYLE_PAGE_BY_PAGE = 3;

	public static final byte WRAP_STYLE_SCROLLING_HORIZONTAL = 1;

	public static final byte WRAP_STYLE_SCROLLING_VERTICAL = 2;

	public static final byte WRAP_STYLE_WRAPPED = 0;

}
