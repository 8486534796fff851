// Stand-in for a renamed library request type that only a library-branch constructor of the merged
// app.sheet.SheetDialogBuilder takes; no member is used.
package app.request;

public class ParcelableRequest {
}
