package xmlbinding;

/** Links parse stages and remembers the element names seen. */
public interface XmlBinder {
    void setBinder(XmlBinder binder);

    boolean hasKey(String key);
}
