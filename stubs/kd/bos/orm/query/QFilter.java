// Stand-in for the host platform's QFilter: one condition on a property, compared by string form,
// with the operators =, != and in (a collection).
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Map;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/** Whether a row of the stand-in's data satisfies this condition; a missing value never does. */
	public boolean test(Map<String, Object> row) {
		Object actual = row.get(property);
		if (actual == null) {
			return false;
		}
		String text = String.valueOf(actual);
		switch (cp) {
		case "=":
			return text.equals(String.valueOf(value));
		case "!=":
			return !text.equals(String.valueOf(value));
		case "in":
			return ((Collection<?>) value).stream().anyMatch(v -> text.equals(String.valueOf(v)));
		default:
			throw new IllegalArgumentException("unsupported operator: " + cp);
		}
	}
}
