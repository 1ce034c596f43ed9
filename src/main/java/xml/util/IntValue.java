/*
 * Immutable int holder whose toString gives the plain decimal form, for example "-5".
 */
package xml.util;

public final class IntValue
{
    public final int value;

    public IntValue( int i )
    {
        value = i;
    }

    @Override
    public final String toString( )
    {
        return Integer.toString( value );
    }

}
