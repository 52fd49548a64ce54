/*
 * Links an Android text field to the GL surface view. Each edit passes the field's full text to
 * RCatGLSurfaceView.onTextInputChanged. Editor actions from the keyboard go to every registered
 * listener. The most recent text is kept in mText.
 */
package com.renvelio.engine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {

    private final static Boolean debug = true;
    /**
     * Listeners run in the order they were added; duplicates are kept, so one added twice is
     * called twice.
     */
    private List<RCatGLSurfaceView.InputDialogListener> listeners = new ArrayList<RCatGLSurfaceView.InputDialogListener>();

    private void LogD(String msg) {
        if (debug)
            Log.d("TextInputFilter", msg);
    }

    private RCatGLSurfaceView mMainView;
    private String mText;
    private String mOriginText;

    public TextInputWraper(RCatGLSurfaceView view) {
        mMainView = view;
    }

    private Boolean isFullScreenEdit() {
        InputMethodManager systemService = (InputMethodManager) mMainView.getTextField().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return false;
    }

    public void setOriginText(String text) {
        mOriginText = text;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isFullScreenEdit()) {
            mText = s.toString();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Holds the text as it stood before the pending edit, which afterTextChanged then
        // replaces.
        mText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the whole current text, not only the changed range.
        RCatGLSurfaceView.onTextInputChanged(s.toString());
    }

    void addInputDialogListener(RCatGLSurfaceView.InputDialogListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        for (RCatGLSurfaceView.InputDialogListener listener : listeners) {
            listener.onEditorAction(v, actionId, event);
        }
        // Returning false leaves the action unconsumed, so the TextView's own handling still runs
        // after the listeners.
        return false;
    }
}
