package ru.dradatra.mylauncher;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Заставка: пока устройство на внешнем питании и активность на переднем плане, после заданного
 * времени без действий пользователя открывается ToolBoxActivity.
 */
class ScreenSaverControl {

    final ActivityBase activity;
    final long delay;                       // ms
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean onPower = false;

    final Runnable screenSaver;

    /**
     * @param activity the screen whose idle time is counted
     * @param seconds  the idle time before the screen saver opens
     */
    ScreenSaverControl(ActivityBase activity, int seconds) {
        this.activity = activity;
        // Multiplying by a long keeps large values from overflowing int. For example, 300 seconds
        // gives 300000 ms.
        this.delay = seconds * 1000L;
        // One Runnable instance is kept, so removeCallbacks can find and cancel exactly the posted
        // countdown.
        screenSaver = () -> activity.startActivity(new Intent(activity, ToolBoxActivity.class));
    }

    /**
     * Follows the power state: losing power stops the countdown, and gaining it starts the
     * countdown when the screen is in front.
     */
    void updateStatus(BatteryStatus batteryStatus) {
        boolean wasOnPower = onPower;
        onPower = batteryStatus.isOnPower();
        if (!onPower) {
            stopTimer();
        } else if (!wasOnPower && activity.isForeground()) {
            startTimer();
        }
    }

    boolean isOnPower() {
        return onPower;
    }

    /**
     * Starts the countdown anew.
     */
    void startTimer() {
        // Removing first keeps at most one countdown pending.
        handler.removeCallbacks(screenSaver);
        handler.postDelayed(screenSaver, delay);
    }

    void stopTimer() {
        handler.removeCallbacks(screenSaver);
    }

    /**
     * Restarts the countdown after user interaction; off power there is none to restart.
     */
    void updateTimer() {
        if (onPower) {
            startTimer();
        }
    }
}
