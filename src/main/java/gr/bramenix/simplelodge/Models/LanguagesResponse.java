/*
 * Wraps a list of LanguageModel entries held in the field langs. It exposes the list, a setter and
 * its size.
 */
package gr.bramenix.simplelodge.Models;

import java.util.List;

public class LanguagesResponse {

    List<LanguageModel> langs;

    public LanguagesResponse() {

    }

    public List<LanguageModel> getLanguages() {
        return langs;
    }

    /**
     * Throws NullPointerException if langs was never set or filled.
     */
    public int getLanguagesCount() {
        return langs.size();
    }

    public void setLanguageResponseList(List<LanguageModel> languageObjList){
        this.langs = languageObjList;
    }
}
