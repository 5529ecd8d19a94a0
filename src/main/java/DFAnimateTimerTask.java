/*
 * Each timer tick repaints the game canvas and, while repeatKey is set, resends the stored
 * m_keyCode to keyPressed as if the key were held.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class DFAnimateTimerTask extends TimerTask{
    private DFAnimationCanvas canvas;
    int m_keyCode;
    boolean repeatKey = false;
    
    public DFAnimateTimerTask(DFAnimationCanvas gc){
        canvas = gc;
        
    }

    public final void run() {
        canvas.repaint();
        if (repeatKey){
            canvas.keyPressed(m_keyCode);
        }
    }
}//end of class
