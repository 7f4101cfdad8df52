/*
 * Subclasses WebView without adding behaviour; each constructor passes its arguments straight to
 * the matching WebView constructor, so it can be used from code or XML.
 */
package download.video.videodownloader.base.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebPage extends WebView {

    public WebPage(Context context) {
        super(context);
    }

    public WebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
