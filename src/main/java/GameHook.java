/*
 * Callbacks a game gives its host: parse bytes from an offset, take an offset, reset, paint on a
 * canvas and accept a state.
 */
import javax.microedition.lcdui.Canvas;

public interface GameHook
{
    int parseBytes(final byte[] data, final int offset);
    
    void setOffset(final int x, final int y);
    
    void reset();
    
    void paint(final Canvas canvas);
    
    void setState(final int state);
}
