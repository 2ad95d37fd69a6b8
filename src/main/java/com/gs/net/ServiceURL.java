/*
 * Fallback server host and port, kept as strings in mutable public statics that any code can
 * reassign.
 */
package com.gs.net;

/** The server address used when no domain is set. */
public class ServiceURL {

	public static String DEFAULTIP = "www.app-server.example";

	public static String DEFAULTDUANKOU = "80";
}
