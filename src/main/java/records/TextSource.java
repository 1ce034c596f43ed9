package records;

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
