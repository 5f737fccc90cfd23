// Stand-in for the hermes framework's action registry: keeps the action providers registered at start-up.
package com.nd.hy.android.hermes.frame.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionRegistry {

    private static final List<Object> PROVIDERS = new CopyOnWriteArrayList<>();

    public static void register(Object provider) {
        if (provider != null && !PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }
}
