/*
 * Supplies a one-element InputFilter array that rejects the whole insertion if any inserted char
 * is a surrogate (any character outside the Basic Multilingual Plane, emoji included), a
 * non-spacing mark or an other-symbol; returning null keeps the typed text.
 */
package com.torvovel.esharapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiFilter {

    public static InputFilter[] getFilter(){
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for(int index = start; index < end; index++) {

                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK
                            || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }

                return null;
            }
        }};
    }
}
