/*
 * Assigns each of twenty-nine sound events a distinct short identifier covering 0 through 28 with
 * no gaps. Declarations follow name order, not value order.
 */
package constants;

public interface SoundEventConstants
{	
	short SOUNDEVENT_ACCEPT = (short)4;
	short SOUNDEVENT_BREAK = (short)9;
	short SOUNDEVENT_BULLET = (short)20;
	short SOUNDEVENT_BUMP = (short)14;
	short SOUNDEVENT_BURSTING_TIRE = (short)10;
	short SOUNDEVENT_CAMERA_SHUTTER = (short)23;
	short SOUNDEVENT_CANCEL = (short)5;
	short SOUNDEVENT_CAR_FALLING = (short)27;
	short SOUNDEVENT_CAR_RISING = (short)26;
	short SOUNDEVENT_CRASH1 = (short)15;
	short SOUNDEVENT_CRASH2 = (short)16;
	short SOUNDEVENT_CRASH3 = (short)17;
	short SOUNDEVENT_CRASH4 = (short)18;
	short SOUNDEVENT_DRIFT = (short)12;
	short SOUNDEVENT_HELICOPTER = (short)21;
	short SOUNDEVENT_HELICOPTER_SHOOT = (short)28;
	short SOUNDEVENT_HORN = (short)22;
	short SOUNDEVENT_IMPACT = (short)8;
	/**
	 * Sorted by value, the music events come first: CHICAGO is 0, LONDON 1, DESERT 2 and COUNTRY
	 * 3.
	 */
	short SOUNDEVENT_MUSIC_CHICAGO = (short)0;
	short SOUNDEVENT_MUSIC_COUNTRY = (short)3;
	short SOUNDEVENT_MUSIC_DESERT = (short)2;
	short SOUNDEVENT_MUSIC_LONDON = (short)1;
	short SOUNDEVENT_NITROUS_OXIDE = (short)24;
	short SOUNDEVENT_POLICE_SIREN = (short)19;
	short SOUNDEVENT_RADIOSTATIC = (short)25;
	short SOUNDEVENT_SCRATCH = (short)11;
	short SOUNDEVENT_SCROLL = (short)6;
	short SOUNDEVENT_TIRES_SQUEAL = (short)7;
	short SOUNDEVENT_TOGGLE = (short)13;
}
