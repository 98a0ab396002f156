/*
 * Stand-in for the chart library's Android view, which no registry serves: a View that draws
 * its Chart as the title, one labelled bar per entry on the chart's Y scale, and the X label.
 */
package com.java4less.rchart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.java4less.rchart.Chart;

public class ChartPanel extends View {

	private Chart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartPanel(Context context) {
		super(context);
	}

	public Chart getChart() {
		return chart;
	}

	public void setChart(Chart chart) {
		this.chart = chart;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (chart == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(resolveSize(chart.getWidth(), widthMeasureSpec),
					resolveSize(chart.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (chart == null)
			return;
		int w = getWidth(), h = getHeight();
		float top = 40, bottom = h - 50, left = 40, right = w - 10;
		canvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
		canvas.drawText(chart.getTitle(), left, 24, paint);
		canvas.drawText(chart.getXLabel(), left, h - 10, paint);
		double range = chart.getMax() - chart.getMin();
		float zero = (float) (bottom - (0 - chart.getMin()) / range * (bottom - top));
		canvas.drawLine(left, zero, right, zero, paint);
		String[] labels = chart.getLabels();
		double[] values = chart.getValues();
		float slot = (right - left) / Math.max(labels.length, 1);
		paint.setTextSize(12);
		for (int i = 0; i < labels.length; i++) {
			float x = left + i * slot;
			float y = (float) (bottom - (values[i] - chart.getMin()) / range * (bottom - top));
			paint.setColor(Color.RED);
			canvas.drawRect(x + slot * 0.2f, Math.min(y, zero), x + slot * 0.8f, Math.max(y, zero), paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(labels[i], x + slot * 0.2f, bottom + 16, paint);
			canvas.drawText(String.valueOf((long) values[i]), x + slot * 0.2f, Math.min(y, zero) - 4, paint);
		}
	}
}
