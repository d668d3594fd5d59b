// Stand-in for the China Merchants Bank (CMB) payment page's secure keyboard SDK: a plain stand-in.
// The bank's keyboard calls never arrive here, so no URL is taken as a keyboard call.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
