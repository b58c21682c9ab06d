package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {

    private int m_collisionSteer;
    private boolean m_driftMiniGameActivated;
    public int m_hitByTimer;
    private boolean m_playerBumpedFront;
    private int m_playerImpactSparkX;
    private int m_playerImpactSparkY;
    private AnimPlayer m_playerImpactSparkAnimPlayer;
    private TrackObject m_playerCar;
    private NonUniformSpline m_trackRailSpline;

    /**
     * Resolves one contact between two cars. It wraps their spline gap, starts the player's impact
     * spark, picks head-on or side resolution, applies damage and raises a track event for the
     * non-player car. m_playerCar, m_trackRailSpline and m_playerImpactSparkAnimPlayer must
     * already be set.
     */
    private final void collisionResponseCar2Car(TrackObject car1, TrackObject car2) {
        boolean isAdvCop = false;
        DEBUG_COLLISIONS("Detected car collision");

        TrackObject opponentCar;
        TrackObject playerCar = m_playerCar;

        int damage;
        boolean playerInvolvedInRiceBoyCollision = car1.isCivilian() || car2.isCivilian();

        int testCar2LatWidthF = car1.getRotatedWidth();
        int testCar2LatLengthF = car1.getRotatedLength();
        int testCar2LatPosF = car1.getLateralPosF();
        int testCar1LatWidthF = car2.getRotatedWidth();
        int testCar1LatLengthF = car2.getRotatedLength();
        int testCar1LatPosF = car2.getLateralPosF();
        final int trackMaxDist = m_trackRailSpline.getMaxDistance();
        // Both gaps use previous-frame positions, so the head-on or side choice reflects how the
        // cars approached, not how far they already overlap. Each gap is car2 minus car1.
        final int lastLat = car2.getPrevLateralPosF() - car1.getPrevLateralPosF();
        int dist = car2.getPrevPosF() - car1.getPrevPosF();
        int car1BumpAnimSide;
        if (testCar1LatPosF > testCar2LatPosF) {
            car1BumpAnimSide = 1;
        } else {
            car1BumpAnimSide = 0;
        }

        boolean isAdvancedCop = car1.isCopCar() || car2.isCopCar();

        // Wrap the distance around the track loop
        if (Math.abs(dist) > (trackMaxDist >> 1)) {
            // A gap longer than half the loop is shorter the other way round. With trackMaxDist
            // 1000, a gap of 900 becomes -100 and -700 becomes 300.
            if (dist > 0) {
                dist -= trackMaxDist;
            } else {
                dist += trackMaxDist;
            }
        }

        boolean isPlayerCar = car1 == playerCar || car2 == playerCar;
        car1.setColliding(true);
        car2.setColliding(true);
        if (car1.isPlayerCar()) {
            opponentCar = car2;
            opponentCar.getRotatedLength();
        } else {
            opponentCar = car1;
            opponentCar.getRotatedLength();
        }

        // The spark only restarts once the previous one has finished, so contacts on consecutive
        // frames do not reset it. Its x is the midpoint of both render positions.
        if ((car1.isPlayerCar() || car2.isPlayerCar()) && !m_playerImpactSparkAnimPlayer.isAnimating()) {
            m_playerImpactSparkX = (car1.getRenderPosX() + car2.getRenderPosX()) >> 1;
            // m_playerBumpedFront is true only when the player is car1. When the player is car2
            // the spark sits 12 above car2.
            if (car1.isPlayerCar()) {
                m_playerBumpedFront = true;
                m_playerImpactSparkY = car2.getRenderPosY() + 0;
            } else {
                if (car2.isPlayerCar()) {

                    m_playerBumpedFront = false;
                    m_playerImpactSparkY = car2.getRenderPosY() - 12;

                }
            }
            m_playerImpactSparkAnimPlayer.startAnim(216, 16);
            m_playerImpactSparkAnimPlayer.setAnimating(true);
        }

        // Head-on only when the cars overlapped laterally last frame and were still apart
        // lengthwise. For example, widths 40 and 30 give a lateral limit of 35, and lengths 80 and
        // 60 need a gap above 70. Everything else, including cars already overlapping lengthwise,
        // is a side hit.
        if (Math.abs(lastLat) < ((testCar2LatWidthF + testCar1LatWidthF) >> 1)
                && (Math.abs(dist) > ((testCar2LatLengthF + testCar1LatLengthF) >> 1))) {
            damage = determineHeadonVisuals(car1, car2);
            resolveHeadonCollision(car1, car2);
        } else {
            damage = determineSideVisuals(car1, car2);
            // Full widths are passed here; resolveSideCollision halves them into radii.
            resolveSideCollision(car1, testCar2LatWidthF, car2, testCar1LatWidthF);
            //post collision processing
            if (isPlayerCar) {
                int t;
                if (!isAdvancedCop && !playerInvolvedInRiceBoyCollision) {
                    // Bands are fractions of the player's top-gear speed in integer maths. With a
                    // top speed of 200, above 180 sets a 2500 timer, above 160 sets 1500, and
                    // anything slower sets no timer.
                    if (opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 9) / 10)) {
                        t = 16;
                        opponentCar.playBumpAnim(t, 1);
                        opponentCar.setFlags(137438953472L);
                        m_hitByTimer = 2500;
                    } else {
                        t = 15;
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        if (opponentCar.getSpeedF() > (m_playerCar.getTopGearMaxSpeed() << 3) / 10) {
                            m_hitByTimer = 1500;
                            opponentCar.setFlags(274877906944L);
                        }
                    }
                }
                // 2 is the bump animation used when a car with flag 16777216 is slow, low on
                // health or has flag 262144.
                t = 2;
                if (opponentCar.getFlags(16777216L) && !isAdvancedCop && !playerInvolvedInRiceBoyCollision) {
                    if (opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 9) / 10) && !opponentCar.getFlags(262144L)) {
                        if (m_engine.randPercent() < 50) {
                            t = 3;
                        } else {
                            t = 4;
                        }
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        m_hitByTimer = 2500;
                        opponentCar.setFlags(137438953472L);
                    } else if ((opponentCar.getSpeedF() > ((m_playerCar.getTopGearMaxSpeed() * 7) / 10))
                            && opponentCar.getHealth() >= (opponentCar.getMaxHealth() * 10) / 100 && !opponentCar.getFlags(262144L)) {
                        t = 15;
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                        m_hitByTimer = 1500;
                        opponentCar.setFlags(274877906944L);

                    } else {
                        m_hitByTimer = 1500;
                        opponentCar.setFlags(274877906944L);
                        opponentCar.playBumpAnim(t, car1BumpAnimSide);
                    }


                }
            }
        }


        // Civilian contacts skip damage entirely, but the track event below still fires.
        if (!playerInvolvedInRiceBoyCollision) {
            if (TrackObject.isOppositeDirection(car1, car2)) {
                // Two cars going into each other
                int t = (car1.getSpeedF() + car2.getSpeedF());
                t = MathExt.divF(t, 491520);
                t = Math.max(40960, t);
                car2.calculateDamageToCar(damage, t, isAdvCop);
                car1.calculateDamageToCar(damage, t, isAdvCop);
            } else {
                // Two cars going the same direction
                int t = car1.getSpeedF() - car2.getSpeedF();
                t = MathExt.divF(Math.abs(t), 491520);
                t = Math.max(40960, t);
                // The comparison uses raw spline distances, not the wrapped gap above. The flag 32
                // read for calculateDamageToCar comes from the car with the smaller distance. A
                // player with the larger distance is damaged only by a car with flag 16777216. A
                // non-player with that flag passes half the strength to the other car instead.
                if (car2.getSplineDistance() < car1.getSplineDistance()) {
                    boolean isAdvCop1;
                    isAdvCop1 = car2.getFlags(32L);
                    if (car1 == m_playerCar) {
                        if (car2.getFlags(16777216L)) {
                            car1.calculateDamageToCar(damage, t, isAdvCop1);
                        }
                    } else if (car1.getFlags(16777216L)) {
                        t >>= 1;
                        car2.calculateDamageToCar(damage, t, isAdvCop1);
                    } else {
                        car1.calculateDamageToCar(damage, t, isAdvCop1);
                    }
                } else {
                    boolean isAdvCop1;
                    isAdvCop1 = car1.getFlags(32L);
                    if (car2 == m_playerCar) {
                        if (car1.getFlags(16777216L)) {
                            car2.calculateDamageToCar(damage, t, isAdvCop1);
                        }
                    } else if (car2.getFlags(16777216L)) {
                        t >>= 1;
                        car1.calculateDamageToCar(damage, t, isAdvCop1);
                    } else {
                        car2.calculateDamageToCar(damage, t, isAdvCop1);
                    }
                }
            }
        }
        if (car1 == playerCar) {
            setAggressionOpponent(car2);
            opponentCar = car2;
        } else {
            opponentCar = car1;
            setAggressionOpponent(car1);
        }
        // When neither car is the player, the opponent is car1, both here and for
        // setAggressionOpponent above.
        opponentCar = car1 == playerCar ? car2 : car1;
        AppEngine engine = m_engine;
        if (isPlayerCar) {
            engine.vibrate(250);
        }
        // Event 4 for civilians and 6 otherwise. It is skipped while the opponent is hot after a
        // player hit, and also fires for collisions between two AI cars.
        if (!opponentCar.isHotAfterPlayerHit()) {
            if (opponentCar.isCivilian()) {
                processTrackEvent(4, damage);
            } else {
                processTrackEvent(6, damage);
            }
        }
    }

    /**
     * solid keeps its place and sucker is set beside it on the given side. Walls are placed at the
     * solid's centre and at the sucker's new centre. A player sucker gets no walls or force, but
     * may still be moved laterally below.
     */
    private final void postCollision(TrackObject solid, int solidCenterX, int solidRadius, TrackObject sucker, int suckerRadius, boolean suckerOnRight) {

        final int MAX_CAR_IMPACT_FORCE = 262144 * 2;
        int suckerCenterX;
        if (suckerOnRight) {
            // Example: solid centre 100, radii 20 and 15. The sucker centre is 135 on the right or
            // 65 on the left.
            suckerCenterX = solidCenterX + solidRadius + suckerRadius;
        } else {
            suckerCenterX = solidCenterX - solidRadius - suckerRadius;
        }

        // Push force scales with the lateral speed difference
        int forceF = Math.abs(solid.getLateralSpeedF() - sucker.getLateralSpeedF());
        // The factor is capped at 65536 before it scales MAX_CAR_IMPACT_FORCE, so all large
        // lateral speed differences give the same push.
        forceF = Math.min(65536, MathExt.mulF(forceF, 13429));
        forceF = MathExt.mulF(MAX_CAR_IMPACT_FORCE, forceF);

        if (sucker != m_playerCar) {
            if (suckerOnRight) {
                solid.setRightWall(solidCenterX);
                sucker.setLeftWall(suckerCenterX);
                sucker.setLateralForceF(forceF);
            } else {
                solid.setLeftWall(solidCenterX);
                sucker.setRightWall(suckerCenterX);
                sucker.setLateralForceF(-forceF);
            }
        }

        int distToSuckee = solid.getSplineDistanceTo(sucker);
        // The cars are only snapped apart when closer than a quarter of their summed lengths. For
        // example, lengths 40 and 40 give 20. The check compares the solid's current lateral
        // position with the sucker's previous one.
        int minDistToSuckee = (solid.getRotatedLength() + sucker.getRotatedLength()) >> 2;
        if (distToSuckee < minDistToSuckee) {
            int curLatPos = solid.getLateralPosF();
            int prevLatPos = sucker.getPrevLateralPosF();


            int adjustedSolidRadius = MathExt.mulF(solidRadius, 98304);
            int adjustedSuckerRadius = MathExt.mulF(suckerRadius, 98304);

            if (suckerOnRight && (curLatPos + adjustedSolidRadius) > (prevLatPos - adjustedSuckerRadius)) {
                sucker.setLateralPosF(curLatPos + adjustedSolidRadius + adjustedSuckerRadius);
            } else if (!suckerOnRight && (curLatPos - adjustedSolidRadius) < (prevLatPos + adjustedSuckerRadius)) {
                sucker.setLateralPosF(curLatPos - adjustedSolidRadius - adjustedSuckerRadius);
            }
        }
    }

    /**
     * Flag 2199023255552 (rigid) takes priority over 8388608 (ragdoll), then a normal collision.
     * New speeds are only written after all cases, so every case reads the pre-impact speeds.
     */
    private final void resolveHeadonCollision(TrackObject car1, TrackObject car2) {
        int newSpeed1, newSpeed2;
        int curSpeed1 = car1.getSpeedF();
        int curSpeed2 = car2.getSpeedF();

        if (car1 == m_playerCar) {
            // Shake strength is the closing speed, capped at 65536. It starts here only when the
            // player is car1.
            int i = TrackObject.isOppositeDirection(car1, car2) ? (curSpeed1 + curSpeed2) : (curSpeed1 - curSpeed2);
            i = MathExt.mulF(i, 8738);
            i = Math.min(65536, i);
            startCollisionShake(i);
        }

        if (car1.getFlags(2199023255552L) || car2.getFlags(2199023255552L)) {
            // Rigid collision, where one car is immovable
            TrackObject rigidCar, otherCar;
            int curSpeedRigid, curSpeedOther;
            if (car1.getFlags(2199023255552L)) {
                rigidCar = car1;
                otherCar = car2;
                curSpeedOther = curSpeed2;
                curSpeedRigid = curSpeed1;
            } else {
                rigidCar = car2;
                otherCar = car1;
                curSpeedOther = curSpeed1;
                curSpeedRigid = curSpeed2;
            }

            // Both new speeds derive from the other car's speed. The negative factor sends the
            // other car back against its travel.
            int newSpeedRigid = MathExt.mulF(curSpeedOther, 3276);

            int newSpeedOther = MathExt.mulF(curSpeedOther, -9830);

            System.out.println(("postOtherSpeed " + newSpeedOther));
            // Set the speed of the rigid car depending on the direction of the other car
            if (TrackObject.isOppositeDirection(rigidCar, otherCar)) {
                newSpeedRigid = (curSpeedRigid) - newSpeedRigid;
            } else {
                newSpeedRigid = newSpeedRigid + (curSpeedRigid);
            }
            int rigidLat = rigidCar.getLateralPosF();
            int otherLat = otherCar.getLateralPosF();
            // Push the other car sideways away from the rigid car

            int forceF = MathExt.mulF(curSpeedOther, 10485);
            forceF = MathExt.minMaxFactorF(26214, 144179, forceF);

            // The push is added to the other car's existing lateral force, away from the rigid
            // car's side.
            if (rigidLat < otherLat) {
                otherCar.setLateralForceF(otherCar.getLateralForceF() + forceF);
            } else {
                otherCar.setLateralForceF(otherCar.getLateralForceF() - forceF);
            }
            System.out.println("forceF " + forceF);
            if (car1 == rigidCar) {
                newSpeed1 = newSpeedRigid;
                newSpeed2 = newSpeedOther;
            } else {
                newSpeed1 = newSpeedOther;
                newSpeed2 = newSpeedRigid;
            }
        } else if (car1.getFlags(8388608L) || car2.getFlags(8388608L)) {
            // One of the cars is a ragdoll
            TrackObject ragdollCar, otherCar;
            int curSpeedOther;
            if (car1.getFlags(8388608L)) {
                ragdollCar = car1;
                otherCar = car2;
                curSpeedOther = curSpeed2;
            } else {
                ragdollCar = car2;
                otherCar = car1;
                curSpeedOther = curSpeed1;
            }

            int newSpeedRagdoll = MathExt.mulF(curSpeedOther, 52428);
            int newSpeedOther = MathExt.mulF(curSpeedOther, 36044);

            if (TrackObject.isOppositeDirection(ragdollCar, otherCar)) {
                // Ragdoll car is going the opposite direction, and will be pushed backwards
                newSpeedRagdoll = -newSpeedRagdoll;
            } else {
                // Ragdoll car is going the same direction and will continue in that direction
                newSpeedRagdoll += MathExt.mulF(newSpeedOther, 19660);
            }
            // Push the ragdoll car laterally
            int ragdollLat = ragdollCar.getLateralPosF();
            int otherLat = otherCar.getLateralPosF();

            int forceF = MathExt.mulF(curSpeedOther, 10485);
            forceF = MathExt.mulF(144179, forceF);

            if (ragdollLat > otherLat) {
                // Unlike the rigid case, this replaces the ragdoll's lateral force rather than
                // adding to it.
                ragdollCar.setLateralForceF(forceF);
            } else {
                ragdollCar.setLateralForceF(-forceF);
            }

            if (car1 == ragdollCar) {
                newSpeed1 = newSpeedRagdoll;
                newSpeed2 = newSpeedOther;
            } else {
                newSpeed1 = newSpeedOther;
                newSpeed2 = newSpeedRagdoll;
            }
        } else {

            // Normal collision
            if (TrackObject.isOppositeDirection(car1, car2)) {
                newSpeed1 = MathExt.mulF(curSpeed1, 6553);
                newSpeed2 = -MathExt.mulF(curSpeed1, 65536);
            } else {
                if (car1 == m_playerCar) {
                    int i = curSpeed1 - curSpeed2;
                    i = MathExt.mulF(i, 8738);
                    i = Math.min(65536, i);
                    startCollisionShake(i);
                }
                // Both results are floored at 0, so a same-direction hit never sends either car
                // backwards.
                int speedPassedOnFromCar1 = Math.max(0, MathExt.mulF(curSpeed2, 58982));
                int speedPassedOnFromCar2 = Math.max(0, MathExt.mulF(curSpeed1, 3276));
                newSpeed1 = speedPassedOnFromCar1;
                newSpeed2 = curSpeed2 + speedPassedOnFromCar2;

                // A non-player car2 is nudged away from car1. dif grows with the lateral gap and
                // is capped at 65536.
                if (car2 != m_playerCar) {
                    int car1Lat = car1.getLateralPosF();
                    int car2Lat = car2.getLateralPosF();
                    int dif = Math.min(MathExt.divF(Math.abs(car1Lat - car2Lat), 19660), 65536);
                    if (car1Lat > car2Lat) {
                        car2.setLateralForceF(-MathExt.mulF(216268, dif));
                    } else {
                        car2.setLateralForceF(MathExt.mulF(216268, dif));
                    }
                }
            }
        }

        car1.setSpeedF((newSpeed1));
        car2.setSpeedF((newSpeed2));

        // Cars moving the same way: place the car ahead just in front of the
        // other one on the spline so they no longer overlap.
        if (!TrackObject.isOppositeDirection(car1, car2)) {
            int prevDist, dist;

            // The car with the greater distance is moved to the other's distance plus the other's
            // length plus 6553. For example, 1000 and length 200 give 7753. updateWorldPos must
            // follow so the position matches the new distance.
            if (car1.getSplineDistance() < car2.getSplineDistance()) {
                prevDist = car1.getSplineDistance();
                dist = car1.getLength() + 6553;
                prevDist += dist;
                car2.setSplineDistance(prevDist);
                car2.updateWorldPos();
            } else {
                prevDist = car2.getSplineDistance();
                dist = car2.getLength() + 6553;
                prevDist += dist;
                car1.setSplineDistance(prevDist);
                car1.updateWorldPos();
            }
        }
    }

    /**
     * States 9 and 10 never flip. Otherwise, an active drift mini-game always flips, or the car's
     * direction is 1 and the player's speed, not car1's, exceeds 491520.
     */
    private final boolean causesFlip(TrackObject car1) {
        if (car1.getState() == 9 || car1.getState() == 10) {
            return false;
        } else {
            return m_driftMiniGameActivated
                    ? true
                    : (car1.getDirection() == 1
                    && m_playerCar.getSpeedF() > 491520)
                    ? true
                    : false;
        }
    }

    /**
     * Same rule, but with car2's state and direction and car1's speed, and no drift mini-game
     * case.
     */
    private final boolean causesFlip(TrackObject car1, TrackObject car2) {
        if (car2.getState() == 9 || car2.getState() == 10) {
            return false;
        } else {
            return (car2.getDirection() == 1
                    && car1.getSpeedF() > 491520)
                    ? true
                    : false;
        }
    }

    /**
     * With the player involved, the player stays put only when the other car has the rigid flag
     * and is not a cop with flag 16777216. Otherwise the player is pushed. Between two AI cars,
     * the one laterally nearer the player stays. The pushed car goes to the side it was already
     * on.
     */
    private final void resolveSideCollision(TrackObject car1, int car1Width, TrackObject car2, int car2Width) {
        int car1Lat = car1.getLateralPosF();
        int car2Lat = car2.getLateralPosF();

        TrackObject playerCar = m_playerCar;
        TrackObject otherCar = car1 == m_playerCar ? car2 : car1;
        boolean isPlayerCar = car1 == m_playerCar || car2 == m_playerCar;
        boolean isAdvOrCopCar = car1.isCopCar() || car2.isCopCar();
        boolean isAdvCop = otherCar.isCopCar() && otherCar.getFlags(16777216L);

        if (isPlayerCar && isAdvOrCopCar) {
            int playerSpeed = playerCar.getSpeedF();
            int opponentLat;
            int strength = (!isAdvCop ? 45875 : 58982);
            int playerLatPos = car1 == playerCar ? car1Lat : car2Lat;
            opponentLat = car1 == playerCar ? car2Lat : car1Lat;
            // Above 122880, hitting a cop sets m_collisionSteer toward the player's side: positive
            // when the player's lateral position is greater. This method never clears it.
            if (playerSpeed > 122880) {
                if (playerLatPos > opponentLat) {
                    this.m_collisionSteer = strength;
                } else {
                    m_collisionSteer = -strength;
                }

            }

        }
        // Example: width 40 becomes radius 20.
        car1Width = car1Width >> 1;
        car2Width = car2Width >> 1;
        if (car1Lat < car2Lat) {
            if (car1 == playerCar) {
                if (!isAdvCop && car2.getFlags(2199023255552L)) {
                    postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                } else {
                    postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                }
            } else {
                if (car2 == playerCar) {
                    if (!isAdvCop && car1.getFlags(2199023255552L)) {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                    } else {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                    }
                } else {
                    int playerLat = playerCar.getLateralPosF();
                    if (Math.abs(playerLat - car1Lat) < Math.abs(playerLat - car2Lat)) {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, true);
                    } else {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, false);
                    }
                }
            }
        } else {
            if (car1 == playerCar) {
                if (!isAdvCop && car2.getFlags(2199023255552L)) {
                    postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                } else {
                    postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                }
            } else {
                if (car2 == playerCar) {
                    if (!isAdvCop && car1.getFlags(2199023255552L)) {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                    } else {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                    }
                } else {
                    int playerLat = playerCar.getLateralPosF();
                    if (Math.abs(playerLat - car1Lat) < Math.abs(playerLat - car2Lat)) {
                        postCollision(car1, car1Lat, car1Width, car2, car2Width, false);
                    } else {
                        postCollision(car2, car2Lat, car2Width, car1, car1Width, true);
                    }
                }
            }
        }

        // Clear the lateral speed of both cars after a side collision
        car1.setLateralSpeedF(0);
        car2.setLateralSpeedF(0);
    }

    /**
     * True only when both cars can collide and lie within 19660 of each other along the spline
     * (either way) and within 45875 laterally, both inclusive.
     */
    private final boolean closeCallCheck(TrackObject o1, TrackObject o2) {

        boolean check;

        if ((!o1.canCollide()) || (!o2.canCollide())) {
            check = false;
        } else {
            int distDiffF = o1.getSplineDistanceTo(o2);
            if (Math.abs(distDiffF) > 19660) {
                check = false;
            } else {
                int distLatDiffF = o1.latDistanceToOther(o2);
                check = Math.abs(distLatDiffF) <= 45875 ? true : false;
            }
        }
        return check;
    }

    private boolean checkMapBlink(TrackObject o1, TrackObject o2) {
        // Null cars and pairs without the player never blink. Blinking needs a spline gap up to
        // 196608 and a lateral gap up to 131072, both inclusive.
        if (o1 == null || o2 == null || (!o1.isPlayerCar() && !o2.isPlayerCar())) {
            return false;
        }
        if (Math.abs(o1.getSplineDistanceTo(o2)) > 196608) {
            return false;
        }
        if (Math.abs(o1.latDistanceToOther(o2)) > 131072) {
            return false;
        }

        return true;

    }
}
