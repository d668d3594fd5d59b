package com.elnovia.ticket.bitmapfun;

/**
 * 内存缓存参数
 */
public class ImageCacheParams {

	/** 默认取最大可用内存的 1/8 */
	public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

	public ImageCacheParams() {
	}

	/**
	 * @param memCacheSize 内存缓存的字节数
	 */
	public ImageCacheParams(int memCacheSize) {
		this.memCacheSize = memCacheSize;
	}
}
