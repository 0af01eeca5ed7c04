import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds what the screens share: the display, the menu canvas, the game, the two
 * text faces, the menu and game music, the top scores and the repaint driver. The screens read
 * screenState to know what to draw.
 */
public final class HouseFull2 extends MIDlet {

    static int screenState;
    // The area GameCanvas lays out; the 20 pixels below it are its black band.
    int width = 240;
    int height = 300;
    Display display;
    GameCanvas canvas;
    GameState gameState;
    GlobalScoreScreen gameScreen;
    Player player;
    // 0 means sound on and 1 means off.
    int soundState;
    TextWrapper plainFont;
    TextWrapper highlightFont;
    ScoreRecords records;
    String scoreKey;
    Splash splash;
    InputStream musicStream;
    Player musicPlayer;
    String gameId = "housefull2";

    /**
     * Builds everything on the first call and shows the menu canvas at screenState 0. A call after
     * pauseApp creates nothing anew.
     */
    public void startApp() {
        if (this.display != null) {
            return;
        }
        this.display = Display.getDisplay(this);
        // One font for both faces: the menus wrap text in one face and draw it in the other.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.plainFont = new TextWrapper(font, 0x00A040);
        this.highlightFont = new TextWrapper(font, 0xFF8000);
        this.gameState = new GameState(this);
        this.canvas = new GameCanvas(this);
        this.canvas.setFullScreenMode(true);
        this.records = new ScoreRecords(this.canvas.scores);
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"), "audio/midi");
            this.player.realize();
            this.player.setLoopCount(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.splash = new Splash(this);
        this.display.setCurrent(this.canvas);
    }

    public void pauseApp() {
        this.stopPlayers();
    }

    public void destroyApp(boolean unconditional) {
        this.stopPlayers();
        this.splash.close();
    }

    private void stopPlayers() {
        try {
            this.player.stop();
        } catch (Exception ex) {
        }
        try {
            this.musicPlayer.stop();
        } catch (Exception ex) {
        }
    }
}
