/*
 * Lists the recipes of a subcategory; each row shows its name and an image that is first tried
 * from Picasso's cache. Tapping a row forwards the recipe to the hosting context, which must
 * implement RecipeNavigation.RecipeSelectionListener, but only while the device is online;
 * offline, a dialog is shown instead. The network checker is created in
 * createSubCategoryViewHolder, so it exists before any row can be bound or tapped.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

class SubCategoryAdapter extends RecyclerView.Adapter
{
    private List<Recipe> recipes;
    private Context context;
    private RecipeNavigation.RecipeSelectionListener listener;
    private NetworkChecker networkChecker;

    /**
     * A context that does not implement the listener interface fails here with a
     * ClassCastException carrying a generic message.
     */
    SubCategoryAdapter(Context context, List<Recipe> recipes)
    {
        this.context = context;
        this.recipes = recipes;

        try
        {
            listener = (RecipeNavigation.RecipeSelectionListener)context;
        }

        catch (ClassCastException e)
        {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Shows a dialog with a single OK button that only dismisses it. Below KitKat the builder
     * stays null and nothing is shown.
     */
    private void showNoConnectionDialog()
    {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            builder = new AlertDialog.Builder(context);
        }

        if (builder != null)
        {
            builder
                    .setTitle(R.string.connection)
                    .setMessage(R.string.internet)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
        }

        AlertDialog dialog = null;
        if (builder != null)
        {
            dialog = builder.create();
        }
        if (dialog != null)
        {
            dialog.show();
        }
    }

    @Override
    public int getItemCount()
    {
        return recipes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createSubCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because createSubCategoryViewHolder makes every holder.
        bindRecipe((SubCategoryViewHolder)viewHolder, position);
    }

    public void bindRecipe(final SubCategoryViewHolder holder, int position)
    {
        final Recipe recipe = recipes.get(position);

        // A null name leaves the title untouched, so a reused row keeps the text it last had.
        if (recipe.getName() != null)
        {
            holder.title.setText(recipe.getName());
        }

        // NetworkPolicy.OFFLINE lets this first request use only Picasso's cache. On a hit the
        // image shows at once, and onSuccess loads the same URL again with the default policy,
        // which may refresh it from the network. On a miss, onError loads the image from the
        // network with the placeholder in view.
        Picasso
                .get()
                .load(recipe.getImage())
                .placeholder(R.drawable.placeholder)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.image, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Picasso
                                .get()
                                .load(recipe.getImage())
                                .into(holder.image);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        Picasso
                                .get()
                                .load(recipe.getImage())
                                .placeholder(R.drawable.placeholder)
                                .into(holder.image);
                    }
                });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Connectivity is checked when the row is tapped, not when it is bound.
                if (networkChecker.isConnected())
                {
                    listener.onRecipeSelected(recipe.getName(), recipe.getVideoId(), recipe.getImage(), recipe.getDescription(), "DetailFragment");
                }

                else
                {
                    showNoConnectionDialog();
                }
            }
        });
    }

    public SubCategoryViewHolder createSubCategoryViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_item_layout, parent, false);
        // A new checker replaces the field for each holder created. All of them use the same
        // context, so they give the same answer.
        networkChecker = new NetworkChecker(context);

        return new SubCategoryViewHolder(view);
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        ImageView image;

        SubCategoryViewHolder(View view)
        {
            super(view);

            title = view.findViewById(R.id.subtxt);
            image = view.findViewById(R.id.subimg);
        }
    }
}
