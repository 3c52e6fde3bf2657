/*
 * Lets a subclass hear a WebView's page, progress, error and URL-loading events by overriding
 * no-op hooks. bind(..) installs a WebViewClient and a WebChromeClient that forward each callback
 * to the hook of the same name. Because bind(..) replaces both clients, calling it drops any
 * client set on that WebView earlier. Binding a second listener to the same WebView leaves only
 * the last one connected.
 */
package com.transsion.gamead.view.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hears the events of an H5 WebView once bound to it. By default it does nothing and lets the
 * WebView load every URL itself.
 */
public class H5WebViewEventListener {

    public void onPageFinished(WebView webView, String url) {
    }

    public void onProgressChanged(WebView webView, int newProgress) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /**
     * Returning false lets the WebView load the URL itself; a subclass returns true when it
     * handles the URL and the WebView should not load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * The client in bind(..) sends request-based calls here rather than to the string form, so a
     * subclass that handles URLs should override both forms.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    /**
     * Passes the WebView's client and chrome events on to this listener. An SSL error is still
     * refused after the listener hears it.
     */
    public final void bind(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                H5WebViewEventListener.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                H5WebViewEventListener.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                H5WebViewEventListener.this.onReceivedSslError(view, handler, error);
                // The super call runs after the hook, so the hook can inspect the handler and
                // error before the base client's default handling of the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                H5WebViewEventListener.this.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return H5WebViewEventListener.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return H5WebViewEventListener.this.shouldOverrideUrlLoading(view, request);
            }
        });
        // Only progress is forwarded from the chrome client; every other chrome event keeps
        // WebChromeClient's default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                H5WebViewEventListener.this.onProgressChanged(view, newProgress);
            }
        });
    }
}
