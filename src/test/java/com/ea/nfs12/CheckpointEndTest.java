package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static com.ea.nfs12.Races.*;
import static org.junit.Assert.assertEquals;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A race that is lost: in a checkpoint race the time runs out before the first
 * checkpoint; the result shows, Continue offers a retry, and back from there returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckpointEndTest
{
	@Test
	public void timeRunsOut() throws Exception
	{
		Device d = new Device(null, "804");
		startCheckpointRace(d);
		assertEquals(2, engine().getEventType(engine().getCurrentRaceEventIndex()));
		d.hold("down", 31000);		// braking all the way: no checkpoint is reached in time
		waitFor(d, 45000, 38);
		d.waitMs(500);
		d.key("center");		// Continue: after a lost race, retry?
		waitState(d, 47);
		d.key("back");		// no: the menu
		waitState(d, 11);
	}
}
