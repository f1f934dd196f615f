/*
 * Counts a lock duration down in whole minutes and opens LockedActivity when it runs out.
 * onStartCommand takes the minutes from the expressTime extra and calls createTimerTask.
 * createTimerTask replaces any running timer with one that fires at once and then every minute.
 * Each tick broadcasts and stores the remaining minutes. The tick that finds none left broadcasts
 * the schedule action, clears the stored value, starts LockedActivity and stops the service.
 */
package com.lanvezo.ott.epg.ui.timelock;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeLockService extends Service {
    public static final String TAG = "TimeLockService";
    public int lockTime;
    public Timer timeLockTimer;
    public TimerTask task;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void createTimerTask() {
        LogUtils.debug(TAG,"sss TimerTask createTimerTask");
        // A new start command discards the previous countdown, so choosing another duration
        // restarts from the new value.
        if (task != null) {
            timeLockTimer.cancel();
            timeLockTimer = null;
            task.cancel();
            task = null;
        }
        timeLockTimer = new Timer();
        task =  new TimerTask() {
            @Override
            public void run() {
                LogUtils.debug(TAG,"sss TimerTask sendMessage lockTime="+lockTime);
                // Example with expressTime 3: the ticks at 0, 1 and 2 minutes report 3, 2 and 1,
                // and the tick at 3 minutes finds 0 and locks.
                if(lockTime>0){
                    Intent intent = new Intent();
                    intent.setAction(TimeLockHelper.BROADCAST_ACTION_TIMELOCK_REFLASH);
                    intent.putExtra("locktime",lockTime);
                    sendBroadcast(intent);
                    uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),TimeLockHelper.KEY_TIME_LOCK,lockTime);
                }else{
                    // Cancels this TimerTask so it will not run again.
                    cancel();
                    Intent intent = new Intent();
                    intent.setAction(TimeLockHelper.BROADCAST_ACTION_TIMELOCK_SCHEDULE);
                    sendBroadcast(intent);
                    uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),TimeLockHelper.KEY_TIME_LOCK,0);

                    Intent startIntent = new Intent();
                    startIntent.setClass(getApplicationContext(),LockedActivity.class);
                    // Needed because the activity is started from a service context, not from an
                    // activity.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    stopSelf();
                }
                lockTime--;
            }
        };
        timeLockTimer.schedule(task,0,1000*60);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG,"sss TimeLockService onDestroy");
        if (task != null) {
            timeLockTimer.cancel();
            timeLockTimer = null;
            task.cancel();
            task = null;
        }
        // Clears the saved minutes whether the countdown finished or the service was stopped from
        // the picker.
        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),TimeLockHelper.KEY_TIME_LOCK,0);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            lockTime = intent.getIntExtra("expressTime",0);
            createTimerTask();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class TimeLockServiceBinder extends Binder {
        public TimeLockService getService(){
            return TimeLockService.this;
        }
    }
}
