package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import constants.FlowConstants;
import generic.AnimationManager;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {

    // Event and race related variables.
    public static int m_currentEventStars;
    /**
     * Computed once per instance from the screen width, giving about a quarter of it: a 240 pixel
     * screen gives 120 - 60 = 60. Integer shifts round each half down before subtracting.
     */
    private final int HUD_COMPLETE_BAR_WIDTH = (m_engine.getScreenWidth() >> 1) - (m_engine.getScreenWidth() >> 2);
    private boolean[] m_checkPointCompleted;
    public static int m_eventType;
    public int m_pursuerCount;
    public int m_copCrashCounter;
    public static int m_starsBeforeRace;
    public int m_eventStage;

    // Loading tacho state.
    public short m_tachoRadius;
    public static int m_loadingAngle;
    public static final int LOADING_CIRCLE_RADIUS = 7;

    private static final int HUD_COMPLETE_BAR_OFFSET_Y = -1; // vertical offset
    private static final int HUD_COMPLETE_BAR_OFFSET_X = 5;  // horizontal offset
    private static final int HUD_COMPLETE_BAR_HEIGHT = 17;   // height of progress bar

    private static final int POSITION_OFFSET_X = 20;
    private static final int POSITION_OFFSET_Y = 0;

    // Speed trap info.
    public static int[][] m_speedCameraSpeeds;
    /**
     * This is the row of m_speedCameraSpeeds that belongs to the player.
     */
    public static short SPEED_TRAP_PLAYER_INDEX = (short)0;

    // Upgrade display variables.
    public static int m_upgradesToShow;
    public static int m_upgradesToShowIndex1;
    public static boolean m_blinkUpgradeUnlock1;
    public static boolean m_blinkUpgradeUnlock2;

    /**
     * Draws a layout point based on its mutable point id.
     * Uses a switch-case to handle each UI element.
     *
     * @param g             Graphics context.
     * @param mutablePointId The ID of the layout point.
     * @param x             X coordinate.
     * @param y             Y coordinate.
     */
    public void drawLayoutPoint(SDKGraphics g, int mutablePointId, int x, int y) {
        switch (mutablePointId) {
            case 1:
                renderViewport(g);
                break;
            case 5:
                renderNitroGauge(g, x, y);
                break;
            case 6:
                AnimationManager.drawAnimFrame(g, 585, 0, x, y);
                break;
            case 12:
                if (m_engine.getCurrentEventMobAvailable() == 0) {
                    renderPursuitLevelDisplay(g, x, y);
                }
                break;
            case 16:
                // The cop icon shows in event type 3 while pursuers remain or the pursuer and
                // crash counts sum above zero.
                if (m_eventType == 3 && (m_pursuerCount > 0 || m_pursuerCount + m_copCrashCounter > 0)) {
                    renderCopcar(g, x, y);
                } else if ((m_engine.getCurrentEventMobAvailable() > 0)
                        && ((m_eventType == 6 && m_eventStage == 0) || m_eventType == 7)) {
                    renderMobcar(g, x, y);
                }
                break;
            case 17:
                if (m_eventType == 1) {
                    renderHudSpeedTrap(g, x, y);
                } else if ((m_eventType == 0 || m_eventType == 4 || m_eventType == 5)
                        && AppEngine.isDialogueBoxCompleted == 0) {
                    renderHudSprint(g, x, y, (byte)m_eventType);
                }
                break;
            case 18:
                if (m_eventType != 7 && m_eventType != 3 && m_eventType != 6) {
                    int completion = getSprintCompletionValue();
                    // Values strictly between 300 and 1000 are shifted down by 300. Values of 300
                    // or less, and 1000 or more, pass through unchanged.
                    if (completion < 1000 && completion > 300) {
                        completion -= 300;
                    }
                    int value = MathExt.mulF(completion, 100 << 16) >> 16;
                    // Clamped so the filled part and the printed percentage never go past 100,
                    // whatever the completion value was.
                    if (value >= 100) {
                        value = 100;
                    }
                    AnimationManager.drawAnimFrame(g, 544, 0, x + HUD_COMPLETE_BAR_WIDTH, y);
                    g.setColor(3153156);
                    g.fillRect(x, y, HUD_COMPLETE_BAR_WIDTH, HUD_COMPLETE_BAR_HEIGHT);
                    g.setColor(0);
                    g.drawRect(x, y, HUD_COMPLETE_BAR_WIDTH, HUD_COMPLETE_BAR_HEIGHT);
                    g.setColor(14579720);
                    // The fill sits inside the 1 pixel border, so its full width is (W - 2). With
                    // W = 60 and value 50 the fill is 58 * 50 / 100 = 29 pixels, truncated by
                    // integer division.
                    g.fillRect(1 + x, 1 + y, (HUD_COMPLETE_BAR_WIDTH - 2) * value / 100, HUD_COMPLETE_BAR_HEIGHT - 1);
                    SDKString temp = m_textManager.clearStringBuffer();
                    temp.append(value);
                    temp.append("%");
                    m_textManager.drawString(temp, 2, x + HUD_COMPLETE_BAR_OFFSET_X, y + HUD_COMPLETE_BAR_OFFSET_Y, 0);
                }
                break;
            case 19:
                if (m_eventType == 2) {
                    renderHudCheckPoint(g, x, y);
                }
                break;
            case 20:
                g.setColor(0xFF0000);
                // The tacho pointer is drawn only while loading is below 100.
                if (m_loadingProgress < 100) {
                    // The angle is in degrees and is converted to radians. The two points lie on
                    // the same ray, at radius r and r + 7. With r = 20 and angle 0 they are (x+20,
                    // y) and (x+27, y). The int casts truncate toward zero.
                    AppEngine.drawTachoTriangle(
                        g,
                        (int)((double)m_tachoRadius * Math.cos(m_loadingAngle * 0.0174532925))    + x,
                        (int)((double)m_tachoRadius * Math.sin(m_loadingAngle * 0.0174532925))    + y,
                        (int)((double)(m_tachoRadius + LOADING_CIRCLE_RADIUS) * Math.cos(m_loadingAngle * 0.0174532925)) + x,
                        (int)((double)(m_tachoRadius + LOADING_CIRCLE_RADIUS) * Math.sin(m_loadingAngle * 0.0174532925)) + y
                    );
                }
                break;
            case 21:
                int iconId = -1;
                SDKString temp = m_textManager.clearStringBuffer();
                temp.append(": ");
                switch (m_eventType) {
                    case 1:
                        iconId = 564;
                        int passedCount = 0;
                        // A zero speed means that camera has not been passed yet. The text reads
                        // "passed/total" for the player's row.
                        for (int j = 0; j < m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length; j++) {
                            if (m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX][j] != 0) {
                                passedCount++;
                            }
                        }
                        temp.append(passedCount);
                        temp.append("/");
                        temp.append(m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX].length);
                        break;
                    case 2:
                        iconId = 198;
                        int completedCount = 0;
                        for (int k = 0; k < m_checkPointCompleted.length; k++) {
                            if (m_checkPointCompleted[k]) {
                                completedCount++;
                            }
                        }
                        temp.append(completedCount);
                        temp.append("/");
                        temp.append(m_checkPointCompleted.length);
                        break;
                }
                // For event types other than 1 and 2, iconId stays -1. The text is built but
                // neither the icon nor the text is drawn.
                if (iconId != -1) {
                    AnimationManager.drawAnimFrame(g, iconId, 0, x, y);
                    m_textManager.drawString(temp, 2, x + POSITION_OFFSET_X, y + POSITION_OFFSET_Y, 0);
                }
                break;
            case 23:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 0) {
                        // The guard checks only the car row. The type row for the same event is
                        // indexed with m_upgradesToShowIndex1, so it must be at least as long.
                        AnimationManager.drawAnimFrame(g, AppEngine.getUpgradeAnim(m_engine.d_eventUnlocksType[eventIndex][m_upgradesToShowIndex1]), 1, x, y);
                    }
                }
                break;
            case 24:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    // The second upgrade slot always reads index 1. It appears only when the event
                    // unlocks at least two items and two are to be shown.
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        AnimationManager.drawAnimFrame(g, AppEngine.getUpgradeAnim(m_engine.d_eventUnlocksType[eventIndex][1]), 1, x, y);
                    }
                }
                break;
            case 25:
                AnimationManager.drawAnimFrame(g, 569, 0, x, y);
                break;
            case 27:
                // Cases 27 to 29 share m_lbframe, and each draw increments it. Once it passes 1,
                // no star frame is drawn by any of these cases until it is reset elsewhere. The
                // slot drawn is chosen by m_drawExistingStars + m_currStep equal to 0, 1 or 2.
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 0 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 28:
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 1 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 29:
                if (m_engine.m_drawExistingStars + m_engine.m_currStep == 2 && m_engine.m_stateLeaderBoard == 2 && m_engine.m_lbframe <= 1) {
                    AnimationManager.drawAnimFrame(g, 545, m_engine.m_lbframe, x, y);
                    m_engine.m_lbframe++;
                }
                break;
            case 30:
                if (!m_engine.isStoryEvent() && m_upgradesToShow >= 1) {
                    int currLevel = m_engine.getCarAccessoryLevel(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1],
                                                                  m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1]);
                    int baseLevel = m_engine.getCarAccessoryLevelBase(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1],
                                                                      m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][m_upgradesToShowIndex1]);
                    m_engine.renderSelectcarValues(g, x, y, baseLevel, currLevel, 5, m_blinkUpgradeUnlock1);
                }
                break;
            case 31:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        int currLevel = m_engine.getCarAccessoryLevel(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][1],
                                                                      m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][1]);
                        int baseLevel = m_engine.getCarAccessoryLevelBase(m_engine.d_eventUnlocksCar[m_engine.m_currentRaceEventIndex][1],
                                                                          m_engine.d_eventUnlocksType[m_engine.m_currentRaceEventIndex][1]);
                        m_engine.renderSelectcarValues(g, x, y, baseLevel, currLevel, 5, m_blinkUpgradeUnlock2);
                    }
                }
                break;
            case 32:
                if (m_upgradesToShow >= 1 && !m_engine.isStoryEvent()) {
                    AnimationManager.drawAnimFrame(g, 552, 0, x, y);
                }
                break;
            case 33:
                if (!m_engine.isStoryEvent()) {
                    byte eventIndex = m_engine.m_currentRaceEventIndex;
                    if (m_engine.d_eventUnlocksCar[eventIndex].length > 1 && m_upgradesToShow == 2) {
                        AnimationManager.drawAnimFrame(g, 552, 0, x, y);
                    }
                }
                break;
            case 36:
                m_engine.renderDialogues(g);
                break;
            case 38:
                renderNotifyBox(g);
                renderCoolWordingBox(g);
                renderHotWordingBox(g);
                break;
            case 39:
                System.out.println("renderCarUnlocked2D");
                renderCarUnlocked2D(g, x, y);
                break;
        }
    }

    /**
     * Determines if a menu item is enabled.
     *
     * @param menuItem The menu item index.
     * @return true if the item is enabled, false otherwise.
     */
    public boolean isMenuItemEnabled(int menuItem) {
        // Every menu item is reported as enabled.
        switch (menuItem) {
            default:
                return true;
        }
    }

    /**
     * Processes a UI action based on the action constant.
     *
     * @param actionId The action identifier.
     * @param param    Additional parameter.
     */
    public void processAction(int actionId, short param) {
        AppEngine engine = m_engine;
        switch (actionId) {
            case 7:
                m_engine.changeHelpPage(1);
                // The scroll offset is reset only while the page index is below the last page.
                if (AppEngine.m_helpPageIndex < (m_engine.getHelpPages() - 1)) {
                    m_layoutManager.resetWrappedScrollOffset();
                }
                break;
            case 8:
                m_engine.changeHelpPage(-1);
                // Going back resets the scroll offset only while the index is above the first
                // page.
                if (AppEngine.m_helpPageIndex > 0) {
                    m_layoutManager.resetWrappedScrollOffset();
                }
                break;
            case 12:
                engine.switchSoundState(true);
                break;
            case 13:
                engine.switchSoundState(false);
                break;
            case 14:
                engine.setVibrationEnabled(!engine.isVibrationEnabled());
                break;
            case 26:
                restartRace();
                break;
            case 27:
                // On success there are three outcomes. A story career event at state 40 with no
                // stars yet and a car unlock goes to state 41. A non-story career event at state
                // 40 with unlocks goes to state 39, but only when it has more than one star and
                // the stored stars are fewer. Everything else returns to the menu. On failure the
                // flow goes to state 47.
                if (getEventSuccess()) {
                    if (m_engine.isStoryEvent() && m_engine.isCurrentRaceCareer()
                            && m_flowManager.getCurrentState() == 40
                            && m_currentEventStars == 0
                            && CAR_UNLOCKS[m_engine.getCurrentRaceEventIndex()] != -1) {
                        m_flowManager.transitionSwapTop(41);
                    } else if (!m_engine.isStoryEvent() && m_engine.isCurrentRaceCareer()
                            && m_flowManager.getCurrentState() == 40
                            && m_engine.d_eventUnlocksCar[m_engine.getCurrentRaceEventIndex()].length > 0) {
                        if (getEventStars() > 1 && m_currentEventStars < getEventStars()) {
                            // The previous star count is kept before the transition, because
                            // m_currentEventStars may change after this point.
                            m_starsBeforeRace = m_currentEventStars;
                            m_flowManager.transitionSwapTop(39);
                        } else {
                            returnToMenu();
                        }
                    } else {
                        returnToMenu();
                    }
                } else {
                    m_flowManager.transitionSwapTop(47);
                }
                break;
            case 28:
                // Game data is saved before leaving, so the menu starts from the stored state.
                m_engine.saveRMSGameData();
                returnToMenu();
                break;
        }
    }

    /**
     * Renders a car unlocked in 2D.
     *
     * @param g Graphics context.
     * @param x X coordinate.
     * @param y Y coordinate.
     */
    private void renderCarUnlocked2D(SDKGraphics g, int x, int y) {
        System.out.println("inside renderCarSelect2D");
        AppEngine engine = m_engine;
        try {
            // The loadImage result is ignored, and the frame is drawn either way.
            if (!AnimationManager.loadImage(engine.getResourceManager(), CAR_UNLOCKS_IMAGE[engine.m_currentRaceEventIndex])) {}
            AppEngine.doGC();
            AnimationManager.drawAnimFrame(g, CAR_UNLOCKS_ANIM[engine.m_currentRaceEventIndex], 0, x, y);
        } catch (Exception e) {
            System.out.println("Exception........" + e);
        }
    }
}
