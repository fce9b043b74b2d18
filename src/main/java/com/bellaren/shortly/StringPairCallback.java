/*
 * Callback contract with two handlers that each receive a pair of strings.
 */
package com.bellaren.shortly;

public interface StringPairCallback {
    void onPrimary(String firstString, String secondString);
    void onSecondary(String firstString, String secondString);
}
