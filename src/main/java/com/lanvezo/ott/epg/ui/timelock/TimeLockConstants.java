/*
 * Two broadcast action strings; the service in this package broadcasts TimeLockHelper's actions
 * instead, whose values differ from these.
 */
package com.lanvezo.ott.epg.ui.timelock;

public class TimeLockConstants {
    public static final String BROADCAST_ACTION_TIMELOCK_REFLASH = "broadcast_action_timelock_reflash";
    public static final String BROADCAST_ACTION_TIMELOCK_SCHEDULE = "broadcast_action_timelock_schedule";
}
