/*
 * Describes this phone as a find node, with default host and type labels plus an id, a version and
 * a nested Configuration. The Configuration carries a source string, an allowed gap value and a
 * manual geolocation flag. A node counts as valid only when such a configuration is set and is
 * itself valid. copy returns a new node that does not share its Configuration with the original.
 */
package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class FindNode implements Cloneable, Serializable {
	public static final String FIND_NODE_HOST_NAME = "GALAXY_PHONE";
	public static final String FIND_NODE_TYPE = "MOVING";
	
	/**
	 * These defaults apply under both constructors until a setter replaces them.
	 */
	String host = FIND_NODE_HOST_NAME;
	String type = FIND_NODE_TYPE;
	String id;
	String version;
	Configuration configuration;
	
	public FindNode(Configuration configuration) {
		super();
		this.configuration = configuration;
	}
	
	/**
	 * Leaves configuration null, so isValid returns false until setConfiguration is called.
	 */
	public FindNode() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * clone copies fields one by one, so without this step the two nodes would share one
	 * Configuration. Replacing it with Configuration.copy keeps setter calls on either node from
	 * reaching the other. The configuration must be non-null before this call.
	 */
	public FindNode copy() throws CloneNotSupportedException {
		FindNode copy = (FindNode) clone();
		copy.setConfiguration(getConfiguration().copy());
		return copy;
	}
	
	public boolean isValid() {
		return configuration != null && configuration.isValid();
	}

	@Override
	public String toString() {
		return " FindNode : { " +
			   	"type : " + type + ", " +
			   	"host : " + host + " " +
			   	"version : " + version + "\n" +
			   	"configuration : " + configuration +
			   	" }";
	}

	public static class Configuration implements Cloneable, Serializable {
		String src;
		long allowedNlpGap;
		boolean allowManualGeolocation;
		
		public Configuration(String src, long allowedNlpGap, boolean allowManualGeolocation) {
			super();
			this.src = src;
			this.allowedNlpGap = allowedNlpGap;
			this.allowManualGeolocation = allowManualGeolocation;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public long getAllowedNlpGap() {
			return allowedNlpGap;
		}

		public void setAllowedNlpGap(long allowedNlpGap) {
			this.allowedNlpGap = allowedNlpGap;
		}

		public boolean isAllowManualGeolocation() {
			return allowManualGeolocation;
		}

		public void setAllowManualGeolocation(boolean allowManualGeolocation) {
			this.allowManualGeolocation = allowManualGeolocation;
		}
		
		/**
		 * A field-by-field clone is enough here because the fields are a String and primitives.
		 */
		public Configuration copy() throws CloneNotSupportedException {
			return (Configuration) clone();
		}
		
		public boolean isValid() {
			// A gap of zero passes; a null or empty src, or a negative gap, fails.
			return !TextUtils.isEmpty(src) && allowedNlpGap >= 0;
		}

		@Override
		public String toString() {
			return "Configuration : { src='" + src + "', allowedNlpGap=" + allowedNlpGap +
					", allowManualGeolocation=" + allowManualGeolocation + ""  + '}';
		}
	}
	
}
