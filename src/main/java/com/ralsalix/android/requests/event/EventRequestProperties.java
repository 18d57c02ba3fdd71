/*
 * Holds the page details that go with a page view. Gson writes each final field under the JSON
 * name given in its annotation, and the getters only read the fields back.
 */
package com.ralsalix.android.requests.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The page that the app reports with a page view.
 */
public class EventRequestProperties {
    @SerializedName("url")
    private final String url;
    @SerializedName("title")
    private final String title;
    @SerializedName("description")
    private final String description;
    @SerializedName("category")
    private final String category;
    @SerializedName("author")
    private final String author;
    @SerializedName("domain")
    private final String domain;
    /**
     * The caller's list is stored as it is, so later changes to that list also show in this object
     * and in its JSON.
     */
    @SerializedName("tags")
    private final List<String> tags;

    /**
     * Every argument is stored unchecked, so null values are allowed. Gson leaves null fields out
     * of its output by default.
     */
    public EventRequestProperties(String url, String title, String description, String category,
                                  String author, String domain, List<String> tags) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.category = category;
        this.author = author;
        this.domain = domain;
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getTags() {
        return tags;
    }
}
