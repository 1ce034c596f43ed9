package xmlinput;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import app.chart.XmlEventForwarder;

/** A parser stage that sends its events on to a forwarder. */
public interface XmlSource {
    void attach(XmlEventForwarder forwarder);
}
