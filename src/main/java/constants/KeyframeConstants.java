/*
 * Numbers the animations (0 meaning none), the blend types, and the playback flags. The playback
 * flags are distinct bits, so they can be ORed, for example FORWARDS | LOOPING = 0x9.
 */
package constants;

public interface KeyframeConstants 
{
	public static final byte ANIMATION_NULL = 0;
	
	public static final byte ANIMATION_MAIN_MENU_TRANSITION_IN = 1;
	public static final byte ANIMATION_MAIN_MENU_TRANSITION_OUT = 2;
	public static final byte ANIMATION_OPTIONS_MENU_TRANSITION_IN = 3;
	public static final byte ANIMATION_OPTIONS_MENU_TRANSITION_OUT = 4;
	
	public static final byte BLEND_TYPE_LINEAR = 0;
	public static final byte BLEND_TYPE_MAX = 1;
	
	
	public static final int PLAYBACK_TYPE_FORWARDS = 0x00000001;
	public static final int PLAYBACK_TYPE_BACKWARDS = 0x00000002;
	public static final int PLAYBACK_TYPE_ONCE_ONLY = 0x00000004;
	public static final int PLAYBACK_TYPE_LOOPING = 0x00000008;
	public static final int PLAYBACK_TYPE_BOUNCING = 0x00000010;
}
