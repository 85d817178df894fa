/*
 * Prepares the files a liveness engine needs by copying three model files and a license from the
 * app's assets into a private directory, then recording their absolute paths in public static
 * fields for other code to read. copy must run first: before it the fields are null, so the two
 * check methods return false. A license downloaded earlier, named from a stored update time,
 * replaces the bundled license path when that file exists on disk.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LicenseUtil {
    static {
        try {
            System.loadLibrary("interactive_liveness_fortified");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    public static String  detectModelPath;
    public static String  alignModelPath;
    public static String  frameModelPath;
    public static String  livenessLicPath;


    /**
     * Each call deletes and re-copies every asset, refreshing the files from the bundled assets.
     * Returns true only when all four paths resolve to existing files; a failed copy is not
     * reported separately from a missing file.
     */
    public static boolean copy(Context context) {
        detectModelPath = getFilePath(context, "M_Detect_Hunter_SmallFace.model");
        alignModelPath = getFilePath(context, "M_Align_occlusion.model");
        frameModelPath = getFilePath(context, "M_Liveness_Cnn_half.model");
        livenessLicPath = getFilePath(context, "SenseID_Liveness_Interactive.lic");

        copyAssetsToFile(context, "M_Detect_Hunter_SmallFace.model", detectModelPath);
        copyAssetsToFile(context, "M_Align_occlusion.model", alignModelPath);
        copyAssetsToFile(context, "M_Liveness_Cnn_half.model", frameModelPath);
        copyAssetsToFile(context, "SenseID_Liveness_Interactive.lic", livenessLicPath);

        // 若已下载过更新的 license 文件，则优先使用
        String  llFile_updateTime = SharedPreferencesUtil.readString(context, "shared_st_face_lic_file_updatetime", "");
        String llFilePath = null;
        // An empty stored time means no downloaded license is recorded. Otherwise the file name is
        // the time, then '#', then a fixed name, in the same directory as the copied files.
        if(!TextUtils.isEmpty(llFile_updateTime)) {
            String licFileName = llFile_updateTime + "#"+"SenseTime_Face.lic";
            llFilePath = getFilePath(context, licFileName);

        }
        if(!TextUtils.isEmpty(llFilePath)){

            // The override applies only if the downloaded file is actually present; otherwise the
            // freshly copied bundled license stays in use.
            if(isFileExists(llFilePath)){
                livenessLicPath = llFilePath;
            }
        }



        return isFileExists(detectModelPath) &&
                isFileExists(alignModelPath) &&
                isFileExists(frameModelPath) &&
                isFileExists(livenessLicPath);
    }

    public static boolean checkModelFile() {
        return
                isFileExists(detectModelPath) &&
                        isFileExists(alignModelPath) &&
                        isFileExists(frameModelPath);
    }

    public static boolean checkLicenseFile() {
        return isFileExists(livenessLicPath);
    }




    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns null if the app has no files directory. The result of mkdir is not checked, so a
     * path is returned even when the directory was not created.
     */
    public static String getFilePath(Context context, String fileName) {
        Context appContext = context.getApplicationContext();
        File cacheDir = appContext.getFilesDir();
        String filePath = null;
        if (cacheDir != null) {
            String dir = cacheDir.getAbsolutePath() + File.separator + "senseTime2";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdir();
            }
            filePath = dir + File.separator + fileName;
        }
        return filePath;
    }


    protected static void copyAssetsToFile(Context context, String modelAssetsFileName, String modelFilePath) {
        if (context == null || TextUtils.isEmpty(modelAssetsFileName) || TextUtils.isEmpty(modelFilePath)) {
            return;
        }

        File modelFile = new File(modelFilePath);
        // An existing file is deleted before writing. If deletion fails, the method returns and
        // the old file stays in place.
        if (modelFile.exists()) {
            if (!modelFile.delete()) {
                return;
            }
        } else {
            File folder = modelFile.getParentFile();
            if (folder != null && !folder.exists()) {
                if (!folder.mkdirs()) {
                    return;
                }
            }
        }

        try {
            Context appContext = context.getApplicationContext();
            InputStream inputStream = appContext.getAssets().open(modelAssetsFileName);

            OutputStream outputStream = new FileOutputStream(modelFilePath);
            byte buffer[] = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; the 1 KB buffer is written
            // only up to the count actually read.
            int length = inputStream.read(buffer);
            while(length > 0){
                outputStream.write(buffer, 0, length);
                length = inputStream.read(buffer);
            }
            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
