package com.fenvevo.entity.physicalbackup;

import com.fenvevo.util.entity.OscarEntity;

/**
 * 备份设备
 */
public class BackupDevice extends OscarEntity
{
}
