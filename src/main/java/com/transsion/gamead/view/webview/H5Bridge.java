package com.transsion.gamead.view.webview;

import android.webkit.JavascriptInterface;

/**
 * Calls from the SDK's H5 pages, added to their WebView under the name NAME.
 */
public final class H5Bridge {
    public static final String NAME = "H5Bridge";

    /**
     * The page calls these on the WebView's JS thread, not the main thread.
     */
    public static class CommonBridge {
        private final Listener listener;

        public CommonBridge(Listener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void receiverPageLoadFinish() {
            listener.receiverPageLoadFinish();
        }

        @JavascriptInterface
        public void receiverRedDotsNumber(int redDotsNumber) {
            listener.receiverRedDotsNumber(redDotsNumber);
        }

        public interface Listener {
            void receiverPageLoadFinish();

            void receiverRedDotsNumber(int redDotsNumber);
        }
    }
}
