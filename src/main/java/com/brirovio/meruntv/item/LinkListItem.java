package com.brirovio.meruntv.item;

/**
 * One play link of an episode: its label and the video host's address.
 */
public class LinkListItem {

    private String title;
    private String linkUrl;

    /**
     * Both values are stored as given; null or empty values are not checked.
     */
    public LinkListItem(String title, String linkUrl) {
        this.title = title;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
