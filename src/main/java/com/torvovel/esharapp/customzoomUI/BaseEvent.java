/*
 * An empty interface that serves only as a common type for its implementers.
 */
package com.torvovel.esharapp.customzoomUI;

public interface BaseEvent {
}
