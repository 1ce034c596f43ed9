package app.support;

import java.nio.CharBuffer;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One protocol message: a type, a subtype and string properties. On the wire the body is
 * key\u0011value\u0012 per property. Messages from create() come from a pool and go back to it on
 * recycle(), unless they are held.
 */
public class ProtocolMessage {
  public static final ConcurrentLinkedQueue<ProtocolMessage> pool = new ConcurrentLinkedQueue<ProtocolMessage>();

  public int typeCode;
  public int subtype;
  public final Hashtable<String, String> properties = new Hashtable<String, String>();
  public boolean held = true;

  public ProtocolMessage(int typeCode, int subtype) {
    this.typeCode = typeCode;
    this.subtype = subtype;
  }

  public static ProtocolMessage create(int typeCode, int subtype) {
    ProtocolMessage message = pool.poll();
    if (message == null) {
      return new ProtocolMessage(typeCode, subtype);
    }
    message.typeCode = typeCode;
    message.subtype = subtype;
    message.held = true;
    return message;
  }

  public final String getType() {
    return typeCode + "|" + subtype;
  }

  public final String get(String key) {
    return properties.get(key);
  }

  // A null value is stored as an empty string, since the table takes no nulls.
  public final void put(String key, String value) {
    properties.put(key, value == null ? "" : value);
  }

  public final void setHeld(boolean held) {
    this.held = held;
  }

  public final void recycle() {
    if (!held) {
      properties.clear();
      held = true;
      pool.offer(this);
    }
  }

  /** Reads the properties from a decoded body and empties the buffer for the next frame. */
  public boolean parse(CharBuffer body, boolean textMode) {
    String text = body.toString();
    body.clear();
    int start = 0;
    for (int end; (end = text.indexOf('\u0012', start)) >= 0; start = end + 1) {
      int split = text.indexOf('\u0011', start);
      if (split >= 0 && split < end) {
        properties.put(text.substring(start, split), text.substring(split + 1, end));
      }
    }
    return true;
  }

  /** The body as sent on the wire (type|sub, a tab, then the properties), or a readable form for logs. */
  public final String build(boolean wire) {
    StringBuilder builder = new StringBuilder(getType());
    synchronized (properties) {
      if (wire) {
        builder.append('\t');
        for (Map.Entry<String, String> entry : properties.entrySet()) {
          builder.append(entry.getKey()).append('\u0011').append(entry.getValue()).append('\u0012');
        }
      } else {
        builder.append(' ').append(properties);
      }
    }
    return builder.toString();
  }
}
