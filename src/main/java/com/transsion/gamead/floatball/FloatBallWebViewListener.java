/*
 * Logs WebView events for the float ball's web content and leaves behaviour to
 * H5WebViewEventListener. Page finish and progress go to the ad debug log under GAD_Ball.
 * Resource, HTTP and SSL errors go to the SDK error log, and resource errors are also written to
 * the ad error log. Both shouldOverrideUrlLoading overloads return whatever the parent decides;
 * the string form logs the URL first.
 */
package com.transsion.gamead.floatball;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.view.webview.H5WebViewEventListener;
import com.transsion.gamecore.util.GameSDKUtils;

final class FloatBallWebViewListener extends H5WebViewEventListener {
    @Override
    public final void onPageFinished(WebView webView, String url) {
        GameAdLog.debug("GAD_Ball", "onPageFinished");
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        GameAdLog.debug("GAD_Ball", "onProgressChanged = " + newProgress);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Each resource error is written twice, once to the SDK log and once to the ad log, with
        // the same text.
        GameSDKUtils.LOG.e("FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        GameAdLog.error("GAD_Ball", "FloatBall onReceivedError() -> errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        GameSDKUtils.LOG.e("FloatBall onReceivedSslError() -> error:" + sslError);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        GameAdLog.debug("GAD_Ball", "Should override url loading, the url = " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onReceivedHttpError(WebView view,  WebResourceRequest request, WebResourceResponse errorResponse) {
        // request and errorResponse are dereferenced directly, so both must be non-null.
        GameSDKUtils.LOG.e((("FloatBall onReceivedHttpError() -> request:" + request.getUrl()) + " errorResponse code:" + errorResponse.getStatusCode()) + " ReasonPhrase:" + errorResponse.getReasonPhrase());
        // This goes to the ad log at debug level, unlike the resource error above, which uses
        // error level.
        GameAdLog.debug("GAD_Ball", (("FloatBall onReceivedHttpError() -> request:" + request.getUrl()) + " errorResponse code:" + errorResponse.getStatusCode()) + " ReasonPhrase:" + errorResponse.getReasonPhrase());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
