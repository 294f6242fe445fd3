package com.oblanex.DM;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyBuffer;
import unnamed.Utils;
import unnamed.RandomUtil;

public final class RaceCanvas extends Canvas {
	public static boolean running;
	public static int cheatIndex = 0;
	public static boolean cheatUnlocked = false;
	public static boolean wasPaused = false;
	/** Counter incremented every frame */
	public static int frameCount = 0;
	/** Time after which a held up/down key repeats its action */
	public static long nextRepeatTime = 0L;
	public static int parsePos;
	public static boolean scrollDown = false;
	public static boolean scrollUp = false;
	public static long frameTime;
	public static short frameDelay;
	public static long lastInputTime;
	public static long lastTimeStamp;
	public static byte gameState = 0;
	public static byte backState = 0;
	public static byte nextState = 0;
	public static byte pendingState = 0;
	public static boolean menuOpen = false;
	public static boolean transitionsOn = true;
	public static boolean inputReady = false;
	public static boolean garageIntroShown = false;
	public static boolean careerIntroShown = false;
	public static boolean garageLockedShown = false;
	public static boolean upgradeIntroShown = false;
	public static boolean pitIntroShown = false;
	public static KeyBuffer inputHandler;
	public static char lastKey;
	public static ScreenRenderer screen;
	public static RaceCanvas self;
	public static GameMIDlet midlet;
	public static long stateStart = 0L;
	public static Sound soundPlayer;
	public static String[] texts;
	public static String pendingTrack = null;
	public static boolean isNewGame = false;
	public static boolean brakeHeld = false;
	public static boolean soundOn = false;
	public static int pausedTrack = Sound.NONE;
	public static int volume = 60;
	public static int savedVolume = 60;
	public static boolean vibrateOn = false;
	public static int lastKeyCode = 0;
	public static Display display = null;
	public static int stateTimer;
	public static int timeRemaining;
	public static int[] trackTimeBonus = {17, 19, 18, 21, 22, 27, 18, 19, 20, 31, 25, 19, 19, 20, 21};
	public static PlayerBike bike;
	public static Racer[] opponents;
	public static int opponentCount;
	public static short levelIndex;
	public static int lapCount;
	public static boolean isElimination = false;
	public static boolean isTimeAttack = false;
	public static boolean isRaining = false;
	public static short maxLevels = 15;
	public static short maxOpponents = 5;
	// columns of trackTable
	public static short colTrack = 0;
	public static short colLaps = 1;
	public static short colOpponents = 2;
	public static short colWeather = 3;
	public static short[][] trackTable = {{0, 3, 5, 0}, {1, 3, 5, 0}, {2, 4, 5, 1}, {3, 3, 5, 0}, {4, 4, 5, 0}, {5, 3, 5, 1},
			{6, 4, 5, 0}, {7, 4, 5, 1}, {8, 3, 5, 0}, {9, 5, 5, 0}, {10, 4, 5, 1}, {11, 5, 5, 0}, {12, 5, 5, 0},
			{13, 4, 5, 1}, {14, 5, 5, 0}};
	// rows of the quick race setup
	public static short rowMode = 0;
	public static short rowTrack = 1;
	public static short rowLaps = 2;
	public static short rowOpponents = 3;
	public static short rowWeather = 4;
	public static short rowTyres = 5;
	public static short rowTransmission = 6;
	public static short rowCountry = 7;
	public static short[] setupValues = {0, 0, 0, 0, 0, 0, 0};
	public static short lastRow = 4;
	public static String[][] setupOptions;
	public static short selectedRow = 0;
	public static short[] careerChoices = {0, 0};
	public static short selectedChoice = 0;
	public static Widget currentMenu;
	public static Widget rootMenu;
	public static Widget garageMenu;
	public static ShopMenu shopMenu;
	public static UpgradeMenu upgradeMenu;
	public static String[] menuLabels;
	public static int menuIndex;
	public static int savedMenuIndex;
	public static int accelLevel;
	public static int speedLevel;
	public static int handlingLevel;
	public static int pendingAccel;
	public static int pendingSpeed;
	public static int pendingHandling;
	public static int markerY;
	public static int bandOffset;
	public static int barTop = 80;
	public static int barBottom;
	public static int barHeight;
	public static int lastTapScore;
	public static int currentScore;
	public static int segmentHeight;
	public static int stepSize = (segmentHeight = (barHeight = (barBottom = 320 - barTop) - barTop) / 8) / 5;
	public static int stepCount = 0;
	public static int attemptCount = 0;
	public static boolean autoFill;
	public static int speedBar = 0;
	public static boolean showTapScore;
	public static long phaseTime;
	public static short brakeTimer;
	public static short timerTicks;
	public static boolean trainingDone = false;
	public static int[] garageChoice = new int[3];
	public static int tapScore = 0;
	public static int brakeScore = 0;
	public static int gaugeScore = 0;
	public static int courseScore = 0;
	public static int tapPoints;
	public static int brakePoints;
	public static int gaugePoints;
	public static int lapBonusPoints;
	public static int coursePoints;
	public static int wheelieFrame = 0;
	public static boolean isBoosting;
	public static int cloudBigY;
	public static int cloudBigX;
	public static int cloudSmallY;
	public static int cloudSmallX;
	public static int fenceY;
	public static int fenceOffset;
	public static int roadLineY;
	public static int roadOffset;
	public static int mountainY;
	public static int mountainOffset;
	public static int skyY;
	public static int wheelieBikeY;
	public static long fallStart;
	public static long crashStart;
	public static boolean roundWon;
	public static boolean gaugeMaxed;
	public static int raceTicksLeft;
	public static boolean passedLastSegment;
	public static byte returnState;
	public static String[] achievementNames = new String[18];
	public static String[] achievementTexts = new String[18];
	public static boolean[] achievementSelectable = new boolean[18];
	public static boolean[] achievementUnlocked = new boolean[18];
	public static boolean[] achievementPending = new boolean[18];
	public static int[] achievementProgress = new int[18];
	public static final int[] achievementRewards = {100, 150, 200, 300, 400, 500, 50, 150, 250, 350, 500, 50, 100, 200, 300, 400, 500,
			500};
	public static int[] achievementGoals = {10, 20, 50, 100, 200, 500, 20, 50, 100, 200, 500, 1, 5, 10, 20, 50, 100, 1};
	public static int unlockedCount = 0;
	public static int rewardTotal = 0;
	public static boolean pendingAchievements = false;
	public static short gameMode = -1;
	public static boolean isCareerMode;
	public static int careerPoints = 0;
	public static int savedPoints = 0;
	public static int[][] finishOrder;
	public static int[] playerScores;
	public static int playerTotalTime;
	public static int[][] opponentScores;
	public static int[] knockoutOrder;
	public static int[] highScoreTable = {4, 225, 65264, 1, 210, 66760, 2, 190, 69269, 0, 150, 71760, 3, 150, 76760};
	public static boolean hasSave = false;
	public static short transitionStep;
	public static short transitionSteps;
	public static byte lastState;
	public int swipeAccum;
	public int swipeLast;

	public RaceCanvas(GameMIDlet parent) {
		setFullScreenMode(true);
		System.currentTimeMillis();
		midlet = parent;
		screen = new ScreenRenderer(this);
		self = this;
		inputHandler = new KeyBuffer();
		display = Display.getDisplay(midlet);
		soundPlayer = new Sound();
		pendingTrack = null;
		isNewGame = false;
		currentMenu = rootMenu = new Widget(null, -1);
		int[] rootItems = {10, 14, 15, 16, 4, 5};
		int[] playItems = {11, 12, 22};
		int[] optionItems = new int[2];
		if (soundOn) {
			optionItems[0] = 8;
		} else {
			optionItems[0] = 9;
		}
		if (vibrateOn) {
			optionItems[1] = 19;
		} else {
			optionItems[1] = 20;
		}
		rootMenu.initChildren(rootItems);
		rootMenu.findChild(10).initChildren(playItems);
		rootMenu.findChild(16).initChildren(optionItems);
		int[] careerItems;
		if (hasSave) {
			careerItems = new int[2];
			careerItems[0] = 28;
			careerItems[1] = 29;
		} else {
			careerItems = new int[1];
			careerItems[0] = 29;
		}
		rootMenu.findChild(10).findChild(11).initChildren(careerItems);
		int[] trainingItems = {23, 24, 27, 25, 26};
		rootMenu.findChild(10).findChild(22).initChildren(trainingItems);
		currentMenu = rootMenu;
		garageMenu = new Widget(null, -1);
		int[] garageItems = {38, 39, 95, 37};
		garageMenu.initChildren(garageItems);
		shopMenu = new ShopMenu(this);
		upgradeMenu = new UpgradeMenu(this);
		playerScores = new int[maxLevels + 1];
		opponentScores = new int[maxOpponents][maxLevels + 1];
		changeState((byte) 2, false);
		inputHandler.clear();
		stateStart = System.currentTimeMillis();
	}

	public static void initRace() {
		pendingAchievements = false;
		isTimeAttack = false;
		isElimination = false;
		if (isCareerMode) {
			if (trackTable[levelIndex][colWeather] == 1) {
				isRaining = true;
				ScreenRenderer.initRain();
			} else {
				isRaining = false;
			}
			opponentCount = trackTable[levelIndex][colOpponents];
			lapCount = trackTable[levelIndex][colLaps];
		} else {
			if (setupValues[rowWeather] == 1) {
				isRaining = true;
				ScreenRenderer.initRain();
			} else {
				isRaining = false;
			}
			if (setupValues[rowMode] == 0) {
				lapCount = setupValues[rowLaps] + 1;
				opponentCount = setupValues[rowOpponents] + 1;
			} else {
				lapCount = 0;
				if (setupValues[rowMode] == 1) {
					isTimeAttack = true;
					timeRemaining = 800;
					opponentCount = 0;
				} else {
					opponentCount = setupValues[rowOpponents] + 1;
					isElimination = true;
					knockoutOrder = new int[opponentCount + 1];
				}
			}
		}
		setupRiders();
	}

	public static void setupRiders() {
		finishOrder = new int[opponentCount + 1][2];
		int heading = 0;
		int offsetX = 0;
		int offsetY = 0;
		int gateCount = 0;
		int gateType = 0;
		short[] gates = new short[6 * ScreenRenderer.OBJ_RECORD_SIZE];
		for (int i = 0; i < ScreenRenderer.mapObjectData.length; i += ScreenRenderer.OBJ_RECORD_SIZE) {
			if (ScreenRenderer.mapObjectData[i] >= 53 && ScreenRenderer.mapObjectData[i] <= 56) {
				for (int k = 0; k < ScreenRenderer.OBJ_RECORD_SIZE; k++) {
					gates[gateCount] = ScreenRenderer.mapObjectData[i + k];
					gateCount++;
				}
				gateType = gates[0] - 53;
			}
		}
		int playerSlot;
		if (opponentCount == 0) {
			playerSlot = 0;
		} else {
			// Order the start grid along the direction of the start gate
			if (gateType == 2) {
				quickSortShortsDescending(gates, ScreenRenderer.INDEX_Y, ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_Y, gates.length - 1);
			} else if (gateType == 3) {
				quickSortShortsAscending(gates, ScreenRenderer.INDEX_Y, ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_Y, gates.length - 1);
			} else if (gateType == 0) {
				quickSortShortsDescending(gates, ScreenRenderer.INDEX_X, ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_X, gates.length - 2);
			} else if (gateType == 1) {
				quickSortShortsAscending(gates, ScreenRenderer.INDEX_X, ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_X, gates.length - 2);
			}
			playerSlot = 5 - opponentCount;
		}
		// Orientate player by start gate direction
		short gate;
		if ((gate = gates[playerSlot * ScreenRenderer.OBJ_RECORD_SIZE]) == 55) {
			heading = 90;
			offsetX = 0;
			offsetY = 10;
		} else if (gate == 56) {
			heading = 270;
			offsetX = 0;
			offsetY = -30;
		} else if (gate == 53) {
			heading = 180;
			offsetX = 10;
			offsetY = 0;
		} else if (gate == 54) {
			heading = 0;
			offsetX = -30;
			offsetY = 0;
		}
		bike = new PlayerBike(120, 160, heading, screen, self);
		if (nextState != 51 && nextState != 55 && nextState != 43) {
			if (isCareerMode) {
				if (isRaining) {
					if (careerChoices[0] != 2) {
						PlayerBike.tireLife = 10;
						bike.turnAcceleration = 1 + handlingLevel;
					} else {
						PlayerBike.tireLife = 10000;
						bike.turnAcceleration = 2 + handlingLevel;
					}
				} else if (careerChoices[0] == 0) {
					PlayerBike.tireLife = 2500;
					bike.turnAcceleration = 3 + handlingLevel;
				} else {
					PlayerBike.tireLife = 10000;
					bike.turnAcceleration = 2 + handlingLevel;
				}
				bike.maxSpeed = 280 + (speedLevel << 1);
				bike.baseAcceleration = 7 + accelLevel;
				bike.setMode(careerChoices[1]);
			} else {
				if (isRaining) {
					if (setupValues[rowTyres] != 2) {
						PlayerBike.tireLife = 10;
						bike.turnAcceleration = 1;
					} else {
						PlayerBike.tireLife = 10000;
						bike.turnAcceleration = 2;
					}
				} else if (setupValues[rowTyres] == 0) {
					PlayerBike.tireLife = 2500;
					bike.turnAcceleration = 3;
				} else {
					PlayerBike.tireLife = 10000;
					bike.turnAcceleration = 2;
				}
				bike.maxSpeed = 280;
				bike.baseAcceleration = 7;
				bike.setMode(setupValues[rowTransmission]);
			}
		} else {
			bike.setMode(0);
		}
		ScreenRenderer.mapOffsetX = (short) (gates[playerSlot * ScreenRenderer.OBJ_RECORD_SIZE + ScreenRenderer.INDEX_X] + offsetX - 120);
		ScreenRenderer.mapOffsetY = (short) (gates[playerSlot * ScreenRenderer.OBJ_RECORD_SIZE + ScreenRenderer.INDEX_Y] + offsetY - 160);
		ScreenRenderer.cameraTileX = (short) (ScreenRenderer.mapOffsetX / ScreenRenderer.SIZE_TILE_SIDE);
		ScreenRenderer.cameraTileY = (short) (ScreenRenderer.mapOffsetY / ScreenRenderer.SIZE_TILE_SIDE);
		ScreenRenderer.tileRemainderX = (short) (ScreenRenderer.mapOffsetX % ScreenRenderer.SIZE_TILE_SIDE);
		ScreenRenderer.tileRemainderY = (short) (ScreenRenderer.mapOffsetY % ScreenRenderer.SIZE_TILE_SIDE);
		playerSlot++;
		if (!ScreenRenderer.bikeAlone && !isTimeAttack) {
			opponents = new Racer[opponentCount];
			int racer = 0;
			for (int slot = playerSlot; slot < 6; slot++) {
				opponents[racer] = new Racer(gates[slot * ScreenRenderer.OBJ_RECORD_SIZE + ScreenRenderer.INDEX_X] + offsetX,
						gates[slot * ScreenRenderer.OBJ_RECORD_SIZE + ScreenRenderer.INDEX_Y] + offsetY, heading, screen, self, racer, slot % 3 + 1);
				racer++;
			}
			return;
		}
		opponentCount = 0;
	}

	public final void paint(Graphics g) {
		frameCount++;
		try {
			// Check current game state, and decide which screen to draw
			switch (gameState) {
				case 1:
					ScreenRenderer.paintProgress(g);
					return;
				case 2:
					ScreenRenderer.paintLogo(g);
					return;
				case 3:
					ScreenRenderer.paintSoundQuestion(g);
					return;
				case 4:
					ScreenRenderer.paintCover(g);
					return;
				case 5:
					ScreenRenderer.paintMainMenu(g);
					return;
				case 8:
				case 60:
				case 67:
					ScreenRenderer.paintRaceBackground(g);
					return;
				case 10:
					ScreenRenderer.paintExitQuestion(g);
					return;
				case 11:
				case 12:
					ScreenRenderer.paintHelpAbout(g);
					return;
				case 13:
				case 16:
				case 17:
					ScreenRenderer.paintAchievements(g);
					return;
				case 14:
					ScreenRenderer.paintHallOfFame(g);
					return;
				case 15:
					ScreenRenderer.paintPopup(g);
					return;
				case 18:
					ScreenRenderer.paintBlackScreen(g);
					return;
				case 20:
					ScreenRenderer.paintChampionshipMenu(g);
					return;
				case 21:
					ScreenRenderer.paintChampionshipOverwriteQuestion(g);
					return;
				case 22:
					ScreenRenderer.paintChampionshipInit(g);
					return;
				case 23:
					ScreenRenderer.paintRiderSetup(g);
					return;
				case 24:
				case 25:
				case 26:
					ScreenRenderer.paintRanking(g);
					return;
				case 27:
					ScreenRenderer.paintChampionshipMotoEnhance(g);
					return;
				case 28:
					ScreenRenderer.paintChampionshipCongratulations(g);
					return;
				case 29:
					ScreenRenderer.paintChampionshipIntro(g);
					return;
				case 30:
					ScreenRenderer.paintQuickRaceCustomize(g);
					return;
				case 31:
					ScreenRenderer.paintQuickRaceCustomize2(g);
					return;
				case 32:
					ScreenRenderer.paintQuickRaceStats(g);
					return;
				case 40:
				case 41:
				case 42:
					ScreenRenderer.paintMinigameAcceleration(g);
					return;
				case 43:
				case 44:
				case 45:
				case 46:
					ScreenRenderer.paintMinigameBraking(g);
					return;
				case 47:
				case 48:
				case 49:
				case 50:
					ScreenRenderer.paintMinigameWheelie(g);
					return;
				case 51:
				case 52:
				case 53:
				case 54:
					ScreenRenderer.paintMinigameZigzag(g);
					return;
				case 55:
				case 56:
				case 57:
					ScreenRenderer.paintMinigameMiniCircuit(g);
					return;
				case 61:
				case 62:
					ScreenRenderer.paintGameMenu(g);
					return;
				case 63:
				case 64:
				case 65:
				case 66:
					ScreenRenderer.paintGameMenuInGameQuestion(g);
					return;
				case 68:
					ScreenRenderer.paintTooManyObjects(g);
					return;
				case 70:
					ScreenRenderer.paintPauseMenu(g);
					return;
				case 71:
					ScreenRenderer.paintRotateScreen(g);
					return;
				case 72:
				case 73:
					ScreenRenderer.paintOptionsExtra(g);
					return;
				case 100:
					ScreenRenderer.paintLoadingNotice(g);
					return;
				default:
					System.out.println("State out of paint switch.");
					break;
			}
			return;
		} catch (NullPointerException e) {
			System.out.println("/n*** ERROR *** : You got a NULL POINTER while running! *** ");
			System.out.println("Game state: " + gameState);
			e.printStackTrace();
			running = false;
			midlet.running = false;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			running = false;
			midlet.running = false;
			return;
		}
	}

	private void tick() {
		// Show the rotate screen while the display is not in portrait 240x320
		if ((getWidth() != 240 || getHeight() != 320) && gameState != 71) {
			if (gameState == 70) {
				pendingState = backState;
			} else {
				pendingState = gameState;
				if (gameState == 8) {
					if (gameMode != 0 && gameMode != 1) {
						if (isCareerMode) {
							menuLabels = new String[]{texts[40], texts[16], texts[4], texts[195], texts[192]};
						} else {
							menuLabels = new String[]{texts[40], texts[16], texts[4], texts[192]};
						}
					} else {
						menuLabels = new String[]{texts[40], texts[165], texts[16], texts[4], texts[192]};
					}
					menuIndex = 0;
					lastInputTime = System.currentTimeMillis();
					pendingState = 61;
				}
			}
			gameState = 71;
		}
		switch (gameState) {
			case 1:
				// Screen transition: load resources step by step
				if (transitionStep < transitionSteps) {
					loadResources(nextState);
					initState(nextState);
					transitionStep++;
				} else if ((gameState = nextState) == 29) {
					lastTimeStamp = System.currentTimeMillis();
				}
				inputHandler.clear();
				return;
			case 2:
				if (System.currentTimeMillis() > stateStart + 3000L) {
					texts = null;
					System.gc();
					texts = Utils.readStrings(ScreenRenderer.resourceLoader.openStream("texts.dat"), 200);
					texts[168] = Utils.replace(texts[168], "%%SRL%%", "LQNS63002");
					texts[168] = Utils.replace(texts[168], "%%VERSION%%", midlet.getAppProperty("MIDlet-Version"));
					for (int i = 0; i < 18; i++) {
						achievementNames[i] = texts[114 + i * 2];
						achievementTexts[i] = texts[114 + i * 2 + 1];
						achievementUnlocked[i] = false;
						achievementSelectable[i] = true;
					}
					loadGame("MOTO");
					setupOptions = new String[][]{{texts[48], texts[49], texts[50]},
							{"LOSAIL", "JEREZ", "ESTORIL", "SHANGHAI", "LE MANS", "MUGELLO", "DONINGTON", "ASSEN",
							"SACHSENRING", "LAGUNA SECA", "MISANO", "MOTEGI", "PHILLIP ISLAND", "SEPANG", "VALENCIA"},
							{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, {"1", "2", "3", "4", "5"},
							{texts[46], texts[47]}, {texts[52], texts[53], texts[54]}, {texts[91], texts[92]},
							{texts[171], texts[172], texts[173], texts[174], texts[175], texts[176], texts[177], texts[178],
							texts[179], texts[180], texts[181], texts[182], texts[183], texts[184], texts[172]}};
					ScreenRenderer.loadResource((byte) 0, (byte) 2);
					ScreenRenderer.loadResource((byte) 2, (byte) 2);
					stateStart = System.currentTimeMillis();
					changeState((byte) 100, false);
				}
				inputHandler.clear();
				return;
			case 3:
				while (inputHandler.hasKey()) {
					char key = inputHandler.readKey();
					if (inputHandler.getLastCode() == 0) {
						switch (key) {
							case '\0':
								soundOn = true;
								changeState((byte) 4, false);
								continue;
							case '\u0001':
							case '\u0002':
							case '5':
								volume = 0;
								savedVolume = 60;
								soundOn = false;
								changeState((byte) 4, false);
								continue;
							default:
								continue;
						}
					}
				}
				inputHandler.clear();
				return;
			case 4:
				if (System.currentTimeMillis() > stateStart + 3000L) {
					changeState((byte) 5, transitionsOn);
				}
				inputHandler.clear();
				return;
			case 5:
				while (inputHandler.hasKey()) {
					lastKey = inputHandler.readKey();
					if (inputHandler.getLastCode() != 0) {
						inputHandler.clear();
						continue;
					}
					// Cheat code typed on the main menu
					if (lastKey == "141183".charAt(cheatIndex)) {
						cheatIndex++;
					} else {
						cheatIndex = 0;
					}
					if (cheatIndex == "141183".length()) {
						cheatUnlocked = true;
						cheatIndex = 0;
						for (int i = 0; i < 18; i++) {
							achievementUnlocked[i] = true;
							achievementPending[i] = false;
						}
						careerPoints = 630;
					}
					switch (lastKey) {
						case '\0':
						case '\u0002':
						case '5':
							switch (currentMenu.getSelectedChild().getId()) {
								case 4:
									ScreenRenderer.helpScrollPos = 0;
									changeState((byte) 11, false);
									continue;
								case 5:
									ScreenRenderer.aboutScrollPos = 0;
									changeState((byte) 12, false);
									continue;
								case 6:
									changeState((byte) 10, false);
									continue;
								case 8:
								case 9:
									{
										soundOn = !soundOn;
										if (soundOn) {
											if (volume == 0 && savedVolume > 0) {
												volume = savedVolume;
											} else {
												volume = 100;
											}
											Sound.playMidi(Sound.MIDI_MENU, -1);
										} else {
											savedVolume = volume;
											volume = 0;
											Sound.stopMidi(Sound.currentTrack);
										}
										int[] optionItems = new int[2];
										if (soundOn) {
											optionItems[0] = 8;
										} else {
											optionItems[0] = 9;
										}
										if (vibrateOn) {
											optionItems[1] = 19;
										} else {
											optionItems[1] = 20;
										}
										currentMenu.initChildren(optionItems);
										currentMenu.selectedIndex = 0;
										ScreenRenderer.menuTop = 0;
										continue;
									}
								case 10:
								case 22:
									currentMenu = currentMenu.getSelectedChild();
									ScreenRenderer.menuTop = 0;
									currentMenu.selectedIndex = 0;
									continue;
								case 11:
									{
										int[] careerItems;
										if (hasSave) {
											careerItems = new int[2];
											careerItems[0] = 28;
											careerItems[1] = 29;
										} else {
											careerItems = new int[1];
											careerItems[0] = 29;
										}
										rootMenu.findChild(10).findChild(11).initChildren(careerItems);
										currentMenu = currentMenu.getSelectedChild();
										ScreenRenderer.menuTop = 0;
										currentMenu.selectedIndex = 0;
										continue;
									}
								case 12:
									isCareerMode = false;
									selectedRow = 0;
									changeState((byte) 30, transitionsOn);
									continue;
								case 14:
									UpgradeMenu.reset();
									unlockedCount = RandomUtil.countTrue(achievementUnlocked);
									rewardTotal = sumAchievementRewards();
									changeState((byte) 13, transitionsOn);
									continue;
								case 15:
									changeState((byte) 14, transitionsOn);
									continue;
								case 16:
									{
										int[] optionItems = new int[2];
										if (soundOn) {
											optionItems[0] = 8;
										} else {
											optionItems[0] = 9;
										}
										if (vibrateOn) {
											optionItems[1] = 19;
										} else {
											optionItems[1] = 20;
										}
										currentMenu.findChild(16).initChildren(optionItems);
										currentMenu = currentMenu.getSelectedChild();
										ScreenRenderer.menuTop = 0;
										currentMenu.selectedIndex = 0;
										continue;
									}
								case 19:
								case 20:
									{
										vibrateOn = !vibrateOn;
										if (vibrateOn) {
											vibrate(500);
										}
										int[] optionItems = new int[2];
										if (soundOn) {
											optionItems[0] = 8;
										} else {
											optionItems[0] = 9;
										}
										if (vibrateOn) {
											optionItems[1] = 19;
										} else {
											optionItems[1] = 20;
										}
										currentMenu.initChildren(optionItems);
										if (ScreenRenderer.visibleRows == 1) {
											ScreenRenderer.menuTop = 1;
										} else {
											ScreenRenderer.menuTop = 0;
										}
										currentMenu.selectedIndex = 1;
										continue;
									}
								case 21:
									{
										gameState = 18;
										saveGame("MOTO");
										running = false;
										midlet.running = false;
										Sound.stopMidi(Sound.currentTrack);
										try {
											midlet.platformRequest(null);
											continue;
										} catch (Exception e) {
											continue;
										}
									}
								case 23:
									if (soundOn) {
										Sound.stopMidi(Sound.currentTrack);
									}
									isCareerMode = false;
									inputReady = false;
									gameMode = 2;
									changeState((byte) 40, transitionsOn);
									continue;
								case 24:
									if (soundOn) {
										Sound.stopMidi(Sound.currentTrack);
									}
									brakeTimer = 240;
									isCareerMode = false;
									inputReady = false;
									gameMode = 3;
									changeState((byte) 43, transitionsOn);
									continue;
								case 25:
									if (soundOn) {
										Sound.stopMidi(Sound.currentTrack);
									}
									isCareerMode = false;
									inputReady = false;
									gameMode = 5;
									raceTicksLeft = 400;
									changeState((byte) 51, transitionsOn);
									continue;
								case 26:
									if (soundOn) {
										Sound.stopMidi(Sound.currentTrack);
									}
									raceTicksLeft = 1200;
									isCareerMode = false;
									inputReady = false;
									gameMode = 6;
									changeState((byte) 55, transitionsOn);
									continue;
								case 27:
									if (soundOn) {
										Sound.stopMidi(Sound.currentTrack);
									}
									isCareerMode = false;
									inputReady = false;
									gameMode = 4;
									changeState((byte) 47, transitionsOn);
									continue;
								case 28:
									isCareerMode = true;
									garageChoice = new int[3];
									changeState((byte) 22, transitionsOn);
									continue;
								case 29:
									careerIntroShown = false;
									garageChoice = new int[3];
									if (hasSave) {
										changeState((byte) 21, false);
										continue;
									}
									resetCareer();
									lastTimeStamp = System.currentTimeMillis();
									changeState((byte) 29, transitionsOn);
									continue;
								case 199:
									ShopMenu.reset();
									unlockedCount = RandomUtil.countTrue(achievementUnlocked);
									rewardTotal = sumAchievementRewards();
									changeState((byte) 72, transitionsOn);
									continue;
								default:
									continue;
							}
						case '\u0001':
							if (currentMenu.getId() != -1) {
								Widget parent = currentMenu.getParent();
								currentMenu = parent;
								ScreenRenderer.menuTop = parent.selectedIndex;
								continue;
							}
							changeState((byte) 10, false);
							continue;
						case '\u0005':
						case '2':
							currentMenu.selectPrevious(false);
							if (currentMenu.selectedIndex < ScreenRenderer.menuTop) {
								ScreenRenderer.menuTop--;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						case '\u0006':
						case '8':
							currentMenu.selectNext(false);
							if (currentMenu.selectedIndex > ScreenRenderer.menuTop + ScreenRenderer.visibleRows - 1) {
								ScreenRenderer.menuTop++;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						default:
							continue;
					}
				}
				return;
			case 8:
				// Racing
				while (inputHandler.hasKey()) {
					char key = inputHandler.readKey();
					if (inputHandler.getLastCode() == 0 && !bike.destroyed) {
						switch (key) {
							case '\u0001':
								menuIndex = 0;
								lastInputTime = System.currentTimeMillis();
								changeState((byte) 61, false);
								continue;
							case '\u0002':
							case '5':
								bike.accelerating = true;
								continue;
							case '\u0003':
							case '4':
								bike.turningLeft = true;
								bike.turningRight = false;
								continue;
							case '\u0004':
							case '6':
								bike.turningRight = true;
								bike.turningLeft = false;
								continue;
							case '\u0005':
							case '2':
								if (bike.mode == 0) {
									bike.braking = true;
									continue;
								}
								bike.shiftUp();
								continue;
							case '\u0006':
							case '8':
								if (bike.speed != 0) {
									if (bike.mode == 0) {
										bike.wheelie = true;
										bike.braking = false;
										continue;
									}
									bike.shiftDown();
								}
								continue;
							case '#':
								// Cheat: finish the race behind all opponents
								if (cheatUnlocked) {
									bike.lapDone = true;
									bike.lastLapTick = stateTimer;
									bike.place = (short) (opponentCount + 1);
									bike.lap = lapCount + 1;
									bike.crossedLine = true;
									bike.checkAll(true);
									int slot;
									for (slot = 0; slot < opponents.length; slot++) {
										opponents[slot].finished = true;
										finishOrder[slot][0] = opponents[slot].index;
										if (slot == 0) {
											finishOrder[slot][1] = stateTimer + RandomUtil.randomInt(40, 80);
										} else {
											finishOrder[slot][1] = finishOrder[slot - 1][1] + RandomUtil.randomInt(40, 80);
										}
									}
									finishOrder[slot][0] = -1;
									finishOrder[slot][1] = finishOrder[slot - 1][1] + RandomUtil.randomInt(40, 80);
								}
								continue;
							case '*':
								// Cheat: win the race
								if (cheatUnlocked) {
									bike.lapDone = true;
									bike.lastLapTick = stateTimer;
									finishOrder[0][0] = -1;
									finishOrder[0][1] = stateTimer;
									bike.place = 1;
									bike.lap = lapCount + 1;
									bike.crossedLine = true;
									bike.checkAll(true);
								}
								continue;
							default:
								continue;
						}
					}
					if (!bike.destroyed) {
						switch (key) {
							case '\u0002':
							case '5':
								bike.accelerating = false;
								continue;
							case '\u0003':
							case '4':
								bike.turningLeft = false;
								continue;
							case '\u0004':
							case '6':
								bike.turningRight = false;
								continue;
							case '\u0006':
							case '8':
								if (bike.speed != 0 && bike.mode == 0) {
									bike.wheelie = false;
									bike.braking = true;
								}
								continue;
							default:
								continue;
						}
					}
				}
				ScreenRenderer.updateMapBuffer();
				bike.update();
				for (int i = 0; i < opponentCount; i++) {
					opponents[i].update();
				}
				if (lapCount != 0 && bike.lap > lapCount) {
					changeState((byte) 67, false);
				} else if (isElimination && (bike.place == opponentCount + 1 && bike.crossedLine
						|| bike.place == 1 && opponentCount == 1 && bike.crossedLine)) {
					knockoutOrder[bike.place - 1] = -1;
					changeState((byte) 67, false);
				} else if (isTimeAttack && timeRemaining <= 0) {
					changeState((byte) 67, false);
				}
				if (isTimeAttack && bike.lapDone) {
					timeRemaining += trackTimeBonus[setupValues[rowTrack]] * 20;
					bike.lapDone = false;
				}
				if (isTimeAttack) {
					timeRemaining--;
				}
				if (stateTimer > PlayerBike.tireLife && stateTimer % (PlayerBike.tireLife / 10) == 0 && bike.turnAcceleration > 1) {
					bike.turnAcceleration--;
				}
				stateTimer++;
				return;
			case 10:
				handleExitConfirm();
				return;
			case 11:
			case 12:
				handleTextScroll();
				handleTextInput();
				return;
			case 13:
				if (scrollDown) {
					if (frameTime > nextRepeatTime) {
						nextRepeatTime = frameTime + 200L;
						UpgradeMenu.selectNext();
					}
					break;
				}
				if (scrollUp && frameTime > nextRepeatTime) {
					nextRepeatTime = frameTime + 200L;
					UpgradeMenu.selectPrevious();
				}
				break;
			case 14:
				handleChampionshipInput();
				return;
			case 15:
				// Message screen
				if (scrollDown) {
					if (frameTime > nextRepeatTime) {
						ScreenRenderer.bodyScrollPos++;
					}
				} else if (scrollUp && frameTime > nextRepeatTime && ScreenRenderer.bodyScrollPos > 0) {
					ScreenRenderer.bodyScrollPos--;
				}
				while (inputHandler.hasKey()) {
					char key = inputHandler.readKey();
					if (inputHandler.getLastCode() != 0) {
						inputHandler.clear();
						scrollUp = false;
						scrollDown = false;
						continue;
					}
					switch (key) {
						case '\0':
						case '\u0001':
						case '\u0002':
						case '5':
							switch (gameState = returnState) {
								case 20:
									garageLockedShown = false;
									if (currentMenu.getSelectedChild().getId() == 38) {
										garageIntroShown = true;
										continue;
									}
									careerIntroShown = true;
									continue;
								case 23:
									pitIntroShown = true;
									continue;
								case 27:
									upgradeIntroShown = true;
									continue;
								default:
									inputReady = true;
									continue;
							}
						case '\u0005':
						case '2':
							scrollUp = true;
							continue;
						case '\u0006':
						case '8':
							scrollDown = true;
							continue;
						default:
							continue;
					}
				}
				return;
			case 16:
				break;
			case 20:
				handleGarageMenu();
				return;
			case 21:
				handleNewCareerConfirm();
				return;
			case 22:
				handleChampionshipIntro();
				return;
			case 23:
				handleCareerSetup();
				return;
			case 24:
			case 25:
			case 26:
				handleRaceResults();
				return;
			case 27:
				handleUpgrades();
				return;
			case 28:
				handleChampionshipEnd();
				return;
			case 29:
				handleCareerIntro();
				return;
			case 30:
				handleSetupMenu();
				return;
			case 31:
				handleSetupExtra();
				return;
			case 32:
				handleRaceSummary();
				return;
			case 40:
				if (!inputReady) {
					showMessage(texts[93], texts[68], gameState);
					return;
				}
				if (stateTimer >= 70) {
					stateTimer = 0;
					showTapScore = false;
					tapScore = 0;
					stepCount = 0;
					markerY = barBottom;
					bandOffset = 0;
					changeState((byte) 41, false);
				}
				stateTimer++;
				return;
			case 41:
				ScreenRenderer.updateMapBuffer();
				bike.braking = true;
				bike.updateAccelerating();
				currentScore = 0;
				if (currentScore == 2) {
					markerY -= 10;
				} else if (currentScore == 1) {
					markerY -= 8;
				} else {
					markerY -= 6;
				}
				if (markerY - barTop >= (segmentHeight << 1) + bandOffset) {
					if (markerY - barTop < segmentHeight * 3 + bandOffset) {
						currentScore = 1;
					} else if (markerY - barTop < segmentHeight * 5 + bandOffset) {
						currentScore = 2;
					} else if (markerY - barTop < segmentHeight * 6 + bandOffset) {
						currentScore = 1;
					} else {
						currentScore = 0;
					}
				} else {
					currentScore = 0;
				}
				if (markerY <= barTop) {
					bandOffset += stepSize;
					tapScore += currentScore;
					if (++stepCount < 6) {
						markerY = barBottom;
					} else {
						markerY = barTop;
					}
					lastTapScore = currentScore;
					showTapScore = true;
				}
				if (stepCount == 6) {
					if (tapScore <= 3) {
						tapPoints = 0;
					} else if (tapScore <= 6) {
						tapPoints = 5;
					} else if (tapScore <= 9) {
						tapPoints = 10;
					} else {
						tapPoints = 15;
					}
					if (isCareerMode) {
						careerPoints += tapPoints;
					}
					phaseTime = System.currentTimeMillis();
					changeState((byte) 42, false);
				}
				handleTapInput();
				return;
			case 42:
				if (System.currentTimeMillis() >= phaseTime + 2000L) {
					handleChallengeResult();
					return;
				}
				inputHandler.clear();
				return;
			case 43:
				if (!inputReady) {
					brakeScore = 0;
					stepCount = 0;
					showMessage(texts[93], texts[69], gameState);
					return;
				}
				if (stateTimer >= 70) {
					stateTimer = 0;
					brakeTimer = 240;
					changeState((byte) 44, false);
				}
				stateTimer++;
				return;
			case 44:
				ScreenRenderer.updateMapBuffer();
				bike.updateDriving();
				if (--brakeTimer == 0) {
					if (bike.segmentIndex == 45 && bike.speed == 0) {
						brakeScore += 5;
					} else if ((bike.segmentIndex == 40 || bike.segmentIndex == 50) && bike.speed == 0) {
						brakeScore += 3;
					}
					stepCount++;
					brakeTimer = 240;
					changeState((byte) 45, false);
				}
				handleBrakeInput();
				return;
			case 45:
			case 46:
				handleChallengeResult();
				return;
			case 47:
				if (!inputReady) {
					gaugeScore = 0;
					speedBar = 0;
					wheelieFrame = 0;
					attemptCount = 0;
					showMessage(texts[93], texts[71], gameState);
					return;
				}
				speedBar = 0;
				wheelieFrame = 0;
				if (stateTimer >= 70) {
					stateTimer = 0;
					cloudBigX = 30;
					cloudSmallX = 160;
					fenceOffset = 0;
					mountainOffset = 0;
					roadOffset = 0;
					fallStart = 0L;
					crashStart = 0L;
					wheelieFrame = 0;
					isBoosting = false;
					speedBar = 0;
					autoFill = true;
					gaugeMaxed = false;
					timerTicks = 600;
					changeState((byte) 48, false);
				}
				stateTimer++;
				return;
			case 48:
				updateGaugeChallenge();
				return;
			case 49:
			case 50:
				handleChallengeResult();
				if (!gaugeMaxed || gaugeMaxed && System.currentTimeMillis() <= fallStart + 795L) {
					cloudBigX++;
					cloudSmallX++;
					if (cloudBigX > 240) {
						cloudBigX = -ScreenRenderer.cloudBigWidth;
					}
					if (cloudSmallX > 240) {
						cloudSmallX = -ScreenRenderer.cloudSmallWidth;
					}
					if ((mountainOffset += 2) > ScreenRenderer.mountainWidth) {
						mountainOffset = 0;
					}
					if ((fenceOffset += 6) > ScreenRenderer.fenceWidth) {
						fenceOffset = 0;
					}
				}
				return;
			case 51:
				if (!inputReady) {
					attemptCount = 0;
					courseScore = 0;
					isRaining = false;
					showMessage(texts[93], texts[70], gameState);
					return;
				}
				if (stateTimer >= 70) {
					stateTimer = 0;
					passedLastSegment = false;
					changeState((byte) 52, false);
				}
				stateTimer++;
				return;
			case 52:
				ScreenRenderer.updateMapBuffer();
				bike.update();
				raceTicksLeft--;
				stateTimer++;
				if (bike.sector == ScreenRenderer.checkPoints.length / 5 - 1) {
					passedLastSegment = true;
				}
				if (bike.segmentIndex == 0 && passedLastSegment || raceTicksLeft == 0) {
					if (bike.segmentIndex == 0 && passedLastSegment) {
						courseScore += 5;
					}
					attemptCount++;
					changeState((byte) 53, false);
				}
				handleRideInput();
				return;
			case 53:
			case 54:
				handleChallengeResult();
				return;
			case 55:
				if (!inputReady) {
					lapBonusPoints = 0;
					isRaining = false;
					showMessage(texts[93], texts[72], gameState);
					return;
				}
				if (stateTimer >= 70) {
					stateTimer = 0;
					changeState((byte) 56, false);
				}
				stateTimer++;
				return;
			case 56:
				updateMiniCircuit();
				return;
			case 57:
				handleChallengeResult();
				return;
			case 60:
				// Race countdown
				if (stateTimer >= 70) {
					stateTimer = 0;
					changeState((byte) 8, false);
				}
				stateTimer++;
				return;
			case 61:
				// In-game menu
				while (inputHandler.hasKey()) {
					lastKey = inputHandler.readKey();
					if (inputHandler.getLastCode() != 0) {
						inputHandler.clear();
						continue;
					}
					switch (lastKey) {
						case '\0':
						case '\u0002':
						case '5':
							if (menuLabels[menuIndex] == texts[40]) {
								inputHandler.clear();
								if (gameMode != 4) {
									bike.turningLeft = false;
									bike.turningRight = false;
								}
								if (gameMode != 0 && gameMode != 1) {
									if (gameMode == 2) {
										changeState((byte) 41, false);
										continue;
									}
									if (gameMode == 3) {
										changeState((byte) 44, false);
										continue;
									}
									if (gameMode == 4) {
										changeState((byte) 48, false);
										continue;
									}
									if (gameMode == 5) {
										changeState((byte) 52, false);
										continue;
									}
									if (gameMode == 6) {
										changeState((byte) 56, false);
									}
									continue;
								}
								changeState((byte) 8, false);
								continue;
							}
							if (menuLabels[menuIndex] == texts[165]) {
								changeState((byte) 65, false);
								continue;
							}
							if (menuLabels[menuIndex] == texts[16]) {
								lastInputTime = System.currentTimeMillis();
								savedMenuIndex = menuIndex;
								menuIndex = 0;
								changeState((byte) 62, false);
								continue;
							}
							if (menuLabels[menuIndex] == texts[4]) {
								if (gameMode != 0 && gameMode != 1) {
									if (gameMode == 2) {
										showMessage(texts[4], texts[68], gameState);
										continue;
									}
									if (gameMode == 3) {
										showMessage(texts[4], texts[69], gameState);
										continue;
									}
									if (gameMode == 4) {
										showMessage(texts[4], texts[71], gameState);
										continue;
									}
									if (gameMode == 5) {
										showMessage(texts[4], texts[70], gameState);
										continue;
									}
									if (gameMode == 6) {
										showMessage(texts[4], texts[72], gameState);
									}
									continue;
								}
								showMessage(texts[4], texts[166], gameState);
								continue;
							}
							if (menuLabels[menuIndex] == texts[195]) {
								changeState((byte) 66, false);
								continue;
							}
							if (menuLabels[menuIndex] == texts[192]) {
								changeState((byte) 63, false);
								continue;
							}
							if (menuLabels[menuIndex] == texts[193]) {
								changeState((byte) 64, false);
							}
							continue;
						case '\u0001':
							inputHandler.clear();
							if (gameMode != 4) {
								bike.turningLeft = false;
								bike.turningRight = false;
							}
							if (gameMode != 0 && gameMode != 1) {
								if (gameMode == 2) {
									changeState((byte) 41, false);
									continue;
								}
								if (gameMode == 3) {
									changeState((byte) 44, false);
									continue;
								}
								if (gameMode == 4) {
									changeState((byte) 48, false);
									continue;
								}
								if (gameMode == 5) {
									changeState((byte) 52, false);
									continue;
								}
								if (gameMode == 6) {
									changeState((byte) 56, false);
								}
								continue;
							}
							changeState((byte) 8, false);
							continue;
						case '\u0005':
						case '2':
							if (menuIndex > 0) {
								menuIndex--;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						case '\u0006':
						case '8':
							if (menuIndex < menuLabels.length - 1) {
								menuIndex++;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						default:
							continue;
					}
				}
				return;
			case 62:
				// In-game options
				while (inputHandler.hasKey()) {
					lastKey = inputHandler.readKey();
					if (inputHandler.getLastCode() != 0) {
						inputHandler.clear();
						continue;
					}
					switch (lastKey) {
						case '\0':
						case '\u0002':
						case '5':
							if (menuLabels[menuIndex] != texts[8] && menuLabels[menuIndex] != texts[9]) {
								if (menuLabels[menuIndex] != texts[19] && menuLabels[menuIndex] != texts[20]) {
									continue;
								}
								vibrateOn = !vibrateOn;
								if (vibrateOn) {
									vibrate(500);
								}
								initState(62);
								continue;
							}
							soundOn = !soundOn;
							if (!soundOn) {
								if (volume > 0) {
									savedVolume = volume;
								}
								volume = 0;
							} else if (savedVolume > 0) {
								volume = savedVolume;
							} else {
								volume = 60;
							}
							if (soundOn) {
								Sound.playMidi(Sound.MIDI_CHECK, 1);
							}
							initState(62);
							continue;
						case '\u0001':
							lastInputTime = System.currentTimeMillis();
							menuIndex = savedMenuIndex;
							changeState((byte) 61, false);
							continue;
						case '\u0005':
						case '2':
							if (menuIndex > 0) {
								menuIndex--;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						case '\u0006':
						case '8':
							if (menuIndex < menuLabels.length - 1) {
								menuIndex++;
							}
							lastInputTime = System.currentTimeMillis();
							continue;
						default:
							continue;
					}
				}
				return;
			case 63:
			case 64:
			case 65:
			case 66:
				// Confirmation dialogs of the in-game menu
				while (inputHandler.hasKey()) {
					lastKey = inputHandler.readKey();
					if (inputHandler.getLastCode() != 0) {
						inputHandler.clear();
						continue;
					}
					switch (lastKey) {
						case '\0':
							if (gameState == 63) {
								lapCount = 0;
								currentMenu = rootMenu;
								isCareerMode = false;
								if (soundOn) {
									Sound.playMidi(Sound.MIDI_MENU, -1);
								}
								ScreenRenderer.menuTop = 0;
								changeState((byte) 5, transitionsOn);
								continue;
							}
							if (gameState == 64) {
								isCareerMode = false;
								saveGame("MOTO");
								running = false;
								midlet.running = false;
								continue;
							}
							if (gameState == 65) {
								if (gameMode == 0) {
									selectedChoice = 0;
									changeState((byte) 20, transitionsOn);
									continue;
								}
								if (gameMode == 1) {
									selectedRow = 0;
									changeState((byte) 30, transitionsOn);
								}
								continue;
							}
							if (gameState == 66) {
								currentMenu = garageMenu;
								currentMenu.selectedIndex = 0;
								selectedChoice = 0;
								changeState((byte) 20, transitionsOn);
							}
							continue;
						case '\u0001':
						case '\u0002':
						case '5':
							lastInputTime = System.currentTimeMillis();
							changeState((byte) 61, false);
							continue;
						default:
							continue;
					}
				}
				return;
			case 67:
				// Race finished, bike coasts on
				bike.wheelie = true;
				bike.accelerating = false;
				bike.braking = false;
				while (inputHandler.hasKey()) {
					char key = inputHandler.readKey();
					if (inputHandler.getLastCode() == 0) {
						switch (key) {
							case '\0':
							case '\u0002':
							case '5':
								if (isCareerMode) {
									pendingAchievements = true;
									continue;
								}
								if (isElimination && soundOn) {
									Sound.stopMidi(Sound.currentTrack);
									if (bike.place != opponentCount + 1) {
										Sound.playMidi(Sound.MIDI_WIN, 1);
									} else {
										Sound.playMidi(Sound.MIDI_LOSE, 1);
									}
								} else if (isTimeAttack && soundOn) {
									Sound.stopMidi(Sound.currentTrack);
									Sound.playMidi(Sound.MIDI_WIN, 1);
								} else if (soundOn) {
									Sound.stopMidi(Sound.currentTrack);
									if (bike.place >= 0 && bike.place < 3) {
										Sound.playMidi(Sound.MIDI_WIN, 1);
									} else {
										Sound.playMidi(Sound.MIDI_LOSE, 1);
									}
								}
								changeState((byte) 32, transitionsOn);
								continue;
							default:
								continue;
						}
					}
				}
				ScreenRenderer.updateMapBuffer();
				bike.updateSlowing();
				for (int i = 0; i < opponentCount; i++) {
					opponents[i].update();
				}
				stateTimer++;
				if (pendingAchievements) {
					boolean unlockedOne = false;
					boolean moreUnlocked = false;
					short unlockedIndex = 0;
					for (short i = 0; i < achievementProgress.length; i++) {
						if (achievementProgress[i] >= achievementGoals[i] && !achievementUnlocked[i] && !unlockedOne) {
							achievementUnlocked[i] = true;
							unlockedOne = true;
							unlockedIndex = i;
						} else if (achievementProgress[i] >= achievementGoals[i] && !achievementUnlocked[i]) {
							moreUnlocked = true;
						}
					}
					if (unlockedOne && moreUnlocked) {
						showMessage(texts[73], achievementTexts[unlockedIndex] + " " + texts[14] + " " + texts[75], gameState);
						return;
					}
					if (unlockedOne) {
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
							if (bike.place >= 0 && bike.place < 3) {
								Sound.loadMidi(Sound.MIDI_WIN, Sound.MIDI_TRACKS);
								Sound.playMidi(Sound.MIDI_WIN, 1);
							} else {
								Sound.loadMidi(Sound.MIDI_LOSE, Sound.MIDI_TRACKS);
								Sound.playMidi(Sound.MIDI_LOSE, 1);
							}
						}
						initState(24);
						loadResources(24);
						showMessage(texts[73], achievementTexts[unlockedIndex] + " " + texts[14] + " " + texts[75], (byte) 24);
						return;
					}
					if (soundOn) {
						Sound.stopMidi(Sound.currentTrack);
						if (bike.place >= 0 && bike.place < 3) {
							Sound.loadMidi(Sound.MIDI_WIN, Sound.MIDI_TRACKS);
							Sound.playMidi(Sound.MIDI_WIN, 1);
						} else {
							Sound.loadMidi(Sound.MIDI_LOSE, Sound.MIDI_TRACKS);
							Sound.playMidi(Sound.MIDI_LOSE, 1);
						}
					}
					loadResources(24);
					changeState((byte) 24, false);
				}
				return;
			case 68:
				handleFatalInput();
				return;
			case 70:
				// Paused
				while (inputHandler.hasKey()) {
					char key = inputHandler.readKey();
					if (inputHandler.getLastCode() == 0) {
						switch (key) {
							case '\u0002':
							case '5':
								if (soundOn && (pausedTrack == Sound.MIDI_MENU || pausedTrack == Sound.MIDI_OPTIONS)) {
									Sound.playMidi(pausedTrack, -1);
								}
								changeState(backState, false);
								continue;
							default:
								continue;
						}
					}
				}
				return;
			case 71:
				if (getWidth() == 240) {
					if (pendingState == 70) {
						gameState = backState;
					} else {
						gameState = pendingState;
					}
					inputHandler.clear();
					return;
				}
				return;
			case 72:
				if (scrollDown) {
					if (frameTime > nextRepeatTime) {
						nextRepeatTime = frameTime + 200L;
						ShopMenu.selectNext();
					}
					handleShopInput();
					return;
				}
				if (scrollUp && frameTime > nextRepeatTime) {
					nextRepeatTime = frameTime + 200L;
					ShopMenu.selectPrevious();
				}
				handleShopInput();
				return;
			case 73:
				handleShopInput();
				return;
			case 100:
				if (System.currentTimeMillis() > stateStart + 3000L) {
					changeState((byte) 3, false);
				}
				return;
			default:
				return;
		}
		handleAchievementsInput();
	}

	private static void updateMiniCircuit() {
		ScreenRenderer.updateMapBuffer();
		bike.update();
		raceTicksLeft--;
		stateTimer++;
		if (bike.lap == 7 || raceTicksLeft == 0) {
			if (isCareerMode) {
				switch (bike.lap - 1) {
					case 2:
						lapBonusPoints = 1;
						careerPoints++;
						break;
					case 3:
						lapBonusPoints = 2;
						careerPoints += 2;
						break;
					case 4:
						lapBonusPoints = 3;
						careerPoints += 3;
						break;
					case 5:
						lapBonusPoints = 4;
						careerPoints += 4;
						break;
					case 6:
						lapBonusPoints = 5;
						careerPoints += 5;
						break;
					default:
						break;
				}
			}
			changeState((byte) 57, false);
		}
		handleRideInput();
	}

	public static void changeState(byte state, boolean transition) {
		if (state == 100 || state == 2 || state == 4) {
			ScreenRenderer.loadStartTime = System.currentTimeMillis();
		}
		if (state == 40 || state == 43 || state == 47 || state == 51 || state == 55) {
			stateTimer = 0;
		}
		lastState = gameState;
		inputHandler.clear();
		if (transition) {
			gameState = 1;
			nextState = state;
			unloadResources(lastState);
			System.gc();
			transitionStep = 0;
			int steps = 1;
			switch (nextState) {
				case 5:
					steps = 6;
					break;
				case 13:
					steps = 2;
					break;
				case 14:
					steps = 3;
					break;
				case 20:
					steps = 11;
					break;
				case 22:
					steps = 11;
					break;
				case 24:
					steps = 3;
					break;
				case 28:
					steps = 1;
					break;
				case 29:
					steps = 2;
					break;
				case 30:
					steps = 11;
					break;
				case 32:
					steps = 2;
					break;
				case 41:
					steps = 13;
					break;
				case 44:
					steps = 17;
					break;
				case 48:
					steps = 13;
					break;
				case 52:
					steps = 17;
					break;
				case 56:
					steps = 17;
					break;
				case 60:
					steps = 22;
					break;
				case 72:
					steps = 2;
					break;
				default:
					break;
			}
			transitionSteps = (short) steps;
			return;
		}
		loadResources(state);
		initState(state);
		gameState = state;
	}

	private static void initState(int state) {
		switch (state) {
			case 4:
				stateStart = System.currentTimeMillis();
				return;
			case 24:
			case 32:
				if (state == 32 && isElimination) {
					for (int i = 0; i < opponentCount; i++) {
						int place = opponents[i].computeRank() - 1;
						knockoutOrder[place] = opponents[i].index;
					}
					return;
				}
				if (state == 32 && isTimeAttack) {
					break;
				}
				// Give unfinished opponents an estimated finish time
				for (int slot = 0; slot < finishOrder.length; slot++) {
					if (finishOrder[slot][1] == 0) {
						for (int r = 0; r < opponents.length; r++) {
							if (opponents[r].computeRank() - 1 == slot && !opponents[r].finished) {
								opponents[r].finished = true;
								finishOrder[slot][0] = opponents[r].index;
								finishOrder[slot][1] = finishOrder[slot - 1][1] + RandomUtil.randomInt(40, 80);
							}
						}
					}
				}
				return;
			case 25:
				return;
			case 26:
				{
					trainingDone = false;
					int awardPoints = 0;
					for (int i = 0; i < 8; i++) {
						if (PlayerBike.unlocked[i]) {
							awardPoints += PlayerBike.awardPoints[i];
						}
					}
					for (int i = 12; i >= 8; i--) {
						if (PlayerBike.unlocked[i]) {
							awardPoints += PlayerBike.awardPoints[i];
							break;
						}
					}
					careerPoints += awardPoints;
					achievementProgress[6] += awardPoints;
					achievementProgress[7] += awardPoints;
					achievementProgress[8] += awardPoints;
					achievementProgress[9] += awardPoints;
					achievementProgress[10] += awardPoints;
					bike.resetAwards();
					for (int slot = 0; slot < finishOrder.length; slot++) {
						int rider;
						if ((rider = finishOrder[slot][0]) == -1) {
							playerScores[levelIndex] = getPoints(slot);
							playerScores[maxLevels] += getPoints(slot);
							playerTotalTime += finishOrder[slot][1];
						} else {
							opponentScores[rider][levelIndex] = getPoints(slot);
							opponentScores[rider][maxLevels] += getPoints(slot);
						}
					}
					return;
				}
			case 61:
				if (gameMode != 0 && gameMode != 1) {
					if (isCareerMode) {
						menuLabels = new String[]{texts[40], texts[16], texts[4], texts[195], texts[192]};
						return;
					}
					menuLabels = new String[]{texts[40], texts[16], texts[4], texts[192]};
					return;
				}
				menuLabels = new String[]{texts[40], texts[165], texts[16], texts[4], texts[192]};
				return;
			case 62:
				menuLabels = new String[]{texts[17], texts[18]};
				if (soundOn) {
					menuLabels[0] = texts[8];
				} else {
					menuLabels[0] = texts[9];
				}
				if (vibrateOn) {
					menuLabels[1] = texts[19];
					return;
				}
				menuLabels[1] = texts[20];
				break;
			default:
				break;
		}
	}

	private static void unloadResources(int state) {
		switch (state) {
			case 3:
			case 4:
				ScreenRenderer.releaseResource((byte) 0, (byte) 1);
				ScreenRenderer.releaseResource((byte) 1, (byte) 1);
				return;
			case 5:
			case 21:
				ScreenRenderer.releaseResource((byte) 14, (byte) 0);
				ScreenRenderer.releaseResource((byte) 6, (byte) 0);
				ScreenRenderer.releaseResource((byte) 7, (byte) 0);
				ScreenRenderer.releaseResource((byte) 6, (byte) 1);
				return;
			case 13:
			case 72:
				ScreenRenderer.releaseResource((byte) 2, (byte) 2);
				ScreenRenderer.releaseResource((byte) 6, (byte) 1);
				ScreenRenderer.releaseResource((byte) 6, (byte) 0);
				ScreenRenderer.releaseResource((byte) 14, (byte) 0);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 22, (byte) 1);
				return;
			case 14:
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 2, (byte) 2);
				ScreenRenderer.releaseResource((byte) 4, (byte) 1);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				break;
			case 20:
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 6, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 1);
				ScreenRenderer.releaseResource((byte) 9, (byte) 0);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				return;
			case 22:
				ScreenRenderer.releaseResource((byte) 6, (byte) 1);
				ScreenRenderer.releaseResource((byte) 14, (byte) 0);
				ScreenRenderer.releaseResource((byte) 7, (byte) 0);
				ScreenRenderer.releaseResource((byte) 12, (byte) 0);
				ScreenRenderer.releaseResource((byte) 23, (byte) 1);
				return;
			case 23:
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 7, (byte) 0);
				ScreenRenderer.releaseResource((byte) 19, (byte) 1);
				ScreenRenderer.releaseResource((byte) 5, (byte) 1);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				return;
			case 24:
			case 25:
			case 26:
				ScreenRenderer.releaseResource((byte) 0, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 2, (byte) 0);
				ScreenRenderer.releaseResource((byte) 3, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 13, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 1);
				ScreenRenderer.releaseResource((byte) 8, (byte) 0);
				ScreenRenderer.releaseResource((byte) 11, (byte) 0);
				ScreenRenderer.releaseResource((byte) 21, (byte) 1);
				ScreenRenderer.releaseResource((byte) 1, (byte) 0);
				ScreenRenderer.releaseResource((byte) 8, (byte) 1);
				ScreenRenderer.mapBuffer = null;
				return;
			case 27:
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 17, (byte) 1);
				ScreenRenderer.releaseResource((byte) 5, (byte) 1);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 24, (byte) 1);
				return;
			case 28:
				ScreenRenderer.releaseResource((byte) 20, (byte) 1);
				return;
			case 29:
				ScreenRenderer.releaseResource((byte) 12, (byte) 0);
				ScreenRenderer.releaseResource((byte) 23, (byte) 1);
				return;
			case 30:
			case 31:
				ScreenRenderer.releaseResource((byte) 2, (byte) 2);
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 7, (byte) 0);
				ScreenRenderer.releaseResource((byte) 19, (byte) 1);
				ScreenRenderer.releaseResource((byte) 5, (byte) 1);
				ScreenRenderer.releaseResource((byte) 9, (byte) 0);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				return;
			case 32:
				ScreenRenderer.releaseResource((byte) 0, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 2, (byte) 0);
				ScreenRenderer.releaseResource((byte) 3, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 16, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 13, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 1);
				ScreenRenderer.releaseResource((byte) 8, (byte) 0);
				ScreenRenderer.releaseResource((byte) 11, (byte) 0);
				ScreenRenderer.releaseResource((byte) 21, (byte) 1);
				ScreenRenderer.releaseResource((byte) 1, (byte) 0);
				ScreenRenderer.releaseResource((byte) 8, (byte) 1);
				return;
			case 42:
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 3, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				return;
			case 46:
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 8, (byte) 0);
				ScreenRenderer.releaseResource((byte) 8, (byte) 1);
				return;
			case 50:
				ScreenRenderer.releaseResource((byte) 9, (byte) 1);
				ScreenRenderer.releaseResource((byte) 10, (byte) 1);
				ScreenRenderer.releaseResource((byte) 11, (byte) 1);
				ScreenRenderer.releaseResource((byte) 13, (byte) 1);
				ScreenRenderer.releaseResource((byte) 12, (byte) 1);
				ScreenRenderer.releaseResource((byte) 14, (byte) 1);
				ScreenRenderer.releaseResource((byte) 10, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				return;
			case 54:
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 8, (byte) 0);
				ScreenRenderer.releaseResource((byte) 8, (byte) 1);
				return;
			case 57:
				ScreenRenderer.releaseResource((byte) 2, (byte) 1);
				ScreenRenderer.releaseResource((byte) 4, (byte) 0);
				ScreenRenderer.releaseResource((byte) 5, (byte) 0);
				ScreenRenderer.releaseResource((byte) 6, (byte) 4);
				ScreenRenderer.releaseResource((byte) 0, (byte) 0);
				ScreenRenderer.releaseResource((byte) 4, (byte) 2);
				ScreenRenderer.releaseResource((byte) 5, (byte) 2);
				ScreenRenderer.releaseResource((byte) 3, (byte) 2);
				ScreenRenderer.releaseResource((byte) 1, (byte) 2);
				ScreenRenderer.releaseResource((byte) 18, (byte) 1);
				ScreenRenderer.releaseResource((byte) 8, (byte) 0);
				ScreenRenderer.releaseResource((byte) 8, (byte) 1);
				return;
			case 60:
				return;
			case 63:
			case 65:
			case 66:
				switch (gameMode) {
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
					default:
						break;
				}
				ScreenRenderer.mapBuffer = null;
				return;
			default:
				break;
		}
	}

	private static void loadResources(int state) {
		switch (state) {
			case 2:
				ScreenRenderer.loadResource((byte) 3, (byte) 1);
				ScreenRenderer.loadResource((byte) 0, (byte) 1);
				return;
			case 4:
				ScreenRenderer.loadResource((byte) 1, (byte) 1);
				ScreenRenderer.loadResource((byte) 6, (byte) 1);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_MENU, -1);
				}
				return;
			case 5:
				ScreenRenderer.loadResource((byte) 14, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 7, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 1);
				ScreenRenderer.loadResource((byte) 1, (byte) 2);
				ScreenRenderer.loadResource((byte) 0, (byte) 3);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_MENU, -1);
					return;
				}
				break;
			case 13:
			case 72:
				ScreenRenderer.loadResource((byte) 0, (byte) 2);
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 6, (byte) 1);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 14, (byte) 0);
				ScreenRenderer.loadResource((byte) 1, (byte) 2);
				ScreenRenderer.loadResource((byte) 22, (byte) 1);
				return;
			case 14:
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 4, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 1, (byte) 2);
				break;
			case 20:
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 0, (byte) 2);
				ScreenRenderer.loadResource((byte) 5, (byte) 1);
				ScreenRenderer.loadResource((byte) 9, (byte) 0);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 1, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_OPTIONS, -1);
					return;
				}
				break;
			case 22:
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 9, (byte) 0);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_OPTIONS, -1);
					return;
				}
				break;
			case 23:
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 7, (byte) 0);
				ScreenRenderer.loadResource((byte) 19, (byte) 1);
				ScreenRenderer.loadResource((byte) 5, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 24:
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 7, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.mapBuffer = null;
				return;
			case 27:
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 17, (byte) 1);
				ScreenRenderer.loadResource((byte) 5, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				ScreenRenderer.loadResource((byte) 24, (byte) 1);
				return;
			case 28:
				ScreenRenderer.loadResource((byte) 20, (byte) 1);
				return;
			case 29:
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 12, (byte) 0);
				ScreenRenderer.loadResource((byte) 23, (byte) 1);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_OPTIONS, -1);
					return;
				}
				break;
			case 30:
				ScreenRenderer.loadResource((byte) 2, (byte) 2);
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 7, (byte) 0);
				ScreenRenderer.loadResource((byte) 19, (byte) 1);
				ScreenRenderer.loadResource((byte) 5, (byte) 1);
				ScreenRenderer.loadResource((byte) 9, (byte) 0);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 1, (byte) 2);
				if (soundOn) {
					Sound.playMidi(Sound.MIDI_OPTIONS, -1);
					return;
				}
				break;
			case 32:
				ScreenRenderer.loadResource((byte) 16, (byte) 1);
				ScreenRenderer.loadResource((byte) 7, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 1);
				ScreenRenderer.mapBuffer = null;
				return;
			case 40:
				ScreenRenderer.loadResource((byte) 3, (byte) 4);
				ScreenRenderer.loadResource((byte) 1, (byte) 4);
				ScreenRenderer.loadResource((byte) 2, (byte) 1);
				ScreenRenderer.loadResource((byte) 2, (byte) 4);
				ScreenRenderer.loadResource((byte) 0, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 2);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 43:
				ScreenRenderer.loadResource((byte) 4, (byte) 4);
				ScreenRenderer.loadResource((byte) 1, (byte) 4);
				ScreenRenderer.loadResource((byte) 2, (byte) 1);
				ScreenRenderer.loadResource((byte) 2, (byte) 4);
				ScreenRenderer.loadResource((byte) 0, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 2);
				ScreenRenderer.loadResource((byte) 4, (byte) 2);
				ScreenRenderer.loadResource((byte) 8, (byte) 0);
				ScreenRenderer.loadResource((byte) 8, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 47:
				ScreenRenderer.loadResource((byte) 9, (byte) 1);
				ScreenRenderer.loadResource((byte) 10, (byte) 1);
				ScreenRenderer.loadResource((byte) 11, (byte) 1);
				ScreenRenderer.loadResource((byte) 13, (byte) 1);
				ScreenRenderer.loadResource((byte) 12, (byte) 1);
				ScreenRenderer.loadResource((byte) 14, (byte) 1);
				ScreenRenderer.loadResource((byte) 10, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 2);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 51:
				ScreenRenderer.loadResource((byte) 5, (byte) 4);
				ScreenRenderer.loadResource((byte) 1, (byte) 4);
				ScreenRenderer.loadResource((byte) 2, (byte) 1);
				ScreenRenderer.loadResource((byte) 2, (byte) 4);
				ScreenRenderer.loadResource((byte) 0, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 2);
				ScreenRenderer.loadResource((byte) 4, (byte) 2);
				ScreenRenderer.loadResource((byte) 8, (byte) 0);
				ScreenRenderer.loadResource((byte) 8, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 55:
				ScreenRenderer.loadResource((byte) 6, (byte) 4);
				ScreenRenderer.loadResource((byte) 1, (byte) 4);
				ScreenRenderer.loadResource((byte) 2, (byte) 1);
				ScreenRenderer.loadResource((byte) 2, (byte) 4);
				ScreenRenderer.loadResource((byte) 0, (byte) 0);
				ScreenRenderer.loadResource((byte) 4, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 0);
				ScreenRenderer.loadResource((byte) 6, (byte) 0);
				ScreenRenderer.loadResource((byte) 5, (byte) 2);
				ScreenRenderer.loadResource((byte) 4, (byte) 2);
				ScreenRenderer.loadResource((byte) 8, (byte) 0);
				ScreenRenderer.loadResource((byte) 8, (byte) 1);
				ScreenRenderer.loadResource((byte) 3, (byte) 2);
				ScreenRenderer.loadResource((byte) 18, (byte) 1);
				return;
			case 60:
				// Race resources are loaded one per transition step
				try {
					switch (transitionStep) {
						case 0:
							break;
						case 1:
							ScreenRenderer.loadResource((byte) 0, (byte) 4);
							bike.place = bike.computePlace();
							break;
						case 2:
							ScreenRenderer.loadResource((byte) 1, (byte) 4);
							break;
						case 3:
							ScreenRenderer.loadResource((byte) 2, (byte) 1);
							break;
						case 4:
							ScreenRenderer.loadResource((byte) 2, (byte) 4);
							break;
						case 5:
							ScreenRenderer.loadResource((byte) 0, (byte) 0);
							break;
						case 6:
							ScreenRenderer.loadResource((byte) 4, (byte) 0);
							break;
						case 7:
							ScreenRenderer.loadResource((byte) 5, (byte) 0);
							break;
						case 8:
							ScreenRenderer.loadResource((byte) 3, (byte) 2);
							break;
						case 9:
							ScreenRenderer.loadResource((byte) 6, (byte) 0);
							break;
						case 10:
							ScreenRenderer.loadResource((byte) 13, (byte) 0);
							break;
						case 11:
							ScreenRenderer.loadResource((byte) 18, (byte) 1);
							break;
						case 12:
							ScreenRenderer.loadResource((byte) 1, (byte) 0);
							break;
						case 13:
							ScreenRenderer.loadResource((byte) 8, (byte) 0);
							break;
						case 14:
							ScreenRenderer.loadResource((byte) 8, (byte) 1);
							break;
						case 15:
							ScreenRenderer.loadResource((byte) 21, (byte) 1);
							break;
						case 16:
							ScreenRenderer.loadResource((byte) 11, (byte) 0);
							break;
						case 18:
							ScreenRenderer.loadResource((byte) 2, (byte) 2);
							break;
						case 19:
							ScreenRenderer.loadResource((byte) 4, (byte) 2);
							break;
						case 20:
							ScreenRenderer.loadResource((byte) 5, (byte) 2);
							break;
						case 21:
							ScreenRenderer.loadResource((byte) 1, (byte) 2);
							break;
						default:
							break;
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			default:
				break;
		}
	}

	private static void resetCareer() {
		levelIndex = 0;
		for (int i = 0; i < maxOpponents; i++) {
			for (int j = 0; j < maxLevels + 1; j++) {
				opponentScores[i][j] = 0;
			}
		}
		for (int i = 0; i < maxLevels + 1; i++) {
			playerScores[i] = 0;
		}
		playerTotalTime = 0;
		if (!cheatUnlocked) {
			careerPoints = 0;
		}
		accelLevel = 0;
		speedLevel = 0;
		handlingLevel = 0;
		pendingAccel = 0;
		pendingSpeed = 0;
		pendingHandling = 0;
		trainingDone = false;
		saveGame("MOTO");
		hasSave = false;
	}

	private static void saveGame(String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			StringBuffer buffer = new StringBuffer();
			if (name.startsWith("MOTO")) {
				System.out.println("** saveGame(MOTO) **");
				buffer.append(levelIndex);
				buffer.append("#");
				for (int i = 0; i < maxOpponents; i++) {
					for (int j = 0; j < maxLevels + 1; j++) {
						buffer.append(opponentScores[i][j]);
						buffer.append("#");
					}
				}
				for (int i = 0; i < maxLevels + 1; i++) {
					buffer.append(playerScores[i]);
					buffer.append("#");
				}
				buffer.append(playerTotalTime);
				buffer.append("#");
				if (!cheatUnlocked) {
					buffer.append(careerPoints);
				} else {
					buffer.append("0");
				}
				buffer.append("#");
				buffer.append(accelLevel);
				buffer.append("#");
				buffer.append(speedLevel);
				buffer.append("#");
				buffer.append(handlingLevel);
				buffer.append("#");
				for (int i = 0; i < achievementProgress.length; i++) {
					buffer.append(achievementProgress[i]);
					buffer.append("#");
				}
				buffer.append(trainingDone);
				buffer.append("#");
				if (!soundOn) {
					buffer.append("0");
				} else {
					buffer.append("1");
				}
				buffer.append("#");
				if (volume == 0) {
					volume = savedVolume;
				}
				if (volume == 0) {
					volume = 60;
				}
				buffer.append(volume);
				buffer.append("#");
				for (int i = 0; i < highScoreTable.length; i++) {
					buffer.append(highScoreTable[i]);
					buffer.append("#");
				}
			}
			out.writeUTF(buffer.toString());
			Utils.writeRecordStore(name, bytes);
			out.close();
			return;
		} catch (IOException e) {
			System.out.println("***ERROR: error saving game in Record Store***");
			return;
		}
	}

	private static void loadGame(String name) {
		DataInputStream in = Utils.readRecordStore(name);
		hasSave = false;
		if (in == null) {
			saveGame(name);
			return;
		}
		try {
			String data = in.readUTF();
			in.close();
			parsePos = 0;
			if (name.startsWith("MOTO")) {
				System.out.println("** loadGame(MOTO) **");
				if ((levelIndex = Short.parseShort(nextToken(data))) != 0) {
					hasSave = true;
				}
				for (int i = 0; i < maxOpponents; i++) {
					for (int j = 0; j < maxLevels + 1; j++) {
						opponentScores[i][j] = Integer.parseInt(nextToken(data));
					}
				}
				for (int i = 0; i < maxLevels + 1; i++) {
					playerScores[i] = Integer.parseInt(nextToken(data));
				}
				playerTotalTime = Integer.parseInt(nextToken(data));
				careerPoints = Integer.parseInt(nextToken(data));
				accelLevel = Integer.parseInt(nextToken(data));
				speedLevel = Integer.parseInt(nextToken(data));
				handlingLevel = Integer.parseInt(nextToken(data));
				if (careerPoints != 0 || accelLevel != 0 || speedLevel != 0 || handlingLevel != 0) {
					hasSave = true;
				}
				for (int i = 0; i < 18; i++) {
					achievementProgress[i] = Integer.parseInt(nextToken(data));
					if (achievementProgress[i] >= achievementGoals[i]) {
						achievementUnlocked[i] = true;
					}
				}
				trainingDone = nextToken(data).equals("true");
				if (Integer.parseInt(nextToken(data)) == 0) {
					soundOn = false;
				} else {
					soundOn = true;
				}
				volume = Integer.parseInt(nextToken(data));
				for (int i = 0; i < highScoreTable.length; i++) {
					highScoreTable[i] = Integer.parseInt(nextToken(data));
				}
			}
			return;
		} catch (Exception e) {
			System.out.println("***ERROR loading Game....***");
			return;
		}
	}

	public final void loadTiles() {
		ScreenRenderer.tileTable = new int[ScreenRenderer.NUM_PIECE_TYPES][];
		ScreenRenderer.tilesPerRow = new short[ScreenRenderer.NUM_PIECE_TYPES];
		ScreenRenderer.pieceWidths = new short[ScreenRenderer.NUM_PIECE_TYPES];
		ScreenRenderer.pieceHeights = new short[ScreenRenderer.NUM_PIECE_TYPES];
		DataInputStream in = new DataInputStream(ScreenRenderer.resourceLoader.openStream("dani.bin"));
		for (int i = 0; i < ScreenRenderer.NUM_PIECE_TYPES; i++) {
			readLevel(in, i);
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean readLevel(DataInputStream in, int index) {
		try {
			if (in != null) {
				short sizeX = (short) (in.readShort() >> 8);
				short sizeY = (short) (in.readShort() >> 8);
				ScreenRenderer.tilesPerRow[index] = sizeX;
				ScreenRenderer.pieceWidths[index] = (short) (sizeX * ScreenRenderer.SIZE_TILE_SIDE);
				ScreenRenderer.pieceHeights[index] = (short) (sizeY * ScreenRenderer.SIZE_TILE_SIDE);
				ScreenRenderer.tileTable[index] = new int[sizeX * sizeY];
				for (int i = 0; i < ScreenRenderer.tileTable[index].length; i++) {
					ScreenRenderer.tileTable[index][i] = in.readUnsignedByte();
					ScreenRenderer.tileTable[index][i] += in.readUnsignedByte() << 8;
				}
			}
		} catch (IOException e) {
			System.err.println("I/O ERROR!! ERROR found while LOADING levels");
			e.printStackTrace();
		}
		return true;
	}

	public static boolean loadTrack(String file) {
		if (readTrackFile(file)) {
			if (ScreenRenderer.mapMode == 1) {
				ScreenRenderer.trackPieces = quickSortShortsDescending(ScreenRenderer.trackPieces, ScreenRenderer.INDEX_X,
						ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_X, ScreenRenderer.trackPieces.length - 2);
				ScreenRenderer.mapObjectData = quickSortShortsDescending(ScreenRenderer.mapObjectData, ScreenRenderer.INDEX_X,
						ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_X, ScreenRenderer.mapObjectData.length - 2);
			} else {
				ScreenRenderer.trackPieces = quickSortShortsDescending(ScreenRenderer.trackPieces, ScreenRenderer.INDEX_Y,
						ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_Y, ScreenRenderer.trackPieces.length - 1);
				ScreenRenderer.mapObjectData = quickSortShortsDescending(ScreenRenderer.mapObjectData, ScreenRenderer.INDEX_Y,
						ScreenRenderer.OBJ_RECORD_SIZE, ScreenRenderer.INDEX_Y, ScreenRenderer.mapObjectData.length - 1);
			}
		}
		return true;
	}

	private static boolean readTrackFile(String file) {
		boolean success = true;
		try {
			DataInputStream in;
			ScreenRenderer.mapMode = (short) (in = new DataInputStream(ScreenRenderer.resourceLoader.openStream(file))).readByte();
			int count = in.readShort() * ScreenRenderer.OBJ_RECORD_SIZE;
			ScreenRenderer.trackPieces = new short[count];
			for (int i = 0; i < count; i += ScreenRenderer.OBJ_RECORD_SIZE) {
				ScreenRenderer.trackPieces[i] = (short) in.readByte();
				ScreenRenderer.trackPieces[i + 1] = in.readShort();
				ScreenRenderer.trackPieces[i + 2] = in.readShort();
			}
			if (in.readByte() != -1) {
				success = false;
			}
			count = in.readShort() * ScreenRenderer.OBJ_RECORD_SIZE;
			ScreenRenderer.mapObjectData = new short[count];
			for (int i = 0; i < count; i += ScreenRenderer.OBJ_RECORD_SIZE) {
				ScreenRenderer.mapObjectData[i] = (short) in.readByte();
				ScreenRenderer.mapObjectData[i + 1] = in.readShort();
				ScreenRenderer.mapObjectData[i + 2] = in.readShort();
			}
			if (in.readByte() != -1) {
				success = false;
			}
			count = in.readShort() * 5;
			ScreenRenderer.checkPoints = new short[count];
			for (int i = 0; i < count; i += 5) {
				ScreenRenderer.checkPoints[i] = in.readShort();
				ScreenRenderer.checkPoints[i + 1] = in.readShort();
				ScreenRenderer.checkPoints[i + 2] = in.readShort();
				ScreenRenderer.checkPoints[i + 3] = in.readShort();
				ScreenRenderer.checkPoints[i + 4] = in.readShort();
			}
			if (in.readByte() != -1) {
				success = false;
			}
			count = in.readShort() << 1;
			ScreenRenderer.tracePoints = new short[count];
			ScreenRenderer.outlineCoords = new short[count];
			ScreenRenderer.outlineHeight = 0;
			ScreenRenderer.outlineWidth = 0;
			for (int i = 0; i < count; i += 2) {
				ScreenRenderer.tracePoints[i] = (short) (in.readShort() - ScreenRenderer.SIZE_TILE_SIDE);
				ScreenRenderer.tracePoints[i + 1] = (short) (in.readShort() - ScreenRenderer.SIZE_TILE_SIDE);
				ScreenRenderer.outlineCoords[i] = (short) (ScreenRenderer.tracePoints[i] / 64);
				ScreenRenderer.outlineCoords[i + 1] = (short) (ScreenRenderer.tracePoints[i + 1] / 64);
				if (ScreenRenderer.outlineCoords[i] > ScreenRenderer.outlineWidth) {
					ScreenRenderer.outlineWidth = ScreenRenderer.outlineCoords[i];
				}
				if (ScreenRenderer.outlineCoords[i + 1] > ScreenRenderer.outlineHeight) {
					ScreenRenderer.outlineHeight = ScreenRenderer.outlineCoords[i + 1];
				}
			}
			if (in.readByte() != -1) {
				success = false;
			}
			count = in.readShort() << 1;
			ScreenRenderer.alternativePoints = new short[count];
			for (int i = 0; i < count; i += 2) {
				ScreenRenderer.alternativePoints[i] = (short) (in.readShort() - ScreenRenderer.SIZE_TILE_SIDE);
				ScreenRenderer.alternativePoints[i + 1] = (short) (in.readShort() - ScreenRenderer.SIZE_TILE_SIDE);
			}
			if (in.readByte() != -1) {
				success = false;
			}
			count = in.readShort() * 5;
			ScreenRenderer.pacenotes = new short[count];
			for (int i = 0; i < count; i += 5) {
				ScreenRenderer.pacenotes[i] = (short) in.readByte();
				ScreenRenderer.pacenotes[i + 1] = in.readShort();
				ScreenRenderer.pacenotes[i + 2] = in.readShort();
				ScreenRenderer.pacenotes[i + 3] = in.readShort();
				ScreenRenderer.pacenotes[i + 4] = in.readShort();
			}
			if (in.readByte() != -1) {
				success = false;
			}
			if (in.readByte() != -2) {
				success = false;
			}
			in.close();
			return success;
		} catch (IOException e) {
			System.out.println("I/O ERROR!! ERROR found while LOADING levels");
			e.printStackTrace();
			return false;
		}
	}

	private static String nextToken(String s) {
		if (s == null) {
			return "0";
		}
		String token = "";
		while (s.charAt(parsePos) != '#') {
			token = token + s.charAt(parsePos);
			parsePos++;
		}
		parsePos++;
		return token;
	}

	public static String[] getRaceInfo() {
		int[] times = new int[opponentCount + 1 << 1];
		int lapIndex = bike.lap - 1;
		short slot = 0;
		for (short i = 0; i < opponentCount; i++) {
			times[slot] = opponents[i].index;
			if (opponents[i].lapSplits[lapIndex][bike.sector - 1] == 0) {
				times[slot + 1] = Integer.MAX_VALUE;
			} else {
				times[slot + 1] = opponents[i].lapSplits[lapIndex][bike.sector - 1];
			}
			slot += 2;
		}
		times[slot] = -1;
		times[slot + 1] = bike.lastLapTick;
		int[] sorted = quickSortInts(times, 1, 2, 1, times.length - 1);
		String[] info = new String[6];
		info[0] = getDriverName(sorted[0]);
		info[1] = "1";
		info[2] = ScreenRenderer.formatLapTime(sorted[1]);
		if (sorted[0] == -1) {
			info[3] = "";
			info[4] = "";
			info[5] = "";
		} else {
			for (int i = 2; i < sorted.length; i += 2) {
				if (sorted[i] == -1) {
					info[3] = getDriverName(-1);
					info[4] = (i / 2 + 1) + "";
					info[5] = formatGap(sorted, i);
				}
			}
		}
		return info;
	}

	private static String formatGap(int[] standings, int position) {
		int lapIndex = bike.lap - 1;
		String gap;
		if (standings[position + 1] != Integer.MAX_VALUE) {
			gap = "+" + ScreenRenderer.formatTimeShort(standings[position + 1] - standings[1]);
		} else {
			int rider = standings[position];
			int lap;
			if ((lap = lapIndex - 1) != -1 && opponents[rider].lapSplits[lap][bike.sector - 1] == 0) {
				// Count the laps the rider is behind
				int lapsBehind = 0;
				while (lap != -1 && opponents[rider].lapSplits[lap][bike.sector - 1] == 0) {
					lap--;
					lapsBehind++;
				}
				gap = "- " + lapsBehind + " LAP";
			} else {
				gap = "--.--";
			}
		}
		return gap;
	}

	public static int findSegment(short[] objects, int start, int x, int y) {
		int i = start;
		if (ScreenRenderer.mapMode == 1) {
			for (; i < objects.length && objects[i + ScreenRenderer.INDEX_X] <= x
					&& ScreenRenderer.TILE_RANGE_X + objects[i + ScreenRenderer.INDEX_X] >= x; i += ScreenRenderer.OBJ_RECORD_SIZE) {
				if (ScreenRenderer.rectsOverlap(x, y, ScreenRenderer.SIZE_TILE_SIDE, ScreenRenderer.SIZE_TILE_SIDE,
						objects[i + ScreenRenderer.INDEX_X], objects[i + ScreenRenderer.INDEX_Y],
						ScreenRenderer.pieceWidths[objects[i]], ScreenRenderer.pieceHeights[objects[i]])) {
					return i;
				}
			}
			return ScreenRenderer.NO_INDEX;
		}
		for (; i < objects.length && objects[i + ScreenRenderer.INDEX_Y] <= y
				&& ScreenRenderer.TILE_RANGE_Y + objects[i + ScreenRenderer.INDEX_Y] >= y; i += ScreenRenderer.OBJ_RECORD_SIZE) {
			if (ScreenRenderer.rectsOverlap(x, y, ScreenRenderer.SIZE_TILE_SIDE, ScreenRenderer.SIZE_TILE_SIDE,
					objects[i + ScreenRenderer.INDEX_X], objects[i + ScreenRenderer.INDEX_Y],
					ScreenRenderer.pieceWidths[objects[i]], ScreenRenderer.pieceHeights[objects[i]])) {
				return i;
			}
		}
		return ScreenRenderer.NO_INDEX;
	}

	public static int findIndexAtOrAbove(short[] data, int offset, int stride, int target) {
		int low = 0;
		int high = data.length / stride - 1;
		while (low < high) {
			int mid = (low + high) / 2;
			if (data[mid * stride + offset] <= target) {
				high = mid;
				continue;
			}
			low = mid + 1;
		}
		return low * stride;
	}

	public static short[] quickSortShortsDescending(short[] data, int index, int step, int startIndex, int endIndex) {
		if (startIndex < endIndex) {
			short pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting) {
				for (; left < endIndex && data[left] >= pivot; left += step) {}
				for (; right > startIndex && data[right] < pivot; right -= step) {}
				if (left < right) {
					swapShorts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] > pivot) {
				swapShorts(data, index, step, right, startIndex);
			}
			return quickSortShortsDescending(quickSortShortsDescending(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static void swapShorts(short[] data, int index, int step, int left, int right) {
		for (int i = -index; i < step - index; i++) {
			data[left + i] ^= data[right + i];
			data[right + i] ^= data[left + i];
			data[left + i] ^= data[right + i];
		}
	}

	private static int[] quickSortInts(int[] data, int index, int step, int startIndex, int endIndex) {
		if (startIndex < endIndex) {
			int pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting) {
				for (; left < endIndex && data[left] <= pivot; left += step) {}
				for (; right > startIndex && data[right] > pivot; right -= step) {}
				if (left < right) {
					swapInts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] < pivot) {
				swapInts(data, index, step, right, startIndex);
			}
			return quickSortInts(quickSortInts(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static int[] quickSortIntsDesc(int[] data, int index, int step, int startIndex, int endIndex) {
		if (startIndex < endIndex) {
			int pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting) {
				for (; left < endIndex && data[left] >= pivot; left += step) {}
				for (; right > startIndex && data[right] < pivot; right -= step) {}
				if (left < right) {
					swapInts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] > pivot) {
				swapInts(data, index, step, right, startIndex);
			}
			return quickSortIntsDesc(quickSortIntsDesc(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static void swapInts(int[] data, int index, int step, int left, int right) {
		for (int i = -index; i < step - index; i++) {
			data[left + i] ^= data[right + i];
			data[right + i] ^= data[left + i];
			data[left + i] ^= data[right + i];
		}
	}

	private static short[] quickSortShortsAscending(short[] data, int index, int step, int startIndex, int endIndex) {
		if (startIndex < endIndex) {
			short pivot = data[startIndex];
			int left = startIndex + step;
			int right = endIndex;
			boolean sorting = true;
			while (sorting) {
				for (; left < endIndex && data[left] <= pivot; left += step) {}
				for (; right > startIndex && data[right] > pivot; right -= step) {}
				if (left < right) {
					swapShorts(data, index, step, left, right);
					continue;
				}
				sorting = false;
			}
			if (data[right] < pivot) {
				swapShorts(data, index, step, right, startIndex);
			}
			return quickSortShortsAscending(quickSortShortsAscending(data, index, step, startIndex, right - step), index, step, right + step, endIndex);
		}
		return data;
	}

	private static void handleAchievementsInput() {
		while (inputHandler.hasKey()) {
			lastKey = inputHandler.readKey();
			if (inputHandler.getLastCode() != 0) {
				inputHandler.clear();
				scrollUp = false;
				scrollDown = false;
				continue;
			}
			if (gameState == 13) {
				switch (lastKey) {
					case '\0':
					case '\u0002':
					case '5':
						if (achievementSelectable[UpgradeMenu.selectedIndex]) {
							gameState = 16;
						}
						continue;
					case '\u0001':
						changeState((byte) 5, transitionsOn);
						continue;
					case '\u0005':
					case '2':
						scrollUp = true;
						continue;
					case '\u0006':
					case '8':
						scrollDown = true;
						continue;
					default:
						continue;
				}
			}
			if (gameState == 16) {
				switch (lastKey) {
					case '\u0001':
					case '\u0002':
					case '5':
						gameState = 13;
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleShopInput() {
		while (inputHandler.hasKey()) {
			lastKey = inputHandler.readKey();
			if (inputHandler.getLastCode() != 0) {
				inputHandler.clear();
				scrollUp = false;
				scrollDown = false;
				continue;
			}
			if (gameState == 72) {
				switch (lastKey) {
					case '\0':
					case '\u0002':
					case '5':
						gameState = 73;
						continue;
					case '\u0001':
						changeState((byte) 5, transitionsOn);
						continue;
					case '\u0005':
					case '2':
						scrollUp = true;
						continue;
					case '\u0006':
					case '8':
						scrollDown = true;
						continue;
					default:
						continue;
				}
			}
			if (gameState == 73) {
				switch (lastKey) {
					case '\u0001':
					case '\u0002':
					case '5':
						gameState = 72;
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleGarageMenu() {
		if (levelIndex == 0 && !garageIntroShown) {
			showMessage(texts[99], texts[100], gameState);
			return;
		}
		while (inputHandler.hasKey()) {
			lastKey = inputHandler.readKey();
			if (inputHandler.getLastCode() != 0) {
				inputHandler.clear();
				continue;
			}
			switch (lastKey) {
				case '\0':
				case '\u0002':
				case '5':
					switch (currentMenu.getSelectedChild().getId()) {
						case 23:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							garageChoice = new int[3];
							trainingDone = true;
							isCareerMode = true;
							inputReady = false;
							gameMode = 2;
							changeState((byte) 40, transitionsOn);
							continue;
						case 24:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							garageChoice = new int[3];
							trainingDone = true;
							brakeTimer = 240;
							isCareerMode = true;
							inputReady = false;
							gameMode = 3;
							changeState((byte) 43, transitionsOn);
							continue;
						case 25:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							garageChoice = new int[3];
							trainingDone = true;
							isCareerMode = true;
							inputReady = false;
							gameMode = 5;
							stateTimer = 0;
							raceTicksLeft = 400;
							changeState((byte) 51, transitionsOn);
							continue;
						case 26:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							garageChoice = new int[3];
							trainingDone = true;
							isCareerMode = true;
							inputReady = false;
							gameMode = 6;
							stateTimer = 0;
							raceTicksLeft = 1200;
							changeState((byte) 55, transitionsOn);
							continue;
						case 27:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							garageChoice = new int[3];
							trainingDone = true;
							isCareerMode = true;
							inputReady = false;
							gameMode = 4;
							changeState((byte) 47, transitionsOn);
							continue;
						case 37:
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							gameMode = 0;
							stateTimer = 0;
							changeState((byte) 60, transitionsOn);
							continue;
						case 38:
							if (trainingDone) {
								garageLockedShown = true;
								showMessage("", texts[90], gameState);
								continue;
							}
							if (garageChoice[0] == 0) {
								int[] picks = RandomUtil.randomTriple(23, 27);
								for (int i = 0; i < 3; i++) {
									garageChoice[i] = picks[i];
								}
							}
							currentMenu.findChild(38).initChildren(garageChoice);
							currentMenu = currentMenu.findChild(38);
							continue;
						case 39:
							savedPoints = careerPoints;
							changeState((byte) 27, transitionsOn);
							continue;
						case 95:
							ScreenRenderer.riderSlideX = 240;
							changeState((byte) 23, transitionsOn);
							continue;
						default:
							continue;
					}
				case '\u0001':
					{
						if (currentMenu.getId() == -1) {
							currentMenu = rootMenu;
							ScreenRenderer.menuTop = rootMenu.selectedIndex;
							isCareerMode = false;
							changeState((byte) 5, transitionsOn);
							continue;
						}
						Widget parent = currentMenu.getParent();
						currentMenu = parent;
						ScreenRenderer.menuTop = parent.selectedIndex;
						continue;
					}
				case '\u0005':
				case '2':
					currentMenu.selectPrevious(false);
					if (currentMenu.selectedIndex < ScreenRenderer.menuTop) {
						ScreenRenderer.menuTop--;
					}
					lastInputTime = System.currentTimeMillis();
					continue;
				case '\u0006':
				case '8':
					currentMenu.selectNext(false);
					if (currentMenu.selectedIndex > ScreenRenderer.menuTop + ScreenRenderer.visibleRows - 1) {
						ScreenRenderer.menuTop++;
					}
					lastInputTime = System.currentTimeMillis();
					continue;
				default:
					continue;
			}
		}
	}

	public static String getDriverName(int index) {
		switch (index) {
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

	public static int getPoints(int place) {
		switch (place) {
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

	public static int[] buildStandings() {
		int[] standings = new int[(opponentCount + 1) * 3];
		int slot = 0;
		for (int i = 0; i < maxOpponents; i++) {
			standings[slot] = opponents[i].index;
			standings[slot + 1] = opponentScores[i][maxLevels];
			standings[slot + 2] = opponentScores[i][levelIndex];
			slot += 3;
		}
		standings[slot] = -1;
		standings[slot + 1] = playerScores[maxLevels];
		standings[slot + 2] = playerScores[levelIndex];
		return quickSortIntsDesc(standings, 1, 3, 1, standings.length - 2);
	}

	private static void handleNewCareerConfirm() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
						resetCareer();
						isCareerMode = true;
						changeState((byte) 29, transitionsOn);
						continue;
					case '\u0001':
					case '\u0002':
					case '5':
						isCareerMode = false;
						currentMenu = rootMenu;
						changeState((byte) 5, false);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleCareerIntro() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						levelIndex = 0;
						isCareerMode = true;
						changeState((byte) 22, false);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleChampionshipIntro() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						currentMenu = garageMenu;
						currentMenu.selectedIndex = 0;
						changeState((byte) 20, transitionsOn);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleCareerSetup() {
		if (!pitIntroShown) {
			showMessage(texts[95], texts[104], gameState);
			return;
		}
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
						changeState((byte) 20, transitionsOn);
						continue;
					case '\u0003':
					case '4':
						if (careerChoices[selectedChoice] > 0) {
							careerChoices[selectedChoice]--;
						}
						continue;
					case '\u0004':
					case '6':
						if (setupOptions[selectedChoice + lastRow + 1].length - 1 > careerChoices[selectedChoice]) {
							careerChoices[selectedChoice]++;
						}
						continue;
					case '\u0005':
					case '2':
						if (selectedChoice > 0) {
							selectedChoice--;
						}
						continue;
					case '\u0006':
					case '8':
						if (selectedChoice < careerChoices.length - 1) {
							selectedChoice++;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleUpgrades() {
		if (!upgradeIntroShown) {
			showMessage(texts[39], texts[101], gameState);
			return;
		}
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						speedLevel += pendingSpeed;
						accelLevel += pendingAccel;
						handlingLevel += pendingHandling;
						pendingSpeed = 0;
						pendingAccel = 0;
						pendingHandling = 0;
						careerPoints = savedPoints;
						saveGame("MOTO");
						changeState((byte) 20, transitionsOn);
						continue;
					case '\u0001':
						pendingSpeed = 0;
						pendingAccel = 0;
						pendingHandling = 0;
						changeState((byte) 20, transitionsOn);
						continue;
					case '\u0004':
					case '6':
						// Buy one level, the next level costs its number in points
						if (ScreenRenderer.setupRow == 0 && speedLevel + pendingSpeed < 20 && savedPoints > speedLevel + pendingSpeed) {
							pendingSpeed++;
							savedPoints -= speedLevel + pendingSpeed;
						}
						if (ScreenRenderer.setupRow == 1 && accelLevel + pendingAccel < 20 && savedPoints > accelLevel + pendingAccel) {
							pendingAccel++;
							savedPoints -= accelLevel + pendingAccel;
						}
						if (ScreenRenderer.setupRow == 2 && handlingLevel + pendingHandling < 20
								&& savedPoints > handlingLevel + pendingHandling) {
							pendingHandling++;
							savedPoints -= handlingLevel + pendingHandling;
						}
						continue;
					case '\u0005':
					case '2':
						if (ScreenRenderer.setupRow > 0) {
							ScreenRenderer.setupRow--;
						}
						continue;
					case '\u0006':
					case '8':
						if (ScreenRenderer.setupRow < 2) {
							ScreenRenderer.setupRow++;
						}
						continue;
					case '*':
						if (cheatUnlocked) {
							speedLevel = 20;
							accelLevel = 20;
							handlingLevel = 20;
							savedPoints = 0;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleChampionshipEnd() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						sortHighScores();
						if (playerScores[maxLevels] > highScoreTable[highScoreTable.length - 2]
								|| playerScores[maxLevels] == highScoreTable[highScoreTable.length - 2]
								&& playerTotalTime <= highScoreTable[highScoreTable.length - 1]) {
							highScoreTable[highScoreTable.length - 3] = -1;
							highScoreTable[highScoreTable.length - 2] = playerScores[maxLevels];
							highScoreTable[highScoreTable.length - 1] = playerTotalTime;
						}
						isCareerMode = false;
						resetCareer();
						currentMenu = rootMenu;
						changeState((byte) 5, transitionsOn);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleRaceResults() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						{
							if (soundOn) {
								Sound.stopMidi(Sound.currentTrack);
							}
							Sound.unloadMidi(Sound.currentTrack, Sound.MIDI_TRACKS);
							if (gameState == 24) {
								changeState((byte) 25, false);
								continue;
							}
							if (gameState == 25) {
								changeState((byte) 26, false);
								continue;
							}
							if (gameState == 26) {
								if (++levelIndex > maxLevels - 1) {
									changeState((byte) 28, transitionsOn);
									achievementProgress[17]++;
									continue;
								}
								hasSave = true;
								saveGame("MOTO");
								changeState((byte) 22, transitionsOn);
							}
							continue;
						}
					case '\u0001':
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
						}
						if (gameState != 24 && gameState != 25) {
							continue;
						}
						bike.resetAwards();
						stateTimer = 0;
						changeState((byte) 20, transitionsOn);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleChampionshipInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
					case '\u0002':
					case '5':
						changeState((byte) 5, transitionsOn);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleTextScroll() {
		if (scrollDown) {
			if (frameTime > nextRepeatTime) {
				if (gameState == 11) {
					ScreenRenderer.helpScrollPos++;
					return;
				}
				ScreenRenderer.aboutScrollPos++;
				return;
			}
		} else if (scrollUp && frameTime > nextRepeatTime) {
			if (gameState == 11) {
				if (ScreenRenderer.helpScrollPos > 0) {
					ScreenRenderer.helpScrollPos--;
					return;
				}
			} else if (ScreenRenderer.aboutScrollPos > 0) {
				ScreenRenderer.aboutScrollPos--;
			}
		}
	}

	private static void handleTextInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() != 0) {
				inputHandler.clear();
				scrollUp = false;
				scrollDown = false;
				continue;
			}
			switch (key) {
				case '\u0001':
				case '5':
					changeState((byte) 5, false);
					continue;
				case '\u0005':
				case '2':
					scrollUp = true;
					continue;
				case '\u0006':
				case '8':
					scrollDown = true;
					continue;
				default:
					continue;
			}
		}
	}

	private static void handleExitConfirm() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
						}
						saveGame("MOTO");
						running = false;
						midlet.running = false;
						continue;
					case '\u0001':
					case '\u0002':
					case '5':
						changeState((byte) 5, false);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleFatalInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0001':
					case '\u0002':
					case '5':
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
						}
						running = false;
						midlet.running = false;
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleRaceSummary() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
						}
						saveGame("MOTO");
						currentMenu = rootMenu;
						changeState((byte) 5, transitionsOn);
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleSetupMenu() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						changeState((byte) 31, false);
						selectedRow = (short) (lastRow + 1);
						ScreenRenderer.slideX = 240;
						continue;
					case '\u0001':
						changeState((byte) 5, transitionsOn);
						continue;
					case '\u0003':
					case '4':
						if (setupValues[selectedRow] > 0 && (setupValues[rowMode] == 0 || selectedRow != rowLaps)
								&& (setupValues[rowMode] != 1 || selectedRow != rowOpponents)) {
							setupValues[selectedRow]--;
						}
						continue;
					case '\u0004':
					case '6':
						if (setupOptions[selectedRow].length - 1 > setupValues[selectedRow] && (setupValues[rowMode] == 0 || selectedRow != rowLaps)
								&& (setupValues[rowMode] != 1 || selectedRow != rowOpponents)) {
							setupValues[selectedRow]++;
						}
						continue;
					case '\u0005':
					case '2':
						if (selectedRow > 0) {
							selectedRow--;
							if (setupValues[rowMode] == 1) {
								if (selectedRow == rowOpponents) {
									selectedRow = rowTrack;
								}
								continue;
							}
							if (setupValues[rowMode] == 2 && selectedRow == rowLaps) {
								selectedRow = rowTrack;
							}
						}
						continue;
					case '\u0006':
					case '8':
						if (selectedRow < lastRow) {
							selectedRow++;
							if (setupValues[rowMode] == 1) {
								if (selectedRow != rowLaps && selectedRow != rowOpponents) {
									continue;
								}
								selectedRow = rowWeather;
								continue;
							}
							if (setupValues[rowMode] == 2 && selectedRow == rowLaps) {
								selectedRow = rowOpponents;
							}
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleSetupExtra() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '\u0002':
					case '5':
						if (soundOn) {
							Sound.stopMidi(Sound.currentTrack);
						}
						gameMode = 1;
						stateTimer = 0;
						changeState((byte) 60, transitionsOn);
						continue;
					case '\u0001':
						selectedRow = 0;
						changeState((byte) 30, false);
						continue;
					case '\u0003':
					case '4':
						if (setupValues[selectedRow] > 0) {
							setupValues[selectedRow]--;
						}
						continue;
					case '\u0004':
					case '6':
						if (setupOptions[selectedRow].length - 1 > setupValues[selectedRow]) {
							setupValues[selectedRow]++;
						}
						continue;
					case '\u0005':
					case '2':
						if (selectedRow > lastRow + 1) {
							selectedRow--;
						}
						continue;
					case '\u0006':
					case '8':
						if (selectedRow < setupValues.length - 1) {
							selectedRow++;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void updateGaugeChallenge() {
		cloudBigX++;
		cloudSmallX++;
		if (cloudBigX > 240) {
			cloudBigX = -ScreenRenderer.cloudBigWidth;
		}
		if (cloudSmallX > 240) {
			cloudSmallX = -ScreenRenderer.cloudSmallWidth;
		}
		if ((mountainOffset += 2) > ScreenRenderer.mountainWidth) {
			mountainOffset = 0;
		}
		if ((fenceOffset += 6) > ScreenRenderer.fenceWidth) {
			fenceOffset = 0;
		}
		if ((roadOffset += 8) > ScreenRenderer.roadWidth) {
			roadOffset = 0;
		}
		if (autoFill) {
			if (speedBar < 50) {
				speedBar += 2;
			} else {
				autoFill = false;
				inputHandler.clear();
			}
		} else if (isBoosting) {
			if (speedBar < 72) {
				speedBar += 2;
			}
		} else if (speedBar > 1) {
			speedBar -= 2;
		}
		if (speedBar < 7) {
			wheelieFrame = 0;
		} else if (speedBar < 10) {
			wheelieFrame = 1;
		} else if (speedBar < 20) {
			wheelieFrame = 2;
		} else if (speedBar < 30) {
			wheelieFrame = 3;
		} else if (speedBar < 40) {
			wheelieFrame = 4;
		} else if (speedBar < 50) {
			wheelieFrame = 5;
		} else if (speedBar < 60) {
			wheelieFrame = 6;
		} else if (speedBar < 70) {
			wheelieFrame = 7;
		} else {
			wheelieFrame = 0;
			if (fallStart == 0L) {
				gaugeMaxed = true;
				attemptCount++;
				roundWon = false;
				fallStart = System.currentTimeMillis();
				changeState((byte) 49, false);
			}
		}
		if (--timerTicks == 0 || !autoFill && speedBar < 7) {
			if (timerTicks == 0 && speedBar > 7 && speedBar <= 70) {
				roundWon = true;
				gaugeScore += 5;
			} else {
				roundWon = false;
			}
			if (crashStart == 0L) {
				attemptCount++;
				crashStart = System.currentTimeMillis();
				changeState((byte) 49, false);
			}
		}
		if (timerTicks == 0 && crashStart + 1000L < System.currentTimeMillis()
				|| !autoFill && speedBar < 7 && crashStart + 1000L < System.currentTimeMillis()
				|| gaugeMaxed && fallStart + 795L + 1000L < System.currentTimeMillis()) {
			if (speedBar > 7 && speedBar <= 70) {
				gaugeScore += 5;
				gaugeMaxed = false;
			}
			attemptCount++;
			fallStart = 0L;
			crashStart = 0L;
			speedBar = 0;
			timerTicks = 600;
			autoFill = true;
			roundWon = false;
			gaugeMaxed = false;
			isBoosting = false;
			if (attemptCount == 3) {
				inputHandler.clear();
				changeState((byte) 50, false);
			} else {
				changeState((byte) 49, false);
			}
		}
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 1 && (key == '5' || key == '\u0002')) {
				isBoosting = false;
			}
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
						menuIndex = 0;
						lastInputTime = System.currentTimeMillis();
						changeState((byte) 61, false);
						continue;
					case '\u0002':
					case '5':
						if (!autoFill) {
							isBoosting = true;
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleTapInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
						menuIndex = 0;
						lastInputTime = System.currentTimeMillis();
						changeState((byte) 61, false);
						continue;
					case '\u0002':
					case '5':
						if (++stepCount < 6) {
							markerY = barBottom;
							bandOffset += stepSize;
						}
						if (stepCount <= 6) {
							tapScore += currentScore;
							lastTapScore = currentScore;
							showTapScore = true;
						}
						if (stepCount == 6) {
							if (tapScore <= 3) {
								tapPoints = 0;
							} else if (tapScore <= 6) {
								tapPoints = 5;
							} else if (tapScore <= 9) {
								tapPoints = 10;
							} else {
								tapPoints = 15;
							}
							if (isCareerMode) {
								careerPoints += tapPoints;
							}
							phaseTime = System.currentTimeMillis();
							changeState((byte) 42, false);
						}
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleBrakeInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
						menuIndex = 0;
						lastInputTime = System.currentTimeMillis();
						changeState((byte) 61, false);
						continue;
					case '\u0005':
					case '2':
						bike.braking = true;
						bike.accelerating = false;
						continue;
					case '\u0006':
					case '8':
						bike.accelerating = true;
						bike.braking = false;
						continue;
					default:
						continue;
				}
			}
		}
	}

	private static void handleChallengeResult() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\0':
					case '5':
						switch (gameState) {
							case 42:
							case 46:
							case 50:
							case 54:
							case 57:
								if (isCareerMode) {
									saveGame("MOTO");
									currentMenu = garageMenu;
									changeState((byte) 20, transitionsOn);
									continue;
								}
								changeState((byte) 5, transitionsOn);
								continue;
							case 45:
								if (stepCount == 3) {
									brakePoints = brakeScore;
									if (isCareerMode) {
										careerPoints += brakePoints;
									}
									changeState((byte) 46, false);
									continue;
								}
								changeState((byte) 43, false);
								continue;
							case 49:
								if (attemptCount == 3) {
									gaugePoints = gaugeScore;
									if (isCareerMode) {
										careerPoints += gaugePoints;
									}
									inputHandler.clear();
									changeState((byte) 50, false);
									continue;
								}
								changeState((byte) 47, false);
								continue;
							case 53:
								if (attemptCount == 3) {
									coursePoints = courseScore;
									if (isCareerMode) {
										careerPoints += coursePoints;
									}
									changeState((byte) 54, false);
									continue;
								}
								stateTimer = 0;
								raceTicksLeft = 400;
								changeState((byte) 51, false);
								continue;
							default:
								continue;
						}
					default:
						continue;
				}
			}
		}
	}

	private static void handleRideInput() {
		while (inputHandler.hasKey()) {
			char key = inputHandler.readKey();
			if (inputHandler.getLastCode() == 0) {
				switch (key) {
					case '\u0001':
						menuIndex = 0;
						lastInputTime = System.currentTimeMillis();
						changeState((byte) 61, false);
						continue;
					case '\u0002':
					case '5':
						bike.accelerating = true;
						continue;
					case '\u0003':
					case '4':
						bike.turningLeft = true;
						bike.turningRight = false;
						continue;
					case '\u0004':
					case '6':
						bike.turningRight = true;
						bike.turningLeft = false;
						continue;
					case '\u0005':
					case '2':
						bike.braking = true;
						continue;
					case '\u0006':
					case '8':
						bike.wheelie = true;
						bike.braking = false;
						continue;
					default:
						continue;
				}
			}
			switch (key) {
				case '\u0002':
				case '5':
					bike.accelerating = false;
					continue;
				case '\u0003':
				case '4':
					bike.turningLeft = false;
					continue;
				case '\u0004':
				case '6':
					bike.turningRight = false;
					continue;
				case '\u0006':
				case '8':
					bike.wheelie = false;
					bike.braking = true;
					continue;
				default:
					continue;
			}
		}
	}

	public static void sortHighScores() {
		highScoreTable = quickSortIntsDesc(highScoreTable, 1, 3, 1, highScoreTable.length - 2);
		// Entries with equal points are ordered by time
		int groupStart = 0;
		int groupEnd = 0;
		for (int i = 0; i < highScoreTable.length; i += 3) {
			if (i != 0) {
				if (highScoreTable[i + 1] == highScoreTable[i - 2]) {
					groupEnd = i;
				} else {
					if (groupStart != groupEnd) {
						highScoreTable = quickSortInts(highScoreTable, 2, 3, groupStart + 2, groupEnd + 2);
					}
					groupStart = i;
					groupEnd = i;
				}
			}
		}
		if (groupStart != groupEnd) {
			highScoreTable = quickSortInts(highScoreTable, 2, 3, groupStart + 2, groupEnd + 2);
		}
	}

	public static int findFinishSlot(int slot) {
		if (finishOrder[slot][1] == 0) {
			return slot;
		}
		for (int i = 0; i < finishOrder.length; i++) {
			if (finishOrder[i][1] == 0) {
				return i;
			}
		}
		return finishOrder.length - 1;
	}

	public static void vibrate(int duration) {
		if (vibrateOn) {
			display.vibrate(duration);
		}
	}

	public static void collectGarbage() {
		System.gc();
	}

	public final void showNotify() {
		midlet.startApp();
	}

	public final void hideNotify() {
		midlet.pauseApp();
	}

	public final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		handleTouch(x, y);
	}

	public final void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		handleTouch(x, y);
	}

	public final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		boolean handled = false;
		System.out.println("Pointer Released: {" + x + ", " + y + "}");
		switch (gameState) {
			case 5:
			case 20:
				handled = handleMenuTouch(x, y);
				break;
			case 8:
			case 60:
			case 67:
				ScreenRenderer.dpad.pointerReleased(x, y);
				break;
			case 11:
			case 12:
			case 13:
			case 15:
			case 72:
				swipeAccum = 0;
				swipeLast = 0;
				break;
			case 23:
				if (y > 64 && y < 112) {
					if (selectedChoice == 0) {
						if (x < 120) {
							pressKey(52);
							handled = true;
						} else {
							pressKey(54);
							handled = true;
						}
					} else if (x > 80 && x < 160) {
						selectedChoice = 0;
						handled = true;
					}
				} else if (y > 112 && y < 160) {
					if (selectedChoice == 1) {
						if (x < 120) {
							pressKey(52);
							handled = true;
						} else {
							pressKey(54);
							handled = true;
						}
					} else if (x > 80 && x < 160) {
						selectedChoice = 1;
						handled = true;
					}
				}
				break;
			case 27:
				if (x > 20 && x < 120) {
					int rowHeight = Math.min(40, 40);
					if (y > 76 && y < rowHeight + 156) {
						int row;
						if ((row = (y - 76) / rowHeight) == ScreenRenderer.setupRow) {
							pressKey(54);
						} else {
							ScreenRenderer.setupRow = Math.max(0, Math.min(2, row));
						}
					}
				}
				handled = false;
				break;
			case 30:
				{
					int row2Top = 188 - ScreenRenderer.menuFontHeight;
					int row3Top = 230 - ScreenRenderer.menuFontHeight;
					int row4Top = 272 - ScreenRenderer.menuFontHeight;
					if (y > 48 && y < 86) {
						if (selectedRow == 0) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160) {
							selectedRow = 0;
							handled = true;
						}
					} else if (y > 86 && y < row2Top) {
						if (selectedRow == 1) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160) {
							selectedRow = 1;
							handled = true;
						}
					} else if (y > row2Top && y < row3Top) {
						if (selectedRow == 2) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160 && setupValues[rowMode] == 0) {
							selectedRow = 2;
							handled = true;
						}
					} else if (y > row3Top && y < row4Top) {
						if (selectedRow == 3) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160 && setupValues[rowMode] == 0) {
							selectedRow = 3;
							handled = true;
						}
					} else if (y > row4Top && x > 40 && x < 200) {
						if (selectedRow == 4) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160) {
							selectedRow = 4;
							handled = true;
						}
					}
					break;
				}
			case 31:
				{
					int firstTop = 64 - ScreenRenderer.menuFontHeight;
					int secondTop;
					int rowHeight = (secondTop = 112 - ScreenRenderer.menuFontHeight) - firstTop;
					if (y > firstTop && y < secondTop) {
						if (selectedRow == lastRow + 1) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160) {
							selectedRow = (short) (lastRow + 1);
							handled = true;
						}
					} else if (y > secondTop && y < secondTop + rowHeight) {
						if (selectedRow == lastRow + 2) {
							if (x < 120) {
								pressKey(52);
								handled = true;
							} else {
								pressKey(54);
								handled = true;
							}
						} else if (x > 80 && x < 160) {
							selectedRow = (short) (lastRow + 2);
							handled = true;
						}
					}
					break;
				}
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				ScreenRenderer.dpad.pointerReleased(x, y);
				break;
			case 61:
			case 62:
				{
					int rowHeight = 22 + ScreenRenderer.getPrimaryFont().getLineGap();
					int top = ScreenRenderer.hudTop + ScreenRenderer.getPrimaryFont().getLineHeight() + ScreenRenderer.hudMargin + 5;
					if (y > top) {
						int row;
						if ((row = (y - top) / rowHeight) < menuLabels.length) {
							int item;
							if ((item = Math.max(0, row)) == menuIndex) {
								pressKey(53);
							} else {
								menuIndex = item;
							}
							handled = true;
						} else {
							handleSoftKeyTouch(x, y);
						}
					}
					break;
				}
			case 63:
			case 64:
			case 65:
			case 66:
				handled = handleSoftKeyTouch(x, y);
				break;
			case 70:
				pressKey(53);
				handled = true;
				break;
			default:
				break;
		}
		if (!handled) {
			// Soft key bar at the bottom of the screen
			if (y < 320 && y > 280) {
				if (x < 100) {
					pressKey(-6);
					screen.setLeftSoftImage(false);
				} else if (x > 140 && x < 240) {
					pressKey(-7);
					screen.setRightSoftImage(false);
				}
			}
		}
	}

	private void handleTouch(int x, int y) {
		boolean handled = false;
		switch (gameState) {
			case 5:
			case 20:
				if (currentMenu != null && currentMenu.childCount() > 0) {
					for (int i = 0; i < currentMenu.childCount(); i++) {
						if (currentMenu.getChild(i).contains(x, y)) {
							currentMenu.setSelectedIndex(i);
							ScreenRenderer.menuTop = Math.max(0, i - 2);
							handled = true;
							break;
						}
					}
				}
				break;
			case 8:
			case 60:
			case 67:
				ScreenRenderer.dpad.pointerPressed(x, y);
				break;
			case 11:
			case 12:
			case 13:
			case 15:
			case 72:
				{
					// Vertical swipes scroll the list
					byte state = gameState;
					if (y > (state != 13 && state != 72 ? 80 : 30) && y < 280) {
						if (swipeLast <= 0) {
							swipeLast = y;
							break;
						}
						int delta = y - swipeLast;
						swipeLast = y;
						swipeAccum += delta;
						if (swipeAccum > 20) {
							swipeAccum -= 20;
							if (state == 11) {
								ScreenRenderer.helpScrollPos = Math.max(0, ScreenRenderer.helpScrollPos - 1);
							} else if (state == 12) {
								ScreenRenderer.aboutScrollPos = Math.max(0, ScreenRenderer.aboutScrollPos - 1);
							} else if (state == 15) {
								ScreenRenderer.bodyScrollPos = Math.max(0, ScreenRenderer.bodyScrollPos - 1);
							} else if (state == 13) {
								nextRepeatTime = frameTime + 200L;
								UpgradeMenu.selectPrevious();
							} else if (state == 72) {
								nextRepeatTime = frameTime + 200L;
								ShopMenu.selectPrevious();
							}
							break;
						}
						if (swipeAccum < -20) {
							swipeAccum += 20;
							if (state == 11) {
								ScreenRenderer.helpScrollPos++;
							} else if (state == 12) {
								ScreenRenderer.aboutScrollPos++;
							} else if (state == 15) {
								ScreenRenderer.bodyScrollPos++;
							} else if (state == 13) {
								nextRepeatTime = frameTime + 200L;
								UpgradeMenu.selectNext();
							} else if (state == 72) {
								nextRepeatTime = frameTime + 200L;
								ShopMenu.selectNext();
							}
						}
						break;
					}
					handleSoftKeyTouch(x, y);
					break;
				}
			case 23:
				if (y > 64 && y < 112) {
					if (x > 80 && x < 160) {
						selectedChoice = 0;
						handled = true;
					}
				} else if (y > 112 && y < 160 && x > 80 && x < 160) {
					selectedChoice = 1;
					handled = true;
				}
				break;
			case 27:
				if (x > 20 && x < 120) {
					int rowHeight = Math.min(40, 40);
					if (y > 76 && y < rowHeight + 156) {
						ScreenRenderer.setupRow = Math.max(0, Math.min(2, (y - 76) / rowHeight));
					}
				}
				handled = false;
				break;
			case 30:
				{
					int row2Top = 188 - ScreenRenderer.menuFontHeight;
					int row3Top = 230 - ScreenRenderer.menuFontHeight;
					int row4Top = 272 - ScreenRenderer.menuFontHeight;
					if (y > 48 && y < 86) {
						if (x > 80 && x < 160) {
							selectedRow = 0;
							handled = true;
						}
					} else if (y > 86 && y < row2Top) {
						if (x > 80 && x < 160) {
							selectedRow = 1;
							handled = true;
						}
					} else if (y > row2Top && y < row3Top) {
						if (x > 80 && x < 160 && setupValues[rowMode] == 0) {
							selectedRow = 2;
							handled = true;
						}
					} else if (y > row3Top && y < row4Top) {
						if (x > 80 && x < 160 && setupValues[rowMode] == 0) {
							selectedRow = 3;
							handled = true;
						}
					} else if (y > row4Top && x > 40 && x < 200 && x > 80 && x < 160) {
						selectedRow = 4;
						handled = true;
					}
					break;
				}
			case 31:
				{
					int firstTop = 64 - ScreenRenderer.menuFontHeight;
					int secondTop;
					int rowHeight = (secondTop = 112 - ScreenRenderer.menuFontHeight) - firstTop;
					if (y > firstTop && y < secondTop) {
						if (x > 80 && x < 160) {
							selectedRow = (short) (lastRow + 1);
							handled = true;
						}
					} else if (y > secondTop && y < secondTop + rowHeight && x > 80 && x < 160) {
						selectedRow = (short) (lastRow + 2);
						handled = true;
					}
					break;
				}
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				ScreenRenderer.dpad.pointerPressed(x, y);
				break;
			case 61:
			case 62:
				{
					int rowHeight = 22 + ScreenRenderer.getPrimaryFont().getLineGap();
					int top = ScreenRenderer.hudTop + ScreenRenderer.getPrimaryFont().getLineHeight() + ScreenRenderer.hudMargin + 5;
					int row;
					if (y > top && (row = (y - top) / rowHeight) < menuLabels.length) {
						menuIndex = Math.max(0, row);
						handled = true;
					}
					break;
				}
			case 63:
			case 64:
			case 65:
			case 66:
				handled = false;
				break;
			case 70:
				handled = true;
				break;
			default:
				break;
		}
		if (!handled) {
			// Highlight the soft key under the pointer
			screen.setLeftSoftImage(false);
			screen.setRightSoftImage(false);
			if (y < 320 && y > 280) {
				if (x < 100) {
					screen.setLeftSoftImage(true);
				} else if (x > 140 && x < 240) {
					screen.setRightSoftImage(true);
				}
			}
		}
	}

	public final void keyPressed(int code) {
		lastKeyCode = code;
		inputHandler.keyPressed(code);
	}

	public final void keyReleased(int code) {
		inputHandler.keyReleased(code);
	}

	private boolean handleSoftKeyTouch(int x, int y) {
		boolean handled = false;
		int top = ScreenRenderer.hudTop + ScreenRenderer.hudHeight - 40;
		int left = 240 - ScreenRenderer.hudWidth >> 1;
		int third = ScreenRenderer.hudWidth / 3;
		if (y > top && y < ScreenRenderer.hudTop + ScreenRenderer.hudHeight) {
			if (x > left && x < left + third) {
				pressKey(-6);
				handled = true;
			} else if (x < left + ScreenRenderer.hudWidth && x > left + (third << 1)) {
				pressKey(-7);
				handled = true;
			}
		}
		return handled;
	}

	private boolean handleMenuTouch(int x, int y) {
		if (currentMenu != null && currentMenu.childCount() > 0) {
			for (int i = 0; i < currentMenu.childCount(); i++) {
				if (currentMenu.getChild(i).contains(x, y)) {
					if (currentMenu.selectedIndex == i) {
						pressKey(53);
					} else {
						currentMenu.setSelectedIndex(i);
						ScreenRenderer.menuTop = Math.max(0, i - 2);
					}
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private void pressKey(int code) {
		keyPressed(code);
		inputHandler.keyReleased(code);
	}

	public final void run() {
		frameDelay = 45;
		running = true;
		while (running) {
			frameTime = System.currentTimeMillis();
			try {
				tick();
				repaint();
				serviceRepaints();
				long now;
				if ((now = System.currentTimeMillis()) - frameTime < frameDelay) {
					Thread.sleep(frameDelay - (int) (now - frameTime));
					if (frameDelay > 45) {
						frameDelay--;
					}
					continue;
				}
				Thread.sleep(5L);
				frameDelay++;
			} catch (Exception e) {
				System.out.println("ERROR: You got an exception while running!");
				System.out.println(e.getMessage());
				e.printStackTrace();
				saveGame("MOTO");
				running = false;
				midlet.running = false;
			}
		}
	}

	public static void showMessage(String title, String body, byte state) {
		inputHandler.clear();
		gameState = 15;
		ScreenRenderer.bodyScrollPos = 0;
		returnState = state;
		ScreenRenderer.titleText = title;
		ScreenRenderer.bodyText = body;
	}

	private static int sumAchievementRewards() {
		int sum = 0;
		for (int i = 0; i < 18; i++) {
			if (achievementUnlocked[i]) {
				sum += achievementRewards[i];
			}
		}
		return sum;
	}
}
