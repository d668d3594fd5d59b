package com.elnovia.ticket.model.o2o;

/**
 * The user's message settings: receive new messages, sound and vibration.
 */
public class MsgConfigInfo {

	private boolean isReceive;
	private boolean sound;
	private boolean vibration;

	public boolean isReceive() {
		return isReceive;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibration() {
		return vibration;
	}

}
