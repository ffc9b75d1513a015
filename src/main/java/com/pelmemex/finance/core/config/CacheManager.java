/*
 * Loads a configuration object from a JSON file in the app's files directory, falling back to a
 * bundled asset of the same name, and lets callers save or delete that file. forType builds an
 * instance for TYPE_APP_TIP or TYPE_BANK_CARD and returns null for any other value. read tries
 * readCache, then readAsset, parsing with Gson into either the stored Class or the stored Type.
 * save overwrites the file with raw text, and clear deletes it.
 */
package com.pelmemex.finance.core.config;

import com.google.gson.Gson;
import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.api.model.BankCardInfoList;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.utils.base.FileUtils;
import com.pelmemex.finance.utils.base.LogUtils;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 配置文件管理
 */
public class CacheManager {

    public static final int TYPE_APP_TIP = 1;
    public static final int TYPE_BANK_CARD = 2;

    static final String TAG = CacheManager.class.getSimpleName();

    //asset中配置文件名称
    private String fileName;

    //sdcard下配置文件路径
    private String filePath;

    //是否存放在appdata
    private boolean inAppData;

    //解析实体
    private Class clazz;
    /**
     * This is used only when clazz is null; the Class-based constructors leave it null.
     */
    private Type type;

    private CacheManager(String fileName, String filePath, Class clazz) {
        this(fileName, filePath, clazz, false);
    }

    private CacheManager(String fileName, String filePath, Class clazz, boolean inAppData) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.clazz = clazz;
        this.inAppData = inAppData;
    }

    private CacheManager(String fileName, String filePath, Type type, boolean inAppData) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.type = type;
        this.inAppData = inAppData;
    }

    /**
     * Both cases pass inAppData true, so getConfigFilePath builds the path from the files
     * directory and fileName, and the path argument is only kept in filePath.
     */
    public static CacheManager forType(int type) {
        CacheManager cacheManager = null;
        switch (type) {
            case TYPE_APP_TIP:
                cacheManager = new CacheManager(
                        "app_tip_config.txt"
                        , getAppTipConfigPath()
                        , MTAppTipConfigBean.class
                        , true);
                break;
            case TYPE_BANK_CARD:
                cacheManager = new CacheManager(
                        "bank_card_info.txt"
                        , getBankCardInfoPath()
                        , BankCardInfoList.class
                        , true);
                break;
        }
        return cacheManager;
    }

    public Object read(){
        Object result = readCache();
        // A missing, unparsable or null-result cache falls back to the asset.
        if(result == null){
            result = readAsset();
        }

        return result;
    }

    public void save(String content){

        // Null content is ignored. Anything else replaces the whole file, so a malformed string
        // only shows up on the next read.
        if(content != null) {
            LogUtils.error(TAG, "saveConfig " + content);

            //保存到文件中
            FileUtils.writeFile(content, getConfigFilePath(), false);
        }
    }

    private Object readAsset(){

        LogUtils.error(TAG, "readAssetConfig \u8bfb\u53d6Asset\u7684\u914d\u7f6e\u4fe1\u606f");
        String data = FileUtils.readAsset(MTApplication.getInstance(), fileName);

        Object bean = null;
        if(clazz != null) {
            bean = new Gson().fromJson(data, clazz);
        }else{
            bean = new Gson().fromJson(data, type);
        }
        return bean;
    }

    private Object readCache(){

        Object bean = null;

        //读取本地文件的缓存数据
        String data = FileUtils.readFile(new File(getConfigFilePath()));
        // A null read result returns null at once, which makes read fall back to the asset.
        if(data == null){
            LogUtils.error(TAG, "readCacheConfig is null");
            return null;
        }

        // If parsing fails, the cached file is deleted and null is returned, so this read and
        // later ones fall back to the asset.
        try{
            if(clazz != null) {
                bean = new Gson().fromJson(data, clazz);
            }else{
                bean = new Gson().fromJson(data, type);
            }
        }catch(Exception e){
            //数据异常
            FileUtils.deleteFile(getConfigFilePath());
            LogUtils.error(TAG, "readCacheConfig parse error");
            e.printStackTrace();
        }
        // Gson returns null for empty input, which is treated like a missing cache.
        if(bean == null) {
            return null;
        }

        //从文件中读取
        LogUtils.error(TAG, "readCacheConfig \u8bfb\u53d6\u5230Sdcard\u7684\u914d\u7f6e\u4fe1\u606f");
        return bean;
    }

    private String getConfigFilePath() {
        String path = null;

        if(inAppData){
            LogUtils.error(TAG, "getConfigFilePath appdata");
            //默认存放在自身内存下, 不能省略File.separator
            path = MTApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + fileName;
        }else {
            LogUtils.error(TAG, "getConfigFilePath sdcard " + filePath);
            path = filePath;
        }

        return path;
    }

    /**
     * This is the same path getConfigFilePath builds for the tip config when inAppData is set, and
     * SystemApi.getAppTipConfig also writes its cache here.
     */
    public static String getAppTipConfigPath(){
        return (MTApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "app_tip_config.txt");
    }

    public static String getBankCardInfoPath(){
        return (MTApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "bank_card_info.txt");
    }

    /**
     * 删除缓存的配置文件
     */
    public void clear(){
        // Only the files-directory copy is deleted; the asset stays, so the next read returns the
        // bundled config.
        FileUtils.deleteFile(getConfigFilePath());
    }
}
