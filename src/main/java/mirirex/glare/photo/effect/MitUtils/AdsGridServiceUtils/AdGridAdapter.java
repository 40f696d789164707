/*
 * Binds a list of AdItem entries to rows that show an icon and an app name, and reuses recycled
 * rows through a ViewHolder kept in each row's tag. Icons are fetched by a NetworkImageView
 * through the ImageLoader held by AppController, so all rows share one request queue and one
 * bitmap cache.
 */
package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import mirirex.glare.photo.effect.R;

import java.util.ArrayList;

public class AdGridAdapter  extends ArrayAdapter<AdItem> {
    private int layoutResId;
    Context context;
    ArrayList<AdItem> items;

    public AdGridAdapter(Context ctx, int resLayout, ArrayList<AdItem> data) {
        super(ctx, resLayout, data);
        layoutResId = resLayout;
        this.context = ctx;
        this.items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = row.findViewById(R.id.appicon);
            holder.title = row.findViewById(R.id.txt_grid_appname);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        AdItem item = items.get(position);
        // AppController.getInstance() is only set once the application's onCreate has run; before
        // that it returns null and this call fails.
        ImageLoader imageLoader = AppController.getInstance()
                .getImageLoader();
        holder.thumbnail.setImageUrl(item.getIconUrl(), imageLoader);
        holder.title.setText(item.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView thumbnail;
        TextView title;
    }
}
