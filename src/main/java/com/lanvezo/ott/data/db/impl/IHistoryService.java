/*
 * Contract for a history store keyed by vid; besides whole records, it accepts a bare vid with a
 * progress value and num, and returns all entries as a List.
 */
package com.lanvezo.ott.data.db.impl;

import com.lanvezo.ott.data.model.HistoryData;

import java.util.List;

public interface IHistoryService {

    public long insert(HistoryData.History history);

    public long insert(String vid,long progress,int num);

    public void insert(List<HistoryData.History> historys);

    public int update(HistoryData.History history);

    public int delete(String vid);

    public int clear();

    public HistoryData.History getHistory(String vid);

    public List<HistoryData.History> getAllHistories();

    public int getCount();
}
