// Stand-in for the analytics SDK's sender singleton under a renamed name (library branch of
// app/tag/TagHandler type 21): queues agreement requests.
package app.scan;

import app.agreement.AgreementRequest;

public class ScanOptions {
    private static ScanOptions instance;
    public final int kind;

    public ScanOptions(int kind) {
        this.kind = kind;
    }

    public static synchronized ScanOptions getInstance() {
        if (instance == null) {
            instance = new ScanOptions(0);
        }
        return instance;
    }

    public static void send(AgreementRequest request) {
    }
}
