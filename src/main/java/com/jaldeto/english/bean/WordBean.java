/*
 * Holds one word record in eight mutable fields, each read and written through a plain getter and
 * setter that store the value as given, with no checks and no null handling.
 */
package com.jaldeto.english.bean;

/**
 * Bean for Word
 */

public class WordBean {
    private int id;
    private String chinese ;
    private String sCharacter	;
    private int classNo;
    /**
     * Kept as an int rather than a boolean, so any integer is accepted; nothing in this class
     * limits it to 0 or 1.
     */
    private int isFavorite;
    private String hiragana;
    private String kannji;
    private int bookNo;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    /**
     * The accessor names keep the field's lowercase s, so callers must use getsCharacter and
     * setsCharacter exactly as spelled.
     */
    public String getsCharacter() {
        return sCharacter;
    }

    public void setsCharacter(String sCharacter) {
        this.sCharacter = sCharacter;
    }

    public int getClassNo() {
        return classNo;
    }

    public void setClassNo(int classNo) {
        this.classNo = classNo;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getHiragana() {
        return hiragana;
    }

    public void setHiragana(String hiragana) {
        this.hiragana = hiragana;
    }

    public String getKannji() {
        return kannji;
    }

    public void setKannji(String kannji) {
        this.kannji = kannji;
    }

    public int getBookNo() {
        return bookNo;
    }

    public void setBookNo(int bookNo) {
        this.bookNo = bookNo;
    }
}
