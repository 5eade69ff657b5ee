/*
 * Runs a JDK HttpServer on a free localhost port. It records the URI and body of the latest
 * request and answers with the status and reply the test last set. The fields are volatile because
 * the server's handler thread writes them while the test thread reads them.
 */
package ink.aos.module.sms;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A gateway for the tests on a free localhost port: it keeps the last request and answers with status and reply.
 */
class RecordingServer implements AutoCloseable {

    final HttpServer server;
    volatile String reply = "";
    volatile int status = 200;
    volatile URI uri;
    volatile String body;

    RecordingServer() throws IOException {
        // Port 0 lets the system choose a free port, which hostPort reports afterwards.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request is stored before the response is sent, so once the client has its
            // answer, the test can read it.
            uri = exchange.getRequestURI();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // With the default empty reply, the length is 0, which makes HttpServer use chunked
            // encoding; the body is still empty once the exchange closes.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    String hostPort() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** The decoded query parameters of the last request. */
    Map<String, String> query() {
        Map<String, String> params = new HashMap<>();
        // Requires a recorded request that has a query; a pair without '=' throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (String pair : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once; later sends then fail to connect, which the tests
        // use to get an IOException.
        server.stop(0);
    }
}
