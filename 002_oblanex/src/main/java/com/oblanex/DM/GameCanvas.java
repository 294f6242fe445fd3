/*
 * Loads and caches the game's animations, images and bitmap fonts into static tables, and paints
 * every screen of a 320x240 racing game from them: menus, popups, result tables, the race view and
 * five minigames. resLoad fills a table slot by resource kind and id and skips slots that are
 * already filled. Several of its cases also set layout sizes that later paint methods read, so a
 * resource must be loaded before any screen that uses it. The race view is drawn from a
 * wrap-around tile buffer that initBBuffer, the four row and column scroll methods and calculaTile
 * keep current. Objects come next from visibleObjects, which calculateVisibleObjects refills from
 * the map and paintVisibleObjects layers together with the riders. Most paint methods branch on
 * GameEngine.state and gameMode and take their texts from GameEngine.lang by the T constants.
 */
package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSDeviceInfo;
import unnamed.BitmapFont;
import unnamed.Utils;
import com.oblanex.utils.SSMath;
import com.oblanex.utils.SSResourceManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the game's resource ids, loaded resource tables, camera, buffer, rain and popup layout as
 * static state. An instance only sets the engine and a fresh resource manager.
 * Static drawing helpers for a fixed 320x240 screen. All layout state lives in static fields, and
 * texts come from GameEngine.lang by index.
 */
public class GameCanvas {
    
	/**
	 * Set only by the constructor. resLoad makes its single instance call, loadTrackPieces,
	 * through this field, so that case needs a GameCanvas to have been built first.
	 */
	private static GameEngine gameEngine;
  
    public static final byte
            OBJECT_EXIT_LINE = 52,
            OBJECT_EXIT_LEFT = 53,
            OBJECT_EXIT_RIGHT = 54,
            OBJECT_EXIT_UP = 55,
            OBJECT_EXIT_DOWN = 56;
    
    //// TEXTOS SUELTOS///////////////////////////////////////////////////
    
    public static final  short
            //POPUPs
            TSOUND_QUESTION = 0,
            TYES = 1,
            TNO = 2,
            TLOADING = 3,
            THELP = 4,
            TABOUT = 5,
            TEXIT = 6,
            TEXIT_QUESTION = 7,
            TSOUND_ON = 8,
            TSOUND_OFF = 9,
            //MENÚ
            TPLAY = 10,
            TCHAMPIONSHIP = 11,
            TQUICK_RACE = 12,
            TBACK = 13,
            TACHIEVEMENTS = 14,
            TBESTTIMES = 15,
            TOPTIONS = 16,
            TSOUND = 17,
            TVIBRATION = 18,
            TVIBRATION_ON = 19,
            TVIBRATION_OFF = 20,
            TGMG = 21,
            //MINIGAMES
            TTRAINING_PRACTISE = 22,
            TACCELERATION = 23,
            TBREAKING = 24,
            TZIGZAGING = 25,
            TMINICIRCUIT = 26,
            TWHEELIES = 27,
            //CHAMPIONSHIP MENU
            TCONTINUE = 28,
            TNEW_CHAMPIONSHIP = 29,
            TOVERWRITE_CHAMPIONSHIP_QUESTION = 30,
            TPOINTS_RESULTS1 = 31,
            TPOINTS_RESULTS2 = 32,
            TPOINTS_RESULTS3 = 33,
            //RACEMENU
            TNEXT = 34,
            TACCEPT = 35,
            TREPLAY = 36,
            TSTART_RACE = 37,
            //IN GAME
            TTRAINING = 38,
            TMOTO_ENHANCE = 39,
            TRESUME = 40,
            TARE_YOU_SURE_GAME = 41,
            TARE_YOU_SURE_RACE = 42,
            TLAPS = 43,
            TOPPONENTS = 44,
            TWEATHER = 45,
            TSUNNY = 46,
            TRAINY = 47,
            TNORMAL = 48,
            TAGAINST_THE_CLOCK = 49,
            TELIMINATION = 50,
            TTIRE_CONFIG = 51,
            TSLICK_SOFT = 52,
            TSLICK_HARD = 53,
            TWET = 54,
            TTYPE = 55,
            TRACE_DAY = 56,
            TPOINTS = 57,
            THANDLING = 58,
            TOK = 59,
            TRACE_RESULTS = 60,
            TPOSITION = 61,
            TNAME = 62,
            TTIME = 63,
            TSKILL_POINTS = 64,
            TPOINTS_EARNED = 65,
            TYOUR_SKILL_POINTS = 66,
            TYOU_FAILED = 67,
            TMINI_ACELERATION = 68,
            TMINI_BREAKING = 69,
            TMINI_ZIGZAG = 70,
            TMINI_WHEELES = 71,
            TMINI_MINICIRCUIT = 72,
            TCONGRATULATIONS = 73,
            TCONGRATULATIONS2 = 74,
            TUNLOCKED = 75,
            TACCEPTABLE = 76,
            TPERFECT = 77,
            TM = 78,
            TTIME_OUT = 79,
            TYOU_WIN = 80,
            TYOU_LOSE = 81,
            TTIME_EXTENDED = 82,
            TYOU_DO = 83,
            TYOU_FINISHED = 84,
            TCOURSE = 85,
            TRACE_INFO = 86,
            TTRANSMISION_MODE = 87,
            TRACE = 88,
            TMAIN_MENU = 89,
            TYOU_CAN_ONLY = 90,
            TAUTOMATIC = 91,
            TMANUAL = 92,
            TINFORMATION = 93,
            TMODE = 94,
            TCONFIGURE_YOUR_BIKE = 95,
            TCONFIGURE_YOUR_RACE = 96,
            TUSE_YOUR_POINTS = 97,
            TUSE_YOUR_POINTS2 = 98,
            TNEWCHAMPION_TITLE = 99,
            TNEWCHAMPION_MESSAGE = 100,
            TMOTO_ENHACE = 101,
            TTRAINING_DESCRIPTION = 102,
            TTRAINING_DESCRIPTION2 = 103,
            TCONFIGURE_DESCRIPTION = 104,
            TCHECKPOINT = 105,
            TFIST_PLACE = 106,
            //Trofeos
            TTROPHIES_LIST = 107,
            TTROPHY_UNLOCKED = 108,
            TNOT_WON_YET = 109,
            TPLAYER_SCORE = 110,
            TTROPHIES_UNLOCKED = 111,
            TTROPHY_POINTS = 112,
            THIDDEN_TROPHY = 113,
            TTROPHIES_DATA = 114,
            //Mas textos de puntos de habilidad
            TSKILL_PASSED_DOUBLE = 150,
            TSKILL_PASSED_TRIPLE = 151,
            TSKILL_LAPPED_1 = 152,
            TSKILL_LAPPED_X = 153,
            TSKILL_WHEELIE = 154,
            TSKILL_LEAD = 155,
            TSKILL_FIRST_PLACE = 156,
            TSKILL_SECOND_PLACE = 157,
            TSKILL_THIRD_PLACE = 158,
            TSKILL_PERFECT_LAP = 159,
            TSKILL_EARNED = 160,
            TTHIS_UPGRADE_COST = 161,
            TERROR = 162,
            TPOS = 163,
            TMENU = 164,
            TRESTART = 165,
            THELPINGAME = 166,
            THELPINMENU = 167,
            TABOUTTEXT = 168,
            TBESTTIMES_RESULTS = 169,
            TTHIS_UPGRADE_COMPLETE = 170,
            TCOUNTRY_NAME1 = 171,
            TCOUNTRY_NAME2 = 172,
            TCOUNTRY_NAME3 = 173,
            TCOUNTRY_NAME4 = 174,
            TCOUNTRY_NAME5 = 175,
            TCOUNTRY_NAME6 = 176,
            TCOUNTRY_NAME7 = 177,
            TCOUNTRY_NAME8 = 178,
            TCOUNTRY_NAME9 = 179,
            TCOUNTRY_NAME10 = 180,
            TCOUNTRY_NAME11 = 181,
            TCOUNTRY_NAME12 = 182,
            TCOUNTRY_NAME13 = 183,
            TCOUNTRY_NAME14 = 184,
            TFIRST = 185,
            TSECOND = 186,
            TTHIRD = 187,
            TTH = 188,
            TPAGE = 189,
            T_PAUSE = 190,
            T_PRESS5 = 191,
            TEXIT_MENU = 192,
            TEXIT_GAME = 193,
            TSPEED = 194,
            TSKIP = 195,
            TWRONGWAY = 196,
            MAX_TEXTS = 197;
    
    //// RECURSOS DEL JUEGO///////////////////////////////////////////////////
    public static final byte
            RES_LQA = 0,
            RES_PNG = 1,
            RES_SSF = 2,
            RES_MENU = 3,
            RES_OTHERS = 4,
            RES_MID = 5,
            RES_AMR = 6;
    //// RECURSOS TIPO LQA///////////////////////////////////////////////////
    public static final byte
            RES_LQA_CAR = 0,
            RES_LQA_ENEMY1 = 1,
            RES_LQA_ENEMY2 = 2,
            RES_LQA_ENEMY3 = 3, MAX_LQA_ENEMIES = RES_LQA_ENEMY3,
            RES_LQA_OBJECTS = 4,
            RES_LQA_OBJECTS_SHADE = 5,
            RES_LQA_BARSELECT = 6,
            RES_LQA_ARROWS = 7,
            RES_LQA_SCOREBOARD = 8,
            RES_LQA_MAPS = 9,

            //// LAS FASES DE LA RUEDITA (WHEELIE)////////////////////////////////
            RES_LQA_MOTO_WHEELIE = 10,
            RES_LQA_HELMET = 11,
            // BARRA ACELERACION INTRODUCCION DEL MINI JUEGO
            RES_LQA_BAR_INTRO = 12,
            RES_LQA_TYRES_OUT = 13,
            RES_LQA_MONEY = 14,
            RES_LQA_MAX = 15;
    
    /**
     * One slot per RES_LQA_* id, null until resLoad fills it and null again after resUnload. The
     * null test is the cache check, so code that paints from a slot must run after the matching
     * load. Slots 1 to 3 are all filled by the single RES_LQA_ENEMY1 request.
     */
    public static SSAnimation[] resAnimations = new SSAnimation[RES_LQA_MAX];
    
    //// RECURSOS TIPO PNG///////////////////////////////////////////////////
    public static final byte
            RES_PNG_SPLASH = 0,
            RES_PNG_COVER = 1,
            RES_PNG_MOCKUP = 2,
            RES_PNG_MENUBG = 3,
            RES_PNG_MENUBG2 = 4,
            RES_PNG_MENUBG3 = 5,
            RES_PNG_MENULOGO = 6,
            RES_PNG_VELO = 8,
            RES_PNG_SKY = 9,
            RES_PNG_CLOUD_BIG = 10,
            RES_PNG_CLOUD_SMALL = 11,
            RES_PNG_FENCE = 12,
            RES_PNG_ROAD = 13,
            RES_PNG_MOUNTAIN = 14,
            RES_PNG_ACELERATION = 15,
            RES_PNG_SELECTOR = 16,
            RES_PNG_MOTO_ENHANCE = 17,
            RES_PNG_POPUP = 18,
            RES_PNG_MOTO_CONFIGURE = 19,
            RES_PNG_ENDCHAMPIONSHIP = 20, //FONDO de finalizar campeonato
            RES_PNG_FLAGS_ENDGAME = 21,
            RES_PNG_FRAME_TILES = 22,
            RES_PNG_GLASS = 23,
            RES_PNG_ENHANCE_ARROW = 24,// la flecha de subir en mejora moto
            RES_PNG_MAX = 25;
    
    /**
     * Indexed by RES_PNG_* id and sized by RES_PNG_MAX. No constant names id 7, so that slot stays
     * null.
     */
    public static Image[] resImages = new Image[RES_PNG_MAX];
    
    //// RECURSOS TIPO SSF///////////////////////////////////////////////////
    public static final byte
            
            RES_SSF_MENU = 0,
            RES_SSF_MENU2 = 1,
            RES_SSF_SMALL = 2,
            RES_SSF_SMALL_BOLD = 3,
            RES_SSF_NUMBER_BIG = 4,
            RES_SSF_NUMBER_SMALL = 5,
            RES_SSF_MENU_WITHOUT = 6,
            RES_SSF_MAX = 7;
    
    /**
     * Line pitch, height plus gap, of font RES_SSF_MENU_WITHOUT, set when that font loads.
     * paintTopHud and paintSpeedometer use it to stack their label and value rows.
     */
    public static int menuWidthoutHeight;
    
    /**
     * Indexed by RES_SSF_* id. When fonts RES_SSF_MENU2 and RES_SSF_SMALL_BOLD load, they are also
     * stored in fontMenu2 and fontSmallBold.
     */
    public static BitmapFont[] resFonts = new BitmapFont[RES_SSF_MAX];
    
    /**
     * Height of the lines used in the menu
     */
    public static int menuLineHeight, smallLineHeight, smallBoldLineHeight;

    //// RECURSOS TIPO MID///////////////////////////////////////////////////
    public static final byte
            RES_MID_MENU = 0,
            RES_MID_OPTIONS = 1,
            RES_MID_WIN = 2,
            RES_MID_LOSE = 3,
            RES_MID_CHECK = 4,
            RES_MID_MAX = 5;

    //// RECURSOS TIPO SOUND///////////////////////////////////////////////////
    public static final byte
            RES_AMR_CRASH = 0,
            RES_AMR_START = 1,
            RES_AMR_END = 2,
            RES_AMR_CHECK = 3,
            RES_AMR_MAX = 4;

    //// RECURSOS TIPO OTHERS///////////////////////////////////////////////////
    public static final byte
            RES_OTHERS_MAP = 0,
            RES_OTHERS_PIECES = 1,
            RES_OTHERS_BACKBUFFER = 2,
            RES_OTHERS_MAP_MINIGAME_ACCELERATION = 3,
            RES_OTHERS_MAP_MINIGAME_BREAKING = 4,
            RES_OTHERS_MAP_MINIGAME_ZIGZAGING = 5,
            RES_OTHERS_MAP_MINIGAME_MINICIRCUIT = 6;

    //// FRAMES DE LAS COLECCIONES DE IMAGENES///////////////////////////////////////////////////
    public static final byte
            RES_MAIN_MENU = 0;

    //Constantes de los anchors
    public static int
            ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT,
            ANCHOR_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT,
            ANCHOR_TOP_CENTER = Graphics.TOP | Graphics.HCENTER,
            ANCHOR_CENTER = Graphics.VCENTER | Graphics.HCENTER;
    /**
     * Inner height of the bar in paintLoading; the rounded outline around it is drawn 3 px taller.
     */
    public static short LOADING_BAR_HEIGHT = 6;

    //Recurso raiz
    public static SSResourceManager resManager = null;
    //NUMERO DE COURSES
    public static short NUM_TRACKS = 35;

    //TAMAñOS RELATIVOS A LA CAMARA
    /**
     * Width of the tiles
     */
    public static short TILE_WIDTH = 8;
    /**
     * Tile index that calculaTile returns when no track piece covers the point.
     */
    public static short GRASS_TILE = 0xAA;
    /**
     * Worked once at class load from TILE_WIDTH: 8 * 23 = 184 pixels wide and, on the next line, 8
     * * 30 = 240 pixels high. Changing TILE_WIDTH at runtime updates neither value.
     * Pieces are at most 23 tiles wide and 30 tiles high; calculaTile's back scan relies on these
     * bounds.
     */
    public static short MAX_WIDTH_PIECE = (short) (TILE_WIDTH * 23);
    public static short MAX_HEIGHT_PIECE = (short) (TILE_WIDTH * 30);  //Maximo ancho y alto de una pieza
    /**
     * Tile columns in the mockup tile sheet. paintTile finds a tile's sheet column with index % 16
     * and its sheet row with index / 16.
     */
    public static short COLUMNS_MOCKUP = 16;
    
    public static short MAX_SELECTED = 30;
    /**
     * Empty marker: paintObject skips object code -1, and visibleObjects marks unused triplets
     * with -1 in their Y slot.
     */
    public static short NULL_VALUE = -1;
    //POSICIONES PARA UN ELEMENTO ASOCIADO A UN ARRAY
    public static short VALUE_X = 1;  //X
    public static short VALUE_Y = 2;  //Y
    public static short VALUE_X2= 3;  //X2
    public static short VALUE_Y2= 4;  //Y2
    public static short VALUE_CODE = 0; //CODIGO
    /**
     * Objects and track pieces are stored as flat triplets of code, x and y at offsets VALUE_CODE,
     * VALUE_X and VALUE_Y. Every loop over mapObjects, mapTrackPieces or visibleObjects steps by
     * this size.
     */
    public static short SIZE_VALUES = 3;
    /**
     * Margin that calculateVisibleObjects adds on each side of the screen span for its index
     * search. It is also the width and height of the clip that paintObject sets.
     */
    public static short MARGIN_POPPING = 300;
    /**
     * Wider margin for the cross-axis filter in collectVisibleObjects: a kept object lies less
     * than 500 px beyond the screen span on that axis.
     */
    public static short MARGIN_POPPING2 = 500;
    //DIRECCIONES
    public static short LEFT = 0;
    public static short RIGHT = 1;
    
    public static short UP = 2;
    public static short DOWN = 3;
    
    public static short REVS_LONG = 20;
    public static short REVS_LINE_X = 34, REVS_LINE_Y = 29;
    
    /**
     * Picks the map's main axis. With 1, pieces and objects are searched on X and filtered on Y;
     * any other value searches on Y and filters on X.
     */
    public static short mapType = 0;

    /**
     * Flat triplets of piece type, x and y, searched by calculaTile. The piece type indexes
     * tileMatrix and trackColumns.
     */
    public static short[] mapTrackPieces = null;
    /**
     * Triplets of object code, x and y. GameEngine.binarySearch searches them along the axis that
     * mapType picks.
     */
    public static short[] mapObjects = null;
    /**
     * Unlike the other track arrays, which stay null until assigned, this one is allocated at
     * class load with a fixed 600 entries.
     * Fixed scratch of 600 shorts, i.e. 200 code/x/y triplets. Slots past the last collected
     * object have Y set to NULL_VALUE.
     */
    public static short[] visibleObjects = new short[600];
    /**
     * Records of five shorts as paintCheckPoints reads them: two end points and a flag.
     */
    public static short[] checkPoints = null;
    //Puntos de la trazada
    public static short[] tracePoints = null;
    /**
     * Closed loop of x,y pairs already at minimap scale. paintMiniMap joins the last pair back to
     * the first and plots world positions divided by 32 onto it.
     */
    public static short[] tracePointsMiniMap = null;
    /**
     * Extent of the minimap drawing. paintGame places the minimap from the bottom-right corner
     * using these values, and paintMiniMap sizes its clip from them.
     */
    public static short maxTracePointX = 0, maxTracePointY = 0;
    
    public static short[] alternativePoints = null;//PUNTOS ALTERNATIVOS CUANDO SE PIERDE LA TRAZADA
    
    // pacenotes
    public static short[] pacenotes = null;  

    /**
     * Index range into mapObjects found by calculateVisibleObjects. collectVisibleObjects walks it
     * upward in triplet steps.
     */
    public static int minVisibleO, maxVisibleO;
    
    /**
     * For each piece type, a row-major list of tile indices. trackColumns gives the row length for
     * that type.
     */
    public static int tileMatrix[][] = null;
    
    public static short trackColumns[] = null;
    public static short trackWidth[] = null;
    public static short trackHeight[] = null;
    
    /**
     * World position of the view. The buffer and the objects are both drawn one tile up and left,
     * so the world point (cameraX + 8, cameraY + 8) lands at screen (0, 0).
     */
    public static short cameraX, cameraY;
    /**
     * Map tile at the buffer's first row and column. The scroll methods step it by one and read it
     * to find which map row or column to paint next.
     */
    public static short cameraTileX = 0, cameraTileY = 0;
    public static short despX, despY, lastMovement, offsetMovX, offsetMovY;
    
    // buffer ***************************************************************************************************************************
    /**
     * Number of columns of tiles that buffer contains
     * Number of rows of tiles that buffer contains
     */
    public static int bufferColumns, bufferRows;
    /**
     * Off-screen buffer holding the pre-drawn tiles
     */
    public static Image backBuffer;
    /**
     * Buffer size in pixels, bufferColumns or bufferRows times TILE_WIDTH, set by initBBuffer.
     */
    public static short bufferWidth, bufferHeight;
    /**
     * bufferColumns * bufferRows, the loop bound of both repaintBackBuffer methods.
     */
    public static short numTiles;
    private static int tileCount, frameCounter;
    //****************************************************************************
    
    //Constantes y variables para el efecto de lluvia
    public static final int UNIT = 1024;

    /**
     * Drop count and the length of the three arrays that initialiceRain allocates.
     */
    public static final byte NUM_RAIN_DROPS = 20;
    public static final byte RAIN_DROP_LONG = 10;
    /**
     * Pixels a drop moves in each painted frame. It is also about the length of each streak and
     * the height above the top edge where a respawned drop starts.
     */
    public static final byte RAIN_SPEED = 10;
    public static int[] rainDropX;
    public static int[] rainDropY;
    public static int[] rainTone;
    /**
     * Angle passed to Utils.cos and Utils.sin in paintRain, whose results paintRain scales back
     * with >> 10. initialiceRain sets it once.
     */
    public static int rainAngle;
    
    /**
     * True after a minigame map is loaded, which also sets numEnemies to 0, and false after a race
     * map is loaded. resLoad sets it under RES_OTHERS.
     */
    public static boolean motoAlone;
    
    //  DIMENSIONES DE LOS OBJETOS
    public static int
            skyWidth,
            skyHeight,
            cloudBigWidth,
            cloudBigHeight,
            
            cloudSmallWidth,
            cloudSmallHeight,
            
            fenceWidth,
            fenceHeight,
            
            roadWidth,
            roadHeight,
            
            mountainWidth,
            mountainHeight,
            
            //  NUMERO DE REPETICIONES DE LOS OBJETOS
            numSky,
            numFence,
            numRoad,
            numMountain;
    
    public static int
            //  DIMENSIONES DE LAS FUENTES
            fontMenuHeight,
            fontSmallHeight,
            iconWidth,
            iconHeight,
            //  TAMAÑO DE LOGO
            logoHeight,
            //  TAMAÑO DE LAS FLECHAS Y OPCIONES
            arrowHeight,
            arrowWidth;
    
    //Constantes de las posiciones para las flechas
    public static final int
            ARROW_UP = 0,
            ARROW_DOWN = 1,
            ARROW_LEFT = 2,
            ARROW_RIGHT = 3;
    
    //OTRAS POSICIONES PARA EL MENU (SUBMENÚS)
    public static int
            firstVisibleOption,
            numVisibleOptions,
            maxMenuHeight;
    
    public static int popUpMenuInGame_x = 21;
    public static int popUpMenuInGame_y = 40;
    public static int popUpMenuInGame_width = 277, popUpMenuInGame_height = 190;
    
    /**
     * The caller sets both before paintPopup, and both must be non-null. An empty title skips the
     * title row.
     */
    public static String popupTitle, popupMessage;
    public static int popUp_x = 32;
    public static int popUp_y = 60;
    /**
     * Worked: 190 - (60 - 40) - 4 = 166, so the plain popup's bottom sits at 60 + 166 = 226, four
     * pixels above the in-game popup's bottom at 40 + 190 = 230.
     */
    public static int popUp_width = 256, popUp_height = popUpMenuInGame_height - (popUp_y - popUpMenuInGame_y) - 4;
    
    /**
     * paintPopup writes back the line that drawScrolled returns, so the next frame resumes from
     * the same line. The question popups read it too.
     */
    public static int popupScrollLine;//Linea a la que ha hecho scroll el popup actual
    /**
     * Selected upgrade row in paintChampionshipMotoEnhance, 0 to 2.
     */
    public static int motoEnhancePointer;
    public static int championshipInfo2MotoX = 320;
    public static int quickraceInfo2MotoX = 0;
    private static int textSpacing = 14;
    
    private static int popupScrollOffset; 
    /**
     * Scroll positions of the help and about texts. paintHelpAbout writes each one back every
     * frame.
     */
    public static int popupHelpLine;
    public static int popupAboutLine;
    /**
     * Number of options that fit under the menu header, computed in resLoad under RES_MENU.
     * paintMenu and paintChampionshipMenu cap numVisibleOptions to it.
     */
    public static int MAX_OPTIONS_MENU;
    public static final int MARGIN_LEFT_ARROW = 10;
    public static final int MARGIN_RIGHT_ARROW = 15;

    private static int popupMarginTop = 60;
    
    private static int loadingProgress;
    private static int loadingSteps;
    private static int loadingStep;
    private static int loadingIndex;
    
    //  TAMAÑO DE LAS MOTOS
    public static int bikeWidth;
    public static int bikeHeight;

    /**
     * Small font, bold
     */
    public static BitmapFont fontSmallBold;

    public static BitmapFont fontMenu2;

    private static String[] textStrings;
    
    //  ALTO DEL POPUP
    private static int popupImageHeight;
    //  TAMAÑO DEL MAPA
    private static int mapPreviewWidth, mapPreviewHeight;
    //  ANCHO DE LA HOJA DE CALCULOS
    private static int scoreBoardWidth;
    //  ALTO DEL MARCADOR DE VELOCIDAD
    private static int velocimeterHeight;
    // resultsRowHeight: row height of the results table
    private static int resultsRowHeight = 14;
    // speed bar width
    private static int speedBarWidth = 60;
    private static int b;
    // checkpoint ranking rows: name, position, time
    private static String[] checkRanking;
    /**
     * Band height of the stats table in paintChampionshipStats, the same value as
     * resultsRowHeight.
     */
    private static int rowHeight = 14;
    /**
     * Where map offset 0 sits inside backBuffer. A tile at pixel offset p from the buffer's first
     * column is stored at (p + bufferSeamX) mod bufferWidth, and bufferSeamY does the same on Y.
     * repaintBackBuffer resets both seams to the middle, and each scroll method moves one of them
     * by a tile.
     */
    private static int bufferSeamX;
    private static int bufferSeamY;
    private static int spareValue;
    
    /**
     * Replacing resManager leaves already loaded resources in the tables; only later loads go
     * through the new manager.
     */
    public GameCanvas(GameEngine gameEngine) {
    	GameCanvas.gameEngine = gameEngine;
        resManager = new SSResourceManager();
    }
    
    //----------------------------------------------------------------------------
    // void resLoad(byte res, byte type) Carga un recurso concreto
    //----------------------------------------------------------------------------
    public static void resLoad(byte res, byte type)
    
    {
        // Dispatches first on type, the RES_* kind, then on res, the id within that kind. For LQA,
        // PNG and SSF a filled slot turns res into -1, which hits the case -1 return, so repeated
        // requests do nothing. RES_MENU and RES_OTHERS have no such check and redo their work on
        // each call. RES_MID and RES_AMR reach the outer default and load nothing.
        System.out.println("   Load resource res="+res+" type="+type);
        
        
        switch (type)
        {
            case 0:
                if (resAnimations[res]!=null)
                {
                    System.out.println("     RES_CACHE: LQA resource number "+res+" already loaded");
                    res=-1;
                }
                
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        // All four rider slots open the same file: 0 here and 3, 2 and 1 for the
                        // rival slots below. Frame 6 of this one gives bikeWidth and bikeHeight.
                        resAnimations[res] = new SSAnimation(Utils.openResource("/motos.lqa"),0);
                        bikeWidth=resAnimations[res].getFrameWidth(6);
                        bikeHeight=resAnimations[res].getFrameHeight(6);
                        
                        return;
                    case 1:
                        // Id 1 fills the slots for ids 3, 2 and 1 together, and the cache check
                        // before it looks only at slot 1.
                        resAnimations[RES_LQA_ENEMY3] = new SSAnimation(Utils.openResource("/motos.lqa"),3);
                        resAnimations[RES_LQA_ENEMY2] = new SSAnimation(Utils.openResource("/motos.lqa"),2);
                        resAnimations[RES_LQA_ENEMY1] = new SSAnimation(Utils.openResource("/motos.lqa"),1);
                        return;
                    case 4:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/objetos.lqa"));
                        return;
                    case 5:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/sombras_objetos.lqa"));
                        return;
                    case 6:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/rollover.lqa"));
                        return;
                    case 7:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/arrows.lqa"));
                        // Animation 2 is the up arrow in paintArrows. The +2 adds a margin. The
                        // selection rows offset the left arrow by half of arrowWidth, and
                        // maxMenuHeight reserves two arrowHeights.
                        arrowWidth= resAnimations[RES_LQA_ARROWS].getWidthAnimation(2)+2;
                        arrowHeight= resAnimations[RES_LQA_ARROWS].getHeightAnimation(2)+2;
                        return;
                    case 8:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/scoreBoard.lqa"));
                        // Width of animation 0. paintTopHud uses it as the height of its clip.
                        scoreBoardWidth   = resAnimations[RES_LQA_SCOREBOARD].getWidthAnimation(0);
                        resAnimations[RES_LQA_SCOREBOARD].getHeightAnimation(0);
                        return;
                    case 9:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/mapas.lqa"));
                        // The size of animation 1 stands for every map preview.
                        // paintChampionshipInit centres the preview with it, and
                        // paintChampionshipMenu right-aligns the preview with it.
                        mapPreviewWidth = resAnimations[RES_LQA_MAPS].getWidthAnimation(1);
                        mapPreviewHeight = resAnimations[RES_LQA_MAPS].getHeightAnimation(1);
                        return;
                    
                    case 10:
                    {
                        resAnimations[res] = new SSAnimation(Utils.openResource("/moto_minijuegos.lqa"));
                        // Reads roadHeight, so the road image (PNG id 13) must load before this
                        // animation. Otherwise roadHeight is still 0 and the bike sits at y 192.
                        GameEngine.yMotoWheelie = 192-roadHeight;
                    }    
                    return;
                    
                    case 11:
		      		resAnimations[res] = new SSAnimation(Utils.openResource("/casco.lqa"));
                    resAnimations[res].getWidthAnimation(0);
                    return;
                    
                    case 12:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/introChamphionship.lqa"));
                        return;
                    
                    case 13:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/rueda_roja.lqa"));
                        return;
                    
                    case 14:
                        resAnimations[res] = new SSAnimation(Utils.openResource("/money.lqa"));
                        // The +4 leaves a gap after the icon. paintMenu draws the label iconWidth
                        // to the right of xPos and centres the icon at half that width.
                        iconWidth  = resAnimations[RES_LQA_MONEY].getFrameWidth(0)+4;
                        iconHeight = resAnimations[RES_LQA_MONEY].getFrameHeight(0);
                        return;
           
                    default:
                        System.out.println("ERRROR: Can't load LQA resource number "+res);
                        return;
                }
            
            case 1:
                // Same cache pattern as the animations: an image already in its slot turns res
                // into -1.
                if (resImages[res]!=null)
                {
                    System.out.println("      RES_CACHE: PNG resource number "+res+" already loaded");
                    res=-1;
                }
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        resImages[res] = resManager.getImage("splash.png");
                        return;
                    case 1:
                        resImages[res] = resManager.getImage("cover.png");
                        return;
                    case 2:
                        resImages[res] = resManager.getImage("mockup.png");
                        return;
                    case 3:
                        resImages[res] = resManager.getImage("menu_bg.png");
                        return;
                    case 4:
                        resImages[res] = resManager.getImage("menu_bg2.png");
                        return;
                    case 5:
                        resImages[res] = resManager.getImage("menu_bg3.png");
                        return;
                    case 6:
                        resImages[res] = resManager.getImage("logo.png");
                        // logoHeight feeds maxMenuHeight in the RES_MENU case, the header position
                        // in paintMainMenu and the up-arrow y, so the logo must load before those.
                        logoHeight = resImages[res].getHeight();
                        return;
                    case 8:
                        resImages[res] = resManager.getImage("velocimeter.png");
                        resImages[RES_PNG_VELO].getWidth();
                        velocimeterHeight = resImages[RES_PNG_VELO].getHeight();
                        return;
                    //  FONDO DEL TRACK
                    case 9:
                        resImages[res] = resManager.getImage("sky.png");
                        skyWidth = resImages[RES_PNG_SKY].getWidth();
                        skyHeight = resImages[RES_PNG_SKY].getHeight();
                        // Draws one copy more than fits in 320 px, so a strip shifted left by part
                        // of its width still reaches the right edge. A 100 px image gives 320 /
                        // 100 + 1 = 4 copies. Fence, road and mountain follow the same rule.
                        numSky = 320/skyWidth+1;
                        GameEngine.ySky = 48;
                        return;
                    case 10:
                        resImages[RES_PNG_CLOUD_BIG] = resManager.getImage("cloud_big.png");
                        cloudBigWidth = resImages[RES_PNG_CLOUD_BIG].getWidth();
                        cloudBigHeight = resImages[RES_PNG_CLOUD_BIG].getHeight();
                        GameEngine.yCloudBig = 60;
                        return;
                    case 11:
                        resImages[RES_PNG_CLOUD_SMALL] = resManager.getImage( "cloud_small.png");
                        cloudSmallWidth = resImages[RES_PNG_CLOUD_SMALL].getWidth();
                        cloudSmallHeight = resImages[RES_PNG_CLOUD_SMALL].getHeight();
                        GameEngine.yCloudSmall = 60;
                        return;
                    case 12:
                        resImages[RES_PNG_FENCE] = resManager.getImage("fence.png");
                        fenceWidth = resImages[RES_PNG_FENCE].getWidth();
                        fenceHeight = resImages[RES_PNG_FENCE].getHeight();
                        numFence = 320/fenceWidth+1;
                        // The fence's bottom edge is the road's top edge, which needs roadHeight.
                        // The road must therefore load before the fence, or the fence drops to y
                        // 192.
                        GameEngine.yFence = 192-roadHeight;
                        return;
                    case 13:
                        resImages[RES_PNG_ROAD] = resManager.getImage("road.png");
                        roadWidth = resImages[RES_PNG_ROAD].getWidth();
                        roadHeight = resImages[RES_PNG_ROAD].getHeight();
                        numRoad = 320/roadWidth+1;
                        // Every strip is drawn with a BOTTOM anchor, so 192 is the road's bottom
                        // edge and the base line for the other layers.
                        GameEngine.yRoad = 192;
                        return;
                    case 14:
                        resImages[RES_PNG_MOUNTAIN] = resManager.getImage("mountain.png");
                        mountainWidth = resImages[RES_PNG_MOUNTAIN].getWidth();
                        mountainHeight = resImages[RES_PNG_MOUNTAIN].getHeight();
                        numMountain = 320/mountainWidth+1;
                        // With the BOTTOM anchor, the mountains end 4 px above the top of their
                        // own image height measured up from y 192.
                        GameEngine.yMountain = 192-mountainHeight-4;
                        return;			
                    case 16:
                        resImages[res] = resManager.getImage("selector.png");
                        return;	
                    case 17:
                        resImages[res] = resManager.getImage( "moto.png");
                        return;	
                    case 18:
                        resImages[res] = resManager.getImage("popup.png");
                        // popupImageHeight drives the whole popup layout. Corners and tiles in
                        // paintPopupBackground are half of it and soft-key insets are a quarter,
                        // so popup.png must load before any popup is painted.
                        popupImageHeight = resImages[res].getHeight();
                        return;
                    case 19:
                        resImages[res] = resManager.getImage( "moto4.png");
                        return;
                    
                    case 20:
                        resImages[RES_PNG_ENDCHAMPIONSHIP] = resManager.getImage("endChamphionship.png");
                        return;
                    
                    case 21:
                        resImages[res] = resManager.getImage("flagsEndGame.png");
                        return;
                    case 22:
                        resImages[res] = resManager.getImage("trophyPopup.png");
                        return;
                    case 23:
		      				resImages[RES_PNG_GLASS] = resManager.getImage("copa.png");
                        return;
                    
                    case 24:
                        resImages[res] = resManager.getImage("arrow_enhance.png");
                        return;
                    
                    default:
                        System.out.println("ERRROR: Can't load PNG resource number "+res);
                        return;
                }
            
            case 2:
                // Fonts use the same cache test as the images and animations.
                if (resFonts[res]!=null)
                {
                    System.out.println("      RES_CACHE: SSF resource number "+res+" already loaded");
                    res=-1;
                }
                
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        // Fonts 0 and 6 read the same file. Only 0 gets the extra table, and menuFont()
                        // uses 6 when 0 is absent.
                        resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontMenu.ssf"), new int[][]{{33539398},{32571295}});
                        // menuLineHeight is the row pitch, height plus gap; fontMenuHeight is the
                        // bare height. Menus and popups use both.
                        menuLineHeight       = resFonts[res].getLineHeight() + resFonts[res].getLineGap();
                        fontMenuHeight       = resFonts[res].getLineHeight();
                        return;
                    
                    case 1:
                        resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontMenu2.ssf"), null);
                        // Also stored in fontMenu2. resUnload clears only the table slot, so
                        // fontMenu2 keeps its reference to the font; fontSmallBold below works the
                        // same way.
                        fontMenu2=resFonts[res];
                        return;
                    
                    case 2:
                        resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontSmall.ssf"), null);
                        smallLineHeight       = resFonts[res].getLineHeight() + resFonts[res].getLineGap();
                        fontSmallHeight       = resFonts[res].getLineHeight();
                        return;
                        
                    case 3:
                        resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontSmall2.ssf"), null);
                        smallBoldLineHeight = resFonts[res].getLineHeight() + resFonts[res].getLineGap();
                        fontSmallBold=resFonts[res];
                        return;
                    case 4:

			resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontNumbersBig.ssf"), null);
                        return;
                    case 5:

			resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontNumbersSmall.ssf"), null);
                        return;
                    case 6:
                        resFonts[res] = new BitmapFont(resManager.getResourceAsStream("fontMenu.ssf"), null);
                        // Same file as id 0 but without the extra table. Its line pitch becomes
                        // menuWidthoutHeight, which the race HUD uses.
                        menuWidthoutHeight = resFonts[res].getLineHeight() + resFonts[res].getLineGap();
                        return;

                    default:
                        System.out.println("ERRROR: Can't load SSF resource number "+res);
                        return;
                }
            
            case 3:
                
                // Not cached: every request recomputes the menu capacity from sizes loaded
                // earlier.
                switch (res)
                {
                    case -1:
                        return;
                    case 0:
                        // logoHeight, menuLineHeight and arrowHeight must already be set by
                        // loading the logo image, font 0 and the arrows. Any of them still 0 makes
                        // the area taller than intended.
                        maxMenuHeight = 240 - logoHeight - (menuLineHeight * 5) - arrowHeight*2;
                        // Also needs resAnimations[RES_LQA_BARSELECT] and resFonts[RES_SSF_MENU] loaded, or this throws
                        // NullPointerException. Each option takes the rollover height minus the
                        // font spacing, so rows 20 high with 2 of spacing fit 101/18 = 5 options.
                        MAX_OPTIONS_MENU = maxMenuHeight/(resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap() );
                        
                        return;
                    default:
                        System.out.println("ERRROR: Can't load SSF resource number "+res);
                        return;
                }
            
                        
            case 4:
                
                // No cache here: each id reloads a map or rebuilds the buffer every time it is
                // requested.
                switch (res)
                {
                    case 0:
                        
                        motoAlone=false;
                        
                        System.out.println("------------>CARGANDO MAPA "+GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA]);
                        
                        // A championship takes the map number from the current race definition,
                        // and a quick race takes it from the chosen circuit option. Both build the
                        // name mapa<number>.lev.
                        if( GameEngine.isChampionship )
                            GameEngine.loadMap( "mapa"+GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA]+".lev");
                        else
                            GameEngine.loadMap( "mapa"+GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]+".lev");
                        
                        GameEngine.initializeGame();
                        
                        return;
                        
                    case 1:
                        
                        gameEngine.loadTrackPieces( "dani.bin" );
                        
                        return;
                    
                    case 2:
                        
                        // Builds backBuffer and paints it from the current camera, so the map, the
                        // track pieces and the camera must already be set.
                        initBBuffer();
                        
                        return;
                    
                    case 3:
                        
                        motoAlone=true;
                        
                        // Each minigame map clears numEnemies before loading. It then calls
                        // calculateVisibleObjects once after initializeObjects, so visibleObjects
                        // is filled before the first paint.
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap( "mapaAceleracion.lev");
                        
                        GameEngine.initializeObjects();
                        
                        calculateVisibleObjects();
                        
                        return;
                        
                    case 4:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap( "mapaFrenada.lev");
                        
                        GameEngine.initializeObjects();

                        calculateVisibleObjects();
                        
                        return;
                        
                        
                    case 5:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
                        GameEngine.loadMap("mapaZigZag.lev");
                        
                        GameEngine.initializeObjects();
                        
                        calculateVisibleObjects();
                        
                        return;
                    case 6:
                        
                        motoAlone=true;
                        
                        GameEngine.numEnemies=0;
                        
		    	GameEngine.loadMap("mapaMiniCircuit.lev");
                        
                        GameEngine.initializeObjects();
                        
                        calculateVisibleObjects();
                        
                        return;
                }
                
			default:
				return;
        
        }
    }
    
    //----------------------------------------------------------------------------
    // void resUnload(byte res, byte type)  Descarga un recurso concreto
    //----------------------------------------------------------------------------
    public static void resUnload(byte res, byte type)
    
    {
        // Only clears the slot; types other than 0 to 2 are ignored. A later resLoad of the same
        // id loads it again because the cache test is a null check. Sizes derived during loading,
        // such as logoHeight, keep their old values.
        switch (type)
        {
            case 0:
                resAnimations[res] = null;
                break;
            case 1:
                resImages[res] = null;
                break;
            case 2:
                resFonts[res] = null;
                break;
        }
    }
    
    //----------------------------------------------------------------------------
    // BitmapFont menuFont() Fuente del menu, o la de reserva si no esta cargada
    //----------------------------------------------------------------------------
    private static BitmapFont menuFont()
    {
        // Returns null when neither menu font is loaded. paintPause and paintLoading test for
        // that, and the other callers expect a font.
        if ( resFonts[RES_SSF_MENU]==null )
            return resFonts[RES_SSF_MENU_WITHOUT];
        else
            return resFonts[RES_SSF_MENU];
    }
    
    //----------------------------------------------------------------------------
    // void paintMinigameAcceleration(Graphics g)
    //----------------------------------------------------------------------------
    public static void paintMinigameAcceleration(Graphics g)
    
    {
        // After the circuit, one of three overlays is drawn. The countdown shows in state 40 with
        // the info flag set. The speed gauge shows in state 41, or for two seconds after
        // timeAccelaration. The points screen shows in state 42.
        paintMinigameCircuit( g );
        if( GameEngine.state==40 && GameEngine.isShowInfoPopup )
            paintRaceMessages( g );
        else if( GameEngine.isShowInfoPopup && ( GameEngine.state==41 || System.currentTimeMillis()<GameEngine.timeAccelaration+2000) )
        {
            // The gauge column's fill starts at x - w + 1 = 241 and is w - margin - 1 = 42 px
            // wide.
            int x = 286;
            int w = 46;
            int margin = 3;
            g.setClip( x-w, GameEngine.yMinAcceleration-3, 53,  GameEngine.yMaxAcceleration+3);
        
            // FASE 1
            int yLine = GameEngine.yMinAcceleration+1;
            // Phase 1 covers heightLimitAcceleration + 2 * portion px, raising the blue channel by
            // 10 per 2 px strip up to 255. Phases 2, 3 and 4 form the band around the target:
            // portion, 2 * portion and portion px. Phase 5 runs down to yMaxAcceleration. Example
            // with portion 10 and limit 40: phase 1 spans 60 px, phase 2 starts 60 px down, phase
            // 3 at 70, phase 4 at 90 and phase 5 at 100.
            int yLineLength = GameEngine.heightLimitAcceleration + GameEngine.portion*2;
            int colorFrom = 0x00;
            int colorFactor = 10;
            int stripHeight = 2;
            // Strips are 2 px, and the loop tests only where a strip starts, so an odd length
            // draws 1 px past the phase end.
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength )
            {
                g.setColor( 0, 0, colorFrom );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom += colorFactor;
                if( colorFrom>0xFF )
                    colorFrom = 0xFF;
                yLine += stripHeight;
            }
        
            // FASE 2
            colorFrom = 0;
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*2 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion;
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength+ GameEngine.portion*2 + GameEngine.heightLimitAcceleration )
            {
                g.setColor( 0, colorFrom, 0xFF );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom += colorFactor;
                if( colorFrom>0xFF )
                    colorFrom = 0xFF;
                yLine += stripHeight;
            }

            // FASE 3
            g.setColor( 0, colorFrom, 0xFF );
            // Phase 3 reuses the green level phase 2 ended on, so the solid band continues its
            // colour without a step.
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*3 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion*2;
            g.fillRect( x-w+1, yLine, w-margin-1, yLineLength );

            // FASE 4
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*5 + GameEngine.heightLimitAcceleration;
            yLineLength = GameEngine.portion;
            while( yLine < GameEngine.yMinAcceleration+1+yLineLength + GameEngine.portion*5 + GameEngine.heightLimitAcceleration )
            {
                g.setColor( 0, colorFrom, 0xFF );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                // Phase 4 fades green back down from that same level, mirroring phase 2.
                colorFrom -= colorFactor;
                if( colorFrom<0 )
                    colorFrom = 0;
                yLine += stripHeight;
            }
        
            // FASE 5
            colorFrom = 0xFF;
            // Phase 5 restarts blue at 255 and fades it toward 0, mirroring the ramp of phase 1.
            yLine = GameEngine.yMinAcceleration+1+GameEngine.portion*6 + GameEngine.heightLimitAcceleration ;
            while( yLine < GameEngine.yMaxAcceleration )
            {
                g.setColor( 0, 0, colorFrom );
                g.fillRect( x-w+1, yLine, w-margin-1, stripHeight );
                colorFrom -= colorFactor;
                if( colorFrom<0 )
                    colorFrom = 0;
                yLine += stripHeight;
            }
            // PINTAMOS
            
            // RECUADRO
			g.setColor(0x00);
			// The outline spans sizeAcceleration px from yMinAcceleration. The two 1 px ticks at
			// the left and right edges and the full-width line all sit at heightAcceleration.
			g.drawRect( x-w, GameEngine.yMinAcceleration, w-margin, GameEngine.sizeAcceleration );
			// VELOCIDAD MINIMA
			g.setColor( 0x00 );
			g.drawRect( x-w, GameEngine.heightAcceleration-3, 1, 6 );
			// VELOCIDAD MAXIMA
			g.drawRect( x-w+w-margin-1, GameEngine.heightAcceleration-3, 1, 6 );
			// VELOCIDAD ACTUAL
			g.fillRect( x-w, GameEngine.heightAcceleration, w-margin, 1 );
			
			if( GameEngine.showStateAcceleration )
	       	{
                // oldStateAcceleration values 0, 1 and 2 choose failed, acceptable and perfect.
                // Anchor 10 equals Graphics.RIGHT | Graphics.VCENTER, so the word ends at x 305.
                switch( GameEngine.oldStateAcceleration )
                {
                    case 0:
                            menuFont().drawText( g, GameEngine.lang[TYOU_FAILED].toCharArray(), x+19, 120, 10);
                        break;
                    case 1:
                            menuFont().drawText( g, GameEngine.lang[TACCEPTABLE].toCharArray(), x+19, 120, 10);
                        break;
                    case 2:
                            menuFont().drawText( g, GameEngine.lang[TPERFECT].toCharArray(), x+19, 120, 10);
                        break;
                }
            }

            //PINTA EL INFO POPUP PASADOS DOS SEGUNDOS
            if(System.currentTimeMillis() > GameEngine.timeAccelaration+2000 && GameEngine.isShowInfoPopup)
            {
                // Anchors 36 and 40 equal BOTTOM|LEFT and BOTTOM|RIGHT, putting the menu label in
                // the bottom corner on the side that skReverse selects.
                if(!SSDeviceInfo.skReverse)
                    fontSmallBold.drawText( g, GameEngine.lang[TMENU].toCharArray(), 4, 240, 36 );
	    		else
	    			fontSmallBold.drawText( g, GameEngine.lang[TMENU].toCharArray(), 320-4, 240, 40);
            }
		}
	    else if( GameEngine.state==42 )
        {
            // A championship shows the raw point count; a quick race turns it into one of three
            // verdicts. Only 0, 5, 10 and 15 are matched, so any other value shows no verdict,
            // although the accept key is still drawn.
            if( GameEngine.isChampionship )
                menuFont().drawText( g, (GameEngine.lang[TPOINTS_EARNED] + " : " + GameEngine.enhancementAccelerationPoints).toCharArray(), 160, 120, 3 );
            else
            {
                switch( GameEngine.enhancementAccelerationPoints )
                {
                    case 0:
                    {
                        // Anchor 3 equals Graphics.HCENTER | Graphics.VCENTER. The verdict wraps
                        // inside a 316 px box three menu lines tall.
                        menuFont().drawPage( g, GameEngine.lang[TPOINTS_RESULTS3].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                    }
                    break;
                    case 5:
                    {
                        menuFont().drawPage( g, GameEngine.lang[TPOINTS_RESULTS3].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                    }
                    break;
                    case 10:
                        menuFont().drawPage( g, GameEngine.lang[TPOINTS_RESULTS2].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                        break;
                    case 15:
                        menuFont().drawPage( g, GameEngine.lang[TPOINTS_RESULTS1].toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3 );
                        break;
                }
            }
            paintSoftKeys( g, GameEngine.lang[TACCEPT],"" );
        }
    
    }
    
    /**
     * The circuit and paintTopHud(g) are painted first so any popup or result text for states 43 to 46 lands
     * on top.
     */
    public static void paintMinigameBreaking(Graphics g) {

        paintMinigameCircuit(g);
        paintTopHud(g);

        if (GameEngine.state == 43 && GameEngine.isShowInfoPopup) {

            paintRaceMessages(g);
        } else if (GameEngine.state == 44 && GameEngine.isShowInfoPopup) {

            // The distance text is 400 - 10 * actualCheck metres for checks 5 to 40, so check 15
            // shows 250. Any other check value shows nothing.
            switch (GameEngine.player.actualCheck) {
                case 5:
                    menuFont().drawText(g, ("350 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 10:
                    menuFont().drawText(g, ("300 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 15:
                    menuFont().drawText(g, ("250 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 20:
                    menuFont().drawText(g, ("200 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 25:
                    menuFont().drawText(g, ("150 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 30:
                    menuFont().drawText(g, ("100 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 35:
                    menuFont().drawText(g, ("50 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                case 40:
                    menuFont().drawText(g, ("0 " + GameEngine.lang[TM] + ".").toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
                    break;
                default:
                    break;
            }
            // Both branches draw the speedometer at x 5; only the side of the menu label changes
            // with skReverse.
            if (SSDeviceInfo.skReverse) {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 45) {
            // Order matters. A bike that is still moving means time out whatever the check. Only a
            // stopped bike is rated: perfect at check 45, acceptable at 40 or 50, failed
            // otherwise.
            if (GameEngine.player.speed != 0) {
                menuFont().drawText(g, GameEngine.lang[TTIME_OUT].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else if (GameEngine.player.actualCheck == 45) {
                menuFont().drawText(g, GameEngine.lang[TPERFECT].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else if (GameEngine.player.actualCheck == 40 || GameEngine.player.actualCheck == 50) {
                menuFont().drawText(g, GameEngine.lang[TACCEPTABLE].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                menuFont().drawText(g, GameEngine.lang[TYOU_FAILED].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }

            paintSoftKeys(g, GameEngine.lang[TCONTINUE], "");
        } else if (GameEngine.state == 46) {

            if (GameEngine.isChampionship) {
                menuFont().drawText(g, (GameEngine.lang[TPOINTS_EARNED] + " : " + GameEngine.enhancementBreakingPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                // Thresholds are strict: 11 or more points picks lang[TPOINTS_RESULTS1], 6 to 10 picks lang[TPOINTS_RESULTS2],
                // and 5 or fewer picks lang[TPOINTS_RESULTS3].
                if (GameEngine.enhancementBreakingPoints > 10) {
                    menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS1].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                } else if (GameEngine.enhancementBreakingPoints > 5) {
                    menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS2].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                } else {
                    menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS3].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                }
            }
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        }

    }

    public static void paintMinigameWheelie(Graphics g) {

        // Does not use the tile buffer. It paints a layered side view of sky, clouds, mountains,
        // fence and road over a black fill.
        resetClip(g);
        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
        //FONDO
        for (int i = 0; i < numSky; i++) {
            g.drawImage(resImages[RES_PNG_SKY], skyWidth * i, GameEngine.ySky, GameCanvas.ANCHOR_TOP_LEFT);
        }
        g.drawImage(resImages[RES_PNG_CLOUD_BIG], GameEngine.xCloudBig, GameEngine.yCloudBig, GameCanvas.ANCHOR_TOP_LEFT);
        g.drawImage(resImages[RES_PNG_CLOUD_SMALL], GameEngine.xCloudSmall, GameEngine.yCloudSmall, GameCanvas.ANCHOR_TOP_LEFT);
        for (int i = 0; i < numMountain; i++) {
            g.drawImage(resImages[RES_PNG_MOUNTAIN], mountainWidth * i + GameEngine.xMountain, GameEngine.yMountain, Graphics.BOTTOM | Graphics.LEFT);
        }
        // When a strip's offset is positive, its first copy starts right of x 0, so one more copy
        // at offset minus width fills the gap on the left. Example: xRoad 30 with roadWidth 100
        // draws an extra road at x -70.
        if (GameEngine.xMountain > 0) {
            g.drawImage(resImages[RES_PNG_MOUNTAIN], GameEngine.xMountain - mountainWidth, GameEngine.yMountain, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int i = 0; i < numFence; i++) {
            g.drawImage(resImages[RES_PNG_FENCE], fenceWidth * i + GameEngine.xFence, GameEngine.yFence, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (GameEngine.xFence > 0) {
            g.drawImage(resImages[RES_PNG_FENCE], GameEngine.xFence - fenceWidth, GameEngine.yFence, Graphics.BOTTOM | Graphics.LEFT);
        }
        for (int i = 0; i < numRoad; i++) {
            g.drawImage(resImages[RES_PNG_ROAD], roadWidth * i + GameEngine.xRoad, GameEngine.yRoad, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (GameEngine.xRoad > 0) {
            g.drawImage(resImages[RES_PNG_ROAD], GameEngine.xRoad - roadWidth, GameEngine.yRoad, Graphics.BOTTOM | Graphics.LEFT);
        }
        // MOTO
        if (GameEngine.state == 47) {
            resAnimations[RES_LQA_MOTO_WHEELIE].drawFrame(g, 0, 160, GameEngine.yMotoWheelie);
        } else {
            if (!GameEngine.wheelieFall) {
                resAnimations[RES_LQA_MOTO_WHEELIE].drawFrame(g, GameEngine.numFrameWheelie, 160, GameEngine.yMotoWheelie);
            } else {
                resAnimations[RES_LQA_MOTO_WHEELIE].drawAnimation(g, 0, GameEngine.lastProcessTime - GameEngine.animationTimeWheelie, 160, GameEngine.yMotoWheelie, false);
            }
        }

        if (GameEngine.state == 47 && GameEngine.isShowInfoPopup) {

            paintRaceMessages(g);
        } else if (GameEngine.state == 48 && GameEngine.isShowInfoPopup) {

            // The clock counts currentFrameWheelie at 20 units per second, so 700 shows 00.35.
            menuFont().drawText(g, getTimeStringMinutesSeconds(GameEngine.currentFrameWheelie).toCharArray(), 160, 2, Graphics.HCENTER| Graphics.TOP);
            if (SSDeviceInfo.skReverse) {
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 49) {

            if (GameEngine.wheelieWin) {
                menuFont().drawText(g, GameEngine.lang[TYOU_WIN].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                menuFont().drawText(g, GameEngine.lang[TYOU_LOSE].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[TCONTINUE], "");
        } else if (GameEngine.state == 50) {

            if (GameEngine.isChampionship) {
                menuFont().drawText(g, (GameEngine.lang[TPOINTS_EARNED] + " : " + GameEngine.enhancementWheeliePoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                // Only the point values 0, 5, 10 and 15 have a verdict; any other value draws
                // none.
                switch (GameEngine.enhancementWheeliePoints) {
                    case 0:
                    case 5:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS3].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 10:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS2].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 15:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS1].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    default:
                        break;
                }
            }
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        }

    }

    public static void paintMinigameZigzaging(Graphics g) {

        paintMinigameCircuit(g);
        paintTopHud(g);

        if (GameEngine.state == 51 && GameEngine.isShowInfoPopup) {

            paintRaceMessages(g);
        } else if (GameEngine.state == 52 && GameEngine.isShowInfoPopup) {

            if (SSDeviceInfo.skReverse) {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (GameEngine.state == 53) {

            // A win needs finishZigZag set and actualCheck back at 0; anything else is shown as a
            // loss.
            if (GameEngine.player.actualCheck == 0 && GameEngine.finishZigZag == true) {
                menuFont().drawText(g, GameEngine.lang[TYOU_WIN].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                menuFont().drawText(g, GameEngine.lang[TYOU_LOSE].toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[TCONTINUE], "");
        } else if (GameEngine.state == 54) {

            if (GameEngine.isChampionship) {
                menuFont().drawText(g, (GameEngine.lang[TPOINTS_EARNED] + " : " + GameEngine.enhancementZigZagPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {
                switch (GameEngine.enhancementZigZagPoints) {
                    case 0:
                    case 5:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS3].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 10:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS2].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    case 15:
                        menuFont().drawPage(g, GameEngine.lang[TPOINTS_RESULTS1].toCharArray(), 2, 120, 316, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
                        break;
                    default:
                        break;
                }
            }
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        }

    }

    public static void paintMinigameMinicircuit(Graphics g) {

        paintMinigameCircuit(g);
        paintTopHud(g);

        if (GameEngine.state == 55 && GameEngine.isShowInfoPopup) {

            paintRaceMessages(g);
        } else if (GameEngine.state == 56 && GameEngine.isShowInfoPopup) {

            if (SSDeviceInfo.skReverse) {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                paintSpeedometer(g, 5);
                fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
            }

        } else if (GameEngine.state == 57) {

            if (GameEngine.isChampionship) {
                menuFont().drawText(g, (GameEngine.lang[TPOINTS_EARNED] + " : " + GameEngine.enhancementMinicircuitPoints).toCharArray(), 160, 120, Graphics.HCENTER| Graphics.VCENTER);
            } else {

                // Laps done is lap - 1, so a player on lap 4 is told 3 laps.
                menuFont().drawPage(g, (GameEngine.lang[TYOU_DO] + " " + (GameEngine.player.lap - 1) + " " + GameEngine.lang[TLAPS]).toCharArray(), 32, 120, 320 - 64, menuLineHeight * 3, Graphics.HCENTER|Graphics.VCENTER, 0, Graphics.HCENTER|Graphics.VCENTER);
            }
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        }
    }

    public static void paintMinigameCircuit(Graphics g) {

        // Shared first stage of the buffer-based minigames: white fill, tiles, then objects and
        // riders. States 52 and 56 add the wrong-way warning while inverseDirectionTime is
        // non-zero.
        resetClip(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 240);

        paintBackBuffer(g);
        paintVisibleObjects(g);

        if ((GameEngine.state == 56 || GameEngine.state == 52) && GameEngine.player.inverseDirectionTime != 0) {

            menuFont().drawText(g, GameEngine.lang[TWRONGWAY].toCharArray(), 160, 60, Graphics.HCENTER| Graphics.VCENTER);
        }
    }

    /**
     * Draw order matters: background, objects, tire animation, rain, then paintTopHud(g) and the soft-key
     * label. paintRaceMessages(g) is painted last, over everything.
     */
    public static void paintGame(Graphics g) {
        resetClip(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 240);
        paintBackBuffer(g);
        paintVisibleObjects(g);
//      ANIMACION DE SUAVIZADO DE RUEDA
        if (GameEngine.state != 67 && GameEngine.currentFrame > Moto.tiresDuration) {
            // Shown only once currentFrame passes Moto.tiresDuration, and never in state 67. x is
            // 15 + speedBarWidth, which is 75 with speedBarWidth at 60.
            resAnimations[RES_LQA_TYRES_OUT].drawAnimation(g, 0, GameEngine.lastProcessTime, 15 + speedBarWidth, 215, true);
        }
        if (GameEngine.isRaining) {
            paintRain(g);
        }
        paintTopHud(g);
        // States 67 and 60 skip the label and the paintMiniMap(g, x, y) call; only 67 gets a soft key.
        if (GameEngine.state == 67 || GameEngine.state == 60) {
            if (GameEngine.state == 67) {
                paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
            }
        } else {
            if (SSDeviceInfo.skReverse) {
                paintSpeedometer(g, 5);
                // The menu label is hidden in states 61 to 65 and while the player is crashing;
                // the speedometer and minimap are still drawn.
                if (GameEngine.state != 61 && GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65 && GameEngine.state != 62 && !GameEngine.player.crashing) {
                    fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 320 - 4, 240, Graphics.BOTTOM | Graphics.RIGHT);
                }
                // The minimap sits maxTracePointX + 10 px from the right edge when keys are
                // reversed and + 5 otherwise, and always maxTracePointY + 15 px above the bottom.
                paintMiniMap(g, 320 - maxTracePointX - 10, 240 - maxTracePointY - 15);
            } else {
                paintSpeedometer(g, 5);
                if (GameEngine.state != 61 && GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65 && GameEngine.state != 62 && !GameEngine.player.crashing) {
                    fontSmallBold.drawText(g, GameEngine.lang[TMENU].toCharArray(), 4, 240, Graphics.BOTTOM | Graphics.LEFT);
                }
                paintMiniMap(g, 320 - maxTracePointX - 5, 240 - maxTracePointY - 15);
            }
        }
        paintRaceMessages(g);
    }


    
    public static void initialiceRain() {

        // Must run before paintRain, which updates these arrays on every frame. Drops start
        // anywhere on screen, each with a random grey level of at least 80.
        rainDropX = new int[NUM_RAIN_DROPS];
        rainDropY = new int[NUM_RAIN_DROPS];
        rainTone = new int[NUM_RAIN_DROPS];
        for (int i = 0; i < NUM_RAIN_DROPS; i++) {
            rainDropX[i] = Math.abs(SSMath.rand(0, 320));
            rainDropY[i] = Math.abs(SSMath.rand(0, 240));
            rainTone[i] = Math.abs(SSMath.rand(0, 155)) + 80;
        }
        rainAngle = 250;
    }

    public static void paintRain(Graphics g) {

        int startX = 0, startY = 0;
        // Each call both moves and draws the drops, so the rain's speed is per painted frame.
        int velocity = RAIN_SPEED;

        int vx = 0, vy = 0;

        // trigonometric values are fixed-point, scaled by 1024
        vx = (Utils.cos(rainAngle) * velocity) >> 10;
        vy = (Utils.sin(rainAngle) * velocity) >> 10;


        for (int i = 0; i < NUM_RAIN_DROPS; i++) {

            // Screen y grows downward, so the sine term is subtracted from y.
            rainDropX[i] += vx;
            rainDropY[i] -= vy;


            // Only the left and bottom edges are tested. A drop that leaves is put back 10 px
            // above the top at a random x up to 480, so it may start right of the screen.
            if (rainDropX[i] <= -velocity || rainDropY[i] >= 240) {

                rainDropX[i] = Math.abs(SSMath.rand(0, 480));
                rainDropY[i] = -velocity;

            }

        }
        // The tail is the frame's movement reversed, (-vx, +vy). Each drop is drawn as a line from
        // where it is now back to where it was before this frame's move, about RAIN_SPEED px long.
        startX = (-(Utils.cos(rainAngle) * velocity)) >> 10;
        startY = (Utils.sin(rainAngle) * velocity) >> 10;
        // Earlier painting, such as paintObject, leaves narrower clips set, so the full screen is
        // restored before drawing the streaks.
        g.setClip(0, 0, 320, 240);


        for (int i = 0; i < NUM_RAIN_DROPS; i++) {
            int tone = rainTone[i];
            g.setColor(tone, tone, tone);
            g.drawLine(rainDropX[i], rainDropY[i], rainDropX[i] + startX, rainDropY[i] + startY);
        }

    }
    
    private static void paintRaceMessages(Graphics g){
        // Countdown for the race and for each minigame's start state. Worked: (80 - frame) / 20
        // gives 4 only at frame 0, 3 for frames 1 to 20, 2 for 21 to 40 and 1 for 41 to 60. From
        // frame 61 on, GO! is shown.
        if(GameEngine.state==60 || GameEngine.state==40 || GameEngine.state==43
            || GameEngine.state==47
            || GameEngine.state==51
            || GameEngine.state==55){

            // start countdown
            BitmapFont font =resFonts[RES_SSF_MENU_WITHOUT];
            if(GameEngine.currentFrame<=60){
                font.drawText(g, new StringBuffer().append(((80-GameEngine.currentFrame)/20)).append("...").toString().toCharArray(), 160, 130, 3);
            } else {
                font.drawText(g, "GO!".toCharArray(), 160, 130, 3);
            }
        } else if(GameEngine.state==67){
            // In a championship, a bike still moving in state 67 shows the skill-points panel
            // instead of the result.
            if(GameEngine.isChampionship && GameEngine.player.speed!=0){
                paintSkillPoints(g);
                return;
            }

            resetClip(g);

            // Against the clock shows laps done; other races show the finishing place with an
            // ordinal suffix from lang for places 1 to 6. Place 2 gives "2" + lang[TSECOND] + " "
            // + lang[TPOSITION]. Places past 6 get no suffix and no space.
            if(GameEngine.contrareloj){
                menuFont().drawPage(g, new StringBuffer().append(GameEngine.lang[TYOU_DO]).append(" ").append((GameEngine.player.lap-1)).append(" ").append(GameEngine.lang[TLAPS]).toString().toCharArray(), 2, 120, 316, menuLineHeight*3, 3, 0, 3);
            } else {
                menuFont().drawText(g, GameEngine.lang[TYOU_FINISHED].toCharArray(), 160, 120, 3);

                String num=GameEngine.player.position+"";
                switch(GameEngine.player.position){
                    case 1:
                        num+=GameEngine.lang[TFIRST]+" ";
                        break;
                    case 2:
                        num+=GameEngine.lang[TSECOND]+" ";
                        break;
                    case 3:
                        num+=GameEngine.lang[TTHIRD]+" ";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        num+=GameEngine.lang[TTH]+" ";
                        break;
                    default:
                        break;
                }
                menuFont().drawText(g, (num+GameEngine.lang[TPOSITION]).toCharArray(), 160, 120+menuFont().getLineHeight()*2, 3);
            }
            return;
        } else if(GameEngine.player.inverseDirectionTime!=0){
            menuFont().drawText(g, GameEngine.lang[TWRONGWAY].toCharArray(), 160, 60, 3);
        } else if(GameEngine.player.checkCrossed_blue_time!=0 && GameEngine.player.checkCrossed_blue_time+40L>GameEngine.currentFrame){
            if(GameEngine.contrareloj){
                menuFont().drawText(g, GameEngine.lang[TTIME_EXTENDED].toCharArray(), 160, 120, 3);
            } else{
                // The ranking is fetched once, on the frame right after the crossing. Later frames
                // redraw the cached rows in checkRanking.
                if(GameEngine.player.checkCrossed_blue_time+1==GameEngine.currentFrame){
                    checkRanking=GameEngine.findTimePosInCheck();
                }

                menuFont().drawText(g, GameEngine.lang[TCHECKPOINT].toCharArray(), 160, 60, 3);
                int y=60+menuFont().getLineHeight();

                // If the first row's name equals getNameByIndex(-1), a single row is drawn under
                // lang[TFIST_PLACE]. Otherwise the whole table is drawn.
                if(!checkRanking[0].equals(GameEngine.getNameByIndex(-1))){
                    // The separator sits one menu line below the heading and is clipped to 1 px.
                    // The rows start one more line down.
                    g.setColor(16777215);
                    g.setClip(40, y, 280, 1);
                    g.drawLine(40, y, 280, y);

                    y+=menuFont().getLineHeight();
                    BitmapFont font =resFonts[RES_SSF_SMALL];

                    // Rows are triples of name, position and time. checkRanking.length must be a multiple
                    // of 3.
                    for(int i=0; i<checkRanking.length; i+=3){
                        // From the second row, index 3, onward every row uses the bold font,
                        // because the variable is never switched back.
                        if(i==3)
                            font=resFonts[RES_SSF_SMALL_BOLD];

                        font.drawText(g, (checkRanking[i+1]+". "+checkRanking[i]).toCharArray(), 40, y, ANCHOR_TOP_LEFT);
                        font.drawText(g, checkRanking[i+2].toCharArray(), 280, y, ANCHOR_TOP_RIGHT);
                        y+=font.getLineHeight()+5;
                    }
                } else {
                    BitmapFont font=resFonts[RES_SSF_SMALL_BOLD];

                    y+=font.getLineHeight();
                    
                    font.drawText(g, GameEngine.lang[TFIST_PLACE].toCharArray(), 160, y, 3); y+=menuFont().getLineHeight();

                    g.setColor(16777215);
                    g.setClip(40, y, 280, 1);
                    g.drawLine(40, y, 280, y); y+=menuFont().getLineHeight();

                    fontSmallBold.drawText(g, (checkRanking[1]+". "+checkRanking[0]).toCharArray(), 40, y, ANCHOR_TOP_LEFT);
                    fontSmallBold.drawText(g, checkRanking[2].toCharArray(), 280, y, ANCHOR_TOP_RIGHT);
                }
            }
        } else if(GameEngine.isChampionship && GameEngine.player.checkCrossed_blue_time!=0 && GameEngine.player.checkCrossed_blue_time+80L>GameEngine.currentFrame){
            paintSkillPoints(g);
        }
    }

    private static void paintSkillPoints(Graphics g){
        // Counts skills earned this race that raceSkillsShow has not yet marked, and sums their
        // point values. One pending skill shows its own label and value. Several show the total
        // and a count line made from lang[TSKILL_EARNED] with $NUMBER$ replaced. None draws
        // nothing. Example: skills 0 and 3 pending give count 2 and total RACE_SKILLS[0] +
        // RACE_SKILLS[3].
        int skillPos=-1;
        int raceSkillsCount=0;
        int skillValue=0;
        for(int i=0; i<Moto.raceSkills.length; i++){
            if(Moto.raceSkills[i] && !Moto.raceSkillsShow[i]){
                if(raceSkillsCount==0)
                    skillPos=i;
                skillValue+=Moto.RACE_SKILLS[i];
                raceSkillsCount++;
            }
        }

        if(raceSkillsCount==1){
            String[] lines = getSkillTexts(skillPos);

            // lines[1], the points, goes on top in the menu font; lines[0], the label, goes below
            // it in small bold.
            menuFont().drawText(g, lines[1].toCharArray(), 80, 60, ANCHOR_TOP_LEFT);
            fontSmallBold.drawText(g, lines[0].toCharArray(), 80, 60+menuLineHeight+fontSmallHeight, ANCHOR_TOP_LEFT);
        } else if(raceSkillsCount>1){
            String points=Utils.replace(GameEngine.lang[TSKILL_EARNED], "$NUMBER$", raceSkillsCount+"");
            menuFont().drawText(g, (skillValue+" "+GameEngine.lang[TSKILL_POINTS]).toCharArray(), 80, 60, ANCHOR_TOP_LEFT);
            fontSmallBold.drawText(g, points.toCharArray(), 80, 60+menuLineHeight+fontSmallHeight, ANCHOR_TOP_LEFT);
        }
    }

    /**
     * Maps a skill index to a label and its point value. The lang indices are not in index order.
     * Indices 9-12 share lang[TSKILL_LAPPED_X], with $x$ set to 2-5. Any other index returns two nulls.
     */
    private static String[] getSkillTexts(int pos){
        String[] lines=new String[2];
        switch(pos){
            case 0:
                lines[0]=GameEngine.lang[TSKILL_PASSED_DOUBLE];
                lines[1]=Moto.RACE_SKILLS[0]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 1:
                lines[0]=GameEngine.lang[TSKILL_PASSED_TRIPLE];
                lines[1]=Moto.RACE_SKILLS[1]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 2:
                lines[0]=GameEngine.lang[TSKILL_LEAD];
                lines[1]=Moto.RACE_SKILLS[2]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 3:
                lines[0]=GameEngine.lang[TSKILL_WHEELIE];
                lines[1]=Moto.RACE_SKILLS[3]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 4:
                lines[0]=GameEngine.lang[TSKILL_PERFECT_LAP];
                lines[1]=Moto.RACE_SKILLS[4]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 5:
                lines[0]=GameEngine.lang[TSKILL_FIRST_PLACE];
                lines[1]=Moto.RACE_SKILLS[5]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 6:
                lines[0]=GameEngine.lang[TSKILL_SECOND_PLACE];
                lines[1]=Moto.RACE_SKILLS[6]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 7:
                lines[0]=GameEngine.lang[TSKILL_THIRD_PLACE];
                lines[1]=Moto.RACE_SKILLS[7]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 8:
                lines[0]=GameEngine.lang[TSKILL_LAPPED_1];
                lines[1]=Moto.RACE_SKILLS[8]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 9:
                lines[0]=Utils.replace(GameEngine.lang[TSKILL_LAPPED_X], "$x$", "2");
                lines[1]=Moto.RACE_SKILLS[9]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 10:
                lines[0]=Utils.replace(GameEngine.lang[TSKILL_LAPPED_X], "$x$", "3");
                lines[1]=Moto.RACE_SKILLS[10]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 11:
                lines[0]=Utils.replace(GameEngine.lang[TSKILL_LAPPED_X], "$x$", "4");
                lines[1]=Moto.RACE_SKILLS[11]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            case 12:
                lines[0]=Utils.replace(GameEngine.lang[TSKILL_LAPPED_X], "$x$", "5");
                lines[1]=Moto.RACE_SKILLS[12]+" "+GameEngine.lang[TSKILL_POINTS];
                break;
            default:
                break;
        }
        return lines;
    }

    private static void paintMiniMap(Graphics g, int x, int y){
        // The clip is 10 px larger than the track's extent, so the 1 px shadow and the 4 px dots
        // near the edges are not cut off.
        g.setClip(x, y, maxTracePointX+10, maxTracePointY+10);

        // track shadow
        g.setColor(0);
        // Points are x,y pairs of a closed loop. i > length - 4 holds only for the last pair,
        // which is joined back to the first. This pass draws every segment 1 px down and right in
        // black, as a shadow under the coloured line.
        for(int i=0;i<tracePointsMiniMap.length;i+=2){
            if(i>tracePointsMiniMap.length-4)
                g.drawLine(x+tracePointsMiniMap[i]+1, y+tracePointsMiniMap[i+1]+1, x+tracePointsMiniMap[0]+1, y+tracePointsMiniMap[1]+1);
            else
                g.drawLine(x+tracePointsMiniMap[i]+1, y+tracePointsMiniMap[i+1]+1, x+tracePointsMiniMap[i+2]+1, y+tracePointsMiniMap[i+3]+1);
        }

        g.setColor(10865407);
        for(int i=0;i<tracePointsMiniMap.length;i+=2){
            if(i>tracePointsMiniMap.length-4){
                // The coloured pass also puts a 4 px dot on the first point.
                g.fillArc(x-2+tracePointsMiniMap[0], y-2+tracePointsMiniMap[1], 4, 4, 0, 360);

                g.drawLine(x+tracePointsMiniMap[i], y+tracePointsMiniMap[i+1], x+tracePointsMiniMap[0], y+tracePointsMiniMap[1]);
            } else
                g.drawLine(x+tracePointsMiniMap[i], y+tracePointsMiniMap[i+1], x+tracePointsMiniMap[i+2], y+tracePointsMiniMap[i+3]);
        }

        // World positions are divided by 32 to reach minimap scale and shifted by -2 to centre the
        // 4 px dot, so a player at (640, 320) lands at (x + 18, y + 8).
        int[] miniMapPosition=GameEngine.player.getMyPositionXY();
        g.setColor(16743452);
        g.fillArc(x-2+miniMapPosition[0]/32, y-2+miniMapPosition[1]/32, 4, 4, 0, 360);

        if(GameEngine.numEnemies!=0){
            for(int i=0;i<GameEngine.numEnemies;i++){
                // Rivals with meta set are not plotted; the others are small squares at the same
                // 1/32 scale.
                if(GameEngine.enemy[i].meta)
                    continue;

                g.setColor(7735054);
                g.drawRect(x-1+GameEngine.enemy[i].motoX/32, y-1+GameEngine.enemy[i].motoY/32, 1, 1);
            }
        }
    }

    /**
     * Top HUD, clipped to height scoreBoardWidth: position out of numEnemies+1 riders, lap, and a timer chosen
     * by state.
     */
    private static void paintTopHud(Graphics g){
        g.setClip(0, 0 , 320, scoreBoardWidth);

        // Uses font RES_SSF_MENU_WITHOUT directly, so that font must be loaded for any race
        // screen. Each block draws a label at y 0 and its value menuWidthoutHeight below.
        BitmapFont font=resFonts[RES_SSF_MENU_WITHOUT];

        // Position appears only when there are rivals, as place/total riders, for example 3/4 with
        // three rivals.
        if(GameEngine.numEnemies!=0){
            font.drawText(g, GameEngine.lang[TPOS].toCharArray(), 0, 0, ANCHOR_TOP_LEFT);
            font.drawText(g, ((GameEngine.player.position)+"/"+(GameEngine.numEnemies+1)).toCharArray(), 0, menuWidthoutHeight, ANCHOR_TOP_LEFT);
        }

        // Mode 6 shows the current lap alone. Other modes show lap/total when the race has a lap
        // target, except modes 3 and 5. In state 67 the lap shows as total/total.
        if(GameEngine.gameMode==6){
            font.drawText(g, GameEngine.lang[TLAPS].toCharArray(), 320, 0, ANCHOR_TOP_RIGHT);
            font.drawText(g, ((GameEngine.player.lap)+"").toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
        } else if(GameEngine.raceLapsToEnd!=0 && GameEngine.gameMode!=3 && GameEngine.gameMode!=5){
            font.drawText(g, GameEngine.lang[TLAPS].toCharArray(), 320, 0, ANCHOR_TOP_RIGHT);

            if(GameEngine.state==67)
                font.drawText(g, ((GameEngine.raceLapsToEnd)+"/"+(GameEngine.raceLapsToEnd)).toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
            else
                font.drawText(g, ((GameEngine.player.lap)+"/"+(GameEngine.raceLapsToEnd)).toCharArray(), 320, menuWidthoutHeight, ANCHOR_TOP_RIGHT);
        }

        font.drawText(g, GameEngine.lang[TTIME].toCharArray(), 160, 0, ANCHOR_TOP_CENTER);

        // The time source is picked by state and mode, first match wins: the final result, a zero
        // clock in state 60, currentFrameBreaking for braking, currentFrameMinicircuit for zigzag
        // and minicircuit, contrarelojTime against the clock, else currentFrame.
        if(GameEngine.state==67){//showing final result
            // raceTimes rows follow finishing places, so place 1 reads row 0.
            font.drawText(g, getTimeStringMinutesSeconds(GameEngine.raceTimes[GameEngine.player.position-1][1]).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.state==60)
            font.drawText(g, "00.00".toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        else if(GameEngine.state==44 || GameEngine.state==43
                || (GameEngine.gameMode==3 && (GameEngine.state==61 
                            || GameEngine.state==62 
                            || GameEngine.state==63 
                            || GameEngine.state==64
                            || GameEngine.state==66))){
            font.drawText(g, getTimeStringMinutesSeconds(GameEngine.currentFrameBreaking).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.state==52 || GameEngine.state==51
                    || GameEngine.state==53 || GameEngine.state==56 || GameEngine.state==57 || GameEngine.state==55
                    || ((GameEngine.gameMode==5 || GameEngine.gameMode==6)
                            && (GameEngine.state==61 
                            || GameEngine.state==62 
                            || GameEngine.state==63 
                            || GameEngine.state==64
                            || GameEngine.state==66))){
            font.drawText(g, getTimeStringMinutesSeconds(GameEngine.currentFrameMinicircuit).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        } else if(GameEngine.contrareloj)
            font.drawText(g, getTimeStringMinutesSeconds(GameEngine.contrarelojTime).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
        else
            font.drawText(g, getTimeStringMinutesSeconds(GameEngine.currentFrame).toCharArray(), 160, menuWidthoutHeight, ANCHOR_TOP_CENTER);
    }

    private static void paintSpeedometer(Graphics g, int x){
        BitmapFont font=resFonts[RES_SSF_MENU_WITHOUT];

        // The bar's top sits at 240 - 3 * menuWidthoutHeight and the speed and gear text one pitch
        // lower, at 240 - 2 * menuWidthoutHeight.
        int posX=x;
        int posY=240-2*menuWidthoutHeight;

        GameCanvas.velocimeterHeight=35;

        // Speed is right-aligned to the bar's right edge, x + speedBarWidth + 5.
        font.drawText(g, (""+GameEngine.player.speed).toCharArray(), x+speedBarWidth+5, posY, ANCHOR_TOP_RIGHT);

        // Manual mode shows the gear number, or N in neutral; automatic shows A.
        if(GameEngine.player.drivingMode==1){
            if(GameEngine.player.currentGear==0)
                font.drawText(g, "N".toCharArray(), x+font.getLineHeight(), posY, ANCHOR_TOP_CENTER);
            else
                font.drawText(g, (""+GameEngine.player.currentGear).toCharArray(), x+font.getLineHeight(), posY, ANCHOR_TOP_CENTER);
        } else
            font.drawText(g, "A".toCharArray(), x+font.getLineHeight(), posY, ANCHOR_TOP_CENTER);

        // bar fill on a 0..3*speedBarWidth scale: green, yellow and red thirds
        int speedSpeedometerWidth;
        if(GameEngine.player.drivingMode==1){
            if(GameEngine.player.currentGear==0)
                speedSpeedometerWidth=0;
            else if(GameEngine.player.currentGear==1){
                // The fill is computed on a 0..3*speedBarWidth scale (0..180 with speedBarWidth = 60). The gear's
                // MAX_SPEED_MANUAL entry, or rangeMaxSpeed in automatic, must be non-zero.
                speedSpeedometerWidth=speedBarWidth*3*(GameEngine.player.speed)/(Moto.MAX_SPEED_MANUAL[GameEngine.player.currentGear]);
            } else {
                // From gear 2 up, the fill shows only the top part of the gear's range, stretched
                // four times: 180 * speed / max - 105, then times 4. A speed at two thirds of max
                // gives (120 - 105) * 4 = 60, one full green third. Five sixths gives 180, the
                // full bar.
                speedSpeedometerWidth=speedBarWidth*3*(GameEngine.player.speed)/(Moto.MAX_SPEED_MANUAL[GameEngine.player.currentGear]);

                speedSpeedometerWidth-=speedBarWidth*2-15;speedSpeedometerWidth*=4;
            }
        } else
            speedSpeedometerWidth=speedBarWidth*3*(GameEngine.player.speed)/(GameEngine.player.rangeMaxSpeed);

        // Capped at 180, so a speed above the gear's maximum still draws a full bar.
        if(speedSpeedometerWidth>speedBarWidth*3)
            speedSpeedometerWidth=speedBarWidth*3;

        // The clip is speedBarWidth+2 by 12 px, just enough for the speedBarWidth by 10 outline.
        g.setClip(posX+5, 240-3*menuWidthoutHeight, speedBarWidth+1+1, 12);

        g.setColor(16777215);
        g.drawRect(posX+5, 240-3*menuWidthoutHeight, speedBarWidth, 10);

        g.setColor(3355443);
        g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, speedBarWidth-1, 9);

        // Example: a scale value of 100 passes the green branch, fills the whole 20 px green block
        // and adds (100 - 60) / 6 * 2 = 12 px of yellow.
        if(speedSpeedometerWidth==0)
            return;
        else if(speedSpeedometerWidth<=speedBarWidth){
            // Each scale third of speedBarWidth maps to speedBarWidth/3 px on screen. width/6*2 keeps steps even, e.g. 45
            // becomes 7*2 = 14 px.
            int percentage=speedSpeedometerWidth/6;percentage*=2;
            
            // Green, yellow and red thirds start at posX+6, posX+6+speedBarWidth/3 and posX+6+2*(speedBarWidth/3).
            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, percentage, 9);
        } else if(speedSpeedometerWidth<=speedBarWidth*2){
            int percentage=(speedSpeedometerWidth-speedBarWidth)/6;percentage*=2;

            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, speedBarWidth/3, 9);

            g.setColor(16776960);
            g.fillRect(posX+6+speedBarWidth/3, 240-3*menuWidthoutHeight+1, percentage, 9);
        } else{
            int percentage=(speedSpeedometerWidth-speedBarWidth*2)/6;percentage*=2;
            // The red part is capped at speedBarWidth/3-1 px, so 20 + 20 + 19 = 59 px fills exactly the speedBarWidth-1
            // interior.
            if(percentage>(speedBarWidth/3-1))
                percentage=speedBarWidth/3-1;

            g.setColor(65280);
            g.fillRect(posX+6, 240-3*menuWidthoutHeight+1, speedBarWidth/3, 9);

            g.setColor(16776960);
            g.fillRect(posX+6+speedBarWidth/3, 240-3*menuWidthoutHeight+1, speedBarWidth/3, 9);

            g.setColor(16711680);
            g.fillRect(posX+6+2*(speedBarWidth/3), 240-3*menuWidthoutHeight+1, percentage, 9);
        }
    }
    
    /**
     * Places both labels inside a box with left edge x, width width and bottom softKeyBottom.
     * Callers pass the literal "" to leave a side empty.
     */
    public static void paintSoftKeys(Graphics g, String softKey1, String softKey2, int x, int width, int softKeyBottom)
    {
        //Sem inversão, a softKey1 fica à esquerda e a softKey2 à direita
        //Com inversão, as duas softkeys trocam de lado
        if (!SSDeviceInfo.skReverse)
        {
            if (softKey1 != "")
            {
                // Labels are inset popupImageHeight/4 from the side edges, with their baseline popupImageHeight/4 above
                // softKeyBottom, so they sit inside the box passed in.
                menuFont().drawText(g, softKey1.toCharArray(), x + popupImageHeight / 4, softKeyBottom - popupImageHeight / 4, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey2 != "")
            {
                menuFont().drawText(g, softKey2.toCharArray(), x + width - popupImageHeight / 4, softKeyBottom - popupImageHeight / 4, Graphics.RIGHT | Graphics.BASELINE);
            }
        } else
        {
            if (softKey2 != "")
            {
                menuFont().drawText(g, softKey2.toCharArray(), x + popupImageHeight / 4, softKeyBottom - popupImageHeight / 4, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey1 != "")
            {
                menuFont().drawText(g, softKey1.toCharArray(), x + width - popupImageHeight / 4, softKeyBottom - popupImageHeight / 4, Graphics.RIGHT | Graphics.BASELINE);
            }
        }
    }

    /**
     * Screen-corner version: labels sit 2 px in from the side edges on baseline 238.
     */
    public static void paintSoftKeys(Graphics g, String softKey1, String softKey2)
    {
        //Sem inversão, a softKey1 fica à esquerda e a softKey2 à direita
        //Com inversão, as duas softkeys trocam de lado

        if (!SSDeviceInfo.skReverse)
        {
            if (softKey1 != "")
            {
                menuFont().drawText(g, softKey1.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
            }
            if (softKey2 != "")
            {
                //No estado de menu, a softKey2 não é desenhada se o menu atual não tiver nome (-1)
                if (GameEngine.state != 5 || GameEngine.currMenu.getId() != -1)
                {
                    menuFont().drawText(g, softKey2.toCharArray(), 318, 238, Graphics.RIGHT | Graphics.BASELINE);
                }
            }
        } else
        {
            if (softKey2 != "")
            {
                //No estado de menu, a softKey2 não é desenhada se o menu atual não tiver nome (-1)
                if (GameEngine.state == 5)
                {
                    if (GameEngine.currMenu.getId() != -1)
                    {
                        menuFont().drawText(g, softKey2.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
                    }
                } else
                {
                    menuFont().drawText(g, softKey2.toCharArray(), 2, 238, Graphics.LEFT | Graphics.BASELINE);
                }
            }

            if (softKey1 != "")
            {
                menuFont().drawText(g, softKey1.toCharArray(), 318, 238, Graphics.RIGHT | Graphics.BASELINE);
            }
        }
    }

    public static void paintSoundQuestion(Graphics g)
    {
        paintQuestion(g, GameEngine.lang[TSOUND_QUESTION]);
    }

    public static void paintPause(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        String text3 = "";
        String text1;
        String text2;
        // Without the language table it falls back to built-in strings. Without a menu font it
        // draws with the device font through Graphics.drawString, the only branch that shows
        // text3.
        if (GameEngine.lang != null)
        {
            text1 = GameEngine.lang[T_PAUSE];
            text2 = GameEngine.lang[T_PRESS5];
        } else
        {
            text1 = "PAUSA";
            text2 = "PULSA 5 O TECLA DE ACCIÓN";
            text3 = "PARA CONTINUAR...";
        }

        if (menuFont() == null)
        {
            g.setColor(0xffffff);
            g.drawString(text1, 160, 120, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(text2, 160, 120, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text3, 160, 150, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        }

        menuFont().drawText(g, text1.toCharArray(), 160, popUp_y, Graphics.HCENTER | Graphics.VCENTER);
        // The hint wraps in a 240 px box starting at x 40, two menu heights below the title, at
        // most four lines tall.
        menuFont().drawWrapped(g, text2.toCharArray(), 40, popUp_y + 2 * fontMenuHeight, 240, menuFont().getLineHeight() * 4, Graphics.HCENTER | Graphics.VCENTER);
    }

    public static void paintBlankScreen(Graphics g)
    {
        resetClip(g);

        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
    }

    public static void paintPopup(Graphics g)
    {
        paintPopupBackground(g, popUp_x, popUp_y, popUp_width, popUp_height);

        // Title style depends on the state the popup came from. Countdown and race states get a
        // centred menu-font line, state 20 a top-aligned fontMenu2 page, and any other state a
        // centred fontMenu2 line.
        if (!popupTitle.equals(""))
        {
            int popupLastState = GameEngine.popupLastState;
            if (popupLastState == 40 || popupLastState == 43 || popupLastState == 55 || popupLastState == 47
                    || popupLastState == 51 || popupLastState == 60 || popupLastState == 61)
            {
                menuFont().drawText(g, popupTitle.toCharArray(), 160, popUp_y + popupImageHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (popupLastState == 20)
            {
                fontMenu2.drawPage(g, popupTitle.toCharArray(), popUp_x, popUp_y, popUp_width, popUp_height, Graphics.HCENTER | Graphics.TOP, 0, 2);
            } else
            {
                fontMenu2.drawText(g, popupTitle.toCharArray(), 160, popUp_y + popupImageHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // The message area is inset by popupImageHeight / 2 on the sides and starts two thirds of
        // popupImageHeight below the top; it ends popupImageHeight * 3 / 2 short of the bottom.
        popupScrollLine = fontSmallBold.drawScrolled(g, popupMessage.toCharArray(), popUp_x + popupImageHeight / 2, popUp_y + popupImageHeight * 2 / 3, popUp_width - popupImageHeight, popUp_height - popupImageHeight * 3 / 2, ANCHOR_TOP_LEFT, popupScrollLine, 5, 0xffffff);

        // getSelectedChild is only reached when both earlier tests pass.
        if (GameEngine.popupLastState == 20 && GameEngine.isShowInfoPopupTraining
                && GameEngine.currMenu.getSelectedChild().getId() == 38)
        {
            if (!SSDeviceInfo.skReverse)
            { // redesenha a imagem apenas na zona da softkey de voltar
                // The clip covers the lang[TBACK] label on whichever side skReverse puts it.
                // Redrawing image 3 there erases that label before lang[TACCEPT] is drawn.
                g.setClip(318 - menuFont().getTextWidth(GameEngine.lang[TBACK].toCharArray()), 238 - menuLineHeight, 320, 240);
            } else
            {
                g.setClip(0, 238 - menuLineHeight, 2 + menuFont().getTextWidth(GameEngine.lang[TBACK].toCharArray()), 240);
            }
            g.drawImage(resImages[RES_PNG_MENUBG], 0, 240, Graphics.LEFT | Graphics.BOTTOM);
        }

        // From state 61 the accept key goes inside the popup box; otherwise it goes at the screen
        // corner. State 20 first repaints the background strip at the bottom, so the old soft-key
        // labels disappear.
        if (GameEngine.popupLastState == 61)
        {
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "", popUp_x, popUp_width, popUp_y + popUp_height);
        } else
        {
            if (GameEngine.popupLastState == 20)
            {
                g.setClip(2, 240 - fontMenuHeight - 2, 316, fontMenuHeight + 2);
                g.drawImage(resImages[RES_PNG_MENUBG], 0, 240, Graphics.LEFT | Graphics.BOTTOM);
            }
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        }
    }

    public static void paintGameMenuInGame(Graphics g)
    {

        // Repaints the current game view for gameMode underneath and then the menu on top. A mode
        // outside 0 to 6 gets the popup with no view repainted beneath it.
        if (GameEngine.gameMode == 0 || GameEngine.gameMode == 1)
        {
            paintGame(g);
        } else if (GameEngine.gameMode == 2)
        {
            paintMinigameAcceleration(g);
        } else if (GameEngine.gameMode == 3)
        {
            paintMinigameBreaking(g);
        } else if (GameEngine.gameMode == 4)
        {
            paintMinigameWheelie(g);
        } else if (GameEngine.gameMode == 5)
        {
            paintMinigameZigzaging(g);
        } else if (GameEngine.gameMode == 6)
        {
            paintMinigameMinicircuit(g);
        }
        paintMenuInGamePopup(g);
    }

    private static void paintMenuInGamePopup(Graphics g)
    {
        int x = popUpMenuInGame_x;
        int y = popUpMenuInGame_y;

        paintPopupBackground(g, x, y, popUpMenuInGame_width, popUpMenuInGame_height);

        resFonts[RES_SSF_MENU_WITHOUT].drawText(g, GameEngine.lang[TMENU].toCharArray(), 160, y + popupImageHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        // A 2 px rule under the title, clipped to its own height.
        g.setClip(x, y + popupImageHeight / 2 + resFonts[RES_SSF_MENU_WITHOUT].getLineHeight(), 320 - 2 * x, 2);
        g.setColor(0x2987ff);
        g.fillRect(x, y + popupImageHeight / 2 + resFonts[RES_SSF_MENU_WITHOUT].getLineHeight(), 320 - 2 * x, 2);

        // Rows step by delta + lineGap from a base of one menu-font line plus two menuLineHeights
        // below y, and each label is centred 5 px lower. Example: gap 2, line height 16 and
        // menuLineHeight 18 start row 1 at 40 + 24 + 16 + 36 = 116.
        int delta = 22;
        int marginRectangle = 3;

        for (int i = 0; i < GameEngine.optionsMenu.length; i++)
        {


            // Only the selected row gets a rounded outline. The clip is 3 px larger than the
            // outline so the stroke is not cut.
            if (GameEngine.menuInGameOption == i)
            {
                g.setClip(x + (popUpMenuInGame_width / 8), y + (i * (delta + menuFont().getLineGap())) + (menuFont().getLineHeight()) + (2 * menuLineHeight),
                        (320 - 2 * x - (popUpMenuInGame_width / 4)) + marginRectangle, resFonts[RES_SSF_MENU_WITHOUT].getLineHeight() + resFonts[RES_SSF_MENU_WITHOUT].getLineGap() + marginRectangle);
                g.setColor(0xffffff);
                g.drawRoundRect(x + (popUpMenuInGame_width / 8), y + (i * (delta + menuFont().getLineGap())) + (menuFont().getLineHeight()) + (2 * menuLineHeight),
                        320 - 2 * x - (popUpMenuInGame_width / 4), resFonts[RES_SSF_MENU_WITHOUT].getLineHeight() + resFonts[RES_SSF_MENU_WITHOUT].getLineGap(), 15, 15);
            }

            resFonts[RES_SSF_MENU_WITHOUT].drawText(g, GameEngine.optionsMenu[i].toCharArray(), 160, (y + (i * (delta + menuFont().getLineGap())) + (menuFont().getLineHeight()) + (2 * menuLineHeight)) + 5,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        // State 62 pairs a fixed "SELECT" label with lang[TBACK] inside the popup box.
        if (GameEngine.state == 62)
        {
            GameCanvas.paintSoftKeys(g, "SELECT", GameEngine.lang[TBACK], popUpMenuInGame_x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
        } else if (GameEngine.state != 63 && GameEngine.state != 64 && GameEngine.state != 65)
        { //Nos estados de pergunta (63, 64, 65) não são desenhadas softkeys aqui
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "", popUpMenuInGame_x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
        }
    }

    public static void paintGameMenuInGameQuestion(Graphics g)
    {

        // Same underlay choice as paintGameMenuInGame; only the popup drawn on top differs.
        if (GameEngine.gameMode == 0 || GameEngine.gameMode == 1)
        {
            paintGame(g);
        } else if (GameEngine.gameMode == 2)
        {
            paintMinigameAcceleration(g);
        } else if (GameEngine.gameMode == 3)
        {
            paintMinigameBreaking(g);
        } else if (GameEngine.gameMode == 4)
        {
            paintMinigameWheelie(g);
        } else if (GameEngine.gameMode == 5)
        {
            paintMinigameZigzaging(g);
        } else if (GameEngine.gameMode == 6)
        {
            paintMinigameMinicircuit(g);
        }
        paintMenuInGameQuestionPopup(g);
    }

    private static void paintMenuInGameQuestionPopup(Graphics g)
    {
        int x = popUpMenuInGame_x;
        int y = popUpMenuInGame_y;

        paintPopupBackground(g, x, y, popUpMenuInGame_width, popUpMenuInGame_height);

        // The question follows the state: 63 asks about the race, 64 about the game, and 65 and 66
        // about exiting. Any other state shows the frame and keys without a question.
        if (GameEngine.state == 63) {
            menuFont().drawScrolled(g, GameEngine.lang[TARE_YOU_SURE_RACE].toCharArray(), x + popupImageHeight / 2, y + popupImageHeight * 2 / 3, popUpMenuInGame_width - popupImageHeight, popUpMenuInGame_height - popupImageHeight * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        } else if (GameEngine.state == 64) {
            menuFont().drawScrolled(g, GameEngine.lang[TARE_YOU_SURE_GAME].toCharArray(), x + popupImageHeight / 2, y + popupImageHeight * 2 / 3, popUpMenuInGame_width - popupImageHeight, popUpMenuInGame_height - popupImageHeight * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        } else if (GameEngine.state == 65 || GameEngine.state == 66) {
            menuFont().drawScrolled(g, GameEngine.lang[TEXIT_QUESTION].toCharArray(), x + popupImageHeight / 2, y + popupImageHeight * 2 / 3, popUpMenuInGame_width - popupImageHeight, popUpMenuInGame_height - popupImageHeight * 3 / 2, GameCanvas.ANCHOR_TOP_CENTER, popupScrollLine, 5, 0xffffff);
        }
        // Yes and No are placed inside the popup box whatever the state.
        GameCanvas.paintSoftKeys(g, GameEngine.lang[TYES], GameEngine.lang[TNO], x, popUpMenuInGame_width, popUpMenuInGame_y + popUpMenuInGame_height);
    }

    // Desenha o fundo do popup em mosaico com a imagem 18: cantos, bordas e interior
    public static void paintPopupBackground(Graphics g, int x, int y, int width, int height)
    {
        // The four corners take the matching quarter of image 18, since the clip is popupImageHeight/2 square and
        // the image is anchored at each corner. popupImageHeight/2 must be at least 1, or the loop counts below
        // divide by zero.
        g.setClip(x, y, popupImageHeight / 2, popupImageHeight / 2);
        g.drawImage(resImages[RES_PNG_POPUP], x, y, Graphics.LEFT | Graphics.TOP);
        g.setClip(x + width - popupImageHeight / 2, y, popupImageHeight / 2, popupImageHeight / 2);
        g.drawImage(resImages[RES_PNG_POPUP], x + width, y, Graphics.RIGHT | Graphics.TOP);
        g.setClip(x, y + height - popupImageHeight / 2, popupImageHeight / 2, popupImageHeight / 2);
        g.drawImage(resImages[RES_PNG_POPUP], x, y + height, Graphics.LEFT | Graphics.BOTTOM);
        g.setClip(x + width - popupImageHeight / 2, y + height - popupImageHeight / 2, popupImageHeight / 2, popupImageHeight / 2);
        g.drawImage(resImages[RES_PNG_POPUP], x + width, y + height, Graphics.RIGHT | Graphics.BOTTOM);

        // Edge tiles are drawn shifted by -popupImageHeight/4 so the middle of the image shows. The min() trims
        // the last tile so it stops at the far corner. For example, with width 256 and popupImageHeight/2 = 10
        // there are 24 tiles, and the last one is clipped to 256 - 10 - 240 = 6 pixels.
        for (int i = 0; i < (width - popupImageHeight / 2) / (popupImageHeight / 2); i++)
        {
            g.setClip(x + (i + 1) * popupImageHeight / 2, y, Math.min(width - popupImageHeight / 2 - (i + 1) * popupImageHeight / 2, popupImageHeight / 2), popupImageHeight / 2);
            g.drawImage(resImages[RES_PNG_POPUP], x + (i + 1) * popupImageHeight / 2 - popupImageHeight / 4, y, Graphics.LEFT | Graphics.TOP);
            g.setClip(x + (i + 1) * popupImageHeight / 2, y + height - popupImageHeight / 2, Math.min(width - popupImageHeight / 2 - (i + 1) * popupImageHeight / 2, popupImageHeight / 2), popupImageHeight / 2);
            g.drawImage(resImages[RES_PNG_POPUP], x + (i + 1) * popupImageHeight / 2 - popupImageHeight / 4, y + height, Graphics.LEFT | Graphics.BOTTOM);
        }
        for (int j = 0; j < (height - popupImageHeight / 2) / (popupImageHeight / 2); j++)
        {
            g.setClip(x, y + (j + 1) * popupImageHeight / 2, popupImageHeight / 2, Math.min(height - popupImageHeight / 2 - (j + 1) * popupImageHeight / 2, popupImageHeight / 2));
            g.drawImage(resImages[RES_PNG_POPUP], x, y + (j + 1) * popupImageHeight / 2 - popupImageHeight / 4, Graphics.LEFT | Graphics.TOP);
            g.setClip(x + width - popupImageHeight / 2, y + (j + 1) * popupImageHeight / 2, popupImageHeight / 2, Math.min(height - popupImageHeight / 2 - (j + 1) * popupImageHeight / 2, popupImageHeight / 2));
            g.drawImage(resImages[RES_PNG_POPUP], x + width, y + (j + 1) * popupImageHeight / 2 - popupImageHeight / 4, Graphics.RIGHT | Graphics.TOP);
        }

        // The interior repeats the edge offset on both axes, one clipped draw per cell. A 256 by
        // 166 popup with half size 10 takes 24 * 15 = 360 draws.
        for (int i = 0; i < (width - popupImageHeight / 2) / (popupImageHeight / 2); i++)
        {
            for (int j = 0; j < (height - popupImageHeight / 2) / (popupImageHeight / 2); j++)
            {
                g.setClip(x + (i + 1) * popupImageHeight / 2, y + (j + 1) * popupImageHeight / 2, Math.min(width - popupImageHeight / 2 - (i + 1) * popupImageHeight / 2, popupImageHeight / 2), Math.min(height - popupImageHeight / 2 - (j + 1) * popupImageHeight / 2, popupImageHeight / 2));
                g.drawImage(resImages[RES_PNG_POPUP], x + (i + 1) * popupImageHeight / 2 - popupImageHeight / 4, y + (j + 1) * popupImageHeight / 2 - popupImageHeight / 4, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public static void paintExitQuestion(Graphics g)
    {
        paintQuestion(g, GameEngine.lang[TEXIT_QUESTION]);
    }

    public static void paintError(Graphics g)
    {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
        menuFont().drawPage(g, "ERROR. TOO MANY OBJECTS ON SCREEN".toCharArray(), 0, 120, 320, 2 * menuLineHeight, Graphics.HCENTER | Graphics.VCENTER, 0, 2);
        paintSoftKeys(g, GameEngine.lang[TCONTINUE], "");
    }

    public static void paintHelpAbout(Graphics g)
    {
        paintBackground(g);
        // State 11 shows the in-game and menu help joined as one text; any other state shows the
        // about text. Each keeps its own scroll line.
        if (GameEngine.state == 11)
        {
            popupHelpLine = fontMenu2.drawScrolled(g, (GameEngine.lang[THELPINGAME] + GameEngine.lang[THELPINMENU]).toCharArray(), 32, 60, 256, 160, ANCHOR_TOP_LEFT, popupHelpLine, 5, 0xffffff);
        } else
        {
            popupAboutLine = fontMenu2.drawScrolled(g, GameEngine.lang[TABOUTTEXT].toCharArray(), 32, 60, 256, 160, ANCHOR_TOP_LEFT, popupAboutLine, 5, 0xffffff);
        }
        paintSoftKeys(g, "", GameEngine.lang[TBACK]);
    }

    public static void paintAchievements(Graphics g)
    {
        paintBackground(g);
        // The menu is drawn first and MenuTrophies.paint after it, so the trophy panel ends up on
        // top.
        paintMenu(g, 40, logoHeight + 20);
        MenuTrophies.paint(g);
    }

    public static void paintHallOfFame(Graphics g)
    {
        resetClip(g);
        paintBackground(g);

        // Palette 1 is used only for the title. Switching back to 0 keeps later uses of
        // resFonts[RES_SSF_MENU] in the default colours.
        resFonts[RES_SSF_MENU].setCurrentPage(1);
        resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[TBESTTIMES].toCharArray(), 160, 2 * resFonts[RES_SSF_MENU].getLineHeight(), ANCHOR_CENTER);
        resFonts[RES_SSF_MENU].setCurrentPage(0);


        // With resultsRowHeight = 14, the title band covers 40..54, there is a rule at 54, the header band is 28
        // pixels high from 55, and a second rule sits at 82. Each rule gets its own 2-pixel clip.
        g.setClip(19, 40, 282, resultsRowHeight);
        g.drawImage(resImages[RES_PNG_SELECTOR], 19, 40, ANCHOR_TOP_LEFT);
        fontMenu2.drawText(g, GameEngine.lang[TBESTTIMES_RESULTS].toCharArray(), 160, 40 + resultsRowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(18, 40 + resultsRowHeight - 1, 301, 2);
        g.setColor(0xffffff);
        g.drawLine(19, 40 + resultsRowHeight, 300, 40 + resultsRowHeight);
        g.setClip(19, 40 + resultsRowHeight + 1, 282, resultsRowHeight * 2);
        g.drawImage(resImages[RES_PNG_SELECTOR], 19, 40 + resultsRowHeight + 1, ANCHOR_TOP_LEFT);
        g.setClip(18, 40 + resultsRowHeight * 3 - 1, 301, 2);
        g.setColor(0xffffff);
        g.drawLine(19, 40 + resultsRowHeight * 3, 300, 40 + resultsRowHeight * 3);

        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TPOS].toCharArray(), 21, 40 + resultsRowHeight * 3 - 2, Graphics.LEFT | Graphics.BOTTOM);
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TNAME].toCharArray(), 49, 40 + resultsRowHeight * 3 - 2, Graphics.LEFT | Graphics.BOTTOM);
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TPOINTS].toCharArray(), 242, 40 + resultsRowHeight * 3 - 2, Graphics.RIGHT | Graphics.BOTTOM);
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTIME].toCharArray(), 299, 40 + resultsRowHeight * 3 - 2, Graphics.RIGHT | Graphics.BOTTOM);

        int y = 40 + resultsRowHeight * 3 + fontMenu2.getLineHeight();

        // The list is sorted on every paint before drawing. Entries are triples of name index,
        // points and time, and index -1 is drawn in bold.
        GameEngine.sortHallOfFame();
        BitmapFont f;
        for (int i = 0; i < GameEngine.hallOfFame.length; i = i + 3)
        {
            if (GameEngine.hallOfFame[i] == -1)
            {
                f = GameCanvas.fontSmallBold;
            } else
            {
                f = resFonts[RES_SSF_SMALL];
            }
            fontMenu2.drawText(g, ((i / 3 + 1) + ".").toCharArray(), 21, y, ANCHOR_TOP_LEFT);
            f.drawText(g, GameEngine.getNameByIndex(GameEngine.hallOfFame[i]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);
            f.drawText(g, (GameEngine.hallOfFame[i + 1] + "").toCharArray(), 242, y, ANCHOR_TOP_RIGHT);
            f.drawText(g, getTimeStringMinutesSecondsMiliseconds(GameEngine.hallOfFame[i + 2]).toCharArray(), 299, y, ANCHOR_TOP_RIGHT);
            // Rows advance by two lines of the menu font, as in the other result tables.
            y = y + 2 * resFonts[RES_SSF_MENU].getLineHeight();
        }

        paintSoftKeys(g, "", GameEngine.lang[TBACK]);
    }
    
    /**
     * Draws the question over the background in a box 316 px wide and three menu lines tall, with
     * soft keys lang[TYES] and lang[TNO].
     */
    public static void paintChampionshipOverwriteQuestion(Graphics g) {

        paintBackground(g);
        resFonts[RES_SSF_MENU].drawPage(g, GameEngine.lang[TOVERWRITE_CHAMPIONSHIP_QUESTION].toCharArray(), 2, 120, 316, GameCanvas.menuLineHeight * 3, 3, 0, 3);

        paintSoftKeys(g, GameEngine.lang[TYES], GameEngine.lang[TNO]);
    }

    /**
     * Paint de championship intro screen
     *
     * @param g
     */
    public static void paintChamphionshipIntro(Graphics g) {
        long currentTime = System.currentTimeMillis();
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        g.setClip(160, 60, resAnimations[RES_LQA_BAR_INTRO].getWidthAnimation(0), resAnimations[RES_LQA_BAR_INTRO].getHeightAnimation(0));
        // Animation time counts from timeStartChamphionshipIntro, so the bar replays from its
        // start whenever that field is reset.
        resAnimations[RES_LQA_BAR_INTRO].drawAnimation(g, 0, currentTime - GameEngine.timeStartChamphionshipIntro, 40, 60, false);

        resFonts[RES_SSF_MENU].drawPage(g, GameEngine.lang[TNEWCHAMPION_TITLE].toCharArray(), 53, 60 - menuLineHeight, 214, menuLineHeight, ANCHOR_CENTER, 0, 2);


        // The trophy image is clipped to its own size, centred on x 160 with its top at y 120.
        g.setClip(160 - resImages[RES_PNG_GLASS].getWidth() / 2, 120, resImages[RES_PNG_GLASS].getWidth(), resImages[RES_PNG_GLASS].getHeight());
        g.drawImage(resImages[RES_PNG_GLASS], 160 - resImages[RES_PNG_GLASS].getWidth() / 2, 120, ANCHOR_TOP_LEFT);

        paintSoftKeys(g, GameEngine.lang[TNEXT], "");

    }

    public static void paintChampionshipInit(Graphics g) {

        //Clear Screen
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        int posX = 160;
        // The preview's animation index is the race's map number, and posY then steps down in
        // multiples of fontSmallHeight. A map height of 60 and a small font of 10 put the race day
        // at 80 + 60 + 20 = 160.
        int posY = 80;

        //paint Map
        resAnimations[RES_LQA_MAPS].drawAnimation(g, GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA], GameEngine.lastProcessTime, 160 - mapPreviewWidth / 2, posY, true);

        // paint Text
        posY += GameCanvas.mapPreviewHeight + 2 * fontSmallHeight;
        resFonts[RES_SSF_MENU].drawText(g, (GameEngine.lang[TRACE_DAY] + ": " + (GameEngine.currentRace + 1)).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 4 * fontSmallHeight;
        resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TCOURSE] + ": " + GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.currentRace]).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 2 * fontSmallHeight;
        resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TLAPS] + ": " + GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_VUELTAS]).toCharArray(), posX, posY, ANCHOR_CENTER);
        posY += 2 * fontSmallHeight;
        // Weather 0 reads as sunny; any other value reads as rainy.
        resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TWEATHER] + ": "
                + (GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_WEATHER] == 0 ? GameEngine.lang[TSUNNY]
                : GameEngine.lang[TRAINY])).toCharArray(), posX, posY, ANCHOR_CENTER);

        paintSoftKeys(g, GameEngine.lang[TNEXT], "");
    }

    public static void paintChampionshipInfo2(Graphics g) {
        paintBackground(g);
        paintChampionshipSelection(g);
        resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[TRACE_INFO].toCharArray(), 160, resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
        //Tires options
        GameCanvas.fontSmallBold.drawText(g, GameEngine.lang[TTIRE_CONFIG].toCharArray(), 160, 48, Graphics.HCENTER);
        // Values come from the quick-race option tables indexed by the championship choices, so
        // both screens share the same option texts.
        resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_TIRES_TYPE][GameEngine.championshipMenuOptActual[0]] + "").toCharArray(), 160, 60, Graphics.HCENTER);

        //Difficulty
        GameCanvas.fontSmallBold.drawText(g, GameEngine.lang[TTRANSMISION_MODE].toCharArray(), 160, 84, Graphics.HCENTER);
        resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_MODE][GameEngine.championshipMenuOptActual[1]] + "").toCharArray(), 160, 96, Graphics.HCENTER);

        // The back key shows only while isShowInfoPopupInfo is set; otherwise no soft key is
        // drawn.
        if (GameEngine.isShowInfoPopupInfo) {
            paintSoftKeys(g, "", GameEngine.lang[TBACK]);
        }
    }

    /**
     * Paint de championship screen stats information
     *
     * @param g
     */
    public static void paintChampionshipStats(Graphics g) {
        resetClip(g);

        g.setColor(3433409);
        g.fillRect(0, 0, 320, 240);

        int listMarginTop = 40;

        String title;

        // Paint text
        resFonts[RES_SSF_MENU].setCurrentPage(1);
        title = GameEngine.lang[TCHAMPIONSHIP] + " " + GameEngine.lang[TMODE];
        resFonts[RES_SSF_MENU].drawText(g, title.toCharArray(),
                160, resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
        // resFonts[RES_SSF_MENU] is shared, so palette 0 is restored here; otherwise later drawing with it
        // would keep palette 1.
        resFonts[RES_SSF_MENU].setCurrentPage(0);

        //options
        g.setClip(19,
                listMarginTop,
                282,
                rowHeight);
        g.drawImage(resImages[RES_PNG_SELECTOR], 19, listMarginTop, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawText(g, GameEngine.lang[TRACE_RESULTS].toCharArray(), 160, listMarginTop + rowHeight / 2, 3);

        g.setClip(18,
                listMarginTop - 1 + rowHeight,
                301,
                2);
        g.setColor(16777215);
        g.drawLine(19, listMarginTop + rowHeight, 300, listMarginTop + rowHeight);

        g.setClip(19,
                listMarginTop + rowHeight + 1,
                282,
                rowHeight * 2);
        g.drawImage(resImages[RES_PNG_SELECTOR], 19, listMarginTop + rowHeight + 1, GameCanvas.ANCHOR_TOP_LEFT);

        g.setClip(18,
                listMarginTop - 1 + rowHeight * 3,
                301,
                2);
        g.setColor(16777215);
        g.drawLine(19, listMarginTop + rowHeight * 3, 300, listMarginTop + rowHeight * 3);

        //Column Header 'Pos' and 'Name'
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TPOS].toCharArray(),
                21,
                listMarginTop + rowHeight * 3 - 2,
                Graphics.BOTTOM | Graphics.LEFT);
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TNAME].toCharArray(),
                49,
                listMarginTop + rowHeight * 3 - 2,
                Graphics.BOTTOM | Graphics.LEFT);

        // Rows start one fontMenu2 height below the second separator line and advance by twice
        // resFonts[RES_SSF_MENU]'s height each.
        int listStartPostionY = listMarginTop + rowHeight * 3;
        listStartPostionY += fontMenu2.getLineHeight();
        // States 24, 25 and 26 are pages one to three: race times, points per finishing place and
        // running standings. Any other state draws only the header bands.
        switch (GameEngine.state) {
            case 24:

                //Label
                resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTIME].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                // raceTimes rows follow finishing places, so row i is place i + 1, and page two
                // gets that place's points from getPointsByPosition(i).
                for (int i = 0; i < GameEngine.raceTimes.length; i++) {
                    BitmapFont myFont = GameEngine.raceTimes[i][0] == -1 ? fontSmallBold : resFonts[RES_SSF_SMALL];
                    title = String.valueOf(i + 1) + ".";
                    fontMenu2.drawText(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawText(g,
                            GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawText(g,
                            getTimeStringMinutesSecondsMiliseconds(GameEngine.raceTimes[i][1]).toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[RES_SSF_MENU].getLineHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[RES_PNG_SELECTOR], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawText(g, (GameEngine.lang[TPAGE] + " 1/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                paintSoftKeys(g, GameEngine.lang[TNEXT], GameEngine.lang[TREPLAY]);

                break;

            case 25:

                //Label
                resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TPOINTS].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                for (int i = 0; i < GameEngine.raceTimes.length; i++) {
                    BitmapFont myFont = GameEngine.raceTimes[i][0] == -1 ? fontSmallBold : resFonts[RES_SSF_SMALL];
                    title = String.valueOf(i + 1) + ".";

                    fontMenu2.drawText(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawText(g,
                            GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);

                    myFont.drawText(g,
                            (GameEngine.getPointsByPosition(i) + "").toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[RES_SSF_MENU].getLineHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[RES_PNG_SELECTOR], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawText(g, (GameEngine.lang[TPAGE] + " 2/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                paintSoftKeys(g, GameEngine.lang[TNEXT], GameEngine.lang[TREPLAY]);
                break;

            case 26:
                // Each entry holds three values: pilot, total points, points of the last race
                int timings[] = GameEngine.getClasification();
                //Label
                resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TPOINTS].toCharArray(),
                        299,
                        listMarginTop + rowHeight * 3 - 2,
                        Graphics.BOTTOM | Graphics.RIGHT);

                for (int i = 0; i < timings.length; i = i + 3) {
                    BitmapFont myFont = timings[i] == -1 ? fontSmallBold : resFonts[RES_SSF_SMALL];
                    title = String.valueOf(i / 3 + 1) + ".";

                    fontMenu2.drawText(g,
                            title.toCharArray(),
                            21,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    myFont.drawText(g,
                            GameEngine.getNameByIndex(timings[i]).toCharArray(),
                            49,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_LEFT);
                    // Shown as points before this race, the gain, then the total, so a total of 45
                    // with 20 from the last race prints "25 (+20) 45".
                    myFont.drawText(g,
                            (timings[i + 1] - timings[i + 2] + " (+" + timings[i + 2] + ") " + timings[i + 1]).toCharArray(),
                            299,
                            listStartPostionY,
                            GameCanvas.ANCHOR_TOP_RIGHT);
                    listStartPostionY += resFonts[RES_SSF_MENU].getLineHeight() * 2;
                }
                //Pagination
                g.setClip(19,
                        listStartPostionY,
                        282,
                        rowHeight);
                g.drawImage(resImages[RES_PNG_SELECTOR], 19, listStartPostionY, GameCanvas.ANCHOR_TOP_LEFT);
                fontMenu2.drawText(g, (GameEngine.lang[TPAGE] + " 3/3").toCharArray(), 160, listStartPostionY + rowHeight / 2, 3);
                paintSoftKeys(g, GameEngine.lang[TNEXT], "");
                break;
        }
    }

    public static void paintChampionshipMotoEnhance(Graphics g) {
        paintBackground(g);
        resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[TMOTO_ENHANCE].toCharArray(), 160, resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
        resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TYOUR_SKILL_POINTS].toCharArray(), 80, 30 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_CENTER);
        fontMenu2.drawText(g, (GameEngine.skillTemp + "").toCharArray(), 80, 30 + resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);

        //paint selected upgrade item
        resetClip(g);
        // Row y is 240 * (2 + pointer) / 8 - 4, which gives 56, 86 and 116 for rows 0 to 2, each 4
        // px above its label at 60, 90 or 120.
        g.setClip(28, 240 * (2 + motoEnhancePointer) / 8 - 4, 126, 100);
        g.drawImage(resImages[RES_PNG_SELECTOR], 28, 240 * (2 + motoEnhancePointer) / 8 - 4, Graphics.LEFT | Graphics.TOP);

        switch (motoEnhancePointer) {
            case 0:
                // Each stat caps at 20, counting spent and pending points together. Below the cap
                // the shown cost is that combined level plus 1, so level 7 shows 8.
                if (GameEngine.pointSpeed + GameEngine.pointSpeedTemp < 20) {
                    g.drawImage(resImages[RES_PNG_ENHANCE_ARROW], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getLineHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COST].toCharArray(), 80, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawText(g, (GameEngine.pointSpeed + GameEngine.pointSpeedTemp + 1 + "").toCharArray(), 80, 150 + resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COMPLETE].toCharArray(), 0, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
            case 1:
                if (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp < 20) {
                    g.drawImage(resImages[RES_PNG_ENHANCE_ARROW], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getLineHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COST].toCharArray(), 80, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawText(g, (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp + 1 + "").toCharArray(), 80, 150 + resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COMPLETE].toCharArray(), 0, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
            case 2:
                if (GameEngine.pointTurning + GameEngine.pointTurningTemp < 20) {
                    g.drawImage(resImages[RES_PNG_ENHANCE_ARROW], 140,
                            240 * (2 + motoEnhancePointer) / 8 + fontSmallBold.getLineHeight() * 3 / 2, Graphics.LEFT | Graphics.TOP);
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COST].toCharArray(), 80, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_CENTER);
                    fontMenu2.drawText(g, (GameEngine.pointTurning + GameEngine.pointTurningTemp + 1 + "").toCharArray(), 80, 150 + resFonts[RES_SSF_MENU].getLineHeight() * 2, GameCanvas.ANCHOR_CENTER);
                } else {
                    resFonts[RES_SSF_SMALL].drawText(g, GameEngine.lang[TTHIS_UPGRADE_COMPLETE].toCharArray(), 0, 150 + resFonts[RES_SSF_SMALL].getLineHeight(), GameCanvas.ANCHOR_TOP_LEFT);
                }
                break;
        }

        fontMenu2.drawText(g, GameEngine.lang[TSPEED].toCharArray(), 32, 60, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawText(g, GameEngine.lang[TACCELERATION].toCharArray(), 32, 90, GameCanvas.ANCHOR_TOP_LEFT);
        fontMenu2.drawText(g, GameEngine.lang[THANDLING].toCharArray(), 32, 120, GameCanvas.ANCHOR_TOP_LEFT);

        //paint progress
        g.setClip(32,
                60 + fontSmallBold.getLineHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                60 + fontSmallBold.getLineHeight() * 3 / 2,
                106,
                10);
        g.setColor(13828096);

        // Fill width is 105 * level / 20, so level 10 fills 52 px and level 20 fills all 105 px
        // inside the 106 px outline.
        g.fillRect(33,
                60 + fontSmallBold.getLineHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointSpeed + GameEngine.pointSpeedTemp) / 20,
                8);

        g.setClip(32,
                90 + fontSmallBold.getLineHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                90 + fontSmallBold.getLineHeight() * 3 / 2,
                106,
                10);
        g.setColor(13828096);
        g.fillRect(33,
                90 + fontSmallBold.getLineHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointAceleration + GameEngine.pointAcelerationTemp) / 20,
                8);
        g.setClip(32,
                120 + fontSmallBold.getLineHeight() * 3 / 2,
                107,
                11);
        g.setColor(16777215);
        g.drawRect(32,
                120 + fontSmallBold.getLineHeight() * 3 / 2,
                106,
                10);
        g.setColor(13828096);
        g.fillRect(33,
                120 + fontSmallBold.getLineHeight() * 3 / 2 + 1,
                105 * (GameEngine.pointTurning + GameEngine.pointTurningTemp) / 20,
                8);

        /*
         * informative popup
         */
        if (!GameEngine.isShowInfoPopupEnhance) {
            // The popup flag adds the right soft key; the left one is always lang[TACCEPT].
            paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
        } else {
            paintSoftKeys(g, GameEngine.lang[TACCEPT], GameEngine.lang[TBACK]);
        }
    }

    /**
     * Paints the championship congratulations screen
     *
     * @param g
     */
    public static void paintChampionshipCongratulations(Graphics g) {
        g.drawImage(resImages[RES_PNG_MENUBG], 0, 0, GameCanvas.ANCHOR_TOP_LEFT);
        resFonts[RES_SSF_MENU].drawPage(g,
                (GameEngine.lang[TCONGRATULATIONS] + " " + GameEngine.lang[TCONGRATULATIONS2]).toCharArray(),
                2,
                40,
                316,
                menuLineHeight * 3,
                ANCHOR_CENTER,
                0,
                3);
        paintSoftKeys(g, GameEngine.lang[TACCEPT], "");
    }

    /**
     * Initializes the tiles buffer taking maximum
     * rows and columns allowed
     */
    public static void initBBuffer() {
        // 42 by 32 tiles is the smallest grid that covers the screen at any sub-tile shift.
        // paintBackBuffer starts the buffer 8 to 15 px left and up, and 42 * 8 - 15 = 321 reaches
        // past 320, where 41 columns would stop at 313. Rows give 256 - 15 = 241 against 240.
        bufferColumns = 42;
        bufferRows = 32;
        bufferWidth = (short) (bufferColumns * TILE_WIDTH);
        bufferHeight = (short) (bufferRows * TILE_WIDTH);
        numTiles = (short) (bufferColumns * bufferRows);
        // Allocates a new 336 by 256 mutable image on every call and fills it from the current
        // camera through repaintBackBuffer.
        backBuffer = Image.createImage(bufferWidth, bufferHeight);
        repaintBackBuffer();
    }

    public static void paintTile(Graphics g, short tileIdx, int posX, int posY) {
        // Tile 35 sits at sheet column 3, row 2, so its source is (24, 16). The clip is one tile,
        // and the sheet is drawn shifted by the source position so only that tile shows.
        int sx = (tileIdx % COLUMNS_MOCKUP) * TILE_WIDTH;
        int sy = (tileIdx / COLUMNS_MOCKUP) * TILE_WIDTH;

        g.setClip(posX, posY, TILE_WIDTH, TILE_WIDTH);
        g.drawImage(resImages[RES_PNG_MOCKUP], posX - sx, posY - sy, ANCHOR_TOP_LEFT);
    }
    
    //---------------------------------------------------------------------
    //                     PINTADO PRINCIPALES MENUS Y CANVAS
    //---------------------------------------------------------------------
  
    public static void paintObject(Graphics g, short objectType, int x, int y) {
        if (objectType != NULL_VALUE) {
            // The shadow is drawn before the object, so the object covers it. Both are shifted up
            // and left by one tile, the same offset as the buffer.
            g.setClip(x, y, MARGIN_POPPING,MARGIN_POPPING);
         
             resAnimations[RES_LQA_OBJECTS_SHADE].drawFrame(g, objectType, x-TILE_WIDTH, y-TILE_WIDTH);
           resAnimations[RES_LQA_OBJECTS].drawFrame(g, objectType, x-TILE_WIDTH, y-TILE_WIDTH);
         
            
        }
    }

    /**
     * Draws the wrap-around back buffer unwrapped. bufferSeamX/bufferSeamY are the
     * buffer's current seam, not always its middle: the scrolling methods move them. The four
     * clipped draws stitch the parts on either side of the seam back into map order.
     */
    public static void paintBackBuffer(Graphics g) {

        int newX1 = bufferWidth - bufferSeamX;
        int newY1 = bufferHeight - bufferSeamY;
        // The sub-tile shift plus TILE_WIDTH. For non-negative cameraX it is 8..15; e.g.
        // cameraX = 21 gives 21 % 8 + 8 = 13.
        int minorScrollX = cameraX % TILE_WIDTH + TILE_WIDTH;
        int minorScrollY = cameraY % TILE_WIDTH + TILE_WIDTH;
        //Pintamos las cuatro partes
        //hacia arriba izquierda
        g.setClip(0 - minorScrollX, 0 - minorScrollY, newX1, newY1);
        // Example with seams 168 and 128: buffer area x 168 to 336, y 128 to 256 fills the
        // screen's top-left 168 by 128 px, minus the sub-tile shift.
        g.drawImage(backBuffer, -bufferSeamX - minorScrollX, -bufferSeamY - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia arriba derecha
        g.setClip(newX1 - minorScrollX, 0 - minorScrollY, bufferSeamX, newY1);
        g.drawImage(backBuffer, newX1 - minorScrollX, -bufferSeamY - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia abajo izquierda
        g.setClip(0 - minorScrollX, newY1 - minorScrollY, newX1, bufferSeamY);
        g.drawImage(backBuffer, -bufferSeamX - minorScrollX, newY1 - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia abajo derecha
        g.setClip(newX1 - minorScrollX, newY1 - minorScrollY, bufferSeamX, bufferSeamY);
        g.drawImage(backBuffer, newX1 - minorScrollX, newY1 - minorScrollY, ANCHOR_TOP_LEFT);
    }

    public static void repaintBackBuffer(Graphics g) {
        // Paints every tile straight into g in map order, without the seam and shifted one tile up
        // and left like paintBackBuffer. It leaves backBuffer and the seams untouched.
        int cameraRelX = cameraX % TILE_WIDTH;
        int cameraRelY = cameraY % TILE_WIDTH;
        int newX = 0;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;
        for (short i = 0; i < numTiles; i++) {
            newX = (i % bufferColumns) * TILE_WIDTH;
            newY = (i / bufferColumns) * TILE_WIDTH;
            newCameraX = cameraX - cameraRelX + newX;
            newCameraY = cameraY - cameraRelY + newY;
            short piece = calculaTile(newCameraX, newCameraY);
            paintTile(g, piece, newX - cameraRelX - TILE_WIDTH, newY - cameraRelY - TILE_WIDTH);
        }
    }


    public static void repaintBackBuffer() {
        Graphics g = backBuffer.getGraphics();
        int cameraRelX = cameraX % TILE_WIDTH;
        int cameraRelY = cameraY % TILE_WIDTH;
        int newX = 0;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;
        // Resets both seams to the middle, 168 and 128 for a 336 by 256 buffer.
        bufferSeamX = bufferWidth / 2;
        bufferSeamY = bufferHeight / 2;

        for (short i = 0; i < numTiles; i++) {
            newX = (i % bufferColumns) * TILE_WIDTH;
            newY = (i / bufferColumns) * TILE_WIDTH;
            newCameraX = cameraX - cameraRelX + newX;
            newCameraY = cameraY - cameraRelY + newY;
            
            // Each tile goes to (offset + seam) mod size. Offsets below the seam add it and the
            // others subtract it, which equals adding and wrapping while the seam is half the
            // size. Offset x 200 lands at 32.
            if (newX < bufferSeamX && newY < bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), bufferSeamX + newX, bufferSeamY + newY);
            } else if (newX >= bufferSeamX && newY < bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - bufferSeamX, bufferSeamY + newY);
            } else if (newX < bufferSeamX && newY >= bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), bufferSeamX + newX, newY - bufferSeamY);
            } else if (newX >= bufferSeamX && newY >= bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - bufferSeamX, newY - bufferSeamY);
            }
        }
    }

    public static void repaintRightColumn() {
        Graphics g = backBuffer.getGraphics();
        // cameraTileX is incremented first, so the map column painted is the new last one,
        // cameraTileX + bufferColumns - 1.
        cameraTileX++;

        // The new column goes at the current seam, the slot of the column that scrolled off the
        // left. Moving the seam one tile right afterwards makes it the last column in map order.
        int newX = bufferSeamX;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferRows; i++) {
            newX = bufferSeamX;
            newY = i * TILE_WIDTH;
            newCameraX = (cameraTileX + bufferColumns-1) * TILE_WIDTH;
            newCameraY = (cameraTileY + i) * TILE_WIDTH;
            // Rows wrap around the Y seam: a tile at row offset y goes to (y + bufferSeamY) mod
            // bufferHeight.
            if (newY < bufferHeight - bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY + bufferSeamY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY - (bufferHeight - bufferSeamY));
            }
        }
        bufferSeamX += TILE_WIDTH;
            // The seam wraps to 0 at the buffer width, 336 px.
            if (bufferSeamX >= (bufferColumns) * TILE_WIDTH) {
                bufferSeamX = 0;
            }
    }

    public static void repaintLeftcolumn() {
        Graphics g = backBuffer.getGraphics();
        // Mirror of repaintRightColumn with the steps reversed. The seam and cameraTileX step back
        // first, then the new first column, cameraTileX, is painted at the seam over the column
        // that left on the right.
        bufferSeamX -= TILE_WIDTH;
        if (bufferSeamX < 0) {
            bufferSeamX = (bufferColumns - 1) * TILE_WIDTH;
        }
        cameraTileX--;

        int newX = bufferSeamX;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferRows; i++) {
            newX = bufferSeamX;
            newY = i * TILE_WIDTH;
            newCameraX = (cameraTileX) * TILE_WIDTH;
            newCameraY = (cameraTileY + i) * TILE_WIDTH;
            g.setColor(0xffff00);
            if (newY < bufferHeight - bufferSeamY) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY + bufferSeamY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY - (bufferHeight - bufferSeamY));
            }
        }

    }

    
    /**
     * Same scheme as repaintLeftcolumn, but for rows. Rows landing at or past the seam are shifted
     * left by bufferWidth - bufferSeamX; e.g. width 160 and seam 40 put x=120 at 0.
     */
    public static void repaintUpRow() {
        Graphics g = backBuffer.getGraphics();
        // The seam and cameraTileY step back first, so the new top row is painted at the new seam.
        // A seam at 0 wraps to (32 - 1) * 8 = 248.
        bufferSeamY -= TILE_WIDTH;
        if (bufferSeamY < 0) {
            bufferSeamY = (bufferRows - 1) * TILE_WIDTH;
        }
        cameraTileY--;

        int newX = 0;
        int newY = bufferSeamY;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferColumns; i++) {
            newX = i * TILE_WIDTH;
            newY = bufferSeamY;
            newCameraX = (cameraTileX + i) * TILE_WIDTH;
            newCameraY = (cameraTileY) * TILE_WIDTH;
            if (newX < bufferWidth - bufferSeamX) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX + bufferSeamX, newY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - (bufferWidth - bufferSeamX), newY);
            }
        }
    }

    public static void repaintDownRow() {
        Graphics g = backBuffer.getGraphics();
        int newX = 0;
        int newY = bufferSeamY;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferColumns; i++) {
            newX = i * TILE_WIDTH;
            newY = bufferSeamY;
            newCameraX = (cameraTileX + i) * TILE_WIDTH;
            // Paints the row just past the bottom, cameraTileY + bufferRows, at the old seam
            // before the seam and cameraTileY move down. After both steps it is the last row in
            // map order.
            newCameraY = (cameraTileY+bufferRows) * TILE_WIDTH;
            if (newX < bufferWidth - bufferSeamX) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX + bufferSeamX, newY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - (bufferWidth - bufferSeamX), newY);
            }
        }
        bufferSeamY += TILE_WIDTH;
        // The seam wraps to 0 at the buffer height, 256 px.
        if (bufferSeamY >= (bufferRows) * TILE_WIDTH) {
            bufferSeamY = 0;
        }
        cameraTileY++;
    }


    /**
     * Copies the code/x/y triplets between minVisibleO and maxVisibleO that also fall in the
     * cross-axis window into visibleObjects. If minVisibleO is above maxVisibleO, nothing is copied.
     */
    private static void collectVisibleObjects() {
        int aux = 0;
        if (mapType == 1) {
            for (int i = minVisibleO; i <= maxVisibleO; i += SIZE_VALUES) {
                // With mapType 1 the index range was found on X, so this filter runs on Y. The
                // window is the 240 px screen span plus MARGIN_POPPING2 on each side, with strict
                // bounds.
                if (mapObjects[i + VALUE_Y] > cameraY - MARGIN_POPPING2 && mapObjects[i + VALUE_Y] < cameraY + 240 + MARGIN_POPPING2) {
                    try {
                        visibleObjects[aux + VALUE_CODE] = mapObjects[i + VALUE_CODE];
                        visibleObjects[aux + VALUE_X] = mapObjects[i + VALUE_X];
                        visibleObjects[aux + VALUE_Y] = mapObjects[i + VALUE_Y];
                        aux += SIZE_VALUES;
                    } catch (Exception ex) {
                        // Reached when more triplets match than visibleObjects holds (600 shorts,
                        // 200 objects). The copy stops writing and the game changes state.
                        GameEngine.changeStateTo((byte) 68, GameEngine.WITHOUT_LOADING);
                    }
                }
            }
        } else {
            for (int i = minVisibleO; i <= maxVisibleO; i += SIZE_VALUES) {
                if (mapObjects[i + VALUE_X] > cameraX - MARGIN_POPPING2 && mapObjects[i + VALUE_X] < cameraX + 320 + MARGIN_POPPING2) {
                    try {
                        visibleObjects[aux + VALUE_CODE] = mapObjects[i + VALUE_CODE];
                        visibleObjects[aux + VALUE_X] = mapObjects[i + VALUE_X];
                        visibleObjects[aux + VALUE_Y] = mapObjects[i + VALUE_Y];
                        aux += SIZE_VALUES;
                    } catch (Exception ex) {
                        GameEngine.changeStateTo((byte) 68, GameEngine.WITHOUT_LOADING);
                    }
                }
            }
        }
        // Mark the remaining slots as empty
        for (int i = aux; i < visibleObjects.length - 1; i += SIZE_VALUES) {
            visibleObjects[i + VALUE_Y] = -1;
        }
    }


    /**
     * Narrows mapObjects along its search axis to the camera window plus MARGIN_POPPING on both
     * sides. It refills visibleObjects and sorts it on Y. On mapType 1 the search runs on X and the
     * later filter on Y; otherwise the other way round.
     */
    public static void calculateVisibleObjects() {
        if (mapType == 1) {
            // The lower coordinate bound gives maxVisibleO and the upper bound gives minVisibleO,
            // because collectVisibleObjects walks from minVisibleO up to maxVisibleO.
            maxVisibleO = GameEngine.binarySearch(mapObjects, VALUE_X, SIZE_VALUES, cameraX - MARGIN_POPPING);
            minVisibleO = GameEngine.binarySearch(mapObjects, VALUE_X, SIZE_VALUES, cameraX + 320 + MARGIN_POPPING);
        } else {
            maxVisibleO = GameEngine.binarySearch(mapObjects, VALUE_Y, SIZE_VALUES, cameraY - MARGIN_POPPING);
            minVisibleO = GameEngine.binarySearch(mapObjects, VALUE_Y, SIZE_VALUES, cameraY + 240 + MARGIN_POPPING);
        }

        collectVisibleObjects();


        // Sorts all 200 triplets, empty ones included. paintVisibleObjects relies on the Y order
        // to layer objects and skips slots whose Y is -1.
        visibleObjects = GameEngine.quickSortDes(visibleObjects, VALUE_Y, SIZE_VALUES, VALUE_Y, visibleObjects.length - 1);
    }

    public static void paintVisibleObjects(Graphics g) {
        boolean motoDraw = false;
        // Walks the triplets from the end in two passes. The first draws every non-solid object,
        // under everything else. The second draws the solid ones, and just before each one paints
        // any rider not yet drawn whose y is above that object's y, so the object overlaps it.
        // Riders never reached in that pass are drawn last, on top. rivals records which enemies
        // are done.
        boolean rivals[] = new boolean[GameEngine.numEnemies];
        for (int i = 0; i < GameEngine.numEnemies; i++) {
            rivals[i] = false;
            
        }
        for (int i = visibleObjects.length - SIZE_VALUES; i >= 0; i -= SIZE_VALUES) {
            // visibleObjects[i] is the triplet's code, at offset VALUE_CODE.
            if (visibleObjects[i + VALUE_Y] != NULL_VALUE && !Moto.isSolid(visibleObjects[i])) {
               paintObject(g, visibleObjects[i + VALUE_CODE], visibleObjects[i + VALUE_X] - cameraX, visibleObjects[i + VALUE_Y] - cameraY);
            }
        }
        for (int i = visibleObjects.length - SIZE_VALUES; i >= 0; i -= SIZE_VALUES) {
            if (visibleObjects[i + VALUE_Y] != NULL_VALUE && Moto.isSolid(visibleObjects[i])) {

                if (!GameEngine.player.crashing && (!motoDraw) && GameEngine.player.motoY + cameraY < visibleObjects[i + VALUE_Y]) {
                    GameEngine.player.paint(g);
                    motoDraw = true;
                }
                for (int j = 0; j < GameEngine.numEnemies; j++) {
                    if (!rivals[j] && GameEngine.enemy[j].motoY < visibleObjects[i + VALUE_Y]) {
                        GameEngine.enemy[j].paint(g);
                        rivals[j] = true;
                    }
                }
               paintObject(g, visibleObjects[i + VALUE_CODE], visibleObjects[i + VALUE_X] - cameraX, visibleObjects[i + VALUE_Y] - cameraY);
            }
        }
        if (!motoDraw) {
            GameEngine.player.paint(g);
        }
        for (int j = 0; j < GameEngine.numEnemies; j++) {
            if (!rivals[j]) {
                GameEngine.enemy[j].paint(g);
            }
        }
    }

    //-------------------------
    //DEBUG
    //-------------------------

    public static void paintCheckPoints(Graphics g) {
        GameCanvas.resetClip(g);
        // Records are five shorts: x1, y1, x2, y2 and a flag. Flag 0 picks one colour and any
        // other value another. Points are shifted by the camera plus one tile, the same mapping
        // the buffer uses.
        for (int i = 0; i < checkPoints.length; i += 5) {
            if (checkPoints[i + 4] == 0) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xff);
            }
            g.drawLine(checkPoints[i] - (cameraX + GameCanvas.TILE_WIDTH), checkPoints[i + 1] - (cameraY + GameCanvas.TILE_WIDTH), checkPoints[i + 2] - (cameraX + GameCanvas.TILE_WIDTH), checkPoints[i + 3] - (cameraY + GameCanvas.TILE_WIDTH));
        }
    }

    public static void paintTracePoints(Graphics g) {
        GameCanvas.resetClip(g);
        for (int i = 0; i < tracePoints.length; i += 2) {
            // Each point is labelled with its array index. The label of the pair right after
            // actualPoint is highlighted, and the last point links back to the first.
            if(i==GameEngine.player.actualPoint+2){
                g.setColor(0xffffff);
            }else{
                g.setColor(0x0);
            }
            g.drawString(i+"",tracePoints[i] - cameraX,tracePoints[i + 1] - cameraY, ANCHOR_TOP_CENTER);
            g.setColor(0x32cd32);
            if (i > tracePoints.length - 4) {
                g.drawLine(tracePoints[i] - cameraX, tracePoints[i + 1] - cameraY, tracePoints[0] - cameraX, tracePoints[1] - cameraY);
            } else {
                g.drawLine(tracePoints[i] - cameraX, tracePoints[i + 1] - cameraY, tracePoints[i + 2] - cameraX, tracePoints[i + 3] - cameraY);

            }
        }
    }

    public static void paintAlternativePoints(Graphics g) {
        GameCanvas.resetClip(g);

        // Same drawing as paintTracePoints for the alternative path, without a highlighted point.
        for (int i = 0; i < alternativePoints.length; i += 2) {
            g.setColor(0x0);
            g.drawString(i+"",alternativePoints[i] - cameraX,alternativePoints[i + 1] - cameraY, ANCHOR_TOP_CENTER);
            g.setColor(0xff);
            if (i > alternativePoints.length - 4) {
                g.drawLine(alternativePoints[i] - cameraX, alternativePoints[i + 1] - cameraY, alternativePoints[0] - cameraX, alternativePoints[1] - cameraY);
            } else {
                g.drawLine(alternativePoints[i] - cameraX, alternativePoints[i + 1] - cameraY, alternativePoints[i + 2] - cameraX, alternativePoints[i + 3] - cameraY);

            }
        }
    }

    public static short calculaTile(int objetoX, int objetoY) {
        int pos = 0;
        int minPos = 0;
        int maxPos = 0;

        // Finds the piece covering a world point in three steps. A binary search runs on the map
        // axis. A walk then goes back over earlier pieces whose start lies within one maximum
        // piece size of the point. Finally GameEngine.secuencialSearch runs from there. With
        // mapType 1, a piece starting at x 100 is still a candidate for x 284, since 100 + 184 =
        // 284.
        if (mapType == 1) {
            pos = GameEngine.binarySearch(mapTrackPieces, VALUE_X, SIZE_VALUES, objetoX);
            maxPos = pos;
            pos -= SIZE_VALUES;
            while (pos > 0 && mapTrackPieces[pos + VALUE_X] <= objetoX && (MAX_WIDTH_PIECE + mapTrackPieces[pos + VALUE_X] >= objetoX)) {
                pos -= SIZE_VALUES;
            }
            minPos = pos + SIZE_VALUES;

        } else {
            pos = GameEngine.binarySearch(mapTrackPieces, VALUE_Y, SIZE_VALUES, objetoY);
            maxPos = pos;
            pos -= SIZE_VALUES;
            while (pos > 0 && mapTrackPieces[pos + VALUE_Y] <= objetoY && (MAX_HEIGHT_PIECE + mapTrackPieces[pos + VALUE_Y] >= objetoY)) {
                pos -= SIZE_VALUES;
            }
            minPos = pos + SIZE_VALUES;
        }
        int pieza = GameEngine.secuencialSearch(mapTrackPieces, minPos, objetoX, objetoY);
        if (pieza == NULL_VALUE || pieza >= mapTrackPieces.length) {
            //Retornamos hierba
            return GRASS_TILE;
        } else {
            // Tile within the piece: point (130, 70) in a piece at (100, 50) gives column 30 / 8 =
            // 3 and row 2, read at 3 + trackColumns[type] * 2 in that type's tileMatrix row.
            int xAux = (objetoX - mapTrackPieces[pieza + VALUE_X]) / TILE_WIDTH;
            int yAux = (objetoY - mapTrackPieces[pieza + VALUE_Y]) / TILE_WIDTH;
            return (short) tileMatrix[mapTrackPieces[pieza]][xAux + (trackColumns[mapTrackPieces[pieza]] * yAux)];
        }
    }

    //---------------------------------------------------------------------
    //                      FUNCIONES VARIAS
    //---------------------------------------------------------------------

    // Checks a 320-wide square at (cx, cy) against the given rectangle
    public static boolean intersects(int cx, int cy, int rx, int ry, int rw, int rh) {
        // Edges count here because the tests use >= and <=, while the eight-argument version uses
        // strict tests. Boxes that only share an edge intersect here but not there.
        if (cy + 320 >= ry && cy <= ry + rh && cx <= rx + rw && cx + 320 >= rx) {
            return true;
        }
        return false;
    }
    
    public static boolean intersects(int cx, int cy, int cw, int ch, int rx, int ry, int rw, int rh) {
        // With these sizes, a box at x 0 width 10 and one at x 10 do not intersect, since 0 + 10 >
        // 10 fails.
        if (cy + ch > ry && cy < ry + rh && cx < rx + rw && cx + cw > rx) {
            return true;
        }
        return false;
    }

    
    public void paintMainMenu(Graphics g) {
        paintBackground(g);
        paintMenu(g, 40, logoHeight + 20);     
    }
    
	public void paintChampionshipMenu(Graphics g) {

		paintBackground(g);
		resFonts[RES_SSF_MENU].drawText(g, (GameEngine.lang[TCHAMPIONSHIP] + ' ' + GameEngine.lang[TMODE]).toCharArray(), 160,
				2 * resFonts[RES_SSF_MENU].getLineHeight(), ANCHOR_CENTER);

		// The selector image is clipped to a 21 px band behind the race header. Anchor 6 on the
		// text below equals Graphics.LEFT | Graphics.VCENTER.
		g.setClip(0, 46, 320, 21);
		g.drawImage(resImages[RES_PNG_SELECTOR], 0, 46, ANCHOR_TOP_LEFT);

		String s = null;
		if (GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_WEATHER] == 0) {
			s = GameEngine.lang[TSUNNY];
		} else {
			s = GameEngine.lang[TRAINY];
		}
		fontMenu2.drawText(g, (GameEngine.lang[TRACE] + ' ' + (GameEngine.currentRace + 1) + '/'
				+ (GameEngine.raceDefinition.length) + ':'
				+ GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_COUNTRY][GameEngine.currentRace]).toCharArray(), 0,
				56, 6);

		// Subtracting the map width mapPreviewWidth right-aligns the circuit map at x 302.
		resAnimations[RES_LQA_MAPS].drawAnimation(g,
				GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_MAPA],
				GameEngine.lastProcessTime, 302 - mapPreviewWidth, 71, true);

		resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TRACE] + " : "
				+ GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.currentRace]).toCharArray(),
				18, 77, ANCHOR_TOP_LEFT);
		resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TLAPS] + " : "
				+ GameEngine.raceDefinition[GameEngine.currentRace][GameEngine.RACE_VUELTAS]).toCharArray(), 18,
				77 + 2 * resFonts[RES_SSF_SMALL].getLineHeight(), ANCHOR_TOP_LEFT);
		resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TWEATHER] + ": " + s).toCharArray(), 18,
				77 + 4 * resFonts[RES_SSF_SMALL].getLineHeight(), ANCHOR_TOP_LEFT);

		g.setClip(18, 124, 284, 21);
		g.drawImage(resImages[RES_PNG_SELECTOR], 18, 124, ANCHOR_TOP_LEFT);

		g.setClip(17, 144, 302, 146);
		g.setColor(0xffffff);
		g.drawLine(18, 145, 300, 145);

		if (GameEngine.currMenu.getId() == -1) {
			fontMenu2.drawText(g, GameEngine.lang[TOPTIONS].toCharArray(), 28, 134, 6);
		} else {
			fontMenu2.drawText(g, GameEngine.lang[TTRAINING].toCharArray(), 28, 134, 6);
		}

		int row = 0;
		numVisibleOptions = MAX_OPTIONS_MENU;
		long time = System.currentTimeMillis();

		// Visible rows are capped by MAX_OPTIONS_MENU and the child count, and firstVisibleOption
		// is pulled back so the window never runs past the last child. With 7 children, 5 visible
		// and first at 4, first becomes 2.
		if (GameEngine.currMenu.childCount() < numVisibleOptions) {
			numVisibleOptions = GameEngine.currMenu.childCount();
		}
		if (GameEngine.currMenu.childCount() - firstVisibleOption < numVisibleOptions) {
			firstVisibleOption = GameEngine.currMenu.childCount() - numVisibleOptions;
		}

		for (int i = firstVisibleOption; i < firstVisibleOption + numVisibleOptions; i++) {
			int dif = resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap();
			// Rows start at 134 + menuLineHeight * 2 - 6 and step by the rollover height minus the
			// font gap, the same step MAX_OPTIONS_MENU is sized by.
			int pos = 134 + row * dif + menuLineHeight * 2 + 5 - 11;
			if (GameEngine.currMenu.selectedIndex == i) {
				// For 350 ms after timeStartRollover the highlight plays animation 1 from its
				// start, then loops animation 0.
				if (time - GameEngine.timeStartRollover < 350) {
					resAnimations[RES_LQA_BARSELECT].drawAnimation(g, 1, time - GameEngine.timeStartRollover, 13,
							pos - resFonts[RES_SSF_MENU].getLineHeight() / 2, false);
				} else {
					resAnimations[RES_LQA_BARSELECT].drawAnimation(g, 0, GameEngine.lastProcessTime, 13,
							pos - resFonts[RES_SSF_MENU].getLineHeight() / 2, true);
				}
			}

			resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[GameEngine.currMenu.getChild(i).getId()].toCharArray(), 18, pos,
					ANCHOR_TOP_LEFT);

			row++;
		}
		g.setClip(17, 248, 302, 250);
		g.setColor(0xffffff);
		g.drawLine(18, 249, 300, 249);

		resFonts[RES_SSF_SMALL].drawText(g, (GameEngine.lang[TYOUR_SKILL_POINTS] + " : " + GameEngine.skill).toCharArray(), 160, 259,
				ANCHOR_CENTER);

		// While isShowInfoPopupTraining is false, the training menu (id 38) requests its
		// description popup on each paint instead of drawing soft keys.
		if (GameEngine.currMenu.getId() == 38 && !GameEngine.isShowInfoPopupTraining) {
			GameEngine.showPopUp(GameEngine.lang[TTRAINING_DESCRIPTION], GameEngine.lang[TTRAINING_DESCRIPTION2], GameEngine.state);
		} else if (GameEngine.onlyBackSK)
			paintSoftKeys(g, "", GameEngine.lang[TBACK]);
		else
			paintSoftKeys(g, GameEngine.lang[TNEXT], GameEngine.lang[TBACK]);

	}
	
		
	public static void paintMenu(Graphics g, int xPos, int yPos) {
		int textY = 0;

		// The width of 'M' moves the highlight one character left of the option text.
		int sizeChar = resFonts[RES_SSF_MENU].getCharWidth('M');

		// Page 1 colours only the title and is set back to 0 before the options, because
		// resFonts[RES_SSF_MENU] is shared by every screen.
		resFonts[RES_SSF_MENU].setCurrentPage(1);
		if (GameEngine.currMenu.getId() == -1) {// MAIN
			if (GameEngine.state == 5) {
				resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[TMAIN_MENU].toCharArray(), xPos, yPos, ANCHOR_TOP_LEFT);
			}
		} else {
			// Below the top level, the title is the label of the selected child's parent.
			resFonts[RES_SSF_MENU].drawText(g,
					GameEngine.lang[GameEngine.currMenu.getSelectedChild().getParentId()].toCharArray(), xPos, yPos,
					ANCHOR_TOP_LEFT);
		}

		resFonts[RES_SSF_MENU].setCurrentPage(0);
		g.setClip(40, yPos + menuLineHeight + 5, 280, yPos + menuLineHeight + 5);
		g.setColor(0xffffff);
		g.drawLine(40, yPos + menuLineHeight + 5, 280, yPos + menuLineHeight + 5);

		long time = System.currentTimeMillis();
		numVisibleOptions = MAX_OPTIONS_MENU;
		if (GameEngine.currMenu.childCount() < numVisibleOptions) {
			numVisibleOptions = GameEngine.currMenu.childCount();
		}
		if (GameEngine.currMenu.childCount() - firstVisibleOption < numVisibleOptions) {
			firstVisibleOption = GameEngine.currMenu.childCount() - numVisibleOptions;
		}
		// Each row's y is yPos + textY * (rollover height - font gap) + 2 * menuLineHeight + 5,
		// with textY counting from 0 at firstVisibleOption.
		for (int i = firstVisibleOption; i < firstVisibleOption + numVisibleOptions; i++) {

			if (GameEngine.currMenu.selectedIndex == i) {
				if (time - GameEngine.timeStartRollover < 350) {
					resAnimations[RES_LQA_BARSELECT].drawAnimation(g, 1, time - GameEngine.timeStartRollover, xPos - sizeChar, yPos + textY
							* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
							- resFonts[RES_SSF_MENU].getLineHeight() / 2 + menuLineHeight * 2 + 5, false);
				} else {
					resAnimations[RES_LQA_BARSELECT].drawAnimation(g, 0, GameEngine.lastProcessTime, xPos - sizeChar, yPos + textY
							* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
							- resFonts[RES_SSF_MENU].getLineHeight() / 2 + menuLineHeight * 2 + 5, true);
				}
			}

			// Item 21 gets the money icon before its label, drawn in page 2 and shifted right by
			// iconWidth.
			if (GameEngine.currMenu.getChild(i).getId() == 21) {// CARGANDO
				int posY = yPos + textY * (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
						+ menuLineHeight * 2 + 3;
				resAnimations[RES_LQA_MONEY].drawAnimation(g, 1, GameEngine.lastProcessTime, xPos + iconWidth / 2,
						posY + iconHeight / 2, true);
				resFonts[RES_SSF_MENU].setCurrentPage(2);
				resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[GameEngine.currMenu.getChild(i).getId()].toCharArray(),
						xPos + iconWidth, yPos + textY
						* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
						+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
				resFonts[RES_SSF_MENU].setCurrentPage(0);

			} else if (Sound.haveVolume) {

				// Items 8 and 9 get a volume meter. It starts 40 px past the width of the label in
				// lang[TSOUND_OFF], so both rows share the same bar position.
				if (GameEngine.currMenu.getChild(i).getId() == 8 || GameEngine.currMenu.getChild(i).getId() == 9) {

					int lineWidth = resFonts[RES_SSF_MENU].getTextWidth(GameEngine.lang[TSOUND_OFF].toCharArray()) + 40;
					int yPosIni = yPos + textY
							* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
							+ menuLineHeight * 2 + 5;

					if (GameEngine.currMenu.getSelectedChild().getId() == 8
							|| GameEngine.currMenu.getSelectedChild().getId() == 9) {

						// The meter is drawn whenever the selected item is 8 or 9. Its arrows show
						// only in a direction that can still change: no left arrow at 0, no right
						// arrow at 100.
						if (GameEngine.soundVolume > 0) {
							paintArrows(g, ARROW_LEFT, 10, yPos
									+ textY
									* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
									+ menuLineHeight * 2 + 5);
						}

						if (GameEngine.soundVolume < 100) {
							paintArrows(g, ARROW_RIGHT, 305, yPos
									+ textY
									* (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
									+ menuLineHeight * 2 + 5);
						}

						g.setClip(lineWidth, yPosIni - menuLineHeight / 5, lineWidth + 14, yPosIni
								+ menuLineHeight);
						g.setColor(0xffffff);

						// Five bars 3 px wide and 4 px apart, rising in fifths of menuLineHeight;
						// volume / 20 of them are filled and the rest outlined. With
						// menuLineHeight 20 and volume 60, the 4, 8 and 12 px bars fill and the 16
						// and 20 px bars are outlined. A volume that is not a multiple of 20 draws
						// no bars.
						switch (GameEngine.soundVolume) {
						case 0:
							g.drawRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 2, menuLineHeight - 4
									* menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 2, menuLineHeight
									- 3 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 20:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.drawRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 2, menuLineHeight
									- 3 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 40:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.drawRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 2, menuLineHeight
									- 2 * menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 60:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.drawRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 2, menuLineHeight
									- menuLineHeight / 5 - 1);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 80:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.fillRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 3, menuLineHeight
									- menuLineHeight / 5);
							g.drawRect(lineWidth + 16, yPosIni, 2, menuLineHeight - 1);
							break;
						case 100:
							g.fillRect(lineWidth, yPosIni + 4 * menuLineHeight / 5, 3, menuLineHeight - 4
									* menuLineHeight / 5);
							g.fillRect(lineWidth + 4, yPosIni + 3 * menuLineHeight / 5, 3,
									menuLineHeight - 3 * menuLineHeight / 5);
							g.fillRect(lineWidth + 8, yPosIni + 2 * menuLineHeight / 5, 3,
									menuLineHeight - 2 * menuLineHeight / 5);
							g.fillRect(lineWidth + 12, yPosIni + menuLineHeight / 5, 3, menuLineHeight
									- menuLineHeight / 5);
							g.fillRect(lineWidth + 16, yPosIni, 3, menuLineHeight);
							break;
						}
					}

					resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[GameEngine.currMenu.getChild(i).getId()].toCharArray(),
							xPos, yPosIni, ANCHOR_TOP_LEFT);

				} else
					resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[GameEngine.currMenu.getChild(i).getId()].toCharArray(),
							xPos, yPos
							+ textY * (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
							+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
			} else {
				resFonts[RES_SSF_MENU].drawText(g, GameEngine.lang[GameEngine.currMenu.getChild(i).getId()].toCharArray(),
						xPos, yPos
						+ textY * (resAnimations[RES_LQA_BARSELECT].getHeightAnimation(0) - resFonts[RES_SSF_MENU].getLineGap())
						+ menuLineHeight * 2 + 5, ANCHOR_TOP_LEFT);
			}

			textY++;
		}

		// State 16 shows back only. Otherwise state 13 adds OK/Back, the top level in state 5
		// shows OK only, a menu whose parent label is "OPTIONS" shows a fixed "SELECT", and other
		// submenus show OK/Back.
		if (GameEngine.state == 16) {
			paintSoftKeys(g, "", GameEngine.lang[TBACK]);
		} else {

			if (GameEngine.state == 13) {
				paintSoftKeys(g, GameEngine.lang[TOK], GameEngine.lang[TBACK]);
			}
			if (GameEngine.currMenu.getId() == -1) {
				if (GameEngine.state == 5) {
					paintSoftKeys(g, GameEngine.lang[TOK], "");
				}
			} else if (GameEngine.lang[GameEngine.currMenu.getSelectedChild().getParentId()].equals("OPTIONS")) {
				paintSoftKeys(g, "SELECT", GameEngine.lang[TBACK]);
			} else {
				paintSoftKeys(g, GameEngine.lang[TOK], GameEngine.lang[TBACK]);
			}
		}

		// Scroll arrows are drawn last so they sit over the options.
		paintArrowsMenu(g);
	}

	static public void paintArrows(Graphics g, int type, int x, int y) {
		// ARROW_* values map to animation indices: up 2, down 3, left 0, right 1. Any other type
		// draws nothing.
		switch (type) {
		case ARROW_UP: // arriba
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 2, GameEngine.lastProcessTime, x, y, true);
			break;
		case ARROW_DOWN: // abajo
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 3, GameEngine.lastProcessTime, x, y, true);
			break;
		case ARROW_LEFT: // izquierda
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 0, GameEngine.lastProcessTime, x, y, true);
			break;
		case ARROW_RIGHT: // derecha
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 1, GameEngine.lastProcessTime, x, y, true);
			break;
		}
	}

	public static void paintArrowsMenu(Graphics g) {

		// The up arrow shows when rows above are hidden. The down arrow shows when the last
		// visible index falls short of the last child. With 7 children, first at 2 and 5 visible,
		// the last visible is 6, so there is no down arrow.
		if (firstVisibleOption > 0)
			paintArrows(g, ARROW_UP, 5, logoHeight + menuLineHeight * 4);

		if (firstVisibleOption + numVisibleOptions - 1 < GameEngine.currMenu.childCount() - 1)
			paintArrows(g, ARROW_DOWN, 5, 240 - menuLineHeight * 2);

	}

	public static void paintBackground(Graphics g) {
		g.drawImage(resImages[RES_PNG_MENUBG], 0, 0, ANCHOR_TOP_LEFT);

		// The logo is left out in the listed states and throughout a championship.
		if (GameEngine.state != 30 && GameEngine.state != 31 && GameEngine.state != 32
				&& !GameEngine.isChampionship
				&& GameEngine.state != 14 && GameEngine.state != 3 && GameEngine.state != 1) {
			g.drawImage(resImages[RES_PNG_MENULOGO], 160, 0, ANCHOR_TOP_CENTER);

		}

	}

	public static void paintSplash(Graphics g) {
		resetClip(g);
		g.drawImage(resImages[RES_PNG_MENUBG], 0, 0, ANCHOR_TOP_LEFT);
		g.drawImage(resImages[RES_PNG_SPLASH], 160, 120, Graphics.HCENTER
				| Graphics.VCENTER);
	}
    
	public static void paintLoading(Graphics g)  
	{
		resetClip(g);
		g.setColor(0x3463C1);
		g.fillRect(0, 0, 320, 240);
		
		// The loading text is skipped while no menu font is loaded, but lang must already be
		// present for the text to be drawn.
		if(menuFont() != null) menuFont().drawText(g,GameEngine.lang[TLOADING].toCharArray(),160,188,Graphics.HCENTER|Graphics.VCENTER);
//		Draw Loading Bar
		resetClip(g);
		g.setColor(0xffffff);
		g.drawRoundRect(62, 198 , 193 + 2, LOADING_BAR_HEIGHT + 2 + 1, 10, 10);
		// The fill is numResources * 192 / maxResources + 1 px, so 3 of 12 gives 49 px;
		// maxResources must be non-zero.
		g.fillRoundRect(62 + 1, 198 + 2, (GameEngine.numResources * 192) / (GameEngine.maxResources) + 1, LOADING_BAR_HEIGHT, 5, 5);
	
	}
	
	public static void paintQuestion(Graphics g,String question)
	{
		paintBackground(g);
		resFonts[RES_SSF_MENU].drawText(g, question.toCharArray(), 160, 120, Graphics.HCENTER|Graphics.VCENTER);
		paintSoftKeys(g,GameEngine.lang[TYES],GameEngine.lang[TNO]);
	}
	
	
	public static void paintCover(Graphics g) {
		resetClip(g);
		g.drawImage(resImages[RES_PNG_COVER], 160, 120,Graphics.HCENTER|Graphics.VCENTER);
	}
		
//	Estadisticas de carrera rapida
	public static void paintQuickRaceStats(Graphics g)
	{
		resetClip(g);
		paintBackground(g);
		resFonts[RES_SSF_MENU].setCurrentPage(1);
		resFonts[RES_SSF_MENU].drawText(g,GameEngine.lang[TQUICK_RACE].toCharArray(),160, 2 * resFonts[RES_SSF_MENU].getLineHeight() ,ANCHOR_CENTER);
		resFonts[RES_SSF_MENU].setCurrentPage(0);
		
		int y = 40;
		
		// Each band is clipped because resImages[RES_PNG_SELECTOR] is drawn at full size. The clip keeps it to resultsRowHeight
		// px for the header and 2*resultsRowHeight for the body.
		g.setClip(19, y, 282, resultsRowHeight);
		g.drawImage(resImages[RES_PNG_SELECTOR], 19, y, ANCHOR_TOP_LEFT);
		fontMenu2.drawText(g,GameEngine.lang[TRACE_RESULTS].toCharArray(),160, y+resultsRowHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		
		// The 2 px clip starting one row above y+resultsRowHeight lets only the separator line through.
		g.setClip(18, y + resultsRowHeight-1, 301, 2);
		g.setColor(0xffffff);
		g.drawLine(19, y+resultsRowHeight, 300, y+resultsRowHeight);
		
		g.setClip(19, y+resultsRowHeight+1, 282,resultsRowHeight*2 );
		g.drawImage(resImages[RES_PNG_SELECTOR], 19, y+resultsRowHeight+1, ANCHOR_TOP_LEFT);
	
		g.setClip(18, y + resultsRowHeight*3-1, 301, 2);
		g.setColor(0xffffff);
		g.drawLine(19, y+resultsRowHeight*3, 300, y+resultsRowHeight*3);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.lang[TPOS].toCharArray(), 21, y+resultsRowHeight*3-2, Graphics.BOTTOM | Graphics.LEFT);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.lang[TNAME].toCharArray(), 49, y+resultsRowHeight*3-2, Graphics.BOTTOM | Graphics.LEFT);
		// Eliminator and against-the-clock results list laps in the right column instead of times.
		if(GameEngine.eliminador || GameEngine.contrareloj)resFonts[RES_SSF_SMALL].drawText(g,GameEngine.lang[TLAPS].toCharArray(), 299, y+resultsRowHeight*3-2, Graphics.BOTTOM | Graphics.RIGHT);
		else resFonts[RES_SSF_SMALL].drawText(g,GameEngine.lang[TTIME].toCharArray(), 299, y+resultsRowHeight*3-2, Graphics.BOTTOM | Graphics.RIGHT);
		 
		y =40+resultsRowHeight*3 + fontMenu2.getLineHeight();
		
		if(!GameEngine.eliminador){
			// Against the clock there is one row, for name index -1, showing lap - 1 laps.
			if(GameEngine.contrareloj){
				int i = 0;
				fontMenu2.drawText(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
				fontSmallBold.drawText(g,GameEngine.getNameByIndex(-1).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
				fontSmallBold.drawText(g,(new StringBuffer().append(GameEngine.player.lap-1).append("")).toString().toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
				
			}
			else{
				for(int i=0;i<GameEngine.raceTimes.length;i++){
					BitmapFont f;
					// Entries with index -1 are drawn in fontSmallBold and the others in
					// resFonts[RES_SSF_SMALL]. The contrareloj branch passes -1 to getNameByIndex for its
					// single row.
					if(GameEngine.raceTimes[i][0] == -1){
						f = fontSmallBold;
					}else{
						f = resFonts[RES_SSF_SMALL];
					}				
					fontMenu2.drawText(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
					f.drawText(g,GameEngine.getNameByIndex(GameEngine.raceTimes[i][0]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
					f.drawText(g,getTimeStringMinutesSecondsMiliseconds(GameEngine.raceTimes[i][1]).toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
					y += resFonts[RES_SSF_MENU].getLineHeight() * 2;
				}
			}
		}else{
			//				Eliminador
			BitmapFont f;
			// Eliminator rows show length - i - 1, so with 4 riders the first row shows 3 and the
			// last 0.
			for(int i=0,length = (GameEngine.raceEliminator.length);i<length;i++){
				if(GameEngine.raceEliminator[i] == -1){
					f = fontSmallBold;
				}else{
					f = resFonts[RES_SSF_SMALL];
				}				
				fontMenu2.drawText(g,(new StringBuffer().append(i+1).append(".")).toString().toCharArray(), 21, y, ANCHOR_TOP_LEFT);
				f.drawText(g,GameEngine.getNameByIndex(GameEngine.raceEliminator[i]).toCharArray(), 49, y, ANCHOR_TOP_LEFT);		
				f.drawText(g,(new StringBuffer().append(length-i-1).append("")).toString().toCharArray(), 299, y, Graphics.TOP | Graphics.RIGHT);
				y += resFonts[RES_SSF_MENU].getLineHeight() * 2;
			}
		}
		
		paintSoftKeys(g,GameEngine.lang[TNEXT],"");
		
	}

	public static void paintQuickRaceCustomize(Graphics g) {
		resetClip(g);
		paintBackground(g);
		paintQuickRaceSelection(g);
		resFonts[RES_SSF_MENU].drawText(g,GameEngine.lang[TCONFIGURE_YOUR_RACE].toCharArray(),160, 2 * resFonts[RES_SSF_MENU].getLineHeight() , Graphics.HCENTER);
		resFonts[RES_SSF_MENU].drawText(g,GameEngine.lang[TCONFIGURE_YOUR_RACE].toCharArray(),160, 2 * resFonts[RES_SSF_MENU].getLineHeight() , Graphics.HCENTER);
 		fontSmallBold.drawText(g,GameEngine.lang[TTYPE].toCharArray(),160, 36, Graphics.HCENTER);
		// These y positions must match the posY table in paintQuickRaceSelection, which puts its
		// highlight behind the value of the selected option.
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_TYPE][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE]].toCharArray(),160, 48, Graphics.HCENTER);
 		fontSmallBold.drawText(g,GameEngine.lang[TCOURSE].toCharArray(),160, 60, Graphics.HCENTER);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_COUNTRY][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]].toCharArray(),160, 92, Graphics.HCENTER);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[GameEngine.QUICK_RACE_CIRCUIT][GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_CIRCUIT]].toCharArray(),160, 104, Graphics.HCENTER);	
		fontSmallBold.drawText(g,GameEngine.lang[TLAPS].toCharArray(),160, 141, Graphics.HCENTER);
		// Laps apply only to race type 0, and opponents are hidden for type 1. An X marks a value
		// that does not apply.
		if(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 0){
			resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[2][GameEngine.quickRaceMenuOptActual[2]].toCharArray(),160, 153, Graphics.HCENTER);
		}else{
			resFonts[RES_SSF_SMALL].drawText(g,"X".toCharArray(),160, 153, Graphics.HCENTER);
		}
		fontSmallBold.drawText(g,GameEngine.lang[TOPPONENTS].toCharArray(),160, 172 , Graphics.HCENTER);
		if(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 1){
			resFonts[RES_SSF_SMALL].drawText(g,"X".toCharArray(),160, 184, Graphics.HCENTER);
		}else{
			resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[3][GameEngine.quickRaceMenuOptActual[3]].toCharArray(),160, 184, Graphics.HCENTER);
		}
		fontSmallBold.drawText(g,GameEngine.lang[TWEATHER].toCharArray(),160, 204 , Graphics.HCENTER);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[4][GameEngine.quickRaceMenuOptActual[4]].toCharArray(),160, 216, Graphics.HCENTER);
		paintSoftKeys(g,GameEngine.lang[TNEXT],GameEngine.lang[TBACK]);
	}
	
	public static void paintQuickRaceCustomize2(Graphics g) {
		resetClip(g);
		paintBackground(g);
		paintQuickRaceSelection(g);
		resFonts[RES_SSF_MENU].drawText(g,GameEngine.lang[TCONFIGURE_YOUR_BIKE].toCharArray(),160, 2 * resFonts[RES_SSF_MENU].getLineHeight() , Graphics.HCENTER);
		fontSmallBold.drawText(g,GameEngine.lang[TTIRE_CONFIG].toCharArray(),160 , 48, Graphics.HCENTER);
		// Option tables 5 and 6 hold the tire and transmission values, matching pointer cases 5
		// and 6 in paintQuickRaceSelection at y 60 and 96.
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[5][GameEngine.quickRaceMenuOptActual[5]].toCharArray(),160 , 60, Graphics.HCENTER);
		fontSmallBold.drawText(g,GameEngine.lang[TTRANSMISION_MODE].toCharArray(),160 , 84, Graphics.HCENTER);
		resFonts[RES_SSF_SMALL].drawText(g,GameEngine.quickRaceMenuOpt[6][GameEngine.quickRaceMenuOptActual[6]].toCharArray(),160 , 96, Graphics.HCENTER);
		paintSoftKeys(g,GameEngine.lang[TNEXT],GameEngine.lang[TBACK]);
	}	
	

	
	public static void resetClip(Graphics g)
	{
		g.setClip(0, 0, 320, 240);
	}
	
	public static String getTimeStringMinutesSeconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		// Time is counted in 20ths of a second. 2500 is 125 s, so minutes 2 and seconds 5, printed
		// "02.05" with a dot between minutes and seconds. Minutes of 10 or more are not padded.
		int seg  = ((time/20))%60;
		int minu =  (time / 20)/60;
		
		String minustr,segstr;
		if(minu<10 && minu>=0)
		{
			minustr = new StringBuffer().append("0").append(minu).toString();
		}
		else
		{
			minustr = new StringBuffer().append("").append(minu).toString();
		}
		
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
	 
		return new StringBuffer().append("").append(minustr).append(".").append(segstr).toString();
	}
	
	public static String getTimeStringSecondsMiliseconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		int seg  = ((time/20))%60;
		// Seconds wrap at 60 and minutes are dropped, so 1234 prints "01.7".
		int milis = (time%20)/2;
		
		String segstr,milistr;
		// Seconds are padded to two digits; the single tenths digit is never padded.
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
 		
		milistr =  new StringBuffer().append("").append(milis).toString();
		 
	 	return new StringBuffer().append(segstr).append(".").append(milistr).toString();
	}
	
	public static String getTimeStringMinutesSecondsMiliseconds(int time)
	{
		if(time < 0)
		{			
			return "00.00";
		}
			 
		// Time counts 20 units per second. The fraction is tenths, one digit from 0 to 9.
		// Example: 1234 gives 61 s, so minutes 1, seconds 1, fraction 14/2 = 7, printed
		// "01:01.7".
		int milis = (time%20)/2;
		int seg  = ((time/20))%60;
		int minu =  (time / 20)/60;
		
		String minustr,segstr,milistr;
		// Minutes below 10 get a leading 0, so 12000 units, 600 s, print "10:00.0".
		if(minu<10 && minu>=0)
		{
			minustr = new StringBuffer().append("0").append(minu).toString();
		}
		else
		{
			minustr = new StringBuffer().append("").append(minu).toString();
		}
		
		if(seg<10 && seg>=0)
		{
			segstr  = new StringBuffer().append("0").append(seg).toString();
		}
		else
		{
			segstr  = new StringBuffer().append("").append(seg).toString();
		}
		
 		
		milistr =  new StringBuffer().append("").append(milis).toString();
		 
	 	return new StringBuffer().append(minustr).append(":").append(segstr).append(".").append(milistr).toString();
	}

	public static int objectWidth(short obj)
	{
		return resAnimations[RES_LQA_OBJECTS].getFrameWidth(obj);
	}
	
	public static int objectHeight(short obj)
	{
		// Adds the frame's sprite y to its height.
		return resAnimations[RES_LQA_OBJECTS].getFrameHeight(obj) + resAnimations[RES_LQA_OBJECTS].getSpriteY(obj);
	}

	private static void paintQuickRaceSelection(Graphics g)
	{
		int posY = 0;
	
		// The highlight's half-width grows with the option text: 9 characters at a small line
		// height of 12 give 9 * 12 / 3 + 10 = 46, a 92 px box centred on x 160. The circuit row,
		// pointer 1, skips the box and fixes the arrow spacing at 60.
		int maxLargeForThisMenu = GameEngine.quickRaceMenuOpt[GameEngine.quickRaceMenuPointer][GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]].toCharArray().length * resFonts[RES_SSF_SMALL].getLineHeight() / 3 + 10;
		
		switch(GameEngine.quickRaceMenuPointer)
		{						
		case 0:
			posY = 48;									
			break;		
		case 1:	
			posY = 72 + GameCanvas.mapPreviewHeight/2 - 5;
			maxLargeForThisMenu	= 60;				
			break;		
		case 2:
			posY = 153;
			break;		
		case 3:
			posY = 184;
			break;		
		case 4:												
			posY = 216;
			break;
		case 5:
			posY = 60;
			break;
		case 6:
			posY = 96;
			break;
		}
		 
		if(GameEngine.quickRaceMenuPointer != 1)
		{
			// highlight behind the selected option
			g.setClip(160-maxLargeForThisMenu, posY-1-6, 2*maxLargeForThisMenu, 10);
			g.drawImage(resImages[RES_PNG_SELECTOR], 160, posY-1-6, Graphics.TOP|Graphics.HCENTER);
		}

		// no arrows on an option that shows "X" for the selected race type
		if(!(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] != 0 && GameEngine.quickRaceMenuPointer == 2) && !(GameEngine.quickRaceMenuOptActual[GameEngine.QUICK_RACE_TYPE] == 1 && GameEngine.quickRaceMenuPointer == 3))
		{
			// Arrows are hidden on the laps row when the race type is not 0 and on the opponents
			// row for type 1, matching the X shown there. Otherwise the left arrow appears unless
			// on the first value, and the right arrow unless on the last.
			if(GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]!=0)
			{
				resAnimations[RES_LQA_ARROWS].drawAnimation(g, 0, System.currentTimeMillis(),160-maxLargeForThisMenu-arrowWidth/2, posY-1-6,true);				
			}
			
			if(GameEngine.quickRaceMenuOptActual[GameEngine.quickRaceMenuPointer]<GameEngine.quickRaceMenuOpt[GameEngine.quickRaceMenuPointer].length-1)
			{
				resAnimations[RES_LQA_ARROWS].drawAnimation(g, 1, System.currentTimeMillis(),160+maxLargeForThisMenu, posY-1-6,true);				
			}
		}	
		
		
	}
	
	private static void paintChampionshipSelection(Graphics g)
	{
		int posY = 0;
	
		// The option table index is offset by quickRaceNumOptScreen1 + 1, so the two championship
		// rows reuse quick-race option tables. The arrows sit 6 px further out than in the
		// quick-race version.
		int maxLargeForThisMenu = GameEngine.quickRaceMenuOpt[GameEngine.championshipPointer + GameEngine.quickRaceNumOptScreen1+1][GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]].toCharArray().length * resFonts[RES_SSF_SMALL].getLineHeight() / 3 + 10;
		
		switch(GameEngine.championshipPointer)
		{								
		case 0:
			posY = 60;
			break;
			
		case 1:
			posY = 96;
			break;

		}
		
		// highlight behind the selected option
		g.setClip(160-maxLargeForThisMenu, posY-1-6, 2*maxLargeForThisMenu, 10);
		g.drawImage(resImages[RES_PNG_SELECTOR], 160, posY-1-6, Graphics.TOP|Graphics.HCENTER);
			
		if(GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]!=0)
		{
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 0, System.currentTimeMillis(),160-maxLargeForThisMenu-arrowWidth/2-6, posY-1-6,true);				
		}
		
		if(GameEngine.championshipMenuOptActual[GameEngine.championshipPointer]<GameEngine.quickRaceMenuOpt[GameEngine.championshipPointer + GameEngine.quickRaceNumOptScreen1+1].length-1)
		{
			resAnimations[RES_LQA_ARROWS].drawAnimation(g, 1, System.currentTimeMillis(),160+maxLargeForThisMenu+6, posY-1-6,true);				
		}
		
	}

	
	/**
	 * Builds a frame from resImages[RES_PNG_FRAME_TILES] using 8 px corners and 20 px tiles, each one clipped to
	 * its piece. The offsets of 36 = 8+20+8 place the sheet's right or bottom edge on the frame
	 * edge. Anchors 20, 24 and 36 are TOP|LEFT, TOP|RIGHT and BOTTOM|LEFT.
	 */
	public static void paintFrameItem(Graphics g, int x, int y, int width, int height) 
	{			
	 
		int i;
		//corners
		g.setClip(x, y, 8, 8);
		g.drawImage(resImages[RES_PNG_FRAME_TILES], x, y, 20);
		
		g.setClip(x + width - 8, y, 8, 8);
		g.drawImage(resImages[RES_PNG_FRAME_TILES], x +width-36, y, 20);
		
		g.setClip(x, y + height - 8, 8, 8);
		g.drawImage(resImages[RES_PNG_FRAME_TILES], x, y + height-36, 20);
		
		
		g.setClip(x + width - 8, y + height - 8, 8, 8);
		g.drawImage(resImages[RES_PNG_FRAME_TILES], x+width-36, y + height-36, 20);
				  
		 
		// The loops use <=, so one tile more than the whole 20 px pieces is tried and min() trims
		// it. Width 56 gives (56 - 16) / 20 = 2, and tile 2 gets a clip width of 0, so it draws
		// nothing.
		for(i = 0; i <= (width - 16) / 20;i++)
		{
			g.setClip(x + 8 + i * 20, y, Math.min(width - 16 - i * 20, 20), 8);
			// The sheet's left edge sits at x + i * 20 while the clip starts 8 px further right,
			// so each piece shows the sheet's columns 8 to 27.
			g.drawImage(resImages[RES_PNG_FRAME_TILES], x + i * 20, y, 20);
			
			g.setClip(x + 8 + i * 20, y + height - 8, Math.min(width - 16 - i * 20, 20), 8);
			g.drawImage(resImages[RES_PNG_FRAME_TILES], x + i * 20, y + height, 36);
						
		}
		
		for(i = 0;i <= (height - 16) / 20;i++)
		{
			g.setClip(x, y + 8 + i * 20, 8, Math.min(height - 16 - i * 20, 20));
			g.drawImage(resImages[RES_PNG_FRAME_TILES], x , y + i * 20, 20);		
			
			g.setClip(x + width - 8, y + 8 + i * 20, 8, Math.min(height - 16 - i * 20, 20));
			g.drawImage(resImages[RES_PNG_FRAME_TILES], x +width , y + i * 20, 24);		
									
		}
	 
		for(i = 0;i <= (width - 16) / 20;i++)
			for(int j = 0;j <= (height - 16) / 20;j++)
			{
				g.setClip(x + 8 + i * 20, y + 8 + j * 20, Math.min(width - 16 - i * 20, 20), Math.min(height - 16 - j * 20, 20));
				g.drawImage(resImages[RES_PNG_FRAME_TILES], x + i * 20, y + j * 20, 20);			
			}
			
		 
	}
}
