/*
 * Links a question code to an image name and an image data URI, each set and read through its own
 * accessor. The explicit no-argument constructor leaves all three fields null, so an object is
 * only complete once the caller has run the setters it needs.
 */
package com.quanenia.model;

public class QuestionImage
{
    private String mQuestionCode;
    private String mImagename;
    private String mImageDataUri;

    public QuestionImage()
    {
    }

    public String getQuestionCode()
    {
        return mQuestionCode;
    }

    public void setQuestionCode(String mQuestionCode)
    {
        this.mQuestionCode = mQuestionCode;
    }

    public String getImageName()
    {
        return mImagename;
    }

    public void setImageName(String mImagename)
    {
        this.mImagename = mImagename;
    }

    public String getImageDataUri()
    {
        return mImageDataUri;
    }

    public void setImageDataUri(String mImageDataUri)
    {
        this.mImageDataUri = mImageDataUri;
    }
}
