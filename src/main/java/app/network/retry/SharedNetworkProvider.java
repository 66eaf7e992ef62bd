/*
 * Same shape as NetworkProvider: a static instance slot plus a NetworkManager of its own.
 */
package app.network.retry;

import com.instabug.library.network.NetworkManager;

public class SharedNetworkProvider {
    public static SharedNetworkProvider instance;
    public NetworkManager networkManager = new NetworkManager();
    
}
