/*
 * Routes the platform's WebViewClient, WebChromeClient and DownloadListener callbacks to the two
 * listener fields, passing this WebViewEx in place of the plain WebView argument. The two inner
 * clients are installed once in the constructor and stay in place. setWebViewClient is overridden,
 * so later calls only change which client receives SSL errors. Each forwarding method checks its
 * listener for null, so events that arrive before a listener is set, or after onDestory clears it,
 * fall back to default handling or are dropped.
 */
package com.health.client.doctor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on, whose page, progress, title, download, alert and file-chooser
 * events go to one PTWebViewListener and one OnFileChoosedListener. A WebViewClient set from
 * outside does not replace these events: it only gets the SSL errors (so a screen can refuse bad
 * certificates), the rest stays with the listener.
 */
public class WebViewEx extends WebView {

    public interface PTWebViewListener {
        boolean shouldOverrideUrlLoading(WebViewEx view, String url);

        void onReceivedTitle(WebViewEx view, String title);

        void onProgressChanged(WebViewEx view, int newProgress);

        void onPageStarted(WebViewEx view, String url, Bitmap favicon);

        void onPageFinished(WebViewEx view, String url);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                             long contentLength);

        void onJsAlert(WebViewEx view, String url, String message, JsResult result);
    }

    public interface OnFileChoosedListener {
        void onFileChoose(ValueCallback<Uri> uploadMsg);

        void onFileChoose(ValueCallback<Uri> uploadMsg, String acceptType);

        void onFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        void onFileChoose(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private PTWebViewListener mListener;
    private OnFileChoosedListener mFileChoosedListener;
    /**
     * Only onReceivedSslError is ever passed to this client; none of its other methods are called
     * from here.
     */
    private WebViewClient mOuterClient;

    public WebViewEx(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // These settings take effect for the pages loaded afterwards. Wide viewport together with
        // overview mode lets a page lay out at its declared width and start zoomed out to fit the
        // view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // super is required here: this class's own setWebViewClient only stores the client, which
        // would leave the WebView without ExWebViewClient.
        super.setWebViewClient(new ExWebViewClient());
        setWebChromeClient(new ExWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (mListener != null) {
                    mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    public void setPTWebViewListener(PTWebViewListener listener) {
        mListener = listener;
    }

    public void setOnFileChoosedListener(OnFileChoosedListener listener) {
        mFileChoosedListener = listener;
    }

    /**
     * Keeps the client for SSL errors only; page events stay with the PTWebViewListener.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Passing null brings back the default SSL error handling in ExWebViewClient.
        mOuterClient = client;
    }

    /**
     * Calls the page's global JavaScript function of that name without arguments.
     */
    public void callJSFunction(String functionName) {
        // The name is used exactly as given, with no quoting or arguments, so it must be a
        // function reachable from the page's global scope.
        String script = functionName + "()";
        // evaluateJavascript exists from API 19. Older versions run the script by loading it as a
        // javascript: URL, and neither path uses a result.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * true pauses the page (timers, media), false resumes it.
     */
    public void toggleWebViewState(boolean pause) {
        if (pause) {
            onPause();
        } else {
            onResume();
        }
    }

    /**
     * Stops loading, detaches the listeners and frees the WebView; it is not usable afterwards.
     */
    public void onDestory() {
        mListener = null;
        mFileChoosedListener = null;
        mOuterClient = null;
        stopLoading();
        // The view is taken out of its parent before destroy, so the layout no longer holds a
        // destroyed WebView.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private class ExWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener this returns false, and the WebView loads the URL itself.
            return mListener != null && mListener.shouldOverrideUrlLoading(WebViewEx.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mListener != null) {
                mListener.onPageStarted(WebViewEx.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mListener != null) {
                mListener.onPageFinished(WebViewEx.this, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mOuterClient != null) {
                mOuterClient.onReceivedSslError(view, handler, error);
            } else {
                // With no outer client the default handler runs, and it cancels the load.
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    private class ExWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mListener != null) {
                mListener.onProgressChanged(WebViewEx.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mListener != null) {
                mListener.onReceivedTitle(WebViewEx.this, title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells the WebView that the alert is handled. The listener must then
            // confirm or cancel the JsResult, or the page's script keeps waiting for it.
            if (mListener != null) {
                mListener.onJsAlert(WebViewEx.this, url, message, result);
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mFileChoosedListener != null) {
                mFileChoosedListener.onFileChoose(filePathCallback, fileChooserParams);
                return true;
            }
            // Returning false means the request is not handled, and the callback is not expected
            // to be called.
            return false;
        }

        // Called by WebViews before Android 5.0 (not part of the public WebChromeClient API).
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mFileChoosedListener != null) {
                mFileChoosedListener.onFileChoose(uploadMsg);
            }
        }

        /**
         * Each overload passes its extra parameters on to the matching listener method. With no
         * listener the upload callback is never called.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mFileChoosedListener != null) {
                mFileChoosedListener.onFileChoose(uploadMsg, acceptType);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mFileChoosedListener != null) {
                mFileChoosedListener.onFileChoose(uploadMsg, acceptType, capture);
            }
        }
    }
}
