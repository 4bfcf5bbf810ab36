package renmevan.sketsa.xmleditor;

/**
 * XMLScanner splits XML text into runs of one context: character data, element names and
 * brackets, attribute names, quoted attribute values, comments, CDATA sections, processing
 * instructions (the XML declaration among them) and DOCTYPE declarations. The whole scanner
 * state is the context, so scanning may start at any run start with the context in force there.
 */
public class XMLScanner {
    
    public static final int CHARACTER_DATA_CONTEXT = 0;
    /** Element names, the brackets, '=' and the blanks between attributes. */
    public static final int ELEMENT_CONTEXT = 1;
    public static final int ATTRIBUTE_NAME_CONTEXT = 2;
    public static final int ATTRIBUTE_VALUE_CONTEXT = 3;
    public static final int COMMENT_CONTEXT = 4;
    public static final int CDATA_CONTEXT = 5;
    public static final int PROCESSING_INSTRUCTION_CONTEXT = 6;
    public static final int DOCTYPE_CONTEXT = 7;
    
    private String text = "";
    // index of the next character to scan
    private int position = 0;
    // context of the run that follows the last scanned one
    private int scanValue = CHARACTER_DATA_CONTEXT;
    
    /** Creates a new XMLScanner */
    public XMLScanner() {
    }
    
    public void setString(String text) {
        this.text = text;
    }
    
    /**
     * Goes back to the start of the string. The scan value becomes the context in force there,
     * so a scan of a whole text starts with <code>scan(getScanValue())</code>.
     */
    public void reset() {
        position = 0;
        scanValue = contextAt(0);
    }
    
    /**
     * Returns the context of the run that follows the last scanned one.
     */
    public int getScanValue() {
        return scanValue;
    }
    
    /**
     * Consumes one run of text in the given context from the current position.
     * Short of the end of the string at least one character is consumed, so a caller that
     * scans until an offset always gets there; an unterminated construct runs to the end.
     * @return the index past the run
     */
    public int scan(int context) {
        int n = text.length();
        int p = position;
        if (p >= n) {
            scanValue = context;
            return p;
        }
        switch (context) {
        case ELEMENT_CONTEXT:
            boolean closed = false;
            if (text.charAt(p) == '<') {
                p++;
                if (p < n && text.charAt(p) == '/') {
                    p++;
                }
                while (p < n && isNameChar(text.charAt(p))) {
                    p++;
                }
            }
            while (p < n && !closed) {
                char c = text.charAt(p);
                if (c == '>') {
                    closed = true;
                } else if (!(Character.isWhitespace(c) || c == '=' || c == '/')) {
                    break;
                }
                p++;
            }
            if (p == position) {
                // a name met in this context is taken as part of the tag
                p++;
            }
            scanValue = closed ? contextAt(p) : tagContext(p);
            break;
        case ATTRIBUTE_NAME_CONTEXT:
            p++;
            while (p < n && isNameChar(text.charAt(p))) {
                p++;
            }
            scanValue = tagContext(p);
            break;
        case ATTRIBUTE_VALUE_CONTEXT:
            char quote = text.charAt(p++);
            if (quote == '"' || quote == '\'') {
                p = text.indexOf(quote, p);
                p = (p < 0) ? n : p + 1;
            }
            scanValue = tagContext(p);
            break;
        case COMMENT_CONTEXT:
            p = indexPast("-->", p + 4);
            scanValue = contextAt(p);
            break;
        case CDATA_CONTEXT:
            p = indexPast("]]>", p + 9);
            scanValue = contextAt(p);
            break;
        case PROCESSING_INSTRUCTION_CONTEXT:
            p = indexPast("?>", p + 2);
            scanValue = contextAt(p);
            break;
        case DOCTYPE_CONTEXT:
            // '>' inside the internal subset [...] does not end the declaration
            int depth = 0;
            p = Math.min(p + 2, n);
            while (p < n) {
                char c = text.charAt(p++);
                if (c == '[') {
                    depth++;
                } else if (c == ']') {
                    depth--;
                } else if (c == '>' && depth <= 0) {
                    break;
                }
            }
            scanValue = contextAt(p);
            break;
        default:
            // character data runs to the next markup
            p++;
            while (p < n && text.charAt(p) != '<') {
                p++;
            }
            scanValue = contextAt(p);
        }
        position = p;
        return p;
    }
    
    /**
     * Returns the index past the first end delimiter at or after from, or the length of the
     * text when there is none.
     */
    private int indexPast(String delimiter, int from) {
        int i = text.indexOf(delimiter, Math.min(from, text.length()));
        return (i < 0) ? text.length() : i + delimiter.length();
    }
    
    /**
     * Returns the context of the run starting at p outside a tag: the markup that starts
     * there, or character data.
     */
    private int contextAt(int p) {
        if (p >= text.length() || text.charAt(p) != '<') {
            return CHARACTER_DATA_CONTEXT;
        } else if (text.startsWith("<!--", p)) {
            return COMMENT_CONTEXT;
        } else if (text.startsWith("<![CDATA[", p)) {
            return CDATA_CONTEXT;
        } else if (text.startsWith("<?", p)) {
            return PROCESSING_INSTRUCTION_CONTEXT;
        } else if (text.startsWith("<!", p)) {
            return DOCTYPE_CONTEXT;
        }
        return ELEMENT_CONTEXT;
    }
    
    /**
     * Returns the context of the run starting at p inside a tag.
     */
    private int tagContext(int p) {
        if (p >= text.length()) {
            return CHARACTER_DATA_CONTEXT;
        }
        char c = text.charAt(p);
        if (c == '"' || c == '\'') {
            return ATTRIBUTE_VALUE_CONTEXT;
        } else if (c == '<') {
            return contextAt(p);
        } else if (isNameChar(c)) {
            return ATTRIBUTE_NAME_CONTEXT;
        }
        return ELEMENT_CONTEXT;
    }
    
    private static boolean isNameChar(char c) {
        return !(Character.isWhitespace(c) || c == '<' || c == '>' || c == '/'
                 || c == '=' || c == '"' || c == '\'');
    }
}
