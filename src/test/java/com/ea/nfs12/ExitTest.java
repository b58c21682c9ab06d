package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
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
 * Leaving the game: back on the main menu asks for confirmation; "No" (tapped: the back
 * key is not taken there) returns to the main menu, "Yes" ends the program: AppEngine.endGame
 * kills the process, which Robolectric's ShadowProcess records and the device reports as the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest
{
	@Test
	public void exit() throws Exception
	{
		Device d = new Device(null, "805");
		toMainMenu(d);

		d.key("back");
		waitState(d, 17);
		assertEquals("Exit the game?", text(3));
		d.tap(440, 780);		// No
		waitState(d, 9);
		d.waitMs(500);
		assertEquals(9, state());
		assertFalse(d.ended);

		d.key("back");
		waitState(d, 17);
		d.key("center");		// Yes
		d.waitMs(5000);		// returns once the program has ended
		assertTrue(d.ended);
	}
}
