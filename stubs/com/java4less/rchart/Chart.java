/*
 * Stand-in for the chart library's Chart, which no registry serves: a bar chart read from the
 * parameters that ChartLoader kept (TITLECHART, XLABEL, XAXIS_LABELS, SERIE_DATA_1, YSCALE_MIN,
 * YSCALE_MAX); ChartPanel draws it.
 */
package com.java4less.rchart;

import java.util.Map;

public class Chart {

	private final String title;
	private final String xLabel;
	private final String[] labels;
	private final double[] values;
	private final double min;
	private final double max;
	private int width = 300;
	private int height = 300;

	Chart(Map<String, String> params) {
		title = value(params, "TITLECHART", "");
		xLabel = value(params, "XLABEL", "");
		labels = value(params, "XAXIS_LABELS", "").split("\\|");
		String[] data = value(params, "SERIE_DATA_1", "").split("\\|");
		values = new double[labels.length];
		for (int i = 0; i < values.length && i < data.length; i++)
			values[i] = data[i].length() == 0 ? 0 : Double.parseDouble(data[i]);
		min = Double.parseDouble(value(params, "YSCALE_MIN", "0"));
		max = Double.parseDouble(value(params, "YSCALE_MAX", "100"));
	}

	private static String value(Map<String, String> params, String name, String dflt) {
		String v = params.get(name);
		return v == null ? dflt : v;
	}

	public String getTitle() {
		return title;
	}

	public String getXLabel() {
		return xLabel;
	}

	public String[] getLabels() {
		return labels;
	}

	public double[] getValues() {
		return values;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** This chart runs no updater thread, so there is nothing to stop. */
	public void stopUpdater() {
	}
}
