/*
 * Role bean handed to createRole, enterGame and userUpLevel; serverName is written here but read
 * only by toString.
 */
package com.beldaza.models;

import java.util.Map;

public class PlayerData {
	private String serverNo;
	private String serverName;
	private String roleId;
	private String roleName;
	private int level;
	private Map<String, String> ex;

	public String getServerNo() {
		return serverNo;
	}

	public void setServerNo(String serverNo) {
		this.serverNo = serverNo;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * Returns the same String as getRoleId.
	 */
	public String getRoleIdStr() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Map<String, String> getEx() {
		return ex;
	}

	public void setEx(Map<String, String> ex) {
		this.ex = ex;
	}

	/**
	 * Prints every field including serverName, e.g. PlayerData{serverNo=1, serverName=s1,
	 * roleId=r9, roleName=hero, level=3, ex=null}.
	 */
	@Override
	public String toString() {
		return "PlayerData{serverNo=" + serverNo + ", serverName=" + serverName + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", level=" + level + ", ex=" + ex + "}";
	}
}
