/*
 * Draws a scrollable shop list and a detail page for the selected entry on a 240x320 canvas.
 * RaceCanvas.gameState picks the page: 72 is the list and 73 is the detail page. All state is
 * static and shared. selectPrevious and selectNext move selectedIndex and nudge targetScrollY, and
 * each paint of the list eases scrollY toward a target worked out again from the selection, then
 * draws rows 32 pixels apart. itemNames, itemDescriptions and itemPrices are parallel arrays read
 * at selectedIndex, so they must keep the same length.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;

/**
 * Offers easy control and rendering of a menu
 * that is displayed via the `Canvas.paint()` method.
 */
public final class ShopMenu {

    /**
     * Every field written here is static, so building a second instance overwrites the shared
     * canvas, list position and scroll state instead of getting its own.
     */
    public ShopMenu(RaceCanvas canvas) {
        this.canvas    = canvas;
        this.listX       = baseX;
        this.scrollY = targetScrollY;
        // The thumb height is the 250-pixel track scaled by how much of the list fits. With seven
        // items, 62500 / 224 = 279 by integer division. An empty itemNames would divide by zero
        // here.
        this.scrollBarHeight = 62500 / (32 * itemNames.length);
    } // end of public ShopMenu()

    /**
     * Returns to the first entry with no easing pending, since scrollY and targetScrollY get the
     * same value.
     */
    public static void reset() {

        selectedIndex = 0;

        scrollY       = 30;
        targetScrollY = 30;
    } // end of public static void reset()

    /**
     * The index stops at 0, but the target moves anyway. The nudge feeds one easing step in paint,
     * and then paint works the target out again from selectedIndex.
     */
    public static void selectPrevious() {
        targetScrollY += 30;
        selectedIndex = Math.max(0, selectedIndex - 1);
    } // end of public static void selectPrevious()

    /**
     * Stops at itemNames.length - 1, so the names array alone sets how far the selection can go.
     */
    public static void selectNext() {
        targetScrollY -= 30;
        selectedIndex = Math.min(selectedIndex + 1, itemNames.length - 1);
    } // end of public static void selectNext()

    /**
     * Only states 72 and 73 draw anything; any other gameState leaves the graphics untouched.
     */
    public static void paint(Graphics g) {

        switch (RaceCanvas.gameState) {

            case 72: {

                // Title panel
                ScreenRenderer.drawTiledFrame(g, 5, 5, 230, 300);

                g.setColor(0);
                // The clip is narrowed to the title bar so the rounded black bar and its text
                // cannot spill into the list below.
                g.setClip(7, 10, 220, ScreenRenderer.menuFontHeight + 6);
                g.fillRoundRect(11, 11, 218, ScreenRenderer.menuFontHeight + 4, 10, 10);
                ScreenRenderer.fontResources[0].drawText(g, titleLabel.toCharArray(), 115, 12, Graphics.HCENTER | Graphics.TOP);

                {
                    // Easing: each paint moves scrollY a third of the remaining distance,
                    // truncated, and at least 1 pixel. From 30 toward -31 the difference is -61,
                    // so scrollY drops by 20 to 10, then by 13 to -3.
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

                    // Aims the list so the selected row's top sits at y 139.
                    if (targetScrollY + 32 * selectedIndex < 139) {
                        targetScrollY += 139 - scrollY - 32 * selectedIndex;
                    } else if (targetScrollY + 32 * selectedIndex > 139) {
                        // The subtraction simplifies to targetScrollY = 139 - 32 * selectedIndex;
                        // for entry 2 that is 75.
                        targetScrollY -= (targetScrollY + 32 * selectedIndex) - 14 - (139 - 14);
                    } // end of if/else

                    // Remember we started at 30
                    if (scrollY > 30) {
                        // Capping scrollY at 30 keeps the first row from starting below the top of
                        // the list window.
                        scrollY = 30;
                    } // end of if()

                    int itemCount = itemNames.length;

                    // This keeps the last row's bottom from rising above y 280. With seven items,
                    // 7 * 32 = 224, so any scrollY under 56 becomes 56. Because the cap above
                    // leaves scrollY at 30 or less, the list is drawn from y 56 on every frame.
                    if (scrollY + itemCount * 32 < 280) {
                        scrollY = 280 - itemCount * 32;
                    } // end of if()

                    drawX = listX;
                    drawY = scrollY;

                    for (int index = 0; index < itemCount; index++) {

                        // The clip is reset for each row to the list window, y 30 to 282, so rows
                        // partly scrolled out are cut at its edges.
                        g.setClip(drawX, 30, 200, 252);

                        // Selected highlight bar
                        if (index == selectedIndex) {
                            // The bar colour steps through the six highlightColors, one per frame
                            // counted by canvas.frameCount.
                            g.setColor(highlightColors[canvas.frameCount % highlightColors .length]);
                            g.fillRect(drawX, drawY, 200, 21);
                        } // end of if()

                        // Each part of a row is drawn only when its own reference y falls in
                        // 30..280, so rows wholly outside the window cost no drawing.
                        if (30 <= drawY + 20 && drawY + 20 <= 280) {
                            g.setColor(0xFFFFFF);
                            g.setStrokeStyle(Graphics.DOTTED);
                            g.drawLine(drawX, drawY + 22, drawX + 240 - 40, drawY + 22);
                        }

                        if (30 <= drawY && drawY <= 280) {
                            ScreenRenderer.fontMenu2.drawEllipsized(g, itemNames[index].toCharArray(), drawX + 2, drawY + 2, Graphics.TOP | Graphics.LEFT, 150);
                        }

                        if (30 <= drawY + 5 && drawY + 5 <= 280) {
                            // The price icon sits 40 pixels left of the row's right end, and the
                            // price is right-aligned 2 pixels inside that end.
                            ScreenRenderer.lqaResources[14].drawAtTime(g, 0, System.currentTimeMillis(), drawX + 200 - 40, drawY + ScreenRenderer.moneyIconHeight - 6, true);
                            ScreenRenderer.fontMenu2.drawText(g, Integer.toString(itemPrices[index]).toCharArray(), drawX + 200 - 2, drawY + 6, Graphics.RIGHT | Graphics.TOP);
                        } // end of if()

                        // Calculate next item offset
                        drawY += 32;
                    } // end of for()

                    // List scrollbar
                    g.setColor(0xAC6318);
                    g.setStrokeStyle(Graphics.SOLID);
                    g.setClip(220, 32, 5, 252);

                    g.drawRect(220, 32, 4, 250);

                    // The thumb offset scales the selected row's offset onto the 250-pixel track.
                    // The min keeps the thumb's bottom at or above y 282. For entry 3 of seven:
                    // 250 * 96 / 224 = 107.
                    g.fillRect(221, 32 + Math.min(250 - scrollBarHeight, 250 * (32 * selectedIndex) / (itemCount * 32)), 3, scrollBarHeight);
                }

                break;
            }

            case 73: {

                // The detail page shows whichever entry the list left selected, so selectedIndex
                // must be a valid index into all three arrays.
                int selected = selectedIndex;

                // Detail view of the selected item
                ScreenRenderer.drawTiledFrame(g, 5, 5, 230, 300);

                g.setColor(0);
                g.setClip(7, 10, 220, ScreenRenderer.menuFontHeight + 6);
                g.fillRoundRect(11, 11, 218, ScreenRenderer.menuFontHeight + 4, 10, 10);
                ScreenRenderer.fontResources[0].drawText(g, descriptionText.toCharArray(), 115, 12, Graphics.HCENTER | Graphics.TOP);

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

                ScreenRenderer.fontResources[0].drawText(g, itemNames[selected].toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                drawY += 20;
                drawY += 45;

                ScreenRenderer.lqaResources[14].drawAtTime(g, 1, System.currentTimeMillis(), drawX, drawY + 2, true);
                drawY += 15;

                // textBuffer is shared and cleared before reuse. The line reads as priceLabel, a
                // space and the number, for example "Price 399" for the first entry.
                textBuffer.setLength(0);
                textBuffer.append(priceLabel);
                textBuffer.append(" ");
                textBuffer.append(itemPrices[selected]);
                ScreenRenderer.fontResources[0].drawText(g, textBuffer.toString().toCharArray(), drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                drawY += 15;

                drawX = 20;
                drawY = 210;

                g.setClip(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(Graphics.SOLID);
                g.drawLine(20, drawY + 70, 220, drawY + 70);
                // The description is centred at x 120 as a single line, with a solid rule 70
                // pixels below its top.
                ScreenRenderer.fontResources[2].drawText(g, itemDescriptions[selected].toCharArray(), 120, drawY, Graphics.HCENTER | Graphics.TOP);

                break;
            }
        } // end of switch()
    } // end of public static void paint( Graphics g )

    //
    // Class data
    //

    public static RaceCanvas canvas;
    public static String priceLabel = "Price";
    public static String titleLabel = "SHOP";
    public static String descriptionText = "";

    /**
     * Entry i here, in itemDescriptions and in itemPrices all describe the same item.
     */
    public static String[] itemNames = {
            "Venta 1",
            "Articulo 2",
            "WOOOOYA",
            "moto",
            "Casa",
            "Loteria",
            "Vasta",
    };

    public static String[] itemDescriptions = {
            "Venta 1 Description",
            "Articulo 2 Description",
            "WOOOOYA Description",
            "moto Description",
            "Casa Description",
            "Loteria Description",
            "Vasta Description",
    };

    public static int[] itemPrices = {
            399,
            299,
            73,
            89,
            789,
            123,
            753,
    };

    /**
     * This is set only in the constructor, so paint relies on an instance having been built first.
     */
    public static int scrollBarHeight;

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

            selectedIndex = 0,

            scrollY = 30,
            targetScrollY = 30,

            drawX = 0, drawY = 0;

    /**
     * paint reuses this buffer to build text lines instead of allocating one each frame.
     */
    public static StringBuffer textBuffer = new StringBuffer();
} // end of public final class ShopMenu
