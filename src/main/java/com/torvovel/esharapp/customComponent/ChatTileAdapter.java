package com.torvovel.esharapp.customComponent;

/**
 * Adapter type of the chat screen's (never assigned) tile list; the screen reads no member.
 */
public class ChatTileAdapter {
}
