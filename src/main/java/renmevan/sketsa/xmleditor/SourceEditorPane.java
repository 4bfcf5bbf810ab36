package renmevan.sketsa.xmleditor;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;

import renmevan.sketsa.DocumentManager;
import renmevan.sketsa.io.SVGWriter;
import renmevan.sketsa.prefs.SourceEditorPreferences;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.svg.SVGDocument;

/**
 * SourceEditorPane shows the SVG source of a document with syntax colouring, and replaces the
 * document with the edited source on apply.
 */
public class SourceEditorPane extends JPanel {
    
    private JEditorPane editorPane;
    private SVGDocument svgDocument = null;
    // true when the text changed since it was set or applied
    private boolean modified = false;
    
    /** Creates a new SourceEditorPane */
    public SourceEditorPane() {
        initComponents();
    }
    
    private void initComponents() {
        setLayout(new BorderLayout());
        editorPane = new JEditorPane();
        // the kit's document is an XMLDocument, which the XMLViews need
        editorPane.setEditorKit(new XMLEditorKit());
        // PlainView measures lines and the caret with the component's font
        editorPane.setFont(SourceEditorPreferences.getInstance().getSyntaxFont("default"));
        editorPane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                modified = true;
            }
            public void removeUpdate(DocumentEvent e) {
                modified = true;
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }
    
    /**
     * Shows the source of the document as Save writes it.
     */
    public void setSVGDocument(SVGDocument doc) {
        this.svgDocument = doc;
        StringWriter writer = new StringWriter();
        try {
            SVGWriter.write(doc, writer);
        } catch (IOException e) {
            // a StringWriter does not fail
        }
        editorPane.setText(writer.toString());
        editorPane.setCaretPosition(0);
        modified = false;
    }
    
    public boolean isModified() {
        return modified;
    }
    
    /**
     * Parses the source and replaces the document with the result through the DocumentManager.
     * @return the new document, or null when the source does not parse (the message is shown)
     */
    public Object apply() {
        SVGDocument doc = null;
        try {
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
            // the old document's URL is the base of relative references
            doc = factory.createSVGDocument(svgDocument.getURL(),
                    new StringReader(editorPane.getText()));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "SourceEditor Error", JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (DOMException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "SourceEditor Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        DocumentManager docManager = DocumentManager.getInstance();
        docManager.normalizeDocument(doc);
        docManager.replaceDocument(svgDocument, doc);
        svgDocument = doc;
        modified = false;
        return doc;
    }
    
    /**
     * Editor kit whose documents are XMLDocuments drawn by XMLViews.
     */
    static class XMLEditorKit extends DefaultEditorKit {
        private XMLContext context = new XMLContext();
        
        public String getContentType() {
            return "text/xml";
        }
        
        public Document createDefaultDocument() {
            return new XMLDocument();
        }
        
        public ViewFactory getViewFactory() {
            return context;
        }
    }
}
