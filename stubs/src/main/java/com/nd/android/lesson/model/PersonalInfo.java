// Stand-in for the lesson SDK's personal info model (the signed-in user's profile as the course server keeps it).
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nd.hy.android.hermes.assist.data.Dimension;
import com.nd.hy.android.hermes.assist.data.UserDimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PersonalInfo implements Serializable {

    private long uid;
    private String userName;
    private String nickName;
    private String realName;
    private String qq;
    private String email;
    private String mobile;
    private String examType;
    private int sex;
    private String imageUrl;
    private String province;
    private String city;
    /** All dimensions (scales) the user can fill in. */
    private List<Dimension> dimensions;
    /** The user's chosen value per dimension. */
    private List<UserDimension> userDimensions;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Never null. */
    public List<Dimension> getDimensions() {
        return dimensions != null ? dimensions : new ArrayList<Dimension>();
    }

    /** Never null; empty when the user has filled in no dimension yet. */
    public List<UserDimension> getUserDimensions() {
        return userDimensions != null ? userDimensions : new ArrayList<UserDimension>();
    }

    /** The dimensions together with the user's values, as the dimension screen takes them. */
    @JsonIgnore
    public DimensionWapper getDimensionWapper() {
        return new DimensionWapper(getDimensions(), getUserDimensions());
    }
}
