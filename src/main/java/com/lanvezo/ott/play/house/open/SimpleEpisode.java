package com.lanvezo.ott.play.house.open;

/**
 * One episode as the operation panel lists it: id for the play URL request, number and title.
 */
public class SimpleEpisode {

    public String id;
    public int num;
    public String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
