/*
 * Exposes six fixed integer constants as one public static array; final fixes only the reference,
 * not its elements.
 */
package com.bellaren.shortly;

public final class AttrIds {
    public static final int[] attrIds = new int[] {
            2130968620,
            2130968621,
            2130968622,
            2130968623,
            2130968624,
            2130968625
    };
}
