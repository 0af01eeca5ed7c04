/*
 * Checks the global scorecard screen against an HTTP server on the loopback address. The
 * http.proxyHost and http.proxyPort properties send the game's request to that server. Each test
 * starts at state 24, reached by menu choice 4. stop ends the program, stops any server and clears
 * both properties, so later tests connect as usual.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The global scorecard, fetched through the proxy setting from a server on this machine. */
public class GlobalScoreTest {

    private Program program;
    private HttpServer server;
    private String reply;

    @Before
    public void startAtTheNotice() {
        program = Program.start().toMenu();
        program.choose(4);
        program.awaitState(24);
    }

    @After
    public void stop() {
        program.stop();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void pointTheGameAt(HttpServer server) {
        this.server = server;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private String[] open() throws InterruptedException {
        // gameScreen is cleared first, so the wait below tells a newly made screen from one left
        // over from an earlier open.
        program.midlet.gameScreen = null;
        program.press(Program.STAR);
        Program.await("the score screen", () -> program.midlet.gameScreen != null);
        GlobalScoreScreen screen = program.midlet.gameScreen;
        Program.await("the download", () -> Program.field(screen, "th") != null);
        ((Thread) Program.field(screen, "th")).join(15000);
        // The download gets up to 15 seconds before entries is read; the tests expect null here
        // when the reply can't be parsed or never comes.
        return (String[]) Program.field(screen, "entries");
    }

    @Test
    public void continueShowsTheServersTopTenFiveAPageAndFireReturns() throws Exception {
        pointTheGameAt(ScoreServer.start(0, "stubs/globalscores.txt"));
        String[] entries = open();
        // Ten entries at five a page make two pages, so DOWN reaches page 1.
        assertEquals(10, entries.length);
        assertEquals("1. PRIYA 15400", entries[0]);
        assertEquals("10. ZOE 5400", entries[9]);
        GlobalScoreScreen screen = program.midlet.gameScreen;
        program.press(Program.DOWN);
        assertEquals(1, Program.field(screen, "page"));
        program.press(Program.UP);
        program.press(Program.UP);
        assertEquals(1, Program.field(screen, "page"));
        program.press(Program.FIRE);
        program.awaitShown(program.midlet.canvas);
        // FIRE goes back to the menu canvas at state 2.
        assertEquals(2, HouseFull2.screenState);
    }

    @Test
    public void theScreenParsesWhatArrivesAndGoesBackWhenNothingDoes() throws Exception {
        // Port 0 lets the system choose a free port, which pointTheGameAt reads back.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler sends whatever reply holds when the request arrives, so each case sets reply
        // before calling open.
        fake.createContext("/", exchange -> {
            byte[] body = reply.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fake.start();
        pointTheGameAt(fake);
        // A count larger than the entries is capped to them.
        reply = "A~~B~~{5";
        assertArrayEquals(new String[]{"A", "B"}, open());
        program.press(Program.FIRE);
        program.awaitState(2);
        program.press(Program.FIRE);
        // Two FIRE presses lead back through the menu to the notice at 24, ready for the next
        // open.
        program.awaitState(24);
        // A count that is not a number leaves the rows blank.
        reply = "A~~B~~{x";
        assertNull(open());
        program.press(Program.STAR);
        program.awaitShown(program.midlet.canvas);
        // A server that can't be reached sends the user back to the menu canvas.
        fake.stop(0);
        program.awaitState(2);
        program.press(Program.FIRE);
        program.awaitState(24);
        // With the server stopped, entries stays null and the menu canvas comes back at state 24.
        assertNull(open());
        program.awaitShown(program.midlet.canvas);
        assertEquals(24, HouseFull2.screenState);
    }
}
