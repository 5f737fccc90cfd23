// Stand-in for the data-transfer SDK's configuration: the context and the handler callbacks go to.
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

public class DataTransferConfiguration {

    public static class Builder {
        private Handler handler;

        public Builder(Context context) {
        }

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration();
        }
    }
}
