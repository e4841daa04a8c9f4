/*
 * Callback receiving an EditTextBackEvent and its text; ChatMessagesFragment leaves compose mode
 * on it.
 */
package com.ixtadex.aicn.chatservice;

public interface OnEditTextImeBackListener {
    public abstract void onImeBack(EditTextBackEvent ctrl, String text);
}
