package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.SceneMenu;
import generic.AnimPlayer;

import java.io.File;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The career completion celebration: a save holding every event won with three stars
 * (but the career not yet marked complete); Continue opens the map, which plays the celebration
 * and marks the career complete.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-port-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CareerCompleteTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@org.junit.Test
	public void celebration() throws Exception
	{
		// A first launch writes a fresh game record; the test turns it into a finished career.
		File storage = tmp.newFolder();
		byte[] rec = firstLaunchRecord(storage, "1407");
		int events = rec[4];
		rec[5] = 0;		// new-career page
		rec[6] = 1;		// game exists
		rec[60] = rec[61] = rec[62] = rec[63] = -1;		// events completed
		for (int i = 0; i < events; i++)
			rec[64 + i] = 3;
		rec[64 + events] = 0;		// career not complete

		Device d = launchWith(storage, "1407", rec);
		toMainMenu(d);
		assertFalse(engine().isCareerComplete());
		d.key("center");		// career
		waitState(d, 8);
		d.key("center");		// continue
		waitState(d, 25);
		AnimPlayer celebration = (AnimPlayer) field(SceneMenu.class, engine().getScene(), "theRunCelebPlayer");
		assertEquals(447, celebration.getAnimID());
		assertTrue(engine().isCareerComplete());
	}
}
