/*
 * Genre model that turns a relative artwork file name into a full URL under the base URL's genre
 * uploads folder.
 */
package com.garreza.sub.model;

import android.text.TextUtils;

import com.garreza.sub.ypylibs.model.BaseModel;

public class GenreModel extends BaseModel {

    public GenreModel(long id, String name, String artWork) {
        super(id, name, artWork);
    }

    @Override
    public String getArtWork(String baseUrl) {
        if ((!TextUtils.isEmpty(image)) && !image.startsWith("http")) {
            if (!TextUtils.isEmpty(baseUrl)) {
                // The prefixed URL is written back into image, so later calls return it unchanged.
                image = baseUrl + "/uploads/genres/" + image;
            }
        }
        return super.getImage();
    }
}
