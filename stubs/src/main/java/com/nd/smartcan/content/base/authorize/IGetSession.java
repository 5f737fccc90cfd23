// Stand-in for the content-service SDK's session source used to authorise uploads.
package com.nd.smartcan.content.base.authorize;

import java.util.UUID;

public interface IGetSession {

    UUID getSession();
}
