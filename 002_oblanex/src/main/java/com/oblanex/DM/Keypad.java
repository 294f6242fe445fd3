/*
 * Draws an on-screen keypad in the strip y 320..400 of a 240-pixel-wide area and turns touches on
 * it into key events for GameEngine. positions holds the top-left corner of each 60x40 cell,
 * indexed the same way as keyCodeOf. A press finds the cell under the pointer, maps its index to a
 * key code and forwards it to keyPressed. The release sends the code of the cell remembered at
 * press time to keyReleased.
 */
package com.oblanex.DM;

import com.oblanex.utils.SSResourceManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Keypad {

	// Atributos.
	private GameEngine gameEngine;
	
	private Image[] images = new Image[6];
	
	private int[][] positions;
	
	/**
	 * Cell index found by the last pointerPressed, or -1 when the touch missed every cell;
	 * pointerReleased reuses it, so the release goes to the pressed key even if the pointer has
	 * moved.
	 */
	private int pressedIndex;
	
	
	// Métodos.
	public Keypad(SSResourceManager resourceManager, GameEngine gameEngine) {
		this.gameEngine = gameEngine;
		
		initPositions();
		
		try {
			images[0] = resourceManager.getImage("up.png");
			images[1] = resourceManager.getImage("down.png");
			images[2] = resourceManager.getImage("right.png");
			images[3] = resourceManager.getImage("left.png");
			images[4] = resourceManager.getImage("ok.png");
			images[5] = resourceManager.getImage("sk.png");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		initPositions();
	}
	
	public void paint(Graphics graphics) {
		graphics.setClip(0, 0, 240, 400);
		
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 320, 240, 80);
		
		graphics.drawImage(images[1], positions[1][0], positions[1][1], 0);
		graphics.drawImage(images[0], positions[0][0], positions[0][1], 0);
		graphics.drawImage(images[4], positions[4][0], positions[4][1], 0);
		graphics.drawImage(images[3], positions[3][0], positions[3][1], 0);
		graphics.drawImage(images[2], positions[2][0], positions[2][1], 0);
		// Indexes 5 and 6 both use the sk.png image, one in each top corner cell.
		graphics.drawImage(images[5], positions[6][0], positions[6][1], 0);
		graphics.drawImage(images[5], positions[5][0], positions[5][1], 0);
		
		
		// Grid lines lie on the cell borders, with 60 px columns and 40 px rows.
		graphics.setColor(0x3053B3);
		graphics.fillRect(0, 320, 240, 2);
		graphics.fillRect(0, 359, 240, 2);
		graphics.fillRect(0, 398, 240, 2);
		
		graphics.fillRect(0, 320, 2, 80);
		graphics.fillRect(59, 320, 2, 80);
		graphics.fillRect(119, 320, 2, 80);
		graphics.fillRect(179, 320, 2, 80);
		graphics.fillRect(239, 320, 2, 80);
	}
	
	public void pointerPressed(int px, int py) {
		pressedIndex = findKey(px, py);
		pressKey(keyCodeOf(pressedIndex));
	}
	
	public void pointerReleased(int px, int py) {
		releaseKey(keyCodeOf(pressedIndex));
	}
	
	private void initPositions() {
		// Seven cells are defined; the cell at (120, 320) has no entry, so a touch there finds no
		// key and sends nothing.
		positions = new int[7][2];
		
		positions[6][0] = 0;
		positions[6][1] = 320;
		
		positions[5][0] = 180;
		positions[5][1] = 320;

		positions[3][0] = 0;
		positions[3][1] = 360;
		
		positions[0][0] = 60;
		positions[0][1] = 320;
		
		positions[1][0] = 60;
		positions[1][1] = 360;
		
		positions[2][0] = 120;
		positions[2][1] = 360;
		
		positions[4][0] = 180;
		positions[4][1] = 360;
	}
	
	private int findKey(int px, int py) {
		// Cells do not overlap, so at most one index matches; for example a touch at (70, 330)
		// lies inside cell 0 at (60, 320) and yields KEY_NUM2.
		for (int i = 0; i < positions.length; i++) {
			if (isInside(px, py, i)) {
				return i;
			}
		}
		
		return -1;
	}
	
	private boolean isInside(int px, int py, int index) {
		int x = positions[index][0];
		int y = positions[index][1];
		
		// The strict comparisons leave out the border pixels, so a touch exactly on a cell edge,
		// such as px 60, matches neither neighbouring cell.
		if (py > y && py < y + 40 && px > x && px < x + 60) {
			return true;
		}
		
		return false;
	}
	
	private void pressKey(int keyCode) {
		// Key code 0 comes from a miss (index -1) and is not forwarded to the engine.
		if (keyCode==0)
		{
		} else {
			gameEngine.keyPressed(keyCode);
		}
	}
	
	private void releaseKey(int keyCode) {
		if (keyCode==0)
		{
		} else {
			gameEngine.keyReleased(keyCode);
		}
	}
	
	private static int keyCodeOf(int keyIndex) {
		int keyCode = 0;
		
		switch (keyIndex) {
			case 0: // UP
				keyCode = Canvas.KEY_NUM2;
				break;
			case 1: // DOWN
				keyCode = Canvas.KEY_NUM8;
				break;
			case 2: // RIGHT
				keyCode = Canvas.KEY_NUM6;
				break;
			case 3: // LEFT
				keyCode = Canvas.KEY_NUM4;
				break;
			case 4: // OK
				keyCode = Canvas.KEY_NUM5;
				break;
			case 5: // SOFT KEY 1
				keyCode = -7;
				break;
			case 6: // SOFT KEY 2
				keyCode = -6;
				break;
			default: // OTHER
				keyCode = 0;
				break;
		}
		
		return keyCode;
	}
}
