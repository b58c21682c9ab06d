package com.ea.nfs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Options, vibration: the launch keeps the setting the last one saved (off here); OK
 * switches it on with a 250 ms buzz and off again silently, the line shows it, the settings record keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsVibrationTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void vibrationToggles() throws Exception
	{
		Device d = new Device(Menus.settings(tmp.newFolder(), false, 0), "100");
		Menus.toMainMenu(d);
		Menus.toOptions(d);
		d.key("down");
		assertEquals("Off", Menus.text(2));

		d.events.clear();
		d.key("center");
		d.waitMs(1000);
		assertEquals("On", Menus.text(2));
		assertTrue(d.events.toString(), d.events.contains("vibrate 250"));
		assertEquals(1, Menus.readRecord(0)[5]);

		d.events.clear();
		d.key("center");
		d.waitMs(1000);
		assertEquals("Off", Menus.text(2));
		assertFalse(d.events.toString(), d.events.toString().contains("vibrate"));
		assertEquals(0, Menus.readRecord(0)[5]);
	}
}
