package com.oblanex.DM;

import static org.junit.Assert.*;

import org.junit.Test;

/** The sort and searches the tile lookup rests on, on {id, x, y} records sorted descending on y. */
public class TrackSearchTest {
    @Test public void quickSortDesOrdersRecordsByTheKeyDescendingAndKeepsThemWhole() {
        short[] records = {1, 10, 5, 2, 20, 9, 3, 30, 1, 4, 40, 7};
        // Records are 3 shorts long and sorted on the field at offset 2 (y), while each record
        // stays whole: y 9, 7, 5, 1.
        GameEngine.quickSortDes(records, 2, 3, 2, records.length - 1);
        assertArrayEquals(new short[] {2, 20, 9, 4, 40, 7, 1, 10, 5, 3, 30, 1}, records);
    }

    @Test public void binarySearchFindsTheFirstRecordAtOrBelowTheValue() {
        short[] records = {2, 20, 9, 4, 40, 7, 1, 10, 5, 3, 30, 1};
        // Each value gives the index of the first record whose y is at or below it: 9 -> 0, 6 -> 6
        // (y 5), and 0 -> 9, the last record.
        assertEquals(0, GameEngine.binarySearch(records, 2, 3, 9));
        assertEquals(6, GameEngine.binarySearch(records, 2, 3, 6));
        assertEquals(9, GameEngine.binarySearch(records, 2, 3, 0));   // none: the last record
    }

    @Test public void secuencialSearchFindsThePieceHoldingThePointOrNone() {
        GameCanvas.mapType = 0;
        GameCanvas.trackWidth = new short[] {96, 32};
        GameCanvas.trackHeight = new short[] {96, 32};
        // Three {type, x, y} pieces: type 1 (32 px) at (200, 100), and type 0 (96 px) at (0, 100)
        // and at (0, 0).
        short[] pieces = {1, 200, 100, 0, 0, 100, 0, 0, 0};      // sorted on y, descending
        // (50, 150) lies in the piece at (0, 100), which covers y 100..195.
        assertEquals(3, find(pieces, 50, 150));
        assertEquals(6, find(pieces, 50, 50));
        assertEquals(0, find(pieces, 210, 110));
        // No piece covers (150, 150), so the answer is -1.
        assertEquals(-1, find(pieces, 150, 150));                // grass
    }

    /** As the tile lookup does: the search starts at the first piece at or above y. */
    static int find(short[] pieces, int x, int y) {
        return GameEngine.secuencialSearch(pieces, GameEngine.binarySearch(pieces, 2, 3, y), x, y);
    }
}
