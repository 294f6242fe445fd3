/*
 * Loads a bitmap font from a binary stream (glyph boxes, metrics, a sorted char-to-glyphs table,
 * then a PNG image) and draws text. Each glyph is drawn by clipping to its box and drawing the
 * whole image shifted beneath it. Color tables add recolored copies of the image, and
 * setCurrentPage picks which copy later draws use. wrapLines turns text into {start, end, width}
 * line ranges, which drawWrapped, drawPage and drawScrolled lay out. drawText and drawEllipsized
 * draw a single line, and vertical anchors treat dy as a baseline.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

  /**
   * Each glyph is {source x, source y, width, height, x offset, y offset}; width is both the clip
   * width and the advance, and the signed offsets are subtracted from the draw position.
   */
  public short[][] glyphs;
  /**
   * Must be sorted ascending for findChar's binary search; charGlyphs[i] lists the glyph indices
   * stacked for charCodes[i].
   */
  public char[] charCodes;
  public short[][] charGlyphs;
  public int glyphCount;
  public int charCount;
  public int lineHeight;
  public int spaceWidth;
  public int letterSpacing;
  public int lineGap;
  /**
   * Page 0 is the image as read; page i for i >= 1 is created after recolorPng is applied with
   * colorTable[i - 1].
   */
  public Image[] pages;
  public int currentPage;

  /**
   * Fields are read in a fixed order and the image takes every remaining byte, so the stream is
   * used up and closed here. On any exception the stream is closed and only the fields filled
   * before the failure are set.
   */
  public BitmapFont(DataInputStream stream, int[][] colorTable) {
    try {
      stream.readByte();  // Unused leading byte
      this.glyphCount = stream.readUnsignedByte();
      this.glyphs = new short[glyphCount][6];

      // Parse tileset and write it into the memory buffer
      for (int i = 0; i < this.glyphCount; ++i) {
        this.glyphs[i][0] = (short)stream.readUnsignedByte();
        this.glyphs[i][1] = (short)stream.readUnsignedByte();
        this.glyphs[i][2] = (short)stream.readUnsignedByte();
        this.glyphs[i][3] = (short)stream.readUnsignedByte();
        this.glyphs[i][4] = (short)stream.readByte();
        this.glyphs[i][5] = (short)stream.readByte();
      }

      // Properties
      this.lineHeight = stream.readUnsignedByte();
      this.letterSpacing = stream.readByte();
      this.lineGap = stream.readUnsignedByte();
      this.spaceWidth = stream.readUnsignedByte();

      // Parse char-to-glyphs array
      this.charCount = stream.readUnsignedByte();
      this.charCodes = new char[charCount];
      this.charGlyphs = new short[charCount][];

      for (int i = 0; i < this.charCount; ++i) {
        this.charCodes[i] = stream.readChar();
        int glyphCount = stream.readUnsignedByte();

        this.charGlyphs[i] = new short[glyphCount];
        for (int j = 0; j < glyphCount; ++j)
          this.charGlyphs[i][j] = (short)stream.readUnsignedByte();
      }

      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      byte[] streamBuffer = new byte[128];

      // Read sprite image to hex stream
      int length = stream.read(streamBuffer);
      while (length != -1) {
        byteStream.write(streamBuffer, 0, length);
        length = stream.read(streamBuffer);
      }

      byte[] imageBytes = byteStream.toByteArray();

      // Assign image color palettes
      this.pages = new Image[(colorTable == null) ? 1 : (colorTable.length + 1)];
      this.pages[0] = Image.createImage(imageBytes, 0, imageBytes.length);
      for (int i = 1; colorTable != null && i <= colorTable.length; ++i) {
        Utils.recolorPng(imageBytes, colorTable[i - 1]);
        this.pages[i] = Image.createImage(imageBytes, 0, imageBytes.length);
      }
      this.currentPage = 0;         // Default page to draw

      byteStream.close();
      stream.close();
    } catch (Exception ex) { /* Failed to read glyphs */ try { stream.close(); } catch (Exception e) { } }
  }

  /**
   * Only IDs below the page count are applied; a larger ID leaves the current page unchanged.
   */
  public final void setCurrentPage(int pageID) {
    if (pageID < this.pages.length) {
      this.currentPage = pageID;
    }
  }

  /**
   * Returns one {start, end, pixel width} range per line, closing a line at a newline, at the last
   * character, or once the running width dx reaches maxWidth. A range closed before any character
   * opens it stays {0, 0, 0}, and drawing skips it. Example with letterSpacing 1, glyphs 5 wide
   * and text "ab\ncd": 'a' and 'b' bring dx to 12, the newline closes {0, 1, 11}, dx drops by 11 +
   * 1 to 0, and the end closes {3, 4, 11}.
   */
  private short[][] wrapLines(char[] text, int maxWidth) {
    Vector fittingRanges = new Vector();

    int charWidth = 0;
    int dx = 0;
    int tempStart = 0;
    int tempEnd = 0;
    int tempDx = 0;
    boolean validRange = true;
    int wordStart = 0;
    // Starts as a value equal to none of 'C', 'S' or 'N'.
    int lastToken = 0x30;

    // Split the text into line ranges that fit maxWidth
    for (int i = 0; i < text.length; ++i) {
      switch (text[i]) {
        case '\n':
          lastToken = 'N';
          tempEnd = i - 1;
          tempDx = dx - this.letterSpacing;
          break;
        case ' ':
          // Only a space that follows a character marks a possible line end, with the trailing
          // letterSpacing taken off its width.
          if (lastToken == 'C') {
            tempEnd = i - 1;
            tempDx = dx - this.letterSpacing;
          }

          dx += this.spaceWidth + this.letterSpacing;
          lastToken = 'S';
          break;
        default:
          if (validRange)
            tempStart = i;
          validRange = false;

          // Save index for word
          if (lastToken == 'S')
            wordStart = i;
          else if (lastToken == 'N')
            wordStart = i;

          charWidth = this.getCharWidth(text[i]);
          dx += charWidth + this.letterSpacing;

          // Last token was a character
          lastToken = 'C';
          break;
      }

      // End range and restart
      if (i == text.length - 1) {
        tempEnd = i;
        tempDx = dx - this.letterSpacing;
        lastToken = 'N';
      }

      // Bounding values
      if (dx >= maxWidth || lastToken == 'N') {

        // Texts intervals
        short[] textRange = new short[3];
        if (!validRange) {
          textRange[0] = (short)tempStart;
          textRange[1] = (short)tempEnd;
          textRange[2] = (short)tempDx;
        }

        fittingRanges.addElement(textRange);

        // If the last word began inside the closed range, the next character opens a new line;
        // otherwise that word starts the next range.
        if (wordStart <= tempEnd)
          validRange = true;
        else {
          tempStart = wordStart;
          dx -= (wordStart - tempEnd) * this.spaceWidth - 2;
        }

        // Decrease width from the last word
        dx -= tempDx + this.letterSpacing;
      }
    }

    // Convert to array
    short[][] stringRange = new short[fittingRanges.size()][];
    Enumeration elements = fittingRanges.elements();
    for (int i = 0; i < stringRange.length; ++i)
      stringRange[i] = (short[])elements.nextElement();

    return stringRange;
  }

  public final int getCharWidth(char chr) {
    short[] glyph = null;
    // findChar needs at least one entry in charCodes.
    int charIndex = this.findChar(chr, 0, this.charCodes.length - 1);

    if (charIndex == -1)
      glyph = null;
    else
      glyph = this.glyphs[this.charGlyphs[charIndex][0]];

    if (glyph == null) {
      return (chr == ' ') ? this.spaceWidth : 0;
    }

    // The widest glyph, as drawChar returns.
    int width = glyph[2];
    for (int i = 1; i < this.charGlyphs[charIndex].length; ++i)
      width = Math.max(width, this.glyphs[this.charGlyphs[charIndex][i]][2]);
    return width;
  }

  /**
   * Narrows charCodes[min..max] to the first index whose code is not below chr and returns it only
   * on an exact match, else -1. Example with {'A', 'C', 'E'} and 'C': mid 1 holds 'C' so max
   * becomes 1, then mid 0 holds 'A' so min becomes 1, giving 1.
   */
  private int findChar(char chr, int min, int max) {
    while (min < max) {
      int mid = (min + max) / 2;
      if (this.charCodes[mid] < chr)
        min = mid + 1;
      else
        max = mid;
    }

    return (this.charCodes[min] == chr) ? min : -1;
  }

  /**
   * All glyphs of a character are drawn at the same origin so they stack, and the widest is the
   * advance; a space only advances by spaceWidth, and an unknown character draws nothing and
   * returns 0.
   */
  private int drawChar(Graphics g, char chr, int dx, int dy) {
    if (chr == ' ')
      return this.spaceWidth;
    int charIndex = this.findChar(chr, 0, this.charCodes.length - 1);

    if (charIndex == -1)
      return 0;
    short[] glyphRef = this.charGlyphs[charIndex];
    int charWidth = this.drawGlyph(g, this.glyphs[glyphRef[0]], dx, dy);

    for (int i = 1; i < glyphRef.length; ++i)
      charWidth = Math.max(charWidth, this.drawGlyph(g, this.glyphs[glyphRef[i]], dx, dy));

    return charWidth;
  }

  /**
   * Adds letterSpacing between neighbours but not after the last character; widths 5 and 4 with
   * letterSpacing 1 give 10.
   */
  public final int getTextWidth(char[] text) {
    if (text.length <= 0)
      return 0;

    int width = this.getCharWidth(text[0]);
    for (int i = 1; i < text.length; ++i)
      width += this.getCharWidth(text[i]) + this.letterSpacing;

    return width;
  }

  /**
   * The image is shifted by the glyph's source position so exactly that region lands in the clip
   * box; the clip stays set to this box after the call.
   */
  private int drawGlyph(Graphics g, short[] glyphMeta, int dx, int dy) {
    dx -= glyphMeta[4]; dy -= glyphMeta[5];
    g.setClip(dx, dy, glyphMeta[2], glyphMeta[3]);
    g.drawImage(this.pages[this.currentPage], dx - glyphMeta[0], dy - glyphMeta[1], Graphics.TOP | Graphics.LEFT);
    return glyphMeta[2];
  }

  public final int drawText(Graphics g, char[] text, int dx, int dy, int anchor) {
    int textWidth = 0;

    // Adjust vertical attachment
    if ((anchor & Graphics.TOP) != 0) {
      dy += this.lineHeight;
    } else if ((anchor & Graphics.BOTTOM) != 0) {
      dy -= this.lineGap;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      dy += this.lineHeight / 2;
    }

    // Adjust horizontal attachment
    if ((anchor & Graphics.RIGHT) != 0) {
      textWidth = this.getTextWidth(text);
      dx -= textWidth;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      textWidth = this.getTextWidth(text);
      dx -= textWidth / 2;
    }

    // A zero textWidth means no horizontal anchor measured the text, so the width is summed while
    // drawing, and the returned value then also counts letterSpacing after the last character.
    if (textWidth == 0) {
      for (int i = 0; i < text.length; ++i)
        textWidth += this.drawChar(g, text[i], dx + textWidth, dy) + this.letterSpacing;
    } else {
      for (int i = 0; i < text.length; ++i)
        dx += this.drawChar(g, text[i], dx, dy) + this.letterSpacing;
    }

    return textWidth;
  }

  public final int drawEllipsized(Graphics g, char[] text, int dx, int dy, int anchor, int maxWidth) {
    // Text that fits is drawn unchanged. Example with maxWidth 20, characters 5 wide and '.' 2
    // wide: "abc" takes maxWidth to 5, then 5 - 5 is not above 2, so "abc." is drawn.
    boolean ellipsize = (this.getTextWidth(text) > maxWidth);
    if (ellipsize) {
      StringBuffer titleBuffer = new StringBuffer(text.length);

      for (int i = 0; i < text.length; ++i) {
        // Stops once what remains cannot hold this character plus a dot. Widths here leave out
        // letterSpacing, so the result can run past maxWidth.
        if (maxWidth - this.getCharWidth(text[i]) <= this.getCharWidth('.')) {
          titleBuffer.append('.');
          break;
        } else {
          maxWidth -= this.getCharWidth(text[i]);
          titleBuffer.append(text[i]);
        }
      }

      return this.drawText(g, titleBuffer.toString().toCharArray(), dx, dy, anchor);
    } else {
      return this.drawText(g, text, dx, dy, anchor);
    }
  }

  /**
   * range[2] is the line width, so RIGHT and HCENTER shift the start left by all or half of it;
   * characters range[0] through range[1] inclusive are drawn.
   */
  private void drawRange(Graphics g, char[] text, int dx, int dy, int anchor, short[] range) {

    // Adjust horizontal attachment
    if ((anchor & Graphics.RIGHT) != 0) {
      dx -= range[2];
    } else if ((anchor & Graphics.HCENTER) != 0) {
      dx -= range[2] / 2;
    }

    // Draw the line range
    for (int i = range[0]; i < range[1] + 1; ++i) {
      dx += this.drawChar(g, text[i], dx, dy) + this.letterSpacing;
    }
  }

  /**
   * Draws the leading wrapped lines that fit in height, at least one when any exist, and returns
   * every range so the caller can tell how many were left out. Example: height 40, lineHeight 10
   * and lineGap 2 fit 40 / 12 = 3 lines in a block 36 pixels tall.
   */
  public final short[][] drawWrapped(Graphics g, char[] text, int dx, int dy, int width, int height, int anchor) {
    short[][] lines = this.wrapLines(text, width);

    // Number of lines that fit in the height
    int maxLines = height / (this.lineHeight + this.lineGap);
    maxLines = (maxLines <= 0) ? 1 : maxLines;
           maxLines = (lines.length < maxLines) ? lines.length : maxLines;

    // A single line has no gap after it, so its block is only lineHeight tall.
    int totalHeight = (maxLines == 1) ? (maxLines * this.lineHeight) :
                                        (maxLines * (this.lineGap + this.lineHeight));

    if ((anchor & Graphics.BOTTOM) != 0) {
      dy = (dy - totalHeight);
    } else if ((anchor & Graphics.VCENTER) != 0) {
      dy = dy + this.lineHeight + ((height - totalHeight) >> 1);
    } else {
      dy = dy + this.lineHeight;
    }

    // Adjust horizontal attachment
    if ((anchor & Graphics.RIGHT) != 0) {
      dx = dx + width;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      dx = dx + width / 2;
    }

    for (int i = 0; i < maxLines; ++i) {
      // Zero-width ranges are blank lines and only advance dy.
      if (lines[i][2] != 0)
        this.drawRange(g, text, dx, dy, anchor, lines[i]);

      dy = dy + this.lineGap + this.lineHeight;
    }

    return lines;
  }

  /**
   * Draws wrapped lines from index pageNumber up to pageNumber + pageSize, capped at the line
   * count, so pageNumber counts lines, not pages. The block height used for BOTTOM and VCENTER
   * comes from the lines that fit in height, capped at pageSize.
   */
  public final short[][] drawPage(Graphics g, char[] text, int dx, int dy, int width, int height, int anchor, int pageNumber, int pageSize) {
    short[][] lines = this.wrapLines(text, width);

    // Number of lines that fit in the height
    int maxLines = height / (this.lineHeight + this.lineGap);
           maxLines = (pageSize < maxLines) ? pageSize : maxLines;

    int totalHeight = (maxLines == 1) ? (maxLines * this.lineHeight) :
                                        (maxLines * (this.lineGap + this.lineHeight));

    if ((anchor & Graphics.BOTTOM) != 0) {
      dy = (dy - totalHeight);
    } else if ((anchor & Graphics.VCENTER) != 0) {
      dy = dy + ((height - totalHeight) >> 1);
    }

    int stopPage = (pageNumber + pageSize);
    stopPage = (stopPage > lines.length) ? lines.length : stopPage;

    // Steps from the top of the text down to the first line's baseline.
    dy += this.lineHeight;

    // Adjust horizontal attachment
    if ((anchor & Graphics.RIGHT) != 0) {
      dx = dx + width;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      dx = dx + width / 2;
    }

    for (int i = pageNumber; i < stopPage; ++i) {

      if (lines[i][2] != 0)
        this.drawRange(g, text, dx, dy, anchor, lines[i]);

      dy = dy + this.lineGap + this.lineHeight;
    }

    return lines;
  }

  /**
   * Draws a window of wrapped text with a white scroll bar when not all lines fit, capping
   * firstLine so the window never runs past the last line. It returns that top line for the caller
   * to keep. Example: height 60, 10 lines, 5 shown gives a thumb 30 pixels tall, and topLine 5
   * places it 30 pixels below dy.
   */
  public final int drawScrolled(Graphics g, char[] text, int dx, int dy, int width, int height, int anchor, int firstLine, int caretHeight, int caretSpeed) {
    int SCROLL_BAR_SIZE = 3;
    int SCROLL_BAR_MARK_SIZE = 2;
    int SCROLL_BAR_BORDER_SIZE = 2;

    // Leave room for the scroll bar
    width -= SCROLL_BAR_SIZE + 2;
    // Wrapping and drawPage both use the width narrowed by SCROLL_BAR_SIZE + 2, leaving a 5-pixel
    // strip.
    short[][] lines = this.wrapLines(text, width);

    int pageSize = Math.min(height / (this.lineHeight + this.lineGap), lines.length);
    int topLine = Math.min(firstLine, lines.length - pageSize);

    this.drawPage(g, text, dx, dy, width,
                  height, anchor, topLine, pageSize);

    // From this value the bar frame's left edge is dx + width - 1 and the thumb starts 2 pixels
    // further right.
    width += 3;
    if (pageSize < lines.length) {
      int sbHeight = pageSize * height / lines.length;
      int sbTop = dy + topLine * height / lines.length;

      g.setClip(dx + width - (SCROLL_BAR_BORDER_SIZE - 1), dy, SCROLL_BAR_SIZE + 2, height);
      g.setColor(0x00FFFFFF);
      g.fillRect(dx + width + (SCROLL_BAR_BORDER_SIZE - 1), sbTop, SCROLL_BAR_MARK_SIZE - 1, sbHeight);
      g.drawRect(dx + width - (SCROLL_BAR_BORDER_SIZE - 1), dy, SCROLL_BAR_SIZE + 1, height - 1);
    }

    return topLine;
  }

  public final int getLineHeight() {
    return this.lineHeight;
  }

  public final int getLineGap() {
    return this.lineGap;
  }
}
