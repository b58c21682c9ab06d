package constants;

/**
 * Indices of the width and offset lists in the track image.
 */
public interface TrackImageConstants
{
	/** Track 1 width list */
	byte LIST_TRACK1_WIDTHS = 0;
	/** Track 1 offset list */
	byte LIST_TRACK1_OFFSETS = 1;
	/** Track 2 width list */
	byte LIST_TRACK2_WIDTHS = 2;
	/** Track 2 offset list */
	byte LIST_TRACK2_OFFSETS = 3;

	/** Height of the road viewport */
	short ROAD_HEIGHT_VIEWPORT = 222;
}
