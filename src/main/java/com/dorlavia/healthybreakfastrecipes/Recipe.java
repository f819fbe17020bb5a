/*
 * Holds one recipe's title, video id, thumbnail and description as mutable strings with no checks.
 * Each field stays null until its setter runs. The getter and setter names differ from the fields:
 * name maps to title, image to thumbnail.
 */
package com.dorlavia.healthybreakfastrecipes;

class Recipe {
    private String title;
    private String videoId;
    private String thumbnail;
    private String description;

    public String getName() {
        return title;
    }

    public void setName(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Package-private, unlike the other setters, so only classes in this package can set the video
     * id.
     */
    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImage() {
        return thumbnail;
    }

    public void setImage(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
