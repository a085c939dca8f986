// Stand-in for the countdown timer library, written from the app's callers: told of each tick,
// the end, and a stop before the end.
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
