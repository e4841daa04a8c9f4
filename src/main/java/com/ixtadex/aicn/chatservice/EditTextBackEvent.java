/*
 * Passes a Back release on the keyboard to one stored listener, then still hands the key to the
 * normal EditText handling, so the listener only observes it.
 */
package com.ixtadex.aicn.chatservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

// EditText that reports the back key, pressed while the keyboard is open, to its OnEditTextImeBackListener
public class EditTextBackEvent extends EditText {

    private OnEditTextImeBackListener onImeBack;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up fires the listener, so one press calls it once; with no listener set,
        // nothing is reported.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
            onImeBack.onImeBack(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        onImeBack = listener;
    }
}
