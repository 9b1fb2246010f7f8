/*
 * A no-argument, no-result hook; implementers reach any state they need themselves.
 */
package unnamed;

/**
 * Called at the moment a picture is taken, before its data arrives.
 */
public interface TimerCallback {
    void onTimer();
}
