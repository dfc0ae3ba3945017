/*
 * Drives ChapterLoader against the local SiteServer and gathers in answers every Document passed
 * to its callback, so each load is checked by waiting for the answer count to grow. The first test
 * expects, in order, a load without data, one with form data and one at a localhost port it
 * expects to fail; the second expects a load cancelled at once to deliver nothing.
 */
package elvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvario.TestSupport;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubsite.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterLoaderTest {
    final List<Document> answers = new ArrayList<>();

    ChapterLoader load(String url, String requestData) {
        ChapterLoader loader = new ChapterLoader(null, url, requestData, "", answers::add);
        loader.execute();
        return loader;
    }

    @Test
    public void getsWithoutDataPostsWithDataAndGivesNullOnFailure() {
        TestSupport.startSite();
        load(SiteServer.HOME + "/readmng/top/1", null);
        TestSupport.await(() -> answers.size() == 1);
        assertEquals(4, answers.get(0).select("div.box").size());

        // The leading & makes an empty first pair, which SiteServer's form parser drops; query
        // then matches only names holding both harbor and days.
        load(SiteServer.HOME + "/readmng/search", "&query=harbor days");
        TestSupport.await(() -> answers.size() == 2);
        assertEquals("Blue Harbor Days", answers.get(1).select("div.box h2").text());

        load("http://localhost:9/nothing", "");
        TestSupport.await(() -> answers.size() == 3);
        assertNull(answers.get(2));
    }

    @Test
    public void cancelledLoadCallsNothing() throws Exception {
        TestSupport.startSite();
        load(SiteServer.HOME + "/readmng/top/1", null).cancel(true);
        // Gives a late callback time to arrive, so the empty check below means something.
        Thread.sleep(1000);
        TestSupport.await(() -> true);
        assertTrue(answers.isEmpty());
    }
}
