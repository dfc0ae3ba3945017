/*
 * Each instance serves one request. Its fields are fixed in the constructor, doInBackground makes
 * the blocking jsoup call, and onPostExecute forwards the result unchanged.
 */
package elvario;

import android.content.Context;
import android.os.AsyncTask;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Loads one page with jsoup off the main thread and hands it (or null on failure) to the callback
 * on the main thread. Empty or null request data means GET; otherwise the data is POSTed as a form
 * body. A cancelled load calls nothing.
 */
public class ChapterLoader extends AsyncTask<Void, Void, Document> {
    private final String url;
    private final String requestData;
    private final String referer;
    private final DocumentCallback callback;

    public ChapterLoader(Context context, String url, String requestData, String referer, DocumentCallback callback) {
        this.url = url;
        this.requestData = requestData;
        this.referer = referer;
        this.callback = callback;
    }

    @Override
    protected Document doInBackground(Void... voids) {
        try {
            // 15,000 ms, that is 15 s, before jsoup gives up.
            Connection connection = Jsoup.connect(url).timeout(15000);
            // A null or empty referer sends no Referer header.
            if (referer != null && !referer.isEmpty()) {
                connection.referrer(referer);
            }
            if (requestData == null || requestData.isEmpty()) {
                return connection.get();
            }
            return connection.requestBody(requestData).post();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Document document) {
        // Runs on the main thread; the callback must expect null.
        callback.onDocumentLoaded(document);
    }
}
