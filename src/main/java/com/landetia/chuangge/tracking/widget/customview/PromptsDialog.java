/*
 * Inflates the prompt layout in the constructor and fills the default title and button texts from
 * resources. Both button clicks go through one onClick. Callers may replace the title and message
 * after construction. A click only reports to the listener and does not dismiss the dialog, so the
 * listener decides when to close it.
 */
package com.landetia.chuangge.tracking.widget.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landetia.chuangge.tracking.R;

/**
 * Prompt dialog: a title, a message and confirm / cancel buttons handed on to the listener.
 */
public class PromptsDialog extends Dialog implements View.OnClickListener {

    public interface PromptsActionListener {
        void onConfirm();

        void onCancel();
    }

    private TextView mTitle;
    private TextView mContent;
    private PromptsActionListener listener;

    public PromptsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompts);
        mTitle = (TextView) findViewById(R.id.prompts_title);
        mContent = (TextView) findViewById(R.id.prompts_content);
        Button confirm = (Button) findViewById(R.id.prompts_confirm);
        Button cancel = (Button) findViewById(R.id.prompts_cancel);
        mTitle.setText(R.string.prompts);
        confirm.setText(R.string.confirm);
        cancel.setText(R.string.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setListener(PromptsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Overridden so the title goes to the layout's own title view, since the window's title bar is
     * removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the confirm button counts as cancel; only the two buttons have this
        // listener.
        if (v.getId() == R.id.prompts_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
