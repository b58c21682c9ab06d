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

	/** A device whose last launch left these settings: sound off, vibration and language as given. */
	static File settings(File storage, boolean vibration, int language) throws Exception
	{
		Files.write(new File(storage, "rms0").toPath(), new byte[] { 0, 0, 0, (byte) 0xAD, 0, (byte) (vibration ? 1 : 0), (byte) language });
		return storage;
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
