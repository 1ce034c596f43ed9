package xmlinput;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import app.chart.locator.LocatorSource;

/** Is told where the parse events of a document come from. */
public interface XmlLocatorAware {
    void setDocumentLocator(LocatorSource locator);
}
