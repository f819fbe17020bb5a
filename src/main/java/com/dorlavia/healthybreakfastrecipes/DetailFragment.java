/*
 * Shows one recipe, passed in through the fragment arguments, with its title, image and scrollable
 * description, plus buttons to play its video, share it and mark it as a favourite. onCreateView
 * binds the views and reads the arguments before it fills the views, because populateViews uses
 * the fields that readArguments sets. Each onResume checks connectivity and, when online,
 * subscribes to the Value/Value node of the Firebase Realtime Database. Whenever that node's value
 * child reads 1, an interstitial ad is loaded and then shown 8 seconds after it finishes loading.
 * onPause drops that subscription and onDestroy releases the last ad.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class DetailFragment extends Fragment
{
    private TextView titleView;
    /**
     * Recipe fields copied from the argument keys name, image, videoID and description; any
     * missing key leaves its field null. adFlag holds the last flag read from the database, as
     * text.
     */
    private String name, imageUrl, videoId, description, adFlag;
    private Button favouriteButton, playButton, shareButton;
    private TextView descriptionView;
    /**
     * Static, so every instance shares one database object; each onCreateView replaces it with a
     * new one built on that fragment's context.
     */
    private static FavouriteDatabase favouriteDb;
    private ImageView recipeImage;
    private NetworkChecker networkChecker;
    private String tag = DetailFragment.class.getSimpleName();
    private InterstitialAd interstitialAd;
    /**
     * Kept so that onPause can remove the same listener object that listenForAdFlag registered.
     */
    private ValueEventListener adFlagListener;

    /**
     * When offline, shows a dialog that cannot be cancelled and whose Retry button calls this
     * method again. The screen therefore keeps asking until a connection is found, and only then
     * subscribes to the ad flag. Below KitKat no builder is made and no dialog is shown.
     */
    private void ensureConnection()
    {
        if (networkChecker.isConnected())
        {
            listenForAdFlag();
        }

        else
        {
            AlertDialog.Builder builder1 = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // Throws a NullPointerException if the fragment has no context at this point.
                builder1 = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            }

            if (builder1 != null)
            {
                builder1.setTitle(R.string.connection)
                        .setMessage(getResources().getString(R.string.internet))
                        .setCancelable(false)
                        .setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                ensureConnection();
                            }
                        });
            }

            AlertDialog dialog = null;

            if (builder1 != null)
            {
                dialog = builder1.create();
            }
            if (dialog != null)
            {
                dialog.show();
            }
        }
    }

    /**
     * addValueEventListener delivers the current value once and then again on every change, so one
     * visit can load several ads if the flag is rewritten while the screen is open.
     */
    private void listenForAdFlag()
    {
        FirebaseDatabase.getInstance()
                .getReference("Value")
                .child("Value")
                .addValueEventListener(adFlagListener = new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // String.valueOf turns a missing child into the text null, so equals never
                        // meets a null reference. A stored string 1 and a stored number 1 both
                        // become the text 1 and load an ad.
                        adFlag = String.valueOf(dataSnapshot.child("value").getValue());

                        if (adFlag.equals("1"))
                        {
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates a fresh ad object on each call; the previous one is destroyed first, and the last
     * one is destroyed in onDestroy().
     */
    private void loadInterstitialAd()
    {
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()), "YOUR_PLACEMENT_ID");

        // Only onAdLoaded acts; the other callbacks just log, so a failed load shows nothing and
        // is not retried here.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Log.e(tag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Log.e(tag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");

                // The show is scheduled from the load callback, so it is only attempted for an ad
                // that has reported it is loaded.
                showInterstitialAd();
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Log.d(tag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Log.d(tag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * Posts the show to run 8000 ms (8 seconds) later, on a Handler bound to the calling thread's
     * looper. The field is read when the Runnable runs, so nothing is shown if the ad has expired,
     * or if a newer ad has replaced it and is not loaded yet.
     */
    private void showInterstitialAd()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (interstitialAd == null || !interstitialAd.isAdLoaded())
                {
                    return;
                }

                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if (interstitialAd.isAdInvalidated())
                {
                    return;
                }

                // Show the ad
                interstitialAd.show();
            }
        }, 8000);
    }

    /**
     * Toggles the favourite state of the current recipe. The state is looked up and removed by
     * name alone, while adding stores all four fields; the icon and a toast follow each change.
     */
    private void setupFavouriteButton()
    {
        favouriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!favouriteDb.isFavourite(name))
                {
                    favouriteDb.addFavourite(name, imageUrl, videoId, description);
                    favouriteButton.setBackgroundResource(R.drawable.ic_favourite_checked_24dp);
                    Toast.makeText(getContext(), R.string.AddedtoFavourite, Toast.LENGTH_SHORT).show();
                }

                else
                {
                    favouriteDb.removeFavourite(name);
                    favouriteButton.setBackgroundResource(R.drawable.ic_favourite_unchecked_24dp);
                    Toast.makeText(getContext(), R.string.RemovedFromFavourite, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the icon from the database when the screen opens, so a recipe saved on an earlier visit
     * shows as checked.
     */
    private void updateFavouriteIcon()
    {
        if (favouriteDb.isFavourite(name))
        {
            favouriteButton.setBackgroundResource(R.drawable.ic_favourite_checked_24dp);
        }

        else
        {
            favouriteButton.setBackgroundResource(R.drawable.ic_favourite_unchecked_24dp);
        }
    }

    /**
     * Builds a plain-text message from the recipe name, a dashed rule and a YouTube watch link
     * ending in v= plus the video id; a null id gives the text null there. From KitKat on, it also
     * adds the app name and a Play Store link built from the package name. Any exception is logged
     * under the tag Error, and the click then does nothing more.
     */
    private void setupShareButton()
    {
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    String shareBody;

                    shareBody = name;
                    shareBody += "\n" + "------------------------------------";
                    shareBody += "\n" + "https://www.youtube.com/watch?v=" + videoId;

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        shareBody += "\n\nRecipe Share Via \n" + Objects.requireNonNull(getContext()).getResources().getString(R.string.app_name) + "\nInstall >> https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    // The chooser lets the user pick the sharing app on every click.
                    startActivity(Intent.createChooser(sharingIntent, "Share Recipe Via"));
                }

                catch (Exception e)
                {
                    Log.d("Error", String.valueOf(e));
                }
            }
        });
    }

    /**
     * Needs bindViews and readArguments to have run first. A missing title view gives a Null toast
     * instead of a crash, and ImageLoader falls back to the placeholder for a null or empty image
     * URL.
     */
    private void populateViews()
    {
        if (titleView != null)
        {
            titleView.setText(name);
        }

        else
        {
            Toast.makeText(getContext(), "Null", Toast.LENGTH_SHORT).show();
        }

        ImageLoader
                .loadImage(
                        getContext(),
                        recipeImage,
                        imageUrl);

        descriptionView.setText(description);
        // Lets a description longer than the view scroll inside it.
        descriptionView.setMovementMethod(new ScrollingMovementMethod());

        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Offline taps go to playOrShowError, which checks again, so a connection regained
                // in between still opens the player.
                if (networkChecker.isConnected())
                {
                    openVideoPlayer();
                }

                else
                {
                    playOrShowError();
                }
            }
        });
    }

    /**
     * Without arguments every recipe field stays null; Bundle.getString also returns null for any
     * absent key.
     */
    private void readArguments()
    {
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();

            name = bundle.getString("name");
            imageUrl = bundle.getString("image");
            videoId = bundle.getString("videoID");
            description = bundle.getString("description");
        }
    }

    /**
     * Unlike ensureConnection, this dialog offers only an OK button that dismisses it, so the user
     * stays on the screen without a retry. No dialog is shown below KitKat.
     */
    private void playOrShowError()
    {
        if (networkChecker.isConnected())
        {
            openVideoPlayer();
        }

        else
        {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            }

            if (builder != null)
            {
                builder
                        .setTitle(R.string.connection)
                        .setMessage(getResources().getString(R.string.internet))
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
    }

    /**
     * Starts the player activity with the video id under the extra key VideoID and a
     * force_fullscreen flag set to true.
     */
    private void openVideoPlayer()
    {
        Intent intent = new Intent(getActivity(), Youtube_Player_Activity.class);

        intent.putExtra("VideoID", videoId);
        intent.putExtra("force_fullscreen", true);

        startActivity(intent);
    }

    /**
     * Looks up the views of the fragment_detail layout. Every later setup step reads these fields,
     * so this must run first.
     */
    private void bindViews(View view)
    {
        recipeImage = view.findViewById(R.id.image);
        favouriteButton = view.findViewById(R.id.favourites);
        shareButton = view.findViewById(R.id.ShareRecipe);
        titleView = view.findViewById(R.id.name);
        playButton = view.findViewById(R.id.playbutton);
        descriptionView = view.findViewById(R.id.description);
    }

    /**
     * Creates the network checker and the favourite database before the buttons are wired, because
     * their listeners use them. From KitKat on, it also sets the activity title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Objects.requireNonNull(getActivity()).setTitle(getString(R.string.Detail));
        }

        networkChecker = new NetworkChecker(getContext());

        favouriteDb = new FavouriteDatabase(getContext());

        bindViews(view);
        readArguments();
        populateViews();
        setupShareButton();
        setupFavouriteButton();

        return view;
    }

    /**
     * Runs after onCreateView, so name has already been read when the icon is chosen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        updateFavouriteIcon();
    }

    /**
     * Each resume checks connectivity again and, when online, registers a new flag listener. This
     * is why onPause removes it; without that, listeners would pile up across resumes.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        ensureConnection();
    }

    @Override
    public void onPause()
    {
        // The flag listener is registered again on resume, and none outlives this screen.
        if (adFlagListener != null)
        {
            // The path must match the one in listenForAdFlag for the removal to find the listener.
            FirebaseDatabase.getInstance().getReference("Value").child("Value").removeEventListener(adFlagListener);
        }

        super.onPause();
    }

    /**
     * Releases the ad made by the most recent loadInterstitialAd call.
     */
    @Override
    public void onDestroy()
    {
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }
}
