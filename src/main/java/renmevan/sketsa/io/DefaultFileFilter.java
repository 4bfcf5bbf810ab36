package renmevan.sketsa.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 *  File filter for the file chooser: accepts directories and the files
 *  whose extension was added, ignoring case.
 */
public class DefaultFileFilter extends FileFilter {

    // accepted extensions, lower case, without the dot
    private List extensions = new ArrayList();
    private String description = "";

    /** add an accepted extension
     * @param extension the extension without the dot, e.g. "png"
     */
    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    /** set the description shown by the file chooser */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        return extensions.contains(name.substring(dot + 1).toLowerCase());
    }
}
