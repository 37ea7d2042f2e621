package de.jallavel.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sollanix.code42.R;

import java.util.ArrayList;

/**
 * List adapter for story entries whose icons are loaded from URLs. Entry i shows text i and
 * image i.
 */
public class LazyAdapter extends BaseAdapter {

    private Activity activity = null;
    private ArrayList<String> imageUrls = null;
    private ArrayList<String> texts = null;
    private ImageLoader imageLoader = null;

    public LazyAdapter(Activity activity, ArrayList<String> imageUrls, ArrayList<String> texts) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.texts = texts;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so a late image never lands in a reused row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(activity, R.layout.storyselectorentry, null);
        ((TextView) view.findViewById(R.id.gametext)).setText(texts.get(position));
        imageLoader.displayImage(imageUrls.get(position), (ImageView) view.findViewById(R.id.gameicon));
        return view;
    }

}
