package xmlinput;

import app.chart.XmlEventForwarder;

/** A parser stage that sends its events on to a forwarder. */
public interface XmlSource {
    void attach(XmlEventForwarder forwarder);
}
