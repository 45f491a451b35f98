/*
 * A submission or retrieval sets name, with null meaning a retrieval, then start() clears the
 * form, hides Back and runs exchange() on a new thread. The worker hands the reply text to the
 * menu screen's loadScores and takes parseState 3 afterwards as a complete reply. score and name
 * are set on the caller's thread and read on the worker's, so a new request should not begin while
 * one is running.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Talks to the global scorecard at the MIDlet property Scorecard-URL, off the key thread: a
// submission posts the score, name and country; a retrieval only gets the table. The reply goes
// to the top-score screen, and a failure stays on this form with Back to the main menu.
public final class SaveForm extends Form implements CommandListener, Runnable {

    Carnival carnival;
    Command back = new Command("Back", Command.BACK, 1);
    /**
     * Sent only with a submission.
     */
    int score;
    // null for a retrieval.
    String name;

    SaveForm(Carnival carnival) {
        super("Global Scorecard");
        this.carnival = carnival;
        setCommandListener(this);
    }

    /**
     * Unlike retrieve, this does not show the form; the caller decides what is displayed.
     */
    void submit(int score, String name) {
        this.score = score;
        this.name = name;
        start("Sending your score...");
    }

    void retrieve() {
        name = null;
        start("Retrieving the scorecard...");
        carnival.display.setCurrent(this);
    }

    private void start(String message) {
        deleteAll();
        // Back stays hidden while the exchange runs; only fail adds it again.
        removeCommand(back);
        append(message);
        new Thread(this).start();
    }

    public void run() {
        String reply;
        try {
            reply = exchange();
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        // parseState is reset before parsing so a value left from an earlier reply cannot pass as
        // success.
        carnival.mainScreen.parseState = 0;
        carnival.mainScreen.loadScores(reply);
        if (carnival.mainScreen.parseState == 3) {
            Carnival.state = 23;
            carnival.display.setCurrent(carnival.mainScreen);
        } else {
            fail("Unreadable reply: " + reply);
        }
    }

    private String exchange() throws IOException {
        // The server address comes from the Scorecard-URL application property.
        HttpConnection connection = (HttpConnection) Connector.open(carnival.getAppProperty("Scorecard-URL"));
        try {
            if (name != null) {
                connection.setRequestMethod(HttpConnection.POST);
                DataOutputStream out = connection.openDataOutputStream();
                // The body is the score as a 4-byte int, then name and country, each as writeUTF
                // writes it with a 2-byte length.
                out.writeInt(score);
                out.writeUTF(name);
                out.writeUTF(carnival.nameEntry.countryName);
                out.close();
            }
            // Any status but 200 becomes an IOException and so an error message on the form.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads byte by byte to the end of the stream, then decodes the whole reply as UTF-8.
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            // The connection is closed on success and on failure alike.
            connection.close();
        }
    }

    /**
     * Runs on the worker thread and leaves the form on screen with the error and Back.
     */
    private void fail(String message) {
        deleteAll();
        append("Error: " + message);
        addCommand(back);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back is the only command, and it returns to the main menu, state 2.
        Carnival.state = 2;
        carnival.display.setCurrent(carnival.mainScreen);
    }
}
