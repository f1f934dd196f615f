/*
 * Holds history records either as a single data entry or as an items list, with total and next
 * counters.
 */
package com.lanvezo.ott.data.model;

import java.util.List;
import java.util.Objects;

public class HistoryData {
    public History data;
    public List<History> items;
    public int total;
    public int next;

    /**
     * This is an inner class, not a static one, so each EpData instance needs an enclosing
     * HistoryData.
     */
    public class EpData{
        public int num;
        public String Vid;
        public String ID;
    }

    public static class History {
        public String id;
        public String vid;
        public EpData ep;
        /**
         * Unlike the bookmark model, progress, time and length are longs rather than Strings.
         */
        public long progress;
        public long time;
        public String title;
        public String himage;
        public String vimage;
        public long length;
        public String importType;
        public String rating;
        public String badge;

        public int num;

        /**
         * Equality and hashCode both use vid alone, so two records with the same vid count as one
         * entry in sets and maps, and null vids match each other.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || History.class != other.getClass()) {
                return false;
            }

            History history = (History) other;

            return Objects.equals(vid,history.vid);
        }


        @Override
        public int hashCode() {
            return Objects.hash(vid);
        }
    }
}
