package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;

import com.ea.sdk.Device;

/** Steps the career tests share. */
class Career
{
	/** From launch on a fresh device to the map of a career just begun: the career entry saves a
	 * new game and shows the prologue; back leaves it, and the career entry's Continue opens the map. */
	static void toNewMap(Device d) throws Exception
	{
		toMainMenu(d);
		d.key("center");		// career: a new one
		waitState(d, 16);
		d.key("back");
		waitState(d, 9);
		d.key("center");		// career
		waitState(d, 8);
		d.key("center");		// continue
		waitState(d, 25);
	}

	static boolean acceptShown() throws Exception
	{
		return (Boolean) field(generic.LayoutManager2.class, field(game.AppEngine.class, engine(), "m_layoutManager2"), "isAcceptButtonVisible");
	}
}
