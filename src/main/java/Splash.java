import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * The repaint driver. Every screen advances in its paint, so this thread repaints the displayed
 * screen about 20 times a second until close is called. count counts finished splash fades.
 */
public final class Splash implements Runnable {

    int count;
    private HouseFull2 midlet;
    private volatile boolean running = true;

    public Splash(HouseFull2 midlet) {
        this.midlet = midlet;
        new Thread(this).start();
    }

    public final void run() {
        while (this.running) {
            Displayable current = this.midlet.display.getCurrent();
            if (current == this.midlet.canvas) {
                this.midlet.canvas.repaintScreen();
            } else if (current instanceof Canvas) {
                ((Canvas) current).repaint();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }

    public final void close() {
        this.running = false;
    }
}
