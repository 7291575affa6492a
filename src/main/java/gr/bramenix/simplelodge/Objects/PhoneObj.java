/*
 * A Serializable phone entry whose only getter joins the description and the number into one line
 * for display.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

public class PhoneObj implements Serializable {

    private String phone, description;

    /**
     * The number, after its description when one is given: "Reception: +30 ...".
     */
    public String getPhoneDescription() {
        if (description == null || description.length() == 0) return phone;
        return description + ": " + phone;
    }
}
