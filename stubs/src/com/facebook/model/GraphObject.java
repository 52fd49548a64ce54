/* Stand-in for the Facebook SDK 3.x (com.facebook.model): a graph object backed by a JSONObject. */
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the public SDK's GraphObject, this interface has no cast, asMap or removeProperty.
 */
public interface GraphObject {
	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	final class Factory {
		private Factory() {
		}

		public static GraphObject create() {
			return create(new JSONObject());
		}

		public static GraphObject create(JSONObject json) {
			return new JsonGraphObject(json == null ? new JSONObject() : json);
		}

		private static final class JsonGraphObject implements GraphObject {
			private final JSONObject json;

			JsonGraphObject(JSONObject json) {
				this.json = json;
			}

			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}

			@Override
			public Object getProperty(String propertyName) {
				Object value = json.opt(propertyName);
				return value == JSONObject.NULL ? null : value;
			}

			@Override
			public void setProperty(String propertyName, Object propertyValue) {
				if (propertyValue instanceof GraphObject) {
					propertyValue = ((GraphObject) propertyValue).getInnerJSONObject();
				}
				try {
					json.put(propertyName, propertyValue == null ? null : JSONObject.wrap(propertyValue));
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}

			@Override
			public String toString() {
				return json.toString();
			}
		}
	}
}
