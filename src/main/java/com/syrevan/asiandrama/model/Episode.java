package com.syrevan.asiandrama.model;

import java.io.Serializable;

/**
 * Serializable, as the episodes travel to WebActivity in a Bundle.
 */
public class Episode implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
