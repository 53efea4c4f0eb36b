/*
 * Alarm message data turned from JSON text into beans through objectFromData, read back through
 * getters only.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of alarm messages parsed by Gson from the "message" key.
 */
public class MessageList {

    private List<MessageBean> message;

    /**
     * A fresh Gson on every call. Malformed JSON throws JsonSyntaxException, and a reply without
     * "message" leaves the list null.
     */
    public static MessageList objectFromData(String str) {

        return new Gson().fromJson(str, MessageList.class);
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    /**
     * One message: title, content and creation time as strings, and an int type that is passed
     * through unread here.
     */
    public static class MessageBean {
        private String title;
        private int type;
        private String content;
        private String createDate;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
