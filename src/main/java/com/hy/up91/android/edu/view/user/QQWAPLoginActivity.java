/*
 * Runs the QQ authorisation page in a WebView with the token response type and watches each
 * navigation for the callback address. When the callback is reached, handleRedirect reads the
 * token and open id from the URL fragment and sends them back. If the page was started for a
 * result, they are returned as that result; otherwise they go out as a broadcast limited to this
 * app's package.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.up591.android.R;

/**
 * QQ authorisation in a web page. At the callback address the open id and token go back as this
 * page's result when started for one, otherwise as the "com.91up.auth.BROWSER" broadcast.
 */
public class QQWAPLoginActivity extends EduBaseActivity {

    private String callback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qq_wap_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_page_title)).setText(R.string.qq_login_title);
        findView(R.id.tv_page_back).setOnClickListener(v -> finish());
        // handleRedirect compares each URL against this value, so it must be set before the page
        // loads.
        callback = getIntent().getStringExtra("callback");
        WebView webView = findView(R.id.wv_qq_login);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the callback address itself.
                return handleRedirect(url);
            }
        });
        // With response_type "token", the answer comes back in the redirect's fragment and not in
        // its query string.
        webView.loadUrl(Uri.parse("https://graph.qq.com/oauth2.0/authorize").buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", getIntent().getStringExtra("client_id"))
                .appendQueryParameter("redirect_uri", callback)
                .appendQueryParameter("scope", getIntent().getStringExtra("scope"))
                .build().toString());
    }

    // The callback carries "#access_token=…&openid=…".
    boolean handleRedirect(String url) {
        // An empty callback, or any other address, returns false so the WebView loads the page as
        // usual.
        if (TextUtils.isEmpty(callback) || !url.startsWith(callback)) {
            return false;
        }
        Uri values = Uri.parse("http://callback/?" + Uri.parse(url).getEncodedFragment());
        String token = values.getQueryParameter("access_token");
        String openId = values.getQueryParameter("openid");
        // If either value is missing, the page closes without setting a result, so a caller sees
        // the default RESULT_CANCELED.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
            finish();
            return true;
        }
        Intent data = new Intent().putExtra("openid", openId).putExtra("access_token", token);
        // getCallingActivity is non-null only when this page was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, data);
        } else {
            // setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent(data).setAction("com.91up.auth.BROWSER").setPackage(getPackageName()));
        }
        finish();
        return true;
    }
}
