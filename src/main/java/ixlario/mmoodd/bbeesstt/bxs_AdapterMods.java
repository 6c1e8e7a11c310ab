/*
 * Shows a list of entries, each with an asset image, a title, a description and a favorite toggle.
 * Favorites live in one preference string, where each favorite title is wrapped between "8bxs_"
 * and "_8bxs". The adapter keeps a cached copy of that string and uses it to choose each row's
 * star icon. A star click adds or removes the title through bxs_MdPr, reloads the cache, redraws
 * the rows and then calls the optional listener.
 */
package ixlario.mmoodd.bbeesstt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class bxs_AdapterMods extends BaseAdapter {
    Context context;
    List<bxs_Model> models;
    LayoutInflater inflater;
    /**
     * Cached copy of the stored favorites string, read once here and replaced only by
     * bxs_updateFavorites.
     */
    String favorites = "";

    bxs_UpdateFavListener updateListener= null;

    public bxs_AdapterMods(Context context, List<bxs_Model> models){
        this.context=context;
        this.models=models;
        // Same preferences file and key that bxs_MdPr reads and writes, so the first render
        // matches the stored favorites.
        this.favorites = context.getSharedPreferences("bailk", Context.MODE_PRIVATE).getString("bailk", "");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the model, so callers must index models themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        public ImageView favIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder, because the tag is set only when a row is
        // inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.bxs_item, parent, false);

            holder = new ViewHolder();

            holder.image = convertView.findViewById(R.id.bxs_image);
            holder.favIcon = convertView.findViewById(R.id.bxs_fav);
            holder.title = convertView.findViewById(R.id.bxs_title);
            holder.description = convertView.findViewById(R.id.bxs_desc);

            convertView.setTag(holder);
        }

        try {
            // The image name is a path under the assets "bailk/" folder, and any exception from
            // loading it is ignored.
            Picasso.get().load("file:///android_asset/bailk/" + models.get(position).getBxs_i())
                    .into(holder.image);
        } catch (Exception e) {}

        holder.title.setText(models.get(position).getBxs_t());
        holder.description.setText(models.get(position).getBxs_d());

        // For example, the title "Car" counts as a favorite when the string contains
        // "8bxs_Car_8bxs".
        if(favorites.contains("8bxs_" + models.get(position).getBxs_t() + "_8bxs")) {
            holder.favIcon.setImageResource(R.drawable.ic_list_fav_active);
        } else {
            holder.favIcon.setImageResource(R.drawable.ic_list_fav_def);
        }

        // fit the description to as many lines as its height holds, ending with an ellipsis
        final bxs_Model model = models.get(position);

        // A new listener is added on every bind, and it removes itself on its first call so it
        // runs only once.
        holder.description.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    holder.description.removeOnLayoutChangeListener(this);

                    final float lineHeight = holder.description.getLineHeight();
                    final int viewHeight = holder.description.getHeight();
                    // The line count is the view height divided by the line height and truncated,
                    // e.g. 100 px / 24 px gives 4 lines.
                    int lines = (int) (viewHeight / lineHeight);

                    // Setting the text again after changing lines and ellipsize makes the view lay
                    // out with the new limit.
                    if (holder.description.getLineCount() != lines) {
                        holder.description.setLines(lines);
                        holder.description.setEllipsize(TextUtils.TruncateAt.END);
                        holder.description.setText(model.getBxs_d());
                    }
                } catch (Exception ignored) {}
            }
        });

        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add or remove choice comes from the cached string, which matches storage
                // after each earlier toggle.
                if(favorites.contains("8bxs_" + models.get(position).getBxs_t() + "_8bxs")) {
                    bxs_MdPr.bxs_remove(models.get(position).getBxs_t(), context);
                } else {
                    bxs_MdPr.bxs_add(models.get(position).getBxs_t(), context);
                }

                // The cache is reloaded and the rows redrawn before the outside listener is told.
                bxs_updateFavorites();
                if(updateListener != null) updateListener.bxs_onUpdateFavorites();
            }
        });

        return convertView;
    }

    public void bxs_updateFavorites() {
        favorites = bxs_MdPr.bxs_load(context);
        notifyDataSetChanged();
    }

    public void setBxs_updFLstnr(bxs_UpdateFavListener listener) {
        this.updateListener = listener;
    }
}
