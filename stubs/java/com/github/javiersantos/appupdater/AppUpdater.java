/* Stand-in for AppUpdater: the store page it would read cannot be reached, so start() always
 * finds no update and shows nothing. The texts and buttons are accepted and unused. */
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setTitleOnUpdateNotAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateNotAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        return this;
    }

    public void start() {
    }

    /** Closes the dialog if one is showing; none ever is. */
    public void dismiss() {
    }
}
