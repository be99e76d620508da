package com.syvaria.ying.bean;

/**
 * 提醒信息，与QueryCountBean同为QUERY表一行
 * 
 */
public class NotifyBean extends QueryCountBean {

}
