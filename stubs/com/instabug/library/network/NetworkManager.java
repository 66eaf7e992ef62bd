// Stand-in for the Instabug SDK (com.instabug.*): the SDK's HTTP client. The app only creates it.
package com.instabug.library.network;

public class NetworkManager {
    public NetworkManager() {
    }
}
