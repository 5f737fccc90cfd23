// Stand-in for the hermes framework's action contract: one unit of work (a request to the server, a database read, ...) that the base screens run off the.
package com.nd.hy.android.hermes.frame.action;

public interface Action<T> {

    T execute() throws Exception;
}
