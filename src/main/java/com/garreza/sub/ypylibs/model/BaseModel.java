/*
 * Base list entry holding an id, a name, an image and a favorite flag. Only the favorite flag has
 * a setter, and subclasses may rewrite image through getArtWork.
 */
package com.garreza.sub.ypylibs.model;

public class BaseModel {

    protected long id;
    protected String name;
    protected String image;
    protected boolean isFavorite;

    public BaseModel(long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    // Subclasses prefix their own upload folder; the base has none to add.
    public String getArtWork(String baseUrl) {
        // The stored image is returned as is, and baseUrl is not used.
        return image;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
