/*
 * Holds one forum shown on a public profile. Only id and name can be read back. Logo, url,
 * description, followers and siteType have setters only, so this class stores them without
 * exposing them.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A forum on an account's public profile.
 */
public class PublicProfilesForum {
    private String id;
    private String logo;
    private String url;
    private String name;
    private String description;
    /**
     * Both ints stay 0 until their setters run.
     */
    private int followers;
    private int siteType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

}
