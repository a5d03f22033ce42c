/*
 * A BaseRequest whose subclasses override getSingleFile or getMultipartFile to supply files; both
 * default to null.
 */
package com.teldalin.commonlib.network.request;

import java.io.File;

/**
 * 上传文件的请求：子类给出单个文件或多个文件，没有的返回null
 */
public abstract class BaseFileRequest extends BaseRequest {

    public File getSingleFile() {
        return null;
    }

    public File[] getMultipartFile() {
        return null;
    }
}
