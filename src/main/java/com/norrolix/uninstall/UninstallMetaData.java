/*
 * Static state shared across the uninstaller: the installed-file snapshot, whether to remove
 * /etc/dm_svc.conf, and exit codes. It also holds the fixed list of top-level names under the
 * install home that get deleted.
 */
package com.norrolix.uninstall;

import java.util.ArrayList;
import java.util.List;

public class UninstallMetaData {
    public static List<String> installedFilePathList = new ArrayList<>();
    public static String shortCutPath;
    /**
     * Set to true only when the user answers y to the dm_svc.conf prompt. It is read after the
     * directories are removed.
     */
    public static boolean delDmSvcFlag = false;
    public static List<String> dm7DirectoryStrList;
    static {
        // Names are relative to the install home and mix directories and plain files. Each is
        // appended to a home path that already ends in a separator, so "bin" becomes "/opt/dm/bin"
        // for "/opt/dm/".
        dm7DirectoryStrList = new ArrayList<String>();
        dm7DirectoryStrList.add("bin");
        dm7DirectoryStrList.add("bin2");
        dm7DirectoryStrList.add("include");
        dm7DirectoryStrList.add("desktop");
        dm7DirectoryStrList.add("doc");
        dm7DirectoryStrList.add("drivers");
        dm7DirectoryStrList.add("jdk");
        dm7DirectoryStrList.add("jar");
        dm7DirectoryStrList.add("samples");
        dm7DirectoryStrList.add("script");
        dm7DirectoryStrList.add("tool");
        dm7DirectoryStrList.add("uninstall");
        dm7DirectoryStrList.add("license_en.txt");
        dm7DirectoryStrList.add("license_chs.txt");
        dm7DirectoryStrList.add("license_cht.txt");
        dm7DirectoryStrList.add("uninstall.sh");
    }

    /** 执行命令行的程序启动 */
    public static int EXE_START = 0;
    /** 执行命令行的程序停止 */
    public static int EXE_STOP = 1;
    /** 启动及停止的标志 */
    public static int EXE_TYPE = EXE_STOP;

}
