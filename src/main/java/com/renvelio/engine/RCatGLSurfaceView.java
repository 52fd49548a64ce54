/*
 * Hosts the game's GL surface and moves touch, key and lifecycle events onto the GL thread with
 * queueEvent, where the RCatRenderer handles them. Static members point at the last constructed
 * view, so engine code can queue work with runToGLThread and open or close the soft keyboard from
 * any thread. Keyboard work goes through a Handler created with the view, so it runs on the view's
 * thread. The hidden RCatEditText given to setTextField reports typing through TextInputWraper,
 * and onTextInputChanged turns each change into delete and insert calls. setRCatRenderer must come
 * before any event, because the queued runnables use mRenderer directly.
 */
package com.renvelio.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renvelio.engine.gl.GLSurfaceViewCustom;

/**
 * The game's GL view: input, lifecycle and the hidden text field reach the RCatRenderer on the GL
 * thread.
 */
public class RCatGLSurfaceView extends GLSurfaceViewCustom {

	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

	/**
	 * Set by the last constructed view. Every static helper below goes through it, so a view must
	 * exist before they are called.
	 */
	public static RCatGLSurfaceView mainView;

	/**
	 * The no-argument Handler binds to the looper of the thread that built the view, so keyboard
	 * messages run there.
	 */
	private static Handler handler;
	/**
	 * This one instance is both the editor-action listener and the text-change listener of the
	 * text field.
	 */
	private static TextInputWraper textInputWraper;

	private RCatRenderer mRenderer;
	private RCatEditText mTextField;

	public interface InputDialogListener {
		void onEditorAction(TextView v, int actionId, KeyEvent event);
	}

	public RCatGLSurfaceView(Context context) {
		super(context);
		setPreserveEGLContextOnPause(RCatGameActivity.canPreserveEGLContextOnPause());
		setFocusableInTouchMode(true);

		mainView = this;
		textInputWraper = new TextInputWraper(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD:
					// requestFocus returns false when the field cannot take focus; in that case
					// the keyboard is not shown.
					if (mTextField != null && mTextField.requestFocus()) {
						String text = (String) msg.obj;
						textInputWraper.setOriginText(text);
						// The listener is detached while the engine's text is put into the field,
						// so seeding the field is not reported back as user input.
						mTextField.removeTextChangedListener(textInputWraper);
						mTextField.setText(text);
						mTextField.setSelection(text.length());
						mTextField.addTextChangedListener(textInputWraper);
						getInputMethodManager().showSoftInput(mTextField, 0);
					}
					break;
				case HANDLER_CLOSE_IME_KEYBOARD:
					if (mTextField != null) {
						// Focus goes back to the GL view so that key events reach onKeyDown again.
						getInputMethodManager().hideSoftInputFromWindow(mTextField.getWindowToken(), 0);
						requestFocus();
					}
					break;
				}
			}
		};
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void setRCatRenderer(RCatRenderer renderer) {
		mRenderer = renderer;
		setRenderer(mRenderer);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Unlike the other renderer calls, this one runs directly on the UI thread rather than
		// being queued. It is skipped while no renderer is set.
		if (mRenderer != null)
			mRenderer.setScreenWidthAndHeight(w, h);
	}

	public RCatEditText getTextField() {
		return mTextField;
	}

	public void setTextField(RCatEditText textField) {
		mTextField = textField;
		mTextField.setMainView(this);
		mTextField.setOnEditorActionListener(textInputWraper);
		mTextField.addTextChangedListener(textInputWraper);
		requestFocus();
	}

	public static void runToGLThread(Runnable runnable) {
		mainView.queueEvent(runnable);
	}

	/**
	 * Sends the engine only what changed: the old text is deleted back to the common prefix and
	 * the rest of the new text is inserted.
	 */
	public static void onTextInputChanged(final String text) {
		runToGLThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the GL thread, so the renderer's text is read on the same thread
				// that applies the edits.
				String old = mainView.mRenderer.getContentText();
				if (old == null)
					old = "";
				int common = 0;
				// Example: old "Grom" and new "Grog" share a 3-character prefix, so one delete
				// removes "m" and "g" is inserted. Old "abc" and new "ab" give a prefix of 2, one
				// delete and no insert.
				while (common < old.length() && common < text.length() && old.charAt(common) == text.charAt(common))
					common++;
				// Deleting old.length() minus common characters from the end leaves exactly the
				// common prefix.
				for (int i = common; i < old.length(); i++)
					mainView.mRenderer.handleDeleteBackward();
				if (common < text.length())
					mainView.mRenderer.handleInsertText(text.substring(common));
			}
		});
	}

	public static void openIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_OPEN_IME_KEYBOARD;
		String text = mainView.mRenderer.getContentText();
		// Null becomes "", because the handler takes the text's length for the selection.
		msg.obj = text == null ? "" : text;
		handler.sendMessage(msg);
	}

	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_IME_KEYBOARD;
		handler.sendMessage(msg);
	}

	public void onStart() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnStart();
			}
		});
	}

	public void onStop() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnStop();
			}
		});
	}

	@Override
	public void onPause() {
		// The pause handler is queued before super.onPause pauses the GL thread. In onResume, the
		// resume handler is queued after super.onResume restarts it.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}

	/**
	 * A down or up event carries only the pointer that changed; move and cancel carry them all.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getActionMasked();
		final boolean allPointers = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL;
		final int pointerNumber = allPointers ? event.getPointerCount() : 1;
		// Coordinates are copied out now because the MotionEvent may be recycled before the queued
		// runnable runs.
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			// For a down or up action the loop runs once and reads the pointer that changed. For
			// example, a second finger's POINTER_DOWN sends only that finger's id.
			int index = allPointers ? i : event.getActionIndex();
			ids[i] = event.getPointerId(index);
			xs[i] = event.getX(index);
			ys[i] = event.getY(index);
		}

		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Other actions, such as hover, are dropped, yet the method still returns true.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					mRenderer.handleActionDown(ids, xs, ys);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mRenderer.handleActionUp(ids, xs, ys);
					break;
				case MotionEvent.ACTION_MOVE:
					mRenderer.handleActionMove(ids, xs, ys);
					break;
				case MotionEvent.ACTION_CANCEL:
					mRenderer.handleActionCancel(ids, xs, ys);
					break;
				}
			}
		});
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					mRenderer.handleBackButton();
				else
					mRenderer.handleKeyDown(keyCode);
			}
		});
		// Back is always consumed, so the default handling never sees it. Other keys are queued
		// for the engine and still go through the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
