/*
 * UI helpers for an empty-string check, launching another installed app, short toasts and one
 * blocking progress dialog. The dialog is held in a single static field, so each show replaces the
 * previous dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lyricalvideostatusmaker.mvidvideomaker.R;

public class UiHelper {

    /**
     * hideProgressDialog only dismisses the dialog and keeps this reference. The next
     * showProgressDialog dismisses it again and replaces it.
     */
    public static Dialog progressDialog;

    /**
     * Case-insensitive, so "NULL" and "Null" count as empty, and so does "0". A lone space or "00"
     * does not.
     */
    public static boolean isEmptyValue(String str) {
        if (str == null || (str.length() == 0)
                || str.equalsIgnoreCase("null")
                || str.equalsIgnoreCase("0")) {
            return true;
        }
        return false;
    }

    public static void launchApp(Activity packageContext, String packageName) {
        // When the package has no launch intent, this returns null, and startActivity then throws
        // into the same catch.
        Intent launchIntent = packageContext.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            packageContext.startActivity(launchIntent);
        } catch (Exception e) {
            showShortToast(packageContext, "App Not Available");
        }
    }

    public static void showShortToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity mActivity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new Dialog(mActivity);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_progress, null);

        // Back presses and outside touches cannot close it, so only hideProgressDialog or another
        // show removes it.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(view);
        // A freshly created dialog is never showing, so in practice only a finishing activity
        // skips show().
        if (!progressDialog.isShowing() && !mActivity.isFinishing()) {
            progressDialog.show();
        }
    }

    public static void hideProgressDialog() {
        System.out.println("Hide");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
