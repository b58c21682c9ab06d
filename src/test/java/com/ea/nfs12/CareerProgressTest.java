package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.SceneMenu;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Career progress: the first story event raced to the end (the car drives itself; the
 * centre key passes loading and the result screens) saves its stars and completion; the car it
 * unlocks is shown; back on the map the next event is unlocked. On the next launch Continue opens
 * the map with that progress; New game asks first, then starts afresh with the prologue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CareerProgressTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void raceSavedThenContinue() throws Exception
	{
		File storage = tmp.newFolder();
		Device d = new Device(storage, "1404");
		Career.toNewMap(d);
		d.key("center");
		waitState(d, 22);
		d.key("center");		// race

		boolean carUnlock = false;
		int since = 0, last = -1;
		for (int t = 0; t < 240000 && !(engine().getScene() instanceof SceneMenu && state() == 25); t += 500)
		{
			d.waitMs(500);
			int s = Career.raw();
			since = s == last ? since + 500 : 0;
			last = s;
			carUnlock |= s == 41;
			if ((s == 28 || s >= 33 && s != 43) && since % 3000 == 2500)
				d.key("center");		// loading done, result screens
		}
		assertTrue(carUnlock);		// event 0 unlocks a car
		byte[] rec = readRecord(1);
		int events = rec[4];
		assertEquals(1, rec[63] & 1);		// event 0 completed
		assertTrue(rec[64] > 0);		// its stars

		// the unlock shows, then the next event is open
		for (int t = 0; t < 20000 && !engine().isEventUnlocked(1); t += 500)
			d.waitMs(500);
		assertTrue(engine().isEventUnlocked(1));
		for (int t = 0; t < 20000 && state() != 25; t += 500)
		{
			if (state() == 15)
				d.key("center");		// the new location's description
			d.waitMs(500);
		}
		d.stop();

		// next launch: a new process, so a new engine
		newProcess();
		d = new Device(storage, "1404");
		toMainMenu(d);
		d.key("center");		// career
		waitState(d, 8);
		d.key("center");		// continue
		waitState(d, 25);
		assertTrue(engine().isEventComplete(0));
		assertTrue(engine().isEventUnlocked(1));
		assertEquals(rec[64], engine().getNumStarsTill());

		d.key("back");
		waitState(d, 8);
		d.key("down");
		d.key("center");		// new game
		waitState(d, 18);
		d.key("center");		// yes
		waitState(d, 16);		// prologue
		assertFalse(engine().isEventComplete(0));
		rec = readRecord(1);
		assertEquals(0, rec[63] & 1);
		assertEquals(0, rec[64]);
	}
}
