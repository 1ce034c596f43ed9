package records;

// Stand-in for a class of org.json (parsing is Android's org.json) that no registry serves under this name; only what the app calls.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A JSON object, parsed by org.json. fields holds its values by name: nested objects as Record,
 * arrays as RecordList, a JSON null as MISSING.
 */
public final class Record {
  public static final RecordTag MISSING = new RecordTag();

  public final HashMap<String, Object> fields = new HashMap<>();

  public Record(String text) throws RecordException {
    this(parse(text));
  }

  Record(JSONObject object) throws RecordException {
    Iterator<String> keys = object.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      fields.put(key, wrap(object.opt(key)));
    }
  }

  public Object get(String key) throws RecordException {
    Object value = fields.get(key);
    if (value == null) {
      throw new RecordException("JSONObject[" + quote(key) + "] not found.");
    }
    return value;
  }

  public String getString(String key) throws RecordException {
    Object value = get(key);
    if (value instanceof String) {
      return (String) value;
    }
    throw new RecordException("JSONObject[" + quote(key) + "] not a string.");
  }

  public static String quote(String text) {
    return JSONObject.quote(text);
  }

  static Object wrap(Object value) throws RecordException {
    if (value instanceof JSONObject) {
      return new Record((JSONObject) value);
    }
    if (value instanceof JSONArray) {
      return new RecordList((JSONArray) value);
    }
    return value == JSONObject.NULL ? MISSING : value;
  }

  private static JSONObject parse(String text) throws RecordException {
    try {
      return new JSONObject(text);
    } catch (JSONException e) {
      throw new RecordException(e.getMessage());
    }
  }

  /** The marker of a JSON null; it equals null too, so an absent field reads as missing. */
  public static final class RecordTag {
    @Override
    public boolean equals(Object other) {
      return other == null || other == this;
    }

    @Override
    public int hashCode() {
      return 0;
    }
  }
}
