/*
 * Source-retained integer codes for audio formats; NONE, at -1, lies below the zero-based codes.
 */
package com.lanvezo.ott.play.house.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AudioMimeType {

    int NONE = -1;
    int AAC  = 0;
    int AC3  = 1;
    int EAC3 = 2;

}
