package com.fenvevo.util;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileFinder {

    /**
     * Searches for a list of files with given extension inside several
     * directories. If the same base name appears in several directories,
     * only the file in the directory which appears first in the array
     * will be in the result, except that files from later directories that
     * have a higher version number in their name will have priority. A
     * trailing decimal number "-nnnn" before the extension counts as a version
     * number, higher numbers have priority.
     */
    public static List findAllFiles(String[] dirs, String endsWith) throws Exception {
        // Each directory is first resolved on its own by searchForFiles. pickHighestVersions then
        // resolves across directories, where list order breaks version ties, so the earlier
        // directory wins.
        ArrayList foundFiles = new ArrayList();
        for (int i = 0; i < dirs.length; ++i) {
            searchForFiles(new File(dirs[i]), null, endsWith, foundFiles);
        }
        return pickHighestVersions(foundFiles);
    }

    /**
     * Searches for a list of files with given extension inside several
     * directories. If the same base name appears in several directories,
     * only the file in the directory which appears first in the list
     * will be in the result, except that files from later directories that
     * have a higher version number in their name will have priority. A
     * trailing decimal number "-nnnn" before the extension counts as a version
     * number, higher numbers have priority.
     */
    public static List findAllFiles(List dirs, String endsWith) throws Exception {
        // Every element must be a String, otherwise the cast fails.
        ArrayList foundFiles = new ArrayList();
        for (int i = 0; i < dirs.size(); ++i) {
            String d = (String)dirs.get(i);
            searchForFiles(new File(d), null, endsWith, foundFiles);
        }
        return pickHighestVersions(foundFiles);
    }

    /**
     * Searches for a certain file inside several directories. If the same
     * file is in several directories, only the first one is returned.
     * If the base file name has a version number as trailing decimal number
     * "-nnnn" before its extension, and a higher version seems to exist
     * in the same directory, it will be returned instead and the given
     * base file will be discarded.
     */
    public static File findFile(String[] dirs, String baseName, String endsWith) throws Exception {
        // baseName is compared with the name after its version is stripped, so "abc" with "jar"
        // also finds abc-0012.jar.
        ArrayList foundFiles = new ArrayList();
        for (int i = 0; i < dirs.length; ++i) {
            searchForFiles(new File(dirs[i]), baseName, endsWith, foundFiles);
        }
        List result = pickHighestVersions(foundFiles);
        // Gives null, not an exception, when no directory holds a match.
        if (result.size() == 0) return null;
        return (File)result.get(0);
    }

    /**
     * Searches for a certain file inside several directories. If the same
     * file is in several directories, only the first one is returned.
     * If the base file name has a version number as trailing decimal number
     * "-nnnn" before its extension, and a higher version seems to exist
     * in the same directory, it will be returned instead and the given
     * base file will be discarded.
     */
    public static File findFile(List dirs, String baseName, String endsWith) throws Exception {
        ArrayList foundFiles = new ArrayList();
        for (int i = 0; i < dirs.size(); ++i) {
            String d = (String)dirs.get(i);
            searchForFiles(new File(d), baseName, endsWith, foundFiles);
        }
        List result = pickHighestVersions(foundFiles);
        if (result.size() == 0) return null;
        return (File)result.get(0);
    }

    /**
     * Searches for a certain file inside a directory. If the base file
     * name has a version number as trailing decimal number "-nnnn" before
     * its extension, and a higher version seems to exist, it will be
     * returned instead and the given base file will be discarded.
     */
    public static File findFile(String dir, String baseName, String endsWith) throws Exception {
        ArrayList foundFiles = new ArrayList();
        searchForFiles(new File(dir), baseName, endsWith, foundFiles);
        List result = pickHighestVersions(foundFiles);
        if (result.size() == 0) return null;
        return (File)result.get(0);
    }

    /**
     * Searches for files inside one directory. No subdirectories are searched.
     */
    public static List findAllFiles(String dir, String endsWith) throws Exception {
        ArrayList foundFiles = new ArrayList();
        searchForFiles(new File(dir), null, endsWith, foundFiles);
        // There is no pickHighestVersions pass here; versions within the one directory are already
        // resolved by searchForFiles.
        return foundFiles;
    }

    /**
     * Searches for files inside a directory. No subdirectories are searched.
     * The extension of the filename must match any string in the endsWith
     * parameter; with no extensions given, all files are searched.
     */
    public static List findAllFiles(File dir, String[] endsWith) throws Exception {
        ArrayList foundFiles = new ArrayList();

        // A null or empty array lists every file, including those without an extension.
        if (endsWith == null || endsWith.length == 0) searchForFiles(dir, null, null, foundFiles);
        else {
            // Each extension is searched and version-resolved separately, so results are grouped
            // by extension in array order.
            for (int i = 0; i < endsWith.length; ++i) {
                searchForFiles(dir, null, endsWith[i], foundFiles);
            }
        }
        return foundFiles;
    }

    /**
     * Returns list of files in an url array, which can be used to define
     * a CLASSPATH.
     */
    public static URL[] makeClassPath(List files) throws Exception {
        // Every element must be a File; the URLs keep the list order.
        URL[] result = new URL[files.size()];
        for (int i = 0; i < files.size(); ++i) {
            File f = (File)files.get(i);
            result[i] = f.toURI().toURL();
        }
        return result;
    }

    // ==================================================================
    //  Internals
    // ==================================================================

    private static void searchForFiles(File dir, String baseName, String endsWith, List foundFiles) throws Exception {
        // A missing path, a plain file or an unreadable directory yields nothing rather than an
        // error.
        if (!dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;

        // Sorting fixes the order that decides ties between equal versions below; listFiles order
        // itself is unspecified.
        Arrays.sort(files);

        // Rejected entries are set to null rather than removed, so indexes stay stable for the j <
        // i tie-break.
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory()) files[i] = null;
            else if (baseName != null && !baseName.equals(getPrefix(files[i]))) files[i] = null;
            else if (endsWith != null && !endsWith.equalsIgnoreCase(getSuffix(files[i]))) files[i] = null;
        }

        for (int i = 0; i < files.length; ++i) {
            if (files[i] == null) continue;
            String baseName1 = getPrefix(files[i]);
            String endsWith1 = getSuffix(files[i]);
            int versionNumber1 = getVersion(files[i]);
            for (int j = 0; j < files.length; ++j) {
                if (j == i) continue;
                if (files[j] == null) continue;
                int versionNumber2 = getVersion(files[j]);
                if (!baseName1.equals(getPrefix(files[j]))) continue;
                // Extensions are grouped case-sensitively here, although the filter above ignores
                // case, so abc-0002.JAR and abc-0001.jar do not compete.
                if (endsWith1 == null ? getSuffix(files[j]) != null : !endsWith1.equals(getSuffix(files[j]))) continue;
                // File i drops out if a sibling has a higher version, or the same version at a
                // lower sorted index. -1 marks it, since real versions are 0 to 9999.
                if (versionNumber1 < versionNumber2 ||
                    (versionNumber1 == versionNumber2 && j < i))
                {
                    versionNumber1 = -1; // A higher version, or the same version found earlier, wins
                    break;
                }
            }
            if (versionNumber1 < 0) continue; // Not a current version of the file

            // Only accepted if the file without the version number also exists.
            File strippedFile = new File(dir, endsWith1 == null ? baseName1 : baseName1 + "." + endsWith1);
            // E.g. abc-0012.jar is kept only beside abc.jar. For an unversioned abc.jar the check
            // is on the file itself.
            if (strippedFile.exists()) foundFiles.add(files[i]);
        }
    }

    /**
     * Same rule as in searchForFiles, but ties go to the earlier list position. When nothing is
     * dropped, the given list itself is returned, not a copy.
     */
    private static List pickHighestVersions(List foundFiles) {
        List result = null;
        for (int i = 0; i < foundFiles.size(); ++i) {
            File f1 = (File)foundFiles.get(i);
            String baseName1 = getPrefix(f1);
            String endsWith1 = getSuffix(f1);
            int versionNumber1 = getVersion(f1);
            for (int j = 0; j < foundFiles.size(); ++j) {
                if (j == i) continue;
                File f2 = (File)foundFiles.get(j);
                int versionNumber2 = getVersion(f2);
                if (!baseName1.equals(getPrefix(f2))) continue;
                if (endsWith1 == null ? getSuffix(f2) != null : !endsWith1.equals(getSuffix(f2))) continue;
                if (versionNumber1 < versionNumber2 ||
                    (versionNumber1 == versionNumber2 && j < i))
                {
                    versionNumber1 = -1; // A higher version, or the same version found earlier, wins
                    break;
                }
            }
            if (versionNumber1 == -1 && result == null) { // First dropped file: copy the files kept so far into a new list
                result = new ArrayList();
                // All entries before i were kept, since result was still null, so copying them is
                // enough.
                for (int j = 0; j < i; ++j) result.add(foundFiles.get(j));
            }
            if (versionNumber1 >= 0 && result != null) result.add(f1);
        }
        if (result == null) return foundFiles;
        return result;
    }

    /**
     * Strips the last extension, then a trailing "-" plus exactly four digits. "abc-0012.jar"
     * gives "abc", but "abc-12.jar" gives "abc-12" and "a.b.jar" gives "a.b".
     */
    public static String getPrefix(File file) {
        String fileName = file.getName();
        int i = fileName.lastIndexOf(".");
        if (i >= 0) fileName = fileName.substring(0, i); // reduces abc.cls to abc
        int n = fileName.length();
        //abc-0012.jar
        if (n >= 5 && fileName.charAt(n-5) == '-'
                   && Character.isDigit(fileName.charAt(n-4))
                   && Character.isDigit(fileName.charAt(n-3))
                   && Character.isDigit(fileName.charAt(n-2))
                   && Character.isDigit(fileName.charAt(n-1)))
        {
            fileName = fileName.substring(0, n-5); // reduces abc-0015 to abc
        }

        return fileName;
    }

    /**
     * Returns only the text after the last dot: null when the name has no dot, "" when it ends in
     * one.
     */
    public static String getSuffix(File file) {
        String fileName = file.getName();
        int i = fileName.lastIndexOf(".");
        if (i < 0) return null;
        String result = fileName.substring(i+1); // extracts cls from abc.cls
        return result;
    }

    /**
     * Must recognise the same tail as getPrefix. "abc-0012.jar" gives 12; a name without the
     * four-digit tail gives 0, so it loses to any versioned sibling above -0000.
     */
    public static int getVersion(File file) {
        String fileName = file.getName();
        int i = fileName.lastIndexOf(".");
        if (i >= 0) fileName = fileName.substring(0, i); // reduces abc.cls to abc
        int n = fileName.length();
        if (n >= 5 && fileName.charAt(n-5) == '-'
                   && Character.isDigit(fileName.charAt(n-4))
                   && Character.isDigit(fileName.charAt(n-3))
                   && Character.isDigit(fileName.charAt(n-2))
                   && Character.isDigit(fileName.charAt(n-1)))
        {
            return Integer.valueOf(fileName.substring(n-4)).intValue();
        }
        return 0;
    }
}
