// Stand-in for the hermes assist library's web page screen: a plain screen showing the page title and url.
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AdvertisementActivity extends Activity {

    public static void start(Context context, String title, String url) {
        start(context, title, url, true, false);
    }

    public static void start(Context context, String title, String url, boolean showHeader, boolean isShareAll) {
        context.startActivity(new Intent(context, AdvertisementActivity.class).putExtra("title", title).putExtra("url", url)
                .putExtra("show_header", showHeader).putExtra("is_share_all", isShareAll)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void open(Context context, String title, String url) {
        start(context, title, url);
    }

    public static void openWithOptions(Context context, String title, String url, boolean showHeader, boolean isShareAll) {
        start(context, title, url, showHeader, isShareAll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        String title = getIntent().getStringExtra("title");
        text.setText((title == null ? "" : title + "\n") + getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
