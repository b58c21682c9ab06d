/*
 * Defines byte codes for two environments, two track-type flags and thirty-three tracks. City
 * tracks take 0 through 18 and mountain tracks take 19 through 32.
 */
package constants;

public interface TrackConstants
{	
	byte ENVIRONMENT_CITY = 1;
	byte ENVIRONMENT_MOUNTAIN = 0;

	/**
	 * The flags are the single-bit values 1 and 2, so each can be tested with a bitwise AND.
	 */
	byte TRACKFLAG_CIRCUIT = 1;
	byte TRACKFLAG_POINT2POINT = 2;

	byte TRACK_CITY_10 = 0;
	byte TRACK_CITY_14 = 1;
	byte TRACK_CITY_16 = 2;
	byte TRACK_CITY_17 = 3;
	byte TRACK_CITY_20 = 4;
	byte TRACK_CITY_22 = 5;
	/**
	 * TRACK_CITY_26 is 7 while TRACK_CITY_27 is 6. Similar swaps occur for CITY_44/46 and
	 * MOUNTAIN_22 to 28, so a track's value cannot be inferred from the number in its name.
	 */
	byte TRACK_CITY_26 = 7;	
	byte TRACK_CITY_27 = 6;
	byte TRACK_CITY_28 = 8;
	byte TRACK_CITY_30 = 9;
	byte TRACK_CITY_32 = 10;
	byte TRACK_CITY_36 = 11;
	byte TRACK_CITY_37 = 12;
	byte TRACK_CITY_38 = 13;
	byte TRACK_CITY_40 = 14;
	byte TRACK_CITY_42 = 15;
	byte TRACK_CITY_44 = 17;
	byte TRACK_CITY_46 = 16;
	byte TRACK_CITY_48 = 18;
	byte TRACK_MOUNTAIN_10 = 19;
	byte TRACK_MOUNTAIN_14 = 20;
	byte TRACK_MOUNTAIN_16 = 21;
	byte TRACK_MOUNTAIN_18 = 22;
	byte TRACK_MOUNTAIN_20 = 23;
	byte TRACK_MOUNTAIN_22 = 27;
	byte TRACK_MOUNTAIN_26 = 25;
	byte TRACK_MOUNTAIN_27 = 24;
	byte TRACK_MOUNTAIN_28 = 26;
	byte TRACK_MOUNTAIN_30 = 28;
	byte TRACK_MOUNTAIN_32 = 29;
	byte TRACK_MOUNTAIN_36 = 30;
	byte TRACK_MOUNTAIN_37 = 31;
	byte TRACK_MOUNTAIN_38 = 32;
}
