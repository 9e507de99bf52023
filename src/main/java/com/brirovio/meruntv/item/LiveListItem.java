package com.brirovio.meruntv.item;

/**
 * One source of a live channel: its label and the address of its page.
 */
public class LiveListItem {

    private String title;
    private String url;

    /**
     * Values are stored as given and never change after construction.
     */
    public LiveListItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
