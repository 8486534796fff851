package biometricprompt;

/**
 * A request for the biometric dialog: its kind, the dialog's texts and the screen it offers.
 */
public final class ClientIdentity {
    public final int type;
    public ActionCallback actionCallback;
    public BiometricDialogInfo dialogInfo;

    public ClientIdentity(int type) {
        this.type = type;
    }
}
