package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {

	// Imagenes Menu completo
	public static Image[] resImages = new Image[25];

	// Fuentes Menu completo
	public static SSFont[] resFonts = new SSFont[7];

	public static SSAnimation[] resAnimations = new SSAnimation[15];

	// Menu
	public static int menuLineHeight;

	static public int iconHeight, iconWidth;
	// Otros
	public static int logoHeight;

	/**
	 * 0x14 is Graphics.TOP | Graphics.LEFT (16 | 4).
	 */
	public static int ANCHOR_TOP_LEFT = 0x14,
			ANCHOR_TOP_CENTER = Graphics.TOP | Graphics.HCENTER,
			ANCHOR_CENTER = Graphics.VCENTER | Graphics.HCENTER;

	public static int firstVisibleOption, numVisibleOptions, MAX_OPTIONS_MENU;

	// desplazamiento horizontal del mapa del circuito
	static private int mapOffset;

	public static SSFont fontMenu2;


	public void paintChampionshipMenu(Graphics g) {

		paintBackground(g);
		resFonts[0].drawString(g, (GameEngine.lang[11] + ' ' + GameEngine.lang[94]).toCharArray(), 160,
				2 * resFonts[0].getFontHeight(), ANCHOR_CENTER);

		// The clip limits image 16 to a 320x21 band at y 46, and the title is drawn over it.
		g.setClip(0, 46, 320, 21);
		g.drawImage(resImages[16], 0, 46, ANCHOR_TOP_LEFT);

		String s = null;
		// Weather 0 selects text 46, and any other value selects text 47.
		if (GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_WEATHER] == 0) {
			s = GameEngine.lang[46];
		} else {
			s = GameEngine.lang[47];
		}
		// The race number is shown 1-based, for example "3/8" for currentRace 2 of 8 races.
		fontMenu2.drawString(g, (GameEngine.lang[88] + ' ' + (GameEngine.currentRace + 1) + '/'
				+ (GameEngine.raceDefinition.length) + ':'
				+ GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_COUNTRY][GameEngine.currentRace]).toCharArray(), 0,
				56, 6);

		// Moving mapOffset shifts the circuit map left from x 302.
		resAnimations[9].drawAnimation(g,
				(int) GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA],
				GameEngine.lastProcessTime, 302 - mapOffset, 71, true);

		resFonts[2].drawString(g, (GameEngine.lang[88] + " : "
				+ GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.currentRace]).toCharArray(),
				18, 77, ANCHOR_TOP_LEFT);
		resFonts[2].drawString(g, (GameEngine.lang[43] + " : "
				+ GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_VUELTAS]).toCharArray(), 18,
				77 + 2 * resFonts[2].getFontHeight(), ANCHOR_TOP_LEFT);
		resFonts[2].drawString(g, (GameEngine.lang[45] + ": " + s).toCharArray(), 18,
				77 + 4 * resFonts[2].getFontHeight(), ANCHOR_TOP_LEFT);

		g.setClip(18, 124, 284, 21);
		g.drawImage(resImages[16], 18, 124, ANCHOR_TOP_LEFT);

		g.setClip(17, 144, 302, 146);
		g.setColor(0xffffff);
		g.drawLine(18, 145, 300, 145);

		if (GameEngine.currMenu.getName() == -1) {
			fontMenu2.drawString(g, GameEngine.lang[16].toCharArray(), 28, 134, 6);
		} else {
			fontMenu2.drawString(g, GameEngine.lang[38].toCharArray(), 28, 134, 6);
		}

		int init = 0;
		numVisibleOptions = MAX_OPTIONS_MENU;
		long time = System.currentTimeMillis();

		if (GameEngine.currMenu.count() < numVisibleOptions) {
			numVisibleOptions = GameEngine.currMenu.count();
		}
		// Keeps the visible window from running past the last item. With 7 items, MAX_OPTIONS_MENU
		// 5 and firstVisibleOption 4, it becomes 2 and rows 2 to 6 show. When there are fewer
		// items than the maximum, numVisibleOptions equals the count and this forces the window to
		// start at 0.
		if (GameEngine.currMenu.count() - firstVisibleOption < numVisibleOptions) {
			firstVisibleOption = GameEngine.currMenu.count() - numVisibleOptions;
		}

		for (int i = firstVisibleOption; i < firstVisibleOption + numVisibleOptions; i++) {
			int dif = resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing();
			// Row y equals 134 plus row times the highlight height less the font line spacing,
			// plus 2*menuLineHeight, minus 6. Rows therefore advance by the highlight animation's
			// height and not by the text height.
			int pos = 134 + init * dif + menuLineHeight * 2 + 5 - 11;
			if (GameEngine.currMenu.getSelectedIndex() == i) {
				// For the first 350 ms after a rollover starts, animation 1 plays once, timed from
				// that start. After that, animation 0 loops on the global clock.
				if (time - GameEngine.timeStartRollover < 350) {
					resAnimations[6].drawAnimation(g, 1, time - GameEngine.timeStartRollover, 13,
							pos - resFonts[0].getFontHeight() / 2, false);
				} else {
					resAnimations[6].drawAnimation(g, 0, GameEngine.lastProcessTime, 13,
							pos - resFonts[0].getFontHeight() / 2, true);
				}
			}

			resFonts[0].drawString(g, GameEngine.lang[GameEngine.currMenu.getItem(i).getName()].toCharArray(), 18, pos,
					ANCHOR_TOP_LEFT);

			init++;
		}
		g.setClip(17, 248, 302, 250);
		g.setColor(0xffffff);
		g.drawLine(18, 249, 300, 249);

		resFonts[2].drawString(g, (GameEngine.lang[66] + " : " + GameEngine.skill).toCharArray(), 160, 259,
				ANCHOR_CENTER);

		// While the popup for menu 38 has not been shown, it replaces the soft keys for this
		// frame.
		if (GameEngine.currMenu.getName() == 38 && !GameEngine.isShowInfoPopupTraining) {
			GameEngine.showPopUp(GameEngine.lang[102], GameEngine.lang[103], GameEngine.state);
		} else if (GameEngine.onlyBackSK)
			paintSoftKeys(g, "", GameEngine.lang[13]);
		else
			paintSoftKeys(g, GameEngine.lang[34], GameEngine.lang[13]);

	}
	
		
	public static void paintMenu(Graphics g, int xPos, int yPos) {
		int textY = 0;

		// The width of 'M' places the selection highlight one character left of the item text.
		int sizeChar = resFonts[0].getCharacterWidth('M');

		// The header uses palette 1. The palette must go back to 0 before the items are drawn.
		resFonts[0].setCurrentPalette(1);
		if (GameEngine.currMenu.getName() == -1) {// MAIN
			if (GameEngine.state == 5) {
				resFonts[0].drawString(g, GameEngine.lang[89].toCharArray(), xPos, yPos, ANCHOR_TOP_LEFT);
			}
		} else {
			resFonts[0].drawString(g,
					GameEngine.lang[GameEngine.currMenu.getSelectedItem().getParentName()].toCharArray(), xPos, yPos,
					ANCHOR_TOP_LEFT);
		}

		resFonts[0].setCurrentPalette(0);
		g.setClip(40, yPos + menuLineHeight + 5, 280, yPos + menuLineHeight + 5);
		g.setColor(0xffffff);
		g.drawLine(40, yPos + menuLineHeight + 5, 280, yPos + menuLineHeight + 5);

		long time = System.currentTimeMillis();
		numVisibleOptions = MAX_OPTIONS_MENU;
		if (GameEngine.currMenu.count() < numVisibleOptions) {
			numVisibleOptions = GameEngine.currMenu.count();
		}
		if (GameEngine.currMenu.count() - firstVisibleOption < numVisibleOptions) {
			firstVisibleOption = GameEngine.currMenu.count() - numVisibleOptions;
		}
		for (int i = firstVisibleOption; i < firstVisibleOption + numVisibleOptions; i++) {

			if (GameEngine.currMenu.getSelectedIndex() == i) {
				if (time - GameEngine.timeStartRollover < 350) {
					resAnimations[6].drawAnimation(g, 1, time - GameEngine.timeStartRollover, xPos - sizeChar, yPos + textY
							* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
							- resFonts[0].getFontHeight() / 2 + menuLineHeight * 2 + 5, false);
				} else {
					resAnimations[6].drawAnimation(g, 0, GameEngine.lastProcessTime, xPos - sizeChar, yPos + textY
							* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
							- resFonts[0].getFontHeight() / 2 + menuLineHeight * 2 + 5, true);
				}
			}

			// The item named 21 gets a looping icon, with its text shifted right by iconWidth and
			// drawn in palette 2. The palette is reset to 0 afterwards so later rows are
			// unaffected.
			if (GameEngine.currMenu.getItem(i).getName() == 21) {// CARGANDO
				int posY = yPos + textY * (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
						+ menuLineHeight * 2 + 3;
				resAnimations[14].drawAnimation(g, 1, GameEngine.lastProcessTime, xPos + iconWidth / 2,
						posY + iconHeight / 2, true);
				resFonts[0].setCurrentPalette(2);
				resFonts[0].drawString(g, GameEngine.lang[GameEngine.currMenu.getItem(i).getName()].toCharArray(),
						xPos + iconWidth, yPos + textY
						* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
						+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
				resFonts[0].setCurrentPalette(0);

			} else if (Sound.haveVolume) {

				// Items 8 and 9 get a volume meter. It starts 40 px past the width of the label in
				// lang[9], so both rows share the same bar position.
				if (GameEngine.currMenu.getItem(i).getName() == 8 || GameEngine.currMenu.getItem(i).getName() == 9) {

					int lineWidth = resFonts[0].getLineWidth(GameEngine.lang[9].toCharArray()) + 40;
					int yPosIni = yPos + textY
							* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
							+ menuLineHeight * 2 + 5;

					if (GameEngine.currMenu.getSelectedItem().getName() == 8
							|| GameEngine.currMenu.getSelectedItem().getName() == 9) {

						// The left arrow appears only while the volume can still drop, and the
						// right arrow only while it is below 100.
						if (GameEngine.soundVolume > 0) {
							paintArrows(g, 2, 10, yPos
									+ textY
									* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
									+ menuLineHeight * 2 + 5);
						}

						if (GameEngine.soundVolume < 100) {
							paintArrows(g, 3, 305, yPos
									+ textY
									* (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
									+ menuLineHeight * 2 + 5);
						}

						g.setClip(lineWidth, yPosIni - menuLineHeight / 5, lineWidth + 14, yPosIni
								+ menuLineHeight);
						g.setColor(0xffffff);

						// Each step of 20 fills one more of the five bars from the left, with
						// filled bars at 3 px wide instead of outlined ones. Bar k sits at
						// lineWidth + 4k and is k+1 fifths of menuLineHeight tall. With
						// menuLineHeight 20 the bars are 4, 8, 12, 16 and 20 px high, all
						// bottom-aligned.
						switch (GameEngine.soundVolume) {
						case 0:
							g.drawRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 2, menuLineHeight - 4
									* menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 2, menuLineHeight
									- 3 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 20:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.drawRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 2, menuLineHeight
									- 3 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 40:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 60:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 80:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.fillRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 3, menuLineHeight
									- menuLineHeight / 5);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 100:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.fillRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 3, menuLineHeight
									- menuLineHeight / 5);
							g.fillRect(lineWidth + 16, yPosIni, 3, menuLineHeight);
							break;
						}
					}

					resFonts[0].drawString(g, GameEngine.lang[GameEngine.currMenu.getItem(i).getName()].toCharArray(),
							xPos, yPosIni, ANCHOR_TOP_LEFT);

				} else
					resFonts[0].drawString(g, GameEngine.lang[GameEngine.currMenu.getItem(i).getName()].toCharArray(),
							xPos, yPos
							+ textY * (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
							+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
			} else {
				resFonts[0].drawString(g, GameEngine.lang[GameEngine.currMenu.getItem(i).getName()].toCharArray(),
						xPos, yPos
						+ textY * (resAnimations[6].getHeightAnimation(0) - resFonts[0].getLineSpacing())
						+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
			}

			textY++;
		}

		// In state 16 only the back soft key is shown.
		if (GameEngine.state == 16) {
			paintSoftKeys(g, "", GameEngine.lang[13]);
		} else {

			if (GameEngine.state == 13) {
				paintSoftKeys(g, GameEngine.lang[59], GameEngine.lang[13]);
			}
			if (GameEngine.currMenu.getName() == -1) {
				if (GameEngine.state == 5) {
					paintSoftKeys(g, GameEngine.lang[59], "");
				}
			} else if (GameEngine.lang[GameEngine.currMenu.getSelectedItem().getParentName()].equals("OPTIONS")) {
				paintSoftKeys(g, "SELECT", GameEngine.lang[13]);
			} else {
				paintSoftKeys(g, GameEngine.lang[59], GameEngine.lang[13]);
			}
		}

		paintArrowsMenu(g);
	}

	static public void paintArrows(Graphics g, int type, int x, int y) {
		switch (type) {
		case 0: // arriba
			resAnimations[7].drawAnimation(g, 2, GameEngine.lastProcessTime, x, y, true);
			break;
		case 1: // abajo
			resAnimations[7].drawAnimation(g, 3, GameEngine.lastProcessTime, x, y, true);
			break;
		case 2: // izquierda
			resAnimations[7].drawAnimation(g, 0, GameEngine.lastProcessTime, x, y, true);
			break;
		case 3: // derecha
			resAnimations[7].drawAnimation(g, 1, GameEngine.lastProcessTime, x, y, true);
			break;
		}
	}

	public static void paintArrowsMenu(Graphics g) {

		// Shows the up arrow only when rows above the window are hidden.
		if (firstVisibleOption > 0)
			paintArrows(g, 0, 5, logoHeight + menuLineHeight * 4);

		// Shows the down arrow only while the last visible index is below the last item index, so
		// more rows exist below.
		if (firstVisibleOption + numVisibleOptions - 1 < GameEngine.currMenu.count() - 1)
			paintArrows(g, 1, 5, 240 - menuLineHeight * 2);

	}

	public static void paintBackground(Graphics g) {
		g.drawImage(resImages[3], 0, 0, ANCHOR_TOP_LEFT);

		// The centred top image is skipped in these states and during a championship.
		if (GameEngine.state != 30 && GameEngine.state != 31 && GameEngine.state != 32
				&& !GameEngine.isChampionship
				&& GameEngine.state != 14 && GameEngine.state != 3 && GameEngine.state != 1) {
			g.drawImage(resImages[6], 160, 0, ANCHOR_TOP_CENTER);

		}

	}

	public static void paintSplash(Graphics g) {
		// The clip is reset first so a narrow clip left by an earlier screen cannot crop the
		// splash.
		resetClip(g);
		g.drawImage(resImages[3], 0, 0, ANCHOR_TOP_LEFT);
		g.drawImage(resImages[0], 160, 120, Graphics.HCENTER
				| Graphics.VCENTER);
	}

}
