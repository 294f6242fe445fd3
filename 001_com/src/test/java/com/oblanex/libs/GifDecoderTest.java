/*
 * Tests GifDecoder with animated GIFs built in memory through ImageIO's GIF writer, and AdDataTest
 * reuses device() and gif(). device() must run before any decoding, because it installs a proxy
 * Device that answers getDeviceDisplay with an emulator display. The gif helpers fill 4x8 frames,
 * and the private writer adds per-frame disposal, transparency and delay. Tests compare decoded
 * pixels, frame counts and delays.
 */
package com.oblanex.libs;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class GifDecoderTest {

	/**
	 * Alpha is 0xFF because decodesEveryFrame compares decoded pixels with these whole values,
	 * while a TYPE_INT_RGB frame keeps only the RGB bytes.
	 */
	static final int[] COLORS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF };

	/** MIDP images need a device display; the emulator's own is enough. */
	@BeforeClass
	public static void device() {
		J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
		display.setIsColor(true);
		display.setNumAlphaLevels(256);
		display.setBackgroundColor(new Color(0xFFFFFF));
		display.setForegroundColor(new Color(0x000000));
		// The proxy answers getDeviceDisplay with the display above and returns null for every
		// other Device method.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, (p, m, a) -> m.getName().equals("getDeviceDisplay") ? display : null));
	}

	/** An animated GIF of 4x8 frames, one colour each; frame i shows for (i + 1) * 100 ms. */
	static byte[] gif() throws Exception {
		BufferedImage[] frames = new BufferedImage[COLORS.length];
		for (int i = 0; i < COLORS.length; i++) {
			frames[i] = new BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 8; y++)
					frames[i].setRGB(x, y, COLORS[i]);
		}
		// Transparency is off here, so no palette index in these frames is see-through.
		return gif(frames, new String[] { "none", "none", "none" }, "FALSE");
	}

	/** A 4x8 GIF whose frame i is filled with entry fills[i] of the default palette (0 is transparent) and disposed as disposals[i]. */
	static byte[] gif(int[] fills, String[] disposals) throws Exception {
		BufferedImage[] frames = new BufferedImage[fills.length];
		for (int i = 0; i < fills.length; i++) {
			// setSample writes the palette index itself into band 0 of the default indexed
			// palette.
			frames[i] = new BufferedImage(4, 8, BufferedImage.TYPE_BYTE_INDEXED);
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 8; y++)
					frames[i].getRaster().setSample(x, y, 0, fills[i]);
		}
		// Transparency is on with index 0, so a fill of 0 gives a fully transparent frame.
		return gif(frames, disposals, "TRUE");
	}

	private static byte[] gif(BufferedImage[] frames, String[] disposals, String transparent) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Takes the first GIF writer ImageIO offers; next() throws if none is installed.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < frames.length; i++) {
				// Each frame's default native metadata tree gets a GraphicControlExtension
				// appended and is written back.
				IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frames[i]), null);
				String format = meta.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
				IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
				gce.setAttribute("disposalMethod", disposals[i]);
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", transparent);
				// delayTime is in hundredths of a second: frame 0 gets 10, that is 100 ms, the
				// value getDelay(0) must return.
				gce.setAttribute("delayTime", String.valueOf(10 * (i + 1)));
				gce.setAttribute("transparentColorIndex", "0");
				root.appendChild(gce);
				meta.setFromTree(format, root);
				writer.writeToSequence(new IIOImage(frames[i], null, meta), null);
			}
			writer.endWriteSequence();
		}
		return bytes.toByteArray();
	}

	/**
	 * Copies the single pixel at (1, 1) into a one-element array.
	 */
	static int pixel(GifDecoder decoder, int frame) {
		int[] pixels = new int[1];
		decoder.getFrame(frame).getRGB(pixels, 0, 1, 1, 1, 1, 1);
		return pixels[0];
	}

	/** A frame disposed 'restore to previous' leaves the frame before it under the next (here fully transparent) frame. */
	@Test
	public void restoreToPreviousShowsTheFrameBeforeTheDisposedOne() throws Exception {
		GifDecoder decoder = new GifDecoder();
		// Frame 0 is colour 1, and frame 1 is colour 2 disposed restoreToPrevious. Frame 2 is
		// transparent, so the restored frame 0 must show through it. read returns 0 on success.
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif(new int[] { 1, 2, 0 }, new String[] { "none", "restoreToPrevious", "none" }))));
		assertEquals(Integer.toHexString(pixel(decoder, 0)), Integer.toHexString(pixel(decoder, 2)));
	}

	/** A decoder read a second time composes the new image's first frame as a new decoder does, not over the last image. */
	@Test
	public void aSecondReadStartsAfresh() throws Exception {
		byte[] clear = gif(new int[] { 0 }, new String[] { "none" });
		GifDecoder fresh = new GifDecoder();
		fresh.read(new ByteArrayInputStream(clear));
		// The reused decoder first reads the three-colour GIF, so any leftover canvas would show
		// through the transparent frame of the second read.
		GifDecoder reused = new GifDecoder();
		reused.read(new ByteArrayInputStream(gif()));
		assertEquals(0, reused.read(new ByteArrayInputStream(clear)));
		assertEquals(Integer.toHexString(pixel(fresh, 0)), Integer.toHexString(pixel(reused, 0)));
	}

	@Test
	public void decodesEveryFrame() throws Exception {
		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif())));
		assertEquals(COLORS.length, decoder.getFrameCount());
		for (int i = 0; i < COLORS.length; i++) {
			int[] pixels = new int[32];
			// A scan length of 4 equals the width, so the 32 pixels fill the array row by row.
			decoder.getFrame(i).getRGB(pixels, 0, 4, 0, 0, 4, 8);
			for (int p : pixels)
				assertEquals("frame " + i, Integer.toHexString(COLORS[i]), Integer.toHexString(p));
			assertEquals((i + 1) * 100, decoder.getDelay(i));
		}
		// The first frame must be the same Image object getFrame(0) returns.
		assertSame(decoder.getFrame(0), decoder.getFirstFrame());
	}
}
