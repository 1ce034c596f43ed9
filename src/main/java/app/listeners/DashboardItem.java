package app.listeners;

/** A dashboard tile: the page it opens, its icon and its label. */
public final class DashboardItem {
	public final int id;
	public final int iconRes;
	public final int textRes;

	public DashboardItem(int id, int iconRes, int textRes) {
		this.id = id;
		this.iconRes = iconRes;
		this.textRes = textRes;
	}
}
