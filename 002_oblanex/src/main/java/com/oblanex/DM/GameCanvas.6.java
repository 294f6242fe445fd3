package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {

    /**
     * These arrays start with null slots, and the paint methods below index them with no null
     * check. Slots read here are resImages 2, 3, 16, 23 and 24, and resAnimations 9 and 12.
     */
    public static SSAnimation[] resAnimations = new SSAnimation[15];
    public static Image[] resImages = new Image[25];
    public static SSFont[] resFonts = new SSFont[7];
    /**
     * Height of the lines used in the menu
     */
    public static int menuLineHeight;
    /**
     * Predefined anchors
     */
    public static int ANCHOR_TOP_LEFT = 20;
    /**
     * These are MIDP Graphics anchor bit sums: TOP|LEFT = 16 + 4 = 20, TOP|RIGHT = 16 + 8 = 24,
     * and HCENTER|VCENTER = 1 + 2 = 3.
     */
    public static int ANCHOR_TOP_RIGHT = 24;
    public static int ANCHOR_CENTER = 3;
    /**
     * Width of the tiles
     */
    public static short TILE_WIDTH = 8;

    /**
     * The number of tiles per row in the tile sheet, used by paintTile to turn an index into a
     * cell.
     */
    public static short COLUMNS_MOCKUP = 16;
    /**
     * Number of columns of tiles that buffer contains
     */
    public static int bufferColumns;
    /**
     * Number of rows of tiles that buffer contains
     */
    public static int bufferRows;
    /**
     * Off-screen buffer holding the pre-drawn tiles
     */
    public static Image backBuffer;
    public static short bufferWidth;
    public static short bufferHeight;
    public static short numTiles;
    public static int fontSmallHeight;
    public static int motoEnhancePointer;

    /**
     * The height in pixels of one header row in the stats table.
     */
    private static int rowHeight = 14;
    private static int animationWidth;
    private static int headerHeight;
    /**
     * Small font, bold
     */
    public static SSFont fontSmallBold;
    public static SSFont fontMenu2;

    /**
     * Draws the question over the background in a box 316 px wide and three menu lines tall, with
     * soft keys lang[1] and lang[2].
     */
    public static void paintChampionshipOverwriteQuestion(Graphics g) {

        paintBackground(g);
        resFonts[0].drawFastString(g, GameEngine.lang[30].toCharArray(), 2, 120, 316, GameCanvas.menuLineHeight * 3, 3, 0, 3);

        paintSoftKeys(g, GameEngine.lang[1], GameEngine.lang[2]);
    }

    /**
     * Paint de championship intro screen
     *
     * @param g
     */
    public static void paintChamphionshipIntro(Graphics g) {
        long timeSlinceLastShow = System.currentTimeMillis();
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        g.setClip(160, 60, resAnimations[12].getWidthAnimation(0), resAnimations[12].getHeightAnimation(0));
        // The animation frame is chosen from the milliseconds elapsed since
        // GameEngine.timeStartChamphionshipIntro.
        resAnimations[12].drawAnimation(g, 0, timeSlinceLastShow - GameEngine.timeStartChamphionshipIntro, 40, 60, false);

        resFonts[0].drawFastString(g, GameEngine.lang[99].toCharArray(), 53, 60 - menuLineHeight, 214, menuLineHeight, ANCHOR_CENTER, 0, 2);


        // The image is centred on x = 160, half of the 320 px width, and clipped to its own
        // bounds.
        g.setClip(160 - resImages[23].getWidth() / 2, 120, resImages[23].getWidth(), resImages[23].getHeight());
        g.drawImage(resImages[23], 160 - resImages[23].getWidth() / 2, 120, ANCHOR_TOP_LEFT);

        paintSoftKeys(g, GameEngine.lang[34], "");

    }

    /**
     * Clears the screen, then stacks the map and the race number, circuit, laps and weather lines
     * downward from y 80, each spaced in small-font heights.
     */
    public static void paintChampionshipInit(Graphics g) {

        //Clear Screen
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        int posX = 160;
        int posY = 80;

        //paint Map
        resAnimations[9].drawAnimation(g, GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA], GameEngine.lastProcessTime, 160 - animationWidth / 2, posY, true);

        // paint Text
        posY += headerHeight + 2 * fontSmallHeight;
        // Races are stored 0-based but shown 1-based.
        resFonts[0].drawString(g, (GameEngine.lang[56] + ": " + (GameEngine.currentRace + 1)).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 4 * fontSmallHeight;
        resFonts[2].drawString(g, (GameEngine.lang[85] + ": " + GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.currentRace]).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 2 * fontSmallHeight;
        resFonts[2].drawString(g, (GameEngine.lang[43] + ": " + GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_VUELTAS]).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 2 * fontSmallHeight;
        resFonts[2].drawString(g, (GameEngine.lang[45] + ": "
                + (GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_WEATHER] == 0 ? GameEngine.lang[46]
                : GameEngine.lang[47])).toCharArray(), posX, posY, ANCHOR_CENTER);

        paintSoftKeys(g, GameEngine.lang[34], "");
    }

    /**
     * Shows the tire and difficulty chosen for the championship under the header.
     */
    public static void paintChampionshipInfo2(Graphics g) {
        paintBackground(g);
        paintChampionshipHeader(g);
        resFonts[0].drawString(g, GameEngine.lang[86].toCharArray(), 160, resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
        //Tires options
        GameCanvas.fontSmallBold.drawString(g, GameEngine.lang[51].toCharArray(), 160, 48, Graphics.HCENTER);
        // Tire and difficulty labels come from the quick-race option tables, indexed by
        // championship selections 0 and 1.
        resFonts[2].drawString(g, (GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_TIRES_TYPE][GameEngine.championshipMenuOptActual[0]] + "").toCharArray(), 160, 60, Graphics.HCENTER);

        //Difficulty
        GameCanvas.fontSmallBold.drawString(g, GameEngine.lang[87].toCharArray(), 160, 84, Graphics.HCENTER);
        resFonts[2].drawString(g, (GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_MODE][GameEngine.championshipMenuOptActual[1]] + "").toCharArray(), 160, 96, Graphics.HCENTER);

        // Soft keys are drawn only while the popup flag is set; otherwise this screen has none.
        if (GameEngine.isShowInfoPopupInfo) {
            paintSoftKeys(g, "", GameEngine.lang[13]);
        }
    }

    /**
     * Paint de championship screen stats information
     *
     * @param g
     */
    public static void paintChampionshipStats(Graphics g) {
        resetClip(g);

        // RGB 0x3463C1 fills the whole 320 x 240 screen behind the table.
        g.setColor(3433409);
        g.fillRect(0, 0, 320, 240);

        int listMarginTop = 40;

        String title;

        // Paint text
        resFonts[0].setCurrentPalette(1);
        title = GameEngine.lang[11] + " " + GameEngine.lang[94];
        resFonts[0].drawString(g, title.toCharArray(),
                160, resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
        // resFonts[0] is shared, so palette 0 is restored here; otherwise later drawing with it
        // would keep palette 1.
        resFonts[0].setCurrentPalette(0);

        //options
        g.setClip(19,
                listMarginTop,
                282,
                rowHeight);
        g.drawImage(resImages[16], 19, listMarginTop, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawString(g, GameEngine.lang[60].toCharArray(), 160, listMarginTop + rowHeight / 2, 3);

        // This 2 px high clip starts one pixel above the separator at listMarginTop + rowHeight
        // (54), so only that line is drawn.
        g.setClip(18,
                listMarginTop - 1 + rowHeight,
                301,
                2);
        g.setColor(16777215);
        g.drawLine(19, listMarginTop + rowHeight, 300, listMarginTop + rowHeight);

        // This band two rows high, 28 px, sits directly under the separator and holds the column
        // headers.
        g.setClip(19,
                listMarginTop + rowHeight + 1,
                282,
                rowHeight * 2);
        g.drawImage(resImages[16], 19, listMarginTop + rowHeight + 1, GameCanvas.ANCHOR_TOP_LEFT);

        g.setClip(18,
                listMarginTop - 1 + rowHeight * 3,
                301,
                2);
        g.setColor(16777215);
        g.drawLine(19, listMarginTop + rowHeight * 3, 300, listMarginTop + rowHeight * 3);

        //Column Header 'Pos' and 'Name'
        resFonts[2].drawString(g, GameEngine.lang[163].toCharArray(),
                21,
                listMarginTop + rowHeight * 3 - 2,
                Graphics.BOTTOM | Graphics.LEFT);
        resFonts[2].drawString(g, GameEngine.lang[62].toCharArray(),
                49,
                listMarginTop + rowHeight * 3 - 2,
                Graphics.BOTTOM | Graphics.LEFT);

        // Rows start one fontMenu2 height below the second separator line and advance by twice
        // resFonts[0]'s height each.
        int listStartPostionY = listMarginTop + rowHeight * 3;
        listStartPostionY += fontMenu2.getFontHeight();
        // States 24, 25 and 26 are pages 1/3, 2/3 and 3/3. Any other state draws only the title
        // and column headers, with no soft keys.
        switch (GameEngine.state) {
            case 24:

                //Label
                resFonts[2].drawString(g, GameEngine.lang[63].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                for (int i = 0; i < GameEngine.raceTimes.length; i++) {
                    // Entries whose index is -1 are drawn in the bold font; the same rule is used
                    // on every page.
                    SSFont myFont = GameEngine.raceTimes[i][0] == -1 ? fontSmallBold : resFonts[2];
                    title = String.valueOf(i + 1) + ".";
                    fontMenu2.drawString(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawString(g,
                            GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawString(g,
                            getTimeStringMinutesSecondsMiliseconds(GameEngine.raceTimes[i][1]).toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[0].getFontHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[16], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawString(g, (GameEngine.lang[189] + " 1/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                paintSoftKeys(g, GameEngine.lang[34], GameEngine.lang[36]);

                break;

            case 25:

                //Label
                resFonts[2].drawString(g, GameEngine.lang[57].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                for (int i = 0; i < GameEngine.raceTimes.length; i++) {
                    SSFont myFont = GameEngine.raceTimes[i][0] == -1 ? fontSmallBold : resFonts[2];
                    title = String.valueOf(i + 1) + ".";

                    fontMenu2.drawString(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawString(g,
                            GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);

                    // Points come from the row position i, not from a stored value, so raceTimes
                    // must already be in finishing order.
                    myFont.drawString(g,
                            (GameEngine.getPointsByPosition(i) + "").toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[0].getFontHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[16], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawString(g, (GameEngine.lang[189] + " 2/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                paintSoftKeys(g, GameEngine.lang[34], GameEngine.lang[36]);
                break;

            case 26:
                // Each entry holds three values: pilot, total points, points of the last race
                int timings[] = GameEngine.getClasification();
                //Label
                resFonts[2].drawString(g, GameEngine.lang[57].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                // The array holds triples, so the loop steps by 3 and the rank is i / 3 + 1. Its
                // length must be a multiple of 3, or timings[i + 2] goes out of bounds.
                for (int i = 0; i < timings.length; i = i + 3) {
                    SSFont myFont = timings[i] == -1 ? fontSmallBold : resFonts[2];
                    title = String.valueOf(i / 3 + 1) + ".";

                    fontMenu2.drawString(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawString(g,
                            GameEngine.getNameByIndex(timings[i]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawString(g,
                            (timings[i + 1] - timings[i + 2] + " (+" + timings[i + 2] + ") " + timings[i + 1]).toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[0].getFontHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[16], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawString(g, (GameEngine.lang[189] + " 3/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                // The last page passes an empty right soft key, so there is no further page to
                // step to.
                paintSoftKeys(g, GameEngine.lang[34], "");
                break;
        }
    }

    /**
     * Draws the skill points and three upgrade bars (speed, acceleration, turning), highlighting
     * the row at motoEnhancePointer.
     */
    public static void paintChampionshipMotoEnhance(Graphics g) {
        paintBackground(g);
        resFonts[0].drawString(g, GameEngine.lang[39].toCharArray(), 160, resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
        resFonts[2].drawString(g, GameEngine.lang[66].toCharArray(), 80, 30 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_CENTER);
        fontMenu2.drawString(g, (GameEngine.skillTemp + "").toCharArray(), 80, 30 + resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);

        //paint selected upgrade item
        resetClip(g);
        // The highlight's y is 240 * (2 + pointer) / 8 - 4, which gives 56, 86 and 116 for
        // pointers 0, 1 and 2. Each is 4 px above the labels drawn at 60, 90 and 120.
        g.setClip(28, 240 * (2 + motoEnhancePointer) / 8 - 4, 126, 100);
        g.drawImage(resImages[16], 28, 240 * (2 + motoEnhancePointer) / 8 - 4, Graphics.LEFT | Graphics.TOP);

        switch (motoEnhancePointer) {
            case 0:
                // Each stat is capped at 20. Below the cap, the arrow and the next level (current
                // + 1) are shown; at the cap, only the message below is shown.
                if (GameEngine.pointSpeed + GameEngine.pointSpeedTemp < 20) {
                    g.drawImage(resImages[24], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getFontHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[2].drawString(g, GameEngine.lang[161].toCharArray(), 80, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawString(g, (GameEngine.pointSpeed + GameEngine.pointSpeedTemp + 1 + "").toCharArray(), 80, 150 + resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    // The at-cap message is anchored top-left at x 0, not centred like the other
                    // texts.
                    resFonts[2].drawString(g, GameEngine.lang[170].toCharArray(), 0, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
            case 1:
                if (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp < 20) {
                    g.drawImage(resImages[24], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getFontHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[2].drawString(g, GameEngine.lang[161].toCharArray(), 80, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawString(g, (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp + 1 + "").toCharArray(), 80, 150 + resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    resFonts[2].drawString(g, GameEngine.lang[170].toCharArray(), 0, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
            case 2:
                if (GameEngine.pointTurning + GameEngine.pointTurningTemp < 20) {
                    g.drawImage(resImages[24], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getFontHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[2].drawString(g, GameEngine.lang[161].toCharArray(), 80, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawString(g, (GameEngine.pointTurning + GameEngine.pointTurningTemp + 1 + "").toCharArray(), 80, 150 + resFonts[0].getFontHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    resFonts[2].drawString(g, GameEngine.lang[170].toCharArray(), 0, 150 + resFonts[2].getFontHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
        }

        fontMenu2.drawString(g, GameEngine.lang[194].toCharArray(), 32, 60, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawString(g, GameEngine.lang[23].toCharArray(), 32, 90, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawString(g, GameEngine.lang[58].toCharArray(), 32, 120, GameCanvas.ANCHOR_TOP_LEFT);

        //paint progress
        g.setClip(32,
                60 + fontSmallBold.getFontHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                60 + fontSmallBold.getFontHeight() * 3 / 2,
                106,
                10);
        // RGB 0xD30000 is the bar fill colour. The white frame is drawn first so the fill,
        // starting one pixel inside, does not cover it.
        g.setColor(13828096);

        g.fillRect(33,
                60 + fontSmallBold.getFontHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointSpeed + GameEngine.pointSpeedTemp) / 20,
                8);

        g.setClip(32,
                90 + fontSmallBold.getFontHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                90 + fontSmallBold.getFontHeight() * 3 / 2,
                106,
                10);
        g.setColor(13828096);
        g.fillRect(33,
                90 + fontSmallBold.getFontHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp) / 20,
                8);
        g.setClip(32,
                120 + fontSmallBold.getFontHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                120 + fontSmallBold.getFontHeight() * 3 / 2,
                106,
                10);
        g.setColor(13828096);
        g.fillRect(33,
                120 + fontSmallBold.getFontHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointTurning + GameEngine.pointTurningTemp) / 20,
                8);

        /*
         * informative popup
         */
        if (!GameEngine.isShowInfoPopupEnhance) {
            // The popup flag adds the right soft key; the left one is always lang[35].
            paintSoftKeys(g, GameEngine.lang[35], "");
        } else {
            paintSoftKeys(g, GameEngine.lang[35], GameEngine.lang[13]);
        }
    }

    /**
     * Paints the championship congratulations screen
     *
     * @param g
     */
    public static void paintChampionshipCongratulations(Graphics g) {
        // The full-screen image is drawn first so the text and soft keys paint over it.
        g.drawImage(resImages[3], 0, 0, GameCanvas.ANCHOR_TOP_LEFT);
        resFonts[0].drawFastString(g,
                (GameEngine.lang[73] + " " + GameEngine.lang[74]).toCharArray(),
                2,
                40,
                316,
                menuLineHeight * 3,
                ANCHOR_CENTER,
                0,
                3);
        paintSoftKeys(g, GameEngine.lang[35], "");
    }

    /**
     * Initializes the tiles buffer taking maximum
     * rows and columns allowed
     */
    public static void initBBuffer() {
        bufferColumns = 42;
        bufferRows = 32;
        // 42 x 8 = 336 by 32 x 8 = 256 pixels, with 1344 tiles. That is 16 px wider and taller
        // than the 320 x 240 area painted elsewhere in this class, and all three values fit in a
        // short.
        bufferWidth = (short) (bufferColumns * TILE_WIDTH);
        bufferHeight = (short) (bufferRows * TILE_WIDTH);
        numTiles = (short) (bufferColumns * bufferRows);
        backBuffer = Image.createImage(bufferWidth, bufferHeight);
        // Runs only after backBuffer and its sizes are set.
        repaintBackBuffer();
    }

    public static void paintTile(Graphics g, short tileIdx, int posX, int posY) {
        // The tile sheet holds COLUMNS_MOCKUP tiles per row, each TILE_WIDTH square. For example,
        // tileIdx 35 gives column 3 and row 2, so sx = 24 and sy = 16. The index must be
        // non-negative: Java's % and / truncate toward zero, so a negative index maps to no cell.
        int sx = (tileIdx % COLUMNS_MOCKUP) * TILE_WIDTH;
        int sy = (tileIdx / COLUMNS_MOCKUP) * TILE_WIDTH;

        // Clipping to one tile and then drawing the whole sheet shifted by (-sx, -sy) leaves only
        // the wanted cell visible at posX, posY.
        g.setClip(posX, posY, TILE_WIDTH, TILE_WIDTH);
        g.drawImage(resImages[2], posX - sx, posY - sy, ANCHOR_TOP_LEFT);
    }
}
