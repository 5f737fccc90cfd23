// Stand-in for the account component's app settings: app id, key, name and the organisation to sign in under.
package com.nd.sdp.android.account.component;

public class AucConfig {

    final String orgName;

    public AucConfig(String appId, String appKey, String appName, String orgName) {
        this.orgName = orgName;
    }
}
