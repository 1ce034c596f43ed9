package xml.schema;

/**
 * Read-only sequence of short values.
 */
public interface ShortSequence
{
    int getLength( );

    short item( int index );
}
