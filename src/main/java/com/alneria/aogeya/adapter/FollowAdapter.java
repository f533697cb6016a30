/*
 * Lists followed hosts in a RecyclerView, showing house name, nickname, a fixed followed label and
 * a 50dp circular avatar per FollowBean. Tapping the label records the row's position and opens a
 * single shared SureDialog. When the dialog confirms, the adapter's callback receives that
 * recorded position, so tappedPos must be set before the dialog is shown, which the click handler
 * does.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gdswww.library.view.CircleImageView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.FollowBean;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.view.SureDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter {
    private List<FollowBean> list;
    private Context context;
    /**
     * Receives the position of a confirmed unfollow; its handling lives with whoever creates the
     * adapter.
     */
    private Callback callback;
    /**
     * One dialog is created in the constructor and reused for every row.
     */
    private SureDialog sureDialog;
    /** The position of the row whose unfollow button opened the dialog last. */
    private int tappedPos;

    public FollowAdapter(Context context, List<FollowBean> list, Callback callback) {
        this.list = list;
        this.context = context;
        this.callback = callback;
        /* 确认对话框 */
        sureDialog = new SureDialog(context, "是否取消关注该主播", new Callback() {
            @Override
            public void onClick(int pos) {
                // The pos argument from the dialog is ignored; the position comes from tappedPos,
                // set by the most recent row tap.
                FollowAdapter.this.callback.onClick(tappedPos);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_follow, null);
        return new FollowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowHolder followHolder = (FollowHolder) holder;
        // The position captured here is the one the row's click handler later records.
        followHolder.setData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FollowHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_nick, tv_right;
        CircleImageView circleImageView;

        public FollowHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
        }

        public void setData(FollowBean data, final int pos) {
            tv_title.setText(data.getHousename());
            tv_nick.setText(data.getNickname());
            // Every row shows the same followed label, whatever the bean holds.
            tv_right.setText(context.getString(R.string.alias_followeded));
            // The avatar is resized to a 50dp square in pixels for the screen density and
            // center-cropped, with the launcher image as placeholder and error fallback.
            Picasso.with(context).load(data.getHeadimg()).resize(LHUtil.dp2px(context, 50), LHUtil.dp2px(context, 50))
                    .centerCrop().placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(circleImageView);
            // Clicking notes this row's position and opens the shared confirmation dialog. The
            // unfollow itself happens through the callback, with that position, once the dialog
            // confirms.
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tappedPos = pos;
                    /* 弹出确认对话框 */
                    sureDialog.show();
                }
            });
        }
    }
}
