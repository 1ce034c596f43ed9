/*
 * Describes a slice of a character array by offset and length. The array is kept in the untyped
 * data field, and kind is fixed at construction. Kind 1 means character text, which toString turns
 * into a String. set and copyFrom store the array reference itself, so segments set from one
 * another share the same characters.
 */
package app.chart;

public class CharSegment {
   public int offset;
   public int length;
   public Object data;
   public final int kind;

   public CharSegment(char[] chars, int offset, int length) {
      this.kind = 1;
      this.set(chars, offset, length);
   }

   public CharSegment(int kind) {
      this.kind = kind;
   }

   public void reset() {
      this.data = null;
      this.offset = 0;
      // A length of -1 marks no text, so toString returns an empty string until set is called
      // again.
      this.length = -1;
   }

   public final boolean matches(char[] chars, int start, int count) {
      if(chars == null) {
         return false;
      } else if(this.length != count) {
         return false;
      } else {
         for(int index = 0; index < count; ++index) {
            if(((char[])this.data)[this.offset + index] != chars[start + index]) {
               return false;
            }
         }

         return true;
      }
   }

   public final void advance() {
      int next = this.offset + 1;
      // The step is skipped when offset + 1 overflows to a negative value.
      if(next > 0) {
         this.offset = next;
      }

   }

   public final void retreat() {
      int previous = this.offset - 1;
      // The offset only moves while the result stays above zero, so with an offset of 1 or less it
      // is left unchanged.
      if(previous > 0) {
         this.offset = previous;
      }

   }

   @Override
   public final String toString() {
      switch(this.kind) {
      case 1:
         int length = this.length;
         return length > 0?new String((char[])this.data, this.offset, length):"";
      default:
         return super.toString();
      }
   }

   public final void copyFrom(CharSegment other) {
      this.set((char[])other.data, other.offset, other.length);
   }

   public final void set(char[] data, int offset, int length) {
      this.data = data;
      this.offset = offset;
      this.length = length;
   }
}
