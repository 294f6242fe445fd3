/*
 * Buffers key presses and releases in a 50-slot circular queue so a game loop can drain them later
 * with nextChar. keyPressed and keyReleased record the raw code and translate it through
 * keyToDigit to one of the characters 0-9, * and #, or else through keyToFunction to a small
 * function code. Codes that neither method maps are dropped, and the rest are stored by enqueue at
 * writeIndex. nextChar consumes from readIndex and exposes the event kind through getLastEvent,
 * while removeAllEvents discards everything pending. The public methods that touch the queue are
 * synchronized on the instance, so producer and consumer calls do not interleave.
 */
package com.oblanex.utils;

/*
 *  SSKeyboard: a class to receive and manage events from the keyboard
 */

public class SSKeyboard
{
	//constants
	public static final char LEFT_BUTTON  = 0;	
	public static final char RIGHT_BUTTON = 1;
	public static final char FIRE_BUTTON  = 2;
	
	public static final char LEFT_ARROW  = 3;	
	public static final char RIGHT_ARROW = 4;
	public static final char UP_ARROW    = 5;
	public static final char DOWN_ARROW  = 6;
	
	public static final char CLEAR_KEY = 7;
	
	/**
	 * (char)-1 is 0xFFFF, which differs from the function codes 0-7 and the digit characters, so
	 * it can mean "nothing" from nextChar and keyToFunction.
	 */
	public static final char NO_KEY = (char)-1;
		
	/**
	 * These are the values stored in keyCodes and handed back by getLastEvent after nextChar.
	 */
	public static final byte KEY_PRESSED  = 0;	
	public static final byte KEY_RELEASED = 1;
	
	//circular buffer
	private byte[] keyCodes;
	private char[] keyChars;
	private int readIndex;
	private int writeIndex = 0;
		
	private int lastEvent;
	private char lastChar;
	/**
	 * Needed because readIndex equals writeIndex both when the queue is empty and when it is full.
	 */
	private boolean hasMoreKeys;

	/**
	 * Static, so it is shared by all instances; it is set even for codes that are not queued.
	 */
	private static int lastKeyCode;
	
	public SSKeyboard()
	{
		keyCodes = new byte[50];
		keyChars = new char[50];
		readIndex = 0;
		hasMoreKeys = false;
	}
	
	public boolean getHasMoreKeys() {
		return hasMoreKeys;
	}
	
	public int getLastEvent()
	{
		return lastEvent;
	}

	public static int getLastKeyCode()
	{
		return lastKeyCode;
	}
	
	public synchronized char nextChar()
	{
		// On an empty queue lastEvent keeps the value from the previous successful read.
		if (!hasMoreKeys)
			return NO_KEY;

		lastEvent = keyCodes[readIndex];
		lastChar = keyChars[readIndex];

		//move read pointer
		++readIndex;
		if (readIndex == keyChars.length) readIndex = 0;

		//update flag
		hasMoreKeys = (readIndex != writeIndex);

		return lastChar;
	}

	public synchronized void removeAllEvents()
	{
		//move read pointer
		readIndex = writeIndex;

		//update flag
		hasMoreKeys = false;
	}

	/**
	 * Not synchronized itself; it is only called from the synchronized keyPressed and keyReleased.
	 * If 50 events arrive with no reads, writeIndex comes round to readIndex and further writes
	 * overwrite unread slots.
	 */
	private void enqueue(byte kc, char keyChar)
	{		
		//append as last key
		keyChars[writeIndex] = keyChar;
		keyCodes[writeIndex] = kc;

		//move write pointer
		++writeIndex;
		if (writeIndex == keyChars.length) writeIndex = 0;

		//update flag
		hasMoreKeys = true;
	}

	public synchronized void keyPressed(int keyCode)
	{
		lastKeyCode = keyCode;

		int keyNum;
		char keyFunc;
		
		// keyToDigit returns an index into "0123456789*#": 'r' gives 1 and stores '1', while 'u'
		// gives 10 and stores '*'.
		if ((keyNum = keyToDigit(keyCode)) != -1) 
		{
			//append as last key
			enqueue(KEY_PRESSED, "0123456789*#".charAt(keyNum));
		}
		else if ((keyFunc = keyToFunction(keyCode)) != NO_KEY) 
		{
			enqueue(KEY_PRESSED, keyFunc);
		}
	}

	public synchronized void keyReleased(int keyCode)
	{
		lastKeyCode = keyCode;

		int keyNum;
		char keyFunc;
		// Same translation as keyPressed; only the stored event kind differs.
		if ((keyNum = keyToDigit(keyCode)) != -1) 
		{
			//append as last key			
			enqueue(KEY_RELEASED, "0123456789*#".charAt(keyNum));
		}
		else if ((keyFunc = keyToFunction(keyCode)) != NO_KEY) 
		{
			enqueue(KEY_RELEASED, keyFunc);
		}
	}

	/**
	 * Each of the twelve characters 0-9, * and # maps to its index in "0123456789*#", as does one
	 * letter in both cases; any other code returns -1.
	 */
	private static int keyToDigit(int c) 
	{
		switch (c)
		{
			case '0': case 'm': case 'M': return 0;
			case '1': case 'r': case 'R': return 1;
			case '2': case 't': case 'T': return 2;
			case '3': case 'y': case 'Y': return 3;
			case '4': case 'f': case 'F': return 4;
			case '5': case 'g': case 'G': return 5;
			case '6': case 'h': case 'H': return 6;
			case '7': case 'v': case 'V': return 7;
			case '8': case 'b': case 'B': return 8;
			case '9': case 'n': case 'N': return 9;
			case '*': case 'u': case 'U': return 10;
			case '#': case 'j': case 'J': return 11;
			default: return -1;			 
		}
	}
	
	private static char keyToFunction(int c) 
	{
		// Only the eight codes -1 to -8 are recognized; any other code, positive ones included,
		// yields NO_KEY.
		switch (c)
		{
			//soft keys, swapped on devices with reversed soft keys
			case -6: return SSDeviceInfo.skReverse ? RIGHT_BUTTON : LEFT_BUTTON;
			case -7: return SSDeviceInfo.skReverse ? LEFT_BUTTON : RIGHT_BUTTON;
			case -5: return FIRE_BUTTON;
			case -4: return RIGHT_ARROW;
			case -3: return LEFT_ARROW;
			case -2: return DOWN_ARROW;
			case -1: return UP_ARROW;
			case -8: return CLEAR_KEY;
			default: return NO_KEY;
		} 
	}
}
