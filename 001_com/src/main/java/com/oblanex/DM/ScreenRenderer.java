/*
 * Loads and caches the sprite animations, images and fonts used on a 240x320 screen, and draws the
 * game's screens from shared static state: race view, five minigames, menus, popups, rankings and
 * loading screens. loadResource fills indexed slots and records sizes derived from them, such as
 * line heights, repeat counts and layer positions written into RaceCanvas, so a resource must be
 * loaded before any paint method reads it or its derived sizes. The race view comes from an
 * off-screen tile buffer that wraps in both axes. updateMapBuffer fills that buffer around
 * mapOffsetX/Y, the four scroll methods redraw one row or column as the camera crosses a tile
 * edge, and drawScrollingMap copies the buffer's four quadrants to the screen. loadVisibleObjects
 * picks map objects near the view and sorts them by depth, and drawObjects then draws the bikes in
 * between those objects.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.RandomUtil;
import unnamed.ResourceArchive;
import unnamed.SpriteAnimation;
import unnamed.Utils;

/**
 * The constructor stores the canvas in the static game field and creates resourceLoader, so it has
 * to run before loadResource or any lazy image load uses them. Apart from the four soft key
 * images, every field and most methods are static, which means all screens share one set of state.
 */
public final class ScreenRenderer {
	/**
	 * Canvas passed to the constructor; map resource 1 calls its loadTiles, and paintRotateScreen
	 * reads its real width and height.
	 */
	public static RaceCanvas game;

	/**
	 * Slot n holds sprite resource n from loadResource type 0; a request for 1 fills slots 1, 2
	 * and 3 from the same file.
	 */
	public static SpriteAnimation[] lqaResources = new SpriteAnimation[15];

	/**
	 * Slot n holds PNG resource n; 7 and 15 have no case in loadResource and stay null.
	 */
	public static Image[] pngImages = new Image[25];

	/**
	 * Slot n holds font resource n; slots 1 and 3 are also reachable through fontMenu2 and
	 * fontSmall2.
	 */
	public static BitmapFont[] fontResources = new BitmapFont[6];

	/**
	 * Line height plus line gap of font 0, set when that font loads; many layouts use it as their
	 * row step.
	 */
	public static int fontLineHeight;

	/**
	 * Line height plus gap of font 2, set when that font loads.
	 */
	public static int smallFontLineHeight;

	public static int anchorTopLeft = Graphics.TOP | Graphics.LEFT;

	public static int anchorTopRight = Graphics.TOP | Graphics.RIGHT;

	public static int anchorCenterTop = Graphics.TOP | Graphics.HCENTER;

	public static int anchorCenter = Graphics.HCENTER | Graphics.VCENTER;

	/**
	 * Height of the filled part of the paintProgress bar; its outline is drawn 3 px taller.
	 */
	public static short progressBarHeight = 6;

	/**
	 * Stays null until the constructor runs, and PNG and font loads dereference it.
	 */
	public static ResourceArchive resourceLoader = null;

	public static short NUM_PIECE_TYPES = 35;

	/**
	 * Tiles are 16 px squares; buffer geometry, tile sheet lookup and every scroll step use this
	 * value.
	 */
	public static short SIZE_TILE_SIDE = 16;

	/**
	 * getTileAt returns this when no piece covers a point; drawTile then uses sheet cell 170,
	 * which is column 10, row 10 with 16 tiles per sheet row.
	 */
	public static short NO_TILE_VALUE = 170;

	/**
	 * How far past its start a piece may reach along x (16 * 23 = 368 px); getTileAt uses it while
	 * scanning back for pieces that could cover a point.
	 */
	public static short TILE_RANGE_X = (short) (SIZE_TILE_SIDE * 23);

	/**
	 * Same reach along y, 16 * 30 = 480 px.
	 */
	public static short TILE_RANGE_Y = (short) (SIZE_TILE_SIDE * 30);

	/**
	 * Tiles per row in the tile sheet image (PNG 2): tile n sits at column n % 16, row n / 16.
	 */
	public static short MAX_TILES_X = 16;

	/**
	 * getTileAt compares findSegment's result with this to detect that no piece was found.
	 */
	public static short NO_INDEX = -1;

	/**
	 * Offset of x inside a three-short record; the record is laid out as id or type, then x, then
	 * y.
	 */
	public static short INDEX_X = 1;

	/**
	 * Offset of y inside a three-short record.
	 */
	public static short INDEX_Y = 2;

	/**
	 * Lower index limit for getTileAt's backward scan.
	 */
	public static short X_MIN = 0;

	/**
	 * Length of one record in trackPieces, mapObjectData and visibleObjects.
	 */
	public static short OBJ_RECORD_SIZE = 3;

	/**
	 * Margin, along the scroll axis, added beyond the screen when choosing objects to keep;
	 * drawSprite also uses it as its clip size.
	 */
	public static short RANGE_OBJS_SPRITE = 300;

	/**
	 * Margin on the cross axis for the same choice: an object must lie within 500 px of the screen
	 * on that axis.
	 */
	public static short OBJ_VISIBILITY_RANGE = 500;

	public static short POL_TOP = 0;

	/**
	 * Needle length in px; NEEDLE_X and NEEDLE_Y place the pivot relative to the gauge's top-left
	 * corner.
	 */
	public static short NEEDLE_RADIUS = 20;

	public static short NEEDLE_X = 34;

	public static short NEEDLE_Y = 29;

	/**
	 * When 1, pieces and objects are searched by x; any other value makes the searches use y.
	 */
	public static short mapMode = 0;

	/**
	 * Records of piece type, x, y; getTileAt finds the piece under a point and then looks up the
	 * tile through tileTable.
	 */
	public static short[] trackPieces = null;

	/**
	 * Object records of sprite id, x, y, which loadVisibleObjects searches with
	 * findIndexAtOrAbove.
	 */
	public static short[] mapObjectData = null;

	/**
	 * 600 shorts hold 200 records; an entry whose y is -1 counts as empty, and writing past the
	 * end sends the game to state 68.
	 */
	public static short[] visibleObjects = new short[600];

	public static short[] checkPoints = null;

	public static short[] tracePoints = null;

	/**
	 * Pairs of x, y for the minimap outline, relative to its top-left; the drawing closes the
	 * shape back to the first pair.
	 */
	public static short[] outlineCoords = null;

	public static short outlineWidth = 0;

	public static short outlineHeight = 0;

	public static short[] alternativePoints = null;

	public static short[] pacenotes = null;

	/**
	 * The filter loop walks from firstVisibleObject up to lastVisibleObject, so it only visits
	 * records when the search for the far bound gives an index no greater than the one for the
	 * near bound.
	 */
	public static int firstVisibleObject;

	public static int lastVisibleObject;

	/**
	 * For each piece type, its tile ids in row-major order with tilesPerRow[type] tiles per row.
	 */
	public static int[][] tileTable = null;

	public static short[] tilesPerRow = null;

	public static short[] pieceWidths = null;

	public static short[] pieceHeights = null;

	/**
	 * World pixel position of the screen's top-left corner; the map buffer, object filtering and
	 * sprite placement all subtract it.
	 */
	public static short mapOffsetX;

	public static short mapOffsetY;

	/**
	 * Tile coordinates of the buffer's top-left tile, moved by one on each scroll call.
	 */
	public static short cameraTileX = 0;

	public static short cameraTileY = 0;

	public static short tileRemainderX;

	public static short tileRemainderY;

	/**
	 * Set by map resource 2 to 240/16 + 3 = 18 columns and 320/16 + 2 = 22 rows, so the buffer is
	 * 288 x 352 px with 396 tiles.
	 */
	public static int bufferColumns;

	public static int bufferRows;

	/**
	 * Off-screen image that holds the tiles around the view; it wraps at bufferOffsetX/Y.
	 */
	public static Image mapBuffer;

	public static short bufferWidth;

	public static short bufferHeight;

	public static short bufferTileCount;

	/**
	 * Buffer pixel where the tile at cameraTileX/Y is stored; the scroll methods keep that true as
	 * they move it, wrapping at the buffer size.
	 */
	public static int bufferOffsetX;

	public static int bufferOffsetY;

	/**
	 * Head positions of the 20 rain streaks, moved on each paint while it rains.
	 */
	public static int[] rainDropX;

	public static int[] rainDropY;

	/**
	 * Grey level of each streak; the same value goes into red, green and blue.
	 */
	public static int[] rainTone;

	/**
	 * Direction passed to Utils.cos and Utils.sin for the rain; initRain sets it to 250.
	 */
	public static int rainAngle;

	/**
	 * True after loading any of the four single-bike maps and false after a normal race map.
	 */
	public static boolean bikeAlone;

	/**
	 * Width of sky.png; skyRepeat = 240 / width + 1, so a 64 px tile is drawn 4 times and covers
	 * 256 px.
	 */
	public static int skyTileWidth;

	public static int cloudBigWidth;

	public static int cloudSmallWidth;

	public static int fenceWidth;

	public static int roadWidth;

	public static int roadHeight;

	public static int mountainWidth;

	public static int mountainHeight;

	/**
	 * Tile counts for the wheelie layers: one more than fits in 240 px, so offset tiling still
	 * reaches the right edge.
	 */
	public static int skyRepeat;

	public static int fenceRepeat;

	public static int roadRepeat;

	public static int mountainRepeat;

	/**
	 * Line height of font 0 without its gap, unlike fontLineHeight.
	 */
	public static int menuFontHeight;

	public static int smallFontHeight;

	/**
	 * Width of money frame 0 plus a 4 px gap before the label that follows it.
	 */
	public static int moneyIconWidth;

	public static int moneyIconHeight;

	public static int logoHeight;

	/**
	 * Largest height of arrow layer 2 plus 2 px; the menu layout reserves room for two of these.
	 */
	public static int arrowHeight;

	public static int arrowWidth;

	/**
	 * Index of the first menu child drawn; the list painters pull it back so the list is never
	 * short at the bottom.
	 */
	public static int menuTop;

	/**
	 * Number of rows actually drawn: visibleRows, or fewer when the menu has fewer children.
	 */
	public static int visibleItems;

	/**
	 * Height left for menu rows once logo, five text lines and two arrows are taken from 320.
	 */
	public static int availableHeight;

	/**
	 * Rectangle of the framed in-game menu drawn over the running game.
	 */
	public static int hudMargin = 16;

	public static int hudTop = 53;

	public static int hudWidth = 208;

	public static int hudHeight = 200;

	/**
	 * Title and body drawn by paintPopup; an empty title is skipped, but it must not be null.
	 */
	public static String titleText;

	public static String bodyText;

	public static int dialogX = 24;

	public static int dialogY = 80;

	public static int dialogWidth = 192;

	/**
	 * Frame height that ends 4 px above the HUD's bottom: 200 - (80 - 53) - 4 = 169.
	 */
	public static int dialogHeight = hudHeight - (dialogY - hudTop) - 4;

	/**
	 * Scroll position returned by drawScrolled and passed back on the next paint; paintPopup and
	 * the in-game questions share it.
	 */
	public static int bodyScrollPos;

	/**
	 * Selected upgrade row (0..2) in paintChampionshipMotoEnhance; it places the highlight and
	 * picks which level text is shown.
	 */
	public static int setupRow;

	/**
	 * X of the rider image in paintRiderSetup; starts off-screen at 240 and eases toward 120.
	 */
	public static int riderSlideX = 240;

	/**
	 * X of the bike image in paintQuickRaceCustomize2; starts at 0 and eases toward 120.
	 */
	public static int slideX;

	public static int rowHeight = 14;

	/**
	 * Height of popup.png; frame pieces in drawFrame are squares of half this size.
	 */
	public static int popupHeight;

	public static int helpScrollPos;

	public static int aboutScrollPos;

	/**
	 * Menu rows that fit in availableHeight, set by menu layout resource 0.
	 */
	public static int visibleRows;

	public static int mapPreviewWidth;

	public static int mapPreviewHeight;

	public static int helmetWidth;

	public static int scoreBoardWidth;

	public static int scoreBoardHeight;

	public static int speedoWidth;

	public static int speedoHeight;

	public static int bikeFrameWidth;

	public static int bikeFrameHeight;

	/**
	 * Alias of fontResources[3] taken at load time, so releasing slot 3 does not clear it.
	 */
	public static BitmapFont fontSmall2;

	/**
	 * Alias of fontResources[1], kept in the same way.
	 */
	public static BitmapFont fontMenu2;

	/**
	 * Built by the constructor and painted at the end of many screens, so it is drawn over them.
	 */
	public static DPad dpad = null;

	/**
	 * Shown at the right of menu labels ending in ": ON" or ": OFF".
	 */
	public static Image onImage = null;

	public static Image offImage = null;

	/**
	 * Loaded on first use by drawPauseButton; the race minimap is placed above it and is skipped
	 * until it exists.
	 */
	public static Image pauseImage = null;

	/**
	 * Triples used by drawMessage: [i] and [i + 1] form "position. name" and [i + 2] is the
	 * right-hand column; refreshed once per lap.
	 */
	public static String[] rankingLines;

	/**
	 * Images the soft key painters draw, switched between pressed and unpressed by the two
	 * setters.
	 */
	public static Image rightSoftImage;

	public static Image leftSoftImage;

	public Image backUnpressedImage;

	public Image backPressedImage;

	public Image okUnpressedImage;

	public Image okPressedImage;

	/**
	 * Start time for drawLoadingBar, which fills 176 px over 3000 ms from this moment.
	 */
	public static long loadStartTime = 0L;

	/**
	 * YES and NO images loaded on first use by drawYesNo.
	 */
	public static Image yesImage = null;

	public static Image noImage = null;

	public ScreenRenderer(RaceCanvas canvas) {
		game = canvas;
		// Must exist before the loads below and before any later loadResource of PNGs or fonts.
		resourceLoader = new ResourceArchive();
		try {
			backUnpressedImage = resourceLoader
					.loadImage("back_unpressed.png");
			backPressedImage = resourceLoader.loadImage("back_pressed.png");
			okUnpressedImage = resourceLoader.loadImage("ok_unpressed.png");
			okPressedImage = resourceLoader.loadImage("ok_pressed.png");
			offImage = resourceLoader.loadImage("off.png");
			onImage = resourceLoader.loadImage("on.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sets the soft key fields to the unpressed images, which are null if their load failed.
		setLeftSoftImage(false);
		setRightSoftImage(false);

		// Uses the same archive, so it is created last, after the loader exists.
		dpad = new DPad(resourceLoader, game);
	}

	/**
	 * Loads one resource into its cache slot according to type: 0 sprites, 1 PNGs, 2 fonts, 3 menu
	 * layout, 4 maps. For the first three types a filled slot sets res to -1, so the inner switch
	 * hits its empty case and nothing is reloaded. Layout and map requests have no cache and run
	 * every time. Several cases compute values from resources that must already be loaded, so
	 * callers must keep the load order.
	 */
	public static void loadResource(byte res, byte type) {
		System.out.println("   Load resource res=" + res + " type=" + type);
		switch (type) {
		case 0: // SPRITE ANIMATIONS
			if (lqaResources[res] != null) { // Cache
				System.out.println("     RES_CACHE: LQA resource number " + res
						+ " already loaded");
				// Sends the inner switch to its -1 case so the cached slot is left alone.
				res = (byte) -1;
			}
			switch (res) {
			case -1: // Cached resource
				break;
			case 0:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/motos.lqa"), 0);
				// Bike size is read from frame 6 of the first animation in motos.lqa.
				bikeFrameWidth = lqaResources[0].getFrameWidth(6);
				bikeFrameHeight = lqaResources[0].getFrameHeight(6);
				break;
			// The cache check only looks at slot 1, so asking for 2 or 3 directly hits the default
			// and prints an error.
			case 1:
				lqaResources[3] = new SpriteAnimation(Utils
						.openResource("/motos.lqa"), 3);
				lqaResources[2] = new SpriteAnimation(Utils
						.openResource("/motos.lqa"), 2);
				lqaResources[1] = new SpriteAnimation(Utils
						.openResource("/motos.lqa"), 1);
				break;
			case 4:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/objetos.lqa"));
				break;
			case 5:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/sombras_objetos.lqa"));
				break;
			case 6:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/rollover.lqa"));
				break;
			case 7:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/arrows.lqa"));
				// Arrow size comes from layer 2 plus a 2 px margin; menu layout resource 0 later
				// subtracts twice this height.
				arrowWidth = (lqaResources[7].getMaxWidth(2)) + 2;
				arrowHeight = (lqaResources[7].getMaxHeight(2)) + 2;
				break;
			case 8:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/scoreBoard.lqa"));
				scoreBoardWidth = lqaResources[8].getMaxWidth(0);
				scoreBoardHeight = lqaResources[8].getMaxHeight(0);
				break;
			case 9:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/mapas.lqa"));
				mapPreviewWidth = lqaResources[9].getMaxWidth(1);
				mapPreviewHeight = lqaResources[9].getMaxHeight(1);
				break;
			case 10:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/moto_minijuegos.lqa"));
				// Depends on roadHeight, so PNG 13 must load first; with roadHeight still 0 the
				// bike sits at 256.
				RaceCanvas.wheelieBikeY = 256 - roadHeight;
				break;
			case 11:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/casco.lqa"));
				helmetWidth = lqaResources[11].getMaxWidth(0);
				break;
			case 12:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/introChamphionship.lqa"));
				break;
			case 13:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/rueda_roja.lqa"));
				break;
			case 14:
				lqaResources[res] = new SpriteAnimation(Utils
						.openResource("/money.lqa"));
				moneyIconWidth = lqaResources[14].getFrameWidth(0) + 4;
				moneyIconHeight = lqaResources[14].getFrameHeight(0);
				break;
			default:
				System.out.println("ERRROR: Can't load LQA resource number "
						+ res);
			}
			break;
		case 1: // IMAGES PNG
			if (pngImages[res] != null) { // Cache
				System.out.println("      RES_CACHE: PNG resource number " + res
						+ " already loaded");
				res = (byte) -1;
			}
			switch (res) {
			case -1: // Cached resource
				break;
			case 0:
				pngImages[res] = resourceLoader.loadImage("splash.png");
				break;
			case 1:
				pngImages[res] = resourceLoader.loadImage("cover.png");
				break;
			case 2:
				pngImages[res] = resourceLoader.loadImage("mockup.png");
				break;
			case 3:
				pngImages[res] = resourceLoader.loadImage("menu_bg.png");
				break;
			case 4:
				pngImages[res] = resourceLoader.loadImage("menu_bg2.png");
				break;
			case 5:
				pngImages[res] = resourceLoader.loadImage("menu_bg3.png");
				break;
			case 6:
				pngImages[res] = resourceLoader.loadImage("logo.png");
				logoHeight = pngImages[res].getHeight();
				break;
			case 8:
				pngImages[res] = resourceLoader.loadImage("velocimeter.png");
				speedoWidth = pngImages[8].getWidth();
				speedoHeight = pngImages[8].getHeight();
				break;
			case 9:
				pngImages[res] = resourceLoader.loadImage("sky.png");
				skyTileWidth = pngImages[9].getWidth();
				pngImages[9].getHeight();
				// For example a 100 px sky tile gives 240 / 100 + 1 = 3 copies, covering 300 px.
				skyRepeat = (240 / skyTileWidth) + 1;
				RaceCanvas.skyY = 64;
				break;
			case 10:
				pngImages[10] = resourceLoader.loadImage("cloud_big.png");
				cloudBigWidth = pngImages[10].getWidth();
				pngImages[10].getHeight();
				RaceCanvas.cloudBigY = 80;
				break;
			case 11:
				pngImages[11] = resourceLoader.loadImage("cloud_small.png");
				cloudSmallWidth = pngImages[11].getWidth();
				pngImages[11].getHeight();
				RaceCanvas.cloudSmallY = 80;
				break;
			case 12:
				pngImages[12] = resourceLoader.loadImage("fence.png");
				fenceWidth = pngImages[12].getWidth();
				pngImages[12].getHeight();
				fenceRepeat = (240 / fenceWidth) + 1;
				// Also depends on roadHeight, so the road image has to be loaded before the fence.
				RaceCanvas.fenceY = 256 - roadHeight;
				break;
			case 13:
				pngImages[13] = resourceLoader.loadImage("road.png");
				roadWidth = pngImages[13].getWidth();
				roadHeight = pngImages[13].getHeight();
				// Road lines are anchored at the bottom of y 256; the fence and wheelie bike sit
				// roadHeight above it.
				roadRepeat = (240 / roadWidth) + 1;
				RaceCanvas.roadLineY = 256;
				break;
			case 14:
				pngImages[14] = resourceLoader.loadImage("mountain.png");
				mountainWidth = pngImages[14].getWidth();
				mountainHeight = pngImages[14].getHeight();
				mountainRepeat = (240 / mountainWidth) + 1;
				// Mountains end 4 px above the road's top edge, since they are drawn
				// bottom-anchored at 256 - mountainHeight - 4.
				RaceCanvas.mountainY = 256 - mountainHeight - 4;
				break;
			case 16:
				pngImages[res] = resourceLoader.loadImage("selector.png");
				break;
			case 17:
				pngImages[res] = resourceLoader.loadImage("moto.png");
				break;
			case 18:
				pngImages[res] = resourceLoader.loadImage("popup.png");
				popupHeight = pngImages[res].getHeight();
				break;
			case 19:
				pngImages[res] = resourceLoader.loadImage("moto4.png");
				break;
			case 20:
				pngImages[20] = resourceLoader.loadImage("endChamphionship.png");
				break;
			case 21:
				pngImages[res] = resourceLoader.loadImage("flagsEndGame.png");
				break;
			case 22:
				pngImages[res] = resourceLoader.loadImage("trophyPopup.png");
				break;
			case 23:
				pngImages[23] = resourceLoader.loadImage("copa.png");
				break;
			case 24:
				pngImages[res] = resourceLoader.loadImage("arrow_enhance.png");
				break;
			default:
				System.out.println("ERRROR: Can't load PNG resource number "
						+ res);
			}
			break;
		case 2: // FONTS SSF
			if (fontResources[res] != null) { // Cache
				System.out.println("      RES_CACHE: SSF resource number " + res
						+ " already loaded");
				res = (byte) -1;
			}
			switch (res) {
			case -1: // Cached resource
				break;
			case 0:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontMenu.ssf"), new int[][] {
						{ 33539398 }, { 32571295 } });
				// fontLineHeight includes the gap while menuFontHeight does not; row layouts use
				// the first, and text offsets use the second.
				fontLineHeight = fontResources[0].getLineHeight()
						+ fontResources[0].getLineGap();
				menuFontHeight = fontResources[0].getLineHeight();
				break;
			case 1:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontMenu2.ssf"), null);
				fontMenu2 = fontResources[1];
				break;
			case 2:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontSmall.ssf"), null);
				smallFontLineHeight = fontResources[2].getLineHeight()
						+ fontResources[2].getLineGap();
				smallFontHeight = fontResources[2].getLineHeight();
				break;
			case 3:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontSmall2.ssf"), null);
				fontSmall2 = fontResources[3];
				break;
			case 4:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontNumbersBig.ssf"), null);
				break;
			case 5:
				fontResources[res] = new BitmapFont(resourceLoader
						.openStream("fontNumbersSmall.ssf"), null);
				break;
			default:
				System.out.println("ERRROR: Can't load SSF resource number "
						+ res);
			}
			break;
		// Needs logo PNG 6, font 0, arrows sprite 7 and rollover sprite 6 already loaded. For
		// example logoHeight 60, fontLineHeight 16 and arrowHeight 10 give 320 - 60 - 80 - 20 =
		// 160 px; with a rollover height of 20 and a gap of 2 each row takes 18 px, so visibleRows
		// = 8.
		case 3: // MENU LAYOUT
			switch (res) {
			case -1:
				break;
			case 0:
				availableHeight = 320 - logoHeight - fontLineHeight * 5
						- (arrowHeight << 1);
				visibleRows = availableHeight
						/ (lqaResources[6].getMaxHeight(0) - fontResources[0]
								.getLineGap());
				break;
			default:
				System.out.println("ERRROR: Can't load SSF resource number "
						+ res);
			}
			break;
		case 4: // MAPS
			switch (res) {
			case 0:
				bikeAlone = false;
				System.out.println("------------>CARGANDO MAPA "
						+ RaceCanvas.trackTable[RaceCanvas.levelIndex][0]);
				// Career races take the map number from column 0 of the current level's trackTable
				// row; other races take it from the track setup value.
				if (RaceCanvas.isCareerMode)
					RaceCanvas.loadTrack("mapa"
							+ RaceCanvas.trackTable[RaceCanvas.levelIndex][0]
							+ ".lev");
				else
					RaceCanvas.loadTrack("mapa"
							+ RaceCanvas.setupValues[RaceCanvas.rowTrack]
							+ ".lev");
				// Race setup runs after the map data is in place.
				RaceCanvas.initRace();
				break;
			case 1:
				game.loadTiles();
				break;
			case 2:
				// Two extra columns and rows beyond the screen give spare tiles to scroll into;
				// mapOffsetX/Y must already be set because updateMapBuffer fills the buffer around
				// them.
				bufferColumns = 240 / SIZE_TILE_SIDE + 3;
				bufferRows = 320 / SIZE_TILE_SIDE + 2;
				bufferWidth = (short) (bufferColumns * SIZE_TILE_SIDE);
				bufferHeight = (short) (bufferRows * SIZE_TILE_SIDE);
				bufferTileCount = (short) (bufferColumns * bufferRows);
				mapBuffer = Image.createImage(bufferWidth, bufferHeight);
				updateMapBuffer();
				break;
			// Each single-bike map clears the opponents before setupRiders and fills
			// visibleObjects at once, since the scroll-axis margins depend on mapOffsetX/Y set
			// during loading.
			case 3:
				bikeAlone = true;
				RaceCanvas.opponentCount = 0;
				RaceCanvas.loadTrack("mapaAceleracion.lev");
				RaceCanvas.setupRiders();
				loadVisibleObjects();
				break;
			case 4:
				bikeAlone = true;
				RaceCanvas.opponentCount = 0;
				RaceCanvas.loadTrack("mapaFrenada.lev");
				RaceCanvas.setupRiders();
				loadVisibleObjects();
				break;
			case 5:
				bikeAlone = true;
				RaceCanvas.opponentCount = 0;
				RaceCanvas.loadTrack("mapaZigZag.lev");
				RaceCanvas.setupRiders();
				loadVisibleObjects();
				break;
			case 6:
				bikeAlone = true;
				RaceCanvas.opponentCount = 0;
				RaceCanvas.loadTrack("mapaMiniCircuit.lev");
				RaceCanvas.setupRiders();
				loadVisibleObjects();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops a cached slot so the next loadResource call for it reloads from the archive. Types 3
	 * and 4 hold nothing to release, and the fontMenu2 and fontSmall2 aliases keep their fonts
	 * after a release.
	 */
	public static void releaseResource(byte res, byte type) {
		switch (type) {
		case 0: // SPRITE ANIMATIONS
			lqaResources[res] = null;
			break;
		case 1: // IMAGES PNG
			pngImages[res] = null;
			break;
		case 2: // FONTS SSF
			fontResources[res] = null;
			break;
		default:
			break;
		}
	}

	public static BitmapFont getPrimaryFont() {
		return fontResources[0];
	}

	/**
	 * Draws the acceleration minigame. State 40 shows the countdown. State 41, or the first 2 s
	 * after phaseTime, shows the speed bar with its marker and the last tap result. State 42 shows
	 * the score. phaseTime and the inputReady flag gate which branch runs.
	 */
	public static void paintMinigameAcceleration(Graphics g) {
		drawBackground(g);
		if ((RaceCanvas.gameState == 40) && RaceCanvas.inputReady)
			drawMessage(g);
		else if (RaceCanvas.inputReady
				&& ((RaceCanvas.gameState == 41) || (System
						.currentTimeMillis() < (RaceCanvas.phaseTime + 2000L)))) {
			g.setClip(180, RaceCanvas.barTop - 3, 40, RaceCanvas.barBottom + 3);
			// Speed bar: blue fade in, green rise, green band, green fall,
			// blue fade out
			int componente_b = 0;
			// With segmentHeight 20 and bandOffset 0, the blue ramp covers 40 px in 20 steps and
			// ends at blue 200. The green ramp covers the next 20 px, reaching green 100. The band
			// at that green level is 40 px, the green fall is 20 px, and the rest of the bar fades
			// blue down to barBottom.
			int barLength = (RaceCanvas.segmentHeight << 1)
					+ RaceCanvas.bandOffset;
			int start = RaceCanvas.barTop + 1;
			for (int pos = start; pos < start + barLength; pos += 2) {
				g.setColor(0, 0, componente_b);
				g.fillRect(181, pos, 29, 2);
				componente_b += 10;
				if (componente_b > 255)
					componente_b = 255;
			}
			int componente_g = 0;
			start = RaceCanvas.barTop + 1 + (RaceCanvas.segmentHeight << 1)
					+ RaceCanvas.bandOffset;
			for (int pos = start; pos < start + RaceCanvas.segmentHeight; pos += 2) {
				g.setColor(0, componente_g, 255);
				g.fillRect(181, pos, 29, 2);
				componente_g += 10;
				if (componente_g > 255)
					componente_g = 255;
			}
			// The band uses whatever green the ramp reached, so a taller segmentHeight gives a
			// lighter band.
			g.setColor(0, componente_g, 255);
			g.fillRect(181, RaceCanvas.barTop + 1 + RaceCanvas.segmentHeight
					* 3 + RaceCanvas.bandOffset, 29,
					RaceCanvas.segmentHeight << 1);
			start = RaceCanvas.barTop + 1 + RaceCanvas.segmentHeight * 5
					+ RaceCanvas.bandOffset;
			for (int pos = start; pos < start + RaceCanvas.segmentHeight; pos += 2) {
				g.setColor(0, componente_g, 255);
				g.fillRect(181, pos, 29, 2);
				componente_g -= 10;
				if (componente_g < 0)
					componente_g = 0;
			}
			// The last part fades blue down from 255 until barBottom.
			componente_b = 255;
			for (int pos = RaceCanvas.barTop + 1 + RaceCanvas.segmentHeight * 6
					+ RaceCanvas.bandOffset; pos < RaceCanvas.barBottom; pos += 2) {
				g.setColor(0, 0, componente_b);
				g.fillRect(181, pos, 29, 2);
				componente_b -= 10;
				if (componente_b < 0)
					componente_b = 0;
			}
			g.setColor(0x000000);
			g.drawRect(180, RaceCanvas.barTop, 30, RaceCanvas.barHeight);
			g.setColor(0x000000);
			// Small ticks at both bar edges plus a 1 px line across mark the current markerY.
			g.drawRect(180, RaceCanvas.markerY - 3, 1, 6);
			g.drawRect(209, RaceCanvas.markerY - 3, 1, 6);
			g.fillRect(180, RaceCanvas.markerY, 30, 1);
			// lastTapScore picks text 67, 76 or 77 for values 0, 1 or 2; any other value shows
			// nothing.
			if (RaceCanvas.showTapScore)
				switch (RaceCanvas.lastTapScore) {
				case 0:
					fontResources[0].drawText(g, RaceCanvas.texts[67]
							.toCharArray(), 225, 160, Graphics.VCENTER
							| Graphics.RIGHT);
					break;
				case 1:
					fontResources[0].drawText(g, RaceCanvas.texts[76]
							.toCharArray(), 225, 160, Graphics.VCENTER
							| Graphics.RIGHT);
					break;
				case 2:
					fontResources[0].drawText(g, RaceCanvas.texts[77]
							.toCharArray(), 225, 160, Graphics.VCENTER
							| Graphics.RIGHT);
					break;
				default:
					break;
				}
			// The pause button only appears once the 2 s intro window has passed.
			if ((System.currentTimeMillis() > (RaceCanvas.phaseTime + 2000L))
					&& RaceCanvas.inputReady) {
				drawPauseButton(g);
			}
		} else if (RaceCanvas.gameState == 42) {
			if (RaceCanvas.isCareerMode) {
				fontResources[0].drawText(g, (RaceCanvas.texts[65] + " : " + RaceCanvas.tapPoints)
						.toCharArray(), 120, 160, anchorCenter);
			} else {
				// Outside career mode the message depends on exact scores: 0 and 5 give text 33,
				// 10 gives 32 and 15 gives 31; other values draw no message.
				switch (RaceCanvas.tapPoints) {
				case 0:
					fontResources[0].drawPage(g, RaceCanvas.texts[33]
							.toCharArray(), 2, 160, 236, fontLineHeight * 3,
							anchorCenter, 0, 3);
					break;
				case 5:
					fontResources[0].drawPage(g, RaceCanvas.texts[33]
							.toCharArray(), 2, 160, 236, fontLineHeight * 3,
							anchorCenter, 0, 3);
					break;
				case 10:
					fontResources[0].drawPage(g, RaceCanvas.texts[32]
							.toCharArray(), 2, 160, 236, fontLineHeight * 3,
							anchorCenter, 0, 3);
					break;
				case 15:
					fontResources[0].drawPage(g, RaceCanvas.texts[31]
							.toCharArray(), 2, 160, 236, fontLineHeight * 3,
							anchorCenter, 0, 3);
					break;
				default:
					break;
				}
			}
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		dpad.paint(g);
	}

	/**
	 * Draws the braking minigame over the scrolling map. State 43 counts down; state 44 shows
	 * distance labels, speedometer and pause button; state 45 judges the stop; state 46 shows
	 * points.
	 */
	public static void paintMinigameBraking(Graphics g) {
		drawBackground(g);
		drawStatusBar(g);
		if ((RaceCanvas.gameState == 43) && RaceCanvas.inputReady)
			drawMessage(g);
		else if ((RaceCanvas.gameState == 44) && RaceCanvas.inputReady) {
			// Labels appear only when segmentIndex is a multiple of 5 from 5 to 40, and show 350 -
			// (segmentIndex - 5) * 10: segment 20 shows 200, segment 40 shows 0.
			switch (RaceCanvas.bike.segmentIndex) {
			case 5:
				fontResources[0].drawText(g, ("350 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 10:
				fontResources[0].drawText(g, ("300 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 15:
				fontResources[0].drawText(g, ("250 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 20:
				fontResources[0].drawText(g, ("200 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 25:
				fontResources[0].drawText(g, ("150 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 30:
				fontResources[0].drawText(g, ("100 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 35:
				fontResources[0].drawText(g, ("50 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			case 40:
				fontResources[0].drawText(g, ("0 " + RaceCanvas.texts[78]
						+ ".").toCharArray(), 120, 160, anchorCenter);
				break;
			default:
				break;
			}
			drawSpeedometer(g, 5, 320 - speedoHeight - 15);
			drawPauseButton(g);
		} else if (RaceCanvas.gameState == 45) {
			// A bike still moving gets text 79. Stopping at segment 45 gives text 77, at 40 or 50
			// text 76, and anywhere else text 67.
			if (RaceCanvas.bike.speed != 0)
				fontResources[0].drawText(g, RaceCanvas.texts[79]
						.toCharArray(), 120, 160, anchorCenter);
			else if (RaceCanvas.bike.segmentIndex == 45)
				fontResources[0].drawText(g, RaceCanvas.texts[77]
						.toCharArray(), 120, 160, anchorCenter);
			else if ((RaceCanvas.bike.segmentIndex == 40)
					|| (RaceCanvas.bike.segmentIndex == 50))
				fontResources[0].drawText(g, RaceCanvas.texts[76]
						.toCharArray(), 120, 160, anchorCenter);
			else
				fontResources[0].drawText(g, RaceCanvas.texts[67]
						.toCharArray(), 120, 160, anchorCenter);
			drawSoftKeyBar(g, RaceCanvas.texts[28], "");
		} else if (RaceCanvas.gameState == 46) {
			if (RaceCanvas.isCareerMode)
				fontResources[0].drawText(g, (RaceCanvas.texts[65] + " : " + RaceCanvas.brakePoints)
						.toCharArray(), 120, 160, anchorCenter);
			else if (RaceCanvas.brakePoints > 10)
				fontResources[0].drawPage(g, RaceCanvas.texts[31]
						.toCharArray(), 2, 160, 236, fontLineHeight * 3,
						anchorCenter, 0, 3);
			else if (RaceCanvas.brakePoints > 5)
				fontResources[0].drawPage(g, RaceCanvas.texts[32]
						.toCharArray(), 2, 160, 236, fontLineHeight * 3,
						anchorCenter, 0, 3);
			else
				fontResources[0].drawPage(g, RaceCanvas.texts[33]
						.toCharArray(), 2, 160, 236, fontLineHeight * 3,
						anchorCenter, 0, 3);
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		dpad.paint(g);
	}

	/**
	 * Draws the wheelie minigame as a side view with parallax layers instead of the tile map. The
	 * layers are black fill, tiled sky, two clouds, then mountains, fence and road, each repeated
	 * and shifted by its offset. The bike frame depends on state and on gaugeMaxed, and the text
	 * on top follows states 47 to 50.
	 */
	public static void paintMinigameWheelie(Graphics g) {
		clipScreen(g);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		for (int i = 0; i < skyRepeat; i++) {
			g.drawImage(pngImages[9], skyTileWidth * i,
					RaceCanvas.skyY, anchorTopLeft);
		}
		g.drawImage(pngImages[10], RaceCanvas.cloudBigX,
				RaceCanvas.cloudBigY, anchorTopLeft);
		g.drawImage(pngImages[11], RaceCanvas.cloudSmallX,
				RaceCanvas.cloudSmallY, anchorTopLeft);
		for (int i = 0; i < mountainRepeat; i++) {
			g.drawImage(pngImages[14], mountainWidth * i
					+ RaceCanvas.mountainOffset, RaceCanvas.mountainY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		// A positive offset leaves a gap at the left edge, so one extra copy is placed at -width +
		// offset. For example, width 100 and offset 30 put copies at 30, 130 and 230, plus one at
		// -70 that covers 0..29.
		if (RaceCanvas.mountainOffset > 0) {
			g.drawImage(pngImages[14], -mountainWidth
					+ RaceCanvas.mountainOffset, RaceCanvas.mountainY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int i = 0; i < fenceRepeat; i++) {
			g.drawImage(pngImages[12], fenceWidth * i
					+ RaceCanvas.fenceOffset, RaceCanvas.fenceY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		if (RaceCanvas.fenceOffset > 0) {
			g.drawImage(pngImages[12], -fenceWidth
					+ RaceCanvas.fenceOffset, RaceCanvas.fenceY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int i = 0; i < roadRepeat; i++) {
			g.drawImage(pngImages[13], roadWidth * i
					+ RaceCanvas.roadOffset, RaceCanvas.roadLineY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		if (RaceCanvas.roadOffset > 0) {
			g.drawImage(pngImages[13], -roadWidth
					+ RaceCanvas.roadOffset, RaceCanvas.roadLineY,
					Graphics.BOTTOM | Graphics.LEFT);
		}
		// The intro state shows frame 0. While the gauge is not maxed, the frame follows
		// wheelieFrame. Once it is maxed, animation 0 plays from fallStart.
		if (RaceCanvas.gameState == 47) {
			lqaResources[10].drawLayer(g, 0, 120, RaceCanvas.wheelieBikeY);
		} else if (!RaceCanvas.gaugeMaxed)
			lqaResources[10].drawLayer(g, RaceCanvas.wheelieFrame, 120,
					RaceCanvas.wheelieBikeY);
		else
			lqaResources[10].drawAtTime(g, 0, RaceCanvas.frameTime
					- RaceCanvas.fallStart, 120, RaceCanvas.wheelieBikeY,
					false);
		if ((RaceCanvas.gameState == 47) && RaceCanvas.inputReady)
			drawMessage(g);
		else if ((RaceCanvas.gameState == 48) && RaceCanvas.inputReady) {
			fontResources[0].drawText(g, formatTime(RaceCanvas.timerTicks)
					.toCharArray(), 120, 2, anchorCenterTop);
			drawPauseButton(g);
		} else if (RaceCanvas.gameState == 49) {
			// roundWon picks between the success text 80 and the failure text 81.
			if (RaceCanvas.roundWon)
				fontResources[0].drawText(g, RaceCanvas.texts[80]
						.toCharArray(), 120, 160, anchorCenter);
			else
				fontResources[0].drawText(g, RaceCanvas.texts[81]
						.toCharArray(), 120, 160, anchorCenter);
			drawSoftKeyBar(g, RaceCanvas.texts[28], "");
		} else if (RaceCanvas.gameState == 50) {
			if (RaceCanvas.isCareerMode)
				fontResources[0].drawText(g, (RaceCanvas.texts[65] + " : " + RaceCanvas.gaugePoints)
						.toCharArray(), 120, 160, anchorCenter);
			else
				switch (RaceCanvas.gaugePoints) {
				case 0:
				case 5:
					fontResources[0].drawPage(g, RaceCanvas.texts[33]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				case 10:
					fontResources[0].drawPage(g, RaceCanvas.texts[32]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				case 15:
					fontResources[0].drawPage(g, RaceCanvas.texts[31]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				default:
					break;
				}
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		dpad.paint(g);
	}

	/**
	 * Resets the clip to the full screen first, because callers leave smaller clips behind, and
	 * loads the image on first use.
	 */
	private static void drawPauseButton(Graphics g) {
		g.setClip(0, 0, 240, 320);
		if (pauseImage == null) {
			pauseImage = resourceLoader.loadImage("pause_unpressed.png");
		}

		g.drawImage(pauseImage, 240, 320,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws the zigzag minigame: countdown in 51, speedometer and pause in 52, result in 53,
	 * points in 54.
	 */
	public static void paintMinigameZigzag(Graphics g) {
		drawBackground(g);
		drawStatusBar(g);
		if ((RaceCanvas.gameState == 51) && RaceCanvas.inputReady)
			drawMessage(g);
		else if ((RaceCanvas.gameState == 52) && RaceCanvas.inputReady) {
			drawSpeedometer(g, 5, 320 - speedoHeight - 15);
			drawPauseButton(g);
		} else if (RaceCanvas.gameState == 53) {
			// Success needs the bike back at segment 0 with passedLastSegment set, so reaching
			// segment 0 alone is not enough.
			if ((RaceCanvas.bike.segmentIndex == 0) && RaceCanvas.passedLastSegment)
				fontResources[0].drawText(g, RaceCanvas.texts[80]
						.toCharArray(), 120, 160, anchorCenter);
			else
				fontResources[0].drawText(g, RaceCanvas.texts[81]
						.toCharArray(), 120, 160, anchorCenter);
			drawSoftKeyBar(g, RaceCanvas.texts[28], "");
		} else if (RaceCanvas.gameState == 54) {
			if (RaceCanvas.isCareerMode)
				fontResources[0].drawText(g, (RaceCanvas.texts[65] + " : " + RaceCanvas.coursePoints)
						.toCharArray(), 120, 160, anchorCenter);
			else
				switch (RaceCanvas.coursePoints) {
				case 0:
				case 5:
					fontResources[0].drawPage(g, RaceCanvas.texts[33]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				case 10:
					fontResources[0].drawPage(g, RaceCanvas.texts[32]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				case 15:
					fontResources[0].drawPage(g, RaceCanvas.texts[31]
							.toCharArray(), 2, 160, 236,
							fontLineHeight * 3, anchorCenter, 0, 3);
					break;
				default:
					break;
				}
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		dpad.paint(g);
	}

	/**
	 * Draws the mini-circuit minigame: countdown in 55, speedometer and pause in 56, lap result or
	 * points in 57.
	 */
	public static void paintMinigameMiniCircuit(Graphics g) {
		drawBackground(g);
		drawStatusBar(g);
		if ((RaceCanvas.gameState == 55) && RaceCanvas.inputReady)
			drawMessage(g);
		else if ((RaceCanvas.gameState == 56) && RaceCanvas.inputReady) {
			drawSpeedometer(g, 5, 320 - speedoHeight - 15);
			drawPauseButton(g);
		} else if (RaceCanvas.gameState == 57) {
			if (RaceCanvas.isCareerMode)
				fontResources[0].drawText(g, (RaceCanvas.texts[65] + " : " + RaceCanvas.lapBonusPoints)
						.toCharArray(), 120, 160, anchorCenter);
			else
				fontResources[0].drawPage(g,
						(RaceCanvas.texts[83] + " "
								+ (RaceCanvas.bike.lap - 1) + " " + RaceCanvas.texts[43])
								.toCharArray(), 2, 160, 236,
						fontLineHeight * 3, anchorCenter, 0, 3);
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		dpad.paint(g);
	}

	/**
	 * Shared base for the tile-based minigames: white fill, then map and objects. The wrong-way
	 * text appears only in playing states 52 and 56.
	 */
	private static void drawBackground(Graphics g) {
		clipScreen(g);
		g.setColor(16777215);
		g.fillRect(0, 0, 240, 320);
		drawScrollingMap(g);
		drawObjects(g);
		if ((RaceCanvas.gameState == 56 || RaceCanvas.gameState == 52)
				&& RaceCanvas.bike.wrongWayTime != 0) {
			fontResources[0].drawText(g, RaceCanvas.texts[196].toCharArray(),
					120, 80, anchorCenter);
		}
		dpad.paint(g);
	}

	/**
	 * Draws the race: map, objects, tyre warning, rain, status bar, speedometer, pause button,
	 * minimap and the current message. States 60 and 67 leave out the speedometer, pause button
	 * and minimap, and 67 adds a soft key instead.
	 */
	public static void paintRaceBackground(Graphics g) {
		clipScreen(g);
		g.setColor(16777215);
		g.fillRect(0, 0, 240, 320);
		drawScrollingMap(g);
		drawObjects(g);
		// The tyre animation plays once stateTimer passes PlayerBike.tireLife, to the right of the
		// speedometer.
		if ((RaceCanvas.gameState != 67)
				&& (RaceCanvas.stateTimer > PlayerBike.tireLife)) {
			lqaResources[13].drawAtTime(g, 0, RaceCanvas.frameTime, 10
					+ speedoWidth, 295, true);
		}
		if (RaceCanvas.isRaining) {
			// Each paint moves every streak by Utils.cos and Utils.sin times 10, shifted right by
			// 10, so a value of 1024 gives a 10 px step. The streaks therefore move once per
			// painted frame.
			int aux = (Utils.cos(rainAngle) * 10) >> 10;
			int aux2 = (Utils.sin(rainAngle) * 10) >> 10;
			for (int i = 0; i < 20; i++) {
				rainDropX[i] += aux;
				rainDropY[i] -= aux2;
				// A streak that leaves the left or bottom edge restarts just above the top at a
				// new random x.
				if ((rainDropX[i] <= -10) || (rainDropY[i] >= 320)) {
					rainDropX[i] = Math.abs(RandomUtil.randomInt(0, 360));
					rainDropY[i] = -10;
				}
			}
			// The streak is drawn along the opposite direction of its motion, so the line trails
			// behind its head.
			aux = (-(Utils.cos(rainAngle) * 10)) >> 10;
			aux2 = (Utils.sin(rainAngle) * 10) >> 10;
			g.setClip(0, 0, 240, 320);
			for (int i = 0; i < 20; i++) {
				int shade = rainTone[i];
				g.setColor(shade, shade, shade);
				g.drawLine(rainDropX[i], rainDropY[i], rainDropX[i] + aux, rainDropY[i]
						+ aux2);
			}
		}
		drawStatusBar(g);
		if ((RaceCanvas.gameState != 67) && (RaceCanvas.gameState != 60)) {
			drawPauseButton(g);
			drawSpeedometer(g, 5, 320 - speedoHeight - 15);
			if (pauseImage != null) {
				// Track outline minimap above the pause button
				int x0 = 240 - outlineWidth - 5;
				int y = 320 - pauseImage.getHeight() - outlineHeight - 15;
				g.setClip(x0, y, outlineWidth + 10, outlineHeight + 10);
				g.setColor(0);
				for (int i = 0; i < outlineCoords.length; i += 2) {
					// Only the last pair satisfies i > length - 4, so it links back to the first
					// pair and closes the outline.
					if (i > outlineCoords.length - 4) {
						g.drawLine(x0 + outlineCoords[i] + 1, y
								+ outlineCoords[i + 1] + 1, x0
								+ outlineCoords[0] + 1, y
								+ outlineCoords[1] + 1);
					} else {
						g.drawLine(x0 + outlineCoords[i] + 1, y
								+ outlineCoords[i + 1] + 1, x0
								+ outlineCoords[i + 2] + 1, y
								+ outlineCoords[i + 3] + 1);
					}
				}
				g.setColor(10865407);
				for (int i = 0; i < outlineCoords.length; i += 2) {
					if (i > outlineCoords.length - 4) {
						// A 4 px dot marks the first outline point.
						g.fillArc(x0 - 2 + outlineCoords[0], y - 2
								+ outlineCoords[1], 4, 4, 0, 360);
						g.drawLine(x0 + outlineCoords[i], y
								+ outlineCoords[i + 1], x0 + outlineCoords[0],
								y + outlineCoords[1]);
					} else {
						g.drawLine(x0 + outlineCoords[i], y
								+ outlineCoords[i + 1], x0 + outlineCoords[i + 2],
								y + outlineCoords[i + 3]);
					}
				}
				int[] po = RaceCanvas.bike.getNosePoint();
				g.setColor(16743452);
				// Bike and rival positions are divided by 64 to scale them onto the minimap.
				g.fillArc(x0 - 2 + po[0] / 64, y - 2 + po[1] / 64, 4, 4, 0,
						360);
				if (RaceCanvas.opponentCount != 0)
					for (int i = 0; i < RaceCanvas.opponentCount; i++) {
						if (!RaceCanvas.opponents[i].finished) {
							// Rivals take one of three colours from carSkin % 3 + 1, so skins 0,
							// 3, 6... share a colour.
							switch ((RaceCanvas.opponents[i].carSkin) % 3 + 1) {
							case 1:
								g.setColor(14208102);
								break;
							case 2:
								g.setColor(11361535);
								break;
							case 3:
								g.setColor(5242748);
								break;
							default:
								break;
							}
							// A 1 x 1 drawRect covers 2 x 2 px, which keeps each rival visible on
							// the small map.
							g.drawRect(x0 - 1 + RaceCanvas.opponents[i].posX
									/ 64, y - 1 + RaceCanvas.opponents[i].posY
									/ 64, 1, 1);
						}
					}
			}
		} else if (RaceCanvas.gameState == 67) {
			drawSoftKeyBar(g, RaceCanvas.texts[35], "");
		}
		drawMessage(g);
		dpad.paint(g);
	}

	// For the rain streaks of a wet race.
	public static void initRain() {
		// Streaks are reset for the rain effect in paintRaceBackground. Brightness is
		// 80..234.
		rainDropX = new int[20];
		rainDropY = new int[20];
		rainTone = new int[20];
		for (int i = 0; i < 20; i++) {
			rainDropX[i] = Math.abs(RandomUtil.randomInt(0, 240));
			rainDropY[i] = Math.abs(RandomUtil.randomInt(0, 320));
			rainTone[i] = Math.abs(RandomUtil.randomInt(0, 155)) + 80;
		}
		// All streaks share this one direction; initRain is the only place here that sets it.
		rainAngle = 250;
	}

	/**
	 * Draws the text over the race for the current state. The six start states (60, 40, 43, 47,
	 * 51, 55) show the countdown. State 67 shows the finish or reward. Otherwise the wrong-way
	 * warning has priority, then the lap ranking for 40 ticks after a lap, then in career mode the
	 * rewards until 80 ticks after it.
	 */
	private static void drawMessage(Graphics g) {
		if ((RaceCanvas.gameState != 60)
				&& (RaceCanvas.gameState != 40)
				&& (RaceCanvas.gameState != 43)
				&& (RaceCanvas.gameState != 47)
				&& (RaceCanvas.gameState != 51)
				&& (RaceCanvas.gameState != 55)) {
			if (RaceCanvas.gameState == 67) {
				// In career mode a bike still moving at the finish shows the reward popup instead
				// of the result screen.
				if (RaceCanvas.isCareerMode && RaceCanvas.bike.speed != 0) {
					drawRewardPopup(g);
				} else {
					clipScreen(g);
					g.drawImage(pngImages[21], 120, 106, anchorCenter);
					if (RaceCanvas.isTimeAttack)
						fontResources[0].drawPage(g,
								(RaceCanvas.texts[83] + " "
										+ (RaceCanvas.bike.lap - 1) + " " + RaceCanvas.texts[43])
										.toCharArray(), 2, 160, 236,
								fontLineHeight * 3, anchorCenter, 0, 3);
					else {
						fontResources[0].drawText(g, RaceCanvas.texts[84]
								.toCharArray(), 120, 160, anchorCenter);
						String txt = RaceCanvas.bike.place + "";
						// Places 1, 2 and 3 take texts 185, 186 and 187, places 4 to 6 share 188,
						// and other places get no suffix.
						switch (RaceCanvas.bike.place) {
						case 1:
							txt += RaceCanvas.texts[185] + " ";
							break;
						case 2:
							txt += RaceCanvas.texts[186] + " ";
							break;
						case 3:
							txt += RaceCanvas.texts[187] + " ";
							break;
						case 4:
						case 5:
						case 6:
							txt += RaceCanvas.texts[188] + " ";
							break;
						default:
							break;
						}
						fontResources[0].drawText(g, (txt + RaceCanvas.texts[61])
								.toCharArray(), 120,
								160 + (fontResources[0].getLineHeight() << 1),
								anchorCenter);
					}
				}
			} else if (RaceCanvas.bike.wrongWayTime != 0) {
				fontResources[0].drawText(g, RaceCanvas.texts[196]
						.toCharArray(), 120, 80, anchorCenter);
			} else if ((RaceCanvas.bike.lastLapTick != 0)
					&& ((RaceCanvas.bike.lastLapTick + 40L) > RaceCanvas.stateTimer)) {
				if (RaceCanvas.isTimeAttack)
					fontResources[0].drawText(g, RaceCanvas.texts[82]
							.toCharArray(), 120, 160, anchorCenter);
				else {
					// rankingLines is refreshed only on the tick right after the lap and reused
					// for the rest of the window, which keeps getRaceInfo from being called every
					// frame.
					if ((RaceCanvas.bike.lastLapTick + 1) == RaceCanvas.stateTimer) {
						rankingLines = RaceCanvas.getRaceInfo();
					}
					fontResources[0].drawText(g, RaceCanvas.texts[105]
							.toCharArray(), 120, 80, anchorCenter);
					int ypos = 80 + fontResources[0].getLineHeight();
					// When the first entry is not the name getDriverName(-1) gives, every triple
					// is listed in font 2, with each row 5 px below the previous line. Otherwise
					// text 106 is shown with only the first triple.
					if (!rankingLines[0]
							.equals(RaceCanvas.getDriverName(-1))) {
						g.setColor(0xffffff);
						g.setClip(30, ypos, 210, 1);
						g.drawLine(30, ypos, 210, ypos);
						ypos += fontResources[0].getLineHeight();
						BitmapFont f = fontResources[2];
						for (int i = 0; i < rankingLines.length; i += 3) {
							f.drawText(g, (rankingLines[i + 1] + ". "
									+ rankingLines[i]).toCharArray(), 30, ypos,
									anchorTopLeft);
							f.drawText(g, rankingLines[i + 2].toCharArray(),
									210, ypos, anchorTopRight);
							ypos += fontResources[2].getLineHeight() + 5;
						}
					} else {
						BitmapFont f = fontSmall2;
						ypos += f.getLineHeight();
						f.drawText(g, RaceCanvas.texts[106].toCharArray(), 120,
								ypos, anchorCenter);
						ypos += fontResources[0].getLineHeight();
						g.setColor(0xffffff);
						g.setClip(30, ypos, 210, 1);
						g.drawLine(30, ypos, 210, ypos);
						ypos += fontResources[0].getLineHeight();
						fontSmall2.drawText(g, (rankingLines[1] + ". " + rankingLines[0])
								.toCharArray(), 30, ypos, anchorTopLeft);
						fontSmall2.drawText(g, rankingLines[2].toCharArray(), 210, ypos,
								anchorTopRight);
					}
				}
			} else if (RaceCanvas.isCareerMode
					&& (RaceCanvas.bike.lastLapTick != 0)
					&& ((RaceCanvas.bike.lastLapTick + 80L) > RaceCanvas.stateTimer)) {
				drawRewardPopup(g);
			}
		} else {
			// Start countdown
			BitmapFont f = fontResources[4];
			// (80 - t) / 20 gives 4 only at t 0, then 3 for t 1..20, 2 for 21..40 and 1 for
			// 41..60; after 60 ticks "GO!" replaces it.
			if (RaceCanvas.stateTimer <= 60) {
				f.drawText(g, ((80 - RaceCanvas.stateTimer) / 20 + "...")
						.toCharArray(), 120, 170, anchorCenter);
			} else {
				f.drawText(g, "GO!".toCharArray(), 120, 170, anchorCenter);
			}
		}
	}

	/**
	 * Counts rewards that are unlocked but not yet shown, keeping the first one's index and the
	 * sum of their points. One reward shows its own points and description; several show the total
	 * and a count. For example, unshown rewards worth 50 and 100 display "150" and a count of 2.
	 * Nothing is drawn when count is 0, and no flags are changed here.
	 */
	private static void drawRewardPopup(Graphics g) {
		int soleReward = -1;
		int count = 0;
		int totalPoints = 0;
		for (int i = 0; i < PlayerBike.unlocked.length; i++) {
			if (PlayerBike.unlocked[i] && !PlayerBike.alreadyShown[i]) {
				if (count == 0)
					soleReward = i;
				totalPoints += PlayerBike.awardPoints[i];
				count++;
			}
		}
		if (count == 1) {
			// The helmet animation is clipped to its own box left of x 60, so that other drawing
			// does not spill into it.
			g.setClip(60 - helmetWidth, 80 + smallFontLineHeight,
					helmetWidth, lqaResources[11].getMaxHeight(0));
			lqaResources[11].drawAtTime(g, 0, RaceCanvas.frameTime, 60
					- helmetWidth, 80 + smallFontLineHeight, true);
			fontResources[0].drawText(g, getRewardText(soleReward)[1]
					.toCharArray(), 60, 80, anchorTopLeft);
			fontSmall2.drawText(g, getRewardText(soleReward)[0].toCharArray(),
					60, 80 + fontLineHeight + smallFontHeight, anchorTopLeft);
			return;
		}
		if (count > 1) {
			g.setClip(60 - helmetWidth, 80 + smallFontLineHeight,
					helmetWidth, lqaResources[11].getMaxHeight(0));
			lqaResources[11].drawAtTime(g, 0, RaceCanvas.frameTime, 60
					- helmetWidth, 80 + smallFontLineHeight, true);
			// Fills $NUMBER$ in text 160 with the reward count.
			String s = Utils.replace(RaceCanvas.texts[160], "$NUMBER$",
					(count + ""));
			fontResources[0].drawText(g, (totalPoints + " " + RaceCanvas.texts[64])
					.toCharArray(), 60, 80, anchorTopLeft);
			fontSmall2.drawText(g, s.toCharArray(), 60, 80 + fontLineHeight
					+ smallFontHeight, anchorTopLeft);
		}
	}

	/**
	 * Maps a reward index to [description, points line]. Indexes 9 to 12 reuse text 153 with $x$
	 * replaced by 2, 3, 4 or 5; any other index leaves both entries null.
	 */
	private static String[] getRewardText(int index) {
		String[] reward = new String[2];
		switch (index) {
		case 0:
			reward[0] = RaceCanvas.texts[150];
			reward[1] = PlayerBike.awardPoints[0] + " "
					+ RaceCanvas.texts[64];
			break;
		case 1:
			reward[0] = RaceCanvas.texts[151];
			reward[1] = PlayerBike.awardPoints[1] + " "
					+ RaceCanvas.texts[64];
			break;
		case 2:
			reward[0] = RaceCanvas.texts[155];
			reward[1] = PlayerBike.awardPoints[2] + " "
					+ RaceCanvas.texts[64];
			break;
		case 3:
			reward[0] = RaceCanvas.texts[154];
			reward[1] = PlayerBike.awardPoints[3] + " "
					+ RaceCanvas.texts[64];
			break;
		case 4:
			reward[0] = RaceCanvas.texts[159];
			reward[1] = PlayerBike.awardPoints[4] + " "
					+ RaceCanvas.texts[64];
			break;
		case 5:
			reward[0] = RaceCanvas.texts[156];
			reward[1] = PlayerBike.awardPoints[5] + " "
					+ RaceCanvas.texts[64];
			break;
		case 6:
			reward[0] = RaceCanvas.texts[157];
			reward[1] = PlayerBike.awardPoints[6] + " "
					+ RaceCanvas.texts[64];
			break;
		case 7:
			reward[0] = RaceCanvas.texts[158];
			reward[1] = PlayerBike.awardPoints[7] + " "
					+ RaceCanvas.texts[64];
			break;
		case 8:
			reward[0] = RaceCanvas.texts[152];
			reward[1] = PlayerBike.awardPoints[8] + " "
					+ RaceCanvas.texts[64];
			break;
		case 9:
			reward[0] = Utils.replace(RaceCanvas.texts[153], "$x$", "2");
			reward[1] = PlayerBike.awardPoints[9] + " "
					+ RaceCanvas.texts[64];
			break;
		case 10:
			reward[0] = Utils.replace(RaceCanvas.texts[153], "$x$", "3");
			reward[1] = PlayerBike.awardPoints[10] + " "
					+ RaceCanvas.texts[64];
			break;
		case 11:
			reward[0] = Utils.replace(RaceCanvas.texts[153], "$x$", "4");
			reward[1] = PlayerBike.awardPoints[11] + " "
					+ RaceCanvas.texts[64];
			break;
		case 12:
			reward[0] = Utils.replace(RaceCanvas.texts[153], "$x$", "5");
			reward[1] = PlayerBike.awardPoints[12] + " "
					+ RaceCanvas.texts[64];
			break;
		default:
			break;
		}
		return reward;
	}

	/**
	 * Draws the scoreboard animation with place, laps and a timer. The timer source depends on
	 * state and mode: finish time, zero before the start, the minigame timers (also while states
	 * 61..64 or 66 overlay that minigame), time left in time attack, or elapsed stateTimer
	 * otherwise.
	 */
	private static void drawStatusBar(Graphics g) {
		g.setClip(0, 0, 240, scoreBoardWidth);
		lqaResources[8].drawAtTime(g, 0, RaceCanvas.frameTime, 0, 0, true);
		BitmapFont f = fontResources[5];
		if (RaceCanvas.opponentCount != 0)
			f.drawText(g,
					(RaceCanvas.bike.place + "/" + (RaceCanvas.opponentCount + 1))
							.toCharArray(), 45, (scoreBoardHeight / 3)
							- 2, anchorTopLeft);
		// Mode 6 shows only the current lap; modes 3 and 5, or a lapCount of 0, show no lap text.
		if (RaceCanvas.gameMode == 6)
			f.drawText(g, (RaceCanvas.bike.lap + "").toCharArray(), 202,
					(scoreBoardHeight / 3) - 2, anchorTopRight);
		else if ((RaceCanvas.lapCount != 0)
				&& (RaceCanvas.gameMode != 3)
				&& (RaceCanvas.gameMode != 5)) {
			if (RaceCanvas.gameState == 67) {
				// After the finish the display is pinned to lapCount/lapCount, since the bike's
				// lap counter may already be past the last lap.
				f.drawText(g,
						(RaceCanvas.lapCount + "/" + RaceCanvas.lapCount).toCharArray(), 202,
						(scoreBoardHeight / 3) - 2, anchorTopRight);
			} else {
				f.drawText(g,
						(RaceCanvas.bike.lap + "/" + RaceCanvas.lapCount).toCharArray(), 202,
						(scoreBoardHeight / 3) - 2, anchorTopRight);
			}
		}
		f = fontResources[4];
		int gs = RaceCanvas.gameState;
		boolean menuShown = (gs == 61) || (gs == 62) || (gs == 63)
				|| (gs == 64) || (gs == 66);
		if (gs == 67)
			f.drawText(g, formatTime(RaceCanvas.finishOrder[RaceCanvas.bike.place - 1][1]).toCharArray(),
					scoreBoardWidth / 2, (scoreBoardHeight / 3),
					anchorCenterTop);
		else if (gs == 60)
			f.drawText(g, "00.00".toCharArray(),
					scoreBoardWidth / 2, (scoreBoardHeight / 3),
					anchorCenterTop);
		else if ((gs == 44) || (gs == 43)
				|| ((RaceCanvas.gameMode == 3) && menuShown)) {
			f.drawText(g, formatTime(RaceCanvas.brakeTimer).toCharArray(),
					scoreBoardWidth / 2, (scoreBoardHeight / 3),
					anchorCenterTop);
		} else if ((gs == 52) || (gs == 51) || (gs == 53) || (gs == 56)
				|| (gs == 57) || (gs == 55)
				|| (((RaceCanvas.gameMode == 5) || (RaceCanvas.gameMode == 6)) && menuShown)) {
			f.drawText(g, formatTime(RaceCanvas.raceTicksLeft).toCharArray(),
					scoreBoardWidth / 2, (scoreBoardHeight / 3),
					anchorCenterTop);
		} else {
			if (RaceCanvas.isTimeAttack)
				f.drawText(g, formatTime(RaceCanvas.timeRemaining).toCharArray(),
						scoreBoardWidth / 2, (scoreBoardHeight / 3),
						anchorCenterTop);
			else
				f.drawText(g, formatTime(RaceCanvas.stateTimer).toCharArray(),
						scoreBoardWidth / 2, (scoreBoardHeight / 3),
						anchorCenterTop);
		}
	}

	/**
	 * Draws the speedometer image with speed, gear letter and needle. Mode 1 shows the gear, N for
	 * 0, and scales the needle to that gear's limit. Any other mode shows "A" and scales to
	 * maxSpeed.
	 */
	private static void drawSpeedometer(Graphics g, int x, int y) {
		g.setClip(5, y, speedoWidth, speedoHeight);
		g.drawImage(pngImages[8], 5, y, Graphics.TOP | Graphics.LEFT);
		BitmapFont speedFont = fontResources[5];
		speedFont.drawText(g, ("" + RaceCanvas.bike.speed).toCharArray(),
				5 + (speedoWidth / 2) + speedFont.getLineHeight() - 3, y
						+ speedoHeight / 2 + speedFont.getLineHeight(),
				anchorCenterTop);
		if (RaceCanvas.bike.mode == 1) {
			if (RaceCanvas.bike.gear == 0) {
				speedFont.drawText(g, ("N").toCharArray(), 5
						+ speedFont.getLineHeight(), y + ((3 * speedoHeight) / 4),
						anchorCenterTop);
			} else
				speedFont.drawText(g, ("" + RaceCanvas.bike.gear).toCharArray(),
						5 + speedFont.getLineHeight(), y + ((3 * speedoHeight) / 4),
						anchorCenterTop);
		} else
			speedFont.drawText(g, ("A").toCharArray(), 5
					+ speedFont.getLineHeight(), y + ((3 * speedoHeight) / 4),
					anchorCenterTop);
		int angle;
		if (RaceCanvas.bike.mode == 1) {
			if (RaceCanvas.bike.gear == 0) {
				// Gear 0 uses the first gear's limit. For example speed 60 against a limit of 120
				// gives 90, and the angle is capped at 180.
				angle = 180 * RaceCanvas.bike.speed
						/ PlayerBike.speedLimits[1];
			} else
				angle = 180 * RaceCanvas.bike.speed
						/ PlayerBike.speedLimits[RaceCanvas.bike.gear];
		} else {
			angle = 180 * RaceCanvas.bike.speed
					/ RaceCanvas.bike.maxSpeed;
		}
		if (angle > 180) {
			angle = 180;
		}
		int centerX = 5 + NEEDLE_X;
		int centerY = y + NEEDLE_Y;
		// The tip is pivot + radius * (-cos, -sin) >> 10. The clip keeps only the rows from the
		// top of the circle down to the pivot, so the needle is drawn in the upper half only.
		int tipX = centerX - ((NEEDLE_RADIUS * Utils.cos(angle)) >> 10);
		int tipY = centerY + ((NEEDLE_RADIUS * -Utils.sin(angle)) >> 10);
		g.setClip(centerX - NEEDLE_RADIUS, centerY - NEEDLE_RADIUS,
				(NEEDLE_RADIUS << 1), NEEDLE_RADIUS + 1);
		g.setColor(0);
		// A black line offset 1 px down and right is the shadow; two white lines side by side make
		// the needle 2 px wide.
		g.drawLine(centerX + 1, centerY + 1, tipX + 1, tipY + 1);
		g.setColor(0xffffff);
		g.drawLine(centerX - 1, centerY, tipX - 1, tipY);
		g.setColor(0xffffff);
		g.drawLine(centerX, centerY, tipX, tipY);
	}

	/**
	 * Whether each corner image appears depends on the strings passed in; their text itself is
	 * never drawn.
	 */
	private static void drawSoftKeys(Graphics g, String left, String right) {
		g.setClip(0, 0, 240, 320);
		if (left != "") {
			g.drawImage(leftSoftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != "") {
			g.drawImage(rightSoftImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Picks the back image for the right soft key; an instance method, though it sets a static
	 * field shared by all screens.
	 */
	public final void setRightSoftImage(boolean pressed) {
		if (pressed) {
			rightSoftImage = backPressedImage;
			return;
		}
		rightSoftImage = backUnpressedImage;
	}

	/**
	 * Picks the ok image for the left soft key in the same way.
	 */
	public final void setLeftSoftImage(boolean pressed) {
		if (pressed) {
			leftSoftImage = okPressedImage;
			return;
		}
		leftSoftImage = okUnpressedImage;
	}

	private static void drawSoftKeyBar(Graphics g, String left, String right) {
		g.setClip(0, 0, 240, 320);
		if (left != "") {
			g.drawImage(leftSoftImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != "") {
			g.drawImage(rightSoftImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public static void paintSoundQuestion(Graphics graphics) {
		drawYesNo(graphics, RaceCanvas.texts[0]);
	}

	/**
	 * Black screen with pause text. When texts or font 0 are not loaded yet it falls back to the
	 * built-in font and fixed English lines, so this screen can show before resources exist.
	 */
	public static void paintPauseMenu(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		String s3 = "";
		String s, s2;
		if (RaceCanvas.texts != null) {
			s = RaceCanvas.texts[190];
			s2 = RaceCanvas.texts[191];
		} else {
			s = "GAME PAUSED";
			s2 = "PRESS 5 OR FIRE";
			s3 = "TO CONTINUE...";
		}
		// s3 is only non-empty when texts is null, so the third fallback line appears in that case
		// only.
		if (fontResources[0] == null) {
			g.setColor(0xffffff);
			g.drawString(s, 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(s2, 120, 160, Graphics.TOP | Graphics.HCENTER);
			g.drawString(s3, 120, 190, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		fontResources[0].drawText(g, s.toCharArray(), 120, dialogY, anchorCenter);
		fontResources[0].drawWrapped(g, s2.toCharArray(), 30, dialogY
				+ 2 * menuFontHeight, 180, (fontResources[0].getLineHeight() << 2), anchorCenter);
	}

	public static void paintBlackScreen(Graphics graphics) {
		clipScreen(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * Framed message with optional title and scrolling body. returnState decides what is redrawn
	 * around the soft keys: 61 shows only the left key. Whenever returnState is 20, the bottom
	 * strip of the menu background is redrawn, and while in the career menu item 38 is selected,
	 * the corner area under the right key label is redrawn as well.
	 */
	public static void paintPopup(Graphics graphics) {
		drawFrame(graphics, dialogX, dialogY, dialogWidth, dialogHeight);
		if (!titleText.equals(""))
			fontMenu2.drawText(graphics, titleText.toCharArray(), 120,
					dialogY + popupHeight / 2, anchorCenter);
		bodyScrollPos = fontSmall2.drawScrolled(graphics, bodyText.toCharArray(),
				dialogX + popupHeight / 2, dialogY + ((popupHeight << 1) / 3),
				dialogWidth - popupHeight, dialogHeight
						- ((popupHeight * 3) / 2), anchorTopLeft, bodyScrollPos,
				5, 0xffffff);
		if ((RaceCanvas.returnState == 20)
				&& RaceCanvas.careerIntroShown
				&& (RaceCanvas.currentMenu.getSelectedChild().getId() == 38)) {
			// The clip starts just left of text 13's width, so only the part of the image behind
			// that label is redrawn.
			graphics.setClip(238 - fontResources[0].getTextWidth(RaceCanvas.texts[13]
					.toCharArray()), 318 - fontLineHeight, 240, 320);
			graphics.drawImage(pngImages[5], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (RaceCanvas.returnState == 61) {
			drawSoftKeys(graphics, RaceCanvas.texts[35], "");
			return;
		}
		if (RaceCanvas.returnState == 20) {
			graphics.setClip(2, 320 - menuFontHeight - 2, 236,
					menuFontHeight + 2);
			graphics.drawImage(pngImages[5], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		drawSoftKeyBar(graphics, RaceCanvas.texts[35], "");
	}

	/**
	 * Paints the running game or minigame by gameMode, then the framed in-game menu on top. The
	 * title uses font page 1, after which page 0 is restored for the rows. The selected row plays
	 * rollover layer 1 for 350 ms after the last input, then the looping layer 0.
	 */
	public static void paintGameMenu(Graphics g) {
		if ((RaceCanvas.gameMode != 0) && (RaceCanvas.gameMode != 1)) {
			if (RaceCanvas.gameMode == 2)
				paintMinigameAcceleration(g);
			else if (RaceCanvas.gameMode == 3)
				paintMinigameBraking(g);
			else if (RaceCanvas.gameMode == 4)
				paintMinigameWheelie(g);
			else if (RaceCanvas.gameMode == 5)
				paintMinigameZigzag(g);
			else if (RaceCanvas.gameMode == 6)
				paintMinigameMiniCircuit(g);
		} else
			paintRaceBackground(g);
		drawFrame(g, hudMargin, hudTop, hudWidth, hudHeight);
		long timeElapsed = System.currentTimeMillis();
		fontResources[0].setCurrentPage(1);
		fontResources[0].drawText(g, RaceCanvas.texts[164].toCharArray(), 120,
				hudTop + popupHeight / 2, anchorCenter);
		fontResources[0].setCurrentPage(0);
		for (int i = 0; i < RaceCanvas.menuLabels.length; i++) {
			if (RaceCanvas.menuIndex == i) {
				int xpos = hudMargin + popupHeight / 4;
				if ((timeElapsed - RaceCanvas.lastInputTime) < 350L) {
					lqaResources[6].drawAtTime(g, 1, timeElapsed
							- RaceCanvas.lastInputTime, xpos, hudTop + i
							* (lqaResources[6].getMaxHeight(0) + fontResources[0]
									.getLineGap()) + (fontLineHeight << 1) + 5,
							false);
				} else
					lqaResources[6].drawAtTime(g, 0, RaceCanvas.frameTime,
							xpos, hudTop + i
									* (lqaResources[6].getMaxHeight(0) + fontResources[0]
											.getLineGap())
									+ (fontLineHeight << 1) + 5, true);
			}
			lqaResources[6].getMaxHeight(0);
			int xpos = hudMargin + 30;
			// Rows step by the rollover height plus the font gap; the label is placed one line
			// lower than the rollover marker.
			int ypos = hudTop
					+ i
					* (lqaResources[6].getMaxHeight(0) + fontResources[0]
							.getLineGap()) + fontResources[0].getLineHeight()
					+ (fontLineHeight << 1) + 5;
			// Labels ending in ON/OFF show a switch image instead of the word
			String s = RaceCanvas.menuLabels[i];
			Image arrow = null;
			if (s.endsWith(": ON")) {
				// Cutting 2 or 3 characters keeps the colon and space, so "MUSIC: ON" becomes
				// "MUSIC: " followed by the on image.
				s = s.substring(0, s.length() - 2);
				arrow = onImage;
			} else if (s.endsWith(": OFF")) {
				s = s.substring(0, s.length() - 3);
				arrow = offImage;
			}
			fontResources[0].drawText(g, s.toCharArray(), xpos, ypos,
					Graphics.VCENTER | Graphics.LEFT);
			if (arrow != null) {
				g.setClip(0, 0, 240, 320);
				// The switch image is right-aligned at 240 - xpos, mirroring the left margin; with
				// xpos 46 its right edge is at 194.
				g.drawImage(arrow, 240 - xpos, ypos, Graphics.VCENTER
						| Graphics.RIGHT);
			}
		}
		// State 62 uses a fixed SELECT key, and states 63 to 65 get no soft keys from this method.
		if (RaceCanvas.gameState == 62) {
			drawSoftKeys(g, "SELECT", RaceCanvas.texts[13]);
			return;
		}
		if ((RaceCanvas.gameState != 63) && (RaceCanvas.gameState != 64)
				&& (RaceCanvas.gameState != 65))
			drawSoftKeys(g, RaceCanvas.texts[35], RaceCanvas.texts[13]);
	}

	/**
	 * Paints the game underneath, a frame, and the scrolling question for the state (text 42 for
	 * 63, 41 for 64, 7 for 65 and 66), with yes and no keys.
	 */
	public static void paintGameMenuInGameQuestion(Graphics g) {
		if ((RaceCanvas.gameMode != 0) && (RaceCanvas.gameMode != 1)) {
			if (RaceCanvas.gameMode == 2)
				paintMinigameAcceleration(g);
			else if (RaceCanvas.gameMode == 3)
				paintMinigameBraking(g);
			else if (RaceCanvas.gameMode == 4)
				paintMinigameWheelie(g);
			else if (RaceCanvas.gameMode == 5)
				paintMinigameZigzag(g);
			else if (RaceCanvas.gameMode == 6)
				paintMinigameMiniCircuit(g);
		} else
			paintRaceBackground(g);
		drawFrame(g, hudMargin, hudTop, hudWidth, hudHeight);
		if (RaceCanvas.gameState == 63) {
			fontResources[0].drawScrolled(g, RaceCanvas.texts[42].toCharArray(),
					hudMargin + popupHeight / 2, hudTop + ((popupHeight << 1) / 3),
					hudWidth - popupHeight, hudHeight
							- ((popupHeight * 3) / 2), anchorCenterTop, bodyScrollPos,
					5, 0xffffff);
		} else if (RaceCanvas.gameState == 64) {
			fontResources[0].drawScrolled(g, RaceCanvas.texts[41].toCharArray(),
					hudMargin + popupHeight / 2, hudTop + ((popupHeight << 1) / 3),
					hudWidth - popupHeight, hudHeight
							- ((popupHeight * 3) / 2), anchorCenterTop, bodyScrollPos,
					5, 0xffffff);
		} else if ((RaceCanvas.gameState == 65) || (RaceCanvas.gameState == 66)) {
			fontResources[0].drawScrolled(g, RaceCanvas.texts[7].toCharArray(),
					hudMargin + popupHeight / 2, hudTop + ((popupHeight << 1) / 3),
					hudWidth - popupHeight, hudHeight
							- ((popupHeight * 3) / 2), anchorCenterTop, bodyScrollPos,
					5, 0xffffff);
		}
		drawSoftKeys(g, RaceCanvas.texts[1], RaceCanvas.texts[2]);
	}

	// Tiles the popup image into a frame with corners, edges and filling
	private static void drawFrame(Graphics g, int x, int y, int width, int height) {
		// Each corner is clipped to a popupHeight / 2 square and the image is anchored at that
		// corner, so only that quarter of the image shows.
		g.setClip(x, y, popupHeight / 2, popupHeight / 2);
		g.drawImage(pngImages[18], x, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(x + width - popupHeight / 2, y, popupHeight / 2, popupHeight / 2);
		g.drawImage(pngImages[18], x + width, y, Graphics.TOP | Graphics.RIGHT);
		g.setClip(x, y + height - popupHeight / 2, popupHeight / 2, popupHeight / 2);
		g.drawImage(pngImages[18], x, y + height, Graphics.BOTTOM | Graphics.LEFT);
		g.setClip(x + width - popupHeight / 2, y + height - popupHeight / 2,
				popupHeight / 2, popupHeight / 2);
		g.drawImage(pngImages[18], x + width, y + height, Graphics.BOTTOM
				| Graphics.RIGHT);
		// Edge pieces are drawn popupHeight / 4 to the left so the middle of the image falls in
		// the clip. With popupHeight 40 and width 208 there are (208 - 20) / 20 = 9 pieces
		// starting at x + 20; the last is clipped to 8 px so it meets the right corner at x + 188.
		for (int i = 0; i < (width - popupHeight / 2) / (popupHeight / 2); i++) {
			g.setClip(x + (i + 1) * popupHeight / 2, y, Math.min(width
					- popupHeight / 2 - (i + 1) * popupHeight / 2,
					popupHeight / 2), popupHeight / 2);
			g.drawImage(pngImages[18], x + (i + 1) * popupHeight / 2
					- popupHeight / 4, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(x + (i + 1) * popupHeight / 2, y + height - popupHeight
					/ 2, Math.min(width - popupHeight / 2 - (i + 1)
					* popupHeight / 2, popupHeight / 2), popupHeight / 2);
			g.drawImage(pngImages[18], x + (i + 1) * popupHeight / 2
					- popupHeight / 4, y + height, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		for (int i = 0; i < (height - popupHeight / 2) / (popupHeight / 2); i++) {
			g.setClip(x, y + (i + 1) * popupHeight / 2, popupHeight / 2,
					Math.min(height - popupHeight / 2 - (i + 1) * popupHeight
							/ 2, popupHeight / 2));
			g.drawImage(pngImages[18], x, y + (i + 1) * popupHeight / 2
					- popupHeight / 4, Graphics.TOP | Graphics.LEFT);
			g.setClip(x + width - popupHeight / 2, y + (i + 1) * popupHeight
					/ 2, popupHeight / 2, Math.min(height - popupHeight / 2
					- (i + 1) * popupHeight / 2, popupHeight / 2));
			g.drawImage(pngImages[18], x + width, y + (i + 1) * popupHeight
					/ 2 - popupHeight / 4, Graphics.TOP | Graphics.RIGHT);
		}
		// The inside is tiled the same way in both directions, again showing the image's centre
		// area.
		for (int i = 0; i < (width - popupHeight / 2) / (popupHeight / 2); i++) {
			for (int j = 0; j < (height - popupHeight / 2) / (popupHeight / 2); j++) {
				g.setClip(x + (i + 1) * popupHeight / 2, y + (j + 1)
						* popupHeight / 2, Math.min(width - popupHeight / 2
						- (i + 1) * popupHeight / 2, popupHeight / 2), Math
						.min(height - popupHeight / 2 - (j + 1) * popupHeight
								/ 2, popupHeight / 2));
				g.drawImage(pngImages[18], x + (i + 1) * popupHeight / 2
						- popupHeight / 4, y + (j + 1) * popupHeight / 2
						- popupHeight / 4, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static void paintExitQuestion(Graphics graphics) {
		drawYesNo(graphics, RaceCanvas.texts[7]);
	}

	/**
	 * Error screen with a fixed English message, since it does not read the translated texts.
	 */
	public static void paintTooManyObjects(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		fontResources[0].drawPage(g,
				"ERROR. TOO MANY OBJECTS ON SCREEN".toCharArray(), 0, 160,
				240, 2 * fontLineHeight, anchorCenter, 0, 2);
		drawSoftKeyBar(g, RaceCanvas.texts[28], "");
	}

	/**
	 * State 11 shows the help text (texts 166 and 167 joined); any other state shows about text
	 * 168. Each keeps its own scroll position.
	 */
	public static void paintHelpAbout(Graphics graphics) {
		drawMenuBackground(graphics);
		if (RaceCanvas.gameState == 11) {
			helpScrollPos = fontMenu2.drawScrolled(graphics,
					(RaceCanvas.texts[166] + RaceCanvas.texts[167]).toCharArray(),
					24, 80, 192, 213, anchorTopLeft, helpScrollPos, 5, 0xffffff);
		} else
			aboutScrollPos = fontMenu2.drawScrolled(graphics,
					RaceCanvas.texts[168].toCharArray(), 24, 80, 192, 213, anchorTopLeft,
					aboutScrollPos, 5, 0xffffff);
		drawSoftKeyBar(graphics, "", RaceCanvas.texts[13]);
	}

	/**
	 * Menu list plus the upgrade panel; in state 16 the left OK key is left out.
	 */
	public static void paintAchievements(Graphics graphics) {
		drawMenuBackground(graphics);
		drawMenuList(graphics, 30, logoHeight + 20);
		UpgradeMenu.paint(graphics);
		if (RaceCanvas.gameState == 16) {
			drawSoftKeyBar(graphics, "", RaceCanvas.texts[13]);
			return;
		}
		drawSoftKeyBar(graphics, "OK", RaceCanvas.texts[13]);
	}

	/**
	 * Menu list plus the shop panel; in state 73 the left OK key is left out.
	 */
	public static void paintOptionsExtra(Graphics graphics) {
		drawMenuBackground(graphics);
		drawMenuList(graphics, 30, logoHeight + 20);
		ShopMenu.paint(graphics);
		if (RaceCanvas.gameState == 73) {
			drawSoftKeyBar(graphics, "", RaceCanvas.texts[13]);
			return;
		}
		drawSoftKeyBar(graphics, "OK", RaceCanvas.texts[13]);
	}

	/**
	 * Header bars, then one row per high score triple (driver id, points, time). The table is
	 * sorted on every paint, and rows step by two font-0 lines.
	 */
	public static void paintHallOfFame(Graphics graphics) {
		clipScreen(graphics);
		drawMenuBackground(graphics);
		fontResources[0].setCurrentPage(1);
		fontResources[0].drawText(graphics, RaceCanvas.texts[15].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), anchorCenter);
		fontResources[0].setCurrentPage(0);
		graphics.setClip(19, 60, 202, rowHeight);
		graphics.drawImage(pngImages[16], 19, 60, anchorTopLeft);
		fontMenu2.drawText(graphics, RaceCanvas.texts[169].toCharArray(), 120, 60
				+ rowHeight / 2, anchorCenter);
		graphics.setClip(18, 60 + rowHeight - 1, 221, 2);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(19, 60 + rowHeight, 220, 60 + rowHeight);
		graphics.setClip(19, 60 + rowHeight + 1, 202, rowHeight << 1);
		graphics.drawImage(pngImages[16], 19, 60 + rowHeight + 1,
				anchorTopLeft);
		graphics.setClip(18, 60 + rowHeight * 3 - 1, 221, 2);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(19, 60 + rowHeight * 3, 220, 60 + rowHeight
				* 3);
		fontResources[2].drawText(graphics, RaceCanvas.texts[163].toCharArray(), 21, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		fontResources[2].drawText(graphics, RaceCanvas.texts[62].toCharArray(), 49, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		fontResources[2].drawText(graphics, RaceCanvas.texts[57].toCharArray(), 162, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.RIGHT);
		fontResources[2].drawText(graphics, RaceCanvas.texts[63].toCharArray(), 219, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.RIGHT);
		int ypos = 60 + rowHeight * 3 + fontMenu2.getLineHeight();
		RaceCanvas.sortHighScores();
		for (int i = 0; i < RaceCanvas.highScoreTable.length; i += 3) {
			BitmapFont f;
			// Entries with driver id -1 are drawn in fontSmall2 so they look different from the
			// other rows.
			if (RaceCanvas.highScoreTable[i] == -1) {
				f = fontSmall2;
			} else
				f = fontResources[2];
			fontMenu2.drawText(graphics, (((i / 3) + 1) + ".").toCharArray(), 21, ypos,
					anchorTopLeft);
			f.drawText(graphics, RaceCanvas.getDriverName(RaceCanvas.highScoreTable[i]).toCharArray(),
					49, ypos, anchorTopLeft);
			f.drawText(graphics,
					(RaceCanvas.highScoreTable[i + 1] + "").toCharArray(), 162, ypos,
					anchorTopRight);
			f.drawText(graphics, formatLapTime(RaceCanvas.highScoreTable[i + 2]).toCharArray(),
					219, ypos, anchorTopRight);
			ypos += (fontResources[0].getLineHeight() << 1);
		}
		drawSoftKeyBar(graphics, "", RaceCanvas.texts[13]);
	}

	public static void paintChampionshipOverwriteQuestion(Graphics graphics) {
		drawMenuBackground(graphics);
		fontResources[0].drawPage(graphics, RaceCanvas.texts[30].toCharArray(), 2, 160, 236,
				fontLineHeight * 3, anchorCenter, 0, 3);
		drawSoftKeyBar(graphics, RaceCanvas.texts[1], RaceCanvas.texts[2]);
	}

	public static void paintChampionshipIntro(Graphics graphics) {
		long cTime = System.currentTimeMillis();
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		// The clip starts at x 120 while the animation is drawn from x 0, so only the part right
		// of centre shows. Its clock runs from lastTimeStamp.
		graphics.setClip(120, 80, lqaResources[12].getMaxWidth(0),
				lqaResources[12].getMaxHeight(0));
		lqaResources[12].drawAtTime(graphics, 0, cTime - RaceCanvas.lastTimeStamp, 0, 80,
				false);
		fontResources[0].drawPage(graphics, RaceCanvas.texts[99].toCharArray(), 40,
				80 - fontLineHeight, 160, fontLineHeight, anchorCenter, 0, 2);
		graphics.setClip(120 - pngImages[23].getWidth() / 2, 160,
				pngImages[23].getWidth(), pngImages[23].getHeight());
		graphics.drawImage(pngImages[23], 120 - pngImages[23].getWidth() / 2,
				160, anchorTopLeft);
		drawSoftKeyBar(graphics, RaceCanvas.texts[34], "");
	}

	/**
	 * Track preview (frame = map number of the level) with level, track name, laps and weather;
	 * lines step by multiples of smallFontHeight.
	 */
	public static void paintChampionshipInit(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		lqaResources[9].drawAtTime(graphics,
				RaceCanvas.trackTable[RaceCanvas.levelIndex][0], RaceCanvas.frameTime, 120
						- mapPreviewWidth / 2, 106, true);
		int ypos = 106 + (mapPreviewHeight + 2 * smallFontHeight);
		fontResources[0].drawText(graphics, (RaceCanvas.texts[56] + ": " + (RaceCanvas.levelIndex + 1))
				.toCharArray(), 120, ypos, anchorCenter);
		ypos += 4 * smallFontHeight;
		fontResources[2].drawText(graphics, (RaceCanvas.texts[85] + ": " + RaceCanvas.setupOptions[RaceCanvas.rowTrack][RaceCanvas.levelIndex])
				.toCharArray(), 120, ypos, anchorCenter);
		ypos += 2 * smallFontHeight;
		fontResources[2].drawText(graphics, (RaceCanvas.texts[43] + ": " + RaceCanvas.trackTable[RaceCanvas.levelIndex][RaceCanvas.colLaps])
				.toCharArray(), 120, ypos, anchorCenter);
		ypos += 2 * smallFontHeight;
		String text;
		// A weather value of 0 shows text 46; any other value shows text 47.
		if (RaceCanvas.trackTable[RaceCanvas.levelIndex][RaceCanvas.colWeather] == 0)
			text = RaceCanvas.texts[46];
		else
			text = RaceCanvas.texts[47];
		fontResources[2].drawText(graphics, (RaceCanvas.texts[45] + ": " + text)
				.toCharArray(), 120, ypos, anchorCenter);
		drawSoftKeyBar(graphics, RaceCanvas.texts[34], "");
	}

	public static void paintRiderSetup(Graphics graphics) {
		drawMenuBackground(graphics);
		int ypos = 0;
		// Highlight half-width is roughly the option's length: 6 characters at line height 10 give
		// 6 * 10 / 3 + 10 = 30, a 60 px highlight.
		int halfWidth = RaceCanvas.setupOptions[RaceCanvas.selectedChoice
				+ RaceCanvas.lastRow + 1][RaceCanvas.careerChoices[RaceCanvas.selectedChoice]]
				.toCharArray().length
				* fontResources[2].getLineHeight() / 3 + 10;
		switch (RaceCanvas.selectedChoice) {
		case 0:
			ypos = 76;
			break;
		case 1:
			ypos = 124;
			break;
		default:
			break;
		}
		graphics.setClip(120 - halfWidth, ypos - 1 - 6, halfWidth << 1, 10);
		graphics.drawImage(pngImages[16], 120, ypos - 1 - 6, Graphics.TOP
				| Graphics.HCENTER);
		// A left arrow shows unless the first option is chosen, and a right arrow shows unless the
		// last one is.
		if (RaceCanvas.careerChoices[RaceCanvas.selectedChoice] != 0) {
			lqaResources[7].drawAtTime(graphics, 0, System.currentTimeMillis(),
					120 - halfWidth - arrowWidth / 2, ypos - 1 - 6, true);
		}
		if (RaceCanvas.careerChoices[RaceCanvas.selectedChoice] < RaceCanvas.setupOptions[RaceCanvas.selectedChoice
				+ RaceCanvas.lastRow + 1].length - 1) {
			lqaResources[7].drawAtTime(graphics, 1, System.currentTimeMillis(),
					halfWidth + 120, ypos - 1 - 6, true);
		}
		fontResources[0].drawText(graphics, RaceCanvas.texts[86].toCharArray(), 120,
				fontResources[0].getLineHeight() << 1, anchorCenter);
		fontSmall2.drawText(graphics, RaceCanvas.texts[51].toCharArray(), 120, 64,
				Graphics.HCENTER);
		fontResources[2].drawText(graphics,
				(RaceCanvas.setupOptions[RaceCanvas.rowTyres][RaceCanvas.careerChoices[0]] + "")
						.toCharArray(), 120, 76, Graphics.HCENTER);
		fontSmall2.drawText(graphics, RaceCanvas.texts[87].toCharArray(), 120, 112,
				Graphics.HCENTER);
		fontResources[2].drawText(graphics,
				(RaceCanvas.setupOptions[RaceCanvas.rowTransmission][RaceCanvas.careerChoices[1]] + "")
						.toCharArray(), 120, 124, Graphics.HCENTER);
		// Integer easing moves 1/6 of the distance each paint: 240, 220, 204, 190 and so on,
		// stopping at 125 once the step rounds to 0. Nothing here resets the value.
		riderSlideX -= (riderSlideX - 120) / 6;
		clipScreen(graphics);
		graphics.drawImage(pngImages[19], riderSlideX, 213, anchorCenter);
		if (RaceCanvas.pitIntroShown) {
			drawSoftKeyBar(graphics, "", RaceCanvas.texts[13]);
		}
	}

	/**
	 * Championship ranking in three pages: state 24 race times, 25 race points, 26 overall
	 * standings. Each page shares the header layout and ends with a "n/3" bar.
	 */
	public static void paintRanking(Graphics graphics) {
		drawMenuBackground(graphics);
		fontResources[0].setCurrentPage(1);
		fontResources[0].drawText(graphics, (RaceCanvas.texts[11] + " " + RaceCanvas.texts[94])
				.toCharArray(), 120, (fontResources[0].getLineHeight() << 1),
				anchorCenter);
		fontResources[0].setCurrentPage(0);
		graphics.setClip(19, 60, 202, rowHeight);
		graphics.drawImage(pngImages[16], 19, 60, anchorTopLeft);
		fontMenu2.drawText(graphics, RaceCanvas.texts[60].toCharArray(), 120, 60
				+ rowHeight / 2, anchorCenter);
		graphics.setClip(18, 60 + rowHeight - 1, 221, 2);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(19, 60 + rowHeight, 220, 60 + rowHeight);
		graphics.setClip(19, 60 + rowHeight + 1, 202, rowHeight << 1);
		graphics.drawImage(pngImages[16], 19, 60 + rowHeight + 1,
				anchorTopLeft);
		graphics.setClip(18, 60 + rowHeight * 3 - 1, 221, 2);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(19, 60 + rowHeight * 3, 220, 60 + rowHeight
				* 3);
		fontResources[2].drawText(graphics, RaceCanvas.texts[163].toCharArray(), 21, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		fontResources[2].drawText(graphics, RaceCanvas.texts[62].toCharArray(), 49, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		int ypos = 60 + rowHeight * 3 + fontMenu2.getLineHeight();
		switch (RaceCanvas.gameState) {
		case 24: // Race times
			fontResources[2].drawText(graphics, RaceCanvas.texts[63].toCharArray(), 219, 60 + rowHeight * 3 - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
			for (int i = 0; i < RaceCanvas.finishOrder.length; i++) {
				BitmapFont f;
				if (RaceCanvas.finishOrder[i][0] == -1) {
					f = fontSmall2;
				} else
					f = fontResources[2];
				fontMenu2.drawText(graphics, (i + 1 + ".").toCharArray(), 21, ypos,
						anchorTopLeft);
				f.drawText(graphics,
						RaceCanvas.getDriverName(RaceCanvas.finishOrder[i][0]).toCharArray(), 49,
						ypos, anchorTopLeft);
				f.drawText(graphics,
						formatLapTime(RaceCanvas.finishOrder[i][1]).toCharArray(), 219,
						ypos, anchorTopRight);
				ypos += (fontResources[0].getLineHeight() << 1);
			}
			graphics.setClip(19, ypos, 202, rowHeight);
			graphics.drawImage(pngImages[16], 19, ypos, anchorTopLeft);
			fontMenu2.drawText(graphics, (RaceCanvas.texts[189] + " 1/3").toCharArray(), 120,
					ypos + rowHeight / 2, anchorCenter);
			drawSoftKeyBar(graphics, RaceCanvas.texts[34], RaceCanvas.texts[36]);
			return;
		case 25: // Race points
			fontResources[2].drawText(graphics, RaceCanvas.texts[57].toCharArray(), 219, 60 + rowHeight * 3 - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
			for (int i = 0; i < RaceCanvas.finishOrder.length; i++) {
				BitmapFont f;
				if (RaceCanvas.finishOrder[i][0] == -1) {
					f = fontSmall2;
				} else
					f = fontResources[2];
				fontMenu2.drawText(graphics, (i + 1 + ".").toCharArray(), 21, ypos,
						anchorTopLeft);
				f.drawText(graphics,
						RaceCanvas.getDriverName(RaceCanvas.finishOrder[i][0]).toCharArray(), 49,
						ypos, anchorTopLeft);
				f.drawText(graphics,
						(RaceCanvas.getPoints(i) + "").toCharArray(), 219, ypos,
						anchorTopRight);
				ypos += (fontResources[0].getLineHeight() << 1);
			}
			graphics.setClip(19, ypos, 202, rowHeight);
			graphics.drawImage(pngImages[16], 19, ypos, anchorTopLeft);
			fontMenu2.drawText(graphics, (RaceCanvas.texts[189] + " 2/3").toCharArray(), 120,
					ypos + rowHeight / 2, anchorCenter);
			drawSoftKeyBar(graphics, RaceCanvas.texts[34], RaceCanvas.texts[36]);
			return;
		case 26: // Championship standings
			// Standings come as triples (driver id, total, points gained), shown as previous
			// (+gained) total; total 45 with 10 gained reads "35 (+10) 45".
			int[] rankings = RaceCanvas.buildStandings();
			fontResources[2].drawText(graphics, RaceCanvas.texts[57].toCharArray(), 219, 60 + rowHeight * 3 - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
			for (int i = 0; i < rankings.length; i += 3) {
				BitmapFont f;
				if (rankings[i] == -1) {
					f = fontSmall2;
				} else
					f = fontResources[2];
				fontMenu2.drawText(graphics, (((i / 3) + 1) + ".").toCharArray(), 21, ypos,
						anchorTopLeft);
				f.drawText(graphics, RaceCanvas.getDriverName(rankings[i]).toCharArray(),
						49, ypos, anchorTopLeft);
				f.drawText(graphics,
						((rankings[i + 1] - rankings[i + 2]) + " (+" + rankings[i + 2]
								+ ")" + " "
								+ rankings[i + 1]).toCharArray(), 219, ypos,
						anchorTopRight);
				ypos += (fontResources[0].getLineHeight() << 1);
			}
			graphics.setClip(19, ypos, 202, rowHeight);
			graphics.drawImage(pngImages[16], 19, ypos, anchorTopLeft);
			fontMenu2.drawText(graphics, (RaceCanvas.texts[189] + " 3/3").toCharArray(), 120,
					ypos + rowHeight / 2, anchorCenter);
			drawSoftKeyBar(graphics, RaceCanvas.texts[34], "");
			break;
		default:
			break;
		}
	}

	/**
	 * Upgrade screen with three bars for speed, acceleration and handling, each level plus pending
	 * points out of 20. The selected row gets a highlight and, while below 20, an arrow and the
	 * next level number; at 20 it shows text 170.
	 */
	public static void paintChampionshipMotoEnhance(Graphics graphics) {
		drawMenuBackground(graphics);
		fontResources[0].drawText(graphics, RaceCanvas.texts[39].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), anchorCenter);
		fontResources[2].drawText(graphics, RaceCanvas.texts[66].toCharArray(), 60, 40
				+ fontResources[2].getLineHeight(), anchorCenter);
		fontMenu2.drawText(graphics, (RaceCanvas.savedPoints + "").toCharArray(), 60, 40
				+ (fontResources[0].getLineHeight() << 1), anchorCenter);
		clipScreen(graphics);
		// 320 * (2 + row) / 8 - 4 gives 76, 116 and 156 for rows 0 to 2, just above the labels at
		// 80, 120 and 160.
		graphics.setClip(20, 320 * (2 + setupRow) / 8 - 4, 100, 100);
		graphics.drawImage(pngImages[16], 20, 320 * (2 + setupRow) / 8 - 4,
				Graphics.TOP | Graphics.LEFT);
		switch (setupRow) {
		case 0:
			if ((RaceCanvas.speedLevel + RaceCanvas.pendingSpeed) < 20) {
				graphics.drawImage(pngImages[24], 106, 320
						* (2 + setupRow) / 8
						+ fontSmall2.getLineHeight() * 3 / 2, Graphics.TOP
						| Graphics.LEFT);
				fontResources[2].drawText(graphics, RaceCanvas.texts[161].toCharArray(), 60, 200
						+ fontResources[2].getLineHeight(), anchorCenter);
				fontMenu2.drawText(graphics, ((RaceCanvas.speedLevel + RaceCanvas.pendingSpeed + 1) + "").toCharArray(),
						60, 200 + (fontResources[0].getLineHeight() << 1),
						anchorCenter);
				break;
			}
			fontResources[2].drawText(graphics, RaceCanvas.texts[170].toCharArray(), 20, 200
					+ fontResources[2].getLineHeight(), anchorTopLeft);
			break;
		case 1:
			if ((RaceCanvas.accelLevel + RaceCanvas.pendingAccel) < 20) {
				graphics.drawImage(pngImages[24], 106, 320
						* (2 + setupRow) / 8
						+ fontSmall2.getLineHeight() * 3 / 2, Graphics.TOP
						| Graphics.LEFT);
				fontResources[2].drawText(graphics, RaceCanvas.texts[161].toCharArray(), 60, 200
						+ fontResources[2].getLineHeight(), anchorCenter);
				fontMenu2.drawText(graphics,
						((RaceCanvas.accelLevel + RaceCanvas.pendingAccel + 1) + "").toCharArray(),
						60, 200 + (fontResources[0].getLineHeight() << 1),
						anchorCenter);
				break;
			}
			fontResources[2].drawText(graphics, RaceCanvas.texts[170].toCharArray(), 20, 200
					+ fontResources[2].getLineHeight(), anchorTopLeft);
			break;
		case 2:
			if ((RaceCanvas.handlingLevel + RaceCanvas.pendingHandling) < 20) {
				graphics.drawImage(pngImages[24], 106, 320
						* (2 + setupRow) / 8
						+ fontSmall2.getLineHeight() * 3 / 2, Graphics.TOP
						| Graphics.LEFT);
				fontResources[2].drawText(graphics, RaceCanvas.texts[161].toCharArray(), 60, 200
						+ fontResources[2].getLineHeight(), anchorCenter);
				fontMenu2.drawText(graphics,
						((RaceCanvas.handlingLevel + RaceCanvas.pendingHandling + 1) + "").toCharArray(),
						60, 200 + (fontResources[0].getLineHeight() << 1),
						anchorCenter);
				break;
			}
			fontResources[2].drawText(graphics, RaceCanvas.texts[170].toCharArray(), 20, 200
					+ fontResources[2].getLineHeight(), anchorTopLeft);
			break;
		default:
			break;
		}
		fontMenu2.drawText(graphics, RaceCanvas.texts[194].toCharArray(), 24, 80,
				anchorTopLeft);
		fontMenu2.drawText(graphics, RaceCanvas.texts[23].toCharArray(), 24, 120,
				anchorTopLeft);
		fontMenu2.drawText(graphics, RaceCanvas.texts[58].toCharArray(), 24, 160,
				anchorTopLeft);
		graphics.setClip(24, 80 + fontSmall2.getLineHeight() * 3 / 2, 81, 11);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(24, 80 + fontSmall2.getLineHeight() * 3 / 2, 80, 10);
		graphics.setColor(0xd30000);
		// Fill width is 79 * level / 20, so level 10 gives 39 px and level 20 fills the 79 px
		// inside the 80 px outline.
		int aux = 79 * (RaceCanvas.speedLevel + RaceCanvas.pendingSpeed) / 20;
		graphics.fillRect(25, 80 + fontSmall2.getLineHeight() * 3 / 2 + 1, aux, 8);
		graphics.setClip(24, 120 + fontSmall2.getLineHeight() * 3 / 2, 81, 11);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(24, 120 + fontSmall2.getLineHeight() * 3 / 2, 80, 10);
		graphics.setColor(0xd30000);
		aux = 79 * (RaceCanvas.accelLevel + RaceCanvas.pendingAccel) / 20;
		graphics.fillRect(25, 120 + fontSmall2.getLineHeight() * 3 / 2 + 1, aux, 8);
		graphics.setClip(24, 160 + fontSmall2.getLineHeight() * 3 / 2, 81, 11);
		graphics.setColor(0xFFFFFF);
		graphics.drawRect(24, 160 + fontSmall2.getLineHeight() * 3 / 2, 80, 10);
		graphics.setColor(0xd30000);
		aux = 79 * (RaceCanvas.handlingLevel + RaceCanvas.pendingHandling) / 20;
		graphics.fillRect(25, 160 + fontSmall2.getLineHeight() * 3 / 2 + 1, aux, 8);
		clipScreen(graphics);
		graphics.drawImage(pngImages[17], 250, 160,
				Graphics.RIGHT | Graphics.VCENTER);
		graphics.setClip(23, 239, 216, 3);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(24, 240, 216, 240);
		fontResources[2].drawText(graphics, RaceCanvas.texts[97].toCharArray(), 120, 240
				+ (fontResources[2].getLineHeight() << 1), anchorCenter);
		fontResources[2].drawText(graphics, RaceCanvas.texts[98].toCharArray(), 120, 240
				+ (fontResources[2].getLineHeight() << 2), anchorCenter);
		graphics.setClip(23, 279, 216, 3);
		graphics.setColor(0xFFFFFF);
		graphics.drawLine(24, 280, 216, 280);
		// The right soft key only appears after upgradeIntroShown is set.
		if (!RaceCanvas.upgradeIntroShown) {
			drawSoftKeyBar(graphics, RaceCanvas.texts[35], "");
			return;
		}
		drawSoftKeyBar(graphics, RaceCanvas.texts[35], RaceCanvas.texts[13]);
	}

	public static void paintChampionshipCongratulations(Graphics graphics) {
		graphics.drawImage(pngImages[3], 0, 0, anchorTopLeft);
		graphics.drawImage(pngImages[20], 0, 320
				- pngImages[20].getHeight() - (fontLineHeight << 1),
				anchorTopLeft);
		fontResources[0].drawPage(graphics, (RaceCanvas.texts[73] + " "
				+ RaceCanvas.texts[74]).toCharArray(), 2, 53, 236, fontLineHeight * 3,
				anchorCenter, 0, 3);
		drawSoftKeyBar(graphics, RaceCanvas.texts[35], "");
	}

	/**
	 * Clips to one 16 px cell at (xpos, ypos) and shifts the whole tile sheet so the wanted cell
	 * lands there. Tile 37 sits at column 5, row 2, so the sheet is drawn 80 px left and 32 px up.
	 */
	private static void drawTile(Graphics g, short tile, int xpos, int ypos) {
		int tx = tile % MAX_TILES_X * SIZE_TILE_SIDE;
		int ty = tile / MAX_TILES_X * SIZE_TILE_SIDE;
		g.setClip(xpos, ypos, SIZE_TILE_SIDE, SIZE_TILE_SIDE);
		g.drawImage(pngImages[2], xpos - tx, ypos - ty, anchorTopLeft);
	}

	/**
	 * Sprite -1 is skipped. Otherwise the shadow layer from sprite 5 is drawn first, then the
	 * object from sprite 4, both 16 px up and left of the given point.
	 */
	private static void drawSprite(Graphics g, short sprite, int xpos, int ypos) {
		if (sprite != -1) {
			g.setClip(xpos, ypos, RANGE_OBJS_SPRITE, RANGE_OBJS_SPRITE);
			lqaResources[5].drawLayer(g, sprite, xpos - SIZE_TILE_SIDE, ypos
					- SIZE_TILE_SIDE);
			lqaResources[4].drawLayer(g, sprite, xpos - SIZE_TILE_SIDE, ypos
					- SIZE_TILE_SIDE);
		}
	}

	// The map buffer wraps around; its four quadrants are drawn in place
	private static void drawScrollingMap(Graphics g) {
		// w and h are the buffer parts from the wrap offset to the right and bottom edges. dx and
		// dy shift by the sub-tile remainder plus one spare tile. With bufferOffsetX 48, width 288
		// and mapOffsetX 37, dx is 21, so buffer columns 48..287 land at screen x -21..218 and
		// columns 0..47 follow at 219.
		int w = bufferWidth - bufferOffsetX;
		int h = bufferHeight - bufferOffsetY;
		int dx = mapOffsetX % SIZE_TILE_SIDE + SIZE_TILE_SIDE;
		int dy = mapOffsetY % SIZE_TILE_SIDE + SIZE_TILE_SIDE;
		g.setClip(0 - dx, 0 - dy, w, h);
		g.drawImage(mapBuffer, -bufferOffsetX - dx, -bufferOffsetY - dy,
				anchorTopLeft);
		g.setClip(w - dx, 0 - dy, bufferOffsetX, h);
		g.drawImage(mapBuffer, w - dx, -bufferOffsetY - dy, anchorTopLeft);
		g.setClip(0 - dx, h - dy, w, bufferOffsetY);
		g.drawImage(mapBuffer, -bufferOffsetX - dx, h - dy, anchorTopLeft);
		g.setClip(w - dx, h - dy, bufferOffsetX, bufferOffsetY);
		g.drawImage(mapBuffer, w - dx, h - dy, anchorTopLeft);
	}

	/**
	 * Redraws every buffer tile from the tile-aligned world point at mapOffsetX/Y, and resets the
	 * wrap offsets to half the buffer. Tile (column, row) goes to offset + position, wrapped into
	 * the buffer. For example with 18 columns the offset is 144: column 3 lands at x 192 and
	 * column 10 at 160 - 144 = 16. The scroll methods read cameraTileX/Y instead, so those must
	 * name the same tile for later rows to line up.
	 */
	public static void updateMapBuffer() {
		Graphics g = mapBuffer.getGraphics();
		int px = mapOffsetX % SIZE_TILE_SIDE;
		int py = mapOffsetY % SIZE_TILE_SIDE;
		bufferOffsetX = bufferWidth / 2;
		bufferOffsetY = bufferHeight / 2;
		for (short i = 0; i < bufferTileCount; i++) {
			int xpos = i % bufferColumns * SIZE_TILE_SIDE;
			int ypos = i / bufferColumns * SIZE_TILE_SIDE;
			if ((xpos < bufferOffsetX) && (ypos < bufferOffsetY)) {
				drawTile(g, getTileAt(mapOffsetX - px + xpos,
						mapOffsetY - py + ypos), bufferOffsetX + xpos,
						bufferOffsetY + ypos);
			} else if ((xpos >= bufferOffsetX) && (ypos < bufferOffsetY)) {
				drawTile(g, getTileAt(mapOffsetX - px + xpos,
						mapOffsetY - py + ypos), xpos - bufferOffsetX,
						bufferOffsetY + ypos);
			} else if ((xpos < bufferOffsetX) && (ypos >= bufferOffsetY)) {
				drawTile(g, getTileAt(mapOffsetX - px + xpos,
						mapOffsetY - py + ypos), bufferOffsetX + xpos,
						ypos - bufferOffsetY);
			} else {
				drawTile(g, getTileAt(mapOffsetX - px + xpos,
						mapOffsetY - py + ypos), xpos - bufferOffsetX, ypos
						- bufferOffsetY);
			}
		}
	}

	/**
	 * Advances the camera one tile and writes the new right-hand column into the slot at
	 * bufferOffsetX, which held the column that just scrolled off. It then moves the offset on,
	 * wrapping to 0 at the buffer width (272 + 16 = 288 becomes 0). Rows wrap vertically around
	 * bufferOffsetY.
	 */
	public static void scrollRight() {
		Graphics g = mapBuffer.getGraphics();
		cameraTileX++;
		int xpos = bufferOffsetX;
		for (short i = 0; i < bufferRows; i++) {
			int ypos = i * SIZE_TILE_SIDE;
			int mx = (cameraTileX + bufferColumns - 1) * SIZE_TILE_SIDE;
			int my = (cameraTileY + i) * SIZE_TILE_SIDE;
			if (ypos < bufferHeight - bufferOffsetY) {
				drawTile(g, getTileAt(mx, my), xpos, ypos + bufferOffsetY);
			} else {
				drawTile(g, getTileAt(mx, my), xpos, ypos
						- (bufferHeight - bufferOffsetY));
			}
		}
		bufferOffsetX += SIZE_TILE_SIDE;
		if (bufferOffsetX >= bufferColumns * SIZE_TILE_SIDE)
			bufferOffsetX = 0;
	}

	/**
	 * Mirrors scrollRight in the opposite order: the offset and camera step back first, and then
	 * the column for the new cameraTileX is drawn into the freed slot. A negative offset wraps to
	 * (columns - 1) * 16.
	 */
	public static void scrollLeft() {
		Graphics g = mapBuffer.getGraphics();
		bufferOffsetX -= SIZE_TILE_SIDE;
		if (bufferOffsetX < 0)
			bufferOffsetX = (bufferColumns - 1) * SIZE_TILE_SIDE;
		cameraTileX--;
		int xpos = bufferOffsetX;
		for (short i = 0; i < bufferRows; i++) {
			int ypos = i * SIZE_TILE_SIDE;
			int mx = cameraTileX * SIZE_TILE_SIDE;
			int my = (cameraTileY + i) * SIZE_TILE_SIDE;
			g.setColor(0xffff00);
			if (ypos < bufferHeight - bufferOffsetY) {
				drawTile(g, getTileAt(mx, my), xpos, ypos + bufferOffsetY);
			} else {
				drawTile(g, getTileAt(mx, my), xpos, ypos
						- (bufferHeight - bufferOffsetY));
			}
		}
	}

	/**
	 * Steps the row offset and camera up first, then draws the new top row into the slot at
	 * bufferOffsetY, wrapping columns around bufferOffsetX.
	 */
	public static void scrollUp() {
		Graphics g = mapBuffer.getGraphics();
		bufferOffsetY -= SIZE_TILE_SIDE;
		if (bufferOffsetY < 0)
			bufferOffsetY = (bufferRows - 1) * SIZE_TILE_SIDE;
		cameraTileY--;
		int ypos = bufferOffsetY;
		for (short i = 0; i < bufferColumns; i++) {
			int xpos = i * SIZE_TILE_SIDE;
			int mx = (cameraTileX + i) * SIZE_TILE_SIDE;
			int my = cameraTileY * SIZE_TILE_SIDE;
			if (xpos < bufferWidth - bufferOffsetX) {
				drawTile(g, getTileAt(mx, my), xpos + bufferOffsetX, ypos);
			} else {
				drawTile(g, getTileAt(mx, my), xpos
						- (bufferWidth - bufferOffsetX), ypos);
			}
		}
	}

	/**
	 * Draws row cameraTileY + rows into the slot that held the old top row, then moves the offset
	 * and camera down. This order keeps the slot at bufferOffsetY holding row cameraTileY.
	 */
	public static void scrollDown() {
		Graphics g = mapBuffer.getGraphics();
		int ypos = bufferOffsetY;
		for (short i = 0; i < bufferColumns; i++) {
			int xpos = i * SIZE_TILE_SIDE;
			int mx = (cameraTileX + i) * SIZE_TILE_SIDE;
			int my = (cameraTileY + bufferRows) * SIZE_TILE_SIDE;
			if (xpos < bufferWidth - bufferOffsetX) {
				drawTile(g, getTileAt(mx, my), xpos + bufferOffsetX, ypos);
			} else {
				drawTile(g, getTileAt(mx, my), xpos
						- (bufferWidth - bufferOffsetX), ypos);
			}
		}
		bufferOffsetY += SIZE_TILE_SIDE;
		if (bufferOffsetY >= bufferRows * SIZE_TILE_SIDE)
			bufferOffsetY = 0;
		cameraTileY++;
	}

	/**
	 * Rebuilds visibleObjects: finds the index range along the scroll axis with a 300 px margin
	 * around the screen, then keeps objects within 500 px on the other axis. Unused entries are
	 * marked empty with y -1, and the list is sorted by y in descending order for drawObjects. An
	 * overflow is caught per record and switches to state 68.
	 */
	public static void loadVisibleObjects() {
		if (mapMode == 1) {
			lastVisibleObject = RaceCanvas.findIndexAtOrAbove(mapObjectData, INDEX_X, OBJ_RECORD_SIZE,
					mapOffsetX - RANGE_OBJS_SPRITE);
			firstVisibleObject = RaceCanvas.findIndexAtOrAbove(mapObjectData, INDEX_X, OBJ_RECORD_SIZE,
					mapOffsetX + 240 + RANGE_OBJS_SPRITE);
		} else {
			lastVisibleObject = RaceCanvas.findIndexAtOrAbove(mapObjectData, INDEX_Y, OBJ_RECORD_SIZE,
					mapOffsetY - RANGE_OBJS_SPRITE);
			firstVisibleObject = RaceCanvas.findIndexAtOrAbove(mapObjectData, INDEX_Y, OBJ_RECORD_SIZE,
					mapOffsetY + 320 + RANGE_OBJS_SPRITE);
		}
		int cont = 0;
		if (mapMode == 1) {
			for (int i = firstVisibleObject; i <= lastVisibleObject; i += OBJ_RECORD_SIZE) {
				if ((mapObjectData[i + INDEX_Y] > mapOffsetY
						- OBJ_VISIBILITY_RANGE)
						&& (mapObjectData[i + INDEX_Y] < mapOffsetY
								+ 320 + OBJ_VISIBILITY_RANGE)) {
					try {
						visibleObjects[cont] = mapObjectData[i];
						visibleObjects[cont + INDEX_X] = mapObjectData[i + INDEX_X];
						visibleObjects[cont + INDEX_Y] = mapObjectData[i + INDEX_Y];
						cont += OBJ_RECORD_SIZE;
					} catch (Exception ex) {
						RaceCanvas.changeState((byte) 68, false);
					}
				}
			}
		} else {
			for (int i = firstVisibleObject; i <= lastVisibleObject; i += OBJ_RECORD_SIZE) {
				if ((mapObjectData[i + INDEX_X] > mapOffsetX
						- OBJ_VISIBILITY_RANGE)
						&& (mapObjectData[i + INDEX_X] < mapOffsetX
								+ 240 + OBJ_VISIBILITY_RANGE)) {
					try {
						visibleObjects[cont] = mapObjectData[i];
						visibleObjects[cont + INDEX_X] = mapObjectData[i + INDEX_X];
						visibleObjects[cont + INDEX_Y] = mapObjectData[i + INDEX_Y];
						cont += OBJ_RECORD_SIZE;
					} catch (Exception e) {
						RaceCanvas.changeState((byte) 68, false);
					}
				}
			}
		}
		// Marking y -1 clears leftovers from the previous call, since the array is reused rather
		// than reallocated.
		for (int i = cont; i < visibleObjects.length - 1; i += OBJ_RECORD_SIZE) {
			visibleObjects[i + INDEX_Y] = -1;
		}
		visibleObjects = RaceCanvas.quickSortShortsDescending(visibleObjects, INDEX_Y,
				OBJ_RECORD_SIZE, INDEX_Y, visibleObjects.length - 1);
	}

	/**
	 * Draws flat, non-solid objects first under everything. Solid objects follow in ascending y:
	 * the array is sorted descending with the -1 entries last, so walking it backwards skips those
	 * and then goes from smallest to largest y. Before each solid object, any bike above it is
	 * drawn, and bikes still undrawn at the end go on top.
	 */
	private static void drawObjects(Graphics g) {
		boolean pbDrawed = false;
		boolean[] rivalsDrawed = new boolean[RaceCanvas.opponentCount];
		for (int i = 0; i < RaceCanvas.opponentCount; i++) {
			rivalsDrawed[i] = false;
		}
		for (int i = visibleObjects.length - OBJ_RECORD_SIZE; i >= 0; i -= OBJ_RECORD_SIZE) {
			if (visibleObjects[i + INDEX_Y] != -1
					&& !PlayerBike.isSolid(visibleObjects[i])) {
				drawSprite(g, visibleObjects[i], visibleObjects[i + INDEX_X]
						- mapOffsetX, visibleObjects[i + INDEX_Y]
						- mapOffsetY);
			}
		}
		// Bikes are drawn between the objects so that they overlap by depth
		for (int i = visibleObjects.length - OBJ_RECORD_SIZE; i >= 0; i -= OBJ_RECORD_SIZE) {
			if (visibleObjects[i + INDEX_Y] != -1
					&& PlayerBike.isSolid(visibleObjects[i])) {
				if (!RaceCanvas.bike.destroyed && !pbDrawed
						&& ((RaceCanvas.bike.screenY + mapOffsetY) < visibleObjects[i + INDEX_Y])) {
					RaceCanvas.bike.draw(g);
					pbDrawed = true;
				}
				for (int j = 0; j < RaceCanvas.opponentCount; j++) {
					if (!rivalsDrawed[j]
							&& RaceCanvas.opponents[j].posY < visibleObjects[i + INDEX_Y]) {
						RaceCanvas.opponents[j].render(g);
						rivalsDrawed[j] = true;
					}
				}
				drawSprite(g, visibleObjects[i], visibleObjects[i + INDEX_X]
						- mapOffsetX, visibleObjects[i + INDEX_Y]
						- mapOffsetY);
			}
		}
		if (!pbDrawed)
			RaceCanvas.bike.draw(g);
		for (int i = 0; i < RaceCanvas.opponentCount; i++) {
			if (!rivalsDrawed[i])
				RaceCanvas.opponents[i].render(g);
		}
	}

	/**
	 * Returns the tile id at a world point. It finds the record at or above the point on the
	 * mapMode axis and steps back one record. It then walks back while earlier pieces start at or
	 * before the point and reach it within TILE_RANGE, steps forward one record again, and lets
	 * findSegment choose the piece. For example, a piece at (100, 200) and point (150, 240) give
	 * column 3 and row 2, so with 8 tiles per row the index is 3 + 16 = 19.
	 */
	public static short getTileAt(int xpos, int ypos) {
		int pieceIndex;
		if (mapMode == 1) {
			pieceIndex = RaceCanvas.findIndexAtOrAbove(trackPieces, INDEX_X, OBJ_RECORD_SIZE, xpos) - OBJ_RECORD_SIZE;
			while ((pieceIndex > X_MIN)
					&& (trackPieces[pieceIndex + INDEX_X] <= xpos)
					&& ((TILE_RANGE_X + trackPieces[pieceIndex + INDEX_X]) >= xpos))
				pieceIndex -= OBJ_RECORD_SIZE;
			pieceIndex += OBJ_RECORD_SIZE;
		} else {
			pieceIndex = RaceCanvas.findIndexAtOrAbove(trackPieces, INDEX_Y, OBJ_RECORD_SIZE, ypos) - OBJ_RECORD_SIZE;
			while ((pieceIndex > X_MIN)
					&& (trackPieces[pieceIndex + INDEX_Y] <= ypos)
					&& ((TILE_RANGE_Y + trackPieces[pieceIndex + INDEX_Y]) >= ypos))
				pieceIndex -= OBJ_RECORD_SIZE;
			pieceIndex += OBJ_RECORD_SIZE;
		}
		pieceIndex = RaceCanvas.findSegment(trackPieces, pieceIndex, xpos,
				ypos);
		// Gives NO_TILE_VALUE when findSegment finds nothing or returns an index past the end.
		if ((pieceIndex != NO_INDEX) && (pieceIndex < trackPieces.length)) {
			int c = (xpos - trackPieces[pieceIndex + INDEX_X]) / SIZE_TILE_SIDE;
			int r = (ypos - trackPieces[pieceIndex + INDEX_Y]) / SIZE_TILE_SIDE;
			return (short) tileTable[trackPieces[pieceIndex]][c
					+ tilesPerRow[trackPieces[pieceIndex]] * r];
		}
		return NO_TILE_VALUE;
	}

	/**
	 * Edges that only touch do not count: (0, 0, 10, 10) and (10, 0, 10, 10) give false, because
	 * the tests are strict.
	 */
	public static boolean rectsOverlap(int xpos1, int ypos1, int width1,
			int heigth1, int xpos2, int ypos2, int width2, int height2) {
		if ((((ypos1 + heigth1) > ypos2) && (ypos1 < (ypos2 + height2))
				&& (xpos1 < (xpos2 + width2)) && ((xpos1 + width1) > xpos2)))
			return true;
		else
			return false;
	}

	public static void paintMainMenu(Graphics g) {
		drawMenuBackground(g);
		drawMenuList(g, 30, logoHeight + 20);
	}

	/**
	 * Championship menu: track header, preview and info, a child list whose rows record their
	 * bounds on each Widget, and the career points. The first visit to menu 38 calls showMessage
	 * from inside the paint and returns before the soft keys are drawn.
	 */
	public static void paintChampionshipMenu(Graphics g) {
		drawMenuBackground(g);
		fontResources[0].drawText(g, (RaceCanvas.texts[11] + " " + RaceCanvas.texts[94]).toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), anchorCenter);
		g.setClip(18, 46, 204, 21);
		g.drawImage(pngImages[16], 18, 46, anchorTopLeft);
		String text;
		if (RaceCanvas.trackTable[RaceCanvas.levelIndex][RaceCanvas.colWeather] == 0)
			text = RaceCanvas.texts[46];
		else
			text = RaceCanvas.texts[47];
		fontMenu2.drawText(g, (RaceCanvas.texts[88] + " " + (RaceCanvas.levelIndex + 1)
				+ "/" + RaceCanvas.trackTable.length + " : " + RaceCanvas.setupOptions[RaceCanvas.rowCountry][RaceCanvas.levelIndex])
				.toCharArray(), 28, 56, Graphics.VCENTER | Graphics.LEFT);
		lqaResources[9].drawAtTime(g, RaceCanvas.trackTable[RaceCanvas.levelIndex][0],
				RaceCanvas.frameTime, 222 - mapPreviewWidth, 71, true);
		fontResources[2].drawText(g, (RaceCanvas.texts[88] + " : " + RaceCanvas.setupOptions[RaceCanvas.rowTrack][RaceCanvas.levelIndex])
				.toCharArray(), 18, 77, anchorTopLeft);
		fontResources[2].drawText(g, (RaceCanvas.texts[43] + " : " + RaceCanvas.trackTable[RaceCanvas.levelIndex][RaceCanvas.colLaps])
				.toCharArray(), 18, 77 + (fontResources[2].getLineHeight() << 1),
				anchorTopLeft);
		fontResources[2].drawText(g, (RaceCanvas.texts[45] + ": " + text).toCharArray(), 18, 77
				+ (fontResources[2].getLineHeight() << 2), anchorTopLeft);
		g.setClip(18, 124, 204, 21);
		g.drawImage(pngImages[16], 18, 124, anchorTopLeft);
		g.setClip(17, 144, 222, 146);
		g.setColor(0xFFFFFF);
		g.drawLine(18, 145, 220, 145);
		if (RaceCanvas.currentMenu.getId() == -1)
			fontMenu2.drawText(g, RaceCanvas.texts[16].toCharArray(), 28, 134,
					Graphics.VCENTER | Graphics.LEFT);
		else
			fontMenu2.drawText(g, RaceCanvas.texts[38].toCharArray(), 28, 134,
					Graphics.VCENTER | Graphics.LEFT);
		int cont = 0;
		visibleItems = visibleRows;
		long timeElapsed = System.currentTimeMillis();
		if (RaceCanvas.currentMenu.childCount() < visibleItems)
			visibleItems = RaceCanvas.currentMenu.childCount();
		// Pulls menuTop back so the list fills its rows: 10 children, 6 visible rows and menuTop 7
		// give menuTop 4, showing items 4 to 9.
		if (RaceCanvas.currentMenu.childCount() - menuTop < visibleItems)
			menuTop = RaceCanvas.currentMenu.childCount() - visibleItems;
		for (int i = menuTop; i < menuTop + visibleItems; i++) {
			int ypos = 134
					+ cont
					* (lqaResources[6].getMaxHeight(0) - fontResources[0].getLineGap())
					+ (fontLineHeight << 1) + 5;
			if (RaceCanvas.currentMenu.selectedIndex == i) {
				if ((timeElapsed - RaceCanvas.lastInputTime) < 350L) {
					lqaResources[6].drawAtTime(g, 1, timeElapsed
							- RaceCanvas.lastInputTime, 13, ypos
							- fontResources[0].getLineHeight() / 2, false);
				} else {
					lqaResources[6].drawAtTime(g, 0, RaceCanvas.frameTime, 13,
							ypos - fontResources[0].getLineHeight() / 2, true);
				}
			}
			Widget subMenu = RaceCanvas.currentMenu.getChild(i);
			subMenu.setBounds(18, ypos - fontResources[0].getLineGap(), 204,
					fontResources[0].getLineHeight() + fontResources[0].getLineGap());
			fontResources[0].drawText(g, RaceCanvas.texts[subMenu.getId()].toCharArray(), subMenu
					.getLeft(), ypos, anchorTopLeft);
			cont++;
		}
		g.setClip(17, 248, 222, 250);
		g.setColor(0xFFFFFF);
		g.drawLine(18, 249, 220, 249);
		fontResources[2].drawText(g, (RaceCanvas.texts[66] + " : " + RaceCanvas.careerPoints)
				.toCharArray(), 120, 259, anchorCenter);
		if ((RaceCanvas.currentMenu.getId() == 38) && !RaceCanvas.careerIntroShown) {
			RaceCanvas.showMessage(RaceCanvas.texts[102], RaceCanvas.texts[103], RaceCanvas.gameState);
			return;
		}
		if (RaceCanvas.garageLockedShown) {
			drawSoftKeyBar(g, "", RaceCanvas.texts[13]);
			return;
		}
		drawSoftKeyBar(g, RaceCanvas.texts[34], RaceCanvas.texts[13]);
	}

	/**
	 * Draws the current menu's title, a separator and its visible children, with rollover, money
	 * icon or on/off image as needed, followed by soft keys and scroll arrows. Bounds are reset
	 * first, and each normal row sets its own again. The money row (id 21) uses font page 2 and
	 * does not set bounds.
	 */
	private static void drawMenuList(Graphics g, int xpos, int ypos) {
		int cont = 0;
		// The rollover marker sits one 'M' width left of the labels at x 30.
		int markerOffset = fontResources[0].getCharWidth('M');
		fontResources[0].setCurrentPage(1);
		// At the root menu (id -1) a title appears only in state 5; otherwise the title is the
		// parent text of the selected child.
		if (RaceCanvas.currentMenu.getId() == -1) {
			if (RaceCanvas.gameState == 5)
				fontResources[0].drawText(g, RaceCanvas.texts[89].toCharArray(), 30, ypos,
						Graphics.TOP | Graphics.LEFT);
		} else
			fontResources[0].drawText(g, RaceCanvas.texts[RaceCanvas.currentMenu.getSelectedChild()
					.getParentId()].toCharArray(), 30, ypos, Graphics.TOP | Graphics.LEFT);
		fontResources[0].setCurrentPage(0);
		g.setClip(30, ypos + fontLineHeight + 5, 210, ypos
				+ fontLineHeight + 5);
		g.setColor(0xFFFFFF);
		g.drawLine(30, ypos + fontLineHeight + 5, 210, ypos
				+ fontLineHeight + 5);
		long timeElapsed = System.currentTimeMillis();
		visibleItems = visibleRows;
		if (RaceCanvas.currentMenu.childCount() < visibleItems)
			visibleItems = RaceCanvas.currentMenu.childCount();
		if (RaceCanvas.currentMenu.childCount() - menuTop < visibleItems)
			menuTop = RaceCanvas.currentMenu.childCount() - visibleItems;
		RaceCanvas.currentMenu.resetBounds();
		for (int i = menuTop; i < menuTop + visibleItems; i++) {
			if (RaceCanvas.currentMenu.selectedIndex == i) {
				if ((timeElapsed - RaceCanvas.lastInputTime) < 350L) {
					lqaResources[6].drawAtTime(g, 1, timeElapsed
							- RaceCanvas.lastInputTime, 30 - markerOffset,
							ypos + cont
									* (lqaResources[6].getMaxHeight(0) - fontResources[0]
											.getLineGap())
									- fontResources[0].getLineHeight() / 2
									+ (fontLineHeight << 1) + 5, false);
				} else
					lqaResources[6].drawAtTime(g, 0, RaceCanvas.frameTime,
							30 - markerOffset, ypos + cont
									* (lqaResources[6].getMaxHeight(0) - fontResources[0]
											.getLineGap())
									- fontResources[0].getLineHeight() / 2
									+ (fontLineHeight << 1) + 5, true);
			}
			if (RaceCanvas.currentMenu.getChild(i).getId() == 21) {
				// Entry with a money icon in front of it
				int iconY = ypos + cont
						* (lqaResources[6].getMaxHeight(0) - fontResources[0]
								.getLineGap()) + (fontLineHeight << 1) + 3;
				lqaResources[14].drawAtTime(g, 1, RaceCanvas.frameTime,
						30 + moneyIconWidth / 2, iconY + moneyIconHeight / 2,
						true);
				fontResources[0].setCurrentPage(2);
				fontResources[0].drawText(g, RaceCanvas.texts[RaceCanvas.currentMenu.getChild(i).getId()]
						.toCharArray(), 30 + moneyIconWidth,
						ypos + cont
								* (lqaResources[6].getMaxHeight(0) - fontResources[0]
										.getLineGap()) + (fontLineHeight << 1)
								+ 5, anchorTopLeft);
				fontResources[0].setCurrentPage(0);
			} else {
				Widget subMenu = RaceCanvas.currentMenu.getChild(i);
				int aux = lqaResources[6].getMaxHeight(0)
						+ (fontResources[0].getLineGap() << 1);
				subMenu.setBounds(30, ypos + cont
						* (lqaResources[6].getMaxHeight(0) - fontResources[0]
								.getLineGap()) + (fontLineHeight << 1), 180, aux);
				// Labels ending in ON/OFF show a switch image instead of the word
				Image arrow = null;
				String t = RaceCanvas.texts[subMenu.getId()];
				if (t.endsWith(": ON")) {
					t = t.substring(0, t.length() - 2);
					arrow = onImage;
				} else if (t.endsWith(": OFF")) {
					t = t.substring(0, t.length() - 3);
					arrow = offImage;
				}
				fontResources[0].drawText(g, t.toCharArray(), subMenu.getLeft(),
						ypos + cont
								* (lqaResources[6].getMaxHeight(0) - fontResources[0]
										.getLineGap()) + (fontLineHeight << 1)
								+ 5, anchorTopLeft);
				if (arrow != null) {
					g.setClip(0, 0, 240, 320);
					g.drawImage(arrow, 240 - subMenu.getLeft(), subMenu.getTop()
							+ aux - 4, Graphics.VCENTER | Graphics.RIGHT);
				}
			}
			cont++;
		}
		// State 16 shows only the right key. The OPTIONS parent gets a SELECT key, and other menus
		// use text 59 with text 13. At the root, keys are drawn only in state 5.
		if (RaceCanvas.gameState == 16)
			drawSoftKeyBar(g, "", RaceCanvas.texts[13]);
		else {
			if (RaceCanvas.gameState == 13)
				drawSoftKeyBar(g, RaceCanvas.texts[59], RaceCanvas.texts[13]);
			if (RaceCanvas.currentMenu.getId() == -1) {
				if (RaceCanvas.gameState == 5)
					drawSoftKeyBar(g, RaceCanvas.texts[59], RaceCanvas.texts[6]);
			} else if (RaceCanvas.texts[RaceCanvas.currentMenu.getSelectedChild()
					.getParentId()].equals("OPTIONS")) {
				drawSoftKeyBar(g, "SELECT", RaceCanvas.texts[13]);
			} else {
				drawSoftKeyBar(g, RaceCanvas.texts[59], RaceCanvas.texts[13]);
			}
		}
		// An up arrow shows when rows are hidden above, and a down arrow when the last visible row
		// is not the last child.
		if (menuTop > 0)
			drawArrow(g, 0, 5, logoHeight + (fontLineHeight << 2));
		if (menuTop + visibleItems - 1 < RaceCanvas.currentMenu.childCount() - 1)
			drawArrow(g, 1, 5, 320 - (fontLineHeight << 1));
	}

	/**
	 * Maps arrow types 0 to 3 to animation layers 2, 3, 0 and 1.
	 */
	private static void drawArrow(Graphics graphics, int type, int x, int y) {
		switch (type) {
		case 0:
			lqaResources[7].drawAtTime(graphics, 2, RaceCanvas.frameTime, x, y, true);
			return;
		case 1:
			lqaResources[7].drawAtTime(graphics, 3, RaceCanvas.frameTime, x, y, true);
			return;
		case 2:
			lqaResources[7].drawAtTime(graphics, 0, RaceCanvas.frameTime, x, y, true);
			return;
		case 3:
			lqaResources[7].drawAtTime(graphics, 1, RaceCanvas.frameTime, x, y, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws menu_bg, then menu_bg3 at the bottom for career mode (except state 1) and states 20,
	 * 30, 31, or menu_bg2 for states 32, 24, 25, 26 and 14. The logo is added only outside career
	 * mode and outside states 30, 31, 32, 14, 3 and 1.
	 */
	private static void drawMenuBackground(Graphics g) {
		g.drawImage(pngImages[3], 0, 0, anchorTopLeft);
		if ((RaceCanvas.isCareerMode && (RaceCanvas.gameState != 1))
				|| (RaceCanvas.gameState == 20)
				|| (RaceCanvas.gameState == 30)
				|| (RaceCanvas.gameState == 31))
			g.drawImage(pngImages[5], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		else if ((RaceCanvas.gameState == 32)
				|| (RaceCanvas.gameState == 24)
				|| (RaceCanvas.gameState == 25)
				|| (RaceCanvas.gameState == 26)
				|| (RaceCanvas.gameState == 14))
			g.drawImage(pngImages[4], 0, 0, anchorTopLeft);
		if ((RaceCanvas.gameState != 30) && (RaceCanvas.gameState != 31)
				&& (RaceCanvas.gameState != 32)
				&& !RaceCanvas.isCareerMode
				&& (RaceCanvas.gameState != 14)
				&& (RaceCanvas.gameState != 3)
				&& (RaceCanvas.gameState != 1))
			g.drawImage(pngImages[6], 120, 0, anchorCenterTop);
	}

	public static void paintLoadingNotice(Graphics g) {
		clipScreen(g);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		fontResources[0].drawWrapped(g, RaceCanvas.texts[198].toCharArray(), 10, 10, 220, 300,
				anchorCenter);
		drawLoadingBar(g);
	}

	public static void paintLogo(Graphics g) {
		clipScreen(g);
		g.drawImage(pngImages[3], 0, 0, anchorTopLeft);
		g.drawImage(pngImages[0], 120, 160, Graphics.HCENTER
				| Graphics.VCENTER);
		drawLoadingBar(g);
	}

	/**
	 * Progress is elapsed ms * 176 / 3000, so after 1500 ms the orange bar is 88 px wide inside
	 * the white box.
	 */
	private static void drawLoadingBar(Graphics g) {
		long timeElapsed = System.currentTimeMillis() - loadStartTime;
		int loadingBarProgress = (int) (timeElapsed * 176L / 3000L);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.fillRect(30, 290, 180, 15);
		g.setColor(16742144);
		g.fillRect(32, 292, loadingBarProgress, 11);
	}

	public static void paintProgress(Graphics g) {
		clipScreen(g);
		drawMenuBackground(g);
		if (fontResources[0] != null)
			fontResources[0].drawText(g, RaceCanvas.texts[3].toCharArray(), 120,
					253, anchorCenter);
		clipScreen(g);
		g.setColor(0xffffff);
		g.drawRoundRect(46, 263, 147, progressBarHeight + 3, 10, 10);
		// Width is progress scaled to 144 px, plus 1 so that zero still shows. transitionSteps must
		// not be zero.
		g.fillRoundRect(47, 265, RaceCanvas.transitionStep * 144
				/ RaceCanvas.transitionSteps + 1, progressBarHeight, 5, 5);
	}

	/**
	 * Draws the question over the menu background with YES and NO images in the bottom corners. If
	 * loading them throws, the text soft keys are drawn instead; the images stay null, so the next
	 * call tries the load again.
	 */
	private static void drawYesNo(Graphics g, String s) {
		drawMenuBackground(g);
		fontResources[0].drawText(g, s.toCharArray(), 120, 160,
				anchorCenter);
		g.setClip(0, 0, 240, 320);
		if (yesImage == null) {
			try {
				yesImage = resourceLoader.loadImage("YES.png");
				noImage = resourceLoader.loadImage("NO.png");
			} catch (Exception e) {
				drawSoftKeyBar(g, RaceCanvas.texts[1], RaceCanvas.texts[2]);
				return;
			}
		}
		g.drawImage(yesImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(noImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static void paintCover(Graphics g) {
		clipScreen(g);
		g.drawImage(pngImages[1], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		drawLoadingBar(g);
	}

	/**
	 * Quick race results in one of three layouts: elimination rows from knockoutOrder, one time
	 * attack row with laps done, or finishOrder rows with times. Elimination and time attack
	 * switch the right column header to text 43.
	 */
	public static void paintQuickRaceStats(Graphics g) {
		clipScreen(g);
		drawMenuBackground(g);
		fontResources[0].setCurrentPage(1);
		fontResources[0].drawText(g, RaceCanvas.texts[12].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), anchorCenter);
		fontResources[0].setCurrentPage(0);
		g.setClip(19, 60, 202, rowHeight);
		g.drawImage(pngImages[16], 19, 60, anchorTopLeft);
		fontMenu2.drawText(g, RaceCanvas.texts[60].toCharArray(), 120, 60 + rowHeight
				/ 2, anchorCenter);
		g.setClip(18, 60 + rowHeight - 1, 221, 2);
		g.setColor(0xFFFFFF);
		g.drawLine(19, 60 + rowHeight, 220, 60 + rowHeight);
		g.setClip(19, 60 + rowHeight + 1, 202, rowHeight << 1);
		g.drawImage(pngImages[16], 19, 60 + rowHeight + 1, anchorTopLeft);
		g.setClip(18, 60 + rowHeight * 3 - 1, 221, 2);
		g.setColor(0xFFFFFF);
		g.drawLine(19, 60 + rowHeight * 3, 220, 60 + rowHeight * 3);
		fontResources[2].drawText(g, RaceCanvas.texts[163].toCharArray(), 21, 60 + rowHeight
				* 3 - 2, Graphics.BOTTOM | Graphics.LEFT);
		fontResources[2].drawText(g, RaceCanvas.texts[62].toCharArray(), 49, 60 + rowHeight * 3 - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		if (!RaceCanvas.isElimination && !RaceCanvas.isTimeAttack) {
			fontResources[2].drawText(g, RaceCanvas.texts[63].toCharArray(), 219,
					60 + rowHeight * 3 - 2, Graphics.BOTTOM | Graphics.RIGHT);
		} else
			fontResources[2].drawText(g, RaceCanvas.texts[43].toCharArray(), 219,
					60 + rowHeight * 3 - 2, Graphics.BOTTOM | Graphics.RIGHT);
		int ypos = 60 + rowHeight * 3 + fontMenu2.getLineHeight();
		if (RaceCanvas.isElimination) {
			int length = RaceCanvas.knockoutOrder.length;
			for (int i = 0; i < length; i++) {
				BitmapFont f;
				if (RaceCanvas.knockoutOrder[i] == -1) {
					f = fontSmall2;
				} else
					f = fontResources[2];
				fontMenu2.drawText(g, (i + 1 + ".").toCharArray(), 21, ypos,
						anchorTopLeft);
				f.drawText(g,
						RaceCanvas.getDriverName(RaceCanvas.knockoutOrder[i]).toCharArray(), 49,
						ypos, anchorTopLeft);
				// The right column counts down from length - 1, so with 6 riders the first row
				// shows 5 and the last shows 0.
				f.drawText(g, ((length - i - 1) + "").toCharArray(), 219, ypos,
						anchorTopRight);
				ypos += (fontResources[0].getLineHeight() << 1);
			}
		} else if (RaceCanvas.isTimeAttack) {
			fontMenu2.drawText(g, "1.".toCharArray(), 21, ypos,
					anchorTopLeft);
			fontSmall2.drawText(g, RaceCanvas.getDriverName(-1).toCharArray(), 49, ypos,
					anchorTopLeft);
			fontSmall2.drawText(g, ((RaceCanvas.bike.lap - 1) + "").toCharArray(),
					219, ypos, anchorTopRight);
		} else {
			for (int i = 0; i < RaceCanvas.finishOrder.length; i++) {
				BitmapFont f;
				if (RaceCanvas.finishOrder[i][0] == -1) {
					f = fontSmall2;
				} else
					f = fontResources[2];
				fontMenu2.drawText(g, (i + 1 + ".").toCharArray(), 21, ypos,
						anchorTopLeft);
				f.drawText(g,
						RaceCanvas.getDriverName(RaceCanvas.finishOrder[i][0]).toCharArray(), 49,
						ypos, anchorTopLeft);
				f.drawText(g,
						formatLapTime(RaceCanvas.finishOrder[i][1]).toCharArray(), 219,
						ypos, anchorTopRight);
				ypos += (fontResources[0].getLineHeight() << 1);
			}
		}
		drawSoftKeyBar(g, RaceCanvas.texts[34], "");
	}

	/**
	 * First quick race setup page: mode, track preview with country and name, laps, a second count
	 * and weather. The laps value shows only when mode value 0 is chosen, and the row below shows
	 * "X" when mode value 1 is chosen; drawSetupSelector hides arrows on the same rows.
	 */
	public static void paintQuickRaceCustomize(Graphics g) {
		clipScreen(g);
		drawMenuBackground(g);
		drawSetupSelector(g);
		fontResources[0].drawText(g, RaceCanvas.texts[96].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), Graphics.HCENTER);
		fontResources[0].drawText(g, RaceCanvas.texts[96].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[55].toCharArray(), 120, 48,
				Graphics.HCENTER);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[0][RaceCanvas.setupValues[0]]
				.toCharArray(), 120, 60, Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[85].toCharArray(), 120, 80,
				Graphics.HCENTER);
		g.setClip(120 - mapPreviewWidth / 2, 86, mapPreviewWidth,
				mapPreviewHeight);
		lqaResources[9].drawAtTime(g, RaceCanvas.setupValues[RaceCanvas.rowTrack], RaceCanvas.frameTime,
				120 - mapPreviewWidth / 2, 86, true);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[RaceCanvas.rowCountry][RaceCanvas.setupValues[RaceCanvas.rowTrack]]
				.toCharArray(), 120, 150, Graphics.HCENTER);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[RaceCanvas.rowTrack][RaceCanvas.setupValues[RaceCanvas.rowTrack]]
				.toCharArray(), 120, 162, Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[43].toCharArray(), 120, 188,
				Graphics.HCENTER);
		if (RaceCanvas.setupValues[0] == 0) {
			fontResources[2].drawText(g, RaceCanvas.setupOptions[2][RaceCanvas.setupValues[2]]
					.toCharArray(), 120, 200, Graphics.HCENTER);
		} else
			fontResources[2].drawText(g, "X".toCharArray(), 120, 200,
					Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[44].toCharArray(), 120, 230,
				Graphics.HCENTER);
		if (RaceCanvas.setupValues[0] == 1) {
			fontResources[2].drawText(g, "X".toCharArray(), 120, 242,
					Graphics.HCENTER);
		} else
			fontResources[2].drawText(g, RaceCanvas.setupOptions[3][RaceCanvas.setupValues[3]]
					.toCharArray(), 120, 242, Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[45].toCharArray(), 120, 272,
				Graphics.HCENTER);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[4][RaceCanvas.setupValues[4]]
				.toCharArray(), 120, 284, Graphics.HCENTER);
		drawSoftKeyBar(g, RaceCanvas.texts[34], RaceCanvas.texts[13]);
	}

	/**
	 * Second setup page for rows 5 and 6, with the bike easing in from the left: 0, 20, 36, 50...
	 * until it stops at 115, where the step rounds to 0.
	 */
	public static void paintQuickRaceCustomize2(Graphics g) {
		clipScreen(g);
		drawMenuBackground(g);
		drawSetupSelector(g);
		fontResources[0].drawText(g, RaceCanvas.texts[95].toCharArray(), 120,
				(fontResources[0].getLineHeight() << 1), Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[51].toCharArray(), 120, 64,
				Graphics.HCENTER);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[5][RaceCanvas.setupValues[5]]
				.toCharArray(), 120, 76, Graphics.HCENTER);
		fontSmall2.drawText(g, RaceCanvas.texts[87].toCharArray(), 120, 112,
				Graphics.HCENTER);
		fontResources[2].drawText(g, RaceCanvas.setupOptions[6][RaceCanvas.setupValues[6]]
				.toCharArray(), 120, 124, Graphics.HCENTER);
		slideX -= (slideX - 120) / 6;
		clipScreen(g);
		g.drawImage(pngImages[19], slideX, 213, anchorCenter);
		drawSoftKeyBar(g, RaceCanvas.texts[34], RaceCanvas.texts[13]);
	}

	private static void clipScreen(Graphics g) {
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Formats 20-per-second ticks as MM.SS with minutes uncapped; 1250 ticks are 62 s, giving
	 * "01.02", and negatives give "00.00".
	 */
	private static String formatTime(int time) {
		if (time < 0)
			return "00.00";
		int sec = time / 20 % 60;
		int min = time / 20 / 60;
		String minS;
		if (min < 10 && min >= 0)
			minS = "0" + min;
		else
			minS = "" + min;
		String c;
		if (sec < 10 && sec >= 0)
			c = "0" + sec;
		else
			c = "" + sec;
		return "" + minS + "." + c;
	}

	/**
	 * Seconds and tenths only, with minutes dropped: 1250 ticks give sec 62 % 60 = 2 and tenths
	 * (1250 % 20) / 2 = 5, so "02.5".
	 */
	public static String formatTimeShort(int time) {
		if (time < 0)
			return "00.00";
		// The tick remainder 0..19 gives the tenths, 0..9.
		int milis = time % 20 / 2;
		int sec = time / 20 % 60;
		String c;
		if (sec < 10 && sec >= 0)
			c = "0" + sec;
		else
			c = "" + sec;
		String m = "" + milis;
		return c + "." + m;
	}

	/**
	 * mm:ss.d from 20 Hz ticks. For example, 2465 gives "02:03.2".
	 */
	public static String formatLapTime(int time) {
		if (time < 0)
			return "00.00";
		int milis = time % 20 / 2;
		int sec = time / 20 % 60;
		int min = time / 20 / 60;
		String minS;
		if (min < 10 && min >= 0)
			minS = "0" + min;
		else
			minS = "" + min;
		String c;
		if (sec < 10 && sec >= 0)
			c = "0" + sec;
		else
			c = "" + sec;
		String m = "" + milis;
		return minS + ":" + c + "." + m;
	}

	public static int getObjectWidth(short frame) {
		return lqaResources[4].getFrameWidth(frame);
	}

	public static int getObjectHeight(short frame) {
		// Height includes the first part's y offset in that frame, so it measures from the frame
		// origin down to the part's bottom.
		return lqaResources[4].getFrameHeight(frame) + lqaResources[4].getFirstPartY(frame);
	}

	/**
	 * Draws the highlight and side arrows for RaceCanvas.selectedRow on the quick race setup
	 * pages. Each row's y matches where its value is drawn: 60, 200, 242, 284, 76 and 124, and row
	 * 1 follows the track preview. Row 1 uses a fixed half-width of 60 and gets no highlight
	 * image.
	 */
	private static void drawSetupSelector(Graphics g) {
		int ypos = 0;
		int halfWidth = RaceCanvas.setupOptions[RaceCanvas.selectedRow][RaceCanvas.setupValues[RaceCanvas.selectedRow]]
				.toCharArray().length
				* fontResources[2].getLineHeight() / 3 + 10;
		switch (RaceCanvas.selectedRow) {
		case 0:
			ypos = 60;
			break;
		case 1:
			ypos = 92 + mapPreviewHeight / 2 - 5;
			halfWidth = 60;
			break;
		case 2:
			ypos = 200;
			break;
		case 3:
			ypos = 242;
			break;
		case 4:
			ypos = 284;
			break;
		case 5:
			ypos = 76;
			break;
		case 6:
			ypos = 124;
			break;
		default:
			break;
		}
		if (RaceCanvas.selectedRow != 1) {
			g.setClip(120 - halfWidth, ypos - 1 - 6, halfWidth << 1, 10);
			g.drawImage(pngImages[16], 120, ypos - 1 - 6, Graphics.TOP
					| Graphics.HCENTER);
		}
		// Rows disabled by the first choice get no arrows
		if ((RaceCanvas.setupValues[0] == 0 || RaceCanvas.selectedRow != 2)
				&& (RaceCanvas.setupValues[0] != 1 || RaceCanvas.selectedRow != 3)) {
			if (RaceCanvas.setupValues[RaceCanvas.selectedRow] != 0) {
				lqaResources[7].drawAtTime(g, 0, System.currentTimeMillis(),
						120 - halfWidth - arrowWidth / 2, ypos - 1 - 6, true);
			}
			if (RaceCanvas.setupValues[RaceCanvas.selectedRow] < RaceCanvas.setupOptions[RaceCanvas.selectedRow].length - 1) {
				lqaResources[7].drawAtTime(g, 1, System.currentTimeMillis(),
						halfWidth + 120, ypos - 1 - 6, true);
			}
		}
	}

	/**
	 * Fills the screen from (5, 5) to (235, 305) with trophyPopup: 8 px corners, 20 px edge
	 * pieces, then 20 px inner tiles clipped at the edges. The right corners place the image at x
	 * 199 so its columns 28..35 fall into the clip at 227.
	 */
	public static void drawTiledFrame(Graphics g, int x, int y, int w, int h) {
		g.setClip(5, 5, 8, 8);
		g.drawImage(pngImages[22], 5, 5, Graphics.TOP | Graphics.LEFT);
		g.setClip(227, 5, 8, 8);
		g.drawImage(pngImages[22], 199, 5, Graphics.TOP | Graphics.LEFT);
		g.setClip(5, 297, 8, 8);
		g.drawImage(pngImages[22], 5, 269, Graphics.TOP | Graphics.LEFT);
		g.setClip(227, 297, 8, 8);
		g.drawImage(pngImages[22], 199, 269, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i <= 10; i++) {
			g.setClip(13 + i * 20, 5, Math.min(214 - i * 20, 20), 8);
			g.drawImage(pngImages[22], 5 + i * 20, 5, Graphics.TOP | Graphics.LEFT);
			g.setClip(13 + i * 20, 297, Math.min(214 - i * 20, 20), 8);
			g.drawImage(pngImages[22], 5 + i * 20, 305, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		for (int j = 0; j <= 14; j++) {
			g.setClip(5, 13 + j * 20, 8, Math.min(284 - j * 20, 20));
			g.drawImage(pngImages[22], 5, 5 + j * 20, Graphics.TOP | Graphics.LEFT);
			g.setClip(227, 13 + j * 20, 8, Math.min(284 - j * 20, 20));
			g.drawImage(pngImages[22], 235, 5 + j * 20, Graphics.TOP
					| Graphics.RIGHT);
		}
		for (int i = 0; i <= 10; i++) {
			for (int j = 0; j <= 14; j++) {
				g.setClip(13 + i * 20, 13 + j * 20, Math.min(214 - i * 20, 20),
						Math.min(284 - j * 20, 20));
				g.drawImage(pngImages[22], 5 + i * 20, 5 + j * 20, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	/**
	 * Black screen asking for portrait position, sized from the canvas's real width and height
	 * since these may differ from 240 x 320. It falls back to the built-in font and English text
	 * when texts or font 0 are missing.
	 */
	public static void paintRotateScreen(Graphics g) {
		clipScreen(g);
		g.setClip(0, 0, game.getWidth(), game.getHeight());
		g.setColor(0);
		g.fillRect(0, 0, game.getWidth(), game.getHeight());
		String s2 = "";
		String s;
		if (RaceCanvas.texts != null)
			s = RaceCanvas.texts[197];
		else {
			s = "PLEASE RETURN TO PORTRAIT POSITION";
			s2 = "TO CONTINUE PLAYING";
		}
		if (fontResources[0] == null) {
			g.setColor(0xffffff);
			g.drawString(s, game.getWidth() / 2, game.getHeight() / 3,
					Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(s2, game.getWidth() / 2, game.getHeight() / 3,
					Graphics.TOP | Graphics.HCENTER);
			return;
		}
		fontResources[0].drawWrapped(g, s.toCharArray(), game.getWidth() / 10,
				game.getHeight() / 8, 8 * game.getWidth() / 10,
				3 * game.getHeight() / 4, anchorCenter);
	}
}
