package com.ea.nfs12;

import android.media.MediaPlayer;

import com.ea.sdk.Device;
import com.ea.sdk.SDKString;

import game.AppEngine;
import generic.FlowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the menu tests look at: the screen (flow state) on show, the texts it shows, the sounds playing, the records. */
class Menus
{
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

	/** The next launch is a new process: the app starts with a new engine. */
	static void newProcess() throws Exception
	{
		Field f = AppEngine.class.getDeclaredField("s_singletonAppEngine");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The flow state (screen) on show, -1 before the engine is up or during a transition. */
	static int state() throws Exception
	{
		AppEngine e = engine();
		FlowManager f = e == null ? null : (FlowManager) field(AppEngine.class, e, "m_flowManager");
		return f == null || f.isInTransition() ? -1 : f.getCurrentState();
	}

	static void waitState(Device d, int s) throws Exception
	{
		for (int t = 0; t < 30000 && state() != s; t += 100)
			d.waitMs(100);
		if (state() != s)
			throw new AssertionError("state " + state() + " instead of " + s);
		d.waitMs(200);
	}

	/** From launch to the main menu: the first language (English) if asked, and yes to sound. */
	static void toMainMenu(Device d) throws Exception
	{
		for (int t = 0; t < 30000 && state() != 0 && state() != 1; t += 100)
			d.waitMs(100);
		if (state() == 0)
		{
			d.key("center");
			waitState(d, 1);
		}
		d.key("center");
		waitState(d, 9);
	}

	/** The text the screen's layout shows for a mutable string id. */
	static String text(int id) throws Exception
	{
		return engine().getScene().getLayoutString(id, new SDKString()).toString();
	}

	/** A string of the current language. */
	static String string(int id)
	{
		return com.ea.sdk.SDKUtils.getString(id, null).toString();
	}

	/** The R.raw names of the sounds playing now. */
	@SuppressWarnings("unchecked")
	static List<String> playing(Device d) throws Exception
	{
		List<String> on = new ArrayList<String>();
		Map<Object, String> names = (Map<Object, String>) field(Device.class, d, "soundNames");
		for (MediaPlayer p : new ArrayList<MediaPlayer>((List<MediaPlayer>) field(Device.class, d, "players")))
			if (p.isPlaying())
				on.add(names.get(shadowOf(p).getDataSource()));
		return on;
	}

	static File record(int i)
	{
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms" + i);
	}

	static byte[] readRecord(int i) throws Exception
	{
		return Files.readAllBytes(record(i).toPath());
	}

	/** A first launch to the main menu on a new device; returns the game record (rms1) it stored. */
	static byte[] firstLaunchRecord(File storage, String deviceId) throws Exception
	{
		Device d = new Device(storage, deviceId);
		toMainMenu(d);
		d.stop();
		return Files.readAllBytes(new File(storage, "rms1").toPath());
	}

	/** The next launch, a new process, on a device whose game record is now rec. */
	static Device launchWith(File storage, String deviceId, byte[] rec) throws Exception
	{
		Files.write(new File(storage, "rms1").toPath(), rec);
		newProcess();
		return new Device(storage, deviceId);
	}

	/** A device whose last launch left these settings: sound off, vibration and language as given. */
	static File settings(File storage, boolean vibration, int language) throws Exception
	{
		Files.write(new File(storage, "rms0").toPath(), new byte[] { 0, 0, 0, (byte) 0xAD, 0, (byte) (vibration ? 1 : 0), (byte) language });
		return storage;
	}

	/** Whether a text is one of the string file's (e.g. "t_en"). */
	static boolean inStrings(String file, String text) throws Exception
	{
		for (String line : Files.readAllLines(new File("src/main/assets/" + file).toPath()))
			if (line.endsWith("=" + text))
				return true;
		return false;
	}

	/** The screen's pixels, read at once. */
	static int[] pixels(Device d)
	{
		int[] px = new int[480 * 800];
		synchronized (d.screen)
		{
			d.screen.getPixels(px, 0, 480, 0, 0, 480, 800);
		}
		return px;
	}

	/** The top left corner {x, y} of the scroll bar's marker (0xff6633) on the screen, null when no scroll bar is drawn. */
	static int[] marker(Device d)
	{
		for (int t = 0; t < 10; t++, d.waitMs(Device.FRAME_MS * 3))
		{
			int[] px = pixels(d);
			for (int i = 0; i < px.length; i++)
				if ((px[i] & 0xffffff) == 0xff6633 && i % 480 >= 240)
					return new int[] { i % 480, i / 480 };
		}
		return null;
	}

	/** The middle y of the first light run in column x from y on in direction dy (a scroll arrow). */
	static int arrow(Device d, int x, int y, int dy)
	{
		int[] px = pixels(d);
		while (y > 0 && y < 799 && (px[y * 480 + x] & 0x808080) != 0x808080)
			y += dy;
		int first = y;
		while (y > 0 && y < 799 && (px[y * 480 + x] & 0x808080) == 0x808080)
			y += dy;
		return (first + y) / 2;
	}

	/**
	 * Checks that keys, and fingers on the arrows below and above the scroll bar, scroll the text on
	 * show (it starts at the top); false when the text fits its box (no scroll bar).
	 */
	static boolean scrolls(Device d) throws Exception
	{
		int[] top = marker(d);
		if (top == null)
			return false;
		d.hold("down", 300);
		org.junit.Assert.assertTrue(marker(d)[1] > top[1]);
		d.hold("up", 1000);
		org.junit.Assert.assertEquals(top[1], marker(d)[1]);
		// The arrows sit on the bar's line, left of the touch areas' right edge.
		int x = top[0] - 6, y = arrow(d, x, top[1] + 6, 1);
		d.drag(x, y, x, y);		// a finger held on the lower arrow
		int[] m = marker(d);
		org.junit.Assert.assertTrue(m[1] > top[1]);
		y = arrow(d, x, m[1] - 2, -1);
		d.drag(x, y, x, y);		// and on the upper one
		org.junit.Assert.assertTrue(marker(d)[1] < m[1]);
		d.hold("up", 1000);
		return true;
	}

	/** From the main menu to options. */
	static void toOptions(Device d) throws Exception
	{
		d.key("down");
		d.key("down");
		d.key("center");
		waitState(d, 10);
	}
}
