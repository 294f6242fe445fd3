package com.oblanex.DM;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Offers practical access to MIDI resources.
 * Encapsulates the `Player` class.
 */
public final class Sound {

    // MIDI tracks available:
    // 0 = MENU SONG
    // 1 = OPTIONS SONG
    // 2 = WIN SONG
    // 3 = LOSE SONG
    // 4 = CHECK POINT REACHED SONG

    public final static int
        MIDI_MENU           = 0,
        MIDI_OPTIONS        = 1,
        MIDI_WIN            = 2,
        MIDI_LOSE           = 3,
        MIDI_CHECK          = 4,
        MIDI_TRACKS         = 5, // total MIDI tracks


        NONE = -1;

    // Class data
    //
    public static Player[] players = null;   // one player per MIDI track
    public static Player[] loadedPlayers = null; // not used by this class
    public static int currentTrack = NONE; // MIDI track being played, if any
    public static boolean muted = false;

    /**
     * Building an instance refills the static players table; each loadMidi() failure is only
     * printed and leaves that slot null.
     */
    public Sound() {

        System.out.println("*** Sound() ***");
        players = new Player[ MIDI_TRACKS ];

        for (int i = 0; i < MIDI_TRACKS; i++) {
            Sound.loadMidi(i, MIDI_TRACKS);
        }

    } // end of public Sound()

    //
    // Class interface
    //

    /**
     * Start, or activate, the specified MIDI track.
     *
     * @param input
     *            The MIDI track to control.
     * @param loops
     *            The number of times to loop.
     *
     * @return True if the track is playing.
     */
    public static boolean playMidi(
        int input, // the MIDI track to control
        int loops) { // the number of times to loop

        // NONE and a muted game both return false before any player is touched.
        if (input != NONE) {
            if (!RaceCanvas.soundOn)
                return false;
        } else {
            return false;
        }

        // Negative indexes other than NONE pass this check; the resulting array error is caught
        // below and reported as false.
        if (input >= MIDI_TRACKS)
            return false;

        try {

            // Ajustamos los loops si cambiamos el track.
            if (currentTrack != input) {
                // The loop count is set only when the track changes, while a same-track call that
                // is already playing returns early below.
                players[ input ].setLoopCount(loops);
            }

            // Check if the current track is playing...
            if ((currentTrack != NONE) && (players[ currentTrack ].getState() == Player.STARTED)) {
                // Check if we want to start the same track and
                // if it's already playing...
                if (currentTrack == input) {
                    // ... yes it's already playing. Nothing to do.
                    return true;
                } else {
                    // ... not, so stop the current track and play the incoming.
                    stopMidi(currentTrack); // stop the current track
                }
            }

            // Each case falls through, so an UNREALIZED player is realized and then prefetched
            // before start(); players already prefetched go straight to start().
            switch (players[ input ].getState()) {
                case Player.UNREALIZED:
                    players[ input ].realize();
                    // no break;
                case Player.REALIZED:
                    players[ input ].prefetch();
                    break;
            } // end of switch

            players[ input ].start();
            currentTrack = input;
            return true;

        } catch (Exception e) {

            System.out.println("EXCEPTION: Sound.playMidi(): " + e.toString());
        }

        return false;
    } // end of public static boolean playMidi()

    /**
     * Returns true only when the track was playing and has been stopped; currentTrack is reset to
     * NONE only in that case.
     */
    public static boolean stopMidi(int input) {

        if (input == NONE) {
            return false;
        }

        if (input >= MIDI_TRACKS)
            return false;

        try {
            // Check if the track is playing...
            if (players[ input ].getState() != Player.STARTED) {
                return false;
            }
            // ...stop it if necessary...
            if (input != NONE) {
                players[ input ].stop();
            } // end of if()

            // ...and update the `currentTrack` member
            currentTrack = NONE;
            return true;

        } catch (Exception e) {
            System.out.println("EXCEPTION: Sound.stopMidi(): " + e.toString());
        }

        return false;
    } // end of public static boolean stopMidi()

    /**
     * maxLevel is not read. Indexes outside 0..4 match no case and still return true without
     * creating a player.
     */
    public static boolean loadMidi(int track, int maxLevel) {

        InputStream in = null;
        try {
            System.out.println("   Load res" + track + ".mid");

            switch (track) {
                case MIDI_MENU: // inicio
                    players[track] = Manager.createPlayer(in = ScreenRenderer.resourceLoader.openStream("menu.mid"), "audio/midi");
                    break;

                case MIDI_OPTIONS: // options
                    players[track] = Manager.createPlayer(in = ScreenRenderer.resourceLoader.openStream("options.mid"), "audio/midi");
                    break;

                case MIDI_WIN: // fin1
                    players[track] = Manager.createPlayer(in = ScreenRenderer.resourceLoader.openStream("win.mid"), "audio/midi");
                    break;

                case MIDI_LOSE: // fin2
                    players[track] = Manager.createPlayer(in = ScreenRenderer.resourceLoader.openStream("lose.mid"), "audio/midi");
                    break;

                case MIDI_CHECK: // check point
                    players[track] = Manager.createPlayer(in = ScreenRenderer.resourceLoader.openStream("check.mid"), "audio/midi");
                    break;

            } // end of switch
            return true;

        } catch (IOException e) {
            System.out.println("Can't load res" + track + ".mid");
        } catch (MediaException e) {
            System.out.println("Media problem with res" + track + ".mid");
            try {
                in.close();
            } catch (Exception ignore) {}
        }
        return false;
    } // end of public static boolean loadMidi()

    /**
     * The player is deallocated before close(); afterwards the slot keeps a closed player, and
     * playMidi() on it fails into its catch block.
     */
    public static boolean unloadMidi(int track, int maxLevel) {

        try {
            players[track].deallocate();
            players[track].close();
            return true;

        } catch (Exception e) {
            System.out.println("EXCEPTION: Sound.unloadSound(): " + e.toString());
        }

        return false;
    } // end of public static boolean unloadMidi()
} // end of public final class Sound
