/*
 * Holds a list of bookmark records together with two int counters, total and next.
 */
package com.lanvezo.ott.data.model;

import java.util.List;
import java.util.Objects;

public class BookMarksData {
    public int total;
    public int next;
    public List<BookMark> items;
    /**
     * Every field is a String, including numeric-looking ones such as progress and num.
     */
    public static class BookMark {
        public String vid;
        public String num;
        public String title;
        public String himage;
        public String vimage;
        public String length;
        public String importType;
        public String status;
        public String progress;
        public String rating;
        public String badge;

        /**
         * Equality depends only on vid, so bookmarks sharing a vid match even when all other
         * fields differ, and two null vids also match. The exact-class check keeps subclasses
         * unequal, and hashCode uses vid alone, so sets and maps keep one entry per vid.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || BookMark.class != other.getClass()) {
                return false;
            }

            BookMark bookmark = (BookMark) other;

            return Objects.equals(vid,bookmark.vid);
        }


        @Override
        public int hashCode() {
            return Objects.hash(vid);
        }
    }
}
