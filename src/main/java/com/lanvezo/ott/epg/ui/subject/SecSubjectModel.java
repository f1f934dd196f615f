/*
 * Gson target for the subject list response. Each subject holds items, each item holds children
 * (tags with normal and focus images), and each tag holds children (entries opened by vid). The
 * nested classes are inner, non-static classes.
 */
package com.lanvezo.ott.epg.ui.subject;

import java.util.List;

public class SecSubjectModel {
    public String id;

    public List<SecSubjectData> items;

    public class SecSubjectData{
        public String id;

        public String vodTitle;

        public String itemSize;

        public String vid;

        public String epid;

        public String image;

        public List<SecSubjectChildModel> children;
    }

    public class SecSubjectChildModel{
        public String id;

        public String image;

        public String imageFocus;

        public List<SecSubjectChildData> children;
    }

    public class SecSubjectChildData{
        public String id;

        public String vid;

        public String epid;

        public String image;

        public String imageFocus;
    }
}
