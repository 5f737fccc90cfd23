// Stand-in for the data-transfer SDK's entry point: remembers its configuration once initialised.
package com.nd.smartcan.datatransfer;

public final class DataTransfer {

    private static final DataTransfer INSTANCE = new DataTransfer();

    private DataTransferConfiguration configuration;

    public static DataTransfer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInited() {
        return configuration != null;
    }

    public synchronized void init(DataTransferConfiguration configuration) {
        this.configuration = configuration;
    }
}
