/*
 * Iterable of map entries that never yields an entry: each iterator() call makes a fresh empty
 * iterator and records it weakly in the iterators map. equals, hashCode and toString each call
 * iterator() too, so every use of them adds a record. Any two instances compare equal, which
 * hashCode keeps consistent by returning 0.
 */
package util;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class EntryIterable<K, V> implements Iterable<Map.Entry<K, V>> {

  public static final class EmptyEntryIterator<K, V> extends EmptyIterator<K, V>{
  }
  
  public abstract static class EmptyIterator<K, V> implements Iterator {
    
    @Override
    public final boolean hasNext() {
      return false;
    }

    @Override
    public final Object next() {
      return null;
    }
  }
  
  // Every iterator handed out is registered here, held weakly
  public final WeakHashMap<Object, Boolean> iterators = new WeakHashMap<Object, Boolean>();

  // Iterators are always empty, so any two instances are equal
  @Override
  public final boolean equals(Object p) {
    if (p == this) {
      return true;
    } else if (p instanceof EntryIterable<?, ?>) {
      iterator();
      ((EntryIterable<?, ?>) p).iterator();
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    iterator();
    return 0;
  }

  @Override
  public final Iterator<Map.Entry<K, V>> iterator() {
    Iterator<Map.Entry<K, V>> i = new EmptyEntryIterator<K, V>();
    // Weak keys let an entry drop out once the iterator is no longer strongly reachable.
    iterators.put(i, Boolean.FALSE);
    return i;
  }

  @Override
  public final String toString() {
    iterator();
    return "[]";
  }
}
