/*
 * Keeps up to 16 MMAPI players indexed by the handle loadSound returns, with each slot's format in
 * types and the last started handle in current. loadSound wraps raw bytes in a player of the
 * requested MIME type and prepares it. playSound, stopSound, isSound and unloadSound then take
 * that handle. Media API exceptions are swallowed and surface only as NO_SOUND, false or a silent
 * return.
 */
package com.oblanex.utils;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/*
 *  SSMusic: a constrainer to simply use the multimedia support of J2ME
 */

public class SSMusic 
{
	public final static int NO_SOUND = -1;
	public final static int SOUND_MIDI = 0;
	public final static int SOUND_AMR = 1;
	public final static int SOUND_MP3 = 2;
	public final static int SOUND_WAV = 3;

	/**
	 * Slot 0 is never filled, because pCount is incremented before a player is stored.
	 */
	private Player p[] = null;
	private byte[] types = null;
	private int pCount = 0;
	private int current = NO_SOUND;
	
	public SSMusic()
	{
		p = new Player[16];
		types = new byte[16];
		for (int i=0; i<16; i++)
		{
			// NO_SOUND marks an empty slot; isSound() relies on it to skip slots whose player is
			// null.
			types[i] = NO_SOUND;
		}
		pCount = 0;
	}
	
	public int loadSound (byte[] music, int soundType)
	{
		Player tmp = null;
		ByteArrayInputStream myis = new ByteArrayInputStream(music);
		
		try
		{
			// Incrementing first makes the first handle 1.
			pCount++;
			switch (soundType)
			{
				case SOUND_MIDI: tmp = Manager.createPlayer (myis,"audio/midi" ); p[pCount] = tmp; types[pCount] = SOUND_MIDI; break;
				case SOUND_AMR:	 tmp = Manager.createPlayer (myis,"audio/amr"  ); p[pCount] = tmp; types[pCount] = SOUND_AMR; break;
				case SOUND_MP3:	 tmp = Manager.createPlayer (myis,"audio/mp3"  ); p[pCount] = tmp; types[pCount] = SOUND_MP3; break;
				case SOUND_WAV:	 tmp = Manager.createPlayer (myis,"audio/x-wav"); p[pCount] = tmp; types[pCount] = SOUND_WAV; break;
			}
			if (tmp != null)
			{				
				// Realizing and prefetching here acquire the player's resources up front, so a
				// later start() has less to do.
				tmp.realize();
				tmp.prefetch();
			}		
			return pCount;
		}
		catch (Exception e)
		{ 
			return NO_SOUND; 
		}
	}
		
	public boolean playSound(int i, boolean restart)
	{
		// Handles above pCount are rejected.
		if (i > pCount) return false;
		
		if (restart) //riavvia la riproduzione dall'inizio
		{
			// Only the player recorded in current is stopped.
			if (isSound(current)) stopSound(current);
		}
		else //controlla se e gia attivo un suono
		{
			if (isSound()) return false;
		}
		
		try
		{
			// current changes only when start() returns without throwing.
			switch (types[i])
			{
				case SOUND_MIDI: 
				case SOUND_AMR:	
				case SOUND_MP3:	
				case SOUND_WAV:	 p[i].start(); current = i; break;
			}
			return true;								
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public void stopSound(int i)
	{
		// Nothing is stopped unless some sound is recorded in current, even if the given handle's
		// player is running.
		if (i > pCount || current == NO_SOUND) return;
		
		try
		{
			switch (types[i])
			{
				case SOUND_MIDI: 
				case SOUND_AMR:	
				case SOUND_MP3:	
				case SOUND_WAV:	 p[i].stop(); current = NO_SOUND; break;
			}
		}
		catch (Exception e)
		{
			return;
		}
	}
	
	public boolean isSound()
	{
		try
		{
			// True when any loaded player is STARTED, not only the one in current.
			for (int i=0; i<16; i++)
			{
				if (types[i] != NO_SOUND) //se non e un sound valido non puo dare il comando state
				{
					if (p[i].getState() == Player.STARTED) return true;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Any exception, such as from an empty slot's null player, yields false.
	 */
	public boolean isSound(int i)
	{
		try
		{
			if (p[i].getState() != Player.STARTED)
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{ 
			return false;
		}
	}
		
	public void unloadSound(int i)
	{
		if (i > pCount) return;
		
		// Unloading the highest handle lowers pCount, so the next loadSound reuses that slot; a
		// lower handle's slot is not reused this way.
		if (i == pCount) pCount--;
		try
		{
			switch (types[i])
			{
				case SOUND_MIDI: 
				case SOUND_AMR:	
				case SOUND_MP3:	
				case SOUND_WAV:	 p[i].close(); break;
			}
		}
		catch (Exception e)
		{
			return;
		}
	}
}
