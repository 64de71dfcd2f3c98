/*
 * Parses a physical-backup listing into PhysicalBackup entities, one for each Object under the
 * root's List element. Each entity carries its own list of PhysicalBackupFile entries built from
 * its FileDesc children. Backup fields are copied as text, booleans, an integer retain count and a
 * converted date. A non-empty BackupGroupID is resolved into a BackupGroup through AgentUtil,
 * using the protocol's agent connection.
 */
package com.fenvevo.agent.responses.physicalbackup;

import com.fenvevo.agent.AbstractResponse;
import com.fenvevo.agent.AgentProtocol;
import com.fenvevo.agent.AgentProtocolParser;
import com.fenvevo.agent.AgentUtil;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.physicalbackup.PhysicalBackupFile;
import com.fenvevo.exception.agent.AgentException;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询物理备份信息响应解析器
 */
public class QueryPhysicalBackupResponse extends AbstractResponse {

	@SuppressWarnings("rawtypes")
	@Override
	public List parse(AgentProtocol protocol, Document dom) throws AgentException {
		// Null when the List element is missing or has no Object children.
		List result = null;
		Element elem;
		List<Element> list;
		
		String dbName = "";
		String backupId = "";
		String backupDesc = "";
		String backupMode = "";
		String backupInfoId = "";
		/*增量备份时,节点BaseBackupID是上一次备份的备份ID*/
		String baseBackupId = "";
		String backupPath = "";
		String compress = "";
		String bakDate = "";
		String dbVersion = "";
		String manualDel = "";
		String archive = "";
		String fileCount = "";
		String equipType = ""; //备份设备类型
		String equipServer = ""; //备份服务器IP
		String retain = "TRUE";
		String backupGroupId = ""; //备份组ID
		String backupLsn = ""; //备份的lsn值
		String fileObjId = "";
		String indexObjId = "";
		String fileType = "";
		String pathName = ""; //文件/目录全路径名
		String fileSize = "0";
		List<PhysicalBackupFile> files = null;
		
		elem = dom.getRootElement().element("List");
		if (elem != null) {
			list = elem.elements("Object");
			if (list != null && list.size() > 0) {
				result = new java.util.ArrayList();
				PhysicalBackup backup = null;
				PhysicalBackupFile pbf = null;
				for (Element el : list) {
					// A fresh list for each backup keeps file entries from leaking into the next
					// backup.
					files = new ArrayList<PhysicalBackupFile>();
					
					dbName = el.elementTextTrim("DatabaseName");
					backupId = el.elementTextTrim("BackupID");
					backupInfoId = el.elementTextTrim("BackupInfoID");
					backupDesc = el.elementTextTrim("BackupDesc");
					backupMode = el.elementTextTrim("BackupMode");
					baseBackupId = el.elementTextTrim("BaseBackupID");
					backupPath = el.elementTextTrim("BackupSetPath");
					compress = el.elementTextTrim("Compress");
					bakDate = el.elementTextTrim("BackupTime");
					dbVersion = el.elementTextTrim("OscarVersion");
					manualDel = el.elementTextTrim("ManualDelete");
					archive = el.elementTextTrim("ArchiveLog");
					fileCount = el.elementTextTrim("FileCount");
					equipType = el.elementTextTrim("EquipType");
					equipServer = el.elementTextTrim("EquipServer");
					backupGroupId = el.elementTextTrim("BackupGroupID");
					backupLsn = el.elementTextTrim("BackupLsn");
					// Read with elementText rather than elementTextTrim, so surrounding whitespace
					// is kept when the value is parsed as an integer below.
					retain = el.elementText("Retain");
					
					List<Element> eleFileDesc = el.elements("FileDesc");
					String fileName = "";
					String filePath = "";
					for (Element elFileDesc : eleFileDesc) {
						fileObjId = elFileDesc.elementTextTrim("FileObjId");
						indexObjId = elFileDesc.elementTextTrim("IndexObjId");
						pathName = elFileDesc.elementTextTrim("PathName");
						fileSize = elFileDesc.elementTextTrim("FileSize");
						fileType = elFileDesc.elementTextTrim("FileType");
						
						// Splits PathName at whichever separator comes last, slash or backslash.
						// For example, "/data/bak/ctrl01" has its last separator at index 9, which
						// gives name "ctrl01" and path "/data/bak/".
						if (pathName != null && pathName.length() > 0) {
							int lastSlash = pathName.lastIndexOf("/");
							int lastBackslash = pathName.lastIndexOf("\\");
							int lastSeparator = lastBackslash > lastSlash ? lastBackslash : lastSlash;
							// A path with no separator, or one ending in a separator, is not split
							// here.
							if (lastSeparator >= 0 && lastSeparator < (pathName.length() - 1)) {
								fileName = pathName.substring(lastSeparator+1);
								filePath = pathName.substring(0, lastSeparator+1);
							}
						}
						
						pbf = new PhysicalBackupFile();						
						// Protocol file types map to numeric codes: ctrl_file 10, data_file 11,
						// log_file 12 and arch_file 13. Any other type gets -1.
						if (fileType.equals("ctrl_file")) {
							pbf.setType(10);
						}
						else if (fileType.equals("data_file")) {
							pbf.setType(11);
						}
						else if (fileType.equals("log_file")) {
							pbf.setType(12);
						}
						else if (fileType.equals("arch_file")) {
							// Archive entries treat PathName as a directory: the name is blanked
							// and a trailing "/" is added if absent. For example, "/arch" becomes
							// path "/arch/".
							pbf.setType(13);
							fileName = "";
							if (pathName != null) {
								if (!pathName.endsWith("/") && !pathName.endsWith("\\")) {
									pathName += "/";
								}
							}
							filePath = pathName;
						}
						else {
							pbf.setType(-1);
						}
						pbf.setId(fileObjId);
						pbf.setIndexId(indexObjId);
						pbf.setName(fileName);
						pbf.setPath(filePath);
						// Long.valueOf throws NumberFormatException for a missing or non-numeric
						// FileSize, which ends the whole parse.
						pbf.setSize(Long.valueOf(fileSize));						
						files.add(pbf);
					}
					
					backup = new PhysicalBackup();
					backup.setDbName(dbName);
					backup.setId(backupId);
					backup.setBackupInfoId(backupInfoId);
					backup.setDescription(backupDesc);
					// Full mode is the default, and it is replaced below only for the exact texts
					// "incr" and "diff".
					backup.setBackupMode(PhysicalBackup.MODE_FULL);
					backup.setDbServerVersion(dbVersion);
					backup.setType(equipType);
					backup.setTapeHost(equipServer);
					if (retain != null && !"".equals(retain)) {
						// A non-empty Retain must be integer text, or NumberFormatException
						// escapes the parse.
						int r = Integer.parseInt(retain);
						backup.setRetain(r);
					}
					
					if ("incr".equals(backupMode)) {
						backup.setBackupMode(PhysicalBackup.MODE_INCR);
					}
					else if ("diff".equals(backupMode)) {
						backup.setBackupMode(PhysicalBackup.MODE_DIFF);
					}
					if (backupGroupId != null && backupGroupId.length() > 0) {
						// One lookup runs for each backup that names a group, using the agent
						// connection held by the protocol.
						backup.setBackupGroup(AgentUtil.getBackupGroupById(protocol.getAgentConnection(), backupGroupId));
					}
					backup.setBackupPath(backupPath);
					if (compress != null && compress.length() > 0) {
						// Boolean.valueOf gives true only for "true" in any letter case. Empty or
						// missing values leave the entity's own default.
						backup.setCompress(Boolean.valueOf(compress));
					}
					if (manualDel != null && manualDel.length() > 0) {
						backup.setManualDelete(Boolean.valueOf(manualDel));
					}
					if (archive != null && archive.length() > 0) {
						backup.setArchive(Boolean.valueOf(archive));
					}
					backup.setBackupLsn(backupLsn);
					// A BackupTime that fails conversion is printed and leaves the date unset, and
					// parsing goes on with the next backup.
					try {
						backup.setBackupDate(AgentProtocolParser.dateToSystem(bakDate));
					} catch (AgentException e) {
						e.printStackTrace();
					}
					backup.setBackupFileList(files);
					result.add(backup);
				}
			}
		}
		
		return result;
	}
	
}
