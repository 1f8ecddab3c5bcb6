/*
 * Supplies rows for an about-style list where each position shows an image, a title and a
 * description taken from three parallel arrays at the same index. The titles array is also the
 * ArrayAdapter's backing data, so it sets the row count. The images and descriptions arrays must
 * be at least as long, or getView throws ArrayIndexOutOfBoundsException.
 */
package lorvivio.learngerman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorvivio.turkish.R;

public class AboutListAdapter extends ArrayAdapter<String> {
    Context context = null;
    int[] images = null;
    String[] titles = null;
    String[] descriptions = null;

    AboutListAdapter(Context c, String[] titles, String[] descriptions, int[] images) {
        // The layout and text view passed to super are not used for rows, because getView below
        // builds every row from the about_list layout instead.
        super(c, R.layout.about_page, R.id.aboutListTextView, titles);
        this.context = c;
        this.images = images;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each bind costs
        // a full inflate. The image is forced to 60 by 60 pixels before its resource is set.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.about_list, parent, false);
        ImageView myImage = (ImageView) row.findViewById(R.id.aboutListImageView);
        myImage.getLayoutParams().height = 60;
        myImage.getLayoutParams().width = 60;
        myImage.setImageResource(images[position]);
        TextView aboutListTextView = (TextView) row.findViewById(R.id.aboutListTextView);
        aboutListTextView.setText(titles[position]);
        TextView descriptionTextView = (TextView) row.findViewById(R.id.aboutListDescTextView);
        descriptionTextView.setText(descriptions[position]);
        return row;
    }
}
