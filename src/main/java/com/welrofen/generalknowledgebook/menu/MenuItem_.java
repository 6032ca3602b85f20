/*
 * A plain bean for one menu entry, with a getter and setter for each field and no checks.
 * MainActivity fills it from menu.json, hands it to DatabaseHelper.insertData, and reads lists of
 * it back from getMenu.
 */
package com.welrofen.generalknowledgebook.menu;

/**
 * One menu entry as DatabaseHelper stores it. Read back from the store, id_ is the local row id
 * and id__ the entry's own id, which parentId refers to.
 */
public class MenuItem_ {
    private int id_;
    private int id__;
    private int userId;
    private int appId;
    /**
     * A value of 0 marks a top-level entry, the level that MainActivity shows when there is no
     * "parentId" extra.
     */
    private int parentId;
    private String logo;
    /**
     * The text the menu list shows, which MenuDetailActivity also receives as "menuName".
     */
    private String name_;
    private String language;
    /**
     * HTML that is passed on unrendered as "menuDescription"; Constant.fromHtml turns such text
     * into a Spanned.
     */
    private String description;
    /**
     * Kept as the strings menu.json gives; nothing here parses them.
     */
    private String created;
    private String updated;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getId__() {
        return id__;
    }

    public void setId__(int id__) {
        this.id__ = id__;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
