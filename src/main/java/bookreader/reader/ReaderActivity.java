package bookreader.reader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bookreader.adapter.ReaderPagerAdapter;
import bookreader.config.AppConfig;
import bookreader.data.db.BookDataSource;
import bookreader.enums.OrientationMode;
import bookreader.listeners.PageChangeListener;
import bookreader.listeners.ReaderCallbacks;
import bookreader.model.PageData;
import bookreader.utils.OrientationUtil;
import bookreader.views.ControlledViewPager;

import com.artifex.model.BookConfig;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.data.BookTimeSpent;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.provider.BookContract;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.RoboExoPlayerView;

/**
 * Base screen for reading one book. Subclasses supply the views through initViews and implement
 * setPageCount, onPagerReady and createMaskView. Shared reader state is kept in AppConfig, which
 * this class fills on open and releases on exit.
 */
public abstract class ReaderActivity extends Activity implements PageChangeListener,ReaderCallbacks {


    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();	//default animation interpolator

    private Bundle mBundle;
    protected Book bookDetail;

    protected int currentPage;

    private ViewPager mViewPager;
    private FrameLayout mTopLevelLayout;
    private FrameLayout mMaskFrame;
    private LinearLayout mMaskFrameTwoPage;
    private ImageView _mMaskImage;
    private ReaderPagerAdapter mPagerAdapter;

    private int mLeftDelta;
    private int mTopDelta;
    private float mWidthScale;
    private float mHeightScale;
    private Pair<Integer, Integer> mThumbDimension;
    private String mPassword;

    private String mRootPath;
    private String mFileName;
    private MuPDFCore core;

    private boolean isExiting = false;
    private int mOriginalOrientation;

    private final int ANIM_DURATION = 800;
    private boolean _hasAnimationEnded = false;

    public static boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        readExtras();
        initWindow();
    }

    protected void readExtras() {
        mBundle = getIntent().getExtras();
        updateScreenMetrics();
    }

    private void initWindow() {
        AppUtils.isPhone(this);

        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bag_statusbar));
        }
    }

    public abstract void setPageCount(int totalPageCount);
    public abstract void onPagerReady();

    public abstract ImageView createMaskView();




    /**
     * Must run after onCreate, because mBundle is read in readExtras.
     */
    public void initViews(Bundle savedInstanceState, ControlledViewPager viewPager, FrameLayout topLevelLayout, ImageView
            thumbnail, final FrameLayout maskFrame, LinearLayout maskFrameTwoPage) {
        this.mViewPager = viewPager;
        _hasAnimationEnded = false;
        _mMaskImage = thumbnail ;
        mTopLevelLayout = topLevelLayout;
        mMaskFrame = maskFrame;
        mMaskFrameTwoPage = maskFrameTwoPage;

        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        applyTransitionEffect(viewPager);

        isExiting = false;

        // Without extras no book, password, callbacks or thumbnail geometry are set.
        if (mBundle != null) {
            BookConfig.getInstance().setBookDBPath(mBundle.getString("dbPath"));
            mPassword = mBundle.getString("password");
            mRootPath = mBundle.getString("rootPath");
            mBundle.getString("booktype");
            applyOrientation(OrientationMode.DEFAULT.toString());
            bookDetail = getIntent().getParcelableExtra("book_detail");
            AppConfig.getInstance().setReaderCallbacks(this);
            AppConfig.getInstance().setPageChangeListener(this);
            AppConfig.getInstance().setBookDetail(bookDetail);

            final int top = mBundle.getInt(".top");
            final int left = mBundle.getInt(".left");
            final int width = mBundle.getInt(".width");
            final int height = mBundle.getInt(".height");
            final String thumbnailPath = mBundle.getString("thumbnail");
            mThumbDimension = new Pair<>(width, height);

            // The zoom from the thumbnail runs only on a fresh start; a restored start runs it at
            // full size. _hasAnimationEnded is set only by that animation.
            if (savedInstanceState == null) {
                mTopLevelLayout.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removed first so the setup runs for one frame only. At pre-draw
                                // the layout is measured, so its width, height and screen location
                                // are real values.
                                mTopLevelLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                                int[] screenLocation = new int[2];
                                mTopLevelLayout.getLocationOnScreen(screenLocation);
                                // Thumbnail origin relative to the layout's screen origin. For
                                // example, a thumbnail at left 120 with the layout at x 0 gives a
                                // starting translationX of 120.
                                mLeftDelta = left - screenLocation[0];
                                mTopDelta = top - screenLocation[1];
                                Bitmap bitmap;
                                if (TextUtils.isEmpty(thumbnailPath)) {
                                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.book_cover);
                                } else {
                                    bitmap = BitmapFactory.decodeFile(thumbnailPath);
                                }
                                _mMaskImage.setImageBitmap(bitmap);

                                // Start scale is thumbnail size over full size. A 300 px wide
                                // thumbnail on a 1200 px wide layout gives 0.25. runEntryAnimation
                                // pivots at 0,0 so this scale lines up with the deltas.
                                mWidthScale = (float) width / mTopLevelLayout.getWidth();
                                mHeightScale = (float) height / mTopLevelLayout.getHeight();

                                runEntryAnimation();

                                return true;
                            }
                        });
            } else {
                mLeftDelta = 0;
                mTopDelta = 0;
                mWidthScale = 1f;
                mHeightScale = 1f;
                runEntryAnimation();
            }
        }

        // openFromPath overwrites this whenever it runs.
        if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
            mFileName = savedInstanceState.getString("FileName");
        }
        openDocument();
        AppConfig.getInstance().setScreenWidth(getScreenWidth());
        AppConfig.getInstance().setScreenHeight(getScreenHeight());
        AppConfig.getInstance().setViewMode(AppConfig.ViewMode.NAVIGATION);


        // The adapter is created here but given to the pager only when the entry zoom ends.
        mPagerAdapter = new ReaderPagerAdapter(this, mViewPager);
        onPagerReady();
        hideMask(createMaskView());
    }

    protected void openDocument() {
        // Reuse a core retained across a configuration change
        core = (MuPDFCore) getLastNonConfigurationInstance();

        if (core == null) {
            Intent intent = getIntent();
            BookConfig.getInstance().setBookFolderPath(getIntent().getStringExtra("BookFolderPath") + File.separator);
            // Only ACTION_VIEW intents open a document. Any other action leaves core null, so the
            // method returns without setting a document.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                Log.d("SAN", "URI to open is: " + uri);

                if (uri.toString().startsWith("content://")) {
                    String reason = null;
                    Cursor cursor = null;
                    InputStream is = null;
                    byte buffer[] = null;
                    try {
                        is = getContentResolver().openInputStream(uri);
                        // The content is read into memory up to the end of the stream. OutOfMemoryError
                        // is an Error rather than an Exception, so it needs its own catch.
                        buffer = IOUtils.toByteArray(is);
                    } catch (OutOfMemoryError e) {
                        Log.d("SAN", "Out of memory during buffer reading");
                        reason = e.toString();
                    } catch (Exception e) {
                        Log.d("SAN", "Exception reading from stream: " + e);

                        // Handle view requests from the Transformer Prime's file manager
                        // by resolving the file path from the _data column.
                        try {
                            // If this lookup succeeds, buffer stays null and the path branch below
                            // opens the resolved file.
                            cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                            if (cursor.moveToFirst()) {
                                String str = cursor.getString(0);
                                if (str == null) {
                                    reason = "Couldn't parse data in intent";
                                } else {
                                    uri = Uri.parse(str);
                                }
                            }
                        } catch (Exception e2) {
                            System.out.println("Exception in Transformer Prime file manager code: " + e2);
                            reason = e2.toString();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e3) {
                                Log.d("SAN", "Exception closing stream: " + e3);
                            }
                        }
                    }
                    // Any failure stops here, before AppConfig gets a document.
                    if (reason != null) {
                        Log.d("pdf","can't open document");
                        return;
                    }

                    if (buffer != null) {
                        core = openFromBytes(buffer, intent.getType());
                    } else {
                        core = openFromPath(Uri.decode(uri.getEncodedPath()));
                    }
                } else {
                    core = openFromPath(Uri.decode(uri.getEncodedPath()));
                }
            }

            // The password is applied only when the document asks for one.
            if (core != null && core.needsPassword()) {
                core.authenticatePassword(mPassword);
            }
            // A document with zero pages is treated as a failed open.
            if (core != null && core.countPages() == 0) {
                core = null;
            }
        }
        if (core == null) {
            Log.i("pdf", "can't open document");
            return;
        }
        AppConfig.getInstance().setDocument(core);
    }

    /**
     * magic is the intent's MIME type, passed to the core as-is. On failure this returns null.
     */
    private MuPDFCore openFromBytes(byte buf[], String magic) {
        System.out.println("Trying to open byte buffer");
        try {
            core = new MuPDFCore(this, buf, magic);
            // Clears outline data kept from an earlier document.
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return core;
    }

    private MuPDFCore openFromPath(String path) {
        {
            // Keeps only the part after the last '/', or the whole path if it has none.
            // "/books/a.pdf" becomes "a.pdf".
            int lastSlashPos = path.lastIndexOf('/');
            String name = lastSlashPos == -1
                    ? path
                    : path.substring(lastSlashPos + 1);
            this.mFileName = new String(name);
        }
        System.out.println("Trying to open " + path);
        try {
            core = new MuPDFCore(this, path);
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return core;
    }


    private void applyTransitionEffect(ControlledViewPager _mViewPager) {
        String[] effects = getResources().getStringArray(R.array.jazzy_effects);
        // Always takes the first entry of the effects array.
        _mViewPager.setTransitionEffect(ControlledViewPager.TransitionEffect.valueOf(effects[0]));
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Unknown strings fall through to DEFAULT and free sensor rotation. The only call here passes
     * DEFAULT.
     */
    private void applyOrientation(String bookOrientation) {
        if (bookOrientation.equalsIgnoreCase(OrientationMode.PORTRAIT.toString())) {
            AppConfig.getInstance().setOrientationMode(OrientationMode.PORTRAIT);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (bookOrientation.equalsIgnoreCase(OrientationMode.LANDSCAPE_ONE_PAGE.toString())) {
            AppConfig.getInstance().setOrientationMode(OrientationMode.LANDSCAPE_ONE_PAGE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (bookOrientation.equalsIgnoreCase(OrientationMode.LANDSCAPE_TWO_PAGE.toString())) {
            AppConfig.getInstance().setOrientationMode(OrientationMode.LANDSCAPE_TWO_PAGE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            AppConfig.getInstance().setOrientationMode(OrientationMode.DEFAULT);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped once exitReader has started, because the adapter is already destroyed by then.
        if (!isExiting) {
            int savedPageIndex;
            // -1 means no pending index. A pending index is used once and then cleared back to -1.
            if (AppConfig.getInstance().getPendingPageIndex() == -1) {
                savedPageIndex = mPagerAdapter.getCurrentPosition();
            } else {
                savedPageIndex = AppConfig.getInstance().getPendingPageIndex();
                AppConfig.getInstance().setPendingPageIndex(-1);
            }
            updateScreenMetrics();

            if (mPagerAdapter != null) {
                mPagerAdapter.setCurrentOrientation(getResources().getConfiguration().orientation);
                mPagerAdapter.setNewOrientation(newConfig.orientation);
                mPagerAdapter.refresh();
            }

            final int target = savedPageIndex;
            // Posted with a short delay so the jump happens after the refresh has gone through the
            // main thread queue.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(mPagerAdapter.getPositionForPage(target));
                    currentPage = AppConfig.getInstance().toPagerPosition(AppConfig.getInstance().getCurrentPage());
                }
            },10);

            // Page timing restarts after a rotation.
            AppConfig.getInstance().setReloadRequired(true);
            AppConfig.getInstance().getBookDetail().setStartTimeOnPage(AppUtils.getCurrentTime());
        }
    }

    private boolean saveLastPage() {
        // Key is "<userId>_<bookId>_key_lastpageid", for example "42_7_key_lastpageid".
        // loadLastPage must build it the same way.
        SharedPrefs.putInt2(String.format("%1$s_%2$s_key_lastpageid", AppUtils.getUserCode(this), AppConfig.getInstance().getBookDetail().getId()), AppConfig.getInstance().getCurrentPage(), this);
        recordTimeSpent(AppConfig.getInstance().getCurrentPage());
        BookDataSource.getInstance(ReaderActivity.this).openBook(BookConfig.getInstance().getBookDBPath(), false).close();
        return true;
    }

    private int loadLastPage() {
        // Defaults to page 1 when nothing is saved. Page numbers are 1-based, as recordTimeSpent's
        // pageIndex - 1 shows.
        return SharedPrefs.getInt2(String.format("%1$s_%2$s_key_lastpageid", AppUtils.getUserCode(this), AppConfig.getInstance().getBookDetail().getId()), 1, this);
    }

    /**
     * Order matters. releaseResources saves the last page while AppConfig still holds the book.
     * isExiting then blocks rotation handling during the exit zoom. AppConfig is released only
     * after the zoom, just before finish.
     */
    public void exitReader() {
        try {
            releaseResources();
            resetPlaybackFlag();
            isExiting = true;
            if (AppConfig.getInstance().getVideoViews().size() > 0) {
                for (RoboExoPlayerView videoView : AppConfig.getInstance().getVideoViews()) {
                    if (videoView != null && videoView.getPlayer() != null) {
                        videoView.getPlayer().setPlayWhenReady(false);
                        videoView.showPlayIcon();
                    }
                }
            }
            AppConfig.getInstance().setClosing(false);

            runExitAnimation(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.getInstance().getBookDetail() != null) {
                        AppConfig.getInstance().release();
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the layout back on the thumbnail's position and scale, then animates it to full size.
     * The orientation is recorded so the exit zoom can tell whether the screen has turned.
     */
    public void runEntryAnimation() {
        mTopLevelLayout.setPivotX(0);
        mTopLevelLayout.setPivotY(0);
        mTopLevelLayout.setScaleX(mWidthScale);
        mTopLevelLayout.setScaleY(mHeightScale);
        mTopLevelLayout.setTranslationX(mLeftDelta);
        mTopLevelLayout.setTranslationY(mTopDelta);
        mOriginalOrientation = getResources().getConfiguration().orientation;




        // Animate scale and translation to go from thumbnail to full size
        final ViewPropertyAnimator zoomAnimator = mTopLevelLayout.animate().setDuration(ANIM_DURATION)
                .scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setInterpolator(sDecelerator);
        zoomAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                _hasAnimationEnded = true;
                zoomAnimator.setListener(null);
                // The pager is filled only after the zoom, so no pages render during it. Back
                // presses are ignored until this point.
                mViewPager.setAdapter(mPagerAdapter);
                mPagerAdapter.setCurrentOrientation(getResources().getConfiguration().orientation);

                setPageCount(AppConfig.getInstance().getPages().size());
                mViewPager.setOnPageChangeListener(mPagerAdapter);
                int pageIndex = loadLastPage();
                AppConfig.getInstance().setCurrentPage(pageIndex);
                AppConfig.getInstance().getBookDetail().setStartTimeOnPage(AppUtils.getCurrentTime());
                // Picked up by onConfigurationChanged if a rotation happens before the pager
                // settles.
                AppConfig.getInstance().setPendingPageIndex(pageIndex);

                int viewPosition = AppConfig.getInstance().toPagerPosition(pageIndex);
                // set position to be updated on startup
                mPagerAdapter.setStartPosition(viewPosition);
                mViewPager.setCurrentItem(viewPosition);

                // After the pages are placed, the two-page mask fades out and both masks are
                // removed from layout.
                ViewPropertyAnimator fadeAnimator = mMaskFrameTwoPage.animate().setDuration(266).alpha(0);
                final ViewPropertyAnimator finalFadeAnimator = fadeAnimator;
                fadeAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        finalFadeAnimator.setListener(null);
                        mMaskFrame.setVisibility(View.GONE);
                        mMaskFrameTwoPage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mTopLevelLayout.getBackground(), "alpha", 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();



        // Cross-fade the mask frames
        ViewPropertyAnimator fadeAnimator = mMaskFrame.animate().setDuration(ANIM_DURATION/2).alpha(0f);
        fadeAnimator = mMaskFrameTwoPage.animate().setDuration(ANIM_DURATION/2).alpha(1f);
    }



    public void runExitAnimation(final Runnable endAction) {
        mMaskFrame.setVisibility(View.VISIBLE);
        mMaskFrameTwoPage.setVisibility(View.VISIBLE);
        // After a rotation the thumbnail deltas no longer match the screen. The zoom then shrinks
        // around the centre with no translation, scaling to thumbnail size over current size, for
        // example 300 / 1920.
        if (getResources().getConfiguration().orientation != mOriginalOrientation) {
            mTopLevelLayout.setPivotX(mTopLevelLayout.getWidth() / 2);
            mTopLevelLayout.setPivotY(mTopLevelLayout.getHeight() / 2);
            mLeftDelta = 0;
            mTopDelta = 0;
            mWidthScale = (float) mThumbDimension.first / mTopLevelLayout.getWidth();
            mHeightScale = (float) mThumbDimension.second / mTopLevelLayout.getHeight();
        }

        // Animate scale and translation to go from fullscreen to thumbnail
        final ViewPropertyAnimator zoomAnimator = mTopLevelLayout.animate()
                .setDuration(ANIM_DURATION).scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta);

        zoomAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                zoomAnimator.setListener(null);
                // The layout fades out without waiting for the fade; endAction (finish) runs right
                // after.
                mTopLevelLayout.animate().alpha(0f);
                endAction.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Fade out the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mTopLevelLayout.getBackground(), "alpha", 0);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();



        ViewPropertyAnimator	fadeAnimator = mMaskFrame.animate().setDuration(ANIM_DURATION/2).alpha(1f) ;
        fadeAnimator = mMaskFrameTwoPage.animate().setDuration(ANIM_DURATION/2).alpha(0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Cleared for any result, whatever the request or result code.
        AppConfig.getInstance().setRunning(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        Intent i = new Intent();
        sendBroadcast(i);


        // Video stops on pause so playback does not continue off screen.
        if (AppConfig.getInstance().getVideoViews().size() > 0) {
            for (RoboExoPlayerView videoView : AppConfig.getInstance().getVideoViews()) {
                if (videoView != null && videoView.getPlayer() != null) {
                    videoView.getPlayer().setPlayWhenReady(false);
                    videoView.showPlayIcon();
                }
            }
        }
        super.onPause();

    }

	/*
	 * Store the screen metrics (screen width, height, current orientation)
	 * in the app config.
	 */
    public void updateScreenMetrics() {
        AppConfig.getInstance().setScreenWidth(getScreenWidth());
        AppConfig.getInstance().setScreenHeight(getScreenHeight());
        AppConfig.getInstance().setOrientation(OrientationUtil.getOrientation(this));

    }

	/*
	 * Release and unbind all resources
	 */
    public void releaseResources() {
        // Saved first, while the current page and the book are still in AppConfig.
        saveLastPage();
        _mMaskImage = null;
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.destroy();
        }
        // Only one pager removal and adapter teardown happen per exit; the adapter reference is
        // then dropped.
        mTopLevelLayout.removeView(mViewPager);
        mPagerAdapter = null;
    }

    public void resetPlaybackFlag() {
        // isRunning is static and shared by every instance.
        isRunning = false;
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPageChanged(int oldPage, int newPage, boolean forceScroll) {
        // Time goes to the page being left, and only when the page actually changes.
        if (oldPage != newPage) {
            recordTimeSpent(oldPage);
        }

        currentPage = AppConfig.getInstance().toPagerPosition(newPage);

        // With animated scroll set, the pager jumps without smooth scrolling. Otherwise it moves
        // only when forced, and swipes are left to the pager.
        if (AppConfig.getInstance().isAnimatedScroll()) {
            mViewPager.setCurrentItem(currentPage, false);
        } else {
            if(forceScroll)
                mViewPager.setCurrentItem(currentPage, false);
        }

        AppConfig.getInstance().setReloadRequired(true);
        // Timing for the new page starts now.
        AppConfig.getInstance().getBookDetail().setStartTimeOnPage(AppUtils.getCurrentTime());

        if (AppConfig.getInstance().getVideoViews().size() > 0) {
            for (RoboExoPlayerView videoView : AppConfig.getInstance().getVideoViews()) {
                if (videoView != null && videoView.getPlayer() != null) {
                    videoView.getPlayer().setPlayWhenReady(false);
                    videoView.showPlayIcon();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the entry zoom has finished.
        if(!_hasAnimationEnded) return;
        exitReader();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bookDetail != null){
            bookDetail = null;
        }

        if(mViewPager != null){
            mViewPager = null;
        }
    }


    /**
     * pageIndex is 1-based. Time is the gap since the page's start time, in
     * AppUtils.getTimeDifference units.
     */
    public void recordTimeSpent(int pageIndex) {
        if (pageIndex > -1) {
            int timespent = (int) AppUtils.getTimeDifference(AppConfig.getInstance().getBookDetail().getStartTimeOnPage(), AppUtils.getCurrentTime());

            // Capped at the configured upper limit before the minimum check.
            if (timespent > getResources().getInteger(R.integer.book_timespent_upperlimit)) {
                timespent = getResources().getInteger(R.integer.book_timespent_upperlimit);
            }

            // Gaps under 5 are dropped, and no refresh flags are set for them.
            if (timespent < 5) {
                return;
            }

            SharedPrefs.putBoolean2("pref_key_is_book_list_refresh", true, this);
            if (AppUtils.isPhone(this))
                SharedPrefs.putBoolean2("pref_key_is_book_detail_mobile_refresh", true, this);

            PageData currentPageData = AppConfig.getInstance().getPage(pageIndex - 1);
            // Pages with a sequence of 0 or less get no time.
            if (currentPageData.getPageSequence() > 0) {
                currentPageData.setTimeSpent(currentPageData.getTimeSpent() + timespent);

                //inserting data in DB
                if (!BookTimeSpent.hasTimeSpent(this, AppUtils.getUserCode(this), AppConfig.getInstance().getBookDetail().getId(), currentPageData
                        .getPageID(), currentPageData.getTimeSpent()))

                {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("book_page_id", currentPageData.getPageID());
                        values.put("book_time_spent", timespent);
                        values.put("book_id", currentPageData.getBookID());
                        values.put("book_toc_id", currentPageData.getTOCID());
                        values.put("book_userid",AppUtils.getUserCode(this));
                        getContentResolver().insert(BookContract.BookAnalytics.CONTENT_URI, values);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void hideMask(ImageView _mMaskImage) {
        if(_mMaskImage == null){
            return;
        }
    }

}
