// Stand-in for material's SnackbarManager callback under the renamed name that the merged snackbar record
// (app.ui2.WeakHolder) refers to; no member is called.
package app.ui2;

public interface Owner {
}
