package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSDeviceInfo;
import com.oblanex.utils.SSFont;
import com.oblanex.utils.SSFunctions;
import com.oblanex.utils.SSMath;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {

    private static GameEngine a;

    public static SSAnimation[] resAnimations = new SSAnimation[15];
    public static Image[] resImages = new Image[25];

    public static int menuLineHeight;

    /**
     * Equals Graphics.TOP | Graphics.LEFT (16 | 4).
     */
    public static int ANCHOR_TOP_LEFT = 20;

    public static short maxTracePointX = 0;
    public static short maxTracePointY = 0;

    public static int[] rainDropX = null;
    public static int[] rainDropY = null;
    public static int[] rainTone = null;
    public static int rainAngle;

    public static int skyWidth;
    public static int fenceWidth;
    public static int roadWidth;
    public static int mountainWidth;
    public static int numSky;
    public static int numFence;
    public static int numRoad;
    public static int numMountain;

    private static int c = 14;
    private static int e = 60;
    private static int i;

    public static SSFont fontSmallBold;

    /**
     * The circuit and c(g) are painted first so any popup or result text for states 43 to 46 lands
     * on top.
     */
    public static void paintMinigameBreaking(Graphics g) {

        paintMinigameCircuit(g);
        c(g);

        if (GameEngine.state == 43 && GameEngine.isShowInfoPopup) {

            a(g);
        } else if (GameEngine.state == 44 && GameEngine.isShowInfoPopup) {

            // Only multiples of 5 from 5 to 40 print a value, and the value drops by 50 per step:
            // 5 gives 350, 40 gives 0. Any other actualCheck prints nothing.
            switch (GameEngine.player.actualCheck) {
                case 5:
                    a().drawString(g, ("350 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 10:
                    a().drawString(g, ("300 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 15:
                    a().drawString(g, ("250 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 20:
                    a().drawString(g, ("200 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 25:
                    a().drawString(g, ("150 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 30:
                    a().drawString(g, ("100 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 35:
                    a().drawString(g, ("50 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 40:
                    a().drawString(g, ("0 " + GameEngine.lang[78] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                default:
                    break;
            }
            // skReverse moves the label to the bottom-right corner. Otherwise it sits bottom-left,
            // 4 pixels in from the edge.
            if (SSDeviceInfo.skReverse) {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 45) {
            if (GameEngine.player.speed != 0) {
                a().drawString(g, GameEngine.lang[79].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else if (GameEngine.player.actualCheck == 45) {
                a().drawString(g, GameEngine.lang[77].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else if (GameEngine.player.actualCheck == 40 || GameEngine.player.actualCheck == 50) {
                a().drawString(g, GameEngine.lang[76].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                a().drawString(g, GameEngine.lang[67].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }

            paintSoftKeys(g, GameEngine.lang[28], "");
        } else if (GameEngine.state == 46) {

            if (GameEngine.isChampionship) {
                a().drawString(g, (GameEngine.lang[65] + " : " + GameEngine.enhancementBreakingPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                // Thresholds are strict: 11 or more points picks lang[31], 6 to 10 picks lang[32],
                // and 5 or fewer picks lang[33].
                if (GameEngine.enhancementBreakingPoints > 10) {
                    a().drawFastString(g, GameEngine.lang[31].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                } else if (GameEngine.enhancementBreakingPoints > 5) {
                    a().drawFastString(g, GameEngine.lang[32].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                } else {
                    a().drawFastString(g, GameEngine.lang[33].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                }
            }
            paintSoftKeys(g, GameEngine.lang[35], "");
        }

    }

    public static void paintMinigameWheelie(Graphics g) {

        // Layers are painted back to front (sky, clouds, mountains, fence, road, then the bike),
        // so each covers the one before.
        resetClip(g);
        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
        //FONDO
        for (int i = 0; i < numSky; i++) {
            g.drawImage(resImages[9], skyWidth * i, GameEngine.ySky, GameCanvas.ANCHOR_TOP_LEFT);
        }
        g.drawImage(resImages[10], GameEngine.xCloudBig, GameEngine.yCloudBig, GameCanvas.ANCHOR_TOP_LEFT);
        g.drawImage(resImages[11], GameEngine.xCloudSmall, GameEngine.yCloudSmall, GameCanvas.ANCHOR_TOP_LEFT);
        for (int i = 0; i < numMountain; i++) {
            g.drawImage(resImages[14], mountainWidth * i + GameEngine.xMountain, GameEngine.yMountain, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Tiles start at xMountain, so a positive offset leaves a gap at the left edge. One extra
        // tile at xMountain - mountainWidth fills it; with xMountain 30 and width 100 it covers
        // -70 to 30.
        if (GameEngine.xMountain > 0) {
            g.drawImage(resImages[14], GameEngine.xMountain - mountainWidth, GameEngine.yMountain, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int i = 0; i < numFence; i++) {
            g.drawImage(resImages[12], fenceWidth * i + GameEngine.xFence, GameEngine.yFence, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Same left-edge fill as the mountains.
        if (GameEngine.xFence > 0) {
            g.drawImage(resImages[12], GameEngine.xFence - fenceWidth, GameEngine.yFence, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int i = 0; i < numRoad; i++) {
            g.drawImage(resImages[13], roadWidth * i + GameEngine.xRoad, GameEngine.yRoad, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Same left-edge fill for the road.
        if (GameEngine.xRoad > 0) {
            g.drawImage(resImages[13], GameEngine.xRoad - roadWidth, GameEngine.yRoad, Graphics.BOTTOM | Graphics.LEFT);
        }
        // MOTO
        if (GameEngine.state == 47) {
            // In state 47 the bike is held on frame 0.
            resAnimations[10].drawFrame(g, 0, 160, GameEngine.yMotoWheelie);
        } else {
            if (!GameEngine.wheelieFall) {
                resAnimations[10].drawFrame(g, GameEngine.numFrameWheelie, 160, GameEngine.yMotoWheelie);
            } else {
                // After a fall the animation plays from the time elapsed since
                // animationTimeWheelie instead of a fixed frame.
                resAnimations[10].drawAnimation(g, 0, GameEngine.lastProcessTime - GameEngine.animationTimeWheelie, 160, GameEngine.yMotoWheelie, false);
            }
        }

        if (GameEngine.state == 47 && GameEngine.isShowInfoPopup) {

            a(g);
        } else if (GameEngine.state == 48 && GameEngine.isShowInfoPopup) {

            a().drawString(g, getTimeStringMinutesSeconds(GameEngine.currentFrameWheelie).toCharArray(), 160, 2, Graphics.HCENTER| Graphics.TOP);
            if (SSDeviceInfo.skReverse) {
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 49) {

            if (GameEngine.wheelieWin) {
                a().drawString(g, GameEngine.lang[80].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                a().drawString(g, GameEngine.lang[81].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[28], "");
        } else if (GameEngine.state == 50) {

            if (GameEngine.isChampionship) {
                a().drawString(g, (GameEngine.lang[65] + " : " + GameEngine.enhancementWheeliePoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                // Only the exact totals 0, 5, 10 and 15 show a message. Any other value leaves the
                // centre empty, so the scoring must keep to these steps.
                switch (GameEngine.enhancementWheeliePoints) {
                    case 0:
                    case 5:
                        a().drawFastString(g, GameEngine.lang[33].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 10:
                        a().drawFastString(g, GameEngine.lang[32].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 15:
                        a().drawFastString(g, GameEngine.lang[31].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    default:
                        break;
                }
            }
            paintSoftKeys(g, GameEngine.lang[35], "");
        }

    }

    public static void paintMinigameZigzaging(Graphics g) {

        paintMinigameCircuit(g);
        c(g);

        if (GameEngine.state == 51 && GameEngine.isShowInfoPopup) {

            a(g);
        } else if (GameEngine.state == 52 && GameEngine.isShowInfoPopup) {

            if (SSDeviceInfo.skReverse) {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 53) {

            if (GameEngine.player.actualCheck == 0 && GameEngine.finishZigZag == true) {
                a().drawString(g, GameEngine.lang[80].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                a().drawString(g, GameEngine.lang[81].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[28], "");
        } else if (GameEngine.state == 54) {

            if (GameEngine.isChampionship) {
                a().drawString(g, (GameEngine.lang[65] + " : " + GameEngine.enhancementZigZagPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                // Same exact-value mapping as the wheelie result; other totals show no message.
                switch (GameEngine.enhancementZigZagPoints) {
                    case 0:
                    case 5:
                        a().drawFastString(g, GameEngine.lang[33].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 10:
                        a().drawFastString(g, GameEngine.lang[32].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 15:
                        a().drawFastString(g, GameEngine.lang[31].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    default:
                        break;
                }
            }
            paintSoftKeys(g, GameEngine.lang[35], "");
        }

    }

    public static void paintMinigameMinicircuit(Graphics g) {

        paintMinigameCircuit(g);
        c(g);

        if (GameEngine.state == 55 && GameEngine.isShowInfoPopup) {

            a(g);
        } else if (GameEngine.state == 56 && GameEngine.isShowInfoPopup) {

            if (SSDeviceInfo.skReverse) {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                a(g, 5);
                fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }

        } else if (GameEngine.state == 57) {

            if (GameEngine.isChampionship) {
                a().drawString(g, (GameEngine.lang[65] + " : " + GameEngine.enhancementMinicircuitPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {

                // The text box is inset 32 pixels on each side (x 32, width 256), narrower than
                // the 2-pixel inset used by the other results.
                a().drawFastString(g, (GameEngine.lang[83] + " " + (GameEngine.player.lap - 1) + " " + GameEngine.lang[43]).toCharArray(), 32, 120, 320 - 64, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[35], "");
        }
    }

    public static void paintMinigameCircuit(Graphics g) {

        resetClip(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 240);

        // The back buffer is drawn before the visible objects so the objects land on top of it.
        paintBackBuffer(g);
        paintVisibleObjects(g);

        // The warning appears only in states 52 and 56, and only while inverseDirectionTime is
        // non-zero.
        if ((GameEngine.state == 56 || GameEngine.state == 52) && GameEngine.player.inverseDirectionTime != 0) {

            a().drawString(g, GameEngine.lang[196].toCharArray(), 160, 60, Graphics.HCENTER| Graphics.VCENTER);
        }
    }

    /**
     * Draw order matters: background, objects, tire animation, rain, then c(g) and the soft-key
     * label. a(g) is painted last, over everything.
     */
    public static void paintGame(Graphics g) {
        resetClip(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 240);
        paintBackBuffer(g);
        paintVisibleObjects(g);
//      ANIMACION DE SUAVIZADO DE RUEDA
        if (GameEngine.state != 67 && GameEngine.currentFrame > Moto.tiresDuration) {
            // Shown only once currentFrame passes Moto.tiresDuration, and never in state 67. x is
            // 15 + e, which is 75 with e at 60.
            resAnimations[13].drawAnimation(g, 0, GameEngine.lastProcessTime, 15 + e, 215, true);
        }
        if (GameEngine.isRaining) {
            paintRain(g);
        }
        c(g);
        // States 67 and 60 skip the label and the a(g, x, y) call; only 67 gets a soft key.
        if (GameEngine.state == 67 || GameEngine.state == 60) {
            if (GameEngine.state == 67) {
                paintSoftKeys(g, GameEngine.lang[35], "");
            }
        } else {
            if (SSDeviceInfo.skReverse) {
                a(g, 5);
                // The label is hidden in states 61 to 65 and while the player is crashing.
                if (GameEngine.state != 61 && GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65 && GameEngine.state != 62 && !GameEngine.player.crashing) {
                    fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
                }
                // Placed from the bottom-right using maxTracePointX/Y. The reversed layout sits 5
                // pixels further left: maxTracePointX 50 gives x 260 here and 265 in the other
                // branch.
                a(g, 320 - maxTracePointX - 10, 240 - maxTracePointY - 15);
            } else {
                a(g, 5);
                if (GameEngine.state != 61 && GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65 && GameEngine.state != 62 && !GameEngine.player.crashing) {
                    fontSmallBold.drawString(g, GameEngine.lang[164].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
                }
                a(g, 320 - maxTracePointX - 5, 240 - maxTracePointY - 15);
            }
        }
        a(g);
    }


    
    /**
     * All three arrays must stay at least 20 long, since paintRain walks indices 0 to 19 in each.
     */
    public static void initialiceRain() {

        rainDropX = new int[20];
        rainDropY = new int[20];
        rainTone = new int[20];
        for (int i = 0; i < 20; i++) {
            rainDropX[i] = Math.abs(SSMath.rand(0, 320));
            rainDropY[i] = Math.abs(SSMath.rand(0, 240));
            // Grey levels start at 80, so no drop is drawn near-black.
            rainTone[i] = Math.abs(SSMath.rand(0, 155)) + 80;
        }
        rainAngle = 250;
    }

    /**
     * initialiceRain must run first, because the first loop throws while the arrays are still
     * null. Positions advance on every call, so rain speed follows how often this is painted.
     */
    public static void paintRain(Graphics g) {

        int startX = 0, startY = 0;
        int velocity = 10;

        int vx = 0, vy = 0;

        // trigonometric values are fixed-point, scaled by 1024
        vx = (SSFunctions.coseno(rainAngle) * velocity) >> 10;
        vy = (SSFunctions.seno(rainAngle) * velocity) >> 10;


        for (int i = 0; i < 20; i++) {

            rainDropX[i] += vx;
            // Y is subtracted because screen y grows downward while the sine term grows upward.
            rainDropY[i] -= vy;


            // A drop respawns once it is a full step past the left edge or reaches the bottom.
            // Drops that leave by the right or top edge are kept.
            if (rainDropX[i] <= -velocity || rainDropY[i] >= 240) {

                // The respawn range is wider than the 320-pixel screen, so some drops restart off
                // the right edge. Math.abs folds any negative result from rand into the positive
                // range.
                rainDropX[i] = Math.abs(SSMath.rand(0, 480));
                // Restarting one step above the top keeps a respawned drop from appearing
                // mid-screen.
                rainDropY[i] = -velocity;

            }

        }
        // The tail points against the direction of travel. startX negates the x step, and startY
        // keeps +vy while the drop moves by -vy. The negation happens before the shift, and >>
        // rounds toward negative infinity. So a product of 1500 gives a step of 1 but a tail of
        // -2, which is one pixel away from -vx.
        startX = (-(SSFunctions.coseno(rainAngle) * velocity)) >> 10;
        startY = (SSFunctions.seno(rainAngle) * velocity) >> 10;
        // Resets the clip to the full 320x240 screen so drops are not cut by a clip left from
        // earlier drawing.
        g.setClip(0, 0, 320, 240);


        for (int i = 0; i < 20; i++) {
            int tone = rainTone[i];
            g.setColor(tone, tone, tone);
            g.drawLine(rainDropX[i], rainDropY[i], rainDropX[i] + startX, rainDropY[i] + startY);
        }

    }

}
