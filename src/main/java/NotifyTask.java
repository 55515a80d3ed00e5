/*
 * A timer task that, each time it runs, wakes one thread waiting on the game object's monitor.
 */
import java.util.TimerTask;

public final class NotifyTask extends TimerTask {

    private GameUtil game;

    public NotifyTask(GameUtil game) {
        this.game = game;
    }

    public final void run() {
        // notify may only be called while holding the monitor, hence the lock.
        synchronized (this.game) {
            this.game.notify();
        }
    }
}
