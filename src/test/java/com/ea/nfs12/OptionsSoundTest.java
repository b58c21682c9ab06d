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
 * Options, sound: left and right step off / music / effects, the line shows the state,
 * the menu music stops and starts with it, and the setting is saved in the settings record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsSoundTest
{
	static final String MUSIC = "two_fingers";

	Device d;

	void step(String key, String shown, boolean music, int saved) throws Exception
	{
		d.key(key);
		d.waitMs(300);
		assertEquals(shown, Menus.text(1));
		assertEquals(music, Menus.playing(d).contains(MUSIC));
		assertEquals(saved, Menus.readRecord(0)[4]);
	}

	@Test
	public void soundSteps() throws Exception
	{
		d = new Device(null, "100");
		Menus.toMainMenu(d);		// yes to sound: music
		d.key("down");
		d.key("down");
		d.key("center");
		Menus.waitState(d, 10);
		assertEquals("Music", Menus.text(1));
		assertTrue(Menus.playing(d).contains(MUSIC));

		step("right", "Sound FX", false, 1);
		step("right", "Off", false, 0);
		assertTrue(Menus.playing(d).isEmpty());
		step("left", "Sound FX", false, 1);
		step("left", "Music", true, 1);
		step("left", "Off", false, 0);
		assertFalse(Menus.playing(d).contains(MUSIC));
		step("right", "Music", true, 1);
	}
}
