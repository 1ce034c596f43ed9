package xmlbinding;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/** Links parse stages and remembers the element names seen. */
public interface XmlBinder {
    void setBinder(XmlBinder binder);

    boolean hasKey(String key);
}
