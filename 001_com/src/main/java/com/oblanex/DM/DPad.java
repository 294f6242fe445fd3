/*
 * Draws a five-button on-screen direction pad and turns touch input into key events for a
 * RaceCanvas. The constructor loads the button images and centers each on a fixed point, and paint
 * draws them. pointerPressed and pointerReleased find the touched button with findButton, map its
 * index to a key code with keyCodeFor and forward presses and releases to the listener.
 * pressedButton holds the button currently held, or -1, so at most one key is down at a time.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ResourceArchive;

public final class DPad {

    public RaceCanvas listener; // to be notified of key presses and key releases

    /**
     * Indexed by button: 0 up, 1 down, 2 right, 3 left, 4 center; buttonPositions and keyCodeFor
     * use the same indices.
     */
    public Image[] buttonImages = new Image[5];
    public int[][] buttonPositions;

    public int pressedButton;

    public DPad(ResourceArchive rArchive, RaceCanvas listener) {
        this.listener = listener;

        pressedButton = -1;

        try {
            buttonImages[0] = rArchive.loadImage("dpad_Up.png");
            buttonImages[1] = rArchive.loadImage("dpad_Down.png");
            buttonImages[2] = rArchive.loadImage("dpad_Right.png");
            buttonImages[3] = rArchive.loadImage("dpad_Left.png");
            buttonImages[4] = rArchive.loadImage("dpad_Center.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button centers are left (40,160), up (120,80), down (120,240), right (200,160) and
        // center (120,160); half the image size is subtracted, so a 60-pixel-wide left image lands
        // at x = 40 - 30 = 10.
        int dpadLeft = 40;
        int dpadTop = 160;

        buttonPositions = new int[5][2];
        buttonPositions[3][0] = dpadLeft-(buttonImages[3].getWidth()>>1);
        buttonPositions[3][1] = dpadTop-(buttonImages[3].getHeight()>>1);
        buttonPositions[0][0] = 120-(buttonImages[0].getWidth()>>1);
        buttonPositions[0][1] = dpadTop-80-(buttonImages[0].getHeight()>>1);
        buttonPositions[1][0] = 120-(buttonImages[1].getWidth()>>1);
        buttonPositions[1][1] = dpadTop+80-(buttonImages[1].getHeight()>>1);
        buttonPositions[2][0] = dpadLeft+160-(buttonImages[2].getWidth()>>1);
        buttonPositions[2][1] = dpadTop-(buttonImages[2].getHeight()>>1);
        buttonPositions[4][0] = 120-(buttonImages[4].getWidth()>>1);
        buttonPositions[4][1] = dpadTop-(buttonImages[4].getHeight()>>1);
    }

    public final void paint(Graphics g) {
        g.setClip(0,0,240,320);
        g.drawImage(buttonImages[1], buttonPositions[1][0], buttonPositions[1][1], Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImages[0], buttonPositions[0][0], buttonPositions[0][1], Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImages[4], buttonPositions[4][0], buttonPositions[4][1], Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImages[3], buttonPositions[3][0], buttonPositions[3][1], Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImages[2], buttonPositions[2][0], buttonPositions[2][1], Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Pressing the button already held does nothing. Moving onto another button releases the old
     * key and presses the new one. Moving off all buttons only releases, since index -1 maps to
     * key code 0.
     */
    public final void pointerPressed(int x, int y) {
        int thisButton = findButton(x, y);

        // Release the previous key
        if (pressedButton != thisButton) {
            releaseKey(keyCodeFor(pressedButton));

            pressedButton = thisButton;
            int keycode = keyCodeFor(pressedButton);
            if (keycode != 0) {
                listener.keyPressed(keycode);
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        releaseKey(keyCodeFor(pressedButton));
        
        pressedButton = -1;
    }

    /**
     * Each hit box is an 80-by-80 square from the button's top-left corner, with exclusive edges;
     * where boxes overlap, the lowest index wins.
     */
    private int findButton(int x, int y) {
        for (int thisButton = 0; thisButton < buttonPositions.length; thisButton++) {
            int top = buttonPositions[thisButton][1];
            int left = buttonPositions[thisButton][0];
            if (y > top && y < top+80 && x > left && x < left+80) {
                return thisButton;
            }
        }
        return -1;
    }

    private void releaseKey(int keycode) {
        if (keycode != 0) {
            listener.keyReleased(keycode);
        }
    }

    /**
     * Returns the character code of a keypad digit for each button, and 0 for -1 or any other
     * index, which callers treat as no key.
     */
    static private int keyCodeFor(int buttonPressed) {
        switch (buttonPressed) {
            case 0: return '2'; // UP
            case 1: return '8'; // DOWN
            case 2: return '6'; // RIGHT
            case 3: return '4'; // LEFT
            case 4: return '5'; // CENTER
        }
        return 0;
    }
}
