// Stand-in for firebase-encoders' EncodingException under its R8 name m2.b_2.
package m2;

public class b_2 extends RuntimeException {

    public b_2(String message) {
        super(message);
    }
}
