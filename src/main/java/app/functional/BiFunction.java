/*
 * Two-argument callback: apply takes two Objects and returns an Object.
 */
package app.functional;

public interface BiFunction {
    Object apply(Object obj, Object obj2);
}
