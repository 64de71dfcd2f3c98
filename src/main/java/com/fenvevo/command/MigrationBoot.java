/*
 * Command-line launcher. It builds a class loader from the jars under six lib folders of the apps
 * install directory and loads the class named by the first argument. It then calls that class's
 * static startCommand(String, String, String[]) with the conf and apps install directories and the
 * remaining arguments.
 */
package com.fenvevo.command;

import com.fenvevo.util.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 命令行迁移--命令行入口类
 */
public class MigrationBoot {
    final static String bootMethod = "startCommand";


    /**
     * @param args classname argument ....
     */
    public static void main(String[] args) {
        String confDir = System.getProperty("conf.install.dir");
        String appsDir = System.getProperty("apps.install.dir");

        String[] find = {
                appsDir + "/apps/cmdline/lib", appsDir + "/apps/common/lib",
                appsDir + "/apps/webapi/lib",
                appsDir + "/apps/client/lib", appsDir + "/apps/base/lib",
                appsDir + "/apps/server/lib"
        };

        if (args.length < 1) {
            throw new IllegalArgumentException("Classname is missing");
        }
        String classname = args[0];
        // For example, args {classname, a, b} give otherArgs {a, b}; with only a class name the
        // array is empty.
        String[] otherArgs = new String[args.length - 1];
        System.arraycopy(args, 1, otherArgs, 0, otherArgs.length);

        try {
            URL[] paths = FileFinder.makeClassPath(FileFinder
                    .findAllFiles(find, "jar"));
            URLClassLoader loader = new URLClassLoader(paths);

            Method m = loader.loadClass(classname).getMethod(bootMethod,
                    new Class[]{String.class, String.class, String[].class});
            //String[]类型表示一维数组
            Thread.currentThread().setContextClassLoader(loader);
            // The null receiver works only because the method is static. Exceptions here are
            // printed, not rethrown.
            m.invoke(null, new Object[]{confDir, appsDir, otherArgs});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
