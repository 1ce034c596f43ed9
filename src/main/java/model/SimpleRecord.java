package model;

// App 带代码和文本的通用记录

/**
 * 通用数据记录，携带代码与文本。
 * Simple data-transfer record with a code and a text payload.
 */
public final class SimpleRecord extends BaseRecord
{
    public String code = "";
    public String text = "";
    /**
     * The stream handler is passed to BaseRecord unchanged. code and text start as empty strings,
     * not null.
     */
    public SimpleRecord(int streamHandler)
    {
       super(streamHandler);
    }
}
