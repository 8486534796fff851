/*
 * Checked exception subtype that adds nothing to its parent: every constructor passes its
 * arguments unchanged to the parent constructor of the same shape, so the fault code is stored and
 * read through AbstractOSPException.
 */
package com.sec.dsm.system.network;

public class PropertyException extends AbstractOSPException {
    private static final long serialVersionUID = 4448451590386255736L;

    public PropertyException() {
        super();
    }

    public PropertyException(Throwable throwable) {
        super(throwable);
    }

    public PropertyException(String detailMessage) {
        super(detailMessage);
    }

    public PropertyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * The fault argument becomes the fault code, not part of the message.
     */
    public PropertyException(String detailMessage, String fault) {
        super(detailMessage, fault);
    }

    public PropertyException(Throwable throwable, String fault) {
        super(throwable, fault);
    }

    public PropertyException(String detailMessage, Throwable throwable,
            String faultCode) {
        super(detailMessage, throwable, faultCode);
    }
}
