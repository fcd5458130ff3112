package com.torvovel.esharapp.activity;

/**
 * The host implements this to handle subscriber-view and call-disconnected events.
 */
public interface SessionHelperListener {

	/**
	 * call Add Subscriber Container method
	 */
	void addSubscriberView();

	/**
	 * callDisconnected
	 */
	void callDisconnectd();

}
