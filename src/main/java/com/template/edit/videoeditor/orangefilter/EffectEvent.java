/*
 * Holds the id parsed from an of event's JSON, plus numeric type constants.
 */
package com.template.edit.videoeditor.orangefilter;

/**
 * of 事件的子事件
 */
public class EffectEvent {
	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	public static int TYPE_4 = 4;
	public static int TYPE_5 = 5;

	public int id;
}
