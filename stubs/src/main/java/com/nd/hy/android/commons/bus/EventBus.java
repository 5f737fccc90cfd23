// Stand-in for the commons event bus: named (sticky) events delivered on the main thread to @ReceiveEvents methods.
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static final String TAG = "EventBus";
    private static final Object NO_DATA = new Object();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final List<Object> receivers = new ArrayList<>();
    private static final List<Event> pending = new ArrayList<>();
    private static final Map<String, Object> sticky = new LinkedHashMap<>();

    private static final class Event {
        final String name;
        final Object data;
        final Object target;

        Event(String name, Object data, Object target) {
            this.name = name;
            this.data = data;
            this.target = target;
        }
    }

    public static void register(Object receiver) {
        List<Event> replay = new ArrayList<>();
        synchronized (EventBus.class) {
            if (receiver == null || receivers.contains(receiver)) {
                return;
            }
            receivers.add(receiver);
            for (Map.Entry<String, Object> entry : sticky.entrySet()) {
                if (!isPending(entry.getKey()) && !findMethods(receiver, entry.getKey()).isEmpty()) {
                    replay.add(new Event(entry.getKey(), entry.getValue(), receiver));
                }
            }
        }
        for (Event event : replay) {
            enqueue(event);
        }
    }

    private static boolean isPending(String name) {
        for (Event event : pending) {
            if (event.target == null && event.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).target == receiver) {
                pending.remove(i);
            }
        }
    }

    public static void post(String name) {
        enqueue(new Event(name, NO_DATA, null));
    }

    public static void post(String name, Object data) {
        enqueue(new Event(name, data, null));
    }

    public static void postSticky(String name) {
        postSticky(name, NO_DATA);
    }

    public static void postSticky(String name, Object data) {
        synchronized (EventBus.class) {
            sticky.put(name, data);
        }
        enqueue(new Event(name, data, null));
    }

    public static synchronized void clearSticky(String... names) {
        for (String name : names) {
            sticky.remove(name);
        }
    }

    public static synchronized void removeEvents(String... names) {
        List<String> list = Arrays.asList(names);
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (list.contains(pending.get(i).name)) {
                pending.remove(i);
            }
        }
    }

    private static void enqueue(final Event event) {
        synchronized (EventBus.class) {
            pending.add(event);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private static void deliver(Event event) {
        List<Object> targets;
        synchronized (EventBus.class) {
            if (!pending.remove(event)) {
                return; // removed by removeEvents / unregister
            }
            if (event.target != null) {
                if (!receivers.contains(event.target)) {
                    return;
                }
                targets = new ArrayList<>();
                targets.add(event.target);
            } else {
                targets = new ArrayList<>(receivers);
            }
        }
        for (Object receiver : targets) {
            synchronized (EventBus.class) {
                if (!receivers.contains(receiver)) {
                    continue; // unregistered by an earlier handler of this event
                }
            }
            for (Method method : findMethods(receiver, event.name)) {
                invoke(receiver, method, event);
            }
        }
    }

    private static List<Method> findMethods(Object receiver, String name) {
        List<Method> found = new ArrayList<>();
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getName().startsWith("android.")) {
                break;
            }
            for (Method method : type.getDeclaredMethods()) {
                ReceiveEvents ann = method.getAnnotation(ReceiveEvents.class);
                if (ann != null && ann.name().equals(name) && method.getParameterTypes().length <= 1) {
                    found.add(method);
                }
            }
        }
        return found;
    }

    private static void invoke(Object receiver, Method method, Event event) {
        try {
            method.setAccessible(true);
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 0) {
                method.invoke(receiver);
                return;
            }
            Object data = event.data == NO_DATA ? null : event.data;
            Class<?> param = params[0];
            if (data == null && param.isPrimitive()) {
                data = defaultValue(param);
            } else if (data != null && !boxed(param).isInstance(data)) {
                Log.w(TAG, "event " + event.name + ": data " + data.getClass().getName()
                        + " does not fit " + method);
                return;
            }
            method.invoke(receiver, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == char.class) return '\0';
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
    }

    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass() : type;
    }
}
