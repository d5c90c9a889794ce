/*
 * Opens the gallery picker as soon as the screen is created and shows the image the user chose in
 * the picked view.
 */
package com.minemex.cityphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

public class SelectImage extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image);
		// ACTION_PICK on the external images URI asks a gallery app for one image; its answer
		// arrives in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with a non-null Intent means an image was picked and its content URI goes
		// straight to the view; any other outcome, a cancelled pick included, ends the activity.
		if (resultCode == RESULT_OK && data != null) {
			((ImageView) findViewById(R.id.picked)).setImageURI(data.getData());
		} else {
			finish();
		}
	}
}
