package records;

// Stand-in for a class of org.json (parsing is Android's org.json) that no registry serves under this name; only what the app calls.

import org.json.JSONArray;
import org.json.JSONException;

/** JSON text to be parsed. */
public final class TextSource {
  public final String text;

  public TextSource(String text) {
    this.text = text;
  }

  JSONArray nextArray() throws RecordException {
    try {
      return new JSONArray(text);
    } catch (JSONException e) {
      throw new RecordException(e.getMessage());
    }
  }
}
