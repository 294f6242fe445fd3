/*
 * Paints the trophy screens for GameEngine: a scrolling list of the 18 trophies, a detail page for
 * the selected one and a continue prompt, chosen in paint by GameEngine.state. All state is static
 * and shared with GameEngine, which supplies the trophy titles, descriptions, points, unlock flags
 * and language strings. pressUp and pressDown only change listSelected and listYTarget. paintList
 * then moves listY toward the target a little on each frame, so the scroll animates over several
 * paints. listSelected also decides which trophy paintDetail shows.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;

public class MenuTrophies
{
    public static final int MENU_WIDTH = 315;
    public static final int MENU_HEIGHT = 220;
    public static final int WINDOW_WIDTH = 290;
    public static final int WINDOW_HEIGHT = 170;
    public static final int SCROLLBAR_GAP = 50;
    
    /**
     * Six colours, indexed by GameEngine.gameFrames modulo 6, so the selected row's background
     * changes as frames advance.
     */
    private final static int[] highlightColors = {0xFFE262, 0xBE9E4E, 0x887E60, 0x606C90, 0x887E60, 0xBE9E4E};
    
    private static int listX = 8;
    private static int listXDefault = 8; 
    private static int listY = 30;
    /**
     * Scroll offset that listY moves toward; listY is the offset actually used to place the first
     * row.
     */
    private static int listYTarget = 30;
    public static int listSelected = 0;
    
    private static int drawX = 0;
    private static int drawY = 0;
    
    public static StringBuffer auxString = new StringBuffer();
    
    private static GameEngine gameEngine;
    
    public MenuTrophies(GameEngine gameEngineRef)
    {
        // listY is snapped to the current target here, so a newly built menu starts without a
        // scroll animation.
        gameEngine = gameEngineRef;
        
        listX = listXDefault;
        listY = listYTarget;
    }
    
    public static void resetList()
    {
        listSelected = 0;
        listY = 30;
        listYTarget = listY;
    }
    
    public static void pressUp()
    {
        listYTarget += 30;
        // Selection is clamped to 0..17, the 18 trophy rows; the 30 px target shift is then
        // recomputed by the visibility check in paintList.
        listSelected = Math.max(0, listSelected - 1);
    }
    
    public static void pressDown()
    {
        listYTarget -= 30;
        listSelected = Math.min(listSelected + 1, 17);
    }
    
    public static void paint(Graphics g)
    {
        switch (GameEngine.state)
        {
            case 13:
                paintFrame(g);
            break;
            
            case 16:
                paintDetail(g, listSelected);
            break;
            
            case 17:
             GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, GameEngine.lang[GameCanvas.TCONTINUE].toCharArray(), 2, 238, 68);
            break;
        }
    }
    
    public static void paintDetail(Graphics g, int selected)
    {
        GameCanvas.paintFrameItem(g, 2, 5, MENU_WIDTH, MENU_HEIGHT);

        // Menu Title
        g.setColor(0x000000);
        g.setClip(7, 10, 305, GameCanvas.fontMenuHeight + 6);
        g.fillRoundRect(8, 11, 303, GameCanvas.fontMenuHeight + 4, 10, 10);
        GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, GameEngine.lang[GameCanvas.TTROPHIES_LIST].toCharArray(), MENU_WIDTH / 2, 12, 17);
        // Drawing
        drawX = 160;
        drawY = 25;
        
        // Cleaning
        g.setClip(0, 0, 320, 240);
        g.setColor(0xFFFFFF);
        g.setStrokeStyle(Graphics.DOTTED);
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawText(g, GameEngine.trophyTitle[selected].toCharArray(), drawX, drawY + 5, 17);
        drawY += 20;
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawWrapped(g, GameEngine.trophyDescription[selected].toCharArray(), 20, drawY, 280, 30, 17);
        drawY += 30;
        
        // Draw Trophy
        if (GameEngine.trophyUnlocked[selected])
        {
            // Animation frame 1 marks an unlocked trophy and frame 0 a locked one.
            GameCanvas.resAnimations[GameCanvas.RES_LQA_MONEY].drawAnimation(g, 1, System.currentTimeMillis(), drawX, drawY + 2, true);
        }
        else GameCanvas.resAnimations[GameCanvas.RES_LQA_MONEY].drawAnimation(g, 0, System.currentTimeMillis(), drawX, drawY + 2, true);
        drawY += 15;
        
        // Points
        auxString.setLength(0);
        auxString.append(GameEngine.trophyPoints[selected]);
        auxString.append(" ");
        auxString.append(GameEngine.lang[GameCanvas.TPOINTS]);
        GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, auxString.toString().toCharArray(), drawX, drawY, 17);
        drawY += 15;
        
        auxString.setLength(0);
        auxString.append(GameEngine.trophyPoints[selected]);
        auxString.append(" ");
        auxString.append(GameEngine.lang[GameCanvas.TPOINTS]);
        
        if (GameEngine.trophyUnlocked[selected])
        {
            auxString.setLength(0);
            auxString.append(GameEngine.lang[GameCanvas.TTROPHY_UNLOCKED]);
            GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, auxString.toString().toCharArray(), drawX, drawY, 17);
        }
        else
        {
            auxString.setLength(0);
            auxString.append(GameEngine.lang[GameCanvas.TNOT_WON_YET]);
            GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, auxString.toString().toCharArray(), drawX, drawY, 17);
        }
        
        // Total
        drawX = 10;
        drawY = 165;
        // Cleaning
        g.setClip(0, 0, 320, 240);
        g.setColor(0xFFFFFF);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(10, drawY + 12, 310, drawY + 12);
        drawY += 15;

        // Total Trophies
        auxString.setLength(0);
        // The unlocked count is shown against the fixed total of 18, such as 7/18, with the label
        // at x 10 and the value drawn at x 310 on the same line.
        auxString.append(GameEngine.totalTrophiesUnlocked);
        auxString.append("/");
        auxString.append(18);
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawText(g, GameEngine.lang[GameCanvas.TTROPHIES_UNLOCKED].toCharArray(), drawX, drawY, 20);
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawText(g, auxString.toString().toCharArray(), 320 - drawX, drawY, 24);
        drawY += 12;

        // Total Points
        auxString.setLength(0);
        auxString.append(GameEngine.totalTrophyPoints);
        // The points total is shown against a fixed maximum of 5000.
        auxString.append("/5000");
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawText(g, GameEngine.lang[GameCanvas.TTROPHY_POINTS].toCharArray(), drawX, drawY, 20);
        GameCanvas.resFonts[GameCanvas.RES_SSF_SMALL].drawText(g, auxString.toString().toCharArray(), 320 - drawX, drawY, 24);
    }
    
    public static void paintFrame(Graphics g)
    {
        
        GameCanvas.paintFrameItem(g, 2, 5, MENU_WIDTH, MENU_HEIGHT);

        // Menu Title
        g.setColor(0x000000);
        g.setClip(7, 10, 305, GameCanvas.fontMenuHeight + 6);
        g.fillRoundRect(8, 11, 303, GameCanvas.fontMenuHeight + 4, 10, 10);
        GameCanvas.resFonts[GameCanvas.RES_SSF_MENU].drawText(g, GameEngine.lang[GameCanvas.TACHIEVEMENTS].toCharArray(), MENU_WIDTH/2, 12, 17);

        // Painting List
        paintList(g);
        
    }
    
    public static void paintList(Graphics g)
    {
        
        // Scrolling animation
        int dif = 0;
        // Moves listY toward listYTarget by a third of the remaining distance, at least 1 px per
        // frame. Example: listY 30 and target -61 give dif -91 and a step of 30, so listY becomes
        // 0, then -20, and the steps shrink to 1 px near the target.
        if ((dif = listYTarget - listY) != 0)
        {
            int incY = Math.max(1, Math.abs(dif / 3));
            if (Math.abs(dif) < incY) listY = listYTarget;
            else if (dif > 0) listY += incY;
            else if (dif < 0) listY -= incY;
        }
        
        // Make sure the selected entry is visible
        if (listYTarget + 32 * listSelected < 99)
        {
            // Rows are 32 px apart, and this step aims the target so the selected row sits at y
            // 99. When the row would sit above 99, the shift is computed from listY rather than
            // from the target.
            listYTarget += 99 - listY - 32 * listSelected;
        }
        else if ((listYTarget + 32 * listSelected) > 99)
        {
            // This branch sets the target to 99 - 32 * listSelected. Example: listSelected 5 with
            // target 30 gives 30 + 160 = 190 > 99, so the target becomes -61.
            listYTarget -= listYTarget + 32 * listSelected - 14 - 85;
        }
        
        // Keep the list inside its bounds
        if (listY > 30) listY = 30;
        // The 18 rows span 576 px (18 x 32), so listY is held between -376 and 30; at -376 the
        // last row ends at y 200, the bottom of the window.
        if (listY + 576 < 200) listY = -376;
        
        // Paint List
        drawX = listX;
        drawY = listY;
        // Each row is clipped to the list window, y 30 to 202, so rows scrolled outside it are cut
        // off.
        for (int i = 0; i < 18; i++)
        {
            // Cleaning
            
            g.setClip(drawX, 30, WINDOW_WIDTH, WINDOW_HEIGHT + 2);
               
            // Highlight
            if (i == listSelected)
            {
                g.setColor(highlightColors[GameEngine.gameFrames % highlightColors.length]);
                g.fillRect(drawX, drawY, WINDOW_WIDTH, 21);
            }
                
            // Line
            if ((30 <= (drawY + 20)) && ((drawY + 20) <= (200)))
            {
                // The separator, name and points are each drawn only when their own y falls within
                // 30..200, which skips drawing for rows far outside the window.
                g.setColor(0xFFFFFF);
                g.setStrokeStyle(Graphics.DOTTED);
                g.drawLine(drawX, drawY + 22, drawX + 320 - 40, drawY + 22);
            }
            
            // Trophy Name
            if ((30 <= (drawY)) && ((drawY) <= (200)))
            {
                if (GameEngine.trophyVisible[i])
                {
                    GameCanvas.fontMenu2.drawEllipsized(g, GameEngine.trophyTitle[i].toCharArray(), drawX + 2, drawY + 2, 20, 150);
                }
                else GameCanvas.fontMenu2.drawEllipsized(g, GameEngine.lang[GameCanvas.THIDDEN_TROPHY].toCharArray(), drawX + 2, drawY + 2, 20, 150);
            }
            
            // Trophy Points
            if ((30 <= (drawY + 5)) && ((drawY + 5) <= (200)))
            {
                // The coin icon appears only for unlocked trophies whose trophyesToShow flag is
                // off.
                if (GameEngine.trophyUnlocked[i] && !GameEngine.trophyesToShow[i])
                {
                    GameCanvas.resAnimations[GameCanvas.RES_LQA_MONEY].drawAnimation(g, 0, System.currentTimeMillis(), drawX + WINDOW_WIDTH - 40, drawY + GameCanvas.iconHeight - 6, true);
                }
                GameCanvas.fontMenu2.drawText(g, Integer.toString(GameEngine.trophyPoints[i]).toCharArray(), drawX + WINDOW_WIDTH - 2, drawY + 6, 24);
            }
    
            drawY += 32;
    
        }
        
        // Selection Bar
        g.setColor(0xAC6318);
        g.setStrokeStyle(Graphics.SOLID);
        g.setClip(300, 32, 5, WINDOW_HEIGHT + 2);
        g.drawRect(300, 32, 4, WINDOW_HEIGHT);
        // The thumb offset scales the selected row's position in the 576 px list to the 170 px
        // track and is capped at 120, so the 50 px thumb ends at y 202 at most. Example:
        // listSelected 9 gives 170 * 288 / 576 = 85, and listSelected 17 gives 160, which is
        // capped to 120.
        g.fillRect(301, 32 + Math.min(120, WINDOW_HEIGHT * (32 * listSelected) / 576), 3, 50);
    }
}
