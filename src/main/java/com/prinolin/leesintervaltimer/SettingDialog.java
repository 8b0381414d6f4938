/*
 * Shows a translucent settings dialog that loads six sound on/off flags, a volume level and a
 * cover image path from the lees_timer_pref_file preferences, lets the user change them, and
 * writes them back only when OK is pressed. A cover image comes from the camera or the gallery and
 * goes through the system crop activity into a timestamped JPEG, and the cropped file's path is
 * what OK saves. Taking, picking and cropping are chained through startActivityForResult and
 * onActivityResult, which share imageUri as the crop source and croppedUri as the crop target. The
 * host activity must implement SettingListener, which onAttach checks and OK calls after saving.
 */
package com.prinolin.leesintervaltimer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint is silenced because a constructor takes an argument, and that argument is held in cropSize
 * rather than in fragment arguments. The system rebuilds the dialog with the constructor that
 * takes none, so cropCapturedImage then falls back to 170dp.
 */
@SuppressLint("ValidFragment")
public class SettingDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Implemented by the host activity and called once OK has committed the settings, with the
	 * value held in selectedOption.
	 */
	public interface SettingListener {
		void onSetOption(int callCode);
	}

	private ImageButton captureButton;
	private ImageButton pickButton;
	private Button okButton;
	private Button cancelButton;
	private ImageView coverImageView;
	
	private LinearLayout soundRow0;
	private LinearLayout soundRow1;
	private LinearLayout soundRow2;
	private LinearLayout soundRow3;
	private LinearLayout soundRow4;
	private LinearLayout soundRow5;
	
	private ImageView soundIcon0;
	private ImageView soundIcon1;
	private ImageView soundIcon2;
	private ImageView soundIcon3;
	private ImageView soundIcon4;
	private ImageView soundIcon5;
	
	private LinearLayout startRow;
	
	/**
	 * One flag per sound row, indexed 0 to 5 to match row_sound_on_off_N, icon_sound_on_off_N and
	 * the preference key sound_on_off_N.
	 */
	private boolean[] soundEnabled;	
	private SeekBar volumeSeekBar;
	TextView volumeText;	
	
	/**
	 * These are used as case labels in updateSoundIcon, which works because final fields with
	 * literal initializers are compile-time constants.
	 */
	private final int soundIndex0 = 0;
	private final int soundIndex1 = 1;
	private final int soundIndex2 = 2;
	private final int soundIndex3 = 3;
	private final int soundIndex4 = 4;
	private final int soundIndex5 = 5;
	
	/**
	 * Source image for the crop: either the camera's output file or the content Uri returned by
	 * the picker.
	 */
	private Uri imageUri;
	/**
	 * Target file of the crop, which OK reads to save the cover path.
	 */
	private Uri croppedUri;
	private File mediaFile;
	/**
	 * Crop height in pixels; a value of zero or less makes cropCapturedImage use its 170dp
	 * default.
	 */
	private float cropSize = 0.0f;
	private SettingListener listener;
	/**
	 * This field is never reassigned in this class, so onSetOption always receives -1.
	 */
	private int selectedOption = -1;
	
	/**
	 * Request codes that route each returned result to its case in onActivityResult.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 100;
	private static final int REQUEST_PICK_IMAGE = 200;
	private static final int REQUEST_CROP_IMAGE = 300;
	
	/**
	 * File kinds for createImageFile: a camera shot goes under Pictures/LeesTimer and a crop goes
	 * under Pictures/LeesTimer/Crop.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_CROPIMAGE = 2;
	
	/**
	 * option is stored as the crop height in pixels. All six sounds start enabled until
	 * onCreateDialog reads the saved flags.
	 */
	public SettingDialog(int option) {
		soundEnabled = new boolean[]{true, true, true, true, true, true};
		cropSize = option;
	}
	
	/**
	 * Delegates with 0 so soundEnabled is still allocated and the crop height falls back to the
	 * default.
	 */
	public SettingDialog() {
		this(0);
	}

	@Override      
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the dialog from off_setting, sends every button and row to onClick, and loads the
	 * saved state into the views. Missing keys default to sound on for each row and volume 8.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog oDlg = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		oDlg.setContentView(R.layout.off_setting);
		SharedPreferences oPreferences = getActivity().getSharedPreferences(
				"lees_timer_pref_file", Context.MODE_PRIVATE);
		captureButton = (ImageButton)oDlg.findViewById(R.id.on_camera);
		pickButton = (ImageButton)oDlg.findViewById(R.id.on_pick);		
		captureButton.setOnClickListener(this);
		pickButton.setOnClickListener(this);
		
		coverImageView = (ImageView)oDlg.findViewById(R.id.winset_corver_image);
		String imagePath = oPreferences.getString("corver_image", "");
		// An empty stored path means no cover was ever saved, so the layout's own image stays.
		if(imagePath != null && imagePath.length() > 0 ){
			// With a bound of 32, almost any real photo is downsampled toward the
			// image_show_fit_width size before it is shown.
			Bitmap imageBitmap = decodeWithBounds(imagePath, 32);
			coverImageView.setImageBitmap(imageBitmap);
		}
		
		okButton = (Button)oDlg.findViewById(R.id.on_ok);
		cancelButton = (Button)oDlg.findViewById(R.id.on_cancel);
		okButton.setTypeface(MainActivity.m_oFaceNa);
		cancelButton.setTypeface(MainActivity.m_oFaceNa);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		soundRow0 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_0);
		soundRow1 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_1);
		soundRow2 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_2);
		soundRow3 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_3);
		soundRow4 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_4);
		soundRow5 = (LinearLayout)oDlg.findViewById(R.id.row_sound_on_off_5);
		
		soundIcon0 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_0);
		soundIcon1 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_1);
		soundIcon2 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_2);
		soundIcon3 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_3);
		soundIcon4 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_4);
		soundIcon5 = (ImageView)oDlg.findViewById(R.id.icon_sound_on_off_5);
		
		soundRow0.setOnClickListener(this);
		soundRow1.setOnClickListener(this);
		soundRow2.setOnClickListener(this);
		soundRow3.setOnClickListener(this);
		soundRow4.setOnClickListener(this);
		soundRow5.setOnClickListener(this);
		
		startRow = (LinearLayout)oDlg.findViewById(R.id.row_set_image);
		startRow.setOnClickListener(this);
		
		boolean defaultOnOff = true;
		// Reads sound_on_off_0 through sound_on_off_5 and sets each LED so the rows match the
		// stored state.
		for(int i = 0; i < soundEnabled.length; i++){
			soundEnabled[i] = oPreferences.getBoolean("sound_on_off_"+i, defaultOnOff);
			updateSoundIcon(i, soundEnabled[i]);
		}
		
		volumeText = (TextView)oDlg.findViewById(R.id.volume);
		volumeSeekBar = (SeekBar)oDlg.findViewById(R.id.seekbar_volume);
		int nVolume = oPreferences.getInt("sound_volume", 8);
		volumeText.setText(Integer.toString(nVolume));
		// Whatever getProgress returns when OK is pressed is what gets stored as sound_volume.
		volumeSeekBar.setProgress(nVolume);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		return oDlg;
	}

	/**
	 * Shows a lit or dark LED for a sound row. index must be 0 to 5, because any other value
	 * leaves imageView null.
	 */
	private void updateSoundIcon(int index, boolean onOff){
		ImageView imageView = null;
		switch(index){
		case soundIndex0:
			imageView = soundIcon0;
			break;
		case soundIndex1:
			imageView = soundIcon1;
			break;
		case soundIndex2:
			imageView = soundIcon2;
			break;
		case soundIndex3:
			imageView = soundIcon3;
			break;
		case soundIndex4:
			imageView = soundIcon4;
			break;
		case soundIndex5:
			imageView = soundIcon5;
			break;
		}
		if(onOff)
			imageView.setImageResource(R.drawable.led_positive);
		else
			imageView.setImageResource(R.drawable.led_negative);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches clicks by view id. Only the OK case writes preferences; every other change stays
	 * in fields.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.on_camera:
			// Create the capture image intent
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Create a file to save the image
			imageUri = createImageUri(MEDIA_TYPE_IMAGE);
			// No file path could be made because the directory was missing and could not be
			// created, so the camera is not launched.
			if (imageUri == null) {
				// Display an error
				Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.lees_timer_error_no_sd_card),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The camera writes the full-size photo into this file, and onActivityResult later
			// crops it from imageUri.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
			break;			
		case R.id.on_pick:
			Intent pickIntent = null;
			// Before KitKat the generic content chooser is used; from KitKat on, ACTION_PICK is
			// wrapped in a chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				pickIntent.setType("image/*");
				pickIntent.putExtra("return-data", true);
				startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
				break;
			}
			pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(Intent.createChooser(pickIntent,"Complete action using"), REQUEST_PICK_IMAGE);
			break;
		// Saves all six flags, the volume and, if present, the cropped cover path in one edit,
		// then notifies the host and closes the dialog.
		case R.id.on_ok:
			SharedPreferences oPreferences = getActivity().getSharedPreferences(
					"lees_timer_pref_file", Context.MODE_PRIVATE);
			SharedPreferences.Editor oPreferencesEditor = oPreferences.edit();
			for(int i = 0; i < soundEnabled.length; i++){
				boolean value = soundEnabled[i];
				oPreferencesEditor.putBoolean("sound_on_off_"+i, value);
			}
			oPreferencesEditor.putInt("sound_volume", volumeSeekBar.getProgress());	
			
			// croppedUri is set only while a crop started in this dialog has not failed; otherwise
			// the previously saved cover path is left as it is.
			if(croppedUri != null){
				String imagePath = croppedUri.getPath();
				oPreferencesEditor.putString("corver_image", imagePath);
			}
			
			// commit writes synchronously, so the new values are already stored when the host's
			// onSetOption runs.
			oPreferencesEditor.commit();
			listener.onSetOption(selectedOption);
			getDialog().onBackPressed();
			break;
		// Cancel discards every toggle and volume change, since those live only in fields until
		// OK.
		case R.id.on_cancel:
			getDialog().onBackPressed();
			break;	
		// Each row flips its own flag and LED; the change is held only in memory until OK.
		case R.id.row_sound_on_off_0:
			soundEnabled[0] = !soundEnabled[0];
			updateSoundIcon(0, soundEnabled[0]);
			break;
		case R.id.row_sound_on_off_1:
			soundEnabled[1] = !soundEnabled[1];			
			updateSoundIcon(1, soundEnabled[1]);
			break;
		case R.id.row_sound_on_off_2:
			soundEnabled[2] = !soundEnabled[2];
			updateSoundIcon(2, soundEnabled[2]);
			break;
		case R.id.row_sound_on_off_3:
			soundEnabled[3] = !soundEnabled[3];
			updateSoundIcon(3, soundEnabled[3]);
			break;
		case R.id.row_sound_on_off_4:
			soundEnabled[4] = !soundEnabled[4];
			updateSoundIcon(4, soundEnabled[4]);
			break;
		case R.id.row_sound_on_off_5:
			soundEnabled[5] = !soundEnabled[5];
			updateSoundIcon(5, soundEnabled[5]);
			break;		
		// Opens Launcher with start_mode set to true, then closes this dialog without saving any
		// pending changes.
		case R.id.row_set_image:
			Intent startIntent = new Intent(getActivity(),Launcher.class);
			startIntent.putExtra("start_mode", true);
			startActivity(startIntent);
			getDialog().onBackPressed();
			break;	

		}
	}
	
	/**
	 * Stores the new path in mediaFile and returns it as a file Uri, or returns null when
	 * createImageFile returns null.
	 */
	private Uri createImageUri(int fileType) {
		// Create the file
		mediaFile = createImageFile(fileType);
 
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}	
	
	/**
	 * Uses Pictures/LeesTimer or Pictures/LeesTimer/Crop when external storage is mounted, and
	 * otherwise a photo folder under the app's data directory. It creates the folder if needed and
	 * returns an IMG_timestamp.jpg path without creating the file itself. It returns null if the
	 * folder cannot be made or the type is neither MEDIA_TYPE value.
	 */
	private File createImageFile(int fileType) {
	    // Create an image file name
		File mediaStorageDir = null;
		File imageFile = null;
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	    	// SD card has been mounted either read or write
	    	if(fileType == MEDIA_TYPE_CROPIMAGE){
	    		mediaStorageDir = new File(
	    				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LeesTimer/Crop");
	    	}
	    	else{
	    		mediaStorageDir = new File(
	    				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LeesTimer");
	    	}
	    	
	    } else {
	    	// SD card not mounted: use the app's data directory
	    	mediaStorageDir = new File(Environment.getDataDirectory().getAbsolutePath()
	    			+"/data/"+getActivity().getPackageName()+"/photo");
	    }
	 
	    // Directory exists?
	    if (!mediaStorageDir.exists()) {        
	        if (!mediaStorageDir.mkdirs()) {
	        	// Directory creation fail
		        return null;
		    }
	    }
	 
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	     
	    if (fileType == MEDIA_TYPE_IMAGE || fileType == MEDIA_TYPE_CROPIMAGE) {
	    	imageFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
	    } else {
	        return null;
	    }
	     
	    return imageFile;
	}
	
	/**
	 * Fails at attach time when the host does not implement SettingListener, since OK calls
	 * listener without a null check.
	 */
	@Override
	public void onAttach(Activity activity) {
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        super.onAttach(activity);
        try {
            listener = (SettingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CategoryItemDialogFragment");
        }
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Runs the capture-or-pick, crop and display chain, where each successful step starts the next
	 * one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Receive intent result
		switch (requestCode) {
		// A successful shot is announced to the media scanner and then sent to the crop activity.
		case REQUEST_CAPTURE_IMAGE:
	        // resultCode holds whether the user took a picture or not
	        if (resultCode == Activity.RESULT_OK) {
	        	// notify the gallery for media change
	        	getActivity().getApplicationContext().sendBroadcast(
	        			new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));	            	
	        	// Crop the captured image
	        	if (cropCapturedImage())
	        		super.onActivityResult(requestCode, resultCode, data);
	        }
			break;	
		case REQUEST_PICK_IMAGE:
	        if (resultCode == Activity.RESULT_OK) {
	        	// The picked image's Uri replaces imageUri so the crop reads from it.
	        	imageUri = data.getData();
	        	// notify the gallery for media change
	        	getActivity().getApplicationContext().sendBroadcast(
	        			new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
	        	if (cropCapturedImage())
	        		super.onActivityResult(requestCode, resultCode, data);
	        }
			break;
		// On success the cropped file is scanned and shown; any other result falls to the else
		// branch.
		case REQUEST_CROP_IMAGE:
	        if (resultCode == Activity.RESULT_OK) {
	        	// notify the gallery for media change
	        	getActivity().getApplicationContext().sendBroadcast(
	        			new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, croppedUri));	            	
	        	
	        	// display the cropped image
	        	Bitmap imageBitmap = decodeWithBounds(croppedUri.getPath(), 32);
	        	coverImageView.setImageBitmap(imageBitmap);
	        } else {
	        	// No cropped file was written, so OK must not save its path.
	        	croppedUri = null;
	        }
	        super.onActivityResult(requestCode, resultCode, data);
			break;
		default:
	        super.onActivityResult(requestCode, resultCode, data);		
		}
	}
	
	// Returns false when no file for the cropped image could be created.
	private boolean cropCapturedImage() {
		//call the standard crop action intent (the user device may not support it)
		croppedUri = createImageUri(MEDIA_TYPE_CROPIMAGE);
		// createImageUri returns null when no folder could be made, so no crop is started.
		if (croppedUri == null) {
			// Display an error
			Toast.makeText(getActivity().getApplicationContext(),
					getString(R.string.lees_timer_error_no_sd_card),
					Toast.LENGTH_SHORT).show();						
			return false;
		}
	    
	    // The output width is the full screen width, so the cropped cover spans the screen
	    // horizontally.
	    Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
	    
	    Point outSize = new Point();
	    defaultDisplay.getSize(outSize);
	    
	    int screenWidth = outSize.x;
	    // The height defaults to 170dp in pixels, for example 510 at density 3.0, and a positive
	    // cropSize replaces it. On a 1080-pixel-wide screen this gives a 1080x510 output.
	    int cropHeight = (int) (170 * getActivity().getResources().getDisplayMetrics().density);
	    if(cropSize > 0.0f)
	    	cropHeight = (int) cropSize;
	    
	    Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
	    //indicate image type and Uri
	    cropIntent.setDataAndType(imageUri, "image/*");
	    //set crop properties
	    //indicate output X and Y
	    //indicate aspect of desired crop
	    cropIntent.putExtra("output", croppedUri);
	    cropIntent.putExtra("outputX", screenWidth);
	    cropIntent.putExtra("outputY", cropHeight);
	    // The aspect ratio equals the output size, so the crop frame has the same shape as the
	    // output.
	    cropIntent.putExtra("aspectX", screenWidth);
	    cropIntent.putExtra("aspectY", cropHeight);
	    cropIntent.putExtra("scale", true);
	    startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);	    
	    return true;
	}
	
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * sample size. A file larger than maxSize on either side is shrunk toward image_show_fit_width
	 * pixels per side, and a maxSize of zero or less decodes at full size.
	 */
	public Bitmap decodeWithBounds(String fileName, int maxSize) {
		Bitmap bitmap = null;
		if (maxSize > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);

			if ((options.outHeight > maxSize) || (options.outWidth > maxSize)) {
				int pixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.image_show_fit_width);
				options.inSampleSize = calculateInSampleSize(options, pixelSize, pixelSize);
			}

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		} else {
			 bitmap = BitmapFactory.decodeFile(fileName);
		}

		return bitmap;
	}

	/**
	 * Doubles a power-of-two sample size while both half-dimensions divided by it still exceed the
	 * request. Example: 2000x1500 with a 300x300 request gives halves of 1000 and 750; the size
	 * goes 1 to 2 to 4, then 250 is not above 300, so the result is 4 and the image decodes at
	 * 500x375.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
									 int reqWidth, int reqHeight) {
		// 이미지의 높이와 너비를 읽어온다.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// reqWidth와 reqHeight보다 더 큰 inSampleSize 중에
			// 가장 작은 2의 제곱수를 구한다.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
