// Stand-in for the hermes assist library's downloadable paper model.
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

public class PaperModel implements Serializable {
    private int paperId;
    private String title;
    private int version;
    private String downloadUrl;
    private boolean donwloadCompleted;

    public int getPaperId() { return paperId; }

    public void setPaperId(int paperId) { this.paperId = paperId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getVersion() { return version; }

    public void setVersion(int version) { this.version = version; }

    public String getDownloadUrl() { return downloadUrl; }

    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    public boolean isDonwloadCompleted() { return donwloadCompleted; }

    public void setDonwloadCompleted(boolean donwloadCompleted) { this.donwloadCompleted = donwloadCompleted; }
}
