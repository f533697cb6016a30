// Stands in for com.gdswww.library.dialog.AppProgressDialog (the maker's own library, not served by
// any registry), written from its callers in the app.
package com.gdswww.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, shown while a request runs. */
public class AppProgressDialog extends ProgressDialog {

    public AppProgressDialog(Context context) {
        super(context);
        setMessage("请稍后...");
        setCanceledOnTouchOutside(false);
    }
}
