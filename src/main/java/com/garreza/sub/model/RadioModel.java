/*
 * Radio entry that adds stream, social and website links, tags, bit rate, comment and genre id to
 * the id, name and image of BaseModel. It also turns a relative image name into a full URL under
 * the radios upload folder.
 */
package com.garreza.sub.model;

import android.text.TextUtils;

import com.garreza.sub.ypylibs.model.BaseModel;

public class RadioModel extends BaseModel {

    private String tags;
    private String bitRate;
    private String urlStream;
    private String urlFacebook;
    private String urlTwitter;
    private String urlWebsite;
    private String urlInstagram;
    private String comment;
    private long genreId;

    public RadioModel(long id, String name, String artWork) {
        super(id, name, artWork);
    }

    public String getTags() {
        return tags;
    }

    public String getBitRate() {
        return bitRate;
    }

    public String getUrlStream() {
        return urlStream;
    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public String getUrlTwitter() {
        return urlTwitter;
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public String getUrlInstagram() {
        return urlInstagram;
    }

    public String getComment() {
        return comment;
    }

    public long getGenreId() {
        return genreId;
    }

    @Override
    public String getArtWork(String baseUrl) {
        // Same in-place rewrite as GenreModel, under the radios upload folder.
        if ((!TextUtils.isEmpty(image)) && !image.startsWith("http")) {
            // TextUtils.isEmpty is true for both null and "", so a missing image or an empty base
            // URL leaves image untouched, and the stored value is returned.
            if (!TextUtils.isEmpty(baseUrl)) {
                image = baseUrl + "/uploads/radios/" + image;
            }
        }
        return super.getImage();
    }
}
