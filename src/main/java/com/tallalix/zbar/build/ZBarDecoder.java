package com.tallalix.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the native ZBar decoder, whose library can't be had here: it hands the luminance
 * plane of a preview frame, inside the crop rectangle, to ZXing's MultiFormatReader, which reads
 * 1D product codes and QR codes alike.
 */
public class ZBarDecoder {

    /**
     * 解码裁剪区域内的条码，返回其文本；没有找到条码时返回 null
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, x, y, cropWidth, cropHeight, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
