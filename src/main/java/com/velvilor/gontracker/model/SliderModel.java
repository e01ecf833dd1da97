package com.velvilor.gontracker.model;

/**
 * One page of the login screens' slider: a drawable and a title (the second text is not shown).
 */
public class SliderModel {
    private int image;
    private String title;

    public SliderModel(int image, String title, String text) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
