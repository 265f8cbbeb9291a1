/*
 * Lazily creates one shared ApiService from the Retrofit instance supplied by ApiClient, using
 * double-checked locking on the volatile bizApi field; reset clears that field so the next
 * getBizApi call builds a new instance.
 */
package api;

import app.api.ApiClient;
import com.tg.appcommon.android.AppLogger;

/**
 * 业务接口提供类
 *
 * 类名 BizApiProvider.java
 * */
@Deprecated
public class BizApiProvider {

    /**
     * 标签
     */
    private static final String TAG = "TGHttp#Biz";

    /**
     * 业务接口实例
     */
    private static volatile ApiService bizApi;

    /**
     * 获取业务接口
     *
     * 方法 getBizApi
     * */
    @Deprecated
    public static ApiService getBizApi(){
        if(bizApi == null){
            synchronized (BizApiProvider.class) {
                // Rechecked under the lock so two threads that both saw null create only one
                // instance.
                if(bizApi == null){
                    AppLogger.d(TAG,"init biz api");
                    bizApi = ApiClient.getRetrofit().create(ApiService.class);
                }
            }
        }
        return bizApi;
    }


    /**
     * 重置api
     *
     * 方法 reset
     * */
    public static void reset(){
        AppLogger.d(TAG,"[reset] ");
        bizApi = null;
    }
}
