package com.dorlavia.healthybreakfastrecipes;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows recipe videos from a playlist whose URL is read from the database. Ads appear only when
 * the stored ad flag reads "1", and the screen starts a sign-in when there is no current user.
 */
public class RecipeNavigation extends Fragment {

    private AdView adView;

    private RelativeLayout adsContainer;

    private InterstitialAd interstitialAd;

    private String TAG = RecipeNavigation.class.getSimpleName();
    //Progressbar
    private ProgressBar progressBar;
    //Storing the response
    private ArrayList<Recipe> recipes;
    //Initialize the view
    private RecyclerView recipeRV;
    private Recipe recipe;
    //Storing AdVAlues
    private String adValue;
    //Storing the playlist URL
    private String playListURL;
    private DatabaseReference mRootRef;
    private FirebaseAuth mAuth;
    private NetworkChecker connectionDetector;
    private ValueEventListener adFlagListener, playlistUrlListener;

    //Listener for a selected video
    public interface RecipeSelectionListener {
        void onRecipeSelected(String name, String videoId, String image, String description, String screen);
    }

/**
 * When online, this starts two independent reads: the ad flag and the playlist URL. Ads may
 * therefore load before or after the list. When offline, Retry calls this method again, so each
 * press either loads the data or builds a fresh dialog.
 */
private void checkConnectionAndLoad() {
    stopListening();
    if (connectionDetector.isConnected()) {
        loadAdFlag();
        loadPlaylistUrl();
    } else {
        AlertDialog.Builder builder = null;
        // The builder is created only on KitKat and above. Below that, no dialog is shown and
        // nothing loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        }
        if (builder != null) {
            builder.setTitle(R.string.connection)
                    .setMessage(getResources().getString(R.string.internet))
                    .setCancelable(false)
                    .setPositiveButton(R.string.Retry,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkConnectionAndLoad();
                                }
                            });
        }
        AlertDialog alert = null;
        if (builder != null) {
            alert = builder.create();
        }
        if (alert != null) {
            alert.show();
        }
    }
}



    /**
     * Inflates the layout and stores the views and services. It loads no data itself. f() reads
     * mAuth and connectionDetector, so this must have run before f().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recipes, container, false);
        //Checking for KitKat and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Objects.requireNonNull throws if o() returns null, so the title is set only when o()
            // gives a value.
            Objects.requireNonNull(getActivity()).setTitle(getString(R.string.allrecipes));
        }
        connectionDetector = new NetworkChecker(getContext());
        mAuth = FirebaseAuth.getInstance();
        //Initialize the progressbar
        progressBar = rootView.findViewById(R.id.progressbar);
        adsContainer = rootView.findViewById(R.id.bannerAdContainer);

        //Initialize the arraylist
        recipes = new ArrayList<>();
        //Clear the arraylist if already has some values
        recipes.clear();
        //Initializing the view
        recipeRV = rootView.findViewById(R.id.subcourseView);
        //Set layout manager to position the items
        recipeRV.setLayoutManager(new LinearLayoutManager(getContext()));
        //Creating the acess for firebase
        mRootRef = FirebaseDatabase.getInstance().getReference();
        mRootRef.keepSynced(true);
        return rootView;
    }
    /**
     * Sign-in is asynchronous and is not awaited, so loading starts while sign-in may still be
     * running.
     */
    @Override
    public void onResume() {
        super.onResume();
        ensureSignedIn(mAuth.getCurrentUser());
        checkConnectionAndLoad();
    }

    @Override
    public void onPause() {
        stopListening();
        super.onPause();
    }

    /**
     * Removes the two database listeners, so a load adds them once, resume adds them again, and
     * none outlives this screen.
     */
    private void stopListening() {
        if (adFlagListener != null) {
            FirebaseDatabase.getInstance().getReference("Value").child("Value").removeEventListener(adFlagListener);
        }
        if (playlistUrlListener != null) {
            FirebaseDatabase.getInstance().getReference().child("/PlayListURL").removeEventListener(playlistUrlListener);
        }
    }
/**
 * Does nothing when a user exists. Otherwise it starts mAuth.d() and calls itself from the
 * callback. On failure it logs the error; the next resume makes another attempt, with no limit on
 * retries. On success it passes the current user, which ends the chain if that user is non-null.
 */
private void ensureSignedIn(final FirebaseUser user) {
    if (user == null) {
        mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Log.d(TAG, "Anonymous sign-in failed", task.getException());
                } else {
                    FirebaseUser newUser = mAuth.getCurrentUser();
                    ensureSignedIn(newUser);
                    if (newUser != null) {
                        // Records the new user's a() key as true under a fixed child of the root.
                        mRootRef.child("5550100000")
                                .child(newUser.getUid()).setValue(true);
                    }
                }
            }
        });
    }
}

    /**
     * Ads load only when the value's string form equals "1". If the value is missing,
     * it reads "null". adValue is read again later, when the list
     * fills.
     */
    private void loadAdFlag(){
        FirebaseDatabase.getInstance().getReference("Value")
                .child("Value").addValueEventListener(adFlagListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                adValue = String.valueOf(dataSnapshot.child("value").getValue());
                if(adValue.equals("1")){
                    loadInterstitialAd();
                    loadBannerAd();
                }

            }



            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure adValue stays null, so "1".equals(adValue) is false and no ad is ever
                // scheduled.
                Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Banner Ads from Facebook
    private void loadBannerAd() {

        // The banner from an earlier flag read comes down before the next one goes up.
        if (adView != null) {
            adsContainer.removeView(adView);
            adView.destroy();
        }

        // A 50dp high Banner Ad
        adView = new AdView(Objects.requireNonNull(getContext()),"555697605239053_555698641905616", AdSize.BANNER_HEIGHT_50);

        // Add the ad view to the banner container
        adsContainer.addView(adView);

        // The listener is set before loadAd, so every load result reaches it; only errors are
        // logged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        adView.loadAd();
    }



    // Interstitial Ads from Facebook
    private void loadInterstitialAd() {

        if (interstitialAd != null) interstitialAd.destroy();

        interstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()), "555697605239053_555698221905658");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Each load schedules a show after 8 s. fetchPlaylistItems schedules its own attempt
            // after 5 s. Both attempts check the ad state independently when they run.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                showInterstitialDelayed();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // loadAd() for an interstitial ad
        interstitialAd.loadAd();
    }

    /**
     * Releases the ad objects before super.h(). adView is nulled, so a repeated call skips its
     * destroy. interstitialAd keeps its reference, so delayed runnables still find a non-null
     * object.
     */
    @Override
    public void onDestroy() {

        adsContainer.removeView(adView);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

     /**
      * Waits 8000 ms. The loaded and invalidated checks run after the wait, not when scheduling,
      * because the ad's state can change in between. The no-argument Handler uses the looper of
      * the calling thread.
      */
     private void showInterstitialDelayed() {
        // Handle the delay to show the ad
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if (interstitialAd.isAdInvalidated()) {
                    return;
                }
                // Show the ad
                interstitialAd.show();
            }
        }, 8000);
    }

/**
 * Walks every child and keeps the HealthyBreakfast value of the last one; earlier values are
 * overwritten. playListURL is a field, so a URL from an earlier call survives a later read that
 * finds none. A read error leaves the screen unchanged.
 */
private void loadPlaylistUrl() {
    DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("/PlayListURL");
    reference.keepSynced(true);
    reference.addValueEventListener(playlistUrlListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                playListURL = postSnapshot.child("HealthyBreakfast").getValue(String.class);
            }
            if (playListURL != null) {
                fetchPlaylistItems(playListURL);
            } else {
                showRetryDialog();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    });
}

/**
 * Hides the progress bar before asking. The dialog appears only on KitKat and above. Retry repeats
 * the whole load, including the ad-flag read.
 */
private void showRetryDialog() {
    progressBar.setVisibility(View.GONE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                .setTitle(R.string.connection)
                .setMessage(getResources().getString(R.string.internet))
                .setCancelable(false)
                .setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkConnectionAndLoad();
                    }
                });
        AlertDialog alert = builder.create();
        if (alert != null) {
            alert.show();
        }
    }
}

/**
 * The progress bar stays visible until a response arrives or the retry dialog is shown.
 */
private void fetchPlaylistItems(String playlistUrl) {
    progressBar.setVisibility(View.VISIBLE);
    StringRequest request = new StringRequest(playlistUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The response must hold an "items" array, and each entry needs snippet,
                        // thumbnails and resourceId objects. The opt calls return null when these
                        // are absent, and the resulting NullPointerException is not caught by the
                        // JSONException handler.
                        JSONArray item = obj.optJSONArray("items");
                        // A repeated fetch replaces the earlier entries.
                        recipes.clear();
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject objItems = item.optJSONObject(i);
                            JSONObject objSnippet = objItems.optJSONObject("snippet");
                            //Initialize the POJO Class
                            recipe = new Recipe();
                            recipe.setName(objSnippet.optString("title"));
                            recipe.setDescription(objSnippet.optString("description"));
                            JSONObject thumnailDetail = objSnippet.optJSONObject("thumbnails");
                            // The loop runs once per thumbnail key and sets the same medium URL
                            // each time. With five sizes, setImage runs five times with one
                            // value.
                            for (int j = 0; j < thumnailDetail.length(); j++) {
                                JSONObject objRes = thumnailDetail.optJSONObject("medium");
                                recipe.setImage(objRes.optString("url"));
                            }
                            JSONObject objResourceId = objSnippet.optJSONObject("resourceId");
                            recipe.setVideoId(objResourceId.optString("videoId"));
                            recipes.add(recipe);
                        }
                        // With zero parsed items, no adapter is set and no ad attempt is
                        // scheduled.
                        if (recipes.size() > 0) {
                            SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(getContext(), recipes);
                            recipeRV.setAdapter(subCategoryAdapter);
                            // This is a second show attempt, 5 s after the list appears. It runs
                            // only when the flag is "1" and uses the same checks as
                            // showInterstitialDelayed.
                            if ("1".equals(adValue))
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                            return;
                                        }
                                        // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                                        if (interstitialAd.isAdInvalidated()) {
                                            return;
                                        }
                                        // Show the ad
                                        interstitialAd.show();
                                    }
                                }, 5000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> {
                // The retry dialog appears only when o() is non-null and w() is true. Otherwise
                // the error is dropped and the progress bar stays visible.
                if (getActivity() != null && isAdded()) {
                    showRetryDialog();
                }
            });

    RequestQueue requestQueue = null;
    // The request queue is obtained only on KitKat and above. Below that, nothing is sent and the
    // progress bar stays visible.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));
    }
    if (requestQueue != null) {
        requestQueue.add(request);
    }
}
}
