package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.oblanex.DM.RaceCanvas;
import com.oblanex.DM.ScreenRenderer;
import org.junit.Test;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** The files tools/MakeResources.java writes, read through the game's own readers. */
public class ResourcesTest {

	@Test
	public void theGameReadsTheGeneratedArchiveFontTextsAnimationAndTrack() throws Exception {
		// Image.createImage decodes through MicroEmulator's device display, as in the emulator.
		final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
		display.setIsColor(true);
		display.setBackgroundColor(new Color(0xFFFFFF));
		display.setForegroundColor(new Color(0));
		// Image.createImage finds this display through DeviceFactory.
		DeviceFactory.setDevice(new J2SEDevice() {
			public DeviceDisplay getDeviceDisplay() { return display; }
		});

		ResourceArchive archive = new ResourceArchive();
		for (int i = 0; i < archive.entryCount; i++)
			if (archive.names[i].endsWith(".png"))
				assertNotNull(archive.names[i], archive.loadImage(archive.names[i]));
		assertEquals(320, archive.loadImage("menu_bg.png").getHeight());

		// the menu font with its two recoloured pages (palette entry 1)
		BitmapFont font = new BitmapFont(archive.openStream("fontMenu.ssf"), new int[][] { { 33539398 }, { 32571295 } });
		assertTrue(font.pages[2].getWidth() > 0);
		assertTrue(font.getTextWidth("SOUND: ON".toCharArray()) > 0);

		String[] texts = Utils.readStrings(archive.openStream("texts.dat"), 200);
		// Text 16 is the OPTIONS label; a non-null text 199 shows that all 200 were read.
		assertEquals("OPTIONS", texts[16]);
		assertNotNull(texts[199]);

		// a rival's palette; frame 6 (heading up) gives the bike's width and length
		SpriteAnimation bikes = new SpriteAnimation(new DataInputStream(getClass().getResourceAsStream("/motos.lqa")), 3);
		assertNotNull(bikes.image);
		assertEquals(6, bikes.timelineCount);
		assertTrue(bikes.layerCount >= 144);
		assertEquals(16, bikes.getFrameWidth(6));
		assertEquals(32, bikes.getFrameHeight(6));

		// every section ends in its terminator (only then are the 20 road pieces sorted on y); six
		// start slots stand behind checkpoint 0; both lines have one point count
		ScreenRenderer.resourceLoader = archive;
		RaceCanvas.loadTrack("mapa14.lev");
		short[] pieces = ScreenRenderer.trackPieces, grid = ScreenRenderer.mapObjectData;
		// 20 pieces of three shorts each: {id, x, y}.
		assertEquals(20 * 3, pieces.length);
		assertTrue(pieces[2] > pieces[pieces.length - 1]);
		assertEquals(6 * 3, grid.length);
		// Each start slot is object 55 and lies further down the screen than checkpoint 0's first
		// y (checkPoints[1]).
		for (int i = 0; i < grid.length; i += 3)
			assertTrue(grid[i] == 55 && grid[i + 2] > ScreenRenderer.checkPoints[1]);
		assertEquals(ScreenRenderer.tracePoints.length, ScreenRenderer.alternativePoints.length);
	}

	/** The generated track with one pace note (a byte and four shorts), served as archive file res99. */
	@Test
	public void aTrackWithAPaceNoteLoads() throws Exception {
		ResourceArchive archive = new ResourceArchive();
		int e = 0;
		while (!archive.names[e].equals("mapa14.lev"))
			e++;
		// The new note makes the file 9 bytes longer: one id byte and four shorts.
		byte[] track = new byte[archive.sizes[e] + 9];
		archive.openStream("mapa14.lev").readFully(track, 0, archive.sizes[e]);
		// it ends in an empty pace-note section: -1, count 0, then the terminators -1, -2
		track[archive.sizes[e] - 3] = 1;
		// The count is now 1. From size - 2, the old -1, -2 give way to the note (7, then 1 to 4
		// as shorts) and are written again after it: size - 2 + 11 = size + 9.
		System.arraycopy(new byte[] { 7, 0, 1, 0, 2, 0, 3, 0, 4, -1, -2 }, 0, track, archive.sizes[e] - 2, 11);
		// Two levels up from the class file is the classpath root, where /res99 resolves.
		File res = new File(new File(getClass().getResource("ResourcesTest.class").toURI()).getParentFile().getParentFile(), "res99");
		res.deleteOnExit();
		FileOutputStream out = new FileOutputStream(res);
		out.write(track);
		out.close();
		// The entry now reads from archive 99 at offset 0.
		archive.archiveIds[e] = 99;
		archive.offsets[e] = 0;
		ScreenRenderer.resourceLoader = archive;
		RaceCanvas.loadTrack("mapa14.lev");
		// One note of five values: the id byte 7 and the four shorts.
		assertEquals("[7, 1, 2, 3, 4]", java.util.Arrays.toString(ScreenRenderer.pacenotes));
	}
}
