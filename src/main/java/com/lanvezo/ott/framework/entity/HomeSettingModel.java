/*
 * Holds settings data in public fields: an id, a server group, a GrieveModel with an image and an
 * on/off flag, and a NavModel whose Top list holds TopItem entries of type, name, tag and EPG id.
 * Every field is public, so callers can bypass the getters and setters. The nested classes are
 * inner classes, not static ones, so each instance is tied to an enclosing HomeSettingModel.
 */
package com.lanvezo.ott.framework.entity;

import java.util.List;

public class HomeSettingModel {

    public String allstarId;
    public String ServerGroup;

    public GrieveModel Grieve;

    /**
     * Being an inner class, a GrieveModel can only be built from an existing outer instance, for
     * example outer.new GrieveModel().
     */
    public class GrieveModel {
        public String grieveImage;
        public boolean enable;

        public String getGrieveImage() {
            return grieveImage;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setGrieveImage(String grieveImage) {
            this.grieveImage = grieveImage;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    public NavModel Nav;

    public class NavModel {
        /**
         * The accessors below are named getTopList and setTopList, yet the field they read and
         * write is Top.
         */
        public List<TopItem> Top;

        public List<TopItem> getTopList() {
            return Top;
        }

        public void setTopList(List<TopItem> top) {
            this.Top = top;
        }
    }

    public class TopItem {
        public String type;
        public String name;
        public String tag;
        public String epgID;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getEpgID() {
            return epgID;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setEpgID(String epgID) {
            this.epgID = epgID;
        }
    }

    public String getServerGroup() {
        return ServerGroup;
    }

    /**
     * The parameter differs from the field ServerGroup only in case, so no this qualifier is
     * needed to reach the field.
     */
    public void setServerGroup(String serverGroup) {
        ServerGroup = serverGroup;
    }

    public String getAllstarId() {
        return allstarId;
    }

    public GrieveModel getGrieve() {
        return Grieve;
    }

    public NavModel getNav() {
        return Nav;
    }

    public void setAllstarId(String allstarId) {
        this.allstarId = allstarId;
    }

    public void setGrieve(GrieveModel grieve) {
        Grieve = grieve;
    }

    public void setNav(NavModel nav) {
        Nav = nav;
    }
}
