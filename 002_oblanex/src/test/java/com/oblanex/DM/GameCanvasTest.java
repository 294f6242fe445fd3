package com.oblanex.DM;

import static org.junit.Assert.*;

import org.junit.Test;

/** GameCanvas's time strings, in 20 units a second. */
public class GameCanvasTest {

    @Test public void timesShowTheTenthsOfASecond() {
        // At 20 units a second, 1234 is 61.7 s. 39 is 1.95 s, and the tenths are cut off, not
        // rounded.
        assertEquals("01:01.7", GameCanvas.getTimeStringMinutesSecondsMiliseconds(1234));  // 61.7 s
        assertEquals("01.9", GameCanvas.getTimeStringSecondsMiliseconds(39));               // a 1.95 s gap
    }
}
