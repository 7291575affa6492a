/*
 * Serializable set of theme colors, stored as raw hex strings and returned in converted form. Each
 * getter passes its field through getConvertedColor, which adds a leading hash. For
 * eight-character values it also moves the first two characters, the opacity, to the end. Setters
 * store their input unchanged, so a value read back differs from the value that was set.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

public class TemplateObject implements Serializable {

    /**
     * These fields hold values exactly as set; conversion happens only when a getter is called.
     */
    private String key_color, key_color_disabled;
    private String bar_color;
    private String background_color1, background_color2, background_color3;
    private String colorText1, colorText2;
    private String color_modal_bg;
    private String color_line;

    public TemplateObject() {
    }

    /**
     * Conversion runs on every call and its result is never stored back into the field.
     */
    public String getKey_color() {
        return getConvertedColor(key_color);
    }

    public void setKey_color(String key_color) {
        this.key_color = key_color;
    }

    public String getKey_color_disabled() {
        return getConvertedColor(key_color_disabled);
    }

    public void setKey_color_disabled(String key_color_disabled) {
        this.key_color_disabled = key_color_disabled;
    }

    public String getBar_color() {
        return getConvertedColor(bar_color);
    }

    public void setBar_color(String bar_color) {
        this.bar_color = bar_color;
    }

    public String getBackground_color1() {
        return getConvertedColor(background_color1);
    }

    public void setBackground_color1(String background_color1) {
        this.background_color1 = background_color1;
    }

    public String getBackground_color2() {
        return getConvertedColor(background_color2);
    }

    public void setBackground_color2(String background_color2) {
        this.background_color2 = background_color2;
    }

    public String getBackground_color3() {
        return getConvertedColor(background_color3);
    }

    public void setBackground_color3(String background_color3) {
        this.background_color3 = background_color3;
    }

    public String getColorText1() {
        return getConvertedColor(colorText1);
    }

    public void setColorText1(String colorText1) {
        this.colorText1 = colorText1;
    }

    public String getColorText2() {
        return getConvertedColor(colorText2);
    }

    public void setColorText2(String colorText2) {
        this.colorText2 = colorText2;
    }

    public String getColor_modal_bg() {
        return getConvertedColor(color_modal_bg);
    }

    public void setColor_modal_bg(String color_modal_bg) {
        this.color_modal_bg = color_modal_bg;
    }

    public String getColor_line() {
        return getConvertedColor(color_line);
    }

    public void setColor_line(String color_line) {
        this.color_line = color_line;
    }

    /**
     * Method to Always return a HashColor
     * @param Color hex color with opacity 8 signs or 6 signs
     * @return hash-prefixed hex color; for 8 signs the leading opacity is moved to the end
     */
    public String getConvertedColor(String Color) {
        String colorToReturn = "";

        // Only a length of exactly 8 triggers reordering. Any other length, including 6, just gets
        // a hash prefix, so FF0000 becomes #FF0000. A null color throws NullPointerException on
        // this length check.
        if (Color.length() == 8) {
            // The first two characters are taken as opacity and the remaining six as RGB. For
            // example, 80FF0000 gives opacity 80 and RGB FF0000, producing #FF000080.
            String opacity = Color.substring(0,2);
            String rgbColor = Color.substring(2);
            colorToReturn = "#" + rgbColor + opacity;
        }else {
            colorToReturn = "#" + Color;
        }

        return colorToReturn;
    }
}
