/*
 * Base class for a single Bluetooth LE request that runs against a shared connection. A caller
 * passes a completion listener to process, which checks Bluetooth state, registers this object as
 * a connection callback and then runs the subclass's execute. Subclasses can arm startTimeout; the
 * timeout message sets timedOut and closes the connection, so a later failed result reports the
 * timeout code through finish. finish and cancel both unregister the callback, drop pending
 * handler messages and report one code through notifyResult on the main thread, with extras
 * carrying any result data. setConnection and setClient must be called before process, since
 * nearly every method forwards to those objects.
 */
package ble.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import app.ble.BleConnection;
import app.ble.RequestListener;
import bluetooth.BleCallback;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.uaa4_2;
import response.BleResponseCallback;
import support.BluetoothStatus;
import support.ExceptionReporter;

import java.util.UUID;

/**
 * 请求抽象基类
 *
 */
public abstract class BleRequest implements BleConnection, RequestHost, Handler.Callback, BleCallback, uaa4_2 {

    /**
     * Sent on handler by startTimeout and handled in handleMessage; cancelTimeout removes only
     * this message.
     */
    public static final int MSG_TIMEOUT = 32;

    public BleConnection connection;
    public uaa4_2 client;
    public RequestListener callback;
    public BleResponseCallback listener;
    /**
     * Set by notifyResult so the response listener hears at most one code, even when cancel and
     * finish both run.
     */
    public boolean finished;

    /**
     * Bound to Looper.myLooper() of the constructing thread, so that thread needs a Looper and
     * timeout messages are handled there.
     */
    public Handler handler;
    public Bundle extras; // 请求结果扩展参数
    public Handler mainHandler;
    public String tag;
    /**
     * Lets onResult report -7 instead of -1 when the failure came after the timeout.
     */
    public boolean timedOut;

    public Bundle getExtras() {
        return extras;
    }

    public BleRequest(BleResponseCallback callback) {
        listener = callback;
        extras = new Bundle();
        handler = new Handler(Looper.myLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void cancel() {
        // Runs before anything else, as in process and finish; it forwards to client, so setClient
        // must already have been called.
        㼼();

        log(String.format("request canceled"));

        // A null token removes every pending message and callback, including a pending timeout.
        handler.removeCallbacksAndMessages(null);
        removeListener(this);
        // Reports -2; unlike finish, the RequestListener from process is not told that the request
        // completed.
        notifyResult(-2);
    }

    @Override
    public boolean handleMessage(Message m) {
        switch (m.what) {
            case MSG_TIMEOUT: {

                // Set before close so that an onResult(false) raised afterwards maps to -7.
                timedOut = true;
                close();
            }
            break;
        }
        // Always true, so the Handler treats every message as handled.
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * 执行请求
     */
    public abstract void execute();

    @Override
    public void close() {
        log(String.format("close gatt"));
        connection.close();
    }

    /**
     * 获取请求执行超时时间，默认30s，子类覆盖此方法可设定自己的超时
     *
     * @return 请求执行超时时间
     */
    public long getTimeout() {
        // 30000 ms, which is 30 s; startTimeout uses this delay.
        return 30000L;
    }

    @Override
    public final void process(RequestListener l) {
        㼼();

        // Stored before any finish call below, because finish calls callback.onRequestComplete.
        callback = l;
        ExceptionReporter.info(String.format("Process %s, status = %s", getClass().getSimpleName(), getStatusMessage()));

        // Bluetooth off ends with -4 and unavailable with -5; in both cases execute never runs.
        if (!BluetoothStatus.isEnabled()) {
            finish(-4);
        } else if (!BluetoothStatus.isAvailable()) {
            finish(-5);
        } else {
            try {
                // Registered before execute so that callbacks raised while execute runs already
                // reach this request.
                addListener(this);
                execute();
            } catch (Throwable e) {
                ExceptionReporter.report(e);
                // Any throwable from addListener or execute ends the request with -10.
                finish(-10);
            }
        }
    }

    public void notifyResult(final int code) {
        if (finished) {
            return;
        }
        finished = true;
        // Delivery is posted to the main thread whatever thread finished the request; exceptions
        // thrown by the listener are printed, not propagated.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onResult(code, extras);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求处理完毕
     *
     * @param code 请求执行结果
     */
    public void finish(int code) {
        㼼();

        log(String.format("request complete: code = %d", code));

        handler.removeCallbacksAndMessages(null);
        removeListener(this);

        notifyResult(code);
        // Runs synchronously, while the listener call above has only been queued.
        callback.onRequestComplete(this);
    }

    @Override
    public boolean enableNotify(UUID serviceUUID, UUID characterUUID, boolean isEnable) {
        return connection.enableNotify(serviceUUID, characterUUID, isEnable);
    }

    @Override
    public BleGattProfile getProfile() {
        return connection.getProfile();
    }

    public void cancelTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    public int getInt(String key, int defVal) {
        return extras.getInt(key, defVal);
    }

    @Override
    public boolean hasDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID) {
        return connection.hasDescriptor(serviceUUID, characterUUID, descriptorUUID);
    }

    @Override
    public void addListener(BleCallback listener) {
        connection.addListener(listener);
    }

    @Override
    public boolean enableIndicate(UUID serviceUUID, UUID characterUUID, boolean isEnable) {
        return connection.enableIndicate(serviceUUID, characterUUID, isEnable);
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void removeListener(BleCallback listener) {
        connection.removeListener(listener);
    }

    @Override
    public boolean isConnecting() {
        return connection.isConnecting();
    }

    @Override
    public void onResult(boolean ok) {
        if (!ok) {
            // Only failures end the request here; success is left to subclasses.
            finish(timedOut ? -7 : -1);
        }
    }

    @Override
    public boolean writeDescriptor(UUID serviceUUID, UUID characterUUID, UUID descriptorUUID,
                                   byte[] data) {
        return connection.writeDescriptor(serviceUUID, characterUUID, descriptorUUID, data);
    }

    @Override
    public boolean requestMtu(int mtu) {
        return connection.requestMtu(mtu);
    }

    @Override
    public boolean hasCharacteristic(UUID serviceUUID, UUID characterUUID) {
        return connection.hasCharacteristic(serviceUUID, characterUUID);
    }

    @Override
    public boolean isReady() {
        return connection.isReady();
    }

    public void startTimeout() {
        // Uses getTimeout, 30 s unless a subclass overrides it; finish, cancel or cancelTimeout
        // withdraw the message.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, getTimeout());
    }

    public void putInt(String key, int value) {
        extras.putInt(key, value);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void log(String s) {
        ExceptionReporter.debug(String.format("%s %s >>> %s", getClass().getSimpleName(), getTag(), s));
    }

    public void setClient(uaa4_2 client) {
        this.client = client;
    }

    @Override
    public boolean writeCharacteristic(UUID serviceUUID, UUID characterUUID, byte[] data) {
        return connection.writeCharacteristic(serviceUUID, characterUUID, data);
    }

    @Override
    public boolean writeCharacteristicNoResponse(UUID serviceUUID, UUID characterUUID, byte[] data) {
        return connection.writeCharacteristicNoResponse(serviceUUID, characterUUID, data);
    }

    public void setConnection(BleConnection connection) {
        this.connection = connection;
    }

    public String getStatusMessage() {
        // Built from the connection's MTU by a library helper; process logs it.
        return com.inuker.bluetooth.library.u14e9_2.ᣥ(getMtu());
    }

    @Override
    public int getMtu() {
        return connection.getMtu();
    }

    public void putBytes(String key, byte[] value) {
        extras.putByteArray(key, value);
    }

    @Override
    public boolean isClosed() {
        return connection.isClosed();
    }

    public void putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
    }

    @Override
    public void 㼼() {
        // Forwards to client and throws NullPointerException if setClient was never called.
        client.㼼();
    }
}
