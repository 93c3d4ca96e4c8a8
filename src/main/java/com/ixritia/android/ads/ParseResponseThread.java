/*
 * Fetches a click-action description from a URL on a background thread and stores the parsed
 * action fields on the owning AdVision. ClickEffect values 1 to 8 each fill their own fields; any
 * other value, or a JSON error, sets clickEffect to -1. It then resolves a pending clickState of 1
 * to 2 or -1, runs the effect when the state is 2, turns -1 into 0, and always sends message 1 to
 * clickHandler.
 */
package com.ixritia.android.ads;

import org.json.JSONException;
import org.json.JSONObject;

final class ParseResponseThread extends Thread {
    private final String url;
	final AdVision owner;
    
    ParseResponseThread(AdVision owner, String url) {
		super();
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
        try {
            String response = AdVision.requestUrl(this.url);
            JSONObject json = new JSONObject(response);
            this.owner.clickEffect = json.getInt("ClickEffect");
            switch (this.owner.clickEffect) {
                case 1 :
                    this.owner.adUrl = json.getString("AdUrl");
                    break;
                case 2 :
                    this.owner.downloadUrl = json.getString("DownloadUrl");
                    break;
                case 3 :
                    this.owner.emailAddress = json.getString("EmailAddress");
                    this.owner.emailTitle = json.getString("EmailTitle");
                    this.owner.emailContent = json.getString("EmailContent");
                    break;
                case 4 :
                    this.owner.telNumber = json.getString("Telnumber");
                    break;
                case 5 :
                    this.owner.searchKey = json.getString("SearchKey");
                    break;
                case 6 :
                    this.owner.mapAddress = json.getString("MapAddress");
                    break;
                case 7 :
                    this.owner.smsPhone = json.getString("SmPhone");
                    this.owner.smsContent = json.getString("SmContent");
                    break;
                case 8 :
                    this.owner.videoUrl = json.getString("VideoUrl");
                    break;
                default :
                    this.owner.clickEffect = -1;
                    break;
            }
        } catch (JSONException exc) {
            exc.printStackTrace();
            this.owner.clickEffect = -1;
        }
        // Only a click pending in state 1 is resolved here, e.g. ClickEffect 4 stores Telnumber
        // and moves the state to 2, while a bad response leads to -1 and then 0.
        if (this.owner.clickState == 1 ) {
        	if (this.owner.clickEffect == -1) {
                this.owner.clickState = -1;
            } else {
            	this.owner.clickState = 2;
            }
        }
        if (this.owner.clickState == 2){
        	// The effect runs on this background thread, not on the UI thread.
        	this.owner.performClickEffect(this.owner.clickEffect);
        }
        if(this.owner.clickState == -1){
            this.owner.clickState = 0;
        }
        // Sent on every path so the click handler learns that parsing finished.
        this.owner.clickHandler.sendEmptyMessage(1);
    }
}
