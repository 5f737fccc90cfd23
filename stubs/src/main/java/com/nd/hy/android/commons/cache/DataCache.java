// Stand-in for the commons data cache: a SimpleCache with String keys (JSON values in the SharedPreferences file of the name).
package com.nd.hy.android.commons.cache;

import android.content.Context;

public class DataCache<V> extends SimpleCache<String, V> {

    public DataCache(Context context, String name, Class<V> valueType) {
        super(context, name, valueType);
    }
}
