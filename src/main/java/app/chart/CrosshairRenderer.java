/*
 * Draws a chart layer's crosshair: dashed cross lines through the cursor, a small red X, an OHLC
 * tooltip, price and date edge labels and, when showDateLabel is set, a 2x magnifier circle. draw
 * does everything in one pass: it places or clamps the cursor, maps cursorX to a bar index through
 * the model's date scale, refreshes the four price texts, then paints in a fixed order. The chart
 * field must be set before draw or dateFormatter runs. The shaders draw builds from the drawing
 * cache are kept and reused on later calls.
 */
package app.chart;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class CrosshairRenderer {

	public final Paint dashedPaint;
	public final Paint solidPaint;
	public final Paint textPaint;
	public final Paint fillPaint;
	public BitmapShader bottomShader;
	public BitmapShader topShader;
	public final Paint circlePaint;
	public final Matrix shaderMatrix;

	public ChartLayer chart;
	public final TextStyle textStyle;
	public final FillStyle tooltipPaint;
	public final StrokeStyle solidStyle;
	public final StrokeStyle dashedStyle;

	{
		// The instance initializer runs before the constructor body, so both stroke styles already
		// exist when applyTo copies them into the paints. The dash is 6 on and 3 off, scaled by
		// screen density.
		this.dashedStyle = new StrokeStyle(0xFFFFFFFF, 2f);
		this.dashedStyle.setDash(new ValueBuffer(new float[] {
				6f * ChartView2.density, 3f * ChartView2.density }, 0f));
		this.solidStyle = new StrokeStyle(Color.RED, 2f);
	}

	public CrosshairRenderer() {

		this.dashedPaint = new Paint();
		this.solidPaint = new Paint();
		this.dashedStyle.applyTo(dashedPaint);
		this.solidStyle.applyTo(solidPaint);

		this.fillPaint = new Paint();
		this.textPaint = new Paint();
		this.tooltipPaint = new FillStyle(1);
		// Half-transparent red (alpha 0x80), shared by the tooltip box and the price and date
		// label backgrounds.
		tooltipPaint.color = (0x80FF0000);
		tooltipPaint.apply(fillPaint, null);

		this.textStyle = new TextStyle();
		textStyle.color = (0xFFFFFFFF);
		textStyle.apply(textPaint);

		this.shaderMatrix = new Matrix();
		this.circlePaint = new Paint();

	}

	/**
	 * Last formatted price lines. They are shown only while hasData is true and keep their
	 * previous text when the cursor's index lies past the close series.
	 */
	public String openText = "";
	public String highText = "";
	public String lowText = "";
	public String closeText = "";
	public boolean showDateLabel = false;
	public boolean hasData = false;

	public final Rect measureText(final String s) {
		final Rect rect = new Rect();
		textPaint.getTextBounds(s, 0, s.length(), rect);
		return rect;
	}

	/**
	 * Chooses a Joda pattern from the date scale's unit, mapped through StyleIndexMap.indexMap: 1
	 * gives year only, 2 gives year and month, 5 or 6 add hours and minutes, and any other value
	 * keeps the full date.
	 */
	public final DateTimeFormatter dateFormatter() {
		final ChartView2 chart = this.chart.model;
		final int kind = chart.getDateScale().ratio.unit;

		String pattern = "yyyy-MM-dd";

		switch (StyleIndexMap.indexMap[IndicatorUtils.toZeroBased(kind)]) {
		case 1:
			pattern = "yyyy";
			break;
		case 2:
			pattern = "yyyy-MM";
			break;
		case 5:
		case 6:
			pattern = "yyyy-MM-dd HH:mm";
			break;
		}
		return DateTimeFormat.forPattern(pattern);
	}

	/**
	 * Both at -1 marks a cursor that has not been placed yet; draw then moves it to half the plot
	 * width and height.
	 */
	public float cursorX = -1f;
	public float cursorY = -1f;

	public final void draw(final Canvas canvas) {
		if (cursorX == -1f && cursorY == -1f) {
			cursorY = (chart.plotRect.bottom - chart.plotRect.top) / 2f;
			cursorX = (chart.plotRect.right - chart.plotRect.left) / 2f;
		} else {
			// Only Y is clamped to the plot rectangle; X is used as given.
			if (cursorY > chart.plotRect.bottom) {
				cursorY = chart.plotRect.bottom;
			} else if (cursorY < chart.plotRect.top) {
				cursorY = chart.plotRect.top;
			}
		}
		IndexedSeries dates = this.chart.model.getMasterDataSerie();
		int index = this.chart.model.getDateScale().indexAt(cursorX, dates);
		// indexAt answers Integer.MAX_VALUE when no bar lies under cursorX, which turns the
		// tooltip off.
		if (index != Integer.MAX_VALUE) {
			hasData = true;
			final ChartView2 model = this.chart.model;
			final SortedDataSeries high = model.findPriceSeries(2,
					model.getMasterSymbol());
			final SortedDataSeries low = model.findPriceSeries(3,
					model.getMasterSymbol());
			final SortedDataSeries open = model.findPriceSeries(1,
					model.getMasterSymbol());
			final SortedDataSeries close = model.findPriceSeries(4,
					model.getMasterSymbol());

			// Only the close series' size bounds the index. Each read has its own try, so a short
			// or failing series blanks just its own text.
			if (index < close.size()) {

				float y;
				try {
					y = high.yAt(index);
					this.highText = "High: " + this.chart.yMapper.formatter.format(y);
				} catch (Exception e1) {
					this.highText = "";
				}

				try {
					y = low.yAt(index);
					this.lowText = "Low: " + this.chart.yMapper.formatter.format(y);
				} catch (Exception e) {
					this.lowText = "";
				}

				try {
					y = open.yAt(index);
					this.openText = "Open: " + this.chart.yMapper.formatter.format(y);
				} catch (Exception e) {
					this.openText = "";
				}

				try {
					y = close.yAt(index);
					this.closeText = "Close: " + this.chart.yMapper.formatter.format(y);
					close.timeAt(index);
				} catch (Exception e) {
					this.closeText = "";
				}

			}
		} else {
			hasData = false;
		}

		float bottom = this.chart.plotRect.bottom;
		float top = this.chart.plotRect.top;
		// The vertical line reaches from the date-scale panel's bottom rectangle up to the plot
		// top, while the horizontal one spans the plot width.
		canvas.drawLine(cursorX, this.chart.model.getDateScalePanel().bottomRect.top, cursorX,
				top, dashedPaint);
		float left = this.chart.plotRect.left;
		float right = this.chart.plotRect.right;
		canvas.drawLine(left, cursorY, right, cursorY, dashedPaint);
		final float m = 5f;
		// Two diagonals 5 px each way form a small solid red X at the cursor.
		canvas.drawLine(cursorX - m, cursorY - m, cursorX + m, cursorY + m,
				solidPaint);
		canvas.drawLine(cursorX + m, cursorY - m, cursorX - m, cursorY + m,
				solidPaint);

		// Holds the tooltip's height so the magnifier sizing below can subtract it; it stays 0
		// when there is no data.
		float tooltipAdvanceY = 0f;

		if (hasData) {
			final List<String> prices = new ArrayList<String>();
			prices.add(highText + " " + openText);
			prices.add(lowText + " " + closeText);

			int width = 0, fontHeight = 0;

			for (int i = 0; i < prices.size(); i++) {
				final Rect rect = measureText(prices.get(i));
				if (rect.width() > width) {
					width = rect.width();
				}
				if (rect.height() > fontHeight) {
					fontHeight = rect.height();
				}
			}

			final int priceSize = prices.size();
			// With two lines and fontHeight 12, the box is (5 + 12) * 2 = 34 px tall, ending 35 px
			// above the plot bottom and 15 px wider than the widest line.
			final int tooltipHeight = (5 + fontHeight) * priceSize;
			tooltipAdvanceY = tooltipHeight;

			final float tooltipX = left + 5f;
			float tooltipPY = bottom - 35f - tooltipHeight;
			RectF ttRect = new RectF(tooltipX, tooltipPY, width + tooltipX + 15f, bottom
					- 35f);

			canvas.drawRect(ttRect, fillPaint);
			for (int i = 0; i < prices.size(); i++) {
				// 5 / 2d is 2.5, so each baseline steps fontHeight + 2.5 down; with fontHeight 12
				// the first lands 14.5 px below the box top.
				tooltipPY += fontHeight + 5 / 2d;
				canvas.drawText(prices.get(i), tooltipX + 5f, tooltipPY, textPaint);
			}
			// The red border is drawn after the text, on top of the fill.
			canvas.drawRect(ttRect, solidPaint);
		}

		if (showDateLabel) {
			final DateTimeFormatter scx = dateFormatter();
			final String dateText = scx.print(this.chart.model.getDateScale()
					.getValueAtX(cursorX));
			final Rect rect = measureText(dateText);
			// Example at density 1: plot height 400, tooltip 34 and text height 12 give 400 - 69 -
			// 16 - 12 = 303. That halves to a radius of 151.5, which is capped below at 83.
			final float avaliable = Math
					.abs(bottom - top)
					- (35 + tooltipAdvanceY)
					- 16f
					* ChartView2.density - rect.height();

			float distance = Math.max(avaliable, 0f);
			distance /= 2f;

			if (distance >= 16f * ChartView2.density) {
				final float maxDist = 83f * ChartView2.density;
				// Same as distance >= maxDist: the radius is capped at 83 * density.
				if (!(maxDist > distance)) {
					distance = maxDist;
				}

				final float padding = 16f * ChartView2.density;
				float centerx = padding + distance;
				float centery = padding + distance;

				// keep the magnifier away from the cursor
				final boolean mirror;
				// When the cursor sits inside the circle's default left area plus a 33 * density
				// margin, the circle is moved to the mirrored side. Its X is measured from the
				// plot width.
				if (cursorX < (centerx * 2f + 33f * ChartView2.density)) {
					centerx = (chart.plotRect.right - this.chart.plotRect.left)
							- centerx;
					mirror = true;
				} else {
					mirror = false;
				}

				if (topShader == null) {
					topShader = new BitmapShader(chart.model.getScxDrawingCache().bitmap,
							Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				}
				this.circlePaint.setShader(topShader);
				shaderMatrix.reset();
				// Scaling by 2 about (2 * cursorX - centerx, 2 * cursorY - centery) maps bitmap
				// point x to 2x - pivot, so the cursor's pixel lands exactly at the circle centre.
				shaderMatrix.postScale(2f, 2f, (cursorX * 2f) - centerx,
						(cursorY * 2f) - centery);
				topShader.setLocalMatrix(shaderMatrix);

				canvas.drawCircle(centerx, centery, distance, circlePaint);

				if (bottomShader == null) {
					bottomShader = new BitmapShader(chart.model.getScxDrawingCache().overlayBitmap,
							Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				}

				// The overlay bitmap is drawn second into the same circle, so it appears above the
				// main bitmap.
				this.circlePaint.setShader(bottomShader);
				shaderMatrix.reset();
				shaderMatrix.postScale(2f, 2f, (cursorX * 2f) - centerx,
						(cursorY * 2f) - centery);
				bottomShader.setLocalMatrix(shaderMatrix);
				canvas.drawCircle(centerx, centery, distance, circlePaint);

				final String priceText = this.chart.yMapper.formatter.format(this.chart.yMapper
						.pixelToValue(cursorY));
				final Rect rt2 = measureText(priceText);

				// The price goes left of the circle when mirrored and right of it otherwise,
				// vertically centred; the date is centred under the circle.
				canvas.drawText(priceText, mirror ? centerx - distance
						- rt2.width() : centerx + distance, centery + rt2.height()
						/ 2, textPaint);

				canvas.drawText(dateText, centerx - rect.width() / 2, centery
						+ distance + rect.height(), textPaint);

			}

		}

		String priceText = this.chart.yMapper.formatter.format(this.chart.yMapper
				.pixelToValue(cursorY));
		Rect rect = measureText(priceText);

		// The price label hugs the right edge above the horizontal line if it fits below the plot
		// top, else just under the line.
		if (cursorY - rect.height() >= top) {
			// enough space on top
			canvas.drawRect(
					new RectF(right - rect.width(), cursorY - rect.height(), right,
							cursorY), fillPaint);
			canvas.drawText(priceText, right - rect.width(), cursorY, textPaint);

		} else {
			// not enough space on top, draw below
			canvas.drawRect(
					new RectF(right - rect.width(), cursorY, right, rect.height()
							+ cursorY), fillPaint);
			canvas.drawText(priceText, right - rect.width(), rect.height() + cursorY,
					textPaint);

		}

		String dateText = dateFormatter().print(
				this.chart.model.getDateScale().getValueAtX(cursorX));

		rect = measureText(dateText);

		// The date label sits on the plot bottom, to the right of the cursor when it ends before
		// the right edge, else to its left.
		if (cursorX + rect.width() < right) {
			// enough space to the right
			canvas.drawRect(
					new RectF(cursorX, bottom - rect.height(), cursorX + rect.width(),
							bottom), fillPaint);
			canvas.drawText(dateText, cursorX, bottom, textPaint);

		} else {
			// otherwise draw it to the left
			canvas.drawRect(new RectF(cursorX - rect.width(), bottom
					- rect.height(), cursorX, bottom), fillPaint);
			canvas.drawText(dateText, cursorX - rect.width(), bottom, textPaint);
		}

	}

	public int state = 0;

}
