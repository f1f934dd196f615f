/*
 * Holds a named group of tags, stored as a list of string lists.
 */
package com.lanvezo.opg.retrieval.ui.category.model;

import java.util.List;

public class CategoryTagData {
    public String name;
    public List<List<String>> tags;
}
