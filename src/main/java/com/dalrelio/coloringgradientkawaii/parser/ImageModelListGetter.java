/*
 * Callback that receives the parsed picture models and category tabs once an XML parser has read
 * both asset files.
 */
package com.dalrelio.coloringgradientkawaii.parser;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;

import java.util.ArrayList;

public interface ImageModelListGetter {
    void getImageModels(ArrayList<ImageModel> imageModels, ArrayList<CategoryTab> tabs);
}
