/*
 * Declares the callbacks a game implements: its lifecycle (init, pause, resume, exiting), a
 * per-frame update and draw, and the key, letter, pointer, soft-key label and screen-size events,
 * the key, letter and pointer ones carrying their time.
 */
package com.ea.sdk;

/**
 * The game that SDKCanvas and SDKMIDlet drive: one instance, created by SDKCanvas.initGame.
 */
public interface SDKGame
{
	public void init();
	public void update( long time );
	/**
	 * SDKUtils.drawString and drawWrappedString draw to the graphics given to
	 * SDKUtils.setGraphics, not to g.
	 */
	public void draw( SDKGraphics g );
	public void pause();
	public void resume();
	public void exiting();
	public void appKeyPressed( int appKeyCode, long when );
	public void appKeyReleased( int appKeyCode, long when );
	public void appLetterPressed( int asciiLetterCode, long when );
	public void appLetterReleased( int asciiLetterCode, long when );
	public void updateSoftKeyLabels( String LSKLabel, String RSKLabel );
	public void appScreenChanged( int newWidth, int newHeight );
	public void appPointerPressed( int x, int y, long eventTime );
	public void appPointerReleased( int x, int y, long eventTime );
	public void appPointerDragged( int x, int y, long eventTime );
}
