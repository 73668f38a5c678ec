/*
 * Shows trade records in a list and opens the order detail screen when a row is tapped. The
 * adapter works on the list it is given, not a copy: update() empties and refills it, add()
 * appends a page, and both then tell the list view to redraw. getView() fills one row's four text
 * fields from a RowsEntity. It passes that row's order id and channel to TradeInfoActivity under
 * the extras "orderID" and "channel".
 */
package com.td.slkdb.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.TradeListResponse;
import com.td.slkdb.ui.activity.TradeInfoActivity;

import java.util.List;

/**
 * 交易记录列表，点击一条打开订单详情
 */
public class TradeListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TradeListResponse.RowsEntity> list;

    public TradeListAdapter(Context context, List<TradeListResponse.RowsEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole content; rows must not be null, since addAll would then throw.
     */
    public void update(List<TradeListResponse.RowsEntity> rows) {
        list.clear();
        add(rows, true);
    }

    /**
     * 追加下一页
     */
    public void add(List<TradeListResponse.RowsEntity> rows, boolean refresh) {
        list.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TradeListResponse.RowsEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused; its text fields and click listener are all overwritten
        // below, so no earlier row's data or target stays on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_list, parent, false);
        }
        final TradeListResponse.RowsEntity row = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_order_id)).setText(row.getOrder_id());
        ((TextView) convertView.findViewById(R.id.item_order_amt)).setText(row.getOrder_amt());
        ((TextView) convertView.findViewById(R.id.item_order_time)).setText(row.getOrder_create_time());
        ((TextView) convertView.findViewById(R.id.item_order_status)).setText(row.getOrder_status());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TradeInfoActivity.class)
                        .putExtra("orderID", row.getOrder_id())
                        .putExtra("channel", row.getOrder_channel()));
            }
        });
        return convertView;
    }
}
