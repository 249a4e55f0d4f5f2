package com.solnotec.hall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solnotec.texas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picker's bottom dialog: take a photo or pick one. The chosen image is saved as a file of the
 * app's own and its path returned under EXTRA_PATH with RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class ShowImagePicker extends Activity implements View.OnClickListener {
	public static final String EXTRA_PATH = "path";
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_take_photo) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		} else if (id == R.id.btn_pick_photo) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A path left empty tells the script that the image could not be saved.
		String path = "";
		File file = new File(getFilesDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			if (requestCode == TAKE_PHOTO) {
				// The camera returns a small bitmap in the extras.
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
			path = file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("ShowImagePicker", "saving the image failed", e);
		}
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
		finish();
	}
}
