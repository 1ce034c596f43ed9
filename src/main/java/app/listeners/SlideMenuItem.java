package app.listeners;

/**
 * An entry of the navigation slide menu: the page it opens, the class name of that page's screen
 * (to tell whether it is the one showing) and its label.
 */
public final class SlideMenuItem {
	public final int activityId;
	public final String activityName;
	public final int textRes;

	public SlideMenuItem(int activityId, String activityName, int textRes) {
		this.activityId = activityId;
		this.activityName = activityName;
		this.textRes = textRes;
	}
}
