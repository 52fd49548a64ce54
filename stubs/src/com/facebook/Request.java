/* Stand-in for the Facebook SDK 3.x (com.facebook): graph requests answered from an in-memory graph kept
 * per process. A POST stores {id: new id, ...parameters} under its path (newest first) and answers
 * {"id": id}; a GET of a path answers {"data": [objects]} (only the "fields" asked, if any); a GET of an
 * id answers that object. Requests need an opened session. */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final Map<String, List<JSONObject>> EDGES = new HashMap<String, List<JSONObject>>();
	private static final Map<String, JSONObject> OBJECTS = new HashMap<String, JSONObject>();
	private static long lastId;

	private final Session session;
	private final String graphPath;
	private final JSONObject parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this(session, graphPath, toJson(parameters), httpMethod, callback);
	}

	private Request(Session session, String graphPath, JSONObject parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject,
			Callback callback) {
		JSONObject params = graphObject == null ? new JSONObject() : copy(graphObject.getInnerJSONObject());
		return new Request(session, graphPath, params, HttpMethod.POST, callback);
	}

	public static Request newPostOpenGraphObjectRequest(Session session, String type, String title,
			String imageUrl, String url, String description, GraphObject objectProperties, Callback callback) {
		JSONObject params = new JSONObject();
		put(params, "type", type);
		put(params, "title", title);
		put(params, "image", imageUrl);
		put(params, "url", url);
		put(params, "description", description);
		if (objectProperties != null) {
			put(params, "data", copy(objectProperties.getInnerJSONObject()));
		}
		return new Request(session, "me/objects/" + type, params, HttpMethod.POST, callback);
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		JSONObject params = new JSONObject();
		// The real SDK uploads the bitmap itself, but this stores only its width and height, or
		// just an id when the image is null.
		if (image != null) {
			put(params, "width", image.getWidth());
			put(params, "height", image.getHeight());
		}
		return new Request(session, "me/photos", params, HttpMethod.POST, callback);
	}

	/** Runs the requests now and posts each callback to the main looper. */
	public static void executeBatchAsync(Request... requests) {
		// The SDK returns a RequestAsyncTask and runs the requests off the calling thread, but
		// this runs each one on the caller and returns nothing.
		Handler main = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			if (request == null) {
				continue;
			}
			final Response response = request.execute();
			if (request.callback != null) {
				main.post(new Runnable() {
					@Override
					public void run() {
						request.callback.onCompleted(response);
					}
				});
			}
		}
	}

	private Response execute() {
		String name = httpMethod + " " + graphPath;
		if (session == null || !session.isOpened()) {
			return new Response(name, null, new FacebookRequestError("Session is not open: " + name));
		}
		String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
		if (path.length() == 0) {
			return new Response(name, null, new FacebookRequestError("Empty graph path: " + name));
		}
		try {
			synchronized (EDGES) {
				if (httpMethod == HttpMethod.DELETE) {
					// The real SDK sends DELETE requests to the graph, but here each one answers
					// with this error and removes nothing.
					return new Response(name, null, new FacebookRequestError("DELETE is not supported: " + name));
				}
				JSONObject answer = httpMethod == HttpMethod.POST ? post(path) : get(path);
				return new Response(name, GraphObject.Factory.create(answer), null);
			}
		} catch (JSONException e) {
			return new Response(name, null, new FacebookRequestError(e.getMessage()));
		}
	}

	private JSONObject post(String path) throws JSONException {
		// Ids come from a per-process counter starting at 1, not from Facebook, and they start
		// over, with the whole stored graph, when the process restarts.
		String id = Long.toString(++lastId);
		JSONObject stored = new JSONObject();
		stored.put("id", id);
		Iterator<String> keys = parameters.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!"id".equals(key)) {
				stored.put(key, parameters.get(key));
			}
		}
		List<JSONObject> list = EDGES.get(path);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			EDGES.put(path, list);
		}
		list.add(0, stored);
		OBJECTS.put(id, stored);
		return new JSONObject().put("id", id);
	}

	private JSONObject get(String path) throws JSONException {
		String fields = parameters.optString("fields", "");
		JSONObject object = OBJECTS.get(path);
		if (object != null) {
			return select(object, fields);
		}
		JSONArray data = new JSONArray();
		List<JSONObject> list = EDGES.get(path);
		if (list != null) {
			for (JSONObject item : list) {
				data.put(select(item, fields));
			}
		}
		return new JSONObject().put("data", data);
	}

	private static JSONObject select(JSONObject object, String fields) throws JSONException {
		if (fields.trim().length() == 0) {
			return copy(object);
		}
		JSONObject selected = new JSONObject();
		for (String field : fields.split(",")) {
			field = field.trim();
			if (object.has(field)) {
				selected.put(field, object.get(field));
			}
		}
		return copy(selected);
	}

	@SuppressWarnings("deprecation")
	private static JSONObject toJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				put(json, key, value == null ? null : JSONObject.wrap(value));
			}
		}
		return json;
	}

	private static JSONObject copy(JSONObject json) {
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
