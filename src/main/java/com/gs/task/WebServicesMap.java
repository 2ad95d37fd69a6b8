/*
 * An ordered list of (type, value) pairs rather than a Map, so the same type can appear any number
 * of times; CurrencyTask.post sends them in this order.
 */
package com.gs.task;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one server call, in call order. The key of each entry is its type name
 * ("String" or "Integer"); keys repeat and values may be null.
 */
public class WebServicesMap {

	private final List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();

	public void put(String typeName, Object value) {
		entries.add(new AbstractMap.SimpleEntry<String, Object>(typeName, value));
	}

	/** The (type, value) pairs in the order they were put. */
	public List<Map.Entry<String, Object>> entries() {
		// Returns the live list, so changes made through it change the call's parameters.
		return entries;
	}
}
