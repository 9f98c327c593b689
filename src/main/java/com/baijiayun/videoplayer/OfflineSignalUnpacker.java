/*
 * Prepares the signalling files of an offline playback for loading. The constructor works out an
 * output directory from the class ids. loadSignal either reuses a directory that is already
 * unpacked or untars the signal file into it, then matches entry names by suffix. It fills a
 * PBRoomData with the base, command, user, expression and chat files plus a map of slide images.
 * The result goes to the Rx emitter through onNext, or through onError when no entries were
 * obtained. findEntryBySuffix and buildChatFiles both read entryNames, so loadSignal must set it
 * first.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.PBRoomData.FileUrl;
import com.baijiayun.playback.bean.PBRoomData.PBSignal;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.PBRoomImpl.OfflineEntry;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.PBUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OfflineSignalUnpacker {
    public OfflineEntry offlineEntry;
    public long signalId;
    public File mOutDir;
    public File signalFile;

    public List<String> entryNames;

    public OfflineSignalUnpacker(String signalFilePath, File signalDir, long classId, long subClassId, int codeVersion, OfflineEntry offlineEntry) {
        this.signalFile = new File(signalFilePath);

        // Parts are joined with underscores and a non-positive part is left out: classId 100,
        // subClassId 5, codeVersion 2 gives "100_5_2", while classId 100, subClassId 0,
        // codeVersion 3 gives "100_3".
        String dirPrefix = String.valueOf(classId);
        if (subClassId > 0) dirPrefix = dirPrefix + "_" + subClassId;
        if (codeVersion > 0) dirPrefix = dirPrefix + "_" + codeVersion;
        this.mOutDir = new File(signalDir, dirPrefix);
        this.signalId = classId;
        this.offlineEntry = offlineEntry;

        LogReporter.getInstance().logInfo("signalFilePath(待解压信令路径):" + signalFilePath + ", outDir(待解压目录):" + mOutDir.getAbsolutePath());
    }

    public void loadSignal(io.reactivex.ObservableEmitter<? super PBRoomData> emitter) {
        // Reuse needs the output directory and its signalId subdirectory to exist and be
        // non-empty; the && chain checks exists() before each listFiles(), so a missing directory
        // short-circuits.
        boolean isSignalDirExist = mOutDir.exists()
                && mOutDir.listFiles().length > 0
                && new File(mOutDir, String.valueOf(signalId)).exists()
                && new File(mOutDir, String.valueOf(signalId)).listFiles().length > 0;
        if (isSignalDirExist) {
            // From here on mOutDir points at the subdirectory, and the entry names are its
            // top-level names relative to it.
            mOutDir = new File(mOutDir, String.valueOf(signalId));
            entryNames = new ArrayList<>(Arrays.asList(mOutDir.list()));
            LogReporter.getInstance().logInfo("isSignalDirExist true。 mOutDir.size=" + mOutDir.list().length);
        } else {
            try {
                entryNames = PBUtils.unTar(signalFile, mOutDir.getAbsolutePath());
            } catch (IOException e) {
                LogReporter.getInstance().logError("解压报错:" + e.getMessage());
                e.printStackTrace();
                // A failed unpack leaves entryNames null, which steers loadSignal into the onError
                // branch below.
                entryNames = null;
            }
        }

        if (offlineEntry != null) {
            // The size is measured after mOutDir may have moved into the signalId subdirectory.
            offlineEntry.signalSize = FileUtils.sizeOfDirectory(mOutDir);
        }

        PBRoomData pbRoomData = new PBRoomData();
        pbRoomData.signal = new PBSignal();
        // expression and expressionDir always exist, with a null localFile when nothing matches,
        // while all, command and user stay null when their file is absent.
        pbRoomData.signal.expression = new FileUrl();
        pbRoomData.signal.expressionDir = new FileUrl();

        // 解压失败时没有条目，交给下面的错误分支处理
        File[] chatFiles = entryNames == null ? new File[0] : buildChatFiles();
        if (chatFiles.length > 0) {
            pbRoomData.signal.chat = new FileUrl[chatFiles.length];
            for (int index = 0; index < pbRoomData.signal.chat.length; index++) {
                pbRoomData.signal.chat[index] = new FileUrl();
                pbRoomData.signal.chat[index].localFile = chatFiles[index];
                pbRoomData.signal.chat[index].name = "chat_" + index + ".json";
            }
        }

        pbRoomData.pptFiles = new HashMap<>();
        if (entryNames == null || entryNames.size() == 0) {
            LogReporter.getInstance().logError("数据文件解压失败，请检查文件完整性");
            emitter.onError(new LPError(1, "数据文件解压失败，请检查文件完整性"));
        } else {
            String name;
            //基础文件
            name = findEntryBySuffix("all.json");
            if (!TextUtils.isEmpty(name)) {
                pbRoomData.signal.all = new FileUrl();
                pbRoomData.signal.all.localFile = new File(mOutDir, name);
            }
            //聊天命令
            name = findEntryBySuffix("command.json");
            if (!TextUtils.isEmpty(name)) {
                pbRoomData.signal.command = new FileUrl();
                pbRoomData.signal.command.localFile = new File(mOutDir, name);
            }

            name = findEntryBySuffix("user.json");
            if (!TextUtils.isEmpty(name)) {
                pbRoomData.signal.user = new FileUrl();
                pbRoomData.signal.user.localFile = new File(mOutDir, name);
            }

            // 表情逻辑处理
            name = findEntryBySuffix("expression.json");
            if (TextUtils.isEmpty(name)) {
                pbRoomData.signal.expression.localFile = null;
            } else {
                pbRoomData.signal.expression.localFile = new File(mOutDir, name);
            }

            // Names listed from a reused directory carry no trailing separator, so the bare
            // "expression" is matched; for names returned by unTar a separator is appended to the
            // suffix.
            name = findEntryBySuffix("expression" + (isSignalDirExist ? "" : File.separator));
            if (TextUtils.isEmpty(name)) {
                pbRoomData.signal.expressionDir.localFile = null;
            } else {
                pbRoomData.signal.expressionDir.localFile = new File(mOutDir, name);
            }

            //预加载文件
            for (String entryName : entryNames) {
                if ((entryName.endsWith(".png") || entryName.endsWith(".jpg"))
                        && !entryName.contains("expression")) {
                    File file = new File(mOutDir, entryName);
                    pbRoomData.pptFiles.put(file.getName(), file.getAbsolutePath());
                }
            }

            emitter.onNext(pbRoomData);
        }
    }

    /**
     * Returns the first entry in entryNames order that ends with suffix, or an empty string when
     * none does; callers test the result with TextUtils.isEmpty.
     */
    public final String findEntryBySuffix(String suffix) {

        for (String name : entryNames) {
            if (name.endsWith(suffix))
                return name;
        }
        return "";
    }

    /**
     * Builds one File per chat index from 0 up to the highest index found, under the folder of the
     * first chat entry seen. Example: entries "9/chat_0.json" and "9/chat_3.json" give maxIndex 3
     * and four files, 9/chat_0.json to 9/chat_3.json under mOutDir, whether or not chat_1 and
     * chat_2 exist. With no chat entries maxIndex stays -1 and the array is empty.
     */
    public final File[] buildChatFiles() {
        String firstEntry = "";
        int maxIndex = -1;
        for (String en : entryNames) {
            if (en.endsWith(".json")) {
                String[] paths = en.split(File.separator);
                if (paths.length > 0 && paths[paths.length - 1].startsWith("chat_")) {
                    // Strips the "chat_" prefix and the ".json" ending before parsing, so
                    // "chat_12.json" gives 12.
                    int i = Integer.parseInt(paths[paths.length - 1].substring(5).split(".json")[0]);
                    if (TextUtils.isEmpty(firstEntry)) firstEntry = en;
                    if (i > maxIndex) maxIndex = i;
                }
            }
        }

        String[] paths = firstEntry.split(File.separator);
        StringBuilder pathPrefix = new StringBuilder();
        for (int index = 0; index < paths.length - 1; index++) {
            pathPrefix.append(File.separator).append(paths[index]);
        }
        pathPrefix.append(File.separator);

        File[] files = new File[maxIndex + 1];
        for (int index = 0; index < files.length; index++) {
            files[index] = new File(mOutDir, pathPrefix.toString() + "chat_" + index + ".json");
        }
        return files;
    }
}
