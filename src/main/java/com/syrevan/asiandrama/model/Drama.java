package com.syrevan.asiandrama.model;

import java.util.List;

/**
 * A drama as the server sends it. The title reads "main title | subtitle"; country is 1 for KR,
 * 2 for CH, anything else TH.
 */
public class Drama {
    private int id;
    private String title;
    private String type;
    private int country;
    private List<Episode> episodes;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getCountry() {
        return country;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
