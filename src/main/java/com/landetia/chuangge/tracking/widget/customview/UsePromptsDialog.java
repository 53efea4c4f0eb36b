/*
 * Builds the terms prompt from its layout in the constructor and keeps the listener passed there.
 * The three clickable views share one onClick. Agree and disagree dismiss the dialog before
 * telling the listener, so the listener can open another screen or dialog at once. The terms link
 * leaves the dialog showing.
 */
package com.landetia.chuangge.tracking.widget.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landetia.chuangge.tracking.R;

/**
 * Terms of use prompt: shown on the first start. The user must agree or disagree (back does not close
 * it); the terms link leaves it open, so the user can come back and choose.
 */
public class UsePromptsDialog extends Dialog implements View.OnClickListener {

    public interface onPromptsDialogListener {
        void onConfirm();

        void onCancel();

        void onClickTerms();
    }

    private onPromptsDialogListener listener;

    public UsePromptsDialog(Context context, onPromptsDialogListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_use_prompts);
        // Not cancelable, so the back key and taps outside do nothing. Only agree or disagree
        // closes it.
        setCancelable(false);
        TextView title = (TextView) findViewById(R.id.use_prompts_title);
        TextView content = (TextView) findViewById(R.id.use_prompts_content);
        TextView terms = (TextView) findViewById(R.id.use_prompts_terms);
        Button agree = (Button) findViewById(R.id.use_prompts_agree);
        Button disagree = (Button) findViewById(R.id.use_prompts_disagree);
        title.setText(R.string.prompts);
        content.setText(R.string.use_terms_content);
        terms.setText(R.string.use_terms_link);
        // Adds the underline to the existing paint flags without clearing the others, so the terms
        // text reads as a link.
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agree.setText(R.string.use_terms_agree);
        disagree.setText(R.string.use_terms_disagree);
        terms.setOnClickListener(this);
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switches on resource ids; a click from any other view matches no case and is ignored.
        switch (v.getId()) {
            case R.id.use_prompts_terms:
                listener.onClickTerms();
                break;
            case R.id.use_prompts_agree:
                dismiss();
                listener.onConfirm();
                break;
            case R.id.use_prompts_disagree:
                dismiss();
                listener.onCancel();
                break;
        }
    }
}
