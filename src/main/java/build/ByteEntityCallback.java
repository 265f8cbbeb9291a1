/*
 * Answers Callback's notify query with the biz API's alarm-switch call, whose reply
 * DeviceInfoQueryCallback turns into the RxResponse emitted.
 */
package build;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.DeviceInfoQueryCallback;
import com.tg.data.http.entity.NotifyDataBean;

import java.util.HashMap;

import api.BizApiProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Callback over the server's API; results are delivered on the main thread. */
public class ByteEntityCallback implements Callback {

    @Override
    public Observable<RxResponse<NotifyDataBean>> queryNotify(String uuid) {
        // The params map is built and the request started only when the Observable is subscribed,
        // once for each subscriber.
        return Observable.create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("uuid", uuid);
            // The call runs on the io scheduler and its reply reaches the emitter through
            // DeviceInfoQueryCallback.
            BizApiProvider.getBizApi().getAlarmSwitch(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DeviceInfoQueryCallback<>(emitter));
        });
    }
}
