// Stand-in for the analytics SDK's agreement request under a renamed name.
package app.agreement;

public class AgreementRequest {
    public Object extra;
    public String appId;
    public String agreementKey;
    public long timestamp;
    public Object callback;
}
