package com.bellaren.shortly;

import java.io.File;

import retrofit2.Retrofit;
import standin.ApiServer;

/**
 * Starts the stand-in API server once per sandbox on a free loopback port and points the app's
 * base-URL setting at it.
 */
public final class StandInServer {

    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            // Retrofit chooses its Android platform (callbacks on the main looper, as on a device)
            // from the VM name, which on this JVM is not Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            new Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
            server = ApiServer.start(0, new File("stubs/data"));
            System.setProperty("shortly.api.url", server.baseUrl());
        }
        return server;
    }
}
