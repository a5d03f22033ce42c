package com.teldalin.commonlib.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests保存的请求选项类型
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
