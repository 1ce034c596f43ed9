/*
 * List of strings backed either by a Vector or by the leading length entries of an array, where
 * each accessor checks vector first and falls back to the array. length is fixed at construction,
 * which for the Vector form means the vector's size at that moment, and the bounds check in get
 * relies on it.
 */
package xml.util;

import chart.ChartUtils;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Vector;

import model.ValueList;

public final class StringList extends AbstractList
        implements ValueList
{
    public static final StringList EMPTY = new StringList( new String[0], 0 );
    public final String array[];
    public final Vector vector;
    public final int length;

    @Override
    public final Object get( int i )
    {
        if ( i < 0 || i >= length )
        {
            throw new IndexOutOfBoundsException( ChartUtils.withNumber(
                    "Index: ", i ) );
        }
        if ( vector != null )
        {
            return vector.elementAt( i );
        } else
        {
            return array[i];
        }
    }

    @Override
    public final Object[] toArray( )
    {
        if ( vector != null )
        {
            return vector.toArray( );
        }
        Object result[] = new Object[length];
        if ( length > 0 )
        {
            System.arraycopy( array, 0, result, 0, length );
        }
        return result;
    }

    @Override
    public final Object[] toArray( Object target[] )
    {
        if ( vector != null )
        {
            return vector.toArray( target );
        }
        Object result[];
        if ( target.length < length )
        {
            // A target shorter than length is replaced by a new array of its component type, while
            // a longer one gets a null marker right after the copied elements.
            result = ( Object[] ) Array.newInstance( target.getClass( ).getComponentType( ),
                    length );
        } else
        {
            result = target;
        }
        if ( length > 0 )
        {
            System.arraycopy( array, 0, result, 0, length );
        }
        if ( result.length > length )
        {
            result[length] = null;
        }
        return result;
    }

    @Override
    public final int size( )
    {
        return length;
    }

    public StringList( Vector source )
    {
        vector = source;
        // A null vector yields an empty list with both backings null, so get throws for every
        // index, toArray returns an empty array and containsString returns false.
        length = source == null ? 0 : source.size( );
        array = null;
    }

    public StringList( String values[], int count )
    {
        array = values;
        length = count;
        vector = null;
    }

    public final boolean containsString( String s )
    {
        if ( vector != null )
        {
            // Vector.contains matches by equals and handles null itself, and the array path below
            // does the same by hand, with null matched by identity.
            return vector.contains( s );
        }
        String values[] = array;
        int i = length;
        if ( s == null )
        {
            for ( int j = 0; j < i; j++ )
            {
                if ( values[j] == null )
                {
                    return true;
                }
            }

        } else
        {
            for ( int k = 0; k < i; k++ )
            {
                if ( s.equals( values[k] ) )
                {
                    return true;
                }
            }

        }
        return false;
    }
}
