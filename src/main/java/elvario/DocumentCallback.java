/*
 * Has a single method, so a lambda can take a ChapterLoader result.
 */
package elvario;

import org.jsoup.nodes.Document;

/**
 * Hears the page a ChapterLoader loaded, or null when the load failed.
 */
public interface DocumentCallback {
    void onDocumentLoaded(Document document);
}
