package com.oblanex.DM;

import com.oblanex.libs.AdCanvas;
import com.oblanex.libs.AdListener;
import com.oblanex.libs.IMIDlet;

import javax.microedition.lcdui.Display;

//
// Application entry point. An ad screen is shown first; the game loop
// thread is started once the ad is skipped.
//
public class GameMIDlet extends IMIDlet implements AdListener, Runnable {

    // Data members
    //
    // `boolean` to control thread loop
    public boolean running;
    //
    // The game thread
    public Thread m_gameThread;
    //
    // The game canvas
    public RaceCanvas m_game;

    /**
     * The canvas and thread are built here, not in startApp(), so AdCanvas.show() can be handed
     * both; the thread is started only from onSkipAd().
     */
    public GameMIDlet() {
        m_game = new RaceCanvas(this);
        m_gameThread = new Thread(this);

        // Hand the canvas and the game thread over to the ad screen.
        AdCanvas.show(this, "DMO", m_game, false, this, m_gameThread);
    } // end of public GameMIDlet()

    //
    // Class interface
    //
    public void startApp() {
        // startApp() runs again after every resume, so the held-brake flag is cleared and the
        // canvas is redrawn at once.
        if (m_game != null) {
            m_game.brakeHeld = false;
            m_game.repaint();
            m_game.serviceRepaints();
        } // end of if()
    } // end of public void startApp()

    public void pauseApp() {
        if (m_game != null) {
            // State 70 is the state this method sets below; a second pause while already in it
            // keeps the saved track and back state unchanged.
            if (m_game.gameState != 70) {
                if (Sound.currentTrack != Sound.NONE) {
                    m_game.pausedTrack = Sound.currentTrack;
                } else {
                    m_game.pausedTrack = Sound.NONE;
                }
                // The track index is kept in pausedTrack before stopping, because stopMidi()
                // resets Sound.currentTrack to NONE.
                Sound.stopMidi(Sound.currentTrack);

                if (m_game.gameState != 70) {

                    // In state 15 the back state comes from returnState; when that is 61 the menu
                    // index is also reset to 0.
                    if (m_game.gameState == 15) {
                        if (m_game.returnState == 61) {
                            m_game.backState = m_game.returnState;
                            m_game.backState = 61;
                            m_game.menuIndex = 0;
                        } else {
                            m_game.backState = m_game.returnState;
                        } // end of if/else
                    } else if (
                            m_game.gameState == 8 ||
                                    m_game.gameState == 61 ||
                                    m_game.gameState == 62) {
                        // States 8, 61 and 62 all resume into state 61 with the first entry
                        // selected.
                        m_game.backState = 61;
                        m_game.menuIndex = 0;
                    } else if(m_game.gameState == 71) {
                        // From state 71 the game resumes into pendingState, not into 71 itself.
                        m_game.backState = m_game.pendingState;
                    } else {
                        m_game.backState = m_game.gameState;
                    } // end of if/else
                } // end of if()
            } // end of if()

            // State 18 is never replaced by 70, so a pause during it leaves gameState as it is.
            if (m_game.gameState != 18) {
                m_game.gameState = 70;
            } // end of if()
            m_game.repaint();
            m_game.serviceRepaints();
        } // end of if()
    } // end of public void pauseApp()

    public void destroyApp(boolean unconditional) {
        AdCanvas.shutdown(this, "DMO", m_game, true, this);
    } // end of public void destroyApp()

    //
    // Interface Runnable
    //
    public void run() {

        // The loop ends only when another thread clears running; destroyApp() then runs on this
        // game thread.
        this.running = true;
        while (this.running) {
            m_game.run();
        } // end of while()
        destroyApp(false);
    } // end of run()

    //
    // Interface AdListener
    //
    public void onReceiveAd() {
    } // end of public void onReceiveAd()
    public void onFailedToReceiveAd() {
    } // end of public void onFailedToReceiveAd()
    public void onClickAd() {
    } // end of public void onClickAd()
    public void onSkipAd() {

        // Show the game canvas and start the game loop thread. The splash's 3 seconds count from
        // here, not from the constructor, which ran before the ad screen.
        RaceCanvas.stateStart = ScreenRenderer.loadStartTime = System.currentTimeMillis();
        Display.getDisplay(this).setCurrent(m_game);
        // Any exception from start(), such as a second start of the same thread, is dropped, so a
        // repeated skip has no effect.
        try {
            if (m_gameThread != null) {
                m_gameThread.start();
            } // end of if()
        } catch (Exception e) {
        } // end of try/catch
    } // end of public void onSkipAd()

} // end of public class GameMIDlet
