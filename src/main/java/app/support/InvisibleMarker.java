package app.support;

/**
 * A value an adapter's getText may return for a row's toggle: KeyedListAdapter then makes that
 * ToggleButton invisible instead of setting a text.
 */
public final class InvisibleMarker {
}
