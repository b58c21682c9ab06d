/*
 * Defines the bit masks for commands and key states, and the layout of event argument arrays. Each
 * COMMAND_ and KEY_ base value is its own bit, so several can be held in one int and tested with a
 * bitwise AND. The composite keys are ORs of those bits. COMMAND_ACCEPT and COMMAND_REJECT are
 * unions of several command bits. The byte constants give an event's type and the index of each
 * field in its argument arrays.
 */
package constants;


public interface InputConstants 
{
	/**
	 * COMMAND_NONE and KEY_0 are both 0x01. They are only distinguishable because commands and
	 * keys are kept in separate ints (see EVENTARG_KEY_PROC_COMMANDBITS and _KEYBITS).
	 */
	public static final int COMMAND_NONE = 0x01;

	public static final int COMMAND_PAUSE = 0x02;
	
	public static final int COMMAND_BACK = 0x08;
	
    public static final int COMMAND_NEXT = 0x04;
	
	/**
	 * 628 is 0x274, which is COMMAND_LANG_SELECT, COMMAND_YES, COMMAND_SELECT, COMMAND_OKAY and
	 * COMMAND_NEXT ORed together. A mask test against it is true if any of those five bits is set.
	 */
	public static final short COMMAND_ACCEPT = 628;
	 
	
	/**
	 * 1418 is 0x58A, which is COMMAND_LANG_BACK, COMMAND_MENU, COMMAND_NO, COMMAND_BACK and
	 * COMMAND_PAUSE ORed together.
	 */
	public static final short COMMAND_REJECT = 1418;
	
	public static final int COMMAND_MENU = 0x100;
	
	public static final int COMMAND_TOKEN_ATTACK = 0x800;

	
	public static final int KEY_0 = 0x01;
	public static final int KEY_1 = 0x02;
	public static final int KEY_2 = 0x04;
	public static final int KEY_3 = 0x08;
	public static final int KEY_4 = 0x10;
	public static final int KEY_5 = 0x20;
	public static final int KEY_6 = 0x40;
	public static final int KEY_7 = 0x80;
	public static final int KEY_8 = 0x100;
	public static final int KEY_9 = 0x200;
	public static final int KEY_STAR = 0x400;
	public static final int KEY_POUND = 0x800;
	public static final int KEY_SOFTL = 0x20000;
	public static final int KEY_SOFTR = 0x40000;

	/**
	 * KEY_NUMBER covers bits 0 to 9, which is 0x3FF.
	 */
	public static final int KEY_NUMBER = KEY_0 | KEY_1 | KEY_2 | KEY_3 | KEY_4 |
		KEY_5 | KEY_6 | KEY_7 | KEY_8 | KEY_9;

	public static final int KEY_TEXT_NUMBER = KEY_NUMBER;
	
	public static final int KEY_DPAD_UP = 0x2000;
	public static final int KEY_DPAD_DOWN = 0x4000;
	public static final int KEY_DPAD_LEFT = 0x8000;
	public static final int KEY_DPAD_RIGHT = 0x10000;
	public static final int KEY_DPAD_FIRE = 0x1000;

	public static final int KEY_ARROW = KEY_DPAD_UP | KEY_DPAD_DOWN | KEY_DPAD_LEFT | KEY_DPAD_RIGHT;


	/**
	 * Each direction accepts either the D-pad or a digit key. The ANY_ masks add the diagonal
	 * digits, for example KEY_ANY_UP = 0x2000 | 0x2 | 0x4 | 0x8 = 0x200E.
	 */
	public static final int KEY_UP = KEY_DPAD_UP | KEY_2;
	public static final int KEY_DOWN = KEY_DPAD_DOWN | KEY_8;
	public static final int KEY_LEFT = KEY_DPAD_LEFT | KEY_4;
	public static final int KEY_RIGHT = KEY_DPAD_RIGHT | KEY_6;
	public static final int KEY_FIRE = KEY_DPAD_FIRE | KEY_5;
	public static final int KEY_ANY_UP = (KEY_DPAD_UP | KEY_1 | KEY_2 | KEY_3);
	public static final int KEY_ANY_DOWN = (KEY_DPAD_DOWN | KEY_7 | KEY_8 | KEY_9);
	public static final int KEY_ANY_LEFT = (KEY_DPAD_LEFT | KEY_1 | KEY_4 | KEY_7);
	public static final int KEY_ANY_RIGHT = (KEY_DPAD_RIGHT | KEY_3 | KEY_6 | KEY_9);
	
	public static final int KEY_CLR = 0x80000;

	
	public static final byte EVENT_KEY_KEYS = 0;
	public static final byte EVENT_POINTER = 1;
	
	/**
	 * A pointer event's data array holds 5 entries, indexed 0 to 4 by the constants below.
	 */
	public static final byte EVENTARG_POINTER_DATA_COUNT = 5;
	
	public static final byte EVENTARG_POINTER_DATA_STATE = 0;
	public static final byte EVENTARG_POINTER_DATA_X = 1;
	public static final byte EVENTARG_POINTER_DATA_Y = 2;
	public static final byte EVENTARG_POINTER_DATA_START_X = 3;
	public static final byte EVENTARG_POINTER_DATA_START_Y = 4;
	
	public static final byte EVENTARG_POINTER_STATE_PRESSED = 0;
	public static final byte EVENTARG_POINTER_STATE_DRAGGED = 1;
	public static final byte EVENTARG_POINTER_STATE_RELEASED = 2;
	
	/**
	 * A processed key event holds 2 entries (command bits, then key bits). A raw key event holds 3
	 * (ID, x, y).
	 */
	public static final byte EVENTARG_KEY_PROC_COMMANDBITS = 0;
	public static final byte EVENTARG_KEY_PROC_KEYBITS = 1;
	public static final byte EVENTARG_KEY_PROC_COUNT = 2;
	public static final byte EVENTARG_KEY_RAW_ID = 0;
	public static final byte EVENTARG_KEY_RAW_X = 1;
	public static final byte EVENTARG_KEY_RAW_Y = 2;
	public static final byte EVENTARG_KEY_RAW_COUNT = 3;
	
	
	public static final int COMMAND_LANG_BACK = 0x400;
	public static final int COMMAND_LANG_SELECT = 0x200;
	
	
	public static final int COMMAND_NO = 0x080;
	
	public static final int COMMAND_OKAY = 0x010;
	public static final int COMMAND_SELECT = 0x020;
	
	public static final int COMMAND_YES = 0x040;
	
	
}
