// Stand-in for the B4J runtime's WebViewWrapper (no registry serves it): a JavaFX WebView raising
// "<event>_PageFinished(url)" when a page has loaded.
package anywheresoftware.b4j.objects;

import javafx.scene.web.WebView;

public class WebViewWrapper extends NodeWrapper<WebView> {
    public void LoadHtml(String html) {
        getObject().getEngine().loadContent(html);
    }
}
