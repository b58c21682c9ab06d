package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Help: from the main menu, seven pages, each with its header and text from the string
 * file and "n/7"; right and left turn pages; keys and fingers above and below the scroll bar scroll
 * a page longer than its box. From the race's pause menu, the race's three pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest
{
	Device d;

	/** The page on show: its number, and a header and text from the English string file. */
	void page(String number) throws Exception
	{
		assertEquals(number, text(5));
		assertTrue(text(58), inStrings("t_en", text(58)));
		assertTrue(text(59), inStrings("t_en", text(59)));
	}

	@Test
	public void helpPages() throws Exception
	{
		d = new Device(null, "100");
		toMainMenu(d);
		for (int i = 0; i < 3; i++)
			d.key("down");
		d.key("center");
		waitState(d, 13);
		boolean scrolled = scrolls(d);		// the first page is the longest

		Set<String> headers = new HashSet<String>();
		for (int n = 1; n <= 7; n++)
		{
			page(n + "/7");
			headers.add(text(58));
			d.key("right");
		}
		assertEquals(7, headers.size());
		page("1/7");		// round again
		d.key("left");
		page("7/7");

		// The race's pause menu: three pages.
		d.key("back");
		waitState(d, 9);
		d.key("up");
		d.key("up");		// quick race
		d.key("center");
		waitState(d, 11);
		Races.startRace(d);
		d.key("back");
		waitState(d, 43);
		d.key("down");
		d.key("down");
		d.key("center");
		waitState(d, 44);
		for (int n = 1; n <= 4; n++)
		{
			page((n - 1) % 3 + 1 + "/3");
			d.key("right");
		}
		d.key("back");
		waitState(d, 43);
		assertTrue("no help page is longer than its box: nothing to scroll", scrolled);
	}
}
