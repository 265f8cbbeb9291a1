package com.tg.data.http.entity;

/**
 * Answer to a nickname change. Data of an answer whose fields no screen reads yet.
 */
public class ModifyNickNameBean {
}
