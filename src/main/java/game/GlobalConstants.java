/*
 * Holds the game's shared constants in an interface, so classes that implement it can use them
 * without qualifying them. It covers anchor bit flags, menu layout sizes, per-level tuning tables,
 * string and animation ID lists, and per-event and per-track tables. Several sibling tables share
 * a length, so an index that is valid in one table is valid in the others.
 */
package game;

public interface GlobalConstants {

    /**
     * Anchor values are bit flags (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32,
     * BASELINE 64), and each combined value is the OR of two of them, e.g. TOP_LEFT 20 = 16 | 4
     * and BASELINE_RIGHT 72 = 64 | 8.
     */
    int BASELINE = 64;
    int BASELINE_HCENTER = 65;

    int BOTTOM = 32;
    int BOTTOM_HCENTER = 33;
    int BOTTOM_LEFT = 36;
    int BOTTOM_RIGHT = 40;

    int TOP = 16;
    int TOP_HCENTER = 17;
    int TOP_LEFT = 20;
    int TOP_RIGHT = 24;

    int VCENTER = 2;
    int VCENTER_HCENTER = 3;
    int VCENTER_LEFT = 6;
    int VCENTER_RIGHT = 10;

    int HCENTER = 1;
    int LEFT = 4;
    int RIGHT = 8;

    int BASELINE_LEFT = 68;
    int BASELINE_RIGHT = 72;

    int MENU_SOFTKEY_HEIGHT = 13;
    int MENU_TITLE_HEIGHT = 40;
    /**
     * Declared as a byte, so any new value must stay within 127.
     */
    byte EVENT_MAX_STARS = 100;

    int SHIFT_MS_TO_SECS = 6;
    int TIME_DECIMAL_PLACES = 1;

    int MAX_STORY_EVENT = 7;
    /**
     * Fourteen entries, with -1 at eight of them.
     */
    int[] START_SCRIPTS = new int[]{
        -1, -1, 29, 26, 30, -1, -1, -1, 32, -1, 33, 27, -1, -1
    };


    int STRING_HELPTEXT = 293;
    int STRING_ABOUTTEXT = 19;
    int STRING_BUFFER_SIZE = 50;


    int MENU_HELPABOUT_TEXT_MARGIN = 10;
    int MENU_HELPABOUT_WINDOW_MARGIN = 5;
    int MENU_HELPABOUT_WINDOW_PADDING = 5;
    int MENU_HELPABOUT_VERTICAL_SPACE = 10;

    /**
     * TRACK_TYPE values 0 to 3 select a row of TRACK_DATA, and the four other names select columns
     * 0 to 3 of that row; columns 4 and 5 have no name.
     */
    int TRACK_LANE_WIDTH = 0;
    int TRACK_TYPE_SNOW = 1;
    int TRACK_TYPE_CITY = 2;
    int TRACK_TYPE_NARROW = 3;
    int TRACK_AI_LANE_ZONE = 1;
    int TRACK_OFFTRACK_WIDTH = 2;
    int TRACK_TYPE_GRAVEL = 0;
    int TRACK_AI_WIDTH = 3;
    int[][] TRACK_DATA = new int[][]{
        {
            42598, 0x4CCC, 0x4CCC, 0x1999, 0x6666, 0x6666
        }, {
            42598, 0x4CCC, 13107, 0x1999, 0x6666, 0x6666
        }, {
            62259, 0xb333, 0x00000000, 0x1999, 0xb333, 0xb333
        }, {
            42598, 0x4CCC, 0x1999, 0x1999, 0x6666, 0x6666
        }
    };

    /**
     * Each five-entry level table is read with the same level index from 0 to 4; most values rise
     * with the level, but STEERING_LEVEL and NITRO_LEVEL fall.
     */
    int[] FRICTION_CONTROL_LEVEL = new int[]{
        0x4CCC, 0x7333, 0x9999, 52428, 0x00010000
    };
    int[] FRICTION_LEVEL = new int[]{
        0x9999, 52428, 0x13333, 0x1CCCC, 0x29999
    };
    int[] RECENTER_LEVEL = new int[]{
        0x60000, 0x70000, 0x80000, 0x90000, 0xa0000
    };
    int[] STEERING_LEVEL = new int[]{
        222822, 199884, 176947, 154009, 131072
    };
    int[] BREAK_LEVEL = new int[]{
        52428, 0x13333, 104857, 0x00020000, 0x29999
    };

    /**
     * Player damage values rise from MIN to EXTREAME, with FIRE falling between MIN and SMALL.
     */
    int PLAYER_DAMAGE_MIN = 8;
    int PLAYER_DAMAGE_SMALL = 20;
    int PLAYER_DAMAGE_MID = 35;
    int PLAYER_DAMAGE_HIGH = 60;
    int PLAYER_DAMAGE_EXTREAME = 80;
    int PLAYER_DAMAGE_FIRE = 15;


    int BB_ROTATION_SCALE = 55705;
    int BB_SCALE_THRESHOLD = 6553;
    int[] NITRO_LEVEL = new int[]{
        0x140000, 0x128000, 0x100000, 0xF0000, 917504
    };
    /**
     * Level 0 is exactly 0x10000 here and in ACCELARATION_LEVEL, and later levels are larger.
     */
    int[] SPEED_LEVEL = new int[]{
        0x10000, 77234, 88941, 100644, 112253
    };
    int[] ACCELARATION_LEVEL = new int[]{
        0x10000, 72089, 78643, 91750, 111411
    };
    int[] CAR_NAME_STRINGID = new int[]{
        76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87
    };
    int CAMERA_RIG_SCALE_FACTOR = 838;
    int CAR_RIG_CHASSIS_Y = 42598;
    byte ANIMFRAME_EVENT_CHECKPOINT = 0;
    byte ANIMFRAME_EVENT_SPRINT = 1;
    byte ANIMFRAME_EVENT_SPEEDTRAP = 2;
    byte ANIMFRAME_EVENT_DRIVER_DUEL = 3;
    int EVENT_CHICAGO = 5;
    byte[] EVENT_STARS_REQUIRED = new byte[]{
        -1, -1, 12, 25, 33, 50, 65
    };
    /**
     * EVENT_STARS_REQUIRED, LOCATION_NAME, LOCATION_DESC and the three unlock tables each have
     * seven entries; the three unlock tables all have -1 at indices 1 and 3.
     */
    int[] CAR_UNLOCKS = new int[]{
        78, -1, 81, -1, 80, 79, 82
    };
    short[] CAR_UNLOCKS_ANIM = new short[]{
        96, -1, 178, -1, 191, 147, 165
    };
    short[] CAR_UNLOCKS_IMAGE = new short[]{
        15, -1, 37, -1, 41, 29, 33
    };
    int[] LOCATION_NAME = new int[]{
        167, 168, 169, 170, 171, 172, 173
    };
    /**
     * Each description ID is its matching name ID plus 7.
     */
    int[] LOCATION_DESC = new int[]{
        174, 175, 176, 177, 178, 179, 180
    };
    int[] HELP_TEXT = new int[]{
        33, STRING_HELPTEXT, 270, 43, 183, 36, 185, 37, 186, 35, 187, 41, 189, 40
    };
    /**
     * Begins with the same 14 IDs as HELP_TEXT, then adds six more.
     */
    int[] HELP_TEXT_INGAME = new int[]{
        33, STRING_HELPTEXT, 270, 43, 183, 36, 185, 37, 186, 35, 187, 41, 189, 40, 189, 40, -1, -1, 187, 41
    };
    int NITRO_EXTRA = 0x13333;
    int MAP_ANIM_FRONT = 0;
    int MAP_ANIM_BACK = 1;
    int MAP_ANIM_STAMP = 2;
    int MAP_ANIM_NO = 3;
    /**
     * Seven groups of three whose slots line up with MAP_ANIM_FRONT, MAP_ANIM_BACK and
     * MAP_ANIM_STAMP; the BACK slot is -1 in every group, and the last group is all -1.
     */
    int[] MAP_ANIMS = new int[]{
        557, -1, 558, 205, -1, 206, 462, -1, 463, 542, -1, 543, 454, -1, 455, 199, -1, 200, -1, -1, -1
    };
    int COLLISION_DAMAGE_MINSPEED = 40960;
    /**
     * Exactly 12 times COLLISION_DAMAGE_MINSPEED (40960 × 12 = 491520).
     */
    int COLLISION_DAMAGE_TOPSPEED = 491520;

}
