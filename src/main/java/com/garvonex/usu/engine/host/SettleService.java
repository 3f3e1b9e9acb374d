package com.garvonex.usu.engine.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class SettleService extends Service {

    @Override
    public final IBinder onBind(Intent i) { return null; }

    @Override
    public final int onStartCommand(Intent i, int flags, int startId) {
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }
}
