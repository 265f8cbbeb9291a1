package com.tg.data.http.entity;

/**
 * Data of an answer that carries nothing the client reads.
 */
public class EmptyBean {
}
