/*
 * Describes one action button: its image resource id, label text, tag and red-dot flag. The
 * constructor sets all four values, and the setters can change them later.
 */
package com.cyvoto.manmi.data.model;

public class WdActionBtnModel {

    private int imageSrc;
    private String showText;
    private String tag;
    /**
     * Boxed Boolean, so it can be null; callers that unbox getShowRedPoint() when it is null get a
     * NullPointerException.
     */
    private Boolean isShowRedPoint;

    public WdActionBtnModel(int imageSrc, String showText, String tag, Boolean isShowRedPoint){
        this.imageSrc = imageSrc;
        this.showText = showText;
        this.tag = tag;
        this.isShowRedPoint = isShowRedPoint;
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(Boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }
}
