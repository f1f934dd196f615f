/*
 * Empty supertype that TagsCommonTabModel extends, with no shared members.
 */
package com.lanvezo.ott.epg.ui.model;

public class TagsTabBaseModel {

}
