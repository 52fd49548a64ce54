/*
 * Text field that closes the IME keyboard through RCatGLSurfaceView when the back key is pressed,
 * and stores the game view set on it.
 */
package com.renvelio.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class RCatEditText extends EditText{
	
	private RCatGLSurfaceView mView;
	 
	public RCatEditText(Context context)
	{
		super(context);
	}
 
	public RCatEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
 
	public RCatEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setMainView(RCatGLSurfaceView view) {
		mView = view;
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RCatGLSurfaceView.closeIMEKeyboard();
		}
		
		// Returning true marks every key as handled here, after the normal EditText handling has
		// already run.
		return true;
	}
}
