/*
 * Displays a photo thumbnail along with the capture time, coordinates, device model and, where it
 * can be looked up, a street address. All of these arrive as Intent extras built by createIntent.
 * The thumbnail is decoded on the I/O scheduler. displayLocation first renders the extras right
 * away. When coordinates are present, it renders again after reverse geocoding succeeds or fails.
 * Whether the EXIF-missing text ends up visible decides which activity the continue button opens.
 */
package com.prirara.mouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.bean.GeoDecodeBean;
import com.prirara.mouse.network.ApiClient;
import com.prirara.mouse.util.ActivityCallback;
import com.prirara.mouse.util.BitmapUtils;
import com.prirara.mouse.util.CoordinateConverter;
import com.prirara.mouse.util.PhotoReader;
import com.prirara.mouse.util.ScreenUtils;
import com.prirara.mouse.util.WorkerScheduler;

import flyme.support.v7.app.ActionBar;

import rx.Observable;

public class PhotoShowActivity extends BaseActivity {

    /**
     * The extra keys id, loc, time and model must match the reads in onCreate. latLong is stored
     * as passed and read back with getFloatArrayExtra.
     */
    public static Intent createIntent(Context context, long id, float[] latLong, String takeTime, String phoneModel){
        return new Intent(context, PhotoShowActivity.class)
                .putExtra("id", id)
                .putExtra("loc", latLong)
                .putExtra("time", takeTime)
                .putExtra("model", phoneModel);
    }

    private ImageView imageView;
    private View contentLayout;
    private TextView infoText;
    private View locationLabel;
    private TextView locationText;
    private TextView coordinateText;
    private TextView modelText;
    private TextView exifErrorText;
    private View continueButton;

    private float[] location;
    private String time;
    private String model;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);

        ActionBar actionBar = j();
        if(actionBar != null){
            actionBar.a(true);
            actionBar.a(R.string.read_photo_done);
        }

        View root = findViewById(R.id.root);
        assert root != null;

        imageView = root.findViewById(R.id.image);
        contentLayout = root.findViewById(R.id.layout_content);
        infoText = root.findViewById(R.id.info);
        locationLabel = root.findViewById(R.id.info1_label);
        locationText = root.findViewById(R.id.info1);
        coordinateText = root.findViewById(R.id.info2);
        modelText = root.findViewById(R.id.info3);
        exifErrorText = root.findViewById(R.id.exif_error);
        continueButton = root.findViewById(R.id.btn_continue);

        continueButton.setOnClickListener(this::onContinueClick);

        Intent intent = getIntent();
        if(intent == null){
            intent = new Intent();
        }
        // A missing id extra reads as 0.
        final long photoId = intent.getLongExtra("id", 0);
        location = intent.getFloatArrayExtra("loc");
        time = intent.getStringExtra("time");
        model = intent.getStringExtra("model");

        // The target size comes from dimension resources and is resolved on the main thread before
        // the background decode.
        int width = getResources().getDimensionPixelSize(R.dimen.photo_width);
        int height = getResources().getDimensionPixelSize(R.dimen.photo_height);
        Observable.just(0)
                .map(ignored -> decodeBitmap(photoId, width, height, ignored))
                .subscribeOn(WorkerScheduler.IoSingleSchedulerHolder.ioSingleScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<PhotoShowActivity, Bitmap>(this){
                    @Override
                    protected void onResult(@NonNull PhotoShowActivity target, @Nullable Bitmap result) {
                        target.showImage(result);
                    }
                });
        // This first pass uses gone=false, so the address rows keep their layout visibility while
        // the lookup is pending or when no lookup is made.
        displayLocation(null, false);

        // Coordinates count as present only as a two-element array with both values nonzero; a 0
        // in either slot skips the lookup.
        if(location != null && location.length == 2 && location[0] != 0 && location[1] != 0) {
            CoordinateConverter.LatLng latLng = CoordinateConverter.transform(location[0], location[1]);
            // The converted point is sent as longitude first, then latitude, joined by a plain
            // comma. The local String shadows the location field within this block.
            String location = latLng.getLongitude()+","+latLng.getLatitude();
            String key = "YOUR_API_KEY";
            // The network call runs on the I/O scheduler and results come back on the main
            // scheduler. Success and error each end in displayLocation with gone=true.
            ApiClient.getInstance(getApplication()).getApi().regeocode(key, location, true, 0)
                    .subscribeOn(WorkerScheduler.IoSchedulerHolder.ioScheduler)
                    .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                    .subscribe(new ActivityCallback<PhotoShowActivity, GeoDecodeBean>(this){
                        @Override
                        protected void onResult(@NonNull PhotoShowActivity target, @Nullable GeoDecodeBean result) {
                            target.displayLocation(result, true);
                        }
                    }, new ActivityCallback<PhotoShowActivity, Throwable>(this){
                        @Override
                        protected void onResult(@NonNull PhotoShowActivity target, @Nullable Throwable error) {
                            Log.i("ZY_ShowPhotoActivity", "geo decode error: "+error.getMessage());
                            // Passing null with gone=true hides the address label and value.
                            target.displayLocation(null, true);
                        }
                    });
        }
    }

    private void onContinueClick(View cv) {
        // The choice depends on what displayLocation last rendered: the error text is visible only
        // when no field had content.
        if(exifErrorText.getVisibility() == View.VISIBLE){
            Intent intent = CommonSimulateResultActivity.createIntentForCode(getApplication(), 0);
            startActivity(intent);
        }else{
            startActivity(CommonAskActivity.createIntent(getApplication(), 2));
        }
        finish();
    }

    /**
     * If BitmapUtils.scale returns null, for example for a null thumbnail, the unscaled thumbnail
     * (possibly null) is returned instead.
     */
    private Bitmap decodeBitmap(long photoId, int width, int height, Integer ignored){
        Bitmap bitmap = PhotoReader.loadThumbnail(getApplication(), photoId, width, height);
        Bitmap scaledBitmap = BitmapUtils.scale(bitmap, ScreenUtils.getScreenWidth(this),
                ScreenUtils.getScreenHeight(this), false);
        return scaledBitmap != null ? scaledBitmap : bitmap;
    }

    private void showImage(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Every call re-renders all fields from the stored extras. The content layout is shown when at
     * least one field had data; otherwise the EXIF error text replaces it. The address rows are
     * hidden only when gone is true and no address came back.
     */
    private void displayLocation(GeoDecodeBean geoDecodeBean, boolean gone){
        Log.i("ZY_ShowPhotoActivity", "displayLocation: "+geoDecodeBean);
        final float location[] = this.location;
        final String time = this.time;
        final String model = this.model;
        boolean hasContent = false;
        if(time != null){
            String[] arr = time.split(" ");
            if(arr != null && arr.length == 2){
                // Only the date part has its colons replaced. For example, YYYY:MM:DD hh:mm:ss
                // becomes YYYY/MM/DD hh:mm:ss. A time that does not split into exactly two parts
                // is shown as is.
                String t0 = arr[0].replace(":", "/")+" "+arr[1];
                infoText.setText(t0);
            }else{
                infoText.setText(time);
            }
            hasContent = true;
        }

        // Only the first regeocode entry's formatted_address is used.
        if(geoDecodeBean != null && geoDecodeBean.regeocodes != null && geoDecodeBean.regeocodes.size() > 0) {
            String p = geoDecodeBean.regeocodes.get(0).formatted_address;
            locationText.setText(p);
            locationLabel.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            hasContent = true;
        }else if(gone){
            locationLabel.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        }

        if(location != null && location.length == 2 && location[0] != 0 && location[1] != 0){
            // Element 1 is printed before element 0, joined by a full-width comma, and the same
            // nonzero check as the geocode request applies.
            String p = location[1]+"，"+location[0];
            coordinateText.setText(p);
            hasContent = true;
        }

        if(model != null && model.length() > 0){
            // The first character is upper-cased and the rest kept, so abc becomes Abc; the length
            // check keeps substring(0, 1) from throwing on an empty model.
            String t0 = model.substring(0, 1).toUpperCase();
            String t1 = model.substring(1);
            modelText.setText(t0 + t1);
            hasContent = true;
        }

        if(hasContent){
            contentLayout.setVisibility(View.VISIBLE);
            exifErrorText.setVisibility(View.GONE);
        }else{
            contentLayout.setVisibility(View.GONE);
            exifErrorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home button is handled here; any other menu item returns false and falls
        // through to default handling.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return false;
    }
}
