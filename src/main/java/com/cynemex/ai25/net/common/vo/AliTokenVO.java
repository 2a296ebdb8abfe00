package com.cynemex.ai25.net.common.vo;

/**
 * Where uploads go: OSS endpoint, bucket and directory, and the STS URL the OSS SDK fetches its
 * temporary keys from.
 */
public class AliTokenVO {
    private String bucketName;
    private String endPoint;
    private String fileDir;
    private String getTokenUrl;

    public String getBucketName() {
        return bucketName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getGetTokenUrl() {
        return getTokenUrl;
    }
}
