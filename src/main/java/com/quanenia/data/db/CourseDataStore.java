/*
 * Holds app-wide in-memory state that screens share: the category list with its boards, the
 * chapter list, device info, the selected screen tab and a set of OTP listeners. One instance is
 * created on the first getInstance call and reused afterwards, so every caller reads and writes
 * the same fields. Category lookups scan the list in order and stop at the first matching code.
 * notifyOtpReceived pushes each code to the listeners registered through addOtpListener.
 */
package com.quanenia.data.db;

import android.content.Context;

import com.quanenia.api.StringCallback;
import com.quanenia.model.Board;
import com.quanenia.model.Category;
import com.quanenia.model.Chapter;
import com.quanenia.model.DeviceInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import lorritra.lorritra.AppConstants;

public class CourseDataStore {
    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    static CourseDataStore instance;

    private AppConstants.ScreenType mSelectedTab =  AppConstants.ScreenType.COURSE_STRUCTURE;
    private ArrayList<Chapter> mChapterList = new ArrayList<>();
    private DeviceInfo mDeviceInfo  = new DeviceInfo();
    private ArrayList<Category> mCourseCategoryVo = new ArrayList<>();

    // Listeners are held softly so registered screens can still be collected
    private ArrayList<SoftReference<StringCallback>> mOtpReceivedListner = new ArrayList<>();

    private CourseDataStore() {}

    /**
     * The context argument is not read.
     */
    public static CourseDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new CourseDataStore();
        }
        return instance;
    }



    public ArrayList<Category> getCourseCategories() {

        return mCourseCategoryVo;
    }

    public void setCourseCategories(ArrayList<Category> courseCategoryVo) {

        // When a different list is passed, the old list is emptied in place first, so any caller
        // still holding it sees it become empty. Passing the same list keeps its contents.
        if (mCourseCategoryVo != courseCategoryVo) {
            mCourseCategoryVo.clear();
        }
        this.mCourseCategoryVo = courseCategoryVo;

    }

    public ArrayList<Board> getCoursesByCategory(String categoryCode) {

        ArrayList<Board> arrayListCourse = new ArrayList<>();

        for(Category obj : mCourseCategoryVo){

            if(obj.getCategoryCode().equals(categoryCode)){
                // Returns the first matching category's own board list, not a copy. With no match,
                // the fresh empty list is returned.
                arrayListCourse = obj.getBoardList();
                break;
            }

        }

        return arrayListCourse;
    }

    public int getCategoryIndex(String toString) {

        // Stays 0 when no code matches, so a miss looks the same as a match at position 0. For
        // example, codes [A, B] give 1 for B and 0 for C.
        int index = 0;
        for(int counter = 0; counter < mCourseCategoryVo.size(); counter++){

            if(mCourseCategoryVo.get(counter).getCategoryCode().equals(toString)){

                index = counter;
                break;
            }
        }

        return index;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public ArrayList<Chapter> getChapters() {
        return mChapterList;
    }

    public void setChapters(ArrayList<Chapter> chapterArrayList) {
        mChapterList = chapterArrayList;
    }

    public AppConstants.ScreenType getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(AppConstants.ScreenType selectedTab) {
        mSelectedTab = selectedTab;
    }

    public void addOtpListener(StringCallback object) {
        // Each listener is wrapped in its own SoftReference. Adding the same listener twice
        // registers it twice, so it is called twice.
        mOtpReceivedListner.add(new SoftReference<StringCallback>(object));
    }

    public void clearOtpListeners() {
        try {

            mOtpReceivedListner.clear();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void notifyOtpReceived(String otp) {
        try {

            for(int counter = 0; counter < mOtpReceivedListner.size(); counter++){

                // get() returns null once the listener has been collected. Such entries are
                // skipped but stay in the list until clearOtpListeners.
                StringCallback listener = mOtpReceivedListner.get(counter).get();
                if(listener != null){

                    listener.onValue(otp);
                }
            }

        } catch (Exception e){
            // An exception thrown by one listener ends the loop, so later listeners miss this
            // code.
            e.printStackTrace();
        }
    }
}
