// Stand-in for AChartEngine's org.achartengine.ChartFactory (line chart library, not served by any registry).
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Makes chart views. */
public class ChartFactory {

    /**
     * A view drawing each series of the dataset as a line with the series renderer at the same
     * position. The dataset and the renderer must hold the same number of series.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer must be given and hold the same number of series");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
