/*
 * Defines storage paths, size limits, a timeout and user-facing error texts. The root directories
 * are built when the class loads, from the primary external storage path. Every other directory
 * and file path is concatenated from them at that same moment.
 */
package app.common.config;

import android.os.Environment;

/**
 * 常量
 */
public class AppConstants {

    public static final String APP_ROOT_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/iCamera365/";
    public static final String DCIM_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/DCIM/iCamera/";

    public static final String IMAGE_CACHE_DIR = APP_ROOT_DIR + "cache/images/";
    public static final String SHARE_CACHE_DIR = APP_ROOT_DIR + "cache/share/";

    /**
     * Not final, but LOG_FILE is built from it once at class load, so reassigning LOG_DIR later
     * leaves LOG_FILE in the old folder.
     */
    public static String LOG_DIR = APP_ROOT_DIR + "log/";
    public static String UPLOAD_DIR = APP_ROOT_DIR + "upload/";
    public static String LOG_FILE = LOG_DIR + "log.txt";

    public static int VIDEO_WIDTH = 720;
    public static int VIDEO_HEIGHT = 1280;

    public static int MAX_CONCURRENT_DOWNLOADS = 2;

    public static String SHARE_FOLDER_NAME = "app_share"; // 对外共享目录

    /**
     * Unlike the folder names below it, this one keeps a trailing slash, which matters when it is
     * concatenated.
     */
    public static String DOWNLOAD_FOLDER_NAME = "download/"; // 下载文件存储目录

    public static String IMAGES_FOLDER_NAME = "images"; // 图片文件存储目录
    public static String FILES_FOLDER_NAME = "files"; // 文本文件存储目录
    public static String CACHE_FOLDER_NAME = "cache"; // 缓存文件存储目录
    public static String DB_FOLDER_NAME = "db"; // 数据库文件存储目录

    /**
     * 72 * 1000 * 1000 = 72,000,000 ms, which is 72,000 seconds or 20 hours, and still fits in an
     * int.
     */
    public static int SESSION_TIMEOUT_MS = 72 * 1000 * 1000;

    /** 最大图片大小，10MB */
    public static int MAX_IMAGE_SIZE = 10 * 1024 * 1024;

    /** 最大文件大小，10MB */
    public static int MAX_FILE_SIZE = 10 * 1024 * 1024;

    public static String ERROR_MESSAGE_01 = "无法连接到网络";
    public static String ERROR_MESSAGE_02 = "连接远程地址失败";
    public static String ERROR_MESSAGE_03 = "网络连接出错，请重试";
    public static String ERROR_MESSAGE_04 = "连接超时，请重试";
    public static String ERROR_MESSAGE_05 = "操作失败，请重试";
    /**
     * Messages 05, 06 and 09 have identical text, so the message alone does not tell those cases
     * apart.
     */
    public static String ERROR_MESSAGE_06 = "操作失败，请重试";
    public static String ERROR_MESSAGE_07 = "Http请求参数错误";
    public static String ERROR_MESSAGE_08 = "参数没有包含足够的值";
    public static String ERROR_MESSAGE_09 = "操作失败，请重试";
    public static String ERROR_MESSAGE_10 = "页面未找到";
    public static String ERROR_MESSAGE_11 = "没有权限访问资源";
    public static String ERROR_MESSAGE_12 = "未处理的异常";

}
