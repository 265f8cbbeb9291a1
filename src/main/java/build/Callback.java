package build;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.NotifyDataBean;

import io.reactivex.Observable;

/** Queries of a device's own settings on the server (DeviceInfoManager.newQueryCallback()). */
public interface Callback {
    /** The device's alarm notification switches; the outcome, failures included, is one RxResponse. */
    Observable<RxResponse<NotifyDataBean>> queryNotify(String uuid);
}
