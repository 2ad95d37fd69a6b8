/*
 * Plain holder for one record field. All three parts start null and are set one by one, with no
 * checks on what they hold.
 */
package com.gs.model;

/** One field of a record: its column, its label and its value as text. */
public class ItemBean {

	private String fieldName;
	private String label;
	private String value;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
