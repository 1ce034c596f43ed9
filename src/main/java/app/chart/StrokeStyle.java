package app.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Stroke encapsulates presentation attributes of a geometric stroke.
 * 
 *
 */
public final class StrokeStyle {
	public boolean antiAlias = false;
	/**
	 * One density unit, so the default width scales with ChartView2.density.
	 */
	public float strokeWidth = ChartView2.density * 1f;
	public int color;
	public Paint.Style style;

	/** Dash intervals and phase of the dash pattern. */
	public ValueBuffer dash;
	/** Path effect built from the dash pattern. */
	public DashPathEffect dashEffect;

	/** Creates a Stroke with the default color and no dashes */
	public StrokeStyle() {
		antiAlias = false;
		color = Color.GREEN; // default stroke color
		style = Paint.Style.STROKE;
		// A null dash leaves dashEffect unset, so a new stroke draws solid lines.
		setDash(null);
	}

	public StrokeStyle(int color, float width) {
		this();
		// This width is used as given and is not scaled by density.
		this.strokeWidth = width;
		this.color = color;
	}

	/** Creates Stroke with default for chart series */
	public static StrokeStyle createDefault() {
		return new StrokeStyle(Color.GREEN, 1.0f);
	}

	/**
	 * Sets the dash pattern. A null pattern clears the path effect.
	 */
	public final void setDash(ValueBuffer dash) {
		this.dash = dash;
		if (dash != null) {
			// values are the on/off intervals and weight is the phase.
			dashEffect = new DashPathEffect(dash.values, dash.weight);
		} else {
			dashEffect = null;
		}
	}

	/** Write configuration into p */
	public final void applyTo(Paint p) {
		if (p == null)
			return;

		// reset clears every earlier setting, including any path effect, so a stroke without
		// dashes draws solid.
		p.reset();
		p.setDither(true);
		p.setStyle(style);
		p.setStrokeWidth(strokeWidth);
		p.setColor(color);
		p.setAntiAlias(antiAlias);

		if (dashEffect != null) {
			p.setPathEffect(dashEffect);
		}
	}

}
