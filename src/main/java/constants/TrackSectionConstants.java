/*
 * Defines section flags as the single bits 1, 2, 4 and 8, plus an eleven-entry short lookup table.
 */
package constants;

public interface TrackSectionConstants
{
	byte SECTIONFLAG_FLIPX = 1;
	byte SECTIONFLAG_INTERSECTION = 2;
	byte SECTIONFLAG_MERGE = 8;
	byte SECTIONFLAG_SPLIT = 4;
	
	short[] TRACK_SECTION_LOOKUPS = new short[]
	{
		18, 24, 23, 19, 0, 3, 4, 5, 1, 2, 17
	};
}
