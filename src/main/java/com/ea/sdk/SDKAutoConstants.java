/*
 * Supplies fixed device settings through static getters. The screen is 480 by 800. The
 * directional, center, softkey, back, clear and volume keys have negative codes, the menu key has
 * 4098, and every alternate, FN and X key returns -1024. Numeric settings are also fixed here: a
 * record limit of 10, a maximum sound volume of 100, vibration scaling of 1 and 1, and a 500
 * millisecond key-release emulation delay. Each getter returns a constant, so a value changed here
 * changes it for every caller of that getter.
 */
package com.ea.sdk;

public class SDKAutoConstants
{
    // Screen dimensions
    public static final int getScreenHeight() { return 800; }
    /**
     * Width 480 against height 800 gives a portrait layout, so the two values should be changed
     * together.
     */
    public static final int getScreenWidth() { return 480; }
    
    // Up/Down/Left/Right, Center, and softkey buttons
    public static final int getUpKeyCode() { return -1; }
    /**
     * The direction codes run -1 up, -2 down, -3 left and -4 right, then -5 center. Each of these
     * primary codes is distinct.
     */
    public static final int getDownKeyCode() { return -2; }
    public static final int getLeftKeyCode() { return -3; }
    public static final int getRightKeyCode() { return -4; }
    public static final int getCenterKeyCode() { return -5; }
    
    /**
     * The softkeys continue the sequence at -6 for the left key and -7 for the right.
     */
    public static final int getLSKCode() { return -6; }
    public static final int getRSKCode() {return -7; }
    
    /**
     * All alternate codes for the primary keys share the value -1024, so unlike the primary codes
     * they are not distinct from one another.
     */
    public static final int getUpKeyAlternateCode()           { return -1024; }
    public static final int getDownKeyAlternateCode()         { return -1024; }
    public static final int getLeftKeyAlternateCode()         { return -1024; }
    public static final int getRightKeyAlternateCode()        { return -1024; }
    public static final int getCenterKeyAlternateCode()       { return -1024; }

    public static final int getLSKAlternateCode()             { return -1024; }
    public static final int getRSKAlternateCode()             { return -1024; }

    /**
     * The FN-layer codes for the same keys also all return -1024.
     */
    public static final int getFNUpKeyCode()                  { return -1024; }
    public static final int getFNDownKeyCode()                { return -1024; }
    public static final int getFNLeftKeyCode()                { return -1024; }
    public static final int getFNRightKeyCode()               { return -1024; }
    public static final int getFNCenterKeyCode()              { return -1024; }

    public static final int getFNLSKCode()                    { return -1024; }
    public static final int getFNRSKCode()                    { return -1024; }

    /**
     * Back is -8, and the sequence then skips to -11 for clear and to -13 and -14 for volume, so
     * no getter here returns -9, -10 or -12.
     */
    public static final int getBackKeyCode()                  { return -8; }
    public static final int getBackKeyAlternateCode()         { return -1024; }
    public static final int getFNBackKeyCode()                { return -1024; }

    public static final int getClearKeyCode()                 { return -11; }
    public static final int getClearKeyAlternateCode()        { return -1024; }
    public static final int getFNClearKeyCode()               { return -1024; }

    public static final int getVolumeUpKeyCode() { return -13; }
    public static final int getVolumeUpKeyAlternateCode()     { return -1024; }
    public static final int getFNVolumeUpKeyCode()            { return -1024; }

    public static final int getVolumeDownKeyCode() { return -14; }         
    public static final int getVolumeDownKeyAlternateCode()   { return -1024; }
    public static final int getFNVolumeDownKeyCode()          { return -1024; }

    /**
     * Menu is the only named key with a positive code, 4098; every other primary key code here is
     * negative.
     */
    public static final int getMenuKeyCode() { return 4098; }

    public static final int getMenuKeyAlternateCode()         { return -1024; }
    public static final int getFNMenuKeyCode()                { return -1024; }

    /**
     * The X0 to X5 keys have no distinct code: their primary, alternate and FN getters all return
     * -1024.
     */
    public static final int getX0KeyCode()                    { return -1024; }         
    public static final int getX0KeyAlternateCode()           { return -1024; }
    public static final int getFNX0KeyCode()                  { return -1024; }

    public static final int getX1KeyCode()                    { return -1024; }         
    public static final int getX1KeyAlternateCode()           { return -1024; }
    public static final int getFNX1KeyCode()                  { return -1024; }

    public static final int getX2KeyCode()                    { return -1024; }         
    public static final int getX2KeyAlternateCode()           { return -1024; }
    public static final int getFNX2KeyCode()                  { return -1024; }

    public static final int getX3KeyCode()                    { return -1024; }         
    public static final int getX3KeyAlternateCode()           { return -1024; }
    public static final int getFNX3KeyCode()                  { return -1024; }

    public static final int getX4KeyCode()                    { return -1024; }         
    public static final int getX4KeyAlternateCode()           { return -1024; }
    public static final int getFNX4KeyCode()                  { return -1024; }

    public static final int getX5KeyCode()                    { return -1024; }         
    public static final int getX5KeyAlternateCode()           { return -1024; }
    public static final int getFNX5KeyCode()                  { return -1024; }

    /**
     * The FN digit, star and pound codes, and the digit alternates below them, also all return
     * -1024.
     */
    public static final int getFN0KeyCode()                   { return -1024; }
    public static final int getFN1KeyCode()                   { return -1024; }
    public static final int getFN2KeyCode()                   { return -1024; }
    public static final int getFN3KeyCode()                   { return -1024; }
    public static final int getFN4KeyCode()                   { return -1024; }
    public static final int getFN5KeyCode()                   { return -1024; }
    public static final int getFN6KeyCode()                   { return -1024; }
    public static final int getFN7KeyCode()                   { return -1024; }
    public static final int getFN8KeyCode()                   { return -1024; }
    public static final int getFN9KeyCode()                   { return -1024; }
    public static final int getFNStarKeyCode()                { return -1024; }
    public static final int getFNPoundKeyCode()               { return -1024; }

    public static final int get0KeyAlternateCode()            { return -1024; }
    public static final int get1KeyAlternateCode()            { return -1024; }
    public static final int get2KeyAlternateCode()            { return -1024; }
    public static final int get3KeyAlternateCode()            { return -1024; }
    public static final int get4KeyAlternateCode()            { return -1024; }
    public static final int get5KeyAlternateCode()            { return -1024; }
    public static final int get6KeyAlternateCode()            { return -1024; }
    public static final int get7KeyAlternateCode()            { return -1024; }
    public static final int get8KeyAlternateCode()            { return -1024; }
    public static final int get9KeyAlternateCode()            { return -1024; }
    public static final int getStarKeyAlternateCode()         { return -1024; }
    public static final int getPoundKeyAlternateCode()        { return -1024; }

    // Other global numeric constants
    public static final int getWatchdogExtraTime() { return 0; }
    /**
     * The return type is byte, so any value set here must stay within -128 to 127; 10 fits.
     */
    public static final byte getMaxRecords() { return 10; }
    /**
     * The highest sound volume value is 100.
     */
    public static final int getMaxSoundVolume() { return 100; }
    
    // Other platform-specific booleans.
    
    public static final boolean getReversedSoftkeys() { return false; }
    
    // Special handling for vibration-supporting devices
    
    public static final int getVibrationDurationDivider() { return 1; }
    /**
     * With both the divider and the multiplier at 1, scaling a duration by them leaves it
     * unchanged; for example, 200 stays 200.
     */
    public static final int getVibrationDurationMultiplier() { return 1; }
    /**
     * Vibration is reported as supported, which works together with the scaling values above.
     */
    public static final boolean getSupportsVibration() { return true; }
    
    // Emulation of key-released events; delay in milliseconds.
   
    public static final int getKeyReleasedEmulationDelay() { return 500; }
}
