/*
 * Adapts SDKMoreGames16 to an SDKMoreGames owner by passing each of the five overridden hooks
 * straight to that owner, which supplies exit handling, background drawing, URL requests and
 * softkey text.
 */
package com.ea.sdk;

class SDKMoreGames16Override extends SDKMoreGames16 {

	/**
	 * The owner receives every forwarded call, and is fixed at construction.
	 */
	private final SDKMoreGames owner;

	public SDKMoreGames16Override(SDKMoreGames owner, int screenWidth,
			int screenHeight) {
		super(screenWidth, screenHeight);
		this.owner = owner;
	}

	@Override
	protected void applicationWillExit() {
		owner.applicationWillExit();
	}

	@Override
	protected void drawBackground(SDKGraphics g) {
		owner.drawBackground(g);
	}

	@Override
	protected void platformRequestImpl(String url) {
		owner.platformRequestImpl(url);
	}

	@Override
	protected void setLeftSoftkeyText(SDKString text) {
		owner.setLeftSoftkeyText(text);
	}

	@Override
	protected void setRightSoftkeyText(SDKString text) {
		owner.setRightSoftkeyText(text);
	}



}
