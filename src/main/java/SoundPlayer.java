/*
 * Wraps a single MMAPI Player for MIDI resources. play closes any current player and then creates,
 * realizes, sets the volume on and starts a new one. The volume lives in a field, so it carries
 * over to every later player, and stop and setVolume may be called when nothing plays.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound resource at a time. Playback errors are printed and never thrown, so a phone
 * without a sound device still runs the game.
 */
public final class SoundPlayer {

    /**
     * Null whenever nothing is loaded; tests read it to see whether a sound was started.
     */
    Player player;
    private int volume = 100;

    /**
     * Stops what plays, then plays the resource; loops is the number of repeats after the first.
     */
    public final void play(final String resource, final int loops) {
        this.stop();
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(resource), "audio/midi");
            // setLoopCount takes the total number of plays, so loops 0 plays once and loops 2
            // plays three times.
            this.player.setLoopCount(loops + 1);
            // Realized before the volume is set, because a Player gives its controls only from the
            // REALIZED state.
            this.player.realize();
            this.applyVolume();
            this.player.start();
        } catch (Exception ex) {
            System.out.println("Sound " + resource + " is silent: " + ex);
        }
    }

    public final void setVolume(final int volume) {
        this.volume = volume;
        this.applyVolume();
    }

    public final void stop() {
        if (this.player != null) {
            // close frees the player's resources; null marks that nothing is loaded.
            this.player.close();
            this.player = null;
        }
    }

    private void applyVolume() {
        if (this.player != null) {
            final VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                // VolumeControl levels run from 0 to 100, and the default 100 is full volume.
                control.setLevel(this.volume);
            }
        }
    }
}
