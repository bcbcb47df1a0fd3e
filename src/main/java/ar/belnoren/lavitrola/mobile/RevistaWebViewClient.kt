/*
 * Runs a script each time a page finishes loading in the WebView. The script adds the en-app-movil
 * class to the root element and inserts a style element that hides the site's bottom navigation,
 * top bar and footer and resets the body padding.
 */
package ar.belnoren.lavitrola.mobile

import android.webkit.WebView
import android.webkit.WebViewClient

internal class RevistaWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A null view skips the script. The style element is created only when no element with its
        // id exists, so running the script again on the same document neither duplicates the rule
        // nor re-adds the class. The null callback discards the script's result.
        view?.evaluateJavascript(
            "(function(){\n" +
                "                                    document.documentElement.classList.add('en-app-movil');\n" +
                "                                    var st = document.getElementById('vitrola-app-embed-css');\n" +
                "                                    if(!st){\n" +
                "                                        st = document.createElement('style');\n" +
                "                                        st.id = 'vitrola-app-embed-css';\n" +
                "                                        st.textContent = '.mobile-bottom-nav, header.topbar, footer.master-editorial-footer { display: none !important; } body { padding-bottom: 16px !important; padding-top: 0 !important; }';\n" +
                "                                        document.head.appendChild(st);\n" +
                "                                    }\n" +
                "                                })();",
            null
        )
    }
}
