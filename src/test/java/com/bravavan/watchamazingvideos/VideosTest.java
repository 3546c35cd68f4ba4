/*
 * Exercises the app under Robolectric against a local HTTP server that serve starts as a separate
 * process from a tab-separated catalogue file. With AsyncTask work run in line, a request finishes
 * inside the call that sends it, and its result lands when idle drains the main looper. Helpers
 * start the Videos screen, read the latest dialog and a row's text, and force a layout after
 * scrolling. Each test then checks what the screens show and which activities and services they
 * start, and stopServer ends the process.
 */
package com.bravavan.watchamazingvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Runs the jobs against the stand-in server in stubs/. AsyncTasks run in line: each answer is in by the next idle.
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Each line holds code, name, duration and views, tab-separated; two names contain cat in
     * different case, which the search test relies on.
     */
    static final List<String> PETS = Arrays.asList("c1\tCat jumps\t0:10\t5", "c2\tBig CAT\t1:00\t7", "c3\tDog runs\t2:30\t9");

    URL url;
    Process server;

    @Before
    public void runTasksInLine() throws Exception {
        // doInBackground now runs on the calling thread, while onPostExecute still waits in the
        // main looper for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same url resource Utils.post prefixes, so the test knows which host and port to wait
        // for and bind.
        url = new URL(RuntimeEnvironment.getApplication().getString(R.string.url));
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    void serve(List<String> catalogue) throws Exception {
        File file = File.createTempFile("catalogue", ".tsv");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue);
        server = new ProcessBuilder("python3", "stubs/server.py", file.getPath()).inheritIO().start();
        // Up to 100 tries 50 ms apart, about 5 s; if none connects the method returns anyway and
        // later assertions fail.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
    }

    static Videos start() {
        return Robolectric.buildActivity(Videos.class).setup().get();
    }

    static void idle() {
        // Runs all queued main-looper tasks, which delivers pending onPostExecute calls and the
        // interstitial's loaded callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String rowText(RecyclerView list, int position, int id) {
        // Only laid-out rows have a view holder; an off-screen position gives null and a
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // Brings the last row into view and lays the list out at once, as a scroll to its end does.
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // OR-ing a size with EXACTLY builds a MeasureSpec, so this pass keeps the list's current
        // size.
        list.measure(list.getWidth() | View.MeasureSpec.EXACTLY, list.getHeight() | View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void browseShowsTotalAndRowsAndBackCloses() throws Exception {
        serve(PETS);
        Videos videos = start();
        assertEquals("Total Videos : 3", ((TextView) videos.findViewById(R.id.servertime)).getText().toString());
        assertEquals(3, videos.recyclerView.getAdapter().getItemCount());
        assertEquals("Big CAT", rowText(videos.recyclerView, 1, R.id.videoname));
        assertEquals("7 Views", rowText(videos.recyclerView, 1, R.id.views));

        videos.findViewById(R.id.back).performClick();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void scrollingAppendsPagesAndReloadStartsOver() throws Exception {
        List<String> catalogue = new ArrayList<>();
        // 12000 rows give pages of 5000, 5000 and 2000, as the counts below show.
        for (int i = 0; i < 12000; i++)
            catalogue.add("v" + i + "\tVideo " + i + "\t1:00\t0");
        serve(catalogue);
        Videos videos = start();
        RecyclerView list = videos.recyclerView;
        assertEquals(5000, list.getAdapter().getItemCount());

        scrollToEnd(list);
        // The bar shows while the page answer waits in the looper and hides once the idle delivers
        // it.
        assertEquals(View.VISIBLE, videos.progressBar.getVisibility());
        idle();
        assertEquals(View.GONE, videos.progressBar.getVisibility());
        assertEquals(10000, list.getAdapter().getItemCount());
        assertEquals("v5000", ((VideoList) videos.videoLists.get(5000)).videoid);
        scrollToEnd(list);
        idle();
        assertEquals(12000, list.getAdapter().getItemCount());
        // At the catalogue's end a further scroll adds no rows.
        scrollToEnd(list);
        idle();
        assertEquals(12000, list.getAdapter().getItemCount());

        // Reload starts over with just the first page of 5000 rows.
        videos.Reload.performClick();
        idle();
        assertEquals(5000, list.getAdapter().getItemCount());
        // Reload drops a page still on its way.
        scrollToEnd(list);
        videos.Reload.performClick();
        idle();
        assertEquals(5000, list.getAdapter().getItemCount());
        assertEquals(View.GONE, videos.progressBar.getVisibility());
        // The next scroll again fetches rows 5000 to 9999, so paging restarted from the first
        // page.
        scrollToEnd(list);
        idle();
        assertEquals(10000, list.getAdapter().getItemCount());
    }

    @Test
    public void searchListsMatchesAndRefusesABlankField() throws Exception {
        serve(PETS);
        Videos videos = start();
        // Whitespace-only text counts as empty: the dialog appears and no activity starts.
        videos.SearchEditText.setText("   ");
        videos.SearchIcon.performClick();
        assertEquals("Search Field Empty", dialogMessage());
        assertNull(shadowOf(videos).getNextStartedActivity());

        videos.SearchEditText.setText("cat");
        videos.SearchIcon.performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals("cat", intent.getStringExtra("usersearch"));
        SearchVideos search = Robolectric.buildActivity(SearchVideos.class, intent).setup().get();
        idle();
        // Two of the three names contain cat ignoring case, listed in catalogue order.
        assertEquals(2, search.recyclerView.getAdapter().getItemCount());
        assertEquals("Cat jumps", rowText(search.recyclerView, 0, R.id.videoname));
        assertEquals("Big CAT", rowText(search.recyclerView, 1, R.id.videoname));

        search.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("c2", shadowOf(search).getNextStartedActivity().getStringExtra("videocode"));
        // One tap starts both the player and UpdateViews with the row's code.
        assertEquals("c2", shadowOf(search).getNextStartedService().getStringExtra("videocode"));
    }

    @Test
    public void tappingARowCountsAViewAndPlaysThatVideo() throws Exception {
        serve(PETS);
        Videos videos = start();
        // The interstitial is ready: the player opens once it is dismissed.
        videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(YouTubePlay_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals("c2", player.getStringExtra("videocode"));
        Intent count = shadowOf(videos).getNextStartedService();
        assertEquals(UpdateViews.class.getName(), count.getComponent().getClassName());
        assertEquals("c2", count.getStringExtra("videocode"));
        // The next one is still loading, so the next tap opens the player at once.
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("c1", shadowOf(videos).getNextStartedActivity().getStringExtra("videocode"));

        // startCommand(0, 1) passes flags 0 and startId 1, the id stopSelf later gets.
        UpdateViews service = Robolectric.buildService(UpdateViews.class, count).create().startCommand(0, 1).get();
        // A foreground notification is recorded, so the API 26 branch ran at this SDK level.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        YouTubePlay_Activity play = Robolectric.buildActivity(YouTubePlay_Activity.class, player).setup().get();
        WebView page = (WebView) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/c2", shadowOf(page).getLastLoadedUrl());

        videos.Reload.performClick();
        idle();
        // c2 had 7 views in the catalogue; after the UpdateViews post a reload reads 8.
        assertEquals("8", ((VideoList) videos.videoLists.get(1)).views);
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        Videos videos = start();
        // No server runs yet, so the first load fails with the connection-issue dialog.
        assertEquals(videos.getString(R.string.connectionissue), dialogMessage());

        // An in-process server on the same host and port answers every request with status 0.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"0\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        videos.Reload.performClick();
        idle();
        refusing.stop(0);
        assertEquals("Try Again.Hit Refresh Icon", dialogMessage());
    }
}
