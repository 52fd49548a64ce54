/*
 * Connects a native game engine to the Facebook Android SDK. Native code calls the static
 * package-private entry points (login, Graph requests, feed posts, dialogs, scores, photo upload),
 * and results go back to it through the native methods declared near the end. Session state is
 * always read from the SDK's active Session, and most entry points do nothing unless that session
 * is open. Requests are built on the calling thread and queued with
 * RCatGameActivity.runToMainThread; web dialogs are built and shown there too. The host Activity
 * must call onCreate before the other lifecycle forwarders, because they all use the helper that
 * onCreate creates.
 */
package com.renvelio.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

public class RCatFacebookHelper {
	private static final String TAG = "RCatFacebookHelper";

	/**
	 * Created only in onCreate; onActivityResult, onResume, onPause, onStop, onDestroy and
	 * onSaveInstanceState dereference it, so calling any of them first throws
	 * NullPointerException.
	 */
	private static UiLifecycleHelper mUiHelper;
	/**
	 * Overwritten by initializeFacebook with the key passed from native code.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * The permissions asked for when the session is opened for publishing; checkPermission shows
	 * the feed dialog at once only when all three are already granted.
	 */
	private static final List<String> FACEBOOK_PERMISSIONS = Arrays
			.asList("user_games_activity", "user_friends", "publish_actions");

	// FACEBOOK CALLBACK
	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChanged(session, state, exception);
		}
	};

	/**
	 * Reports success only when the dialog gives no FacebookException and its result bundle has no
	 * error_message; every other outcome reports false.
	 */
	private static WebDialog.OnCompleteListener listenerInviteDialog = new WebDialog.OnCompleteListener() {

		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if (error == null) {
				final String errorMessage = values.getString("error_message");
				if (errorMessage == null) {
					RCatFacebookHelper.nativeDidCompleteInviteDialog(true);
				} else {
					RCatFacebookHelper.nativeDidCompleteInviteDialog(false);
				}
			} else {
				RCatFacebookHelper.nativeDidCompleteInviteDialog(false);
			}
		}
	};

	/**
	 * Success here needs a post_id in the result, so closing the feed dialog without posting
	 * reports false even when there is no error.
	 */
	private static WebDialog.OnCompleteListener listenerPostOnFeedDialog = new WebDialog.OnCompleteListener() {

		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if (error == null) {
				final String postId = values.getString("post_id");
				if (postId != null) {
					RCatFacebookHelper.nativeDidCompleteDialog(true);
				} else {
					RCatFacebookHelper.nativeDidCompleteDialog(false);
				}

			} else {
				RCatFacebookHelper.nativeDidCompleteDialog(false);
			}
		}
	};

	/**
	 * Same rule as the invite listener, but reported through the send-request callback; the log
	 * line also runs on success, printing a null message.
	 */
	private static WebDialog.OnCompleteListener listenerSendRequestDialog = new WebDialog.OnCompleteListener() {

		@Override
 		public void onComplete(Bundle values, FacebookException error) {
			if (error == null) {
				final String errorMessage = values.getString("error_message");
				Log.v(TAG, "Send gift ERROR " + errorMessage);
				if (errorMessage == null) {
					RCatFacebookHelper.nativeDidCompleteSendRequestDialog(true);
				} else {
					RCatFacebookHelper
							.nativeDidCompleteSendRequestDialog(false);
				}
			} else {
				RCatFacebookHelper.nativeDidCompleteSendRequestDialog(false);
			}
		}
	};

	// FACEBOOK INITIALIZATION
	static void initializeFacebook(String key, String secret) {
		Log.v(TAG, "Initialize facebook");
		// The secret argument is not stored or passed on.
		APP_ID = key;
		createSession(APP_ID);
	}

	private static void createSession(String appID) {
		// Only when no active session exists does it try to restore one from cached token data;
		// nothing is shown to the user here.
		if (Session.getActiveSession() == null) {
			Log.v(TAG, "Active session is NULL");

			Session.openActiveSessionFromCache(RCatGameActivity.getContext());

		} else {
			Log.v(TAG,
					"Active session is "
							+ Session.getActiveSession().toString());
			Log.v(TAG,
					"Active session is "
							+ Session.getActiveSession().getAccessToken()
									.toString());
		}
	}

	// FACEBOOK SESSION

	private static boolean ensureOpenSession() {
		// Returns true only if the session is already open; otherwise it starts an asynchronous
		// open and returns false, and the login is reported later through statusCallback,
		// onSessionStateChanged and didLogin.
		if (!isSessionValid()) {
			// A session that is neither opened nor closed is opened for publishing with the
			// permission list; a closed one cannot be reopened, so openActiveSession creates a new
			// one instead.
			if (!Session.getActiveSession().isOpened()
					&& !Session.getActiveSession().isClosed()) {
				Session.OpenRequest openRequest = new Session.OpenRequest( RCatGameActivity.getActivity());
				openRequest.setCallback(statusCallback);

				openRequest.setPermissions(FACEBOOK_PERMISSIONS);
				Session.getActiveSession().openForPublish(openRequest);
			} else {
				Log.v(TAG, "Active session start with  openActiveSession");
				// The true argument allows the login UI to be shown.
				Session.openActiveSession( RCatGameActivity.getActivity(), true, statusCallback);
			}
			return false;
		}

		return true;
	}

	// ActivityResult
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Login and permission flows come back through the Activity result, so the SDK needs this
		// forwarded to finish them.
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		Log.v(TAG, "onCreate Facebook");
		mUiHelper = new UiLifecycleHelper(activity, statusCallback);
		mUiHelper.onCreate(savedInstanceState);

	}

	public static void onResume() {
		mUiHelper.onResume();
	}

	public static void onPause() {
		mUiHelper.onPause();
	}

	public static void onStop() {
		mUiHelper.onStop();
	}

	public static void onDestroy() {
		mUiHelper.onDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		mUiHelper.onSaveInstanceState(outState);
	}

	// FACEBOOK CALLBACK METHOD
	
	static void onSessionStateChanged(Session session, SessionState state,
			Exception exception) {
		// Only opened states are reported to native code; closed or failed states are only logged.
		Log.v(TAG, "state " + session.toString());

		if (state.isOpened()) {
			RCatFacebookHelper.didLogin();
		}

	}

	// FACEBOOK PLUGIN JNI

	static void loginFacebook() {
		// If the session is already open, login is reported at once; otherwise the report waits
		// for the status callback.
		if (ensureOpenSession()) {
			didLogin();
		}

	}

	static void logoutFacebook() {
		if (isSessionValid()) {
			// Unlike close, this also clears the cached token, so createSession cannot restore
			// this login later.
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		
		// Native code is told about the logout even when no session was open.
		didLogout();
	}

	static void close() {
		if (isSessionValid()) {
			// Closes the session but keeps the cached token, so a later createSession can restore
			// it from the cache.
			Session.getActiveSession().close();
		}
	}
	
	static void handleDidBecomeActive() {
	}

	static boolean isSessionValid() {
		return (Session.getActiveSession() != null && Session.getActiveSession()
				.isOpened());
	 
    }
	// les graph request
	
	static boolean sendGraphAPIRequest(final String requestString) {
		
		// Always returns false; the result arrives later through onResponseReceived or
		// onRequestError, keyed by the original requestString. If no session is open, no callback
		// fires at all.
		if (isSessionValid()) {
			Log.v(TAG, "Send graph API Request:" + requestString);
			Request request;
			// Splits "path?fields=list" into a path and a fields parameter, e.g.
			// "me/friends?fields=name,id" gives path "me/friends" and fields "name,id". A string
			// that starts with "?fields=" has index 0, fails the check and is sent whole as the
			// path.
			if (requestString.indexOf("?fields=") > 0) {
				final String graphPath = requestString.substring(0,
						requestString.indexOf("?fields="));
				// The fields start after the last marker while the path ends at the first one, so
				// a string with two markers loses the text between them.
				final String fields = requestString.substring(requestString
						.lastIndexOf("?fields=") + "?fields=".length(),
						requestString.length());
				Bundle parameters = new Bundle();
				parameters.putString("fields", fields);
				Log.v(TAG, "Send graph PATH: " + graphPath);
				Log.v(TAG, "Send graph FIELDS: " + fields);
				request = new Request(Session.getActiveSession(), graphPath,
						parameters, HttpMethod.GET, new Request.Callback() {

							@Override
							public void onCompleted(Response response) {
								GraphObject data = response.getGraphObject();
								FacebookRequestError error = response
										.getError();
								if (error != null) {
									// The error text joins the original request string, the SDK
									// message and the response dump, with spaces between them.
									onRequestError(requestString
											+ " "
											+ error.getErrorMessage()
											+ " "
											+ response.toString());
								} else {
									// The request string is passed as the id so native code can
									// match the JSON to the call it made.
									onResponseReceived(
											requestString,
											data.getInnerJSONObject()
													.toString());
								}
							}
						});
			} else {
				// With no marker, the whole string is used as the path and no parameters are sent.
				request = new Request(Session.getActiveSession(),
						requestString, null, HttpMethod.GET,
						new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								GraphObject data = response.getGraphObject();
								FacebookRequestError error = response
										.getError();
								if (error != null) {
									onRequestError(requestString
											+ " "
											+ error.getErrorMessage()
											+ " "
											+ response.toString());
								} else {
									onResponseReceived(
											requestString,
											data.getInnerJSONObject()
													.toString());
								}
							}
						});

			}
			// Copied to a final local so the anonymous Runnable can capture it.
			final Request batchRequest = request;
			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(batchRequest);
				}
			});

		}
		return false;
	}

	// les feed dialog
	static void showInviteFriendsDialog(String requestMessage, String to) {
		// Both values go to the apprequests dialog as given; the dialog opens only if a session is
		// open, and if none is, the invite listener never fires.
		Bundle params = new Bundle();
		params.putString("message", requestMessage);
		params.putString("to", to);
		Log.v(TAG, "invite to friends " + to);
		showDialogWithoutNotificationBar("apprequests", params,
				listenerInviteDialog);
	}

	/**
	 * Posts straight to me/feed with no dialog; the outcome is only logged and never reported to
	 * native code, and nothing happens without an open session.
	 */
	static void sendFeedPostJNI(String name, String caption,
			String description, String pictureLink, String link) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", pictureLink);
		params.putString("link", link);

		if (isSessionValid()) {
			final Request scoresGraphPathRequest = new Request(
					Session.getActiveSession(), "me/feed", params,
					HttpMethod.POST, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (response.getError() == null)
								Log.v(TAG, "send post on wall");
							else
								Log.v(TAG, "error in send post on wall");
						}
					});

			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(scoresGraphPathRequest);
				}
			});
		}
	}

	// Open graph action

	static void createOpenGraphStory(String request, String fbNamespace,
			String actionName, String actionMessage,
			String explSharing, String objName,
			String objTitle, String objImageUrl,
			String objLinkUrl, String objDescription)
			throws JSONException {
		if (isSessionValid()) {
			GraphObject object = GraphObject.Factory.create();
			object.setProperty("title", objTitle);
			object.setProperty("url", objLinkUrl);
			object.setProperty("description", objDescription);

			GraphObject action = GraphObject.Factory.create();
			// The action carries the sharing flag, message and a user-generated image, and the
			// object's JSON text goes under the property named by objName.
			action.setProperty("fb:explicitly_shared", explSharing);
			action.setProperty("message", actionMessage);
			action.setProperty("image[0][url]", objImageUrl);
			action.setProperty("image[0][user_generated]", "true");
			action.setProperty(objName, object.getInnerJSONObject()
					.toString());

			// For example, request "me", namespace "game" and action "beat" give the path
			// "me/game:beat".
			final String graphPath = request + "/" + fbNamespace + ":" + actionName;
			final Request batchRequest = Request.newPostRequest(
					Session.getActiveSession(), graphPath, action,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							response.getGraphObject();
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.v(TAG, "Create open graph story ERROR "
										+ error.getErrorMessage());
							} else {
								Log.v(TAG, "Create open graph story SUCCESS ");
							}
						}
					});

			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(batchRequest);
				}
			});
		}
	}

	static void sendRequestWithObject(String message, String type, String title,
			String image, String url, String description, String to) {
		// Works in two steps: create an Open Graph object, then on success open the apprequests
		// dialog with that object's id; a failed first step is only logged, so native code gets no
		// completion.
		if (isSessionValid()) {
			Log.v(TAG, "Send gift START ");
			// Final because the callback captures it and adds object_id to it after the object is
			// created.
			final Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("to", to);
			params.putString("action_type", "send");

			final Request batchRequest = Request.newPostOpenGraphObjectRequest(
					Session.getActiveSession(), type, title, image, url,
					description, null, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							GraphObject data = response.getGraphObject();

							FacebookRequestError error = response.getError();

							if (error != null) {
								Log.v(TAG,
										"Send gift ERROR "
												+ error.getErrorMessage());
							} else {

								Log.v(TAG, "Send gift SUCCESS "
										+ data.getProperty("id").toString());
								params.putString("object_id",
										data.getProperty("id").toString());
								showDialogWithoutNotificationBar("apprequests",
										params, listenerSendRequestDialog);
							}
						}
					});
			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(batchRequest);
				}
			});

		}
	}

	// scores post
	static void sendScoreToOpenGraph(final int score) {
		final Bundle params = new Bundle();
		// The same bundle, holding the new score, is sent with both the GET and the later POST.
		params.putInt("score", score);
		if (isSessionValid()) {
			// Reads the stored score first and posts only if the new one is higher, e.g. stored
			// 120: posting 150 sends the POST, posting 100 sends nothing.
			final Request scoresGraphPathRequest = new Request(
					Session.getActiveSession(), "me/scores", params,
					HttpMethod.GET, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							GraphObject data = response.getGraphObject();
							if (response.getError() == null) {
								// Defaults to "0", so if the stored score cannot be read from the
								// JSON, any positive score is posted.
								String currentScore = "0";
								try {
									currentScore = data.getInnerJSONObject()
											.getJSONArray("data")
											.getJSONObject(0).getString("score");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								int scCurr = Integer.valueOf(currentScore);
								Log.v(TAG, "Send score CURRENT SCORE"
										+ currentScore);
								Log.v(TAG, "Send score POSTING SCORE"
										+ score);

								if (score > scCurr) {
									// The POST is built inside the GET callback and queued through
									// runToMainThread like the first request.
									final Request scoresGraphPathRequestSend = new Request(
											Session.getActiveSession(),
											"me/scores", params, HttpMethod.POST,
											new Request.Callback() {
												@Override
												public void onCompleted(
														Response response) {
													if (response.getError() == null) {
														Log.v(TAG,
																"Send scores SUCCESS");
													} else {
														Log.v(TAG,
																"Send scores ERROR "
																		+ response
																				.getError()
																				.getErrorMessage());
													}
												}
											});
									RCatGameActivity.runToMainThread(new Runnable() {
										@Override
										public void run() {
											Request.executeBatchAsync(scoresGraphPathRequestSend);
										}
									});
								}
							} else {
								Log.v(TAG, "Error in get scores");
							}
						}
					});
			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(scoresGraphPathRequest);
				}
			});

		}
	}

	private static void showDialogWithoutNotificationBar(final String action,
			final Bundle params, final WebDialog.OnCompleteListener listener) {
		// Without an open session no dialog is built, so the given listener is never called.
		if (isSessionValid()) {

			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					WebDialog dialog = (new WebDialog.Builder( RCatGameActivity.getActivity(),
							Session.getActiveSession(), action, params))
							.setOnCompleteListener(listener).build();
					Window dialog_window = dialog.getWindow();

					// Gives the dialog window the fullscreen flag, which hides the status bar
					// while it is shown.
					dialog_window.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Checks each element with contains; an empty subset returns true.
	 */
	private static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when the session is not open or already holds all permissions. Otherwise it
	 * asks for the missing publish permissions and returns false, and the callback later calls
	 * showFeedPostDialog again or reports failure.
	 */
	private static boolean checkPermission(final String name, final String caption,
			final String description, final String pictureLink, final String link) {
		boolean ok = true;
		if (isSessionValid()) {
			Log.v(TAG, "NEW PERMISSION BEGIN");
			List<String> permissions = Session.getActiveSession()
					.getPermissions();
			if (!isSubsetOf(FACEBOOK_PERMISSIONS, permissions)) {
				Log.v(TAG, "NEW PERMISSION NOT PERMISSION");

				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						 RCatGameActivity.getActivity(), FACEBOOK_PERMISSIONS);
				newPermissionsRequest.setCallback(new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// States that are not opened are ignored here, so a cancelled request may
						// leave native code without a completion.
						if (state.isOpened()) {
							List<String> permissions = session.getPermissions();
							if (isSubsetOf(FACEBOOK_PERMISSIONS, permissions)) {
								showFeedPostDialog(name, caption, description,
										pictureLink, link);
							} else {
								RCatFacebookHelper.nativeDidCompleteDialog(false);
							}
						}
					}
				});
				Session.getActiveSession().requestNewPublishPermissions(
						newPermissionsRequest);
				// Tells the caller not to show the dialog now; the permission callback shows it
				// later if the grant succeeds.
				ok = false;
			}
		}
		return ok;
	}

	// feed post dialog

	static void showFeedPostDialog(String name, String caption, String description,
			String pictureLink, String link) {
		Bundle params = new Bundle();
		if (isSessionValid()) {

			params.putString("name", name);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("picture", pictureLink);
			params.putString("link", link);

			// On the deferred path the callback runs this method again with the same arguments,
			// and by then the permission check passes.
			if (checkPermission(name, caption, description, pictureLink, link)) {
				showDialogWithoutNotificationBar("feed", params,
						listenerPostOnFeedDialog);
			}
		}
	}

	static boolean openFacebookPage(String data) {

		String DEEPLINK = "fb://page/";
		String dataURL = DEEPLINK + data;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(dataURL));
		PackageManager manager = RCatGameActivity.getActivity().getPackageManager();
		// Returns false without starting anything when no installed app handles the fb link,
		// leaving the fallback to the caller.
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (infos.size() == 0) {
			Log.v(TAG, "Open facebook page NOT APP");

			return false;
		}
		Log.v(TAG, "Open facebook page SUCCESS");
		RCatGameActivity.getActivity().startActivity(intent);
		return true;
	}

	/**
	 * The data must hold at least width × height × 4 bytes in ARGB_8888 layout, e.g. 16 bytes for
	 * a 2×2 image, or copyPixelsFromBuffer throws.
	 */
	static void publishImageOnWall(byte[] data, int width, int height,
			int bitsPerComponent, String message) {

		if (isSessionValid()) {

			final Bundle params = new Bundle();
			final Bitmap bmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			bmp.copyPixelsFromBuffer(byteBuffer);

			// flip vertically: the pixel data arrives bottom-up
			Matrix m = new Matrix();
			// A y-scale of -1 mirrors the rows, and createBitmap with this matrix returns a
			// flipped copy of the whole bitmap.
			m.preScale(1, -1);
			Bitmap flippedSprite = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, false);

			final Request r = Request.newUploadPhotoRequest(
					Session.getActiveSession(), flippedSprite,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							GraphObject data = response.getGraphObject();
							FacebookRequestError error = response.getError();
							if (error != null) {
								onRequestError(error.getErrorMessage());
							} else {
								// Reported with an empty request id, which is how native code
								// tells the upload apart from Graph requests it sent.
								onResponseReceived("", data
										.getInnerJSONObject().toString());
							}
						}
					});
			RCatGameActivity.runToMainThread(new Runnable() {
				@Override
				public void run() {
					Request.executeBatchAsync(r);
				}
			});
		}

	}

	/**
	 * Implemented in the engine's native library; these are called on whatever thread runs the SDK
	 * callback that reports them.
	 */
	private static native void nativeDidCompleteInviteDialog(boolean succeeded);

	private static native void nativeDidCompleteDialog(boolean succeeded);

	private static native void nativeOnRequestError(String errorDescription);

	private static native void nativeOnResponseReceived(String requestId,
			String jsonResponse);

	private static native void nativeDidLogin();

	private static native void nativeDidNotLogin(boolean cancelled);

	private static native void nativeDidLogout();

	private static native void nativeDidCompleteSendRequestDialog(
			boolean succeeded);

	// call back facebook

	private static void didLogin() {
		RCatFacebookHelper.nativeDidLogin();
	}
	
	private static void didNotLogin(boolean cancelled) {
		RCatFacebookHelper.nativeDidNotLogin(cancelled);
	}

	private static void didLogout() {
		RCatFacebookHelper.nativeDidLogout();
	}

	/**
	 * Every Graph response and photo upload result reaches native code through here, whatever the
	 * log text says.
	 */
	private static void onResponseReceived(String requestId, String response) {
		Log.v(TAG, "Friends responce callback\n" + response);
		RCatFacebookHelper.nativeOnResponseReceived(requestId, response);
	}

	/**
	 * Handles errors from Graph requests and photo uploads; the feed-post, story, gift and score
	 * requests only log their errors and do not come here.
	 */
	private static void onRequestError(String error) {
		Log.v(TAG, "Friends responce callback error" + error);
		RCatFacebookHelper.nativeOnRequestError(error);
	}

}
