/*
 * A StringPolicy that gives fixed answers. Lookups find no string and the locale is the JVM
 * default. Change and removal callbacks do nothing. The policy is enabled but neither locked nor
 * strict, and no name is supported or reserved.
 */
package app.chart;

import java.util.Locale;

import text.StringPolicy;

public final class DefaultStringPolicy implements StringPolicy {
   @Override
   public final String findString(String name) {
      return null;
   }

   @Override
   public final Locale getLocale() {
      return Locale.getDefault();
   }

   @Override
   public final void onChange(String name) {
   }

   @Override
   public final void onRemoved(String name) {
   }

   @Override
   public final boolean isEnabled() {
      return true;
   }

   @Override
   public final boolean isLocked() {
      return false;
   }

   @Override
   public final boolean isStrict() {
      return false;
   }

   @Override
   public final String internString(String value) {
      // Uses the JVM string pool, so equal values come back as the same instance; a null value
      // throws NullPointerException.
      return value.intern();
   }

   @Override
   public final boolean isSupported(String name) {
      return false;
   }

   @Override
   public final boolean isReserved(String name) {
      return false;
   }
}
