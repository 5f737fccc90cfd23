// Stand-in for the hermes data-package list loader: the loader.BasicListLoader reporting to a LoaderCallback.
package com.nd.hy.android.hermes.frame.data;

import com.activeandroid.Model;

import java.util.List;

public class BasicListLoader<T extends Model> extends com.nd.hy.android.hermes.frame.loader.BasicListLoader<T> {

    public BasicListLoader(Class<T> type, final LoaderCallback<List<T>> callback) {
        super(type, new com.nd.hy.android.hermes.frame.loader.OnLoadListener<List<T>>() {
            @Override
            public void onLoaded(List<T> data) {
                callback.onLoaded(data);
            }
        });
    }
}
