package records;

// Stand-in for a class of org.json (parsing is Android's org.json) that no registry serves under this name; only what the app calls.

import org.json.JSONArray;

import java.util.ArrayList;

/** A JSON array, parsed by org.json; records holds its values in order. */
public final class RecordList {
  public final ArrayList<Object> records = new ArrayList<>();

  public RecordList(TextSource source) throws RecordException {
    this(source.nextArray());
  }

  RecordList(JSONArray array) throws RecordException {
    for (int i = 0; i < array.length(); i++) {
      records.add(Record.wrap(array.opt(i)));
    }
  }

  public Record get(int index) throws RecordException {
    Object value = records.get(index);
    if (value instanceof Record) {
      return (Record) value;
    }
    throw new RecordException("JSONArray[" + index + "] is not a JSONObject.");
  }
}
