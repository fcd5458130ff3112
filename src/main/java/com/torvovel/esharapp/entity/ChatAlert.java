package com.torvovel.esharapp.entity;

/**
 * The latest chat message or alert of a patient (text, time and kind), read from
 * chat_messages_patient.
 */
public class ChatAlert {

    private String message;
    private String messageTime;
    private String messageType;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
