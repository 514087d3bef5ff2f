/*
 * Holds one user's account data as plain strings, plus an optional profile Bitmap, for other code
 * to fill and read. Values enter either all at once through the fourteen-argument constructor or
 * one by one through the setters, and the getters return whatever was last stored. Nothing is
 * validated, parsed or copied, so numeric-looking fields such as counts and cash stay as text.
 * Values are not tied to one another: changing one field never updates another.
 */
package com.talvolin.app.sisunapp.SisunItem;

import android.graphics.Bitmap;

public class UserInfo {
    /**
     * Every String field is declared with "" so that, until something else is stored, its getter
     * returns an empty string rather than null.
     */
    private String m_UserName = "";
    private String m_UserKey = "";
    private String m_Userid = "";
    private String m_Userdbid = "";
    private String m_Usernick = "";
    private String m_UserEmail = "";
    private String m_UserPhone = "";
    private String m_UserLoginType = "";
    private String m_UserSex = "";
    private String m_UserYear = "";
    /**
     * The pay flag and pay end date are kept as raw text; no date or boolean parsing happens in
     * this class.
     */
    private String m_UserPayUser = "";
    private String m_UserPayTodate = "";
    /**
     * Coupon, cash and the two count fields are not parameters of either constructor, so they stay
     * "" unless their setters are called.
     */
    private String m_Coupon = "";
    private String m_Cash = "";
    private String m_CouponCount = "";
    private String m_PresentCount = "";

    /**
     * This is the only field without an initializer, so getM_UserImg returns null until
     * setM_UserImg is called.
     */
    private Bitmap m_UserImg;
    /**
     * The login kind is stored apart from m_UserLoginType; the full constructor takes both, at
     * different argument positions.
     */
    private String m_strLoginKind = "";
    private String m_strRecUserid = "";

    /**
     * Resets ten of the string fields to "", the value they already hold from their declarations;
     * email, login type, login kind and the rec id keep their declared "" and the image stays
     * null.
     */
    public UserInfo()
    {
        m_UserName = "";
        m_UserKey = "";
        m_Userid = "";
        m_Userdbid = "";
        m_Usernick = "";
        m_UserPhone = "";
        m_UserSex = "";
        m_UserYear = "";
        m_UserPayUser = "";
        m_UserPayTodate = "";
    }

    /**
     * Arguments are stored in this order: name, key, id, db id, nick, phone, sex, year, pay user,
     * pay to-date, login kind, login type, email, rec id. Swapping two String arguments compiles
     * without error, so the call site must keep this order. Null arguments are stored as given.
     */
    public UserInfo(String m_UserName, String m_UserKey, String m_Userid, String m_Userdbid, String m_Usernick, String m_UserPhone, String m_UserSex, String m_UserYear, String m_UserPayUser, String m_UserPayTodate, String m_strLoginKind, String m_UserLoginType, String m_UserEmail, String m_strRecUserid) {
        this.m_UserName = m_UserName;
        this.m_UserKey = m_UserKey;
        this.m_Userid = m_Userid;
        this.m_Userdbid = m_Userdbid;
        this.m_Usernick = m_Usernick;
        this.m_UserPhone = m_UserPhone;
        this.m_UserSex = m_UserSex;
        this.m_UserYear = m_UserYear;
        this.m_UserPayUser = m_UserPayUser;
        this.m_UserPayTodate = m_UserPayTodate;
        this.m_strLoginKind = m_strLoginKind;
        this.m_UserLoginType = m_UserLoginType;
        this.m_UserEmail = m_UserEmail;
        this.m_strRecUserid = m_strRecUserid;
    }

    /**
     * This is the only accessor without the M_ prefix, and it reads m_strLoginKind, not
     * m_UserLoginType.
     */
    public String getLoginKind() {
        return m_strLoginKind;
    }

    public void setLoginKind(String m_strLoginKind) {
        this.m_strLoginKind = m_strLoginKind;
    }

    public String getM_Usernick() {
        return m_Usernick;
    }

    public void setM_Usernick(String m_Usernick) {
        this.m_Usernick = m_Usernick;
    }

    public String getM_PresentCount() {
        return m_PresentCount;
    }

    public void setM_PresentCount(String m_PresentCount) {
        this.m_PresentCount = m_PresentCount;
    }

    public String getM_Userdbid() {
        return m_Userdbid;
    }

    public void setM_Userdbid(String m_Userdbid) {
        this.m_Userdbid = m_Userdbid;
    }

    public String getM_Userid() {
        return m_Userid;
    }

    public void setM_Userid(String m_Userid) {
        this.m_Userid = m_Userid;
    }

    /**
     * Returns null for an instance whose image was never set.
     */
    public Bitmap getM_UserImg() {
        return m_UserImg;
    }

    public void setM_UserImg(Bitmap m_UserImg) {
        this.m_UserImg = m_UserImg;
    }

    public String getM_UserKey() {
        return m_UserKey;
    }

    public void setM_UserKey(String m_UserKey) {
        this.m_UserKey = m_UserKey;
    }

    public String getM_UserName() {
        return m_UserName;
    }

    public void setM_UserName(String m_UserName) {
        this.m_UserName = m_UserName;
    }

    public String getM_UserPayUser() {
        return m_UserPayUser;
    }

    public void setM_UserPayUser(String m_UserPayUser) {
        this.m_UserPayUser = m_UserPayUser;
    }

    public String getM_UserPayTodate() {
        return m_UserPayTodate;
    }

    public void setM_UserPayTodate(String m_UserPayTodate) {
        this.m_UserPayTodate = m_UserPayTodate;
    }

    public String getM_Cash() {
        return m_Cash;
    }

    public void setM_Cash(String m_Cash) {
        this.m_Cash = m_Cash;
    }

    public String getM_Coupon() {
        return m_Coupon;
    }

    public void setM_Coupon(String m_Coupon) {
        this.m_Coupon = m_Coupon;
    }

    public String getM_CouponCount() {
        return m_CouponCount;
    }

    public void setM_CouponCount(String m_CouponCount) {
        this.m_CouponCount = m_CouponCount;
    }

    public String getM_UserEmail()
    {
        return m_UserEmail;
    }

    public void setM_UserEmail(String m_UserEmail)
    {
        this.m_UserEmail = m_UserEmail;
    }

    public String getM_UserPhone() {
        return m_UserPhone;
    }

    public void setM_UserPhone(String m_UserPhone) {
        this.m_UserPhone = m_UserPhone;
    }

    public String getM_UserSex() {
        return m_UserSex;
    }

    public void setM_UserSex(String m_UserSex) {
        this.m_UserSex = m_UserSex;
    }

    public String getM_UserYear() {
        return m_UserYear;
    }

    public void setM_UserYear(String m_UserYear) {
        this.m_UserYear = m_UserYear;
    }

    public String getM_UserLoginType() {
        return m_UserLoginType;
    }

    public void setM_UserLoginType(String m_UserLoginType) {
        this.m_UserLoginType = m_UserLoginType;
    }

    /**
     * Like the other fields set by the full constructor, this returns whatever that call received,
     * including null.
     */
    public String getM_strRecUserid()
    {
        return m_strRecUserid;
    }

    public void setM_strRecUserid(String m_strRecUserid)
    {
        this.m_strRecUserid = m_strRecUserid;
    }
}
