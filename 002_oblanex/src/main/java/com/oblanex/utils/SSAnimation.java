package com.oblanex.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Utils;

/** SSAnimation loads and draws sprite-sheet animations.
 *
 */
public class SSAnimation {

	public static final int FLIP_NONE = 0;
	public static final int FLIP_HORIZONTAL = 2;

	/** Total of sprites in this animation */
	private int spriteCount;
	/** Total of frames in this animation */
	private int frameCount;
	/** Total of animations in this animation */
	private int animationCount;

	/** Total of palettes in this animation */
	private int paletteCount;
	/** PNG Image */
	private Image image;

	public int minX, minY, maxX, maxY;

	/** sprite format is: x, y, width, height */
	private short[] sprites;

	private short[][] frames;

	private short[][] animations;

	// Precomputed frame sizes
	private short[] frameWidths;
	private short[] frameHeights;

	/**
	 * Creates a SSAnimation object from a DataInputStream. It also changes the
	 * PNG colors based on the @paletteID value. Palette 0 keeps the original
	 * colors of the PNG.
	 * 
	 * @param dis
	 *            Loaded SSAnimation File
	 * @param paletteID
	 *            Index of the palette to use (0-Based)
	 */
	public SSAnimation(DataInputStream dis, int paletteID) {
		// Reads three sections in a fixed order: sprites, then palettes, then the PNG bytes, which
		// run to the end of the stream. Any exception is only printed, leaving the object partly
		// built (image or frame sizes may stay null).
		try {
			readSprites(dis);
			int[] palette = readPalettes(dis, paletteID);
			// Palette 0 passes null so the PNG bytes are used unchanged.
			if (paletteID == 0) {
				readImage(dis, null);
			} else {
				readImage(dis, palette);
			}
			computeFrameSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For files with no palette section: sprite tables are followed directly by the PNG bytes.
	 */
	public SSAnimation(DataInputStream dis) {
		try {
			readSprites(dis);
			readImage(dis, null);
			computeFrameSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readSprites(DataInputStream dis) throws Exception {
		spriteCount = dis.readUnsignedByte();
		// Flat table, four shorts per sprite: x and y as signed shorts, width and height as
		// unsigned bytes (0..255). Sprite i starts at i*4, e.g. sprite 3 at index 12.
		sprites = new short[spriteCount << 2];// spriteCount * 4
		short x, y, w, h;
		for (int i = 0; i < spriteCount; i++) {
			x = dis.readShort();
			y = dis.readShort();
			w = (short) dis.readUnsignedByte();
			h = (short) dis.readUnsignedByte();
			sprites[(i << 2) + 0] = x;
			sprites[(i << 2) + 1] = y;
			sprites[(i << 2) + 2] = w;
			sprites[(i << 2) + 3] = h;
		}
		frameCount = dis.readUnsignedByte();
		frames = new short[frameCount][];
		short id, ox, oy;
		for (int i = 0; i < frameCount; i++) {
			int spr = dis.readUnsignedByte();
			// Each frame is a flat list of (sprite id, offset x, offset y) triples, so its length
			// is always a multiple of 3.
			frames[i] = new short[spr * 3];
			for (int j = 0; j < spr; j++) {
				id = (short) dis.readUnsignedByte();
				ox = dis.readShort();
				oy = dis.readShort();
				frames[i][j * 3 + 0] = id;
				frames[i][j * 3 + 1] = ox;
				frames[i][j * 3 + 2] = oy;
			}
		}
		animationCount = dis.readUnsignedByte();
		animations = new short[animationCount][];
		for (int i = 0; i < animationCount; i++) {
			short time, totalTime = 0;
			int frameCount = dis.readUnsignedByte();
			// Layout: [totalTime, frame0, time0, frame1, time1, ...]; e.g. 2 frames give length 5.
			animations[i] = new short[(frameCount << 1) + 1];
			for (int j = 0; j < frameCount; j++) {
				id = (short) dis.readUnsignedByte();
				time = dis.readShort();
				animations[i][1 + (j << 1) + 0] = id;
				animations[i][1 + (j << 1) + 1] = time;
				// Sum is kept in a short, so totals above 32767 wrap.
				totalTime += time;
			}
			animations[i][0] = totalTime;
		}

	}

	/**
	 * Consumes the rest of the stream and closes it, so this must be the last read.
	 */
	private void readImage(DataInputStream dis, int[] palette)
			throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[128];
		int read = dis.read(buf);
		while (read != -1) {
			baos.write(buf, 0, read);
			read = dis.read(buf);
		}
		byte[] bytesPng = baos.toByteArray();
		if (palette != null) {
			Utils.recolorPng(bytesPng, palette);
		}
		this.image = Image.createImage(bytesPng, 0, bytesPng.length);
		baos.close();
		dis.close();
	}

	private int[] readPalettes(DataInputStream dis, int paletteID)
			throws Exception {
		paletteCount = dis.readUnsignedByte();
		// Entries per palette; every palette in the file is read so the stream ends up at the PNG
		// data even when only one is kept.
		int paletteSize = dis.readInt();
		int[] palette = new int[paletteSize];
		for (int i = 0; i < paletteCount; i++) {
			for (int pal = 0; pal < paletteSize; pal++) {
				// the top byte holds the color's index in the palette
				if (i == paletteID)
					palette[pal] = (pal << 24)
							| (dis.readInt() & 0xFFFFFF);
				else
					dis.readInt();
			}
		}
		return palette;
	}

	/**
	 * Runs after readSprites; sizes are taken with FLIP_NONE. Caches bounds so
	 * getFrameWidth(int) and getFrameHeight(int) are array lookups.
	 */
	private void computeFrameSizes() {
		frameWidths = new short[frameCount];
		frameHeights = new short[frameCount];
		for (int i = 0; i < frameCount; i++) {
			frameWidths[i] = (short) getFrameWidth(i, FLIP_NONE);
			frameHeights[i] = (short) getFrameHeight(i, FLIP_NONE);
		}
	}

	/** Draws an animation saved into this SSAnimation */
	public void drawAnimation(Graphics g, int idAnimation, long time, int x,
			int y, boolean isLoop, int flip) {
		try {
			// Negative times are mirrored with Math.abs before frame lookup.
			int framePos = getFramePos(idAnimation, Math.abs(time),
					isLoop);
			drawFrame(g, framePos, x, y, flip);
		} catch (Exception e) {
			System.out.println("Time = " + time);
		}
	}
	
	public void drawAnimation(Graphics g, int idAnimation, long time, int x,
			int y, int clipY, boolean isLoop, int flip) {
		try {
			int framePos = getFramePos(idAnimation, Math.abs(time),
					isLoop);
			drawFrame(g, framePos, x, y, clipY, flip);
		} catch (Exception e) {
			System.out.println("Time = " + time);
		}
	}

	/** Draws an animation saved into this SSAnimation */
	public boolean drawAnimation(Graphics g, int idAnimation, long time,
			int x, int y, boolean isLoop) {
		int framePos = -1;
		try {
			framePos = getFramePos(idAnimation, Math.abs(time), isLoop);
			drawFrame(g, framePos, x, y);
		} catch (Exception e) {
			System.out.println("Time = " + time);
		}
		// Reports true once the time has reached the animation's total time, so a non-looping
		// animation has ended.
		return Math.abs(time) >= animations[idAnimation][0];
	}

	/** Draws a frame saved into this SSAnimation */
	public void drawFrame(Graphics g, int idFrame, int x, int y) {
		short[] frame = frames[idFrame];

		for (int i = 0; i < frame.length / 3; i++) {
			drawSprite(g, frame[i * 3 + 0], x + frame[i * 3 + 1], y + frame[i
					* 3 + 2]);
		}
	}

	/** Draws a sprite saved into this SSAnimation */
	public void drawSprite(Graphics g, int ids, int x, int y) {
		int sx = sprites[(ids << 2) + 0];
		int sy = sprites[(ids << 2) + 1];
		// The clip limits the whole-sheet draw to this sprite's rectangle; the image is shifted so
		// (sx, sy) lands on (x, y).
		g.setClip(x, y, sprites[(ids << 2) + 2] & 0xFF,
				sprites[(ids << 2) + 3] & 0xFF);
		g.drawImage(image, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
	}

	public int getNumFramesAnimation(int idAnimation) {
		return ((animations[idAnimation].length - 1) >> 1);
	}

	/** Draws a frame saved into this SSAnimation */
	public void drawFrame(Graphics g, int idFrame, int x, int y, int flip) {
		short[] frame = frames[idFrame];
		for (int i = 0; i < frame.length / 3; i++) {
			int idsprite = frame[i * 3 + 0];
			int frOffX = frame[i * 3 + 1];
			int frOffY = frame[i * 3 + 2];
			// A horizontal mirror negates x offsets around the anchor x.
			if (flip == FLIP_HORIZONTAL) {
				drawSprite(g, idsprite, x - frOffX, y + frOffY, flip);
			} else {
				drawSprite(g, idsprite, x + frOffX, y + frOffY, flip);
			}
		}
	}

	public void drawFrame(Graphics g, int idFrame, int x, int y, int clip,
			int flip) {
		short[] frame = frames[idFrame];
		for (int i = 0; i < frame.length / 3; i++) {
			drawSprite(g, frame[i * 3 + 0], flip == FLIP_HORIZONTAL ? x - frame[i * 3 + 1] : x + frame[i * 3 + 1], y + frame[i
					* 3 + 2], clip, flip);
		}
	}

	/** Draws a sprite saved into this SSAnimation */
	public void drawSpriteClipRect(Graphics g, int ids, int x, int y, int flip) {
		int sx = sprites[(ids << 2) + 0];
		int sy = sprites[(ids << 2) + 1];
		int width = sprites[(ids << 2) + 2] & 0xFF;
		int height = sprites[(ids << 2) + 3] & 0xFF;
		if (flip == FLIP_HORIZONTAL) {
			x -= width;
		}
		// clipRect intersects with the existing clip, unlike setClip in drawSprite, which replaces
		// it.
		g.clipRect(x, y, width, height);
		g.drawRegion(image, sx, sy, width, height, flip, x, y, 20);
	}

	/** Draws a sprite saved into this SSAnimation */
	public void drawSprite(Graphics g, int ids, int x, int y, int flip) {
		int sx = sprites[(ids << 2) + 0];
		int sy = sprites[(ids << 2) + 1];
		int width = sprites[(ids << 2) + 2] & 0xFF;
		int height = sprites[(ids << 2) + 3] & 0xFF;
		// When mirrored the sprite extends left of x, so the rectangle moves left by its width.
		if (flip == FLIP_HORIZONTAL) {
			x -= width;
		}
		
		g.setClip(x, y, width, height);
		g.drawRegion(image, sx, sy, width, height, flip, x, y, 20);
	}

	/** Draws a sprite saved into this SSAnimation, hiding the part above clip */
	public void drawSprite(Graphics g, int ids, int x, int y, int clip, int flip) {
		int sx = sprites[(ids << 2) + 0];
		int sy = sprites[(ids << 2) + 1];
		int width = sprites[(ids << 2) + 2] & 0xFF;
		int height = sprites[(ids << 2) + 3] & 0xFF;
		if (flip == FLIP_HORIZONTAL) x -= width;
		// Rows above clip are cut off; if the sprite lies wholly above clip nothing is drawn.
		if (y < clip) {
			int yClip = clip - y;
			int h = height - yClip;
			if (h > 0) {
				g.setClip(x, clip, width, h);
			} else
				return;
		} else {
			g.setClip(x, y, width, height);
		}
		g.drawRegion(image, sx, sy, width, height, flip, x, y, 20);
	}

	/** Returns the frame index of the animation at the given time */
	public int getFramePos(int idAnimation, long time, boolean isLoop) {
		long totTime = 0;

		// With a total time of 0 this modulo throws ArithmeticException.
		if (isLoop)
			time %= animations[idAnimation][0];

		int pos = 0;
		int numFrames = ((animations[idAnimation].length - 1) >> 1);
		// Advances until the accumulated time passes time; e.g. times 100,100 at time 150 stop
		// with pos 2 and return the second frame. Without looping, a time past the end returns the
		// last frame.
		while (totTime <= time && pos < numFrames) {
			totTime += animations[idAnimation][1 + (pos << 1) + 1];
			pos++;
		}
		// With zero frames pos stays 0 and this reads index -1, which throws.
		return animations[idAnimation][1 + ((pos - 1) << 1)];
	}

	/** Returns the animation frame width */
	public int getFrameWidth(int idAnimation, long time) {
		// Always loops the time.
		return getFrameWidth(getFramePos(idAnimation, time, true));
	}

	/** Returns the animation frame height */
	public int getFrameHeight(int idAnimation, long time) {
		return getFrameHeight(getFramePos(idAnimation, time, true));
	}

	/** Returns the animation frame width */
	public int getFrameWidth(int idPos) {
		return frameWidths[idPos];
	}

	/**
	 * Also leaves the bounds in minX and maxX. When flipped, an offset of 10 with width 20 covers
	 * -30..-10. An empty frame returns 1, because MIN_VALUE minus MAX_VALUE wraps.
	 */
	public int getFrameWidth(int idPos, int flip) {

		short[] frame = frames[idPos];

		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		for (int i = 0; i < frame.length / 3; i++) {

			int sprId = frame[i * 3 + 0];
			int offX = frame[i * 3 + 1];
			int sprWidth = sprites[(sprId << 2) + 2] & 0xFF;

			if (flip == FLIP_HORIZONTAL) {
				minX = Math.min(minX, -offX - sprWidth);
				maxX = Math.max(maxX, -offX);
			} else {
				minX = Math.min(minX, offX);
				maxX = Math.max(maxX, offX + sprWidth);
			}
		}
		return Math.abs(maxX - minX);
	}

	/** Returns the animation frame height */
	public int getFrameHeight(int idPos) {
		return frameHeights[idPos];
	}

	/** Returns the animation frame height */
	public int getFrameHeight(int idPos, int flip) {
		short[] frame = frames[idPos];

		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
		for (int i = 0; i < frame.length / 3; i++) {
			int sprId = frame[i * 3 + 0];
			int offY = frame[i * 3 + 2];
			int sprHeight = sprites[(sprId << 2) + 3] & 0xFF;
			minY = Math.min(minY, offY);
			maxY = Math.max(maxY, offY + sprHeight);
		}
		return Math.abs(maxY - minY);
	}

	/** Returns the animation width */
	public int getWidthAnimation(int idAnimation) {
		// Stays Integer.MIN_VALUE for an animation with no frames.
		int width = Integer.MIN_VALUE;
		for (int i = 1; i < animations[idAnimation].length; i += 2) {
			width = Math.max(width,
					getFrameWidth(animations[idAnimation][i]));
		}
		return width;
	}

	/** Returns the animation height */
	public int getHeightAnimation(int idAnimation) {
		int height = Integer.MIN_VALUE;
		for (int i = 1; i < animations[idAnimation].length; i += 2) {
			height = Math.max(height, getFrameHeight(animations[idAnimation][i]));
		}
		return height;
	}

	/** Return Frame's offset x */
	public int getSpriteX(int indFr) {
		// Reads only the first triple of the frame.
		return frames[indFr][1];
	}

	/** Return Frame's offset y */
	public int getSpriteY(int indFr) {
		return frames[indFr][2];
	}

	/** Returns Sprite width */
	public int getSpriteWidth(int sprId) {
		// Unlike the drawing code, there is no 0xFF mask; stored values are already 0..255 from
		// readUnsignedByte.
		return sprites[(sprId << 2) + 2];
	}

	/** Returns Sprite height */
	public int getSpriteHeight(int sprId) {
		return sprites[(sprId << 2) + 3];
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
