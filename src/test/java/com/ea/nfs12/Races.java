package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;

import com.ea.sdk.Device;

import game.TrackObject;

/** What the race tests share: the way to a quick race, the start of the race, a look at the player's car. */
class Races
{
	/** From launch to the quick-race screen. */
	static void toQuickRace(Device d) throws Exception
	{
		toMainMenu(d);
		d.waitMs(1000);
		d.key("down");
		d.key("center");
		waitState(d, 11);
	}

	/** Waits up to ms for one of the given screens and returns it. */
	static int waitFor(Device d, int ms, int... states) throws Exception
	{
		for (int t = 0; t < ms; t += 100)
		{
			int s = state();
			for (int x : states)
				if (s == x)
					return s;
			d.waitMs(100);
		}
		throw new AssertionError("state " + state() + " after " + ms + " ms");
	}

	/** From launch, a quick checkpoint race (the road to itself, no opponents to bump into), started. */
	static void startCheckpointRace(Device d) throws Exception
	{
		toQuickRace(d);
		d.key("down");
		d.key("right");
		d.key("right");
		startRace(d);
	}

	/** OK on the quick-race screen; a key once loading is done; waits until the player drives (32). */
	static void startRace(Device d) throws Exception
	{
		d.key("center");
		waitFor(d, 30000, 28);
		while (state() == 28)
		{
			d.key("center");
			d.waitMs(500);
		}
		waitFor(d, 15000, 32);
	}

	static Object game(String name) throws Exception
	{
		return field(Class.forName("game.SceneGame"), engine().getScene(), name);
	}

	static TrackObject player() throws Exception
	{
		return (TrackObject) game("m_playerCar");
	}

	/** A finger held on (x, y) for ms. */
	static void touch(Device d, int x, int y, int ms)
	{
		long now = android.os.SystemClock.uptimeMillis();
		d.activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, x, y, 0));
		d.waitMs(ms);
		now = android.os.SystemClock.uptimeMillis();
		d.activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 1, x, y, 0));
		d.waitMs(60);
	}
}
