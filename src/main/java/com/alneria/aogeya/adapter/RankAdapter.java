/*
 * Lists ranking entries, each with a circular avatar, a nickname, a count and a rank label. One of
 * two row layouts is chosen by the type passed at construction. Both layouts are bound by the same
 * RankHolder, so each must contain the four view ids it looks up. Displayed ranks are offset so
 * the first row reads "NO:4".
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gdswww.library.view.CircleImageView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.RankBean;
import com.alneria.aogeya.utils.LHUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {

    private List<RankBean> list;
    private Context context;

    // 1 selects the item_rank layout, anything else item_rank2
    private int type;

    public RankAdapter(Context context, List<RankBean> list, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the layout fixed by type when the adapter was built.
        RankHolder holder = null;
        if (type == 1) {
            View view = View.inflate(context, R.layout.item_rank, null);
            holder = new RankHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_rank2, null);
            holder = new RankHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankHolder rankHolder = (RankHolder) holder;
        RankBean data = list.get(position);
        // Rank numbers start at 4: position 0 shows "NO:4" and position 2 shows "NO:6".
        rankHolder.setData(data, position + 4);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RankHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        TextView tv_nick;
        TextView tv_num;
        TextView tv_rank;

        public RankHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.civ_item_rank_love);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_item_rank_love_nick);
            tv_num = (TextView) itemView.findViewById(R.id.tv_item_rank_love_num);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_item_rank_love_rank);
        }

        /**
         * The avatar is resized to 50dp square, converted to pixels by LHUtil.dp2px, with
         * ic_launcher_copy as the placeholder and error image. The nickname and count are set from
         * the bean, and the rank label comes from the number passed in.
         */
        public void setData(RankBean rankBean, int rank) {
            Picasso.with(context)
                    .load(rankBean.getImg())
                    .resize(LHUtil.dp2px(context, 50), LHUtil.dp2px(context, 50))
                    .placeholder(R.drawable.ic_launcher_copy)
                    .error(R.drawable.ic_launcher_copy)
                    .into(circleImageView);
            tv_nick.setText(rankBean.getName());
            tv_num.setText(rankBean.getNum());
            tv_rank.setText("NO:" + rank);
        }
    }
}
