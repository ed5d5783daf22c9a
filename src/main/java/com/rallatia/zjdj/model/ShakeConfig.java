/*
 * Holds a single mutable on/off flag, which is false until set.
 */
package com.rallatia.zjdj.model;

/** 遥控震动设置 */
public class ShakeConfig {

	public boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
