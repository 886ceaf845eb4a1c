package com.seldator.productivity;

import android.os.AsyncTask;

/**
 * Base of the library's tasks (Asynk, PAsynk): android.os.AsyncTask under the library's own name.
 */
public abstract class AndroidAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

}
