/*
 * Plain holder for one search result's vid, title, vimage and fdncode.
 */
package com.lanvezo.opg.retrieval.ui.category.model;

public class SearchItemData {
    public String vid;
    public String title;
    public String vimage;
    public String fdncode;
}
