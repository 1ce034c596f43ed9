/*
 * A line-based TCP connection on a non-blocking channel registered with a selector, with this
 * object as the key's attachment. send queues lines, and flush2 writes them while the writable
 * flag is set. A partial write keeps the rest in writeBuffer, clears writable and asks for write
 * readiness. flush then resumes by writing that rest before the queue. read pulls bytes into a 16
 * KB buffer and splits them into lines in lineBuffer, which hasLine and readLine consume.
 */
package app.chart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public final class SocketConnection extends Connection {
   public SocketChannel channel;
   public boolean closed = false;
   public final TextBuffer lineBuffer;
   public final ByteBuffer readBuffer;
   public final byte[] readArray;
   public boolean writable;
   public ByteBuffer writeBuffer;
   public final LinkedList outgoing;
   public SelectionKey key;

   // writes queued lines while the channel accepts data
   public final void flush2() throws IOException {
      while(this.writable) {
         LinkedList queue = this.outgoing;
         if(queue.size() <= 0) {
            break;
         }

         String line = null;
         try {
            line = (String)queue.removeFirst();
         } catch (Exception e) {
            ;
         }

         if(line != null) {
            this.write(ByteBuffer.wrap(line.getBytes()));
         }
      }

   }

   @Override
   public final void send(String line) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(line);
      // Adds CR LF only when missing: PING is sent as PING followed by CR LF, while a line already
      // ending in CR LF is sent as is.
      if(!line.endsWith("\r\n")) {
         buffer.append("\r\n");
      }

      line = buffer.toString();

      try {
         SelectionKey key = this.key;
         // The selector reports when the channel can take more data.
         key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
         this.outgoing.addLast(line);
         this.flush2();
      } catch (IOException e) {
         // An IOException, for example from writing after close, reaches the caller as an
         // unchecked IllegalStateException.
         throw new IllegalStateException(e);
      }

   }

   @Override
   public final boolean hasLine() {
      boolean available;
      if(this.lineBuffer.lines.size() > 0) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   @Override
   public final String readLine() {
      TextBuffer buffer = this.lineBuffer;
      boolean available;
      if(buffer.lines.size() > 0) {
         available = true;
      } else {
         available = false;
      }

      if(available) {
         LinkedList lines = buffer.lines;
         String line = (String)lines.removeFirst();
         lines.size();
         return line;
      } else {
         // An empty string always means no line is waiting, because read never stores an empty
         // line.
         return "";
      }
   }

   // splits the received bytes into lines, dropping carriage returns
   @Override
   public final int read() throws IOException {
      this.writable = false;
      SocketChannel channel = this.channel;
      ByteBuffer buffer = this.readBuffer;
      // count is -1 at end of stream and 0 when nothing was ready; in both cases no bytes are
      // split and the buffer is only cleared.
      int count = channel.read(buffer);
      if(count > 0) {
         try {
            TextBuffer lines = this.lineBuffer;
            byte[] bytes = this.readArray;
            int end = buffer.position();

            for(int index = 0; index < end; ++index) {
               char ch = (char)(bytes[index] & 0xFF);
               if(ch == 10) {
                  // Each byte became one char from 0 to 255, with no multi-byte decoding. LF ends
                  // a line, and empty lines are dropped. A line cut off at the end of a read stays
                  // in lines.chars and continues with the next read, since lines.length is only
                  // reset on LF.
                  if(lines.length > 0) {
                     String line = new String(lines.chars, 0, lines.length);
                     lines.lines.add(line);
                  }

                  lines.length = 0;
               } else if(ch != 13) {
                  lines.chars[lines.length++] = ch;
               }
            }
         } catch (Exception e) {
            // An exception here drops the rest of this read's bytes, since the buffer is cleared
            // below in any case.
            e.printStackTrace();
         }
      }

      // Clearing sets position back to 0, which is why the loop above reads the backing array from
      // index 0 up to the position left by channel.read.
      buffer.clear();
      return count;
   }

   @Override
   public final void flush() throws IOException {
      SelectionKey key = this.key;
      // Dropping write interest stops the selector from reporting writability until send or a
      // partial write asks for it again.
      key.interestOps(SelectionKey.OP_READ);
      this.writable = true;
      ByteBuffer pending = this.writeBuffer;
      if(pending != null) {
         // The rest of an earlier partial write goes out before any queued line, keeping the byte
         // order.
         this.write(pending);
      }

      this.flush2();
   }

   @Override
   public final void close() {
      SelectionKey key = this.key;
      SocketChannel channel = this.channel;
      this.outgoing.clear();
      TextBuffer buffer = this.lineBuffer;
      buffer.length = 0;
      buffer.lines.clear();

      try {
         channel.socket().shutdownInput();
      } catch (Exception e) {
         ;
      }

      try {
         channel.socket().shutdownOutput();
      } catch (Exception e) {
         ;
      }

      try {
         // closed is set only when channel.close succeeds. The wakeup lets a thread blocked in
         // select return and see the cancelled key.
         key.cancel();
         channel.close();
         this.closed = true;
         key.selector().wakeup();
      } catch (IOException e) {
         ;
      }
   }

   @Override
   public final void finalize() {
      this.close();
   }

   // keeps the unwritten rest and waits for the channel to become writable
   public final void write(ByteBuffer buffer) throws IOException {
      if(this.closed) {
         throw new IOException("socket is closed");
      } else {
         SocketChannel channel = this.channel;
         if(channel.isOpen()) {
            if(buffer.hasRemaining()) {
               try {
                  channel.write(buffer);
                  buffer.array();
               } catch (Exception e) {
                  throw new IOException(e);
               }
            }

            if(buffer.hasRemaining()) {
               this.writable = false;
               SelectionKey key = this.key;
               key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
               this.writeBuffer = buffer;
            } else {
               this.writeBuffer = null;
            }
         }

      }
   }

   @Override
   public final String toString() {
      return this.channel.socket().toString();
   }

   public SocketConnection(InetSocketAddress address, Selector selector) {
      this.outgoing = new LinkedList();
      this.lineBuffer = new TextBuffer();
      this.readBuffer = ByteBuffer.allocate(16384);
      // the read buffer starts with no free space
      Buffer buffer = this.readBuffer;
      int limit = buffer.limit();
      buffer.position(limit);
      this.readArray = this.readBuffer.array();

      try {
         this.channel = SocketChannel.open(address);
         // SO_LINGER with a timeout of 0 makes close reset the connection and discard unsent data
         // instead of closing gracefully.
         this.channel.socket().setSoLinger(true, 0);
         // SocketChannel.open(address) connects in blocking mode. The channel is switched to
         // non-blocking before registering, as selector registration requires.
         this.channel.configureBlocking(false);
         this.channel.socket().setKeepAlive(true);
         this.key = this.channel.register(selector, SelectionKey.OP_READ, this);
         selector.wakeup();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      } catch (Exception e) {
         ;
      }
   }
}
