/*
 * Maps a stored (date, value) pair to a screen point: x comes from the panel model's date scale
 * and y from the panel's y mapper.
 */
package app.chart;

import android.graphics.PointF;

public final class DatePointMapper extends PointMapper {

    public final BarDate date;
    public final float value;

    public DatePointMapper(final BarDate date, final float value) {
        this.date = date;
        this.value = value;
    }

    @Override
    public PointF toPoint(final ChartLayer graphPanel) {
        return new PointF(graphPanel.model.getDateScale().valueToX(this.date), graphPanel.yMapper.toPixelY(this.value));
    }
}
