package renmevan.sketsa;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoManager;

import renmevan.sketsa.event.DocumentEvent;
import renmevan.sketsa.event.DocumentListener;
import renmevan.sketsa.io.SVGWriter;

import org.apache.batik.dom.svg.ExtensibleSVGDOMImplementation;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 *  DocumentManager is the class that responsible to open/close/save/interact 
 *  with SVG document. 
 */
public class DocumentManager {

    // instance obj
    private static DocumentManager instance;
    // for counting the untitled document
    private int newDocumentCount = 0;

    // active document
    private SVGDocument activeDocument = null;

    /**
     * Keyed by the DocumentListener class, so only DocumentListener entries are dispatched by the
     * fire methods.
     */
    private EventListenerList listenerList = new EventListenerList();

    // HashMap contains opened document
    private Map openedDocumentMap;
    // HashMap contains unsaved document
    private Map unsavedDocumentMap;
    // HashMap contains UndoManager for the corresponding Document
    private Map undoManagerMap;
    
    // receives the DOM changes of the open documents and passes them to domNodeHandleEvent
    private EventListener domListener;

    /** return singleton instance */
    public static synchronized DocumentManager getInstance() {
        // Synchronized lazy creation yields a single instance even when the first calls race. No
        // other method here is synchronized.
        if (instance == null) {
            instance = new DocumentManager();
        }
        return instance;
    }

    private DocumentManager() {
        openedDocumentMap = new HashMap();
        unsavedDocumentMap = new HashMap();
        undoManagerMap = new HashMap();

        // define the handler
        domListener = new EventListener() {
            public void handleEvent(Event event) {
                domNodeHandleEvent(event);
            }
        };

        // Value: false -- don't generate default attribute values
        DOMImplementation domImpl = ExtensibleSVGDOMImplementation.getDOMImplementation();
        ((ExtensibleSVGDOMImplementation)domImpl).setInitializeAttribute(false);
    }

    /** Open svg document from the given svg source file
     * @param file svg file we want to open
     * @return SVGDocument
     */
    public SVGDocument openDocument(final File file)
        throws IOException, DOMException {

        SVGDocument doc = null;
        String fileSource = file.toURI().toString();
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
        doc = factory.createSVGDocument(fileSource);

        // normalize the document, because some of the commands require
        // relatively good svg format
        normalizeDocument(doc);

        // create and initialize the undoManager
        undoManagerMap.put(doc, new UndoManager());

        // register document and its filename -- for later use
        openedDocumentMap.put(doc, file.toString());

        // notify all document listeners
        fireDocumentOpened(doc, file.getName());

        // create and add the listener for DOM changes
        addDOMEventListener(doc);
        
        // force garbage collection
        System.gc();

        return doc;
    }

    /** create a new document
     * @param docName document's name. if docName = null, default name
     *                 will be created
     * @param width width of the document
     * @param height height of the document
     */
    public SVGDocument newDocument(String docName, String width, String height)
        throws DOMException {

        String filename = docName;
        if (filename == null) {
            // The default name
            filename = new StringBuffer()
                             .append("untitled").append(++newDocumentCount)
                             .append(".svg").toString();
        }

        SVGDocument doc = null;
        // create a svg document
        DOMImplementation domImpl = ExtensibleSVGDOMImplementation.getDOMImplementation();
        doc = (SVGDocument)domImpl.createDocument("http://www.w3.org/2000/svg",
                   "svg", null);
        // get the root element (the svg element)
        Element svgRoot = doc.getDocumentElement();

        // set the document width and height
        svgRoot.setAttributeNS(null, "width", width);
        svgRoot.setAttributeNS(null, "height", height);

        // create and initialize the undoManager
        undoManagerMap.put(doc, new UndoManager());

        // register document and its filename -- for later use
        openedDocumentMap.put(doc, null);

        // notify all document listeners
        fireDocumentOpened(doc, filename);

        // create and add the listener for DOM changes
        addDOMEventListener(doc);

        // force garbage collection
        System.gc();

        return doc;
    }

    /** replaced a document with another document
     * @param oldDoc the original document
     * @param newDoc the replacement document
     */
    public void replaceDocument(SVGDocument oldDoc, SVGDocument newDoc) {

        // remove DOM listener from the old document        
        removeDOMEventListener(oldDoc);
        
        // remove old document info 
        String filename = (String)openedDocumentMap.remove(oldDoc);
        unsavedDocumentMap.remove(oldDoc);
        undoManagerMap.remove(oldDoc);

        // add and initialize new one's info 
        undoManagerMap.put(newDoc, new UndoManager());
        // The replacement inherits the old filename, so a later save without a new name goes to
        // the same file.
        openedDocumentMap.put(newDoc, filename);
        // The replacement is recorded as unsaved under the old document's filename, which may be
        // null.
        unsavedDocumentMap.put(newDoc, filename);

        // if the replaced document is the active one, change it to the new one
        if (activeDocument == oldDoc) {
            activeDocument = newDoc;
        }
        
        // check the filename
        String oldName = filename;
        String newName = filename;
        // A document that was never saved has a null filename. new File(null) then throws
        // NullPointerException, which is caught here, so both names stay null.
        try {
            // use the filename
            oldName = (new File(filename)).getName();
            newName = oldName;                
        }catch (Exception e) {
            // ignore, keep the name as it is
        }
        
        // fire the replaced signal
        fireDocumentReplaced(newDoc, newName, oldDoc, oldName);
        
        // add the DOM event listener
        addDOMEventListener(newDoc);

        // force garbage collection
        System.gc();
    }

    /** copy / clone the SVGDocument
     */
    public SVGDocument copyDocument(SVGDocument srcDoc) {        
        SVGDocument doc = null;
        try {
            // cloneNode(true) copies the whole tree. The copy is not registered: it gets no undo
            // manager, no DOM listener and no filename entry. Any failure returns null rather than
            // throwing.
            doc = (SVGDocument)srcDoc.cloneNode(true);
        } catch (Exception e) {
            // not cloneable, fail ..
            doc = null;
        }
        return doc;
    }

    /** close an opened document
     */
    public void closeDocument(SVGDocument doc) {
        // remove DOM listener
        removeDOMEventListener(doc);
        
        // remove the document and its association information
        // and let GC to take it
        openedDocumentMap.remove(doc);
        unsavedDocumentMap.remove(doc);
        undoManagerMap.remove(doc);

        // reset active document if it is the one being closed
        if (doc == getActiveDocument()) {
            // Listeners receive an activation event with a null document before the closed event
            // for doc.
            setActiveDocument(null);
        }
        
        // notify all the listener
        fireDocumentClosed(doc, "");
        
        // force garbage collection
        System.gc();
    }

    /** save the document to the given (target) file name
     * @param doc the document we want to save
     * @param filename target filename, the one on the disk which we want to 
     *        save to
     */
    public void saveDocument(SVGDocument doc, String filename)
        throws IOException {

        // Both checks come before any stream is opened, so a null argument leaves the disk and the
        // document maps untouched.
        if (doc == null || filename == null) {
            throw new IOException("unable to save doc "
                           +"or filename is null");
        }
        
        // check the extension, if it svgz then it compressed
        boolean compressed = false;
        // The extension test ignores case, so "map.SVGZ" and "map.svgz" are both gzip-compressed
        // while "map.svg" is written plain.
        String lowerName = filename.toLowerCase();
        if (lowerName.endsWith(".svgz")) {
            compressed = true;
        }
        
        // do the real save
        saveDocument(doc, filename, compressed);
    }

    /** save the document to the given (target) file name and also with the 
     *  specified compressed mode or not
     * @param doc the document we want to save
     * @param filename target filename, the one on the disk which we want to 
     *        save to
     * @param compress specify if the output generate compressed format or not
     */    
    public void saveDocument(SVGDocument doc, String filename, 
        boolean compress)
        throws IOException {
        // create a writer that save document as an xml file
        OutputStream out = new FileOutputStream(filename);
        if (compress) {
            // GZIP is layered beneath the UTF-8 writer so the encoded characters are what get
            // compressed. Closing the writer closes the whole chain, which also writes the gzip
            // trailer.
            out = new GZIPOutputStream(out);
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        try {
            // write the file in standard SVG write process
            SVGWriter.write(doc, writer);
            writer.flush();
        } finally {
            // The writer is closed even when SVGWriter.write throws. In that case the exception
            // propagates, so the filename registration and saved event below never happen.
            writer.close();
        }

        // save success so register the file
        openedDocumentMap.put(doc, filename);
        // remove unsaved document mark
        unsavedDocumentMap.remove(doc);
        // notify all listeners

        File file = new File(filename);
        // Listeners receive only the last path component, for example "map.svgz" for
        // "/work/map.svgz". The full path stays in openedDocumentMap.
        fireDocumentSaved(doc, file.getName());
        
        // force garbage collection
        System.gc();
    }

    /**
     * normalize document by removing whitespace-only text nodes.
     * this is needed, because the unhandle whitespace text node may
     * affect the element position (node index) on the node tree
     *
     */
    public void normalizeDocument(Document document) {
        // convert the document node iterator to list so we can modify the
        // node as we traverse it
        List whitespaceList = new ArrayList();
        // SHOW_TEXT limits the traversal to text nodes. The removal is postponed until the walk is
        // done so the iterator never steps through a tree that is changing underneath it.
        NodeIterator iterator = ((DocumentTraversal)document).
            createNodeIterator(document, NodeFilter.SHOW_TEXT, null, false);
        Node node = iterator.nextNode();
        while (node != null) {
            /**
             * check for whitespace text node
             */
            if (node instanceof Text) {
                // trim() also yields an empty string for a zero-length text node, so empty nodes
                // are removed along with whitespace-only ones.
                if (node.getNodeValue().trim().length() == 0) {
                    whitespaceList.add(node);
                }
            }

            node = iterator.nextNode();
        }

        // remove the whitespace text nodes from the document tree
        for (int i = 0; i < whitespaceList.size(); i++) {
            Node rnode = (Node) whitespaceList.get(i);
            Node parent = rnode.getParentNode();
            // Every collected node was reached by walking down from the document, so it has a
            // parent here.
            parent.removeChild(rnode);
        }
    }

    /** Set the active document, the one which shown on active window
     * @param doc set the activeDocument
     */
    public void setActiveDocument(SVGDocument doc) {

        activeDocument = doc;
        // notify all listeners
        fireDocumentActivated(doc, (String)openedDocumentMap.get(doc));
    }

    /** return active document
     * @return activeDocument
     */
    public SVGDocument getActiveDocument() {
        return activeDocument;
    }

    /** get document file name, if it is saved as file
     * @return filename of SVGDocument, otherwise return null
     */
    public String getDocumentFilename(SVGDocument doc) {
        Object file = openedDocumentMap.get(doc);
        String filename = null;
        if (file != null) {
            filename = (String) file;
        }
        return filename;
    }

    /** check if document is modified, means the filename is in the unsaved
     *  document
     * @return true if modified otherwise false
     */
    public boolean isModifiedDocument(SVGDocument doc) {
        boolean modified = true;
        // A document counts as modified while it is a key of unsavedDocumentMap; the value, its
        // filename, is null for a document that has no file yet.
        if (!unsavedDocumentMap.containsKey(doc)) {
            modified = false;
        }
        return modified;
    }

    /** return the UndoManager associated with this document
     */
    public UndoManager getUndoManager(Document doc) {
        return (UndoManager)undoManagerMap.get(doc);
    }

    /** add document listener
     * @param listener the DocumentListener
     */
    public void addDocumentListener(DocumentListener listener) {
        listenerList.add(DocumentListener.class, listener);
    }
    /** remove document listener
     * @param listener the DocumentListener
     */
    public void removeDocumentListener(DocumentListener listener) {
        listenerList.remove(DocumentListener.class, listener);
    }
    /** notify all document listeners that a document has been OPENED
     * @param doc the SVGDocument
     * @param name document name based on the filename
     */
    private void fireDocumentOpened(SVGDocument doc, String name) {
        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
                                        DocumentEvent.DOCUMENT_OPENED, doc,
                                        name);
        // EventListenerList stores flat (class, listener) pairs, so the loop steps by two from the
        // last pair. Listeners added last are notified first. Example: 3 listeners give length 6,
        // and i visits 4, 2, 0.
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener)listeners[i + 1]).documentOpened(docEvent);
            }
        }
    }

    /** notify all document listeners that a document has been CLOSED
     * @param doc the SVGDocument
     * @param name document name based on the filename
     */
    private void fireDocumentClosed(SVGDocument doc, String name) {
        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
                                        DocumentEvent.DOCUMENT_CLOSED, doc,
                                        name);
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener) listeners[i + 1]).documentClosed(docEvent);
            }
        }
    }

    /** notify all document listeners that a document has been SAVED
     * @param doc the SVGDocument
     * @param name filename based on the file name
     */
    private void fireDocumentSaved(SVGDocument doc, String name) {
        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
                                       DocumentEvent.DOCUMENT_SAVED, doc,
                                       name);
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener)listeners[i + 1]).documentSaved(docEvent);
            }
        }
    }

    /** notify all document listeners that a document has been ACTIVATED or
     *  set as an activeDocument
     * @param doc the SVGDocument that is being activated
     * @param name filename of the document if it is saved as file
     */
    private void fireDocumentActivated(SVGDocument doc, String name) {
        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
                                      DocumentEvent.DOCUMENT_ACTIVATED, doc,
                                      name);
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener)listeners[i + 1]).documentActivated(docEvent);

            }
        }
    }

    /** notify all document listeners that a document has been MODIFIED
     * @param doc the modified SVGDocument
     * @param name filename of the document
     */
    private void fireDocumentModified(SVGDocument doc, String name) {
        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
                                     DocumentEvent.DOCUMENT_MODIFIED, doc,
                                     name);
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener) listeners[i + 1]).documentModified(docEvent);

            }
        }
    }


    /** notify all document listeners that a document has been REPLACED
     * @param newDoc the new document
     * @param newFilename filename of the new document
     * @param oldDoc the old document that the new one replaces
     * @param oldFilename filename of the old document
     */
    private void fireDocumentReplaced(SVGDocument newDoc, String newFilename,
        SVGDocument oldDoc, String oldFilename) {

        // notify all listeners
        Object[] listeners = listenerList.getListenerList();
        DocumentEvent docEvent = new DocumentEvent(this,
            DocumentEvent.DOCUMENT_REPLACED, newDoc, newFilename,
            oldDoc, oldFilename);
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == DocumentListener.class) {
                ((DocumentListener)listeners[i + 1]).documentReplaced(docEvent);

            }
        }
    }

    /** add dom node listener
     */
     private void addDOMEventListener(SVGDocument doc) {

         EventTarget target = (EventTarget)doc;

         target.addEventListener("DOMAttrModified", domListener, false);
         target.addEventListener("DOMNodeInsertedIntoDocument", domListener,
             false);
         target.addEventListener("DOMNodeRemovedFromDocument", domListener,
             false);
         target.addEventListener("DOMCharacterDataModified", domListener, false);
     }

    /** remove dom node listener
     */
     private void removeDOMEventListener(SVGDocument doc) {

         EventTarget target = (EventTarget)doc;

         // The arguments must match those in addDOMEventListener exactly, including the capture
         // flag false, or the listener stays registered.
         target.removeEventListener("DOMAttrModified", domListener, false);
         target.removeEventListener("DOMNodeInsertedIntoDocument", domListener,
             false);
         target.removeEventListener("DOMNodeRemovedFromDocument", domListener,
             false);
         target.removeEventListener("DOMCharacterDataModified", domListener, false);
     }

    /** this method handle the dom event
     */
    private void domNodeHandleEvent(Event event) {

        String type = event.getType();

        if (type.equalsIgnoreCase("DOMAttrModified") ||
            type.equalsIgnoreCase("DOMNodeInsertedIntoDocument") ||
            type.equalsIgnoreCase("DOMNodeRemovedFromDocument") ||
            type.equalsIgnoreCase("DOMCharacterDataModified")) {

            EventTarget target = event.getTarget();
            if (target instanceof Node) {
                Node node = (Node) target;
                // getOwnerDocument is null when the target is the Document node itself. Such
                // events are ignored.
                Document document = node.getOwnerDocument();
                if (document != null) {
                    SVGDocument doc = (SVGDocument) document;
                    String filename = (String)openedDocumentMap.get(doc);
                    // Any attribute change, insertion, removal or text change marks the owning
                    // document unsaved, storing its current filename as the value.
                    unsavedDocumentMap.put(doc, filename);
                }
            }
        }
    }

}
