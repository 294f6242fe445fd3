/*
 * Multi-tap text entry field for a phone keypad: each digit key cycles through its own character
 * list, and the text is drawn with a BitmapFont inside a bordered box. keyPressed takes the
 * characters and function codes produced by SSKeyboard. It appends a new character, or replaces
 * the last one when the same digit is pressed again within one second. paint renders the current
 * text plus a blinking cursor.
 */
package com.oblanex.utils;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public class SSTextBox
{
	public int width = 0;
	public int height = 0;
	
	private int padding = 2;
	private int alphabetIndex = 0;
	/**
	 * Time of the last accepted digit; 0 forces the next digit to start a new character.
	 */
	private long lastKeyTime = 0;
	private int lastDigit = 0;
	private int borderColor = 0x000000;
	private int fillColor = 0xFFFFFF;
	
	private BitmapFont font = null;
	private StringBuffer text = null;
	/**
	 * alphabets[d] lists the characters for digit key d in cycling order.
	 */
	private char[][] alphabets = null;
	
	public SSTextBox(BitmapFont f, int maxLen)
	{
		font = f;
		text = new StringBuffer(maxLen);
		// Width allows one line height per character; height adds 4*padding, 8 pixels with the
		// default padding of 2.
		width = maxLen * font.getLineHeight();
		height = font.getLineHeight() + 4 * padding;		
		
		// By default key 2 cycles A, B, C, 2, and key 0 starts with a space.
		setAlphabet(" 0+()[]", "1.,@!?", "ABC2", "DEF3", 
				"GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9");
	}
	
	public void setAlphabet(String t0, String t1, String t2, String t3, String t4, 
			String t5, String t6, String t7, String t8, String t9)
	{
		alphabets = new char[10][];
		alphabets[0] = t0.toCharArray();
		alphabets[1] = t1.toCharArray();
		alphabets[2] = t2.toCharArray();
		alphabets[3] = t3.toCharArray();
		alphabets[4] = t4.toCharArray();
		alphabets[5] = t5.toCharArray();
		alphabets[6] = t6.toCharArray();
		alphabets[7] = t7.toCharArray();
		alphabets[8] = t8.toCharArray();
		alphabets[9] = t9.toCharArray();
	}
	
	public void setSize(int w, int h, int padding)
	{
		width = w;
		height = h;
		// Overrides the size computed in the constructor; padding also sets the border thickness
		// and insets used by paint.
		this.padding = padding;
	}
	
	public void setColor(int fillColor, int borderColor)
	{
		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}
	
	public String getText()
	{
		return text.toString();
	}
	
	public void keyPressed(char k)
	{		
		// A digit is accepted when there is room, or when it repeats the previous digit within
		// 1000 ms; a repeat replaces the last character, so it still works when the buffer is
		// full.
		if (k >= '0' && k <= '9' && (text.length() < text.capacity() || (System.currentTimeMillis() < lastKeyTime + 1000 && k - '0' == lastDigit)))
		{
			int digit = k - '0';
			if (System.currentTimeMillis() < lastKeyTime + 1000 && digit == lastDigit)
			{			
				// Pressing '2' three times within a second gives A, B, then C; a fourth gives '2'
				// and a fifth wraps to A.
				alphabetIndex = (alphabetIndex + 1) % (alphabets[digit].length);								
				text.setCharAt(text.length() - 1, alphabets[digit][alphabetIndex]);
			}
			else
			{
				lastDigit = digit;
				// A new character starts at the first entry of its list.
				alphabetIndex = 0;				
				text.append(alphabets[digit][alphabetIndex]);				
			}		
			lastKeyTime = System.currentTimeMillis();
		}
		else if (k == SSKeyboard.LEFT_ARROW)
		{
			if (text.length() > 0) 
			{
				text.deleteCharAt(text.length() - 1);		
				// Resetting the time makes the next digit append instead of cycling the character
				// before the deleted one.
				lastKeyTime = 0;
			}
		}
		else if (k == SSKeyboard.RIGHT_ARROW)
		{
			// Commits the current character, so pressing the same digit again starts a new one.
			lastKeyTime = 0;
		}
	}

	public void paint(Graphics g, int x, int y)
	{
		// The clip is one pixel larger than the box on each axis.
		g.setClip(x, y, width+1, height+1);		
		
		g.setColor(borderColor);
		// The border color fills the whole box, and the inset fill leaves a border padding pixels
		// thick.
		g.fillRect(x, y, width, height);
		g.setColor(fillColor);
		g.fillRect(x+padding, y+padding, width-2*padding, height-2*padding);
								
		//draw cursor
		if ((System.currentTimeMillis()/500) % 2 == 0)
		{
			g.setColor(borderColor);
			// The cursor shows in alternate 500 ms periods, one padding to the right of where the
			// text ends, since the text starts at 2*padding.
			g.fillRect(x + font.getTextWidth(text.toString().toCharArray())+3*padding, y+2*padding, padding, height - 4*padding);
		}
		
		//draw text	
		font.drawText(g, text.toString().toCharArray(), x+2*padding, y+2*padding, Graphics.LEFT | Graphics.TOP);		
	}	
}
