/*
 * Does money arithmetic in BigDecimal and converts the result back to double. Going through
 * Double.toString keeps the short decimal form of each input.
 */
package com.gs.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Exact decimal arithmetic for money: doubles go through their decimal text. */
public class Arith {

	public Arith() {
	}

	/** v1 + v2, e.g. 0.1 + 0.2 = 0.3. */
	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	/** v1 - v2. */
	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	/** v1 × v2. */
	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	/** value rounded half up to scale decimals, e.g. round(2.35, 1) = 2.4. */
	public static double round(double value, int scale) {
		// For example, round(2.345, 2) works on the exact decimal 2.345 and gives 2.35.
		return decimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	private static BigDecimal decimal(double v) {
		// Uses the string constructor: 0.1 becomes exactly 0.1, whereas new BigDecimal(0.1) would
		// carry its binary approximation.
		return new BigDecimal(Double.toString(v));
	}
}
