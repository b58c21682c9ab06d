package game;

import com.ea.sdk.SDKString;
import constants.FlowConstants;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {

    public static int m_eventType;
    public static boolean AIFinishedRace[];
    private byte m_raceMaxLaps;
    private int m_scoreState;
    private int m_bestLapTime;
    private int m_currentStaticObjIndex;
    private TrackObject m_playerCar;
    private int m_splineSectionIndex[];
    private int m_staticTrackObjects[][];
    private TrackObject m_trackObjects[];
    private int m_endRaceLeadDistance;

    /**
     * Linear scan over the first 30 slots, so every slot up to 29 must hold an object. Returns
     * null when no slot has the ID; if IDs repeat, the lowest slot wins.
     */
    public TrackObject getObject(int id) {
        int i;
        for (i = 0; i < 30 && m_trackObjects[i].getID() != id; i++) {
        }
        return i >= 30 ? null : m_trackObjects[i];
    }

    public void spawnObject(int id, int objectType, int appearance, int splinePos, int lateralPos) {

        TrackObject obj = null;
        obj = createObject(objectType, appearance, splinePos, lateralPos);
        // The ID is set after creation so that getObject(id) can find this object later.
        obj.setID(id);
    }

    /**
     * Called once per lap crossing. The lap counter is bumped first, so numLaps includes the lap
     * just ended and every later check sees the new total.
     */
    private void trackObjectFinishedLap(TrackObject object) {

        object.incNumLapsCompleted();
        object.setInLap(false);

        int eventType = m_eventType;
        int numLaps = object.getNumLapsCompleted();
        boolean isPlayer = (object == m_playerCar);

        // In event type 1, only enemies with IDs 10, 11 and 12 are flagged as finished, and only
        // while the player is still racing. Any other ID is ignored.
        if (eventType == 1 && object.isEnemy() && m_playerCar.isInRace()) {
            final int id = object.getID();
            switch (id) {
                case 10:
                    AIFinishedRace[0] = true;
                    break;
                case 11:
                    AIFinishedRace[1] = true;
                    break;
                case 12:
                    AIFinishedRace[2] = true;
                    break;
                default:
            }
        }

        // Read before the reset below, so the best-lap check further down compares the time of the
        // lap just ended, not zero.
        int lapTime = object.getCurrentLapTime();
        // A zero count adds nothing to the cumulative time and leaves the current lap time
        // running.
        if (numLaps > 0) {
            object.setCumulativeLapTimes(object.getCumulativeLapTimes() + lapTime);
            object.setCurrentLapTime(0);
        }

        if (eventType != 3 || eventType != 7 || eventType != 6) {
            if (numLaps >= m_raceMaxLaps) {
                object.setFinishedRace(true);
            }
        }

        if (isPlayer && numLaps != 0 && (eventType != 3 || eventType != 7 || eventType != 6)) {
            // A best time of zero or less counts as "none yet", so the first timed lap always sets
            // it.
            if (m_bestLapTime <= 0 || lapTime < m_bestLapTime) {
                m_bestLapTime = lapTime;
            }

            if (object.hasFinishedRace()) {
                DEBUG_STATES("player finished");
                m_scoreState = 0;
                resetEffects();
                // The lead distance is captured once, at the moment the player finishes. The duel
                // result below is decided from this value.
                m_endRaceLeadDistance = getPlayerLeadDistance();
                if (m_eventType == 0) {
                    m_playerCar.unsetFlags(0x800000000L);
                }
                switch (m_eventType) {
                    case 3:
                    case 6:
                    case 7:

                        break;
                    case 4:
                    case 5:
                        if (m_flowManager.getCurrentState() == 32) {
                            // Any positive lead is a duel win. This only applies while the flow is
                            // in state 32, so a later finish cannot overwrite a result already
                            // shown.
                            driverDuelSetResult(m_endRaceLeadDistance > 0);
                            SDKString notifyMessage = m_textManager.clearStringBuffer();
                            m_textManager.appendSDKStringToBuffer(m_textManager.getString(198));
                            clearCoolWording();
                            setNotifyText(notifyMessage);
                            m_flowManager.transitionSwapTop(34);
                        }
                        break;
                    default:
                        endRace();
                        break;
                }
            }
            // Unlike the block above, this runs on every player lap with a nonzero count, not only
            // on the finishing lap. A rank of -1 goes to state 35, any other rank to 34.
            if (eventType == 1) {
                if (getProfileRank() == -1) {
                    m_flowManager.transitionSwapTop(35);
                } else {
                    m_flowManager.transitionSwapTop(34);
                }
            } else if (eventType == 2) {
                if (getProfileRank() == -1) {
                    m_flowManager.transitionSwapTop(35);
                } else {
                    m_flowManager.transitionSwapTop(34);
                }
            }
        } else if (!isPlayer && object.hasFinishedRace() && m_flowManager.getCurrentState() == 32) {
            switch (m_eventType) {
                case 4:
                case 5:
                    driverDuelSetResult(false);
                    SDKString notifyMessage = m_textManager.clearStringBuffer();
                    m_textManager.appendSDKStringToBuffer(m_textManager.getString(197));
                    clearCoolWording();
                    setNotifyText(notifyMessage);
                    m_flowManager.transitionSwapTop(35);

                    break;
            }
        }
    }

    /**
     * The table is allocated once and reused. Column 0 and column 9 (the owning track section) set
     * to -1 mark a free slot, and the count restarts at zero.
     */
    private void initStaticObjects() {
        if (m_staticTrackObjects == null) {
            m_staticTrackObjects = new int[100][10];
        }

        for (int i = 0; i < 100; i++) {
            m_staticTrackObjects[i][0] = -1;
            m_staticTrackObjects[i][9] = -1;
        }
        m_currentStaticObjIndex = 0;
    }

    /**
     * A negative section is ignored. Every slot owned by the section is freed, and the count drops
     * once per freed slot.
     */
    private void removeStaticObjectsForTrackSection(int trackSection) {
        if (trackSection >= 0) {
            int staticTrackObj;
            int lastIndex = m_currentStaticObjIndex;
            int[][] staticTrackobjects = m_staticTrackObjects;

            for (int i = 0; i < 100; i++) {
                staticTrackObj = staticTrackobjects[i][9];
                if (staticTrackObj == trackSection) {
                    staticTrackobjects[i][0] = -1;
                    staticTrackobjects[i][2] = 0;
                    staticTrackobjects[i][9] = -1;
                    lastIndex--;
                }
            }

            m_currentStaticObjIndex = lastIndex;

        }
    }

    private void addStaticObjectsForSanFrancisco(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
        int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;
        int trackObject;

        int objectPosF;

        if (m_engine.rand(0, 1) == 0) {
            trackObject = 499;
        } else {
            trackObject = 500;
        }
        // tiles of right and left curbs
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
        }

        // far buildings and trees, alternating right and left
        int EDGE_RIGHT = MathExt.mulF(91749, 72089);
        int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

        int side = 0;

        int farOffset = 209715;
        // The end margin uses the offset rolled on the previous pass. The first check uses 209715
        // / 2 = 104857; later checks use half of a value between 104857 and 157286.
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
            // Flips 0 and 1. Starting from 0, the first object lands on side 1, which is the
            // negated edge.
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            boolean primitive = true;
            int trackObjectEdge = EDGE_RIGHT;
            if (rand < 30) {
                trackObject = 497;
            } else if (rand < 60) {
                trackObject = 498;
            } else if (rand < 80) {
                trackObject = 525;
                primitive = false;
                // This object type is non-primitive and sits on its own edge, closer in than the
                // other far objects.
                trackObjectEdge = EDGE_RIGHT_TREE;
            } else if (rand < 90) {
                trackObject = 495;
            } else {
                trackObject = 496;
            }
            addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

            farOffset = m_engine.rand(104857, 157286);
        }

        // buildings farther away, alternating right and left
        EDGE_RIGHT = MathExt.mulF(91749, 124518);

        // The side keeps toggling from where the previous loop stopped, and the step is re-rolled
        // each pass. This loop has no end margin, so an object can sit exactly at the section end.
        for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += m_engine.rand(209715, 288358)) {
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            if (rand < 33) {
                trackObject = 495;
            } else if (rand < 66) {
                trackObject = 496;
            } else {
                trackObject = 498;
            }
            addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);
        }


    }

    private void addStaticObjectsForDeathValley(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        // Spline section 3 gets only the finish line and gates, with no roadside objects. Gates
        // are spaced 65536 apart, at most three, and must sit at least 32768 before the section
        // end.
        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(513, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(514, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random rocks on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // OBJECT_OFFSET is re-rolled for each side inside the inner loop. Only the second roll
            // decides both the advance and the end margin of the next check.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (OBJECT_OFFSET / 2)); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {

                    OBJECT_OFFSET = m_engine.rand(91750, 170393);
                    int rand = m_engine.rand(0, 100);
                    // Lateral distance is rolled per object. The last two object types replace it
                    // with a fixed distance.
                    int positionX = m_engine.rand(65536, 157286);
                    {
                        boolean primitive = true;

                        if (rand < 10) {
                            trackObject = 509;
                        } else if (rand < 20) {
                            trackObject = 510;
                        } else if (rand < 30) {
                            trackObject = 511;
                        } else if (rand < 40) {
                            trackObject = 512;
                        } else if (rand < 55) {
                            trackObject = 505;
                        } else if (rand < 67) {
                            trackObject = 506;
                        } else if (rand < 80) {
                            trackObject = 507;

                        } else if (rand < 90) {
                            trackObject = 526;
                            primitive = false;
                        } else if (rand < 92) {
                            trackObject = 508;
                            positionX = 137625;
                        } else {
                            trackObject = 540;
                            positionX = 78643;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForLasVegas(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
        int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;

        int trackObject;
        int objectPosF;

        if (m_engine.rand(0, 1) == 0) {
            trackObject = 499;
        } else {
            trackObject = 500;
        }
        // tiles of right and left curbs
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
            addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
        }

        // far buildings and trees, alternating right and left
        int EDGE_RIGHT = MathExt.mulF(91749, 72089);
        int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

        int side = 0;

        int farOffset = 209715;
        for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
            side = Math.abs(1 - side);
            int rand = m_engine.rand(0, 100);
            boolean primitive = true;
            int trackObjectEdge = EDGE_RIGHT;
            if (rand < 30) {
                trackObject = 515;
            } else if (rand < 60) {
                trackObject = 493;
            } else if (rand < 80) {
                trackObject = 530;
                primitive = false;
                trackObjectEdge = EDGE_RIGHT_TREE;
            } else {
                trackObject = 492;
            }
            addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

            farOffset = m_engine.rand(104857, 157286);
        }



        // buildings farther away on both sides
        EDGE_RIGHT = MathExt.mulF(91749, 124518);

        // Unlike San Francisco, both sides get a building at every fixed step of 360448.
        for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += 360448) {
            for (side = 0; side <= 1; side++) {
                int rand = m_engine.rand(0, 100);
                if (rand < 33) {
                    trackObject = 492;
                } else if (rand < 66) {
                    trackObject = 493;
                } else {
                    trackObject = 515;
                }

                addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);

            }
        }


    }

    private void addStaticObjectsForRoute12(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(513, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(514, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random rocks on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // Same layout as Death Valley. The only difference is the bands below: the
            // non-primitive object takes up to 95, so the fixed-distance types are rarer.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (OBJECT_OFFSET / 2)); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {
                    // Rolled before the type is chosen. Object types 508 and 540 then overwrite
                    // positionX.
                    OBJECT_OFFSET = m_engine.rand(91750, 170393);
                    int positionX = m_engine.rand(65536, 157286);

                    {

                        int rand = m_engine.rand(0, 100);
                        boolean primitive = true;

                        if (rand < 10) {
                            trackObject = 509;
                        } else if (rand < 20) {
                            trackObject = 510;
                        } else if (rand < 30) {
                            trackObject = 511;
                        } else if (rand < 40) {
                            trackObject = 512;
                        } else if (rand < 55) {
                            trackObject = 505;
                        } else if (rand < 67) {
                            trackObject = 506;
                        } else if (rand < 80) {
                            trackObject = 507;

                        } else if (rand < 95) {
                            trackObject = 526;
                            primitive = false;
                        } else if (rand < 97) {
                            trackObject = 508;
                            positionX = 137625;
                        } else {
                            trackObject = 540;
                            positionX = 78643;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForIndependncePass(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        int POLE_EDGE_RIGHT = MathExt.mulF(91749, 47185);
        int POLE_EDGE_LEFT = -POLE_EDGE_RIGHT;


        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(520, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(521, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            // random objects on both sides; the spacing is re-rolled for every object
            int OBJECT_OFFSET = 78643;

            // No end margin here, unlike the other tracks, so objects can be placed at the section
            // end itself. The step for this track is rolled between 144179 and 235929.
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF); objectPosF += OBJECT_OFFSET) {
                for (int side = 0; side <= 1; side++) {
                    OBJECT_OFFSET = m_engine.rand(144179, 235929);
                    int rand = m_engine.rand(0, 100);
                    int positionX = m_engine.rand(65536, 157286);
                    {
                        boolean primitive = true;

                        if (rand < 15) {
                            trackObject = 517;
                        } else if (rand < 30) {
                            trackObject = 518;
                        } else if (rand < 45) {
                            trackObject = 519;
                        } else if (rand < 70) {
                            // Both of the upper bands place non-primitive objects, at the same
                            // random lateral distance as the primitive ones.
                            trackObject = 528;
                            primitive = false;
                        } else {
                            trackObject = 529;
                            primitive = false;
                        }
                        addStaticObject(trackObject, primitive, objectPosF, side == 0 ? positionX : -positionX, trackSection);
                    }
                }


            }
        }
    }

    private void addStaticObjectsForChigago(int trackSection, int trackSectionStartF, int trackSectionEndF, int trackSectionLengthF) {
        int splineSection = m_splineSectionIndex[trackSection];
        int trackSectionMiddleF = trackSectionStartF + (trackSectionLengthF >> 1);
        int trackSectionQuarterF = trackSectionStartF + (trackSectionLengthF >> 2);
        int trackSectionThreeQuarterF = trackSectionMiddleF + (trackSectionLengthF >> 2);

        int trackObject;
        int trackObjectNumGates = 0;
        int objectPosF;

        // On this track, spline section 3 gets only the finish line and gates. The curbs,
        // buildings and trees below are placed only on other sections.
        if (splineSection == 3) {
            // finish line followed by up to three arches
            int pos = trackSectionStartF;
            addStaticObject(503, true, pos, 0, trackSection);
            for (pos = trackSectionStartF + 65536; pos <= (trackSectionEndF - 32768); pos += 65536) {
                if (trackObjectNumGates < 3) {
                    trackObjectNumGates++;
                    addStaticObject(504, true, pos, 0, trackSection);

                } else {
                    break;
                }
            }
        } else {
            int OBJECT_EDGE_RIGHT = MathExt.mulF(91749, 45875);
            int OBJECT_EDGE_LEFT = -OBJECT_EDGE_RIGHT;


            if (m_engine.rand(0, 1) == 0) {
                trackObject = 499;
            } else {
                trackObject = 500;
            }
            // tiles of right and left curbs
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - 137625); objectPosF += 275251) {
                addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_RIGHT, trackSection);
                addStaticObject(trackObject, true, objectPosF, OBJECT_EDGE_LEFT, trackSection);
            }

            // far buildings and trees, alternating right and left
            int EDGE_RIGHT = MathExt.mulF(91749, 72089);
            int EDGE_RIGHT_TREE = MathExt.mulF(91749, 58982);

            int side = 0;

            int farOffset = 209715;
            for (objectPosF = trackSectionStartF; objectPosF <= (trackSectionEndF - (farOffset / 2)); objectPosF += farOffset) {
                side = Math.abs(1 - side);
                int rand = m_engine.rand(0, 100);
                boolean primitive = true;
                int trackObjectEdge = EDGE_RIGHT;
                if (rand < 30) {
                    trackObject = 494;
                } else if (rand < 60) {
                    trackObject = 493;
                } else if (rand < 80) {
                    trackObject = 524;
                    primitive = false;
                    trackObjectEdge = EDGE_RIGHT_TREE;
                } else {
                    trackObject = 492;
                }
                addStaticObject(trackObject, primitive, objectPosF, (side == 0 ? trackObjectEdge : -trackObjectEdge), trackSection);

                farOffset = m_engine.rand(104857, 157286);
            }

            // buildings farther away on both sides
            EDGE_RIGHT = MathExt.mulF(91749, 124518);

            for (objectPosF = trackSectionStartF; objectPosF <= trackSectionEndF; objectPosF += 360448) {
                for (side = 0; side <= 1; side++) {
                    int rand = m_engine.rand(0, 100);
                    if (rand < 33) {
                        trackObject = 492;
                    } else if (rand < 66) {
                        trackObject = 493;
                    } else {
                        trackObject = 494;
                    }

                    addStaticObject(trackObject, true, objectPosF, (side == 0 ? EDGE_RIGHT : -EDGE_RIGHT), trackSection);
                }
            }
        }
    }
}
