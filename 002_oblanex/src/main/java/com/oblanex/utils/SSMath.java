/*
 * Integer-only helpers: fixed-point angle conversion, an arctangent approximation, CRC-32
 * checksums, small array utilities and random numbers. All methods are static, and the only state
 * is rand, one time-seeded Random that rand(a,b), randTreeNumbers and shuffle all draw from.
 */
package com.oblanex.utils;

import java.util.Random;

/*
 *  SSMath: a fast math class for J2ME
 *
 *  Angles are fixed-point values scaled by 1024 (PI = 3217).
 */

public class SSMath 
{
	public static final int PI = 3217;

	public static Random rand = new Random(System.currentTimeMillis());
	
	public static long degree2rad(int a)
	{
		// The two <<10 factors cancel, so the result is a*PI/180 in 1024-scaled units: 90 gives
		// 90*3217/180 = 1608.
		return ((long)(a << 10)) * PI / (180 << 10);
	}
	
	public static long rad2degree(long a)
	{
		// Division truncates: 1608 gives 289440/3217 = 89, so a round trip can lose a degree.
		return (a * 180) / PI;
	}
	
	/**
	 * Piecewise-linear approximation of atan2(y, x) with x passed first; results lie between -3216
	 * and 3216.
	 */
	public static long atan(long x, long y)
	{
		long abs_y = Math.abs(y);
		// PI/4 in the same scale, 3217/4 truncated.
		final long pi_over_4  = 804;
		final long _3pi_over_4= 3 * pi_over_4;
		long angle;
		// Returning early avoids 0/0, since x + abs_y is zero only at the origin.
		if (x == 0 && y == 0) return 0;
		if (x >= 0)
		{
			// x=1,y=1 gives 804; x=1,y=0 gives 0; x=0,y=1 gives 804+804 = 1608.
			angle = pi_over_4 - pi_over_4 * (x - abs_y) / (x + abs_y);
		}
		else
		{
			// x=-1,y=0 gives 2412 + 804 = 3216, the PI end of the range.
			angle = _3pi_over_4 - pi_over_4 * (x + abs_y) / (abs_y - x);
		}
		return y < 0 ? -angle : angle;
	}
	
	/**
	 * Standard reflected CRC-32: polynomial 0xEDB88320, initial value all ones, final inversion.
	 * The 256-entry table is rebuilt on every call, and "123456789" yields the usual check value
	 * 0xCBF43926.
	 */
	public static long getCRC32(byte[] buf) 
	{
		int off = 0;
	    int len = buf.length;

	    int crc = 0xFFFFFFFF;    
	    
	    int CRC_table[] = new int[256];
	    for (int i = 0; i < 256; i++) 
	    {
	      int c = i;
	      for (int k = 8; --k >= 0;) 
	      {  	        
	        if ((c & 1) != 0)
	        	c = 0xedb88320 ^ (c >>> 1);
	        else
	        	c = c >>> 1;	            	      
	      }
	      CRC_table[i] = c;
	    }	    	   
	    
	    while (--len >= 0)
	    { 	    	
	    	crc = CRC_table[(crc ^ buf[off++]) & 0xff] ^ (crc >>> 8);	    	
	    }

	    // Masking turns the signed int into its unsigned 32-bit value held in a long.
	    return (~crc & 0xFFFFFFFFL);
	 }
	
	public static long getCRC32(String text)
	{
		// getBytes uses the platform default encoding, so non-ASCII text may hash differently
		// across devices.
		return getCRC32(text.getBytes());
	}
	
	public static int sum(int v[])
	{
		int sum = 0;
		for (int i=0; i<v.length; i++)
		{
			sum += v[i];
		}
		return sum;
	}
	
	public static int maxValue(int v[])
	{
		// An empty array throws ArrayIndexOutOfBoundsException here.
		int max = v[0];
		for (int i=0; i<v.length; i++)
		{
			if (max < v[i])
			{
				max = v[i];
			}
		}
		return max;
	}
	
	/**
	 * Strict < keeps the first index on ties; an empty array returns 0.
	 */
	public static int maxValueIndex(int v[])
	{
		int max_index = 0;
		for (int i=0; i<v.length; i++)
		{
			if (v[max_index] < v[i])
			{
				max_index = i;
			}
		}
		return max_index;
	}
	
	/**
	 * Values of zero or below give 1; int arithmetic wraps for v above 12, since 13! exceeds the
	 * int range.
	 */
	public static int factorial(int v)
	{
		if (v <= 0)
		{
			return 1;
		}
		int sum = 1;
		for (int i=1; i<=v; i++)
		{
			sum *= i;
		}
		return sum;
	}
	
	/**
	 * In-place ascending insertion sort; elements shift only when strictly greater, so equal
	 * values keep their order.
	 */
	public static void sort(int v[])
	{
		int len = v.length;
		for (int i=1; i<len; i++)
		{
			int temp = v[i];
			int j = i-1;
			while ((j >= 0) && (v[j] > temp))
			{
				v[j+1] = v[j];
				j--;
			}
			v[j+1] = temp;
		}
	}
	
	public static int sum(boolean v[])
	{
		int sum = 0;
		for (int i=0; i<v.length; i++)
		{
			if (v[i])
			{
				sum++;
			}
		}
		return sum;
	}
	
	/**
	 * rand(1,6): nextInt() % 6 lies in -5..5, abs gives 0..5, plus 1 gives 1..6. Requires b >= a.
	 */
	public static int rand(int a, int b)
	{
		return a + Math.abs(rand.nextInt() % (b - a + 1));
	}
	
	/**
	 * Redraws until all three differ, so the range must hold at least three values or the loops
	 * never end.
	 */
	public static int[] randTreeNumbers(int a, int b)
	{
		int randNumbers[] = new int[3];
		randNumbers[0] = rand(a, b);
		
		//numero random senza ripetizioni
		randNumbers[1] = rand(a, b);
		while (randNumbers[1] == randNumbers[0]) 
		{
			randNumbers[1] = rand(a, b);
		}
		
		randNumbers[2] = rand(a, b);
		while (randNumbers[2] == randNumbers[0] || randNumbers[2] == randNumbers[1]) 
		{
			randNumbers[2] = rand(a, b);
		}
		
		return randNumbers;
	}		
	
	/**
	 * Swaps each position with a random index, changing the array in place and returning that same
	 * array.
	 */
	public static int[] shuffle(int v[])
	{
		for (int i=0; i<v.length; i++)
		{
			int index = rand(0, v.length-1);
			int t = v[i];
			v[i] = v[index];
			v[index] = t;
		}
		return v;
	}	
}
