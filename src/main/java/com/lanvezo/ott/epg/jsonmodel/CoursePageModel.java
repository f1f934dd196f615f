package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

/**
 * Weekly lesson schedule from getScheduleClass: data holds one entry per weekday (Monday first),
 * each with that day's lessons.
 */
public class CoursePageModel {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One lesson. epid 0 means a single video played by vid; courseType is "chinese",
         * "english", "math" or "other" (then other names the subject).
         */
        public static class ItemsBean {
            public long vid;
            public long epid;
            public String courseType;
            public String other;
            public String title;

            public long getVid() {
                return vid;
            }

            public long getEpid() {
                return epid;
            }

            public String getCourseType() {
                return courseType;
            }

            public String getOther() {
                return other;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
