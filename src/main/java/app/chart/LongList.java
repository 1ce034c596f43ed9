/*
 * Holds a copy of a long array and renders it as text through PackedStringTask, alongside a static
 * UTF-8 charset.
 */
package app.chart;

import java.nio.charset.Charset;

public final class LongList {
   public static final Charset charset;
   public final long[] values;

   @Override
   public final String toString() {
      return (String)(new PackedStringTask(this)).decode();
   }

   /**
    * An empty array throws ArrayIndexOutOfBoundsException at lv[0].
    */
   public LongList(long[] lv) {
      this.values = (long[])lv.clone();
      this.values[0] = lv[0];
   }

    static {
        charset = Charset.forName(new String(new char[]{'U', 'T', 'F', '8'}));
    }
}
