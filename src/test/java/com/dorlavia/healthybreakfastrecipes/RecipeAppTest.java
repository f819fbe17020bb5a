/*
 * End-to-end Robolectric tests that launch MainActivity and let it load a two-video playlist from
 * a local PlaylistServer, whose address is written into the Firebase database. They then click
 * through the list, detail, player, share and favourites screens. setUp gives each test the same
 * start: signed out, ad flag "0", and a playlist of oats then eggs. setOnline switches network
 * state. The helpers either idle the main looper or poll through Host.waitFor, so asynchronous
 * loads, fragment transactions and dialogs have finished before anything is asserted.
 */
package com.dorlavia.healthybreakfastrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import youtube.PlaylistServer;

/** Drives the app from MainActivity as a user does, over the stand-ins and a loopback playlist. */
@RunWith(RobolectricTestRunner.class)
public class RecipeAppTest
{
    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private PlaylistServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // Picasso gets its application context from this provider, which Robolectric does not
        // start by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FirebaseAuth.getInstance returns one static instance, so without this the previous
        // test's user would still be signed in when the app starts.
        FirebaseAuth.getInstance().signOut();
        JSONArray items = new JSONArray();
        // Items follow the playlist JSON shape the app reads (snippet.title, description,
        // thumbnails.medium.url, resourceId.videoId); oats becomes row 0 and eggs row 1, which
        // tapRow(0) and tapRow(1) rely on.
        for (String id : new String[]{"oats", "eggs"})
        {
            items.put(new JSONObject().put("snippet", new JSONObject().put("title", "Title " + id)
                    .put("description", "Description " + id)
                    .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", "http://localhost:9/" + id)))
                    .put("resourceId", new JSONObject().put("videoId", id))));
        }
        server = new PlaylistServer(new JSONObject().put("items", items).toString());
        // Flag "0" gives no ads, as adFlagOneShowsBannerAndInterstitialsAndOtherFlagsNone checks.
        setDatabase("0", server.url());
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    /** Replaces the whole database: the ad flag and, unless null, one playlist address. */
    private static void setDatabase(String adFlag, String playlistUrl)
    {
        Map<String, Object> root = new HashMap<>();
        // The flag sits at Value/Value/value; a null adFlag stores a null under that key.
        root.put("Value", map("Value", map("value", adFlag)));
        if (playlistUrl != null)
        {
            // Two entries whose keys sort "-a" before "-b"; only "-b" holds the server's address,
            // so a screen that shows the playlist proves the app used the last entry.
            root.put("PlayListURL", map("-a", map("HealthyBreakfast", "unused"), "-b", map("HealthyBreakfast", playlistUrl)));
        }
        // Setting the root replaces everything, so leftovers from an earlier setDatabase call are
        // gone.
        FirebaseDatabase.getInstance().getReference().setValue(root);
    }

    private static Map<String, Object> map(Object... keysAndValues)
    {
        Map<String, Object> map = new HashMap<>();
        // Reads keys and values in pairs: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count
        // throws at i + 1, and a non-String key throws on the cast.
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void setOnline(boolean online)
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as offline; online means a connected Wi-Fi
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private RecyclerView launch() throws Exception
    {
        // setup() runs the activity through create, start and resume, which starts the sign-in,
        // database and playlist loads.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.subcourseView);
        // Returns once rows appear or once a dialog opens for the offline and failure cases; after
        // Host's 10 seconds it returns anyway, and the caller's asserts fail.
        Host.waitFor(() -> list.getChildCount() > 0 || ShadowDialog.getLatestDialog() != null);
        return list;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog()
    {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertDialog(int button)
    {
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // Every connection dialog has the same title; only the positive button's label tells Retry
        // from OK.
        assertEquals(activity.getString(R.string.connection), text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(activity.getString(button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    private static boolean logged(String tag, String message)
    {
        // Matches the whole message exactly, for any level logged under that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private static Object read(String path)
    {
        // A one-slot array, because the anonymous listener can only write into an effectively
        // final local.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });
        // Idling delivers the callback, so value[0] is null both when nothing is stored and when
        // no callback came.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private Fragment screen()
    {
        // Commits are asynchronous, so idling first makes the container hold the fragment of the
        // last transaction.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of the recipe list once it has loaded, and gives the screen that shows then. */
    private Fragment tapRow(int position) throws Exception
    {
        RecyclerView list = activity.findViewById(R.id.subcourseView);
        // Waits for the row to be laid out; if it never is, getChildAt returns null and the click
        // throws.
        Host.waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        return screen();
    }

    private View openDetail() throws Exception
    {
        launch();
        // Row 1 is "eggs", so the detail shows Title eggs and Description eggs.
        return tapRow(1).getView();
    }

    private void back()
    {
        activity.onBackPressed();
        screen();
    }

    private static int icon(View button)
    {
        // The drawable resource the background was inflated from, so icons compare against
        // R.drawable ids.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsThePlaylistFromTheLastAddress() throws Exception
    {
        RecyclerView list = launch();

        assertEquals(activity.getString(R.string.allrecipes), activity.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("Title oats", text(list.getChildAt(0), R.id.subtxt));
        assertEquals("Title eggs", text(list.getChildAt(1), R.id.subtxt));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // Writing the same address again triggers a reload; the count staying at 2, not 4, shows
        // the reload replaces the list instead of appending.
        FirebaseDatabase.getInstance().getReference("PlayListURL/-b/HealthyBreakfast").setValue(server.url());
        shadowOf(Looper.getMainLooper()).idle();
        Host.waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void signInRecordsTheNewUserUnderTheFixedChild() throws Exception
    {
        launch();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The uid is recorded as true under a fixed top-level child.
        assertEquals(Boolean.TRUE, read("5550100000/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    @Test
    public void adFlagOneShowsBannerAndInterstitialsAndOtherFlagsNone() throws Exception
    {
        launch();
        // Nine seconds of looper time passes the interstitial's delay; with flag "0" no ad
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.bannerAdContainer)).getChildCount());
        assertFalse(logged("RecipeNavigation", "Interstitial ad displayed."));

        setDatabase("1", server.url());
        // A second launch, now with flag "1", builds a fresh activity.
        launch();
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerAdContainer)).getChildAt(0) instanceof AdView);
        assertFalse(logged("RecipeNavigation", "Interstitial ad displayed."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Only after the delay is the interstitial shown.
        assertTrue(logged("RecipeNavigation", "Interstitial ad displayed."));
        // Rewriting the same flag must not add a second banner: the container still holds one
        // view.
        FirebaseDatabase.getInstance().getReference("Value/Value/value").setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bannerAdContainer)).getChildCount());

        tapRow(0);
        // Opening a detail screen loads its own interstitial.
        assertTrue(logged("DetailFragment", "Interstitial ad is loaded and ready to be displayed!"));
    }

    @Test
    public void missingAdFlagStillShowsListAndDetail() throws Exception
    {
        // A null flag must neither block the list nor the detail screen.
        setDatabase(null, server.url());

        assertEquals("Title eggs", text(openDetail(), R.id.name));
    }

    @Test
    public void adFlagChangeAfterTheScreensCloseDoesNotCrash() throws Exception
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tapRow(1);
        back();
        // Destroying the activity first means the flag change below reaches listeners whose
        // screens are gone; the test passes if nothing throws.
        controller.pause().stop().destroy();

        FirebaseDatabase.getInstance().getReference("Value/Value/value").setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowTapOpensThatRecipeAndBackReturnsToTheList() throws Exception
    {
        launch();
        Fragment detail = tapRow(1);

        assertTrue(detail instanceof DetailFragment);
        // The detail screen's arguments use the key "videoID" and carry the thumbnail URL as
        // "image".
        assertEquals("eggs", detail.getArguments().getString("videoID"));
        assertEquals("http://localhost:9/eggs", detail.getArguments().getString("image"));
        back();
        assertTrue(screen() instanceof RecipeNavigation);
        assertEquals(activity.getString(R.string.allrecipes), activity.getTitle().toString());
    }

    @Test
    public void detailScreenShowsNameImageAndScrollableDescription() throws Exception
    {
        View detail = openDetail();

        assertEquals(activity.getString(R.string.Detail), activity.getTitle().toString());
        assertEquals("Title eggs", text(detail, R.id.name));
        assertEquals("Description eggs", text(detail, R.id.description));
        // A movement method is set, so the description scrolls.
        assertNotNull(((TextView) detail.findViewById(R.id.description)).getMovementMethod());
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void playStartsThePlayerOnThatVideo() throws Exception
    {
        openDetail().findViewById(R.id.playbutton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Youtube_Player_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("eggs", intent.getStringExtra("VideoID"));
        assertTrue(intent.getBooleanExtra("force_fullscreen", false));
        // Builds the player from the same intent, so the extras reach its onCreate.
        Youtube_Player_Activity player = Robolectric.buildActivity(Youtube_Player_Activity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The embed URL is built from the VideoID extra.
        assertEquals("https://www.youtube.com/embed/eggs", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareSendsNameLinkAndAppThroughAChooser() throws Exception
    {
        openDetail().findViewById(R.id.ShareRecipe).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The recipe title, a dashed rule, the watch link, then the app name and its store link.
        assertEquals("Title eggs\n------------------------------------\nhttps://www.youtube.com/watch?v=eggs"
                + "\n\nRecipe Share Via \n" + activity.getString(R.string.app_name)
                + "\nInstall >> https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteButtonAddsThenRemovesAndShowsTheStoredState() throws Exception
    {
        View button = openDetail().findViewById(R.id.favourites);
        assertEquals(R.drawable.ic_favourite_unchecked_24dp, icon(button));

        button.performClick();
        assertEquals(activity.getString(R.string.AddedtoFavourite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_checked_24dp, icon(button));
        // The row is written, so a fresh helper over the same file sees it.
        assertTrue(new FavouriteDatabase(activity).isFavourite("Title eggs"));

        back();
        // The reopened screen reads its icon from the database rather than from the earlier
        // fragment.
        button = tapRow(1).getView().findViewById(R.id.favourites);
        assertEquals(R.drawable.ic_favourite_checked_24dp, icon(button));
        button.performClick();
        assertEquals(activity.getString(R.string.RemovedFromFavourite), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite_unchecked_24dp, icon(button));
        assertFalse(new FavouriteDatabase(activity).isFavourite("Title eggs"));
    }

    @Test
    public void favouritesScreenListsNewestFirstAndOpensOne() throws Exception
    {
        launch();
        FavouriteDatabase favourites = new FavouriteDatabase(activity);
        // Older is added first, so it gets the smaller id.
        favourites.addFavourite("Older", "http://localhost:9/older", "older", "Older description");
        favourites.addFavourite("Newer", "http://localhost:9/newer", "newer", "Newer description");

        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        RecyclerView list = screen().getView().findViewById(R.id.favourite_recyclerView);
        Host.waitFor(() -> list.getChildCount() == 2);
        assertEquals(activity.getString(R.string.favourites), activity.getTitle().toString());
        // Visual order comes from getTop, not child index, so "top" is the row shown first; Newer
        // being there means newest first.
        View top = list.getChildAt(0).getTop() < list.getChildAt(1).getTop() ? list.getChildAt(0) : list.getChildAt(1);
        assertEquals("Newer", text(top, R.id.txt));

        // Going offline first shows that opening a favourite needs no network.
        setOnline(false);
        top.performClick();
        View detail = screen().getView();
        assertEquals("Newer", text(detail, R.id.name));
        assertEquals("Newer description", text(detail, R.id.description));
    }

    @Test
    public void offlineListAsksToRetryAndRetryLoadsOnceOnline() throws Exception
    {
        setOnline(false);
        launch();
        assertDialog(R.string.Retry);
        // The dialog cannot be dismissed except through its button.
        assertFalse(shadowOf((Dialog) dialog()).isCancelable());

        // Going online before pressing Retry lets the reload succeed.
        setOnline(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = activity.findViewById(R.id.subcourseView);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void missingPlaylistAddressHidesProgressAndAsksToRetry() throws Exception
    {
        // No PlayListURL at all, so there is no address to load.
        setDatabase("0", null);
        launch();

        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertDialog(R.string.Retry);
    }

    @Test
    public void failedPlaylistRequestAsksToRetry() throws Exception
    {
        // Started only to get an address, then stopped, so the request finds nothing listening.
        PlaylistServer stopped = new PlaylistServer("{}");
        setDatabase("0", stopped.url());
        stopped.stop();
        launch();

        assertDialog(R.string.Retry);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.subcourseView)).getChildCount());
    }

    @Test
    public void offlineRowTapAndOfflinePlayShowAnOkDialog() throws Exception
    {
        launch();
        // Offline after loading: tapping a row shows an OK dialog and keeps the list on screen.
        setOnline(false);
        tapRow(0);
        assertDialog(R.string.ok);
        assertTrue(screen() instanceof RecipeNavigation);

        setOnline(true);
        // Dismiss, reopen the detail while online, then go offline before Play: again an OK
        // dialog, and no activity is started.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View detail = tapRow(0).getView();
        setOnline(false);
        detail.findViewById(R.id.playbutton).performClick();
        assertDialog(R.string.ok);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFavouritesDialogGoesBack() throws Exception
    {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        screen();

        // An empty favourites table shows a non-cancelable dialog whose button pops back to the
        // list.
        android.app.AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.favourite_title), shadowOf(empty).getTitle().toString());
        assertFalse(shadowOf(empty).isCancelable());
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen() instanceof RecipeNavigation);
    }
}
