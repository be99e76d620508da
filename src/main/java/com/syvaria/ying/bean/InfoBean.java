package com.syvaria.ying.bean;

import java.io.Serializable;

/**
 * 推送连接建立后发给服务器的用户信息。The server reads it back through Java serialization, so the
 * class name and serialVersionUID must match the server's copy.
 * 
 */
public class InfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
