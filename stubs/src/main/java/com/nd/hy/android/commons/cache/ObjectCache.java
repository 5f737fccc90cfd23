// Stand-in for the commons object cache: a SimpleCache (JSON values in the SharedPreferences file of the name).
package com.nd.hy.android.commons.cache;

import android.content.Context;

public class ObjectCache<K, V> extends SimpleCache<K, V> {

    public ObjectCache(Context context, String name, Class<V> valueType) {
        super(context, name, valueType);
    }
}
