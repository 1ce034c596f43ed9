package xml.util;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterator over no items: it has nothing before or after it, and add, remove and set always throw.
 */
public final class EmptyListIterator
        implements ListIterator
{
    @Override
    public final boolean hasNext( )
    {
        return false;
    }

    @Override
    public final Object next( )
    {
        throw new NoSuchElementException( );
    }

    @Override
    public final boolean hasPrevious( )
    {
        return false;
    }

    @Override
    public final Object previous( )
    {
        throw new NoSuchElementException( );
    }

    @Override
    public final int nextIndex( )
    {
        return 0;
    }

    @Override
    public final int previousIndex( )
    {
        return -1;
    }

    @Override
    public final void remove( )
    {
        throw new UnsupportedOperationException( );
    }

    @Override
    public final void set( Object obj )
    {
        throw new UnsupportedOperationException( );
    }

    @Override
    public final void add( Object obj )
    {
        throw new UnsupportedOperationException( );
    }
}
