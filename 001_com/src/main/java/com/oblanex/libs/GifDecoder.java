/*
 * Decodes a GIF stream into full-size Image frames with their delays. read resets state and parses
 * the header and global color table, then readContents walks the blocks. Graphics control
 * extensions set disposal, transparency and delay for later frames. Each image descriptor reads an
 * optional local table, LZW-decodes its indices with decodePixels and has composeFrame paint them
 * over the previous result, while the previous* fields carry the last frame's disposal data
 * forward. read returns 0 on success, 1 on a format or read error and 2 for a null stream; frames
 * are then read back through getFrame, getFirstFrame and getDelay.
 */
package com.oblanex.libs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Decodes a GIF stream into a list of composed frame images.
public final class GifDecoder {

      /**
       * Wraps the stream given to read; read sets it back to null once it has closed it.
       */
      public DataInputStream input;
      public int width, height;
      public boolean hasGlobalColorTable;
      public int globalColorTableSize;
      /**
       * Color tables always have 256 opaque ARGB entries whatever their declared size, so any byte
       * index stays in bounds.
       */
      public int[] globalColorTable;
      public int[] localColorTable;
      /**
       * The table used for the frame being decoded: the frame's local table if it has one, else
       * the global table.
       */
      public int[] activeColorTable;
      public int backgroundColor;
      public int backgroundIndex;
      public int frameCount;

      public boolean hasLocalColorTable;
      public boolean interlaced;
      public int localColorTableSize;

      public int frameLeft;
      public int frameTop;
      public int frameWidth;
      public int frameHeight;

      /**
       * Disposal method, placement and background color of the last composed frame, which
       * composeFrame uses to prepare the next frame's starting pixels; 0 means no frame yet, so
       * the first frame starts from a blank image.
       */
      public int previousDisposalMethod = 0;
      public int previousFrameLeft;
      public int previousFrameTop;
      public int previousFrameWidth;
      public int previousFrameHeight;
      public int previousBackgroundColor;
      public Image previousImage;
      public Image currentImage;

      /**
       * Set by the most recent graphics control extension and kept for every following frame until
       * another extension changes them.
       */
      public boolean hasTransparency = false;
      public int disposalMethod = 0;
      public int frameDelay = 0;
      public int transparentIndex;

      /**
       * LZW dictionary: entry n is the code of its prefix string plus its final byte, and
       * pixelStack collects one code's bytes in reverse order. All three arrays are allocated once
       * and reused across frames.
       */
      public short[] prefixTable;
      public byte[] suffixTable;
      public byte[] pixelStack;
      /**
       * One color index per pixel of the current frame, row after row; the array only grows, so it
       * can be longer than the frame.
       */
      public byte[] pixelIndices;

      /**
       * Holds one data sub-block; 256 bytes fits the largest size a one-byte count can give.
       */
      public byte[] blockBuffer = new byte[256];
      public int blockSize = 0;

      /**
       * Composed ARGB pixels of the whole logical screen for the frame being built.
       */
      public int[] framePixels;
      public int[] previousPixels;
      /**
       * GifFrame entries in decoding order; frameCount counts the same frames.
       */
      public Vector frames;
      /**
       * 0 while decoding goes well; a read or format error sets it to 1, and the loops check it
       * through hasError to stop.
       */
      public int status;

      GifDecoder() {}

      /**
       * Returns the delay in milliseconds of frame i, or -1 when i is outside 0..frameCount-1; the
       * result is also left in frameDelay.
       */
      protected final int getDelay (int i) {
            frameDelay = -1;
            if ((i >= 0) && (i < frameCount)) {
                  frameDelay = ((GifFrame)frames.elementAt(i)).delay;
            }
            return frameDelay;
      }


      protected final int getFrameCount () {
            return frameCount;
      }


      protected final Image getFirstFrame () {
            return getFrame(0);
      }


      /**
       * Builds currentImage from the previous composed frame and the current frame's pixel
       * indices. It starts from the blank currentImage. When the previous disposal method is 1 or
       * more it copies in previousImage. For method 2 it also fills the previous frame's rectangle
       * with that frame's background color, or with 0 when this frame has transparency.
       */
      private void composeFrame () {
            int sourceIndex;
            int activeRow;
            int rowLimit;
            int rowStart;
            int targetPixelIndex;

            try {
                  framePixels = new int[width * height];
               currentImage.getRGB(framePixels, 0, width, 0, 0, width, height);
            }
            catch (Exception ignore) {}

            if (previousDisposalMethod > 0) {
                  if (previousDisposalMethod == 3) {
                        // Method 3 restores the frame before the previous one: with three frames
                        // stored, i is 2 and frame 1 is taken; with one frame stored there is no
                        // earlier frame, so no previous pixels are used.
                        int i = frameCount - 1;
                        if (i > 0){
                              previousImage = getFrame(i - 1);
                        }
                        else {
                              previousImage = null;
                        }
                  }
                  if (previousImage != null) {
                        try {
                              previousPixels = new int[width * height];
                              previousImage.getRGB(previousPixels, 0, width, 0, 0, width, height);
                        }
                        catch (Exception ignore) {}
                      System.arraycopy(previousPixels, 0, framePixels, 0, width * height);

                        if (previousDisposalMethod == 2) {
                              // Clear the previous frame's area to its background color
                              int background = 0;
                              if (!hasTransparency) {
                                    background = previousBackgroundColor;
                              }
                              for (int r = 0; r < previousFrameHeight; r++) {
                                    rowLimit = ((previousFrameTop + r) * width) + previousFrameLeft + previousFrameWidth;
                                    for (activeRow = ((previousFrameTop + r) * width) + previousFrameLeft; activeRow < rowLimit; activeRow++) {
                                     framePixels[activeRow] = background;
                                    }
                              }
                        }
                  }
            }

            // Interlaced frames store rows in four passes: every 8th row from 0, every 8th from 4,
            // every 4th from 2, then every 2nd from 1. For a 10-row frame the decoded rows i =
            // 0..9 land on rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
            int pass = 1;
            int increment = 8;

            for (int startRow = 0, i = 0; i < frameHeight; i++) {
                  int localRow = i;
                  if (interlaced) {
                        if (startRow >= frameHeight) {
                              switch (++pass) {
                                    case 2 :
                                          startRow = 4;
                                          break;
                                    case 3 :
                                          startRow = 2;
                                          increment = 4;
                                          break;
                                    case 4 :
                                          startRow = 1;
                                          increment = 2;
                                          break;
                                    default :
                            }
                        }
                        localRow = startRow;
                        startRow += increment;
                  }

                  // Rows below the logical screen are skipped, and rowLimit cuts a row at the
                  // screen's right edge.
                  activeRow = localRow + frameTop;

                  if (activeRow < height) {
                        rowStart = activeRow * width;
                        targetPixelIndex = rowStart + frameLeft;
                        rowLimit = targetPixelIndex + frameWidth;
                        if (rowStart + width < rowLimit) {
                              rowLimit = rowStart + width;
                        }

                        // Position of the row's first pixel
                        sourceIndex = i * frameWidth;

                        // Copy the row's pixels, skipping transparent ones
                        while (targetPixelIndex < rowLimit) {
                              // The index is masked to 0..255. A color of 0 occurs only for the
                              // transparent entry, since every other table entry carries 0xff
                              // alpha, so transparent pixels keep the starting image's pixel.
                              int index = (int)pixelIndices[sourceIndex++] & 0xff;
                              int color = activeColorTable[index];
                              if (color != 0) {
                                    framePixels[targetPixelIndex] = color;
                              }
                              // Next pixel
                              targetPixelIndex++;
                        }
                  }
            }
            // Created without alpha processing, so the composed pixels are treated as opaque.
            currentImage = Image.createRGBImage(framePixels, width, height, false);
      }

      /**
       * Returns stored frame i, or null when i is out of range or that frame has not been stored.
       */
      protected final Image getFrame (int i) {
            Image frameImage = null;

            if ((i >= 0) && (i < frameCount) && (i < frames.size())) {
                  frameImage = ((GifFrame)frames.elementAt(i)).image;
            }

            return frameImage;

      }


      /**
       * Resets all per-stream state so one decoder can be reused, and closes both the stream and
       * its DataInputStream wrapper before returning the status.
       */
      protected final int read (InputStream is) {
            status = 0;
            frameCount = 0;
            frames = new Vector();
            previousDisposalMethod = 0;
            disposalMethod = 0;
            hasTransparency = false;
            globalColorTable = null;
            localColorTable = null;

            if (is != null) {
                  // An existing DataInputStream is used as it is; any other stream is wrapped.
                  if (!(is instanceof DataInputStream)) {
                        input = new DataInputStream(is);
                  }
                  else {
                        input = (DataInputStream) is;
                  }

                  this.readHeader();
                  // Contents are parsed only after a valid header.
                  if (!this.hasError()) {
                        this.readContents();
                        if (frameCount < 0) {
                              status = 1;
                        }
                  }
            }
            else {
                  status = 2;
            }
            try {
                  if (is != null) {
                        is.close();
                        input.close();
                        input = null;
                  }
            }
            catch (IOException ignore) {}

            return status;
      }


      private boolean hasError () {
            if (status != 0) {
                  return true;
            }
            return false;
      }


      /**
       * Returns the next byte as 0..255, -1 at end of stream, or 0 with status set to 1 when the
       * read throws.
       */
      private int readByte () {
            int value = 0;
            try {
                  value = input.read();
            }
            catch (IOException e) {
                  status = 1;
            }
            return value;
      }


      /**
       * Reads one data sub-block, a count byte and then that many bytes into blockBuffer, looping
       * because read may return fewer bytes than asked. A count of 0 marks the end of a sub-block
       * sequence and returns 0; a short read sets status to 1.
       */
      private int readBlock () {
            // blockSize is set to first byte read
            blockSize = this.readByte();

            int bytesRead = 0;
            if (blockSize > 0) {
                  try {
                        int count;
                        while ((bytesRead < blockSize) && ((count = input.read(blockBuffer, bytesRead, blockSize - bytesRead)) != -1)) {
                              bytesRead += count;
                        }
                  }
                  catch (IOException ignore) {}
                  if (bytesRead < blockSize) {
                        status = 1;
                  }
            }
            return bytesRead;
      }


      /**
       * Reads colors RGB triples and packs each as 0xFFRRGGBB, so bytes 0x12, 0x34, 0x56 give
       * 0xFF123456. Returns null with status 1 if the stream ends early.
       */
      private int[] readColorTable (int colors) {
            int[] ct = null;
            byte[] colorBytes = new byte[colors * 3];
            int bytesRead = 0;

            try{
                  while (bytesRead < colorBytes.length) {
                        colorBytes[bytesRead] = input.readByte();
                        bytesRead++;
                  }
            }
            catch (IOException ignore) {}

            if (bytesRead < colorBytes.length) {
                  status = 1;
            }
            else {
                  ct = new int[256]; // max size to avoid bounds checks
                  int colorIndex = 0;
                  int byteIndex = 0;

                  while (colorIndex < colors) {
                        int i = colorBytes[byteIndex++] & 0xff;
                        int g = colorBytes[byteIndex++] & 0xff;
                        int b = colorBytes[byteIndex++] & 0xff;
                        int sum = 0xff000000 | (i << 16) | (g << 8) | b;
                        ct[colorIndex++] = sum;
                  }
            }

            return ct;

      }


      /**
       * Dispatches on block introducer bytes until the trailer or an error: 0x2C is an image
       * descriptor, 0x21 an extension and 0x3B the trailer; stray 0x00 terminators are skipped and
       * any other byte is an error.
       */
      private void readContents () {
            boolean done = false;

            while (!done && !this.hasError()) {
                  int code = this.readByte();

                  switch (code) {
                        case 0x2C :
                              this.frameLeft = this.readShort();
                              this.frameTop = this.readShort();
                              this.frameWidth = this.readShort();
                              this.frameHeight = this.readShort();
                              // The frame must lie inside the logical screen, which composeFrame
                              // relies on when it indexes framePixels.
                              if ((this.frameLeft < 0) || (this.frameTop < 0)
                                          || (this.frameWidth < 0) || (this.frameHeight < 0)
                                          || (this.frameLeft + this.frameWidth > this.width)
                                          || (this.frameTop + this.frameHeight > this.height)) {
                                    status = 1;
                                    break;
                              }
                              int packedValue = this.readByte();
                              this.hasLocalColorTable = (packedValue & 0x80) != 0;
                              this.interlaced = (packedValue & 0x40) != 0;

                              // A size field n gives 2 << n entries: 0 gives 2 colors and 7 gives
                              // 256.
                              this.localColorTableSize = 2 << ((byte)(packedValue & 0x7));

                              if (this.hasLocalColorTable) {
                                    this.localColorTable = this.readColorTable(this.localColorTableSize);
                                    this.activeColorTable = localColorTable;
                              }
                              else {
                                    this.activeColorTable = globalColorTable;
                                    // Without a local table, a background index equal to the
                                    // transparent index makes the background transparent.
                                    if (this.backgroundIndex == this.transparentIndex) {
                                          this.backgroundColor = 0;
                                    }
                              }

                              if ((this.activeColorTable == null)
                                          || (this.hasTransparency && (this.transparentIndex < 0))) {
                                    status = 1;
                              }
                              if (this.hasError()) {
                                    break;
                              }

                              // The transparent entry is set to 0 while decoding and composing,
                              // then put back, so a shared global table keeps its color for later
                              // frames.
                              int save = 0;
                              if (this.hasTransparency) {
                                    save = this.activeColorTable[this.transparentIndex];
                                    this.activeColorTable[this.transparentIndex] = 0;
                              }

                              this.decodePixels();
                              // Consumes the rest of the image data up to its zero-length
                              // terminator sub-block.
                              this.skipExtension();
                              if (this.hasError()) {
                                    break;
                              }
                              // A fresh blank image whose pixels composeFrame reads as the base
                              // layer.
                              currentImage = Image.createImage(width, height);
                              this.composeFrame();
                              frames.addElement(new GifFrame(currentImage, frameDelay));
                              this.frameCount++;

                              if (this.hasTransparency) {
                                    this.activeColorTable[this.transparentIndex] = save;
                              }
                              // Saved after the frame is stored, so the next frame's composeFrame
                              // disposes of this one.
                              this.previousDisposalMethod = this.disposalMethod;
                              this.previousFrameLeft = this.frameLeft;
                              this.previousFrameTop = this.frameTop;
                              this.previousFrameWidth = this.frameWidth;
                              this.previousFrameHeight = this.frameHeight;
                              previousImage = currentImage;
                              this.previousBackgroundColor = this.backgroundColor;
                              localColorTable = null;
                              break;

                        case (byte)0x21 : // extension
                              code = this.readByte();
                              switch (code) {
                                    case 0xf9 : // graphics control extension
                                          this.readByte();
                                          packedValue = this.readByte();
                                          // Bits 2 to 4 hold the disposal method; 0 is treated as
                                          // 1, which keeps the frame in place.
                                          this.disposalMethod = (packedValue & 0x1c) >> 2;
                                          if (this.disposalMethod == 0) {
                                                this.disposalMethod = 1;
                                          }
                                          this.hasTransparency = (packedValue & 1) != 0;
                                          // GIF delays are in hundredths of a second, so a stored
                                          // 5 becomes 50 milliseconds.
                                          this.frameDelay = this.readShort() * 10;
                                          this.transparentIndex = this.readByte();
                                          this.readByte();
                                          break;
                                    case 0xff :
                                          // Reads the 11-byte application identifier from the
                                          // first sub-block; either branch then consumes the
                                          // remaining sub-blocks.
                                          this.readBlock();
                                          String app = "";
                                          for (int i = 0; i < 11; i++) {
                                                app = (app + (char)blockBuffer[i]);
                                          }
                                          if (app.equals("NETSCAPE2.0")) {
                                                this.skipLoopExtension();
                                          }
                                          else {
                                                this.skipExtension();
                                          }
                                          break;
                                    default :
                                          this.skipExtension();
                              }
                              break;

                        case 0x3B : // ';'
                              done = true;
                              break;

                        case 0x00 : // block terminator
                              break;

                        default :
                              status = 1;
                        }
            }
      }


      /**
       * Checks that the six-byte signature starts with "GIF", then reads the screen size, packed
       * flags, background index and aspect ratio byte, and reads the global color table when its
       * flag is set. A size of zero or less, or a width times height above Integer.MAX_VALUE, sets
       * status 1; the product is formed as a long so it cannot overflow.
       */
      private void readHeader () {
            String id = "";
            for (int i = 0; i < 6; i++) {
                  id = id + (char)this.readByte();
            }

            if (!id.startsWith("GIF")) {
                  status = 1;
                  return;
            }

            this.width = this.readShort();
            this.height = this.readShort();
            if ((this.width <= 0) || (this.height <= 0) || ((long)this.width * this.height > Integer.MAX_VALUE)) {
                  status = 1;
                  return;
            }

            int packedValues = this.readByte();
            // 7 : global color table flag
            this.hasGlobalColorTable = (packedValues & 0x80) != 0;
            this.globalColorTableSize = 2 << (packedValues & 0x7);
            // 0-2 : global color table size

            this.backgroundIndex = this.readByte();
            this.readByte();
            // pixel aspect ratio
            if (this.hasGlobalColorTable && !this.hasError()) {
                  globalColorTable = this.readColorTable(globalColorTableSize);
                  if ((globalColorTable != null) && (backgroundIndex >= 0)) {
                        backgroundColor = globalColorTable[backgroundIndex];
                  }
            }
      }


      /**
       * LZW-decodes the current frame's image data into pixelIndices, one index per pixel. Codes
       * are taken least significant bit first from sub-blocks through bitBuffer. Each code's
       * string is pushed onto pixelStack in reverse and popped one pixel per loop pass.
       */
      private void decodePixels () {
            int pixelCount = this.frameWidth * this.frameHeight;
            if ((pixelIndices == null) || (pixelIndices.length < pixelCount)) {
                  pixelIndices = new byte[pixelCount];
            }
            if (prefixTable == null) {
                  prefixTable = new short[4096];
            }
            if (suffixTable == null) {
                  suffixTable = new byte[4096];
            }
            if (pixelStack == null) {
                  pixelStack = new byte[4097];
            }

            // Initialize GIF data stream decoder.
            int dataSize = this.readByte();
            // Minimum code sizes above 11 are rejected, since the code table holds 4096 entries.
            if ((dataSize < 0) || (dataSize > 11)) {
                  status = 1;
                  return;
            }
            // For a minimum code size of 8, clear is 256, end-of-information 257 and the first
            // free code 258, and codes start 9 bits wide with mask 511.
            int clear = 1 << dataSize;
            int endOfInformation = clear + 1;
            int available = clear + 2;
            int oldCode = -1;
            int blockBytesLeft = 0;
            int targetPixelIndex = 0;
            int pixelStackSize = 0;
            int bitBuffer = 0;
            int bitCount = 0;
            int dataIndex = 0;
            int codeSize = dataSize + 1;
            int mask = (1 << codeSize) - 1;

            // Initialize the table with the root codes
            for (int rootCode = 0; rootCode < clear; rootCode++) {
                  prefixTable[rootCode] = 0;
                  suffixTable[rootCode] = (byte)rootCode;
            }

            int tempPixel = 0;
            int i = 0;

            // Decode GIF pixel stream.
            while (i < pixelCount) {
                  if (pixelStackSize != 0) {
                        // Pop a pixel off the pixel stack.
                        pixelStackSize--;
                        pixelIndices[targetPixelIndex++] = pixelStack[pixelStackSize]; // setPixel
                        i++;
                  }
                  else {
                        if (bitCount < codeSize) {
                              if (blockBytesLeft == 0) {
                                    blockBytesLeft = this.readBlock();
                                    if (blockBytesLeft <= 0) {
                                          break;
                                    }
                                    dataIndex = 0;
                              }
                              // Places the next byte above the bits still buffered.
                              bitBuffer += (blockBuffer[dataIndex] & 0xff) << bitCount;
                              bitCount += 8;
                              dataIndex++;
                              blockBytesLeft--;
                        }
                        else {
                              int c = bitBuffer & mask;
                              bitBuffer >>= codeSize;
                              bitCount -= codeSize;

                              // Interpret the code.
                              if ((c > available) || (c == endOfInformation)) {
                                    break;
                              }
                              // Clear resets the code width and table size; the root codes never
                              // change, so they are not set again.
                              if (c == clear) {
                                    codeSize = dataSize + 1;
                                    mask = (1 << codeSize) - 1;
                                    available = clear + 2;
                                    oldCode = -1;
                              }
                              else if (oldCode == -1) {
                                    pixelStack[pixelStackSize++] = suffixTable[c];
                                    oldCode = c;
                                    tempPixel = c;
                              }
                              else {
                                    int code = c;
                                    // A code equal to the next free entry is not in the table yet.
                                    // Its string is the previous string plus that string's first
                                    // byte, so the first byte is pushed and the walk starts from
                                    // oldCode.
                                    if (c == available) {
                                          pixelStack[pixelStackSize++] = (byte)tempPixel;
                                          c = oldCode;
                                    }

                        // Follows the prefix chain down to a root code, pushing each suffix byte.
                        while (c > clear) {
                                        pixelStack[pixelStackSize++] = suffixTable[c];
                                        c = prefixTable[c];
                                    }

                                    tempPixel = suffixTable[c] & 0xff;

                        // Check for overflow.
                                    if (available >= 4096) {
                                          break;
                                    }

                                    pixelStack[pixelStackSize++] = (byte)tempPixel;
                                    // The new entry is the previous string plus the first byte of
                                    // the current one.
                                    prefixTable[available] = (short)oldCode;
                                    suffixTable[available] = (byte)tempPixel;
                                    available++;

                                    // The width grows when the next free code needs another bit:
                                    // when available reaches 512 with mask 511, codeSize becomes
                                    // 10 and mask 511 + 512 = 1023; it stays at 12 bits once 4096
                                    // is reached.
                                    if (((available & mask) == 0) && (available < 4096)) {
                                          codeSize++;
                                          mask += available;
                                    }

                                    oldCode = code;
                              }
                        }
                  }
            }

            // Clear missing pixels.
            for (int pixelIndex = targetPixelIndex; pixelIndex < pixelCount; pixelIndex++) {
                  pixelIndices[pixelIndex] = 0;
            }
      }


      /**
       * Consumes the loop-count sub-blocks without using them, up to the zero-length terminator or
       * an error.
       */
      private void skipLoopExtension () {
            do {
                  this.readBlock();
            }
            while ((blockSize > 0) && !this.hasError());
      }


      /**
       * Reads a little-endian 16-bit value: bytes 0x40 then 0x01 give 0x0140, which is 320.
       */
      private int readShort () {
            return this.readByte() | (this.readByte() << 8);
      }


      /**
       * Skips sub-blocks until a zero-length one or an error.
       */
      private void skipExtension () {
            do {
                  this.readBlock();
            }
            while ((blockSize > 0) && !this.hasError());
      }
}
