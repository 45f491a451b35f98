// Stand-in for the game's global scorecard server, which is not rebuilt: it keeps the top five in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

// A POST holds a submission (score, name and country, as DataOutputStream writes them) and ranks
// it into the top five; any request is answered with the table in the format that
// CarnivalScreen.loadScores reads, with the submission, or an empty entry, in slot 5.
public final class ScorecardServer implements HttpHandler {

    private final String[] names = {"", "", "", "", ""};
    private final int[] scores = new int[5];

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ScorecardServer());
        server.start();
        return server;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String name = "";
        int score = 0;
        if ("POST".equals(exchange.getRequestMethod())) {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            score = in.readInt();
            name = in.readUTF();
            in.readUTF();
            rank(name, score);
        }
        byte[] reply = (names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2]
                + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + name + "&" + score).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    // A score above an entry takes its place, and the entries below it move down one.
    private void rank(String name, int score) {
        for (int i = 0; i < scores.length; i++) {
            if (score > scores[i]) {
                System.arraycopy(names, i, names, i + 1, names.length - 1 - i);
                System.arraycopy(scores, i, scores, i + 1, scores.length - 1 - i);
                names[i] = name;
                scores[i] = score;
                return;
            }
        }
    }
}
