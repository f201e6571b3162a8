// Plain stand-in for the host's web view (com.solnorix.websupport): a plain WebView under the name the
// plug-in looks for, with an opaque white background as a page has until the plug-in clears it.
package com.solnorix.websupport.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

public class WLWebView extends WebView {

    public WLWebView(Context context) {
        super(context);
        setBackground(new ColorDrawable(Color.WHITE));
    }
}
