// Stand-in for the smartcan REST core's checked failure of a server call.
package com.nd.smartcan.core.restful;

public class ResourceException extends Exception {

    public ResourceException(String message) {
        super(message);
    }
}
