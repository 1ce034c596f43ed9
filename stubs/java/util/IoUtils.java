package util;

// Stand-in for an OkHttp utility class that no registry serves under this name; only what the app calls.

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils
{
    /**
     * Closes closeable, ignoring null and any IOException from close.
     */
    public static void closeQuietly( Closeable closeable )
    {
        if ( closeable != null )
        {
            try
            {
                closeable.close( );
            } catch ( IOException ignored )
            {
            }
        }
    }
}
