/*
 * Byte codes naming race event kinds, map locations, driver characters, helicopter kinds, numbered
 * events, upgrade kinds, bosses, traffic switches and selection modes; a class picks them up by
 * implementing the interface, and each group counts from zero on its own, so equal numbers in
 * different groups are unrelated.
 */
package constants;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written below change nothing.
 */
public interface EventConstants {
    public static final byte EVENT_TYPE_SPRINT = 0;
    public static final byte EVENT_TYPE_SPEEDTRAP = 1;
    public static final byte EVENT_TYPE_CHECKPOINT = 2;
    public static final byte EVENT_TYPE_HIGHWAY_ESCAPE = 3;
    public static final byte EVENT_TYPE_DRIVER_DUEL = 4;
    public static final byte EVENT_TYPE_DRIVER_DUEL_STAGE2 = 5;
    /**
     * The boss event is type 6 here, while BOSS_TYPE_NEWYORK below is 0; the two numberings are
     * separate, so a boss code must not be compared with an event type.
     */
    public static final byte EVENT_TYPE_BOSS_NEWYORK = 6;
    public static final byte EVENT_TYPE_MOB_TAKEDOWN = 7;

    public static final byte EVENT_LOCATION_SAN_FRANCISCO = 0;
    public static final byte EVENT_LOCATION_DEATH_VALLEY = 1;
    public static final byte EVENT_LOCATION_LAS_VEGAS = 2;
    public static final byte EVENT_LOCATION_ROUTE_12 = 3;
    public static final byte EVENT_LOCATION_INDEPENDENCE_PASS = 4;
    public static final byte EVENT_LOCATION_CHICAGO = 5;
    public static final byte EVENT_LOCATION_NEW_YORK = 6;

    public static final byte DRIVER_CHAR_JACK = 0;
    public static final byte DRIVER_CHAR_SAM = 1;
    public static final byte DRIVER_CHAR_COP = 2;
    public static final byte DRIVER_CHAR_MOB = 3;
    public static final byte DRIVER_CHAR_VILLAIN = 4;
    public static final byte DRIVER_CHAR_KINGPIN = 5;
    public static final byte DRIVER_CHAR_PILOT = 6;
    public static final byte DRIVER_CHAR_RACER_1 = 7;
    public static final byte DRIVER_CHAR_RACER_2 = 8;
    public static final byte DRIVER_CHAR_RACER_3 = 9;
    public static final byte DRIVER_CHAR_RACER_4 = 10;
    public static final byte DRIVER_CHAR_CIVY = 11;

    public static final byte CHOPPER_TYPE_NORMAL = 0,
    			CHOPPER_TYPE_COP_FLAG = 1,
    			CHOPPER_TYPE_ENEMY = 2;

    /**
     * Each EVENT_EVnn equals nn minus one, e.g. EVENT_EV10 is 9, which puts the 33 codes on 0 to
     * 32.
     */
    public static final byte EVENT_EV01 = 0,
    			EVENT_EV02 = 1,
    			EVENT_EV03 = 2,
    			EVENT_EV04 = 3,
    			EVENT_EV05 = 4,
    			EVENT_EV06 = 5,
    			EVENT_EV07 = 6,
    			EVENT_EV08 = 7,
    			EVENT_EV09 = 8,
    			EVENT_EV10 = 9,
    			EVENT_EV11 = 10,
    			EVENT_EV12 = 11,
    			EVENT_EV13 = 12,
    			EVENT_EV14 = 13,
    			EVENT_EV15 = 14,
    			EVENT_EV16 = 15,
    			EVENT_EV17 = 16,
    			EVENT_EV18 = 17,
    			EVENT_EV19 = 18,
    			EVENT_EV20 = 19,
    			EVENT_EV21 = 20,
    			EVENT_EV22 = 21,
    			EVENT_EV23 = 22,
    			EVENT_EV24 = 23,
    			EVENT_EV25 = 24,
    			EVENT_EV26 = 25,
    			EVENT_EV27 = 26,
    			EVENT_EV28 = 27,
    			EVENT_EV29 = 28,
    			EVENT_EV30 = 29,
    			EVENT_EV31 = 30,
    			EVENT_EV32 = 31,
    			EVENT_EV33 = 32;

    public static final byte UNLOCK_TYPES_SPEED = 0,
    			UNLOCK_TYPES_ACCELERATION = 1,
    			UNLOCK_TYPES_BRAKE = 2,
    			UNLOCK_TYPES_NITRO = 3,
    			UNLOCK_TYPES_HANDLING = 4;

    public static final byte BOSS_TYPE_NEWYORK = 0, BOSS_TYPE_DRIVER_DUEL = 1;

    /**
     * The two traffic flags sit on separate bits, so they can be combined with bitwise OR; 1 | 2
     * gives 3, with both set.
     */
    public static final byte TRAFFIC_FLAGS_DISABLE_TRAFFIC = 1, TRAFFIC_FLAGS_DISABLE_INTERSECTIONS = 2;
    public static final byte SELECTION_TYPE_NEW_SELECTION = 0,SELECTION_TYPE_ADD_SELECTION=1,SELECTION_TYPE_NO_SELECTION=2;
}
