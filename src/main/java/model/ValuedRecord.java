/*
 * Holds a code, text and numeric amount, passing streamHandler to BaseRecord.
 */
package model;

public final class ValuedRecord extends BaseRecord
{
    public String code = "";
    public String text = "";
    public double amount = 0;    
    public ValuedRecord(int streamHandler)
    {
       super(streamHandler);
    }    
}
