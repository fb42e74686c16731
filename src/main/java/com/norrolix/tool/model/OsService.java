/*
 * Value object for one installed service: its name, a type string and an optional start type
 * wrapper, which getOsServiceList leaves null unless asked to read it.
 */
package com.norrolix.tool.model;

/**
 * 操作系统服务
 */
public class OsService {
	private String serviceName;
	private String serviceType;
	private StartType serviceStartType;

	public OsService(String serviceName, String serviceType, StartType serviceStartType) {
		this.serviceName = serviceName;
		this.serviceType = serviceType;
		this.serviceStartType = serviceStartType;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	/**
	 * @return 启动方式，未读取时为 null
	 */
	public StartType getServiceStartType() {
		return serviceStartType;
	}

	/**
	 * 服务启动方式
	 */
	public static class StartType {
		/**
		 * Stored as given; nothing here checks that it is 1 or 2.
		 */
		private int startType;

		public StartType(int startType) {
			this.startType = startType;
		}

		/**
		 * @return 1 开机启动，2 手动启动
		 */
		public int getStartType() {
			return startType;
		}
	}
}
