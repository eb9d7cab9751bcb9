package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.quanenia.api.LessonStore;
import com.quanenia.database.DatabaseHelper2;
import com.quanenia.model.Message2;
import com.quanenia.model.MessageAttachment;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.UserBatch;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import lorritra.lorritra.AppConstants;

/**
 * The student database over DatabaseHelper2: profile (UserDetails), products
 * (UserProductDetails), batches, messages with their attachments, absence reasons, the profile
 * image and the downloaded course version.
 */
public class StudentDatabase implements LessonStore {

    private final DatabaseHelper2 helper;

    StudentDatabase(Context context, String name) {
        helper = new DatabaseHelper2(context, name);
    }

    @Override
    public synchronized boolean saveStudentProfile(StudentProfile student) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CustomerCode", student.getCustomerCode());
        values.put("UserCode", student.getUserCode());
        values.put("DateOfAdmission", student.getDateOfAdmission());
        values.put("TotalFees", student.getTotalFees());
        values.put("PaymentMade", student.getPaymentMade());
        values.put("PaymentPending", student.getPaymentPending());
        values.put("FName", student.getFName());
        values.put("MName", student.getMName());
        values.put("LName", student.getLName());
        values.put("EmailId", student.getEmailId());
        values.put("ContactNo1", student.getContactNo1());
        values.put("ContactNo2", student.getContactNo2());
        values.put("Pincode", student.getPincode());
        values.put("CityCode", student.getCityCode());
        values.put("CityName", student.getCityName());
        values.put("StateCode", student.getStateCode());
        values.put("StateName", student.getStateName());
        values.put("CountryCode", student.getCountryCode());
        values.put("CountryName", student.getCountryName());
        values.put("SBEntryCode", student.getSBEntryCode());
        values.put("StudentCode", student.getStudentCode());
        values.put("LoginId", student.getLoginId());
        values.put("Password", hashPassword(student.getPassword(), newSalt()));
        values.put("Address", student.getAddress());
        values.put("IsUAT", student.isUAT() ? 1 : 0);
        db.beginTransaction();
        try {
            db.delete("UserDetails", "UserCode = ?", new String[]{student.getUserCode()});
            long row = db.insert("UserDetails", null, values);
            saveImage(db, student.getUserCode(), student.getProfilePicUrl());
            db.setTransactionSuccessful();
            return row != -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The profile whose login id is userName, saved with the password given (its salted hash is
     * what the row holds).
     */
    @Override
    public synchronized StudentProfile getStudentProfile(String userName, String password) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM UserDetails WHERE LoginId = ?",
                new String[]{userName});
        try {
            if (!cursor.moveToFirst() || !passwordMatches(password, text(cursor, "Password"))) {
                return null;
            }
            StudentProfile student = new StudentProfile();
            student.setCustomerCode(text(cursor, "CustomerCode"));
            student.setUserCode(text(cursor, "UserCode"));
            student.setDateOfAdmission(text(cursor, "DateOfAdmission"));
            student.setTotalFees(text(cursor, "TotalFees"));
            student.setPaymentMade(text(cursor, "PaymentMade"));
            student.setPaymentPending(text(cursor, "PaymentPending"));
            student.setFName(text(cursor, "FName"));
            student.setMName(text(cursor, "MName"));
            student.setLName(text(cursor, "LName"));
            student.setEmailId(text(cursor, "EmailId"));
            student.setContactNo1(text(cursor, "ContactNo1"));
            student.setContactNo2(text(cursor, "ContactNo2"));
            student.setPincode(text(cursor, "Pincode"));
            student.setCityCode(text(cursor, "CityCode"));
            student.setCityName(text(cursor, "CityName"));
            student.setStateCode(text(cursor, "StateCode"));
            student.setStateName(text(cursor, "StateName"));
            student.setCountryCode(text(cursor, "CountryCode"));
            student.setCountryName(text(cursor, "CountryName"));
            student.setSBEntryCode(text(cursor, "SBEntryCode"));
            student.setStudentCode(text(cursor, "StudentCode"));
            student.setLoginId(text(cursor, "LoginId"));
            student.setPassword(password);
            student.setAddress(text(cursor, "Address"));
            student.setUAT(cursor.getInt(cursor.getColumnIndexOrThrow("IsUAT")) == 1);
            student.setProfilePicUrl(DatabaseUtils.stringForQuery(db,
                    "SELECT IFNULL(MAX(ImageData), '') FROM UserProfileImage WHERE UserCode = ?", new String[]{student.getUserCode()}));
            student.setUserProductDetails(getUserProducts(student.getUserCode()));
            return student;
        } finally {
            cursor.close();
        }
    }

    private static byte[] newSalt() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    /**
     * PBKDF2 of the password with this salt, kept as "salt:hash" in Base64.
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean passwordMatches(String password, String stored) {
        int colon = stored == null ? -1 : stored.indexOf(':');
        return colon > 0 && MessageDigest.isEqual(stored.getBytes(),
                hashPassword(password, Base64.decode(stored.substring(0, colon), Base64.NO_WRAP)).getBytes());
    }

    @Override
    public synchronized boolean updateUatFlag(int uatFlag, String userCode) {
        ContentValues values = new ContentValues();
        values.put("IsUAT", uatFlag);
        return helper.getWritableDatabase().update("UserDetails", values, "UserCode = ?", new String[]{userCode}) > 0;
    }

    @Override
    public synchronized boolean saveProfileImage(String userCode, String image) {
        saveImage(helper.getWritableDatabase(), userCode, image);
        return true;
    }

    private void saveImage(SQLiteDatabase db, String userCode, String image) {
        if (image == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("UserCode", userCode);
        values.put("ImageData", image);
        db.insertWithOnConflict("UserProfileImage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces the products stored for userCode with the given list.
     */
    @Override
    public synchronized boolean saveProducts(ArrayList<ProductInfo> products, String userCode) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("UserProductDetails", "UserCode = ?", new String[]{userCode});
            for (ProductInfo product : products) {
                ContentValues values = new ContentValues();
                values.put("UserCode", userCode);
                values.put("ProductCode", product.getProductCode());
                values.put("ProductName", product.getProductName());
                values.put("ProductType", product.getSubscriptionType());
                values.put("ProductValidity", product.getValidityEndDate());
                values.put("ClassProductCode", product.getClassProductCode());
                values.put("ClassProductName", product.getClassProductName());
                values.put("CourseCode", product.getCourseCode());
                values.put("CourseName", product.getCourseName());
                values.put("CourseDisplayName", product.getCourseDisplayName());
                values.put("ValidityStartDate", product.getValidityStartDate());
                values.put("ValidityEndDateInitial", product.getValidityEndDateInitial());
                values.put("CustomerCode", product.getCustomerCode());
                values.put("InstallationMedia", product.getInstallationMedia());
                values.put("ProductPlatformCode", product.getProductPlatformCode());
                values.put("AssignedProductVersionId", product.getAssignedProductVersionId());
                values.put("SubjectLists", product.getSubjectLists());
                values.put("DatabaseVersion", product.getDatabaseVersion());
                values.put("UserProductCode", product.getUserProductCode());
                values.put("IsOnline", product.isOnline() ? 1 : 0);
                values.put("IsAssessment", product.isAssessment() ? 1 : 0);
                values.put("IsMonthlySubscription", product.isMonthlySubscription() ? 1 : 0);
                db.insert("UserProductDetails", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every product stored for userCode; the flag is not read.
     */
    @Override
    public synchronized void clearProducts(String userCode, boolean clear) {
        helper.getWritableDatabase().delete("UserProductDetails", "UserCode = ?", new String[]{userCode});
    }

    @Override
    public synchronized ArrayList<ProductInfo> getUserProducts(String userCode) {
        ArrayList<ProductInfo> products = readProducts(helper.getReadableDatabase(), userCode);
        for (ProductInfo product : products) {
            product.setUserBatchDetailList(getUserBatches(userCode, product.getProductCode()));
        }
        return products;
    }

    /**
     * Reads the UserProductDetails rows of userCode from a database made by DatabaseHelper2.
     */
    static ArrayList<ProductInfo> readProducts(SQLiteDatabase db, String userCode) {
        ArrayList<ProductInfo> products = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM UserProductDetails WHERE UserCode = ?", new String[]{userCode});
        try {
            while (cursor.moveToNext()) {
                ProductInfo product = new ProductInfo();
                product.setUserCode(text(cursor, "UserCode"));
                product.setProductCode(text(cursor, "ProductCode"));
                product.setProductName(text(cursor, "ProductName"));
                product.setSubscriptionType(text(cursor, "ProductType"));
                product.setValidityEndDate(text(cursor, "ProductValidity"));
                product.setClassProductCode(text(cursor, "ClassProductCode"));
                product.setClassProductName(text(cursor, "ClassProductName"));
                product.setCourseCode(text(cursor, "CourseCode"));
                product.setCourseName(text(cursor, "CourseName"));
                product.setCourseDisplayName(text(cursor, "CourseDisplayName"));
                product.setValidityStartDate(text(cursor, "ValidityStartDate"));
                product.setValidityEndDateInitial(text(cursor, "ValidityEndDateInitial"));
                product.setCustomerCode(text(cursor, "CustomerCode"));
                product.setInstallationMedia(text(cursor, "InstallationMedia"));
                product.setProductPlatformCode(text(cursor, "ProductPlatformCode"));
                product.setAssignedProductVersionId(text(cursor, "AssignedProductVersionId"));
                product.setSubjectLists(text(cursor, "SubjectLists"));
                product.setDatabaseVersion(text(cursor, "DatabaseVersion"));
                product.setUserProductCode(text(cursor, "UserProductCode"));
                product.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow("IsOnline")) == 1);
                product.setAssessment(cursor.getInt(cursor.getColumnIndexOrThrow("IsAssessment")) == 1);
                product.setMonthlySubscription(cursor.getInt(cursor.getColumnIndexOrThrow("IsMonthlySubscription")) == 1);
                products.add(product);
            }
        } finally {
            cursor.close();
        }
        return products;
    }

    /**
     * Applies each batch by its mode: DELETE removes it, ADD and UPDATE store it in place of an
     * earlier row with the same batch code. A batch without a user code is stored under
     * userCode.
     */
    @Override
    public synchronized boolean saveUserBatches(ArrayList<UserBatch> batches, String userCode) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UserBatch batch : batches) {
                String owner = batch.getUserCode() != null ? batch.getUserCode() : userCode;
                db.delete("UserBatchDetails", "UserCode = ? AND UserBatchCode = ?", new String[]{owner, batch.getUserBatchCode()});
                if (batch.getMode() != AppConstants.DataMode.DELETE) {
                    ContentValues values = new ContentValues();
                    values.put("UserCode", owner);
                    values.put("UserBatchCode", batch.getUserBatchCode());
                    values.put("UserBatchName", batch.getUserBatchName());
                    values.put("ClassRoomProductCode", batch.getClassRoomProductCode());
                    values.put("CenterCode", batch.getCenterCode());
                    values.put("CenterName", batch.getCenterName());
                    values.put("ProductCode", batch.getProductCode());
                    db.insert("UserBatchDetails", null, values);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized ArrayList<UserBatch> getUserBatches(String userCode, String productCode) {
        ArrayList<UserBatch> batches = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM UserBatchDetails WHERE UserCode = ? AND ProductCode = ?",
                new String[]{userCode, productCode});
        try {
            while (cursor.moveToNext()) {
                UserBatch batch = new UserBatch();
                batch.setUserCode(text(cursor, "UserCode"));
                batch.setUserBatchCode(text(cursor, "UserBatchCode"));
                batch.setUserBatchName(text(cursor, "UserBatchName"));
                batch.setClassRoomProductCode(text(cursor, "ClassRoomProductCode"));
                batch.setCenterCode(text(cursor, "CenterCode"));
                batch.setCenterName(text(cursor, "CenterName"));
                batch.setProductCode(text(cursor, "ProductCode"));
                batches.add(batch);
            }
        } finally {
            cursor.close();
        }
        return batches;
    }

    @Override
    public synchronized void saveCourseVersion(String version, String batchCode, String courseCode) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("CourseVersion", "BatchCode = ? AND CourseCode = ?", new String[]{batchCode, courseCode});
        ContentValues values = new ContentValues();
        values.put("BatchCode", batchCode);
        values.put("CourseCode", courseCode);
        values.put("DBVersion", version);
        db.insert("CourseVersion", null, values);
    }

    /**
     * Each row is {reason code, reason name}.
     */
    @Override
    public synchronized String[][] getAbsenceReasons() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT ReasonCode, ReasonName FROM AbsenceReason", null);
        try {
            String[][] reasons = new String[cursor.getCount()][2];
            for (int i = 0; cursor.moveToNext(); i++) {
                reasons[i][0] = cursor.getString(0);
                reasons[i][1] = cursor.getString(1);
            }
            return reasons;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized void saveMessages(CopyOnWriteArrayList<Message2> messages) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message2 message : messages) {
                saveMessage(message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the message in place of one with the same id, with its attachment list.
     */
    @Override
    public synchronized void saveMessage(Message2 message) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("MessageId", message.getMessageId());
        values.put("ParentMessageId", message.getParentMessageId());
        values.put("Title", message.getTitle());
        values.put("SubTitle", message.getSubTitle());
        values.put("Content", message.getContent());
        values.put("SendStatus", message.getSendStatus());
        values.put("AttachmentUrl", message.getAttachmentUrl());
        values.put("MessageDate", message.getDate());
        values.put("ModifiedDate", message.getModifiedDate());
        values.put("UserId", message.getUserId());
        values.put("RoleName", message.getRoleName());
        values.put("MessageUserId", message.getMessageUserId());
        values.put("MessageTypeCode", message.getMessageTypeCode());
        values.put("IsReply", message.isReply() ? 1 : 0);
        values.put("IsDeleted", message.isDeleted() ? 1 : 0);
        values.put("IsSync", message.isSync() ? 1 : 0);
        values.put("IsRead", message.isRead() ? 1 : 0);
        values.put("AttachmentCount", message.getAttachmentCount());
        db.beginTransaction();
        try {
            db.insertWithOnConflict("MessageDetails", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (message.getAttachmentList() != null) {
                db.delete("MessageAttachmentDetails", "MessageId = ?", new String[]{message.getMessageId()});
                for (MessageAttachment attachment : message.getAttachmentList()) {
                    db.insert("MessageAttachmentDetails", null, attachmentValues(attachment));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the stored attachment with the same message and server url, or adds it.
     */
    @Override
    public synchronized void saveAttachment(MessageAttachment attachment) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = attachmentValues(attachment);
        if (db.update("MessageAttachmentDetails", values, "MessageId = ? AND ServerUrl = ?",
                new String[]{attachment.getMessageId(), attachment.getServerUrl()}) == 0) {
            db.insert("MessageAttachmentDetails", null, values);
        }
    }

    private ContentValues attachmentValues(MessageAttachment attachment) {
        ContentValues values = new ContentValues();
        values.put("MessageId", attachment.getMessageId());
        values.put("AttachmentId", attachment.getAttachmentId());
        values.put("ServerUrl", attachment.getServerUrl());
        values.put("LocalPath", attachment.getLocalPath());
        values.put("IsDownloaded", attachment.isDownloaded() ? 1 : 0);
        values.put("Size", attachment.getSize());
        return values;
    }

    /**
     * The replies to parentMessageId, oldest first, each with its attachments.
     */
    @Override
    public synchronized CopyOnWriteArrayList<Message2> getReplyMessages(String parentMessageId) {
        CopyOnWriteArrayList<Message2> messages = new CopyOnWriteArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM MessageDetails WHERE ParentMessageId = ? ORDER BY MessageDate", new String[]{parentMessageId});
        try {
            while (cursor.moveToNext()) {
                Message2 message = new Message2();
                message.setMessageId(text(cursor, "MessageId"));
                message.setParentMessageId(text(cursor, "ParentMessageId"));
                message.setTitle(text(cursor, "Title"));
                message.setSubTitle(text(cursor, "SubTitle"));
                message.setContent(text(cursor, "Content"));
                message.setSendStatus(text(cursor, "SendStatus"));
                message.setAttachmentUrl(text(cursor, "AttachmentUrl"));
                message.setDate(text(cursor, "MessageDate"));
                message.setModifiedDate(text(cursor, "ModifiedDate"));
                message.setUserId(text(cursor, "UserId"));
                message.setRoleName(text(cursor, "RoleName"));
                message.setMessageUserId(text(cursor, "MessageUserId"));
                message.setMessageTypeCode(text(cursor, "MessageTypeCode"));
                message.setReply(cursor.getInt(cursor.getColumnIndexOrThrow("IsReply")) == 1);
                message.setDeleted(cursor.getInt(cursor.getColumnIndexOrThrow("IsDeleted")) == 1);
                message.setSync(cursor.getInt(cursor.getColumnIndexOrThrow("IsSync")) == 1);
                message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("IsRead")) == 1);
                message.setAttachmentCount(cursor.getInt(cursor.getColumnIndexOrThrow("AttachmentCount")));
                message.setAttachmentList(getAttachments(db, message.getMessageId()));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    private ArrayList<MessageAttachment> getAttachments(SQLiteDatabase db, String messageId) {
        ArrayList<MessageAttachment> attachments = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM MessageAttachmentDetails WHERE MessageId = ?", new String[]{messageId});
        try {
            while (cursor.moveToNext()) {
                MessageAttachment attachment = new MessageAttachment();
                attachment.setMessageId(text(cursor, "MessageId"));
                attachment.setAttachmentId(cursor.getInt(cursor.getColumnIndexOrThrow("AttachmentId")));
                attachment.setServerUrl(text(cursor, "ServerUrl"));
                attachment.setLocalPath(text(cursor, "LocalPath"));
                attachment.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("IsDownloaded")) == 1);
                attachment.setSize(text(cursor, "Size"));
                attachments.add(attachment);
            }
        } finally {
            cursor.close();
        }
        return attachments;
    }

    @Override
    public synchronized boolean messageExists(String messageId) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "MessageDetails", "MessageId = ?", new String[]{messageId}) > 0;
    }

    @Override
    public synchronized boolean updateReadStatus(String messageId, boolean read) {
        ContentValues values = new ContentValues();
        values.put("IsRead", read ? 1 : 0);
        return helper.getWritableDatabase().update("MessageDetails", values, "MessageId = ?", new String[]{messageId}) > 0;
    }

    static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
