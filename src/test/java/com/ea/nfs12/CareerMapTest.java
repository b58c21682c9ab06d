package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The career map: on a career just begun the map opens on the first event, unlocked,
 * with its location name; up moves to the next story event, which is locked (no accept, and the
 * centre key starts nothing); down goes back, and the centre key on the first event opens car
 * selection (it has no start cinematic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CareerMapTest
{
	@Test
	public void lockedAndUnlocked() throws Exception
	{
		Device d = new Device(null, "1402");
		Career.toNewMap(d);
		assertEquals(0, engine().getCurrentRaceEventIndex());
		assertTrue(Career.acceptShown());

		d.key("up");
		d.waitMs(1500);
		assertEquals(1, engine().getCurrentRaceEventIndex());
		assertFalse(Career.acceptShown());		// locked
		d.key("center");
		d.waitMs(1500);
		assertEquals(25, state());		// nothing started

		d.key("down");
		d.waitMs(1500);
		assertEquals(0, engine().getCurrentRaceEventIndex());
		assertTrue(Career.acceptShown());
		d.key("center");
		waitState(d, 22);		// car selection
	}
}
