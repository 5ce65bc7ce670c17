/* Stand-in for the chat SDK (com.hyphenate): connection state listener, called by the in-memory EMClient. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
