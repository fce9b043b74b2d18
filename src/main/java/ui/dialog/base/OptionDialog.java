package ui.dialog.base;

import android.app.Dialog;
import android.content.Context;

import com.lyricalvideostatusmaker.mvidvideomaker.R;

/**
 * A dialog in the app's alert style; its caller sets the content and the buttons.
 */
public class OptionDialog extends Dialog {

    public OptionDialog(Context context) {
        super(context, R.style.MyAlertDialog);
    }
}
