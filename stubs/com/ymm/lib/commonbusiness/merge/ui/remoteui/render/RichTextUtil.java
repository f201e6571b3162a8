// Replacement of the host's common business library (com.ymm.lib.commonbusiness): server rich-text markup (HTML tags) to styled text.
package com.ymm.lib.commonbusiness.merge.ui.remoteui.render;

import android.text.Html;

public final class RichTextUtil {
    private RichTextUtil() {
    }

    public static CharSequence rich(String markup) {
        return markup == null ? "" : Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY);
    }
}
