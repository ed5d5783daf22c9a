package com.hojy.hremotelib;

/**
 * State of an air conditioner as the panel keeps it: power "on"/"off", mode (r, h, a, d, w),
 * temperature ("16".."30", "" in modes without one), speed "0".."3", swing and position "0"/"1".
 */
public class AirRemoteStatus {
	public String powerStatus;
	public String airMode;
	public String airTemperature;
	public String windySpeed;
	public String airSwing;
	public String swingPosition;

	public AirRemoteStatus(String power, String mode, String temperature, String speed, String swing, String position) {
		powerStatus = power;
		airMode = mode;
		airTemperature = temperature;
		windySpeed = speed;
		airSwing = swing;
		swingPosition = position;
	}

	public void setPower(String power) {
		powerStatus = power;
	}

	public void setTemperature(String temperature) {
		airTemperature = temperature;
	}

	public String getTemperature() {
		return airTemperature;
	}

	public void setSpeed(String speed) {
		windySpeed = speed;
	}

	public String getSpeed() {
		return windySpeed;
	}

	public void setSwing(String swing) {
		airSwing = swing;
	}

	public String getSwing() {
		return airSwing;
	}

	public void setPosition(String position) {
		swingPosition = position;
	}

	public String getPosition() {
		return swingPosition;
	}
}
