package com.oblanex.DM;
import com.oblanex.utils.SSDeviceInfo;
import com.oblanex.utils.SSFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers for a fixed 320x240 screen. All layout state lives in static fields, and
 * texts come from GameEngine.lang by index.
 */
public class GameCanvas
{
    private static GameEngine a;
    public static Image[] resImages = new Image[25];
    public static SSFont[] resFonts = new SSFont[7];
    public static int menuLineHeight;
    public static int ANCHOR_TOP_LEFT = 20;
    public static int ANCHOR_TOP_RIGHT = 24;
    public static int ANCHOR_TOP_CENTER = 17;
    public static int ANCHOR_CENTER = 3;
    public static int fontMenuHeight;
    public static int logoHeight;
    public static int popUpMenuInGame_x = 21;
    public static int popUpMenuInGame_y = 40;
    public static int popUpMenuInGame_width = 277;
    public static int popUpMenuInGame_height = 190;
    public static String popupTitle;
    public static String popupMessage;
    public static int popUp_x = 32;
    public static int popUp_y = 60;
    public static int popUp_width = 256;
    /**
     * Fills the in-game menu box below the popup's top offset, leaving 4 pixels at the bottom: 190
     * - (60 - 40) - 4 = 166.
     */
    public static int popUp_height = popUpMenuInGame_height - (popUp_y - popUpMenuInGame_y) - 4;
    public static int popupScrollLine;
    private static int c = 14;
    private static int d;
    public static int popupHelpLine;
    public static int popupAboutLine;
    private static int e = 60;
    private static int i;
    public static SSFont fontSmallBold;
    public static SSFont fontMenu2;

    public static void paintSoftKeys(Graphics g, String softKey1, String softKey2, int x, int width, int softKeyBottom)
    {
        //Sem inversão, a softKey1 fica à esquerda e a softKey2 à direita
        //Com inversão, as duas softkeys trocam de lado
        if (!SSDeviceInfo.skReverse)
        {
            if (softKey1 != "")
            {
                // Labels are inset d/4 from the side edges, with their baseline d/4 above
                // softKeyBottom, so they sit inside the box passed in.
                a().drawString(g, softKey1.toCharArray(), x + d / 4, softKeyBottom - d / 4, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey2 != "")
            {
                a().drawString(g, softKey2.toCharArray(), x + width - d / 4, softKeyBottom - d / 4, Graphics.RIGHT | Graphics.BASELINE);
            }
        } else
        {
            if (softKey2 != "")
            {
                a().drawString(g, softKey2.toCharArray(), x + d / 4, softKeyBottom - d / 4, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey1 != "")
            {
                a().drawString(g, softKey1.toCharArray(), x + width - d / 4, softKeyBottom - d / 4, Graphics.RIGHT | Graphics.BASELINE);
            }
        }
    }

    public static void paintSoftKeys(Graphics g, String softKey1, String softKey2)
    {
        //Sem inversão, a softKey1 fica à esquerda e a softKey2 à direita
        //Com inversão, as duas softkeys trocam de lado

        if (!SSDeviceInfo.skReverse)
        {
            if (softKey1 != "")
            {
                // This overload places the labels at the screen corners: x 2 and 318, baseline
                // 238.
                a().drawString(g, softKey1.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey2 != "")
            {
                //No estado de menu, a softKey2 não é desenhada se o menu atual não tiver nome (-1)
                if (GameEngine.state != 5 || GameEngine.currMenu.getName() != -1)
                {
                    a().drawString(g, softKey2.toCharArray(), 318, 238, Graphics.RIGHT | Graphics.BASELINE);
                }
            }
        } else
        {
            if (softKey2 != "")
            {
                //No estado de menu, a softKey2 não é desenhada se o menu atual não tiver nome (-1)
                if (GameEngine.state == 5)
                {
                    if (GameEngine.currMenu.getName() != -1)
                    {
                        a().drawString(g, softKey2.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
                    }
                } else
                {
                    a().drawString(g, softKey2.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
                }
            }

            if (softKey1 != "")
            {
                a().drawString(g, softKey1.toCharArray(), 318, 238, Graphics.RIGHT | Graphics.BASELINE);
            }
        }
    }

    public static void paintSoundQuestion(Graphics g)
    {
        paintQuestion(g, GameEngine.lang[0]);
    }

    public static void paintPause(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        String text3 = "";
        String text1;
        String text2;
        // Before the language table is loaded, hardcoded text is used. text3 is only filled here,
        // so with lang loaded the fallback path draws an empty third line.
        if (GameEngine.lang != null)
        {
            text1 = GameEngine.lang[190];
            text2 = GameEngine.lang[191];
        } else
        {
            text1 = "PAUSA";
            text2 = "PULSA 5 O TECLA DE ACCIÓN";
            text3 = "PARA CONTINUAR...";
        }

        // With no custom font available, the platform font draws the text centered on the screen
        // instead.
        if (a() == null)
        {
            g.setColor(0xffffff);
            g.drawString(text1, 160, 120, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(text2, 160, 120, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text3, 160, 150, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        }

        a().drawString(g, text1.toCharArray(), 160, popUp_y, Graphics.HCENTER | Graphics.VCENTER);
        // text2 is wrapped inside a 240-wide box starting at x 40, so it stays centered on 160 and
        // can take up to four lines.
        a().drawString(g, text2.toCharArray(), 40, popUp_y + 2 * fontMenuHeight, 240, a().getFontHeight() * 4, Graphics.HCENTER | Graphics.VCENTER);
    }

    public static void paintBlankScreen(Graphics g)
    {
        // The clip is reset first so a clip left by earlier drawing cannot limit the fill.
        resetClip(g);

        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
    }

    public static void paintPopup(Graphics g)
    {
        paintPopupBackground(g, popUp_x, popUp_y, popUp_width, popUp_height);

        // popupTitle and popupMessage must be non-null here. Only the title may be empty.
        if (!popupTitle.equals(""))
        {
            int popupLastState = GameEngine.popupLastState;
            // The popup's originating state picks the title font. State 20 draws the title at the
            // top of the whole popup box instead of centering it on one line.
            if (popupLastState == 40 || popupLastState == 43 || popupLastState == 55 || popupLastState == 47
                    || popupLastState == 51 || popupLastState == 60 || popupLastState == 61)
            {
                a().drawString(g, popupTitle.toCharArray(), 160, popUp_y + d / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (popupLastState == 20)
            {
                fontMenu2.drawFastString(g, popupTitle.toCharArray(), popUp_x, popUp_y, popUp_width, popUp_height, Graphics.HCENTER | Graphics.TOP, 0, 2);
            } else
            {
                fontMenu2.drawString(g, popupTitle.toCharArray(), 160, popUp_y + d / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // The result is written back into popupScrollLine, which is passed in on the next frame,
        // so the scroll position carries over between frames.
        popupScrollLine = fontSmallBold.drawString(g, popupMessage.toCharArray(), popUp_x + d / 2, popUp_y + d * 2 / 3, popUp_width - d, popUp_height - d * 3 / 2, ANCHOR_TOP_LEFT, popupScrollLine, 5, 0xffffff);

        // getSelectedItem is only reached when both earlier tests pass.
        if (GameEngine.popupLastState == 20 && GameEngine.isShowInfoPopupTraining
                && GameEngine.currMenu.getSelectedItem().getName() == 38)
        {
            if (!SSDeviceInfo.skReverse)
            { // redesenha a imagem apenas na zona da softkey de voltar
                // The clip covers the lang[13] label on whichever side skReverse puts it.
                // Redrawing image 3 there erases that label before lang[35] is drawn.
                g.setClip(318 - a().getLineWidth(GameEngine.lang[13].toCharArray()), 238 - menuLineHeight, 320, 240);
            } else
            {
                g.setClip(0, 238 - menuLineHeight, 2 + a().getLineWidth(GameEngine.lang[13].toCharArray()), 240);
            }
            g.drawImage(resImages[3], 0, 240, Graphics.LEFT | Graphics.BOTTOM);
        }

        if (GameEngine.popupLastState == 61)
        {
            // State 61 puts its softkey inside the popup box rather than at the screen corners.
            paintSoftKeys(g, GameEngine.lang[35], "", popUp_x, popUp_width, popUp_y + popUp_height);
        } else
        {
            if (GameEngine.popupLastState == 20)
            {
                // The clip is still active when paintSoftKeys runs below, so the labels must fit
                // in this strip of fontMenuHeight + 2 pixels above the bottom edge.
                g.setClip(2, 240 - fontMenuHeight - 2, 316, fontMenuHeight + 2);
                g.drawImage(resImages[3], 0, 240, Graphics.LEFT | Graphics.BOTTOM);
            }
            paintSoftKeys(g, GameEngine.lang[35], "");
        }
    }

    public static void paintGameMenuInGame(Graphics g)
    {

        // The current game is drawn first and the menu popup over it. gameMode values above 6
        // leave the area under the popup undrawn. paintGameMenuInGameQuestion uses the same
        // dispatch, so keep the two in step.
        if (GameEngine.gameMode == 0 || GameEngine.gameMode == 1)
        {
            paintGame(g);
        } else if (GameEngine.gameMode == 2)
        {
            paintMinigameAcceleration(g);
        } else if (GameEngine.gameMode == 3)
        {
            paintMinigameBreaking(g);
        } else if (GameEngine.gameMode == 4)
        {
            paintMinigameWheelie(g);
        } else if (GameEngine.gameMode == 5)
        {
            paintMinigameZigzaging(g);
        } else if (GameEngine.gameMode == 6)
        {
            paintMinigameMinicircuit(g);
        }
        d(g);
    }

    private static void d(Graphics g)
    {
        int x = popUpMenuInGame_x;
        int y = popUpMenuInGame_y;

        paintPopupBackground(g, x, y, popUpMenuInGame_width, popUpMenuInGame_height);

        long current = System.currentTimeMillis();

        resFonts[6].drawString(g, GameEngine.lang[164].toCharArray(), 160, y + d / 2, Graphics.HCENTER | Graphics.VCENTER);

        // Clipping to the 2-pixel rule under the title stops the fill from touching anything else.
        g.setClip(x, y + d / 2 + resFonts[6].getFontHeight(), 320 - 2 * x, 2);
        g.setColor(0x2987ff);
        g.fillRect(x, y + d / 2 + resFonts[6].getFontHeight(), 320 - 2 * x, 2);

        int delta = 22;
        int marginRectangle = 3;

        for (int i = 0; i < GameEngine.optionsMenu.length; i++)
        {


            if (GameEngine.menuInGameOption == i)
            {
                // Rows are 22 + lineSpacing apart. The highlight is inset by popUpMenuInGame_width
                // / 8 = 34 on each side, giving a width of 320 - 42 - 69 = 209. The clip is 3
                // pixels larger, because drawRoundRect covers one pixel beyond its width and
                // height.
                g.setClip(x + (popUpMenuInGame_width / 8), y + (i * (delta + a().getLineSpacing())) + (a().getFontHeight()) + (2 * menuLineHeight),
                        (320 - 2 * x - (popUpMenuInGame_width / 4)) + marginRectangle, resFonts[6].getFontHeight() + resFonts[6].getLineSpacing() + marginRectangle);
                g.setColor(0xffffff);
                g.drawRoundRect(x + (popUpMenuInGame_width / 8), y + (i * (delta + a().getLineSpacing())) + (a().getFontHeight()) + (2 * menuLineHeight),
                        320 - 2 * x - (popUpMenuInGame_width / 4), resFonts[6].getFontHeight() + resFonts[6].getLineSpacing(), 15, 15);
            }

            // The label is drawn 5 pixels below the row top so it sits inside the highlight.
            resFonts[6].drawString(g, GameEngine.optionsMenu[i].toCharArray(), 160, (y + (i * (delta + a().getLineSpacing())) + (a().getFontHeight()) + (2 * menuLineHeight)) + 5,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        if (GameEngine.state == 62)
        {
            GameCanvas.paintSoftKeys(g, "SELECT", GameEngine.lang[13], popUpMenuInGame_x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
        } else if (GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65)
        { //Nos estados de pergunta (63, 64, 65) não são desenhadas softkeys aqui
            paintSoftKeys(g, GameEngine.lang[35], "", popUpMenuInGame_x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
        }
    }

    public static void paintGameMenuInGameQuestion(Graphics g)
    {

        if (GameEngine.gameMode == 0 || GameEngine.gameMode == 1)
        {
            paintGame(g);
        } else if (GameEngine.gameMode == 2)
        {
            paintMinigameAcceleration(g);
        } else if (GameEngine.gameMode == 3)
        {
            paintMinigameBreaking(g);
        } else if (GameEngine.gameMode == 4)
        {
            paintMinigameWheelie(g);
        } else if (GameEngine.gameMode == 5)
        {
            paintMinigameZigzaging(g);
        } else if (GameEngine.gameMode == 6)
        {
            paintMinigameMinicircuit(g);
        }
        e(g);
    }

    private static void e(Graphics g)
    {
        int x = popUpMenuInGame_x;
        int y = popUpMenuInGame_y;

        paintPopupBackground(g, x, y, popUpMenuInGame_width, popUpMenuInGame_height);

        // Any other state draws only the empty box and the softkeys.
        if (GameEngine.state == 63) {
            a().drawString(g, GameEngine.lang[42].toCharArray(), x + d / 2, y + d * 2 / 3, popUpMenuInGame_width - d, popUpMenuInGame_height - d * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        } else if (GameEngine.state == 64) {
            a().drawString(g, GameEngine.lang[41].toCharArray(), x + d / 2, y + d * 2 / 3, popUpMenuInGame_width - d, popUpMenuInGame_height - d * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        } else if (GameEngine.state == 65 || GameEngine.state == 66) {
            a().drawString(g, GameEngine.lang[7].toCharArray(), x + d / 2, y + d * 2 / 3, popUpMenuInGame_width - d, popUpMenuInGame_height - d * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        }
        GameCanvas.paintSoftKeys(g, GameEngine.lang[1], GameEngine.lang[2], x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
    }

    // Desenha o fundo do popup em mosaico com a imagem 18: cantos, bordas e interior
    public static void paintPopupBackground(Graphics g, int x, int y, int width, int height)
    {
        // The four corners take the matching quarter of image 18, since the clip is d/2 square and
        // the image is anchored at each corner. d/2 must be at least 1, or the loop counts below
        // divide by zero.
        g.setClip(x, y, d / 2, d / 2);
        g.drawImage(resImages[18], x, y, Graphics.LEFT | Graphics.TOP);
        g.setClip(x + width - d / 2, y, d / 2, d / 2);
        g.drawImage(resImages[18], x + width, y, Graphics.RIGHT | Graphics.TOP);
        g.setClip(x, y + height - d / 2, d / 2, d / 2);
        g.drawImage(resImages[18], x, y + height, Graphics.LEFT | Graphics.BOTTOM);
        g.setClip(x + width - d / 2, y + height - d / 2, d / 2, d / 2);
        g.drawImage(resImages[18], x + width, y + height, Graphics.RIGHT | Graphics.BOTTOM);

        // Edge tiles are drawn shifted by -d/4 so the middle of the image shows. The min() trims
        // the last tile so it stops at the far corner. For example, with width 256 and d/2 = 10
        // there are 24 tiles, and the last one is clipped to 256 - 10 - 240 = 6 pixels.
        for (int i = 0; i < (width - d / 2) / (d / 2); i++)
        {
            g.setClip(x + (i + 1) * d / 2, y, Math.min(width - d / 2 - (i + 1) * d / 2, d / 2), d / 2);
            g.drawImage(resImages[18], x + (i + 1) * d / 2 - d / 4, y, Graphics.LEFT | Graphics.TOP);
            g.setClip(x + (i + 1) * d / 2, y + height - d / 2, Math.min(width - d / 2 - (i + 1) * d / 2, d / 2), d / 2);
            g.drawImage(resImages[18], x + (i + 1) * d / 2 - d / 4, y + height, Graphics.LEFT | Graphics.BOTTOM);
        }
        for (int j = 0; j < (height - d / 2) / (d / 2); j++)
        {
            g.setClip(x, y + (j + 1) * d / 2, d / 2, Math.min(height - d / 2 - (j + 1) * d / 2, d / 2));
            g.drawImage(resImages[18], x, y + (j + 1) * d / 2 - d / 4, Graphics.LEFT | Graphics.TOP);
            g.setClip(x + width - d / 2, y + (j + 1) * d / 2, d / 2, Math.min(height - d / 2 - (j + 1) * d / 2, d / 2));
            g.drawImage(resImages[18], x + width, y + (j + 1) * d / 2 - d / 4, Graphics.RIGHT | Graphics.TOP);
        }

        // The inside is tiled the same way in both directions, using the same trimming as the
        // edges.
        for (int i = 0; i < (width - d / 2) / (d / 2); i++)
        {
            for (int j = 0; j < (height - d / 2) / (d / 2); j++)
            {
                g.setClip(x + (i + 1) * d / 2, y + (j + 1) * d / 2, Math.min(width - d / 2 - (i + 1) * d / 2, d / 2), Math.min(height - d / 2 - (j + 1) * d / 2, d / 2));
                g.drawImage(resImages[18], x + (i + 1) * d / 2 - d / 4, y + (j + 1) * d / 2 - d / 4, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public static void paintExitQuestion(Graphics g)
    {
        paintQuestion(g, GameEngine.lang[7]);
    }

    public static void paintError(Graphics g)
    {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
        a().drawFastString(g, "ERROR. TOO MANY OBJECTS ON SCREEN".toCharArray(), 0, 120, 320, 2 * menuLineHeight, Graphics.HCENTER | Graphics.VCENTER, 0, 2);
        paintSoftKeys(g, GameEngine.lang[28], "");
    }

    public static void paintHelpAbout(Graphics g)
    {
        paintBackground(g);
        // State 11 shows help, and any other state shows about. Each page keeps its own scroll
        // line.
        if (GameEngine.state == 11)
        {
            popupHelpLine = fontMenu2.drawString(g, (GameEngine.lang[166] + GameEngine.lang[167]).toCharArray(), 32, 60, 256, 160, ANCHOR_TOP_LEFT, popupHelpLine, 5, 0xffffff);
        } else
        {
            popupAboutLine = fontMenu2.drawString(g, GameEngine.lang[168].toCharArray(), 32, 60, 256, 160, ANCHOR_TOP_LEFT, popupAboutLine, 5, 0xffffff);
        }
        paintSoftKeys(g, "", GameEngine.lang[13]);
    }

    public static void paintAchievements(Graphics g)
    {
        paintBackground(g);
        paintMenu(g, 40, logoHeight + 20);
        MenuTrophies.paint(g);
    }

    public static void paintHallOfFame(Graphics g)
    {
        resetClip(g);
        paintBackground(g);

        // Palette 1 is used only for the title. Switching back to 0 keeps later uses of
        // resFonts[0] in the default colours.
        resFonts[0].setCurrentPalette(1);
        resFonts[0].drawString(g, GameEngine.lang[15].toCharArray(), 160, 2 * resFonts[0].getFontHeight(), ANCHOR_CENTER);
        resFonts[0].setCurrentPalette(0);


        // With c = 14, the title band covers 40..54, there is a rule at 54, the header band is 28
        // pixels high from 55, and a second rule sits at 82. Each rule gets its own 2-pixel clip.
        g.setClip(19, 40, 282, c);
        g.drawImage(resImages[16], 19, 40, ANCHOR_TOP_LEFT);
        fontMenu2.drawString(g, GameEngine.lang[169].toCharArray(), 160, 40 + c / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(18, 40 + c - 1, 301, 2);
        g.setColor(0xffffff);
        g.drawLine(19, 40 + c, 300, 40 + c);
        g.setClip(19, 40 + c + 1, 282, c * 2);
        g.drawImage(resImages[16], 19, 40 + c + 1, ANCHOR_TOP_LEFT);
        g.setClip(18, 40 + c * 3 - 1, 301, 2);
        g.setColor(0xffffff);
        g.drawLine(19, 40 + c * 3, 300, 40 + c * 3);

        // These column x positions (21, 49, 242 right, 299 right) must match the row drawing
        // below.
        resFonts[2].drawString(g, GameEngine.lang[163].toCharArray(), 21, 40 + c * 3 - 2, Graphics.LEFT | Graphics.BOTTOM);
        resFonts[2].drawString(g, GameEngine.lang[62].toCharArray(), 49, 40 + c * 3 - 2, Graphics.LEFT | Graphics.BOTTOM);
        resFonts[2].drawString(g, GameEngine.lang[57].toCharArray(), 242, 40 + c * 3 - 2, Graphics.RIGHT | Graphics.BOTTOM);
        resFonts[2].drawString(g, GameEngine.lang[63].toCharArray(), 299, 40 + c * 3 - 2, Graphics.RIGHT | Graphics.BOTTOM);

        int y = 40 + c * 3 + fontMenu2.getFontHeight();

        // Entries are triples: name index, score, time. The length must be a multiple of 3, or i +
        // 2 runs past the end. The list is re-sorted every frame before drawing.
        GameEngine.sortHallOfFame();
        SSFont f;
        for (int i = 0; i < GameEngine.hallOfFame.length; i = i + 3)
        {
            // An entry with name index -1 is drawn in the bold small font, and it is still passed
            // to getNameByIndex.
            if (GameEngine.hallOfFame[i] == -1)
            {
                f = GameCanvas.fontSmallBold;
            } else
            {
                f = resFonts[2];
            }
            // The rank is i / 3 + 1, so i = 6 shows "3.".
            fontMenu2.drawString(g, ((i / 3 + 1) + ".").toCharArray(), 21, y, ANCHOR_TOP_LEFT);
            f.drawString(g, GameEngine.getNameByIndex(GameEngine.hallOfFame[i]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);
            f.drawString(g, (GameEngine.hallOfFame[i + 1] + "").toCharArray(), 242, y, ANCHOR_TOP_RIGHT);
            f.drawString(g, getTimeStringMinutesSecondsMiliseconds(GameEngine.hallOfFame[i + 2]).toCharArray(), 299, y, ANCHOR_TOP_RIGHT);
            y = y + 2 * resFonts[0].getFontHeight();
        }

        paintSoftKeys(g, "", GameEngine.lang[13]);
    }
}
