package com.ea.nfs12;

import static org.junit.Assert.assertEquals;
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
 * Options, language: the launch uses the language the last one saved (French here, no
 * language list); choosing German in options changes the texts at once and saves it for the next launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsLanguageTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void languageChanges() throws Exception
	{
		Device d = new Device(Menus.settings(tmp.newFolder(), true, 1), "100");
		Menus.waitState(d, 1);		// straight to the sound prompt
		assertTrue(Menus.string(65).startsWith("Activer le son"));
		Menus.toMainMenu(d);
		Menus.toOptions(d);
		assertEquals("Musique", Menus.text(1));
		assertEquals("Son", Menus.string(11));

		d.key("down");
		d.key("down");
		d.key("center");
		Menus.waitState(d, 12);
		for (int i = 0; i < 3; i++)
			d.key("down");
		d.key("center");		// Deutsch
		Menus.waitState(d, 10);
		assertEquals("Musik", Menus.text(1));
		assertEquals("Ton", Menus.string(11));
		assertEquals("Optionen", Menus.string(18));
		assertEquals(3, Menus.readRecord(0)[6]);
	}
}
