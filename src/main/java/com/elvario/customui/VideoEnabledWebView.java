/*
 * Plain WebView subclass. Its two-argument constructor is the one layout inflation calls, so it
 * can be declared in XML.
 */
package com.elvario.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The player's WebView; VideoEnabledWebChromeClient shows its full-screen video.
 */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
