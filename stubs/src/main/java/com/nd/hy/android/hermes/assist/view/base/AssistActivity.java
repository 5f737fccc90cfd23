// Stand-in for the hermes assist activity: a BaseActivity (same hooks: getLayoutId, initViews).
package com.nd.hy.android.hermes.assist.view.base;

public abstract class AssistActivity extends BaseActivity {
}
