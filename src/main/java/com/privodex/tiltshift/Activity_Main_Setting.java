/*
 * Shows the settings screen: a plain list of menu entries whose click position picks an action.
 * One entry opens a single-choice dialog that stores the save folder as a boolean under
 * "isTiltProFolder" in the private "pref" preferences, with current_folder mirroring it as index 0
 * or 1. The other entries open a tutorial video, a social page, a home page or a store listing
 * through VIEW intents. Back starts Activity_Main again and finishes this screen.
 */
package com.privodex.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodex.tiltshift_sub.PictureController;

import java.util.ArrayList;

public class Activity_Main_Setting  extends Activity {
	
	private ListView setting_listview;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Holds 0 when the stored flag is true and 1 when it is false, which is the item index the
	 * folder dialog preselects; -1 lasts only until onCreate sets it.
	 */
	private int current_folder = -1;
	
	private ArrayAdapter<String> adapter;
	private ArrayList<String> menu_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_setting);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setting_listview = findViewById(R.id.setting_listview);
		
		// The editor is kept in a field so the dialog's click handler can write through it later.
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		editor = pref.edit();
		
		// A missing key reads as true, so on a first run the first folder choice is selected.
		if (pref.getBoolean("isTiltProFolder", true)) {
			current_folder = 0;
		} else {
			current_folder = 1;
		}
		
		// The order of additions fixes the positions list_listener switches on: 0 save folder, 1
		// tutorial, 2 social page, 3 home page, 4 more apps.
		menu_list = new ArrayList<String>();
		menu_list.add(getString(R.string.setting_menu_save));
		menu_list.add(getString(R.string.setting_menu_tutorial));
		menu_list.add(getString(R.string.setting_menu_fb));
		menu_list.add(getString(R.string.setting_menu_home));
		
		// When market is 3 the list has only four rows, so position 4 and linkMoreApps cannot be
		// reached from a click.
		if (PictureController.market != 3) {
			menu_list.add(getString(R.string.setting_menu_more));
		}
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu_list);
		setting_listview.setAdapter(adapter);
		setting_listview.setOnItemClickListener(list_listener);
		
	}
	
	
	private AdapterView.OnItemClickListener list_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent tuto;
			Intent facebook;
			Intent jelly_home;
				
			switch (position) {
			case 0:
				folderDialog().show();
				break;
			case 1:
				// The app-specific video URI is tried first; if no installed activity handles it,
				// startActivity throws, and the catch opens the same video through a web URL. The
				// fallback call is not guarded, so it throws if nothing can open a web URL either.
				try {
					tuto = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:zD1tx1oD9i0"));
					startActivity(tuto);
				} catch (Exception e) {
					tuto = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=zD1tx1oD9i0"));
					startActivity(tuto);				
				}
				break;
				
			case 2:
				
				// Neither this launch nor the home page launch below has a fallback, so either one
				// throws if no app handles a VIEW of the URL.
				facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));
				startActivity(facebook);
				break;
			case 3:
				jelly_home = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				startActivity(jelly_home);
				break;
			case 4:
				linkMoreApps();
				break;
			}
		}
	};
	
	
	/**
	 * Picks one store destination from PictureController.market by testing the branches in order,
	 * so the first match wins; any value that matches no branch falls through to a generic market
	 * search URI.
	 */
	private void linkMoreApps() {
		if (PictureController.market == PictureController.TSTORE) {
			//tstore 모아보기
			Intent link = new Intent();
			// This branch names an explicit component of a store client and passes a byte-array
			// URI extra, so the launch succeeds only when that client is installed.
			link.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			link.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			link.setAction("COLLAB_ACTION");
			link.putExtra("com.skt.skaf.COL.URI", "SEARCH_ACTION/0/ExampleStudio".getBytes());
			link.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			startActivity(link);
		} else if (PictureController.market == PictureController.KT) {
			//kt olleh
			Intent link = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.olleh.com/appList?cp_no=YOUR_SELLER_ID&category=seller"));
			startActivity(link);
		} else if (PictureController.market == PictureController.LGU) {
			//lguplus
			Intent link = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=YOUR_PRODUCT_ID"));
			startActivity(link);
			
		} else if (PictureController.market == PictureController.NAVER) {
			//naver
			Intent link = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://m.nstore.naver.com/appstore/web/subHome.nhn?developerEnglishId=examplestudio"));
			startActivity(link);
			
		} else if (PictureController.market == PictureController.AMAZON) {
			//amazon
			Intent link = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Dmobile-apps&field-keywords=ExampleStudio"));
			startActivity(link);
			
		} else if (PictureController.market == 3) {
			//google play
			Intent link = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio+Inc."));
			startActivity(link);
		} else {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=ExampleStudio&c=apps"));
			startActivity(link);
		}
	}
	
	
	
	
	/**
	 * Builds a new dialog on each call with current_folder as the checked row, so reopening it
	 * shows the last choice; a tap updates the field and the preference together and then closes
	 * the dialog.
	 */
	private Dialog folderDialog() {
		String[] items = { "Awesome Miniature Pro", "相机图库" };
		// create the builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.setting_menu_save))
				.setSingleChoiceItems(items, current_folder, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							current_folder = 0;
							editor.putBoolean("isTiltProFolder", true);
							// commit writes to disk before returning, so the new folder is stored
							// before the dialog closes; its boolean result is not checked.
							editor.commit();
							dialog.dismiss();
							break;

						case 1:
							current_folder = 1;
							editor.putBoolean("isTiltProFolder", false);
							editor.commit();
							dialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
		return builder.create();
	}
	
	
	@Override
	public void onBackPressed() {
		// Returns by starting Activity_Main rather than popping the back stack, then finishes this
		// screen so it does not stay beneath it.
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
			
			finish();
			// Called after finish so the fade pair replaces the default transition for this
			// switch.
			overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
	}
}
