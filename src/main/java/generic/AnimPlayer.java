/*
 * Plays one animation from AnimationManager by tracking an animation id, the current frame, the
 * time spent on that frame and a flag word. startAnim picks the animation and sets the flags. Each
 * tick, updateAnim adds the elapsed time and steps one frame forward or back through nextFrame or
 * prevFrame, which wrap when looping or stop on the end frame. drawAnim and the fire-point and
 * collision-box queries read the current frame's data from AnimationManager.
 */
package generic;

import com.ea.sdk.SDKGraphics;

public final class AnimPlayer
{
	/**
	 * Bits of m_flags; INITIALISED and ANIMATING are set only inside this class, while LOOP,
	 * REVERSE and RESTART are also taken from callers in startAnim.
	 */
	private static final int ANIMFLAG_INITIALISED = 0x01;
	private static final int ANIMFLAG_ANIMATING = 0x02;
	public static final byte ANIMFLAG_LOOP = 0x04;
	public static final byte ANIMFLAG_REVERSE = 0x08;
	public static final byte ANIMFLAG_RESTART = 0x10;

	public static final byte ANIMFLAG_NONE = 0x00;
	/**
	 * Combined value 0x14: restart from the first frame and loop.
	 */
	public static final byte ANIMFLAG_RESTART_LOOP = ANIMFLAG_RESTART | ANIMFLAG_LOOP;

	/**
	 * -1 means no animation is chosen; getNumAnimFrames, getAnimDuration and drawAnim test for it.
	 */
	private int m_animID = -1;
	private int m_currentFrame;
	private int m_currentFrameTime;
	private int m_flags;
	
	public AnimPlayer() 
	{
		m_animID = -1;
		m_currentFrame = 0;
		m_currentFrameTime = 0;
		m_flags = 0;
	}
	
	// Returns True if anim advanced
    	public final boolean updateAnim(int duration)
	{
		boolean advanced = false;
	
		if ((m_flags & ANIMFLAG_ANIMATING) != 0)
		{
			m_currentFrameTime += duration;
		
			// The test is strictly greater, so at most one frame is stepped per call and leftover
			// time carries over. E.g. frame length 100, time 90, duration 30: time becomes 120 >
			// 100, and nextFrame leaves 20.
			if (m_currentFrameTime > AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame))
			{
				if ((m_flags & ANIMFLAG_REVERSE) != 0)
				{
					advanced = true;
					prevFrame();
				}
				else
				{
					advanced = true;
					nextFrame();
				}
			}
		}

		return advanced;
    	}


	public final void nextFrame() 
	{	
		m_currentFrameTime -= AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame);

		// Don't let accumulate massive frame time debt as timesteps can be huge
		if (m_currentFrameTime < 0) m_currentFrameTime = 0;

		m_currentFrame++;

		// Past the end, a looping animation wraps to frame 0; otherwise play stops on the last
		// frame with ANIMATING cleared, so updateAnim does nothing further.
		if (m_currentFrame >= AnimationManager.getAnimFrameCount(m_animID))
		{
			if ((m_flags & ANIMFLAG_LOOP) != 0)
			{
				m_currentFrame = 0;
			}
			else
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
				m_flags &= ~ANIMFLAG_ANIMATING;
			}
		}
	}

	public final void prevFrame()
	{
		m_currentFrameTime -= AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame);

		// Don't let accumulate massive frame time debt as timesteps can be huge
		if (m_currentFrameTime < 0) m_currentFrameTime = 0;
	
		m_currentFrame--;

		// Mirrors nextFrame: looping wraps to the last frame, otherwise play holds at frame 0 and
		// stops.
		if (m_currentFrame < 0)
		{
			if ((m_flags & ANIMFLAG_LOOP) != 0)
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
			}
			else
			{
				m_currentFrame = 0;
				m_flags &= ~ANIMFLAG_ANIMATING;
			}
		}
	}

	public void startAnim(int animID, int bitflag)
	{
		final boolean restart = ((bitflag & ANIMFLAG_RESTART) != 0);

		// The same animation without RESTART keeps its frame and time, so calling startAnim every
		// tick does not reset play.
		if (restart || (m_animID != animID))
		{
			m_animID = animID;

			// This reads the REVERSE bit from the new bitflag, because the flags written at the
			// end decide the direction of play.
			if ((bitflag & ANIMFLAG_REVERSE) != 0)
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
			else
				m_currentFrame = 0;

			m_currentFrameTime = 0;
		}
		// Just animate from current position
		else
		{
			// Pulls an out-of-range frame, such as one set by setFrame, back to 0 or to the last
			// frame.
			if (m_currentFrame >= AnimationManager.getAnimFrameCount(m_animID))
				m_currentFrame = 0;
			else if (m_currentFrame < 0)
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
		}

		// RESTART is not stored; only LOOP and REVERSE come from bitflag, while INITIALISED and
		// ANIMATING are set on every call.
		m_flags = (bitflag & (ANIMFLAG_LOOP | ANIMFLAG_REVERSE))
			| (ANIMFLAG_INITIALISED | ANIMFLAG_ANIMATING);
	}

	public final void drawAnim(SDKGraphics g, int x, int y) 
	{
		if (m_animID >= 0)
			AnimationManager.drawAnimFrame(g, m_animID, m_currentFrame, x, y);
	}
	
	public final void setReverse(boolean reverse)
	{
		if (reverse)
		{
			m_flags |= ANIMFLAG_REVERSE;
		}
		else
		{
			m_flags &= ~ANIMFLAG_REVERSE;
		}
	}
	
	public final int getAnimID()
	{
		return m_animID;
	}
	
	public final int getCurrAnimFrame()
	{
		return m_currentFrame;
	}

	public final int getCurrAnimFrameTime() 
	{
		return m_currentFrameTime;
	}	
	
	public final int getNumAnimFrames()
	{
		return m_animID == -1 ? 0 : AnimationManager.getAnimFrameCount(m_animID);
	}

	/**
	 * Sums every frame's duration; e.g. three frames of 100 give 300. Returns 0 when no animation
	 * is chosen.
	 */
	public final int getAnimDuration()
	{
		int duration = 0;

		if (m_animID != -1)
		{
			for (int i = 0; i < AnimationManager.getAnimFrameCount(m_animID); i++)
				duration += AnimationManager.getAnimFrameDuration(m_animID, i);
		}

		return duration;
	}

	public final int getNumFirePointsCurrFrame()
	{
		return AnimationManager.getAnimFrameFirePointCount(m_animID, m_currentFrame);
	}
	
	public final boolean getFirePointCurrFrame(int[] firePointBuffer, int index)
	{
		// Only moves by reference so no problem
		return AnimationManager.getAnimFrameFirePoint(firePointBuffer, m_animID, m_currentFrame, index);
	}
	
	public final boolean getCollBoxCurrFrame(int[] collBox, int index)			
	{
		return AnimationManager.getAnimFrameCollisionBox(collBox, m_animID, m_currentFrame, index);
	}

	public final boolean isAnimating()
	{
		return (m_flags & ANIMFLAG_ANIMATING) != 0;
	}

	public final boolean isLooping()	
	{ 
		return (m_flags & ANIMFLAG_LOOP) != 0;
	}
	
	public final boolean isInitialised() 
	{ 
		return (m_flags & ANIMFLAG_INITIALISED) != 0;
       	}


	public final void setAnimating(boolean animating) 
	{
		if (animating)
			m_flags |= ANIMFLAG_ANIMATING;
		else
			m_flags &= ~ANIMFLAG_ANIMATING;
	}

	public final void setFrame(int frame) 
	{
		m_currentFrame = frame;
	}

	/**
	 * Math.max keeps frame 0 when there are no frames; a looping animation keeps playing from
	 * here.
	 */
	public final void setLastFrame() 
	{
		m_currentFrame = Math.max(0, getNumAnimFrames() - 1);
		if (!isLooping()) 
		{
			setAnimating(false);
		}
	}
}
