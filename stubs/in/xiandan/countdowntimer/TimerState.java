// Stand-in for the countdown timer library, written from the app's callers: a timer's state.
package in.xiandan.countdowntimer;

public enum TimerState {
    START, PAUSE, FINISH
}
