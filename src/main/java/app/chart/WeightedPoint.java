/*
 * A keyed point with a weight; equality matches the key by compareTo and the weight by
 * Float.compare, and hashCode is built from the same two parts.
 */
package app.chart;

import app.chart.BarDate;

public final class WeightedPoint extends SortableItem {

	public float weight;

	public WeightedPoint(BarDate x, float weight) {
		super(x);
		this.weight = weight;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (WeightedPoint.class != o.getClass()) {
			return false;
		}
		final WeightedPoint other = (WeightedPoint) o;
		if (other.key.compareTo(key) != 0) {
			return false;
		}

		// Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, matching
		// floatToIntBits in hashCode.
		if (Float.compare(other.weight, weight) != 0) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + key.hashCode();
		result = prime * result + Float.floatToIntBits(weight);
		return result;
	}

}
