package my.panda.face.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import my.panda.face.activity.LiveFilterActivity;
import my.panda.face.constants.Constants;

/**
 * The thumbnails of the filter strip, read from an assets folder; the chosen one is framed.
 */
public class FxAdapter extends BaseAdapter {
    private final LiveFilterActivity activity;
    private final List<String> names = new ArrayList<>();
    private String path;
    private int selected = 0;

    public FxAdapter(LiveFilterActivity activity) {
        this.activity = activity;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public void addList(List<String> list) {
        names.addAll(list);
        notifyDataSetChanged();
    }

    public void setSel(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(activity);
        // The 72 is in density-independent units: at density 2.0 the side is 144 pixels and the
        // padding below is 144/16 = 9 pixels.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        // The padding leaves a band of background around the image, so the white fill shows as a
        // frame only on the selected item; selected starts at 0, the first item.
        view.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        activity.imageLoader.displayImage("assets://" + path + "/" + names.get(position), view, Constants.optionsadapter);
        return view;
    }
}
