/* Stand-in for the Facebook SDK 3.x (com.facebook): the HTTP verb of a graph request. */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
