/*
 * Plays the game's music and sound effects through the Mobile Media API, using five MIDI players
 * and four AMR players kept in static arrays indexed by sound number. The constructor creates both
 * arrays and loads every MIDI track, while AMR slots are filled only by later loadSound(index, 6)
 * calls. Type code 5 selects MIDI and 6 selects AMR in loadSound and unloadSound. At most one
 * sound of each kind is tracked: currentMidi and currentWav hold the playing index or -1, and
 * lastMidi and lastWav keep the previous one. The play and stop methods report failure as false
 * instead of throwing.
 */
package com.oblanex.DM;

import unnamed.Utils;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sound
{
    // Player[] values representing each sound.
    // Players reference the 3GP or other Mobile Media API supporting format files. 
    private static Player[] midiPlayers = null;
    /**
     * Both arrays are allocated in the constructor, but only the MIDI players are loaded there.
     * Until loadSound fills an AMR slot, playAmr ends in its catch and returns false.
     */
    private static Player[] wavPlayers = null;
    /**
     * Index of the MIDI track last started, or -1 once it has been stopped; GameMIDlet.pauseApp
     * reads it to remember the track before a pause.
     */
    public static int currentMidi = -1;
    public static int currentWav = -1;
    public static int lastMidi = -1;
    public static int lastWav = -1;
    public static boolean haveVolume = false;
    
    public Sound()
    {
        System.out.println("*** Sound() ***");
        int i;
        midiPlayers = new Player[5];
        wavPlayers = new Player[4];
        // Loading goes through the instance method loadSound, so both arrays must exist before it
        // runs; a load that throws leaves that slot null.
        for (i = 0; i < 5; i++)
        {
            loadSound(i, 5);
        }
    }
    
    public static boolean playMidi(int index, int loopCount)
    {
        // Rejects -1, a disabled sound setting and indexes past the five MIDI players before the
        // array is touched.
        if (index == -1) return false;
        if (GameEngine.configSound == false) return false;
        if (index >= 5)
        {
            return false;
        }
        try
        {
            // The loop count is set only when switching tracks, because MMAPI throws
            // IllegalStateException when setLoopCount is called on a started player; a loop count
            // of -1 repeats without end.
            if (currentMidi != index)
            {
                midiPlayers[index].setLoopCount(loopCount);
            }
            // If another midi is playing, stop it (unless it is this one)
            if (currentMidi != -1)
            {
                // A play call for the track already running returns true without restarting it,
                // and a different running track is stopped first, so only one MIDI plays at a
                // time.
                if (midiPlayers[currentMidi].getState() == Player.STARTED)
                {
                    if (currentMidi != index)
                    {
                        stopMidi(currentMidi);
                    }
                    else return true;
                }
            }
            // Sound it
            switch (midiPlayers[index].getState())
            {
                // Intentional fall-through: an unrealized player is realized and then prefetched,
                // a realized one is only prefetched, and a prefetched one goes straight to start.
                case Player.UNREALIZED:
                    midiPlayers[index].realize();
                case Player.REALIZED:
                    midiPlayers[index].prefetch();
                default:
                    break;
            }
            midiPlayers[index].start();
            // lastMidi changes here only when a track was current, so a start after a stop keeps
            // the lastMidi that stopMidi recorded.
            if (currentMidi != -1) lastMidi = currentMidi;
            currentMidi = index;
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.playMidi(): " + e.toString());
            return false;
        }
        return true;
    }
    
    public static boolean stopMidi(int index)
    {
        if (index == -1) return false;
        if (index >= 5)
        {
            return false;
        }
        try
        {
            // A player that is not started makes the call return false and leaves currentMidi and
            // lastMidi unchanged.
            if (midiPlayers[index].getState() == Player.STARTED)
            {
                if (index != -1) midiPlayers[index].stop();
            }
            else return false;
            lastMidi = currentMidi;
            currentMidi = -1;
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.stopMidi(): " + e.toString());
            return false;
        }
        return true;
    }
    
    public static void stopAll()
    {
        // Does nothing until the constructor has created both arrays; AMR slots are null-checked
        // because only loadSound fills them.
        if (midiPlayers != null && wavPlayers != null)
        {
            try
            {
                lastMidi = currentMidi;
                lastWav = currentWav;
                for (int midiIndex = 0; midiIndex < midiPlayers.length; midiIndex++)
                {
                    if (midiPlayers[midiIndex].getState() == Player.STARTED)
                    {
                        midiPlayers[midiIndex].stop();
                    }
                }
                for (int wavIndex = 0; wavIndex < wavPlayers.length; wavIndex++)
                {
                    if (wavPlayers[wavIndex] != null && wavPlayers[wavIndex].getState() == Player.STARTED)
                    {
                        wavPlayers[wavIndex].stop();
                    }
                }
                currentMidi = -1;
                currentWav = -1;
            }
            catch (Exception e)
            {
                System.out.println("EXCEPTION: Sound.stopAll(): " + e.toString());
            }
        }
    }
    
    /**
     * Follows the same flow as playMidi for the four AMR players.
     */
    public static boolean playAmr(int index, int loopCount)
    {
        if (index == -1) return false;
        if (GameEngine.configSound == false) return false;
        if (index >= 4)
        {
            return false;
        }
        try
        {
            if (currentWav != index)
            {
                wavPlayers[index].setLoopCount(loopCount);
            }
            // If another sound is playing, stop it (unless it is this one)
            if (currentWav != -1)
            {
                if (wavPlayers[currentWav].getState() == Player.STARTED)
                {
                    if (currentWav != index)
                    {
                        stopAmr(currentWav);
                    }
                    else return true;
                }
            }
            // Sound it
            switch (wavPlayers[index].getState())
            {
                case Player.UNREALIZED:
                    wavPlayers[index].realize();
                case Player.REALIZED:
                    wavPlayers[index].prefetch();
                default:
                    break;
            }
            // The volume is reapplied from GameEngine.soundVolume before every start, so a change
            // to that setting takes effect on the next effect played.
            setVolumeWav(index, GameEngine.soundVolume);
            wavPlayers[index].start();
            if (currentWav != -1) lastWav = currentWav;
            currentWav = index;
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.playAMR("+ index +"): " + e.toString());
            return false;
        }
        return true;
    }
    
    public static boolean stopAmr(int index)
    {
        if (index == -1) return false;
        if (index >= 4)
        {
            return false;
        }
        try
        {
            // As in stopMidi, a player that is not running gives false and keeps currentWav.
            if (wavPlayers[index].getState() == Player.STARTED)
            {
                if (index != -1) wavPlayers[index].stop();
            }
            else return false;
            lastWav = currentWav;
            currentWav = -1;
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.stopWav(): " + e.toString());
            return false;
        }
        return true;
    }
    
    public static void setVolumeMidi(int index, int value)
    {
        try
        {
            VolumeControl vc;
            // Get the volume control object and set its level
            vc = (VolumeControl) ((Controllable) midiPlayers[index]).getControl("VolumeControl");
            if (vc != null)
            {
                vc.setLevel(value);
            }
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.setVolumeMidi(): " + e.toString());
        }
    }
    
    public static void setVolumeWav(int index, int value)
    {
        try
        {
            VolumeControl vc;
            // Get the volume control object and set its level
            vc = (VolumeControl) ((Controllable) wavPlayers[index]).getControl("VolumeControl");
            if (vc != null)
            {
                vc.setLevel(value);
            }
        }
        catch (Exception e)
        {
            System.out.println("EXCEPTION: Sound.setVolumeWav(): " + e.toString());
        }
    }
    
    /**
     * Creates, realizes and prefetches the player for one slot, then sets its volume to 50. Type 5
     * reads .mid files from GameCanvas.resManager and type 6 reads .amr files through
     * Utils.openResource. Any other type does nothing and still returns true. Only IOException and
     * MediaException are caught, so other failures, such as an index outside the array, reach the
     * caller.
     */
    public boolean loadSound(int index, int type)
    {
        switch (type)
        {
            case 5: // midi
                try
                {
                    System.out.println("   Load res"+index+".mid");
                    switch (index)
                    {
                    case 0: // menu
                        midiPlayers[index] = Manager.createPlayer(GameCanvas.resManager.getResourceAsStream("menu.mid"), "audio/midi");  
                        break;
                        
                    case 1: // options
                        midiPlayers[index] = Manager.createPlayer(GameCanvas.resManager.getResourceAsStream("options.mid"), "audio/midi");  
                        break;
                    
                    case 2: // game won
                        midiPlayers[index] = Manager.createPlayer(GameCanvas.resManager.getResourceAsStream("win.mid"), "audio/midi");  
                        break;
                        
                    case 3: // game lost
                        midiPlayers[index] = Manager.createPlayer(GameCanvas.resManager.getResourceAsStream("lose.mid"), "audio/midi");  
                        break;
                        
                    case 4: // check bonus
                        midiPlayers[index] = Manager.createPlayer(GameCanvas.resManager.getResourceAsStream("check.mid"), "audio/midi");
                        break;
 
                        
                     /*Nao rodar essa função com -1, vai dar excessao para ele*/  
                    default:
                        break;
                    }
                    // An index with no file case creates nothing, and the slot is then prepared
                    // only if it already holds a player.
                    if (midiPlayers[index] != null)
                    {
                        // Prefetching at load time means playMidi's state switch finds the player
                        // prefetched and starts it directly.
                        midiPlayers[index].realize();
                        midiPlayers[index].prefetch();
                        VolumeControl vc;
                        // Get the volume control object and set its level
                        vc = (VolumeControl) ((Controllable) midiPlayers[index]).getControl("VolumeControl");
                        if (vc != null)
                        {
                            vc.setLevel(50);
                        }
                    }
                }
                catch (IOException e)
                {
                    System.out.println("Can't load res"+ index +".mid");
                    return false;
                }
                catch (MediaException e)
                {
                    System.out.println("Media problem with res"+ index +".mid");
                    return false;
                }
            break;
            case 6: // amr
                try
                {
                	 System.out.println("   Load res"+ index +".wav");
                    switch (index)
                    {
                        case 0: // crash
                            wavPlayers[index] = Manager.createPlayer(Utils.openResource("/crash.amr"),"audio/amr");
                            break;
                            
                        case 1: // start
                            wavPlayers[index] = Manager.createPlayer(Utils.openResource("/start.amr"),"audio/amr");
                            
                            break;
                            
                        case 2: // end
                        	 wavPlayers[index] = Manager.createPlayer(Utils.openResource("/end.amr"),"audio/amr");
                            break;
                            
                        case 3: // check bonus
                        	 wavPlayers[index] = Manager.createPlayer(Utils.openResource("/check.amr"),"audio/amr");
                            break;
                            
                        default:
                            break;
                    }
                    if (wavPlayers[index] != null)
                    {
                        wavPlayers[index].realize();
                        wavPlayers[index].prefetch();
                        VolumeControl vc;
                        // Get the volume control object and set its level
                        vc = (VolumeControl) ((Controllable) wavPlayers[index]).getControl("VolumeControl");
                        if (vc != null)
                        {
                            vc.setLevel(50);
                        }
                    }
                }
                catch (IOException e)
                {
                    System.out.println("Can't load res"+ index +".wav");
                    return false;
                }
                catch (MediaException e)
                {
                    System.out.println("Media problem with res"+ index +".wav");
                    return false;
                }
            break;
        }
        return true;
    }
    
    /**
     * Deallocates and then closes the player. The slot still holds the closed player, so later
     * play calls on that index fail in their catch and return false until loadSound creates a new
     * one.
     */
    public boolean unloadSound(int index, int type)
    {
        switch (type)
        {
            case 5: // midi
                try
                {
                    midiPlayers[index].deallocate();
                    midiPlayers[index].close();
                }
                catch (Exception e)
                {
                    System.out.println("EXCEPTION: Sound.unloadSound(): " + e.toString());
                    return false;
                }
            break;
            case 6: // amr
                try
                {
                    wavPlayers[index].deallocate();
                    wavPlayers[index].close();
                }
                catch (Exception e)
                {
                    System.out.println("EXCEPTION: Sound.unloadSound(): " + e.toString());
                    return false;
                }
            break;
        }
        return true;
    }
}
