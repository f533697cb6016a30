/*
 * Binds a list of address beans to rows showing name, phone and province-plus-address, and
 * forwards row actions to the callback: code 2 for the edit view, code 3 for the delete view,
 * setRect for a tap on the row body, and code 4 after the default radio button is tapped. Which
 * radio is checked depends on the bean's default flag together with a position-to-boolean array
 * that holds at most one entry. Tapping a radio clears the previous default bean's flag, records
 * the tapped position and rebinds every row.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.AddressBean;
import com.alneria.aogeya.callback.CallBackAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    private ArrayList<AddressBean> list;
    private Context context;
    private CallBackAddress callBackAddress;

    public AddressAdapter(Context context, ArrayList<AddressBean> list, CallBackAddress callBackAddress) {
        this.context = context;
        this.list = list;
        this.callBackAddress = callBackAddress;
        mSelectArray = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The default implementation falls back to the two-argument bind, so a partial update with
        // payloads still rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_address_manager, null));
    }

    /**
     * Position of the bean last seen as default while binding. It starts at 0 and is read by the
     * radio click to clear that bean's flag.
     */
    private int defaults;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        AddressBean addressBean = list.get(position);
        viewHolder.address_name.setText(addressBean.getName());
        viewHolder.address_tel.setText(addressBean.getTel());
        // The province text and the street address are joined with no separator between them.
        viewHolder.tv_address.setText(addressBean.getProvincial() + addressBean.getAddress());


        viewHolder.et_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound, and it is passed with
                // the tapped view.
                callBackAddress.onClick(v, position, 2);
            }
        });
        viewHolder.et_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackAddress.onClick(v, position, 3);
            }
        });
        viewHolder.ll_dazhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackAddress.setRect(position);

            }
        });
        viewHolder.rb_high_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old default's flag is cleared in the data before the rebind. Its row then
                // falls to the else branch, where a missing entry reads false.
                list.get(defaults).setDefoult(false);
                mSelectArray.clear();
                // Records the radio's state after the tap, so the array ends with a single entry
                // such as {3: true}.
                mSelectArray.put(position, viewHolder.rb_high_default.isChecked());
                // Rebinds every row so the radio that was checked before is redrawn from the new
                // state.
                notifyDataSetChanged();
                callBackAddress.onClick(v, position, 4);
            }
        });
        if (addressBean.isDefoult()) {
            defaults = position;
            // For the default bean a missing entry reads true, so it stays checked until another
            // row is picked. After a tap on row 3 with row 1 as the old default, row 1's flag is
            // false and the array is {3: true}, so only row 3 binds as checked.
            viewHolder.rb_high_default.setChecked(mSelectArray.get(position,true));
        } else {
            viewHolder.rb_high_default.setChecked(mSelectArray.get(position));
        }

    }

    /**
     * Starts empty, so before any tap a row is checked only when its bean is marked default.
     */
    private SparseBooleanArray mSelectArray;

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_dazhi;
        private TextView address_name, address_tel, tv_address, et_edit, et_delete;

        private RadioButton rb_high_default;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_dazhi = (LinearLayout) itemView.findViewById(R.id.ll_dazhi);
            address_name = (TextView) itemView.findViewById(R.id.address_name);
            address_tel = (TextView) itemView.findViewById(R.id.address_tel);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            rb_high_default = (RadioButton) itemView.findViewById(R.id.rb_high_default);
            et_edit = (TextView) itemView.findViewById(R.id.et_edit);
            et_delete = (TextView) itemView.findViewById(R.id.et_delete);
        }
    }


}
