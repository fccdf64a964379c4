package com.welravex.dingcan.util;

/**
 * 状态常量
 * 
 */
public class StatusConstants {

	/** 订单待处理 **/
	public static final int ORDER_STATUS_FIRST = 0;

	/** 订单处理中 **/
	public static final int ORDER_STATUS_PROC = 1;

	/** 订单被用户取消 **/
	public static final int ORDER_STATUS_USER_CANC = 2;

	/** 订单成功 **/
	public static final int ORDER_STATUS_SUCC = 3;

	/** 缺货 **/
	public static final int ORDER_STATUS_STOCKOUT = 4;

	/** 定时点餐 **/
	public static final int ORDER_STATUS_WAITING = 5;

	/** 系统取消订单 **/
	public static final int ORDER_STATUS_SYS_CANC = 6;

	/** 订单关闭 **/
	public static final int ORDER_STATUS_ORDER_CLOSE = 9;
}
