/*
 * Packs files and folders into zip archives with Apache Commons Compress, unpacks them under a
 * target folder, and checks an archive for named files. Packing walks the tree with writeZip:
 * empty folders are written straight to the output stream, while file entries are queued in a
 * ParallelScatterZipCreator that compresses them on worker threads, and only the later
 * pszc.writeTo appends them, before the stream is closed. Unpacking converts both slash kinds in
 * entry names to the system separator through processFileName, optionally strips a single top
 * folder found by a first pass in hasMultiTopDirInZipFile, lets a callback rename or skip entries,
 * and rejects names that would land outside the target.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import org.apache.commons.io.input.NullInputStream;

public class ZipUtil {

    // If we are running on windows the file separator will be "\" else
    // it will be "/"
    private static final String zipFileSeparator = SystemUtil.FILE_SEPARATOR;

    /**
     * @param srcPath 要压缩的路径(文件,文件夹路径不要以"\"或"/"结尾)
     * @param zipPath 生成的ZIP文件全路径
     */
    public static void zip(String srcPath, String zipPath) throws Exception {
        // Same as the filtered form with no filter, so every file and folder under srcPath is
        // packed.
        zip(srcPath, zipPath, null);
    }

    /**
     * @param srcPath 要压缩的路径(文件,文件夹路径不要以"\"或"/"结尾)
     * @param zipPath 生成的ZIP文件全路径
     * @param filter  文件过滤器
     */
    public static void zip(String srcPath, String zipPath, FilenameFilter filter) throws Exception {
        FileUtil.checkRelativePath(srcPath);
        File zipFile = new File(zipPath);
        // An existing target is never overwritten; otherwise its parent folders are created, which
        // needs zipPath to name a parent folder.
        if (zipFile.exists()) {
            throw new Exception("file(" + zipPath + ") has already existed!");
        } else {
            zipFile.getParentFile().mkdirs();
        }

        ZipArchiveOutputStream zos = null;
        try {
            ParallelScatterZipCreator pszc = new ParallelScatterZipCreator();

            zos = new ZipArchiveOutputStream(new FileOutputStream(zipPath));
            // Starting from an empty prefix, a folder's own name becomes the top folder in the
            // archive, as src/a.txt for a folder src, while a single file sits at the root.
            writeZip(new File(srcPath), "", zos, pszc, filter, zipPath);
            // Appends the compressed entries queued by writeZip after any empty-folder entries
            // already written to zos; without this call the archive would hold only those folders.
            pszc.writeTo(zos);

        } finally {
            MiscUtil.close(zos);
        }
    }

    public static void zip(File files[], String zipPath) throws Exception {
        // Nothing is created for a null or empty array, not even an empty zip.
        if (files == null || files.length == 0) {
            return;
        }

        for (File tmpFile : files) {
            FileUtil.checkRelativePath(tmpFile.getPath());
        }

        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            throw new Exception("file(" + zipPath + ") has already existed!");
        } else {
            zipFile.getParentFile().mkdirs();
        }

        ZipArchiveOutputStream zos = null;

        try {
            zos = new ZipArchiveOutputStream(new FileOutputStream(zipPath));
            ParallelScatterZipCreator pszc = new ParallelScatterZipCreator();
            for (File file : files) {
                // Each element becomes a root entry or top folder, and no filter is applied.
                writeZip(file, "", zos, pszc, null, zipPath);
            }
            pszc.writeTo(zos);
        } finally {
            MiscUtil.close(zos);
        }
    }

    /**
     * 解压zip文件
     *
     * @param destDir         解压后放的指定目录
     * @param zipPath         zip的全路径
     * @param deleteZip       是否删除zip
     * @throws Exception
     */
    public static void unZip(String destDir, String zipPath, boolean deleteZip) throws Exception {
        // Defaults: keep the top folder and use no path callback.
        unZip(destDir, zipPath, deleteZip, false, null);
    }

    /**
     * 解压zip文件
     *
     * @param destDir         解压后放的指定目录
     * @param zipPath         zip的全路径
     * @param deleteZip       是否删除zip
     * @param ignoreTopOneDir 是否忽略顶级目录 true-zip根目录下只有一个顶级目录时忽略该目录,false-不忽略
     * @throws Exception
     */
    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir)
            throws Exception {
        unZip(destDir, zipPath, deleteZip, ignoreTopOneDir, null);
    }

    /**
     * 解压zip文件
     *
     * @param destDir         解压后放的指定目录
     * @param zipPath         zip的全路径
     * @param deleteZip       是否删除zip
     * @param ignoreTopOneDir 是否忽略顶级目录 true-zip根目录下只有一个顶级目录时忽略该目录,false-不忽略
     * @param fPathProcess    路径处理,参数1：zip文件中的路径(去掉顶层目录) 参数2:此路径对应的是不是目录,
     *                        返回解压到destDir下的相对路径,返回空则跳过此项
     * @throws Exception
     */
    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir,
                             BiFunction<String, Boolean, String> fPathProcess) throws Exception {
        // In this form names containing .. are refused.
        unZip(destDir, zipPath, deleteZip, ignoreTopOneDir, false, fPathProcess);
    }

    /**
     * 解压zip文件
     *
     * @param destDir             解压后放的指定目录
     * @param zipPath             zip的全路径
     * @param deleteZip           是否删除zip
     * @param ignoreTopOneDir     是否忽略顶级目录 true-zip根目录下只有一个顶级目录时忽略该目录,false-不忽略
     * @param supportRelativePath zip中的路径包含相对路径("..")时是否允许解压
     * @param fPathProcess        路径处理,参数1：zip文件中的路径(去掉顶层目录) 参数2:此路径对应的是不是目录,
     *                            返回解压到destDir下的相对路径,返回空则跳过此项
     * @throws Exception
     */
    public static void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir,
                             boolean supportRelativePath, BiFunction<String, Boolean, String> fPathProcess) throws Exception {

        InputStream is = null;
        OutputStream os = null;
        ZipFile zipFile = null;

        // Computed only when stripping is asked for; a failure here is rethrown with the zip path
        // in the message before any file is written.
        boolean hasMultiTopDir = false;
        try {
            if (ignoreTopOneDir) {
                hasMultiTopDir = hasMultiTopDirInZipFile(zipPath);
            }

        } catch (Exception ex) {
            throw new Exception(MessageFormat.format("Failed to resolve the directory in the zip file({0})!", zipPath), ex);
        }

        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<ZipArchiveEntry> zipEntries = zipFile.getEntries();
            // Canonical target for isInsideDir; entry paths are built from destDir as given and
            // canonicalized there, so both sides are compared in canonical form.
            File baseDir = new File(destDir + zipFileSeparator).getCanonicalFile();

            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                String fileName = entry.getName();

                fileName = processFileName(fileName);
                if (ignoreTopOneDir && !hasMultiTopDir) {
                    int index = fileName.indexOf(zipFileSeparator);
                    if (index != -1) {
                        fileName = fileName.substring(index + 1);
                    }
                }
                if (fPathProcess != null) {
                    // The callback gets the name after stripping plus whether the entry is a
                    // folder, and returns the path to use under destDir; an empty result skips the
                    // entry.
                    fileName = fPathProcess.apply(fileName, entry.isDirectory());
                }
                //返回空路径表示跳过此项
                if (StringUtil.isEmpty(fileName)) {
                    continue;
                }
                //不支持相对目录,且文件有相对目录
                if (!supportRelativePath && fileName.indexOf("..") != -1) {
                    // Any .. in the name is refused, even inside a file name such as v1..2.txt,
                    // unless supportRelativePath is set.
                    throw new Exception("relative path(" + fileName + ") is not supported!");
                }
                File entryFile = new File(destDir + zipFileSeparator + fileName);
                // Checked in every case, so with supportRelativePath a .. that stays inside
                // destDir passes but one that climbs out throws; entries already written stay on
                // disk.
                if (!isInsideDir(baseDir, entryFile)) {
                    throw new Exception("path(" + fileName + ") is outside of the target directory!");
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // make sure the directory exist else we will get a error
                    // for the file outputstream
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }

                    is = zipFile.getInputStream(entry);
                    os = new FileOutputStream(entryFile);
                    FileUtil.copy(is, os);

                    // Closed per entry so handles do not build up over a large archive; the
                    // finally block covers an entry that fails mid-copy.
                    MiscUtil.close(is);
                    MiscUtil.close(os);
                }
            }

        } finally {
            MiscUtil.close(is);
            MiscUtil.close(os);
            MiscUtil.close(zipFile);
            // Runs in finally, so with deleteZip set the archive is removed even when unpacking
            // fails.
            if (deleteZip) {
                FileUtil.delete(zipPath);
            }
        }
    }

    /**
     * <p>
     * 判断zipPath中是否包含要检查的文件名
     *
     * @param zipPath
     * @param fileNames 要检查的文件名,找到的文件名会从列表中移除
     * @param maxLevel  文件在zip中的最大层级,如backup/补丁/abc.txt的层级为3
     * @throws Exception
     */
    public static boolean contain(String zipPath, List<String> fileNames, int maxLevel) throws Exception {
        // Walks file entries and removes each found name from fileNames, so the caller's list ends
        // up holding only the names not found. Only the last path part is compared, and only for
        // entries whose depth is at most maxLevel: backup/patch/abc.txt has depth 3 and is ignored
        // when maxLevel is 2.
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException("File to check:" + zipPath + " not found!");
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<ZipArchiveEntry> zipEntries = zip.getEntries();
            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                if (!entry.isDirectory()) {
                    String fileName = entry.getName();
                    fileName = processFileName(fileName);

                    // split takes a regex; quoteReplacement doubles a backslash separator, and the
                    // doubled form as a regex matches one backslash, while / passes unchanged.
                    String[] names = fileName.split(Matcher.quoteReplacement(zipFileSeparator));
                    int level = names.length;
                    //层级大于最大层级则忽略
                    if (level <= maxLevel && fileNames.contains(names[level - 1])) {
                        // remove(Object) drops one occurrence, so a name listed twice needs two
                        // matching entries.
                        fileNames.remove(names[level - 1]);
                    }
                }
                // Checked after every entry, folders included, so an empty list returns true at
                // the first entry; an archive with no entries returns false even then.
                if (fileNames.size() == 0) {
                    return true;
                }

            }
            return false;
        } finally {
            MiscUtil.close(zip);
        }
    }

    // 判断文件是否位于指定目录下
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // baseDir must already be canonical. Path.startsWith compares whole name parts, so
        // /data/out2 does not count as inside /data/out, while baseDir itself does.
        return file.getCanonicalFile().toPath().startsWith(baseDir.toPath());
    }

    // 统一zip中路径的分隔符
    private static String processFileName(String fileName) {
        // Both patterns are regexes, and the separator is quoted because a backslash in a
        // replacement string would be read as an escape. On Windows a/b becomes a\b; elsewhere a\b
        // becomes a/b.
        fileName = fileName.replaceAll("/", Matcher.quoteReplacement(zipFileSeparator));
        fileName = fileName.replaceAll("\\\\", Matcher.quoteReplacement(zipFileSeparator));

        return fileName;
    }

    /*
     编码一个待压缩文件
          */
    private static void writeZip(File file, String parentPath, ZipArchiveOutputStream zos,
                                 ParallelScatterZipCreator pszc, FilenameFilter filter, String destZipFile) throws Exception {
        // Missing paths are skipped without error.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {//如果是文件夹的话，递归处理
            // Zip entry names always use "/", whatever the system's separator.
            parentPath += file.getName() + "/";
            File[] files = null;
            // The filter applies at every level and to folders too, so a folder it rejects is left
            // out with all its contents.
            if (filter == null) {
                files = file.listFiles();
            } else {
                files = file.listFiles(filter);
            }
            // An empty folder, or one whose content the filter removed entirely, is written as a
            // bare folder entry straight to zos, ahead of the queued file entries.
            if (files.length == 0) {
                ZipArchiveEntry zipe = new ZipArchiveEntry(parentPath);
                zos.putArchiveEntry(zipe);//写空文件夹
                zos.closeArchiveEntry();
            } else {
                for (File f : files) {
                    writeZip(f, parentPath, zos, pszc, filter, destZipFile);
                }
            }
        } else {// 如果是文件的话
            // Skips the archive being written when it lies inside the tree being packed, compared
            // by canonical path.
            if (StringUtil.equals(file.getCanonicalPath(), new File(destZipFile).getCanonicalPath())) {
                return;
            }
            ZipArchiveEntry zipe = new ZipArchiveEntry(parentPath + file.getName());
            zipe.setMethod(ZipArchiveEntry.DEFLATED);
            // Opened lazily by the parallel creator. A file that cannot be opened fails the zip.
            InputStreamSupplier iss = () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                } catch (Throwable e) {
                }
                // Reached only when a throwable other than FileNotFoundException was swallowed;
                // the entry is then stored with no content.
                return new NullInputStream();
            };
            // Only queues the entry; compression happens in the creator and output in writeTo.
            pszc.addArchiveEntry(zipe, iss);
        }
    }

    // 判断zip根目录下是否有多个顶级目录
    private static boolean hasMultiTopDirInZipFile(String zipPath) throws IOException {
        ZipFile zipFile = null;
        try {
            String topDir = null;
            zipFile = new ZipFile(zipPath);
            Enumeration<ZipArchiveEntry> zipEntries = zipFile.getEntries();

            while (zipEntries.hasMoreElements()) {
                ZipArchiveEntry entry = zipEntries.nextElement();
                String fileName = entry.getName();
                fileName = processFileName(fileName);

                // Takes the top folder (the part before the first separator) of every entry, a
                // file's as well as a folder's, since zip() writes folder entries only for empty
                // folders. Top-level files are not counted.
                int index = fileName.indexOf(zipFileSeparator);
                if (index != -1) {
                    String dir = fileName.substring(0, index);
                    if (topDir == null) {
                        topDir = dir;
                    } else if (!topDir.equals(dir)) {
                        // Stops at the second distinct top folder; false means every entry with a
                        // separator shares one top folder, or none has a separator.
                        return true;
                    }
                }
            }
            return false;
        } finally {
            MiscUtil.close(zipFile);
        }
    }

    public static void main(String args[]) {
        try {
            long start = System.currentTimeMillis();
            String zipPath = "d:\\test\\11d.zip";
            zip(new File[]{new File("d:/test/1.txt"), new File("d:/test/2.txt")}, zipPath);
            // Prints whole seconds, integer division dropping the rest; a second run throws
            // because the target zip already exists.
            System.out.println((System.currentTimeMillis() - start) / 1000);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
