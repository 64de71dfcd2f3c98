/*
 * Holds the console's single application object. It keeps the main frame and works out which host
 * and SessionFactory the selected host-tree nodes refer to. It runs named session operations
 * either inline or on a worker thread behind a modal splash or progress dialog. Strings, images
 * and html are found through resource bundles, the system class loader and LoginConnection. A list
 * of saved hosts is written to and read from a connection-register file. Host lookups go through
 * the frame's host tree, so until setMainFrame has been called they give null.
 */
package com.fenvevo.ui.oem;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.LoginRegister;
import com.fenvevo.anywhere.UniverFileProcess;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.UniverSystemInfo;
import com.fenvevo.entity.physicalbackup.PhysicalBackup;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.entity.server.OscarVersion;
import com.fenvevo.exception.OscarRuntimeException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.exception.ui.OemException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.param.operator.jobschedule.ExecuteScheduleTaskParam;
import com.fenvevo.param.operator.physicalbackup.PhysicalBackupParam;
import com.fenvevo.session.OscarSession;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.tree.HostTreeNode;
import com.fenvevo.util.common.OscarUtil;
import com.fenvevo.util.entity.OscarProgress;
import com.fenvevo.util.gui.components.ProgressDialog;
import com.fenvevo.util.gui.components.SplashBufferDialog;
import com.fenvevo.util.gui.framework.OscarApplication;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * UniversKingbase Manager GUI的应用类。在OemMainFrame 中初始化
 */
public class OemApplication extends OscarApplication {

    /**
     * getApplication creates this lazily without any locking; main first reaches it on the Swing
     * event thread.
     */
    private static OemApplication app = null;


    //oseer GUI的工具框架类
    private OemMainFrame mainFrame;

    private SessionFactory currentSessionFactory = null;
    /**
     * Even when this is false, getSessionFactory falls back to the selected host's factory as long
     * as currentSessionFactory is still null.
     */
    private boolean useDefaultSession = true; //为false时使用currentSessionFactory 而不理会publicDatabaseTree
    

    public boolean isUseDefaultSession() {
		return useDefaultSession;
	}


	public void setUseDefaultSession(boolean useDefaultSession) {
		this.useDefaultSession = useDefaultSession;
	}

	/**
	 * Both flags are read once, when the class is initialized, so later changes inside
	 * LoginConnection are not seen here.
	 */
	public static final boolean SECURE_SERVER =  LoginConnection.isSecureServer();//是否启用安全模式
	public static final boolean SHOW_ENCRYPTED_STORAGE =  LoginConnection.isShowEncryptedStorage();//是否启用加密存储的功能
	public static UniverSystemInfo systemInfo = UniverSystemInfo.getInstance("oemHost.hst");// 配置文件对象

	/**
	 * Shared reader and writer of the saved-host register used by getSavedHost and setSavedHost.
	 */
	private static UniverFileProcess fileProcess = UniverFileProcess.getInstance();

    /**
     * 构造函数。
     */
    private OemApplication() {
        initApp();
    }

    /*
    *  初始化一些公用方法
    * */
    private void initApp() {
        // Only checks that the image bundle can be found, so a missing bundle fails at startup
        // with a localized runtime exception instead of at the first loadImage call.
        try {
            PropertyResourceBundle.getBundle("com.fenvevo.ui.oem.resources.Images");
        } catch (MissingResourceException e) {
            throw new OscarRuntimeException(UniverLanguage.getString("Exception.ui.OemApplication.noImageFile"));
        }
    }

    /**
     * 控制台的启动入口：创建主框架，显示主机树（读入保存的主机列表）。
     */
    public static void main(String[] args) {
        // Frame construction runs on the Swing event thread. The first getApplication call made
        // here runs the constructor and therefore initApp.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                OemApplication application = getApplication();
                OemMainFrame frame = new OemMainFrame(application);
                // Set before init(): the tree nodes, menus and dialogs reach the frame through the
                // application.
                application.setMainFrame(frame);
                frame.init();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    /**
     * 获取OemApplication 的实例。
     *
     * @return OemApplication 的实例。类是一个单例模式
     */
    public static OemApplication getApplication() {
        // The first call runs the private constructor, and so initApp, which throws if the image
        // bundle is missing; every later call returns the same instance.
        if (app == null) {
            app = new OemApplication();
        }

        return app;
    }

    /**
     * 获取记录日志的Logger。
     *
     * @param clazz 需要日志的类。
     * @return 日志记录器。
     */
    public static Logger getLog(Class clazz) {
        return OscarUtil.getLog(clazz);
    }

    /**
     * 获取相应key 的字符串资源。
     *
     * @param key 字符串资源的key。
     * @return 相应字符串资源。
     */
    public static String getStringResource(String key) {
        // The bundle is looked up for the default locale on each call, and an unknown key throws
        // MissingResourceException.
        return ResourceBundle.getBundle("com.fenvevo.ui.oem.resources.Resource").getString(key);
    }

    /**
     * 获取缺省应用的名字。
     *
     * @return 缺省应用的名字。
     */
    public static String getApplicationName() {
        return OemConfigKey.APPLICATION_NANE;
    }

    /**
     * 根据提供的Basename 获取相应的字符串资源。
     *
     * @param baseName 资源束的基名。
     * @param key      字符串资源的key。
     * @return 相应字符串资源。
     */
    public static String getStringResource(String baseName, String key) {
        return ResourceBundle.getBundle(baseName, Locale.getDefault()).getString(key);
    }

    /**
     * 根据html 文件的名字加载相应的Html。
     *
     * @param name html文件的名字。
     * @return html 的url。
     */
    public static URL loadHtml(String name) {
        return LoginConnection.getHtmlUrl(name);
    }

    /**
     * 根据key 从资源束中加载图片。
     *
     * @param key 图片文件在资源束上对应的key。
     * @return 相应的图片文件。
     */
    public static ImageIcon loadImage(String key) {
        // RESOURCE_PATH in the Images bundle holds a dotted package name. Replacing the dots with
        // slashes turns it into a class-path folder; for example, a.b.c becomes a/b/c, and the
        // file name stored under key is appended below it.
        String BUNDLE_NAME = "com.fenvevo.ui.oem.resources.Images";
        String resourcePath = getStringResource(BUNDLE_NAME, "RESOURCE_PATH");
        String resourceName = getStringResource(BUNDLE_NAME, key);
        String componentName = resourcePath.replace('.', '/');
        // The image is read once for this null check and read again to build the icon. A missing
        // image is logged and null is returned instead of throwing, so callers have to handle
        // null.
        if (getImageFromPackage(componentName, resourceName) == null) {
            OemException ue = new OemException("OEM_GUI_NO_IMAGE", "未找到与 " + key + " 匹配的图片文件！" + componentName);
            getLog(OemApplication.class).error(ue);
            return null;
        } else {
            return new ImageIcon(getImageFromPackage(componentName, resourceName));
        }
    }

    /**
     * 从包中获取资源文件。
     *
     * @param path         资源文件所在的路径。
     * @param resourceName 资源文件的名字。
     * @return 相应资源文件的Image。
     */
    private static Image getImageFromPackage(String path, String resourceName) {
        Image img = null;
        final String resName = path + "/" + resourceName;
        getLog(OemApplication.class).debug("Image name: " + resName);

        // Reads through the system class loader, so the image must be on the application class
        // path. doPrivileged runs the lookup with this code's own permissions.
        InputStream is = (InputStream) AccessController.doPrivileged(
        new PrivilegedAction() {
            public Object run() {
                return ClassLoader.getSystemResourceAsStream(resName);
            }
        });
        if (is != null) {
        	ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        	try {
        		byte[] buffer = new byte[1024];
        		int size = 0;
        		// read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
        		// bytes is appended, and the full byte array is then handed to the AWT toolkit to
        		// decode.
        		while ((size = is.read(buffer)) >= 0) {
        			bytestream.write(buffer, 0, size);
        		}

        		img = Toolkit.getDefaultToolkit().createImage(bytestream.toByteArray());
        	}catch (IOException e) {
				e.printStackTrace();
			}

        }

        return img;
    }

    /**
     * 获取主框架的实例。
     *
     * @return 主框架的实例。
     */
    public OemMainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * 设置主框架的实例。
     *
     * @param mainFrame 主框架的实例。
     */
    protected void setMainFrame(OemMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * 获取与当前hostTree 中选中的树节点相关的SessionFactory。
     *
     * @return 相应树节点相关的SessionFactory。
     */
    public SessionFactory getSessionFactory() {
    	// In default mode the factory comes from the host of the selected database node, or from
    	// the agent host when no database node is selected. It is null when neither exists.
    	if (useDefaultSession) {
    		OscarHost host = getCurrentHost();
    		if(host != null) {
    			return host.getSessionFactory();
    		}
    		return null;
    	}
    	else {
    		// In non-default mode an explicitly set factory wins. If none was set, the selected
    		// host's factory is used, and null results only when there is no host either.
    		if (currentSessionFactory == null) {
    			OscarHost host = getCurrentHost();
    			if(host != null) {
    				return host.getSessionFactory();
    			}
     		}
    		return currentSessionFactory;
    	}
    }
    /**
     * 获取缺省的SessionFactory。
     *
     * @return 相应树节点相关的SessionFactory。
     */
    public SessionFactory getDefaultSessionFactory() {
    	// Ignores the database-node selection and uses the agent node's host.
    	OscarHost host = getCurrentAgentHost();
        if(host != null) {
        	return host.getSessionFactory();
        }
        return null;
    }

    /**
     * 设置当前的SessionFactory。
     *
     * @param currentSessionFactory 将要设置的currentSessionFactory。
     */
    public void setCurrentSessionFactory(SessionFactory currentSessionFactory) {
        this.currentSessionFactory = currentSessionFactory;
    }

    /**
     * 获取当前在hostTree 中选中的树节点。
     *
     * @return 当前在hostTree 中选中的hostTreeNode。
     */
    public HostTreeNode getCurrentDbTreeNode() {
        // Null before setMainFrame has been called, so getCurrentHost then falls through to the
        // agent host.
        if (mainFrame == null) {
            return null;
        }
        return mainFrame.getCurrentDbTreeNode();
    }

    /**
     * 获取当前在hostTree 中选中节点的Host。
     *
     * @return 当前在hostTree 中选中节点的Host。
     */
    public OscarHost getCurrentHost() {
        HostTreeNode currentDbTreeNode = getCurrentDbTreeNode();
        if (currentDbTreeNode != null) {
            return currentDbTreeNode.getHost();
        } else {
            return getCurrentAgentHost();
        }
    }
    /**
     * 获取当前在hostTree 中agent的Host。
     *
     * @return 当前在hostTree 中agent的Host。
     */
    public OscarHost getCurrentAgentHost() {
        // A missing frame and a missing agent selection both give null here.
        if ((mainFrame == null) || (mainFrame.getHostTree().getCurrentAgentTreeNode() == null)) {
        	return null;
        }
        return mainFrame.getHostTree().getCurrentAgentTreeNode().getHost();
    }
    /**
     * 获取当前在db treeNode中的Host。
     *
     * @return 当前在db treeNode中的Host。
     */
    public OscarHost getCurrentDbHost() {
        // Unlike getCurrentHost, there is no fallback to the agent host.
        HostTreeNode currentDbTreeNode = getCurrentDbTreeNode();
        if (currentDbTreeNode != null) {
            return currentDbTreeNode.getHost();
        } else {
            return null;
        }
    }

    /**
     * 判断是否hostTree 中已经存在点击的Host。
     *
     * @param host 需要判断的host。
     * @return 如果已经存在则返回true，否则false。
     */
    public boolean hasHost(OscarHost host) {
    	// Needs both the frame and a selected agent node; the membership check itself is done by
    	// that node.
    	return mainFrame.getHostTree().getCurrentAgentTreeNode().hasHost(host);
    }
    public boolean hasAgent(String hostNM) {
    	return mainFrame.getHostTree().hasAgent(hostNM);
    }
    /**
     * 执行Operation，其中包含各种状态的处理及执行方式的处理。
     *
     * @param operationName 需要执行的operation的key值。
     * @param param         执行Operation 所需要的参数。
     * @param owner         主框架类。
     * @param mode          Operation执行方式。
     * @param description   操作内容的描述。
     * @return 一个返回的Map。
     * @throws OemException 发生异常错误时候的处理。
     */
    public static Map executeOperation(String operationName, OscarParam param, String mode, Window owner, String description, String runType)
    throws OemException {
        // Same as the full overload with autoClose set to false.
        return executeOperation(operationName, param, mode, owner, description, false, runType);

    }

    /**
     * 执行Operation，其中包含各种状态的处理及执行方式的处理。
     *
     * @param operationName 需要执行的operation的key值。
     * @param param         执行Operation 所需要的参数。
     * @param owner         主框架类。
     * @param mode          Operation执行方式。
     * @param description   操作内容的描述。
     * @param autoClose     是否自动关闭。
     * @return 一个返回的Map。
     * @throws OemException 发生异常错误时候的处理。
     */
    public static Map executeOperation(String operationName, OscarParam param, String mode, Window owner, String description, boolean autoClose, String runType)
    throws OemException {
        Map result = null;
        // mode must not be null. It picks one of three strategies by exact string; for example,
        // "splash" goes to executeOperationWithSplash. Any other value returns null without
        // running anything.
        if (mode.equals("null")) {
            result = executeOperationWithNull(operationName, param, owner);
        } else if (mode.equals("splash")) {
            result = executeOperationWithSplash(operationName, param, owner, description, runType);
        } else if (mode.equals("progress")) {
            result = executeOperationWithProgress(operationName, param, owner, description, autoClose);
        }
        return result;
    }


    /**
     * Runs on the calling thread with no dialog, so on the Swing thread the GUI waits until the
     * operation ends. With no factory an empty map is returned; otherwise the operation's value is
     * stored under the key result.
     */
    private static Map executeOperationWithNull(String operationName, OscarParam param, Window relativeWindow)
    throws OemException {
        Map result = new HashMap();

        SessionFactory factory = getApplication().getSessionFactory();

        if (factory != null) {
            OscarSession session = null;
            OemException ue = null;
            Object r = null;
            try {
                session = factory.getSession();
                r = session.executeOperation(operationName, param, null, null);
                result.put("result", r);
            } catch (SessionException e) {
                // Walks the cause chain. For SessionException → IOException → SocketException, the
                // second step finds the socket error, reconnects once, retries once and breaks.
                // cause is then non-null, so the original error is not reported on top of the
                // retry's outcome.
                Throwable cause = e;
                while ((cause = cause.getCause()) != null) {
                    if (cause instanceof SocketException) {
                        try {
                            factory.reconnect();
                            r = factory.getSession().executeOperation(operationName, param, null, null);
                            result.put("result", r);
                        } catch (SessionException s) {
                            ue = new OemException("OEM_GUI_EXECUTE_OPERATION", s.getMessage(), s);
                        } catch (Exception e1) {
                            ue = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e);
                        }
                        break;
                    }
                }
                // no SocketException in the cause chain: report the original error
                if (cause == null) {
                    ue = new OemException("OEM_GUI_EXECUTE_OPERATION", e.getMessage(), e);
                }
            } catch (Exception e1) {
                throw new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e1);
            }
            // Errors from the first attempt and from the retry are both held in ue and thrown
            // here, so they leave the method the same way.
            if (ue != null) {
                throw ue;
            }
        }
        return result;
    }
    /**
     * 通过SplashBufferDialog进行操作的执行，其中包含各种状态的处理及执行方式的处理。
     *
     * @param operationName 需要执行的operation的key值。
     * @param param         执行Operation 所需要的参数。
     * @param owner         主框架类。
     * @param description   操作内容的描述。
     * @return 一个返回的Map。
     * @throws OemException 发生异常错误时候的处理。
     */
    private static Map executeOperationWithSplash(String operationName, OscarParam param, Window owner, String description, String runType)
    throws OemException {
        // The operation runs on a new thread while bufferWindow.start, a modal dialog, blocks the
        // caller. The worker calls end, which lets start return. The result and any error cross
        // threads through resultData and errors, and the caller reads them only after start
        // returns.
        final HashMap resultData = new HashMap();
        if (owner == null) {
            owner = getApplication().getMainFrame();
        }
        final String opName = operationName;
        final OscarParam operationParam = param;
        final SplashBufferDialog bufferWindow = getSplashBufferDialog(owner, description);
        final Window ownerWindow = owner;
        // One-slot array so the anonymous Runnable can store the error that the calling thread
        // reads after the dialog closes.
        final OemException[] errors = new OemException[1];
        Runnable runnable = new Runnable() {
            public void run() {
                SessionFactory factory = getApplication().getSessionFactory();
                if (factory != null) {
                    OscarSession session = null;
                    try {
                        session = factory.getSession();
                        // Only the first attempt passes runType; the retry after a reconnect
                        // passes null in its place.
                        Object r = session.executeOperation(opName, operationParam, null,runType);
                        resultData.put("result", r);
                    } catch (SessionException e) {
                        Throwable cause = e;
                        while ((cause = cause.getCause()) != null) {
                            if (cause instanceof SocketException) {
                                try {
                                    factory.reconnect();
                                    Object r = factory.getSession().executeOperation(opName, operationParam, null, null);
                                    resultData.put("result", r);
                                } catch (SessionException s) {
                                    errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", s.getMessage(), s);
                                } catch (Exception e1) {
                                    errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e1);
                                }
                                // Returning from inside the try still runs the finally block, so
                                // the dialog is also ended on the retry path.
                                return;
                            }
                        }
                        errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", e.getMessage(), e);
                        bufferWindow.end();
                    } catch (Exception e) {
                        errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e);
                    } finally {
                        // Ending the dialog here covers success and every caught failure. This is
                        // what releases bufferWindow.start in the caller.
                        bufferWindow.end();
                    }
                }
            }
        };
        new Thread(runnable).start();
        bufferWindow.start();
        if (errors[0] != null) {
            throw errors[0];
        }
        return resultData;
    }

    /**
     * 通过ProgressDialog进行操作的执行，其中包含各种状态的处理及执行方式的处理。
     *
     * @param operationName 需要执行的operation的key值。
     * @param param         执行Operation 所需要的参数。
     * @param owner         主框架类。
     * @param description   操作内容的描述。
     * @param autoClose     是否自动关闭。
     * @return 一个返回的Map。
     * @throws OemException 发生异常错误时候的处理。
     */
    private static Map executeOperationWithProgress(String operationName, OscarParam param, Window owner, String description, boolean autoClose)
    throws OemException {
        // Works like the splash variant, but uses a ProgressDialog bound to an OscarProgress that
        // the operation can update. A successful run sets the progress to 100.
        final HashMap resultData = new HashMap();
        if (owner == null) {
            owner = getApplication().getMainFrame();
        }
        final String opName = operationName;
        final OscarParam operationParam = param;
        final OscarProgress progress = new OscarProgress();
        final ProgressDialog progressDialog = getProgressDialog(owner, description, progress, autoClose);

        final OemException[] errors = new OemException[1];
        // The bar starts in indeterminate mode.
        progressDialog.setIndeterminate(true);
        
        // For a backup whose target is the client, the dialog is given the client backup path. For
        // a schedule task it is given the task type instead.
        if(param instanceof PhysicalBackupParam){
        	PhysicalBackupParam backupParam = (PhysicalBackupParam)param;
        	if(backupParam.getBackupTo() == PhysicalBackup.BACKUPTO_CLIENT){
        		progressDialog.setClientBackupPath(backupParam.getBackupPath());
        	}
        }
        
        if(param instanceof ExecuteScheduleTaskParam){
        	int type = ((ExecuteScheduleTaskParam) param).getScheduleTask().getType();
        	progressDialog.setScheduleTaskType(type);
        }
        
        // receiveFile builds its own SessionFactory from the connection parameter object of the
        // current factory instead of running on the shared one. For a backup parameter, the agent
        // host's password is first set on that object. The new factory is also handed to the
        // dialog.
        if("receiveFile".equals(opName)){
        	Runnable runnable = new Runnable() {
        		public void run() {
        			ConnectOscarParam connParam = getApplication().getSessionFactory().getConnectOscarParam();
        			if(operationParam instanceof PhysicalBackupParam){
        				connParam.setPassword(getApplication().getCurrentAgentHost().getConnectParam().getPassword());
        			}
        			SessionFactory factory = null;
        			try {
        				factory = new SessionFactory(connParam);
        				progressDialog.setSessionFactory(factory);
        				if (factory != null) {
        					OscarSession session = null;
        					try {
        						session = factory.getSession();
        						Object r = session.executeOperation(opName, operationParam, progress, null);
        						resultData.put("result", r);
        						// Marks completion for the dialog after a successful run.
        						progress.setPercent(100);
        					} catch (SessionException e) {
        						Throwable cause = e;
        						while ((cause = cause.getCause()) != null) {
        							if (cause instanceof SocketException) {
        								try {
        									factory.reconnect();
        									// The retry passes no progress object, so the dialog
        									// gets no further updates from it.
        									Object r = factory.getSession().executeOperation(opName, operationParam, null, null);
        									resultData.put("result", r);
        								} catch (SessionException s) {
        									errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", s.getMessage(), s);
        								} catch (Exception e1) {
        									errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e1);
        								} finally {
        									progressDialog.end();
        								}
        								return;
        							}
        						}
        						
        						// A SessionException coded DATA_CHECK_RESULT keeps its own code;
        						// every other one is reported under the generic operation code.
        						if ("DATA_CHECK_RESULT".equals(e.getCode())){
        							errors[0] = new OemException(e.getCode(), e.getMessage(), e);
        						}else{
        							errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", e.getMessage(), e);
        						}
        						
        						progressDialog.end();
        						
        					} catch (Exception e) {
        						errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"));
        						progressDialog.end();
        					}
        				}
        			} catch (SessionException e1) {
        				e1.printStackTrace();
        			}
        			
        			
        		}
        	};
        	new Thread(runnable).start();
        	
        }else{
        	// Other operations use the shared factory chosen by getSessionFactory, with the same
        	// single reconnect-and-retry and the same error mapping as the receiveFile branch.
        	Runnable runnable = new Runnable() {
        		public void run() {
        			SessionFactory factory = getApplication().getSessionFactory();
        			if (factory != null) {
        				OscarSession session = null;
        				try {
        					session = factory.getSession();
        					Object r = session.executeOperation(opName, operationParam, progress, null);
        					resultData.put("result", r);
        					progress.setPercent(100);
        				} catch (SessionException e) {
        					Throwable cause = e;
        					while ((cause = cause.getCause()) != null) {
        						if (cause instanceof SocketException) {
        							try {
        								factory.reconnect();
        								Object r = factory.getSession().executeOperation(opName, operationParam, null, null);
        								resultData.put("result", r);
        							} catch (SessionException s) {
        								errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", s.getMessage(), s);
        							} catch (Exception e1) {
        								errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"), e1);
        							} finally {
        								progressDialog.end();
        							}
        							return;
        						}
        					}
        					if ("DATA_CHECK_RESULT".equals(e.getCode())){
        						errors[0] = new OemException(e.getCode(), e.getMessage(), e);
        					}else{
        						errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", e.getMessage(), e);
        					}
        					progressDialog.end();
        				} catch (Exception e) {
        					errors[0] = new OemException("OEM_GUI_EXECUTE_OPERATION", UniverLanguage.getString("Exception.ui.OemApplication.executeOperation"));
        					progressDialog.end();
        				}
        			}
        			
        		}
        	};
        	
        	new Thread(runnable).start();
        	
        }
        
        OscarHost host = getApplication().getCurrentHost();
        if (host != null) {
            progressDialog.setTitle(progressDialog.getTitle() + " － " + host.getDbName() + "@" + host.getHostIp());
        }

        // The dialog is modal, so this call blocks until a worker ends it or the user closes it;
        // only after that are errors and resultData read.
        progressDialog.start();
        
        if(errors[0] != null && (!progressDialog.isBrcancel()) && (!progressDialog.isTfcancel())){//取消备份和恢复的时候不抛异常
        	throw errors[0];
        }
        
        return resultData;
    }

    /**
     * 获取ProgressDialog实例。
     *
     * @param owner       主框架类。
     * @param description 操作内容的描述。
     * @param progress    操作的进度。
     * @param autoClose   是否自动关闭。
     * @return 相应设置的ProgressDialog的实例。
     */
    private static ProgressDialog getProgressDialog(Window owner, String description, OscarProgress progress, boolean autoClose) {
        // A Frame or a Dialog owner becomes the parent. Any other Window type, or null, keeps the
        // unowned dialog created on the first line. The dialog is always modal and bound to the
        // given progress.
        ProgressDialog progressDialog = new ProgressDialog((Frame) null);
        if (owner != null) {
            if (owner instanceof Frame) {
                progressDialog = new ProgressDialog((Frame) owner);
            } else if (owner instanceof Dialog) {
                progressDialog = new ProgressDialog((Dialog) owner);
            }
        } else {
            progressDialog = new ProgressDialog((Frame) null);
        }
        progressDialog.setProgress(progress);
        progressDialog.setTitle(description);
        progressDialog.setModal(true);
        progressDialog.setAutoClose(autoClose);

        return progressDialog;
    }

    /**
     * 获取SplashBufferDialog实例。
     *
     * @param owner       主框架类。
     * @param description 操作内容的描述。
     * @return 相应设置的SplashBufferDialog的实例。
     */
    private static SplashBufferDialog getSplashBufferDialog(Window owner, String description) {
        // Chooses the parent the same way as getProgressDialog, but with no progress object or
        // autoClose setting.
        SplashBufferDialog bufferDialog = new SplashBufferDialog((Frame) null);
        if (owner != null) {
            if (owner instanceof Frame) {
                bufferDialog = new SplashBufferDialog((Frame) owner);
            } else if (owner instanceof Dialog) {
                bufferDialog = new SplashBufferDialog((Dialog) owner);
            }
        } else {
            bufferDialog = new SplashBufferDialog((Frame) null);
        }
        bufferDialog.setTitle(description);
        bufferDialog.setModal(true);

        return bufferDialog;
    }

    /**
     * 获取服务器的时间。
     *
     * @return 服务器的时间。
     */
    public static Date getServerDate() throws OemException {
        // Falls back to the local clock when there is no factory or the session is null. The
        // session is closed in finally, and a close failure is only printed.
        Date date = new Date();
        SessionFactory factory = getApplication().getSessionFactory();
        if (factory != null) {
            OscarSession session = null;
            try {
                session = factory.getSession();
                if (session != null) {
                    date = session.getServerDate();
                }
            } catch (SessionException e) {
                throw new OemException("OEM_GUI_GET_SERVER_TIME", UniverLanguage.getString("Exception.ui.OemApplication.getServerTime"), e);
            } finally {
                try {
                    if (session != null) {
                        session.close();
                    }
                } catch (SessionException e) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * 获取服务器的版本。
     *
     * @return 服务器的版本的OscarVersion 类。
     */
    public OscarVersion getServerVersion() throws OemException {
        // Follows the same pattern as getServerDate but returns null when no factory is available.
        // Errors are reported under the same code and message that getServerDate uses.
        OscarVersion version = null;

        SessionFactory factory = getSessionFactory();
        if (factory != null) {
            OscarSession session = null;
            try {
                session = factory.getSession();
                if (session != null) {
                    version = session.getServerVersion();
                }
            } catch (SessionException e) {
                throw new OemException("OEM_GUI_GET_SERVER_TIME", UniverLanguage.getString("Exception.ui.OemApplication.getServerTime"), e);
            } finally {
                try {
                    if (session != null) {
                        session.close();
                    }
                } catch (SessionException e) {
                    e.printStackTrace();
                }
            }
        }

        return version;
    }
    
	/**
	 * 获取存储的HOST
	 * @return
	 */
	public static List<OscarHost> getSavedHost(){
		// Each register record becomes an OscarHost built from its server, port and database. Null
		// records are skipped, and a host that cannot be resolved is printed and skipped. A
		// non-numeric port throws NumberFormatException out of the method; "54321" becomes 54321.
		List<OscarHost> list = new ArrayList<OscarHost>();
		Vector vect = fileProcess.getConnectionRegister(OemConfigKey.OEM_HOST_FILE_NAME);
		if(vect != null && vect.size() > 0){
			OscarHost host = null;
			int port=0;
			Iterator i = vect.iterator();
			while (i.hasNext()){
				LoginRegister lr = (LoginRegister)i.next();
				if(lr != null){
					port = Integer.parseInt(lr.getPort());
					// Reset on each pass so that a failed lookup cannot add the previous record's
					// host again.
					host = null;
					try {
						host = new OscarHost(lr.getServer(), port, lr.getDatabase());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					if(host != null){
						list.add(host);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 保存HOST
	 * @param list
	 */
	public static void setSavedHost(List<OscarHost> list){
		// A null or empty list writes nothing and leaves the previous file in place; delSavedHost
		// is what removes it. Each host is stored with its port as text, for example 54321 as
		// "54321", and an empty fourth field.
		if(list != null && list.size() > 0){
			Iterator i = list.iterator();
			Vector vect = new Vector();
			while(i.hasNext()){
				OscarHost host = (OscarHost)i.next();
				if(host != null){
					LoginRegister lr =  new LoginRegister(
							host.getHost(),
							host.getPort()+"",
							host.getDbName(),
							""
						);
					vect.addElement(lr);
				}
			}
			fileProcess.saveConnectionRegister(OemConfigKey.OEM_HOST_FILE_NAME, vect);
		}
	}
	
	/**
	 * 删除数据库连接信息
	 */
	public static void delSavedHost(){
		// A relative file name resolves against the working directory. The result of delete is not
		// checked.
		File file = new File(OemConfigKey.OEM_HOST_FILE_NAME);
		if(file.exists()){
			file.delete();
		}
	}
}
