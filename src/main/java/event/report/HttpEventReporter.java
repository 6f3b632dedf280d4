/*
 * Batches report events and posts them to a user-report endpoint from a dedicated HandlerThread.
 * Each new event is numbered from an in-memory id that the server seeds and that local numbering
 * advances. The tenth addEvent, the one-minute flushTask, setOnline(true), onPause and the other
 * flush entry points all post message 1. The worker's sendEvents first makes sure an id has been
 * fetched, then, under lock, drains pendingEvents and hands them to sendBatch. A failed batch is
 * reset and put back at the head of the queue, and handleResponse may renumber and requeue events
 * the server reports as duplicates.
 */
package event.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.EventParams;
import app.utils.Logger;
import network.HttpClient;
import app.prefs.MainHandler;
import app.prefs.MaxPrefs;
import dalrovel.DalroVel;

/**
 * @hide
 */
@SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored"})
public class HttpEventReporter implements ReportQueue {
    private final static String TAG = "appsflyer_ReportHttp";

    // Touched by callers of addEvent and by the worker thread, so every access synchronizes on it.
    private final List<ReportEvent> pendingEvents = new LinkedList<>();

    // When false, sendEvents returns before draining, so events accumulate until setOnline(true)
    // flushes.
    private boolean online = true;

    private final Map<String, List<ReportEvent>> eventsByKey = new HashMap<>();

    // 累计到 10 个事件时立即发送。
    private int eventCount = 0;

    private Context mContext;

    private HandlerThread workerThread;
    private Handler handler;

    // 串行化批量发送
    private final Object lock = new Object();

    // Set only after a successful fetchMsgId. Until then sendEvents fetches instead of sending, so
    // no event is numbered before the server has seeded lastMsgId.
    private boolean msgIdFetched = false;

    // Runs on MainHandler's handler. After each flush it re-posts itself, so a flush fires about
    // once a minute for as long as it keeps being scheduled.
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            HttpEventReporter.this.flush();
            HttpEventReporter.this.scheduleFlush();
        }
    };

    private boolean debugMode = false;

    long lastSendTime = 0;

    // Only ever reset to zero by resetAndFlush. Nothing reads it.
    int retryCount = 0;

    // 报文ID
    private long nonce = System.currentTimeMillis();
    // 本地最大的消息 ID
    private long lastMsgId = 0;

    // initThread must come before fetchMsgId, because a successful fetch calls flush, which posts
    // to handler. That fetch runs on the constructing thread, and it is skipped when the stored
    // user id is negative or the token is empty.
    HttpEventReporter() {
        mContext = MainHandler.getContext();

        this.debugMode = MaxPrefs.isDebug(mContext);

        initThread();
        scheduleFlush();

        long uid = UserSession.getUserId();
        String token = UserSession.getToken();
        if (uid < 0 || TextUtils.isEmpty(token)) {
            // 没有 uid 或 token 时暂不获取消息 ID
        } else {
            fetchMsgId();
        }

    }

    @Override
    public void addEvent(String eventname, EventParams eventParams, boolean isSync) {
        // Counts addEvent calls since the last threshold flush; a timer or other flush does not
        // reset it. Example: nine calls, then a tenth reaches 10, posts a flush and returns the
        // counter to 0.
        eventCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(eventname, eventParams));
        }
        Logger.v(TAG, "reportEvents " + eventname);

        // isSync still only posts message 1, so sending happens later on the worker thread, not
        // before addEvent returns.
        if (eventCount >= 10 || isSync) {// 10个或者1分钟间隔发送一次
            eventCount = 0;
            flush();
        }
    }

    // Any earlier pending message with this id is dropped first, so a burst of triggers results in
    // one sendEvents run.
    public void sendMessage(int msgid) {
        handler.removeMessages(msgid);
        handler.sendEmptyMessage(msgid);
    }

    public void flush() {
        sendMessage(1);
    }

    // Removing first means each call restarts the one-minute countdown instead of adding a second
    // timer. flushTask calls this again after every run, so there is one pending timer. Exceptions
    // from MainHandler are swallowed, and then no timer is set.
    private void scheduleFlush() {
        try {
            // 先取消
            MainHandler.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {

        }

        try {
            // 再提交延迟消息。每分钟定时将缓存的事件发送出去。
            MainHandler.getHandler().postDelayed(flushTask, 60 * 1000/*1分钟*/);
        } catch (Exception e) {

        }
    }

    // Stops the periodic cycle: flushTask is removed and is not posted again until scheduleFlush
    // runs.
    private void cancelFlush() {
        try {
            // 先取消
            MainHandler.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {

        }
    }

    private void initThread() {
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

    // Every early return leaves events in pendingEvents, where a later flush picks them up.
    private void sendEvents() {
        if (!DeviceUtils.isNetworkConnected(mContext)
                || TextUtils.isEmpty(UserSession.getToken()) || UserSession.getUserId() <= 0) {
            Logger.v(TAG, "Network not Available or no uid or token");
            return;
        }

        // fetchMsgId runs here on the worker thread. On success it calls flush, which posts a new
        // message 1, and that message performs the actual send.
        if (!msgIdFetched) {
            // 发送请求，获取 Msg Id.
            fetchMsgId();
            // 等待消息 ID 同步完成再继续。
            return;
        }

        // Holding lock serializes whole batches, so two sends never overlap in numbering events
        // from lastMsgId.
        synchronized (lock) {
            // 离线时不发送，等待定时 flush 事件。
            if (!online) {
                Log.v(TAG, "user is offline");
                return;
            }

            List<ReportEvent> events;

            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }

                // Draining under the pendingEvents monitor lets addEvent keep appending while the
                // batch is posted outside it.
                events = new LinkedList<>();

                // 将所有缓存的事件移过去。
                Iterator<ReportEvent> iterator = pendingEvents.iterator();
                while (iterator.hasNext()) {
                    ReportEvent event = iterator.next();
                    events.add(event);
                    // 从缓存中移除掉。
                    iterator.remove();
                }
            }

            if (!events.isEmpty()) {
                // sendList is the copy that is requeued on failure.
                List<ReportEvent> sendList = new LinkedList<>(events);

                boolean sendResult = sendBatch(events);
                if (!sendResult) {
                    // Failed events get id 0 and sentTimes 0, so the next batch numbers them
                    // afresh. Because lastMsgId only grows, they get new ids: with lastMsgId 10, a
                    // failed batch numbered 11 to 13 is renumbered 14 to 16.
                    for (ReportEvent event : sendList) {
                        event.setId(0);// 发送失败，重置MsgId
                        event.setSentTimes(0);
                    }

                    // 放回队列头部。
                    synchronized (pendingEvents) {
                        // Inserting at index 0 keeps the failed events ahead of anything added
                        // meanwhile, in their original order.
                        pendingEvents.addAll(0, sendList);
                    }

                    events.clear();
                }
            }
        }// end synchronized
    }

    // Returns false when the payload cannot be built, the POST yields null or the reply code is
    // non-zero; the caller then requeues the whole batch. Once code 0 is read, true is returned
    // even if the data part cannot be handled. An unreadable reply also counts as true.
    private boolean sendBatch(List<ReportEvent> batch) {
        long uid = UserSession.getUserId();
        String version = DeviceUtils.getAppVersionString(MainHandler.getContext());
        int versionCode = MaxPrefs.getVersionCode(MainHandler.getContext());
        int duration = SdkUtils.getSessionTime();

        JSONArray events = new JSONArray();
        JSONObject obj = new JSONObject();
        long msgId = 0;
        try {
            // Example: lastMsgId 10 and a batch of an event already numbered 7 followed by two new
            // ones gives ids 7, 11 and 12. lastMsgId becomes 12, and the payload msgid is 12, the
            // last event's id. If the old event came last, msgid would be 7.
            msgId = getMsgId();
            long nextMsgId = msgId;

            for (ReportEvent event : batch) {
                // 给每个报文的每个事件维护一个 ID 编号。
                event.setSentTimes(event.getSentTimes() + 1);
                if (event.getId() == 0) {// 等于0的时候说明没有ID，是全新的事件。
                    nextMsgId++;
                    updateMsgId(nextMsgId);
                    event.setId(nextMsgId);// id是连续编号的。
                }
                // 报文的 msgid 取最后一个事件的 ID
                msgId = event.getId();

                JSONObject ev = new JSONObject();
                ev.put("id", event.getId()); // 请求的时候使用ID来标识事件。
                ev.put("time", event.getTime());
                ev.put("type", event.getType());
                ev.put("data", event.getParams().toJson());
                events.put(ev);
            }

            obj.put("uid", uid);
            obj.put("token", UserSession.getToken());
            obj.put("msgid", msgId);
            obj.put("sessiontime", duration);
            obj.put("pgverstring", version);
            obj.put("pgvercode", versionCode);
            // The events array is sent as its JSON text in a string field, not as a nested array.
            obj.put("events", events.toString());

            // nonce rises by one per send and is lifted to the clock when it falls behind, so it
            // keeps increasing. Example: nonce 1000 with the clock at 5000 becomes 5000, and a
            // second send in the same millisecond uses 5001.
            nonce++;
            // nonce 不小于当前时间。
            long nonceCurrent = System.currentTimeMillis();
            if (nonce < nonceCurrent) {
                nonce = nonceCurrent;
            }

            obj.put("nonce", nonce);

            Log.d(TAG, "send event msgId: " + msgId + " id: " + nonce);

            String data = obj.toString();

            // 日志中不输出 token
            JSONObject logObj = new JSONObject(data);
            logObj.remove("token");
            Logger.v(TAG, "send: " + logObj);

            String response = DalroVel.postHttp(reportUrl(), data);

            Logger.v(TAG, "receive: " + response);

            if (response != null) {
                try {
                    obj = new JSONObject(response);
                    long result = obj.getLong("code");
                    if (result != 0 /*返回成功码*/) {
                        return false;
                    }

                    JSONObject jsonObject = obj.getJSONObject("data");
                    handleResponse(jsonObject, batch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 网络请求错误。
                return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // results：服务器处理本批次报文的返回数据，errcode 为 -1 表示重复的消息 ID。
    private void handleResponse(JSONObject result, List<ReportEvent> dataList) {
        // Each results entry with errcode -1 names an id. Events in this batch with that id and
        // sentTimes exactly 1 are reset and collected for retry, while those sent more than once
        // are left as they are. Other error codes change nothing.
        List<ReportEvent> retryList = new LinkedList<>();
        try {
            // nextid, nonce and results are read first, so if any is missing the exception skips
            // both the id update and the retries. updateMsgId only raises lastMsgId: with
            // lastMsgId 12, a nextid of 15 makes the next new event 16, while a nextid of 9
            // changes nothing.
            long nextid = result.getLong("nextid");
            String nonce = result.getString("nonce");

            JSONArray responseList = result.getJSONArray("results");
            if (responseList != null && responseList.length() > 0 && dataList != null && dataList.size() > 0) {
                for (int i = 0; i < responseList.length(); i ++) {
                    JSONObject msgResponse = responseList.getJSONObject(i);
                    long msgId = msgResponse.getLong("id");

                    int errorCode = msgResponse.getInt("errcode");

                    if (errorCode == -1/*重复报文*/) {
                        Log.d(TAG, "duplicate msg id: " + msgId);
                        // 重复消息 ID 的事件重置 id，重新生成 id 发送。
                        for (ReportEvent event : dataList) {
                            if (event.getId() == msgId) {
                                Log.d(TAG, "duplicate msg id: " + msgId + ", event.getSentTimes()=" + event.getSentTimes());
                                if (event.getSentTimes() == 1/*需要避免死循环。最多一次*/) {
                                    event.setId(0L);// 重置ID。
                                    event.setSentTimes(0);// 次数也要恢复成未使用。
                                    retryList.add(event);
                                }
                            }
                        }
                    }
                }
            }

            // 使用服务器返回的下一个 id 更新本地 id
            updateMsgId(nextid);
            // 添加的事件都放到前面去
            if (!retryList.isEmpty()) {
                // No flush follows here. Retried events wait for the next trigger, ahead of newer
                // events.
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, retryList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Drops events whose non-zero id is at most nextMsgId; id 0 means never numbered and is kept.
    // Example: with nextMsgId 12, ids 0, 11 and 13 leave 0 and 13.
    private void removeSentEvents(List<ReportEvent> set, int nextMsgId) {
        Iterator<ReportEvent> iterator = set.iterator();
        while (iterator.hasNext()) {
            ReportEvent event = iterator.next();

            // 如果ID为 0 表示没有发送出去。
            if (event.getId() == 0) continue;

            // nextMsgId >= 事件 id 时移除。
            if (nextMsgId >= event.getId()) {
                Log.d(TAG, "remove msgid: " + event.getId());

                iterator.remove();
            }
        }
    }

    // Applies removeSentEvents to every list in the map and removes entries whose list ends up
    // empty; a null map is ignored.
    private void removeExpiredEvents(Map<Long, List<ReportEvent>> all, int nextMsgId) {

        if (all == null) return;

        Iterator<Map.Entry<Long, List<ReportEvent>>> iterator = all.entrySet().iterator();
        while (iterator.hasNext()) {
            List<ReportEvent> list = iterator.next().getValue();

            // 清理当前批次的数据
            removeSentEvents(list, nextMsgId);

            if (list.isEmpty()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void resetAndFlush() {
        retryCount = 0;
        flush();
    }

    @Override
    public void flushNow() {
        flush();
    }

    private String msgIdUrl() {
        // Both endpoints share the prefix stored under MM2_KEY_MM2_WSS_URL_PREFIX. With nothing
        // stored, the URL is just the path.
        return MaxPrefs.getString(MainHandler.getContext(), "MM2_KEY_MM2_WSS_URL_PREFIX", "") + "/api/v1/user-msgid";
    }

    private String reportUrl() {
        return MaxPrefs.getString(MainHandler.getContext(), "MM2_KEY_MM2_WSS_URL_PREFIX", "") + "/api/v1/user-report";
    }

    // 向服务器发送请求，确认当前消息ID是多少
    private void fetchMsgId() {
        if (this.msgIdFetched) {// 已获取
            return;
        }

        // Failures of any kind are only printed and leave msgIdFetched false, so the next
        // sendEvents tries again. On code 0, data.nextid seeds lastMsgId through updateMsgId
        // before the flag is set and the flush is posted.
        try {
            StringBuilder builder = new StringBuilder(msgIdUrl());
            String url = builder.append("?uid=")
                    .append(UserSession.getUserId())
                    .append("&token=").append(UserSession.getToken()).toString();
            // The GET returns its body directly, so whichever thread called waits: the
            // constructing thread or the worker.
            String response = HttpClient.get(url);
            if (response != null) {
                JSONObject object = new JSONObject(response);
                long result = object.getLong("code");
                if (result == 0 /*返回成功码*/) {
                    JSONObject data = object.getJSONObject("data");
                    long nextid = data.getLong("nextid");
                    updateMsgId(nextid);
                    this.msgIdFetched = true;
                    // 获取成功后，立即触发同步。
                    flush();

                    Log.v(TAG, "get mgs Id success " + nextid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 使用最大的 id 来更新本地 id.
    private void updateMsgId(long msgId) {
        // lastMsgId is held only in memory and starts at 0 for each instance. It is fed by local
        // numbering in sendBatch and by the server's nextid, and the larger value always wins.
        if (lastMsgId < msgId) {
            lastMsgId = msgId;
        } else {
            Log.d(TAG, "msgId too low! not change");
        }
    }

    // 获取本地最大的消息 ID
    private long getMsgId() {
        return lastMsgId;
    }

    @Override
    public void setOnline(boolean online) {
        // Going offline only blocks sendEvents. Queued events stay, and setOnline(true) posts a
        // flush at once.
        this.online = online;
        if (this.online) {
            flush();// 立即同步一次。
        }
    }

    @Override
    public void restartTimer() {
        // Restarts the one-minute countdown from now.
        scheduleFlush();
    }

    @Override
    public void onPause() {
        // Pausing only posts a flush; the one-minute timer keeps running.
        flush();
    }

    @Override
    public void onResume() {

    }
}
