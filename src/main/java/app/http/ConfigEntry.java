package app.http;

public final class ConfigEntry {
    public int index;
    public int offset;
    public final int size;
    public final float weight;

    /**
     * Argument order is offset, weight, size; index starts at zero.
     */
    public ConfigEntry(int i, float f, int i2) {
        this.offset = i;
        this.size = i2;
        this.weight = f;
    }
}
