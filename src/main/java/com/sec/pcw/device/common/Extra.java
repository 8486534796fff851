package com.sec.pcw.device.common;

/**
 * Constants shared by the push client: the push channels it tries and the error codes the SPP
 * client reports in the "Error" extra of its registration result.
 */
public final class Extra {

	private Extra() {
	}

	public static final class PushInfo {
		/**
		 * Channels in the order they are tried; PushUtil.getPushTypeList keeps those whose client
		 * is installed. GCM and C2DM answer through the same c2dm REGISTRATION broadcast, so only
		 * GCM (its successor) is in the default list; C2DM is reached through its retry action.
		 */
		public static final String[] DEFAULT_PUSH_TYPE_LIST = { "SPP", "GCM" };

		private PushInfo() {
		}
	}

	/** Error codes of the SPP client's registration result ("Error" extra). */
	public enum PushErrorCode {
		SUCCESS(0),
		UNDEFINED(-1),
		NETWORK_NOT_AVAILABLE(-100),
		TIMEOUT(-101),
		PROVISIONING_FAIL(-102),
		PROVISIONING_DATA_EXISTS(-103),
		FAIL_TO_AUTHENTICATE(-104),
		BAD_REQUEST_FOR_PROVISION(-105),
		WRONG_REG_ID(-106),
		INVALID_REG_ID(-107),
		INVALID_APP_ID(-108),
		WRONG_APP_ID(-109),
		APPLICATION_ALREADY_DEREGISTRATION(-110),
		CONNECTION_ERROR(-111),
		INTERNAL_SERVER_ERROR(-112);

		private final int value;

		PushErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The code with this value; UNDEFINED for a value the client does not know. */
		public static PushErrorCode valueOf(int value) {
			for (PushErrorCode code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return UNDEFINED;
		}
	}
}
