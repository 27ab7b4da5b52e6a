/*
 * Mutable holder for one notification's string id, heading, description, image string and date
 * string, plus a separate int id and an optional in-memory Bitmap. The constructors fill different
 * subsets of these fields and leave the rest at Java defaults. Anyone reading notiUnique_Id or
 * bitmap must therefore know which constructor built the object. Every getter and setter passes
 * values through unchanged, with no checks, so nulls are stored as given.
 */
package torvevex.mobile.models;

import android.graphics.Bitmap;

public class ModelNotificationsDetails {
    private String notification_Id;
    private String notification_description;
    private String notification_Heading;
    private String noti_image;
    private String noti_Date;
    /**
     * Decoded image kept beside the noti_image string. Only the seven-argument constructor or
     * setBitmap fills it; otherwise it stays null.
     */
    private Bitmap bitmap;

    /**
     * Int id kept apart from the string notification_Id. It stays 0 when the no-argument or
     * five-string constructor is used.
     */
    private int notiUnique_Id;

    /**
     * Leaves every string and the bitmap null and notiUnique_Id at 0, so all values must come
     * through setters.
     */
    public ModelNotificationsDetails() {
    }

    /**
     * Omits notiUnique_Id and bitmap, which stay 0 and null.
     */
    public ModelNotificationsDetails(String notification_Id, String notification_description, String notification_Heading, String noti_image, String noti_Date) {
        this.notification_Id = notification_Id;
        this.notification_description = notification_description;
        this.notification_Heading = notification_Heading;
        this.noti_image = noti_image;
        this.noti_Date = noti_Date;
    }

    public ModelNotificationsDetails(int notiUnique_Id, String notification_Id, String notification_description, String notification_Heading, String noti_image, String noti_Date, Bitmap bitmap) {
        this.notiUnique_Id = notiUnique_Id;
        this.notification_Id = notification_Id;
        this.notification_description = notification_description;
        this.notification_Heading = notification_Heading;
        this.noti_image = noti_image;
        this.noti_Date = noti_Date;
        this.bitmap = bitmap;
    }

    /**
     * Same as the seven-argument form without a bitmap, which stays null until setBitmap is
     * called.
     */
    public ModelNotificationsDetails(int notiUnique_Id, String notification_Id, String notification_description, String notification_Heading, String noti_image, String noti_Date) {
        this.notiUnique_Id = notiUnique_Id;
        this.notification_Id = notification_Id;
        this.notification_description = notification_description;
        this.notification_Heading = notification_Heading;
        this.noti_image = noti_image;
        this.noti_Date = noti_Date;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getNoti_Date() {
        return noti_Date;
    }

    public void setNoti_Date(String noti_Date) {
        this.noti_Date = noti_Date;
    }

    public int getNotiUnique_Id() {
        return notiUnique_Id;
    }

    public void setNotiUnique_Id(int notiUnique_Id) {
        this.notiUnique_Id = notiUnique_Id;
    }

    public String getNotification_Id() {
        return notification_Id;
    }

    public void setNotification_Id(String notification_Id) {
        this.notification_Id = notification_Id;
    }

    public String getNotification_description() {
        return notification_description;
    }

    public void setNotification_description(String notification_description) {
        this.notification_description = notification_description;
    }

    public String getNotification_Heading() {
        return notification_Heading;
    }

    public void setNotification_Heading(String notification_Heading) {
        this.notification_Heading = notification_Heading;
    }

    public String getNoti_image() {
        return noti_image;
    }

    public void setNoti_image(String noti_image) {
        this.noti_image = noti_image;
    }
}
