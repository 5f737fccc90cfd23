/*
 * Opens a page by menu tag. start packs the tag and arguments into the intent, and initViews hands
 * them to FragmentFactory and puts the resulting fragment in the container.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hy.up91.android.edu.view.base.FragmentFactory;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * Hosts the page fragment that FragmentFactory builds for a menu tag.
 */
public class ContainerActivity extends AssistActivity {

    /**
     * The tag is put as a Serializable, which is how initViews casts it back.
     */
    public static void start(Context context, MenuFragmentTag tag, Bundle args) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("fragment_tag", tag);
        intent.putExtra("fragment_args", args);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment, and replacing again would build a second one.
        if (savedInstanceState == null) {
            MenuFragmentTag tag = (MenuFragmentTag) getIntent().getSerializableExtra("fragment_tag");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                    FragmentFactory.create(tag, getIntent().getBundleExtra("fragment_args"))).commit();
        }
    }
}
