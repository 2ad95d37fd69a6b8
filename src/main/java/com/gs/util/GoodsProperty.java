/*
 * Turns one comma-separated property string into typed fields that the tile layout reads through
 * the getters.
 */
package com.gs.util;

/**
 * One property of a goods item as the server sends it in childInfo's SHOWINFO:
 * "LABEL:VALUE,row,sort,thick,textSize,textColor,displayClumName,fieldType,SQID".
 * row and sort place it on the tile (rows in ascending order, then sort within a row); thick 1
 * is bold; textSize is in sp; textColor is "RRGGBB" or "null"; displayClumName 0 shows only
 * VALUE, anything else "LABEL:VALUE"; fieldType is the field's type in the table layout (not
 * used on the tile); SQID is the property id (2 name, 42 price, 58 package price, 65 original
 * price, 68 saving). VALUE holds no ",".
 */
public class GoodsProperty {

	private String nameValue;
	private Float row;
	private float sort;
	private float thick;
	private float textSize;
	private String textColor;
	private float displayClumName;
	private float sqID;

	public GoodsProperty(String property) {
		// The -1 limit keeps trailing empty fields, so a string ending in "," still has nine
		// entries; fewer than nine throws ArrayIndexOutOfBoundsException.
		String[] fields = property.split(",", -1);
		// Kept untrimmed, unlike every other field.
		nameValue = fields[0];
		// A blank or non-numeric number field throws NumberFormatException, here and in the lines
		// below.
		row = Float.valueOf(fields[1].trim());
		sort = Float.parseFloat(fields[2].trim());
		thick = Float.parseFloat(fields[3].trim());
		textSize = Float.parseFloat(fields[4].trim());
		// May hold the text "null" rather than a Java null.
		textColor = fields[5].trim();
		displayClumName = Float.parseFloat(fields[6].trim());
		// Index 7 is not read; SQID is parsed as a float, so "42" gives 42.0f.
		sqID = Float.parseFloat(fields[8].trim());
	}

	/** "LABEL:VALUE". */
	public String getNameValue() {
		return nameValue;
	}

	public Float getRow() {
		return row;
	}

	public float getSort() {
		return sort;
	}

	public float getThick() {
		return thick;
	}

	public float getTextSize() {
		return textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public float getDisplayClumName() {
		return displayClumName;
	}

	public float getSqID() {
		return sqID;
	}
}
