package com.tg.data.http.entity;

/**
 * State of the learning assistant's posture notice. Data of an answer whose fields no screen reads yet.
 */
public class AssistanceStateBean {
}
