// Stand-in for firebase-encoders' ValueEncoder under its R8 name m2.f_2.
package m2;

public interface f_2 extends a_2 {
}
