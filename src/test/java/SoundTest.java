/*
 * Checks the sound option on the shared emulated game: the theme is playing after start-up;
 * choosing option 2 turns sound off, closes and clears the player and relabels the option;
 * playSound then starts nothing; FIRE turns sound on again with a newly started player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import org.junit.Test;

public class SoundTest {

    @Test
    public void soundOptionStopsAndRestartsTheTheme() throws Exception {
        final FruitBombScreen screen = Phone.start();
        // Kept so the test can show that turning sound back on makes a new player.
        final Player theme = GameUtil.soundPlayer.player;
        assertNotNull(theme);
        Phone.choose(2);
        assertFalse(GameScreen.soundEnabled);
        assertNull(GameUtil.soundPlayer.player);
        assertEquals(screen.getText("M_SOUND_OFF"), screen.menu.labels.elementAt(screen.menu.selected));
        // While sound is off, playSound leaves no player behind.
        GameScreen.playSound(screen.getSound("theme"), 0);
        assertNull(GameUtil.soundPlayer.player);
        // The selection is still on the sound option, so FIRE toggles it again.
        Phone.press(Canvas.FIRE);
        assertTrue(GameScreen.soundEnabled);
        assertNotSame(theme, GameUtil.soundPlayer.player);
        assertEquals(Player.STARTED, GameUtil.soundPlayer.player.getState());
        assertEquals(screen.getText("M_SOUND_ON"), screen.menu.labels.elementAt(screen.menu.selected));
    }
}
