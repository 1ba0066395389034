/*
 * A WorkManager worker that reads a push id, defaulting to -1, and a tracking type from its input
 * data.
 */
package com.example.notificationfeature.notifications

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

class NotificationLoggingWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    /**
     * Reports success whatever the input, so WorkManager never retries this work.
     */
    override fun doWork(): Result {
        // Input is read but not used for any logging call
        inputData.getInt("push_id_key", -1)
        inputData.getString("push_tracking_type")
        return Result.success()
    }
}
