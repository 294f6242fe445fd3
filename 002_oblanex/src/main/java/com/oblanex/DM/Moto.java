/*
 * Models the player's motorbike in a top-down race. Each call of processMovement reads the input
 * flags, updates lean, speed and heading, and tracks wrong-way driving against canvas.tracePoints.
 * It then resolves hits with enemy bikes and solid map objects, ranks the player, scrolls the
 * camera and counts checkpoint and lap crossings. The bike is drawn at screen point motoX/motoY,
 * which stays near initMotoX/initMotoY, while the world moves through the GameCanvas camera fields
 * (cameraX/cameraY, their tile indexes and the despX/despY sub-tile remainders), which this class
 * writes directly and keeps consistent by repainting tile rows and columns. Leaving the track or
 * crashing records the track pieces under the bike, and respawn later puts the bike back on one of
 * them and starts a flashing period that paint draws. The minigame and game-end variants reuse
 * updateCamera with simpler speed rules, and the skill flags live in static arrays shared by every
 * instance.
 */
package com.oblanex.DM;

import unnamed.GeometryMath;
import unnamed.Utils;
import com.oblanex.utils.SSMath;

import javax.microedition.lcdui.Graphics;

/**
 * One instance tracks one bike. It reads GameEngine fields such as currentFrame, numEnemies, enemy
 * and gameMode, and writes camera fields of GameCanvas. Both objects must be set up before
 * construction, because the constructor already reads engine.numEnemies and canvas.tracePoints.
 * The finish test in processMovement reads lap and position through engine.player, not from this
 * object.
 */
public class Moto {
// Delay counter for gradual braking
   public static final int MAX_FRENO_GRADUAL = 1;
   /**
    * Counts down on each braking frame; braking is applied when it reaches 0, and the counter is
    * then reset to MAX_FRENO_GRADUAL. With the maximum of 1 the sequence is 1 to 0, apply, back to
    * 1, so braking acts on every frame. A larger maximum would space the braking steps that many
    * frames apart.
    */
   public int frenoGradual = MAX_FRENO_GRADUAL; 
   
   
// Push-back applied on collisions
   public static final int COLLISION_CONSTANT =10;
   /**
    * Pushback sizes: COLLISION_CONSTANT moves an enemy away and the camera back on bike-to-bike
    * contact, and COLLISION_CONSTANT_OBJECTS moves the camera away from a solid object on a slow
    * bump. Each is multiplied by a GeometryMath cosine or sine, and the product is scaled down by
    * BITS before it reaches a coordinate.
    */
   public static final int COLLISION_CONSTANT_OBJECTS =15;
   
// Moto Position
   public int initMotoX;
   /**
    * initMotoX/initMotoY are the bike's resting screen point. After each camera update motoX =
    * initMotoX - offsetX and motoY = initMotoY - offsetY, so motoX/motoY are screen coordinates.
    * Adding cameraX/cameraY gives the world point used for terrain lookups, bearings and collision
    * tests.
    */
   public int initMotoY;
   public int motoX;
   public int motoY;
   /**
    * Lean amount: positive values lean left and negative values lean right, changed by
    * rangeTurnSpeed per frame up to about rangeMaxTurn. direction is in degrees, with 0 facing
    * right and 90 facing up on screen. The lean is added to direction each frame unless the
    * opposite key is held.
    */
   public int motoAngle;
// Angulo de direccion
   public int direction;

// velocidad de la moto
   public  int speed=0;
// Modo de conducción
   public int drivingMode;
// Mode de conducción
    public static final int MODE_AUTOMATIC = 0;
// Rangos de valores en modo automático
   public int rangeAcceleration = MAX_ACCELERATION;
   /**
    * Tuning read by processMovement and the minigame methods. rangeBreaking is subtracted per
    * braking step, and rangeMaxSpeed is the reference the acceleration tiers are measured against.
    * rangeTurnSpeed is the lean change per frame and rangeMaxTurn is the lean limit.
    * initializeMoto restores these same defaults.
    */
   public int rangeBreaking = 10;
   public int rangeMaxSpeed = MAX_SPPED;
   public int rangeTurnSpeed = 3;
   public int rangeMaxTurn = MAX_TURN;
   
// Mode de conducción
   public static final int MODE_MANUAL = 1;
// Velocidades maximas marchas modo manual 
   public static final int[] MAX_SPEED_MANUAL = {0,130,180,230,270,290,300};
// marcha en la que estoy
   public int currentGear;
   
// Modificador de factor de agarre de las ruedas respecto al suelo.
   public int agarre = 1;
// Cantidad de derrape de la moto (angulo)
   public int derrape;
   
// State of the bike in relation of the terrain
   public  int motoState;
    
   /**
    * Extra acceleration added in the speed tiers. processMovement sets it to
    * CABALLITO_ACCELERATION while caballito is held with no lean, no braking and good terrain. It
    * clears it only when motoState is already MOTO_STATE_NORMAL, so a leaning bike keeps whatever
    * bonus an earlier frame left.
    */
   public int bonusCaballito;

// Variables realting with movement  

   //    Valores aplicados a los rangos en modo automático cuando esta en caballito
   public static final int CABALLITO_ACCELERATION = 20;
   //    Min value for a direction change
   public static final int MIN_CHANGE_DIRECTION = 1;
   // Minimal speed 
   public static final int MIN_SPEED = 60;
   // Max speed
   public static final int MAX_SPPED = 280;
   // Max acceleration
   public static final int MAX_ACCELERATION = 7;
   // Max value for gradual moto turn
   public static final int   MAX_TURNSPEED_WET_WRONG = 1;
   // Max value for gradual moto turn
   public static final int   MAX_TURNSPEED_HARD = 2;
   // Max value for gradual moto turn
   public static final int   MAX_TURNSPEED_SOFT = 3;
// Max value for moto turn
   public static final int   MAX_TURN = 21;
  
   // Values for dash state of the bike

   public static final int MOTO_STATE_NORMAL = 0;
   /**
    * paint multiplies motoState by MOTO_FRAMES to pick the animation row, so these values are row
    * numbers: 0 upright, 1 leaning right, 2 leaning left. Each LOW name shares its value with the
    * matching HIGH name, so the two select the same row.
    */
   public static final int MOTO_STATE_LOW_LEFT = 2;
   public static final int MOTO_STATE_LOW_RIGHT = 1;
   public static final int MOTO_STATE_HIGH_LEFT = 2;
   public static final int MOTO_STATE_HIGH_RIGHT = 1;
   public static final int MOTO_STATE_ONE_WHEEL = 0;
   /**
    * Durations passed to GameEngine.vibrate. VIBRATING_CRASHING is used when a fast object hit
    * becomes a crash, and VIBRATING_FLIPPING on the slow bump that only pushes the bike back.
    */
   public static final int VIBRATING_CRASHING = 500;
   public static final int VIBRATING_FLIPPING = 1000;
   // Cantidad de frames de la animacion
   public static final int MOTO_FRAMES = 24;

   // camera scroll limits
   public static final int MAX_SCROLL_X = 80;
   /**
    * Limits on offsetX and offsetY in updateCamera. The bike drifts at most 80 pixels sideways and
    * 60 vertically from its resting point, which leaves more of the map visible in the direction
    * of travel.
    */
   public static final int MAX_SCROLL_Y = 60;
   
// variables to control progress on the match
   public int actualCheck = 0 ;
   /**
    * Race progress. actualCheck is the index of the next checkpoint group in canvas.checkPoints,
    * which holds five values per checkpoint: two segment ends, then a flag at offset 4. numChecks
    * counts crossings in the current lap.
    */
   public int lap= 1;
   public  int numChecks =0;
   /**
    * Cleared at the start of each checkpoint test in processMovement and set only on the call that
    * meets the finish condition. paint reads it to skip the respawn after a crash animation.
    */
   public  boolean meta = false;
   /**
    * Set, together with the current frame, when a lap ends or when a checkpoint whose flag is 1 is
    * crossed. This class only sets them; it never clears them except on initializeMoto.
    */
   public  boolean checkCrossed_blue = false;
   public  int checkCrossed_blue_time = 0;
   
// variables for position  
   public short position;
   /**
    * position is the 1-based race rank from getMyPosition, recomputed on every processMovement
    * call. lastFramePosition is the rank sampled every 20 frames for the overtaking counters.
    */
   public short lastFramePosition;

// Traces points
   public static final int TRACEPOINT_LENGHT = 120;
   /**
    * actualPoint is the even index into canvas.tracePoints of the last trace gate crossed. It
    * starts at the last point, so crossing point 0 first counts as forward. inverseDirectionTime
    * is 0 while gates are crossed in order; after a backward crossing it holds the frame of that
    * crossing.
    */
   public int actualPoint = 0;
   public int inverseDirectionTime = 0;
   
// control pulsation
  public boolean turningLeft;
   public boolean turningRight;   
   public boolean accelerating;
   public boolean breaking;
   public boolean caballito;

// variables to control wrong terrain situations   
   public boolean wrongTerrain= false;
   /**
    * wrongTerrain mirrors the last isOnWrongTerrain result, and outOfTrack stays true from the
    * first off-track frame until respawn. badTerrainSmoke and rainSmoke are ring buffers of smoke
    * puffs; each row holds a world x, a world y and the engine.lastProcessTime at which the puff
    * was laid.
    */
   public boolean outOfTrack = false;
   public long[][] badTerrainSmoke=new long[10][3];
   public long[][] rainSmoke=new long[5][3];
   /**
    * Frame deadline shared by two timers. While outOfTrack it is the frame at which the bike
    * respawns; while respaming it is the frame at which the flashing ends and control returns.
    */
   public int wrongTerrainTime=0;
   public boolean respaming = false;
    
    
   /**
    * Cycles from 0 to 9 at the end of each paint. While respaming the bike is drawn only when the
    * counter is above 5, which gives 4 visible frames out of every 10.
    */
   public int flashing;
       /**
        * Four indexes into canvas.mapTrackPieces, one per bike corner. They are captured when the
        * bike leaves the track or crashes, and placeOnTrack reads them to choose where to respawn.
        */
       private int[] trackPieces;
  /**
   * Frames spent off track before the respawn fires.
   */
  public static final int WRONG_TERRAIN_DELAY = 20;

   /**
    * Frames the bike flashes after a respawn before inputs are cleared and crashing is reset.
    */
   public static final int FLASHING_DELAY = 15;

   /**
    * Fixed-point shift. Trigonometric results are multiplied by a length and shifted right by
    * BITS. Coordinates are shifted left by BITS before GeometryMath.segmentsIntersect, so every
    * argument of those calls carries 10 fractional bits.
    */
   public static final byte BITS = 10;
      
    // Stores the collision result
   private boolean collisionWithObject = false;
   /**
    * Index into canvas.mapObjects of the object found by the last collision check.
    */
   private int objectIndex;
    // Stores the type of the object collision
   private short objectType;  
    //----------------- Crashes  ----------------
    /** This attribute is true if we're crashing */
   public boolean crashing = false;
    /** The time when we crashed */
    private static long crashTime;
    /** The side we crashed */
   private int crashSide;
   /**
    * Set by crash during championship races and read by checkSkills at each lap end.
    * initializeMoto and resetSkillVar clear it.
    */
   private boolean crashedInRace = false;
   
 
/**
 * Rank at the start of the race, 1 + engine.numEnemies, which is last place. checkSkills compares
 * the current position against it to award the advancement skills.
 */
private int lastPosition;
    // Keys to skills table of each character


   public static final short SKILL_ADVANCEMENT_DOUBLE = 0;
   public static final short SKILL_ADVANCEMENT_TRIPLE = 1;
   public static final short SKILL_ADVANCEMENT_FIRST_LAP = 2;
	
   public static final short SKILL_WHEELIES = 3;


   public static final short SKILL_PERFECT_RACE = 4;
   public static final short SKILL_FINISH_FIRST = 5;
   public static final short SKILL_FINISH_SECOND = 6;
   public static final short SKILL_FINISH_THIRD = 7;

   public static final short SKILL_OVERTAKE = 8;
   public static final short SKILL_OVERTAKE_TWO = 9;
   public static final short SKILL_OVERTAKE_THREE = 10;
   public static final short SKILL_OVERTAKE_FOUR = 11;
   public static final short SKILL_OVERTAKE_FIVE = 12;

   /**
    * Thirteen values, one per skill index from 0 to 12.
    */
   public static final short[] RACE_SKILLS = {4,10,10,6,    4,10,6,4,    4,8,12,16,24,};
   
   /**
    * Static, so every Moto instance shares the earned-skill flags. initializeMoto replaces the
    * arrays with new ones, while resetSkillVar clears them in place.
    */
   public static boolean[] raceSkills = new boolean[13];

   /**
    * Copied from raceSkills at the start of each checkSkills call, so a skill earned in one call
    * becomes visible at the next call. The overtaking tiers also set the lower tiers' flags here
    * at once.
    */
   public static boolean[] raceSkillsShow = new boolean[13];
   // Tires duration
    public static int tiresDuration;
   // Tires duration limits
    public static final int tiresExtandarDuration = 2500;
    public static final int tiresMaxDuration = 10000;
   
   /**
    * Cleared by the first automatic-mode processMovement call or by the first gearUp.
    */
   public boolean firstTime = true; 
   private GameEngine engine;
   private GameCanvas canvas;
   
    /**
     * Sets the start point and heading and links the canvas and engine. lastPosition starts as
     * last place, for example 6 with five enemies. actualPoint starts as the final trace point
     * index, canvas.tracePoints.length - 2.
     */
    public Moto(int initMotoX, int initMotoY, int direction, GameCanvas canvas, GameEngine engine) 
    {
        this.initMotoX = initMotoX; 
        this.motoX = initMotoX; 
        this.initMotoY = initMotoY;
        this.motoY = initMotoY;
        this.direction = direction;
        this.canvas = canvas;
        this.engine = engine;
        lastPosition= 1+ engine.numEnemies;
        actualPoint = canvas.tracePoints.length-2;
     }
    
    /**
     * Restores race state for a restart at a new start point: speed, tuning ranges, progress,
     * terrain timers, smoke buffers, camera offsets and trace tracking. It allocates new static
     * raceSkills arrays, which every instance then shares. drivingMode, currentGear, motoAngle and
     * motoState keep their current values.
     */
    public void initializeMoto( int initMotoX, int initMotoY, int direction)
    {
        frenoGradual = MAX_FRENO_GRADUAL; 
        speed=0;
        rangeAcceleration = MAX_ACCELERATION;
        rangeBreaking = 10;
        rangeMaxSpeed = MAX_SPPED;
        rangeTurnSpeed = 3;
        rangeMaxTurn = MAX_TURN;
        actualCheck = 0 ;
        lap= 1;
        numChecks =0;
        meta = false;
        checkCrossed_blue = false;
        checkCrossed_blue_time = 0;
        wrongTerrain= false;
        outOfTrack = false;
        // New buffers, so smoke puffs from the previous race are not drawn again.
        badTerrainSmoke=new long[10][3];
        rainSmoke=new long[5][3];
        wrongTerrainTime=0;
        respaming = false;
        collisionWithObject = false;
        crashing = false;
        crashedInRace = false;
        raceSkills = new boolean[13] ;
        raceSkillsShow = new boolean[13];
        firstTime = true;
        
        // Moto Position
        this.initMotoX = initMotoX; 
        this.motoX = initMotoX; 
        this.initMotoY = initMotoY;
        this.motoY = initMotoY;
        this.direction = direction;
        lastPosition= 1+ engine.numEnemies;
        // Zero offsets put the bike back at initMotoX/initMotoY on the next camera update.
        offsetX = 0;
        offsetY = 0;
        actualPoint = canvas.tracePoints.length-2;
        inverseDirectionTime = 0;
    }

    /**
     * Clears the skill flags in place, so every holder of the shared static arrays sees the reset.
     * It also restores the crash flag and the starting rank that checkSkills uses.
     */
    public void resetSkillVar()
    {
        for ( int i =0; i<raceSkills.length; i++)
        {
            raceSkills[i] = false;
            raceSkillsShow[i] = false;
        }
        crashedInRace = false;
        lastPosition= 1+ engine.numEnemies;
    }
    
    /**
     * Moves the camera by the bike's speed along its heading, and slides offsetX/offsetY so the
     * bike drifts toward the screen edge behind it (up to MAX_SCROLL_X/Y) or back toward centre.
     * Each change to an offset is matched by the same amount in upX/upY, which the camera also
     * receives, so the world position motoX + cameraX changes only by the speed term. The caller
     * must recompute motoX/motoY from the offsets afterwards.
     */
    private void updateCamera()
    {
        int upX=0,upY=0;
        // Heading rounded down to a multiple of 15, the same steps as the 24 animation frames, so
        // the scroll follows the drawn sprite. For example, direction 100 becomes 90.
        int auxDirection =  direction -direction%15 ;
        // Heading near right (beyond 315 or below 45): offsetX grows by 5*cos>>BITS per frame
        // until it reaches 80. That is 5 pixels per frame at direction 0 if Utils.cos(0) is
        // 1<<BITS. The growing offset moves the bike left on screen, so more track shows ahead.
        if(direction>315 || direction<45 )
        {
		
// the bike is facing right, the camera scrolls left, the maximum displacement is -80 pixels
                if(offsetX<MAX_SCROLL_X)
                {
                    offsetX = offsetX + (5*Utils.cos(auxDirection)>>BITS);
                    
// don't go over the maximum offset
                    if(offsetX>MAX_SCROLL_X)
                    {
                        offsetX=MAX_SCROLL_X;
                    }
                    upX = upX +(5*Utils.cos(auxDirection));
                }
                
            }
        else if(direction>135 && direction<225 )
            {
                // Heading near left: cos is negative, so the same step lowers offsetX toward -80
                // and moves the bike right on screen.
                if(offsetX>-MAX_SCROLL_X)
                {
// The bike is facing left, the camera scrolls right, the maximum displacement is +80
                offsetX = offsetX + (5*Utils.cos(auxDirection)>>BITS);
// don't go over the maximum offset
                if(offsetX<-MAX_SCROLL_X)
                    {
                        offsetX=-MAX_SCROLL_X;
                    }
                    upX = upX +(5*Utils.cos(auxDirection));
                }
	}
            else if((direction>=270 && direction<=315) || (direction<=90 && direction>=45) )
            {
                // Heading between 45 and 90 or between 270 and 315: cos is positive, so
                // subtracting it lowers a positive offsetX and adding it raises a negative one.
                // Either way the offset is drawn back toward 0 and clamped there.
                if(offsetX>0)
                    {
// the camera is on the right side, and the moto is going up
// we decrease the offset until it gets to 0
                        offsetX = offsetX - (5*Utils.cos(auxDirection)>>BITS);
// don't go over the maximum offset
                        if(offsetX<0)
                          {
                            offsetX = 0;
                          }
                        upX = upX - 5*Utils.cos(auxDirection);
                }
                else if(offsetX<0)
                    {
// the camera is on the left side, and the moto is going up
// we increase the offset until it gets to 0
                        offsetX = offsetX + (5*Utils.cos(auxDirection)>>BITS);
                        if(offsetX>0)
                        {
                            offsetX = 0;
                        }
                        upX = upX + (5*Utils.cos(auxDirection));
                }
	}
            else if((direction>=90 && direction<=135) || (direction<=270 && direction>=225) )
            {
	// the camera is on the left side, and the moto is going down
// we decrease the offset until it gets to 0
                if(offsetX<0)
                    {
                        // Heading between 90 and 135 or between 225 and 270: cos is negative, so
                        // subtracting it raises a negative offsetX and adding it lowers a positive
                        // one, again stopping at 0.
                        offsetX =offsetX -(5*Utils.cos(auxDirection)>>BITS);
// don't go over the maximum offset
                if(offsetX>0)
                        {
                        offsetX = 0;
                        }
                    upX = upX - 5*Utils.cos(auxDirection);
                }
                // the camera is on the right side, and the moto is going down
// we increase the offset until it gets to 0
                else if(offsetX>0)
                    {
                        offsetX = offsetX + (5*Utils.cos(auxDirection)>>BITS);
// don't go over the maximum offset
                        if(offsetX<0)
                        {
                            offsetX = 0;
                        }
                        upX = upX + (5*Utils.cos(auxDirection));
                }
            }
	
            // Vertical scroll: screen y grows downward, so sin is negated. Heading up (45 to 135)
            // drives offsetY toward -60, which moves the bike down on screen; heading down (225 to
            // 315) drives it toward +60.
            if(direction>45 && direction<135 )
            {
// increase the offset
                if(offsetY>-MAX_SCROLL_Y)
                    {
                        offsetY = offsetY + -(5*Utils.sin(auxDirection)>>BITS);
// don't go over the maximum offset
                        if(offsetY<-MAX_SCROLL_Y)
                        {
                            offsetY = -MAX_SCROLL_Y;
                        }
                        upY = upY +-(5*Utils.sin(auxDirection));;
                    }
            }
            else if(direction>225 && direction<315 )
                {
                    if(offsetY<MAX_SCROLL_Y)
                    {
// bajamos el scroll
                        offsetY = offsetY + -(5*Utils.sin(auxDirection)>>BITS);
// don't go over the maximum offset
                        if(offsetY>MAX_SCROLL_Y)
                        {
                            offsetY = MAX_SCROLL_Y;
                        }
                        upY = upY +-(5*Utils.sin(auxDirection));;
                    }
            }
            else if((direction>=0&&direction<=45)||(direction<180&&direction>=135))
                {
// keep the camera centered
                if(offsetY<0)
                        {
                            // Heading mostly horizontal: offsetY returns toward 0 from either side
                            // and is clamped at 0, so the bike settles back to initMotoY.
                            offsetY =offsetY -(-(5*Utils.sin(auxDirection)>>BITS));
// don't go over the maximum offset
                            if(offsetY>0)
                        {
                            offsetY = 0;
                        }
                        upY = upY - -(5*Utils.sin(auxDirection));
                    }
                    
			
                    else if(offsetY>0)
                        {
                            offsetY = offsetY + (-(5*Utils.sin(auxDirection)>>BITS));
// don't go over the maximum offset
                            if(offsetY<0)
                        {
                            offsetY = 0;
                        }
                        upY = upY + -(5*Utils.sin(auxDirection));
                    }
            }
            else if((direction>=180&&direction<=225)||(direction<=360&&direction>=315))
            {
// keep the camera centered
                if(offsetY>0)
                    {
                        offsetY = offsetY - (-(5*Utils.sin(auxDirection)>>BITS));
// don't go over the maximum offset
                            if(offsetY<0)
                        {
                            offsetY = 0;
                        }
                        upY = upY - -(5*Utils.sin(auxDirection));
                    }
                    else if(offsetY<0)
                    {
// keep the camera centered
                offsetY = offsetY +(-(5*Utils.sin(auxDirection)>>BITS));
// don't go over the maximum offset
                            if(offsetY>0)
                        {
                            offsetY = 0;
                        }
                        upY = upY + -(5*Utils.sin(auxDirection));;
                    }
            }
            
        // Speed term of the camera step, in BITS fixed point. At speed 200 heading right it is 10
        // * cos(0), which is ten pixels per frame once shifted if cos(0) is 1<<BITS. Integer
        // division makes speeds below 20 contribute nothing through this term.
        int upI = upX + (speed/20)* Utils.cos(auxDirection);
        int upJ = upY + -((speed/20)* Utils.sin(auxDirection));


		
        // Camera and sub-tile remainder move together, shifted up into fixed point and back down.
        // Any fraction below one pixel is dropped each frame rather than carried over.
        canvas.cameraX=(short)(((canvas.cameraX<<BITS)+ upI)>>BITS);
        canvas.despX=(short)(((canvas.despX<<BITS)+ upI)>>BITS);
        canvas.cameraY=(short)(((canvas.cameraY<<BITS)+ upJ)>>BITS);
        canvas.despY=(short)(((canvas.despY<<BITS)+ upJ)>>BITS);
		
					
// Correction if camera gets out of range
// top border
        if(canvas.cameraY < 0)
            {
// Keep camera positioned on the correct position, fix our displayed position on the screen
                offsetY -= canvas.cameraY;
// Don't go over the maximum offset
                if(offsetY > MAX_SCROLL_Y+canvas.cameraY)
                {
                    offsetY = MAX_SCROLL_Y+canvas.cameraY;
                }
                // At the top border the overshoot has been moved into offsetY above, so the bike
                // moves on screen instead of the world shifting. The camera, its tile row and its
                // remainder restart at 0.
                canvas.cameraY=0;
                canvas.cameraTileY = 0;
                canvas.despY = 0;
            }
//left border
            if(canvas.cameraX < 0)
            {
// Keep camera positioned on the correct position, fix our displayed position on the screen
                    offsetX -= canvas.cameraX;
// Don't go over the maximum offset
                        if(offsetX > MAX_SCROLL_X+canvas.cameraX)
                {
                    offsetX = MAX_SCROLL_X+canvas.cameraX;
                }
                    // Same clamp for the left border, moving the overshoot into offsetX.
                    canvas.cameraX = 0;
                    canvas.cameraTileX = 0;
                    canvas.despX = 0;
            }
		
		
// Correction in despX and despY for tiles-
            if(canvas.despY < 0)
                while(canvas.despY < 0)
                {
                    // despY must stay in the range 0 to TILE_WIDTH - 1. Each tile-sized step out
                    // of that range repaints one row of the tile buffer and wraps the remainder,
                    // and the loop handles moves larger than one tile. The same is done for despX
                    // with columns below.
                    canvas.repaintUpRow();
                    canvas.despY += canvas.TILE_WIDTH;
                }
            else if(canvas.despY >= canvas.TILE_WIDTH)
                while(canvas.despY >= canvas.TILE_WIDTH)
                {
                    canvas.repaintDownRow();
                    canvas.despY -= canvas.TILE_WIDTH;
                }

            if(canvas.despX < 0)
                while(canvas.despX < 0)
                {
                    canvas.repaintLeftcolumn();
                    canvas.despX += canvas.TILE_WIDTH;
                }
            else if(canvas.despX >= canvas.TILE_WIDTH)
                while(canvas.despX >= canvas.TILE_WIDTH)
                {
                    canvas.repaintRightColumn();
                    canvas.despX -= canvas.TILE_WIDTH;
                }
    }

    /**
     * Returns the four corners of the bike's rectangle in screen coordinates: bikeHeight along the
     * heading and bikeWidth across it, centred on motoX/motoY. Corners 0 and 1 are at the rear and
     * 2 and 3 at the front, giving edges 0-1, 2-3, 0-2 and 1-3. At direction 0 the trace gives
     * 0=(x-h/2, y-w/2), 1=(x-h/2, y+w/2), 2=(x+h/2, y-w/2) and 3=(x+h/2, y+w/2).
     */
    private int[][] getBikeCorners()
    {
        int[][] corners = new int[4][2];
        int x_aux,y_aux;
        
        // Perpendicular angle, 90 - direction, wrapped into 0 to 359 with a single step of 360.
        // direction must therefore already lie within one turn of that range.
        int auxAngle = 90-direction;
        if(auxAngle>=360)
        {
            auxAngle = auxAngle - 360;
        }
        else if (auxAngle<0)
        {
            auxAngle = auxAngle+360;
        }
        
        x_aux = (motoX - ((( Utils.cos(direction)*canvas.bikeHeight)>>BITS)/2 ) - 
                ((( canvas.bikeWidth/2*Utils.cos(auxAngle))>>BITS)));
        y_aux = (motoY + (((Utils.sin(direction)*canvas.bikeHeight)>>BITS)/2) - 
                ((( canvas.bikeWidth/2*Utils.sin(auxAngle))>>BITS)));
        
        corners[0][0] = x_aux;
        corners[0][1] = y_aux;

        x_aux = (motoX - (((( Utils.cos(direction)*canvas.bikeHeight)>>BITS)/2) )+
                ((( canvas.bikeWidth/2*Utils.cos(auxAngle))>>BITS)));
        y_aux = (motoY + ((( Utils.sin(direction)*canvas.bikeHeight)>>BITS)/2) + 
                ((( canvas.bikeWidth/2*Utils.sin(auxAngle))>>BITS)));
        
        corners[1][0] = x_aux;
        corners[1][1] = y_aux;

        x_aux = (motoX + ((( Utils.cos(direction)*canvas.bikeHeight)>>BITS)/2) - 
                ((( canvas.bikeWidth/2*Utils.cos(auxAngle))>>BITS)));
        y_aux = (motoY - ((( Utils.sin(direction)*canvas.bikeHeight)>>BITS)/2) - 
                ((( canvas.bikeWidth/2*Utils.sin(auxAngle))>>BITS)));
        
        corners[2][0] = x_aux;
        corners[2][1] = y_aux;

        x_aux = (motoX + (( ( Utils.cos(direction)*canvas.bikeHeight)>>BITS)/2) + 
                ((( canvas.bikeWidth/2*Utils.cos(auxAngle))>>BITS)));
        y_aux = (motoY - (( ( Utils.sin(direction)*canvas.bikeHeight)>>BITS)/2) + 
                ((( canvas.bikeWidth/2*Utils.sin(auxAngle))>>BITS)));

        corners[3][0] = x_aux;
        corners[3][1] = y_aux;
        
        return corners;
    }

    /**
     * One step of the race bike, in this order: terrain state and off-track slowdown, lean and
     * motoState, lean drag, speed change for the driving mode, heading change from the lean, and
     * wrong-way tracking. Then come enemy and object collisions, race position and overtaking
     * counters, camera and screen position, and checkpoint and lap crossing. Collisions run before
     * the camera update, so their camera pushes are part of this step's position.
     */
    public void processMovement()
    {
        // Local copy of the terrain result, used by the lean and acceleration tests below.
        // updateTerrainState also stores it in the field of the same name.
        boolean wrongTerrain = false;
        if(updateTerrainState())
        {
            wrongTerrain = true;
// Decelerate the bike
            if(speed!=0)
            {
                // Off track the bike loses 2 per frame, but not below a third of the top speed:
                // 280/3 = 93 in automatic, 180/3 = 60 in manual gear 2. A slower bike is raised to
                // that floor, and gear 0 gives a floor of 0.
                speed -= 2;
                if(drivingMode == MODE_AUTOMATIC)
                {
                    if(speed<rangeMaxSpeed/3)
                    {
                        speed=rangeMaxSpeed/3;
                    }
                }
                else if (drivingMode == MODE_MANUAL)
                {
                    if(speed<MAX_SPEED_MANUAL[currentGear]/3)
                    {
                        speed=MAX_SPEED_MANUAL[currentGear]/3;
                    }
                }
            }
        }
        // Lean and state change only while moving and not in a crash.
        if(speed != 0 && !crashing) 
        {
// do not alter the rotation of the bike if caballito
            if(caballito && motoAngle == 0 && !breaking && !wrongTerrain)
            {
                // Wheelie held with no lean: the upright frame, plus the bonus acceleration used
                // by the speed tiers below.
                motoState = MOTO_STATE_NORMAL;
                bonusCaballito = CABALLITO_ACCELERATION;
            }
            else
            {
// we pressed the keys left, right or none      
                if(motoState == MOTO_STATE_NORMAL) 
                {
                    motoState = MOTO_STATE_NORMAL;
                    bonusCaballito = 0;
                }
                
                // Left lean grows by rangeTurnSpeed from 0. With the defaults 3 and 21 it goes 3,
                // 6 and so on up to 21 in seven frames, and HIGH_LEFT is chosen once the angle
                // passes 20.
                if(turningLeft)
                {
// LEFT
                    if(motoAngle >= 0 && Math.abs(motoAngle) < rangeMaxTurn)
                    {
			motoAngle+=rangeTurnSpeed;
			if(motoAngle > rangeMaxTurn-MIN_CHANGE_DIRECTION)
                        {
                            motoState = MOTO_STATE_HIGH_LEFT;
                        }
                        else
                        {
                            motoState = MOTO_STATE_LOW_LEFT;
                        }
                    }
// if by any reason we are angled to the right and we press left we need to turn fast
                    else if(motoAngle < 0)
                    {
			// Leaning right while pressing left: the lean moves back by the same step, and the
			// state follows its sign, with upright at exactly 0.
			motoAngle+=rangeTurnSpeed;
			if(Math.abs(motoAngle) > rangeMaxTurn-MIN_CHANGE_DIRECTION)
                        {
                            if(motoAngle>0)
                            {
                                motoState = MOTO_STATE_HIGH_LEFT;
                            }
                            else
                            {
                                motoState = MOTO_STATE_HIGH_RIGHT;
                            }
                        }
                        else if(motoAngle == 0)
                        {
                            motoState = MOTO_STATE_NORMAL;
                        }
                        else
                        {
                            if(motoAngle>0)
                            {
                                motoState = MOTO_STATE_LOW_LEFT;
                            }
                            else
                            {
                                motoState = MOTO_STATE_LOW_RIGHT;
                            }
                        }
                    }
                    else if(Math.abs(motoAngle) == rangeMaxTurn && Math.abs(derrape) < 6)
                    {
                        // Already at full lean: derrape changes by 2/agarre per frame until its
                        // magnitude reaches 6. With agarre 1 it goes 0, -2, -4, -6. agarre must be
                        // nonzero, and any value above 2 makes the step 0 through integer
                        // division.
                        derrape += -1 * (2/agarre);
                    }
                }
                else if(turningRight)
                {
// RIGHT
                    if(motoAngle <= 0 && Math.abs(motoAngle) < rangeMaxTurn)
                    {
			// Right lean mirrors the left case with negative angles.
			motoAngle-=rangeTurnSpeed;
			if((Math.abs(motoAngle) > rangeMaxTurn-MIN_CHANGE_DIRECTION))
                        {
                            motoState = MOTO_STATE_LOW_RIGHT;
                        }
                        else
                        {
                            motoState = MOTO_STATE_LOW_RIGHT;
                        }
                    }
// if by any reason we are angled to the left and we press right we need to turn fast
                    else if(motoAngle > 0)
                    {
			motoAngle-=rangeTurnSpeed;
			if((Math.abs(motoAngle) > rangeMaxTurn- MIN_CHANGE_DIRECTION))
                        {
                            if(motoAngle>0)
                            {
                                motoState = MOTO_STATE_HIGH_LEFT;
                            }
                            else
                            {
                                motoState = MOTO_STATE_HIGH_RIGHT;
                            }
                        }
                        else if(motoAngle == 0)
                        {
                            motoState = MOTO_STATE_NORMAL;
                        }
                        else
                        {
                            if(motoAngle>0)
                            {
                                motoState = MOTO_STATE_LOW_LEFT;
                            }
                            else
                            {
                                motoState = MOTO_STATE_LOW_RIGHT;
                            }
                        }
                    }
                    else if(Math.abs(motoAngle) == rangeMaxTurn && Math.abs(
                            derrape) < 6)
                    {
                        // Full right lean moves derrape the other way, up to +6.
                        derrape += 1 * (2/agarre);
                    }
                }
                else//no turn input received
                {
                    // No turn key: the lean returns toward 0 by rangeTurnSpeed and snaps to 0 once
                    // within one step. For example, 7 with step 3 goes 4, 1, 0.
                    if(motoAngle>0)
                    {
                        if(Math.abs(motoAngle) > rangeTurnSpeed)
                        {
                            motoAngle-=rangeTurnSpeed;
                            motoState = MOTO_STATE_LOW_LEFT;
                        }
                        else
                        {
                            motoAngle = 0;
                            motoState = MOTO_STATE_NORMAL;
                        }
                    }
                    else if(motoAngle<0)
                    {
                        if(Math.abs(motoAngle) > rangeTurnSpeed)
                        {
                            motoAngle+=rangeTurnSpeed;
                            motoState = MOTO_STATE_LOW_RIGHT;
                        }
                        else
                        {
                            motoAngle = 0;
                            motoState = MOTO_STATE_NORMAL;
                        }
                    }
                    // derrape resets at once when the turn keys are released.
                    derrape = 0; 
                }
                // Leans under 6 either way use the upright frame, so a bike leaning 3 degrees is
                // still drawn upright.
                if(motoAngle<6 && motoAngle>-6)
                {
                    motoState = MOTO_STATE_NORMAL;
                }
			 		
            }
        }

        // A leaning bike sheds 1/60 of its speed per frame, so 240 loses 4. Because the HIGH
        // states share these values, full lean triggers this drag too.
        if (motoState == MOTO_STATE_LOW_LEFT || motoState == MOTO_STATE_LOW_RIGHT)
        {
            speed -= speed/60;
        }
        
        // Automatic mode: speed changes here only when accelerating or breaking. With neither
        // pressed it holds, apart from the drags above and collisions.
        if(drivingMode == MODE_AUTOMATIC)
        {
            if(firstTime)
            {
                firstTime = false;
            }
            // Acceleration stops while a turn key is held. Tiers against rangeMaxSpeed 280: above
            // 280, +1 every fifth frame; above 252, +1 every second frame; above 224, +1 per frame
            // without a wheelie. Above 168 it adds rangeAcceleration/3 + bonus (2 + bonus with the
            // default 7), or +1 with a wheelie. Below that it adds 7 + bonus.
            if(accelerating && !wrongTerrain && !turningLeft && !turningRight)
            {
                if(speed>rangeMaxSpeed)//if is going faster than reference speed
                {
                    if(engine.currentFrame%5==0)
                    {
                        speed++;
                    }
                }
                else if(speed>(rangeMaxSpeed*9)/10)// getting the reference speed
                {
                    if(engine.currentFrame%2==0)
                    {
                        speed++;
                    }
                }
                else if(speed>(rangeMaxSpeed*8)/10)
                {
                    if(!caballito)
                    {
                        speed++;
                    }
                }
                else if(speed>(rangeMaxSpeed*6)/10)
                {
                    if(caballito)
                    {
                        speed++;
                    }
                    else
                    {
                        speed += (rangeAcceleration/3)+bonusCaballito;
                    }
                }
                else
                {
                    speed += rangeAcceleration+bonusCaballito;
                }
            }
            else if(breaking)
            {
                // Each braking step takes off rangeBreaking, 10 by default, and never ends below
                // MIN_SPEED. Braking therefore cannot stop the bike in this mode, and a braking
                // bike under 60 is raised to 60.
                frenoGradual--;
                if(frenoGradual == 0)
                {
                    speed -= rangeBreaking;
                    if(speed < MIN_SPEED)
                    {
                        speed = MIN_SPEED; //Min value for moto speed
                    }
                    frenoGradual = MAX_FRENO_GRADUAL;
                }
            }
        }
        else
        {
            // Manual mode runs without the accelerate key: the gear alone drives speed. In gear 0
            // speed gains 1 every fifth frame, but the over-limit rule below takes off
            // rangeAcceleration each frame, so speed falls toward 0; 100 becomes 93 on the next
            // frame.
            if(currentGear==0 || speed>MAX_SPEED_MANUAL[currentGear])// overspeeding do slower than normal deceleration
            {
                if(engine.currentFrame%5==0)
                {
                    speed++;
                }
            }
            else if(currentGear>1&&speed<MAX_SPEED_MANUAL[currentGear]/2)
            {
                // Gears 2 and up gain only 1 per frame while below half their top speed. From a
                // standstill that leaves speed at 1, which the last check resets to 0, so only
                // gear 1 without a wheelie pulls away from 0, by +7.
                speed++;
            }
            else if(!caballito && speed>(rangeMaxSpeed*9)/10)// getting the reference speed
            {
                if(engine.currentFrame%2==0)
                {
                    speed++;
                }
            }
            else if(!caballito && speed<=(MAX_SPEED_MANUAL[currentGear]*8)/10)
            {
                // Up to 80 percent of the gear's top speed, speed gains rangeAcceleration per
                // frame. In gear 3 that is +7 up to 184, then +1 per frame.
                speed += rangeAcceleration;
            }
            else
            {
                speed++;
            }
		
            if(caballito && speed<(rangeMaxSpeed*6)/10)
            { // caballito bonus acceleration
                speed += bonusCaballito;
            }
            // Above the gear's top speed plus half the acceleration, a tenth of the excess is
            // removed each frame. For example, 250 in gear 3 (top 230) loses 2.
            if((currentGear!=0) && (speed>=MAX_SPEED_MANUAL[currentGear]+rangeAcceleration/2))
            {
                speed -= (speed-MAX_SPEED_MANUAL[currentGear])/10;
            }
            else if(currentGear==0 && speed>=MAX_SPEED_MANUAL[currentGear]+rangeAcceleration/2)
            {
                speed-=rangeAcceleration;
            }
            // Anything below one acceleration step counts as stopped.
            if(speed<rangeAcceleration)
            {
                speed = 0;
            }
        }
		
// perform the rotation of the bike
// giramos la rueda si tenemos alguna direccion pulsada, y estamos en movimiento
        if(speed != 0 &&  motoAngle != 0 &&  ((motoAngle < 0 && !turningLeft) || (motoAngle > 0 && !turningRight)) )
        {
            if(Math.abs(motoAngle) <= rangeMaxTurn/2)
            {
                direction = direction + (motoAngle/2);
            }
            else
            {
                direction = direction + (( Math.abs(motoAngle)/motoAngle*12/2)) ;
                }
            }

        
        
// Track the current trace point to detect driving in the wrong direction
        

        if(!respaming && !crashing)
        {
            // Wrong-way detection. Each trace point inside a 320 by 240 area from the camera,
            // widened by MARGIN_POPPING on every side, gets a gate extending TRACEPOINT_LENGHT
            // either side of the point. The gate's direction comes from the bearing from the
            // previous point, with sine and cosine swapped; index 0 takes the last point as its
            // predecessor.
            for(int i=0; i < canvas.tracePoints.length; i+=2)
            {
                short X_visible =canvas.tracePoints[i];
                short Y_visible = canvas.tracePoints[i+1];
                if((X_visible > canvas.cameraX-canvas.MARGIN_POPPING && X_visible < canvas.cameraX+320+canvas.MARGIN_POPPING) && 
                        (Y_visible > canvas.cameraY-canvas.MARGIN_POPPING && Y_visible < canvas.cameraY+240+canvas.MARGIN_POPPING))
                {
                    int angle_aux;
                    if(i==0)
                    {
                        angle_aux = GeometryMath.bearing((canvas.tracePoints[(canvas.tracePoints.length-2)]),(canvas.tracePoints[(canvas.tracePoints.length-2)+1]),
                        (canvas.tracePoints[i]),(canvas.tracePoints[i+1]));
                    }
                    else
                    {
                    angle_aux = GeometryMath.bearing((canvas.tracePoints[i-2]),(canvas.tracePoints[i-1]),
                        (canvas.tracePoints[i]),(canvas.tracePoints[i+1]));
                    }

                    // Bearings are brought into 0 to 359 before the trigonometric lookups.
                    if (angle_aux<0)
                    {
                        angle_aux +=360;
                    }
                    
                    // The bike segment runs 25 pixels either side of the bike along its heading;
                    // 360 - direction flips the vertical component because screen y grows
                    // downward. Crossing the gate already held in actualPoint is ignored.
                    if(GeometryMath.segmentsIntersect((motoX + canvas.cameraX - canvas.TILE_WIDTH-((25*Utils.cos(360-direction))>>BITS))<<BITS,
                    (motoY + canvas.cameraY - canvas.TILE_WIDTH-((25*Utils.sin(360-direction))>>BITS))<<BITS,
                    (motoX + canvas.cameraX - canvas.TILE_WIDTH+((25*Utils.cos(360-direction))>>BITS))<<BITS,
                    (motoY + canvas.cameraY - canvas.TILE_WIDTH+((25*Utils.sin(360-direction))>>BITS))<<BITS,
                    ((canvas.tracePoints[i])-((TRACEPOINT_LENGHT*Utils.sin(angle_aux))>>BITS))<<BITS,(canvas.tracePoints[i+1]-((TRACEPOINT_LENGHT*Utils.cos(angle_aux))>>BITS))<<BITS,
                    ((canvas.tracePoints[i])+((TRACEPOINT_LENGHT*Utils.sin(angle_aux))>>BITS))<<BITS,(canvas.tracePoints[i+1]+((TRACEPOINT_LENGHT*Utils.cos(angle_aux))>>BITS))<<BITS,null)
                        && i!=this.actualPoint)
                    {
                        // A higher index than the last gate counts as forward, except a jump from
                        // gate 0 to the last gate, which is backward across the lap seam. A lower
                        // index counts as backward, except the wrap from the last gate to 0. With
                        // ten points (length 20): 18 to 0 is forward, 0 to 18 is backward, and 4
                        // to 8 is forward.
                        if ( i > actualPoint  )
                        {
                            if (actualPoint != 0 || i!=canvas.tracePoints.length-2 )
                            {
                                inverseDirectionTime = 0;
                            }
                            else
                            {
                                inverseDirectionTime = engine.currentFrame;
                            }
                        }
                        else if (( i < actualPoint ))
                        {
                            if (actualPoint == canvas.tracePoints.length-2 && i==0 )
                            {
                                inverseDirectionTime = 0;
                            }
                            else
                            {
                                inverseDirectionTime = engine.currentFrame;
                            }
                        }

                        // Every crossed gate becomes the new reference, whichever way it was
                        // crossed.
                        actualPoint = i;
                    }
                }
            }
        }
            
        // Enemy collisions run first and may start a crash; the object check then skips its
        // handling while crashing.
        checkEnemyCollisions();
        processCollisionsWithObjects();
        
 // Define the position of the player
         position = getMyPosition();

    
        // Every 20 frames, places gained since the last sample are added to the overtaking
        // trophy counters.
        if((engine.currentFrame%20)==0)
        {
            // Places gained since the last sample are added to six trophy counters, and losing
            // places adds nothing. For example, going from 5th to 3rd within the window adds 2 to
            // each counter.
            if(position< lastFramePosition)
            {
                engine.trophyCounter[0] += lastFramePosition - position; 
                engine.trophyCounter[1] += lastFramePosition - position; 
                engine.trophyCounter[2] += lastFramePosition - position; 
                engine.trophyCounter[4] += lastFramePosition - position; 
                engine.trophyCounter[3] += lastFramePosition - position; 
                engine.trophyCounter[5] += lastFramePosition - position; 
            }
       	lastFramePosition =position;
        }
     
        // Camera and screen position update only while moving, so a stopped bike keeps its
        // offsets.
        if(speed != 0)
        {
            updateCamera();
            motoX = initMotoX-offsetX;
            motoY = initMotoY-offsetY;
        }
        
        
        // In game mode 5, a world y beyond 4300 triggers a respawn onto the track pieces under the
        // bike at that moment.
        if (engine.gameMode == 5 && (motoY+canvas.cameraY)> (4300))
        {
// Reset player position 
            trackPieces = this.getTrackPieceIndexes();
            respawn();
        }
			
/** Comprueban cruce de metas o no */
        meta=false;
        // Checkpoint test: the same 50-pixel heading segment as the trace test, against the
        // segment of the checkpoint at actualCheck. Only that checkpoint is tested, so checkpoints
        // must be crossed in order.
        if(GeometryMath.segmentsIntersect((motoX + canvas.cameraX - canvas.TILE_WIDTH-((25*Utils.cos(360-direction))>>BITS))<<BITS,
            (motoY + canvas.cameraY - canvas.TILE_WIDTH-((25*Utils.sin(360-direction))>>BITS))<<BITS,
            (motoX + canvas.cameraX - canvas.TILE_WIDTH+((25*Utils.cos(360-direction))>>BITS))<<BITS,
            (motoY + canvas.cameraY - canvas.TILE_WIDTH+((25*Utils.sin(360-direction))>>BITS))<<BITS,
            canvas.checkPoints[actualCheck]<<BITS,canvas.checkPoints[actualCheck+1]<<BITS,canvas.checkPoints[actualCheck+2]<<BITS,canvas.checkPoints[actualCheck+3]<<BITS,null))
        {
            numChecks++;
            // A crossing past the lap's last checkpoint starts a new lap. With 6 checkpoints (30
            // values), numChecks runs from 1 to 6, and the seventh crossing sets it back to 1 and
            // increments lap.
            if(numChecks>(canvas.checkPoints.length/5))
            {
        	numChecks = 1;
        	lap++;
                if(engine.isChampionship)//at each lap, check the skills.
                {                   
                    checkSkills(true);
                }
                checkCrossed_blue = true;
                checkCrossed_blue_time = engine.currentFrame;
                // This bike finishes when its lap passes raceLapsToEnd (a raceLapsToEnd of 0
                // disables that test). It also finishes when engine.eliminador is set and it is
                // last, or first with a single enemy, or when engine.contrareloj is set and
                // contrarelojTime is 0 or less. The finish frame is then written into its
                // raceTimes row.
                if((engine.raceLapsToEnd!=0 && engine.player.lap>engine.raceLapsToEnd)||(engine.eliminador &&(engine.player.position == 1+engine.numEnemies || (engine.player.position==1 && engine.numEnemies==1)))||
                (engine.contrareloj && engine.contrarelojTime<=0))
                {
                    meta=true;
                    // getPositionInRaceTimes is given the zero-based rank.
                    int position_aux = engine.getPositionInRaceTimes(position-1);
        		engine.raceTimes[position_aux][0] = -1;
			engine.raceTimes[position_aux][1] = engine.currentFrame;
                    
                }
            }
            else if(canvas.checkPoints[actualCheck+4] == 1)
            {
                // the start line at the very beginning of the race doesn't count
                if(numChecks!=1 || lap!=1)
                {
                    // Flagged checkpoints crossed mid-lap run a partial skill check in
                    // championship races and set the checkCrossed_blue signal.
                    if(engine.isChampionship)
                    {                   
                        checkSkills(false);
                    }
                checkCrossed_blue = true;
                checkCrossed_blue_time = engine.currentFrame;  
                }
            }
            // Advance to the next group of five values, wrapping to 0 after the last group, whose
            // flag sits at the array's final index.
            if (actualCheck+4 == (canvas.checkPoints.length-1))
            {
                    actualCheck = 0;
            }
            else
            {
            	actualCheck += 5;
            }
        }
    }

    /**
     * Updates the race skill flags. It first publishes flags earned in earlier calls to
     * raceSkillsShow, then awards advancement for places gained since the start. When lapFinished
     * is true it also runs the lap-end skills. On the lap that passes raceLapsToEnd it sets the
     * finishing-place flags and, for first place, increments six trophy counters.
     */
    public void checkSkills( boolean lapFinished)
    {
        for( int i = 0 ; i < raceSkills.length; i ++)
        {
            if (raceSkills[i])
            {
                raceSkillsShow[i] = true;
            }
        }
        
        
        // Places gained since the start. With five enemies, a start rank of 6 and a current rank
        // of 4 gives 2, which earns the double advancement. A gain of 3 to 5 places earns the
        // triple one, and a gain of 1 earns nothing.
        if(position < lastPosition)// check if it were promoted
        {
            switch (lastPosition-position)
            {
                case 2:
                    if(!raceSkills[SKILL_ADVANCEMENT_DOUBLE])
                    {
                         raceSkills[SKILL_ADVANCEMENT_DOUBLE] = true;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    if(!raceSkills[SKILL_ADVANCEMENT_TRIPLE])
                    {
                         raceSkills[SKILL_ADVANCEMENT_TRIPLE] = true;
                    }
                    break;
                    
            }
        }

        if (lapFinished)// at each lap, we compute some skills (Realized at the laps end)
        {
            
            if(!raceSkills[SKILL_PERFECT_RACE])
            {  
                if(!crashedInRace)
                {
                    raceSkills[SKILL_PERFECT_RACE] = true;
                }
                else
                {
                    crashedInRace = false;
                }
            }

            // lap has already been incremented, so 2 means the first lap just ended; leading at
            // that moment earns the first-lap skill.
            if (lap==2)
            {
                if (position ==1)
                {
                    raceSkills[SKILL_ADVANCEMENT_FIRST_LAP] = true;
                }
            }

            // Enemies at least two laps behind count as lapped; on lap 4, an enemy still on lap 2
            // counts. Each tier also sets the lower tiers and their show flags, so the lower ones
            // appear at once.
            int lappedEnemies = 0;
            for ( int i =0; i< engine.numEnemies;i++)
            {
                if(engine.enemy[i].lap <= lap-2)//at least two laps behind
                {
                    lappedEnemies++;
                }
            }
            switch (lappedEnemies)
            {
                case 5:
                    if(!raceSkills[SKILL_OVERTAKE_FIVE])
                    {
                        raceSkills[SKILL_OVERTAKE] = true;
                        raceSkillsShow[SKILL_OVERTAKE] = true;
                        raceSkills[SKILL_OVERTAKE_TWO] = true;
                        raceSkillsShow[SKILL_OVERTAKE_TWO] = true;
                        raceSkills[SKILL_OVERTAKE_THREE] = true;
                        raceSkillsShow[SKILL_OVERTAKE_THREE] = true;
                        raceSkills[SKILL_OVERTAKE_FOUR] = true;
                        raceSkillsShow[SKILL_OVERTAKE_FOUR] = true;
                        raceSkills[SKILL_OVERTAKE_FIVE] = true;
                    }
                    break;
                case 4:
                    if(!raceSkills[SKILL_OVERTAKE_FOUR])
                    {
                        raceSkills[SKILL_OVERTAKE] = true;
                        raceSkillsShow[SKILL_OVERTAKE] = true;
                        raceSkills[SKILL_OVERTAKE_TWO] = true;
                        raceSkillsShow[SKILL_OVERTAKE_TWO] = true;
                        raceSkills[SKILL_OVERTAKE_THREE] = true;
                        raceSkillsShow[SKILL_OVERTAKE_THREE] = true;
                        raceSkills[SKILL_OVERTAKE_FOUR] = true;
                    }
                    break;
                case 3:
                    if(!raceSkills[SKILL_OVERTAKE_THREE])
                    {
                        raceSkills[SKILL_OVERTAKE] = true;
                        raceSkillsShow[SKILL_OVERTAKE] = true;
                        raceSkills[SKILL_OVERTAKE_TWO] = true;
                        raceSkillsShow[SKILL_OVERTAKE_TWO] = true;
                        raceSkills[SKILL_OVERTAKE_THREE] = true;
                    }
                    break;
                case 2:
                    if(!raceSkills[SKILL_OVERTAKE_TWO])
                    {
                         raceSkills[SKILL_OVERTAKE] = true;
                        raceSkillsShow[SKILL_OVERTAKE] = true;
                        raceSkills[SKILL_OVERTAKE_TWO] = true;
                    }
                break;
                case 1:
                    if(!raceSkills[SKILL_OVERTAKE])
                    {
                         raceSkills[SKILL_OVERTAKE] = true;
                    }
                break;
            }
                   
                   

            
            // Final lap: a wheelie held at this moment earns SKILL_WHEELIES. Exactly one of the
            // three finishing flags is set for places 1 to 3, and none for other places.
            if (lap>engine.raceLapsToEnd)   //last lap of race, we compute skills for the ending of the race. 
            {
                if(caballito)
                {
                        raceSkills[SKILL_WHEELIES] = true;
                }
                switch (position)
                {
                    case 1:
                        raceSkills[SKILL_FINISH_FIRST] = true;
                        raceSkills[SKILL_FINISH_SECOND] = false;
                        raceSkills[SKILL_FINISH_THIRD] = false;
                        engine.trophyCounter[11]++; 
                        engine.trophyCounter[12]++; 
                        engine.trophyCounter[13]++; 
                        engine.trophyCounter[14]++; 
                        engine.trophyCounter[15]++; 
                        engine.trophyCounter[16]++; 
                    
                    break;
                    case 2:
                        raceSkills[SKILL_FINISH_FIRST] = false;
                        raceSkills[SKILL_FINISH_SECOND] = true;
                        raceSkills[SKILL_FINISH_THIRD] = false;
                    break; 
                    case 3:
                        raceSkills[SKILL_FINISH_FIRST] = false;
                        raceSkills[SKILL_FINISH_SECOND] = false;
                        raceSkills[SKILL_FINISH_THIRD] = true;
                        
                    break;
                    default:
                        raceSkills[SKILL_FINISH_FIRST] = false;
                        raceSkills[SKILL_FINISH_SECOND] = false;
                        raceSkills[SKILL_FINISH_THIRD] = false;
                    break; 
                }
           }
        }
    }

    /**
     * Straight-line acceleration for a minigame, with no terrain, lean or collision handling.
     * Speed is capped at rangeMaxSpeed, then the usual camera update and screen position follow.
     */
    public void processMovementMinigameAcceleration()
    {
        if(accelerating)
        {
            speed += rangeAcceleration+bonusCaballito;
            if(speed>rangeMaxSpeed)
            {
                speed = rangeMaxSpeed;
            }
        }
        updateCamera();
        motoX = initMotoX-offsetX;
        motoY = initMotoY-offsetY;
 }

    /**
     * Braking minigame step: accelerating as above, or braking down to 0 rather than to MIN_SPEED,
     * then a checkpoint test. The bike segment here runs from 50 pixels behind to 14 ahead along
     * the heading, with no TILE_WIDTH shift. A crossing only advances actualCheck by one group,
     * wrapping when it reaches the array length.
     */
    public void processMovementMinigameBreaking()
    {
        if(accelerating)
        {
            speed += rangeAcceleration+bonusCaballito;
            if(speed>rangeMaxSpeed)
            {
                speed = rangeMaxSpeed;
            }
        }
        else if(breaking)
        {
            frenoGradual--;
            if(frenoGradual == 0)
            {
                speed -= rangeBreaking;
                if(speed < 0)
                {
                    speed = 0; //Min value for moto speed
                }
                frenoGradual = MAX_FRENO_GRADUAL;
            }
        }
        updateCamera();
        motoX = initMotoX-offsetX;
        motoY = initMotoY-offsetY;
        if(GeometryMath.segmentsIntersect((motoX + canvas.cameraX -((50*Utils.cos(360-direction))>>BITS))<<BITS,
            (motoY + canvas.cameraY -((50*Utils.sin(360-direction))>>BITS))<<BITS,
            (motoX + canvas.cameraX +((14*Utils.cos(360-direction))>>BITS))<<BITS,
            (motoY + canvas.cameraY +((14*Utils.sin(360-direction))>>BITS))<<BITS,
            (canvas.checkPoints[actualCheck]<<BITS),(canvas.checkPoints[actualCheck+1]<<BITS),(canvas.checkPoints[actualCheck+2]<<BITS),(canvas.checkPoints[actualCheck+3]<<BITS),null))
                {
                    actualCheck +=5; // next checkpoint
                    if(actualCheck == canvas.checkPoints.length)
                    {
                        actualCheck = 0;
                    }
                }
    }

    /**
     * After the race the bike brakes on its own at twice rangeBreaking per step. With the defaults
     * that is 20 per frame, so a speed of 200 stops in 10 frames.
     */
    public void processMovementGameEnd()
    {
        frenoGradual--;
        if(frenoGradual == 0)
        {
            speed -= rangeBreaking*2;
            if(speed < 0)
            {
                speed = 0; //Min value for moto speed
            }
            frenoGradual = MAX_FRENO_GRADUAL;
        }
        updateCamera();
        motoX = initMotoX-offsetX;
        motoY = initMotoY-offsetY;
    }

    /**
     * Looks up the map tile at the bike's world point and reports whether its value is in the
     * wrong-terrain set. The set is the pairs 4-5, 20-21 and so on every 16 up to 148-149, plus
     * the ranges listed below; any other value counts as track.
     */
    private boolean isOnWrongTerrain()
    {
        short xTile = canvas.calculaTile(motoX + canvas.cameraX, motoY + canvas.cameraY);
        boolean oWrongTerrain = false;

        for(int i = 4; i < 149; i+=16)
        {
            if((xTile == i) || (xTile == i + 1))
            {
                oWrongTerrain = true;
                break;
            }
        }

        // Other wrong terrain tile ranges
        if(!oWrongTerrain) 
        {
            if(((xTile >= 74 && xTile <= 79) || (xTile >= 90 && xTile <= 95)) || ((xTile >= 161 && xTile <= 164) || 
                    ((xTile >= 169 && xTile <= 207 ) || (xTile >= 212 && xTile <= 223))) || ((xTile >=285) && (xTile <=287)))
            {
                oWrongTerrain=true;
            }
        }		
        return oWrongTerrain;
    }

    /* Updates the terrain state.
     * @return true if the player is on wrong terrain
     */
    private boolean updateTerrainState() {
        // State machine over wrongTerrain, outOfTrack, respaming and crashing. The first off-track
        // frame starts the WRONG_TERRAIN_DELAY timer and records the track pieces; staying off
        // until the deadline respawns. After a respawn, the flashing ends once its own deadline
        // passes; otherwise the off-track state is cleared. While crashing, going off track does
        // not start the timer.
        wrongTerrain = isOnWrongTerrain();

        // Check for transitions between onTrack/offTrack states
        if(wrongTerrain && !outOfTrack && !crashing) {
            // After a while we will respawn the bike
            wrongTerrainTime = engine.currentFrame + WRONG_TERRAIN_DELAY;
            outOfTrack = true;
            // Recorded now, while the bike is still next to the track, for placeOnTrack to use.
            trackPieces = this.getTrackPieceIndexes();
            badTerrainSmoke=new long[10][3] ;  

        } else if(wrongTerrain && outOfTrack) {
            // Respawn once the delay is over
            if(wrongTerrainTime <= engine.currentFrame) {
                respawn();
            }
        } else if(respaming) {
            // Reset flashing drawing after the delay is over
            if(wrongTerrainTime < engine.currentFrame) {
                turningLeft = false;
                turningRight = false;
                respaming = false;
                crashing = false;
            }
        } else {
            // Normal procedure (on track, and not respawning)
            wrongTerrainTime = 0;
            outOfTrack = false;
        }

        // If we are wrong 
        return (wrongTerrain);
    }

    /**
     * Puts the bike back on the recorded track pieces and starts the FLASHING_DELAY timer that
     * updateTerrainState ends. The off-track flag is dropped so that updateTerrainState's
     * off-track branch restarts cleanly.
     */
    private void respawn() {
        placeOnTrack();
        // Start timer to undo the effects
        respaming = true;
        wrongTerrainTime = engine.currentFrame + FLASHING_DELAY;
        outOfTrack = false;
    }
    
    /** Returns with the player on a valid track tile, trying to be on the
     * fixed position of the actual trackpiece.
     * It also sets the direction of the moto.
     */
    private void placeOnTrack() {
            // NULL_VALUE marks an empty entry. If every recorded index is NULL_VALUE, trackIndex
            // stays NULL_VALUE, nothing below runs, and the bike stays where it is.
            short trackIndex = canvas.NULL_VALUE;
            short x = canvas.NULL_VALUE, y =  canvas.NULL_VALUE;
            // Search for the last trackpiece the bike was on, and use its fixed position
            for (int i=trackPieces.length -1; i>=0; i--){
                if (trackPieces[i]!=canvas.NULL_VALUE){
                    // mapTrackPieces holds records whose first value is the piece type, used to
                    // index trackWidth and trackHeight. The piece's world x and y sit at offsets
                    // VALUE_X and VALUE_Y.
                    trackIndex = canvas.mapTrackPieces[trackPieces[i]];
                    x = canvas.mapTrackPieces[trackPieces[i]+canvas.VALUE_X];
                    y = canvas.mapTrackPieces[trackPieces[i]+canvas.VALUE_Y];
                }
            }
            // Be sure we are on an valid trackpiece
            if (trackIndex!=canvas.NULL_VALUE){
                // Player angle and speed

                speed = 0;
                accelerating = false;
                breaking = false;
                if (drivingMode == MODE_MANUAL)
                {
                    currentGear = 0;
                }
                // The bike goes to screen point 160,120, the centre of the 320 by 240 clip used by
                // paint, and the camera is then set so the chosen point of the piece lies under
                // it. Types 8, 10, 16 and 17 use points at a quarter or three quarters of the
                // width and height instead of the centre.
                motoX=160;
                motoY=120;
                offsetX = 0;
                offsetY = 0;
                // The middle of the trackpiece is the ideal position to respawn
                if (trackIndex==8){
                    // Special case
                    canvas.cameraX= (short)( (x + ((3*canvas.trackWidth[trackIndex])/4))-motoX );
                    canvas.cameraY= (short)( (y + ((3*canvas.trackHeight[trackIndex])/4))-motoY );
                }
                else if (trackIndex==10){
                    // Special case
                    canvas.cameraX= (short)( (x + (canvas.trackWidth[trackIndex]/4))-motoX );
                    canvas.cameraY= (short)( (y + ((3*canvas.trackHeight[trackIndex])/4))-motoY );
                }
                else if (trackIndex==16){
                    // Special case
                    canvas.cameraX= (short)( (x + ((3*canvas.trackWidth[trackIndex])/4))-motoX );
                    canvas.cameraY= (short)( (y + (canvas.trackHeight[trackIndex]/4))-motoY );
                }
                else if (trackIndex==17){
                    // Special case
                    canvas.cameraX= (short)( (x + (canvas.trackWidth[trackIndex]/4))-motoX );
                    canvas.cameraY= (short)( (y + (canvas.trackHeight[trackIndex]/4))-motoY );
                }
                else{
                    // Rest of cases spawn on the middle of the track
                    canvas.cameraX=(short)( (x + canvas.trackWidth[trackIndex]/2)-motoX );
                    // Other types use the centre. For example, a piece at x 1000 with width 200
                    // gives cameraX = 1100 - 160 = 940.
                    canvas.cameraY=(short)( (y + canvas.trackHeight[trackIndex]/2)-motoY );
                }
                // Tile index and sub-tile remainder are rebuilt from the new camera, since the
                // camera jumped rather than scrolled. cameraX 940 with a TILE_WIDTH of 32 would
                // give tile 29 and remainder 12.
                canvas.cameraTileX = (short)(canvas.cameraX/canvas.TILE_WIDTH);
                canvas.cameraTileY = (short)(canvas.cameraY/canvas.TILE_WIDTH);
                canvas.despX = (short)(canvas.cameraX%canvas.TILE_WIDTH);
                canvas.despY = (short)(canvas.cameraY%canvas.TILE_WIDTH);

                // We are going to search for the direction of the Trackpiece to put the player in that direction
                direction = getTrackAngle();
                // getTrackAngle reads the bike position through the new camera, so the camera must
                // be set before the heading is chosen.
                motoAngle = 0;
                turningLeft = false;
                turningRight = false;
                // clear all the bike anim stuff

                motoState = MOTO_STATE_NORMAL;
                // Wrong-way state is cleared. The whole back buffer is repainted next, because
                // updateCamera's row and column repaints only cover tile-by-tile scrolling.
                inverseDirectionTime = 0;

                // Repaint everything
                canvas.repaintBackBuffer();
            }
    }

    /** Return player's distance to next checkpoint. */
    public long getDistanceNextCheckpoint() {
        // Squared distance from the getMyPositionXY point to the midpoint of the next checkpoint
        // segment. Squaring avoids a square root while keeping the order for comparisons. For
        // example, segment (100,200)-(140,200) and bike at (120,230) give 900.
        int[] X_Y = getMyPositionXY();
        return GeometryMath.squaredDistance(X_Y[0],X_Y[1],(canvas.checkPoints[actualCheck]+canvas.checkPoints[actualCheck+2])/2,(canvas.checkPoints[actualCheck+1]+canvas.checkPoints[actualCheck+3])/2);  
    }

    /** This method returns the player's position in race.<br>
     * The position is determined after testing the following:<br>
     * <ol><li>His lap</li>
     * <li>His checkpoints passed</li>
     * <li>His distance to the next checkpoint</li></ol>
     */
    public  short getMyPosition() {
        // Starts at first place and adds one for each enemy ahead: on a higher lap, on the same
        // lap with more checkpoints, or equal on both and closer to the next checkpoint. Equal
        // distances leave the player ahead, so the result ranges from 1 to numEnemies + 1.
        short myPosition = 1;
        for (int i=0; i<engine.numEnemies; i++) {

            if (lap < engine.enemy[i].lap) {
                // Increase his position by one
                myPosition++;
            } else if (lap == engine.enemy[i].lap) {
                // If he is in the same lap as the enemy
                if (numChecks < engine.enemy[i].numChecks) {
                    // Increase his position by one
                    myPosition++;
                } else if (numChecks == engine.enemy[i].numChecks) {
                    // If he is in the same lap and in the same checkpoint as
                    // the enemy we should calculate the distance to the next checkpoint
                    if (getDistanceNextCheckpoint() > engine.enemy[i].getDistanceNextCheckpoint()){
                        // Increase his position by one
                        myPosition++;
                    }
                }
            }
        }
        return myPosition;
    }

    /** Function for know the Frontal coordinate on the bike*/
    public int[] getMyPositionXY() {
        // Takes midpoints of corner pairs chosen by heading sector and adds the camera, giving a
        // world point. At direction 0, x comes from corners 0 and 2, (x-h/2 + x+h/2)/2 = x, and y
        // from corners 0 and 1, giving y. So on the axis headings the point is the bike's centre,
        // while between axes it lies off the centre.
        int[][] corners = getBikeCorners();
        int[] myPosition = {-1,-1}; 
        
        if(direction>45 && direction<=135 )// is Facing up
        {
            myPosition[0] = corners[2][0]+(corners[3][0]-corners[2][0])/2+ canvas.cameraX;
            myPosition[1] = corners[2][1] +(corners[0][1]-corners[2][1])/2+ canvas.cameraY;
        }
        else if(direction>135 && direction<=225 )   //facing left
        {
            myPosition[0] = corners[3][0]+(corners[1][0]-corners[3][0])/2+ canvas.cameraX;
            myPosition[1] = corners[3][1] +(corners[2][1]-corners[3][1])/2+ canvas.cameraY;
        }
        else if(direction>225 && direction<=315 )// is facing down
        {
            myPosition[0] = corners[1][0]+(corners[0][0]-corners[1][0])/2+ canvas.cameraX;
            myPosition[1] = corners[1][1] +(corners[3][1]-corners[1][1])/2+ canvas.cameraY;
        }
        else if(direction>315 || direction<=45 )// is facing right
        {
            myPosition[0] = corners[0][0]+(corners[2][0]-corners[0][0])/2+ canvas.cameraX;
            myPosition[1] = corners[0][1] +(corners[1][1]-corners[0][1])/2+ canvas.cameraY;
        }
        
        return myPosition;
    }

    /**
     * Devuelve el ángulo formado por el trackpiece en el que nos encontramos
     * @return
     */
    private int getTrackAngle(){
        // Finds the trace point nearest the bike, with index 0 seeding the minimum. It returns the
        // bearing from that point to the following one, wrapping to point 0 after the last, as
        // GeometryMath.bearing gives it.
        int[] X_Y = getMyPositionXY();
        int myX = X_Y[0], myY=X_Y[1];
        long minDistance = -1;
        int point = -1;

        // Search for nearest trace point
        for(int i=0; i < canvas.tracePoints.length; i+=2)
        {
            long newDistance=GeometryMath.squaredDistance(myX,myY,(canvas.tracePoints[i]),(canvas.tracePoints[i+1]));
            if (i==0 || newDistance < minDistance){
                minDistance = newDistance;
                point = i;
            }
        }
        
        int point2 = (point==canvas.tracePoints.length-2? 0: point+2);
        // Return the atan of the nearest trace point and the next one
        return GeometryMath.bearing((canvas.tracePoints[point]),(canvas.tracePoints[point+1]),
                (canvas.tracePoints[point2]),(canvas.tracePoints[point2+1]));
    }

    /**
     * Calcula los índices de los Trackpieces por los que ha pasado la moto
     * Se suelen calcular cuando el jugador se ha salido del circuito
     * o ha chocado contra un obstáculo.
     * En la función placeOnTrack se reparte la moto por el último trackpiece por donde a pasado.
     * @return int[] Vector de indices de los trackpieces
     */
    private int[] getTrackPieceIndexes(){
        // One piece index per corner, looked up at the corner's world point.
        int[] indexes = new int[4];
        int[][] corners = getBikeCorners();

        // Calculate track piece for each motorbike corner
        for (int i=0; i<indexes.length; i++){
            indexes[i] = findTrackPiece(corners[i][0]+canvas.cameraX, corners[i][1]+canvas.cameraY);
        }

        return indexes;
    }

    /**
     * Devuelve el índice del track piece para las coordenadas x,y. De todos los trackpieces posibles en el mapa
     * @param x
     * @param y
     * @return
     */
    private static int findTrackPiece(int x, int y){
        // mapTrackPieces is read as records of SIZE_VALUES values, and the binary search relies on
        // them being ordered by x when mapType is 1 and by y otherwise. After the search, the
        // index steps back one record at a time while the previous record still starts at or
        // before the coordinate and reaches it, not going below index 0. The sequential search
        // then starts from the earliest candidate.
        int iFound;
            // Use dichotomy search to retrieve one of the possible trackpieces
        if (GameCanvas.mapType == 1){ // Dichotomy search by X value
            iFound=GameEngine.binarySearch(GameCanvas.mapTrackPieces, GameCanvas.VALUE_X, GameCanvas.SIZE_VALUES, x);
            // Nos vamos a la izquierda buscando el que comienza en x, sumándolo con el ancho
            iFound -= GameCanvas.SIZE_VALUES;
            while(iFound>0 && GameCanvas.mapTrackPieces[iFound+GameCanvas.VALUE_X]<=x && 
                       (GameCanvas.trackWidth[GameCanvas.mapTrackPieces[iFound]]+GameCanvas.mapTrackPieces[iFound+GameCanvas.VALUE_X]>=x) ){
                iFound -= GameCanvas.SIZE_VALUES;
            }
            iFound += GameCanvas.SIZE_VALUES;
        }
        // Dichotomy search by Y value
        else{
            iFound=GameEngine.binarySearch(GameCanvas.mapTrackPieces, GameCanvas.VALUE_Y, GameCanvas.SIZE_VALUES, y);
            // Nos vamos hacia atrás buscando el que comienza en y
            iFound -= GameCanvas.SIZE_VALUES;
            while(iFound>0 && GameCanvas.mapTrackPieces[iFound+GameCanvas.VALUE_Y]<=y && 
                       (GameCanvas.trackHeight[GameCanvas.mapTrackPieces[iFound]]+GameCanvas.mapTrackPieces[iFound+GameCanvas.VALUE_Y]>=y) ){
                iFound -= GameCanvas.SIZE_VALUES;
            }
            iFound += GameCanvas.SIZE_VALUES;
        }

        // Search for the exact trackpiece on that position. (Will find the best one with the closest x,y pos)
        int track = GameEngine.secuencialSearch(GameCanvas.mapTrackPieces, iFound, x, y);

        return track;
    }
    
    /**
     * Tests the player's rectangle against each enemy's. Enemy corners use the getBikeCorners
     * formula on the enemy's world motoX/motoY, while the player's corners get the camera added.
     * Sixteen segment tests pair each player edge 0-1, 1-3, 2-3 and 2-0 with each enemy edge. On
     * contact the enemy is pushed away and the camera pushed back; a sharp heading difference
     * crashes the player, while a shallow one only slows it.
     */
    private void checkEnemyCollisions()
    {
        
        int angle_aux;
        
        int[][] corners = getBikeCorners();

        for(int i = 0; i< engine.numEnemies ; i++)
        {
            // Perpendicular of the enemy heading, wrapped into 0 to 359 as in getBikeCorners.
            angle_aux = 90-engine.enemy[i].direction;
            if(angle_aux>=360)
            {
                angle_aux = angle_aux - 360;                
            }
            else if (angle_aux<0)
            {
                angle_aux = angle_aux+360;
            }        
            
            

            int enemyCorners_x0 = (engine.enemy[i].motoX - ((( Utils.cos(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2 ) - 
                    ((( canvas.bikeWidth/2*Utils.cos(angle_aux))>>BITS)));
            int enemyCorners_y0 = (engine.enemy[i].motoY + (((Utils.sin(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) - 
                    ((( canvas.bikeWidth/2*Utils.sin(angle_aux))>>BITS)));

            int enemyCorners_x1 = (engine.enemy[i].motoX - (((( Utils.cos(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) )+
                    ((( canvas.bikeWidth/2*Utils.cos(angle_aux))>>BITS)));
            int enemyCorners_y1 = (engine.enemy[i].motoY + ((( Utils.sin(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) + 
                    ((( canvas.bikeWidth/2*Utils.sin(angle_aux))>>BITS)));

            int enemyCorners_x2 = (engine.enemy[i].motoX + ((( Utils.cos(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) - 
                    ((( canvas.bikeWidth/2*Utils.cos(angle_aux))>>BITS)));
            int enemyCorners_y2= (engine.enemy[i].motoY - ((( Utils.sin(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) - 
                    ((( canvas.bikeWidth/2*Utils.sin(angle_aux))>>BITS)));

            int enemyCorners_x3 = (engine.enemy[i].motoX + (( ( Utils.cos(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) + 
                    ((( canvas.bikeWidth/2*Utils.cos(angle_aux))>>BITS)));
            int enemyCorners_y3 = (engine.enemy[i].motoY - (( ( Utils.sin(engine.enemy[i].direction)*canvas.bikeHeight)>>BITS)/2) + 
                    ((( canvas.bikeWidth/2*Utils.sin(angle_aux))>>BITS)));
           
            if(GeometryMath.segmentsIntersect(((corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                (( corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x0)<<BITS),(enemyCorners_y0)<<BITS,enemyCorners_x1<<BITS,enemyCorners_y1<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                (( corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x1)<<BITS),(enemyCorners_y1)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                (( corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) || 
               GeometryMath.segmentsIntersect(((corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                (( corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x0<<BITS,enemyCorners_y0<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x0)<<BITS),(enemyCorners_y0)<<BITS,enemyCorners_x1<<BITS,enemyCorners_y1<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x1)<<BITS),(enemyCorners_y1)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[1][0]+ canvas.cameraX)<<BITS),
                (( corners[1][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x0<<BITS,enemyCorners_y0<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x0)<<BITS),(enemyCorners_y0)<<BITS,enemyCorners_x1<<BITS,enemyCorners_y1<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x1)<<BITS),(enemyCorners_y1)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[3][0]+ canvas.cameraX)<<BITS),
                (( corners[3][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x0<<BITS,enemyCorners_y0<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x0)<<BITS),(enemyCorners_y0)<<BITS,enemyCorners_x1<<BITS,enemyCorners_y1<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x1)<<BITS),(enemyCorners_y1)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x3<<BITS,enemyCorners_y3<<BITS,null) ||
               GeometryMath.segmentsIntersect(((corners[2][0]+ canvas.cameraX)<<BITS),
                (( corners[2][1]+ canvas.cameraY)<<BITS),
                (( corners[0][0]+ canvas.cameraX)<<BITS),
                (( corners[0][1]+ canvas.cameraY)<<BITS),
                ((enemyCorners_x2)<<BITS),(enemyCorners_y2)<<BITS,enemyCorners_x0<<BITS,enemyCorners_y0<<BITS,null) 
                
                ) 
            {
                // Bearing from the player to the enemy in world coordinates. The enemy moves along
                // it by a push of size COLLISION_CONSTANT, and the camera moves the same amount
                // along 180 + angle, the opposite way.
                int angle = GeometryMath.bearing((motoX + canvas.cameraX),(motoY + canvas.cameraY),(engine.enemy[i].motoX),(engine.enemy[i].motoY));
// Process collision
                engine.enemy[i].motoX=(int)((engine.enemy[i].motoX)+((GeometryMath.cos(angle)*(COLLISION_CONSTANT))>>BITS));
                engine.enemy[i].motoY=(int)((engine.enemy[i].motoY)-((GeometryMath.sin2(angle)*(COLLISION_CONSTANT))>>BITS));
                
                int up_i = (int)(GeometryMath.cos((180+angle))*COLLISION_CONSTANT) ;
                int up_j = (int)(-GeometryMath.sin2((180+angle))*COLLISION_CONSTANT);
		canvas.cameraX=(short)(((canvas.cameraX<<BITS)+ up_i)>>BITS);
		canvas.despX=(short)(((canvas.despX<<BITS)+ up_i)>>BITS);
		canvas.cameraY=(short)(((canvas.cameraY<<BITS)+ up_j)>>BITS);
                canvas.despY=(short)(((canvas.despY<<BITS)+ up_j)>>BITS);
 		
// Recalculating the movement to the new tile
// Vertical tile displacement
					if(canvas.despY < 0)
                                        {
                                            // Only one wrap per axis is done here, so the push
                                            // must stay under one tile.
                                            canvas.repaintUpRow();
                                            canvas.despY += canvas.TILE_WIDTH;
                                        }
					else if(canvas.despY >= canvas.TILE_WIDTH)
                                        {
                                            canvas.repaintDownRow();
                                            canvas.despY -= canvas.TILE_WIDTH;
                                        }
					
// Horizontal tile displacement 
					if(canvas.despX < 0)
                                        {
                                            canvas.repaintLeftcolumn();
                                            canvas.despX += canvas.TILE_WIDTH;
                                        }
					else if(canvas.despX >= canvas.TILE_WIDTH)
                                        {
                                            canvas.repaintRightColumn();
                                            canvas.despX -= canvas.TILE_WIDTH;
                                        }
                    
                // Crash when the headings differ by 50 degrees or more, except for pairs that
                // straddle 0/360 within 25 degrees of it. So 10 against 350 is a glancing hit,
                // while 90 against 180 is a crash. The enemy's speed is then halved, but not below
                // Enemy.MIN_SPEED.
                if (Math.abs(direction-engine.enemy[i].direction) >= 50 && (!(direction<25&&engine.enemy[i].direction>335)) && (!((direction>335 && engine.enemy[i].direction<25)) ))
                {
                    if (!crashing) {
                        crash();
                        engine.enemy[i].speed = (engine.enemy[i].speed)/2;
                        if (engine.enemy[i].speed < Enemy.MIN_SPEED) {
                            engine.enemy[i].speed=Enemy.MIN_SPEED;
                        } 
                    }
                    else
                    {
                        // Already crashing: the loop ends early by setting i to the enemy count.
                        i= engine.numEnemies;
                    }
                }
                else
                {
                    // Glancing hit: the player drops to 80 percent of the enemy's speed if faster,
                    // otherwise to 80 percent of its own. For example, 200 against 150 gives 120,
                    // and 100 against 150 gives 80. In automatic mode a moving bike is not left
                    // below MIN_SPEED.
                    if(speed>((engine.enemy[i].speed)*8)/10 && (engine.enemy[i].speed!=0))
                    {
                        speed = ((engine.enemy[i].speed)*8)/10;
                    }
                    else
                    {
                        speed=(speed*8)/10;
                    }
                    if (drivingMode == MODE_AUTOMATIC && speed!=0 && speed < MIN_SPEED) {
                        speed=MIN_SPEED;
                    }
                }

            }
        }
    }
    
    /**
     * Scans the visible slice of canvas.mapObjects, in records of SIZE_VALUES values, for a solid
     * object whose rectangle contains any of the four bike corners. The rectangle is moved into
     * screen coordinates by subtracting the camera and TILE_WIDTH. The loop condition stops at the
     * first hit, which leaves objectIndex and objectType on that object.
     */
    private void checkObjectCollisions()
    {
        int angle_aux,X_vis,Y_vis;
        int[][] corners = getBikeCorners();
        boolean process1 = false,process2=false,process3=false,process4=false;
        for(int i=canvas.minVisibleO; i< canvas.maxVisibleO && !(process1 || process2 || process3 || process4);i+=canvas.SIZE_VALUES)
        {
            objectType=canvas.mapObjects[i];
            objectIndex = i;    
                
            if(isSolid(objectType))
            { 
                X_vis=canvas.mapObjects[i+canvas.VALUE_X];    
                Y_vis=canvas.mapObjects[i+canvas.VALUE_Y];
                // Only objects whose world y lies between MARGIN_POPPING above the camera and
                // bufferHeight below it are tested; x is not filtered here.
                if(Y_vis>canvas.cameraY-canvas.MARGIN_POPPING && Y_vis<canvas.cameraY+canvas.bufferHeight)
                {
                    // Each corner test overwrites its flag for every object, so only the flags of
                    // the last tested object count; stopping at the first hit keeps that object's
                    // result.
                    int widthObj = canvas.objectWidth(canvas.mapObjects[i]);
                    int heightObj = canvas.objectHeight(canvas.mapObjects[i]);
                     
                    /* Get if one of every corner of the moto is inside the rectangle of the objects */
                    process4 = overlaps(corners[0][0],corners[0][1],
                        (X_vis-canvas.cameraX-canvas.TILE_WIDTH),(Y_vis-canvas.cameraY-canvas.TILE_WIDTH), widthObj,heightObj);
                    process3 = overlaps(corners[1][0],corners[1][1],
                        (X_vis-canvas.cameraX-canvas.TILE_WIDTH),(Y_vis-canvas.cameraY-canvas.TILE_WIDTH), widthObj,heightObj);
                    process2 = overlaps(corners[2][0],corners[2][1],
                        (X_vis-canvas.cameraX-canvas.TILE_WIDTH),(Y_vis-canvas.cameraY-canvas.TILE_WIDTH), widthObj,heightObj);
                    process1 = overlaps(corners[3][0],corners[3][1],
                        (X_vis-canvas.cameraX-canvas.TILE_WIDTH),(Y_vis-canvas.cameraY-canvas.TILE_WIDTH), widthObj,heightObj);
                }                            
            }
        }  
        
        // Only sets the flag; processCollisionsWithObjects acts on it and clears it.
        if( process1 || process2 || process3 || process4){
            collisionWithObject = true;
        }
    }
                    
     /** Clears the collision state. This should
    * be called after each time the collision has
    * been processed, in each iterator.
    */
   private void clearObjectCollision() {
       collisionWithObject = false;
   }
   
   /**
    * Performs a crash.
    * Sets the crashing = true, and processes its direction
    * to a discreet one. (up, down, left, right)
    */
    private void crash() {
       // Process ends up between 0 & 360
       if (direction>=360){
           direction=direction-360;
       }
       else if (direction<0){
         direction=direction + 360;
       }

       // Keep side of crash for process animation
       if(direction>45 && direction<=135 ){
           // crashSide picks the crash animation by heading sector (up 1, left 0, down 3, right 2)
           // and is passed to drawAnimation in paint.
           crashSide = 1;
       }
       else if(direction>135 && direction<=225 ){
           crashSide = 0;
       }
       else if(direction>225 && direction<=315 ){
           crashSide = 3;
       }
       else if(direction>315 || direction<=45 ){
           crashSide = 2;
       }
        // Stop inputs
        accelerating = false;
        breaking = false;
        turningLeft = false;
        turningRight = false;
        // erase any wheelies
        motoState = MOTO_STATE_NORMAL;
        motoAngle = 0;

        crashing = true;

        // Off track, the pieces recorded when the bike left the track are kept rather than
        // replaced by pieces under the off-track position.
        if (!wrongTerrain){
            trackPieces = this.getTrackPieceIndexes();
        }
        // Marks the race as not crash-free for the perfect-race skill; only championship races
        // track this.
        if(engine.isChampionship &&(!crashedInRace))
        {                   
            crashedInRace = true;
        }

        // Store the crash time to undo it later
        crashTime = engine.lastProcessTime;
    }
   
    /**
     * Runs the object scan and resolves a hit. At half of rangeMaxSpeed or less (140 by default)
     * and without a wheelie, the camera is pushed away from the object by a push of size 15, speed
     * halves and a vibration plays. Faster, or during a wheelie, the bike crashes. A hit while
     * already crashing is ignored, and the flag is cleared on every call.
     */
    public void processCollisionsWithObjects(){
        checkObjectCollisions();
        if(collisionWithObject && !crashing){
            // If the player has a high speed a collision with an
            // object will mean an accident otherwise
            // after a collision the player will just slow down
            if(speed <= rangeMaxSpeed/2 && !caballito){
									
                int i=objectIndex;
// Process collision
                short X_vis=canvas.mapObjects[i+canvas.VALUE_X];    
                short Y_vis=canvas.mapObjects[i+canvas.VALUE_Y];
                // Bearing from the bike's world point to the object's stored x and y; the camera
                // then moves along 180 + angle, away from the object.
                int angle = GeometryMath.bearing((motoX + canvas.cameraX),(motoY + canvas.cameraY),X_vis,Y_vis);
                int up_i = (int)(GeometryMath.cos((180+angle))*COLLISION_CONSTANT_OBJECTS) ;
                int up_j = (int)(-GeometryMath.sin2((180+angle))*COLLISION_CONSTANT_OBJECTS);
		canvas.cameraX=(short)(((canvas.cameraX<<BITS)+ up_i)>>BITS);
                canvas.despX=(short)(((canvas.despX<<BITS)+ up_i)>>BITS);
		canvas.cameraY=(short)(((canvas.cameraY<<BITS)+ up_j)>>BITS);
                canvas.despY=(short)(((canvas.despY<<BITS)+ up_j)>>BITS);
 					
// Recalculating the movement to the new tile
// Vertical tile displacement
                if(canvas.despY < 0)
                {
                    canvas.repaintUpRow();
                    canvas.despY += canvas.TILE_WIDTH;
                }
                else if(canvas.despY >= canvas.TILE_WIDTH)
                {
                    canvas.repaintDownRow();
                    canvas.despY -= canvas.TILE_WIDTH;
                }
// Horizontal tile displacement 
                if(canvas.despX < 0)
                {
                    canvas.repaintLeftcolumn();
                    canvas.despX += canvas.TILE_WIDTH;
                }
                else if(canvas.despX >= canvas.TILE_WIDTH)
                {
                    canvas.repaintRightColumn();
                    canvas.despX -= canvas.TILE_WIDTH;
                }
                // For example, 200 becomes 100. In automatic mode, 100 would become 50 and is then
                // raised to 60.
                speed /=2;
                if (drivingMode == MODE_AUTOMATIC && speed<MIN_SPEED ){
                    speed=MIN_SPEED;
                }
                GameEngine.vibrate(VIBRATING_FLIPPING);
            }
            else{
                // Collision
                    crash();
                GameEngine.vibrate(VIBRATING_CRASHING);
            }
        }
        clearObjectCollision();
    }


    /**
    * Returns true if this object is one that bikes
    * can't pass through.
    * @return true if the passed types is a solid object, otherwise false
    */
   public static boolean isSolid(int objectType) {
       // Type -1 and types 52 and above are passed through; every other type blocks.
       if(objectType!=-1 && objectType<52)
       {// It's a solid object
           return true;
       }
       // Rest are through objects
       return false;
   }
   
    /**
    * Checks if the point is inside the given rectangle.
    * @param pointX    X component of the query point.
    * @param pointY    Y component of the query point.
    * @param rectX     X component of top left rectangle.
    * @param rectY     Y component of top left rectangle.
    * @param rectW     Width of the rectangle.
    * @param rectH     Height of the rectangle.
    * @return <CODE>true</CODE> if point inside rectangle, <CODE>false</CODE>
    *         otherwise.
    */
   private static boolean overlaps(int pointX,  int pointY,
                                   int rectX,   int rectY,
                                   int rectW,   int rectH) {
       // Edges count as inside. For a rectangle at 10,10 of size 20 by 20, point 30,30 collides
       // and point 31,30 does not.
       boolean collides;
       if (pointX < rectX) {
           collides = false;
       }else if (pointY < rectY) {
           collides = false;
       } else if(pointX > (rectX + rectW) ){
  	collides = false;
       }
       else if(pointY > (rectY + rectH) ){
        collides = false;
       }
       else{
        collides = true;
       }
       
       return(collides);
   }

    /**
     * Switching to manual starts in gear 0, where processMovement lets speed fall toward 0 until
     * the player shifts up.
     */
    public void setDrivingMode(int drivingMode) {
        this.drivingMode = drivingMode;
        if (this.drivingMode == MODE_MANUAL)
        {
            currentGear = 0;
        }
    }

    /**
     * Gears run from 0 to 6, the last index of MAX_SPEED_MANUAL; shifting up at 6 has no effect.
     */
    public void gearUp() {
        if (firstTime)
        {
            firstTime=false;
        }
        if (currentGear<MAX_SPEED_MANUAL.length-1){
            currentGear++;
        }
    }
    
    /**
     * Stops at gear 0.
     */
    public void gearDown() {
        if (currentGear>0)
        {
            currentGear--;
        }
    }
    

/**
 * Screen offset of the bike from its resting point, in pixels. Positive offsetX moves the bike
 * left and positive offsetY moves it up, since motoX = initMotoX - offsetX and motoY = initMotoY -
 * offsetY. updateCamera keeps them within MAX_SCROLL_X and MAX_SCROLL_Y, and placeOnTrack and
 * initializeMoto reset them to 0.
 */
public int offsetX=0,offsetY=0;



/** Draws the object. This method takes care of the
* crashing state and off track flashing.
* @param g     The graphics for drawing.
*/
public void paint(Graphics g){
        // Draws either the crash animation or the smoke puffs, bike frame and player marker, then
        // advances the flashing counter. direction is wrapped into 0 to 359 first with a single
        // step, which also keeps it in range for the next processMovement call.
        int auxDirection =0;
        
        if(direction>=360){
            direction=direction-360;
        }
        else if (direction<0){
        direction=direction + 360;
        }
	
        // Calculate the frame angle
        if(outOfTrack && currentGear>1){
            // Off track in a gear above 1, the frame angle jitters by up to 10 degrees either way,
            // which shakes the sprite.
            auxDirection =  (direction-direction%15)+ SSMath.rand(-10, 10);
        }
	else{
            auxDirection =  direction-direction%15 ;
        }

	// Frame index from 0 to 23. For example, direction 100 rounds to 90 and gives frame 6, and the
	// drawn frame is that plus motoState * 24.
	auxDirection = (auxDirection-auxDirection%15)/15;

        // Reset clip
        g.setClip(0,0,320,240);

        //get the bounder coordinates
        int[][] corners = getBikeCorners();
        
        // Animation swith depending on crassing state
    	if (crashing && !respaming){
            // The crash animation plays, indexed by crashSide, for 2300 units of
            // engine.lastProcessTime after crashTime. Afterwards crashing ends and the bike
            // respawns, unless engine.finishZigZag is set in game mode 5 or meta is set in the
            // other modes.
            if(engine.lastProcessTime < crashTime +2300) {
                // Animate crash 
			canvas.resAnimations[GameCanvas.RES_LQA_CAR].drawAnimation(g, crashSide, engine.lastProcessTime-crashTime, motoX,motoY, false);
        	}
            else
            {
        	// Animation ended, back to normal state
                crashing = false;
                if((engine.gameMode == 5 && !engine.finishZigZag) || (engine.gameMode != 5 && !meta))
                {
                    respawn();
                }
            }
    	}else {
            // Drawn normally, or during respaming only while flashing is 6 to 9.
            if(!respaming || (respaming && (flashing > 5))){
                for(short i=0; i<badTerrainSmoke.length; i++){
                    // Each puff lives for 420 units of lastProcessTime. Positions are stored in
                    // world coordinates less TILE_WIDTH and turned back into screen coordinates by
                    // subtracting the camera and adding TILE_WIDTH.
                    if(engine.lastProcessTime-badTerrainSmoke[i][2]<420)
                    {
                        // Draw smoke
                        canvas.resAnimations[GameCanvas.RES_LQA_CAR].drawAnimation(g, 4, engine.lastProcessTime-badTerrainSmoke[i][2],(int) (badTerrainSmoke[i][0]-canvas.cameraX+canvas.TILE_WIDTH),(int) (badTerrainSmoke[i][1]-canvas.cameraY+canvas.TILE_WIDTH), false);
                    }
                }

                // On odd frames, off track and above speed 40, a puff is laid at the average of
                // the four corners in slot currentFrame % 10, overwriting that slot's earlier
                // puff, so at most 10 are live.
                if(outOfTrack && speed>40 && engine.currentFrame%2==1)
                {
                    int xD = (corners[0][0]+corners[1][0]+corners[2][0]+corners[3][0])/4+canvas.cameraX-canvas.TILE_WIDTH;
                    int yD = (corners[0][1]+corners[1][1]+corners[2][1]+corners[3][1])/4+canvas.cameraY-canvas.TILE_WIDTH;

                    badTerrainSmoke[engine.currentFrame%badTerrainSmoke.length][0] = xD;
                    badTerrainSmoke[engine.currentFrame%badTerrainSmoke.length][1] = yD;
                    badTerrainSmoke[engine.currentFrame%badTerrainSmoke.length][2] = engine.lastProcessTime;
                }

                if(engine.isRaining){
                    for(short i=0; i<rainSmoke.length; i++){
                        if(engine.lastProcessTime-rainSmoke[i][2]<420)
                        {
                        // Draw smoke
                            canvas.resAnimations[GameCanvas.RES_LQA_CAR].drawAnimation(g, 5, engine.lastProcessTime-rainSmoke[i][2],(int) (rainSmoke[i][0]-canvas.cameraX+canvas.TILE_WIDTH),(int) (rainSmoke[i][1]-canvas.cameraY+canvas.TILE_WIDTH), false);
                        }
                    }
                    // Rain spray uses the same scheme with 5 slots and no off-track condition.
                    if(engine.currentFrame%2 == 1 && speed > 40)
                    {
                        int xD = (corners[0][0]+corners[1][0]+corners[2][0]+corners[3][0])/4+canvas.cameraX-canvas.TILE_WIDTH;
                        int yD = (corners[0][1]+corners[1][1]+corners[2][1]+corners[3][1])/4+canvas.cameraY-canvas.TILE_WIDTH;

                        rainSmoke[engine.currentFrame%rainSmoke.length][0] = xD;
                        rainSmoke[engine.currentFrame%rainSmoke.length][1] = yD;
                        rainSmoke[engine.currentFrame%rainSmoke.length][2] = engine.lastProcessTime;
                    }

                }

                // Draw the bike
                canvas.resAnimations[GameCanvas.RES_LQA_CAR].drawFrame(g,auxDirection+(motoState *MOTO_FRAMES),motoX,motoY);
                // In game modes 0 and 1, a marker triangle and the 1P label are drawn above the
                // bike, and the clip confines them to a 10-pixel-wide strip just above the sprite.
                if(engine.gameMode==0||engine.gameMode==1)
                {
                    g.setClip(motoX-5,motoY-canvas.bikeHeight-5-canvas.smallBoldLineHeight,10,5+canvas.smallBoldLineHeight);
                    g.setColor(0x00ffffff); 
                    g.fillTriangle(motoX, motoY-canvas.bikeHeight, motoX-5, motoY-canvas.bikeHeight-5, motoX+5, motoY-canvas.bikeHeight-5);
                    canvas.fontSmallBold.drawText(g,"1P".toCharArray(), motoX, motoY-canvas.bikeHeight-5-canvas.smallBoldLineHeight, GameCanvas.ANCHOR_TOP_CENTER);

                }
            }
    	}
        flashing = (flashing+1)%10;// Cycle 0..9 for the flashing effect
    }
}
