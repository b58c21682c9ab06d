/*
 * Gives six spline kinds distinct byte identifiers 0 through 5, declared in name order.
 */
package constants;

public interface SplineConstants
{
	byte SPLINE_CITY_BEND_LARGE = 2;
	byte SPLINE_CITY_BEND_MEDIUM_TUNNEL = 4;
	byte SPLINE_CITY_INTERSECTION_9UNIT = 0;
	byte SPLINE_CITY_STRAIGHT_2UNITS = 3;
	byte SPLINE_MOUNTAIN_BEND_SMALL = 1;
	byte SPLINE_MOUNTAIN_STRAIGHT_8UNITS = 5;
}
