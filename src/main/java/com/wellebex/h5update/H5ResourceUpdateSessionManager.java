/*
 * Keeps a process-wide registry of per-widget H5 resource update sessions and maps page URLs to
 * files under the app's files/data folder. getInstance picks the host suffix used for URL
 * matching, and getWidgetIDFromMatchedURI strips that suffix from a host to get a widget ID.
 * startH5ResourceUpdateTask checks the registry, blacklist and connectivity, then on a new thread
 * claims a session at most once per widget ID and runs it inside a Looper. verifyURLMatch asks a
 * registered session for a local path, or, when offline, checks files/data/<widgetID> directly,
 * while copyTo3w promotes the files/webTemp staging tree into files/data. The session map and
 * blacklist are guarded by the instance monitor, and the processed-ID set by a separate lock
 * object.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton; obtain it only through getInstance, since the constructor is private.
 */
public class H5ResourceUpdateSessionManager {

    private static H5ResourceUpdateSessionManager instance = null;
    /**
     * Keyed by widget ID; add, remove and verifyURLMatch touch it under the instance monitor, and
     * it is static so it outlives any one instance.
     */
    private static HashMap<String, H5ResourceUpdateSession> H5ResourceUpdateSessionHashMap = new HashMap<String, H5ResourceUpdateSession>();
    private String TAG = H5ResourceUpdateSessionManager.class.getSimpleName();
    /**
     * IDs added here count as already handled in isCorrespondingSessionInSessionManager, so
     * startH5ResourceUpdateTask never starts a session for them; duplicates are allowed.
     */
    private static ArrayList<String> inValidateWidgetsArrayList = new ArrayList<String>(1);

    /**
     * Guards only processedH5ResourceUpdateWidgetID, independently of the instance monitor used
     * for the map and blacklist.
     */
    private Object lock = new Object();
    /**
     * Widget IDs for which a session object was created; an ID stays here until
     * deleteProcessedH5ResourceUpdateWidgetID removes it, which is what stops a second worker
     * thread from building another session.
     */
    private Set<String> processedH5ResourceUpdateWidgetID = new HashSet<String>();

    /**
     * Default value, replaced on the first getInstance call from the lightApiServer string
     * resource.
     */
    public static String urlMatchedHostString = "lightyy.com";

    private H5ResourceUpdateSessionManager() {

    }

    /**
     * Needs HybridCore to hold a context on first call; if the configured server string contains
     * "lightyy.com" that suffix is kept, otherwise "t.qinglight.com" is used.
     */
    public static synchronized H5ResourceUpdateSessionManager getInstance(){

        if (instance == null) {
            instance = new H5ResourceUpdateSessionManager();

            String lightApiServerString = HybridCore.getInstance().getContext().getResources().getString(R.string.lightApiServer);
            if (lightApiServerString.contains("lightyy.com")) {
                urlMatchedHostString = "lightyy.com";
            }
            else {
                urlMatchedHostString = "t.qinglight.com";
            }
        }
        return instance;
    }

    public boolean isProcessedH5ResourceUpdateWidgetID(String widgetID) {
        synchronized (lock) {
            if (processedH5ResourceUpdateWidgetID.contains(widgetID)) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public void deleteProcessedH5ResourceUpdateWidgetID(String widgetID) {
        synchronized (lock) {
            if (processedH5ResourceUpdateWidgetID.contains(widgetID)) {
                processedH5ResourceUpdateWidgetID.remove(widgetID);
            }
        }
    }

    /**
     * Always creates a fresh session and marks the ID processed, even when it was already marked;
     * use claimNewH5ResourceUpdateSession when only one session per ID is wanted.
     */
    public H5ResourceUpdateSession getNewH5ResourceUpdateSession(String widgetID) {
        synchronized (lock) {
            H5ResourceUpdateSession h5ResourceUpdateSession = new H5ResourceUpdateSession(widgetID);
            processedH5ResourceUpdateWidgetID.add(widgetID);
            return h5ResourceUpdateSession;
        }
    }

    /**
     * The check and the creation run under the same lock, so of two threads racing for one widget
     * ID only the first gets a session and the other gets null; the nested synchronized block is
     * fine because Java monitors are reentrant.
     */
    private H5ResourceUpdateSession claimNewH5ResourceUpdateSession(String widgetID) {
        synchronized (lock) {
            if (processedH5ResourceUpdateWidgetID.contains(widgetID)) {
                return null;
            }
            return getNewH5ResourceUpdateSession(widgetID);
        }
    }

    /**
     * The first session registered for an ID wins; a later one is logged and ignored rather than
     * replacing it.
     */
    public synchronized void addH5ResourceUpdateSession(String widgetID,H5ResourceUpdateSession h5ResourceUpdateSession) {

        if (H5ResourceUpdateSessionHashMap.containsKey(widgetID) == false) {
            LogUtils.d(TAG,"组件ID "+ widgetID + " 所对应的H5ResourceUpdateSession被加入管理");
            H5ResourceUpdateSessionHashMap.put(widgetID,h5ResourceUpdateSession);
        }
        else {
            LogUtils.d(TAG,"组件ID "+ widgetID + " 所对应的H5ResourceUpdateSession已经被加入了管理，无需重新加入");
        }

    }

    /**
     * For each top-level entry in webTemp, deletes the same-named entry in data, then copies the
     * whole webTemp tree into data and deletes webTemp. Example: webTemp/w1 fully replaces data/w1
     * while data/w2 is left alone. An empty webTemp is left untouched, and if copyDir throws, the
     * deletion of webTemp is skipped and the trace printed.
     */
    public void copyTo3w() {
        String sourceWebTempPath = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/webTemp";
        String targetDataPath = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data";
        try {
            File sourceFile = new File(sourceWebTempPath);
            File dataFile = new File(targetDataPath);

            if (sourceFile.exists()) {
                String[] files = sourceFile.list();
                int firstSubCount = files.length;
                if (firstSubCount > 0) {
                    if (dataFile.exists()) {
                        // Deleting first means files dropped from the new copy of a widget do not
                        // linger from the old one.
                        for (int i = 0; i < files.length; i++) {
                            String path = files[i];
                            String fromDataPath = targetDataPath + File.separator + path;
                            deleteFile(fromDataPath);
                        }
                    }
                    copyDir(sourceWebTempPath, targetDataPath);
                    deleteFile(sourceWebTempPath);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除文件
     * @param filePaht 文件路径
     */
    private void deleteFile(String filePaht) {
        File file = new File(filePaht);
        if(file.exists()){
            deleteAllFiles(file);
            file.delete();
        }
    }

    //从A位置复制到B位置
    public static void copyDir(String fromFile, String toFile)
            throws IOException {
        File root = new File(fromFile);
        String[] files = root.list(); // 只是当前目录

        //目标目录
        File targetDir = new File(toFile);
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        for (int i = 0; i < files.length; i++) {
            File f = new File(fromFile + File.separator + files[i]);
            if (f.isDirectory()) { // 如果是文件目录
                copyDir(fromFile + File.separator + files[i], toFile + File.separator + files[i]);
            } else if (f.isFile()) {
                copyFile(fromFile + File.separator + files[i], toFile + File.separator + files[i]);
            }
        }
    }

    /**
     * Overwrites newFilePath if present and copies in 2 MB chunks; the nested finally closes the
     * input first and still closes the output even if closing the input throws.
     */
    public static void copyFile(String oldFilePath, String newFilePath)
            throws IOException {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);

        FileInputStream input = new FileInputStream(oldFile);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(newFile);

            byte[] temp = new byte[1024 * 1024 * 2];// 2M Byte // 文件传输块2M
            int len = 0;

            while ((len = input.read(temp)) != -1) {
                output.write(temp, 0, len);
            }
        }
        finally {
            try {
                input.close();
            }
            finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    /**
     * 移动文件
     * @param oldPath 文件路径及文件名称
     * @param newPath 将要移动到的目标文件夹位置
     * @return 移动成功则返回true
     */
    public boolean moveFile(String oldPath, String newPath) {
        boolean result = false;

        File oldFile = new File(oldPath);
        if (oldFile.exists() && oldFile.isFile()) {
            File destFile = new File(newPath);
            if (destFile.exists() == false) {
                destFile.mkdirs();
            }
            result = oldFile.renameTo(new File(newPath + File.separator + oldFile.getName()));
        }

        return result;
    }

    /**
     * 移动文件夹
     * @param oldFolderPath 待移动的文件夹路径
     * @param newFolderPath 将要移动到的目标文件夹路径
     * @return 原文件夹删除成功返回true
     */
    public boolean moveDirectory(String oldFolderPath, String newFolderPath) {
        boolean result = false;

        File oldFolder = new File(oldFolderPath);
        if (oldFolder.exists() && oldFolder.isDirectory()) {
            File destFolder = new File(newFolderPath);
            if (destFolder.exists() == false) {
                destFolder.mkdirs();
            }

            File[] files = oldFolder.listFiles();
            for (File currFile: files) {
                if (currFile.isFile()) {
                    moveFile(currFile.getAbsolutePath(), destFolder.getAbsolutePath());
                }
                else if (currFile.isDirectory()) {
                    moveDirectory(currFile.getAbsolutePath(), destFolder.getAbsolutePath() + File.separator + currFile.getName());
                }
            }

            result = oldFolder.delete();
        }

        return result;
    }

    private void deleteSameDir() {
    }

    /**
     * 删除文件夹下面所有文件
     * @param file 目标文件夹
     */
    private void deleteAllFiles(File file)
    {
        File[] files = file.listFiles();
        if( files == null ){
            return;
        }

        for (File itFile :files)
        {
            if (itFile.isDirectory()) {
                deleteAllFiles(itFile);
                try {
                    itFile.delete();
                }
                catch (Exception e){}
            }
            else{
                if (itFile.exists()) {
                    deleteAllFiles(itFile);
                    try {
                        itFile.delete();
                    }
                    catch (Exception e){}
                }
            }
        }
    }


    /**
     * Returns "" when nothing matches. The map lookup is done under the instance monitor, but the
     * session's matching runs outside it. Without a session the local files are searched only when
     * there is no network; when connected the result stays "".
     */
    public String verifyURLMatch(String widgetID,String url) {
        LogUtils.d(TAG,"程序阶段：通过H5ResourceUpdateSessionManager 验证url匹配性");
        String localPath = "";

        H5ResourceUpdateSession h5ResourceUpdateSession;
        synchronized (this) {
            h5ResourceUpdateSession = H5ResourceUpdateSessionHashMap.get(widgetID);
        }
        if (h5ResourceUpdateSession != null) {
            LogUtils.d(TAG,"H5ResourceUpdateSessionManager中存在widget=" + widgetID + "对应的session");
            localPath = h5ResourceUpdateSession.matchURLResouceWithLocalH5Resources(url);
        }
        else {

            //如果session管理器中没有此组件ID的Session,则去对应组件目录下查找对应的资源是否存在，如果存在，则返回对应的本地文件地址，如果不存在，则返回空字符串“”。
            if (!isNetWorkConntected()) {
                String matchedUrl = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID, url);
                // The offline lookup returns null when the widget folder is missing; this turns
                // that into "".
                localPath = TextUtils.isEmpty(matchedUrl) ? "" : matchedUrl;
            }
            else {
                LogUtils.d(TAG,"组件ID " + widgetID + "  没有对应的H5ResourceUpdateSession存在");
            }

        }
        return localPath;
    }

    public synchronized void removeH5ResourceUpdateSessionByWidgetID(String widgetID) {

        if (H5ResourceUpdateSessionHashMap.containsKey(widgetID)) {
            LogUtils.d(TAG,"H5ResourceUpdateSessionManager 移除了组件ID " + widgetID + "对应的H5ResourceUpdateSession");
            H5ResourceUpdateSessionHashMap.remove(widgetID);
        }
        else {
            LogUtils.d(TAG,"H5ResourceUpdateSessionManager 没有组件ID " + widgetID + "对应的H5ResourceUpdateSession，无需移除");
        }
    }

    public void removeAllH5ResourceUpdateSessions() {
        H5ResourceUpdateSessionHashMap.clear();
    }

    public int getH5ResourceUpdateSessionCount() {
        return H5ResourceUpdateSessionHashMap.size();
    }


    /**
     * Also true for blacklisted IDs, which is how startH5ResourceUpdateTask skips them.
     */
    public boolean isCorrespondingSessionInSessionManager(String widgetID) {
        return (H5ResourceUpdateSessionHashMap.containsKey(widgetID)) || (isInBlackNames(widgetID));
    }

    public synchronized void addInvalidateWidgetIDtoBlackName(String widgetID){
        inValidateWidgetsArrayList.add(widgetID);
    }

    public boolean isInBlackNames(String widgetID) {
        synchronized (this) {
            return inValidateWidgetsArrayList.contains(widgetID);
        }
    }

    public String getWidgetIDFromMatchedURI(String url) {
        String widgetID = null;
        try {
            URI realUrl = URI.create(url);
            if (realUrl != null) {
                String host = realUrl.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.endsWith(urlMatchedHostString) && !host.startsWith("app.")) {
                        widgetID = host.replace("." + urlMatchedHostString,"");
                        LogUtils.d(TAG,"uri的host字段匹配目标字符串，提取到的widgetID="+widgetID);
                    }
                    else {
                        LogUtils.d(TAG,"uri的host字段不匹配目标字符串");
                    }
                }
                else {
                    LogUtils.d(TAG,"uri的host字段不匹配目标字符串");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            LogUtils.e(TAG,"uri地址非法，无法解析!");
        }

        return widgetID;
    }

    /**
     * Looks only under files/data/<widgetID>; returns null if that folder does not exist,
     * otherwise the matcher's path or "".
     */
    public String getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(String widgetID,String uriString) {
        String matchedUrlString = null;

        //从本地目录下查找有无已经下载该组件ID资源，有，则进行如下遍历
        String localComponentPath = HybridCore.getInstance().getContext().getFilesDir().getAbsoluteFile() + "/data/"+widgetID;
        File localComponentDir = new File(localComponentPath);
        ArrayList<String> localH5FilesPathLists = new ArrayList<String>();

        if (localComponentDir.exists()) {
            getLocalH5FilesPathArrayListWhenDisconnectionNetWork(localComponentPath, localH5FilesPathLists);
            matchedUrlString = matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(uriString, localH5FilesPathLists, localComponentPath);
        }

        return matchedUrlString;
    }

    /**
     * Walks the tree recursively and appends each file path with the root prefix removed. Example:
     * root /files/data/w1 and file /files/data/w1/js/a.js give "/js/a.js".
     */
    public void getLocalH5FilesPathArrayListWhenDisconnectionNetWork(String widgetRootPath,ArrayList<String> mFileInnerPathLists) {
        File localComponentDir = new File(widgetRootPath);
        if (localComponentDir.exists()) {
            File[] currentH5FilesInnerArrays = localComponentDir.listFiles();
            if (currentH5FilesInnerArrays.length == 0) {
                LogUtils.d(TAG,"进入url匹配检查准备程序-----H5资源整体目录正式文件是空的!");
            }
            else {
                for (int index = 0; index < currentH5FilesInnerArrays.length ; index ++) {
                    File currentFile = currentH5FilesInnerArrays[index];
                    if (currentFile.isDirectory()) {
                                                    LogUtils.d(TAG,"进入url匹配检查准备程序-----当前本地文件夹路径:"+currentFile.getAbsolutePath());
                        getLocalH5FilesPathArrayListWhenDisconnectionNetWork(currentFile.getAbsolutePath(),mFileInnerPathLists);
                    }
                    else {
                                                    LogUtils.d(TAG,"进入url匹配检查准备程序-----当前本地文件路径:"+currentFile.getAbsolutePath());
                        String fileInnerPath = currentFile.getAbsolutePath().replace(widgetRootPath,"");
                        mFileInnerPathLists.add(fileInnerPath);
                    }
                }
            }
        }
        else {
            LogUtils.d(TAG,"H5资源整体目录正式文件不存在!");
        }
    }

    public String matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(String uriString,ArrayList<String> mFileInnerPathLists,String widgetRootPath) {
        String localPath = "";
        LogUtils.d(TAG,"本地H5资源文件路径集合："+mFileInnerPathLists.toString());
        String queryString = "";
        String currentUri = uriString;
        if (uriString.contains("?") || uriString.contains("#")) {
            int htmlTagStartIndex = uriString.indexOf(".html");
            if (htmlTagStartIndex != -1) {
                queryString = uriString.substring(htmlTagStartIndex + 5,uriString.length());
                String uriStringZero = uriString.split("\\.html")[0];
                currentUri = uriStringZero + ".html";
            }
        }

        // split takes a regular expression, so the dots in the suffix match any character; the
        // limit of -1 keeps trailing empty parts, and only the text after the first occurrence is
        // used.
        String[] urlParts = currentUri.split(urlMatchedHostString, -1);
        String targetMatchedUrlString = urlParts.length > 1 ? urlParts[1] : "";

        File targetResourceFile = new File(widgetRootPath + targetMatchedUrlString);
        // The canonical check keeps the resolved file under the widget root even when the URL path
        // contains "../" segments.
        if (targetResourceFile.exists() && isInsideDirectory(widgetRootPath, targetResourceFile)) {

            if (!TextUtils.isEmpty(queryString)) {
                localPath = widgetRootPath + targetMatchedUrlString + queryString;
            }
            else {
                localPath = widgetRootPath + targetMatchedUrlString;
            }

        }

        if (TextUtils.isEmpty(localPath)) {
            LogUtils.d(TAG,"未找到任何与"+targetMatchedUrlString+ "匹配的本地文件地址");
        }

        return localPath;
    }

    /**
     * Equality admits the root itself; appending the separator keeps /data/w1 from matching
     * /data/w10. Any I/O error while resolving paths counts as outside.
     */
    private static boolean isInsideDirectory(String basePath, File target) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * No active network yields false; otherwise the result is the active network's availability
     * flag.
     */
    public static boolean isNetWorkConntected() {
        Context context = HybridCore.getInstance().getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(null != networkInfo)
        {
            return networkInfo.isAvailable();
        }else {
            return  false;
        }
    }

    public String getMatchedUrlFromLoaclFiles(String widgetID,String uriString) {
        String matchedUrlFromLoaclFiles = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID, uriString);
        return TextUtils.isEmpty(matchedUrlFromLoaclFiles) ? "" : matchedUrlFromLoaclFiles;
    }

    /**
     * The local "lock" is the registry-or-blacklist result, not the lock field. These first checks
     * run on the caller's thread; the worker then rechecks the processed set and claims
     * atomically. Looper.prepare lets the session use this thread's looper, and Looper.loop blocks
     * to keep the thread alive until that looper quits; if the claim returns null, the thread just
     * ends.
     */
    public void startH5ResourceUpdateTask(final String widgetID) {

        boolean lock = H5ResourceUpdateSessionManager.getInstance().isCorrespondingSessionInSessionManager(widgetID);
        boolean isNetConnect = isNetWorkConntected();
        if(lock == false && isNetConnect == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!H5ResourceUpdateSessionManager.getInstance().isProcessedH5ResourceUpdateWidgetID(widgetID)) {
                        Looper.prepare();
                        H5ResourceUpdateSession h5ResourceUpdateSession = H5ResourceUpdateSessionManager.getInstance().claimNewH5ResourceUpdateSession(widgetID);
                        if (h5ResourceUpdateSession != null) {
                            h5ResourceUpdateSession.startH5ResourceUpdateTask();
                            Looper.loop();
                        }
                    }
                }
            }).start();
        }
    }
}
