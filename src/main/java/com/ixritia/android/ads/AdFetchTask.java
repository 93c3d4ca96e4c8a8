/*
 * Fetches one ad description on a background thread and keeps its parsed fields for the owning
 * AdVision to read through the getters. doInBackground resets the text and timing fields to
 * defaults, then fetchAd requests a JSON document keyed by the owner's sid and fills fields
 * according to the Type value. It reports the outcome by writing a code into owner.requestState,
 * and on an empty response also into displayState, which AdVisionHandler then acts on. Icon and
 * image bitmaps are loaded during the fetch itself, so the getters reflect the fetch only after
 * the task has run.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask extends AsyncTask<Object, Object, Object> {
	final AdVision owner;
    private String result;
    /**
     * String form of the ad type as received; fetchAd rewrites it to "2" for a case-1 ad whose
     * ImgType is gif, and to "0" on failures.
     */
    private String type;
    private int showEffect;
    private String text;
    private String color;
    private String background;
    private Bitmap iconBitmap;
    /**
     * Display duration in seconds from the Time field; getTimeMillis converts it, so 30 gives
     * 30000.
     */
    private int timeSeconds;
    private String textColor;
    private Bitmap defaultBitmap;
    private String clickUrl;
    private String gifUrl;
    /**
     * Open response stream of the gif connection, handed out unread by getGifStream for the caller
     * to consume.
     */
    private InputStream gifStream;
    private String imageUrl;
    private Bitmap imageBitmap;
    private String iconUrl;
    
    AdFetchTask(AdVision owner) {
		super();
		this.owner = owner;
	}
    
    /**
     * Returns the raw response on success and "" on every failure, and that value becomes result.
     * Outcome codes in owner.requestState: 101 for an empty response; 102 for bad JSON, a
     * malformed gif URL, a failed gif connection or an image that did not load; -1 or -2 when the
     * server sends those types; 3 for a usable ad.
     */
    private String fetchAd() {
        String url = "http://api.ad-server.example/sp_ad/sp/AppAdXml.jsp?sid=" + this.owner.sid;
        String response = AdVision.requestUrl(url);
        // An empty response restores defaults and sets both state machines to 101, which
        // AdVisionHandler answers with ConnectRestartTimer on the request side and
        // ClickEffectTimer on the display side.
        if ("".equals(response)) {
            this.result = "";
            this.type = "0";
            this.iconUrl = "";
            this.text = "";
            this.textColor = "#FFFFFF";
            this.imageUrl = "";
            this.clickUrl = "";
            this.background = "#FFFFFF";
            this.color = "#000000";
            this.owner.requestState = 101;
            this.owner.displayState = 101;
            this.timeSeconds = 30;
            this.showEffect = 1;
            return "";
        }
        try {
            JSONObject json = new JSONObject(response);
            this.type = json.getString("Type");
            // A non-numeric Type raises NumberFormatException, which the JSONException handler
            // below does not catch.
            int type = Integer.valueOf(this.type);
            // imgType stays "" for every type but 1, so the gif relabelling further down can only
            // apply to case 1.
            String imgType = "";
            switch (type) {
                // Type 0 is a text ad; the server sends colours without a leading # so one is
                // prepended, e.g. FF0000 becomes #FF0000.
                case 0:
                this.iconUrl = json.getString("Icon");
                this.iconBitmap = AdUtils.loadBitmap(this.iconUrl);// parse icon
                this.text = json.getString("Text0");
                this.textColor = "#" + json.getString("TextColor");
                // Loads and caches the fallback bitmap here, on the background thread; the return
                // value is not used.
                getDefaultBitmap();
                break;                
                case 1:
                imgType = json.getString("ImgType");
                // Gif images are not decoded here; only the connection's input stream is kept for
                // a view to decode later.
                if (imgType.equals("gif")) {
                    this.gifUrl = json.getString("ImgUrl");
                    URL gifImgUrl = null;
                    try {
                        gifImgUrl = new URL(this.gifUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        this.type = "0";
                        this.owner.requestState = 102;
                        return "";
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection)gifImgUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        this.gifStream = conn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.type = "0";
                        this.owner.requestState = 102;
                        return "";
                    }
                } else {
                    this.imageUrl = json.getString("ImgUrl");
                    this.imageBitmap = AdUtils.loadBitmap(this.imageUrl);
                    // A failed image load is handled like a parse failure: all defaults and
                    // requestState 102.
                    if (this.imageBitmap == null) {
                        this.result = "";
        	            this.type = "0";
        	            this.iconUrl = "";
        	            this.text = "";
        	            this.textColor = "#FFFFFF";
        	            this.imageUrl = "";
        	            this.clickUrl = "";
                        this.background = "#FFFFFF";
        	            this.color = "#000000";
        	            this.owner.requestState = 102;
        	            this.timeSeconds = 30;
        	            this.showEffect = 1;
        	            return "";
                    }
                }
                break;
                // Type 2 only records the image URL; no stream or bitmap is fetched for it.
                case 2 :
                this.gifUrl = json.getString("ImgUrl");
                break;
            }
            // Types -1 and -2 skip the common fields; any other type, including values with no
            // case above, must carry Color, Url, Time and ShowEffect, or the JSONException path
            // resets everything and reports 102.
            if (type == -1) {
            	this.owner.requestState = -1;
            } else if (type == -2) {
            	this.owner.requestState = -2;
            }else {
                // A case-1 gif ad is reported as type 2 so readers of getType treat it as the gif
                // variant.
                if (imgType.equals("gif"))
                    this.type = "2";
                this.color = "#" + json.getString("Color");
                this.clickUrl = json.getString("Url");
                this.timeSeconds = json.getInt("Time");
                this.showEffect = json.getInt("ShowEffect");
                this.owner.requestState = 3;
            }
        } catch (JSONException excJson) {
            this.result = "";
            this.type = "0";
            this.iconUrl = "";
            this.text = "";
            this.textColor = "#FFFFFF";
            this.imageUrl = "";
            this.clickUrl = "";
            this.background = "#FFFFFF";
            this.color = "#000000";
            this.owner.requestState = 102;
            this.timeSeconds = 30;
            this.showEffect = 1;
            excJson.printStackTrace();
            return "";
        }
        return response;
    }
    
    /**
     * Lazily loads and caches the fallback image; if the load returns null it is tried again on
     * the next call.
     */
    public final Bitmap getDefaultBitmap() {
        if (this.defaultBitmap == null) {
        	this.defaultBitmap= AdUtils.loadBitmap("http://img.ad-server.example/ads/images/t000_0.png");
        }
        return this.defaultBitmap;
    }

    public final String getResult() {
        return this.result;
    }
    
    public final String getType() {
        return this.type;
    }
    
    public final Bitmap getIconBitmap() {
        return this.iconBitmap;
    }
    
    @Override
    protected final Object doInBackground(Object...params) {
        this.result = "";
        this.type = "0";
        this.iconUrl = "";
        this.text = "";
        this.textColor = "#FFFFFF";
        this.imageUrl = "";
        this.clickUrl = "";
        this.background = "#FFFFFF";
        this.color = "#000000";
        this.timeSeconds = 30;
        this.showEffect = 1;
        this.result = fetchAd();
        return null;
    }

    public final Bitmap getImageBitmap() {
        return this.imageBitmap;
    }
    
    public final InputStream getGifStream() {
        return this.gifStream;
    }

    public final String getText() {
        return this.text;
    }
    
    public final String getClickUrl() {
        return this.clickUrl;
    }
    
    public final String getColor() {
        return this.color;
    }
    
    public final String getTextColor() {
        return this.textColor;
    }

    public final int getShowEffect() {
        return this.showEffect;
    }

    /**
     * Converts the Time field to milliseconds, e.g. 30 gives 30000; AdVisionHandler sizes the
     * display and show-effect timers from it.
     */
    public final int getTimeMillis() {
        return this.timeSeconds * 1000;
    }
}
