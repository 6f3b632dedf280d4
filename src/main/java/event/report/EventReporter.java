/*
 * Queues report events and posts them in batches from a dedicated HandlerThread, numbering each
 * new event from a message id persisted in MaxPrefs. queueEvent appends under the pendingEvents
 * lock and posts message 1. The worker drains the queue in sendEvents, and postEvents builds and
 * sends the payload. The batch goes back to the head of the queue when no id can be obtained or
 * the POST fails. When no id is stored, buildPayload first asks the server for one. init must run
 * before queueEvent, since sendMessage uses the handler that init creates.
 */
package event.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.EventParams;
import app.utils.Logger;
import app.prefs.MainHandler;
import app.prefs.MaxPrefs;
import dalrovel.DalroVel;

/**
 * @hide
 */
class EventReporter {
    private static String TAG = "appsflyer_EventReport";

    private Context mContext = MainHandler.getContext();

    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Shared between callers of queueEvent and the worker thread, so every access holds its
     * monitor.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();

    public void init() {
        workerThread = new HandlerThread("report event");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        sendEvents();
                        break;
                }
            }
        };
    }

    /**
     * Stops the worker looper; messages still queued are not processed after quit.
     */
    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }

        if (workerThread != null) {
            workerThread.quit();
        }
    }

    void queueEvent(String eventType, EventParams eventParams) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventType, eventParams));
        }
        Logger.v(TAG, "reportEvents");

        // 异步调用
        sendMessage(1);
    }
    /**
     * Removing before sending collapses repeated requests. If several events are queued before the
     * worker runs, only one message with this id is pending, and one sendEvents drains them all.
     */
    void sendMessage(int msgid) {
        handler.removeMessages(msgid);
        handler.sendEmptyMessage(msgid);
    }

    private void sendEvents() {
        // Nothing is dropped when offline or without a uid: events stay queued and go out when a
        // later message arrives.
        if (!DeviceUtils.isNetworkConnected(mContext) || TextUtils.isEmpty(UserSession.getUid())) {
            Logger.v(TAG, "Network not Available or no uid");
            return;
        }

        List<ReportEvent> waitingList;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }

            // 将所有缓存的事件移过去。
            waitingList = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        postEvents(waitingList);
    }

    /**
     * A -1 reply renumbers the whole batch, events numbered in an earlier attempt included.
     */
    private void postEvents(List<ReportEvent> eventList) {
        // 构造请求数据
        JSONObject msgObj = buildPayload(eventList);
        if (msgObj == null) {
            // msgid 获取失败，事件放回队列头部。
            Logger.e(TAG, "no msgid, put event list back");
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, eventList);
            }
            return;
        }

        String url = buildUrl("/report_client_events");
        String data = msgObj.toString();

        Logger.v(TAG, "postEvent:" + data);
        String result = DalroVel.postHttp(url, data);
        if (result == null) {
            // 网络错误，事件放回队列头部。
            Logger.v(TAG, "posthttp error! put event list back: " + data);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, eventList);
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            Logger.v(TAG, "postEvent[result]: " + result);
            // Code 0 means success. Any other code except -1 is only logged, and the batch is not
            // requeued.
            if (code != 0) {
                Log.e(TAG, "postEvent[error]: " + result);
            }
            // 服务返回 -1 时重置本地 msgid，整批事件放回队列头部重新发送
            if (code == -1) {
                // A stored id of 0 makes the next buildPayload fetch a fresh id from the server.
                // Zeroing each event id makes it take a new consecutive id from there.
                saveMsgId(0);
                for (ReportEvent event : eventList) {
                    event.setId(0);
                }
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, eventList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no id can be obtained or JSON building fails, so postEvents requeues the
     * batch. The payload msgid is the stored id plus one, and new events take consecutive ids
     * after the stored one. Example: stored id 5 and a batch of one old event with id 3 followed
     * by two new ones gives msgid 6, ids 3, 6 and 7, and 7 saved.
     */
    private JSONObject buildPayload(List<ReportEvent> eventList) {
        String uid = UserSession.getUid();
        int duration = SdkUtils.getSessionTime();

        JSONArray events = new JSONArray();
        JSONObject msgObj = new JSONObject();
        try {
            // 这个id是连续编号的。
            long msgId = getLocalMsgId();
            // A stored 0 means no id yet. The server's msgid becomes the starting point, and it is
            // 0 if the field is absent.
            if (msgId == 0) {
                JSONObject msgIdRequest = new JSONObject();
                msgIdRequest.put("uid", uid);

                Logger.v(TAG, "no local msgid, request server msgid");
                String str = DalroVel.postHttp(buildUrl("/get_report_msgid"), msgIdRequest.toString());
                if (str == null) {// 服务没响应
                    Logger.e(TAG, "request msgid error");
                    return null;
                }
                JSONObject json = new JSONObject(str);
                int ret = json.optInt("code");
                if (ret != 0) {
                    Logger.e(TAG, "request msgid error code: " + ret);
                    return null;
                }

                msgId = json.optLong("msgid");
            }

            long nextid = msgId + 1;
            msgObj.put("msgid", nextid);

            Logger.v(TAG, "msg pack id: " + nextid + ", size: " + eventList.size());
            for (ReportEvent mEvent : eventList) {
                if (mEvent.getId() == 0) {// 等于0的时候说明没有ID，是全新的事件
                    msgId++;
                    mEvent.setId(msgId);// id是连续编号的。
                }

                JSONObject ev = new JSONObject();
                ev.put("evid", mEvent.getId());// 请求的时候使用ID来标识事件。
                ev.put("evtime", mEvent.getTime());
                ev.put("evtype", mEvent.getType());
                ev.put("data", mEvent.getParams().toJson());
                events.put(ev);
            }

            // 更新本地msgid
            saveMsgId(msgId);

            msgObj.put("sessiontime", duration);
            msgObj.put("uid", uid);
            msgObj.put("events", events);
        } catch (JSONException e) {
            // A reply or event that cannot be read: the caller requeues the batch.
            e.printStackTrace();
            return null;
        }

        return msgObj;
    }
    /**
     * Returns 0 when nothing is stored, which buildPayload treats as having no id.
     */
    private long getLocalMsgId() {
        return MaxPrefs.getLong(mContext, "KEY_MSGID", 0);
    }
    private void saveMsgId(long id) {
        MaxPrefs.putLong(mContext, "KEY_MSGID", id);
    }

    private String buildUrl(String path) {
        return MaxPrefs.getString(mContext, "KEY_URL_PREFIX", "") + path;
    }
}
