package com.dalridex.lenovo.datacollection.zbar;

/**
 * The format of a decoded barcode. The decoder reports only the text, so a scan carries NONE.
 */
public class BarcodeFormat {
    public static final BarcodeFormat NONE = new BarcodeFormat("NONE");

    private final String mName;

    private BarcodeFormat(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
