package com.pelnodor.task.expired;

/**
 * Supplies a cache expiry time per class name and business name.
 */
public interface CacheExpiredTimer {
	/**
	 * 获取过期时间
	 * @param bizName 业务名称
	 * @return 过期时间
	 */
	public int getExpiredTime(String clsName, String bizName);
}
