package com.bellaren.shortly;

import java.io.File;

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
            System.setProperty("shortly.api.url", server.baseUrl());
        }
        return server;
    }
}
