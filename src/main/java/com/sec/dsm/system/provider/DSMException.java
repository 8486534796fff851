/*
 * Exception type for this package that adds no state or logic of its own: each constructor passes
 * its message, cause and optional fault code straight to AbstractOSPException.
 */
package com.sec.dsm.system.provider;

import com.sec.dsm.system.network.AbstractOSPException;

public class DSMException extends AbstractOSPException {
	private static final long serialVersionUID = 4448451590386255736L;

	public DSMException() {
	}

	public DSMException(final Throwable throwable) {
		super(throwable);
	}

	public DSMException(final String detailedMessage) {
		super(detailedMessage);
	}

	public DSMException(final String detailedMessage, final Throwable throwable) {
		super(detailedMessage, throwable);
	}

	/**
	 * The fault code is stored by the parent type and is separate from the message.
	 */
	public DSMException(final String detailedMessage, final String faultCode) {
		super(detailedMessage, faultCode);
	}

	public DSMException(final Throwable throwable, final String faultCode) {
		super(throwable, faultCode);
	}

	public DSMException(final String detailedMessage,
			final Throwable throwable, final String faultCode) {
		super(detailedMessage, throwable, faultCode);
	}
}
