/*
 * Ad record with id, image URL, target URL, show flag and duration.
 */
package com.yy120.peihu.nurse.bean;

public class AdBean {
    public String ADId;
    public String AdPhotoUrl;
    public String AdUrl;
    public String IsShow;
    public String Duration;
}
