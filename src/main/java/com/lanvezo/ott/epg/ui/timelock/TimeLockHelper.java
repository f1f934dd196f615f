/*
 * Preference keys and broadcast actions; KEY_TIME_LOCK holds the remaining lock minutes, or 0 when
 * no lock is running.
 */
package com.lanvezo.ott.epg.ui.timelock;

public class TimeLockHelper {
    public static final String KEY_TIME_LOCK = "key_little_timelock";
    public static final String KEY_INIT_MEMBER = "key_little_init_member";
    public static final String BROADCAST_ACTION_TIMELOCK_REFLASH = "action_timelock_reflash";
    public static final String BROADCAST_ACTION_TIMELOCK_SCHEDULE = "action_timelock_schedule";
}
