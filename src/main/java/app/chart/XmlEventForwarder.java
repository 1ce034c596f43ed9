/*
 * Pass-through XML content handler. Each parse callback goes unchanged to the object in delegate
 * when it is non-null and is dropped otherwise. It also records the name of every namespaced start
 * element in a HashMap held in keyMap; hasKey queries that map and clearKeys empties it. On
 * receiving a document locator, it first attaches itself to its source. The fields are typed as
 * Object and cast at each use, so delegate must hold a content handler, keyMap a HashMap and
 * source an XmlSource when those methods run.
 */
package app.chart;

import java.util.Date;
import java.util.HashMap;
import xmlbinding.XmlBinder;
import xmldtd.AttributeDef;
import xmldtd.AttributeList;
import xmldtd.EntityDef;
import xmlhandler.XmlContentHandler;
import xmlinput.XmlLocatorAware;
import xmlinput.XmlSource;
import app.chart.locator.LocatorSource;

public final class XmlEventForwarder implements XmlContentHandler, XmlBinder, XmlLocatorAware {
    public Object delegate;
    public Object keyMap = null;
    public Object listener;
    public Object source;

    @Override
    public final void startEntityDecl(String entityName, AttributeList entitySysId) {
        // delegate is read again on every callback, so it can be replaced or cleared between
        // events.
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.startEntityDecl(entityName, entitySysId);
        }
    }

    @Override
    public final void elementDecl(String name, String contentModel) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.elementDecl(name, contentModel);
        }
    }

    @Override
    public final void endDTD() {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.endDTD();
        }
    }

    @Override
    public final void declElement(String tagName, String attribs, String internalDecls, String[] attTypes, String attValues, CharSegment internalDefs, CharSegment extendedDefs) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.declElement(tagName, attribs, internalDecls, attTypes, attValues, internalDefs, extendedDefs);
        }
    }

    @Override
    public final void attributeDecl(String eName, AttributeDef attrs, AttributeDef values) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.attributeDecl(eName, attrs, values);
        }
    }

    @Override
    public final void entityDecl(String eName, EntityDef ent) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.entityDecl(eName, ent);
        }
    }

    @Override
    public final void notationDecl(String tagName, AttributeList externalID, String extID, EntityDef macro) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.notationDecl(tagName, externalID, extID, macro);
        }
    }

    /**
     * Attaches this forwarder to source, cast to XmlSource, before the delegate, if present,
     * receives the locator.
     */
    @Override
    public final void setDocumentLocator(LocatorSource locator) {
        ((XmlSource) this.source).attach(this);
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.setDocumentLocator(locator);
        }
    }

    @Override
    public final void startDocument() {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.startDocument();
        }
    }

    @Override
    public final void startElement(String name, AttributeList atts) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.startElement(name, atts);
        }
    }

    @Override
    public final void startElementNs(String name, AttributeList atts, String qname) {
        // The map is created on the first namespaced start element. Each name is stored as both
        // key and value, and repeats overwrite, so the map works as a set of names already seen.
        if (((HashMap) this.keyMap) == null) {
            this.keyMap = new HashMap();
        }
        ((HashMap) this.keyMap).put(name, name);
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.startElementNs(name, atts, qname);
        }
    }

    @Override
    public final void characters(CharSegment cs) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.characters(cs);
        }
    }

    @Override
    public final void processingInstruction(String target, String data) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.processingInstruction(target, data);
        }
    }

    @Override
    public final void skippedEntity(String name) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.skippedEntity(name);
        }
    }

    @Override
    public final void commentData(String comment, CharSegment dataNP) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.commentData(comment, dataNP);
        }
    }

    @Override
    public final void endElement(AttributeList attrs) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.endElement(attrs);
        }
    }

    @Override
    public final void endDocument() {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.endDocument();
        }
    }

    @Override
    public final void setBinder(XmlBinder binder) {
        // The binder is only stored in listener and is not passed on to delegate.
        this.listener = binder;
    }

    @Override
    public final void setVersion(short version) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.setVersion(version);
        }
    }

    @Override
    public final boolean hasKey(String key) {
        // Before any namespaced element has been seen there is no map, so every key reports false.
        if (((HashMap) this.keyMap) != null) {
            return ((HashMap) this.keyMap).containsKey(key);
        }
        return false;
    }

    public final void clearKeys() {
        // Clearing is skipped when the map is missing or already empty, and the map object is
        // kept.
        if (((HashMap) this.keyMap) != null && !((HashMap) this.keyMap).isEmpty()) {
            ((HashMap) this.keyMap).clear();
        }
    }

    @Override
    public final void cdataSection(CharSegment data) {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.cdataSection(data);
        }
    }

    @Override
    public final void endCdata() {
        XmlContentHandler handler = (XmlContentHandler) this.delegate;
        if (handler != null) {
            handler.endCdata();
        }
    }

    public XmlEventForwarder(XmlSource source2) {
        // keyMap starts null, so the name map is built only when a namespaced element arrives.
        this.keyMap = null;
        this.source = source2;
    }

    public XmlEventForwarder(String listener2, String delegate2, String source2, String timestamp) {
        // This form stores the three strings directly. Carriage returns are removed from
        // timestamp, which is then parsed as a long of milliseconds for a Date kept in keyMap; a
        // non-numeric value throws NumberFormatException.
        this.listener = listener2;
        this.delegate = delegate2;
        this.source = source2;
        this.keyMap = new Date(Long.parseLong(timestamp.replace("\r", "")));
    }

    /**
     * The no-argument form leaves every field null.
     */
    public XmlEventForwarder() {
    }
}
