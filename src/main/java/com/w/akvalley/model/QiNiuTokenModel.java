/*
 * Upload credentials: a token, the domain files are served from, and the bucket name.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class QiNiuTokenModel implements Serializable {

    /**
     * 提交密钥
     */
    public String token;

    /**
     * 挂在域名
     */
    public String domain;

    /**
     * 所在容器
     */
    public String bucket;
}
