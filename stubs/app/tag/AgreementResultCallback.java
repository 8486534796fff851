// Stand-in for the analytics SDK's agreement-result callback under a renamed name (library branch
// of app/tag/TagHandler type 21).
package app.tag;

public class AgreementResultCallback {
    public final Object sender;
    public final String agreementId;
    public final long timestamp;

    public AgreementResultCallback(Object sender, String agreementId, long timestamp) {
        this.sender = sender;
        this.agreementId = agreementId;
        this.timestamp = timestamp;
    }
}
