/*
 * Deletes the file or directory named by the "directory_path" extra as background work,
 * directories through CoroutineUtils.deleteDirectory and plain files through File.delete.
 */
package com.brasaren.vpsjangipur.services

import android.content.Intent
import androidx.core.app.JobIntentService
import app.lifecycle.CoroutineUtils
import java.io.File

class ClearFileService:JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        val path = intent.getStringExtra("directory_path")
       // A missing, empty or nonexistent path does nothing.
       if(!path.isNullOrEmpty()){
           val file=File(path)
           if(file.exists())
               if(file.isDirectory)  CoroutineUtils.deleteDirectory(file)
           else file.delete()
        }
    }
}
