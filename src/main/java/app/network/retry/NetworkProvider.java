/*
 * Pairs a static instance slot with its own NetworkManager, created when the holder is
 * constructed.
 */
package app.network.retry;

import com.instabug.library.network.NetworkManager;

public class NetworkProvider {
    public static NetworkProvider instance;

    public NetworkManager networkManager = new NetworkManager();
}
