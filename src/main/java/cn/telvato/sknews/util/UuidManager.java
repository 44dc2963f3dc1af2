/*
 * Keeps one device identifier in two places, a file named wk_uuid under AppConfig.FILE_PATH and
 * the uuid_key preference, and hands it out through a lazily created singleton. getUuid reads the
 * value, preferring the file. Only when both stores are empty does it generate a random UUID, save
 * it to each empty store and set MyApplication.newUuidCreated. readUuid also copies the value from
 * whichever store has it into the other, so deleting one store alone does not change the
 * identifier.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class UuidManager {

    private static UuidManager instance;

    private UuidManager() {}

    public static UuidManager getInstance() {

        // The outer unlocked check skips locking once the instance exists. The second check inside
        // the lock stops two threads from each creating one.
        if(instance == null){

            synchronized (UuidManager.class) {
                if (instance == null) {
                    instance = new UuidManager();
                }
            }
        }

        return instance;
    }

    private String readUuid() {
        String uuid = "";

        try {
            uuid = readFile("wk_uuid");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preference is used only when the file is missing or empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = PreferenceUtil.getInstance().getString("uuid_key", "");
        }

        try {
            // Repair step: a value found in only one store is written into the other.
            if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getString("uuid_key", ""))) {
                if (TextUtils.isEmpty(readFile("wk_uuid"))) {
                    writeToFile(PreferenceUtil.getInstance().getString("uuid_key", ""), "wk_uuid");
                }
            }

            if (TextUtils.isEmpty(PreferenceUtil.getInstance().getString("uuid_key", ""))) {
                if (!TextUtils.isEmpty(readFile("wk_uuid"))) {
                    PreferenceUtil.getInstance().putString("uuid_key", readFile("wk_uuid"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid ;
    }
    public String getUuid() {
        String uuid;
        uuid = readUuid();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtil.logError("UUIDUtils", "----读取--->" + uuid);
        } else {
            try {
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    saveUuid(uuid);
                    LogUtil.logError("UUIDUtils", "----UUID--->" + uuid);
                }
            } catch (Exception e) {

            }

        }
        // Hyphens are stripped, so a 36-character UUID string becomes 32 characters; if generation
        // failed, the result is empty.
        return uuid.replaceAll("-", "");
    }

    /**
     * 保存到本地
     *
     * @param uuid
     */
    private void saveUuid(String uuid) {

        // Neither store is overwritten if it already holds a value.
        if (TextUtils.isEmpty(PreferenceUtil.getInstance().getString("uuid_key", ""))) {
            PreferenceUtil.getInstance().putString("uuid_key", uuid);
        }

        try {

            if (TextUtils.isEmpty(readFile("wk_uuid"))) {
                writeToFile(uuid, "wk_uuid");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set only on this generation path, never when an existing value is read.
        MyApplication.newUuidCreated = true;
    }

    /**
     * 将数据写入到本地文件中
     *
     * @param content
     */
    public void writeToFile(String content, String wk_path) {
        File file = null;
        FileWriter fileWriter = null;
        try {
            file = new File(AppConfig.FILE_PATH + "//" + wk_path);
            // FileWriter without append replaces the whole file with content.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.flush();
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取本地文件数据
     *
     * @return
     */
    public String readFile(String wk_path) {
        File file = new File(AppConfig.FILE_PATH + "//" + wk_path);
        if (!file.exists()) {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Lines are joined without their line breaks; a missing file gives an empty string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }
}
