package com.oblanex.DM;

import com.oblanex.utils.SSAnimation;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas {
   


    public static SSAnimation resAnimations[] = new SSAnimation[15];
    //---------------------------------------------------------------------
    //                      STATIC FIELDS
    //---------------------------------------------------------------------
    public static int ANCHOR_TOP_LEFT = javax.microedition.lcdui.Graphics.TOP
            | javax.microedition.lcdui.Graphics.LEFT;
    public static int ANCHOR_TOP_CENTER = javax.microedition.lcdui.Graphics.TOP
            | javax.microedition.lcdui.Graphics.HCENTER;

    public static short TILE_WIDTH = 8;
    public static short GRASS_TILE = 170;
    /**
     * Pieces are at most 23 tiles wide and 30 tiles high; calculaTile's back scan relies on these
     * bounds.
     */
    public static short MAX_WIDTH_PIECE = (short) (TILE_WIDTH * 23);
    public static short MAX_HEIGHT_PIECE = (short) (TILE_WIDTH * 30);
    public static short NULL_VALUE = -1;
    public static short VALUE_X = 1;
    public static short VALUE_Y = 2;
    public static short VALUE_CODE = 0;
    public static short SIZE_VALUES = 3; //numero de valores en el buffer de obj en la pista(x codigo y)
    public static short MARGIN_POPPING =300;
    public static short MARGIN_POPPING2 =500;

    public static short mapType = 0;
    public static short[] trackPiecesOB = null;
    public static short[] objectsOB = null;
    /**
     * Fixed scratch of 600 shorts, i.e. 200 code/x/y triplets. Slots past the last collected
     * object have Y set to NULL_VALUE.
     */
    public static short[] objectsOBaux = new short[600];

    public static short[] checkPoints = null;
    public static short[] tracePoints = null;
    public static short[] alternativePoints = null;
    public static int minVisibleO, maxVisibleO;
    public static int[][] tileMatrix = null;
    public static short[] trackColumns = null;
    public static short cameraX, cameraY;
    public static short cameraTileX = 0, cameraTileY = 0;
    //Se almacena el buffer para pintar el mapa
    public static int bufferColumns, bufferRows;
    public static Image backBuffer;
    public static short bufferWidth;
    public static short bufferHeight;
    public static short numTiles;
    private static int halfBufferWidth;
    private static int halfBufferHeight;
    public static int logoHeight;
    private static int spareValue;

    //---------------------------------------------------------------------
    //                     PINTADO PRINCIPALES MENUS Y CANVAS
    //---------------------------------------------------------------------
  
    public static void paintObject(Graphics g, short objectType, int x, int y) {
        if (objectType != NULL_VALUE) {
            // Each object is clipped to a MARGIN_POPPING square. Two animation layers are drawn
            // with the same frame, shifted back one tile like the tiles.
            g.setClip(x, y, MARGIN_POPPING,MARGIN_POPPING);
         
             resAnimations[5].drawFrame(g, objectType, x-TILE_WIDTH, y-TILE_WIDTH);
           resAnimations[4].drawFrame(g, objectType, x-TILE_WIDTH, y-TILE_WIDTH);
         
            
        }
    }

    /**
     * Draws the wrap-around back buffer unwrapped. halfBufferWidth/halfBufferHeight are the
     * buffer's current seam, not always its middle: the scrolling methods move them. The four
     * clipped draws stitch the parts on either side of the seam back into map order.
     */
    public static void paintBackBuffer(Graphics g) {

        int newX1 = bufferWidth - halfBufferWidth;
        int newY1 = bufferHeight - halfBufferHeight;
        // The sub-tile shift plus TILE_WIDTH - 1. For non-negative cameraX it is 7..14; e.g.
        // cameraX = 21 gives 21 % 8 + 7 = 12.
        int minorScrollX = cameraX % TILE_WIDTH + TILE_WIDTH - 1;
        int minorScrollY = cameraY % TILE_WIDTH + TILE_WIDTH - 1;
        //Pintamos las cuatro partes
        //hacia arriba izquierda
        g.setClip(0 - minorScrollX, 0 - minorScrollY, newX1, newY1);
        g.drawImage(backBuffer, -halfBufferWidth - minorScrollX, -halfBufferHeight - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia arriba derecha
        g.setClip(newX1 - minorScrollX, 0 - minorScrollY, halfBufferWidth, newY1);
        g.drawImage(backBuffer, newX1 - minorScrollX, -halfBufferHeight - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia abajo izquierda
        g.setClip(0 - minorScrollX, newY1 - minorScrollY, newX1, halfBufferHeight);
        g.drawImage(backBuffer, -halfBufferWidth - minorScrollX, newY1 - minorScrollY, ANCHOR_TOP_LEFT);

        //hacia abajo derecha
        g.setClip(newX1 - minorScrollX, newY1 - minorScrollY, halfBufferWidth, halfBufferHeight);
        g.drawImage(backBuffer, newX1 - minorScrollX, newY1 - minorScrollY, ANCHOR_TOP_LEFT);
    }

    /**
     * Draws the tiles straight onto g with no back buffer. Each one is shifted by the sub-tile
     * offset and one extra tile, the same TILE_WIDTH margin used by paintObject.
     */
    public static void repaintBackBuffer(Graphics g) {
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


    /**
     * Full redraw of the back buffer. It resets the seam to the true middle. Each tile is placed
     * by swapping the halves in both axes, so the result matches what paintBackBuffer expects.
     * E.g. bufferWidth 160: tile column x=0 goes to 80, and x=80 goes to 0.
     */
    public static void repaintBackBuffer() {
        Graphics g = backBuffer.getGraphics();
        int cameraRelX = cameraX % TILE_WIDTH;
        int cameraRelY = cameraY % TILE_WIDTH;
        int newX = 0;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;
        halfBufferWidth = bufferWidth / 2;
        halfBufferHeight = bufferHeight / 2;

        for (short i = 0; i < numTiles; i++) {
            newX = (i % bufferColumns) * TILE_WIDTH;
            newY = (i / bufferColumns) * TILE_WIDTH;
            newCameraX = cameraX - cameraRelX + newX;
            newCameraY = cameraY - cameraRelY + newY;
            
            if (newX < halfBufferWidth && newY < halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), halfBufferWidth + newX, halfBufferHeight + newY);
            } else if (newX >= halfBufferWidth && newY < halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - halfBufferWidth, halfBufferHeight + newY);
            } else if (newX < halfBufferWidth && newY >= halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), halfBufferWidth + newX, newY - halfBufferHeight);
            } else if (newX >= halfBufferWidth && newY >= halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - halfBufferWidth, newY - halfBufferHeight);
            }
        }
    }

    /**
     * Order matters here. The camera tile advances first, so cameraTileX + bufferColumns - 1 is
     * the new rightmost map column. That column is written at the seam, which holds the old
     * leftmost column, and only then does the seam move right.
     */
    public static void repaintRightColumn() {
        Graphics g = backBuffer.getGraphics();
        cameraTileX++;

        int newX = halfBufferWidth;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferRows; i++) {
            newX = halfBufferWidth;
            newY = i * TILE_WIDTH;
            newCameraX = (cameraTileX + bufferColumns-1) * TILE_WIDTH;
            newCameraY = (cameraTileY + i) * TILE_WIDTH;
            if (newY < bufferHeight - halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY + halfBufferHeight);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY - (bufferHeight - halfBufferHeight));
            }
        }
        // The seam wraps back to 0 once it would pass the last column of the buffer.
        halfBufferWidth += TILE_WIDTH;
            if (halfBufferWidth >= (bufferColumns) * TILE_WIDTH) {
                halfBufferWidth = 0;
            }
    }

    /**
     * The reverse of repaintRightColumn. The seam moves left first, wrapping to the last column.
     * That slot, which held the old rightmost column, is then rewritten with the new leftmost map
     * column.
     */
    public static void repaintLeftcolumn() {
        Graphics g = backBuffer.getGraphics();
        halfBufferWidth -= TILE_WIDTH;
        if (halfBufferWidth < 0) {
            halfBufferWidth = (bufferColumns - 1) * TILE_WIDTH;
        }
        cameraTileX--;

        int newX = halfBufferWidth;
        int newY = 0;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferRows; i++) {
            newX = halfBufferWidth;
            newY = i * TILE_WIDTH;
            newCameraX = (cameraTileX) * TILE_WIDTH;
            newCameraY = (cameraTileY + i) * TILE_WIDTH;
            g.setColor(0xffff00);
            if (newY < bufferHeight - halfBufferHeight) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY + halfBufferHeight);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX, newY - (bufferHeight - halfBufferHeight));
            }
        }

    }

    
    /**
     * Same scheme as repaintLeftcolumn, but for rows. Rows landing at or past the seam are shifted
     * left by bufferWidth - halfBufferWidth; e.g. width 160 and seam 40 put x=120 at 0.
     */
    public static void repaintUpRow() {
        Graphics g = backBuffer.getGraphics();
        halfBufferHeight -= TILE_WIDTH;
        if (halfBufferHeight < 0) {
            halfBufferHeight = (bufferRows - 1) * TILE_WIDTH;
        }
        cameraTileY--;

        int newX = 0;
        int newY = halfBufferHeight;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferColumns; i++) {
            newX = i * TILE_WIDTH;
            newY = halfBufferHeight;
            newCameraX = (cameraTileX + i) * TILE_WIDTH;
            newCameraY = (cameraTileY) * TILE_WIDTH;
            if (newX < bufferWidth - halfBufferWidth) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX + halfBufferWidth, newY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - (bufferWidth - halfBufferWidth), newY);
            }
        }
    }

    /**
     * Paints map row cameraTileY + bufferRows before cameraTileY is incremented. That is the same
     * row repaintRightColumn's ordering reaches for columns.
     */
    public static void repaintDownRow() {
        Graphics g = backBuffer.getGraphics();
        int newX = 0;
        int newY = halfBufferHeight;
        int newCameraX = 0;
        int newCameraY = 0;

        for (short i = 0; i < bufferColumns; i++) {
            newX = i * TILE_WIDTH;
            newY = halfBufferHeight;
            newCameraX = (cameraTileX + i) * TILE_WIDTH;
            newCameraY = (cameraTileY+bufferRows) * TILE_WIDTH;
            if (newX < bufferWidth - halfBufferWidth) {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX + halfBufferWidth, newY);
            } else {
                paintTile(g, calculaTile(newCameraX, newCameraY), newX - (bufferWidth - halfBufferWidth), newY);
            }
        }
        halfBufferHeight += TILE_WIDTH;
        if (halfBufferHeight >= (bufferRows) * TILE_WIDTH) {
            halfBufferHeight = 0;
        }
        cameraTileY++;
    }


    /**
     * Copies the code/x/y triplets between minVisibleO and maxVisibleO that also fall in the
     * cross-axis window into objectsOBaux. If minVisibleO is above maxVisibleO, nothing is copied.
     */
    private static void collectVisibleObjects() {
        int aux = 0;
        if (mapType == 1) {
            for (int i = minVisibleO; i <= maxVisibleO; i += SIZE_VALUES) {
                if (objectsOB[i + VALUE_Y] > cameraY - MARGIN_POPPING2 && objectsOB[i + VALUE_Y] < cameraY + 240 + MARGIN_POPPING2) {
                    try {
                        objectsOBaux[aux + VALUE_CODE] = objectsOB[i + VALUE_CODE];
                        objectsOBaux[aux + VALUE_X] = objectsOB[i + VALUE_X];
                        objectsOBaux[aux + VALUE_Y] = objectsOB[i + VALUE_Y];
                        aux += SIZE_VALUES;
                    } catch (Exception ex) {
                        // Reached when more triplets match than objectsOBaux holds (600 shorts,
                        // 200 objects). The copy stops writing and the game changes state.
                        GameEngine.changeStateTo((byte) 68, GameEngine.WITHOUT_LOADING);
                    }
                }
            }
        } else {
            for (int i = minVisibleO; i <= maxVisibleO; i += SIZE_VALUES) {
                if (objectsOB[i + VALUE_X] > cameraX - MARGIN_POPPING2 && objectsOB[i + VALUE_X] < cameraX + 320 + MARGIN_POPPING2) {
                    try {
                        objectsOBaux[aux + VALUE_CODE] = objectsOB[i + VALUE_CODE];
                        objectsOBaux[aux + VALUE_X] = objectsOB[i + VALUE_X];
                        objectsOBaux[aux + VALUE_Y] = objectsOB[i + VALUE_Y];
                        aux += SIZE_VALUES;
                    } catch (Exception ex) {
                        GameEngine.changeStateTo((byte) 68, GameEngine.WITHOUT_LOADING);
                    }
                }
            }
        }
        // Mark the remaining slots as empty
        for (int i = aux; i < objectsOBaux.length - 1; i += SIZE_VALUES) {
            objectsOBaux[i + VALUE_Y] = -1;
        }
    }


    /**
     * Narrows objectsOB along its search axis to the camera window plus MARGIN_POPPING on both
     * sides. It refills objectsOBaux and sorts it on Y. On mapType 1 the search runs on X and the
     * later filter on Y; otherwise the other way round.
     */
    public static void calculateVisibleObjects() {
        if (mapType == 1) {
            // The loop in collectVisibleObjects runs from minVisibleO up to maxVisibleO. So the
            // far edge of the window must be the lookup that yields the lower index.
            maxVisibleO = GameEngine.binarySearch(objectsOB, VALUE_X, SIZE_VALUES, cameraX - MARGIN_POPPING);
            minVisibleO = GameEngine.binarySearch(objectsOB, VALUE_X, SIZE_VALUES, cameraX + 320 + MARGIN_POPPING);
        } else {
            maxVisibleO = GameEngine.binarySearch(objectsOB, VALUE_Y, SIZE_VALUES, cameraY - MARGIN_POPPING);
            minVisibleO = GameEngine.binarySearch(objectsOB, VALUE_Y, SIZE_VALUES, cameraY + 240 + MARGIN_POPPING);
        }

        collectVisibleObjects();


        // Sorting on Y gives paintVisibleObjects its back-to-front order. Its bike interleaving
        // depends on that order.
        objectsOBaux = GameEngine.quickSortDes(objectsOBaux, VALUE_Y, SIZE_VALUES, VALUE_Y, objectsOBaux.length - 1);
    }

    /**
     * Two passes. Non-solid objects are all drawn first, under everything. Solid objects are drawn
     * in Y order, and each bike is painted just before the first solid object lying lower than it,
     * so that object covers the bike.
     */
    public static void paintVisibleObjects(Graphics g) {
        boolean motoDraw = false;
        boolean rivals[] = new boolean[GameEngine.numEnemies];
        for (int i = 0; i < GameEngine.numEnemies; i++) {
            rivals[i] = false;
            
        }
        for (int i = objectsOBaux.length - SIZE_VALUES; i >= 0; i -= SIZE_VALUES) {
            if (objectsOBaux[i + VALUE_Y] != NULL_VALUE && !Moto.isSolid(objectsOBaux[i])) {
               paintObject(g, objectsOBaux[i + VALUE_CODE], objectsOBaux[i + VALUE_X] - cameraX, objectsOBaux[i + VALUE_Y] - cameraY);
            }
        }
        for (int i = objectsOBaux.length - SIZE_VALUES; i >= 0; i -= SIZE_VALUES) {
            if (objectsOBaux[i + VALUE_Y] != NULL_VALUE && Moto.isSolid(objectsOBaux[i])) {

                // A crashing player is never drawn inside the loop. It is drawn after all objects,
                // on top.
                if (!GameEngine.player.crashing && (!motoDraw) && GameEngine.player.motoY + cameraY < objectsOBaux[i + VALUE_Y]) {
                    GameEngine.player.paint(g);
                    motoDraw = true;
                }
                for (int j = 0; j < GameEngine.numEnemies; j++) {
                    if (!rivals[j] && GameEngine.enemy[j].motoY < objectsOBaux[i + VALUE_Y]) {
                        GameEngine.enemy[j].paint(g);
                        rivals[j] = true;
                    }
                }
               paintObject(g, objectsOBaux[i + VALUE_CODE], objectsOBaux[i + VALUE_X] - cameraX, objectsOBaux[i + VALUE_Y] - cameraY);
            }
        }
        // Bikes below every solid object were not drawn in the loop and are drawn last.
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
        // Checkpoints come in groups of five: x1, y1, x2, y2 and a flag. A flag of 0 draws red,
        // any other value blue.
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
            if(i==GameEngine.player.actualPoint+2){
                g.setColor(0xffffff);
            }else{
                g.setColor(0x0);
            }
            g.drawString(i+"",tracePoints[i] - cameraX,tracePoints[i + 1] - cameraY, ANCHOR_TOP_CENTER);
            g.setColor(0x32cd32);
            // Only the last pair matches here, and it joins back to the first, so the path is
            // drawn closed.
            if (i > tracePoints.length - 4) {
                g.drawLine(tracePoints[i] - cameraX, tracePoints[i + 1] - cameraY, tracePoints[0] - cameraX, tracePoints[1] - cameraY);
            } else {
                g.drawLine(tracePoints[i] - cameraX, tracePoints[i + 1] - cameraY, tracePoints[i + 2] - cameraX, tracePoints[i + 3] - cameraY);

            }
        }
    }

    public static void paintAlternativePoints(Graphics g) {
        GameCanvas.resetClip(g);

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

    /**
     * Returns the tile under a map point, or GRASS_TILE when no track piece covers it. Pieces are
     * code/x/y triplets sorted on the axis of the map type.
     */
    public static short calculaTile(int objetoX, int objetoY) {
        int pos = 0;
        int minPos = 0;
        int maxPos = 0;
        int result = 0;

        if (mapType == 1) {
            result = GameEngine.binarySearch(trackPiecesOB, VALUE_X, SIZE_VALUES, objetoX);
            pos = result;
            maxPos = pos;
            pos -= SIZE_VALUES;
            // Walks back over pieces that start at or before the point and end no more than one
            // maximum piece size (184 wide or 240 high) past their start. This finds the first
            // piece that could still contain the point.
            while (pos > 0 && trackPiecesOB[pos + VALUE_X] <= objetoX && (MAX_WIDTH_PIECE + trackPiecesOB[pos + VALUE_X] >= objetoX)) {
                pos -= SIZE_VALUES;
            }
            minPos = pos + SIZE_VALUES;

        } else {
            result = GameEngine.binarySearch(trackPiecesOB, VALUE_Y, SIZE_VALUES, objetoY);
            pos = result;
            maxPos = pos;
            pos -= SIZE_VALUES;
            while (pos > 0 && trackPiecesOB[pos + VALUE_Y] <= objetoY && (MAX_HEIGHT_PIECE + trackPiecesOB[pos + VALUE_Y] >= objetoY)) {
                pos -= SIZE_VALUES;
            }
            minPos = pos + SIZE_VALUES;
        }
        int pieza = GameEngine.secuencialSearch(trackPiecesOB, minPos, objetoX, objetoY);
        if (pieza == NULL_VALUE || pieza >= trackPiecesOB.length) {
            //Retornamos hierba
            return GRASS_TILE;
        } else {
            // Tile index inside the piece, row-major. E.g. a piece at (100, 40) with 23 columns
            // and the point (125, 57) gives 3 + 23 * 2 = 49.
            int xAux = (objetoX - trackPiecesOB[pieza + VALUE_X]) / TILE_WIDTH;
            int yAux = (objetoY - trackPiecesOB[pieza + VALUE_Y]) / TILE_WIDTH;
            return (short) tileMatrix[trackPiecesOB[pieza]][xAux + (trackColumns[trackPiecesOB[pieza]] * yAux)];
        }
    }

    //---------------------------------------------------------------------
    //                      FUNCIONES VARIAS
    //---------------------------------------------------------------------

    // Checks a 320-wide square at (cx, cy) against the given rectangle
    public static boolean intersects(int cx, int cy, int rx, int ry, int rw, int rh) {
        if (cy + 320 >= ry && cy <= ry + rh && cx <= rx + rw && cx + 320 >= rx) {
            return true;
        }
        return false;
    }
    
    /**
     * Strict comparisons: rectangles that only share an edge do not intersect. The 320-square
     * overload counts edge contact as intersecting.
     */
    public static boolean intersects(int cx, int cy, int cw, int ch, int rx, int ry, int rw, int rh) {
        if (cy + ch > ry && cy < ry + rh && cx < rx + rw && cx + cw > rx) {
            return true;
        }
        return false;
    }

    
    public void paintMainMenu(Graphics g) {
        paintBackground(g);
        paintMenu(g, 40, logoHeight + 20);     
    }


  
}
