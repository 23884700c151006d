/*
 * Shows the text content of the URI it was opened with, using the URI's last path segment as the
 * title. The stream is read on a single I/O scheduler, decoded as UTF-8 and delivered to the text
 * view on the main scheduler. Any failure or empty content leaves the text as null.
 */
package com.prirara.mouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.util.ActivityCallback;
import com.prirara.mouse.util.WorkerScheduler;

import flyme.support.v7.app.ActionBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import rx.Observable;

public class OpenTxtActivity extends BaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_txt);

        Intent intent = getIntent();
        // A blank Intent stands in when none is present, so getData returns null instead of
        // throwing. The title and text then both end up null.
        if(intent == null){
            intent = new Intent();
        }
        Uri uri = intent.getData();
        // For example, a URI ending in /docs/notes.txt gives the title notes.txt.
        String name = uri != null ? uri.getLastPathSegment() : null;

        final ActionBar actionBar = j();
        if(actionBar != null){
            actionBar.a(true);
            actionBar.a(name);
        }

        View root = findViewById(R.id.root);
        assert root != null;

        // The layout's root view is the text view itself
        textView = root.findViewById(R.id.root);
        // The URI is captured by the lambda. The read runs off the main thread, and showText runs
        // back on the main scheduler through the ActivityCallback.
        Observable.just(0)
                .map(ignored -> readText(uri, ignored))
                .subscribeOn(WorkerScheduler.IoSingleSchedulerHolder.ioSingleScheduler)
                .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(new ActivityCallback<OpenTxtActivity, String>(this){
                    @Override
                    protected void onResult(@NonNull OpenTxtActivity target, @Nullable String result) {
                        target.showText(result);
                    }
                });
    }

    /**
     * Returns null in four cases: a null URI, a null stream from the resolver, zero bytes read, or
     * any exception while opening or reading. Try-with-resources closes the stream in every case.
     */
    private String readText(Uri uri, Integer ignored){
        if(uri == null){
            return null;
        }
        String text = null;
        try(InputStream in = getContentResolver().openInputStream(uri)) {
            if(in != null) {
                // Reads to the end of the stream, however many parts it arrives in.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] bytes = new byte[8192];
                int read;
                while ((read = in.read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                }
                if (out.size() > 0) {
                    // The bytes are always decoded as UTF-8, whatever the source encoding is.
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }catch (Exception e){
            Log.e("ZY_OpenTxtActivity", "" + e.getMessage());
        }
        return text;
    }

    private void showText(String text){
        Log.i("ZY_OpenTxtActivity", "showText: "+text);
        // A null result sets empty text on the view.
        textView.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return false;
    }
}
