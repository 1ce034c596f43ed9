package xml.schema;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * Read-only sequence of short values.
 */
public interface ShortSequence
{
    int getLength( );

    short item( int index );
}
