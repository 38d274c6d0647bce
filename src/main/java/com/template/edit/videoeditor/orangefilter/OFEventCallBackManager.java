/*
 * Takes raw of event JSON through onEvent, reads its id and passes the effect id, event id and raw
 * text to one registered listener. setEffectID and setListener must both be called before events
 * get through.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.util.DontProguardClass;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.zalsaza.api.common.case_;

@DontProguardClass
public class OFEventCallBackManager implements case_ {
	private static final String TAG = "OFEventCallBackManager";
	public EventListener mListener;
	int effectID = -1;

	public void setEffectID(int effectID) {
		this.effectID = effectID;
	}

	/**
	 * 解析 of 事件中的 id，并转发给监听者
	 */
	@Override
	public void onEvent(String eventData) {
		MLog.debug(TAG, "onEvent :" + eventData);
		if (StringUtil.isEmpty(eventData)) {
			return;
		}
		// Only the id field is read here; the listener still gets the full raw string.
		EffectEvent event = GsonUtil.fromJson(eventData, EffectEvent.class);
		if (event == null) {
			return;
		}
		// An effect id of 0 or the default -1 drops the event without a trace.
		if (mListener != null && effectID > 0) {
			mListener.onEffectEvent(effectID, event.id, eventData);
		}
	}

	public void setListener(EventListener listener) {
		this.mListener = listener;
	}

	public interface EventListener {

		void onEffectEvent(int effectId, int eventId, String eventData);
	}
}
