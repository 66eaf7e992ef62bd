// Part of the small working replacement for Firebase JobDispatcher (not served): what a JobService is
// handed for one run of a job. Written from the callers.
package com.firebase.jobdispatcher

import android.os.Bundle

class JobParameters(val tag: String?, val extras: Bundle?)
