/* Stand-in for the chat SDK client (com.hyphenate.chat.EMClient): keeps the signed-in account, the
   connection listeners and one in-memory chat manager; there is no chat server. */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in as username; any non-empty name and password are accepted. Switching to another
     * account drops the previous account's conversations. The callback and then the connection
     * listeners are called on the calling thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "username is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        // Signing in while another account is signed in just switches accounts in this stub; the
        // Hyphenate SDK answers such a login with an error.
        if (currentUser != null && !currentUser.equals(username)) {
            chatManager.clear();
        }
        currentUser = username;
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /**
     * The unbindToken flag is ignored and the callback succeeds at once on the calling thread,
     * unlike the Hyphenate SDK, which logs out in the background and can fail.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        signOut();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * What the chat server does when it drops this client: USER_LOGIN_ANOTHER_DEVICE and
     * USER_REMOVED also sign the account out. The connection listeners get onDisconnected(error).
     */
    public void connectionLost(int error) {
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
            signOut();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /** What the chat server does when a dropped, still signed-in client gets through again. */
    public void connectionRestored() {
        if (currentUser == null) {
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    private void signOut() {
        currentUser = null;
        chatManager.clear();
    }
}
