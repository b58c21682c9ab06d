package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new career with no save: the career entry shows the prologue, then the intro
 * cinematic whose dialogues the centre key advances, then the first location's description, then
 * the career map; "game exists" is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CareerNewGameTest
{
	@Test
	public void prologueIntroLocationMap() throws Exception
	{
		Device d = new Device(null, "1401");
		toMainMenu(d);
		d.key("center");		// career
		waitState(d, 16);
		assertEquals(string(157), text(11));		// prologue
		d.key("center");
		waitState(d, 24);		// intro cinematic
		int dialogues = Career.passDialogues(d, 24);
		assertTrue("dialogues " + dialogues, dialogues > 0);
		waitState(d, 15);
		assertEquals(string(278), text(10));
		d.key("center");
		waitState(d, 25);		// map
		assertEquals(1, readRecord(1)[6]);		// game exists
	}
}
