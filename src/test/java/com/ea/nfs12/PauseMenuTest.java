package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static com.ea.nfs12.Races.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pause menu: the app losing the foreground pauses the race; resume, help, sound,
 * vibration and restart do what they say (the options' Back also by touch); quit saves and returns
 * to the quick-race screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest
{
	Device d;

	/** Pause menu row n, then OK. */
	void pick(int n) throws Exception
	{
		generic.FlowManager f = (generic.FlowManager) field(game.AppEngine.class, engine(), "m_flowManager");
		while (f.getMenuSelectionIndex(f.getCurrentMenu()) < n)
			d.key("down");
		while (f.getMenuSelectionIndex(f.getCurrentMenu()) > n)
			d.key("up");
		d.key("center");
	}

	@Test
	public void pauseMenu() throws Exception
	{
		d = new Device(null, "804");
		toQuickRace(d);
		startRace(d);
		d.waitMs(2000);

		d.pause();		// the app leaves the foreground
		d.resume();
		waitState(d, 43);
		int dist = player().getSplineDistance();
		d.waitMs(1000);
		assertEquals("frozen", dist, player().getSplineDistance());
		pick(0);		// resume
		waitState(d, 32);
		d.waitMs(500);
		assertNotEquals("drives on", dist, player().getSplineDistance());

		d.key("back");
		waitState(d, 43);
		pick(2);		// help
		waitState(d, 44);
		d.key("back");
		waitState(d, 43);

		pick(3);		// options: sound, vibration
		waitState(d, 45);
		Object sound = field(game.AppEngine.class, engine(), "soundState");
		boolean vibration = engine().isVibrationEnabled();
		d.key("center");
		d.waitMs(300);
		assertNotEquals(sound, field(game.AppEngine.class, engine(), "soundState"));
		d.key("down");
		d.key("center");
		d.waitMs(300);
		assertNotEquals(vibration, engine().isVibrationEnabled());
		d.tap(440, 780);		// Back, by touch: one key, so the pause menu stays
		waitState(d, 43);
		d.waitMs(500);
		assertEquals(43, state());

		dist = player().getSplineDistance();
		pick(1);		// restart, confirmed
		waitState(d, 46);
		d.key("center");
		waitFor(d, 15000, 32);
		assertTrue("back at the start", player().getSplineDistance() < dist);

		d.key("back");
		waitState(d, 43);
		assertTrue(record(1).delete());
		pick(4);		// quit, confirmed
		waitState(d, 48);
		d.key("center");
		waitState(d, 11);
		assertTrue("saved", record(1).exists());
	}
}
