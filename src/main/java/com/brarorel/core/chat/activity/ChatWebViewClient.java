package com.brarorel.core.chat.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the room assign page inside the chat's web view, and hides the view when
 * the page cannot be loaded.
 */
class ChatWebViewClient extends WebViewClient {

    final CommonChatActivity owner;

    ChatWebViewClient(CommonChatActivity activity) {
        this.owner = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        owner.webView.setVisibility(WebView.GONE);
    }
}
