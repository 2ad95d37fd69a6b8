/* Part of the stand-in for the app's server: the ordered parameters of one call. */
package stubserver;

import java.util.List;

public final class Params {

	private final List<String> values;

	Params(List<String> values) {
		this.values = values;
	}

	public int size() {
		return values.size();
	}

	/** Parameter i (from 0) as sent, or null when it is null or missing. */
	public String str(int i) {
		return i < values.size() ? values.get(i) : null;
	}

	/** Parameter i as a number, or the default when it is missing, null, blank or "null". */
	public int num(int i, int defaultValue) {
		String value = str(i);
		if (value == null || value.trim().length() == 0 || "null".equals(value)) {
			return defaultValue;
		}
		return Integer.parseInt(value.trim());
	}
}
