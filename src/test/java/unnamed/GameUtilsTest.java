/*
 * Checks GameUtils.httpGet against a local HTTP server on a port the system picks and against a
 * port nothing listens on, then checks GameUtils.isNear on both sides of its range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GameUtilsTest {

    @Test
    public void httpGetReturnsServedLinesAndEmptyWhenNothingAnswers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/score", exchange -> {
            // Echoing the raw query shows how httpGet encodes the value: "a b" must arrive as a+b,
            // and each returned line, including the unterminated "second", must end in a newline.
            byte[] body = ("got " + exchange.getRequestURI().getRawQuery() + "\nsecond").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/score?name=";
            assertEquals("got name=a+b\nsecond\n", GameUtils.httpGet(prefix, "a b"));
        } finally {
            server.stop(0);
        }
        int freePort;
        // The socket takes a free port and closes it at once, so the request below finds no
        // listener and httpGet must return an empty string.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertEquals("", GameUtils.httpGet("http://127.0.0.1:" + freePort + "/score?name=", "a"));
    }

    @Test
    public void isNearMeasuresFromTheSecondPosition() {
        assertTrue(GameUtils.isNear(100f, 100.5f, 1f));
        assertFalse(GameUtils.isNear(0.5f, 100f, 1f));
    }
}
