/*
 * List of SchemaObject items kept in a growable array plus a logical size. Only append adds
 * elements, and the standard List mutators are left to AbstractList. Bounds checks use size, not
 * items.length, so slots past size are ignored. Iteration goes through ListItr, which reads the
 * outer items and size directly, or through the shared EMPTY_ITERATOR whenever the list is empty.
 */
package xml.util;

import chart.ChartUtils;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import xml.schema.SchemaObject;
import xml.schema.SchemaObjectList;

public final class NodeArrayList extends AbstractList
    implements SchemaObjectList
{

    public static final EmptyListIterator EMPTY_ITERATOR;
    public static final NodeArrayList EMPTY;
    /**
     * Only the first size slots hold elements, and the rest is spare capacity.
     */
    public SchemaObject items[];
    public int size;

    static 
    {
        // Shared empty instance built on a zero-length array.
        EMPTY = new NodeArrayList( new SchemaObject[0], 0 );
        EMPTY_ITERATOR = new EmptyListIterator();
    }

    public NodeArrayList()
    {
        this.items = new SchemaObject[4];
        this.size = 0;
    }

    public NodeArrayList( SchemaObject nodes[], int count )
    {
        // The caller's array is used as-is, not copied, and count is the number of leading slots
        // treated as elements, so it must be at most nodes.length.
        this.items = nodes;
        this.size = count;
    }

    public final void append( SchemaObject node )
    {
        // Grow the backing array by four slots when it is full
        if( this.size == this.items.length )
        {
            // For example, size 4 in a 4-slot array grows to 8 slots, then 12, then 16, so growth
            // is linear rather than doubling.
            SchemaObject grown[] = new SchemaObject[ this.size + 4 ];
            System.arraycopy( this.items, 0, grown, 0, this.size );
            this.items = grown;
        }
        // The store happens at index size before the increment, so size ends up pointing at the
        // next free slot.
        this.items[ this.size++ ] = node;
    }

    @Override
    public final boolean contains( Object obj )
    {
        // Null is matched by identity and anything else by obj.equals. The scan runs from the last
        // element to the first, which changes only the order of equals calls, not the result.
        if( obj == null )
        {
            for( int i = this.size - 1; i >= 0; i-- )
            {
                if( this.items[i] == null )
                {
                    return true;
                }
            }

        } else
        {
            for( int j = this.size - 1; j >= 0; j-- )
            {
                if( obj.equals( this.items[j] ) )
                {
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public final Object get( int i )
    {
        if( i < 0 || i >= this.size )
        {
            throw new IndexOutOfBoundsException( ChartUtils.withNumber( "Index: ", i ) );
        } else
        {
            return this.items[i];
        }
    }

    public final int getLength()
    {
        return this.size;
    }

    /**
     * Lenient counterpart of get, where an out-of-range index gives null instead of an exception,
     * so null can also mean a stored null element.
     */
    public final SchemaObject itemOrNull( int i )
    {
        if( i >= 0 && i < this.size )
        {
            return this.items[i];
        } else
        {
            return null;
        }
    }

    @Override
    public final ListIterator listIterator()
    {
        // Any empty list, EMPTY included, gets the single shared EMPTY_ITERATOR instead of a new
        // iterator.
        return size != 0 ? ((ListIterator) (new ListItr( 0 ))) : EMPTY_ITERATOR;
    }

    @Override
    public final Object[] toArray()
    {
        Object result[] = new Object[this.size];
        if( this.size > 0 )
        {
            System.arraycopy( this.items, 0, result, 0, this.size );
        }
        return result;
    }

    @Override
    public final ListIterator listIterator( int i )
    {
        // Positions 0 through size are accepted, so an iterator can start at position
        // size.
        if( i < 0 || i > this.size )
        {
            throw new IndexOutOfBoundsException( ChartUtils.withNumber( "Index: ", i ) );
        } else
        {
            return size != 0 ? ((ListIterator) (new ListItr( i ))) : EMPTY_ITERATOR;
        }
    }

    @Override
    public final Iterator iterator()
    {
        return size != 0 ? ((Iterator) (new ListItr( 0 ))) : EMPTY_ITERATOR;
    }

    @Override
    public final Object[] toArray( Object target[] )
    {
        Object result[] = target;
        if( result.length < this.size )
        {
            // A target that is too small is replaced by a new array of the same runtime component
            // type, sized exactly to size.
            result = ( Object[] )Array.newInstance( result.getClass().getComponentType(), this.size );
        }
        if( this.size > 0 )
        {
            System.arraycopy( this.items, 0, result, 0, this.size );
        }
        if( result.length > this.size )
        {
            // When the target has room to spare, the slot just after the last element is nulled,
            // as the Collection contract requires, so callers can find the end.
            result[this.size] = null;
        }
        return result;
    }

    @Override
    public final int size()
    {
        return this.size;
    }

    /**
     * Cursor-based iterator over the outer list. It keeps no copy of the data, and add, remove and
     * set all throw.
     */
    public final class ListItr
        implements ListIterator
    {

        /**
         * The cursor sits between elements: next reads items[cursor] and then moves right, while
         * previous moves left and then reads.
         */
        public int cursor;

        @Override
        public final void add( Object obj )
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean hasNext()
        {
            return this.cursor < NodeArrayList.this.size;
        }

        @Override
        public final boolean hasPrevious()
        {
            return this.cursor > 0;
        }

        @Override
        public final Object next()
        {
            int i = this.cursor;
            if( i >= NodeArrayList.this.size )
            {
                throw new NoSuchElementException();
            } else
            {
                // With size 2 and cursor 0, the first call returns items[0] and the second returns
                // items[1], after which a third call throws.
                return NodeArrayList.this.items[this.cursor++ ];
            }
        }

        @Override
        public final int nextIndex()
        {
            return this.cursor;
        }

        @Override
        public final Object previous()
        {
            if( this.cursor <= 0 )
            {
                throw new NoSuchElementException();
            } else
            {
                return NodeArrayList.this.items[--this.cursor];
            }
        }

        @Override
        public final int previousIndex()
        {
            return this.cursor - 1;
        }

        @Override
        public final void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void set( Object obj )
        {
            throw new UnsupportedOperationException();
        }

        public ListItr( int i )
        {
            this.cursor = i;
        }
    }

}
