package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static com.ea.nfs12.Races.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ea.sdk.Device;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Quick race: right changes the race type and the car on their lines; OK starts that
 * race with that car; the race runs to its result, and Continue returns to the quick-race screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickRaceTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Each case is its own launch: a new process after the device is stopped. */
	@After
	public void end() throws Exception
	{
		newProcess();
	}

	@Test
	public void raceAndReturn() throws Exception
	{
		Device d = new Device(null, "804");
		toQuickRace(d);
		String type = text(39), car = text(18);
		d.key("down");
		d.key("right");		// race type: the next one
		assertNotEquals(type, text(39));
		d.key("down");
		d.key("right");		// the next car
		assertNotEquals(car, text(18));
		int carIndex = (Byte) field(game.SceneMenu.class, engine().getScene(), "m_selectedCar");
		d.waitMs(300);

		startRace(d);
		assertEquals(7, engine().getCurrentRaceEventIndex());	// location 0's second quick race: speed trap
		assertEquals(1, engine().getEventType(engine().getCurrentRaceEventIndex()));
		assertEquals(carIndex, engine().getPlayerCarIndex());
		assertEquals(38, waitFor(d, 120000, 38));		// the quick-race result
		d.waitMs(500);
		d.key("center");		// Continue
		waitState(d, 11);
		d.stop();
	}

	/** A location whose star requirement the player's total just meets is offered. */
	@Test
	public void locationAtItsStarRequirement() throws Exception
	{
		File storage = tmp.newFolder();
		byte[] rec = firstLaunchRecord(storage, "804");
		rec[63] = 3;		// story events 0 and 1 won
		rec[64] = rec[65] = rec[64 + 7] = rec[64 + 8] = 3;		// 12 stars, location 2's requirement

		Device d = launchWith(storage, "804", rec);
		toQuickRace(d);
		d.key("left");		// from the first location back to the last one offered
		assertEquals(2, field(game.SceneMenu.class, engine().getScene(), "m_locationSelection"));
		d.stop();
	}
}
