/*
 * Stand-in for the ad server that AdReporter reports to; it is not that server. It listens on
 * 127.0.0.1 on a free port, decrypts the posted form field with AdCrypto and answers 200 with
 * AdCrypto-encrypted JSON built from what it received: the field's name and its decrypted value.
 * A field that does not decrypt gets 400; a path other than the one it serves gets 404.
 */
package com.mt.airad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class AdServerStub {
    private final HttpServer server;

    AdServerStub(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::report);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] field = body.split("=", 2);
        String value = field.length == 2
                ? AdCrypto.decryptString(URLDecoder.decode(field[1], StandardCharsets.UTF_8)) : null;
        if (value == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] reply;
        try {
            JSONObject received = new JSONObject();
            received.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), value);
            reply = AdCrypto.encryptString(received.toString()).getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
