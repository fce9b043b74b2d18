package com.bellaren.shortly;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import standin.ApiServer;

/**
 * Starts the stand-in API server once per sandbox on a free loopback port and points the app's
 * base-URL setting at it.
 */
public final class StandInServer {

    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            server = ApiServer.start(0, new File("stubs/data"));
        }
        System.setProperty("shortly.api.url", server.baseUrl());
        return server;
    }

    /** A loopback server that gives every request this status and body; returns its base URL. */
    public static String answering(int status, byte[] body) throws IOException {
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fixed.start();
        return "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
    }
}
