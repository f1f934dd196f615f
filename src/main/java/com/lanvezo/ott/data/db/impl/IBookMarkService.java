/*
 * Contract for a bookmark store addressed by the vid string: records can be added singly, from a
 * bare vid or in bulk, then updated, removed, looked up, listed and counted.
 */
package com.lanvezo.ott.data.db.impl;

import com.lanvezo.ott.data.model.BookMarksData;

import java.util.ArrayList;
import java.util.List;

public interface IBookMarkService {

    public long insert(BookMarksData.BookMark bookMark);

    public long insert(String vid);

    public void insert(List<BookMarksData.BookMark> bookMarks);

    public int update(BookMarksData.BookMark bookMark);

    public int delete(String vid);

    public int clear();

    public BookMarksData.BookMark getBookMark(String vid);

    /**
     * Returns the concrete ArrayList type, unlike the List returned by the history contract.
     */
    public ArrayList<BookMarksData.BookMark> getAllBookMarks();

    public int getCount();
}
