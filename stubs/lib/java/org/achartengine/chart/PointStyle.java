// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (the library is served by no
// registry). Only the style the app uses.
package org.achartengine.chart;

public enum PointStyle {
	SQUARE
}
