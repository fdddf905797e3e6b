/*
 * Parses the same two asset files synchronously on the calling thread and delivers the results
 * before the constructor returns. Control runs from the constructor to readData to readXMLData,
 * whose end calls readXMLTags, whose end calls the callback. A caught parse or I/O error in either
 * pass therefore still leads to one delivery with whatever was read. Both passes share the isTag
 * flag and the current-element fields. Pictures get only their two names and their tags, and every
 * tab attribute, titleColor included, becomes a language entry.
 */
package com.dalrelio.coloringgradientkawaii.parser;

import android.content.Context;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.model.ImageModelCustom;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserMainThread {
    private Context context;
    private ImageModelListGetter imageModelListGetter;
    /**
     * Created at declaration so the callback gets non-null lists even if reading stops early;
     * readXMLTags replaces categoryTabs at a tags start tag.
     */
    private ArrayList<ImageModel> imageModels = new ArrayList<>();
    private ArrayList<CategoryTab> categoryTabs = new ArrayList<>();
    private ImageModel imageModel;
    private CategoryTab categoryTab;
    private ArrayList<String> tags;
    private boolean isTag = false;

    /**
     * All parsing and the callback happen inside this constructor, on the caller's thread, before
     * the new object is returned.
     */
    public XMLParserMainThread(Context context, ImageModelListGetter imageModelListGetter) {
        this.context = context;
        this.imageModelListGetter = imageModelListGetter;
        readData();
    }

    private void readData() {
        // Only the picture pass is started here; the tab pass follows from the end of readXMLData.
        readXMLData();
    }

    /**
     * If the asset cannot be opened, the trace is printed and a parser with no input set is
     * returned.
     */
    private XmlPullParser loadXMLFromAssets(String path, String name) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path + "/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            xmlPullParser.setInput(inputStream, null);
        }
        return xmlPullParser;
    }

    /**
     * Builds one CategoryTab per tag element. Its text becomes the title, every attribute becomes
     * a language entry, and the localized title is chosen from these entries. Afterwards the
     * callback receives both lists.
     */
    private void readXMLTags() {
        String languageCode = Locale.getDefault().getLanguage();
        ArrayList<CategoryTab.Language> tempLanguages = null;
        try {
            XmlPullParser xmlPullParser = loadXMLFromAssets("xml_data", "my_tags.xml");
            if (xmlPullParser != null) {
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xmlPullParser.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (xmlPullParser.getName()) {
                                case "tags":
                                    categoryTabs = new ArrayList<>();
                                    break;
                                case "tag":
                                    categoryTab = new CategoryTab();
                                    tempLanguages = new ArrayList<>();
                                    isTag = true;
                                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                        tempLanguages.add(categoryTab.newLanguage(xmlPullParser.getAttributeName(i),
                                                xmlPullParser.getAttributeValue(i)));
                                        // A matching language overwrites the title; otherwise the
                                        // first attribute's value fills an empty title. With
                                        // en="Cats" de="Katzen", device de sets "Cats" at i=0 and
                                        // then "Katzen" at i=1. Device fr and device en both end
                                        // with "Cats".
                                        if (languageCode.equals(new Locale(xmlPullParser.getAttributeName(i)).getLanguage()))
                                            categoryTab.setTitleLocalize(xmlPullParser.getAttributeValue(i));
                                        else if (categoryTab.getTitleLocalize() == null)
                                            categoryTab.setTitleLocalize(xmlPullParser.getAttributeValue(0));
                                    }
                                    break;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (isTag)
                                categoryTab.setTitle(xmlPullParser.getText());
                            break;
                        case XmlPullParser.END_TAG:
                            switch (xmlPullParser.getName()) {
                                case "tag":
                                    categoryTab.setAllLanguage(tempLanguages);
                                    categoryTabs.add(categoryTab);
                                    isTag = false;
                                    break;
                            }
                            break;
                    }
                    xmlPullParser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the tab pass, even when that pass stopped on a caught error; nothing is
        // delivered when no callback was given.
        if (imageModelListGetter != null) {
            imageModelListGetter.getImageModels(imageModels, categoryTabs);
        }
    }

    private void readXMLData() {
        try {
            XmlPullParser xmlPullParser = loadXMLFromAssets("xml_data", "my_data.xml");
            if (xmlPullParser != null) {
                while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xmlPullParser.getEventType()) {
                        case XmlPullParser.START_TAG:
                            switch (xmlPullParser.getName()) {
                                case "picture":
                                    imageModel = new ImageModelCustom();
                                    break;
                                case "tags":
                                    tags = new ArrayList<>();
                                    break;
                                case "tag":
                                    isTag = true;
                                    break;
                            }
                            // Only picName and pic_mName are read, on any start tag, so online and
                            // newPicture stay false for every picture here.
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                switch (xmlPullParser.getAttributeName(i)) {
                                    case "picName":
                                        imageModel.setPicName(xmlPullParser.getAttributeValue(i));
                                        break;
                                    case "pic_mName":
                                        imageModel.setPic_mName(xmlPullParser.getAttributeValue(i));
                                        break;
                                }
                            }
                            break;
                        case XmlPullParser.TEXT:
                            if (isTag) tags.add(xmlPullParser.getText());
                            break;
                        case XmlPullParser.END_TAG:
                            switch (xmlPullParser.getName()) {
                                case "picture":
                                    // Each picture is marked available and stored at its end tag.
                                    imageModel.setAvailable(true);
                                    imageModels.add(imageModel);
                                    break;
                                case "tags":
                                    // The gathered tag texts go to the current picture, and the
                                    // field is cleared for the next tags element.
                                    imageModel.setTags(tags);
                                    tags = null;
                                    break;
                                case "tag":
                                    isTag = false;
                                    break;
                            }
                            break;
                    }
                    xmlPullParser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts the tab pass, which also delivers the results; it runs even if this pass stopped
        // on a caught error.
        readXMLTags();
    }
}
