package app.ring;

/** Marker type that AttestationConstants, the merged callback holder, implements; it has no members. */
public interface ContentCallback {
}
