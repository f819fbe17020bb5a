/*
 * Shows the saved favourites. Each onViewCreated reads every row of FavouriteDatabase into Recipe
 * objects and hands the list to a FavouriteAdapter. When there are none, a dialog that cannot be
 * cancelled says so, and its OK button pops the back stack to return to the previous screen.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class FavouriteFragment extends Fragment
{
    RecyclerView recyclerView;
    ArrayList<Recipe> recipes;
    AlertDialog.Builder alertBuilder;

    /**
     * The builder is kept in a field and shown at once; OK is the only way out of the dialog.
     */
    private void showEmptyDialog()
    {
        alertBuilder = new AlertDialog.Builder(getContext());

        alertBuilder.setTitle(R.string.favourite_title)
                .setMessage(R.string.favourite_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // getFragmentManager is null once the fragment is detached, and in that
                        // case OK only closes the dialog.
                        if (getFragmentManager() != null)
                        {
                            getFragmentManager().popBackStack();
                        }
                    }
                })
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_favourite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Objects.requireNonNull(getActivity()).setTitle(getString(R.string.favourites));
        }

        recyclerView = view.findViewById(R.id.favourite_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, the last entry of the list, which is the last row read from the
        // cursor, appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.invalidateItemDecorations();

        // A new list is built on every view creation, so returning to this screen shows the
        // current favourites.
        recipes = new ArrayList<>();
        recipes.clear();

        FavouriteDatabase favouriteDb = new FavouriteDatabase(getContext());
        // The cursor is read by index: column 1 holds the name, 2 the image, 3 the video id and 4
        // the description. Column 0 is skipped. The cursor is closed once read.
        Cursor cursor = favouriteDb.getFavourites();
        while (cursor.moveToNext())
        {
            Recipe recipe = new Recipe();
            recipe.setName(cursor.getString(1));
            recipe.setImage(cursor.getString(2));
            recipe.setVideoId(cursor.getString(3));
            recipe.setDescription(cursor.getString(4));

            recipes.add(recipe);
        }
        cursor.close();

        // With no favourites, no adapter is set and the dialog is shown instead.
        if (recipes.size() > 0)
        {
            recyclerView.setAdapter(new FavouriteAdapter(getContext(), recipes));
        }

        else showEmptyDialog();
    }
}
