// Stand-in for the sign-in SDK's environment choice; both point at the one stand-in server.
package com.nd.smartcan.accountclient;

public enum UCEnv {
    PreProduct,
    Product
}
