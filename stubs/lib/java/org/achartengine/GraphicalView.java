// Stand-in for AChartEngine's org.achartengine.GraphicalView (the library is served by no
// registry): a view that draws a line chart of the dataset's series with the renderer's settings,
// read again on every draw, so changing the dataset or renderer and calling invalidate() redraws.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins(); // top, left, bottom, right
		int left = margins[1];
		int top = margins[0];
		int right = getWidth() - margins[3];
		// under the chart a band for the legend, or else for the X labels, as the library keeps it
		int legendSize = r.isShowLegend() ? getHeight() / 5 : (int) (r.getLabelsTextSize() * 4 / 3);
		int bottom = getHeight() - margins[2] - legendSize;
		double minX = r.getXAxisMin();
		double minY = r.getYAxisMin();
		double xPixels = (right - left) / (r.getXAxisMax() - minX);
		double yPixels = (bottom - top) / (r.getYAxisMax() - minY);

		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);

		// chart title, at the top of the view
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), (left + right) / 2f, r.getChartTitleTextSize(), mPaint);

		// Y labels and horizontal grid lines
		mPaint.setTextSize(r.getLabelsTextSize());
		mPaint.setTextAlign(r.getYLabelsAlign());
		for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
			double value = minY + i * (r.getYAxisMax() - minY) / r.getYLabels();
			float y = (float) (bottom - (value - minY) * yPixels);
			if (r.isShowGrid()) {
				mPaint.setColor(r.getGridColor());
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(r.getLabelsColor());
			canvas.drawText(getLabel(value), left, y - 2, mPaint);
		}

		// X labels: evenly spaced numbers, then the text labels at their positions
		mPaint.setTextAlign(Paint.Align.CENTER);
		float labelY = bottom + r.getLabelsTextSize() * 4 / 3;
		for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
			double value = minX + i * (r.getXAxisMax() - minX) / r.getXLabels();
			drawXLabel(canvas, getLabel(value), (float) (left + (value - minX) * xPixels), top, bottom, labelY);
		}
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			drawXLabel(canvas, label.getValue(), (float) (left + (label.getKey() - minX) * xPixels), top, bottom,
					labelY);
		}

		// axes
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		// axis titles
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextSize(r.getAxisTitleTextSize());
		canvas.drawText(r.getXTitle(), (left + right) / 2f, getHeight() - 2, mPaint);
		canvas.save();
		canvas.rotate(-90, r.getAxisTitleTextSize(), (top + bottom) / 2f);
		canvas.drawText(r.getYTitle(), r.getAxisTitleTextSize(), (top + bottom) / 2f, mPaint);
		canvas.restore();

		// the series, clipped to the axis ranges
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer sr = r.getSeriesRendererAt(i % r.getSeriesRendererCount());
			mPaint.setColor(sr.getColor());
			Path line = new Path();
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = (float) (left + (series.getX(k) - minX) * xPixels);
				float y = (float) (bottom - (series.getY(k) - minY) * yPixels);
				if (k == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
				if (sr.getPointStyle() == PointStyle.SQUARE) {
					float size = r.getPointSize();
					mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawRect(x - size, y - size, x + size, y + size, mPaint);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(line, mPaint);
			mPaint.setStrokeWidth(0);
		}
		canvas.restore();

		// legend: the series titles in their colours along the bottom
		if (r.isShowLegend()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setTextSize(r.getLabelsTextSize());
			float x = left;
			for (int i = 0; i < mDataset.getSeriesCount(); i++) {
				String title = mDataset.getSeriesAt(i).getTitle();
				mPaint.setColor(r.getSeriesRendererAt(i % r.getSeriesRendererCount()).getColor());
				canvas.drawText(title, x, getHeight() - 2, mPaint);
				x += mPaint.measureText(title) + r.getLabelsTextSize();
			}
		}
	}

	private void drawXLabel(Canvas canvas, String text, float x, int top, int bottom, float labelY) {
		if (mRenderer.isShowGrid()) {
			mPaint.setColor(mRenderer.getGridColor());
			canvas.drawLine(x, top, x, bottom, mPaint);
		}
		mPaint.setColor(mRenderer.getLabelsColor());
		canvas.drawText(text, x, labelY, mPaint);
	}

	/** Whole numbers without a fraction, others with one decimal. */
	private static String getLabel(double value) {
		if (value == Math.round(value)) {
			return String.valueOf(Math.round(value));
		}
		return String.format("%.1f", value);
	}
}
