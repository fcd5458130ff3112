/*
 * Declares no fields and no methods, so it carries no state.
 */
package com.torvovel.esharapp.utils;

public class DataBaseHelper {
}
