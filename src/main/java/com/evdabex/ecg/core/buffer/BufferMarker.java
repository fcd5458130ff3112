/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.evdabex.ecg.core.buffer;

public class BufferMarker {
}
