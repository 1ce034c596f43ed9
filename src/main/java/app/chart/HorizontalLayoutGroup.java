/*
 * Arranges child studies in a row across the chart's plot area, 10 units apart. draw() hands each
 * child the group's chart and one shared position mapper, then draws the child clipped to the plot
 * rect. After each child it moves the mapper right by that child's width plus the spacing.
 * getSeries() returns the matching total size.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import java.util.ArrayList;

public final class HorizontalLayoutGroup extends AbstractStudy {
	public final ArrayList children = new ArrayList();
	public final float spacing = 10;

	public HorizontalLayoutGroup(final ChartLayer panel) {
		super(panel);
	}

	@Override
	public final void draw(final Canvas graphics) {
		final ArrayList children = this.children;
		if (children.size() != 0) {
			graphics.save();
			final ChartLayer frame = this.chart;
			final RectF plotRect = frame.plotRect;
			final FixedPointMapper nextPen = new FixedPointMapper(plotRect.left + this.spacing, plotRect.top);
			// Region.Op.REPLACE is deprecated from API 26 on, so newer platforms use the plain
			// overload, which intersects with the current clip.
			if (Build.VERSION.SDK_INT >= 26)
				graphics.clipRect(plotRect);
			else
				graphics.clipRect(plotRect, Region.Op.REPLACE);
			// Every child receives the same mapper object, so a child must use its position during
			// draw. For example, with widths 30 and 50 the children start at left+10 and left+50.
			for (Object child : children) {
				final AbstractStudy study = (AbstractStudy) child;
				study.chart = frame;
				study.stroke = nextPen;
				study.draw(graphics);
				nextPen.x = nextPen.x + study.getSeries().x + this.spacing;
			}
			graphics.restore();
		}
	}

	@Override
	public final PointFloat getSeries() {
		final PointFloat preferredSize = new PointFloat(0.0f, 0.0f);
		final ArrayList children = this.children;
		if (children.size() > 0) {
			for (Object child : children) {
				final AbstractStudy study = (AbstractStudy) child;
				final PointFloat childSize = study.getSeries();
				// Width adds each child plus one spacing, so 30 and 50 give 100. Height is that of
				// the tallest child.
				preferredSize.x += childSize.x + this.spacing;
				if (childSize.y > preferredSize.y)
					preferredSize.y = childSize.y;
			}
		}
		return preferredSize;
	}
}
