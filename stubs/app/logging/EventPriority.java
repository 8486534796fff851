// Stand-in for datatransport's Priority under a renamed name.
package app.logging;

public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
