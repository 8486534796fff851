/*
 * Bundles what is known about one tracker sighting: a Geolocation, the tag's advertisement data
 * and an optional FindNode.
 */
package com.samsung.android.fme.common.vo;

import com.samsung.android.fmm.common.vo.FindNode;

public class TrackerLocationVO {

	/**
	 * Holds the raw advertisement service data as a string.
	 */
	public static class TagAdvertisement {
		private String serviceData;

		public String getServiceData() {
			return serviceData;
		}

		public void setServiceData(String serviceData) {
			this.serviceData = serviceData;
		}
	}

	private Geolocation geolocation = null;
	private TagAdvertisement tagAdvertisement = null; //Tag Advertisement Information
	private FindNode findNode = null;

	/**
	 * Geolocation and tagAdvertisement start as empty objects, so callers can fill them in without
	 * null checks; findNode stays null until setFindNode is called, and any setter may put null
	 * back.
	 */
	public TrackerLocationVO() {
		this.geolocation = new Geolocation();
		this.tagAdvertisement = new TagAdvertisement();
	}

	/**
	 * @return findNode
	 */
	public FindNode getFindNode() {
		return findNode;
	}

	/**
	 * @return geolocation
	 */
	public Geolocation getGeolocation() {
		return geolocation;
	}

	/**
	 * @return tagAdvertisement
	 */
	public TagAdvertisement getTagAdvertisement() {
		return tagAdvertisement;
	}

	/**
	 * @param findNode : findNode to set
	 */
	public void setFindNode(FindNode findNode) {
		this.findNode = findNode;
	}

	/**
	 * @param geolocation : geolocation to set
	 */
	public void setGeolocation(Geolocation geolocation) {
		this.geolocation = geolocation;
	}

	/**
	 * @param tagAdvertisement : tagAdvertisement to set
	 */
	public void setTagAdvertisement(TagAdvertisement tagAdvertisement) {
		this.tagAdvertisement = tagAdvertisement;
	}
}
