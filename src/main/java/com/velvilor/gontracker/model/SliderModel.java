package com.velvilor.gontracker.model;

/**
 * One page of the login screens' slider: a drawable, a title and a second text.
 */
public class SliderModel {
    private int image;
    private String title;
    private String text;

    public SliderModel(int image, String title, String text) {
        this.image = image;
        this.title = title;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
