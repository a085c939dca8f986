// Stand-in for the countdown timer library, written from the app's callers: a countdown that
// can pause and resume; ticks (the first at start) and the finish come on the main looper.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture, interval;
    private long remaining, endAt;
    private TimerState state = TimerState.FINISH;
    private OnCountDownTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                state = TimerState.FINISH;
                remaining = millisInFuture;
                if (listener != null) listener.onFinish();
                return;
            }
            if (listener != null) listener.onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = remaining = millisInFuture;
        this.interval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /** Starts from the full time, or goes on from a pause. */
    public void start() {
        if (state == TimerState.START) return;
        state = TimerState.START;
        endAt = SystemClock.elapsedRealtime() + remaining;
        handler.post(tick);
    }

    public void pause() {
        if (state != TimerState.START) return;
        handler.removeCallbacks(tick);
        remaining = Math.max(0, endAt - SystemClock.elapsedRealtime());
        state = TimerState.PAUSE;
    }

    public void resume() {
        if (state == TimerState.PAUSE) start();
    }

    /** Ends a running or paused countdown early and tells onCancel. */
    public void stop() {
        boolean running = state != TimerState.FINISH;
        reset();
        if (running && listener != null) listener.onCancel();
    }

    /** Back to the full time, not running. */
    public void reset() {
        handler.removeCallbacks(tick);
        state = TimerState.FINISH;
        remaining = millisInFuture;
    }

    public TimerState getTimerState() {
        return state;
    }
}
