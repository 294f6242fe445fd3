package com.oblanex.DM;

import unnamed.GeometryMath;
import unnamed.Utils;
import com.oblanex.utils.SSMath;

import javax.microedition.lcdui.Graphics;

public class Enemy {

	public static final int MAX_FRENO_GRADUAL = 4;

	//****************** RACE ENEMY VARS ************
	
	public int frenoGradual = MAX_FRENO_GRADUAL;
	public static int INIT_DIRECTION = 0;
	public static final int COLLISION_CONSTANT = 10;

	public int actualPoint = 0;
	
	//actual checkpoint
	private int checkIndex = 0;

	//race laps variable
	public int lap = 1;
	public boolean meta = false;	

	//checkpoint array traveled in proper order
	public int numChecks = 0;
	public int checksTimes[][] = null;
	
	public int idealDirection = 0;

	public int initMotoX, initMotoY;

	//enemy position
	public int motoX;
	public int motoY;

	//enemy movement angle (relative rotation)
	public int motoAngle;
	//enemy direction (angle over X,Y axis, trigonometric angle)
	public int direction;

	//enemy speed
	public int speed;
		
	//range under-over acceleration
	public int rangeAcceleration = 10;
	//range max speed
	public int rangeMaxSpeed = 120;
	//range breaking
	public int rangeBreaking = 20;
	//range turn speed
	public int rangeTurnSpeed = 6;
	//range max turn
	public int rangeMaxTurn = 18;

	//ground fricction (based on terrain changes over rain and ground conditions)
	public int agarre = 1;
	//level derrape
	public int derrape = 0;

	//images offset to rotate the bike images
	public int motoState;

	//this enemy number, order at the engine enemy array
	public int numEnemy;
	//what type of motorcycle...
	public int numMoto;
	
	//improving mode check
	public boolean improving;

	public boolean noImproving;
	public boolean improved;

	public int someoneImproving;
	public int someoneNormal;
	
	//enemies in enemy upper zone
	public int[] interactionZone;
	public int numInteractionEnemies;

	public boolean speedControl;
	
	//Constants
	public static final int MIN_CHANGE_DIRECTION = 1;
	public static final int MIN_SPEED = 20;
	//Moto states
	public static final int MOTO_STATE_NORMAL = 0;
	public static final int MOTO_STATE_LOW_LEFT = 2;
	public static final int MOTO_STATE_LOW_RIGHT = 1;
	public static final int MOTO_STATE_HIGH_LEFT = 2;
	public static final int MOTO_STATE_HIGH_RIGHT = 1;
	public static final int MOTO_STATE_ONE_WHEEL = 0;
	//frame offset
	public static final int MOTO_FRAMES = 24;
	//interaction zone specs
	public static final int INTERACTION_ZONE_WIDTH = 150;
	//rain emission positions
	public long[][] rainSmoke = new long[5][3];
	public static final int TRACEPOINT_LENGHT = 100;
	public boolean turningLeft;
	public boolean turningRight;
	public boolean accelerating;
	public boolean breaking;

	private GameCanvas canvas;
	private GameEngine engine;
	public short position;
	
	public static final byte UNIT = 1;

	//angle of the current trace segment
	public int trackAngle;

	//********************ENEMY PROCESS BEHAVIOUR METHODS **************************
	/**
	 * Constructor
	 * @param initMotoX
	 * @param initMotoY
	 * @param idealDirection
	 * @param canvas
	 * @param engine
	 * @param numEnemy
	 */
	public Enemy(int initMotoX, int initMotoY, int idealDirection, GameCanvas canvas, GameEngine engine, 
														int numEnemy, int numMoto){

		//start position
		this.initMotoX = initMotoX;
		this.motoX = initMotoX;
		this.initMotoY = initMotoY;
		this.motoY = initMotoY;
		//start direction
		this.idealDirection = idealDirection;
		this.direction = idealDirection;
		// INIT_DIRECTION is static, so every Enemy built or reset overwrites it, and all finished
		// enemies snap to the direction of the last one set up.
		Enemy.INIT_DIRECTION = idealDirection;
		
		//start arrays
		this.canvas = canvas;
		this.engine = engine;
		this.numEnemy = numEnemy;
		this.numMoto = numMoto;
		
		// checksTimes has 11 rows, one per lap index, and one column per checkpoint, since each
		// checkpoint takes 5 ints in checkPoints; e.g. 20 entries give 4 columns. A lap index of
		// 11 or more, in a race with no lap limit, is not recorded.
		this.checksTimes = new int[11][GameCanvas.checkPoints.length / 5];
		
		//ideal direction
		this.idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);
		if(this.idealDirection < 0)
			this.idealDirection += 360;
		
		//start enemies in interaction zone range
		interactionZone = new int[GameEngine.numEnemies - 1];

		//Motoangle with the level dificulty ponderation
		rangeMaxSpeed = 200 + (5 - numEnemy) * 6 + 
	                       SSMath.rand(1,16) + GameEngine.currentRace * 4;
		
	}//end constructor

	/**
	 * Resets the race state for a new race. It repeats the constructor setup but uses a factor of
	 * 5 and rand(1,20) for rangeMaxSpeed instead of 6 and rand(1,16).
	 */
	public void initializeEnemy(int initMotoX, int initMotoY, int idealDirection) {
		this.frenoGradual = MAX_FRENO_GRADUAL;
		this.actualPoint = 0;
		this.checkIndex = 0;
		this.lap = 1;
		this.meta = false;		
		this.numChecks = 0;
		this.rangeAcceleration = 10;
		this.rangeBreaking = 20;
		this.rangeTurnSpeed = 6;
		this.rangeMaxTurn = 18;

		this.initMotoX = initMotoX;
		this.motoX = initMotoX;
		this.initMotoY = initMotoY;
		this.motoY = initMotoY;

		this.idealDirection = idealDirection;
		this.direction = idealDirection;
		Enemy.INIT_DIRECTION = idealDirection;

		this.checksTimes = new int[11][GameCanvas.checkPoints.length / 5];
		this.idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);
		if(this.idealDirection < 0)
			this.idealDirection += 360;

		interactionZone = new int[GameEngine.numEnemies - 1];

		//Motoangle with the level dificulty ponderation
		this.rangeMaxSpeed = 200 + (5 - numEnemy) * 5 +
				SSMath.rand(1,20) + GameEngine.currentRace * 4;
	}

	/*
	 * Gets my position in race according with the player and the other enemies positions
	 */
	public short getMyPosition(){
		
		// Counts rivals ahead of this enemy: a higher lap, then more checkpoints in the same lap,
		// then, on a tie, a smaller squared distance to the next checkpoint. A rival exactly level
		// does not push this enemy back.
		short position = 1;
		
		if (lap < GameEngine.player.lap) {
			
			++position;
			
		} else  if (lap == GameEngine.player.lap) {
			
			if (numChecks < GameEngine.player.numChecks) { 
				
				++position;
				
			} else if (numChecks == GameEngine.player.numChecks)
				if (getDistanceNextCheckpoint() > GameEngine.player.getDistanceNextCheckpoint()) 
					++position;
			
		}

		// The loop also visits this enemy itself; it never counts because every comparison with
		// itself is equal, not less.
		for (int i = 0; i < GameEngine.numEnemies; ++i) {
			
			if (lap < GameEngine.enemy[i].lap) {
				++position;
			} else  if (lap == GameEngine.enemy[i].lap) {

				if (numChecks < GameEngine.enemy[i].numChecks) { 
					
					++position;
					
				} else if (numChecks == GameEngine.enemy[i].numChecks)
					if (getDistanceNextCheckpoint() > GameEngine.enemy[i].getDistanceNextCheckpoint()) 
						++position;
			}

		}

		return position;
		
	}//end getMyPosition
	
	/**
	 * Detects collisions with the following enemies and pushes both bikes apart
	 *
	 */
	public void detectCollisions() {
		
		// angle is perpendicular to direction, normalised to [0,360). It gives the sideways axis
		// of the bike rectangle.
		int angle = 90 - direction;
		
		if (angle >= 360) {
			angle -= 360;
		} else if (angle < 0) {
			angle += 360;
		}
		
		//collision rectangle size
		int height = GameCanvas.bikeHeight - 10;
		int width = GameCanvas.bikeWidth - 5;
		
		int s1x1, s1y1, s1x2, s1y2;
		int s1x3, s1y3, s1x4, s1y4;
		int s2x1, s2y1, s2x2, s2y2;
		int s2x3, s2y3, s2x4, s2y4;
				
		// Sines and cosines from Utils are scaled by 1024, so each product is shifted right
		// by 10 to return to pixels.
		s1x1 = motoX - (((Utils.cos(direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
		s1y1 = motoY + (((Utils.sin(direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
		s1x2 = motoX - (((Utils.cos(direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
		s1y2 = motoY + (((Utils.sin(direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);

		s1x3 = motoX + (((Utils.cos(direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
		s1y3 = motoY - (((Utils.sin(direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
		s1x4 = motoX + (((Utils.cos(direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
		s1y4 = motoY - (((Utils.sin(direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);
		
		// Only enemies with a higher numEnemy are tested, so each pair is checked once per frame by
		// its lower-numbered member.
		for(int i = 0; i < GameEngine.numEnemies; ++i){
			
			if (GameEngine.enemy[i].numEnemy <= numEnemy) {
				continue;
			}
			
			angle = 90 - GameEngine.enemy[i].direction;
			
			if (angle >= 360) {
				angle -= 360;
			} else if (angle < 0) {
				angle += 360;
			}

			// The other enemy's rectangle is built the same way, along its own direction.
			s2x1 = GameEngine.enemy[i].motoX - (((Utils.cos(GameEngine.enemy[i].direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
			s2y1 = GameEngine.enemy[i].motoY + (((Utils.sin(GameEngine.enemy[i].direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
			s2x2 = GameEngine.enemy[i].motoX - (((Utils.cos(GameEngine.enemy[i].direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
			s2y2 = GameEngine.enemy[i].motoY + (((Utils.sin(GameEngine.enemy[i].direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);

			s2x3 = GameEngine.enemy[i].motoX + (((Utils.cos(GameEngine.enemy[i].direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
			s2y3 = GameEngine.enemy[i].motoY - (((Utils.sin(GameEngine.enemy[i].direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
			s2x4 = GameEngine.enemy[i].motoX + (((Utils.cos(GameEngine.enemy[i].direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
			s2y4 = GameEngine.enemy[i].motoY - (((Utils.sin(GameEngine.enemy[i].direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);
			
			//my side 1-2 against every enemy side
			if (GeometryMath.segmentsIntersect(s1x1 << 10, s1y1 << 10, s1x2 << 10, s1y2 << 10, s2x1 << 10, s2y1 << 10, s2x2 << 10, s2y2 << 10, null) || 
				GeometryMath.segmentsIntersect(s1x1 << 10, s1y1 << 10, s1x2 << 10, s1y2 << 10, s2x2 << 10, s2y2 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x1 << 10, s1y1 << 10, s1x2 << 10, s1y2 << 10, s2x3 << 10, s2y3 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x1 << 10, s1y1 << 10, s1x2 << 10, s1y2 << 10, s2x3 << 10, s2y3 << 10, s2x1 << 10, s2y1 << 10, null) ||
				
				//my side 2-4 against every enemy side
				GeometryMath.segmentsIntersect(s1x2 << 10, s1y2 << 10, s1x4 << 10, s1y4 << 10, s2x1 << 10, s2y1 << 10, s2x2 << 10, s2y2 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x2 << 10, s1y2 << 10, s1x4 << 10, s1y4 << 10, s2x2 << 10, s2y2 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x2 << 10, s1y2 << 10, s1x4 << 10, s1y4 << 10, s2x3 << 10, s2y3 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x2 << 10, s1y2 << 10, s1x4 << 10, s1y4 << 10, s2x3 << 10, s2y3 << 10, s2x1 << 10, s2y1 << 10, null) ||
				
				//my side 3-4 against every enemy side
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x4 << 10, s1y4 << 10, s2x1 << 10, s2y1 << 10, s2x2 << 10, s2y2 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x4 << 10, s1y4 << 10, s2x2 << 10, s2y2 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x4 << 10, s1y4 << 10, s2x3 << 10, s2y3 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x4 << 10, s1y4 << 10, s2x3 << 10, s2y3 << 10, s2x1 << 10, s2y1 << 10, null) ||
				
				//my side 3-1 against every enemy side
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x1 << 10, s1y1 << 10, s2x1 << 10, s2y1 << 10, s2x2 << 10, s2y2 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x1 << 10, s1y1 << 10, s2x2 << 10, s2y2 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x1 << 10, s1y1 << 10, s2x3 << 10, s2y3 << 10, s2x4 << 10, s2y4 << 10, null) ||
				GeometryMath.segmentsIntersect(s1x3 << 10, s1y3 << 10, s1x1 << 10, s1y1 << 10, s2x3 << 10, s2y3 << 10, s2x1 << 10, s2y1 << 10, null)) 
			{

				int newDirection;

				// The push direction runs from this enemy toward the other
				// enemy. Both bikes move COLLISION_CONSTANT pixels in opposite directions, because
				// 180 + newDirection reverses the vector.
				newDirection = GeometryMath.bearing(motoX, motoY, GameEngine.enemy[i].motoX , GameEngine.enemy[i].motoY);

				GameEngine.enemy[i].motoX += (COLLISION_CONSTANT * GeometryMath.cos(newDirection)) >> 10;
				GameEngine.enemy[i].motoY -= (COLLISION_CONSTANT * GeometryMath.sin2(newDirection)) >> 10;

				motoX += (COLLISION_CONSTANT * GeometryMath.cos(180 + newDirection)) >> 10;
				motoY -= (COLLISION_CONSTANT * GeometryMath.sin2(180 + newDirection)) >> 10;
				
				// After a hit, this enemy takes the other's speed, but never drops below
				// MIN_SPEED, so it cannot stall.
				speed = GameEngine.enemy[i].speed;

				if (speed < MIN_SPEED) {
					speed = MIN_SPEED;
				}

			} //end if enemy intersect collision

		}//end for enemigos
		
	}//end detectCollisions()

	/**
	 * Executes enemy movement
	 * 
	 */
	public void processMovement() {

		// The first frame after passing the final lap records the finish in raceTimes once; meta
		// stops any repeat. When raceLapsToEnd is 0, a race never finishes here.
		if (GameEngine.raceLapsToEnd != 0 && this.lap > GameEngine.raceLapsToEnd && this.meta == false) {
			
			this.meta = true;
			int position = GameEngine.getPositionInRaceTimes(this.position - 1);
			GameEngine.raceTimes[position][0] = this.numEnemy;
			GameEngine.raceTimes[position][1] = GameEngine.currentFrame;

		}			

		//always accelerating
		accelerating = true;
		
		//reset speed control
		speedControl = false;
		
		//tiles controls
		if (detectBadTerrain()) {
			
			// Bad terrain costs 40 speed each frame but never drops it below a third of
			// rangeMaxSpeed while racing; e.g. with 240 the floor is 80.
			speed -= 40;
			
			if (speed < rangeMaxSpeed / 3 && meta == false) {
				if (meta) {
					speed = 0;
				} else {
					speed = rangeMaxSpeed / 3;
				}
			}
			
		}//end if tile

		//detect if there are partners to observe their behaviour to improve the direction and speed
		detectNearEnemies();
		
		//not interaction enemies in the zone
		if (numInteractionEnemies == 0) {

			// With no one ahead, the target is the next point on the normal trace or, when
			// improving, the alternative trace. In that case noImproving is set so the enemy can
			// fall back to normal later.
			if (!improving) {
				//ideal direction
				idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);
			} else {
				noImproving = true;
				idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
			}

		} else {//partner in the zone to observe their behaviour

			//normal mode
			if (!improving) {

				//partner going slower than me
				if (someoneNormal != -1 && GameEngine.enemy[someoneNormal].speed < speed) {

					if (improved) {

						speed = GameEngine.enemy[someoneNormal].speed;
						speedControl = true;						
						
					} else if (someoneImproving != -1) {
						
						//the enemy improving is going slower
						if (GameEngine.enemy[someoneImproving].speed < speed) {
							
							speed = GameEngine.enemy[someoneImproving].speed;
							speedControl = true;
							
							//change my mode to improving
							improving = true;
							GameEngine.enemy[someoneNormal].improved = true;

							//get the angle between points to check the change:
							// - calculate the angle to the next trace point
							// - calculate the angle to the next alternative point
							// - if the difference is above 60 degrees skip to the next point

							int dir1 = 0;

							// dir1 compares the bearings to the normal point and the alternative
							// point. Over 60 degrees, the alternative point is skipped so the
							// switch does not cause a sharp swerve.
							dir1 = Math.abs( GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]) -
									GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]) );


							if(dir1 > 180)
								dir1 = 360 - dir1;

							if (dir1 > 60) {
								//skip to the next point
								actualPoint += 2;
								// actualPoint indexes x,y pairs. When it reaches the last pair it
								// wraps to -2, so that actualPoint + 2 reads the first pair next.
								if(actualPoint == GameCanvas.tracePoints.length - 2)
									actualPoint = -2;
							}

							//ideal direction, the new direction
							idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);

						//not going to slower than me
						} else {
							//change my mode to improving
							improving = true;
							GameEngine.enemy[someoneNormal].improved = true;

							//get the angle between points to check the change:
							// - calculate the angle to the next trace point
							// - calculate the angle to the next alternative point
							// - if the difference is above 60 degrees skip to the next point

							int dir1 = 0;

							dir1 = Math.abs( GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]) -
									GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]) );


							if(dir1 > 180)
								dir1 = 360 - dir1;

							if (dir1 > 60) {
								//skip to the next point
								actualPoint += 2;
								if(actualPoint == GameCanvas.tracePoints.length - 2)
									actualPoint = -2;
							}

							//ideal direction, the new direction
							idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
						}

					//not improved yet
					} else {

						//change my mode to improving
						improving = true;
						GameEngine.enemy[someoneNormal].improved = true;

						//get the angle between points to check the change:
						// - calculate the angle to the next trace point
						// - calculate the angle to the next alternative point
						// - if the difference is above 60 degrees skip to the next point

						int dir1 = 0;
						
						dir1 = Math.abs( GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]) -
								                  GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]) );
						
						
						if(dir1 > 180)
							dir1 = 360 - dir1;

						if (dir1 > 60) {
							//skip to the next point
							actualPoint += 2;
							if(actualPoint == GameCanvas.tracePoints.length - 2)
								actualPoint = -2;
						}

						//ideal direction, the new direction
						idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
						
					}

				//does not has normal enemy boss on the area
				} else {		

					//ideal direction
					idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);

				}

			//improving mode yes
			} else {

				//has an enemy improving as a partner
				if (someoneImproving != -1) {
					
					//the enemy improving is going slower
					if (GameEngine.enemy[someoneImproving].speed < speed) {
						
						speed = GameEngine.enemy[someoneImproving].speed;
						speedControl = true;
						
					//not going to slower than me
					} else {
						
						//I have not a normal enemy as partner (there is not enemy going slower)
						if (someoneNormal == -1) {
							noImproving = true;
							//is going faster than me
						} else if (GameEngine.enemy[someoneNormal].speed > speed) {
							noImproving = true;
						} else {
							//I can compare with a normal partner going at my same or lower speed for a moment
							if (GameEngine.enemy[someoneNormal].speed <= speed) {
								//ideal direction, the new direction
								idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
							} else {
								noImproving = true;
							}

						}
					}

				//Has not a improving enemy as partner
				} else {

					//the normal partner is going faster than me
					if (GameEngine.enemy[someoneNormal].speed > speed) {
						noImproving = true;
					} 

				}

				//ideal direction, the alternative trace
				idealDirection = GeometryMath.bearing(motoX, motoY, GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);

			}//end if(!improving) check mode normal

		}//end detect partners
		
		//ideal direction fixed
		if (idealDirection < 0) {	
			idealDirection += 360;
		}

		//direction control vars
		turningLeft = false;
		turningRight = false;
		
		// After the finish, steering is locked to the starting direction.
		if (meta) {
			idealDirection = INIT_DIRECTION;
			direction = INIT_DIRECTION;
		}
		
		if (idealDirection != direction) {
			
			// When the ideal and projected directions are on the same half of the circle, a direct
			// comparison decides the turn. Otherwise the shorter way across 0/360 is chosen below.
			if ((idealDirection <= 180 && direction + motoAngle / 2 * MIN_CHANGE_DIRECTION <= 180)
					|| (idealDirection > 180 && direction + motoAngle / 2 * MIN_CHANGE_DIRECTION > 180)) {
				
				if (idealDirection > direction + motoAngle / 2 * MIN_CHANGE_DIRECTION){			
					//turn left
					turningLeft = true;
					turningRight = false;
				
				} else if (idealDirection < direction + motoAngle / 2 * MIN_CHANGE_DIRECTION){		
					//turn right
					turningLeft = false;
					turningRight = true;
				
				} else {
					turningLeft = false;
					turningRight = false;
					motoAngle = 0;
					motoState = MOTO_STATE_NORMAL;
					direction = idealDirection;
				}
				
			} else {
				
				if ((Math.abs(idealDirection - direction) > 180 && idealDirection < 180) 
					|| (Math.abs(idealDirection - direction) < 180 && idealDirection > 180))
					//turn left
					turningLeft = true;
				else
					//turn right
					turningRight = true;

				//Changes direction control varables may lead to a change in direction so it is 
				//necessary to threat this case
				if ((idealDirection < Math.abs(motoAngle / 2 * MIN_CHANGE_DIRECTION ) && direction > 360 - Math.abs(motoAngle / 2 * MIN_CHANGE_DIRECTION))
					|| (idealDirection > 360 - Math.abs(motoAngle / 2 * MIN_CHANGE_DIRECTION) && direction < Math.abs(motoAngle / 2 * MIN_CHANGE_DIRECTION))) {

					turningLeft = false;
					turningRight = false;
					motoAngle = 0;
					motoState = MOTO_STATE_NORMAL;
					direction = idealDirection;
				
				}
				
			}//end if direction range
		
		}//end direction validation

		//change the initial angle of steering according to the direction control variables
		if (turningLeft) {

			// Lean builds by rangeTurnSpeed per frame up to rangeMaxTurn. Opposite lean is first
			// cleared, and when at the limit it recovers 1.5 times faster.
			if (Math.abs(motoAngle) < rangeMaxTurn) {

				if (motoAngle < 0) {
					motoAngle = 0;
				}

				motoAngle += rangeTurnSpeed;

				if (Math.abs(idealDirection - direction) > 10) {
						if (motoAngle > rangeMaxTurn - 1) {
							motoState = MOTO_STATE_HIGH_LEFT;
						} else {
							motoState = MOTO_STATE_LOW_LEFT;
						}
				}

			} else if (motoAngle < 0) {
				if (motoAngle < 0) {
					motoAngle = 0;
				}
				motoAngle += rangeTurnSpeed * 3 / 2;
				if(Math.abs(idealDirection - direction) > 10){
					if(Math.abs(motoAngle) > rangeMaxTurn - 1 ){
						if(motoAngle > 0)
							motoState = MOTO_STATE_HIGH_LEFT;
						else
							motoState = MOTO_STATE_HIGH_RIGHT;
					}
					else{
						if(motoAngle == 0)
							motoState = MOTO_STATE_NORMAL;
						else if(motoAngle > 0) 
							motoState = MOTO_STATE_LOW_LEFT;
						else 
							motoState = MOTO_STATE_LOW_RIGHT;						
					}
				}
			}
		} else if (turningRight) {
			if ( Math.abs(motoAngle) < rangeMaxTurn ) {

				if (motoAngle > 0)
					motoAngle = 0;

				motoAngle -= rangeTurnSpeed;

				if(Math.abs(idealDirection - direction) > 10){
					if(Math.abs(motoAngle) > rangeMaxTurn - 1 )
						motoState = MOTO_STATE_HIGH_RIGHT;
					else
						motoState = MOTO_STATE_LOW_RIGHT;
				}

			} else if (motoAngle > 0){
				if (motoAngle > 0)
					motoAngle = 0;

				motoAngle -= rangeTurnSpeed * 3 / 2;

				if(Math.abs(idealDirection - direction) > 10){
					if(Math.abs(motoAngle) > rangeMaxTurn - 1){
						if(motoAngle > 0)
							motoState = MOTO_STATE_HIGH_LEFT;
						else
							motoState = MOTO_STATE_HIGH_RIGHT;
					} else{
						if(motoAngle == 0)
							motoState = MOTO_STATE_NORMAL;
						else if(motoAngle > 0) 
							motoState = MOTO_STATE_LOW_LEFT;
						else 
							motoState = MOTO_STATE_LOW_RIGHT;
					}
				}
			}
		} else {
			motoAngle = 0;
			motoState = MOTO_STATE_NORMAL;
			derrape = 0;
		}

		//Changing direction
		if (motoAngle != 0){

			// Direction changes by half the lean each frame. It snaps to the target once the
			// remaining gap is smaller than a step, or once the gap exceeds 345, which is a
			// wraparound near 0/360.
			if(Math.abs(direction - idealDirection) >= Math.abs(motoAngle) / 2 * MIN_CHANGE_DIRECTION  
					&& Math.abs(direction - idealDirection) <= 345){
				direction += (motoAngle / 2 * MIN_CHANGE_DIRECTION);
				
				if(Math.abs(direction - idealDirection) < Math.abs(motoAngle) / 2 * MIN_CHANGE_DIRECTION 
						|| Math.abs(direction - idealDirection) > 345){
					direction = idealDirection;
					turningLeft = false;
					turningRight = false;
					motoAngle = 0;
					motoState = MOTO_STATE_NORMAL;
				}
				
			} else {
				direction = idealDirection;
				turningLeft = false;
				turningRight = false;
				motoAngle = 0;
				motoState = MOTO_STATE_NORMAL;		
			}

		}

		//Acceleration of engine when not slipping
		if (accelerating && !speedControl && meta == false) {
				
			//Validacion del rango maxima aceleración

			if (speed > rangeMaxSpeed) {
			
				speed = rangeMaxSpeed;
			
			} else if (speed > rangeMaxSpeed * 8 / 10) {
				
				speed += 1;
				
			} else if (speed > rangeMaxSpeed * 6 / 10) {
				
				speed += rangeAcceleration / 3;
				
			} else {
				
				speed += rangeAcceleration;
			}

		} 
		
		// After finishing, the enemy brakes by rangeBreaking/2 every MAX_FRENO_GRADUAL frames, and
		// stops fully at or below MIN_SPEED.
		if (meta) {
			
			frenoGradual--;

			if (frenoGradual == 0) {
				speed -= rangeBreaking / 2;
				
				
				frenoGradual = MAX_FRENO_GRADUAL;
				
			}
			
			if (speed <= MIN_SPEED) {				
				speed = 0;
			}						
		
		}
		
		/**
		 * New enemy position
		 */
		this.motoX += (speed / 20 * Utils.cos(direction)) >> 10;
		this.motoY -= (speed / 20 * Utils.sin(direction)) >> 10;
		
		//******************* TRACE POINT (responsable del offset de trazada unica para los enemigos)*************************************************
		
		//the same trace point as the race
		if (!improving) {
			
			// With actualPoint = -2 after wrapping, the segment angle is taken from the last pair
			// back to the first.
			if (actualPoint < 0) {
				trackAngle = GeometryMath.bearing(GameCanvas.tracePoints[GameCanvas.tracePoints.length - 2], GameCanvas.tracePoints[GameCanvas.tracePoints.length - 1], GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);
			} else {
				trackAngle = GeometryMath.bearing(GameCanvas.tracePoints[actualPoint], GameCanvas.tracePoints[actualPoint + 1], GameCanvas.tracePoints[actualPoint + 2], GameCanvas.tracePoints[actualPoint + 3]);
			}
			
		//the offset trace point (improving)
		} else {	
			
			if (actualPoint < 0) {
				trackAngle = GeometryMath.bearing(GameCanvas.alternativePoints[GameCanvas.alternativePoints.length - 2], GameCanvas.alternativePoints[GameCanvas.alternativePoints.length - 1], GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
			} else {
				trackAngle = GeometryMath.bearing(GameCanvas.alternativePoints[actualPoint], GameCanvas.alternativePoints[actualPoint + 1], GameCanvas.alternativePoints[actualPoint + 2], GameCanvas.alternativePoints[actualPoint + 3]);
			}
			
		}
		
		if (trackAngle < 0) {
			trackAngle += 360;
		}
		
		if (!improving) {
			
			// The point is reached when the short segment from 50 pixels behind the bike to the
			// bike crosses a 200-pixel gate laid across the track at the target point.
			if(GeometryMath.segmentsIntersect(
					//antigua rueda trasera
					(motoX - ((50 * Utils.cos(360 - direction)) >> 10)) << 10, (motoY - ((50 * Utils.sin(360 - direction)) >> 10)) << 10, motoX << 10, motoY << 10,
					(GameCanvas.tracePoints[actualPoint + 2] - ((TRACEPOINT_LENGHT * Utils.sin(trackAngle)) >> 10)) << 10, (GameCanvas.tracePoints[actualPoint + 3] - ((TRACEPOINT_LENGHT * Utils.cos(trackAngle)) >> 10)) << 10, 
					(GameCanvas.tracePoints[actualPoint + 2] + ((TRACEPOINT_LENGHT * Utils.sin(trackAngle)) >> 10)) << 10, (GameCanvas.tracePoints[actualPoint + 3] + ((TRACEPOINT_LENGHT * Utils.cos(trackAngle)) >> 10)) << 10, null) ){
				
				actualPoint += 2;
				
				if(actualPoint == GameCanvas.tracePoints.length - 2)
					actualPoint = -2;
					
			}
			
		} else {
			
			if(GeometryMath.segmentsIntersect(
					//antigua rueda trasera
					(motoX - ((50 * Utils.cos(360 - direction)) >> 10)) << 10, (motoY - ((50 * Utils.sin(360 - direction)) >> 10)) << 10, motoX << 10, motoY << 10,
					(GameCanvas.alternativePoints[actualPoint + 2] - ((TRACEPOINT_LENGHT * Utils.sin(trackAngle)) >> 10)) << 10, (GameCanvas.alternativePoints[actualPoint + 3] - ((TRACEPOINT_LENGHT * Utils.cos(trackAngle)) >> 10)) << 10, 
					(GameCanvas.alternativePoints[actualPoint + 2] + ((TRACEPOINT_LENGHT * Utils.sin(trackAngle)) >> 10)) << 10, (GameCanvas.alternativePoints[actualPoint + 3] + ((TRACEPOINT_LENGHT * Utils.cos(trackAngle)) >> 10)) << 10, null) ){
				
				actualPoint += 2;
				
				if(actualPoint == GameCanvas.alternativePoints.length - 2)
					actualPoint = -2;
				
				//return to normal mode when the next point is far enough
				if (improving && noImproving) {
					
					// The enemy returns to the normal trace only when the next alternative point
					// is more than 200 pixels away along X or Y.
					if ( (Math.abs(GameCanvas.alternativePoints[actualPoint + 2] - motoX) > 200 ) ||
						  Math.abs(GameCanvas.alternativePoints[actualPoint + 3] - motoY ) > 200 ) {	

						improving = false;
						noImproving = false;
						speedControl = false;
						if (someoneNormal != -1) {
							GameEngine.enemy[someoneNormal].improved = false;
						}
					}
					
				}

			}
			
		}
		
		//Position in race
		position = this.getMyPosition();
		
		//Collision Detector
		detectCollisions();
		
		//****************CHECK VALIDATION**************
		if ( GeometryMath.segmentsIntersect( 
				//get the antigua rueda trasera in real line with enemy direction
				(motoX - ((50 * Utils.cos(360 - direction)) >> 10)) << 10, (motoY - ((50 * Utils.sin(360 - direction)) >> 10)) << 10, 
				motoX << 10, motoY << 10,
				GameCanvas.checkPoints[checkIndex] << 10, GameCanvas.checkPoints[checkIndex + 1] << 10, 
				GameCanvas.checkPoints[checkIndex + 2] << 10, GameCanvas.checkPoints[checkIndex + 3] << 10, null)) {
			
			// checkPoints stores 5 ints per checkpoint, with the first four being a gate segment.
			// Passing the last checkpoint records the lap frame and starts the next lap with
			// numChecks 1.
			if (numChecks + 1 > GameCanvas.checkPoints.length / 5 ) {

				if (lap < checksTimes.length)
					checksTimes[lap][0] = GameEngine.currentFrame;

				numChecks = 1;
				lap++;
				
				// In eliminator mode, the enemy in last place when it completes a lap is recorded
				// and removed by shifting the later enemies down. Its own object stays referenced
				// by this call until it returns.
				// Each keeps its numEnemy, and slots stay in numEnemy order, so the shift starts at
				// this enemy's slot.
				if (GameEngine.eliminador){
					if (position == GameEngine.numEnemies + 1) {
					
						GameEngine.raceEliminator[position - 1] = numEnemy;

						for (int i = 0; i < GameEngine.numEnemies - 1; i++) {
							if (GameEngine.enemy[i].numEnemy >= numEnemy)
								GameEngine.enemy[i] = GameEngine.enemy[i + 1];
						}
						GameEngine.numEnemies--;
					}
				}

			} else {
				
				if (lap <= checksTimes.length)
					checksTimes[lap - 1][numChecks] = GameEngine.currentFrame;
				numChecks++;
			}
			
			// checkIndex wraps to 0 after the last 5-int record, when checkIndex + 4 is the final
			// index.
			if (checkIndex + 4 == GameCanvas.checkPoints.length - 1) {
				checkIndex = 0;
			} else {
				checkIndex += 5;
			}
			
		}//*********************NEW CHECK VALIDATION IS OVER***********************
		
	}//end processMovement

	/**
	 * enemy detects after next position if is going over a hard zone
	 */
	public boolean detectBadTerrain(){

		short tile = GameCanvas.calculaTile(motoX, motoY);

		for (int badTile = 4; badTile < 149; badTile += 16) {
			if (tile == badTile || tile == badTile + 1) {
				return true;
			}
		}

		//check old tiles, generally out of the route
		if ((tile >= 74 && tile <= 79) || (tile >= 90 && tile <= 95) ||
				(tile >= 161 && tile <= 164) || (tile >= 169 && tile <= 207) || (tile >= 212 && tile <= 223) || 
				(tile >= 285 && tile <= 287)) {
			return true;
		}
		
		return false;

	}//end detectBadTerrain

	/**
	 * Checks other bots that are in the zone in front of this enemy
	 * Adds them to the interaction zone list
	 */
	public void detectNearEnemies() {

		int vx0 = 0, vy0 = 0;
		int vx1 = 0, vy1 = 0;
		int vx2 = 0, vy2 = 0;

		int vx3 = 0, vy3 = 0;
		
		// These are reset each frame. When several enemies are in the zone, the last one found of
		// each kind wins.
		someoneImproving = -1;
		someoneNormal = -1;
		
		numInteractionEnemies = 0;

		int angle = 90 - direction;
		
		if (angle >= 360) {
			angle -= 360;
		} else if (angle < 0) {
			angle += 360;
		}
		
		//rectangle interior zone frontal

		//side 1
		vx0 = motoX - (INTERACTION_ZONE_WIDTH / 2 * Utils.cos(angle) >> 10);
		vy0 = motoY - (INTERACTION_ZONE_WIDTH / 2 * Utils.sin(angle) >> 10);
		
		//side 2
		vx1 = motoX + (INTERACTION_ZONE_WIDTH / 2 * Utils.cos(angle) >> 10);
		vy1 = motoY + (INTERACTION_ZONE_WIDTH / 2 * Utils.sin(angle) >> 10);
		
		//side 3
		vx2 = motoX + (Utils.cos(direction) * 150 >> 10) - (INTERACTION_ZONE_WIDTH / 2 * Utils.cos(angle) >> 10);
		vy2 = motoY - (Utils.sin(direction) * 150 >> 10) - (INTERACTION_ZONE_WIDTH / 2 * Utils.sin(angle) >> 10);

		//side 4
		vx3 =  motoX + (Utils.cos(direction) * 150 >> 10) + (INTERACTION_ZONE_WIDTH / 2 * Utils.cos(angle) >> 10);
		vy3 =  motoY - (Utils.sin(direction) * 150 >> 10) + (INTERACTION_ZONE_WIDTH / 2 * Utils.sin(angle) >> 10);
		
		//side1 (high/low)
		int m1 = 0;
		if (vx1 - vx0 == 0) {
			m1 = 0;
		} else {
			// The slope uses integer division, so steep or shallow sides are truncated; for
			// example, a rise of 7 over a run of 2 gives 3. A vertical side is treated as slope 0.
			m1 = (vy1 - vy0) / (vx1 - vx0); 
		}
		
		int b1 = vy0 - m1 * vx0;
		
		//side 2 (left/right)
		int m2 = 0;
		if (vx2 - vx0 == 0) {
			m2 = 0;
		} else {
			m2 = (vy2 - vy0) / (vx2 - vx0); 
		}
		
		int b2 = vy0 - m2 * vx0;
		
		//side 3 (high/low)
		int m3 = 0;
		if (vx3 - vx2 == 0) {
			m3 = 0;
		} else {
			m3 = (vy3 - vy2) / (vx3 - vx2); 
		}
		
		int b3 = vy2 - m3 * vx2;
		
		//side 4 (left/right)
		int m4 = 0;
		if (vx3 - vx1 == 0) {
			m4 = 0;
		} else {
			m4 = (vy3 - vy1) / (vx3 - vx1); 
		}
		
		int b4 = vy1 - m4 * vx1;
		
		for (int i = 0; i < GameEngine.numEnemies; i++) {
			
			// Enemies that have finished are ignored, so nobody slows behind or overtakes a
			// finished bike.
			if (GameEngine.enemy[i] != this && GameEngine.enemy[i].meta == false) {
				
				int val1 = 0;
				int val2 = 0;
				int val3 = 0;
				int val4 = 0;
				
				val1 = m1 * GameEngine.enemy[i].motoX + b1;
				val2 = m2 * GameEngine.enemy[i].motoX + b2;
				val3 = m3 * GameEngine.enemy[i].motoX + b3;
				val4 = m4 * GameEngine.enemy[i].motoX + b4;
				
				//DOWN RIGHT
				if (direction > 0 && direction < 90) {	

					//control to include in the top zone, check my position and enemy
					if (GameEngine.enemy[i].motoY <= val1 && GameEngine.enemy[i].motoY >= val3 &&
					   GameEngine.enemy[i].motoY >= val2 && GameEngine.enemy[i].motoY <= val4) {
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}
					
				//UP RIGHT	
				} else if (direction > 90 && direction < 180) {	
					
					if (GameEngine.enemy[i].motoY <= val1 && GameEngine.enemy[i].motoY >= val3 &&
						    GameEngine.enemy[i].motoY <= val2 && GameEngine.enemy[i].motoY >= val4)
					{
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
					}//end if UP RIGHT
				
				//DOWN LEFT	
				} else if (direction > 180 && direction < 270) {
					
					if (GameEngine.enemy[i].motoY >= val1 && GameEngine.enemy[i].motoY <= val3 &&
							GameEngine.enemy[i].motoY <= val2 && GameEngine.enemy[i].motoY >= val4)
					{
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
					
					}//end if DOWN LEFT
					
				} else if (direction > 270 && direction < 360) {

					if (GameEngine.enemy[i].motoY <= val3 && GameEngine.enemy[i].motoY >= val1 && 
							GameEngine.enemy[i].motoY <= val4 && GameEngine.enemy[i].motoY >= val2) {
							
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}
					
				} else if (direction == 0) {
					
					if ((GameEngine.enemy[i].motoY <= val4 && GameEngine.enemy[i].motoY >= val2) && 
							(GameEngine.enemy[i].motoX <= vx2 && GameEngine.enemy[i].motoX >= vx0)) {
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}//end if in horizontal zone to the right of the enemy
					
				} else if (direction == 90) {

					if ((GameEngine.enemy[i].motoY <= val1 && GameEngine.enemy[i].motoY >= val3) && (GameEngine.enemy[i].motoX <= vx3 && GameEngine.enemy[i].motoX >= vx1)) {
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}//end if vertical zone above the enemy
					
				} else if (direction == 180) {
					
					if ((GameEngine.enemy[i].motoY <= val2 && GameEngine.enemy[i].motoY >= val4) && (GameEngine.enemy[i].motoX <= vx0 && GameEngine.enemy[i].motoX >= vx2)) {
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}//end if horizontal zone to the left of the enemy

				} else if (direction == 270) {
					
					if ((GameEngine.enemy[i].motoY <= val3 && GameEngine.enemy[i].motoY >= val1) && (GameEngine.enemy[i].motoX <= vx1 && GameEngine.enemy[i].motoX >= vx3)) {
						
						interactionZone[numInteractionEnemies] = i;
						numInteractionEnemies++;

						if (GameEngine.enemy[i].improving) {
							someoneImproving = i;
						} else {
							someoneNormal = i;
						}
						
					}//end if vertical zone below the enemy
						
				}//end if check enemy into the zone
				
			}//end if validation other enemy that but not him
			
		}//end for enemies
		
	}//end detectNearEnemies

	/**
	 * Draw the enemy bike
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		
		int frame = 0;
		short i;
		
		if(direction >= 360)
			direction -= 360;
		else if(direction < 0)
			direction += 360;

		// 24 frames cover 360 degrees, 15 degrees each; direction 47 gives frame 3. motoState
		// picks a block of 24 lean frames.
		frame = (direction - (direction %  (360 / MOTO_FRAMES))) / (360 / MOTO_FRAMES);

		// The clip is reset to a fixed 320x240 view before drawing.
		g.setClip(0, 0, 320, 240);
		
		switch(numMoto % 3 + 1){

			case 1:

				GameCanvas.resAnimations[GameCanvas.RES_LQA_CAR].drawFrame(g, frame + (motoState * MOTO_FRAMES), motoX - GameCanvas.cameraX, motoY - GameCanvas.cameraY);

				break;

			case 2:

				GameCanvas.resAnimations[GameCanvas.RES_LQA_CAR].drawFrame(g, frame + (motoState * MOTO_FRAMES), motoX - GameCanvas.cameraX, motoY - GameCanvas.cameraY);

				break;

			case 3:

				GameCanvas.resAnimations[GameCanvas.RES_LQA_CAR].drawFrame(g, frame + (motoState * MOTO_FRAMES), motoX - GameCanvas.cameraX, motoY - GameCanvas.cameraY);

				break;

		}

		//draw raining smoke from the engine
		if(GameEngine.isRaining){
			
			//rainemission effects
			for (i = 0; i < rainSmoke.length; i++) {

				//effect animation projection from his initial time
				if (GameEngine.lastProcessTime - rainSmoke[i][2] < 420) {

					GameCanvas.resAnimations[GameCanvas.RES_LQA_CAR].drawAnimation(g, 5, (GameEngine.lastProcessTime - rainSmoke[i][2]),
						(int)(rainSmoke[i][0] - GameCanvas.cameraX), (int)(rainSmoke[i][1] - GameCanvas.cameraY),
						false);
					
				}				
				
			}//end for rain smoke array
			
			// inserts an element in the rain smoke array
			if (GameEngine.currentFrame % 2 == 1 && speed > 40) {
				
				int coords[] = getMyPositionXY();
				
				rainSmoke[GameEngine.currentFrame % 5][0] = coords[0];
				rainSmoke[GameEngine.currentFrame % 5][1] = coords[1];
				rainSmoke[GameEngine.currentFrame % 5][2] = GameEngine.lastProcessTime;
			}
			
		}//end if raining, print the effect
		
	}//end paint
	
	/**
	 * get the center point of the bike rectangle
	 * @return array with 2 vals: X,Y
	 */
	public int[] getMyPositionXY() {
		
		int angle = 0;

		int vx1, vy1, vx2, vy2;
		int vx3, vy3, vx4, vy4;
		
		angle = 90 - direction;

		if (angle >= 360) {
			angle -= 360;
		} else if (angle < 0) {
			angle += 360;
		}
		
		int height = GameCanvas.bikeHeight - 10;
		int width = GameCanvas.bikeWidth - 5;
		
		vx1 = motoX - (((Utils.cos(direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
		vy1 = motoY + (((Utils.sin(direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
		vx2 = motoX - (((Utils.cos(direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
		vy2 = motoY + (((Utils.sin(direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);

		vx3 = motoX + (((Utils.cos(direction) * height) >> 10) / 2) - (((width / 2) * Utils.cos(angle)) >> 10);  
		vy3 = motoY - (((Utils.sin(direction) * height) >> 10) / 2) - (((width / 2) * Utils.sin(angle)) >> 10);
		vx4 = motoX + (((Utils.cos(direction) * height) >> 10) / 2) + (((width / 2) * Utils.cos(angle)) >> 10); 
		vy4 = motoY - (((Utils.sin(direction) * height) >> 10) / 2) + (((width / 2) * Utils.sin(angle)) >> 10);
		
		int coords[] = {-1,-1};

		// get central point
		coords[0] = (vx1 + vx2 + vx3 + vx4) / 4;
		coords[1] = (vy1 + vy2 + vy3 + vy4) / 4;
		
		return coords;
	}//end getMyPositionXY()

	/**
	 * Returns the squared distance from the bike to the midpoint of the next checkpoint gate. It
	 * is only used for comparisons, so no square root is taken.
	 */
	public long getDistanceNextCheckpoint() {

		int midX = 0, midY = 0;
		
		midX = (GameCanvas.checkPoints[checkIndex] + GameCanvas.checkPoints[checkIndex + 2]) / 2;
		midY = (GameCanvas.checkPoints[checkIndex + 1] + GameCanvas.checkPoints[checkIndex + 3]) / 2;
		
		return GeometryMath.squaredDistance(motoX, motoY, midX, midY);
	
	}//end getDistanceNextCheckpoint

}//end class Enemy
