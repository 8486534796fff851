// Stand-in for firebase-iid's response continuation under a renamed name.
package rpc;

public final class ResponseExtractor {
    public static final ResponseExtractor INSTANCE = new ResponseExtractor();
}
