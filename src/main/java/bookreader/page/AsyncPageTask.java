package bookreader.page;

import android.os.AsyncTask;

/**
 * A background task of a page; getPriority tells how urgent it is.
 */
public abstract class AsyncPageTask extends AsyncTask<Object, Void, Object> {

    public abstract int getPriority();
}
