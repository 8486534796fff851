/*
 * Record with a fixed size and weight and a mutable index and offset; the constructor takes them
 * in the order offset, weight, size.
 */
package app.http;

public final class ConfigEntry {
    public int index;
    public int offset;
    public final int size;
    public final float weight;

    public ConfigEntry(int offset, float weight, int size) {
        this.offset = offset;
        this.size = size;
        this.weight = weight;
    }
}
