/*
 * Adapts an ArrayList of Data rows to a list view. The count and the items come straight from the
 * list, and each row's view shows that row's Sr, Barcode and Qty.
 */
package com.dalridex.lenovo.datacollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the counted rows in the stock list, one line each with Sr, Barcode and Qty.
 */
public class StockAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the caller's list itself, not a copy, and getCount and getView read it on every
     * call.
     */
    ArrayList<Data> list;

    public StockAdapter(Context context, ArrayList<Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null view is inflated and a recycled one is reused as it is, but the three texts
        // below are overwritten either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_list_item, parent, false);
        }
        Data data = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_sr)).setText(data.getSr());
        ((TextView) convertView.findViewById(R.id.txt_barcode)).setText(data.getBarcode());
        ((TextView) convertView.findViewById(R.id.txt_qty)).setText(data.getQty());
        return convertView;
    }
}
