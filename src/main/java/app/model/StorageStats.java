/*
 * Mutable holder of five byte counters, with no behavior.
 */
package app.model;

public final class StorageStats {
    public long totalBytes;
    public long usedBytes;
    public long freeBytes;
    public long peakBytes;
    public long reclaimedBytes;
}
