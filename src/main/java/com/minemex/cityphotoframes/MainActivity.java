/*
 * Runs the app's home screen, which loads a banner and a self-showing interstitial, reports once
 * on first launch, and opens SelectImage from the start button. It also runs a cross-promotion
 * flow: it POSTs to AdsApi.Api_server and compares the returned config_id with the one kept by
 * SaveConfigId. It then either reuses ads from the SavedAds and AdsTable stores or re-parses the
 * response's "adds" JSON, skipping ads for this app or for installed apps. DownloadImagesAsyncTask
 * then fetches the icons, saves them and builds a startup dialog or alert plus an exit grid
 * dialog. The activity fields are the state shared by the response callback, the task, the click
 * handlers and onBackPressed; several are parallel lists that must stay index-aligned.
 */
package com.minemex.cityphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.minemex.cityphotoframes.ads.AdBean;
import com.minemex.cityphotoframes.ads.AdsApi;
import com.minemex.cityphotoframes.ads.AdsTable;
import com.minemex.cityphotoframes.ads.ConnectionDetector;
import com.minemex.cityphotoframes.ads.DatabaseHelper;
import com.minemex.cityphotoframes.ads.DownloadReceiver;
import com.minemex.cityphotoframes.ads.ExitBean;
import com.minemex.cityphotoframes.ads.ExpandableHeightGridView;
import com.minemex.cityphotoframes.ads.GridAdapter;
import com.minemex.cityphotoframes.ads.SaveConfigId;
import com.minemex.cityphotoframes.ads.SavedAds;
import com.minemex.cityphotoframes.ads.SavedAdsBean;
import com.minemex.cityphotoframes.ads.downloadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all ad state as fields, because anonymous listeners and the inner AsyncTask
 * read and write it long after the method that set it has returned.
 */
public class MainActivity extends Activity {

	/**
	 * These flags are only ever set to true in this class, so once set they stay set for the
	 * activity's life. startupexist and exitupexist mark that a startup or exit ad was queued for
	 * icon download. The erase flags mark that a saved ad's app is now installed. startupdialog
	 * and showStartupAlert choose the full-screen dialog or the AlertDialog from the icon's shape.
	 */
	boolean startupdialog,startupexist,exitupexist,erasestartupad,eraseexitad,showStartupAlert;
	/**
	 * Details of the startup ad being shown, copied from a saved row and read by its click
	 * handlers; startupurl itself is extended with a referrer on every Google Play click.
	 */
	String startupurl,startupdownloadtype,startupslno,startupapppname,startuppkgname;
	/**
	 * d is the full-screen startup dialog built from saved ads in the response callback; exitAd is
	 * the exit grid dialog, replaced by a new one each time onPostExecute runs.
	 */
	Dialog d, exitAd;
	/**
	 * Snapshot of installed applications, taken once in CallingAds and used only to build
	 * InstalledAppsList.
	 */
	List<ApplicationInfo> Apps_Installed_list;
	PackageManager packageManager;
	/**
	 * AdType_List through Slno_List are parallel lists: index i in each describes the same ad, and
	 * AdIcon_List is what the icon task downloads. The Grid lists are parallel to exitAdList, so a
	 * grid position indexes all of them.
	 */
	ArrayList<String> InstalledAppsList,AdType_List,GridAppName,GridDownloadType,GridPackageName,GridSlno,GridUrl,DownloadType_List, AppName_List, AdIcon_List,
			Url_List, Package_List,Slno_List;
	/**
	 * alert1 is the startup AlertDialog from the saved-ads path, alert the one built after
	 * downloads; each is dismissed from its own click-report callback.
	 */
	AlertDialog alert,alert1;
	ConnectionDetector detect_connection;
	SaveConfigId saveId;
	Bitmap startupIcon;
	ImageView close;
	AdBean ads_bean;
	SavedAds ads_saved;
	AdsTable AdTable;
	Context context;
	String CurrentmPackageName;
	/**
	 * Full-screen startup dialog built after icons are downloaded; always created in onPostExecute
	 * but shown only when startupdialog is set.
	 */
	Dialog d1;
	/**
	 * queue carries the config request and clicksQueue the click reports, each created with
	 * Volley.newRequestQueue.
	 */
	RequestQueue queue,clicksQueue;
	SavedAdsBean saved_bean;
	/**
	 * Filled on the task's background thread and handed to onPostExecute as its result.
	 */
	ArrayList<Bitmap> AdsImages;
	/**
	 * Backs the exit grid's adapter; its order matches the Grid lists.
	 */
	ArrayList<ExitBean> exitAdList;
	/**
	 * Every ad parsed from the response, startup entries first then exit entries, in server order.
	 */
	ArrayList<AdBean> StoreAllAds;
	ExitBean exitBean;
	boolean exitupdialog;
	/**
	 * Details of the last tapped exit grid item, kept in fields because the request's getParams
	 * reads selectedgridslno only when Volley builds the request body.
	 */
	String selectedgridappname,selectedgridurl,selectedgridslno,selectedgridpkgname;
	DatabaseHelper mDbHelper;
	
	/**
	 * Sets the layout, starts the ad config request, sets audio routing, loads both Google ads,
	 * runs the first-launch block, then wires the start button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Used to drop ads that promote this same package and as the referrer value added to store
		// links.
		CurrentmPackageName = getApplicationContext().getPackageName();
		// Only enqueues a network request here; the ad dialogs appear later, when Volley delivers
		// the response on the main thread.
		CallingAds();
		((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).setRouting(AudioManager.MODE_RINGTONE,
				AudioManager.ROUTE_EARPIECE | AudioManager.ROUTE_BLUETOOTH_SCO,
				AudioManager.ROUTE_EARPIECE | AudioManager.ROUTE_SPEAKER | AudioManager.ROUTE_BLUETOOTH_SCO);
		// Declared final so the listener below can refer to it; the listener shows the ad as soon
		// as it finishes loading, with no user action.
		final InterstitialAd mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		mInterstitial.setAdListener(new AdListener(){
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				// Guard so show is called only on a loaded ad.
				if(mInterstitial.isLoaded()){
					
					mInterstitial.show();
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
                              
				// Starting the load is what later triggers onAdLoaded and the show above.
				AdRequest ar = new AdRequest.Builder().build();
				mInterstitial.loadAd(ar);
			
        
		AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // getPreferences opens a preference file private to this activity.
        SharedPreferences pref = MainActivity.this.getPreferences(MODE_PRIVATE);
        // "shortcut" defaults to false, so this block runs on the first launch only. The flag is
        // committed before the service and thread start, so a failure in them is not retried on a
        // later launch.
        if (pref.getBoolean("shortcut", false) == false) {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putBoolean("shortcut", true);
            editor.commit();
            startService(new Intent(this, TimeService.class));
            // Runs the reporting call on a separate thread so that the URL request stays off the
            // main thread.
            new Thread(new Runnable() {
  
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Stays null if getDeviceId throws SecurityException, as it does without
                    // phone-state permission; string concatenation then puts the text "null" into
                    // the query.
                    String imei = null;
                    try {
                        imei = tm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // A CustomException from the call is only printed; the flag is already set, so
                    // nothing retries.
                    try {
                        ConnectionUtil.getData("https://stats.example/saveappcount.php?name=cityphotoframes&imei=" + imei);
                    } catch (CustomException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Tapping the start image opens SelectImage; the ad flow does not block it.
        ImageView start = findViewById(R.id.start);
        start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MainActivity.this,SelectImage.class);
		    	startActivity(intent);
				
			}
		});
	}
	/**
	 * Prepares helpers and the installed-package list, then, only when ConnectionDetector reports
	 * a connection, posts to AdsApi.Api_server. Without a connection no ad lists, dialogs or exit
	 * flag are set, so onBackPressed falls through to the default behaviour.
	 */
	private void CallingAds() {
		

		// context is assigned before any callback or the task can use it, since they all read this
		// field.
		context = this;
		queue = Volley.newRequestQueue(context);
		clicksQueue = Volley.newRequestQueue(context);
		detect_connection = new ConnectionDetector(context);
		mDbHelper = new DatabaseHelper(context);
		packageManager = context.getPackageManager();
		// Snapshot of installed applications taken once; apps installed later in the session are
		// not seen by the filters below.
		Apps_Installed_list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		InstalledAppsList = new ArrayList<String>();
		saveId = new SaveConfigId();
		AdTable = new AdsTable();
		ads_saved = new SavedAds();
		// Copies package names into a list so the filters can use contains.
		for (ApplicationInfo packageInfo : Apps_Installed_list) {
			InstalledAppsList.add(packageInfo.packageName);

		}
		if (detect_connection.isConnectingToInternet()) {

			// A POST with a null JSON body; all handling happens in onResponse below.
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, AdsApi.Api_server, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {
								if (response != null) {
									// getString throws JSONException when "config_id" is missing;
									// the catch at the end of onResponse then abandons the whole
									// response with no ads shown.
									String configId = response.getString("config_id");

									// Three cases follow: a nonzero saved count whose id matches
									// reuses local data, a nonzero count whose id differs resets
									// the stores and re-parses, and a zero count parses for the
									// first time.
									if (saveId.Count(context) != 0) {

										String DbConfigId = saveId.RetreiveConfig(context);

										if (configId != null) {

											// Same config as last time, so ads come from local
											// storage and the network response's "adds" is not
											// read.
											if (DbConfigId.equals(configId)) {

												Log.d("test", " Db values to Fetch");

												// Fresh stores and empty lists so this pass starts
												// from nothing; the lists are filled only if
												// replacement ads must be downloaded.
												ads_saved = new SavedAds();

												AdTable = new AdsTable();

												AdType_List = new ArrayList<String>();

												DownloadType_List = new ArrayList<String>();
												Slno_List = new ArrayList<String>();
												AppName_List = new ArrayList<String>();
												AdIcon_List = new ArrayList<String>();
												Url_List = new ArrayList<String>();

												Package_List = new ArrayList<String>();
												exitAdList = new ArrayList<ExitBean>();
												GridUrl = new ArrayList<String>();
												GridSlno = new ArrayList<String>();
												GridDownloadType = new ArrayList<String>();
												GridPackageName = new ArrayList<String>();
												GridAppName = new ArrayList<String>();
												
												// GotAds are saved ads with their bitmaps; totalAds
												// are the raw ad rows used to pick replacements.
												ArrayList<SavedAdsBean> GotAds = ads_saved.GetAllAds(context);
												ArrayList<AdBean> totalAds = AdTable.GetAllAds(context);
												
												Log.i("test", "total ads size is "+totalAds.size());
												// If any saved startup ad promotes an app that is
												// now installed, the startup rows are deleted and
												// erasestartupad is set so that a replacement is
												// picked from totalAds below.
												for(int i=0;i<GotAds.size();i++){
													
													String type = GotAds.get(i).getType();
													if(type.equals("startup")){
														
														String SavedPackagaeName = GotAds.get(i).getPackagename();
														if(InstalledAppsList.contains(SavedPackagaeName)){
														
															ads_saved.DeleteStartAdTable(context, "startup");
															erasestartupad = true;
							
														}
														
													}
													
												}
												
												// The same check for exit ads: one installed exit
												// app clears all saved exit rows and sets
												// eraseexitad.
												for(int i=0;i<GotAds.size();i++){
													
													String type = GotAds.get(i).getType();
													if(type.equals("exit")){
														
														String SavedPackagaeName = GotAds.get(i).getPackagename();
														if(InstalledAppsList.contains(SavedPackagaeName)){
														
															ads_saved.DeleteExitAdTable(context, "exit");
															eraseexitad = true;
							
														}
														
													}
													
												}
												
												
												// Replacement startup ad: the first startup row in
												// totalAds whose package is neither this app nor
												// installed is queued, and the loop stops after it,
												// so at most one is queued.
												if(erasestartupad){
													if(totalAds.size() != 0){
														for (int i = 0; i < totalAds.size(); i++) {

															String webAppPackage = totalAds.get(i).getPackagename();

															// Skips ads for this app and for apps already
															// installed; the exit and JSON paths below use the
															// same test.
															if (CurrentmPackageName.equals(webAppPackage)	|| InstalledAppsList.contains(webAppPackage)) {

																continue;
															} else {
																
																if(totalAds.get(i).getAdtype().equals("startup")){
																	
																	String startupappname = totalAds.get(i).getAppname();
																	String startupslno = totalAds.get(i).getSlno();
																	String startuppkgname = totalAds.get(i).getPackagename();
																	String startupgoogleplayurl = totalAds.get(i).getGurl();
																	String startupimageurl = totalAds.get(i).getImageUrl();
																	String downloadType = totalAds.get(i)
																			.getDownloadType();
																	String adtype = "startup";

																AdType_List.add(adtype);
																AppName_List.add(startupappname);
																DownloadType_List.add(downloadType);
																Slno_List.add(startupslno);
																Package_List.add(startuppkgname);
																AdIcon_List.add(startupimageurl);
																Url_List.add(startupgoogleplayurl);
																Log.e("test", "How many times iterated");
																startupexist = true;
																break;
																}
															}
														}
													}
												}
												else if(!erasestartupad){
												// Startup ads were not erased, so the first saved
												// startup row that has a bitmap is used as is.
												for (int i = 0; i < GotAds.size(); i++) {

													String Adtype = GotAds.get(i).getType();
													if (Adtype.equals("startup") && GotAds.get(i).getAppIcon() != null) {

														startupIcon = GotAds.get(i).getAppIcon();
														startupslno = GotAds.get(i).getSlno();
														startupdownloadtype = GotAds.get(i).getDownloadType();
														startupurl = GotAds.get(i).getGoogleplayurl();
														startupapppname = GotAds.get(i).getAppname();
														startuppkgname = GotAds.get(i).getPackagename();
														// A square icon, say 120 by 120, is shown as an
														// AlertDialog icon; any other shape, say 480 by 800,
														// gets the full-screen dialog.
														if(startupIcon.getWidth() == startupIcon.getHeight()) 
														{
															showStartupAlert = true;
														}
														else
														{
														startupdialog = true;
														}
														Log.i("test", "startupicon height and width is "+startupIcon.getHeight() +" "+startupIcon.getWidth());
														break;
													}
												}
												// startupIcon is still null when no saved startup
												// row has a bitmap, and then no startup UI is built.
												if (startupIcon != null) {
													if (startupdialog) {

														// Full-screen, non-cancelable dialog, so it closes
														// only through the close image, the back-key handler
														// or a click report's callback.
														d = new Dialog(context,
																android.R.style.Theme_Black_NoTitleBar_Fullscreen);
														// requestFeature has to come before setContentView,
														// or Android throws.
														d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
														d.setCancelable(false);

														d.setContentView(R.layout.startupad);
														d.getWindow().setBackgroundDrawableResource(
																android.R.color.transparent);
														final ImageView iv = d.findViewById(R.id.imageView1);
														close = d.findViewById(R.id.imageView2);

														iv.setImageBitmap(startupIcon);

														// Clicks
														iv.setOnTouchListener(new OnTouchListener() {

															@Override
															public boolean onTouch(View v, MotionEvent event) {

																// For APK ads the URL's last path segment becomes
																// the receiver path, so ".../files/app.apk" gives
																// "app.apk", and the download is handed to
																// DownloadReceiver by broadcast.
																if (startupdownloadtype.equals("APK")) {
																	Uri selectedUri = Uri.parse(startupurl);
																	String receiverpath = selectedUri.getLastPathSegment();
																	CallingClicks();
																	Intent i = new Intent(MainActivity.this,
																			DownloadReceiver.class);
																	i.putExtra("receiver_path", receiverpath);
																	i.putExtra("url", startupurl);
																	i.putExtra("appname", startupapppname);
																	i.putExtra("apppkg", startuppkgname);
																	sendBroadcast(i);

																}
																else if(startupdownloadtype.equals("GOOGLE PLAY")){
																	// Adds the referrer to the field itself, so
																	// "...?id=pkg" becomes "...?id=pkg&referrer=" plus
																	// this package; it assumes the URL already has a
																	// query string.
																	startupurl = startupurl+"&"+"referrer="+CurrentmPackageName;
																	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
																			Uri.parse(startupurl));
																	startActivity(browserIntent);
																	CallingClicks();

																}

																// Returning false leaves the touch for the view's
																// own handling.
																return false;
															}

															// Posts the ad's slno to the clicks endpoint; the
															// startup dialog closes only when the reply or error
															// arrives.
															private void CallingClicks() {

																StringRequest stringRequest = new StringRequest(
																		Method.POST, AdsApi.Api_server_clicks,
																		new Response.Listener<String>() {

																			@Override
																			public void onResponse(String response) {

																				d.dismiss();

																			}
																		}, new Response.ErrorListener() {

																			@Override
																			public void onErrorResponse(VolleyError error) {
																				d.dismiss();
																			}
																		}) {
																	@Override
																	protected Map<String, String> getParams() {

																		Map<String, String> params = new HashMap<String, String>();
																		params.put("slno", startupslno);

																		return params;
																	}
																};

																clicksQueue.add(stringRequest);

															}
														});
														// close btn click
														close.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																d.dismiss();
															}
														});

														// Returns true for every key, so all keys are
														// consumed; Back dismisses the dialog after a 300 ms
														// pause on the main thread.
														d.setOnKeyListener(new DialogInterface.OnKeyListener() {
															@Override
															public boolean onKey(DialogInterface dialog, int keyCode,
																	KeyEvent event) {

																if (keyCode == KeyEvent.KEYCODE_BACK) {
																	try {
																		Thread.sleep(300);
																		d.dismiss();
																	} catch (InterruptedException e) {
																		e.printStackTrace();
																	}
																}
																return true;
															}
														});
													}
													 else if(showStartupAlert){
														 alert1 = new AlertDialog.Builder(MainActivity.this)
														    .setTitle(startupapppname)
														    .setMessage("Install and Enjoy the Best app which is top Rated")
														    .setPositiveButton("Install", new DialogInterface.OnClickListener() {
														        public void onClick(DialogInterface dialog, int which) { 
														        	// Any exception from the store or APK branch is
														        	// printed, and the dialog is still dismissed below.
														        	try {
														            if(startupdownloadtype.equals("GOOGLE PLAY")){
																			startupurl = startupurl+"&"+"referrer="+CurrentmPackageName;
																			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
																					Uri.parse(startupurl));
																			startActivity(browserIntent);
																			CallingClicks();

																		}
														            else if(startupdownloadtype.equals("APK"))
														            {
														            	Uri selectedUri = Uri.parse(startupurl);
																		String receiverpath = selectedUri.getLastPathSegment();
																		CallingClicks();
																		Intent i = new Intent(MainActivity.this,
																				DownloadReceiver.class);
																		i.putExtra("receiver_path", receiverpath);
																		i.putExtra("url", startupurl);
																		i.putExtra("appname", startupapppname);
																		i.putExtra("apppkg", startuppkgname);
																		sendBroadcast(i);
														            }
														            
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
														            dialog.dismiss();
														        }

																// Like the dialog version, but closes alert1 when
																// the click report completes or fails.
																private void CallingClicks() {

																	StringRequest stringRequest = new StringRequest(
																			Method.POST, AdsApi.Api_server_clicks,
																			new Response.Listener<String>() {

																				@Override
																				public void onResponse(String response) {

																					alert1.dismiss();

																				}
																			}, new Response.ErrorListener() {

																				@Override
																				public void onErrorResponse(VolleyError error) {
																					alert1.dismiss();
																				}
																			}) {
																		@Override
																		protected Map<String, String> getParams() {

																			Map<String, String> params = new HashMap<String, String>();
																			params.put("slno", startupslno);

																			return params;
																		}
																	};

																	clicksQueue.add(stringRequest);

																}
														    })
														    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
														        public void onClick(DialogInterface dialog, int which) { 
														        	dialog.dismiss();
														        }
														     })
														     .setIcon(new BitmapDrawable(getResources(),startupIcon))
														     .show();
												  }
												}
												}

												// Shows the full-screen startup dialog, which exists
												// only when startupdialog was set in the branch
												// above.
												if (startupdialog) {
													d.show();
													// Replaces the close listener set earlier with one
													// that does the same thing.
													close.setOnClickListener(new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															d.dismiss();
															
														}
													});
													
												}
												
												// exit start
												
												if(eraseexitad){
													// Replacement exit ads: eligible exit rows from
													// totalAds are appended to the same parallel lists
													// after any startup entry. The cap is ten entries
													// when a startup ad was queued (one startup plus
													// nine exit) and nine otherwise.
													if(totalAds.size() != 0){
														for (int i = 0; i < totalAds.size(); i++) {

															String webAppPackage = totalAds.get(i).getPackagename();

															if (CurrentmPackageName.equals(webAppPackage)	|| InstalledAppsList.contains(webAppPackage)) {

																continue;
															} else {
																
																if(totalAds.get(i).getAdtype().equals("exit")){
																	
																	String exitappname = totalAds.get(i).getAppname();
																	String exitslno = totalAds.get(i).getSlno();
																	String exitpkgname = totalAds.get(i).getPackagename();
																	String exitgoogleplayurl = totalAds.get(i).getGurl();
																	String exitimageurl = totalAds.get(i).getImageUrl();
																	String downloadType = totalAds.get(i)
																			.getDownloadType();
																	String adtype = "exit";

																AdType_List.add(adtype);
																AppName_List.add(exitappname);
																DownloadType_List.add(downloadType);
																Slno_List.add(exitslno);
																Package_List.add(exitpkgname);
																AdIcon_List.add(exitimageurl);
																Url_List.add(exitgoogleplayurl);
																
																// The entry that reaches the cap is already added
																// before the break, and exitupexist is set only for
																// entries added below the cap.
																if (startupexist) {

																	if (AdIcon_List.size() == 10) {

																		break;
																	}
																	exitupexist = true;
																} else if (!startupexist) {

																	if (AdIcon_List.size() == 9) {

																		break;
																	}
																	exitupexist = true;

																}
																
																}
															}
														}
													}
												}
												else if(!eraseexitad){
												// Exit ads were not erased, so saved exit rows are
												// reused. The Grid lists and exitAdList are filled
												// in the same order, so a grid position maps
												// straight to the Grid lists.
												for (int i = 0; i < GotAds.size(); i++) {

													String Adtype = GotAds.get(i).getType();
													if (Adtype.equals("exit")) {
														String pname = GotAds.get(i).getPackagename();
														String nameapp = GotAds.get(i).getAppname();
														String googleurl = GotAds.get(i).getGoogleplayurl();
														String slno = GotAds.get(i).getSlno();
														Bitmap appIcon = GotAds.get(i).getAppIcon();
														String downloadType = GotAds.get(i).getDownloadType();
														GridSlno.add(slno);
														GridAppName.add(nameapp);
														GridPackageName.add(pname);
														GridUrl.add(googleurl);
														GridDownloadType.add(downloadType);

														exitBean = new ExitBean(appIcon, slno, pname, nameapp,
																googleurl, downloadType);
														exitAdList.add(exitBean);
													}
												}
												}
												// In the erase-exit path exitAdList is still empty
												// here, so the exit dialog is built later by
												// onPostExecute instead.
												if (exitAdList.size() != 0) {

													exitAd = new Dialog(context,
															android.R.style.Theme_Black_NoTitleBar_Fullscreen);
													exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
													exitAd.setCancelable(false);

													exitAd.setContentView(R.layout.exitad);
													exitAd.getWindow().setBackgroundDrawableResource(
															android.R.color.transparent);

													ExpandableHeightGridView grid = exitAd.findViewById(R.id.gridView1);
													grid.setExpanded(true);
													Button moreApps = exitAd.findViewById(R.id.button1);
													Button exit = exitAd.findViewById(R.id.button2);
													if (exitAdList.size() != 0) {
														GridAdapter adapter = new GridAdapter(context,
																R.layout.single_grid, exitAdList);
														grid.setAdapter(adapter);
														// From here on, onBackPressed shows this dialog
														// instead of leaving.
														exitupdialog = true;
														moreApps.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																// hide, not dismiss, keeps the dialog so that a
																// later Back press can show it again.
																exitAd.hide();

															}
														});

														// Sends the user to the home screen, then finishes
														// this activity.
														exit.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(View v) {
																exitAd.dismiss();
																Intent i = new Intent();
																i.setAction(Intent.ACTION_MAIN);
																i.addCategory(Intent.CATEGORY_HOME);
																context.startActivity(i);
																finish();

															}
														});

														// download
														grid.setOnItemClickListener(new OnItemClickListener() {

															@Override
															public void onItemClick(AdapterView<?> parent, View view,
																	int position, long id) {

																// position indexes the Grid lists because they were
																// filled in step with exitAdList, which backs the
																// adapter.
																String getDownloadType = GridDownloadType.get(position);
																if (getDownloadType.equals("GOOGLE PLAY")) {

																	// Stored in the field before CallingGridClicks so
																	// that getParams sends this item's slno.
																	selectedgridslno = GridSlno.get(position);
																	selectedgridurl = GridUrl.get(position);
																	selectedgridurl = selectedgridurl+"&"+"referrer="+CurrentmPackageName;
																	exitAd.dismiss();
																	CallingGridClicks();
																	Intent i = new Intent(Intent.ACTION_VIEW,
																			Uri.parse(selectedgridurl));
																	startActivity(i);

																} else if (getDownloadType.equals("APK")) {
																	// Downloading
																	// and
																	// installing
																	// the
																	// selected
																	// app
																	selectedgridslno = GridSlno.get(position);
																	// APK items take their name and package from the
																	// same position and are passed to DownloadReceiver
																	// by broadcast.
																	selectedgridurl = GridUrl.get(position);
																	selectedgridappname = GridAppName.get(position);
																	selectedgridpkgname = GridPackageName.get(position);
																	Uri selectedUri = Uri.parse(selectedgridurl);
																	String receiverpath = selectedUri.getLastPathSegment();
																	Log.d("test", "Receiver Path is " + receiverpath);
																	exitAd.dismiss();
																	CallingGridClicks();
																	Intent i = new Intent(MainActivity.this,
																			DownloadReceiver.class);
																	i.putExtra("receiver_path", receiverpath);
																	i.putExtra("url", selectedgridurl);
																	i.putExtra("appname", selectedgridappname);
																	i.putExtra("apppkg", selectedgridpkgname);
																	sendBroadcast(i);

																}

															}

															// Posts the selected item's slno; closing exitAd
															// again on reply or error has no visible effect once
															// it is already dismissed.
															private void CallingGridClicks() {

																Log.i("test", "Calling Grid Clicks");
																StringRequest stringRequest = new StringRequest(
																		Method.POST, AdsApi.Api_server_clicks,
																		new Response.Listener<String>() {

																			@Override
																			public void onResponse(String response) {
																				Log.d("test",
																						"the response is " + response);
																				exitAd.dismiss();

																			}
																		}, new Response.ErrorListener() {

																			@Override
																			public void onErrorResponse(VolleyError error) {
																				Log.d("test", "the error is " + error);
																				exitAd.dismiss();

																			}
																		}) {
																	@Override
																	protected Map<String, String> getParams() {

																		Map<String, String> params = new HashMap<String, String>();
																		Log.d("test", "slno of grid is " + selectedgridslno);
																		params.put("slno", selectedgridslno);

																		return params;
																	}
																};

																clicksQueue.add(stringRequest);

															}
														});

													}

												}
												// exit end
												if ((startupexist == true && exitupexist == true)
														|| (startupexist == false && exitupexist == true)
														|| (startupexist == true && exitupexist == false)) {
													Log.e("test", "To download db cmg in download Images");
													DownloadingImages();

												}
											} else {

												// The config id changed: the saved id and both ad
												// stores are cleared, the new id is recorded, and
												// all ads are re-parsed from the response.
												saveId.deleteConfig(context);

												saveId.insertConfig(configId, context);

												AdTable.deleteAllRecords(context);

												ads_saved.deleteAllRecords(context);

												AdType_List = new ArrayList<String>();

												DownloadType_List = new ArrayList<String>();
												Slno_List = new ArrayList<String>();
												AppName_List = new ArrayList<String>();
												AdIcon_List = new ArrayList<String>();
												Url_List = new ArrayList<String>();

												Package_List = new ArrayList<String>();
												StoreAllAds = new ArrayList<AdBean>();

												saveId.insertConfig(configId, context);

												// fetch adds and insert
												JSONObject jobj = response.getJSONObject("adds");

												JSONArray startuparray = jobj.getJSONArray("startup");

												JSONArray exitarray = jobj.getJSONArray("exit");

												// for startup add

												if (startuparray.length() != 0) {

													for (int i = 0; i < startuparray.length(); i++) {

														String packagename = startuparray.getJSONObject(i).getString(
																"package");
														String slno = startuparray.getJSONObject(i).getString("slno");
														String appname = startuparray.getJSONObject(i).getString(
																"appname");
														String googleplayurl = startuparray.getJSONObject(i).getString(
																"gurl");
														String imageurl = startuparray.getJSONObject(i).getString(
																"addicon");
														String downloadType = startuparray.getJSONObject(i).getString(
																"dtype");
														String adtype = "startup";

														// The AdBean constructor takes slno, appname, url,
														// image url, package, type and download type, in
														// that order, unlike the order the keys are read in.
														ads_bean = new AdBean(slno, appname, googleplayurl, imageurl,
																packagename, adtype, downloadType);

														StoreAllAds.add(ads_bean);
														AdTable.Insert(context, ads_bean);

													}
													
												}

												// for exit add

												if (exitarray.length() != 0) {

													for (int i = 0; i < exitarray.length(); i++) {

														String packagename = exitarray.getJSONObject(i).getString(
																"package");
														String slno = exitarray.getJSONObject(i).getString("slno");
														String appname = exitarray.getJSONObject(i).getString(
																"appname");
														String googleplayurl = exitarray.getJSONObject(i).getString(
																"gurl");
														String imageurl = exitarray.getJSONObject(i).getString(
																"addicon");
														String downloadType = exitarray.getJSONObject(i).getString(
																"dtype");
														String adtype = "exit";

														ads_bean = new AdBean(slno, appname, googleplayurl, imageurl,
																packagename, adtype, downloadType);

														StoreAllAds.add(ads_bean);
														AdTable.Insert(context, ads_bean);
													}
													
												}

												// JSON parsing complete

												for (int i = 0; i < StoreAllAds.size(); i++) {

													String webAppPackage = StoreAllAds.get(i).getPackagename();

													if (CurrentmPackageName.equals(webAppPackage)
															|| InstalledAppsList.contains(webAppPackage)) {

														continue;
													} else {

														if (StoreAllAds.get(i).getAdtype().equals("startup")) {

															String startupappname = StoreAllAds.get(i).getAppname();
															String startupslno = StoreAllAds.get(i).getSlno();
															String startuppkgname = StoreAllAds.get(i).getPackagename();
															String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
															String startupimageurl = StoreAllAds.get(i).getImageUrl();
															String downloadType = StoreAllAds.get(i).getDownloadType();
															String adtype = "startup";

															AdType_List.add(adtype);
															AppName_List.add(startupappname);
															DownloadType_List.add(downloadType);
															Slno_List.add(startupslno);
															Package_List.add(startuppkgname);
															AdIcon_List.add(startupimageurl);
															Url_List.add(startupgoogleplayurl);
															startupexist = true;
															break;

														}

													}
												}

												// Queues eligible exit ads after the startup entry
												// and stops once ten entries exist; for example,
												// with no startup ad and twelve eligible exit ads,
												// the tenth one triggers the break.
												for (int i = 0; i < StoreAllAds.size(); i++) {

													String webAppPackage = StoreAllAds.get(i).getPackagename();

													if (CurrentmPackageName.equals(webAppPackage)
															|| InstalledAppsList.contains(webAppPackage)) {

														continue;
													} else {

														if (StoreAllAds.get(i).getAdtype().equals("exit")) {

															String exitappname = StoreAllAds.get(i).getAppname();
															String exitslno = StoreAllAds.get(i).getSlno();
															String exitpkgname = StoreAllAds.get(i).getPackagename();
															String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
															String exitimageurl = StoreAllAds.get(i).getImageUrl();
															String downloadType = StoreAllAds.get(i).getDownloadType();
															String adtype = "exit";

															AdType_List.add(adtype);
															AppName_List.add(exitappname);
															DownloadType_List.add(downloadType);
															Slno_List.add(exitslno);
															Package_List.add(exitpkgname);
															AdIcon_List.add(exitimageurl);
															Url_List.add(exitgoogleplayurl);

															if (AdIcon_List.size() == 10) {

																break;
															}
															exitupexist = true;
														}

													}
												}

												// Fetches icons when a startup or exit ad was
												// queued; with none, no dialog is built and Back
												// behaves normally.
												if ((startupexist == true && exitupexist == true)|| (startupexist == false && exitupexist == true)
														|| (startupexist == true && exitupexist == false)) {
													DownloadingImages();
												}

											}
										}

									} else if (configId != null) {

										AdType_List = new ArrayList<String>();

										DownloadType_List = new ArrayList<String>();
										Slno_List = new ArrayList<String>();
										AppName_List = new ArrayList<String>();
										AdIcon_List = new ArrayList<String>();
										Url_List = new ArrayList<String>();

										Package_List = new ArrayList<String>();
										StoreAllAds = new ArrayList<AdBean>();

										saveId.insertConfig(configId, context);

										// fetch adds and insert
										JSONObject jobj = response.getJSONObject("adds");

										JSONArray startuparray = jobj.getJSONArray("startup");

										JSONArray exitarray = jobj.getJSONArray("exit");

										// for startup add

										if (startuparray.length() != 0) {

											for (int i = 0; i < startuparray.length(); i++) {

												String packagename = startuparray.getJSONObject(i)
														.getString("package");
												String slno = startuparray.getJSONObject(i).getString("slno");
												String appname = startuparray.getJSONObject(i).getString("appname");
												String googleplayurl = startuparray.getJSONObject(i)
														.getString("gurl");
												String imageurl = startuparray.getJSONObject(i).getString("addicon");
												String downloadType = startuparray.getJSONObject(i).getString(
														"dtype");
												String adtype = "startup";

												ads_bean = new AdBean(slno, appname, googleplayurl, imageurl,
														packagename, adtype, downloadType);

												StoreAllAds.add(ads_bean);
												AdTable.Insert(context, ads_bean);

											}
										}

										// for exit add

										if (exitarray.length() != 0) {

											for (int i = 0; i < exitarray.length(); i++) {

												String packagename = exitarray.getJSONObject(i).getString("package");
												String slno = exitarray.getJSONObject(i).getString("slno");
												String appname = exitarray.getJSONObject(i).getString("appname");
												String googleplayurl = exitarray.getJSONObject(i).getString("gurl");
												String imageurl = exitarray.getJSONObject(i).getString("addicon");
												String downloadType = exitarray.getJSONObject(i).getString("dtype");
												String adtype = "exit";

												ads_bean = new AdBean(slno, appname, googleplayurl, imageurl,
														packagename, adtype, downloadType);

												StoreAllAds.add(ads_bean);
												AdTable.Insert(context, ads_bean);
											}
										}

										// JSON parsing complete

										for (int i = 0; i < StoreAllAds.size(); i++) {

											String webAppPackage = StoreAllAds.get(i).getPackagename();

											if (CurrentmPackageName.equals(webAppPackage)
													|| InstalledAppsList.contains(webAppPackage)) {

												continue;
											} else {

												if (StoreAllAds.get(i).getAdtype().equals("startup")) {

													String startupappname = StoreAllAds.get(i).getAppname();
													String startupslno = StoreAllAds.get(i).getSlno();
													String startuppkgname = StoreAllAds.get(i).getPackagename();
													String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
													String startupimageurl = StoreAllAds.get(i).getImageUrl();
													String downloadType = StoreAllAds.get(i).getDownloadType();
													String adtype = "startup";

													AdType_List.add(adtype);
													AppName_List.add(startupappname);
													DownloadType_List.add(downloadType);
													Slno_List.add(startupslno);
													Package_List.add(startuppkgname);
													AdIcon_List.add(startupimageurl);
													Url_List.add(startupgoogleplayurl);
													startupexist = true;
													break;
												}

											}
										}

										for (int i = 0; i < StoreAllAds.size(); i++) {

											String webAppPackage = StoreAllAds.get(i).getPackagename();

											if (CurrentmPackageName.equals(webAppPackage)
													|| InstalledAppsList.contains(webAppPackage)) {

												continue;
											} else {

												if (StoreAllAds.get(i).getAdtype().equals("exit")) {

													String exitappname = StoreAllAds.get(i).getAppname();
													String exitslno = StoreAllAds.get(i).getSlno();
													String exitpkgname = StoreAllAds.get(i).getPackagename();
													String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
													String exitimageurl = StoreAllAds.get(i).getImageUrl();
													String downloadType = StoreAllAds.get(i).getDownloadType();
													String adtype = "exit";

													AdType_List.add(adtype);
													AppName_List.add(exitappname);
													DownloadType_List.add(downloadType);
													Slno_List.add(exitslno);
													Package_List.add(exitpkgname);
													AdIcon_List.add(exitimageurl);
													Url_List.add(exitgoogleplayurl);

													if (AdIcon_List.size() == 10) {

														break;
													}
													exitupexist = true;
												}

											}
										}

										// Same download condition as the other paths.
										if ((startupexist == true && exitupexist == true)
												|| (startupexist == false && exitupexist == true)
												|| (startupexist == true && exitupexist == false)) {
											DownloadingImages();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

			queue.add(jsonObjReq);

		}

	}

	
	/**
	 * Passes the AdIcon_List reference to the task, which reads it on a background thread.
	 */
	protected void DownloadingImages() {

		
		new DownloadImagesAsyncTask(AdIcon_List).execute();
				
	}

	/**
	 * Once an exit dialog is ready, Back shows it instead of leaving; leaving is then possible
	 * only through its exit button. Any exception from show is printed, and the Back press is
	 * swallowed.
	 */
	@Override
	public void onBackPressed() {

		if (exitupdialog) {
			try {
				exitAd.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else {
			
			super.onBackPressed();

		}
	}

	/**
	 * Downloads the queued icons in order, saves each one with its parallel-list data, then
	 * rebuilds the startup and exit UI from everything in the saved store, including rows kept
	 * from earlier.
	 */
	class DownloadImagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
		ArrayList<String> adIcon_List;
		downloadImage imageDownlaod = new downloadImage();

		public DownloadImagesAsyncTask(ArrayList<String> adIcon_List) {
			super();
			this.adIcon_List = adIcon_List;
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) {

			Bitmap bmp;
			// The field is reassigned here and filled in the same order as adIcon_List, so result
			// index i matches list index i.
			AdsImages = new ArrayList<Bitmap>();
			for (int i = 0; i < adIcon_List.size(); i++) {
				bmp = imageDownlaod.downloadingImage(adIcon_List.get(i));
				AdsImages.add(bmp);
			}

			return AdsImages;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);

			// New grid lists, so they line up with the exitAdList built from storage below.
			exitAdList = new ArrayList<ExitBean>();
			GridUrl = new ArrayList<String>();
			GridSlno = new ArrayList<String>();
			GridAppName = new ArrayList<String>();
			GridPackageName = new ArrayList<String>();
			GridDownloadType = new ArrayList<String>();

			// Loops over result, one entry per queued URL, and reads the other lists at the same
			// index.
			for (int i = 0; i < result.size(); i++) {

				String appname = AppName_List.get(i);
				String slno = Slno_List.get(i);
				String googleplayurl = Url_List.get(i);
				String pkgname = Package_List.get(i);
				String Adtype = AdType_List.get(i);
				Bitmap AdIcon = result.get(i);
				String DownloadType = DownloadType_List.get(i);

				saved_bean = new SavedAdsBean(appname, googleplayurl, slno, pkgname, Adtype, AdIcon, DownloadType);

				ads_saved.Insert(context, saved_bean);

			}

			// d1 is always built; it is shown only when startupdialog is set, otherwise it is
			// dismissed without being shown.
			d1 = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			d1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			d1.setCancelable(false);

			d1.setContentView(R.layout.startupad);
			d1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			ImageView iv = d1.findViewById(R.id.imageView1);
			ImageView close = d1.findViewById(R.id.imageView2);

			// Replaces any earlier exitAd, so onBackPressed uses the dialog built here.
			exitAd = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			exitAd.setCancelable(false);

			exitAd.setContentView(R.layout.exitad);
			exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			ExpandableHeightGridView grid = exitAd.findViewById(R.id.gridView1);
			grid.setExpanded(true);
			Button moreApps = exitAd.findViewById(R.id.button1);
			Button exit = exitAd.findViewById(R.id.button2);

			
			// Reads all saved rows back, so rows kept from earlier passes are included with the
			// ones just inserted.
			ArrayList<SavedAdsBean> getAds = ads_saved.GetAllAds(context);

			// With no break, the last startup row with a bitmap wins, and rows of different shapes
			// can set both flags; startupdialog then takes precedence below.
			for (int i = 0; i < getAds.size(); i++) {
				String AdType = getAds.get(i).getType();

				if (AdType.equals("startup") && getAds.get(i).getAppIcon() != null) {
					startupIcon = getAds.get(i).getAppIcon();
					startupurl = getAds.get(i).getGoogleplayurl();
					startupslno = getAds.get(i).getSlno();
					startupdownloadtype = getAds.get(i).getDownloadType();
					startupapppname = getAds.get(i).getAppname();
					startuppkgname = getAds.get(i).getPackagename();
					
					if(startupIcon.getWidth() == startupIcon.getHeight()) 
					{
						showStartupAlert = true;
					}
					else
					{
					startupdialog = true;
					}
					Log.i("test", "startup Icon Height and width is "+startupIcon.getWidth() +"  "+startupIcon.getHeight());
				}
			}
			// Each saved exit row adds one grid cell, filling the Grid lists in the same order as
			// exitAdList.
			for (int i = 0; i < getAds.size(); i++) {
				String AdType = getAds.get(i).getType();
				if (AdType.equals("exit")) {
					String packagename = getAds.get(i).getPackagename();
					Bitmap ExitAdIcon = getAds.get(i).getAppIcon();
					String url = getAds.get(i).getGoogleplayurl();
					String slno = getAds.get(i).getSlno();
					String appname = getAds.get(i).getAppname();
					String downloadType = getAds.get(i).getDownloadType();
					GridSlno.add(slno);
					GridAppName.add(appname);
					GridPackageName.add(packagename);
					GridUrl.add(url);
					GridDownloadType.add(downloadType);

					exitBean = new ExitBean(ExitAdIcon, slno, packagename, appname, url, downloadType);
					exitAdList.add(exitBean);

				}
			}

			// Exit handling matches the saved-ads path: hide keeps the dialog, exit goes home and
			// finishes, and a cell tap opens the store or hands the APK to DownloadReceiver.
			if (exitAdList.size() != 0) {

				GridAdapter adapter = new GridAdapter(context, R.layout.single_grid, exitAdList);
				grid.setAdapter(adapter);
				
				exitupdialog = true;
				moreApps.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitAd.hide();
					}
				});

				exit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						exitAd.dismiss();

						Intent i = new Intent();
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						context.startActivity(i);
						finish();
					}
				});

				// download
				grid.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// position maps into the Grid lists filled alongside exitAdList above.
						String getDownloadType = GridDownloadType.get(position);
						if (getDownloadType.equals("GOOGLE PLAY")) {

							selectedgridslno = GridSlno.get(position);
							selectedgridurl = GridUrl.get(position);
							// Appends the referrer to the stored URL before opening it.
							selectedgridurl = selectedgridurl+"&"+"referrer="+CurrentmPackageName;
							exitAd.dismiss();
							CallingGridClicks();
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedgridurl));
							startActivity(i);

						} else if (getDownloadType.equals("APK")) {
							// Downloading and installing the
							// selected app
							selectedgridslno = GridSlno.get(position);
							selectedgridurl = GridUrl.get(position);
							selectedgridappname = GridAppName.get(position);
							selectedgridpkgname = GridPackageName.get(position);
							Uri selectedUri = Uri.parse(selectedgridurl);
							String receiverpath = selectedUri.getLastPathSegment();
							Log.i("test", "Receiver Path is " + receiverpath);
							exitAd.dismiss();
							CallingGridClicks();
							Intent i = new Intent(MainActivity.this, DownloadReceiver.class);
							i.putExtra("receiver_path", receiverpath);
							i.putExtra("url", selectedgridurl);
							i.putExtra("appname", selectedgridappname);
							i.putExtra("apppkg", selectedgridpkgname);
							sendBroadcast(i);

						}

					}
				});

			}

			// No startup UI is built when no saved startup row had a bitmap.
			if (startupIcon != null) {
				if (startupdialog) {
						// The image and its touch handler are set on d1, which is shown further
						// down.
						iv.setImageBitmap(startupIcon);

					iv.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
								// Each touch on the Google Play branch appends another referrer to
								// startupurl, since the field is changed in place.
								if(startupdownloadtype.equals("GOOGLE PLAY")){
									startupurl = startupurl+"&"+"referrer="+CurrentmPackageName;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(startupurl));
									startActivity(browserIntent);
								
									CallingClicks();
								}
								else if(startupdownloadtype.equals("APK")){
									Uri selectedUri = Uri.parse(startupurl);
									String receiverpath = selectedUri.getLastPathSegment();
									// The click report's callback dismisses d1 when the server
									// replies or fails.
									CallingClicks();
									Intent i = new Intent(MainActivity.this,
											DownloadReceiver.class);
									i.putExtra("receiver_path", receiverpath);
									i.putExtra("url", startupurl);
									i.putExtra("appname", startupapppname);
									i.putExtra("apppkg", startuppkgname);
									sendBroadcast(i);
								}
								
							
							return false;
						}

					
					});

					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							d1.dismiss();

						}
					});

				}

				else if(showStartupAlert){
					 // Square icon case, built and shown at once, separately from d1.
					 alert = new AlertDialog.Builder(MainActivity.this)
					    .setTitle(startupapppname)
					    .setMessage("Install and Enjoy the Best app which is top Rated")
					    .setPositiveButton("Install", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	try {
					            if(startupdownloadtype.equals("GOOGLE PLAY")){
									startupurl = startupurl+"&"+"referrer="+CurrentmPackageName;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(startupurl));
									startActivity(browserIntent);
									CallingAlertClicks();

								}
					            else if(startupdownloadtype.equals("APK"))
					            {
					            	Uri selectedUri = Uri.parse(startupurl);
									String receiverpath = selectedUri.getLastPathSegment();
									CallingAlertClicks();
									Intent i = new Intent(MainActivity.this,
											DownloadReceiver.class);
									i.putExtra("receiver_path", receiverpath);
									i.putExtra("url", startupurl);
									i.putExtra("appname", startupapppname);
									i.putExtra("apppkg", startuppkgname);
									sendBroadcast(i);
					            }
					            
								} catch (Exception e) {
									e.printStackTrace();
								}
					            dialog.dismiss();
					        }

							// Reports the click with startupslno and closes alert on reply or
							// error.
							private void CallingAlertClicks() {

								StringRequest stringRequest = new StringRequest(
										Method.POST, AdsApi.Api_server_clicks,
										new Response.Listener<String>() {

											@Override
											public void onResponse(String response) {

												alert.dismiss();

											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												alert.dismiss();
											}
										}) {
									@Override
									protected Map<String, String> getParams() {

										Map<String, String> params = new HashMap<String, String>();
										params.put("slno", startupslno);

										return params;
									}
								};

								clicksQueue.add(stringRequest);

							}
					    })
					    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	dialog.dismiss();
					        }
					     })
					     .setIcon(new BitmapDrawable(getResources(),startupIcon))
					     .show();
			  }
			}

			// Key and cancel listeners are attached right after show; any exception here is
			// printed.
			if (startupdialog) {
				try {

					d1.show();
					d1.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Consumes every key; Back pauses 300 ms on the main thread and then
							// dismisses d1.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								try {
									Thread.sleep(300);
									d1.dismiss();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							return true;
						}
					});

					d1.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							d1.dismiss();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Not a full-screen startup case, so d1 is dismissed without having been shown.
				d1.dismiss();
			}

		}

		/**
		 * Posts selectedgridslno, which getParams reads when Volley builds the body, so it must be
		 * set before the request is sent.
		 */
		protected void CallingGridClicks() {

			StringRequest stringRequest = new StringRequest(Method.POST, AdsApi.Api_server_clicks,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							exitAd.dismiss();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							exitAd.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("slno", selectedgridslno);

					return params;
				}
			};

			clicksQueue.add(stringRequest);

		}

		/**
		 * Posts startupslno to the clicks endpoint and dismisses d1 once the server replies or the
		 * request fails.
		 */
		protected void CallingClicks() {

			StringRequest stringRequest = new StringRequest(Method.POST, AdsApi.Api_server_clicks,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							d1.dismiss();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							d1.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("slno", startupslno);

					return params;
				}
			};

			clicksQueue.add(stringRequest);

		}

	}

}
