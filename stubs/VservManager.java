/*
 * Stand-in for the ad SDK's VservManager, which is not rebuilt here. It shows no ad: showAtEnd
 * only ends the MIDlet, as the SDK does once its end-of-app ad is done.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        this.midlet.notifyDestroyed();
    }
}
