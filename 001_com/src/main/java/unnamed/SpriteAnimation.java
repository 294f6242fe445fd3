/*
 * Loads a sprite sheet from a binary stream: frame source rectangles, layers built from positioned
 * frames, and timelines of layers with durations, followed by a PNG that may be recolored from one
 * palette slot. drawAtTime picks the layer active at a time on a timeline, and drawLayer draws its
 * parts by clipping to each one and drawing the whole sheet shifted beneath it. computeBounds
 * measures every layer once after loading so the size getters only look values up.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

  public Image image;
  public int frameCount;
  /**
   * Four entries per frame: source x, source y, width and height; the last two were read as
   * unsigned bytes and are masked with 0xFF where used.
   */
  public short[] sourceRects;
  public int layerCount;
  public short[][] layerParts;
  public int timelineCount;
  /**
   * Each timeline is {total time, layer, duration, layer, duration, ...}; the values named frame
   * here index layerParts.
   */
  public short[][] timelines;
  /**
   * Indexed by layer, not frame, since computeBounds fills one entry per layer.
   */
  public short[] frameWidths;
  public short[] frameHeights;
  public int variantCount;
  public int minX;
  public int minY;
  public int maxX;
  public int maxY;

  /**
   * Expects a stream without a color table section; any exception is printed, leaving only the
   * fields read so far.
   */
  public SpriteAnimation(DataInputStream stream) {
    try {
      this.readTables(stream);
      this.loadImage(stream, (int[])null);

      // Compute object metrics
      this.computeBounds();
    } catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Slot 0 keeps the sheet's own colors, but the color table is still read so the stream reaches
   * the image.
   */
  public SpriteAnimation(DataInputStream stream, int paletteSlot) {
    try {
      this.readTables(stream);
      int[] colors = this.readColorTable(stream, paletteSlot);

      if (paletteSlot == 0) {
        this.loadImage(stream, (int[])null);
      } else {
        this.loadImage(stream, colors);
      }

      // Compute object metrics
      this.computeBounds();
    } catch (Exception ex) { ex.printStackTrace(); }
  }

  private void readTables(DataInputStream stream) throws IOException {

    // Parse and divide source image (in frames)
    this.frameCount = stream.readUnsignedByte();
    this.sourceRects = new short[frameCount << 2];
    for (int i = 0; i < frameCount; ++i) {
      short sx = stream.readShort();
      short sy = stream.readShort();
      short sw = (short)stream.readUnsignedByte();
      short sh = (short)stream.readUnsignedByte();

      this.sourceRects[i << 2] = sx;
      this.sourceRects[(i << 2) + 1] = sy;
      this.sourceRects[(i << 2) + 2] = sw;
      this.sourceRects[(i << 2) + 3] = sh;
    }

    // Parse and organize layer tree (in layer = {[index, x, y], ...})
    this.layerCount = stream.readUnsignedByte();
    this.layerParts = new short[layerCount][];
    for (int i = 0; i < this.layerCount; ++i) {
      int partCount = stream.readUnsignedByte();

      this.layerParts[i] = new short[partCount * 3];
      for (int j = 0; j < partCount; ++j) {
        // For each part read: Frame Index, xMove, yMove
        short part = (short)stream.readUnsignedByte();
        short dx = stream.readShort();
        short dy = stream.readShort();

        // Copy part into layer buffer
        this.layerParts[i][j * 3] = part;
        this.layerParts[i][j * 3 + 1] = dx;
        this.layerParts[i][j * 3 + 2] = dy;
      }
    }

    // Parse animation timelines (format: [totalTime, layerID, frameTime, layerID, frameTime, ...])
    this.timelineCount = stream.readUnsignedByte();
    this.timelines = new short[timelineCount][];
    for (int i = 0; i < timelineCount; ++i) {
      short totalTime = 0;
      int timeCount = stream.readUnsignedByte();

      this.timelines[i] = new short[timeCount * 2 + 1];
      for (int j = 0; j < timeCount; ++j) {
        short frame = (short)stream.readUnsignedByte();
        short time = stream.readShort();

        // Writes into the timeline buffer
        this.timelines[i][1 + j * 2] = frame;
        this.timelines[i][1 + j * 2 + 1] = time;

        // Increase the total timeline time
        totalTime += time;
      }
      // The total is a short, so durations summing past 32767 wrap.
      this.timelines[i][0] = totalTime;
    }
  }

  /**
   * Takes every remaining byte as the image and closes the stream, so it must be read last.
   */
  private void loadImage(DataInputStream stream, int[] colorTable) throws IOException {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    byte[] streamBuffer = new byte[128];

    int length = stream.read(streamBuffer);
    while (length != -1) {
      byteStream.write(streamBuffer, 0, length);
      length = stream.read(streamBuffer);
    }

    byte[] imageData = byteStream.toByteArray();
    if (colorTable != null) {
      Utils.recolorPng(imageData, colorTable);
    }
    this.image = Image.createImage(imageData, 0, imageData.length);

    byteStream.close();
    stream.close();
  }

  /**
   * Reads variantCount palettes of colors ints each and keeps only the row at slot, with palette
   * index j in the top byte: j = 2 and 0x12345678 give 0x02345678. A slot at or past variantCount
   * leaves every entry 0.
   */
  private int[] readColorTable(DataInputStream stream, int slot) throws IOException {
    this.variantCount = stream.readUnsignedByte();
    int colors = stream.readInt();
    int[] colorTable = new int[colors];

    for (int i = 0; i < variantCount; ++i)
      for (int j = 0; j < colors; ++j)
        if (i == slot) {

          // Palette index in the top byte, RGB color in the lower bytes
          int color = (j << 24) | (stream.readInt() & 0x00FFFFFF);
          colorTable[j] = color;
        } else {
          stream.readInt();
        }

    return colorTable;
  }

  private void computeBounds() {
    this.frameWidths = new short[layerCount];
    this.frameHeights = new short[layerCount];

    for (int i = 0; i < layerCount; ++i) {

      // Measure width and height of the given layer tree
      this.frameWidths[i] = this.measureWidth(this.layerParts[i]);
      this.frameHeights[i] = this.measureHeight(this.layerParts[i]);
    }
  }

  /**
   * Returns the span from the leftmost part edge to the rightmost and leaves it in minX and maxX.
   * Example: parts at x -3, 10 wide, and x 5, 8 wide give -3 and 13, so 16.
   */
  private short measureWidth(short[] layer) {
    this.minX = Integer.MAX_VALUE;
    this.maxX = Integer.MIN_VALUE;

    for (int i = 0; i < layer.length / 3; ++i) {
      short partID = layer[i * 3];
      short dx = layer[i * 3 + 1];
      int partW = this.sourceRects[(partID << 2) + 2] & 0x00FF; // converts from short to unsigned byte

      this.minX = Math.min(this.minX, dx);
      this.maxX = Math.max(this.maxX, (dx + partW));
    }

    return (short)Math.abs(this.maxX - this.minX);
  }

  /**
   * Same measure along y, leaving the span in minY and maxY.
   */
  private short measureHeight(short[] layer) {
    this.minY = Integer.MAX_VALUE;
    this.maxY = Integer.MIN_VALUE;

    for (int i = 0; i < layer.length / 3; ++i) {
      short partID = layer[i * 3];
      short dy = layer[i * 3 + 2];
      int partH = this.sourceRects[(partID << 2) + 3] & 0x00FF; // converts from short to unsigned byte

      this.minY = Math.min(this.minY, dy);
      this.maxY = Math.max(this.maxY, (dy + partH));
    }

    return (short)Math.abs(this.maxY - this.minY);
  }

  /**
   * Draws the layer whose slot covers |t|, wrapped by the total when looping, and returns true
   * once |t| reaches the total. Example for {30, 4, 10, 7, 20}: at 5 the first duration already
   * passes 5, so layer 4 shows; at 15 both are added and layer 7 shows. Past the total without
   * looping, the last layer stays shown.
   */
  public final boolean drawAtTime(Graphics g, int timeline, long t, int dx, int dy, boolean looping) {
    short frame = -1;

    try {
    long time = Math.abs(t);
    // A total of 0 makes this modulo throw; the catch prints t and nothing is drawn.
    time = looping ? (time % this.timelines[timeline][0]) : time;

    long accumulated = 0;
    int index = 0;
    int frameCount = (this.timelines[timeline].length - 1) >> 1;

    while (accumulated <= time && index < frameCount) {
      accumulated += this.timelines[timeline][1 + (index << 1) + 1];
      ++index;
    }

    index -= 1; // The loop stops one entry past the frame to show
    frame = this.timelines[timeline][1 + (index << 1)];

    this.drawLayer(g, frame, dx, dy);
    } catch (Exception e) { /* Failed */ System.out.println("Time = " + t); }

    // True once the time has reached the timeline's total, so a timeline that does not loop has ended.
    return Math.abs(t) >= this.timelines[timeline][0];
  }

  /**
   * Parts are drawn in stored order, so later parts cover earlier ones, and the clip stays set to
   * the last part afterwards.
   */
  public final void drawLayer(Graphics g, int layerID, int dx, int dy) {
    short[] layer = this.layerParts[layerID];

    for (int i = 0; i < layer.length / 3; ++i) {
      short part = layer[i * 3];
      short partX = layer[i * 3 + 1];
      short partY = layer[i * 3 + 2];

      g.setClip(
        dx + partX,
        dy + partY,
        this.sourceRects[(part << 2) + 2] & 0x00FF,
        this.sourceRects[(part << 2) + 3] & 0x00FF
      );             // ^- converts from short to unsigned byte
      g.drawImage(this.image,
        dx + partX - this.sourceRects[ part << 2     ],
        dy + partY - this.sourceRects[(part << 2) + 1],
      Graphics.TOP | Graphics.LEFT);
    }
  }

  public final int getFrameWidth(int frameID) {
    return this.frameWidths[frameID];
  }

  public final int getFrameHeight(int frameID) {
    return this.frameHeights[frameID];
  }

  /**
   * Widest layer named by the timeline; a timeline with no entries gives Integer.MIN_VALUE.
   */
  public final int getMaxWidth(int timeline) {
    int maxWidth = Integer.MIN_VALUE;

    for (int i = 1; i < this.timelines[timeline].length; i += 2) {
      int frameAt = this.timelines[timeline][i];
      maxWidth = Math.max(maxWidth, this.frameWidths[frameAt]);
    }

    return maxWidth;
  }

  public final int getMaxHeight(int timeline) {
    int maxHeight = Integer.MIN_VALUE;

    for (int i = 1; i < this.timelines[timeline].length; i += 2) {
      int frameAt = this.timelines[timeline][i];
      maxHeight = Math.max(maxHeight, this.frameHeights[frameAt]);
    }

    return maxHeight;
  }

  /**
   * The argument indexes layerParts; returns the y offset of that layer's first part.
   */
  public final int getFirstPartY(int frame) { return this.layerParts[frame][2]; }
}
