package com.tg.data.http.entity;

/**
 * Answer to an uploaded picture. Data of an answer whose fields no screen reads yet.
 */
public class UploadPicBean {
}
