/*
 * Carries one channel's data between tblFavori rows and the rest of the app, through public fields
 * as well as getters and setters. There is no constructor, so int fields start at 0 and String
 * fields at null until set.
 */
package com.quadanor.mobilspor.model;

/**
 * Plain holder for one channel. tblFavori stores every field except categoryName and tag, so
 * those two are lost when a favorite is saved and reloaded.
 */
public class Channel {
    /**
     * The favorite key: addFavorite, isFavorite and removeFavorite match rows on it through the
     * KanalId column, so two objects with the same channelId share one favorite.
     */
    public int channelId;
    public int categoryId;
    public String categoryName;
    /**
     * Saved in the KanalSuanUrl column.
     */
    public String currentUrl;
    public String imageUrl;
    /**
     * serverUrl and patternText are saved without String.valueOf, so a null survives a save and
     * reload; the other String fields come back as the text "null".
     */
    public String serverUrl;
    public String playerType;
    public String playerControl;
    public String openType;
    public String patternText;
    public String staticText;
    public String linkIndex;
    public String headers;
    public String userAgent;
    /**
     * Saved in Sira, but getFavorites orders favorites by when they were added, not by this value.
     */
    public int order;
    /**
     * Also put into the Toast text that addFavorite shows.
     */
    public String name;
    /**
     * Saved in the Yabanci INTEGER column and parsed back with Integer.parseInt.
     */
    public int foreign;
    public int tag;

    /**
     * Setters assign without any check.
     */
    public void setChannelId(int id) {
        this.channelId = id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setForeign(int foreign) {
        this.foreign = foreign;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPlayerControl(String playerControl) {
        this.playerControl = playerControl;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setPatternText(String patternText) {
        this.patternText = patternText;
    }

    public void setStaticText(String staticText) {
        this.staticText = staticText;
    }

    public void setLinkIndex(String linkIndex) {
        this.linkIndex = linkIndex;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public int getForeign() {
        return foreign;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTag() {
        return tag;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPlayerType() {
        return playerType;
    }

    public String getPlayerControl() {
        return playerControl;
    }

    public String getOpenType() {
        return openType;
    }

    public String getPatternText() {
        return patternText;
    }

    public String getStaticText() {
        return staticText;
    }

    public String getLinkIndex() {
        return linkIndex;
    }

    public String getHeaders() {
        return headers;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
