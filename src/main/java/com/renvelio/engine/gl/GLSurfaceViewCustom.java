package com.renvelio.engine.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A GL surface view whose renderer also hears when its surface goes away, on the GL thread.
 */
public class GLSurfaceViewCustom extends GLSurfaceView {

	public interface Renderer extends GLSurfaceView.Renderer {
		void onSurfaceLost();
	}

	private Renderer mRenderer;

	public GLSurfaceViewCustom(Context context) {
		super(context);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
		super.setRenderer(renderer);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mRenderer != null) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.onSurfaceLost();
				}
			});
		}
		super.surfaceDestroyed(holder);
	}
}
