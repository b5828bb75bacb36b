/*
 * Holds a String-to-Object map and an Integer-to-UserInfo map behind getters and setters, so both
 * travel as one Serializable object. Java serialization succeeds only if the maps and their
 * contents are serializable too.
 */
package com.health.client.doctor.utils;

import com.health.core.domain.user.UserInfo;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable{
	
	private Map<String,Object> strMap;
	private Map<Integer,UserInfo> intMap;
	

	public Map<Integer,UserInfo> getIntMap() {
		return intMap;
	}

	public void setIntMap(Map<Integer,UserInfo> intMap) {
		this.intMap = intMap;
	}

	public Map<String,Object> getMap(){
		return strMap;
	}
	
	public void setMap(Map<String, Object> strMap){
		this.strMap = strMap;
	}

}
