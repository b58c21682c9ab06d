package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * First launch: with no saved language the language list shows the five languages by
 * name; choosing one switches the texts to it, saves it, and goes on to the sound prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstLaunchTest
{
	@Test
	public void chooseLanguage() throws Exception
	{
		Device d = new Device(null, "800");
		waitState(d, 0);
		String[] names = new String[5];
		for (int i = 0; i < 5; i++)
			names[i] = text(19 + i);
		assertArrayEquals(new String[] { "English", "Français", "Italiano", "Deutsch", "Español" }, names);
		assertEquals("Enable sound?", string(65));

		d.key("down");
		d.key("down");
		d.key("down");
		d.key("center");		// Deutsch
		waitState(d, 1);		// the sound prompt, in German
		assertEquals("Ton", string(11));
		assertEquals("Ton einschalten?", string(65));
		assertEquals(3, readRecord(0)[6]);		// the saved language
	}
}
