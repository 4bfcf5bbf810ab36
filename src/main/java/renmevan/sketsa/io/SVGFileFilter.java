package renmevan.sketsa.io;

/**
 *  File filter for opening and saving documents: directories plus .svg
 *  and .svgz files.
 */
public class SVGFileFilter extends DefaultFileFilter {

    public SVGFileFilter() {
        addExtension("svg");
        addExtension("svgz");
        setDescription("SVG Files (*.svg *.svgz)");
    }
}
