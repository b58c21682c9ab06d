/*
 * Connects the SDK game callbacks to the AppEngine singleton. init starts the engine and records
 * the start time. update passes the milliseconds since the previous tick to runLoop. draw clears
 * the canvas to black before the engine paints over it. Key and pointer events are forwarded
 * without their timestamps. init must run before the other callbacks, because each forwarding
 * method uses the engine field that init sets.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKGraphics;

import game.AppEngine;

// Main game class, called by SDKCanvas
// All SDK Game classes must implement the SDKGame interface

public class GameImpl implements SDKGame
{
    SDKCanvas canvas;				// Main SDKCanvas we received
    
    public GameImpl( SDKCanvas parent ) { canvas = parent; }	// Game loader kindly give you the main canvas
    
    private AppEngine m_engine;
    private long lastTime;
    public void init()
    {
        m_engine = AppEngine.getEngineInstance();
        m_engine.start();

        // get current tick count
        lastTime = System.currentTimeMillis();
    }

    public void update( long time )
    {
        // For example, a tick at 1050 after lastTime 1000 passes 50 to runLoop. lastTime then
        // becomes 1050, so the next delta is measured from this tick.
        m_engine.runLoop((int) (time - lastTime));
        lastTime = time;
    }
    
    public void draw( SDKGraphics g ) 
    {
        // Color 0 fills the whole canvas before painting, so the engine draws on a cleared screen
        // each frame.
        g.setColor( 0 );
        g.fillRect( 0, 0, canvas.getWidth(), canvas.getHeight() );

        m_engine.paint(g);
    }
    
    public void pause() { m_engine.hideNotify(); }
    public void resume() { m_engine.showNotify(); }
    public void exiting() {}
    
    public void appKeyPressed( int appKeyCode, long when )
    { 
        m_engine.keyPressed(appKeyCode);
    }
    public void appKeyReleased( int appKeyCode, long when )
    { 
        m_engine.keyReleased(appKeyCode);
    }
    public void appLetterPressed( int asciiLetterCode, long when ) {}
    public void appLetterReleased( int asciiLetterCode, long when ) {}
    public void updateSoftKeyLabels( String LSKLabel, String RSKLabel ) {}
    public void appScreenChanged( int newWidth, int newHeight ) {}
    public void appPointerPressed( int x, int y, long eventTime )
    { 
        m_engine.pointerPressed(x, y);
    }
    public void appPointerReleased( int x, int y, long eventTime )
    { 
        m_engine.pointerReleased(x, y);
    }
    public void appPointerDragged( int x, int y, long eventTime )
    { 
        m_engine.pointerDragged(x, y);
    }
}
