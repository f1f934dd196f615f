/*
 * Gson-mapped shape of the subject response: each SubjectModel holds SubjectData groups, and each
 * group holds SubjectInfo items carrying the images, vid, badge and link the subject screen reads.
 */
package com.lanvezo.ott.epg.ui.subject;

import java.util.List;

public class SubjectModel {

    public String id;
    public String title;
    public String mode;
    public List<SubjectData> items;

    public class SubjectData {

        public String id;
        public String badge;
        public String componentName;
        public String title;
        public String itemSize;
        public List<SubjectInfo> items;
    }

    public class SubjectInfo {

        public String id;
        public String image;
        public String title;
        public String imageFocus;
        public String vid;
        public String badge;
        public String routeType;
        public String link;
    }
}
