// Stand-in for the account component's sign-in backend choice.
package com.nd.sdp.android.account.component;

public enum LoginType {
    UC
}
