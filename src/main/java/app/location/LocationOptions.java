package app.location;

/**
 * Options of one location request (FindTask builds them, the providers read them).
 */
public final class LocationOptions {
    // 3 balanced (GPS and network), 2 network only (NLP).
    public int priority = 3;
    // Fixes less accurate than this (metres) are ignored; 0 or less accepts every fix.
    public float maxAccuracy = -1.0f;
    // The request may be answered with a test location.
    public boolean testLocation;
    // Platform providers to ask: bit 1 GPS, bit 2 network.
    public int providerFlags = 3;
}
