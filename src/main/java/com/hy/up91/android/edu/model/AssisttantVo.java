package com.hy.up91.android.edu.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The teaching assistant of a special: name, avatar URL, the line shown on the "mine" page and
 * the WeChat id (with its QR code URL) to add.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssisttantVo implements Serializable {

    private String name;
    private String avatar;
    private String description;
    private String wechat;
    private String qrCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
