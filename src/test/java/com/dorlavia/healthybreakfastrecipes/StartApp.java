/*
 * Reads a database JSON file and a playlist JSON file and serves the playlist from a local
 * PlaylistServer. It then points the last PlayListURL entry at that server, launches MainActivity
 * under Robolectric and prints what the user would see first: either the first dialog's title and
 * message, or the screen title with each row's title.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import youtube.PlaylistServer;

/**
 * Starts the app under Robolectric, its host, and prints its first screen. The run chooses its data
 * with -Ddatabase.file and -Dplaylist.file (by default stubs/database.json and stubs/playlist.json).
 * It asserts nothing, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String databaseFile = System.getProperty("database.file", "stubs/database.json");
        // Written back even when defaulted, so a later System.getProperty("database.file") in this
        // JVM gets the same path.
        System.setProperty("database.file", databaseFile);
        PlaylistServer server = new PlaylistServer(read(System.getProperty("playlist.file", "stubs/playlist.json")));

        // The playlist's address goes where the app reads it: the last entry under PlayListURL.
        JSONObject playlists = new JSONObject(read(databaseFile)).optJSONObject("PlayListURL");
        String last = null;
        // With no PlayListURL object the iterator stays null and the loop body never runs.
        for (Iterator<String> keys = playlists == null ? null : playlists.keys(); keys != null && keys.hasNext(); )
        {
            String key = keys.next();
            // Keeps the greatest key by String order: keys "-a" and "-b" give "-b".
            last = last == null || key.compareTo(last) > 0 ? key : last;
        }
        // If there are no entries, nothing is written and the app finds no address.
        if (last != null)
        {
            FirebaseDatabase.getInstance().getReference("PlayListURL").child(last).child("HealthyBreakfast").setValue(server.url());
        }

        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.subcourseView);
        // Waits at most Host's 10 seconds; if neither happens, the else branch prints the title
        // with whatever rows exist.
        Host.waitFor(() -> list.getChildCount() > 0 || ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null)
        {
            // Assumes the dialog has both a title and a message view; otherwise findViewById gives
            // null and this throws.
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
            System.out.println(((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        else
        {
            System.out.println("Screen: " + activity.getTitle());
            for (int i = 0; i < list.getChildCount(); i++)
            {
                System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.subtxt)).getText());
            }
        }
        server.stop();
    }

    private static String read(String file) throws Exception
    {
        // Reads the file as UTF-8.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
