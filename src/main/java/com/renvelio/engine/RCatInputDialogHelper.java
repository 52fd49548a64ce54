/*
 * Shows a single-line text input dialog for the native engine and returns the entered text through
 * nativeOnEnteredText. The dialog is built on the UI thread of RCatGameActivity.instance. Only the
 * positive button calls back, so closing the dialog any other way reports nothing.
 */
package com.renvelio.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class RCatInputDialogHelper {
    private static final String TAG = "RCatInputDialogHelper";

    static void showInputDialog(final String dialogTitle_, final String buttonTitle_, final String inputText_, final int maxLength_) {
        Log.d(TAG, "RCatInputDialogHelper.showInputDialog");

        // Views may only be built on the UI thread, so the whole dialog is created inside this
        // Runnable, and showInputDialog returns at once.
        RCatGameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {



            final EditText input = new EditText(RCatGameActivity.instance);
            input.setText(inputText_);
            input.setSingleLine();

            // The single LengthFilter replaces any other filters and caps edits at maxLength_
            // characters, for example 10 stops typing at ten; it is set after setText.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength_);
            input.setFilters(filterArray);

            AlertDialog.Builder alert = new AlertDialog.Builder(RCatGameActivity.instance);

            alert.setTitle(dialogTitle_);

            alert.setView(input);

            alert.setPositiveButton (buttonTitle_, new DialogInterface.OnClickListener() {
                public void onClick (DialogInterface dialog, int whichButton) {
                    // The soft keyboard is hidden before the text is passed on, using the main GL
                    // view's context to reach the input method service.
                    InputMethodManager imm = (InputMethodManager) RCatGLSurfaceView.mainView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                    Editable value = input.getText();
                    nativeOnEnteredText(value.toString());
                }
            });

            alert.show();
        }
        });
    }

    static native void nativeOnEnteredText (String text);
}
