/*
 * Plays a single video item in a VideoView, turning its site key and id into a playable stream
 * address either directly or by scraping the host site in the background. onCreateView wires the
 * controls, takes screen and Wi-Fi locks, offers to resume and calls startLoading. startLoading
 * either posts a runnable for "url" items or runs UrlLoadTask, whose doInBackground picks one
 * resolver per site key and whose onPostExecute passes an http result to playUrl. The item's index
 * holds the playback position: onPause stores it, onResume seeks to it, and onDestroyView saves it
 * to LocalDataStore before releasing the locks. The cookie field is shared state: fetchPandoraUrl
 * fills it and playUrl sends it for the same site.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.sullivan.database.LocalDataStore;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.VideoItem;
import evelyn.j.sullivan.response.KeyResponse;
import evelyn.j.sullivan.response.PlayResponse;
import evelyn.j.sullivan.response.VideoList;
import evelyn.j.sullivan.response.VideoUrls;
import evelyn.j.sullivan.response.VodInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VodFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Static, so it is shared by every instance. playUrl increments it, and once it passes 5 it
     * goes back to 0 and clears MainActivity.bannerClicked. For example, the sixth playback makes
     * it 6, so it is reset.
     */
    public static int playCount;
    /**
     * The running resolver task. playUrl sets it to null once a URL arrives, and onDestroyView
     * cancels it if it is still set.
     */
    private UrlLoadTask loadTask;
    ImageButton orientationButton;
    /**
     * When true, onPrepared seeks to the item's stored index once and then clears it.
     */
    boolean needsSeek;
    VideoView videoView;
    MediaController mediaController;
    RelativeLayout progressLayout;
    TextView titleTextView;
    /**
     * The item being played, read from the fragment arguments in onCreate. Its index is a position
     * in milliseconds, since it is passed straight to seekTo and filled from getCurrentPosition.
     */
    VideoItem volume;
    private RelativeLayout controlLayout;
    /**
     * Null means not held. onCreateView acquires it at most once, and onDestroyView releases it
     * and sets it back to null.
     */
    private WifiManager.WifiLock wifiLock = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * The first Set-Cookie value seen by fetchPandoraUrl. playUrl sends it as a Cookie header only
     * for the "pandora" site, and it stays null when no such header came back.
     */
    private String cookie = null;

    public VodFragment() {
    }

    /**
     * If the argument is missing or of another type, the error is swallowed and volume stays null.
     * onCreateView then throws at its first use of volume, and its catch takes over.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.volume = (VideoItem)this.getArguments().getSerializable("BUNDLE_VOLUME_OBJ");
        } catch (Throwable ignored) {
        }

    }

    /**
     * Builds the player view and starts loading. Every step sits in one try block, so a failure
     * part-way leaves the later steps undone. If inflation itself failed, a plain TextView showing
     * the class name is returned instead.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        try {
            v = inflater.inflate(R.layout.ffragment_vod, container, false);
            if (v != null) {
                // Focus is requested in touch mode so that key events reach the key listener set
                // on the next line.
                v.setOnTouchListener(new PlayerTouchListener(this));
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setOnKeyListener(new PlayerKeyListener(this));
                this.titleTextView = (TextView)v.findViewById(R.id.ffragment_vod_title_textview);
                this.orientationButton = (ImageButton)v.findViewById(R.id.ffragment_vod_orientation_imagebutton);
                this.videoView = (VideoView)v.findViewById(R.id.ffragment_vod_videoview);
                this.controlLayout = (RelativeLayout)v.findViewById(R.id.ffragment_vod_control_layout);
                this.progressLayout = (RelativeLayout)v.findViewById(R.id.pprogress_layout);
                this.mediaController = new PlayerMediaController(this, this.getActivity());
                // setPrevNextListeners takes the next listener first and the previous listener
                // second, which is why NextClickListener comes first here.
                this.mediaController.setPrevNextListeners(new NextClickListener(), new PrevClickListener());
                this.mediaController.setAnchorView(this.videoView);
                this.videoView.setOnCompletionListener(this);
                this.videoView.setOnPreparedListener(this);
                this.videoView.setOnErrorListener(this);
                // The fragment registers itself for prepared, completion and error events before
                // any URI is set, so none of these callbacks can be missed.
                this.videoView.setMediaController(this.mediaController);
                this.titleTextView.setOnClickListener(this);
                this.orientationButton.setOnClickListener(this);
                this.controlLayout.setOnClickListener(this);
                this.titleTextView.setText(this.volume.getTitle());
                // Playback opens in portrait and full screen. onDestroyView undoes both, and the
                // orientation button cycles the orientation afterwards.
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The banner is hidden only when it was clicked and the config flag asks for that.
                // onResume repeats the same check.
                if(MainActivity.bannerClicked && AppConfig.adClickHidden) {
                    MainActivity.instance.hideBannerAd();
                }

                LocalDataStore dataStore = new LocalDataStore(this.getActivity());
                // Reads this item's stored history. The call's result is not used here.
                dataStore.getHistory(this.volume.getVid());
                dataStore.close();
                // An index above 3000 ms means more than three seconds were already watched, so
                // the user is asked whether to resume. The yes button goes to
                // PlayerResumeListener. The no button has no listener and only closes the dialog.
                if(this.volume.getIndex() > 3000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                    builder.setMessage("\uc774\uc5b4\ubcf4\uae30 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                    builder.setPositiveButton(android.R.string.yes, new PlayerResumeListener(this));
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
            }

            try {
                if(this.wakeLock == null) {
                    PowerManager powerManager = (PowerManager)this.getActivity().getSystemService(Context.POWER_SERVICE);
                    // A screen-bright wake lock keeps the display on while the player view exists.
                    // onDestroyView releases it.
                    this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
                    this.wakeLock.acquire();
                }
            } catch (Throwable ignored) {
            }

            try {
                if(this.wifiLock == null) {
                    WifiManager wifiManager = (WifiManager)this.getActivity().getSystemService(Context.WIFI_SERVICE);
                    this.wifiLock = wifiManager.createWifiLock("wifilock");
                    // With reference counting on, each acquire needs its own release. This block
                    // acquires only when the field is null, and onDestroyView releases once.
                    this.wifiLock.setReferenceCounted(true);
                    this.wifiLock.acquire();
                }
            } catch (Throwable ignored) {
            }

            // Resolution starts only after the views and listeners above are set, because the
            // resolvers show progress on progressLayout and finally play through videoView.
            this.startLoading();
        } catch (Throwable ignored) {
        }

        if(v == null) {
            v = new TextView(this.getActivity());
            ((TextView)v).setText(this.getClass().getName());
        }

        return v;
    }

    /**
     * Tear-down order: save the position, maybe show an interstitial, stop playback, cancel the
     * resolver, restore the window, show the banner, refresh the list, then release the locks.
     * Each risky step is in its own try, so one failure does not skip the lock releases.
     */
    public void onDestroyView() {
        try {
            if(this.videoView != null) {
                // The position is written into the item as well as into the store, so the item
                // holds the latest position too.
                this.volume.setIndex(this.videoView.getCurrentPosition());

                LocalDataStore dataStore = new LocalDataStore(this.getActivity());
                // The store receives the current position and the total duration, both in
                // milliseconds, keyed by the item's vid.
                dataStore.saveHistory(this.volume.getVid(), this.videoView.getCurrentPosition(), this.videoView.getDuration());
                dataStore.close();

                try {
                    // The interstitial appears only if more than 2000 ms (two seconds) had been
                    // played.
                    if(this.videoView.getCurrentPosition() > 2000) {
                        MainActivity.instance.showInterstitialAd();
                    }
                } catch (Throwable ignored) {
                }
            }

            if(this.videoView != null) {
                // Playback is stopped before the resolver is cancelled.
                this.videoView.stopPlayback();
            }

            if(this.loadTask != null) {
                // cancel(true) interrupts the background thread. A cancelled AsyncTask calls
                // onCancelled instead of onPostExecute, so no late result reaches playUrl after
                // the view is gone.
                this.loadTask.cancel(true);
            }
        } catch (Throwable ignored) {
        }

        try {
            // This returns to portrait and clears full screen for the screens shown after the
            // player.
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable ignored) {
        }

        MainActivity.instance.showBannerAd();
        // The list fragment is refreshed only when it exists, so it can show the history just
        // saved.
        if(VolumeListFragment.instance != null) {
            VolumeListFragment.instance.refreshVolumes();
        }

        try {
            if(this.wifiLock != null) {
                // The fields are set to null after release so that a later onCreateView can
                // acquire fresh locks.
                this.wifiLock.release();
                this.wifiLock = null;
            }
        } catch (Throwable ignored) {
        }

        try {
            if(this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
        } catch (Throwable ignored) {
        }

        super.onDestroyView();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * When the player is not playing, it seeks to the position saved by onPause (or loaded
     * earlier) and starts. This runs before super.onResume.
     */
    public void onResume() {
        try {
            if(MainActivity.bannerClicked && AppConfig.adClickHidden) {
                MainActivity.instance.hideBannerAd();
            }

            if(this.videoView != null && !this.videoView.isPlaying()) {
                this.videoView.seekTo(this.volume.getIndex());
                this.videoView.start();
            }
        } catch (Throwable ignored) {
        }

        super.onResume();
    }

    /**
     * The position is saved into the item before pausing, so onResume can continue from the same
     * millisecond. Nothing is saved if the player was already paused.
     */
    public void onPause() {
        try {
            if(this.videoView != null && this.videoView.isPlaying()) {
                this.volume.setIndex(this.videoView.getCurrentPosition());
                this.videoView.pause();
            }
        } catch (Throwable ignored) {
        }

        super.onPause();
    }

    public void onClick(View v) {
        try {
            if(v.equals(this.orientationButton)) {
                // Each tap cycles the requested orientation portrait → reverse landscape → landscape
                // → portrait. Any other current value jumps straight back to portrait.
                switch(this.getActivity().getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if(v.equals(this.controlLayout)) {
                // Clicks on the control layout toggle the title, the orientation button and the
                // media controller together. show(0) keeps the controller visible until it is
                // hidden explicitly.
                if(this.mediaController.isShown()) {
                    this.titleTextView.setVisibility(View.GONE);
                    this.orientationButton.setVisibility(View.GONE);
                    this.mediaController.hide();
                } else {
                    this.titleTextView.setVisibility(View.VISIBLE);
                    this.orientationButton.setVisibility(View.VISIBLE);
                    this.mediaController.show(0);
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * does not call onCompletion. The actual handling is posted to the view's queue and runs after
     * this callback returns.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.videoView.post(new PlayerErrorRunnable(this));
        return true;
    }

    /**
     * Runs once the stream is ready. It keeps the CPU awake during playback and records the item
     * in history with zero position and duration. It applies a pending resume seek, shows the
     * controls, and schedules their hiding after 3000 ms.
     */
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.setWakeMode(this.getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
            LocalDataStore dataStore = new LocalDataStore(this.getActivity());
            dataStore.saveHistory(this.volume.getVid(), 0, 0);
            dataStore.close();
            if(this.needsSeek) {
                // needsSeek is cleared right after seeking, so a later prepare of the same
                // fragment starts without jumping back again.
                this.videoView.seekTo(this.volume.getIndex());
                this.needsSeek = false;
            }

            this.mediaController.show();
            this.controlLayout.postDelayed(new PlayerHideControlsRunnable(this), 3000L);
        } catch (Throwable ignored) {
        } finally {
            // finally hides the progress overlay even when an earlier step threw.
            this.hideProgress();
        }

    }

    /**
     * Saves the final position and duration from the player, then shows a dialog that cannot be
     * cancelled. Its OK button goes to PlayerExitDialogListener. When mp is null, only the dialog
     * is shown.
     */
    public void onCompletion(MediaPlayer mp) {
        try {
            if(mp != null) {
                LocalDataStore dataStore = new LocalDataStore(this.getActivity());
                dataStore.saveHistory(this.volume.getVid(), mp.getCurrentPosition(), mp.getDuration());
                dataStore.close();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setCancelable(false);
            builder.setMessage("\ub3d9\uc601\uc0c1 \uc7ac\uc0dd\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
            builder.setPositiveButton(android.R.string.ok, new PlayerExitDialogListener(this));
            builder.show();
        } catch (Throwable ignored) {
        }

    }

    /**
     * Both progress helpers post to progressLayout rather than touching it directly, so the change
     * runs on the UI thread in queue order after any earlier posts.
     */
    private void showProgress() {
        this.progressLayout.post(new ShowProgressRunnable(this));
    }

    final void hideProgress() {
        this.progressLayout.post(new HideProgressRunnable(this));
    }

    /**
     * Picks how to resolve the item. There is no network gives a toast only. The site "url",
     * compared ignoring case, is played directly. Any other site goes to UrlLoadTask.
     */
    final void startLoading() {
        try {
            if(!android.network.util.NetworkUtil.isConnected(this.getActivity())) {
                android.custom.ui.ToastUtil.show(this.getActivity(), this.getString(R.string.sstr_network_not_connect));
            } else if(this.volume.getSite().equalsIgnoreCase("url")) {
                this.playDirectUrl();
            } else {
                this.loadTask = new UrlLoadTask();
                this.loadTask.execute();
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Re-checks the network, shows progress and posts PlayerLoadRunnable to the video view. If
     * anything throws, the user sees a toast and the progress overlay is hidden.
     */
    private void playDirectUrl() {
        try {
            if(!android.network.util.NetworkUtil.isConnected(this.getActivity())) {
                android.custom.ui.ToastUtil.show(this.getActivity(), this.getString(R.string.sstr_network_not_connect));
            } else {
                this.showProgress();
                this.videoView.post(new PlayerLoadRunnable(this));
            }
        } catch (Throwable ignored) {
            android.custom.ui.ToastUtil.show(this.getActivity(), "\ub3d9\uc601\uc0c1 \ub9c1\ud06c\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            this.hideProgress();
        }

    }

    /**
     * Starts playing a resolved address. It clears loadTask, shows progress, stops any current
     * stream, re-attaches the controller and sets the new URI. onPrepared hides the progress
     * later. Any exception is swallowed, so a bad URI only shows up through onError.
     */
    @SuppressLint({"NewApi"})
    final void playUrl(String url) {
        try {
            this.loadTask = null;
            this.showProgress();
            this.videoView.stopPlayback();
            this.videoView.setMediaController(this.mediaController);
            // Only the "pandora" site needs the cookie from fetchPandoraUrl. Its URI is set with a
            // header map, while every other site gets a plain URI.
            if(this.volume.getSite().equalsIgnoreCase("pandora")) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", this.cookie);
                this.videoView.setVideoURI(Uri.parse(url), headers);
            } else {
                this.videoView.setVideoURI(Uri.parse(url));
            }

            this.videoView.requestFocus();
            this.videoView.start();
            this.titleTextView.setText(this.volume.getTitle());
            ++playCount;
            if(playCount > 5) {
                playCount = 0;
                MainActivity.bannerClicked = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolves a "pandora" vid of the form user-program. It loads the mobile page, keeps its
     * cookie and extracts the strVodMinInfo JSON, then posts those fields to the URL API. If that
     * yields nothing, it scrapes the embed page instead. It returns null when both paths fail.
     */
    public String fetchPandoraUrl(String vodInfo) {
        HttpURLConnection conn = null;

        try {
            String videoUrl = null;

            try {
                // For example, "abc-123" gives "abc" as the user and "123" as the program. A vid
                // without '-' throws on pcode[1], and the method returns null.
                String[] pcode = vodInfo.split("-");

                try {
                    conn = (HttpURLConnection)(new URL(String.format("http://m.pandora.tv/?c=view&ch_userid=%s&prgid=%s", pcode[0], pcode[1]))).openConnection();
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B329 Safari/8536.25");
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setConnectTimeout(10000);
                    // On a 400 response, the same request is opened and sent once more, and the
                    // second response is used whatever its status.
                    if(conn.getResponseCode() == 400) {
                        conn.disconnect();
                        conn = (HttpURLConnection)(new URL(String.format("http://m.pandora.tv/?c=view&ch_userid=%s&prgid=%s", pcode[0], pcode[1]))).openConnection();
                        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B329 Safari/8536.25");
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.setConnectTimeout(10000);
                        conn.getResponseCode();
                    }

                    // Header keys can be null for the status line, hence the null check. Only the
                    // first value of a Set-Cookie header is kept.
                    for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                        try {
                            if(header.getKey() != null && header.getKey().equalsIgnoreCase("Set-Cookie")) {
                                this.cookie = header.getValue().get(0);
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                    // getInputStream throws for error status codes. That exception is caught by
                    // the outer handler, so the embed fallback below is skipped and null is
                    // returned.
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    is.close();
                    reader.close();
                    conn.disconnect();
                    String html = sb.toString();

                    try {
                        // This takes the text from "strVodMinInfo" up to the next ';' and then
                        // from its first '{'. For example, strVodMinInfo = {"a":1}; becomes
                        // {"a":1}. A missing marker makes substring throw, and videoUrl stays null
                        // for the fallback.
                        int infoIndex = html.indexOf("strVodMinInfo");
                        line = html.substring(infoIndex, html.indexOf(";", infoIndex));
                        line = line.substring(line.indexOf("{"));
                        VodInfo vodinfo = new Gson().fromJson(line, VodInfo.class);
                        // The fields parsed from the page are posted back as form data.
                        // getResolCurr is concatenated with "" to turn it into a string parameter.
                        Document doc = Jsoup.connect("http://m.pandora.tv/?c=api_new2016&m=getVodUrl").header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B329 Safari/8536.25").data("userId", vodinfo.getUserId()).data("prgId", vodinfo.getPrgId()).data("fid", vodinfo.getFid()).data("resolType", vodinfo.getResol()).data("resolArr", vodinfo.getResolArr()).data("vodSvr", vodinfo.getVodSvr()).data("resol", vodinfo.getResolCurr() + "").data("runtime", vodinfo.getRuntime()).data("tvbox", "false").data("defResol", "true").post();
                        String result = doc.text();
                        JSONObject json = new JSONObject(result);
                        // A true "result" flag gives "src" as the URL, and a false flag leaves it
                        // null so the fallback runs.
                        if(json.getBoolean("result")) {
                            videoUrl = json.getString("src");
                        } else {
                            videoUrl = null;
                        }
                    } catch (Throwable ignored) {
                    }

                    // This fallback runs only when the API path produced no URL.
                    if(videoUrl == null) {
                        try {
                            String embedUrl = String.format("http://channel.pandora.tv/php/embed.fr1.ptv?userid=%s&prgid=%s", pcode[0], pcode[1]);
                            conn = (HttpURLConnection)(new URL(embedUrl)).openConnection();
                            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B329 Safari/8536.25");
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            conn.setConnectTimeout(10000);
                            conn.getResponseCode();

                            try {
                                InputStream embedStream = conn.getInputStream();
                                BufferedReader embedReader = new BufferedReader(new InputStreamReader(embedStream));
                                StringBuilder embedSb = new StringBuilder();

                                String embedLine;
                                while((embedLine = embedReader.readLine()) != null) {
                                    embedSb.append(embedLine + "\n");
                                }

                                embedStream.close();
                                embedReader.close();
                                conn.disconnect();
                                // The embed page carries the direct link in "var vod = ...;"
                                String embedHtml = embedSb.toString();
                                // This keeps the slice from "var vod =" up to the next ';', cuts
                                // it to start at "http", removes all double quotes and trims
                                // spaces. An absent marker throws, which is caught, leaving the
                                // result null.
                                int vodIndex = embedHtml.indexOf("var vod =");
                                videoUrl = embedHtml.substring(vodIndex, embedHtml.indexOf(";", vodIndex));
                                videoUrl = videoUrl.substring(videoUrl.indexOf("http"));
                                videoUrl = videoUrl.replaceAll("\"", "").trim();
                            } catch (Throwable ignored) {
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (Throwable ignored) {
                }
            } catch (Throwable ignored) {
            }

            return videoUrl;
        } finally {
            // finally disconnects whichever connection was opened last, including on the
            // early-return paths.
            if(conn != null) {
                conn.disconnect();
            }

        }
    }

    /**
     * Needs no network: the vid is placed between a fixed prefix and ".mp4". A null vid is
     * appended as the text "null".
     */
    public String buildAnimoeUrl(String vid) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("http://contrast.animoe.us/files/videos/").append(vid).append(".mp4");
            return sb.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Resolves a "naver" vid of the form blog-post or blog-post-index. It collects vid/key pairs
     * from ._naverVideo elements, or from the data-module JSON when there are none. It then asks
     * the video info API for the chosen pair and returns the best quality found.
     */
    public String fetchNaverBlogUrl(String vid) {
        try {
            String[] qualities = new String[]{"720P", "480P", "270P"};
            String[] keys = vid.split("-");
            String url = String.format("http://m.blog.naver.com/%s/%s", keys[0], keys[1]);
            Document doc = Jsoup.connect(url).get();
            Elements elements = doc.select("._naverVideo");
            ArrayList<HashMap<String, String>> videoKeys = new ArrayList<>();
            if(elements.size() > 0) {
                for (Element element : elements) {
                    String videoId = element.attr("vid");
                    String inKey = element.attr("key");
                    HashMap<String, String> videoKey = new HashMap<>();
                    videoKey.put("vid", videoId);
                    videoKey.put("key", inKey);
                    videoKeys.add(videoKey);
                }
            } else {
                for (Element moduleData : doc.select(".__se_module_data")) {
                    KeyResponse keyResponse = new Gson().fromJson(moduleData.attr("data-module"), KeyResponse.class);
                    String videoId = keyResponse.getData().getVid();
                    String inKey = keyResponse.getData().getInKey();
                    HashMap<String, String> videoKey = new HashMap<>();
                    videoKey.put("vid", videoId);
                    videoKey.put("key", inKey);
                    videoKeys.add(videoKey);
                }
            }

            if(videoKeys.size() > 0) {
                // The optional third part picks which video on the page to use, counting from
                // zero. For example, "a-b-1" uses the second one. An index past the end throws,
                // and the method returns null.
                HashMap<String, String> selected = videoKeys.get(keys.length == 3?Integer.parseInt(keys[2]):0);
                String infoUrl = "http://serviceapi.nmv.naver.com/mobile/getVideoInfo.nhn?videoId=" + selected.get("vid") + "&protocol=http&playerType=html5_pc&sid=2&ctrls={\"visible\":{\"expand\":false,\"logoDimmed\":false,\"badge\":false,\"scrap\":true,\"logo\":false,\"seekingTime\":false,\"playCount\":false,\"commentCount\":false,\"fullscreen\":true,\"title\":true,\"writer\":false,\"linkCount\":false,\"createTime\":false,\"thumbnail\":true,\"thumbnails\":true},\"clicked\":{\"expand\":false,\"subtitles\":false}}&inKey=" + selected.get("key");
                String body = Jsoup.connect(infoUrl).ignoreContentType(true).get().text();
                VideoList videoList = new Gson().fromJson(body.trim(), VideoList.class);
                String videoUrl = null;

                // Qualities are tried in order 720P, 480P, 270P. The inner break only leaves the
                // scan for one quality, so the check after it returns at the first quality that
                // matched.
                for (String quality : qualities) {
                    for(int i = 0; i < videoList.videos.list.size(); ++i) {
                        if(quality.equalsIgnoreCase(videoList.videos.list.get(i).encodingOption.name)) {
                            videoUrl = videoList.videos.list.get(i).source;
                            break;
                        }
                    }

                    if(videoUrl != null) {
                        return videoUrl;
                    }
                }

                return videoUrl;
            } else {
                return null;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Resolves a "naver2" vod, which is a query string containing vid=. Without "outKey", it reads
     * the inKey from the player page. With it, the outKey after "outKey=" is sent instead. Either
     * way the highest of 720P, 480P and 270P is returned, or null.
     */
    public String fetchNaverVideoUrl(String vod) {
        try {
            String videoUrl = null;
            String[] qualities = new String[]{"720P", "480P", "270P"};
            if(vod.indexOf("outKey") == -1) {
                String playerUrl = String.format("http://blog.naver.com/MultimediaFLVPlayer.nhn?%s", vod);
                Document body = Jsoup.connect(playerUrl).get();
                String html = body.html();
                String videoId = vod.split("vid=")[1];
                int keyIndex = html.indexOf("qsParam.inKey");
                int keyEnd = html.indexOf(";", keyIndex);
                // This takes the text after "qsParam.inKey" up to the next ';'. Spaces, '=', ';'
                // and single quotes are then removed. For example, qsParam.inKey = 'k'; becomes k.
                String inkey = html.substring("qsParam.inKey".length() + keyIndex, keyEnd);
                inkey = inkey.replaceAll(" ", "");
                inkey = inkey.replaceAll("[=]", "");
                inkey = inkey.replaceAll("[;]", "");
                inkey = inkey.replaceAll("[\']", "");
                String infoUrl = "http://serviceapi.nmv.naver.com/mobile/getVideoInfo.nhn?videoId=" + videoId + "&protocol=http&playerType=html5_pc&sid=2&ctrls={\"visible\":{\"expand\":false,\"logoDimmed\":false,\"badge\":false,\"scrap\":true,\"logo\":false,\"seekingTime\":false,\"playCount\":false,\"commentCount\":false,\"fullscreen\":true,\"title\":true,\"writer\":false,\"linkCount\":false,\"createTime\":false,\"thumbnail\":true,\"thumbnails\":true},\"clicked\":{\"expand\":false,\"subtitles\":false}}&inKey=" + inkey;
                String info = Jsoup.connect(infoUrl).ignoreContentType(true).get().text();
                VideoList videoList = new Gson().fromJson(info.trim(), VideoList.class);

                for (String quality : qualities) {
                    for(int i = 0; i < videoList.videos.list.size(); ++i) {
                        if(quality.equalsIgnoreCase(videoList.videos.list.get(i).encodingOption.name)) {
                            videoUrl = videoList.videos.list.get(i).source;
                            break;
                        }
                    }

                    if(videoUrl != null) {
                        break;
                    }
                }
            } else {
                String infoUrl = "http://serviceapi.nmv.naver.com/mobile/getVideoInfo.nhn?videoId=" + vod.split("vid=")[1] + "&protocol=http&playerType=html5_pc&sid=2&ctrls={\"visible\":{\"expand\":false,\"logoDimmed\":false,\"badge\":false,\"scrap\":true,\"logo\":false,\"seekingTime\":false,\"playCount\":false,\"commentCount\":false,\"fullscreen\":true,\"title\":true,\"writer\":false,\"linkCount\":false,\"createTime\":false,\"thumbnail\":true,\"thumbnails\":true},\"clicked\":{\"expand\":false,\"subtitles\":false}}&outKey=" + vod.split("outKey=")[1];
                String info = Jsoup.connect(infoUrl).ignoreContentType(true).get().text();
                VideoList videoList = new Gson().fromJson(info.trim(), VideoList.class);

                // The same preference order as above. Breaking out of the quality loop on the
                // first match keeps the highest available quality.
                for (String quality : qualities) {
                    for(int i = 0; i < videoList.videos.list.size(); ++i) {
                        if(quality.equalsIgnoreCase(videoList.videos.list.get(i).encodingOption.name)) {
                            videoUrl = videoList.videos.list.get(i).source;
                            break;
                        }
                    }

                    if(videoUrl != null) {
                        break;
                    }
                }
            }

            return videoUrl;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Both branches query the same location API. A 12-character vid asks for the MOBILE profile
     * and any other length asks for MAIN. Only the first <url> element is read, and a value not
     * starting with "http" gives null. A response without that element throws, and null is
     * returned.
     */
    public String fetchDaumUrl(String vid) {
        String url_mobile = "http://videofarm.daum.net/controller/api/open/v1_2/MovieLocation.apixml?vid=";
        String default_url = "http://videofarm.daum.net/controller/api/open/v1_2/MovieLocation.apixml?vid=";

        try {
            if(vid.length() == 12) {
                url_mobile = url_mobile + vid + "&profile=MOBILE";
                Document doc = Jsoup.connect(url_mobile).get();
                String url = doc.getElementsByTag("url").get(0).text();
                return url != null && url.startsWith("http")?url:null;
            } else {
                default_url = default_url + vid + "&profile=MAIN";
                Document doc = Jsoup.connect(default_url).get();
                String url = doc.getElementsByTag("url").get(0).text();
                return url != null && url.startsWith("http")?url:null;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * This scrapes the embed page's player config. The slice starts at {"context": and ends two
     * characters after the start of "}});", so it keeps "}}" and drops ");". For example,
     * {"context":1}}); becomes {"context":1}}. The URL is then chosen in the order 480, 720, 240,
     * and null is returned if none is present.
     */
    public String fetchDailymotionUrl(String vid) {
        try {
            String videoUrl = null;
            String embedUrl = "http://www.dailymotion.com/embed/video/" + vid;
            Document body = Jsoup.connect(embedUrl).userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 6_1_3 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10B329 Safari/8536.25").get();
            String html = body.html();
            int start = html.indexOf("{\"context\":");
            int end = html.indexOf("}});", start);
            html = html.substring(start, "}});".length() + end - 2);
            VideoUrls videoUrls = new Gson().fromJson(html, VideoUrls.class);
            if(videoUrls.getUrl480() != null) {
                videoUrl = videoUrls.getUrl480();
            } else if(videoUrls.getUrl720() != null) {
                videoUrl = videoUrls.getUrl720();
            } else {
                if(videoUrls.getUrl240() != null) {
                    return videoUrls.getUrl240();
                }

                videoUrl = null;
            }

            return videoUrl;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * This fetches the page with a desktop browser user agent and looks for "hd_src" first, then
     * "sd_src". Each key is tried in its own try, so a failed parse of one moves on to the next.
     * It returns null if neither yields a URL.
     */
    public String fetchFacebookUrl(String vid) {
        try {
            String url = String.format("https://www.facebook.com/%s", vid);
            Connection conn = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.152 Safari/537.36");
            Document doc = conn.get();
            String html = doc.html();
            String[] keys = new String[]{"\"hd_src\"", "\"sd_src\""};

            for(int i = 0; i < keys.length; ++i) {
                try {
                    String key = keys[i];
                    int index = html.indexOf(key);
                    int lastIndex = html.indexOf("\",", index);
                    // The value is taken from the end of the key up to the next quote-comma pair,
                    // then cut to start at "https:".
                    String videoUrl = html.substring(key.length() + index, lastIndex);
                    videoUrl = videoUrl.substring(videoUrl.indexOf("https:"));
                    videoUrl = videoUrl.replaceAll("\\\\", "");
                    videoUrl = videoUrl.replaceAll("&amp;", "&");
                    videoUrl = videoUrl.replaceAll("u0025", "%");
                    // String.replace swaps every "https" in the string for "http", not only the
                    // scheme.
                    videoUrl = videoUrl.replace("https", "http");
                    if(videoUrl.startsWith("http")) {
                        return videoUrl;
                    }
                } catch (Throwable ignored) {
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Collects the src of every <source> tag and returns the last one, or null when the page has
     * none.
     */
    public String fetchVidmeUrl(String vid) {
        try {
            String pageUrl = "https://vid.me/" + vid;
            Document doc = Jsoup.connect(pageUrl).get();
            Elements src = doc.getElementsByTag("source");
            ArrayList<String> urls = new ArrayList<>();

            for(int i = 0; i < src.size(); ++i) {
                urls.add(src.get(i).attr("src"));
            }

            return urls.size() > 0?urls.get(urls.size() - 1):null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A vid containing '-' is treated as id-password. Only the text between the first and second
     * '-' is posted to the password check, and its response is read as JSON. Otherwise the player
     * page's config JSON is cut from {"cdn_url to the next ';'. The progressive stream at height
     * 720 is preferred, then 540, then the first one listed.
     */
    public String fetchVimeoUrl(String vid) {
        try {
            int[] acceptHDLevels = new int[]{720, 540};
            PlayResponse response = null;
            if(vid.indexOf("-") != -1) {
                String[] vinfo = vid.split("-");
                String url = "https://player.vimeo.com/video/" + vinfo[0] + "/check-password";
                Connection connection = Jsoup.connect(url);
                connection.data("password", vinfo[1]);
                String body = connection.post().text();
                response = new Gson().fromJson(body, PlayResponse.class);
            } else {
                String url = "https://player.vimeo.com/video/" + vid;
                Document doc = Jsoup.connect(url).get();
                String html = doc.html();
                String configKey = "{\"cdn_url";
                int i = html.indexOf(configKey);
                int j = html.indexOf(";", i);
                html = html.substring(i, j);
                response = new Gson().fromJson(html, PlayResponse.class);
            }

            for (int level : acceptHDLevels) {
                for(int i = 0; i < response.request.files.progressive.size(); ++i) {
                    PlayResponse.RequestData.Files.Stream stream = response.request.files.progressive.get(i);
                    if(stream.height == level) {
                        return stream.url;
                    }
                }
            }

            // No preferred height matched, so the first progressive stream is used. An empty list
            // throws here, and the method returns null.
            return response.request.files.progressive.get(0).url;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the "url" field of the JSON the page returns. A missing field throws, and the method
     * returns null.
     */
    public String fetchNateUrl(String vid) {
        try {
            String url = "http://m.pann.nate.com/video/videoPlayRealTime?svcGb=V&item_seq=" + vid;
            Document doc = Jsoup.connect(url).get();
            String json = doc.text();
            // The page's text is parsed as JSON. Anything else throws, and the method
            // returns null.
            JSONObject obj = new JSONObject(json);
            return obj.getString("url");
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Asks the server for the item next to this one in the same tid, in the given direction. The
     * request sends number, order ("next" or "prev") and the app version code.
     * AdjacentVolumeCallback receives the reply. If building the request throws, the progress
     * overlay is hidden again.
     */
    private void navigateEpisode(boolean next) {
        try {
            if(!android.network.util.NetworkUtil.isConnected(this.getActivity())) {
                android.custom.ui.ToastUtil.show(this.getActivity(), this.getString(R.string.sstr_network_not_connect));
            } else {
                this.showProgress();
                HashMap<String, Object> params = new HashMap<>();
                params.put("tid", this.volume.getTid());
                params.put("number", this.volume.getNumber());
                params.put("order", next?"next":"prev");
                params.put("version_code", android.appinfo.util.AppInfoUtil.getVersionCode(this.getActivity()));
                com.androidquery.AQuery aquery = new com.androidquery.AQuery(getActivity());
                aquery.ajax(this.getString(R.string.nnet_volume), params, String.class, new AdjacentVolumeCallback(this, next));
            }
        } catch (Throwable ignored) {
            this.hideProgress();
        }

    }

    /**
     * Resolves the stream URL away from the UI thread. onPreExecute shows progress, doInBackground
     * calls the resolver for the item's site, and onPostExecute checks the result before playing
     * it.
     */
    public class UrlLoadTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            try {
                VodFragment.this.showProgress();
            } catch (Throwable ignored) {
            }

            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            try {

                // Site keys are compared ignoring case, and the first match returns. A site with
                // no branch here falls through to null, which onPostExecute reports as an invalid
                // link.
                if(VodFragment.this.volume.getSite().equalsIgnoreCase("pandora")) {
                    return VodFragment.this.fetchPandoraUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("daum")) {
                    return VodFragment.this.fetchDaumUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("animoe")) {
                    return VodFragment.this.buildAnimoeUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("daily")) {
                    return VodFragment.this.fetchDailymotionUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("nate")) {
                    return VodFragment.this.fetchNateUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("naver")) {
                    return VodFragment.this.fetchNaverBlogUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("naver2")) {
                    return VodFragment.this.fetchNaverVideoUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("facebook")) {
                    return VodFragment.this.fetchFacebookUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("vidme")) {
                    return VodFragment.this.fetchVidmeUrl(VodFragment.this.volume.getVid());
                }

                if(VodFragment.this.volume.getSite().equalsIgnoreCase("vimeo")) {
                    return VodFragment.this.fetchVimeoUrl(VodFragment.this.volume.getVid());
                }
                
            } catch (Throwable ignored) {
            }

            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // A null result is turned into an exception, so it reaches the same toast and
                // cleanup as any other failure.
                if(result == null) {
                    throw new NullPointerException("url is null.");
                }

                // Progress is hidden before the protocol check. playUrl shows it again when
                // playback starts.
                VodFragment.this.hideProgress();
                // Only results starting with "http" are played. Anything else takes the error path
                // and shows the toast.
                if(!result.startsWith("http")) {
                    throw new IllegalArgumentException("url is not http protocol");
                }

                VodFragment.this.playUrl(result);
            } catch (Throwable ignored) {
                android.custom.ui.ToastUtil.show(VodFragment.this.getActivity(), "\ub3d9\uc601\uc0c1 \ub9c1\ud06c\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
                VodFragment.this.hideProgress();
            }

            super.onPostExecute(result);
        }

        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    private class PrevClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The previous button asks navigateEpisode for the prior item.
            VodFragment.this.navigateEpisode(false);
        }
    }

    private class NextClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The next button asks navigateEpisode for the following item.
            VodFragment.this.navigateEpisode(true);
        }
    }
}
