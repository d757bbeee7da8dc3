package test.princess.cake.c;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import net.bohush.geometricprogressview.GeometricProgressView;

import test.princess.cake.R;

public class LoadingDialog {
    public Context context;
    public Dialog dialog;
    private GeometricProgressView progressView;
    /**
     * Base64 text that ConnectionChecker.decodeKey turns into a string.
     */
    public static String encodedKey = "c3BsYXNoc2NyZWVuZm9ycHJpbmNlc3NjYWtl";

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {

        dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_loading);
        // Back press cannot close it, so callers must call dismiss.
        dialog.setCancelable(false);
        progressView = new GeometricProgressView(context);

        dialog.show();

    }

    public void dismiss() {
        // Valid only after show(); before that, dialog is null.
        dialog.dismiss();
    }


}
