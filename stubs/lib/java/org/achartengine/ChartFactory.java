// Stand-in for AChartEngine's org.achartengine.ChartFactory (the library is served by no
// registry): makes the line chart view the heart-rate screens show.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	private ChartFactory() {
	}

	/** A view that draws every series of the dataset as a line chart with the renderer's settings. */
	public static final GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
