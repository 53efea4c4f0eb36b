/*
 * Builds its content in code: a window without a title holding a single ProgressBar, which a tap
 * outside does not dismiss. Cancelable is left unchanged, so the back key still closes it.
 */
package com.landetia.chuangge.tracking.widget.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinning progress bar shown while a request runs.
 */
public class CommonLoadingDialog extends Dialog {

    public CommonLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
