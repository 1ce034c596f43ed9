/*
 * Fixed view over the first length entries of a short array, exposed both as a List of boxed Short
 * values and as a ShortSequence of primitives. equals compares element by element against any
 * ShortSequence, so instances with different backing arrays but the same leading values are equal.
 */
package xml.util;

import chart.ChartUtils;

import java.util.AbstractList;

import xml.schema.ItemIndexException;
import xml.schema.ShortSequence;

public final class ShortNodeList extends AbstractList
        implements ShortSequence
{
    public static final ShortNodeList EMPTY = new ShortNodeList( new short[0], 0 );
    public final int length;
    public final short values[];

    @Override
    public final boolean equals( Object obj )
    {
        if ( obj == null || !( obj instanceof ShortSequence ) )
        {
            return false;
        }
        ShortSequence other = ( ShortSequence ) obj;
        int i = other.getLength( );
        if ( length != i )
        {
            return false;
        }
        for ( int j = 0; j < length; j++ )
        {
            if ( values[j] != other.item( j ) )
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public final Object get( int i )
    {
        if ( i < 0 || i >= length )
        {
            // List access out of range throws IndexOutOfBoundsException, while item throws
            // ItemIndexException for the same index.
            throw new IndexOutOfBoundsException( ChartUtils.withNumber(
                    "Index: ", i ) );
        } else
        {
            // Boxes anew on each call, so repeated gets return distinct Short objects.
            return new Short( values[i] );
        }
    }

    @Override
    public final int getLength( )
    {
        return length;
    }

    @Override
    public final short item( int i )
    {
        if ( i < 0 || i >= length )
        {
            throw new ItemIndexException( );
        } else
        {
            return values[i];
        }
    }

    @Override
    public final int size( )
    {
        return length;
    }

    public ShortNodeList( short items[], int count )
    {
        // The array is kept rather than copied, and count sets the logical length.
        values = items;
        length = count;
    }
}
