// Stand-in for the hermes assist library's LinearLayoutManager that wraps its content inside scrolling parents.
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WrappableLinearLayoutManager extends LinearLayoutManager {

    public WrappableLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
