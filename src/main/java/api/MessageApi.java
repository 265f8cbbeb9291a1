/*
 * Wraps four alarm-message calls of the biz API (list, delete, filter options, tip) so that each
 * reply is turned into an RxResponse by ResponseObserver. All four go through wrap, which moves
 * the request onto the io scheduler before handing its answer to the emitter.
 */
package api;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.response.ResponseObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.data.structure.Response;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Alarm-message requests of the message tab. Each outcome arrives as one RxResponse on the main
 * thread.
 */
public class MessageApi {

    /**
     * The fastjson params go to the query unchanged, so the caller builds the whole request.
     */
    public static Observable<RxResponse<MessageDataBean>> getMessageList(JSONObject params) {
        return wrap(BizApiProvider.getBizApi().queryAlarmMessages(params));
    }

    public static Observable<RxResponse<String>> deleteMessages(HashMap<String, String> params) {
        return wrap(BizApiProvider.getBizApi().deleteAlarmMessage(params));
    }

    /** deviceList: the uuids of the devices in scope, comma-separated. */
    public static Observable<RxResponse<List<AlertMessageFilterBean>>> getMessageFilter(String deviceList) {
        // The comma-separated uuids are sent as one value under the single key uuid.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", deviceList);
        return wrap(BizApiProvider.getBizApi().getAlarmMessageFilter(params));
    }

    public static Observable<RxResponse<MessageTipDataBean>> getMessageTip(HashMap<String, String> params) {
        return wrap(BizApiProvider.getBizApi().getAlarmMessageTip(params));
    }

    /**
     * Observable.create runs the lambda only when the result is subscribed, once for each
     * subscriber, so nothing is sent until then.
     */
    private static <T> Observable<RxResponse<T>> wrap(Observable<Response<T>> request) {
        return Observable.create(emitter -> request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<>(emitter)));
    }
}
