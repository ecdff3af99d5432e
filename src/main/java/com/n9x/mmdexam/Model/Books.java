/*
 * Plain Gson model shared by every list the server returns. Each field is filled from the JSON key
 * named in its annotation, and the getters and setters just read and write those fields.
 */
package com.n9x.mmdexam.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a server list: a book, a notice, or a history or bookmark row (id is that row's own
 * id, book_id the book's).
 */
public class Books {
    /**
     * Gson leaves a field null when a row's JSON lacks its key, so any getter here may return
     * null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("book_id")
    private String bookId;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    @SerializedName("upload_by")
    private String uploadBy;
    @SerializedName("title")
    private String title;
    @SerializedName("branch_name")
    private String branch_name;
    @SerializedName("notice_no")
    private String noticeNo;
    @SerializedName("date")
    private String date;
    @SerializedName("update_date")
    private String updateDate;

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only url, title, branch_name, noticeNo, date and updateDate can be changed after parsing;
     * the other fields are read-only.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getNoticeNo() {
        return noticeNo;
    }

    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
