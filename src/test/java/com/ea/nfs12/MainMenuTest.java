package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;

import com.ea.sdk.Device;

import generic.FlowManager;

import game.AppEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu: up and down move the highlight; a tap on an item selects it and a
 * second tap opens it; each item opens its screen, and back returns to the main menu. The soft-key
 * labels answer taps too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest
{
	Device d;

	static int highlight() throws Exception
	{
		FlowManager f = (FlowManager) field(AppEngine.class, engine(), "m_flowManager");
		return f.getMenuSelectionIndex(f.getCurrentMenu());
	}

	/** Moves the highlight to the item with the keys, picks it, waits for its screen, goes back. */
	void open(int item, int screen) throws Exception
	{
		while (highlight() < item)
			d.key("down");
		while (highlight() > item)
			d.key("up");
		d.key("center");
		waitState(d, screen);
		d.key("back");
		waitState(d, 9);
	}

	@Test
	public void navigate() throws Exception
	{
		d = new Device(null, "804");
		toMainMenu(d);

		assertEquals(0, highlight());
		d.key("down");
		d.key("down");
		assertEquals(2, highlight());
		d.key("up");
		assertEquals(1, highlight());

		d.tap(240, 362);		// Options: highlighted ...
		d.waitMs(700);
		assertEquals(2, highlight());
		assertEquals(9, state());
		d.tap(240, 362);		// ... and opened
		waitState(d, 10);
		d.key("back");
		waitState(d, 9);

		open(1, 11);		// quick race
		open(3, 13);		// help
		open(4, 14);		// about
		open(0, 16);		// career: no save yet, so the prologue

		// The soft-key labels answer a tap: Exit asks, No returns for good, Select opens the item;
		// the map's Back leads to the career menu, and its Back to the main menu.
		d.tap(440, 780);		// Exit
		waitState(d, 17);
		d.tap(440, 780);		// No
		waitState(d, 9);
		d.waitMs(500);
		assertEquals(9, state());
		d.tap(30, 780);		// Select: career, with a save now
		waitState(d, 8);
		d.key("center");		// continue
		waitState(d, 25);
		d.tap(440, 780);		// Back
		waitState(d, 8);
		d.tap(440, 780);		// Back
		waitState(d, 9);
	}
}
