/*
 * Returns the Gson name of an enum constant from the SerializedName annotation on its field, or
 * null when it has none.
 */
package com.evdabex.ai;

import com.google.gson.annotations.SerializedName;

class SerializedNameUtils {

    static String serializedNameOf(Enum<?> e) {
        try {
            SerializedName annotation = e.getClass().getField(e.name()).getAnnotation(SerializedName.class);
            return annotation != null ? annotation.value() : null;
        } catch( NoSuchFieldException ignored ) {
        }
        return null;
    }
}
