/* Stand-in for the chat SDK (com.hyphenate.chat.EMMessage): a text message with sender, receiver, time and read state. */
package com.hyphenate.chat;

public class EMMessage {
    public enum Direct {SEND, RECEIVE}

    private final String from;
    private final String to;
    private final EMTextMessageBody body;
    private final Direct direct;
    private final long msgTime;
    private boolean unread;

    private EMMessage(String from, String to, String content, Direct direct) {
        this.from = from;
        this.to = to;
        this.body = new EMTextMessageBody(content);
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.unread = direct == Direct.RECEIVE;
    }

    /** A text from the signed-in user to username; it is stored once passed to sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content, Direct.SEND);
    }

    static EMMessage createReceiveTxtMessage(String content, String from, String to) {
        return new EMMessage(from, to, content, Direct.RECEIVE);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
