package com.pelnodor.utils;

/**
 * 
 * 枚举类：一些请求异常的状态码
 */
public enum ErrorType {

	/**
	 * http 超时 code
	 */
	HTTP_TIME_OUT(1000, "网络超时"), // 1000
	/**
	 * http 断网 code
	 */
	HTTP_NETWORK_MISS(1001, "网络未连接"), // 1001
	/**
	 * http 未知主机 code
	 */
	HTTP_UNKNOW_HOST(1002, "未知主机"), // 1002
	/**
	 * http 连接异常 code
	 */
	HTTP_SOCKET_EX(1004, "和服务器的连接出现异常"), // 1004

	/**
	 * https ssl连接异常 code
	 */
	HTTP_SOCKET_SSL_EX(1005, "和服务器的SSL连接出现异常"),

	/**
	 * 连接过程中出现EOF异常 code
	 */
	HTTP_SOCKET_EOF_EX(1006, "和服务器的连接突然中断"),
	/**
	 * 连接过程中出现超时异常 code
	 */
	HTTP_SOCKET_TIMEOUT_EX(1007, "和服务器的连接出现超时"),

	/**
	 * 重试
	 */
	HTTP_NETWORK_RETRY(1008, "需重试");

	private int code;
	private String msg;

	private ErrorType(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
