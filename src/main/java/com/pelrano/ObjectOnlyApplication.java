/*
 * Holds process-wide state and startup work for the app. onCreate stores the instance in the
 * static app field, which get() returns to the rest of the code. It then creates the ObjectOnly
 * folder on external storage and installs the crash handler. It requests a QCloud signature when a
 * user key is stored, registers for push when a user id is stored, and records a statistics event.
 * The directory getters build paths under that folder and return null when external storage isn't
 * mounted, so callers must check for null.
 */
package com.pelrano;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Size;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.QCloudSignHandler;
import com.pelrano.setting.Setting;
import com.pelrano.utils.CrashHandler;
import com.pelrano.utils.Md5Utils;
import com.pelrano.vo.request.QCloudSignReq;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 应用信息类
 *
 */
public class ObjectOnlyApplication extends Application {
    /**
     * Null until onCreate runs; get() and getFinalBitmap read it.
     */
    private static ObjectOnlyApplication app = null;
    
    // 图片规范
    public static final int image_head_size = 160;
    public static final int image_size = 1600;
    // SDCard上APP的存放目录
    public static final String BASE_DIR = "ObjectOnly";
    public static final String DB_NAME = "ObjectOnly";
    
    /**
     * Registered activities are held weakly, so a destroyed one can be freed. finishAtivityList
     * finishes each one still held, skips the freed ones and leaves the list as it is.
     */
    private static List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    /**
     * Each call appends a new entry with no duplicate check, and nothing here removes entries.
     */
    public static void addAtivityList(Activity act){
        activityList.add(new WeakReference<Activity>(act));
    }
    
    /**
     * Walks the shared list by index, finishing each activity still alive.
     */
    public static void finishAtivityList(){
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i).get();
            if (activity!=null) {
                activity.finish();
            }
        }
        
    }
    
    /**
     * 取得应用信息
     * 
     * @return
     */
    public static ObjectOnlyApplication get() {
        return app;
    }
    
    /**
     * 建立SDCard目录
     */
    public void createSDCardDir() {
        // Nothing is created when external storage isn't mounted.
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            // 获取SDCard的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 建立SDCard中的APP的存放目录
            String path = sdcardDir.getPath() + File.separator + BASE_DIR;
            File file = new File(path);
            // 如果APP的存放目录不存在则建立此目录
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
    
    /**
     * 取得SDCard上APP的存放目录
     * 
     * @return
     */
    public File getBaseDir() {
        // Unlike the upload getters, this one does not create the folder; it relies on
        // createSDCardDir having run at startup, and gives null when storage isn't mounted.
        String sdcardState = Environment.getExternalStorageState();
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            // 获取SDCard的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 建立SDCard中的APP的存放目录
            String path = sdcardDir.getAbsolutePath() + File.separator
                    + BASE_DIR;
            file = new File(path);
        }
        return file;
    }

    /**
     * 取得上传的附件目录
     * 
     * @return
     */
    public File getUploadAttachmentDir() {
        // Builds <storage>/ObjectOnly/upload_attachments and creates it when absent; null when
        // storage isn't mounted.
        String sdcardState = Environment.getExternalStorageState();
        File uploadAttachmentDir = null;
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getAbsolutePath() + File.separator
                    + BASE_DIR + File.separator + "upload_attachments";
            uploadAttachmentDir = new File(path);
            if (!uploadAttachmentDir.exists()) {
                uploadAttachmentDir.mkdirs();
            }
        }

        return uploadAttachmentDir;
    }

    /**
     * 取得上传的图片目录
     * 
     * @return
     */
    public File getUploadImageDir() {
        // Same as the attachment folder but for upload_images; onPhotoCropped treats a null return
        // as no storage and skips the copy.
        String sdcardState = Environment.getExternalStorageState();
        File uploadImageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getAbsolutePath() + File.separator
                    + BASE_DIR + File.separator + "upload_images";
            uploadImageDir = new File(path);
            if (!uploadImageDir.exists()) {
                uploadImageDir.mkdirs();
            }
        }

        return uploadImageDir;
    }

    /**
     * 取得图片的缓存目录
     * 
     * @return
     */
    public String getImageCacheDir() {
        // Returns the path as a String and does not create the folder; null when storage isn't
        // mounted.
        String sdcardState = Environment.getExternalStorageState();
        String dir = null;
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            dir = sdcardDir.getAbsolutePath() + File.separator
                    + BASE_DIR + File.separator + "image_caches";
        }

        return dir;
    }

    /**
     * Memory cache of 20 percent, three loader threads, and a disk cache of 1024 * 1024 * 10 =
     * 10,485,760 bytes in the image cache folder. It reads the static app, so onCreate must have
     * run; callers chain placeholder settings onto the result before display.
     */
    public FinalBitmap getFinalBitmap() {
        return FinalBitmap.create(this).configMemoryCachePercent(0.2f)
                .configBitmapLoadThreadSize(3)
                .configDiskCacheSize(1024 * 1024 * 10)
                .configDiskCachePath(app.getImageCacheDir());
    }
    
    /**
     * Exception处理
     */
    private void initErrorHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }
    
    /**
     * Counts push registration attempts for the whole process; it is static and never reset.
     */
    private static int pushInit = 0;
    /**
     * 初始化推送
     */
    private void initPush() {
        // 推送
        Setting setting = new Setting(this);
        // 0 is the default when no USERID is stored, and then push registration is skipped.
        Integer userId = setting.getInt("USERID",0);
        if (userId!=0) {
            // Caps attempts at five: onCreate makes the first, and each onFail calls initPush
            // again. After the fifth attempt pushInit is 5, so the next failure ends the chain.
            if(pushInit < 5){
                pushInit++;
                // The account is registered under the Md5Utils.md52 value of the user id string
                // rather than the raw id.
                XGPushManager.registerPush(getApplicationContext(),Md5Utils.md52(userId.toString()), new XGIOperateCallback() {
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.w(ObjectOnlyApplication.class.getName(), "+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                        initPush();
                    }
        
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.w(ObjectOnlyApplication.class.getName(), "+++ register push sucess. token:" + data);
                    }
                });
            }
        }
    }
    
    /**
     * 初始化QCloud密钥
     */
    private void initQCloud() {
        // QCloud
        QCloudSignReq qCloudSignReq = new QCloudSignReq();
        Setting setting = new Setting(this);
        // The request is sent only when a UKEY is stored; the reply goes to QCloudSignHandler, and
        // send errors are only printed.
        qCloudSignReq.setUkey(setting.getString("UKEY", null));
        if (qCloudSignReq.getUkey() != null) {
            QCloudSignHandler qCloudSignHandler = new QCloudSignHandler(this,
                    qCloudSignReq);
            try {
                ObjectOnlyClient.getQCloudSign(qCloudSignReq, qCloudSignHandler,
                        this);
            } catch (AccountException e) {
                e.printStackTrace();
            } catch (UnknownException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 初始化QQmta
     */
    private void initQQmta() {
        // Sends one custom event named onCreate with an empty argument on each process start.
        StatService.trackCustomEvent(this, "onCreate", "");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the steps below, and getFinalBitmap, can reach the instance through app.
        app = this;
        // Registers saripaar's Size annotation with its Validator before any screen validates a
        // form.
        Validator.registerAnnotation(Size.class);
        
        // 建立目录
        createSDCardDir();
        
        // 初始化Exception处理
        initErrorHandler();
        
        // 初始化QCloud
        initQCloud();
        
        // 初始化推送
        initPush();

        // 腾讯统计
        initQQmta();

    }
}
