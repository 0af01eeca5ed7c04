/*
 * Downloads a global high-score list over HTTP on a background thread and shows it as two pages of
 * five striped rows under a heading, with page arrows and a back hint. showNotify starts the
 * thread, whose run reads the whole reply into response and has parseResponse split it into
 * entries, which paint then reads. keyPressed flips page between 0 and 1 or returns to the game's
 * main canvas. If the download fails, run also returns to that canvas.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GlobalScoreScreen extends Canvas implements Runnable {

    /**
     * Row i is drawn at y = TOP + (i - 1) * FONT_HEIGHT + SUB_HEADER_HEIGHT, so row 0 sits at 95
     * and row 4 at 155.
     */
    private static final int TOP = 80;
    private static final int FONT_HEIGHT = 15;
    private static final int SUB_HEADER_HEIGHT = 30;
    private static final int HEADER_TOP = 75;

    private HouseFull2 jMidlet;
    /**
     * Written by the download thread and read by paint; it stays null until a reply parses, which
     * paint allows for.
     */
    private String entries[];
    private String response;
    private int page = 0;
    private Thread th;
    private HttpConnection con;
    private int height;
    private int width;

    public GlobalScoreScreen(HouseFull2 m) {
        this.setFullScreenMode(true);
        jMidlet = m;
        height = jMidlet.height;
        width = jMidlet.width;

    }

    // The response is a list of "~~"-terminated entries followed by "{" and the entry count.
    private void parseResponse() {
        try {
            // For a reply such as "A~~B~~{2" this reads 2 from after the brace. Without a brace,
            // indexOf gives -1, the whole text fails to parse, the catch logs it and entries stays
            // null.
            int count = Integer.parseInt(response.substring(response.indexOf('{') + 1, response.length()));
            int available = 0;
            // Stepping past both tildes keeps a run like "~~~" from being counted twice.
            for (int p = response.indexOf("~~"); p != -1; p = response.indexOf("~~", p + 2)) {
                available++;
            }
            // The header count is only lowered to match the entries present, so the array is never
            // larger than what the loop fills.
            if (count > available) {
                count = available;
            }
            entries = new String[count];
            int ix=0;
            while (response.indexOf("~~") != -1) {
                entries[ix] = response.substring(0, response.indexOf("~~"));
                // This consumes response, so afterwards it holds only the trailing "{count" part.
                response = response.substring(response.indexOf("~~") + 2);
                // ix stops at the last slot, so when the count is below the number of entries each
                // extra one lands there; "A~~B~~C~~{2" ends as A, C.
                if(ix<entries.length-1) ix++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        InputStream in = null;
        try {
            response = "";
            // response is cleared first because the loop below appends to it, and a new thread
            // runs each time the screen is shown.
            con = (HttpConnection) Connector.open("http://www.mobilegames.example/backend/globalhighscore1.asp?game=" + jMidlet.gameId + "&series=N240_320");
            in = con.openInputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                // Each byte becomes one char with no charset decoding.
                response += (char) ch;
            }
            parseResponse();
            System.out.println("response=" + response);

        } catch (Exception e) {
            // A failed download sends the user back to the main canvas; any error from that switch
            // is ignored.
            jMidlet.canvas.setFullScreenMode(true);
            try {
                jMidlet.display.setCurrent(jMidlet.canvas);
            } catch (Exception exp) {
            }
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
                // Nulling con means a later close from keyPressed throws, which its empty catch
                // absorbs.
                con = null;
            }
        }
    }

    public final void paint(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background fills from the top-left
        // corner.
        g.drawImage(jMidlet.canvas.menuBackground, 0, 0, 20);
        jMidlet.plainFont.draw(g, "Global Scorecard", width / 2, HEADER_TOP, 3);
        String[] shown = entries;
        for (int i = 0; i < 5; i++) {

            if (i % 2 == 0) {
                g.setColor(0xcccccc);
            } else {
                g.setColor(0xffffff);
            }
            // Stripes start at a tenth of the width and span eight tenths; at width 240 that is x
            // = 24, 192 wide.
            g.fillRect(width / 10, TOP + (i - 1) * FONT_HEIGHT + SUB_HEADER_HEIGHT, (width << 3) / 10, FONT_HEIGHT);
            // Five rows per page, and page is 0 or 1, so only entries 0 to 9 are ever shown.
            int pos = i + page * 5;
            String entry = (shown != null && pos >= 0 && pos < shown.length) ? shown[pos] : "";
            jMidlet.plainFont.draw(g, entry, this.width / 2, TOP + (i - 1) * FONT_HEIGHT + SUB_HEADER_HEIGHT + 5, 3);

        }
        // Arrow 0 narrows downward and sits 6 pixels lower, so the up arrow is drawn above the
        // down arrow.
        drawArrow(g, 0, this.width / 2, height - 32 + 6);
        drawArrow(g, 1, this.width / 2, height - 32);
        jMidlet.plainFont.draw(g, "Back(*)", 15, this.height - 5, 36);
    }

    private static void drawArrow(Graphics g, int i, int x, int y) {
        g.setColor(0xffffff);

        switch (i) {
            case 0:
                // Each row is at y + k / 2, so pairs of lines share a row and each arrow is five
                // pixels tall.
                for (int j = 8,  k = 0; j >= 0; j--, k++) {
                    g.drawLine(x - j / 2, y + k / 2, x + j / 2, y + k / 2);
                }
                break;

            case 1:
                for (int j = 0,  k = 0; j < 9; j++, k++) {
                    g.drawLine(x - j / 2, y + k / 2, x + j / 2, y + k / 2);
                }
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // Number keys are matched by raw code and other keys by game action; MIDP's game-action
        // values never equal the number-key codes.
        switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2: //Key 2 (Scroll UP)
                page--;

                if (page < 0) {
                    page = 1;
                }
                break;
            case DOWN:
            case KEY_NUM8: //Key 8 (Scroll DOWN)
                page++;

                if (page > 1) {
                    page = 0;
                }
                break;
            case FIRE:
            case KEY_NUM5:
                try {
                    // back to the menu canvas
                    HouseFull2.screenState = 2;
                    jMidlet.canvas.viewMode = 0;
                    jMidlet.canvas.setFullScreenMode(true);
                    jMidlet.display.setCurrent(jMidlet.canvas);
                    // The menu canvas is already current before this close, so an exception here
                    // cannot block the return.
                    con.close();
                    if (th != null) {
                        th = null;
                    }
                    System.gc();
                } catch (Exception e) {
                }
                break;
            default:
                // These are compared as raw key codes, not game actions.
                switch (keyCode) {
                    case Canvas.KEY_STAR:
                    case 6:
                    case 21:
                    case -6:
                        try {
                            // back to the menu canvas
                            HouseFull2.screenState = 2;
                            jMidlet.canvas.viewMode = 0;
                            jMidlet.canvas.setFullScreenMode(true);
                            jMidlet.display.setCurrent(jMidlet.canvas);
                            con.close();
                            if (th != null) {
                                th = null;
                            }
                            System.gc();
                        } catch (Exception e) {
                        }
                        break;
                }
                break;
        }
    }

    protected final void showNotify() {
        // The download runs on its own thread so the UI thread never waits on the network. It
        // starts once the screen is shown, so a failure's return to the menu comes after it.
        th = new Thread(this);
        th.start();
    }

    /**
     * Hiding the screen does not stop a download still in progress.
     */
    protected final void hideNotify() {
    }
}
