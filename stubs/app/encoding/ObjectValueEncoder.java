// Stand-in for firebase-encoders' ObjectEncoder under a second renamed name.
package app.encoding;

public interface ObjectValueEncoder extends ValueEncoder {
}
