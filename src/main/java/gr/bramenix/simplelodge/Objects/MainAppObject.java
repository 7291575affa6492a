/*
 * Top-level serializable model grouping the sections of one response: a ConnectedObj, three
 * DetailObj lists, an AboutObj, a SimpleLodgeInfo, an InformationRootObject and a list of
 * PageGalleryModel. Every accessor passes values through unchanged, except getNews, which
 * substitutes an empty list for null.
 */
package gr.bramenix.simplelodge.Objects;

import gr.bramenix.simplelodge.Models.PageGalleryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This Object Is The Highest One contains All categories from the response
 */


public class MainAppObject implements Serializable {
    /**
     * Read and written through getConnectedObj and setConnectedObj, whose names differ from this
     * field's name.
     */
    private ConnectedObj connected;

    /**
     * data, main and news share the DetailObj element type. Only news is protected against null on
     * read.
     */
    private List<DetailObj> data, main, news;

    private AboutObj about;

    private SimpleLodgeInfo simplelodge_info;
    private InformationRootObject info;


    private List<PageGalleryModel> user_galleries;

    public ConnectedObj getConnectedObj() {
        return connected;
    }

    public void setConnectedObj(ConnectedObj connectedObj) {
        this.connected = connectedObj;
    }

    public AboutObj getAbout() {
        return about;
    }

    public void setAbout(AboutObj about) {
        this.about = about;
    }

    public List<DetailObj> getData() {
        return data;
    }

    public void setData(List<DetailObj> data) {
        this.data = data;
    }

    public List<DetailObj> getMain() {
        return main;
    }

    public void setMain(List<DetailObj> main) {
        this.main = main;
    }

    public List<DetailObj> getNews() {
        // Replaces a missing news list with an empty ArrayList and stores it, so later calls
        // return that same list. Items a caller adds to it stay in this object. The other list
        // getters can still return null.
        if (news == null) news = new ArrayList<>();
        return news;
    }

    public void setNews(List<DetailObj> news) {
        this.news = news;
    }

    public SimpleLodgeInfo getSimplelodge_info() {
        return simplelodge_info;
    }

    public void setSimplelodge_info(SimpleLodgeInfo simplelodge_info) {
        this.simplelodge_info = simplelodge_info;
    }

    public InformationRootObject getInfo() {
        return info;
    }

    public void setInfo(InformationRootObject info) {
        this.info = info;
    }

    public List<PageGalleryModel> getUser_galleries() {
        return user_galleries;
    }

    public void setUser_galleries(List<PageGalleryModel> user_galleries) {
        this.user_galleries = user_galleries;
    }
}
