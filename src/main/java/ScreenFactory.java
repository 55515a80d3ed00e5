/**
 * What GameScreen.newScreenState returns; nothing calls a member of it here.
 */
public interface ScreenFactory {
}
