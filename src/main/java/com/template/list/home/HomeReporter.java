/*
 * Reports list-page statistic events to HiidoSDK on a background HandlerThread and skips events it
 * has already sent. submitEvents and clear only post messages, so reportedMap and pendingQueue are
 * touched on that one thread, in posting order. Each submitted map is checked against the
 * remembered keys: new keys are queued and sent, and keys missing from the latest map are
 * forgotten so they can be sent again later.
 */
package com.template.list.home;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.template.edit.videoeditor.pojo.StatEvent;
import com.template.list.home.singleton.LazySingleton;

import com.yy.hiidostatis.api.HiidoSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 列表页面相关埋点
 */
public class HomeReporter {

    /**
     * LazySingleton calls create to build the instance that getInstance returns; the argument type
     * is Void, so get receives null.
     */
    private static LazySingleton<HomeReporter, Void> instanceFactory = new LazySingleton<HomeReporter, Void>() {

        @Override
        protected HomeReporter create(Void arg) {
            return new HomeReporter();
        }
    };

    public static HomeReporter getInstance() {
        return instanceFactory.get(null);
    }

    private static class ReportHandler extends Handler {
        static final int MSG_REPORT_EVENT = 0x01;
        //清除统计相关数据
        static final int MSG_CLEAR_EVENT_CACHE = 0x02;

        int batchSize;
        // 已经上报的统计项与统计时间
        private HashMap<String, StatEvent> reportedMap = new HashMap<>();
        // 每次发送一定数量的待上报信息
        private LinkedList<StatEvent> pendingQueue = new LinkedList<>();

        ReportHandler(Looper looper, int bSize) {
            super(looper);
            this.batchSize = bSize;
        }

        /**
         * The map is put in the message by reference, not copied, so changes the caller makes
         * before the handler runs alter what gets reported.
         */
        public void scheduleReport(HashMap<String, StatEvent> info) {
            Message msg = obtainMessage(MSG_REPORT_EVENT);
            msg.obj = info;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_EVENT:
                    enqueueNew((HashMap<String, StatEvent>) msg.obj);
                    break;
                case MSG_CLEAR_EVENT_CACHE:
                    clearCache();
                    break;
            }
        }

        private void clearCache() {
            HashMap<String, StatEvent> reportedMap = this.reportedMap;
            if (reportedMap != null) {
                reportedMap.clear();
            }
            LinkedList<StatEvent> pendingQueue = this.pendingQueue;
            if (pendingQueue != null) {
                pendingQueue.clear();
            }
        }

        /**
         * A null or empty map returns before the pruning step, so the remembered keys survive it.
         * Example: {a,b} reports a and b; {b,c} then reports only c and forgets a; a later {a}
         * reports a again.
         */
        private void enqueueNew(HashMap<String, StatEvent> info) {
            if (info == null || info.isEmpty()) {
                return;
            }
            long timeStamp = -1;
            Set<Map.Entry<String, StatEvent>> entries = info.entrySet();
            for (Map.Entry<String, StatEvent> entry : entries) {
                if (timeStamp == -1) {
                    timeStamp = entry.getValue().getTimestamp();
                }
                // 防止重复上报
                if (this.reportedMap.containsKey(entry.getKey())) {
                    continue;
                }
                this.reportedMap.put(entry.getKey(), entry.getValue());
                addPending(entry.getValue());
                // The queue is flushed after each new entry, so from an empty queue every new
                // event is sent immediately instead of waiting for a full batch.
                flushQueue();
            }
            // 移除可能的旧项目
            Iterator<Map.Entry<String, StatEvent>> iterator = this.reportedMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, StatEvent> next = iterator.next();
                if (info.containsKey(next.getKey())) {
                    continue;
                }
                iterator.remove();
            }
        }

        /**
         * Sends at most batchSize events; for example, with batchSize 2 and 3 events queued, 2 are
         * sent and 1 waits for the next flush.
         */
        private void flushQueue() {
            int qSize = this.pendingQueue.size();
            int sendSize = Math.min(batchSize, qSize);
            int t = 0;
            while (t < sendSize) {
                StatEvent poll = pendingQueue.poll();
                reportEvent(poll);
                t++;
            }
        }

        private void addPending(StatEvent info) {
            pendingQueue.offer(info);
        }

        private void reportEvent(StatEvent ei) {
            if (ei != null) {
                HiidoSDK.instance().reportTimesEvent(ei.getUid(), ei.getEid(), ei.getType(), ei.getProperty());
            }
        }

        /**
         * Clearing is posted as a message, so it runs on the handler thread after any reports
         * posted earlier.
         */
        public void clear() {
            Message message = obtainMessage(ReportHandler.MSG_CLEAR_EVENT_CACHE);
            sendMessage(message);
        }

    }

    private HandlerThread handlerThread;

    private ReportHandler handler;

    private HomeReporter() {
        // The thread must be started before getLooper, which waits for its looper; the batch size
        // of 2 caps how many events each flush sends.
        handlerThread = new HandlerThread("home_main_back_thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new ReportHandler(handlerThread.getLooper(), 2);
    }

    public void submitEvents(HashMap<String, StatEvent> undones) {
        this.handler.scheduleReport(undones);
    }

    public void clear() {
        handler.clear();
    }
}
