package com.cyviro.kcp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public class BJKCPClient implements IBJNetworkClient {
    static {
        // Runs when the class is first initialized, before any native method can be called; if the
        // library is missing, it fails here.
        System.loadLibrary("_kcp_client_sdk");
    }
    /**
     * Default retry count, also used when sendMessage gets a negative count. It is public and
     * mutable, and a change affects only later sends.
     */
    public static int MESSAGE_SEND_RETRY_COUNT = 5;


    private static final String TAG = "kcp-client";
    private String                mClientName;
    private String                url;
    private BJNetworkClientState  currentState = BJNetworkClientState.Offline;
    private BJNetworkClientListener listener;
    private SendMessageThread       mSendMessageThread;
    private long                    clientId;

    /**
     * Resolves the host on an AsyncTask but blocks on get(), so the caller waits for the lookup.
     * Returns null for an unknown host or an interrupted or failed wait.
     */
    private static String getINetAddress(String host) {
        String ipAddress = null;
        AsyncTask<String, Integer, String> myAsyncTask = new MyAsyncTask().execute(host);
        try {
            ipAddress = myAsyncTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        myAsyncTask.cancel(true);
        return ipAddress;
    }

    /**
     * State becomes Offline before the listener hears of the failure, so a listener that reads
     * getState sees Offline.
     */
    @CalledByNative
    private void onConnectFailed(int code) {
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (listener != null) {
            listener.onFailure(this, new IOException("connect fail code " + code));
        }
    }

    /**
     * Only a thread still in the NEW state is started. connect() swaps an already started thread
     * for a clone, so a reconnect arrives here with a fresh thread.
     */
    @CalledByNative
    private void onConnected() {
        setAndNotifyStateChanged(BJNetworkClientState.Connected);
        if (mSendMessageThread.getState() == Thread.State.NEW) {
            mSendMessageThread.start();
        }
    }

    /**
     * Code 0 is a normal close and goes to onClose; any other code goes to onFailure. The sender
     * is stopped before the state change is reported; it is kept, so messages sent meanwhile wait
     * in its queue and connect() hands them to a fresh thread.
     */
    @CalledByNative
    private void onDisconnected(int code) {
        if (mSendMessageThread != null) {
            mSendMessageThread.interrupt();
        }
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (code != 0 && listener != null) {
            listener.onFailure(this, new IOException("kcp client onDisconneted code " + code));
        } else if (listener != null) {
            listener.onClose(this);
        }
    }

    @CalledByNative
    private void onMessageReceived(String msg) {
        if (listener != null) {
            listener.onMessage(this, msg);
        }
    }

    /**
     * Notifies only on a real change, so disconnect() after onDisconnected does not report Offline
     * twice.
     */
    private void setAndNotifyStateChanged(BJNetworkClientState state) {
        if (currentState == state) {
            return;
        }
        currentState = state;
        if (listener != null) {
            listener.onStateChanged(this, this.currentState);
        }
    }

    /**
     * Static; logs go to a kcpLog folder under the app's external files directory.
     */
    public static void setLogPath(Context context) {
        File file = new File(context.getExternalFilesDir(""),"kcpLog");
        if (!file.exists()){
            file.mkdirs();
        }
        setKCPLogPath(file.getAbsolutePath());
    }

    /**
     * Does nothing unless Offline, so a call while connecting or connected is ignored.
     */
    @Override
    public void connect() {
        if (currentState != BJNetworkClientState.Offline) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is empty!");
        }
        setAndNotifyStateChanged(BJNetworkClientState.Connecting);
        String protocol;
        String host;
        String port;
        int protocolSegIdx = url.indexOf(":");
        int portSegIdx = url.lastIndexOf(":");
        protocol = url.substring(0, protocolSegIdx);
        host = url.substring(protocolSegIdx + 3, portSegIdx);
        port = url.substring(portSegIdx + 1);
        String ip = "";
        if (!protocol.equalsIgnoreCase("kcp")) {
            setAndNotifyStateChanged(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(this, new IOException("url error"));
            }
        } else {
            ip = getINetAddress(host);
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                //已启动过的线程不能再次 start，换成保留待发队列的新线程
                // (before the native connect: onConnected may come back before it returns)
                if (mSendMessageThread.getState() != Thread.State.NEW) {
                    mSendMessageThread = mSendMessageThread.clone();
                }
                int ret = connect(ip, Integer.parseInt(port), clientId);
                // A nonzero return is reported with its code. A zero return does not mean
                // connected yet; state becomes Connected only through onConnected.
                if (ret != 0) {
                    setAndNotifyStateChanged(BJNetworkClientState.Offline);
                    if (listener != null) {
                        listener.onFailure(this, new IOException("connect error code " + ret));
                    }
                    return;
                }
            } else {
                setAndNotifyStateChanged(BJNetworkClientState.Offline);
                if (listener != null) {
                    listener.onFailure(this, new IOException("url error"));
                }
            }
        }
    }

    /**
     * Order: stop the sender (pending messages go with it, and a fresh, empty one takes its place),
     * report Offline and onClose, clear the listener, then free the native client. Because the listener is cleared before release, native callbacks after this reach no
     * listener. clientId is 0 afterwards.
     */
    @Override
    public void disconnect() {
        if (mSendMessageThread != null) {
            mSendMessageThread.interrupt();
            mSendMessageThread = new SendMessageThread();
        }
        setAndNotifyStateChanged(BJNetworkClientState.Offline);
        if (listener != null) {
            listener.onClose(this);
        }
        listener = null;
        release(clientId);
        clientId = 0;
    }

    @Override
    public String getAddress() {
        return url;
    }

    @Override
    public String getClientName() {
        if (mClientName == null) {
            mClientName = "BJKCPClient";
        }
        return mClientName;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.KCP;
    }

    /**
     * Returns a copy of the pending messages; later sends do not change it.
     */
    @Override
    public List<BJMessageBody> getRequestQueue() {
        List<BJMessageBody> joinedList = new ArrayList<>(mSendMessageThread.mMessageQueue);
        return joinedList;
    }

    @Override
    public BJNetworkClientState getState() {
        return currentState;
    }

    public void notifyNetworkSwitch(int networkType) {
        notifyNetworkSwitch(networkType, clientId);
    }

    @Override
    public void sendMessage(String msg) {
        sendMessage(msg, MESSAGE_SEND_RETRY_COUNT);
    }

    /**
     * A negative retry falls back to the default. Null or empty messages are dropped without
     * notice. Queued messages wait until the thread is started by onConnected.
     */
    @Override
    public void sendMessage(String msg, int retry) {
        if (retry < 0) {
            retry = MESSAGE_SEND_RETRY_COUNT;
        }
        if (!TextUtils.isEmpty(msg)) {
            mSendMessageThread.add(msg, retry);
        }
    }

    @Override
    public void setAddress(String address) {
        this.url = address;
    }

    public void setClientInfo(Map<String, String> info) {
        setClientInfo(info, clientId);
    }

    @Override
    public void setClientName(String name) {
        this.mClientName = name;
    }

    public void setConnectionTimeout(int time) {
        setConnectionTimeout(time, clientId);
    }


    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    private native long createClient(String kconfig);

    private native int connect(String host, int port, long id);

    private native int send(String msg, long id);

    private native void notifyNetworkSwitch(int networkType, long clientId);

    private native void setClientInfo(Map<String, String> clientInfo, long clientId);

    private native void setConnectionTimeout(int time, long clientId);

    private native void release(long clientId);

    private static native void setKCPLogPath(String path);

    public static native void releaseKCPLogPath();

    public static class MyAsyncTask extends AsyncTask<String, Integer, String> {
        public String ipAddress;

        private MyAsyncTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                InetAddress address = InetAddress.getByName(strings[0]);
                return address.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            this.ipAddress = s;
        }
    }

    public BJKCPClient(String clientName) {
        this(clientName, null);
    }

    public BJKCPClient(String clientName, String kconfig) {
        clientId = createClient(kconfig);
        mClientName = clientName;
        mSendMessageThread = new SendMessageThread();
    }

    /**
     * Daemon, so it never keeps the process alive. A Thread can be started only once, so clone
     * hands the pending queue itself on to a new, unstarted thread: a message the interrupted sender
     * puts back (see run) must land where the new one reads.
     */
    public class SendMessageThread extends Thread implements Cloneable{

        private LinkedBlockingQueue<BJMessageBody> mMessageQueue = new LinkedBlockingQueue<>();

        private SendMessageThread(){
            super("SendMessageThread");
            setDaemon(true);
        }

        @Override
        public SendMessageThread clone(){
            SendMessageThread clonedThread = new SendMessageThread();
            clonedThread.mMessageQueue = mMessageQueue;
            return clonedThread;
        }

        public void add(String message, int retryCount) {
            BJMessageBody body = new BJMessageBody(message, retryCount);
            body.retryCount = retryCount;
            mMessageQueue.add(body);
        }

        /**
         * A send return of 0 means success. A failed send goes back to the end of the queue with
         * one retry less; once retryCount is below zero, the listener gets onSentMessageFailure. Interruption ends the loop either at the loop check or while
         * blocked in take(). take() can still return a message when the interrupt comes as it is
         * woken; the loop check then ends the thread with that message unsent, so it goes back to
         * the queue for the next sender.
         */
        @Override
        public void run() {
            // Null on the first pass, so the loop only takes from the queue.
            BJMessageBody body = null;
            while (!Thread.interrupted()) {
                if (body != null) {
                    while (true) {
                        int ret = BJKCPClient.this.send(body.getContent(), clientId);
                        if (ret == 0) break;
                        if (body.retryCount >= 0) {
                            body.retryCount--;
                            mMessageQueue.add(body);
                            break;
                        } else {
                            if (BJKCPClient.this.listener != null) {
                                BJKCPClient.this.listener.onSentMessageFailure(BJKCPClient.this, body);
                            }
                            break;
                        }
                    }
                }
                try {
                    body = mMessageQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (body != null) {
                mMessageQueue.add(body);
            }
        }
    }

}
