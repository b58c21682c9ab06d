/*
 * Plays the checkpoint race by finger touches at fixed points of the 480 by 800 portrait screen,
 * each held for a set time through Races.touch. It then checks the car's state after each touch
 * and that the pause screen appears.
 */
package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static com.ea.nfs12.Races.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The race by touch: the steer, brake, nitro and pause areas at the bottom and top right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceTouchTest
{
	@Test
	public void touchDrives() throws Exception
	{
		Device d = new Device(null, "804");
		startCheckpointRace(d);
		d.waitMs(1500);

		int lat = player().getLateralPosF();
		touch(d, 75, 720, 600);		// steer left
		int left = player().getLateralPosF() - lat;
		lat = player().getLateralPosF();
		touch(d, 225, 720, 1000);		// steer right
		int right = player().getLateralPosF() - lat;
		// The same opposite-sign check as with the keys: the steer areas at x 75 and x 225 must
		// push the car to opposite sides.
		assertTrue("steers " + left + " " + right, left != 0 && right != 0 && (left < 0) != (right < 0));

		d.waitMs(1500);
		int speed = player().getSpeedF();
		touch(d, 400, 650, 1000);		// brake
		assertTrue("brakes", player().getSpeedF() < speed);

		int gauge = (Integer) game("m_boostGaugeLevelF");
		touch(d, 400, 750, 300);		// nitro
		assertTrue("nitro", (Integer) game("m_boostGaugeLevelF") < gauge);

		touch(d, 445, 35, 100);		// pause
		// waitFor returns the state it reached, so this pins it to 43, the pause menu, within
		// three seconds; if that state never comes, waitFor itself fails.
		assertEquals(43, waitFor(d, 3000, 43));
	}
}
