/*
 * Runs one table-of-contents sync per start request, cancels the running sync when a new request
 * arrives, and stops the service once the newest sync reports completion.
 */
package com.quanenia.mtbookshelf.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BookTocService extends Service {


    public BookTocService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    BookTocSync tocSync;
    private int syncStartId;
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            final int bookId = intent.getIntExtra("id", -1);
            String bookWebId = intent.getStringExtra("bookWebId");

            if(tocSync != null){
                //Incase sync is already running, lets cancel it
                tocSync.cancelSync();
            }
            syncStartId = startId;
            final int thisStartId = startId;
            tocSync = new BookTocSync(this, bookId, bookWebId, new BookTocSync.SyncCallback() {
                @Override
                public void onComplete() {
                    // Only the latest start's callback stops the service. An earlier sync that
                    // completes after being replaced is ignored.
                    if (thisStartId == syncStartId) {
                        finishSync();
                    }
                }
            });
            tocSync.startSync();
        } else {
            // super.onStartCommand returns START_STICKY for a plain Service, so a restart can
            // deliver a null intent, which this branch stops right away.
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void finishSync() {
        stopSelf(syncStartId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Service", "Stopped");
    }

}
