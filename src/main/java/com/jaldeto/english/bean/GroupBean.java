/*
 * Carries a group's id and display name; MainActivity shows the names and sends the tapped group's
 * id to IdiomActivity.
 */
package com.jaldeto.english.bean;

/**
 * Bean for Group
 */
public class GroupBean {
    private int id;
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
