/*
 * Runs one computer-driven car per update() call, always in the same order: finish check, off-road
 * slowdown, a scan for cars in a box ahead, a choice between the racing line and the alternate
 * line, turning toward the chosen bearing, speeding up or braking, moving, advancing waypoints,
 * re-ranking, pushing apart touching cars, then checkpoint and lap counting. Cars affect one
 * another only through the static RaceCanvas.opponents array, where one car can set another's
 * passPreferred, position and speed. Track data comes from the static ScreenRenderer arrays, and
 * timing from RaceCanvas.stateTimer and frameTime. render() also changes state: it folds heading
 * back into 0..359 and records smoke puffs.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;

import unnamed.GeometryMath;
import unnamed.RandomUtil;
import unnamed.Utils;

/**
 * One rival car of the race, read through
 * RaceCanvas.opponents. update() steers it along waypoint pairs, keeps it apart from other cars and
 * counts its checkpoints and laps. render() draws it. Trig results are scaled by 1024, which is
 * why products are shifted right by 10 throughout.
 */
public final class Racer {
    /**
     * Countdown used only after finishing. Each update lowers it, and at 0 speed drops by
     * brakeForce / 2 and the count restarts at 4. With the default brakeForce of 20, a finished
     * car loses 10 speed every fourth update.
     */
    public int drainTicks = 4;
    /**
     * Static, so every Racer shares it. Each constructor overwrites it with its own starting
     * heading, so it holds the last-built car's value. A finished car has its heading and target
     * forced to this value on every update.
     */
    public static int sharedHeading;
    /**
     * Even index into the flat x,y pair arrays tracePoints (racing line) and alternativePoints
     * (alternate line). The target point is at +2 and +3. The value -2 means the target is pair 0
     * and the previous point is the last pair.
     */
    public int waypointIndex = 0;
    /**
     * Index into checkPoints, which holds 5 ints per checkpoint. The first four ints are the two
     * end points of the checkpoint segment, so this index always steps by 5.
     */
    public int checkpointIndex = 0;
    /**
     * Starts at 1 and rises when a lap is completed. When lapCount is not 0, the car is marked
     * finished once lap exceeds RaceCanvas.lapCount. Row lap - 1 of lapSplits is the one filled
     * during the current lap.
     */
    public int lap = 1;
    /**
     * Set in update() and never cleared there. A finished car is skipped by other cars' front
     * scans, keeps sharedHeading, no longer accelerates and brakes down to 0.
     */
    public boolean finished = false;
    /**
     * Checkpoints crossed in the current lap. computeRank() compares it with other cars'
     * lapProgress and with RaceCanvas.bike.sector. It is 0 before the first crossing, rises to the
     * checkpoint count, then resets to 1 when a new lap starts.
     */
    public int lapProgress = 0;
    /**
     * RaceCanvas.stateTimer values taken at each crossing. The row is the lap and the column is
     * the checkpoint's number within that lap.
     */
    public int[][] lapSplits = null;
    /**
     * Bearing in degrees toward the current waypoint of whichever line the car follows. It is
     * recomputed and folded into 0..359 on every update.
     */
    public int targetHeading = 0;
    /**
     * World position of the car. render() subtracts ScreenRenderer.mapOffsetX/Y to get the screen
     * position. Movement subtracts the sine term from posY, so heading 90 moves the car toward
     * smaller posY.
     */
    public int posX;
    public int posY;
    /**
     * Signed turning speed. A positive value raises heading and a negative one lowers it, and half
     * of it is added to heading per update. With the defaults it ramps 6, 12, 18 and then holds,
     * which is a turn of 9 degrees per update.
     */
    public int turnRate;
    /**
     * Direction in degrees, with 0 along +x. update() adds turnRate / 2 without folding, so the
     * value can leave 0..359 until render() folds it.
     */
    public int heading;
    /**
     * Each update moves the car by speed / 20, scaled by the trig tables. Any speed below 20
     * therefore does not move it.
     */
    public int speed;
    public int acceleration = 10;
    /**
     * The constructor replaces this 120 with a value above 200. It caps acceleration and sets the
     * off-road floor of maxSpeed / 3.
     */
    public int maxSpeed = 120;
    public int brakeForce = 20;
    /**
     * Added to turnRate on each turning update while |turnRate| is below turnThreshold. Reversing
     * out of a full-rate turn adds turnStep * 3 / 2 instead, which is 9 with the defaults.
     */
    public int turnStep = 6;
    /**
     * Limit on |turnRate|. A rate above turnThreshold - 1 selects the hard-turn sprite rows 5 or
     * 4.
     */
    public int turnThreshold = 18;
    /**
     * Sprite row for render(), which draws the heading frame plus turnState * 24. update() sets 0
     * for straight, 2 or 4 while heading is falling (4 at full rate), and 3 or 5 while it is
     * rising (5 at full rate).
     */
    public int turnState;
    /**
     * Car number given by the caller. It feeds maxSpeed and is the value written into finishOrder
     * and knockoutOrder. It is not the car's slot in opponents, because eliminations shift those
     * slots.
     */
    public int index;
    /**
     * render() picks the sprite set from carSkin % 3 + 1, which selects lqaResources 1, 2 or 3.
     */
    public int carSkin;
    /**
     * True while the car follows alternativePoints instead of tracePoints. Both lines are indexed
     * by the same waypointIndex.
     */
    public boolean onAltLine;
    /**
     * Set while on the alternate line when no slower alternate-line car is ahead. Once set,
     * passing the next alternate waypoint can send the car back to the racing line.
     */
    public boolean blocked;
    /**
     * Set on a car by a faster car behind it that moves to the alternate line to pass. While it is
     * set, this car does not pass a slower car ahead but copies that car's speed instead. The
     * passing car clears it when it returns to the racing line.
     */
    public boolean passPreferred;
    /**
     * Slot in opponents of the last car found in the front box that is on the alternate line, or
     * -1 if there is none.
     */
    public int sideIndex;
    /**
     * Slot in opponents of the last car found in the front box that is on the racing line, or -1
     * if there is none.
     */
    public int aheadIndex;
    /**
     * Slots in opponents of the cars found in the front box this update. Only the first
     * nearbyCount entries are current.
     */
    public int[] nearbyIndices;
    public int nearbyCount;
    /**
     * True in an update where speed was cut to match a slower car. It blocks the normal
     * acceleration and is reset at the start of each update.
     */
    public boolean evading;
    /**
     * Ring of 5 smoke puffs, each {x, y, frameTime when dropped}. Only used in the rain.
     */
    public long[][] smokePuffs = new long[5][3];
    /**
     * Turn direction for this update. It is cleared before the direction is chosen and whenever
     * heading snaps onto targetHeading.
     */
    public boolean turningClockwise;
    public boolean turningCounterclockwise;
    /**
     * Set on every update(), so the acceleration step runs from the first update on.
     */
    public boolean raceStarted;
    public ScreenRenderer track;
    public RaceCanvas race;
    /**
     * 1-based place from the last computeRank() call, stored once per update. The finish slot
     * lookup and the elimination test read it.
     */
    public short rank;
    /**
     * Bearing of the segment from the previous waypoint to the target waypoint on the current
     * line. The gate that marks a waypoint as passed lies across this direction.
     */
    public int steerHeading;

    /**
     * Sets position and both headings from the start values, then turns targetHeading toward the
     * first racing-line waypoint. If the starting heading differs from that bearing, the car
     * starts turning on its first update.
     */
    public Racer(int posX, int posY, int targetHeading, ScreenRenderer track, RaceCanvas race, int index, int carSkin) {
        this.posX = posX;
        this.posY = posY;
        this.targetHeading = targetHeading;
        this.heading = targetHeading;
        sharedHeading = targetHeading;
        this.track = track;
        this.race = race;
        this.index = index;
        this.carSkin = carSkin;
        // One column per checkpoint: checkPoints holds 5 ints per checkpoint, so a 20-int array
        // gives 4 columns.
        this.lapSplits = new int[11][ScreenRenderer.checkPoints.length / 5];
        // The first target is the first racing-line waypoint. GeometryMath.bearing can return negatives,
        // so the result is folded into 0..359 below.
        this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]);
        if(this.targetHeading < 0) {
            this.targetHeading += 360;
        }

        // Sized for every rival except one. It assumes this car itself is among the opponentCount
        // entries and is skipped by the scan.
        this.nearbyIndices = new int[RaceCanvas.opponentCount - 1];
        // A lower index and a higher level give a faster car. Example: index 0 at levelIndex 2
        // with a random draw of 8 gives 200 + 30 + 8 + 8 = 246, and index 5 at level 0 with the
        // same draw gives 208.
        this.maxSpeed = 200 + (5 - index) * 6 + RandomUtil.randomInt(1, 16) + (RaceCanvas.levelIndex << 2);
    }

    /**
     * Place of this car, from 1 up. It counts every car that is ahead: a higher lap, then a higher
     * lapProgress on the same lap, then, when both are equal, a shorter distance to the next
     * checkpoint. Equal distance does not push this car back. Its own entry in opponents compares
     * equal to itself, so it never counts itself.
     */
    public final short computeRank() {
        short position = 1;
        // The player bike is compared first, using its own lap and sector fields. Its sector plays
        // the part of lapProgress.
        if(this.lap < RaceCanvas.bike.lap) {
            position = 2;
        } else if(this.lap == RaceCanvas.bike.lap) {
            if(this.lapProgress < RaceCanvas.bike.sector) {
                position = 2;
            } else if(this.lapProgress == RaceCanvas.bike.sector && this.distanceToCheckpoint() > RaceCanvas.bike.distanceToCheckpoint()) {
                position = 2;
            }
        }

        // opponentCount falls as cars are eliminated, so only cars still in the array are
        // compared. Finished cars still count.
        for(int other = 0; other < RaceCanvas.opponentCount; ++other) {
            if(this.lap < RaceCanvas.opponents[other].lap) {
                ++position;
            } else if(this.lap == RaceCanvas.opponents[other].lap) {
                if(this.lapProgress < RaceCanvas.opponents[other].lapProgress) {
                    ++position;
                } else if(this.lapProgress == RaceCanvas.opponents[other].lapProgress && this.distanceToCheckpoint() > RaceCanvas.opponents[other].distanceToCheckpoint()) {
                    ++position;
                }
            }
        }

        return position;
    }

    /**
     * One simulation frame for this car. This car must be an entry of RaceCanvas.opponents,
     * because the slot search below has no bound and runs off the array otherwise. Besides its own
     * fields, this method can change other cars' passPreferred, position and speed.
     */
    public final void update() {
        // The finish is detected on the update after the lap counter passes lapCount. A lapCount
        // of 0 turns off the check.
        if(RaceCanvas.lapCount != 0 && this.lap > RaceCanvas.lapCount && !this.finished) {
            this.finished = true;
            // findFinishSlot starts looking at this car's 0-based rank. The slot records {car index,
            // stateTimer at finish}.
            int slot = RaceCanvas.findFinishSlot(this.rank - 1);
            RaceCanvas.finishOrder[slot][0] = this.index;
            RaceCanvas.finishOrder[slot][1] = RaceCanvas.stateTimer;
        }

        this.raceStarted = true;
        this.evading = false;
        short tile = ScreenRenderer.getTileAt(this.posX, this.posY);
        boolean offTrack = false;
        // The loop steps tileColumn through 4, 20, 36 and on to 148, testing each value and the
        // one after it. This marks tiles 4-5, 20-21, up to 148-149 as off-track, and once
        // tileColumn reaches 164 the fixed ranges are tested instead. Example: tile 37 matches
        // when tileColumn is 36.
        int tileColumn = 4;

        // certain map tiles are off the road surface and slow the car down
        while(true) {
            if(tileColumn >= 149) {
                if(tile >= 74 && tile <= 79 || tile >= 90 && tile <= 95 || tile >= 161 && tile <= 164 || tile >= 169 && tile <= 207 || tile >= 212 && tile <= 223 || tile >= 285 && tile <= 287) {
                    offTrack = true;
                }
                break;
            }

            if(tile == tileColumn || tile == tileColumn + 1) {
                offTrack = true;
                break;
            }

            tileColumn += 16;
        }

        if(offTrack) {
            // Example with maxSpeed 240: the floor is 80, so a speed of 100 drops to 60 and is
            // raised back to 80. A finished car is not raised and keeps losing 40 on each
            // off-track update.
            this.speed -= 40;
            if(this.speed < this.maxSpeed / 3 && !this.finished) {
                if(!this.finished) {
                    this.speed = this.maxSpeed / 3;
                } else {
                    this.speed = 0;
                }
            }
        }

        // This car's slot in opponents: index until an elimination shifts the later rivals down.
        int ownSlot = 0;
        while(RaceCanvas.opponents[ownSlot] != this) {
            ++ownSlot;
        }

        // collect the rivals inside a box in front of the car
        int found = 0;
        this.sideIndex = -1;
        this.aheadIndex = -1;
        this.nearbyCount = 0;
        int sideAngle;
        // 90 - heading is the angle of the sideways offsets. It is folded into 0..359 because
        // heading can be outside that range between renders.
        if((sideAngle = 90 - this.heading) >= 360) {
            sideAngle -= 360;
        } else if(sideAngle < 0) {
            sideAngle += 360;
        }

        // The rear edge runs 75 units to either side of the car's position, and the front edge
        // lies 150 units along heading. This gives a square of side 150 in front of the car.
        int rearLeftX = this.posX - (75 * Utils.cos(sideAngle) >> 10);
        int rearLeftY = this.posY - (75 * Utils.sin(sideAngle) >> 10);
        int rearRightX = this.posX + (75 * Utils.cos(sideAngle) >> 10);
        int rearRightY = this.posY + (75 * Utils.sin(sideAngle) >> 10);
        int frontLeftX = this.posX + (Utils.cos(this.heading) * 150 >> 10) - (75 * Utils.cos(sideAngle) >> 10);
        int frontLeftY = this.posY - (Utils.sin(this.heading) * 150 >> 10) - (75 * Utils.sin(sideAngle) >> 10);
        int frontRightX = this.posX + (Utils.cos(this.heading) * 150 >> 10) + (75 * Utils.cos(sideAngle) >> 10);
        int frontRightY = this.posY - (Utils.sin(this.heading) * 150 >> 10) + (75 * Utils.sin(sideAngle) >> 10);
        // Each edge becomes a line y = slope * x + offset, with the slope from truncating integer
        // division. A vertical edge gets slope 0, so the exact headings 0, 90, 180 and 270, where
        // two edges are vertical, use x-range tests instead.
        int rearSlope = rearRightX - rearLeftX == 0 ? 0 : (rearRightY - rearLeftY) / (rearRightX - rearLeftX);
        int rearOffset = rearLeftY - rearSlope * rearLeftX;
        int leftSlope = frontLeftX - rearLeftX == 0 ? 0 : (frontLeftY - rearLeftY) / (frontLeftX - rearLeftX);
        int leftOffset = rearLeftY - leftSlope * rearLeftX;
        int frontSlope = frontRightX - frontLeftX == 0 ? 0 : (frontRightY - frontLeftY) / (frontRightX - frontLeftX);
        int frontOffset = frontLeftY - frontSlope * frontLeftX;
        int rightSlope = frontRightX - rearRightX == 0 ? 0 : (frontRightY - rearRightY) / (frontRightX - rearRightX);
        int rightOffset = rearRightY - rightSlope * rearRightX;

        // This car's own slot and finished cars are skipped. Which side of each edge line counts
        // as inside depends on the quadrant of heading, so each open quadrant has its own set of
        // comparisons. A heading outside 0..359 matches no branch, and no car is found in that
        // update.
        for(int other = 0; other < RaceCanvas.opponentCount; ++other) {
            if(other != ownSlot && !RaceCanvas.opponents[other].finished) {
                int rearLineY = rearSlope * RaceCanvas.opponents[other].posX + rearOffset;
                int leftLineY = leftSlope * RaceCanvas.opponents[other].posX + leftOffset;
                int frontLineY = frontSlope * RaceCanvas.opponents[other].posX + frontOffset;
                int rightLineY = rightSlope * RaceCanvas.opponents[other].posX + rightOffset;
                if(this.heading > 0 && this.heading < 90) {
                    if(RaceCanvas.opponents[other].posY <= rearLineY && RaceCanvas.opponents[other].posY >= frontLineY && RaceCanvas.opponents[other].posY >= leftLineY && RaceCanvas.opponents[other].posY <= rightLineY) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading > 90 && this.heading < 180) {
                    if(RaceCanvas.opponents[other].posY <= rearLineY && RaceCanvas.opponents[other].posY >= frontLineY && RaceCanvas.opponents[other].posY <= leftLineY && RaceCanvas.opponents[other].posY >= rightLineY) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading > 180 && this.heading < 270) {
                    if(RaceCanvas.opponents[other].posY >= rearLineY && RaceCanvas.opponents[other].posY <= frontLineY && RaceCanvas.opponents[other].posY <= leftLineY && RaceCanvas.opponents[other].posY >= rightLineY) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading > 270 && this.heading < 360) {
                    if(RaceCanvas.opponents[other].posY <= frontLineY && RaceCanvas.opponents[other].posY >= rearLineY && RaceCanvas.opponents[other].posY <= rightLineY && RaceCanvas.opponents[other].posY >= leftLineY) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading == 0) {
                    if(RaceCanvas.opponents[other].posY <= rightLineY && RaceCanvas.opponents[other].posY >= leftLineY && RaceCanvas.opponents[other].posX <= frontLeftX && RaceCanvas.opponents[other].posX >= rearLeftX) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading == 90) {
                    if(RaceCanvas.opponents[other].posY <= rearLineY && RaceCanvas.opponents[other].posY >= frontLineY && RaceCanvas.opponents[other].posX <= frontRightX && RaceCanvas.opponents[other].posX >= rearRightX) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading == 180) {
                    if(RaceCanvas.opponents[other].posY <= leftLineY && RaceCanvas.opponents[other].posY >= rightLineY && RaceCanvas.opponents[other].posX <= rearLeftX && RaceCanvas.opponents[other].posX >= frontLeftX) {
                        this.nearbyIndices[found] = other;
                        ++found;
                        if(RaceCanvas.opponents[other].onAltLine) {
                            this.sideIndex = other;
                        } else {
                            this.aheadIndex = other;
                        }

                        ++this.nearbyCount;
                    }
                } else if(this.heading == 270 && RaceCanvas.opponents[other].posY <= frontLineY && RaceCanvas.opponents[other].posY >= rearLineY && RaceCanvas.opponents[other].posX <= rearRightX && RaceCanvas.opponents[other].posX >= frontRightX) {
                    this.nearbyIndices[found] = other;
                    ++found;
                    if(RaceCanvas.opponents[other].onAltLine) {
                        this.sideIndex = other;
                    } else {
                        this.aheadIndex = other;
                    }

                    ++this.nearbyCount;
                }
            }
        }

        // pick the line to follow: the racing line or, to overtake, the alternate line
        int lineGap;
        // With no car ahead, a car on the alternate line is marked blocked here. This lets the
        // waypoint check below send it back to the racing line.
        if(this.nearbyCount == 0) {
            if(!this.onAltLine) {
                this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]);
            } else {
                this.blocked = true;
                this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
            }
        } else if(!this.onAltLine) {
            if(this.aheadIndex != -1 && RaceCanvas.opponents[this.aheadIndex].speed < this.speed) {
                if(!this.passPreferred) {
                    // If there is also a slower alternate-line car in the box, the switch still
                    // happens, but speed is first cut to that car's speed.
                    if(this.sideIndex != -1) {
                        if(RaceCanvas.opponents[this.sideIndex].speed < this.speed) {
                            this.speed = RaceCanvas.opponents[this.sideIndex].speed;
                            this.evading = true;
                            this.onAltLine = true;
                            RaceCanvas.opponents[this.aheadIndex].passPreferred = true;
                            // lineGap is the angle between the bearings to the racing and
                            // alternate waypoints, less 180 when it is over 180. Above 60, the car
                            // aims at the following pair instead. Example: bearings 30 and 100
                            // give 70, so waypointIndex moves on by 2. Bearings 10 and 350 give
                            // 340, reduced to 160, which also moves on.
                            if((lineGap = Math.abs(GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]) - GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]))) > 180) {
                                lineGap -= 180;
                            }

                            if(lineGap > 60) {
                                this.waypointIndex += 2;
                                // The index wraps at the end of tracePoints to -2, so the target
                                // becomes pair 0.
                                if(this.waypointIndex == ScreenRenderer.tracePoints.length - 2) {
                                    this.waypointIndex = -2;
                                }
                            }

                            this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
                        } else {
                            this.onAltLine = true;
                            RaceCanvas.opponents[this.aheadIndex].passPreferred = true;
                            if((lineGap = Math.abs(GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]) - GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]))) > 180) {
                                lineGap -= 180;
                            }

                            if(lineGap > 60) {
                                this.waypointIndex += 2;
                                if(this.waypointIndex == ScreenRenderer.tracePoints.length - 2) {
                                    this.waypointIndex = -2;
                                }
                            }

                            this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
                        }
                    } else {
                        this.onAltLine = true;
                        RaceCanvas.opponents[this.aheadIndex].passPreferred = true;
                        if((lineGap = Math.abs(GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]) - GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]))) > 180) {
                            lineGap -= 180;
                        }

                        if(lineGap > 60) {
                            this.waypointIndex += 2;
                            if(this.waypointIndex == ScreenRenderer.tracePoints.length - 2) {
                                this.waypointIndex = -2;
                            }
                        }

                        this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
                    }
                } else {
                    // The car is being passed, so it stays behind the slower car by copying its
                    // speed. evading skips acceleration for this update.
                    this.speed = RaceCanvas.opponents[this.aheadIndex].speed;
                    this.evading = true;
                }
            } else {
                // The car ahead is not slower, or only alternate-line cars were found, so the car
                // keeps to the racing line.
                this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]);
            }
        } else {
            // Already on the alternate line with cars ahead. A slower alternate-line car makes
            // this car copy its speed. Otherwise the car is marked blocked, unless a racing-line
            // car ahead is no faster than it.
            if(this.sideIndex != -1) {
                if(RaceCanvas.opponents[this.sideIndex].speed < this.speed) {
                    this.speed = RaceCanvas.opponents[this.sideIndex].speed;
                    this.evading = true;
                } else if(this.aheadIndex != -1) {
                    if(RaceCanvas.opponents[this.aheadIndex].speed > this.speed) {
                        this.blocked = true;
                    }
                } else {
                    this.blocked = true;
                }
            } else if(RaceCanvas.opponents[this.aheadIndex].speed > this.speed) {
                this.blocked = true;
            }

            this.targetHeading = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
        }

        if(this.targetHeading < 0) {
            this.targetHeading += 360;
        }

        this.turningClockwise = false;
        this.turningCounterclockwise = false;
        // A finished car stops following waypoints and is pointed along sharedHeading.
        if(this.finished) {
            this.heading = this.targetHeading = sharedHeading;
        }

        // The direction is chosen against heading + turnRate / 2, the heading after this update's
        // step. When both lie in the same half (up to 180, or above 180), a plain comparison
        // decides, and otherwise the wrap-aware test below does. Example: heading 350, target 10,
        // turnRate 0. The difference 340 exceeds 180 and the target is below 180, so
        // turningClockwise is chosen and heading rises past 360.
        if(this.targetHeading != this.heading) {
            if(this.targetHeading <= 180 && this.heading + this.turnRate / 2 <= 180 || this.targetHeading > 180 && this.heading + this.turnRate / 2 > 180) {
                if(this.targetHeading > this.heading + this.turnRate / 2) {
                    this.turningClockwise = true;
                    this.turningCounterclockwise = false;
                } else if(this.targetHeading < this.heading + this.turnRate / 2) {
                    this.turningClockwise = false;
                    this.turningCounterclockwise = true;
                } else {
                    this.turningClockwise = false;
                    this.turningCounterclockwise = false;
                    this.turnRate = 0;
                    this.turnState = 0;
                    this.heading = this.targetHeading;
                }
            } else {
                if(Math.abs(this.targetHeading - this.heading) > 180 && this.targetHeading < 180 || Math.abs(this.targetHeading - this.heading) < 180 && this.targetHeading > 180) {
                    this.turningClockwise = true;
                    this.turningCounterclockwise = false;
                } else {
                    this.turningClockwise = false;
                    this.turningCounterclockwise = true;
                }

                // When target and heading lie within half a turn step on either side of 0/360, the
                // car snaps instead of turning. Example: target 3, heading 356, turnRate 18. Here
                // 3 < 9 and 356 > 351, so it snaps.
                if(this.targetHeading < Math.abs(this.turnRate / 2) && this.heading > 360 - Math.abs(this.turnRate / 2) || this.targetHeading > 360 - Math.abs(this.turnRate / 2) && this.heading < Math.abs(this.turnRate / 2)) {
                    this.turningClockwise = false;
                    this.turningCounterclockwise = false;
                    this.turnRate = 0;
                    this.turnState = 0;
                    this.heading = this.targetHeading;
                }
            }
        }

        // A negative rate is zeroed first, so reversing does not have to unwind it. turnState
        // changes only while more than 10 degrees remain, so the last small correction keeps the
        // previous sprite row. At a full rate in this same direction neither branch runs, and
        // turnRate holds.
        if(this.turningClockwise) {
            if(Math.abs(this.turnRate) < this.turnThreshold) {
                if(this.turnRate < 0) {
                    this.turnRate = 0;
                }

                this.turnRate += this.turnStep;
                if(Math.abs(this.targetHeading - this.heading) > 10) {
                    if(this.turnRate > this.turnThreshold - 1) {
                        this.turnState = 5;
                    } else {
                        this.turnState = 3;
                    }
                }
            } else if(this.turnRate < 0) {
                if(this.turnRate < 0) {
                    this.turnRate = 0;
                }

                this.turnRate += this.turnStep * 3 / 2;
                if(Math.abs(this.targetHeading - this.heading) > 10) {
                    if(Math.abs(this.turnRate) > this.turnThreshold - 1) {
                        if(this.turnRate > 0) {
                            this.turnState = 5;
                        } else {
                            this.turnState = 4;
                        }
                    } else if(this.turnRate == 0) {
                        this.turnState = 0;
                    } else if(this.turnRate > 0) {
                        this.turnState = 3;
                    } else {
                        this.turnState = 2;
                    }
                }
            }
        } else if(this.turningCounterclockwise) {
            if(Math.abs(this.turnRate) < this.turnThreshold) {
                if(this.turnRate > 0) {
                    this.turnRate = 0;
                }

                this.turnRate -= this.turnStep;
                if(Math.abs(this.targetHeading - this.heading) > 10) {
                    if(Math.abs(this.turnRate) > this.turnThreshold - 1) {
                        this.turnState = 4;
                    } else {
                        this.turnState = 2;
                    }
                }
            } else if(this.turnRate > 0) {
                if(this.turnRate > 0) {
                    this.turnRate = 0;
                }

                this.turnRate -= this.turnStep * 3 / 2;
                if(Math.abs(this.targetHeading - this.heading) > 10) {
                    if(Math.abs(this.turnRate) > this.turnThreshold - 1) {
                        if(this.turnRate > 0) {
                            this.turnState = 5;
                        } else {
                            this.turnState = 4;
                        }
                    } else if(this.turnRate == 0) {
                        this.turnState = 0;
                    } else if(this.turnRate > 0) {
                        this.turnState = 3;
                    } else {
                        this.turnState = 2;
                    }
                }
            }
        } else {
            // No direction was chosen, so the car uses the straight sprite and does not turn.
            this.turnRate = 0;
            this.turnState = 0;
        }

        // The snap test runs before and after the step, so heading does not overshoot. Example:
        // heading 90, target 100. The rate of 6 gives 93, and on the next update the rate of 12
        // gives 99, which is within 6, so heading snaps to 100. A difference above 345 counts as
        // arrived, which covers values on either side of 0/360.
        if(this.turnRate != 0) {
            if(Math.abs(this.heading - this.targetHeading) < Math.abs(this.turnRate) / 2 || Math.abs(this.heading - this.targetHeading) > 345) {
                this.heading = this.targetHeading;
                this.turningClockwise = false;
                this.turningCounterclockwise = false;
                this.turnRate = 0;
                this.turnState = 0;
            } else {
                this.heading += this.turnRate / 2;
                if(Math.abs(this.heading - this.targetHeading) < Math.abs(this.turnRate) / 2 || Math.abs(this.heading - this.targetHeading) > 345) {
                    this.heading = this.targetHeading;
                    this.turningClockwise = false;
                    this.turningCounterclockwise = false;
                    this.turnRate = 0;
                    this.turnState = 0;
                }
            }
        }

        // Acceleration tapers. Below 60% of maxSpeed the car adds acceleration, between 60% and
        // 80% a third of it, above 80% one per update, and anything over maxSpeed is clamped.
        // Example with maxSpeed 240: the bands end at 144 and 192, so 100 becomes 110 and 150
        // becomes 153.
        if(this.raceStarted && !this.evading && !this.finished) {
            if(this.speed > this.maxSpeed) {
                this.speed = this.maxSpeed;
            } else if(this.speed > (this.maxSpeed << 3) / 10) {
                ++this.speed;
            } else if(this.speed > this.maxSpeed * 6 / 10) {
                this.speed += this.acceleration / 3;
            } else {
                this.speed += this.acceleration;
            }
        }

        if(this.finished) {
            --this.drainTicks;
            if(this.drainTicks == 0) {
                this.speed -= this.brakeForce / 2;
                this.drainTicks = 4;
            }

            // Speeds of 20 or less are set to 0. At that point speed / 20 would move the car at
            // most one unit.
            if(this.speed <= 20) {
                this.speed = 0;
            }
        }

        // The shift applies after the multiply: (speed / 20) times the scaled cosine, then >> 10.
        // Example: speed 240 at heading 0 gives 12 * 1024 >> 10 = 12 units along +x.
        this.posX += this.speed / 20 * Utils.cos(this.heading) >> 10;
        this.posY -= this.speed / 20 * Utils.sin(this.heading) >> 10;
        // When waypointIndex is -2, the previous point is the last pair of the line, which matches
        // the wrap used when advancing.
        if(!this.onAltLine) {
            if(this.waypointIndex < 0) {
                this.steerHeading = GeometryMath.bearing((long)ScreenRenderer.tracePoints[ScreenRenderer.tracePoints.length - 2], (long)ScreenRenderer.tracePoints[ScreenRenderer.tracePoints.length - 1], (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]);
            } else {
                this.steerHeading = GeometryMath.bearing((long)ScreenRenderer.tracePoints[this.waypointIndex], (long)ScreenRenderer.tracePoints[this.waypointIndex + 1], (long)ScreenRenderer.tracePoints[this.waypointIndex + 2], (long)ScreenRenderer.tracePoints[this.waypointIndex + 3]);
            }
        } else if(this.waypointIndex < 0) {
            this.steerHeading = GeometryMath.bearing((long)ScreenRenderer.alternativePoints[ScreenRenderer.alternativePoints.length - 2], (long)ScreenRenderer.alternativePoints[ScreenRenderer.alternativePoints.length - 1], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
        } else {
            this.steerHeading = GeometryMath.bearing((long)ScreenRenderer.alternativePoints[this.waypointIndex], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 1], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 2], (long)ScreenRenderer.alternativePoints[this.waypointIndex + 3]);
        }

        if(this.steerHeading < 0) {
            this.steerHeading += 360;
        }

        // A waypoint is passed when the car's tail segment, from 50 units behind it to its
        // position, crosses a 200-unit gate. The gate is centred on the target waypoint and lies
        // across steerHeading. 360 - heading flips the sine term, which puts the tail point behind
        // the car. Coordinates are shifted left by 10, as at every segmentsIntersect call here.
        if(!this.onAltLine) {
            if(GeometryMath.segmentsIntersect(this.posX - (50 * Utils.cos(360 - this.heading) >> 10) << 10, this.posY - (50 * Utils.sin(360 - this.heading) >> 10) << 10, this.posX << 10, this.posY << 10, ScreenRenderer.tracePoints[this.waypointIndex + 2] - (100 * Utils.sin(this.steerHeading) >> 10) << 10, ScreenRenderer.tracePoints[this.waypointIndex + 3] - (100 * Utils.cos(this.steerHeading) >> 10) << 10, ScreenRenderer.tracePoints[this.waypointIndex + 2] + (100 * Utils.sin(this.steerHeading) >> 10) << 10, ScreenRenderer.tracePoints[this.waypointIndex + 3] + (100 * Utils.cos(this.steerHeading) >> 10) << 10, null)) {
                this.waypointIndex += 2;
                if(this.waypointIndex == ScreenRenderer.tracePoints.length - 2) {
                    this.waypointIndex = -2;
                }
            }
        } else if(GeometryMath.segmentsIntersect(this.posX - (50 * Utils.cos(360 - this.heading) >> 10) << 10, this.posY - (50 * Utils.sin(360 - this.heading) >> 10) << 10, this.posX << 10, this.posY << 10, ScreenRenderer.alternativePoints[this.waypointIndex + 2] - (100 * Utils.sin(this.steerHeading) >> 10) << 10, ScreenRenderer.alternativePoints[this.waypointIndex + 3] - (100 * Utils.cos(this.steerHeading) >> 10) << 10, ScreenRenderer.alternativePoints[this.waypointIndex + 2] + (100 * Utils.sin(this.steerHeading) >> 10) << 10, ScreenRenderer.alternativePoints[this.waypointIndex + 3] + (100 * Utils.cos(this.steerHeading) >> 10) << 10, null)) {
            this.waypointIndex += 2;
            if(this.waypointIndex == ScreenRenderer.alternativePoints.length - 2) {
                this.waypointIndex = -2;
            }

            // The car returns to the racing line only if it is blocked and the new alternate
            // target lies more than 200 units beyond it in +x or +y. The car ahead from this
            // update's scan is released from passPreferred.
            if(this.onAltLine && this.blocked && (ScreenRenderer.alternativePoints[this.waypointIndex + 2] - this.posX > 200 || ScreenRenderer.alternativePoints[this.waypointIndex + 3] - this.posY > 200)) {
                this.onAltLine = false;
                this.blocked = false;
                this.evading = false;
                if(this.aheadIndex != -1) {
                    RaceCanvas.opponents[this.aheadIndex].passPreferred = false;
                }
            }
        }

        // The elimination test below reads the rank computed here, taken before any lap increment
        // in this update.
        this.rank = this.computeRank();

        // bounding box corners of this car, checked against the following rivals
        int boxSideAngle;
        if((boxSideAngle = 90 - this.heading) >= 360) {
            boxSideAngle -= 360;
        } else if(boxSideAngle < 0) {
            boxSideAngle += 360;
        }

        // The collision box is the sprite frame size, trimmed by 10 in length and 5 in width. Each
        // corner is half the length along heading and half the width along the side angle from the
        // car's position.
        int boxLength = ScreenRenderer.bikeFrameHeight - 10;
        int boxWidth = ScreenRenderer.bikeFrameWidth - 5;
        int backAX = this.posX - (Utils.cos(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(boxSideAngle) >> 10);
        int backAY = this.posY + (Utils.sin(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(boxSideAngle) >> 10);
        int backBX = this.posX - (Utils.cos(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(boxSideAngle) >> 10);
        int backBY = this.posY + (Utils.sin(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(boxSideAngle) >> 10);
        int frontAX = this.posX + (Utils.cos(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(boxSideAngle) >> 10);
        int frontAY = this.posY - (Utils.sin(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(boxSideAngle) >> 10);
        int frontBX = this.posX + (Utils.cos(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(boxSideAngle) >> 10);
        int frontBY = this.posY - (Utils.sin(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(boxSideAngle) >> 10);

        // Only cars in higher slots are tested, so each pair is checked once per round of
        // updates, by the car in the lower slot.
        for(int other = ownSlot + 1; other < RaceCanvas.opponentCount; ++other) {
            if(ownSlot != other) {
                int otherSideAngle;
                if((otherSideAngle = 90 - RaceCanvas.opponents[other].heading) >= 360) {
                    otherSideAngle -= 360;
                } else if(otherSideAngle < 0) {
                    otherSideAngle += 360;
                }

                int otherBackAX = RaceCanvas.opponents[other].posX - (Utils.cos(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(otherSideAngle) >> 10);
                int otherBackAY = RaceCanvas.opponents[other].posY + (Utils.sin(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(otherSideAngle) >> 10);
                int otherBackBX = RaceCanvas.opponents[other].posX - (Utils.cos(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(otherSideAngle) >> 10);
                int otherBackBY = RaceCanvas.opponents[other].posY + (Utils.sin(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(otherSideAngle) >> 10);
                int otherFrontAX = RaceCanvas.opponents[other].posX + (Utils.cos(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(otherSideAngle) >> 10);
                int otherFrontAY = RaceCanvas.opponents[other].posY - (Utils.sin(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(otherSideAngle) >> 10);
                int otherFrontBX = RaceCanvas.opponents[other].posX + (Utils.cos(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(otherSideAngle) >> 10);
                int otherFrontBY = RaceCanvas.opponents[other].posY - (Utils.sin(RaceCanvas.opponents[other].heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(otherSideAngle) >> 10);
                // Each of this car's four edges is tested against each of the other car's four, 16
                // tests in all. The || stops at the first crossing.
                if(GeometryMath.segmentsIntersect(backAX << 10, backAY << 10, backBX << 10, backBY << 10, otherBackAX << 10, otherBackAY << 10, otherBackBX << 10, otherBackBY << 10, null) || GeometryMath.segmentsIntersect(backAX << 10, backAY << 10, backBX << 10, backBY << 10, otherBackBX << 10, otherBackBY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(backAX << 10, backAY << 10, backBX << 10, backBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(backAX << 10, backAY << 10, backBX << 10, backBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherBackAX << 10, otherBackAY << 10, null) || GeometryMath.segmentsIntersect(backBX << 10, backBY << 10, frontBX << 10, frontBY << 10, otherBackAX << 10, otherBackAY << 10, otherBackBX << 10, otherBackBY << 10, null) || GeometryMath.segmentsIntersect(backBX << 10, backBY << 10, frontBX << 10, frontBY << 10, otherBackBX << 10, otherBackBY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(backBX << 10, backBY << 10, frontBX << 10, frontBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(backBX << 10, backBY << 10, frontBX << 10, frontBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherBackAX << 10, otherBackAY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, frontBX << 10, frontBY << 10, otherBackAX << 10, otherBackAY << 10, otherBackBX << 10, otherBackBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, frontBX << 10, frontBY << 10, otherBackBX << 10, otherBackBY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, frontBX << 10, frontBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, frontBX << 10, frontBY << 10, otherFrontAX << 10, otherFrontAY << 10, otherBackAX << 10, otherBackAY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, backAX << 10, backAY << 10, otherBackAX << 10, otherBackAY << 10, otherBackBX << 10, otherBackBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, backAX << 10, backAY << 10, otherBackBX << 10, otherBackBY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, backAX << 10, backAY << 10, otherFrontAX << 10, otherFrontAY << 10, otherFrontBX << 10, otherFrontBY << 10, null) || GeometryMath.segmentsIntersect(frontAX << 10, frontAY << 10, backAX << 10, backAY << 10, otherFrontAX << 10, otherFrontAY << 10, otherBackAX << 10, otherBackAY << 10, null)) {
                    // push both cars apart along the line between them
                    int pushAngle = GeometryMath.bearing((long)this.posX, (long)this.posY, (long)RaceCanvas.opponents[other].posX, (long)RaceCanvas.opponents[other].posY);
                    // The other car moves 10 units along pushAngle, and this car moves 10 units
                    // the opposite way. This car then takes the other car's speed, but at least
                    // 20, so speed / 20 still moves it one unit per update.
                    RaceCanvas.opponents[other].posX = (int)(RaceCanvas.opponents[other].posX + (GeometryMath.cos(pushAngle) * 10L >> 10));
                    RaceCanvas.opponents[other].posY = (int)(RaceCanvas.opponents[other].posY - (GeometryMath.sin2(pushAngle) * 10L >> 10));
                    this.posX = (int)(this.posX + (GeometryMath.cos(pushAngle + 180) * 10L >> 10));
                    this.posY = (int)(this.posY - (GeometryMath.sin2(pushAngle + 180) * 10L >> 10));
                    this.speed = RaceCanvas.opponents[other].speed;
                    if(this.speed < 20) {
                        this.speed = 20;
                    }
                }
            }
        }

        // The tail segment used for waypoints is tested against the current checkpoint's segment,
        // which is the first four ints of its 5-int entry.
        if(GeometryMath.segmentsIntersect(this.posX - (50 * Utils.cos(360 - this.heading) >> 10) << 10, this.posY - (50 * Utils.sin(360 - this.heading) >> 10) << 10, this.posX << 10, this.posY << 10, ScreenRenderer.checkPoints[this.checkpointIndex] << 10, ScreenRenderer.checkPoints[this.checkpointIndex + 1] << 10, ScreenRenderer.checkPoints[this.checkpointIndex + 2] << 10, ScreenRenderer.checkPoints[this.checkpointIndex + 3] << 10, null)) {
            // Example with 4 checkpoints (20 ints). Crossings at lapProgress 0 to 3 fill
            // lapSplits[lap - 1][0..3] and leave lapProgress at 4. The next crossing sees 5 > 4,
            // so it writes lapSplits[lap][0], sets lapProgress to 1 and increments lap. lapSplits
            // has 11 rows, so the row written here must stay below 11.
            if(this.lapProgress + 1 > ScreenRenderer.checkPoints.length / 5) {
                this.lapSplits[this.lap][0] = RaceCanvas.stateTimer;
                this.lapProgress = 1;
                ++this.lap;

                // In an elimination race, a car in last place (rivalCount + 1, which counts the player)
                // when it completes a lap is recorded in knockoutOrder. It is then removed by
                // shifting the later rivals down one slot and shrinking rivalCount.
                if(RaceCanvas.isElimination && this.rank == RaceCanvas.opponentCount + 1) {
                    RaceCanvas.knockoutOrder[this.rank - 1] = this.index;

                    for(int slot = ownSlot; slot < RaceCanvas.opponentCount - 1; ++slot) {
                        RaceCanvas.opponents[slot] = RaceCanvas.opponents[slot + 1];
                    }

                    --RaceCanvas.opponentCount;
                }
            } else {
                this.lapSplits[this.lap - 1][this.lapProgress] = RaceCanvas.stateTimer;
                ++this.lapProgress;
            }

            // Checkpoint entries start at multiples of 5, and the last one starts at length - 5,
            // where index + 4 equals length - 1. The index therefore wraps to 0 there. The return
            // only skips the += 5.
            if(this.checkpointIndex + 4 == ScreenRenderer.checkPoints.length - 1) {
                this.checkpointIndex = 0;
                return;
            }

            this.checkpointIndex += 5;
        }

    }

    /**
     * Draws the car at its world position minus the map offset, plus its smoke trail in the rain.
     * It also writes heading and smokePuffs, so its state is shared with update().
     */
    public final void render(Graphics graphics) {
        // Applies a single step of 360, which the frame math below relies on to land in 0..359.
        if(this.heading >= 360) {
            this.heading -= 360;
        } else if(this.heading < 0) {
            this.heading += 360;
        }

        // There are 24 frames of 15 degrees each. Example: heading 100 gives frame 6, and with
        // turnState 3 the drawn index is 6 + 72 = 78.
        int frame = (this.heading - this.heading % 15) / 15;
        graphics.setClip(0, 0, 240, 320);
        // For a non-negative carSkin this gives 1 to 3. A negative carSkin can give 0 or -1, which
        // reaches default and draws nothing.
        switch(this.carSkin % 3 + 1) {
        case 1:
            ScreenRenderer.lqaResources[1].drawLayer(graphics, frame + this.turnState * 24, this.posX - ScreenRenderer.mapOffsetX, this.posY - ScreenRenderer.mapOffsetY);
            break;
        case 2:
            ScreenRenderer.lqaResources[2].drawLayer(graphics, frame + this.turnState * 24, this.posX - ScreenRenderer.mapOffsetX, this.posY - ScreenRenderer.mapOffsetY);
            break;
        case 3:
            ScreenRenderer.lqaResources[3].drawLayer(graphics, frame + this.turnState * 24, this.posX - ScreenRenderer.mapOffsetX, this.posY - ScreenRenderer.mapOffsetY);
            break;
        default:
            break;
        }

        if(RaceCanvas.isRaining) {
            for(short puff = 0; puff < this.smokePuffs.length; ++puff) {
                // A puff is drawn only while it is less than 420 frameTime units old. Its age is
                // passed as the time argument to drawAtTime.
                if(RaceCanvas.frameTime - this.smokePuffs[puff][2] < 420L) {
                    ScreenRenderer.lqaResources[0].drawAtTime(graphics, 5, RaceCanvas.frameTime - this.smokePuffs[puff][2], (int)(this.smokePuffs[puff][0] - ScreenRenderer.mapOffsetX), (int)(this.smokePuffs[puff][1] - ScreenRenderer.mapOffsetY), false);
                }
            }

            // A new puff is dropped only on odd stateTimer values and above speed 40. The slot is
            // stateTimer % 5, so odd timers 1, 3, 5, 7, 9 fill slots 1, 3, 0, 2, 4, and every slot
            // is reused in turn.
            if(RaceCanvas.stateTimer % 2 == 1 && this.speed > 40) {
                // drop a new smoke puff at the centre of the car
                int sideAngle;
                if((sideAngle = 90 - this.heading) >= 360) {
                    sideAngle -= 360;
                } else if(sideAngle < 0) {
                    sideAngle += 360;
                }

                int boxLength = ScreenRenderer.bikeFrameHeight - 10;
                int boxWidth = ScreenRenderer.bikeFrameWidth - 5;
                int backAX = this.posX - (Utils.cos(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(sideAngle) >> 10);
                int backAY = this.posY + (Utils.sin(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(sideAngle) >> 10);
                int backBX = this.posX - (Utils.cos(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(sideAngle) >> 10);
                int backBY = this.posY + (Utils.sin(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(sideAngle) >> 10);
                int frontAX = this.posX + (Utils.cos(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.cos(sideAngle) >> 10);
                int frontAY = this.posY - (Utils.sin(this.heading) * boxLength >> 10) / 2 - (boxWidth / 2 * Utils.sin(sideAngle) >> 10);
                int frontBX = this.posX + (Utils.cos(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.cos(sideAngle) >> 10);
                int frontBY = this.posY - (Utils.sin(this.heading) * boxLength >> 10) / 2 + (boxWidth / 2 * Utils.sin(sideAngle) >> 10);
                int[] puffCenter;
                (puffCenter = new int[]{-1, -1})[0] = (backAX + backBX + frontAX + frontBX) / 4;
                // The four corner offsets cancel in the average, so the puff lands at the car's
                // position, up to integer rounding.
                puffCenter[1] = (backAY + backBY + frontAY + frontBY) / 4;
                this.smokePuffs[RaceCanvas.stateTimer % 5][0] = puffCenter[0];
                this.smokePuffs[RaceCanvas.stateTimer % 5][1] = puffCenter[1];
                this.smokePuffs[RaceCanvas.stateTimer % 5][2] = RaceCanvas.frameTime;
            }
        }

    }

    /**
     * Squared distance from the car to the midpoint of the current checkpoint segment.
     * computeRank() compares these values to break ties. Example: a checkpoint from (0,0) to
     * (100,40) has its midpoint at (50,20).
     */
    public final long distanceToCheckpoint() {
        int midX = (ScreenRenderer.checkPoints[this.checkpointIndex] + ScreenRenderer.checkPoints[this.checkpointIndex + 2]) / 2;
        int midY = (ScreenRenderer.checkPoints[this.checkpointIndex + 1] + ScreenRenderer.checkPoints[this.checkpointIndex + 3]) / 2;
        return GeometryMath.squaredDistance(this.posX, this.posY, midX, midY);
    }
}
