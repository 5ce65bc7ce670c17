/* Stand-in for the chat SDK's chat manager (com.hyphenate.chat.EMChatManager): conversations kept
   in memory by the other user's name, message listeners, and a hook for messages the server delivers. */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Synchronized on itself, so callers may iterate it inside synchronized (map). */
    private final Map<String, EMConversation> conversations =
            Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with username, or null if no message was sent or received yet. */
    public EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** Stores the message in the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        // Nothing is sent anywhere; the message is only stored, whereas the Hyphenate SDK delivers
        // it to the chat server.
        conversationWith(message.getTo()).appendMessage(message);
    }

    /**
     * What the chat server does when `from` sends the signed-in user a text: the message is
     * stored unread in the conversation with `from`, then the message listeners'
     * onMessageReceived is called on the calling thread.
     */
    public EMMessage receiveTextMessage(String from, String content) {
        EMMessage message = EMMessage.createReceiveTxtMessage(content, from, EMClient.getInstance().getCurrentUser());
        conversationWith(from).appendMessage(message);
        List<EMMessage> messages = new ArrayList<>();
        messages.add(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
        return message;
    }

    void clear() {
        conversations.clear();
    }

    private EMConversation conversationWith(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }
}
