/*
 * Downloads, caches and parses a JSON list of wallpapers and tells listeners when a download
 * succeeds or fails. refreshIfStale() starts a background download thread only when none is
 * running and the last fetch is older than the refresh interval. That thread reads the body,
 * checks every entry parses, then calls notifyLoaded. notifyLoaded replaces the cached list under
 * the lock and passes the raw JSON to each listener on the download thread. A failed read or parse
 * leads to notifyError instead. clearCache() resets the fetch time so the next refresh downloads
 * again.
 */
package com.norverex.core.controller;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import com.norverex.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallpaper.WallpaperInfo;

public class WallpaperManager
{
    private static final String TAG= "c";

    /**
     * Created lazily by getInstance(), which does no locking of its own.
     */
    private static WallpaperManager instance;

    /* URL for s3 hosted json file containing the wallpapers*/
    private String wallpapersUrl = "https://media.chatapp.example/client/wallpapers/available-wallpapers.json";

    /**
     * Guards downloadThread, and also wallpapers and lastFetchTime when they are set by
     * updateWallpapers. setWallpapers and clearCache write those fields without taking it.
     */
    private Object lock = new Object();
    /**
     * Zero makes the first refreshIfStale() stale: currentTimeMillis minus 0 is far above the
     * interval, so a download starts.
     */
    private long lastFetchTime = 0;

    /**
     * Only read through isAlive(); a finished thread stays referenced until the next download
     * replaces it.
     */
    private Thread downloadThread;

    /* Fetch wallpaper every 24 hours unless forced to fetch sooner !*/
    private long refreshIntervalMillis = 86400000;

    private ArrayList<WallpaperInfo> wallpapers;

    /**
     * Registry entries are weak references, so a listener nobody else holds can be dropped without
     * removeListener.
     */
    ListenerRegistry<WallpaperListener> listeners = new ListenerRegistry<>();

    protected WallpaperManager()
    {
    }

    public static WallpaperManager getInstance()
    {
        if(instance == null)
        {
            instance = new WallpaperManager();
        }
        return instance;
    }

    public void addListener(WallpaperListener listener)
    {
        listeners.addListener(listener);
    }

    /**
     * Performs a check to see if wallpapers are current and triggers a download if necessary.
     * @return true if a download was started
     */
    public boolean refreshIfStale()
    {
        synchronized(lock)
        {
            // A running download wins: the call returns false even when the cache is stale, so at
            // most one downloader thread runs at a time.
            if(isDownloading())
            {
                return false;
            }

            // Example: with a fetch at 1,000 ms and now at 86,400,500 ms, elapsed is 86,399,500,
            // which is not above 86,400,000, so no download starts. One more second would start
            // one.
            long elapsedMillis= System.currentTimeMillis() - lastFetchTime;

            if(elapsedMillis > refreshIntervalMillis)
            {
                try
                {
                    // The URL is parsed here in the constructor, so a malformed address fails
                    // before any thread exists, and downloadThread keeps its old value.
                    downloadThread = new WallpaperDownloader(wallpapersUrl);
                    downloadThread.start();
                    return true;
                }
                catch(MalformedURLException e)
                {
                    Logger.info(TAG, "URL Invalid: " + wallpapersUrl);
                    return false;
                }
            }
        }

        // Reached when the cache is still fresh.
        return false;
    }

    public void clearCache()
    {
        // Clears the cached list in place, so a list reference handed out earlier by
        // getWallpapers() is emptied too.
        if(wallpapers != null)
        {
            wallpapers.clear();
        }
        // Forces the next refreshIfStale() to download, whatever time the last fetch happened.
        lastFetchTime = 0;
    }

    protected void notifyError()
    {
        // Runs on the caller's thread, the download thread in practice; a listener that throws is
        // logged by the registry and the remaining listeners still run.
        listeners.forEachListener(new ListenerRegistry.ListenerAction<WallpaperListener>() {
            @Override
            public void accept(WallpaperListener listener) {
                listener.onError();
            }
        });
    }

    protected void notifyLoaded(final String json, final long timestamp) {
        // The cache is updated before any listener runs, so a listener calling getWallpapers()
        // already sees the new list.
        updateWallpapers(json, timestamp);
        listeners.forEachListener(new ListenerRegistry.ListenerAction<WallpaperListener>() {
            @Override
            public void accept(WallpaperListener listener) {
                listener.onLoaded(json, timestamp);
            }
        });
    }

    /**
     * Returns the cached list itself, not a copy, so changes by a caller alter the cache. When
     * nothing is cached, a new empty list is returned each time and is not stored.
     */
    public ArrayList<WallpaperInfo> getWallpapers()
    {
        if(wallpapers == null)
        {
            return new ArrayList<>();
        }
        else
        {
            return wallpapers;
        }
    }

    /**
     * Unlike updateWallpapers, this keeps the given timestamp as the fetch time, so staleness is
     * measured from that moment. It also does not take the lock.
     */
    public void setWallpapers(String json, long timestamp){
        this.wallpapers = parseWallpapers(json);
        lastFetchTime = timestamp;

    }

    /**
     * Points the list's download at another address, the setting's (a test server's); null keeps the fixed one.
     */
    public void setWallpapersUrl(String url)
    {
        if(url != null)
        {
            wallpapersUrl = url;
        }
    }

    public boolean isDownloading()
    {
        synchronized(lock)
        {
            return downloadThread != null && downloadThread.isAlive();
        }
    }

    /**
     * Parse errors are logged, not thrown. A root without a wallpapers array gives an empty list.
     * If the third of three entries is bad, the list returned holds the first two.
     */
    public ArrayList<WallpaperInfo>parseWallpapers(String json)
    {
        ArrayList<WallpaperInfo> list= new ArrayList<>();

        try{
            JSONObject jsonRoot= new JSONObject(json);
            JSONArray jsonArray= jsonRoot.getJSONArray("wallpapers");
            for (int i = 0; i < jsonArray.length(); i++) {
                WallpaperInfo resources= WallpaperInfo.fromJson(jsonArray.getJSONObject(i));
                list.add(resources);
            }

        }
        catch (JSONException e )
        {
            Logger.info(TAG, "Unable to process JSON data into Wallpaper objects! " + e.getLocalizedMessage());
        }

        return list;
    }

    public void removeListener(WallpaperListener listener)
    {
        listeners.removeListener(listener);
    }

    protected void updateWallpapers(String json, long timestamp)
    {
        synchronized(lock)
        {
            // Parses the JSON a second time, after the downloader has already checked it.
            wallpapers = parseWallpapers(json);
            // Records the current time, not the timestamp argument; listeners receive that
            // argument separately.
            lastFetchTime= System.currentTimeMillis();
        }
    }

    private class WallpaperDownloader extends Thread
    {
        private URL url;

        /**
         * Throws before the thread starts, letting refreshIfStale() report the bad address
         * synchronously.
         */
        public WallpaperDownloader(String urlString) throws MalformedURLException
        {
            url= new URL(urlString);
        }

        @Override
        public void run()
        {
            BufferedReader reader= null;

            try
            {
                // The connection is wrapped by Firebase Performance instrumentation; the returned
                // object is used as a plain URLConnection.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // A 60-second connect timeout and a 240-second read timeout; hitting either throws
                // an IOException, which reaches listeners as onError.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(240000);

                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                reader = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();

                String line;
                // readLine drops line endings, so each line gets a newline back; the stored JSON
                // differs from the body only in its line breaks.
                while((line= reader.readLine()) != null )
                {
                    sb.append(line);
                    sb.append('\n');
                }
                String jsonString= sb.toString();

                // Parses every entry and discards the results, so a body with a bad entry raises
                // JSONException here and produces onError instead of a partial list.
                JSONArray entries= new JSONObject(jsonString).getJSONArray("wallpapers");
                for (int i = 0; i < entries.length(); i++) {
                    WallpaperInfo.fromJson(entries.getJSONObject(i));
                }

                long timestamp= System.currentTimeMillis();

                // Reached only after the whole body has parsed, so listeners see onLoaded or
                // onError, never both.
                notifyLoaded(jsonString, timestamp);
            }
            catch(IOException e)
            {
                Logger.info(TAG, "Problem reading the file: " + e.getLocalizedMessage());
                // An IOException or a body that is not wallpaper JSON reaches listeners as onError.
                notifyError();
            }
            catch(JSONException e)
            {
                Logger.info(TAG, "Unable to process JSON data into Wallpaper objects! " + e.getLocalizedMessage());
                notifyError();
            }
            finally
            {

                try
                {
                    // The reader is null if opening the connection or its stream failed, and then
                    // there is nothing to close.
                    if(reader != null)
                    {
                        reader.close();
                    }
                }
                catch(IOException e)
                {
                    Logger.info(TAG, "Problem closing stream: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Both callbacks arrive on the download thread, not the thread that called refreshIfStale().
     */
    public interface WallpaperListener
    {
        /**
         * Receives the raw JSON text rather than parsed objects, together with the time the
         * download finished.
         */
        void onLoaded(String json, long timestamp);

        void onError();
    }
}
