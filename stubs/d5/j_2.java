// Stand-in for kotlin-reflect's PrimitiveType under its R8 name d5.j_2.
package d5;

public enum j_2 {
    BOOLEAN, CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE
}
