/*
 * Serializable container for two lists of ArticleModel, featured and entries, each with plain get
 * and set accessors.
 */
package gr.bramenix.simplelodge.Objects;

import gr.bramenix.simplelodge.Models.ArticleModel;

import java.io.Serializable;
import java.util.List;

/**
 * Main Object for parsing data to JSON Representation Objects
 */


public class ArticlesResponseObject implements Serializable {
    /**
     * Either list stays null if it is never set or the response lacks its key.
     */
    private List<ArticleModel> featured, entries;

    public List<ArticleModel> getFeatured() {
        return featured;
    }

    public void setFeatured(List<ArticleModel> value) {
        this.featured = value;
    }

    public List<ArticleModel> getEntries() {
        return entries;
    }

    public void setEntries(List<ArticleModel> value) {
        this.entries = value;
    }
}
