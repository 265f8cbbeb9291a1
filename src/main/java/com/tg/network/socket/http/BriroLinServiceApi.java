package com.tg.network.socket.http;

/**
 * The business API that TGHttp builds from ApiClient's Retrofit: api.ApiService, which
 * BizApiProvider builds the same way under the same log tag.
 */
public interface BriroLinServiceApi extends api.ApiService {
}
