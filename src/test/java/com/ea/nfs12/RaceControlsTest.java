/*
 * Drives a quick checkpoint race by keys and checks each control by comparing a value of the
 * player's car, or the race scene's boost gauge, read before and after a timed hold.
 */
package com.ea.nfs12;

import static com.ea.nfs12.Races.*;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The race: the car drives by itself; left and right steer, down brakes, up fires nitro. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceControlsTest
{
	@Test
	public void keysDrive() throws Exception
	{
		Device d = new Device(null, "804");
		startCheckpointRace(d);
		int dist = player().getSplineDistance();
		d.waitMs(2000);
		// No key has been pressed since the race started, so both the speed and the moved spline
		// distance come from the game driving on its own.
		assertTrue("accelerates by itself", player().getSpeedF() > 0 && player().getSplineDistance() != dist);

		int lat = player().getLateralPosF();
		d.hold("left", 600);
		int left = player().getLateralPosF() - lat;
		lat = player().getLateralPosF();
		d.hold("right", 1000);
		int right = player().getLateralPosF() - lat;
		// Only the signs are compared: left and right must move the lateral position in opposite
		// directions, whichever sign the game gives to left.
		assertTrue("steers " + left + " " + right, left != 0 && right != 0 && (left < 0) != (right < 0));

		d.waitMs(1500);
		int speed = player().getSpeedF();
		d.hold("down", 1000);
		assertTrue("brakes", player().getSpeedF() < speed);

		int gauge = (Integer) game("m_boostGaugeLevelF");
		d.hold("up", 300);
		assertTrue("nitro", (Integer) game("m_boostGaugeLevelF") < gauge);
	}
}
