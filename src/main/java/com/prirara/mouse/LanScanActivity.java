/*
 * onCreate finds the Wi-Fi /24 prefix, then startScan builds one Rx pipeline per chunk. Each
 * pipeline's Boolean comes back on the main scheduler to a ChunkDoneAction that holds the shared
 * scan state. onChunkDone takes that same state: a done counter, the fixed chunk total, one
 * synchronized result list, the start time and a weak reference to the screen. Only the last chunk
 * to finish fills the adapter and summary, and only while the screen is alive. Continue is enabled
 * after a failure or a finished scan; it opens question 4 and closes this screen.
 */
package com.prirara.mouse;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.language.LanguageAdapter;
import com.prirara.mouse.util.DurationFormatter;
import com.prirara.mouse.util.WorkerScheduler;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.s;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * Probes every host .1 to .254 of the Wi-Fi connection's /24 subnet, in chunks on the IO pool,
 * and lists the hosts that answered once every chunk is done.
 */
public class LanScanActivity extends BaseActivity {

    /**
     * There are 254 hosts in chunks of 32, which gives 8 chunks; the last one covers .225 to .254.
     */
    private static final int CHUNK_SIZE = 32;
    /**
     * This is the per-host reachability timeout in milliseconds. A chunk of 32 silent hosts can
     * take about 32 × 300 ms = 9.6 s.
     */
    private static final int TIMEOUT_MS = 300;

    private TextView summaryText;
    private LanguageAdapter adapter;
    private View continueButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_scan);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.lan);
        }

        View root = findViewById(R.id.root);
        assert root != null;
        summaryText = root.findViewById(R.id.desc);
        RecyclerView hostList = root.findViewById(R.id.recycleView);
        hostList.setLayoutManager(new s(this, 1, false));
        adapter = new LanguageAdapter(this);
        hostList.setAdapter(adapter);
        continueButton = root.findViewById(R.id.btn_continue);
        // Continue stays disabled until the last chunk reports, so the user cannot leave mid-scan
        // through it.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this::onContinueClicked);

        byte[] subnet = getWifiSubnet();
        // Without a Wi-Fi address no scan starts, and continue is enabled at once so the flow can
        // go on.
        if (subnet == null) {
            summaryText.setText(R.string.lan_scan_failed);
            continueButton.setEnabled(true);
            return;
        }
        summaryText.setText(getString(R.string.lan_scanning, subnetName(subnet)));
        startScan(subnet);
    }

    @Nullable
    private byte[] getWifiSubnet() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Zero means no Wi-Fi address. For 192.168.1.x the low byte is 192, so the prefix comes
        // out as {192, 168, 1}.
        int ip = wifiManager != null ? wifiManager.getConnectionInfo().getIpAddress() : 0;
        if (ip == 0) {
            return null;
        }
        // The address is stored with its first byte lowest.
        return new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16)};
    }

    private void startScan(byte[] subnet) {
        // Ceiling division: (254 + 31) / 32 = 8 chunks.
        int chunks = (254 + CHUNK_SIZE - 1) / CHUNK_SIZE;
        AtomicInteger doneCount = new AtomicInteger();
        // The chunk total never changes; it is only compared against the done count.
        AtomicInteger totalCount = new AtomicInteger(chunks);
        // Pending chunks reach the screen only through this reference, so they do not keep a
        // closed activity alive.
        WeakReference<LanScanActivity> activityRef = new WeakReference<>(this);
        // One list is filled by all chunks, which may run on different IO threads; every access
        // below locks on it.
        ArrayList<String[]> results = new ArrayList<>();
        long startTime = SystemClock.elapsedRealtime();
        for (int chunk = 0; chunk < chunks; chunk++) {
            int first = 1 + chunk * CHUNK_SIZE;
            // Chunk 0 covers 1..32. For chunk 7, first is 225 and min caps last at 254 instead of
            // 256.
            int last = Math.min(254, first + CHUNK_SIZE - 1);
            // The probe runs on the IO scheduler, and its Boolean is observed on the main
            // scheduler by a ChunkDoneAction built with the shared state.
            Observable.just(first)
                    .map(from -> scanHosts(subnet, from, last, results))
                    .subscribeOn(WorkerScheduler.IoSchedulerHolder.ioScheduler)
                    .observeOn(WorkerScheduler.MainSchedulerHolder.mainScheduler)
                    .subscribe(new ChunkDoneAction(doneCount, totalCount, activityRef, subnet, results, startTime));
        }
    }

    /**
     * Probes hosts first..last and adds each that answers as {address, address, host name}.
     * False when a probe failed with an error.
     */
    private static Boolean scanHosts(byte[] subnet, int first, int last, ArrayList<String[]> results) {
        // This stays true unless some probe throws; a failing host does not stop the rest of the
        // chunk.
        boolean ok = true;
        for (int host = first; host <= last; host++) {
            try {
                // The cast keeps the octet's bits: host 200 becomes byte -56, and the address
                // still reads .200.
                InetAddress address = InetAddress.getByAddress(
                        new byte[]{subnet[0], subnet[1], subnet[2], (byte) host});
                if (address.isReachable(TIMEOUT_MS)) {
                    String ip = address.getHostAddress();
                    synchronized (results) {
                        // Each entry is {address, address, host name}. getHostName may do a
                        // reverse lookup here, on the worker thread.
                        results.add(new String[]{ip, ip, address.getHostName()});
                    }
                }
            } catch (Exception e) {
                // The failure is logged, and the loop moves on to the next host.
                Log.w("ZY_LanScanActivity", "probe ." + host + ": " + e.getMessage());
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Runs on the main thread once per chunk; after the last one it shows what was found, if the
     * activity is still alive.
     */
    @SuppressWarnings("unchecked")
    static void onChunkDone(AtomicInteger doneCount, AtomicInteger totalCount, WeakReference activityRef,
                            byte[] subnet, ArrayList results, long startTime, Boolean chunkResult) {
        // This runs on the main thread and counts every chunk, whether its result was true or
        // false.
        int done = doneCount.incrementAndGet();
        Log.i("ZY_LanScanActivity", "chunk " + done + "/" + totalCount.get() + " done, ok=" + chunkResult);
        // Only the call that brings the count to the total goes on, for example the 8th of 8.
        if (done < totalCount.get()) {
            return;
        }
        LanScanActivity activity = (LanScanActivity) activityRef.get();
        // Results are dropped when the screen is gone or closing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // elapsedRealtime is not affected by wall-clock changes, so the duration cannot go
        // negative from a clock change.
        long cost = SystemClock.elapsedRealtime() - startTime;
        // Every chunk is done by now, but the lock still matches the one the workers use on this
        // list.
        synchronized (results) {
            for (Object item : results) {
                activity.adapter.addItem((String[]) item);
            }
            activity.summaryText.setText(activity.getString(R.string.lan_scan_result,
                    subnetName(subnet), results.size(), DurationFormatter.formatDuration(cost)));
        }
        activity.continueButton.setEnabled(true);
    }

    private static String subnetName(byte[] subnet) {
        // The & 0xff masks make the octets unsigned: byte -64 prints as 192, as in "192.168.1.x".
        return (subnet[0] & 0xff) + "." + (subnet[1] & 0xff) + "." + (subnet[2] & 0xff) + ".x";
    }

    private void onContinueClicked(View v) {
        // Moves on to question 4, then closes the scan.
        startActivity(CommonAskActivity.createIntent(getApplication(), 4));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar home button acts as back; other items are left unhandled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
