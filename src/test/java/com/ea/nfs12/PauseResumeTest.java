package com.ea.nfs12;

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
 * The app leaving and regaining the foreground: the game pauses and its sounds stop;
 * back in the foreground the menu's music restarts, and a race shows its pause menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseResumeTest
{
	Device d;

	/** Waits for one of the screens (flow states). */
	void waitState(int... states) throws Exception
	{
		for (int t = 0; t < 30000; t += 100)
		{
			for (int s : states)
				if (Menus.state() == s)
					return;
			d.waitMs(100);
		}
		throw new AssertionError("state " + Menus.state() + " instead of " + java.util.Arrays.toString(states));
	}

	void waitSound(String name)
	{
		for (int t = 0; t < 10000 && !d.events.contains(name); t += 100)
			d.waitMs(100);
		assertTrue(d.events + " lacks " + name, d.events.contains(name));
	}

	@Test
	public void pauseAndResume() throws Exception
	{
		d = new Device(null, "100");
		Menus.toMainMenu(d);		// English, sound on: the main menu with its music
		waitSound("sound two_fingers");

		d.pause();
		assertTrue(Menus.engine().isPaused());
		assertTrue(Menus.playing(d).isEmpty());
		d.events.clear();
		d.waitMs(500);
		assertTrue(d.events.isEmpty());
		d.resume();
		waitSound("sound two_fingers");
		assertFalse(Menus.engine().isPaused());
		assertEquals(9, Menus.state());

		// Quick race (its screen's Select starts loading), then the loading screen's Continue.
		d.key("down");
		d.waitMs(1000);
		d.key("center");
		waitState(11);
		d.key("center");
		waitState(28);
		for (int t = 0; t < 30000 && Menus.state() == 28; t += 500)
		{
			d.key("center");
			d.waitMs(500);
		}
		waitState(30, 32, 34, 35, 36, 41);
		d.pause();
		assertTrue(Menus.engine().isPaused());
		assertTrue(Menus.playing(d).isEmpty());
		d.resume();
		waitState(43);		// the race's pause menu
	}
}
