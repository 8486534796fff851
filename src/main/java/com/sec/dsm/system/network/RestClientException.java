/*
 * Checked exception that RestClient throws for any failure in building or sending a request. Like
 * PropertyException it only forwards each constructor to the parent of the same shape; RestClient
 * uses the form with fault code NET_0000 for I/O errors and wraps other failures with the
 * message-and-cause form.
 */
package com.sec.dsm.system.network;

public class RestClientException extends AbstractOSPException {
    private static final long serialVersionUID = -3897564384716357442L;

    public RestClientException() {
        super();
    }

    public RestClientException(Throwable throwable) {
        super(throwable);
    }

    public RestClientException(String detailMessage) {
        super(detailMessage);
    }

    public RestClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RestClientException(String detailMessage, String fault) {
        super(detailMessage, fault);
    }

    public RestClientException(Throwable throwable, String fault) {
        super(throwable, fault);
    }

    public RestClientException(String detailMessage, Throwable throwable,
            String faultCode) {
        super(detailMessage, throwable, faultCode);
    }    
}
