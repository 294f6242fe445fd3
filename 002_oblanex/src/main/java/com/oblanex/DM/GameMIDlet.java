/*
 * Starts the game by making the GameEngine canvas the current display and driving it from a
 * background thread that calls gameEngine.run() over and over until running becomes false, then
 * ends the MIDlet. The lifecycle callbacks only work through GameEngine's static fields. pauseApp
 * stops the current MIDI track, records the state to return to and switches the state to 70.
 * startApp clears the pause flag and forces an immediate repaint.
 */
package com.oblanex.DM;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
	private Thread thread;
	private GameEngine gameEngine = new GameEngine(this);
	public boolean running;
	
    public GameMIDlet()
    {
    	// The field initializer has already built gameEngine by this point, so the canvas exists
    	// before the thread that runs it starts.
    	Display.getDisplay(this).setCurrent(gameEngine);
    	thread = new Thread(this);
    	thread.start();
    }

    public void startApp()
    {
		if (gameEngine != null)
		{
		    GameEngine.configIsPaused = false;
	    	gameEngine.repaint();
            gameEngine.serviceRepaints();
		}
    }

    public void pauseApp()
    {
		if (gameEngine != null)
		{
		    // Skipped when the state is already 70, so a second pause does not overwrite
		    // oldCurrentMidi or pausedState with values taken from the paused state itself.
		    if (GameEngine.state != 70)
		    {
			    if (Sound.currentMidi != -1) GameEngine.oldCurrentMidi = Sound.currentMidi;
	            else GameEngine.oldCurrentMidi = -1;
	            Sound.stopMidi(Sound.currentMidi);
			    
			    if (GameEngine.state != 70)
			    {
                    // In state 15 the state to resume is popupLastState, and states 8, 61 and 62
                    // all resume at 61 with menuInGameOption reset to 0.
                    if (GameEngine.state == 15)
                    {
                        if (GameEngine.popupLastState == 61)
                        {
                            GameEngine.pausedState = GameEngine.popupLastState;
                            GameEngine.pausedState = 61;
                            GameEngine.menuInGameOption = 0;
                        }
                        else GameEngine.pausedState = GameEngine.popupLastState;
                    }
                    else
                    {
                        if (GameEngine.state == 8 ||
                            GameEngine.state == 61 ||
                            GameEngine.state == 62)
                        {
                            GameEngine.pausedState = 61;
                            GameEngine.menuInGameOption = 0;
                        }
                        else GameEngine.pausedState = GameEngine.state;
                    }
			    }
		    }
		    // State 18 is kept as it is, and every other state becomes 70 before the synchronous
		    // repaint.
		    if (GameEngine.state != 18) GameEngine.state = 70;
	        gameEngine.repaint();
	        gameEngine.serviceRepaints();
		}
    }

    public void destroyApp(boolean unconditional)
    {
    }

	public void run()
	{
	    running = true;
	    while (running)
	    {
	    	gameEngine.run();
	    }
	    // Reached only once running has been set to false, because the loop has no other exit.
	    notifyDestroyed();
	}
} // End of GameMIDlet
