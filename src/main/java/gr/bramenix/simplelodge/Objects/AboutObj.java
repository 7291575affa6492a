/*
 * Carries the lodge's content as filled from JSON and passed between screens as Serializable.
 * Display texts pass through text(), which turns null into "". Title, image, ministry_logo,
 * link_reservation, goals, official name, discount description and discount image are returned as
 * stored and may be null. Every list is also returned as stored and may be null.
 * getDetailObjForCompanyAddress builds a DetailObj from these fields for map pins.
 */
package gr.bramenix.simplelodge.Objects;

import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Models.PageGalleryModel;

import java.io.Serializable;
import java.util.List;

/**
 * The lodge itself: texts, logos, links, contacts, galleries and the drawer's rules. Field names
 * are the content's JSON keys. The text getters that callers measure give "" for a missing value.
 */
public class AboutObj implements Serializable {

    private String title, motto, short_desc, desc, details, image, color1;
    private String main_logo, main_logo_dark, ministry_logo, mite;
    private String link_reservation, show_booking_form, goals, history, history_image;
    private String official_name, discount_title, discount_description, discount_image;
    private List<ImageModel> images;
    private List<LinkObj> lodge_links;
    private List<PageGalleryModel> page_galleries;
    private List<SimpleAddressObj> addresses;
    private List<EmailObj> emails;
    private List<PhoneObj> phones;
    private List<String> urls;
    private List<NewCreteLocationObject> locations;

    /**
     * Maps null to "" and returns any other value, including "", unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getTitle() {
        return title;
    }

    public String getMotto() {
        return text(motto);
    }

    public String getShort_desc() {
        return text(short_desc);
    }

    public String getDesc() {
        return text(desc);
    }

    public String getDetails() {
        return text(details);
    }

    /**
     * Not passed through text(); the map screens turn a null image into "" themselves.
     */
    public String getImage() {
        return image;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public String getColor1() {
        return text(color1);
    }

    public String getMainLogoURL() {
        return text(main_logo);
    }

    public String getMainLogoURLDark() {
        return text(main_logo_dark);
    }

    public String getMinistry_logo() {
        return ministry_logo;
    }

    public String getMite() {
        return text(mite);
    }

    public List<LinkObj> getLodge_links() {
        return lodge_links;
    }

    public List<PageGalleryModel> getPageGalleries() {
        return page_galleries;
    }

    public List<SimpleAddressObj> getAddresses() {
        return addresses;
    }

    public List<EmailObj> getEmails() {
        return emails;
    }

    public List<PhoneObj> getPhones() {
        return phones;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getLink_reservation() {
        return link_reservation;
    }

    /**
     * A string, not a flag; a missing value reads as "".
     */
    public String getShow_booking_form() {
        return text(show_booking_form);
    }

    public String getGoals() {
        return goals;
    }

    public String getHistory() {
        return text(history);
    }

    public String getHistory_image() {
        return text(history_image);
    }

    public String getOfficialName() {
        return official_name;
    }

    public String getDiscountTitle() {
        return text(discount_title);
    }

    public String getDiscountDescription() {
        return discount_description;
    }

    public String getDiscountImage() {
        return discount_image;
    }

    public List<NewCreteLocationObject> getLocations() {
        return locations;
    }

    /**
     * The page that the lodge's own map pins open: its title, image and addresses.
     */
    public DetailObj getDetailObjForCompanyAddress() {
        // Builds a new DetailObj on each call, holding only title, desc, image and addresses; desc
        // is the raw field here, so unlike getDesc() it can be null.
        DetailObj obj = new DetailObj();
        obj.setTitle(title);
        obj.setDesc(desc);
        obj.setImage(image);
        obj.setAddresses(addresses);
        return obj;
    }
}
