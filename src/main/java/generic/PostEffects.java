/*
 * Draws two bars of colour 0 over the top and bottom of a viewport, their height set by the low
 * byte of the stored colour; setViewport and setColor must be called before apply.
 */
package generic;

import com.ea.sdk.SDKGraphics;

public final class PostEffects
{
    public static final int MODULATE = 0;

    private int m_color;
    
    private int m_viewportX;
    private int m_viewportY;
    private int m_viewportW;
    private int m_viewportH;
    
    public void setColor(int c)         
    { 
        m_color = c; 
    }
    
    public void setViewport(int x, int y, int w, int h) 
    { 
        m_viewportX = x; 
        m_viewportY = y; 
        m_viewportW = w; 
        m_viewportH = h; 
    }
    
    public void setBlendMode(int mode)
    {
        //---not used---
    }
    
    public void apply(SDKGraphics g)
    {
        // dist is the low byte times the height over 512. With height 320, byte 0 gives bars 160
        // high that cover the whole viewport, and byte 255 gives dist 159 and bars 1 high.
        int dist = ((m_color & 0xFF) * m_viewportH) >> 9;   //---m_color is between 0 and 255---
        int height = (m_viewportH >> 1) - dist;             //---halve it and minus the value---
        
        g.setColor(0);
        g.fillRect(m_viewportX, m_viewportY, m_viewportW, height);
        g.fillRect(m_viewportX, m_viewportY + m_viewportH - height, m_viewportW, height);
    }
}
