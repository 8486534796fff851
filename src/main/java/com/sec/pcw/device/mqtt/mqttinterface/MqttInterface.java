package com.sec.pcw.device.mqtt.mqttinterface;

public interface MqttInterface {

	String mainTp = "FMM/";
	String requestTp = "/operation/request";
	String detailTp = "/operation/detail";
	String resultTp = "/operation/result";
	
	int Qos = 2;
	/**
	 * Path of the MQTT configuration request, relative to the DM server base URL.
	 */
	String mqttConfig = "v1/sdm/masterkey/mqttConfig";
	
}
