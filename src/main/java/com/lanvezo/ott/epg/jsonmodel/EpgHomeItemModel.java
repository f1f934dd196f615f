/*
 * Shared base of the home item models and their nested items: route type, component name, link and
 * a column count.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.io.Serializable;

public class EpgHomeItemModel implements Serializable {

    public String routeType;
    /**
     * Transient, so Java serialization skips it. A deserialized object reads 0 here, not 8,
     * because no initializer runs for a Serializable class.
     */
    public transient int cols = 8;
    public String componentName;
    public String link;

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getCols() {
        return cols;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
