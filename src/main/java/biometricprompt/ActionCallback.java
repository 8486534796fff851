package biometricprompt;

/**
 * Title and message that the screen opened from the biometric dialog shows.
 */
public final class ActionCallback {
    public final int type;
    public int titleResId;
    public int messageResId;

    public ActionCallback(int type) {
        this.type = type;
    }
}
