/*
 * Abstract contract for a line-based connection that queues outgoing lines, reads incoming data
 * into lines, and can be flushed and closed.
 */
package app.chart;

import java.io.IOException;

public abstract class Connection {
   public abstract void send(String line);

   public abstract boolean hasLine();

   public abstract void close();

   public abstract void flush() throws IOException;

   public abstract int read() throws IOException;

   public abstract String readLine();
}
