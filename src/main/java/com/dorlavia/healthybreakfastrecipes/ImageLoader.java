/*
 * Loads an image URL into an ImageView through Picasso with a placeholder, or shows only the
 * placeholder when the URL is null or empty.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class ImageLoader
{
    static void loadImage(Context context, ImageView imageView, String imageUrl)
    {
        (imageUrl != null && imageUrl.length() > 0
                ? Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder)
                : Picasso.get().load(R.drawable.placeholder)).into(imageView);
    }
}
