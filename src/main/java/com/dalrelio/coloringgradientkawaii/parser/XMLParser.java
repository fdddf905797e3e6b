/*
 * Reads the bundled assets xml_data/my_data.xml and xml_data/my_tags.xml on a background thread
 * into a list of picture models and a list of category tabs, then hands both lists to an
 * ImageModelListGetter on the main thread. doInBackground runs the picture pass and then the tab
 * pass. Both passes walk an XmlPullParser event loop and share the isTag flag, so they run one
 * after the other. Parse and I/O errors are printed and end only the current pass, which keeps
 * whatever it had collected. Two private writers serialize models and tabs back into the same
 * element shapes in app-private files.
 */
package com.dalrelio.coloringgradientkawaii.parser;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Xml;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.model.ImageModelCustom;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XMLParser extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ArrayList<ImageModel> imageModels;
    private ArrayList<CategoryTab> categoryTabs;
    /**
     * Picture being built; replaced at each picture start tag and added to imageModels at its end
     * tag.
     */
    private ImageModel imageModel;
    private CategoryTab categoryTab;
    private ImageModelListGetter imageModelListGetter;
    /**
     * Tag texts gathered inside a tags element; set back to null once handed to the picture.
     */
    private ArrayList<String> tags;
    /**
     * True only between a tag start tag and its end tag, so whitespace text between other elements
     * is ignored; both read passes use it.
     */
    private boolean isTag = false;

    /**
     * Both lists are created here so onPostExecute passes non-null lists even when a pass stops
     * early.
     */
    public XMLParser(Context context, ImageModelListGetter imageModelListGetter) {
        this.imageModels = new ArrayList<>();
        this.categoryTabs = new ArrayList<>();
        this.context = context;
        this.imageModelListGetter = imageModelListGetter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on the worker thread. The picture pass goes first, and it leaves isTag false after
        // a well-formed file, so the tab pass starts clean.
        readXMLData();
        readXMLTags();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Runs on the main thread; nothing is delivered when no callback was given or the task was
        // cancelled.
        if (imageModelListGetter != null && !isCancelled()) {
            imageModelListGetter.getImageModels(imageModels, categoryTabs);
        }
    }

    /**
     * Opens path/name from the APK assets. If opening fails, the trace is printed and the parser
     * is still returned, with no input set. A null encoding lets the parser work out the encoding
     * from the document itself.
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
     * Builds one CategoryTab per tag element of my_tags.xml. Its text becomes the title and
     * titleColor becomes the title color. Every other attribute becomes a language entry keyed by
     * the attribute name, and the localized title is picked from these entries.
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
                                    // A tags start tag replaces the list, so any tabs added before
                                    // it are dropped.
                                    categoryTabs = new ArrayList<>();
                                    break;
                                case "tag":
                                    categoryTab = new CategoryTab();
                                    tempLanguages = new ArrayList<>();
                                    isTag = true;
                                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                        if (xmlPullParser.getAttributeName(i).equals("titleColor")) {
                                            // Color.parseColor takes forms such as #RRGGBB or
                                            // #AARRGGBB; titleColor is kept out of the language
                                            // list.
                                            categoryTab.setTitleColor(Color.parseColor(xmlPullParser.getAttributeValue(i)));
                                        } else {
                                            tempLanguages.add(categoryTab.newLanguage(xmlPullParser.getAttributeName(i),
                                                    xmlPullParser.getAttributeValue(i)));
                                            // The attribute matching the device language wins.
                                            // Until one matches, the first language attribute's
                                            // value is used. Example: with en="Cats"
                                            // de="Katzen", device de gives "Katzen" and device
                                            // fr gives "Cats".
                                            if (languageCode.equals(new Locale(xmlPullParser.getAttributeName(i)).getLanguage()))
                                                categoryTab.setTitleLocalize(xmlPullParser.getAttributeValue(i));
                                            else if (categoryTab.getTitleLocalize() == null)
                                                categoryTab.setTitleLocalize(xmlPullParser.getAttributeValue(i));
                                        }
                                    }
                                    break;
                            }
                            break;
                        // Only text inside a tag element sets the title. Whitespace between
                        // elements also arrives as TEXT but is ignored because isTag is false
                        // there.
                        case XmlPullParser.TEXT:
                            if (isTag)
                                categoryTab.setTitle(xmlPullParser.getText());
                            break;
                        case XmlPullParser.END_TAG:
                            switch (xmlPullParser.getName()) {
                                case "tag":
                                    // The tab is stored only at its end tag, after its text has
                                    // set the title.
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
    }

    /**
     * Builds one ImageModelCustom per picture element of my_data.xml. Each picture gets its names,
     * its online and new flags, and the texts of its tag children as its tag list.
     */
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
                            // Attributes are checked on every start tag, not just on picture. A
                            // picName, pic_mName, online or new attribute on a nested element
                            // therefore also lands on the current picture.
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                switch (xmlPullParser.getAttributeName(i)) {
                                    case "picName":
                                        imageModel.setPicName(xmlPullParser.getAttributeValue(i));
                                        break;
                                    case "pic_mName":
                                        imageModel.setPic_mName(xmlPullParser.getAttributeValue(i));
                                        break;
                                    case "online":
                                        // Boolean.parseBoolean gives true only for "true" in any
                                        // letter case; any other value, such as "1" or "yes",
                                        // gives false.
                                        imageModel.setOnline(Boolean.parseBoolean(xmlPullParser.getAttributeValue(i)));
                                        break;
                                    case "new":
                                        imageModel.setNewPicture(Boolean.parseBoolean(xmlPullParser.getAttributeValue(i)));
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
                                    // Every parsed picture is marked available before it is added.
                                    imageModel.setAvailable(true);
                                    imageModels.add(imageModel);
                                    break;
                                case "tags":
                                    // The list is handed over whole and the field is cleared, so
                                    // the next picture's tags element starts a fresh list.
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
    }

    /**
     * Writes the models to an app-private file, replacing any existing file of that name. The file
     * has a data root with one picture element per model, carrying picName, pic_mName and new
     * attributes and a tags element with one tag element per tag text. The online flag is not
     * written.
     */
    private void writeXmlData(ArrayList<ImageModel> imageModels, String fileName) throws FileNotFoundException {
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(outputStream, "UTF-8");

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);
            // open tag: <data>
            xmlSerializer.startTag("", "data");
            for (ImageModel imageModel : imageModels) {
                // open tag: <picture>
                xmlSerializer.startTag("", "picture");

                // add attributes to tag: <picture>
                xmlSerializer.attribute("", "picName", imageModel.getPicName());
                xmlSerializer.attribute("", "pic_mName", imageModel.getPic_mName());
                xmlSerializer.attribute("", "new", String.valueOf(imageModel.isNewPicture()));

                // open tag: <tags>
                xmlSerializer.startTag("", "tags");

                // open tag: <tag>, add text to tag, close tag: </tag>
                for (String s : imageModel.getTags()) {
                    xmlSerializer.startTag("", "tag");
                    xmlSerializer.text(s);
                    xmlSerializer.endTag("", "tag");
                }
                // close tag: </tags>
                xmlSerializer.endTag("", "tags");

                // close tag: </picture>
                xmlSerializer.endTag("", "picture");
            }
            // close tag: </data>
            xmlSerializer.endTag("", "data");
            // end DOCUMENT
            xmlSerializer.endDocument();

            // flush pushes buffered output to the stream before it is closed. A
            // FileNotFoundException from opening the file is thrown as is, while any later failure
            // is wrapped in a RuntimeException.
            xmlSerializer.flush();

            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the tabs as a tags root holding one tag element per tab, with the title as its text
     * and each language entry as an attribute, for example en="Cats". Tabs filled by readXMLTags
     * carry no titleColor entry, so their color is not written.
     */
    private void writeXmlTags(ArrayList<CategoryTab> categoryTabs, String fileName) throws FileNotFoundException {
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(outputStream, "UTF-8");

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);
            // open tag: <tags>
            xmlSerializer.startTag("", "tags");
            for (CategoryTab categoryTab : categoryTabs) {
                ArrayList<CategoryTab.Language> languages = categoryTab.getAllLanguage();
                // open tag: <tag>, add text to tag, close tag: </tag>
                xmlSerializer.startTag("", "tag");
                for (CategoryTab.Language language : languages) {
                    xmlSerializer.attribute("", language.getKey(), language.getValue());
                }
                xmlSerializer.text(categoryTab.getTitle());
                xmlSerializer.endTag("", "tag");
            }
            // close tag: </tags>
            xmlSerializer.endTag("", "tags");
            // end DOCUMENT
            xmlSerializer.endDocument();

            xmlSerializer.flush();

            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
