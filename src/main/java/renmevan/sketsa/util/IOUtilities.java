package renmevan.sketsa.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 *  File and URI helpers.
 */
public class IOUtilities {

    private IOUtilities() {
    }

    /** return the relative URI reference from the directory of base (base
     *  itself when it is a directory) to target, with '/' separators and
     *  escaped; the absolute file: URI of target when there is no relative
     *  form (another root)
     */
    public static String relativize(File base, File target) throws URISyntaxException {
        File dir = base.isDirectory() ? base : base.getAbsoluteFile().getParentFile();
        String[] from = split(dir);
        String[] to = split(target);
        if (from.length == 0 || to.length == 0 || !from[0].equals(to[0])) {
            return target.getAbsoluteFile().toURI().toString();
        }
        int common = 0;
        while (common < from.length && common < to.length - 1
               && from[common].equals(to[common])) {
            common++;
        }
        StringBuffer path = new StringBuffer();
        for (int i = common; i < from.length; i++) {
            path.append("../");
        }
        for (int i = common; i < to.length; i++) {
            path.append(to[i]);
            if (i < to.length - 1) {
                path.append('/');
            }
        }
        return new URI(null, null, path.toString(), null).getRawPath();
    }

    /** the names along the absolute path of f, the root first */
    private static String[] split(File f) {
        String path = f.getAbsoluteFile().toURI().normalize().getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.split("/", -1);
    }
}
