/*
 * Base checked exception for the network code that carries an optional fault code string beside
 * the usual message and cause. Its constructors mirror those of Exception, with variants that also
 * set the fault code; the others leave it null until setFaultCode is called.
 */
package com.sec.dsm.system.network;

/**
 * <PRE>
 * abstract exception for OSP
 * </PRE>
 * 
 */
public abstract class AbstractOSPException extends Exception {
    private static final long serialVersionUID = -3897564312345677442L;
    /**
     * Protected so subclasses can read or set it directly; null means no code was given.
     */
    protected String faultCode;

    public AbstractOSPException() {
        super();
    }

    public AbstractOSPException(Throwable throwable) {
        super(throwable);
    }

    public AbstractOSPException(String detailMessage) {
        super(detailMessage);
    }

    public AbstractOSPException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * The fault code is kept apart from the message, so getMessage never includes it.
     */
    public AbstractOSPException(String detailMessage, String faultCode) {
        super(detailMessage);
        this.faultCode = faultCode;
    }

    public AbstractOSPException(Throwable throwable, String faultCode) {
        super(throwable);
        this.faultCode = faultCode;
    }

    public AbstractOSPException(String detailMessage, Throwable throwable,
            String faultCode) {
        super(detailMessage, throwable);
        this.faultCode = faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultCode() {
        return faultCode;
    }
}
