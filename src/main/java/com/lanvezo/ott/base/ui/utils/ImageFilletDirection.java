package com.lanvezo.ott.base.ui.utils;

/**
 * Which corners of a picture {@link ImageUtils#loadImageViewFillet} rounds.
 */
public enum ImageFilletDirection {
    All, Bottom, Left, Right, Top
}
