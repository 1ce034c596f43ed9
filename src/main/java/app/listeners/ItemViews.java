package app.listeners;

/**
 * The views of one item's detail popup; the popup's own button and dismissal come from
 * DialogButtons.
 */
public interface ItemViews extends DialogButtons {
}
