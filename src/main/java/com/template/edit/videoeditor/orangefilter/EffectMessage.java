package com.template.edit.videoeditor.orangefilter;

import com.template.util.GsonUtil;

/**
 * of 指令消息，可序列化为 JSON
 */
public class EffectMessage {

	public static int CODE_10 = 10;
	public static int CODE_11 = 11;
	public static int CODE_12 = 12;
	public static int CODE_13 = 13;
	public static int CODE_14 = 14;
	public static int CODE_15 = 15;
	public static int CODE_16 = 16;

	/** Record screen: the effect file is loaded, CODE_10. */
	public static int EFFECT_LOADED = CODE_10;
	/** Record screen: a take starts, CODE_11. */
	public static int RECORD_START = CODE_11;
	/** Record screen: a take ends, CODE_12. */
	public static int RECORD_FINISH = CODE_12;

	public int id;

	/**
	 * Gson skips static fields, so only id is written, never the codes.
	 */
	public String toJson() {
		return GsonUtil.toJson(this);
	}
}
