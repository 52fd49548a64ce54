/* Stand-in for the Facebook SDK 3.x (com.facebook.widget): a dialog that, once shown, completes as if the
 * user confirmed. "feed" stores the post under me/feed and answers "post_id"; "apprequests" stores the
 * request under me/apprequests and answers "request" and "to[i]"; other actions store under me/<action>
 * and answer "id". Without an opened session it completes with a FacebookException. Then it dismisses. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends Dialog {
	private final Session session;
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;
	private boolean started;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}

	private WebDialog(Context context, Session session, String action, Bundle parameters,
			OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.listener = listener;
		TextView text = new TextView(context);
		text.setText(action);
		setContentView(text);
	}

	@Override
	public void show() {
		super.show();
		if (started) {
			return;
		}
		started = true;
		// The graph answers on the main looper; the dialog completes and dismisses from there.
		Request.executeBatchAsync(new Request(session, "me/" + action, parameters, HttpMethod.POST,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						complete(response);
					}
				}));
	}

	private void complete(Response response) {
		Bundle values = null;
		FacebookException error = null;
		if (response.getError() != null) {
			error = new FacebookException(response.getError().getErrorMessage());
		} else {
			String id = String.valueOf(response.getGraphObject().getProperty("id"));
			values = new Bundle();
			if ("feed".equals(action)) {
				values.putString("post_id", id);
			} else if ("apprequests".equals(action)) {
				values.putString("request", id);
				int index = 0;
				for (String to : parameters.getString("to", "").split(",")) {
					if (to.trim().length() > 0) {
						values.putString("to[" + index++ + "]", to.trim());
					}
				}
			} else {
				values.putString("id", id);
			}
		}
		if (listener != null) {
			listener.onComplete(values, error);
		}
		dismiss();
	}
}
