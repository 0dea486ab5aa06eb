/*
 * One saved birthday or anniversary, as AdsManager fills it from the database row. Each field
 * takes its value from the column of the same name, read by position.
 */
package com.galsania.birthdaycakephotoframe.core.model;

/**
 * One saved birthday or anniversary, as read from BirthdayDatabase, with the values computed for
 * it when it was listed.
 */
public class BirthdayEntry {
    /**
     * The row's _id, which the details screen receives to find the record again.
     */
    private int id;
    private String name;
    private int day;
    private int month;
    private int year;
    private String category;
    /**
     * The stored image bytes, null when the entry has no photo; AdsManager decodes them directly
     * with BitmapFactory.
     */
    private byte[] photo;
    private int age;
    private long totalDays;
    /**
     * Together with age and totalDays, this is set from outside and has no getter in this class.
     */
    private long daysToNextBirthday;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setTotalDays(long totalDays) {
        this.totalDays = totalDays;
    }

    public void setDaysToNextBirthday(long daysToNextBirthday) {
        this.daysToNextBirthday = daysToNextBirthday;
    }
}
