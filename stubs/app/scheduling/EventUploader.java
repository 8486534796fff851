// Stand-in for datatransport's Uploader under a renamed name.
package app.scheduling;

public class EventUploader {
}
