/*
 * Reads the chat SDK's conversations and provides them newest first, along with a lookup by user
 * name and a total unread count. getConversations is the single source: it snapshots each
 * conversation holding messages, pairs it with its last message time, sorts the pairs descending
 * and then strips the times. findConversation and getUnreadCount both call it, so each call
 * re-reads and re-sorts the whole set.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChatRecordManager {

    private final String TAG = "ChatRecord";

    /**
     * Sorts descending by time. For times 5 and 9, compare(5, 9) returns 1, which places 9 first.
     */
    private void sortByLastMessageTime(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // Equal times compare as 0, and Collections.sort is stable, so those pairs keep
                // the order of the map iteration.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first.longValue() > con1.first.longValue()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    public EMConversation findConversation(String userName) {
        List<EMConversation> conversations;
        conversations = getConversations();
        // Returns null when there are no conversations with messages, rather than scanning.
        if (conversations == null || conversations.size() == 0) {
            return null;
        }
        for (EMConversation con : conversations) { //查找当前与用户的会话
            // TextUtils.equals also treats two nulls as equal, and the first match in newest-first
            // order is returned.
            if (TextUtils.equals(userName, con.getUserName())) {
                Log.e(TAG, "UnreadMsgCount:" + con.getUnreadMsgCount());
                Log.e(TAG, "LastMessage:" + con.getLastMessage());
                Log.e(TAG, "UserName:" + con.getUserName());
                return con;
            }
        }
        return null;
    }

    public List<EMConversation> getConversations() {
        // 获取所有会话
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holds the map's monitor while iterating, which excludes any other code that synchronizes
        // on the same map during the snapshot.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages are dropped before getLastMessage().getMsgTime()
                // is read on them.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting fails, the error is printed and the list is returned in the order it was
        // collected.
        try {
            sortByLastMessageTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>(); //得到有聊天记录的会话列表
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    public int getUnreadCount() {
        int unreadCount = 0;
        List<EMConversation> conversations;
        conversations = getConversations();
        if (conversations == null || conversations.size() == 0) {
            return 0;
        }
        for (EMConversation con : conversations) {
            // Only conversations that hold messages are summed; empty ones were already dropped by
            // getConversations.
            unreadCount += con.getUnreadMsgCount();
        }
        return unreadCount;
    }
}
