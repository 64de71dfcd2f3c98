/*
 * Runs the command-line backup. startCommand opens a SessionFactory from the parsed parameters and
 * builds the backup parameters. For any mode other than full, it first checks that the server
 * already has backups. It then runs the backup action, and for a client-side target opens a second
 * session to download the backup file. The sessionFactory field is shared state: the public
 * startCommand sets it before backup or queryPhysicalBackup use it. Errors go through
 * CommandAnalyse.printErrorMessage, which ends the process.
 */
package com.fenvevo.command;

import com.fenvevo.action.server.oscar.physicalbackup.PhysicalBackupAction;
import com.fenvevo.action.server.oscar.physicalbackup.QueryPhysicalBackupAction;
import com.fenvevo.action.server.oscar.trans.ReceiveFileAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.SessionFactory;

import java.io.File;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 用于处理Oemcmd相关动作
 */
public class OemCmdFactory {

    /**
     * Assigned by the public startCommand and closed either at the end of the private startCommand
     * or just before the missing-full-backup exception is thrown.
     */
    private SessionFactory sessionFactory = null;//连接组件

    /**
     * 开始运行命令行方式下相应命令
     *
     * @throws Exception
     */
    public void startCommand(OemParameter param) throws Exception {
        // getSessionFactory returns null only on paths where printErrorMessage has already been
        // called.
        this.sessionFactory = getSessionFactory(param.getHostName(), param.getPort(), param.getDbName(), ConnectAgentParam.AUTH_OSCAR, param.getUserName(), param.getPassword());
        if (sessionFactory != null) {
            PhysicalBackupParam physicalBackupParm = null;
            int operate = param.getOperate();
            boolean canBackup = true;//是否要执行备份操作
            if (operate == PhysicalBackup.BACKUPTO_SERVER || operate == PhysicalBackup.BACKUPTO_CLIENT) {//备份到服务器 / 备份到客户端
                physicalBackupParm = getPhysicalBackupParam(param);
                // Any mode other than PhysicalBackup.MODE_FULL requires at least one existing
                // backup on the server.
                if (param.getMode() != PhysicalBackup.MODE_FULL) {//增量/差异备份需要先得到全量备份信息才可以执行
                    canBackup = queryPhysicalBackup();
                    if (!canBackup) {//得到的备份信息为空，则需要提示用户重新进行全量备份
                        try {
                            // The session is closed here because the exception skips the private
                            // startCommand, which otherwise closes it.
                            this.sessionFactory.close();
                        } catch (SessionException sessionException) {
                            CommandAnalyse.printErrorMessage(sessionException.getMessage());
                        }
                        throw new Exception(UniverLanguage.getString("Exception.command.OemCmdFactory.01"));
                    }
                }
            }

            if (canBackup) {
                // An operate code other than the two backup targets still reaches here with a null
                // parameter object; the overload then only closes the session.
                startCommand(operate, physicalBackupParm);
            }
        }
    }

    /**
     * 执行相应操作命令
     *
     * @param operate
     * @param param
     */
    private void startCommand(int operate, OscarParam param) {
        // The backup runs first. The download runs only for the client target and only when a
        // backup record came back. The shared session is closed afterwards whatever happened.
        if (operate == PhysicalBackup.BACKUPTO_SERVER
                || operate == PhysicalBackup.BACKUPTO_CLIENT) {
            //备份
            PhysicalBackup physicalBackup = backup(param);
            //备份到客户端，还需要执行接收操作
            if (operate == PhysicalBackup.BACKUPTO_CLIENT && physicalBackup != null) {
                String serverPath = physicalBackup.getBackupPath();
                // Passes the shared factory's connection parameters, so receive opens its own
                // session rather than reusing this one.
                receive(sessionFactory.getConnectOscarParam(), param, serverPath);
            }
        }

        try {
            this.sessionFactory.close();
        } catch (SessionException sessionException) {
            CommandAnalyse.printErrorMessage(sessionException.getMessage());
        }
    }

    /**
     * 得到SessionFactory对象
     *
     * @return
     */
    private synchronized SessionFactory getSessionFactory(String ip, int port, String database, int role, String username, String password) {
        SessionFactory sessionFactory = null;
        ConnectOscarParam param = null;
        try {
            // Building the connection parameters can fail with UnknownHostException, reported with
            // a localized unknown-host message.
            param = new ConnectOscarParam(ip, port, database, null, role, username, password, null, null);
        } catch (UnknownHostException e) {
            CommandAnalyse.printErrorMessage(UniverLanguage.getString("ui.ConnectHostView.message.unknownHost"));
            return null;
        }
        try {
            sessionFactory = new SessionFactory(param);
        } catch (SessionException e) {
            CommandAnalyse.printErrorMessage(e.getMessage());
        }

        return sessionFactory;
    }

    /**
     * 获得PhysicalBackupParam对象
     *
     * @param oemCmdBean oemCmdBean实体对象
     * @return PhysicalBackupParam对象
     */
    private PhysicalBackupParam getPhysicalBackupParam(OemParameter oemCmdBean) {
        // Positional constructor filled from the parsed options; the remaining fields, such as
        // client path, credentials, port and retain days, are set through setters below.
        PhysicalBackupParam physicalBackupParam = new PhysicalBackupParam(oemCmdBean.getDescription(), null,
                oemCmdBean.getMode(), oemCmdBean.getServerPath(), null, oemCmdBean.isCompress(), oemCmdBean.isManualDelete(), "");

        physicalBackupParam.setArchive(oemCmdBean.isArchive());
        physicalBackupParam.setClientBackupPath(oemCmdBean.getClientPath());
        physicalBackupParam.setUserName(oemCmdBean.getUserName());
        physicalBackupParam.setPassword(oemCmdBean.getPassword());
        physicalBackupParam.setPort(oemCmdBean.getPort());
        physicalBackupParam.setRetain(oemCmdBean.getRetain());
        physicalBackupParam.setNotBackupArchive(oemCmdBean.isNotBackupArchive());

        return physicalBackupParam;
    }

    /**
     * 备份操作
     *
     * @param param PhysicalBackupParam对象
     */
    private synchronized PhysicalBackup backup(OscarParam param) {
        PhysicalBackup physicalBackup = null;
        OscarConnection conn = null;
        try {
            conn = this.sessionFactory.getSession().getOscarConnection();
        } catch (ConnectionException e) {
            CommandAnalyse.printErrorMessage(UniverLanguage.getString("Exception.server.ConnectionProxy.connect"));
        } catch (SessionException sessionException) {
            CommandAnalyse.printErrorMessage(sessionException.getMessage());
        }

        // The cast requires a PhysicalBackupParam, which startCommand supplies from
        // getPhysicalBackupParam.
        PhysicalBackupAction action = new PhysicalBackupAction((PhysicalBackupParam) param, null);
        action.setConnection(conn);
        try {
            CommandAnalyse.printMessage(UniverLanguage.getString("Exception.command.OemCmdFactory.02")); //回显
            // On success the server-side backup path is echoed, and receive later uses it as the
            // source file.
            physicalBackup = action.execute();
            if (physicalBackup != null) {
                CommandAnalyse.printMessage(UniverLanguage.getString("Exception.command.OemCmdFactory.03") + physicalBackup.getBackupPath());
            }
        } catch (ActionException ex) {
            CommandAnalyse.printErrorMessage(ex.getMessage());
        }

        return physicalBackup;
    }

    /**
     * 备份完成后，从服务器接收备份文件到客户端
     *
     * @param sessionParam  ConnectOscarParam对象
     * @param physicalParam PhysicalBackupParam对象
     * @param serverPath    备份文件在服务器的路径
     */
    private synchronized void receive(ConnectOscarParam sessionParam, OscarParam physicalParam, String serverPath) {
        String clientPath = "";//接收备份信息后在客户端的保存路径
        // Both separator styles are mapped to the platform separator before searching. Each
        // replacement swaps one character for one, so the index still fits serverPath.
        // "/data/bk/f1.bak" gives "f1.bak", and a path without separators yields the whole string.
        String fileName = serverPath.substring(serverPath.replace("/", File.separator).replace("\\", File.separator).lastIndexOf(File.separator) + 1);//文件名字
        // The file name is appended directly, so the client path must end with a separator:
        // "/tmp/out" gives "/tmp/outf1.bak".
        clientPath = ((PhysicalBackupParam) physicalParam).getClientBackupPath() + fileName;

        SessionFactory sessionFactory = null;
        try {
            // A separate factory from the shared one; it is closed at the end of this method.
            sessionFactory = new SessionFactory(sessionParam);
        } catch (SessionException sessionException) {
            CommandAnalyse.printErrorMessage(sessionException.getMessage());
        }
        if (sessionFactory != null) {//成功后才能执行接收
            OscarConnection conn = null;
            try {
                conn = sessionFactory.getSession().getOscarConnection();
            } catch (ConnectionException e) {
                CommandAnalyse.printErrorMessage(e.getMessage());
            } catch (SessionException sessionException) {
                CommandAnalyse.printErrorMessage(sessionException.getMessage());
            }

            ReceiveFileAction action = new ReceiveFileAction(clientPath, serverPath, null);
            action.setConnection(conn);
            try {
                CommandAnalyse.printMessage(UniverLanguage.getString("Exception.command.OemCmdFactory.04"));//回显
                action.execute();
                CommandAnalyse.printMessage(UniverLanguage.getString("Exception.command.OemCmdFactory.05") + clientPath);//回显
            } catch (ActionException ex) {
                CommandAnalyse.printErrorMessage(ex.getMessage());
            }
        }

        try {
            sessionFactory.close();
        } catch (SessionException e) {
            CommandAnalyse.printErrorMessage(e.getMessage());
        }
    }

    /**
     * 查询当前连接的服务器中是否有备份信息
     *
     * @return 存在返回true，不存在返回false
     */
    private synchronized boolean queryPhysicalBackup() {
        List physicalBackupList = null;
        OscarConnection conn = null;
        try {
            conn = this.sessionFactory.getSession().getOscarConnection();
        } catch (ConnectionException e) {
            CommandAnalyse.printErrorMessage(UniverLanguage.getString("Exception.server.ConnectionProxy.connect"));
        } catch (SessionException sessionException) {
            CommandAnalyse.printErrorMessage(sessionException.getMessage());
        }
        //查询备份信息
        QueryPhysicalBackupAction action = new QueryPhysicalBackupAction(null, null, "");
        action.setConnection(conn);
        try {
            physicalBackupList = (List) action.execute();
        } catch (ActionException ex) {
            CommandAnalyse.printErrorMessage(ex.getMessage());
        }
        if (physicalBackupList != null && physicalBackupList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
