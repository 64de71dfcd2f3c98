/*
 * Collects every option for running one physical backup: the target group and device, local,
 * server and client paths, an optional base backup, compression and deletion flags, transfer
 * credentials and port, media type, archive flags, HA and retention settings. Three constructors
 * fill different subsets of these fields, and plain setters fill the rest. toString writes most
 * fields, but not all, into one comma-separated line, and equals compares objects only by that
 * line. Fields left out of it (type, tapeHost, serverBackupPath, clientBackupPath) never affect
 * equality.
 */
package com.fenvevo.param.operator.physicalbackup;

import com.fenvevo.entity.physicalbackup.BackupDevice;
import com.fenvevo.entity.physicalbackup.BackupGroup;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.param.OscarParam;

/**
 * 功能：执行备份的参数
 */
public class PhysicalBackupParam extends OscarParam {
	// 备份描述
	private String description = "";
	// 备份组
	private BackupGroup backupGroup;
	// 备份设备
	private BackupDevice backupDevice;
	/**
	 * 本地备份路径
	 */
	private String backupPath = "";
	// 依赖的基备份
	private PhysicalBackup basicBackup;
	// 是否压缩
	private boolean compress;
	// 是否手动删除
	private boolean manualDelete;

	/**
	 * 用于传输的用户名
	 */
	private String userName;
	/**
	 * 用于传输的密码
	 */
	private String password;
	/**
	 * 用于传输的端口
	 */
	private int port = -1;
	/**
	 * 备份时备份介质的类型
	 */
	private String type = "";
	/**
	 * 备份在磁带机上的ip地址
	 */
	private String tapeHost = "";

	/**
	 * 是否归档
	 */
	private boolean isArchive = false;

	/**
	 * 是否不备份归档区
	 */
	private boolean isNotBackupArchive = false;

	/**
	 * 备份到本地or客户端
	 */
	private int backupTo;
	
	/**
	 * Starts empty. No constructor sets it, only its setter does, and it does not appear in this
	 * class's toString.
	 */
	private String serverBackupPath = "";
	
	/**
	 * Starts empty and is set only through its setter. This class's toString leaves it out, but
	 * the RemotePhysicalBackupParam subclass prints it.
	 */
	private String clientBackupPath = "";
	
	/**
	 * Defaults to false. No constructor sets it, so only setHaBackup changes it.
	 */
	private boolean haBackup = false;

	/**
	 * Defaults to 0 and is set only through setRetain. toString prints it as the last field.
	 */
	private int retain = 0;

	/**
	 * Every constructor that takes arguments sets it, at a different position in each one. The
	 * no-argument constructor leaves it at 0.
	 */
	private int backupMode;
	
	public PhysicalBackupParam() {
		super();
	}

	/**
	 * Sets the device and the transfer credentials but not the media type. type and tapeHost keep
	 * their empty defaults. backupMode is the last argument here, but it is third in the other two
	 * constructors, so check the argument order when switching between them.
	 */
	public PhysicalBackupParam(String description, BackupGroup backupGroup,
			BackupDevice backupDevice, String backupPath,
			PhysicalBackup basicBackup, boolean compress, boolean manualDelete,
			String userName, String password, int port, int backupMode) {
		super();
		this.description = description;
		this.backupGroup = backupGroup;
		this.backupDevice = backupDevice;
		this.backupPath = backupPath;
		this.basicBackup = basicBackup;
		this.compress = compress;
		this.manualDelete = manualDelete;
		this.userName = userName;
		this.password = password;
		this.port = port;
		this.backupMode = backupMode;
	}

	/**
	 * Sets the media type but no device or credentials. userName and password stay null, port
	 * stays -1 and backupDevice stays null.
	 */
	public PhysicalBackupParam(String description, BackupGroup backupGroup,
			int backupMode, String backupPath, PhysicalBackup basicBackup,
			boolean compress, boolean manualDelete, String type) {
		super();
		this.description = description;
		this.backupGroup = backupGroup;
		this.backupMode = backupMode;
		this.backupPath = backupPath;
		this.basicBackup = basicBackup;
		this.compress = compress;
		this.manualDelete = manualDelete;
		this.type = type;
	}

	/**
	 * Like the eight-argument constructor, plus userName, password and port. backupDevice is still
	 * left null.
	 */
	public PhysicalBackupParam(String description, BackupGroup backupGroup,
			int backupMode, String backupPath, PhysicalBackup basicBackup,
			String userName, String password, int port, boolean compress,
			boolean manualDelete, String type) {
		super();
		this.description = description;
		this.backupGroup = backupGroup;
		this.backupMode = backupMode;
		this.backupPath = backupPath;
		this.basicBackup = basicBackup;
		this.userName = userName;
		this.password = password;
		this.port = port;
		this.compress = compress;
		this.manualDelete = manualDelete;
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A null argument is stored as an empty string, so toString never prints "null" for a
	 * description set this way. The constructors assign the argument directly, so a null passed to
	 * them is kept as null.
	 */
	public void setDescription(String description) {
		this.description = description;
		if (this.description == null) {
			this.description = "";
		}
	}

	public BackupDevice getBackupDevice() {
		return backupDevice;
	}

	public void setBackupDevice(BackupDevice backupDevice) {
		this.backupDevice = backupDevice;
	}

	public BackupGroup getBackupGroup() {
		return backupGroup;
	}

	public void setBackupGroup(BackupGroup backupGroup) {
		this.backupGroup = backupGroup;
	}

	public int getBackupMode() {
		return backupMode;
	}

	public void setBackupMode(int backupMode) {
		this.backupMode = backupMode;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public PhysicalBackup getBasicBackup() {
		return basicBackup;
	}

	public void setBasicBackup(PhysicalBackup basicBackup) {
		this.basicBackup = basicBackup;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public boolean isManualDelete() {
		return manualDelete;
	}

	public void setManualDelete(boolean manualDelete) {
		this.manualDelete = manualDelete;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTapeHost() {
		return tapeHost;
	}

	public void setTapeHost(String tapeHost) {
		this.tapeHost = tapeHost;
	}

	public boolean isArchive() {
		return isArchive;
	}

	public void setArchive(boolean isArchive) {
		this.isArchive = isArchive;
	}

	public boolean isNotBackupArchive() {
		return isNotBackupArchive;
	}

	public void setNotBackupArchive(boolean isNotBackupArchive) {
		this.isNotBackupArchive = isNotBackupArchive;
	}

	public int getBackupTo() {
		return backupTo;
	}

	public void setBackupTo(int backupTo) {
		this.backupTo = backupTo;
	}

	public String getServerBackupPath() {
		return serverBackupPath;
	}

	public void setServerBackupPath(String serverBackupPath) {
		this.serverBackupPath = serverBackupPath;
	}

	public String getClientBackupPath() {
		return clientBackupPath;
	}

	public void setClientBackupPath(String clientBackupPath) {
		this.clientBackupPath = clientBackupPath;
	}

	public boolean isHaBackup() {
		return haBackup;
	}

	public void setHaBackup(boolean haBackup) {
		this.haBackup = haBackup;
	}
	
	public int getRetain() {
		return retain;
	}

	public void setRetain(int retain) {
		this.retain = retain;
	}

	/**
	 * Device and group, each followed by its comma, are written only when non-null, so the number
	 * of fields in the text varies. With description "d", no device or group, backupMode 1,
	 * backupPath "/b" and every other field at its default, the result is
	 * "d,1,/b,null,false,false,null,null,-1,false,false,0,false,0".
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(description);
		str.append(",");
		if (backupDevice != null) {
			str.append(backupDevice.toString());
			str.append(",");
		}
		if (backupGroup != null) {
			str.append(backupGroup.toString());
			str.append(",");
		}
		str.append(backupMode);
		str.append(",");
		str.append(backupPath);
		str.append(",");
		str.append(basicBackup);
		str.append(",");
		str.append(compress);
		str.append(",");
		str.append(manualDelete);
		str.append(",");
		str.append(userName);
		str.append(",");
		str.append(password);
		str.append(",");
		str.append(port);
		str.append(",");
		str.append(isArchive);
		str.append(",");
		str.append(isNotBackupArchive);
		str.append(",");
		str.append(backupTo);

		str.append(",");
		str.append(haBackup);

		str.append(",");
		str.append(retain);
		
		return str.toString();
	}

	/**
	 * Two objects are equal when their toString texts match, even if they are of different
	 * classes. Fields that toString leaves out play no part in the comparison.
	 */
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		return toString().equals(object.toString()) ? true : false;
	}
}
