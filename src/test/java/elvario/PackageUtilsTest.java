/*
 * Checks formatUrl on prefix-plus-href strings: a doubled slash collapses, an embedded absolute
 * URL wins over the prefix, and a plain URL passes unchanged.
 */
package elvario;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackageUtilsTest {
    @Test
    public void formatUrlJoinsPrefixAndHrefIntoOneAbsoluteUrl() {
        assertEquals("http://site/manga/x", PackageUtils.formatUrl("http://site/" + "/manga/x"));
        assertEquals("https://cdn/a/b.png", PackageUtils.formatUrl("http://site" + "https://cdn/a/b.png"));
        assertEquals("http://site/a", PackageUtils.formatUrl("http://site/a"));
    }
}
