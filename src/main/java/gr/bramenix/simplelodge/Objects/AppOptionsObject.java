/*
 * Serializable holder of app configuration flags plus a page size, laid out for Gson. The
 * SerializedName annotation maps feed_page_limit onto pageSize, while the boolean fields use their
 * own snake_case names as JSON keys. Each flag has a plain getter and setter that stores or
 * returns the value unchanged, with no checks between related flags.
 */
package gr.bramenix.simplelodge.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppOptionsObject implements Serializable {
    /**
     * Declared as Integer rather than int, so a missing feed_page_limit leaves null instead of
     * zero. Callers that unbox it into an int throw NullPointerException in that case.
     */
    @SerializedName("feed_page_limit")
    private Integer pageSize;
    /**
     * Primitive booleans default to false, so any flag the JSON omits reads as false.
     */
    private boolean app_is_active, store_is_active,
            allows_register, force_register ,is_free_publication,
            provides_subscription, provides_free_trial;

    public boolean isApp_is_active() {
        return app_is_active;
    }

    public void setApp_is_active(boolean app_is_active) {
        this.app_is_active = app_is_active;
    }

    public boolean isStore_is_active() {
        return store_is_active;
    }

    public void setStore_is_active(boolean store_is_active) {
        this.store_is_active = store_is_active;
    }

    public boolean isAllows_register() {
        return allows_register;
    }

    public void setAllows_register(boolean allows_register) {
        this.allows_register = allows_register;
    }

    public boolean isForce_register() {
        return force_register;
    }

    public void setForce_register(boolean force_register) {
        this.force_register = force_register;
    }

    /**
     * The getter is named after the field, which already starts with is, so it has no extra is
     * prefix. Gson reads and writes the field, not this method.
     */
    public boolean is_free_publication() {
        return is_free_publication;
    }

    public void setIs_free_publication(boolean is_free_publication) {
        this.is_free_publication = is_free_publication;
    }

    public boolean isProvides_subscription() {
        return provides_subscription;
    }

    public void setProvides_subscription(boolean provides_subscription) {
        this.provides_subscription = provides_subscription;
    }

    public boolean isProvides_free_trial() {
        return provides_free_trial;
    }

    public void setProvides_free_trial(boolean provides_free_trial) {
        this.provides_free_trial = provides_free_trial;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
