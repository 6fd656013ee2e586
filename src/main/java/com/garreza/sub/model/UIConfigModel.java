/*
 * Six read-only int settings named for a full background and for the player, genre, favorite,
 * genre detail and search screens; no code here assigns them, so each is 0 until set from outside
 * this class.
 */
package com.garreza.sub.model;

public class UIConfigModel {

    private int isFullBg;
    private int uiPlayer;
    private int uiGenre;
    private int uiFavorite;
    private int uiDetailGenre;
    private int uiSearch;

    public int getIsFullBg() {
        return isFullBg;
    }

    public int getUiPlayer() {
        return uiPlayer;
    }

    public int getUiGenre() {
        return uiGenre;
    }

    public int getUiFavorite() {
        return uiFavorite;
    }

    public int getUiDetailGenre() {
        return uiDetailGenre;
    }

    public int getUiSearch() {
        return uiSearch;
    }
}
