package com.ea.nfs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ea.sdk.Device;

import game.AppEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Options, reset game data: on a device with career progress, the confirmation's no
 * leaves the game record as it was; yes wipes progress, awards, upgrades and the active car, saves
 * that and returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetDataTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static int count(String asset) throws Exception
	{
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		int n = in.read();
		in.close();
		return n;
	}

	/** The game record (appengine.md §4) of a career under way: every upgrade at 5, three stars on each event. */
	static byte[] career(int cars, int events, int stars, int upgrades, int car, boolean exists) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(0xAD);
		out.writeByte(events);
		out.writeBoolean(!exists);		// new-career page
		out.writeBoolean(exists);
		out.writeByte(0);		// welcome bits
		out.writeByte(car);
		for (int i = 0; i < cars * 5; i++)
			out.writeByte(upgrades);
		out.writeByte(upgrades);		// upgrades unlocked
		out.writeInt(stars == 0 ? 0 : 0x7FFFFFFF);		// events completed
		for (int i = 0; i < events; i++)
			out.writeByte(stars);
		out.writeBoolean(stars != 0);		// career completed
		return b.toByteArray();
	}

	@Test
	public void resetAsksAndWipes() throws Exception
	{
		int cars = count("cars.bin"), events = count("events.bin");
		byte[] played = career(cars, events, 3, 5, 4, true);
		File storage = Menus.settings(tmp.newFolder(), true, 0);
		Files.write(new File(storage, "rms1").toPath(), played);

		Device d = new Device(storage, "100");
		Menus.toMainMenu(d);
		Menus.toOptions(d);
		for (int i = 0; i < 3; i++)
			d.key("down");
		d.key("center");
		Menus.waitState(d, 18);
		assertEquals(Menus.string(69), Menus.text(3));

		d.tap(460, 780);		// No
		Menus.waitState(d, 10);
		assertArrayEquals(played, Menus.readRecord(1));

		d.key("center");
		Menus.waitState(d, 18);
		d.key("center");		// Yes
		Menus.waitState(d, 9);
		byte[] wiped = career(cars, events, 0, 0, 0, false);
		AppEngine e = Menus.engine();
		for (int c = 0; c < cars; c++)
			for (int a = 0; a < 5; a++)
				wiped[9 + c * 5 + a] = e.getCarAccessoryLevelBase(c, a);
		assertArrayEquals(wiped, Menus.readRecord(1));
	}
}
