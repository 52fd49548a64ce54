/*
 * Performs HTTP requests for native code and hands each outcome back through the JNI callbacks for
 * data or errors. sendRequest either runs openUrlConnection on the calling thread and delivers the
 * result at once, or asks the GL thread to start a UrlTask; the task does the same work in the
 * background and delivers the result in onPostExecute. A 302 reply starts a new asynchronous
 * request to the Location URL under the same id, and the original is marked as an error that
 * retrieveResponse silently drops, so only the follow-up reaches native code.
 */
package com.renvelio.engine;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class RCatHttpHelper {
	private static final String TAG = "RCatHttpHelper";
	
	/**
	 * Shared instance, needed because UrlTask is an inner class and must be created from an outer
	 * object.
	 */
	private static RCatHttpHelper instance = new RCatHttpHelper();
	private static boolean DEBUG = false;
	
	/**
	 * postData must be non-null because its length is read; headers are applied only when postData
	 * is non-empty.
	 */
	static void sendRequest(String url, boolean isSyncRequest, int requestId, int timeoutSeconds, int postDataLength, byte[] postData, HashMap headers) {
		if(DEBUG) {
			Log.d(TAG, "isSyncRequest " + isSyncRequest);
			Log.d(TAG, "sendRequest " + url);
			Log.d(TAG, "timeout " + timeoutSeconds);
			Log.d(TAG, "requsetId " + requestId);
			Log.d(TAG, "postDataLength " + postDataLength + " " + postData.length);
			String data = new String( postData);
			Log.d(TAG, "postData " + data);
		}
		
		HttpRequestInfo requestInfo = new HttpRequestInfo(url, requestId, isSyncRequest, timeoutSeconds, postData, headers);
		
		if(isSyncRequest) {
			retrieveResponse( instance.openUrlConnection(requestInfo) );
		} else {
			instance.startUrlTask(requestInfo);
		}
	}
	
	
	
	/**
	 * A null response, produced when a task gets no request, is ignored. Errors always reach
	 * native code with status 0, whatever the HTTP code was.
	 */
	static void retrieveResponse(HttpResponse response) {
		if (response != null) {
			if (response.error == null) {
				retrieveResponseData( response.request.requestId, response.responseCode, response.request.isSync, response.responseData.length, response.responseData);
			} else {
				// A redirect is handled by a follow-up request
				if( response.responseCode != HttpURLConnection.HTTP_MOVED_TEMP ){
					Log.d(TAG, "Request " + response.request.requestId + " Failed with " + response.error.toString());
					retrieveResponseError( response.request.requestId, 0, response.request.isSync, response.error.toString());
				}
			}
		}
	}
	
	void startUrlTask(final HttpRequestInfo requestInfo) {
		// The UrlTask is created and executed from the GL thread rather than from the caller's
		// thread.
		RCatGLSurfaceView.runToGLThread(new Runnable() {
			@Override
			public void run() {
				new UrlTask().execute(requestInfo);
			}
		});
	}
	
	HttpResponse openUrlConnection(HttpRequestInfo requestInfo) {
		int responseCode = 0;
		
		try {
			URL url = new URL( requestInfo.url );
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			// Converts seconds to milliseconds, e.g. 10 gives 10000; only the connect timeout is
			// set.
			conn.setConnectTimeout( requestInfo.timeoutSeconds * 1 * 1000 );
			
			// An empty postData sends no body and none of the custom headers.
			if( requestInfo.postData.length != 0 ) {
				conn.setDoOutput(true);
				
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Length", Integer.toString(requestInfo.postData.length));
				conn.setUseCaches(false);

				for(String key : requestInfo.headers.keySet()) {
					conn.setRequestProperty(key, (String)requestInfo.headers.get(key));
				}

				OutputStream out = conn.getOutputStream();
				out.write(requestInfo.postData);
				out.close();
			}
			
			responseCode = conn.getResponseCode();
			
			// Starts the follow-up as asynchronous even if the original call was synchronous,
			// reusing the request id so that native code gets the result under its own id.
			// Throwing routes control to the catch, which records code 302, and retrieveResponse
			// then stays silent for this request.
			if( responseCode == HttpURLConnection.HTTP_MOVED_TEMP ) {
				String newUrl = conn.getHeaderField("location");
				HttpRequestInfo ri = new HttpRequestInfo(newUrl, requestInfo.requestId, false, requestInfo.timeoutSeconds, requestInfo.postData, requestInfo.headers);
				instance.startUrlTask(ri);
				throw new Exception();
			}
			
			InputStream in = conn.getInputStream();
			
			
			Log.d(TAG, "Input from URL" + conn.getURL().toString());
			
			BufferedInputStream bis = new BufferedInputStream(in);
			// The buffer starts at 50 bytes and grows as 512-byte chunks are appended until read
			// returns -1.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int read = 0;
			int bufSize = 512;
			byte[] buffer = new byte[bufSize];
			
			for(;;) {
				read = bis.read(buffer);
				if(read == -1) {
					break;
				}
				baf.append(buffer, 0, read);
			}
			
			return new HttpResponse(requestInfo, responseCode, baf.toByteArray());
		} catch ( Exception e ) {
			e.printStackTrace();
			HttpResponse response = new HttpResponse( requestInfo, responseCode, null);
			response.error = e;
			return response;
		}
	}
	
	// ----Wrapper methods
	
	private static void retrieveResponseData(int requestId, int responseStatusCode, boolean isSyncRequest, int length, byte[] data) {
		nativeRetrieveResponseData( requestId, responseStatusCode, isSyncRequest, length, data);
	}
	
	private static void retrieveResponseError(int requestId, int responseStatusCode, boolean isSyncRequest, String errorDescription) {
		nativeRetrieveResponseError( requestId, responseStatusCode, isSyncRequest, errorDescription);
	}
	
	// ----JNI native methods
	
	private static native void nativeRetrieveResponseData(int requestId, int responseStatusCode, boolean isSyncRequest, int length, byte[] data);
	private static native void nativeRetrieveResponseError(int requestId, int responseStatusCode, boolean isSyncRequest, String errorDescription);
	

	/**
	 * Non-static inner class, so doInBackground can call openUrlConnection on the outer object.
	 */
	class UrlTask extends AsyncTask<HttpRequestInfo, Void, HttpResponse> {

		@Override
		protected HttpResponse doInBackground(HttpRequestInfo... requestInfos) {
			
			HttpResponse response = null;
			// With no argument the task returns null, which retrieveResponse ignores.
			if(requestInfos.length > 0) {
				HttpRequestInfo requestInfo = requestInfos[0]; 
				response = openUrlConnection( requestInfo );
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(HttpResponse response) {
			super.onPostExecute(response);
			retrieveResponse(response);
		}
	}
}
