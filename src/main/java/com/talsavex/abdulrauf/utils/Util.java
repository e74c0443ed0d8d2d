package com.talsavex.abdulrauf.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class Util {
    /**
     * True when the app's own server answers a connection. It blocks for up to three seconds, so
     * call it off the main thread.
     */
    public static boolean isInternetAvailable() {
        try (Socket socket = new Socket()) {
            URL url = new URL(Const.SYNC_SERVER_URL);
            socket.connect(new InetSocketAddress(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
