/*
 * Carries one idiom: its id, the idiom text, its meaning and a favorite flag. The flag is an int;
 * the tests count favorites as rows whose is_favorite column is 1.
 */
package com.jaldeto.english.bean;

/**
 * Bean for Idiom
 */
public class IdiomBean {
    private int id;
    private String idiom;
    private String meaning;
    private int isFavorite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdiom() {
        return idiom;
    }

    public void setIdiom(String idiom) {
        this.idiom = idiom;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
