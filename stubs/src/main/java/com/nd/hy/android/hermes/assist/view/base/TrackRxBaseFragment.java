// Stand-in for the hermes tracked fragment: an RxBaseFragment reporting page start/end to Umeng while resumed and visible.
package com.nd.hy.android.hermes.assist.view.base;

import com.umeng.analytics.MobclickAgent;

public abstract class TrackRxBaseFragment extends RxBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            MobclickAgent.onPageStart(getClass().getCanonicalName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            MobclickAgent.onPageEnd(getClass().getCanonicalName());
        }
    }
}
