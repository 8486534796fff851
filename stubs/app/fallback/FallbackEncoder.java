// Stand-in for firebase-encoders' fallback encoder under a renamed name (the o2.a_2 encoder).
package app.fallback;

public class FallbackEncoder extends o2.a_2 {
    public FallbackEncoder(int kind) {
        super(kind);
    }
}
