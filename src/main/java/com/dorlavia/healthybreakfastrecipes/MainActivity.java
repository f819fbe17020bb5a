package com.dorlavia.healthybreakfastrecipes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The launcher: holds one screen at a time, starting with the recipe list. A selected recipe and
 * the favourites menu item each open their screen on the back stack.
 */
public class MainActivity extends AppCompatActivity implements RecipeNavigation.RecipeSelectionListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a first start. After recreation the fragment manager restores the screens
        // itself, and adding here would put a second list on top.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RecipeNavigation()).commit();
        }
    }

    /**
     * The arguments come as the adapters pass them: name, video id, image, description, and the
     * simple class name of the screen to open.
     */
    @Override
    public void onRecipeSelected(String name, String videoId, String image, String description, String screen)
    {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("image", image);
        // The key is "videoID" with this casing; the tests read it back under that key. The
        // player's extra is spelled "VideoID".
        bundle.putString("videoID", videoId);
        bundle.putString("description", description);

        // screen must be a simple class name in this package with a public no-argument
        // constructor. For example, "DetailFragment" gives
        // com.dorlavia.healthybreakfastrecipes.DetailFragment. An unknown name throws.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), MainActivity.class.getPackage().getName() + "." + screen);
        fragment.setArguments(bundle);
        open(fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_favourites)
        {
            open(new FavouriteFragment());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void open(Fragment fragment)
    {
        // Each screen goes on the back stack, so Back returns to the one before it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
