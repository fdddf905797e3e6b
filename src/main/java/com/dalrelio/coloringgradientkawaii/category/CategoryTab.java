/*
 * Data holder for one category tab. It has a title used as the filter key, a localized title shown
 * on the tab, a text color that defaults to black, and a list of key-value Language entries.
 * Language is an inner class with a package-private constructor, so code outside this package
 * creates entries through newLanguage on a tab instance.
 */
package com.dalrelio.coloringgradientkawaii.category;

import android.graphics.Color;

import java.util.ArrayList;

public class CategoryTab {
    private String title;
    private String titleLocalize;
    private int titleColor = Color.BLACK;
    private ArrayList<Language> allLanguage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleLocalize() {
        return titleLocalize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleLocalize(String titleLocalize) {
        this.titleLocalize = titleLocalize;
    }

    public ArrayList<Language> getAllLanguage() {
        return allLanguage;
    }

    public void setAllLanguage(ArrayList<Language> allLanguage) {
        this.allLanguage = allLanguage;
    }

    public Language newLanguage(String key, String value) {
        return new Language(key, value);
    }

    /**
     * Non-static inner class: each entry keeps a reference to the CategoryTab that created it.
     */
    public class Language {
        private String key;
        private String value;

        Language(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
