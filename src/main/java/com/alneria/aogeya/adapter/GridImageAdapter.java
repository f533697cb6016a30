/*
 * Shows image paths as a grid capped at max cells. getView picks one of three sources per entry:
 * the camera_default drawable for the marker entry, Picasso from the network for paths starting
 * with "http", and Picasso from a local File for the rest. Taps on the image and on the delete
 * icon both go to the one Callback with the row position. The protected showDel flag is the only
 * difference between the plain and the deletable grid.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.utils.LHUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of at most max images, each a URL or a local file path. The entry "camera_default" is
 * the add-photo tile. Taps go to the callback with the position.
 */
public class GridImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    private int max;
    private Callback callback;
    /**
     * Set by GridImagedelAdapter: each image (not the add tile) gets a delete icon.
     */
    protected boolean showDel;

    public interface Callback {
        void imageClick(int position);

        void delimgClick(int position);
    }

    public GridImageAdapter(Context context, ArrayList<String> list, int max, Callback callback) {
        this.context = context;
        this.list = list;
        this.max = max;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Entries past max are never shown. With 5 entries and max 4, only positions 0 to 3 are
        // drawn.
        return Math.min(list.size(), max);
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyHolder myHolder;
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_grid_image, null);
            myHolder.img = (ImageView) view.findViewById(R.id.iv_img);
            myHolder.del = (ImageView) view.findViewById(R.id.iv_del);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        String path = list.get(i);
        // Only this exact string counts as the add tile. It loads no remote or file image and
        // never gets a delete icon.
        boolean isAdd = "camera_default".equals(path);
        // A recycled cell may still be loading its previous image.
        Picasso.with(context).cancelRequest(myHolder.img);
        if (isAdd) {
            myHolder.img.setImageResource(R.drawable.camera_default);
        } else {
            // Any path starting with "http", including "https", is loaded from the network. Every
            // other path is opened as a file.
            RequestCreator request = path.startsWith("http") ? Picasso.with(context).load(path)
                    : Picasso.with(context).load(new File(path));
            // Decodes at 80dp square with a centre crop, so large photos are not kept at full
            // size. The placeholder shows until the load completes.
            request.resize(LHUtil.dp2px(context, 80), LHUtil.dp2px(context, 80)).centerCrop()
                    .placeholder(R.drawable.ic_launcher_copy).into(myHolder.img);
        }
        // Visibility is set in both directions on every call, since a recycled cell may still show
        // the previous row's delete icon.
        myHolder.del.setVisibility(showDel && !isAdd ? View.VISIBLE : View.GONE);
        // New listeners are attached on every call, so the captured i always matches the row the
        // cell now shows.
        myHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.imageClick(i);
            }
        });
        myHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.delimgClick(i);
            }
        });
        return view;
    }

    class MyHolder {
        ImageView img;
        ImageView del;
    }
}
