/*
 * Runs the game as one static state machine on a full-screen canvas: each run() call executes
 * tick(), which drains the key queue and applies the logic of the current state byte, then
 * repaints through paint(), whose switch picks the GameCanvas painter of that state, and sleeps to
 * hold the frame time. changeStateTo either enters a state in the same frame (loadResources, then
 * initState) or, with loading, frees the old state's resources and hands over to state 1, which
 * runs one loading step per frame until maxResources is reached. Nearly all data is static and
 * shared with GameCanvas, Moto, Enemy and Sound: race setup, championship scores, trophies and
 * training counters. Progress lives in the record store as one '#'-separated string, written by
 * saveGame and read back by loadGame in the same field order.
 */
package com.oblanex.DM;

import com.oblanex.utils.SSDeviceInfo;
import com.oblanex.utils.SSKeyboard;
import com.oblanex.utils.SSMath;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.Utils;

/**
 * The engine of the 320x240 build: one static state machine. Each run() call is one frame (keys,
 * the logic of the current state, paint). GameCanvas draws, Moto and Enemy move the riders,
 * MenuTrophies lists the trophies.
 */
public class GameEngine extends Canvas
{
	// State machine and frame loop
	public static byte state = 0;
	/** State to go back to when the popup (state 15) is closed. */
	public static byte popupLastState;
	/** State to resume when the pause screen (state 70) is left. */
	public static byte pausedState = 0;
	/**
	 * Passed as the loading argument of changeStateTo; false enters the state in the same frame
	 * without going through state 1.
	 */
	public static final boolean WITHOUT_LOADING = false;
	/** Frames since the state (race, countdown, minigame) started. */
	public static int currentFrame;
	/** Time at the start of the current frame. */
	public static long lastProcessTime;
	/** Painted frames. */
	public static int gameFrames = 0;
	/** Loading steps done and to do while state 1 loads nextState. */
	public static int numResources;
	/**
	 * Set by changeStateTo for each target state; a race (60) takes 22 steps, a plain menu state
	 * 1.
	 */
	public static int maxResources;
	public static boolean configIsPaused = false;
	/**
	 * Raw platform code of the last press, kept before SSKeyboard maps it to a char.
	 */
	public static int lastKeyCode = 0;

	// Menus and popups
	public static Widget currMenu;
	/** Labels of the in-game menu (61) or its options page (62). */
	public static String[] optionsMenu;
	/**
	 * Highlighted row of optionsMenu in states 61 and 62; up and down keep it within
	 * 0..optionsMenu.length - 1.
	 */
	public static int menuInGameOption;
	/** Time of the last menu move; the highlight plays its rollover animation after it. */
	public static long timeStartRollover;
	/**
	 * Set before the popup that state 20 shows when a training was already done; cleared when any
	 * popup closes back to state 20.
	 */
	public static boolean onlyBackSK = false;
	/** The minigame info popup has been closed. */
	public static boolean isShowInfoPopup = false;
	/**
	 * Each of these is set by tickPopup when a popup closes back to its state: training for state
	 * 20 when the highlighted item is not 38, info for state 23, enhance for state 27.
	 */
	public static boolean isShowInfoPopupTraining = false;
	public static boolean isShowInfoPopupInfo = false;
	public static boolean isShowInfoPopupEnhance = false;
	/** The info popup of the first championship race's menu has been closed. */
	public static boolean isShowInfoPopupChampionship = false;

	// Quick-race configuration: rows of quickRaceMenuOpt / quickRaceMenuOptActual
	public static String[][] quickRaceMenuOpt;
	/**
	 * Chosen option index per row; rows 0 to 4 belong to the first setup screen, rows 5 and 6
	 * (tyres, transmission) to the second.
	 */
	public static short[] quickRaceMenuOptActual = {0, 0, 0, 0, 0, 0, 0};
	/**
	 * Row the cursor is on; the first screen keeps it in 0..quickRaceNumOptScreen1, the second in
	 * 5..6.
	 */
	public static short quickRaceMenuPointer = 0;
	/**
	 * Index of the last row of the first screen (weather); the second screen starts one row after
	 * it.
	 */
	public static final short quickRaceNumOptScreen1 = 4;
	/**
	 * Row indexes into quickRaceMenuOpt and quickRaceMenuOptActual.
	 */
	public static final short QUICK_RACE_TYPE = 0;
	public static final short QUICK_RACE_CIRCUIT = 1;
	public static final short QUICK_RACE_LAPS = 2;
	public static final short QUICK_RACE_ENEMIES = 3;
	public static final short QUICK_RACE_WEATHER = 4;
	public static final short QUICK_RACE_TIRES_TYPE = 5;
	public static final short QUICK_RACE_MODE = 6;
	public static final short QUICK_RACE_COUNTRY = 7;

	// Race
	public static Moto player;
	/**
	 * Rivals of the race, created by initializeObjects in start-slot order.
	 */
	public static Enemy[] enemy;
	public static int numEnemies;
	/** Laps of the race, 0 = no lap limit. */
	public static int raceLapsToEnd;
	/** Time-attack mode and its clock in frames. */
	public static boolean contrareloj = false;
	/**
	 * Falls by one each race frame and ends the race at 0; starts at 800 and grows by the
	 * circuit's bonus at each blue checkpoint.
	 */
	public static int contrarelojTime;
	/** Elimination mode and its knock-out order. */
	public static boolean eliminador = false;
	/**
	 * Indexed by finish place minus one; -1 marks the player, the other entries are rider numbers
	 * written by initState(32).
	 */
	public static int[] raceEliminator;
	/** Finish order: {rider (-1 = player), time in frames} per place. */
	public static int[][] raceTimes;
	/**
	 * Set by initializeGame from the race definition or the quick-race weather row; in rain only
	 * tyre type 2 keeps the long tyre life.
	 */
	public static boolean isRaining = false;
	/** 0 championship race, 1 quick race, 2 acceleration, 3 braking, 4 wheelie, 5 zigzag, 6 minicircuit. */
	public static short gameMode = -1;

	// Championship
	public static boolean isChampionship;
	/**
	 * Row of raceDefinition for the next championship race; advanced on the last results page and
	 * saved as the first field of the record.
	 */
	public static short currentRace;
	/**
	 * Column indexes of a raceDefinition row.
	 */
	public static final short RACE_MAPA = 0;
	public static final short RACE_VUELTAS = 1;
	public static final short RACE_ENEMIES = 2;
	public static final short RACE_WEATHER = 3;
	/** One row per race: {map, laps, opponents, rain}. */
	public static short[][] raceDefinition = {{0, 3, 5, 0}, {1, 3, 5, 0}, {2, 4, 5, 1}, {3, 3, 5, 0}, {4, 4, 5, 0}, {5, 3, 5, 1},
			{6, 4, 5, 0}, {7, 4, 5, 1}, {8, 3, 5, 0}, {9, 5, 5, 0}, {10, 4, 5, 1}, {11, 5, 5, 0}, {12, 5, 5, 0},
			{13, 4, 5, 1}, {14, 5, 5, 0}};
	/**
	 * Number of championship races, and also the index of the total column in playerScores and
	 * enemyScores, which have maxRaces + 1 entries.
	 */
	public static short maxRaces = 15;
	/**
	 * Rows of enemyScores; saveGame and loadGame walk this many rivals.
	 */
	public static short maxEnemies = 5;
	/**
	 * Row of state 23: 0 tyres, 1 transmission, indexing championshipMenuOptActual.
	 */
	public static short championshipPointer = 0;
	/** Tyres and transmission chosen for the next championship race. */
	public static short[] championshipMenuOptActual = {0, 0};
	/** Skill points to spend, and what is left of them while enhancing. */
	public static int skill = 0;
	public static int skillTemp = 0;
	/**
	 * Upgrade levels bought, each 0 to 20; each Temp field holds levels picked on the enhance
	 * screen that are not yet confirmed.
	 */
	public static int pointSpeed;
	public static int pointSpeedTemp;
	public static int pointAceleration;
	public static int pointAcelerationTemp;
	public static int pointTurning;
	public static int pointTurningTemp;
	/**
	 * Set when the intro is chosen and again when it becomes current after loading.
	 */
	public static long timeStartChamphionshipIntro;
	/** Points per race (index maxRaces = total) of the player and of each rival. */
	public static int[] playerScores;
	/**
	 * Sum of the player's finish times in frames over the championship; it decides between equal
	 * points in the hall of fame.
	 */
	public static int playerTotalTime;
	public static int[][] enemyScores;
	/** A championship is saved (CONTINUE is offered). */
	public static boolean hasSave = false;
	/**
	 * Set when a training starts from the championship menu and cleared when a race's points are
	 * counted (state 26), so one training fits between races.
	 */
	public static boolean trainingDone = false;
	/** The three trainings offered in the championship menu. */
	public static int[] trainingChoice = new int[3];

	// Trophies
	public static int[] trophyCounter = new int[18];
	/**
	 * Points each trophy adds to totalTrophyPoints once unlocked, parallel to trophyGoals and
	 * trophyCounter.
	 */
	public static final int[] trophyPoints = {100, 150, 200, 300, 400, 500, 50, 150, 250, 350, 500, 50, 100, 200, 300, 400, 500,
			500};
	/**
	 * A trophy unlocks when its counter reaches this goal; counters 6 to 10 all grow by each
	 * race's skill points, counter 17 counts finished championships.
	 */
	public static int[] trophyGoals = {10, 20, 50, 100, 200, 500, 20, 50, 100, 200, 500, 1, 5, 10, 20, 50, 100, 1};
	/**
	 * Filled after the splash from texts 114 to 149, title and description alternating.
	 */
	public static String[] trophyTitle = new String[18];
	public static String[] trophyDescription = new String[18];
	public static boolean[] trophyUnlocked = new boolean[18];
	public static boolean[] trophyVisible = new boolean[18];
	public static boolean[] trophyesToShow = new boolean[18];
	/**
	 * Recomputed from trophyUnlocked each time the trophy screen is opened.
	 */
	public static int totalTrophiesUnlocked = 0;
	public static int totalTrophyPoints = 0;
	/**
	 * Set when the player confirms a finished championship race; state 67 then calls
	 * unlockTrophies every frame until it is cleared.
	 */
	public static boolean pendingTrophies = false;

	/** Best times: 5 x {rider, points, time}. */
	public static int[] hallOfFame = {4, 225, 65264, 1, 210, 66760, 2, 190, 69269, 0, 150, 71760, 3, 150, 76760};

	// Minigames
	public static long timeAccelaration;
	/**
	 * Top line of the acceleration marker; the stepSize initializer below derives the rest from
	 * it: yMaxAcceleration 240 - 60 = 180, sizeAcceleration 180 - 60 = 120, portion 120 / 8 = 15,
	 * stepSize 15 / 5 = 3.
	 */
	public static int yMinAcceleration = 60;
	public static int yMaxAcceleration;
	/**
	 * Grows by stepSize at each step, which lifts the scoring bands of the next step.
	 */
	public static int heightLimitAcceleration;
	/**
	 * One eighth of the marker's run; state 41 measures its scoring bands in portions above
	 * yMinAcceleration plus heightLimitAcceleration.
	 */
	public static int portion;
	/**
	 * Marker position; it starts each step at yMaxAcceleration and falls each frame of state 41
	 * toward yMinAcceleration.
	 */
	public static int heightAcceleration;
	public static int sizeAcceleration;
	/**
	 * Score of the last finished step, shown while showStateAcceleration is set.
	 */
	public static int oldStateAcceleration;
	public static boolean showStateAcceleration;
	/**
	 * Skill points won by the acceleration training: 0, 5, 10 or 15 by tapScore.
	 */
	public static int enhancementAccelerationPoints;
	/**
	 * Frames left in a braking run; 240 at its start, and the run is scored when it reaches 0.
	 */
	public static int currentFrameBreaking;
	public static int enhancementBreakingPoints;
	/**
	 * Frames left in a wheelie try; 600 at its start.
	 */
	public static int currentFrameWheelie;
	/**
	 * Sprite frame of the wheelie, 0 to 7, derived from the gauge each frame.
	 */
	public static int numFrameWheelie = 0;
	public static boolean wheelieFall;
	/**
	 * Time the fall began, 0 when none is playing; the fall shows for 795 ms and the next try
	 * starts a second after that.
	 */
	public static long animationTimeWheelie;
	public static boolean wheelieWin;
	public static int enhancementWheeliePoints;
	/**
	 * Positions of the wheelie scene layers; the x values move in scrollWheelieScene and wrap at
	 * the widths GameCanvas gives.
	 */
	public static int ySky;
	public static int xCloudBig;
	public static int yCloudBig;
	public static int xCloudSmall;
	public static int yCloudSmall;
	public static int xMountain;
	public static int yMountain;
	public static int xFence;
	public static int yFence;
	public static int xRoad;
	public static int yRoad;
	public static int yMotoWheelie;
	/**
	 * Set once the player has passed the last checkpoint of the zigzag course; crossing checkpoint
	 * 0 after that completes the course.
	 */
	public static boolean finishZigZag;
	public static int enhancementZigZagPoints;
	/**
	 * Frames left in the zigzag (400) or minicircuit (1200) run; both states count it down by one
	 * per frame.
	 */
	public static int currentFrameMinicircuit;
	public static int enhancementMinicircuitPoints;

	// Options and sound
	public static boolean configSound = false;
	/** Effects and music volume, 0 to 100 in steps of 20. */
	public static int soundVolume = 60;
	/**
	 * Volume to restore when sound is switched back on, since soundVolume is 0 while sound is off.
	 */
	public static int savedVolume = 60;
	public static boolean vibrationOn = false;
	/** Music playing when the game was paused. */
	public static int oldCurrentMidi = -1;

	/**
	 * The 200 texts of texts.dat, indexed by the GameCanvas text ids; the in-game menus compare
	 * rows with these entries by reference.
	 */
	public static String[] lang;

	// Engine objects and frame loop
	public static GameMIDlet midlet;
	/**
	 * Static handles to the single objects the constructor creates, used by the static state code.
	 */
	public static GameEngine gameEngine;
	public static GameCanvas gameCanvas;
	public static SSKeyboard keyboard;
	public static Display display = null;
	public static Sound sound;
	public static MenuTrophies menuTrophies;
	/**
	 * Menu tree whose ids are text ids; currMenu points at the node being shown and moved through.
	 */
	public static Widget rootMenu;
	/**
	 * Separate tree for state 20; the handlers point currMenu at it when entering the championship
	 * menu.
	 */
	public static Widget championshipMenu;
	/** State loaded by state 1, and the state left by the last change. */
	public static byte nextState = 0;
	public static byte lastState;
	/**
	 * Time the splash or the cover began; each moves on 3000 ms later.
	 */
	public static long stateStart = 0L;
	/**
	 * Target frame time in ms; run() raises it by one after an overrun and lowers it by one, not
	 * below 45, after a frame that fits.
	 */
	public static short frameDelay = 45;
	/** Held up/down keys scroll lists and texts until released. */
	public static boolean scrollUp = false;
	public static boolean scrollDown = false;
	/**
	 * Time after which a held key may scroll again; the trophy list sets it 200 ms ahead after
	 * each step.
	 */
	public static long nextRepeatTime = 0L;
	public static char lastKey;
	/**
	 * Number of digits of the cheat sequence matched so far on the main menu.
	 */
	public static int cheatIndex = 0;
	/**
	 * Enables the '#' and '*' race keys and the '*' enhance key; saveGame stores 0 skill while it
	 * is set.
	 */
	public static boolean cheatUnlocked = false;
	/**
	 * Read position of nextToken in the saved string; loadGame resets it to 0 before the first
	 * field.
	 */
	public static int parsePos;

	/**
	 * Builds the single engine: the shared objects, the menu trees and the score arrays, then
	 * enters the splash directly. The score arrays must exist before the splash calls loadGame.
	 */
	public GameEngine(GameMIDlet m)
	{
		setFullScreenMode(true);
		midlet = m;
		gameEngine = this;
		gameCanvas = new GameCanvas(this);
		keyboard = new SSKeyboard();
		display = Display.getDisplay(midlet);
		sound = new Sound();
		// MIDP 2.0 players have a VolumeControl: the sound option gets its volume bar.
		Sound.haveVolume = true;

		// Menu ids are text ids
		currMenu = rootMenu = new Widget(null, -1);
		// Children of the root; 10 and 16 get submenus, and 11 and 22 sit under 10; the rest are
		// leaf actions handled in selectMenuItem.
		int[] rootItems = {10, 14, 15, 16, 4, 5};
		int[] playItems = {11, 12, 22};
		int[] trainingItems = {23, 24, 27, 25, 26};
		rootMenu.initChildren(rootItems);
		rootMenu.findChild(10).initChildren(playItems);
		// The options and championship lists depend on configSound, vibrationOn and hasSave, so
		// selectMenuItem rebuilds them each time they are entered.
		rootMenu.findChild(16).initChildren(getOptionItems());
		rootMenu.findChild(10).findChild(11).initChildren(getChampionshipItems());
		rootMenu.findChild(10).findChild(22).initChildren(trainingItems);
		// The championship menu is its own tree with a root id of -1, so back from its top level
		// leaves to the main menu.
		championshipMenu = new Widget(null, -1);
		int[] championshipItems = {38, 39, 95, 37};
		championshipMenu.initChildren(championshipItems);

		menuTrophies = new MenuTrophies(this);
		// maxRaces + 1 columns: one per race and a last one for the total.
		playerScores = new int[maxRaces + 1];
		enemyScores = new int[maxEnemies][maxRaces + 1];
		// The splash is entered without loading; stateStart is set after, so its 3 s count from
		// the end of construction.
		changeStateTo((byte) 2, WITHOUT_LOADING);
		keyboard.removeAllEvents();
		stateStart = System.currentTimeMillis();
	}

	/** Items of OPTIONS: sound on (8) / off (9), vibration on (19) / off (20). */
	private static int[] getOptionItems()
	{
		// The item ids carry the current setting, so the list has to be rebuilt after each toggle.
		int[] items = new int[2];
		items[0] = configSound ? 8 : 9;
		items[1] = vibrationOn ? 19 : 20;
		return items;
	}

	/** Items of CHAMPIONSHIP: CONTINUE (28) when one is saved, NEW (29). */
	private static int[] getChampionshipItems()
	{
		if (hasSave) return new int[] {28, 29};
		return new int[] {29};
	}

	/**
	 * One frame: the logic of the current state, then a repaint, then a sleep that keeps about 45
	 * ms per frame. GameMIDlet calls it while its running flag is set.
	 */
	public void run()
	{
		// Frame start; the scroll handlers compare it with nextRepeatTime.
		lastProcessTime = System.currentTimeMillis();
		try
		{
			tick();
			repaint();
			serviceRepaints();
			long now = System.currentTimeMillis();
			// Example: with frameDelay 45, a 30 ms frame sleeps 15 ms; a 50 ms frame sleeps only 5
			// ms and raises frameDelay to 46, so the next frames aim longer until one fits again.
			if (now - lastProcessTime < frameDelay)
			{
				Thread.sleep(frameDelay - (int) (now - lastProcessTime));
				if (frameDelay > 45) frameDelay--;
			}
			else
			{
				Thread.sleep(5L);
				frameDelay++;
			}
		}
		catch (Exception e)
		{
			// An exception from tick or the sleep saves progress and stops the loop through the
			// MIDlet's running flag.
			System.out.println("ERROR: You got an exception while running!");
			e.printStackTrace();
			saveGame();
			midlet.running = false;
		}
	}

	/**
	 * Picks the GameCanvas painter of the current state; several states share one painter. A
	 * painting exception stops the loop without saving.
	 */
	protected void paint(Graphics g)
	{
		gameFrames++;
		try
		{
			switch (state)
			{
				case 1:
					GameCanvas.paintLoading(g);
					break;
				case 2:
					GameCanvas.paintSplash(g);
					break;
				case 3:
					GameCanvas.paintSoundQuestion(g);
					break;
				case 4:
					GameCanvas.paintCover(g);
					break;
				case 5:
					gameCanvas.paintMainMenu(g);
					break;
				case 8:
				case 60:
				case 67:
					GameCanvas.paintGame(g);
					break;
				case 10:
					GameCanvas.paintExitQuestion(g);
					break;
				case 11:
				case 12:
					GameCanvas.paintHelpAbout(g);
					break;
				case 13:
				case 16:
				case 17:
					GameCanvas.paintAchievements(g);
					break;
				case 14:
					GameCanvas.paintHallOfFame(g);
					break;
				case 15:
					GameCanvas.paintPopup(g);
					break;
				case 18:
					GameCanvas.paintBlankScreen(g);
					break;
				case 20:
					gameCanvas.paintChampionshipMenu(g);
					break;
				case 21:
					GameCanvas.paintChampionshipOverwriteQuestion(g);
					break;
				case 22:
					GameCanvas.paintChampionshipInit(g);
					break;
				case 23:
					GameCanvas.paintChampionshipInfo2(g);
					break;
				case 24:
				case 25:
				case 26:
					GameCanvas.paintChampionshipStats(g);
					break;
				case 27:
					GameCanvas.paintChampionshipMotoEnhance(g);
					break;
				case 28:
					GameCanvas.paintChampionshipCongratulations(g);
					break;
				case 29:
					GameCanvas.paintChamphionshipIntro(g);
					break;
				case 30:
					GameCanvas.paintQuickRaceCustomize(g);
					break;
				case 31:
					GameCanvas.paintQuickRaceCustomize2(g);
					break;
				case 32:
					GameCanvas.paintQuickRaceStats(g);
					break;
				case 40:
				case 41:
				case 42:
					GameCanvas.paintMinigameAcceleration(g);
					break;
				case 43:
				case 44:
				case 45:
				case 46:
					GameCanvas.paintMinigameBreaking(g);
					break;
				case 47:
				case 48:
				case 49:
				case 50:
					GameCanvas.paintMinigameWheelie(g);
					break;
				case 51:
				case 52:
				case 53:
				case 54:
					GameCanvas.paintMinigameZigzaging(g);
					break;
				case 55:
				case 56:
				case 57:
					GameCanvas.paintMinigameMinicircuit(g);
					break;
				case 61:
				case 62:
					GameCanvas.paintGameMenuInGame(g);
					break;
				case 63:
				case 64:
				case 65:
				case 66:
					GameCanvas.paintGameMenuInGameQuestion(g);
					break;
				case 68:
					GameCanvas.paintError(g);
					break;
				case 70:
					GameCanvas.paintPause(g);
					break;
				default:
					System.out.println("State out of paint switch.");
					break;
			}
		}
		catch (Exception e)
		{
			System.out.println("*** ERROR *** while painting state " + state);
			e.printStackTrace();
			midlet.running = false;
		}
	}

	/**
	 * Platform callbacks only queue the key in SSKeyboard; tick reads the queue on the next frame.
	 */
	public void keyPressed(int keyCode)
	{
		lastKeyCode = keyCode;
		keyboard.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode)
	{
		keyboard.keyReleased(keyCode);
	}

	protected void showNotify()
	{
		// The first showNotify comes while nothing is current yet; startApp's serviceRepaints
		// needs a current Displayable.
		if (display.getCurrent() != null) midlet.startApp();
	}

	/**
	 * Losing the screen pauses the MIDlet.
	 */
	protected void hideNotify()
	{
		midlet.pauseApp();
	}

	/**
	 * The logic of one frame, by state. Key chars: 0 left soft key, 1 right soft key, 2 fire, 3-6
	 * left/right/up/down, digits as typed.
	 */
	private static void tick()
	{
		switch (state)
		{
			case 1:
				// Loading: one resource step per frame, then the loaded state
				if (numResources < maxResources)
				{
					// loadResources and initState run once per step with the same target;
					// loadResources(60) uses numResources to pick that step's resource.
					loadResources(nextState);
					initState(nextState);
					numResources++;
				}
				else if ((state = nextState) == 29)
				{
					// Entering the intro after loading restarts its clock, so the loading time is
					// not counted.
					timeStartChamphionshipIntro = System.currentTimeMillis();
				}
				// Keys pressed during loading are dropped.
				keyboard.removeAllEvents();
				break;

			case 2:
				// Splash: after 3 s load the texts, the fonts and the saved game
				if (System.currentTimeMillis() > stateStart + 3000L)
				{
					lang = null;
					System.gc();
					lang = Utils.readStrings(GameCanvas.resManager.getResourceAsStream("texts.dat"), 200);
					// The about text's placeholders are filled with the device serial and the
					// MIDlet-Version attribute.
					lang[GameCanvas.TABOUTTEXT] = Utils.replace(lang[GameCanvas.TABOUTTEXT], "%%SRL%%", SSDeviceInfo.SERIAL);
					lang[GameCanvas.TABOUTTEXT] = Utils.replace(lang[GameCanvas.TABOUTTEXT], "%%VERSION%%", midlet.getAppProperty("MIDlet-Version"));
					for (int i = 0; i < 18; i++)
					{
						// Trophy i takes texts 114 + 2i and 115 + 2i; trophy 17 takes 148 and 149.
						trophyTitle[i] = lang[114 + i * 2];
						trophyDescription[i] = lang[114 + i * 2 + 1];
						trophyUnlocked[i] = false;
						trophyVisible[i] = true;
					}
					// Runs after the trophy flags are reset, so counters already at their goal
					// unlock them again.
					loadGame();
					// Rows follow the QUICK_RACE_* indexes; the circuit row's order is also the
					// index into trackTimeBonus.
					quickRaceMenuOpt = new String[][] {{lang[GameCanvas.TNORMAL], lang[GameCanvas.TAGAINST_THE_CLOCK], lang[GameCanvas.TELIMINATION]},
							{"LOSAIL", "JEREZ", "ESTORIL", "SHANGHAI", "LE MANS", "MUGELLO", "DONINGTON", "ASSEN",
							"SACHSENRING", "LAGUNA SECA", "MISANO", "MOTEGI", "PHILLIP ISLAND", "SEPANG", "VALENCIA"},
							{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, {"1", "2", "3", "4", "5"},
							{lang[GameCanvas.TSUNNY], lang[GameCanvas.TRAINY]}, {lang[GameCanvas.TSLICK_SOFT], lang[GameCanvas.TSLICK_HARD], lang[GameCanvas.TWET]}, {lang[GameCanvas.TAUTOMATIC], lang[GameCanvas.TMANUAL]},
							{lang[GameCanvas.TCOUNTRY_NAME1], lang[GameCanvas.TCOUNTRY_NAME2], lang[GameCanvas.TCOUNTRY_NAME3], lang[GameCanvas.TCOUNTRY_NAME4], lang[GameCanvas.TCOUNTRY_NAME5], lang[GameCanvas.TCOUNTRY_NAME6], lang[GameCanvas.TCOUNTRY_NAME7], lang[GameCanvas.TCOUNTRY_NAME8],
							lang[GameCanvas.TCOUNTRY_NAME9], lang[GameCanvas.TCOUNTRY_NAME10], lang[GameCanvas.TCOUNTRY_NAME11], lang[GameCanvas.TCOUNTRY_NAME12], lang[GameCanvas.TCOUNTRY_NAME13], lang[GameCanvas.TCOUNTRY_NAME14], lang[GameCanvas.TCOUNTRY_NAME2]}};
					GameCanvas.resLoad(GameCanvas.RES_SSF_MENU, GameCanvas.RES_SSF);
					GameCanvas.resLoad(GameCanvas.RES_SSF_SMALL, GameCanvas.RES_SSF);
					// 002's countdowns and fallback texts use font 6, which no state releases
					GameCanvas.resLoad(GameCanvas.RES_SSF_MENU_WITHOUT, GameCanvas.RES_SSF);
					changeStateTo((byte) 3, WITHOUT_LOADING);
				}
				keyboard.removeAllEvents();
				break;

			case 3:
				// Sound question: left soft key yes, right soft key or fire no
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					// Only presses act here; release events are skipped.
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED) continue;
					switch (key)
					{
						case SSKeyboard.LEFT_BUTTON:
							configSound = true;
							changeStateTo((byte) 4, WITHOUT_LOADING);
							break;
						case SSKeyboard.RIGHT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							// Declining sets the volume to 0 but keeps 60 to restore if sound is
							// switched on later.
							soundVolume = 0;
							savedVolume = 60;
							configSound = false;
							changeStateTo((byte) 4, WITHOUT_LOADING);
							break;
					}
				}
				keyboard.removeAllEvents();
				break;

			case 4:
				// Cover
				if (System.currentTimeMillis() > stateStart + 3000L)
				{
					changeStateTo((byte) 5, true);
				}
				keyboard.removeAllEvents();
				break;

			case 5:
				tickMainMenu();
				break;

			case 10:
				// Exit question: left soft key quits, the rest goes back
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED) continue;
					switch (key)
					{
						case SSKeyboard.LEFT_BUTTON:
							// Quitting saves before the loop stops.
							if (configSound) Sound.stopMidi(Sound.currentMidi);
							saveGame();
							midlet.running = false;
							break;
						case SSKeyboard.RIGHT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							changeStateTo((byte) 5, WITHOUT_LOADING);
							break;
					}
				}
				break;

			case 11:
			case 12:
				// Help / about: up and down scroll while held
				if (scrollDown)
				{
					if (lastProcessTime > nextRepeatTime)
					{
						if (state == 11) GameCanvas.popupHelpLine++;
						else GameCanvas.popupAboutLine++;
					}
				}
				else if (scrollUp && lastProcessTime > nextRepeatTime)
				{
					if (state == 11)
					{
						if (GameCanvas.popupHelpLine > 0) GameCanvas.popupHelpLine--;
					}
					else if (GameCanvas.popupAboutLine > 0) GameCanvas.popupAboutLine--;
				}
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					// Any release clears both scroll flags, which stops scrolling.
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
					{
						keyboard.removeAllEvents();
						scrollUp = false;
						scrollDown = false;
						continue;
					}
					switch (key)
					{
						case SSKeyboard.RIGHT_BUTTON:
						case '5':
							changeStateTo((byte) 5, WITHOUT_LOADING);
							break;
						case SSKeyboard.UP_ARROW:
						case '2':
							scrollUp = true;
							break;
						case SSKeyboard.DOWN_ARROW:
						case '8':
							scrollDown = true;
							break;
					}
				}
				break;

			case 13:
			case 16:
				// Trophies: list (13) and detail (16)
				if (state == 13)
				{
					// Holding a direction steps the list once per 200 ms.
					if (scrollDown)
					{
						if (lastProcessTime > nextRepeatTime)
						{
							nextRepeatTime = lastProcessTime + 200L;
							MenuTrophies.pressDown();
						}
					}
					else if (scrollUp && lastProcessTime > nextRepeatTime)
					{
						nextRepeatTime = lastProcessTime + 200L;
						MenuTrophies.pressUp();
					}
				}
				tickTrophies();
				break;

			case 14:
				// Best times
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED) continue;
					switch (key)
					{
						case SSKeyboard.RIGHT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							changeStateTo((byte) 5, true);
							break;
					}
				}
				break;

			case 15:
				tickPopup();
				break;

			case 70:
				// Paused: fire resumes the state and the music it had
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED) continue;
					// Only the menu and options tunes are restarted; other music stays stopped.
					if (key == SSKeyboard.FIRE_BUTTON || key == '5')
					{
						if (configSound && (oldCurrentMidi == GameCanvas.RES_MID_MENU || oldCurrentMidi == GameCanvas.RES_MID_OPTIONS))
						{
							Sound.playMidi(oldCurrentMidi, -1);
						}
						changeStateTo(pausedState, WITHOUT_LOADING);
					}
				}
				break;

			case 8:
				// Racing
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					// While the bike crashes, presses and releases are both ignored.
					if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED && !player.crashing)
					{
						switch (key)
						{
							case SSKeyboard.LEFT_BUTTON:
								menuInGameOption = 0;
								timeStartRollover = System.currentTimeMillis();
								changeStateTo((byte) 61, WITHOUT_LOADING);
								continue;
							case SSKeyboard.FIRE_BUTTON:
							case '5':
								// Fire holds the throttle until its release below.
								player.accelerating = true;
								continue;
							case SSKeyboard.LEFT_ARROW:
							case '4':
								// Pressing one direction clears the other, so the last one pressed
								// steers.
								player.turningLeft = true;
								player.turningRight = false;
								continue;
							case SSKeyboard.RIGHT_ARROW:
							case '6':
								player.turningRight = true;
								player.turningLeft = false;
								continue;
							case SSKeyboard.UP_ARROW:
							case '2':
								// Up brakes (automatic) or shifts up (manual)
								if (player.drivingMode == Moto.MODE_AUTOMATIC)
								{
									player.breaking = true;
									continue;
								}
								player.gearUp();
								continue;
							// At speed 0, down does nothing in either mode.
							case SSKeyboard.DOWN_ARROW:
							case '8':
								// Down pulls a wheelie (automatic) or shifts down (manual)
								if (player.speed != 0)
								{
									if (player.drivingMode == Moto.MODE_AUTOMATIC)
									{
										player.caballito = true;
										player.breaking = false;
										continue;
									}
									player.gearDown();
								}
								continue;
							case '#':
								// Cheat: finish the race behind all rivals
								if (cheatUnlocked)
								{
									player.checkCrossed_blue = true;
									player.checkCrossed_blue_time = currentFrame;
									player.position = (short) (numEnemies + 1);
									player.lap = raceLapsToEnd + 1;
									player.meta = true;
									player.checkSkills(true);
									// Rivals fill rows 0 to enemy.length - 1 with gaps from
									// SSMath.rand(40, 80); the loop leaves slot at enemy.length,
									// the player's last row.
									int slot;
									for (slot = 0; slot < enemy.length; slot++)
									{
										enemy[slot].meta = true;
										raceTimes[slot][0] = enemy[slot].numEnemy;
										if (slot == 0)
										{
											raceTimes[slot][1] = currentFrame + SSMath.rand(40, 80);
										}
										else
										{
											raceTimes[slot][1] = raceTimes[slot - 1][1] + SSMath.rand(40, 80);
										}
									}
									raceTimes[slot][0] = -1;
									raceTimes[slot][1] = raceTimes[slot - 1][1] + SSMath.rand(40, 80);
								}
								continue;
							case '*':
								// Cheat: win the race
								if (cheatUnlocked)
								{
									player.checkCrossed_blue = true;
									player.checkCrossed_blue_time = currentFrame;
									raceTimes[0][0] = -1;
									raceTimes[0][1] = currentFrame;
									player.position = 1;
									player.lap = raceLapsToEnd + 1;
									player.meta = true;
									player.checkSkills(true);
								}
								continue;
							default:
								continue;
						}
					}
					// Releases: the key let go ends its action; handled presses reached continue
					// and never get here.
					if (!player.crashing)
					{
						switch (key)
						{
							case SSKeyboard.FIRE_BUTTON:
							case '5':
								player.accelerating = false;
								continue;
							case SSKeyboard.LEFT_ARROW:
							case '4':
								player.turningLeft = false;
								continue;
							case SSKeyboard.RIGHT_ARROW:
							case '6':
								player.turningRight = false;
								continue;
							case SSKeyboard.DOWN_ARROW:
							case '8':
								// Releasing down in automatic ends the wheelie and brakes.
								if (player.speed != 0 && player.drivingMode == Moto.MODE_AUTOMATIC)
								{
									player.caballito = false;
									player.breaking = true;
								}
								continue;
							default:
								continue;
						}
					}
				}
				// Per frame: visibility first, then the player and each rival move, then the end
				// tests read the new lap and position.
				GameCanvas.calculateVisibleObjects();
				player.processMovement();
				for (int i = 0; i < numEnemies; i++)
				{
					enemy[i].processMovement();
				}
				// A lap limit of 0 (time attack, elimination) never ends the race here.
				if (raceLapsToEnd != 0 && player.lap > raceLapsToEnd)
				{
					changeStateTo((byte) 67, WITHOUT_LOADING);
				}
				else if (eliminador && (player.position == numEnemies + 1 && player.meta
						|| player.position == 1 && numEnemies == 1 && player.meta))
				{
					// The player's place in the knock-out order is marked -1; initState(32) fills
					// in the rivals.
					raceEliminator[player.position - 1] = -1;
					changeStateTo((byte) 67, WITHOUT_LOADING);
				}
				else if (contrareloj && contrarelojTime <= 0)
				{
					changeStateTo((byte) 67, WITHOUT_LOADING);
				}
				// Time attack: each blue checkpoint adds the circuit's bonus seconds (20 frames each)
				if (contrareloj && player.checkCrossed_blue)
				{
					// Example: circuit 0 has a bonus of 17, so the clock gains 340 frames.
					contrarelojTime += trackTimeBonus[quickRaceMenuOptActual[QUICK_RACE_CIRCUIT]] * 20;
					// The flag is consumed so each checkpoint adds its bonus once.
					player.checkCrossed_blue = false;
				}
				if (contrareloj)
				{
					contrarelojTime--;
				}
				// Tyre wear: after tiresDuration frames the turn rate drops by one every tenth of it
				if (currentFrame > Moto.tiresDuration && currentFrame % (Moto.tiresDuration / 10) == 0 && player.rangeTurnSpeed > 1)
				{
					// Example: with tiresDuration 10 (wrong tyres in rain) the tenth is 1, so past
					// frame 10 the rate drops every frame until it reaches 1.
					player.rangeTurnSpeed--;
				}
				currentFrame++;
				break;
			case 30:
				handleSetupMenu();
				break;
			case 31:
				handleSetupExtra();
				break;
			case 32:
				handleRaceSummary();
				break;
			case 60:
				// Race countdown
				if (currentFrame >= 70)
				{
					// The countdown lasts 70 frames; currentFrame is reset so the race clock
					// starts at 0.
					currentFrame = 0;
					changeStateTo((byte) 8, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 61:
				// In-game menu
				while (keyboard.getHasMoreKeys())
				{
					lastKey = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
					{
						keyboard.removeAllEvents();
						continue;
					}
					switch (lastKey)
					{
						case SSKeyboard.LEFT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							// Rows are matched by reference to the lang entries initState(61) put
							// in optionsMenu, since the row order differs by mode.
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TRESUME])
							{
								resumeFromMenuInGame();
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TRESTART])
							{
								changeStateTo((byte) 65, WITHOUT_LOADING);
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TOPTIONS])
							{
								timeStartRollover = System.currentTimeMillis();
								// The in-game row is kept so that closing the options returns to
								// it.
								savedMenuInGameOption = menuInGameOption;
								menuInGameOption = 0;
								changeStateTo((byte) 62, WITHOUT_LOADING);
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.THELP])
							{
								// Help of the race or of the training game being played
								String[] help = {lang[GameCanvas.THELPINGAME], lang[GameCanvas.THELPINGAME], lang[GameCanvas.TMINI_ACELERATION], lang[GameCanvas.TMINI_BREAKING], lang[GameCanvas.TMINI_WHEELES], lang[GameCanvas.TMINI_ZIGZAG], lang[GameCanvas.TMINI_MINICIRCUIT]};
								// help is indexed by gameMode: 0 and 1 share the race help, 2 to 6
								// are the trainings; the popup returns to state 61.
								showPopUp(lang[GameCanvas.THELP], help[gameMode], state);
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TSKIP])
							{
								changeStateTo((byte) 66, WITHOUT_LOADING);
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TEXIT_MENU])
							{
								changeStateTo((byte) 63, WITHOUT_LOADING);
								continue;
							}
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TEXIT_GAME])
							{
								changeStateTo((byte) 64, WITHOUT_LOADING);
							}
							continue;
						case SSKeyboard.RIGHT_BUTTON:
							resumeFromMenuInGame();
							continue;
						case SSKeyboard.UP_ARROW:
						case '2':
							if (menuInGameOption > 0)
							{
								menuInGameOption--;
							}
							timeStartRollover = System.currentTimeMillis();
							continue;
						case SSKeyboard.DOWN_ARROW:
						case '8':
							if (menuInGameOption < optionsMenu.length - 1)
							{
								menuInGameOption++;
							}
							timeStartRollover = System.currentTimeMillis();
							continue;
						default:
							continue;
					}
				}
				break;
			case 62:
				// In-game options: sound and vibration
				while (keyboard.getHasMoreKeys())
				{
					lastKey = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
					{
						keyboard.removeAllEvents();
						continue;
					}
					switch (lastKey)
					{
						case SSKeyboard.LEFT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							if (optionsMenu[menuInGameOption] == lang[GameCanvas.TVIBRATION_ON] || optionsMenu[menuInGameOption] == lang[GameCanvas.TVIBRATION_OFF])
							{
								vibrationOn = !vibrationOn;
								// vibrate only acts when the new setting is on; initState(62)
								// rebuilds the labels so the row shows the new value.
								vibrate(500);
								initState(62);
							}
							else if (optionsMenu[menuInGameOption] == lang[GameCanvas.TSOUND_ON] || optionsMenu[menuInGameOption] == lang[GameCanvas.TSOUND_OFF])
							{
								// Turning off keeps a nonzero volume in savedVolume; turning on
								// restores it, or 60 when none was kept.
								configSound = !configSound;
								if (!configSound)
								{
									if (soundVolume > 0)
									{
										savedVolume = soundVolume;
									}
									soundVolume = 0;
								}
								else if (savedVolume > 0)
								{
									soundVolume = savedVolume;
								}
								else
								{
									soundVolume = 60;
								}
								Sound.playMidi(GameCanvas.RES_MID_CHECK, 1);
								initState(62);
							}
							continue;
						case SSKeyboard.RIGHT_BUTTON:
							timeStartRollover = System.currentTimeMillis();
							menuInGameOption = savedMenuInGameOption;
							changeStateTo((byte) 61, WITHOUT_LOADING);
							continue;
						case SSKeyboard.UP_ARROW:
						case '2':
							if (menuInGameOption > 0)
							{
								menuInGameOption--;
							}
							timeStartRollover = System.currentTimeMillis();
							continue;
						case SSKeyboard.DOWN_ARROW:
						case '8':
							if (menuInGameOption < optionsMenu.length - 1)
							{
								menuInGameOption++;
							}
							timeStartRollover = System.currentTimeMillis();
							continue;
						default:
							continue;
					}
				}
				break;
			case 63:
			case 64:
			case 65:
			case 66:
				// Confirmations of the in-game menu: 63 main menu, 64 quit, 65 restart, 66 championship menu
				while (keyboard.getHasMoreKeys())
				{
					lastKey = keyboard.nextChar();
					if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
					{
						keyboard.removeAllEvents();
						continue;
					}
					switch (lastKey)
					{
						case SSKeyboard.LEFT_BUTTON:
							if (state == 63)
							{
								// Back to the main menu with no lap limit and no championship;
								// leaving with loading frees the race resources by gameMode.
								raceLapsToEnd = 0;
								currMenu = rootMenu;
								isChampionship = false;
								Sound.playMidi(GameCanvas.RES_MID_MENU, -1);
								GameCanvas.firstVisibleOption = 0;
								changeStateTo((byte) 5, true);
							}
							else if (state == 64)
							{
								isChampionship = false;
								saveGame();
								midlet.running = false;
							}
							else if (state == 65)
							{
								// Restart reloads the setup screen of the mode: the championship
								// menu for 0, the quick-race setup for 1.
								if (gameMode == 0)
								{
									championshipPointer = 0;
									changeStateTo((byte) 20, true);
								}
								else if (gameMode == 1)
								{
									quickRaceMenuPointer = 0;
									changeStateTo((byte) 30, true);
								}
							}
							else
							{
								// State 66 (skip) returns to the championship menu at its first
								// row.
								currMenu = championshipMenu;
								currMenu.setSelectedIndex(0);
								championshipPointer = 0;
								changeStateTo((byte) 20, true);
							}
							continue;
						case SSKeyboard.RIGHT_BUTTON:
						case SSKeyboard.FIRE_BUTTON:
						case '5':
							timeStartRollover = System.currentTimeMillis();
							changeStateTo((byte) 61, WITHOUT_LOADING);
							continue;
						default:
							continue;
					}
				}
				break;
			case 67:
				// Race finished: the bike coasts on with a wheelie
				player.caballito = true;
				player.accelerating = false;
				player.breaking = false;
				while (keyboard.getHasMoreKeys())
				{
					char key = keyboard.nextChar();
					if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED && (key == SSKeyboard.LEFT_BUTTON || key == SSKeyboard.FIRE_BUTTON || key == '5'))
					{
						// In a championship the confirm only sets pendingTrophies; unlockTrophies
						// then moves on to the results.
						if (isChampionship)
						{
							pendingTrophies = true;
							continue;
						}
						Sound.stopMidi(Sound.currentMidi);
						// Winning tune for a survivor, a time attack, or the first two places
						if (eliminador ? player.position != numEnemies + 1 : contrareloj || player.position >= 0 && player.position < 3)
						{
							Sound.playMidi(GameCanvas.RES_MID_WIN, 1);
						}
						else
						{
							Sound.playMidi(GameCanvas.RES_MID_LOSE, 1);
						}
						changeStateTo((byte) 32, true);
					}
				}
				GameCanvas.calculateVisibleObjects();
				// processMovementGameEnd keeps the player coasting while the rivals still race.
				player.processMovementGameEnd();
				for (int i = 0; i < numEnemies; i++)
				{
					enemy[i].processMovement();
				}
				currentFrame++;
				if (pendingTrophies)
				{
					unlockTrophies();
				}
				break;
			case 68:
				handleFatalInput();
				break;
			case 20:
				handleChampionshipMenu();
				break;
			case 21:
				handleChampionshipOverwrite();
				break;
			case 22:
				handleChampionshipInit();
				break;
			case 23:
				handleChampionshipInfo();
				break;
			case 24:
			case 25:
			case 26:
				handleChampionshipStats();
				break;
			case 27:
				handleMotoEnhance();
				break;
			case 28:
				handleChampionshipCongratulations();
				break;
			case 29:
				handleChampionshipIntro();
				break;
			case 40:
				// Each training first shows its info popup; closing it sets isShowInfoPopup and
				// the 70-frame countdown follows.
				if (!isShowInfoPopup)
				{
					showPopUp(lang[GameCanvas.TINFORMATION], lang[GameCanvas.TMINI_ACELERATION], state);
					break;
				}
				if (currentFrame >= 70)
				{
					currentFrame = 0;
					showStateAcceleration = false;
					// Score, step count and marker are reset before the six steps begin.
					tapScore = 0;
					stepCount = 0;
					heightAcceleration = yMaxAcceleration;
					heightLimitAcceleration = 0;
					changeStateTo((byte) 41, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 41:
				GameCanvas.calculateVisibleObjects();
				player.breaking = true;
				player.processMovementMinigameAcceleration();
				currentScore = 0;
				if (currentScore == 2)
				{
					heightAcceleration -= 10;
				}
				else if (currentScore == 1)
				{
					heightAcceleration -= 8;
				}
				else
				{
					heightAcceleration -= 6;
				}
				// Bands above yMinAcceleration + heightLimitAcceleration: under 2 portions score
				// 0, then 1 up to 3, 2 up to 5, 1 up to 6, 0 beyond. Example with portion 15 and
				// limit 0: a marker 40 px above the top line lies between 30 and 45 and scores 1.
				if (heightAcceleration - yMinAcceleration >= (portion << 1) + heightLimitAcceleration)
				{
					if (heightAcceleration - yMinAcceleration < portion * 3 + heightLimitAcceleration)
					{
						currentScore = 1;
					}
					else if (heightAcceleration - yMinAcceleration < portion * 5 + heightLimitAcceleration)
					{
						currentScore = 2;
					}
					else if (heightAcceleration - yMinAcceleration < portion * 6 + heightLimitAcceleration)
					{
						currentScore = 1;
					}
					else
					{
						currentScore = 0;
					}
				}
				else
				{
					currentScore = 0;
				}
				// The marker reached the top line untouched: the step counts with what it scores there
				if (heightAcceleration <= yMinAcceleration)
				{
					heightLimitAcceleration += stepSize;
					tapScore += currentScore;
					// After the sixth step the marker stays on the top line and
					// endAccelerationSteps runs below.
					if (++stepCount < 6)
					{
						heightAcceleration = yMaxAcceleration;
					}
					else
					{
						heightAcceleration = yMinAcceleration;
					}
					oldStateAcceleration = currentScore;
					showStateAcceleration = true;
				}
				if (stepCount == 6)
				{
					endAccelerationSteps();
				}
				handleTapInput();
				break;
			case 42:
				// The result page waits 2 s before keys act; until then they are flushed.
				if (System.currentTimeMillis() >= timeAccelaration + 2000L)
				{
					handleChallengeResult();
					break;
				}
				keyboard.removeAllEvents();
				break;
			case 43:
				if (!isShowInfoPopup)
				{
					breakingScore = 0;
					stepCount = 0;
					showPopUp(lang[GameCanvas.TINFORMATION], lang[GameCanvas.TMINI_BREAKING], state);
					break;
				}
				if (currentFrame >= 70)
				{
					currentFrame = 0;
					currentFrameBreaking = 240;
					changeStateTo((byte) 44, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 44:
				GameCanvas.calculateVisibleObjects();
				player.processMovementMinigameBreaking();
				if (--currentFrameBreaking == 0)
				{
					// Points only for a bike stopped on the last line (5) or next to it (3)
					if (player.actualCheck == 45 && player.speed == 0)
					{
						breakingScore += 5;
					}
					else if ((player.actualCheck == 40 || player.actualCheck == 50) && player.speed == 0)
					{
						breakingScore += 3;
					}
					// Three runs make a session; state 45 checks stepCount.
					stepCount++;
					currentFrameBreaking = 240;
					changeStateTo((byte) 45, WITHOUT_LOADING);
				}
				handleBreakingInput();
				break;
			case 45:
			case 46:
			case 53:
			case 54:
			case 57:
				handleChallengeResult();
				break;
			case 47:
				if (!isShowInfoPopup)
				{
					gaugeScore = 0;
					speedBar = 0;
					numFrameWheelie = 0;
					attemptCount = 0;
					showPopUp(lang[GameCanvas.TINFORMATION], lang[GameCanvas.TMINI_WHEELES], state);
					break;
				}
				// The gauge stays at 0 during the countdown.
				speedBar = 0;
				numFrameWheelie = 0;
				if (currentFrame >= 70)
				{
					currentFrame = 0;
					// A new try resets the scene scroll, both timers and the boost; the gauge then
					// fills by itself first.
					xCloudBig = 30;
					xCloudSmall = 160;
					xFence = 0;
					xMountain = 0;
					xRoad = 0;
					animationTimeWheelie = 0L;
					crashStart = 0L;
					isBoosting = false;
					autoFill = true;
					wheelieFall = false;
					currentFrameWheelie = 600;
					changeStateTo((byte) 48, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 48:
				updateGaugeChallenge();
				break;
			case 49:
			case 50:
				handleChallengeResult();
				// After a fall the scene keeps scrolling only for the 795 ms of the fall
				// animation.
				if (!wheelieFall || System.currentTimeMillis() <= animationTimeWheelie + 795L)
				{
					scrollWheelieScene();
				}
				break;
			case 51:
				if (!isShowInfoPopup)
				{
					attemptCount = 0;
					courseScore = 0;
					isRaining = false;
					showPopUp(lang[GameCanvas.TINFORMATION], lang[GameCanvas.TMINI_ZIGZAG], state);
					break;
				}
				if (currentFrame >= 70)
				{
					currentFrame = 0;
					finishZigZag = false;
					changeStateTo((byte) 52, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 52:
				GameCanvas.calculateVisibleObjects();
				player.processMovement();
				currentFrameMinicircuit--;
				currentFrame++;
				// checkPoints holds five shorts per checkpoint, so length / 5 - 1 is the number of
				// the last one.
				if (player.numChecks == GameCanvas.checkPoints.length / 5 - 1)
				{
					finishZigZag = true;
				}
				// A try ends when the course is complete back at checkpoint 0 (5 points) or when
				// its frames run out.
				if (player.actualCheck == 0 && finishZigZag || currentFrameMinicircuit == 0)
				{
					if (player.actualCheck == 0 && finishZigZag)
					{
						courseScore += 5;
					}
					attemptCount++;
					changeStateTo((byte) 53, WITHOUT_LOADING);
				}
				handleRideInput();
				break;
			case 55:
				if (!isShowInfoPopup)
				{
					enhancementMinicircuitPoints = 0;
					isRaining = false;
					showPopUp(lang[GameCanvas.TINFORMATION], lang[GameCanvas.TMINI_MINICIRCUIT], state);
					break;
				}
				if (currentFrame >= 70)
				{
					currentFrame = 0;
					changeStateTo((byte) 56, WITHOUT_LOADING);
				}
				currentFrame++;
				break;
			case 56:
				updateMinicircuit();
				break;
		}
	}

	/** Main menu (state 5): moves, selections, back, option toggles, volume and the cheat code. */
	private static void tickMainMenu()
	{
		while (keyboard.getHasMoreKeys())
		{
			lastKey = keyboard.nextChar();
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
			{
				keyboard.removeAllEvents();
				continue;
			}
			// Cheat code typed on the main menu
			if (lastKey == "141183".charAt(cheatIndex)) cheatIndex++;
			else cheatIndex = 0;
			// Any other key resets the match, so the digits must come in a row; a match unlocks
			// every trophy and sets skill to 630.
			if (cheatIndex == "141183".length())
			{
				cheatUnlocked = true;
				cheatIndex = 0;
				for (int i = 0; i < 18; i++)
				{
					trophyUnlocked[i] = true;
					trophyesToShow[i] = false;
				}
				skill = 630;
			}
			switch (lastKey)
			{
				case SSKeyboard.LEFT_BUTTON:
				case SSKeyboard.FIRE_BUTTON:
				case '5':
					selectMenuItem(currMenu.getSelectedChild().getId());
					break;
				case SSKeyboard.RIGHT_BUTTON:
					// At the root (id -1) back asks whether to quit; deeper it returns to the
					// parent, scrolled to its selection.
					if (currMenu.getId() != -1)
					{
						currMenu = currMenu.getParent();
						GameCanvas.firstVisibleOption = currMenu.selectedIndex;
					}
					else changeStateTo((byte) 10, WITHOUT_LOADING);
					break;
				case SSKeyboard.UP_ARROW:
				case '2':
					currMenu.selectPrevious(false);
					// firstVisibleOption keeps the highlighted row inside the window of
					// numVisibleOptions rows.
					if (currMenu.selectedIndex < GameCanvas.firstVisibleOption) GameCanvas.firstVisibleOption--;
					timeStartRollover = System.currentTimeMillis();
					break;
				case SSKeyboard.DOWN_ARROW:
				case '8':
					currMenu.selectNext(false);
					if (currMenu.selectedIndex > GameCanvas.firstVisibleOption + GameCanvas.numVisibleOptions - 1)
					{
						GameCanvas.firstVisibleOption++;
					}
					timeStartRollover = System.currentTimeMillis();
					break;
				case SSKeyboard.LEFT_ARROW:
				case '4':
				case SSKeyboard.RIGHT_ARROW:
				case '6':
					// Left/right on the sound item step the volume (the arrows paintMenu draws)
					int id = currMenu.getSelectedChild().getId();
					if (Sound.haveVolume && (id == 8 || id == 9))
					{
						boolean up = lastKey == SSKeyboard.RIGHT_ARROW || lastKey == '6';
						// Example: 60 steps to 80 or 40; the value is kept within 0..100.
						soundVolume = Math.max(0, Math.min(100, soundVolume + (up ? 20 : -20)));
						if (Sound.currentMidi != -1) Sound.setVolumeMidi(Sound.currentMidi, soundVolume);
					}
					break;
			}
		}
	}

	/**
	 * Acts on a menu id: leaf ids change state or toggle settings, submenu ids descend. Ids 23 to
	 * 27 are trainings, 28 continues and 29 starts a championship.
	 */
	private static void selectMenuItem(int id)
	{
		switch (id)
		{
			case 4:
				GameCanvas.popupHelpLine = 0;
				changeStateTo((byte) 11, WITHOUT_LOADING);
				break;
			case 5:
				GameCanvas.popupAboutLine = 0;
				changeStateTo((byte) 12, WITHOUT_LOADING);
				break;
			case 8:
			case 9:
				configSound = !configSound;
				if (configSound)
				{
					// Switching on restores savedVolume when the volume is 0 and one was kept;
					// otherwise it plays at 100.
					if (soundVolume == 0 && savedVolume > 0) soundVolume = savedVolume;
					else soundVolume = 100;
					Sound.playMidi(GameCanvas.RES_MID_MENU, -1);
				}
				else
				{
					savedVolume = soundVolume;
					soundVolume = 0;
					Sound.stopMidi(Sound.currentMidi);
				}
				// The list is rebuilt to show the new setting, with the highlight on the toggled
				// row (0 sound, 1 vibration).
				currMenu.initChildren(getOptionItems());
				currMenu.selectedIndex = 0;
				GameCanvas.firstVisibleOption = 0;
				break;
			case 19:
			case 20:
				vibrationOn = !vibrationOn;
				if (vibrationOn) vibrate(500);
				currMenu.initChildren(getOptionItems());
				currMenu.selectedIndex = 1;
				GameCanvas.firstVisibleOption = 0;
				break;
			case 11:
				// CONTINUE appears only with a save, so the championship list is rebuilt before
				// entering it.
				rootMenu.findChild(10).findChild(11).initChildren(getChampionshipItems());
				enterSubmenu();
				break;
			case 16:
				// currMenu is the root here, and its child 16 is OPTIONS.
				currMenu.findChild(16).initChildren(getOptionItems());
				enterSubmenu();
				break;
			case 10:
			case 22:
				enterSubmenu();
				break;
			case 12:
				isChampionship = false;
				quickRaceMenuPointer = 0;
				changeStateTo((byte) 30, true);
				break;
			case 14:
				MenuTrophies.resetList();
				totalTrophiesUnlocked = SSMath.sum(trophyUnlocked);
				totalTrophyPoints = getTotalTrophyPoints();
				changeStateTo((byte) 13, true);
				break;
			case 15:
				changeStateTo((byte) 14, true);
				break;
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				isChampionship = false;
				startTraining(id);
				break;
			case 28:
				isChampionship = true;
				// Continuing clears the offered trainings, so state 20 draws new ones.
				trainingChoice = new int[3];
				changeStateTo((byte) 22, true);
				break;
			case 29:
				isShowInfoPopupTraining = false;
				trainingChoice = new int[3];
				// With a save, state 21 asks before overwriting it; otherwise a fresh championship
				// starts at its intro.
				if (hasSave)
				{
					changeStateTo((byte) 21, WITHOUT_LOADING);
					break;
				}
				resetChampionship();
				timeStartChamphionshipIntro = System.currentTimeMillis();
				changeStateTo((byte) 29, true);
				break;
		}
	}

	/**
	 * Descends into the highlighted child with its first row selected and the window at the top.
	 */
	private static void enterSubmenu()
	{
		currMenu = currMenu.getSelectedChild();
		GameCanvas.firstVisibleOption = 0;
		currMenu.selectedIndex = 0;
	}

	/** Trophy list (13) and detail (16): fire opens the detail of a visible trophy, back leaves. */
	private static void tickTrophies()
	{
		while (keyboard.getHasMoreKeys())
		{
			lastKey = keyboard.nextChar();
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
			{
				keyboard.removeAllEvents();
				scrollUp = false;
				scrollDown = false;
				continue;
			}
			if (state == 13)
			{
				switch (lastKey)
				{
					case SSKeyboard.LEFT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						// Hidden trophies open no detail; state is set directly, so no resources
						// change.
						if (trophyVisible[MenuTrophies.listSelected]) state = 16;
						break;
					case SSKeyboard.RIGHT_BUTTON:
						changeStateTo((byte) 5, true);
						break;
					case SSKeyboard.UP_ARROW:
					case '2':
						scrollUp = true;
						break;
					case SSKeyboard.DOWN_ARROW:
					case '8':
						scrollDown = true;
						break;
				}
			}
			else if (state == 16)
			{
				if (lastKey == SSKeyboard.RIGHT_BUTTON || lastKey == SSKeyboard.FIRE_BUTTON || lastKey == '5') state = 13;
			}
		}
	}

	/** Popup (15): up/down scroll while held, any soft key or fire closes it. */
	private static void tickPopup()
	{
		if (scrollDown)
		{
			if (lastProcessTime > nextRepeatTime) GameCanvas.popupScrollLine++;
		}
		else if (scrollUp && lastProcessTime > nextRepeatTime && GameCanvas.popupScrollLine > 0)
		{
			GameCanvas.popupScrollLine--;
		}
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
			{
				keyboard.removeAllEvents();
				scrollUp = false;
				scrollDown = false;
				continue;
			}
			switch (key)
			{
				// Closing assigns popupLastState back to state directly, without changeStateTo,
				// and marks the popup of that state as read.
				case SSKeyboard.LEFT_BUTTON:
				case SSKeyboard.RIGHT_BUTTON:
				case SSKeyboard.FIRE_BUTTON:
				case '5':
					// Back to the calling state, marking its info popup as read
					switch (state = popupLastState)
					{
						case 20:
							onlyBackSK = false;
							if (currMenu.getSelectedChild().getId() == 38) isShowInfoPopupChampionship = true;
							else isShowInfoPopupTraining = true;
							break;
						case 23:
							isShowInfoPopupInfo = true;
							break;
						case 27:
							isShowInfoPopupEnhance = true;
							break;
						default:
							isShowInfoPopup = true;
							break;
					}
					break;
				case SSKeyboard.UP_ARROW:
				case '2':
					scrollUp = true;
					break;
				case SSKeyboard.DOWN_ARROW:
				case '8':
					scrollDown = true;
					break;
			}
		}
	}

	/**
	 * Goes to state s. With loading, the resources of the current state are released and state 1
	 * loads those of s step by step (maxResources steps); without, s is loaded at once.
	 */
	public static void changeStateTo(byte s, boolean loading)
	{
		// Training start states reset the frame counter their countdowns use.
		if (s == 40 || s == 43 || s == 47 || s == 51 || s == 55) currentFrame = 0;
		lastState = state;
		keyboard.removeAllEvents();
		if (loading)
		{
			state = 1;
			nextState = s;
			// The left state's resources are freed before any new ones load.
			unloadResources(lastState);
			System.gc();
			numResources = 0;
			// Loading steps per target. Example: a race (60) spends 22 frames in state 1, each
			// running loadResources(60) for at most one RACE_STEPS pair.
			switch (nextState)
			{
				case 5:
					maxResources = 6;
					break;
				case 13:
				case 32:
					maxResources = 2;
					break;
				case 14:
				case 24:
					maxResources = 3;
					break;
				case 20:
				case 22:
				case 30:
					maxResources = 11;
					break;
				case 29:
					maxResources = 2;
					break;
				case 41:
				case 48:
					maxResources = 13;
					break;
				case 44:
				case 52:
				case 56:
					maxResources = 17;
					break;
				case 60:
					maxResources = 22;
					break;
				default:
					maxResources = 1;
					break;
			}
			return;
		}
		// Direct entry loads and initializes before state changes, so the first paint of s finds
		// its resources.
		loadResources(s);
		initState(s);
		state = s;
	}

	/** What a state sets up when it is entered (once per loading step while loading). */
	private static void initState(int s)
	{
		switch (s)
		{
			case 4:
				stateStart = System.currentTimeMillis();
				break;
			case 24:
			case 32:
				// Elimination results: each rival's place from getMyPosition fills raceEliminator;
				// time attack has no rival times to fill.
				if (s == 32 && eliminador)
				{
					for (int i = 0; i < numEnemies; i++)
					{
						raceEliminator[enemy[i].getMyPosition() - 1] = enemy[i].numEnemy;
					}
					break;
				}
				if (s == 32 && contrareloj) break;
				// Unfinished rivals get an estimated finish time
				for (int p = 0; p < raceTimes.length; p++)
				{
					// Rows with a time are kept; an empty row gets the unfinished rival holding
					// that place, timed after the row above.
					if (raceTimes[p][1] != 0) continue;
					for (int r = 0; r < enemy.length; r++)
					{
						if (enemy[r].getMyPosition() - 1 == p && !enemy[r].meta)
						{
							enemy[r].meta = true;
							raceTimes[p][0] = enemy[r].numEnemy;
							raceTimes[p][1] = raceTimes[p - 1][1] + SSMath.rand(40, 80);
						}
					}
				}
				break;
			case 26:
				// Championship race over: skill points of the race and the points of each place
				trainingDone = false;
				int points = 0;
				// Skills below SKILL_OVERTAKE all add their points; of the overtake skills only
				// the highest one earned counts, found by walking down from SKILL_OVERTAKE_FIVE.
				for (int i = 0; i < Moto.SKILL_OVERTAKE; i++)
				{
					if (Moto.raceSkills[i]) points += Moto.RACE_SKILLS[i];
				}
				for (int i = Moto.SKILL_OVERTAKE_FIVE; i >= Moto.SKILL_OVERTAKE; i--)
				{
					if (Moto.raceSkills[i])
					{
						points += Moto.RACE_SKILLS[i];
						break;
					}
				}
				skill += points;
				// Trophy counters 6 to 10 all add the race's skill points.
				for (int i = 6; i <= 10; i++) trophyCounter[i] += points;
				player.resetSkillVar();
				// Each finish row gives points by place; example: the player in row 1 gets 15 for
				// this race and 15 more on the total.
				for (int p = 0; p < raceTimes.length; p++)
				{
					int rider = raceTimes[p][0];
					if (rider == -1)
					{
						playerScores[currentRace] = getPointsByPosition(p);
						playerScores[maxRaces] += getPointsByPosition(p);
						playerTotalTime += raceTimes[p][1];
					}
					else
					{
						enemyScores[rider][currentRace] = getPointsByPosition(p);
						enemyScores[rider][maxRaces] += getPointsByPosition(p);
					}
				}
				break;
			case 61:
				// Trainings (gameMode 2 to 6) get no restart row; inside a championship they also
				// offer skip, which leads to state 66.
				if (gameMode != 0 && gameMode != 1)
				{
					if (isChampionship) optionsMenu = new String[] {lang[GameCanvas.TRESUME], lang[GameCanvas.TOPTIONS], lang[GameCanvas.THELP], lang[GameCanvas.TSKIP], lang[GameCanvas.TEXIT_MENU]};
					else optionsMenu = new String[] {lang[GameCanvas.TRESUME], lang[GameCanvas.TOPTIONS], lang[GameCanvas.THELP], lang[GameCanvas.TEXIT_MENU]};
				}
				else optionsMenu = new String[] {lang[GameCanvas.TRESUME], lang[GameCanvas.TRESTART], lang[GameCanvas.TOPTIONS], lang[GameCanvas.THELP], lang[GameCanvas.TEXIT_MENU]};
				break;
			case 62:
				optionsMenu = new String[] {configSound ? lang[GameCanvas.TSOUND_ON] : lang[GameCanvas.TSOUND_OFF], vibrationOn ? lang[GameCanvas.TVIBRATION_ON] : lang[GameCanvas.TVIBRATION_OFF]};
				break;
		}
	}

	/** Resources a state leaves behind when it is left with loading. */
	private static void unloadResources(int s)
	{
		// Pairs are {res, type} as GameCanvas.resUnload takes them.
		switch (s)
		{
			case 3:
			case 4:
				unload(new byte[] {0, 1, 1, 1});
				break;
			case 5:
			case 21:
				unload(new byte[] {14, 0, 6, 0, 7, 0, 6, 1});
				break;
			case 13:
				// 002's trophy screen draws the main menu's scroll arrows (7, 0) too
				unload(new byte[] {2, 2, 6, 1, 6, 0, 14, 0, 1, 2, 22, 1, 7, 0});
				break;
			case 14:
				unload(new byte[] {16, 1, 2, 2, 4, 1, 3, 2, 1, 2});
				break;
			case 20:
				unload(new byte[] {16, 1, 6, 0, 5, 1, 9, 0, 3, 2, 18, 1});
				break;
			case 22:
				unload(new byte[] {6, 1, 14, 0, 7, 0, 12, 0, 23, 1});
				break;
			case 23:
				unload(new byte[] {16, 1, 7, 0, 19, 1, 5, 1, 3, 2, 18, 1});
				break;
			case 24:
			case 25:
			case 26:
				unload(RACE_RESOURCES);
				// The race's back buffer is dropped with its resources.
				GameCanvas.backBuffer = null;
				break;
			case 27:
				unload(new byte[] {16, 1, 17, 1, 5, 1, 3, 2, 18, 1, 24, 1});
				break;
			case 28:
				unload(new byte[] {20, 1});
				break;
			case 29:
				unload(new byte[] {12, 0, 23, 1});
				break;
			case 30:
			case 31:
				unload(new byte[] {2, 2, 16, 1, 7, 0, 19, 1, 5, 1, 9, 0, 3, 2, 1, 2});
				break;
			case 32:
				unload(RACE_RESOURCES);
				break;
			case 42:
				unload(new byte[] {2, 1, 4, 0, 5, 0, 3, 4, 0, 0, 4, 2, 5, 2, 1, 2, 18, 1});
				break;
			case 46:
				unload(new byte[] {2, 1, 4, 0, 5, 0, 4, 4, 0, 0, 4, 2, 5, 2, 3, 2, 1, 2, 18, 1, 8, 0, 8, 1});
				break;
			case 50:
				unload(new byte[] {9, 1, 10, 1, 11, 1, 13, 1, 12, 1, 14, 1, 10, 0, 4, 2, 5, 2, 3, 2, 1, 2, 18, 1});
				break;
			case 54:
				unload(new byte[] {2, 1, 4, 0, 5, 0, 5, 4, 0, 0, 4, 2, 5, 2, 3, 2, 1, 2, 18, 1, 8, 0, 8, 1});
				break;
			case 57:
				unload(new byte[] {2, 1, 4, 0, 5, 0, 6, 4, 0, 0, 4, 2, 5, 2, 3, 2, 1, 2, 18, 1, 8, 0, 8, 1});
				break;
			case 63:
			case 65:
			case 66:
				// Leaving a race or minigame from the in-game menu: release what its end state would
				switch (gameMode)
				{
					case 0:
						unloadResources(26);
						break;
					case 1:
						unloadResources(32);
						break;
					case 2:
						unloadResources(42);
						break;
					case 3:
						unloadResources(46);
						break;
					case 4:
						unloadResources(50);
						break;
					case 5:
						unloadResources(54);
						break;
					case 6:
						unloadResources(57);
						break;
				}
				GameCanvas.backBuffer = null;
				break;
		}
	}

	/** Pairs {res, type} released after a race (states 24-26 and 32). */
	private static final byte[] RACE_RESOURCES = {0, 4, 0, 0, 2, 1, 4, 0, 2, 0, 3, 0, 5, 0, 16, 1, 4, 2, 5, 2, 1, 2, 18, 1,
			13, 0, 4, 1, 8, 0, 11, 0, 21, 1, 1, 0, 8, 1};

	/** Pairs {res, type} of the minigame states 43, 51 and 55 after their own map (res, 4). */
	private static final byte[] MINIGAME_RESOURCES = {1, 4, 2, 1, 2, 4, 0, 0, 4, 0, 5, 0, 6, 0, 5, 2, 4, 2, 8, 0, 8, 1, 3, 2,
			18, 1};

	/** Race resources loaded one per loading step of state 60 (step = index / 2 + 1). */
	private static final byte[] RACE_STEPS = {0, 4, 1, 4, 2, 1, 2, 4, 0, 0, 4, 0, 5, 0, 3, 2, 6, 0, 13, 0, 18, 1, 1, 0, 8, 0,
			8, 1, 21, 1, 11, 0, -1, -1, 2, 2, 4, 2, 5, 2, 1, 2};

	/**
	 * Walks an even-length array of {res, type} pairs.
	 */
	private static void unload(byte[] pairs)
	{
		for (int i = 0; i < pairs.length; i += 2) GameCanvas.resUnload(pairs[i], pairs[i + 1]);
	}

	private static void load(byte[] pairs)
	{
		for (int i = 0; i < pairs.length; i += 2) GameCanvas.resLoad(pairs[i], pairs[i + 1]);
	}

	/** Resources a state needs, and the music it starts. */
	private static void loadResources(int s)
	{
		// Pairs are {res, type} for GameCanvas.resLoad; music starts only while sound is on,
		// looping (-1) on menu screens.
		switch (s)
		{
			case 2:
				load(new byte[] {3, 1, 0, 1});
				break;
			case 4:
				load(new byte[] {1, 1, 6, 1});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_MENU, -1);
				break;
			case 5:
				load(new byte[] {14, 0, 6, 0, 7, 0, 6, 1, 1, 2, 0, 3});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_MENU, -1);
				break;
			case 13:
				load(new byte[] {0, 2, 2, 2, 6, 1, 6, 0, 14, 0, 1, 2, 22, 1, 7, 0});
				break;
			case 14:
				load(new byte[] {16, 1, 2, 2, 4, 1, 3, 2, 1, 2});
				break;
			case 20:
				load(new byte[] {6, 0, 16, 1, 0, 2, 5, 1, 9, 0, 3, 2, 1, 2, 18, 1});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_OPTIONS, -1);
				break;
			case 22:
				load(new byte[] {2, 2, 9, 0});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_OPTIONS, -1);
				break;
			case 23:
				load(new byte[] {16, 1, 7, 0, 19, 1, 5, 1, 3, 2, 18, 1});
				break;
			case 24:
				load(new byte[] {2, 2, 16, 1, 7, 0, 5, 1, 3, 2});
				GameCanvas.backBuffer = null;
				break;
			case 27:
				load(new byte[] {16, 1, 17, 1, 5, 1, 3, 2, 18, 1, 24, 1});
				break;
			case 28:
				load(new byte[] {20, 1});
				break;
			case 29:
				load(new byte[] {2, 2, 12, 0, 23, 1});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_OPTIONS, -1);
				break;
			case 30:
				load(new byte[] {2, 2, 16, 1, 7, 0, 19, 1, 5, 1, 9, 0, 3, 2, 1, 2});
				if (configSound) Sound.playMidi(GameCanvas.RES_MID_OPTIONS, -1);
				break;
			case 32:
				load(new byte[] {16, 1, 7, 0, 4, 1});
				GameCanvas.backBuffer = null;
				break;
			case 40:
				load(new byte[] {3, 4, 1, 4, 2, 1, 2, 4, 0, 0, 4, 0, 5, 0, 6, 0, 4, 2, 3, 2, 18, 1});
				break;
			case 43:
			case 51:
			case 55:
				// Each minigame loads its own map first: 43 braking (4), 51 zigzag (5), 55 minicircuit (6)
				GameCanvas.resLoad((byte) (s == 43 ? 4 : s == 51 ? 5 : 6), (byte) 4);
				load(MINIGAME_RESOURCES);
				break;
			case 47:
				load(new byte[] {9, 1, 10, 1, 11, 1, 13, 1, 12, 1, 14, 1, 10, 0, 6, 0, 4, 2, 3, 2, 18, 1});
				break;
			case 60:
				// One race resource per loading step; step 1 loads the map and starts the race
				int i = (numResources - 1) * 2;
				// Step 0 gives i = -2 and the -1 pair gives nothing; steps 1 to 21 load pairs 0 to
				// 20. Example: step 2 loads (1, 4).
				if (i < 0 || i >= RACE_STEPS.length || RACE_STEPS[i] == -1) break;
				GameCanvas.resLoad(RACE_STEPS[i], RACE_STEPS[i + 1]);
				// After the first step the player's start position is read.
				if (numResources == 1) player.position = player.getMyPosition();
				break;
		}
	}

	/** Shows the popup (state 15); closing it returns to state s. */
	public static void showPopUp(String title, String message, byte s)
	{
		// The state is set directly, keeping the caller's resources loaded; tickPopup restores s
		// the same way.
		keyboard.removeAllEvents();
		state = 15;
		GameCanvas.popupScrollLine = 0;
		popupLastState = s;
		GameCanvas.popupTitle = title;
		GameCanvas.popupMessage = message;
	}

	public static void vibrate(int duration)
	{
		// Does nothing while vibration is off.
		if (vibrationOn) display.vibrate(duration);
	}

	/** Rider names: -1 is the player. */
	public static String getNameByIndex(int index)
	{
		switch (index)
		{
			case -1:
				return "YOU";
			case 0:
				return "DYLAN SOMMERS";
			case 1:
				return "CODY RICHARDS";
			case 2:
				return "TERENCE HALL";
			case 3:
				return "BUD KEATON";
			case 4:
				return "YUKI TAKAMADA";
			default:
				return "";
		}
	}

	/** Best times by points, highest first; equal points by time, lowest first. */
	public static void sortHallOfFame()
	{
		// Sorts whole triples by points (offset 1), then re-sorts each run of equal points by time
		// (offset 2). Example: two entries with 150 points and times 76760 and 71760 end with
		// 71760 first.
		hallOfFame = quickSortIntsDesc(hallOfFame, 1, 3, 1, hallOfFame.length - 2);
		int groupStart = 0;
		int groupEnd = 0;
		for (int i = 3; i < hallOfFame.length; i += 3)
		{
			if (hallOfFame[i + 1] == hallOfFame[i - 2]) groupEnd = i;
			else
			{
				if (groupStart != groupEnd) hallOfFame = quickSortInts(hallOfFame, 2, 3, groupStart + 2, groupEnd + 2);
				groupStart = i;
				groupEnd = i;
			}
		}
		if (groupStart != groupEnd) hallOfFame = quickSortInts(hallOfFame, 2, 3, groupStart + 2, groupEnd + 2);
	}

	/** Points of the unlocked trophies. */
	private static int getTotalTrophyPoints()
	{
		int sum = 0;
		for (int i = 0; i < 18; i++)
		{
			if (trophyUnlocked[i]) sum += trophyPoints[i];
		}
		return sum;
	}

	/**
	 * Writes the record "MOTO": one '#'-separated string of currentRace, the rivals' and the
	 * player's points per race, the player's total time, skill, pointAceleration, pointSpeed,
	 * pointTurning, the 18 trophy counters, trainingDone, sound on (1/0), volume and hallOfFame.
	 */
	public static void saveGame()
	{
		try
		{
			// The field order must match the reads in loadGame.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			StringBuffer buffer = new StringBuffer();
			buffer.append(currentRace).append('#');
			for (int i = 0; i < maxEnemies; i++)
			{
				for (int j = 0; j < maxRaces + 1; j++) buffer.append(enemyScores[i][j]).append('#');
			}
			for (int i = 0; i < maxRaces + 1; i++) buffer.append(playerScores[i]).append('#');
			buffer.append(playerTotalTime).append('#');
			// Points the cheat code gave are not kept
			buffer.append(cheatUnlocked ? 0 : skill).append('#');
			buffer.append(pointAceleration).append('#');
			buffer.append(pointSpeed).append('#');
			buffer.append(pointTurning).append('#');
			for (int i = 0; i < trophyCounter.length; i++) buffer.append(trophyCounter[i]).append('#');
			buffer.append(trainingDone).append('#');
			buffer.append(configSound ? "1" : "0").append('#');
			// A zero volume is stored as savedVolume, or 60, so the saved value is never 0;
			// soundVolume itself takes that value too.
			if (soundVolume == 0) soundVolume = savedVolume;
			if (soundVolume == 0) soundVolume = 60;
			buffer.append(soundVolume).append('#');
			for (int i = 0; i < hallOfFame.length; i++) buffer.append(hallOfFame[i]).append('#');
			out.writeUTF(buffer.toString());
			// Stores the bytes collected in the buffer as the record.
			Utils.writeRecordStore("MOTO", bytes);
			out.close();
		}
		catch (IOException e)
		{
			System.out.println("***ERROR: error saving game in Record Store***");
		}
	}

	/** Reads the record "MOTO" (see saveGame), or writes a first one when there is none. */
	public static void loadGame()
	{
		DataInputStream in = Utils.readRecordStore("MOTO");
		// hasSave is set only for a record with a race past 0 or any skill or upgrade points.
		hasSave = false;
		if (in == null)
		{
			// A first run writes the default record.
			saveGame();
			return;
		}
		try
		{
			String data = in.readUTF();
			in.close();
			parsePos = 0;
			if ((currentRace = Short.parseShort(nextToken(data))) != 0) hasSave = true;
			for (int i = 0; i < maxEnemies; i++)
			{
				for (int j = 0; j < maxRaces + 1; j++) enemyScores[i][j] = Integer.parseInt(nextToken(data));
			}
			for (int i = 0; i < maxRaces + 1; i++) playerScores[i] = Integer.parseInt(nextToken(data));
			playerTotalTime = Integer.parseInt(nextToken(data));
			skill = Integer.parseInt(nextToken(data));
			pointAceleration = Integer.parseInt(nextToken(data));
			pointSpeed = Integer.parseInt(nextToken(data));
			pointTurning = Integer.parseInt(nextToken(data));
			if (skill != 0 || pointAceleration != 0 || pointSpeed != 0 || pointTurning != 0) hasSave = true;
			for (int i = 0; i < 18; i++)
			{
				trophyCounter[i] = Integer.parseInt(nextToken(data));
				// Trophies whose counters already reached their goal unlock on load.
				if (trophyCounter[i] >= trophyGoals[i]) trophyUnlocked[i] = true;
			}
			trainingDone = nextToken(data).equals("true");
			configSound = Integer.parseInt(nextToken(data)) != 0;
			soundVolume = Integer.parseInt(nextToken(data));
			for (int i = 0; i < hallOfFame.length; i++) hallOfFame[i] = Integer.parseInt(nextToken(data));
		}
		catch (Exception e)
		{
			// A short or malformed record stops the parse where it fails; fields read before that
			// keep their new values.
			System.out.println("***ERROR loading Game....***");
		}
	}

	private static String nextToken(String s)
	{
		// Returns the text from parsePos to the next '#'; example: "3#0#" gives "3", then "0".
		// With no '#' left, indexOf gives -1 and substring throws.
		int end = s.indexOf('#', parsePos);
		String token = s.substring(parsePos, end);
		parsePos = end + 1;
		return token;
	}

	// ---- Quick race: race setup, track loading, positions, search and sort ----

	/** Time-attack bonus per circuit, in seconds, added at each blue checkpoint */
	public static int[] trackTimeBonus = {17, 19, 18, 21, 22, 27, 18, 19, 20, 31, 25, 19, 19, 20, 21};
	/** In-game menu row to return to when the in-game options (62) close */
	public static int savedMenuInGameOption;

	/**
	 * Sets up the race from the championship definition or the quick-race options: laps, rivals,
	 * rain, time attack (800 frames on the clock) or elimination. Called once the map is loaded.
	 */
	public static void initializeGame()
	{
		// Settings of the previous race are cleared first.
		pendingTrophies = false;
		contrareloj = false;
		eliminador = false;
		if (isChampionship)
		{
			if (raceDefinition[currentRace][RACE_WEATHER] == 1)
			{
				isRaining = true;
				GameCanvas.initialiceRain();
			}
			else
			{
				isRaining = false;
			}
			numEnemies = raceDefinition[currentRace][RACE_ENEMIES];
			raceLapsToEnd = raceDefinition[currentRace][RACE_VUELTAS];
		}
		else
		{
			if (quickRaceMenuOptActual[QUICK_RACE_WEATHER] == 1)
			{
				isRaining = true;
				GameCanvas.initialiceRain();
			}
			else
			{
				isRaining = false;
			}
			if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 0)
			{
				// Menu indexes are zero-based: laps index 2 means 3 laps, opponents index 0 means
				// one rival.
				raceLapsToEnd = quickRaceMenuOptActual[QUICK_RACE_LAPS] + 1;
				numEnemies = quickRaceMenuOptActual[QUICK_RACE_ENEMIES] + 1;
			}
			else
			{
				raceLapsToEnd = 0;
				if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 1)
				{
					contrareloj = true;
					// Time attack runs alone with 800 frames on the clock.
					contrarelojTime = 800;
					numEnemies = 0;
				}
				else
				{
					numEnemies = quickRaceMenuOptActual[QUICK_RACE_ENEMIES] + 1;
					eliminador = true;
					// One slot per rival plus the player.
					raceEliminator = new int[numEnemies + 1];
				}
			}
		}
		// Object setup needs numEnemies and the race mode set above.
		initializeObjects();
		GameCanvas.calculateVisibleObjects();
	}

	/**
	 * Puts the player and the rivals on the start grid (objects 53 to 56 of the map, sorted along
	 * the grid's direction), sets the tyres, upgrades and transmission, and places the camera.
	 */
	public static void initializeObjects()
	{
		// One {rider, time} row per finisher, the player included.
		raceTimes = new int[numEnemies + 1][2];
		int direction = 0;
		int offsetX = 0;
		int offsetY = 0;
		int gateCount = 0;
		int gateType = 0;
		// Six start slots, each one map record of SIZE_VALUES shorts.
		short[] gates = new short[6 * GameCanvas.SIZE_VALUES];
		for (int i = 0; i < GameCanvas.mapObjects.length; i += GameCanvas.SIZE_VALUES)
		{
			// Exit objects mark start slots; gateType comes from the first slot found and gives
			// the grid's direction.
			if (GameCanvas.mapObjects[i] >= GameCanvas.OBJECT_EXIT_LEFT && GameCanvas.mapObjects[i] <= GameCanvas.OBJECT_EXIT_DOWN)
			{
				for (int k = 0; k < GameCanvas.SIZE_VALUES; k++)
				{
					gates[gateCount] = GameCanvas.mapObjects[i + k];
					gateCount++;
				}
				gateType = gates[0] - GameCanvas.OBJECT_EXIT_LEFT;
			}
		}
		// Alone, the player takes the first slot found, unsorted.
		int playerSlot;
		if (numEnemies == 0)
		{
			playerSlot = 0;
		}
		else
		{
			// Order the start grid along the direction of the start gate
			if (gateType == GameCanvas.UP)
			{
				quickSortDes(gates, GameCanvas.VALUE_Y, GameCanvas.SIZE_VALUES, GameCanvas.VALUE_Y, gates.length - 1);
			}
			else if (gateType == GameCanvas.DOWN)
			{
				quickSortAsc(gates, GameCanvas.VALUE_Y, GameCanvas.SIZE_VALUES, GameCanvas.VALUE_Y, gates.length - 1);
			}
			else if (gateType == GameCanvas.LEFT)
			{
				quickSortDes(gates, GameCanvas.VALUE_X, GameCanvas.SIZE_VALUES, GameCanvas.VALUE_X, gates.length - 2);
			}
			else if (gateType == GameCanvas.RIGHT)
			{
				quickSortAsc(gates, GameCanvas.VALUE_X, GameCanvas.SIZE_VALUES, GameCanvas.VALUE_X, gates.length - 2);
			}
			// The player starts behind the rivals: with 5 rivals in slot 0, with 2 in slot 3, and
			// the rivals take the slots after it up to 5.
			playerSlot = 5 - numEnemies;
		}
		// Orientate the player by the start gate direction
		short gate;
		if ((gate = gates[playerSlot * GameCanvas.SIZE_VALUES]) == GameCanvas.OBJECT_EXIT_UP)
		{
			direction = 90;
			offsetX = 0;
			offsetY = 10;
		}
		else if (gate == GameCanvas.OBJECT_EXIT_DOWN)
		{
			direction = 270;
			offsetX = 0;
			offsetY = -30;
		}
		else if (gate == GameCanvas.OBJECT_EXIT_LEFT)
		{
			direction = 180;
			offsetX = 10;
			offsetY = 0;
		}
		else if (gate == GameCanvas.OBJECT_EXIT_RIGHT)
		{
			direction = 0;
			offsetX = -30;
			offsetY = 0;
		}
		// The player sits at the screen centre (160, 120); the camera below scrolls the map under
		// it.
		player = new Moto(160, 120, direction, gameCanvas, gameEngine);
		// The braking, zigzag and minicircuit trainings keep the defaults and ride automatic.
		if (nextState != 51 && nextState != 55 && nextState != 43)
		{
			// Tyres set the turn rate and how long it lasts; the wrong tyres in the rain grip least
			short tires = isChampionship ? championshipMenuOptActual[0] : quickRaceMenuOptActual[QUICK_RACE_TIRES_TYPE];
			// Tyre index 0 soft, 1 hard, 2 wet, as the option labels show; championship turning
			// levels add to the turn rate.
			int turning = isChampionship ? pointTurning : 0;
			if (isRaining)
			{
				if (tires != 2)
				{
					Moto.tiresDuration = 10;
					player.rangeTurnSpeed = Moto.MAX_TURNSPEED_WET_WRONG + turning;
				}
				else
				{
					Moto.tiresDuration = Moto.tiresMaxDuration;
					player.rangeTurnSpeed = Moto.MAX_TURNSPEED_HARD + turning;
				}
			}
			else if (tires == 0)
			{
				Moto.tiresDuration = Moto.tiresExtandarDuration;
				player.rangeTurnSpeed = Moto.MAX_TURNSPEED_SOFT + turning;
			}
			else
			{
				Moto.tiresDuration = Moto.tiresMaxDuration;
				player.rangeTurnSpeed = Moto.MAX_TURNSPEED_HARD + turning;
			}
			// Championship upgrades: each speed level adds 2 to top speed, each acceleration level
			// 1.
			if (isChampionship)
			{
				player.rangeMaxSpeed = Moto.MAX_SPPED + (pointSpeed << 1);
				player.rangeAcceleration = Moto.MAX_ACCELERATION + pointAceleration;
				player.setDrivingMode(championshipMenuOptActual[1]);
			}
			else
			{
				player.setDrivingMode(quickRaceMenuOptActual[QUICK_RACE_MODE]);
			}
		}
		else
		{
			player.setDrivingMode(Moto.MODE_AUTOMATIC);
		}
		// The camera is the start point, plus the gate offset, less half the 320x240 screen;
		// example: a right-facing gate at x 1000 gives cameraX 1000 - 30 - 160 = 810.
		GameCanvas.cameraX = (short) (gates[playerSlot * GameCanvas.SIZE_VALUES + GameCanvas.VALUE_X] + offsetX - 160);
		GameCanvas.cameraY = (short) (gates[playerSlot * GameCanvas.SIZE_VALUES + GameCanvas.VALUE_Y] + offsetY - 120);
		// Tile position of the camera and its pixel remainder inside that tile.
		GameCanvas.cameraTileX = (short) (GameCanvas.cameraX / GameCanvas.TILE_WIDTH);
		GameCanvas.cameraTileY = (short) (GameCanvas.cameraY / GameCanvas.TILE_WIDTH);
		GameCanvas.despX = (short) (GameCanvas.cameraX % GameCanvas.TILE_WIDTH);
		GameCanvas.despY = (short) (GameCanvas.cameraY % GameCanvas.TILE_WIDTH);
		// Rivals take the slots after the player's, each given slot % 3 + 1.
		playerSlot++;
		if (!GameCanvas.motoAlone && !contrareloj)
		{
			enemy = new Enemy[numEnemies];
			int racer = 0;
			for (int slot = playerSlot; slot < 6; slot++)
			{
				enemy[racer] = new Enemy(gates[slot * GameCanvas.SIZE_VALUES + GameCanvas.VALUE_X] + offsetX,
						gates[slot * GameCanvas.SIZE_VALUES + GameCanvas.VALUE_Y] + offsetY, direction, gameCanvas, gameEngine, racer, slot % 3 + 1);
				racer++;
			}
			return;
		}
		// With no rivals placed, numEnemies is cleared so the race loops skip them.
		numEnemies = 0;
	}

	/**
	 * Reads the 35 track pieces (tile matrices) of the given file.
	 */
	public void loadTrackPieces(String file)
	{
		// Arrays sized for NUM_TRACKS pieces, filled in file order.
		GameCanvas.tileMatrix = new int[GameCanvas.NUM_TRACKS][];
		GameCanvas.trackColumns = new short[GameCanvas.NUM_TRACKS];
		GameCanvas.trackWidth = new short[GameCanvas.NUM_TRACKS];
		GameCanvas.trackHeight = new short[GameCanvas.NUM_TRACKS];
		DataInputStream in = GameCanvas.resManager.getResourceAsStream(file);
		for (int i = 0; i < GameCanvas.NUM_TRACKS; i++)
		{
			readLevel(in, i);
		}
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One piece: width and height in tiles (high byte of a short each), then the tile numbers,
	 * little-endian, row by row.
	 */
	private static boolean readLevel(DataInputStream in, int index)
	{
		try
		{
			if (in != null)
			{
				// Only the high byte of each size short is the value: bytes 05 00 read as 0x0500
				// and, shifted right by 8, give 5.
				short sizeX = (short) (in.readShort() >> 8);
				short sizeY = (short) (in.readShort() >> 8);
				GameCanvas.trackColumns[index] = sizeX;
				GameCanvas.trackWidth[index] = (short) (sizeX * GameCanvas.TILE_WIDTH);
				GameCanvas.trackHeight[index] = (short) (sizeY * GameCanvas.TILE_WIDTH);
				GameCanvas.tileMatrix[index] = new int[sizeX * sizeY];
				for (int i = 0; i < GameCanvas.tileMatrix[index].length; i++)
				{
					// Little-endian tile: low byte first, then the high byte shifted by 8.
					GameCanvas.tileMatrix[index][i] = in.readUnsignedByte();
					GameCanvas.tileMatrix[index][i] += in.readUnsignedByte() << 8;
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("I/O ERROR!! ERROR found while LOADING levels");
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Loads a map and sorts its pieces and objects, descending, along the scroll axis (x when
	 * mapType is 1, else y), as binarySearch and secuencialSearch expect.
	 */
	public static boolean loadMap(String file)
	{
		if (readTrackFile(file))
		{
			if (GameCanvas.mapType == 1)
			{
				GameCanvas.mapTrackPieces = quickSortDes(GameCanvas.mapTrackPieces, GameCanvas.VALUE_X,
						GameCanvas.SIZE_VALUES, GameCanvas.VALUE_X, GameCanvas.mapTrackPieces.length - 2);
				GameCanvas.mapObjects = quickSortDes(GameCanvas.mapObjects, GameCanvas.VALUE_X,
						GameCanvas.SIZE_VALUES, GameCanvas.VALUE_X, GameCanvas.mapObjects.length - 2);
			}
			else
			{
				GameCanvas.mapTrackPieces = quickSortDes(GameCanvas.mapTrackPieces, GameCanvas.VALUE_Y,
						GameCanvas.SIZE_VALUES, GameCanvas.VALUE_Y, GameCanvas.mapTrackPieces.length - 1);
				GameCanvas.mapObjects = quickSortDes(GameCanvas.mapObjects, GameCanvas.VALUE_Y,
						GameCanvas.SIZE_VALUES, GameCanvas.VALUE_Y, GameCanvas.mapObjects.length - 1);
			}
		}
		return true;
	}

	/**
	 * The .lev format: mapType; pieces {id, x, y}; objects {id, x, y}; checkpoints {x1, y1, x2,
	 * y2, flag}; racing line {x, y}; alternative line {x, y}; pacenotes {id, 4 values}. Each
	 * section is a count then its records and ends with -1; the file ends with -2.
	 */
	private static boolean readTrackFile(String file)
	{
		boolean success = true;
		try
		{
			DataInputStream in = GameCanvas.resManager.getResourceAsStream(file);
			// Every count is a short and every section ends in byte -1; a wrong terminator only
			// clears success, and reading goes on.
			GameCanvas.mapType = in.readByte();
			// Three shorts per record: id byte, x, y.
			int count = in.readShort() * 3;
			GameCanvas.mapTrackPieces = new short[count];
			for (int i = 0; i < count; i += 3)
			{
				GameCanvas.mapTrackPieces[i] = in.readByte();
				GameCanvas.mapTrackPieces[i + 1] = in.readShort();
				GameCanvas.mapTrackPieces[i + 2] = in.readShort();
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			count = in.readShort() * 3;
			GameCanvas.mapObjects = new short[count];
			for (int i = 0; i < count; i += 3)
			{
				GameCanvas.mapObjects[i] = in.readByte();
				GameCanvas.mapObjects[i + 1] = in.readShort();
				GameCanvas.mapObjects[i + 2] = in.readShort();
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			// Five shorts per checkpoint.
			count = in.readShort() * 5;
			GameCanvas.checkPoints = new short[count];
			for (int i = 0; i < count; i++)
			{
				GameCanvas.checkPoints[i] = in.readShort();
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			// The racing line, and the minimap's copy of it at 1/32 scale
			count = in.readShort() << 1;
			GameCanvas.tracePoints = new short[count];
			GameCanvas.tracePointsMiniMap = new short[count];
			GameCanvas.maxTracePointX = 0;
			GameCanvas.maxTracePointY = 0;
			for (int i = 0; i < count; i += 2)
			{
				// Line points are shifted back by one tile; the minimap copy divides by 32 and
				// keeps its largest x and y.
				GameCanvas.tracePoints[i] = (short) (in.readShort() - GameCanvas.TILE_WIDTH);
				GameCanvas.tracePoints[i + 1] = (short) (in.readShort() - GameCanvas.TILE_WIDTH);
				GameCanvas.tracePointsMiniMap[i] = (short) (GameCanvas.tracePoints[i] / 32);
				GameCanvas.tracePointsMiniMap[i + 1] = (short) (GameCanvas.tracePoints[i + 1] / 32);
				if (GameCanvas.tracePointsMiniMap[i] > GameCanvas.maxTracePointX)
				{
					GameCanvas.maxTracePointX = GameCanvas.tracePointsMiniMap[i];
				}
				if (GameCanvas.tracePointsMiniMap[i + 1] > GameCanvas.maxTracePointY)
				{
					GameCanvas.maxTracePointY = GameCanvas.tracePointsMiniMap[i + 1];
				}
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			// Count of x, y pairs with the same one-tile shift, and no minimap copy.
			count = in.readShort() << 1;
			GameCanvas.alternativePoints = new short[count];
			for (int i = 0; i < count; i++)
			{
				GameCanvas.alternativePoints[i] = (short) (in.readShort() - GameCanvas.TILE_WIDTH);
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			// Pace notes: an id byte and four shorts each.
			count = in.readShort() * 5;
			GameCanvas.pacenotes = new short[count];
			for (int i = 0; i < count; i += 5)
			{
				GameCanvas.pacenotes[i] = in.readByte();
				GameCanvas.pacenotes[i + 1] = in.readShort();
				GameCanvas.pacenotes[i + 2] = in.readShort();
				GameCanvas.pacenotes[i + 3] = in.readShort();
				GameCanvas.pacenotes[i + 4] = in.readShort();
			}
			if (in.readByte() != -1)
			{
				success = false;
			}
			if (in.readByte() != -2)
			{
				success = false;
			}
			in.close();
			return success;
		}
		catch (IOException e)
		{
			System.out.println("I/O ERROR!! ERROR found while LOADING levels");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The split ranking shown when the player crosses a blue checkpoint: the leader's name,
	 * position and time, then the player's (empty when the player leads) with the gap.
	 */
	public static String[] findTimePosInCheck()
	{
		// Pairs {rider, time at this checkpoint on this lap}; a rival who has not reached it gets
		// Integer.MAX_VALUE so it sorts last.
		int[] times = new int[numEnemies + 1 << 1];
		int lapIndex = player.lap - 1;
		short slot = 0;
		for (short i = 0; i < numEnemies; i++)
		{
			times[slot] = enemy[i].numEnemy;
			if (enemy[i].checksTimes[lapIndex][player.numChecks - 1] == 0)
			{
				times[slot + 1] = Integer.MAX_VALUE;
			}
			else
			{
				times[slot + 1] = enemy[i].checksTimes[lapIndex][player.numChecks - 1];
			}
			slot += 2;
		}
		times[slot] = -1;
		times[slot + 1] = player.checkCrossed_blue_time;
		// Ascending by time (offset 1, step 2); pair 0 is the leader.
		int[] sorted = quickSortInts(times, 1, 2, 1, times.length - 1);
		String[] info = new String[6];
		info[0] = getNameByIndex(sorted[0]);
		info[1] = "1";
		info[2] = GameCanvas.getTimeStringMinutesSecondsMiliseconds(sorted[1]);
		if (sorted[0] == -1)
		{
			info[3] = "";
			info[4] = "";
			info[5] = "";
		}
		else
		{
			// Example: the player in the third sorted pair is found at i = 4 and shown as position
			// 3.
			for (int i = 2; i < sorted.length; i += 2)
			{
				if (sorted[i] == -1)
				{
					info[3] = getNameByIndex(-1);
					info[4] = (i / 2 + 1) + "";
					info[5] = formatGap(sorted, i);
				}
			}
		}
		return info;
	}

	/**
	 * The player's gap to the leader: "+ss.d", or the laps a rival is behind, or "--.--".
	 */
	private static String formatGap(int[] standings, int position)
	{
		int lapIndex = player.lap - 1;
		String gap;
		// Example: leader at 1200 and the player's pair at 1250 gives "+" and the formatted
		// difference of 50.
		if (standings[position + 1] != Integer.MAX_VALUE)
		{
			gap = "+" + GameCanvas.getTimeStringSecondsMiliseconds(standings[position + 1] - standings[1]);
		}
		else
		{
			int rider = standings[position];
			int lap;
			// With no time here, earlier laps are counted back while they also have none. Example:
			// none this lap or the last, a time on the lap before, gives "- 1 LAP".
			if ((lap = lapIndex - 1) != -1 && enemy[rider].checksTimes[lap][player.numChecks - 1] == 0)
			{
				// Count the laps the rider is behind
				int lapsBehind = 0;
				while (lap != -1 && enemy[rider].checksTimes[lap][player.numChecks - 1] == 0)
				{
					lap--;
					lapsBehind++;
				}
				gap = "- " + lapsBehind + " LAP";
			}
			else
			{
				gap = "--.--";
			}
		}
		return gap;
	}

	/**
	 * First free row of raceTimes: the given one if free, else the first free one, else the last.
	 */
	public static int getPositionInRaceTimes(int position)
	{
		// A time of 0 marks a free row.
		if (raceTimes[position][1] == 0)
		{
			return position;
		}
		for (int i = 0; i < raceTimes.length; i++)
		{
			if (raceTimes[i][1] == 0)
			{
				return i;
			}
		}
		return raceTimes.length - 1;
	}

	/**
	 * Walks the pieces from start while they can still reach (x, y) and returns the index of the
	 * first one whose rectangle holds the tile at (x, y), or NULL_VALUE.
	 */
	public static int secuencialSearch(short[] objects, int start, int x, int y)
	{
		int i = start;
		// Walks toward smaller coordinates while a piece starts at or before the point and no more
		// than MAX_WIDTH_PIECE (or MAX_HEIGHT_PIECE) before it; a piece starting after the point
		// ends the walk at once.
		if (GameCanvas.mapType == 1)
		{
			for (; i < objects.length && objects[i + GameCanvas.VALUE_X] <= x
					&& GameCanvas.MAX_WIDTH_PIECE + objects[i + GameCanvas.VALUE_X] >= x; i += GameCanvas.SIZE_VALUES)
			{
				if (GameCanvas.intersects(x, y, GameCanvas.TILE_WIDTH, GameCanvas.TILE_WIDTH,
						objects[i + GameCanvas.VALUE_X], objects[i + GameCanvas.VALUE_Y],
						GameCanvas.trackWidth[objects[i]], GameCanvas.trackHeight[objects[i]]))
				{
					return i;
				}
			}
			return GameCanvas.NULL_VALUE;
		}
		for (; i < objects.length && objects[i + GameCanvas.VALUE_Y] <= y
				&& GameCanvas.MAX_HEIGHT_PIECE + objects[i + GameCanvas.VALUE_Y] >= y; i += GameCanvas.SIZE_VALUES)
		{
			if (GameCanvas.intersects(x, y, GameCanvas.TILE_WIDTH, GameCanvas.TILE_WIDTH,
					objects[i + GameCanvas.VALUE_X], objects[i + GameCanvas.VALUE_Y],
					GameCanvas.trackWidth[objects[i]], GameCanvas.trackHeight[objects[i]]))
			{
				return i;
			}
		}
		return GameCanvas.NULL_VALUE;
	}

	/**
	 * On records sorted descending by data[k * stride + offset], returns the start of the first
	 * record whose value is at or below target (the last record if none is).
	 */
	public static int binarySearch(short[] data, int offset, int stride, int target)
	{
		int low = 0;
		// Example: keys 50, 30, 10 and target 35: mid 1 (30 <= 35) sets high 1, mid 0 (50 > 35)
		// sets low 1, giving 1 * stride.
		int high = data.length / stride - 1;
		while (low < high)
		{
			int mid = (low + high) / 2;
			if (data[mid * stride + offset] <= target)
			{
				high = mid;
				continue;
			}
			low = mid + 1;
		}
		return low * stride;
	}

	/**
	 * Sorts records of step shorts descending on the value at offset index of each record;
	 * startIndex and endIndex point at that value in the first and last record.
	 */
	public static short[] quickSortDes(short[] data, int index, int step, int startIndex, int endIndex)
	{
		if (startIndex < endIndex)
		{
			// The indexes step through key values only; swapShorts moves the whole record around
			// them. Keys at or above the first key (the pivot) stay left, smaller ones move right.
			short pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting)
			{
				for (; left < endIndex && data[left] >= pivot; left += step) {}
				for (; right > startIndex && data[right] < pivot; right -= step) {}
				if (left < right)
				{
					swapShorts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] > pivot)
			{
				swapShorts(data, index, step, right, startIndex);
			}
			// The pivot ends at right; the parts before and after it are sorted in turn.
			return quickSortDes(quickSortDes(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	/** As quickSortDes, ascending */
	public static short[] quickSortAsc(short[] data, int index, int step, int startIndex, int endIndex)
	{
		if (startIndex < endIndex)
		{
			short pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting)
			{
				for (; left < endIndex && data[left] <= pivot; left += step) {}
				for (; right > startIndex && data[right] > pivot; right -= step) {}
				if (left < right)
				{
					swapShorts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] < pivot)
			{
				swapShorts(data, index, step, right, startIndex);
			}
			return quickSortAsc(quickSortAsc(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static void swapShorts(short[] data, int index, int step, int left, int right)
	{
		// i runs from -index to step - index - 1, covering every short of both records; example:
		// index 1, step 3 swaps offsets -1, 0, 1. The XOR swap would zero a value swapped with
		// itself, but callers only swap distinct positions.
		for (int i = -index; i < step - index; i++)
		{
			data[left + i] ^= data[right + i];
			data[right + i] ^= data[left + i];
			data[left + i] ^= data[right + i];
		}
	}

	/** As quickSortAsc, on ints */
	public static int[] quickSortInts(int[] data, int index, int step, int startIndex, int endIndex)
	{
		if (startIndex < endIndex)
		{
			int pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting)
			{
				for (; left < endIndex && data[left] <= pivot; left += step) {}
				for (; right > startIndex && data[right] > pivot; right -= step) {}
				if (left < right)
				{
					swapInts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] < pivot)
			{
				swapInts(data, index, step, right, startIndex);
			}
			return quickSortInts(quickSortInts(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	/** As quickSortDes, on ints */
	public static int[] quickSortIntsDesc(int[] data, int index, int step, int startIndex, int endIndex)
	{
		if (startIndex < endIndex)
		{
			int pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting)
			{
				for (; left < endIndex && data[left] >= pivot; left += step) {}
				for (; right > startIndex && data[right] < pivot; right -= step) {}
				if (left < right)
				{
					swapInts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] > pivot)
			{
				swapInts(data, index, step, right, startIndex);
			}
			return quickSortIntsDesc(quickSortIntsDesc(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static void swapInts(int[] data, int index, int step, int left, int right)
	{
		for (int i = -index; i < step - index; i++)
		{
			data[left + i] ^= data[right + i];
			data[right + i] ^= data[left + i];
			data[left + i] ^= data[right + i];
		}
	}

	/**
	 * Back from the in-game menu to the race or training game being played.
	 */
	private static void resumeFromMenuInGame()
	{
		keyboard.removeAllEvents();
		// The wheelie training keeps its turn flags; other modes clear them, since releases read
		// in the menu never reach the race handlers.
		if (gameMode != 4)
		{
			player.turningLeft = false;
			player.turningRight = false;
		}
		// Play state per gameMode: races 0 and 1 go to 8, trainings 2 to 6 to their own play
		// states.
		byte[] playState = {8, 8, 41, 44, 48, 52, 56};
		changeStateTo(playState[gameMode], WITHOUT_LOADING);
	}

	/**
	 * Quick race, first screen: mode, circuit, laps (normal mode), opponents (not in time attack)
	 * and weather. Fire goes on to the second screen.
	 */
	private static void handleSetupMenu()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.LEFT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						// Goes to the second screen with the cursor on tyres (row 5).
						changeStateTo((byte) 31, WITHOUT_LOADING);
						quickRaceMenuPointer = (short) (quickRaceNumOptScreen1 + 1);
						continue;
					case SSKeyboard.RIGHT_BUTTON:
						changeStateTo((byte) 5, true);
						continue;
					case SSKeyboard.LEFT_ARROW:
					case '4':
						// Laps change only in normal mode, and opponents not in time attack.
						if (quickRaceMenuOptActual[quickRaceMenuPointer] > 0 && (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 0 || quickRaceMenuPointer != QUICK_RACE_LAPS)
								&& (quickRaceMenuOptActual[QUICK_RACE_TYPE] != 1 || quickRaceMenuPointer != QUICK_RACE_ENEMIES))
						{
							quickRaceMenuOptActual[quickRaceMenuPointer]--;
						}
						continue;
					case SSKeyboard.RIGHT_ARROW:
					case '6':
						if (quickRaceMenuOpt[quickRaceMenuPointer].length - 1 > quickRaceMenuOptActual[quickRaceMenuPointer]
								&& (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 0 || quickRaceMenuPointer != QUICK_RACE_LAPS)
								&& (quickRaceMenuOptActual[QUICK_RACE_TYPE] != 1 || quickRaceMenuPointer != QUICK_RACE_ENEMIES))
						{
							quickRaceMenuOptActual[quickRaceMenuPointer]++;
						}
						continue;
					case SSKeyboard.UP_ARROW:
					case '2':
						// Rows that the mode disables are skipped
						if (quickRaceMenuPointer > 0)
						{
							quickRaceMenuPointer--;
							// Time attack (1) hides laps and opponents, elimination (2) hides
							// laps; going up jumps back to the circuit row.
							if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 1)
							{
								if (quickRaceMenuPointer == QUICK_RACE_ENEMIES)
								{
									quickRaceMenuPointer = QUICK_RACE_CIRCUIT;
								}
								continue;
							}
							if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 2 && quickRaceMenuPointer == QUICK_RACE_LAPS)
							{
								quickRaceMenuPointer = QUICK_RACE_CIRCUIT;
							}
						}
						continue;
					case SSKeyboard.DOWN_ARROW:
					case '8':
						if (quickRaceMenuPointer < quickRaceNumOptScreen1)
						{
							quickRaceMenuPointer++;
							// Going down jumps the hidden rows: to weather in time attack, to
							// opponents in elimination.
							if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 1)
							{
								if (quickRaceMenuPointer == QUICK_RACE_LAPS || quickRaceMenuPointer == QUICK_RACE_ENEMIES)
								{
									quickRaceMenuPointer = QUICK_RACE_WEATHER;
								}
								continue;
							}
							if (quickRaceMenuOptActual[QUICK_RACE_TYPE] == 2 && quickRaceMenuPointer == QUICK_RACE_LAPS)
							{
								quickRaceMenuPointer = QUICK_RACE_ENEMIES;
							}
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Quick race, second screen: tyres and transmission. Fire starts the race (loading, then the
	 * countdown of state 60).
	 */
	private static void handleSetupExtra()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.LEFT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						Sound.stopMidi(Sound.currentMidi);
						// gameMode 1 picks the quick-race paths of restart, help and the in-game
						// menu.
						gameMode = 1;
						currentFrame = 0;
						changeStateTo((byte) 60, true);
						continue;
					case SSKeyboard.RIGHT_BUTTON:
						quickRaceMenuPointer = 0;
						changeStateTo((byte) 30, WITHOUT_LOADING);
						continue;
					case SSKeyboard.LEFT_ARROW:
					case '4':
						if (quickRaceMenuOptActual[quickRaceMenuPointer] > 0)
						{
							quickRaceMenuOptActual[quickRaceMenuPointer]--;
						}
						continue;
					case SSKeyboard.RIGHT_ARROW:
					case '6':
						if (quickRaceMenuOpt[quickRaceMenuPointer].length - 1 > quickRaceMenuOptActual[quickRaceMenuPointer])
						{
							quickRaceMenuOptActual[quickRaceMenuPointer]++;
						}
						continue;
					case SSKeyboard.UP_ARROW:
					case '2':
						// The cursor stays on rows 5 and 6.
						if (quickRaceMenuPointer > quickRaceNumOptScreen1 + 1)
						{
							quickRaceMenuPointer--;
						}
						continue;
					case SSKeyboard.DOWN_ARROW:
					case '8':
						if (quickRaceMenuPointer < quickRaceMenuOptActual.length - 1)
						{
							quickRaceMenuPointer++;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Quick-race results: fire saves and goes back to the main menu.
	 */
	private static void handleRaceSummary()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED && (key == SSKeyboard.LEFT_BUTTON || key == SSKeyboard.FIRE_BUTTON || key == '5'))
			{
				// The result music stops and progress is saved before the main menu loads.
				Sound.stopMidi(Sound.currentMidi);
				saveGame();
				currMenu = rootMenu;
				changeStateTo((byte) 5, true);
			}
		}
	}

	/**
	 * The "too many objects" error: any of select, back or fire ends the game.
	 */
	private static void handleFatalInput()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			// Chars 0 to 2 are the two soft keys and fire.
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED && (key <= SSKeyboard.FIRE_BUTTON || key == '5'))
			{
				Sound.stopMidi(Sound.currentMidi);
				midlet.running = false;
			}
		}
	}
	// ---- Championship, training and trophies (port of RaceCanvas's career, garage and minigame code) ----
	// Acceleration: the marker runs from yMaxAcceleration up to yMinAcceleration; 6 steps
	public static int stepSize = (portion = (sizeAcceleration = (yMaxAcceleration = 240 - yMinAcceleration) - yMinAcceleration) / 8) / 5;
	public static int stepCount = 0;
	public static int currentScore;
	// Wheelie: tries, gauge value and state
	public static int attemptCount = 0;
	public static boolean autoFill;
	public static int speedBar = 0;
	public static boolean isBoosting;
	public static long crashStart;
	// Raw scores of the trainings
	public static int tapScore = 0;
	public static int breakingScore = 0;
	public static int gaugeScore = 0;
	public static int courseScore = 0;

	/**
	 * Points by finish row from 0: 20, 15, 10, 6, 3, 1; later rows score 0.
	 */
	public static int getPointsByPosition(int position)
	{
		switch (position)
		{
			case 0:
				return 20;
			case 1:
				return 15;
			case 2:
				return 10;
			case 3:
				return 6;
			case 4:
				return 3;
			case 5:
				return 1;
			default:
				return 0;
		}
	}

	/** Standings as triples {rider (-1 = player), total points, points of the current race}, best first. */
	public static int[] getClasification()
	{
		// Triples for each rival slot and the player, sorted descending by total points.
		int[] standings = new int[(numEnemies + 1) * 3];
		int slot = 0;
		for (int i = 0; i < maxEnemies; i++)
		{
			standings[slot] = enemy[i].numEnemy;
			standings[slot + 1] = enemyScores[i][maxRaces];
			standings[slot + 2] = enemyScores[i][currentRace];
			slot += 3;
		}
		standings[slot] = -1;
		standings[slot + 1] = playerScores[maxRaces];
		standings[slot + 2] = playerScores[currentRace];
		return quickSortIntsDesc(standings, 1, 3, 1, standings.length - 2);
	}

	/** Starts a new championship and saves it (the save then holds no championship). */
	public static void resetChampionship()
	{
		currentRace = 0;
		for (int i = 0; i < maxEnemies; i++)
		{
			for (int j = 0; j < maxRaces + 1; j++)
			{
				enemyScores[i][j] = 0;
			}
		}
		for (int i = 0; i < maxRaces + 1; i++)
		{
			playerScores[i] = 0;
		}
		playerTotalTime = 0;
		// Skill from the cheat code survives a reset.
		if (!cheatUnlocked)
		{
			skill = 0;
		}
		pointAceleration = 0;
		pointSpeed = 0;
		pointTurning = 0;
		pointAcelerationTemp = 0;
		pointSpeedTemp = 0;
		pointTurningTemp = 0;
		trainingDone = false;
		// The empty championship is saved, and hasSave is then cleared so CONTINUE is hidden until
		// a race is finished.
		saveGame();
		hasSave = false;
	}

	/**
	 * State 67 of a championship race: unlocks the first trophy that reached its goal and shows it; the
	 * popup comes back here while more wait, the last one goes on to the results (state 24).
	 */
	public static void unlockTrophies()
	{
		boolean unlockedOne = false;
		boolean moreUnlocked = false;
		int unlockedIndex = 0;
		// Only the first trophy past its goal is unlocked per call; any other waiting one sets
		// moreUnlocked.
		for (int i = 0; i < trophyCounter.length; i++)
		{
			if (trophyCounter[i] >= trophyGoals[i] && !trophyUnlocked[i] && !unlockedOne)
			{
				trophyUnlocked[i] = true;
				unlockedOne = true;
				unlockedIndex = i;
			}
			else if (trophyCounter[i] >= trophyGoals[i] && !trophyUnlocked[i])
			{
				moreUnlocked = true;
			}
		}
		// More trophies waiting: the popup returns to state 67, which calls this again.
		if (unlockedOne && moreUnlocked)
		{
			showPopUp(lang[GameCanvas.TCONGRATULATIONS], trophyDescription[unlockedIndex] + " " + lang[GameCanvas.TACHIEVEMENTS] + " " + lang[GameCanvas.TUNLOCKED], state);
			return;
		}
		// The last one: the result music plays, then the results page opens with the popup of the
		// unlocked trophy over it.
		if (configSound)
		{
			Sound.stopMidi(Sound.currentMidi);
			if (player.position >= 0 && player.position < 3)
			{
				sound.loadSound(GameCanvas.RES_MID_WIN, GameCanvas.RES_MID);
				Sound.playMidi(GameCanvas.RES_MID_WIN, 1);
			}
			else
			{
				sound.loadSound(GameCanvas.RES_MID_LOSE, GameCanvas.RES_MID);
				Sound.playMidi(GameCanvas.RES_MID_LOSE, 1);
			}
		}
		pendingTrophies = false;
		changeStateTo((byte) 24, WITHOUT_LOADING);
		if (unlockedOne)
		{
			showPopUp(lang[GameCanvas.TCONGRATULATIONS], trophyDescription[unlockedIndex] + " " + lang[GameCanvas.TACHIEVEMENTS] + " " + lang[GameCanvas.TUNLOCKED], (byte) 24);
		}
	}

	/** Starts training `id` (text ids 23-27) from the main menu or the championship menu. */
	public static void startTraining(int id)
	{
		if (configSound)
		{
			Sound.stopMidi(Sound.currentMidi);
		}
		// Each training shows its info popup again.
		isShowInfoPopup = false;
		switch (id)
		{
			case 23:
				gameMode = 2;
				changeStateTo((byte) 40, true);
				break;
			case 24:
				// Timers per training: braking 240 frames per run, zigzag 400, minicircuit 1200.
				currentFrameBreaking = 240;
				gameMode = 3;
				changeStateTo((byte) 43, true);
				break;
			case 25:
				gameMode = 5;
				currentFrame = 0;
				currentFrameMinicircuit = 400;
				changeStateTo((byte) 51, true);
				break;
			case 26:
				gameMode = 6;
				currentFrame = 0;
				currentFrameMinicircuit = 1200;
				changeStateTo((byte) 55, true);
				break;
			// Any other id (27) is the wheelie.
			default:
				gameMode = 4;
				changeStateTo((byte) 47, true);
				break;
		}
	}

	/** State 20: the championship menu (training, moto enhance, configure your bike, start race). */
	private static void handleChampionshipMenu()
	{
		// The first race's menu opens with its info popup until that popup has been closed once.
		if (currentRace == 0 && !isShowInfoPopupChampionship)
		{
			showPopUp(lang[GameCanvas.TNEWCHAMPION_TITLE], lang[GameCanvas.TNEWCHAMPION_MESSAGE], state);
			return;
		}
		while (keyboard.getHasMoreKeys())
		{
			lastKey = keyboard.nextChar();
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
			{
				keyboard.removeAllEvents();
				continue;
			}
			switch (lastKey)
			{
				case SSKeyboard.LEFT_BUTTON:
				case SSKeyboard.FIRE_BUTTON:
				case '5':
					switch (currMenu.getSelectedChild().getId())
					{
						case 23:
						case 24:
						case 25:
						case 26:
						case 27:
							// Starting a training marks it done for this race.
							trainingChoice = new int[3];
							trainingDone = true;
							isChampionship = true;
							startTraining(currMenu.getSelectedChild().getId());
							continue;
						case 37:
							if (configSound)
							{
								Sound.stopMidi(Sound.currentMidi);
							}
							gameMode = 0;
							currentFrame = 0;
							changeStateTo((byte) 60, true);
							continue;
						case 38:
							// After a training, the training item shows a popup instead of the
							// list.
							if (trainingDone)
							{
								onlyBackSK = true;
								showPopUp("", lang[GameCanvas.TYOU_CAN_ONLY], state);
								continue;
							}
							// Three trainings are drawn from ids 23 to 27 and kept in
							// trainingChoice until it is cleared.
							if (trainingChoice[0] == 0)
							{
								trainingChoice = SSMath.randTreeNumbers(23, 27);
							}
							currMenu.findChild(38).initChildren(trainingChoice);
							currMenu = currMenu.findChild(38);
							continue;
						case 39:
							// Enhancing spends from a copy, committed only on confirm.
							skillTemp = skill;
							changeStateTo((byte) 27, true);
							continue;
						case 95:
							// The bike slides in from the right edge.
							GameCanvas.championshipInfo2MotoX = 320;
							changeStateTo((byte) 23, true);
							continue;
						default:
							continue;
					}
				case SSKeyboard.RIGHT_BUTTON:
					if (currMenu.getId() == -1)
					{
						currMenu = rootMenu;
						GameCanvas.firstVisibleOption = rootMenu.selectedIndex;
						isChampionship = false;
						changeStateTo((byte) 5, true);
						continue;
					}
					currMenu = currMenu.getParent();
					GameCanvas.firstVisibleOption = currMenu.selectedIndex;
					continue;
				case SSKeyboard.UP_ARROW:
				case '2':
					currMenu.selectPrevious(false);
					if (currMenu.selectedIndex < GameCanvas.firstVisibleOption)
					{
						GameCanvas.firstVisibleOption--;
					}
					timeStartRollover = System.currentTimeMillis();
					continue;
				case SSKeyboard.DOWN_ARROW:
				case '8':
					currMenu.selectNext(false);
					if (currMenu.selectedIndex > GameCanvas.firstVisibleOption + GameCanvas.MAX_OPTIONS_MENU - 1)
					{
						GameCanvas.firstVisibleOption++;
					}
					timeStartRollover = System.currentTimeMillis();
					continue;
				default:
					continue;
			}
		}
	}

	/** State 21: a saved championship exists; left soft key starts a new one, the others go back. */
	private static void handleChampionshipOverwrite()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.LEFT_BUTTON:
						resetChampionship();
						isChampionship = true;
						changeStateTo((byte) 29, true);
						continue;
					case SSKeyboard.RIGHT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						isChampionship = false;
						currMenu = rootMenu;
						changeStateTo((byte) 5, WITHOUT_LOADING);
						continue;
					default:
						continue;
				}
			}
		}
	}

	/** True when the key just read is a press of the left soft key, fire or 5 (the "continue" keys). */
	private static boolean continuePressed()
	{
		char key = keyboard.nextChar();
		return keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED
				&& (key == SSKeyboard.LEFT_BUTTON || key == SSKeyboard.FIRE_BUTTON || key == '5');
	}

	/** State 29: the championship intro; goes on to the first race. */
	private static void handleChampionshipIntro()
	{
		while (keyboard.getHasMoreKeys())
		{
			if (continuePressed())
			{
				currentRace = 0;
				isChampionship = true;
				changeStateTo((byte) 22, WITHOUT_LOADING);
			}
		}
	}

	/** State 22: the next race (map, laps, weather); goes on to the championship menu. */
	private static void handleChampionshipInit()
	{
		while (keyboard.getHasMoreKeys())
		{
			if (continuePressed())
			{
				currMenu = championshipMenu;
				currMenu.selectedIndex = 0;
				changeStateTo((byte) 20, true);
			}
		}
	}

	/** State 23: tyres and transmission of the championship bike. */
	private static void handleChampionshipInfo()
	{
		if (!isShowInfoPopupInfo)
		{
			showPopUp(lang[GameCanvas.TCONFIGURE_YOUR_BIKE], lang[GameCanvas.TCONFIGURE_DESCRIPTION], state);
			return;
		}
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.RIGHT_BUTTON:
						changeStateTo((byte) 20, true);
						continue;
					case SSKeyboard.LEFT_ARROW:
					case '4':
						if (championshipMenuOptActual[championshipPointer] > 0)
						{
							championshipMenuOptActual[championshipPointer]--;
						}
						continue;
					case SSKeyboard.RIGHT_ARROW:
					case '6':
						// Options come from the quick-race rows 5 and 6 (tyres, transmission):
						// pointer 0 reads row 5.
						if (quickRaceMenuOpt[championshipPointer + quickRaceNumOptScreen1 + 1].length - 1 > championshipMenuOptActual[championshipPointer])
						{
							championshipMenuOptActual[championshipPointer]++;
						}
						continue;
					case SSKeyboard.UP_ARROW:
					case '2':
						if (championshipPointer > 0)
						{
							championshipPointer--;
						}
						continue;
					case SSKeyboard.DOWN_ARROW:
					case '8':
						if (championshipPointer < championshipMenuOptActual.length - 1)
						{
							championshipPointer++;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/** State 27: spend skill points on speed, acceleration and turning; each level costs its number. */
	private static void handleMotoEnhance()
	{
		if (!isShowInfoPopupEnhance)
		{
			showPopUp(lang[GameCanvas.TMOTO_ENHANCE], lang[GameCanvas.TMOTO_ENHACE], state);
			return;
		}
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.LEFT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						// Confirm commits the pending levels and the remaining points, then saves.
						pointSpeed += pointSpeedTemp;
						pointAceleration += pointAcelerationTemp;
						pointTurning += pointTurningTemp;
						pointSpeedTemp = 0;
						pointAcelerationTemp = 0;
						pointTurningTemp = 0;
						skill = skillTemp;
						saveGame();
						changeStateTo((byte) 20, true);
						continue;
					case SSKeyboard.RIGHT_BUTTON:
						// Back drops the pending levels; skill itself was never changed.
						pointSpeedTemp = 0;
						pointAcelerationTemp = 0;
						pointTurningTemp = 0;
						changeStateTo((byte) 20, true);
						continue;
					case SSKeyboard.RIGHT_ARROW:
					case '6':
						// Raising a level costs its new value. Example: speed 2, nothing pending
						// and skillTemp 10: pending becomes 1, the cost is 3 and skillTemp becomes
						// 7.
						if (GameCanvas.motoEnhancePointer == 0 && pointSpeed + pointSpeedTemp < 20 && skillTemp > pointSpeed + pointSpeedTemp)
						{
							pointSpeedTemp++;
							skillTemp -= pointSpeed + pointSpeedTemp;
						}
						if (GameCanvas.motoEnhancePointer == 1 && pointAceleration + pointAcelerationTemp < 20
								&& skillTemp > pointAceleration + pointAcelerationTemp)
						{
							pointAcelerationTemp++;
							skillTemp -= pointAceleration + pointAcelerationTemp;
						}
						if (GameCanvas.motoEnhancePointer == 2 && pointTurning + pointTurningTemp < 20 && skillTemp > pointTurning + pointTurningTemp)
						{
							pointTurningTemp++;
							skillTemp -= pointTurning + pointTurningTemp;
						}
						continue;
					case SSKeyboard.UP_ARROW:
					case '2':
						if (GameCanvas.motoEnhancePointer > 0)
						{
							GameCanvas.motoEnhancePointer--;
						}
						continue;
					case SSKeyboard.DOWN_ARROW:
					case '8':
						if (GameCanvas.motoEnhancePointer < 2)
						{
							GameCanvas.motoEnhancePointer++;
						}
						continue;
					case '*':
						// The cheat sets every upgrade to the cap of 20.
						if (cheatUnlocked)
						{
							pointSpeed = 20;
							pointAceleration = 20;
							pointTurning = 20;
							skillTemp = 0;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	/** State 28: the championship is over; its points enter the hall of fame and a new one is set up. */
	private static void handleChampionshipCongratulations()
	{
		while (keyboard.getHasMoreKeys())
		{
			if (continuePressed())
			{
				// After sorting, the last triple is the weakest; the player replaces it with more
				// points, or equal points and a time no slower.
				sortHallOfFame();
				if (playerScores[maxRaces] > hallOfFame[hallOfFame.length - 2]
						|| playerScores[maxRaces] == hallOfFame[hallOfFame.length - 2]
						&& playerTotalTime <= hallOfFame[hallOfFame.length - 1])
				{
					hallOfFame[hallOfFame.length - 3] = -1;
					hallOfFame[hallOfFame.length - 2] = playerScores[maxRaces];
					hallOfFame[hallOfFame.length - 1] = playerTotalTime;
				}
				isChampionship = false;
				resetChampionship();
				currMenu = rootMenu;
				changeStateTo((byte) 5, true);
			}
		}
	}

	/**
	 * States 24-26: race times, points of the race, standings. The right soft key on the first two
	 * pages goes back to the championship menu; the last page goes on to the next race (saved) or to
	 * the congratulations after the last one.
	 */
	private static void handleChampionshipStats()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{
				switch (key)
				{
					case SSKeyboard.LEFT_BUTTON:
					case SSKeyboard.FIRE_BUTTON:
					case '5':
						if (configSound)
						{
							Sound.stopMidi(Sound.currentMidi);
						}
						// The result tune is unloaded when each page is left.
						sound.unloadSound(Sound.currentMidi, GameCanvas.RES_MID);
						if (state == 24)
						{
							changeStateTo((byte) 25, WITHOUT_LOADING);
							continue;
						}
						if (state == 25)
						{
							changeStateTo((byte) 26, WITHOUT_LOADING);
							continue;
						}
						if (state == 26)
						{
							// Example: after race 14 currentRace becomes 15, above 14, so the
							// championship ends and counter 17 grows.
							if (++currentRace > maxRaces - 1)
							{
								changeStateTo((byte) 28, true);
								trophyCounter[17]++;
								continue;
							}
							// Otherwise the next race is saved with hasSave set, so CONTINUE is
							// offered.
							hasSave = true;
							saveGame();
							changeStateTo((byte) 22, true);
						}
						continue;
					case SSKeyboard.RIGHT_BUTTON:
						if (configSound)
						{
							Sound.stopMidi(Sound.currentMidi);
						}
						// Back works only on the first two pages.
						if (state != 24 && state != 25)
						{
							continue;
						}
						player.resetSkillVar();
						currentFrame = 0;
						changeStateTo((byte) 20, true);
						continue;
					default:
						continue;
				}
			}
		}
	}

	/** Acceleration training: the 6 steps are done; scores them and shows the result (state 42). */
	private static void endAccelerationSteps()
	{
		// tapScore over six steps is 0 to 12: up to 3 gives 0, 4 to 6 give 5, 7 to 9 give 10, 10
		// to 12 give 15.
		if (tapScore <= 3)
		{
			enhancementAccelerationPoints = 0;
		}
		else if (tapScore <= 6)
		{
			enhancementAccelerationPoints = 5;
		}
		else if (tapScore <= 9)
		{
			enhancementAccelerationPoints = 10;
		}
		else
		{
			enhancementAccelerationPoints = 15;
		}
		if (isChampionship)
		{
			skill += enhancementAccelerationPoints;
		}
		timeAccelaration = System.currentTimeMillis();
		changeStateTo((byte) 42, WITHOUT_LOADING);
	}

	/** Reads one key of a training in play; true when it was the pause key (in-game menu, state 61). */
	private static boolean trainingPaused(char key)
	{
		// Consumes the key just read; callers skip the rest of their handling when it returns
		// true.
		if (key == SSKeyboard.LEFT_BUTTON && keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
		{
			menuInGameOption = 0;
			timeStartRollover = System.currentTimeMillis();
			changeStateTo((byte) 61, WITHOUT_LOADING);
			return true;
		}
		return false;
	}

	/** State 41: fire stops the marker; the band it is in scores 0, 1 or 2. */
	private static void handleTapInput()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (trainingPaused(key) || keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED
					|| key != SSKeyboard.FIRE_BUTTON && key != '5')
			{
				continue;
			}
			// A tap ends the step at once with the band the marker is in; steps before the sixth
			// restart the marker at the bottom.
			if (++stepCount < 6)
			{
				heightAcceleration = yMaxAcceleration;
				heightLimitAcceleration += stepSize;
			}
			// A step count past 6 adds nothing.
			if (stepCount <= 6)
			{
				tapScore += currentScore;
				oldStateAcceleration = currentScore;
				showStateAcceleration = true;
			}
			if (stepCount == 6)
			{
				endAccelerationSteps();
			}
		}
	}

	/**
	 * State 44: down rides on, up brakes. Moto.processMovementMinigameBreaking moves the bike only
	 * while accelerating and ignores caballito, so the key that RaceCanvas joins to the wheelie flag
	 * here drives the throttle; with the wheelie flag the bike never left the start line.
	 */
	private static void handleBreakingInput()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (trainingPaused(key) || keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED)
			{
				continue;
			}
			// Each flag stays until the other key is pressed; releases are ignored.
			if (key == SSKeyboard.UP_ARROW || key == '2')
			{
				player.breaking = true;
				player.accelerating = false;
			}
			else if (key == SSKeyboard.DOWN_ARROW || key == '8')
			{
				player.accelerating = true;
				player.breaking = false;
			}
		}
	}

	/** States 52 and 56: the bike is ridden as in a race (automatic). */
	private static void handleRideInput()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (trainingPaused(key))
			{
				continue;
			}
			// Presses and releases both act: fire, left and right follow the key, and down holds a
			// wheelie and brakes on release.
			boolean pressed = keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED;
			switch (key)
			{
				case SSKeyboard.FIRE_BUTTON:
				case '5':
					player.accelerating = pressed;
					continue;
				case SSKeyboard.LEFT_ARROW:
				case '4':
					player.turningLeft = pressed;
					if (pressed)
					{
						player.turningRight = false;
					}
					continue;
				case SSKeyboard.RIGHT_ARROW:
				case '6':
					player.turningRight = pressed;
					if (pressed)
					{
						player.turningLeft = false;
					}
					continue;
				case SSKeyboard.UP_ARROW:
				case '2':
					if (pressed)
					{
						player.breaking = true;
					}
					continue;
				case SSKeyboard.DOWN_ARROW:
				case '8':
					player.caballito = pressed;
					player.breaking = !pressed;
					continue;
				default:
					continue;
			}
		}
	}

	/** Wheelie scene: clouds, mountains and fence move on (the road only while the gauge runs). */
	private static void scrollWheelieScene()
	{
		xCloudBig++;
		xCloudSmall++;
		// Clouds wrap from past 320 back to just off the left edge.
		if (xCloudBig > 320)
		{
			xCloudBig = -GameCanvas.cloudBigWidth;
		}
		if (xCloudSmall > 320)
		{
			xCloudSmall = -GameCanvas.cloudSmallWidth;
		}
		if ((xMountain += 2) > GameCanvas.mountainWidth)
		{
			xMountain = 0;
		}
		if ((xFence += 6) > GameCanvas.fenceWidth)
		{
			xFence = 0;
		}
	}

	/**
	 * State 48: fire fills the wheelie gauge, releasing it lets it fall. A try is won when the time
	 * runs out with the gauge inside; it is lost when the gauge overflows (the bike falls) or empties.
	 */
	private static void updateGaugeChallenge()
	{
		scrollWheelieScene();
		if ((xRoad += 8) > GameCanvas.roadWidth)
		{
			xRoad = 0;
		}
		// The gauge first fills by itself to 50; keys are flushed then, so an early press is
		// dropped.
		if (autoFill)
		{
			if (speedBar < 50)
			{
				speedBar += 2;
			}
			else
			{
				autoFill = false;
				keyboard.removeAllEvents();
			}
		}
		else if (isBoosting)
		{
			// Holding fire raises the gauge 2 per frame up to 72; otherwise it falls 2 per frame.
			if (speedBar < 72)
			{
				speedBar += 2;
			}
		}
		else if (speedBar > 1)
		{
			speedBar -= 2;
		}
		// Example: 35 gives frame 4; 70 or more is a fall.
		if (speedBar < 7)
		{
			numFrameWheelie = 0;
		}
		else if (speedBar < 70)
		{
			// 7..9 -> frame 1, then one frame per 10 up to 7
			numFrameWheelie = speedBar < 10 ? 1 : speedBar / 10 + 1;
		}
		else
		{
			numFrameWheelie = 0;
			if (animationTimeWheelie == 0L)
			{
				wheelieFall = true;
				attemptCount++;
				wheelieWin = false;
				animationTimeWheelie = System.currentTimeMillis();
				changeStateTo((byte) 49, WITHOUT_LOADING);
			}
		}
		// Example: time out with the gauge at 40 wins 5 points; an empty gauge after the auto fill
		// loses.
		if (--currentFrameWheelie == 0 || !autoFill && speedBar < 7)
		{
			if (currentFrameWheelie == 0 && speedBar > 7 && speedBar <= 70)
			{
				wheelieWin = true;
				gaugeScore += 5;
			}
			else
			{
				wheelieWin = false;
			}
			if (crashStart == 0L)
			{
				attemptCount++;
				crashStart = System.currentTimeMillis();
				changeStateTo((byte) 49, WITHOUT_LOADING);
			}
		}
		// The next try starts a second after a win or loss, or 1795 ms after a fall began.
		if (currentFrameWheelie == 0 && crashStart + 1000L < System.currentTimeMillis()
				|| !autoFill && speedBar < 7 && crashStart + 1000L < System.currentTimeMillis()
				|| wheelieFall && animationTimeWheelie + 795L + 1000L < System.currentTimeMillis())
		{
			if (speedBar > 7 && speedBar <= 70)
			{
				gaugeScore += 5;
				wheelieFall = false;
			}
			attemptCount++;
			animationTimeWheelie = 0L;
			crashStart = 0L;
			speedBar = 0;
			currentFrameWheelie = 600;
			autoFill = true;
			wheelieWin = false;
			wheelieFall = false;
			isBoosting = false;
			// Three tries finish the training (state 50).
			if (attemptCount == 3)
			{
				keyboard.removeAllEvents();
				changeStateTo((byte) 50, WITHOUT_LOADING);
			}
			else
			{
				changeStateTo((byte) 49, WITHOUT_LOADING);
			}
		}
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (!trainingPaused(key) && (key == SSKeyboard.FIRE_BUTTON || key == '5'))
			{
				// Fire boosts only after the auto fill; its release stops the boost.
				isBoosting = keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED && !autoFill;
			}
		}
	}

	/** State 56: the minicircuit runs until lap 7 or the time is out; laps 3-7 give 1-5 points. */
	private static void updateMinicircuit()
	{
		GameCanvas.calculateVisibleObjects();
		player.processMovement();
		currentFrameMinicircuit--;
		currentFrame++;
		if (player.lap == 7 || currentFrameMinicircuit == 0)
		{
			// Example: reaching lap 5 gives 3 points; laps below 3 give none.
			if (isChampionship && player.lap >= 3)
			{
				enhancementMinicircuitPoints = player.lap - 2;
				skill += enhancementMinicircuitPoints;
			}
			changeStateTo((byte) 57, WITHOUT_LOADING);
		}
		handleRideInput();
	}

	/** Result pages of the trainings (42, 45/46, 49/50, 53/54, 57): the left soft key or 5 goes on. */
	private static void handleChallengeResult()
	{
		while (keyboard.getHasMoreKeys())
		{
			char key = keyboard.nextChar();
			if (keyboard.getLastEvent() != SSKeyboard.KEY_PRESSED || key != SSKeyboard.LEFT_BUTTON && key != '5')
			{
				continue;
			}
			// States 42, 46, 50, 54 and 57 are final pages; a championship training saves and
			// returns to state 20.
			switch (state)
			{
				case 42:
				case 46:
				case 50:
				case 54:
				case 57:
					if (isChampionship)
					{
						saveGame();
						currMenu = championshipMenu;
						changeStateTo((byte) 20, true);
						continue;
					}
					changeStateTo((byte) 5, true);
					continue;
				case 45:
					// Three braking runs make a session; before that state 43 runs again without
					// its popup.
					if (stepCount == 3)
					{
						enhancementBreakingPoints = breakingScore;
						if (isChampionship)
						{
							skill += enhancementBreakingPoints;
						}
						changeStateTo((byte) 46, WITHOUT_LOADING);
						continue;
					}
					changeStateTo((byte) 43, WITHOUT_LOADING);
					continue;
				case 49:
					// Three wheelie tries make a session; before that state 47 starts the next.
					if (attemptCount == 3)
					{
						enhancementWheeliePoints = gaugeScore;
						if (isChampionship)
						{
							skill += enhancementWheeliePoints;
						}
						keyboard.removeAllEvents();
						changeStateTo((byte) 50, WITHOUT_LOADING);
						continue;
					}
					changeStateTo((byte) 47, WITHOUT_LOADING);
					continue;
				case 53:
					// Three zigzag tries make a session.
					if (attemptCount == 3)
					{
						enhancementZigZagPoints = courseScore;
						if (isChampionship)
						{
							skill += enhancementZigZagPoints;
						}
						changeStateTo((byte) 54, WITHOUT_LOADING);
						continue;
					}
					// A zigzag retry resets its countdown and its 400-frame limit.
					currentFrame = 0;
					currentFrameMinicircuit = 400;
					changeStateTo((byte) 51, WITHOUT_LOADING);
					continue;
				default:
					continue;
			}
		}
	}
}
