/*
 * Shows the app's entry screen: a list of permission topics, each of which opens its own demo
 * activity when tapped. The rows are built on a single worker scheduler and handed to the adapter
 * on the main scheduler. A tap on a row maps the clicked position back to the item's string
 * resource ID. A chain of comparisons on that ID then picks the activity to start. The rows
 * therefore have to come from buildPermissionList, because openPermission recognises only the IDs
 * it adds.
 */
package com.prirara.mouse;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.bean.CheckedValue;
import com.prirara.mouse.language.MainAdapter;
import com.prirara.mouse.util.ActivityCallback;
import com.prirara.mouse.util.AppCleaner;
import com.prirara.mouse.util.WorkerScheduler;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.n;
import flyme.support.v7.widget.s;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MainActivity extends BaseActivity {

    private MainAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        ActionBar actionBar = this.j();
        if(actionBar != null){
            actionBar.a(false);
            actionBar.a(R.string.app_name);
        }

        View root = findViewById(R.id.root);
        assert root != null;

        MzRecyclerView recycleView = root.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new s(this, 1, false));
        recycleView.setItemAnimator(new n());
        recycleView.setHasFixedSize(true);
        // Clicks are routed to openPermission by position, so positions must line up with the
        // adapter's current items.
        recycleView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        adapter = new MainAdapter();
        recycleView.setAdapter(adapter);
        // Loading starts right away. Until the async result arrives, the list shows whatever the
        // new adapter holds.
        loadData(this);
    }

    private void onItemClick(RecyclerView parent, View view, int position, long id) {
        openPermission(position);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the superclass teardown, on every destroy of this screen.
        AppCleaner.cancelAllNotifications(getApplication());
    }

    /**
     * Static, so the lambda captures only the Application and not the activity. The activity
     * reaches the result only through the ActivityCallback built with it.
     */
    private static void loadData(MainActivity activity){
        Application application = activity.getApplication();
        // The seed value 0 exists only to start the chain. map runs the list build off the main
        // thread, and observeOn brings the result back to the main scheduler before setPermissions
        // touches the adapter.
        Observable.just(0)
                .map(integer -> MainActivity.loadPermissions(application, integer))
                .subscribeOn(WorkerScheduler.SingleSchedulerHolder.singleScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<MainActivity, List<CheckedValue>>(activity){
                    @Override
                    protected void onResult(@NonNull MainActivity target, @Nullable List<CheckedValue> result) {
                        target.setPermissions(result);
                    }
                });
    }

    /**
     * The Integer from the just(0) seed is ignored; the parameter exists only to match the map
     * signature.
     */
    private static List<CheckedValue> loadPermissions(Application application, Integer ignored) {
        return buildPermissionList(application);
    }

    /**
     * The order of the adds is the row order on screen. Each row carries a string resource ID that
     * openPermission later compares against, so adding a topic here also needs a matching branch
     * there.
     */
    private static List<CheckedValue> buildPermissionList(Application application){
        List<CheckedValue> permissionList = new ArrayList<>();
        permissionList.add(CheckedValue.of(R.string.record_video_audio));
        permissionList.add(CheckedValue.of(R.string.read_write_clipboard));
        permissionList.add(CheckedValue.of(R.string.lan));
        permissionList.add(CheckedValue.of(R.string.access_location));
        permissionList.add(CheckedValue.of(R.string.read_photo));
        permissionList.add(CheckedValue.of(R.string.operate_file));
        permissionList.add(CheckedValue.of(R.string.disguise));
        return permissionList;
    }

    private void setPermissions(List<CheckedValue> list){
        adapter.setItems(list);
    }

    /**
     * A null item yields value 0. Android resource IDs are never 0, so no branch matches and the
     * tap does nothing. Each matching branch starts one activity, built with the Application
     * context.
     */
    private void openPermission(int position){
        CheckedValue item = adapter.getItem(position);
        Log.i("ZY_MainActivity", "onItemClick "+position+"="+item);
        int value = item != null ? item.value : 0;
        if(R.string.record_video_audio == value){
            Intent intent = new Intent(getApplication(), CameraPermissionActivity.class);
            startActivity(intent);
        }else if(R.string.read_write_clipboard == value){
            Intent intent = new Intent(getApplication(), ClipboardPermissionActivity.class);
            startActivity(intent);
        }else if(R.string.lan == value){
            Intent intent = new Intent(getApplication(), LanPermissionActivity.class);
            startActivity(intent);
        }else if(R.string.access_location == value){
            Intent intent = new Intent(getApplication(), LocationPermissionActivity.class);
            startActivity(intent);
        }else if(R.string.read_photo == value){
            Intent intent = new Intent(getApplication(), PhotoPermissionActivity.class);
            startActivity(intent);
        }else if(R.string.operate_file == value){
            Intent intent = new Intent(getApplication(), FilePermissionActivity.class);
            startActivity(intent);
        }else if(R.string.disguise == value){
            Intent intent = new Intent(getApplication(), DisguisePermissionActivity.class);
            startActivity(intent);
        }
    }
}
