package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.AppEngine;

import java.util.Set;

/**
 * Completed and story events on the map. After the first event is won, the map shows
 * the next one; the completed first event opens the ring of its sub-events, where right picks the
 * next one and back closes the ring; centre on a sub-event opens its car selection. The second
 * story event plays its start cinematic (centre advances the dialogues) before car selection.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-port-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CareerRingTest
{
	@org.junit.Test
	public void ringAndStartCinematic() throws Exception
	{
		Device d = new Device(null, "1405");
		Career.toNewMap(d);
		d.key("center");
		waitState(d, 22);
		d.key("center");
		Set<Integer> seen = Career.raceToMap(d, 25);
		assertTrue(seen.toString(), seen.contains(34) && seen.contains(41));		// won; car unlocked
		assertTrue(seen.toString(), seen.contains(15));		// after the unlock animation, the new location's description
		AppEngine e = engine();
		assertEquals(1, e.getCurrentRaceEventIndex());		// the newly opened event

		d.key("left");
		d.waitMs(1500);
		assertEquals(0, e.getCurrentRaceEventIndex());
		d.key("center");
		waitState(d, 27);		// the ring
		assertEquals(7, e.getCurrentRaceEventIndex());		// its first sub-event
		d.key("right");
		d.waitMs(1500);
		assertEquals(8, e.getCurrentRaceEventIndex());
		d.tap(440, 780);		// Back, by touch
		waitState(d, 25);		// ring closed
		assertEquals(0, e.getCurrentRaceEventIndex());

		d.key("center");
		waitState(d, 27);
		d.key("right");
		d.waitMs(1500);
		d.key("center");
		waitState(d, 23);		// the sub-event's car selection
		assertEquals(8, e.getCurrentRaceEventIndex());
		d.key("back");
		waitState(d, 27);
		d.key("back");
		waitState(d, 25);

		d.key("up");
		d.waitMs(1500);
		assertEquals(1, e.getCurrentRaceEventIndex());
		d.key("center");
		waitState(d, 26);		// start cinematic
		assertTrue(Career.passDialogues(d, 26) > 0);
		waitState(d, 22);
	}
}
