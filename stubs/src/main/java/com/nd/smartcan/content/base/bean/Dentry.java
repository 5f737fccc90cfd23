// Stand-in for the content-service SDK's stored-file entry: the path the server keeps the file under.
package com.nd.smartcan.content.base.bean;

public class Dentry {

    private final String path;

    public Dentry(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
