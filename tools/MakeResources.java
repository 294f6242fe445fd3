import java.awt.*;
import java.awt.image.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Makes the placeholder resources of both builds: plain coloured rectangles, fonts drawn from a JDK
 * font, texts.dat, dani.bin and one shared closed circuit as every track. Run from the project root:
 * java tools/MakeResources.java   (writes 001_com/src/main/resources and 002_oblanex/src/main/resources)
 */
public class MakeResources {

	/** Indexed PNG; pal[0] is the background, rects are {x, y, w, h, paletteIndex} runs. */
	static byte[] png(int w, int h, int[] pal, int... rects) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(8, pal.length, pal, 0, true, -1, DataBuffer.TYPE_BYTE));
		for (int r = 0; r < rects.length; r += 5)
			for (int i = 0; i < rects[r + 2] * rects[r + 3]; i++)
				img.getRaster().setSample(rects[r] + i % rects[r + 2], rects[r + 1] + i / rects[r + 2], 0, rects[r + 4]);
		return bytes(img);
	}

	static byte[] bytes(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A w x h rectangle of one ARGB colour (index 1 on a transparent index 0). */
	static byte[] box(int w, int h, int argb) throws IOException {
		return png(w, h, new int[] { 0, argb }, 0, 0, w, h, 1);
	}

	/**
	 * .lqa (SpriteAnimation / SSAnimation): sprites {w, h, paletteIndex} laid left to right in the
	 * PNG; frames of parts {sprite, dx, dy, ...}; animations of frame ids shown 100 ms each; the
	 * colour table (motos.lqa only) comes before the PNG.
	 */
	static byte[] lqa(int[] spr, int[][] frames, int[][] anims, int[] pal, int[][] palettes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<Integer> rects = new ArrayList<>();
		int x = 0, h = 0;
		out.writeByte(spr.length / 3);
		for (int i = 0; i < spr.length; i += 3) {
			out.writeShort(x); out.writeShort(0); out.writeByte(spr[i]); out.writeByte(spr[i + 1]);
			rects.addAll(List.of(x, 0, spr[i], spr[i + 1], spr[i + 2]));
			x += spr[i]; h = Math.max(h, spr[i + 1]);
		}
		out.writeByte(frames.length);
		for (int[] f : frames) {
			out.writeByte(f.length / 3);
			for (int i = 0; i < f.length; i += 3) { out.writeByte(f[i]); out.writeShort(f[i + 1]); out.writeShort(f[i + 2]); }
		}
		out.writeByte(anims.length);
		for (int[] a : anims) {
			out.writeByte(a.length);
			for (int f : a) { out.writeByte(f); out.writeShort(100); }
		}
		if (palettes != null) {
			out.writeByte(palettes.length); out.writeInt(palettes[0].length);
			for (int[] p : palettes) for (int c : p) out.writeInt(c);
		}
		out.write(png(x, h, pal, rects.stream().mapToInt(Integer::intValue).toArray()));
		return bytes.toByteArray();
	}

	/** One w x h sprite of colour argb; frame k shows it (centred or at the anchor); anim k shows frame k. */
	static byte[] anim(int w, int h, int argb, int frameCount, int animCount, boolean centred) throws IOException {
		int[][] frames = new int[frameCount][], anims = new int[animCount][];
		for (int k = 0; k < frameCount; k++) frames[k] = new int[] { 0, centred ? -w / 2 : 0, centred ? -h / 2 : 0 };
		for (int k = 0; k < animCount; k++) anims[k] = new int[] { k };
		return lqa(new int[] { w, h, 1 }, frames, anims, new int[] { 0, argb }, null);
	}

	/**
	 * motos.lqa: frame heading/15 + 24 * state (state 0..5) is the bike seen from above, 16 x 32 when
	 * it points up or down, 32 x 16 when it points left or right, with a light 4 x 4 nose at its
	 * front; frame 144 is a smoke puff. Anims 0-3 (crash) show the bike lying down, 4-5 the smoke.
	 * Palettes 1-3 recolour the body (index 1) for the three rival colours; palette 0 is not applied.
	 * Only index 0 may be see-through: ImageIO moves see-through entries to the front of the palette.
	 */
	static byte[] motos() throws IOException {
		int[][] frames = new int[145][];
		for (int f = 0; f < 144; f++) {
			int a = f % 24 * 15;
			boolean upright = (f % 24 + 3) / 6 % 2 == 1;
			int nx = (int) Math.round(Math.cos(Math.toRadians(a)) * (upright ? 6 : 14)), ny = (int) -Math.round(Math.sin(Math.toRadians(a)) * (upright ? 14 : 6));
			frames[f] = new int[] { upright ? 0 : 1, upright ? -8 : -16, upright ? -16 : -8, 2, nx - 2, ny - 2 };
		}
		frames[144] = new int[] { 3, -4, -4 };
		int[][] palettes = { { 0, 0xD02020, 0xFFFFFF, 0x909090 }, { 0, 0x2050E0, 0xFFFFFF, 0x909090 },
				{ 0, 0xE0C020, 0xFFFFFF, 0x909090 }, { 0, 0x20A040, 0xFFFFFF, 0x909090 } };
		return lqa(new int[] { 16, 32, 1, 32, 16, 1, 4, 4, 2, 8, 8, 3 }, frames,
				new int[][] { { 0 }, { 0 }, { 0 }, { 0 }, { 144 }, { 144 } },
				new int[] { 0, 0xFFD02020, 0xFFFFFFFF, 0xFF909090 }, palettes);
	}

	/** .ssf (BitmapFont): printable ASCII drawn from a JDK font, white on a 2-entry palette (entry 1 is recoloured). */
	static byte[] ssf(int size, int style) throws IOException {
		Font font = new Font(Font.SANS_SERIF, style, size);
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		int lh = fm.getAscent() + fm.getDescent(), perRow = 12, atlasW = 0;
		int[] gx = new int[94];
		for (int i = 0, x = 0; i < 94; i++, x = i % perRow == 0 ? 0 : x) {
			gx[i] = x;
			x += fm.charWidth(33 + i) + 1;
			atlasW = Math.max(atlasW, x);
		}
		BufferedImage img = new BufferedImage(atlasW, lh * ((94 + perRow - 1) / perRow), BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(8, 2, new int[] { 0, 0xFFFFFFFF }, 0, true, -1, DataBuffer.TYPE_BYTE));
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(Color.WHITE);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeByte(94);
		for (int i = 0; i < 94; i++) {
			g.drawString(String.valueOf((char) (33 + i)), gx[i], i / perRow * lh + fm.getAscent());
			out.write(new byte[] { (byte) gx[i], (byte) (i / perRow * lh), (byte) fm.charWidth(33 + i), (byte) lh, 0, (byte) lh });
		}
		out.write(new byte[] { (byte) lh, 1, 2, (byte) fm.charWidth(' '), 94 });   // lineHeight, letterSpacing, lineGap, space, chars
		for (int i = 0; i < 94; i++) { out.writeChar(33 + i); out.writeByte(1); out.writeByte(i); }
		out.write(bytes(img));
		return bytes.toByteArray();
	}

	/** texts.dat: the 200 strings Utils.readStrings reads (writeUTF each), labels for what the code shows at each index. */
	static byte[] texts() throws IOException {
		List<String> t = new ArrayList<>(List.of("""
				ENABLE SOUND?|YES|NO|LOADING...|HELP|ABOUT|EXIT|ARE YOU SURE?|SOUND: ON|SOUND: OFF|PLAY|CHAMPIONSHIP|QUICK RACE|BACK|ACHIEVEMENTS|BEST TIMES|OPTIONS|SOUND|VIBRATION|VIBRATION: ON|VIBRATION: OFF|\
				MORE GAMES|TRAINING|ACCELERATION|BRAKING|ZIGZAG|MINI CIRCUIT|WHEELIES|CONTINUE|NEW CHAMPIONSHIP|START A NEW CHAMPIONSHIP AND LOSE THE SAVED ONE?|GREAT RESULT!|GOOD RESULT|KEEP TRYING|NEXT|ACCEPT|REPLAY|START RACE|\
				TRAINING|BIKE UPGRADES|RESUME|QUIT THE GAME?|QUIT THE RACE?|LAPS|OPPONENTS|WEATHER|SUNNY|RAINY|NORMAL|AGAINST THE CLOCK|ELIMINATION|TYRES|SLICK SOFT|SLICK HARD|WET|TYPE|RACE DAY|POINTS|HANDLING|OK|\
				RACE RESULTS|POSITION|NAME|TIME|SKILL POINTS|POINTS EARNED|YOUR SKILL POINTS|YOU FAILED|ACCELERATION: REACH TOP SPEED AS FAST AS YOU CAN.|BRAKING: STOP AS CLOSE TO THE LINE AS YOU CAN.|ZIGZAG: WEAVE THROUGH THE CONES.|\
				WHEELIES: KEEP THE FRONT WHEEL UP.|MINI CIRCUIT: ONE LAP AGAINST THE CLOCK.|CONGRATULATIONS!|YOU ARE THE CHAMPION|UNLOCKED|ACCEPTABLE|PERFECT!|M|TIME OUT|YOU WIN!|YOU LOSE|TIME EXTENDED|YOU DID|YOU FINISHED|\
				CIRCUIT|RACE INFO|TRANSMISSION|RACE|MAIN MENU|YOU CAN ONLY DO THIS ONCE PER RACE|AUTOMATIC|MANUAL|INFORMATION|MODE|CONFIGURE YOUR BIKE|CONFIGURE YOUR RACE|USE YOUR POINTS|TO UPGRADE YOUR BIKE|NEW CHAMPION|\
				IN THE GARAGE: TRAIN, UPGRADE YOUR BIKE, START THE RACE.|UPGRADE YOUR BIKE WITH SKILL POINTS.|TRAINING: PRACTISE EACH SKILL.|BEAT THE TARGET TO PASS.|CHOOSE TYRES AND TRANSMISSION FOR THE NEXT RACE.|CHECKPOINT|FIRST PLACE!|TROPHY LIST|\
				TROPHY UNLOCKED|NOT WON YET|PLAYER SCORE|TROPHIES UNLOCKED|TROPHY POINTS|HIDDEN TROPHY""".split("\\|")));
		for (int i = 1; i <= 18; i++) { t.add("TROPHY " + i); t.add("HOW TO WIN TROPHY " + i); }
		t.addAll(List.of("""
				PASSED TWO AT ONCE|PASSED THREE AT ONCE|LAPPED A RIVAL|LAPPED $x$ RIVALS|WHEELIE|LED THE RACE|FIRST PLACE|SECOND PLACE|THIRD PLACE|PERFECT LAP|YOU EARNED $NUMBER$ SKILL POINTS|THIS UPGRADE COSTS|ERROR|POS|\
				MENU|RESTART|STEER WITH LEFT AND RIGHT, ACCELERATE WITH 5 OR FIRE, BRAKE WITH UP, WHEELIE WITH DOWN (MANUAL: UP AND DOWN CHANGE GEAR). |PAUSE WITH THE PAUSE BUTTON.|DM VERSION %%VERSION%% SERIAL %%SRL%%|BEST TIMES|UPGRADE COMPLETE|QATAR|SPAIN|PORTUGAL|CHINA|FRANCE|ITALY|\
				GREAT BRITAIN|NETHERLANDS|GERMANY|USA|SAN MARINO|JAPAN|AUSTRALIA|MALAYSIA|ST|ND|RD|TH|PAGE|GAME PAUSED|PRESS 5 OR FIRE TO CONTINUE|EXIT TO MENU|EXIT GAME|SPEED|SKIP|WRONG WAY!|\
				PLEASE RETURN TO PORTRAIT POSITION TO CONTINUE PLAYING|LOADING THE CHAMPIONSHIP...|UNUSED""".split("\\|")));
		if (t.size() != 200 || !t.get(16).equals("OPTIONS") || !t.get(168).contains("%%SRL%%")) throw new IllegalStateException("texts: " + t.size());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String s : t) out.writeUTF(s);
		return bytes.toByteArray();
	}

	/** dani.bin: 35 track pieces {s16 width << 8, s16 height << 8, tiles as u16 little-endian}; piece 0 is 12 x 12 road tiles (tile 0), the rest 1 x 1. */
	static byte[] pieces() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int p = 0; p < 35; p++) {
			int n = p == 0 ? 12 : 1;
			out.writeShort(n << 8); out.writeShort(n << 8);
			out.write(new byte[2 * n * n]);
		}
		return bytes.toByteArray();
	}

	/** Point (dx, dy) from the centre C, turned k quarter turns counter-clockwise on screen, in px (tile side t). */
	static void point(DataOutputStream out, int k, int dx, int dy, int t, int plus) throws IOException {
		for (int i = 0; i < k; i++) { int d = dx; dx = dy; dy = -d; }
		out.writeShort((C + dx) * t + plus); out.writeShort((C + dy) * t + plus);
	}

	static final int C = 56;

	/**
	 * One closed circuit (RaceCanvas.readTrackFile's format), in tiles of side t px: a square ring of
	 * 20 road pieces (12 x 12 tiles each) spanning tiles 20..91, driven counter-clockwise; six start
	 * slots (id 55, facing up) on the right straight; 4 checkpoints across the road, cp 0 just ahead
	 * of the grid; racing line 12 points on the road's middle, alternate line 12 points 3 tiles further out.
	 * The braking training's map has instead 12 lines 4 tiles apart ahead of the first slot, where it
	 * starts: PlayerBike.updateDriving counts them, and the score wants the 9th to 11th.
	 */
	static byte[] track(int t, boolean braking) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);                                   // mapMode 0: pieces and objects sorted on y
		out.writeShort(20);
		for (int i = 0; i < 36; i++)
			if (i % 6 == 0 || i % 6 == 5 || i / 6 == 0 || i / 6 == 5) { out.writeByte(0); out.writeShort((20 + 12 * (i % 6)) * t); out.writeShort((20 + 12 * (i / 6)) * t); }
		out.writeByte(-1);
		out.writeShort(6);
		for (int k = 0; k < 6; k++) { out.writeByte(55); point(out, 0, k % 2 == 0 ? 28 : 32, 5 + 3 * k, t, 0); }
		out.writeByte(-1);
		out.writeShort(braking ? 12 : 4);
		for (int k = 0; k < (braking ? 12 : 4); k++) {
			int k4 = braking ? 0 : k, y = braking ? 1 - 4 * k : 0;
			point(out, k4, 23, y, t, 0); point(out, k4, 37, y, t, 0); out.writeShort(0);
		}
		for (int h : new int[] { 30, 33 }) {
			out.writeByte(-1);
			out.writeShort(12);
			for (int k = 0; k < 4; k++) { point(out, k, h, 0, t, t); point(out, k, h, 8 - h, t, t); point(out, k, h - 8, -h, t, t); }
		}
		out.write(new byte[] { -1, 0, 0, -1, -2 });         // no pace notes
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		Map<String, byte[]> common = new LinkedHashMap<>(), only1 = new LinkedHashMap<>(), only2 = new LinkedHashMap<>();
		String[] small = { "logo.png:200:40:FF2040A0", "velocimeter.png:60:60:FF303030", "sky.png:60:80:FF80C0FF", "cloud_big.png:60:30:FFFFFFFF",
				"cloud_small.png:30:15:FFFFFFFF", "fence.png:60:20:FF806040", "road.png:60:64:FF606060", "mountain.png:120:60:FF607050",
				"selector.png:204:21:FF2060C0", "moto.png:100:60:FFD02020", "popup.png:16:16:FF202840", "moto4.png:120:60:FFD02020",
				"endChamphionship.png:240:100:FFC0A020", "flagsEndGame.png:120:60:FFFFFFFF", "trophyPopup.png:36:36:FF202840",
				"copa.png:60:80:FFC0A020", "arrow_enhance.png:16:16:FF20C040", "icon.png:24:24:FFD02020" };
		for (String s : small) { String[] f = s.split(":"); common.put(f[0], box(Integer.parseInt(f[1]), Integer.parseInt(f[2]), (int) Long.parseLong(f[3], 16))); }
		String[] screens = { "splash.png:FF101010", "cover.png:FF401010", "menu_bg.png:FF102040", "menu_bg2.png:FF103020", "menu_bg3.png:FF201030" };
		for (String s : screens) {
			only1.put(s.split(":")[0], box(240, 320, (int) Long.parseLong(s.split(":")[1], 16)));
			only2.put(s.split(":")[0], box(320, 240, (int) Long.parseLong(s.split(":")[1], 16)));
		}
		String[] keys1 = { "back_unpressed.png:60:30:FFA02020", "back_pressed.png:60:30:FFFF4040", "ok_unpressed.png:60:30:FF20A040",
				"ok_pressed.png:60:30:FF40FF60", "YES.png:60:30:FF20A040", "NO.png:60:30:FFA02020", "off.png:30:15:FF808080", "on.png:30:15:FF20C040",
				"pause_unpressed.png:40:40:C0FFFFFF", "dpad_Up.png:80:80:30FFFFFF", "dpad_Down.png:80:80:30FFFFFF", "dpad_Right.png:80:80:30FFFFFF",
				"dpad_Left.png:80:80:30FFFFFF", "dpad_Center.png:80:80:20FFFF00" };
		for (String s : keys1) { String[] f = s.split(":"); only1.put(f[0], box(Integer.parseInt(f[1]), Integer.parseInt(f[2]), (int) Long.parseLong(f[3], 16))); }
		for (String k : new String[] { "up", "down", "right", "left", "ok", "sk" }) only2.put(k + ".png", box(60, 40, 0xFF3053B3));
		int[] mockup = { 0, 0xFF707070, 0xFF30A030 };           // tile 0 road, every other tile (170 = no piece) grass
		only1.put("mockup.png", png(256, 176, mockup, 0, 0, 256, 176, 2, 0, 0, 16, 16, 1));
		only2.put("mockup.png", png(128, 88, mockup, 0, 0, 128, 88, 2, 0, 0, 8, 8, 1));
		common.put("texts.dat", texts());
		common.put("dani.bin", pieces());
		String[] tracks = { "mapaAceleracion.lev", "mapaFrenada.lev", "mapaZigZag.lev", "mapaMiniCircuit.lev" };
		for (int i = 0; i < 19; i++) {
			String name = i < 15 ? "mapa" + i + ".lev" : tracks[i - 15];
			only1.put(name, track(16, i == 16));
			only2.put(name, track(8, i == 16));
		}
		// read to the end of their stream: in 001 each sits alone in its archive data file
		Map<String, byte[]> tail = new LinkedHashMap<>();
		tail.put("fontMenu.ssf", ssf(12, Font.BOLD));
		tail.put("fontMenu2.ssf", ssf(13, Font.BOLD));
		tail.put("fontSmall.ssf", ssf(10, Font.PLAIN));
		tail.put("fontSmall2.ssf", ssf(10, Font.BOLD));
		tail.put("fontNumbersBig.ssf", ssf(18, Font.BOLD));
		tail.put("fontNumbersSmall.ssf", ssf(10, Font.BOLD));
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 4, 96, -1, 0x2F, 0 };  // one silent beat
		for (String m : new String[] { "menu", "options", "win", "lose", "check" }) tail.put(m + ".mid", midi);
		Map<String, byte[]> jar = new LinkedHashMap<>();       // plain files at the jar root in both builds
		jar.put("motos.lqa", motos());
		jar.put("objetos.lqa", anim(16, 16, 0xFFE0E0E0, 57, 0, false));
		jar.put("sombras_objetos.lqa", anim(16, 16, 0x60000000, 57, 0, false));
		jar.put("rollover.lqa", anim(200, 20, 0xFF2060C0, 3, 2, false));
		jar.put("arrows.lqa", anim(10, 10, 0xFFFFC040, 5, 4, false));
		jar.put("scoreBoard.lqa", anim(240, 30, 0xC0202840, 2, 1, false));
		jar.put("mapas.lqa", anim(80, 80, 0xFF30A030, 16, 15, false));
		int[][] lift = new int[9][];                           // frame k = gauge band k (RaceCanvas.wheelieFrame): the bike 4k px higher
		for (int k = 0; k < 9; k++) lift[k] = new int[] { 0, -12, -24 - 4 * k };
		jar.put("moto_minijuegos.lqa", lqa(new int[] { 24, 48, 1 }, lift, new int[][] { { 0 } }, new int[] { 0, 0xFFD02020 }, null));
		jar.put("casco.lqa", anim(20, 20, 0xFFD02020, 2, 1, false));
		jar.put("introChamphionship.lqa", anim(160, 40, 0xFFC0A020, 2, 1, false));
		jar.put("rueda_roja.lqa", anim(16, 16, 0xFFD02020, 2, 1, false));
		jar.put("money.lqa", anim(16, 16, 0xFFE0C020, 3, 2, false));

		Path d1 = Path.of("001_com/src/main/resources"), d2 = Path.of("002_oblanex/src/main/resources");
		Files.createDirectories(d1);
		Files.createDirectories(d2);
		// 002: every file at the jar root under its own name
		for (Map<String, byte[]> m : List.of(common, only2, tail, jar)) for (Map.Entry<String, byte[]> e : m.entrySet()) Files.write(d2.resolve(e.getKey()), e.getValue());
		for (String a : new String[] { "crash", "start", "end", "check" }) Files.write(d2.resolve(a + ".amr"), "#!AMR\n".getBytes("US-ASCII"));
		// 001: index /res0 {s16 0, u8 count, count x {u8 len, name, u8 file, s16 size, s32 offset}}; /res1 the exact-size entries
		Map<String, byte[]> res1 = new LinkedHashMap<>(common);
		res1.putAll(only1);
		res1.remove("icon.png");
		ByteArrayOutputStream index = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		out.writeShort(0);
		out.writeByte(res1.size() + tail.size());
		for (Map.Entry<String, byte[]> e : res1.entrySet()) {
			entry(out, e.getKey(), 1, e.getValue().length, data.size());
			data.write(e.getValue());
		}
		Files.write(d1.resolve("res1"), data.toByteArray());
		int file = 2;
		for (Map.Entry<String, byte[]> e : tail.entrySet()) {
			entry(out, e.getKey(), file, e.getValue().length, 0);
			Files.write(d1.resolve("res" + file++), e.getValue());
		}
		Files.write(d1.resolve("res0"), index.toByteArray());
		for (Map.Entry<String, byte[]> e : jar.entrySet()) Files.write(d1.resolve(e.getKey()), e.getValue());
		Files.write(d1.resolve("icon.png"), common.get("icon.png"));
	}

	static void entry(DataOutputStream out, String name, int file, int size, int offset) throws IOException {
		if (size > Short.MAX_VALUE) throw new IllegalStateException(name + " is over 32767 bytes");
		out.writeByte(name.length()); out.writeBytes(name); out.writeByte(file); out.writeShort(size); out.writeInt(offset);
	}
}
