package api;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.core.backend.service.response.ResponseObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.ChangeNotifyBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves a device's notify settings (push kinds, interval, do-not-disturb period). The outcome,
 * failures included, arrives as one RxResponse on the main thread.
 */
public class NotifyService {

    public static Observable<RxResponse<ChangeNotifyBean>> updateNotify(JSONObject params) {
        return Observable.create(emitter -> BizApiProvider.getBizApi().editPersonalInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<>(emitter)));
    }
}
