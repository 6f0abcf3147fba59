package com.fenrevik.entity;

import java.util.List;

/** The paged "data" of list answers: one page of records with the paging figures. */
public class PageData<T> {
    private List<T> records;
    private int pages;
    private int current;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
