/*
 * Decodes images exactly as BaseImageDecoder does, passing only the logging flag through.
 */
package com.nostra13.universalimageloader.core.decode;

/**
 * 应用自己的图片解码器，沿用 BaseImageDecoder 的解码
 */
public class XNImageDecoder extends BaseImageDecoder {

    public XNImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
