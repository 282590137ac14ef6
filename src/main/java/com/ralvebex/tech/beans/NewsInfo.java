/*
 * Holds one article as deserialised, with no setters: a string id, the title, a detailUrl and
 * imgUrlList, a list of picture urls that is null when absent.
 */
package com.ralvebex.tech.beans;

import java.util.List;

/**
 * One article of the reading list.
 */
public class NewsInfo {
    private String id;
    private String title;
    private String detailUrl;
    private List<String> imgUrlList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }
}
