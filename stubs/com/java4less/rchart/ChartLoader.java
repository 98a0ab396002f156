/*
 * Stand-in for the chart library's loader, which no registry serves: a small working
 * replacement written from StatisticsView's calls. It keeps the parameters set on it, and
 * build makes a bar Chart from them.
 */
package com.java4less.rchart;

import java.util.HashMap;
import java.util.Map;

public class ChartLoader {

	private final Map<String, String> params = new HashMap<String, String>();

	public void clearParams() {
		params.clear();
	}

	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	/** The two flags of the library's build are not needed by this replacement. */
	public Chart build(boolean clear, boolean rebuild) {
		return new Chart(new HashMap<String, String>(params));
	}
}
