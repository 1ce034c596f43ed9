package app.support;

import java.io.ByteArrayOutputStream;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** A message whose body comes zlib-compressed (the full price refresh, 7|4). */
public final class CompressedMessage extends ProtocolMessage {
  public CompressedMessage(int typeCode, int subtype) {
    super(typeCode, subtype);
  }

  /** Inflates the body and reads its properties; false when it is not a complete zlib stream. */
  public boolean consume(byte[] body) {
    Inflater inflater = new Inflater();
    inflater.setInput(body);
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    try {
      while (!inflater.finished()) {
        int count = inflater.inflate(chunk);
        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          return false;
        }
        text.write(chunk, 0, count);
      }
    } catch (DataFormatException e) {
      return false;
    } finally {
      inflater.end();
    }
    return parse(CharBuffer.wrap(new String(text.toByteArray(), StandardCharsets.UTF_8)), true);
  }
}
