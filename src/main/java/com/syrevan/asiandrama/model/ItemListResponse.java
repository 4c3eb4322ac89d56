/*
 * Gson target for a list response: the dramas under its items key.
 */
package com.syrevan.asiandrama.model;

import java.util.List;

public class ItemListResponse {
    private List<Drama> items;

    public List<Drama> getItems() {
        return items;
    }
}
