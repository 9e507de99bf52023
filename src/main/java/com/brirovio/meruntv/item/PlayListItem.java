package com.brirovio.meruntv.item;

/**
 * One row of a show list: image, title, the address of its page, and its update date.
 */
public class PlayListItem {

    private String imgUrl;
    private String title;
    private String listUrl;
    private String updateDt;

    /**
     * The order is image, title, address, date, all Strings, so swapped arguments still compile.
     */
    public PlayListItem(String imgUrl, String title, String listUrl, String updateDt) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.listUrl = listUrl;
        this.updateDt = updateDt;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getListUrl() {
        return listUrl;
    }
}
