package com.transsion.gamead.bean;

/**
 * An offline ("ps") ad as stored under filesDir/ad/&lt;planId&gt;/: texts, the icon and image file
 * names, and the link the install button opens.
 */
public class AdInfoBean {
    public String planId;
    public String appName;
    public String appDesc;
    public String button;
    public String iconName;
    public String imageName;
    public String link;
}
