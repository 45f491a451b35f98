/*
 * Plays games of Strong Man against a local scorecard HTTP server and checks how submitted,
 * skipped and failed submissions reach the top score screen. Each test first sets the server
 * field, and stop() shuts it afterwards. jad() points the game's Scorecard-URL at that server,
 * game() plays up to the submit prompt, and the helpers drive name entry and the form. Every wait
 * polls the game's static state, so each step must wait for the state the previous one leads to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class ScorecardTest {

    /**
     * Set by each test before any game starts, since stop() calls it unconditionally.
     */
    HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    // carnival.jad with Scorecard-URL at this test's server.
    String jad() throws IOException {
        // A temporary copy of carnival.jad with the port replaced, deleted when the JVM exits.
        File file = File.createTempFile("carnival", ".jad");
        file.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("carnival.jad")), "UTF-8");
        FileWriter out = new FileWriter(file);
        out.write(text.replace("localhost:8123", "localhost:" + server.getAddress().getPort()));
        out.close();
        return file.getPath();
    }

    // A game of Strong Man that scores points, up to the submit prompt.
    Phone game(int points) throws IOException {
        // For game(15), the first punch gets 15 / 5 = 3 and the next two get 0.
        Phone phone = GameTest.play(3, jad());
        GameTest.punch(phone, points / 5);
        GameTest.punch(phone, 0);
        GameTest.punch(phone, 0);
        phone.await(13);
        return phone;
    }

    static void enterName(Phone phone, String name) {
        phone.awaitShown(phone.carnival.nameEntry);
        phone.carnival.nameEntry.setString(name);
        // The command is fired directly with a null Command instead of through keys, then state
        // 99999 is awaited.
        phone.carnival.nameEntry.commandAction(null, phone.carnival.nameEntry);
        phone.await(99999);
    }

    static void submit(Phone phone, String name) {
        phone.keys(Phone.STAR);
        enterName(phone, name);
        phone.keys(Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        phone.await(23);
    }

    static String awaitError(Phone phone) {
        phone.awaitShown(phone.carnival.saveForm);
        String text = "";
        // Polls up to 500 times 10 ms for the first item to start with Error; on timeout the last
        // text is returned and the caller's assertion fails.
        for (int i = 0; i < 500 && !text.startsWith("Error"); i++) {
            Phone.sleep(10);
            text = ((StringItem) phone.carnival.saveForm.get(0)).getText();
        }
        // Back returns the game to state 2, the main menu, so the phone can be driven again.
        phone.carnival.saveForm.commandAction(phone.carnival.saveForm.back, phone.carnival.saveForm);
        phone.await(2);
        return text;
    }

    @Test
    public void submittedScoresRankOnTheTopScoreScreenAndTheScorecardRetrievesThem() throws IOException {
        // Port 0 lets the system pick a free port, which jad() reads back.
        server = ScorecardServer.start(0);
        Phone first = game(15);
        submit(first, "ANN");
        assertEquals("Bangladesh", first.carnival.nameEntry.countryName);
        assertEquals("ANN", first.carnival.mainScreen.topNames[0]);
        assertEquals(15, first.carnival.mainScreen.topScores[0]);

        // ScorecardServer shifts ANN from slot 0 to slot 1, since 50 beats 15.
        Phone second = game(50);
        submit(second, "BOB");
        CarnivalScreen screen = second.carnival.mainScreen;
        assertEquals("BOB", screen.topNames[0]);
        assertEquals("ANN", screen.topNames[1]);
        assertEquals(15, screen.topScores[1]);

        second.keys(Phone.FIRE);
        second.await(2);
        second.choose(4);
        second.await(24);
        // Cleared so that the refetch after STAR has to refill it from the server.
        screen.topNames[0] = "";
        second.keys(Phone.STAR);
        second.await(23);
        assertEquals("BOB", screen.topNames[0]);
        // Slot 5 comes back empty, as ScorecardServer writes it when a request is not a POST.
        assertEquals("", screen.topNames[5]);
        assertEquals(0, screen.topScores[5]);
    }

    @Test
    public void poundOnTheSubmitPromptSkipsSubmitting() throws IOException {
        server = ScorecardServer.start(0);
        Phone phone = game(15);
        phone.keys(Phone.POUND);
        enterName(phone, "CAT");
        phone.keys(Phone.FIRE);
        phone.await(2);
        // Skipping still records the entry locally, in slot 5.
        assertEquals("CAT", phone.carnival.mainScreen.topNames[5]);
        assertEquals(15, phone.carnival.mainScreen.topScores[5]);

        phone = game(5);
        phone.carnival.mainScreen.loadScores("a@50/b*40~c^30(d)20!e#10%&0");
        phone.keys(Phone.POUND);
        phone.await(2);
        phone.awaitShown(phone.carnival.mainScreen);
    }

    @Test
    public void aFailedConnectionOrAnUnreadableReplyShowsTheErrorWithBack() throws IOException {
        // Answers 200 with a seven-byte body that loadScores cannot read.
        server = HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("garbage".getBytes());
            exchange.close();
        });
        server.start();
        Phone phone = game(15);
        phone.keys(Phone.STAR);
        enterName(phone, "DAN");
        phone.keys(Phone.FIRE);
        assertTrue(awaitError(phone).contains("garbage"));

        // With the server stopped, the retrieval reached through menu item 4 cannot connect, so
        // the message starts with Error.
        server.stop(0);
        phone.choose(4);
        phone.await(24);
        phone.keys(Phone.STAR);
        assertTrue(awaitError(phone).startsWith("Error"));
    }

    @Test
    public void loadScoresReadsAGoodReplyAndLeavesAMalformedOneUnparsed() throws IOException {
        server = ScorecardServer.start(0);
        // Built without a jad; the server above gives stop() one to shut.
        CarnivalScreen screen = new Phone().carnival.mainScreen;
        // A well-formed reply sets parseState to 3, putting e in topNames[4] and 6 in
        // topScores[5].
        screen.loadScores("a@1/b*2~c^3(d)4!e#5%f&6");
        assertEquals(3, screen.parseState);
        assertEquals("e", screen.topNames[4]);
        assertEquals(6, screen.topScores[5]);
        screen.parseState = 0;
        // b*x puts a non-number where a score belongs, so parseState stays at the 0 set above.
        screen.loadScores("a@1/b*x~c^3(d)4!e#5%f&6");
        assertEquals(0, screen.parseState);
    }
}
