/*
 * Holds an image, a link and a title for one slide. The constructor is private, so instances come
 * only through the nested Builder. The builder collects values in any order and build copies them
 * into a new SlideImg. The public setters still allow changes afterwards.
 */
package com.rentefen.fishseed.bean;

public class SlideImg {

    private String adCoverImg;
    private String adUrl;
    private String adTitle;

    private SlideImg(Builder builder) {
        adCoverImg = builder.adCoverImg;
        adUrl = builder.adUrl;
        adTitle = builder.adTitle;
    }


    public String getAdCoverImg() {
        return adCoverImg;
    }

    public void setAdCoverImg(String adCoverImg) {
        this.adCoverImg = adCoverImg;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }




    public static class Builder {
        private String adCoverImg;
        private String adUrl;
        private String adTitle;

        /**
         * Each builder method returns the same builder so calls can chain. setImg fills
         * adCoverImg, setUrl fills adUrl and setTitle fills adTitle.
         */
        public Builder setImg(String val) {
            adCoverImg = val;
            return this;
        }

        public Builder setUrl(String val) {
            adUrl = val;
            return this;
        }

        public Builder setTitle(String val) {
            adTitle = val;
            return this;
        }

        public SlideImg build() {
            return new SlideImg(this);
        }
    }
}
