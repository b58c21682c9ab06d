package com.ea.nfs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.ea.sdk.Device;

import game.AppEngine;
import generic.FlowManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app leaving and regaining the foreground (issue 13): the game pauses and its sounds stop;
 * back in the foreground the menu's music restarts, and a race shows its pause menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseResumeTest
{
	Device d;

	static Object field(Class<?> c, Object o, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static AppEngine engine() throws Exception
	{
		return (AppEngine) field(AppEngine.class, null, "s_singletonAppEngine");
	}

	/** The flow state (screen) on show, -1 before the engine is up. */
	static int state() throws Exception
	{
		AppEngine e = engine();
		FlowManager f = e == null ? null : (FlowManager) field(AppEngine.class, e, "m_flowManager");
		return f == null || f.isInTransition() ? -1 : f.getCurrentState();
	}

	void waitState(int... states) throws Exception
	{
		for (int t = 0; t < 30000; t += 100)
		{
			for (int s : states)
				if (state() == s)
					return;
			d.waitMs(100);
		}
		throw new AssertionError("state " + state() + " instead of " + java.util.Arrays.toString(states));
	}

	void waitSound(String name)
	{
		for (int t = 0; t < 10000 && !d.events.contains(name); t += 100)
			d.waitMs(100);
		assertTrue(d.events + " lacks " + name, d.events.contains(name));
	}

	@SuppressWarnings("unchecked")
	void assertSilent() throws Exception
	{
		for (MediaPlayer p : (List<MediaPlayer>) field(Device.class, d, "players"))
			assertFalse(p.isPlaying());
	}

	@Test
	public void pauseAndResume() throws Exception
	{
		d = new Device(null, "100");
		waitState(0);		// language list
		d.key("center");
		waitState(1);		// sound prompt: yes
		d.key("center");
		waitState(9);		// main menu, with its music
		waitSound("sound two_fingers");

		d.pause();
		assertTrue(engine().isPaused());
		assertSilent();
		d.events.clear();
		d.waitMs(500);
		assertTrue(d.events.isEmpty());
		d.resume();
		waitSound("sound two_fingers");
		assertFalse(engine().isPaused());
		assertEquals(9, state());

		// Quick race (its screen's Select starts loading), then the loading screen's Continue.
		d.key("down");
		d.key("center");
		waitState(11);
		d.key("center");
		waitState(28);
		for (int t = 0; t < 30000 && state() == 28; t += 500)
		{
			d.key("center");
			d.waitMs(500);
		}
		waitState(30, 32, 34, 35, 36, 41);
		d.pause();
		assertTrue(engine().isPaused());
		assertSilent();
		d.resume();
		waitState(43);		// the race's pause menu
	}
}
