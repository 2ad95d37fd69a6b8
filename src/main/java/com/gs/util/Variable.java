package com.gs.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Values shared across the app while it runs. */
public class Variable {

	/** Picture URL → "nopic" for pictures that could not be loaded. Written from loader threads. */
	public static Map<String, String> imageMap = Collections.synchronizedMap(new HashMap<String, String>());
}
