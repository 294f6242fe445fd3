/*
 * Paints a debug overlay: a black top bar with memory use (peak/used/total in KB) and frame rate,
 * and a black bottom bar with the last key code and a screen size. The first overload gets its
 * frame count, elapsed time, key and size from the caller. The second measures the time between
 * its own calls, averages the rate every 10 frames, and reads size constants from SSDeviceInfo and
 * the key from GameEngine.lastKeyCode. Both overloads share the static memory fields, so the peak
 * persists across calls to either.
 */
package com.oblanex.utils;

import com.oblanex.DM.GameEngine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SSDebug {
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private static int fontHeight = font.getHeight();
	private static long totalMemory = 0L;
	private static long freeMemory = 0L;
	private static long maxUsedMemory = 0L;
	private static long usedMemory = 0L;
	private static long fpsTotal = 0L;
	private static long fpsWhole = 0L;
	private static long fpsFraction = 0L;
	private static long lastTime = 0L;
	private static long currentTime = System.currentTimeMillis();
	private static long frameCounter = 0L;
	/**
	 * Reused across calls and emptied with setLength(0) before each string is built.
	 */
	private static StringBuffer textBuffer = new StringBuffer();

	public static void paintDebug(Graphics g, int keyCode, long rotation,
			int screenWidth, int screenHeight, long fps, long fpsTime) {
		totalMemory = Runtime.getRuntime().totalMemory();
		freeMemory = Runtime.getRuntime().freeMemory();
		// The peak is taken from the previous sample only when usage drops, so a rise is recorded
		// once memory falls again; e.g. 500 KB then 300 KB sets the peak to 500 KB.
		if ((totalMemory - freeMemory) < usedMemory
				&& usedMemory > maxUsedMemory) {
			maxUsedMemory = usedMemory;
		}
		usedMemory = (totalMemory - freeMemory);
		g.setFont(font);
		g.setColor(0x0);
		// Each bar sets its own clip before filling, and the bottom bar's clip is still set when
		// the method returns.
		g.setClip(0, 0, screenWidth, fontHeight);
		g.fillRect(0, 0, screenWidth, fontHeight);
		g.setColor(0xFFFFFF);
		g.drawString(((maxUsedMemory >> 10) + "/"
				+ ((totalMemory - freeMemory) >> 10) + "/" + (totalMemory >> 10) + "KB."), 0, 0,
				Graphics.LEFT | Graphics.TOP);
		// fpsTime >> 10 counts 1024 ms units, and the guard keeps that divisor above zero; e.g.
		// fps 60 over 2048 ms gives 600 / 2 = 300 tenths, shown as "30.0fps".
		if (fpsTime > 1024) {
			fpsTotal = (10 * fps) / (fpsTime >> 10);
			fpsWhole = (fpsTotal / 10);
			fpsFraction = (fpsTotal % 10);
			g.drawString((fpsWhole + "." + fpsFraction + "fps"), screenWidth, 0,
					Graphics.RIGHT | Graphics.TOP);
		}
		// Current key
		g.setColor(0x0);
		g.setClip(0, screenHeight - fontHeight, screenWidth, fontHeight);
		g.fillRect(0, screenHeight - fontHeight, screenWidth, fontHeight);
		g.setColor(0xFFFFFF);
		if (keyCode != 0) {
			g.drawString(("keyCode: " + keyCode), 0, screenHeight,
					Graphics.LEFT | Graphics.BOTTOM);
		}
		g.drawString((screenWidth + "x" + screenHeight + "px"),
				screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public static void paintDebug(Graphics g, int width, int height) {
		
		totalMemory = Runtime.getRuntime().totalMemory();
		freeMemory = Runtime.getRuntime().freeMemory();
		if ((totalMemory - freeMemory) < usedMemory
				&& usedMemory > maxUsedMemory) {
			maxUsedMemory = usedMemory;
		}
		usedMemory = (totalMemory - freeMemory);
		
		currentTime = System.currentTimeMillis();
		if ((currentTime - lastTime) > 0) {
			// Adds this frame's rate in tenths; e.g. a 40 ms gap adds 250, i.e. 25.0 fps. A zero
			// gap is skipped to avoid dividing by zero.
			fpsTotal += (10000 / (currentTime - lastTime));
		}
		lastTime = currentTime;
		frameCounter++;

		g.setFont(font);
		g.setColor(0x0);
		g.setClip(0, 0, SSDeviceInfo.WIDTH, fontHeight);
		g.fillRect(0, 0, SSDeviceInfo.WIDTH, fontHeight);
		g.setColor(0xFFFFFF);
		textBuffer.setLength(0);
		textBuffer.append(maxUsedMemory >> 10);
		textBuffer.append("/");
		textBuffer.append((totalMemory - freeMemory) >> 10);
		textBuffer.append("/");
		textBuffer.append(totalMemory >> 10);
		textBuffer.append("KB.");
		g.drawString(textBuffer.toString(), 0, 0, Graphics.LEFT
				| Graphics.TOP);

		// Average the frame rate over 10 frames
		if (frameCounter == 10) {
			fpsTotal /= frameCounter;
			fpsWhole = (fpsTotal / 10);
			fpsFraction = (fpsTotal % 10);
			fpsTotal = 0L;
			frameCounter = 0L;
		}
		
		textBuffer.setLength(0);
		textBuffer.append(fpsWhole);
		textBuffer.append(".");
		textBuffer.append(fpsFraction);
		textBuffer.append("fps");
		g.drawString(textBuffer.toString(), SSDeviceInfo.WIDTH, 0, Graphics.RIGHT
				| Graphics.TOP);
		
		// Current key
		g.setColor(0x0);
		g.setClip(0, SSDeviceInfo.HEIGHT - fontHeight, SSDeviceInfo.WIDTH, fontHeight);
		g.fillRect(0, SSDeviceInfo.HEIGHT - fontHeight, SSDeviceInfo.WIDTH, fontHeight);
		g.setColor(0xFFFFFF);
		if (GameEngine.lastKeyCode != 0) {
			textBuffer.setLength(0);
			textBuffer.append("keyCode: ");
			textBuffer.append(GameEngine.lastKeyCode);
			g.drawString(textBuffer.toString(), 0, SSDeviceInfo.HEIGHT, Graphics.LEFT | Graphics.BOTTOM);	
		}
		textBuffer.setLength(0);
		textBuffer.append(width);
		textBuffer.append("x");
		textBuffer.append(height);
		textBuffer.append("px");
		g.drawString(textBuffer.toString(), SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
		
		textBuffer.setLength(0);
		textBuffer.append("[");
		textBuffer.append("] ");
		textBuffer.append("r/f=");
		// An x of 160 is the centre of the 320-pixel-wide screen.
		g.drawString(textBuffer.toString(), 160, SSDeviceInfo.HEIGHT, Graphics.HCENTER | Graphics.BOTTOM);
		
	}
}
