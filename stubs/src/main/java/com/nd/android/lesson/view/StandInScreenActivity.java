// Stand-in base for the screens of the course and exercise SDKs: a plain screen listing what it was handed.
package com.nd.android.lesson.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.android.lesson.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shows the screen's name and one "key: value" line per extra (objects as JSON). */
public class StandInScreenActivity extends FragmentActivity {

    private static final Gson GSON = new Gson();

    /** Starts a screen; from a context that is not an activity it opens in a new task. */
    public static void open(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_stand_in_screen);
        TextView textView = (TextView) findViewById(R.id.tv_lesson_stand_in);
        textView.setText(describe(getIntent()));
    }

    private String describe(Intent intent) {
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            List<String> keys = new ArrayList<String>(extras.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                Object value = extras.get(key);
                text.append('\n').append(key).append(": ").append(toText(value));
            }
        }
        return text.toString();
    }

    private static String toText(Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        try {
            return GSON.toJson(value);
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }
}
