/*
 * Column names for the course draft table; CourseDraftDBHelper builds its CREATE TABLE statement,
 * delete and query from these strings.
 */
package com.elvozo.main.video.db;

public class Column {
    public static String courseID = "courseID";
    public static String courseTitle = "courseTitle";
    public static String courseTopic = "courseTopic";
    public static String courseAuthor = "courseAuthor";
    public static String courseFrom = "courseFrom";
    public static String courseTime = "courseTime";
    public static String courseDuration = "courseDuration";
    public static String courseVideoPath = "courseVideoPath";
}
