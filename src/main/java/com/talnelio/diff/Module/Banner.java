package com.talnelio.diff.Module;

/**
 * A home-screen banner: its image, where it links to, and the company it advertises.
 */
public class Banner {

    /**
     * The reply's Type is an ordinal into this enum.
     */
    public enum BannerType {
        /**
         * URL is ordinal 0 and COMPANY is 1. Add new types only at the end so existing replies
         * keep their meaning.
         */
        URL, COMPANY
    }

    private int id;
    private String imageUrl;
    private BannerType bannerType;
    private String url;
    private int companyId;

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBannerType(BannerType bannerType) {
        this.bannerType = bannerType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
