package com.dalridex.lenovo.datacollection;

/**
 * One counted row of the stock list: its serial number in the list, the barcode and its quantity.
 */
public class Data {
    private String Sr;
    private String Barcode;
    private String Qty;

    public String getSr() {
        return Sr;
    }

    public void setSr(String sr) {
        Sr = sr;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
