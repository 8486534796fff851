/*
 * Supplier-style callback whose get takes nothing and returns an Object.
 */
package app.functional;

public interface Producer {
    Object get();
}
