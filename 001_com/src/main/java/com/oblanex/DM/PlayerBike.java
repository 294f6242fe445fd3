/*
 * Runs the player's bike: each update reads the map tile under the bike, changes speed and turn
 * state from the input flags, turns the heading, and scrolls the map offsets held in
 * ScreenRenderer so the bike stays near a fixed screen point. update() is the full step: off-track
 * recovery, steering, speed by mode, wrong-way waypoint tracking, pushes against opponents and
 * solid map objects, race place, scrolling, and checkpoint, sector and lap counting.
 * updateAccelerating, updateDriving and updateSlowing are shorter steps that only change speed and
 * scroll, and updateDriving also advances the checkpoint index. draw() renders the bike and its
 * skid and dust marks, and also ends the crash animation and calls respawn when it is over. Much
 * of the state is static and shared: map offsets and track data in ScreenRenderer, timers,
 * opponents and race rules in RaceCanvas, and the award arrays here, which checkAll fills at lap
 * ends in career mode.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;

import unnamed.GeometryMath;
import unnamed.RandomUtil;
import unnamed.Utils;

public final class PlayerBike
{
    /**
     * Selects the speed model in update(): 0 uses maxSpeed with the accelerating and braking
     * flags; 1 uses the per-gear caps in speedLimits and gains speed with no accelerate input.
     * setMode puts mode 1 in gear 0.
     */
    public int mode;
    public int baseAcceleration = 7;
    public int brakeAmount = 10;
    public int maxSpeed = 280;
    public int turnAcceleration = 3;
    public int turnLimit = 15;
    public boolean outOfTrack = false;
    /**
     * Ring of 10 marks, each {map x - SIZE_TILE_SIDE, map y - SIZE_TILE_SIDE, frameTime when
     * stamped}. draw() shows a mark for 420 time units after its stamp. update() swaps in a fresh
     * array each time the bike first leaves the track.
     */
    public long[][] skidMarks = new long[10][3];
    /**
     * Ring of 5 marks in the same {x, y, time} form as skidMarks, stamped and drawn only while
     * RaceCanvas.isRaining is set.
     */
    public long[][] dustMarks = new long[5][3];
    /**
     * Speed cap for each gear in mode 1, indexed 0..6; shiftUp stops at 6, the last index. Gear 0
     * has cap 0, so update() drains speed in that gear.
     */
    public static final int[] speedLimits = { 0, 130, 180, 230, 270, 290, 300 };
    public int gear;
    /**
     * Divides the lateralDrift step of 2 with integer division: 1 gives 2 a step, 2 gives 1, and
     * anything above 2 gives 0. A value of 0 would throw ArithmeticException once a turn is held
     * at turnLimit.
     */
    public int steerDivisor = 1;
    /**
     * Changes by 2 / steerDivisor a step only while a turn is held with turnSpeed exactly at
     * turnLimit, and stops once its magnitude reaches 6. With divisor 1 it runs 0, 2, 4, 6. It
     * returns to 0 on any step with neither turn flag set.
     */
    public int lateralDrift;
    /**
     * Sprite row: draw() adds skidState * 24 to the heading frame. 0 is straight, 1 wheelie, 2 and
     * 3 are turns of negative and positive turnSpeed, and 4 and 5 are those turns at the limit.
     * States 4 and 5 also cost 1/60 of the speed each update.
     */
    public int skidState;
    /**
     * Added to acceleration: 20 while a straight wheelie is held, set back to 0 when it ends.
     */
    public int bonusSpeed;
    /**
     * Offset into ScreenRenderer.checkPoints of the next line to cross, always a multiple of 5
     * because records are 5 values long.
     */
    public int segmentIndex = 0;
    /**
     * Starts at 1 and goes up each time sector passes the number of checkpoint lines.
     */
    public int lap = 1;
    /**
     * Number of checkpoint lines crossed in the current lap. The very first crossing takes it from
     * 0 to 1.
     */
    public int sector = 0;
    /**
     * Set only during the update that finishes the race, and cleared at the start of the
     * checkpoint test in every update. draw() reads it to skip the respawn after a crash.
     */
    public boolean crossedLine = false;
    public boolean lapDone = false;
    /**
     * RaceCanvas.stateTimer at the last lap end or flagged checkpoint.
     */
    public int lastLapTick = 0;
    public short place;
    /**
     * Place as last sampled on a stateTimer multiple of 20; it starts at 0, so the first sample
     * counts no gain.
     */
    public short lastPlace;
    public boolean wrongTerrain = false;
    /**
     * Screen displacement of the bike from posX/posY: screenX = posX - offsetX. applyTrackForces
     * keeps it within -60..60, and offsetY within -80..80.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * stateTimer deadline: 20 ticks after leaving the track to get back on before respawn, and 15
     * ticks after a respawn before control returns.
     */
    public int recoverTimer = 0;
    public boolean respawning = false;
    /**
     * Cycles 0..9 once per draw(). While respawning, the bike is drawn only on values 6..9, so it
     * blinks.
     */
    public int animFrame;
    public boolean collided = false;
    /**
     * Type of the last map object scanned in update(). The scan stops on a hit, so after a hit
     * this and objectIndex name the object that was hit.
     */
    public short objectType;
    public int objectIndex;
    /**
     * Crash state: steering and acceleration are skipped, and draw() plays the crash animation
     * until respawn.
     */
    public boolean destroyed = false;
    /**
     * frameTime at the latest crash. It is static, so all instances share it.
     */
    public static long crashTime;
    /**
     * Crash animation index chosen in crash() from the heading quadrant: 1, 0, 3 or 2 for
     * (45,135], (135,225], (225,315], and the rest.
     */
    public int facing;
    /**
     * Set by crash() in career mode; checkAll withholds award 4 while it is set and clears it.
     */
    public boolean crashedInRace = false;
    /**
     * Cleared by shiftUp and by a mode 0 update.
     */
    public boolean firstFrame = true;
    /**
     * Brake countdown. It starts at 1, reaches 0 on every decrement and is reset to 1, so the
     * brake applies on each call.
     */
    public int tickCounter = 1;
    public int speed = 0;
    /**
     * Signed turn rate: turningLeft raises it and turningRight lowers it, within plus or minus
     * turnLimit. update() adds half of it, or a fixed 6, to heading.
     */
    public int turnSpeed;
    /**
     * Degrees. Only draw() and crash() wrap it into 0..359; update() may leave it one step outside
     * that range until then.
     */
    public int heading;
    /**
     * Fixed screen anchor. screenX and screenY are the anchor minus offsetX and offsetY, and map
     * positions add ScreenRenderer.mapOffsetX/Y to screen positions.
     */
    public int posX = CAMERA_X;
    public int posY = CAMERA_Y;
    public int screenX;
    public int screenY;
    public boolean turningLeft;
    public boolean turningRight;
    public boolean accelerating;
    public boolean braking;
    public boolean wheelie;
    /**
     * Even index of the last waypoint pair crossed. Starting at the last pair makes the first
     * crossing of pair 0 count as forward. ScreenRenderer.tracePoints must be loaded before a
     * PlayerBike is built, because this initialiser reads its length.
     */
    public int lastWaypointIndex = ScreenRenderer.tracePoints.length - 2;
    /**
     * 0 while the last waypoint crossing went forward, otherwise the stateTimer value of the
     * backward crossing.
     */
    public int wrongWayTime = 0;
    /**
     * Four trackPieces record offsets, one per bounding-box corner, filled by findTrackPoints;
     * respawn uses the first entry that is not NO_INDEX.
     */
    public int[] savedSegments;
    public RaceCanvas game;
    public ScreenRenderer track;
    /**
     * One value per award slot; its 13 entries line up with unlocked and alreadyShown.
     */
    public static final short[] awardPoints = { 4, 10, 10, 6, 4, 10, 6, 4, 4, 8, 12, 16, 24 };
    /**
     * Award flags shared by every instance because they are static; checkAll sets them and
     * resetAwards clears them.
     */
    public static boolean[] unlocked = new boolean[13];
    public static boolean[] alreadyShown = new boolean[13];
    public static int tireLife;
    /**
     * Worst possible place, opponentCount + 1; checkAll measures place gains from it.
     */
    public int maxPlace;

    /**
     * Screen position starts at the camera point with no offset. heading is in degrees.
     * RaceCanvas.opponentCount must already be set, since maxPlace is read from it here.
     */
    public PlayerBike(int startX, int startY, int heading, ScreenRenderer track, RaceCanvas game)
    {
        screenX = CAMERA_X;
        screenY = CAMERA_Y;
        this.heading = heading;
        this.track = track;
        this.game = game;
        maxPlace = RaceCanvas.opponentCount + 1;
    }

    /**
     * Clears the static award flags for every instance and resets the crash flag and maxPlace for
     * a new race. Call it after RaceCanvas.opponentCount is set for that race.
     */
    public final void resetAwards()
    {
        for (int i = 0; i < unlocked.length; i++)
        {
            unlocked[i] = false;
            alreadyShown[i] = false;
        }
        
        crashedInRace = false;
        maxPlace = RaceCanvas.opponentCount + 1;
    }
    
    // Default on-screen position of the bike
    private static final int CAMERA_X = 120;
    private static final int CAMERA_Y = 160;

    /**
     * Pans the camera toward the bike's direction of travel by moving offsetX/offsetY, then
     * scrolls the shared map offsets by that pan plus the speed term. Map offsets stop at 0; a
     * scroll that would go below 0 moves the bike on screen instead. The tile scroll calls then
     * keep cameraTile and tileRemainder in step with mapOffset.
     */
    private void applyTrackForces()
    {
        int baseX = 0;
        int baseY = 0;
        // Heading rounded to a multiple of 15, the same steps as the 24 sprite frames. Java's %
        // keeps the sign of the dividend, so a negative heading rounds toward zero: -20 gives -20
        // - (-5) = -15.
        int angleStep = heading - heading % 15;

        // Horizontal pan. Near 0 or 360, where cos is positive, offsetX grows to 60. Inside (135,
        // 225), where cos is negative, it falls to -60. In the side bands it is pulled back toward
        // 0 from either sign. A heading below 0 or above 360 falls into the outer else.
        if (heading <= 315 && heading >= 45)
        {
            if (heading > 135 && heading < 225)
            {
                if (offsetX > -60)
                {
                    // Taking cos(180) as -1024, 5 * -1024 >> 10 is -5, so offsetX drops 5 a call
                    // and reaches -60 after 12 calls from 0. Arithmetic right shift rounds
                    // negatives down, so a small negative product still moves the offset by -1.
                    offsetX += (5 * Utils.cos(angleStep)) >> 10;
                    if (offsetX < -60)
                    {
                        offsetX = -60;
                    }

                    // baseX is the same change in offsetX expressed in 1/1024 pixel. It is added
                    // to the scroll below so the map moves with the pan, and the bike's map
                    // position (screen plus mapOffset) stays put apart from shift rounding and the
                    // clamp.
                    baseX = 0 + 5 * Utils.cos(angleStep);
                }
            }
            else if ((heading >= 270 && heading <= 315)
                     || (heading <= 90 && heading >= 45))
            {
                if (offsetX > 0)
                {
                    // In these bands cos is positive, so subtracting it brings a positive offsetX
                    // down toward 0 and adding it brings a negative one up. The clamp stops it at
                    // 0 instead of crossing over.
                    offsetX -= (5 * Utils.cos(angleStep)) >> 10;
                    if (offsetX < 0)
                    {
                        offsetX = 0;
                    }

                    baseX = 0 - 5 * Utils.cos(angleStep);
                }
                else if (offsetX < 0)
                {
                    offsetX += (5 * Utils.cos(angleStep)) >> 10;
                    if (offsetX > 0)
                    {
                        offsetX = 0;
                    }

                    baseX = 0 + 5 * Utils.cos(angleStep);
                }
            }
            else if ((heading >= 90 && heading <= 135)
                     || (heading <= 270 && heading >= 225))
            {
                if (offsetX < 0)
                {
                    // cos is negative here, so subtracting it raises a negative offsetX and adding
                    // it lowers a positive one, again stopping at 0.
                    offsetX -= (5 * Utils.cos(angleStep)) >> 10;
                    if (offsetX > 0)
                    {
                        offsetX = 0;
                    }

                    baseX = 0 - 5 * Utils.cos(angleStep);
                }
                else if (offsetX > 0)
                {
                    offsetX += (5 * Utils.cos(angleStep)) >> 10;
                    if (offsetX < 0)
                    {
                        offsetX = 0;
                    }

                    baseX = 0 + 5 * Utils.cos(angleStep);
                }
            }
        }
        else if (offsetX < 60)
        {
            offsetX += (5 * Utils.cos(angleStep)) >> 10;
            if (offsetX > 60)
            {
                offsetX = 60;
            }

            baseX = 0 + 5 * Utils.cos(angleStep);
        }

        // Vertical pan works like the horizontal one but uses -sin. Inside (225, 315) offsetY
        // rises to 80, inside (45, 135) it falls to -80, and in the remaining bands it returns to
        // 0. A heading outside 0..360 matches no branch, so offsetY is left as it is.
        if (heading > 225 && heading < 315)
        {
            if (offsetY < 80)
            {
                offsetY -= (5 * Utils.sin(angleStep)) >> 10;
                if (offsetY > 80)
                {
                    offsetY = 80;
                }

                // As with baseX, baseY is the offsetY change in 1/1024 pixel with the opposite
                // sign. screenY = posY - offsetY moves by the same pixels the map scrolls back, so
                // the bike keeps its map position.
                baseY = 0 - 5 * Utils.sin(angleStep);
            }
        }
        else if (heading > 45 && heading < 135)
        {
            if (offsetY > -80)
            {
                offsetY -= (5 * Utils.sin(angleStep)) >> 10;
                if (offsetY < -80)
                {
                    offsetY = -80;
                }

                baseY = 0 - 5 * Utils.sin(angleStep);
            }
        }
        else if ((heading >= 180 && heading <= 225)
                 || (heading <= 360 && heading >= 315))
        {
            if (offsetY > 0)
            {
                // sin is negative in these bands, so the negated shift is positive and a positive
                // offsetY shrinks toward 0; the next branch brings a negative one up.
                offsetY -= -((5 * Utils.sin(angleStep)) >> 10);
                if (offsetY < 0)
                {
                    offsetY = 0;
                }

                baseY = 0 - -(5 * Utils.sin(angleStep));
            }
            else if (offsetY < 0)
            {
                offsetY -= (5 * Utils.sin(angleStep)) >> 10;
                if (offsetY > 0)
                {
                    offsetY = 0;
                }

                baseY = 0 - 5 * Utils.sin(angleStep);
            }
        }
        else if ((heading >= 0 && heading <= 45)
                 || (heading <= 180 && heading >= 135))
        {
            if (offsetY < 0)
            {
                offsetY -= -((5 * Utils.sin(angleStep)) >> 10);
                if (offsetY > 0)
                {
                    offsetY = 0;
                }

                baseY = 0 - -(5 * Utils.sin(angleStep));
            }
            else if (offsetY > 0)
            {
                offsetY -= (5 * Utils.sin(angleStep)) >> 10;
                if (offsetY < 0)
                {
                    offsetY = 0;
                }

                baseY = 0 - 5 * Utils.sin(angleStep);
            }
        }

        // These shifts are in 1/1024 pixel. Speed 200 with cos at its full 1024 scale gives 200 /
        // 20 = 10 px a frame. Speeds below 20 add nothing beyond baseX.
        int scrollDeltaX = baseX + (speed / 20) * Utils.cos(angleStep);
        int scrollDeltaY = baseY - (speed / 20) * Utils.sin(angleStep);

        // The shift up and back down drops any fraction below a pixel each frame. mapOffsetX and
        // tileRemainderX move by the same amount, so the sub-tile remainder stays in step with the
        // offset.
        ScreenRenderer.mapOffsetX = (short)(((ScreenRenderer.mapOffsetX << 10) + scrollDeltaX) >> 10);
        ScreenRenderer.tileRemainderX = (short)(((ScreenRenderer.tileRemainderX << 10) + scrollDeltaX) >> 10);
        ScreenRenderer.mapOffsetY = (short)(((ScreenRenderer.mapOffsetY << 10) + scrollDeltaY) >> 10);
        ScreenRenderer.tileRemainderY = (short)(((ScreenRenderer.tileRemainderY << 10) + scrollDeltaY) >> 10);

        // Map offset went below 0: the overshoot moves into offsetY so the bike moves on screen
        // instead of the map. For mapOffsetY -3 and offsetY 10, offsetY becomes 13, capped at -3 +
        // 80 = 77, and the map offset, camera tile and remainder reset to 0.
        if ((int)ScreenRenderer.mapOffsetY < 0)
        {
            offsetY -= (int)ScreenRenderer.mapOffsetY;
            if (offsetY > (int)ScreenRenderer.mapOffsetY + 80)
            {
                offsetY = (int)ScreenRenderer.mapOffsetY + 80;
            }

            ScreenRenderer.mapOffsetY = (short)0;
            ScreenRenderer.cameraTileY = (short)0;
            ScreenRenderer.tileRemainderY = (short)0;
        }

        // Same rule for x: overshoot below 0 moves into offsetX, capped at the overshoot plus 60,
        // and the horizontal scroll state resets to 0.
        if ((int)ScreenRenderer.mapOffsetX < 0)
        {
            offsetX -= (int)ScreenRenderer.mapOffsetX;
            if (offsetX > (int)ScreenRenderer.mapOffsetX + 60)
            {
                offsetX = (int)ScreenRenderer.mapOffsetX + 60;
            }

            ScreenRenderer.mapOffsetX = (short)0;
            ScreenRenderer.cameraTileX = (short)0;
            ScreenRenderer.tileRemainderX = (short)0;
        }

        // This loops because one frame's scroll can cross more than one tile. Each step calls the
        // matching scroll and brings tileRemainderY back into 0..SIZE_TILE_SIDE-1.
        if ((int)ScreenRenderer.tileRemainderY < 0)
        {
            for (; (int)ScreenRenderer.tileRemainderY < 0;
                    ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY + ScreenRenderer.SIZE_TILE_SIDE))
            {
                ScreenRenderer.scrollUp();
            }
        }
        else if ((int)ScreenRenderer.tileRemainderY >= ScreenRenderer.SIZE_TILE_SIDE)
        {
            for (; (int)ScreenRenderer.tileRemainderY >= ScreenRenderer.SIZE_TILE_SIDE;
                    ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY - ScreenRenderer.SIZE_TILE_SIDE))
            {
                ScreenRenderer.scrollDown();
            }
        }

        // Horizontal counterpart of the loop above. For example, a remainder of -5 gives one
        // scrollLeft and a new remainder of SIZE_TILE_SIDE - 5.
        if ((int)ScreenRenderer.tileRemainderX < 0)
        {
            for (; (int)ScreenRenderer.tileRemainderX < 0;
                    ScreenRenderer.tileRemainderX = (short)((int)ScreenRenderer.tileRemainderX + ScreenRenderer.SIZE_TILE_SIDE))
            {
                ScreenRenderer.scrollLeft();
            }
        }
        else if ((int)ScreenRenderer.tileRemainderX >= ScreenRenderer.SIZE_TILE_SIDE)
        {
            for (; (int)ScreenRenderer.tileRemainderX >= ScreenRenderer.SIZE_TILE_SIDE;
                    ScreenRenderer.tileRemainderX = (short)((int)ScreenRenderer.tileRemainderX - ScreenRenderer.SIZE_TILE_SIDE))
            {
                ScreenRenderer.scrollRight();
            }
        }
    }

    // Corners of the bike's bounding box on screen
    private int[][] getCorners()
    {
        // Corners 0 and 1 lie half a bikeFrameHeight behind the screen position along heading, and 2 and
        // 3 half a bikeFrameHeight ahead. 0 and 2 share one side, 1 and 3 the other. Results are screen
        // coordinates; callers add mapOffsetX/Y to get map positions.
        int corners[][] = new int[4][2];

        // Perpendicular direction for half the width: cos(90 - h) equals sin(h) and sin(90 - h)
        // equals cos(h). The result is wrapped by one turn into 0..359, so heading 200 gives -110
        // and then 250.
        int angle = 90 - heading;
        if (angle >= 360)
        {
            angle -= 360;
        }
        else if (angle < 0)
        {
            angle += 360;
        }

        // Taking cos 0 as 1024, sin 0 as 0 and sin 90 as 1024, heading 0 gives corner 0 at
        // (screenX - bikeFrameHeight/2, screenY - bikeFrameWidth/2) and corner 2 at (screenX +
        // bikeFrameHeight/2, the same y). Each product is shifted down by 10 before halving, so
        // odd results lose a pixel.
        corners[0][0] = screenX - ((Utils.cos(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(angle) >> 10);
        corners[0][1] = screenY + ((Utils.sin(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(angle) >> 10);

        corners[1][0] = screenX - ((Utils.cos(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(angle) >> 10);
        corners[1][1] = screenY + ((Utils.sin(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(angle) >> 10);

        corners[2][0] = screenX + ((Utils.cos(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(angle) >> 10);
        corners[2][1] = screenY - ((Utils.sin(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(angle) >> 10);

        corners[3][0] = screenX + ((Utils.cos(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(angle) >> 10);
        corners[3][1] = screenY - ((Utils.sin(heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                        + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(angle) >> 10);

        return corners;
    }

    /**
     * One full simulation step, in this order: terrain test, off-track timer and respawn, terrain
     * drag, steering and sprite row, limit-turn loss, speed by mode, heading, waypoint wrong-way
     * test, opponent pushes, object hits, place, scroll, the gameMode 5 fall test, and checkpoint
     * and lap counting. Pushes change mapOffset before the scroll, and the checkpoint test uses
     * the position after the scroll.
     */
    public final void update()
    {
        boolean isOffTrack = false;

        short tileId = ScreenRenderer.getTileAt(screenX + ScreenRenderer.mapOffsetX, screenY + ScreenRenderer.mapOffsetY);
        // Matches the ten pairs 4/5, 20/21, 36/37 and so on up to 148/149, stepping 16 each time.
        for (int id = 4; id < 149; id += 16)
            if (tileId == id || tileId == id + 1)
            {
                isOffTrack = true;
                break;
            }

        if (!isOffTrack)
        {
            // Then the ranges 74..79, 90..95, 161..164, 169..207, 212..223 and 285..287; every
            // range starts at 74 or above, so the first test only passes ids that can match.
            isOffTrack = tileId >= 74 && (tileId <= 79 || tileId >= 90 && tileId <= 95
                                          || tileId >= 161 && tileId <= 164
                                          || tileId >= 169 && tileId <= 207
                                          || tileId >= 212 && tileId <= 223
                                          || tileId >= 285 && tileId <= 287);
        }

        // wrongTerrain takes this result as is, so it is true exactly when the tile under the bike is
        // in the list above.
        wrongTerrain = isOffTrack;

        // First update on listed terrain: start a 20-tick grace timer, record the track pieces
        // under the corners for a later respawn, and start with an empty skid ring. The destroyed
        // test stops a crash already in progress from starting the timer.
        if (wrongTerrain && !outOfTrack && !destroyed)
        {
            recoverTimer = RaceCanvas.stateTimer + 20;
            outOfTrack = true;
            savedSegments = findTrackPoints();
            skidMarks = new long[10][3];
        }
        else if (wrongTerrain && outOfTrack)
        {
            // Still off the track when the timer runs out: put the bike back
            if (recoverTimer <= RaceCanvas.stateTimer)
            {
                respawn();
            }
        }
        else if (respawning)
        {
            // The 15-tick window set by respawn has passed: control returns, and any turn input
            // held through the respawn is dropped.
            if (recoverTimer < RaceCanvas.stateTimer)
            {
                turningLeft = false;
                turningRight = false;
                respawning = false;
                destroyed = false;
            }
        }
        else
        {
            // Back on ordinary terrain: the grace timer is cleared so a later exit starts a fresh
            // 20 ticks.
            recoverTimer = 0;
            outOfTrack = false;
        }

        // Terrain drag of 2 per update with a floor of a third of the cap: 280 / 3 = 93 in mode 0
        // by default, and speedLimits[gear] / 3 in mode 1, which is 0 in gear 0. A lower speed is
        // raised to the floor, so 50 becomes 93.
        if (wrongTerrain && speed != 0)
        {
            speed -= 2;

            if (mode == 0)
            {
                if (speed < maxSpeed / 3)
                {
                    speed = maxSpeed / 3;
                }
            }
            else if (mode == 1 && speed < speedLimits[gear] / 3)
            {
                speed = speedLimits[gear] / 3;
            }
        }

        if (speed != 0 && !destroyed)
        {
            // wheelie while going straight shows row 1 and adds 20 to the acceleration terms.
            // Any turn, brake or listed tile ends it.
            if (wheelie && turnSpeed == 0 && !braking && !isOffTrack)
            {
                skidState = 1;
                bonusSpeed = 20;
            }
            else
            {
                // Leaving a wheelie drops the wheelie row and its bonus before the turn logic
                // picks a row.
                if (skidState == 1)
                {
                    skidState = 0;
                    bonusSpeed = 0;
                }

                // Holding left raises turnSpeed by turnAcceleration toward turnLimit. With the
                // defaults 3 and 15 it runs 3, 6 ... 15, and the row becomes 5 once it passes 14.
                // Drift only starts when turnSpeed equals turnLimit exactly.
                if (turningLeft)
                {
                    if (turnSpeed >= 0 && Math.abs(turnSpeed) < turnLimit)
                    {
                        turnSpeed += turnAcceleration;
                        if (turnSpeed > turnLimit - 1)
                        {
                            skidState = 5;
                        }
                        else
                        {
                            skidState = 3;
                        }
                    }
                    else if (turnSpeed < 0)
                    {
                        // Countersteering from a negative rate: for -15 with left held, the rate
                        // becomes -12 and the row is 2. The rate passes through 0, where the row
                        // is straight.
                        turnSpeed += turnAcceleration;
                        if (Math.abs(turnSpeed) > turnLimit - 1)
                        {
                            if (turnSpeed > 0)
                            {
                                skidState = 5;
                            }
                            else
                            {
                                skidState = 4;
                            }
                        }
                        else if (turnSpeed == 0)
                        {
                            skidState = 0;
                        }
                        else if (turnSpeed > 0)
                        {
                            skidState = 3;
                        }
                        else
                        {
                            skidState = 2;
                        }
                    }
                    else if (Math.abs(turnSpeed) == turnLimit && Math.abs(lateralDrift) < 6)
                    {
                        lateralDrift -= 2 / steerDivisor;
                    }
                }
                else if (turningRight)
                {
                    // Mirror of the left branch: holding right lowers turnSpeed toward -turnLimit,
                    // and reaching it selects row 4.
                    if (turnSpeed <= 0 && Math.abs(turnSpeed) < turnLimit)
                    {
                        turnSpeed -= turnAcceleration;
                        if (Math.abs(turnSpeed) > turnLimit - 1)
                        {
                            skidState = 4;
                        }
                        else
                        {
                            skidState = 2;
                        }
                    }
                    else if (turnSpeed > 0)
                    {
                        turnSpeed -= turnAcceleration;
                        if (Math.abs(turnSpeed) > turnLimit - 1)
                        {
                            if (turnSpeed > 0)
                            {
                                skidState = 5;
                            }
                            else
                            {
                                skidState = 4;
                            }
                        }
                        else if (turnSpeed == 0)
                        {
                            skidState = 0;
                        }
                        else if (turnSpeed > 0)
                        {
                            skidState = 3;
                        }
                        else
                        {
                            skidState = 2;
                        }
                    }
                    else if (Math.abs(turnSpeed) == turnLimit && Math.abs(lateralDrift) < 6)
                    {
                        lateralDrift += 2 / steerDivisor;
                    }
                }
                else
                {
                    // No turn input: the rate returns to 0 by turnAcceleration a step and snaps to
                    // 0 when within one step, so 4 with acceleration 3 goes 4, 1, 0.
                    if (turnSpeed > 0)
                    {
                        if (Math.abs(turnSpeed) > turnAcceleration)
                        {
                            turnSpeed -= turnAcceleration;
                            skidState = 3;
                        }
                        else
                        {
                            turnSpeed = 0;
                            skidState = 0;
                        }
                    }
                    else if (turnSpeed < 0)
                    {
                        if (Math.abs(turnSpeed) > turnAcceleration)
                        {
                            turnSpeed += turnAcceleration;
                            skidState = 2;
                        }
                        else
                        {
                            turnSpeed = 0;
                            skidState = 0;
                        }
                    }

                    lateralDrift = 0;
                }

                // Rates within plus or minus 5 show the straight row whatever was picked above, so
                // with the defaults the first step of a turn (3) still looks straight.
                if (turnSpeed < 6 && turnSpeed > -6)
                {
                    skidState = 0;
                }
            }
        }

        // Limit turns bleed 1/60 of speed: 240 loses 4. Integer division means speeds under 60
        // lose nothing.
        if (skidState == 5 || skidState == 4)
        {
            speed -= speed / 60;
        }

        // Mode 1 gains speed with no input. In a gear above 1 below half its cap it gains 1 a
        // step. Above 0.9 of maxSpeed (252) it gains 1 every other tick. Up to 0.8 of the gear cap
        // it gains baseAcceleration, otherwise 1. In gear 3 (cap 230), 100 gains 1, 150 gains 7
        // and 200 gains 1.
        if (mode != 0)
        {
            if (gear != 0 && speed <= speedLimits[gear])
            {
                if (gear > 1 && speed < speedLimits[gear] / 2)
                {
                    speed++;
                }
                else if (!wheelie && speed > maxSpeed * 9 / 10)
                {
                    if (RaceCanvas.stateTimer % 2 == 0)
                    {
                        speed++;
                    }
                }
                else if (!wheelie && speed <= (speedLimits[gear] << 3) / 10)
                {
                    speed += baseAcceleration;
                }
                else
                {
                    speed++;
                }
            }
            else if (RaceCanvas.stateTimer % 5 == 0)
            {
                speed++;
            }

            if (wheelie && speed < maxSpeed * 6 / 10)
            {
                speed += bonusSpeed;
            }

            // More than baseAcceleration/2 (3) over the cap sheds a tenth of the excess: shifting
            // down to gear 2 (cap 180) at 250 gives 250 - 7 = 243. In gear 0 speed falls by
            // baseAcceleration instead, and anything under baseAcceleration becomes 0.
            if (gear != 0 && speed >= speedLimits[gear] + baseAcceleration / 2)
            {
                speed -= (speed - speedLimits[gear]) / 10;
            }
            else if (gear == 0 && speed >= speedLimits[gear] + baseAcceleration / 2)
            {
                speed -= baseAcceleration;
            }

            if (speed < baseAcceleration)
            {
                speed = 0;
            }
        }
        else
        {
            if (firstFrame)
            {
                firstFrame = false;
            }

            // Mode 0 only accelerates on track with no turn held, in bands of maxSpeed (280 by
            // default): above 280 it gains 1 every fifth tick, above 252 one every other tick,
            // above 224 one unless in a wheelie, above 168 one in a wheelie or 2 without, and
            // otherwise 7, or 27 with the wheelie bonus.
            if (accelerating && !isOffTrack && !turningLeft && !turningRight)
            {
                if (speed > maxSpeed)
                {
                    if (RaceCanvas.stateTimer % 5 == 0)
                    {
                        speed++;
                    }
                }
                else if (speed > maxSpeed * 9 / 10)
                {
                    if (RaceCanvas.stateTimer % 2 == 0)
                    {
                        speed++;
                    }
                }
                else if (speed > (maxSpeed << 3) / 10)
                {
                    if (!wheelie)
                    {
                        speed++;
                    }
                }
                else if (speed > maxSpeed * 6 / 10)
                {
                    if (wheelie)
                    {
                        speed++;
                    }
                    else
                    {
                        speed += baseAcceleration / 3 + bonusSpeed;
                    }
                }
                else
                {
                    speed += baseAcceleration + bonusSpeed;
                }
            }
            else if (braking)
            {
                // Braking removes brakeAmount (10) a step with a floor of 60, which also raises a
                // lower speed to 60. With neither input, mode 0 keeps its speed apart from
                // terrain, limit turns and collisions.
                tickCounter--;
                if (tickCounter == 0)
                {
                    speed -= brakeAmount;

                    if (speed < 60)
                    {
                        speed = 60;
                    }

                    tickCounter = 1;
                }
            }
        }

        // The heading turns only while moving, and not on a step where the input is opposing the
        // current rate. Up to turnLimit/2 (7) it turns by half the rate, so 6 gives 3 degrees;
        // beyond that it is a fixed 6 degrees either way, so 9 and 15 both give 6.
        if (speed != 0 && turnSpeed != 0 && (turnSpeed < 0 || !turningRight)
                && (turnSpeed > 0 || !turningLeft))
        {
            if (Math.abs(turnSpeed) <= turnLimit / 2)
            {
                heading += turnSpeed / 2;
            }
            else
            {
                heading += (Math.abs(turnSpeed) / turnSpeed) * 12 / 2;
            }
        }

        if (!respawning && !destroyed)
        {
            // tracePoints holds waypoints as x, y pairs, so i is always even and i + 1 is its y.
            // Waypoints more than RANGE_OBJS_SPRITE outside the 240 x 320 view are skipped.
            for (int i = 0; i < ScreenRenderer.tracePoints.length; i += 2)
            {
                short waypointX = ScreenRenderer.tracePoints[i];
                short waypointY = ScreenRenderer.tracePoints[i + 1];

                if (waypointX <= ScreenRenderer.mapOffsetX - ScreenRenderer.RANGE_OBJS_SPRITE
                        || waypointX >= ScreenRenderer.mapOffsetX + 240 + ScreenRenderer.RANGE_OBJS_SPRITE
                        || waypointY <= ScreenRenderer.mapOffsetY - ScreenRenderer.RANGE_OBJS_SPRITE
                        ||
                        waypointY >= ScreenRenderer.mapOffsetY + 320 + ScreenRenderer.RANGE_OBJS_SPRITE)
                {
                    continue;
                }

                int angle;

                // Pair 0 takes its direction from the last pair, closing the loop.
                if (i == 0)
                {
                    angle = GeometryMath.bearing(ScreenRenderer.tracePoints[ScreenRenderer.tracePoints.length - 2],
                                              ScreenRenderer.tracePoints[ScreenRenderer.tracePoints.length - 1],
                                              ScreenRenderer.tracePoints[i], ScreenRenderer.tracePoints[i + 1]);
                }
                else
                {
                    angle = GeometryMath.bearing(ScreenRenderer.tracePoints[i - 2], ScreenRenderer.tracePoints[i - 1],
                                              ScreenRenderer.tracePoints[i], ScreenRenderer.tracePoints[i + 1]);
                }

                if (angle < 0)
                {
                    angle += 360;
                }

                // Bike's cross line against the line through this waypoint, across the track
                if (GeometryMath.segmentsIntersect(
                            (screenX + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE
                             - (25 * Utils.cos(360 - heading) >> 10)) << 10,
                            (screenY + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE
                             - (25 * Utils.sin(360 - heading) >> 10)) << 10,
                            (screenX + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE
                             + (25 * Utils.cos(360 - heading) >> 10)) << 10,
                            (screenY + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE
                             + (25 * Utils.sin(360 - heading) >> 10)) << 10,
                            (ScreenRenderer.tracePoints[i]
                             - (120 * Utils.sin(angle) >> 10)) << 10,
                            (ScreenRenderer.tracePoints[i + 1]
                             - (120 * Utils.cos(angle) >> 10)) << 10,
                            (ScreenRenderer.tracePoints[i]
                             + (120 * Utils.sin(angle) >> 10)) << 10,
                            (ScreenRenderer.tracePoints[i + 1]
                             + (120 * Utils.cos(angle) >> 10)) << 10, null)
                        && i != lastWaypointIndex)
                {
                    // wrongWayTime ends up 0 after crossing the waypoint after lastWaypointIndex and
                    // stateTimer after crossing one before it. The last pair and pair 0 count as
                    // neighbours, so going from the last to the first counts as forward.
                    if (i > lastWaypointIndex)
                    {
                        // For example, with 20 pairs (length 40), going from pair 0 back to pair
                        // 38 is the one larger index that counts as backward; going from 38 to 0
                        // is the one smaller index that counts as forward.
                        if (lastWaypointIndex != 0 || i != ScreenRenderer.tracePoints.length - 2)
                        {
                            wrongWayTime = 0;
                        }
                        else
                        {
                            wrongWayTime = RaceCanvas.stateTimer;
                        }
                    }
                    else if (i < lastWaypointIndex)
                    {
                        if (lastWaypointIndex == ScreenRenderer.tracePoints.length - 2 && i == 0)
                        {
                            wrongWayTime = 0;
                        }
                        else
                        {
                            wrongWayTime = RaceCanvas.stateTimer;
                        }
                    }

                    lastWaypointIndex = i;
                }
            }
        }

        // Player corners are screen coordinates and get mapOffset added below; opponent posX/posY
        // are used directly as map coordinates.
        int playerCorners[][] = getCorners();
        for (int i = 0; i < RaceCanvas.opponentCount; i++)
        {
            // Builds the opponent's box with the same formulas as getCorners, from its posX/posY
            // and heading.
            int carAngle = 90 - RaceCanvas.opponents[i].heading;
            if (carAngle >= 360)
            {
                carAngle -= 360;
            }
            else if (carAngle < 0)
            {
                carAngle += 360;
            }

            int rivalCorners[][] = new int[4][2];
            rivalCorners[0][0] = RaceCanvas.opponents[i].posX
                               - ((Utils.cos(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(carAngle) >> 10);
            rivalCorners[0][1] = RaceCanvas.opponents[i].posY
                               + ((Utils.sin(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(carAngle) >> 10);

            rivalCorners[1][0] = RaceCanvas.opponents[i].posX
                               - ((Utils.cos(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(carAngle) >> 10);
            rivalCorners[1][1] = RaceCanvas.opponents[i].posY
                               + ((Utils.sin(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(carAngle) >> 10);

            rivalCorners[2][0] = RaceCanvas.opponents[i].posX
                               + ((Utils.cos(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(carAngle) >> 10);
            rivalCorners[2][1] = RaceCanvas.opponents[i].posY
                               - ((Utils.sin(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               - ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(carAngle) >> 10);

            rivalCorners[3][0] = RaceCanvas.opponents[i].posX
                               + ((Utils.cos(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.cos(carAngle) >> 10);
            rivalCorners[3][1] = RaceCanvas.opponents[i].posY
                               - ((Utils.sin(RaceCanvas.opponents[i].heading) * ScreenRenderer.bikeFrameHeight) >> 10) / 2
                               + ((ScreenRenderer.bikeFrameWidth / 2) * Utils.sin(carAngle) >> 10);

            // Tests each of the bike's four box edges (0-1, 1-3, 2-3, 2-0) against each of the
            // opponent's four edges, 16 segment tests in 1/1024 units; any crossing counts as
            // contact.
            if (GeometryMath.segmentsIntersect(
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[1][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[1][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[3][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[3][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[1][0] << 10,
                        rivalCorners[1][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[3][0] << 10,
                        rivalCorners[3][1] << 10, null)
                    || GeometryMath.segmentsIntersect(
                        (playerCorners[2][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[2][1] + ScreenRenderer.mapOffsetY) << 10,
                        (playerCorners[0][0] + ScreenRenderer.mapOffsetX) << 10,
                        (playerCorners[0][1] + ScreenRenderer.mapOffsetY) << 10,
                        rivalCorners[2][0] << 10,
                        rivalCorners[2][1] << 10,
                        rivalCorners[0][0] << 10,
                        rivalCorners[0][1] << 10, null))
            {
                // Bearing from the bike's map point to the opponent; the opponent is pushed 10 px
                // along it, using GeometryMath.cos for x and sin2 for y.
                int pushAngle = GeometryMath.bearing(screenX + ScreenRenderer.mapOffsetX, screenY + ScreenRenderer.mapOffsetY,
                                                  RaceCanvas.opponents[i].posX, RaceCanvas.opponents[i].posY);

                RaceCanvas.opponents[i].posX += (GeometryMath.cos(pushAngle) * 10) >> 10;
                RaceCanvas.opponents[i].posY -= (GeometryMath.sin2(pushAngle) * 10) >> 10;

                // Push the bike the other way
                pushAngle += 180;
                // pushX/pushY are 10 px in 1/1024 units, applied to mapOffset with the same
                // fixed-point rule as applyTrackForces. Moving the map while screenX stays put
                // moves the bike 10 px away in the world.
                int pushX = (int)(GeometryMath.cos(pushAngle) * 10L);
                int pushY = (int)(-GeometryMath.sin2(pushAngle) * 10L);

                ScreenRenderer.mapOffsetX = (short)((ScreenRenderer.mapOffsetX << 10) + pushX >> 10);
                ScreenRenderer.tileRemainderX = (short)((ScreenRenderer.tileRemainderX << 10) + pushX >> 10);
                ScreenRenderer.mapOffsetY = (short)((ScreenRenderer.mapOffsetY << 10) + pushY >> 10);
                ScreenRenderer.tileRemainderY = (short)((ScreenRenderer.tileRemainderY << 10) + pushY >> 10);

                // A single if, not a loop, so one tile boundary is handled per push.
                if ((int)ScreenRenderer.tileRemainderY < 0)
                {
                    ScreenRenderer.scrollUp();
                    ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY + ScreenRenderer.SIZE_TILE_SIDE);
                }
                else if ((int)ScreenRenderer.tileRemainderY >= ScreenRenderer.SIZE_TILE_SIDE)
                {
                    ScreenRenderer.scrollDown();
                    ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY - ScreenRenderer.SIZE_TILE_SIDE);
                }

                if (ScreenRenderer.tileRemainderX < 0)
                {
                    ScreenRenderer.scrollLeft();
                    ScreenRenderer.tileRemainderX += ScreenRenderer.SIZE_TILE_SIDE;
                }
                else if (ScreenRenderer.tileRemainderX >= ScreenRenderer.SIZE_TILE_SIDE)
                {
                    ScreenRenderer.scrollRight();
                    ScreenRenderer.tileRemainderX -= ScreenRenderer.SIZE_TILE_SIDE;
                }

                // A heading difference of 50 or more counts as a crash, except across the 0/360
                // seam: 10 against 350 differs by 340 but has one heading below 25 and the other
                // above 335, so it counts as running alongside.
                if (Math.abs(heading - RaceCanvas.opponents[i].heading) >= 50
                        && (heading >= 25 || RaceCanvas.opponents[i].heading <= 335)
                        && (heading <= 335 || RaceCanvas.opponents[i].heading >= 25))
                {
                    if (!destroyed)
                    {
                        crash();
                        // The opponent keeps half its speed, but never less than 20.
                        RaceCanvas.opponents[i].speed = RaceCanvas.opponents[i].speed / 2;
                        if (RaceCanvas.opponents[i].speed < 20)
                        {
                            RaceCanvas.opponents[i].speed = 20;
                        }
                    }
                    else
                    {
                        // Already crashed: setting i to opponentCount ends the opponent loop after
                        // this one.
                        i = RaceCanvas.opponentCount;
                    }
                }
                else
                {
                    // Alongside contact caps the bike at 80% of the opponent's speed: 200 against
                    // 150 becomes 120. If the bike is already slower, or the opponent is stopped,
                    // it loses 20% instead, so 100 becomes 80. Mode 0 keeps at least 60 while
                    // moving.
                    if (speed > (RaceCanvas.opponents[i].speed << 3) / 10 && RaceCanvas.opponents[i].speed != 0)
                    {
                        speed = (RaceCanvas.opponents[i].speed << 3) / 10;
                    }
                    else
                    {
                        speed = (speed << 3) / 10;
                    }

                    if (mode == 0 && speed != 0 && speed < 60)
                    {
                        speed = 60;
                    }
                }
            }
        }

        {
            // The corners stay in screen coordinates, so each object box below is moved into
            // screen space by subtracting mapOffset.
            playerCorners = getCorners();

            boolean cornerHit4 = false;
            boolean cornerHit3 = false;
            boolean cornerHit2 = false;
            boolean cornerHit1 = false;

            // Objects from firstVisibleObject up to lastVisibleObject are scanned with stride
            // OBJ_RECORD_SIZE until one contains a bike corner. Only Y is culled.
            for (int index = ScreenRenderer.firstVisibleObject;
                    index < ScreenRenderer.lastVisibleObject && !cornerHit1 && !cornerHit2 && !cornerHit3
                    && !cornerHit4; index += ScreenRenderer.OBJ_RECORD_SIZE)
            {
                objectType = ScreenRenderer.mapObjectData[index];
                objectIndex = index;

                // Only types isSolid accepts are tested, which skips -1 and every type from 52 up.
                if (!isSolid(objectType))
                {
                    continue;
                }

                short objX = ScreenRenderer.mapObjectData[index + ScreenRenderer.INDEX_X];
                short objY = ScreenRenderer.mapObjectData[index + ScreenRenderer.INDEX_Y];

                // Objects more than RANGE_OBJS_SPRITE above the view or at or past bufferHeight
                // below it are skipped; x is not tested.
                if (objY <= ScreenRenderer.mapOffsetY - ScreenRenderer.RANGE_OBJS_SPRITE
                        || objY >= ScreenRenderer.mapOffsetY + ScreenRenderer.bufferHeight)
                {
                    continue;
                }

                int objWidth = ScreenRenderer.getObjectWidth(ScreenRenderer.mapObjectData[index]);
                int objHeight = ScreenRenderer.getObjectHeight(ScreenRenderer.mapObjectData[index]);

                // Each object box starts one SIZE_TILE_SIDE up and left of its position relative to the
                // view and measures getObjectWidth by getObjectHeight.
                cornerHit3 = containsPoint(playerCorners[0][0], playerCorners[0][1],
                            objX - ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE, objY - ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE, objWidth, objHeight);
                cornerHit4 = containsPoint(playerCorners[1][0], playerCorners[1][1],
                            objX - ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE, objY - ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE, objWidth, objHeight);

                cornerHit1 = containsPoint(playerCorners[2][0], playerCorners[2][1],
                            objX - ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE, objY - ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE, objWidth, objHeight);
                cornerHit2 = containsPoint(playerCorners[3][0], playerCorners[3][1],
                            objX - ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE, objY - ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE, objWidth, objHeight);
            }

            if (cornerHit1 || cornerHit2 || cornerHit3 || cornerHit4)
            {
                collided = true;
            }

            // collided is set here and cleared later in the same update, so only this step's hits
            // count. A hit above half of maxSpeed (140 by default), or in a wheelie, is a crash;
            // otherwise the bike bounces.
            if (collided && !destroyed)
            {
                if (speed > maxSpeed / 2
                        || wheelie)
                {
                    crash();
                    RaceCanvas.vibrate(500);
                }
                else
                {
                    // Bounce: the bearing from the bike to the hit object's map position is turned
                    // 180 degrees, the bike is moved 15 px away through the map offsets, and speed
                    // is halved (mode 0 keeps at least 60).
                    short objX = ScreenRenderer.mapObjectData[objectIndex + ScreenRenderer.INDEX_X];
                    short objY = ScreenRenderer.mapObjectData[objectIndex + ScreenRenderer.INDEX_Y];

                    int angle = GeometryMath.bearing(screenX + ScreenRenderer.mapOffsetX,
                                                  screenY + ScreenRenderer.mapOffsetY, objX, objY);

                    angle += 180;
                    int pushX = (int)(GeometryMath.cos(angle) * 15L);
                    int pushY = (int)(-GeometryMath.sin2(angle) * 15L);

                    ScreenRenderer.mapOffsetX = (short)((ScreenRenderer.mapOffsetX << 10) + pushX >> 10);
                    ScreenRenderer.tileRemainderX = (short)((ScreenRenderer.tileRemainderX << 10) + pushX >> 10);
                    ScreenRenderer.mapOffsetY = (short)((ScreenRenderer.mapOffsetY << 10) + pushY >> 10);
                    ScreenRenderer.tileRemainderY = (short)((ScreenRenderer.tileRemainderY << 10) + pushY >> 10);

                    if ((int)ScreenRenderer.tileRemainderY < 0)
                    {
                        ScreenRenderer.scrollUp();
                        ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY + ScreenRenderer.SIZE_TILE_SIDE);
                    }
                    else if ((int)ScreenRenderer.tileRemainderY >= ScreenRenderer.SIZE_TILE_SIDE)
                    {
                        ScreenRenderer.scrollDown();
                        ScreenRenderer.tileRemainderY = (short)((int)ScreenRenderer.tileRemainderY - ScreenRenderer.SIZE_TILE_SIDE);
                    }

                    if (ScreenRenderer.tileRemainderX < 0)
                    {
                        ScreenRenderer.scrollLeft();
                        ScreenRenderer.tileRemainderX += ScreenRenderer.SIZE_TILE_SIDE;
                    }
                    else if (ScreenRenderer.tileRemainderX >= ScreenRenderer.SIZE_TILE_SIDE)
                    {
                        ScreenRenderer.scrollRight();
                        ScreenRenderer.tileRemainderX -= ScreenRenderer.SIZE_TILE_SIDE;
                    }

                    speed /= 2;

                    if (mode == 0 && speed < 60)
                    {
                        speed = 60;
                    }

                    RaceCanvas.vibrate(1000);
                }
            }
        }

        collided = false;
        // Place is computed every update, but progress is sampled every 20 ticks: going from 5th
        // to 3rd adds 2 to progress counters 0 to 5.
        place = computePlace();

        if (RaceCanvas.stateTimer % 20 == 0)
        {
            if (place < lastPlace)
            {
                RaceCanvas.achievementProgress[0] += lastPlace - place;
                RaceCanvas.achievementProgress[1] += lastPlace - place;
                RaceCanvas.achievementProgress[2] += lastPlace - place;
                RaceCanvas.achievementProgress[4] += lastPlace - place;
                RaceCanvas.achievementProgress[3] += lastPlace - place;
                RaceCanvas.achievementProgress[5] += lastPlace - place;
            }

            lastPlace = place;
        }

        // A stopped bike neither pans nor scrolls, and its screen position stays as last set.
        if (speed != 0)
        {
            applyTrackForces();

            screenX = posX - 0 + 0;
            screenY = posY - 0 + 0;

            screenX -= offsetX;
            screenY -= offsetY;
        }

        // In gameMode 5, a map y past 4300 saves the pieces under the corners again and respawns
        // there at once.
        if (RaceCanvas.gameMode == 5 && screenY + ScreenRenderer.mapOffsetY > 4300)
        {
            savedSegments = findTrackPoints();
            respawn();
        }

        crossedLine = false;
        // checkPoints holds lines as records of 5: x1, y1, x2, y2 and a flag. segmentIndex
        // points at the next line to cross.
        if (GeometryMath.segmentsIntersect(
                    (screenX + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE
                     - (25 * Utils.cos(360 - heading) >> 10)) << 10,
                    (screenY + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE
                     - (25 * Utils.sin(360 - heading) >> 10)) << 10,
                    (screenX + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE
                     + (25 * Utils.cos(360 - heading) >> 10)) << 10,
                    (screenY + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE
                     + (25 * Utils.sin(360 - heading) >> 10)) << 10,
                    ScreenRenderer.checkPoints[segmentIndex] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 1] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 2] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 3] << 10, null))
        {
            sector++;

            // The first line crossed is the lap line. With 4 records (length 20), the crossings
            // count sectors 1 to 4, and the fifth crossing gives 5 > 4, so sector goes back to 1
            // and lap becomes 2.
            if (sector > ScreenRenderer.checkPoints.length / 5)
            {
                sector = 1;
                lap++;

                // Career mode checks awards with true at every lap end, not only the last one.
                if (RaceCanvas.isCareerMode)
                {
                    checkAll(true);
                }

                lapDone = true;
                lastLapTick = RaceCanvas.stateTimer;

                // The race ends after the lap count; in an elimination race when in last place, or first
                // of two; or in time attack once time is up. The finish tick goes into the slot
                // found for this place.
                if ((RaceCanvas.lapCount != 0 && RaceCanvas.bike.lap > RaceCanvas.lapCount)
                        || (RaceCanvas.isElimination
                            && (RaceCanvas.bike.place == RaceCanvas.opponentCount + 1
                                || RaceCanvas.bike.place == 1 && RaceCanvas.opponentCount == 1))
                        || (RaceCanvas.isTimeAttack && RaceCanvas.timeRemaining <= 0))
                {
                    crossedLine = true;

                    // The player's finish goes into the slot RaceCanvas returns for place - 1:
                    // column 0 gets -1 and column 1 the finish tick.
                    int slot = RaceCanvas.findFinishSlot(place - 1);

                    RaceCanvas.finishOrder[slot][0] = -1;
                    RaceCanvas.finishOrder[slot][1] = RaceCanvas.stateTimer;
                }
            }
            else if (ScreenRenderer.checkPoints[segmentIndex + 4] == 1
                     && (sector != 1 || lap != 1))
            {
                if (RaceCanvas.isCareerMode)
                {
                    checkAll(false);
                }

                lapDone = true;
                lastLapTick = RaceCanvas.stateTimer;
            }

            // Moves to the next 5-value record, wrapping to 0 after the record whose flag is the
            // array's last element.
            if (segmentIndex + 4 == ScreenRenderer.checkPoints.length - 1)
            {
                segmentIndex = 0;
            }
            else
            {
                segmentIndex += 5;
            }
        }
    }

    /**
     * Turns lap results into awards. Place gains are measured against maxPlace. With finalLap true
     * it also checks the clean-lap award, the first-lap lead, lapped opponents, and at race end
     * the podium awards.
     */
    public final void checkAll(boolean finalLap)
    {
        // Awards are static and shared. alreadyShown first takes every award already held, so
        // awards set further down are marked only on a later call.
        for (int i = 0; i < unlocked.length; i++)
        {
            if (unlocked[i])
            {
                alreadyShown[i] = true;
            }
        }

        if (place < maxPlace)
        {
            // With 6 riders (maxPlace 6), 4th place is a gain of 2 and gives award 0; 1st to 3rd
            // are gains of 3 to 5 and give award 1. A gain of 1 gives nothing.
            switch (maxPlace - place)
            {
                case 2:

                    if (!unlocked[0])
                    {
                        unlocked[0] = true;
                    }

                    break;

                case 4:
                case 3:
                case 5:

                    if (!unlocked[1])
                    {
                        unlocked[1] = true;
                    }
            }
        }

        if (finalLap)
        {
            // Award 4 needs a lap with no crash; a crash clears its flag here so the next lap can
            // still earn it.
            if (!unlocked[4])
            {
                if (!crashedInRace)
                {
                    unlocked[4] = true;
                }
                else
                {
                    crashedInRace = false;
                }
            }

            // lap was incremented before this call, so 2 means the first lap just ended, and place
            // 1 gives award 2.
            if (lap == 2 && place == 1)
            {
                unlocked[2] = true;
            }

            // Counts opponents at least two laps behind by lap number after this increment.
            int count = 0;

            for (int i = 0; i < RaceCanvas.opponentCount; i++)
            {
                if (RaceCanvas.opponents[i].lap <= lap - 2)
                {
                    count++;
                }
            }

            // A count of 1 to 5 unlocks awards 8 to 12 in turn, and the lower ones come with it
            // already marked shown: a count of 3 sets 8, 9 and 10, with 8 and 9 marked shown. A
            // count above 5 matches no case.
            switch (count)
            {
                case 1:

                    if (!unlocked[8])
                    {
                        unlocked[8] = true;
                    }

                    break;

                case 2:

                    if (!unlocked[9])
                    {
                        unlocked[8] = true;
                        alreadyShown[8] = true;
                        unlocked[9] = true;
                    }

                    break;

                case 3:

                    if (!unlocked[10])
                    {
                        unlocked[8] = true;
                        alreadyShown[8] = true;
                        unlocked[9] = true;
                        alreadyShown[9] = true;
                        unlocked[10] = true;
                    }

                    break;

                case 4:

                    if (!unlocked[11])
                    {
                        unlocked[8] = true;
                        alreadyShown[8] = true;
                        unlocked[9] = true;
                        alreadyShown[9] = true;
                        unlocked[10] = true;
                        alreadyShown[10] = true;
                        unlocked[11] = true;
                    }

                    break;

                case 5:

                    if (!unlocked[12])
                    {
                        unlocked[8] = true;
                        alreadyShown[8] = true;
                        unlocked[9] = true;
                        alreadyShown[9] = true;
                        unlocked[10] = true;
                        alreadyShown[10] = true;
                        unlocked[11] = true;
                        alreadyShown[11] = true;
                        unlocked[12] = true;
                    }

                    break;
            }

            // Race over: finishing in a wheelie gives award 3, and places 1 to 3 set exactly one
            // of awards 5, 6 and 7. A win also adds 1 to progress counters 11 to 16.
            if (lap > RaceCanvas.lapCount)
            {
                if (wheelie)
                {
                    unlocked[3] = true;
                }

                switch (place)
                {
                    case 1:

                        unlocked[5] = true;
                        unlocked[6] = false;
                        unlocked[7] = false;

                        RaceCanvas.achievementProgress[11]++;
                        RaceCanvas.achievementProgress[12]++;
                        RaceCanvas.achievementProgress[13]++;
                        RaceCanvas.achievementProgress[14]++;
                        RaceCanvas.achievementProgress[15]++;
                        RaceCanvas.achievementProgress[16]++;

                        break;

                    case 2:
                        unlocked[5] = false;
                        unlocked[6] = true;
                        unlocked[7] = false;

                        break;

                    case 3:
                        unlocked[5] = false;
                        unlocked[6] = false;
                        unlocked[7] = true;

                        break;

                    default:
                        unlocked[5] = false;
                        unlocked[6] = false;
                        unlocked[7] = false;
                }
            }
        }
    }

    /**
     * Lighter step: speeds up to maxSpeed when accelerating, then pans, scrolls and repositions.
     * It has no steering, terrain, collision, checkpoint or braking logic.
     */
    public final void updateAccelerating()
    {
        if (accelerating)
        {
            speed += baseAcceleration + bonusSpeed;

            if (speed > maxSpeed)
            {
                speed = maxSpeed;
            }
        }

        applyTrackForces();

        screenX = posX - 0 + 0;
        screenY = posY - 0 + 0;

        screenX -= offsetX;
        screenY -= offsetY;
    }

    /**
     * Like updateAccelerating but braking can reach 0 instead of 60. It also advances segmentIndex
     * when a line from 50 px behind to 14 px ahead of the bike crosses the current checkpoint,
     * without counting sectors or laps.
     */
    public final void updateDriving()
    {
        if (accelerating)
        {
            speed += baseAcceleration + bonusSpeed;

            if (speed > maxSpeed)
            {
                speed = maxSpeed;
            }
        }
        else if (braking)
        {
            tickCounter--;
            if (tickCounter == 0)
            {
                speed -= brakeAmount;

                if (speed < 0)
                {
                    speed = 0;
                }

                tickCounter = 1;
            }
        }

        applyTrackForces();

        screenX = posX - 0 + 0;
        screenY = posY - 0 + 0;

        screenX -= offsetX;
        screenY -= offsetY;

        if (GeometryMath.segmentsIntersect(
                    (screenX + ScreenRenderer.mapOffsetX - (50 * Utils.cos(360 - heading) >> 10)) << 10,
                    (screenY + ScreenRenderer.mapOffsetY - (50 * Utils.sin(360 - heading) >> 10)) << 10,
                    (screenX + ScreenRenderer.mapOffsetX + (14 * Utils.cos(360 - heading) >> 10)) << 10,
                    (screenY + ScreenRenderer.mapOffsetY + (14 * Utils.sin(360 - heading) >> 10)) << 10,
                    ScreenRenderer.checkPoints[segmentIndex] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 1] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 2] << 10,
                    ScreenRenderer.checkPoints[segmentIndex + 3] << 10, null))
        {
            // Steps one 5-value record and wraps to 0 when it reaches the array length, so the
            // array length should be a multiple of 5.
            segmentIndex += 5;

            if (segmentIndex == ScreenRenderer.checkPoints.length)
            {
                segmentIndex = 0;
            }
        }
    }

    /**
     * Stops the bike with no input: twice brakeAmount (20 by default) per call down to 0, with pan
     * and scroll as usual.
     */
    public final void updateSlowing()
    {
        tickCounter--;

        if (tickCounter == 0)
        {
            speed -= brakeAmount << 1;

            if (speed < 0)
            {
                speed = 0;
            }

            tickCounter = 1;
        }

        applyTrackForces();

        screenX = posX - 0 + 0;
        screenY = posY - 0 + 0;

        screenX -= offsetX;
        screenY -= offsetY;
    }

    /**
     * Puts the bike back on a saved track piece, centres the camera on it, points the heading
     * along the nearest waypoint, and rebuilds the map buffer. respawning and a 15-tick timer are
     * set even if no saved piece was found, in which case position and speed are left unchanged.
     */
    private void respawn()
    {
        short tileId = ScreenRenderer.NO_INDEX;

        short tileX = ScreenRenderer.NO_INDEX;
        short tileY = ScreenRenderer.NO_INDEX;

        // Scans from the last slot down, so the lowest slot that is not NO_INDEX wins, with corner
        // 0 first.
        for (int slot = savedSegments.length - 1; slot >= 0; slot--)
            if (savedSegments[slot] != ScreenRenderer.NO_INDEX)
            {
                tileId = ScreenRenderer.trackPieces[savedSegments[slot]];

                tileX = ScreenRenderer.trackPieces[savedSegments[slot] + ScreenRenderer.INDEX_X];
                tileY = ScreenRenderer.trackPieces[savedSegments[slot] + ScreenRenderer.INDEX_Y];
            }

        if (tileId != ScreenRenderer.NO_INDEX)
        {
            speed = 0;
            accelerating = false;
            braking = false;

            if (mode == 1)
            {
                gear = 0;
            }

            screenX = CAMERA_X;
            screenY = CAMERA_Y;
            offsetX = 0;
            offsetY = 0;

            // Pieces 8, 10, 16 and 17 put the bike at a quarter or three-quarter point on each
            // axis, and all others at the centre. For example, a piece at tileX with width W gives
            // mapOffsetX = tileX + W/2 - 120, so the bike's screen point lands on the piece
            // centre.
            if (tileId == 8)
            {
                ScreenRenderer.mapOffsetX = (short)(tileX + 3 * ScreenRenderer.pieceWidths[tileId] / 4 - screenX);
                ScreenRenderer.mapOffsetY = (short)(tileY + 3 * ScreenRenderer.pieceHeights[tileId] / 4 - screenY);
            }
            else if (tileId == 10)
            {
                ScreenRenderer.mapOffsetX = (short)(tileX + ScreenRenderer.pieceWidths[tileId] / 4 - screenX);
                ScreenRenderer.mapOffsetY = (short)(tileY + 3 * ScreenRenderer.pieceHeights[tileId] / 4 - screenY);
            }
            else if (tileId == 16)
            {
                ScreenRenderer.mapOffsetX = (short)(tileX + 3 * ScreenRenderer.pieceWidths[tileId] / 4 - screenX);
                ScreenRenderer.mapOffsetY = (short)(tileY + ScreenRenderer.pieceHeights[tileId] / 4 - screenY);
            }
            else if (tileId == 17)
            {
                ScreenRenderer.mapOffsetX = (short)(tileX + ScreenRenderer.pieceWidths[tileId] / 4 - screenX);
                ScreenRenderer.mapOffsetY = (short)(tileY + ScreenRenderer.pieceHeights[tileId] / 4 - screenY);
            }
            else
            {
                ScreenRenderer.mapOffsetX = (short)(tileX + ScreenRenderer.pieceWidths[tileId] / 2 - screenX);
                ScreenRenderer.mapOffsetY = (short)(tileY + ScreenRenderer.pieceHeights[tileId] / 2 - screenY);
            }

            // cameraTileX, cameraTileY and the remainders are rebuilt from the new offsets, keeping
            // mapOffsetX = cameraTileX * SIZE_TILE_SIDE + tileRemainderX.
            ScreenRenderer.cameraTileX = (short)(ScreenRenderer.mapOffsetX / ScreenRenderer.SIZE_TILE_SIDE);
            ScreenRenderer.cameraTileY = (short)(ScreenRenderer.mapOffsetY / ScreenRenderer.SIZE_TILE_SIDE);

            ScreenRenderer.tileRemainderX = (short)(ScreenRenderer.mapOffsetX % ScreenRenderer.SIZE_TILE_SIDE);
            ScreenRenderer.tileRemainderY = (short)(ScreenRenderer.mapOffsetY % ScreenRenderer.SIZE_TILE_SIDE);

            {
                int nearestIndex = -1;

                // The nose is taken after the offsets jump, so it is at the new map position but
                // still uses the heading from before the respawn.
                int nose[] = getNosePoint();

                int nosePosX = nose[0];
                int nosePosY = nose[1];
                long nearestDistance = -1;

                // Nearest waypoint to the bike's nose
                for (int g = 0; g < ScreenRenderer.tracePoints.length; g += 2)
                {
                    long distance = GeometryMath.squaredDistance(
                                        nosePosX,
                                        nosePosY,
                                        ScreenRenderer.tracePoints[g],
                                        ScreenRenderer.tracePoints[g + 1]);

                    // Pair 0 seeds the minimum; on ties the earlier pair is kept.
                    if (g == 0 || distance < nearestDistance)
                    {
                        nearestDistance = distance;
                        nearestIndex = g;
                    }
                }

                int nextIndex;

                if (nearestIndex == ScreenRenderer.tracePoints.length - 2)
                {
                    nextIndex = 0;
                }
                else
                {
                    nextIndex = nearestIndex + 2;
                }

                // The new heading follows the track from the nearest waypoint to the next, and the
                // last pair leads to pair 0.
                heading = GeometryMath.bearing(ScreenRenderer.tracePoints[nearestIndex],
                                            ScreenRenderer.tracePoints[nearestIndex + 1], ScreenRenderer.tracePoints[nextIndex],
                                            ScreenRenderer.tracePoints[nextIndex + 1]);
            }

            turnSpeed = 0;
            turningLeft = false;
            turningRight = false;

            skidState = 0;
            wrongWayTime = 0;

            // Called after the offsets and camera tiles jump, while the bike sits at the camera
            // point.
            ScreenRenderer.updateMapBuffer();
        }

        respawning = true;
        recoverTimer = RaceCanvas.stateTimer + 15;
        outOfTrack = false;
    }

    /**
     * Squared distance from the nose to the midpoint of the current checkpoint line; computePlace
     * only compares these values, so the square root is not needed.
     */
    public final long distanceToCheckpoint()
    {
        int nosePos[] = getNosePoint();

        return GeometryMath.squaredDistance(
                   nosePos[0], nosePos[1],
                   ((int)ScreenRenderer.checkPoints[segmentIndex]
                    + (int)ScreenRenderer.checkPoints[segmentIndex + 2]) / 2,
                   ((int)ScreenRenderer.checkPoints[segmentIndex + 1]
                    + (int)ScreenRenderer.checkPoints[segmentIndex + 3]) / 2);
    }

    /**
     * Place is 1 plus the number of opponents ahead: a higher lap, the same lap with a higher
     * lapProgress than this bike's sector, or the same lap and progress with a shorter checkpoint
     * distance. For three opponents where one is a lap up and one is level but closer, the result
     * is 3.
     */
    public final short computePlace()
    {
        short place = 1;

        for (int i = 0; i < RaceCanvas.opponentCount; i++)
        {
            if (lap < RaceCanvas.opponents[i].lap)
            {
                place++;
            }
            else if (lap == RaceCanvas.opponents[i].lap)
            {
                if (sector < RaceCanvas.opponents[i].lapProgress)
                {
                    place++;
                }
                else if (sector == RaceCanvas.opponents[i].lapProgress)
                {
                    if (distanceToCheckpoint() > RaceCanvas.opponents[i].distanceToCheckpoint())
                    {
                        place++;
                    }
                }
            }
        }

        return place;
    }

    /**
     * Returns a front point in map coordinates, chosen by heading quadrant, with x taken midway
     * along one pair of corners and y along another. Every int heading falls into one of the four
     * branches.
     */
    public final int[] getNosePoint()
    {
        int posX, posY;
        int corners[][] = getCorners();

        {
            int nose[] = { -1, -1 };

            if (heading > 45 && heading <= 135)
            {
                // facing right
                posX = corners[2][0] + (corners[3][0] - corners[2][0]) / 2;
                posY = corners[2][1] + (corners[0][1] - corners[2][1]) / 2;
                nose[0] = posX + ScreenRenderer.mapOffsetX;
                nose[1] = posY + ScreenRenderer.mapOffsetY;
            }
            else if (heading > 135 && heading <= 225)
            {
                // facing down
                posX = corners[3][0] + (corners[1][0] - corners[3][0]) / 2;
                posY = corners[3][1] + (corners[2][1] - corners[3][1]) / 2;
                nose[0] = posX + ScreenRenderer.mapOffsetX;
                nose[1] = posY + ScreenRenderer.mapOffsetY;
            }
            else if (heading > 225 && heading <= 315)
            {
                // facing left
                posX = corners[1][0] + (corners[0][0] - corners[1][0]) / 2;
                posY = corners[1][1] + (corners[3][1] - corners[1][1]) / 2;
                nose[0] = posX + ScreenRenderer.mapOffsetX;
                nose[1] = posY + ScreenRenderer.mapOffsetY;
            }
            else if (heading > 315 || heading <= 45)
            {
                // facing up
                posX = corners[0][0] + (corners[2][0] - corners[0][0]) / 2;
                posY = corners[0][1] + (corners[1][1] - corners[0][1]) / 2;
                nose[0] = posX + ScreenRenderer.mapOffsetX;
                nose[1] = posY + ScreenRenderer.mapOffsetY;
            }

            return nose;
        }
    }

    // The track piece under each corner of the bike
    private int[] findTrackPoints()
    {
        int indexes[] = new int[4];

        {
            int corners[][] = getCorners();

            int cornerX;
            int cornerY;

            // Each corner is looked up on its own, so the four results can name different pieces
            // or NO_INDEX.
            for (int w = 0; w < 4; w++)
            {
                cornerX = corners[w][0] + ScreenRenderer.mapOffsetX;
                cornerY = corners[w][1] + ScreenRenderer.mapOffsetY;

                int start;

                // mapMode 1 searches pieces by x, otherwise by y; pieceWidths gives the piece
                // extent on either axis.
                if (ScreenRenderer.mapMode == 1)
                {
                    int index;

                    // Step back over the pieces that still cover cornerX
                    for (index = RaceCanvas.findIndexAtOrAbove(ScreenRenderer.trackPieces, ScreenRenderer.INDEX_X,
                                                         ScreenRenderer.OBJ_RECORD_SIZE, cornerX) - ScreenRenderer.OBJ_RECORD_SIZE;
                            index > 0 && ScreenRenderer.trackPieces[index + ScreenRenderer.INDEX_X] <= cornerX
                            && ScreenRenderer.pieceWidths[ScreenRenderer.trackPieces[index]]
                            + ScreenRenderer.trackPieces[index + ScreenRenderer.INDEX_X]
                            >= cornerX;
                            index -= ScreenRenderer.OBJ_RECORD_SIZE)
                    {
                    }

                    // The step-back loop stops at index 0, so the search start is never below
                    // OBJ_RECORD_SIZE.
                    start = index + ScreenRenderer.OBJ_RECORD_SIZE;
                }
                else
                {
                    int index;

                    // Step back over the pieces that still cover cornerY
                    for (index = RaceCanvas.findIndexAtOrAbove(ScreenRenderer.trackPieces, ScreenRenderer.INDEX_Y,
                                                         ScreenRenderer.OBJ_RECORD_SIZE, cornerY) - ScreenRenderer.OBJ_RECORD_SIZE;
                            index > 0 && ScreenRenderer.trackPieces[index + ScreenRenderer.INDEX_Y] <= cornerY
                            && ScreenRenderer.pieceWidths[ScreenRenderer.trackPieces[index]]
                            + ScreenRenderer.trackPieces[index + ScreenRenderer.INDEX_Y]
                            >= cornerY;
                            index -= ScreenRenderer.OBJ_RECORD_SIZE)
                    {
                    }

                    start = index + ScreenRenderer.OBJ_RECORD_SIZE;
                }

                // findSegment searches forward from start for the piece holding this corner.
                indexes[w] = RaceCanvas.findSegment(ScreenRenderer.trackPieces, start, cornerX, cornerY);
            }
        }

        return indexes;
    }

    // Puts the bike into the crash state
    private void crash()
    {
        // One wrap into 0..359 before the quadrant test; a heading off by more than one turn would
        // stay outside that range.
        if (heading >= 360)
        {
            heading -= 360;
        }
        else if (heading < 0)
        {
            heading += 360;
        }

        if (heading > 45 && heading <= 135)
        {
            facing = 1;
        }
        else if (heading > 135 && heading <= 225)
        {
            facing = 0;
        }
        else if (heading > 225 && heading <= 315)
        {
            facing = 3;
        }
        else if (heading > 315 || heading <= 45)
        {
            facing = 2;
        }

        // All input flags and the turn rate are cleared so the bike does not steer or speed up on
        // its own after the crash.
        accelerating = false;
        braking = false;
        turningLeft = false;
        turningRight = false;

        skidState = 0;
        turnSpeed = 0;
        destroyed = true;

        // With wrongTerrain set, any pieces saved earlier are kept.
        if (!wrongTerrain)
        {
            savedSegments = findTrackPoints();
        }

        // crashedInRace marks a crash in career mode, and checkAll uses it to withhold award 4.
        if (RaceCanvas.isCareerMode && !crashedInRace)
        {
            crashedInRace = true;
        }

        // Start time for the 2300-unit crash animation in draw().
        crashTime = RaceCanvas.frameTime;
    }

    /**
     * Any type under 52 except -1 counts as solid.
     */
    public static boolean isSolid(int tileId)
    {
        return tileId != -1 && tileId < 52;
    }

    // Whether point (x1, y1) lies inside the a by b rectangle at (x2, y2)
    private static boolean containsPoint(int x1, int y1, int x2, int y2, int a, int b)
    {
        return x1 >= x2 && y1 >= y2 && x1 <= x2 + a && y1 <= y2 + b;
    }

    /**
     * Switching to mode 1 starts in neutral; switching to mode 0 leaves gear as it was.
     */
    public final void setMode(int mode)
    {
        this.mode = mode;

        if (this.mode == 1)
        {
            gear = 0;
        }
    }

    /**
     * Gears stop at 6, the last index of speedLimits.
     */
    public final void shiftUp()
    {
        if (firstFrame)
        {
            firstFrame = false;
        }

        if (gear < 6)
        {
            gear++;
        }
    }

    public final void shiftDown()
    {
        if (gear > 0)
        {
            gear--;
        }
    }

    /**
     * Draws the bike and its marks, and also ends the crash state once the animation has run.
     */
    public final void draw(Graphics graphics)
    {
        if (heading >= 360)
        {
            heading -= 360;
        }
        else if (heading < 0)
        {
            heading += 360;
        }

        int frame;
        // Off the track in a gear above 1, the frame is shaken by a random -10..10 degrees before
        // division: heading 90 gives (90 - 10) / 15 = 5 instead of 6. In mode 0 gear stays 0, so
        // there is no shake.
        if (outOfTrack && gear > 1)
        {
            frame = (heading - heading % 15 + RandomUtil.randomInt(-10, 10)) / 15;
        }
        else
        {
            frame = (heading - heading % 15) / 15;
        }

        // Clip covers the 240 x 320 screen used by the other view bounds in this class.
        graphics.setClip(0, 0, 240, 320);

        int corners[][] = getCorners();

        if (destroyed && !respawning)
        {
            // Plays the crash animation for 2300 units, then respawns unless the race has ended:
            // in gameMode 5 when passedLastSegment is set, otherwise when crossedLine is set.
            if (RaceCanvas.frameTime < crashTime + 2300)
            {
                // Crash animation facing is chosen by crash(), played at the time elapsed since
                // crashTime.
                ScreenRenderer.lqaResources[0].drawAtTime(graphics,
                            facing, RaceCanvas.frameTime - crashTime, screenX, screenY, false);
            }
            else
            {
                // Once the animation ends, destroyed is cleared here rather than in update(). The
                // race-over test decides whether respawn moves the bike back onto the track.
                destroyed = false;

                if ((RaceCanvas.gameMode != 5 || !RaceCanvas.passedLastSegment)
                        && (RaceCanvas.gameMode == 5 || !crossedLine))
                {
                    respawn();
                }
            }
        }
        else if (!respawning || respawning && animFrame > 5)
        {
            // Each mark is drawn for 420 time units after its stamp, in animation 4, converted
            // back to screen by removing mapOffset and adding SIZE_TILE_SIDE.
            for (short p = 0; p < skidMarks.length; p++)
                if (RaceCanvas.frameTime - skidMarks[p][2] < 420)
                {
                    ScreenRenderer.lqaResources[0].drawAtTime(graphics,
                                4, RaceCanvas.frameTime - skidMarks[p][2], (int)(skidMarks[p][0] - ScreenRenderer.mapOffsetX
                                        + ScreenRenderer.SIZE_TILE_SIDE),
                                (int)(skidMarks[p][1] - ScreenRenderer.mapOffsetY + ScreenRenderer.SIZE_TILE_SIDE), false);
                }

            // While outOfTrack above speed 40, a mark is stamped every other tick at the box centre,
            // in map coordinates less SIZE_TILE_SIDE; drawing adds SIZE_TILE_SIDE back.
            if (outOfTrack && speed > 40 && RaceCanvas.stateTimer % 2 == 1)
            {
                int markX = (corners[0][0] + corners[1][0]
                             + corners[2][0] + corners[3][0]) / 4
                            + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE;
                int markY = (corners[0][1] + corners[1][1]
                             + corners[2][1] + corners[3][1]) / 4
                            + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE;

                // Stamps only happen on odd stateTimer values, so stateTimer % 10 only ever fills
                // slots 1, 3, 5, 7 and 9.
                skidMarks[RaceCanvas.stateTimer % 10][0] = markX;
                skidMarks[RaceCanvas.stateTimer % 10][1] = markY;
                skidMarks[RaceCanvas.stateTimer % 10][2] = RaceCanvas.frameTime;
            }

            if (RaceCanvas.isRaining)
            {
                // Dust uses animation 5 with the same 420-unit life, and it is drawn whether or
                // not the bike is off the track.
                for (short p = 0; p < dustMarks.length; p++)
                    if (RaceCanvas.frameTime - dustMarks[p][2] < 420)
                    {
                        ScreenRenderer.lqaResources[0].drawAtTime(graphics, 5,
                                    RaceCanvas.frameTime - dustMarks[p][2], (int)(dustMarks[p][0] - ScreenRenderer.mapOffsetX
                                            + ScreenRenderer.SIZE_TILE_SIDE),
                                    (int)(dustMarks[p][1] - ScreenRenderer.mapOffsetY + ScreenRenderer.SIZE_TILE_SIDE), false);
                    }

                if (RaceCanvas.stateTimer % 2 == 1 && speed > 40)
                {
                    int markX = (corners[0][0] + corners[1][0]
                                 + corners[2][0] + corners[3][0]) / 4
                                + ScreenRenderer.mapOffsetX - ScreenRenderer.SIZE_TILE_SIDE;
                    int markY = (corners[0][1] + corners[1][1]
                                 + corners[2][1] + corners[3][1]) / 4
                                + ScreenRenderer.mapOffsetY - ScreenRenderer.SIZE_TILE_SIDE;

                    // Odd stateTimer values fill every one of the five slots in turn: 1, 3, 5, 7,
                    // 9 give slots 1, 3, 0, 2, 4.
                    dustMarks[RaceCanvas.stateTimer % 5][0] = markX;
                    dustMarks[RaceCanvas.stateTimer % 5][1] = markY;
                    dustMarks[RaceCanvas.stateTimer % 5][2] = RaceCanvas.frameTime;
                }
            }

            // Sprite index is the 0..23 heading frame plus 24 per skidState row; the bike is drawn
            // at its screen point.
            ScreenRenderer.lqaResources[0].drawLayer(graphics, frame + skidState * 24,
                        screenX, screenY);
        }

        // Advances every draw, including during a crash, so the respawn blink starts from whatever
        // value it has reached.
        animFrame = (animFrame + 1) % 10;
    }
}
