package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;
import com.oblanex.utils.SSFont;
import com.oblanex.utils.SSResourceManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the game's resource ids, loaded resource tables, camera, buffer, rain and popup layout as
 * static state. An instance only sets the engine and a fresh resource manager.
 */
public class GameCanvas {
    
	/**
	 * Shared by all static members and set only by the constructor, so it stays null until a
	 * GameCanvas has been built.
	 */
	private static GameEngine gameEngine;
  
    /**
     * Exit codes are consecutive, 52 to 56. LEFT, RIGHT, UP and DOWN come in the same order as the
     * direction constants 0 to 3, so OBJECT_EXIT_LEFT + direction gives the matching exit, e.g. 53
     * + DOWN (3) = 56. Renumbering either set breaks that correspondence.
     */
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
     * Sized by RES_LQA_MAX (15), so valid slots run from RES_LQA_CAR (0) to RES_LQA_MONEY (14).
     * MAX_LQA_ENEMIES equals RES_LQA_ENEMY3 (3): it is the highest enemy slot, not a count, and
     * enemies use slots 1 to 3.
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
     * Sized by RES_PNG_MAX (25) and indexed by the RES_PNG_* constants above.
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
    
    public static int menuWidthoutHeight;
    
    /**
     * Sized by RES_SSF_MAX (7), so RES_SSF_MENU_WITHOUT (6) is the last valid slot.
     */
    public static SSFont[] resFonts = new SSFont[RES_SSF_MAX];
    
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
    public static short LOADING_BAR_HEIGHT = 6;

    //Recurso raiz
    public static SSResourceManager resManager = null;
    //NUMERO DE COURSES
    public static short NUM_TRACKS = 35;

    //TAMAñOS RELATIVOS A LA CAMARA
    public static short TILE_WIDTH = 8;
    public static short GRASS_TILE = 0xAA;
    /**
     * Worked once at class load from TILE_WIDTH: 8 * 23 = 184 pixels wide and, on the next line, 8
     * * 30 = 240 pixels high. Changing TILE_WIDTH at runtime updates neither value.
     */
    public static short MAX_WIDTH_PIECE = (short) (TILE_WIDTH * 23);
    public static short MAX_HEIGHT_PIECE = (short) (TILE_WIDTH * 30);  //Maximo ancho y alto de una pieza
    public static short COLUMNS_MOCKUP = 16;
    
    public static short MAX_SELECTED = 30;
    public static short NULL_VALUE = -1;
    //POSICIONES PARA UN ELEMENTO ASOCIADO A UN ARRAY
    public static short VALUE_X = 1;  //X
    public static short VALUE_Y = 2;  //Y
    public static short VALUE_X2= 3;  //X2
    public static short VALUE_Y2= 4;  //Y2
    public static short VALUE_CODE = 0; //CODIGO
    /**
     * A record with this stride holds VALUE_CODE, VALUE_X and VALUE_Y at offsets 0, 1 and 2.
     * VALUE_X2 and VALUE_Y2, at offsets 3 and 4, fall outside a 3-wide record.
     */
    public static short SIZE_VALUES = 3;
    public static short MARGIN_POPPING = 300;
    public static short MARGIN_POPPING2 = 500;
    //DIRECCIONES
    public static short LEFT = 0;
    public static short RIGHT = 1;
    
    public static short UP = 2;
    public static short DOWN = 3;
    
    public static short REVS_LONG = 20;
    public static short REVS_LINE_X = 34, REVS_LINE_Y = 29;
    
    public static short mapType = 0;

    public static short[] trackPiecesOB = null;
    public static short[] objectsOB = null;
    /**
     * Unlike the other track arrays, which stay null until assigned, this one is allocated at
     * class load with a fixed 600 entries.
     */
    public static short[] objectsOBaux = new short[600];
    public static short[] checkPoints = null;
    //Puntos de la trazada
    public static short[] tracePoints = null;
    public static short[] tracePointsMiniMap = null;
    public static short maxTracePointX = 0, maxTracePointY = 0;
    
    public static short[] alternativePoints = null;//PUNTOS ALTERNATIVOS CUANDO SE PIERDE LA TRAZADA
    
    // pacenotes
    public static short[] pacenotes = null;  

    public static int minVisibleO, maxVisibleO;
    
    public static int tileMatrix[][] = null;
    
    public static short trackColumns[] = null;
    public static short trackWidth[] = null;
    public static short trackHeight[] = null;
    
    public static short cameraX, cameraY;
    public static short cameraTileX = 0, cameraTileY = 0;
    public static short despX, despY, lastMovement, offsetMovX, offsetMovY;
    
    // buffer ***************************************************************************************************************************
    public static int bufferColumns, bufferRows;
    public static Image backBuffer;
    public static short bufferWidth, bufferHeight;
    public static short numTiles;
    private static int tileCount, frameCounter;
    //****************************************************************************
    
    //Constantes y variables para el efecto de lluvia
    public static final int UNIT = 1024;

    public static final byte NUM_RAIN_DROPS = 20;
    public static final byte RAIN_DROP_LONG = 10;
    public static final byte RAIN_SPEED = 10;
    public static int[] rainDropX;
    public static int[] rainDropY;
    public static int[] rainTone;
    public static int rainAngle;
    
    public static boolean motoAlone;
    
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
            
            numSky,
            numFence,
            numRoad,
            numMountain;
    
    public static int
            fontMenuHeight,
            fontSmallHeight,
            iconWidth,
            iconHeight,
            logoHeight,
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
    /**
     * The in-game menu box covers x 21 to 298 and y 40 to 230.
     */
    public static int popUpMenuInGame_width = 277, popUpMenuInGame_height = 190;
    
    public static String popupTitle, popupMessage;
    /**
     * Inset from the in-game box by 11 pixels at the left and 20 at the top. With width 256 it
     * ends at x 288, 10 pixels inside that box's right edge at 298.
     */
    public static int popUp_x = 32;
    public static int popUp_y = 60;
    /**
     * Derived once at class load: 190 - (60 - 40) - 4 = 166, so the popup spans y 60 to 226 and
     * ends 4 pixels above the in-game box bottom at 230. The inputs are plain static ints, so
     * later changes to popUp_y or popUpMenuInGame_height leave this value stale unless it is
     * recomputed.
     */
    public static int popUp_width = 256, popUp_height = popUpMenuInGame_height - (popUp_y - popUpMenuInGame_y) - 4;
    
    public static int popupScrollLine;//Linea a la que ha hecho scroll el popup actual
    public static int motoEnhancePointer;
    public static int championshipInfo2MotoX = 320;
    public static int quickraceInfo2MotoX = 0;
    private static int textSpacing = 14;
    
    private static int popupScrollOffset; 
    public static int popupHelpLine;
    public static int popupAboutLine;
    public static int MAX_OPTIONS_MENU;
    public static final int MARGIN_LEFT_ARROW = 10;
    public static final int MARGIN_RIGHT_ARROW = 15;

    private static int popupMarginTop = 60;
    
    private static int loadingProgress;
    private static int loadingSteps;
    private static int loadingStep;
    private static int loadingIndex;
    
    public static int bikeWidth;
    public static int bikeHeight;

    public static SSFont fontSmallBold;

    public static SSFont fontMenu2;

    /**
     * Indexed by the T* text ids, which are not contiguous: they run 0 to 114 and then 150 to 196.
     * MAX_TEXTS (197) is one past the highest id, not the number of texts, so a table of that size
     * keeps slots 115 to 149 empty.
     */
    private static String[] textStrings;
    
    /**
     * Both fields written here are static, so building a second GameCanvas replaces the engine and
     * the resource manager for every user of this class.
     */
    public GameCanvas(GameEngine gameEngine) {
    	GameCanvas.gameEngine = gameEngine;
        resManager = new SSResourceManager();
    }
    
    
}
