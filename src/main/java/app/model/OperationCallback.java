package app.model;

/** The operation listener of an {@link app.http.OperationManager}: the manager that runs the operations. */
public final class OperationCallback {
    public final Object service;

    public OperationCallback(Object service) {
        this.service = service;
    }
}
