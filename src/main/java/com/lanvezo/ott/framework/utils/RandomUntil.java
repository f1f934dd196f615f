package com.lanvezo.ott.framework.utils;

import java.util.Random;

public class RandomUntil {
    private static final Random RANDOM = new Random();

    /** A random number from min (inclusive) to max (exclusive); min when the range is empty. */
    public static long getLongNum(long min, long max) {
        if (max <= min) {
            return min;
        }
        return min + (long) (RANDOM.nextDouble() * (max - min));
    }
}
