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

	static int raw() throws Exception
	{
		generic.FlowManager f = (generic.FlowManager) field(game.AppEngine.class, engine(), "m_flowManager");
		return f == null ? -1 : f.getCurrentState();
	}

	/** While a cinematic (its flow state) runs, the centre key goes on each time a dialogue line
	 * shows, never once the cinematic is over. Returns the lines passed. */
	static int passDialogues(Device d, int cinematic) throws Exception
	{
		int dialogues = 0;
		for (int t = 0; t < 60000 && raw() == cinematic; t += 300)
		{
			d.waitMs(300);
			if (game.AppEngine.dialogueBoxSlideCount == 0 || raw() != cinematic)
				continue;
			dialogues++;
			d.key("center");
			d.waitMs(600);
		}
		return dialogues;
	}

	/** From the start of a race to the map (or ring) it returns to: the car drives itself; the centre
	 * key passes the finished loading and each result screen, and any new location's description.
	 * Returns the race and result states seen. */
	static java.util.Set<Integer> raceToMap(Device d, int back) throws Exception
	{
		java.util.Set<Integer> seen = new java.util.TreeSet<Integer>();
		int since = 0, last = -1;
		for (int t = 0; t < 240000 && !(engine().getScene() instanceof game.SceneMenu && state() == back && since > 5000); t += 500)
		{
			d.waitMs(500);
			int s = raw();
			since = s == last ? since + 500 : 0;
			last = s;
			seen.add(s);
			if ((s == 28 || s == 15 || s >= 33 && s != 43) && since % 3000 == 2500)
				d.key("center");
		}
		return seen;
	}
}
