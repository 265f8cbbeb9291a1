/*
 * Serialises requests for one device address so that at most one is in flight at a time. Each
 * public operation wraps its arguments in a request object and hands it to addRequest, which binds
 * it to this queue, the address tag and the shared connection, appends it, and posts MSG_PROCESS.
 * handleMessage then runs processNext, which moves the head into currentRequest and starts it. The
 * request reports back through onRequestComplete, which clears currentRequest and schedules the
 * next one. addRequest, clearRequests, release and onRequestComplete must run on the thread that
 * built the queue, which 㼼 enforces.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.uaa4_2;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import callback.BleResponseCallback;
import utils.CollectionUtils;
import utils.ExceptionReporter;
import ble.request.BleRequest;
import request.ConnectRequest;
import request.GetProfileRequest;
import request.NotifyRequest;
import request.ReadCharacteristicRequest;
import request.ReadDescriptorRequest;
import request.ReadRssiRequest;
import request.ReadValueRequest;
import request.RequestMtuRequest;
import request.UnnotifyRequest;
import request.WriteDescriptorRequest;
import request.WriteNoResponseRequest;
import request.WriteRequest;

/**
 * 同一时间只有一个蓝牙请求
 */
public class BleRequestQueue implements RequestListener, uaa4_2, Handler.Callback {

    /**
     * Request now being processed; null means idle, and processNext starts nothing while it is
     * set.
     */
    public BleRequest currentRequest;

    /**
     * Pending requests in FIFO order, not including currentRequest; its size is capped by
     * MAX_QUEUE_SIZE.
     */
    public List<BleRequest> requestQueue;

    /**
     * A single connection shared by every accepted request, created in the constructor and closed
     * by release.
     */
    public BleConnection connection;

    public String macAddress;

    /**
     * Bound to the constructing thread's looper, so processing always runs on that thread after
     * the calling method has returned.
     */
    public Handler handler;

    public static final int MSG_PROCESS = 0x12;

    /**
     * Counts only pending requests: with 100 waiting, the next addRequest is rejected even though
     * one more may be running.
     */
    public static final int MAX_QUEUE_SIZE = 100;

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but still reported as handled.
        if (msg.what == MSG_PROCESS) {
            processNext();
        }
        return true;
    }

    @Override
    public void onRequestComplete(BleRequest request) {
        㼼();
        // A completion from any request other than the current one is treated as a programming
        // error, so a stale or duplicate completion cannot free the slot early.
        if (request != currentRequest) {
            throw new IllegalStateException("request not match");
        }
        currentRequest = null;
        scheduleNext(10);
    }

    public BleRequestQueue(String macAddress) {
        this.macAddress = macAddress;
        requestQueue = new LinkedList<>();
        connection = new BleConnectionImpl(macAddress, this);
        // Looper.myLooper is the constructing thread's looper, which pins all later work to that
        // thread.
        handler = new Handler(Looper.myLooper(), this);
    }

    public void release() {
        㼼();
        ExceptionReporter.report(String.format("Process disconnect"));
        // The running request is cancelled first, then every pending one; MSG_PROCESS messages
        // still queued afterwards find an empty queue and do nothing.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        for (BleRequest request : requestQueue) {
            request.cancel();
        }
        requestQueue.clear();
        connection.close();
    }

    public final void addRequest(BleRequest request) {
        㼼();
        // A rejected request is never given this queue, tag or connection and is answered at once
        // with code -8.
        if (requestQueue.size() < MAX_QUEUE_SIZE) {
            request.setClient(this);
            request.setTag(macAddress);
            request.setConnection(connection);
            requestQueue.add(request);
        } else {
            // 队列已满
            request.notifyResult(-8);
        }

        // Scheduled even on rejection; processNext then only starts whatever is already queued.
        scheduleNext(10);
    }

    public void clearRequests(int mask) {
        㼼();
        ExceptionReporter.report(String.format("clearRequest %d", mask));
        LinkedList<BleRequest> clears = new LinkedList<>();
        // Mask 0 selects every pending request regardless of type.
        if (mask == 0) {
            clears.addAll(requestQueue);
        } else {
            for (BleRequest request : requestQueue) {
                if (matchesRequestType(request, mask)) {
                    clears.add(request);
                }
            }
        }
        // Matches are collected first and removed afterwards, so requestQueue is not modified
        // while it is iterated. currentRequest is never touched here.
        for (BleRequest req : clears) {
            req.cancel();
        }
        requestQueue.removeAll(clears);
    }

    // mask: 1 通知, 2 写, 4 读/取消通知, 8 RSSI
    public final boolean matchesRequestType(BleRequest request, int mask) {
        // Bits are tested independently, so a combined mask matches any selected kind: mask 6
        // matches write, write-no-response, read-value, read-characteristic and unnotify requests.
        // Connect, MTU, descriptor and profile requests match no bit and are cleared only by mask
        // 0.
        if ((mask & 1) != 0 && request instanceof NotifyRequest) {
            return true;
        }
        if ((mask & 2) != 0 && (request instanceof WriteRequest || request instanceof WriteNoResponseRequest)) {
            return true;
        }
        if ((mask & 4) != 0 && (request instanceof ReadValueRequest
                || request instanceof ReadCharacteristicRequest
                || request instanceof UnnotifyRequest)) {
            return true;
        }
        if ((mask & 8) != 0 && request instanceof ReadRssiRequest) {
            return true;
        }
        return false;
    }

    public final void processNext() {
        // Each addRequest posts its own message, so several may arrive together; this guard makes
        // the extra ones harmless.
        if (currentRequest != null) {
            return;
        }

        if (CollectionUtils.isEmpty(requestQueue)) {
            return;
        }

        // currentRequest is set before process runs, so a request that completes synchronously
        // still passes the match check in onRequestComplete.
        currentRequest = requestQueue.remove(0);
        currentRequest.process(this);
    }

    public final void scheduleNext(long delay) {
        // Messages are not de-duplicated; each call adds another MSG_PROCESS.
        handler.sendEmptyMessageDelayed(MSG_PROCESS, delay);
    }

    public static BleRequestQueue create(String macAddress) {
        return new BleRequestQueue(macAddress);
    }

    public void notify(UUID service, UUID character, BleResponseCallback callback) {
        addRequest(new NotifyRequest(service, character, callback));
    }

    public void unnotify(UUID service, UUID character, BleResponseCallback callback) {
        addRequest(new UnnotifyRequest(service, character, callback));
    }

    public void writeCharacteristic(UUID service, UUID character, byte[] value, BleResponseCallback callback) {
        addRequest(new WriteRequest(service, character, value, callback));
    }

    public void readCharacteristic(UUID service, UUID character, BleResponseCallback callback) {
        addRequest(new ReadCharacteristicRequest(service, character, callback));
    }

    public void writeCharacteristicNoResponse(UUID service, UUID character, byte[] value, BleResponseCallback callback) {
        addRequest(new WriteNoResponseRequest(service, character, value, callback));
    }

    public void connect(BleConnectOptions options, BleResponseCallback callback) {
        addRequest(new ConnectRequest(options, callback));
    }

    public void readDescriptor(UUID service, UUID character, UUID descriptor, BleResponseCallback callback) {
        addRequest(new ReadDescriptorRequest(service, character, descriptor, callback));
    }

    public void writeDescriptor(UUID service, UUID character, UUID descriptor, byte[] value, BleResponseCallback callback) {
        addRequest(new WriteDescriptorRequest(service, character, descriptor, value, callback));
    }

    public void readValue(UUID service, UUID character, BleResponseCallback callback) {
        addRequest(new ReadValueRequest(service, character, callback));
    }

    public void requestMtu(int requestMtu, BleResponseCallback callback) {
        addRequest(new RequestMtuRequest(requestMtu, callback));
    }

    public void readRssi(BleResponseCallback callback) {
        addRequest(new ReadRssiRequest(callback));
    }

    public void readCharacteristicValue(UUID service, UUID character, BleResponseCallback callback) {
        // Enqueues the same request type as readCharacteristic, whereas readValue uses
        // ReadValueRequest.
        addRequest(new ReadCharacteristicRequest(service, character, callback));
    }

    public void getGattProfile() {
        // Built with a null callback, so the caller receives no result from this request.
        addRequest(new GetProfileRequest(null));
    }

    @Override
    public void 㼼() {
        // Compares the calling thread with the handler looper's thread and throws on any mismatch.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new IllegalStateException("Thread Context Illegal");
        }
    }

}
