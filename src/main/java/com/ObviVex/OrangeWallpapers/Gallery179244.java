package com.ObviVex.OrangeWallpapers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Class Gallery179244.
 */
public class Gallery179244 extends AndromoActivity implements ItemClickListener {    
	// view variables.
	/** The recycler view. */
	protected RecyclerView recyclerView;
	
	/** The layout manager. */
	protected RecyclerView.LayoutManager layoutManager;
	
	/** The adapter. */
	PhotoAdapter adapter;
	
	/** The enable wallpaper. */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	
	/** The enable share. */
	private static boolean shareEnabled = true;
	
	/** The prefs. */
	private static AndromoActivity.PromptPrefs prefs = new AndromoActivity.PromptPrefs();
	
	//session id.
	/** The session id. */
	int sessionId = -1;
	
	/** The selected index. */
	private int selectedIndex = -1;
	
	/** The wallpaper pending. */
	private boolean wallpaperPending = false;
	
	/** The wallpaper receiver. */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/** The thumb size. */
	private int thumbSize = 0;
	
	/** The span count. */
	private int spanCount = 0;
	
	/** The layout type: 0 for a list, 1 for a grid. */
	private int layoutType = 1;
		
	/** The permission request code. */
	int permissionRequestCode;
	
	/** The index of the photo waiting for the storage permission. */
	private int pendingItemId;
	
	/**
	 * Copy the photo to the Pictures directory on external storage.
	 *
	 * @param index the index of the photo.
	 * @param asWallpaper whether it is being saved for the wallpaper.
	 * @return the Uri of the photo location.
	 */
	private Uri copyPhotoToPictures(int index, boolean asWallpaper) {
		String filePath = getPhotoPath(index);
		File outputFile = null;
		Uri outputFileUri = null;
		
		// The test compares references, not contents. It holds because getPhotoPath returns its
		// own "" literal when there is no entry.
		if (filePath != "") {
			Uri fileAssetUri = Uri.parse(filePath);
			
			if (fileAssetUri != null) {
				// Get the file name without the path.
				String fileName = fileAssetUri.getLastPathSegment();
				// Throws if the name has no dot, because lastIndexOf gives -1. The extension keeps
				// its leading dot, for example ".jpg".
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				String photoName = "image";
				
				// Wallpaper copies always take the base name "wallpaper" and keep the asset's
				// extension. Other copies keep the asset's own file name.
				if (asWallpaper) {
					photoName = "wallpaper";
	
					if ((fileName != null) && (!"".equals(fileName))) {
						photoName = "wallpaper";
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
					} else {
						photoName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if ((fileName != null) && (!"".equals(fileName))) {
						// photoName already contains the extension here, so the saved file ends up
						// with it twice, for example "a.jpg.jpg".
						photoName = fileName;
					} else {
						photoName = "image";
						fileExtension = ".jpg";
					}
				}
				
				// Get the external pictures directory file handle.
				File picturesDirectory = null;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// The folder goes under the public Pictures directory, so the copy stays after
					// the app is removed and the media scanner can index it.
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Orange Wallpapers");
				} else {
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Orange Wallpapers");
				}
				
				if (!picturesDirectory.exists())  {
					picturesDirectory.mkdirs();
				}
				
				String picturesPathName = picturesDirectory.getAbsolutePath();
				String newFileName = null;
				
				if (picturesPathName != null) {
					newFileName = buildUniqueFileUri(picturesPathName, photoName, fileExtension);					
				}
				
				if (newFileName != null) {
					outputFileUri = Uri.parse(newFileName);
					
					if (outputFileUri != null) {
						outputFile = new File(outputFileUri.getPath());
					}
				}
				
				if (outputFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(filePath), outputFile);
						
						// The scan broadcast makes the new file show up in MediaStore and gallery
						// apps. applyWallpaper then looks it up by its path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						// A missing or partial copy is removed, so the caller finds no file at
						// the returned Uri and sets nothing.
						e.printStackTrace();
						outputFile.delete();
					}
				}
			}
		}
		
		return outputFileUri;
	}
	
	/**
	 * Generate a unique file name in the Pictures destination folder.
	 *
	 * @param destinationPath the destination directory.
	 * @param fileName the file name.
	 * @param fileExtension the file extension.
	 * @return the filename for the destination.
	 */
	private static String buildUniqueFileUri(String destinationPath, String fileName, String fileExtension) {
		String uniqueFileName = fileName + fileExtension;
		File outputFile = new File(destinationPath, uniqueFileName);
		int version = 0;
		
		// Numbers are appended until the name is free. Example: wallpaper.jpg, then
		// wallpaper1.jpg, then wallpaper2.jpg. The check and the later write are separate steps,
		// so another writer could take the name in between.
		while (outputFile.exists()) {
			version++;
			uniqueFileName = fileName + version + fileExtension;
			outputFile = new File(destinationPath, uniqueFileName);
		}		
		
		return "file://" + destinationPath + File.separator + uniqueFileName;
	}

	/**
	 * Copy the asset at the specified location to another location on the device.
	 *
	 * @param inputFile Descriptor for the file to be copied.
	 * @param outputFile Location to copy it to.
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFile, File outputFile) throws IOException {
		InputStream in = null;
        OutputStream out = null;
        try {
          int bufferSize = 1024 * 8;
          byte[] buffer = new byte[bufferSize];
          
          in = new BufferedInputStream(inputFile.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(outputFile));
    	    
          int len = 0;
          
          // read returns -1 only at end of stream. Only the first len bytes of the buffer are
          // written each time.
          while ((len = in.read(buffer)) != -1){
            out.write(buffer, 0, len);
          }
        }
        catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        }
        finally {
            // The input is closed first. If that close throws, the output stream is not closed.
            try {
            	if (in != null) {
            		in.close();
            	}
            	if (out != null) {
            		out.close();
            	}
            }
            catch (IOException e) {
            	e.printStackTrace();
            	throw e;
            }        	
        }
    }

	/**
	 * Gets the path of the photo at the specified index in the asset directory.
	 *
	 * @param photoIndex the photo index.
	 * @return the full path to the file in the asset directory.
	 */
	private String getPhotoPath(int photoIndex) {
		String photoFiles[] = getResources().getStringArray(R.array.Gallery179244_photo_files);
	    String filePath = "";
	    // Throws ArrayIndexOutOfBounds for an index outside the photo_files array. An empty entry
	    // gives the "" literal as its path, which callers test for.
	    if (!"".equals(photoFiles[photoIndex])) {
	    	// The asset path is built the same way in PhotoAdapter.onBindViewHolder, so both
	    	// places must change together.
	    	filePath = "Gallery179244" + "/" + "gallery_871832_772962_179244" + "/" + photoFiles[photoIndex];
	    }
	    
	    return filePath;
	}
	
	/**
	 * Code for applying the wallpaper to the device.
	 *
	 * @param index the index of the photo.
	 */
	private void applyWallpaper(int index) {
		if (wallpaperEnabled) {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.hasWallpaperChooser())) {
			// Display a chooser on Android 2.3 and above before setting 
			// the wallpaper. Otherwise set it directly.
			if (wallpaperEnabled) {
				String filePath = getPhotoPath(index);
				
				if (filePath != "") {
					// wallpaperEnabled is always true here, so the photo is saved as a wallpaper
					// copy. The returned Uri can be null, and then the next line throws.
					Uri outputFileUri = copyPhotoToPictures(index, wallpaperEnabled);
					
					File imageFile = new File(outputFileUri.getPath());
					String imageFilePath = imageFile.getAbsolutePath();

					// The media-store content Uri is looked up by file path, because receiving
					// apps get a content Uri plus read and write grants, not a file path.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {imageFilePath}, null);
					
					if (c != null && c.moveToFirst()) {
					    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
					    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					    outputFileUri = Uri.withAppendedPath(baseUri, "" + id);
					} else if (imageFile.exists()) {
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.DATA, imageFilePath);
					    outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
					    outputFileUri = null;
					}
					
					if (c != null) {
						c.close();
					}
	
					if (outputFileUri != null) {
						Intent intentAttach = new Intent(Intent.ACTION_ATTACH_DATA);
						intentAttach.setDataAndType(outputFileUri, "image/*");
						intentAttach.putExtra("mimeType", "image/*");
						intentAttach.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intentAttach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						Intent intent = Intent.createChooser(intentAttach, getString(R.string.set_as_chooser_title));
						// The chooser is started as a new task so the picked app runs outside this
						// activity's task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							// When no app handles ACTION_ATTACH_DATA, the wallpaper helper's
							// fallback is used first. Only without it is the wallpaper set
							// directly from the asset.
							if (WallpaperHelper.isFallbackAvailable()) {
			    				WallpaperHelper.launchFallback(this);
							} else {
								try {
									if (filePath != "") {
										try (InputStream ims = getResources().getAssets().open(filePath)) {
											// The flag is set before setStream, so the
											// ACTION_WALLPAPER_CHANGED broadcast that follows
											// shows the success toast in WallpaperReceiver.
											wallpaperPending = true;
						    				
											WallpaperManager wm = WallpaperManager.getInstance(this);
						    				
											wm.setStream(ims);
										} catch (IOException e) {
											// The flag is cleared on failure, so a later wallpaper
											// change made elsewhere does not show a success toast.
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// Do nothing.
								}
							}
						}
					}
				}
			}
		} else {
			// Without a chooser the asset stream is given straight to WallpaperManager, and
			// nothing is copied to Pictures.
			String filePath = getPhotoPath(index);
			
			if (filePath != "") {
				try (InputStream ims = getResources().getAssets().open(filePath)) {
					wallpaperPending = true;
					
					WallpaperManager wm = WallpaperManager.getInstance(this);
					
					wm.setStream(ims);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		}
	}
	
	/**
	 * Opens the detail page for the item at the specified index.
	 *
	 * @param index the index of the item in the array resource.
	 */
	@Override
	public final void openDetail(final int index) {
		try {
			Class<?> activityClazz = Class.forName("com.ObviVex.OrangeWallpapers.Gallery179244_Content");
			Intent intent = new Intent(this, activityClazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// Do nothing.
		}
	}
	
	@Override
	protected final boolean isAdsEnabled() {
		return false;
	}
	
    @Override
    public final String[] getActivityClassNames() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
	 
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery179244_activity_title);
	}

	@Override
	protected final boolean isPromptShown() {
		return prefs.isShown(this, "none");
	}
	
	@Override
	protected final void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Load and position the banner ad.
	 */
	@Override
	public final void loadAds() {
		super.loadAds();
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handle item selection.
		int photoIndex = item.getItemId();
		int menuIndex = item.getGroupId();
		
		if (photoIndex != -1) {
			switch (menuIndex) {
					case 1: {
					if (wallpaperEnabled) {
						DialogInterface.OnClickListener explanationListener;
						
						// Code 2 is matched in onRequestPermissionsResult, which reads
						// pendingItemId to resume the wallpaper action after the permission is
						// granted.
						permissionRequestCode = 2;
						pendingItemId = photoIndex;
						
						// Writing the copy to public Pictures needs external storage write
						// permission, so the wallpaper is applied at once only when it is already
						// granted.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							applyWallpaper(pendingItemId);
						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String explanation = getString(R.string.file_save_permission_request);
								
								explanationListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case DialogInterface.BUTTON_NEUTRAL:
											break;
											
										case DialogInterface.BUTTON_POSITIVE:
											// The permission is requested only when the user
											// presses the positive button of the explanation
											// dialog. The neutral and other buttons just close it.
											ActivityCompat.requestPermissions(Gallery179244.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
											
										default:
											break;
										}
									}
								};
								
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(explanation).setPositiveButton(android.R.string.ok, explanationListener).setNeutralButton(android.R.string.cancel, explanationListener).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						}
						
						return true;
					}
				}
					break;
				case 2: {
					// Do nothing.
				}
					break;
				case 3: {
					if (shareEnabled) {
						Intent shareSheetIntent = null;
						
						if (shareEnabled) {
							Intent intentShare = new Intent(Intent.ACTION_SEND);
							intentShare.setType("image/jpeg");
							
							String filePath = getPhotoPath(photoIndex);
								
							if (filePath != "") {
								// Shared photos are served from the assets through the app's
								// FileAssetProvider authority, so nothing is copied to storage.
								Uri fileAssetUri = Uri.parse("content://com.ObviVex.OrangeWallpapers.provider.FileAssetProvider/" + filePath);
								intentShare.putExtra(Intent.EXTRA_STREAM, fileAssetUri);
								
								shareSheetIntent = Intent.createChooser(intentShare, getString(R.string.share_using));
							}
						}
						
						// No chooser is built for an empty path. The case then breaks and the
						// method still returns true.
						if (shareSheetIntent != null) {
							startActivity(shareSheetIntent);
							return true;
						}
					}
				}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			
			return true;
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Register for wallpaper change event.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy, so the two calls stay paired for
		// the activity's life.
		registerReceiver(wallpaperReceiver, filter);
		
		// A session id is fetched only once per instance; -1 means it has not been set yet.
		if (sessionId == -1) {
			sessionId = SessionCounter.getSessionId(this);
		}
		
		setupActivity();    
		
		// Primary view.
		this.recyclerView = findViewById(R.id.recycler);
		
		// Photo grid data adapter.
    	if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			// Each thumbnail edge is a third of the shorter screen side, so at least three columns
			// fit across the width. Example: 1080x1920 gives 360, and 1080/360 is 3 columns.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbSize;
			double exactSpanCount = (double) display.getWidth() / thumbSize;
			
			// Integer division rounds the column count down; one is added when the width does not
			// divide evenly, so thumbnails shrink rather than leave a gap. Example: 1080x1440
			// gives thumbSize 360 and 3 columns, while 1000x1800 gives 333, 1000/333 = 3 with
			// 3.003 real, so 4 columns.
			if (spanCount < exactSpanCount) {
				spanCount++;
			}
			
			// Thumbnails are resized to the final column count so that the columns fill the whole
			// display width. Example: 1000/4 gives 250.
			thumbSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
	    	
			switch (this.layoutType) {
			case 0: {
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			case 1: {
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			}
			default: {
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			}
			    	
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbSize, this);
			
			if (this.layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * On destroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
    }

    /**
     * On pause.
     */
	@Override
    protected void onPause() {
		super.onPause();
    }

    /**
     * @param permissionRequestCode the request code.
     * @param permissions  the permissions.
     * @param grantResults the results. */

	@Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
		switch (permissionRequestCode) {
    	case 2: {
    		// If request is cancelled, the result arrays are empty.
    		if ((grantResults.length > 0) && 
    			(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
    			// Permission was granted, so apply the pending wallpaper.
    			applyWallpaper(pendingItemId);
    		}

    		break;
    	}
    			
    	default: {
    		super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
    		break;
    	}
    	}
    }

    /**
     * On resume.
     */
	@Override
    protected void onResume() {
		super.onResume();
    }

	/**
	 * On start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * On stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
    }

    /**
     * The Class WallpaperReceiver.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
    	
	    /**
    	 * Instantiates a new wallpaper receiver.
    	 */
	    // The broadcast receiver initialization.
    	private WallpaperReceiver() {
    		// Do nothing.
		}
    	
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Event handler for wallpaper changes.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();				
				wallpaperPending = false;
			}
		}
    }
    
    /**
     * The Class PhotoAdapter.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
	    
    	/** The thumbnail size. */
	    private int thumbSize;
	    
	    /** The file array id. */
	    int fileArrayId = R.array.Gallery179244_photo_index_files;
		
		/** The resources. */
		Resources resources;
	    
    	/** The photo files. */
    	String photoFiles[];
	    
    	/** The inflater. */
	    private final LayoutInflater inflater;
    	
    	/** The image loader. */
    	private ImageLoader imageLoader = null;
		
    	private ItemClickListener listener;
    	
    	/**
    	 * Instantiates a new photo adapter.
    	 *
    	 * @param context the context.
    	 */
    	public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
    		inflater = LayoutInflater.from(context);
    		imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
    	}

        @Override
        public final int getItemCount () {
    		return this.photoFiles.length;
    	}
    	
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        	PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if (holder != null && holder.thumbnail != null) {
    			// Get the photo path and pass it to the image loader.
    			// Must match getPhotoPath's directory layout. The index list is a separate array
    			// resource, so it must line up by position with photo_files.
    			String filePath = "Gallery179244" + "/" + "gallery_871832_772962_179244" + "/" + photoFiles[position];
    			ImageTask imageTask = new ImageTask(holder.thumbnail, filePath);
    			
    			// The tag marks which path this view is waiting for, so a late load for a recycled
    			// view can be told apart. It is cleared once the cached image is set.
    			holder.thumbnail.setTag(filePath);
    			BitmapDrawable bitmapDrawable = imageLoader.loadImage(filePath, imageTask);
    			
    		    if (bitmapDrawable != null) {
    		    	holder.thumbnail.setImageDrawable(bitmapDrawable);
    		    	holder.thumbnail.setTag(null);
    		    }
    		}
    	}
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
        	return new PhotoViewHolder(view, thumbSize, listener);
        }
    	
    	public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, 
		View.OnCreateContextMenuListener {
    		private ItemClickListener listener;
    		
		    /** The thumbnail. */
		    ImageView thumbnail = null;
		    
		    /**
		     * Instantiates a new thumbnail view.
		     *
		     * @param itemView the item view.
		     */
		    public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener ) {
		    	super(itemView);
		    	this.listener = listener;
		    	itemView.setOnClickListener(this);
				
				// Register the context menus, if enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
				this.thumbnail = itemView.findViewById(R.id.thumbnail);
		    	if (this.thumbnail != null) {
		    		this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
		    	}
		    }

		    @Override
		    public final void onClick(final View v) {
				if (this.listener != null) {
					// getAdapterPosition can return NO_POSITION (-1) during layout changes. That
					// value is passed on unchecked.
					int position = getAdapterPosition();
		        	this.listener.openDetail(position);
		        }
		    }
		
		    @Override
		    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		    	int index = getAdapterPosition();
		    	
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					// The group id picks the action and the item id carries the photo index, both
					// decoded in onContextItemSelected.
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
		    }
	    }
    }
}
