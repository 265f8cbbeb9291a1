package com.tg.data.http.entity;

/**
 * A smart speaker the device can be linked to. Data of an answer whose fields no screen reads yet.
 */
public class SmartSpeakerBean {
}
