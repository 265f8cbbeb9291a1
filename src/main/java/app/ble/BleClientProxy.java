/*
 * Turns every BleOperator call for one device address into a message on a given looper, so the
 * operations reach that device's BleRequestQueue from that looper's thread. create builds the
 * instance and wraps it in a proxy; intercept packs each call into a MethodCall and posts it, and
 * handleMessage later replays it through MethodCall.callFrom. The BleOperator methods forward to
 * the queue, which getClient creates on first use and keeps in the client field.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import callback.BleResponseCallback;
import app.proxy.MethodCall;
import app.proxy.ProxyFactory;
import app.proxy.ProxyInterceptor;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleClientProxy implements BleOperator, ProxyInterceptor, Handler.Callback {

    public BleRequestQueue client;
    public String address;
    public Handler handler;

    public BleClientProxy(String address, Looper looper) {
        this.address = address;
        // The handler is bound to the passed looper, so handleMessage runs on that looper's thread
        // whatever thread invoked the proxy.
        this.handler = new Handler(looper, this);
    }

    public static BleOperator create(String address, Looper looper) {
        BleClientProxy handler = new BleClientProxy(address, looper);
        // The one instance is passed both as the first argument and as the interceptor; callers
        // receive only the proxy, typed as BleOperator.
        return (BleOperator) ProxyFactory.newProxyStrict(handler, BleOperator.class, handler);
    }

    public final BleRequestQueue getClient() {
        // Created on first use and reused afterwards; when calls arrive through handleMessage this
        // check runs on the single looper thread, one call at a time.
        if (this.client == null) {
            this.client = BleRequestQueue.create(this.address);
        }
        return this.client;
    }

    // Every proxied call is posted to the handler so it runs on the looper's thread.
    @Override
    public boolean intercept(Object proxy, Method method, Object[] args) {
        // handleMessage reads only msg.obj, so the what value of 0 carries no meaning.
        handler.obtainMessage(0, new MethodCall(proxy, method, args)).sendToTarget();
        return true;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Runs the MethodCall built in intercept; returning true tells Handler the message is
        // consumed, so Handler's own handleMessage is skipped.
        MethodCall.callFrom(msg.obj);
        return true;
    }

    @Override
    public void disconnect() {
        getClient().release();
    }

    @Override
    public void writeCharacteristic(UUID service, UUID characters, byte[] value, BleResponseCallback callback) {
        getClient().writeCharacteristic(service, characters, value, callback);
    }

    @Override
    public void readDescriptor(UUID service, UUID characters, UUID descriptor, BleResponseCallback callback) {
        getClient().readDescriptor(service, characters, descriptor, callback);
    }

    @Override
    public void readCharacteristic(UUID service, UUID characters, BleResponseCallback callback) {
        // readCharacteristic maps to the queue's readCharacteristicValue, while
        // readCharacteristicValue below maps to the queue's readValue.
        getClient().readCharacteristicValue(service, characters, callback);
    }

    @Override
    public void unnotify(UUID service, UUID characters, BleResponseCallback callback) {
        getClient().unnotify(service, characters, callback);
    }

    @Override
    public void requestMtu(int mtu, BleResponseCallback callback) {
        getClient().requestMtu(mtu, callback);
    }

    @Override
    public void notify(UUID service, UUID characters, BleResponseCallback callback) {
        getClient().notify(service, characters, callback);
    }

    @Override
    public void release() {
        getClient().getGattProfile();
    }

    @Override
    public void cancelRequests(int requestType) {
        // requestType is passed unchanged to clearRequests.
        getClient().clearRequests(requestType);
    }

    @Override
    public void writeDescriptor(UUID service, UUID characters, UUID descriptor, byte[] value, BleResponseCallback callback) {
        getClient().writeDescriptor(service, characters, descriptor, value, callback);
    }

    @Override
    public void readCharacteristicValue(UUID service, UUID characters, BleResponseCallback callback) {
        getClient().readValue(service, characters, callback);
    }

    @Override
    public void readRssi(BleResponseCallback callback) {
        getClient().readRssi(callback);
    }

    @Override
    public void writeCharacteristicNoResponse(UUID service, UUID characters, byte[] value, BleResponseCallback callback) {
        getClient().writeCharacteristicNoResponse(service, characters, value, callback);
    }

    @Override
    public void connect(BleConnectOptions options, BleResponseCallback callback) {
        getClient().connect(options, callback);
    }
}
