/*
 * Response carrying a pid, a result string and an optional lost message, whose type, message text
 * and phone number are held in the nested Lostmessage.
 */
package com.samsung.android.fme.common.vo;

public class TrackerLostMessageResponseVO {
	public static class Lostmessage {
		private String message;
		private String phoneNumber;
		private String type;

		public String getMessage() {
			return message;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getType() {
			return type;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Quotes each of the three fields; a null field prints as 'null' inside the quotes.
		 */
		@Override
		public String toString() {
			return "Lostmessage{" +
					"type='" + type + '\'' +
					", message='" + message + '\'' +
					", phoneNumber='" + phoneNumber + '\'' +
					'}';
		}
	}

	/**
	 * Stays null when the response has no lost message, so callers must check it before reading
	 * its fields.
	 */
	Lostmessage lostmessage;
	String pid;
	String result;

	public Lostmessage getLostmessage() {
		return lostmessage;
	}

	public String getPid() {
		return pid;
	}

	public String getResult() {
		return result;
	}

	public void setLostmessage(Lostmessage lostmessage) {
		this.lostmessage = lostmessage;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
