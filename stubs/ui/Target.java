// Stand-in for material's SnackbarManager callback record under the renamed name that the merged
// activation.NmsAuthManager (snackbar manager branch) reads: the snackbar it belongs to (host).
package ui;

public class Target {

    public Object host;
}
