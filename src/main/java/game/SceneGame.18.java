package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

/**
 * Draws the race view: the sky and skyline strips, the track row by row from the perspective
 * tables, and the player car with its effect layers. Track image rows run from 0 to 221, and the
 * alternate stripe of row y is read from row 221 - y.
 */
final class SceneGame extends Scene implements
        FlowConstants
{
    // render constants

    static private final short[] CAR_SPEEDLINES_ANIM_IDS = { 442, 442, 441,
            440, 439, 437, 443, 444, 445, 446, 446, 446 };

    /**
     * The speedline, smoke and dust tables are indexed by m_playerCarAnimId. An entry of -1 means
     * that vehicle has no such effect.
     */
    static private final short[] CAR_SMOKE_ANIM_IDS = { 210, 210, 209, 208, 207, 215,
            211, 212, 213, 214, 214 };

    static private final short[] CAR_DUST_ANIM_IDS = { 431, 431, 430,
            429, 428, 436, 432, 433, 434, 435, 435 };

    private SDKImage m_imgSkyParallax;

    private SDKImage m_imgSkyline;

    // shared segment perspective tables
    private int m_numSlopeSections;

    private int[] m_slopeSourceHeights;

    private int[] m_slopeDestYs;

    private static short[] TRACK1_OFFSETS, TRACK1_WIDTHS;

    private int[] m_primitiveOffroadBlocks;

    private int m_primitiveOffroadBlocksCount;

    private int m_primitiveOffroadBlockHeight;

    private int m_grassColourLast;

    private int m_grassColourDark, m_grassColourLight;

    private int[] m_trackBendOffsets;

    private static int TRACK_VIEWPORT_HEIGHT;

    // actual top of gameplay viewport
    private static int VIEWPORT_TOP;

    // center of gameplay viewport

    private static int VIEWPORT_CENTRE_X;

    // left edge of gameplay viewport

    private static int VIEWPORT_LEFT;

    // width of gameplay viewport

    private static int VIEWPORT_WIDTH;

    private int m_skyColour;

    private int m_renderCityOffsetXF;

    private int m_renderParallaxOffsetXF;

    private int m_playerCarSlopeCurr;

    private int m_firstCarRenderIndex, m_currCarRenderIndex;

    private int m_currStaticObjRenderIndex, m_firstStaticObjRenderIndex;

    private int[] m_perspectiveRangesF;

    // actual position of viewpoint of the camera along the spline
    private int m_viewPosF;

    private int m_introDurationF;

    // tracking:
    private int m_raceIntroTotalTime;

    // fire point lookup buffer
    private int[] m_tempFirepoint;

    // camera shake offset (x, y)
    private int[] m_cameraShakeOffset;

    // the main player vehicle:
    private AnimPlayer m_playerCarAnimPlayer;

    public int m_playerCarAnimId;

    private AnimPlayer m_brakeLightsAnimPlayer;

    private short[] m_carBrakeLightsAnimIDs;

    private AnimPlayer m_speedLinesAnimPlayer;

    // impact sparks
    private AnimPlayer m_playerImpactSparkAnimPlayer;

    private boolean m_playerBumpedFront;

    private int m_playerImpactSparkX;

    private int m_playerImpactSparkY;

    // health effects & things
    private AnimPlayer m_smokeAnimPlayer;

    private AnimPlayer m_dustAnimPlayer;

    // nitro
    private AnimPlayer m_nitroAirburstAnimPlayer;

    public AnimPlayer m_boostAnimPlayer;

    public byte m_boostAnimID;

    private AnimPlayer m_slipstreamAnimPlayer;

    private short[] m_carAnimIDs;

    private TrackObject[] m_carsTrackOrder;

    private TrackObject m_playerCar;

    private NonUniformSpline m_trackRailSpline;

    private SDKImage m_imgTrackPacked;

    private void renderSky(SDKGraphics g) {
        // grab cities
        int w, h;
        SDKImage cities = m_imgSkyline;
        w = cities.getWidth();
        h = cities.getHeight();

        // get vertical position of city skyline
        int cityBase = VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - 222;
        // Moves the skyline by (slope - 1.0) * 32 pixels, rounded, since 2097152 is 32.0 in 16.16.
        // For example, a slope of 81920 (1.25) moves it down 8 pixels.
        cityBase += (MathExt.mulF(m_playerCarSlopeCurr - 65536,
                2097152) + 32768) >> 16;

        int furthest = 0;
        int[] destYs = m_slopeDestYs;
        for (int i = 0; i < m_numSlopeSections; i++) {
            if (destYs[i] > furthest)
                furthest = destYs[i];
        }
        // The skyline base is never less than TRACK_VIEWPORT_HEIGHT minus the largest section draw
        // Y.
        if (cityBase < TRACK_VIEWPORT_HEIGHT - furthest)
            cityBase = TRACK_VIEWPORT_HEIGHT - furthest;

        // fill the sky above the skyline
        int drawLimit = cityBase - h;
        // The flat sky fill is drawn only when the image's top edge lies below the viewport top.
        if (drawLimit > VIEWPORT_TOP) {
            // draw the sky colour
            g.setColor(m_skyColour);
            g.fillRect(0, VIEWPORT_TOP, VIEWPORT_WIDTH, drawLimit
                    - VIEWPORT_TOP);
        }

        // draw buildings, shifted by the camera shake
        int drawPosX = (m_renderCityOffsetXF >> 16) - this.m_cameraShakeOffset[0];
        // Wraps the offset into [0, w) so the first strip starts inside the image. The loops also
        // handle offsets more than one width away.
        while (drawPosX < 0) {
            drawPosX += w;
        }

        while (drawPosX >= w) {
            drawPosX -= w;
        }

        int destDone = 0;
        // The first piece runs from drawPosX to the image end, then whole widths follow. With w
        // 176, drawPosX 50 and a 240 wide viewport, it draws 126 px then 176 and stops at 302. The
        // do-while always draws at least once.
        do {
            g.drawRegion(cities, drawPosX, 0, w - drawPosX, h, 0,
                    destDone, cityBase, 36);
            destDone += (w - drawPosX);
            drawPosX = 0;
        } while (destDone < VIEWPORT_WIDTH);

        // draw sky parallax
        SDKImage skyPar = m_imgSkyParallax;
        w = skyPar.getWidth();
        h = skyPar.getHeight();
        drawLimit = cityBase - h;
        drawPosX = (m_renderParallaxOffsetXF >> 16) - this.m_cameraShakeOffset[0];

        while (drawPosX < 0) {
            drawPosX += w;
        }

        while (drawPosX >= w) {
            drawPosX -= w;
        }

        destDone = 0;
        do {
            g.drawRegion(skyPar, drawPosX, 0, w - drawPosX, h, 0,
                    destDone, cityBase, 36);
            destDone += (w - drawPosX);
            drawPosX = 0;
        } while (destDone < VIEWPORT_WIDTH);
    }

    private void renderTrack(SDKGraphics g) {
        // During the intro the slope heights come from the intro curve. Afterwards the slope array
        // is refilled every frame before the heights are derived.
        if (m_raceIntroTotalTime < m_introDurationF)
            calcIntroSlopeHeights();
        else {
            fillSlopeArray();
            calcSlopeHeights();
        }

        // slap the offroad in
        renderPrimitiveOffroad(g);

        int startX;
        // find the furthest visible car to start rendering from
        m_firstCarRenderIndex = getFurthestVisibileCarTrackOrder();
        // Both cursors only move backwards through the track order during this frame's rows. Each
        // object is placed once, at the first row whose range contains it.
        m_currCarRenderIndex = m_firstCarRenderIndex;
        // find the furthest visible static object to start rendering from
        m_firstStaticObjRenderIndex = getFurthestVisibileStaticObjTrackOrder();
        m_currStaticObjRenderIndex = m_firstStaticObjRenderIndex;

        int SPLINE_MAXDIST;
        // adjust x position of track for the player's lateral position
        startX = MathExt.mulF(m_playerCar.getLateralPosF(), (TRACK1_WIDTHS[37] << 15)) + 32768;
        startX = MathExt.mulF(startX, 52428) >> 16;
        {
            int x = m_cameraShakeOffset[0];
            startX = x - startX;
        }
        startX += VIEWPORT_CENTRE_X;

        int srcPosY = 0;

        // alias just in case
        int srcY = srcPosY;
        int[] ranges = m_perspectiveRangesF;
        int[] drawYs = m_slopeDestYs;
        int[] sourceLens = m_slopeSourceHeights;
        int distF1, distF2;

        SPLINE_MAXDIST = m_trackRailSpline.getMaxDistance();

        SDKImage TRACK_IMAGE;
        TRACK_IMAGE = m_imgTrackPacked;

        final int VIEW_POS_F = m_viewPosF;
        final int VIEW_POS_TRACK_F = VIEW_POS_F;
        final int[] trackBendOffsets = m_trackBendOffsets;

        // note reverse order
        for (int currViewableSection = m_numSlopeSections - 1; currViewableSection >= 0; currViewableSection--) {
            int add, rem;

            // A section with no source rows consumes none and draws nothing.
            final int extraHeight = sourceLens[currViewableSection];
            if (extraHeight <= 0) {
                continue;
            }

            // ranges must hold at least 222 entries. Past row 221 the next range reads as 0.
            distF1 = ranges[srcY]; // always top of section
            if (srcY < (221)) {
                distF2 = ranges[srcY + 1];
            } else
                distF2 = 0;

            // clip against the lowest earlier section drawn above this one
            int remainingF = 0;

            // remainingF ends as the draw Y of the lowest-indexed earlier section drawn below this
            // one's Y, or 0 if there is none. Objects get it as their clip Y.
            if (currViewableSection > 0) {
                for (int n = currViewableSection - 1; n >= 0; --n) {
                    final int prev = drawYs[n];
                    if (prev > drawYs[currViewableSection]) {
                        remainingF = prev;
                    }
                }
            }

            int expanded;
            int size;
            size = drawYs[currViewableSection];

            srcY = (srcPosY);

            srcPosY += extraHeight;

            expanded = 0;

            // retrieve previous drawY to get size
            if (currViewableSection > 0)
                expanded = drawYs[currViewableSection - 1];

            // The number of screen rows this section spans, measured from the previous section's
            // draw Y (0 for the first). Positive runs down the screen, negative runs upward, zero
            // is flat.
            expanded = size - expanded;

            int remaining = extraHeight;

            // Bresenham-style stepping with doubled terms. Starting remaining at extraHeight (half
            // of add) centres the rounding. With 3 source rows over 6 screen rows, the source row
            // advances on every second screen row.
            add = extraHeight << 1;
            rem = expanded << 1;

            // render from here
            int drawDest = (VIEWPORT_TOP + TRACK_VIEWPORT_HEIGHT - size);
            final int drawEnd = drawDest + expanded;

            if (expanded > 0) {
                // One sliver per screen row. Objects are checked only when the source row
                // advances.
                if (extraHeight < expanded) {
                    // expanding
                    while (drawDest < drawEnd) {
                        renderTrackSliver(g, TRACK_IMAGE, srcY, drawDest,
                                          distF2, startX, SPLINE_MAXDIST,
                                          VIEW_POS_TRACK_F, trackBendOffsets);

                        remaining += add;
                        if (remaining >= rem) {

                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            remaining -= rem;
                            srcY += 1;

                            // cache over previously calculated viewing range
                            distF1 = distF2;

                            if (srcY < (221)) {
                                distF2 = ranges[srcY + 1];
                            } else {
                                distF2 = 0;
                            }
                        }

                        ++drawDest;
                    }
                } else { // compressing

                    // One source row per pass. A sliver is drawn only when the accumulator passes
                    // add, so some source rows are skipped. Objects are still checked on every
                    // source row, so none fall between drawn rows.
                    while (drawDest < drawEnd) {

                        // Keeps srcY inside the offset table while compressing.
                        if (srcY >= TRACK1_OFFSETS.length)
                            srcY = TRACK1_OFFSETS.length - 1;

                        remaining += rem;

                        // test and draw
                        if (remaining > add) {

                            renderTrackSliver(g, TRACK_IMAGE, srcY, drawDest,
                                              distF2, startX, SPLINE_MAXDIST,
                                              VIEW_POS_TRACK_F, trackBendOffsets);
                            drawDest++;

                            remaining -= add;
                        }

                        // prep for the render
                        if (m_currCarRenderIndex >= 0)
                            renderCars(srcY, drawDest, startX, distF2, distF1,
                                       remainingF, VIEW_POS_F, trackBendOffsets);

                        if (m_currStaticObjRenderIndex >= 0)
                            renderStaticObjs(srcY, drawDest, startX, distF2,
                                             distF1, remainingF, VIEW_POS_F,
                                             trackBendOffsets);

                        srcY += 1;
                        distF1 = distF2;

                        if (srcY < (221)) {
                            distF2 = ranges[srcY + 1];
                        } else {
                            distF2 = 0;
                        }
                    }
                }
            } else if (expanded < 0) {
                // reverse mode, section runs upwards
                expanded = -expanded;
                rem = expanded << 1;
                if (extraHeight < expanded) {
                    // In an upward section drawDest moves up the screen. Only objects get
                    // positions here; no track slivers are drawn.
                    while (drawDest > drawEnd) {
                        remaining += add;
                        if (remaining >= rem) {

                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            remaining -= rem;
                            srcY += 1;

                            // cache over previously calculated viewing range
                            distF1 = distF2;

                            if (srcY < (221)) {
                                distF2 = ranges[srcY + 1];
                            } else {
                                distF2 = 0;
                            }
                        }

                        --drawDest;
                    }
                } else {
                    while (drawDest > drawEnd) {
                        remaining += rem;

                        // test and draw
                        if (remaining > add) {
                            // prep for the render
                            if (m_currCarRenderIndex >= 0)
                                renderCars(srcY, drawDest, startX, distF2,
                                           distF1,

                                           remainingF, VIEW_POS_F,
                                           trackBendOffsets);

                            if (m_currStaticObjRenderIndex >= 0)
                                renderStaticObjs(srcY, drawDest, startX, distF2,
                                                 distF1,

                                                 remainingF, VIEW_POS_F,
                                                 trackBendOffsets);

                            drawDest--;

                            remaining -= add;
                        }

                        srcY += 1;

                        // cache over previously calculated viewing range
                        distF1 = distF2;

                        if (srcY < (221)) {
                            distF2 = ranges[srcY + 1];
                        } else {
                            distF2 = 0;
                        }
                    }
                }
            } else {
                // flat section: skip its source lines without drawing
                final int maxRepeats;

                // Consumes this section's source rows without drawing. distF1 stays at the
                // section's top range, so the single object pass that follows covers the whole
                // skipped span.
                maxRepeats = srcY + extraHeight;
                while (srcY < maxRepeats) {
                    if (srcY < (221)) {
                        distF2 = ranges[srcY + 1];
                    } else {
                        distF2 = 0;
                    }
                    srcY++;
                }

                if (m_currCarRenderIndex >= 0)
                    renderCars(srcY, drawDest, startX, distF2, distF1,

                               remainingF, VIEW_POS_F, trackBendOffsets);

                if (m_currStaticObjRenderIndex >= 0)
                    renderStaticObjs(srcY, drawDest, startX, distF2, distF1,

                                     remainingF, VIEW_POS_F, trackBendOffsets);
            }
        }
    }

    /**
     * Draws one screen row of track. It also records runs of grass colour that
     * renderPrimitiveOffroad fills on its next call.
     */
    private void renderTrackSliver(SDKGraphics g, SDKImage trackImage, int srcY,
                                   int destY, int distF, int midPointX,
                                   int splineMaxDistF, int viewPosF,
                                   int[] trackBendOffsets) {
        final int ORIG_SRCY = srcY;
        int srcX = 0;
        int srcWidth;
        int minimapWidth;
        int destX;
        int grassColourCurrent = 0;

        int checkDistF = viewPosF + distF;
        try {
            // Wraps once past the spline end, so view positions near the end pick up the stripes
            // at the start.
            if (checkDistF > splineMaxDistF)
                checkDistF -= splineMaxDistF;

            // run offset
            destX = (midPointX + trackBendOffsets[ORIG_SRCY]);

            final int lookupY;
            // The parity of the integer distance picks the stripe, so colours alternate every 1.0
            // (65536). For example, 0x30000 is odd and takes the dark branch.
            if ((checkDistF >> 16 & 1) == 0) {
                lookupY = srcY;

                grassColourCurrent = m_grassColourLight;

                destX -= TRACK1_OFFSETS[lookupY];
                minimapWidth = TRACK1_WIDTHS[lookupY];
                srcWidth = minimapWidth;
            } else {
                // alternate stripe comes from the mirrored half of the packed image
                lookupY = (221) - srcY;

                grassColourCurrent = m_grassColourDark;

                // On the dark stripe the screen offset and drawn width still come from row srcY.
                // Pixels are read from row 221 - srcY, starting at half that row's width.
                destX -= TRACK1_OFFSETS[srcY];
                minimapWidth = TRACK1_WIDTHS[lookupY];
                srcWidth = TRACK1_WIDTHS[srcY];

                srcX = minimapWidth >> 1;
                srcY = lookupY;
            }

            if (srcWidth >= 1) {

                // Odd widths lose a pixel: a width of 51 draws 25 + 25.
                srcWidth >>= 1;
                // draw the half image twice, the right hand side mirrored
                // get the left hand side
                g.drawRegion(trackImage, srcX, srcY, srcWidth, 1,
                             0, destX, destY, 20);

                // get the right hand side
                g.drawRegion(trackImage, srcX, srcY, srcWidth, 1,
                             2, destX + srcWidth, destY,
                             20);

            }

            final int grassColourLast = m_grassColourLast;
            int offset2;
            // The block table holds triples of (colour, start Y, height). The height counts every
            // sliver since the last colour change.
            m_primitiveOffroadBlockHeight++;

            final int[] primitiveOffroadBlocks = m_primitiveOffroadBlocks;
            // Index 1 set to -1 marks the table empty, so the first sliver after a reset records
            // the start of block 0.
            if (primitiveOffroadBlocks[1] == -1)
                primitiveOffroadBlocks[1] = destY;
            else // set current
            if (grassColourCurrent != grassColourLast) {

                // On a colour change, block count is closed with the previous colour and its
                // height, and block count + 1 opens at this row. This write reaches index count *
                // 3 + 4.
                offset2 = m_primitiveOffroadBlocksCount * 3;
                // write this set's colour and block size
                primitiveOffroadBlocks[offset2 + 0] = grassColourLast;
                primitiveOffroadBlocks[offset2 + 2] = m_primitiveOffroadBlockHeight;
                // then write the start of the new block
                primitiveOffroadBlocks[offset2 + 1 + 3] = destY;
                m_primitiveOffroadBlockHeight = 0;

                m_primitiveOffroadBlocksCount++;
            }

            // This value persists across calls and frames, so a run continues from one section
            // into the next.
            m_grassColourLast = grassColourCurrent;
        } catch (Exception e) {
        }
    }

    /**
     * renderTrack calls this before the new slivers, so it fills the blocks recorded during the
     * previous frame and the track then draws over them. Only closed blocks 0 to count - 1 are
     * drawn; the open block is dropped.
     */
    private void renderPrimitiveOffroad(SDKGraphics g) {
        // step through offroad segments, drawing each as a filled rectangle
        int theY, colour, currMax, height;

        currMax = m_primitiveOffroadBlocksCount;
        final int[] RECTS = m_primitiveOffroadBlocks;

        for (int n = 0; n < currMax; ++n) {
            final int theIndex = (n * 3);
            colour = RECTS[theIndex];
            // start Y
            theY = RECTS[theIndex + 1];
            // height
            if (n != currMax - 2)
                height = RECTS[theIndex + 2];
            // this one runs to the bottom of the viewport
            else
                height = TRACK_VIEWPORT_HEIGHT - theY
                                   - VIEWPORT_TOP;

            g.setColor(colour);
            g.fillRect(VIEWPORT_LEFT, theY, VIEWPORT_WIDTH, height);
        }

        // Resets the table so this frame's slivers build it afresh.
        m_primitiveOffroadBlocksCount = 0;
        m_primitiveOffroadBlockHeight = 0;

        // mark the table as empty
        RECTS[1] = -1;
    }

    /**
     * Places cars whose spline distance lies in (distMinF, distMaxF] at this screen row. It only
     * sets render fields and draws nothing.
     */
    private void renderCars(int srcY, int destY, int midPointX, int distMinF,
                            int distMaxF, int clipDestY, int viewPosF,
                            int[] trackBendOffsets) {
        final int ORIG_CAR_RENDER_IDX = m_currCarRenderIndex;

        TrackObject currentCar;
        int currCarRenderIndex = ORIG_CAR_RENDER_IDX;

        final TrackObject[] carsTrackOrder = m_carsTrackOrder;

        final int TRACK_HALFWIDTH_F, BEND_OFFSET;

        int carX, trackPosF, distToCarF;

        // halfwidth
        TRACK_HALFWIDTH_F = (TRACK1_WIDTHS[srcY] << (16 - 1));

        BEND_OFFSET = trackBendOffsets[srcY];

        trackPosF = carsTrackOrder[currCarRenderIndex].getSplineDistance();

        distToCarF = calcDistance(viewPosF, trackPosF);

        // only check when under closest range
        if (distToCarF < m_perspectiveRangesF[0]) {
            // Walks backwards with wraparound. It stops when a car leaves the range or after a
            // full lap back to the start index. Cars at or beyond ranges[0] leave the cursor where
            // it was.
            for (; distToCarF > distMinF && distToCarF <= distMaxF;) {
                currentCar = carsTrackOrder[currCarRenderIndex];

                // Uninitialised cars are stepped over without setting render fields.
                if (currentCar.isInitialised()) {
                    // The X offset is lateral times the row half-width times 0.8. A row width of
                    // 80 and lateral -1.0 give -40, then -32.
                    carX = MathExt.mulF(MathExt.mulF(currentCar.getLateralPosF(),
                    				 TRACK_HALFWIDTH_F),
                                        52428) >> 16;

                    currentCar.setRenderPosX(midPointX + carX + BEND_OFFSET);
                    currentCar.setRenderPosY(destY);
                    currentCar.setRenderDistF(distToCarF);
                    currentCar.setRenderClipY(clipDestY);
                }

                currCarRenderIndex--;
                if (currCarRenderIndex < 0)
                    currCarRenderIndex = carsTrackOrder.length - 1;

                if (ORIG_CAR_RENDER_IDX == currCarRenderIndex)
                    break;

                trackPosF = carsTrackOrder[currCarRenderIndex].getSplineDistance();

                distToCarF = calcDistance(viewPosF, trackPosF);
            }
        }

        // The next row resumes from the first car not yet placed.
        m_currCarRenderIndex = currCarRenderIndex;
    }

    private void renderPlayerCar(SDKGraphics g, TrackObject playerCar) {

        int x = playerCar.getRenderPosX(), y = playerCar.getRenderPosY();
        int animIDIndex = m_playerCarAnimId;

        // Sparks from a front bump are drawn beneath the car before frame 3. The later check draws
        // them over the car in every other case, so at most one draw happens per call.
        if (m_playerImpactSparkAnimPlayer.isAnimating()) {
            if (m_playerBumpedFront) {
                if (m_playerImpactSparkAnimPlayer.getCurrAnimFrame() < 3)
                    m_playerImpactSparkAnimPlayer.drawAnim(g,
                                                      m_playerImpactSparkX,
                                                      m_playerImpactSparkY);
            }
        }

        m_playerCarAnimPlayer.startAnim(m_carAnimIDs[animIDIndex], 4);

        m_playerCarAnimPlayer.drawAnim(g, x, y);

        // brake lights

        if ( animIDIndex < m_carBrakeLightsAnimIDs.length
                && m_carBrakeLightsAnimIDs[animIDIndex] != -1 ) {

            // The brake light table may be shorter than the car id range, and -1 means none. The
            // id is set every frame but drawn only while braking.
            m_brakeLightsAnimPlayer.startAnim(m_carBrakeLightsAnimIDs[animIDIndex], 4);
            if ( m_playerCar.isBraking() ) {

                m_brakeLightsAnimPlayer.drawAnim(g, x, y);
            }
        }

        // speedlines
        if (m_speedLinesAnimPlayer.isAnimating()) {

            int speedlineAnimID = CAR_SPEEDLINES_ANIM_IDS[animIDIndex];
            // A -1 entry stops the speedlines player itself.
            if (speedlineAnimID == -1){
                m_speedLinesAnimPlayer.setAnimating(false);

            }
            else {
                m_speedLinesAnimPlayer.startAnim(speedlineAnimID, 4);
                m_speedLinesAnimPlayer.drawAnim(g, x, y);

            }
        }

        // nitro

        if (m_nitroAirburstAnimPlayer.isAnimating()) {
            m_nitroAirburstAnimPlayer.drawAnim(g, x, y);
        }

        // slipstream fx
        if (m_slipstreamAnimPlayer.isAnimating()) {

            // Slipstream reuses the speedline ids.
            int speedlineAnimID = CAR_SPEEDLINES_ANIM_IDS[animIDIndex];
            m_slipstreamAnimPlayer.startAnim(speedlineAnimID, 4);
            m_slipstreamAnimPlayer.drawAnim(g, x, y);
        }

        // boost plumes
        if (m_boostAnimPlayer != null && m_boostAnimPlayer.isAnimating()) {

            m_boostAnimPlayer.startAnim(getAnimIDForNitro(animIDIndex), m_boostAnimID == 1 ? 4
                    : 0);

            m_boostAnimPlayer.drawAnim(g, x, y);
        }

        // smoke
        // care - sometimes there is no smoke specified for a particular vehicle
        if (m_smokeAnimPlayer.isAnimating()) {

            int animID = CAR_SMOKE_ANIM_IDS[animIDIndex];

            if (animID > -1) {

                m_smokeAnimPlayer.startAnim(animID, 4);

                m_smokeAnimPlayer.drawAnim(g, x, y);
            }
        }

        // dust
        if (m_dustAnimPlayer.isAnimating()) {
            int animID = CAR_DUST_ANIM_IDS[animIDIndex];

            if (animID > -1) {
                m_dustAnimPlayer.startAnim(animID, 4);
                m_dustAnimPlayer.drawAnim(g, x, y);
            }
        }

        // spark impact drawn over the car
        if ((m_playerImpactSparkAnimPlayer.isAnimating() && !m_playerBumpedFront) ||
                ((m_playerImpactSparkAnimPlayer.getCurrAnimFrame() >= 3)
                        && m_playerImpactSparkAnimPlayer.isAnimating())) {
            m_playerImpactSparkAnimPlayer.drawAnim(g,
                                              m_playerImpactSparkX,
                                              m_playerImpactSparkY);
        }

        AnimPlayer copLightsAnimPlayer = m_playerCar.getAnimPlayer();
        if (copLightsAnimPlayer != null && copLightsAnimPlayer.isAnimating()) {
            // Cop lights are anchored at fire point 0 of the player car's current frame. They are
            // skipped when that frame has no such point.
            if (AnimationManager.getAnimFrameFirePoint(m_tempFirepoint,
                    m_playerCarAnimPlayer.getAnimID(), m_playerCarAnimPlayer
                            .getCurrAnimFrame(), 0)) {
                copLightsAnimPlayer.drawAnim(g, m_playerCar.getRenderPosX()
                        + m_tempFirepoint[0], m_playerCar.getRenderPosY()
                        + m_tempFirepoint[1]);
            }
        }
    }

}
