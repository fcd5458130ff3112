/*
 * Pairs a notification's message text with the sender's numeric id; the constructor takes the id
 * first and then the message.
 */
package com.torvovel.esharapp.model;

public class NotificationInfo {
	
	String notificationMsg;
	int senderId;
	
	public NotificationInfo(int senderId,String msg) {
		this.senderId=senderId;
		this.notificationMsg=msg;
	}

	public String getNotificationMsg() {
		return notificationMsg;
	}

	public void setNotificationMsg(String notificationMsg) {
		this.notificationMsg = notificationMsg;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	
	

}
