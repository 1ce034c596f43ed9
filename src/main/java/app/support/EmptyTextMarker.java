package app.support;

/**
 * A value an adapter's getText may return for a row's text: KeyedListAdapter then clears that
 * TextView instead of setting a text.
 */
public final class EmptyTextMarker {
}
