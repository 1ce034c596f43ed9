package xmlinput;

import app.chart.locator.LocatorSource;

/** Is told where the parse events of a document come from. */
public interface XmlLocatorAware {
    void setDocumentLocator(LocatorSource locator);
}
