/*
 * Single-argument callback whose apply maps one Object to another Object.
 */
package app.functional;

public interface Function2 {
    Object apply(Object obj);
}
