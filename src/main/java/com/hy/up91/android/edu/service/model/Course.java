package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A course (question bank) of a course package. Rows are kept per user and package, so the
 * drawer's loaders read the courses the server last gave the signed-in user.
 */
@Table(name = "Course")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Course extends Model implements Serializable {

    @Column(name = "courseId")
    private int courseId;
    @Column(name = "title")
    private String title;
    @Column(name = "packageId")
    private int packageId;
    @Column(name = "userId")
    private int userId;
    /** Price after discount; 0 or less means free. */
    @Column(name = "disPrice")
    private double disPrice;
    @Column(name = "priceUnit")
    private String priceUnit;
    /** Open status for the user: 1 opened, 2 not opened, 3 expired. */
    @Column(name = "statu")
    private int statu;
    /** 1 marks a dedicated bank. */
    @Column(name = "bankType")
    private int bankType;

    public Course() {
        super();
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(double disPrice) {
        this.disPrice = disPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }
}
