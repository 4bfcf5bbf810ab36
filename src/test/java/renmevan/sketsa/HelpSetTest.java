package renmevan.sketsa;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

public class HelpSetTest {

    /** Help > Content loads "helpset.hs" the way WindowManager.openHelpWindow does. */
    @Test
    public void helpSetLoadsWithItsTableOfContentsAndPage() throws Exception {
        URL url = HelpSet.findHelpSet(null, "helpset.hs");
        assertNotNull(url);
        HelpSet hs = new HelpSet(null, url);
        assertNotNull(hs.getNavigatorView("TOC"));

        Map.ID home = hs.getHomeID();
        URL page = hs.getCombinedMap().getURLFromID(home);
        InputStream in = page.openStream();
        byte[] buf = new byte[4096];
        String text = new String(buf, 0, in.read(buf), "ISO-8859-1");
        in.close();
        assertTrue(text.contains("Convert to Path"));
    }
}
