package com.sec.pcw.device.vo;

/**
 * The server addresses an MG registration reply carries in its TargetURL element: DM, DS,
 * MG delivery report and OSP.
 */
public class URLInfoVO {

	private final String dmurl;
	private final String dsurl;
	private final String mgurl;
	private final String ospurl;

	public URLInfoVO(String dmurl, String dsurl, String mgurl, String ospurl) {
		this.dmurl = dmurl;
		this.dsurl = dsurl;
		this.mgurl = mgurl;
		this.ospurl = ospurl;
	}

	public String getDmurl() {
		return dmurl;
	}

	public String getDsurl() {
		return dsurl;
	}

	public String getMgurl() {
		return mgurl;
	}

	public String getOspurl() {
		return ospurl;
	}
}
