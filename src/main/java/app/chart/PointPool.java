/*
 * Keeps spare PointF objects in a concurrent queue, pre-filled with ten new points; recycle puts a
 * point back for reuse.
 */
package app.chart;

import android.graphics.PointF;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PointPool {
	private final static int initialSize = 10;
	public final ConcurrentLinkedQueue pool = new ConcurrentLinkedQueue();

	public PointPool() {
		for (int i = 0; i < PointPool.initialSize; i++) {
			recycle(new PointF());
		}
	}

	public final void recycle(PointF p) {
		pool.offer(p);

	}

}
