/*
 * Shares one IntValue each for 0 through 9 and creates a fresh one otherwise, so valueOf(3) ==
 * valueOf(3) holds but valueOf(10) never equals itself by identity.
 */
package xml.util;

public final class IntValueCache
{
    public static final IntValue CACHE[];
    static
    {
        CACHE = new IntValue[10];
        for ( int i = 0; i < 10; i++ )
        {
            CACHE[i] = new IntValue( i );
        }

    }

    public static IntValue valueOf( int i )
    {
        if ( i >= 0 && i < 10 )
        {
            return CACHE[i];
        } else
        {
            return new IntValue( i );
        }
    }

}
