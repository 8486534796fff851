// Stand-in for datatransport's Encoding under a renamed name.
package app.logging;

public class PayloadEncoding {
}
