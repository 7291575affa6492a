package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;
import java.util.List;

public class InfoObj implements Serializable {
    private String app_version, app_version_desc, app_copyright_desc , main_logo , main_logo_dark;

    /**
     * The getter returns this same list instance, so changes a caller makes to it are visible
     * through this object.
     */
    private List<String> fb_permissions;


    /**
     * The no-argument constructor leaves every field null until setters or parsing fill it.
     */
    public InfoObj() {
    }

    /**
     * Main Logo
     */

    public String getMain_logo() {
        return main_logo;
    }

    public void setMain_logo(String main_logo) {
        this.main_logo = main_logo;
    }

    /***
     * Dark Logo
     */

    public String getMain_logo_dark() {
        return main_logo_dark;
    }

    public void setMain_logo_dark(String main_logo_dark) {
        this.main_logo_dark = main_logo_dark;
    }

    public List<String> getFb_permissions() {
        return fb_permissions;
    }

    public void setFb_permissions(List<String> fb_permissions) {
        this.fb_permissions = fb_permissions;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_version_desc() {
        return app_version_desc;
    }

    public void setApp_version_desc(String app_version_desc) {
        this.app_version_desc = app_version_desc;
    }

    public String getApp_copyright_desc() {
        return app_copyright_desc;
    }

    public void setApp_copyright_desc(String app_copyright_desc) {
        this.app_copyright_desc = app_copyright_desc;
    }
}
