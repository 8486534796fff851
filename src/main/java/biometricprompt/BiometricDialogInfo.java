package biometricprompt;

/**
 * Texts of the biometric dialog and the action of the screen its button opens.
 */
public final class BiometricDialogInfo {
    public String action;
    public int titleResId;
    public int messageResId;
    public int buttonResId;
}
