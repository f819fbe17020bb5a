/*
 * Lists saved recipes as rows with a name and an image. Tapping a row passes that recipe's name,
 * video id, image and description to the hosting context, with the target DetailFragment.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter
{
    public Context context;
    private ArrayList<Recipe> recipes;
    private RecipeNavigation.RecipeSelectionListener listener;

    /**
     * The context must implement RecipeNavigation.RecipeSelectionListener. Otherwise construction
     * fails at once with a ClassCastException carrying a generic message, rather than on the first
     * tap.
     */
    FavouriteAdapter(Context context, ArrayList<Recipe> recipes)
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

    @Override
    public int getItemCount()
    {
        return recipes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFavouriteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because createFavouriteViewHolder is the only place where holders are
        // made.
        bindRecipe((FavouriteViewHolder)viewHolder, position);
    }

    public void bindRecipe(FavouriteViewHolder holder, int position)
    {
        final Recipe recipe = recipes.get(position);

        holder.title.setText(recipe.getName());
        ImageLoader.loadImage(context, holder.image, recipe.getImage());

        // A recycled row gets a new listener on each bind, so a tap always reports the recipe the
        // row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onRecipeSelected(recipe.getName(), recipe.getVideoId(), recipe.getImage(), recipe.getDescription(),"DetailFragment");
            }
        });
    }

    public FavouriteViewHolder createFavouriteViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_model_layout, parent, false);
        return new FavouriteViewHolder(view);
    }

    class FavouriteViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        TextView title;

        FavouriteViewHolder(View view)
        {
            super(view);
            image = view.findViewById(R.id.img);
            title = view.findViewById(R.id.txt);
        }
    }
}
