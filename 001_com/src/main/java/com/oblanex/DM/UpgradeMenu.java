/*
 * Draws an 18-entry reward list above a progress summary, a detail page for the selected entry,
 * and a one-line footer. RaceCanvas.gameState picks among them: 13, 16 and 17. Entry data comes
 * from RaceCanvas's parallel achievement arrays at indices 0..17, and RaceCanvas.texts supplies
 * the labels. selectPrevious and selectNext move selectedIndex and nudge targetScrollY. Each list
 * paint then eases scrollY toward a target worked out again from the selection, clamps it, and
 * draws rows 32 pixels apart. All state is static and shared by every instance.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;

/**
 * Offers easy control and rendering of a menu
 * that is displayed via the `Canvas.paint()` method.
 */
public final class UpgradeMenu {

    /**
     * All fields written here are static, so a new instance resets the shared canvas and position.
     * Starting scrollY at targetScrollY means no easing runs on the first paint.
     */
    public UpgradeMenu(RaceCanvas canvas) {
        this.canvas    = canvas;
        this.listX       = baseX;
        this.scrollY = targetScrollY;
    } // end of public UpgradeMenu()

    /**
     * Returns to the first entry with scrollY and targetScrollY equal, so the list shows at once
     * without easing.
     */
    public static void reset() {

        selectedIndex = 0;

        scrollY       = 30;
        targetScrollY = 30;
    } // end of public static void reset()

    /**
     * The index stops at 0 while the target still moves; paint works the target out again after
     * one easing step.
     */
    public static void selectPrevious() {
        targetScrollY += 30;
        selectedIndex = Math.max(0, selectedIndex - 1);
    } // end of public static void selectPrevious()

    /**
     * The upper bound 17 is written in directly and matches the 18 rows paint draws; it does not
     * come from an array length.
     */
    public static void selectNext() {
        targetScrollY -= 30;
        selectedIndex = Math.min(selectedIndex + 1, 17);
    } // end of public static void selectNext()

    /**
     * State 17 draws only one text line and no frame, on top of whatever is already on screen.
     */
    public static void paint(Graphics g) {

        switch (RaceCanvas.gameState) {

            case 13: {

                // Only the second branch of the aiming step below reads barYPos; the first branch
                // uses the literal 99.
                int barYPos = 99;

                // Title panel
                ScreenRenderer.drawTiledFrame(g, 5, 5, 230, 300);

                g.setColor(0);
                g.setClip(7, 10, 220, ScreenRenderer.menuFontHeight + 6);
                g.fillRoundRect(11, 11, 218, ScreenRenderer.menuFontHeight + 4, 10, 10);
                ScreenRenderer.fontResources[0].drawText(g, canvas.texts[14].toCharArray(), 115, 12, Graphics.HCENTER | Graphics.TOP);

                drawX = 20;
                drawY = 222;

                g.setClip(drawX, drawY, 200, 72);
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(drawX, drawY, drawX + 240 - 40, drawY);
                g.drawLine(drawX, drawY + 62, drawX + 240 - 40, drawY + 62);
                drawY += 8;

                textBuffer.setLength(0);
                // Example: unlockedCount 7 is shown as "7/18".
                textBuffer.append(RaceCanvas.unlockedCount);
                textBuffer.append("/");
                textBuffer.append(18);

                // Each label sits at the left edge, and its value is right-aligned at x 220 on the
                // same row.
                ScreenRenderer.fontResources[2].drawText(g, RaceCanvas.texts[111].toCharArray(), drawX, drawY, Graphics.LEFT | Graphics.TOP);
                ScreenRenderer.fontResources[2].drawText(g, textBuffer.toString().toCharArray(), drawX + 240 - 40, drawY, Graphics.RIGHT | Graphics.TOP);
                drawY += 14;

                textBuffer.setLength(0);
                // The reward total is always shown against a fixed 5000.
                textBuffer.append(RaceCanvas.rewardTotal);
                textBuffer.append("/5000");

                ScreenRenderer.fontResources[2].drawText(g, RaceCanvas.texts[112].toCharArray(), drawX, drawY, Graphics.LEFT | Graphics.TOP);
                ScreenRenderer.fontResources[2].drawText(g, textBuffer.toString().toCharArray(), drawX + 240 - 40, drawY, Graphics.RIGHT | Graphics.TOP);

                {
                    // Easing: each paint moves scrollY a third of the remaining distance,
                    // truncated, and at least 1 pixel. From 30 toward a target of -61 the
                    // difference is -91, so scrollY drops by 30 to 0, then by 20 to -20, and so on
                    // until it lands.
                    int difference = 0;

                    // Scrolling management
                    if((difference = targetScrollY - scrollY) != 0) {

                        // Adjust the scolling amount
                        int adjustment = Math.max(1, Math.abs(difference / 3));

                        if (Math.abs(difference) < adjustment) { // The difference is small, so we can adjust to the target situation
                            scrollY = targetScrollY;
                        } else {
                            if (difference > 0) { // Moving down
                                scrollY += adjustment;
                            } else if (difference < 0) { // Moving up
                                scrollY -= adjustment;
                            }
                        } // end of if/else
                    } // end of if()

                    // Both branches end with targetScrollY = 99 - 32 * selectedIndex, so the
                    // selected row's top aims for y 99. For entry 5 the target is -61. The target
                    // is worked out again on every frame.
                    if (targetScrollY + 32 * selectedIndex < 99) {
                        targetScrollY += 99 - targetScrollY - 32 * selectedIndex;
                    } else if (targetScrollY + 32 * selectedIndex > barYPos) {
                        targetScrollY -= (targetScrollY + 32 * selectedIndex) - 14 - (barYPos - 14);
                    } // end of if/else

                    // Remember we started at 30
                    if (scrollY > 30) {
                        // Capping at 30 keeps the first row from starting below the top of the
                        // list window.
                        scrollY = 30;
                    } // end of if()

                    // 576 is 18 rows of 32 pixels. The lowest scrollY allowed is -376, where the
                    // last row ends at y 200, the bottom of the window. Entry 17 aims for 99 - 544
                    // = -445, so the last few entries are shown with the list held at -376.
                    if (scrollY + 576 < 200) {
                        scrollY = -376;
                    } // end of if()

                    drawX = listX;
                    drawY = scrollY;

                    // The row count is fixed at 18, so each achievement array must hold at least
                    // 18 entries.
                    for (int index = 0; index < 18; index++) {

                        // The list window here is y 30 to 202, shorter than the shop's, because
                        // the summary panel takes the lower part of the frame.
                        g.setClip(drawX, 30, 200, 172);

                        // Selected highlight bar
                        if (index == selectedIndex) {
                            // The bar colour steps through the six highlightColors, one per frame
                            // counted by canvas.frameCount.
                            g.setColor(highlightColors[canvas.frameCount % highlightColors .length]);
                            g.fillRect(drawX, drawY, 200, 21);
                        } // end of if()

                        // Each part of a row is drawn only when its reference y falls in 30..200,
                        // so rows outside the window draw nothing.
                        if (30 <= drawY + 20 && drawY + 20 <= 200) {
                            g.setColor(0xFFFFFF);
                            g.setStrokeStyle(Graphics.DOTTED);
                            g.drawLine(drawX, drawY + 22, drawX + 240 - 40, drawY + 22);
                        }

                        if (30 <= drawY && drawY <= 200) {

                            // Render the entry name, or the locked text
                            if (RaceCanvas.achievementSelectable[index]) {
                                // Entries that are not selectable show texts[113] in place of
                                // their name, and their second line is left blank.
                                ScreenRenderer.fontMenu2.drawEllipsized(g, RaceCanvas.achievementNames[index].toCharArray(), drawX + 2, drawY + 2, Graphics.TOP | Graphics.LEFT, 150);
                            } else {
                                ScreenRenderer.fontMenu2.drawEllipsized(g, RaceCanvas.texts[113].toCharArray(), drawX + 2, drawY + 2, Graphics.TOP | Graphics.LEFT, 150);
                            } // end of if/else
                        } // end of if()

                        if (30 <= drawY + 5 && drawY + 5 <= 200) {
                            // Reward value, with its icon while unlocked and not pending
                            if (RaceCanvas.achievementUnlocked[index] && !RaceCanvas.achievementPending[index]) {
                                // The money icon appears only for entries that are unlocked and
                                // not pending; the reward number is drawn either way.
                                ScreenRenderer.lqaResources[14].drawAtTime(g, 0, System.currentTimeMillis(), drawX + 200 - 40, drawY + ScreenRenderer.moneyIconHeight - 6, true);
                            }

                            ScreenRenderer.fontMenu2.drawText(g, Integer.toString(RaceCanvas.achievementRewards[index]).toCharArray(), drawX + 200 - 2, drawY + 6, Graphics.RIGHT | Graphics.TOP);
                        } // end of if()

                        if (30 <= drawY + 5 && drawY + 5 <= 200) {
                            if (RaceCanvas.achievementSelectable[index]) {
                                // The second line sits 12 pixels down inside the same 32-pixel row
                                // and is ellipsized at 142 pixels, narrower than the name.
                                ScreenRenderer.fontResources[ 2 ].drawEllipsized(g, RaceCanvas.achievementTexts[ index ].toCharArray(), drawX + 4, drawY + 12, Graphics.TOP | Graphics.LEFT, 142);
                            }
                        } // end of if()

                        // Calculate next item offset
                        drawY += 32;
                    } // end of for()

                    // List scrollbar
                    g.setColor(0xAC6318);
                    g.setStrokeStyle(Graphics.SOLID);
                    g.setClip(220, 32, 5, 172);

                    g.drawRect(220, 32, 4, 170);

                    // The thumb is a fixed 50 pixels. The row offset is scaled from 576 list
                    // pixels onto the 170-pixel track and capped at 120, so the thumb ends by y
                    // 202. For entry 9: 170 * 288 / 576 = 85, drawn from y 117.
                    g.fillRect(221, 32 + Math.min(120, 170 * (32 * selectedIndex) / 576), 3, 50);
                }

                break;
            }

            case 16: {

                // selectedIndex comes straight from the list, so it must lie in 0..17 for the
                // array reads below.
                int selected = selectedIndex;

                // Detail view of the selected entry
                ScreenRenderer.drawTiledFrame(g, 5, 5, 230, 300);

                g.setColor(0);
                g.setClip(7, 10, 220, ScreenRenderer.menuFontHeight + 6);
                g.fillRoundRect(11, 11, 218, ScreenRenderer.menuFontHeight + 4, 10, 10);
                ScreenRenderer.fontResources[0].drawText(g, canvas.texts[107].toCharArray(), 115, 12, Graphics.HCENTER | Graphics.TOP);

                drawX = 120;
                drawY = 35;

                g.setClip(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(Graphics.DOTTED);
                g.drawLine(20,50,220,50);
                g.drawLine(20,85,220,85);

                g.setColor(0x666666);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(20,160,220,160);

                ScreenRenderer.fontResources[0].drawText(g, RaceCanvas.achievementNames[selected].toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                drawY += 20;
                // Unlike the list, the description is wrapped into a 200-pixel-wide box starting
                // at x 20.
                ScreenRenderer.fontResources[2].drawWrapped(g, RaceCanvas.achievementTexts[selected].toCharArray(), 20, drawY, 200, 30, Graphics.HCENTER | Graphics.TOP);
                drawY += 45;

                // The icon uses frame 1 for unlocked entries and frame 0 otherwise.
                if (RaceCanvas.achievementUnlocked[selected]) {
                    ScreenRenderer.lqaResources[14].drawAtTime(g, 1, System.currentTimeMillis(), drawX, drawY + 2, true);
                } else {
                    ScreenRenderer.lqaResources[14].drawAtTime(g, 0, System.currentTimeMillis(), drawX, drawY + 2, true);
                }
                drawY += 15;

                // The reward line is the amount, a space, then texts[57].
                textBuffer.setLength(0);
                textBuffer.append(RaceCanvas.achievementRewards[selected]);
                textBuffer.append(" ");
                textBuffer.append(RaceCanvas.texts[57]);
                ScreenRenderer.fontResources[0].drawText(g, textBuffer.toString().toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                drawY += 15;

                textBuffer.setLength(0);
                textBuffer.append(RaceCanvas.achievementRewards[selected]);
                textBuffer.append(" ");
                textBuffer.append(RaceCanvas.texts[57]);

                // The status line shows texts[108] when the entry is unlocked and texts[109]
                // otherwise; the buffer is cleared first each time.
                if (RaceCanvas.achievementUnlocked[selected]) {
                    textBuffer.setLength(0);
                    textBuffer.append(RaceCanvas.texts[108]);
                    ScreenRenderer.fontResources[0].drawText(g, textBuffer.toString().toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                } else {
                    textBuffer.setLength(0);
                    textBuffer.append(RaceCanvas.texts[109]);
                    ScreenRenderer.fontResources[0].drawText(g, textBuffer.toString().toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                }

                // The bottom panel repeats the list page's unlockedCount/18 and rewardTotal/5000
                // summary, with values right-aligned at 240 - drawX = 220.
                drawX = 20;
                drawY = 210;

                g.setClip(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(20, drawY + 20, 220, drawY + 20);
                g.drawLine(20, drawY + 70, 220, drawY + 70);
                ScreenRenderer.fontResources[0].drawText(g, RaceCanvas.texts[110].toCharArray(), 120, drawY, Graphics.HCENTER | Graphics.TOP);
                drawY += 30;

                textBuffer.setLength(0);
                textBuffer.append(RaceCanvas.unlockedCount);
                textBuffer.append("/");
                textBuffer.append(18);

                ScreenRenderer.fontResources[2].drawText(g, RaceCanvas.texts[111].toCharArray(), drawX, drawY, Graphics.LEFT | Graphics.TOP);
                ScreenRenderer.fontResources[2].drawText(g, textBuffer.toString().toCharArray(), 240 - drawX, drawY, Graphics.RIGHT | Graphics.TOP);
                drawY += 12;

                textBuffer.setLength(0);
                textBuffer.append(RaceCanvas.rewardTotal);
                textBuffer.append("/5000");

                ScreenRenderer.fontResources[2].drawText(g, RaceCanvas.texts[112].toCharArray(), drawX, drawY, Graphics.LEFT | Graphics.TOP);
                ScreenRenderer.fontResources[2].drawText(g, textBuffer.toString().toCharArray(), 240 - drawX, drawY, Graphics.RIGHT | Graphics.TOP);

                break;
            }

            case 17: {
                // Drawn at the left edge on a baseline at y 318, near the bottom of the 320-pixel
                // area used elsewhere.
                ScreenRenderer.fontResources[0].drawText(g, RaceCanvas.texts[28].toCharArray(), 2, 318, Graphics.LEFT | Graphics.BASELINE);
                break;
            }
        } // end of switch()
    } // end of public static void paint( Graphics g )

    //
    // Class data
    //

    public static RaceCanvas canvas;

    /**
     * Six colours that run out from the first and back toward it, so cycling them per frame
     * repeats smoothly.
     */
    public static final int [] highlightColors = {
            0xFFE262,
            0xBE9E4E,
            0x887E60,
            0x606C90,
            0x887E60,
            0xBE9E4E
    };

    /**
     * The constructor copies baseX into listX. drawX and drawY are scratch positions that each
     * paint rewrites.
     */
    public static int listX  = 15,
            baseX  = 15,

            scrollY = 30,
            targetScrollY = 30,

            selectedIndex = 0, drawX = 0, drawY = 0;

    /**
     * paint shares this buffer and clears it before building each text line.
     */
    public static StringBuffer textBuffer = new StringBuffer();
} // end of public final class UpgradeMenu
